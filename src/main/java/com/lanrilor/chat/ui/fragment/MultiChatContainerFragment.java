/*
 * Manages up to three side-by-side chat windows, each a FrameLayout that hosts its own
 * MessageListFragment. onCreateView binds the three containers, and onActivityCreated must run
 * after it to create the fragments, attach the left and middle ones and hide the right window.
 * mMessageListContainers records which fragments are on screen, in slot order.
 * UpdateMessageListFragment asks getMessageListContainer for the next fragment, which fills an
 * empty slot or recycles slot 0 when all three are full, and then points that fragment at a
 * conversation. removeChatWindow empties the highest filled slot again.
 */
package com.lanrilor.chat.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrilor.chat.R;

public class MultiChatContainerFragment extends Fragment {

  private FrameLayout mChatWindowLeft;
  private FrameLayout mChatWindowMiddle;
  private FrameLayout mChatWindowRight;

  private MessageListFragment mLeftMessageListFragment;
  private MessageListFragment mMiddleMessageListFragment;
  private MessageListFragment mrightMessageListFragment;
  /**
   * Slot i holds the fragment shown in that window, or null; slots are filled from 0 upward and
   * emptied from the top down by removeChatWindow.
   */
  MessageListFragment[]       mMessageListContainers = new MessageListFragment[3];

  private void addFragment(Fragment frag, int containerId) {
    // commit() schedules the transaction rather than running it at once, so the fragment may not
    // be attached yet when this returns.
    getFragmentManager().beginTransaction().add(containerId, frag).commit();
  }

  /**
   * Trace from the state onActivityCreated leaves, [L, M, null]: the first call fills slot 2 with
   * the right fragment, shows its window and returns it; the next call returns L and leaves [M, R,
   * L], so each later call reuses the least recently picked fragment.
   */
  private MessageListFragment getMessageListContainer() {
    MessageListFragment retFrag = null;
    if (mMessageListContainers[0] == null) {
      // mMessageListContainers[0] == null means all frag (array mMessageListContainers[]) are null
      mMessageListContainers[0] = mLeftMessageListFragment;
      retFrag = mMessageListContainers[0];
      addFragment(retFrag, mChatWindowLeft.getId());
    } else if (mMessageListContainers[1] == null) {
      mChatWindowMiddle.setVisibility(View.VISIBLE);
      mMessageListContainers[1] = mMiddleMessageListFragment;
      retFrag = mMessageListContainers[1];
      addFragment(retFrag, mChatWindowMiddle.getId());
    } else if (mMessageListContainers[2] == null) {
      mMessageListContainers[2] = mrightMessageListFragment;
      mChatWindowRight.setVisibility(View.VISIBLE);
      retFrag = mMessageListContainers[2];
      addFragment(retFrag, mChatWindowRight.getId());
    } else if (mMessageListContainers[2] != null) {
      // all windows in use: rotate, reusing the oldest one
      retFrag = mMessageListContainers[0];
      mMessageListContainers[0] = mMessageListContainers[1];
      mMessageListContainers[1] = mMessageListContainers[2];
      mMessageListContainers[2] = retFrag;
    }

    return retFrag;
  }

  private void removeFragment(Fragment fragment) {
    getFragmentManager().beginTransaction().remove(fragment).commit();
  }

  public void UpdateMessageListFragment(long conversationId) {
    MessageListFragment messageListFragment = getMessageListContainer();
    messageListFragment.mConversationId = conversationId;
    messageListFragment.reloadListData();
  }

  /**
   * onCreateView has already run by now, so the FrameLayouts are set. Slots 0 and 1 are recorded
   * here, and the right window stays hidden until slot 2 is filled.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    mLeftMessageListFragment = new MessageListFragment();
    mMiddleMessageListFragment = new MessageListFragment();
    mrightMessageListFragment = new MessageListFragment();
    // The right fragment is created but kept out of slot 2, so the first getMessageListContainer
    // call takes the slot-2 branch and shows the right window.
    mMessageListContainers[0] = mLeftMessageListFragment;
    mMessageListContainers[1] = mMiddleMessageListFragment;

    addFragment(mLeftMessageListFragment,mChatWindowLeft.getId());
    addFragment(mMiddleMessageListFragment,mChatWindowMiddle.getId());
    mChatWindowRight.setVisibility(View.GONE);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup parent,
      final Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_multi_window_chat, parent, false);
    // The ids of these views are the container ids later passed to addFragment, so
    // onActivityCreated depends on them being set here first.
    mChatWindowLeft = (FrameLayout) view.findViewById(R.id.chat_window_left);
    mChatWindowMiddle = (FrameLayout) view.findViewById(R.id.chat_window_middle);
    mChatWindowRight = (FrameLayout) view.findViewById(R.id.chat_window_right);

    return view;
  }

  public void removeChatWindow() {
    // Removes slot 2 if it is filled, otherwise slot 1; slot 0 is never cleared, and when only
    // slot 0 is filled nothing happens.
    if (mMessageListContainers[2] == null && mMessageListContainers[1] != null) {
      removeFragment(mMessageListContainers[1]);
      mMessageListContainers[1] = null;
      mChatWindowMiddle.setVisibility(View.GONE);
    } else if (mMessageListContainers[2] != null) {
      removeFragment(mMessageListContainers[2]);
      mMessageListContainers[2] = null;
      mChatWindowRight.setVisibility(View.GONE);
    }
  }
}
