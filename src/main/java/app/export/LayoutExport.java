/*
 * Serializes a list of Layout2 objects into a nested XML tree through the XmlExporter tag helpers.
 * The tree has one layouts root carrying the default and infobar positions, a layout element for
 * each Layout2, and inside each layout a cells element with one cell element per Cell. write
 * returns false and emits nothing when the list is null or empty, and returns true after closing
 * the root.
 */
package app.export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.anim.XmlExporter;

import app.model.Cell;
import app.model.Layout2;

import org.xmlpull.v1.XmlSerializer;

public class LayoutExport extends XmlExporter {

	public ArrayList<Layout2> layouts = null;
	public int defaultLayout = 0;
	public int inforbarLeft = 0;
	public int inforbarRight = 0;
	
	/**
	 * The list reference itself is stored, so whatever it holds when write runs is what gets
	 * written.
	 */
	public LayoutExport(ArrayList<Layout2> layoutList, int defaultPos, int inforLeftPos, int inforRightPos) {
		super(1);
		this.layouts = layoutList;
		this.inforbarLeft = inforLeftPos;
		this.inforbarRight = inforRightPos;
		this.defaultLayout = defaultPos;
	}

	@Override
	public boolean write(XmlSerializer output) {
		if (this.layouts == null || this.layouts.size()==0)
			return false;
		
		int defaultPos = this.defaultLayout;
		int inforLeftPos = this.inforbarLeft;
		int inforRightPos = this.inforbarRight;
		
		{
			HashMap<String, String> attributes = new HashMap<String, String>();
			// Locale.US keeps the integers in ASCII digits whatever the device locale is; for
			// example, defaultPos 2 becomes default="2".
			attributes.put("default", String.format(Locale.US, "%d", defaultPos));
			attributes.put("inforbarL", String.format(Locale.US, "%d", inforLeftPos));
			attributes.put("inforbarR", String.format(Locale.US, "%d", inforRightPos));
			startTag("layouts", attributes);
			{
				for (Layout2 layout2:this.layouts) {
					
					int pos = layout2.position;
					Enum<?> layoutType = layout2.type;
					
					{
						HashMap<String, String> attr = new HashMap<String, String>();
						attr.put("id", String.format(Locale.US, "%d", pos));
						// toString is called on the layout type, so every Layout2 must have a
						// non-null type.
						attr.put("type", layoutType.toString());
						startTag("layout", attr);
					}
					
					{
						startTag("cells", null);
						
						ArrayList<Cell> cells = layout2.getCells();
						for (Cell cell : cells) {
							int cellID = cell.id;
							Enum<?> screenType = cell.panelLayout;
							
							{
								HashMap<String, String> attr = new HashMap<String, String>();
								attr.put("id", String.format(Locale.US, "%d", cellID));
								// The cell's type attribute comes from panelLayout, while the
								// wstype child below comes from screenType; panelLayout,
								// screenType and subtype must all be non-null.
								attr.put("type", screenType.toString());
								startTag("cell", attr);
							}
							
							{
								writeText("wstype", null, cell.screenType.toString(), false);
								writeText("subtype", null, cell.subtype.toString(), false);
								writeText("CellIndex", null, cell.cellIndex, false);
								writeText("CellSymbol", null, cell.cellSymbol, false);
								writeText("symbol", null, cell.symbol, false);
							}
							
							// Tags close in reverse order of opening (cell, cells, layout,
							// layouts), which keeps the elements nested; moving an endTag breaks
							// the tree.
							endTag("cell");
						}
						
						endTag("cells");
					}
					
					endTag("layout");
				}
			}
			endTag("layouts");
		}
		return true;
	}

}
