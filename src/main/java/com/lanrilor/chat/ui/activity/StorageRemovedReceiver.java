/*
 * Closes the file chooser when it receives a broadcast: it shows a long toast saying storage was
 * removed, then finishes the activity with a null result.
 */
package com.lanrilor.chat.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanrilor.chat.R;

final class StorageRemovedReceiver extends BroadcastReceiver
{
    final FileChooserActivity activity;

    StorageRemovedReceiver(final FileChooserActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent i)
    {
        Toast.makeText(context, R.string.storage_removed, Toast.LENGTH_LONG).show();
        activity.finishWithResult(null);
    }
}
