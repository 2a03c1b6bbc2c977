/*
 * Plain holder for the views of one header or row cell, filled by the adapter after inflation;
 * every view except priceButton is typed Object, so readers cast it.
 */
package app.futures.hkex;

import android.widget.Button;

public class RowViews {
   public Button priceButton;
	public Object otherButton;
	public Object exchangeLabel;
	public Object nameLabel;
	public Object symbolLabel;
	public Object otherLabel;
	public Object priceLabel;
	public Object separator;

	// only variant 1 clears the view references explicitly
	public RowViews(final int variant) {
      // Holders here pass 0, which leaves the fields at Java's default of null anyway.
      if (variant != 1) {
         return;
      }
      otherButton = null;
      exchangeLabel = null;
      priceButton = null;
      nameLabel = null;
      symbolLabel = null;
      otherLabel = null;
      priceLabel = null;
      separator = null;
   }
}
