package com.lanrilor.chat.lanrilor.settings.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The multimedia setting (MultiMediaMessage 0 Disabled, 1 WifiOnly, 2 Enabled) by network type: attaching, the
 * automatic download of a received image, a tap on its download button, and the download when it is shown.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsConfigTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Host host;
    private Peer bob;
    private long received; // the id of the last received image's file transfer (alice sends none here)

    @Test
    public void eachPartAnswersThePolicyByNetworkType() throws Exception {
        host = Host.signedIn("alice");
        bob = new Peer("bob");
        bob.send("alice", "hi");
        openThread("hi");

        // Disabled: no attaching, no download, a tap on the download button says so.
        policy(0, true, true);
        assertEquals("Attachments are disabled by your IT admin", attach());
        assertEquals(app.getString(R.string.download_disabled), receive(false, true));
        // Wi-Fi only: over mobile data nothing, over Wi-Fi everything.
        policy(1, false, true);
        assertEquals("Attachments are restricted to Wifi only by your IT admin", attach());
        assertEquals(app.getString(R.string.wifi_download), receive(false, true));
        policy(1, true, true);
        assertNull(attach());
        receive(true, false);
        // Enabled: over mobile data as the auto-download switch says; a tap downloads.
        policy(2, false, true);
        assertNull(attach());
        receive(true, false);
        policy(2, false, false);
        assertNull(receive(false, true));
        assertTrue(host.runUntil(this::downloaded, 20000));
        // An image left for later downloads when it is shown over Wi-Fi.
        receive(false, false);
        policy(2, true, false);
        host.top().onBackPressed();
        openThread("Bob Baker");
        assertTrue(host.runUntil(this::downloaded, 20000));
    }

    private void openThread(String row) throws Exception {
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.btn_camera) == null && host.tap(row), 20000));
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.btn_camera) != null, 5000));
    }

    private void policy(int multimedia, boolean wifi, boolean overTelecom) {
        Settings settings = new Settings();
        settings.put("ChatServerUrl", SettingsConfig.getInstance().getChatServerUrl());
        settings.put("MultiMediaMessage", String.valueOf(multimedia));
        settings.put("MessageArchival", String.valueOf(SettingsConfig.getInstance().getArchivalSetting()));
        SettingsConfig.getInstance().applySetting(settings);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, true));
        AppPreferences.setAutomaticDownloadsOverTelecom(overTelecom);
    }

    /** The toast a tap on the attach button gives, or null when the attach menu opens. */
    private String attach() throws Exception {
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        host.top().findViewById(R.id.btn_camera).performClick();
        host.run(200);
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            return null;
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Bob sends an image: downloaded by itself or not; if not, and asked, the toast a tap on its download button gives. */
    private String receive(boolean downloaded, boolean tap) throws Exception {
        long id = ++received;
        bob.send("alice", "", Host.jpeg(Color.RED));
        if (downloaded) {
            assertTrue(host.runUntil(this::downloaded, 20000));
            return null;
        }
        assertTrue(host.runUntil(() -> downloadButton(id) != null, 20000));
        host.run(1000);
        assertTrue(!downloaded());
        if (!tap) {
            return null;
        }
        ShadowToast.reset();
        downloadButton(id).performClick();
        host.run(300);
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean downloaded() {
        FileTransfer transfer = FileTransfer.getById(app, received);
        return transfer != null && !transfer.localUri.isEmpty();
    }

    /** The download button of that image in the thread, scrolled down to the newest as the user does. */
    private View downloadButton(long id) {
        ListView list = host.top().findViewById(R.id.messages_list_view);
        list.setSelection(list.getCount() - 1);
        return find(list, "download_file" + id);
    }

    private static View find(View view, String tag) {
        if (view instanceof ImageView && view.isShown() && tag.equals(view.getTag())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
