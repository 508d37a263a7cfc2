/*
 * Builds the options menu through the fragment's superclass, then makes the menu's first item and
 * its SearchView action view visible.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.SearchView;

final class MessageSearchMenuRunnable implements Runnable {
    final MessageListFragment fragment;
    final Menu menu;
    final MenuInflater inflater;

    MessageSearchMenuRunnable(MessageListFragment fragment, Menu menu, MenuInflater inflater) {
        this.fragment = fragment;
        this.menu = menu;
        this.inflater = inflater;
    }

    @Override
    public void run() {
        // invokes the fragment's superclass onCreateOptionsMenu
        this.fragment.callSuperOnCreateOptionsMenu(this.menu, this.inflater);
        this.menu.getItem(0).setVisible(true);
        // The first item's action view is cast to SearchView, so that item must carry a SearchView
        // or the cast fails.
        SearchView searchView = (SearchView) this.menu.getItem(0).getActionView();
        // A null action view is skipped.
        if (null != searchView) {
            searchView.setVisibility(View.VISIBLE);
        }
    }
}
