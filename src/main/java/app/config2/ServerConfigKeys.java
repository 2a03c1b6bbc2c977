/*
 * Gives StringResIds identifiers configuration-style names; each field holds the same int ID, not
 * the string itself.
 */
package app.config2;

import app.ids.StringResIds;

/**
 * Keys mapping server configuration fields to their resource identifiers.
 */
public final class ServerConfigKeys {
    /**
     * Identity entries for the app, device, market, product and broker.
     */
    public static final int appType = StringResIds.apptype;
    public static final int deviceType = StringResIds.devicetype;
    public static final int market = StringResIds.market;
    public static final int appId = StringResIds.appid;
    public static final int productType = StringResIds.producttype;
    public static final int brokerId = StringResIds.brokerID;

    /**
     * Each service has a domain entry and a Uat counterpart, and the trade, futures and
     * stock-options groups also carry a site entry.
     */
    public static final int infoDomain = StringResIds.infoDomain;
    public static final int infoDomainUat = StringResIds.infoDomainUAT;

    public static final int tradeDomain = StringResIds.tradeDomain;
    public static final int tradeDomainUat = StringResIds.tradeDomainUAT;
    public static final int tradeDomainSite = StringResIds.tradeDomainSite;

    public static final int futuresDomain = StringResIds.futuresDomain;
    public static final int futuresDomainUat = StringResIds.futuresDomainUAT;
    public static final int futuresSiteId = StringResIds.futuresSiteID;

    public static final int stockOptsDomain = StringResIds.stockOptsDomain;
    public static final int stockOptsDomainUat = StringResIds.stockOptsDomainUAT;
    public static final int stockOptsSiteId = StringResIds.stockOptsSiteID;
}
