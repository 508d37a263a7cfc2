/*
 * Has bob send two images, one red and one blue, and opens the red one. It checks the pager, zoom
 * and indicator by reading pixels and the image matrix, because the host draws no frames by
 * itself. find locates images by the colour at their centre, and inFront draws a frame and
 * compares the pager's scroll with the page's position. bar samples the indicator's pixels, while
 * pinch, doubleTap and swipe dispatch synthetic touch events straight to the views. The test ends
 * by leaving the pager right after opening it.
 */
package com.lanrilor.chat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.notification.NotificationControllerTest;
import com.lanrilor.chat.ui.widgets.TouchImageView;
import com.lanrilor.chat.util.MediaFileUtils;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A tapped image opens the image pager with its page indicator; pinch and double tap zoom it; back returns to the chat. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ImagePagerFragmentTest {

    private Host host;

    @Test
    public void tappedImageOpensThePagerWithIndicatorAndZooms() throws Exception {
        host = Host.signedIn("alice");
        Peer bob = new Peer("bob");
        bob.send("alice", "two photos");
        bob.send("alice", "", Host.jpeg(Color.RED));
        bob.send("alice", "", Host.jpeg(Color.BLUE));
        // Retried until a view showing "Image" can be tapped, which opens bob's thread.
        assertTrue(host.runUntil(() -> host.tap("Image"), 20000));
        assertTrue(host.runUntil(() -> find(host.top().findViewById(R.id.messages_list_view), Color.RED) != null
                && find(host.top().findViewById(R.id.messages_list_view), Color.BLUE) != null, 20000));

        find(host.top().findViewById(R.id.messages_list_view), Color.RED).performClick();
        assertTrue(host.runUntil(() -> ((ChatActivity) host.top()).getState() == ChatActivity.ChatState.ImagePager
                && find(pager(), Color.RED) != null && inFront(pager(), Color.RED), 10000));
        ViewPager pager = pager();
        // One page per image in the thread.
        assertEquals(2, pager.getAdapter().getCount());
        TouchImageView image = (TouchImageView) find(pager, Color.RED);
        // The scale at opening is the fit scale that the zoom checks compare against.
        float fit = scale(image);
        int x = image.getWidth() / 2, y = image.getHeight() / 2;
        // Spreading two fingers from 150 to 300 pixels apart doubles their distance, so the test
        // expects more than 1.5 times the fit scale.
        pinch(image, x, y, 150, 300);
        assertTrue(scale(image) > fit * 1.5f);
        // From the zoomed state a double tap returns to the fit scale; the 800 ms run lets the
        // zoom settle.
        doubleTap(image, x, y);
        host.run(800);
        assertEquals(fit, scale(image), 0.01f);
        // From the fit scale a double tap zooms to three times it.
        doubleTap(image, x, y);
        host.run(800);
        assertEquals(3 * fit, scale(image), 0.01f);

        // A swipe to the other image: the indicator's bar moves to its half.
        View indicator = ((View) pager.getParent()).findViewById(R.id.underline_indicator);
        // With two pages, other is 1 when page 0 is current and 0 when page 1 is.
        int other = 1 - pager.getCurrentItem();
        // For other 1 on a 360-pixel pager the swipe runs from x 324 to 36, leftward to the next
        // page. For other 0 it runs from 36 to 324, back to the first page.
        swipe(pager, pager.getWidth() * (0.1f + 0.8f * other), pager.getWidth() * (0.9f - 0.8f * other), pager.getHeight() / 2f);
        // The bar is sampled at the centre of the target half (0.75 for page 1, 0.25 for page 0)
        // and must be absent from the other half.
        assertTrue(host.runUntil(() -> inFront(pager, Color.BLUE) && pager.getCurrentItem() == other
                && bar(indicator, 0.25f + 0.5f * other) && !bar(indicator, 0.75f - 0.5f * other), 3000));

        // Two downloads at the same time each get a file of their own.
        assertNotEquals(MediaFileUtils.createMediaFile("image/jpeg"), MediaFileUtils.createMediaFile("image/jpeg"));

        // Back: the messages under their contact's name again.
        host.back();
        assertTrue(host.runUntil(() -> ((ChatActivity) host.top()).getState() == ChatActivity.ChatState.Messages
                && "Bob Baker".equals(NotificationControllerTest.bar(host)), 5000));

        // Opened and left at once, before the pager starts loading: the chat goes on.
        find(host.top().findViewById(R.id.messages_list_view), Color.RED).performClick();
        assertTrue(host.runUntil(() -> ((ChatActivity) host.top()).getState() == ChatActivity.ChatState.ImagePager, 5000));
        host.back();
        // Checked at once, without waiting: the back press alone must restore the Messages state.
        assertEquals(ChatActivity.ChatState.Messages, ((ChatActivity) host.top()).getState());
    }

    /**
     * Returns the pager of the first ImagePagerFragment that has a view, or null while none has
     * one, which keeps the runUntil checks polling.
     */
    private ViewPager pager() {
        for (android.app.Fragment fragment : host.top().getFragmentManager().getFragments()) {
            if (fragment instanceof ImagePagerFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.pager);
            }
        }
        return null;
    }

    /**
     * Whether the page with the image of that colour is the one in front, once the screen has drawn a frame (a
     * pager's scrolling moves on as it draws; the host draws no frames by itself).
     */
    private boolean inFront(ViewPager pager, int color) {
        View screen = host.top().getWindow().getDecorView();
        // Draws the whole window into a throwaway bitmap only to advance the pager's scrolling.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // The page is the image's parent, so its left edge equals the pager's scrollX only when
        // that page is the one scrolled into view.
        return pager.getScrollX() == ((View) find(pager, color).getParent()).getLeft();
    }

    /**
     * Reads the X scale entry of the image matrix, which is used here as the zoom level.
     */
    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Draws the indicator into a bitmap and reports whether the pixel at that fraction of its
     * width, at mid height, has any alpha. For example, at 0.25 on a 360-pixel indicator it
     * samples x 90.
     */
    private static boolean bar(View indicator, float at) {
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel((int) (indicator.getWidth() * at), indicator.getHeight() / 2)) > 0;
    }

    /**
     * Sends a two-finger gesture around (x, y): both fingers go down, move apart or together in
     * ten steps 20 ms apart, then lift.
     */
    private static void pinch(View view, float x, float y, float from, float to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        for (int step = 0; step <= 10; step++) {
            // Half the current span: at step 5 of 150 to 300 the span is 225, so each finger sits
            // 112.5 pixels from the centre on both axes.
            float half = (from + (to - from) * step / 10f) / 2;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = x - half;
            at[0].y = y - half;
            at[1].x = x + half;
            at[1].y = y + half;
            // Step 0 puts the second finger down with pointer index 1 shifted into the action;
            // every later step moves both fingers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            if (step == 0) {
                // The first finger goes down alone with a pointer count of 1, before the second
                // finger's down.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            // After the last move the second finger lifts, then the first, keeping the down and up
            // order a real pinch has.
            if (step == 10) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_POINTER_UP
                        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
        }
    }

    /**
     * Two taps at the same point, each held 50 ms with 150 ms between their downs, close enough
     * together to count as a double tap.
     */
    private static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A down, ten moves 20 ms apart along the line, and an up at the end point.
     */
    private static void swipe(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The image view under the given view that shows a bitmap of (near) this colour at its centre. */
    private static ImageView find(View view, int color) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            // Each channel is snapped to 0 or 255 at 128 so that JPEG noise is tolerated. For
            // example, a centre of (250, 3, 10) counts as Color.RED.
            if (Color.rgb(Color.red(c) > 128 ? 255 : 0, Color.green(c) > 128 ? 255 : 0, Color.blue(c) > 128 ? 255 : 0) == color) {
                return (ImageView) view;
            }
        }
        // Depth first over the children, where the first match in tree order wins; the loop
        // condition also stops at once for a view that is not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = find(((ViewGroup) view).getChildAt(i), color);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
