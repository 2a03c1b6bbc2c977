/*
 * Plain holder of public references to one screen's widgets: text views, buttons, layouts, several
 * CustTableBaseView tables, an edit field, a DropDownDialog and a SidePanel. Nothing here assigns
 * the single-widget fields, so each stays null until it is set from outside. It also keeps
 * fourteen lists meant for groups of views.
 */
package app.fundamental;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ClickHandler;
import app.ui3.DropDownDialog;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;

import java.util.ArrayList;

public class ScreenHolder {

	public View contentView;
	public TextView subtitleView;
	public TextView captionView;
	public TextView unitView;
	public RelativeLayout headerLayout;
	public DropDownDialog dataModel;
	public RelativeLayout bottomLayout;
	public LinearLayout	buttonRow;
	public ImageButton actionButton;
	public ImageButton inputButton;
	public ImageView iconView;
	public TextView hintView;
	public TextView messageView;
	public TextView totalText;
	/**
	 * Each table is a separate field, so code reaching a table must pick the right one by name.
	 */
	public CustTableBaseView mainTable;
	public CustTableBaseView footerTable;
	public Button confirmButton;
	public TextView titleText;
	public RelativeLayout toolbar;
	/**
	 * Seven cells typed only as View, so any widget can be stored in them.
	 */
	public View cellLeft;
	public View cellRight;
	public View cellTop;
	public View cellBottom;
	public View cellCenter;
	public View cellExtra;
	public View cellSpare;
	public CustTableBaseView summaryTable;
	public TextView labelView;
	public TextView valueView;
	public CustEditText inputEdit;

	public SidePanel sidePanel;
	public View divider;



	public CustTableBaseView totalTable;





	public CustTableBaseView leftTable;
	public CustTableBaseView balanceSheetTable;



	/**
	 * The constructor does no setup; its argument is not kept, and every field gets its value from
	 * its initializer or a later assignment.
	 */
	public ScreenHolder(ClickHandler scope) {
	}

	/**
	 * The list references are final and created here, so they are never null, but their contents
	 * can change. They are raw lists with no element type check.
	 */
	public final ArrayList headerViews=new ArrayList();
	public final ArrayList rowViews=new ArrayList();
	public final ArrayList cellViews=new ArrayList();
	public final ArrayList groupViews=new ArrayList();
	public final ArrayList sectionViews=new ArrayList();
	public final ArrayList labelViews=new ArrayList();
	public final ArrayList buttonViews=new ArrayList();
	public final ArrayList iconViews=new ArrayList();
	public final ArrayList editViews=new ArrayList();
	public final ArrayList tableViews=new ArrayList();
	public final ArrayList panelViews=new ArrayList();
	public final ArrayList textViews=new ArrayList();
	public final ArrayList imageViews=new ArrayList();
	public final ArrayList layoutViews=new ArrayList();

}
