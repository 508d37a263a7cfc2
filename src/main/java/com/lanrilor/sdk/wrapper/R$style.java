/*
 * Maps style names to the integer IDs that the Android resource system uses to find each style in
 * the app's compiled resources. Code in the package reads a field such as R$style.Button_Aw and
 * hands the int to a platform call, and that call does the lookup in the resource table; nothing
 * here performs a lookup. The fields form no call path and need no call order: the first read of
 * any field initializes the class, which sets every value at once. The fields are static and
 * non-final, so they are shared by all readers, and a reassignment is seen by every later read.
 */
package com.lanrilor.sdk.wrapper;

/**
 * Holds the Android style resource IDs that code in com.lanrilor.sdk.wrapper passes to theme and
 * view calls. Each value has to match the resource table packaged with the app. A hand-edited
 * number makes a lookup find a different style, or throw Resources.NotFoundException when no entry
 * has that ID. The class has only static fields, so the public constructor is never needed to read
 * them.
 */
public final class R$style
{

    /**
     * An instance has no state of its own. A field read through an instance reference, such as new
     * R$style().ActionBar, still resolves to the one static field, so creating objects changes
     * nothing about the IDs.
     */
    public R$style()
    {
    }

    /**
     * Each value follows the platform's 0xPPTTEEEE resource ID layout: 0x7f is the app's own
     * package, 0x07 is the type number these style entries were given, and the low 16 bits are the
     * entry index. Here 0x7f070025 gives entry 0x25, which is 37, and the whole ID is 2131165221
     * in decimal. That is below Integer.MAX_VALUE, so an ID with the 0x7f07 prefix is always a
     * positive int and never overflows into a negative value.
     */
    public static int ActionBar = 0x7f070025;
    public static int ActionBar_Aw = 0x7f070026;
    public static int ActionBar_Aw_Dialog = 0x7f070027;
    public static int ActionBar_Text = 0x7f070028;
    public static int ActionBar_Text_Dialog = 0x7f070029;
    /**
     * Fields are listed by name, not by ID. This theme has entry 0x15 (21) yet sits after
     * ActionBar_Text at 0x29 (41). Lookups match on the value alone, so moving a line changes
     * nothing. Changing the number, however, points the caller at whatever entry holds the new
     * index.
     */
    public static int LanriLorTheme = 0x7f070015;
    public static int LanriLorTheme_NoTitleBar_AWBlueBackground = 0x7f070013;
    public static int Alert = 0x7f070024;
    public static int AppBaseTheme = 0x7f070011;
    public static int AppTheme = 0x7f070012;
    public static int AwTheme = 0x7f070010;
    public static int BarView = 0x7f07001b;
    public static int BarView_Aw = 0x7f070037;
    public static int Button = 0x7f070018;
    public static int Button_Aw = 0x7f07002a;
    /**
     * A Java field name cannot contain a dot, so by the standard R-class convention a style name's
     * dots appear here as underscores. When searching resource XML for Button_Aw_AlertDialog, the
     * dotted form of the name may be what matches.
     */
    public static int Button_Aw_AlertDialog = 0x7f07002d;
    public static int Button_Aw_ContentDetail = 0x7f07002b;
    public static int Button_Aw_Credential = 0x7f07002e;
    public static int Button_Aw_Delete = 0x7f07002f;
    public static int Button_Aw_Favorite = 0x7f070032;
    public static int Button_Aw_Login = 0x7f070031;
    public static int Button_Aw_Search = 0x7f070030;
    public static int Button_Aw_UploadBar = 0x7f07002c;
    public static int ButtonBar = 0x7f070051;
    public static int ButtonBarButton = 0x7f070052;
    public static int CheckBox = 0x7f070039;
    public static int Content_Layout = 0x7f070023;
    public static int Crop = 0x7f0700d1;
    public static int Crop_ActionButton = 0x7f0700d3;
    public static int Crop_ActionButtonText = 0x7f0700d5;
    public static int Crop_ActionButtonText_Cancel = 0x7f0700d7;
    public static int Crop_ActionButtonText_Done = 0x7f0700d6;
    /**
     * The Crop styles take consecutive entries 0xd1 through 0xd9 (209 to 217), but alphabetical
     * order swaps the last two. RotateLeft holds 0xd9, while RotateRight, listed after it, holds
     * 0xd8. Swapping the two values by mistake would give each button the other's style without
     * any error.
     */
    public static int Crop_ActionButtonText_RotateLeft = 0x7f0700d9;
    public static int Crop_ActionButtonText_RotateRight = 0x7f0700d8;
    public static int Crop_ActionButtonWrap = 0x7f0700d4;
    public static int Crop_DoneCancelBar = 0x7f0700d2;
    public static int DialogThemeWithActionBar = 0x7f070016;
    public static int DropDownMenu = 0x7f07001e;
    public static int DropDownMenu_Aw = 0x7f07001f;
    public static int EditText = 0x7f070019;
    public static int EditText_Aw = 0x7f070033;
    public static int EditText_Aw_Login = 0x7f070034;
    public static int FullscreenActionBarStyle = 0x7f070057;
    public static int FullscreenTheme = 0x7f07004f;
    /**
     * These fields are not final, so javac does not treat them as compile-time constants. Each
     * read loads the current value at run time instead of being inlined into the caller. The same
     * rule means the fields cannot serve as case labels in a switch statement.
     */
    public static int HorizontalProgressBar = 0x7f07000f;
    public static int Layout = 0x7f070022;
    public static int ListDivider = 0x7f07003a;
    public static int LoginTheme = 0x7f070050;
    public static int Login_Layout = 0x7f07004b;
    public static int NotificationText = 0x7f07000d;
    public static int NotificationTitle = 0x7f07000e;
    public static int OnClickProgressDialog = 0x7f070017;
    /**
     * ProgressBar (0x1c), ProgressBar_Aw (0x47) and ProgressBar_Aw_Horizontal (0x48) are three
     * independent entries; the underscore nesting of their names implies no numeric relation. If
     * two fields ever held the same number, both would resolve to one style.
     */
    public static int ProgressBar = 0x7f07001c;
    public static int ProgressBar_Aw = 0x7f070047;
    public static int ProgressBar_Aw_Horizontal = 0x7f070048;
    public static int SplashActivity_AWBlueBackground = 0x7f070014;
    public static int Tab = 0x7f07001d;
    public static int Tab_Aw = 0x7f070020;
    public static int Tab_Text = 0x7f070021;
    /**
     * A TextAppearance ID is a plain int like every other value here, and it carries nothing that
     * says what kind of attributes its style holds. Passing it where a theme or widget style is
     * expected therefore compiles and runs without a type error, and the resulting look depends
     * only on what the style defines.
     */
    public static int TextAppearance_AppCompat_Base_CompactMenu_Dialog = 0x7f0700bd;
    public static int TextAppearance_AppCompat_Base_SearchResult = 0x7f0700c7;
    public static int TextAppearance_AppCompat_Base_SearchResult_Subtitle = 0x7f0700c9;
    public static int TextAppearance_AppCompat_Base_SearchResult_Title = 0x7f0700c8;
    public static int TextAppearance_AppCompat_Base_Widget_PopupMenu_Large = 0x7f0700c3;
    public static int TextAppearance_AppCompat_Base_Widget_PopupMenu_Small = 0x7f0700c4;
    public static int TextAppearance_AppCompat_Light_Base_SearchResult = 0x7f0700ca;
    public static int TextAppearance_AppCompat_Light_Base_SearchResult_Subtitle = 0x7f0700cc;
    public static int TextAppearance_AppCompat_Light_Base_SearchResult_Title = 0x7f0700cb;
    public static int TextAppearance_AppCompat_Light_Base_Widget_PopupMenu_Large = 0x7f0700c5;
    public static int TextAppearance_AppCompat_Light_Base_Widget_PopupMenu_Small = 0x7f0700c6;
    public static int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f07008e;
    public static int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f07008d;
    public static int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f070089;
    public static int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f07008a;
    public static int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f07008c;
    public static int TextAppearance_AppCompat_SearchResult_Title = 0x7f07008b;
    public static int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f070072;
    public static int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f07005e;
    public static int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f070060;
    public static int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f07005d;
    public static int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f07005f;
    public static int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f070077;
    public static int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f070079;
    public static int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f070076;
    public static int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f070078;
    /**
     * These Base names and the non-Base names above them are separate entries. For example, the
     * action bar menu text is 0x72 without Base and 0xae with it. A caller must choose between
     * them by field, because neither int leads to the other.
     */
    public static int TextAppearance_AppCompat_Widget_Base_ActionBar_Menu = 0x7f0700ae;
    public static int TextAppearance_AppCompat_Widget_Base_ActionBar_Subtitle = 0x7f0700b0;
    public static int TextAppearance_AppCompat_Widget_Base_ActionBar_Subtitle_Inverse = 0x7f0700b2;
    public static int TextAppearance_AppCompat_Widget_Base_ActionBar_Title = 0x7f0700af;
    public static int TextAppearance_AppCompat_Widget_Base_ActionBar_Title_Inverse = 0x7f0700b1;
    public static int TextAppearance_AppCompat_Widget_Base_ActionMode_Subtitle = 0x7f0700ab;
    public static int TextAppearance_AppCompat_Widget_Base_ActionMode_Subtitle_Inverse = 0x7f0700ad;
    public static int TextAppearance_AppCompat_Widget_Base_ActionMode_Title = 0x7f0700aa;
    public static int TextAppearance_AppCompat_Widget_Base_ActionMode_Title_Inverse = 0x7f0700ac;
    public static int TextAppearance_AppCompat_Widget_Base_DropDownItem = 0x7f0700bb;
    public static int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f07007a;
    public static int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f070087;
    public static int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f070088;
    public static int TextAppearance_Widget_AppCompat_Base_ExpandedMenu_Item = 0x7f0700bc;
    public static int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f070081;
    public static int TextView = 0x7f07001a;
    public static int TextView_Aw = 0x7f070035;
    public static int TextView_Aw_CategoryTitle = 0x7f07003d;
    public static int TextView_Aw_ContentDetail = 0x7f07003c;
    public static int TextView_Aw_ContentTitle = 0x7f07003e;
    public static int TextView_Aw_Login = 0x7f070038;
    public static int TextView_Aw_NoContentTitle = 0x7f07003f;
    public static int TextView_Aw_OverlayPropertyName = 0x7f070043;
    public static int TextView_Aw_OverlayPropertyValue = 0x7f070044;
    public static int TextView_Aw_Progress = 0x7f070036;
    public static int TextView_Aw_PropertyName = 0x7f070041;
    public static int TextView_Aw_PropertyValue = 0x7f070042;
    public static int TextView_Aw_RootedMessage = 0x7f070046;
    public static int TextView_Aw_RootedTitle = 0x7f070045;
    public static int TextView_Aw_Subtitle = 0x7f070040;
    public static int TextView_Aw_Title = 0x7f07003b;
    /**
     * When a theme ID like this one is applied with Activity.setTheme, the platform needs that
     * call before the content view is inflated. Views created earlier keep the attributes they
     * were built with.
     */
    public static int Theme_AppCompat = 0x7f0700da;
    public static int Theme_AppCompat_Base_CompactMenu = 0x7f0700e8;
    public static int Theme_AppCompat_Base_CompactMenu_Dialog = 0x7f0700e9;
    public static int Theme_AppCompat_CompactMenu = 0x7f0700df;
    public static int Theme_AppCompat_CompactMenu_Dialog = 0x7f0700e0;
    public static int Theme_AppCompat_DialogWhenLarge = 0x7f0700dd;
    public static int Theme_AppCompat_Light = 0x7f0700db;
    public static int Theme_AppCompat_Light_DarkActionBar = 0x7f0700dc;
    public static int Theme_AppCompat_Light_DialogWhenLarge = 0x7f0700de;
    public static int Theme_Base = 0x7f0700e3;
    public static int Theme_Base_AppCompat = 0x7f0700e5;
    public static int Theme_Base_AppCompat_Dialog_FixedSize = 0x7f0700ea;
    public static int Theme_Base_AppCompat_Dialog_Light_FixedSize = 0x7f0700eb;
    public static int Theme_Base_AppCompat_DialogWhenLarge = 0x7f0700e1;
    public static int Theme_Base_AppCompat_DialogWhenLarge_Base = 0x7f0700ec;
    public static int Theme_Base_AppCompat_Light = 0x7f0700e6;
    public static int Theme_Base_AppCompat_Light_DarkActionBar = 0x7f0700e7;
    public static int Theme_Base_AppCompat_Light_DialogWhenLarge = 0x7f0700e2;
    public static int Theme_Base_AppCompat_Light_DialogWhenLarge_Base = 0x7f0700ed;
    public static int Theme_Base_Light = 0x7f0700e4;
    public static int ViewPagerTitle = 0x7f070049;
    public static int ViewPagerTitle_Text = 0x7f07004a;
    public static int WhiteEditTextStyle = 0x7f07004c;
    /**
     * In pairs such as Widget_AppCompat_ActionBar at 0x58 and Widget_AppCompat_Light_ActionBar at
     * 0x59, the Light style takes the next entry. But Light_ActionBar_Solid_Inverse at 0x5c has no
     * dark partner, so adding 1 to an ID is not a way to find its Light form; only the named field
     * is.
     */
    public static int Widget_AppCompat_ActionBar = 0x7f070058;
    public static int Widget_AppCompat_ActionBar_Solid = 0x7f07005a;
    public static int Widget_AppCompat_ActionBar_TabBar = 0x7f070069;
    public static int Widget_AppCompat_ActionBar_TabText = 0x7f07006f;
    public static int Widget_AppCompat_ActionBar_TabView = 0x7f07006c;
    public static int Widget_AppCompat_ActionButton = 0x7f070063;
    public static int Widget_AppCompat_ActionButton_CloseMode = 0x7f070065;
    public static int Widget_AppCompat_ActionButton_Overflow = 0x7f070067;
    public static int Widget_AppCompat_ActionMode = 0x7f070073;
    public static int Widget_AppCompat_ActivityChooserView = 0x7f070091;
    public static int Widget_AppCompat_AutoCompleteTextView = 0x7f07008f;
    /**
     * The Base widget IDs sit well above their non-Base partners: Base_ActionBar is 0x93 against
     * 0x58. Code that stores one of them, for example in a saved preference, must store the exact
     * field value, since no offset maps between the two sets.
     */
    public static int Widget_AppCompat_Base_ActionBar = 0x7f070093;
    public static int Widget_AppCompat_Base_ActionBar_Solid = 0x7f070095;
    public static int Widget_AppCompat_Base_ActionBar_TabBar = 0x7f07009e;
    public static int Widget_AppCompat_Base_ActionBar_TabText = 0x7f0700a4;
    public static int Widget_AppCompat_Base_ActionBar_TabView = 0x7f0700a1;
    public static int Widget_AppCompat_Base_ActionButton = 0x7f070098;
    public static int Widget_AppCompat_Base_ActionButton_CloseMode = 0x7f07009a;
    public static int Widget_AppCompat_Base_ActionButton_Overflow = 0x7f07009c;
    public static int Widget_AppCompat_Base_ActionMode = 0x7f0700a7;
    public static int Widget_AppCompat_Base_ActivityChooserView = 0x7f0700cf;
    public static int Widget_AppCompat_Base_AutoCompleteTextView = 0x7f0700cd;
    public static int Widget_AppCompat_Base_DropDownItem_Spinner = 0x7f0700b7;
    public static int Widget_AppCompat_Base_ListPopupWindow = 0x7f0700bf;
    public static int Widget_AppCompat_Base_ListView_DropDown = 0x7f0700b9;
    public static int Widget_AppCompat_Base_ListView_Menu = 0x7f0700be;
    public static int Widget_AppCompat_Base_PopupMenu = 0x7f0700c1;
    public static int Widget_AppCompat_Base_ProgressBar = 0x7f0700b4;
    public static int Widget_AppCompat_Base_ProgressBar_Horizontal = 0x7f0700b3;
    public static int Widget_AppCompat_Base_Spinner = 0x7f0700b5;
    public static int Widget_AppCompat_DropDownItem_Spinner = 0x7f07007d;
    public static int Widget_AppCompat_Light_ActionBar = 0x7f070059;
    public static int Widget_AppCompat_Light_ActionBar_Solid = 0x7f07005b;
    public static int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f07005c;
    public static int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f07006a;
    public static int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f07006b;
    public static int Widget_AppCompat_Light_ActionBar_TabText = 0x7f070070;
    public static int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f070071;
    public static int Widget_AppCompat_Light_ActionBar_TabView = 0x7f07006d;
    public static int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f07006e;
    public static int Widget_AppCompat_Light_ActionButton = 0x7f070064;
    public static int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f070066;
    public static int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f070068;
    public static int Widget_AppCompat_Light_ActionMode = 0x7f070074;
    public static int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f070075;
    public static int Widget_AppCompat_Light_ActivityChooserView = 0x7f070092;
    public static int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f070090;
    public static int Widget_AppCompat_Light_Base_ActionBar = 0x7f070094;
    public static int Widget_AppCompat_Light_Base_ActionBar_Solid = 0x7f070096;
    public static int Widget_AppCompat_Light_Base_ActionBar_Solid_Inverse = 0x7f070097;
    public static int Widget_AppCompat_Light_Base_ActionBar_TabBar = 0x7f07009f;
    public static int Widget_AppCompat_Light_Base_ActionBar_TabBar_Inverse = 0x7f0700a0;
    public static int Widget_AppCompat_Light_Base_ActionBar_TabText = 0x7f0700a5;
    public static int Widget_AppCompat_Light_Base_ActionBar_TabText_Inverse = 0x7f0700a6;
    public static int Widget_AppCompat_Light_Base_ActionBar_TabView = 0x7f0700a2;
    public static int Widget_AppCompat_Light_Base_ActionBar_TabView_Inverse = 0x7f0700a3;
    public static int Widget_AppCompat_Light_Base_ActionButton = 0x7f070099;
    public static int Widget_AppCompat_Light_Base_ActionButton_CloseMode = 0x7f07009b;
    public static int Widget_AppCompat_Light_Base_ActionButton_Overflow = 0x7f07009d;
    public static int Widget_AppCompat_Light_Base_ActionMode = 0x7f0700a8;
    public static int Widget_AppCompat_Light_Base_ActionMode_Inverse = 0x7f0700a9;
    public static int Widget_AppCompat_Light_Base_ActivityChooserView = 0x7f0700d0;
    public static int Widget_AppCompat_Light_Base_AutoCompleteTextView = 0x7f0700ce;
    public static int Widget_AppCompat_Light_Base_DropDownItem_Spinner = 0x7f0700b8;
    public static int Widget_AppCompat_Light_Base_ListPopupWindow = 0x7f0700c0;
    public static int Widget_AppCompat_Light_Base_ListView_DropDown = 0x7f0700ba;
    public static int Widget_AppCompat_Light_Base_PopupMenu = 0x7f0700c2;
    public static int Widget_AppCompat_Light_Base_Spinner = 0x7f0700b6;
    public static int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f07007e;
    public static int Widget_AppCompat_Light_ListPopupWindow = 0x7f070083;
    public static int Widget_AppCompat_Light_ListView_DropDown = 0x7f070080;
    public static int Widget_AppCompat_Light_PopupMenu = 0x7f070085;
    public static int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f07007c;
    public static int Widget_AppCompat_ListPopupWindow = 0x7f070082;
    public static int Widget_AppCompat_ListView_DropDown = 0x7f07007f;
    public static int Widget_AppCompat_ListView_Menu = 0x7f070086;
    public static int Widget_AppCompat_PopupMenu = 0x7f070084;
    public static int Widget_AppCompat_ProgressBar = 0x7f070062;
    public static int Widget_AppCompat_ProgressBar_Horizontal = 0x7f070061;
    public static int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f07007b;
    /**
     * The awsdk_ styles take entries 0x00 through 0x0a. awsdk_login_background, at 0x7f070000, is
     * entry 0, but its full value is 2131165184, which is nonzero. A caller can therefore still
     * treat 0 as the platform's "no resource" value without colliding with any of these IDs.
     */
    public static int awsdk_Button = 0x7f070006;
    public static int awsdk_Button_Aw = 0x7f070007;
    public static int awsdk_Button_Aw_Login_SW720 = 0x7f07000a;
    public static int awsdk_Button_Aw_Primary = 0x7f070008;
    public static int awsdk_Button_Login = 0x7f070009;
    public static int awsdk_common_edittext = 0x7f070004;
    public static int awsdk_layout_background = 0x7f070005;
    public static int awsdk_login_background = 0x7f070000;
    public static int awsdk_login_edittext = 0x7f070003;
    public static int awsdk_login_textview = 0x7f070002;
    public static int awsdk_login_title = 0x7f070001;
    public static int edit_text = 0x7f070053;
    public static int edit_text_action_go = 0x7f070056;
    public static int edit_text_password = 0x7f070054;
    public static int fileChooserName = 0x7f07004e;
    public static int list_item_title = 0x7f07000b;
    public static int list_item_value = 0x7f07000c;
    public static int search_header = 0x7f07004d;
    /**
     * The last field declared is not the largest ID: set_password_edit_text is entry 0x55 (85).
     * Appending a new style at the end of this list therefore implies nothing about its number.
     * The value must be the one the packaged resource table assigns, or lookups for it find
     * another style or none.
     */
    public static int set_password_edit_text = 0x7f070055;
}
