package com.selmezo.eat;

			public final class R {
		public R() {
		}

		public static final class anim {
			public static final int exp_bar = 2130968576;
			public static final int hide = 2130968577;
			public static final int left_in = 2130968578;
			public static final int left_out = 2130968579;
			public static final int play_gif = 2130968580;
			public static final int push_left_in = 2130968581;
			public static final int push_left_out = 2130968582;
			public static final int push_right_in = 2130968583;
			public static final int push_right_out = 2130968584;
			public static final int right_in = 2130968585;
			public static final int right_out = 2130968586;
			public static final int show = 2130968587;
			public anim() {
			}
		}

		public static final class array {
			public static final int default_photo = 2131099648;
			public static final int recommend_texts = 2131099649;
			public array() {
			}
		}

		public static final class attr {
			public static final int allowSingleTap =2130771973;
			public static final int animateOnClick = 2130771974;
			public static final int bottomOffset = 2130771971;
			public static final int content = 2130771970;
			public static final int direction = 2130771968;
			public static final int handle = 2130771969;
			public static final int porterduffMode = 2130771975;
			public static final int topOffset = 2130771972;
			public attr() {
			}
		}

		public static final class color {
			public static final int black = 2131230721;
			public static final int blue = 2131230722;
			public static final int dividing_line = 2131230727;
			public static final int feed_head_text_color = 2131230723;
			public static final int gray = 2131230725;
			public static final int item_line = 2131230728;
			public static final int mibai_background = 2131230724;
			public static final int popup_menu_text = 2131230731;
			public static final int red = 2131230726;
			public static final int tc_name = 2131230729;
			public static final int transparent = 2131230730;
			public static final int white = 2131230720;
			public color() {
			}
		}

		public static final class drawable {
			public static final int after_bj = 2130837504;
			public static final int after_icon = 2130837505;
			public static final int back = 2130837506;
			public static final int back_btn_nor = 2130837507;
			public static final int back_btn_sel = 2130837508;
			public static final int background = 2130837509;
			public static final int bg_blackbox = 2130837510;
			public static final int bg_deco_gray = 2130837511;
			public static final int bg_listitem = 2130837512;
			public static final int bg_listitem_pressed = 2130837513;
			public static final int bg_popup_menu_top = 2130837514;
			public static final int bg_surprise_dizhu_off = 2130837515;
			public static final int bj_dt = 2130837516;
			public static final int bj_item = 2130837517;
			public static final int blue = 2130837710;
			public static final int border = 2130837518;
			public static final int border_nor = 2130837519;
			public static final int btn_down = 2130837520;
			public static final int btn_down_nor = 2130837521;
			public static final int btn_down_sel = 2130837522;
			public static final int btn_insert_at = 2130837523;
			public static final int btn_insert_face = 2130837524;
			public static final int btn_insert_keyboard = 2130837525;
			public static final int btn_insert_pic = 2130837526;
			public static final int btn_insert_topic = 2130837527;
			public static final int btn_sina = 2130837528;
			public static final int btn_sina_sel = 2130837529;
			public static final int btn_tc = 2130837530;
			public static final int btn_tc_nor = 2130837531;
			public static final int btn_tc_sel = 2130837532;
			public static final int cell_bg = 2130837533;
			public static final int chuancai = 2130837534;
			public static final int contact_nor = 2130837535;
			public static final int contact_sel = 2130837536;
			public static final int contact_us = 2130837537;
			public static final int corners = 2130837538;
			public static final int default_img = 2130837539;
			public static final int div_line = 2130837540;
			public static final int dongnanya = 2130837541;
			public static final int dotline = 2130837542;
			public static final int drawer_img = 2130837543;
			public static final int drive_nor = 2130837544;
			public static final int drive_sel = 2130837545;
			public static final int error = 2130837546;
			public static final int fav = 2130837547;
			public static final int fav_sel = 2130837548;
			public static final int favorite = 2130837549;
			public static final int footmark = 2130837550;
			public static final int footmark_nor = 2130837551;
			public static final int footmark_sel = 2130837552;
			public static final int grade = 2130837553;
			public static final int grade_nor = 2130837554;
			public static final int grade_sel = 2130837555;
			public static final int gray_title_bg = 2130837556;
			public static final int haixian = 2130837557;
			public static final int hanguo = 2130837558;
			public static final int head_after_today = 2130837559;
			public static final int head_today_bg = 2130837560;
			public static final int head_tommorow_bg = 2130837561;
			public static final int health = 2130837562;
			public static final int health_eat_nor = 2130837563;
			public static final int health_eat_sel = 2130837564;
			public static final int help1 = 2130837565;
			public static final int help2 = 2130837566;
			public static final int help3 = 2130837567;
			public static final int home_bg = 2130837568;
			public static final int huoguo = 2130837569;
			public static final int ic_more_item_bottom_default = 2130837570;
			public static final int ic_more_item_bottom_pressed = 2130837571;
			public static final int ic_more_item_default = 2130837572;
			public static final int ic_more_item_middle_default = 2130837573;
			public static final int ic_more_item_middle_pressed = 2130837574;
			public static final int ic_more_item_pressed = 2130837575;
			public static final int ic_more_item_top_default = 2130837576;
			public static final int ic_more_item_top_pressed = 2130837577;
			public static final int ico_location_small = 2130837578;
			public static final int icon = 2130837579;
			public static final int image_pop_bg = 2130837580;
			public static final int img07 = 2130837581;
			public static final int info_bus = 2130837582;
			public static final int info_driver = 2130837583;
			public static final int info_walk = 2130837584;
			public static final int item_bg_style = 2130837585;
			public static final int join_topic = 2130837586;
			public static final int join_topic_pressed = 2130837587;
			public static final int join_topic_selector = 2130837588;
			public static final int kaoya = 2130837589;
			public static final int kaoyu = 2130837590;
			public static final int kuaican = 2130837591;
			public static final int list_item_bg = 2130837592;
			public static final int load_progressbar_style = 2130837593;
			public static final int location = 2130837594;
			public static final int more_item_press = 2130837595;
			public static final int more_itembottom_press = 2130837596;
			public static final int more_itemmiddle_press = 2130837597;
			public static final int more_itemtop_press = 2130837598;
			public static final int msg = 2130837599;
			public static final int msg_sel = 2130837600;
			public static final int msg_share = 2130837601;
			public static final int my_location = 2130837602;
			public static final int nongjiacai = 2130837603;
			public static final int page_indicator_bg = 2130837604;
			public static final int page_indicator_focused = 2130837605;
			public static final int page_indicator_unfocused = 2130837606;
			public static final int photo = 2130837607;
			public static final int photo_sel = 2130837608;
			public static final int play_gig = 2130837609;
			public static final int pop = 2130837610;
			public static final int pop_bg = 2130837611;
			public static final int progress_bg = 2130837612;
			public static final int progress_color = 2130837613;
			public static final int progress_small = 2130837614;
			public static final int progressbar = 2130837615;
			public static final int qq = 2130837616;
			public static final int recom_bg = 2130837617;
			public static final int recom_item_style = 2130837618;
			public static final int recommend = 2130837619;
			public static final int recommend_nor = 2130837620;
			public static final int recommend_sel = 2130837621;
			public static final int ribenliaoli = 2130837622;
			public static final int screen = 2130837623;
			public static final int search_bg = 2130837624;
			public static final int search_icon = 2130837625;
			public static final int search_label = 2130837626;
			public static final int searcheat = 2130837627;
			public static final int searcheat_nor = 2130837628;
			public static final int searchlist_bg = 2130837629;
			public static final int searchlist_icon = 2130837630;
			public static final int sesarcheat_sel = 2130837631;
			public static final int shake = 2130837632;
			public static final int shake0 = 2130837633;
			public static final int shake1 = 2130837634;
			public static final int shake2 = 2130837635;
			public static final int shake3 = 2130837636;
			public static final int shake4 = 2130837637;
			public static final int shake5 = 2130837638;
			public static final int shake6 = 2130837639;
			public static final int shake7 = 2130837640;
			public static final int shake8 = 2130837641;
			public static final int shake9 = 2130837642;
			public static final int shakeimg = 2130837643;
			public static final int shaokao = 2130837644;
			public static final int share = 2130837645;
			public static final int share_bg = 2130837646;
			public static final int share_btn_nor = 2130837647;
			public static final int share_btn_sel = 2130837648;
			public static final int shuangyangrou = 2130837649;
			public static final int sifangcai = 2130837650;
			public static final int sina = 2130837651;
			public static final int sina_share = 2130837652;
			public static final int sms = 2130837653;
			public static final int spinner_black_48 = 2130837654;
			public static final int stars_bg_gray = 2130837655;
			public static final int stars_bg_light = 2130837656;
			public static final int stars_bg_nor = 2130837657;
			public static final int stars_bg_sel = 2130837658;
			public static final int taiwangcai = 2130837659;
			public static final int tc_btn_nor = 2130837660;
			public static final int tc_btn_sel = 2130837661;
			public static final int tc_cnt = 2130837662;
			public static final int tc_ic = 2130837663;
			public static final int tc_it_bot = 2130837664;
			public static final int tc_it_mid = 2130837665;
			public static final int tc_it_top = 2130837666;
			public static final int tc_line = 2130837667;
			public static final int tel = 2130837668;
			public static final int tel_btn_nor = 2130837669;
			public static final int tel_btn_sel = 2130837670;
			public static final int tencent_share = 2130837671;
			public static final int tenct = 2130837672;
			public static final int tenct_sel = 2130837673;
			public static final int thumb_bg = 2130837674;
			public static final int tiandian = 2130837675;
			public static final int timeline = 2130837676;
			public static final int timeline_dot = 2130837677;
			public static final int title_bg = 2130837678;
			public static final int titlebar_bg_nor = 2130837679;
			public static final int today_bg = 2130837680;
			public static final int today_icon = 2130837681;
			public static final int tommorow_bg = 2130837682;
			public static final int topic_list_title = 2130837683;
			public static final int topright = 2130837684;
			public static final int transit_nor = 2130837685;
			public static final int transit_sel = 2130837686;
			public static final int tucao = 2130837687;
			public static final int update_bg = 2130837688;
			public static final int userlocation = 2130837689;
			public static final int voice = 2130837690;
			public static final int voice_btn = 2130837691;
			public static final int voice_click_nor = 2130837692;
			public static final int voice_click_sel = 2130837693;
			public static final int voice_icon = 2130837694;
			public static final int voice_sel = 2130837695;
			public static final int walk_nor = 2130837696;
			public static final int walk_sel = 2130837697;
			public static final int wb_browse_bg = 2130837698;
			public static final int wb_icon_pic_save_nor = 2130837699;
			public static final int wb_icon_pick_back_nor = 2130837700;
			public static final int weixin = 2130837701;
			public static final int weixin_sel = 2130837702;
			public static final int weixin_share = 2130837703;
			public static final int xican = 2130837704;
			public static final int xinagcai = 2130837705;
			public static final int xinjiang = 2130837706;
			public static final int yagnxiezi = 2130837707;
			public static final int yestoday_icon = 2130837708;
			public static final int zizhucan = 2130837709;
			public drawable() {
			}
		}

		public static final class id {
			public static final int FrameLayout01 = 2131165364;
			public static final int Gallery = 2131165376;
			public static final int MorePageTableLayout_Client = 2131165231;
			public static final int MorePageTableLayout_Favorite = 2131165226;
			public static final int MorePageTableLayout_Follow = 2131165228;
			public static final int ScrollLayout = 2131165287;
			public static final int Sub_Topic_Title = 2131165360;
			public static final int about = 2131165258;
			public static final int address = 2131165214;
			public static final int below = 2131165319;
			public static final int bmapView = 2131165323;
			public static final int bottom = 2131165224;
			public static final int bottomToTop = 2131165185;
			public static final int btn_call = 2131165262;
			public static final int btn_down = 2131165344;
			public static final int bus = 2131165270;
			public static final int car = 2131165269;
			public static final int chuan_cai = 2131165289;
			public static final int con = 2131165282;
			public static final int container = 2131165337;
			public static final int content = 2131165275;
			public static final int content_length = 2131165367;
			public static final int cost = 2131165261;
			public static final int current = 2131165343;
			public static final int day = 2131165190;
			public static final int detail_layout = 2131165259;
			public static final int detatil = 2131165260;
			public static final int dia_msg = 2131165236;
			public static final int distance = 2131165322;
			public static final int divideline = 2131165223;
			public static final int dongnayacai = 2131165310;
			public static final int downloadbar = 2131165341;
			public static final int drawer_list = 2131165276;
			public static final int error_lay = 2131165346;
			public static final int etBlog = 2131165329;
			public static final int fav = 2131165241;
			public static final int favorites = 2131165256;
			public static final int favorites_item_not_exit = 2131165242;
			public static final int footer = 2131165255;
			public static final int footer_item_not_exit = 2131165198;
			public static final int fram_title = 2131165204;
			public static final int friend_id = 2131165194;
			public static final int friend_name = 2131165193;
			public static final int gallery = 2131165333;
			public static final int goLoad = 2131165197;
			public static final int grid_view = 2131165243;
			public static final int group_img = 2131165250;
			public static final int haixian = 2131165301;
			public static final int handle = 2131165274;
			public static final int hanguolioali = 2131165309;
			public static final int header_img = 2131165251;
			public static final int home_search_eat = 2131165254;
			public static final int horizontalview = 2131165199;
			public static final int huoguo = 2131165300;
			public static final int icon1 = 2131165372;
			public static final int icon2 = 2131165373;
			public static final int icon3 = 2131165374;
			public static final int image = 2131165352;
			public static final int imageView1 = 2131165356;
			public static final int imageView2 = 2131165357;
			public static final int imageView3 = 2131165358;
			public static final int imageView4 = 2131165359;
			public static final int imageView5 = 2131165361;
			public static final int imageView6 = 2131165362;
			public static final int imageView7 = 2131165363;
			public static final int img = 2131165202;
			public static final int img_back = 2131165205;
			public static final int img_save = 2131165206;
			public static final int img_star_nor = 2131165278;
			public static final int img_star_sel = 2131165279;
			public static final int info = 2131165334;
			public static final int item_id = 2131165213;
			public static final int item_not_exit = 2131165321;
			public static final int ivMark = 2131165208;
			public static final int jiachang_cai = 2131165293;
			public static final int kaoya = 2131165308;
			public static final int kaoyu = 2131165302;
			public static final int kuai_can = 2131165298;
			public static final int label = 2131165318;
			public static final int layoutButton = 2131165219;
			public static final int layoutDate = 2131165188;
			public static final int layoutItem = 2131165207;
			public static final int layoutName = 2131165211;
			public static final int layoutTime = 2131165221;
			public static final int layout_webnav = 2131165200;
			public static final int leftToRight = 2131165186;
			public static final int linearLayout1 = 2131165244;
			public static final int linear_progress = 2131165326;
			public static final int ll1 = 2131165288;
			public static final int ll2 = 2131165291;
			public static final int ll_gallery = 2131165375;
			public static final int ll_icon = 2131165371;
			public static final int llayout = 2131165286;
			public static final int load_anm = 2131165196;
			public static final int location = 2131165320;
			public static final int mainRLayout = 2131165285;
			public static final int mapView = 2131165268;
			public static final int map_address = 2131165354;
			public static final int map_layout = 2131165267;
			public static final int map_name = 2131165353;
			public static final int month = 2131165189;
			public static final int more_page_row0 = 2131165227;
			public static final int more_page_row1 = 2131165229;
			public static final int more_page_row3 = 2131165230;
			public static final int more_page_row4 = 2131165232;
			public static final int more_page_row5 = 2131165233;
			public static final int more_page_row6 = 2131165234;
			public static final int more_page_row7 = 2131165235;
			public static final int name = 2131165212;
			public static final int nongjia_cai = 2131165294;
			public static final int notificationImage = 2131165347;
			public static final int notificationPercent = 2131165349;
			public static final int notificationProgress = 2131165350;
			public static final int notificationTitle = 2131165348;
			public static final int pViewA = 2131165203;
			public static final int photo = 2131165377;
			public static final int photo_view = 2131165331;
			public static final int photoview = 2131165192;
			public static final int picshower_title = 2131165201;
			public static final int picture = 2131165338;
			public static final int pop_lay = 2131165351;
			public static final int popup_view_share = 2131165283;
			public static final int progLay = 2131165340;
			public static final int progress = 2131165342;
			public static final int progressBar = 2131165225;
			public static final int progress_location = 2131165327;
			public static final int pull_to_refresh_progress = 2131165355;
			public static final int qingzhen = 2131165303;
			public static final int recom_name = 2131165290;
			public static final int recommend = 2131165257;
			public static final int rel = 2131165368;
			public static final int relative_bottom = 2131165324;
			public static final int ribenmeishi = 2131165307;
			public static final int rightToLeft = 2131165184;
			public static final int route_head_img = 2131165313;
			public static final int route_head_label = 2131165314;
			public static final int route_img = 2131165315;
			public static final int route_label = 2131165316;
			public static final int score_lay = 2131165277;
			public static final int screen = 2131165272;
			public static final int search = 2131165253;
			public static final int search_icon = 2131165317;
			public static final int search_layout = 2131165252;
			public static final int searched_list = 2131165284;
			public static final int shao_kao = 2131165304;
			public static final int share_name = 2131165246;
			public static final int shop_info = 2131165266;
			public static final int shuanyangrou = 2131165305;
			public static final int sifang_cai = 2131165295;
			public static final int sina_share = 2131165237;
			public static final int slidingDrawer = 2131165273;
			public static final int sms_history_item = 2131165312;
			public static final int sms_share = 2131165240;
			public static final int taiwangcai = 2131165311;
			public static final int tc = 2131165263;
			public static final int tc_cnts = 2131165264;
			public static final int tc_con = 2131165222;
			public static final int tc_content = 2131165281;
			public static final int tc_img = 2131165332;
			public static final int tc_name = 2131165218;
			public static final int tc_time = 2131165220;
			public static final int tc_value = 2131165280;
			public static final int tencent_share = 2131165238;
			public static final int text_location = 2131165328;
			public static final int tian_dian = 2131165297;
			public static final int tit_control = 2131165325;
			public static final int title = 2131165195;
			public static final int title_bt_AT = 2131165365;
			public static final int title_bt_left = 2131165336;
			public static final int title_bt_right = 2131165335;
			public static final int top = 2131165217;
			public static final int topToBottom = 2131165187;
			public static final int topic_description = 2131165370;
			public static final int topic_title = 2131165369;
			public static final int tvDate = 2131165209;
			public static final int tvDistance = 2131165216;
			public static final int tvTime = 2131165215;
			public static final int tvWeek = 2131165210;
			public static final int viewFlipper1 = 2131165249;
			public static final int view_above = 2131165339;
			public static final int walk = 2131165271;
			public static final int waterfall_container = 2131165248;
			public static final int waterfall_image = 2131165245;
			public static final int waterfall_scroll = 2131165247;
			public static final int webview = 2131165345;
			public static final int week = 2131165191;
			public static final int weixin_share = 2131165239;
			public static final int worktime = 2131165265;
			public static final int write_limit = 2131165330;
			public static final int xi_can = 2131165296;
			public static final int xiang_cai = 2131165292;
			public static final int yangxiezi = 2131165306;
			public static final int zi = 2131165366;
			public static final int zizhu_can = 2131165299;
			public id() {
			}
		}

		public static final class layout {
			public static final int fav_info_item = 2130903040;
			public static final int friendsitemview = 2130903041;
			public static final int history_footer = 2130903042;
			public static final int horizontalview = 2130903043;
			public static final int imageviewer = 2130903044;
			public static final int item_column = 2130903045;
			public static final int item_history = 2130903046;
			public static final int item_tc = 2130903047;
			public static final int itembottom = 2130903048;
			public static final int layout_about = 2130903049;
			public static final int layout_alert_loaction = 2130903050;
			public static final int layout_alert_share = 2130903051;
			public static final int layout_fav = 2130903052;
			public static final int layout_fav_item = 2130903053;
			public static final int layout_favorite = 2130903054;
			public static final int layout_favorites = 2130903055;
			public static final int layout_first_in = 2130903056;
			public static final int layout_footer = 2130903057;
			public static final int layout_footer_group_item = 2130903058;
			public static final int layout_footer_his = 2130903059;
			public static final int layout_footer_item = 2130903060;
			public static final int layout_friends = 2130903061;
			public static final int layout_main = 2130903062;
			public static final int layout_map = 2130903063;
			public static final int layout_my_tc = 2130903064;
			public static final int layout_popup_item = 2130903065;
			public static final int layout_popup_search = 2130903066;
			public static final int layout_popup_share = 2130903067;
			public static final int layout_recom = 2130903068;
			public static final int layout_route_head = 2130903069;
			public static final int layout_route_item = 2130903070;
			public static final int layout_search = 2130903071;
			public static final int layout_search_result = 2130903072;
			public static final int layout_search_result_item = 2130903073;
			public static final int layout_search_result_map = 2130903074;
			public static final int layout_share = 2130903075;
			public static final int layout_tab_content = 2130903076;
			public static final int layout_tc = 2130903077;
			public static final int layout_tc_footer = 2130903078;
			public static final int layout_tc_header = 2130903079;
			public static final int layout_title = 2130903080;
			public static final int layout_tran_screen = 2130903081;
			public static final int layout_update = 2130903082;
			public static final int layout_waterfallitem = 2130903083;
			public static final int layout_weibo = 2130903084;
			public static final int notification_view = 2130903085;
			public static final int popview = 2130903086;
			public static final int pull_to_refresh_header = 2130903087;
			public static final int sub_topic_item_view = 2130903088;
			public static final int title_bottom_bg = 2130903089;
			public static final int topic_list_item = 2130903090;
			public static final int write_limits_bg = 2130903091;
			public static final int write_photo = 2130903092;
			public layout() {
			}
		}

		public static final class raw {
			public static final int sound = 2131034112;
			public raw() {
			}
		}

		public static final class string {
			public static final int ApiKey = 2131296315;
			public static final int about_mail = 2131296273;
			public static final int about_publish_date = 2131296277;
			public static final int about_qq = 2131296275;
			public static final int about_tel = 2131296274;
			public static final int about_title = 2131296278;
			public static final int about_us = 2131296271;
			public static final int about_version = 2131296276;
			public static final int about_web_url = 2131296272;
			public static final int app_id = 2131296256;
			public static final int app_name = 2131296257;
			public static final int back = 2131296258;
			public static final int cancel = 2131296314;
			public static final int city = 2131296259;
			public static final int comment_add_forward = 2131296282;
			public static final int errcode_cancel = 2131296304;
			public static final int errcode_deny = 2131296305;
			public static final int errcode_success = 2131296303;
			public static final int errcode_unknown = 2131296306;
			public static final int fav = 2131296291;
			public static final int favorites_item_not_exit = 2131296267;
			public static final int favorites_title = 2131296270;
			public static final int footer_item_not_exit = 2131296268;
			public static final int footer_title = 2131296269;
			public static final int friend = 2131296289;
			public static final int location_recom_fail = 2131296279;
			public static final int location_search_fail = 2131296280;
			public static final int msg_share = 2131296284;
			public static final int net_fail = 2131296290;
			public static final int new_version_title = 2131296307;
			public static final int other = 2131296292;
			public static final int photo = 2131296293;
			public static final int please_login = 2131296288;
			public static final int qq_share = 2131296285;
			public static final int recommend_title = 2131296266;
			public static final int search_his_fail = 2131296281;
			public static final int search_item_not_exit = 2131296264;
			public static final int search_result_title = 2131296262;
			public static final int search_route_not_exit = 2131296265;
			public static final int send = 2131296287;
			public static final int shake = 2131296261;
			public static final int shake_label = 2131296263;
			public static final int share = 2131296260;
			public static final int sina_share = 2131296283;
			public static final int tc_fail_msg = 2131296297;
			public static final int tc_my_title = 2131296296;
			public static final int tc_right = 2131296294;
			public static final int tc_title = 2131296295;
			public static final int tel_dialog_title = 2131296313;
			public static final int today = 2131296298;
			public static final int update_later = 2131296310;
			public static final int update_now = 2131296309;
			public static final int update_tip = 2131296312;
			public static final int update_title = 2131296308;
			public static final int update_title_tip = 2131296311;
			public static final int weibo_title = 2131296316;
			public static final int weibosdk_please_login = 2131296300;
			public static final int weibosdk_send_failed = 2131296302;
			public static final int weibosdk_send_sucess = 2131296301;
			public static final int weixin = 2131296286;
			public static final int yestaday = 2131296299;
			public string() {
			}
		}

		public static final class style {
			public static final int Theme_Translucent = 2131361795;
			public static final int animStyle = 2131361792;
			public static final int contentOverlay = 2131361796;
			public static final int dialog = 2131361793;
			public static final int locationdialog = 2131361794;
			public static final int nobackgroundthem = 2131361797;
			public style() {
			}
		}

		public static final class styleable {
			public static final int[] MultiDirectionSlidingDrawer = new int[]{2130771968, 2130771969, 2130771970,
					2130771971, 2130771972, 2130771973, 2130771974};
			public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
			public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
			public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
			public static final int MultiDirectionSlidingDrawer_content = 2;
			public static final int MultiDirectionSlidingDrawer_direction = 0;
			public static final int MultiDirectionSlidingDrawer_handle = 1;
			public static final int MultiDirectionSlidingDrawer_topOffset = 4;
			public static final int[] PorterDuffView = new int[]{2130771975};
			public static final int PorterDuffView_porterduffMode = 0;
			public styleable() {
			}
		}

		public static final class tab {
			public static final int content = 2131427328;
			public tab() {
			}
		}
	}
