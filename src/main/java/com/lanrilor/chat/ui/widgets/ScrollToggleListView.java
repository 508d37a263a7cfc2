package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A listview whose user scrolling can be turned off and on.
 */
public class ScrollToggleListView extends ListView
{
	private boolean enable = true;
	private int mPosition;
	
	public ScrollToggleListView(Context context)
	{
		super(context);
	}

	public ScrollToggleListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScrollToggleListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * If enable is true - the list view scrolls normally, when
	 * it's false, disable user's scroll.
	 * @param enable whether user scrolling is allowed
	 */
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}
	
	/**
	 * @return true if scrolling is enabled.
	 */
	public boolean isScrollEnabled()
	{
		return this.enable;
	}

	/**
	 * While disabled, MOVE events are dropped so the list cannot scroll, but taps still work. DOWN
	 * records the touched row, and UP counts as a tap only on that same row.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(!enable)
		{
			// Get masked action
	        int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
	        if (action == MotionEvent.ACTION_DOWN)
	        {
	        	// pointToPosition returns INVALID_POSITION when no row is under the point. A
	        	// matching INVALID_POSITION on UP also counts as the same row.
	        	mPosition = pointToPosition((int)ev.getX(), (int)ev.getY());
	        	return super.dispatchTouchEvent(ev);
	        }
	        else if (action == MotionEvent.ACTION_MOVE)
	        {
	        	// Disable scroll movement
	        	return false;
	        }
	        else if (action == MotionEvent.ACTION_UP)
	        {
	        	// Determine if the event is true release or an act to scroll away
	        	int x = (int)ev.getX();
	            int y = (int)ev.getY();

	        	int pos = pointToPosition(x, y);
	        	if( pos != mPosition )
	        	{
	        		// A release over a different row clears the press highlight and consumes UP
	        		// without a click.
	        		setPressed(false);
	        		invalidate();
	        		return true;
	        	}
	        	else
	        	{
	        		return super.dispatchTouchEvent(ev);
	        	}
	        }
		}
		// Other actions, such as CANCEL, reach the list unchanged.
		return super.dispatchTouchEvent(ev);
	}
}
