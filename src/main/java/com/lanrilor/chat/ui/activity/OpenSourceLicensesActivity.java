/*
 * Builds the same custom action bar as the privacy policy screen, with its own title string and
 * LicensesBackListener for taps. It then loads the page URL from the intent into a WebView.
 */
package com.lanrilor.chat.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.UIUtil;

/**
 * Shows the open source licences page given in the extra "open_source_url".
 */
public class OpenSourceLicensesActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source_license);

        View customView = getLayoutInflater().inflate(R.layout.custom_actionbar_home_up, null);
        TextView title = (TextView) customView.findViewById(R.id.title);
        title.setText(R.string.open_source_licence_activity_title);
        title.setTypeface(UIUtil.getMediumTypeface());
        customView.setOnClickListener(new LicensesBackListener(this, customView));
        ActionBar actionBar = getActionBar();
        // With the home icon and the title hidden, only the custom view shows in the bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);

        WebView webView = (WebView) findViewById(R.id.web_view_open_source_text);
        // There is no fallback URL, so the launching intent has to carry this extra.
        webView.loadUrl(getIntent().getStringExtra("open_source_url"));
    }
}
