package app.fundamental;

import java.util.ArrayList;

/**
 * The three-letter month prefixes of contract names, JAN to DEC: the index of a prefix is its
 * month less one, which FuturesOptionsFragment appends to the year to sort contracts by date.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class EmptyRowList extends ArrayList {
	  public EmptyRowList(){
		  this.add("JAN");
		  this.add("FEB");
		  this.add("MAR");
		  this.add("APR");
		  this.add("MAY");
		  this.add("JUN");
		  this.add("JUL");
		  this.add("AUG");
		  this.add("SEP");
		  this.add("OCT");
		  this.add("NOV");
		  this.add("DEC");
	}
}
