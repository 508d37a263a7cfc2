/*
 * Shared names for the SDK: suffixes joined to the host app's package name to build per-app action
 * and class names, plus intent actions, extra keys and message-type values passed between the
 * broadcast receiver and the base intent service.
 */
package com.lanrilor.sdk;

/** 
 * Constants used by the LanriLor interface along with internal constants. 
 *
 */
public class LanriLorSDKConstants 
{

    public static final String TAG = "LanriLorSDK";
    
    // Internal
    
    public static final String DEFAULT_INTENT_ACTION_NAME = ".airwatchsdk.BROADCAST";
    /**
     * Joined to the package name; AppIconHideService matches the incoming action against it
     * case-insensitively.
     */
    public static final String HIDE_ICON_INTENT_ACTION_NAME=".HIDE_ICON";
    public static final String UNHIDE_ICON_INTENT_ACTION_NAME=".UNHIDE_ICON";
    /**
     * Joined to the package name to name the service every broadcast is forwarded to, e.g.
     * com.example gives com.example.core.LanriLorSDKIntentService.
     */
    public static final String DEFAULT_INTENT_SERVICE_CLASS_NAME = ".core.LanriLorSDKIntentService";
    public static final String CONNECT_PACKAGENAME = ".connect";
    public static final String AGENT_APP_NAME = "com.lanrilor.androidagent";
    /**
     * Removing this package, when not a replace, re-enables the agent's activities whose names end
     * in _HL.
     */
    public static final String WORKSPACE_APP_NAME = "com.lanrilor.workspace";
    
    public static final int RESULT_CODE_SSO_MODE_DISABLED = 1;
    public static final String INTENT_LANRILOR_APPLICATION_CONFIGURATION_AVAILABLE = "com.lanrilor.sdk.INTENT_APPCONFIG_AVAILABLE";
    public static final String INTENT_CREDENTIALS_UPDATED = "com.lanrilor.sdk.INTENT_CREDENTIALS_UPDATED";
	public static final String INTENT_ANCHORAPP_UPGRADED = "com.lanrilor.sdk.INTENT_ANCHORAPP_UPGRADED";
    
    /**
     * Its value, compared with the SDK_ message constants below, picks the handler in the base
     * intent service; a missing value is ignored.
     */
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    
    public static final String SDK_APPLICATION_PROFILE = "application_profile";
    public static final String SDK_PROFILE_ID = "profile_id";
    public static final String SDK_ANCHOR_APP_STATUS="anchor_app_status";
    public static final String SDK_CLEAR_APP_DATA = "clear_app_data";    
    /**
     * The clear-data callback runs only when this extra is true; a missing extra counts as false.
     */
    public static final String SDK_NEED_CLEAR_APPDATA = "need_clear_appdata";
	public static final String SDK_ANCHOR_APP_UPGRADED = "anchor_app_upgraded";
	public static final String SDK_IS_ANCHORAPP_UPGRADE = "is_anchorapp_upgrade";
	
	public static final String SDK_PROFILE_BROADCAST="profile_broadcast";
	public static final String PROFILE_BROADCAST_ACTION="com.lanrilor.sdk.PROFILE_BROADCAST_ACTION";
	public static final String PG_TYPE_EXTRA="profileGroupType";
	public static final String PG_UUID_EXTRA="profileGroupUUID";
	public static final String PG_INSTALLED_EXTRA="profileGroupStatus";
    
    /**
     * Message type requesting the app to upload its logs.
     */
    public static final String SDK_REQUEST_APP_LOGS = "req_app_logs";
    
    /*
     * Logs from the customer app will be saved to log file, "awlog.txt"
     */
    public static final String LOG_FILENAME = "awlog.txt";
    
    public static final String TIMED_LOG_FILENAME = "awlog_timed.txt";
    
    public static final String AIRWATCHSDK_INTERFACE_NAME = 
        "com.lanrilor.sdk.ILanriLorSDKService";
    
    
    /**
     * Constants exposed for configured apps.
     */
    public static final String[] ANCHOR_APP_PACKAGE_NAMES = new String[] { "Agent", "Agent(Connect)", "Workspace", "Workspace(Connect)" };
    
    /**
     * Matched case-insensitively against added or removed package names.
     */
    public static final String[] ANCHOR_APP_PACKAGES = new String[] { "com.lanrilor.androidagent", "com.lanrilor.androidagent.connect", "com.lanrilor.workspace", "com.lanrilor.workspace.connect" };
}
