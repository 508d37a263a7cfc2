/*
 * Registers a receiver that records each handler call, sends one configuration and one status
 * broadcast, and runs the main looper so both are delivered before the record is compared.
 */
package com.lanrilor.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lanrilor.host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The library's managed-app receiver (the app has no subclass): config and status broadcasts reach the handlers. */
@RunWith(HostRunner.class)
public class ManagedAppInfoReceiverTest {

    /** An example of what a managed app writes. */
    static class ExampleReceiver extends ManagedAppInfoReceiver {
        /**
         * Kept in call order, so the assertion checks both which handlers ran and in what order.
         */
        final List<String> handled = new ArrayList<>();

        @Override
        protected void handleManagementConfiguration(Context context, String config) {
            handled.add("config " + config);
        }

        @Override
        protected void handleManagementStatusChanged(Context context, boolean isManaged) {
            handled.add("managed " + isManaged);
        }
    }

    @Test
    public void configAndStatusReachTheirHandlers() {
        Application app = RuntimeEnvironment.getApplication();
        ExampleReceiver receiver = new ExampleReceiver();
        IntentFilter filter = new IntentFilter(ManagedAppInfoReceiver.MGMT_CONFIG_ACTION);
        filter.addAction(ManagedAppInfoReceiver.MGMT_STATUS_ACTION);
        // States the exported flag explicitly, as Android requires from API 34 for receivers
        // registered at run time for non-system broadcasts.
        app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);

        // The configuration string reaches the handler unchanged.
        app.sendBroadcast(new Intent(ManagedAppInfoReceiver.MGMT_CONFIG_ACTION).putExtra(ManagedAppInfoReceiver.MANAGED_CONFIGURATION, "{\"a\":1}"));
        app.sendBroadcast(new Intent(ManagedAppInfoReceiver.MGMT_STATUS_ACTION).putExtra(ManagedAppInfoReceiver.MANAGEMENT_STATUS_CHANGED, true));
        // sendBroadcast only queues delivery on the main looper; without idling, handled would
        // still be empty at the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // Config first, then status, matching the order the broadcasts were sent.
        assertEquals(List.of("config {\"a\":1}", "managed true"), receiver.handled);
    }
}
