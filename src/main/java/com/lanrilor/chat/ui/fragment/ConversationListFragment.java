/*
 * Shows the conversation list, loading rows through a LoaderManager loader and handing them to a
 * ConversationListAdapter that backs a swipe-menu list view. Loaded rows are kept in mData and
 * copied into the adapter only when no enter animation is running; onAnimationEnd applies any rows
 * that arrived during the animation. A non-null searchString switches the loader to the search
 * URI, and startSearch or stopSearch restart it. Per-conversation notification toggling and sound
 * picking go through NotificationSettings, with the ringtone picker's result matched back by
 * request code and a remembered conversation id.
 */
package com.lanrilor.chat.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.SearchView;

import baoyz.swipemenulistview.SwipeMenuListView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.NotificationSettings;
import com.lanrilor.chat.database.content.observer.ThrottledObserver;
import com.lanrilor.chat.ui.ChatUIChangeListener;
import com.lanrilor.chat.ui.UIControllerBase;
import com.lanrilor.chat.ui.UIControllerOnePane;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.adapters.ConversationListAdapter;
import com.lanrilor.chat.ui.loader.ContactListLoader;
import com.lanrilor.chat.ui.loader.ConversationListLoader;
import com.lanrilor.chat.ui.widgets.IconContextMenu;
import com.lanrilor.util.Logger;

import java.util.ArrayList;

import com.melnykov.fab.FloatingActionButton;

public class ConversationListFragment extends Fragment implements
        Animator.AnimatorListener, LoaderManager.LoaderCallbacks {
    
    /**
     * Set by onAnimationStart and cleared by onAnimationEnd; while true, onLoadFinished keeps new
     * rows in mData instead of touching the adapter.
     */
    private boolean isAnimating;
    
    SwipeMenuListView listView;
    ConversationListAdapter conversationApapter;

    ChatUIChangeListener mUIChangeListener;
    /**
     * Null means no search is active; any non-null value makes onCreateLoader query the search URI
     * with it.
     */
    String searchString = null;
    /**
     * Latest rows from the loader, kept so that a load finishing mid-animation can be applied once
     * the animation ends.
     */
    private ArrayList mData;
    /**
     * Held between onCreateOptionsMenu and onDestroyOptionsMenu; outside that span it is null and
     * setSearchVisible does nothing.
     */
    Menu menu;

    ThrottledObserver mContentObserver;
    Runnable mContentObserverNotifier = new ConversationLoaderRestartRunnable(this);

    /**
     * Conversation whose sound is being picked; -1 when no pick is pending, and reset after every
     * result for request code 525.
     */
    long pickRingtoneConversationId = -1;

    public static ConversationListFragment newInstance() {
        ConversationListFragment frag = new ConversationListFragment();
        return frag;
    }

    /**
     * Skipped when the fragment is not attached, because getLoaderManager needs an activity;
     * onCreateLoader then builds the loader from the current searchString.
     */
    final void restartLoader() {
        if (isAdded()) {
            getLoaderManager().restartLoader(ContactListLoader.LOADER_ID, null, this);
        }
    }

    private void setSearchVisible(boolean visibility) {
        if (menu != null) {
            // Relies on the search action being the first item of the inflated menu.
            MenuItem search = menu.getItem(0);
            SearchView searchView = (SearchView) search.getActionView();
            if (visibility) {
                search.setVisible(true);
                if (searchView != null) {
                    searchView.setVisibility(View.VISIBLE);
                }
            } else {
                search.setVisible(false);
                if (searchView != null) {
                    // Collapses the action view so an open search field is closed before it is
                    // hidden.
                    searchView.onActionViewCollapsed();
                    searchView.setVisibility(View.GONE);
                }
            }
        }
    }

    final void toggleNotifications(long conversationId, boolean isEnabled) {
        // Stores the opposite of the state passed in, so a conversation with notifications on
        // (isEnabled true) ends up with them off.
        NotificationSettings.setNotifying(conversationId, !isEnabled);
    }

    final void chooseNotificationSound(long conversationId) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

        // Silent is not offered, so the picker always returns an actual notification sound or is
        // cancelled.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, R.string.choose_sound);

        String existingValue = NotificationSettings.getSoundUri(conversationId);
        // Preselects the stored sound when there is one; otherwise the cast picks the Parcelable
        // overload of putExtra so an explicit null existing URI is passed.
        if (existingValue != null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(existingValue));
        } else {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
        }
        // Remembered because the picker's result carries only the URI, not the conversation it
        // belongs to.
        pickRingtoneConversationId = conversationId;
        startActivityForResult(intent, 525);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 525:
                // A cancelled pick or a null picked URI leaves the stored sound unchanged, but the
                // pending id is cleared either way.
                if (resultCode == Activity.RESULT_OK) {
                    Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (pickedUri != null) {
                        NotificationSettings.setSoundUri(pickRingtoneConversationId,
                                                         pickedUri.toString());
                    }
                }
                pickRingtoneConversationId = -1;
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Nothing to do
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Rows that arrived during the animation were left in mData by onLoadFinished and are
        // applied here.
        isAnimating = false;
        if (isAdded()) {
            ChatActivity activity = (ChatActivity) getActivity();
            UIControllerBase controller = activity.mUiController;
            // Only the one-pane controller has its self status view refreshed after the
            // transition.
            if (controller instanceof UIControllerOnePane) {
                controller.updateSelfStatusView();
            }

            if (mData != null) {
                finishLoading();
            }

            UIUtil.hideKeyBoard(getActivity());
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Nothing to do
    }

    @Override
    public void onAnimationStart(Animator animation) {
        isAnimating = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        conversationApapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter exists before the view does, so onViewCreated can attach it and the load
        // started on the next line has a target.
        conversationApapter = new ConversationListAdapter(((ChatActivity) getActivity()));
        this.restartLoader();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        ChatActivity activity = (ChatActivity) getActivity();
        Animator animator = null;

        if (enter) {
            // Enter animations follow the screen the activity is currently in; exit animations
            // below follow the screen it is heading to.
            switch (activity.getState()) {
                case Settings:
                case Compose:
                    animator = AnimatorInflater.loadAnimator(activity, R.anim.fade_in);
                    break;
                case Messages:
                    animator = AnimatorInflater.loadAnimator(activity, R.anim.slide_in_left);
                    break;
                default:
                    break;

            }
        } else {
            switch (activity.getNextExpectedState()) {
                case Settings:
                case Compose:
                    animator = AnimatorInflater.loadAnimator(activity, R.anim.fade_out);
                    break;
                case Messages:
                    animator = AnimatorInflater.loadAnimator(activity, R.anim.slide_out_left);
                    break;
                default:
                    break;
            }
        }
        // Any state not matched above falls back to a plain fade in or fade out.
        if (animator == null) {
            animator = AnimatorInflater.loadAnimator(
                    getActivity(), enter ? R.anim.fade_in : R.anim.fade_out);
        }
        // Only enter animations report to this fragment, so isAnimating covers entering
        // transitions only.
        if (enter) {
            animator.addListener(this);
        }

        return animator;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        Uri baseUri = Conversation.uiUri;

        Loader loader;
        // The adapter's query is set together with the loader, empty when not searching, so both
        // reflect the same search.
        if (searchString == null) {
            conversationApapter.setQuery("");
            loader = new ConversationListLoader(getActivity(), baseUri);
        } else {
            conversationApapter.setQuery(searchString);
            loader = new ConversationListLoader(getActivity(), Conversation.searchUri, new String[]{searchString});
        }
        return loader;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_conversation_fragment, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frag = inflater.inflate(R.layout.frag_conversation_list, container, false);
        return frag;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        menu = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
        mUIChangeListener = null;
    }

    /**
     * Replaces the adapter's whole content with mData, creating an adapter first if none exists.
     */
    private void finishLoading() {
        if (conversationApapter == null) {
            conversationApapter = new ConversationListAdapter((ChatActivity) getActivity());
        } else {
            conversationApapter.clear();
        }
        conversationApapter.addAll(mData);
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // Forwards the untyped callback to the ArrayList overload below.
        onLoadFinished(loader, (ArrayList) o);
    }

    public void onLoadFinished(Loader loader, ArrayList data) {
        Logger.debug("Conversation List Loaded");
        mData = data;

        // While the fragment is not resumed, rows are only stored in mData and the screen is left
        // as is.
        if (isResumed()) {
            if (!isAnimating) {
                finishLoading();
            }

            // Example: zero rows with no search shows the welcome image and hides search; zero
            // rows during a search keeps search visible so the query can be changed, while
            // setIntroMessageVisible hides the image because searchString is set.
            boolean isIntroOn = mData.size() == 0;
            setIntroMessageVisible(isIntroOn);
            setSearchVisible((!isIntroOn) || (searchString != null));
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (conversationApapter != null) {
            conversationApapter.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped while no observer has been created; once paused, the fragment stops listening
        // for content changes.
        if (mContentObserver != null) {
            mContentObserver.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The runnable is delayed by the fragment transition time, so it runs only after the
        // transition has had time to finish.
        Handler h = new Handler();
        h.postDelayed(new ConversationObserverRunnable(this),
                      getResources().getInteger(R.integer.fragment_transition_time));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity = getActivity();
        // The host activity must implement ChatUIChangeListener; any other host fails here with an
        // exception.
        if (!(activity instanceof ChatUIChangeListener)) {
            throw new IllegalArgumentException("Calling activity should implement ChatUIChangeListener");
        }
        mUIChangeListener = ((ChatUIChangeListener) activity);

        listView = (SwipeMenuListView) view.findViewById(R.id.conversations_list_view);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.attachToListView(listView);
        fab.setOnClickListener(new ComposeClickListener(this));

        listView.setOnItemClickListener(new ConversationItemClickListener(this));
        listView.setOnItemLongClickListener(new ConversationItemLongClickListener(this));
        // Attaches the adapter built in onCreate, which may already hold rows from the first load.
        listView.setAdapter(conversationApapter);

        ConversationSwipeMenuCreator swipeMenuCreator = new ConversationSwipeMenuCreator(this, activity);
        listView.a(swipeMenuCreator);

        listView.a(new ConversationSwipeDeleteListener(this));
        listView.a(new ConversationSwipeCallback(this));
        listView.a(new BounceInterpolator());

    }

    public void setIntroMessageVisible(boolean b) {
        Activity activity = getActivity();
        View v = activity.findViewById(R.id.welcome_image_layout);
        // The welcome image shows only for an empty list outside a search; a search with no
        // results hides it.
        if (b && searchString == null) {
            v.setVisibility(View.VISIBLE);
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of four, halving the decoded bitmap's
            // memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_start_chat, options);
            int pixels = UIUtil.dpToPixel(activity, 150);
            // Scales to a square of 150 dp converted to pixels for this display; the full-size
            // decode is recycled straight after because only the scaled copy is kept.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, pixels, pixels, true);
            bitmap.recycle();
            v = activity.findViewById(R.id.welcome_image);
            ((ImageView) v).setImageBitmap(scaled);
        } else {
            v.setVisibility(View.INVISIBLE);
        }
    }

    public void startSearch(String queryString) {
        searchString = queryString;
        this.restartLoader();
    }

    public void stopSearch() {
        searchString = null;
        this.restartLoader();
    }

    /**
     * Redraws the rows with the adapter's current data, without reloading.
     */
    public void updateUI() {
        if (conversationApapter != null) {
            conversationApapter.notifyDataSetChanged();
        }
    }

    /**
     * Listener for the value selected by the {@link IconContextMenu}.
     */
    public class ConversationMenuItemSelectedListener implements IconContextMenu.IconContextItemSelectedListener {
        private long mConversationId;
        private boolean mIsEnabled;

        /**
         * Captures the conversation and its notification state when the menu is built, so a toggle
         * flips from that captured value.
         */
        public ConversationMenuItemSelectedListener(long conversationId, boolean isEnabled) {
            mConversationId = conversationId;
            mIsEnabled = isEnabled;
        }
        @Override
        public void onIconContextItemSelected(MenuItem item, Object info) {
            switch (item.getItemId()) {
                case R.id.menu_toggle_notification:
                    toggleNotifications(mConversationId, mIsEnabled);
                    break;
                case R.id.menu_choose_sound:
                    chooseNotificationSound(mConversationId);
                    break;
                default:
                    break;
            }
        }
    }
}
