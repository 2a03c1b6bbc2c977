package app.ids;

// Resource id constants for text views, other views and web views.
public final class ViewIds {

	// Generated R class
	static public final int textView_ServerName_Key;
	static public final int textView_ServerName_Value;
	static public final int textView_SettingContentHeader;
	static public final int textView_SettingMenuHeader;
	static public final int textView_SettingsOptions;
	/**
	 * Fields given a literal value are compile-time constants, so javac copies the number into
	 * every class that reads them. Changing a value here means recompiling every user, or old code
	 * keeps the old id.
	 */
	static public final int textView_SpecialLimit = 2131297942;
	static public final int textView_ThemeBlack;
	static public final int textView_ThemeWhite;
	static public final int textView_TradeOnline;
	static public final int textView_TypeTitle;
	static public final int textView_WorldIndex;
	static public final int textView_WorldIndexType;
	/**
	 * Values rise by one per field in declaration order. textView_SpecialLimit is 2131297942,
	 * seven fields earlier, so this one is 2131297942 + 7 = 2131297949. Inserting or reordering a
	 * field breaks that spacing.
	 */
	static public final int textView_WorldIndex_Delayed = 2131297949;
	static public final int textView_WorldIndex_LTD = 2131297950;
	static public final int textView_currency;
	static public final int textview1;
	/**
	 * Names follow plain ASCII order, so capitals sort before lowercase. That is why
	 * textView_currency comes after textView_WorldIndex_LTD, and textview1 after
	 * textView_currency. Keep new fields in that order so the value spacing stays readable.
	 */
	static public final int time = 2131297953;
	static public final int title = 2131297954;
	static public final int titleDividerNoCustom = 2131297955;
	static public final int title_template = 2131297956;
	static public final int tlogMiniView;
	static public final int top = 2131297958;
	static public final int topPanel = 2131297959;
	static public final int tv_Title;
	static public final int txtContent;
	static public final int txt_EditID;
	static public final int txt_EditPwd;
	static public final int txt_Exchg;
	static public final int txt_LoginID;
	static public final int txt_LoginPassword;
	static public final int txt_LoginTradeID;
	static public final int txt_LoginTradePassword;
	static public final int txt_Name;
	static public final int txt_Other;
	/**
	 * txt_PctProcess is 2131297971, which is 18 above title_template's 2131297956 + 1 (2131297957,
	 * the next slot, held by tlogMiniView). That count matches the fields in between.
	 */
	static public final int txt_PctProcess = 2131297971;
	static public final int txt_Pin;
	static public final int txt_Price;
	static public final int txt_Price_2;
	static public final int txt_Price_3;
	static public final int txt_Qty;
	static public final int txt_RCodeFilter;
	static public final int txt_ReqFids;
	static public final int txt_ReqMsg;
	static public final int txt_ReqRicNames;
	static public final int txt_ReqTemplateIDs;
	static public final int txt_ReqType;
	static public final int txt_StockCode;
	static public final int txt_Symbol;
	static public final int txt_SymbolFilter;
	static public final int txt_Title;
	static public final int txt_buysell;
	static public final int txt_clientid;
	static public final int txt_errorcode;
	static public final int txt_marketid;
	static public final int txt_ordertype;
	static public final int txt_price;
	static public final int txt_qty;
	static public final int txt_stockcode;
	static public final int txt_sys_order_num;
	static public final int ucview_LotPad;
	static public final int ucview_NumPad;
	static public final int ucview_numPad;
	/**
	 * unchecked, uniform and up share this table with screen ids, so these names must stay unique
	 * across the whole class. A second field with the same name will not compile.
	 */
	static public final int unchecked = 2131297999;
	static public final int uniform = 2131298000;
	static public final int up = 2131298001;
	static public final int update_progressBar;
	static public final int viewAFEFF = 2131298004;
	static public final int viewAccount = 2131298005;
	static public final int viewActionBtn;
	static public final int viewAsset = 2131298007;
	static public final int viewBD = 2131298008;
	static public final int viewBG;
	static public final int viewBalanceBox1;
	static public final int viewBalanceBox2;
	static public final int viewBalanceBox3;
	static public final int viewBalanceBox4;
	static public final int viewBar = 2131298014;
	static public final int viewBlank;
	static public final int viewBody;
	static public final int viewBottom;
	static public final int viewBottomButton = 2131298018;
	static public final int viewBottomPanel;
	static public final int viewBroker;
	static public final int viewBrokerAsk;
	static public final int viewBrokerBid;
	static public final int viewButtons;
	static public final int viewBuy;
	static public final int viewBuySellSelect;
	static public final int viewCashPanel;
	static public final int viewCharge;
	static public final int viewChart;
	static public final int viewChartH;
	static public final int viewChartV;
	static public final int viewChoice;
	static public final int viewChoiceBody;
	static public final int viewColor;
	/**
	 * viewCompContent and view_CompContent are separate constants that differ only by the
	 * underscore. Each must keep its own value, so look up by exact name.
	 */
	static public final int viewCompContent = 2131298034;
	static public final int viewContent;
	static public final int viewCopyrightBG;
	static public final int viewDrawer;
	static public final int viewDrawerSelect;
	static public final int viewDrawerTitle = 2131298039;
	static public final int viewDropDown;
	static public final int viewEdit = 2131298041;
	static public final int viewFooter;
	static public final int viewFree;
	static public final int viewGTD = 2131298044;
	static public final int viewHeader;
	static public final int viewHeadline;
	static public final int viewLeft = 2131298047;
	static public final int viewLoading;
	static public final int viewLowerParam1;
	static public final int viewLowerParam2;
	static public final int viewLowerParam3;
	static public final int viewLowerParam4;
	static public final int viewLowerParam5;
	static public final int viewLowerParam6;
	static public final int viewNews;
	static public final int viewNotation;
	static public final int viewOrder;
	static public final int viewOther;
	static public final int viewPager;
	static public final int viewPair;
	static public final int viewPanel;
	static public final int viewPanelAccountID;
	static public final int viewPanelBalance;
	static public final int viewPanelInvert;
	static public final int viewPanelQty;
	static public final int viewPanelSnap;
	static public final int viewPrice = 2131298067;
	static public final int viewPriceBox1;
	static public final int viewPriceBox2;
	static public final int viewPriceBox3;
	static public final int viewPriceBox4;
	static public final int viewPriceBox5;
	static public final int viewPriceBox6;
	static public final int viewProfit = 2131298074;
	static public final int viewProgressBar;
	static public final int viewRight = 2131298076;
	static public final int viewScroll;
	static public final int viewSearch;
	static public final int viewSelect;
	static public final int viewSelectAccount;
	static public final int viewSell;
	static public final int viewSep;
	/**
	 * viewSep1 to viewSep4 run 2131298083 to 2131298086, one apart. viewSep8 at 2131298090 leaves
	 * 2131298087 to 2131298089 for viewSep5 to viewSep7.
	 */
	static public final int viewSep1 = 2131298083;
	static public final int viewSep2 = 2131298084;
	static public final int viewSep3 = 2131298085;
	static public final int viewSep4 = 2131298086;
	static public final int viewSep5;
	static public final int viewSep6;
	static public final int viewSep7;
	static public final int viewSep8 = 2131298090;
	static public final int viewSepH;
	static public final int viewSepH1;
	/**
	 * In plain ASCII order, viewSepH10 sorts between viewSepH1 and viewSepH2, so its value,
	 * 2131298093, is lower than viewSepH6's 2131298098.
	 */
	static public final int viewSepH10 = 2131298093;
	static public final int viewSepH2;
	static public final int viewSepH3;
	static public final int viewSepH4;
	static public final int viewSepH5;
	static public final int viewSepH6 = 2131298098;
	static public final int viewSepH7 = 2131298099;
	static public final int viewSepH8 = 2131298100;
	static public final int viewSepH9 = 2131298101;
	static public final int viewSepV;
	static public final int viewSepV1;
	static public final int viewSepV2;
	static public final int viewSepV3;
	static public final int viewSepV4;
	static public final int viewSep_pw;
	static public final int viewSlideMenu;
	static public final int viewStatusSelect;
	static public final int viewTable;
	static public final int viewTableAsk;
	static public final int viewTableBid;
	static public final int viewTableUdrly;
	static public final int viewTitle;
	static public final int viewTitleCompact;
	static public final int viewTop;
	static public final int viewUdrly;
	static public final int viewUpperParam1;
	static public final int viewUpperParam2;
	static public final int viewUpperParam3;
	static public final int viewUpperParam4;
	static public final int viewUpperParam5;
	static public final int viewUpperParam6;
	static public final int viewVWap;
	static public final int viewWnt;
	static public final int view_30DayChart = 2131298126;
	static public final int view_30DayChart_sep;
	static public final int view_AFEFF_sep;
	static public final int view_AFE_FF;
	static public final int view_Acc;
	static public final int view_AccountDetailsContainer;
	static public final int view_AccountID_Sep;
	static public final int view_ActivitiesContainer;
	static public final int view_AdvancePad;
	static public final int view_AdvancePadLine;
	static public final int view_AlphaServerSeperator;
	static public final int view_AppVersionSeperator;
	/**
	 * view_AtAuctionSeperator keeps the spelling used across its neighbours, such as
	 * view_AlphaServerSeperator. Code refers to these names exactly, so a renamed spelling would
	 * not match.
	 */
	static public final int view_AtAuctionSeperator = 2131298138;
	static public final int view_AutoLogin_Sep;
	static public final int view_AvailBal;
	static public final int view_BP;
	static public final int view_BP_CNY;
	static public final int view_BSTypeOptionsContainer;
	static public final int view_BalanceSheet_Table;
	static public final int view_Balance_Sheet;
	static public final int view_BankInfo;
	static public final int view_BankOptionsContainer;
	static public final int view_Basic_sep;
	static public final int view_BidAsk;
	static public final int view_BidAsk_sep;
	static public final int view_BidOfferBar;
	static public final int view_BidOfferPad;
	static public final int view_Bid_sep;
	static public final int view_BottomArea;
	static public final int view_BrokerQueueCap;
	static public final int view_BrokerQueueCap_topsep;
	static public final int view_BrokerQueue_bottomsep;
	static public final int view_BrokerQueue_topsep;
	static public final int view_Broker_Sep;
	static public final int view_Btn_sep;
	static public final int view_Button = 2131298161;
	static public final int view_BuySell = 2131298162;
	static public final int view_Cash = 2131298163;
	static public final int view_CashFlowStatement_Table;
	static public final int view_CashPanel = 2131298165;
	static public final int view_Cash_Flow_Statement;
	static public final int view_ChangePassword_Sep;
	static public final int view_ChangePin_Sep;
	static public final int view_Change_sep;
	static public final int view_ChartMTC;
	static public final int view_ChartMth;
	/**
	 * The view_Chg*Container values 2131298172, 2131298173, 2131298175 and 2131298176 skip
	 * 2131298174. That slot belongs to view_Chg1Y_sep, which sorts between them.
	 */
	static public final int view_Chg1MContainer = 2131298172;
	static public final int view_Chg1YContainer = 2131298173;
	static public final int view_Chg1Y_sep;
	static public final int view_Chg3MContainer = 2131298175;
	static public final int view_ChgCapContainer = 2131298176;
	static public final int view_ClearBrokerListSeperator;
	static public final int view_ClearPin_Sep;
	static public final int view_Client = 2131298179;
	static public final int view_ColorBuy;
	static public final int view_ColorOther;
	static public final int view_ColorSell;
	static public final int view_CompContent;
	static public final int view_Company_Summary;
	static public final int view_Confirm;
	static public final int view_Container;
	/**
	 * view_Container2_middle, _sep and _stock take three consecutive values, 2131298187 to
	 * 2131298189. The group view_Container_Sep and the entries after it follow, because '2' sorts
	 * before '_'.
	 */
	static public final int view_Container2_middle = 2131298187;
	static public final int view_Container2_sep = 2131298188;
	static public final int view_Container2_stock = 2131298189;
	static public final int view_Container_Sep;
	static public final int view_Container_Sep_2;
	static public final int view_Container_sep;
	static public final int view_Container_sep1;
	static public final int view_Container_sep2;
	static public final int view_Container_sep3;
	static public final int view_Container_sep4;
	static public final int view_Content_sep;
	static public final int view_Content_top = 2131298198;
	static public final int view_CorpInfo_CapBG;
	static public final int view_CorpInfo_sep;
	static public final int view_CountContainer;
	static public final int view_CountContainer_HSep = 2131298202;
	static public final int view_CountContainer_VSep = 2131298203;
	static public final int view_Count_sep;
	static public final int view_CurrencySel;
	static public final int view_CustTableHeader;
	static public final int view_DateFrom;
	static public final int view_DateFromOptionsContainer;
	static public final int view_DateFrom_sep;
	static public final int view_DateTo;
	static public final int view_DateToOptionsContainer;
	static public final int view_DateTo_sep;
	static public final int view_DayRangeContainer;
	static public final int view_DayTrading;
	static public final int view_DepositAmount = 2131298215;
	static public final int view_DeviceTypeSeperator;
	static public final int view_DiagnostictSeperator;
	static public final int view_DisableNumPadSeperator;
	static public final int view_Divider = 2131298219;
	static public final int view_DontRemindContainer = 2131298220;
	static public final int view_DownContainer = 2131298221;
	static public final int view_DynamicCols;
	static public final int view_EditContainer;
	static public final int view_EditMode;
	static public final int view_EditStockHeader;
	static public final int view_EditStockHeader_sep;
	static public final int view_EmailContainer;
	static public final int view_EndingBar;
	static public final int view_EnhancedLimitSeperator = 2131298229;
	static public final int view_EntitleHistory_Table;
	static public final int view_EntitlementID = 2131298231;
	static public final int view_Entitlements_History;
	static public final int view_FFChartHeader_sep;
	static public final int view_FFChart_sep;
	static public final int view_FFHeader_sep;
	static public final int view_FaxContainer;
	/**
	 * The four FinRatio row containers are consecutive, 2131298237 to 2131298240. Code stepping
	 * through rows by value relies on that, so keep them together and in order.
	 */
	static public final int view_FinRatioRow0Container = 2131298237;
	static public final int view_FinRatioRow1Container = 2131298238;
	static public final int view_FinRatioRow2Container = 2131298239;
	static public final int view_FinRatioRow3Container = 2131298240;
	static public final int view_FinRatioTitle_sep;
	static public final int view_FinRatio_sep;
	static public final int view_FinancialRatios_Table;
	static public final int view_Financial_Ratios;
	static public final int view_Float;
	static public final int view_Float_sep;
	static public final int view_Footer;
	static public final int view_FunctionBtns_sep;
	static public final int view_FuturesOptionsContainer;
	static public final int view_HLineSep;
	static public final int view_HSep = 2131298251;
	static public final int view_HSep2;
	static public final int view_HSep3;
	static public final int view_HeadingBar;
	static public final int view_IdxConstit_sep;
	static public final int view_IndexScroll_sep;
	static public final int view_Indicator;
	static public final int view_LimitOrderSeperator = 2131298258;
	static public final int view_LinkWarrantContainer;
	static public final int view_ListFooter = 2131298260;
	static public final int view_Listing_Stat;
	static public final int view_Loading;
	static public final int view_Loading2;
	static public final int view_LoadingBP;
	static public final int view_Loading_Panel;
	static public final int view_LockCols;
	static public final int view_Login = 2131298267;
	static public final int view_LotPad;
	static public final int view_MTWebSeperator;
	static public final int view_Ma1;
	static public final int view_Ma2;
	static public final int view_Ma3;
	static public final int view_MainContainer;
	static public final int view_MaxWithDrawBal = 2131298274;
	static public final int view_Mid;
	static public final int view_NoChgContainer = 2131298276;
	static public final int view_NormalStockHeader;
	static public final int view_NormalStockHeader_sep;
	static public final int view_NumPad;
	static public final int view_OSVersionSeperator;
	static public final int view_OpenInterest = 2131298281;
	static public final int view_OrderAskQ;
	static public final int view_OrderAskQ_sep;
	static public final int view_OrderBid;
	static public final int view_OrderBidQ;
	static public final int view_OrderBidQ_sep;
	static public final int view_OrderOffer;
	static public final int view_PIN_sep;
	static public final int view_PL;
	static public final int view_PM_Stock = 2131298290;
	static public final int view_PageRemark;
	static public final int view_Pair_sep;
	static public final int view_PairsContainer;
	static public final int view_Pairs_bg;
	static public final int view_Panel;
	static public final int view_Panel_Header;
	static public final int view_Panel_L;
	static public final int view_Panel_L_F;
	static public final int view_Panel_R;
	static public final int view_Panel_R_F;
	static public final int view_Panel_sep;
	static public final int view_ParamLowerTA;
	static public final int view_ParamUpperTA;
	static public final int view_PasswordSeperator;
	static public final int view_PayeeOptionsContainer;
	static public final int view_PinPeriod_Sep;
	static public final int view_Price;
	static public final int view_Price2;
	static public final int view_PriceChg;
	static public final int view_PricePad;
	static public final int view_ProfitLossAcc_Table;
	static public final int view_Profit_Loss_Acc;
	static public final int view_QtyPad;
	static public final int view_RankType_sep = 2131298314;
	static public final int view_RelatedCodeContainer;
	static public final int view_RememberLoginID_Sep;
	static public final int view_RememberPassword_Sep;
	static public final int view_ReportSeperator;
	static public final int view_Rsi;
	static public final int view_ScreenOn_Sep;
	static public final int view_SearchBar;
	static public final int view_SearchBar_overlay;
	static public final int view_SecondBalance;
	static public final int view_SectorContainer;
	static public final int view_SelectBaseView;
	static public final int view_SelectBuySell_sep;
	static public final int view_SelectColType_sep;
	static public final int view_SelectStatus_sep;
	static public final int view_SelectView = 2131298329;
	static public final int view_SelectViewBackground;
	static public final int view_SelectViewContainer;
	static public final int view_SelectViewShadow;
	static public final int view_SelectView_sep;
	static public final int view_SenderDetailsContainer;
	static public final int view_Sep;
	static public final int view_Sep1;
	static public final int view_Sep2;
	static public final int view_Sep3;
	static public final int view_SeperatorH;
	static public final int view_SeperatorV;
	static public final int view_ServerNameSeperator;
	static public final int view_ServiceType_Sep;
	static public final int view_SettingContentContainer;
	static public final int view_SettingDetailsContainer;
	static public final int view_SettingMenuBottom;
	static public final int view_SettingMenuContainer;
	static public final int view_SettingMenuHeaderContainer;
	static public final int view_SettingsContainer;
	static public final int view_Shadow;
	static public final int view_ShareHolderContainer;
	static public final int view_Skip_Authorization;
	static public final int view_SpecialLimitSeperator = 2131298352;
	static public final int view_StatusOptionsContainer;
	static public final int view_StockHeader = 2131298354;
	static public final int view_StockHeaderContainer = 2131298355;
	static public final int view_SyncOrderBookSeperator;
	static public final int view_TLog;
	static public final int view_TLogHeader_sep;
	static public final int view_TLogRatioBar;
	static public final int view_TP;
	static public final int view_TableContent;
	static public final int view_TableContent_APGroup;
	static public final int view_TableContent_CH;
	static public final int view_TableContent_CHGroup;
	static public final int view_TableHeader;
	static public final int view_TableRemark;
	static public final int view_TelContainer;
	static public final int view_ThemeBlackSeperator;
	static public final int view_ThemeWhiteSeperator;
	static public final int view_Title;
	static public final int view_Titlebar = 2131298371;
	static public final int view_Titlebar_Overlay;
	static public final int view_Top;
	static public final int view_Total;
	static public final int view_TransferDetailsContainer;
	static public final int view_TypeContainer = 2131298376;
	static public final int view_TypeOptionsContainer;
	static public final int view_UCPriceChg;
	static public final int view_UCPriceChgContainer;
	static public final int view_UCPriceChg_sep;
	static public final int view_UpContainer = 2131298381;
	static public final int view_UserID_Sep;
	static public final int view_VLineSep;
	static public final int view_VSep;
	static public final int view_VSep1;
	static public final int view_WSOptions = 2131298386;
	static public final int view_WSOptionsLeft;
	static public final int view_WSOptionsLeftPopUp;
	static public final int view_WSOptionsPopUp = 2131298389;
	static public final int view_WSOptionsRight;
	static public final int view_WSOptionsRightPopUp;
	static public final int view_WSTitle;
	static public final int view_WSTitleCenter;
	static public final int view_Web;
	static public final int view_WebSiteContainer;
	static public final int view_WntLinkCap_sep;
	static public final int view_WntLink_sep;
	static public final int view_Workspace;
	static public final int view_WorldIndex;
	static public final int view_YearEndTableContainer;
	static public final int view_YearEndTable_sep;
	static public final int view_YearEnd_Table;
	static public final int view_analytic_basic_sep;
	static public final int view_analytic_bg;
	static public final int view_analytic_half_cbbc_sep;
	static public final int view_analytic_half_sep;
	static public final int view_analytic_half_stock_sep;
	static public final int view_analytic_half_warrant_sep;
	static public final int view_authperson;
	static public final int view_background;
	static public final int view_bg;
	static public final int view_bgImageTop;
	static public final int view_bg_Ask;
	static public final int view_bg_AskBrokerQueueCap;
	static public final int view_bg_Bid;
	static public final int view_bg_BidBrokerQueueCap;
	static public final int view_bg_BuySell;
	static public final int view_bg_Offer;
	static public final int view_bg_directBuy;
	static public final int view_bg_directSell;
	static public final int view_bg_newsline;
	static public final int view_bottomArea = 2131298422;
	static public final int view_brokerList;
	static public final int view_buyingPower = 2131298424;
	static public final int view_centerArea = 2131298425;
	static public final int view_centerArea_sep = 2131298426;
	static public final int view_centerHorizontal;
	static public final int view_clientinfo;
	static public final int view_clientinfo_F;
	static public final int view_contact;
	static public final int view_contact_F;
	static public final int view_equityBalanceBox = 2131298432;
	static public final int view_firstBalance;
	static public final int view_indication_bg;
	static public final int view_indicator;
	static public final int view_indicator_L;
	static public final int view_indicator_L_F;
	static public final int view_indicator_R;
	static public final int view_indicator_R_F;
	static public final int view_initialize;
	static public final int view_marketValue = 2131298441;
	static public final int view_markryPrice = 2131298442;
	static public final int view_newsline_sep;
	static public final int view_panel1;
	static public final int view_panel5 = 2131298445;
	static public final int view_period;
	static public final int view_pm_footer = 2131298447;
	static public final int view_root;
	static public final int view_rootL;
	static public final int view_rootR;
	static public final int view_select;
	static public final int view_selectBuySellContainer;
	static public final int view_selectColTypeContainer;
	static public final int view_selectDayContainer;
	static public final int view_selectOptionContainer;
	static public final int view_selectProfileContainer;
	static public final int view_selectProfile_sep;
	static public final int view_selectStatusContainer;
	static public final int view_sep;
	static public final int view_sep1;
	static public final int view_sep10;
	static public final int view_sep10_F;
	static public final int view_sep11;
	static public final int view_sep11_F;
	static public final int view_sep12;
	static public final int view_sep12_F;
	static public final int view_sep13;
	static public final int view_sep13_F;
	static public final int view_sep14;
	/**
	 * view_sep14_F is 2131298470 while view_sep9_F sorts later. Numbered suffixes order by
	 * character, not by number, so sep10 to sep14 come before sep2.
	 */
	static public final int view_sep14_F = 2131298470;
	static public final int view_sep1_Tab;
	static public final int view_sep1_Tab2;
	static public final int view_sep2;
	static public final int view_sep3;
	static public final int view_sep4;
	static public final int view_sep5;
	static public final int view_sep6;
	static public final int view_sep6_F;
	static public final int view_sep7;
	static public final int view_sep7_F;
	static public final int view_sep8;
	static public final int view_sep8_F;
	static public final int view_sep9;
	static public final int view_sep9_F;
	static public final int view_sepH1;
	static public final int view_sepH2;
	static public final int view_sepV1;
	static public final int view_sep_industry;
	static public final int view_sep_local;
	static public final int view_sep_token;
	static public final int view_sep_view_TLog;
	static public final int view_sep_world;
	static public final int view_splash;
	static public final int view_symbolNameContainer;
	static public final int view_tlog_buysell = 2131298495;
	static public final int view_topArea = 2131298496;
	/**
	 * The three view_tree_* ids sit in one run, 2131298497 to 2131298499. The names match the
	 * view-tree owner tags used by the AndroidX lifecycle, saved-state and view-model libraries.
	 */
	static public final int view_tree_lifecycle_owner = 2131298497;
	static public final int view_tree_saved_state_registry_owner = 2131298498;
	static public final int view_tree_view_model_store_owner = 2131298499;
	static public final int viewhiddenAccSelect;
	static public final int viewsep1 = 2131298501;
	static public final int viewsep2 = 2131298502;
	/**
	 * visible_removing_fragment_view_tag follows the same naming pattern as AndroidX fragment tag
	 * ids.
	 */
	static public final int visible_removing_fragment_view_tag = 2131298503;
	static public final int webView;
	/**
	 * webViewL and webViewR are 2131298505 and 2131298506. webView, just above, sorts first and
	 * takes the slot before them.
	 */
	static public final int webViewL = 2131298505;
	static public final int webViewR = 2131298506;
	static public final int webView_Chart;
	static public final int wntLinkView;
	/**
	 * wrap_content here is an id constant, not the layout size value of the same name. It must not
	 * be passed where a LayoutParams size is expected.
	 */
	static public final int wrap_content = 2131298510;
	static public final int wsview_BkAskQ;
	static public final int wsview_BkBidQ;
	static public final int wsview_OrderAskQ;
	static public final int wsview_OrderAskQ_sep;
	static public final int wsview_OrderBidQ;
	static public final int wsview_OrderBidQ_sep;
	static public final int wsview_OrderOfferQ;
	static public final int wsview_TLogMini;
	static public final int wsview_UCPriceChg;
	static public final int wsview_WntLink;
	/**
	 * wsview_right is the last field at 2131298521. A field added after it in name order would
	 * take the next value, 2131298522.
	 */
	static public final int wsview_right = 2131298521;

}
