/*
 * Logs the number of rows each asynchronous resolver update changed once it completes, after
 * passing token and cookie on to the superclass.
 */
package com.lanrilor.chat.database.content;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import com.lanrilor.util.Logger;

final class UpdateHandler extends AsyncQueryHandler
{

    UpdateHandler(final ContentResolver cr)
    {
        super(cr);
    }

    @Override
    protected final void onUpdateComplete(final int token, final Object cookie, final int result)
    {
        super.onUpdateComplete(token, cookie, result);
        Logger.log("Updated row" + result);
    }
}
