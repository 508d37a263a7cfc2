/*
 * Handles the bound service's process dying by removing the shared death link from
 * SDKManager.sService and calling SDKManager.connect() to bind again.
 */
package com.lanrilor.sdk;

import android.os.IBinder;
import android.util.Log;

final class BinderDeathHandler implements IBinder.DeathRecipient 
{
	@Override
	public final void binderDied()
	{
		Log.i("LanriLorSDK", "Inside DeathRecipient.binderDied(). Binder process is killed!! De-Registering the DeathRecipient!!"); 

		// Unlinks before reconnecting; onServiceConnected links mDeathRecipient again to whichever
		// binder the new connection delivers.
		SDKManager.sService.asBinder().unlinkToDeath(SDKManager.mDeathRecipient, 0);	//unlink the death recipient
		
		try 
		{
			Log.i("LanriLorSDK", "Inside DeathRecipient.binderDied(). Called 'connect' to try and bind again!!"); 
			SDKManager.connect();
			
		} 
		catch(LanriLorSDKException e) 
		{
			// A failed rebind is logged only, so the SDK stays unbound until connect is called
			// again.
			Log.e("LanriLorSDK", "Exception when trying to bind again in binderDied() callback!!!" + e); 
		}
	}
}
