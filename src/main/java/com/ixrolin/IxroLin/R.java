package com.ixrolin.IxroLin;

public final class R {
    private R() {}

    public static final class array {
        public static int train_types=2130903040;
        private array() {}
    }

    public static final class color {
        public static int clear=2131099697;
        public static int cloudy=2131099698;
        public static int colorAccent=2131099699;
        public static int colorPrimary=2131099700;
        public static int colorPrimaryDark=2131099701;
        public static int disable_gray=2131099755;
        public static int rain=2131099847;
        public static int sunny=2131099854;
        public static int text_color=2131099863;
        public static int transparent=2131099868;
        public static int white=2131099869;
        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin=2131165263;
        public static int activity_vertical_margin=2131165264;
        public static int fab_margin=2131165327;
        public static int nav_header_height=2131165491;
        public static int nav_header_vertical_spacing=2131165492;
        private dimen() {}
    }

    public static final class drawable {
        public static int __splash=2131230726;
        public static int _splash=2131230727;
        public static int baseline_location=2131230820;
        public static int baseline_location_small=2131230821;
        public static int baseline_train=2131230822;
        public static int baseline_train_small=2131230823;
        public static int bellicon=2131230824;
        public static int blue=2131230825;
        public static int border_bg=2131230826;
        public static int card1=2131230835;
        public static int card2=2131230836;
        public static int card3=2131230837;
        public static int corner_radius=2131230857;
        public static int current_location_50x50=2131230858;
        public static int down=2131230867;
        public static int gray=2131230872;
        public static int ic_1=2131230873;
        public static int ic_2=2131230874;
        public static int ic_3=2131230875;
        public static int ic_4=2131230876;
        public static int ic_5=2131230877;
        public static int ic_6=2131230878;
        public static int ic_chevron_right=2131230880;
        public static int ic_live=2131230885;
        public static int ic_live_white=2131230886;
        public static int ic_menu_camera=2131230889;
        public static int ic_menu_gallery=2131230890;
        public static int ic_menu_manage=2131230891;
        public static int ic_menu_send=2131230892;
        public static int ic_menu_share=2131230893;
        public static int ic_menu_slideshow=2131230894;
        public static int ic_not_live=2131230899;
        public static int ic_search_black_24dp=2131230900;
        public static int ic_slider_dot=2131230901;
        public static int icon_blue=2131230902;
        public static int icon_green=2131230903;
        public static int icon_pin100x100=2131230904;
        public static int icon_pin18x18=2131230905;
        public static int icon_pin_30x30=2131230906;
        public static int icon_pin_50x50=2131230907;
        public static int icon_train_100x100=2131230908;
        public static int icon_train_18x18=2131230909;
        public static int live_tracking=2131230910;
        public static int logo_optech=2131230912;
        public static int logo_railway=2131230913;
        public static int notif_icon=2131230925;
        public static int notif_icon_new=2131230926;
        public static int pin_green=2131230939;
        public static int pin_green_down=2131230940;
        public static int raabta=2131230942;
        public static int red=2131230943;
        public static int register_button=2131230944;
        public static int register_textview=2131230945;
        public static int register_textview_error=2131230946;
        public static int rounded_button=2131230947;
        public static int rounded_button1=2131230948;
        public static int search_box=2131230949;
        public static int splash=2131230950;
        public static int splash6=2131230951;
        public static int splash_5=2131230952;
        public static int st_schedules=2131230953;
        public static int st_updates=2131230954;
        public static int startup=2131230955;
        public static int station=2131230956;
        public static int station_timeline_marker=2131230957;
        public static int texture=2131230959;
        public static int texture_small=2131230960;
        public static int tr_schedules=2131230963;
        public static int tr_updates=2131230964;
        public static int up=2131230965;
        public static int yellow=2131230966;
        private drawable() {}
    }

    public static final class id {
        public static int List=2131296267;
        public static int adView=2131296334;
        public static int btn_done=2131296353;
        public static int btn_notif=2131296354;
        public static int btn_pre_arrival=2131296355;
        public static int btn_spacer=2131296356;
        public static int button=2131296357;
        public static int button2=2131296358;
        public static int button3=2131296359;
        public static int button4=2131296360;
        public static int cardView=2131296363;
        public static int card_cargo_live=2131296364;
        public static int card_lang=2131296365;
        public static int card_live=2131296366;
        public static int card_station_schedules=2131296367;
        public static int card_station_updates=2131296368;
        public static int card_train_schedules=2131296369;
        public static int card_train_updates=2131296370;
        public static int estimate=2131296411;
        public static int et_city=2131296412;
        public static int et_name=2131296413;
        public static int et_phone=2131296414;
        public static int et_search=2131296415;
        public static int image_slider=2131296443;
        public static int iv_header_back=2131296449;
        public static int iv_live=2131296450;
        public static int list=2131296459;
        public static int list_stations=2131296462;
        public static int list_trains=2131296463;
        public static int ll_bottom_view=2131296464;
        public static int ll_delay=2131296465;
        public static int ll_details=2131296466;
        public static int ll_eta=2131296467;
        public static int ll_next_station=2131296468;
        public static int ll_speed=2131296469;
        public static int map=2131296470;
        public static int notif_view=2131296507;
        public static int nxtStation=2131296511;
        public static int pan=2131296517;
        public static int rl_custom_layout=2131296532;
        public static int spin_kit=2131296569;
        public static int spinner_view=2131296570;
        public static int switch_raabta=2131296582;
        public static int timeline=2131296613;
        public static int toolbar1=2131296617;
        public static int toolbar_title=2131296618;
        public static int tv=2131296627;
        public static int tv_arrival=2131296628;
        public static int tv_avg_speed=2131296629;
        public static int tv_content=2131296630;
        public static int tv_date=2131296631;
        public static int tv_delay=2131296632;
        public static int tv_delay_label=2131296633;
        public static int tv_departure=2131296634;
        public static int tv_email=2131296635;
        public static int tv_est_arrival=2131296636;
        public static int tv_est_time=2131296637;
        public static int tv_eta=2131296638;
        public static int tv_feedback=2131296639;
        public static int tv_final_destination=2131296640;
        public static int tv_header=2131296641;
        public static int tv_heading=2131296642;
        public static int tv_in_alliance=2131296643;
        public static int tv_issued=2131296644;
        public static int tv_lang=2131296645;
        public static int tv_last_updated=2131296646;
        public static int tv_next_station=2131296647;
        public static int tv_no_notification=2131296648;
        public static int tv_powered_by=2131296649;
        public static int tv_sch_arrival=2131296650;
        public static int tv_sch_time=2131296651;
        public static int tv_speed=2131296652;
        public static int tv_start_date=2131296653;
        public static int tv_station_name=2131296654;
        public static int tv_submit=2131296655;
        public static int tv_text=2131296656;
        public static int tv_thank_msg=2131296657;
        public static int tv_train_name=2131296658;
        public static int ty=2131296659;
        private id() {}
    }

    public static final class layout {
        public static int activity_live_cargo_trains_list=2131492892;
        public static int activity_live_trains_list=2131492893;
        public static int activity_main_new=2131492894;
        public static int activity_map=2131492895;
        public static int activity_pre_arrival_notification=2131492896;
        public static int activity_register=2131492897;
        public static int activity_splash=2131492898;
        public static int activity_train_schedules=2131492899;
        public static int activity_train_updates=2131492900;
        public static int custom_layout15=2131492908;
        public static int custom_layout30=2131492909;
        public static int custom_layout45=2131492910;
        public static int custom_layout60=2131492911;
        public static int feedback_popup=2131492927;
        public static int list_notification_item=2131492929;
        public static int live_trains_list_item=2131492930;
        public static int multi_train_list_popup=2131492959;
        public static int popup_notification_list=2131492967;
        public static int spinner_divider=2131492971;
        public static int station_updates_list_item=2131492972;
        public static int train_schedules_list_item=2131492986;
        public static int train_updates_list_item=2131492987;
        public static int train_updates_list_item_first=2131492988;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher=2131558400;
        public static int ic_launcher_rounder=2131558401;
        private mipmap() {}
    }

    public static final class raw {
        public static int akbar_express=2131689472;
        public static int all_trains=2131689473;
        public static int allama_iqbal=2131689474;
        public static int awam_express=2131689495;
        public static int b_zakaria=2131689496;
        public static int faisalabad_express_119=2131689497;
        public static int faisalabad_express_173=2131689498;
        public static int fareed_express=2131689499;
        public static int ghouri_express=2131689501;
        public static int greenline=2131689502;
        public static int hazara_express=2131689503;
        public static int islamabad_express=2131689504;
        public static int jaffar_express=2131689505;
        public static int jinnah_exp=2131689506;
        public static int karakoram_express=2131689507;
        public static int khi_exp=2131689508;
        public static int khyber_mail=2131689509;
        public static int mehr_exp=2131689510;
        public static int mianwali_exp=2131689511;
        public static int millat=2131689512;
        public static int multan_express=2131689513;
        public static int musa_pak_express=2131689514;
        public static int pak_business=2131689515;
        public static int pakistan_express=2131689516;
        public static int rawal_express=2131689517;
        public static int rawalpindi_express=2131689518;
        public static int rehman_baba=2131689519;
        public static int shah_hussain=2131689520;
        public static int shalimar_express=2131689521;
        public static int sindh_exp=2131689522;
        public static int sir_syed=2131689523;
        public static int subak_kharam=2131689524;
        public static int subak_raftar=2131689525;
        public static int sukkur_express=2131689526;
        public static int tezgam=2131689527;
        public static int thal_express=2131689528;
        public static int train_bell=2131689529;
        private raw() {}
    }

    public static final class string {
        public static int action_settings=2131755035;
        public static int all_live_trains=2131755036;
        public static int app_name=2131755038;
        public static int arrival_pre=2131755040;
        public static int avg_speed=2131755041;
        public static int banner_id=2131755042;
        public static int calculating=2131755044;
        public static int choose_station=2131755049;
        public static int crossed_at=2131755070;
        public static int default_web_client_id=2131755071;
        public static int delay=2131755072;
        public static int delay_hr=2131755073;
        public static int delay_hrs=2131755074;
        public static int delay_label=2131755075;
        public static int delay_min=2131755076;
        public static int delay_none=2131755077;
        public static int delay_post=2131755078;
        public static int delay_postfix=2131755079;
        public static int dept_date=2131755080;
        public static int deptarture_pre=2131755081;
        public static int dist_unit=2131755082;
        public static int distance=2131755083;
        public static int drawer_close=2131755084;
        public static int drawer_open=2131755085;
        public static int est_time=2131755087;
        public static int eta=2131755088;
        public static int fifteen=2131755096;
        public static int final_destination=2131755097;
        public static int firebase_database_url=2131755098;
        public static int forty_five=2131755099;
        public static int gcm_defaultSenderId=2131755100;
        public static int google_api_key=2131755101;
        public static int google_app_id=2131755102;
        public static int google_crash_reporting_api_key=2131755103;
        public static int google_maps_key=2131755104;
        public static int google_storage_bucket=2131755105;
        public static int hello_world=2131755106;
        public static int home=2131755108;
        public static int lang=2131755110;
        public static int last_update=2131755111;
        public static int live_cargo_tracking=2131755113;
        public static int live_tracking=2131755114;
        public static int live_trains_list_id=2131755115;
        public static int live_updates_banner_id=2131755116;
        public static int map_activity_id=2131755117;
        public static int map_banner_id=2131755118;
        public static int nav_header_desc=2131755156;
        public static int nav_header_subtitle=2131755157;
        public static int nav_header_title=2131755158;
        public static int navigation_drawer_close=2131755159;
        public static int navigation_drawer_open=2131755160;
        public static int next_station=2131755161;
        public static int notif_msg=2131755162;
        public static int notifications=2131755163;
        public static int out_of_coverage=2131755171;
        public static int pre_arrival_activity_id=2131755177;
        public static int pre_arrival_notif=2131755178;
        public static int prearrival_banner_id=2131755179;
        public static int project_id=2131755180;
        public static int rewarded_id=2131755181;
        public static int sch_arrival=2131755189;
        public static int search_city=2131755190;
        public static int search_station=2131755192;
        public static int search_txt=2131755193;
        public static int select_train_banner_id=2131755194;
        public static int sixty=2131755195;
        public static int speed=2131755196;
        public static int speed_unit=2131755197;
        public static int station=2131755198;
        public static int station_schedules=2131755199;
        public static int station_updates=2131755200;
        public static int thank_msg=2131755202;
        public static int thank_msg1=2131755203;
        public static int thank_msg2=2131755204;
        public static int thank_msg3=2131755205;
        public static int thank_msg4=2131755206;
        public static int thankyou=2131755207;
        public static int thirty=2131755208;
        public static int title_activity_drawer=2131755209;
        public static int title_activity_track_train=2131755210;
        public static int train=2131755211;
        public static int train_name=2131755212;
        public static int train_not_live=2131755213;
        public static int train_schedules=2131755214;
        public static int train_station_updates_id=2131755215;
        public static int train_updates=2131755216;
        public static int train_updates_banner_id=2131755217;
        public static int trains_stations_list_id=2131755218;
        private string() {}
    }

    public static final class style {
        public static int AppTheme=2131820551;
        public static int AppThemeWhiteText=2131820554;
        public static int AppTheme_AppBarOverlay=2131820552;
        public static int AppTheme_PopupOverlay=2131820553;
        public static int map_bottom_line_key=2131821270;
        public static int map_bottom_line_value=2131821271;
        public static int station_updates_item=2131821272;
        public static int train_updates_first_item_line=2131821273;
        public static int train_updates_first_item_line_value=2131821274;
        public static int train_updates_item_line_text=2131821275;
        private style() {}
    }
}
