package app.dropdown;

import android.view.View;

/**
 * The views of a SelectView: the root, the content holding the columns, and the left and right
 * lists.
 */
public class PanelSet {

	public View root;
	public View content;
	public View leftList;
	public View rightList;
}
