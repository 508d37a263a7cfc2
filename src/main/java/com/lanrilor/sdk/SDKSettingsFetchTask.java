package com.lanrilor.sdk;

import android.content.Context;

import com.lanrilor.asynctask.BackgroundTask;
import com.lanrilor.net.HmacSha1Header;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.net.securechannel.SecuredRequest;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

/**
 * A background task for requesting SDK configuration. This class accepts an
 * {@link com.lanrilor.sdk.ISDKConfigurationUpdateHandler}
 * in order to update the UI to reflect progress towards the request.
 *
 */
public class SDKSettingsFetchTask extends BackgroundTask<Void, Void, Boolean>
{
    /**
     * Picks the path in doInBackground: non-null means a plain request, and null (the
     * secure-channel constructor) means the secure channel.
     */
    private Context mCtx;
    private String mUserAgent;
    private ServerUrl mServerConn;
    private ISDKConfigurationUpdateHandler mCallback;
    private static final String SC_SDK_CONFIG_TYPE = "21";
    private HmacSha1Header mHeader;

    private SecureChannelConfig mSCConfig;

    /**
     * @param ctx The context of caller.
     * @param userAgent The user agent string provided by caller.
     * @param conn The ServerConnection to use for the SDK settings request.
     * @param callback Specifies a callback class for the result of the request. This fetch class will invoke the
     *                 callback when the request is complete.
     * @param header The HMAC header for the request.
     */
    public SDKSettingsFetchTask(Context ctx, String userAgent, ServerUrl conn,
                                ISDKConfigurationUpdateHandler callback, HmacSha1Header header){
        mCtx = ctx;
        mUserAgent = userAgent;
        mServerConn = conn;
        mCallback = callback;
        mHeader = header;
    }

    /**
     * @param secureChannelConfig The secure channel configuration to use for the SDK settings request
     * @param conn The ServerConnection to use for the SDK settings request.
     * @param callback Specifies a callback class for the result of the request. This fetch class will invoke the
     *                 callback when the request is complete.
     */
    public SDKSettingsFetchTask(SecureChannelConfig secureChannelConfig, ServerUrl conn,
                                ISDKConfigurationUpdateHandler callback){
        mSCConfig = secureChannelConfig;
        mCallback = callback;
        mServerConn = conn;
    }

    /**
     * The plain path succeeds only on HTTP 200, even if the body reports an error. The secure path
     * succeeds only when the body was accepted as settings. Either message stores the settings in
     * SDKConfiguration itself.
     */
    @Override
    protected Boolean doInBackground(Void... args) {


        boolean isSuccess = false;
        if (mCtx != null) {
            SDKSettingsMessage requestSettings = new SDKSettingsMessage(mCtx, mUserAgent, mServerConn, mHeader);
            requestSettings.send();
            if (requestSettings.getResponseStatusCode() != 200) {
                isSuccess = false;
            } else {
                isSuccess = true;
            }
        } else {
            // When the channel is not ready, the task fails without sending anything.
            if (!mSCConfig.isReady()) {
                isSuccess = false;
            } else {
                // "21" matches configtypeid=21 in the settings endpoint query.
                mSCConfig.setConfigTypeId(SC_SDK_CONFIG_TYPE);
                SDKSettingsSecureMessage request = new SDKSettingsSecureMessage(mSCConfig, mServerConn);
                SecuredRequest secureRequest = new SecuredRequest(mSCConfig, request);
                try {
                    secureRequest.send();
                } catch (MalformedURLException e) {
                    Logger.error("Error sending secure channel message : " + e.getMessage());
                    return false;
                }
                isSuccess = request.hasSucceeded();
            }

        }
        return isSuccess;
    }

    /**
     * The callback gets the result before the progress dialog is dismissed.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (mCallback != null)
        {
            mCallback.handleSDKSettingsUpdated(result);
            mCallback.dismissProgressDialog();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCallback != null)
        {
            mCallback.showProgressDialog();
        }
    }
}
