/*
 * Pages in older messages when the message list reaches its top: each qualifying scroll raises the
 * fragment's row limit by 30 and restarts the message loader with the fragment as its callbacks.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.lanrilor.chat.ui.loader.MessageListLoader;

final class MessageScrollListener implements AbsListView.OnScrollListener {
    final MessageListFragment fragment;

    MessageScrollListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstChild = null;
        if (null != this.fragment.listView) {
            // scrollToBottom stays true only until the list has a first child laid out.
            if (this.fragment.scrollToBottom) {
                this.fragment.scrollToBottom = this.fragment.listView.getChildAt(0) == null;
            }
            firstChild = this.fragment.listView.getChildAt(0);
        }

        // Every check must hold: the top row sits at offset 0, not all rows are visible, the list
        // is non-empty, and neither limitIncreased nor limitReached is set.
        if (firstVisibleItem == 0 && visibleItemCount < totalItemCount && !this.fragment.limitIncreased && !this.fragment.limitReached && (firstChild != null && firstChild.getTop() == 0) && this.fragment.listView.getCount() != 0) {

            // When the limit is 16, the list is disabled via setEnable(false) for this load; from
            // 16 the limit goes to 46, then 76.
            if (this.fragment.limit == 16L) {
                this.fragment.listView.setEnable(false);
            }

            // limitIncreased blocks any further increase for as long as it stays set.
            this.fragment.limitIncreased = true;
            this.fragment.limit = this.fragment.limit + 30L;

            this.fragment.getLoaderManager().restartLoader(MessageListLoader.LOADER_ID, null, this.fragment);
        }
    }
}
