package com.lanveria.payment;

public final class R {

    public static final class color {
        public static final int bypay_label_text_dark = 2131296290;
        public static final int btn_text_blue = 2131296291;
        public static final int dialog_green_text = 2131296292;
        public static final int dial_link_color = 2131296293;
        public static final int gc_green = 2131296294;
        public static final int gc_light_green = 2131296295;
        public static final int gc_white = 2131296296;
        public static final int gc_gray = 2131296297;
        public static final int textview_bg = 2131296307;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427357;
        public static final int activity_vertical_margin = 2131427358;
        public static final int bypay_label_text_size = 2131427359;
        public static final int unipay_x_2 = 2131427360;
        public static final int unipay_x_4 = 2131427361;
        public static final int unipay_x_5 = 2131427362;
        public static final int unipay_x_6 = 2131427363;
        public static final int unipay_x_8 = 2131427364;
        public static final int unipay_x_10 = 2131427365;
        public static final int unipay_x_12 = 2131427366;
        public static final int unipay_x_13 = 2131427367;
        public static final int unipay_x_14 = 2131427368;
        public static final int unipay_x_15 = 2131427369;
        public static final int unipay_x_17 = 2131427370;
        public static final int unipay_x_16 = 2131427371;
        public static final int unipay_x_18 = 2131427372;
        public static final int unipay_x_20 = 2131427373;
        public static final int unipay_x_24 = 2131427374;
        public static final int unipay_x_25 = 2131427375;
        public static final int unipay_x_30 = 2131427376;
        public static final int unipay_x_40 = 2131427377;
        public static final int unipay_x_50 = 2131427378;
        public static final int unipay_x_70 = 2131427379;
        public static final int unipay_x_75 = 2131427380;
        public static final int unipay_x_80 = 2131427381;
        public static final int unipay_x_104 = 2131427382;
        public static final int unipay_x_110 = 2131427383;
        public static final int unipay_x_120 = 2131427384;
        public static final int unipay_x_124 = 2131427385;
        public static final int unipay_x_140 = 2131427386;
        public static final int unipay_x_150 = 2131427387;
        public static final int unipay_x_170 = 2131427388;
        public static final int unipay_x_180 = 2131427389;
        public static final int unipay_x_200 = 2131427390;
        public static final int unipay_x_215 = 2131427391;
        public static final int unipay_x_220 = 2131427392;
        public static final int unipay_x_230 = 2131427393;
        public static final int unipay_x_252 = 2131427394;
        public static final int unipay_x_260 = 2131427395;
        public static final int unipay_x_300 = 2131427396;
        public static final int unipay_x_360 = 2131427397;
        public static final int unipay_y_2 = 2131427398;
        public static final int unipay_y_3 = 2131427399;
        public static final int unipay_y_4 = 2131427400;
        public static final int unipay_y_6 = 2131427401;
        public static final int unipay_y_7 = 2131427402;
        public static final int unipay_y_10 = 2131427403;
        public static final int unipay_y_12 = 2131427404;
        public static final int unipay_y_15 = 2131427405;
        public static final int unipay_y_16 = 2131427406;
        public static final int unipay_y_18 = 2131427407;
        public static final int unipay_y_20 = 2131427408;
        public static final int unipay_y_22 = 2131427409;
        public static final int unipay_y_30 = 2131427410;
        public static final int unipay_y_35 = 2131427411;
        public static final int unipay_y_40 = 2131427412;
        public static final int unipay_y_45 = 2131427413;
        public static final int unipay_y_48 = 2131427414;
        public static final int unipay_y_55 = 2131427415;
        public static final int unipay_y_60 = 2131427416;
        public static final int unipay_y_120 = 2131427417;
        public static final int unipay_y_160 = 2131427418;
        public static final int textSize = 2131427419;
    }

    public static final class drawable {
        public static final int lanveria_coin = 2130837514;
        public static final int close_btn_normal = 2130837543;
        public static final int ic_launcher = 2130837642;
        public static final int icon_first_pay = 2130837648;
        public static final int icon_host_sale = 2130837649;
        public static final int small_coin = 2130837699;
        public static final int title_bg = 2130837705;
        public static final int title_text = 2130837706;
        public static final int mm_trans = 2130837666;
        public static final int paymodel_easy2pay = 2130837675;
        public static final int paymodel_twmobile = 2130837685;
        public static final int paymodel_mycard = 2130837680;
        public static final int paymodel_mol_mobile = 2130837679;
        public static final int paymodel_checkout = 2130837674;
        public static final int paymodel_fortumo = 2130837676;
        public static final int paymodel_mimo = 2130837678;
        public static final int paymodel_tw_mobile = 2130837683;
        public static final int paymodel_tw_sms = 2130837684;
        public static final int paymodel_mycardatm = 2130837681;
        public static final int paymodel_mycardmob = 2130837682;
        public static final int paymodel_bianlifu = 2130837673;
        public static final int paymodel_jmt = 2130837677;
        public static final int blue_btn_9_bg = 2130837510;
        public static final int blue_btn_nor = 2130837511;
        public static final int blue_btn_press = 2130837512;
        public static final int blue_button_9 = 2130837513;
        public static final int common_line = 2130837593;
        public static final int good_buy = 2130837632;
        public static final int good_buy_btn_bg = 2130837633;
        public static final int good_buy_press = 2130837634;
        public static final int good_desc = 2130837635;
        public static final int gray_button_9 = 2130837636;
        public static final int green_btn_9_bg = 2130837638;
        public static final int green_button_9 = 2130837639;
        public static final int ic_dialog_bg = 2130837641;
        public static final int list_divider_inset = 2130837650;
        public static final int market_bian = 2130837662;
        public static final int market_fkuang = 2130837663;
        public static final int market_my_account_gray_bg = 2130837664;
        public static final int market_pro_cont = 2130837665;
        public static final int mycard_input = 2130837667;
        public static final int myradio = 2130837668;
        public static final int orange_button_9 = 2130837672;
        public static final int radio_click = 2130837690;
        public static final int radio_unclick = 2130837691;
        public static final int red_btn_9_bg = 2130837692;
        public static final int red_btn_nor = 2130837693;
        public static final int red_btn_press = 2130837694;
    }

    public static final class id {
        public static final int BtnOK = 2131230855;
        public static final int button_buy = 2131230861;
        public static final int coin_num = 2131230858;
        public static final int coin_pirce = 2131230860;
        public static final int image_coin = 2131230857;
        public static final int image_event = 2131230859;
        public static final int mianzhiButton = 2131230856;
        public static final int pay_ll1 = 2131230905;
        public static final int pay_dialog_title = 2131230906;
        public static final int pay_dialog_msg = 2131230907;
        public static final int relativeLayout2 = 2131230908;
        public static final int pay_dialog_cancle = 2131230909;
        public static final int pay_dialog_ok = 2131230910;
        public static final int type_list = 2131230912;
        public static final int good_list = 2131230913;
        public static final int goods_cont = 2131230914;
        public static final int action_settings = 2131230920;
        public static final int divider = 2131230886;
        public static final int cardlayout = 2131230880;
        public static final int cardtext = 2131230881;
        public static final int card_number = 2131230882;
        public static final int passwordtext = 2131230883;
        public static final int card_password = 2131230884;
        public static final int onlineserlayout = 2131230890;
        public static final int kefuwenti = 2131230893;
        public static final int notice1 = 2131230879;
        public static final int method_icon = 2131230918;
        public static final int method_text = 2131230919;
        public static final int text1 = 2131230888;
        public static final int text2 = 2131230889;
        public static final int textTest = 2131230854;
        public static final int scrollView = 2131230878;
        public static final int describelayout = 2131230887;
        public static final int btn_dx001 = 2131230871;
        public static final int btn_dx002 = 2131230872;
        public static final int btn_dx003 = 2131230873;
        public static final int btn_dx004 = 2131230874;
        public static final int btn_dx005 = 2131230875;
        public static final int btn_dx006 = 2131230876;
        public static final int btn_dx007 = 2131230877;
        public static final int gridView1 = 2131230869;
        public static final int gridView2 = 2131230870;
        public static final int chuzhibutton = 2131230885;
        public static final int servicecenlayout = 2131230892;
        public static final int kefu = 2131230891;
        public static final int showValueTv = 2131230915;
        public static final int bg_clicked = 2131230917;
    }

    public static final class layout {
        public static final int good_grid_item = 2130903065;
        public static final int goods_list_item_layout_new = 2130903066;
        public static final int third_payment_item = 2130903082;
        public static final int shoppingd_layout = 2130903079;
        public static final int pay_alert_dialog = 2130903077;
        public static final int single_textview_item = 2130903080;
        public static final int fanti_sms = 2130903064;
        public static final int mycard_mob_lay_layout = 2130903072;
        public static final int mycard_atm_lay_layout = 2130903071;
        public static final int mycard_popupwindow = 2130903073;
    }

    public static final class string {
        public static final int bypay_app_name = 2131165260;
        public static final int tel_name_pay = 2131165262;
        public static final int title_name_pay = 2131165263;
        public static final int other_pay = 2131165264;
        public static final int telphone_pay = 2131165265;
        public static final int err_wechat_not_installed = 2131165266;
        public static final int err_wechat_not_support_api = 2131165267;
        public static final int coin_number_price_usd_str = 2131165270;
        public static final int coin_number_price_rm_str = 2131165271;
        public static final int coin_number_price_nt_str = 2131165272;
        public static final int buy_price_usd_str = 2131165273;
        public static final int buy_price_rm_str = 2131165274;
        public static final int buy_price_nt_str = 2131165275;
        public static final int pay_mycard_a_game_coin_desc = 2131165278;
        public static final int pay_truemoney_game_coin_desc = 2131165277;
        public static final int mycard_cardtext_hint = 2131165283;
        public static final int mycard_passwordtext = 2131165284;
        public static final int mycard_passwordtext_hint = 2131165285;
        public static final int mycard_chuzhi = 2131165286;
        public static final int mycard_onlineser = 2131165287;
        public static final int mycard_servicecen = 2131165288;
        public static final int input_card_num = 2131165289;
        public static final int input_password = 2131165290;
        public static final int try_buy = 2131165298;
        public static final int cancel = 2131165297;
        public static final int submit = 2131165296;
        public static final int msg_loading_data = 2131165313;
        public static final int action_settings = 2131165261;
        public static final int lanveria_unipay_sorry_operator_unsupport = 2131165300;
        public static final int buy_price_thb_str = 2131165276;
        public static final int coin_lanveria_number_str = 2131165269;
        public static final int coin_game_number_str = 2131165268;
        public static final int coin_number_price_thb_str = 2131165316;
        public static final int fanti_sms = 2131165291;
        public static final int fanti_sms_tip = 2131165293;
        public static final int fanti_sms_tip_basic = 2131165294;
        public static final int fanti_sms_tip_dialog = 2131165295;
        public static final int gc_recharge_type_alipay = 2131165259;
        public static final int gc_recharge_type_card = 2131165257;
        public static final int gc_recharge_type_card_free = 2131165258;
        public static final int msg_creating_order = 2131165301;
        public static final int msg_loading_failed_try_again = 2131165310;
        public static final int msg_loading_goods = 2131165314;
        public static final int msg_loading_pay_webpage = 2131165302;
        public static final int msg_loading_please_wait = 2131165312;
        public static final int msg_network_unavailable = 2131165303;
        public static final int msg_param_format_invalid = 2131165305;
        public static final int msg_params_incomplete = 2131165309;
        public static final int msg_pay_failed = 2131165307;
        public static final int msg_pay_sms_success = 2131165311;
        public static final int msg_pay_succeed = 2131165306;
        public static final int msg_pay_too_frequently = 2131165315;
        public static final int msg_pmode_unsupported = 2131165304;
        public static final int msg_warm_hint = 2131165308;
        public static final int mycard_cardtext = 2131165282;
        public static final int mycard_notice1 = 2131165279;
        public static final int mycard_notice12 = 2131165280;
        public static final int mycard_notice2 = 2131165281;
        public static final int pay_checkout_hint = 2131165299;
        public static final int third_payment_fortumo = 2131165292;
    }

    public static final class style {
        public static final int Theme_billing_dialog = 2131099656;
        public static final int Theme_transparent_dialog = 2131099657;
        public static final int Dialog_Fullscreen = 2131099658;
        public static final int Theme_leaderboard_dialog = 2131099659;
        public static final int AppBaseTheme = 2131099660;
        public static final int AppTheme = 2131099661;
        public static final int DialogTransparentTheme = 2131099662;
        public static final int FullScreenDialog = 2131099663;
    }

    public static final class menu {
        public static final int payment = 2131492864;
    }
}
