/*
 * Shows the settings preference screen with the user's profile picture, names, version, build
 * date, build number and an auto-download checkbox. Preferences are looked up in onCreate and
 * views in onViewCreated, which fills them from the shared static sCache or, while it is still
 * null, starts a SettingsCacheLoader on the activity's executor. Changing the picture starts in
 * openAttachmentMenu, goes through an image result or openCamera, then cropImage. onActivityResult
 * puts the cropped image back into the view and the activity's cache and stops any file observer.
 * Nested preference screens get their own custom action bar through initializeActionBar.
 */
package com.lanrilor.chat.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.settings.sdk.SdkSettingsConfig;
import com.lanrilor.chat.database.content.ProfileImage;
import com.lanrilor.chat.ui.BitmapAndLink;
import com.lanrilor.chat.ui.ChatUIChangeListener;
import com.lanrilor.chat.ui.SettingsCache;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.activity.AwPrivacyPolicyActivity;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.activity.OpenSourceLicensesActivity;
import com.lanrilor.chat.ui.widgets.IconContextMenu;
import com.lanrilor.chat.ui.widgets.IconContextMenu.IconContextItemSelectedListener;
import com.lanrilor.chat.util.FilePathUtil;
import com.lanrilor.chat.util.MediaFileUtils;

import eu.janmuller.android.simplecropimage.CropImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/*
 * Describes all settings available to user
 * User can change auto-download settings from here
 * User can view Open Source Licenses and About build details
 */
public class SettingsFragment extends PreferenceFragment
{
	private ImageView mProfileImage; // profile picture view
	private TextView mChangeImage; // change image text view
	/**
	 * Created by openCamera to watch the capture folder, then stopped and dropped at the end of
	 * onActivityResult.
	 */
	private FileObserver mFileObserver;
	TextView mFirstLastName;
	TextView mUserName;
	CheckBoxPreference prefAutoDownload;
	
	ChatUIChangeListener mUIChangeListener;
	Preference prefVersion;
	Preference prefBuildDate;
	Preference prefBuildNumber;
	
	/**
	 * Shared by all instances and read in onViewCreated; volatile, so a write from any thread is
	 * visible to the UI thread that reads it.
	 */
	volatile static SettingsCache sCache;
	
	// setImage clickListener for change image view
	private View.OnClickListener imageClickListener = new AttachmentMenuClickListener(this);
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Defers the action bar setup by the fragment transition time; the Handler posts to the
		// looper of the thread that calls onResume.
		new Handler().postDelayed(new SettingsActionbarRunnable(this), getResources().getInteger(R.integer.fragment_transition_time));
	}

	/**
	 * Receives the item picked in the menu built by openAttachmentMenu.
	 */
	private IconContextItemSelectedListener attachmentItemSelectedListener = new SettingsIconMenuListener(this);
	
    
		
	final void cropImage(String imagePath)
	{
		cropImage(imagePath, false);
	}
		
	/**
	 * Launches the crop activity for a square, circular crop of the file at imagePath and passes
	 * whether the image is encrypted. The result comes back to onActivityResult under request code
	 * 247.
	 */
	final void cropImage(String imagePath, boolean isEncrypted)
	{
		Intent intent = new Intent(getActivity(), CropImageActivity.class);
		intent.putExtra("image-data", imagePath);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("circleCrop", "TRUE");
		intent.putExtra("encrypted_image", isEncrypted);	
		startActivityForResult(intent, 247);
	}
	
    /**
     * Uses the modification time of the classes.dex entry in the installed package file as the
     * build date, formatted with the default date-time format. Any exception thrown on the way,
     * such as a missing entry or a detached fragment, is swallowed and the empty string is
     * returned.
     */
    final String getBuildDate()
    {
        final String seconds = "classes.dex";
        String buildDate = "";	        	
        try
        {
            ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry(seconds);
            long time = ze.getTime();        	        	
            buildDate = SimpleDateFormat.getInstance().format(new Date(time));
            zf.close();
        } catch (Exception e)
        {}
        return buildDate;
    }
    
    public static SettingsFragment newInstance()
    {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }
    
    /**
     * Chooses the camera menu or the camera-disabled menu from the SDK config's camera flag before
     * showing it.
     */
    final void openAttachmentMenu(View view)
	{
		IconContextMenu iconMenu;
		SdkSettingsConfig settingsConfig = SdkSettingsConfig.getInstance();
		if(settingsConfig.getEnableCamera())
		{
			 iconMenu = new IconContextMenu(getActivity(), R.menu.camera_menu);
		}
		else
		{
			iconMenu = new IconContextMenu(getActivity(), R.menu.camera_disabled_menu);
		}
		
		iconMenu.setTitle(R.string.change_avatar);
		iconMenu.setOnIconContextItemSelectedListener(attachmentItemSelectedListener);
		iconMenu.show();
	}
    
	/**
	 * Does nothing while the fragment has no activity. Otherwise it replaces the activity's action
	 * bar custom view with a Settings title whose clicks go to a SettingsBackClickListener.
	 */
	final void updateActionbar()
	{
		Activity parentActivity = getActivity();
		if (parentActivity != null)
		{
			ActionBar actionBar = parentActivity.getActionBar();
			LayoutInflater inflater = parentActivity.getLayoutInflater();
	        View customView = inflater.inflate(R.layout.custom_actionbar_home_up, null);
	        TextView title = (TextView) customView.findViewById(R.id.title);
	        
	        title.setText(R.string.settings);
	        title.setTypeface(UIUtil.getMediumTypeface());

	        customView.setOnClickListener(new SettingsBackClickListener(this, customView));
	        actionBar.setCustomView(customView);
		}
	}
	
	public void initializeActionBar(PreferenceScreen preferenceScreen)
	{
        // Nested preference screens open in their own Dialog. When that dialog has an action bar,
        // it gets the same custom title layout showing the screen's title, and clicks go to a
        // DismissDialogClickListener holding the dialog. Without a dialog or action bar nothing
        // changes.
        final Dialog dialog = preferenceScreen.getDialog();
        
        if (dialog != null)
        {
            ActionBar bar = dialog.getActionBar();
            if (bar != null)
            {
	            // showCustomEnabled = true -> to show a custom view
	            // showHomeEnabled = false -> to not show home icon
	            // showDisplayHomeAsUpEnabled = false -> to not show left up arrow
	            // showUserLogoEneabled = false -> to not show the app logo
	            bar.setDisplayShowCustomEnabled(true);
	            bar.setDisplayShowHomeEnabled(false);
	            bar.setDisplayHomeAsUpEnabled(false);
	            bar.setDisplayUseLogoEnabled(false);
	           
	            LayoutInflater inflater = getActivity().getLayoutInflater();
	            View customView = inflater.inflate(R.layout.custom_actionbar_home_up, null);
	            TextView title = (TextView) customView.findViewById(R.id.title);
	            title.setText(preferenceScreen.getTitle());
	            title.setTypeface(UIUtil.getMediumTypeface());
	            
	            customView.setOnClickListener(new DismissDialogClickListener(this, dialog, customView));
	            bar.setCustomView(customView);
            }
        }
	}

@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Code 524655436 is an image result carrying a Uri: its file path is resolved and passed
		// to cropImage with the encrypted_image extra, which is false when there are no extras.
		// Code 247 is the crop result. Any other code, including 33 from openCamera, goes straight
		// to the observer cleanup.
		switch(requestCode)
		{
		case 524655436:
		{
			
			if (resultCode == Activity.RESULT_OK)
			{
				Uri selectedImageUri = data.getData();
				String imagePath = FilePathUtil.getPath(getActivity(), selectedImageUri);
				if(imagePath != null)
				{
					Bundle extras = data.getExtras();
					boolean isEncrypted = extras == null ? false : extras.getBoolean("encrypted_image", false);
					cropImage(imagePath, isEncrypted);
				}
				else
				{
					// no usable image path: leave without touching the file observer
					return;
				}
			}
		}
		      break;
			
			case 247:
			{
				if (data != null)
				{
					// Only a crop result flagged has_image reloads the self bitmap from
					// ProfileImage into the view and refreshes the activity's self profile cache.
					if (data.getBooleanExtra("has_image", false))
					{
						Bitmap bitmap = ProfileImage.getSelfProfileBitmap();
						mProfileImage.setImageBitmap(bitmap);
						((ChatActivity)getActivity()).mUiController.updateSelfProfileImageCache();
					}
				}
				break;
			}
	    }
		// Reached for every result except the null-path return above, so an observer started by
		// openCamera is stopped once any result arrives.
		if (mFileObserver != null)
		{
			mFileObserver.stopWatching();
			mFileObserver = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The preferences must be inflated before the findPreference lookups below, or those
		// lookups find nothing.
		addPreferencesFromResource(R.xml.settings_preferences);
		Activity activity = getActivity();
		activity.setTheme(R.style.LanriLorTheme);
		setHasOptionsMenu(true);

		prefVersion = (Preference) getPreferenceManager().findPreference(getString(R.string.prefs_key_version));
		prefBuildDate = (Preference) getPreferenceManager().findPreference(getString(R.string.prefs_key_build_date));
		prefBuildNumber = (Preference) getPreferenceManager().findPreference(getString(R.string.prefs_key_build_number));
		// The cast assumes the auto-download key names a CheckBoxPreference in the settings XML.
		prefAutoDownload = (CheckBoxPreference) getPreferenceManager().findPreference(getString(R.string.prefs_key_auto_download));
		
		prefAutoDownload.setOnPreferenceChangeListener(autoDownloadPreferenceChangeListener);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{

	    super.onCreateOptionsMenu(menu, inflater);
	    // Hides the activity's search item on this screen and collapses its search view;
	    // menu_search must already be in the menu.
	    MenuItem menuItem_search = menu.findItem(R.id.menu_search);
	    menuItem_search.setVisible(false);
	    
	    SearchView searchView = (SearchView)  menuItem_search.getActionView();
	    searchView.onActionViewCollapsed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.frag_settings, container, false);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Drops the view references so the fragment does not hold the destroyed hierarchy.
		mProfileImage = null;
		mChangeImage = null;
		mFirstLastName = null;
		mUserName = null;
		mUIChangeListener = null;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	 @Override
	 public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	 {
		super.onPreferenceTreeClick(preferenceScreen, preference);
		Context mContext = null;
		
	    // A PreferenceScreen click opens a sub-screen dialog, so that dialog's action bar is set
	    // up. The licence key and the privacy-policy key each open a viewer activity with a text
	    // URL under open_source_url. The method returns false on every branch.
	    if (preference instanceof PreferenceScreen)
	    {
	        initializeActionBar((PreferenceScreen) preference);
	    }
	    else 
	    {
	    	if (preference.getKey().equals(getString(R.string.prefs_key_open_source_license)))
	    	{
	    		mContext = ChatApplication.getAppContext();
	    		Intent intent = new Intent(mContext, OpenSourceLicensesActivity.class);
	    		intent.putExtra("open_source_url", "http://www.chatvendor.example/downloads/open_source_license_android_chat_1.0_ga.txt");
	    		startActivity(intent);
	    	}
	    	else if (preference.getKey().equals(getString(R.string.prefs_key_aw_privacy_policy)))
	    	{
	    		mContext = ChatApplication.getAppContext();
	    		Intent intent = new Intent(mContext, AwPrivacyPolicyActivity.class);
	    		intent.putExtra("open_source_url", "http://www.chatvendor.example/downloads/privacy_policy.txt");
	    		startActivity(intent);
	    	}
	    }
	    return false;
	 }
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		Activity activity = getActivity();
		// verify that the activity implements our interface
		if (!(activity instanceof ChatUIChangeListener))
		{
			throw new IllegalArgumentException("Calling activity should implement ChatUIChangeListener");
		}
		mUIChangeListener = (ChatUIChangeListener) activity;
		
		mProfileImage = (ImageView) view.findViewById(R.id.user_profile_image);
		mChangeImage = (TextView) view.findViewById(R.id.user_change_image);
		mFirstLastName = (TextView) view.findViewById(R.id.settings_firstlast_name);
		mUserName = (TextView) view.findViewById(R.id.settings_username);
		// The self image is stored under the key "me" in the activity's profile image cache. If
		// the entry or its bitmap is missing, the layout's default image stays.
		BitmapAndLink self = (BitmapAndLink) ((ChatActivity) getActivity()).getProfileImageCache().get("me");
		if(self!=null){
			Bitmap myImage = self.bitmap;
			if(myImage!=null){
				mProfileImage.setImageBitmap(myImage);
			}
		}

		mChangeImage.setTypeface(UIUtil.getRegularTypeface());
		mFirstLastName.setTypeface(UIUtil.getLightTypeface());
		mUserName.setTypeface(UIUtil.getLightTypeface());

		mChangeImage.setOnClickListener(imageClickListener);
		mProfileImage.setOnClickListener(imageClickListener);

		LayoutInflater.from(activity);
		
		// While no cache exists yet, a SettingsCacheLoader runs on the activity's executor with a
		// Handler tied to this thread. Otherwise the cached username, full name, version, build
		// date and build number are shown at once, and any null view or preference is skipped.
		if (sCache == null)
		{
			((ChatActivity) getActivity()).getExecutorService().execute(new SettingsCacheLoader(this, new Handler()));
		}
		else
		{
			if (mUserName != null)
			{
				mUserName.setText(sCache.username);
			}
			
			if (mFirstLastName != null)
			{
				mFirstLastName.setText(sCache.fullname);
			}
			
			if(prefVersion != null){
				prefVersion.setSummary(sCache.appVersion);
			}

			if(prefBuildDate != null){
				prefBuildDate.setSummary(sCache.buildDate);
			}
			
			if(prefBuildNumber != null){
				prefBuildNumber.setSummary(sCache.buildNumber);
			}
		}		
	}

	/**
	 * Creates the target image file and starts a PathFileObserver on its parent folder before
	 * asking the camera app to write the photo there under request code 33.
	 */
	public void openCamera()
	{
		File f = MediaFileUtils.createImageFile();
		Uri imgUri = Uri.fromFile(f);
		String dirPath = f.getParent();
		mFileObserver = new PathFileObserver(this,dirPath,dirPath);
		mFileObserver.startWatching();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		startActivityForResult(intent, 33);
	}
	
	/**
	 * Although declared last, it is assigned during construction, before onCreate attaches it to
	 * prefAutoDownload.
	 */
	private Preference.OnPreferenceChangeListener autoDownloadPreferenceChangeListener = new AutoDownloadPreferenceListener(this);
}
