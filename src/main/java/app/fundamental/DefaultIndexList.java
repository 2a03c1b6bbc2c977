/*
 * Raw ArrayList whose constructor seeds it with the single Integer 0.
 */
package app.fundamental;

import java.util.ArrayList;

@SuppressWarnings({ "serial", "rawtypes" })
public class DefaultIndexList extends ArrayList {
	  public DefaultIndexList(FundamentalFragment f){
		  this.add(0);
	}
}
