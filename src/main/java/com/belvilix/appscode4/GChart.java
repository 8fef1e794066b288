/*
 * Displays a web page in a WebView, taking the title and URL from the "title" and "url" extras,
 * and hides a progress bar once loading finishes. Back and the up button first step back through
 * the WebView history. When no history is left, they return to the screen named by the "from"
 * extra.
 */
package com.belvilix.appscode4;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilix.R;
import com.belvilix.appscode1.SavedData;

public class GChart extends AppCompatActivity {

    WebView webview;
    ProgressBar pbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_game_chart);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Without extras, both stay "", so the title is blank and loadPage gets an empty URL. If
        // extras exist but a key is missing, getStringExtra returns null instead.
        String stTitle = "";
        String stUrl = "";
        if (getIntent().getExtras() != null) {
            stTitle = getIntent().getStringExtra("title");
            stUrl = getIntent().getStringExtra("url");
        }
        getSupportActionBar().setTitle(stTitle);

        pbar = findViewById(R.id.pbar);

        webview = findViewById(R.id.webview);
        loadPage(stUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String stUrl) {
        // Enables JavaScript. The wide viewport with overview mode makes a page wider than the
        // screen open zoomed out to fit.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setWebViewClient(new WebViewClient() {
            // The legacy error callback is empty, and the API 23 overload forwards to it, so load
            // errors have no effect on this screen.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            // Hides the bar when a page finishes loading. Nothing shows it again, so later
            // navigations run without it.
            public void onPageFinished(WebView view, String url) {
                pbar.setVisibility(View.GONE);
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view,WebResourceRequest request,WebResourceError error) {
                onReceivedError(view,error.getErrorCode(),error.getDescription().toString(),request.getUrl().toString());
            }
        });
        webview.loadUrl(stUrl);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The up button steps back through the WebView history first. With no history
                // left, backToActivity leaves the screen.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    backToActivity();
                }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        backToActivity();
    }

    /**
     * Shared by the back key and the up button. It checks the history again, so calling it
     * directly is also correct.
     */
    private void backToActivity() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            openCallingScreen();
        }
    }

    private void openCallingScreen() {
        // The return target is the fully qualified class name in the "from" extra, defaulting to
        // Dashboard; this activity finishes once it is opened. An unknown name just finishes this
        // activity.
        String fromClassName = "com.belvilix.appscode4.Dashboard";
        if (getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey("from")){
                fromClassName = getIntent().getStringExtra("from");
            }
        }
        Class<?> fromClass;
        try {
            // The "from" value must be a fully qualified class name. A name that cannot be
            // resolved takes the catch branch.
            fromClass = Class.forName(fromClassName);
            Intent sIntent = new Intent(getBaseContext(), fromClass);
            startActivity(sIntent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        } catch (ClassNotFoundException e) {
            finish();
        }
    }
}
