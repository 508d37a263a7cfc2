/*
 * Shows a dialog for editing the server URL and group id used at login. On construction it reads
 * both values from the SDK manager when one exists, stores them in AppPreferences, then builds the
 * layout and fills the fields. Each time the dialog shows, onShow overwrites the fields with the
 * values held in AppPreferences. Cancel dismisses it, and Save is handled by SaveClickListener,
 * which reads mEdtUrl, mEdtGid and mSettings directly.
 */
package com.lanrilor.chat.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.login.LoginFragment;
import com.lanrilor.chat.util.UrlUtils;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;

/**
 * LoginSettingsDialog displays fields for Server Host URL and Organization group id.
 */
public class LoginSettingsDialog extends Dialog implements DialogInterface.OnShowListener {

    /**
     * SaveClickListener reads these package-private fields directly to validate input and store
     * it.
     */
    AppPreferences mSettings = AppPreferences.getInstance();
    EditText mEdtUrl;
    EditText mEdtGid;
    /**
     * Login fragment
     */
    LoginFragment mLoginFragment;
    private String serverUrl;
    private String groupId;
    private View.OnClickListener mSaveClickListener = new SaveClickListener(this);

    public LoginSettingsDialog(LoginFragment loginFragment) {

        super(loginFragment.getActivity());
        mLoginFragment = loginFragment;

        // Empty strings let initializeUI compare the values even when no SDK manager exists and
        // fetchConnectionInfo changes nothing.
        serverUrl = "";
        groupId = "";

        setOnShowListener(this);
        // Must run before initializeUI, which fills the text fields from serverUrl and groupId.
        fetchConnectionInfo();
        initializeUI();
    }

    /**
     * Fetches ConnectionInfo from SDK and updates {@link #serverUrl} and {@link #groupId}.
     */
    private void fetchConnectionInfo() {
        try {
            SDKManager manager = ChatApplication.getSdkManager();
            // With no SDK manager nothing is read or stored, and the fields later show whatever
            // onShow loads from preferences.
            if(manager != null) {
                serverUrl = manager.getServerName();
                groupId = manager.getGroupId();
                // Preferences are written only after both SDK reads succeed. An
                // LanriLorSDKException skips these writes, although serverUrl may already hold the
                // new value.
                ServerUrl url = UrlUtils.parseServerConfig(serverUrl);
                mSettings.setServerUrl(serverUrl);
                mSettings.setGid(groupId);
                mSettings.setServerConfig(url);
            }
        } catch (LanriLorSDKException e) {
            com.lanrilor.util.Logger.error(String.format("Error retrieving server name fromName SDK : %s", e.getMessage()));
        }
    }

    private void initializeUI() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_dialog);

        Button cancel = (Button) findViewById(R.id.btn_cancel);
        Button save = (Button) findViewById(R.id.btn_settings_save);

        mEdtUrl = (EditText) findViewById(R.id.edt_url);
        mEdtGid = (EditText) findViewById(R.id.edt_gid);

        // An empty value leaves the field as the layout defines it; onShow replaces the text in
        // either case.
        if (!serverUrl.equalsIgnoreCase("")) {
            mEdtUrl.setText(serverUrl);
        }
        if (!groupId.equalsIgnoreCase("")) {
            mEdtGid.setText(groupId);
        }
        cancel.setOnClickListener(new CancelClickListener(this));
        save.setOnClickListener(mSaveClickListener);
    }

    public EditText getGidEditText() {
        return mEdtGid;
    }

    public EditText getUrlEditText() {
        return mEdtUrl;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // Runs on every show, so text typed before an earlier dismiss is replaced by the stored
        // preferences.
        mEdtUrl.setText(mSettings.getServerUrl());
        mEdtGid.setText(mSettings.getGid());
    }
}
