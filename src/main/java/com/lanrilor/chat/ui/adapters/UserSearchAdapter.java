/*
 * Backs a contact search list that merges local contacts with remote directory results and shows
 * them grouped into sections, with a header row above each section. setLocalContacts and
 * setRemoteContacts rebuild mContactList through removeDuplicateContacts. refreshData then uses
 * UserSearchSectionIndexer to work out where each section starts, how many headers come before it,
 * and the adapter position of each header. getCount, getItem, getItemViewType and the
 * SectionIndexer methods all translate between adapter positions and list indices through these
 * maps. Directory avatars are downloaded on the shared executor and tracked by URL in
 * onlineAvatarStatus.
 */
package com.lanrilor.chat.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact;
import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact.Source;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.ProfileImage;
import com.lanrilor.chat.database.provider.ConversationEventEnums;
import com.lanrilor.chat.database.provider.ConversationEventEnums.FileTransferStatus;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.ui.BitmapAndLink;
import com.lanrilor.chat.ui.OnlineAvatarDownloadTask;
import com.lanrilor.chat.ui.OnlineAvatarDownloadTask.OnAvatarDownloadedListener;
import com.lanrilor.chat.ui.ResourceUtil;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.fragment.ContactRowHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

public class UserSearchAdapter extends ArrayAdapter<OptionalSourceContact> implements
        SectionIndexer, OnAvatarDownloadedListener {
    /**
     * Remember if is it loading or not
     */
    private boolean isLoading = false;

    /**
     * Returned by getItemViewType: section headers use TYPE_HEADER, and every other row, footers
     * included, uses TYPE_NORMAL.
     */
    private final static int TYPE_NORMAL = 0;
    private final static int TYPE_HEADER = 1;
    private final static int TYPE_COUNT = 3;


    /**
     * Data portion
     */
    /**
     * All remote contacts
     */
    private ArrayList mRemoteContacts;
    /**
     * All local contacts
     */
    private ArrayList mLocalContacts;
    /**
     * A merged contact to show to users
     */
    private ArrayList mContactList;
    /**
     * Map from section number to its starting position offset
     */
    private Map sectionToPosition;
    /**
     * Map from section number to nominal offset
     */
    private Map sectionToOffset;
    /**
     * All sections number that are used
     */
    private int[] usedSectionNumbers;
    /**
     * Section indexer that groups contacts by their source
     */
    private UserSearchSectionIndexer indexer;

    /**
     * Bitmap cache so that users do not need to reload images every time
     */
    private final LruCache mImageCache;
    /**
     * Online Avatar cache for search in directory
     */
    private final LruCache mOnlineImageCache;
    /**
     * Cache the status of whether or not that image is downloaded or not.
     */
    private volatile Map onlineAvatarStatus = new HashMap();

    /**
     * Runs the OnlineAvatarDownloadTask instances started by loadOnlineBitmap.
     */
    private final ExecutorService mExecutorService;

    private LayoutInflater layoutInflater;

    /**
     * Empty Placeholder, if the list is empty
     */
    private OptionalSourceContact emptyFooter;
    /**
     * Loading footer, if we are loading data from directory, we can show this
     */
    private OptionalSourceContact loadingFooter;

    /**
     * Constructor
     *
     * @param context Context to get layout inflater
     * @param list    The list of contacts
     */
    public UserSearchAdapter(Context context, ArrayList list, LruCache imageCache,
                             LruCache onlineImageCache, ExecutorService executorService) {
        // The list given here backs ArrayAdapter and seeds the indexer, but mContactList is
        // replaced by a new empty list below, so rows appear only after the setters or clear run.
        super(context, android.R.layout.simple_list_item_1, list);
        mContactList = list;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sectionToPosition = new TreeMap();
        sectionToOffset = new HashMap();
        usedSectionNumbers = new int[0];
        indexer = new UserSearchSectionIndexer(this);
        indexer.setContacts(list);

        mContactList = new ArrayList();
        mLocalContacts = new ArrayList();
        mRemoteContacts = new ArrayList();

        mImageCache = imageCache;
        mOnlineImageCache = onlineImageCache;
        mExecutorService = executorService;
        // The same two footer objects are reused, so refreshData can remove them with
        // remove(Object) and append them again.
        loadingFooter = new OptionalSourceContact(Source.Loading, new Contact());
        emptyFooter = new OptionalSourceContact(Source.Empty, new Contact());
    }

    /**
     * Helper method to load bitmap whose url is imageUrl to the given imageView
     */
    private void loadOnlineBitmap(String imageUrl, ImageView imageView) {
        // A download starts only when the URL has no recorded status or its last attempt FAILED.
        // Marking it IN_PROGRESS first means repeated getView calls for the same URL start nothing
        // more.
        ConversationEventEnums.FileTransferStatus previousStatus = (ConversationEventEnums.FileTransferStatus) onlineAvatarStatus
                .get(imageUrl);
        if (previousStatus == null || previousStatus == ConversationEventEnums.FileTransferStatus.FAILED) {
            onlineAvatarStatus.put(imageUrl,
                    ConversationEventEnums.FileTransferStatus.IN_PROGRESS);
            // The Handler is created on the calling thread, which is the thread getView runs on.
            mExecutorService.execute(new OnlineAvatarDownloadTask(new Handler(), imageView,
                    imageUrl, mOnlineImageCache, this));
        }
    }

    private void refreshData() {
        //get the sections
        sectionToPosition.clear();
        sectionToOffset.clear();
        usedSectionNumbers = new int[0];
        // remove the "zz"-ed item
        if (mContactList.size() > 0) {
            mContactList.remove(emptyFooter);
        }
        mContactList.remove(loadingFooter);
        final int c = mContactList.size();
        indexer.setContacts(mContactList);
        // Walking backwards leaves each section mapped to its smallest index, which is its first
        // contact. Example: sections 0,0,0,1,1 give {0=0, 1=3}.
        for (int j = c - 1; j >= 0; j--) {
            Object section = indexer.getSectionForPosition(j);
            sectionToPosition.put((Integer) section, j);
        }

        // TreeMap keys come out in ascending order, so offset k counts the headers before section
        // j. Example: {0=0, 1=3} gives offsets {0=0, 1=1} and usedSectionNumbers [0, 1].
        usedSectionNumbers = new int[sectionToPosition.keySet().size()];
        int k = 0;
        Set set = sectionToPosition.keySet();
        for (Object aSet : set) {
            Integer j = (Integer) aSet;
            sectionToOffset.put(j, k);
            usedSectionNumbers[k] = j;
            k++;
        }

        // Adding the offset turns each first-contact index into the adapter position of that
        // section's header. {0=0, 1=3} becomes {0=0, 1=4}, so the rows are header 0, contacts at 1
        // to 3, header 4, and contacts at 5 and 6.
        Set set1 = sectionToPosition.keySet();
        for (Object aSet1 : set1) {
            Integer j = (Integer) aSet1;
            int i = ((Integer) sectionToPosition.get(j)).intValue() + ((Integer) sectionToOffset.get(j)).intValue();
            sectionToPosition.put(j, i);
        }

        notifyDataSetChanged();
        // The footer is appended after the maps are built. The loading footer therefore falls in
        // the last section's range. The empty footer, with no sections at all, becomes the normal
        // row at position 0.
        if (isLoading) {
            mContactList.add(loadingFooter);
        } else if (mContactList.size() <= 0) {
            mContactList.add(emptyFooter);
        }
        // ArrayAdapter.addAll appends to the list given to the superclass constructor, which is
        // not mContactList after construction. It is emptied first, so it holds just the current
        // rows, which the text box's filter counts.
        super.clear();
        this.addAll(mContactList);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Section headers are disabled through isEnabled, so not every row is enabled.
        return false;
    }

    @Override
    public void clear() {
        // Empties all three lists and rebuilds, which leaves only the loading or empty footer as
        // the single row.
        mLocalContacts.clear();
        mRemoteContacts.clear();
        mContactList.clear();

        refreshData();
    }

    /**
     * Only empties the list; the rows change at the next removeDuplicateContacts.
     */
    public void clearLocalContacts() {
        mLocalContacts.clear();
    }

    /**
     * Only empties the list; the rows change at the next removeDuplicateContacts.
     */
    public void clearRemoteContacts() {
        mRemoteContacts.clear();
    }

    public Bitmap getBitmapFromMemCache(String name) {
        if (name == null) {
            return null;
        } else {
            // Cache values are BitmapAndLink; both a miss and a null name give null.
            BitmapAndLink bl = (BitmapAndLink) mImageCache.get(name);
            return bl != null ? bl.bitmap : null;
        }
    }

    @Override
    public int getCount() {
        // Each used section adds one header row. Example: 5 contacts in two sections give 7 rows.
        // With only a footer in the list there are no sections, so the count is 1.
        if (mContactList.size() == 0) {
            return 0;
        }
        // each section takes one extra space for header
        return mContactList.size() + usedSectionNumbers.length;
    }

    @Override
    public OptionalSourceContact getItem(int position) {
        // Headers give null. For other rows, the list index is the position minus the headers up
        // to and including this section's header, which is the offset plus 1. Example: position 5
        // in section 1 gives 5 - 2 = 3. With no sections the offset stays 0, so the footer maps to
        // index 0.
        OptionalSourceContact oc = null;
        if (getItemViewType(position) == TYPE_NORMAL && mContactList != null) {

            int section = getSectionForPosition(position);
            int offset = 0;

            if (sectionToOffset != null && sectionToOffset.size() > 0) {
                offset = ((Integer) sectionToOffset.get(section)).intValue() + 1;
            }
            int mPosition = position - offset;
            oc = (OptionalSourceContact) mContactList.get(mPosition);
        }
        return oc;
    }

    @Override
    public long getItemId(int position) {
        // Headers give -1; other rows use the same position-to-index translation as getItem and
        // return the contact's id.
        long id = -1;
        if (getItemViewType(position) == TYPE_NORMAL) {
            int mPosition = 0;
            if (sectionToOffset != null && sectionToOffset.get(getSectionForPosition(position)) != null) {
                mPosition = position - ((Integer) sectionToOffset
                        .get(getSectionForPosition(position))).intValue() - 1;
            }
            if (mPosition >= 0 && mPosition <= mContactList.size()) {
                id = ((OptionalSourceContact) mContactList.get(mPosition)).contact.id;
            }
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a header when it sits exactly at its own section's header position.
        return (position == getPositionForSection(getSectionForPosition(position))) ? TYPE_HEADER
                : TYPE_NORMAL;
    }


    public ArrayList getLocalContacts() {
        return mLocalContacts;
    }

    public Bitmap getOnlineBitmapFromMemCache(String imageUrl) {
        if (imageUrl == null) {
            return null;
        } else {
            BitmapAndLink bl = (BitmapAndLink) mOnlineImageCache.get(imageUrl);
            return bl != null ? bl.bitmap : null;
        }
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (getCount() == 0) {
            return 0;
        }
        // For an unused section number, the next used section with a higher number is taken. If
        // none follows, getCount() is returned, which is just past the last row. Example: with
        // used sections [0, 2], asking for 1 gives the header of section 2.
        if (!sectionToOffset.containsKey(sectionIndex)) {
            int section = 0;
            int numberOfSection = usedSectionNumbers.length;

            while (section < numberOfSection) {
                if (sectionIndex <= usedSectionNumbers[section]) {
                    break;
                }
                section++;
            }

            if (section == numberOfSection) {
                return getCount();
            } else {
                int pos = indexer.getPositionForSection(usedSectionNumbers[section]);
                int offset = ((Integer) sectionToOffset.get(usedSectionNumbers[section]))
                        .intValue();
                return pos + offset;
            }
        } else {
            // The indexer's start index for the section plus the number of earlier headers gives
            // the header row.
            int pos = indexer.getPositionForSection(sectionIndex);
            int offset = ((Integer) sectionToOffset.get(sectionIndex)).intValue();
            return pos + offset;
        }
    }

    public ArrayList getRemoteContacts() {
        return mRemoteContacts;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (getCount() == 0) {
            return 0;
        }

        int numberOfSection = this.usedSectionNumbers.length;

        if (numberOfSection == 0) {
            return 0;
        }

        // Walks the header positions in ascending section order while they are at or before the
        // position, and returns the section of the last one passed. Example: with headers {0=0,
        // 1=4}, position 3 gives section 0 and position 5 gives section 1.
        int index = 0;
        while (index < numberOfSection) {
            if (position >= ((Integer) sectionToPosition.get(this.usedSectionNumbers[index])).intValue())
                index++;
            else
                break;
        }

        return this.usedSectionNumbers[(index - 1)];
    }

    @Override
    public Object[] getSections() {
        return indexer.getSections();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // populate header to be displayed
            View view = convertView;
            if (view == null) {
                view = layoutInflater
                        .inflate(R.layout.header, parent, false);
            }

            int section = getSectionForPosition(position);

            TextView header = (TextView) view.findViewById(R.id.header);
            // The section number is used as an index into the indexer's sections to find its
            // Source.
            Source source = (Source) getSections()[section];
            if (source == Source.Recent_Contacts) {
                header.setText(getContext().getString(R.string.recent_contacts));
            } else if (source == Source.Directory) {
                header.setText(getContext().getString(R.string.directory));
            }
            header.setTypeface(UIUtil.getBoldTypeface());
            return view;
        }
        OptionalSourceContact item = getItem(position);


        /* Show smart footer */
        if (item.source == Source.Empty) {
            // Footers are inflated fresh each time, untagged and disabled.
            View v = layoutInflater.inflate(R.layout.no_contacts_footer, null);
            v.setEnabled(false);
            return v;
        } else if (isLoading && item.source == Source.Loading) {
            View v = layoutInflater.inflate(R.layout.footer_loading, null);
            v.setEnabled(false);
            return v;
        }

        ContactRowHolder mediaViewHolder;

        // This view is null by default
        // Nothing to reuse
        if (convertView == null || convertView.getTag() == null) {
            // Header and footer views carry no tag, so a recycled one is never reused as a contact
            // row. A new row is inflated instead, and its holder is stored as the tag.
            convertView = layoutInflater.inflate(R.layout.row_contact, null);
            mediaViewHolder = new ContactRowHolder();
            mediaViewHolder.nameView = (TextView) convertView.findViewById(R.id.txt_contact_name);
            mediaViewHolder.nameView.setTypeface(UIUtil.getLightTypeface());
            mediaViewHolder.avatarView = (ImageView) convertView.findViewById(R.id.img_contact);
            mediaViewHolder.statusView = (ImageView) convertView.findViewById(R.id.img_contact_status);
            convertView.setTag(mediaViewHolder);
        } else {
            mediaViewHolder = (ContactRowHolder) convertView.getTag();
        }

        // Fill up name
        mediaViewHolder.nameView.setText(item.contact.getDisplayName());
        // Set default image and status image
        mediaViewHolder.avatarView.setImageResource(R.drawable.ic_contact_picture);
        // Rows are recycled, so the avatar and status are reset before binding; otherwise a
        // previous contact's images would remain.
        mediaViewHolder.statusView.setImageResource(R.color.transparent);


        if (item.source == Source.Directory) {
            /* Try to load avatar if it is  a remote contact */
            String imageUrl = item.imageUrl;

            mediaViewHolder.statusView.setImageResource(R.color.transparent);
            // A null or empty URL keeps the default picture. On a cache miss the download is
            // started, and the default stays until onOnlineAvatarDownloadTaskComplete redraws the
            // list.
            if (imageUrl != null && !imageUrl.equals("")) {
                // load the connect bitmap
                Bitmap bitmap = getOnlineBitmapFromMemCache(imageUrl);
                if (bitmap == null) {
                    loadOnlineBitmap(imageUrl, mediaViewHolder.avatarView);
                } else {
                    mediaViewHolder.avatarView.setImageBitmap(bitmap);
                }
            }
        } else {

            /* Set presence if it is a local contact */
            byte[] imageData = item.imageData;
            if (imageData != null) {
                // Decoded from the stored bytes on each bind; a failed decode keeps the default
                // picture.
                Bitmap bitmap = ProfileImage.decodeScaled(imageData, 55);
                if (bitmap != null) {
                    mediaViewHolder.avatarView.setImageBitmap(bitmap);
                }
            }
            Status status = Contact.getPresence(item.contact.chatId).status;
            // OFFLINE clears the status image with resource 0; other statuses are mapped through
            // their enum ordinal.
            if (status == Status.OFFLINE) {
                mediaViewHolder.statusView.setImageResource(0);
            } else {
                mediaViewHolder.statusView.setImageResource(ResourceUtil.getPresenceResource(status.ordinal()));
            }
        }


        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    public void hideLoadingFooter() {
        isLoading = false;
        refreshData();
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onOnlineAvatarDownloadTaskComplete(String imageUrl,
                                                   FileTransferStatus result) {
        // Every result is recorded, so a FAILED status lets the next getView try again. Only
        // SUCCESS redraws the rows, which then look in the online cache again.
        onlineAvatarStatus.put(imageUrl, result);

        if (result == FileTransferStatus.SUCCESS) {
            notifyDataSetChanged();
        }
    }

    public void removeDuplicateContacts() {
        // Local contacts come first, followed by each remote contact whose chatId matches no local
        // chatId. Example: local a, b and remote b, c give a, b, c.
        mContactList.clear();

        // Local contacts always have higher priority
        mContactList.addAll(mLocalContacts);

        for (OptionalSourceContact remoteContact : (ArrayList<OptionalSourceContact>) mRemoteContacts) {
            boolean isUnique = true;
            for (OptionalSourceContact localContact : (ArrayList<OptionalSourceContact>) mLocalContacts) {
                try {
                    if (remoteContact.contact.chatId.equals(localContact.contact.chatId)) {
                        isUnique = false;
                        break;
                    }
                } catch (NullPointerException ex) {
                    // a missing chat id counts as no match
                    continue;
                }
            }
            if (isUnique) {
                mContactList.add(remoteContact);
            }
        }

        refreshData();
    }

    public void setLocalContacts(ArrayList localContacts) {
        // Skipped when the adapter's own list is passed back, since clearing it first would empty
        // the source before the copy.
        if (mLocalContacts != localContacts) {
            mLocalContacts.clear();
            mLocalContacts.addAll(localContacts);
        }
        removeDuplicateContacts();
    }

    public void setRemoteContacts(ArrayList remoteContacts) {
        // The caller's list itself is kept, not copied, so clear() and clearRemoteContacts() empty
        // that list.
        mRemoteContacts = remoteContacts;
        removeDuplicateContacts();
    }

    public void showLoadingFooter(String searchText) {
        // Make sure that the footer is always at the bottom
        loadingFooter.contact.firstName = "zz" + searchText;
        loadingFooter.contact.lastName = "zz" + searchText;
        loadingFooter.contact.chatId = "zz" + searchText;

        // While isLoading is true, refreshData appends the loading footer at the end of
        // mContactList; hideLoadingFooter clears the flag and rebuilds without it.
        isLoading = true;
        refreshData();
    }
}
