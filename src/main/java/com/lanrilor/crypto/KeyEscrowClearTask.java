package com.lanrilor.crypto;

import android.content.SharedPreferences;

/**
 * Task that resets the key escrow flag of a previous store instance.
 *
 */
final class KeyEscrowClearTask implements Runnable
{
    final SecureStringStore store;
    
    KeyEscrowClearTask(SecureStringStore instance)
    {
        this.store = instance;
    }
    
    /**
     * Writes keyIsEscrowed = false into the earlier store's preferences, off the caller's thread.
     */
    @Override
    public final void run()
    {
        store.hasKey();
        SharedPreferences.Editor edit = store.prefs.edit();
        edit.putBoolean("keyIsEscrowed", false);
        edit.commit();
    }

}
