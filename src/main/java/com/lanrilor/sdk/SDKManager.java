/*
 * Wraps a remote SDK service, bound from an installed anchor app, in a process-wide facade whose
 * state lives in static fields. init stores the context and calls connect, which binds and then
 * blocks for up to 30 seconds on a latch; getInstance then hands out the single SDKManager. Most
 * instance methods call connect again, make one remote call, and turn the integer status codes
 * into results or into an unchecked LanriLorSDKException; JSON replies are parsed with Gson. Two
 * static methods instead launch the anchor app's SSO login screen. deinit unbinds and clears the
 * statics, and refreshBinding runs deinit and then init.
 */
package com.lanrilor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.sdk.logger.AWLog;
import com.lanrilor.sdk.profile.AnalyticsEventQueue;
import com.lanrilor.sdk.profile.AnchorAppStatus;
import com.lanrilor.sdk.profile.ApplicationProfile;
import com.lanrilor.sdk.profile.IntegratedAuthenticationProfile;
import com.lanrilor.sdk.profile.LoggingProfile;
import com.lanrilor.sdk.profile.PasscodePolicy;
import com.lanrilor.sdk.profile.RestrictionPolicy;
import com.lanrilor.sdk.shareddevice.CheckoutResponse;
import com.lanrilor.sdk.shareddevice.SharedDeviceStatus;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Main SDK class for working with the LanriLor SDK Framework (e.g. starting sessions, setting
 * passcodes).
 */
public final class SDKManager {

	/**
	 * Value put under the dialog_type extra by both SSO launch methods, together with from_SDK and
	 * the caller's package name.
	 */
	private static final int DIALOG_SDK_AUTHENTICATION = 20;
	private static final String DIALOG_TYPE = "dialog_type";
	/**
	 * Intent action resolved with MATCH_DEFAULT_ONLY before any launch, so if no installed
	 * activity answers it, nothing is started.
	 */
	private static final String DISPLAY_SSO_LOGIN_ACTIVITY = "com.lanrilor.workspace.sso.ui.SSOLoginActivity.action.DISPLAY_SSO_LOGIN_ACTIVITY";
	private static final String FROM_PACKAGE = "PackageName";
	/**
	 * Extra keys put on the SSO login intent; VALIDATE_CREDENTIALS and
	 * REQUIRED_AUTHENTICATION_TYPE are added only by validateSSOAuthentication.
	 */
	private static final String FROM_SDK = "from_SDK";
	private static final String REQUIRED_AUTHENTICATION_TYPE = "authenticationType";
	private static final String VALIDATE_CREDENTIALS = "validateCredentialsOnly";

	/**
	 * Package-visible remote handle and bind latch. connect binds only while sService is null,
	 * creates a fresh latch for each bind, waits on it, and clears it afterwards.
	 */
	static ILanriLorSDKService sService = null;
	static CountDownLatch mLatch = null;

	/**
	 * The same connection object is passed to bindService in connect and to unbindService in
	 * deinit, so the unbind targets the binding this class made.
	 */
	private static ServiceConnection mConnection = new ServiceLifecycleConnection();
	static IBinder.DeathRecipient mDeathRecipient = new BinderDeathHandler();
	private static SDKManager sInstance = null;
	private static Context sContext = null;

	/**
	 * Remote API version. Nothing in this class assigns it, so it stays 0 unless other code in the
	 * package sets it, and deinit leaves it unchanged. checkInDevice and the shared-device methods
	 * require at least 2.
	 */
	static int sVersion = 0;

	/**
	 * Request codes for startActivityForResult. validateSSOSession uses LOGIN_PASSCODE_REQUEST and
	 * validateSSOAuthentication uses VALIDATE_AUTHENTICATION_REQUEST, so a caller's
	 * onActivityResult can tell the two results apart.
	 */
	public static final int SET_PASSCODE_REQUEST = 10;
	public static final int SSO_AUTHENTICATION_REQUEST = 11;
	public static final int LOGIN_PASSCODE_REQUEST = 12;
	public static final int VALIDATE_AUTHENTICATION_REQUEST = 13;

	/**
	 * Creates the singleton lazily, but only when sContext and sService are both set; otherwise it
	 * throws UNEXPECTED_EXCEPTION unchecked. If connect returned with sService still null, init
	 * fails here.
	 */
	private static synchronized SDKManager getInstance() {
		if (sContext == null || sService == null) {
			throw sneakyThrow(new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION));
		}
		if (sInstance == null) {
			sInstance = new SDKManager();
		}
		return sInstance;
	}

	/**
	 * Checks the same precondition as getInstance but declares the checked exception. It also
	 * creates the singleton as a side effect before returning the raw service handle.
	 */
	protected static synchronized ILanriLorSDKService getLanriLorSDKServiceInstance()
			throws LanriLorSDKException {
		if (sContext == null || sService == null) {
			throw new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		} 
	
		if (sInstance == null) {
			sInstance = new SDKManager();
		}

		return sService;

	}

	private SDKManager() {
	}

	/**
	 * Positive codes count as non-errors and make this call a no-op; zero or negative codes are
	 * logged under the LanriLorSDK tag and thrown. Every caller depends on this split: when a code
	 * is positive, the caller's path does not end and continues with its default value.
	 */
	protected static void throwAptLanriLorSDKException(SDKStatusCode errCode) {
		if (errCode.getStatusCode() > 0)
			return;

		Log.e("LanriLorSDK",errCode.getStatusMessage());
		// LanriLorSDKException is thrown without being declared by the callers
		throw sneakyThrow(new LanriLorSDKException(errCode));
	}

	/**
	 * At each call site T is inferred as RuntimeException, so the compiler accepts throwing a
	 * checked LanriLorSDKException that no caller declares; the original exception object is what
	 * propagates. The RuntimeException return type only lets callers write "throw
	 * sneakyThrow(...)" so the compiler sees that path end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Holds the class lock for the whole bind and wait, so init, deinit, getInstance and the other
	 * static synchronized methods block until it finishes. It does nothing when sService is
	 * already set, which is how init(Context, ILanriLorSDKService) avoids a real bind.
	 */
	static synchronized void connect() {
		if (sContext == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT);
		}
		if (sService == null) {
			mLatch = new CountDownLatch(1);
			// Binds by action. When an anchor app is found, the intent is pinned to its package;
			// otherwise only the action is used.
			Intent i = new Intent("com.lanrilor.sdk.ILanriLorSDKService");
			String bindingPackageName = getBindingPackageName();
			if (bindingPackageName != null) {
				i.setPackage(bindingPackageName);
			}
			boolean bindSuccessful = sContext.bindService(i, mConnection,
					Context.BIND_AUTO_CREATE);

			// A false return from bindService means nothing was bound, so there is no connection
			// to wait for.
			if (!bindSuccessful) {
				throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			} else {
				// Waits at most 30 000 ms. The await result is not read: whether the latch was
				// counted down or the time ran out, the latch is cleared and connect returns. Only
				// an interruption or another exception maps to SERVICE_NOT_AVAILABLE.
				try {
					mLatch.await(30000L,
							TimeUnit.MILLISECONDS);
					mLatch = null;
				} catch (Exception e) {
					throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
				}
			}

		}
	}

	// returns the first installed anchor app package, or null if none is installed
	private static String getBindingPackageName() {
		// ANCHOR_APP_PACKAGE_NAMES is read at the same index as ANCHOR_APP_PACKAGES, so the two
		// arrays must line up, and the names array must be at least as long. Order decides the
		// result: if the first package is missing and the second is installed, the second is
		// returned after one NameNotFoundException.
		for (int i = 0; i < LanriLorSDKConstants.ANCHOR_APP_PACKAGES.length; i++) {
			try {
				// Uses sContext, not any context a caller passed in. With no stored context, this
				// lookup throws NullPointerException, which is not caught here.
				if (sContext.getPackageManager().getPackageInfo(LanriLorSDKConstants.ANCHOR_APP_PACKAGES[i], PackageManager.GET_ACTIVITIES) != null) {
					Log.i("LanriLorSDK", LanriLorSDKConstants.ANCHOR_APP_PACKAGE_NAMES[i] + " is installed. Returning "
							+ LanriLorSDKConstants.ANCHOR_APP_PACKAGE_NAMES[i] + " as the Binding Package");
					return LanriLorSDKConstants.ANCHOR_APP_PACKAGES[i];
				}
			} catch (PackageManager.NameNotFoundException e) {
				String message = LanriLorSDKConstants.ANCHOR_APP_PACKAGE_NAMES[i] + " is not installed on device.";
				// The next name is added only when one exists, so the last index never reads past
				// the array.
				if (i != LanriLorSDKConstants.ANCHOR_APP_PACKAGES.length - 1) {
					message = message + " Searching for " + LanriLorSDKConstants.ANCHOR_APP_PACKAGE_NAMES[i + 1] + " now";
				}
				Log.i("LanriLorSDK", message);
			}
		}
		Log.i("LanriLorSDK", "Agent and Workspace, neither is installed. Returning null as the binding Package");
		return null;
	}

	/**
	 * Replaces any earlier context even when a service is already bound, since connect then
	 * returns at once.
	 */
	public static synchronized SDKManager init(Context context) {
		sContext = context;
		connect();

		SDKManager toReturn = getInstance();
		return toReturn;
	}

	/**
	 * deinit clears sService first, which makes connect bind again instead of reusing the old
	 * handle.
	 */
	public static synchronized SDKManager refreshBinding(Context context) {

		deinit();
		return init(context);
	}

	/**
	 * Presetting sService makes connect skip bindService, so the given service is used without a
	 * real bind. This overload is not synchronized itself; the lock is taken inside init(Context).
	 */
	static SDKManager init(Context context, ILanriLorSDKService mockService) {
		sService = mockService;
		try {
			return init(context);
		} catch (Exception e) {
			// init(Context) declares no checked exception, yet connect and getInstance can throw
			// an undeclared LanriLorSDKException. It is wrapped so callers of this overload get an
			// unchecked type. Anything else that reaches here is unchecked and is rethrown
			// unchanged.
			if (e instanceof LanriLorSDKException) {
				throw new RuntimeException(e);
			}
			throw e;
		}
	}

	/**
	 * Unbinds only when both a context and a service are present, and ignores any failure. The
	 * three fields are then cleared in every case and true is returned. Afterwards, connect raises
	 * DEVICE_INIT_WITHOUT_CONTEXT until init runs again.
	 */
	public static synchronized boolean deinit() {
		if (sContext != null && sService != null) {
			try {
				sContext.unbindService(mConnection);
			} catch (Exception e) {
				// do nothing
			}
		}
		sContext = null;
		sService = null;
		sInstance = null;
		return true;
	}

	/**
	 * Static; uses the singleton left by init and never creates one. No instance gives FAIL, SSO
	 * disabled gives SSO_MODE_DISABLED, and a valid session gives SUCCESS. An invalid session or
	 * an unmapped exception falls through to launching the login screen, whose result comes back
	 * under LOGIN_PASSCODE_REQUEST.
	 */
	public static SsoSessionReturnCode validateSSOSession(Activity context) {
		SsoSessionReturnCode returnCode = SsoSessionReturnCode.FAIL;
		
		try {
			if (sInstance == null) {
				Log.i("LanriLorSDK","Instance is NULL. Returning FAIL!");
				return returnCode;	
			}
			
			if (!sInstance.isSSOEnabled()) {
				Log.i("LanriLorSDK","SSO Mode is Diabled. Returning SSO_MODE_DISABLED!!!");
				return SsoSessionReturnCode.SSO_MODE_DISABLED; // break if SSO is not enabled
			}

			if (sInstance.isSSOSessionValid()) { // SSO Session is valid
				Log.i("LanriLorSDK","Session is valid. Returning SUCCESS!!!");
				return SsoSessionReturnCode.SUCCESS;
			} else {
				Log.i("LanriLorSDK","Session is invalid. Showing the App Authentication!!!");
			}

		} catch (Exception e) {
			// Only the two connection failures map to broker codes. Any other SDK error still goes
			// on to the login attempt below.
			if (e instanceof LanriLorSDKException) {
				LanriLorSDKException aex = (LanriLorSDKException) e;
				int errorCode = aex.getErrorCode().getStatusCode();
				Log.e("LanriLorSDK","Caught Exception in validateSSOSession(). Error code : "+errorCode+". Message is "+aex.getMessage());
				if (errorCode == SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.getStatusCode()) {
					return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
				}
				if (errorCode == SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusCode()) {
					return SsoSessionReturnCode.BROKER_APP_NOT_ENROLLED;
				}
			} else {
				Log.e("LanriLorSDK","Caught Exception in validateSSOSession(). Message is "+e.getMessage());
			}
		}
		
		try {

			// The package comes from the lookup through sContext. A null package name, a cleared
			// sContext or a missing package all end in BROKER_APP_NOT_AVAILABLE, either through
			// the handler below or through the null branch.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getBindingPackageName(), PackageManager.GET_ACTIVITIES);
			if(packageInfo != null){
				Intent ssoLoginIntent = new Intent(DISPLAY_SSO_LOGIN_ACTIVITY);
				ssoLoginIntent.putExtra(DIALOG_TYPE, DIALOG_SDK_AUTHENTICATION);
				ssoLoginIntent.putExtra(FROM_SDK, true);
				ssoLoginIntent.putExtra(FROM_PACKAGE, context.getPackageName());
				try{
					// Resolving first means an anchor app without this activity leaves the method
					// at FAIL rather than failing the start. An exception while starting is logged
					// and also ends in FAIL.
					if (context.getPackageManager().resolveActivity(ssoLoginIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
						context.startActivityForResult(ssoLoginIntent, LOGIN_PASSCODE_REQUEST);
						Log.i("LanriLorSDK","Starting SSOLoginActivity. Returning AUTH_IN_PROGRESS!!!");
						return SsoSessionReturnCode.AUTH_IN_PROGRESS;
					}else{
						Log.i("LanriLorSDK","SSOLoginActivity not found. Please check the Anchor App version!!!");
					}
				}catch(Exception e){
					Log.i("LanriLorSDK","Failed to start SSOLoginActivity. Please check the Anchor App version!!!");
				}
			} else {
				Log.i("LanriLorSDK","Anchor app not found. Returning BROKER_APP_NOT_AVAILABLE!!!");
				return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
			}
		} catch (Exception ex) {
			Log.i("LanriLorSDK","Caught exception when trying to launch SSOLoginActivity. Returning BROKER_APP_NOT_AVAILABLE!!!");
			return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
		}

		return returnCode;
	}

	/**
	 * Unlike validateSSOSession, never consults the bound service or the singleton. It only
	 * launches the login activity in credential-check mode with the requested authentication type.
	 * Every path except a successful launch, including an unresolved activity, returns
	 * BROKER_APP_NOT_AVAILABLE.
	 */
	public static SsoSessionReturnCode validateSSOAuthentication(Context context, int authType) {
		SsoSessionReturnCode returnCode = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
		
		try {

			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getBindingPackageName(), PackageManager.GET_ACTIVITIES);
			if(packageInfo != null){
				Intent ssoLoginIntent = new Intent(DISPLAY_SSO_LOGIN_ACTIVITY);
				ssoLoginIntent.putExtra(DIALOG_TYPE, DIALOG_SDK_AUTHENTICATION);
				ssoLoginIntent.putExtra(FROM_SDK, true);
				ssoLoginIntent.putExtra(FROM_PACKAGE, context.getPackageName());
				ssoLoginIntent.putExtra(VALIDATE_CREDENTIALS, true);
				ssoLoginIntent.putExtra(REQUIRED_AUTHENTICATION_TYPE, authType);
				try{
					if (context.getPackageManager().resolveActivity(ssoLoginIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
					    // Only an Activity can receive a result, under
					    // VALIDATE_AUTHENTICATION_REQUEST. Any other context starts the screen
					    // with no result, and an exception from that start is caught below.
					    if(context instanceof Activity){
					        ((Activity)context).startActivityForResult(ssoLoginIntent, VALIDATE_AUTHENTICATION_REQUEST);
					    }else if(context instanceof Context){
					        context.startActivity(ssoLoginIntent);
					    }
						Log.i("LanriLorSDK","Starting SSOLoginActivity. Returning AUTH_IN_PROGRESS!!!");
						return SsoSessionReturnCode.AUTH_IN_PROGRESS;
					}
				}catch(Exception e){
					// falls through to BROKER_APP_NOT_AVAILABLE
				}
			} else {
				Log.i("LanriLorSDK","Anchor app not found. Returning BROKER_APP_NOT_AVAILABLE!!!");
			}
		} catch (Exception ex) {
			Log.i("LanriLorSDK","Caught exception when trying to launch SSOLoginActivity. Returning BROKER_APP_NOT_AVAILABLE!!!");
		}

		Log.i("LanriLorSDK","Reached the end of validateSSOAuthentication. Returning BROKER_APP_NOT_AVAILABLE!!!");
		return returnCode;
	}
	
	/**
	 * Mapping shared by the int-returning boolean calls below. result starts at FAIL; SUCCESS
	 * gives true and FAIL gives false. A code below FAIL goes to throwAptLanriLorSDKException, and
	 * any other code gives false. A remote failure, including a NullPointerException when connect
	 * left sService null, becomes SERVICE_NOT_AVAILABLE. If the code passed is positive, nothing
	 * is thrown and false is returned.
	 */
	public final boolean setPasscode(String newPasscode) {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		// Binds again whenever sService is null, so each public call restores the connection on
		// its own as long as sContext is still set.
		connect();

		try {
			result = sService.setPasscode(newPasscode);

			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}

		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}

		return false;
	}

	/**
	 * Same mapping as setPasscode; no argument is sent.
	 */
	public final boolean resetPasscode() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.resetPasscode();

			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}
		return false;
	}

	/**
	 * The credentials are forwarded unchanged, and the result uses setPasscode's mapping.
	 */
	public final boolean authenticateUser(String username, String password) {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.authenticateUser(username, password);

			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}

		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}
		return false;
	}

	/**
	 * The passcode is checked by the service, and the result uses setPasscode's mapping.
	 */
	public final boolean validatePasscode(String password) {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.validatePasscode(password);

			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}
		return false;
	}

	/**
	 * Called by validateSSOSession on the singleton; any exception thrown from here is what that
	 * method maps to broker return codes.
	 */
	public final boolean isSSOEnabled() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.isSSOEnabled();

			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}

		return false;
	}

	/**
	 * Any value at or above FAIL, FAIL itself included, is returned as is. Only lower codes are
	 * treated as errors.
	 */
	public final int getSSOGracePeriod() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.getSSOGracePeriod();

			if (result >= SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return result;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}
		return result;
	}

	/**
	 * Same range rule as getSSOGracePeriod.
	 */
	public final int getSSORemainingGracePeriod() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.getSSORemainingGracePeriod();

			if (result >= SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return result;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}
		return result;
	}

	/**
	 * Called by validateSSOSession after isSSOEnabled; a true result there ends that method with
	 * SUCCESS.
	 */
	public final boolean isSSOSessionValid() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.isSSOSessionValid();

			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}

		return false;
	}

	/**
	 * Same mapping as setPasscode.
	 */
	public final boolean createSSOSession() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.createSSOSession();

			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}

		return false;
	}

	/**
	 * A null name from the service is reported as UNEXPECTED_EXCEPTION instead of being returned.
	 */
	public final String getServerName() {
		String result = null;
		connect();
		try {
			result = sService.getServerName();
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		return result;
	}
	/**
	 * Same mapping as setPasscode; the three device-state checks below follow it too.
	 */
	public final boolean isCompliant() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.isCompliant();

			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}

		return false;
	}

	public final boolean isCompromised() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.isCompromised();

			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}

		return false;
	}

	public final boolean isEnterprise() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.isEnterprise();

			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}

		return false;
	}

	public final boolean isEnrolled() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.isEnrolled();

			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}

		return false;
	}
	
	/**
	 * All four enrollment values are forwarded unchanged, and the result uses setPasscode's
	 * mapping.
	 */
	public final boolean autoEnroll(String serverUrl, String gid, String username, String password) {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
		
		connect();
		
		try {
			result = sService.autoEnroll(serverUrl, gid, username, password);
			
			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}

		return false;
	}
	
	public final boolean autoUnenroll() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
		
		connect();
		
		try {
			result = sService.autoUnenroll();
			
			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}

		return false;
	}
	
	/**
	 * Makes no remote call. After connect, it only checks sVersion and treats any value at or
	 * below FAIL's code as unexpected.
	 */
	public final int getAPIVersion() {
		connect();
		if (sVersion <= SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		return sVersion;

	}

	/**
	 * Builds a PKCS12 KeyStore from the certificate bytes and password that the service returns.
	 * Any failure is reported as SERVICE_NOT_AVAILABLE: the remote call, a null definition or
	 * password, or a load that rejects the password.
	 */
	public final KeyStore getAuthCertificate(String certificateType) {
		connect();
		KeyStore keyStore = null;
		try {
			keyStore = KeyStore.getInstance("PKCS12");
			CertificateDefinition authCertificate = sService.getAuthCertificate(certificateType);
			byte[] certificateData = authCertificate.getCertificateBytes();
			keyStore.load(new ByteArrayInputStream(certificateData), authCertificate.getPassword().toCharArray());
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		return keyStore;
	}

	/**
	 * Sends type.getValue(). A null type throws NullPointerException inside the try and is
	 * reported as SERVICE_NOT_AVAILABLE. A null token from the service is returned unchanged.
	 */
	public final String getSessionToken(ProxyType type) {
		connect();
		String toRet = null;
		try {
			toRet = sService.getSessionToken(type.getValue());
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		return toRet;
	}
	/**
	 * Returns the service's int unchanged, or -1 if the call failed and nothing was thrown.
	 */
	public final int setF5SessionToken(ProxyType type, String token) {
		connect();
		int toRet = -1;
		try {
			toRet = sService.setSessionToken(type.getValue(),token);
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		return toRet;
	}
	/**
	 * Failures here are reported as UNEXPECTED_EXCEPTION rather than SERVICE_NOT_AVAILABLE, and
	 * the default is an empty string rather than null.
	 */
	public final String getKerberosToken(String serverPrincipalName) {
		connect();
		String toRet = "";
		try {
			toRet = sService.getKrbToken(serverPrincipalName);
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		return toRet;
	}
	/**
	 * The value is a long but is compared with FAIL's int code. A lower value is narrowed with an
	 * int cast to look up its status; for example, -3L becomes -3.
	 */
	public final long getDeviceLastCheckinTime() {
		long result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		connect();

		try {
			result = sService.getDeviceLastCheckinTime();
			
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf((int) result));
		}
		return result;
	}

	/**
	 * Any value at or above FAIL is returned as the type; only lower codes throw.
	 */
	public final int getAuthenticationType() {
		
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
		
		connect();
		
		try {
			result = sService.getAuthenticationType();
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}
		
		return result;
	}
	
	/**
	 * Only a failing remote call is reported; there is no result to check. The reset and reboot
	 * requests below behave the same way.
	 */
	public final void requestEnterpriseWipe() {
		connect();
		try {
			 sService.requestEnterpriseWipe();
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
	}

	public final void requestFactoryReset() {
		connect();
		try {
			 sService.requestFactoryReset();
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
	}
	
	public final void requestEnterpriseReset() {
		connect();
		try {
			 sService.requestEnterpriseReset();
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
	}
	
	public final void rebootDevice(){
		connect();
		try {
			sService.rebootDevice();
			
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
	}
	
	/**
	 * Returns the service's boolean directly, with no status-code mapping. It gives false if the
	 * call failed and nothing was thrown.
	 */
	public final boolean hasAPIPermission() {
		connect();
		boolean toRet = false;
		try{
			toRet = sService.hasAPIPermission();
		}catch(Exception ex){
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			
		}
		return toRet;
		
	}

	/**
	 * A null result from the service becomes UNEXPECTED_EXCEPTION; getGroupId and
	 * getCustomSettings below do the same.
	 */
	public final String getDeviceUid() {
		connect();

		String id = null;

		try {
			id = sService.getDeviceUid();
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		
		if (id == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		return id;
	}
	
	/**
	 * Same mapping as setPasscode, applied to the service's isAllowedSSID.
	 */
	public final boolean isAllowedWiFiSSID() {
		connect();

		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

		try {
			result = sService.isAllowedSSID();

			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}

		return false;
	}
	
	public final String getGroupId(){
		
		connect();
		
		String groupId = null;
		
		try {
			groupId = sService.getGroupId();
		}catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		
		if (groupId == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		
		return groupId;
		
	}
	
	public final String getCustomSettings(){
		connect();
		String customSetting = null;
		
		try {
			customSetting = sService.getCustomSettings();
		}catch(Exception ex){
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		
		if (customSetting == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		
		return customSetting;
	}
	
	/**
	 * Requires API version 2 or higher, checked before any remote call. The service's result is
	 * returned without status mapping. Error is caught as well as Exception, so an Error from the
	 * call is reported the same way.
	 */
	public final int checkInDevice() {
		connect();
		if (sVersion < 2) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		int result;
		try {
			result = sService.checkInDevice();
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
			// The compiler cannot see that throwAptLanriLorSDKException ends the path, so result
			// needs a value here to be definitely assigned. The second call and the -100 are only
			// reached when the first code is positive, since both calls return without throwing
			// only for positive codes.
			result = -100;
		} catch (Error rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
			result = -100;
		}
		return result;
	}

	/**
	 * Requires API version 2. The service's JSON reply is parsed by Gson into CheckoutResponse. A
	 * parse exception is caught together with remote failures as SERVICE_NOT_AVAILABLE.
	 * acceptCheckoutEULA and getSharedDeviceStatus follow the same steps.
	 */
	public final CheckoutResponse checkOutDevice(String macAddress, String eulaId, String eulaPayload) {
		connect();
		if (sVersion < 2) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		CheckoutResponse result = null;
		String resultJson = null;
		try {
			resultJson = sService.checkOutDevice(macAddress, eulaId, eulaPayload);
			if (resultJson != null) {
				result = new Gson().fromJson(resultJson, CheckoutResponse.class);
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		} catch (Error rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}

		// A null reply leaves result null as well, so either null means there is no usable
		// response, and both give UNEXPECTED_EXCEPTION.
		if (result == null || resultJson == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		return result;
	}

	public final CheckoutResponse acceptCheckoutEULA(String eulaId, boolean accepted) {
		connect();
		if (sVersion < 2) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		CheckoutResponse result = null;
		String resultJson = null;
		try {
			resultJson = sService.acceptCheckoutEULA(eulaId, accepted);
			if (resultJson != null) {
				result = new Gson().fromJson(resultJson, CheckoutResponse.class);
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		} catch (Error rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}

		if (result == null || resultJson == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		return result;
	}

	public final SharedDeviceStatus getSharedDeviceStatus() {
		connect();
		if (sVersion < 2) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		SharedDeviceStatus result = null;
		String resultJson = null;
		try {
			resultJson = sService.getSharedDeviceStatus();
			if (resultJson != null) {
				result = new Gson().fromJson(resultJson, SharedDeviceStatus.class);
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		} catch (Error rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}

		if (result == null || resultJson == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		return result;
	}
	
	/**
	 * Same mapping as setPasscode. The two DND methods below do likewise; isDNDStatusSet reads the
	 * service's getDNDStatus.
	 */
	public final boolean isDNDEnabled() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
		 
		connect();
	 
		try {
			result = sService.isDNDEnabled();
	 
			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}
	 
		return false;
	}
	
	public final boolean isDNDStatusSet() {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
		 
		connect();
	 
		try {
			result = sService.getDNDStatus();
	 
			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}
	 
		return false;
	}
	
	public final boolean setDNDStatus(boolean DNDStatus) {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
		 
		connect();
	 
		try {
			result = sService.setDNDStatus(DNDStatus);
	 
			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			} else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}
	 
		return false;
	}
	
	/**
	 * Parsing is skipped for null JSON, and either a null reply or a null parse result becomes
	 * UNEXPECTED_EXCEPTION. The restriction and authentication getters below have the same shape.
	 */
	public final ApplicationProfile getApplicationProfile() {
		ApplicationProfile receivedApplicationProfile = null;
		connect();
		String jsonApplicationProfile = null;
		try {
			jsonApplicationProfile = sService.getApplicationProfile();
			if (jsonApplicationProfile != null) {
			    receivedApplicationProfile = new Gson().fromJson(jsonApplicationProfile, ApplicationProfile.class);
			}
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		} 
		
		if (receivedApplicationProfile == null || jsonApplicationProfile == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		
		return receivedApplicationProfile;
	}
	
	public final RestrictionPolicy getRestrictionPolicy() {
		RestrictionPolicy receivedRestrictionPolicy = null;
		connect();
		String jsonRestrictionPolicy = null;
		try {
			jsonRestrictionPolicy = sService.getRestrictionPolicy();
			if (jsonRestrictionPolicy != null) {
			    receivedRestrictionPolicy = new Gson().fromJson(jsonRestrictionPolicy, RestrictionPolicy.class);
			}
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		} 
		if (receivedRestrictionPolicy == null || jsonRestrictionPolicy == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		
		return receivedRestrictionPolicy;
	}
	
	public final IntegratedAuthenticationProfile getIntegratedAuthenticationProfile() {
		IntegratedAuthenticationProfile receivedIntegratedAuthenticationProfile = null;
		connect();
		String jsonIntegratedAuthenticationProfile = null;
		try {
			jsonIntegratedAuthenticationProfile = sService.getIntegratedAuthenticationProfile();
			if (jsonIntegratedAuthenticationProfile != null) {
				receivedIntegratedAuthenticationProfile = new Gson().fromJson(jsonIntegratedAuthenticationProfile, IntegratedAuthenticationProfile.class);
			}
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		} 
		
		if (receivedIntegratedAuthenticationProfile == null || jsonIntegratedAuthenticationProfile == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		
		return receivedIntegratedAuthenticationProfile;
	}
	
	/**
	 * Parses without checking the reply first. Gson returns null for null input, so a null reply
	 * still ends in UNEXPECTED_EXCEPTION at the check below.
	 */
	public final PasscodePolicy getPasscodePolicy() {
		PasscodePolicy receivedPasscodePolicy = null;
		connect();
		try {
			String jsonPasscodePolicy = sService.getPasscodePolicy();
			receivedPasscodePolicy = new Gson().fromJson(jsonPasscodePolicy, PasscodePolicy.class);
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		} 
		
		if (receivedPasscodePolicy == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		
		return receivedPasscodePolicy;
	}
	
	public final LoggingProfile getLoggingSettings() {
		LoggingProfile receivedLoggingProfile = null;
		connect();
		String jsonLoggingProfile = null;
		try {
			jsonLoggingProfile = sService.getAnchorAppStatus();
			if (jsonLoggingProfile != null) {
			    receivedLoggingProfile = new Gson().fromJson(jsonLoggingProfile, LoggingProfile.class);
			}
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		
		if (receivedLoggingProfile == null || jsonLoggingProfile == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		
		return receivedLoggingProfile; 
	}
	
	public final AnchorAppStatus getAnchorAppStatus() {
		AnchorAppStatus receivedAnchorAppStatus = null;
		connect();
		String jsonAnchorAppStatus = null;
		try {
			jsonAnchorAppStatus = sService.getAnchorAppStatus();
			if (jsonAnchorAppStatus != null) {
			    receivedAnchorAppStatus = new Gson().fromJson(jsonAnchorAppStatus, AnchorAppStatus.class);
			}
		} catch (Exception ex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		
		if (receivedAnchorAppStatus == null || jsonAnchorAppStatus == null) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
		}
		
		return receivedAnchorAppStatus; 
	}
	
    /**
     * A version of exactly 0.0 is treated as missing and reported as UNEXPECTED_EXCEPTION. It is
     * also the value left when the call failed and nothing was thrown.
     */
    public final float getConsoleVersion() {
        connect();
        float consoleVersion = 0.0f;
        try {
            consoleVersion = sService.getConsoleVersion();
        } catch (Exception ex) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (consoleVersion == 0.0f) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }

        return consoleVersion;
    }
 
    // sends the analytics event queue to the service as JSON
    public final boolean reportAnalytics(AnalyticsEventQueue analyticEventQueue) {
    	int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
    	connect();
    	try {
    		// Serializing inside the try means a Gson failure is reported as
    		// SERVICE_NOT_AVAILABLE, the same as a remote failure. The status mapping then follows
    		// setPasscode.
    		String analyticsEventJSON = new Gson().toJson(analyticEventQueue);
            result = sService.reportAnalytics(analyticsEventJSON);
            if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
    	} catch (Exception ex) {   	   		
    	    throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
 
        }
    	if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
        }

        return false;
    }
     
    /**
     * Returns the raw JSON, or null, with no check. The two list methods below also pass the
     * service's result through unchecked.
     */
    public final String getProfileJSONbyUUID(String uuid) {
    	String profileJson = null;
    	connect();
    	try {
    		profileJson = sService.getProfileGroupJSONByUUID(uuid);
    	} catch (Exception ex) {
    		throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    	}
    	return profileJson;
    }
    
    public final List getAllProfileGroups() {
    	List profileGroups = null;
    	connect();
    	try {
    		profileGroups = sService.getAllProfiles();
    	} catch (Exception ex) { 
    		throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    	}
    	return profileGroups;
    }
    
    public final List getProfileJSONByType(String type) {
        List profileJson = null;
        connect();
        try {
                profileJson = sService.getProfileGroupJSONByType(type);
        } catch (Exception ex) {
                throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return profileJson;
    }
    
    /**
     * Returns the service's boolean unchanged; registerProfileListener below does the same.
     */
    public final boolean removeProfileGroup(String uuid) {
    	boolean wasRemoved = false;
    	connect();
    	try {
    		wasRemoved = sService.removeProfile(uuid);
    	} catch (Exception ex) {
    		throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    	}
    	return wasRemoved;
    }
    
    public final boolean registerProfileListener(String type) {
    	boolean wasRegistered = false;
    	connect();
    	try {
    		wasRegistered = sService.registerProfileListener(type);
    	} catch (Exception ex) {
    		throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    	}
    	return wasRegistered;
    }
    
    /**
     * Binds first, even though the returned object comes from SecureAppInfo.getInstance() and not
     * from the service.
     */
    public final SecureAppInfo getSecureAppInfo() {
    	connect();
        return SecureAppInfo.getInstance();
    }

    /**
     * Same mapping as setPasscode.
     */
    public final boolean reportApplicationProfile(String appBundleId, boolean onlyReportLatest) {
		int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
		connect();
		try {
			result = sService.reportApplicationProfile(appBundleId, onlyReportLatest);
			if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				return true;
			}
			else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
				return false;
			}
		} catch (Exception rex) {
			throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
		}
		if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
			throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
		}
		return false;
	}
    
    public final boolean isSSOActivated(){
    	return false;
    }
    
    public final boolean setSSOActivated(boolean activated){
    	return false;
    }
    
    /**
     * Sends an empty string when LoggingUtility has no instance. Failures here are reported as
     * UNEXPECTED_EXCEPTION rather than SERVICE_NOT_AVAILABLE, and the log line labels every
     * non-success code FAIL.
     */
    public final boolean sendAppDataForDiagnosticLog(){
        int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        connect();
        String applicationInfoData = "";
        try {
            Log.i("LanriLorSDK","Fetching the application data for diagnostic logs");
            if(LoggingUtility.getInstance() != null){
                applicationInfoData = LoggingUtility.getInstance().appDataForDiagnosticLogs();
            }
            result = sService.sendAppDataForDiagnosticLog(applicationInfoData);
            Log.i("LanriLorSDK","Result of sending the application data logs to anchor app : "+(result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode() ? "SUCCESS!!!" : "FAIL!!"));
            if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            }
            else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception rex) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
        }
        return false;
    }
    
    /**
     * Timed logging is turned off once the logs are fetched, before the upload and whatever its
     * outcome. The descriptor is closed in finally after the service call, even when the catch
     * block throws, and any failure to close is ignored.
     */
    public final boolean uploadApplicationLogs(){
        int result = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        connect();
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            Log.i("LanriLorSDK","Fetching the application logs");
            parcelFileDescriptor = AWLog.getApplicationLogs();
            if(AWLog.isTimedLogging()){
                AWLog.setTimedLogging(false);
            }            
            result = sService.uploadApplicationLogs(parcelFileDescriptor);
            
            Log.i("LanriLorSDK","Result of uploading the application logs to anchor app : "+(result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode() ? "SUCCESS!!!" : "FAIL!!"));
            if (result == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            }
            else if (result == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception rex) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
        }
        if (result < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(result));
        }
        return false;
    }
}
