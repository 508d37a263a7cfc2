// Stand-in for the SwipeMenuListView library's swipe listener (obfuscated as baoyz.swipemenulistview.i); the app's
// listener declares no methods, so none is called.
package baoyz.swipemenulistview;

public interface i {
}
