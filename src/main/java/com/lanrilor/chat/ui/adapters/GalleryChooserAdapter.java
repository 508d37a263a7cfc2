/*
 * Fills a list with one row per resolved activity, showing the label and icon that the package
 * manager loads for it. A small multi-select indicator appears only when the adapter was built
 * with multi-select enabled and the row's activity is the app's own media picker or one of three
 * named external packages running on at least a given API level. Rows are recycled, so getView
 * sets the indicator's visibility on every call.
 */
package com.lanrilor.chat.ui.adapters;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.chat.R;

import java.util.List;

public class GalleryChooserAdapter extends BaseAdapter {
	Context mContext;
        
        /**
         * Raw list; every element is cast to ResolveInfo when read, so an element of any other
         * type throws ClassCastException in getItem or getView.
         */
        private List launchables = null;
		private PackageManager pm=null;
	    private boolean isMultiSelectEnabled = false;

        public GalleryChooserAdapter(PackageManager pm, List launchables, Context mContext, boolean isMultiSelectEnabled) {
            this.pm = pm;
            this.mContext = mContext;
            this.launchables = launchables;
    	    this.isMultiSelectEnabled = isMultiSelectEnabled;
        }

        @Override
        public int getCount() {
            // The list must be non-null; its size is the row count.
            return launchables.size();
        }

        @Override
        public ResolveInfo getItem(int position) {
            return ((ResolveInfo)launchables.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
        	// A recycled row passed in is reused; inflation happens only for new rows.
        	if (convertView == null) {
        		convertView = mInflater.inflate(R.layout.row_gallery_chooser, null);
            }
            
            TextView label= (TextView)convertView.findViewById(R.id.label);
            ImageView isMultiSelectIcon = (ImageView) convertView.findViewById(R.id.multiple_selection_indicator);
            
            label.setText(((ResolveInfo)launchables.get(position)).loadLabel(pm));
            
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            
            // Every branch sets the indicator's visibility because a recycled row may still show
            // the previous row's state. Example: the documents UI package shows it on API 19
            // (KITKAT) but not on API 18.
            if(isMultiSelectEnabled) {
				final ActivityInfo activity = ((ResolveInfo) launchables.get(position)).activityInfo;
    	    	if (activity.name.equals("com.lanrilor.chat.mediapicker.activity.MediaPickerActivity")
    	                || (activity.packageName.equals("com.android.gallery3d") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
    	                || (activity.packageName.equals("com.google.android.apps.plus") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    	                || (activity.packageName.equals("com.android.documentsui") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
    	            isMultiSelectIcon.setVisibility(View.VISIBLE);
    	        } 
    	    	else {
    	            isMultiSelectIcon.setVisibility(View.GONE);
    	    	}
            }
            else {
				isMultiSelectIcon.setVisibility(View.GONE);    	    	
            }
            
            isMultiSelectIcon.setOnClickListener(new GalleryClickListener(this));
            
            icon.setImageDrawable(((ResolveInfo)launchables.get(position)).loadIcon(pm));
            
            return convertView;
        }
    }
