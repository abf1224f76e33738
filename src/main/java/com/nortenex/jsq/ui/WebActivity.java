/*
 * Hosts the H5 pages and links them to the app's request layer. Page calls come in through
 * JsBridge, are checked against the bundle base on the main thread and passed to WebViewModel with
 * this activity's tag. Replies return as local broadcasts carrying that tag, which Consumer
 * filters and turns into a call on the page or, for a purchase, into a Google Play billing flow.
 * Bundle files are read from the in-memory map on every request, for the first page and for every
 * file it links through shouldInterceptRequest. The receiver is registered in initData and removed
 * in onDestroy.
 */
package com.nortenex.jsq.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.databinding.ActivityWebBinding;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.utils.GooglePayBillingClient;
import com.nortenex.jsq.variable.WebViewModel;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Shows an H5 page: "<h5_target>.html" of the bundle ResourceManager keeps in memory, or, with
 * h5resource=false, the "url" extra. The pages call request(api, jsonParams) on window.JsBridge
 * and get the reply through window.onAppReply(api, data) or window.onAppError(msg).
 */
public class WebActivity extends BaseMvvmActivity<WebViewModel, ActivityWebBinding> {
    // Bundle pages are loaded under this base, and their other files are served from the bundle.
    // The domain is the one Android reserves for app-local content; it is never looked up.
    private static final String H5_BASE_URL = "https://appassets.androidplatform.net/h5/";

    /**
     * Set in initViews; callPage and JsBridge both use it, so neither may run before that.
     */
    private WebView webView;

    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("tag");
            // Other screens receive the same broadcasts, so anything without this activity's tag
            // is ignored, and a null tag is ignored too.
            if (tag == null || !tag.equals(getTag())) return;
            // stringOf turns the action string back into an Actions constant for the switch.
            switch (Actions.stringOf(intent.getAction())) {
                case KEY_SHOW_LOADING:
                    showLoading();
                    break;
                case KEY_REQUEST_H5_DATA_SUCCESS:
                    hindLoading();
                    // The api name goes through WebViewModel.getPageApi before the page sees it,
                    // and data is passed on as one string argument.
                    callPage("onAppReply", WebViewModel.getPageApi(intent.getStringExtra("api")), intent.getStringExtra("data"));
                    break;
                case KEY_REQUEST_ERROR:
                    hindLoading();
                    callPage("onAppError", intent.getStringExtra("msg"));
                    break;
                case KEY_TIMEOUT:
                    hindLoading();
                    // A timeout reaches the page through the same onAppError call, carrying the
                    // localized time-out text.
                    callPage("onAppError", getString(R.string.toast_request_time_out));
                    break;
                case KEY_PURCHASE_BEGIN:
                    // The user_pay reply names the order and the Google Play product to buy.
                    GooglePayBillingClient billingClient = GooglePayBillingClient.newInstance(intent.getStringExtra("response"), WebActivity.this);
                    // newInstance may return null, and then no billing starts and the page is not
                    // told.
                    if (billingClient != null) {
                        billingClient.connectAndStartBilling();
                    }
                    break;
            }
        }
    };

    /**
     * Called by the pages on a WebView thread; the request is sent from the main thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void request(final String api, final String jsonParams) {
            LogUtils.dLog(getTag(), "[JsBridge] api:" + api);
            // JavascriptInterface methods run off the main thread while WebView methods such as
            // getUrl must be called on it, hence the hop before the check.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only pages of the bundle may send requests.
                    String pageUrl = webView.getUrl();
                    // A page from the "url" extra passes only if its address starts with the
                    // bundle base.
                    if (pageUrl == null || !pageUrl.startsWith(H5_BASE_URL)) {
                        LogUtils.eLog(getTag(), "[JsBridge] request refused for page:" + pageUrl);
                        return;
                    }
                    mViewModel.request(getTag(), api, jsonParams);
                }
            });
        }
    }

    /**
     * Calls window.<function>(args...) in the page, each argument as a JS string literal.
     */
    private void callPage(String function, String... args) {
        StringBuilder script = new StringBuilder("window.").append(function).append("(");
        for (int i = 0; i < args.length; i++) {
            // JSONObject.quote escapes quotes, backslashes and control characters, so a value
            // cannot end the literal early: ("onAppError", "a\"b") gives
            // window.onAppError("a\"b").
            script.append(i == 0 ? "" : ",").append(JSONObject.quote(args[i]));
        }
        // The null callback discards whatever the page function returns.
        webView.evaluateJavascript(script.append(")").toString(), null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initViews() {
        super.initViews();
        webView = mViewDataBinding.webView;
        mViewDataBinding.webViewBack.setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        // DOM storage lets the pages use localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The bridge is visible to every page this WebView loads, which is why request checks the
        // page address itself.
        webView.addJavascriptInterface(new JsBridge(), "JsBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Any other address is loaded by the WebView in the normal way.
                if (!url.startsWith(H5_BASE_URL)) {
                    return super.shouldInterceptRequest(view, request);
                }
                // Bundle files never go to the network; a missing one gets an empty answer.
                byte[] file = getH5File(request.getUrl().getLastPathSegment());
                // The MIME type is chosen by the file extension; an unknown extension gives null.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                return new WebResourceResponse(mimeType, "utf-8", file == null ? null : new ByteArrayInputStream(file));
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.KEY_SHOW_LOADING.getKey());
        intentFilter.addAction(Actions.KEY_REQUEST_H5_DATA_SUCCESS.getKey());
        intentFilter.addAction(Actions.KEY_REQUEST_ERROR.getKey());
        intentFilter.addAction(Actions.KEY_TIMEOUT.getKey());
        intentFilter.addAction(Actions.KEY_PURCHASE_BEGIN.getKey());
        // LocalBroadcastManager keeps one instance per process, so registering through the
        // application here and unregistering through the activity in onDestroy reach the same one.
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, intentFilter);

        Intent intent = getIntent();
        // h5resource defaults to true, so an intent without it loads a bundle page.
        if (intent.getBooleanExtra("h5resource", true)) {
            // A missing h5_target extra yields the name "null.html" through string concatenation.
            byte[] page = getH5File(intent.getStringExtra("h5_target") + ".html");
            if (page == null) {
                LogUtils.eLog(getTag(), "[initData] page not loaded:" + intent.getStringExtra("h5_target"));
                // The page stays blank; the receiver is already registered and is still removed in
                // onDestroy.
                return;
            }
            // The base URL makes relative links resolve under H5_BASE_URL, so they reach
            // shouldInterceptRequest; it is passed as the history URL too.
            webView.loadDataWithBaseURL(H5_BASE_URL, new String(page, StandardCharsets.UTF_8), "text/html", "utf-8", H5_BASE_URL);
        } else {
            webView.loadUrl(intent.getStringExtra("url"));
        }
    }

    /**
     * A file of the H5 bundle by name, or null while the bundle is not loaded or lacks it.
     */
    @SuppressWarnings("unchecked")
    private byte[] getH5File(String name) {
        // The map is fetched on each call, so a bundle that finishes loading later is seen; the
        // cast expects that key to hold file names mapped to their bytes.
        Map<String, byte[]> files = (Map<String, byte[]>) LocalDataManager.getInstance().getObject(LocalDataManager.CacheKey.H5RESOURCE_DATA);
        return files == null ? null : files.get(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Consumer);
        if (webView != null) {
            // The WebView is destroyed only after the receiver is gone, so no late broadcast calls
            // into a destroyed view.
            webView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_view_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }
}
