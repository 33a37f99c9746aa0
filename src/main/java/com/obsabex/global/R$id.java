/*
 * Gives each of 1796 names a fixed int value, all held as constants in one final class, so other
 * code can refer to an identifier by name instead of by a literal number. The values run without a
 * gap from 0x7f0a0000 up to 0x7f0a0703, one step per constant in declaration order. Ascending
 * value follows the names sorted by exact character code: uppercase letters, digits and
 * underscores each land where their ASCII codes put them. There are no methods and no mutable
 * state, so no call order matters. Every member is a public static final int set from a constant
 * expression, so a reader gets the number copied into its own code when it is compiled, and
 * reading one does not cause this class to be initialized.
 */
package com.obsabex.global;

/**
 * The class is final and declares only constants, but Java still supplies an implicit public
 * no-argument constructor, so it can be instantiated; an instance would carry no state. The dollar
 * sign is an ordinary identifier character here, so callers name this top-level type R$id inside
 * package com.obsabex.global. Because each field is a constant variable, its value is compiled
 * into every class that reads it. Editing a number here therefore does not reach those classes
 * until they are recompiled, and a mismatch would make them use different ids than this file
 * declares.
 */
public final class R$id {
  /**
   * This is the lowest value, at offset 0 from the shared base 0x7f0a0000. In decimal the base is
   * 127 × 16777216 + 10 × 65536 = 2131361792. Names that start with an uppercase letter come first
   * because ASCII uppercase codes (65–90) are lower than lowercase ones (97–122), so ALT through
   * SYM fill offsets 0 to 5 ahead of every lowercase name.
   */
  public static final int ALT = 0x7f0a0000;

  /**
   * Offset 1. The lowercase ctrl_ names sit near offset 0x9a, far from this one. The ordering
   * compares character codes with case significant, so CTRL sorts among the uppercase names, while
   * ctrl_fl sorts between coupon_recycler_view and ctrl_iv_back.
   */
  public static final int CTRL = 0x7f0a0001;

  /**
   * Offset 2. FUNCTION sorts after CTRL and before META because 'F' (70) lies between 'C' (67) and
   * 'M' (77). No two constants share a value, so an int compared against these ids picks out
   * exactly one name.
   */
  public static final int FUNCTION = 0x7f0a0002;

  public static final int META = 0x7f0a0003;

  /**
   * Offset 4. SHIFT and SYM both start with 'S'. The tie breaks on the second letter, and 'H' (72)
   * is below 'Y' (89), so SHIFT takes the lower value.
   */
  public static final int SHIFT = 0x7f0a0004;

  /**
   * Offset 5 is the last uppercase-initial name. The next constant, about_tv_co, continues at
   * offset 6 with no gap. Lowercase names start their run exactly where the uppercase run ends,
   * and nothing in the sequence is skipped.
   */
  public static final int SYM = 0x7f0a0005;

  /**
   * Offset 6, the first lowercase name. 'a' (97) is the smallest lowercase code, and "about" beats
   * "account" because 'b' (98) is below 'c' (99) in the second position.
   */
  public static final int about_tv_co = 0x7f0a0006;

  public static final int about_tv_version = 0x7f0a0007;

  public static final int account_iv_avatar = 0x7f0a0008;

  public static final int account_ly_avatar = 0x7f0a0009;

  public static final int account_ly_cache = 0x7f0a000a;

  public static final int account_ly_id = 0x7f0a000b;

  public static final int account_ly_inviter = 0x7f0a000c;

  public static final int account_ly_nickname = 0x7f0a000d;

  public static final int account_ly_phone = 0x7f0a000e;

  /**
   * Offset 0x0f, or 15, is the last value whose low hex digit is F before the first carry. The
   * next constant, account_tv_amount, becomes 0x7f0a0010 (16). The values are plain integers, not
   * digit strings, so the carry needs no special handling.
   */
  public static final int account_ly_wechat = 0x7f0a000f;

  /**
   * Offset 0x10 = 16. The account_ly_ names all come before account_tv_ names because 'l' (108) is
   * below 't' (116). The result mirrors a grouping by that middle segment, but it comes purely
   * from character comparison.
   */
  public static final int account_tv_amount = 0x7f0a0010;

  public static final int account_tv_id = 0x7f0a0011;

  public static final int account_tv_inviter = 0x7f0a0012;

  public static final int account_tv_nickname = 0x7f0a0013;

  public static final int account_tv_phone = 0x7f0a0014;

  public static final int account_tv_wechat = 0x7f0a0015;

  /**
   * Offset 0x16 = 22. A name that is a prefix of others sorts before all of them, so the bare
   * "action" precedes action0, action_bar and every other name that starts with "action".
   */
  public static final int action = 0x7f0a0016;

  /**
   * action0 sorts before action_bar because the digit '0' (48) has a lower code than the
   * underscore '_' (95). Digits therefore come ahead of underscore-continued names that share the
   * same prefix.
   */
  public static final int action0 = 0x7f0a0017;

  public static final int action_bar = 0x7f0a0018;

  public static final int action_bar_activity_content = 0x7f0a0019;

  public static final int action_bar_container = 0x7f0a001a;

  public static final int action_bar_right_clickable_text = 0x7f0a001b;

  public static final int action_bar_root = 0x7f0a001c;

  public static final int action_bar_spinner = 0x7f0a001d;

  public static final int action_bar_subtitle = 0x7f0a001e;

  public static final int action_bar_title = 0x7f0a001f;

  public static final int action_container = 0x7f0a0020;

  public static final int action_context_bar = 0x7f0a0021;

  public static final int action_divider = 0x7f0a0022;

  public static final int action_image = 0x7f0a0023;

  public static final int action_list_trigger_button = 0x7f0a0024;

  public static final int action_menu_divider = 0x7f0a0025;

  public static final int action_menu_presenter = 0x7f0a0026;

  public static final int action_mode_bar = 0x7f0a0027;

  public static final int action_mode_bar_stub = 0x7f0a0028;

  public static final int action_mode_close_button = 0x7f0a0029;

  public static final int action_sheet_btn = 0x7f0a002a;

  public static final int action_sheet_cancel = 0x7f0a002b;

  public static final int action_sheet_ly = 0x7f0a002c;

  public static final int action_sheet_title = 0x7f0a002d;

  public static final int action_text = 0x7f0a002e;

  /**
   * All 25 action_ names from action_bar up to action_text come before "actions". At the seventh
   * character, '_' (95) is below 's' (115), so a plural-looking name can land after the whole
   * block of its underscore relatives.
   */
  public static final int actions = 0x7f0a002f;

  /**
   * actionsLayout sits between actions (0x2f) and actions_page_indicator (0x31) at 0x30. An
   * uppercase 'L' (76) sorts before '_' (95), so a camel-case extension precedes an underscore
   * extension of the same stem.
   */
  public static final int actionsLayout = 0x7f0a0030;

  public static final int actions_page_indicator = 0x7f0a0031;

  public static final int activity_chooser_view_content = 0x7f0a0032;

  /**
   * Offset 0x33 = 3 × 16 + 3 = 51. To turn any constant into its position, subtract the base
   * 0x7f0a0000; the result counts how many names sort before it, so "add" has 51 names ahead of
   * it.
   */
  public static final int add = 0x7f0a0033;

  public static final int addr_ed_address = 0x7f0a0034;

  public static final int addr_ed_name = 0x7f0a0035;

  public static final int addr_ed_phone = 0x7f0a0036;

  public static final int addr_recycler_view = 0x7f0a0037;

  public static final int addr_switch = 0x7f0a0038;

  public static final int addr_tv_addr = 0x7f0a0039;

  public static final int addr_tv_address = 0x7f0a003a;

  public static final int addr_tv_default = 0x7f0a003b;

  public static final int addr_tv_delete = 0x7f0a003c;

  public static final int addr_tv_edit = 0x7f0a003d;

  public static final int addr_tv_name = 0x7f0a003e;

  public static final int addr_tv_phone = 0x7f0a003f;

  /**
   * Offset 0x40 = 64, reached after the 17 addr_ and adjacent names. "album" follows "addr"
   * because 'l' (108) exceeds 'd' (100) in the second character.
   */
  public static final int album_cover = 0x7f0a0040;

  public static final int album_media_count = 0x7f0a0041;

  public static final int album_name = 0x7f0a0042;

  public static final int alertTitle = 0x7f0a0043;

  public static final int all = 0x7f0a0044;

  public static final int always = 0x7f0a0045;

  public static final int appsize_textview = 0x7f0a0046;

  public static final int async = 0x7f0a0047;

  public static final int audioRecord = 0x7f0a0048;

  public static final int auth_ed_id = 0x7f0a0049;

  public static final int auth_ed_name = 0x7f0a004a;

  public static final int auth_iv_back = 0x7f0a004b;

  public static final int auth_iv_front = 0x7f0a004c;

  public static final int auth_ly_back = 0x7f0a004d;

  public static final int auth_ly_front = 0x7f0a004e;

  public static final int auth_recycler_view = 0x7f0a004f;

  public static final int auto = 0x7f0a0050;

  /**
   * Offset 0x51 = 81. barrier, baseline and beginning run consecutively because the comparison
   * stops at the first differing character: 'a' in "barrier" and "baseline", and 'e' in
   * "beginning".
   */
  public static final int barrier = 0x7f0a0051;

  public static final int baseline = 0x7f0a0052;

  public static final int beginning = 0x7f0a0053;

  public static final int big_pic = 0x7f0a0054;

  public static final int bind_ed_area = 0x7f0a0055;

  public static final int bind_ed_code = 0x7f0a0056;

  public static final int bind_ed_phone = 0x7f0a0057;

  public static final int bind_tv_bind = 0x7f0a0058;

  public static final int bind_tv_code = 0x7f0a0059;

  public static final int blocking = 0x7f0a005a;

  public static final int bottom = 0x7f0a005b;

  public static final int bottom_divider_line = 0x7f0a005c;

  public static final int bottom_toolbar = 0x7f0a005d;

  /**
   * btnCancel and btnSubmit (0x5e, 0x5f) come before btn_load_fail_reload (0x60) because uppercase
   * 'C' (67) and 'S' (83) are both below '_' (95). All three come before the "button" names, since
   * 'n' (110) is below 'u' (117) in the third position.
   */
  public static final int btnCancel = 0x7f0a005e;

  public static final int btnSubmit = 0x7f0a005f;

  public static final int btn_load_fail_reload = 0x7f0a0060;

  /**
   * The four camel-case button names (buttonAudioMessage through buttonTextMessage, 0x61–0x64)
   * precede button_apply (0x65). Every uppercase letter sorts before the underscore, so camel case
   * always wins ties against underscore extensions of the same stem.
   */
  public static final int buttonAudioMessage = 0x7f0a0061;

  public static final int buttonPanel = 0x7f0a0062;

  public static final int buttonSend = 0x7f0a0063;

  public static final int buttonTextMessage = 0x7f0a0064;

  public static final int button_apply = 0x7f0a0065;

  public static final int button_back = 0x7f0a0066;

  public static final int button_preview = 0x7f0a0067;

  public static final int cancel_action = 0x7f0a0068;

  public static final int cancel_imageview = 0x7f0a0069;

  public static final int card_iv_avatar = 0x7f0a006a;

  public static final int card_iv_code = 0x7f0a006b;

  public static final int card_ly = 0x7f0a006c;

  public static final int card_tv_id = 0x7f0a006d;

  public static final int card_tv_name = 0x7f0a006e;

  public static final int card_tv_title = 0x7f0a006f;

  public static final int cart_ly_delete = 0x7f0a0070;

  public static final int cart_ly_settle = 0x7f0a0071;

  public static final int cart_recycler_view = 0x7f0a0072;

  public static final int cart_tv_all = 0x7f0a0073;

  public static final int cart_tv_delete = 0x7f0a0074;

  public static final int cart_tv_delete_all = 0x7f0a0075;

  public static final int cart_tv_discount = 0x7f0a0076;

  public static final int cart_tv_price = 0x7f0a0077;

  public static final int cart_tv_settle = 0x7f0a0078;

  public static final int cate_recycler_view = 0x7f0a0079;

  public static final int category_iv_border = 0x7f0a007a;

  public static final int category_iv_cover = 0x7f0a007b;

  public static final int category_tv_name = 0x7f0a007c;

  public static final int category_tv_title = 0x7f0a007d;

  /**
   * center, center_horizontal and center_vertical take 0x7e, 0x7f and 0x80. The bare stem comes
   * first, then 'h' (104) before 'v' (118). The values also cross a hex boundary at 0x7f to 0x80
   * without any gap.
   */
  public static final int center = 0x7f0a007e;

  public static final int center_horizontal = 0x7f0a007f;

  public static final int center_vertical = 0x7f0a0080;

  public static final int chains = 0x7f0a0081;

  public static final int check_view = 0x7f0a0082;

  public static final int checkbox = 0x7f0a0083;

  public static final int chronometer = 0x7f0a0084;

  public static final int clip_horizontal = 0x7f0a0085;

  public static final int clip_vertical = 0x7f0a0086;

  public static final int collapseActionView = 0x7f0a0087;

  public static final int column = 0x7f0a0088;

  public static final int column_reverse = 0x7f0a0089;

  public static final int comment_ly_tab = 0x7f0a008a;

  public static final int comment_recycler_view = 0x7f0a008b;

  public static final int comment_tv_all = 0x7f0a008c;

  public static final int comment_tv_bad = 0x7f0a008d;

  public static final int comment_tv_good = 0x7f0a008e;

  public static final int comment_tv_normal = 0x7f0a008f;

  public static final int container = 0x7f0a0090;

  public static final int content = 0x7f0a0091;

  public static final int contentPanel = 0x7f0a0092;

  public static final int content_container = 0x7f0a0093;

  public static final int content_layout = 0x7f0a0094;

  public static final int content_textview = 0x7f0a0095;

  public static final int control_download_btn = 0x7f0a0096;

  public static final int coordinator = 0x7f0a0097;

  public static final int coupon_ly_top = 0x7f0a0098;

  public static final int coupon_recycler_view = 0x7f0a0099;

  /**
   * Offset 0x9a = 154. ctrl_fl opens a run of 32 ctrl_ names ending at ctrl_tv_total (0xb1 = 177),
   * since 177 − 154 + 1 = 32. It shares no neighbourhood with CTRL at offset 1 because case is
   * significant in the ordering.
   */
  public static final int ctrl_fl = 0x7f0a009a;

  public static final int ctrl_iv_back = 0x7f0a009b;

  public static final int ctrl_iv_brightness = 0x7f0a009c;

  public static final int ctrl_iv_download = 0x7f0a009d;

  public static final int ctrl_iv_mask = 0x7f0a009e;

  public static final int ctrl_iv_mute = 0x7f0a009f;

  public static final int ctrl_iv_play = 0x7f0a00a0;

  public static final int ctrl_iv_screen = 0x7f0a00a1;

  public static final int ctrl_iv_volume = 0x7f0a00a2;

  public static final int ctrl_ll_brightness = 0x7f0a00a3;

  public static final int ctrl_ll_footer = 0x7f0a00a4;

  public static final int ctrl_ll_header = 0x7f0a00a5;

  public static final int ctrl_ll_volume = 0x7f0a00a6;

  public static final int ctrl_progress_bar = 0x7f0a00a7;

  public static final int ctrl_progress_bottom = 0x7f0a00a8;

  public static final int ctrl_progress_brightness = 0x7f0a00a9;

  public static final int ctrl_progress_volume = 0x7f0a00aa;

  public static final int ctrl_rl_progress = 0x7f0a00ab;

  public static final int ctrl_seek_bar = 0x7f0a00ac;

  public static final int ctrl_tv_duration = 0x7f0a00ad;

  public static final int ctrl_tv_progress = 0x7f0a00ae;

  public static final int ctrl_tv_time = 0x7f0a00af;

  public static final int ctrl_tv_title = 0x7f0a00b0;

  public static final int ctrl_tv_total = 0x7f0a00b1;

  public static final int custom = 0x7f0a00b2;

  public static final int customPanel = 0x7f0a00b3;

  public static final int custom_recycler_view = 0x7f0a00b4;

  /**
   * Offset 0xb5 = 181. "day" precedes "decor_content_parent" because 'a' (97) is below 'e' (101)
   * in the second character; length plays no part unless one name is a prefix of the other.
   */
  public static final int day = 0x7f0a00b5;

  public static final int decor_content_parent = 0x7f0a00b6;

  public static final int default_activity_button = 0x7f0a00b7;

  public static final int design_bottom_sheet = 0x7f0a00b8;

  public static final int design_menu_item_action_area = 0x7f0a00b9;

  public static final int design_menu_item_action_area_stub = 0x7f0a00ba;

  public static final int design_menu_item_text = 0x7f0a00bb;

  public static final int design_navigation_view = 0x7f0a00bc;

  public static final int dialog_btn = 0x7f0a00bd;

  public static final int dialog_btn_left = 0x7f0a00be;

  public static final int dialog_btn_right = 0x7f0a00bf;

  public static final int dialog_cart_btn = 0x7f0a00c0;

  public static final int dialog_cart_iv_details_close = 0x7f0a00c1;

  public static final int dialog_cart_tv_details_title = 0x7f0a00c2;

  public static final int dialog_cart_tv_details_title_label = 0x7f0a00c3;

  public static final int dialog_cart_tv_details_total_discount_price = 0x7f0a00c4;

  public static final int dialog_cart_tv_details_total_discount_price_label = 0x7f0a00c5;

  public static final int dialog_cart_tv_details_total_pay_price = 0x7f0a00c6;

  public static final int dialog_cart_tv_details_total_pay_price_label = 0x7f0a00c7;

  public static final int dialog_cart_tv_details_total_price = 0x7f0a00c8;

  public static final int dialog_cart_tv_details_total_price_label = 0x7f0a00c9;

  public static final int dialog_cart_tv_discount_prompting = 0x7f0a00ca;

  public static final int dialog_divider = 0x7f0a00cb;

  public static final int dialog_ed_phone = 0x7f0a00cc;

  public static final int dialog_edit_host = 0x7f0a00cd;

  public static final int dialog_edit_invite_host = 0x7f0a00ce;

  public static final int dialog_edit_shop_host = 0x7f0a00cf;

  public static final int dialog_iv = 0x7f0a00d0;

  public static final int dialog_iv_avatar = 0x7f0a00d1;

  public static final int dialog_iv_cancel = 0x7f0a00d2;

  public static final int dialog_iv_close = 0x7f0a00d3;

  public static final int dialog_ly = 0x7f0a00d4;

  public static final int dialog_ly_footer = 0x7f0a00d5;

  public static final int dialog_ly_header = 0x7f0a00d6;

  public static final int dialog_message = 0x7f0a00d7;

  public static final int dialog_progress_bar = 0x7f0a00d8;

  public static final int dialog_recycler_view = 0x7f0a00d9;

  /**
   * The four dialog_rl_ names run 1h, 1k, 3h, 5h at 0xda–0xdd. The first differing character is
   * compared first ('1' < '3' < '5'), and only within the two names starting "1" does the letter
   * decide, with 'h' (104) before 'k' (107).
   */
  public static final int dialog_rl_1h = 0x7f0a00da;

  public static final int dialog_rl_1k = 0x7f0a00db;

  public static final int dialog_rl_3h = 0x7f0a00dc;

  public static final int dialog_rl_5h = 0x7f0a00dd;

  public static final int dialog_space = 0x7f0a00de;

  public static final int dialog_title = 0x7f0a00df;

  public static final int dialog_tv_btn = 0x7f0a00e0;

  public static final int dialog_tv_confirm = 0x7f0a00e1;

  public static final int dialog_tv_desc = 0x7f0a00e2;

  public static final int dialog_tv_id = 0x7f0a00e3;

  public static final int dialog_tv_message = 0x7f0a00e4;

  public static final int dialog_tv_name = 0x7f0a00e5;

  public static final int dialog_tv_qr = 0x7f0a00e6;

  public static final int dialog_tv_sure = 0x7f0a00e7;

  public static final int dialog_tv_tips = 0x7f0a00e8;

  public static final int dialog_tv_title = 0x7f0a00e9;

  public static final int dialog_tv_transfer = 0x7f0a00ea;

  public static final int dialog_tv_update = 0x7f0a00eb;

  public static final int dialog_tv_version = 0x7f0a00ec;

  public static final int dimensions = 0x7f0a00ed;

  public static final int direct = 0x7f0a00ee;

  public static final int disableHome = 0x7f0a00ef;

  public static final int divider = 0x7f0a00f0;

  public static final int downloadProgressBackground = 0x7f0a00f1;

  public static final int downloadProgressForeground = 0x7f0a00f2;

  public static final int downloadProgressText = 0x7f0a00f3;

  public static final int download_btn = 0x7f0a00f4;

  public static final int download_info_progress = 0x7f0a00f5;

  public static final int earning_recycler_view = 0x7f0a00f6;

  public static final int earning_tv_month = 0x7f0a00f7;

  public static final int earning_tv_month_unit = 0x7f0a00f8;

  public static final int earning_tv_today = 0x7f0a00f9;

  public static final int earning_tv_total = 0x7f0a00fa;

  public static final int earning_tv_total_label = 0x7f0a00fb;

  public static final int earning_tv_total_unit = 0x7f0a00fc;

  public static final int earning_tv_trans = 0x7f0a00fd;

  public static final int editTextMessage = 0x7f0a00fe;

  /**
   * Offset 0xff = 255, the largest value that fits in the low byte. The next constant carries into
   * the third hex digit.
   */
  public static final int edit_query = 0x7f0a00ff;

  /**
   * Offset 0x100 = 256. The sequence carries from 0x7f0a00ff to 0x7f0a0100 with no skipped value,
   * which shows the low half of each constant is a straight running count.
   */
  public static final int emoj_tab_view = 0x7f0a0100;

  public static final int emoj_tab_view_container = 0x7f0a0101;

  public static final int emojiLayout = 0x7f0a0102;

  public static final int emoji_button = 0x7f0a0103;

  public static final int emoticon_picker_view = 0x7f0a0104;

  public static final int emotion_icon_pager = 0x7f0a0105;

  public static final int empty_view = 0x7f0a0106;

  public static final int empty_view_content = 0x7f0a0107;

  public static final int end = 0x7f0a0108;

  public static final int end_padder = 0x7f0a0109;

  public static final int enterAlways = 0x7f0a010a;

  public static final int enterAlwaysCollapsed = 0x7f0a010b;

  public static final int exchange_ed = 0x7f0a010c;

  public static final int exchange_ll = 0x7f0a010d;

  public static final int exchange_recycler_view = 0x7f0a010e;

  public static final int exchange_tv_act = 0x7f0a010f;

  public static final int exchange_tv_confirm = 0x7f0a0110;

  public static final int exitUntilCollapsed = 0x7f0a0111;

  /**
   * exo_artwork (0x112) starts a block of 21 exo_ names ending at exo_track_selection_view (0x126
   * = 294), since 294 − 274 + 1 = 21. It sits after exitUntilCollapsed because 'i' (105) is below
   * 'o' (111) at the third character.
   */
  public static final int exo_artwork = 0x7f0a0112;

  public static final int exo_buffering = 0x7f0a0113;

  public static final int exo_content_frame = 0x7f0a0114;

  public static final int exo_controller = 0x7f0a0115;

  public static final int exo_controller_placeholder = 0x7f0a0116;

  public static final int exo_duration = 0x7f0a0117;

  public static final int exo_error_message = 0x7f0a0118;

  public static final int exo_ffwd = 0x7f0a0119;

  public static final int exo_next = 0x7f0a011a;

  public static final int exo_overlay = 0x7f0a011b;

  public static final int exo_pause = 0x7f0a011c;

  public static final int exo_play = 0x7f0a011d;

  public static final int exo_position = 0x7f0a011e;

  public static final int exo_prev = 0x7f0a011f;

  public static final int exo_progress = 0x7f0a0120;

  public static final int exo_repeat_toggle = 0x7f0a0121;

  public static final int exo_rew = 0x7f0a0122;

  public static final int exo_shuffle = 0x7f0a0123;

  public static final int exo_shutter = 0x7f0a0124;

  public static final int exo_subtitles = 0x7f0a0125;

  public static final int exo_track_selection_view = 0x7f0a0126;

  /**
   * expand_activities_button follows every exo_ name because "exp" beats "exo" on 'p' (112) over
   * 'o' (111). Names with a shared visual prefix are split into separate runs wherever a single
   * character differs.
   */
  public static final int expand_activities_button = 0x7f0a0127;

  public static final int expanded_menu = 0x7f0a0128;

  public static final int feedback_ed = 0x7f0a0129;

  public static final int feedback_ed_phone = 0x7f0a012a;

  public static final int feedback_recycler_view = 0x7f0a012b;

  public static final int feedback_tv_back = 0x7f0a012c;

  public static final int feedback_tv_count = 0x7f0a012d;

  public static final int feedback_tv_experience = 0x7f0a012e;

  public static final int feedback_tv_function = 0x7f0a012f;

  public static final int feedback_tv_service = 0x7f0a0130;

  public static final int feedback_tv_submit = 0x7f0a0131;

  /**
   * fill, fill_horizontal, fill_vertical and filled run 0x132–0x135. Underscore (95) is below 'e'
   * (101), so both underscore extensions land before "filled" even though "filled" is the shorter
   * name.
   */
  public static final int fill = 0x7f0a0132;

  public static final int fill_horizontal = 0x7f0a0133;

  public static final int fill_vertical = 0x7f0a0134;

  public static final int filled = 0x7f0a0135;

  public static final int fit = 0x7f0a0136;

  public static final int fixed = 0x7f0a0137;

  public static final int fixed_height = 0x7f0a0138;

  public static final int fixed_width = 0x7f0a0139;

  public static final int fl_photo_capture_parent = 0x7f0a013a;

  public static final int flex_end = 0x7f0a013b;

  public static final int flex_start = 0x7f0a013c;

  public static final int forever = 0x7f0a013d;

  public static final int gd_dialog_btn_left = 0x7f0a013e;

  public static final int gd_dialog_btn_right = 0x7f0a013f;

  public static final int gd_dialog_ed_title = 0x7f0a0140;

  public static final int gd_dialog_tv_message = 0x7f0a0141;

  public static final int gd_dialog_tv_title = 0x7f0a0142;

  public static final int gd_group_tv_action = 0x7f0a0143;

  public static final int gd_group_tv_fight = 0x7f0a0144;

  public static final int gd_group_tv_invite = 0x7f0a0145;

  public static final int gd_group_tv_invite_1 = 0x7f0a0146;

  public static final int gd_group_tv_quit = 0x7f0a0147;

  public static final int gd_group_tv_team = 0x7f0a0148;

  public static final int gd_home_iv_reward = 0x7f0a0149;

  public static final int gd_home_tv_label = 0x7f0a014a;

  public static final int gd_home_tv_reward = 0x7f0a014b;

  public static final int gd_home_tv_rules = 0x7f0a014c;

  public static final int gd_iv_home = 0x7f0a014d;

  public static final int gd_list_not_support_order = 0x7f0a014e;

  public static final int gd_ly_header = 0x7f0a014f;

  public static final int gd_ly_leader = 0x7f0a0150;

  public static final int gd_ly_member = 0x7f0a0151;

  public static final int gd_ly_rank = 0x7f0a0152;

  public static final int gd_ly_title = 0x7f0a0153;

  public static final int gd_recycler_view = 0x7f0a0154;

  public static final int gd_tv_count = 0x7f0a0155;

  public static final int gd_tv_dialog_title = 0x7f0a0156;

  public static final int gd_tv_error_message = 0x7f0a0157;

  public static final int gd_tv_message = 0x7f0a0158;

  public static final int gd_tv_product_name = 0x7f0a0159;

  public static final int gd_tv_rank_label = 0x7f0a015a;

  public static final int gd_tv_round = 0x7f0a015b;

  public static final int gd_tv_score = 0x7f0a015c;

  public static final int gd_tv_sku = 0x7f0a015d;

  public static final int gd_tv_sure = 0x7f0a015e;

  public static final int gd_tv_team = 0x7f0a015f;

  public static final int gd_txt_points = 0x7f0a0160;

  public static final int gd_txt_rank = 0x7f0a0161;

  public static final int ghost_view = 0x7f0a0162;

  /**
   * gif (0x163) sorts before glide_custom_view_target_tag (0x164) because 'i' (105) is below 'l'
   * (108). A name's value reflects only where it falls alphabetically, not any grouping by
   * purpose.
   */
  public static final int gif = 0x7f0a0163;

  public static final int glide_custom_view_target_tag = 0x7f0a0164;

  public static final int gone = 0x7f0a0165;

  public static final int group_divider = 0x7f0a0166;

  public static final int group_iv_avatar = 0x7f0a0167;

  public static final int group_iv_code = 0x7f0a0168;

  public static final int group_iv_cover = 0x7f0a0169;

  public static final int group_recycler_view = 0x7f0a016a;

  public static final int group_tv_id = 0x7f0a016b;

  public static final int group_tv_name = 0x7f0a016c;

  public static final int group_tv_price = 0x7f0a016d;

  public static final int group_tv_share = 0x7f0a016e;

  public static final int group_tv_time = 0x7f0a016f;

  public static final int group_tv_title = 0x7f0a0170;

  public static final int groups = 0x7f0a0171;

  public static final int guide_iv = 0x7f0a0172;

  public static final int guide_ly_indicator = 0x7f0a0173;

  public static final int guide_tv_skip = 0x7f0a0174;

  /**
   * The h5_ names (0x175–0x17c) come before hint, hms_ and home because the digit '5' (53) is
   * below any lowercase letter. Digits at the first differing position always sort ahead of
   * letters.
   */
  public static final int h5_iv_server = 0x7f0a0175;

  public static final int h5_ly_call = 0x7f0a0176;

  public static final int h5_ly_help = 0x7f0a0177;

  public static final int h5_ly_service = 0x7f0a0178;

  public static final int h5_progress = 0x7f0a0179;

  public static final int h5_title = 0x7f0a017a;

  public static final int h5_tv_time = 0x7f0a017b;

  public static final int h5_webview = 0x7f0a017c;

  public static final int hint = 0x7f0a017d;

  public static final int hms_message_text = 0x7f0a017e;

  public static final int hms_progress_bar = 0x7f0a017f;

  public static final int hms_progress_text = 0x7f0a0180;

  public static final int home = 0x7f0a0181;

  /**
   * homeAsUp (0x182) follows home (0x181) and precedes home_category_recycler_view (0x183). The
   * prefix rule puts "home" first, then uppercase 'A' (65) beats '_' (95).
   */
  public static final int homeAsUp = 0x7f0a0182;

  public static final int home_category_recycler_view = 0x7f0a0183;

  public static final int home_fl_header = 0x7f0a0184;

  public static final int home_iv_header = 0x7f0a0185;

  public static final int home_iv_header_2 = 0x7f0a0186;

  public static final int home_ly_header = 0x7f0a0187;

  public static final int home_ly_search = 0x7f0a0188;

  public static final int home_pager = 0x7f0a0189;

  public static final int home_recycler_view = 0x7f0a018a;

  public static final int home_tab = 0x7f0a018b;

  public static final int home_tv_msg_count = 0x7f0a018c;

  public static final int home_tv_search = 0x7f0a018d;

  public static final int hot_iv_header = 0x7f0a018e;

  public static final int hot_recycler_view = 0x7f0a018f;

  public static final int hour = 0x7f0a0190;

  public static final int icon = 0x7f0a0191;

  public static final int icon_group = 0x7f0a0192;

  public static final int ifRoom = 0x7f0a0193;

  public static final int image = 0x7f0a0194;

  /**
   * image, imageView, imageViewPreview and image_iv_back take 0x194–0x197. Each extension of
   * "image" orders on its first extra character, so 'V' (86) before '_' (95). imageViewPreview
   * follows imageView because it extends that exact prefix.
   */
  public static final int imageView = 0x7f0a0195;

  public static final int imageViewPreview = 0x7f0a0196;

  public static final int image_iv_back = 0x7f0a0197;

  public static final int image_pager = 0x7f0a0198;

  public static final int image_rl = 0x7f0a0199;

  public static final int image_tv_indicator = 0x7f0a019a;

  public static final int image_view = 0x7f0a019b;

  public static final int image_view_crop = 0x7f0a019c;

  public static final int image_view_logo = 0x7f0a019d;

  public static final int image_view_state_aspect_ratio = 0x7f0a019e;

  public static final int image_view_state_rotate = 0x7f0a019f;

  public static final int image_view_state_scale = 0x7f0a01a0;

  /**
   * imgEmoji (0x1a1) lands after every "image…" name because "img" beats "ima" on 'g' (103) over
   * 'a' (97). That character wins, even though imgEmoji is shorter than many of the names before
   * it.
   */
  public static final int imgEmoji = 0x7f0a01a1;

  public static final int info = 0x7f0a01a2;

  public static final int invisible = 0x7f0a01a3;

  public static final int invite_iv_avatar = 0x7f0a01a4;

  public static final int invite_tv_id = 0x7f0a01a5;

  public static final int invite_tv_name = 0x7f0a01a6;

  public static final int invite_tv_skip = 0x7f0a01a7;

  public static final int inviter_iv_avatar = 0x7f0a01a8;

  public static final int inviter_ly_id = 0x7f0a01a9;

  public static final int inviter_ly_info = 0x7f0a01aa;

  public static final int inviter_tv_edit = 0x7f0a01ab;

  public static final int inviter_tv_id = 0x7f0a01ac;

  public static final int inviter_tv_name = 0x7f0a01ad;

  public static final int inviter_tv_wechat = 0x7f0a01ae;

  public static final int inviter_tv_wechat_copy = 0x7f0a01af;

  public static final int italic = 0x7f0a01b0;

  /**
   * item_banner_pager at 0x1b1 opens the largest shared-prefix block, running to
   * item_tv_wechat_copy at 0x29a. That spans 666 − 433 + 1 = 234 consecutive values, so a position
   * inside it equals 0x1b1 plus the number of item_ names that sort earlier.
   */
  public static final int item_banner_pager = 0x7f0a01b1;

  public static final int item_bg = 0x7f0a01b2;

  public static final int item_count_minus = 0x7f0a01b3;

  public static final int item_count_plus = 0x7f0a01b4;

  public static final int item_count_txt = 0x7f0a01b5;

  public static final int item_cv = 0x7f0a01b6;

  public static final int item_cv_bottom = 0x7f0a01b7;

  public static final int item_cv_left = 0x7f0a01b8;

  public static final int item_cv_middle = 0x7f0a01b9;

  public static final int item_cv_prod = 0x7f0a01ba;

  public static final int item_cv_top = 0x7f0a01bb;

  public static final int item_divider = 0x7f0a01bc;

  public static final int item_divider_discount = 0x7f0a01bd;

  public static final int item_divider_other = 0x7f0a01be;

  public static final int item_dot = 0x7f0a01bf;

  public static final int item_ed_comment = 0x7f0a01c0;

  public static final int item_ed_name = 0x7f0a01c1;

  public static final int item_ed_nickname = 0x7f0a01c2;

  public static final int item_fl = 0x7f0a01c3;

  public static final int item_gd = 0x7f0a01c4;

  public static final int item_gd_horizontal = 0x7f0a01c5;

  public static final int item_gd_vertical = 0x7f0a01c6;

  public static final int item_gd_vertical_1 = 0x7f0a01c7;

  public static final int item_gd_vertical_2 = 0x7f0a01c8;

  public static final int item_iv_1 = 0x7f0a01c9;

  public static final int item_iv_2 = 0x7f0a01ca;

  public static final int item_iv_3 = 0x7f0a01cb;

  public static final int item_iv_4 = 0x7f0a01cc;

  public static final int item_iv_5 = 0x7f0a01cd;

  public static final int item_iv_add = 0x7f0a01ce;

  public static final int item_iv_arrow = 0x7f0a01cf;

  public static final int item_iv_avatar = 0x7f0a01d0;

  public static final int item_iv_banner = 0x7f0a01d1;

  public static final int item_iv_bg = 0x7f0a01d2;

  public static final int item_iv_bg_bottom = 0x7f0a01d3;

  public static final int item_iv_big = 0x7f0a01d4;

  public static final int item_iv_card = 0x7f0a01d5;

  public static final int item_iv_category = 0x7f0a01d6;

  public static final int item_iv_clean = 0x7f0a01d7;

  public static final int item_iv_close = 0x7f0a01d8;

  public static final int item_iv_code = 0x7f0a01d9;

  public static final int item_iv_cover = 0x7f0a01da;

  public static final int item_iv_delete = 0x7f0a01db;

  public static final int item_iv_empty = 0x7f0a01dc;

  public static final int item_iv_entry = 0x7f0a01dd;

  public static final int item_iv_get = 0x7f0a01de;

  public static final int item_iv_go = 0x7f0a01df;

  public static final int item_iv_icon = 0x7f0a01e0;

  public static final int item_iv_indicator = 0x7f0a01e1;

  public static final int item_iv_info = 0x7f0a01e2;

  public static final int item_iv_left = 0x7f0a01e3;

  public static final int item_iv_more = 0x7f0a01e4;

  /**
   * The six item_iv_passwd_ constants run 0x1e5–0x1ea in digit order. Each single-digit suffix is
   * one step above the last, so item_iv_passwd_n equals 0x7f0a01e4 + n for n from 1 to 6; for
   * example n = 4 gives 0x1e8.
   */
  public static final int item_iv_passwd_1 = 0x7f0a01e5;

  public static final int item_iv_passwd_2 = 0x7f0a01e6;

  public static final int item_iv_passwd_3 = 0x7f0a01e7;

  public static final int item_iv_passwd_4 = 0x7f0a01e8;

  public static final int item_iv_passwd_5 = 0x7f0a01e9;

  public static final int item_iv_passwd_6 = 0x7f0a01ea;

  public static final int item_iv_pay_ali = 0x7f0a01eb;

  public static final int item_iv_pay_balance = 0x7f0a01ec;

  public static final int item_iv_pay_star = 0x7f0a01ed;

  public static final int item_iv_pay_wechat = 0x7f0a01ee;

  public static final int item_iv_piece_1 = 0x7f0a01ef;

  public static final int item_iv_piece_2 = 0x7f0a01f0;

  public static final int item_iv_piece_3 = 0x7f0a01f1;

  public static final int item_iv_piece_4 = 0x7f0a01f2;

  public static final int item_iv_piece_5 = 0x7f0a01f3;

  public static final int item_iv_prod = 0x7f0a01f4;

  public static final int item_iv_prod_2 = 0x7f0a01f5;

  public static final int item_iv_ranking = 0x7f0a01f6;

  public static final int item_iv_remove = 0x7f0a01f7;

  public static final int item_iv_result = 0x7f0a01f8;

  public static final int item_iv_right = 0x7f0a01f9;

  public static final int item_iv_select = 0x7f0a01fa;

  public static final int item_iv_tag = 0x7f0a01fb;

  public static final int item_iv_tag_2 = 0x7f0a01fc;

  public static final int item_iv_team = 0x7f0a01fd;

  public static final int item_iv_team_1 = 0x7f0a01fe;

  /**
   * Offset 0x1ff = 511 is the last value before the next carry into the third hex digit.
   */
  public static final int item_iv_vip = 0x7f0a01ff;

  /**
   * Offset 0x200 = 512. "vs" follows "vip" because 's' (115) exceeds 'i' (105). This is the first
   * constant whose low half reaches 0x200.
   */
  public static final int item_iv_vs = 0x7f0a0200;

  public static final int item_line = 0x7f0a0201;

  public static final int item_line_bottom = 0x7f0a0202;

  public static final int item_line_top = 0x7f0a0203;

  public static final int item_lv_team = 0x7f0a0204;

  public static final int item_ly = 0x7f0a0205;

  public static final int item_ly_address = 0x7f0a0206;

  public static final int item_ly_auth = 0x7f0a0207;

  public static final int item_ly_banner = 0x7f0a0208;

  public static final int item_ly_bottom = 0x7f0a0209;

  public static final int item_ly_buy = 0x7f0a020a;

  public static final int item_ly_container = 0x7f0a020b;

  public static final int item_ly_count = 0x7f0a020c;

  public static final int item_ly_coupon = 0x7f0a020d;

  public static final int item_ly_date = 0x7f0a020e;

  public static final int item_ly_desc = 0x7f0a020f;

  public static final int item_ly_entry = 0x7f0a0210;

  public static final int item_ly_id_all = 0x7f0a0211;

  public static final int item_ly_indicator = 0x7f0a0212;

  public static final int item_ly_info = 0x7f0a0213;

  public static final int item_ly_money = 0x7f0a0214;

  public static final int item_ly_operator = 0x7f0a0215;

  public static final int item_ly_other = 0x7f0a0216;

  public static final int item_ly_pay_ali = 0x7f0a0217;

  public static final int item_ly_pay_balance = 0x7f0a0218;

  public static final int item_ly_pay_star = 0x7f0a0219;

  public static final int item_ly_pay_wechat = 0x7f0a021a;

  public static final int item_ly_preview = 0x7f0a021b;

  public static final int item_ly_price = 0x7f0a021c;

  public static final int item_ly_prod = 0x7f0a021d;

  public static final int item_ly_promo = 0x7f0a021e;

  public static final int item_ly_range = 0x7f0a021f;

  public static final int item_ly_refund = 0x7f0a0220;

  public static final int item_ly_score = 0x7f0a0221;

  public static final int item_ly_subtitle = 0x7f0a0222;

  public static final int item_ly_sum_total = 0x7f0a0223;

  public static final int item_ly_top = 0x7f0a0224;

  public static final int item_name = 0x7f0a0225;

  public static final int item_pager = 0x7f0a0226;

  public static final int item_player = 0x7f0a0227;

  public static final int item_recycler_view = 0x7f0a0228;

  public static final int item_rl_suggest = 0x7f0a0229;

  public static final int item_rl_vip = 0x7f0a022a;

  public static final int item_root_msg = 0x7f0a022b;

  public static final int item_root_msg_center = 0x7f0a022c;

  public static final int item_root_refund = 0x7f0a022d;

  public static final int item_search_tag = 0x7f0a022e;

  public static final int item_search_tv_icon = 0x7f0a022f;

  public static final int item_search_tv_tag = 0x7f0a0230;

  public static final int item_shop_controller = 0x7f0a0231;

  public static final int item_touch_helper_previous_elevation = 0x7f0a0232;

  public static final int item_tv_action = 0x7f0a0233;

  public static final int item_tv_add = 0x7f0a0234;

  public static final int item_tv_addr = 0x7f0a0235;

  public static final int item_tv_amount = 0x7f0a0236;

  public static final int item_tv_bad = 0x7f0a0237;

  public static final int item_tv_balance = 0x7f0a0238;

  public static final int item_tv_btn = 0x7f0a0239;

  public static final int item_tv_btn_trans = 0x7f0a023a;

  public static final int item_tv_buy = 0x7f0a023b;

  public static final int item_tv_cancel = 0x7f0a023c;

  public static final int item_tv_clear = 0x7f0a023d;

  public static final int item_tv_code = 0x7f0a023e;

  public static final int item_tv_code_copy = 0x7f0a023f;

  public static final int item_tv_comment = 0x7f0a0240;

  public static final int item_tv_complete = 0x7f0a0241;

  public static final int item_tv_condition = 0x7f0a0242;

  public static final int item_tv_confirm = 0x7f0a0243;

  public static final int item_tv_content = 0x7f0a0244;

  public static final int item_tv_count = 0x7f0a0245;

  public static final int item_tv_coupon = 0x7f0a0246;

  public static final int item_tv_date = 0x7f0a0247;

  /**
   * item_tv_date2 sits between item_tv_date and item_tv_default. After the shared "item_tv_d", 'a'
   * (97) beats 'e' (101), so both date names come first, and "date2" follows "date" by the prefix
   * rule.
   */
  public static final int item_tv_date2 = 0x7f0a0248;

  public static final int item_tv_default = 0x7f0a0249;

  public static final int item_tv_delete = 0x7f0a024a;

  public static final int item_tv_desc = 0x7f0a024b;

  public static final int item_tv_disable = 0x7f0a024c;

  public static final int item_tv_edit = 0x7f0a024d;

  public static final int item_tv_empty = 0x7f0a024e;

  public static final int item_tv_expand = 0x7f0a024f;

  public static final int item_tv_feature = 0x7f0a0250;

  public static final int item_tv_feature_label = 0x7f0a0251;

  public static final int item_tv_fee = 0x7f0a0252;

  public static final int item_tv_fee_label = 0x7f0a0253;

  public static final int item_tv_flash = 0x7f0a0254;

  public static final int item_tv_from = 0x7f0a0255;

  public static final int item_tv_good = 0x7f0a0256;

  public static final int item_tv_id = 0x7f0a0257;

  public static final int item_tv_id_all = 0x7f0a0258;

  public static final int item_tv_info = 0x7f0a0259;

  public static final int item_tv_intro = 0x7f0a025a;

  public static final int item_tv_label = 0x7f0a025b;

  public static final int item_tv_leader = 0x7f0a025c;

  public static final int item_tv_money = 0x7f0a025d;

  public static final int item_tv_monthly = 0x7f0a025e;

  public static final int item_tv_name = 0x7f0a025f;

  public static final int item_tv_nickname = 0x7f0a0260;

  public static final int item_tv_no = 0x7f0a0261;

  public static final int item_tv_normal = 0x7f0a0262;

  public static final int item_tv_num = 0x7f0a0263;

  public static final int item_tv_other = 0x7f0a0264;

  public static final int item_tv_pay = 0x7f0a0265;

  public static final int item_tv_pay_balance = 0x7f0a0266;

  public static final int item_tv_pay_star = 0x7f0a0267;

  public static final int item_tv_phone = 0x7f0a0268;

  public static final int item_tv_phone_dial = 0x7f0a0269;

  public static final int item_tv_preview = 0x7f0a026a;

  public static final int item_tv_preview_amount = 0x7f0a026b;

  public static final int item_tv_price = 0x7f0a026c;

  public static final int item_tv_price2 = 0x7f0a026d;

  /**
   * item_tv_price_2 (0x26e) comes one step after item_tv_price2 (0x26d). '2' (50) is below '_'
   * (95), so these two visually similar names take adjacent values in the digit-first order.
   * Confusing them would give an id one apart.
   */
  public static final int item_tv_price_2 = 0x7f0a026e;

  public static final int item_tv_price_fake = 0x7f0a026f;

  public static final int item_tv_price_fake_2 = 0x7f0a0270;

  public static final int item_tv_price_label = 0x7f0a0271;

  public static final int item_tv_price_market = 0x7f0a0272;

  public static final int item_tv_prod = 0x7f0a0273;

  public static final int item_tv_promo = 0x7f0a0274;

  public static final int item_tv_promo_add = 0x7f0a0275;

  public static final int item_tv_range = 0x7f0a0276;

  public static final int item_tv_rank = 0x7f0a0277;

  public static final int item_tv_ranking = 0x7f0a0278;

  public static final int item_tv_refund = 0x7f0a0279;

  public static final int item_tv_refund_again = 0x7f0a027a;

  public static final int item_tv_refund_status = 0x7f0a027b;

  public static final int item_tv_return = 0x7f0a027c;

  public static final int item_tv_reward = 0x7f0a027d;

  public static final int item_tv_round = 0x7f0a027e;

  public static final int item_tv_rules = 0x7f0a027f;

  public static final int item_tv_save = 0x7f0a0280;

  public static final int item_tv_score = 0x7f0a0281;

  public static final int item_tv_score_1 = 0x7f0a0282;

  public static final int item_tv_share = 0x7f0a0283;

  public static final int item_tv_sku = 0x7f0a0284;

  public static final int item_tv_status = 0x7f0a0285;

  public static final int item_tv_status_all = 0x7f0a0286;

  public static final int item_tv_subtitle = 0x7f0a0287;

  public static final int item_tv_sum = 0x7f0a0288;

  public static final int item_tv_sum_total = 0x7f0a0289;

  public static final int item_tv_tab = 0x7f0a028a;

  public static final int item_tv_tag_sale = 0x7f0a028b;

  public static final int item_tv_team = 0x7f0a028c;

  public static final int item_tv_team_1 = 0x7f0a028d;

  public static final int item_tv_time = 0x7f0a028e;

  public static final int item_tv_tips = 0x7f0a028f;

  public static final int item_tv_title = 0x7f0a0290;

  public static final int item_tv_title_2 = 0x7f0a0291;

  public static final int item_tv_total = 0x7f0a0292;

  public static final int item_tv_total_amount = 0x7f0a0293;

  public static final int item_tv_total_label = 0x7f0a0294;

  public static final int item_tv_total_price = 0x7f0a0295;

  public static final int item_tv_total_price_label = 0x7f0a0296;

  public static final int item_tv_transport = 0x7f0a0297;

  public static final int item_tv_unable = 0x7f0a0298;

  public static final int item_tv_wechat = 0x7f0a0299;

  public static final int item_tv_wechat_copy = 0x7f0a029a;

  /**
   * iv_file_icon (0x29b) directly follows the whole item_ block, because "iv" beats "it" on 'v'
   * (118) over 't' (116). It starts a short run of four iv_ names ending at
   * iv_ysf_message_product_template (0x29e).
   */
  public static final int iv_file_icon = 0x7f0a029b;

  public static final int iv_message_item_rich_pic = 0x7f0a029c;

  public static final int iv_stop_download = 0x7f0a029d;

  public static final int iv_ysf_message_product_template = 0x7f0a029e;

  public static final int labeled = 0x7f0a029f;

  /**
   * largeLabel follows labeled because the third character decides, 'r' (114) over 'b' (98). The
   * uppercase 'L' inside it affects ordering only against names that share "large".
   */
  public static final int largeLabel = 0x7f0a02a0;

  public static final int launch_iv = 0x7f0a02a1;

  public static final int launch_iv_cloud_1 = 0x7f0a02a2;

  public static final int launch_iv_cloud_2 = 0x7f0a02a3;

  public static final int launch_iv_cloud_3 = 0x7f0a02a4;

  public static final int launch_iv_logo = 0x7f0a02a5;

  /**
   * layoutDownload (0x2a6) precedes layout_aspect_ratio (0x2a7). This is another case of uppercase
   * before underscore at the first point where two names differ.
   */
  public static final int layoutDownload = 0x7f0a02a6;

  public static final int layout_aspect_ratio = 0x7f0a02a7;

  public static final int layout_rotate_wheel = 0x7f0a02a8;

  public static final int layout_scale_wheel = 0x7f0a02a9;

  public static final int layout_scr_bottom = 0x7f0a02aa;

  public static final int lblVideoFileInfo = 0x7f0a02ab;

  public static final int lblVideoTimes = 0x7f0a02ac;

  public static final int left = 0x7f0a02ad;

  /**
   * line1 and line3 take adjacent values 0x2ae and 0x2af. Values come from sorted position only,
   * so digits inside a name never fix its value, and a value cannot be worked out from the name
   * alone.
   */
  public static final int line1 = 0x7f0a02ae;

  public static final int line3 = 0x7f0a02af;

  public static final int linear_buttons = 0x7f0a02b0;

  public static final int linear_icons = 0x7f0a02b1;

  public static final int listMode = 0x7f0a02b2;

  public static final int list_item = 0x7f0a02b3;

  public static final int ll_content = 0x7f0a02b4;

  public static final int ll_download_progress = 0x7f0a02b5;

  public static final int ll_emoji_layout_bottom_parent = 0x7f0a02b6;

  public static final int ll_load_empty_parent = 0x7f0a02b7;

  public static final int ll_load_fail_parent = 0x7f0a02b8;

  public static final int ll_message_fragment_ad = 0x7f0a02b9;

  public static final int ll_message_item_detail_parent = 0x7f0a02ba;

  public static final int ll_nim_message_item_text_parent = 0x7f0a02bb;

  public static final int ll_ysf_message_product_top_parent = 0x7f0a02bc;

  public static final int loading_layout = 0x7f0a02bd;

  public static final int login_ed_area = 0x7f0a02be;

  public static final int login_ed_code = 0x7f0a02bf;

  public static final int login_ed_invite = 0x7f0a02c0;

  public static final int login_ed_phone = 0x7f0a02c1;

  public static final int login_fl = 0x7f0a02c2;

  public static final int login_iv_close = 0x7f0a02c3;

  public static final int login_ll_wechat = 0x7f0a02c4;

  public static final int login_ly_agreement = 0x7f0a02c5;

  public static final int login_progressbar = 0x7f0a02c6;

  public static final int login_tv_code = 0x7f0a02c7;

  public static final int login_tv_invite = 0x7f0a02c8;

  public static final int login_tv_login = 0x7f0a02c9;

  public static final int login_tv_phone = 0x7f0a02ca;

  public static final int login_tv_title = 0x7f0a02cb;

  public static final int login_tv_wechat = 0x7f0a02cc;

  public static final int ly_nav = 0x7f0a02cd;

  public static final int mail_view_content_layout = 0x7f0a02ce;

  public static final int masked = 0x7f0a02cf;

  public static final int media_actions = 0x7f0a02d0;

  public static final int media_thumbnail = 0x7f0a02d1;

  public static final int menu_crop = 0x7f0a02d2;

  public static final int menu_loader = 0x7f0a02d3;

  public static final int message = 0x7f0a02d4;

  /**
   * The three camel-case "message" names (0x2d5–0x2d7) come before message_activity_background
   * (0x2d8) because 'A' (65) and 'L' (76) are below '_' (95). message_activity_background and
   * message_activity_list_view_container then order on 'b' (98) versus 'l' (108).
   */
  public static final int messageActivityBottomLayout = 0x7f0a02d5;

  public static final int messageActivityLayout = 0x7f0a02d6;

  public static final int messageListView = 0x7f0a02d7;

  public static final int message_activity_background = 0x7f0a02d8;

  public static final int message_activity_list_view_container = 0x7f0a02d9;

  public static final int message_fragment_container = 0x7f0a02da;

  public static final int message_item_audio_container = 0x7f0a02db;

  public static final int message_item_audio_duration = 0x7f0a02dc;

  public static final int message_item_audio_playing_animation = 0x7f0a02dd;

  public static final int message_item_audio_unread_indicator = 0x7f0a02de;

  public static final int message_item_file_icon_image = 0x7f0a02df;

  public static final int message_item_file_name_label = 0x7f0a02e0;

  public static final int message_item_file_status_label = 0x7f0a02e1;

  public static final int message_item_rich_gif = 0x7f0a02e2;

  public static final int message_item_thumb_cover = 0x7f0a02e3;

  public static final int message_item_thumb_progress_bar = 0x7f0a02e4;

  public static final int message_item_thumb_progress_cover = 0x7f0a02e5;

  public static final int message_item_thumb_progress_text = 0x7f0a02e6;

  public static final int message_item_thumb_thumbnail = 0x7f0a02e7;

  public static final int message_item_unsupport_container = 0x7f0a02e8;

  public static final int message_item_unsupport_desc = 0x7f0a02e9;

  public static final int message_item_unsupport_image = 0x7f0a02ea;

  public static final int message_item_unsupport_title = 0x7f0a02eb;

  public static final int message_item_video_play = 0x7f0a02ec;

  public static final int message_tips_label = 0x7f0a02ed;

  public static final int middle = 0x7f0a02ee;

  public static final int min = 0x7f0a02ef;

  public static final int mine_iv_avatar = 0x7f0a02f0;

  public static final int mine_iv_config = 0x7f0a02f1;

  public static final int mine_iv_inviter = 0x7f0a02f2;

  public static final int mine_ly_address = 0x7f0a02f3;

  public static final int mine_ly_auth = 0x7f0a02f4;

  public static final int mine_ly_coupon = 0x7f0a02f5;

  public static final int mine_ly_favorite = 0x7f0a02f6;

  public static final int mine_ly_feedback = 0x7f0a02f7;

  public static final int mine_ly_header = 0x7f0a02f8;

  public static final int mine_ly_help = 0x7f0a02f9;

  public static final int mine_ly_name = 0x7f0a02fa;

  public static final int mine_ly_order = 0x7f0a02fb;

  public static final int mine_ly_order_after_sale = 0x7f0a02fc;

  public static final int mine_ly_order_delivery = 0x7f0a02fd;

  public static final int mine_ly_order_pay = 0x7f0a02fe;

  public static final int mine_ly_order_ship = 0x7f0a02ff;

  /**
   * Offset 0x300 = 768. mine_ly_order_ship (0x2ff) and mine_ly_order_success differ at "sh" versus
   * "su", and 'h' (104) before 'u' (117) puts the carry between them.
   */
  public static final int mine_ly_order_success = 0x7f0a0300;

  public static final int mine_ly_upgrade = 0x7f0a0301;

  public static final int mine_ly_vouchers = 0x7f0a0302;

  public static final int mine_sl_container = 0x7f0a0303;

  public static final int mine_tv_copy = 0x7f0a0304;

  public static final int mine_tv_count_delivery = 0x7f0a0305;

  public static final int mine_tv_count_ship = 0x7f0a0306;

  public static final int mine_tv_id = 0x7f0a0307;

  public static final int mine_tv_inviter = 0x7f0a0308;

  public static final int mine_tv_name = 0x7f0a0309;

  public static final int mine_tv_order_delivery = 0x7f0a030a;

  public static final int mine_tv_order_ship = 0x7f0a030b;

  public static final int mine_tv_wx = 0x7f0a030c;

  public static final int mini = 0x7f0a030d;

  public static final int month = 0x7f0a030e;

  public static final int msg_center_recycler_view = 0x7f0a030f;

  public static final int msg_iv_logo = 0x7f0a0310;

  public static final int msg_iv_prod_logo = 0x7f0a0311;

  public static final int msg_line = 0x7f0a0312;

  public static final int msg_recycler_view = 0x7f0a0313;

  public static final int msg_tv_content = 0x7f0a0314;

  public static final int msg_tv_date = 0x7f0a0315;

  public static final int msg_tv_dot = 0x7f0a0316;

  public static final int msg_tv_intro = 0x7f0a0317;

  public static final int msg_tv_title = 0x7f0a0318;

  public static final int msl_empty_view = 0x7f0a0319;

  public static final int msl_empty_view_tv = 0x7f0a031a;

  /**
   * mtrl_child_content_container (0x31b) follows msl_empty_view_tv (0x31a) because 't' (116)
   * exceeds 's' (115) at the second character. The two prefixes interleave no further.
   */
  public static final int mtrl_child_content_container = 0x7f0a031b;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a031c;

  public static final int multiply = 0x7f0a031d;

  public static final int name = 0x7f0a031e;

  public static final int name_layout = 0x7f0a031f;

  public static final int name_textview = 0x7f0a0320;

  public static final int navigation = 0x7f0a0321;

  public static final int navigation_header_container = 0x7f0a0322;

  public static final int navigation_iv_left = 0x7f0a0323;

  public static final int navigation_iv_line = 0x7f0a0324;

  public static final int navigation_iv_right = 0x7f0a0325;

  public static final int navigation_iv_right_2 = 0x7f0a0326;

  public static final int navigation_iv_trans = 0x7f0a0327;

  public static final int navigation_rl = 0x7f0a0328;

  public static final int navigation_subtitle = 0x7f0a0329;

  public static final int navigation_title = 0x7f0a032a;

  public static final int navigation_tv_left = 0x7f0a032b;

  public static final int navigation_tv_right = 0x7f0a032c;

  public static final int navigation_tv_right_2 = 0x7f0a032d;

  public static final int never = 0x7f0a032e;

  public static final int new_message_tip_layout = 0x7f0a032f;

  public static final int new_message_tip_text_view = 0x7f0a0330;

  public static final int nim_message_emoticon_container = 0x7f0a0331;

  public static final int nim_message_item_text_body = 0x7f0a0332;

  public static final int none = 0x7f0a0333;

  public static final int normal = 0x7f0a0334;

  public static final int notification_background = 0x7f0a0335;

  public static final int notification_bar_image = 0x7f0a0336;

  public static final int notification_large_icon1 = 0x7f0a0337;

  public static final int notification_large_icon2 = 0x7f0a0338;

  public static final int notification_main_column = 0x7f0a0339;

  public static final int notification_main_column_container = 0x7f0a033a;

  public static final int notification_text = 0x7f0a033b;

  public static final int notification_title = 0x7f0a033c;

  public static final int nowrap = 0x7f0a033d;

  public static final int one = 0x7f0a033e;

  /**
   * options1, options2 and options3 run 0x33f–0x341, with optionspicker (0x342) after them. Digits
   * (49–51) all sort below 'p' (112), so the numbered names stay together ahead of the worded one.
   */
  public static final int options1 = 0x7f0a033f;

  public static final int options2 = 0x7f0a0340;

  public static final int options3 = 0x7f0a0341;

  public static final int optionspicker = 0x7f0a0342;

  public static final int order_ly_addr = 0x7f0a0343;

  public static final int order_ly_operator = 0x7f0a0344;

  public static final int order_recycler_view = 0x7f0a0345;

  public static final int order_tv_addr = 0x7f0a0346;

  public static final int order_tv_cancel = 0x7f0a0347;

  public static final int order_tv_comment = 0x7f0a0348;

  public static final int order_tv_confirm = 0x7f0a0349;

  public static final int order_tv_copy = 0x7f0a034a;

  public static final int order_tv_date = 0x7f0a034b;

  public static final int order_tv_delete = 0x7f0a034c;

  public static final int order_tv_edit = 0x7f0a034d;

  public static final int order_tv_id = 0x7f0a034e;

  public static final int order_tv_name = 0x7f0a034f;

  public static final int order_tv_pay = 0x7f0a0350;

  public static final int order_tv_status = 0x7f0a0351;

  public static final int order_tv_tips = 0x7f0a0352;

  public static final int order_tv_transport = 0x7f0a0353;

  public static final int original = 0x7f0a0354;

  public static final int originalLayout = 0x7f0a0355;

  public static final int outline = 0x7f0a0356;

  public static final int outmost_container = 0x7f0a0357;

  public static final int packed = 0x7f0a0358;

  public static final int pager = 0x7f0a0359;

  public static final int parallax = 0x7f0a035a;

  public static final int parent = 0x7f0a035b;

  public static final int parentPanel = 0x7f0a035c;

  public static final int parent_matrix = 0x7f0a035d;

  public static final int password_ed = 0x7f0a035e;

  public static final int password_ed_code = 0x7f0a035f;

  public static final int password_iv_cancel = 0x7f0a0360;

  public static final int password_iv_close = 0x7f0a0361;

  public static final int password_iv_delete = 0x7f0a0362;

  public static final int password_keyboard = 0x7f0a0363;

  /**
   * password_tv_0 through password_tv_9 fill 0x364–0x36d in digit order, so password_tv_d equals
   * 0x7f0a0364 + d; for d = 7 that gives 0x36b. The run ends before password_tv_btn because every
   * digit sorts below any lowercase letter.
   */
  public static final int password_tv_0 = 0x7f0a0364;

  public static final int password_tv_1 = 0x7f0a0365;

  public static final int password_tv_2 = 0x7f0a0366;

  public static final int password_tv_3 = 0x7f0a0367;

  public static final int password_tv_4 = 0x7f0a0368;

  public static final int password_tv_5 = 0x7f0a0369;

  public static final int password_tv_6 = 0x7f0a036a;

  public static final int password_tv_7 = 0x7f0a036b;

  public static final int password_tv_8 = 0x7f0a036c;

  public static final int password_tv_9 = 0x7f0a036d;

  public static final int password_tv_btn = 0x7f0a036e;

  public static final int password_tv_code = 0x7f0a036f;

  public static final int password_tv_desc = 0x7f0a0370;

  public static final int password_tv_forgot = 0x7f0a0371;

  public static final int password_tv_phone = 0x7f0a0372;

  public static final int pay_ly_method = 0x7f0a0373;

  public static final int pay_ly_operator = 0x7f0a0374;

  public static final int pay_ly_pay = 0x7f0a0375;

  public static final int pay_tv_countdown = 0x7f0a0376;

  public static final int pay_tv_home = 0x7f0a0377;

  public static final int pay_tv_order = 0x7f0a0378;

  public static final int pay_tv_price = 0x7f0a0379;

  public static final int pay_tv_price_order = 0x7f0a037a;

  public static final int pay_tv_status = 0x7f0a037b;

  public static final int pb_download = 0x7f0a037c;

  public static final int percent = 0x7f0a037d;

  public static final int phone_ed_code = 0x7f0a037e;

  public static final int phone_tv_code = 0x7f0a037f;

  public static final int phone_tv_next = 0x7f0a0380;

  public static final int phone_tv_phone = 0x7f0a0381;

  public static final int picker_album_fragment = 0x7f0a0382;

  public static final int picker_bottombar = 0x7f0a0383;

  public static final int picker_bottombar_preview = 0x7f0a0384;

  public static final int picker_bottombar_select = 0x7f0a0385;

  public static final int picker_image_folder_listView = 0x7f0a0386;

  public static final int picker_image_folder_loading = 0x7f0a0387;

  public static final int picker_image_folder_loading_empty = 0x7f0a0388;

  public static final int picker_image_folder_loading_tips = 0x7f0a0389;

  public static final int picker_image_preview_operator_bar = 0x7f0a038a;

  public static final int picker_image_preview_orignal_image = 0x7f0a038b;

  public static final int picker_image_preview_orignal_image_tip = 0x7f0a038c;

  public static final int picker_image_preview_photos_select = 0x7f0a038d;

  public static final int picker_image_preview_root = 0x7f0a038e;

  public static final int picker_image_preview_send = 0x7f0a038f;

  public static final int picker_image_preview_viewpager = 0x7f0a0390;

  public static final int picker_images_gridview = 0x7f0a0391;

  public static final int picker_photo_grid_item_img = 0x7f0a0392;

  public static final int picker_photo_grid_item_select = 0x7f0a0393;

  public static final int picker_photo_grid_item_select_hotpot = 0x7f0a0394;

  public static final int picker_photofolder_cover = 0x7f0a0395;

  public static final int picker_photofolder_info = 0x7f0a0396;

  public static final int picker_photofolder_num = 0x7f0a0397;

  public static final int picker_photos_fragment = 0x7f0a0398;

  public static final int pin = 0x7f0a0399;

  public static final int play_audio_mode_tips_bar = 0x7f0a039a;

  public static final int play_audio_mode_tips_indicator = 0x7f0a039b;

  public static final int play_audio_mode_tips_label = 0x7f0a039c;

  public static final int player_controller = 0x7f0a039d;

  public static final int player_fl_ratio = 0x7f0a039e;

  public static final int player_iv_cover = 0x7f0a039f;

  public static final int player_ll_error = 0x7f0a03a0;

  public static final int player_loading = 0x7f0a03a1;

  public static final int player_subtitle = 0x7f0a03a2;

  public static final int player_surface = 0x7f0a03a3;

  public static final int player_texture = 0x7f0a03a4;

  public static final int player_tv_tips = 0x7f0a03a5;

  public static final int prod_divider = 0x7f0a03a6;

  public static final int prod_fl = 0x7f0a03a7;

  public static final int prod_iv_avatar = 0x7f0a03a8;

  public static final int prod_iv_comment_avatar = 0x7f0a03a9;

  public static final int prod_iv_flag = 0x7f0a03aa;

  public static final int prod_iv_play = 0x7f0a03ab;

  public static final int prod_iv_tag = 0x7f0a03ac;

  public static final int prod_ll_add = 0x7f0a03ad;

  public static final int prod_ll_bottom = 0x7f0a03ae;

  public static final int prod_ll_buy = 0x7f0a03af;

  public static final int prod_ll_exchange = 0x7f0a03b0;

  public static final int prod_ll_group = 0x7f0a03b1;

  public static final int prod_ly_comment = 0x7f0a03b2;

  public static final int prod_ly_comment_count = 0x7f0a03b3;

  public static final int prod_ly_count = 0x7f0a03b4;

  public static final int prod_ly_count_unstart = 0x7f0a03b5;

  public static final int prod_ly_countdown = 0x7f0a03b6;

  public static final int prod_ly_country = 0x7f0a03b7;

  public static final int prod_ly_coupon = 0x7f0a03b8;

  public static final int prod_ly_cover = 0x7f0a03b9;

  public static final int prod_ly_filter = 0x7f0a03ba;

  public static final int prod_ly_inviter = 0x7f0a03bb;

  public static final int prod_ly_limit = 0x7f0a03bc;

  public static final int prod_ly_price = 0x7f0a03bd;

  public static final int prod_ly_promo = 0x7f0a03be;

  public static final int prod_ly_qualification = 0x7f0a03bf;

  public static final int prod_ly_recommend = 0x7f0a03c0;

  public static final int prod_ly_sell = 0x7f0a03c1;

  public static final int prod_ly_sell_1 = 0x7f0a03c2;

  public static final int prod_ly_sell_2 = 0x7f0a03c3;

  public static final int prod_pager = 0x7f0a03c4;

  public static final int prod_player = 0x7f0a03c5;

  public static final int prod_recycler_view = 0x7f0a03c6;

  public static final int prod_rl_cart = 0x7f0a03c7;

  public static final int prod_tv_brand = 0x7f0a03c8;

  public static final int prod_tv_buy2 = 0x7f0a03c9;

  public static final int prod_tv_buy3 = 0x7f0a03ca;

  public static final int prod_tv_cart_count = 0x7f0a03cb;

  public static final int prod_tv_comment = 0x7f0a03cc;

  public static final int prod_tv_comment_count = 0x7f0a03cd;

  public static final int prod_tv_comment_name = 0x7f0a03ce;

  public static final int prod_tv_commission = 0x7f0a03cf;

  public static final int prod_tv_commission2 = 0x7f0a03d0;

  public static final int prod_tv_country = 0x7f0a03d1;

  public static final int prod_tv_exchange = 0x7f0a03d2;

  public static final int prod_tv_fav = 0x7f0a03d3;

  public static final int prod_tv_fee = 0x7f0a03d4;

  public static final int prod_tv_group = 0x7f0a03d5;

  public static final int prod_tv_home = 0x7f0a03d6;

  public static final int prod_tv_hour = 0x7f0a03d7;

  public static final int prod_tv_indicator = 0x7f0a03d8;

  public static final int prod_tv_inviter = 0x7f0a03d9;

  public static final int prod_tv_min = 0x7f0a03da;

  public static final int prod_tv_new = 0x7f0a03db;

  public static final int prod_tv_normal_sale_count = 0x7f0a03dc;

  public static final int prod_tv_price = 0x7f0a03dd;

  public static final int prod_tv_price_fake_lmt = 0x7f0a03de;

  public static final int prod_tv_price_lmt = 0x7f0a03df;

  public static final int prod_tv_price_lmt_label = 0x7f0a03e0;

  public static final int prod_tv_price_member = 0x7f0a03e1;

  public static final int prod_tv_promo = 0x7f0a03e2;

  public static final int prod_tv_promo_add = 0x7f0a03e3;

  public static final int prod_tv_recommend = 0x7f0a03e4;

  public static final int prod_tv_sale_count = 0x7f0a03e5;

  public static final int prod_tv_sale_count_2 = 0x7f0a03e6;

  public static final int prod_tv_sales = 0x7f0a03e7;

  public static final int prod_tv_sec = 0x7f0a03e8;

  public static final int prod_tv_sell_price = 0x7f0a03e9;

  public static final int prod_tv_sell_price_2 = 0x7f0a03ea;

  public static final int prod_tv_service = 0x7f0a03eb;

  public static final int prod_tv_service_2 = 0x7f0a03ec;

  public static final int prod_tv_sku = 0x7f0a03ed;

  public static final int prod_tv_start_time = 0x7f0a03ee;

  public static final int prod_tv_status_end = 0x7f0a03ef;

  public static final int prod_tv_tag_free_ship = 0x7f0a03f0;

  public static final int prod_tv_tag_free_ship_lmt = 0x7f0a03f1;

  public static final int prod_tv_tag_free_tex = 0x7f0a03f2;

  public static final int prod_tv_tag_free_tex_lmt = 0x7f0a03f3;

  public static final int prod_tv_tag_lmt = 0x7f0a03f4;

  public static final int prod_tv_terms = 0x7f0a03f5;

  public static final int prod_tv_title = 0x7f0a03f6;

  public static final int prod_tv_unable = 0x7f0a03f7;

  public static final int prod_tv_waiting = 0x7f0a03f8;

  public static final int progress_circular = 0x7f0a03f9;

  public static final int progress_horizontal = 0x7f0a03fa;

  public static final int radio = 0x7f0a03fb;

  public static final int ranking_ly = 0x7f0a03fc;

  public static final int ranking_recycler_view = 0x7f0a03fd;

  public static final int ranking_tab_today = 0x7f0a03fe;

  /**
   * Offset 0x3ff = 1023. ranking_tab_today precedes ranking_tab_total on 'd' (100) over 't' (116)
   * at the fourth character of the last segment.
   */
  public static final int ranking_tab_total = 0x7f0a03ff;

  /**
   * Offset 0x400 = 1024, the next carry into the third hex digit. recharge_btn follows the
   * ranking_ block because 'e' (101) exceeds 'a' (97) in the second character.
   */
  public static final int recharge_btn = 0x7f0a0400;

  public static final int record_btn = 0x7f0a0401;

  public static final int record_times = 0x7f0a0402;

  public static final int recording_id = 0x7f0a0403;

  public static final int recycler_view = 0x7f0a0404;

  public static final int recyclerview = 0x7f0a0405;

  public static final int refresh_loading_indicator = 0x7f0a0406;

  public static final int refund_cl_product = 0x7f0a0407;

  public static final int refund_date = 0x7f0a0408;

  public static final int refund_ed_number = 0x7f0a0409;

  public static final int refund_et_intro = 0x7f0a040a;

  public static final int refund_fl_iv_root = 0x7f0a040b;

  public static final int refund_iv_cover = 0x7f0a040c;

  public static final int refund_iv_remove = 0x7f0a040d;

  /**
   * The four refund_line_ names run 12, 23, 34, 45 at 0x40e–0x411. Here the text order and the
   * numeric order agree only because every suffix has the same length and starts with a different
   * digit.
   */
  public static final int refund_line_12 = 0x7f0a040e;

  public static final int refund_line_23 = 0x7f0a040f;

  public static final int refund_line_34 = 0x7f0a0410;

  public static final int refund_line_45 = 0x7f0a0411;

  public static final int refund_ly_company = 0x7f0a0412;

  public static final int refund_ly_feedback = 0x7f0a0413;

  public static final int refund_ly_refund = 0x7f0a0414;

  public static final int refund_ly_status = 0x7f0a0415;

  public static final int refund_recycler_view = 0x7f0a0416;

  public static final int refund_tv_addr = 0x7f0a0417;

  public static final int refund_tv_apply = 0x7f0a0418;

  public static final int refund_tv_cancel = 0x7f0a0419;

  public static final int refund_tv_company = 0x7f0a041a;

  public static final int refund_tv_copy = 0x7f0a041b;

  public static final int refund_tv_count = 0x7f0a041c;

  public static final int refund_tv_date = 0x7f0a041d;

  public static final int refund_tv_date_apply = 0x7f0a041e;

  public static final int refund_tv_edit = 0x7f0a041f;

  public static final int refund_tv_feedback = 0x7f0a0420;

  public static final int refund_tv_label = 0x7f0a0421;

  public static final int refund_tv_limit = 0x7f0a0422;

  public static final int refund_tv_name = 0x7f0a0423;

  public static final int refund_tv_number = 0x7f0a0424;

  public static final int refund_tv_option = 0x7f0a0425;

  public static final int refund_tv_order = 0x7f0a0426;

  public static final int refund_tv_price = 0x7f0a0427;

  public static final int refund_tv_sku_header = 0x7f0a0428;

  public static final int refund_tv_status = 0x7f0a0429;

  /**
   * The refund_tv_status_ names order as 1, 11, 2, 22, 3, 33 and so on (0x42a–0x433). Comparison
   * is character by character, not numeric, so "11" sits right after "1" by the prefix rule and
   * before "2".
   */
  public static final int refund_tv_status_1 = 0x7f0a042a;

  public static final int refund_tv_status_11 = 0x7f0a042b;

  public static final int refund_tv_status_2 = 0x7f0a042c;

  public static final int refund_tv_status_22 = 0x7f0a042d;

  public static final int refund_tv_status_3 = 0x7f0a042e;

  public static final int refund_tv_status_33 = 0x7f0a042f;

  public static final int refund_tv_status_4 = 0x7f0a0430;

  public static final int refund_tv_status_44 = 0x7f0a0431;

  public static final int refund_tv_status_5 = 0x7f0a0432;

  public static final int refund_tv_status_55 = 0x7f0a0433;

  public static final int refund_tv_submit = 0x7f0a0434;

  public static final int refund_tv_title = 0x7f0a0435;

  public static final int result_iv_icon = 0x7f0a0436;

  public static final int result_tv_back = 0x7f0a0437;

  public static final int result_tv_desc = 0x7f0a0438;

  public static final int result_tv_title = 0x7f0a0439;

  public static final int right = 0x7f0a043a;

  public static final int right_btn = 0x7f0a043b;

  public static final int right_icon = 0x7f0a043c;

  public static final int right_side = 0x7f0a043d;

  /**
   * rlSur (0x43e) precedes root (0x43f) because 'l' (108) is below 'o' (111). The uppercase 'S'
   * never comes into play, since the names already differ at the second character.
   */
  public static final int rlSur = 0x7f0a043e;

  public static final int root = 0x7f0a043f;

  public static final int rotate_scroll_wheel = 0x7f0a0440;

  public static final int row = 0x7f0a0441;

  public static final int row_reverse = 0x7f0a0442;

  public static final int rv_topbar = 0x7f0a0443;

  public static final int sales_recycler_view = 0x7f0a0444;

  public static final int sales_tv_month = 0x7f0a0445;

  public static final int sales_tv_month_unit = 0x7f0a0446;

  public static final int sales_tv_today = 0x7f0a0447;

  public static final int sales_tv_total = 0x7f0a0448;

  public static final int sales_tv_total_unit = 0x7f0a0449;

  public static final int save_image_matrix = 0x7f0a044a;

  public static final int save_non_transition_alpha = 0x7f0a044b;

  public static final int save_scale_type = 0x7f0a044c;

  public static final int scale_scroll_wheel = 0x7f0a044d;

  public static final int screen = 0x7f0a044e;

  public static final int screen_lock_layout = 0x7f0a044f;

  /**
   * scroll, scrollIndicatorDown, scrollIndicatorUp, scrollView, scroll_view and scrollable fill
   * 0x450–0x455. After the prefix "scroll", the next characters order as 'I' (73), 'V' (86), '_'
   * (95), 'a' (97). This one run shows the uppercase, underscore, lowercase order in full.
   */
  public static final int scroll = 0x7f0a0450;

  public static final int scrollIndicatorDown = 0x7f0a0451;

  public static final int scrollIndicatorUp = 0x7f0a0452;

  public static final int scrollView = 0x7f0a0453;

  public static final int scroll_view = 0x7f0a0454;

  public static final int scrollable = 0x7f0a0455;

  public static final int search_badge = 0x7f0a0456;

  public static final int search_bar = 0x7f0a0457;

  public static final int search_button = 0x7f0a0458;

  public static final int search_close_btn = 0x7f0a0459;

  public static final int search_ed = 0x7f0a045a;

  public static final int search_edit_frame = 0x7f0a045b;

  public static final int search_flexbox = 0x7f0a045c;

  public static final int search_go_btn = 0x7f0a045d;

  public static final int search_history_flexbox = 0x7f0a045e;

  public static final int search_hot_flexbox = 0x7f0a045f;

  public static final int search_iv_back = 0x7f0a0460;

  public static final int search_iv_clean = 0x7f0a0461;

  public static final int search_ll = 0x7f0a0462;

  public static final int search_ly_history = 0x7f0a0463;

  public static final int search_ly_tab = 0x7f0a0464;

  public static final int search_mag_icon = 0x7f0a0465;

  public static final int search_plate = 0x7f0a0466;

  public static final int search_recycler_view = 0x7f0a0467;

  public static final int search_src_text = 0x7f0a0468;

  public static final int search_tv_count = 0x7f0a0469;

  public static final int search_tv_label = 0x7f0a046a;

  public static final int search_tv_new = 0x7f0a046b;

  public static final int search_tv_search = 0x7f0a046c;

  public static final int search_voice_btn = 0x7f0a046d;

  public static final int second = 0x7f0a046e;

  public static final int select_dialog_listview = 0x7f0a046f;

  public static final int selected = 0x7f0a0470;

  public static final int selected_album = 0x7f0a0471;

  public static final int send_message_button = 0x7f0a0472;

  public static final int sensors_analytics_debug_mode_cancel = 0x7f0a0473;

  public static final int sensors_analytics_debug_mode_message = 0x7f0a0474;

  public static final int sensors_analytics_debug_mode_only = 0x7f0a0475;

  public static final int sensors_analytics_debug_mode_title = 0x7f0a0476;

  public static final int sensors_analytics_debug_mode_track = 0x7f0a0477;

  public static final int sensors_analytics_tag_view_activity = 0x7f0a0478;

  public static final int sensors_analytics_tag_view_fragment_name = 0x7f0a0479;

  /**
   * sensors_analytics_tag_view_fragment_name2 (0x47a) follows the same name without the digit
   * (0x479) by the prefix rule. The two differ in value by exactly one.
   */
  public static final int sensors_analytics_tag_view_fragment_name2 = 0x7f0a047a;

  public static final int sensors_analytics_tag_view_id = 0x7f0a047b;

  public static final int sensors_analytics_tag_view_ignored = 0x7f0a047c;

  public static final int sensors_analytics_tag_view_onclick_timestamp = 0x7f0a047d;

  public static final int sensors_analytics_tag_view_properties = 0x7f0a047e;

  public static final int sensors_analytics_tag_view_value = 0x7f0a047f;

  public static final int setting_ly_cache = 0x7f0a0480;

  public static final int setting_switch = 0x7f0a0481;

  public static final int setting_tv_about = 0x7f0a0482;

  public static final int setting_tv_account = 0x7f0a0483;

  public static final int setting_tv_address = 0x7f0a0484;

  public static final int setting_tv_auth = 0x7f0a0485;

  public static final int setting_tv_cache = 0x7f0a0486;

  public static final int setting_tv_logout = 0x7f0a0487;

  public static final int setting_tv_password = 0x7f0a0488;

  public static final int setting_tv_qualification = 0x7f0a0489;

  public static final int setting_tv_switch = 0x7f0a048a;

  public static final int settle_recycler_view = 0x7f0a048b;

  public static final int settle_tv_method = 0x7f0a048c;

  public static final int settle_tv_pay = 0x7f0a048d;

  public static final int settle_tv_price = 0x7f0a048e;

  public static final int share_iv_avatar = 0x7f0a048f;

  public static final int share_iv_circle = 0x7f0a0490;

  public static final int share_iv_code = 0x7f0a0491;

  public static final int share_iv_cover = 0x7f0a0492;

  public static final int share_iv_fav = 0x7f0a0493;

  public static final int share_iv_link = 0x7f0a0494;

  public static final int share_iv_wechat = 0x7f0a0495;

  public static final int share_ly_circle = 0x7f0a0496;

  public static final int share_ly_code = 0x7f0a0497;

  public static final int share_ly_fav = 0x7f0a0498;

  public static final int share_ly_link = 0x7f0a0499;

  public static final int share_ly_wechat = 0x7f0a049a;

  public static final int share_tv_cancel = 0x7f0a049b;

  public static final int share_tv_circle = 0x7f0a049c;

  public static final int share_tv_code = 0x7f0a049d;

  public static final int share_tv_fav = 0x7f0a049e;

  public static final int share_tv_id = 0x7f0a049f;

  public static final int share_tv_link = 0x7f0a04a0;

  public static final int share_tv_name = 0x7f0a04a1;

  public static final int share_tv_price = 0x7f0a04a2;

  public static final int share_tv_tag_sale = 0x7f0a04a3;

  public static final int share_tv_title = 0x7f0a04a4;

  public static final int share_tv_wechat = 0x7f0a04a5;

  public static final int shop_ed_intro = 0x7f0a04a6;

  public static final int shop_ed_name = 0x7f0a04a7;

  public static final int shop_ed_stuff = 0x7f0a04a8;

  public static final int shop_iv_add = 0x7f0a04a9;

  public static final int shop_iv_arrow = 0x7f0a04aa;

  public static final int shop_iv_avatar = 0x7f0a04ab;

  public static final int shop_iv_bg = 0x7f0a04ac;

  public static final int shop_iv_cover = 0x7f0a04ad;

  public static final int shop_iv_delete = 0x7f0a04ae;

  public static final int shop_iv_prod = 0x7f0a04af;

  public static final int shop_iv_selector = 0x7f0a04b0;

  public static final int shop_ly_avatar = 0x7f0a04b1;

  public static final int shop_ly_bg = 0x7f0a04b2;

  public static final int shop_ly_ed = 0x7f0a04b3;

  public static final int shop_ly_header = 0x7f0a04b4;

  public static final int shop_ly_intro = 0x7f0a04b5;

  public static final int shop_ly_media = 0x7f0a04b6;

  public static final int shop_ly_name = 0x7f0a04b7;

  public static final int shop_ly_pick = 0x7f0a04b8;

  public static final int shop_ly_prod = 0x7f0a04b9;

  public static final int shop_op_divider = 0x7f0a04ba;

  public static final int shop_player = 0x7f0a04bb;

  public static final int shop_recycler_view = 0x7f0a04bc;

  public static final int shop_tv_count = 0x7f0a04bd;

  public static final int shop_tv_delete = 0x7f0a04be;

  public static final int shop_tv_edit = 0x7f0a04bf;

  public static final int shop_tv_footer = 0x7f0a04c0;

  public static final int shop_tv_hide = 0x7f0a04c1;

  public static final int shop_tv_insert = 0x7f0a04c2;

  public static final int shop_tv_intro = 0x7f0a04c3;

  public static final int shop_tv_label = 0x7f0a04c4;

  public static final int shop_tv_name = 0x7f0a04c5;

  public static final int shop_tv_pick = 0x7f0a04c6;

  public static final int shop_tv_price = 0x7f0a04c7;

  public static final int shop_tv_price_fake = 0x7f0a04c8;

  public static final int shop_tv_prod = 0x7f0a04c9;

  public static final int shop_tv_save = 0x7f0a04ca;

  public static final int shop_tv_show = 0x7f0a04cb;

  public static final int shop_tv_tips = 0x7f0a04cc;

  public static final int shop_tv_title = 0x7f0a04cd;

  public static final int shop_tv_up = 0x7f0a04ce;

  public static final int shortcut = 0x7f0a04cf;

  public static final int showCustom = 0x7f0a04d0;

  public static final int showHome = 0x7f0a04d1;

  public static final int showTitle = 0x7f0a04d2;

  public static final int size = 0x7f0a04d3;

  public static final int size_layout = 0x7f0a04d4;

  public static final int sku_flexbox = 0x7f0a04d5;

  public static final int sku_iv_cover = 0x7f0a04d6;

  public static final int sku_ll = 0x7f0a04d7;

  public static final int sku_ll_confirm = 0x7f0a04d8;

  public static final int sku_tv_buy = 0x7f0a04d9;

  public static final int sku_tv_cart = 0x7f0a04da;

  public static final int sku_tv_commission = 0x7f0a04db;

  public static final int sku_tv_confirm = 0x7f0a04dc;

  public static final int sku_tv_price = 0x7f0a04dd;

  public static final int sku_tv_specification = 0x7f0a04de;

  public static final int sku_tv_stoke = 0x7f0a04df;

  public static final int sku_tv_title = 0x7f0a04e0;

  /**
   * smallLabel, small_btn and smallicon take 0x4e1–0x4e3. After "small", 'L' (76) beats '_' (95),
   * which beats 'i' (105). The camel-case name, the underscore name and the all-lowercase name are
   * each placed by that single character.
   */
  public static final int smallLabel = 0x7f0a04e1;

  public static final int small_btn = 0x7f0a04e2;

  public static final int smallicon = 0x7f0a04e3;

  public static final int snackbar_action = 0x7f0a04e4;

  public static final int snackbar_text = 0x7f0a04e5;

  public static final int snap = 0x7f0a04e6;

  public static final int snapMargins = 0x7f0a04e7;

  public static final int space_around = 0x7f0a04e8;

  public static final int space_between = 0x7f0a04e9;

  public static final int space_evenly = 0x7f0a04ea;

  public static final int spacer = 0x7f0a04eb;

  public static final int split_action_bar = 0x7f0a04ec;

  public static final int spread = 0x7f0a04ed;

  public static final int spread_inside = 0x7f0a04ee;

  public static final int src_atop = 0x7f0a04ef;

  public static final int src_in = 0x7f0a04f0;

  public static final int src_over = 0x7f0a04f1;

  public static final int standard = 0x7f0a04f2;

  public static final int start = 0x7f0a04f3;

  public static final int start_ly_indicator = 0x7f0a04f4;

  public static final int start_pager = 0x7f0a04f5;

  public static final int start_tv_skip = 0x7f0a04f6;

  public static final int state_aspect_ratio = 0x7f0a04f7;

  public static final int state_rotate = 0x7f0a04f8;

  public static final int state_scale = 0x7f0a04f9;

  public static final int status_bar_latest_event_content = 0x7f0a04fa;

  public static final int sticker_desc_label = 0x7f0a04fb;

  public static final int sticker_thumb_image = 0x7f0a04fc;

  public static final int stretch = 0x7f0a04fd;

  public static final int submenuarrow = 0x7f0a04fe;

  /**
   * Offset 0x4ff = 1279 is the last value before the carry to 0x500.
   */
  public static final int submit_area = 0x7f0a04ff;

  /**
   * Offset 0x500 = 1280. surface_view follows submit_area because 'r' (114) exceeds 'b' (98) at
   * the third character.
   */
  public static final int surface_view = 0x7f0a0500;

  public static final int swipe = 0x7f0a0501;

  public static final int switchLayout = 0x7f0a0502;

  public static final int switch_cameras = 0x7f0a0503;

  public static final int tabMode = 0x7f0a0504;

  public static final int tab_iv = 0x7f0a0505;

  public static final int tab_recycler_view = 0x7f0a0506;

  public static final int tab_tv = 0x7f0a0507;

  public static final int tab_tv_dot = 0x7f0a0508;

  public static final int tag_transition_group = 0x7f0a0509;

  public static final int tag_unhandled_key_event_manager = 0x7f0a050a;

  public static final int tag_unhandled_key_listeners = 0x7f0a050b;

  public static final int text = 0x7f0a050c;

  /**
   * text2 (0x50d) comes before textMessageLayout (0x50e). The digit '2' (50) is below 'M' (77), so
   * every camel-case "text" name and text_input_password_toggle come after it.
   */
  public static final int text2 = 0x7f0a050d;

  public static final int textMessageLayout = 0x7f0a050e;

  public static final int textSpacerNoButtons = 0x7f0a050f;

  public static final int textSpacerNoTitle = 0x7f0a0510;

  public static final int textStart = 0x7f0a0511;

  public static final int textView = 0x7f0a0512;

  public static final int text_input_password_toggle = 0x7f0a0513;

  public static final int text_view_rotate = 0x7f0a0514;

  public static final int text_view_scale = 0x7f0a0515;

  public static final int textinput_counter = 0x7f0a0516;

  public static final int textinput_error = 0x7f0a0517;

  public static final int textinput_helper_text = 0x7f0a0518;

  public static final int texture_view = 0x7f0a0519;

  public static final int third_app_dl_progress_text = 0x7f0a051a;

  public static final int third_app_dl_progressbar = 0x7f0a051b;

  public static final int third_app_warn_text = 0x7f0a051c;

  public static final int time = 0x7f0a051d;

  public static final int timepicker = 0x7f0a051e;

  public static final int title = 0x7f0a051f;

  public static final int titleDividerNoCustom = 0x7f0a0520;

  public static final int title_template = 0x7f0a0521;

  public static final int toolbar = 0x7f0a0522;

  public static final int toolbar_title = 0x7f0a0523;

  public static final int top = 0x7f0a0524;

  public static final int topPanel = 0x7f0a0525;

  public static final int top_divider_line = 0x7f0a0526;

  public static final int top_toolbar = 0x7f0a0527;

  public static final int touch_outside = 0x7f0a0528;

  public static final int transfer_ed_bank = 0x7f0a0529;

  public static final int transfer_ed_card = 0x7f0a052a;

  public static final int transfer_ed_id = 0x7f0a052b;

  public static final int transfer_ed_name = 0x7f0a052c;

  public static final int transfer_ed_phone = 0x7f0a052d;

  public static final int transfer_ly_info = 0x7f0a052e;

  public static final int transfer_recycler_view = 0x7f0a052f;

  public static final int transfer_tv_amount = 0x7f0a0530;

  public static final int transfer_tv_apply = 0x7f0a0531;

  public static final int transfer_tv_back = 0x7f0a0532;

  public static final int transfer_tv_city = 0x7f0a0533;

  public static final int transfer_tv_info = 0x7f0a0534;

  public static final int transfer_tv_record = 0x7f0a0535;

  public static final int transfer_tv_save = 0x7f0a0536;

  public static final int transition_current_scene = 0x7f0a0537;

  public static final int transition_layout_save = 0x7f0a0538;

  public static final int transition_position = 0x7f0a0539;

  public static final int transition_scene_layoutid_cache = 0x7f0a053a;

  public static final int transition_transform = 0x7f0a053b;

  public static final int transport_recycler_view = 0x7f0a053c;

  public static final int transport_tv_address = 0x7f0a053d;

  public static final int transport_tv_name = 0x7f0a053e;

  /**
   * tvTitle (0x53f) precedes tv_file_name (0x540) because 'T' (84) is below '_' (95). Then follow
   * 15 tv_ names up to tv_ysf_message_product_send (0x54f).
   */
  public static final int tvTitle = 0x7f0a053f;

  public static final int tv_file_name = 0x7f0a0540;

  public static final int tv_file_size = 0x7f0a0541;

  public static final int tv_leave_msg_field_item_name = 0x7f0a0542;

  public static final int tv_load_and_fail_message = 0x7f0a0543;

  public static final int tv_message_item_read_status = 0x7f0a0544;

  public static final int tv_nim_message_item_thumb_button = 0x7f0a0545;

  public static final int tv_nim_message_item_url_button = 0x7f0a0546;

  public static final int tv_nim_message_item_url_line = 0x7f0a0547;

  public static final int tv_tips = 0x7f0a0548;

  public static final int tv_title = 0x7f0a0549;

  public static final int tv_title_slt = 0x7f0a054a;

  public static final int tv_ysf_item_message_duration = 0x7f0a054b;

  public static final int tv_ysf_item_message_goods = 0x7f0a054c;

  public static final int tv_ysf_item_message_size = 0x7f0a054d;

  public static final int tv_ysf_message_product_reselect = 0x7f0a054e;

  public static final int tv_ysf_message_product_send = 0x7f0a054f;

  public static final int ucrop = 0x7f0a0550;

  public static final int ucrop_frame = 0x7f0a0551;

  public static final int ucrop_photobox = 0x7f0a0552;

  public static final int uniform = 0x7f0a0553;

  public static final int unlabeled = 0x7f0a0554;

  public static final int up = 0x7f0a0555;

  public static final int upush_notification1 = 0x7f0a0556;

  public static final int upush_notification2 = 0x7f0a0557;

  public static final int useLogo = 0x7f0a0558;

  /**
   * v_transfer_divider (0x559) precedes version (0x55a) because '_' (95) is below 'e' (101). A
   * one-letter prefix followed by an underscore sorts ahead of longer words that start with the
   * same letter.
   */
  public static final int v_transfer_divider = 0x7f0a0559;

  public static final int version = 0x7f0a055a;

  public static final int version_layout = 0x7f0a055b;

  public static final int version_textview = 0x7f0a055c;

  /**
   * videoIcon, videoView, video_duration and video_play_button run 0x55d–0x560. 'I' (73) comes
   * before 'V' (86), and both come before '_' (95); within the underscore pair, 'd' (100) beats
   * 'p' (112).
   */
  public static final int videoIcon = 0x7f0a055d;

  public static final int videoView = 0x7f0a055e;

  public static final int video_duration = 0x7f0a055f;

  public static final int video_play_button = 0x7f0a0560;

  public static final int viewPager = 0x7f0a0561;

  public static final int view_divide_line = 0x7f0a0562;

  public static final int view_offset_helper = 0x7f0a0563;

  public static final int view_overlay = 0x7f0a0564;

  public static final int view_pager = 0x7f0a0565;

  public static final int view_ysf_message_item_activity_line = 0x7f0a0566;

  public static final int view_ysf_message_item_reselect_line = 0x7f0a0567;

  public static final int view_ysf_message_item_send_line = 0x7f0a0568;

  public static final int vip_cv = 0x7f0a0569;

  public static final int vip_ed_apply = 0x7f0a056a;

  public static final int vip_ed_phone = 0x7f0a056b;

  public static final int vip_iv_avatar = 0x7f0a056c;

  public static final int vip_iv_go = 0x7f0a056d;

  public static final int vip_iv_level = 0x7f0a056e;

  public static final int vip_iv_qr = 0x7f0a056f;

  public static final int vip_iv_share = 0x7f0a0570;

  public static final int vip_ly_content = 0x7f0a0571;

  public static final int vip_ly_earning = 0x7f0a0572;

  public static final int vip_ly_invite = 0x7f0a0573;

  public static final int vip_ly_order = 0x7f0a0574;

  public static final int vip_ly_sales = 0x7f0a0575;

  public static final int vip_ly_sales_today = 0x7f0a0576;

  public static final int vip_ly_stat = 0x7f0a0577;

  public static final int vip_power_recycler = 0x7f0a0578;

  public static final int vip_recycler_view = 0x7f0a0579;

  public static final int vip_tv_apply = 0x7f0a057a;

  public static final int vip_tv_back = 0x7f0a057b;

  public static final int vip_tv_balance = 0x7f0a057c;

  public static final int vip_tv_circle = 0x7f0a057d;

  public static final int vip_tv_collection = 0x7f0a057e;

  public static final int vip_tv_college = 0x7f0a057f;

  public static final int vip_tv_customer = 0x7f0a0580;

  public static final int vip_tv_earning = 0x7f0a0581;

  public static final int vip_tv_func = 0x7f0a0582;

  public static final int vip_tv_group = 0x7f0a0583;

  public static final int vip_tv_id = 0x7f0a0584;

  public static final int vip_tv_id_copy = 0x7f0a0585;

  public static final int vip_tv_name = 0x7f0a0586;

  public static final int vip_tv_order = 0x7f0a0587;

  public static final int vip_tv_ranking = 0x7f0a0588;

  public static final int vip_tv_recharge = 0x7f0a0589;

  public static final int vip_tv_sales = 0x7f0a058a;

  public static final int vip_tv_sales_today = 0x7f0a058b;

  public static final int vip_tv_tips = 0x7f0a058c;

  public static final int vip_tv_wallet = 0x7f0a058d;

  public static final int visible = 0x7f0a058e;

  public static final int vouchers_recycler_view = 0x7f0a058f;

  public static final int watch_picture_activity_layout = 0x7f0a0590;

  public static final int withText = 0x7f0a0591;

  /**
   * wrap, wrap_content, wrap_reverse and the wrapper_ names run 0x592–0x598. The underscore (95)
   * after "wrap" sorts below 'p' (112), so both wrap_ names precede all four wrapper_ names.
   */
  public static final int wrap = 0x7f0a0592;

  public static final int wrap_content = 0x7f0a0593;

  public static final int wrap_reverse = 0x7f0a0594;

  public static final int wrapper_controls = 0x7f0a0595;

  public static final int wrapper_reset_rotate = 0x7f0a0596;

  public static final int wrapper_rotate_by_angle = 0x7f0a0597;

  public static final int wrapper_states = 0x7f0a0598;

  /**
   * year (0x599) is the last name outside the ysf_ block that follows. 'e' (101) is below 's'
   * (115) in the second character.
   */
  public static final int year = 0x7f0a0599;

  /**
   * ysf_action_menu_container at 0x59a opens the final block of ysf_ names, which runs to
   * ysf_work_sheet_done at 0x702. That spans 1794 − 1434 + 1 = 361 values, the second-largest
   * shared-prefix run after item_.
   */
  public static final int ysf_action_menu_container = 0x7f0a059a;

  public static final int ysf_action_menu_icon = 0x7f0a059b;

  public static final int ysf_album_cover = 0x7f0a059c;

  public static final int ysf_album_media_count = 0x7f0a059d;

  public static final int ysf_album_name = 0x7f0a059e;

  public static final int ysf_amplitude_indicator = 0x7f0a059f;

  public static final int ysf_audio_amplitude_panel = 0x7f0a05a0;

  public static final int ysf_audio_record_end_tip = 0x7f0a05a1;

  public static final int ysf_audio_recording_animation_view = 0x7f0a05a2;

  public static final int ysf_audio_recording_panel = 0x7f0a05a3;

  public static final int ysf_bot_footer_layout = 0x7f0a05a4;

  public static final int ysf_bot_footer_text = 0x7f0a05a5;

  public static final int ysf_bot_list_close = 0x7f0a05a6;

  public static final int ysf_bot_list_placeholder = 0x7f0a05a7;

  public static final int ysf_bot_list_title = 0x7f0a05a8;

  public static final int ysf_bottom_toolbar = 0x7f0a05a9;

  public static final int ysf_btn_activity_action = 0x7f0a05aa;

  public static final int ysf_btn_evaluator_bubble_cancel = 0x7f0a05ab;

  public static final int ysf_btn_evaluator_bubble_submit = 0x7f0a05ac;

  public static final int ysf_btn_leave_msg_field_ok = 0x7f0a05ad;

  public static final int ysf_btn_msg_event_base = 0x7f0a05ae;

  public static final int ysf_btn_msl_fail_reload = 0x7f0a05af;

  public static final int ysf_btn_msl_no_network_reload = 0x7f0a05b0;

  public static final int ysf_btn_submit = 0x7f0a05b1;

  public static final int ysf_btn_work_sheet_field_ok = 0x7f0a05b2;

  public static final int ysf_button_apply = 0x7f0a05b3;

  public static final int ysf_button_back = 0x7f0a05b4;

  public static final int ysf_button_preview = 0x7f0a05b5;

  public static final int ysf_cancel_recording_text_view = 0x7f0a05b6;

  public static final int ysf_card_detail_container = 0x7f0a05b7;

  public static final int ysf_card_detail_divider = 0x7f0a05b8;

  public static final int ysf_card_detail_group = 0x7f0a05b9;

  public static final int ysf_card_detail_item = 0x7f0a05ba;

  public static final int ysf_card_detail_placeholder = 0x7f0a05bb;

  public static final int ysf_card_detail_space = 0x7f0a05bc;

  public static final int ysf_card_image = 0x7f0a05bd;

  public static final int ysf_card_popup_progress = 0x7f0a05be;

  public static final int ysf_check_view = 0x7f0a05bf;

  public static final int ysf_clickable_item_text = 0x7f0a05c0;

  public static final int ysf_clickable_list_container = 0x7f0a05c1;

  public static final int ysf_clickable_list_content = 0x7f0a05c2;

  public static final int ysf_clickable_list_footer = 0x7f0a05c3;

  public static final int ysf_clickable_list_footer_divider = 0x7f0a05c4;

  public static final int ysf_clickable_list_footer_text = 0x7f0a05c5;

  public static final int ysf_clickable_list_header = 0x7f0a05c6;

  public static final int ysf_clickable_list_header_divider = 0x7f0a05c7;

  public static final int ysf_clickable_list_header_text = 0x7f0a05c8;

  public static final int ysf_container = 0x7f0a05c9;

  public static final int ysf_dialog_btn_left = 0x7f0a05ca;

  public static final int ysf_dialog_btn_right = 0x7f0a05cb;

  public static final int ysf_dialog_category_close = 0x7f0a05cc;

  public static final int ysf_dialog_category_item_container = 0x7f0a05cd;

  public static final int ysf_dialog_category_item_divider = 0x7f0a05ce;

  public static final int ysf_dialog_category_item_name = 0x7f0a05cf;

  public static final int ysf_dialog_category_title = 0x7f0a05d0;

  public static final int ysf_dialog_category_title_layout = 0x7f0a05d1;

  public static final int ysf_dialog_content = 0x7f0a05d2;

  public static final int ysf_dialog_input_close = 0x7f0a05d3;

  public static final int ysf_dialog_input_edit = 0x7f0a05d4;

  public static final int ysf_dialog_input_submit = 0x7f0a05d5;

  public static final int ysf_divider_evaluation_event_line = 0x7f0a05d6;

  public static final int ysf_empty_view = 0x7f0a05d7;

  public static final int ysf_empty_view_content = 0x7f0a05d8;

  public static final int ysf_et_leave_msg_item_content = 0x7f0a05d9;

  public static final int ysf_et_leave_msg_message = 0x7f0a05da;

  public static final int ysf_et_work_sheet_item_content = 0x7f0a05db;

  public static final int ysf_evaluation_bubble_et_remark = 0x7f0a05dc;

  public static final int ysf_evaluation_bubble_radio_group = 0x7f0a05dd;

  public static final int ysf_evaluation_bubble_remark_close = 0x7f0a05de;

  public static final int ysf_evaluation_bubble_remark_submit = 0x7f0a05df;

  public static final int ysf_evaluation_bubble_tag_layout = 0x7f0a05e0;

  public static final int ysf_evaluation_dialog_close = 0x7f0a05e1;

  public static final int ysf_evaluation_dialog_et_remark = 0x7f0a05e2;

  public static final int ysf_evaluation_dialog_radio_group = 0x7f0a05e3;

  public static final int ysf_evaluation_tag_layout = 0x7f0a05e4;

  /**
   * ysf_fl_Photo (0x5e5) precedes ysf_fl_edit_and_emoji_parent (0x5e6) because uppercase 'P' (80)
   * is below lowercase 'e' (101). The capitalised segment moves this name ahead even though its
   * letters would otherwise sort later.
   */
  public static final int ysf_fl_Photo = 0x7f0a05e5;

  public static final int ysf_fl_edit_and_emoji_parent = 0x7f0a05e6;

  public static final int ysf_gif = 0x7f0a05e7;

  public static final int ysf_goods_content = 0x7f0a05e8;

  public static final int ysf_gv_annex_list = 0x7f0a05e9;

  public static final int ysf_gv_work_sheet_annex_list = 0x7f0a05ea;

  public static final int ysf_hint = 0x7f0a05eb;

  public static final int ysf_holder_bubble_list_line = 0x7f0a05ec;

  public static final int ysf_holder_bubble_node_line = 0x7f0a05ed;

  public static final int ysf_holder_card_container = 0x7f0a05ee;

  public static final int ysf_holder_card_divider = 0x7f0a05ef;

  public static final int ysf_holder_card_layout = 0x7f0a05f0;

  public static final int ysf_holder_product_item_content = 0x7f0a05f1;

  public static final int ysf_holder_product_list_line = 0x7f0a05f2;

  public static final int ysf_hsl_recommend = 0x7f0a05f3;

  public static final int ysf_im_dialog_product_list_line = 0x7f0a05f4;

  public static final int ysf_image_preview_image = 0x7f0a05f5;

  public static final int ysf_image_preview_progress = 0x7f0a05f6;

  public static final int ysf_image_preview_view_pager = 0x7f0a05f7;

  public static final int ysf_image_view = 0x7f0a05f8;

  public static final int ysf_item_bot_product_info_parent = 0x7f0a05f9;

  /**
   * ysf_iv_Photo (0x5fa) follows ysf_item_bot_product_info_parent because "iv" beats "it". It then
   * heads the ysf_iv_ names, since 'P' (80) is below every lowercase letter, including the 'a' of
   * ysf_iv_activity_img.
   */
  public static final int ysf_iv_Photo = 0x7f0a05fa;

  public static final int ysf_iv_activity_img = 0x7f0a05fb;

  public static final int ysf_iv_bot_product_detail_img = 0x7f0a05fc;

  public static final int ysf_iv_capture_cancel = 0x7f0a05fd;

  public static final int ysf_iv_capture_send = 0x7f0a05fe;

  /**
   * Offset 0x5ff = 1535, the last value before the carry to 0x600.
   */
  public static final int ysf_iv_capture_video_finish = 0x7f0a05ff;

  /**
   * Offset 0x600 = 1536. ysf_iv_delete follows ysf_iv_capture_video_finish because 'd' (100)
   * exceeds 'c' (99) at the first letter after "ysf_iv_".
   */
  public static final int ysf_iv_delete = 0x7f0a0600;

  public static final int ysf_iv_dialog_product_list_close = 0x7f0a0601;

  public static final int ysf_iv_goods_img = 0x7f0a0602;

  public static final int ysf_iv_item_bot_product_shop_img = 0x7f0a0603;

  public static final int ysf_iv_item_bot_product_shop_name = 0x7f0a0604;

  public static final int ysf_iv_item_recommend_empty = 0x7f0a0605;

  public static final int ysf_iv_item_recommend_img = 0x7f0a0606;

  public static final int ysf_iv_leave_msg_info_arrow = 0x7f0a0607;

  public static final int ysf_iv_leave_msg_video_tag = 0x7f0a0608;

  public static final int ysf_iv_logistic_icon = 0x7f0a0609;

  public static final int ysf_iv_media_selection = 0x7f0a060a;

  public static final int ysf_iv_refresh_loading_anim = 0x7f0a060b;

  public static final int ysf_iv_refund_state_icon = 0x7f0a060c;

  public static final int ysf_iv_title_bar_avatar = 0x7f0a060d;

  public static final int ysf_iv_title_bar_right_btn = 0x7f0a060e;

  public static final int ysf_iv_video_progress_btn = 0x7f0a060f;

  public static final int ysf_iv_video_select = 0x7f0a0610;

  public static final int ysf_iv_watch_pic_and_video_start = 0x7f0a0611;

  public static final int ysf_iv_watch_video_finish = 0x7f0a0612;

  public static final int ysf_iv_work_sheet_info_arrow = 0x7f0a0613;

  public static final int ysf_leave_message_close = 0x7f0a0614;

  public static final int ysf_leave_message_done = 0x7f0a0615;

  public static final int ysf_leave_message_success_close = 0x7f0a0616;

  public static final int ysf_leave_message_text = 0x7f0a0617;

  public static final int ysf_ll_action_list_action_container = 0x7f0a0618;

  public static final int ysf_ll_bot_product_shop_parent = 0x7f0a0619;

  public static final int ysf_ll_btn_parent = 0x7f0a061a;

  public static final int ysf_ll_dialog_product_list_content = 0x7f0a061b;

  public static final int ysf_ll_dialog_product_list_tab_parent = 0x7f0a061c;

  public static final int ysf_ll_evaluation_bubble_remark_parent = 0x7f0a061d;

  public static final int ysf_ll_evaluation_dialog_remark_parent = 0x7f0a061e;

  public static final int ysf_ll_evaluator_bubble_solve_parent = 0x7f0a061f;

  public static final int ysf_ll_evaluator_dialog_solve_parent = 0x7f0a0620;

  public static final int ysf_ll_holder_bubble_list_parent = 0x7f0a0621;

  public static final int ysf_ll_holder_bubble_node_parent = 0x7f0a0622;

  public static final int ysf_ll_leave_msg_field_parent = 0x7f0a0623;

  public static final int ysf_ll_leave_msg_item_parent = 0x7f0a0624;

  public static final int ysf_ll_mix_reply_question_container = 0x7f0a0625;

  public static final int ysf_ll_msg_event_base_btn_parent = 0x7f0a0626;

  public static final int ysf_ll_order_detail_order_container = 0x7f0a0627;

  public static final int ysf_ll_order_detail_order_item_container = 0x7f0a0628;

  public static final int ysf_ll_product_price_and_count_parent = 0x7f0a0629;

  public static final int ysf_ll_recommend_parent = 0x7f0a062a;

  public static final int ysf_ll_refund_item_container = 0x7f0a062b;

  public static final int ysf_ll_vh_leave_msg_parent = 0x7f0a062c;

  public static final int ysf_ll_work_sheet_field_btn_parent = 0x7f0a062d;

  public static final int ysf_ll_work_sheet_field_parent = 0x7f0a062e;

  public static final int ysf_ll_work_sheet_item_parent = 0x7f0a062f;

  public static final int ysf_logistic_line = 0x7f0a0630;

  public static final int ysf_logistic_more_layout = 0x7f0a0631;

  public static final int ysf_logistic_more_text = 0x7f0a0632;

  public static final int ysf_logistic_transport_info = 0x7f0a0633;

  public static final int ysf_lv_bot_list = 0x7f0a0634;

  public static final int ysf_lv_leave_msg_field_select = 0x7f0a0635;

  public static final int ysf_lv_work_sheet_field_select = 0x7f0a0636;

  public static final int ysf_media_thumbnail = 0x7f0a0637;

  public static final int ysf_message_form_expand = 0x7f0a0638;

  public static final int ysf_message_form_item_error = 0x7f0a0639;

  public static final int ysf_message_form_item_image_delete = 0x7f0a063a;

  public static final int ysf_message_form_item_image_layout = 0x7f0a063b;

  public static final int ysf_message_form_item_image_name = 0x7f0a063c;

  public static final int ysf_message_form_item_image_select = 0x7f0a063d;

  public static final int ysf_message_form_item_image_size = 0x7f0a063e;

  public static final int ysf_message_form_item_input_edit = 0x7f0a063f;

  public static final int ysf_message_form_item_label = 0x7f0a0640;

  public static final int ysf_message_form_item_required = 0x7f0a0641;

  public static final int ysf_message_form_item_text_value = 0x7f0a0642;

  public static final int ysf_message_form_request_container = 0x7f0a0643;

  public static final int ysf_message_form_title = 0x7f0a0644;

  public static final int ysf_message_form_window_close = 0x7f0a0645;

  public static final int ysf_message_form_window_item_container = 0x7f0a0646;

  public static final int ysf_message_form_window_placeholder = 0x7f0a0647;

  public static final int ysf_message_form_window_submit = 0x7f0a0648;

  public static final int ysf_message_form_window_title = 0x7f0a0649;

  public static final int ysf_message_item_alert = 0x7f0a064a;

  public static final int ysf_message_item_body = 0x7f0a064b;

  public static final int ysf_message_item_content = 0x7f0a064c;

  public static final int ysf_message_item_nickname = 0x7f0a064d;

  public static final int ysf_message_item_notification_label = 0x7f0a064e;

  public static final int ysf_message_item_portrait_left = 0x7f0a064f;

  public static final int ysf_message_item_portrait_right = 0x7f0a0650;

  public static final int ysf_message_item_progress = 0x7f0a0651;

  public static final int ysf_message_item_separator_text = 0x7f0a0652;

  public static final int ysf_message_item_time = 0x7f0a0653;

  public static final int ysf_message_item_trash_icon = 0x7f0a0654;

  public static final int ysf_message_item_trash_tips = 0x7f0a0655;

  public static final int ysf_message_mix_container = 0x7f0a0656;

  public static final int ysf_message_quick_entry_container = 0x7f0a0657;

  public static final int ysf_message_radio_btn_container = 0x7f0a0658;

  public static final int ysf_msl_leave_msg_parent = 0x7f0a0659;

  public static final int ysf_msl_work_sheet_parent = 0x7f0a065a;

  public static final int ysf_order_list_header_divider = 0x7f0a065b;

  public static final int ysf_order_list_order_header_content = 0x7f0a065c;

  public static final int ysf_order_status_action_container = 0x7f0a065d;

  public static final int ysf_original = 0x7f0a065e;

  /**
   * ysf_originalLayout (0x65f) directly follows ysf_original (0x65e) by the prefix rule, which
   * mirrors the pair original (0x354) and originalLayout (0x355) earlier in the list.
   */
  public static final int ysf_originalLayout = 0x7f0a065f;

  public static final int ysf_pager = 0x7f0a0660;

  public static final int ysf_pb_msl_default_loading = 0x7f0a0661;

  public static final int ysf_pb_video_progress_bar = 0x7f0a0662;

  public static final int ysf_play_audio_mode_tip_close = 0x7f0a0663;

  public static final int ysf_plv_bot_product_list_body = 0x7f0a0664;

  public static final int ysf_product_content = 0x7f0a0665;

  public static final int ysf_product_description = 0x7f0a0666;

  public static final int ysf_product_image = 0x7f0a0667;

  public static final int ysf_product_note = 0x7f0a0668;

  public static final int ysf_product_order_status = 0x7f0a0669;

  public static final int ysf_product_price = 0x7f0a066a;

  public static final int ysf_product_sku = 0x7f0a066b;

  public static final int ysf_product_tags = 0x7f0a066c;

  public static final int ysf_product_title = 0x7f0a066d;

  public static final int ysf_progress_dialog_message = 0x7f0a066e;

  public static final int ysf_progress_dialog_progress = 0x7f0a066f;

  public static final int ysf_ptl_bot_product_list_parent = 0x7f0a0670;

  public static final int ysf_ptr_footer = 0x7f0a0671;

  public static final int ysf_ptr_footer_loading_icon = 0x7f0a0672;

  public static final int ysf_ptr_footer_pull_icon = 0x7f0a0673;

  public static final int ysf_ptr_footer_state_hint = 0x7f0a0674;

  public static final int ysf_ptr_header = 0x7f0a0675;

  public static final int ysf_ptr_header_pull_icon = 0x7f0a0676;

  public static final int ysf_ptr_header_refreshing_icon = 0x7f0a0677;

  public static final int ysf_ptr_header_state_hint = 0x7f0a0678;

  public static final int ysf_ptr_layout_bot_list = 0x7f0a0679;

  public static final int ysf_quick_entry_icon = 0x7f0a067a;

  public static final int ysf_quick_entry_text = 0x7f0a067b;

  public static final int ysf_quick_reply_list_view = 0x7f0a067c;

  public static final int ysf_recording_cancel_indicator = 0x7f0a067d;

  public static final int ysf_recording_count_down_label = 0x7f0a067e;

  public static final int ysf_recording_view_mic = 0x7f0a067f;

  public static final int ysf_rl_evaluator_bubble_btn_parent = 0x7f0a0680;

  public static final int ysf_rl_item_work_sheet_input = 0x7f0a0681;

  public static final int ysf_robot_evaluate_layout = 0x7f0a0682;

  public static final int ysf_robot_evaluate_useful = 0x7f0a0683;

  public static final int ysf_robot_evaluate_useless = 0x7f0a0684;

  public static final int ysf_robot_evaluation_content = 0x7f0a0685;

  public static final int ysf_selected_album = 0x7f0a0686;

  public static final int ysf_session_list_entrance = 0x7f0a0687;

  public static final int ysf_size = 0x7f0a0688;

  public static final int ysf_sl_evaluator_dialog_parent = 0x7f0a0689;

  public static final int ysf_sl_work_sheet_list_parent = 0x7f0a068a;

  public static final int ysf_tag_text = 0x7f0a068b;

  public static final int ysf_title_bar = 0x7f0a068c;

  public static final int ysf_title_bar_actions_layout = 0x7f0a068d;

  public static final int ysf_title_bar_back_area = 0x7f0a068e;

  public static final int ysf_title_bar_back_view = 0x7f0a068f;

  public static final int ysf_title_bar_title = 0x7f0a0690;

  public static final int ysf_toolbar = 0x7f0a0691;

  public static final int ysf_top_toolbar = 0x7f0a0692;

  public static final int ysf_translate_cancel_button = 0x7f0a0693;

  public static final int ysf_translated_text = 0x7f0a0694;

  public static final int ysf_tv_action_list_label = 0x7f0a0695;

  public static final int ysf_tv_activity_label = 0x7f0a0696;

  public static final int ysf_tv_bot_list_title = 0x7f0a0697;

  public static final int ysf_tv_bot_product_detail_info = 0x7f0a0698;

  public static final int ysf_tv_bot_product_detail_money = 0x7f0a0699;

  public static final int ysf_tv_bot_product_detail_sku = 0x7f0a069a;

  public static final int ysf_tv_bot_product_detail_status = 0x7f0a069b;

  public static final int ysf_tv_bot_product_detail_title = 0x7f0a069c;

  public static final int ysf_tv_bot_product_list_empty = 0x7f0a069d;

  public static final int ysf_tv_dialog_bot_product_detail_cancel = 0x7f0a069e;

  public static final int ysf_tv_dialog_bot_product_detail_done = 0x7f0a069f;

  public static final int ysf_tv_dialog_message = 0x7f0a06a0;

  public static final int ysf_tv_dialog_product_list_empty = 0x7f0a06a1;

  /**
   * The four ysf_tv_dialog_product_list_tab names run 0x6a2–0x6a5 in digit order, so tabN equals
   * 0x7f0a06a1 + N for N from 1 to 4; ysf_tv_dialog_product_list_title (0x6a6) follows because 'i'
   * (105) exceeds 'a' (97).
   */
  public static final int ysf_tv_dialog_product_list_tab1 = 0x7f0a06a2;

  public static final int ysf_tv_dialog_product_list_tab2 = 0x7f0a06a3;

  public static final int ysf_tv_dialog_product_list_tab3 = 0x7f0a06a4;

  public static final int ysf_tv_dialog_product_list_tab4 = 0x7f0a06a5;

  public static final int ysf_tv_dialog_product_list_title = 0x7f0a06a6;

  public static final int ysf_tv_dialog_title = 0x7f0a06a7;

  public static final int ysf_tv_evaluator_bubble_remark_word_count = 0x7f0a06a8;

  public static final int ysf_tv_evaluator_bubble_select_score = 0x7f0a06a9;

  public static final int ysf_tv_evaluator_bubble_solve = 0x7f0a06aa;

  public static final int ysf_tv_evaluator_bubble_unsolve = 0x7f0a06ab;

  /**
   * ysf_tv_evaluator_remark_word_count (0x6ac) is immediately followed by the same name with
   * "_bubble" appended (0x6ad). The shorter prefix takes the lower value.
   */
  public static final int ysf_tv_evaluator_remark_word_count = 0x7f0a06ac;

  public static final int ysf_tv_evaluator_remark_word_count_bubble = 0x7f0a06ad;

  public static final int ysf_tv_evaluator_select_score = 0x7f0a06ae;

  public static final int ysf_tv_evaluator_solve = 0x7f0a06af;

  public static final int ysf_tv_evaluator_unsolve = 0x7f0a06b0;

  public static final int ysf_tv_faq_list_item = 0x7f0a06b1;

  public static final int ysf_tv_goods_count = 0x7f0a06b2;

  public static final int ysf_tv_goods_name = 0x7f0a06b3;

  public static final int ysf_tv_goods_price = 0x7f0a06b4;

  public static final int ysf_tv_goods_sku = 0x7f0a06b5;

  public static final int ysf_tv_goods_state = 0x7f0a06b6;

  public static final int ysf_tv_holder_bubble_list_empty = 0x7f0a06b7;

  public static final int ysf_tv_holder_bubble_list_more = 0x7f0a06b8;

  public static final int ysf_tv_holder_bubble_list_title = 0x7f0a06b9;

  public static final int ysf_tv_holder_bubble_node_desc = 0x7f0a06ba;

  public static final int ysf_tv_holder_bubble_node_empty = 0x7f0a06bb;

  public static final int ysf_tv_holder_bubble_node_more = 0x7f0a06bc;

  public static final int ysf_tv_holder_bubble_node_title = 0x7f0a06bd;

  public static final int ysf_tv_holder_drawer_list = 0x7f0a06be;

  public static final int ysf_tv_holder_product_item_reselect = 0x7f0a06bf;

  public static final int ysf_tv_holder_video_shadow = 0x7f0a06c0;

  public static final int ysf_tv_item_node_desc = 0x7f0a06c1;

  public static final int ysf_tv_item_node_icon = 0x7f0a06c2;

  public static final int ysf_tv_item_node_line = 0x7f0a06c3;

  public static final int ysf_tv_item_node_title = 0x7f0a06c4;

  public static final int ysf_tv_item_recommend_attr1 = 0x7f0a06c5;

  public static final int ysf_tv_item_recommend_attr2 = 0x7f0a06c6;

  public static final int ysf_tv_item_recommend_title = 0x7f0a06c7;

  public static final int ysf_tv_item_vh_leave_msg_msg_name = 0x7f0a06c8;

  public static final int ysf_tv_item_vh_leave_msg_msg_value = 0x7f0a06c9;

  public static final int ysf_tv_item_work_sheet_label = 0x7f0a06ca;

  public static final int ysf_tv_leave_msg_field_close = 0x7f0a06cb;

  public static final int ysf_tv_leave_msg_field_title = 0x7f0a06cc;

  public static final int ysf_tv_leave_msg_hint = 0x7f0a06cd;

  public static final int ysf_tv_leave_msg_info_label = 0x7f0a06ce;

  public static final int ysf_tv_leave_msg_info_value = 0x7f0a06cf;

  public static final int ysf_tv_leave_msg_local_label = 0x7f0a06d0;

  public static final int ysf_tv_logistic_label = 0x7f0a06d1;

  public static final int ysf_tv_logistic_title = 0x7f0a06d2;

  public static final int ysf_tv_logistic_transport_message = 0x7f0a06d3;

  public static final int ysf_tv_logistic_transport_time = 0x7f0a06d4;

  public static final int ysf_tv_mix_reply_label = 0x7f0a06d5;

  public static final int ysf_tv_msg_event_base_title = 0x7f0a06d6;

  public static final int ysf_tv_msg_item_withdrawal_text = 0x7f0a06d7;

  public static final int ysf_tv_msl_default_loading = 0x7f0a06d8;

  public static final int ysf_tv_msl_error_info = 0x7f0a06d9;

  public static final int ysf_tv_msl_network_error = 0x7f0a06da;

  public static final int ysf_tv_network_error_pic = 0x7f0a06db;

  public static final int ysf_tv_order_detail_address = 0x7f0a06dc;

  public static final int ysf_tv_order_detail_label = 0x7f0a06dd;

  public static final int ysf_tv_order_detail_order = 0x7f0a06de;

  public static final int ysf_tv_order_detail_person = 0x7f0a06df;

  public static final int ysf_tv_order_detail_status = 0x7f0a06e0;

  public static final int ysf_tv_order_shop_name = 0x7f0a06e1;

  public static final int ysf_tv_order_state = 0x7f0a06e2;

  public static final int ysf_tv_order_status_label = 0x7f0a06e3;

  public static final int ysf_tv_popup_video_save = 0x7f0a06e4;

  public static final int ysf_tv_popup_video_voice = 0x7f0a06e5;

  public static final int ysf_tv_product_activity = 0x7f0a06e6;

  public static final int ysf_tv_product_count = 0x7f0a06e7;

  public static final int ysf_tv_product_number = 0x7f0a06e8;

  public static final int ysf_tv_product_pay_money = 0x7f0a06e9;

  public static final int ysf_tv_product_tags_text = 0x7f0a06ea;

  public static final int ysf_tv_product_time = 0x7f0a06eb;

  public static final int ysf_tv_radio_btn_title = 0x7f0a06ec;

  public static final int ysf_tv_refund_label = 0x7f0a06ed;

  public static final int ysf_tv_refund_state = 0x7f0a06ee;

  public static final int ysf_tv_title_bar_right_btn = 0x7f0a06ef;

  public static final int ysf_tv_video_progress_second = 0x7f0a06f0;

  public static final int ysf_tv_watch_video_save = 0x7f0a06f1;

  public static final int ysf_tv_watch_video_save_cancel = 0x7f0a06f2;

  public static final int ysf_tv_work_sheet_annex_label = 0x7f0a06f3;

  public static final int ysf_tv_work_sheet_field_close = 0x7f0a06f4;

  public static final int ysf_tv_work_sheet_field_title = 0x7f0a06f5;

  public static final int ysf_tv_work_sheet_tip = 0x7f0a06f6;

  public static final int ysf_v_order_list_goods_divider = 0x7f0a06f7;

  public static final int ysf_vh_leave_msg_local_parent = 0x7f0a06f8;

  public static final int ysf_video_duration = 0x7f0a06f9;

  public static final int ysf_video_play_button = 0x7f0a06fa;

  public static final int ysf_view_evaluator_shadow = 0x7f0a06fb;

  public static final int ysf_view_product_order_line = 0x7f0a06fc;

  public static final int ysf_vp_dialog_product_list = 0x7f0a06fd;

  public static final int ysf_vp_watch_img = 0x7f0a06fe;

  /**
   * Offset 0x6ff = 1791. "pic_and" sorts before "picture" because, after the shared "pic", '_'
   * (95) is below 't' (116).
   */
  public static final int ysf_watch_pic_and_video_imageView = 0x7f0a06ff;

  /**
   * Offset 0x700 = 1792, the last carry in the list. Only three constants remain above it.
   */
  public static final int ysf_watch_picture_view_pager = 0x7f0a0700;

  public static final int ysf_work_sheet_close = 0x7f0a0701;

  public static final int ysf_work_sheet_done = 0x7f0a0702;

  /**
   * Offset 0x703 = 1795, the highest value, so the 1796 constants fill offsets 0 through 1795
   * exactly once. In decimal the full value is 2131361792 + 1795 = 2131363587, still below
   * Integer.MAX_VALUE (2147483647), so every constant is a positive int.
   */
  public static final int zoom = 0x7f0a0703;
}
