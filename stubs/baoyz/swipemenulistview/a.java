// Stand-in for the SwipeMenuListView library's SwipeMenu (obfuscated as baoyz.swipemenulistview.a, not served):
// the buttons a row shows when swiped.
package baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a {
    final Context context;
    final List<d> items = new ArrayList<d>();

    public a(Context context) {
        this.context = context;
    }

    /** Adds a button to the menu. */
    public void a(d item) {
        items.add(item);
    }
}
