package de.hp24.serviceprovider;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import de.teldalia.hp24.R;
import de.hp24.utils.ToolbarActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a provider's homepage (extra "url") inside the app, sent with the "referrer" extra as
 * Referer. With "showInquiry" the menu offers an inquiry: that finishes with RESULT_OK and the
 * caller starts the inquiry for the provider of the "serviceProvider" extra.
 */
public class ServiceProviderWebviewActivity extends ToolbarActivity {

    private WebView webView;
    private boolean showInquiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_webview);
        showInquiry = getIntent().getBooleanExtra("showInquiry", false);
        ParcelableServiceProvider serviceProvider = getIntent().getParcelableExtra("serviceProvider");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (serviceProvider != null) {
                actionBar.setTitle(serviceProvider.getName());
                actionBar.setSubtitle(serviceProvider.getSubtitle());
            }
        }

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.spWebviewProgress);
        webView = (WebView) findViewById(R.id.spWebview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this view instead of opening the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        String url = getIntent().getStringExtra("url");
        String referrer = getIntent().getStringExtra("referrer");
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if (!TextUtils.isEmpty(referrer)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referrer);
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sp_webview_menu, menu);
        menu.findItem(R.id.spWebviewInquiry).setVisible(showInquiry);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.spWebviewInquiry) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back goes back in the page history first and leaves the screen only on the first page.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
