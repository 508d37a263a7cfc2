/*
 * Splash screen that decides between the chat screen and login. Each onResume submits an
 * SsoValidationRunnable to a single-thread executor made in onStart. Its result is posted back to
 * the main thread, where SsoResponseRunnable either opens chat for a logged-in user or calls
 * onSSOSessionResponse. On SUCCESS that method queues the login tasks into a LoginQueueProcessor
 * on the same executor. isStopped, set in onPause, keeps late callbacks from starting screens, and
 * onStop shuts the executor down.
 */
package com.lanrilor.chat.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.ChatServerConnectionTask;
import com.lanrilor.chat.lanrilor.ConnectivityCheckTask;
import com.lanrilor.chat.lanrilor.CryptoLoadCheckTask;
import com.lanrilor.chat.lanrilor.UserInitilizationTask;
import com.lanrilor.chat.lanrilor.oauth.OAuthTokenFetchTask;
import com.lanrilor.chat.lanrilor.sessiontoken.HmacTokenFetchTask;
import com.lanrilor.chat.lanrilor.settings.app.SettingsFetchTask;
import com.lanrilor.chat.lanrilor.sso.ConnectionFetchTask;
import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.login.LoginHandler;
import com.lanrilor.chat.ui.login.LoginQueueProcessor;
import com.lanrilor.sdk.SsoSessionReturnCode;
import com.lanrilor.util.Logger;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashActivity extends Activity implements LoginHandler
{
	private SsoValidationRunnable mActivityStartTask;
	private AppPreferences mSettings;
	/**
	 * Read by SsoResponseRunnable, hence package access; true between onPause and the next
	 * onResume.
	 */
	boolean isStopped = false;
	
	/**
	 * Recreated in every onStart and shut down in every onStop; onResume relies on onStart having
	 * run first.
	 */
	private ExecutorService mExecutorService;
	
    public static void startSplashActivity(Activity activity)
    {
        Intent intent = new Intent(ChatApplication.getAppContext(), SplashActivity.class);
        
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TASK together with NEW_TASK drops every activity in the existing task, so the
        // splash screen becomes its only one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        activity.startActivity(intent);
    }

    @Override
    public void onEnrollmentCheckFailed()
    {
        UIUtil.displayEnrollmentCheckFailure(this);
    }
    
	@Override
	public void onLoginFailed()
	{
	    // While paused, the next screen is not opened, but the splash screen still finishes.
	    if (!isStopped)
	    {
	        LoginActivity.startLoginActivity(this);
	        ConnectionServiceManager.getInstance().startConnectionService(false);
	    }
	    finish();
	}
	
	@Override
	public void onLoginSuccessful()
	{
	    if (!isStopped)
	    {
            // Marks the user logged in before opening chat, so later validations take the
            // logged-in path in SsoResponseRunnable.
            AppPreferences.getInstance().setUserLoggedIn(true);
            ChatActivity.startChatActivity(this, true);
            ConnectionServiceManager.getInstance().startConnectionService(false);
	    }
	    finish();
	}

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // SSO login request
            case 12:
                switch (resultCode) 
                {
                    case RESULT_OK: 
                       Logger.debug("SSO Login Activity : Result is OK.");      
                       break;
                    case RESULT_CANCELED:
                        Logger.debug("SSO Login Activity : Login cancelled.");
                        // Only a cancelled SSO login closes the splash screen; OK and result code
                        // 1 are just logged.
                        finish();
                        break;
                    case 1: 
                       Logger.debug("SSO Login Activity : Disabled."); 
                       break;
                    default:
                        break;
                }
                break;
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	
		mSettings = AppPreferences.getInstance();		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    ActionBar actionBar = getActionBar();
	    if (actionBar != null)
	    {
	        actionBar.hide();
	    }
	    
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onPause()
	{
	    isStopped = true;
	    super.onPause();
	}

	@Override
    protected void onResume()
    {
        super.onResume();
        
        isStopped = false;
        // The Handler is created on the main thread, so the validation result posted to it runs
        // there.
        mActivityStartTask = new SsoValidationRunnable((this), new Handler());
        mExecutorService.execute(mActivityStartTask);
    }
	
	public void onSSOSessionResponse(SsoSessionReturnCode returnCode)
    {
        switch (returnCode)
        {
            case SUCCESS:
                Logger.info("Valid SSO Session. Proceeding with Login");
                // The queue holds the tasks in insertion order: connectivity and crypto checks,
                // then the connection, HMAC token, settings and OAuth fetches, user
                // initialisation, and the chat server connection last.
                Queue loginProcessTasksQueue = new LinkedList();
                
                loginProcessTasksQueue.add(new ConnectivityCheckTask());
                loginProcessTasksQueue.add(new CryptoLoadCheckTask());
                           
                loginProcessTasksQueue.add(new ConnectionFetchTask());
                loginProcessTasksQueue.add(new HmacTokenFetchTask(false));
                loginProcessTasksQueue.add(new SettingsFetchTask());
                loginProcessTasksQueue.add(new OAuthTokenFetchTask());
                loginProcessTasksQueue.add(new UserInitilizationTask());
                
                loginProcessTasksQueue.add(new ChatServerConnectionTask());
                
                LoginQueueProcessor loginQueueProcessor = new LoginQueueProcessor(this, this,
                        loginProcessTasksQueue, new Handler(), true);
                // The single-thread executor runs this processor only after any task already
                // submitted to it.
                mExecutorService.execute(loginQueueProcessor);
                
                break;
            case BROKER_APP_NOT_ENROLLED:
                onEnrollmentCheckFailed();
                break;
            case SSO_MODE_DISABLED:
            case BROKER_APP_NOT_AVAILABLE:
            case FAIL:
                // The login failure is reported first, then SSO authentication is switched off in
                // the stored settings.
                onLoginFailed();
                mSettings.setSsoAuth(false);
                break;
            default:
                break;
        }
    }

	@Override
    protected void onStart()
    {
        super.onStart();
        
        // Guava thread factory gives the thread a name; a single thread serialises validation and
        // the login queue.
        mExecutorService = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat("Splash Activity Executor Service").build());
    }

    @Override
    protected void onStop()
    {
    	// shutdownNow interrupts a running task and drops queued ones; the next onStart creates a
    	// fresh executor.
    	mExecutorService.shutdownNow();

        super.onStop();
    }
}
