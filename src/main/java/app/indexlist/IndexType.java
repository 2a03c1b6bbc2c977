/*
 * Index categories that choose the list's columns and the selector's options.
 */
package app.indexlist;

public enum IndexType {

	LOCAL_INDEX, WORLD_INDEX_DELAY, WORLD_INDEX_LTD, None;
	
	private IndexType(){
	}
}
