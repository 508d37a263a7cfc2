/*
 * Copies parsed SDK settings into the app's preference store under the enum constant names, and
 * reads typed values back. applySdkProfileSetting takes one SdkSettings map and calls one private
 * setter per enum constant. Each setter reads its key from the map and writes it with setPref, so
 * the preferences are the only state the setters share with the getters. The getters read with
 * getPref and return a fixed default for keys never written. The camera and copy-paste getters
 * consult their stored values only while the data-loss-prevention flag reads true.
 */
package com.lanrilor.chat.lanrilor.settings.sdk;

import com.lanrilor.chat.PreferenceStore;
import com.lanrilor.chat.lanrilor.settings.sdk.SdkSettings.SdkSettingKeys;

/**
 * SdkSettingsConfig stores various SDK settings received from the console.
 */
public class SdkSettingsConfig extends PreferenceStore {
    /**
     * Package-private, so code outside this package cannot construct it and goes through
     * getInstance.
     */
    SdkSettingsConfig() {}

    /**
     * Returns the static config field of SdkSettingsConfigHolder, so every caller gets whatever
     * instance that field holds.
     */
    public static SdkSettingsConfig getInstance() {
        return SdkSettingsConfigHolder.config;
    }

    /**
     * Every setter except setEnableCamera has this shape: the value goes to setPref as the raw
     * string. When the map has no entry for the key, HashMap.get returns null, so setPref receives
     * null.
     */
    private void setAllowCellularConnection(SdkSettings settings) {
        String key = SdkSettingKeys.AllowCellularConnection.name();
        setPref(key, settings.get(key));
    }

    private void setAllowWiFiConnection(SdkSettings settings) {
        String key = SdkSettingKeys.AllowWiFiConnection.name();
        setPref(key, settings.get(key));
    }

    private void setAllowedApplications(SdkSettings settings) {
        String key = SdkSettingKeys.AllowedApplications.name();
        setPref(key, settings.get(key));
    }

    private void setAllowedSSIDs(SdkSettings settings) {
        String key = SdkSettingKeys.AllowedSSIDs.name();
        setPref(key, settings.get(key));
    }

    private void setAllowedSites(SdkSettings settings) {
        String key = SdkSettingKeys.AllowedSites.name();
        setPref(key, settings.get(key));
    }

    private void setAllowedSitesWithCertificate(SdkSettings settings) {
        String key = SdkSettingKeys.AllowedSitesWithCertificate.name();
        setPref(key, settings.get(key));
    }

    private void setAppTunnelDomains(SdkSettings settings) {
        String key = SdkSettingKeys.AppTunnelDomains.name();
        setPref(key, settings.get(key));
    }

    private void setAppTunnelMode(SdkSettings settings) {
        String key = SdkSettingKeys.AppTunnelMode.name();
        setPref(key, settings.get(key));
    }

    private void setAuthenticationType(SdkSettings settings) {
        String key = SdkSettingKeys.AuthenticationType.name();
        setPref(key, settings.get(key));
    }

    private void setBackground(SdkSettings settings) {
        String key = SdkSettingKeys.Background.name();
        setPref(key, settings.get(key));
    }

    private void setCertificatePayloadUUID(SdkSettings settings) {
        String key = SdkSettingKeys.CertificatePayloadUUID.name();
        setPref(key, settings.get(key));
    }

    private void setCustomSettings(SdkSettings settings) {
        String key = SdkSettingKeys.CustomSettings.name();
        setPref(key, settings.get(key));
    }

    /**
     * Read back by getEnableAppTunnel, which returns false when the key was never written.
     */
    private void setEnableAppTunnel(SdkSettings settings) {
        String key = SdkSettingKeys.EnableAppTunnel.name();
        setPref(key, settings.get(key));
    }

    private void setEnableBluetooth(SdkSettings settings) {
        String key = SdkSettingKeys.EnableBluetooth.name();
        setPref(key, settings.get(key));
    }

    private void setEnableBranding(SdkSettings settings) {
        String key = SdkSettingKeys.EnableBranding.name();
        setPref(key, settings.get(key));
    }

    /**
     * Unlike the other setters, this one writes nothing when the key is absent, so a camera value
     * stored by an earlier apply stays in place. A present value is lowercased and parsed: "True"
     * becomes true, while "yes" or "1" becomes false. The result is stored as a boolean rather
     * than a string.
     */
    private void setEnableCamera(SdkSettings settings) {
        String key = SdkSettingKeys.EnableCamera.name();
        String value = settings.get(key);
        if (value != null) {
            boolean enableCameraBoolean = Boolean.valueOf(value.toLowerCase());
            setPref(key, enableCameraBoolean);
        }
    }

    private void setEnableCopyPaste(SdkSettings settings) {
        String key = SdkSettingKeys.EnableCopyPaste.name();
        setPref(key, settings.get(key));
    }

    /**
     * Gates getEnableCamera and getEnableCopyPaste; while this reads false, both return true
     * whatever their own stored values are.
     */
    private void setEnableDataLossPrevention(SdkSettings settings) {
        String key = SdkSettingKeys.EnableDataLossPrevention.name();
        setPref(key, settings.get(key));
    }

    private void setEnableIntegratedAuthentication(SdkSettings settings) {
        String key = SdkSettingKeys.EnableIntegratedAuthentication.name();
        setPref(key, settings.get(key));
    }

    private void setEnableNetworkAccess(SdkSettings settings) {
        String key = SdkSettingKeys.EnableNetworkAccess.name();
        setPref(key, settings.get(key));
    }

    private void setEnableOfflineAccess(SdkSettings settings) {
        String key = SdkSettingKeys.EnableOfflineAccess.name();
        setPref(key, settings.get(key));
    }

    private void setEnablePrinting(SdkSettings settings) {
        String key = SdkSettingKeys.EnablePrinting.name();
        setPref(key, settings.get(key));
    }

    private void setEnableSingleSignOn(SdkSettings settings) {
        String key = SdkSettingKeys.EnableSingleSignOn.name();
        setPref(key, settings.get(key));
    }

    private void setEnableWatermark(SdkSettings settings) {
        String key = SdkSettingKeys.EnableWatermark.name();
        setPref(key, settings.get(key));
    }

    private void setLimitDocumentstoOpenOnlyinApprovedApps(SdkSettings settings) {
        String key = SdkSettingKeys.LimitDocumentstoOpenOnlyinApprovedApps.name();
        setPref(key, settings.get(key));
    }

    private void setLoginTitleText(SdkSettings settings) {
        String key = SdkSettingKeys.LoginTitleText.name();
        setPref(key, settings.get(key));
    }

    /**
     * Stored as received; getMAGHttpPort reads it back as an int with default 0, and
     * setMAGHttpsPort below pairs with getMAGHttpsPort the same way.
     */
    private void setMAGHttpPort(SdkSettings settings) {
        String key = SdkSettingKeys.MAGHttpPort.name();
        setPref(key, settings.get(key));
    }

    private void setMAGHttpsPort(SdkSettings settings) {
        String key = SdkSettingKeys.MAGHttpsPort.name();
        setPref(key, settings.get(key));
    }

    private void setMAGProxyServer(SdkSettings settings) {
        String key = SdkSettingKeys.MAGProxyServer.name();
        setPref(key, settings.get(key));
    }

    private void setMAGUsePublicSSL(SdkSettings settings) {
        String key = SdkSettingKeys.MAGUsePublicSSL.name();
        setPref(key, settings.get(key));
    }

    private void setMaximumPasscodeAge(SdkSettings settings) {
        String key = SdkSettingKeys.MaximumPasscodeAge.name();
        setPref(key, settings.get(key));
    }

    private void setMaximumPeriodAllowedOffline(SdkSettings settings) {
        String key = SdkSettingKeys.MaximumPeriodAllowedOffline.name();
        setPref(key, settings.get(key));
    }

    private void setOverlayText(SdkSettings settings) {
        String key = SdkSettingKeys.OverlayText.name();
        setPref(key, settings.get(key));
    }

    /**
     * The method name has a Passcode prefix, but the preference key is the bare constant
     * AllowSimple, which is the key getPasscodeAllowSimple reads.
     */
    private void setPasscodeAllowSimple(SdkSettings settings) {
        String key = SdkSettingKeys.AllowSimple.name();
        setPref(key, settings.get(key));
    }

    private void setPasscodeHistory(SdkSettings settings) {
        String key = SdkSettingKeys.PasscodeHistory.name();
        setPref(key, settings.get(key));
    }

    /**
     * The key is MaximumFailedAttempts, without the Passcode prefix of the method name, and
     * getPasscodeMaximumFailedAttempts reads it with default 0.
     */
    private void setPasscodeMaximumFailedAttempts(SdkSettings settings) {
        String key = SdkSettingKeys.MaximumFailedAttempts.name();
        setPref(key, settings.get(key));
    }

    private void setPasscodeMinimumNumberComplexCharacters(SdkSettings settings) {
        String key = SdkSettingKeys.MinimumNumberComplexCharacters.name();
        setPref(key, settings.get(key));
    }

    private void setPasscodeMinimumPasscodeLength(SdkSettings settings) {
        String key = SdkSettingKeys.MinimumPasscodeLength.name();
        setPref(key, settings.get(key));
    }

    private void setPasscodeMode(SdkSettings settings) {
        String key = SdkSettingKeys.PasscodeMode.name();
        setPref(key, settings.get(key));
    }

    /**
     * The constant policyId starts in lower case, so the incoming key must be spelled exactly
     * "policyId" for SdkSettings.put to keep it.
     */
    private void setPasscodePolicyId(SdkSettings settings) {
        String key = SdkSettingKeys.policyId.name();
        setPref(key, settings.get(key));
    }

    private void setPasscodeTimeout(SdkSettings settings) {
        String key = SdkSettingKeys.PasscodeTimeout.name();
        setPref(key, settings.get(key));
    }

    private void setPrimaryHighlight(SdkSettings settings) {
        String key = SdkSettingKeys.PrimaryHighlight.name();
        setPref(key, settings.get(key));
    }

    private void setPrimaryText(SdkSettings settings) {
        String key = SdkSettingKeys.PrimaryText.name();
        setPref(key, settings.get(key));
    }

    private void setSecondaryHighlight(SdkSettings settings) {
        String key = SdkSettingKeys.SecondaryHighlight.name();
        setPref(key, settings.get(key));
    }

    private void setSecondaryText(SdkSettings settings) {
        String key = SdkSettingKeys.SecondaryText.name();
        setPref(key, settings.get(key));
    }

    private void setTertiaryText(SdkSettings settings) {
        String key = SdkSettingKeys.TertiaryText.name();
        setPref(key, settings.get(key));
    }

    private void setToolbar(SdkSettings settings) {
        String key = SdkSettingKeys.Toolbar.name();
        setPref(key, settings.get(key));
    }

    private void setUseCertificate(SdkSettings settings) {
        String key = SdkSettingKeys.UseCertificate.name();
        setPref(key, settings.get(key));
    }

    private void setUseEnrollmentCredentials(SdkSettings settings) {
        String key = SdkSettingKeys.UseEnrollmentCredentials.name();
        setPref(key, settings.get(key));
    }

    /**
     * Calls one setter per enum constant, in the enum's declaration order. Each setter writes only
     * its own key, so no call depends on an earlier one. A constant added to the enum needs its
     * own setter and a call here; otherwise SdkSettings.put accepts its value but the value never
     * reaches the preferences. A null argument throws NullPointerException in the first setter's
     * settings.get.
     */
    public void applySdkProfileSetting(SdkSettings sdkProfileSettings) {

        setPasscodeMode(sdkProfileSettings);
        setPasscodeAllowSimple(sdkProfileSettings);
        setPasscodeMinimumPasscodeLength(sdkProfileSettings);
        setPasscodeMinimumNumberComplexCharacters(sdkProfileSettings);
        setMaximumPasscodeAge(sdkProfileSettings);
        setPasscodeHistory(sdkProfileSettings);
        setPasscodeMaximumFailedAttempts(sdkProfileSettings);
        setPasscodePolicyId(sdkProfileSettings);
        setEnableIntegratedAuthentication(sdkProfileSettings);
        setAllowedSites(sdkProfileSettings);
        setEnableSingleSignOn(sdkProfileSettings);
        setAuthenticationType(sdkProfileSettings);
        setUseEnrollmentCredentials(sdkProfileSettings);
        setUseCertificate(sdkProfileSettings);
        setAllowedSitesWithCertificate(sdkProfileSettings);
        setCertificatePayloadUUID(sdkProfileSettings);
        setPasscodeTimeout(sdkProfileSettings);
        setEnableDataLossPrevention(sdkProfileSettings);
        setEnableBluetooth(sdkProfileSettings);
        setEnableCamera(sdkProfileSettings);
        setEnableCopyPaste(sdkProfileSettings);
        setEnablePrinting(sdkProfileSettings);
        setLimitDocumentstoOpenOnlyinApprovedApps(sdkProfileSettings);
        setAllowedApplications(sdkProfileSettings);
        setEnableWatermark(sdkProfileSettings);
        setOverlayText(sdkProfileSettings);
        setEnableOfflineAccess(sdkProfileSettings);
        setMaximumPeriodAllowedOffline(sdkProfileSettings);
        setCustomSettings(sdkProfileSettings);
        setEnableBranding(sdkProfileSettings);
        setBackground(sdkProfileSettings);
        setPrimaryHighlight(sdkProfileSettings);
        setSecondaryHighlight(sdkProfileSettings);
        setLoginTitleText(sdkProfileSettings);
        setPrimaryText(sdkProfileSettings);
        setSecondaryText(sdkProfileSettings);
        setTertiaryText(sdkProfileSettings);
        setToolbar(sdkProfileSettings);
        setEnableAppTunnel(sdkProfileSettings);
        setAppTunnelMode(sdkProfileSettings);
        setAppTunnelDomains(sdkProfileSettings);
        setMAGProxyServer(sdkProfileSettings);
        setMAGHttpPort(sdkProfileSettings);
        setMAGHttpsPort(sdkProfileSettings);
        setMAGUsePublicSSL(sdkProfileSettings);
        setEnableNetworkAccess(sdkProfileSettings);
        setAllowCellularConnection(sdkProfileSettings);
        setAllowWiFiConnection(sdkProfileSettings);
        setAllowedSSIDs(sdkProfileSettings);
    }

    /**
     * Returns 0 when AppTunnelMode was never written.
     */
    public int getAppTunnelMode() {
        return getPref(SdkSettingKeys.AppTunnelMode.name(), 0);
    }

    public boolean getEnableAppTunnel() {
        return getPref(SdkSettingKeys.EnableAppTunnel.name(), false);
    }

    /**
     * With DLP off this returns true even if false was stored for the camera. With DLP on it
     * returns the stored value, or true when none was stored.
     */
    public boolean getEnableCamera() {
        if (getEnableDLP()) {
            return getPref(SdkSettingKeys.EnableCamera.name(), true);
        } else
            return true;
    }

    /**
     * Uses the same gate as getEnableCamera: the stored value counts only while getEnableDLP is
     * true, and otherwise the result is true.
     */
    public boolean getEnableCopyPaste() {
        if (getEnableDLP()) {
            return getPref(SdkSettingKeys.EnableCopyPaste.name(), true);
        } else
            return true;
    }

    /**
     * Defaults to false, so until this flag is written the camera and copy-paste getters ignore
     * their stored values.
     */
    public boolean getEnableDLP() {
        return getPref(SdkSettingKeys.EnableDataLossPrevention.name(), false);
    }

    /**
     * Returns false when the key was never written.
     */
    public boolean getEnableSingleSignOn() {
        return getPref(SdkSettingKeys.EnableSingleSignOn.name(), false);
    }

    public int getMAGHttpPort() {
        return getPref(SdkSettingKeys.MAGHttpPort.name(), 0);
    }

    public int getMAGHttpsPort() {
        return getPref(SdkSettingKeys.MAGHttpsPort.name(), 0);
    }

    /**
     * Returns an empty string when the key was never written.
     */
    public String getMAGProxyServer() {
        return getPref(SdkSettingKeys.MAGProxyServer.name(), "");
    }

    public int getMaximumPasscodeAge() {
        return getPref(SdkSettingKeys.MaximumPasscodeAge.name(), 0);
    }

    /**
     * The only ungated boolean getter here whose default is true.
     */
    public boolean getPasscodeAllowSimple() {
        return getPref(SdkSettingKeys.AllowSimple.name(), true);
    }

    public int getPasscodeHistory() {
        return getPref(SdkSettingKeys.PasscodeHistory.name(), 0);
    }

    public int getPasscodeMaximumFailedAttempts() {
        return getPref(SdkSettingKeys.MaximumFailedAttempts.name(), 0);
    }

    public int getPasscodeMinimumNumberComplexCharacters() {
        return getPref(SdkSettingKeys.MinimumNumberComplexCharacters.name(), 0);
    }

    public int getPasscodeMinimumPasscodeLength() {
        return getPref(SdkSettingKeys.MinimumPasscodeLength.name(), 0);
    }

    public int getPasscodeMode() {
        return getPref(SdkSettingKeys.PasscodeMode.name(), 0);
    }

    /**
     * Defaults to -1, the only int getter here whose default is not 0.
     */
    public int getPasscodeTimeOut() {
        return getPref(SdkSettingKeys.PasscodeTimeout.name(), -1);
    }

}
