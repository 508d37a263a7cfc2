/*
 * Starts the servers and launches a host that is not signed in. It walks the login screen through
 * each failure it reports: empty fields, an empty group id in the settings dialog, no active
 * network, a wrong password, and an enrollment status that calls for enrollment. alert() reads
 * each failure from the latest alert, then dismisses and resets it so that the next check cannot
 * see a stale dialog. The final login with the right password and status "4" must reach the
 * welcome screen.
 */
package com.lanrilor.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.lanrilor.chat.R;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The login screen, its server settings dialog, and an alert for each step of the login chain that fails. */
@RunWith(HostRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Host host;

    @Test
    public void eachFailingStepShowsItsAlertAndTheRightPasswordLogsIn() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        host = new Host("alice", false);
        host.launch();
        // This host must end on the login screen, not a signed-in one, before any field can be
        // filled.
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 30000));

        logIn("", "");
        assertEquals(app.getString(R.string.username_password_required), alert());

        host.top().findViewById(R.id.btn_settings).performClick();
        // Lets the dialog open so that it is the latest dialog when read.
        host.run(200);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.edt_gid)).setText("");
        settings.findViewById(R.id.btn_settings_save).performClick();
        assertEquals(app.getString(R.string.url_gid_required), alert());
        // Cancel closes the dialog so that the next steps act on the login screen again.
        settings.findViewById(R.id.btn_cancel).performClick();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored after the no-network case, since the later
        // logins need it.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        logIn("alice", "alice-pw");
        assertEquals(app.getString(R.string.network_unavailable), alert());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        logIn("alice", "wrong");
        assertEquals(app.getString(R.string.session_token_failed), alert());

        Host.deviceServices.enrollmentStatus = "1";
        logIn("alice", "alice-pw");
        assertEquals(app.getString(R.string.enroll_agent_or_workspace), alert());
        // Restored so that the last login gets past the enrollment step.
        Host.deviceServices.enrollmentStatus = "4";

        logIn("alice", "alice-pw");
        assertTrue(host.runUntil(() -> host.top() instanceof WelcomeChatActivity, 30000));
    }

    /**
     * Fills both fields of the current top activity and presses login. It waits for nothing, so
     * every call is followed by alert() or runUntil.
     */
    private void logIn(String user, String password) throws InterruptedException {
        ((EditText) host.top().findViewById(R.id.login_username)).setText(user);
        ((EditText) host.top().findViewById(R.id.login_password)).setText(password);
        host.top().findViewById(R.id.login_button).performClick();
    }

    /**
     * Waits up to 30 seconds for an alert that is showing and returns its message. It then
     * dismisses the alert and clears the shadow's record, so the next call waits for a new alert
     * instead of returning this one again.
     */
    private String alert() throws InterruptedException {
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        ShadowAlertDialog.reset();
        return message;
    }
}
