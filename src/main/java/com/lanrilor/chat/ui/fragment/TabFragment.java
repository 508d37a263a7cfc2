/*
 * Hosts two tabs, chats and contacts, in a TabHost kept in step with a swipeable ViewPager whose
 * pages come from the list passed to setFragments. Choosing a tab moves the pager, and the first
 * tab also sets the activity's UI controller state to Conversations. Pager scrolls set the
 * matching tab, so each widget drives the other, and tab indicators are restyled on each change.
 * setFragments must be called before onCreateView, which builds the pager adapter from that list.
 */
package com.lanrilor.chat.ui.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.activity.ChatActivity.ChatState;
import com.lanrilor.chat.ui.widgets.ToggleSwipeViewPager;
import com.lanrilor.util.Logger;

import java.lang.reflect.Field;
import java.util.List;

/* This belongs to ChatActivity and shows the chats and contacts tabs. */
public class TabFragment extends Fragment implements TabHost.OnTabChangeListener, OnPageChangeListener
{
	private static final Field sChildFragmentManagerField;

	/**
	 * Looked up once by reflection. The field stays null if Fragment has no mChildFragmentManager
	 * member, and onDetach then skips the reset.
	 */
	static
	{
		Field f = null;
		try
		{
			f = Fragment.class.getDeclaredField("mChildFragmentManager");
			f.setAccessible(true);
		}
		catch (NoSuchFieldException e)
		{
			Logger.error("Error getting mChildFragmentManager field" , e);
		}
		sChildFragmentManagerField = f;
	}
	
    private TabHost mTabHost;
    private ToggleSwipeViewPager  mViewPager;
    private TabPagerAdapter  pageAdapter;
    /**
     * Raw list of page fragments handed to TabPagerAdapter; null until setFragments is called.
     */
    private List  mAppFragmentList;    
    private String mContactsId; //Identifier for tab 2
    private String mChatsId; //Identifier for tab 1    
    /**
     * Hold the views of the most recently built indicator, which after initTabHost is the contacts
     * tab.
     */
    private TextView tabTitle;
    private ImageView tabImage;

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
    
    /**
     * Applies the selected background and title colour; colorUnselected below is its counterpart.
     */
    private void colorSelected(LinearLayout conView, TextView title)
    {
        conView.setBackgroundResource(R.drawable.tab_selected_background);
        title.setTextColor(Color.parseColor("#005175"));
    }
    
    private void colorUnselected(LinearLayout conView, TextView title)
    {
        conView.setBackgroundResource(R.drawable.tab_unselected_background);
        title.setTextColor(Color.parseColor("#464646"));
    }
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
		menuInflater.inflate(R.menu.menu_tab_fragment, menu);
		super.onCreateOptionsMenu(menu,menuInflater);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	//To trigger onCreateOptionsMenu.
		setHasOptionsMenu(true);
		
		View view = inflater.inflate(R.layout.frag_tab, container, false);
        
		// Enable the action bar's custom view
		getActivity().getActionBar().setDisplayShowCustomEnabled(true);
		// Rebuilding the menu makes onCreateOptionsMenu run with this fragment's items.
		getActivity().invalidateOptionsMenu();
        // Initialise the TabHost
        this.initTabHost(view);
 
        // Intialise ViewPager
        pageAdapter = new TabPagerAdapter(this, getFragmentManager(), mAppFragmentList);

        // The pager is filled from mAppFragmentList through TabPagerAdapter, using the fragment
        // manager that holds this fragment rather than a child manager.
        mViewPager = (ToggleSwipeViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(pageAdapter);
 
        // Attach a listener to ViewPager for page change
        mViewPager.setOnPageChangeListener(this);
 
        return view;
    }

    /**
     * Position 0 gets the Chats label with selected styling; any other position gets Contacts with
     * unselected styling, so the chats tab starts out selected. The labels are fixed strings,
     * while the tab tags come from string resources.
     */
    private View getTabItemView(int tabPosition)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View tabIndicator = inflater.inflate(R.layout.tab_item_view, null);
        tabTitle = (TextView) tabIndicator.findViewById(R.id.tab_indicator_title);
        tabImage = (ImageView) tabIndicator.findViewById(R.id.tab_indicator_image);
        LinearLayout conView = (LinearLayout) tabIndicator.findViewById(R.id.tab_container);
        if (tabPosition == 0)// Chats tab
        {
            conView.setBackgroundResource(R.drawable.tab_selected_background);
            tabTitle.setText("Chats");
            tabTitle.setTypeface(UIUtil.getBoldTypeface());
            tabTitle.setTextColor(Color.parseColor("#005175"));
        }
        else
        {
            conView.setBackgroundResource(R.drawable.tab_unselected_background);
            tabTitle.setText("Contacts");
            tabTitle.setTypeface(UIUtil.getMediumTypeface());
            tabTitle.setTextColor(Color.parseColor("#464646"));
        }
        return tabIndicator;
    } 

    private void initTabHost(View view)
    {	    	
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabHost.setOnTabChangedListener(this);
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.shape_line);

        mChatsId = getString(R.string.chats_fragment_title);
        mContactsId = getString(R.string.contact_fragment_title);       
        // Tab tags are the resource titles, which onTabChanged compares against mChatsId to tell
        // the tabs apart.
        mTabHost.addTab(mTabHost.newTabSpec(mChatsId).setIndicator(getTabItemView(0)) .setContent(new TabPlaceholderFactory(this,getActivity())));
        mTabHost.addTab(mTabHost.newTabSpec(mContactsId).setIndicator(getTabItemView(1)) .setContent(new TabPlaceholderFactory(this,getActivity())));
        
        // Only the first tab's indicator is changed to wrap-content height.
        ViewGroup.LayoutParams params = mTabHost.getTabWidget().getChildAt(0).getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTabHost.getTabWidget().getChildAt(0).setLayoutParams(params);       
    }

    public void onTabChanged(String tag)
    {
    	// Moves the pager to the new tab index. Only index 0 maps to an app state; choosing
    	// contacts leaves the controller's state unchanged. The current tab is then styled as
    	// selected and the other as unselected.
    	int pos = mTabHost.getCurrentTab();
    	if(mViewPager != null)
    	{
    		mViewPager.setCurrentItem(pos);
    	}
    	
    	ChatState newAppState = null;
    	switch(pos)
    	{
    		case 0:
    		{
    			newAppState = ChatState.Conversations;
    			break;
    		}
    	}
    	
    	if(newAppState != null)
    	{
    		((ChatActivity)getActivity()).mUiController.appState = newAppState;
    	}

        if (tag.equals(mChatsId))
		{
			setTabSelected(mTabHost.getCurrentTabView(), tag);
			setTabUnselected(mTabHost.getTabWidget().getChildAt(1), mContactsId);
		}
		else
		{
			setTabSelected(mTabHost.getCurrentTabView(), tag);		
			setTabUnselected(mTabHost.getTabWidget().getChildAt(0), mChatsId);
		}
    }

    public void onPageScrolled(int position, float arg1, int arg2)
    {
    	// Each scroll callback sets the tab to the pager's current item, and any resulting
    	// onTabChanged moves the pager to that same index.
    	int selectedPageNumber = mViewPager.getCurrentItem();        
        mTabHost.setCurrentTab(selectedPageNumber);
    }
 
    public void onPageScrollStateChanged(int state)
    {
    }
 
    public void onPageSelected(int position)
    {
    }
    
    /**
     * Must run before onCreateView, which passes this list to TabPagerAdapter.
     */
    public void setFragments( List mAppFragmentList)
    {
    	this.mAppFragmentList = mAppFragmentList;
    }
    
    /**
     * Turns both swiping and tab presses on or off; it needs onCreateView to have run, since both
     * widgets are set there.
     */
    public void setTabChangeEnabled(boolean enabled)
    {
    	mViewPager.setSwipeEnabled(enabled);
    	mTabHost.getTabWidget().setEnabled(enabled);
	}

    private void setTabSelected(View tabView, String tag)
    {
		// Null tab views are skipped; a bold title marks the selected tab and a medium one the
		// unselected tab.
		if (tabView != null)
		{
    		LinearLayout conView = (LinearLayout) tabView.findViewById(R.id.tab_container);
			TextView title = (TextView) tabView.findViewById(R.id.tab_indicator_title);
			tabView.findViewById(R.id.tab_indicator_image);
			colorSelected(conView, title);
			title.setTypeface(UIUtil.getBoldTypeface());
			tag.equals(mChatsId);
		}
	}

	private void setTabUnselected(View tabView, String tag)
	{
		if (tabView != null)
		{
			LinearLayout conView = (LinearLayout) tabView.findViewById(R.id.tab_container);
			TextView title = (TextView) tabView.findViewById(R.id.tab_indicator_title);
			tabView.findViewById(R.id.tab_indicator_image);
			colorUnselected(conView, title);
			title.setTypeface(UIUtil.getMediumTypeface());
			tag.equals(mChatsId);
		}
	}
	
	 @Override
	    public void onDetach()
	    {
	        super.onDetach();
	        // Sets the reflected mChildFragmentManager to null after detaching; if the field was
	        // not found nothing happens, and a failure to set it is only logged.
	        if(sChildFragmentManagerField != null)
	        {
	            try
	            {
	                sChildFragmentManagerField.set(this,null);
	            }
	            catch(Exception e)
	            {
	                Logger.error("Error setting mChildFragmentManager field", e);
	            }
	        }
	    }

	 @Override
	    public void onPause()
	    {
	        UIUtil.hideKeyBoard(getActivity());
	        super.onPause();
	    }

	/**
	 * Switches the tab by index; onTabChanged then moves the pager to match.
	 */
	public void changeTab(int newpos)
	{
		mTabHost.setCurrentTab(newpos);
	}
}
