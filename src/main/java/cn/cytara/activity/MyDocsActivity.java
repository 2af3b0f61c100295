/*
 * Lists the documents in the "/搜穗/" folder on external storage and lets the user delete a file or
 * send it through an ApplyView popup. Once storage permissions are granted, setFiles fills the
 * list and can preselect the first file whose name contains the "fileName" extra. A tap sets
 * selectPos, the adapter highlight and the ApplyView path together. Deletion is confirmed in a
 * dialog and then done by the handler as message 2. Message 1 closes the loading indicator, and
 * message 3 scrolls to the preselected row.
 */
package cn.cytara.activity;

import android.Manifest;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.adapter.DownManagerAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.permissions.RxPermissions;
import cn.cytara.sousuilib.view.ApplyView;

import com.zenmelin.base.util.FileUtils;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyDocsActivity extends BaseActivity {

    //删除
    private TextView tvDelete;
    //发送
    private TextView tvSend;
    //列表
    private ListView lvDocs;

    //适配器
    private DownManagerAdapter downManagerAdapter;

    //传输文件协议的选择
    private ApplyView applyView;

    private RxPermissions rxPermissions;

    //文件名称,由此文件名称进入，定位指定的列表位置
    private String fileName;

    private RelativeLayout rlEmpty;

    //选中项
    private int selectPos = -1;

    //异步消息
    private Message msg;

    //文件列表
    private File[] files;
    private List<File> listFiles;

    @Override
    public void setContentView() {
        // On API 18 and above, a VM policy from a new builder is installed; an Exception thrown
        // here is swallowed, and the layout is set either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_my_docs);
    }

    @Override
    public void initViews() {
        tvDelete = (TextView) this.findViewById(R.id.tvDelete);
        tvSend = (TextView) this.findViewById(R.id.tvSend);
        lvDocs = (ListView) this.findViewById(R.id.lvDocs);
        rlEmpty = (RelativeLayout) this.findViewById(R.id.rlEmpty);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.mydocs));
        rlEmpty.setVisibility(View.GONE);
        fileName = getIntent().getStringExtra("fileName");
        // One ApplyView is reused by every send popup and carries the path of the latest
        // selection.
        applyView=new ApplyView(this);
        rxPermissions=new RxPermissions(this);
    }

    @Override
    public void setDatas() {
        //请求所需的系统权限
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean isGranted) {
                        // Files load only when the permissions are granted; on denial the list
                        // stays unset and the empty view stays hidden from initDatas.
                        if (isGranted) {
                            setFiles();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void setListener() {
        tvSend.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        lvDocs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectPos, the adapter highlight and the ApplyView path are changed together, so
                // delete and send act on the highlighted file.
                selectPos = position;
                downManagerAdapter.setCurPos(selectPos);
                //设置待发送的文件路径
                applyView.setFilePath(listFiles.get(position).getPath());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //删除
            case R.id.tvDelete:
                // A selectPos below 0 means nothing is chosen; it starts at -1 and goes back to -1
                // after each delete.
                if (selectPos < 0) {
                    ToastUtils.show(this, "请选择删除的文件");
                    return;
                }
                goDel();
                break;
            //发送
            case R.id.tvSend:
                if (selectPos < 0) {
                    ToastUtils.show(this, "请选择文件");
                    return;
                }
                showApply();
                break;
        }
    }

    //协议选择
    private void showApply() {
        new XPopup.Builder(this)
                .asCustom(applyView)
                .show();
    }

    private void goDel() {
        new XPopup.Builder(this)
                .asConfirm("删除提醒", "确定要删除此文档吗？",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The confirm callback only posts message 2; the actual deletion
                                // runs in the handler.
                                handler.sendEmptyMessage(2);
                            }
                        }).show();
    }


    //设置数据列表
    private void setFiles() {
        listFiles = new ArrayList<>();
        try {
            // listFiles returns null when the folder is missing or unreadable; reading
            // files.length then throws, and the catch shows the empty view.
            files = new File(Environment.getExternalStorageDirectory() + "/搜穗/").listFiles();

            for (int i = 0; i < files.length; i++) {
                listFiles.add(files[i]);
            }
            downManagerAdapter = new DownManagerAdapter(listFiles, this);
            lvDocs.setAdapter(downManagerAdapter);

            // An existing but empty folder also shows the empty view.
            if (listFiles.size() == 0) {
                rlEmpty.setVisibility(View.VISIBLE);
            } else {
                if (!StringUtils.isEmpty(fileName)) {
                    for (int i = 0; i < listFiles.size(); i++) {
                        // Matches by substring, and only the first match in listing order is
                        // chosen; for example, fileName "plan" selects "plan_v2.ppt".
                        if (listFiles.get(i).getName().indexOf(fileName) >= 0) {
                            downManagerAdapter.setCurPos(i);
                            // The scroll is posted as message 3 after 500 ms; case 3 checks
                            // selectPos again, so a delete in the meantime that resets it to -1
                            // cancels the scroll.
                            handler.sendEmptyMessageDelayed(3, 500);
                            selectPos = i;
                            applyView.setFilePath(listFiles.get(i).getPath());
                            // The early return still passes through finally, so message 1 is sent
                            // on every path.
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            rlEmpty.setVisibility(View.VISIBLE);
        } finally {
            // This dismisses the loading indicator whether listing succeeded, failed or found a
            // match.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 消息执行处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //关闭进度条
                case 1:
                    disMissLoading();
                    break;
                //删除
                case 2:
                    // The file is removed from disk first and then from the list at the same
                    // index; deleting index 2 of 5 leaves 4 entries, and the later files move up
                    // one place.
                    FileUtils.deleteFile(listFiles.get(selectPos).getPath());
                    listFiles.remove(selectPos);
                    selectPos = -1;
                    // The highlight is cleared along with selectPos, so no row stays marked after
                    // a delete.
                    downManagerAdapter.setCurPos(selectPos);
                    if (listFiles.size() == 0) {
                        // The empty view appears once the last file is gone; it is not hidden
                        // again here.
                        rlEmpty.setVisibility(View.VISIBLE);
                    }
                    break;
                //滚动到指定位置
                case 3:
                    // Guards against a selection that a delete has already cleared before the
                    // delayed message arrives.
                    if (selectPos >= 0 && lvDocs != null) {
                        lvDocs.setSelection(selectPos);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
