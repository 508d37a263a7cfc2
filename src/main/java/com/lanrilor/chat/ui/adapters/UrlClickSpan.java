package com.lanrilor.chat.ui.adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanrilor.util.Logger;

/**
 * Link in a message body: a tap opens the link's address with the app that handles its scheme.
 */
final class UrlClickSpan extends ClickableSpan {
    final MessageListAdapter adapter;
    final String url;

    UrlClickSpan(MessageListAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            adapter.mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("No app opens " + url);
        }
    }
}
