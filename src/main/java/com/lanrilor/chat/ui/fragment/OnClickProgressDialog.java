package com.lanrilor.chat.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrilor.chat.R;

/**
 * 
 * This class disables the Input while Progress Dialog is being shown in UI.
 * 
 */
public class OnClickProgressDialog extends Dialog {

  public OnClickProgressDialog(Context context) {
    super(context, R.style.OnClickProgressDialog);
  }

  /**
   * Show ProgressDialog and disable input.
   * 
   * 
   */
  public static OnClickProgressDialog show(Context context, CharSequence title, CharSequence message) {
    return show(context, title, message, false);
  }

  public static OnClickProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
    return show(context, title, message, indeterminate, false, null);
  }

  public static OnClickProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
    return show(context, title, message, indeterminate, cancelable, null);
  }

  /**
   * Show ProgressDialog
   * 
   * @param context
   * @param title Tilte to be shown in ProgressDialog
   * @param message Message to be shown in ProgressDialog
   * @param indeterminate
   * @param cancelable true if DiaLog can be canceled
   * @param cancelListener
   * @return ProgressDialog instance
   */
  public static OnClickProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    OnClickProgressDialog dialog = new OnClickProgressDialog(context);
    dialog.setTitle(title);

    dialog.setCancelable(cancelable);
    dialog.setOnCancelListener(cancelListener);
    ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    layout.addView(progressBar);
    if (message != null && message.length() > 0) {
      TextView messageView = new TextView(context);
      messageView.setText(message);
      layout.addView(messageView);
    }
    dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    dialog.show();
    return dialog;
  }
}
