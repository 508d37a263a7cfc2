/*
 * Login step that counts the crypto layer as loaded when clearing the derived key returns a
 * non-null value.
 */
package com.lanrilor.chat.lanrilor;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.crypto.ChatCrypto;
import com.lanrilor.util.Logger;

public class CryptoLoadCheckTask implements AwTask {

    @Override
    public boolean executeTask() {
        boolean loaded = false;
        try {
            loaded = ChatCrypto.clearDerivedKey() != null;
        } catch (Exception e) {
            // An exception is logged and leaves loaded false, so the step fails instead of passing
            // the error on.
            Logger.logDebug("Unexpected exception in CryptoLoaderTask");
        }
        return loaded;
    }

    @Override
    public String getMessage() {
        return ChatApplication.getAppContext().getString(R.string.login_please_wait);
    }

    @Override
    public AwTaskType getType() {
        return AwTaskType.CryptoLoadCheck;
    }

}
