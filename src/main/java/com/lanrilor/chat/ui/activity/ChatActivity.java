/*
 * Drives the chat screen by handing lifecycle callbacks, back presses, menu items and state
 * changes to a single-pane UIControllerBase. That controller also owns the app state and the
 * profile image cache, which the getters read back. Background work runs on a five-thread pool
 * that onCreate builds and onDestroy shuts down, and results return to the UI thread through the
 * Handler made in onCreate. At creation two tasks are queued: a startup runnable, and
 * StartAppCacheTask, which fills the controller's caches and then posts a refresh.
 */
package com.lanrilor.chat.ui.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.LruCache;
import android.view.Menu;
import android.view.MenuItem;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.ui.BitmapAndLink;
import com.lanrilor.chat.ui.ChatUIChangeListener;
import com.lanrilor.chat.ui.UIControllerBase;
import com.lanrilor.chat.ui.UIControllerOnePane;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main chat screen. It hosts the conversation, contact, message, compose, image and settings
 * fragments through a UIControllerBase and runs their background work on its executor.
 */
public class ChatActivity extends Activity implements ChatUIChangeListener, FragmentManager.OnBackStackChangedListener
{
    /**
     * Screens the controller can switch between; onAppStateChange turns each value into one
     * switchTo call.
     */
    public enum ChatState
    {
        Conversations, Messages, Compose, Settings, ImagePager
    }

    /**
     * Public so other classes can reach the controller directly; it is assigned in onCreate and is
     * null before then.
     */
    public UIControllerBase mUiController;
    private ExecutorService mExecutorService;
    private Handler mHandler;

    /**
     * Opens the chat screen in a new task, closing login, splash or welcome below it. A first log
     * in shows the welcome screen on top.
     */
    public static void startChatActivity(Activity activity, boolean firstLogIn)
    {
        Intent intent = new Intent(ChatApplication.getAppContext(), ChatActivity.class);
        intent.putExtra("first_log_in", firstLogIn);
        // CLEAR_TASK takes effect only together with NEW_TASK; the pair empties the existing task
        // so that this activity becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_layout);
        // Made on the main thread, so runnables posted to it run on the UI thread.
        mHandler = new Handler();
        // At most five tasks run at once, and the rest queue. With no %d in the format, every pool
        // thread gets the same name.
        mExecutorService = Executors.newFixedThreadPool(5, new ThreadFactoryBuilder().setNameFormat("ChatActivity Executor Service").build());
        getFragmentManager().addOnBackStackChangedListener(this);
        // The controller has to exist before the two tasks below are submitted, because
        // StartAppCacheTask reads mUiController on a pool thread.
        mUiController = new UIControllerOnePane(this);
        mUiController.onCreate(getIntent());
        submitTask(new ChatStartupRunnable(this, mHandler));
        submitTask(new StartAppCacheTask(this));
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        // An intent delivered to the running instance, such as one from a single-top notification
        // tap, reaches the controller here without recreating the activity.
        mUiController.parseIntent(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // NotificationController.notifyNewMessage returns early while ChatApplication.isActive is
        // true, so marking the app active here stops new message notifications while the screen is
        // shown.
        ChatApplication.getInstance().setActive();
        ChatApplication.cancelNotificationsAsync();
        mUiController.onResume();
    }

    @Override
    protected void onPause()
    {
        // Clearing the flag on pause lets messages that arrive while the screen is hidden raise a
        // notification again.
        ChatApplication.getInstance().setInactive();
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        mUiController.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        getFragmentManager().removeOnBackStackChangedListener(this);
        // shutdownNow interrupts running tasks and drops the queued ones.
        mExecutorService.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Posted rather than run directly, so the keyboard is hidden after the back handling below
        // has finished.
        mHandler.post(new ChatHideKeyboardTask(this));
        // The controller gets the first chance to consume back; the activity's default handling
        // runs only when it returns false.
        if (!mUiController.onBackPressed())
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged()
    {
        mUiController.onBackStackChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return mUiController.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_new_group:
                mUiController.switchToNewGroupFragment();
                return true;
            case R.id.menu_settings:
                onAppStateChange(ChatState.Settings, null);
                return true;
            default:
                // Other items go to the controller first and fall back to the framework default
                // when it does not handle them.
                return mUiController.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onAppStateChange(ChatState state, Bundle inData)
    {
        // Only Messages and ImagePager pass inData on, so callers may give null for the other
        // states, as the Settings menu item does.
        switch (state)
        {
            case Conversations:
                mUiController.switchToConversationFragment();
                break;
            case Messages:
                mUiController.switchToMessagesFragment(inData);
                break;
            case Compose:
                mUiController.switchToComposeFragment();
                break;
            case Settings:
                mUiController.switchToSettingsFragment();
                break;
            case ImagePager:
                mUiController.switchToImagePagerFragment(inData);
                break;
        }
    }

    public ChatState getState()
    {
        // The state lives in the controller, so this returns whatever the controller last set.
        return mUiController.appState;
    }

    public ChatState getNextExpectedState()
    {
        return mUiController.nextExpectedState;
    }

    public ExecutorService getExecutorService()
    {
        return mExecutorService;
    }

    public Handler getHandler()
    {
        return mHandler;
    }

    public void submitTask(Runnable task)
    {
        // submit wraps the task in a Future that is discarded here, so an exception thrown by a
        // task is not rethrown anywhere.
        mExecutorService.submit(task);
    }

    public LruCache<String, BitmapAndLink> getProfileImageCache()
    {
        return mUiController.mProfileImageCache;
    }

    public Contact[] getConversationParticipants(long conversationId)
    {
        return mUiController.getConversationParticipants(conversationId);
    }

    public void addToRecentContacts(Contact contact)
    {
        mUiController.addToRecentContacts(contact);
    }

    /**
     * Fills the contact, participant and avatar caches off the main thread, then refreshes the
     * screen through AppCacheUpdateRunnable.
     */
    static final class StartAppCacheTask implements Runnable
    {
        final ChatActivity this$0;

        StartAppCacheTask(ChatActivity activity)
        {
            this$0 = activity;
        }

        @Override
        public void run()
        {
            // The three cache updates run in order on a pool thread. The refresh is posted to the
            // main thread only after all three finish, because views may only be touched there.
            UIControllerBase controller = this$0.mUiController;
            controller.updateContactStatusCache();
            controller.updateParticipantMapping();
            controller.updateProfileImageCache();
            this$0.mHandler.post(new AppCacheUpdateRunnable(this));
        }
    }
}
