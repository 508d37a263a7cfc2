/*
 * Holds SDK settings as a String-to-String map whose put stores a pair only when the key exactly
 * matches a constant name of the nested enum, so put drops unknown or null keys and returns null
 * for them. get(SdkSettingKeys) looks up by the constant's name, so enum and string keys reach the
 * same entries.
 */
package com.lanrilor.chat.lanrilor.settings.sdk;

import java.util.HashMap;

public class SdkSettings extends HashMap<String, String> {
    private static final long serialVersionUID = -210592087334184295L;

    /**
     * Looks up by key.name(), so a null key throws NullPointerException.
     */
    public String get(SdkSettingKeys key) {
        return super.get(key.name());
    }

    @Override
    public String put(String key, String value) {
        SdkSettingKeys settingKey = null;

        try {
            // valueOf matches case-sensitively: "PasscodeMode" is kept, "passcodemode" throws
            // IllegalArgumentException and is skipped, and a null key throws NullPointerException.
            settingKey = SdkSettingKeys.valueOf(key);
        } catch (IllegalArgumentException iae) {
            // No key definition. Skip it
        } catch (NullPointerException npe) {
            // Skip as well
        }
        if (settingKey != null) {
            // Returns the value previously stored under this key, or null if there was none.
            return super.put(key, value);
        } else
            return null;
    }

    /**
     * Constant names are used verbatim as map keys here and as preference keys in
     * SdkSettingsConfig, so renaming one changes both.
     */
    public enum SdkSettingKeys {

        //PASSCODE
        PasscodeMode,
        AllowSimple,
        MinimumPasscodeLength,
        MinimumNumberComplexCharacters,
        MaximumPasscodeAge,
        PasscodeHistory,
        MaximumFailedAttempts,
        policyId,

        //AUTHENTICATION
        EnableIntegratedAuthentication,
        AllowedSites,
        EnableSingleSignOn,
        AuthenticationType,
        UseEnrollmentCredentials,
        UseCertificate,
        AllowedSitesWithCertificate,
        CertificatePayloadUUID,
        PasscodeTimeout,

        //DLP
        EnableDataLossPrevention,
        EnableBluetooth,
        EnableCamera,
        EnableCopyPaste,
        EnablePrinting,
        LimitDocumentstoOpenOnlyinApprovedApps,
        AllowedApplications,
        EnableWatermark,
        OverlayText,
        EnableOfflineAccess,
        MaximumPeriodAllowedOffline,

        //BRANDING
        CustomSettings,
        EnableBranding,
        Background,
        PrimaryHighlight,
        SecondaryHighlight,
        LoginTitleText,
        PrimaryText,
        SecondaryText,
        TertiaryText,
        Toolbar,

        //MAG
        EnableAppTunnel,
        AppTunnelMode,
        AppTunnelDomains,
        MAGProxyServer,
        MAGHttpPort,
        MAGHttpsPort,
        MAGUsePublicSSL,

        //NETWORK ACCESS
        EnableNetworkAccess,
        AllowCellularConnection,
        AllowWiFiConnection,
        AllowedSSIDs;
    }
}
