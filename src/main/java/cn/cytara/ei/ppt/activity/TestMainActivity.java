/*
 * Hosts three tab fragments (home, shop and mine) in one container, switching by showing the
 * chosen one and hiding the last, and turns the back key into a two-press move to the background.
 * Button clicks and setBar both set selectIndex and call setReplace. setReplace adds the chosen
 * fragment on first use, hides the one at currentTabIndex, shows the new one and moves the button
 * selection along. It relies on the fragments and Tabs arrays built in initDatas, which reads the
 * buttons found in initViews. The back flag is shared by onKeyDown, setReplace and the handler
 * that clears it three seconds later.
 */
package cn.cytara.ei.ppt.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.fragment.TestBookFragment;
import cn.cytara.ei.ppt.fragment.TestHomeFragment;
import cn.cytara.ei.ppt.fragment.TestMyFragment;
import cn.cytara.ei.ppt.utils.UserContacts;
import cn.cytara.sousuilib.utils.SharedUtils;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

/**
 * @description 主程序
 */
public class TestMainActivity extends TestBaseActivity {

    // 首页
    private Button btnHome;
    // 商城
    private Button btnBook;
    // 我的
    private Button btnMy;
    // 所有按钮
    private Button[] Tabs;
    // 首页Fragment
    private TestHomeFragment homeFragment;
    // 商城Fragment
    private TestBookFragment bookFragment;
    // 我的Fragment
    private TestMyFragment myFragment;
    // 所有Fragment
    private Fragment[] fragments;
    // 当前按钮索引
    private int currentTabIndex = -1;
    // 将要显示的按钮索引
    private int selectIndex = 0;

    // 碎片管理器
    public FragmentManager fragmentManager;
    // 碎片事务管理器
    public FragmentTransaction transaction;

    /**
     * True from a first back press until a second press, a tab switch or the handler's reset.
     * While it is true, the next back press sends the task to the background.
     */
    private boolean back = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 首页
            case R.id.btnHome:
                selectIndex = 0;
                setReplace();
                break;
            // 商城
            case R.id.btnBook:
                selectIndex = 1;
                setReplace();
                break;
            // 我的
            case R.id.btnMy:
                // 如果没有登录，则跳转到登录页面
                if (StringUtils.isEmpty(UserContacts.token)) {
                    ToastUtils.show(this, "请先登录");
                    Jump(TestUserLoginActivity.class);
                    // The break leaves selectIndex and the visible tab unchanged, so nothing
                    // switches when there is no token.
                    break;
                }
                selectIndex = 2;
                setReplace();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_test_main);
    }

    @Override
    public void initViews() {
        btnHome = (Button) findViewById(R.id.btnHome);
        btnBook = (Button) findViewById(R.id.btnBook);
        btnMy = (Button) findViewById(R.id.btnMy);
    }

    @Override
    public void initDatas() {
        fragmentManager = getSupportFragmentManager();
        // Tabs and fragments share indexes 0 to 2, so one selectIndex addresses both a button and
        // its fragment. The buttons must already be set by initViews, or Tabs holds nulls.
        Tabs = new Button[]{btnHome, btnBook, btnMy};
        homeFragment = new TestHomeFragment();
        bookFragment = new TestBookFragment();
        myFragment = new TestMyFragment();
        fragments = new Fragment[]{homeFragment, bookFragment, myFragment};
    }

    /**
     * Lets other code pick a tab by index. index must be 0, 1 or 2 because setReplace indexes both
     * arrays without a check. Unlike the mine button, this path does not test for a login token.
     */
    public void setBar(int index) {
        selectIndex = index;
        setReplace();
    }

    @Override
    public void setDatas() {
        // The saved token is loaded before the first switch so the mine button's login check can
        // see it. With selectIndex still 0 and currentTabIndex at -1, this call shows home without
        // hiding anything.
        UserContacts.token = SharedUtils.getTestToken(this);
        setReplace();
    }

    @Override
    public void setListener() {
        btnHome.setOnClickListener(this);
        btnBook.setOnClickListener(this);
        btnMy.setOnClickListener(this);
    }

    /**
     * @description 设置碎片集
     */
    private void setReplace() {
        // Switching tabs cancels a pending first back press.
        back = false;
        transaction = fragmentManager.beginTransaction();
        // Each fragment is added to the container only once. Later switches only hide and show it,
        // so it stays added and is not created again.
        if (!fragments[selectIndex].isAdded()) {
            transaction.add(R.id.rlContent, fragments[selectIndex]);
        }
        // -1 means no tab has been shown yet, as on the first call from setDatas.
        if (currentTabIndex > -1) {
            transaction.hide(fragments[currentTabIndex]);
            Tabs[currentTabIndex].setSelected(false);
        }
        transaction.show(fragments[selectIndex]).commit();
        Tabs[selectIndex].setSelected(true);
        currentTabIndex = selectIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (back) {
                // The task is moved to the background rather than finished, and the key is
                // consumed so the default handling does not finish the activity too.
                moveTaskToBack(false);
                return true;
            }
            back = true;
            // Message 999 clears back after 3 * 1000 = 3000 ms, so the second press must come
            // within three seconds.
            handler.sendEmptyMessageDelayed(999, 3 * 1000);
            ToastUtils.show(this, "再按一次退出");
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Bound to the looper of the thread that creates the activity, so back is read and cleared on
     * that one thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 999) {
                back = false;
            }
        }
    };

}
