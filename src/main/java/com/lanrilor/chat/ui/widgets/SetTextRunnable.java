/*
 * Replaces the panel's input text with the captured string when run, so the change can be posted
 * as a task.
 */
package com.lanrilor.chat.ui.widgets;

final class SetTextRunnable implements Runnable {
    final MessageInputPanel panel;
    final String text;
    
    SetTextRunnable(final MessageInputPanel panel, final String text) {
        this.panel = panel;
        this.text = text;
    }
    
    @Override
    public final void run() {
        panel.edtTextInput.setText(text);
    }
}
