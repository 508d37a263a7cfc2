/*
 * Runs a file picker over external storage. The current directory's path serves as both the window
 * title and the name of the top back stack entry, and onBackStackChanged works the path out again
 * after each push or pop. A receiver for removed media is registered only while the activity is
 * resumed. Choosing a plain file leads to finishWithResult, which looks the file up as a transfer
 * to decide the encrypted flag.
 */
package com.lanrilor.chat.ui.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.ui.fragment.FileListFragment;

import java.io.File;

/**
 * Lets the user walk the external storage and pick a file, one FileListFragment per directory on
 * the back stack. The picked file comes back as the result's data Uri.
 */
public class FileChooserActivity extends Activity implements FragmentManager.OnBackStackChangedListener, FileListFragment.Callbacks
{
    /**
     * Read once when the class loads; this is the root directory, and the path shown while the
     * back stack is empty.
     */
    public static final String EXTERNAL_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    private final BroadcastReceiver mStorageListener = new StorageRemovedReceiver(this);
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getFragmentManager().addOnBackStackChangedListener(this);
        // After a restore the FragmentManager brings the list fragments back itself, so adding the
        // root list again would stack a second one.
        if (savedInstanceState == null) {
            mPath = EXTERNAL_BASE_PATH;
            getFragmentManager().beginTransaction().add(android.R.id.content, FileListFragment.newInstance(mPath)).commit();
        } else {
            mPath = savedInstanceState.getString("path");
        }
        setTitle(mPath);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only file-scheme intents match, because media broadcasts carry the mount point as a file
        // URI.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_REMOVED);
        filter.addDataScheme("file");
        registerReceiver(mStorageListener, filter);
    }

    @Override
    protected void onPause()
    {
        // Unregistered in onPause to match the registration in onResume.
        unregisterReceiver(mStorageListener);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("path", mPath);
    }

    @Override
    public void onBackStackChanged()
    {
        FragmentManager fm = getFragmentManager();
        int count = fm.getBackStackEntryCount();
        // The root list is added without addToBackStack, so an empty stack means the root.
        // Otherwise the top entry's name is the path it was pushed under. With entries base/DCIM
        // and base/DCIM/Camera, the title becomes base/DCIM/Camera.
        mPath = count > 0 ? fm.getBackStackEntryAt(count - 1).getName() : EXTERNAL_BASE_PATH;
        setTitle(mPath);
    }

    /**
     * A directory opens in a new list; a file ends the chooser with it.
     */
    @Override
    public void onFileSelected(File file)
    {
        if (file == null) {
            Toast.makeText(this, R.string.error_selecting_file, Toast.LENGTH_SHORT).show();
        } else if (file.isDirectory()) {
            mPath = file.getAbsolutePath();
            // The entry is named after the path so that onBackStackChanged can read the path back
            // when this entry is on top.
            getFragmentManager().beginTransaction().replace(android.R.id.content, FileListFragment.newInstance(mPath))
                    .addToBackStack(mPath).commit();
        } else {
            finishWithResult(file);
        }
    }

    /**
     * A null file cancels the chooser. A file of the app's encrypted store is flagged "encrypted_image".
     */
    void finishWithResult(File file)
    {
        if (file != null) {
            // The flag is true only for a file found as a transfer with isEncrypted set; a file
            // not found this way gives false.
            FileTransfer transfer = FileTransfer.getByLocalUri(this, file.getAbsolutePath());
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file))
                    .putExtra("encrypted_image", transfer != null && transfer.isEncrypted));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
