/*
 * Renders UIConversation items as conversation rows: unread dot, profile picture with presence,
 * name, last-message snippet, relative time and a notifications icon. Items are held by
 * ArrayAdapter and each id is the conversation id. While a pair conversation row is bound, its
 * participants and the profile-picture cache are fetched from the owning ChatActivity, and the
 * query from setQuery drives highlighting of both name and snippet.
 */
package com.lanrilor.chat.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.Conversation.ConversationType;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.ui.BitmapAndLink;
import com.lanrilor.chat.ui.ResourceUtil;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.util.RelativeTimeFormatter;

public class ConversationListAdapter extends ArrayAdapter {

    private ChatActivity mActivity;

    private LayoutInflater mInflater;

    private String mQuery;

    /**
     * Holds a row's views; avatar is the unread indicator, statusIcon the profile picture,
     * attachmentIcon the presence badge and deliveryIcon the notifications icon.
     */
    private static class MessageRowHolder {
        ImageView avatar;
        ImageView statusIcon;
        ImageView attachmentIcon;
        TextView timeText;
        TextView senderName;
        TextView messageText;
        ImageView deliveryIcon;

        private MessageRowHolder() {
        }
    }

    public ConversationListAdapter(ChatActivity activity) {
        // Resource 0 because getView inflates row_conversation itself.
        super(activity, 0);
        mActivity = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Finds the row's views once and sets their typefaces; getView calls it only for freshly
     * inflated rows.
     */
    private MessageRowHolder newView(View view) {
        MessageRowHolder holder = new MessageRowHolder();
        holder.avatar = (ImageView) view.findViewById(R.id.img_unread_indicator);
        holder.statusIcon = (ImageView) view.findViewById(R.id.img_conversation_profile);
        holder.attachmentIcon = (ImageView) view.findViewById(R.id.img_conversation_profile_status);
        holder.senderName = (TextView) view.findViewById(R.id.txt_conversation_sender);
        holder.timeText = (TextView) view.findViewById(R.id.txt_conversation_date);
        holder.messageText = (TextView) view.findViewById(R.id.txt_conversation_snippet);
        holder.deliveryIcon = (ImageView) view.findViewById(R.id.img_notifications);

        holder.timeText.setTypeface(UIUtil.getLightTypeface());
        holder.senderName.setTypeface(UIUtil.getRegularTypeface());
        holder.messageText.setTypeface(UIUtil.getRegularTypeface());

        return holder;
    }

    /**
     * Every item is cast to UIConversation.
     */
    public long getItemId(int position) {
        return ((UIConversation) getItem(position)).conversationId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MessageRowHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_conversation, null);
            holder = newView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageRowHolder) convertView.getTag();
        }

        UIConversation conversation = (UIConversation) getItem(position);

        boolean isSearchActive = mQuery != null && mQuery.length() > 0;

        // The dot shows only when messages are unread and the last one was not sent by the user;
        // three unread with the last sent by the user shows no dot.
        boolean isUnread = conversation.unreadMessageCount > 0 && !conversation.lastMesageSentByMe;

        holder.avatar.setVisibility(isUnread ? View.VISIBLE : View.INVISIBLE);

        // Pair conversations show the other participant, taken as the first entry of the
        // activity's participant array.
        if (conversation.type == ConversationType.PAIR) {
            Contact[] contacts = mActivity.getConversationParticipants(conversation.conversationId);
            Contact otherContact = null;
            if (contacts != null) {
                otherContact = contacts[0];
            }
            if (otherContact != null) {
                Status status = Contact.getPresence(otherContact.chatId).status;

                // Offline dims the picture to half opacity and clears the badge; other statuses
                // pick the badge by ordinal.
                if (status == Status.OFFLINE) {
                    holder.statusIcon.setAlpha(0.5f);
                    holder.attachmentIcon.setImageResource(R.color.transparent);
                } else {
                    holder.statusIcon.setAlpha(1f);
                    holder.attachmentIcon.setImageResource(ResourceUtil.getPresenceResource(status.ordinal()));
                }

                Bitmap bitmap = null;

                // The picture is only read from the cache, under the contact_id key format that
                // ContactListAdapter writes; a miss shows the default picture, and nothing is
                // decoded here.
                LruCache cache = mActivity.getProfileImageCache();

                if (cache != null) {
                    BitmapAndLink bitmapAndLink = ((BitmapAndLink) cache.get("contact_id"
                            + String.valueOf(otherContact.id)));

                    if (bitmapAndLink != null) {
                        bitmap = bitmapAndLink.bitmap;
                    }
                }

                if (bitmap != null) {
                    holder.statusIcon.setImageBitmap(bitmap);
                } else {
                    holder.statusIcon.setImageResource(R.drawable.ic_contact_picture);
                }
            } else {
                // Unknown participant: dimmed default picture and no badge.
                holder.statusIcon.setAlpha(0.5f);
                holder.statusIcon.setImageResource(R.drawable.ic_contact_picture);
                holder.attachmentIcon.setImageResource(R.color.transparent);
            }
        } else {
            // Conversations other than pairs show the default picture at full opacity with no
            // badge.
            holder.statusIcon.setAlpha(1f);
            holder.statusIcon.setImageResource(R.drawable.ic_contact_picture);
            holder.attachmentIcon.setImageResource(R.color.transparent);
        }
        if (isSearchActive) {
            holder.senderName.setText(UIUtil.getSearchSpannable(
                    conversation.conversationName,
                    mQuery,
                    -1,
                    Color.BLACK));
        } else {
            holder.senderName.setText(conversation.conversationName);
        }

        // Messages sent by the user get the prefix string plus a space, media messages show the
        // image-message text instead of the content, and highlighting covers the whole snippet,
        // prefix included.
        String prefix = "";

        if (conversation.lastMesageSentByMe) {
            prefix = getContext().getString(R.string.you_message_prefix) + " ";
        }

        String msg;

        if (conversation.lastMessageHasMedia) {
            msg = prefix + getContext().getString(R.string.image_message);
        } else {
            msg = prefix + conversation.lastMessageContent;
        }

        if (isSearchActive) {
            holder.messageText.setText(UIUtil.getSearchSpannable(msg, mQuery, -1, Color.BLACK));
        } else {
            holder.messageText.setText(msg);
        }
        holder.timeText.setText(RelativeTimeFormatter.formatRelativeTime(getContext(), conversation.lastMessageTimeStamp));

        // The notifications icon is hidden while the conversation is notifying and shown
        // otherwise.
        holder.deliveryIcon.setVisibility(conversation.isNotifying ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * True holds because getItemId returns the conversation id, which does not depend on position.
     */
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Looks up the item at the position, then removes it through ArrayAdapter's remove by object.
     */
    public void remove(int position) {
        remove(getItem(position));
    }

    /**
     * Trims the query, so null throws; nothing is refreshed here, and the next getView applies it.
     */
    public void setQuery(String query) {
        this.mQuery = query.trim();
    }
}
