package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.view.menu.SubMenuBuilder;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.UIControllerBase;

/**
 * Popup menu built on a MenuBuilder. It is the callback for both the menu and the popup helper, so
 * item selection goes to a UIControllerBase and closing goes to an OnDismissListener.
 */
public class CustomPopupMenu implements MenuBuilder.Callback, MenuPresenter.Callback {
	private Context mContext;
    private MenuBuilder mMenu;
    private MenuPopupHelper mPopup;
    private OnDismissListener mDismissListener;
    private View mAnchor;

    private UIControllerBase mMenuItemClickListener;

    /**
     * Constructor to create a new popup menu.
     *
     * @param context Context for the popup menu.
     * @param anchor Anchor view for the popup menu.
     */
    public CustomPopupMenu(Context context, View anchor) {
        // appcompat's popup views need an AppCompat theme; the app's own theme is the framework one.
        mContext = new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light);
        mMenu = new MenuBuilder(mContext);
        // This routes item selection to onMenuItemSelected and submenu opening to onOpenSubMenu.
        mMenu.setCallback(this);

        mAnchor = anchor;
        mPopup = new MenuPopupHelper(mContext, mMenu, anchor);
        mPopup.setForceShowIcon(true);
        // This routes closing of the popup to onCloseMenu, which runs the dismiss listener.
        mPopup.setPresenterCallback(this);
    }

    /**
     * Dismiss the popup menu.
     */
    public void dismiss() {
        mPopup.dismiss();
    }

    /**
     * @return the {@link Menu} associated with this popup menu, which can be used
     * to populate popup menu items.
     */
    public Menu getMenu() {
        return mMenu;
    }

    /**
     * @return a {@link MenuInflater} that can be used to inflate menu items from XML
     * into menu of this popup menu.
     */
    public MenuInflater getMenuInflater() {
        // A new inflater is created on each call; none is kept.
        return new MenuInflater(mContext);
    }

    /**
     * Inflate a menu resource into this PopupMenu. This is equivalent to
     * calling {@link #getMenuInflater() getMenuInflater().inflate(menuRes, getMenu())}.
     *
     * @param menuRes Menu resource to inflate
     */
    public void inflate(int menuRes) {
        getMenuInflater().inflate(menuRes, mMenu);
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // The dismiss listener is optional; with none set, closing does nothing here.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    public void onCloseSubMenu(SubMenuBuilder menu) {
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // With no click listener set, selection is reported as not handled.
        return mMenuItemClickListener != null
                && mMenuItemClickListener.onMenuItemClick(item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        // A null submenu is reported as not handled.
        if (subMenu == null) return false;

        // A submenu with no visible items still returns true but shows nothing. The submenu popup
        // uses the main popup's anchor, and no callback is set on it here.
        if (subMenu.hasVisibleItems()) {
            MenuPopupHelper subPopup = new MenuPopupHelper(
                    mContext, subMenu, mAnchor);
            subPopup.show();
        }
        return true;
    }

    /**
     * Set a listener to be called when the popup menu is dismissed.
     *
     * @param dismissListener The listener to be invoked.
     */
    public void setOnDismissListener(OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * Set a listener to be called when a menu item is clicked.
     *
     * @param menuItemClickListener The listener to be invoked.
     */
    public void setOnMenuItemClickListener(UIControllerBase menuItemClickListener) {
    	mMenuItemClickListener = menuItemClickListener;
    }

    /**
     * Show the popup menu.
     */
    public void show() {
        mPopup.show();
    }

    /**
     * Callback interface invoked when a popup menu is dismissed.
     */
    public interface OnDismissListener {
        /**
         * Called when the user has dismissed the popup menu.
         *
         * @param menu The menu that was dismissed.
         */
        void onDismiss(CustomPopupMenu menu);
    }

    /**
     * Callback interface invoked when a menu item is clicked.
     */
    public interface OnMenuItemClickListener {
        /**
         * Called when a menu item has been invoked.
         *
         * @param item The menu item that was invoked.
         *
         * @return Return true to consume this click.
         */
        boolean onMenuItemClick(MenuItem item);
    }
}
