/*
 * Routes panel clicks to the fragment: kind 0 fills and opens the transaction type picker, and
 * every other kind asks the fragment to refresh.
 */
package app.task3;

import android.view.View;

public class PanelClickListener implements View.OnClickListener {
	
	public final int				kind;
	public final PendingTransFragment	owner;
	
	public PanelClickListener (PendingTransFragment fragment, int kind) {
		
		this.kind = kind;
		owner = fragment;
	}
	
	@Override
	public void onClick (View v) {
		
		switch (kind) {
		default: {
			
			owner.refreshIfVisible();
			
			break;
		}
		case 0: {
			
			if (owner.contentView != null && owner.dialog != null) {
				
				// The height is 35 per type plus 12, so 4 types give 152. The picker opens only
				// when both its content view and its dialog exist.
				final int height = (owner.availableTypes.size() * 35) + 12;
				
				owner.contentView.setItems(owner.availableTypes);
				owner.contentView.setSelectedItem(owner.transType);
				
				owner.dialog.setSize(310, height);
				owner.dialog.show();
			}
			
			break;
		}
		}
	}
	
}
