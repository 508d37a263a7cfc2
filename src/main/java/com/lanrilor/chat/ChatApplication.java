/*
 * Keeps process-wide state for the app: static references to itself and its context, a user agent
 * built when the base context attaches, a lazily created SDKManager, and a cached device id.
 * registerSecureApp and syncSecureAppInfo both create the SDKManager on first use and copy data
 * from it into AppPreferences. checkEnrollment relies on that manager to decide whether to show
 * the enrollment failure on the UI thread. onCreate enables StrictMode logging and starts message
 * watching and logging. The class also builds LRU caches whose sizes in kilobytes are taken from
 * the heap limit.
 */
package com.lanrilor.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.util.LruCache;

import com.lanrilor.chat.ui.BitmapAndLink;
import com.lanrilor.chat.ui.notification.NotificationController;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SecureAppInfo;
import com.lanrilor.sdk.SsoSessionReturnCode;
import com.lanrilor.sdk.logger.AWLog;
import com.lanrilor.util.Logger;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class ChatApplication extends Application {

    /**
     * Assigned in the constructor; isActive dereferences it, so it must not be called before the
     * Application object exists.
     */
    private static ChatApplication instance;
    private static Context appContext;
    private static SDKManager sdkManager;
    private static String userAgent;
    private static String deviceId;
    /**
     * Starts true; setActive and setInactive switch it, and isActive reads it.
     */
    private boolean active = true;

    public ChatApplication(){
        // These static fields let other classes reach the app and its context without being passed
        // a Context.
        instance = this;
        appContext = this;
        Logger.setTag("LanriLorChat");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Built as app name, versionName, Android and the release, joined by slashes; any
            // exception falls back to "Android/" plus the release.
            userAgent = getString(R.string.app_name) + "/" + getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName + "/Android/" + Build.VERSION.RELEASE;
        } catch (PackageManager.NameNotFoundException e) {
            userAgent = "Android/" + Build.VERSION.RELEASE;
        } catch (Exception e) {
            userAgent = "Android/" + Build.VERSION.RELEASE;
        }
    }

    /**
     * SDKManager is initialised once and reused. If init throws, sdkManager stays null and the
     * next call retries. The auth token is stored only when registration succeeds. Returns false
     * on LanriLorSDKException.
     */
    public static boolean registerSecureApp(boolean force) {
        boolean result = true;
        try {
            if (sdkManager == null) {
                sdkManager = SDKManager.init(appContext);
            }
            // Any exception other than LanriLorSDKException propagates to the caller instead of
            // returning false.
            String authToken = sdkManager.getSecureAppInfo().register(LanriLorDevice.getDeviceUid(appContext), force);
            AppPreferences.setAuthToken(authToken);
            Logger.debug("SdkBinderTask: Binding with SDK succeeded.");
        } catch (LanriLorSDKException e) {
            Logger.e(String.format("LanriLorSDK: Error while binding to AWSDK service : %s. FAIL.", e.getMessage()));
            result = false;
        }
        return result;
    }

    public static ChatApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static SDKManager getSdkManager() {
        return sdkManager;
    }

    /**
     * Copies the enrollment username, password and user id from the SDK into AppPreferences, and
     * returns false on LanriLorSDKException.
     */
    public static boolean syncSecureAppInfo() {
        boolean isSync = true;
        try {
            if (sdkManager == null) {
                sdkManager = SDKManager.init(appContext);
            }
            SecureAppInfo secureAppInfo = sdkManager.getSecureAppInfo();
            AppPreferences.setUsername(secureAppInfo.getEnrollmentUsername());
            AppPreferences.setPassword(secureAppInfo.getEnrollmentPassword());
            AppPreferences.setMdmUserId(secureAppInfo.getUserID());
        } catch (LanriLorSDKException e) {
            Logger.e(String.format("LanriLorSDK: Error while binding to AWSDK service : %s. FAIL.",
                    e.getMessage()));
            isSync = false;
        }
        return isSync;
    }

    /**
     * The next registerSecureApp or syncSecureAppInfo call then runs SDKManager.init again.
     */
    public static void resetSdkManager() {
        sdkManager = null;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void checkEnrollment(Activity activity) {
        // The return value is ignored; if sdkManager is still null afterwards, the code treats it
        // as BROKER_APP_NOT_AVAILABLE.
        registerSecureApp(false);

        SsoSessionReturnCode returnCode = sdkManager == null ?
                SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE :
                SDKManager.validateSSOSession(activity);
        // Only BROKER_APP_NOT_ENROLLED shows the failure; it goes through runOnUiThread, so this
        // method may be called from any thread.
        if (returnCode == SsoSessionReturnCode.BROKER_APP_NOT_ENROLLED) {
            activity.runOnUiThread(new EnrollmentCheckRunnable(activity));
        }
    }

    public static boolean isActive() {
        return instance.active;
    }

    public final void setActive() {
        active = true;
    }

    public final void setInactive() {
        active = false;
    }

    public static String getDeviceUid() {
        // Fetched once per process and then cached; appContext must already be set.
        if (deviceId == null) {
            deviceId = LanriLorDevice.getDeviceUid(appContext);
        }

        return deviceId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both policies use penaltyLog, so violations are logged rather than stopping the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().
                detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().
                detectLeakedClosableObjects().penaltyLog().build());
        NotificationController.getInstance(appContext).watchForMessages(true);
        AWLog.getInstance(this).startLogging();

    }

    public static void cancelNotificationsAsync() {
        // Starts a new thread on each call, so the caller does not wait for the cancellation.
        new Thread(new CancelNewMessageRunnable()).start();
    }

    public static LruCache createMemoryCache() {
        // maxMemory is in bytes, so this gives KB and then 1/32 of it. For example, 256 MB gives
        // 262144 KB and a size of 8192. sizeOf counts each bitmap in KB.
        int memCacheSize = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = memCacheSize / 32;
        return new BitmapSizeCache(cacheSize);
    }

    /**
     * Same sizing as createMemoryCache; each call returns a new, separate cache.
     */
    public static LruCache createBitmapCache() {
        int memCacheSize = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = memCacheSize / 32;
        return new BitmapSizeCache(cacheSize);
    }

    /** Sizes each entry, a bitmap or a BitmapAndLink, by its bitmap in KB. */
    static class BitmapSizeCache extends LruCache<Object, Object> {
        BitmapSizeCache(int maxSizeKb) {
            super(maxSizeKb);
        }

        @Override
        protected int sizeOf(Object key, Object value) {
            // Values that are not bitmaps, and a BitmapAndLink whose bitmap is null, count as 1
            // KB.
            Bitmap bitmap = value instanceof BitmapAndLink ? ((BitmapAndLink) value).bitmap
                    : value instanceof Bitmap ? (Bitmap) value : null;
            // max with 1 keeps small bitmaps from sizing to 0; e.g. a 100 x 100 ARGB_8888 bitmap
            // is 40000 bytes, which gives 39.
            return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
        }
    }

    static {
        // Runs when the class loads, before any instance exists, so the spongycastle provider is
        // registered for JCA lookups from then on.
        Security.addProvider(new BouncyCastleProvider());
    }
}
