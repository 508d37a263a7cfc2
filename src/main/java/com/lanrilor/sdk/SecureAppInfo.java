/*
 * Lazily created singleton whose methods forward each call to the ILanriLorSDKService binder from
 * SDKManager and check the reply string. All four methods follow one pattern: a remote exception
 * hands SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE to SDKManager.throwAptLanriLorSDKException, a null
 * reply hands over SDK_RES_UNEXPECTED_EXCEPTION, and a reply equal to the not-enrolled status
 * message hands over SDK_RES_DEVICE_NOT_ENROLLED. With no binder available, each method returns
 * null without calling the service.
 */
package com.lanrilor.sdk;

/**
 * Returns information associated with logged in LanriLor account <br>
 * (Returned only if the app is enrolled in LanriLor)
 * 
 */
public final class SecureAppInfo {

	private static SecureAppInfo sInstance = null;

	private SecureAppInfo() {
	};

	/**
	 * Synchronized so that concurrent first calls create one instance; protected on a final class,
	 * so in effect callable only from within com.lanrilor.sdk.
	 */
	protected static synchronized SecureAppInfo getInstance() {
		if (sInstance == null) {
			sInstance = new SecureAppInfo();
		}
		return sInstance;
	}

	/**
	 * Returns the Enrollment Password
	 * 
	 * @return Enrollment Password
	 * @throws LanriLorSDKException.
	 */
	public final String getEnrollmentPassword() throws LanriLorSDKException {
		String returnVal = null;
		// Null when SDKManager holds no service proxy, in which case every check below is skipped
		// and null is returned.
		ILanriLorSDKService binder = SDKManager.getLanriLorSDKServiceInstance();
		if (binder != null) {
			try {
				returnVal = binder.getEnrollmentPassword(null);
			} catch (Exception e) {
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			}
			if (returnVal == null) {
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
			} else {
				// The service reports a device that is not enrolled through the reply text itself,
				// so a reply matching that status message, in any letter case, is mapped to the
				// status instead of being returned as a password.
				if (returnVal.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())) {
					SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
				}
			}
		}
		return returnVal;
	}

	/**
	 * Returns the Enrollment username
	 * 
	 * @return Enrollment username.
	 * @throws LanriLorSDKException.
	 */
	public final String getEnrollmentUsername() throws LanriLorSDKException {
		String returnVal = null;
		// Same lookup, catch and reply checks as getEnrollmentPassword, against the service's
		// username call.
		ILanriLorSDKService binder = SDKManager.getLanriLorSDKServiceInstance();
		if (binder != null) {
			try {
				returnVal = binder.getEnrollmentUsername(null);
			} catch (Exception e) {
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			}
			if (returnVal == null) {
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
			} else {
				// A username equal to the not-enrolled message, ignoring case, is treated as that
				// status.
				if (returnVal.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())) {
					SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
				}
			}
		}
		return returnVal;
	}

	/**
	 * Returns the id of the LanriLor user logged in
	 * 
	 * @return User Id.
	 * @throws LanriLorSDKException.
	 */
	public final String getUserID() throws LanriLorSDKException {
		String returnVal = null;
		// Same flow again for the user id.
		ILanriLorSDKService binder = SDKManager.getLanriLorSDKServiceInstance();
		if (binder != null) {
			try {
				returnVal = binder.getUserId(null);
			} catch (Exception e) {
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			}
			if (returnVal == null) {
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
			} else {
				if (returnVal.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())) {
					SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
				}
			}
		}
		return returnVal;
	}

	/**
	 * Register user with the LanriLor service
	 * 
	 * @param username
	 * @return Registered string
	 * @throws LanriLorSDKException.
	 */
	public final String register(String username, boolean bUpdateSilently) throws LanriLorSDKException {
		String returnVal = null;
		ILanriLorSDKService binder = SDKManager.getLanriLorSDKServiceInstance();
		if (binder != null) {
			try {
				// Username and bUpdateSilently are forwarded unchanged; the reply gets the same
				// null and not-enrolled checks as the getters.
				returnVal = binder.register(null, username, bUpdateSilently);
			} catch (Exception e) {
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			}
			if (returnVal == null) {
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
			} else {
				if (returnVal.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())) {
					SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
				}
			}
		}
		return returnVal;
	}
}
