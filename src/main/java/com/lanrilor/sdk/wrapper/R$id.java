/*
 * Maps 265 view and menu-item names to int identifiers, one public static field per name, so UI
 * code can name an element in Java rather than by a raw number. Every value shares the high half
 * 0x7f0f, and the low halves run from 0x0000 to 0x0108 with each appearing exactly once, so no two
 * names share an id. The fields are declared in no numeric order, so a value must be looked up by
 * its name, never inferred from its position. The class has no methods and no instance fields;
 * callers read its static fields directly wherever an id is needed.
 */
package com.lanrilor.sdk.wrapper;

/**
 * The fields are static but not final, so they are not compile-time constants. javac cannot inline
 * them, they cannot be used as case labels in a switch, and any code in the process can assign
 * one, which changes what every later reader sees. Code that branches on an id must therefore use
 * if-else comparisons against the field, read at run time.
 */
public final class R$id {

    /**
     * action_settings is declared first but sits at entry 0x0103, near the top of the range. Each
     * value is fixed by the literal on its own line, so reordering the fields changes no id.
     */
    public static int action_settings = 0x7f0f0103;
    public static int action_bar_container = 0x7f0f002a;
    public static int action_bar_root = 0x7f0f0029;
    public static int action_bar_activity_content = 0x7f0f0009;
    public static int action_bar = 0x7f0f002b;
    public static int action_bar_title = 0x7f0f0031;
    public static int action_bar_subtitle = 0x7f0f0032;
    public static int up = 0x7f0f0030;
    public static int action_context_bar = 0x7f0f002c;
    public static int action_mode_close_button = 0x7f0f0033;
    public static int split_action_bar = 0x7f0f002d;
    /**
     * These eight ids, ending with auto_focus, take entries 0x0000 to 0x0007. For example, decode
     * is 0x7f0f0000, while decode_succeeded, declared just before it, is 0x7f0f0002.
     */
    public static int decode_succeeded = 0x7f0f0002;
    public static int decode = 0x7f0f0000;
    public static int quit = 0x7f0f0004;
    public static int decode_failed = 0x7f0f0001;
    public static int launch_product_query = 0x7f0f0003;
    public static int restart_preview = 0x7f0f0005;
    public static int return_scan_result = 0x7f0f0006;
    public static int auto_focus = 0x7f0f0007;
    public static int home = 0x7f0f0008;
    public static int progress_circular = 0x7f0f000c;
    public static int progress_horizontal = 0x7f0f000d;
    public static int action_menu_divider = 0x7f0f000a;
    public static int action_menu_presenter = 0x7f0f000b;
    /**
     * bold through large take entries 0x000e to 0x0015, and the listMode, tabMode and
     * display-option names that follow continue up to 0x001d. Every low half from 0x0000 to 0x0108
     * is already taken, so a new field needs a value above 0x0108. Reusing an existing value would
     * make two names compare equal.
     */
    public static int bold = 0x7f0f000e;
    public static int normal = 0x7f0f0015;
    public static int light = 0x7f0f000f;
    public static int mini = 0x7f0f0014;
    public static int small = 0x7f0f0013;
    public static int medium = 0x7f0f0010;
    public static int regular = 0x7f0f0011;
    public static int large = 0x7f0f0012;
    public static int listMode = 0x7f0f0016;
    public static int tabMode = 0x7f0f0017;
    public static int useLogo = 0x7f0f001d;
    public static int showHome = 0x7f0f001b;
    public static int homeAsUp = 0x7f0f0019;
    public static int showTitle = 0x7f0f001c;
    public static int showCustom = 0x7f0f001a;
    public static int disableHome = 0x7f0f0018;
    /**
     * never, withText, always, ifRoom and collapseActionView share the block 0x001e to 0x0022.
     * always is the lowest at 0x001e and never is 0x0021, so comparisons must use the fields
     * rather than an assumed ordering of these names.
     */
    public static int never = 0x7f0f0021;
    public static int withText = 0x7f0f0022;
    public static int always = 0x7f0f001e;
    public static int ifRoom = 0x7f0f0020;
    public static int collapseActionView = 0x7f0f001f;
    public static int dialog = 0x7f0f0023;
    public static int dropdown = 0x7f0f0024;
    /**
     * none, middle, beginning and end fill 0x0025 to 0x0028 in the reverse of their numeric order:
     * beginning is 0x0025 and none is 0x0028.
     */
    public static int none = 0x7f0f0028;
    public static int middle = 0x7f0f0027;
    public static int beginning = 0x7f0f0025;
    public static int end = 0x7f0f0026;
    public static int expanded_menu = 0x7f0f003b;
    public static int list_item = 0x7f0f0038;
    public static int shortcut = 0x7f0f003d;
    public static int radio = 0x7f0f003e;
    /**
     * title (0x003a) is a separate id from action_bar_title (0x0031) and menu_title (0x00fb).
     * Picking the wrong one of these similar names still yields a valid int, but it matches a
     * different element, and nothing in this class would flag the mistake.
     */
    public static int title = 0x7f0f003a;
    public static int checkbox = 0x7f0f003c;
    public static int icon = 0x7f0f0039;
    public static int search_bar = 0x7f0f0040;
    public static int edit_query = 0x7f0f003f;
    public static int search_badge = 0x7f0f0041;
    public static int search_button = 0x7f0f0042;
    public static int search_edit_frame = 0x7f0f0043;
    public static int search_mag_icon = 0x7f0f0044;
    public static int search_plate = 0x7f0f0045;
    public static int submit_area = 0x7f0f0048;
    public static int search_src_text = 0x7f0f0046;
    public static int search_close_btn = 0x7f0f0047;
    public static int search_voice_btn = 0x7f0f004a;
    public static int search_go_btn = 0x7f0f0049;
    public static int activity_chooser_view_content = 0x7f0f0034;
    public static int image = 0x7f0f0036;
    public static int default_activity_button = 0x7f0f0037;
    public static int expand_activities_button = 0x7f0f0035;
    public static int action_bar_overlay_layout = 0x7f0f002e;
    public static int top_action_bar = 0x7f0f002f;
    public static int transparent_view = 0x7f0f006f;
    public static int contact_list = 0x7f0f0070;
    public static int contact_container = 0x7f0f006e;
    public static int left_container = 0x7f0f006c;
    public static int error_message = 0x7f0f006b;
    public static int right_container = 0x7f0f006d;
    public static int viewfinder_view = 0x7f0f006a;
    public static int preview_view = 0x7f0f0069;
    public static int avatar_view_layout = 0x7f0f004d;
    public static int avatar_view = 0x7f0f004e;
    public static int menu_anchor = 0x7f0f004c;
    public static int user_status_container = 0x7f0f004b;
    public static int status_view = 0x7f0f004f;
    public static int expand_status = 0x7f0f0050;
    public static int status_progress = 0x7f0f0051;
    public static int login_fragment = 0x7f0f0052;
    /**
     * container is 0x0053 and action_bar_container is 0x002a; the shorter name does not stand for
     * the longer one.
     */
    public static int container = 0x7f0f0053;
    public static int open_source_fragment = 0x7f0f0054;
    public static int beta_tag = 0x7f0f0055;
    public static int splash_logo = 0x7f0f0056;
    /**
     * The awsdk_ fields form one contiguous run from 0x0057 to 0x0067. One of them,
     * awsdk_passcode_guideline at 0x0062, is declared much further down, so scanning nearby lines
     * alone misses part of the run.
     */
    public static int awsdk_splash_img = 0x7f0f0057;
    public static int awsdk_splash_hr_progress = 0x7f0f0058;
    public static int awsdk_splash_progress_text = 0x7f0f0059;
    public static int awsdk_splash_circ_progress = 0x7f0f005a;
    public static int awsdk_splash_hbeat_progress = 0x7f0f005b;
    public static int awsdk_edt_username = 0x7f0f005c;
    public static int awsdk_edt_password = 0x7f0f005d;
    public static int awsdk_btn_login = 0x7f0f005e;
    public static int awsdk_btn_settings = 0x7f0f005f;
    public static int awsdk_login_box = 0x7f0f0061;
    public static int awsdk_app_logo = 0x7f0f0060;
    public static int awsdk_ll = 0x7f0f0063;
    public static int awsdk_txt_gid = 0x7f0f0065;
    public static int awsdk_txt_url = 0x7f0f0064;
    public static int awsdk_line = 0x7f0f0066;
    public static int awsdk_btn_close = 0x7f0f0067;
    public static int chat_window_left = 0x7f0f0094;
    public static int chat_window_right = 0x7f0f0096;
    public static int chat_window_middle = 0x7f0f0095;
    public static int messages_list_view = 0x7f0f0093;
    /**
     * line is 0x0068, right after awsdk_btn_close at 0x0067. It is distinct from awsdk_line at
     * 0x0066.
     */
    public static int line = 0x7f0f0068;
    public static int chat_welcome_image = 0x7f0f00a1;
    public static int continue_to_chatactivity = 0x7f0f00a3;
    public static int intro_text = 0x7f0f00a2;
    public static int image_view_lanrilor_logo = 0x7f0f00a4;
    public static int web_view_open_source_text = 0x7f0f00a5;
    public static int connection_information = 0x7f0f00a6;
    public static int frame = 0x7f0f00a7;
    public static int gallery_image_container = 0x7f0f00a8;
    public static int gallery_image = 0x7f0f00a9;
    public static int header = 0x7f0f00aa;
    public static int login_progress = 0x7f0f00ab;
    public static int margin_view = 0x7f0f00ac;
    public static int login_form = 0x7f0f0091;
    public static int view = 0x7f0f00af;
    public static int login_password = 0x7f0f00ae;
    public static int login_username = 0x7f0f00ad;
    public static int login_button = 0x7f0f00b0;
    public static int lync_login_form_layout = 0x7f0f00b2;
    public static int lync_login_progress = 0x7f0f00b3;
    public static int login_email = 0x7f0f00b4;
    public static int contact_status_container = 0x7f0f00bc;
    public static int message_list_up = 0x7f0f00bd;
    public static int contact_avatar_view = 0x7f0f00be;
    public static int contact_status_view = 0x7f0f00bf;
    public static int contact_name = 0x7f0f00c0;
    public static int img_contact_layout = 0x7f0f00c1;
    public static int img_contact = 0x7f0f00c2;
    public static int img_contact_status = 0x7f0f00c3;
    public static int img_conversation_avatar_layout_container = 0x7f0f00c6;
    public static int img_unread_indicator = 0x7f0f00c5;
    public static int img_conversation_profile_layout = 0x7f0f00c7;
    public static int img_conversation_profile_status = 0x7f0f00c9;
    public static int txt_conversation_sender = 0x7f0f00cd;
    public static int txt_conversation_date = 0x7f0f00cb;
    public static int txt_conversation_snippet = 0x7f0f00ce;
    public static int multiple_selection_indicator = 0x7f0f00d0;
    public static int nameTextViewFromMediaChooserBucketRowView = 0x7f0f00d2;
    public static int imageViewFromMediaChooserBucketRowView = 0x7f0f00d1;
    public static int checkTextViewFromMediaChooserGridItemRowView = 0x7f0f00b6;
    public static int imageViewFromMediaChooserGridItemRowView = 0x7f0f00b5;
    public static int embedded_text_editor = 0x7f0f00b8;
    public static int conversation = 0x7f0f0080;
    public static int unread_indicator_layout = 0x7f0f00d7;
    public static int txtView_message_timestamp = 0x7f0f00d9;
    public static int retry_send_layout = 0x7f0f00df;
    public static int txtView_message = 0x7f0f00dd;
    /**
     * This is the missing member of the awsdk_ run: 0x0062 falls between awsdk_login_box at 0x0061
     * and awsdk_ll at 0x0063.
     */
    public static int awsdk_passcode_guideline = 0x7f0f0062;
    public static int discard = 0x7f0f0074;
    public static int rotateLeft = 0x7f0f0075;
    public static int rotateRight = 0x7f0f0076;
    public static int save = 0x7f0f0077;
    public static int menu_available = 0x7f0f0104;
    public static int menu_choose_sound = 0x7f0f00fa;
    public static int menu_compose = 0x7f0f0100;
    public static int menu_contacts = 0x7f0f00f7;
    public static int indexer_layout = 0x7f0f007d;
    public static int contact_list_holder = 0x7f0f007b;
    public static int contact_list_view = 0x7f0f007c;
    public static int menu_filter = 0x7f0f00ef;
    public static int menu_new_group = 0x7f0f0101;
    public static int menu_invite = 0x7f0f0102;
    public static int fab = 0x7f0f0082;
    public static int welcome_image_layout = 0x7f0f0083;
    public static int welcome_image = 0x7f0f0084;
    public static int gridview = 0x7f0f0086;
    public static int welcome_text = 0x7f0f0085;
    public static int pager = 0x7f0f0089;
    public static int conversations_list_view = 0x7f0f0081;
    public static int image_sending_grid = 0x7f0f008b;
    public static int login_form_layout = 0x7f0f008f;
    public static int scrollView1 = 0x7f0f008e;
    public static int new_group_list = 0x7f0f0098;
    public static int user_profile_layout = 0x7f0f009a;
    public static int user_profile_image = 0x7f0f009c;
    public static int user_info_layout = 0x7f0f009e;
    public static int settings_firstlast_name = 0x7f0f009f;
    public static int settings_username = 0x7f0f00a0;
    /**
     * progress_sent at 0x00de sits between txtView_message at 0x00dd and retry_send_layout at
     * 0x00df.
     */
    public static int progress_sent = 0x7f0f00de;
    public static int menu_search_conversations = 0x7f0f00ee;
    public static int menu_search = 0x7f0f00f5;
    public static int menu_settings = 0x7f0f00f8;
    /**
     * The menu_sign_in_as_ ids and menu_stop_connecting fill 0x00fc to 0x00ff. They are separate
     * from the menu_available to menu_signout run at 0x0104 to 0x0108. For example,
     * menu_sign_in_as_invisible is 0x00fe but menu_invisible is 0x0107, so the two never compare
     * equal.
     */
    public static int menu_sign_in_as_available = 0x7f0f00fc;
    public static int menu_sign_in_as_busy = 0x7f0f00fd;
    public static int menu_sign_in_as_invisible = 0x7f0f00fe;
    public static int menu_stop_connecting = 0x7f0f00ff;
    public static int menu_away = 0x7f0f0105;
    public static int menu_dnd = 0x7f0f0106;
    public static int menu_invisible = 0x7f0f0107;
    public static int menu_signout = 0x7f0f0108;
    public static int img_warning = 0x7f0f00e0;
    public static int btn_camera = 0x7f0f00b7;
    public static int btn_cancel = 0x7f0f00e5;
    public static int btn_send_message = 0x7f0f00bb;
    public static int btn_settings = 0x7f0f00b1;
    public static int btn_settings_save = 0x7f0f00e6;
    public static int bubble_img = 0x7f0f0072;
    public static int bubble_layout = 0x7f0f00da;
    public static int bubble_text = 0x7f0f0073;
    public static int contact_bubble_layout = 0x7f0f0071;
    public static int contact_floating_section_layout = 0x7f0f007e;
    public static int contact_floating_section_text = 0x7f0f007f;
    public static int custom_home_up = 0x7f0f0079;
    public static int done_cancel_bar = 0x7f0f0078;
    public static int edt_conversation_content = 0x7f0f00b9;
    public static int edt_gid = 0x7f0f00e4;
    public static int edt_url = 0x7f0f00e3;
    public static int gridViewFromMediaChooser = 0x7f0f0092;
    /**
     * home_up (0x007a) differs from custom_home_up (0x0079), home (0x0008) and up (0x0030).
     */
    public static int home_up = 0x7f0f007a;
    public static int imageView = 0x7f0f0088;
    public static int imgBut_conversation_send = 0x7f0f00ba;
    public static int imgView_message = 0x7f0f00dc;
    public static int img_conversation_profile = 0x7f0f00c8;
    public static int img_group_conversation_profile_layout = 0x7f0f00ca;
    public static int img_notification_avatar = 0x7f0f00d4;
    public static int img_notification_avatar_layout = 0x7f0f00d3;
    public static int img_notification_status = 0x7f0f00d5;
    public static int img_notifications = 0x7f0f00cc;
    public static int label = 0x7f0f00cf;
    public static int legal_info_webpage = 0x7f0f008d;
    public static int login_logo = 0x7f0f0090;
    public static int logout = 0x7f0f00f4;
    public static int menu_attach_photo = 0x7f0f00eb;
    public static int menu_refresh = 0x7f0f00f0;
    public static int menu_search_contacts = 0x7f0f00f6;
    public static int menu_sort_option = 0x7f0f00f1;
    public static int menu_sort_order = 0x7f0f00f2;
    public static int menu_take_photo = 0x7f0f00ec;
    public static int menu_title = 0x7f0f00fb;
    public static int menu_toggle_notification = 0x7f0f00f9;
    public static int message_header = 0x7f0f00d8;
    public static int new_group_create = 0x7f0f0099;
    public static int new_group_txt = 0x7f0f0097;
    public static int progressBar = 0x7f0f0087;
    public static int progress_media_message = 0x7f0f00db;
    public static int remove_photo = 0x7f0f00ed;
    public static int send_panel = 0x7f0f008c;
    public static int settings = 0x7f0f00f3;
    public static int settings_box = 0x7f0f00e7;
    public static int tab_container = 0x7f0f00e8;
    public static int tab_indicator_image = 0x7f0f00e9;
    public static int tab_indicator_title = 0x7f0f00ea;
    public static int txt_contact_name = 0x7f0f00c4;
    public static int txt_message_failed = 0x7f0f00e1;
    public static int txt_notification_message = 0x7f0f00d6;
    public static int txt_retry = 0x7f0f00e2;
    public static int underline_indicator = 0x7f0f008a;
    public static int user_change_image = 0x7f0f009d;
    /**
     * Although user_image_layout (0x009b) is declared last, it is not the largest value;
     * menu_signout at 0x0108 is.
     */
    public static int user_image_layout = 0x7f0f009b;
}
