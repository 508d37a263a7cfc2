package com.lanrilor.chat.util;

import android.content.Context;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Used for formatting a long into a String representation of a timestamp.
 */
public final class RelativeTimeFormatter {
	
	/**
	 * Strings come from the given context, but the locale comes from the application context. Days
	 * are compared by calendar fields, not elapsed milliseconds.
	 */
	public static String formatRelativeTime(final Context context, final long timeInMiliSec) {
		final Date timeStamp = new Date(timeInMiliSec);
		final Locale locale = ChatApplication.getAppContext().getResources().getConfiguration().locale;
		final Calendar displayCal = Calendar.getInstance();
		displayCal.setTimeInMillis(System.currentTimeMillis());
		final Calendar eventCal = Calendar.getInstance();
		eventCal.setTime(timeStamp);

		// Day differences are taken only within the same calendar year. A December message viewed
		// in January gets the full-date format.
		if (displayCal.get(Calendar.YEAR) == eventCal.get(Calendar.YEAR)) {
			final int diffDays = displayCal.get(Calendar.DAY_OF_YEAR) - eventCal.get(Calendar.DAY_OF_YEAR);
			String res;
			if (diffDays == 0) {
				// Same day: "just now", minutes ago, or the time of day
				final int currentHour = displayCal.get(Calendar.HOUR_OF_DAY);
				final int currentMin = displayCal.get(Calendar.MINUTE);
				final int currentSec = displayCal.get(Calendar.SECOND);
				final int messageHour = eventCal.get(Calendar.HOUR_OF_DAY);
				final int messageMin = eventCal.get(Calendar.MINUTE);
				final int messageSec = eventCal.get(Calendar.SECOND);
				// Example: now 10:05:10 and message 10:03:20 give min 2 and sec 110, shown as "2
				// minutes ago".
				final int min = currentHour * 60 + currentMin - (messageHour * 60 + messageMin);
				final int sec = min * 60 + currentSec - messageSec;
				// Under 60 seconds is "just now" even across a minute boundary: 10:00:50 to
				// 10:01:10 gives min 1, sec 20.
				if (sec < 60) {
					res = context.getString(R.string.just_now);
				} else if (min == 1) {
					res = String.format(context.getString(R.string.minute_ago), min);
				} else if (min < 60) {
					res = String.format(context.getString(R.string.minutes_ago), min);
				} else {
					res = new SimpleDateFormat("h:mm a", locale).format(timeStamp);
				}
			} else if (diffDays == 1) {
				// If it was yesterday: Yesterday, 10:33pm
				final String time = new SimpleDateFormat("h:mm a", locale).format(timeStamp);
				res = String.format(context.getString(R.string.yesterday), time);
			} else if (diffDays <= 7) {
				// If it was within the last week: Fri 11:15 AM (day of week, 12 hour time)
				res = new SimpleDateFormat("EEE h:mm a", locale).format(timeStamp);
			} else {
				// earlier this year: Jun 01, 3:34 PM (date, then time)
				res = new SimpleDateFormat("MMM dd, h:mm a", locale).format(timeStamp);
			}
			return res;
		} else {
			// a different year: full date and time, e.g. 5 Apr 2013, 12:15 AM
			return new SimpleDateFormat("d MMM yyyy, h:mm a", locale).format(timeStamp);
		}
	}
}
