/*
 * Dispatches icon context menu selections for the message input panel. Attach photo opens a file
 * chooser through the panel's fragment, take photo calls the panel's openCamera, and any other
 * item id is ignored.
 */
package com.lanrilor.chat.ui.widgets;

import android.view.MenuItem;

import com.lanrilor.chat.R;
import com.lanrilor.chat.util.MediaFileUtils;

final class MenuItemSelectedListener implements IconContextMenu.IconContextItemSelectedListener {
    final MessageInputPanel panel;
    
    MenuItemSelectedListener(final MessageInputPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public final void onIconContextItemSelected(final MenuItem item, final Object info) {
        switch (item.getItemId()) {
                case R.id.menu_attach_photo: {
                    MediaFileUtils.openFileChooser(panel.mFragment);
                    break;
                }
                case R.id.menu_take_photo: {
                    panel.openCamera();
                    break;
                }
        }
    }
}
