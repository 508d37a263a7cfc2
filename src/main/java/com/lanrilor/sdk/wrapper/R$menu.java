/*
 * Names 19 menu resources, each a non-final static int with the high half 0x7f11. The low halves
 * 0x0000 to 0x0012 each appear exactly once, but the declaration order does not follow the
 * numbers.
 */
package com.lanrilor.sdk.wrapper;

public final class R$menu {

    public static int main_menu = 0x7f110005;
	public static int menu_login = 0x7f11000a;
    public static int compose_menu = 0x7f110003;
    public static int messages_menu = 0x7f11000e;
    public static int multi_window_chat = 0x7f11000f;
    public static int chat_menu = 0x7f110002;
    public static int camera_menu = 0x7f110001;
    /**
     * camera_disabled_menu holds the lowest value, 0x0000, even though it is declared eighth.
     */
    public static int camera_disabled_menu = 0x7f110000;
    public static int menu_chat_activity = 0x7f110006;
    public static int menu_contacts_fragment = 0x7f110007;
    public static int menu_tab_fragment = 0x7f11000d;
    public static int menu_status_connecting = 0x7f11000c;
    public static int menu_conversation_fragment = 0x7f110008;
    public static int menu_conversation_item = 0x7f110009;
    public static int search_menu = 0x7f110010;
    public static int image_preview_menu = 0x7f110004;
    public static int settings_menu = 0x7f110011;
    public static int menu_reconnect = 0x7f11000b;
    public static int status_menu = 0x7f110012;
}
