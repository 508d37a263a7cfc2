package com.lanrilor.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrilor.chat.ui.activity.SplashActivity;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.agent.AgentBroadcasts;

/** The agent hides the app's launcher entry and shows it again. */
@RunWith(HostRunner.class)
public class AppIconHideServiceTest {

    @Test
    public void theAgentHidesAndShowsTheLauncherEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        Host host = new Host("alice", true);
        host.launch();
        host.run(500);

        AgentBroadcasts.hideIcon(app, true);
        // The broadcast's effect is polled for up to five seconds rather than checked right away.
        assertTrue(host.runUntil(() -> app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) == null, 5000));
        AgentBroadcasts.hideIcon(app, false);
        assertTrue(host.runUntil(() -> app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) != null, 5000));
        // launch hands back the started activity, here the splash screen.
        assertTrue(host.launch() instanceof SplashActivity);
    }
}
