// Stand-in for the device-management agent app's own settings: a static holder the start code
// fills before the app binds the agent; the agent's service (AgentService) and SSO login screen (SsoLoginActivity)
// answer from it, and keep their state (the SSO session, uploaded logs) in it.
package standin.agent;

public final class AgentSettings {
    /** The enrolled user (a user of the device-services stand-in) and the user id the console gave it. */
    public static volatile String userName = "";
    public static volatile String password = "";
    public static volatile String userId = "";
    /** The device-services server as the agent was enrolled to it, e.g. DeviceServicesServer.getUrl() (https://localhost:port). */
    public static volatile String serverName = "";
    public static volatile String groupId = "";
    public static volatile String deviceUid = "";
    public static volatile int apiVersion = 3;
    public static volatile float consoleVersion = 9.0f;
    /** false: every call answers "device not enrolled", which the app turns into its enrollment dialog. */
    public static volatile boolean enrolled = true;
    public static volatile boolean ssoEnabled = false;
    /** The SSO session: made valid by SsoLoginActivity (or createSSOSession). */
    public static volatile boolean ssoSessionValid = false;
    public static volatile int ssoGracePeriod = 0;
    public static volatile int authenticationType = 0;
    /** The anchor app status: workspaceExitMode 0 locks the app (it shows its login screen). */
    public static volatile int workspaceExitMode = 1;
    public static volatile String customSettings = "";
    /** JSON of the profiles the app reads (ApplicationProfile, RestrictionPolicy, IntegratedAuthenticationProfile, PasscodePolicy). */
    public static volatile String applicationProfile = "{}";
    public static volatile String restrictionPolicy = "{}";
    public static volatile String integratedAuthenticationProfile = "{}";
    public static volatile String passcodePolicy = "{}";
    /** What the app last sent for a log request: its diagnostic data and its log file. */
    public static volatile String diagnosticAppData;
    public static volatile byte[] uploadedLogs;

    private AgentSettings() {
    }
}
