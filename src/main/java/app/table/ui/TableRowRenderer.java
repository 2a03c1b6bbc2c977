package app.table.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustTextView;

import app.ui3.ScrollCallback;

import app.ids.AppBaseDelegate;
import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.model4.AppDataKey;
import app.model4.ThemeColor;

import app.fields.AppUtils;
import app.fields.StyleType;

import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import app.news.ui.UiRunnable;

import app.ui3.MultiModeTouchListener;

import app.orderqueue.rows.TextUpdater2;

import app.workspace.UiUpdateTask;

import app.lang.Language;

import java.util.ArrayList;

/**
 * Base renderer for one table row. Cells are split into a locked part and a horizontally scrolling
 * part, and subclasses fill them through fillCells().
 */
public abstract class TableRowRenderer implements View.OnClickListener {
   public Activity activity;
   public TableListener listener;
   // views of the row layout
   public final RowViews views = new RowViews();
   public CellStyleList tableData;// column configuration of this row
   public boolean enabled = false;
   public final TradeSettings appSettings = TradeSettings.getInstance();
   public int fontSize = DimenRes.fontsize_medium;
   public int rowHeight = 50;// default row height, converted with the density
   public int paddingX = 1; // horizontal padding of image cells
   public int paddingY = 4;// vertical padding of image cells and vertical margin of text cells
   /**
    * Set by setRowData. It is passed to the listener with every click or touch of this row.
    */
   public int touchX = Integer.MIN_VALUE;
   /**
    * Its parity chooses the odd or even background drawable in applyTextColors.
    */
   public int touchY = Integer.MIN_VALUE; // row position, used for the alternating background
   public boolean alternateRows = true; // Let the even and odd row to have different background color
   public boolean hasCustomBackground = false; // when set, the row background is left unchanged
   public boolean updating = true;// false while the cells are being rebuilt, laid out or filled
   
   public final ArrayList lockedCells = new ArrayList(); // cell views of the locked part of the row
   public final ArrayList scrollingCells = new ArrayList(); // cell views of the scrolling part of the row
  
   
   public int lockedWidth = 0;  // in pixels
   public int contentWidth = 0; // in pixels
   public int previousContentWidth = 0;   // viewport width used for the last layout
   public int viewportWidth = 0;    // set by the outer world
   public int viewportHeight = 0;
   public int cellHeight = Integer.MIN_VALUE;
   /**
    * Both this and cellHeight use the minimum int value to mean "not set". A cellHeight of zero or
    * less falls back to rowHeight.
    */
   public float scrollOffset = -2147483648.0F;
   public final AppSettings density = AppSettings.getInstance(); 
   public float gutterPx = AppUtils.dpToPx(2);
   public boolean hidden = false; // hides the indicator and drops the extra gap after the content
   public final ArrayList pressableViews = new ArrayList();
   /**
    * Both handlers post to the main looper. Long-press tasks are posted and removed only through
    * mainHandler, so removeCallbacks finds them.
    */
   public final Handler mainHandler = new Handler(Looper.getMainLooper());
   public final Handler uiHandler = new Handler(Looper.getMainLooper());
   public volatile UiRunnable pendingLongPress;
   public LongPressTask pressState;

   // Touch handling of the whole row: a press starts a delayed long-press task, release or cancel ends it.
   public static boolean handleRowTouch(TableRowRenderer renderer, View view, int action) {
      boolean handled = false;
      if (AppBaseDelegate.permissionRequestCode < 2 && CustListView.pointerCount < 2) {
         if (action == MotionEvent.ACTION_DOWN) {
            // A press starts a UiRunnable delayed by 60 ms. A release that comes before it runs is
            // treated as a cancel, not as a click.
            renderer.pendingLongPress = new UiRunnable(renderer, 0, 3);
            renderer.mainHandler.postDelayed(renderer.pendingLongPress, 60);
         } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A state of 1 marks the delayed task as having run. Only then does an ACTION_UP reach
            // the listener as a row click.
            boolean longPressed = renderer.pendingLongPress != null && renderer.pendingLongPress.value == 1;
            if (longPressed && action == MotionEvent.ACTION_UP) {
               renderer.onRowTouch(view, MotionEvent.ACTION_UP);
            } else {
               if (renderer.pendingLongPress != null) {
                  // Marking the task -1 before removing it covers a task that is already dequeued.
                  // Removing its callbacks stops it from running later.
                  renderer.pendingLongPress.value = -1;
                  renderer.mainHandler.removeCallbacks(renderer.pendingLongPress);
               }
               renderer.onRowTouch(view, MotionEvent.ACTION_CANCEL);
            }
         }
         handled = true;
      }
      return handled;
   }

   public TableRowRenderer(Activity context, ViewGroup container) {
      activity = context;
      int layID = getLayoutResId();
      // attachToRoot is false, so the container only supplies layout params. The list adds the row
      // itself.
      ViewGroup v = (ViewGroup)activity.getLayoutInflater().inflate(layID, container, false);
      views.rootView = v;
      // The root of the row layout must be a RelativeLayout, because headerRow is the same view
      // cast.
      views.headerRow = (RelativeLayout)v;
      
      views.lockedColumns = (RelativeLayout)v.findViewById(ViewIds.view_LockCols);
      views.dynamicColumns = (RelativeLayout)views.rootView.findViewById(ViewIds.view_DynamicCols);
      views.scrollView = (CustHorizontalScrollView)views.rootView.findViewById(ViewIds.scrollView_H);
      // The scroll listener holds this renderer. finalize clears it again.
      views.scrollView.scrollCallback = new ScrollCallback() {
         @Override
         public void onScrolled(CustHorizontalScrollView scrollView, int x, int y) {
            // Like RowController: a scrolled row takes the whole table along.
            if (listener != null) {
               ((BaseTableAdapter) listener).syncScroll(scrollView);
            }
         }

         @Override
         public void onScrollStateChanged(CustHorizontalScrollView scrollView, int newState) {
         }
      };
      views.indicatorView = views.rootView.findViewById(ViewIds.view_Indicator);
      views.horizontalLine = views.rootView.findViewById(ViewIds.view_HLineSep);
      views.verticalLine = views.rootView.findViewById(ViewIds.view_VLineSep);//separator between lock and non lock column, only used for lock table
   }


   public int getLayoutResId() {
      return LayoutRes.table_base_row;
   }

   /**
    * Builds one cell view from the column's data type. Every cell gets the id columnIndex + 1, so
    * no cell uses id 0. The result is null for a data type without a case.
    */
   public View createCell(CellStyle colConfig, int columnIndex) {
      int dataType = colConfig.colSpan;
      View cell = null;
      
      switch(IntEnums.ordinal(dataType)){
      case 8:{// Button
         int gravity = colConfig.gravity;
         Button b = new Button(activity);

         int id = columnIndex + 1;
         b.setId(id);
         
         b.setGravity(Gravity.CENTER_VERTICAL | gravity);
         // Without font padding, a button has the same height as the text cells next to it.
         b.setIncludeFontPadding(false); // no add padding for cap like top/bottom - mimic same size of label (text view);
         b.setPadding(0, 0, 0, 0);
         b.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(fontSize));
         b.setFocusable(false);
         // Clicks land in onClick, which passes them on as a touchable cell's release.
         b.setOnClickListener(this);// we need a listener to catch the click
         cell=b;
         
         break;
      }
     
      case 10:{ // CustButton
         int gravity = colConfig.gravity;
         CustButton b= new CustButton(activity);
         b.setId(columnIndex + 1);
         b.setGravity(Gravity.CENTER_VERTICAL | gravity);
         b.setIncludeFontPadding(false); // no add padding for cap like top/bottom - mimic same size of label (text view); 
         b.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(fontSize));
         b.setFocusable(false);
         b.setOnClickListener(this);// we need a listener to catch the click
         cell=b;

         break;
      }

      case 9:{// Image view
         int paddingXPx = density.dpToPx(paddingX);
         int paddingYPx = density.dpToPx(paddingY);
         ImageView ib = new ImageView(activity);
         ib.setId(columnIndex + 1);
         ib.setPadding(paddingXPx, paddingYPx, paddingXPx, paddingYPx);
         ib.setFocusable(false);
         ib.setScaleType(ScaleType.FIT_CENTER);
         
         ib.setBackgroundColor(Color.TRANSPARENT);
         cell=ib;
         break;
      }
      
      case 11:{// Image Button
         int paddx = density.dpToPx(paddingX);
         int paday = density.dpToPx(paddingY);
         ImageButton ib = new ImageButton(activity);
         ib.setId(columnIndex + 1);
         ib.setPadding(paddx, paday, paddx, paday);
         ib.setFocusable(false);
         ib.setOnClickListener(this);// we need a listener to catch the click
         ib.setScaleType(ScaleType.CENTER_INSIDE);
         
         ib.setBackgroundColor(Color.TRANSPARENT);
         cell=ib;
         break;
      }
         
      case 12:{// check box in table cell
         int gravity = colConfig.gravity;
         CheckBox cb = new CheckBox(activity);
         int id = columnIndex + 1;
         cb.setId(id);
         cb.setGravity(Gravity.CENTER_VERTICAL | gravity);
         // Removing the button drawable leaves only the text and background of the check box.
         cb.setButtonDrawable((Drawable)null);
         cb.setFocusable(false);
         cb.setOnClickListener(this);// we need a listener to catch the click
         cell=cb;
         break;
      }

      case 1: // plain text cell
      case 2:
      case 3:
        cell=createTextCell(colConfig, columnIndex, false);
        break;
        
      case 4: // touchable text cell
      case 5:
      case 6:
        cell=createTextCell(colConfig, columnIndex, true);// true -> the text need to be touchable
        break;

      default:
        //do nothing, we dont have a cell for this
        break;
      
      }
      return cell;
   }

   @Override
   public void onClick(View view) {
      // A button cell's click takes the path of a touchable cell's release (its id is its column
      // + 1), which reaches the screen's onItemAction with the column's key.
      int pos = view.getId() - 1;
      if (tableData != null && pos >= 0 && pos < tableData.columnCount) {
         onCellTouch(view, MotionEvent.ACTION_UP, tableData.get(pos), pos);
      }
   }
   
   /**
    * The third argument makes the cell touchable. It is then given a touch listener, the touch
    * drawable and an entry in pressableViews, so a row press can clear its pressed state.
    */
   public CustTextView createTextCell(CellStyle colConfig, int cellPos, boolean lightGreyBackground) {
      int padding = AppUtils.dpToPx(2);
      CustTextView tvCell = new CustTextView(activity);
      int id = cellPos + 1 ;
      tvCell.setId(id);
      tvCell.setGravity(Gravity.CENTER_VERTICAL | colConfig.gravity);
      tvCell.setIncludeFontPadding(false); // no add padding for cap like top/bottom - mimic same size of label (text view); 
      tvCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(fontSize));
      // With one line and an end ellipsis, long values are cut with "..." instead of making the
      // row taller.
      tvCell.setMaxLines(1);
      tvCell.setEllipsize(TruncateAt.END);
      tvCell.setSingleLine(true);
      tvCell.setPadding(padding, 0, padding, 0);
      // Autosizing exists only from API 26. There the text shrinks uniformly between 16 and 20 dp
      // in steps of 1 to fit the cell.
      if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
         tvCell.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
         tvCell.setAutoSizeTextTypeUniformWithConfiguration(16,20,1,1);
      }

      if (lightGreyBackground) {// add touch / long press event 
            tvCell.setOnTouchListener(new RowTouchListener(this, colConfig, cellPos));
         if(alternateRows){
            boolean oddRow = ((touchY + 1) % 2 == 1);
         }
         
         tvCell.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_LBL_TOUCH));  
         pressableViews.add(tvCell);
     }
      
      return tvCell;
   }

   /*
    * Sizes the cells and the row containers for the given viewport size.
    */
   public void layoutColumns(int scrollViewWidth, int scrollViewHeight) {
      // With no column configuration there are no cells to size.
      if( tableData==null)return;
      setViewportSize(scrollViewWidth, scrollViewHeight);      

      int totalColumns = tableData.columnCount;
      int LSColumns = tableData.offsetX;// LSColumns = Lock Columns
      // nNS counts the columns between offsetX and offsetY. They are added to the locked width
      // here. Later in the method the variable is reused for padding.
      int nNS = tableData.offsetY-tableData.offsetX;
      {
         previousContentWidth = viewportWidth;
         contentWidth = 0;
         lockedWidth = 0;
         int wert;
         for (int i = 0; i < totalColumns ; i++) {
            CellStyle colConfig = tableData.get(i);
            wert = density.dpToPx( colConfig.rowSpan);//cell width in Pixel 

            contentWidth += wert;
            // lockedWidth counts the first offsetY columns, that is the offsetX locked columns
            // plus the nNS columns that follow.
            if( i <LSColumns+nNS ){
               lockedWidth += wert;
            }
         }
      }
      
      // layout the scroll view 
      { 
         // When any column scrolls, or the content is wider than the viewport, only the locked
         // width is used as the base. Otherwise the whole content width is used.
         if ( (tableData.columnCount - tableData.offsetY) > 0 || contentWidth -  previousContentWidth > 0){//if there are scrolling columns, show scroll width
            scrollViewWidth = lockedWidth ;
         }else{//no scroll, show content size
            scrollViewWidth = contentWidth;
         }         
         // A 10 dp gap is added unless hidden. For example, with 300 px locked and 20 px gap,
         // scrollViewWidth is 320.
         scrollViewWidth  += hidden?0:AppUtils.dpToPx(10);//we add some gap in between, height will be the same
         
         views.scrollView.scrollEnabled = false;
         if ( (tableData.columnCount - tableData.offsetY)//number of scrolling columns
                != 0){
            views.scrollView.scrollEnabled = true;
         }
         
         // updating stays false until every layout param is set, so code checking it can skip work
         // during the rebuild.
         updating = false;
         // Example: a viewport of 640 and a needed width of 320 give a scale of 2.0. Each cell is
         // then drawn twice its dp width in pixels.
         float scale = (float) previousContentWidth/(float) scrollViewWidth;// ratio of the viewport to the needed width
         
         nNS = density.dpToPx( paddingX);
         int wer = density.dpToPx( paddingY);
         int width;
         if(this.cellHeight == Integer.MIN_VALUE || this.cellHeight<=0){// fall back to the default row height
            width = density.dpToPx( rowHeight);
         }else {
            width=  this.cellHeight;
         }
         
         int lockedTotal=0, scrollTotal=0; // widths of the locked and the scrolling columns
         int cellWidth;
         CellStyle cellStyle;
         
         for (int i = 0; i < tableData.columnCount; i++) {
            cellStyle = tableData.get(i);
            // The cast truncates, so the scaled cells can total a few pixels less than the
            // viewport.
            cellWidth = (int) (density.dpToPx( cellStyle.rowSpan) * scale);
            if (i< tableData.offsetX) {// locking column
               lockedTotal += cellWidth;
            } else {
               scrollTotal += cellWidth;
            }// end if
            View v;
            synchronized (lockedCells) {
               // Index i maps to lockedCells below offsetX and to scrollingCells at i - offsetX.
               // Both lists must hold exactly columnCount views, as setRowData builds them.
               v = (View)(i<tableData.offsetX?lockedCells.get(i):scrollingCells.get(i-tableData.offsetX));
            }
            if( v!=null && v.getParent() instanceof RelativeLayout) {
               int nS2 = density.dpToPx(paddingY);
               LayoutParams mrg = (LayoutParams) v.getLayoutParams();
               mrg.width = cellWidth;
               // Text cells are shorter than the row by paddingY on each side. For example, a 100
               // px row with 8 px padding gives 84 px with 8 px margins top and bottom.
               if( IntEnums.is(cellStyle.colSpan, 4) || IntEnums.is(cellStyle.colSpan, 3) || IntEnums.is(cellStyle.colSpan, 2) || IntEnums.is(cellStyle.colSpan, 1) ||// text cells get a small gap on top and bottom
              IntEnums.is(cellStyle.colSpan, 6) || IntEnums.is(cellStyle.colSpan, 5) ) {
                  mrg.height = width - nS2*2;
                  mrg.setMargins(0, nS2, 0, nS2);//up, down
               }else{// stretch to max height
                  mrg.height = width ;
               }
               v.setLayoutParams(mrg);
            }
         }
         
         ViewGroup.LayoutParams p = views.scrollView.getLayoutParams();
         if (p != null) {
            p.height = width;
            views.scrollView.setLayoutParams(p);
         }
          p = views.rootView.getLayoutParams();
         if( p!=null){
            p.height=width;
            views.rootView.setLayoutParams(p);
         }
         p = views.verticalLine.getLayoutParams();
        if( p!=null){
           p.height=width;
           views.verticalLine.setLayoutParams(p);
        }
         p= views.indicatorView.getLayoutParams();
        if( p!=null){
           p.height=width;
           views.indicatorView.setLayoutParams(p);
        }

         // The locked and scrolling containers get exactly the sum of their scaled cell widths.
         p = views.lockedColumns.getLayoutParams();
         if( p!=null){
            p.width=lockedTotal;
            p.height = width;
            views.lockedColumns.setLayoutParams(p);
         }
         
         p = views.dynamicColumns.getLayoutParams();
         if( p!=null){
            p.width=scrollTotal;
            p.height = width;
            views.dynamicColumns.setLayoutParams(p);
         }
         updating = true;
      }// layout the scroll view 
   }// End of layoutColumns()

   
 /**
  * updating is false only while fillCells runs.
  */
 public void refresh() {
      updating=false;
      fillCells();
      updating=true;
   }

   public abstract void fillCells();
   
   public final void onCellTouch(View cell, int event, CellStyle col, int pos) {
      // Cell touches are ignored while a list scrolls or while the row is disabled.
      if (!(AppBaseDelegate.permissionRequestCode < 2 && CustListView.pointerCount < 2 && enabled))  return;
      switch (event) {
      case MotionEvent.ACTION_DOWN:
         // The pressed state is shown only when a cell long-press is pending.
         if( pressState!=null){
             cell.setPressed(true);
         }
         break;

      case MotionEvent.ACTION_UP:
         AppDataKey align = col.align;
         if( listener!=null){
            ((BaseTableAdapter) listener).dispatchCellClick(cell, touchX, touchY, align, pos);
         }
         // Clearing pressState after the click makes the next press start fresh.
         pressState = null;
         cell.setPressed(false);
         break;

      case MotionEvent.ACTION_CANCEL:
         //if we cancel, no touch
         pressState = null;
         cell.setPressed(false);
         break;
      }
   }
   
   /**
    * row and position are stored on every call. Cells are rebuilt only when a different
    * configuration object is passed, so reusing the same list keeps the existing views.
    */
   public void setRowData(int row, int position, CellStyleList d) {
      touchX = row;
      touchY = position;
      if(tableData !=d){
         tableData = d;
         
         int width = viewportWidth;
         int height = viewportHeight;
         updating = false;
         // The viewport is re-applied before the rebuild. A zero size falls back to 1280x50.
         setViewportSize(width, height);
         
         // Both lists are cleared under the lockedCells lock, which every reader of the two lists
         // also takes.
         synchronized (lockedCells) {
            lockedCells.clear();
            scrollingCells.clear();
            pressableViews.clear();
         }
         
         views.lockedColumns.removeAllViews();
         views.dynamicColumns.removeAllViews();
         View lastCell=null; // we refresh the layout, here lay creating the cells
         if( tableData !=null){  
            
            // The separator shows only when some columns scroll, that is when not every column is
            // locked.
            views.verticalLine.setVisibility(tableData.columnCount==tableData.offsetX?View.INVISIBLE:View.VISIBLE);
            views.rootView.setOnTouchListener(new MultiModeTouchListener(this, 1));
            
            int count = tableData.columnCount;
            
            synchronized (lockedCells) { 
               for (int i = 0; i < count; i++)
               {
                  View retv;
                  CellStyle colConfig = tableData.get(i);
                  retv = createCell(colConfig, i);//button, cap view
                  
                  // This id matches the one createCell set. The next cell's RIGHT_OF rule relies
                  // on it.
                  retv.setId(i+1);
                  ViewGroup p = null;
                  ArrayList columns;
                  if (i < tableData.offsetX) {// locking column
                     p = views.lockedColumns;
                     columns = lockedCells;
                  } else {
                     p = views.dynamicColumns;
                     columns = scrollingCells;
                  }
                  
                  // An anchor of 0 leaves the RIGHT_OF rule without an anchor, so the first cell
                  // starts at the left edge.
                  int previd = 0;
                  if( lastCell!=null){
                     previd=lastCell.getId();
                  }
                  
                  // A size of 0x0 is only a placeholder. layoutColumns sets the real width and
                  // height.
                  RelativeLayout.LayoutParams mrg = new RelativeLayout.LayoutParams(0,0);
                  mrg.addRule(RelativeLayout.RIGHT_OF, previd); // place each cell to the right of the previous one
                  retv.setLayoutParams(mrg);
                  
                  columns.add(retv);
                  p.addView(retv);
                  
                  lastCell = retv;
               }// add cell loop
            }
            
            // The tag lets holders of the root view get back to this renderer.
            views.rootView.setTag(this);
         }
         updating = true;
      }
   }// end of setRowData

   public View getRootView() {
      return views.rootView;
   }

   /**
    * Visibility is touched only when the flag changes. GONE also removes the indicator's space.
    */
   public void setHidden(boolean hidden2) {
      if( this.hidden!=hidden2){
         this.hidden=hidden2;
         if( views!=null && views.indicatorView!=null){
            views.indicatorView.setVisibility(hidden?View.GONE:View.VISIBLE);
         }
      }
   }
   
   @Override
   public void finalize() throws Throwable {
      if( views.scrollView !=null){
         views.scrollView.scrollCallback=null;
      }
      super.finalize();
   }

   public void onEvent(Language language) {
   }

   public final void onRowTouch(Object row, int event) {
      // Row touches are ignored while a list scrolls or while the row is disabled.
      if (!(AppBaseDelegate.permissionRequestCode < 2 && CustListView.pointerCount < 2 && enabled))  return;
      switch (event) {
      case MotionEvent.ACTION_DOWN:
         // A row press shows the row as pressed and clears any pressed touchable cell, so only one
         // highlight is visible.
         if( pendingLongPress!=null){
            views.headerRow.setPressed(true);
            for(View v:(ArrayList<View>) pressableViews){
               v.setPressed(false);
            }
         }
         break;

      case MotionEvent.ACTION_UP:
         if( listener!=null){
            View mySelf= getRootView();
            
            ((BaseTableAdapter) listener).dispatchCellTouch(mySelf, touchX, touchY);
         }
         pendingLongPress = null;
         views.headerRow.setPressed(false);
         break;

      case MotionEvent.ACTION_CANCEL:
         //if we cancel, no touch
         pendingLongPress = null;
         views.headerRow.setPressed(false);
         break;
      }
      
   }
  
   public void scrollTo(int sliderPos) {
      // The initial position is stored before scrolling, so it can be restored after the view is
      // laid out.
      views.scrollView.setInitScrollPos(sliderPos);
      views.scrollView.setScrollX(sliderPos);
   }

   public void setViewportSize(int w, int h) {
      // Both sides must be positive. Otherwise a 1280x50 default is used.
      if (w > 0 && h > 0) {
         viewportWidth = w;
         viewportHeight = h;
      } else {
          viewportWidth = 1280;
          viewportHeight = 50;
      }
   }

   public final void setTextById (View target, int stringID){
      String name = AppUtils.getStringRes(stringID);
      
      // Views that are neither TextView nor CustEditText are left unchanged.
      if (target  instanceof TextView){
         ((TextView) target).setText(name);
      } else if (target  instanceof CustEditText){
         ((CustEditText) target).setText(name);
      } 
   }

   public final void postText( View tv, String msg){
      postTextTask( tv, msg, StyleType.None, null, false);
   }
   public final void postText( View tv, String msg, StyleType tp){
      postTextTask( tv, msg, tp, null, false);
   }
   public final void postText( View tv, String msg, StyleType tp, Object data){
      postTextTask( tv, msg, tp, data, false);
   }
   public final void postText(View tv, String msg, StyleType tp, boolean touchable){
      postTextTask(tv, msg, tp, null, touchable);
   }
   public final void postTask( View tv, StyleType tp, Object dt ){
      UiUpdateTask run = new UiUpdateTask(this, tv, tp, dt, false);  
      AppUtils.runOnUiThread(run, activity);      
   }
   /**
    * Text updates are posted to the UI thread, so fillCells may call them from any thread.
    */
   public final void postTextTask (View tv, String msg, StyleType tp, Object dt, boolean touch){
      TextUpdater2 run = new TextUpdater2(this, tv, msg, tp, dt, touch, 2); 
      AppUtils.runOnUiThread(run, activity);
   }
  public void applyTextColors(ThemeColor tc) {
      if( tableData ==null)return;
      
      // Background, separators and text colours are applied while updating is false.
      updating = false;
      int color = Integer.MIN_VALUE;
      // A custom background keeps its own drawable. Otherwise a row with touchY 0 gets the odd
      // drawable and one with touchY 1 gets the even drawable.
      if ( hasCustomBackground==false ) {
         int background = alternateRows && (touchY+1)%2 ==1 ? ResourceIds.DRAW_ROW_TABLE_ODD: ResourceIds.DRAW_ROW_TABLE_EVEN;
         views.headerRow.setBackgroundResource(AppUtils.getThemeResId(background));
      }

      views.verticalLine.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_TABLE_V_SEPERATOR));
      views.horizontalLine.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_TABLE_H_SEPERATOR));
      CellStyle cellStyle = null;
      View cell ; 
      for (int i = 0; i < tableData.columnCount; i++) {
         cellStyle = tableData.get(i);
         
         synchronized (lockedCells) {
            cell = (View)(i<tableData.offsetX?lockedCells.get(i):scrollingCells.get(i-tableData.offsetX));
         }
         int dataType = cellStyle.colSpan;
         // Reset for every column, so a type without a colour keeps its current text colour.
         color = Integer.MIN_VALUE;
         
        switch(IntEnums.ordinal( dataType)){
         case 1:
            color = ResourceIds.FGCOLOR_TEXT_CAP;
            break;
        case 2:
           color = ResourceIds.FGCOLOR_TEXT_VAL;
           break;
           
        case 5:
           color = ResourceIds.FGCOLOR_TEXT_VAL;
           break;
          
        case 4:
              color = ResourceIds.FGCOLOR_TEXT_CAP;
              break;
              
         default:
              break;
         
         }
         
         if( cell instanceof TextView){
            if (color!=Integer.MIN_VALUE) {
               ((TextView)cell).setTextColor(AppUtils.getThemeColor(color));
            }
        }     
      }// end loop
      updating = true;
   }
}
