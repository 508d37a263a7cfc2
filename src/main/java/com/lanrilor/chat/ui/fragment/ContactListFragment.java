package com.lanrilor.chat.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.ui.ChatUIChangeListener;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.adapters.ContactListAdapter;
import com.lanrilor.chat.ui.loader.ContactListLoader;

/**
 * Fragment to display the Contact List. The Contact List is a ListView which shows
 * the different contacts of the person. The user can then select the hotkey to jump to the corresponding point in the list.
 * There will be a Textview representing the currently selected letter
 */
public class ContactListFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * The contact Adapter
     */
    ContactListAdapter contactsAdapter;
    /**
     * The Listview containing the contacts
     */
    ListView listView;
    /**
     * The Indexer layout containing the textview of each letter
     */
    LinearLayout indexerLayout;
    /**
     * Stays -1 until a selection is recorded.
     */
    int lastSelectedPosition = -1;
    /**
     * Variable used so that the indexer layout is drawn differently depending on whether it is in portrait or landscape
     */
    boolean isPortrait;
    /**
     * Checks if it is in search mode
     */
    boolean isSearchMode = false;
    /**
     * Callback
     */
    ChatUIChangeListener mUIChangeListener;
    /**
     * Layout that contains the fragment
     */
    RelativeLayout fragLayout;
    /**
     * Layout containing the section letter that is floating
     */
    RelativeLayout floatingTextLayout;
    /**
     * Textview containing the letter
     */
    TextView floatingTextView;
    /**
     * Item click listener
     */
    private AdapterView.OnItemClickListener listItemClickListener = new ContactItemClickListener(this);
    /**
     * Touch listener of the indexer
     */
    private View.OnTouchListener mOnTouchListener = new IndexerTouchListener(this);
    /**
     * Scroll listener of the list view
     */
    private AbsListView.OnScrollListener mOnScrollListener = new SectionScrollListener(this);

    /**
     * Converts the String letters into views that will display them.
     * These are added to the Linear Layout given
     *
     * @param letters : the letters, 1 per view
     * @param layout  : the layout that receives them
     */
    private void addAlphabetToIndexer(String letters, LinearLayout layout) {
        // Every letter gets height 0 and weight 1, so the letters share the indexer height
        // equally. For example, 10 letters in a 500 px layout get 50 px each.
        int count = 0;
        while (count < letters.length()) {
            TextView text = new TextView(getActivity());
            // Appending "" turns the char into a one-letter string.
            text.setText(letters.charAt(count) + "");

            text.setHeight(0);
            text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            text.setTextColor(getResources().getColor(R.color.veryblue));
            text.setTypeface(UIUtil.getBoldTypeface());
            text.setGravity(Gravity.CENTER);

            layout.addView(text);
            count++;
        }
    }

    private String getOrienationAlphabet() {
        // The full alphabet is used only in portrait outside search mode. Landscape or search mode
        // uses the shortened string.
        if (isPortrait && !isSearchMode) {
            return getActivity().getString(R.string.alphabet);
        } else {
            return getActivity().getString(R.string.alphabet_shortened);
        }
    }

    /**
     * Removes the current indexer layout and re-adds the new one. This is done because the indexer differs in portrait and landscape
     */
    private void redrawAlphabetIndexer() {
        // Does nothing before onCreateView has assigned the layout. Orientation is re-read because
        // it may have changed.
        if (indexerLayout != null) {
            indexerLayout.removeAllViews();
            isPortrait = UIUtil.isDisplayPortrait(getActivity());

            addAlphabetToIndexer(getOrienationAlphabet(), indexerLayout);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();
        // The activity must implement ChatUIChangeListener, and it must also be a ChatActivity
        // because of the cast below, or a ClassCastException is thrown.
        if (activity instanceof ChatUIChangeListener) {
            mUIChangeListener = (ChatUIChangeListener) activity;
        } else {
            throw new IllegalArgumentException("Calling activity should implement ChatUIChangeListener");
        }
        // Starts with no cursor. The loader supplies it through onLoadFinished.
        contactsAdapter = new ContactListAdapter(activity, null, ((ChatActivity) getActivity()).getProfileImageCache());
        setHasOptionsMenu(true);
        // listView is set in onCreateView, which runs before onActivityCreated.
        listView.setAdapter(contactsAdapter);
        // initLoader reuses an existing loader with this ID instead of starting a new query.
        getLoaderManager().initLoader(ContactListLoader.LOADER_ID, null, this);
    }

    /**
     * When the configuration changes (between portrait and landscape, the indexer layout is added accordingly)
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        redrawAlphabetIndexer();
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setHasOptionsMenu(true);
    }

    /**
     * Creates the loader : Depending on whether there is a query will have it load the relevant contacts
     *
     * @return the ContactListLoader created
     */
    @Override
    public Loader onCreateLoader(int loaderId, Bundle arguments) {
        String searchQuery;
        ContactListLoader loader;
        // Without a "searchQuery" argument, the full contact list is loaded and the adapter query
        // is cleared to "". Otherwise the query is both the adapter highlight and the search
        // selection argument.
        if (arguments != null) {
            searchQuery = arguments.getString("searchQuery");
        } else {
            searchQuery = null;
        }

        if (searchQuery == null) {
            contactsAdapter.setSearchQuery("");
            loader = new ContactListLoader(getActivity(), Contact.uiUri,
                    null, null, null, null);
        } else {
            contactsAdapter.setSearchQuery(searchQuery);
            loader = new ContactListLoader(getActivity(), Contact.searchUri,
                    null, null, new String[]{searchQuery}, null);
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
        fragLayout = (RelativeLayout) inflater.inflate(R.layout.frag_contact_list, container, false);

        listView = (ListView) fragLayout.findViewById(R.id.contact_list_view);
        listView.setOnItemClickListener(listItemClickListener);
        // Creates a TextView to use as an Empty View in the event when no views exist in the Adapter
        TextView emptyText = new TextView(getActivity());
        emptyText.setText(R.string.no_contacts);
        listView.setEmptyView(emptyText);
        fragLayout.addView(emptyText);
        listView.setOnScrollListener(mOnScrollListener);

        indexerLayout = (LinearLayout) fragLayout.findViewById(R.id.indexer_layout);
        indexerLayout.setOnTouchListener(mOnTouchListener);

        // Is the current display portrait?
        isPortrait = UIUtil.isDisplayPortrait(getActivity());

        // Must follow the isPortrait update, because the alphabet choice depends on it.
        addAlphabetToIndexer(getOrienationAlphabet(), indexerLayout);

        floatingTextLayout = (RelativeLayout) fragLayout.findViewById(R.id.contact_floating_section_layout);
        floatingTextView = (TextView) fragLayout.findViewById(R.id.contact_floating_section_text);
        return fragLayout;
    }

    /**
     * When the loader has finished its work, it swaps in its cursor in, adding the contacts in the ListView
     */
    public void onLoadFinished(Loader loader, Cursor cursor) {
        // A null cursor leaves the list empty, which shows the empty view.
        contactsAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Raw LoaderCallbacks passes an Object, so the loader's data must be a Cursor or the cast
        // fails.
        onLoadFinished(loader, (Cursor) data);
    }

    /**
     * The adapter releases its current cursor on reset.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        contactsAdapter.swapCursor(null);
    }

    /**
     * Sets the search mode and redraws the alphabet indexer accordingly.
     */
    public void setSearchEnabled(boolean myIsSearchModeFlag) {
        // The indexer is redrawn because search mode changes which alphabet is shown.
        isSearchMode = myIsSearchModeFlag;
        redrawAlphabetIndexer();
    }
    /**
     * This function is used when searching
     * @param query : string that we want to search
     */
    public void startSearch(String query) {
        Bundle args = new Bundle();
        args.putString("searchQuery", query);

        // restartLoader drops the current loader and builds a new one through onCreateLoader with
        // these arguments.
        getLoaderManager().restartLoader(ContactListLoader.LOADER_ID, args, this);
    }

    /**
     * Rerun the loader to cancel the search function that was performed
     */
    public void stopSearch() {

        // Reinitialize the loader with a null argument to remove the search string argument
        getLoaderManager().restartLoader(ContactListLoader.LOADER_ID, null, this);
        // setSearchEnabled(false) clears the flag again and also redraws the indexer with the
        // non-search alphabet.
        isSearchMode = false;
        setSearchEnabled(false);
    }
}
