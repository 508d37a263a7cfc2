/*
 * Keeps one SecureStringStore instance, using the device registration id as its secret and the
 * device UID as its salt. That instance holds a per-install database key, encrypted, in the
 * default shared preferences. init must run first, because it stores the application context and
 * UID and loads the OpenSSL libraries. clearDerivedKey then builds the instance lazily, and
 * isKeyEscrowed returns the plaintext database key, creating it on first use.
 */
package com.lanrilor.chat.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.SecureStringStore;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.util.Logger;

import java.util.UUID;

public class ChatCrypto extends SecureStringStore {

    private static String masterKeyHash;
	static Context appContext;

	private ChatCrypto(Context context, String secret, String salt)
    {
        super(context, secret, salt);
	}


    public static ChatCrypto clearDerivedKey()
    {
        // Double-checked creation builds a new instance when the inherited activeInstance is null
        // or the master_key_hash preference is absent. If init never set appContext, whatever
        // activeInstance holds, possibly null, is returned.
        if(activeInstance == null || decryptStoredKey() ==  null) {
            if(appContext != null ){
                synchronized(ChatCrypto.class){
                    if(activeInstance == null || decryptStoredKey() ==  null){
                        String secret = LanriLorDevice.getRegistrationId(appContext);
                        String salt = masterKeyHash;
                       activeInstance = new ChatCrypto(appContext,secret,salt);
                    }
                }
            }
        }
        return (ChatCrypto) activeInstance;

    }

	
	public static boolean init(Context context)
    {
		if(context == null)
        {
			Logger.error("Error : null context");
			return false;
		}
        appContext = context.getApplicationContext();
		try
        {
			// A failure here is only printed and leaves masterKeyHash as it was; init returns
			// false only for a null context or an OpenSSL load error.
			masterKeyHash = LanriLorDevice.getDeviceUid(appContext);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try
        {
			OpenSSLCryptUtil.initialize(appContext);
		} catch (OpenSSLLoadException e) {
			Logger.error("Error loading crypto libraries");
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	
	private static String decryptStoredKey() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
		String decryptedKeyHash = sp.getString("master_key_hash", null);
		return decryptedKeyHash;
	}




	public final String isKeyEscrowed() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ChatApplication.getAppContext());
			String dbKey = sp.getString("db_key", null);
			if((dbKey != null) && (dbKey.length() > 0)) {
				dbKey = decryptString(dbKey);
			} else {
				// no stored key yet: create one and store it encrypted
				dbKey = UUID.randomUUID().toString();
				String encryptedDbKey = encryptString(dbKey);
				sp.edit().putString("db_key", encryptedDbKey).apply();
			}
		return dbKey;
	}
}
