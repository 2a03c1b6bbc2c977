package app.account;

import app.model4.AppDataKey;

import java.util.ArrayList;

/**
 * Client profile with margin-specific attributes. accountKey mirrors the String key passed in, and
 * "" when no key is given.
 */
public class MarginClientProfile extends ClientProfile {
    public final String accountKey;

    public ArrayList marginAccountTypes = new ArrayList();
    /** The first auth person id of the client (the auth-person reply fills it; the client info screen reads it). */
    public String branchCode = null;
    /** The client's customer id (CUSTOMER_ID), by which its customer record (CUSTOMER_INFO) is kept. */
    public String sectorCode = null;
    public String industryCode = null;

    public int accountLevel = 1;
    public int riskLevel = 1;
    public int creditLevel = 1;

    public boolean isVip = false;
    public boolean isDirector = false;
    public boolean isInsider = false;
    public boolean isRestricted = false;
    public boolean isDiscretionary = false;
    public boolean isSuspended = false;
    public boolean isBlocked = false;

    public boolean isMarginAcct = false;
    public double marginRatio = Double.NaN;
    public String guarantor = null;

    public SecondaryProfile relatedParty = null;

    /** What the trade server tells about the client: its ids, dealer, phones and permissions. */
    public String custodyId = null;
    public String aeCode = null;
    public String tradePhone1 = null;
    public String tradePhone2 = null;
    public SecondaryProfile accountGroup = null;
    public boolean allowBankGateway = false;
    public boolean allowOcw = false;
    public boolean allowCia = false;
    public boolean allowOct = false;
    public boolean allowRightSub = false;
    public boolean allowMonthRpt = false;
    public boolean tPlusFlag = false;
    /** 1 none, 2 available, 3 lending, 4 borrowing (the server's "N", "A", "L", "B"). */
    public int sblStatus = 1;
    public double dayTradeLevel = Double.NaN;
    /** The client's service tier as the server names it; null until received. */
    public String tier = null;

    public MarginClientProfile() {
        super(null);
        this.accountKey = "";
    }

    public MarginClientProfile(String key) {
        super(key);
        // The key is a String here, so the cast holds. equals relies on accountKey never being
        // null.
        this.accountKey = (this.key != null) ? (String)this.key : "";
    }
    
    @Override
    public Object clone() {
        MarginClientProfile newobj = (MarginClientProfile)super.clone();
        
        // relatedParty is not cloned: the copy shares the same SecondaryProfile.
        newobj.marginAccountTypes = new ArrayList(this.marginAccountTypes);

        return newobj;
    }
    
    @Override
    public boolean equals(Object o) {
        return (o instanceof MarginClientProfile && ((MarginClientProfile)o).accountKey.equals(this.accountKey));
    }

    /**
     * The level change is dispatched before the derived margin flag. IsMarginAcct is raised only
     * when the flag flips, for example when the level goes from 1 to 3, but not from 3 to 6.
     */
    public void setAType(int newValue) {
        if (this.accountLevel != newValue) {
            this.accountLevel = newValue;
            dispatch(AppDataKey.AType);

            // account types 3, 6 and 9 are margin accounts
            final boolean newIsMarginAcct = (this.accountLevel == 3 || this.accountLevel == 6 || this.accountLevel == 9);
            if (this.isMarginAcct != newIsMarginAcct) {
                this.isMarginAcct = newIsMarginAcct;
                dispatch(AppDataKey.IsMarginAcct);
            }
        }
    }

    /** Notifies Rank observers only when the tier text changes. */
    public void setTier(String newValue) {
        if (this.tier == null ? newValue != null : !this.tier.equals(newValue)) {
            this.tier = newValue;
            dispatch(AppDataKey.Rank);
        }
    }
}
