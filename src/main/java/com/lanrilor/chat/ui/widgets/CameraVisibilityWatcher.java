/*
 * Shows the panel's camera button only while the watched text is empty, and hides it as soon as
 * there is any content. afterTextChanged also fires when text is set in code, so text set through
 * SetTextRunnable updates the button too.
 */
package com.lanrilor.chat.ui.widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CameraVisibilityWatcher implements TextWatcher {
    final MessageInputPanel panel;
    
    CameraVisibilityWatcher(final MessageInputPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public final void afterTextChanged(final Editable s) {
        if (s.length() > 0) {
            panel.btnCamera.setVisibility(View.GONE);
        }
        else {
            panel.btnCamera.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Only the text after an edit decides visibility, so the before and during callbacks do
     * nothing.
     */
    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }
    
    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
