/*
 * Holds named int constants for string names, read by field name like those in DrawableIds. Values
 * strictly rise in declaration order from 2131689472 to 2131689708, all above the largest
 * DrawableIds value, 2131231188, so the two classes share no value. mr_controller_collapse_group,
 * mr_controller_expand_group and mr_user_route_category_name are blank finals set in the static
 * block, so reading them loads the field at run time and initialises StringIds. javac copies all
 * the other values into the classes that read them.
 */
package app.res.ids;

public final class StringIds {
    public static final int abc_action_bar_home_description = 2131689472;
    public static final int abc_action_bar_up_description = 2131689473;
    public static final int abc_action_menu_overflow_description = 2131689474;
    public static final int abc_action_mode_done = 2131689475;
    public static final int abc_activity_chooser_view_see_all = 2131689476;
    public static final int abc_activitychooserview_choose_application = 2131689477;
    public static final int abc_capital_off = 2131689478;
    public static final int abc_capital_on = 2131689479;
    public static final int abc_font_family_body_1_material = 2131689480;
    public static final int abc_font_family_body_2_material = 2131689481;
    public static final int abc_font_family_button_material = 2131689482;
    public static final int abc_font_family_caption_material = 2131689483;
    public static final int abc_font_family_display_1_material = 2131689484;
    public static final int abc_font_family_display_2_material = 2131689485;
    public static final int abc_font_family_display_3_material = 2131689486;
    public static final int abc_font_family_display_4_material = 2131689487;
    public static final int abc_font_family_headline_material = 2131689488;
    public static final int abc_font_family_menu_material = 2131689489;
    public static final int abc_font_family_subhead_material = 2131689490;
    public static final int abc_font_family_title_material = 2131689491;
    /**
     * Values jump from 2131689491 to 2131689502, so 2131689492 through 2131689501 belong to no
     * field here.
     */
    public static final int abc_search_hint = 2131689502;
    public static final int abc_searchview_description_clear = 2131689503;
    public static final int abc_searchview_description_query = 2131689504;
    public static final int abc_searchview_description_search = 2131689505;
    public static final int abc_searchview_description_submit = 2131689506;
    public static final int abc_searchview_description_voice = 2131689507;
    public static final int abc_shareactionprovider_share_with = 2131689508;
    public static final int abc_shareactionprovider_share_with_application = 2131689509;
    public static final int abc_toolbar_collapse_description = 2131689510;
    /**
     * The mr_ run starts at 2131689636 and goes up one at a time to 2131689656, with three of its
     * values set in the static block rather than inline.
     */
    public static final int mr_button_content_description = 2131689636;
    public static final int mr_cast_button_connected = 2131689637;
    public static final int mr_cast_button_connecting = 2131689638;
    public static final int mr_cast_button_disconnected = 2131689639;
    public static final int mr_chooser_searching = 2131689640;
    public static final int mr_chooser_title = 2131689641;
    public static final int mr_controller_album_art = 2131689642;
    public static final int mr_controller_casting_screen = 2131689643;
    public static final int mr_controller_close_description = 2131689644;
    /**
     * Blank final that the static block sets to 2131689645, between 2131689644 and 2131689646. As
     * it is not a constant variable, it cannot be a switch case label.
     */
    public static final int mr_controller_collapse_group;
    public static final int mr_controller_disconnect = 2131689646;
    public static final int mr_controller_expand_group;
    public static final int mr_controller_no_info_available = 2131689648;
    public static final int mr_controller_no_media_selected = 2131689649;
    public static final int mr_controller_pause = 2131689650;
    public static final int mr_controller_play = 2131689651;
    public static final int mr_controller_stop = 2131689652;
    public static final int mr_controller_stop_casting = 2131689653;
    public static final int mr_controller_volume_slider = 2131689654;
    public static final int mr_system_route_name = 2131689655;
    /**
     * Blank final set to 2131689656 in the static block, one above mr_system_route_name.
     */
    public static final int mr_user_route_category_name;
    public static final int search_menu_title = 2131689705;
    public static final int status_bar_notification_info_overflow = 2131689708;

    // Assigned at class initialisation, so these are not compile-time constants.
    static {
        // Each of the three blank finals must be assigned exactly once here or compilation fails.
        // These values are read from the field when StringIds is initialised, not compiled into
        // each caller.
        mr_controller_collapse_group = 2131689645;
        mr_controller_expand_group = 2131689647;
        mr_user_route_category_name = 2131689656;
    }
}
