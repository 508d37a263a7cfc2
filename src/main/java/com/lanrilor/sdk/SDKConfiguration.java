/*
 * Keeps one process-wide map of server settings, keyed as "groupType.settingName" with string
 * values, filled from JSON or XML payloads. initializeJsonConfig and initializeXmlConfig create
 * the shared instance on the first call and merge into it on later calls. Later loads overwrite
 * entries that have the same key and leave the others in place. The remove methods parse a payload
 * in the same format and drop its keys, whatever their values. getInstance stays null until one of
 * the initialize methods runs, and becomes null again after clearConfig.
 */
package com.lanrilor.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDKConfiguration singleton object used to initializeJsonConfig and modify the data.
 */
public class SDKConfiguration
{
    //region Class settings node names
    public static final String TYPE_PASSCODE_POLICY = "PasscodePoliciesV2";
    /**
     * The TYPE_ constants are group prefixes and the constants below are setting names; getValue
     * joins one of each with a dot, so getValue(TYPE_LOGGING_SETTINGS, ENABLE_LOGGING) looks up
     * "LoggingSettings.EnableLogging".
     */
    public static final String TYPE_LOGGING_SETTINGS = "LoggingSettings";
    public static final String TYPE_OFFLINE_ACCESS = "OfflineAccessPoliciesV2";
    public static final String TYPE_NETWORK_ACCESS = "NetworkAccessV2";
    public static final String TYPE_DATA_LOSS_PREVENTION = "DataLossPreventionV2";
    public static final String TYPE_CUSTOM_SETTINGS = "CustomSettingsV2";
    public static final String TYPE_APP_TUNNELING = "AppTunnelingPoliciesV2";
    public static final String TYPE_BRANDING_SETTINGS = "BrandingSettingsV2";
    public static final String TYPE_COMPROMISED_POLICY = "CompromisedPoliciesV2";
    //endregion

    //region Setting names for: TYPE_PASSCODE_POLICY
    public static final String MINIMUMPASSCODELENGTH = "MinimumPasscodeLength";
    public static final String MINCOMPLEXCHARACTERS = "MinimumComplexCharacters";
    public static final String MINIMUMNUMBEROFCOMPLEXCHARACTERS = "MinimumNumberComplexCharacters";
    public static final String PASSCODE_HISTORY = "PasscodeHistory";
    public static final String SEND_LOGS_OVER_WIFI = "SendLogsOverWifi";
    public static final String PASSCODE_MODE = "PasscodeMode";
    public static final String MAXFAILEDATTEMPTS = "MaximumFailedAttempts";
    public static final String ALLOWSIMPLE = "AllowSimple";
    public static final String PASSCODE_TIMEOUT = "PasscodeTimeout";
    public static final String MAXIMUM_PASSCODE_AGE = "MaximumPasscodeAge";
    //endregion

    //region Setting names for: TYPE_OFFLINE_ACCESS
    public static final String ENABLE_OFFLINE_ACCESS = "EnableOfflineAccess";
    public static final String MAX_OFFLINE_PERIOD = "MaximumPeriodAllowedOffline";
    //endregion

    //region Setting names for: TYPE_NETWORK_ACCESS
    public static final String ENABLE_NETWORK_ACCESS = "EnableNetworkAccess";
    public static final String ENABLE_STANDARD_PROXY = "EnableStandardProxy";
    public static final String STANDARD_PROXY_SERVER = "ProxyUrl";
    public static final String STANDARD_PROXY_PORT = "ProxyPort";
    public static final String STANDARD_PROXY_USERNAME = "Username";
    public static final String STANDARD_PROXY_USER_PASSWORD = "Password";
    public static final String ALLOW_CELLULAR_CONNECTION = "AllowCellularConnection";
    public static final String ALLOW_WIFI_CONNECTION = "AllowWiFiConnection";
    public static final String STANDARD_PROXY_USE_AUTHENTICATION = "UseAuthentication";
    public static final String ALLOWED_SITES = "AllowedSites";
    public static final String ALLOWED_SSIDS = "AllowedSSIDs";
    //endregion

    //region Setting names for: TYPE_DATA_LOSS_PREVENTION
    public static final String ENABLE_DATA_LOSS_PREVENTION = "EnableDataLossPrevention";
    public static final String ENABLE_CAMERA = "EnableCamera";
    public static final String ENABLE_BLUETOOTH = "EnableBluetooth";
    public static final String ENABLE_SCREEN_CAPTURE = "EnableScreenshot";
    public static final String ENABLE_COPY_PASTE = "EnableCopyPaste";
    public static final String ENABLE_PRINTING = "EnablePrinting";
    public static final String ENABLE_EMAIL = "EnableComposingEmail";
    public static final String ENABLE_LOCATION = "EnableLocationServices";
    public static final String ALLOWED_APPLICATIONS = "AllowedApplications";
    public static final String LIMIT_OPEN_WITH = "LimitDocumentstoOpenOnlyinApprovedApps";
    //endregion

    //region Setting names for: TYPE_CUSTOM_SETTINGS
    public static final String CUSTOM_SETTINGS = "CustomSettings";
    //endregion

    //region Setting names for: TYPE_APP_TUNNELING
    public static final String ENABLE_APP_TUNNEL = "EnableAppTunnel";
    public static final String APP_TUNNEL_MODE = "AppTunnelMode";
    public static final String ALLOWED_SITES_WITH_CERT = "AllowedSitesWithCertificate";
    public static final String USE_ENROLL_CREDS = "UseEnrollmentCredentials";
    public static final String USE_CERTIFICATE = "UseCertificate";
    //endregion

    //region Setting names for: TYPE_BRANDING_SETTINGS
    public static final String ENABLE_BRANDING = "EnableBranding";
    public static final String BACKGROUND_IMAGE_SMALL = "BackgroundSmall";
    public static final String BACKGROUND_IMAGE_MEDIUM = "BackgroundMedium";
    public static final String BACKGROUND_IMAGE_LARGE = "BackgroundLarge";
    public static final String BACKGROUND_IMAGE_XLARGE = "BackgroundXLarge";
    public static final String TOOLBAR_COLOR = "ToolbarColor";
    public static final String TOOLBAR_TEXT_COLOR = "ToolbarTextColor";
    public static final String PRIMARY_TEXT_COLOR = "PrimaryTextColor";
    //endregion

    //region Setting names for: TYPE_COMPROMISED_POLICY
    public static final String COMPROMISED_PROTECTION = "CompromisedProtection";
    public static final String COMPROMISED_ACTION = "ActionOnDeviceCompromise";
    /**
     * Has the same string as POLICYID, so the two keys are told apart only by the group prefix
     * passed to getValue.
     */
    public static final String COMPROMISED_POLICY_ID = "policyId";
    //endregion

    //region Setting names for: TYPE_LOGGING_SETTINGS
    public static final String LOGGING_LEVEL = "LoggingLevel";
    public static final String ENABLE_LOGGING = "EnableLogging";
    //endregion

    //region Settings not separated into categories
    public static final String ENABLE_SINGLE_SIGN_ON = "EnableSingleSignOn";
    public static final String ENABLE_COMPROMISED_PROTECTION = "EnableCompromisedProtection";
    public static final String ENABLE_KERBEROS = "EnableKerberos";
    public static final String ENABLE_INTEGRATED_AUTHENTICATION = "EnableIntegratedAuthentication";
    public static final String AUTHENTICATION_TYPE = "AuthenticationType";
    //endregion

    //region MAG Settings
    public static final String MAG_RETRY = "mag_retry_command";
    public static final String DELTA_CP = "mag_retry_cp";
    public static final String MAG_PROXY_SERVER = "MAGProxyServer";
    public static final String MAG_HTTP_PORT = "MAGHttpPort";
    public static final String MAG_HTTPS_PORT = "MAGHttpsPort";
    public static final String MAG_USE_PUBLIC_SSL = "MAGUsePublicSSL";
    //endregion

    //region Kerberos Settings
    public static final String KDC_SERVER_IP = "KdcServerIp";
    public static final String KERBEROS_REALM = "KerberosRealm";
    //endregion

    //region F5 Settings
    public static final String F5_USER_ACCOUNT_TYPE = "F5UserAccountType";
    public static final String F5_AUTHENTICATION_MODE = "F5AuthenticationMode";
    public static final String POLICYID = "policyId";
    public static final String F5_CERTIFICATE_UUID = "PayloadCertificateUUID";
    public static final String APPLICATION_ID = "packageid";
    public static final String F5_USERNAME = "F5Username";
    public static final String F5_USER_PASSWORD = "F5Password";
    public static final String F5_PROXY_SERVER = "F5ProxyServer";
    public static final String F5_PROXY_PORT = "F5ProxyPort";
    public static final String ENABLE_F5_INTEGRATION = "EnableF5Integration";
    //endregion

    private final HashMap mMap = new HashMap();
    /**
     * Null until an initialize method runs; clearConfig sets it back to null.
     */
    private static SDKConfiguration sInstance = null;

    /**
     * Reached only through the initialize methods; isJson picks which parser fills the new map.
     */
    private SDKConfiguration(String configData, boolean isJson) {
        if (isJson) {
            updateJsonConfiguration(configData);
        } else {
            updateXmlConfiguration(configData);
        }
    }

    /**
     * Empties the map before dropping the instance, so code that still holds the old reference
     * sees no settings; the next initialize call builds a fresh instance.
     */
    public static void clearConfig() {
        if (sInstance != null) {
            sInstance.mMap.clear();
        }
        sInstance = null;
    }

    /**
     * Does not create an instance: callers must handle null before the first initialize call or
     * after clearConfig.
     */
    public static SDKConfiguration getInstance() {
        return sInstance;
    }

    /**
     * On later calls the existing instance is reused and putAll merges the new settings, so keys
     * missing from configData keep their earlier values.
     */
    public static SDKConfiguration initializeJsonConfig(String configData) {
        if (sInstance == null) {
            sInstance = new SDKConfiguration(configData, true);
        } else {
            sInstance.updateJsonConfiguration(configData);
        }
        return sInstance;
    }

    /**
     * Same create-or-merge rule as initializeJsonConfig, but the payload is parsed by
     * SDKProfileParser.
     */
    public static SDKConfiguration initializeXmlConfig(String configData) {
        if (sInstance == null) {
            sInstance = new SDKConfiguration(configData, false);
        } else {
            sInstance.updateXmlConfiguration(configData);
        }
        return sInstance;
    }

    /**
     * Expects {"groups":[{"type":T,"settings":[{"name":N,"value":V}]}]}. For example, type
     * "LoggingSettings" with name "LoggingLevel" and value "3" gives the entry
     * "LoggingSettings.LoggingLevel" -> "3". On a JSONException it logs and returns only the
     * entries added before the failure, which can mean an empty map.
     */
    private HashMap parseJsonSettingMap(String settingData) {
        HashMap settingsDataMap = new HashMap();
        try {
            JSONObject jsnObj = new JSONObject(settingData);
            JSONArray groups = jsnObj.getJSONArray("groups");
            for(int i = 0; i < groups.length(); i++) {
                JSONObject temp = (JSONObject) groups.getJSONObject(i);
                JSONArray settings = temp.getJSONArray("settings");
                for (int j = 0; j < settings.length(); j++) {
                    JSONObject setting = settings.getJSONObject(j);
                    // The group type is read inside the inner loop, so a group with an empty
                    // settings array never has its "type" read and cannot throw for lacking one.
                    String groupType = temp.getString("type");
                    String name = setting.getString("name");
                    String value = setting.getString("value");
                    // If two settings produce the same joined key, the later one in the array
                    // overwrites the earlier one.
                    String settingKey = groupType + "." + name;
                    settingsDataMap.put(settingKey, value);
                }
            }

        } catch (JSONException e) {
            Log.e("test", e.getMessage());
        }

        return settingsDataMap;
    }

    /**
     * Returns the HashMap's live key view, so removing a key through it also removes that setting
     * from the configuration.
     */
    public Set getKeys() {
        return mMap == null ? null : mMap.keySet();
    }

    /**
     * Returns null when the key is absent. A null groupName is joined as the text "null".
     */
    public String getValue(String groupName, String settingKey) {
        return (String) mMap.get(groupName + "." + settingKey);
    }

    /**
     * Only keys matter here; values in settingsData are ignored. A malformed payload parses to an
     * empty or partial map, so it removes nothing or only the entries parsed before the error.
     */
    public void removeJsonConfigValues(String settingsData) {
        HashMap settingsMap = parseJsonSettingMap(settingsData);
        Iterator searchIterator = settingsMap.entrySet().iterator();
        Map.Entry currentEntry = null;
        while (searchIterator.hasNext()) {
            currentEntry = (Map.Entry) searchIterator.next();
            this.mMap.remove(currentEntry.getKey());
        }
    }

    /**
     * Same removal rule as removeJsonConfigValues, using the XML parser's "type.name" keys.
     */
    public void removeXmlConfigValues(String settingsData) {
        SDKProfileParser settingsParser = new SDKProfileParser(settingsData);
        settingsParser.parse();
        HashMap settingsMap = settingsParser.getSettingsDataMap();


        Iterator searchIterator = settingsMap.entrySet().iterator();
        Map.Entry currentEntry = null;
        while (searchIterator.hasNext()) {
            currentEntry = (Map.Entry) searchIterator.next();
            this.mMap.remove(currentEntry.getKey());
        }
    }

    /**
     * Counts stored settings, one per distinct key.
     */
    public int size() {
        return mMap == null ? -1 : mMap.size();
    }

    /**
     * Builds one "key : value" line per entry, in HashMap iteration order, which is unspecified.
     */
    public String toString() {
        String data = null;

        if (mMap != null) {
            StringBuffer buff = new StringBuffer();
            Iterator objIterator = mMap.entrySet().iterator();
            Map.Entry searchThis = null;
            while (objIterator.hasNext()) {
                searchThis = (Map.Entry) objIterator.next();
                buff.append((String) searchThis.getKey() + " : " + (String) searchThis.getValue() + "\n");
            }

            data = buff.toString();

        } else {
            data = "The map is empty.";
        }


        return data;
    }

    /**
     * putAll overwrites entries with equal keys and keeps all others, so settings accumulate
     * across loads until they are removed or clearConfig runs.
     */
    public void updateJsonConfiguration(String configData) {
        HashMap loadedSettings = parseJsonSettingMap(configData);
        mMap.putAll(loadedSettings);
    }

    /**
     * parse() must run before getSettingsDataMap is read; otherwise the merged map is empty.
     */
    public void updateXmlConfiguration(String configData) {
        SDKProfileParser profileParser = new SDKProfileParser(configData);
        profileParser.parse();
        mMap.putAll(profileParser.getSettingsDataMap());
    }
}
