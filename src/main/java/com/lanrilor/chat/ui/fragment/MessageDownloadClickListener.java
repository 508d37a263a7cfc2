/*
 * Handles taps on download controls in the message list: it saves the list's scroll position in
 * the fragment, then reads the tapped view's tag either as a download_file marker or as a file
 * transfer id.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.View;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.database.content.FileTransfer;

final class MessageDownloadClickListener implements View.OnClickListener {
    final MessageListFragment fragment;

    MessageDownloadClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listPosition = fragment.listView.getFirstVisiblePosition();
        View v = fragment.listView.getChildAt(0);
        // When no child is laid out, the offset is 0.
        fragment.topSelectedPositionOffset = (v == null) ? 0 : v.getTop();
        // id stays -1 when the tag is null or not numeric, which skips the id branch.
        long id = -1;
        String ids = null;
        try {
            ids = (String) view.getTag();
            id = Long.valueOf(ids);
        } catch (Exception exception) {
            // the tag is not a numeric file transfer id
        }

        if (ids != null && ids.contains("download_file")) {
            fragment.onDownloadImageClick(view, ids);
        } else
        if (id > 0) {
            FileTransfer fileTransfer = FileTransfer.getById(ChatApplication.getAppContext(), id);
            // A transfer with a null or empty local URI goes to the download path; otherwise the
            // id goes to onDownloadedImageClick.
            if (fileTransfer.localUri == null || fileTransfer.localUri.equals(""))
                fragment.onDownloadImageClick(view, String.valueOf(id));
            else
                fragment.onDownloadedImageClick(id);
        }
    }
}
