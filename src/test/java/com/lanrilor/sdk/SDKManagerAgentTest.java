package com.lanrilor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.agent.AgentSettings;

/** Job 12: the SDKManager the app binds at its start answers from the agent, and gates the shared-device calls by its API version. */
@RunWith(HostRunner.class)
public class SDKManagerAgentTest {

    @Test
    public void callsReachTheAgentAndSharedDeviceCallsFollowItsApiVersion() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        Host host = new Host("alice", true);
        host.launch();
        assertTrue(host.runUntil(() -> ChatApplication.getSdkManager() != null, 30000));
        SDKManager sdk = ChatApplication.getSdkManager();

        assertTrue(sdk.isSSOEnabled());
        AgentSettings.ssoEnabled = false;
        assertFalse(sdk.isSSOEnabled());
        AgentSettings.enrolled = false;
        assertStatus(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED, sdk::isSSOEnabled);
        AgentSettings.enrolled = true;

        // API version 3 (bound at the start): the shared-device call reaches the agent, which answers FAIL.
        assertEquals(3, sdk.getAPIVersion());
        assertEquals(SDKStatusCode.SDK_RES_FAIL.getStatusCode(), sdk.checkInDevice());

        // An agent of API version 1: bound again (off the main thread, as the app binds), the call is refused.
        AgentSettings.apiVersion = 1;
        Thread rebind = new Thread(() -> SDKManager.refreshBinding(RuntimeEnvironment.getApplication()));
        rebind.start();
        assertTrue(host.runUntil(() -> !rebind.isAlive(), 10000));
        assertEquals(1, SDKManager.init(RuntimeEnvironment.getApplication()).getAPIVersion());
        assertStatus(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION, () -> SDKManager.init(RuntimeEnvironment.getApplication()).checkInDevice());
    }

    private static void assertStatus(SDKStatusCode expected, Runnable call) {
        try {
            call.run();
            fail("no exception, expected " + expected);
        } catch (LanriLorSDKException e) {
            assertEquals(expected, e.getErrorCode());
        }
    }
}
