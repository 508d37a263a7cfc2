/*
 * Shows one conversation's messages in a scrolling list, loads them in pages through a
 * LoaderManager loader, and pairs the list with an input panel for sending text and images.
 * onCreate reads the arguments and builds the adapter, and onViewCreated then attaches the
 * adapter, the listeners and the panel, so the two must run in that order. Each load result passes
 * through finishLoading and scrollList. These share the paging and scroll fields (limit,
 * conversationLimit, limitIncreased, limitReached, lastMessageId, firstLoad, unreadMessageCount)
 * to pick the row to show. onStop saves the scroll position, clears the adapter and thumbnail
 * cache, and unregisters the content observer. The action bar header shows the contact for a
 * one-to-one chat or a group title otherwise.
 */
package com.lanrilor.chat.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.settings.app.SettingsConfig;
import com.lanrilor.chat.lanrilor.settings.app.SettingsEnums;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.Participant;
import com.lanrilor.chat.database.content.observer.ThrottledObserver;
import com.lanrilor.chat.database.provider.ConversationEventEnums.ConversationEventStatus;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.ui.AsyncFileDownloadTask;
import com.lanrilor.chat.ui.BitmapAndLink;
import com.lanrilor.chat.ui.ChatUIChangeListener;
import com.lanrilor.chat.ui.ResourceUtil;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.activity.ChatActivity.ChatState;
import com.lanrilor.chat.ui.adapters.MessageListAdapter;
import com.lanrilor.chat.ui.bitmap.BitmapResult;
import com.lanrilor.chat.ui.bitmap.BitmapResultEnum;
import com.lanrilor.chat.ui.loader.MessageListLoader;
import com.lanrilor.chat.ui.widgets.MessageInputPanel;
import com.lanrilor.chat.ui.widgets.ScrollToggleListView;
import com.lanrilor.chat.util.ArrayUtil;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.chat.util.ConnectivityUtil;
import com.lanrilor.chat.util.FilePathUtil;
import com.lanrilor.core.WifiUtil;
import com.lanrilor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageListFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Rows requested on the first load; onCreate adds the unread count when the unread count is
     * larger.
     */
    private static final int STARTING_LIMIT = 16;
    /**
     * Rows added per page when older messages are fetched; finishLoading uses it to keep the
     * previous top row in place.
     */
    private static final int LIMIT_INCREMENT = 30;
    private static final int LIMIT_BREAK_TRESHOLD = 0;

    /**
     * Read from the "conversationId" argument; values of zero or below skip the participant
     * lookups and the action bar update.
     */
    long mConversationId;
    ScrollToggleListView listView;
    /**
     * First visible row saved in onStop and restored by finishLoading, which then sets it to -1.
     */
    int listPosition;
    /**
     * Pixel top of the first visible child, saved together with listPosition (0 when the list has
     * no children).
     */
    int topSelectedPositionOffset;
    private boolean isGroup;
    private boolean isActive;
    private Contact[] participants = null;
    /* package */ MessageListAdapter mMessageListAdapter;
    private long unreadMessageCount = 0;
    private ChatUIChangeListener mUIChangeListener;
    private LruCache mThumbnailCache;
    /* package */ ThrottledObserver mContentObserver;
    MessageInputPanel inputPanel;
    boolean showKeyboard = false;
    private String searchString = null;
    private String conversationSeachString = null;
    private boolean imageShared = false;
    private boolean firstLoad = true;
    /**
     * Row count passed to each new MessageListLoader; it never drops below the size of the last
     * load and gains one for each new incoming message.
     */
    long limit;

    //used to determine limit-breaking
    volatile long conversationLimit = -1;
    /**
     * When set, the next load keeps the reading position after older rows were added, then clears
     * the flag.
     */
    boolean limitIncreased = false;
    /**
     * conversationLimit is -1 while no total is known; once known, a load of at least that many
     * rows sets limitReached here and in the adapter. lastMessageId holds the server id of the
     * last row from the previous load, or "".
     */
    boolean limitReached = false;

    //used for scroll behavior
    String lastMessageId = "";
    /**
     * Adapter item id of the first visible row saved in onStop; a value above -1 tells the next
     * unchanged load to restore listPosition and offset.
     */
    private long topScrolledMessageId;
    boolean scrollToBottom = true;
    boolean returningFromActivity = false;
    public String path;

    //threads
    Runnable mContentObserverNotifier = new MessageRestartLoaderRunnable(this);

    //listeners
    private View.OnClickListener sendClickListener = new MessageSendClickListener(this);

    private TextView.OnEditorActionListener keyboardSendListener = new MessageEditorActionListener(this);

    /**
     * Shared with the adapter and each download task, so a finished download can hang the same
     * click handling back on its view.
     */
    private View.OnClickListener imageClickListener = new MessageDownloadClickListener(this);

    private AbsListView.OnScrollListener limitIncreasingScrollListener = new MessageScrollListener(this);

    /**
     * Applies the multimedia restriction setting before starting a thumbnail download for the
     * clicked view. When downloads are allowed, the view is hidden, a sibling ProgressBar is
     * found, and the transfer is queued on the activity's executor. The transfer's bitmap result
     * is then marked IS_IN_PROGRESS so the adapter redraws that row as in progress.
     */
    final void onDownloadImageClick(View v, String transferId) {
        // The stored restriction is an ordinal into MultimediaEnum.values(); a stored value
        // outside that range throws ArrayIndexOutOfBoundsException.
        SettingsEnums.MultimediaEnum multimediaEnum = SettingsEnums.MultimediaEnum.values()[SettingsConfig.getInstance().getMultimediaRestriction()];

        switch (multimediaEnum) {
            case Disabled: {
                Toast.makeText(ChatApplication.getAppContext(), getString(R.string.download_disabled), Toast.LENGTH_LONG).show();
                break;
            }

            // There is no break at the end of this case: with Wi-Fi connected, control falls
            // through into Enabled and the download starts.
            case WifiOnly: {
                Context context = ChatApplication.getAppContext();
                if (!WifiUtil.isWifiConnected(context)) {
                    Toast.makeText(context, getString(R.string.wifi_download), Toast.LENGTH_LONG).show();
                    break;
                }
            }

            case Enabled: {
                if (v != null) {
                    v.setVisibility(View.INVISIBLE);
                }

                ViewGroup parent = (ViewGroup) v.getParent();

                ProgressBar pb = null;

                // Takes the first ProgressBar among the clicked view's siblings; pb stays null if
                // there is none, and that null goes to the task.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (child instanceof ProgressBar) {
                        pb = (ProgressBar) child;
                        break;
                    }
                }

                // The tag prefix is stripped, for example "download_file42" becomes 42. The
                // remaining text must be a decimal number, or Long.valueOf throws
                // NumberFormatException.
                Long transfId = Long.valueOf(transferId.replace("download_file", ""));

                v.setOnClickListener(null); //the onclick becomes obsolete here, as the view is now our progress bar/animation

                ((ChatActivity) getActivity()).getExecutorService().execute(new AsyncFileDownloadTask(new Handler(), transfId, mThumbnailCache, mMessageListAdapter.getBitmapResults(), (ImageView) v, pb, imageClickListener));

                ((BitmapResult) mMessageListAdapter.getBitmapResults().get(transfId)).value = BitmapResultEnum.IS_IN_PROGRESS;
                mMessageListAdapter.notifyDataSetChanged();
                break;
            }

        }
    }

    /**
     * Opens the image pager at the chosen event. The pager's bundle carries this conversation's id
     * and the event id under "selectedTransferId".
     */
    final void onDownloadedImageClick(long conversationEventId) {
        Bundle b = new Bundle();
        b.putLong("conversationId", mConversationId);
        b.putLong("selectedTransferId", conversationEventId);

        // The listener is taken from the host activity on first use, because onDetach sets it to
        // null.
        if (mUIChangeListener == null) {
            mUIChangeListener = ((ChatUIChangeListener) getActivity());
        }

        mUIChangeListener.onAppStateChange(ChatState.ImagePager, b);
    }

    /**
     * A null bundle leaves the fragment without arguments, and onCreate then throws
     * IllegalArgumentException.
     */
    public static MessageListFragment newInstance(Bundle args) {
        MessageListFragment fragment = new MessageListFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * Skipped when the fragment is not added, because getLoaderManager needs a host activity.
     */
    final void restartLoader() {
        if (isAdded()) {
            getLoaderManager().restartLoader(MessageListLoader.LOADER_ID, null, MessageListFragment.this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle args = getArguments();

        if (args == null) {
            throw new IllegalArgumentException("No conversation Id");
        }

        mConversationId = args.getLong("conversationId");
        // The background count is requested before the paging state is reset; conversationLimit
        // stays -1 until a count is known.
        updateConversationCount();
        limit = STARTING_LIMIT;
        conversationLimit = -1;
        limitIncreased = false;
        limitReached = false;
        scrollToBottom = true;
        firstLoad = true;
        returningFromActivity = false;

        isGroup = args.getBoolean("is_group", false);
        isActive = args.getBoolean("is_active", true);
        unreadMessageCount = args.getLong("unread_count");

        // Makes room for all unread messages plus the usual first page: 20 unread gives 16 + 20 =
        // 36, while 10 unread leaves 16.
        if (limit < unreadMessageCount) {
            limit += unreadMessageCount;
        }

        showKeyboard = args.getBoolean("show_keyboard");

        searchString = args.getString("searchQuery", null);
        // searchString is cleared after the first search load, while this copy keeps the term for
        // the adapter.
        conversationSeachString = searchString;

        Parcelable parcelables[] = args.getParcelableArray("participants");

        // Participants passed in the arguments win; otherwise the activity's cache is tried, then
        // a database read of name, chat id and _ID columns. If there are no arguments and the id
        // is not positive, participants stays null.
        if (parcelables != null) {
            participants = new Contact[parcelables.length];
            System.arraycopy(parcelables, 0, participants, 0, parcelables.length);
        } else {
            if (mConversationId > 0) {
                participants = ((ChatActivity) getActivity()).getConversationParticipants(mConversationId);
                if (participants == null) {
                    participants = Participant.getContacts(mConversationId, new String[]{"first_name", "last_name", "chat_id", BaseColumns._ID});
                }
            }
        }

        mThumbnailCache = ChatApplication.createMemoryCache();
        ChatActivity act = (ChatActivity) getActivity();
        mMessageListAdapter = new MessageListAdapter(act, mThumbnailCache, imageClickListener, unreadMessageCount, conversationSeachString, act.getExecutorService(), act.getHandler());
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        MessageListLoader messageListLoader;

        if (searchString == null) {
            mMessageListAdapter.setQuery("");
            messageListLoader = new MessageListLoader(getActivity(), mConversationId, ConversationEvent.uiUri.buildUpon().appendPath(String.valueOf(mConversationId)).build(), limit);
        } else {
            mMessageListAdapter.setQuery(searchString);
            messageListLoader = new MessageListLoader(getActivity(), mConversationId, ConversationEvent.searchUri.buildUpon().appendPath(String.valueOf(mConversationId)).build(), limit, searchString);
        }

        return messageListLoader;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The search menu is set up only after the fragment transition time has passed.
        new Handler().postDelayed(new MessageSearchMenuRunnable(this, menu, inflater), getResources().getInteger(R.integer.fragment_transition_time));
    }

    /**
     * Gives other classes in this package a way to reach Fragment's own onCreateOptionsMenu, which
     * the override above does not call itself.
     */
    final void callSuperOnCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_message_list, container, false);
        return root;
    }

    @Override
    public void onDetach() {
        // Drops view, cache and listener references and tears down the input panel, so nothing
        // keeps the detached activity reachable.
        listView = null;
        mUIChangeListener = null;
        mThumbnailCache = null;
        if (mMessageListAdapter != null) {
            mMessageListAdapter.clear();
            mMessageListAdapter = null;
        }
        if (inputPanel != null) {
            inputPanel.onDestroyView();
        }

        inputPanel = null;
        super.onDetach();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader callbacks are raw, so the result is cast here to the event list the loader
        // returns.
        onLoadFinished(loader, (ArrayList<ConversationEvent>) data);
    }

    public void onLoadFinished(Loader loader, ArrayList<ConversationEvent> events) {
        Logger.log("Message List Loaded");
        // Results that arrive while the fragment is not resumed are dropped; onResume schedules a
        // refresh afterwards.
        if (isResumed()) {
            finishLoading(events);
        }
    }

    private void finishLoading(final ArrayList<ConversationEvent> events) {
        // An empty or null result leaves the adapter and the unread state as they were.
        if (events != null && events.size() > 0) {
            int maxCount = events.size();

            //if the limit is > than the number of messages
            if (conversationLimit > -1) {
                if (maxCount >= conversationLimit) {
                    limitReached = true;
                    mMessageListAdapter.setLimitReached(true);
                } else {
                    limitReached = false;
                    mMessageListAdapter.setLimitReached(false);
                }
            }

            //if the number of pending messages is larger than the limit
            if (limit < maxCount) {
                limit = maxCount;
            }

            String currentMessageId;

            try {
                if (events.size() > 0) {
                    ConversationEvent c = events.get(events.size() - 1);
                    // The newest row's server id marks the current end of the conversation; a
                    // missing row or id counts as "".
                    if (c == null || c.serverId == null) {
                        currentMessageId = "";
                    } else {
                        currentMessageId = c.serverId;
                    }
                } else {
                    currentMessageId = "";
                }
            } catch (IllegalStateException e) {
                Logger.log("Illegal State Exception in onLoadFinished");
                currentMessageId = "";
            }

            int selection = -1;
            // Choosing the row to show goes in this order: a pending search jump, then the first
            // unread message, then the paging position after older rows were added, then a jump to
            // the bottom for a new message, and last the position saved in onStop.
            if (searchString != null) {
                //search string scrolling
                for (int i = events.size() - 1; i >= 0; i--) {
                    ConversationEvent c = events.get(i);
                    //noinspection ConstantConditions
                    if (c != null && c.content.toLowerCase().contains(searchString.toLowerCase())) {
                        selection = i;
                        break;
                    }
                }

                // The jump happens once; later loaders built by onCreateLoader read the plain
                // conversation URI.
                searchString = null;
            } else if (unreadMessageCount > 0) {
                //Scroll to unread messages
                //if there are unread messages
                selection = (int) (maxCount - unreadMessageCount);
                for (int i = selection; i < events.size(); i++) {
                    ConversationEvent c = events.get(i);
                    //noinspection ConstantConditions
                    if (c != null) {
                        //check if there is a message sent from someone else while loading for the first time. Set its view differentially.
                        if (!c.sentByMe) {
                            mMessageListAdapter.setUnreadMessageStartId(c.id);
                            mMessageListAdapter.notifyDataSetChanged();
                            break;
                        }
                        selection++;
                    }
                }

                // The first load keeps the count because scrollList reloads once more; the count
                // is cleared on that second pass.
                if (!firstLoad) {
                    unreadMessageCount = 0;
                }
            } else {
                if (limitIncreased) {
                    //scrolling to top
                    limitIncreased = false;
                    if (limitReached) {
                        // When every message is loaded, this counts only the rows added: limit 76,
                        // 60 loaded gives 60 - (76 - 30) = 14, the old top row's new index.
                        selection = (int) (maxCount - (limit - LIMIT_INCREMENT));
                    } else {
                        // Otherwise a full page of 30 rows came before the old top row, minus any
                        // rows the limit asked for but did not get: limit 76, 70 loaded gives 30 -
                        // 6 = 24.
                        selection = LIMIT_INCREMENT;
                        if (maxCount < limit) {
                            selection -= (int) (limit - maxCount);
                        }
                    }
                } else {
                    //if a new message count has come in
                    if (!currentMessageId.equalsIgnoreCase(lastMessageId) || scrollToBottom) {
                        // Shows the newest row and widens the limit and the known total by one, so
                        // the new message does not push the oldest row out. Then a fresh count is
                        // requested.
                        selection = events.size() - 1;

                        limit++;
                        conversationLimit++;
                        updateConversationCount();
                    } else if (topScrolledMessageId > -1) {
                        //scrolling cycles
                        if (listPosition >= 0) {
                            // The position saved in onStop is applied once, then cleared so later
                            // loads do not jump back to it.
                            listView.setSelectionFromTop(listPosition, topSelectedPositionOffset);
                            topSelectedPositionOffset = -1;
                            listPosition = -1;
                        }

                        topScrolledMessageId = -1;
                    }
                }
            }

            lastMessageId = currentMessageId;
            mMessageListAdapter.clear();
            mMessageListAdapter.addAll(events);
            mMessageListAdapter.notifyDataSetChanged();

            scrollList(selection, maxCount);

            // The unread state in storage is cleared only after a non-empty load has been shown.
            Conversation.clearUnread(mConversationId);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        mMessageListAdapter.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        //delay until the fragment transition has finished
        new Handler().postDelayed(new MessageRefreshRunnable(this), getResources().getInteger(R.integer.fragment_transition_time));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Assumes onViewCreated has run, since inputPanel and listView are used here without null
        // checks.
        UIUtil.hideKeyBoard(getActivity());

        inputPanel.saveDraft(mConversationId);

        //SCROLL POSITION SAVE
        listPosition = listView.getFirstVisiblePosition();
        // The item id is taken from the adapter before it is cleared below, because after clear
        // there is nothing left to read.
        topScrolledMessageId = mMessageListAdapter.getItemId(listPosition);
        View v = listView.getChildAt(0);
        topSelectedPositionOffset = (v == null) ? 0 : v.getTop();

        //CLEAR MESSAGE LIST ADAPTER
        mMessageListAdapter.clear();
        // A new map replaces the old one, so download results from before the stop are not reused.
        mMessageListAdapter.bitmapResults = new HashMap();//have it clean up the old results

        //MANUAL CACHE CLEAR
        if (mThumbnailCache != null) {
            mThumbnailCache.evictAll();
            // LruCache.trimToSize is only public from API 17; a size of -1 evicts every entry.
            if (UIUtil.isJBMR1OrNewer()) {
                mThumbnailCache.trimToSize(-1);
            }
        }

        //STOP CONTENT OBSERVER
        if (mContentObserver != null) {
            mContentObserver.unregister();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ScrollToggleListView) view.findViewById(R.id.messages_list_view);
        inputPanel = (MessageInputPanel) view.findViewById(R.id.send_panel);
        inputPanel.setFragment(this);
        inputPanel.setConversationId(mConversationId);
        inputPanel.setSendListener(sendClickListener, keyboardSendListener);

        //if the use shared an image with us
        if (!imageShared) {
            sendImageFromCameraIntent();
        }

        // The adapter was built in onCreate, which must have run before this.
        mMessageListAdapter.setContacts(participants);

        listView.setAdapter(mMessageListAdapter);
        listView.setOnScrollListener(limitIncreasingScrollListener);
        listView.refreshDrawableState();
        listView.setOnTouchListener(new MessageTouchListener(this));
    }

    private void scrollList(int selection, int maxCount) {
        // A negative selection means no jump; the setting is applied at once and posted again to
        // run after the list lays out.
        if (selection >= 0) {
            listView.setSelection(selection);
            new Handler().post(new MessageScrollToPositionRunnable(this, selection));
        }

        // On the first load only, the view jumps to the newest row and the loader is restarted
        // once; finishLoading's unread branch relies on that second pass.
        if (firstLoad) {
            firstLoad = false;
            listView.setSelection(maxCount - 1);

            getLoaderManager().restartLoader(MessageListLoader.LOADER_ID, null, this);
        }
    }

    /**
     * This function is here in case the camera has shared an image with this app.
     */
    private void sendImageFromCameraIntent() {
        Intent i = this.getActivity().getIntent();
        String action = i.getAction();
        String type = i.getType();

        // The type is read only for ACTION_SEND, because && stops at a false first test; only
        // image MIME types are taken.
        if (Intent.ACTION_SEND.equals(action) && type.startsWith("image/")) {
            Uri extras = i.getParcelableExtra(Intent.EXTRA_STREAM);
            if (extras != null) {
                String path = FilePathUtil.getPath(this.getActivity(), extras);
                this.imageShared = true;
                inputPanel.sendImage(path);
            }
        }
    }

    public void reloadListData() {
        getLoaderManager().restartLoader(MessageListLoader.LOADER_ID, null, this);
    }

    public void send() {
        // Empty or whitespace-only text is ignored and the field is left as typed; otherwise the
        // field is cleared before the message is stored.
        String msgText = inputPanel.edtTextInput.getText().toString();

        if (msgText.length() <= 0 || msgText.length() > Integer.MAX_VALUE || msgText.trim().isEmpty()) {
            return;
        }
        inputPanel.edtTextInput.setText("");

        sendMessage(msgText);
    }

    private void sendMessage(String msgText) {
        // ac stays true unless the device has a network and the chat service reports CONNECTED.
        boolean ac = true;
        Context c = ChatApplication.getAppContext();
        boolean networkConnected = ConnectivityUtil.isNetworkConnected(c);

        if (networkConnected && ConnectionServiceManager.getInstance().getConnectionState() == ConnectionState.CONNECTED) {
            ac = false;
        }

        //pending when the network and the chat connection are up, failed otherwise
        ConversationEventStatus mStatus = networkConnected && !ac ? ConversationEventStatus.PENDING : ConversationEventStatus.FAILED;
        // For example, Wi-Fi up but service disconnected stores the message as FAILED. The block
        // below then asks for a connection.
        ConversationEvent.insertMessage(getActivity(), mConversationId, msgText, mStatus, null);

        // The first message in an inactive conversation marks it active in storage, and does so
        // only once per fragment.
        if (!isActive) {
            Conversation.setActive(mConversationId, true);
            isActive = true;
        }

        // With no network nothing is opened; the message is only stored as FAILED.
        if (networkConnected && ac) {
            AppPreferences.getInstance().setUserWantsToBeConnected(true);

            ConnectionServiceManager csm = ConnectionServiceManager.getInstance();
            if (csm != null) {
                csm.openConnection();
            }
        }
    }

    public void startSearch(String query) {
        // The loader is rebuilt so onCreateLoader switches to the search URI; finishLoading jumps
        // to the newest match and then clears the term.
        searchString = query;

        getLoaderManager().restartLoader(MessageListLoader.LOADER_ID, null, this);
    }

    public void stopSearch() {
        searchString = null;

        getLoaderManager().restartLoader(MessageListLoader.LOADER_ID, null, this);
    }

    public long getConversationId() {
        return mConversationId;
    }

    public Contact[] getRecipients() {
        return participants;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void updateStatus() {
        //finds out who is participating in this convo and displays it in the actionbar
        //finds out what the status is of the participants and refresh the action bar
        if (mConversationId > 0) {
            // The activity's cache misses a conversation that began while it was stopped: then the
            // participants read in onCreate stay.
            Contact[] cached = ((ChatActivity) getActivity()).getConversationParticipants(mConversationId);
            if (cached != null) {
                participants = cached;
            }
            updateActionbar();
        }
    }

    /**
     * Does nothing without an activity. A single participant gets a custom view with name, avatar
     * and presence; several participants only set the title. A null or empty list gets a home-up
     * custom view titled as a group chat.
     */
    private void updateActionbar() {
        Activity a = getActivity();

        if (a != null) {
            ActionBar ab = a.getActionBar();

            if (!ArrayUtil.isEmpty(participants)) {
                if (participants.length == 1) {
                    //1 on one chat
                    View customView = a.getLayoutInflater().inflate(R.layout.message_list_custom_actionbar_icon, null);
                    ImageView avatar = (ImageView) customView.findViewById(R.id.contact_avatar_view);
                    ImageView status = (ImageView) customView.findViewById(R.id.contact_status_view);
                    TextView contactNameTxt = (TextView) customView.findViewById(R.id.contact_name);

                    Contact owner = participants[0];
                    // Name is "first last"; a null part shows as the text "null".
                    String contactName = owner.firstName + " " + owner.lastName;
                    contactNameTxt.setText(contactName);
                    contactNameTxt.setTypeface(UIUtil.getMediumTypeface());
                    contactNameTxt.setSingleLine(true);
                    contactNameTxt.setEllipsize(TextUtils.TruncateAt.END);
                    customView.setOnClickListener(new MessageBackClickListener(this, customView));

                    LruCache<String, BitmapAndLink> profileImageCache = ((ChatActivity) getActivity()).getProfileImageCache();
                    Bitmap temp = null;
                    BitmapAndLink result;
                    if (profileImageCache != null) {
                        // The avatar is looked up under "contact_id" plus the contact id; a miss
                        // or a missing cache shows the default picture.
                        result = profileImageCache.get("contact_id" + String.valueOf(owner.id));
                        if (result != null) {
                            temp = result.bitmap;
                        }
                    }

                    if (temp != null) {
                        avatar.setImageBitmap(temp);
                    } else {
                        avatar.setImageResource(R.drawable.ic_contact_picture);
                    }

                    Status stat = Contact.getPresence(owner.chatId).status;

                    // Offline contacts get a half-transparent avatar and the offline icon; any
                    // other status picks its icon by ordinal.
                    if (stat == Status.OFFLINE) {
                        avatar.setAlpha(.5f);
                        status.setImageResource(R.drawable.offline_status);
                    } else {
                        avatar.setAlpha(1.0f);
                        status.setImageResource(ResourceUtil.getPresenceResource(stat.ordinal()));
                    }

                    ab.setCustomView(customView);
                } else {
                    //group chat
                    ab.setTitle(R.string.group_chat);
                }
            } else {
                //group chat
                View groupconvoCustomView = a.getLayoutInflater().inflate(R.layout.custom_actionbar_home_up, null);
                TextView contactNameTxt = (TextView) groupconvoCustomView.findViewById(R.id.title);
                contactNameTxt.setText(R.string.group_chat);
                contactNameTxt.setTypeface(UIUtil.getMediumTypeface());
                groupconvoCustomView.setOnClickListener(new MessageBackClickListenerAlt(this, groupconvoCustomView));
                ab.setCustomView(groupconvoCustomView);
            }
        }
    }

    /**
     * Updates the conversation limit in the background.
     */
    private void updateConversationCount() {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one; the count work goes to the activity's executor.
        final Handler uiHandler = new Handler();
        ((ChatActivity) getActivity()).getExecutorService().execute(new ConversationLimitUpdater(this, uiHandler, mConversationId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored and do not set returningFromActivity.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (inputPanel != null) {
            // The panel receives the thumbnail cache along with the result; inputPanel is null
            // before the view exists or after detach.
            inputPanel.onActivityResult(requestCode, resultCode, data, mThumbnailCache);
        }

        returningFromActivity = true;
    }
}
