package com.lanrilor.chat.ui;

import android.os.Handler;

/**
 * Implements searches as an object.
 */
public class SearchContext 
{	
	public interface SearchContextCallback 
	{
		/**
		 * Called when the {@link DelayedOperation} has completed
		 */
		public abstract void onDelayCompelete(Object object);
	}

	/**
	 * This is only the default limit; neither the second constructor nor updateSearchLimit
	 * enforces it as a minimum.
	 */
	public static final int MINIMUM_SEARCH_LIMIT = 10;
	
	private int mSearchLimit;
	/**
	 * Milliseconds, passed through to Handler.postDelayed.
	 */
	int mDelay = 500;
	private Runnable mRunnable = new SearchDelayRunnable(this);
	private DelayedOperation mDelayedOperations;
	SearchContextCallback mCallback;
	
	Object mQuery;
	
	/**
	 * Constructor takes a query
	 * 
	 * @param query
	 */
	public SearchContext(Object query) {
		mQuery = query;
		mSearchLimit = SearchContext.MINIMUM_SEARCH_LIMIT;
	}
	
	public SearchContext(Object query, int searchMaxLength, int delay) {
		mQuery = query;
		mSearchLimit = searchMaxLength;
		mDelay = delay;
	}
	
	/**
	 * Each call replaces the callback and reposts the same runnable, so repeated calls within the
	 * delay keep pushing the search back. The DelayedOperation is created on the first call, so
	 * handlers passed later are ignored.
	 */
	public void delaySearch(SearchContextCallback callback, Handler handler) {
		if (callback == null || null == handler) {
			throw new IllegalArgumentException("Parameters can not be null");
		}
		
		// give the search context a hook back into the search that invoked it to execute the
		// search delay after a delay
		mCallback = callback;
		
		if (mDelayedOperations == null) {
			mDelayedOperations = new DelayedOperation(handler);
		}
		
		mDelayedOperations.post(mRunnable, mDelay);
	}
	
	/**
	 * Getter method for the query of this SearchContext
	 * 
	 * @return
	 */
	public Object getQuery() {
		return mQuery;
	}
	
	/**
	 * Getter method for the search limit
	 * 
	 * @return
	 */
	public int getSearchLimit() {
		return mSearchLimit;
	}
	
	/**
	 * Replace the query string with a new query string
	 * @param query new query string
	 */
	public void replaceQuery(Object query) {
		this.mQuery = query;
	}
	
	/**
	 * Update the limit for the number of rows that are returned by a query
	 * 
	 * @param searchLimit {@link Integer} set number of rows to limit search to
	 */
	public void updateSearchLimit(int searchLimit) {
		this.mSearchLimit = searchLimit;
	}
	
}
