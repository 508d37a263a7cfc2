/*
 * Abstract base for the chat activity's UI controller. It builds the custom action bar (avatar,
 * status icon, progress spinner) and three status popup menus, one for each connection state.
 * Search events are routed to the conversation or message fragment according to appState. It keeps
 * in-memory caches of contacts by id, participants by conversation id and profile bitmaps, and
 * registers throttled content observers whose notifier runnables are built from this controller.
 * Lifecycle order matters: onCreate creates the views and menus that onResume, showStatusMenu and
 * the status methods use. onResume registers the service callback and observers and submits the
 * status-check task, and onStop unregisters them. Subclasses supply back handling and fragment
 * switching.
 */
package com.lanrilor.chat.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.LruCache;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.Participant;
import com.lanrilor.chat.database.content.ProfileImage;
import com.lanrilor.chat.database.content.observer.ThrottledObserver;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.service.ConnectionServiceCallback;
import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.activity.LoginActivity;
import com.lanrilor.chat.ui.activity.WelcomeChatActivity;
import com.lanrilor.chat.ui.fragment.ConversationListFragment;
import com.lanrilor.chat.ui.fragment.MessageListFragment;
import com.lanrilor.chat.ui.widgets.CustomPopupMenu;
import com.lanrilor.chat.util.ArrayUtil;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.chat.util.ConnectivityUtil;
import com.lanrilor.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class UIControllerBase implements MenuItem.OnActionExpandListener, SearchView.OnQueryTextListener,  PopupMenu.OnMenuItemClickListener {

  /**
   * Owning activity; used for views, strings, menu inflation, starting and finishing activities,
   * and submitting background tasks.
   */
  protected ChatActivity mActivity;

  /**
   * Set to Conversations in onCreate; onMenuItemActionCollapse, onMenuItemActionExpand and
   * onQueryTextChange switch on it to pick the fragment that receives search calls.
   */
  public ChatActivity.ChatState appState;
  public ChatActivity.ChatState nextExpectedState;

  /**
   * Flag to determine whether we are considering search (runtime)
   */
  protected boolean isSearchMode = false;

  /**
   * Flag to represent whether the callback between this UI components and
   * ConnectionService has been initialized (runtime)
   */
  protected boolean isCallbackRegistered = false;

  /**
   * Compose Message Fragment is on top
   */

  protected boolean isComposeOnStack = false;

  /**
   * Cached contacts, keyed by contact id
   */
  private volatile Map recentContacts;

  /**
   * Conversation id to participant mapping
   * key: conversation id, value: Contact[]
   */
  private volatile Map conversationParticipants;


  /**
   * In-memory bitmap cache maintained for both conversation list
   * and message list ImageView builder:
   * key: "me" or "contact_id" + contact id, value: BitmapAndLink
   * Note: we also need to check whether the associated link changes
   */
  public volatile LruCache mProfileImageCache;

  protected ActionBar mActionbar;
  /**
   * Inflated in onCreate without a parent; it appears in the action bar only once
   * updateSelfStatusView installs it.
   */
  protected View mCustomActionbarStatusView;
  protected ImageView mUserAvatarView;
  protected ImageView mUserStatusView;
  protected ImageView mUserStatusViewExpand;
  protected ProgressBar mStatusProgress;
  /**
   * All three menus share one anchor view and this controller as click listener; showStatusMenu
   * picks one according to mConnectionState.
   */
  protected CustomPopupMenu mConnectedDropdownMenu;
  protected CustomPopupMenu mDisconnectedDropdownMenu;
  protected CustomPopupMenu mConnectingDropdownMenu;

  /**
   * UI Fragments
   */
  protected ConversationListFragment conversationFragment;
  protected MessageListFragment messageFragment;

  protected MenuItem mSearchMenuItem;

  protected TextView mConnectionInformation;

  /**
   * UI Side Observers
   */

  protected ThrottledObserver mConversationParticipantObserver;

  protected ThrottledObserver mContactStatusObserver;

  protected ThrottledObserver mContactImageObserver;

  protected ThrottledObserver mSelfPresenceObserver;

  protected ThrottledObserver mSelfProfileImageDownloadObserver;

  /**
   * Columns read by updateContactStatusCache; updateParticipantMapping spells out the same four
   * columns inline, so keep the two lists in step.
   */
  private String[] contactProjection = new String[]{
      "_id", "first_name", "last_name", "chat_id"};

  /**
   * Each notifier is built at field initialisation with this controller and handed to its
   * ThrottledObserver in onResume. The pairing is: participants to the conversation cache URI,
   * status to the presence URI, image to the profile-image cache URI, self presence to the
   * self-presence URI, and self image to the download URI.
   */
  private Runnable mConversationParticipantNotifier = new SubmitTasksRunnable( this );
  private Runnable mContactStatusNotifier = new SubmitContactStatusRunnable( this );
  private Runnable mContactImageCacheNotifier = new SubmitProfileImageRunnable( this );
  private Runnable mSelfPresenceObserverNotifier = new StatusViewRunnable( this );
  private Runnable mSelfProfileImageObserverNotifier = new UpdateAvatarRunnable( this );

  /**
   * Keeps track of the connection service state
   */
  protected ConnectionState mConnectionState;

  /**
   * Callback registered with the connection service
   */
  protected ConnectionServiceCallback mCallback;

  /**
   * These fields have no initialiser, so during construction each null check below succeeds and
   * creates a fresh map or cache. The fragments are created here but only added by subclasses.
   */
  public UIControllerBase(ChatActivity activity) {

    mActivity = activity;
    mActionbar = mActivity.getActionBar();

    conversationFragment = new ConversationListFragment();
    messageFragment = new MessageListFragment();


    if (recentContacts == null) {
      // Sorted by contact id; the synchronized wrapper makes each single get or put atomic.
      recentContacts = Collections.synchronizedMap(new TreeMap());
    }

    if (conversationParticipants == null) {
      conversationParticipants = Collections.synchronizedMap(new HashMap());
    }

    if (mProfileImageCache == null) {
      mProfileImageCache = ChatApplication.createBitmapCache();
    }

  }


  private boolean isAdded(Fragment frag) {
    return frag != null && frag.isAdded();
  }


  /**
   * mConnectionState must already be set (by onCreate or onResume), because switching on a null
   * enum throws NullPointerException. Each state sets the avatar alpha, status icon, spinner and
   * expand arrow.
   */
  final void setStatusViewForConnectionState( ConnectionState connectionState ) {
    switch(mConnectionState) {
      case DISCONNECTED:
        // Only the DISCONNECTED state shows the offline banner.
        displayOfflineBanner();
        mUserAvatarView.setAlpha(0.5f);
        mUserStatusView.setImageResource(R.drawable.offline_status);
        // The spinner and expand views are null-checked, while the avatar and status views are
        // used directly.
        if ( mStatusProgress != null ) mStatusProgress.setVisibility(View.GONE);
        if ( mUserStatusViewExpand != null ) mUserStatusViewExpand.setVisibility(View.VISIBLE);
        break;

      case CONNECTED:
        mUserAvatarView.setAlpha(1f);
        // When connected, the icon follows the stored self presence rather than a fixed drawable.
        mUserStatusView.setImageResource(ResourceUtil.getPresenceResource(
            Contact.getSelfPresenceStatus()));
        if ( mStatusProgress != null ) mStatusProgress.setVisibility(View.GONE);
        if ( mUserStatusViewExpand != null ) mUserStatusViewExpand.setVisibility(View.VISIBLE);

        break;

      case CONNECTING:
        mUserAvatarView.setAlpha(0.5f);
        mUserStatusView.setImageResource(R.drawable.offline_status);
        // While connecting, the spinner replaces the expand arrow; the other two states do the
        // reverse.
        if ( mStatusProgress != null ) mStatusProgress.setVisibility(View.VISIBLE);
        if ( mUserStatusViewExpand != null ) mUserStatusViewExpand.setVisibility(View.GONE);
        break;
    }
  }


  /**
   * Shows the cached self avatar, or the default picture if there is none
   */
  final void updateAvatar() {
    // Reads the "me" entry that updateSelfProfileImageCache stores, and falls back to
    // ic_contact_picture when no bitmap is cached.
    Bitmap avatarBitmap = null;

    if(mProfileImageCache != null){
      BitmapAndLink avatarIcon = (BitmapAndLink)
          mProfileImageCache.get("me");
      if(avatarIcon != null){
        avatarBitmap = avatarIcon.bitmap;
      }
    }

    if(avatarBitmap == null){
      BitmapAndLink selfIcon
          = (BitmapAndLink)
          mProfileImageCache.get("me");

      if (selfIcon != null){
        avatarBitmap = selfIcon.bitmap;
      }
    }

    if (avatarBitmap != null) {
      mUserAvatarView.setImageBitmap(avatarBitmap);
    }

    else {
      mUserAvatarView.setImageResource(R.drawable.ic_contact_picture);
    }
  }

  /**
   * Synchronized on the controller, like the update methods. It stores the cached Contact
   * instances rather than the rows read from the database. A participant missing from
   * recentContacts leaves a null slot: with three participants and one uncached, the array has
   * length 3 with one null.
   */
  public synchronized void addConversationToMapping(long conversationId) {
    Contact[] participants = Participant.getContacts(conversationId);

    Contact[] recents = new Contact[ participants.length ];

    // for all the participants, find the cached instance of the same contact
    int counter = 0;
    for (Contact aParticipant : participants) {
      recents[ counter ] = (Contact) recentContacts.get( aParticipant.id );
      counter++;
    }

    conversationParticipants.put(conversationId, recents);
  }


  /**
   * An existing entry with the same id is replaced.
   */
  public void addToRecentContacts( Contact contact ) {
    recentContacts.put(contact.id, contact);
  }

  /**
   * Display a banner telling the user that they are offline
   */
  protected void displayOfflineBanner() {
    mConnectionInformation.setVisibility(View.VISIBLE);
    mConnectionInformation.setBackgroundResource(R.color.grey_color);
    mConnectionInformation.setText(mActivity.getString(R.string.you_are_offline));
    mConnectionInformation.setTextColor(mActivity.getResources().getColor(R.color.white));
  }

  /**
   * Return an array of cached contacts based on the Participant-object mapping
   *
   * @param conversationId conversation id (as opposed to chat id)
   * @return the cached contacts, or null if there are none
   */
  public Contact[] getConversationParticipants(long conversationId) {

    // Returns null when either map is missing or the conversation has no entry or an empty array.
    // Otherwise the result has the mapping's length, but null participants are skipped and the end
    // is left null. For example, a mapping [A, null, B] gives [A', B', null].
    Contact[] contacts=null;

    if (conversationParticipants != null
        && recentContacts != null) {

      Contact[] participants = (Contact[]) conversationParticipants.get(conversationId);
      if(!ArrayUtil.isEmpty(participants)){

        contacts = new Contact[ participants.length ];
        int counter = 0;
        for ( Contact aParticipant : participants ) {
          if (aParticipant != null) {

            Contact recentContactEntry = (Contact) recentContacts.get(aParticipant.id);
            if(recentContactEntry == null){
              // On a cache miss, the whole contact table is reloaded synchronously on the caller's
              // thread before the second lookup. If the contact is still absent, its slot is null.
              updateContactStatusCache();
            }

            contacts[counter] = (Contact) recentContacts.get(aParticipant.id);
            counter++;
          }
        }

      }
    }

    return contacts;
  }

  /**
   * This function is called to hide the selected option from the dropdown menu.
   * Selected option is not to be shown in the menu
   * @param menu The menu content to be changed to show the available options
   * @param item The current selected menu item (this should be hidden)
   */
  public void hideOption(CustomPopupMenu menu, MenuItem item)
  {
    // Every item is made visible except the one whose id matches the selected item.
    Menu menuContents = menu.getMenu();
    int menuSize = menuContents.size();
    for(int i = 0; i < menuSize; i++){
      MenuItem currentItem = menuContents.getItem(i);

      if(currentItem.getItemId() == item.getItemId()) {
        currentItem.setVisible(false);
      } else {
        currentItem.setVisible(true);
      }
    }

    // After the loop, the item at position 1 is hidden in every case, whatever was selected. The
    // menu must therefore hold at least two items, or getItem throws.
    menu.getMenu().getItem(1).setVisible(false);

  }

  /**
   * Closes the service when a manager exists and clears the logged-in flag. It opens LoginActivity
   * only for non-SSO accounts, and finishes this activity in both cases.
   */
  protected void logout(){
    // disconnect from service
    ConnectionServiceManager manager = ConnectionServiceManager.getInstance();

    if ( manager != null ) {
      manager.closeChatService();
    }

    AppPreferences.getInstance().setUserLoggedIn(false);
    if (!AppPreferences.isSsoAuth()) {
      Intent startLoginActivityIntent = new Intent(ChatApplication.getAppContext(), LoginActivity.class);
      mActivity.startActivity(startLoginActivityIntent);
    }

    mActivity.finish();

  }

  /**
   * Listen to the return key on the device
   * must be implemented by the derived class
   */
  abstract public boolean onBackPressed();

  /**
   * Empty hook that subclasses may override.
   */
  public void onBackStackChanged() {
  }

  /**
   * Must run before onResume and showStatusMenu, since it creates the views, menus and initial
   * connection state they rely on.
   */
  public void onCreate(Intent intent) {
      
    if(intent.getBooleanExtra("first_log_in", false)){
           WelcomeChatActivity.startWelcomeChatActivity(this.mActivity);
    }

    appState = ChatActivity.ChatState.Conversations;
    // start from conversation list, initialize UI chat state
    if (!ConnectivityUtil.isConnected(ChatApplication.getAppContext())) {
      // Without network, the state is forced to DISCONNECTED and the service is not consulted.
      mConnectionState = ConnectionState.DISCONNECTED;
    } else {
      // grab the current connection state from the service
      mConnectionState = ConnectionServiceManager.getInstance().getConnectionState();
    }

    // initialize callback and register within the service
    mCallback = new ConnectionCallback(this, new Handler());
    // The registration result is kept so that onResume can retry when it is false.
    isCallbackRegistered = ConnectionServiceManager.getInstance().registerCallback(mCallback);

    mConnectionInformation = (TextView) mActivity.findViewById(R.id.connection_information);
    mConnectionInformation.setTypeface(UIUtil.getMediumTypeface());
    // setup custom action bar
    mCustomActionbarStatusView = mActivity.getLayoutInflater().inflate(R.layout.action_bar_custom_view, null);
    mUserAvatarView = (ImageView)mCustomActionbarStatusView.findViewById( R.id.avatar_view );
    mUserStatusView = (ImageView)mCustomActionbarStatusView.findViewById( R.id.status_view );
    mUserStatusViewExpand = (ImageView)mCustomActionbarStatusView.findViewById( R.id.expand_status );
    mStatusProgress = (ProgressBar)mCustomActionbarStatusView.findViewById( R.id.status_progress );
    ImageView dropdownMenuAnchor = (ImageView)mCustomActionbarStatusView.findViewById( R.id.menu_anchor );

    mActionbar.setTitle("");
    mActionbar.setDisplayShowCustomEnabled(true);
    mActionbar.setHomeButtonEnabled(false);
    mActionbar.setDisplayShowHomeEnabled(false);
    mActionbar.setDisplayHomeAsUpEnabled(false);

    mActionbar.setIcon(R.drawable.actionbar_padding_hack);

    // Each menu is inflated from its own resource: status choices, reconnect options, or the
    // connecting menu.
    mConnectedDropdownMenu = new CustomPopupMenu( mActivity, dropdownMenuAnchor );
    mConnectedDropdownMenu.setOnMenuItemClickListener(this);
    mConnectedDropdownMenu.getMenuInflater().inflate(R.menu.status_menu, mConnectedDropdownMenu.getMenu());

    mDisconnectedDropdownMenu = new CustomPopupMenu( mActivity, dropdownMenuAnchor );
    mDisconnectedDropdownMenu.setOnMenuItemClickListener(this);
    mDisconnectedDropdownMenu.getMenuInflater().inflate(R.menu.menu_reconnect, mDisconnectedDropdownMenu.getMenu());

    mConnectingDropdownMenu = new CustomPopupMenu( mActivity, dropdownMenuAnchor );
    mConnectingDropdownMenu.setOnMenuItemClickListener(this);
    mConnectingDropdownMenu.getMenuInflater().inflate(R.menu.menu_status_connecting, mConnectingDropdownMenu.getMenu());

    String signInString = mActivity.getString(R.string.sign_in_as);
    SpannableStringBuilder coloredLabel = new SpannableStringBuilder(signInString);
    // The span covers the whole label, so all of the first reconnect item's text takes the colour.
    coloredLabel.setSpan(new ForegroundColorSpan(Color.rgb(0, 76, 153)), 0, signInString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    mDisconnectedDropdownMenu.getMenu().getItem(0).setTitle(coloredLabel);
    // Disabled so that the first item acts as a header that cannot be clicked.
    mDisconnectedDropdownMenu.getMenu().getItem(0).setEnabled(false);

  }

  public boolean onCreateOptionsMenu(final Menu menu) {
    mActivity.getMenuInflater().inflate(R.menu.menu_chat_activity, menu);
    setupSearchView(menu);
    return true;
  }
  /**
   * Called when the search view collapses; stops the search in the current fragment.
   */
   @Override
  public boolean onMenuItemActionCollapse(MenuItem item) {

    // Clearing the flag makes later onQueryTextChange calls ignored until the view expands again.
    isSearchMode = false;

    mActionbar.setIcon(R.drawable.actionbar_padding_hack);

    switch(appState) {
      case Conversations:
        // back to top level convo list
        if (isAdded(conversationFragment)) {
          conversationFragment.stopSearch();
        }
        break;

      case Messages:
        if (isAdded(messageFragment)) {
          messageFragment.stopSearch();
        }
        break;
    }
    return true;
  }

  @Override
  public boolean onMenuItemActionExpand(MenuItem item) {
    // Expanding starts an empty search in the conversation list. The message list searches only
    // once text is typed, through onQueryTextChange.
    isSearchMode = true;

    mActionbar.setIcon(R.drawable.ic_launcher);

    switch(appState) {
      case Conversations:
        if (isAdded(conversationFragment)) {
          conversationFragment.startSearch("");
        }
        break;

      case Messages:
        //No-op
        break;
    }

    return true;
  }


  /**
   * Receives user menu input events.
   */
  @Override
  public boolean onMenuItemClick(MenuItem item) {

    // Unknown item ids return false, reporting the click as not handled.
    boolean retVal = true;

    switch (item.getItemId()) {
      case R.id.menu_available:
        // Presence is stored as a Status ordinal; "invisible" maps to OFFLINE.
        Contact.setSelfPresence( Status.AVAILABLE.ordinal() );
        break;

      case R.id.menu_dnd:
        Contact.setSelfPresence( Status.BUSY.ordinal() );
        break;

      case R.id.menu_invisible:
        Contact.setSelfPresence( Status.OFFLINE.ordinal() );
        break;

      case R.id.menu_stop_connecting:
      case R.id.menu_signout:
        // The preference is cleared before closing so that the resume-time status-check task will
        // not reopen the connection.
        AppPreferences.getInstance().setUserWantsToBeConnected(false);
        ConnectionServiceManager.closeChatServerConnection();
        break;

      case R.id.menu_sign_in_as_available:
        signInAs(Status.AVAILABLE.ordinal());
        break;

      case R.id.menu_sign_in_as_busy:
        signInAs(Status.BUSY.ordinal());
        break;

      case R.id.menu_sign_in_as_invisible:
        signInAs(Status.OFFLINE.ordinal());
        break;

      default:
        retVal = false;
      break;

    }

    return retVal;
  }

  /**
   * Records the chosen presence and sets the preference to true before trying to connect. Without
   * network, only a notice is shown, but the preference stays true, so the status-check task opens
   * the connection on a later resume.
   */
  private void signInAs(int status) {
    Contact.setSelfPresence(status);

    AppPreferences.getInstance().setUserWantsToBeConnected(true);

    if (ConnectivityUtil.isConnected(ChatApplication.getAppContext())) {
      ConnectionServiceManager.openChatServerConnection();
    } else {
      UIUtil.displayNetworkDisconnected(mActivity);
    }
  }

  public boolean onOptionsItemSelected(android.view.MenuItem item) {
    boolean result = false;
    switch (item.getItemId()) {

      default:
        result = false;
    }
    return result;
  }
  
  @Override
  public boolean onQueryTextChange(String searchText) {
    // A null text is ignored. An empty string is still forwarded, so clearing the field resets the
    // fragment's search.
    if (isSearchMode && searchText != null) {
      switch(appState) {
        case Conversations:
          if (isAdded(conversationFragment)) {
            conversationFragment.startSearch(searchText);
          }
          break;

        case Messages:
          if (isAdded(messageFragment)) {
            messageFragment.startSearch(searchText);
          }
          break;
      }
    }
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String searchText) {
    if (isSearchMode && !TextUtils.isEmpty(searchText)) {
      switch(appState) {

        case Conversations:
          break;

        case Messages:
          break;
      }
    }

    // Returning true tells the SearchView the submit was handled, so it does not launch its own
    // search intent.
    return true;
  }

  
  /**
   * Called to set up text search UI
   */
  private void setupSearchView(Menu menu) {
    // menu_chat_activity must contain menu_search, otherwise the getActionView call below throws.
    SearchManager searchManager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);

    mSearchMenuItem = menu.findItem(R.id.menu_search);
    SearchView searchView = (SearchView) mSearchMenuItem.getActionView();

    // If there is no action view, only the query listener is skipped; the expand listener below is
    // still set.
    if ( searchView != null) {
      searchView.setSearchableInfo(searchManager.getSearchableInfo(mActivity.getComponentName()));
      searchView.setIconifiedByDefault(true);
      searchView.setSubmitButtonEnabled(false);
      searchView.setOnQueryTextListener(this);
    }

    mSearchMenuItem.setOnActionExpandListener(this);

  }

  /**
   * Unlike onCreate, this reads the service state without checking device connectivity. It
   * re-registers the callback because onStop clears isCallbackRegistered.
   */
  public void onResume() {

    // refresh the connection state and make sure the callback is registered
    final ConnectionServiceManager manager = ConnectionServiceManager.getInstance();

    if (manager != null) {
      mConnectionState = manager.getConnectionState();
      setStatusViewForConnectionState(mConnectionState);

      if (!isCallbackRegistered) {
        mCallback = new ConnectionCallback(this, new Handler());
        isCallbackRegistered = manager.registerCallback(mCallback);
      }
    }

    // Submitted after the state refresh; the task may open the server connection on a worker
    // thread.
    mActivity.submitTask(new UIControllerBase$CheckStatusAndIfUserWantsToBeConnectedTask( this ));

    /**
     * (re) register our observers
     */
    if (null == mConversationParticipantObserver) {

    mConversationParticipantObserver = new ThrottledObserver(
        new Handler(),
        ChatApplication.getAppContext(),
        mConversationParticipantNotifier);
    }

    mConversationParticipantObserver.register(Conversation.cacheUri);

    if (null == mContactStatusObserver) {
      mContactStatusObserver = new ThrottledObserver(
          new Handler(),
          ChatApplication.getAppContext(),
          mContactStatusNotifier);

    }

    mContactStatusObserver.register(Contact.presenceUri);

    if (null == mContactImageObserver) {
      mContactImageObserver = new ThrottledObserver(
          new Handler(),
          ChatApplication.getAppContext(),
          mContactImageCacheNotifier);
    }

    mContactImageObserver.register(ProfileImage.CACHE_URI);

    if (null == mSelfPresenceObserver) {
      mSelfPresenceObserver = new ThrottledObserver(
          new Handler(),
          ChatApplication.getAppContext(),
          mSelfPresenceObserverNotifier);
    }

    mSelfPresenceObserver.register(Contact.selfPresenceUri);

    if (null == mSelfProfileImageDownloadObserver) {
      mSelfProfileImageDownloadObserver = new ThrottledObserver(
          new Handler(),
          ChatApplication.getAppContext(),
          mSelfProfileImageObserverNotifier);
    }

    mSelfProfileImageDownloadObserver.register(ProfileImage.DOWNLOAD_URI);

  }

  /**
   * Reverses the registrations from onResume, so observers stop firing while the activity is
   * stopped.
   */
  public void onStop() {
    // unregister contact list observer
    if (mConversationParticipantObserver != null) {
      mConversationParticipantObserver.unregister();
    }

    // un-register contact status / image observer
    if (mContactStatusObserver != null) {
      mContactStatusObserver.unregister();
    }

    if (mContactImageObserver != null) {
      mContactImageObserver.unregister();
    }

    if (mSelfPresenceObserver != null) {
      mSelfPresenceObserver.unregister();
    }

    if (mSelfProfileImageDownloadObserver != null) {
      mSelfProfileImageDownloadObserver.unregister();
    }

    // Cleared so that the next onResume builds and registers a new callback.
    isCallbackRegistered = false;

    // Unlike onResume, this assumes getInstance returns a manager.
    ConnectionServiceManager.getInstance().removeCallback(mCallback);
  }

  /**
   * Use the intent to switch to the messages fragment if it is a smart reply;
   * returns true if it did so, false otherwise.
   */
  public boolean parseIntent(Intent intent) {

    String action = intent.getAction();

    // Only the smart-reply action is handled. A missing conversationId reads as -1 and falls
    // through to false, and the whole extras bundle is passed to the subclass.
    if (action != null &&
      action.equals("com.lanrilor.chat.ACTION.SMART_REPLY")) {
      long conversationId = intent.getLongExtra("conversationId", -1);

      if(conversationId != -1) {
        Bundle extras = intent.getExtras();
        switchToMessagesFragment(extras);
        return true;
      }
    }
    return false;

  }

  public void showStatusMenu() {
    // The same null precondition on mConnectionState applies here as in
    // setStatusViewForConnectionState.
    switch(mConnectionState) {
      case CONNECTING:
        mConnectingDropdownMenu.show();
        break;
      case CONNECTED:
        // The stored presence value is used as a menu position, so status_menu items must follow
        // the Status ordinal order. For example, value 0 hides the first item.
        hideOption(mConnectedDropdownMenu,
                mConnectedDropdownMenu.getMenu().getItem(Contact.getSelfPresenceStatus()));
        mConnectedDropdownMenu.show();
        break;
      case DISCONNECTED:
        mDisconnectedDropdownMenu.show();
        break;
    }
  }

  /**
   * Implemented by subclasses to swap the visible fragment; parseIntent relies on
   * switchToMessagesFragment.
   */
  public abstract void switchToConversationFragment();

  public abstract void switchToMessagesFragment(Bundle args);

  public abstract void switchToImagePagerFragment(Bundle args);

  public abstract void switchToNewGroupFragment();

  public abstract void switchToComposeFragment();

  public abstract void switchToSettingsFragment();

  /*
   * Reloads the entire recent contacts map with all the current entries in the
   * database
   */
  public synchronized void updateContactStatusCache() {
    // Adds or overwrites entries from the database, but never removes contacts that are no longer
    // present.
    Logger.info("Updating Contact Status Cache");

    if (recentContacts == null) {
      recentContacts = Collections.synchronizedMap( new TreeMap() );
    }

    List<Contact> allContacts =
      Contact.queryAll(contactProjection, false);

    for (Contact aContact : allContacts) {
      recentContacts.put(aContact.id, aContact);
    }

  }

  /*
   * Reloads the conversation to participant mapping from the database
   */
  public synchronized void updateParticipantMapping() {
    Logger.info("Updating Participant Mapping Cache");

    // Replaces the entries of active conversations only; entries for other conversation ids are
    // kept.
    long[] convoIds = Conversation.getActiveConversationIds();

    //Make sure the conversation participants getting created
    if (conversationParticipants == null) {
      conversationParticipants = Collections.synchronizedMap( new HashMap(convoIds.length) );
    }

    for (int i=0; i< convoIds.length; i++) {
      // Stores database rows directly, unlike addConversationToMapping;
      // getConversationParticipants re-resolves them by id anyway.
      Contact[] contacts = Participant.getContacts( convoIds[i], new String[]{"_id", "first_name", "last_name", "chat_id"} );
      conversationParticipants.put( convoIds[i], contacts );
    }


  }

  /**
   * Loads into memory all the image bits from sqlite
   */
  public synchronized void updateProfileImageCache() {
    // A profile needs data to be considered. Its key is "contact_id" plus contactKey, so
    // contactKey 42 gives "contact_id42".
    Logger.info("Updating Profile Image Cache");
    if (mProfileImageCache == null) {
      mProfileImageCache = ChatApplication.createBitmapCache();
    }

    ProfileImage[] profiles = ProfileImage.getCachedProfiles();
    for (ProfileImage aProfile : profiles) {
      if (aProfile.data != null) {
        String cacheKey = "contact_id".concat(
            String.valueOf(aProfile.contactKey));

        BitmapAndLink entry = (BitmapAndLink) mProfileImageCache.get(cacheKey);

        // decode and insert only if the entry is missing or its link changed
        if((entry != null && (entry.link == null || !entry.link.equalsIgnoreCase(aProfile.fileTransferUrl)))
                || (entry == null) || (entry.bitmap == null))
        {
          // Decodes only when the entry is missing, has no bitmap, or has a null link or one that
          // differs ignoring case. If decoding fails, the old entry is kept.
          Bitmap image = ProfileImage.decodeScaled(aProfile.data, 55);
          if (image != null) {
            mProfileImageCache.put(
                    cacheKey,
                    new BitmapAndLink(image, aProfile.fileTransferUrl));
          }
        }
      }

     }
  }

  /**
   * Loads the self profile image into the avatar view and the image cache
   */
  public void updateSelfProfileImageCache() {
    // Stores the bitmap under "me" for updateAvatar. A null bitmap leaves both the view and the
    // cache unchanged.
    Bitmap selfProfile = ProfileImage.getSelfProfileBitmap();

    if (selfProfile != null) {
      mUserAvatarView.setImageBitmap( selfProfile );
      mProfileImageCache.put("me", new BitmapAndLink(selfProfile));
    }
  }

  /**
   * User's own avatar and status view
   */
  public void updateSelfStatusView() {
    // Does nothing unless the conversation fragment is added, which is also the only place the
    // custom action bar view is installed.
    if (isAdded(conversationFragment)) {
      updateAvatar();
      setStatusViewForConnectionState(mConnectionState);
      mActionbar.setCustomView( mCustomActionbarStatusView );
    }
  }

  public void updateUI() {
    // When both fragments are added, only the conversation list is refreshed.
    if (isAdded(conversationFragment)) {
      conversationFragment.updateUI();
    } else if (isAdded(messageFragment)) {
      messageFragment.updateStatus();
    }
  }
}
