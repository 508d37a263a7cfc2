/*
 * Derives a hashed device UID and a registration ID, caching the UID in memory and keeping both
 * under preference keys, and exposes native device checks. getDeviceUid tries, in order, the
 * memory cache, the stored "deviceUID", the telephony device ID, ANDROID_ID, the system serial and
 * then the model name. getRegistrationId feeds that UID to the native salt, so it depends on
 * getDeviceUid and on the library loaded below.
 */
package com.lanrilor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.lanrilor.util.Logger;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class LanriLorDevice {

	static {
		// Runs once at class initialization; if the library cannot be loaded, initializing this
		// class fails and no method here is usable.
		System.loadLibrary("coredevice");
	}

	public static native int start(Context context);

	private static native int getDeviceState();

	public static native String getString(Context context, String name);

	public static native String[] getValues(String name);

	public static native String[] getValues2(Context context, String name);

	public static native String getSeedValue(String src);

	public static native String getDeviceSalt(String deviceUID);

	public static native int isAppAllowed(PackageManager packageManager,
			String appName, boolean unInstall);

	/**
	 * Calls the hidden static SystemProperties.get through reflection, passing the Class object as
	 * receiver, which a static invoke ignores; any failure, a null result or "unknown" in any
	 * letter case yields "", never null.
	 */
	private static String readSerialNumber() {
		String res = "";
		try {
			Class systemProperties;
			systemProperties = Class.forName("android.os.SystemProperties");
			Method method = systemProperties.getMethod("get", new Class[] { String.class });
			Object parameter = new String("ro.serialno");
			res = (String) method.invoke(systemProperties, new Object[] { parameter });
		} catch (Exception e) {}
		if(res == null || res.toLowerCase().equals("unknown"))
		{
			res = "";
		}
		return res;
	}
	
	/**
	 * Shared by all callers in the process; once set, it short-circuits every later getDeviceUid
	 * call.
	 */
	private static String cachedUid = null;
	public static String getDeviceUid(Context context) {
		if(cachedUid != null && cachedUid.length() > 0)
		{
			return cachedUid;
		}
	    //try to load from shared prefs
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String string = settings.getString("deviceUID", "");
		if (string.length() > 0) {
			cachedUid = string;
			return cachedUid;
		}
		//try to read the IMEI and md5it
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		string = "";
		if (manager != null){
			string = manager.getDeviceId();
		}
		// A null or "0" device ID counts as missing and sends the lookup on to ANDROID_ID.
		if((string != null && string.equals("0")) || string == null)
			string = "";
        if(string == null || string.length() == 0)
		{
        	//try to read the android id and md5it
        	string =  android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);  
        	if(string == null || string.length() == 0)
        	{
        		//try to read serial number using reflection and md5 it
        		string=readSerialNumber();
        	}
        	if(string == null || string.length() == 0)
        	{
        		string = "uid:" + android.os.Build.MODEL;
        	}
		}
        //md5 the identifier
		string = md5Hex(string);
		//set in-memory value
		cachedUid = string;
        //persist string
		try
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context); 
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("deviceUID",cachedUid); 
			// If persisting fails, the value is still cached and returned, so this process stays
			// consistent, but a later process derives it again.
			editor.commit();
		}catch(Exception ee)
		{
			Logger.error("Unable to persist device UID.", ee);
		}
		return cachedUid;
	}

	/**
	 * String Hex represent of the MD5; returns the input unchanged if hashing fails.
	 */
	private static String md5Hex(String string) {
		String res=string;
		if (string == null || string.length() == 0)
			return "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(string.getBytes());
			
			byte[] bits = digest.digest();
            StringBuilder hexString = new StringBuilder(32);
            for (int i = 0; i < bits.length; i++) {
                // Each of the 16 digest bytes becomes two lowercase hex digits, 32 in all; byte
                // 0x0a gives "a" from toHexString, so a '0' is prepended to make "0a".
                String hex = Integer.toHexString(0xFF & bits[i]);
                if (hex.length() < 2) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			Logger.error("Unable to format UID.", e);
		} catch(Exception e2) {
			Logger.error("Unable format UID.", e2);
		}
		return res;
	}
	
	/**
	 * The random part is created once and stored hashed under "RID851834"; each call hashes it
	 * together with the native salt for the device UID, so the result stays the same while both
	 * stay the same, and any exception returns "".
	 */
	public static String getRegistrationId(Context context)
	{
		String regId="";
		try
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context); 
			String rid = pref.getString("RID851834", "");
			if(rid == null || rid.length() == 0)
			{
				SharedPreferences.Editor editor = pref.edit();
				rid = UUID.randomUUID().toString();
				if (rid == null)
					rid = null;
				else
					rid = md5Hex(rid);
				editor.putString("RID851834", rid); 
				editor.commit();
			}
			//salt & hash with device ID
			String temp = rid + getDeviceSalt(getDeviceUid(context));
			regId = md5Hex(temp);
		} catch(Exception e){}
		return regId;
	}

}
