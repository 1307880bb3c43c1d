/*
 * Shows a web page whose address and label arrive together as a String array extra under
 * WEB_INTENT_FLAG. Element 0 is the URL and element 1 goes to setContentSubView with the layout. A
 * second WebView, progressBar, renders a local loading GIF while a page loads. An ImageView takes
 * over the screen when loading fails, and tapping it reloads the original URL through
 * onOtherClick. JavaScript, DOM storage, database and app cache are enabled, and when no network
 * is connected the cache is used first.
 */
package com.solbevio.btcontrol.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.NetWorkUtil;

/**
 * 加载网络页面
 */

public class WebBrowerActivity extends CommonWhiteActivity {

    /**
     * The extra under this key must hold at least two elements; index 0 and index 1 are read
     * without a length check.
     */
    public static final String WEB_INTENT_FLAG = "webUrl";
    private String webUrl = "";
    private static final String TAG = "WebBrowerActivity";
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    private ViewHolder mViewHolder;

    @Override
    protected void onCreate(Bundle mSavedInstanceState) {
        super.onCreate(mSavedInstanceState);
        Intent intent = getIntent();
        String[] webInfo = intent.getStringArrayExtra(WEB_INTENT_FLAG);
        // Without the extra the activity returns before any content or views are set, leaving
        // mViewHolder null. The null checks in the WebView callbacks and onOtherClick rely on
        // this.
        if (webInfo == null) {
            return;
        }
        setContentSubView(R.layout.activity_web_brower, webInfo[1]);
        webUrl = webInfo[0];
        initView();
    }

    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.webView = findViewById(R.id.webView);
        mViewHolder.progressBar = findViewById(R.id.web_progressbar);
        // Both the background colour and its alpha are cleared, so only the GIF of the loading
        // WebView is visible over the page.
        mViewHolder.progressBar.setBackgroundColor(Color.TRANSPARENT);
        mViewHolder.progressBar.getBackground().setAlpha(0);
        mViewHolder.loadFailedView = findViewById(R.id.web_failed);
        mViewHolder.loadFailedView.setOnClickListener(this);
        initWebView();
        loadUrl(webUrl);
        mViewHolder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load inside this WebView instead of being handed to another app.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Page done: the loading GIF is hidden.
                super.onPageFinished(view, url);
                if (mViewHolder != null) {
                    mViewHolder.progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // setProgressBar also shows the page view again and hides the failure image,
                // undoing the layout from an earlier onReceivedError when a retry starts.
                if (mViewHolder != null) {
	                setProgressBar();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // On error the page and loading GIF are hidden and the refresh image is shown. The
                // image's click listener lets the user retry.
                if (mViewHolder != null) {
                    mViewHolder.webView.setVisibility(View.GONE);
                    mViewHolder.progressBar.setVisibility(View.GONE);
                    mViewHolder.loadFailedView.setVisibility(View.VISIBLE);
                    mViewHolder.loadFailedView.setImageResource(R.mipmap.web_refresh);
                }
            }
        });
    }

    protected void loadUrl(String currentUrl) {
	    LogUtil.i(TAG, "URL: " + currentUrl);
        mViewHolder.webView.loadUrl(currentUrl);
    }


    private void setProgressBar() {
        mViewHolder.progressBar.setVisibility(View.VISIBLE);
        // Minimal HTML that centres load.gif from the app assets on a transparent background, so
        // the second WebView acts as an animated spinner.
        String url = "<HTML><body style='background-color: transparent'><div style='background-color: transparent' align=center><IMG style='background-color: transparent' src='file:///android_asset/load.gif'/></div></body></html>";
        mViewHolder.progressBar.loadDataWithBaseURL(null, url, "text/html",
                "UTF-8", null);
        mViewHolder.webView.setVisibility(View.VISIBLE);
        mViewHolder.loadFailedView.setVisibility(View.GONE);
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
	    mViewHolder.webView.getSettings().setJavaScriptEnabled(true);
	    mViewHolder.webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Offline, cached content is used even if stale, falling back to the network; online, the
        // default cache mode is kept.
        if (!NetWorkUtil.isNetworkConnected(this)) {
            mViewHolder.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mViewHolder.webView.getSettings().setDomStorageEnabled(true);
        mViewHolder.webView.getSettings().setDatabaseEnabled(true);
        // The app cache lives in the app's internal files directory under "/webcache".
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
        mViewHolder.webView.getSettings().setAppCachePath(cacheDirPath);
        mViewHolder.webView.getSettings().setAppCacheEnabled(true);
	}
	
    /**
     * Holds the three views that initView looks up once; the loading indicator is itself a WebView
     * so it can play the GIF.
     */
    private class ViewHolder {
	    WebView webView;
	    WebView progressBar;
	    ImageView loadFailedView;
    }

	@Override
	protected void onOtherClick(View view) {
        // Retry always reloads the URL from the intent, not the page that failed. The null check
        // covers the case where onCreate returned early.
        if (mViewHolder != null) {
            loadUrl(webUrl);
        }
    }
}
