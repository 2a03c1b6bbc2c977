/*
 * Runnable that, when run, copies a tag and a visibility value onto the fragment's confirm button,
 * and does nothing while that button is null.
 */
package app.fundamental;

public class ButtonUpdate implements Runnable {
	public final FundamentalFragment screen;public final String tag; public final int visibility;
	
	@Override
	public void run() {
		if(screen.views.confirmButton!=null){
			screen.views.confirmButton.setTag ( tag);
			screen.views.confirmButton.setVisibility(visibility);
		}
		
		
	}

	public ButtonUpdate(FundamentalFragment query, String value,int visibility) {
		screen=query;
		this.tag=value;
		this.visibility=visibility;
	}

}
