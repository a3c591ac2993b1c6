package com.belrevex.teamun;

public final class R {
    public static final class string {
        public static final int tip_loading_city=2131100127;
        public static final int totice_empty=2131100357;
        public static final int totice_title = 2131100356;
        public static final int trdens_detail = 2131100352;
        public static final int trends_declare_too_long = 2131100381;
        public static final int trends_delete_hint = 2131100379;
        public static final int trends_delete_photo_hint = 2131100380;
        public static final int trends_delete_title = 2131100378;

        public static final int tip_sdcard = 2131100126;
        public static final int tumblr_content=2131099754;

        public static final int tumblr_no_client=2131099753;
        public static final int tumblr_no_content=2131099755;
        public static final int tumblr_showword=2131099752;

        public static final int unit_cal_big = 2131099896;
        public static final int unit_day = 2131099892;
        public static final int unit_day4date = 2131099893;
        public static final int unit_hour = 2131099897;
        public static final int unit_km = 2131099894;
        public static final int unit_km_per_hour = 2131099895;
        public static final int unit_minute = 2131099898;
        public static final int unit_month = 2131099889;
        public static final int unit_month4date = 2131099890;
        public static final int unit_second = 2131099899;
        public static final int unit_step = 2131099887;
        public static final int unit_week = 2131099891;
        public static final int unit_year = 2131099888;

        public static final int unlike = 2131100363;
        public static final int upload_complete = 2131100350;
        public static final int upload_limit = 2131100347;
        public static final int upload_limit_more = 2131100348;
        public static final int use_microblog_add = 2131100281;
        public static final int use_qq_add = 2131100282;
        public static final int use_wechat_add = 2131100283;
        public static final int user_actionitem = 2131100216;
        public static final int user_address = 2131100212;
        public static final int user_age = 2131100215;
        public static final int user_all = 2131100046;
        public static final int user_all_count = 2131100050;
        public static final int user_count = 2131100043;
        public static final int user_height = 2131100213;
        public static final int user_later_count = 2131100052;
        public static final int user_loading = 2131100044;
        public static final int user_no_response = 2131100049;
        public static final int user_no_response_count = 2131100053;
        public static final int user_search_hint = 2131099939;
        public static final int user_sex = 2131100211;
        public static final int user_signed = 2131100047;
        public static final int user_signed_count = 2131100051;
        public static final int user_signed_instead = 2131100048;
        public static final int user_weight = 2131100214;

        public static final int voice = 2131099824;

        public static final int whatsapp_content = 2131099758;
        public static final int whatsapp_no_client = 2131099757;
        public static final int whatsapp_no_content = 2131099759;
        public static final int whatsapp_showword = 2131099756;

        public static final int xlistview_footer_hint_normal = 2131099915;
        public static final int xlistview_footer_hint_ready = 2131099916;
        public static final int xlistview_header_hint_loading = 2131099913;
        public static final int xlistview_header_hint_normal = 2131099911;
        public static final int xlistview_header_hint_ready = 2131099912;
        public static final int xlistview_header_last_time = 2131099914;

        public static final int ynote_content = 2131099762;
        public static final int ynote_no_client = 2131099761;
        public static final int ynote_no_content = 2131099763;
        public static final int ynote_showword = 2131099760;

        public static final int tip_validcode_failure=2131100114;
        public static final int tip_validcode_blank=2131100115;
        public static final int tip_phone_format=2131100113;
        public static final int tip_username_format=2131100118;
        public static final int tip_pwd_format=2131100116;
        public static final int tip_pwd_blank=2131100117;
        public static final int tip_pls_choose=2131099970;
        public static final int tip_reg=2131100119;
        public static final int tip_success=2131100120;
        public static final int tip_login_success=2131100121;
        public static final int tip_update=2131100237;
        public static final int tip_update_success=2131100122;
        public static final int tip_net_exception=2131100123;
        public static final int tip_json_exception=2131100124;
        public static final int tip_send_validcode_success=2131100125;
        public static final int tip_input_action_poster=2131100132;
        public static final int tip_input_action_title=2131100133;
        public static final int tip_input_action_item=2131100134;
        public static final int tip_input_action_startTime=2131100135;
        public static final int tip_input_action_endTime=2131100136;
        public static final int tip_input_action_endTime_error=2131100138;
        public static final int tip_input_action_deadTime_error=2131100139;
        public static final int tip_input_action_desc=2131100141;


        public static final int umeng_common_action_cancel=2131100407;
        public static final int umeng_common_action_continue=2131100406;
        public static final int umeng_common_action_info_exist=2131100403;
        public static final int umeng_common_action_pause=2131100405;
        public static final int umeng_common_download_failed=2131100413;
        public static final int umeng_common_download_finish=2131100414;
        public static final int umeng_common_download_notification_prefix=2131100408;
        public static final int umeng_common_icon=2131100417;
        public static final int umeng_common_info_interrupt=2131100404;
        public static final int umeng_common_network_break_alert=2131100412;
        public static final int umeng_common_patch_finish=2131100415;
        public static final int umeng_common_pause_notification_prefix=2131100409;
        public static final int umeng_common_silent_download_finish=2131100416;
        public static final int umeng_common_start_download_notification=2131100410;
        public static final int umeng_common_start_patch_notification=2131100411;
        public static final int umeng_example_home_btn_plus=2131099745;
        public static final int umeng_fb_back=2131100419;
        public static final int umeng_fb_change_contact_title=2131100422;
        public static final int umeng_fb_contact_email=2131100436;
        public static final int umeng_fb_contact_info=2131100423;
        public static final int umeng_fb_contact_info_hint=2131100418;
        public static final int umeng_fb_contact_key_email=2131100442;
        public static final int umeng_fb_contact_key_other=2131100444;
        public static final int umeng_fb_contact_key_phone=2131100443;
        public static final int umeng_fb_contact_key_qq=2131100441;
        public static final int umeng_fb_contact_other=2131100438;
        public static final int umeng_fb_contact_phone=2131100437;
        public static final int umeng_fb_contact_qq=2131100435;
        public static final int umeng_fb_contact_save=2131100430;
        public static final int umeng_fb_count_down=2131100450;
        public static final int umeng_fb_feedback=2131100429;
        public static final int umeng_fb_no_record_permission=2131100452;
        public static final int umeng_fb_notification_content_formatter_multiple_msg=2131100428;
        public static final int umeng_fb_notification_content_formatter_single_msg=2131100427;
        public static final int umeng_fb_notification_ticker_text=2131100426;
        public static final int umeng_fb_press_speech=2131100445;
        public static final int umeng_fb_record_fail=2131100451;
        public static final int umeng_fb_record_time_short=2131100449;
        public static final int umeng_fb_release_cancel=2131100447;
        public static final int umeng_fb_release_send=2131100446;
        public static final int umeng_fb_reply_content_default=2131100425;
        public static final int umeng_fb_send=2131100424;
        public static final int umeng_fb_send_fail=2131100439;
        public static final int umeng_fb_sending=2131100440;
        public static final int umeng_fb_slide_up_cancel=2131100448;
        public static final int umeng_fb_time_minutes_ago=2131100432;
        public static final int umeng_fb_time_pre_year_format=2131100434;
        public static final int umeng_fb_time_right_now=2131100431;
        public static final int umeng_fb_time_this_year_format=2131100433;
        public static final int umeng_fb_title=2131100420;
        public static final int umeng_fb_write_contact_title=2131100421;

        public static final int umeng_socialize_back=2131099700;

        public static final int umeng_socialize_cancel_btn_str=2131099748;
        public static final int umeng_socialize_comment=2131099698;
        public static final int umeng_socialize_comment_detail=2131099699;
        public static final int umeng_socialize_content_hint=2131099747;
        public static final int umeng_socialize_friends=2131099702;
        public static final int umeng_socialize_img_des=2131099750;
        public static final int umeng_socialize_laiwang_default_content=2131099682;
        public static final int umeng_socialize_login=2131099713;
        public static final int umeng_socialize_login_qq=2131099712;
        public static final int umeng_socialize_msg_hor=2131099708;
        public static final int umeng_socialize_msg_min=2131099707;
        public static final int umeng_socialize_msg_sec=2131099706;
        public static final int umeng_socialize_near_At=2131099701;
        public static final int umeng_socialize_network_break_alert=2131099697;
        public static final int umeng_socialize_send=2131099703;
        public static final int umeng_socialize_send_btn_str=2131099749;
        public static final int umeng_socialize_share=2131099751;
        public static final int umeng_socialize_share_content=2131099711;
        public static final int umeng_socialize_text_add_custom_platform=2131099744;
        public static final int umeng_socialize_text_authorize=2131099715;
        public static final int umeng_socialize_text_choose_account=2131099714;
        public static final int umeng_socialize_text_comment_hint=2131099719;
        public static final int umeng_socialize_text_douban_key=2131099741;
        public static final int umeng_socialize_text_friend_list=2131099720;
        public static final int umeng_socialize_text_laiwang_dynamic_key=2131099681;
        public static final int umeng_socialize_text_laiwang_key=2131099680;
        public static final int umeng_socialize_text_loading_message=2131099735;
        public static final int umeng_socialize_text_login_fail=2131099718;
        public static final int umeng_socialize_text_qq_key=2131099738;
        public static final int umeng_socialize_text_qq_zone_key=2131099739;
        public static final int umeng_socialize_text_renren_key=2131099740;
        public static final int umeng_socialize_text_sina_key=2131099737;
        public static final int umeng_socialize_text_tencent_key=2131099736;
        public static final int umeng_socialize_text_tencent_no_connection=2131099722;
        public static final int umeng_socialize_text_tencent_no_install=2131099725;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=2131099723;
        public static final int umeng_socialize_text_tencent_version_no_match=2131099724;
        public static final int umeng_socialize_text_ucenter=2131099717;
        public static final int umeng_socialize_text_unauthorize=2131099716;
        public static final int umeng_socialize_text_visitor=2131099721;
        public static final int umeng_socialize_text_waitting=2131099726;
        public static final int umeng_socialize_text_waitting_message=2131099734;
        public static final int umeng_socialize_text_waitting_qq=2131099731;
        public static final int umeng_socialize_text_waitting_qzone=2131099732;
        public static final int umeng_socialize_text_waitting_redirect=2131099733;
        public static final int umeng_socialize_text_waitting_share=2131099746;
        public static final int umeng_socialize_text_waitting_weixin=2131099727;
        public static final int umeng_socialize_text_waitting_weixin_circle=2131099728;
        public static final int umeng_socialize_text_waitting_yixin=2131099729;
        public static final int umeng_socialize_text_waitting_yixin_circle=2131099730;
        public static final int umeng_socialize_text_weixin_circle_key=2131099743;
        public static final int umeng_socialize_text_weixin_key=2131099742;
        public static final int umeng_socialize_tip_blacklist=2131099704;
        public static final int umeng_socialize_tip_loginfailed=2131099705;
        public static final int umeng_socialize_ucenter_login_title_guide=2131099709;
        public static final int umeng_socialize_ucenter_login_title_platform=2131099710;
        public static final int un_joined_not_look = 2131100332;
    }
    public static final class style {
        public static final int AnimBottom = 2131296301;
        public static final int AnimFade = 2131296299;
        public static final int AnimFade2 = 2131296300;
        public static final int AnimHead = 2131296304;
        public static final int AnimTop = 2131296302;
        public static final int AnimTop2 = 2131296303;
        public static final int Anim_style = 2131296305;
        public static final int Anim_style2 = 2131296306;
        public static final int AnimationPreview = 2131296338;
        public static final int Dialog_Fullscreen = 2131296281;
        public static final int HeadScale = 2131296313;
        public static final int IMTheme_Basic = 2131296316;
        public static final int IMTheme_Transparent = 2131296317;
        public static final int MCDialog = 2131296331;
        public static final int MenuTextStyle = 2131296318;
        public static final int MessengerButton = 2131296263;
        public static final int MessengerButtonText = 2131296270;
        public static final int MessengerButtonText_Blue = 2131296271;
        public static final int MessengerButtonText_Blue_Large = 2131296272;
        public static final int MessengerButtonText_Blue_Small = 2131296273;
        public static final int MessengerButtonText_White = 2131296274;
        public static final int MessengerButtonText_White_Large = 2131296275;
        public static final int MessengerButtonText_White_Small = 2131296276;
        public static final int MessengerButton_Blue = 2131296264;
        public static final int MessengerButton_Blue_Large = 2131296265;
        public static final int MessengerButton_Blue_Small = 2131296266;
        public static final int MessengerButton_White = 2131296267;
        public static final int MessengerButton_White_Large = 2131296268;
        public static final int MessengerButton_White_Small = 2131296269;
        public static final int MyAlertDialog = 2131296310;
        public static final int MyDialogStyle = 2131296309;
        public static final int MyDialogStyleBottom = 2131296311;
        public static final int MyDialogStyleTop = 2131296312;
        public static final int Notitle_Fullscreen = 2131296282;
        public static final int ProgressBarSmall = 2131296319;
        public static final int Theme_Light_NoTitleBar_NoBackground = 2131296334;
        public static final int Theme_UMDefault = 2131296292;
        public static final int Theme_UMDialog = 2131296291;
        public static final int Transparent = 2131296339;
        public static final int UmengFBSpeechStyle = 2131296348;
        public static final int WeiboAuthTheme = 2131296335;
        public static final int action_RatingBar = 2131296324;
        public static final int action_item_image = 2131296325;
        public static final int action_publish_item = 2131296320;
        public static final int action_publish_item_divide = 2131296322;
        public static final int action_publish_item_sub = 2131296321;
        public static final int action_publish_item_text = 2131296323;
        public static final int add_mode_style = 2131296343;
        public static final int autoLoadMoreProgressStyle = 2131296337;
        public static final int bottom_line_edit_text_style=2131296315;
        public static final int btn_short = 2131296329;
        public static final int cDialog = 2131296332;
        public static final int chat_content_date_style = 2131296296;
        public static final int chat_text_date_style = 2131296298;
        public static final int chat_text_name_style = 2131296297;
        public static final int com_facebook_button = 2131296257;
        public static final int com_facebook_button_like = 2131296258;
        public static final int com_facebook_button_send = 2131296261;
        public static final int com_facebook_button_share = 2131296262;
        public static final int com_facebook_loginview_default_style = 2131296259;
        public static final int com_facebook_loginview_silver_style = 2131296260;
        public static final int devide_line_eee = 2131296314;
        public static final int divide_line = 2131296347;
        public static final int horizontal_slide = 2131296307;
        public static final int lan_DialogWindowAnim = 2131296278;
        public static final int navigate_btn_style = 2131296330;
        public static final int nornal_style = 2131296308;
        public static final int notitleDialog = 2131296280;
        public static final int pullProgressStyle = 2131296336;
        public static final int scrshot_dlg_style = 2131296277;
        public static final int selectPhoto = 2131296340;
        public static final int snapshotDialogWindowAnim = 2131296279;
        public static final int team_create_item = 2131296327;
        public static final int team_create_item_divide = 2131296328;
        public static final int team_create_item_title = 2131296326;
        public static final int team_type = 2131296341;
        public static final int tooltip_bubble_text = 2131296256;
        public static final int welcome_edittext = 2131296333;

        public static final int umeng_socialize_action_bar_item_im = 2131296284;
        public static final int umeng_socialize_action_bar_item_tv = 2131296285;
        public static final int umeng_socialize_action_bar_itemlayout = 2131296283;
        public static final int umeng_socialize_dialog_anim_fade = 2131296289;
        public static final int umeng_socialize_dialog_animations = 2131296288;
        public static final int umeng_socialize_divider = 2131296293;
        public static final int umeng_socialize_edit_padding = 2131296295;
        public static final int umeng_socialize_list_item = 2131296294;
        public static final int umeng_socialize_popup_dialog = 2131296287;
        public static final int umeng_socialize_popup_dialog_anim = 2131296286;
        public static final int umeng_socialize_shareboard_animation = 2131296290;

        public static final int dialog = 2131296342;
        public static final int name_style = 2131296344;
        public static final int txt_common_style = 2131296345;
        public static final int txt_clickable_style = 2131296346;
    }

    public static final class styleable {
        public static final int[] CircleImageView={2130771980,2130771981};
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int[] CustomImageView={2130772011,2130772012,2130772013};
        public static final int CustomImageView_src = 2;
        public static final int CustomImageView_type = 1;
        public static final int CustomImageView_borderRadius = 0;
        public static final int[] ExtendedListView={2130771983,2130771984,2130771985};
        public static final int[] Emojicon = {
                2130772014, 2130772015,
                2130772016, 2130772017
        };
        public static final int Emojicon_emojiconSize = 0;
        public static final int Emojicon_emojiconTextStart = 1;
        public static final int Emojicon_emojiconTextLength = 2;
        public static final int Emojicon_emojiconUseSystemDefault = 3;
        public static final int[] HorizontalListView={16842976,16843049,16843685,2130772018};
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] RoundAngleImageView={2130772009,2130772010};
        public static final int RoundAngleImageView_roundWidth = 0;
        public static final int RoundAngleImageView_roundHeight = 1;
        public static final int[] RoundedCornersImage = {2130771982};
        public static final int RoundedCornersImage_cornerRadius = 0;
        public static final int ExtendedListView_scrollBarPanel = 0;
        public static final int ExtendedListView_scrollBarPanelInAnimation = 1;
        public static final int ExtendedListView_scrollBarPanelOutAnimation = 2;
        public static final int[] PagerSlidingTabStrip = {
                2130771986, 2130771987, 2130771988,
                2130771989, 2130771990, 2130771991,
                2130771992, 2130771993, 2130771994,
                2130771995, 2130771996
        };
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int[] SwipeListView = {2130771997, 2130771998, 2130771999, 2130772000, 2130772001,
                2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008};
        public static final int SwipeListView_swipeActionLeft = 8;
        public static final int SwipeListView_swipeActionRight = 9;
        public static final int SwipeListView_swipeAnimationTime = 1;
        public static final int SwipeListView_swipeBackView = 6;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        public static final int SwipeListView_swipeDrawableChecked = 10;
        public static final int SwipeListView_swipeDrawableUnchecked = 11;
        public static final int SwipeListView_swipeFrontView = 5;
        public static final int SwipeListView_swipeMode = 7;
        public static final int SwipeListView_swipeOffsetLeft = 2;
        public static final int SwipeListView_swipeOffsetRight = 3;
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        public static final int[] com_facebook_like_view = {
                2130771974, 2130771975,
                2130771976, 2130771977,
                2130771978, 2130771979
        };
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;
        public static final int[] com_facebook_login_view = {
                2130771968, 2130771969,
                2130771970, 2130771971
        };
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        public static final int[] com_facebook_profile_picture_view = {
                2130771972, 2130771973
        };
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
    }
}
