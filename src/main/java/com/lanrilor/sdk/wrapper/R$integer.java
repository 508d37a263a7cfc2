/*
 * Names 72 integer resources by int identifier, and every value has the high half 0x7f0b; the low
 * halves cover 0x0000 to 0x0047 with each appearing exactly once. A field holds the resource
 * identifier, not the number that resource defines. For example, config_lowBatteryWarningLevel
 * holds 0x7f0b001a, which must be resolved through the platform's resource lookup to get the
 * actual setting. The fields are non-final statics, so they are read at run time and cannot serve
 * as switch case labels.
 */
package com.lanrilor.sdk.wrapper;

public final class R$integer {

    /**
     * The four duration ids are not numbered in declaration order. config_mediumAnimTime, declared
     * further down, is 0x0003, which falls between config_shortAnimTime at 0x0002 and
     * config_longAnimTime at 0x0004.
     */
    public static int config_shortAnimTime = 0x7f0b0002;
    public static int config_longAnimTime = 0x7f0b0004;
    public static int config_activityShortDur = 0x7f0b0005;
    public static int config_activityDefaultDur = 0x7f0b0006;

    /**
     * The two volume ids hold 0x0000 and 0x0001, the lowest values in the class, even though they
     * are declared after four others.
     */
    public static int config_soundEffectVolumeDb = 0x7f0b0000;
    public static int config_lockSoundVolumeDb = 0x7f0b0001;
    public static int config_mediumAnimTime = 0x7f0b0003;

    /**
     * fragment_transition_time (0x0040), abc_max_action_buttons (0x0045) and the two underline
     * fade ids (0x0046, 0x0047) sit at the top of the range.
     */
    public static int fragment_transition_time = 0x7f0b0040;

    public static int abc_max_action_buttons = 0x7f0b0045;
    
    public static int default_underline_indicator_fade_delay = 0x7f0b0046;
    public static int default_underline_indicator_fade_length = 0x7f0b0047;

    /**
     * The three avatar-size ids take 0x0042 to 0x0044, and chips_max_lines takes 0x0041. This
     * places them between fragment_transition_time and abc_max_action_buttons.
     */
    public static int half_avatar_size = 0x7f0b0042;
    public static int third_avatar_size = 0x7f0b0043;
    public static int quarter_avatar_size = 0x7f0b0044;
    public static int chips_max_lines = 0x7f0b0041;
    public static int config_MaxConcurrentDownloadsAllowed = 0x7f0b0033;
    public static int status_bar_notification_info_maxnum = 0x7f0b0036;
    public static int config_cursorWindowSize = 0x7f0b0035;
    public static int config_downloadDataDirSize = 0x7f0b0032;
    public static int config_downloadDataDirLowSpaceThreshold = 0x7f0b0034;
    public static int db_connection_pool_size = 0x7f0b002f;
    public static int db_journal_size_limit = 0x7f0b0030;
    public static int db_wal_autocheckpoint = 0x7f0b0031;
    /**
     * This block covers 0x0007 to 0x000d but is declared largely in descending order.
     * config_radioScanningTimeout is 0x0007, and config_wifi_supplicant_scan_interval, declared
     * last, is 0x000a.
     */
    public static int config_max_pan_devices = 0x7f0b0009;
    public static int config_networkTransitionTimeout = 0x7f0b0008;
    public static int config_radioScanningTimeout = 0x7f0b0007;
    public static int config_wifi_driver_stop_delay = 0x7f0b000d;
    public static int config_wifi_framework_scan_interval = 0x7f0b000c;
    public static int config_wifi_scan_interval_p2p_connected = 0x7f0b000b;
    public static int config_wifi_supplicant_scan_interval = 0x7f0b000a;

    public static int config_safe_media_volume_index = 0x7f0b003f;
    public static int config_maxResolverActivityColumns = 0x7f0b003d;
    public static int config_networkPolicyDefaultWarning = 0x7f0b003c;
    public static int config_multiuserMaximumUsers = 0x7f0b003e;
    public static int config_ntpPollingInterval = 0x7f0b0037;
    public static int config_ntpPollingIntervalShorter = 0x7f0b0038;
    public static int config_ntpRetry = 0x7f0b0039;
    public static int config_ntpThreshold = 0x7f0b003a;
    public static int config_ntpTimeout = 0x7f0b003b;
    public static int config_lidOpenRotation = 0x7f0b000e;
    public static int config_undockedHdmiRotation = 0x7f0b0011;
    public static int config_deskDockRotation = 0x7f0b000f;
    public static int config_carDockRotation = 0x7f0b0010;
    public static int config_defaultUiModeType = 0x7f0b0012;
    public static int config_deskDockKeepsScreenOn = 0x7f0b0013;
    public static int config_carDockKeepsScreenOn = 0x7f0b0014;
    public static int config_lidKeyboardAccessibility = 0x7f0b0015;
    public static int config_lidNavigationAccessibility = 0x7f0b0016;
    public static int config_longPressOnPowerBehavior = 0x7f0b0017;
    public static int config_criticalBatteryWarningLevel = 0x7f0b0018;
    public static int config_shutdownBatteryTemperature = 0x7f0b0019;
    public static int config_lowBatteryWarningLevel = 0x7f0b001a;
    public static int config_lowBatteryCloseWarningLevel = 0x7f0b001b;
    public static int config_defaultNotificationLedOn = 0x7f0b001c;
    public static int config_defaultNotificationLedOff = 0x7f0b001d;
    public static int config_notificationsBatteryLowARGB = 0x7f0b001e;
    public static int config_notificationsBatteryMediumARGB = 0x7f0b001f;
    public static int config_notificationsBatteryFullARGB = 0x7f0b0020;
    public static int config_notificationsBatteryLedOn = 0x7f0b0021;
    public static int config_notificationsBatteryLedOff = 0x7f0b0022;
    /**
     * config_doubleTapOnHomeBehavior (0x0024) is declared before config_longPressOnHomeBehavior
     * (0x0023), so the two are swapped relative to their values.
     */
    public static int config_doubleTapOnHomeBehavior = 0x7f0b0024;
    public static int config_longPressOnHomeBehavior = 0x7f0b0023;
    public static int config_screenBrightnessSettingMinimum = 0x7f0b0025;
    public static int config_screenBrightnessSettingMaximum = 0x7f0b0026;
    public static int config_screenBrightnessSettingDefault = 0x7f0b0027;
    public static int config_screenBrightnessDim = 0x7f0b0028;
    public static int config_lightSensorWarmupTime = 0x7f0b0029;
    public static int config_virtualKeyQuietTimeMillis = 0x7f0b002a;
    public static int config_datause_polling_period_sec = 0x7f0b002b;
    public static int config_datause_threshold_bytes = 0x7f0b002c;
    public static int config_datause_throttle_kbitsps = 0x7f0b002d;
    /**
     * This is the last declared field. The highest value in the class is
     * default_underline_indicator_fade_length at 0x0047.
     */
    public static int config_datause_notification_type = 0x7f0b002e;
}
