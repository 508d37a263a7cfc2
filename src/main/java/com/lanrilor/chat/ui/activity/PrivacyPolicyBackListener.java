/*
 * Back-button click handler for the privacy policy screen: it performs the activity's back action,
 * then makes the stored view unclickable so repeated taps don't repeat it.
 */
package com.lanrilor.chat.ui.activity;

import android.view.View;

final class PrivacyPolicyBackListener implements View.OnClickListener
{
    final AwPrivacyPolicyActivity activity;
    final View view;
    
    PrivacyPolicyBackListener(final AwPrivacyPolicyActivity activity, final View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v)
    {
        activity.onBackPressed();
        view.setClickable(false);
    }
}
