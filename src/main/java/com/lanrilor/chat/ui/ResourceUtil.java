/*
 * Maps presence statuses and message statuses to drawable and string resources. Presence lookups
 * take an ordinal index into Status.values(), cached once in a static array, and any index out of
 * range falls back to an offline drawable.
 */
package com.lanrilor.chat.ui;

import android.text.TextUtils;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.database.provider.ConversationEventEnums.ConversationEventStatus;
import com.lanrilor.chat.net.stomp.dto.Status;

public class ResourceUtil {

    private static Status[] statuses = Status.values();

   public static int getPresenceResource(int statusIndex) {
		int resource = R.drawable.contact_status_offline;
		// For example, an index of -1 or statuses.length keeps the offline drawable, and OFFLINE
		// itself reaches the default branch.
		if (statusIndex >= 0 && statusIndex < statuses.length) {
			Status status = statuses[statusIndex];
			switch (status) {
			case AVAILABLE:
				resource = R.drawable.online_status;
				break;
			case IDLE:
				resource = R.drawable.away_staus;
				break;
			case BUSY:
				resource = R.drawable.do_not_disturb_status;
				break;
			default:
				break;
			}
		}

		return resource;
	}

	public static String getStatusString(Status status) {
		int resId = -1;
		switch(status) {
			case AVAILABLE:
				resId = R.string.available;
				break;
			case IDLE:
				resId = R.string.idle;
				break;
			case BUSY:
				resId = R.string.busy;
				break;
			case OFFLINE:
				resId = R.string.offline;
				break;
		}

		// Resolves the text through the application context's resources.
		return ChatApplication.getAppContext().getResources().getString(resId);
	}


	public static int getActionbarStatusResourceId(int statusIndex) {
		int resource = R.drawable.dot_offline;
		if (statusIndex >= 0 && statusIndex < statuses.length) {
			Status status = statuses[statusIndex];
			switch (status) {
				case AVAILABLE:
					resource = R.drawable.dot_available;
					break;
				case BUSY:
					resource = R.drawable.dot_busy;
					break;
				case IDLE:
					resource = R.drawable.dot_idle;
					break;
				default:
					break;
			}
		}

		return resource;

	}
	
	/**
	 * A null or empty status, FAILED, or PENDING gives the in-progress icon, and any other known
	 * status gives the delivered icon. valueOf throws IllegalArgumentException for a name that is
	 * not a ConversationEventStatus.
	 */
	public static int getMessageStatusResource(String messageStatus) {
		int statusResourceId = R.drawable.ic_message_delivered_indicator;
		if (!TextUtils.isEmpty(messageStatus)) {
			switch(ConversationEventStatus.valueOf(messageStatus)) {
				case FAILED:
				case PENDING:
					break;
				default:
					return statusResourceId;
			}
		}
		
		return R.drawable.ic_message_in_progress;
	}


}
