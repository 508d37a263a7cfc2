/*
 * Loads a Cursor through ThrottlingCursorLoader and keeps the latest one in mContacts. It closes
 * each cursor that it replaces, that is canceled, or that arrives after a reset. onStartLoading
 * redelivers the cached cursor and forces a load when content changed or nothing is cached.
 * onReset cancels the load, then closes and clears the cache.
 */
package com.lanrilor.chat.ui.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContactListLoader extends ThrottlingCursorLoader {
	public static int LOADER_ID = 3;
	private Cursor mContacts;
	
	public ContactListLoader(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public void deliverResult(Cursor data) {
		if (isReset()) {
			// An async query came in while the loader is reset
			if (data != null) {
				releaseResources(data);
				return;
			}
		}
		Cursor oldCursor = mContacts;
		mContacts = data;

		if (isStarted()) {
			// A cached cursor that was closed elsewhere is loaded again in the background instead of being delivered.
			if (data != null && data.isClosed()) {
				forceLoad();
				return;
			}
			super.deliverResult(data);
		}
		// Closing only when the cursor differs keeps a redelivered cache open; onStartLoading
		// passes mContacts back in, so old and new are then the same object.
		if (oldCursor != null && oldCursor != data) {
			releaseResources(oldCursor);
		}		
	}
	
	@Override
	public void forceLoad() {
		super.forceLoad();
	}

	@Override
	public Cursor loadInBackground() {
		return super.loadInBackground();
	}	

	@Override
	public void onCanceled(Cursor data) {
		// A canceled cursor is never delivered, so it is closed here.
		releaseResources(data);
		super.onCanceled(data);
	}
	
	@Override
	protected void onReset() {
		onStopLoading();

		if (mContacts != null) {
			releaseResources(mContacts);
			mContacts = null;
		}
		super.onReset();
	}

	@Override
	protected void onStartLoading() {
		if (mContacts != null) {
			deliverResult(mContacts);
		}
		if (takeContentChanged() || mContacts == null) {
			forceLoad();
		}
		super.onStartLoading();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
		super.onStopLoading();
	}
	
	private void releaseResources(Cursor data) {
		if(data != null) {
			data.close();
		}
	}

}
