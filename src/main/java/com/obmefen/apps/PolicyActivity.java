/*
 * Shows the bundled policy page from the app's assets in a zoomable WebView, under a toolbar whose
 * up arrow acts as Back.
 */
package com.obmefen.apps;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmefen.apps.music.equalizer.R;

public class PolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.policy);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.policy));
        }

        WebView policy = (WebView) findViewById(R.id.policy);

        // A plain WebViewClient keeps links loading inside this WebView instead of passing them to
        // another app.
        policy.setWebViewClient(new WebViewClient());

        // Wide viewport with overview mode opens the page zoomed out to the screen width; pinch
        // zoom stays on while the on-screen zoom buttons are hidden.
        policy.getSettings().setUseWideViewPort(true);

        policy.getSettings().setLoadWithOverviewMode(true);

        policy.getSettings().setSupportZoom(true);

        policy.getSettings().setBuiltInZoomControls(true);

        policy.getSettings().setDisplayZoomControls(false);

        policy.loadUrl("file:///android_asset/policy.html");


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


}
