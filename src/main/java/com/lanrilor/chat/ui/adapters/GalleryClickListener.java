/*
 * Click handler for the gallery chooser that only shows a short toast, using the adapter's
 * context, saying that the gallery supports attaching several images.
 */
package com.lanrilor.chat.ui.adapters;

import android.view.View;
import android.widget.Toast;

final class GalleryClickListener implements View.OnClickListener {
    final GalleryChooserAdapter adapter;

    GalleryClickListener(GalleryChooserAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        Toast.makeText(adapter.mContext,
            "This gallery supports multiple image attachment.",
            Toast.LENGTH_SHORT).show();
    }
}
