/*
 * Puts a web page into this layout's WebView, under a custom action bar that shows a title in the
 * medium typeface. Taps on the bar go to PrivacyPolicyBackListener.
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
 * Shows the privacy policy page given in the extra "open_source_url".
 */
public class AwPrivacyPolicyActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_legal_info);

        View customView = getLayoutInflater().inflate(R.layout.custom_actionbar_home_up, null);
        TextView title = (TextView) customView.findViewById(R.id.title);
        title.setText(R.string.settings_aw_privacy_policy);
        title.setTypeface(UIUtil.getMediumTypeface());
        customView.setOnClickListener(new PrivacyPolicyBackListener(this, customView));
        ActionBar actionBar = getActionBar();
        // Turning off the home icon and the default title leaves the inflated custom view as the
        // only thing in the action bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);

        WebView webView = (WebView) findViewById(R.id.legal_info_webpage);
        // The URL is read straight from the extra with no default, so whoever starts this activity
        // has to supply it.
        webView.loadUrl(getIntent().getStringExtra("open_source_url"));
    }
}
