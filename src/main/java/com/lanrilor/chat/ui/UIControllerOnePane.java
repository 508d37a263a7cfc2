package com.lanrilor.chat.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.Conversation.ConversationType;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.activity.ChatActivity.ChatState;
import com.lanrilor.chat.ui.fragment.ContactListFragment;
import com.lanrilor.chat.ui.fragment.ImagePagerFragment;
import com.lanrilor.chat.ui.fragment.MessageListFragment;
import com.lanrilor.chat.ui.fragment.NewConversationFragment;
import com.lanrilor.chat.ui.fragment.SettingsFragment;
import com.lanrilor.chat.ui.fragment.TabFragment;

import java.util.Arrays;

/**
 * Phone layout: one fragment at a time in R.id.container. The chats/contacts tabs are the root;
 * every other screen is added on top of the back stack, the entry named after the state that back
 * returns to. appState follows once the fragment manager has run the change (onBackStackChanged).
 */
public class UIControllerOnePane extends UIControllerBase implements View.OnClickListener {

  public UIControllerOnePane(ChatActivity activity) {
    super(activity);
  }

  @Override
  public void onCreate(Intent intent) {
    super.onCreate(intent);
    mCustomActionbarStatusView.setOnClickListener(this);
    mActionbar.setCustomView(mCustomActionbarStatusView);
    if (mActivity.getFragmentManager().findFragmentById(R.id.container) == null) {
      TabFragment tabFragment = new TabFragment();
      tabFragment.setFragments(Arrays.asList(conversationFragment, new ContactListFragment()));
      mActivity.getFragmentManager().beginTransaction().add(R.id.container, tabFragment).commit();
      mActivity.getFragmentManager().executePendingTransactions();
    }
    parseIntent(intent);
  }

  /**
   * The action-bar status view opens the status menu.
   */
  @Override
  public void onClick(View v) {
    showStatusMenu();
  }

  @Override
  public boolean onBackPressed() {
    FragmentManager fm = mActivity.getFragmentManager();
    int count = fm.getBackStackEntryCount();
    if (count == 0) {
      return false;
    }
    nextExpectedState = ChatState.valueOf(fm.getBackStackEntryAt(count - 1).getName());
    fm.popBackStack();
    return true;
  }

  @Override
  public void onBackStackChanged() {
    if (nextExpectedState != null) {
      appState = nextExpectedState;
    }
    if (mActivity.getFragmentManager().getBackStackEntryCount() == 0) {
      isComposeOnStack = false;
      updateSelfStatusView();
      mActivity.invalidateOptionsMenu();
    } else if (appState == ChatState.Messages && messageFragment != null && messageFragment.isVisible()) {
      // Back to the messages from a screen over them (the image pager): their bar again.
      messageFragment.updateStatus();
    }
  }

  private void push(Fragment fragment, ChatState state, ChatState backState) {
    nextExpectedState = state;
    FragmentManager fm = mActivity.getFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    Fragment top = fm.findFragmentById(R.id.container);
    if (top != null) {
      transaction.hide(top);
    }
    transaction.add(R.id.container, fragment).addToBackStack(backState.name()).commit();
  }

  @Override
  public void switchToConversationFragment() {
    nextExpectedState = ChatState.Conversations;
    mActivity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  /**
   * A compose screen on top is closed first, so back from the messages returns to the list.
   */
  @Override
  public void switchToMessagesFragment(Bundle args) {
    if (isComposeOnStack) {
      isComposeOnStack = false;
      mActivity.getFragmentManager().popBackStackImmediate();
    }
    messageFragment = MessageListFragment.newInstance(args);
    push(messageFragment, ChatState.Messages, ChatState.Conversations);
  }

  @Override
  public void switchToImagePagerFragment(Bundle args) {
    push(ImagePagerFragment.newInstance(args), ChatState.ImagePager, appState);
  }

  @Override
  public void switchToNewGroupFragment() {
    switchToNewConversation(ConversationType.GROUP);
  }

  @Override
  public void switchToComposeFragment() {
    switchToNewConversation(ConversationType.PAIR);
  }

  private void switchToNewConversation(ConversationType type) {
    Bundle args = new Bundle();
    args.putString("conversationType", type.name());
    isComposeOnStack = true;
    push(NewConversationFragment.newInstance(args), ChatState.Compose, appState);
  }

  @Override
  public void switchToSettingsFragment() {
    push(SettingsFragment.newInstance(), ChatState.Settings, appState);
  }
}
