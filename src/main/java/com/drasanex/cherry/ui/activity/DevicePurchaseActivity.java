/*
 * Shows the device purchase page in a WebView that is created in code and added to a bound
 * container, choosing the page language from the default locale's country. Back steps through the
 * WebView's history until there is none or the current page is in allowedUrls, and then closes the
 * page. onDestroy detaches the WebView from the container and destroys it.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DevicePurchaseActivity extends BaseActivity {

    @Bind(R.id.layout_webview)
    LinearLayout mWebViewLayout;

    private String url;
    private WebView webView;
    /**
     * Pages where Back closes the activity instead of stepping back; filled once in onCreate.
     */
    private List<String> allowedUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_device_purchase);
        ButterKnife.bind(this);
        // Has to run before loadUrl below, because it creates webView.
        initWebView();

        Locale locale = Locale.getDefault();
        // The country is lowercased and checked with contains, e.g. "TW" becomes "tw" and picks
        // zh_TW, "CN" picks zh_CN, and any other country such as "US" falls through to en.
        if (locale.getCountry().toLowerCase().contains("tw")) {
            url = "http://www.lamp-shop.example/faq/app/buy/index.php?lang=zh_TW&from=common_app_android";
        } else if (locale.getCountry().toLowerCase().contains("cn")) {
            url = "http://www.lamp-shop.example/faq/app/buy/index.php?lang=zh_CN&from=common_app_android";
        } else {
            url = "http://www.lamp-shop.example/faq/app/buy/index.php?lang=en&from=common_app_android";
        }
        webView.loadUrl(url);

        allowedUrls.add("http://ok.jd.com/m/index-1000013173.htm?from=common_app_android");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (mWebViewLayout != null) {
            // Detaches the WebView from the layout before it is destroyed.
            mWebViewLayout.removeAllViews();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        removeActivity(this);
    }

    @Override
    public void onBackPressed() {

        // The check compares the exact URL string, query included, so a listed page only matches
        // when its address is identical.
        if (!webView.canGoBack() || allowedUrls.contains(webView.getUrl())) {
            finish();
        } else {
            webView.goBack();
        }
    }

    private void initWebView() {
        // Built on the application context rather than this activity.
        webView = new WebView(AppManager.appContext);
        mWebViewLayout.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Both client constructors take the activity but ignore it.
        webView.setWebViewClient( new PurchaseWebViewClient(this));
        webView.setWebChromeClient( new PurchaseWebChromeClient(this));
	}

    /** Keeps every link the page opens inside this WebView. */
    static class PurchaseWebViewClient extends WebViewClient {
        PurchaseWebViewClient(DevicePurchaseActivity activity) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that the app has handled the request, so this
            // view's own loadUrl is the only load that happens.
            view.loadUrl(url);
            return true;
        }
    }

    /** Lets the page's scripts show their dialogs. */
    static class PurchaseWebChromeClient extends WebChromeClient {
        PurchaseWebChromeClient(DevicePurchaseActivity activity) {
        }
    }
}
