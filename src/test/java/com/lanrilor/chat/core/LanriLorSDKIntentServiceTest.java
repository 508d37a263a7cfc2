package com.lanrilor.chat.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.database.ChatDatabase;
import com.lanrilor.chat.ui.activity.LoginActivity;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.sdk.LanriLorSDKBroadcastReceiver;
import com.lanrilor.sdk.LanriLorSDKConstants;
import com.lanrilor.sdk.logger.AWLog;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.agent.AgentBroadcasts;
import standin.agent.AgentSettings;

/** The agent's broadcasts reach the app's LanriLorSDKIntentService, which answers each message type. */
@RunWith(HostRunner.class)
public class LanriLorSDKIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachAgentMessageIsHandled() throws Exception {
        Host host = Host.signedIn("alice");

        // Log request now: the app's diagnostic data and its AWLog file go to the agent.
        AWLog.i("Test", "entry before the request");
        AgentBroadcasts.logRequest(app, 0, Log.DEBUG);
        assertTrue(host.runUntil(() -> AgentSettings.uploadedLogs != null, 10000));
        assertTrue(AgentSettings.diagnosticAppData.length() > 0);
        assertTrue(new String(AgentSettings.uploadedLogs, StandardCharsets.UTF_8).contains("entry before the request"));

        // Timed logging: entries at the asked level over the period, then uploaded.
        AgentSettings.uploadedLogs = null;
        AgentBroadcasts.logRequest(app, 1, Log.WARN);
        host.run(300);
        AWLog.i("Test", "info in the period");
        AWLog.w("Test", "warning in the period");
        assertTrue(host.runUntil(() -> AgentSettings.uploadedLogs != null, 10000));
        String timed = new String(AgentSettings.uploadedLogs, StandardCharsets.UTF_8);
        assertTrue(timed, timed.contains("warning in the period") && !timed.contains("info in the period"));
        assertFalse(AWLog.isTimedLogging());

        // Agent upgraded (the system's package broadcast): rebind (to its new API version), register again, sync the user.
        AgentSettings.apiVersion = 4;
        AppPreferences.setUsername("");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LanriLorSDKConstants.ANCHOR_APP_PACKAGES[0]))
                .putExtra(Intent.EXTRA_REPLACING, true).setComponent(new ComponentName(app, LanriLorSDKBroadcastReceiver.class)));
        assertTrue(host.runUntil(() -> "alice".equals(AppPreferences.getUsername()), 10000));
        assertEquals(4, ChatApplication.getSdkManager().getAPIVersion());

        // Anchor app status locked: the login screen.
        AgentSettings.workspaceExitMode = 0;
        AgentBroadcasts.anchorAppStatus(app);
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 10000));

        // Clear app data: files and database wiped, the login screen.
        assertTrue(app.getDatabasePath(ChatDatabase.getDatabaseName()).exists());
        AgentBroadcasts.clearAppData(app);
        assertTrue(host.runUntil(() -> !app.getDatabasePath(ChatDatabase.getDatabaseName()).exists(), 10000));
        assertFalse(app.getFilesDir().exists() && app.getFilesDir().list().length > 0);
        assertTrue(host.top() instanceof LoginActivity);
    }
}
