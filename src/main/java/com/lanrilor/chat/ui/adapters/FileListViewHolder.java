/*
 * Holds the thumbnail view of a file-list row together with its adapter; the byte-taking
 * constructor only forwards to the private one.
 */
package com.lanrilor.chat.ui.adapters;

import android.widget.ImageView;

final class FileListViewHolder {
    ImageView thumbnail;
    final FileListAdapter adapter;

    private FileListViewHolder(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    FileListViewHolder(FileListAdapter adapter, byte ignored) {
        this(adapter);
    }
}
