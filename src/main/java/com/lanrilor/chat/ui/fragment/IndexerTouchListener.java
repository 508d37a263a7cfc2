/*
 * Turns touches on the contact list's letter strip into list jumps: the touch height picks a
 * letter from the alphabet string, the adapter maps that letter's section to a list position, and
 * the list jumps there while a floating label shows the letter. It shares lastSelectedPosition
 * with SectionScrollListener, so whichever ran last decides which letter's highlight is cleared
 * next. Letters are highlighted only in portrait when not in search mode.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrilor.chat.R;

final class IndexerTouchListener implements View.OnTouchListener {
	
	final ContactListFragment fragment;
	
	IndexerTouchListener(final ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
        // Get the total length of the indexer
        final float indexerHeight = this.fragment.indexerLayout.getHeight();
        // Get the y coordinate along the length of the indexer
        final float touchY = event.getY();
        String alphabet = this.fragment.getActivity().getString(R.string.alphabet);
        // The touch height is scaled to the strip: with a 26-letter alphabet on a 520-pixel strip,
        // a touch at y = 130 gives 130 * 26 / 520 = 6.5, cast down to index 6.
        int alphabetLength = alphabet.length();

        // Calculate the index for the letter touched
        int index = (int) (touchY * alphabetLength / indexerHeight);

        // A touch dragged above or below the strip gives a negative or too-large index, which is
        // clamped to the first or last letter so charAt and getChildAt stay in range.
        if (index < 0) {
            index = 0;
        } else if (index > alphabetLength - 1) {
            index = alphabetLength - 1;
        }

        // The previous letter's background is cleared only when the index changes; a
        // lastSelectedPosition of -1 means no letter has been selected yet.
        if (this.fragment.lastSelectedPosition != index) {
            // Erase Highlight of previously selected letter
            if (-1 < this.fragment.lastSelectedPosition && this.fragment.isPortrait && !this.fragment.isSearchMode) {
                final TextView v1 = (TextView) this.fragment.indexerLayout
                        .getChildAt(this.fragment.lastSelectedPosition);
                v1.setBackgroundColor(this.fragment.getResources().getColor(android.R.color.transparent));
            }
            this.fragment.lastSelectedPosition = index;
        }

        String currentlySelectedLetter = String.valueOf(alphabet.charAt(index));
        int position = this.fragment.contactsAdapter.getPositionForSection(index);
        TextView textView = null;
        if (this.fragment.isPortrait && !this.fragment.isSearchMode) {
            textView = (TextView) this.fragment.indexerLayout.getChildAt(index);
        }
        // DOWN and MOVE highlight the letter, show the floating label and jump the list. UP has no
        // break and runs on into default, which repeats the clearing, so cancel and any other
        // action also clear the highlight and hide the label.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (textView != null) {
                textView.setBackgroundColor(this.fragment.getResources().getColor(R.color.grey_skies));
            }
            this.fragment.floatingTextLayout.setVisibility(View.VISIBLE);
            this.fragment.floatingTextView.setText(currentlySelectedLetter);

            this.fragment.listView.setSelection(position);
            this.fragment.listView.smoothScrollBy(0, 0);
            break;
        case MotionEvent.ACTION_MOVE:
            if (textView != null) {
                textView.setBackgroundColor(this.fragment.getResources().getColor(R.color.grey_skies));
            }
            this.fragment.floatingTextLayout.setVisibility(View.VISIBLE);
            this.fragment.floatingTextView.setText(currentlySelectedLetter);

            this.fragment.listView.setSelection(position);
            this.fragment.listView.smoothScrollBy(0, 0);
            break;
        case MotionEvent.ACTION_UP:
            if (textView != null) {
                textView.setBackgroundColor(this.fragment.getResources().getColor(R.color.transparent));
            }
            this.fragment.floatingTextLayout.setVisibility(View.GONE);
        default:
            if (textView != null) {
                textView.setBackgroundColor(this.fragment.getResources().getColor(R.color.transparent));
            }
            this.fragment.floatingTextLayout.setVisibility(View.GONE);
            break;
        }

        // Returning true consumes the touch, so the later MOVE and UP events of the gesture keep
        // arriving here.
        return true;
	}

}
