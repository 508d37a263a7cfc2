/*
 * Names 78 layout resources by int identifier, and every value has the high half 0x7f03; the low
 * halves 0x0000 to 0x004d each appear exactly once. From abc_action_bar_decor onward the fields
 * are declared in ascending numeric order. The four fields above that run were declared out of
 * sequence and fill the gaps it leaves. As in the sibling id classes, the fields are non-final
 * statics read at run time.
 */
package com.lanrilor.sdk.wrapper;

public final class R$layout {

    /**
     * These two fields fill two gaps in the ascending run below. awsdk_activity_splash (0x001e)
     * falls between lanrilor_theme and awsdk_login_box, and lync_login (0x003e) falls between
     * login_box_layout and media_picker_image_grid_item.
     */
    public static int awsdk_activity_splash = 0x7f03001e;
    public static int lync_login = 0x7f03003e;

    /**
     * login_box_layout (0x003d) and footer_loading (0x0028) fill the remaining gaps. For example,
     * 0x0028 lies between custom_actionbar_home_up at 0x0027 and for_maven_only at 0x0029.
     */
    public static int login_box_layout = 0x7f03003d;
    public static int footer_loading = 0x7f030028;

    /**
     * The 24 abc_ layouts are contiguous from 0x0000 to 0x0017 and are declared in that order.
     */
    public static int abc_action_bar_decor = 0x7f030000;
    public static int abc_action_bar_decor_include = 0x7f030001;
    public static int abc_action_bar_decor_overlay = 0x7f030002;
    public static int abc_action_bar_home = 0x7f030003;
    public static int abc_action_bar_tab = 0x7f030004;
    public static int abc_action_bar_tabbar = 0x7f030005;
    public static int abc_action_bar_title_item = 0x7f030006;
    public static int abc_action_bar_view_list_nav_layout = 0x7f030007;
    public static int abc_action_menu_item_layout = 0x7f030008;
    public static int abc_action_menu_layout = 0x7f030009;
    public static int abc_action_mode_bar = 0x7f03000a;
    public static int abc_action_mode_close_item = 0x7f03000b;
    public static int abc_activity_chooser_view = 0x7f03000c;
    public static int abc_activity_chooser_view_include = 0x7f03000d;
    public static int abc_activity_chooser_view_list_item = 0x7f03000e;
    public static int abc_expanded_menu_layout = 0x7f03000f;
    public static int abc_list_menu_item_checkbox = 0x7f030010;
    public static int abc_list_menu_item_icon = 0x7f030011;
    public static int abc_list_menu_item_layout = 0x7f030012;
    public static int abc_list_menu_item_radio = 0x7f030013;
    public static int abc_popup_menu_item_layout = 0x7f030014;
    public static int abc_search_dropdown_item_icons_2line = 0x7f030015;
    public static int abc_search_view = 0x7f030016;
    public static int abc_simple_decor = 0x7f030017;

    public static int action_bar_custom_view = 0x7f030018;
    public static int activity_login = 0x7f030019;
    public static int activity_media_picker = 0x7f03001a;
    public static int activity_open_source_license = 0x7f03001b;
    public static int activity_splash = 0x7f03001c;
    public static int lanrilor_theme = 0x7f03001d;
    /**
     * awsdk_login_box here is 0x7f03001f, but the id with the same name in R$id is 0x7f0f0061;
     * header and settings_box are likewise named in both classes with different values. Code must
     * read the field from the class that matches the kind of lookup being done.
     */
    public static int awsdk_login_box = 0x7f03001f;
    public static int awsdk_login_screen = 0x7f030020;
    public static int awsdk_settings_box = 0x7f030021;
    public static int capture = 0x7f030022;
    public static int chat_activity_twopane = 0x7f030023;
    public static int contact_bubble = 0x7f030024;
    public static int crop__layout_done_cancel_rotate = 0x7f030025;
    public static int cropimage = 0x7f030026;
    public static int custom_actionbar_home_up = 0x7f030027;
    public static int for_maven_only = 0x7f030029;
    public static int frag_contact_list = 0x7f03002a;
    public static int frag_conversation_list = 0x7f03002b;
    public static int frag_gallery = 0x7f03002c;
    public static int frag_image = 0x7f03002d;
    public static int frag_image_pager = 0x7f03002e;
    public static int frag_image_sending = 0x7f03002f;
    public static int frag_legal_info = 0x7f030030;
    public static int frag_login = 0x7f030031;
    public static int frag_media_picker_albums = 0x7f030032;
    public static int frag_message_list = 0x7f030033;
    public static int frag_multi_window_chat = 0x7f030034;
    public static int frag_new_group = 0x7f030035;
    public static int frag_settings = 0x7f030036;
    public static int frag_tab = 0x7f030037;
    public static int frag_welcome_chat_dialog = 0x7f030038;
    public static int fragment_open_source_license = 0x7f030039;
    public static int frame_layout = 0x7f03003a;
    public static int grid_cell = 0x7f03003b;
    public static int header = 0x7f03003c;
    public static int media_picker_image_grid_item = 0x7f03003f;
    public static int media_picker_image_grid_layout = 0x7f030040;
    public static int message_input_panel = 0x7f030041;
    public static int message_list_custom_actionbar_icon = 0x7f030042;
    public static int no_contacts_footer = 0x7f030043;
    public static int row_contact = 0x7f030044;
    public static int row_conversation = 0x7f030045;
    public static int row_gallery_chooser = 0x7f030046;
    public static int row_media_picker_bucket = 0x7f030047;
    public static int row_notification = 0x7f030048;
    public static int row_received = 0x7f030049;
    public static int row_sent = 0x7f03004a;
    public static int settings_box = 0x7f03004b;
    public static int settings_dialog = 0x7f03004c;
    /**
     * tab_item_view at 0x004d is both the last field and the highest value.
     */
    public static int tab_item_view = 0x7f03004d;
}
