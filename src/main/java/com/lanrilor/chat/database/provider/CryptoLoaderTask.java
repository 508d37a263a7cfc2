/*
 * Runs ChatCrypto.init with the application context on the thread ChatProvider.onCreate starts,
 * naming that thread and logging, not rethrowing, any exception from init.
 */
package com.lanrilor.chat.database.provider;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.crypto.ChatCrypto;
import com.lanrilor.util.Logger;

final class CryptoLoaderTask implements Runnable {
	final ChatProvider provider;

	CryptoLoaderTask(ChatProvider provider) {
		this.provider = provider;
	}

	@Override
	public final void run() {
		Thread.currentThread().setName("Crypto Loader Task");

		try {
			ChatCrypto.init(ChatApplication.getAppContext());
		} catch (Exception e) {
			Logger.e("Unexpected exception in Crypto Loader Task");
		}
	}
}
