/*
 * Shows the visible items of an inflated menu resource as an icon-and-title list in an
 * AlertDialog. The constructor fills a private Menu once. Callers may change that menu through
 * getMenu, set a title and a listener, and then call show, which copies the visible items into a
 * new adapter each time. The dialog's click handler is built from both this object and that
 * adapter.
 */
package com.lanrilor.chat.ui.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing the visible items of a menu resource, each with its icon and title. The tapped
 * item goes to the IconContextItemSelectedListener together with info.
 */
public class IconContextMenu {
    private final Activity activity;
    private final Menu menu;
    private CharSequence title;
    IconContextItemSelectedListener iconContextItemSelectedListener;
    Object info;

    public IconContextMenu(Activity activity, int menuId) {
        this.activity = activity;
        // A standalone MenuBuilder gives the resource a Menu to inflate into without touching the
        // activity's options menu.
        menu = new MenuBuilder(activity);
        activity.getMenuInflater().inflate(menuId, menu);
    }

    /**
     * Returns the live menu, so items hidden through it before show are left out of the dialog.
     */
    public Menu getMenu() {
        return menu;
    }

    public void setTitle(int titleId) {
        title = activity.getString(titleId);
    }

    public void setOnIconContextItemSelectedListener(IconContextItemSelectedListener listener) {
        iconContextItemSelectedListener = listener;
    }

    /**
     * A new adapter on each call means visibility changes made since the last show take effect.
     */
    public void show() {
        IconContextMenuAdapter adapter = new IconContextMenuAdapter(activity, menu);
        new AlertDialog.Builder(activity).setTitle(title)
                .setAdapter(adapter, new IconContextMenuClickListener(this, adapter)).show();
    }

    public interface IconContextItemSelectedListener {
        void onIconContextItemSelected(MenuItem item, Object info);
    }

    static final class IconContextMenuAdapter extends BaseAdapter {
        private final Context context;
        private final List<MenuItem> items = new ArrayList<MenuItem>();

        IconContextMenuAdapter(Context context, Menu menu) {
            this.context = context;
            // Keeps only visible items, so rows are renumbered: items A, hidden B and C become row
            // 0 for A and row 1 for C.
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    items.add(menu.getItem(i));
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list passes one; the cast relies on
            // select_dialog_item's root being a TextView.
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(android.R.layout.select_dialog_item, parent, false));
            MenuItem item = items.get(position);
            row.setText(item.getTitle());
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            // The gap between icon and title is set equal to the row's left padding.
            row.setCompoundDrawablePadding(row.getPaddingLeft());
            return row;
        }
    }
}
