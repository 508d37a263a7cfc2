// Stand-in for the SwipeMenuListView library's SwipeMenuCreator (obfuscated as baoyz.swipemenulistview.c).
package baoyz.swipemenulistview;

public interface c {
    /** Fills the menu of a new row. */
    void a(a menu);
}
