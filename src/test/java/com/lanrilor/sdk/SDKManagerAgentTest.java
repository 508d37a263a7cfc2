package com.lanrilor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.agent.AgentSettings;

/** The SDKManager the app binds at its start gates the shared-device calls by the agent's API version. */
@RunWith(HostRunner.class)
public class SDKManagerAgentTest {

    @Test
    public void sharedDeviceCallsAreRefusedByAnAgentBelowApiVersionTwo() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        Host host = new Host("alice", true);
        // Set before launch so the agent the app binds to already reports version 1.
        AgentSettings.apiVersion = 1;
        host.launch();
        // The manager appears only after the app has bound the agent, so it is polled rather than
        // read right after launch.
        assertTrue(host.runUntil(() -> ChatApplication.getSdkManager() != null, 30000));
        try {
            ChatApplication.getSdkManager().checkInDevice();
            fail("no exception from an agent of API version 1");
        } catch (LanriLorSDKException e) {
            assertEquals(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION, e.getErrorCode());
        }
    }
}
