/*
 * Queries the content provider at the given Uri on a background thread and turns every row into a
 * UIConversation. The resulting list is cached in mConversations. The optional string array goes
 * to the query as selection arguments, with no selection or sort order. onStartLoading redelivers
 * the cached list and reloads when content changed or nothing is cached. onReset cancels any load
 * and drops the cache.
 */
package com.lanrilor.chat.ui.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.chat.ui.adapters.UIConversation;

import java.util.ArrayList;

public class ConversationListLoader extends AsyncTaskLoader<ArrayList<UIConversation>> {

	public static int LOADER_ID = 1;	
	private ArrayList mConversations;	
	private Uri mUri;
	private String[] mSearchString;

	public ConversationListLoader(Context context, Uri uri) {
		this(context, uri, null);
	}

	public ConversationListLoader(Context context, Uri uri, String q[]) {
		super(context);

		mUri = uri;		
		mSearchString = q;
	}

	@Override
	public void deliverResult(ArrayList data) {
		// A non-null result arriving after reset is dropped without caching; a null one falls
		// through and clears the cache.
		if (isReset()) {
			if (data != null) {
				return;
			}
		}
		ArrayList oldList = mConversations;
		mConversations = data;

		if (isStarted()) {			
			super.deliverResult(data);
		}
	}
	
	@Override
    public void forceLoad() {
        super.forceLoad();
    }

	@Override
	public ArrayList loadInBackground() {
		Thread.currentThread().setName("Conversation List Loader");
		ArrayList<UIConversation> list = null;
		Cursor mCursor = null;
		
		try {
        	mCursor = getContext().getContentResolver().query(mUri, 
        					null,       // default projection
                null,
                            mSearchString,
                null);
        	
        
        	// A null cursor from the resolver yields an empty list rather than null.
        	if (mCursor == null) {
        		return new ArrayList<UIConversation>();
        	}
        	list = new ArrayList<UIConversation>(mCursor.getCount());
        	while (mCursor.moveToNext()) {
        		UIConversation uic = new UIConversation(mCursor);
            	list.add(uic);
        	}
        	
        }
        finally {
        	// The finally block closes the cursor after a normal pass and also when building a
        	// row's UIConversation throws.
        	if (mCursor != null) {
        		mCursor.close();
			}	
        }		
		return list;
	}

	@Override
	public void onCanceled(ArrayList data) {
		// result no longer valid
		super.onCanceled(data);
	}

	@Override
	protected void onReset() {
		onStopLoading();

		if (mConversations != null) {
			ArrayList oldConfig = mConversations;
			mConversations = null;
		}
		super.onReset();
	}

	@Override
	protected void onStartLoading() {
		if (mConversations != null) {
			deliverResult(mConversations);
		}
		if (takeContentChanged() || mConversations == null) {
			forceLoad();
		}
		super.onStartLoading();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
		super.onStopLoading();
	}
	
	private void releaseResources(ArrayList data) {
	}

}
