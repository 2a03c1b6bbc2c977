/*
 * Holds fixed integer ids for configuration, template and layout entries, one constant field per
 * entry. Fields given a constant at their declaration are compile-time constants that the compiler
 * copies into code using them. Those assigned in the static block are read from this class when
 * the program runs.
 */
package app.ids;

public final class ResourceIds2 {
    public static final int advertisement;
    public static final int config_futures_srv;
    public static final int config_info_news;
    public static final int config_info_news_old = 2131689475;
    public static final int config_info_srv = 2131689476;
    public static final int config_info_tr;
    public static final int config_stockopts_srv;
    public static final int config_trade_srv = 2131689479;
    public static final int config_wlprofile = 2131689480;
    public static final int def_template;
    public static final int icconfig;
    public static final int layout_b_def;
    public static final int layout_ip_def;
    public static final int layout_t_def;
    public static final int layout_tp_def;
    public static final int layout_vn_def = 2131689489;
    public static final int pmconfig = 2131689487;
    public static final int trade_func_ex = 2131689488;

    static {
        advertisement = 2131689472;
        config_futures_srv = 2131689473;
        config_info_news = 2131689474;
        config_info_tr = 2131689477;
        config_stockopts_srv = 2131689478;
        def_template = 2131689481;
        icconfig = 2131689482;
        layout_b_def = 2131689483;
        layout_ip_def = 2131689484;
        layout_t_def = 2131689485;
        layout_tp_def = 2131689486;
    }
}
