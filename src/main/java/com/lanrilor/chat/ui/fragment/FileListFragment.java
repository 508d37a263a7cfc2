/*
 * Loads one directory's entries through a FileLoader and shows them in a list, with progress shown
 * until the first result arrives. The path comes from the arguments and is read in onCreate, where
 * the adapter is also made and then handed to the loader. Taps go through FileItemClickListener to
 * the host activity.
 */
package com.lanrilor.chat.ui.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;

import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.adapters.FileListAdapter;
import com.lanrilor.chat.ui.loader.FileLoader;

import java.io.File;
import java.util.List;

/**
 * Lists the image files and directories of one path for the file chooser. A tapped entry goes to
 * the host activity's Callbacks.
 */
public class FileListFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
    private static final int LOADER_ID = 0;

    FileListAdapter mAdapter;
    String mPath;
    Callbacks mListener;

    public interface Callbacks {
        void onFileSelected(File file);
    }

    public static FileListFragment newInstance(String path) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity has to implement Callbacks; any other host makes this cast throw
        // ClassCastException.
        mListener = (Callbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new FileListAdapter(getActivity());
        mPath = getArguments().getString("path");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.empty_directory));
        setListAdapter(mAdapter);
        // The list stays hidden behind progress until onLoadFinished shows it.
        setListShown(false);
        getListView().setOnItemClickListener(new FileItemClickListener(this));
        // After a configuration change, initLoader reuses the existing loader with this id and
        // delivers its last data instead of starting a new load.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new FileLoader(getActivity(), new Handler(), mPath, mAdapter);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        mAdapter.setListItems((List<File>) data);
        // The reveal is animated only while the fragment is resumed; otherwise the list appears at
        // once.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Called when the loader's data is no longer valid, so the rows are dropped to avoid
        // holding stale files.
        mAdapter.clear();
    }
}
