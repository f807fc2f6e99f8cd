/*
 * Holds a fixed table of named int constants, each a public static final field set from a
 * hexadecimal literal, with no methods, no instance state and no logic, so other code reads the
 * values directly by field name. Every field is a compile-time constant, so the compiler copies
 * its value into each class that refers to it. A change to a value here therefore only reaches
 * those classes once they are recompiled. The values rise strictly from the first line to the
 * last, so no two names share a value, and a search by value finds at most one name.
 */
package app.res;

/**
 * Declared final so it cannot be subclassed. No constructor is written, so the compiler supplies a
 * public no-argument one, but an instance would carry nothing because every member is static.
 */
public final class StringIds {

    /**
     * Every value shares the leading digits 0x7f12 and differs only in the low four hex digits,
     * and the table starts at 0x0002 rather than zero. Names are listed in character-code order,
     * where uppercase letters and the underscore sort before lowercase letters, and values rise in
     * the same order. A new entry placed out of that order would break the rising sequence that
     * the rest of the table keeps.
     */
    public static final int abc_action_bar_home_description = 0x7f120002;
    public static final int abc_action_bar_up_description = 0x7f120003;
    public static final int abc_action_menu_overflow_description = 0x7f120004;
    public static final int abc_action_mode_done = 0x7f120005;
    public static final int abc_activity_chooser_view_see_all = 0x7f120006;
    public static final int abc_activitychooserview_choose_application = 0x7f120007;
    public static final int abc_capital_off = 0x7f120008;
    public static final int abc_capital_on = 0x7f120009;
    public static final int abc_menu_alt_shortcut_label = 0x7f12000a;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f12000b;
    public static final int abc_menu_delete_shortcut_label = 0x7f12000c;
    public static final int abc_menu_enter_shortcut_label = 0x7f12000d;
    public static final int abc_menu_function_shortcut_label = 0x7f12000e;
    public static final int abc_menu_meta_shortcut_label = 0x7f12000f;
    public static final int abc_menu_shift_shortcut_label = 0x7f120010;
    public static final int abc_menu_space_shortcut_label = 0x7f120011;
    public static final int abc_menu_sym_shortcut_label = 0x7f120012;
    public static final int abc_prepend_shortcut_label = 0x7f120013;
    public static final int abc_search_hint = 0x7f120014;
    public static final int abc_searchview_description_clear = 0x7f120015;
    public static final int abc_searchview_description_query = 0x7f120016;
    public static final int abc_searchview_description_search = 0x7f120017;
    public static final int abc_searchview_description_submit = 0x7f120018;
    public static final int abc_searchview_description_voice = 0x7f120019;
    public static final int abc_shareactionprovider_share_with = 0x7f12001a;
    public static final int abc_shareactionprovider_share_with_application = 0x7f12001b;
    public static final int abc_toolbar_collapse_description = 0x7f12001c;
    /**
     * The low part jumps from 0x001c on the line above to 0x0023 here, so six values in between
     * are absent. Gaps like this recur through the table, so a value is not a position index, and
     * no constant should be worked out from a neighbour by adding one.
     */
    public static final int add_shape = 0x7f120023;
    public static final int add_shapes = 0x7f120024;
    public static final int advertisement = 0x7f120028;
    public static final int alphabet = 0x7f12002e;
    public static final int android_animations_lib_name = 0x7f120031;
    public static final int animal_right = 0x7f120033;
    public static final int annual_plan = 0x7f120034;
    public static final int app_name = 0x7f120038;
    public static final int appbar_scrolling_view_behavior = 0x7f120039;
    public static final int approx = 0x7f12003a;
    public static final int basic = 0x7f12003f;
    public static final int billed = 0x7f120044;
    public static final int billed_onetime = 0x7f120045;
    public static final int billing_unavailable = 0x7f120046;
    public static final int birthday = 0x7f120047;
    public static final int bottom_sheet_behavior = 0x7f12004a;
    public static final int bottomsheet_action_expand_halfway = 0x7f12004b;
    public static final int bubble = 0x7f12004c;
    public static final int business_market = 0x7f12004e;
    public static final int buy_now = 0x7f120050;
    public static final int cancel = 0x7f120052;
    public static final int cartoon = 0x7f120054;
    public static final int change_color = 0x7f120056;
    public static final int character_counter_content_description = 0x7f120057;
    public static final int character_counter_overflowed_content_description = 0x7f120058;
    public static final int character_counter_pattern = 0x7f120059;
    public static final int check_internet = 0x7f12005a;
    public static final int chip_text = 0x7f12005c;
    public static final int choose_shapes = 0x7f120063;
    public static final int choose_sticker = 0x7f120064;
    public static final int choose_svg = 0x7f120065;
    public static final int christmas = 0x7f120066;
    public static final int clear_text_end_icon_content_description = 0x7f120069;
    public static final int college = 0x7f12006b;
    public static final int common_google_play_services_unknown_issue = 0x7f12006e;
    public static final int copy_toast_msg = 0x7f120076;
    public static final int crop = 0x7f12007a;
    public static final int custom = 0x7f12007b;
    public static final int day = 0x7f12007d;
    public static final int days = 0x7f12007e;
    /**
     * des1_, des2_ and des3_ hold consecutive values 0x7f12008b to 0x7f12008d. The trailing
     * underscore is part of each identifier, so a reference that drops it names a field that does
     * not exist here and fails to compile.
     */
    public static final int des1_ = 0x7f12008b;
    public static final int des2_ = 0x7f12008c;
    public static final int des3_ = 0x7f12008d;
    public static final int dev_error = 0x7f120091;
    public static final int easter_egg = 0x7f12009d;
    public static final int edit = 0x7f12009e;
    public static final int edit_image = 0x7f1200a0;
    public static final int enter_category_name = 0x7f1200a8;
    public static final int erase = 0x7f1200a9;
    public static final int error = 0x7f1200aa;
    public static final int error_icon_content_description = 0x7f1200ac;
    public static final int exposed_dropdown_menu_content_description = 0x7f1200af;
    public static final int fab_transformation_scrim_behavior = 0x7f1200b1;
    public static final int fab_transformation_sheet_behavior = 0x7f1200b2;
    public static final int fallback_menu_item_copy_link = 0x7f1200b6;
    public static final int fallback_menu_item_open_in_browser = 0x7f1200b7;
    public static final int fallback_menu_item_share_link = 0x7f1200b8;
    public static final int fashion = 0x7f1200ba;
    public static final int fast_food = 0x7f1200bb;
    public static final int feature_not_supported = 0x7f1200be;
    public static final int festival = 0x7f1200c1;
    public static final int fitness = 0x7f1200c7;
    public static final int food_and_resturant = 0x7f1200cb;
    public static final int for_first = 0x7f1200cc;
    public static final int gallery = 0x7f1200d0;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1200df;
    public static final int icon_content_description = 0x7f1200e3;
    public static final int inapp = 0x7f1200e7;
    public static final int intro_offer = 0x7f1200e9;
    public static final int item_already_owned = 0x7f1200eb;
    public static final int item_not_owned = 0x7f1200ec;
    public static final int item_view_role_description = 0x7f1200ed;
    /**
     * lifeTime_access and lifetime_access differ only in letter case, which Java treats as two
     * separate identifiers with the distinct values 0x7f1200f5 and 0x7f1200f6. A reference typed
     * with the wrong case still compiles and quietly selects the other entry, so the exact
     * spelling matters at every use.
     */
    public static final int lifeTime_access = 0x7f1200f5;
    public static final int lifetime_access = 0x7f1200f6;
    public static final int love = 0x7f120100;
    public static final int man = 0x7f120104;
    public static final int mask = 0x7f120106;
    /**
     * The material_ entries from here through material_timepicker_text_input_mode_description run
     * without a gap from 0x7f120107 to 0x7f12011a. That is 0x11a minus 0x107 plus one, or twenty
     * values on twenty lines.
     */
    public static final int material_clock_display_divider = 0x7f120107;
    public static final int material_clock_toggle_content_description = 0x7f120108;
    public static final int material_hour_selection = 0x7f120109;
    public static final int material_hour_suffix = 0x7f12010a;
    public static final int material_minute_selection = 0x7f12010b;
    public static final int material_minute_suffix = 0x7f12010c;
    public static final int material_motion_easing_accelerated = 0x7f12010d;
    public static final int material_motion_easing_decelerated = 0x7f12010e;
    public static final int material_motion_easing_emphasized = 0x7f12010f;
    public static final int material_motion_easing_linear = 0x7f120110;
    public static final int material_motion_easing_standard = 0x7f120111;
    public static final int material_slider_range_end = 0x7f120112;
    public static final int material_slider_range_start = 0x7f120113;
    public static final int material_timepicker_am = 0x7f120114;
    public static final int material_timepicker_clock_mode_description = 0x7f120115;
    public static final int material_timepicker_hour = 0x7f120116;
    public static final int material_timepicker_minute = 0x7f120117;
    public static final int material_timepicker_pm = 0x7f120118;
    public static final int material_timepicker_select_time = 0x7f120119;
    public static final int material_timepicker_text_input_mode_description = 0x7f12011a;
    /**
     * models sits at 0x7f120121, directly after 0x7f12011a, so the six values 0x11b through 0x120
     * are absent between the material_ run and this line.
     */
    public static final int models = 0x7f120121;
    public static final int monthly_plan = 0x7f120122;
    public static final int monthly_subs = 0x7f120123;
    /**
     * The mtrl_ entries from here to mtrl_picker_toggle_to_year_selection fill 0x7f120127 through
     * 0x7f120149 with no gap. That is 0x149 minus 0x127 plus one, or thirty-five values on
     * thirty-five lines, so inserting one more name inside this run means renumbering every later
     * entry to keep values rising.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f120127;
    public static final int mtrl_chip_close_icon_content_description = 0x7f120128;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f120129;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f12012a;
    public static final int mtrl_picker_a11y_next_month = 0x7f12012b;
    public static final int mtrl_picker_a11y_prev_month = 0x7f12012c;
    public static final int mtrl_picker_announce_current_selection = 0x7f12012d;
    public static final int mtrl_picker_cancel = 0x7f12012e;
    public static final int mtrl_picker_confirm = 0x7f12012f;
    public static final int mtrl_picker_date_header_selected = 0x7f120130;
    public static final int mtrl_picker_date_header_title = 0x7f120131;
    public static final int mtrl_picker_date_header_unselected = 0x7f120132;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f120133;
    public static final int mtrl_picker_invalid_format = 0x7f120134;
    public static final int mtrl_picker_invalid_format_example = 0x7f120135;
    public static final int mtrl_picker_invalid_format_use = 0x7f120136;
    public static final int mtrl_picker_invalid_range = 0x7f120137;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f120138;
    public static final int mtrl_picker_out_of_range = 0x7f120139;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f12013a;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f12013b;
    public static final int mtrl_picker_range_header_selected = 0x7f12013c;
    public static final int mtrl_picker_range_header_title = 0x7f12013d;
    public static final int mtrl_picker_range_header_unselected = 0x7f12013e;
    public static final int mtrl_picker_save = 0x7f12013f;
    public static final int mtrl_picker_text_input_date_hint = 0x7f120140;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f120141;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f120142;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f120143;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f120144;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f120145;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f120146;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f120147;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f120148;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f120149;
    public static final int music = 0x7f12014a;
    public static final int nature = 0x7f12014f;
    public static final int new_year = 0x7f120151;
    public static final int no = 0x7f120153;
    /**
     * no_Ads and no_Image keep their uppercase letters, which is why they sort ahead of
     * no_internet: an uppercase letter has a lower character code than any lowercase one.
     */
    public static final int no_Ads = 0x7f120154;
    public static final int no_Image = 0x7f120155;
    public static final int no_internet = 0x7f12015a;
    public static final int no_purchase_found = 0x7f12015d;
    public static final int not_valid_area = 0x7f120161;
    public static final int number = 0x7f120162;
    /**
     * From offline_notification_text at 0x7f120163 through opacity at 0x7f12016e the values are
     * consecutive, across twelve lines with no gap.
     */
    public static final int offline_notification_text = 0x7f120163;
    public static final int offline_notification_title = 0x7f120164;
    public static final int offline_opt_in_confirm = 0x7f120165;
    public static final int offline_opt_in_confirmation = 0x7f120166;
    public static final int offline_opt_in_decline = 0x7f120167;
    public static final int offline_opt_in_message = 0x7f120168;
    public static final int offline_opt_in_title = 0x7f120169;
    public static final int offset = 0x7f12016a;
    public static final int ok = 0x7f12016b;
    /**
     * one_time_purchase and onetime_sku are separate fields on adjacent values 0x7f12016c and
     * 0x7f12016d. The underscore after one is the only thing that orders them, because the
     * underscore's code sits below that of the letter t.
     */
    public static final int one_time_purchase = 0x7f12016c;
    public static final int onetime_sku = 0x7f12016d;
    public static final int opacity = 0x7f12016e;
    public static final int outline = 0x7f120172;
    public static final int paper = 0x7f120174;
    public static final int password_toggle_content_description = 0x7f120175;
    public static final int path_password_eye = 0x7f120176;
    public static final int path_password_eye_mask_strike_through = 0x7f120177;
    public static final int path_password_eye_mask_visible = 0x7f120178;
    public static final int path_password_strike_through = 0x7f120179;
    public static final int please_wait_ = 0x7f120181;
    public static final int pre1_ = 0x7f120185;
    public static final int preview_image = 0x7f120188;
    public static final int processing = 0x7f12018b;
    public static final int purchased = 0x7f120191;
    public static final int real_estate = 0x7f120194;
    public static final int regular = 0x7f120196;
    public static final int remove_sticker_vid_msg = 0x7f120198;
    public static final int remove_watermark = 0x7f120199;
    public static final int remove_watermark_vid_msg = 0x7f12019a;
    /**
     * restore and restore_ differ only by a trailing underscore and hold adjacent values
     * 0x7f12019b and 0x7f12019c. As with the case-only pair above, a reference that adds or drops
     * the underscore still compiles and points at the other entry. restore_purchase follows at
     * 0x7f12019d.
     */
    public static final int restore = 0x7f12019b;
    public static final int restore_ = 0x7f12019c;
    public static final int restore_purchase = 0x7f12019d;
    public static final int restored_successfuly = 0x7f12019e;
    public static final int rewarded_ad_unit_id = 0x7f12019f;
    public static final int ribbon = 0x7f1201a1;
    /**
     * These seven numbered names take consecutive values 0x7f1201a4 to 0x7f1201aa. Inside this run
     * the value for each equals 0x7f1201a3 plus its digit; for example, s4 is 0x7f1201a3 + 4 =
     * 0x7f1201a7. The pattern stops at the run's end, because sale follows at 0x7f1201ab.
     */
    public static final int s1 = 0x7f1201a4;
    public static final int s2 = 0x7f1201a5;
    public static final int s3 = 0x7f1201a6;
    public static final int s4 = 0x7f1201a7;
    public static final int s5 = 0x7f1201a8;
    public static final int s6 = 0x7f1201a9;
    public static final int s7 = 0x7f1201aa;
    public static final int sale = 0x7f1201ab;
    public static final int save_premium = 0x7f1201b0;
    public static final int search_menu_title = 0x7f1201b9;
    public static final int select_Picture = 0x7f1201be;
    public static final int select_another = 0x7f1201bf;
    public static final int service_disconnected = 0x7f1201c4;
    public static final int service_timeout = 0x7f1201c5;
    public static final int service_unavailable = 0x7f1201c6;
    public static final int shape_sticker = 0x7f1201ca;
    public static final int shapes = 0x7f1201cb;
    public static final int size = 0x7f1201d0;
    public static final int something_wrong = 0x7f1201d3;
    public static final int spa = 0x7f1201d4;
    public static final int sports = 0x7f1201d5;
    public static final int square = 0x7f1201d6;
    public static final int start_now = 0x7f1201da;
    public static final int status_bar_notification_info_overflow = 0x7f1201db;
    public static final int summer = 0x7f1201e2;
    public static final int text_month = 0x7f1201ed;
    public static final int text_year = 0x7f1201ee;
    public static final int then = 0x7f1201f4;
    public static final int transport = 0x7f1201fb;
    public static final int travel = 0x7f1201fc;
    public static final int try_free = 0x7f1201fe;
    public static final int try_free_for = 0x7f1201ff;
    public static final int try_free_trial = 0x7f120200;
    public static final int try_trial = 0x7f120202;
    public static final int txt_failedloading_ad = 0x7f12020b;
    public static final int txt_failedloading_ad_des = 0x7f12020c;
    public static final int txt_full_access = 0x7f12020d;
    public static final int txt_information = 0x7f120211;
    public static final int txt_loading_ad = 0x7f120216;
    public static final int txt_loading_ad_des = 0x7f120217;
    public static final int txt_or = 0x7f120219;
    public static final int txt_pro_version = 0x7f12021e;
    /**
     * txt_product3_ and txt_product4_ are their own fields, each on the value directly after its
     * unsuffixed twin. The run labelled 1 to 6 therefore spans eight fields, from 0x7f12021f to
     * 0x7f120226. From txt_product4 on, the digit no longer tracks the value: txt_product4 is
     * 0x7f120223, not 0x7f120222.
     */
    public static final int txt_product1 = 0x7f12021f;
    public static final int txt_product2 = 0x7f120220;
    public static final int txt_product3 = 0x7f120221;
    public static final int txt_product3_ = 0x7f120222;
    public static final int txt_product4 = 0x7f120223;
    public static final int txt_product4_ = 0x7f120224;
    public static final int txt_product5 = 0x7f120225;
    public static final int txt_product6 = 0x7f120226;
    public static final int txt_semi_des = 0x7f120227;
    /**
     * unknown_error at 0x7f120230 follows 0x7f120227 on the line above, leaving eight values
     * absent between them.
     */
    public static final int unknown_error = 0x7f120230;
    public static final int unlock_shapes = 0x7f120231;
    public static final int use = 0x7f120232;
    /**
     * useart sorts ahead of user_canceled because the a in useart has a lower code than the r in
     * user. The two hold adjacent values 0x7f120233 and 0x7f120234.
     */
    public static final int useart = 0x7f120233;
    public static final int user_canceled = 0x7f120234;
    public static final int view_all = 0x7f120236;
    public static final int watchnow = 0x7f12023a;
    public static final int week = 0x7f12023c;
    public static final int yearly_plan = 0x7f120240;
    /**
     * yearly_subs holds 0x7f120241, the largest value in the table. Every value stays below
     * Integer.MAX_VALUE, 0x7fffffff, so each is a positive int, and comparing the values as signed
     * ints gives the same order as they are listed here.
     */
    public static final int yearly_subs = 0x7f120241;
}
