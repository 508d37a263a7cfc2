// Stand-in for the device-management agent app's bound SDK service: the service the app
// binds with action com.lanrilor.sdk.ILanriLorSDKService, implementing ILanriLorSDKService.Stub and answering from
// AgentSettings. A plain stand-in: it manages no device (wipe, reset, check-out and passcode calls do nothing).
// Not enrolled (AgentSettings.enrolled false): text calls answer the SDK's "device not enrolled" message and status
// calls its code, as the app's SecureAppInfo and SDKManager expect. The registration token is the HMAC key the
// device-services stand-in derives for the enrolled user on the device (DeviceServicesServer.hmacKey).
// Under Robolectric bindService starts no service: the start code hands binder(context) to the app's bind.
package standin.agent;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.sdk.ILanriLorSDKService;
import com.lanrilor.sdk.SDKStatusCode;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import standin.deviceservices.DeviceServicesServer;

public class AgentService extends Service {
    private static AgentBinder binder;

    /** The agent's binder (one per process), for the start code to hand to the app's bindService. */
    public static synchronized IBinder binder(Context context) {
        if (binder == null) {
            binder = new AgentBinder();
        }
        return binder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder(this);
    }

    static final class AgentBinder extends ILanriLorSDKService.Stub {
        private static final int SUCCESS = SDKStatusCode.SDK_RES_SUCCESS.getStatusCode();
        private static final int FAIL = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

        private static int status(boolean value) {
            return !AgentSettings.enrolled ? SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusCode() : value ? SUCCESS : FAIL;
        }

        private static String text(String value) {
            return AgentSettings.enrolled ? value : SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage();
        }

        @Override public int getAPIVersion() { return AgentSettings.apiVersion; }
        @Override public int setPasscode(String passcode) { return status(false); }
        @Override public int resetPasscode() { return status(false); }

        @Override
        public int authenticateUser(String username, String password) {
            return status(AgentSettings.userName.equalsIgnoreCase(username) && AgentSettings.password.equals(password));
        }

        @Override public int validatePasscode(String passcode) { return status(AgentSettings.password.equals(passcode)); }
        @Override public int isSSOEnabled() { return status(AgentSettings.ssoEnabled); }
        @Override public int getSSOGracePeriod() { return AgentSettings.enrolled ? AgentSettings.ssoGracePeriod : status(false); }
        /**
         * The remaining grace period is the whole configured period each time, because nothing
         * here counts it down.
         */
        @Override public int getSSORemainingGracePeriod() { return getSSOGracePeriod(); }
        @Override public int isSSOSessionValid() { return status(AgentSettings.ssoSessionValid); }

        @Override
        public int createSSOSession() {
            AgentSettings.ssoSessionValid = AgentSettings.enrolled;
            return status(true);
        }

        @Override public String getServerName() { return text(AgentSettings.serverName); }
        @Override public int isCompliant() { return status(true); }
        @Override public int isCompromised() { return status(false); }
        @Override public int isEnterprise() { return status(true); }
        @Override public int isEnrolled() { return AgentSettings.enrolled ? SUCCESS : FAIL; }
        @Override public int autoEnroll(String serverUrl, String groupId, String username, String password) { return FAIL; }
        @Override public int autoUnenroll() { return FAIL; }
        @Override public CertificateDefinition getAuthCertificate(String certificateType) { return null; }
        @Override public String getSessionToken(int proxyType) { return null; }
        @Override public int setSessionToken(int proxyType, String token) { return FAIL; }
        @Override public String getKrbToken(String serverPrincipalName) { return null; }
        /**
         * This reads the current clock rather than a stored check-in, so every call reports a
         * check-in made just now.
         */
        @Override public long getDeviceLastCheckinTime() { return System.currentTimeMillis(); }
        @Override public int getAuthenticationType() { return AgentSettings.authenticationType; }
        @Override public void requestEnterpriseWipe() { }
        @Override public void requestFactoryReset() { }
        @Override public void requestEnterpriseReset() { }
        @Override public void rebootDevice() { }
        @Override public boolean hasAPIPermission() { return AgentSettings.enrolled; }
        @Override public String getDeviceUid() { return text(AgentSettings.deviceUid); }
        @Override public int isAllowedSSID() { return status(true); }
        @Override public String getGroupId() { return text(AgentSettings.groupId); }
        @Override public String getCustomSettings() { return text(AgentSettings.customSettings); }
        @Override public int checkInDevice() { return FAIL; }
        @Override public String checkOutDevice(String macAddress, String eulaId, String eulaPayload) { return null; }
        @Override public String acceptCheckoutEULA(String eulaId, boolean accepted) { return null; }
        @Override public String getSharedDeviceStatus() { return null; }
        @Override public int isDNDEnabled() { return status(false); }
        @Override public int getDNDStatus() { return status(false); }
        @Override public int setDNDStatus(boolean status) { return FAIL; }
        @Override public String getApplicationProfile() { return AgentSettings.enrolled ? AgentSettings.applicationProfile : null; }
        @Override public String getRestrictionPolicy() { return AgentSettings.enrolled ? AgentSettings.restrictionPolicy : null; }

        @Override
        public String getIntegratedAuthenticationProfile() {
            return AgentSettings.enrolled ? AgentSettings.integratedAuthenticationProfile : null;
        }

        @Override public String getPasscodePolicy() { return AgentSettings.enrolled ? AgentSettings.passcodePolicy : null; }

        @Override
        public String getAnchorAppStatus() {
            return AgentSettings.enrolled ? "{\"workspaceExitMode\":" + AgentSettings.workspaceExitMode + "}" : null;
        }

        @Override public float getConsoleVersion() { return AgentSettings.consoleVersion; }
        @Override public int reportAnalytics(String analyticsJson) { return status(true); }
        @Override public String getProfileGroupJSONByUUID(String uuid) { return null; }
        @Override public List getAllProfiles() { return new ArrayList(); }
        @Override public List getProfileGroupJSONByType(String type) { return new ArrayList(); }
        @Override public boolean removeProfile(String uuid) { return false; }
        @Override public boolean registerProfileListener(String type) { return false; }
        @Override public int reportApplicationProfile(String bundleId, boolean onlyReportLatest) { return status(true); }

        @Override
        public int sendAppDataForDiagnosticLog(String appData) {
            AgentSettings.diagnosticAppData = appData;
            return status(true);
        }

        @Override
        public int uploadApplicationLogs(ParcelFileDescriptor logs) {
            if (logs == null) {
                return FAIL;
            }
            // Read through the descriptor: closing a ParcelFileDescriptor fails under Robolectric on Java 17.
            try (InputStream in = new FileInputStream(logs.getFileDescriptor())) {
                AgentSettings.uploadedLogs = in.readAllBytes();
                return status(true);
            } catch (Exception e) {
                return FAIL;
            }
        }

        @Override public String getEnrollmentPassword(String packageName) { return text(AgentSettings.password); }
        @Override public String getEnrollmentUsername(String packageName) { return text(AgentSettings.userName); }
        @Override public String getUserId(String packageName) { return text(AgentSettings.userId); }

        /** The app passes its device uid as username (SecureAppInfo.register). */
        @Override
        public String register(String packageName, String username, boolean updateSilently) {
            // packageName and updateSilently are ignored; the token depends only on the enrolled
            // user name and the username passed in.
            return text(DeviceServicesServer.hmacKey(AgentSettings.userName, username));
        }
    }
}
