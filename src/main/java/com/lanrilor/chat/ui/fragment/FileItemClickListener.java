/*
 * Handles a tap on a file row: the file's absolute path is stored in the fragment's mPath, and the
 * file is then passed to the fragment's listener.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileListFragment fragment;

    FileItemClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, final View view, final int position, long id) {

        // Taps that arrive before an adapter is set are ignored.
        if (fragment.mAdapter != null) {
            final File file = fragment.mAdapter.getItem(position);
            fragment.mPath = file.getAbsolutePath();
            fragment.mListener.onFileSelected(file);
        }
    }
}
