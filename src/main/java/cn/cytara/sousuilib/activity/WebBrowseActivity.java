/*
 * Shows a web page whose address comes from the launching intent's "url" extra, in an
 * AgentWeb-managed WebView placed inside the layout_web container. initDatas reads the extra and
 * lets handleUrl complete a trailing "package=" parameter with this app's package name. Only then
 * does it build AgentWeb and load the result. The chrome client copies each non-empty page title
 * into the activity title. Both the on-screen back action and the hardware back key go through
 * back(), which steps back in web history before closing the activity.
 */
package cn.cytara.sousuilib.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.zenmelin.base.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebBrowseActivity extends BaseActivity {
    private String url;
    private RelativeLayout layout_web;
    private AgentWeb mAgentWeb;
    /**
     * Handed to AgentWeb in initDatas; an empty or null title leaves the current activity title
     * unchanged.
     */
    private WebChromeClient webChromeClient=new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!StringUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_web_browse);
    }

    @Override
    public void initViews() {
        layout_web=(RelativeLayout) findViewById(R.id.layout_web);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initDatas() {
        url=getIntent().getStringExtra("url");
        // Must run before the builder below, because go(url) reads the field as it stands after
        // this call.
        handleUrl();
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(layout_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(webChromeClient) //设置 WebChromeClient
                .setWebViewClient(createWebviewClient()) //设置WebViewClient
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1) //传入自定义错误页面布局
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()//创建AgentWeb
                .ready()//设置 WebSettings
                .go(url); //WebView载入该url地址的页面并显示
        // Applied to the WebView that AgentWeb built; OVER_SCROLL_NEVER removes the edge
        // overscroll effect.
        mAgentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mAgentWeb.getWebCreator().getWebView().setVerticalScrollBarEnabled(false); //设置垂直滚动条不显示
    }

    /**
     * Appends the package name only when "package=" appears after the first character and ends the
     * URL. For "a?package=" the index is 2 and the length 10 equals 2 + 8, so the app's package
     * name is added, while "a?package=x" (length 11) is left as is.
     */
    private void handleUrl() {
        if(url.indexOf("package=")>0){
            if(url.length()==(url.indexOf("package=")+8)){
                url+=getPackageName();
            }
        }
    }

    private EditorWebViewClient createWebviewClient() {
        return new EditorWebViewClient();
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBack() {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through back(); the method then returns false whatever the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    private void back() {
        // A false result means AgentWeb did not navigate back, so the activity closes instead.
        if(!mAgentWeb.back()){
            finish();
        }
    }

    public class EditorWebViewClient extends WebViewClient {

        public EditorWebViewClient() {
        }

        /**
         * The decoded value is not used. The decode only turns an UnsupportedEncodingException or
         * a malformed escape into false, which lets the WebView load the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try{
                URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url );
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Logs each finished URL at error level under the tag "url".
            Log.e("url",url);
        }

    }

}
