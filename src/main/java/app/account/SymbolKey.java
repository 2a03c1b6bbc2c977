/*
 * A value key of symbol, market and flag, compared case-sensitively.
 */
package app.account;

import android.support.v4.media.SharedHelpers;

import java.util.Locale;

public class SymbolKey {
	public String                     symbol              = null;            // Case sensitive
	public String                     market              = null;            // Case sensitive
	public boolean                    flag                = false;
	
	public SymbolKey() {
		
	}
	
	public SymbolKey(String strKey, String strMarket, boolean blnFlag) {
		symbol = strKey;
		market = strMarket;
		flag = blnFlag;
	}
	
	
	public boolean isValid() {
		return (   !SharedHelpers.isEmpty(symbol)
				&& !SharedHelpers.isEmpty(market));
	}
	
	/**
	 * Two keys are equal only when both are valid and all three parts match. A key with an empty
	 * symbol or market therefore equals nothing, not even itself.
	 */
	@Override
	public boolean equals(Object another) {
		boolean isEqual = false;
		
		if (another instanceof SymbolKey) {
			SymbolKey __another = (SymbolKey) another;
			isEqual =    isValid() 
					  && __another.isValid()
					  && symbol.equals(__another.symbol)
					  && market.equals(__another.market)
					  && flag == __another.flag;					
		}
		return isEqual;
	}
	
	@Override
	public int hashCode() {
		// Joins the three parts into one string. For example "AB","X",true gives "ABXtrue", so
		// equal keys hash alike.
		return String.format(Locale.US, "%s%s%s", symbol, market, String.valueOf(flag)).hashCode(); 
	} 
}
