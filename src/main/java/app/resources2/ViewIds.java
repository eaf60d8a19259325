/*
 * Holds named int identifiers as public static final fields of one final class with no methods, so
 * other code reads them directly by name. The values rise strictly in the order the fields are
 * declared, which follows name order, so no two fields share a value. Most fields are constant
 * variables whose values other classes copy into their own compiled code, so changing a number
 * here does not reach those callers until they are recompiled. The three toast_ fields are the
 * exception: they are assigned in the static initializer, so callers read them at run time, and
 * that read first runs class initialization.
 */
package app.resources2;

// View id constants.
public final class ViewIds {
    /**
     * Each field initialized in its declaration is a compile-time constant, so it may serve as a
     * switch case label or an annotation element value; the toast_ fields further down cannot.
     */
    public static final int accessibility_action_clickable_span = 2131361810;
    public static final int accessibility_custom_action_0 = 2131361811;
    public static final int accessibility_custom_action_1 = 2131361812;
    /**
     * Names sort as strings, not by their trailing number, so the entries from _10 to _19 come
     * between _1 and _2. An index therefore cannot be turned into a value by adding it to _0: _2
     * is 2131361823, twelve above _0 at 2131361811, not two.
     */
    public static final int accessibility_custom_action_10 = 2131361813;
    public static final int accessibility_custom_action_11 = 2131361814;
    public static final int accessibility_custom_action_12 = 2131361815;
    public static final int accessibility_custom_action_13 = 2131361816;
    public static final int accessibility_custom_action_14 = 2131361817;
    public static final int accessibility_custom_action_15 = 2131361818;
    public static final int accessibility_custom_action_16 = 2131361819;
    public static final int accessibility_custom_action_17 = 2131361820;
    public static final int accessibility_custom_action_18 = 2131361821;
    public static final int accessibility_custom_action_19 = 2131361822;
    public static final int accessibility_custom_action_2 = 2131361823;
    public static final int accessibility_custom_action_20 = 2131361824;
    public static final int accessibility_custom_action_21 = 2131361825;
    public static final int accessibility_custom_action_22 = 2131361826;
    public static final int accessibility_custom_action_23 = 2131361827;
    public static final int accessibility_custom_action_24 = 2131361828;
    public static final int accessibility_custom_action_25 = 2131361829;
    public static final int accessibility_custom_action_26 = 2131361830;
    public static final int accessibility_custom_action_27 = 2131361831;
    public static final int accessibility_custom_action_28 = 2131361832;
    public static final int accessibility_custom_action_29 = 2131361833;
    public static final int accessibility_custom_action_3 = 2131361834;
    public static final int accessibility_custom_action_30 = 2131361835;
    public static final int accessibility_custom_action_31 = 2131361836;
    public static final int accessibility_custom_action_4 = 2131361837;
    public static final int accessibility_custom_action_5 = 2131361838;
    public static final int accessibility_custom_action_6 = 2131361839;
    public static final int accessibility_custom_action_7 = 2131361840;
    public static final int accessibility_custom_action_8 = 2131361841;
    public static final int accessibility_custom_action_9 = 2131361842;
    /**
     * Consecutive names need not have consecutive values: action_bar at 2131361847 is five above
     * accessibility_custom_action_9 at 2131361842, so code must not step from one id to the next
     * by adding one.
     */
    public static final int action_bar = 2131361847;
    public static final int action_bar_activity_content = 2131361848;
    public static final int action_bar_container = 2131361849;
    public static final int action_bar_root = 2131361850;
    public static final int action_bar_spinner = 2131361851;
    public static final int action_bar_subtitle = 2131361852;
    public static final int action_bar_title = 2131361853;
    public static final int action_container = 2131361854;
    public static final int action_context_bar = 2131361855;
    public static final int action_divider = 2131361856;
    public static final int action_image = 2131361857;
    public static final int action_menu_divider = 2131361858;
    public static final int action_menu_presenter = 2131361859;
    public static final int action_mode_bar = 2131361860;
    public static final int action_mode_bar_stub = 2131361861;
    public static final int action_mode_close_button = 2131361862;
    public static final int action_text = 2131361863;
    public static final int actions = 2131361864;
    public static final int activity_chooser_view_content = 2131361865;
    public static final int add = 2131361867;
    public static final int alertTitle = 2131361870;
    public static final int async = 2131361893;
    public static final int blocking = 2131361913;
    public static final int buttonPanel = 2131361979;
    public static final int checkbox = 2131362018;
    public static final int checked = 2131362019;
    public static final int chronometer = 2131362025;
    public static final int content = 2131362111;
    public static final int contentPanel = 2131362112;
    public static final int custom = 2131362121;
    public static final int customPanel = 2131362122;
    public static final int decor_content_parent = 2131362130;
    public static final int default_activity_button = 2131362133;
    public static final int dialog_button = 2131362150;
    public static final int edit_query = 2131362193;
    public static final int expand_activities_button = 2131362252;
    public static final int expanded_menu = 2131362253;
    public static final int forever = 2131362277;
    public static final int fragment_container_view_tag = 2131362279;
    public static final int group_divider = 2131362317;
    public static final int home = 2131362329;
    public static final int icon = 2131362340;
    public static final int icon_group = 2131362341;
    public static final int image = 2131362347;
    public static final int info = 2131362350;
    public static final int italic = 2131362356;
    /**
     * line1 and line3 hold adjacent values, 2131362562 and 2131362563, even though their names
     * skip a number.
     */
    public static final int line1 = 2131362562;
    public static final int line3 = 2131362563;
    public static final int listMode = 2131362568;
    public static final int list_item = 2131362569;
    public static final int message = 2131362847;
    public static final int multiply = 2131362885;
    public static final int none = 2131362909;
    public static final int normal = 2131362910;
    public static final int notification_background = 2131362912;
    public static final int notification_main_column = 2131362913;
    public static final int notification_main_column_container = 2131362914;
    public static final int off = 2131362915;
    public static final int on = 2131362916;
    public static final int parentPanel = 2131362928;
    public static final int progress_circular = 2131362976;
    public static final int progress_horizontal = 2131362977;
    public static final int radio = 2131362980;
    public static final int right_icon = 2131362994;
    public static final int right_side = 2131362995;
    public static final int screen = 2131363086;
    public static final int scrollIndicatorDown = 2131363088;
    public static final int scrollIndicatorUp = 2131363089;
    public static final int scrollView = 2131363090;
    public static final int search_badge = 2131363092;
    public static final int search_bar = 2131363093;
    public static final int search_button = 2131363094;
    public static final int search_close_btn = 2131363095;
    public static final int search_edit_frame = 2131363096;
    public static final int search_go_btn = 2131363097;
    public static final int search_mag_icon = 2131363098;
    public static final int search_plate = 2131363099;
    public static final int search_src_text = 2131363100;
    public static final int search_voice_btn = 2131363101;
    public static final int select_dialog_listview = 2131363102;
    public static final int shortcut = 2131363113;
    public static final int spacer = 2131363141;
    public static final int special_effects_controller_view_tag = 2131363142;
    public static final int split_action_bar = 2131363145;
    public static final int src_atop = 2131363150;
    public static final int src_in = 2131363151;
    public static final int src_over = 2131363152;
    public static final int submenuarrow = 2131363165;
    public static final int submit_area = 2131363166;
    public static final int tabMode = 2131363207;
    /**
     * The tag_ fields form one unbroken run from 2131363208 to 2131363220, thirteen values, each
     * one above the last.
     */
    public static final int tag_accessibility_actions = 2131363208;
    public static final int tag_accessibility_clickable_spans = 2131363209;
    public static final int tag_accessibility_heading = 2131363210;
    public static final int tag_accessibility_pane_title = 2131363211;
    public static final int tag_on_apply_window_listener = 2131363212;
    public static final int tag_on_receive_content_listener = 2131363213;
    public static final int tag_on_receive_content_mime_types = 2131363214;
    public static final int tag_screen_reader_focusable = 2131363215;
    public static final int tag_state_description = 2131363216;
    public static final int tag_transition_group = 2131363217;
    public static final int tag_unhandled_key_event_manager = 2131363218;
    public static final int tag_unhandled_key_listeners = 2131363219;
    public static final int tag_window_insets_animation_callback = 2131363220;
    public static final int text = 2131363226;
    public static final int text2 = 2131363227;
    public static final int textSpacerNoButtons = 2131363229;
    public static final int textSpacerNoTitle = 2131363230;
    public static final int time = 2131363243;
    public static final int title = 2131363244;
    public static final int titleDividerNoCustom = 2131363245;
    public static final int title_template = 2131363246;
    /**
     * Declared without an initializer, so this is a blank final that the static block must assign
     * exactly once; Java rejects the class if any of the three is left unassigned or assigned
     * twice. Because it is not a constant variable, it cannot be a switch case label, and its
     * value is not copied into callers at compile time.
     */
    public static final int toast_icon;
    public static final int toast_root;
    public static final int toast_text;
    /**
     * topPanel at 2131363257 follows the three toast_ values, 2131363251 to 2131363253, so the
     * rising order holds even though those three are assigned further down.
     */
    public static final int topPanel = 2131363257;
    /**
     * The step from topPanel to unchecked is 690, from 2131363257 to 2131363947, the largest gap
     * between neighbouring values in the class.
     */
    public static final int unchecked = 2131363947;
    public static final int uniform = 2131363949;
    public static final int up = 2131363952;
    public static final int view_tree_lifecycle_owner = 2131363974;
    public static final int view_tree_saved_state_registry_owner = 2131363976;
    public static final int view_tree_view_model_store_owner = 2131363977;
    public static final int visible_removing_fragment_view_tag = 2131363979;
    /**
     * wrap_content holds the largest value, 2131364019, and sorts last by name; a field inserted
     * anywhere in name order keeps the rising order only if its value falls between those of its
     * neighbours.
     */
    public static final int wrap_content = 2131364019;

    static {
        // These assignments run once, when the class is initialized, which happens the first time
        // code reads a toast_ field or otherwise triggers initialization; reading one of the
        // constant fields above does not, since its value was already copied into the reader. The
        // three values are consecutive and fall between title_template and topPanel.
        toast_icon = 2131363251;
        toast_root = 2131363252;
        toast_text = 2131363253;
    }
}
