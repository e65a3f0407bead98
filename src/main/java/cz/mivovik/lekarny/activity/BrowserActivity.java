package cz.mivovik.lekarny.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import cz.mivovik.lekarny.R;

/**
 * Web page of an action, opened from the pharmacy detail.
 */
public class BrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("SPECIAL_EVENT_TITLE_EXTRA"));

        WebView webView = findViewById(R.id.webView);
        // links open inside this WebView, not in an external browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("SPECIAL_EVENT_URL_EXTRA"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
