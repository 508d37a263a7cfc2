/*
 * Shows a cursor of contacts as an alphabetized list with a non-clickable header row before each
 * letter group, and implements SectionIndexer for fast scrolling. swapCursor is the entry point:
 * it builds an AlphabetIndexer over the last_name column and works out, for each section that has
 * rows, how many headers come before it and at which list position its header sits. Every other
 * method maps a list position back through those tables, subtracting the section's header count
 * plus one for its own header to reach the cursor row, so the tables must be rebuilt whenever the
 * cursor changes.
 */
package com.lanrilor.chat.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.ProfileImage;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.ui.BitmapAndLink;
import com.lanrilor.chat.ui.ResourceUtil;
import com.lanrilor.chat.ui.UIUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * bindView guards its newer-API call with a runtime version check.
 */
@SuppressLint("NewApi") public class ContactListAdapter
        extends CursorAdapter
        implements SectionIndexer {

    /**
     * View types returned by getItemViewType; TYPE_COUNT lets the list recycle header and contact
     * rows separately, so a recycled view handed to getView matches the row's type.
     */
    private final static int TYPE_NORMAL = 0;
    private final static int TYPE_HEADER = 1;
    private final static int TYPE_COUNT = 2;

    /**
     * Built in swapCursor over the last_name column; its section indices are the keys of the maps
     * below.
     */
    private AlphabetIndexer indexer;
    /**
     * Ascending section indices that have at least one row, one per header; empty until a cursor
     * is swapped in.
     */
    private int[] usedSectionNumbers;
    /**
     * Section index to the list position of that section's header; a TreeMap so keys iterate in
     * ascending order when swapCursor assigns offsets.
     */
    private Map sectionToPosition;
    /**
     * Section index to the number of headers placed before it, which is its rank in
     * usedSectionNumbers; a row's cursor position is its list position minus this minus one.
     */
    private Map sectionToOffset;
    /**
     * Trimmed search text; when non-empty, bindView highlights matches in names.
     */
    private String mQuery = "";

    private LayoutInflater mInflater;
    /**
     * Keyed by "contact_id" plus the contact id, the same key format ConversationListAdapter
     * reads, with BitmapAndLink values; when null, bindView decodes no photos.
     */
    private LruCache mImageCache;

    /**
     * The maps start empty so the index lookups have something to read before swapCursor builds
     * them.
     */
    public ContactListAdapter(Context context, Cursor cursor, LruCache imageCache) {
        super(context, cursor);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageCache = imageCache;

        sectionToPosition = new TreeMap();
        sectionToOffset = new HashMap();
        usedSectionNumbers = new int[0];
    }

    /**
     * Headers are disabled rows (see isEnabled), so not every item can be clicked.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The Contact is filled from the row the cursor already sits on, which
        // CursorAdapter.getView sets before binding.
        Contact contact = new Contact();
        contact.readFromCursor(cursor);

        String fullname = contact.getDisplayName();
        TextView name = (TextView) view.getTag(R.id.txt_contact_name);

        boolean isSearchActive = mQuery != null && mQuery.length() > 0;
        if (isSearchActive) {
            name.setText(UIUtil.getSearchSpannable(fullname, mQuery, -1, Color.BLACK), TextView.BufferType.SPANNABLE);
        } else {
            name.setText(fullname);
        }

        ImageView presence = (ImageView) view.getTag(R.id.img_contact);
        // Presence comes from Contact's lookup by chat id, not from the cursor; offline dims the
        // whole view, photo included, and shows no badge, other statuses pick a badge by the
        // status ordinal.
        Status status = Contact.getPresence(contact.chatId).status;
        if (status == Status.OFFLINE) {
            presence.setAlpha(0.5f);
            presence.setImageResource(R.color.transparent);
        } else {
            presence.setAlpha(1f);
            presence.setImageResource(ResourceUtil.getPresenceResource(status.ordinal()));
        }

        // A null data column means no photo, and the default contact picture is set as background.
        byte[] imageData = cursor.getBlob(cursor.getColumnIndex("data"));

        if (imageData != null) {
            Bitmap bitmap = null;

            // A photo is decoded with decodeScaled and the value 55 only when a cache is present,
            // and the decoded bitmap replaces the cache entry under this contact's key.
            if (mImageCache != null) {
                mImageCache.get("contact_id" + contact.id);
                bitmap = ProfileImage.decodeScaled(imageData, 55);

                if (bitmap != null) {
                    mImageCache.put("contact_id" + contact.id, new BitmapAndLink(bitmap));
                }
            }

            // The photo goes in the background so the presence badge, set as the image, draws over
            // it; the version check picks setBackground or the older setBackgroundDrawable.
            if (bitmap != null) {
                if (UIUtil.isJBOrNewer()) {
                    presence.setBackground(new BitmapDrawable(bitmap));
                } else {
                    presence.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }

        } else {
            presence.setBackgroundResource(R.drawable.ic_contact_picture);
        }
    }

    /**
     * Adds one header row per used section; three contacts in two sections give 3 + 2 = 5, and an
     * empty or null cursor gives 0.
     */
    @Override
    public int getCount() {
        return super.getCount() != 0 ? super.getCount() + usedSectionNumbers.length : 0;
    }

    /**
     * Moves the shared cursor and returns it, so callers see it repositioned. Example: list
     * position 4 in the second section (offset 1) maps to cursor row 4 - 1 - 1 = 2, the extra 1
     * skipping that section's header.
     */
    public Cursor getCursorAtPosition(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position - ((Integer) sectionToOffset.get(getSectionForPosition(position)))
                .intValue() - 1);
        return cursor;
    }

    public SectionIndexer getIndexer() {
        return indexer;
    }

    /**
     * Same mapping as getCursorAtPosition; header positions return null.
     */
    public Object getItem(int position) {
        return getItemViewType(position) == 0 ? super.getItem(position - ((Integer) sectionToOffset.get(Integer
                .valueOf(getSectionForPosition(position)))).intValue() - 1) : null;
    }

    /**
     * Returns the _ID column for contact rows, and -1 for headers, for positions whose section has
     * no offset, for rows outside the cursor and when the column is missing.
     */
    public long getItemId(int position) {
        long id = -1L;
        if (getItemViewType(position) == TYPE_NORMAL) {
            Cursor cursor = getCursor();
            int secPos = 0;
            if (sectionToOffset != null && sectionToOffset.get(getSectionForPosition(position)) != null) {
                secPos = position - ((Integer) sectionToOffset.get(getSectionForPosition(position))).intValue() - 1;
            }
            if (secPos >= 0 && secPos < cursor.getCount()) {
                cursor.moveToPosition(secPos);
                int index = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                if (index >= 0 && index <= cursor.getColumnCount()) {
                    id = cursor.getLong(index);
                }
            }
        }
        return id;

    }

    /**
     * A position is a header when it equals its own section's header position; with headers at 0
     * and 3, positions 0 and 3 are headers and 1, 2 and 4 are contacts.
     */
    public int getItemViewType(int position) {
        return position == getPositionForSection(getSectionForPosition(position)) ? TYPE_HEADER : TYPE_NORMAL;
    }

    /**
     * Fast-scroll lookup: a section with rows maps to the indexer's first cursor row for it plus
     * its header count, which is its header position; an empty section jumps to the next used
     * section's header, or to getCount() when none follows.
     */
    public int getPositionForSection(int sectionIndex) {
        int position = 0;
        if (getCount() == 0) {
            return position;
        }

        if (!sectionToOffset.containsKey(sectionIndex)) {
            int i = 0;
            int sectionIndexCount = usedSectionNumbers.length;
            for (; i < sectionIndexCount; i++) {
                if (sectionIndex <= usedSectionNumbers[i]) {
                    break;
                }
            }
            // No used section at or after the requested one, so the position points past the end.
            if (i == sectionIndexCount) {
                position = getCount();
            } else {
                int positionOfSection = indexer.getPositionForSection(usedSectionNumbers[i]);
                int offset = ((Integer) sectionToOffset.get(usedSectionNumbers[i])).intValue();
                position = positionOfSection + offset;
            }
        } else {
            // Example: first cursor row 2 with offset 1 puts the header at list position 3.
            int positionOfSection = indexer.getPositionForSection(sectionIndex);
            int offset = ((Integer) sectionToOffset.get(sectionIndex)).intValue();
            position = positionOfSection + offset;
        }
        return position;
    }

    /**
     * Scans the used sections in ascending order for the first header past the position and
     * returns the section before it; the last section is returned when no header lies beyond. With
     * headers at 0 and 3, position 2 stops at i = 1 and gives the first section, position 4 runs
     * to the end and gives the second.
     */
    public int getSectionForPosition(int position) {
        if (getCount() == 0) {
            return 0;
        }

        int sec = 0;
        int length = usedSectionNumbers.length;

        if (length == 0) {
            return 0;
        }

        int i;
        for (i = 0; i < length; i++) {
            if (position < ((Integer) sectionToPosition.get(usedSectionNumbers[i])).intValue()) {
                break;
            }
        }

        sec = usedSectionNumbers[i - 1];

        return sec;
    }

    /**
     * Labels come from the alphabet string given to the indexer, indexed by section number.
     */
    public Object[] getSections() {
        return indexer.getSections();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.header, parent, false);
            }

            // The label is the section's alphabet entry with underscores shown as spaces.
            int section = getSectionForPosition(position);
            TextView headerText = (TextView) convertView.findViewById(R.id.header);
            headerText.setText(((String) getSections()[section]).replace("_", " "));
            headerText.setTypeface(UIUtil.getBoldTypeface());
        } else {
            // type holds the cursor row for this position, clamped to 0, not a view type;
            // CursorAdapter.getView moves the cursor there and calls newView or bindView.
            int type = 0;
            if (sectionToOffset != null && sectionToOffset.get(getSectionForPosition(position)) != null) {
                type = position - ((Integer) sectionToOffset.get(getSectionForPosition(position))).intValue() - 1;
            }
            if (type < 0) {
                type = 0;
            }
            convertView = super.getView(type, convertView, parent);
        }

        return convertView;
    }

    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Child views are stored as tags under their own ids so bindView can read them without
        // findViewById.
        View view = mInflater.inflate(R.layout.row_contact, null);
        ImageView image = (ImageView) view.findViewById(R.id.img_contact);
        TextView name = (TextView) view.findViewById(R.id.txt_contact_name);

        name.setTypeface(UIUtil.getRegularTypeface());

        view.setTag(R.id.img_contact, image);
        view.setTag(R.id.txt_contact_name, name);
        return view;
    }

    /**
     * Trims the query, so a null query throws; the list is not refreshed here, so highlights
     * change only when rows are bound again.
     */
    public void setSearchQuery(String query) {
        this.mQuery = query.trim();
    }

    /**
     * Rebuilds the indexer and the section tables for the new cursor, then notifies the list; the
     * previous cursor is returned, not closed.
     */
    @Override
    public Cursor swapCursor(Cursor cursor) {
        Cursor oldCursor = super.swapCursor(cursor);

        // With a null cursor the old indexer stays, but super.getCount() is 0, so the tables end
        // up empty.
        if (cursor != null) {
            indexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("last_name"),
                    ChatApplication.getAppContext().getString(R.string.alphabet));
            indexer.setCursor(cursor);
        }

        sectionToPosition.clear();
        sectionToOffset.clear();
        usedSectionNumbers = new int[0];

        // Walking backwards leaves each section mapped to its first, lowest cursor row.
        for (int i = super.getCount() - 1; i >= 0; i--) {
            Integer section = Integer.valueOf(indexer.getSectionForPosition(i));
            sectionToPosition.put(section, Integer.valueOf(i));
        }

        usedSectionNumbers = new int[sectionToPosition.keySet().size()];

        // TreeMap iteration is ascending, so i counts the used sections before this one: it is
        // both the header offset and the slot in usedSectionNumbers.
        int i = 0;
        for (Integer sectionKey : (Set<Integer>) sectionToPosition.keySet()) {
            sectionToOffset.put(Integer.valueOf(sectionKey), Integer.valueOf(i));
            usedSectionNumbers[i] = sectionKey;
            i++;
        }

        // shift each section's start by the number of headers placed before it
        for (Integer sectionKey : (Set<Integer>) sectionToPosition.keySet()) {
            int position = ((Integer) sectionToPosition.get(sectionKey)).intValue();
            int offset = ((Integer) sectionToOffset.get(sectionKey)).intValue();
            // Example: first rows 0 and 2 with offsets 0 and 1 become header positions 0 and 3.
            sectionToPosition.put(Integer.valueOf(sectionKey), Integer.valueOf(position + offset));
        }

        // Notify only after the tables are complete, since getCount and getView read them.
        this.notifyDataSetChanged();

        return oldCursor;
    }



}
