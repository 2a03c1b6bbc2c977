/*
 * Row controller for the fundamental tables. It keeps up to ten TextView cells, the HTML strings
 * shown in them and a mode that decides layout, row heights and wrapping. The first instance built
 * fills six static TableLayoutSpec objects under the class lock, and every row shares them.
 * createCell and createLabel record each cell by column id in cells. bindRow stores a row index
 * and texts, and setCellTexts turns the HTML into plain text for the cells. rebuildRows grows
 * rowHeight2 by the extra lines the tallest cell needs, then lays out the columns.
 */
package app.fundamental;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model4.ReportType;
import app.ids.DimenRes;
import app.table.RowController;
import app.table.TableLayoutSpec;

import java.util.ArrayList;

public class TableRowView extends RowController {
	/**
	 * Static specs shared by every instance. They are filled by the constructor and picked per
	 * mode in getLayoutSpec.
	 */
	public static TableLayoutSpec defaultLayout=null; 
	public static TableLayoutSpec summaryLayout=null;
	public static TableLayoutSpec compactLayout=null;	
	public static TableLayoutSpec mediumLayout=null;
	public static TableLayoutSpec largeLayout=null;
	public static TableLayoutSpec extraLayout=null;
	/**
	 * Guards the one-time fill of the specs. It is read in the constructor and written by
	 * setInitialized, both under the TableRowView class monitor.
	 */
	public static Boolean initialized=false;
	/**
	 * A dimension resource id, used as the text size and, in rebuildRows, as the height added per
	 * extra line.
	 */
	public int fontSize=DimenRes.fontsize_medium;
	/**
	 * Reported by getRowHeightRes. applyMode resets it to 30 or 55, and rebuildRows adds extra
	 * line height on top.
	 */
	public int rowHeight2 =30;
	/**
	 * Returned by getCellPaddingX as the horizontal cell padding.
	 */
	public int maxLines=1;


	/**
	 * Returned by getCellPaddingY as the vertical cell padding.
	 */
	public int lineSpacing=4;
	/**
	 * Its ordinal drives getLayoutSpec, applyMode, createCell and createLabel. GroupedListAdapter
	 * sets it and then calls applyMode.
	 */
	public ReportType mode=ReportType.CompanySummary;


	/**
	 * Index last passed to bindRow. GroupedListAdapter compares it to skip a full rebuild of an
	 * unchanged header.
	 */
	public int rowIndex=0;

	/**
	 * Raw list with one String per column; getHtmlText casts each entry to String.
	 */
	public ArrayList htmlTexts=new ArrayList();

	/**
	 * Holds the cell TextViews recorded by column id. A column never created leaves its field
	 * null, and rebuildRows skips null fields.
	 */
	public final RowCells cells=new RowCells();


	@Override
	public int getTextSizeRes() {
		return fontSize;
	}

	@Override
	public int getCellPaddingX() {
		return maxLines;
	}

	@Override
	public int getCellPaddingY() {
		return lineSpacing;
	}

	@Override
	public int getRowHeightRes() {
		return rowHeight2;
	}


	@Override
	public TableLayoutSpec getLayoutSpec(){
		TableLayoutSpec result=null;
		// Ordinals 1 to 6 each choose a spec. Ordinal 0 and anything past 6 fall back to
		// defaultLayout, the same as ordinal 1.
		switch (mode.ordinal()) {
		case 1:
			result= defaultLayout;
			break;
		case 2:
			result= compactLayout;
			break;
		case 3:
			result= mediumLayout;
			break;
		case 4:
			result= largeLayout;
			break;
		case 5:	
			result= extraLayout;
			break;			
		case 6:
			result= summaryLayout;
			break;			
		default:
			result= defaultLayout;
		}
		return result;
	}


	public final String getHtmlText(int index){
		// An index past the end of htmlTexts reads as an empty string instead of failing.
		String result=index<htmlTexts.size()?(String)htmlTexts.get(index):"";
		// API 24 and later use the two-argument form with FROM_HTML_MODE_LEGACY; older releases
		// use the one-argument form. toString keeps only the text and drops styling spans.
		String text= Build.VERSION.SDK_INT >= Build.VERSION_CODES.N?Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY).toString():Html.fromHtml(result).toString();
		return text;
	}

	/**
	 * Only records data: it tags both views with the position and replaces htmlTexts. Nothing is
	 * shown until setCellTexts runs, through rebuildRows or updateTexts.
	 */
	public void bindRow(int pos,ArrayList texts) {
		this.position=pos;
		((LinearLayout)this.viewHolder.compositeCtrl).setTag(pos);
		((LinearLayout)this.viewHolder.orderQueueView).setTag(this.position);
		this.rowIndex=pos;
		
		// Clearing first stops a shorter list from leaving a previous row's entries behind. The
		// missing columns then read as empty.
		this.htmlTexts.clear();
		this.htmlTexts.addAll(texts);

	}


	@Override
	public void rebuildRows() {
		// A negative position means no row is bound, so texts are not set, but the height is still
		// recomputed.
		if(position >= 0)
			setCellTexts();
		/**
		 * 取正行中最大高度
		 */
		int linesMax = 0;
		// linesMax keeps the largest count of extra lines across the ten cells.
		if(cells.col0 != null) linesMax= Math.max(measureLines(cells.col0), linesMax); 
		if(cells.col1 != null) linesMax= Math.max(measureLines(cells.col1), linesMax); 
		if(cells.col2 != null) linesMax= Math.max(measureLines(cells.col2), linesMax); 
		if(cells.col3 != null) linesMax= Math.max(measureLines(cells.col3), linesMax); 
		if(cells.col4 != null) linesMax= Math.max(measureLines(cells.col4), linesMax); 
		if(cells.col5 != null) linesMax= Math.max(measureLines(cells.col5), linesMax); 
		if(cells.col6 != null) linesMax= Math.max(measureLines(cells.col6), linesMax); 
		if(cells.col7 != null) linesMax= Math.max(measureLines(cells.col7), linesMax); 
		if(cells.col8 != null) linesMax= Math.max(measureLines(cells.col8), linesMax); 
		if(cells.col9 != null) linesMax= Math.max(measureLines(cells.col9), linesMax); 
		
		// applyMode puts rowHeight2 back to its base of 30 or 55, so repeated rebuilds do not keep
		// adding height.
		applyMode();

		// The font size in px divided by density gives dp, truncated to int before the multiply.
		// Example: a 14dp font, linesMax 2 and base 55 give 14*2+55 = 83.
		rowHeight2 = (int)(this.activity.getResources().getDimension(fontSize) / this.activity.getResources().getDisplayMetrics().density) * linesMax + rowHeight2;



		// Runs after rowHeight2 has its final value for this row.
		this.layoutColumns();
	}

	/**
	 * Being static synchronized, it takes the same class monitor the constructor holds. Calling it
	 * inside that block works because Java monitors are reentrant.
	 */
	public static synchronized void setInitialized(Boolean value){
		initialized = value;
	}

	public TableRowView() {
		super();
		// The specs are static and shared, so the lock and flag let only the first constructor
		// fill them. Setting the flag back to false makes the next constructor rewrite their
		// fields.
		synchronized (TableRowView.class) {
			if(!initialized){
				if(defaultLayout==null)defaultLayout=new TableLayoutSpec();
				// Default spec: eleven fixed columns, width 100 except 120 for the tenth and 20
				// for the last. The first is centred and the rest are right aligned and vertically
				// centred.
				defaultLayout.columnCount=11;
				defaultLayout.fixedCount=11;	
				defaultLayout.extraFixedCount=0;	

				defaultLayout.widths=new  int []{ 100,100,100,100,100, 100, 100, 	  100,100 ,120,20	 };
				defaultLayout.boldFlags=new Boolean  []{ false,false,false,false,false, false, false, 	 false, 	 false, false,false	 };
				defaultLayout.types=new  int []{ 1,1,1,1,1, 1, 1, 	 1, 	 1, 1,1	 };
				// -1001..-1010 are the ids of the ten text columns
				defaultLayout.ids=new  int []{  -1001,-1002,-1003,-1004,-1005,-1006,-1007,-1008,-1009,-1010,-1 };
				defaultLayout.gravities=new  int []{  Gravity.CENTER, Gravity.CENTER_VERTICAL|Gravity.RIGHT, Gravity.CENTER_VERTICAL|Gravity.RIGHT, Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,
					Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT
				};
				if(compactLayout == null)
					compactLayout=new TableLayoutSpec();	
				
				 
				// The compact, medium, large and extra specs get identical values. Each has one
				// fixed, left-aligned, type-2 column 300 wide, five right-aligned columns 100
				// wide, and a 20-wide column with id -1.
				compactLayout.columnCount=7;
				compactLayout.fixedCount=1;	
				compactLayout.extraFixedCount=6;

				compactLayout.widths= new   int [] { 300,100,100,100,100, 100,    	20	};
				compactLayout.boldFlags= new   Boolean  [] {false,false,false,false,false, false,     	false	};
				compactLayout.types= new   int [] {2,1,1,1,1, 1,     	1	};
				compactLayout.ids= new   int [] {-1001,-1002,-1003,-1004,-1005,-1006,     	-1	};
				compactLayout.gravities= new   int [] {Gravity.CENTER_VERTICAL|Gravity.LEFT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,
						Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT};

				if(mediumLayout == null)mediumLayout=new TableLayoutSpec();
				mediumLayout.columnCount=7;
				mediumLayout.fixedCount=1;	
				mediumLayout.extraFixedCount=6;

				mediumLayout.widths= new   int [] { 300,100,100,100,100, 100,    	20	};
				mediumLayout.boldFlags= new   Boolean  [] {false,false,false,false,false, false,     	false	};
				mediumLayout.types= new   int [] {2,1,1,1,1, 1,     	1	};
				mediumLayout.ids= new   int [] {-1001,-1002,-1003,-1004,-1005,-1006,     	-1	};
				mediumLayout.gravities= new   int [] {Gravity.CENTER_VERTICAL|Gravity.LEFT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,
						Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT};

				if(largeLayout==null)	largeLayout=new TableLayoutSpec();
				largeLayout.columnCount=7;
				largeLayout.fixedCount=1;	
				largeLayout.extraFixedCount=6;

				largeLayout.widths= new   int [] { 300,100,100,100,100, 100,    	20	};
				largeLayout.boldFlags= new   Boolean  [] {false,false,false,false,false, false,     	false	};
				largeLayout.types= new   int [] {2,1,1,1,1, 1,     	1	};
				largeLayout.ids= new   int [] {-1001,-1002,-1003,-1004,-1005,-1006,     	-1	};
				largeLayout.gravities= new   int [] {Gravity.CENTER_VERTICAL|Gravity.LEFT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,
						Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT};


				if(extraLayout==null)extraLayout=new TableLayoutSpec();
				extraLayout.columnCount=7;
				extraLayout.fixedCount=1;	
				extraLayout.extraFixedCount=6;

				extraLayout.widths= new   int [] { 300,100,100,100,100, 100,    	20	};
				extraLayout.boldFlags= new   Boolean  [] {false,false,false,false,false, false,     	false	};
				extraLayout.types= new   int [] {2,1,1,1,1, 1,     	1	};
				extraLayout.ids= new   int [] {-1001,-1002,-1003,-1004,-1005,-1006,     	-1	};
				extraLayout.gravities= new   int [] {Gravity.CENTER_VERTICAL|Gravity.LEFT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT,
						Gravity.CENTER_VERTICAL|Gravity.RIGHT,Gravity.CENTER_VERTICAL|Gravity.RIGHT};

				if(summaryLayout==null)summaryLayout=new TableLayoutSpec();
				// Summary spec: eight centred columns with widths 75, 70, 100, 400, 85, 75, 75 and
				// 0, so the last column takes no width.
				summaryLayout.columnCount=8;
				summaryLayout.fixedCount=1;	
				summaryLayout.extraFixedCount=7;

				summaryLayout.widths= new   int [] { 75,70,100,400,85,75,	75,0	};
				summaryLayout.boldFlags= new   Boolean  [] { false,false,false,false,false, false, 	false, false	};
				summaryLayout.types= new   int [] { 1,1,1,1,1, 1, 	1, 1	};
				summaryLayout.ids= new   int []{ -1001,-1002,-1003,-1004,-1005,-1006,-1007,-1 };
				summaryLayout.gravities= new   int []{  Gravity.CENTER, Gravity.CENTER,Gravity.CENTER, Gravity.CENTER,Gravity.CENTER,Gravity.CENTER,Gravity.CENTER,Gravity.CENTER_VERTICAL|Gravity.RIGHT
				};
				// Set while the lock is held, so a thread waiting on the lock sees it and skips
				// the fill.
				setInitialized(true);

			}
		}
 
		// Runs for every instance to set rowHeight and rowHeight2 from the current mode.
		this.applyMode();
	}

	/**
	 * Measures at the layout width with unbounded height, so getLineCount reflects wrapping. It
	 * returns the lines beyond the first: 3 lines give 2, and a null view or 0 lines give 0.
	 */
	public final int measureLines(TextView t){
		int value=0;
		if(t!=null){
			t.measure(
					View.MeasureSpec.makeMeasureSpec(t.getLayoutParams().width, View.MeasureSpec.EXACTLY), 
					View.MeasureSpec.makeMeasureSpec(     0, View.MeasureSpec.UNSPECIFIED));
			value= t.getLineCount() ;
			if(value >0)
				value--;
		}
		return value;

	}

	public final void applyMode() {
		// rowHeight is 60 for ordinal 1, 55 for ordinal 6, and 35 otherwise.
		switch (mode.ordinal()) {
		case 1:
			this.rowHeight =60;
			break;
		case 6:
			this.rowHeight =55;
			break;
		default:
			this.rowHeight =35;
		}
		// rowHeight2 is 55 for ordinals 2 to 7 and 30 otherwise; this is the base that rebuildRows
		// adds to.
		switch (mode.ordinal()){
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			this.rowHeight2 =55;
			break;
		default:
			this.rowHeight2 =30;
		}
	}


	/**
	 * Column n of htmlTexts goes to col n through getHtmlText, so absent entries show as empty
	 * text.
	 */
	public final void setCellTexts() {
		setTextOnUiThread(cells.col0, getHtmlText(0));
		setTextOnUiThread(cells.col1, getHtmlText(1));
		setTextOnUiThread(cells.col2, getHtmlText(2));
		setTextOnUiThread(cells.col3, getHtmlText(3));
		setTextOnUiThread(cells.col4, getHtmlText(4));
		setTextOnUiThread(cells.col5, getHtmlText(5));
		setTextOnUiThread(cells.col6, getHtmlText(6));
		setTextOnUiThread(cells.col7, getHtmlText(7));
		setTextOnUiThread(cells.col8, getHtmlText(8));
		setTextOnUiThread(cells.col9, getHtmlText(9));
	}
	
	
	
	@Override
	public View createCell(int viewType, int column) {
		
		// The base class builds the view; this override only records it and adjusts wrapping.
		View cell = super.createCell(viewType, column);
		
		
		// Ids -1001 to -1010 map to col0 to col9. Any other id, such as -1, is not recorded.
		switch (column){
		
		case -1001:{cells.col0  =( TextView)cell; }break;
		case -1002:{cells.col1  = (TextView)cell;}break;
		case -1003: {cells.col2   = (TextView)cell;}break;
		case -1004:{cells.col3 = (TextView)cell; }break;
		case -1005:{cells.col4  =( TextView)cell; }break;
		case -1006:{cells.col5  = (TextView)cell;}break;
		case -1007: {cells.col6   = (TextView)cell;}break;
		case -1008:{cells.col7 = (TextView)cell; }break;

		case -1009:{cells.col8  = (TextView)cell; }break;
		case -1010:{cells.col9 = (TextView)cell;}break;
		default:
			break;
		}

		// Ordinals 2 to 7 let a cell wrap to two lines, with an end ellipsis past that. Here every
		// column's view is cast to TextView.
		switch (mode.ordinal()) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:{
			TextView t=(TextView )cell;
			t.setMaxLines(2);
			t.setSingleLine(false);
			t.setEllipsize(TextUtils.TruncateAt.END);

		}
		break;
		default:
			break;
		}
	

		return cell;
	}
	
	@Override
	public TextView createLabel(Object text, int column, int viewType, int rowIndex, int rowSpan, boolean bold) {
		
		TextView cell = super.createLabel(text, column, viewType, rowIndex, rowSpan, bold);
		// Uses the same id-to-field mapping as createCell, so a label also fills the matching
		// cells slot.
		switch (column){
		
		case -1001:{cells.col0 = cell; }break;
		case -1002:{cells.col1 = cell;}break;
		case -1003: {cells.col2   = cell;}break;
		case -1004:{cells.col3 = cell; }break;
		case -1005:{cells.col4 = cell; }break;
		case -1006:{cells.col5 = cell;}break;
		case -1007: {cells.col6   = cell;}break;
		case -1008:{cells.col7 = cell; }break;

		case -1009:{cells.col8 = cell; }break;
		case -1010:{cells.col9 = cell;}break;
		default:
			break;
		}
		
		
		// Ordinal 1 gives two-line labels with 4 extra spacing, and ordinal 6 gives two lines with
		// an end ellipsis. Other modes keep the base label settings.
		switch (mode.ordinal()) {
		case 1:
			cell.setMaxLines(2);
			cell.setSingleLine(false);
			cell.setLineSpacing(4.0f, 1.0f);
			break;

		case 6:
			cell.setMaxLines(2);
			cell.setSingleLine(false);
			cell.setEllipsize(TextUtils.TruncateAt.END);
			break;

		default:
			break;
		}
		
		
	return cell;	
	
	}


	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}


	@Override
	public void updateTexts() {
		super.updateTexts();
		// The base texts are updated first, then the cells are overwritten from htmlTexts.
		this.setCellTexts();
	}



	@Override
	public void refreshColors() {

		super.refreshColors();
	}


}
