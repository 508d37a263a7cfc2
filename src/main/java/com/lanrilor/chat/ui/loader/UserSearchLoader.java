/*
 * Searches contacts for a query in two stages on a background thread. Recent local contacts are
 * deduplicated by contact id, sorted and filtered, then posted to the adapter as a
 * SetLocalContactsTask. For a non-empty query, it sends paged UserSearchMessage requests and turns
 * each returned user other than the current one into a directory contact. After each page it posts
 * the list so far as a SetRemoteContactsTask. The accumulated directory list, without the local
 * contacts, is the loader's result.
 */
package com.lanrilor.chat.ui.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Handler;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.lanrilor.usersearch.AWUser;
import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact;
import com.lanrilor.chat.lanrilor.usersearch.UserSearchMessage;
import com.lanrilor.chat.lanrilor.usersearch.UserSearchResult;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.ui.adapters.UserSearchAdapter;
import com.lanrilor.chat.util.ArrayUtil;
import com.lanrilor.chat.util.ContactListUtil;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;

public class UserSearchLoader extends
		AsyncTaskLoader<ArrayList<OptionalSourceContact>> {

	public static int LOADER_ID = 4;
	ArrayList mContacts;
	String mQuery = "";
	UserSearchAdapter mAdapter;
	private Handler mHandler;

	public UserSearchLoader(Context context, Handler handler, UserSearchAdapter adapter, String query) {
		super(context);
		mHandler = handler;
		mAdapter = adapter;
		mQuery = query;
	}

	@Override
	public void deliverResult(ArrayList<OptionalSourceContact> data) {
		if (isReset()) {
			// An async query came in while the loader is reset
			if (data != null) {
				return;
			}
		}
		ArrayList<OptionalSourceContact> oldList = mContacts;
		mContacts = data;

		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	public void forceLoad() {
		super.forceLoad();
	}

	@Override
	public ArrayList<OptionalSourceContact> loadInBackground() {

		Thread.currentThread().setName("User Search Loader Task");
		
		ArrayList<OptionalSourceContact> recentContacts = Contact.searchRecent(mQuery);
		ArrayList<OptionalSourceContact> contacts = new ArrayList<OptionalSourceContact>();
		
		// clean out duplicated entries that we are getting from searchRecent
		HashSet<Long> contactIds = new HashSet<Long>();
		ArrayList<OptionalSourceContact> duplicateContacts = new ArrayList<OptionalSourceContact>();
		// Entries with a null contact are kept. For each contact id the first occurrence stays and
		// later ones are only marked here, since removing inside the for-each loop would break its
		// iteration.
		for (OptionalSourceContact c : recentContacts) {
			if (c != null && c.contact != null) {
				if (contactIds.contains(c.contact.id)) {
					duplicateContacts.add(c);
				}
				else {
					contactIds.add(c.contact.id);
				}
			}
		}
		
		for (OptionalSourceContact c : duplicateContacts) {
			recentContacts.remove(c);
		}
		
		ContactListUtil.sortContacts(recentContacts);
		ContactListUtil.filterContacts(recentContacts, mQuery);
		// Local contacts reach the adapter only when both an adapter and a handler were given.
		if (mAdapter != null && mHandler != null) { mHandler.post(new SetLocalContactsTask(this, recentContacts)); }
		
		if (mQuery != null && mQuery.length() > 0) {
			int pageStart = 1;
			int pageSize = 1000;
			int totalResults = 0;
			try {
				// The first request asks for page 0 with 1000 users; its Total sets how many
				// results exist, and a zero total or a first page already covering the total ends
				// the search.
				UserSearchMessage msg = new UserSearchMessage(mQuery, String.valueOf(0), String.valueOf(pageSize));
				msg.send();
				UserSearchResult result = msg.mResponse;	
				
				if (result != null) { totalResults = result.Total; }
				if (totalResults == 0) { return contacts; }
				if (!ArrayUtil.isEmpty(result.Users)) { addResult(result, contacts); }
				if (contacts.size() >= totalResults) { return contacts; }

			} catch (MalformedURLException e) { e.printStackTrace(); }
			// Page 1 is requested at least once. Later pages continue while pageStart *
			// pageSize is below totalResults.
			for (; pageStart == 1 || pageStart * pageSize < totalResults; pageStart++) {
				// With Total 2500, pages 1 and 2 follow page 0, and the loop stops at 3 because 3
				// * 1000 is not below 2500; with Total 400, the page 1 request shrinks to size
				// 400.
				if (pageStart == 1) {
					if (pageSize > totalResults) {pageSize = totalResults; }
				}
				UserSearchMessage msg = new UserSearchMessage(mQuery, pageStart + "", pageSize + "");

				try {
					msg.send();
				} catch (MalformedURLException e) { e.printStackTrace(); }
				UserSearchResult result = msg.mResponse;
				addResult(result, contacts);
			}
		}
		
		return contacts;
	}
	
	private void addResult(UserSearchResult result, ArrayList<OptionalSourceContact> contacts) {
		// The current chat id keeps the user out of their own results, and the current user id
		// becomes each new contact's userKey.
		String chatId = AppPreferences.getInstance().getChatId();
		long userId = AppPreferences.getInstance().getUserId();
		if (result != null) {
			for (AWUser user : result.Users) {
				if (!user.ChatId.equals(chatId)) {
					Contact contact = new Contact();
					contact.userKey = userId;
					contact.chatId = user.ChatId;
					contact.firstName = user.FirstName;
					contact.lastName = user.LastName;
					contacts.add(new OptionalSourceContact(OptionalSourceContact.Source.Directory, contact, user.Image));
				}
			}
			// The task gets its own copy because it sorts and filters the list in place, while
			// this thread may keep appending later pages.
			mHandler.post(new SetRemoteContactsTask(this, new ArrayList<OptionalSourceContact>(contacts)));
		}
	}

	@Override
	public void onCanceled(ArrayList<OptionalSourceContact> data) {
		// result no longer valid
		super.onCanceled(null);
	}

	@Override
	protected void onReset() {
		onStopLoading();

		if (mContacts != null) {
			mContacts = null;
		}
		super.onReset();
	}

	@Override
	protected void onStartLoading() {
		// The cached list is redelivered, and a new search starts when content changed or nothing
		// is cached.
		if (mContacts != null) {
			deliverResult(mContacts);
		}
		if (takeContentChanged() || mContacts == null) {
			forceLoad();
		}
		super.onStartLoading();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
		super.onStopLoading();
	}

}
