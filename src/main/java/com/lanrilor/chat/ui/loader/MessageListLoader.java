/*
 * Queries a content Uri on a background thread and reads each row into a ConversationEvent,
 * caching the list in mMessages. The row limit goes to the provider as a selection argument,
 * followed by the search text when one was given. onStartLoading redelivers the cached list and
 * forces a load when content changed or nothing is cached. onReset cancels the load and drops the
 * cache.
 */
package com.lanrilor.chat.ui.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.chat.database.content.ConversationEvent;

import java.util.ArrayList;

public class MessageListLoader extends AsyncTaskLoader<ArrayList<ConversationEvent>> {

	public static int LOADER_ID = 2;	
	private ArrayList mMessages;
	Uri uri;
	long limit;
	long conversationId;
	String search;
	
	public MessageListLoader(Context context, long conversationId, Uri uri, long limit) {
		super(context);
		this.uri = uri;
		this.limit = limit;
		this.conversationId = conversationId;
		search = null;
	}
	
	public MessageListLoader(Context context, long conversationId, Uri uri, long limit, String search) {
		super(context);
		this.uri = uri;
		this.limit = limit;
		this.conversationId = conversationId;
		this.search = search;
	}

	@Override
	public void deliverResult(ArrayList data) {
		// A non-null result arriving after reset is discarded instead of cached.
		if (isReset()) {
			// An async query came in while the loader is reset
			if (data != null) {
				return;
			}
		}
		ArrayList oldList = mMessages;
		mMessages = data;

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
		Thread.currentThread().setName("Message List Loader");
		ArrayList<ConversationEvent> list = null;
		Cursor mCursor = null;
		
		try {
			String[] q;
			// Selection arguments hold the limit first, then the search text when set; limit 50
			// with search "hi" gives {"50", "hi"}, and without search just {"50"}.
			if (search == null)
				q = new String[] { String.valueOf(limit) };
			else
				q = new String[] { String.valueOf(limit), search };
				
        	mCursor = getContext().getContentResolver().query(uri, 
					null,       // default projection
		        	null,
		            q,
					null);        	
        
        	// A null cursor yields an empty list rather than null.
        	if (mCursor == null) {
        		return new ArrayList<ConversationEvent>();
        	}
        	list = new ArrayList<ConversationEvent>(mCursor.getCount());
        	while (mCursor.moveToNext()) {        		
        		// Each row gets a fresh ConversationEvent filled by readFromCursor, so no event
        		// object is shared between rows.
        		ConversationEvent c = new ConversationEvent();
        		c.readFromCursor(mCursor);
	            	list.add(c);
        	}
        	
        }
        finally {
        	// The cursor is closed whether the loop finishes or a row read throws.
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

		if (mMessages != null) {
			ArrayList oldConfig = mMessages;
			mMessages = null;
		}
		super.onReset();
	}

	@Override
	protected void onStartLoading() {
		if (mMessages != null) {
			deliverResult(mMessages);
		}
		if (takeContentChanged() || mMessages == null) {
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
