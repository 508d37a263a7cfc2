/*
 * Click handler for the image pager's back control: it runs the activity's back handling, then
 * stops the view it was built with from taking clicks.
 */
package com.lanrilor.chat.ui.fragment;

import android.app.Activity;
import android.view.View;

final class ImageBackClickListener implements View.OnClickListener {
    final ImagePagerFragment fragment;
    final Activity activity;
    final View view;

    ImageBackClickListener(ImagePagerFragment fragment, Activity activity, View view) {
        this.fragment = fragment;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
        view.setClickable(false);
    }
}
