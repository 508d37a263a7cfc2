/*
 * Hosts the password login screen: it binds the form views, starts a login when both fields are
 * filled, and reacts to the outcome through the LoginHandler callbacks. A login run is a queue of
 * tasks built from the form and handed to a LoginQueueProcessor on a single-thread executor. The
 * processor posts its result through a Handler made on the thread that started the login, which is
 * the UI thread when a click or editor listener triggers it. The executor is created in onStart
 * and shut down in onStop, so a login can only start between those calls.
 */
package com.lanrilor.chat.ui.login;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.ChatServerConnectionTask;
import com.lanrilor.chat.lanrilor.ConnectivityCheckTask;
import com.lanrilor.chat.lanrilor.CryptoLoadCheckTask;
import com.lanrilor.chat.lanrilor.UserInitilizationTask;
import com.lanrilor.chat.lanrilor.enrollment.EnrollmentStatusCheckTask;
import com.lanrilor.chat.lanrilor.oauth.OAuthTokenFetchTask;
import com.lanrilor.chat.lanrilor.sessiontoken.SessionTokenFetchTask;
import com.lanrilor.chat.lanrilor.settings.app.SettingsFetchTask;
import com.lanrilor.chat.lanrilor.sso.ConnectionFetchTask;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.dialog.LoginSettingsDialog;
import com.lanrilor.sdk.SsoSessionReturnCode;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginFragment extends Fragment implements LoginHandler {

    private EditText mUsernameEditText;
    EditText mPasswordEditText;
    Button mLoginButton;
    private ImageButton mConnectionSettingsBtn;
    private LoginQueueProcessor mLoginProcessor;
    /**
     * Created lazily by the settings button listener and kept afterwards; while it is non-null,
     * the login queue leaves out the server host fetch.
     */
    LoginSettingsDialog mSettingsDialog;
    private ImageView mLogo;
    private LinearLayout mFormLayout;
    private ProgressBar mSpinner;
    private View mMargin_view;
    private ExecutorService mExecutorService;
    /**
     * When non-null, onResume shows the spinner with the form hidden instead of the form.
     */
    private SsoSessionReturnCode mSSOReturnCode;


    /**
     * Builds the ordered tasks for one login. The processor runs them front to back and stops at
     * the first failure, so the connectivity and crypto checks must pass before the session token
     * task gets the credentials. The credentials are read here, at the moment the login starts.
     */
    private Queue getAuthLoginQueue(){
        Queue taskQueue = new LinkedList();

        taskQueue.add(new ConnectivityCheckTask());
        taskQueue.add(new CryptoLoadCheckTask());

        //Only fetch the server host if the settings dialog was never opened
        if (mSettingsDialog == null) {
            taskQueue.add(new ConnectionFetchTask());
        }

        taskQueue.add(new EnrollmentStatusCheckTask());
        String username = mUsernameEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        taskQueue.add(new SessionTokenFetchTask(username, password));
        taskQueue.add(new SettingsFetchTask());
        taskQueue.add(new OAuthTokenFetchTask());
        taskQueue.add(new UserInitilizationTask());
        taskQueue.add(new ChatServerConnectionTask());

        return taskQueue;
    }


    private void hideLoginBox() {
        mFormLayout.setVisibility(View.GONE);
    }

    private void hideSpinner() {
        if (mSpinner != null) {
            mSpinner.setVisibility(View.GONE);
        }
    }



    /**
     * Looks up every form view and attaches the listeners; it runs on each onResume, so views and
     * listeners are bound afresh after every resume.
     */
    private View initUI(View rootView) {
        mLogo = (ImageView) rootView.findViewById(R.id.login_logo);
        mFormLayout = (LinearLayout) rootView.findViewById(R.id.login_form);
        mSpinner = (ProgressBar) rootView.findViewById(R.id.login_progress);
        mUsernameEditText = (EditText) rootView.findViewById(R.id.login_username);
        mPasswordEditText = (EditText) rootView.findViewById(R.id.login_password);
        mLoginButton = (Button) rootView.findViewById(R.id.login_button);
        mMargin_view = rootView.findViewById(R.id.margin_view);
        mConnectionSettingsBtn = (ImageButton) rootView.findViewById(R.id.btn_settings);
        mSpinner.setIndeterminate(true);

        // wire clicks
        mConnectionSettingsBtn.setOnClickListener(new SettingsButtonClickListener(this));
        mLoginButton.setOnClickListener(new LoginButtonClickListener(this));
        mUsernameEditText.setOnEditorActionListener(new UsernameEditorActionListener(this));
        mPasswordEditText.setOnEditorActionListener(new PasswordEditorActionListener(this));

        return rootView;
    }

    /**
     * Starts a login only when both fields are non-empty and returns whether it did; callers use
     * the result to disable the login button. For example, a filled username with an empty
     * password shows the required-fields alert and returns false, leaving the form editable.
     */
    final boolean performPasswordLogin() {
        boolean hasLoginInfo = false;
        String username = mUsernameEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        if (username.length() != 0 && password.length() != 0) {
            hasLoginInfo = true;
            // The inputs stay disabled until onLoginFailed enables them again.
            mUsernameEditText.setEnabled(false);
            mPasswordEditText.setEnabled(false);
            mConnectionSettingsBtn.setEnabled(false);
            showSpinner();
            // The Handler binds to the calling thread, so the success and failure runnables run
            // there; false keeps error alerts on.
            mLoginProcessor = new LoginQueueProcessor(this, getActivity(), getAuthLoginQueue(),
                    new Handler(), false);
            mExecutorService.execute(mLoginProcessor);
        } else {
            UIUtil.alert(getActivity(), R.string.username_password_required);
        }

        return hasLoginInfo;
    }

    private void showLoginBox() {
        mFormLayout.setVisibility(View.VISIBLE);
    }

    private void showSpinner() {
        if (mSettingsDialog != null && mSettingsDialog.isShowing()) {
            mSettingsDialog.dismiss();
        }

        if (mSpinner != null && mSpinner.getVisibility() != View.VISIBLE) {
            mSpinner.setVisibility(View.VISIBLE);
        }
        UIUtil.hideKeyBoard(getActivity());
    }

    /**
     * Interrupts the executor thread and flags the processor to stop. The processor checks the
     * flag only between tasks, so a running task may still finish, but it posts no result. A
     * stopped run is then treated as a failure so the form becomes usable again.
     */
    private void stopLoginProcess() {
        mExecutorService.shutdownNow();
        if (mLoginProcessor != null) {
            mLoginProcessor.stop();
            mLoginProcessor = null;
            onLoginFailed();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Show the logo only in portrait orientation
        if (UIUtil.isDisplayPortrait(getActivity())) {
            mLogo.setVisibility(View.VISIBLE);
        } else {
            mLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_login, container, false);
    }

    @Override
    public void onEnrollmentCheckFailed() {
        UIUtil.displayEnrollmentCheckFailure(getActivity());
    }

    /**
     * Restores the form after a failed or stopped login: the spinner is hidden, the login box is
     * visible, and all inputs and the login button can be used again.
     */
    @Override
    public void onLoginFailed() {
        hideSpinner();
        showLoginBox();
        mLoginButton.setClickable(true);
        mUsernameEditText.setEnabled(true);
        mPasswordEditText.setEnabled(true);
        mConnectionSettingsBtn.setEnabled(true);
    }

    @Override
    public void onLoginSuccessful() {
        com.lanrilor.util.Logger.info("Password Authentication Success!");
        // Records the logged-in state before the chat screen opens.
        AppPreferences.getInstance().setUserLoggedIn(true);
        ChatActivity.startChatActivity(getActivity(), true);

    }


    @Override
    public void onPause() {
        super.onPause();

    }



    @Override
    public void onResume() {
        super.onResume();
        initUI(getView());
        // The password is cleared on every resume, so a returning user must type it again.
        mPasswordEditText.setText("");
        if (mSSOReturnCode != null){
            hideLoginBox();
            showSpinner();
        }
        else{
            hideSpinner();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new executor is needed on each start because onStop shuts the previous one down, and a
        // shut-down executor accepts no more tasks.
        mExecutorService = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder()
                .setNameFormat("Login Fragment Executor Service").build());
    }

    @Override
    public void onStop() {
        // Any login in progress is stopped when the fragment stops; it is not resumed on the next
        // start.
        stopLoginProcess();
        super.onStop();
    }

}
