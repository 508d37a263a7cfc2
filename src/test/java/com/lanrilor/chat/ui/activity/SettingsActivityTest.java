/*
 * Opens the settings from the signed-in chat screen and checks the values shown. It taps the
 * download toggle off and confirms the stored preference is false. It then finishes the screen and
 * opens it again, so the checkbox is read from a new activity rather than from the one that was
 * tapped.
 */
package com.lanrilor.chat.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The legacy settings screen shows the server, group, user and version, and keeps its download toggle. */
@RunWith(HostRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsServerGroupUserAndVersionAndKeepsTheToggle() throws Exception {
        Host host = Host.signedIn("alice");

        SettingsActivity.launchSettings(host.top());
        // Waiting for "alice" as well ensures that the preferences are filled in, not merely that
        // the activity has started.
        assertTrue(host.runUntil(() -> host.top() instanceof SettingsActivity && host.texts().contains("alice"), 5000));
        assertTrue(host.texts().contains(Host.deviceServicesUrl));
        assertTrue(host.texts().contains("lanrilor"));
        assertTrue(host.texts().contains("1.0"));
        assertTrue(host.tap("Automatic downloads over Telecom"));
        assertFalse(AppPreferences.getAutomaticDownloadsOverTelecom());

        host.top().finish();
        assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 3000));
        SettingsActivity.launchSettings(host.top());
        assertTrue(host.runUntil(() -> host.top() instanceof SettingsActivity && host.texts().contains("alice"), 5000));
        // The toggle is taken as the last preference on the screen, so it has to stay last for
        // this lookup to hold.
        CheckBoxPreference toggle = (CheckBoxPreference) ((PreferenceActivity) host.top()).getPreferenceScreen()
                .getPreference(((PreferenceActivity) host.top()).getPreferenceScreen().getPreferenceCount() - 1);
        assertFalse(toggle.isChecked());
    }
}
