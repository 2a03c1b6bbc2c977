package app.ids;

// Resource ids for labels, views and notations.
public final class ViewIds {

    // Label ids
    public static final int lbl_Other = R.id.lbl_Other;
    /**
     * Resource id numbers are assigned again at build time, so code should compare against these
     * constants and never store the raw numbers across builds.
     */
    public static final int lbl_Source = R.id.lbl_Source;
    public static final int lbl_Category = R.id.lbl_Category;
    public static final int lbl_Extra = R.id.lbl_Extra;
    public static final int lbl_Time = R.id.lbl_Time;
    public static final int lbl_Contract = R.id.lbl_Contract;
    public static final int lbl_Value = R.id.lbl_Value;
    public static final int lbl_Ask = R.id.lbl_Ask;
    public static final int lbl_Bid = R.id.lbl_Bid;

    public static final int lbl_Last = R.id.lbl_Last;
    public static final int lbl_Qty = R.id.lbl_Qty;
    public static final int lbl_Service = R.id.lbl_Service;
    public static final int lbl_PrevClose = R.id.lbl_PrevClose;
    public static final int lbl_Exchg = R.id.lbl_Exchg;
    public static final int lbl_Open = R.id.lbl_Open;
    public static final int lbl_High = R.id.lbl_High;
    public static final int lbl_Low = R.id.lbl_Low;
    public static final int lbl_Name = R.id.lbl_Name;
    public static final int lbl_CompanyName = R.id.lbl_CompanyName;
    public static final int lbl_Title = R.id.lbl_Title;
    public static final int lbl_Exchg2 = R.id.lbl_Exchg2;
    public static final int lbl_Nominal = R.id.lbl_Nominal;
    public static final int lbl_RemarkTitle = R.id.lbl_RemarkTitle;
    public static final int lbl_Remark = R.id.lbl_Remark;
    public static final int lbl_LastUpdateDate = R.id.lbl_LastUpdateDate;
    public static final int lbl_FirstTradeDate = R.id.lbl_FirstTradeDate;
    public static final int lbl_Price = R.id.lbl_Price;
    public static final int lbl_Val1 = R.id.lbl_Val1;
    public static final int lbl_Val2 = R.id.lbl_Val2;
    public static final int lbl_Keyword = R.id.lbl_Keyword;
    public static final int lbl_Unit = R.id.lbl_Unit;
    public static final int lbl_BS = R.id.lbl_BS;
    public static final int lbl_BidPrice = R.id.lbl_BidPrice;
    public static final int lbl_BidQty = R.id.lbl_BidQty;
    public static final int lbl_AskPrice = R.id.lbl_AskPrice;
    public static final int lbl_AskQty = R.id.lbl_AskQty;
    public static final int lbl_left = R.id.lbl_left;
    public static final int lbl_progress = R.id.lbl_progress;

    public static final int lbl_SelDate = R.id.lbl_SelDate;


    /**
     * This name breaks the lbl_ pattern used by its neighbours. It still has to match the R.id
     * name exactly, so keep the spelling as it is.
     */
    public static final int lblffCap_Turnover = R.id.lblffCap_Turnover;
    public static final int lbl_Tover = R.id.lbl_Tover;

    public static final int lbl_AvailQty = R.id.lbl_AvailQty;
    public static final int lbl_Detail = R.id.lbl_Detail;


    /**
     * The Cap and Val ids below come in pairs, such as lbl_CapAsk with lbl_ValAsk and lbl_CapVWap
     * with lbl_ValVWap. Adding one side of a pair usually means adding the other as well.
     */
    public static final int lbl_CapAsk = R.id.lbl_CapAsk;
    public static final int lbl_CapBid = R.id.lbl_CapBid;
    public static final int lbl_CapTotal = R.id.lbl_CapTotal;
    public static final int lbl_Cap = R.id.lbl_Cap;
    public static final int lbl_CapOther = R.id.lbl_CapOther;
    public static final int lbl_ValAsk = R.id.lbl_ValAsk;
    public static final int lbl_ValBid = R.id.lbl_ValBid;
    public static final int lbl_ValTotal = R.id.lbl_ValTotal;
    public static final int lbl_ValVWap = R.id.lbl_ValVWap;
    public static final int lbl_CapVWap = R.id.lbl_CapVWap;
    public static final int lbl_Unavailable = R.id.lbl_Unavailable;

    public static final int lbl_Search = R.id.lbl_Search;
    public static final int lbl_selectColType = R.id.lbl_selectColType;


    public static final int lbl_Message = R.id.lbl_Message;
    public static final int lbl_Choice = R.id.lbl_Choice;
    public static final int lbl_ORN = R.id.lbl_ORN;
    public static final int lbl_DateTime = R.id.lbl_DateTime;
    public static final int lbl_Switch = R.id.lbl_Switch;

    public static final int lbl_LoginID = R.id.lbl_LoginID;
    public static final int lbl_stock_search_input_hint = R.id.lbl_stock_search_input_hint;

    public static final int lbl_selectBuySell = R.id.lbl_selectBuySell;
    public static final int lbl_selectStatus = R.id.lbl_selectStatus;
    public static final int lbl_selectDay = R.id.lbl_selectDay;

    public static final int lbl_Status = R.id.lbl_Status;
    public static final int lbl_OrderType = R.id.lbl_OrderType;
    public static final int lbl_Position = R.id.lbl_Position;
    public static final int lbl_Executed = R.id.lbl_Executed;
    public static final int lbl_AFEInfo = R.id.lbl_AFEInfo;

    public static final int lbl_SelUpperTA = R.id.lbl_SelUpperTA;
    public static final int lbl_SelLowerTA = R.id.lbl_SelLowerTA;

    /**
     * The six lower and six upper parameter ids are numbered 1 to 6. Code that walks them by index
     * needs all twelve to exist in the layout.
     */
    public static final int lbl_LowerParam1 = R.id.lbl_LowerParam1;
    public static final int lbl_LowerParam2 = R.id.lbl_LowerParam2;
    public static final int lbl_LowerParam3 = R.id.lbl_LowerParam3;
    public static final int lbl_LowerParam4 = R.id.lbl_LowerParam4;
    public static final int lbl_LowerParam5 = R.id.lbl_LowerParam5;
    public static final int lbl_LowerParam6 = R.id.lbl_LowerParam6;
    public static final int lbl_UpperParam1 = R.id.lbl_UpperParam1;
    public static final int lbl_UpperParam2 = R.id.lbl_UpperParam2;
    public static final int lbl_UpperParam3 = R.id.lbl_UpperParam3;
    public static final int lbl_UpperParam4 = R.id.lbl_UpperParam4;
    public static final int lbl_UpperParam5 = R.id.lbl_UpperParam5;
    public static final int lbl_UpperParam6 = R.id.lbl_UpperParam6;

    public static final int lbl_YearMonth = R.id.lbl_YearMonth;
    public static final int lbl_CE = R.id.lbl_CE;

    public static final int lbl_OrderName = R.id.lbl_OrderName;
    public static final int lbl_OrderT1 = R.id.lbl_OrderT1;
    public static final int lbl_DrawerTitle = R.id.lbl_DrawerTitle;
    public static final int lbl_selectOption = R.id.lbl_selectOption;
    public static final int lbl_ModifiedTime = R.id.lbl_ModifiedTime;
    public static final int lbl_Clock = R.id.lbl_Clock;


    public static final int lbl_Delay = R.id.lbl_Delay;
    public static final int lbl_DayTrading = R.id.lbl_DayTrading;

    public static final int lbl_UdrlyLast = R.id.lbl_UdrlyLast;
    public static final int lbl_UdrlyLastQty = R.id.lbl_UdrlyLastQty;
    public static final int lbl_UdrlyNetChg = R.id.lbl_UdrlyNetChg;
    public static final int lbl_UdrlyPctChg = R.id.lbl_UdrlyPctChg;

    public static final int lbl_one_time_pw = R.id.lbl_one_time_pw;

    public static final int lbl_DontRemind = R.id.lbl_DontRemind;
    public static final int lbl_WorldIndexType = R.id.lbl_WorldIndexType;


    public static final int lbl_updateProgress= R.id.lbl_updateProgress;

    public static final int lbl_InfoProvidedBy = R.id.lbl_InfoProvidedBy;

    public static final int lbl_SelectMenu = R.id.lbl_SelectMenu;
    public static final int lbl_SelectDate = R.id.lbl_SelectDate;
    public static final int lbl_Connect = R.id.lbl_Connect;
    public static final int lbl_SnapMode = R.id.lbl_SnapMode;
    public static final int lbl_FidInUse = R.id.lbl_FidInUse;
    public static final int lbl_Seckey = R.id.lbl_Seckey;
    public static final int lbl_ClearBrokerList = R.id.lbl_ClearBrokerList;
    public static final int lbl_CopyRight = R.id.lbl_CopyRight;
    public static final int lbl_Version = R.id.lbl_Version;
    public static final int lbl_Headline = R.id.lbl_Headline;

    public static final int lbl_Added = R.id.lbl_Added;
    public static final int lbl_Biometric = R.id.lbl_Biometric;
    public static final int lbl_CapBuy = R.id.lbl_CapBuy;
    public static final int lbl_CapSell = R.id.lbl_CapSell;
    /**
     * lbl_Copyright and lbl_CopyRight above differ only in letter case. Java names are
     * case-sensitive, so they are two separate ids, and each has its own R.id field.
     */
    public static final int lbl_Copyright = R.id.lbl_Copyright;
    public static final int lbl_CoverQty = R.id.lbl_CoverQty;
    public static final int lbl_Disclaimer = R.id.lbl_Disclaimer;
    public static final int lbl_ExPrice = R.id.lbl_ExPrice;
    public static final int lbl_ExceedLimit = R.id.lbl_ExceedLimit;
    public static final int lbl_FL = R.id.lbl_FL;
    public static final int lbl_LastQty = R.id.lbl_LastQty;
    public static final int lbl_MktVal = R.id.lbl_MktVal;
    /**
     * This name is spelled differently from lbl_Nominal above, so it is a separate id with its own
     * R.id field.
     */
    public static final int lbl_Norminal = R.id.lbl_Norminal;
    public static final int lbl_OI = R.id.lbl_OI;
    public static final int lbl_Profit = R.id.lbl_Profit;
    public static final int lbl_SelProduct = R.id.lbl_SelProduct;
    public static final int lbl_Symbol = R.id.lbl_Symbol;
    public static final int lbl_Total = R.id.lbl_Total;
    public static final int lbl_Turnover = R.id.lbl_Turnover;
    /**
     * lbl_remark and lbl_Remark differ only in case, so they are distinct constants backed by
     * distinct resource ids.
     */
    public static final int lbl_remark = R.id.lbl_remark;
    public static final int lbl_selectProfile = R.id.lbl_selectProfile;


    // GUI resource id
    public static final int right_side = R.id.right_side;
    public static final int text2 = R.id.text2;


    public static final int page_indicator = R.id.page_indicator;
    public static final int pager = R.id.pager;

    public static final int submenuarrow = R.id.submenuarrow;


    public static final int menuRootView = R.id.menuRootView;
    public static final int menuContentView = R.id.menuContentView;
    public static final int menuListView = R.id.menuListView;


    public static final int lblVal_Price = R.id.lblVal_Price;

    public static final int stock_pad_view = R.id.stock_pad_view;
    public static final int stockPad_Menu = R.id.stockPad_Menu;
    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;

    public static final int scrollView = R.id.scrollView;
    public static final int rotateLayout = R.id.rotateLayout;
    public static final int submit_area = R.id.submit_area;
    public static final int statusView = R.id.statusView;
    public static final int swipeRefresh = R.id.swipeRefresh;
    public static final int rootDrawer = R.id.rootDrawer;
    public static final int list_Rank = R.id.list_Rank;
    public static final int list_Cat = R.id.list_Cat;

    public static final int textView_RankType = R.id.textView_RankType;
    public static final int notation_RankType = R.id.notation_RankType;
    public static final int textView_RankCat = R.id.textView_RankCat;
    public static final int notation_RankCat = R.id.notation_RankCat;

    public static final int tLogView = R.id.tLogView;

    public static final int radioGroup_ReqWorkspace = R.id.radioGroup_ReqWorkspace;
    public static final int radioGroup_ReqMethod = R.id.radioGroup_ReqMethod;

    /**
     * These radio ids belong to the request-method group. A checked-id lookup returns one of these
     * values, or -1 when no button is checked.
     */
    public static final int radio_ReqQuote= R.id.radio_ReqQuote;
    public static final int radio_ReqMyQuote= R.id.radio_ReqMyQuote;
    public static final int radio_ReqChart= R.id.radio_ReqChart;
    public static final int radio_ReqTemplate= R.id.radio_ReqTemplate;
    public static final int radio_ReqIndex= R.id.radio_ReqIndex;
    public static final int radio_ReqFuture= R.id.radio_ReqFuture;
    public static final int radio_ReqTopRanking= R.id.radio_ReqTopRanking;

    public static final int scrollLower= R.id.scrollLower;
    public static final int scrollUpper= R.id.scrollUpper;

    public static final int scrollIndicatorDown= R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp= R.id.scrollIndicatorUp;


    // graphview id
    public static final int tLogChartView = R.id.tLogChartView;
    public static final int tLogChartViewV = R.id.tLogChartViewV;
    public static final int tLogChartViewH = R.id.tLogChartViewH;


    public static final int textView_CCOGOnline = R.id.textView_CCOGOnline;

    public static final int textView_G2FFOnline = R.id.textView_G2FFOnline;
    public static final int textView_InfoOnline = R.id.textView_InfoOnline;


    public static final int textView_AccountType = R.id.textView_AccountType;
    public static final int switch_AlphaServer_Value = R.id.switch_AlphaServer_Value;
    public static final int switch_DisableNumPad_Value = R.id.switch_DisableNumPad_Value;

    public static final int textView_AlphaServer_Key = R.id.textView_AlphaServer_Key;
    public static final int textView_DisableNumPad_Key = R.id.textView_DisableNumPad_Key;

    public static final int textView_DeviceType_Key = R.id.textView_DeviceType_Key;
    public static final int textView_AppVersion_Key = R.id.textView_AppVersion_Key;
    public static final int textView_OSVersion_Key = R.id.textView_OSVersion_Key;
    public static final int textView_Password_Key = R.id.textView_Password_Key;
    public static final int textView_MTWeb_Key = R.id.textView_MTWeb_Key;
    public static final int textView_DeviceType_Value = R.id.textView_DeviceType_Value;
    public static final int textView_AppVersion_Value = R.id.textView_AppVersion_Value;
    public static final int textView_OSVersion_Value = R.id.textView_OSVersion_Value;
    public static final int textView_Password_Value = R.id.textView_Password_Value;

    public static final int textView_LimitOrder = R.id.textView_LimitOrder;
    public static final int textView_AtAuctionLimit = R.id.textView_AtAuctionLimit;
    public static final int textView_EnhancedLimit = R.id.textView_EnhancedLimit;
    public static final int notation_LimitOrderIndicator = R.id.notation_LimitOrderIndicator;
    public static final int notation_SpecialLimitIndicator = R.id.notation_SpecialLimitIndicator;
    public static final int notation_EnhancedLimitIndicator = R.id.notation_EnhancedLimitIndicator;
    public static final int notation_AtAuctionLimitIndicator = R.id.notation_AtAuctionLimitIndicator;

    public static final int selectMenu_CurrencyBoxContainer = R.id.selectMenu_CurrencyBoxContainer;

    public static final int pairView_EvnoTraItem = R.id.pairView_EvnoTraItem;

    public static final int pairView_CaldaLioItem = R.id.pairView_CaldaLioItem;

    public static final int quotePairViewL = R.id.quotePairViewL;
    public static final int quotePairViewR = R.id.quotePairViewR;

    /**
     * The sperator spelling must stay, because it has to match the R.id names. sperator4 further
     * down continues the same numbering.
     */
    public static final int sperator1 = R.id.sperator1;
    public static final int sperator2 = R.id.sperator2;
    public static final int sperator3 = R.id.sperator3;

    public static final int pairView_StockData = R.id.pairView_StockData;
    public static final int pairView_StockData_R = R.id.pairView_StockData_R;

    public static final int pairView_StockDataHalfL = R.id.pairView_StockDataHalfL;
    public static final int pairView_StockDataHalfR = R.id.pairView_StockDataHalfR;

    /**
     * orderQueueView, orderqueueView and the later orderqueueview differ only in case, so they are
     * three separate ids. A lookup finds only the view whose layout uses that exact name.
     */
    public static final int orderQueueView = R.id.orderQueueView;
    public static final int orderqueueView = R.id.orderqueueView;

    public static final int lblVal_IdxConstit = R.id.lblVal_IdxConstit;

    public static final int pairView_StockDataBasicL = R.id.pairView_StockDataBasicL;
    public static final int pairView_StockDataBasicR = R.id.pairView_StockDataBasicR;

    public static final int numPadView = R.id.numPadView;

    public static final int notation_SelectMenu = R.id.notation_SelectMenu;
    public static final int textView_MTWeb_Value = R.id.textView_MTWeb_Value;
    public static final int multiply = R.id.multiply;
    public static final int notation_SelectDate = R.id.notation_SelectDate;
    public static final int lblVal_InputTime = R.id.lblVal_InputTime;
    public static final int quoteBasicView = R.id.quoteBasicView;
    public static final int list_item = R.id.list_item;
    public static final int maximumTextView = R.id.maximumTextView;
    public static final int middleTextView = R.id.middleTextView;
    public static final int minimumTextView = R.id.minimumTextView;
    public static final int renderableSeriesArea = R.id.renderableSeriesArea;
    public static final int surfaceTick = R.id.surfaceTick;
    public static final int surfaceVolume = R.id.surfaceVolume;
    public static final int textView_DayRangeTitle = R.id.textView_DayRangeTitle;
    public static final int textView_DayRangeOneMonth = R.id.textView_DayRangeOneMonth;
    public static final int textView_DayRangeTwoMonth = R.id.textView_DayRangeTwoMonth;
    public static final int textView_DayRangeThreeMonth = R.id.textView_DayRangeThreeMonth;
    public static final int textView_DayRangeSixMonth = R.id.textView_DayRangeSixMonth;
    public static final int textView_DayRangeOneYear = R.id.textView_DayRangeOneYear;
    public static final int textView_MaTitle = R.id.textView_MaTitle;
    public static final int textView_Ma1 = R.id.textView_Ma1;
    public static final int textView_Ma2 = R.id.textView_Ma2;
    public static final int textView_Ma3 = R.id.textView_Ma3;
    public static final int textView_RsiTitle = R.id.textView_RsiTitle;
    public static final int textView_Rsi = R.id.textView_Rsi;
    public static final int textView_SelectViewTitle = R.id.textView_SelectViewTitle;
    /**
     * The tag_ ids from here on are used as keys for per-view tags, not as ids of visible views.
     * Reusing one of them for a view would make two unrelated lookups share a key.
     */
    public static final int tag_transition_group = R.id.tag_transition_group;
    public static final int text = R.id.text;
    public static final int special_effects_controller_view_tag = R.id.special_effects_controller_view_tag;
    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;
    public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;
    public static final int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;
    public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;
    public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;
    public static final int tag_state_description = R.id.tag_state_description;
    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
    public static final int tag_window_insets_animation_callback = R.id.tag_window_insets_animation_callback;
    public static final int tag_on_apply_window_listener = R.id.tag_on_apply_window_listener;
    public static final int tag_on_receive_content_listener = R.id.tag_on_receive_content_listener;
    public static final int tag_on_receive_content_mime_types = R.id.tag_on_receive_content_mime_types;
    /**
     * textView1 and the H and V scroll views are looked up by these generic names, so renaming
     * them in a layout affects every screen that shares those names.
     */
    public static final int textView1 = R.id.textView1;
    public static final int scrollView_H = R.id.scrollView_H;
    public static final int scrollView_V = R.id.scrollView_V;

    public static final int left = R.id.left;
    public static final int leftArea = R.id.leftArea;
    public static final int leftPlaceHold = R.id.leftPlaceHold;
    public static final int line = R.id.line;
    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;
    public static final int listMode = R.id.listMode;
    public static final int listView_SettingMenuContent = R.id.listView_SettingMenuContent;
    public static final int listView_selectL = R.id.listView_selectL;
    public static final int listView_selectR = R.id.listView_selectR;
    public static final int list_MsgHistory = R.id.list_MsgHistory;
    public static final int load_more_footer = R.id.load_more_footer;
    public static final int load_more_progressBar = R.id.load_more_progressBar;
    public static final int media_actions = R.id.media_actions;
    public static final int message = R.id.message;
    public static final int name = R.id.name;
    /**
     * Short names such as none, normal, on, off, start and screen have to match the R.id names
     * exactly. The constant is only as specific as the resource it points to.
     */
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int notation_BSType = R.id.notation_BSType;
    public static final int notation_Bank = R.id.notation_Bank;
    public static final int notation_Choice = R.id.notation_Choice;
    public static final int notation_Down = R.id.notation_Down;
    public static final int notation_Left = R.id.notation_Left;
    public static final int notation_Payee = R.id.notation_Payee;
    public static final int notation_Right = R.id.notation_Right;
    public static final int notation_SelectedBuySellIndicator = R.id.notation_SelectedBuySellIndicator;
    public static final int notation_SelectedColTypeIndicator = R.id.notation_SelectedColTypeIndicator;
    public static final int notation_SelectedDay = R.id.notation_SelectedDay;
    public static final int notation_SelectedIndicator = R.id.notation_SelectedIndicator;
    public static final int notation_SelectedProfileIndicator = R.id.notation_SelectedProfileIndicator;
    public static final int notation_SelectedStatusIndicator = R.id.notation_SelectedStatusIndicator;
    public static final int notation_Status = R.id.notation_Status;
    public static final int notation_ThemeBlackIndicator = R.id.notation_ThemeBlackIndicator;
    public static final int notation_ThemeWhiteIndicator = R.id.notation_ThemeWhiteIndicator;
    public static final int notation_Type = R.id.notation_Type;
    public static final int notation_Up = R.id.notation_Up;
    public static final int notation_WorldIndex_Delayed = R.id.notation_WorldIndex_Delayed;
    public static final int notation_WorldIndex_LTD = R.id.notation_WorldIndex_LTD;
    public static final int notation_selectOption = R.id.notation_selectOption;
    public static final int notification_background = R.id.notification_background;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;
    public static final int off = R.id.off;
    public static final int on = R.id.on;
    public static final int onBtn_ModeMultiCancel = R.id.onBtn_ModeMultiCancel;
    public static final int orderqueueview = R.id.orderqueueview;
    public static final int pBar_LoadingBP = R.id.pBar_LoadingBP;
    public static final int pBar_Loading_Panel = R.id.pBar_Loading_Panel;
    public static final int pageCtrl = R.id.pageCtrl;
    public static final int panel_Left = R.id.panel_Left;
    public static final int panel_Right = R.id.panel_Right;
    public static final int parentPanel = R.id.parentPanel;
    public static final int pointMarker = R.id.pointMarker;
    public static final int popuplayout = R.id.popuplayout;
    public static final int progressBar = R.id.progressBar;
    public static final int progress_circular = R.id.progress_circular;
    public static final int progress_horizontal = R.id.progress_horizontal;
    public static final int progress_load = R.id.progress_load;
    public static final int pull_to_refresh_header = R.id.pull_to_refresh_header;
    public static final int pull_to_refresh_progressBar = R.id.pull_to_refresh_progressBar;
    public static final int pull_to_refresh_text = R.id.pull_to_refresh_text;
    public static final int quoteMeterView = R.id.quoteMeterView;
    public static final int radio = R.id.radio;
    public static final int radio_ReqFid = R.id.radio_ReqFid;
    public static final int right = R.id.right;
    public static final int rightArea = R.id.rightArea;
    public static final int right_icon = R.id.right_icon;
    public static final int screen = R.id.screen;
    public static final int scrollView_Left = R.id.scrollView_Left;
    public static final int scrollView_Right = R.id.scrollView_Right;
    public static final int search_badge = R.id.search_badge;
    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;
    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;
    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;
    public static final int search_plate = R.id.search_plate;
    public static final int search_src_text = R.id.search_src_text;
    public static final int search_voice_btn = R.id.search_voice_btn;
    public static final int select_dialog_listview = R.id.select_dialog_listview;
    public static final int shortcut = R.id.shortcut;
    public static final int spacer = R.id.spacer;
    public static final int sperator4 = R.id.sperator4;
    public static final int split_action_bar = R.id.split_action_bar;
    /**
     * The src_ names below mirror the names of the resource entries. Here they are plain ids like
     * every other constant in this class.
     */
    public static final int src_atop = R.id.src_atop;
    public static final int src_in = R.id.src_in;
    public static final int src_over = R.id.src_over;
    public static final int start = R.id.start;
    public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
    public static final int tabMode = R.id.tabMode;
    public static final int textView_Disclaimer = R.id.textView_Disclaimer;
    public static final int textView_FuturesOption = R.id.textView_FuturesOption;

    // Value label ids
    public static final int lblVal_Device = R.id.lblVal_Device;
    public static final int lblVal_Disclaimer = R.id.lblVal_Disclaimer;
    public static final int lblVal_DividendPayable = R.id.lblVal_DividendPayable;
    public static final int lblVal_Dn = R.id.lblVal_Dn;
    public static final int lblVal_Down = R.id.lblVal_Down;
    public static final int lblVal_EPS = R.id.lblVal_EPS;
    public static final int lblVal_Email = R.id.lblVal_Email;
    public static final int lblVal_EntitlementID = R.id.lblVal_EntitlementID;
    public static final int lblVal_Equity = R.id.lblVal_Equity;
    public static final int lblVal_ExDividend = R.id.lblVal_ExDividend;
    public static final int lblVal_Exchange = R.id.lblVal_Exchange;
    public static final int lblVal_Executed = R.id.lblVal_Executed;
    public static final int lblVal_ExecutedQty_F = R.id.lblVal_ExecutedQty_F;
    public static final int lblVal_Executed_F = R.id.lblVal_Executed_F;
    public static final int lblVal_Exercisable = R.id.lblVal_Exercisable;
    public static final int lblVal_FBuyPrice = R.id.lblVal_FBuyPrice;
    public static final int lblVal_FBuyVol = R.id.lblVal_FBuyVol;
    public static final int lblVal_FL = R.id.lblVal_FL;
    public static final int lblVal_FSellPrice = R.id.lblVal_FSellPrice;
    public static final int lblVal_FSellVol = R.id.lblVal_FSellVol;
    public static final int lblVal_FVolume = R.id.lblVal_FVolume;
    public static final int lblVal_Fax = R.id.lblVal_Fax;
    public static final int lblVal_FinRatioTitle = R.id.lblVal_FinRatioTitle;
    public static final int lblVal_Floor = R.id.lblVal_Floor;
    public static final int lblVal_Free = R.id.lblVal_Free;
    public static final int lblVal_FreeSub = R.id.lblVal_FreeSub;
    public static final int lblVal_From = R.id.lblVal_From;
    public static final int lblVal_GTD = R.id.lblVal_GTD;
    public static final int lblVal_Header = R.id.lblVal_Header;
    public static final int lblVal_Headline = R.id.lblVal_Headline;
    public static final int lblVal_High = R.id.lblVal_High;
    public static final int lblVal_HighLowSep = R.id.lblVal_HighLowSep;
    public static final int lblVal_IEP = R.id.lblVal_IEP;
    public static final int lblVal_IEV = R.id.lblVal_IEV;
    public static final int lblVal_IVPremSep = R.id.lblVal_IVPremSep;
    public static final int lblVal_ImbalQty = R.id.lblVal_ImbalQty;
    public static final int lblVal_InitialMargin = R.id.lblVal_InitialMargin;
    public static final int lblVal_InputTime_F = R.id.lblVal_InputTime_F;
    public static final int lblVal_IssuedCap = R.id.lblVal_IssuedCap;
    /**
     * The Sep ids, such as LSep, RSep, MASep and HighLowSep, are separate ids for separator
     * labels. Hiding a pair of values without hiding its separator leaves the separator visible on
     * its own.
     */
    public static final int lblVal_LSep = R.id.lblVal_LSep;
    public static final int lblVal_LastDividend = R.id.lblVal_LastDividend;
    public static final int lblVal_LastInstrTime = R.id.lblVal_LastInstrTime;
    public static final int lblVal_LastInstrTime_F = R.id.lblVal_LastInstrTime_F;
    public static final int lblVal_LastQueryTime = R.id.lblVal_LastQueryTime;
    public static final int lblVal_LastUpdate = R.id.lblVal_LastUpdate;
    public static final int lblVal_LifeHigh = R.id.lblVal_LifeHigh;
    public static final int lblVal_LifeHighDate = R.id.lblVal_LifeHighDate;
    public static final int lblVal_LifeLow = R.id.lblVal_LifeLow;
    public static final int lblVal_LifeLowDate = R.id.lblVal_LifeLowDate;
    public static final int lblVal_LinkWarrant = R.id.lblVal_LinkWarrant;
    public static final int lblVal_LiqRatio = R.id.lblVal_LiqRatio;
    public static final int lblVal_LoanPerDeposit = R.id.lblVal_LoanPerDeposit;
    public static final int lblVal_LoansPerTotalAssets = R.id.lblVal_LoansPerTotalAssets;
    public static final int lblVal_LoginID = R.id.lblVal_LoginID;
    public static final int lblVal_Lot = R.id.lblVal_Lot;
    public static final int lblVal_LotPad = R.id.lblVal_LotPad;
    public static final int lblVal_LotSize = R.id.lblVal_LotSize;
    public static final int lblVal_LotSizePad = R.id.lblVal_LotSizePad;
    public static final int lblVal_Low = R.id.lblVal_Low;
    public static final int lblVal_Lower = R.id.lblVal_Lower;
    public static final int lblVal_MA10 = R.id.lblVal_MA10;
    public static final int lblVal_MA50 = R.id.lblVal_MA50;
    public static final int lblVal_MASep = R.id.lblVal_MASep;
    public static final int lblVal_MaintenanceMargin = R.id.lblVal_MaintenanceMargin;
    public static final int lblVal_Market = R.id.lblVal_Market;
    public static final int lblVal_MarketCap = R.id.lblVal_MarketCap;
    public static final int lblVal_Matches = R.id.lblVal_Matches;
    public static final int lblVal_MaxBP = R.id.lblVal_MaxBP;
    public static final int lblVal_MaxQty = R.id.lblVal_MaxQty;
    public static final int lblVal_MaxTransferQty = R.id.lblVal_MaxTransferQty;
    public static final int lblVal_MaxWithDrawBal = R.id.lblVal_MaxWithDrawBal;
    public static final int lblVal_MaxWithdrawableAmt = R.id.lblVal_MaxWithdrawableAmt;
    public static final int lblVal_Message = R.id.lblVal_Message;
    public static final int lblVal_ModifiedTime = R.id.lblVal_ModifiedTime;
    public static final int lblVal_ModifiedTime_snap = R.id.lblVal_ModifiedTime_snap;
    public static final int lblVal_MonthHigh = R.id.lblVal_MonthHigh;
    public static final int lblVal_MonthLow = R.id.lblVal_MonthLow;
    public static final int lblVal_MonthSep = R.id.lblVal_MonthSep;
    public static final int lblVal_Multiplier = R.id.lblVal_Multiplier;
    public static final int lblVal_NC = R.id.lblVal_NC;
    public static final int lblVal_NChg = R.id.lblVal_NChg;
    public static final int lblVal_NONE_F = R.id.lblVal_NONE_F;
    public static final int lblVal_Name = R.id.lblVal_Name;
    public static final int lblVal_NetChg = R.id.lblVal_NetChg;
    public static final int lblVal_NetProfit = R.id.lblVal_NetProfit;
    /**
     * The four news line ids are numbered 1 to 4, so a loop over them needs all four present in
     * the layout.
     */
    public static final int lblVal_NewsLine1 = R.id.lblVal_NewsLine1;
    public static final int lblVal_NewsLine2 = R.id.lblVal_NewsLine2;
    public static final int lblVal_NewsLine3 = R.id.lblVal_NewsLine3;
    public static final int lblVal_NewsLine4 = R.id.lblVal_NewsLine4;
    public static final int lblVal_NoChg = R.id.lblVal_NoChg;
    public static final int lblVal_Nominal = R.id.lblVal_Nominal;
    public static final int lblVal_Note = R.id.lblVal_Note;
    public static final int lblVal_Note1 = R.id.lblVal_Note1;
    public static final int lblVal_NotePt = R.id.lblVal_NotePt;
    public static final int lblVal_NumOfSelected = R.id.lblVal_NumOfSelected;
    public static final int lblVal_OHLCV = R.id.lblVal_OHLCV;
    public static final int lblVal_ORN = R.id.lblVal_ORN;
    public static final int lblVal_OS = R.id.lblVal_OS;
    public static final int lblVal_Offer = R.id.lblVal_Offer;
    public static final int lblVal_Open = R.id.lblVal_Open;
    public static final int lblVal_OpenPrvSep = R.id.lblVal_OpenPrvSep;
    public static final int lblVal_OrderAmount = R.id.lblVal_OrderAmount;
    public static final int lblVal_OrderType = R.id.lblVal_OrderType;
    public static final int lblVal_OrderType_F = R.id.lblVal_OrderType_F;
    public static final int lblVal_Origin = R.id.lblVal_Origin;
    public static final int lblVal_Outstanding = R.id.lblVal_Outstanding;
    public static final int lblVal_PBook = R.id.lblVal_PBook;
    public static final int lblVal_PChg = R.id.lblVal_PChg;
    public static final int lblVal_PD = R.id.lblVal_PD;
    public static final int lblVal_PE = R.id.lblVal_PE;
    public static final int lblVal_PMFootNote = R.id.lblVal_PMFootNote;
    public static final int lblVal_PMRank = R.id.lblVal_PMRank;
    public static final int lblVal_PT_Value = R.id.lblVal_PT_Value;
    public static final int lblVal_PT_Volume = R.id.lblVal_PT_Volume;
    public static final int lblVal_ParValue = R.id.lblVal_ParValue;
    public static final int lblVal_Payee = R.id.lblVal_Payee;
    public static final int lblVal_PctChg = R.id.lblVal_PctChg;
    public static final int lblVal_PctProfit = R.id.lblVal_PctProfit;
    public static final int lblVal_PctRemain = R.id.lblVal_PctRemain;
    public static final int lblVal_PinPeriod = R.id.lblVal_PinPeriod;
    public static final int lblVal_Position = R.id.lblVal_Position;
    public static final int lblVal_PrevClose = R.id.lblVal_PrevClose;
    public static final int lblVal_Price1 = R.id.lblVal_Price1;
    public static final int lblVal_Price2 = R.id.lblVal_Price2;
    public static final int lblVal_Price3 = R.id.lblVal_Price3;
    public static final int lblVal_PricePerBook = R.id.lblVal_PricePerBook;
    public static final int lblVal_Price_F = R.id.lblVal_Price_F;
    public static final int lblVal_Profit = R.id.lblVal_Profit;
    public static final int lblVal_PrvClose = R.id.lblVal_PrvClose;
    public static final int lblVal_PrvCloseDate = R.id.lblVal_PrvCloseDate;
    public static final int lblVal_PurchasePower = R.id.lblVal_PurchasePower;
    public static final int lblVal_Qty = R.id.lblVal_Qty;
    public static final int lblVal_Qty_F = R.id.lblVal_Qty_F;
    public static final int lblVal_QueryTime = R.id.lblVal_QueryTime;
    public static final int lblVal_RSI14 = R.id.lblVal_RSI14;
    public static final int lblVal_RSep = R.id.lblVal_RSep;
    public static final int lblVal_RefPrice = R.id.lblVal_RefPrice;
    public static final int lblVal_RelatedCode = R.id.lblVal_RelatedCode;
    public static final int lblVal_Remain = R.id.lblVal_Remain;
    public static final int lblVal_RemainQty_F = R.id.lblVal_RemainQty_F;
    public static final int lblVal_Remark = R.id.lblVal_Remark;
    public static final int lblVal_ReqTime = R.id.lblVal_ReqTime;
    public static final int lblVal_ReturnAssets = R.id.lblVal_ReturnAssets;
    public static final int lblVal_ReturnEquity = R.id.lblVal_ReturnEquity;
    public static final int lblVal_Sector = R.id.lblVal_Sector;
    public static final int lblVal_SellableQty = R.id.lblVal_SellableQty;
    public static final int lblVal_Sender = R.id.lblVal_Sender;
    public static final int lblVal_ServerName = R.id.lblVal_ServerName;
    public static final int lblVal_ServerNameCCOG = R.id.lblVal_ServerNameCCOG;
    public static final int lblVal_Service = R.id.lblVal_Service;
    public static final int lblVal_ServiceType = R.id.lblVal_ServiceType;
    public static final int lblVal_ShareHolders = R.id.lblVal_ShareHolders;
    public static final int lblVal_SpecialPrice1 = R.id.lblVal_SpecialPrice1;
    public static final int lblVal_Spread = R.id.lblVal_Spread;
    public static final int lblVal_StartingDate = R.id.lblVal_StartingDate;
    public static final int lblVal_Status = R.id.lblVal_Status;
    public static final int lblVal_StockMktVal = R.id.lblVal_StockMktVal;
    public static final int lblVal_SubPrice = R.id.lblVal_SubPrice;
    public static final int lblVal_SubsRate = R.id.lblVal_SubsRate;
    public static final int lblVal_Symbol = R.id.lblVal_Symbol;
    public static final int lblVal_SymbolName = R.id.lblVal_SymbolName;
    public static final int lblVal_TLBuyQty = R.id.lblVal_TLBuyQty;
    public static final int lblVal_TLBuyTOver = R.id.lblVal_TLBuyTOver;
    public static final int lblVal_TLSellQty = R.id.lblVal_TLSellQty;
    public static final int lblVal_TLSellTOver = R.id.lblVal_TLSellTOver;
    public static final int lblVal_TP = R.id.lblVal_TP;
    public static final int lblVal_Tel = R.id.lblVal_Tel;
    public static final int lblVal_Title = R.id.lblVal_Title;
    public static final int lblVal_To = R.id.lblVal_To;
    public static final int lblVal_Total = R.id.lblVal_Total;
    public static final int lblVal_TotalAsset = R.id.lblVal_TotalAsset;
    public static final int lblVal_TotalCashBal = R.id.lblVal_TotalCashBal;
    public static final int lblVal_TotalMarketValue = R.id.lblVal_TotalMarketValue;
    public static final int lblVal_TotalPL = R.id.lblVal_TotalPL;
    public static final int lblVal_TotalRealizedPL = R.id.lblVal_TotalRealizedPL;
    public static final int lblVal_TotalUnrealizedPL = R.id.lblVal_TotalUnrealizedPL;
    public static final int lblVal_Tover = R.id.lblVal_Tover;
    public static final int lblVal_ToverLSep = R.id.lblVal_ToverLSep;
    public static final int lblVal_ToverRSep = R.id.lblVal_ToverRSep;
    public static final int lblVal_Turnover = R.id.lblVal_Turnover;
    public static final int lblVal_Type = R.id.lblVal_Type;
    public static final int lblVal_Up = R.id.lblVal_Up;
    public static final int lblVal_Upper = R.id.lblVal_Upper;
    public static final int lblVal_Used = R.id.lblVal_Used;
    public static final int lblVal_UserID = R.id.lblVal_UserID;
    public static final int lblVal_VWap = R.id.lblVal_VWap;
    public static final int lblVal_Val = R.id.lblVal_Val;
    public static final int lblVal_Validity = R.id.lblVal_Validity;
    public static final int lblVal_VolToverSep = R.id.lblVal_VolToverSep;
    public static final int lblVal_Volume = R.id.lblVal_Volume;
    public static final int lblVal_WTover = R.id.lblVal_WTover;
    public static final int lblVal_WebSite = R.id.lblVal_WebSite;
    public static final int lblVal_YearHigh = R.id.lblVal_YearHigh;
    public static final int lblVal_YearLow = R.id.lblVal_YearLow;
    public static final int lblVal_Yield = R.id.lblVal_Yield;
    public static final int lblWorkspaceName = R.id.lblWorkspaceName;
}
