/*
 * Launches a signed-in app while the agent reports the device as not enrolled, waits up to 30
 * seconds for the enrollment failure text, and taps OK. It then checks that no activity is left
 * and that the chat database file is gone. The enrolled flag is static and must be set before
 * host.launch() so that the start sees it.
 */
package com.lanrilor.chat.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrilor.chat.R;
import com.lanrilor.chat.database.ChatDatabase;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.agent.AgentSettings;

/** Opened on a device no longer enrolled, the app shows the enrollment failure; its button clears the data and closes. */
@RunWith(HostRunner.class)
public class UIUtilTest {

    @Test
    public void theEnrollmentFailureClearsTheDataAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = Host.signedIn("alice");

        AgentSettings.enrolled = false;
        host.launch();
        assertTrue(host.runUntil(() -> host.texts().contains(app.getString(R.string.enroll_agent_or_workspace)), 30000));
        assertTrue(host.tap(app.getString(R.string.ok)));
        // A null top activity means that every activity has finished.
        assertTrue(host.runUntil(() -> host.top() == null, 5000));
        assertFalse(app.getDatabasePath(ChatDatabase.getDatabaseName()).exists());
    }
}
