package app.ids;

/** Resource ids of the app's views. */
public final class ViewIds {
    /**
     * Ids are not dense. Always is 2131296257 and Container_WorldIndex is 2131296260, with values
     * skipped between them. Code must not step from one id to the next by adding 1.
     */
    public static final int Always = 2131296257;
    public static final int CellViewPager;
    public static final int Container_WorldIndex = 2131296260;
    public static final int EditQty;
    public static final int FutureSV;
    public static final int MainCtrl = 2131296265;
    public static final int Never = 2131296266;
    public static final int StockSV;
    public static final int UnlessEditing = 2131296270;
    public static final int WhileEditing = 2131296271;
    /**
     * The accessibility_custom_action_N ids are numbered in text order of their names, not by the
     * numeric suffix, so _10 through _19 come before _2. For example, _0 is 2131296273 and _2 is
     * 2131296285, while 2131296273 + 2 = 2131296275 is _10. Mapping an index N to its id therefore
     * needs a lookup table, not base + N.
     */
    public static final int accessibility_action_clickable_span = 2131296272;
    public static final int accessibility_custom_action_0 = 2131296273;
    public static final int accessibility_custom_action_1 = 2131296274;
    public static final int accessibility_custom_action_10 = 2131296275;
    public static final int accessibility_custom_action_11 = 2131296276;
    public static final int accessibility_custom_action_12 = 2131296277;
    public static final int accessibility_custom_action_13 = 2131296278;
    public static final int accessibility_custom_action_14 = 2131296279;
    public static final int accessibility_custom_action_15 = 2131296280;
    public static final int accessibility_custom_action_16 = 2131296281;
    public static final int accessibility_custom_action_17 = 2131296282;
    public static final int accessibility_custom_action_18 = 2131296283;
    public static final int accessibility_custom_action_19 = 2131296284;
    public static final int accessibility_custom_action_2 = 2131296285;
    public static final int accessibility_custom_action_20 = 2131296286;
    public static final int accessibility_custom_action_21 = 2131296287;
    public static final int accessibility_custom_action_22 = 2131296288;
    public static final int accessibility_custom_action_23 = 2131296289;
    public static final int accessibility_custom_action_24 = 2131296290;
    public static final int accessibility_custom_action_25 = 2131296291;
    public static final int accessibility_custom_action_26 = 2131296292;
    public static final int accessibility_custom_action_27 = 2131296293;
    public static final int accessibility_custom_action_28 = 2131296294;
    public static final int accessibility_custom_action_29 = 2131296295;
    public static final int accessibility_custom_action_3 = 2131296296;
    public static final int accessibility_custom_action_30 = 2131296297;
    public static final int accessibility_custom_action_31 = 2131296298;
    public static final int accessibility_custom_action_4 = 2131296299;
    public static final int accessibility_custom_action_5 = 2131296300;
    public static final int accessibility_custom_action_6 = 2131296301;
    public static final int accessibility_custom_action_7 = 2131296302;
    public static final int accessibility_custom_action_8 = 2131296303;
    public static final int accessibility_custom_action_9 = 2131296304;
    /**
     * The ids from here on are ordered by name, so a new entry shifts the numbers of everything
     * after it unless it gets a free value.
     */
    public static final int action0 = 2131296305;
    public static final int action_bar = 2131296306;
    public static final int action_bar_activity_content = 2131296307;
    public static final int action_bar_container = 2131296308;
    public static final int action_bar_root = 2131296309;
    public static final int action_bar_spinner = 2131296310;
    public static final int action_bar_subtitle = 2131296311;
    public static final int action_bar_title = 2131296312;
    public static final int action_container = 2131296313;
    public static final int action_context_bar = 2131296314;
    public static final int action_divider = 2131296315;
    public static final int action_image = 2131296316;
    public static final int action_menu_divider = 2131296317;
    public static final int action_menu_presenter = 2131296318;
    public static final int action_mode_bar = 2131296319;
    public static final int action_mode_bar_stub = 2131296320;
    public static final int action_mode_close_button = 2131296321;
    public static final int action_text = 2131296322;
    public static final int actions = 2131296323;
    public static final int activity_chooser_view_content = 2131296324;
    public static final int activity_splash = 2131296325;
    public static final int add = 2131296326;
    public static final int adornerLayer = 2131296327;
    public static final int alertArea;
    public static final int alertTitle = 2131296329;
    public static final int annotationSurface = 2131296332;
    public static final int arrow;
    public static final int async = 2131296334;
    public static final int axisModifierSurfaceArea = 2131296335;
    public static final int blocking = 2131296337;
    public static final int bottom = 2131296338;
    public static final int bottomArea;
    public static final int box_equityBalance1 = 2131296340;
    public static final int box_equityBalance2 = 2131296341;
    public static final int brokerQueueView;
    public static final int btnAdd;
    public static final int btnBack;
    public static final int btnClose = 2131296345;
    public static final int btnConfirm;
    public static final int btnLangEN = 2131296347;
    public static final int btnLangSC = 2131296348;
    public static final int btnLangTC = 2131296349;
    public static final int btnOrderbook;
    public static final int btnPeriodInfo;
    public static final int btnPosition;
    public static final int btnReset;
    public static final int btnSearch;
    public static final int btnThemeBlack = 2131296355;
    public static final int btnThemeWhite = 2131296356;
    public static final int btnTradebook;
    public static final int btnUdrly;
    public static final int btn_AboutProduct;
    public static final int btn_Account;
    public static final int btn_AddIndex;
    public static final int btn_AddToMyQuote;
    public static final int btn_AdvancePad;
    public static final int btn_All;
    public static final int btn_AskPrice;
    public static final int btn_Auto;
    /**
     * The value here differs from its neighbours by more than one, so btn_BP_Refresh cannot be
     * reached by offset from another button id.
     */
    public static final int btn_BP_Refresh = 2131296367;
    public static final int btn_Back;
    public static final int btn_Balance;
    public static final int btn_BidOffer;
    public static final int btn_BidPrice;
    public static final int btn_Biometric;
    public static final int btn_BrokerList;
    public static final int btn_BrokerList_arrow;
    public static final int btn_Buy;
    public static final int btn_BuySell;
    public static final int btn_Cancel;
    public static final int btn_ChartSetting;
    public static final int btn_ChartSetting_Drawer;
    public static final int btn_ChartZoom;
    public static final int btn_CheckAll;
    public static final int btn_CheckBox;
    public static final int btn_Clear;
    public static final int btn_ClearMsgHistory;
    public static final int btn_Close;
    public static final int btn_Confirm;
    public static final int btn_Contact;
    public static final int btn_Cursor;
    public static final int btn_DayTrading;
    public static final int btn_Default;
    public static final int btn_Delete;
    public static final int btn_Detail;
    public static final int btn_Diagnostic;
    public static final int btn_Disclaimer;
    public static final int btn_Drag;
    public static final int btn_Drawer;
    public static final int btn_Edit;
    public static final int btn_Exec;
    public static final int btn_Expand;
    public static final int btn_ExpandBroker;
    public static final int btn_ForgotPassword;
    public static final int btn_Fut;
    public static final int btn_Futures;
    public static final int btn_FuturesBuy;
    public static final int btn_FuturesClear;
    public static final int btn_FuturesConfirm;
    public static final int btn_FuturesSell;
    public static final int btn_HK;
    public static final int btn_HSIIndustry;
    public static final int btn_IC_Drawer;
    public static final int btn_Index;
    public static final int btn_Instr;
    public static final int btn_Invert;
    public static final int btn_L;
    public static final int btn_Latest;
    public static final int btn_Layout;
    public static final int btn_LayoutCellAndTable;
    public static final int btn_LayoutFour;
    public static final int btn_LayoutFull;
    public static final int btn_LayoutLeftRight;
    public static final int btn_LayoutThree;
    public static final int btn_LocalIndex;
    public static final int btn_Login;
    public static final int btn_LotPad;
    public static final int btn_LowerParam1;
    public static final int btn_LowerParam2;
    public static final int btn_LowerParam3;
    public static final int btn_LowerParam4;
    public static final int btn_LowerParam5;
    public static final int btn_LowerParam6;
    public static final int btn_LowerParamColor1;
    public static final int btn_LowerParamColor2;
    public static final int btn_LowerParamColor3;
    public static final int btn_LowerParamColor4;
    public static final int btn_LowerParamColor5;
    public static final int btn_LowerParamColor6;
    public static final int btn_MTC;
    public static final int btn_MTH;
    public static final int btn_Market;
    public static final int btn_MaxQty;
    public static final int btn_Menu;
    public static final int btn_Negative;
    public static final int btn_Next;
    public static final int btn_NumPad;
    public static final int btn_OK;
    public static final int btn_Open;
    public static final int btn_OpenAccount;
    public static final int btn_OrderT1;
    public static final int btn_Other;
    public static final int btn_Positive;
    public static final int btn_Preset;
    public static final int btn_Prev;
    public static final int btn_Price;
    public static final int btn_Price1;
    public static final int btn_Price2;
    public static final int btn_Price3;
    public static final int btn_PriceDown;
    public static final int btn_PriceDown_2;
    public static final int btn_PriceDown_3;
    public static final int btn_PriceDw_1;
    public static final int btn_PriceDw_2;
    public static final int btn_PriceDw_3;
    /**
     * btn_PricePad (2131296463), btn_QtyPad (2131296471) and btn_StockPad (2131296496) are
     * separate fixed values. Any code that switches on them compares the exact numbers, so all
     * three must stay distinct.
     */
    public static final int btn_PricePad = 2131296463;
    public static final int btn_PriceUp;
    public static final int btn_PriceUp_1;
    public static final int btn_PriceUp_2;
    public static final int btn_PriceUp_3;
    public static final int btn_Qty;
    public static final int btn_QtyDown;
    public static final int btn_QtyDw;
    public static final int btn_QtyPad = 2131296471;
    public static final int btn_QtyUp;
    public static final int btn_Query;
    public static final int btn_Query_Icon;
    public static final int btn_R;
    public static final int btn_Refresh;
    public static final int btn_RefreshHistory;
    public static final int btn_RegToken;
    public static final int btn_Report;
    public static final int btn_Req;
    public static final int btn_ReqNews;
    public static final int btn_ResetPwd;
    public static final int btn_RetrieveFidInUse;
    public static final int btn_SH;
    public static final int btn_SZ;
    public static final int btn_Search;
    public static final int btn_SelTA;
    public static final int btn_SelectAll;
    public static final int btn_Sell;
    public static final int btn_SendReqMsg;
    public static final int btn_Setting;
    public static final int btn_Settings;
    public static final int btn_Share;
    public static final int btn_Signal;
    public static final int btn_Simple;
    public static final int btn_StockPad = 2131296496;
    public static final int btn_StockSearch;
    public static final int btn_Switch;
    public static final int btn_SyncOrderBook;
    public static final int btn_TLog;
    public static final int btn_Terms;
    public static final int btn_Text_Buy;
    public static final int btn_Text_Sell;
    public static final int btn_Udrly;
    public static final int btn_UdrlyStock;
    public static final int btn_Unreq;
    public static final int btn_UnreqNews;
    public static final int btn_UpperParam1;
    public static final int btn_UpperParam2;
    public static final int btn_UpperParam3;
    public static final int btn_UpperParam4;
    public static final int btn_UpperParam5;
    public static final int btn_UpperParam6;
    public static final int btn_UpperParamColor1;
    public static final int btn_UpperParamColor2;
    public static final int btn_UpperParamColor3;
    public static final int btn_UpperParamColor4;
    public static final int btn_UpperParamColor5;
    public static final int btn_UpperParamColor6;
    public static final int btn_WSMenu;
    public static final int btn_Watchlist;
    public static final int btn_Wnt;
    public static final int btn_WorldIndex;
    public static final int btn_Zoom;
    /**
     * btn_alertmsg keeps a fixed value, 2131296525, between unnumbered neighbours. A lookup by
     * this id only finds a view whose layout id equals exactly that number.
     */
    public static final int btn_alertmsg = 2131296525;
    public static final int btn_all_stock_holding;
    public static final int btn_amend_order;
    public static final int btn_area_left;
    public static final int btn_area_right;
    public static final int btn_buying_power;
    public static final int btn_cancel;
    public static final int btn_cancel_order;
    public static final int btn_cash_holding;
    public static final int btn_change_password;
    public static final int btn_clear;
    public static final int btn_clearLoginID;
    public static final int btn_clearPassword;
    public static final int btn_client_basic_info;
    public static final int btn_confirm;
    public static final int btn_confirm_order;
    public static final int btn_error_msg;
    public static final int btn_first;
    public static final int btn_fourth;
    public static final int btn_instrument_info;
    public static final int btn_keypad_1;
    public static final int btn_keypad_2;
    public static final int btn_keypad_3;
    public static final int btn_keypad_4;
    public static final int btn_keypad_5;
    public static final int btn_keypad_6;
    public static final int btn_keypad_7;
    public static final int btn_keypad_8;
    public static final int btn_keypad_9;
    public static final int btn_keypad_Back;
    public static final int btn_keypad_Cancel;
    public static final int btn_keypad_Confirm;
    public static final int btn_keypad_Decimal;
    public static final int btn_keypad_Zero;
    public static final int btn_keypad_Zero_Big;
    public static final int btn_keypad_Zero_Tri;
    /**
     * btn_login (2131296561) and btn_Login are different names, because Java field names are
     * case-sensitive. Only btn_login carries a value here, so the two must not be swapped when
     * wiring the login view.
     */
    public static final int btn_login = 2131296561;
    public static final int btn_loginInfoApp;
    public static final int btn_loginInfoStream;
    public static final int btn_loginInfoWeb;
    public static final int btn_loginTrade;
    public static final int btn_loginTradeStream;
    public static final int btn_loginUser1;
    public static final int btn_loginUser2;
    public static final int btn_loginUser3;
    public static final int btn_logout;
    public static final int btn_logoutInfoApp;
    public static final int btn_logoutInfoStream;
    public static final int btn_logoutInfoWeb;
    public static final int btn_logoutTrade;
    public static final int btn_logoutTradeStream;
    public static final int btn_new_order;
    public static final int btn_orderBook;
    public static final int btn_order_details;
    public static final int btn_order_exdetails;
    public static final int btn_order_instruction;
    /**
     * The two popover ticket ids are adjacent values, 2131296581 and 2131296582. That adjacency
     * comes only from name order and is not a rule to rely on.
     */
    public static final int btn_popover_amendticket = 2131296581;
    public static final int btn_popover_ticket = 2131296582;
    public static final int btn_refresh_orders;
    public static final int btn_second;
    public static final int btn_selectOptions;
    public static final int btn_special_order;
    public static final int btn_spread_table;
    public static final int btn_stockHold;
    public static final int btn_stock_holding;
    public static final int btn_submit_overriding;
    public static final int btn_switch_on = 2131296591;
    public static final int btn_third;
    /**
     * btn_unittest1 and btn_unittest2 are ordinary constants like the rest. Removing them changes
     * nothing else's value, but any class still referencing them would stop compiling.
     */
    public static final int btn_unittest1 = 2131296593;
    public static final int btn_unittest2 = 2131296594;
    /**
     * btn_upgreen_downred (2131296595) and btn_upred_downgreen (2131296596) name opposite colour
     * schemes. Code that tells them apart must compare the ids, not any shared prefix.
     */
    public static final int btn_upgreen_downred = 2131296595;
    public static final int btn_upred_downgreen = 2131296596;
    public static final int buttonPanel = 2131296597;
    public static final int cancel_action = 2131296598;
    public static final int cellBottom;
    public static final int cellBottomLeft;
    public static final int cellBottomRight;
    public static final int cellContent = 2131296602;
    public static final int cellLeft;
    public static final int cellRight;
    public static final int cellRightBottom;
    public static final int cellRightTop;
    public static final int cellTopLeft;
    public static final int cellTopRight;
    public static final int cell_full;
    public static final int cell_overlay;
    public static final int cell_phone;
    public static final int centerArea;
    public static final int chartModifierSurface = 2131296616;
    public static final int checkbox = 2131296617;
    public static final int checked = 2131296618;
    public static final int chkBox_DontRemind;
    public static final int choiceView;
    public static final int chronometer = 2131296621;
    public static final int colorMapView = 2131296625;
    public static final int comboBox_CatTypeBoxContainer;
    public static final int comboBox_ChoiceBoxContainer;
    public static final int comboBox_SelectDateContainer;
    public static final int comboBox_SelectMenuContainer;
    public static final int compCtrl;
    public static final int container_AFEEst;
    public static final int container_Amount;
    public static final int container_BidOffer;
    public static final int container_CCOGOnline;
    public static final int container_Date;
    public static final int container_Days = 2131296636;
    public static final int container_Extra;
    public static final int container_G2FFOnline;
    public static final int container_Header = 2131296639;
    public static final int container_IndexChart;
    public static final int container_IndexData;
    public static final int container_InfoOnline;
    public static final int container_LotSize;
    public static final int container_Multiplier;
    public static final int container_NumPad;
    public static final int container_OrderType;
    public static final int container_PT_Val_Vol;
    public static final int container_PriceInput1;
    public static final int container_PriceInput2;
    public static final int container_PriceInput3;
    public static final int container_PriceInput_2;
    public static final int container_PriceInput_3;
    public static final int container_Qty;
    public static final int container_QtyPadAdditionalInfo;
    public static final int container_Tab_Btns = 2131296655;
    public static final int container_Tab_Btns2 = 2131296656;
    public static final int container_TradeOnline;
    public static final int container_WntLink;
    public static final int container_bottom;
    public static final int container_bottom_left;
    public static final int container_bottom_right;
    public static final int container_bottom_snap;
    public static final int container_btns = 2131296663;
    public static final int container_btns2 = 2131296664;
    public static final int container_buttons = 2131296665;
    public static final int container_disclaimer_contact = 2131296666;
    public static final int container_fc;
    public static final int container_left;
    public static final int container_right;
    public static final int container_segmentedControl_WorkspaceCat;
    public static final int container_top = 2131296671;
    public static final int container_top_left;
    public static final int container_top_right;
    public static final int container_top_sep = 2131296674;
    public static final int content;
    public static final int contentPanel = 2131296676;
    public static final int content_scrollview;
    public static final int custImageView = 2131296678;
    public static final int custom = 2131296679;
    public static final int customPanel = 2131296680;
    public static final int custom_wrapped_section_listview;
    public static final int decor_content_parent = 2131296682;
    public static final int default_activity_button = 2131296683;
    public static final int dialog_button = 2131296684;
    /**
     * divider1 is 2131296686 while dialog_button just above is 2131296684. The one-number gap
     * shows again that consecutive declarations need not have consecutive ids.
     */
    public static final int divider1 = 2131296686;
    public static final int divider1_F = 2131296687;
    public static final int divider2 = 2131296688;
    public static final int divider3 = 2131296689;
    public static final int divider4 = 2131296690;
    public static final int divider5 = 2131296691;
    /**
     * divider_CenterH sorts after divider5 and dividerbuysell after it, because uppercase letters
     * and digits sort before lowercase ones in this ordering.
     */
    public static final int divider_CenterH = 2131296692;
    public static final int dividerbuysell = 2131296693;
    public static final int dragToRefresh;
    public static final int drawer;
    public static final int dummy = 2131296696;
    public static final int dummy_BrokerQueue_Cap = 2131296697;
    public static final int dummy_center = 2131296698;
    public static final int editKeyword = 2131296699;
    public static final int editPwd;
    public static final int editPwdConfirm;
    public static final int editPwdCurr;
    public static final int editPwdNew;
    public static final int editTextStock;
    public static final int edit_Account;
    public static final int edit_Amount;
    public static final int edit_Email;
    public static final int edit_LoginID;
    public static final int edit_OrderType;
    public static final int edit_PIN;
    public static final int edit_PW_Confirm;
    public static final int edit_PW_New;
    public static final int edit_PW_Old;
    public static final int edit_Password;
    public static final int edit_Remark;
    public static final int edit_SSID;
    public static final int edit_SecKey;
    public static final int edit_query = 2131296718;
    public static final int edit_right;
    public static final int end = 2131296720;
    public static final int end_padder = 2131296721;
    public static final int expand_activities_button = 2131296722;
    public static final int expanded_menu = 2131296723;
    public static final int ffChart_view;
    public static final int filled_circle = 2131296728;
    public static final int filled_triangle_down = 2131296729;
    public static final int filled_triangle_left = 2131296730;
    public static final int filled_triangle_right = 2131296731;
    public static final int filled_triangle_up = 2131296732;
    public static final int fingerprint_description = 2131296733;
    public static final int fingerprint_error = 2131296734;
    public static final int fingerprint_icon = 2131296735;
    public static final int fingerprint_subtitle = 2131296736;
    public static final int footer_progressBar;
    public static final int footer_snap;
    public static final int forever = 2131296739;
    /**
     * fragment_container_view_tag is an id number like the others. Using it as a view tag key
     * relies only on its being unique among these ids.
     */
    public static final int fragment_container_view_tag = 2131296740;
    public static final int frameDetail;
    public static final int frameSimple;
    public static final int frame_Left;
    public static final int frame_Login;
    public static final int frame_Main;
    public static final int frame_NewsStory;
    public static final int frame_Overlay;
    public static final int frame_Right;
    public static final int frame_container;
    public static final int frame_equity = 2131296750;
    public static final int frame_infobar;
    public static final int frame_main = 2131296752;
    public static final int frame_trade;
    public static final int framed_circle = 2131296754;
    public static final int framed_triangle = 2131296755;
    public static final int group_divider = 2131296756;
    public static final int header_tlog = 2131296757;
    public static final int history_item_raw;
    public static final int history_item_rcode;
    public static final int history_item_symbol;
    public static final int home = 2131296761;
    public static final int ic_net_connect = 2131296763;
    public static final int icon = 2131296764;
    public static final int iconLoading;
    public static final int iconView = 2131296766;
    public static final int icon_group = 2131296767;
    public static final int icon_loading;
    public static final int image = 2131296770;
    public static final int imageView;
    public static final int imageView_SettingMenuHeaderIcon = 2131296772;
    public static final int imageView_TypeBar;
    public static final int imageView_TypeLine;
    public static final int imageView_TypeStick;
    public static final int imgBGTop = 2131296776;
    public static final int imgDownArrow;
    public static final int imgDrawerTop = 2131296778;
    public static final int imgEditBtnClear = 2131296779;
    public static final int imgEditText = 2131296780;
    public static final int imgLogo;
    public static final int imgNext = 2131296782;
    public static final int imgSearch = 2131296783;
    public static final int imgSep;
    public static final int imgSep1 = 2131296785;
    public static final int imgSep2 = 2131296786;
    public static final int imgSep3 = 2131296787;
    public static final int imgSep4 = 2131296788;
    public static final int imgSurfaceTick;
    public static final int imgSurfaceVolume;
    public static final int imgTitleTop;
    public static final int imgTitleTopEdit = 2131296792;
    public static final int imgVal;
    public static final int imgView_BrokerBanner;
    public static final int imgView_Center;
    public static final int imgView_Chart;
    public static final int imgView_CompanyLogo;
    public static final int imgView_Edit = 2131296798;
    public static final int imgView_Icon;
    public static final int imgView_SelDate = 2131296800;
    public static final int imgView_SelLowerTA = 2131296801;
    public static final int imgView_SelProduct = 2131296802;
    public static final int imgView_SelUpperTA = 2131296803;
    public static final int imgView_SettingsOptionsIcon;
    public static final int imgView_TargetCell;
    public static final int imgView_UserProfile = 2131296806;
    public static final int imgView_appTopLogo;
    public static final int imgView_background;
    public static final int imgView_imgSep;
    public static final int imgView_splash;
    public static final int img_AFEEst_Arrow;
    public static final int img_AccountID;
    public static final int img_Arrow;
    public static final int img_AutoLogin;
    public static final int img_Back;
    public static final int img_BidOffer;
    public static final int img_Biometric;
    public static final int img_BrokerIconL;
    public static final int img_BrokerIconR;
    public static final int img_CCOGOnline;
    public static final int img_ChangePassword;
    public static final int img_ChangePin;
    public static final int img_ClearBrokerList;
    public static final int img_ClearPin;
    public static final int img_G2FFOnline;
    public static final int img_IndexType;
    public static final int img_InfoOnline;
    /**
     * img_LoginID (2131296828) and img_Password (2131296829) are adjacent only through name order.
     * Code pairing them should name both constants rather than derive one from the other.
     */
    public static final int img_LoginID = 2131296828;
    public static final int img_Password = 2131296829;
    public static final int img_PinPeriod;
    public static final int img_Price = 2131296831;
    public static final int img_Query_Icon;
    public static final int img_RememberLoginID;
    public static final int img_RememberPassword;
    public static final int img_ScreenOn;
    public static final int img_TLBuy = 2131296836;
    public static final int img_TLSell = 2131296837;
    public static final int img_TradeOnline;
    public static final int img_Turnover = 2131296839;
    public static final int img_fundIO = 2131296840;
    public static final int img_left;
    public static final int img_myquote;
    public static final int img_skipAuthorization;
    public static final int indexContentL;
    public static final int indexContentR;
    public static final int indexScrollL;
    public static final int indexScrollR;
    public static final int indicator_floatPage;
    public static final int info = 2131296849;
    /**
     * isVisible is a view id, not a flag. Its value, 2131296850, says nothing about visibility.
     */
    public static final int isVisible = 2131296850;
    public static final int italic = 2131296851;
}
