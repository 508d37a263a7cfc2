/*
 * Publishes the service proxy and its API version into SDKManager's static fields, releases any
 * waiter on SDKManager.mLatch, and links the death recipient; a disconnect resets both fields to
 * null and 0.
 */
package com.lanrilor.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class ServiceLifecycleConnection implements ServiceConnection 
{
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		SDKManager.sService = ILanriLorSDKService.Stub.asInterface(service);
		
		try
		{
			SDKManager.sVersion = SDKManager.sService.getAPIVersion();
			// The latch is counted down only after sVersion is assigned; if getAPIVersion throws,
			// the latch is not released and no death link is registered.
			if(SDKManager.mLatch != null)
			{
				SDKManager.mLatch.countDown();
			}
			
			Log.i("LanriLorSDK", "Inside onServiceConnected(). Registering the DeathRecipient!!"); 
			service.linkToDeath(SDKManager.mDeathRecipient, 0);		// register the Death recipient
		}
		catch(Exception ex)
		{
			Log.e("LanriLorSDK", "Exception during Service Connection");
		}
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		Log.e("LanriLorSDK", "Inside onServiceDisconnected()."); 
		SDKManager.sService = null;
		SDKManager.sVersion = 0;
	}
}
