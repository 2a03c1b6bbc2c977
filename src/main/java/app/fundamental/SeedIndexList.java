/*
 * Raw ArrayList whose constructor seeds it with the single Integer 0.
 */
package app.fundamental;

import java.util.ArrayList;

@SuppressWarnings({ "rawtypes", "serial" })
public class SeedIndexList extends ArrayList {

	public SeedIndexList(FundamentalFragment f) {
		this.add(0);
	}

}
