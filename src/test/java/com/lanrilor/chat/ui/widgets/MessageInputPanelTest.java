/*
 * Checks image attachments in a chat between signed-in alice and a Peer bob, whose received
 * messages are inspected; a message counts as an image when its JSON has a media field. Gallery
 * and camera results are answered through host.apps, and the app's FileChooserActivity is driven
 * when no gallery answers. Each sent image must decrypt on bob's side to the exact bytes of its
 * source. The test also checks that removing storage closes the chooser without sending, that
 * bob's image shows in the thread, and that an image from the app's store of received images is
 * sent on. image(bob, n) waits for the n-th image message, so the calls follow the order of
 * sending.
 */
package com.lanrilor.chat.ui.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.activity.FileChooserActivity;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Images attached from the gallery, the file chooser and the camera go encrypted to the other user, and the
 * other user's image shows in the thread.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MessageInputPanelTest {

    /**
     * Signed in at the start of the test; attach, image and shown all use its top activity.
     */
    private Host host;

    @Test
    public void imagesFromGalleryChooserAndCameraReachTheOtherUserAndHisShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        host = Host.signedIn("alice");
        Peer bob = new Peer("bob");
        // Bob's message creates the conversation, so alice can open it by tapping the text and
        // reach the input panel with its camera button.
        bob.send("alice", "hi");
        assertTrue(host.runUntil(() -> host.texts().contains("hi"), 20000));
        assertTrue(host.tap("hi"));
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.btn_camera) != null, 5000));

        File gallery = Host.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/gallery.jpg"), Color.RED);
        host.apps.put(Intent.ACTION_GET_CONTENT, intent -> new Intent().setData(Uri.fromFile(gallery)));
        attach("Attach photo");
        Peer.Message galleryImage = image(bob, 1);
        assertArrayEquals(Files.readAllBytes(gallery.toPath()), bob.image(galleryImage));
        // The file has an IV of its own, not the one that encrypts the text (the body's first 16 bytes).
        byte[] bodyIv = Arrays.copyOf(Base64.getMimeDecoder().decode(galleryImage.json.get("body").getAsString()), 16);
        assertFalse(Arrays.equals(bodyIv, bob.imageIv));

        File camera = Host.jpeg(new File(app.getCacheDir(), "camera.jpg"), Color.GREEN);
        host.apps.put(MediaStore.ACTION_IMAGE_CAPTURE, intent -> {
            try {
                Files.copy(camera.toPath(), new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return new Intent();
        });
        attach("Take photo");
        assertArrayEquals(Files.readAllBytes(camera.toPath()), bob.image(image(bob, 2)));

        // Without a gallery, the chooser offers the app's own file chooser: folders with images, then their images.
        host.apps.remove(Intent.ACTION_GET_CONTENT);
        File chosen = Host.jpeg(new File(Environment.getExternalStorageDirectory(), "Pictures/Holiday/beach.jpg"), Color.BLUE);
        // A text file next to the image in the same folder must not be listed, since the chooser
        // shows only images.
        new File(chosen.getParentFile(), "notes.txt").createNewFile();
        attach("Attach photo");
        assertTrue(host.runUntil(() -> host.top() instanceof FileChooserActivity && host.tap("Holiday"), 5000));
        assertTrue(host.runUntil(() -> host.texts().contains("beach.jpg"), 5000));
        assertTrue(!host.texts().contains("notes.txt"));
        // Choosing beach.jpg sends it, making it bob's third image message.
        host.tap("beach.jpg");
        assertArrayEquals(Files.readAllBytes(chosen.toPath()), bob.image(image(bob, 3)));

        // Storage removed while choosing: the chooser closes and nothing is sent.
        attach("Attach photo");
        assertTrue(host.runUntil(() -> host.top() instanceof FileChooserActivity, 5000));
        Activity chooser = host.top();
        // The media-removed broadcast for external storage must finish the chooser, return to
        // ChatActivity and show the storage_removed toast.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 5000));
        assertTrue(chooser.isFinishing());
        assertEquals(app.getString(R.string.storage_removed), ShadowToast.getTextOfLatestToast());
        host.run(2000);
        // After the pause there are still exactly three image messages, so the abandoned choice
        // sent nothing.
        assertEquals(3, bob.received().stream().filter(m -> m.json.has("media")).count());

        // The other user's image: downloaded (policy Enabled) and shown decrypted in the thread.
        byte[] yellow = Host.jpeg(Color.YELLOW);
        // An empty text with the yellow JPEG bytes makes bob send an image, and shown() must then
        // find yellow among the loaded images in alice's thread.
        bob.send("alice", "", yellow);
        assertTrue(host.runUntil(() -> shown().contains(Color.YELLOW), 20000));

        // The app's own store of received images, in the chooser: the image goes on decrypted and encrypted anew.
        attach("Attach photo");
        // The received image is expected in the SampleMessenger folder as file1.jpg, and bob must
        // get back the original yellow bytes.
        assertTrue(host.runUntil(() -> host.top() instanceof FileChooserActivity && host.tap("SampleMessenger"), 5000));
        assertTrue(host.runUntil(() -> host.tap("file1.jpg"), 5000));
        assertArrayEquals(yellow, bob.image(image(bob, 4)));
    }

    private void attach(String item) throws Exception {
        // Clicks the camera button, lets the source menu show, then taps the named item.
        host.top().findViewById(R.id.btn_camera).performClick();
        host.run(300);
        assertTrue(host.tap(item));
    }

    private Peer.Message image(Peer bob, int count) throws Exception {
        // Waits until bob has at least count image messages, then returns the count-th in his
        // received order; for example, count 3 returns the third image message even if more have
        // arrived.
        assertTrue(host.runUntil(() -> bob.received().stream().filter(m -> m.json.has("media")).count() >= count, 20000));
        List<Peer.Message> images = bob.received().stream().filter(m -> m.json.has("media")).collect(Collectors.toList());
        return images.get(count - 1);
    }

    /** The colours (at the centre) of the images shown loaded in the thread, as pure red/green/blue/yellow where near. */
    private List<Integer> shown() {
        List<Integer> colors = new java.util.ArrayList<>();
        android.widget.ListView list = host.top().findViewById(R.id.messages_list_view);
        list.setSelection(list.getCount() - 1); // scrolled down to the newest, as the user does
        collect(list, colors);
        return colors;
    }

    private static void collect(View view, List<Integer> colors) {
        // An image is counted only when it is the message image view, is shown, and holds a
        // bitmap, and when the progress indicator in its parent is hidden, so images still loading
        // are left out.
        if (view instanceof ImageView && view.getId() == R.id.imgView_message && view.isShown()
                && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && !((View) view.getParent()).findViewById(R.id.progress_media_message).isShown()) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            // Each channel above 128 snaps to 255 and the others to 0, so an image with high red
            // and green and low blue maps exactly to Color.YELLOW.
            colors.add(Color.rgb(Color.red(c) > 128 ? 255 : 0, Color.green(c) > 128 ? 255 : 0, Color.blue(c) > 128 ? 255 : 0));
        }
        // Recurses into every child of a view group, so every row of the list is searched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), colors);
        }
    }
}
