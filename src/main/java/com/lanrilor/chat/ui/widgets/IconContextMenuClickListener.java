/*
 * Turns a click in the icon context menu dialog into a selection callback. The clicked position
 * picks the adapter item, which is passed with the menu's info object to its listener. With no
 * listener set, the click is ignored.
 */
package com.lanrilor.chat.ui.widgets;

import android.content.DialogInterface;

final class IconContextMenuClickListener implements DialogInterface.OnClickListener {
    final IconContextMenu menu;
    final IconContextMenu.IconContextMenuAdapter adapter;
    
    IconContextMenuClickListener(final IconContextMenu menu, final IconContextMenu.IconContextMenuAdapter adapter) {
        this.menu = menu;
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Call the menu item selected listener
        if (menu.iconContextItemSelectedListener != null) {
            menu.iconContextItemSelectedListener.onIconContextItemSelected(adapter.getItem(which), menu.info);
        }
    }
}
