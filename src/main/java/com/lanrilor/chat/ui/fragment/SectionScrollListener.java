/*
 * Keeps the contact list's letter strip in step with scrolling: while an adapter exists, the
 * screen is in portrait and search mode is off, it highlights the letter for the section of the
 * first visible item and clears the one highlighted before. It shares the fragment's
 * lastSelectedPosition with IndexerTouchListener.
 */
package com.lanrilor.chat.ui.fragment;

import android.widget.AbsListView;
import android.widget.TextView;

import com.lanrilor.chat.R;

final class SectionScrollListener implements AbsListView.OnScrollListener {
	
	final ContactListFragment fragment;
    /**
     * First visible item at the last highlight; starting at -1 makes the first scroll callback
     * always highlight a letter.
     */
    private int lastSectionPosition;
	
	SectionScrollListener(final ContactListFragment fragment) {
		this.fragment = fragment;
		this.lastSectionPosition = -1;
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		if (this.fragment.contactsAdapter != null && this.fragment.isPortrait && !this.fragment.isSearchMode) {
            int section = this.fragment.contactsAdapter.getSectionForPosition(firstVisibleItem);
            // Repaints only when the first visible item changes, not on every scroll callback.
            if (firstVisibleItem != this.lastSectionPosition) {
                TextView textview = (TextView) this.fragment.indexerLayout
                        .getChildAt(section);
                textview.setBackgroundColor(this.fragment.getResources().getColor(R.color.grey_skies));
                this.lastSectionPosition = firstVisibleItem;
            }
            // Scrolling from a row in section 1 into section 2 highlights letter 2, clears letter
            // 1 and records 2 as the selected position.
            if (section != this.fragment.lastSelectedPosition) {
                // Erase Highlight of previously selected letter
                if (this.fragment.lastSelectedPosition != -1 && this.fragment.isPortrait && !this.fragment.isSearchMode) {
                    TextView textView = (TextView) this.fragment.indexerLayout
                            .getChildAt(this.fragment.lastSelectedPosition);
                    textView.setBackgroundColor(this.fragment.getResources().getColor(android.R.color.transparent));
                }
                this.fragment.lastSelectedPosition = section;
            }
        }
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {		
	}

}
