// Stand-in for the SwipeMenuListView library's SwipeMenuItem (obfuscated as baoyz.swipemenulistview.d): one button
// of a row's swipe menu, shown with its background, width and title.
package baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lanrilor.chat.R;

public class d {
    final Context context;
    Drawable background;
    int width;
    String title;

    public d(Context context) {
        this.context = context;
    }

    /** Sets the background. */
    public void a(Drawable background) {
        this.background = background;
    }

    /** Sets the width in pixels. */
    public void a(int width) {
        this.width = width;
    }

    /** Labels the button as the delete action (the one button the app builds). */
    public void e() {
        title = context.getString(R.string.delete);
    }
}
