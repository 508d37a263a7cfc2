/*
 * Base for fragments that search users; subclasses supply the search text and the selected
 * contacts. onActivityCreated builds the list adapter from the activity's profile image cache, a
 * new online image cache and a five-thread executor. Each loader from onCreateLoader runs a
 * UserSearchLoader on the current text and shows a loading footer until the load finishes or
 * resets. onPause destroys that loader, and onDetach shuts down the executor and empties the
 * online cache.
 */
package com.lanrilor.chat.ui.fragment;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.util.LruCache;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.ui.BitmapAndLink;
import com.lanrilor.chat.ui.DelayedOperation;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.adapters.UserSearchAdapter;
import com.lanrilor.chat.ui.loader.UserSearchLoader;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UserSearchFragment contains generic functionality for searching provided any UserSearchAdapter
 */

/**
 * Base Class for Searching users from adapter
 * The searching can be done local only or local and remote
 * Local Search Usage:
 *   1. #1 Must override abstract getSearchText to retrieve text to be searched locally
 *   2. #1 Must override abstract getSelectedContacts used for updating UI after successful search
 */
public abstract class UserSearchFragment extends Fragment implements LoaderManager.LoaderCallbacks
{
    protected LruCache<String, BitmapAndLink> mProfileImageCache;
    protected LruCache<String, BitmapAndLink> mOnlineProfileImageCache;
    
    /**
     * Each instance gets its own pool of five threads, which is handed to UserSearchAdapter and
     * shut down in onDetach.
     */
    protected final ExecutorService mExecutorService = Executors.newFixedThreadPool(5, new ThreadFactoryBuilder().setNameFormat("ChatActivity Executor Service").build());
    DelayedOperation mDelayedOperation;
    protected static final int mSearchDelay = 1000;
    int searchTextLength;
    
    UserSearchAdapter listAdapter;
    
    protected abstract HashMap getSelectedContacts();
    protected abstract String getSearchText();
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState)
    {
	  super.onActivityCreated(savedInstanceState);
	  // The adapter and caches exist only after this runs, so loader callbacks that use
	  // listAdapter depend on it.
	  mDelayedOperation = new DelayedOperation(new Handler());
	  mProfileImageCache = ((ChatActivity)getActivity()).getProfileImageCache();
	  mOnlineProfileImageCache = ChatApplication.createBitmapCache();
	  listAdapter = new UserSearchAdapter(getActivity(), new ArrayList(), mProfileImageCache, mOnlineProfileImageCache, mExecutorService);
    }
    
	protected Runnable mSearchListener = new SearchTextFilterRunnable(this);
	protected Runnable mRemoteSearchTask = new UserSearchLoaderRestarter(this);
	
	@Override
    public Loader onCreateLoader(int id, Bundle args)
	{
	    // Reads the subclass's search text each time a loader is created and shows the loading
	    // footer for it before the load starts.
	    String filterString = getSearchText();
	    listAdapter.showLoadingFooter(filterString);
	    return new UserSearchLoader(getActivity(), new Handler(), listAdapter, filterString);
	}
	
	@Override
    public void onDetach()
	{
	    mExecutorService.shutdownNow();
		if (mOnlineProfileImageCache != null)
		{
			mOnlineProfileImageCache.evictAll();
			// trimToSize is only called where isJBMR1OrNewer is true; a target size of -1 removes
			// every remaining entry.
			if (UIUtil.isJBMR1OrNewer())
			{
			    mOnlineProfileImageCache.trimToSize(-1);
			}
		}
	    super.onDetach();
	}
	
	@Override
    public void onLoadFinished(Loader loader, Object data)
	{
		// Casts the untyped result to ArrayList and forwards it to the typed overload below.
		onLoadFinished(loader, (ArrayList)data);
	}

	public void onLoadFinished(Loader loader, ArrayList results)
	{
	    listAdapter.hideLoadingFooter();
	    // A null or empty result clears the adapter's remote contacts; this method itself adds no
	    // results.
	    boolean isEmpty = (results == null || results.size() <= 0);
	   
	    if (isEmpty == true)
	    {
	        listAdapter.clearRemoteContacts();
	    }
	}
	
	@Override
    public void onLoaderReset(Loader loader)
	{
        listAdapter.hideLoadingFooter();
	}
	
	@Override
    public void onPause()
	{
		// Destroys the search loader on each pause, so a later search creates a fresh one through
		// onCreateLoader.
		getLoaderManager().destroyLoader(UserSearchLoader.LOADER_ID);
		super.onPause();
	}
}
