/*
 * Shows a web page whose URL, title and optional Ad come from the intent. onCreate must read the
 * extras before initTitlebar and initViews, because both use title and url. Pages can change the
 * title bar text through the "jsObj" bridge. Links that are not http or https are handed to other
 * apps, and downloads go to whatever app handles ACTION_VIEW. The share button needs an Ad and a
 * logged-in user, otherwise it opens LoginActivity. Back walks the WebView history before it
 * closes the screen.
 */
package com.rentatec.thm.acts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.utils.ShareUtils;
import com.tellelin.thm.Global;
import com.lantalor.acts.LoginActivity;
import com.lantalor.entities.Ad;
import com.rentatec.thm.R;

public class WebViewActivity4HD extends BaseActivity {

    private String title;
    private String url;
    /**
     * Null when the intent carries no "ad" extra; the share button then does nothing.
     */
    private Ad ad;
    private WebView wv;
    private Handler handler;

    protected void initViews() {

        // Created on the UI thread; JavascriptInterface methods are called on a WebView background
        // thread, so setTitle posts its view update through this handler.
        handler=new Handler();

        wv = (WebView) findViewById(R.id.wv_c);
        wv.setWebViewClient(new MWebViewClient());
        wv.setWebChromeClient(new WebChromeClient());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setAppCacheEnabled(true);
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        wv.getSettings().setDomStorageEnabled(true);
        // 设置setDownloadListener
        wv.setDownloadListener(new MDownLoadListener());
        // Exposed to page scripts as window.jsObj; only methods marked @JavascriptInterface can be
        // called from it.
        wv.addJavascriptInterface(getHtmlObject(), "jsObj");

        // url is the "url" extra read in onCreate, which runs before initViews.
        wv.loadUrl(url);

    }

    private void initTitlebar() {

        aq.find(R.id.titlebar_title).text(title);

        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        itv2.setImageResource(R.drawable.share);
        itv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no Ad passed in, tapping share has no effect.
                if (ad == null) return;
                // With no current user, the login screen opens instead of the share sheet.
                if (Global.getUserInstance() == null) {
                    goTo(LoginActivity.class);
                }else{
                    ShareUtils.showHDShare(aq, ad, url);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent i=getIntent();
        title=i.getStringExtra("title");
        url=i.getStringExtra("url");
        // Cast from the serializable extra; the result is null when the extra is missing.
        ad=(Ad) i.getSerializableExtra("ad");

        initTitlebar();
        initViews();
    }


    private Object getHtmlObject() {
        // The bridge returns "success" at once, before the posted title change has run.
        return new Object() {
            @JavascriptInterface
            public String setTitle(final String title) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        aq.find(R.id.titlebar_title).text(title);
                    }
                });
                return "success";
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView and finishes only when there
        // is no earlier page.
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            finish();
        }
    }


    // Web视图
    class MWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the URL itself.
            boolean handled=false;
            // The prefix checks are case-sensitive, so only lowercase "http:" and "https:" stay in
            // the WebView; any other scheme is sent out with ACTION_VIEW.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                handled = true;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // If no app can take the link, the exception is caught and the current page
                    // stays.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app for this link: stay on the page
                }
            } else {
                // http and https URLs keep loading inside this WebView.
                view.loadUrl(url);
            }
            return handled;
        }
    }

    // 访问系统下载
    class MDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download is not handled in the app; its URL goes to whichever activity resolves
            // ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
