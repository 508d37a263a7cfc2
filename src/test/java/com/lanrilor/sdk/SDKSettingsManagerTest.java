/*
 * Checks that SDK settings served by a signed-in host reach both the app's SdkSettingsConfig and
 * SDKConfiguration. The host's device services are seeded with three settings. The app's fetch
 * task then runs and is checked as soon as it returns. SDKSettingsManager's fetch reports only
 * through the Result handler, so the test polls the shared reference it fills until the handler
 * has run.
 */
package com.lanrilor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.lanrilor.settings.sdk.SdkSettingsConfig;
import com.lanrilor.chat.lanrilor.settings.sdk.SdkSettingsFetchTask;
import com.lanrilor.chat.lanrilor.settings.sdk.SdkSettingsSecureChannel;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The SDK settings (configtypeid 21) over the secure channel, into SDKConfiguration and the app's SdkSettingsConfig. */
@RunWith(HostRunner.class)
public class SDKSettingsManagerTest {

    @Test
    public void sdkSettingsComeOverTheSecureChannel() throws Exception {
        Host host = Host.signedIn("alice");
        // Settings are grouped by section and then by name, and the values are strings, so the
        // checks at the end compare text such as "false".
        Host.deviceServices.sdkSettings.get("NetworkAccessV2").put("AllowWiFiConnection", "false");
        Host.deviceServices.sdkSettings.get("DataLossPreventionV2").put("EnableDataLossPrevention", "true");
        Host.deviceServices.sdkSettings.get("DataLossPreventionV2").put("EnableCopyPaste", "false");

        // The app's fetch with no stored channel: the channel is set up again at the server's own port.
        AppPreferences.setSecureChannelUrl("");
        // executeTask returns its outcome directly, so the DLP flags can be read straight after it
        // with no waiting.
        assertTrue(new SdkSettingsFetchTask().executeTask());
        assertTrue(SdkSettingsConfig.getInstance().getEnableDLP());
        assertFalse(SdkSettingsConfig.getInstance().getEnableCopyPaste());

        // The SDK's own fetch, read back under SDKConfiguration's names.
        AtomicReference<Boolean> updated = new AtomicReference<>();
        // The outcome of this call comes back through the handler, not as a return value, so the
        // test waits on updated below.
        SDKSettingsManager.updateSDKSettingsSecureChannel(SdkSettingsSecureChannel.build(), AppPreferences.getServerConfig(),
                new Result(updated));
        // updated stays null until the handler runs, so a non-null value means the fetch has
        // reported, whether it succeeded or not; the next line checks for success.
        assertTrue(host.runUntil(() -> updated.get() != null, 10000));
        assertTrue(updated.get());
        SDKConfiguration config = SDKConfiguration.getInstance();
        // The values seeded as NetworkAccessV2/AllowWiFiConnection and
        // DataLossPreventionV2/EnableCopyPaste are read back here under SDKConfiguration's own
        // constants.
        assertEquals("false", config.getValue(SDKConfiguration.TYPE_NETWORK_ACCESS, SDKConfiguration.ALLOW_WIFI_CONNECTION));
        assertEquals("false", config.getValue(SDKConfiguration.TYPE_DATA_LOSS_PREVENTION, SDKConfiguration.ENABLE_COPY_PASTE));
    }

    /**
     * A handler that ignores the progress dialog calls and only records the success flag in the
     * reference it shares with the test.
     */
    private static final class Result implements ISDKConfigurationUpdateHandler {
        final AtomicReference<Boolean> updated;

        Result(AtomicReference<Boolean> updated) {
            this.updated = updated;
        }

        @Override public void showProgressDialog() { }
        @Override public void dismissProgressDialog() { }
        @Override public void handleSDKSettingsUpdated(boolean success) { updated.set(success); }
    }
}
