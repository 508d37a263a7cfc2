// Stand-in for the SwipeMenuListView library (baoyz.swipemenulistview.SwipeMenuListView, not served; its parts are
// named a, c, d, h, i as the app calls them): a ListView whose rows slide left under a finger to show the buttons a
// c (menu creator) builds; a tap on a button goes to the h listener with the row position and button index.
package baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    private c mMenuCreator;
    private h mMenuItemClickListener;
    private i mSwipeListener;
    private Interpolator mOpenInterpolator;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mStartOffset;
    private boolean mSwiping;
    private Row mTouchRow, mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the menu creator. */
    public void a(c creator) {
        mMenuCreator = creator;
    }

    /** Sets the menu button listener. */
    public void a(h listener) {
        mMenuItemClickListener = listener;
    }

    /** Sets the swipe listener. */
    public void a(i listener) {
        mSwipeListener = listener;
    }

    /** Sets the interpolator of the opening slide. */
    public void a(Interpolator interpolator) {
        mOpenInterpolator = interpolator;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
        mTouchRow = child instanceof Row ? (Row) child : null;
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.slideTo(0, null);
            mOpenRow = null;
        }
        mStartOffset = mTouchRow == null ? 0 : mTouchRow.offset;
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        return mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && startsSwipe(ev)) {
                    mSwiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mTouchRow.setOffset((int) (mStartOffset - (ev.getX() - mDownX)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Only the distance decides here: the row opens once it has slid past half the
                    // menu's width (a 180 px menu opens past 90 px) and otherwise slides shut. The
                    // library's row also opens on a quick leftward fling, even one shorter than
                    // that.
                    boolean open = mTouchRow.offset > mTouchRow.menuView.getWidth() / 2;
                    mTouchRow.slideTo(open ? mTouchRow.menuView.getWidth() : 0, open ? mOpenInterpolator : null);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A list row: the adapter's view, with the menu just right of it that slides in as the row moves left. */
    private final class Row extends ViewGroup {
        View content;
        final LinearLayout menuView;
        int position;
        int offset;

        Row(View content, a menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            menuView = new LinearLayout(getContext());
            for (int index = 0; index < menu.items.size(); index++) {
                d item = menu.items.get(index);
                TextView button = new TextView(getContext());
                button.setText(item.title);
                button.setTextColor(Color.WHITE);
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.background);
                final int buttonIndex = index;
                button.setOnClickListener(v -> {
                    if (mMenuItemClickListener != null) {
                        mMenuItemClickListener.a(position, buttonIndex);
                    }
                    slideTo(0, null);
                    mOpenRow = null;
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuView);
        }

        void setContent(View view) {
            removeView(content);
            content = view;
            addView(content, 0);
        }

        void setOffset(int value) {
            offset = Math.max(0, Math.min(value, menuView.getWidth()));
            content.setTranslationX(-offset);
            menuView.setTranslationX(-offset);
        }

        void slideTo(int target, Interpolator interpolator) {
            ValueAnimator animator = ValueAnimator.ofInt(offset, target).setDuration(250);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.addUpdateListener(anim -> setOffset((Integer) anim.getAnimatedValue()));
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            LayoutParams params = content.getLayoutParams();
            int height = params != null && params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(widthMeasureSpec, height);
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
            setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content.layout(0, 0, r - l, b - t);
            menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
        }
    }

    /** Wraps the app's adapter so that each of its views sits in a Row. */
    private final class MenuAdapter extends BaseAdapter {
        final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = (Row) convertView;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                a menu = new a(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.a(menu);
                }
                row = new Row(content, menu);
            } else if (row.content != content) {
                row.setContent(content);
            }
            if (row != mOpenRow || row.position != position) {
                row.setOffset(0);
                if (row == mOpenRow) {
                    mOpenRow = null;
                }
            }
            row.position = position;
            return row;
        }
    }
}
