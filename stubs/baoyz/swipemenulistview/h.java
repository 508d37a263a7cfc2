// Stand-in for the SwipeMenuListView library's OnMenuItemClickListener (obfuscated as baoyz.swipemenulistview.h).
package baoyz.swipemenulistview;

public interface h {
    /** A menu button was tapped: position of the row in the adapter, index of the button in its menu. */
    void a(int position, int index);
}
