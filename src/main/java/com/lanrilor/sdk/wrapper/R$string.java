/*
 * Maps each named string entry to an int identifier, held in a public static field of one final
 * class, so other code can pass the number wherever an Android string resource id is taken.
 * Nothing here computes, formats or stores text: every field is a plain int set by its initializer
 * when the class is first initialized, and the class adds only an empty constructor. Callers read
 * a field by name and hand the number on. The fields share no state and need no call order beyond
 * class initialization, which the JVM runs before the first field read.
 */
package com.lanrilor.sdk.wrapper;

/**
 * Being final, the class cannot be subclassed, and its static fields are read without an instance.
 * The fields are not final, so they are not compile-time constants. A reference such as
 * R$string.ok is read from the field at run time rather than copied into the caller's bytecode. It
 * also cannot be used as a case label in a switch statement, so callers must compare ids with
 * if/else instead. Any assignment to one of these fields changes the value that every later reader
 * sees, across the whole process.
 */
public final class R$string {
    /**
     * Every value in this table begins with the same upper half, 0x7f0e, and differs only in its
     * lower 16 bits. Because the top byte is 0x7f, the sign bit is clear and each id is a positive
     * int. For example, 0x7f0e0128 is 0x7f000000 (2130706432) plus 0x000e0000 (917504) plus 0x128
     * (296), which gives 2131624232.
     */
    public static int abc_action_bar_home_description = 0x7f0e0128;
    public static int abc_action_bar_up_description = 0x7f0e0129;
    public static int abc_action_menu_overflow_description = 0x7f0e012a;
    /**
     * This field is declared after the three abc_action_ fields above, yet it holds the lower
     * value 0x7f0e0127, one below abc_action_bar_home_description. Declaration order says nothing
     * about numeric order, so code must not infer one field's id from its position or test whether
     * an id lies between two named fields.
     */
    public static int abc_action_mode_done = 0x7f0e0127;
    public static int abc_activity_chooser_view_see_all = 0x7f0e0131;
    public static int abc_activitychooserview_choose_application = 0x7f0e0130;
    public static int abc_searchview_description_clear = 0x7f0e012d;
    public static int abc_searchview_description_query = 0x7f0e012c;
    public static int abc_searchview_description_search = 0x7f0e012b;
    public static int abc_searchview_description_submit = 0x7f0e012e;
    public static int abc_searchview_description_voice = 0x7f0e012f;
    /**
     * 0x7f0e0133 is the highest value in the table, and config_ethernet_iface_regex holds the
     * lowest, 0x7f0e0000. Every id in the class lies within that range.
     */
    public static int abc_shareactionprovider_share_with = 0x7f0e0133;
    public static int abc_shareactionprovider_share_with_application = 0x7f0e0132;
    public static int action_settings = 0x7f0e003d;
    public static int add_people = 0x7f0e00b4;
    public static int add_to_group = 0x7f0e00b3;
    /**
     * The name breaks the alphabetical run of its neighbours. Its position does not affect its
     * value, 0x7f0e00ee, or how readers reach it, so fields may be reordered freely without
     * changing any id.
     */
    public static int lanrilor_chat = 0x7f0e00ee;
    public static int alone_group = 0x7f0e00b6;
    public static int alphabet = 0x7f0e00db;
    public static int alphabet_shortened = 0x7f0e00dc;
    public static int already_left = 0x7f0e00b5;
    public static int anchor_app = 0x7f0e004f;
    public static int and = 0x7f0e00da;
    public static int app_download_description = 0x7f0e003e;
    public static int app_label = 0x7f0e001e;
    public static int app_name = 0x7f0e003c;
    public static int app_version = 0x7f0e0055;
    public static int attach_photo = 0x7f0e009a;
    public static int automatic_downloads = 0x7f0e00b7;
    public static int available = 0x7f0e0084;
    public static int away = 0x7f0e0085;
    /**
     * The awsdk_ fields are distinct from the unprefixed fields with similar suffixes further
     * down. For example, awsdk_login is 0x7f0e0044 while login is 0x7f0e0056, and awsdk_password
     * is 0x7f0e0049 while password is 0x7f0e0052. When changing a lookup, keep the prefixed and
     * unprefixed names apart, because their numbers differ even where the suffixes match.
     */
    public static int awsdk_close = 0x7f0e004a;
    public static int awsdk_confirm_passcode = 0x7f0e0043;
    public static int awsdk_lgn_settings = 0x7f0e0045;
    public static int awsdk_login = 0x7f0e0044;
    public static int awsdk_msg_default_status = 0x7f0e004b;
    public static int awsdk_ok = 0x7f0e004c;
    public static int awsdk_passcode = 0x7f0e0042;
    public static int awsdk_passcode_heading = 0x7f0e0041;
    public static int awsdk_password = 0x7f0e0049;
    public static int awsdk_splash_content = 0x7f0e0040;
    public static int awsdk_stg_gid = 0x7f0e0047;
    public static int awsdk_stg_url = 0x7f0e0046;
    public static int awsdk_username = 0x7f0e0048;
    public static int busy = 0x7f0e0087;
    public static int button_cancel_download = 0x7f0e0036;
    public static int button_queue_for_wifi = 0x7f0e0035;
    public static int button_start_now = 0x7f0e0037;
    public static int cancel = 0x7f0e007d;
    public static int change_avatar = 0x7f0e009e;
    public static int change_image = 0x7f0e00b8;
    public static int change_timeout_hint = 0x7f0e0121;
    public static int chats_fragment_title = 0x7f0e0071;
    public static int chats_with = 0x7f0e0109;
    public static int choose_file = 0x7f0e0091;
    public static int choose_sound = 0x7f0e0083;
    public static int clipdata_label_for_native_clipboard = 0x7f0e00bb;
    public static int close = 0x7f0e007e;
    public static int company_name = 0x7f0e004d;
    /**
     * The config_ block holds the smallest ids in the class. The value of
     * config_ethernet_iface_regex has a low half of zero, but the full int 0x7f0e0000 is still
     * nonzero (2131623936). A check such as id != 0 therefore treats it like any other entry, and
     * a zero low half must not be read as "no id".
     */
    public static int config_appsAuthorizedForSharedAccounts = 0x7f0e001d;
    public static int config_chooseAccountActivity = 0x7f0e001b;
    public static int config_chooseTypeAndAccountActivity = 0x7f0e001c;
    public static int config_datause_iface = 0x7f0e000a;
    public static int config_default_dns_server = 0x7f0e000b;
    public static int config_dreamsDefaultComponent = 0x7f0e001a;
    public static int config_ethernet_iface_regex = 0x7f0e0000;
    public static int config_fusedLocationProviderPackageName = 0x7f0e0007;
    public static int config_geocoderProviderPackageName = 0x7f0e0008;
    public static int config_geofenceProviderPackageName = 0x7f0e0009;
    public static int config_isoImagePath = 0x7f0e0013;
    public static int config_networkLocationProviderPackageName = 0x7f0e0006;
    public static int config_ntpServer = 0x7f0e0014;
    public static int config_tether_apndata = 0x7f0e0001;
    public static int config_useragentprofile_url = 0x7f0e0012;
    public static int config_wifi_p2p_device_type = 0x7f0e0002;
    public static int config_wimaxManagerClassname = 0x7f0e0017;
    public static int config_wimaxNativeLibLocation = 0x7f0e0016;
    public static int config_wimaxServiceClassname = 0x7f0e0018;
    public static int config_wimaxServiceJarLocation = 0x7f0e0015;
    public static int config_wimaxStateTrackerClassname = 0x7f0e0019;
    public static int confirm_passcode_hint = 0x7f0e0114;
    public static int connect_failed = 0x7f0e00e0;
    public static int connected = 0x7f0e00df;
    public static int connecting = 0x7f0e00e4;
    public static int contact_fragment_title = 0x7f0e0072;
    public static int contact_search_hint = 0x7f0e00a2;
    public static int contacting_server = 0x7f0e0097;
    public static int continue_to_chatactivity = 0x7f0e00ef;
    public static int conversation_search_hint = 0x7f0e00a1;
    public static int copy = 0x7f0e00fa;
    public static int copying_disabled = 0x7f0e00f2;
    public static int create = 0x7f0e009c;
    public static int create_new_group = 0x7f0e0077;
    public static int crypto_load_error = 0x7f0e005d;
    public static int custom_clipboard_text_for_restricted_data = 0x7f0e00ba;
    /**
     * The three db_ fields take the adjacent values 0x7f0e000f, 0x7f0e0010 and 0x7f0e0011. They
     * are ordinary int fields like the interface labels around them, and nothing in this class
     * gives them a different type or grouping.
     */
    public static int db_default_journal_mode = 0x7f0e000f;
    public static int db_default_sync_mode = 0x7f0e0010;
    public static int db_wal_sync_mode = 0x7f0e0011;
    public static int default_wallpaper_component = 0x7f0e0005;
    public static int define_FloatingActionButton = 0x7f0e00fb;
    public static int delete = 0x7f0e009b;
    public static int device_not_checked_in = 0x7f0e0105;
    public static int device_not_enrolled_to_this_server = 0x7f0e0067;
    public static int directory = 0x7f0e00f7;
    public static int disable_notification = 0x7f0e0081;
    public static int disconnect = 0x7f0e008b;
    public static int disconnected = 0x7f0e00e1;
    public static int dnd = 0x7f0e0088;
    public static int done = 0x7f0e00f9;
    public static int download_disabled = 0x7f0e00f3;
    public static int download_no_application_title = 0x7f0e003a;
    public static int download_percent = 0x7f0e0038;
    public static int download_remaining = 0x7f0e0039;
    public static int download_unknown_title = 0x7f0e002c;
    public static int empty_directory = 0x7f0e008f;
    public static int empty_fields = 0x7f0e005b;
    public static int enable_notification = 0x7f0e0080;
    public static int enroll_agent_or_workspace = 0x7f0e0108;
    public static int error = 0x7f0e007f;
    public static int error_fetching_app_settings = 0x7f0e0060;
    public static int error_fetching_client_cert = 0x7f0e0062;
    public static int error_fetching_sdk_settings = 0x7f0e0061;
    public static int error_selecting_file = 0x7f0e0092;
    public static int file_isnt_image = 0x7f0e0093;
    public static int filter = 0x7f0e006b;
    public static int forgot_pin = 0x7f0e0113;
    public static int from = 0x7f0e00d9;
    public static int gallery = 0x7f0e00f5;
    public static int getting_started = 0x7f0e00ed;
    public static int group_chat = 0x7f0e006e;
    public static int group_info = 0x7f0e00b0;
    public static int group_join = 0x7f0e00ae;
    public static int group_left = 0x7f0e00af;
    public static int gsm_alphabet_default_charset = 0x7f0e000e;
    public static int hello_world = 0x7f0e003b;
    public static int hide = 0x7f0e009f;
    public static int idle = 0x7f0e0086;
    public static int image_message = 0x7f0e00d2;
    public static int internal_server_error = 0x7f0e0106;
    public static int internal_storage = 0x7f0e0094;
    public static int invisible = 0x7f0e008a;
    public static int invite = 0x7f0e0078;
    public static int itemdeleted = 0x7f0e00d3;
    public static int just_now = 0x7f0e00aa;
    public static int leave_group = 0x7f0e00b1;
    public static int leave_group_prompt_message = 0x7f0e00b2;
    public static int legal_info = 0x7f0e00b9;
    public static int legal_info_fragment_title = 0x7f0e0073;
    /**
     * The nine library_FloatingActionButton_ fields together cover exactly 0x7f0e00fc through
     * 0x7f0e0104, but not in declaration order. For example, isOpenSource is 0x7f0e0102 while
     * libraryDescription, declared after it, is 0x7f0e00ff. Look each one up by name, never by
     * offset from the first.
     */
    public static int library_FloatingActionButton_author = 0x7f0e00fc;
    public static int library_FloatingActionButton_authorWebsite = 0x7f0e00fd;
    public static int library_FloatingActionButton_isOpenSource = 0x7f0e0102;
    public static int library_FloatingActionButton_libraryDescription = 0x7f0e00ff;
    public static int library_FloatingActionButton_libraryName = 0x7f0e00fe;
    public static int library_FloatingActionButton_libraryVersion = 0x7f0e0101;
    public static int library_FloatingActionButton_libraryWebsite = 0x7f0e0100;
    public static int library_FloatingActionButton_licenseId = 0x7f0e0104;
    public static int library_FloatingActionButton_repositoryLink = 0x7f0e0103;
    public static int login = 0x7f0e0056;
    public static int login_please_wait = 0x7f0e0058;
    public static int logout = 0x7f0e0079;
    public static int lync_email = 0x7f0e0059;
    public static int mark_all_as_read = 0x7f0e00a9;
    public static int mark_as_read = 0x7f0e00a8;
    public static int mdm = 0x7f0e004e;
    public static int me = 0x7f0e0096;
    public static int message_failed = 0x7f0e00e9;
    public static int message_input_hint = 0x7f0e0098;
    public static int message_not_delivered = 0x7f0e00e8;
    public static int minute_ago = 0x7f0e00ab;
    public static int minutes_ago = 0x7f0e00ac;
    public static int mobile_provisioning_url = 0x7f0e000c;
    public static int mobile_redirected_provisioning_url = 0x7f0e000d;
    public static int more_string = 0x7f0e00f8;
    public static int n_new_messages = 0x7f0e00d8;
    public static int n_unread_messages = 0x7f0e00ec;
    public static int network_unavailable = 0x7f0e005e;
    public static int new_chat = 0x7f0e006f;
    public static int new_group = 0x7f0e0076;
    public static int new_message = 0x7f0e0074;
    public static int newpasscode = 0x7f0e0115;
    public static int no = 0x7f0e007b;
    public static int no_contacts = 0x7f0e00a3;
    public static int no_contacts_found = 0x7f0e00a4;
    public static int no_conversations = 0x7f0e00a5;
    public static int no_messages = 0x7f0e00a6;
    public static int no_results = 0x7f0e00de;
    public static int no_storage_card = 0x7f0e00cf;
    public static int not_enough_space = 0x7f0e00d0;
    public static int not_signed_in = 0x7f0e00e2;
    public static int notification_download_complete = 0x7f0e002d;
    public static int notification_download_failed = 0x7f0e002e;
    public static int notification_need_wifi_for_size = 0x7f0e002f;
    public static int notification_paused_in_background = 0x7f0e0030;
    public static int oauth_fail = 0x7f0e0063;
    public static int offline = 0x7f0e0089;
    public static int ok = 0x7f0e007c;
    public static int open_source_licence_activity_title = 0x7f0e003f;
    /**
     * The passcode_ fields occupy 0x7f0e010a through 0x7f0e0116, though the field order again
     * differs from the numeric order. For example, passcode_numeric_notsimple is 0x7f0e010b, one
     * below passcode_numeric at 0x7f0e010c, even though it is declared after it.
     */
    public static int passcode_alphanumeric = 0x7f0e010d;
    public static int passcode_alphanumeric_notsimple = 0x7f0e010e;
    public static int passcode_characters = 0x7f0e010f;
    public static int passcode_characters_zero_symbols = 0x7f0e0110;
    public static int passcode_field_required = 0x7f0e0116;
    public static int passcode_heading = 0x7f0e010a;
    public static int passcode_hint = 0x7f0e0111;
    public static int passcode_numeric = 0x7f0e010c;
    public static int passcode_numeric_notsimple = 0x7f0e010b;
    public static int passcode_submit = 0x7f0e0112;
    public static int password = 0x7f0e0052;
    /**
     * Each of the six permlab_ fields below holds a value one lower than the permdesc_ field with
     * the same suffix. For example, permlab_downloadManager is 0x7f0e001f and
     * permdesc_downloadManager is 0x7f0e0020. Even so, the two fields of each pair are separate
     * entries, read independently by name.
     */
    public static int permdesc_accessAllDownloads = 0x7f0e002b;
    public static int permdesc_downloadCacheNonPurgeable = 0x7f0e0027;
    public static int permdesc_downloadCompletedIntent = 0x7f0e0024;
    public static int permdesc_downloadManager = 0x7f0e0020;
    public static int permdesc_downloadManagerAdvanced = 0x7f0e0022;
    public static int permdesc_downloadWithoutNotification = 0x7f0e0029;
    public static int permdesc_seeAllExternal = 0x7f0e0025;
    public static int permlab_accessAllDownloads = 0x7f0e002a;
    public static int permlab_downloadCacheNonPurgeable = 0x7f0e0026;
    public static int permlab_downloadCompletedIntent = 0x7f0e0023;
    public static int permlab_downloadManager = 0x7f0e001f;
    public static int permlab_downloadManagerAdvanced = 0x7f0e0021;
    public static int permlab_downloadWithoutNotification = 0x7f0e0028;
    public static int photos = 0x7f0e0070;
    /**
     * The prefs_key_ fields and the settings_ fields with matching suffixes are different ids. For
     * example, prefs_key_version is 0x7f0e00ca while settings_version is 0x7f0e00be, and
     * prefs_key_build_date is 0x7f0e00cb while settings_build_date is 0x7f0e00c0. Swapping one
     * family for the other changes which entry a caller refers to.
     */
    public static int prefs_key_about = 0x7f0e00c5;
    public static int prefs_key_auto_download = 0x7f0e00c6;
    public static int prefs_key_aw_privacy_policy = 0x7f0e00c9;
    public static int prefs_key_build_date = 0x7f0e00cb;
    public static int prefs_key_build_number = 0x7f0e00cc;
    public static int prefs_key_legal = 0x7f0e00c7;
    public static int prefs_key_open_source_license = 0x7f0e00c8;
    public static int prefs_key_version = 0x7f0e00ca;
    public static int preparing_card = 0x7f0e00ce;
    public static int recent_contacts = 0x7f0e00f6;
    public static int reconnect = 0x7f0e008d;
    public static int retry = 0x7f0e00ea;
    public static int save = 0x7f0e0057;
    public static int saving_image = 0x7f0e00cd;
    public static int sdk = 0x7f0e0050;
    public static int sdk_bind_error = 0x7f0e0064;
    public static int sdk_error_app_info = 0x7f0e0066;
    public static int sdk_error_server_name = 0x7f0e0065;
    public static int search_content = 0x7f0e006d;
    public static int search_hint = 0x7f0e00a0;
    public static int searching = 0x7f0e00dd;
    public static int sending = 0x7f0e00e7;
    public static int sent_image = 0x7f0e00d7;
    public static int server_url_fallback = 0x7f0e0068;
    public static int session_token_failed = 0x7f0e005f;
    public static int set_sound = 0x7f0e0082;
    /**
     * set_timeout_title (0x7f0e011e) and change_timeout_hint (0x7f0e0121) fall inside the span
     * used by the toast_msg_passcode_ fields. That span runs from 0x7f0e0117 to 0x7f0e0125. A name
     * prefix therefore does not mark a closed numeric range.
     */
    public static int set_timeout_title = 0x7f0e011e;
    public static int settings = 0x7f0e0075;
    public static int settings_about = 0x7f0e00bd;
    public static int settings_auto_download_summary = 0x7f0e00c4;
    public static int settings_auto_download_title = 0x7f0e00c3;
    public static int settings_aw_chat_licenses = 0x7f0e00c2;
    public static int settings_aw_privacy_policy = 0x7f0e00c1;
    public static int settings_build_date = 0x7f0e00c0;
    public static int settings_build_number = 0x7f0e00bf;
    public static int settings_version = 0x7f0e00be;
    public static int sign_in_as = 0x7f0e008e;
    public static int sign_out = 0x7f0e008c;
    public static int smart_reply = 0x7f0e00a7;
    public static int sort_content_by = 0x7f0e006a;
    public static int sort_order = 0x7f0e006c;
    public static int start_new_conversation = 0x7f0e00f0;
    public static int stg_gid = 0x7f0e0054;
    public static int stg_url = 0x7f0e0053;
    public static int stop_connecting = 0x7f0e00e3;
    public static int storage_removed = 0x7f0e0090;
    public static int sync = 0x7f0e0069;
    public static int take_photo = 0x7f0e0099;
    public static int taptoundo = 0x7f0e00d4;
    public static int text_copied_to_chat_clipboard_toast = 0x7f0e00bc;
    public static int to = 0x7f0e0095;
    /**
     * The thirteen toast_msg_passcode_ fields use every value from 0x7f0e0117 to 0x7f0e0125 except
     * 0x7f0e011e and 0x7f0e0121, which belong to set_timeout_title and change_timeout_hint. Code
     * that needs to know whether an id is one of these toast messages should compare against the
     * named fields, not against a numeric range.
     */
    public static int toast_msg_passcode_error_alphanumeric = 0x7f0e011b;
    public static int toast_msg_passcode_error_complex_chars = 0x7f0e011c;
    public static int toast_msg_passcode_error_minimum_length = 0x7f0e011a;
    public static int toast_msg_passcode_error_policy_not_found = 0x7f0e0117;
    public static int toast_msg_passcode_error_present_in_history = 0x7f0e0118;
    public static int toast_msg_passcode_error_simple = 0x7f0e0119;
    public static int toast_msg_passcode_meets_criteria = 0x7f0e011d;
    public static int toast_msg_passcode_no_match = 0x7f0e0123;
    public static int toast_msg_passcode_set_failed = 0x7f0e0125;
    public static int toast_msg_passcode_set_success = 0x7f0e0124;
    public static int toast_msg_passcode_timedout = 0x7f0e0122;
    public static int toast_msg_passcode_timeout_error = 0x7f0e011f;
    public static int toast_msg_passcode_timeout_value_greater = 0x7f0e0120;
    public static int type_contact = 0x7f0e009d;
    public static int undecryptable_message = 0x7f0e00d1;
    public static int unknown = 0x7f0e00e6;
    public static int unknown_error = 0x7f0e0107;
    public static int unread_messages = 0x7f0e00eb;
    public static int url_gid_required = 0x7f0e005c;
    public static int username = 0x7f0e0051;
    public static int username_password_required = 0x7f0e005a;
    public static int viewing_images = 0x7f0e00f1;
    public static int widget_default_class_name = 0x7f0e0004;
    public static int widget_default_package_name = 0x7f0e0003;
    public static int wifi_download = 0x7f0e00f4;
    public static int wifi_recommended_body = 0x7f0e0034;
    public static int wifi_recommended_title = 0x7f0e0033;
    public static int wifi_required_body = 0x7f0e0032;
    public static int wifi_required_title = 0x7f0e0031;
    /**
     * At 0x7f0e0126, this sits directly below the abc_ block, whose values start at
     * abc_action_mode_done (0x7f0e0127).
     */
    public static int wrong_passcode_try_again = 0x7f0e0126;
    public static int yes = 0x7f0e007a;
    public static int yesterday = 0x7f0e00ad;
    public static int you = 0x7f0e00d6;
    public static int you_are_offline = 0x7f0e00e5;
    public static int you_message_prefix = 0x7f0e00d5;

    /**
     * The constructor takes no arguments and does nothing, so an instance carries no data of its
     * own. Since every field is static, callers have no need to create one: R$string.cancel gives
     * the same value as reading cancel through any instance.
     */
    public R$string() {
    }
}
