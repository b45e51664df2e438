package com.eltador.aide;

public final class R {
	 
    public static final class anim {
        public static final int dialog_scale_in=0x7f040000;
        public static final int dialog_scale_out=0x7f040001;
        public static final int error_frame_in=0x7f040002;
        public static final int error_x_in=0x7f040003;
    	public static final int modal_in = 0x7f040004;
    	public static final int modal_out = 0x7f040005;
    	public static final int push_bottom_in = 0x7f040006;
    	public static final int push_bottom_out = 0x7f040007;
    	public static final int push_left_in = 0x7f040008;
    	public static final int push_left_out = 0x7f040009;
    	public static final int push_right_in = 0x7f04000a;
    	public static final int push_right_out = 0x7f04000b;
    	
    	  public static final int shake=0x7f04000c;
          public static final int slide_in_from_bottom=0x7f04000d;
          public static final int slide_in_from_top=0x7f04000e;
          public static final int slide_out_to_bottom=0x7f04000f;
          public static final int slide_out_to_top=0x7f040010;
          public static final int success_bow_roate=0x7f040011;
          public static final int success_mask_layout=0x7f040012;
       
    }
    public static final class array {

        public static final int sex=0x7f0a0000;
        public static final int education=0x7f0a0002;
        public static final int marry=0x7f0a0001;
        
        //受理单
        public static final int fixaccept=0x7f0a0003;
        public static final int fixvisit=0x7f0a0004;
        public static final int fixyun=0x7f0a0005;
        public static final int fixclose=0x7f0a0006;
        public static final int fixdeduct=0x7f0a0007;
        public static final int fixbillstate=0x7f0a0008;
        public static final int fixvisitsee=0x7f0a0009;
        public static final int combillstate=0x7f0a000a;
        
        
    }
    public static final class attr {

        public static final int fromDeg=0x7f010001;
        public static final int matProg_progressIndeterminate=0x7f010005;
        public static final int matProg_barColor=0x7f010006;
        public static final int matProg_rimColor=0x7f010007;
        public static final int matProg_rimWidth=0x7f010008;
        public static final int matProg_spinSpeed=0x7f010009;
        public static final int matProg_barSpinCycleTime=0x7f01000a;
        public static final int matProg_circleRadius=0x7f01000b;
        public static final int matProg_fillRadius=0x7f01000c;
        public static final int matProg_barWidth=0x7f01000d;
        public static final int matProg_linearProgress=0x7f01000e;


        public static final int pivotX=0x7f010003;
        public static final int pivotY=0x7f010004;
        public static final int rollType=0x7f010000;
        public static final int toDeg=0x7f010002;
    }
    
    public static final class color {
  
        public static final int black=0x7f090020;
        public static final int button_text_color=0x7f090002;
        public static final int float_transparent=0x7f090000;
        public static final int sweet_dialog_bg_color=0x7f090001;
        public static final int blue=0x7f090017;
        public static final int blue_btn_bg_color=0x7f090005;
        public static final int blue_btn_bg_pressed_color=0x7f090006;
        public static final int error_stroke_color=0x7f090009;
        public static final int gray_btn_bg_color=0x7f090003;
        public static final int gray_btn_bg_pressed_color=0x7f090004;
        public static final int material_blue_grey_80=0x7f09000e;
        public static final int material_blue_grey_90=0x7f09000f;
        public static final int material_blue_grey_95=0x7f090010;
        public static final int material_deep_teal_20=0x7f090011;
        public static final int material_deep_teal_50=0x7f090012;
        public static final int red_btn_bg_color=0x7f090007;
        public static final int red_btn_bg_pressed_color=0x7f090008;
        public static final int success_stroke_color=0x7f09000a;
        public static final int trans_success_stroke_color=0x7f09000b;
        /** 边线色 */
        public static final int warning_stroke_color=0x7f09000c;
        public static final int text_color=0x7f09000d;
        /** 红色基*/
        public static final int red_base=0x7f090013;
        /** 通用-灰色背景*/
        public static final int gray_back=0x7f090014;
        /** 通用-灰色边线*/
        public static final int gray_line=0x7f090016;
        /** 通用-蓝色边线*/
        public static final int blue_dark=0x7f090018;
        /** 图标文本灰色*/
        public static final int gray_ictv=0x7f090019;
        /** 导航栏背景色*/
        public static final int gray_nav=0x7f09001a;
        /** 导航栏字体色*/
        public static final int gray_nav_tv=0x7f09001b;
        /** 导航栏红字体色*/
        public static final int red_nav_tv=0x7f09001c;
        /** 灰色字体色*/
        public static final int tv_gray=0x7f09001d;
        /** 灰色背景色*/
        public static final int gray_hint=0x7f09001f;
        /** 通用-黑色字体*/
        public static final int black_tv=0x7f090015;
        public static final int line_gray=0x7f09001e;
        public static final int tv_gray_enable=0x7f090021;
        public static final int tv_gray_dark=0x7f090022;
        public static final int tv_red=0x7f090023;
        public static final int tv_red_dark=0x7f090024;
        public static final int tv_yellow=0x7f090025;
        public static final int line_driver=0x7f090026;
        public static final int tv_gray_hint=0x7f090027;
        public static final int tv_white=0x7f090028;
      

    }
    public static final class dimen {

        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int alert_width=0x7f050002;
        public static final int common_circle_width=0x7f050003;
        public static final int progress_circle_radius=0x7f050004;
        public static final int popupwindow_height=0x7f050005;
        public static final int tree_level_tab=0x7f050006;        
        public static final int size_zxing=0x7f050007;
        public static final int size_pic=0x7f050008;        
        public static final int card_width=0x7f050009;
        public static final int card_height=0x7f05000a;
        public static final int size_list_head=0x7f05000b;
        public static final int v_dot_size=0x7f05000c;
        public static final int rl_titlebar_height=0x7f05000d;
        public static final int rl_nav_height=0x7f05000e;
        public static final int v_width_gshape=0x7f05000f;
        public static final int v_height_gshape=0x7f050010;
        public static final int rb_address_height=0x7f050011;
        public static final int rb_coupon_height=0x7f050012;
        public static final int wheel_item_text_size=0x7f050013;
        public static final int wheel_item_padding=0x7f050014;
        public static final int wheel_item_labelOffset=0x7f050015;
        public static final int wheel_item_additionalItemSpace=0x7f050016;
        public static final int wheel_item_itemOffset=0x7f050017;
        public static final int wheel_item_additionalItemHeight=0x7f050018;
        public static final int item_rb=0x7f050019;
        public static final int indicator_right_padding=0x7f05001a;
        public static final int indicator_corner_radius=0x7f05001b;
        public static final int indicator_internal_padding=0x7f05001c;
        public static final int header_footer_left_right_padding=0x7f05001d;
        public static final int header_footer_top_bottom_padding=0x7f05001e;
       
    }

    public static final class drawable {

        public static final int bg_avatar=0x7f020000;
        public static final int bg_backlog=0x7f020001;
        public static final int bg_backlog_sq=0x7f020002;
        public static final int bg_btn_back=0x7f020003;
        public static final int bg_btn_blue_sq6=0x7f020004;
        public static final int bg_btn_edit=0x7f020005;
        public static final int bg_btn_gray_sq6=0x7f020006;
        public static final int bg_btn_login=0x7f020007;
        public static final int bg_btn_red_default=0x7f020008;
        public static final int bg_btn_red_enable=0x7f020009;
        public static final int bg_btn_red_foucs=0x7f02000a;
        public static final int bg_btn_save=0x7f02000b;
        public static final int bg_btn_whome=0x7f02000c;
        public static final int bg_btn_wrefresh=0x7f02000d;
        public static final int bg_btn_yellow_sq18=0x7f02000e;
        public static final int bg_btn_yellow_sq6=0x7f02000f;
        public static final int bg_card=0x7f020010;
        public static final int bg_chooselist=0x7f020011;
        public static final int bg_count=0x7f020012;
        public static final int bg_gray_sq6=0x7f020013;
        public static final int bg_ibtn_nav=0x7f020014;
        public static final int bg_input=0x7f020015;
        public static final int bg_label_default=0x7f020016;
        public static final int bg_nav_default=0x7f020017;
        public static final int bg_nav_foucs=0x7f020018;
        public static final int bg_pop_white=0x7f020019;
        public static final int bg_wel=0x7f02001a;
        public static final int bg_white_shadow2=0x7f02001b;
        public static final int bg_white_sq2=0x7f02001c;
        public static final int bg_white_sq6=0x7f02001d;
        public static final int blue_button_background=0x7f02001e;
        public static final int border_bg=0x7f02001f;
        public static final int bottom=0x7f020020;
        public static final int bottom_bg=0x7f020021;
        public static final int btn_back_default=0x7f020022;
        public static final int btn_back_focus=0x7f020023;
        public static final int btn_cb_chobose=0x7f020024;
        public static final int btn_edit_default=0x7f020025;
        public static final int btn_edit_focus=0x7f020026;
        public static final int btn_pressed=0x7f020027;
        public static final int btn_save_default=0x7f020028;
        public static final int btn_save_focus=0x7f020029;
        public static final int btn_search=0x7f02002a;
        public static final int btn_search_default=0x7f02002b;
        public static final int btn_search_focus=0x7f02002c;
        public static final int btn_style_alert_dialog_background=0x7f02002d;
        public static final int btn_style_alert_dialog_button=0x7f02002e;
        public static final int btn_style_alert_dialog_button_normal=0x7f02002f;
        public static final int btn_style_alert_dialog_button_pressed=0x7f020030;
        public static final int btn_style_alert_dialog_cancel=0x7f020031;
        public static final int btn_style_alert_dialog_cancel_normal=0x7f020032;
        public static final int btn_style_alert_dialog_special=0x7f020033;
        public static final int btn_style_alert_dialog_special_normal=0x7f020034;
        public static final int btn_style_alert_dialog_special_pressed=0x7f020035;
        public static final int btn_unpressed=0x7f020036;
        public static final int cb_alogin_check=0x7f020037;
        public static final int cb_alogin_default=0x7f020038;
        public static final int cb_choose_check=0x7f020039;
        public static final int cb_choose_default=0x7f02003a;
        public static final int corners_bg=0x7f02003b;
        public static final int dialog_background=0x7f02003c;
        public static final int error_center_x=0x7f02003d;
        public static final int error_circle=0x7f02003e;
        public static final int frame=0x7f02003f;
        public static final int gray_button_background=0x7f020040;
        public static final int ic_add_info=0x7f020041;
        public static final int ic_add_step=0x7f020042;
        public static final int ic_addc=0x7f020043;
        public static final int ic_addnew=0x7f020044;
        public static final int ic_addnew_default=0x7f020045;
        public static final int ic_addnew_focus=0x7f020046;
        public static final int ic_avatar_circle_default=0x7f020047;
        public static final int ic_avatar_default=0x7f020048;
        public static final int ic_blueline=0x7f020049;
        public static final int ic_close=0x7f02004a;
        public static final int ic_del=0x7f02004b;
        public static final int ic_ename=0x7f02004c;
        public static final int ic_gray_lancher=0x7f02004d;
        public static final int ic_gray_tag=0x7f02004e;
        public static final int ic_home=0x7f02004f;
        public static final int ic_home_default=0x7f020050;
        public static final int ic_home_foucs=0x7f020051;
        public static final int ic_launcher=0x7f020052;
        public static final int ic_line_nav=0x7f020053;
        public static final int ic_login_input=0x7f020054;
        public static final int ic_login_name=0x7f020055;
        public static final int ic_login_pwd=0x7f020056;
        public static final int ic_logo=0x7f020057;
        public static final int ic_manage=0x7f020058;
        public static final int ic_manage_default=0x7f020059;
        public static final int ic_manage_foucs=0x7f02005a;
        public static final int ic_nlist=0x7f02005b;
        public static final int ic_note=0x7f02005c;
        public static final int ic_open=0x7f02005d;
        public static final int ic_person_tree=0x7f02005e;
        public static final int ic_redphone=0x7f02005f;
        public static final int ic_refresh=0x7f020060;
        public static final int ic_refresh_default=0x7f020061;
        public static final int ic_refresh_focus=0x7f020062;
        public static final int ic_richpush_actionbar_back=0x7f020063;
        public static final int ic_richpush_actionbar_divider=0x7f020064;
        public static final int ic_squre_null=0x7f020065;
        public static final int ic_squre_yellow=0x7f020066;
        public static final int ic_tag_default=0x7f020067;
        public static final int ic_tag_focus=0x7f020068;
        public static final int ic_tag_selector=0x7f020069;
        public static final int ic_tj_wlogo=0x7f02006a;
        public static final int ic_tjlogo=0x7f02006b;
        public static final int ic_tnote=0x7f02006c;
        public static final int ic_white_sq=0x7f02006d;
        public static final int ic_whome_default=0x7f02006e;
        public static final int ic_whome_focus=0x7f02006f;
        public static final int ic_wrefresh_default=0x7f020070;
        public static final int ic_wrefresh_focus=0x7f020071;
        public static final int ic_yellow_tag=0x7f020072;
        public static final int ictv_nav_selector=0x7f020073;
        public static final int ictv_selector=0x7f020074;
        public static final int img_addpic=0x7f020075;
        public static final int img_gray_square=0x7f020076;
        public static final int img_left_del=0x7f020077;
        public static final int img_left_edit=0x7f020078;
        public static final int img_red_square=0x7f020079;
        public static final int jpush_notification_icon=0x7f02007a;
        public static final int line_blue=0x7f02007b;
        public static final int line_blue_null=0x7f02007c;
        public static final int mask=0x7f02007d;
        public static final int null_spcheck=0x7f02007e;
        public static final int red_button_background=0x7f02007f;
        public static final int richpush_btn_selector=0x7f020080;
        public static final int stripes=0x7f020081;
        public static final int style_checkbox_alogin=0x7f020082;
        public static final int success_bow=0x7f020083;
        public static final int success_circle=0x7f020084;
        public static final int tiledstripes=0x7f020085;
        public static final int top_bg=0x7f020086;
        public static final int tree_ec=0x7f020087;
        public static final int tree_ex=0x7f020088;
        public static final int tree_gec=0x7f020089;
        public static final int tv_selector=0x7f02008a;
        public static final int warning_circle=0x7f02008b;
        public static final int warning_sigh=0x7f02008c;
        public static final int wheel_bg=0x7f02008d;
        public static final int wheel_val=0x7f02008e;
       
    }

    public static final class id {

        public static final int action_settings=0x7f080217;
        public static final int actionbarLayoutId=0x7f0801ed;
        public static final int auto_focus=0x7f080065;
        public static final int decode=0x7f080066;
        public static final int decode_failed=0x7f080067;
        public static final int decode_succeeded=0x7f080068;
        public static final int encode_failed=0x7f080069;
        public static final int encode_succeeded=0x7f08006a;
        public static final int launch_product_query=0x7f08006b;
        public static final int quit=0x7f08006c;
        public static final int restart_preview=0x7f08006d;
        public static final int return_scan_result=0x7f08006e;
        public static final int search_book_contents_failed=0x7f08006f;
        public static final int search_book_contents_succeeded=0x7f080070;
        public static final int btn_edith=0x7f080155;
        public static final int rl_top=0x7f080071;
        public static final int ll_top=0x7f0801e0;
        public static final int rl_msg=0x7f080009;
        public static final int sv_imgs=0x7f080098;
        public static final int tv_title=0x7f08000b;
        public static final int btn_ok=0x7f080082;
        public static final int btn_no=0x7f080083;
        public static final int btn_confirm=0x7f08008b;
        public static final int id_province=0x7f080088;
        public static final int id_city=0x7f080089;
        public static final int custom_image=0x7f08017f;
        public static final int error_frame=0x7f080180;
        public static final int error_x=0x7f080181;
        public static final int loading=0x7f08017e;
        public static final int iv_dragimg=0x7f08017c;
        public static final int rl_container=0x7f08017b;
        public static final int mask_right=0x7f080183;
        public static final int mask_left=0x7f080184;
        public static final int success_frame=0x7f080182;
        public static final int success_tick=0x7f080185;
        public static final int title_text=0x7f080189;
        public static final int progress_dialog=0x7f080187;
        public static final int progressWheel=0x7f080188;
        public static final int cancel_button=0x7f08018c;
        public static final int confirm_button=0x7f08018d;
        public static final int scrollview=0x7f080064;
        public static final int top=0x7f080143;
        public static final int content_text=0x7f08018b;
        public static final int content_input=0x7f08018a;
        public static final int id_day=0x7f08008e;
        public static final int id_hour=0x7f08008f;
        public static final int id_min=0x7f080091;
        public static final int icon=0x7f08018e;
        public static final int title=0x7f08018f;
        public static final int m_icon=0x7f080191;
        public static final int text=0x7f080190;
        public static final int m_title=0x7f080192;
        public static final int web=0x7f080194;
        public static final int tv_date=0x7f080196;
        public static final int pb_loading=0x7f080195;
        public static final int pb_load=0x7f08017d;
        public static final int rb_address=0x7f08005a;
        public static final int iv_left=0x7f080031;
        public static final int iv_right=0x7f080032;
        public static final int tv_cname=0x7f080099;
        public static final int tv_acontent=0x7f08002f;
        public static final int tv_aname=0x7f08009d;
        public static final int tv_atime=0x7f08009e;
        public static final int tv_atitle=0x7f08002e;
        public static final int tv_atype=0x7f08002d;
        public static final int iv_aimg=0x7f08002c;
        public static final int iv_avatar=0x7f080040;
        public static final int pv_list=0x7f080041;
        public static final int tv_fpwd=0x7f08003f;
        public static final int tv_public=0x7f080048;
        public static final int tv_personal=0x7f080049;
        public static final int tv_bein=0x7f08004a;
        public static final int tv_besee=0x7f08004b;
        public static final int tv_beend=0x7f08004c;
        public static final int rl_card=0x7f080199;
        public static final int ll_pic=0x7f080057;
        public static final int ll_type=0x7f080056;
        public static final int item_flag=0x7f080042;
        public static final int item_title=0x7f080043;
        public static final int item_content=0x7f080044;
        public static final int item_time=0x7f080045;
        public static final int item_btn=0x7f080046;
        public static final int wv_web=0x7f080047;
        public static final int tv_state0=0x7f0800b9;
        public static final int left=0x7f08009a;
        public static final int tv_title0=0x7f0800ba;
        public static final int cb_alogin=0x7f08015e;
        public static final int tv_time=0x7f08007b;
        public static final int tv_name=0x7f08007c;
        public static final int tv_phonenumber=0x7f08007d;
        public static final int tv_paddress=0x7f08007f;
        public static final int tv_pcall=0x7f080081;
        public static final int tv_area=0x7f080084;
        public static final int tv_village=0x7f080085;
        public static final int tv_build=0x7f080086;
        public static final int sp_village=0x7f08004d;
        public static final int sp_build=0x7f08004e;
        public static final int btn_addroom=0x7f080008;
        public static final int tv_address=0x7f080050;
        public static final int sp_room=0x7f08004f;
        public static final int et_content=0x7f080051;
        public static final int tv_contacts=0x7f080052;
        public static final int tv_contactphone=0x7f080053;
        public static final int tv_contactaddress=0x7f080054;
        public static final int tv_phone=0x7f080055;
        public static final int gridview=0x7f080062;
        public static final int btn_add=0x7f080060;
        public static final int lv_bindlsit=0x7f080061;
        public static final int rg_address=0x7f080059;
        public static final int lv_village=0x7f08005b;
        public static final int lv_build=0x7f08005c;
        public static final int lv_house=0x7f08005d;
        public static final int lv_parent=0x7f08005e;
        public static final int lv_child=0x7f08005f;
        public static final int iv_tag=0x7f0800a4;
        public static final int gv_active=0x7f080029;
        public static final int tv_villagevalue=0x7f08002a;
        public static final int wv_village=0x7f08002b;
        public static final int ib_addpic=0x7f080058;
        public static final int et_title=0x7f0800a9;
        public static final int sp_type=0x7f0800a7;
        public static final int sp_way=0x7f0800a8;
        public static final int tv_cmore=0x7f080030;
        public static final int tv_bmsg=0x7f0800a0;
        public static final int ll_bmsg=0x7f08009f;
        public static final int ll_btn=0x7f0800a1;
        public static final int tv_bcode=0x7f0800a6;
        public static final int tv_bstate=0x7f0800a5;
        public static final int tv_left=0x7f0800a3;
        public static final int tv_wtime=0x7f0800aa;
        public static final int tv_caddress=0x7f0800b4;
        public static final int tv_state=0x7f080093;
        public static final int ll_choose=0x7f0800ee;
        public static final int iv_add=0x7f080144;
        public static final int sp_ctype=0x7f0800b2;
        public static final int et_phone=0x7f080036;
        public static final int et_name=0x7f080033;
        public static final int et_rpwd=0x7f080035;
        public static final int et_pwd=0x7f080034;
        public static final int btn_login=0x7f08003d;
        public static final int btn_registe=0x7f08003a;
        public static final int et_captcha=0x7f080037;
        public static final int btn_captcha=0x7f080038;
        public static final int btn_submit=0x7f08003c;
        public static final int cb_agree=0x7f080039;
        public static final int tv_agree=0x7f08003b;
        public static final int btn_cancel=0x7f08003e;
        public static final int ll_accept=0x7f08009c;
        public static final int tv_aaudit=0x7f080162;
        public static final int tv_taudit=0x7f080161;
        public static final int tv_naudit=0x7f08015f;
        public static final int tv_faudit=0x7f080160;
        public static final int tv_accept=0x7f08015b;
        public static final int et_tel=0x7f080154;
        public static final int et_barea=0x7f08014c;
        public static final int et_parea=0x7f08014d;
        public static final int et_iarea=0x7f08014e;
        public static final int sp_utype=0x7f080149;
        public static final int sp_decorationtype=0x7f08014b;
        public static final int sp_orientation=0x7f08014a;
        public static final int tv_utype=0x7f080156;
        public static final int tv_orient=0x7f080157;
        public static final int tv_parea=0x7f08015a;
        public static final int tv_barea=0x7f080159;
        public static final int tv_decoration=0x7f080158;
        public static final int tv_decorationdate=0x7f08015c;
        public static final int tv_pname=0x7f080080;
        public static final int tv_pnumber=0x7f0800f7;
        public static final int tv_hometel=0x7f0800fe;
        public static final int tv_officetel=0x7f0800fd;
        public static final int tv_qq=0x7f0800ff;
        public static final int et_email=0x7f08010d;
        public static final int btn_pick_photo=0x7f0801fe;
        public static final int btn_take_photo=0x7f0801fd;
        public static final int et_fnote=0x7f0800d9;
        public static final int tv_ftime=0x7f0800d4;
        public static final int tv_ftime_left=0x7f0800d7;
        public static final int tv_fname=0x7f080119;
        public static final int tv_ftype=0x7f08011a;
        public static final int tv_result=0x7f08011b;
        public static final int ll_accept_default=0x7f080114;
        public static final int ll_visit=0x7f080171;
        public static final int ll_yun=0x7f08016d;
        public static final int ll_close=0x7f080173;
        public static final int ll_deduct=0x7f0800ea;
        public static final int tv_etime_left=0x7f080137;
        public static final int tv_etime=0x7f080122;
        public static final int tv_pay1=0x7f080124;
        public static final int tv_pay1_left=0x7f08013b;
        public static final int tv_pay2=0x7f080125;
        public static final int tv_pay2_left=0x7f08013d;
        public static final int tv_pay3=0x7f080126;
        public static final int tv_pay3_left=0x7f08013f;
        public static final int tv_pay4=0x7f080127;
        public static final int tv_pay4_left=0x7f080141;
        public static final int ll_fpay_default=0x7f080123;
        public static final int iv_fix_switch=0x7f080128;
        public static final int ll_fix_switch=0x7f08011c;
        public static final int sb_fix=0x7f08012a;
        public static final int ll_fix_edit=0x7f080129;
        public static final int ll_fix_default=0x7f080118;
        public static final int tv_up_bimg=0x7f08012e;
        public static final int ll_up_bimgs=0x7f08011d;
        public static final int tv_up_aimg=0x7f08012f;
        public static final int ll_up_aimgs=0x7f08011f;
        public static final int tv_note=0x7f080117;
        public static final int ll_fixinfo=0x7f08012d;
        public static final int ll_nnote=0x7f080116;
        public static final int et_note=0x7f08012c;
        public static final int tv_nlist=0x7f080110;
        public static final int ll_project_edit=0x7f0800c7;
        public static final int ll_project_default=0x7f0800c3;
        public static final int tv_ptime=0x7f0800c4;
        public static final int tv_ptime_left=0x7f0800ca;
        public static final int tv_zname=0x7f0800c5;
        public static final int tv_znote=0x7f0800c6;
        public static final int ll_finish_edit=0x7f0800d6;
        public static final int ll_finish_default=0x7f0800d3;
        public static final int ll_see=0x7f0800da;
        public static final int tv_seev=0x7f0800db;
        public static final int tv_see=0x7f0800dc;
        public static final int ll_visit_edit=0x7f0800e2;
        public static final int ll_visit_default=0x7f0800dd;
        public static final int tv_vsee=0x7f0800e1;
        public static final int sp_vseev=0x7f0800e8;
        public static final int tv_stime_left=0x7f080135;
        public static final int tv_stime=0x7f080121;
        public static final int ll_accept_edit=0x7f080115;
        public static final int tv_vname=0x7f0800de;
        public static final int tv_vtime=0x7f0800df;
        public static final int cb_aj=0x7f080152;
        public static final int cb_first=0x7f080153;
        public static final int btn_edit=0x7f0801e5;
        public static final int lv_step=0x7f0800d2;
        public static final int ll_step=0x7f0800cf;
        public static final int tv_step_count=0x7f0800d0;
        public static final int iv_addstep=0x7f0800d1;
        public static final int sb=0x7f080113;
        public static final int tv_tcall=0x7f0800c1;
        public static final int tv_tphone=0x7f0800c0;
        public static final int left1=0x7f0800bd;
        public static final int left_tag1=0x7f0800bc;
        public static final int left2=0x7f0800bf;
        public static final int left_tag2=0x7f0800be;
        public static final int tv_code=0x7f0800b8;
        public static final int ll_base_switch=0x7f0800bb;
        public static final int tv_zname_left=0x7f0800cc;
        public static final int rl_c=0x7f0800b5;
        public static final int ll_c_address=0x7f0800b3;
        public static final int rl_t=0x7f0800ae;
        public static final int ll_t_address=0x7f0800ac;
        public static final int et_tname=0x7f0800b0;
        public static final int et_tphone=0x7f0800b1;
        public static final int tv_mproperty=0x7f08001b;
        public static final int tv_rproperty=0x7f080019;
        public static final int tv_aproperty=0x7f08001a;
        public static final int tv_khouse=0x7f08001e;
        public static final int tv_car=0x7f08001c;
        public static final int tv_chouse=0x7f08001d;
        public static final int tv_dtype=0x7f0800eb;
        public static final int tv_dkind=0x7f0800ec;
        public static final int tv_dnote=0x7f0800ed;
        public static final int tv_number=0x7f0800f1;
        public static final int tv_post=0x7f0800f4;
        public static final int tv_department=0x7f0800f3;
        public static final int tv_incumbency=0x7f0800f2;
        public static final int et_birthday=0x7f080105;
        public static final int et_address=0x7f080107;
        public static final int sp_sex=0x7f080103;
        public static final int sp_marry=0x7f080104;
        public static final int sp_education=0x7f080108;
        public static final int sp_state=0x7f080147;
        public static final int sp_property=0x7f080148;
        public static final int et_number=0x7f080146;
        public static final int btn_del=0x7f0801e6;
        public static final int rl_edit=0x7f0801e4;
        public static final int sp_kind=0x7f080112;
        public static final int et_floor=0x7f080145;
        public static final int ll_more=0x7f080024;
        public static final int tv_des=0x7f0801e3;
        public static final int tv_label=0x7f080209;
        public static final int cb_monday=0x7f08020a;
        public static final int cb_tuesday=0x7f08020b;
        public static final int cb_wednesday=0x7f08020c;
        public static final int cb_thursday=0x7f08020d;
        public static final int cb_saturday=0x7f08020f;
        public static final int cb_sunday=0x7f080210;
        public static final int tv_start=0x7f080177;
        public static final int tv_end=0x7f080178;
        public static final int bu_setTime=0x7f080208;
        public static final int id_tree=0x7f0800ef;
        public static final int ll_default=0x7f0800f0;
        public static final int iv_ename=0x7f08019a;
        public static final int tv_departmen=0x7f08019d;
        public static final int sp_ftype=0x7f080133;
        public static final int et_fname=0x7f080131;
        public static final int tv_ftype_left=0x7f080132;
        public static final int tv_fname_left=0x7f080130;
        public static final int tv_pname_left=0x7f0800c8;
        public static final int et_pname=0x7f0800c9;
        public static final int tv_vtime_left=0x7f0800e5;
        public static final int et_vname=0x7f0800e4;
        public static final int tv_vseev_left=0x7f0800e7;
        public static final int et_vtime=0x7f0800e6;
        public static final int tv_vname_left=0x7f0800e3;
        public static final int et_vsee=0x7f0800e9;
        public static final int ll_time=0x7f080176;
        public static final int sb_fpay=0x7f080139;
        public static final int et_pay1=0x7f08013c;
        public static final int et_pay2=0x7f08013e;
        public static final int et_pay3=0x7f080140;
        public static final int et_pay4=0x7f080142;
        public static final int et_etime=0x7f080138;
        public static final int sp_deduct=0x7f080175;
        public static final int et_result=0x7f080134;
        public static final int btn_up=0x7f080079;
        public static final int bt_alias=0x7f080205;
        public static final int bt_tag=0x7f080203;
        public static final int btn_button=0x7f0801de;
        public static final int btn_changelogin=0x7f080198;
        public static final int cb_friday=0x7f08020e;
        public static final int datepicker_button_layout=0x7f08008a;
        public static final int end_time=0x7f080212;
        public static final int et_accept=0x7f080150;
        public static final int et_alias=0x7f080204;
        public static final int et_aname=0x7f08010f;
        public static final int et_area=0x7f080106;
        public static final int et_cname=0x7f0800b6;
        public static final int et_cphone=0x7f0800b7;
        public static final int et_decoration=0x7f080151;
        public static final int et_ftime=0x7f0800d8;
        public static final int et_handover=0x7f08014f;
        public static final int et_hometel=0x7f08010b;
        public static final int et_key=0x7f08017a;
        public static final int et_officetel=0x7f08010a;
        public static final int et_pnumber=0x7f080102;
        public static final int et_ptime=0x7f0800cb;
        public static final int et_qq=0x7f08010c;
        public static final int et_school=0x7f080109;
        public static final int et_stime=0x7f080136;
        public static final int et_tag=0x7f080202;
        public static final int et_time=0x7f080215;
        public static final int et_zname=0x7f0800cd;
        public static final int et_znote=0x7f0800ce;
        public static final int fullWebView=0x7f0801f2;
        public static final int ic_base_house=0x7f0801a7;
        public static final int ic_base_other=0x7f0801ab;
        public static final int ic_base_person=0x7f0801a3;
        public static final int ic_business_buy=0x7f0801d3;
        public static final int ic_business_other=0x7f0801db;
        public static final int ic_business_rent=0x7f0801d7;
        public static final int ic_count=0x7f080168;
        public static final int ic_cus_acomplain=0x7f0801bb;
        public static final int ic_cus_afix=0x7f0801b3;
        public static final int ic_cus_complain=0x7f0801bf;
        public static final int ic_cus_fix=0x7f0801b7;
        public static final int ic_cus_merber=0x7f0801af;
        public static final int ic_cus_other=0x7f0801c3;
        public static final int ic_departmen=0x7f08019c;
        public static final int ic_engineer_leaflets=0x7f0801c7;
        public static final int ic_engineer_other=0x7f0801cf;
        public static final int ic_engineer_work=0x7f0801cb;
        public static final int ic_home=0x7f080164;
        public static final int ic_manage=0x7f080166;
        public static final int ic_number=0x7f08019e;
        public static final int id_month=0x7f08008d;
        public static final int id_treenode_icon=0x7f0801e7;
        public static final int id_treenode_label=0x7f0801e8;
        public static final int id_year=0x7f08008c;
        public static final int imgRichpushBtnBack=0x7f0801ef;
        public static final int imgView=0x7f0801f0;
        public static final int init=0x7f0801f8;
        public static final int iv_base_switch=0x7f0800c2;
        public static final int iv_choose=0x7f0801ea;
        public static final int iv_img1=0x7f080073;
        public static final int iv_img1_del=0x7f080074;
        public static final int iv_img2=0x7f080075;
        public static final int iv_img2_del=0x7f080076;
        public static final int iv_img3=0x7f080077;
        public static final int iv_img3_del=0x7f080078;
        public static final int iv_note=0x7f0801df;
        public static final int iv_refresh=0x7f0801a0;
        public static final int iv_switch=0x7f080213;
        public static final int layout_root=0x7f080201;
        public static final int ll_alert_dialog=0x7f080006;
        public static final int ll_build=0x7f08016a;
        public static final int ll_camera=0x7f08001f;
        public static final int ll_channel=0x7f080020;
        public static final int ll_content=0x7f0801e2;
        public static final int ll_department=0x7f08019b;
        public static final int ll_dot=0x7f08000f;
        public static final int ll_edit=0x7f080101;
        public static final int ll_ele=0x7f080021;
        public static final int ll_fast=0x7f080022;
        public static final int ll_fpay=0x7f08013a;
        public static final int ll_fur=0x7f080023;
        public static final int ll_house=0x7f08016b;
        public static final int ll_imgs=0x7f080072;
        public static final int ll_input=0x7f080214;
        public static final int ll_note=0x7f08012b;
        public static final int ll_oauth=0x7f080016;
        public static final int ll_open=0x7f080015;
        public static final int ll_other=0x7f080028;
        public static final int ll_phone=0x7f080025;
        public static final int ll_special=0x7f080026;
        public static final int ll_state=0x7f08016c;
        public static final int ll_unite=0x7f08016f;
        public static final int ll_village=0x7f080169;
        public static final int ll_water=0x7f080027;
        public static final int lv_area=0x7f080087;
        public static final int lv_backlog=0x7f0801a1;
        public static final int lv_houselist=0x7f08015d;
        public static final int lv_list=0x7f080111;
        public static final int m_text=0x7f080193;
        public static final int msg_rec=0x7f0801fb;
        public static final int popLayoutId=0x7f0801eb;
        public static final int position=0x7f080003;
        public static final int resumePush=0x7f0801fa;
        public static final int rlRichpushTitleBar=0x7f0801ee;
        public static final int rl_advert=0x7f08000d;
        public static final int rl_alert_dialog=0x7f080005;
        public static final int rl_base_house=0x7f0801a6;
        public static final int rl_base_other=0x7f0801aa;
        public static final int rl_base_person=0x7f0801a2;
        public static final int rl_bill=0x7f0800a2;
        public static final int rl_business_buy=0x7f0801d2;
        public static final int rl_business_other=0x7f0801da;
        public static final int rl_business_rent=0x7f0801d6;
        public static final int rl_count=0x7f080167;
        public static final int rl_cus_acomplain=0x7f0801ba;
        public static final int rl_cus_afix=0x7f0801b2;
        public static final int rl_cus_complain=0x7f0801be;
        public static final int rl_cus_fix=0x7f0801b6;
        public static final int rl_cus_merber=0x7f0801ae;
        public static final int rl_cus_other=0x7f0801c2;
        public static final int rl_engineer_leaflets=0x7f0801c6;
        public static final int rl_engineer_other=0x7f0801ce;
        public static final int rl_engineer_work=0x7f0801ca;
        public static final int rl_home=0x7f080163;
        public static final int rl_manage=0x7f080165;
        public static final int rl_titlebar=0x7f080007;
        public static final int setStyle1=0x7f080206;
        public static final int setStyle2=0x7f080207;
        public static final int setting=0x7f0801fc;
        public static final int sp_close=0x7f080174;
        public static final int sp_ttype=0x7f0800ab;
        public static final int sp_unite=0x7f080170;
        public static final int sp_visit=0x7f080172;
        public static final int sp_yun=0x7f08016e;
        public static final int start_time=0x7f080211;
        public static final int stopPush=0x7f0801f9;
        public static final int sv_aimgs=0x7f080120;
        public static final int sv_bimgs=0x7f08011e;
        public static final int tvRichpushTitle=0x7f0801f1;
        public static final int tv_aname_left=0x7f08010e;
        public static final int tv_appkey=0x7f0801f3;
        public static final int tv_base_house=0x7f0801a8;
        public static final int tv_base_house_count=0x7f0801a9;
        public static final int tv_base_other=0x7f0801ac;
        public static final int tv_base_other_count=0x7f0801ad;
        public static final int tv_base_person=0x7f0801a4;
        public static final int tv_base_person_count=0x7f0801a5;
        public static final int tv_birthday=0x7f0800f9;
        public static final int tv_btime=0x7f0801e1;
        public static final int tv_business_buy=0x7f0801d4;
        public static final int tv_business_buy_count=0x7f0801d5;
        public static final int tv_business_other=0x7f0801dc;
        public static final int tv_business_other_count=0x7f0801dd;
        public static final int tv_business_rent=0x7f0801d8;
        public static final int tv_business_rent_count=0x7f0801d9;
        public static final int tv_call=0x7f08007e;
        public static final int tv_content=0x7f080097;
        public static final int tv_count=0x7f08019f;
        public static final int tv_cphone=0x7f08009b;
        public static final int tv_cus_acomplain=0x7f0801bc;
        public static final int tv_cus_acomplain_count=0x7f0801bd;
        public static final int tv_cus_afix=0x7f0801b4;
        public static final int tv_cus_afix_count=0x7f0801b5;
        public static final int tv_cus_complain=0x7f0801c0;
        public static final int tv_cus_complain_count=0x7f0801c1;
        public static final int tv_cus_fix=0x7f0801b8;
        public static final int tv_cus_fix_count=0x7f0801b9;
        public static final int tv_cus_merber=0x7f0801b0;
        public static final int tv_cus_merber_count=0x7f0801b1;
        public static final int tv_cus_other=0x7f0801c4;
        public static final int tv_cus_other_count=0x7f0801c5;
        public static final int tv_device_id=0x7f0801f6;
        public static final int tv_education=0x7f0800fb;
        public static final int tv_email=0x7f080100;
        public static final int tv_engineer_leaflets=0x7f0801c8;
        public static final int tv_engineer_leaflets_count=0x7f0801c9;
        public static final int tv_engineer_other=0x7f0801d0;
        public static final int tv_engineer_other_count=0x7f0801d1;
        public static final int tv_engineer_work=0x7f0801cc;
        public static final int tv_engineer_work_count=0x7f0801cd;
        public static final int tv_fnote=0x7f0800d5;
        public static final int tv_hour=0x7f080090;
        public static final int tv_house=0x7f080012;
        public static final int tv_imei=0x7f0801f5;
        public static final int tv_kind=0x7f080095;
        public static final int tv_life=0x7f080011;
        public static final int tv_marry=0x7f0800fa;
        public static final int tv_me=0x7f080014;
        public static final int tv_min=0x7f080092;
        public static final int tv_mname=0x7f08007a;
        public static final int tv_msg=0x7f08000a;
        public static final int tv_near=0x7f080013;
        public static final int tv_othertag=0x7f080179;
        public static final int tv_package=0x7f0801f4;
        public static final int tv_palce=0x7f0801e9;
        public static final int tv_place=0x7f0800f5;
        public static final int tv_placetype=0x7f0800f6;
        public static final int tv_pproperty=0x7f080017;
        public static final int tv_property=0x7f080010;
        public static final int tv_school=0x7f0800fc;
        public static final int tv_sex=0x7f0800f8;
        public static final int tv_taddress=0x7f0800ad;
        public static final int tv_tname=0x7f0800af;
        public static final int tv_trouble=0x7f080018;
        public static final int tv_type=0x7f080094;
        public static final int tv_up_img=0x7f080216;
        public static final int tv_version=0x7f0801f7;
        public static final int tv_vseev=0x7f0800e0;
        public static final int tv_way=0x7f080096;
        public static final int tv_weekday=0x7f080197;
        public static final int v_line1=0x7f0801ff;
        public static final int v_line2=0x7f080200;
        public static final int value=0x7f080004;
        public static final int vp_advert=0x7f08000e;
        public static final int vp_container=0x7f08000c;
        public static final int warning_frame=0x7f080186;
        public static final int webview=0x7f080063;
        public static final int wvPopwin=0x7f0801ec;
        public static final int x=0x7f080000;
        public static final int y=0x7f080001;
        public static final int z=0x7f080002;
       
    }

    public static final class layout {

        public static final int activity_addpic=0x7f030000;
        public static final int activity_aide=0x7f030001;
        public static final int activity_audit=0x7f030002;
        public static final int activity_chooseaddress=0x7f030003;
        public static final int activity_choosearea=0x7f030004;
        public static final int activity_choosedate=0x7f030005;
        public static final int activity_comaccept=0x7f030006;
        public static final int activity_combilladd=0x7f030007;
        public static final int activity_combillinfo=0x7f030008;
        public static final int activity_employeechoose=0x7f030009;
        public static final int activity_employeeinfo=0x7f03000a;
        public static final int activity_employeelist=0x7f03000b;
        public static final int activity_engleaf=0x7f03000c;
        public static final int activity_englist=0x7f03000d;
        public static final int activity_fixaccept=0x7f03000e;
        public static final int activity_fixalist=0x7f03000f;
        public static final int activity_fixbilladd=0x7f030010;
        public static final int activity_fixbillinfo=0x7f030011;
        public static final int activity_fixbilllist=0x7f030012;
        public static final int activity_houseadd=0x7f030013;
        public static final int activity_houseaddowner=0x7f030014;
        public static final int activity_houseinfo=0x7f030015;
        public static final int activity_houselist=0x7f030016;
        public static final int activity_login=0x7f030017;
        public static final int activity_main=0x7f030018;
        public static final int activity_menberlist=0x7f030019;
        public static final int activity_nav=0x7f03001a;
        public static final int activity_search=0x7f03001b;
        public static final int activity_showbigimg=0x7f03001c;
        public static final int alert_dialog=0x7f03001d;
        public static final int customer_notitfication_layout=0x7f03001e;
        public static final int customer_notitfication_layout_one=0x7f03001f;
        public static final int dialog_input=0x7f030020;
        public static final int fragment_alist=0x7f030021;
        public static final int fragment_count=0x7f030022;
        public static final int fragment_home=0x7f030023;
        public static final int fragment_manage=0x7f030024;
        public static final int item_alist=0x7f030025;
        public static final int item_area=0x7f030026;
        public static final int item_backlog=0x7f030027;
        public static final int item_calist=0x7f030028;
        public static final int item_clist=0x7f030029;
        public static final int item_falist=0x7f03002a;
        public static final int item_fixstep=0x7f03002b;
        public static final int item_flist=0x7f03002c;
        public static final int item_hlist=0x7f03002d;
        public static final int item_ownerlist=0x7f03002e;
        public static final int item_pic=0x7f03002f;
        public static final int item_spinner=0x7f030030;
        public static final int item_spinner_check=0x7f030031;
        public static final int item_statelist=0x7f030032;
        public static final int item_tree_choose=0x7f030033;
        public static final int item_tree_list=0x7f030034;
        public static final int jpush_popwin_layout=0x7f030035;
        public static final int jpush_webview_layout=0x7f030036;
        public static final int ll_backlog=0x7f030037;
        public static final int main=0x7f030038;
        public static final int photo_alert_dialog=0x7f030039;
        public static final int popupwindow_choose=0x7f03003a;
        public static final int push_set_dialog=0x7f03003b;
        public static final int rl_choose=0x7f03003c;
        public static final int rl_title=0x7f03003d;
        public static final int set_push_time=0x7f03003e;
        public static final int view_footadd=0x7f03003f;
        public static final int view_footstep=0x7f030040;
        public static final int view_listfoot=0x7f030041;
       
    }

    public static final class menu {

        public static final int main=0x7f0b0000;
       
    }

    public static final class string {

        public static final int hello_world=0x7f060002;
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int default_progressbar=0x7f060003;
        public static final int dialog_default_title=0x7f060004;
        public static final int dialog_ok=0x7f060005;
        public static final int dialog_cancel=0x7f060006;
        public static final int LOADING=0x7f060007;
        public static final int take_photo=0x7f060008;
        public static final int pick_photo=0x7f060009;
        public static final int cancel=0x7f06000a;
        public static final int ic_base_person=0x7f06000b;
        public static final int ic_engineer_leaflets=0x7f06000c;
        public static final int ic_engineer_work=0x7f06000d;
        public static final int ic_other=0x7f06000e;
        public static final int ic_business_rent=0x7f06000f;
        public static final int ic_business_buy=0x7f060010;
        public static final int ic_base_house=0x7f060011;
        public static final int ic_cus_fix=0x7f060012;
        public static final int ic_cus_complain=0x7f060013;
        public static final int ic_cus_acomplain=0x7f060014;
        public static final int ic_cus_afix=0x7f060015;
        public static final int ic_password=0x7f060016;
        public static final int ic_home=0x7f060017;
        public static final int ic_cus_merber=0x7f060018;
        public static final int ic_manage=0x7f060019;
        public static final int ic_department=0x7f06001a;
        public static final int ic_number=0x7f06001b;
        public static final int ic_back=0x7f06001c;
        public static final int ic_count=0x7f06001d;
        public static final int hello=0x7f06001e;
        public static final int tag_hint=0x7f06001f;
        public static final int alias_hint=0x7f060020;
        public static final int style_hint=0x7f060021;
        public static final int error_style_empty=0x7f060022;
        public static final int error_alias_empty=0x7f060023;
        public static final int error_tag_empty=0x7f060024;
        public static final int error_tag_gs_empty=0x7f060025;
        public static final int error_network=0x7f060026;
        public static final int logining=0x7f060027;
        public static final int setting_su=0x7f060028;
       
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f070000;

        public static final int AppTheme=0x7f070001;
        public static final int alert_dialog=0x7f070002;
        public static final int dialog_blue_button=0x7f070003;
        public static final int MyDialogStyle=0x7f070004;
        public static final int MyDialogTheme=0x7f070005;
        public static final int push_style=0x7f070006;
        public static final int push_alias=0x7f070007;
        public static final int push_tag=0x7f070008;
 
    }
	
	

    public static final class styleable {
		/**
		 * 3D旋转动画效果属性定义
		 * 
		 */
		public static final int[] Rotate3dAnimation = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004
		};
		/**
		 * The number of degrees to rotate the view from.
		 */
		public static final int Rotate3dAnimation_fromDeg = 1;
		/**
		 * The number of degrees to rotate the view to.
		 */
		public static final int Rotate3dAnimation_toDeg = 2;
		/**
		 * The x location coordinate of the center of rotation.
		 */
		public static final int Rotate3dAnimation_pivotX = 3;
		/**
		 * The y location coordinate of the center of rotation.
		 */
		public static final int Rotate3dAnimation_pivotY = 4;
		/**
		 * The type of transition for 3d rotate
		 */
		public static final int Rotate3dAnimation_rollType = 0;
           public static final int[] ProgressWheel = {
                R.attr.matProg_progressIndeterminate,
                R.attr.matProg_barColor,
                R.attr.matProg_rimColor,
                R.attr.matProg_rimWidth,
                R.attr.matProg_spinSpeed,
                R.attr.matProg_barSpinCycleTime,
                R.attr.matProg_circleRadius,
                R.attr.matProg_fillRadius,
                R.attr.matProg_barWidth,
                R.attr.matProg_linearProgress,
        };
        
        public static final int ProgressWheel_matProg_progressIndeterminate = 0;
        public static final int ProgressWheel_matProg_barColor = 1;
        public static final int ProgressWheel_matProg_rimColor = 2;
        public static final int ProgressWheel_matProg_rimWidth = 3;
        public static final int ProgressWheel_matProg_spinSpeed = 4;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
        public static final int ProgressWheel_matProg_circleRadius = 6;
        public static final int ProgressWheel_matProg_fillRadius = 7;
        public static final int ProgressWheel_matProg_barWidth = 8;
        public static final int ProgressWheel_matProg_linearProgress = 9;
			
		}
} // end of class
