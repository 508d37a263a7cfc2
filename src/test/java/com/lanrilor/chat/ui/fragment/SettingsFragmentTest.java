/*
 * Exercises the settings screen for signed-in alice with a Host that answers external app requests
 * through its apps map, where each intent action maps to a function building the result intent.
 * The test checks the about texts and that the auto-download checkbox stays off after leaving and
 * reopening settings. It then changes the profile image twice through CropImageActivity, first
 * from the gallery and then from the camera, and once cancels, comparing the centre colour of the
 * shown image and of the image fetched from the directory's URL. Last it opens the licences and
 * privacy pages and checks that their WebView loaded the URL passed in the intent.
 */
package com.lanrilor.chat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.activity.AwPrivacyPolicyActivity;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.activity.OpenSourceLicensesActivity;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import eu.janmuller.android.simplecropimage.CropImageActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The settings screen: about, the auto-download switch, a profile image from the gallery and the camera
 * through the crop screen, uploaded to the directory and shown; the licences and privacy policy pages.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsFragmentTest {

    /**
     * Assigned at sign-in and used by every helper, which all work on host.top().
     */
    private Host host;

    @Test
    public void settingsShowAboutKeepTheSwitchAndChangeTheProfileImage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        host = Host.signedIn("alice");

        openSettings();
        // All four expected texts must be on screen in the same pass of the wait: the display
        // name, the user id, and the plain strings 1.0 and 1.
        assertTrue(host.runUntil(() -> host.texts().contains("Alice Archer") && host.texts().contains("alice")
                && host.texts().contains("1.0") && host.texts().contains("1"), 5000));

        // The auto-download switch: off, and still off when the settings open again.
        assertTrue(host.tap(app.getString(R.string.settings_auto_download_title)));
        // The preference is read straight after the tap and later through the checkbox after
        // reopening, so both the stored value and the screen must agree it is off.
        assertFalse(AppPreferences.getAutomaticDownloadsOverTelecom());
        // Leaving settings by back returns the chat screen to its Conversations state, which is
        // awaited before settings open again.
        host.top().onBackPressed();
        assertTrue(host.runUntil(() -> ((ChatActivity) host.top()).getState() == ChatActivity.ChatState.Conversations, 3000));
        openSettings();
        assertTrue(host.runUntil(() -> host.texts().contains("Alice Archer"), 5000));
        assertFalse(((android.preference.CheckBoxPreference) settings().findPreference(app.getString(R.string.prefs_key_auto_download))).isChecked());

        // A profile image from the gallery, then from the camera: cropped, shown and in the directory.
        File gallery = Host.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg"), Color.GREEN);
        // Gallery requests are answered with the file URI of the green JPEG, so changeImage can
        // expect green.
        host.apps.put(Intent.ACTION_GET_CONTENT, intent -> new Intent().setData(Uri.fromFile(gallery)));
        changeImage("Attach photo", Color.GREEN);
        File camera = Host.jpeg(new File(app.getCacheDir(), "camera.jpg"), Color.MAGENTA);
        // The camera answer copies the magenta JPEG to the file the app named in EXTRA_OUTPUT and
        // returns an empty result intent; a copy failure is rethrown as IllegalStateException, so
        // the test stops there.
        host.apps.put(MediaStore.ACTION_IMAGE_CAPTURE, intent -> {
            try {
                Files.copy(camera.toPath(), new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return new Intent();
        });
        changeImage("Take photo", Color.MAGENTA);
        // Cancelled in the crop screen: the image stays as it was, here and in the directory.
        String uploaded = Host.deviceServices.user("alice").Image;
        assertTrue(host.tap(app.getString(R.string.change_image)));
        host.run(300);
        assertTrue(host.tap("Attach photo"));
        // Cancel is tapped inside the same wait that checks for the crop screen, because that
        // screen is not on top right after the menu tap.
        assertTrue(host.runUntil(() -> host.top() instanceof CropImageActivity && host.tap(app.getString(R.string.cancel)), 5000));
        assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 5000));
        // The pause lets any late update happen before checking that the shown image is still the
        // magenta camera image.
        host.run(1000);
        assertEquals(Color.MAGENTA, color(((ImageView) host.top().findViewById(R.id.user_profile_image)).getDrawable()));
        assertEquals(uploaded, Host.deviceServices.user("alice").Image);

        // The licences and privacy policy pages open the page they are given.
        android.widget.ListView list = settings().getView().findViewById(android.R.id.list);
        // The licences entry is near the end of the list and may be off screen, so the list is
        // scrolled to its last item before the tap is retried.
        list.setSelection(list.getCount() - 1);
        assertTrue(host.runUntil(() -> host.tap(app.getString(R.string.settings_aw_chat_licenses)), 3000));
        assertTrue(host.runUntil(() -> host.top() instanceof OpenSourceLicensesActivity, 3000));
        assertPageShown(R.id.web_view_open_source_text);
        host.top().onBackPressed();
        // Back returns to ChatActivity, and the privacy policy entry is tapped within the same
        // wait.
        assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity && host.tap(app.getString(R.string.settings_aw_privacy_policy)), 3000));
        assertTrue(host.runUntil(() -> host.top() instanceof AwPrivacyPolicyActivity, 3000));
        assertPageShown(R.id.legal_info_webpage);
    }

    private void assertPageShown(int webView) {
        // Both pages are expected to carry a non-empty URL under the extra open_source_url, and
        // the WebView shadow's last loaded URL must equal it.
        String url = host.top().getIntent().getStringExtra("open_source_url");
        assertTrue(url != null && !url.isEmpty());
        assertEquals(url, shadowOf((WebView) host.top().findViewById(webView)).getLastLoadedUrl());
    }

    private void openSettings() throws Exception {
        // Opens settings through the options menu item of the top activity, then waits until the
        // fragment is found and resumed, since findPreference and the list view need a live
        // fragment.
        shadowOf(host.top()).clickMenuItem(R.id.menu_settings);
        assertTrue(host.runUntil(() -> settings() != null && settings().isResumed(), 3000));
    }

    private SettingsFragment settings() {
        // Searches the top activity's framework fragments for a SettingsFragment and returns null
        // when there is none, which openSettings waits past.
        for (android.app.Fragment fragment : host.top().getFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) {
                return (SettingsFragment) fragment;
            }
        }
        return null;
    }

    private void changeImage(String source, int color) throws Exception {
        // The directory's Image value before the change, so the later wait detects an upload by
        // any change of value; Objects.equals also copes with a null value.
        String before = Host.deviceServices.user("alice").Image;
        assertTrue(host.tap(RuntimeEnvironment.getApplication().getString(R.string.change_image)));
        host.run(300);
        assertTrue(host.tap(source));
        // Save accepts the crop; the next wait needs both the return to ChatActivity and the
        // profile view showing the expected colour.
        assertTrue(host.runUntil(() -> host.top() instanceof CropImageActivity && host.tap("Save"), 5000));
        assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity
                && color(((ImageView) host.top().findViewById(R.id.user_profile_image)).getDrawable()) == color, 5000));
        assertTrue(host.runUntil(() -> !java.util.Objects.equals(before, Host.deviceServices.user("alice").Image), 10000));
        // The uploaded image is fetched from the URL the directory now holds and decoded, and its
        // centre colour must match as well.
        try (InputStream in = new URL(Host.deviceServices.user("alice").Image).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(color, color(new BitmapDrawable(uploaded)));
        }
    }

    /**
     * Reduces the centre pixel of a bitmap drawable to pure primaries: each channel above 128
     * becomes 255, otherwise 0, so JPEG noise does not matter. For example, a centre of (250, 4,
     * 247) gives magenta. Anything that is not a BitmapDrawable yields 0, which equals none of the
     * colours the test expects.
     */
    private static int color(android.graphics.drawable.Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.rgb(Color.red(c) > 128 ? 255 : 0, Color.green(c) > 128 ? 255 : 0, Color.blue(c) > 128 ? 255 : 0);
    }
}
