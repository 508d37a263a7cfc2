/*
 * Builds each selected-contact row by inflating row_contact once, keeping its views in a
 * ContactRowHolder tag, and on every call resetting the avatar before filling the name, image and
 * presence. Bitmaps come from two caches held by the new conversation fragment: one keyed by image
 * URL for directory rows and one keyed by contact id for the rest.
 */
package com.lanrilor.chat.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.ProfileImage;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.ui.BitmapAndLink;
import com.lanrilor.chat.ui.ResourceUtil;
import com.lanrilor.chat.ui.UIUtil;

/**
 * Row adapter for the contacts picked from the search results for a group. Directory rows use the online image cache, and other
 * rows use stored image bytes and presence.
 */
final class SelectedContactAdapter extends ArrayAdapter<OptionalSourceContact> {
	
	private LayoutInflater inflater;
	final NewConversationFragment fragment;
	
	public SelectedContactAdapter(final NewConversationFragment fragment, final Context context) {
		super(context, android.R.layout.simple_list_item_1);
		this.fragment = fragment;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		ContactRowHolder row; // view lookup cache stored in tag
		View view = convertView;

		// A recycled convertView already carries its ContactRowHolder in its tag, so views are
		// looked up and the typeface set only when a row is first inflated.
		if (convertView == null) {
			view = this.inflater
					.inflate(R.layout.row_contact, null);
			row = new ContactRowHolder(this);
			row.nameView = (TextView) view.findViewById(R.id.txt_contact_name);
			row.nameView.setTypeface(UIUtil.getLightTypeface());
			row.avatarView = (ImageView) view
					.findViewById(R.id.img_contact);
			row.statusView = (ImageView) view
					.findViewById(R.id.img_contact_status);
			view.setTag(row);
		} else
			row = (ContactRowHolder) convertView.getTag();

		final OptionalSourceContact optionalContact = getItem(position);
		final Contact contact = optionalContact.contact;
		row.nameView.setText(contact.getDisplayName());
		// Rows are reused, so the avatar is reset to the default picture first; without this, a
		// row with no image would keep showing the previous contact's picture.
		row.avatarView.setBackgroundResource(R.drawable.ic_contact_picture);
		row.avatarView.setImageResource(R.color.transparent);

		// Load the profile image
		if (optionalContact.source == OptionalSourceContact.Source.Directory) {
			row.avatarView.setAlpha(1f);
			row.statusView.setImageResource(R.color.transparent);
			// Directory rows only read the online cache: with no URL or a cache miss, the default
			// picture stays and nothing is fetched here. No status icon is shown for them.
			String link = optionalContact.imageUrl;
			if (link != null && !link.equals("")) {
				final BitmapAndLink cacheRet = this.fragment.mOnlineProfileImageCache
						.get(link);
				if (cacheRet != null && cacheRet.bitmap != null)
					row.avatarView.setImageBitmap(cacheRet.bitmap);

			}

		} else {
			Bitmap image = null;
			byte[] data = optionalContact.imageData;
			if (data != null) {
				// On a cache miss the bytes are decoded with decodeScaled and stored under
				// "contact_id" plus the id, so id 42 gives "contact_id42". If mProfileImageCache
				// is null, nothing is decoded and the default picture stays.
				if (this.fragment.mProfileImageCache != null) {
					final long id = contact.id;
					final BitmapAndLink cacheRet = this.fragment.mProfileImageCache
							.get("contact_id" + id);
					if (cacheRet == null || cacheRet.bitmap == null) {

						image = ProfileImage.decodeScaled(data, 55);
						this.fragment.mProfileImageCache.put(
								"contact_id" + id,
								new BitmapAndLink(image));

					} else {
						image = cacheRet.bitmap;
					}
				}
				if (image != null) {
					row.avatarView.setImageBitmap(image);
				}
			}

			final Status status = Contact
					.getPresence(contact.chatId).status;
			// Offline contacts get a half-transparent avatar and no status icon; every other
			// status restores full opacity and picks its icon by ordinal. Both branches set alpha
			// because a reused row keeps its last value.
			if (status == Status.OFFLINE) {
				row.avatarView.setAlpha(0.5f);
				row.statusView
						.setImageResource((R.color.transparent));
			} else {
				row.avatarView.setAlpha(1f);
				row.statusView
						.setImageResource(ResourceUtil.getPresenceResource(status.ordinal()));
			}
		}

		return view;
	}
}
