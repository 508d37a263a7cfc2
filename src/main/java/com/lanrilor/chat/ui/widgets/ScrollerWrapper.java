/*
 * Holds exactly one scroller for a Fling: a Scroller below Gingerbread, where OverScroller is
 * unavailable, and an OverScroller otherwise. useCompatScroller tells which field is set while the
 * other stays null, so callers must check it first.
 */
package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

final class ScrollerWrapper {
    final TouchImageView view;
    boolean useCompatScroller;
    Scroller scroller;
    OverScroller overScroller;
    
    public ScrollerWrapper(final TouchImageView view, Context context) {
        this.view = view;
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            useCompatScroller = true;
            scroller = new Scroller(context);
        }
        else {
            useCompatScroller = false;
            overScroller = new OverScroller(context);
        }
    }
}
