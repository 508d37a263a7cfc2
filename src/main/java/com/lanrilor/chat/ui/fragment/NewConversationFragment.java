/*
 * Lets the user choose contacts through an auto-complete search and opens either a pair or a group
 * conversation with them. onCreate reads the required "conversationType" argument into mType, and
 * onCreateView and onActivityCreated use it to decide whether the selected-contacts list and
 * create button appear and which item-click listener the search field gets. createPair and
 * createGroup both make sure every chosen contact has a local database row, store
 * directory-sourced profile images and obtain a conversation id. They then hand control to the
 * host activity through onAppStateChange with ChatState.Messages and a Bundle. The exit animation
 * depends on the activity state recorded when the fragment entered.
 */
package com.lanrilor.chat.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.ActionBar;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact;
import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact.Source;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.Conversation.ConversationType;
import com.lanrilor.chat.database.content.ProfileImage;
import com.lanrilor.chat.ui.BitmapAndLink;
import com.lanrilor.chat.ui.ChatUIChangeListener;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.activity.ChatActivity.ChatState;

import java.util.Collection;
import java.util.HashMap;

/**
 * 
 * This class controls the creation of new chat
 * 
 */
public class NewConversationFragment extends UserSearchFragment implements View.OnClickListener {



  SelectedContactAdapter                 selectedContactAdapter;
  AutoCompleteTextView                contactSearchView;
  /**
   * Raw map whose values are read as OptionalSourceContact in createGroup; it is handed to the
   * superclass through getSelectedContacts.
   */
  HashMap             selectedContacts;
  ListView                            listView;
  Button                              button;
  ChatUIChangeListener                mUIChangeListener;
  /**
   * Activity state captured in onCreateAnimator when the fragment enters; it picks the exit
   * animation later.
   */
  ChatState                           enterState;
  /**
   * Both listeners are built at construction; onActivityCreated attaches only the one matching
   * mType.
   */
  AdapterView.OnItemClickListener     groupListItemClickListener = new ContactSelectListener(this);
  AdapterView.OnItemClickListener     pairListItemClickListener  = new ContactPairClickListener(this);
  
  /**
   * Type of conversation- Group Chat vs Pair Chat
   */
  ConversationType                    mType;

  /** 
   * Creates the group of contacts with selected users
   */
  private void createGroup(final String groupChatName) {
    Collection<OptionalSourceContact> values = selectedContacts.values();
    // One extra slot for our own id, appended after the loop: with two selected contacts the array
    // has length 3, holding the two contact row ids at 0 and 1 and the self id at 2. Entries are
    // local row ids as strings, not chat ids.
    String[] recipientChatIds = new String[values.size() + 1];
    int index = 0;
    BitmapAndLink bitmapInfo;
    for (OptionalSourceContact optionalSourceContact : values) {
      Contact contact = optionalSourceContact.contact;
      long contactId = Contact.getIdByChatId(contact.chatId);
      // A negative id means no row exists for this chat id; the new row id comes from the last
      // path segment of the URI insert2 returns, so a URI ending in 42 yields 42.
      if (contactId < 0) {
        /*
         * Contact doesn't exist in the db. Create an entry.
         */
        Uri uri = contact.insert2(ChatApplication.getAppContext());
        contactId = Long.parseLong(uri.getLastPathSegment());
      }
      recipientChatIds[index++] = "" + contactId;
      // Only directory results carry a remote image, and it is saved only when a non-empty URL has
      // a bitmap in mOnlineProfileImageCache; otherwise the contact joins without one.
      if (optionalSourceContact.source == Source.Directory) {
        bitmapInfo = null;
        if (optionalSourceContact.imageUrl != null && !optionalSourceContact.imageUrl.equals("")) {
          bitmapInfo = mOnlineProfileImageCache.get(optionalSourceContact.imageUrl);
        }
        if (bitmapInfo != null && bitmapInfo.bitmap != null) {
          ProfileImage.saveProfileImage(contactId, optionalSourceContact.imageUrl, bitmapInfo.bitmap);
        }
      }
    }
    recipientChatIds[index] = "" + Contact.getSelfId(); //Add ourselves to the group      
    long conversationId = Conversation.createGroup(getActivity(), recipientChatIds, groupChatName);
    Bundle arguments = new Bundle();
    arguments.putLong("conversationId", conversationId);
    arguments.putBoolean("is_group", true);
    arguments.putBoolean("show_keyboard", true);
    // These Bundle keys are what the Messages state receives; createPair sends the same keys plus
    // is_active and unread_count.
    mUIChangeListener.onAppStateChange(ChatState.Messages, arguments);
  }
  
  /**
   * 
   * Creates Pair. Checks if Pair conversation already exists then fetches conversation Id, otherwise create new conversation with selected user
   *
   * @param optionalSourceContact Object containing information(ID, source and profileImageUrl) of Contact
   */
  final void createPair(final OptionalSourceContact optionalSourceContact) {
    Contact otherContact = optionalSourceContact.contact;
    long contactId = Contact.getIdByChatId(otherContact.chatId);
    // Unlike createGroup, a newly inserted contact is also added to the activity's recent contacts
    // here.
    if (contactId < 0) {
      /*
       * Contact doesn't exist in the db. Create an entry.
       */
      Uri uri = otherContact.insert2(ChatApplication.getAppContext());
      contactId = Long.parseLong(uri.getLastPathSegment());
      ((ChatActivity) getActivity()).addToRecentContacts(otherContact);
    }
    if (optionalSourceContact.source == Source.Directory) {
      BitmapAndLink bitmapInfo = null;
      if (optionalSourceContact.imageUrl != null && !optionalSourceContact.imageUrl.equals("")) {
        bitmapInfo = mOnlineProfileImageCache.get(optionalSourceContact.imageUrl);
      }
      if (bitmapInfo != null && bitmapInfo.bitmap != null) {
        ProfileImage.saveProfileImage(contactId, optionalSourceContact.imageUrl, bitmapInfo.bitmap);
        // Also caches the bitmap and URL in mProfileImageCache under "contact_id" plus the row id,
        // for example "contact_id42".
        mProfileImageCache.put("contact_id" + String.valueOf(contactId), new BitmapAndLink(bitmapInfo.bitmap, optionalSourceContact.imageUrl));
      }
    }

    long conversationId = Conversation.getConversationKey(getActivity(), contactId);
    boolean conversationActive;
    // A negative key means no pair conversation exists: a new one is created, treated as active
    // and registered with the UI controller. An existing one is registered only when
    // Conversation.isActive reports it inactive, and its flag is passed on unchanged.
    if (conversationId < 0) {
      conversationActive = true;
      conversationId = Conversation.createPair(getActivity(), contactId);
      ((ChatActivity) getActivity()).mUiController.addConversationToMapping(conversationId);
    } else {
      conversationActive = Conversation.isActive(conversationId);
      if (!conversationActive) {
        ((ChatActivity) getActivity()).mUiController.addConversationToMapping(conversationId);
      }
    }
    Bundle arguments = new Bundle();
    arguments.putBoolean("show_keyboard", true);
    arguments.putLong("conversationId", conversationId);
    arguments.putBoolean("is_group", false);
    arguments.putBoolean("is_active", conversationActive);
    // unread_count is always sent as 0 from this screen.
    arguments.putLong("unread_count", 0);


    mUIChangeListener.onAppStateChange(ChatState.Messages, arguments);
  }

  /**
   * Creates the instance of NewConversationFragment    
   * @param arguments Bundle Object containing Values of parameters 
   * @return NewConversationFragment Instance of NewConversationFragment Class
   */
  public static NewConversationFragment newInstance(final Bundle arguments) {
    NewConversationFragment frag = new NewConversationFragment();
    frag.setArguments(arguments);
    return frag;
  }

  /**
   * Updates Action Bar having the custom view including the title and back button
   */
  final void updateActionbar() {

    Activity activity = getActivity();
    // getActivity returns null while the fragment is detached, and then the action bar is left
    // unchanged.
    if (activity != null) {

      ActionBar ab = activity.getActionBar();
      LayoutInflater inflater = activity.getLayoutInflater();

      View customView = inflater.inflate(R.layout.custom_actionbar_home_up, null);

      TextView title = (TextView) customView.findViewById(R.id.title);
      title.setText(R.string.new_chat);
      title.setTypeface(UIUtil.getMediumTypeface());

      // The whole custom view acts as the back control, not just the title.
      customView.setOnClickListener(new NewConversationBackClickListener(this, customView));

      ab.setCustomView(customView);
    }
  }

  @Override
  protected String getSearchText() {
    // Falls back to an empty string once onDestroyView has cleared the field; the text is
    // lower-cased with the default locale.
    return contactSearchView != null ? contactSearchView.getText().toString().toLowerCase() : "";
  }

  @Override
  protected HashMap getSelectedContacts() {
    return selectedContacts;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    contactSearchView.setAdapter(listAdapter);
    // A threshold of 1 shows suggestions from the first typed character.
    contactSearchView.setThreshold(1);
    contactSearchView.setTypeface(UIUtil.getRegularTypeface());

    // Types other than PAIR and GROUP get no item-click listener.
    if (mType == ConversationType.PAIR) {
      contactSearchView.setOnItemClickListener(pairListItemClickListener);
    } else if (mType == ConversationType.GROUP) {
      contactSearchView.setOnItemClickListener(groupListItemClickListener);
    }
  }

  @Override
  public void onClick(View v) {
    // Only the group create button is wired to this listener; the group is named with the
    // group_chat string resource.
    switch (v.getId()) {
      case R.id.new_group_create:
        createGroup(getString(R.string.group_chat));
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    selectedContacts = new HashMap();

    Bundle arguments = getArguments();
    // mType comes from the arguments, so the fragment cannot work without them; newInstance is the
    // path that sets them.
    if (arguments == null) {
      throw new IllegalArgumentException("No images passed to ImagePager!");
    }

    // Enum.valueOf throws if "conversationType" is missing or not exactly a ConversationType
    // constant name, so callers must pass a name such as the one name() returns.
    mType = ConversationType.valueOf(arguments.getString("conversationType"));
  }

  @Override
  public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

    // On entry the current state is stored for the later exit. On exit, moving to Messages fades
    // out; otherwise the state the fragment came from decides: Conversations slides out downward,
    // Messages uses the hide animator and any other state fades.
    if(enter) {
      enterState = ((ChatActivity)getActivity()).getState();
      return AnimatorInflater.loadAnimator(getActivity(), R.anim.slide_in_bottom);
    } else if (((ChatActivity)getActivity()).getNextExpectedState() == ChatState.Messages) {
      return AnimatorInflater.loadAnimator(getActivity(), R.anim.fade_out);
    } else {
      switch (enterState) {
        case Conversations:
          return AnimatorInflater.loadAnimator(getActivity(), R.anim.slide_out_bottom);
        case Messages:
          return AnimatorInflater.loadAnimator(getActivity(), R.anim.hide);
        default:
          return AnimatorInflater.loadAnimator(getActivity(), R.anim.fade_out);
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Expects the menu passed in to already contain menu_search; the item is hidden and its
    // SearchView collapsed while this fragment is shown.
    MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
    searchMenuItem.setVisible(false);
    SearchView searchView = (SearchView) searchMenuItem.getActionView();
    searchView.onActionViewCollapsed();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

    Activity activity = getActivity();
    // The host must implement ChatUIChangeListener because createPair and createGroup report
    // through it; createPair and onCreateAnimator also cast it to ChatActivity.
    if (!(activity instanceof ChatUIChangeListener)) {
      throw new IllegalArgumentException("Calling activity should implement ChatUIChangeListener");
    }

    mUIChangeListener = (ChatUIChangeListener) activity;

    View view = inflater.inflate(R.layout.frag_new_group, parent, false);

    contactSearchView = (AutoCompleteTextView) view.findViewById(R.id.new_group_txt);
    contactSearchView.addTextChangedListener(new ContactSearchWatcher(this));

    // Only group mode uses the selected-contacts list and the create button; in pair mode
    // listView, selectedContactAdapter and button stay null.
    if (mType == ConversationType.GROUP) {
      listView = (ListView) view.findViewById(R.id.new_group_list);

      selectedContactAdapter = new SelectedContactAdapter(this, getActivity());
      listView.setAdapter(selectedContactAdapter);



      button = (Button) view.findViewById(R.id.new_group_create);
      button.setVisibility(View.VISIBLE);
      button.setOnClickListener(this);

    }

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // With the field cleared, getSearchText returns "" once the view is gone; mUIChangeListener is
    // set again by the next onCreateView.
    contactSearchView = null;
    listView = null;
    button = null;
    mUIChangeListener = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    Handler handler = new Handler();
    // A new Handler is created on each resume and runs NewConversationFocusRunnable on this
    // thread's looper after the delay given by the fragment_transition_time integer resource.
    handler.postDelayed(new NewConversationFocusRunnable(this), getResources().getInteger(R.integer.fragment_transition_time));
  }
}
