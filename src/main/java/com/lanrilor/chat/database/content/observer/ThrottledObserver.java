/*
 * Content observer that turns change notifications for a URI and its descendants into throttled
 * runs of an action on the given handler. Calling register replaces any earlier registration, and
 * unregister cancels a pending run before detaching.
 */
package com.lanrilor.chat.database.content.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class ThrottledObserver extends ContentObserver
{
	private final ContentResolver resolver;
	private final Throttler throttle;
	private boolean registered;

	/**
	 * Creates a content observer that runs {@code action} on {@code handler}, throttled,
	 * whenever the observed content changes.
	 */
	public ThrottledObserver(Handler handler, Context context, Runnable action)
	{
		super(handler);
		this.resolver = context.getContentResolver();
		this.throttle = new Throttler("ChatContentObserver", action, handler);
	}

	public void unregister()
	{
		if(registered)
		{
			throttle.cancelPending();
			resolver.unregisterContentObserver(this);
			registered = false;
		}
	}

	public void register(Uri uri)
	{
		// Unregistering first keeps this observer from being registered twice and cancels any run
		// pending for the old URI.
		unregister();
		resolver.registerContentObserver(uri, true, this);
		registered = true;
	}

	@Override
	public boolean deliverSelfNotifications()
	{
		// Changes made through this process also trigger the action.
		return true;
	}

	@Override
	public void onChange(boolean selfUpdate)
	{
		// Drops notifications that still arrive after unregister.
		if (registered)
		{
			throttle.requestRun();
		}
	}
}
