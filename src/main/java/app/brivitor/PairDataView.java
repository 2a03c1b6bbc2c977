/*
 * Lays out a list of keyed data rows inside a RelativeLayout, where each row is made of up to six
 * views: a background row, a closing divider, a value, an opening divider, an alt-value and a
 * full-width caption, all tied together by RelativeLayout rules on derived ids. Items go into
 * `items`, and rebuildIndex derives itemsByKey and rowKeys from them. resetRows then moves the
 * current views into per-kind pools, recomputes rowHeight from layoutHeight and calls buildRow for
 * each position; buildRow reuses pooled views or creates new ones. The text setters find a key's
 * row through findItem, read the view from the maps keyed by position + 1, and post the change to
 * the UI thread. onSizeChanged stores the new size, and relayoutViews then resizes the existing
 * views' params without rebuilding them.
 */
package app.brivitor;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import app.dispatch.TaskRunner;
import app.dispatch.UiTask;
import app.fields.AppUtils;
import app.fields.StyleType;
import app.ids.ChartAttrIds;
import app.ids.DimenRes;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.Region;
import app.model4.ThemeColor;
import app.trade.settings.AppSettings;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import com.taltelin.mobilecore.customctrl.CustRelativeLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import android.view.Gravity;

/**
 * Views freed by a rebuild are not removed from the layout: they are hidden and kept in the pools
 * until a later buildRow takes them again.
 */
public class PairDataView extends CustRelativeLayout implements DataObserver {

	/**
	 * Pixel width of both divider views, fixed once from 10 dp; relayoutViews reapplies the same
	 * value.
	 */
	public static final int smallWidth = AppUtils.dpToPx(10);

	// drawing-related variables
	public boolean enableTouch = false;
	/**
	 * Pixel size taken from the medium font dimension, which the fontSize attribute can override;
	 * big-row alt-values use fontSize * fontExRatio, for example 20 px * 0.8 = 16 px.
	 */
	public int fontSize = (int)getResources().getDimension(DimenRes.fontsize_medium);
	public float fontExRatio = 0.8f;
	/**
	 * Pixel width of the value column. Weight 5 rows double it and non-HK big-row alt-values use
	 * 1.33 times it, so 150 px gives 300 px and 199 px.
	 */
	public int valueWidth = AppUtils.dpToPx(50);
	/**
	 * bgColor and bgColorAlt are theme colour ids, resolved only when getRowColor passes them to
	 * AppUtils.getThemeColor.
	 */
	public int bgColor = ResourceIds.BGCOLOR_ROW_NORMAL_ODD;
	public int bgColorAlt = ResourceIds.BGCOLOR_ROW_NORMAL_EVEN;
	public int capColor = ResourceIds.FGCOLOR_TEXT_CAP;
	public int valColor = ResourceIds.FGCOLOR_TEXT_VAL;
	/**
	 * Swaps which of the two background colours the even rows get.
	 */
	public boolean isReverse = false;
	public Language displayMode = Language.None;

	public boolean showDetail = false;
	/**
	 * The gap is given in dp and converted with dpToPx where it is used; it is the fallback margin
	 * whenever leftGap or rightGap is 0.
	 */
	public int gapWidth = 0; // in dp
	public int leftGap = 0;
	public int rightGap = 0;

	/**
	 * Receives onUnbound from onRowClicked for clicked views tagged with a real key.
	 */
	public StateListener listener;
	/**
	 * Every runOnUiThread post and every view constructor below uses this field, and it is set
	 * only when the constructing context is an Activity.
	 */
	public Activity activity = null;

	// layout width dynamically adjusted (listen for size changed)
	public int layoutWidth = 300;
	/**
	 * If the layout attribute is match_parent or wrap_content, getLayoutDimension stores that
	 * negative constant here. updateRowHeight then yields a negative rowHeight, and getRowHeight
	 * returns 0 until onSizeChanged supplies a real size.
	 */
	public int layoutHeight = 200;
	/**
	 * Pixel height of a normal row as set by updateRowHeight; every child view except the row
	 * container uses this value directly.
	 */
	public int rowHeight = 30;

	/**
	 * Observer notifications change nothing here; rows change only through resetRows and the
	 * setters.
	 */
	@Override
	public void onDataChanged(ObserverRegistry group, AppDataKey type) {
	}

	/**
	 * When false, getRowColor gives bgColorAlt to every row.
	 */
	public boolean alternateRows = true;

	/**
	 * The background drawable of a clickable row: the theme's pair-view row drawable.
	 */
	public static int getRowStyle(PairDataView view, int row) {
		return AppUtils.getThemeResId(ResourceIds.DRAW_ROW_PAIRVIEW);
	}

	/**
	 * Posts TaskRunner kind 26 through AppUtils.runOnUiThread, then calls the subclass hook on the
	 * calling thread.
	 */
	public void onBind(ThemeColor theme) {
		AppUtils.runOnUiThread(new TaskRunner(this, 26), this.activity);
		onRowsReady();
	}
	/**
	 * Hook for subclasses, called from onBind().
	 */
	public void onRowsReady() {}

	/**
	 * Filled by rebuildIndex with a fresh item that carries only the type and id. findItem uses
	 * the entry only as a membership check and then looks it up in items with indexOf, so the
	 * match depends on KeyedItem's equals.
	 */
	public final HashMap<AppDataKey, KeyedItem> itemsByKey = new HashMap<>();

	/**
	 * Pinned items are the secondary (alt) item of the row whose position equals their id, and the
	 * others are main items. The row scans in resetRows and relayoutViews stop at the first id
	 * beyond a position, so they expect items ordered by id.
	 */
	public final ArrayList<KeyedItem> items = new ArrayList<>();

	// display sequence of the rows
	public final ArrayList<Object> rowKeys = new ArrayList<>();

	// keyed by row position + 1
	public final HashMap<Integer, TextView> fullTextViews = new HashMap<>();
	/**
	 * These maps and rowViews use position + 1 as the key; buildRow stores an entry even when the
	 * view is null.
	 */
	public final HashMap<Integer, TextView> valueViews = new HashMap<>();
	public final HashMap<Integer, TextView> altValueViews = new HashMap<>();
	public final HashMap<Integer, TextView> unitViews = new HashMap<>();
	public final HashMap<Integer, TextView> separatorViews = new HashMap<>();

	// row containers
	public final HashMap<Integer, View> rowViews = new HashMap<>();

	// recycled views
	public final ArrayDeque<TextView> widePool = new ArrayDeque<>();
	/**
	 * recycleMap and resetRows push views onto the pools, buildRow peeks and pops them, and each
	 * pool is locked while it is walked or changed.
	 */
	public final ArrayDeque<TextView> valuePool = new ArrayDeque<>();
	public final ArrayDeque<TextView> altValuePool = new ArrayDeque<>();
	public final ArrayDeque<TextView> unitPool = new ArrayDeque<>();
	public final ArrayDeque<TextView> separatorPool = new ArrayDeque<>();
	public final ArrayDeque<View> rowPool = new ArrayDeque<>();

	/**
	 * The colour attributes are read as plain ints, and every attribute falls back to the field's
	 * current default except enableTouch and fontExRatio, which fall back to false and 0.8.
	 */
	public PairDataView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(context instanceof Activity) {
			this.activity = (Activity)context; // for runOnUiThread()
		}

		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.UCPairDataView);
			this.bgColor = a.getInt(ChartAttrIds.UCPairDataView_bgColor, this.bgColor);
			this.bgColorAlt = a.getInt(ChartAttrIds.UCPairDataView_bgColorAlt, this.bgColorAlt);
			this.capColor = a.getInt(ChartAttrIds.UCPairDataView_capColor, this.capColor);
			this.valColor = a.getInt(ChartAttrIds.UCPairDataView_valColor, this.valColor);
			this.valueWidth = a.getDimensionPixelSize(ChartAttrIds.UCPairDataView_valueWidth, this.valueWidth);
			this.enableTouch = a.getBoolean(ChartAttrIds.UCPairDataView_enableTouch, false);
			this.fontSize = a.getDimensionPixelSize(ChartAttrIds.UCPairDataView_fontSize, this.fontSize);
			this.fontExRatio = a.getFloat(ChartAttrIds.UCPairDataView_fontExRatio, 0.80f);
			this.isReverse = a.getBoolean(ChartAttrIds.UCPairDataView_isReverse, this.isReverse);
			a.recycle();

			// for layout width/height, to be used to calculate row heights
			a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_width, android.R.attr.layout_height});
			// This second array holds only layout_width and layout_height, so indexes 0 and 1
			// refer to them.
			if(a != null){
				this.layoutWidth = a.getLayoutDimension(0, 300);
				this.layoutHeight = a.getLayoutDimension(1, 200);
				a.recycle();
			}
		}

		this.setGravity(Gravity.RIGHT);
		// Hands the touch flag to the base layout only after the attribute has been read.
		super.setEnableTouch(this.enableTouch);
	}

	// attaches the view if needed and shows it on top
	public static void showView(PairDataView owner, View view) {
		if(view != null) {
			if(view.getParent() == null) {
				owner.addView(view);
			}
			view.bringToFront();
			view.setVisibility(View.VISIBLE);
			// Below KitKat a view brought to front needs its parent laid out and redrawn.
			view.post(() -> {
				owner.requestLayout();
				owner.invalidate();
			});
		}
	}

	/**
	 * Gives the theme's pair-view row drawable for every row id.
	 */
	public static int getRowDrawable(PairDataView owner, int rowId) {
		int parity = rowId % 2;
		return AppUtils.getThemeResId(ResourceIds.DRAW_ROW_PAIRVIEW);
	}

	// forwards a click on a keyed view to the listener
	public static void onRowClicked(PairDataView owner, View view) {
		Object tag = view.getTag();
		if(tag instanceof AppDataKey) {
			AppDataKey key = (AppDataKey) tag;
			if(key != AppDataKey.None) {
				StateListener listener = owner.listener;
				if(listener != null) {
					listener.onUnbound(owner, key);
				}
			}
		}
	}

	// string resource id or plain string, empty otherwise
	public static String toDisplayText(PairDataView owner, Object value) {
		String text = "";
		if(value != null) {
			String resolved = null;
			if(value instanceof Integer) {
				resolved = AppUtils.getStringRes((Integer) value);
			}
			else if(value instanceof String) {
				resolved = (String) value;
			}
			if(resolved != null) {
				text = resolved;
			}
		}
		return text;
	}

	/**
	 * Locks the pool so that a push or pop in recycleMap or buildRow cannot change it during the
	 * walk; null entries are skipped.
	 */
	public static void hidePooled(PairDataView owner, ArrayDeque pool) {
		if(pool != null) {
			synchronized (pool) {
				for(View view : (ArrayDeque<View>) pool) {
					if(view == null) continue;
					view.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * None, unknown keys and keys whose copy is not found in items all give null. Otherwise the
	 * instance from items is returned, so its id locates the row.
	 */
	public KeyedItem findItem(AppDataKey key) {
		if (key != AppDataKey.None && this.itemsByKey.containsKey(key)) {
			KeyedItem tmp = this.itemsByKey.get(key);
			synchronized (this.items) {
				int index = this.items.indexOf(tmp);
				if (index >-1 && index < this.items.size()) {
					return this.items.get(index);
				}
			}
		}
		return null;
	}

	// (resetRows walks rowKeys on the main looper as a page turns: a rebuild waits for it to end)
	public synchronized void rebuildIndex() {
		this.itemsByKey.clear();
		this.rowKeys.clear();

		synchronized (this.items) {
			for (KeyedItem x : this.items) {
				if(!x.pinned) {
					this.rowKeys.add(x.key);
				}
				this.itemsByKey.put(x.type, new KeyedItem(null, x.type, x.id, false));
			}
		}
	}

	/**
	 * With alternateRows on and isReverse off, row 0 gets bgColor and row 1 gets bgColorAlt;
	 * turning isReverse on swaps them. A negative row id gives 0.
	 */
	public final int getRowColor(int rowId) {
		if(rowId < 0) return 0;
		boolean even = rowId % 2 == 0;
		int color = even != this.isReverse && this.alternateRows ? this.bgColor : this.bgColorAlt;
		return AppUtils.getThemeColor(color);
	}

	/**
	 * A negative or unset height gives 0; otherwise a big row is 1.5 rows, so 30 px becomes 45 px.
	 */
	public final int getRowHeight(boolean bigone) {
		if(this.rowHeight == Integer.MIN_VALUE || this.rowHeight < 0) {
			return 0;
		}
		return (int) (this.rowHeight * (bigone ? 1.5 : 1));
	}

	/**
	 * Reserves six ids per row: buildRow gives its views base + 1 to base + 6, so row 0 uses ids
	 * 1–6 and row 1 uses 7–12.
	 */
	public final int getRowIdBase(int rowId) {
		if(rowId < 0) return 0;
		return rowId * 6; // make sure not overlapping
	}

	/**
	 * Shares layoutHeight among main items, counting weight 4 as 1.5 and pinned items as 0. For
	 * example, 200 px over three normal rows and one big row gives 200 / 4.5 = 44. With nothing to
	 * count, rowHeight keeps its old value.
	 */
	public final void updateRowHeight() {
		double count = 0;

		synchronized (this.items) {
			if(this.items.size() > 0) {
				for(KeyedItem x : this.items) {
					count += x.pinned ? 0 : x.weight == 4 ? 1.5 : 1;
				}
				if(count > 0) {
					this.rowHeight = (int)(this.layoutHeight / count);
				}
			}
		}
	}

	/**
	 * Returns the row container, which resetRows passes back as lastChild so the next row is
	 * stacked below it; a null position or negative id builds nothing and returns null.
	 */
	public final View buildRow(int rowId, Object position, KeyedItem mainItem, KeyedItem secondItem, View lastChild) {
		if(position == null || rowId == Integer.MIN_VALUE || rowId < 0) return null;

		// Rows without a main item are treated as weight 1, which gets no dividers and no
		// alt-value.
		int weight = mainItem != null ? mainItem.weight : 1;

		boolean useValueText = weight == 2 || weight == 3;
		boolean bigone = weight == 4;

		Integer rowKey = rowId + 1;
		AppDataKey dataKey = mainItem != null ? mainItem.type : AppDataKey.None;

		// The main item's bold flag makes the row container clickable, and its italic flag makes
		// the value and alt-value clickable; both also need enableTouch.
		boolean mainBold = mainItem != null && mainItem.bold;
		boolean secondBold = mainItem != null && mainItem.italic;

		// reuse pooled views where available
		View preRow = this.rowPool.isEmpty() ? null : this.rowPool.peek();
		TextView preSeparator = this.separatorPool.isEmpty() ? null : this.separatorPool.peek();
		TextView preValue = this.valuePool.isEmpty() ? null : this.valuePool.peek();
		TextView preUnit = this.unitPool.isEmpty() ? null : this.unitPool.peek();
		TextView preAltValue = this.altValuePool.isEmpty() ? null : this.altValuePool.peek();
		TextView preFullText = this.widePool.isEmpty() ? null : this.widePool.peek();

		/*
		 * first and foremost, the row
		 */
		View row = null;
		if (rowId != Integer.MIN_VALUE) {
			int rowIdBase = this.getRowIdBase(rowId);
			int rowHeight = this.getRowHeight(bigone);
			int bgColor = this.getRowColor(rowId);

			// The row container is a plain View that provides the background and serves as the
			// anchor for the other views' rules.
			row = preRow != null ? preRow : new View(this.activity);
			row.setId(rowIdBase + 6);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) row.getLayoutParams();
			if(lp == null) {
				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rowHeight);
				row.setLayoutParams(lp);
			}
			else {
				if(lp.width != RelativeLayout.LayoutParams.MATCH_PARENT) {
					lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				}
				if(lp.height != rowHeight) {
					lp.height = rowHeight;
				}
			}

			// position by rows
			lp.addRule(RelativeLayout.BELOW, lastChild != null ? lastChild.getId() : 0);

			boolean enableClick = this.enableTouch && mainBold;
			// The background and click handling are set on the UI thread, using the colour
			// computed above.
			AppUtils.runOnUiThread(new BackgroundUpdateRunnable(this, row, dataKey, enableClick, rowId, bgColor), this.activity);
		}

		/*
		 * the closing divider, right of the value
		 */
		String dividerText = null;
		TextView separatorView = null;
		if(useValueText && rowId != Integer.MIN_VALUE && row != null) {
			// Only a weight whose IntEnums.ordinal is 2 gets the closing ")"; otherwise no
			// separator is made, and the value aligns to the row's right edge instead.
			dividerText = IntEnums.ordinal(weight) == 2 ? ")" : null;
			boolean caret = !android.support.v4.media.SharedHelpers.isEmpty(dividerText);
			if(caret) {
				int rowIdBase = this.getRowIdBase(rowId);
				int cWidth = smallWidth;
				int cHeight = this.rowHeight;

				separatorView = preSeparator != null ? preSeparator : new TextView(this.activity);
				separatorView.setId(rowIdBase + 5);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) separatorView.getLayoutParams();
				if(lp == null) {
					lp = new RelativeLayout.LayoutParams(cWidth, cHeight);
					separatorView.setLayoutParams(lp);
				}
				else {
					if(lp.width != cWidth) {
						lp.width = cWidth;
					}
					if(lp.height != cHeight) {
						lp.height = cHeight;
					}
				}

				// The separator is pinned to the row's top-right corner and moved in from the edge
				// by gapWidth.
				lp.addRule(RelativeLayout.ALIGN_TOP, row.getId());
				lp.addRule(RelativeLayout.ALIGN_RIGHT, row.getId());
				lp.rightMargin = AppUtils.dpToPx(this.gapWidth);

				AppUtils.runOnUiThread(new TextSetRunnable(this, separatorView, dividerText, 0), this.activity);
			}
		}

		/*
		 * the main value
		 */
		TextView valueView = null;
		if(mainItem != null) {
			AppDataKey key = mainItem.type;

			if (rowId != Integer.MIN_VALUE && row != null) {

				int rowIdBase = this.getRowIdBase(rowId);
				// Weight 5 values take two value widths.
				boolean twice = weight == 5; // double length
				int cWidth = this.valueWidth * (twice ? 2 : 1);
				int cHeight = this.rowHeight;

				valueView = preValue != null ? preValue : new TextView(this.activity);
				valueView.setId(rowIdBase + 2);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) valueView.getLayoutParams();
				if(lp == null) {
					lp = new RelativeLayout.LayoutParams(cWidth, cHeight);
					valueView.setLayoutParams(lp);
				}
				else {
					if(lp.width != cWidth) {
						lp.width = cWidth;
					}
					if(lp.height != cHeight) {
						lp.height = cHeight;
					}
				}

				// detect whether the separator is present
				boolean caret = separatorView != null;

				lp.addRule(RelativeLayout.ALIGN_TOP, row.getId());
				// With a separator, the value sits left of it and the row-right rule is cleared
				// with 0; without one, it aligns to the row's right edge and uses rightGap as its
				// margin, or gapWidth when rightGap is 0.
				lp.addRule(RelativeLayout.LEFT_OF, caret ? separatorView.getId() : 0);
				lp.addRule(RelativeLayout.ALIGN_RIGHT, caret ? 0 : row.getId());
				lp.rightMargin = caret ? 0 : AppUtils.dpToPx(this.rightGap > 0 ? this.rightGap : this.gapWidth);

				boolean enableClick = this.enableTouch && secondBold;

				AppUtils.runOnUiThread(new SingleLineStyleRunnable(this, valueView, key, enableClick, rowId), this.activity);
			}
		}

		/*
		 * the opening divider, left of the value
		 */
		TextView unitView = null;
		if(useValueText && rowId != Integer.MIN_VALUE && valueView != null) {
			String textPrefix = null;

			// Kind 1 puts "/" and kind 2 puts "(" to the left of the value; any other kind gives
			// no opening divider.
			int styleKind = IntEnums.ordinal(weight);
			switch(styleKind) {
				case 1: textPrefix = "/"; break;
				case 2: textPrefix = "("; break;
				default: break;
			}
			boolean caret = !android.support.v4.media.SharedHelpers.isEmpty(textPrefix);
			if(caret) {
				int rowIdBase = this.getRowIdBase(rowId);
				int cWidth = smallWidth;
				int cHeight = this.rowHeight;

				unitView = preUnit != null ? preUnit : new TextView(this.activity);
				unitView.setId(rowIdBase + 4);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) unitView.getLayoutParams();
				if(lp == null) {
					lp = new RelativeLayout.LayoutParams(cWidth, cHeight);
					unitView.setLayoutParams(lp);
				}
				else {
					if(lp.width != cWidth) {
						lp.width = cWidth;
					}
					if(lp.height != cHeight) {
						lp.height = cHeight;
					}
				}

				lp.addRule(RelativeLayout.ALIGN_TOP, valueView.getId());
				lp.addRule(RelativeLayout.LEFT_OF, valueView.getId());

				AppUtils.runOnUiThread(new TextSetRunnable(this, unitView, textPrefix, 3), this.activity);
			}
		}

		/*
		 * the alt-value
		 */
		TextView altValueView = null;
		if(secondItem != null) {
			AppDataKey key = secondItem.type;

			// big rows put the alt-value below the value, others left of the divider
			View anchor = bigone ? valueView : unitView;
			if (rowId != Integer.MIN_VALUE && weight != 1 && key != AppDataKey.None && anchor != null && row != null) {

				// In the HK region the alt-value spans the full width, and its left-of or below
				// rule decides where it ends.
				boolean hkMode = AppSettings.getInstance().region == Region.HK;
				int rowIdBase = this.getRowIdBase(rowId);

				boolean bige = weight == 4;
				boolean twice = weight == 4;
				int theFontSize = this.fontSize;
				if(bige) {
					theFontSize = (int)(theFontSize * this.fontExRatio);
				}

				int cWidth = hkMode ? RelativeLayout.LayoutParams.MATCH_PARENT : (int)(this.valueWidth * (twice ? 1.33f : 1));
				int cHeight = this.rowHeight;
				if(bige) {
					// For example, a 40 px row gives a 20 px alt-value under the value.
					cHeight = (int)(cHeight * 0.5); // lower half of the big row
				}

				altValueView = preAltValue != null ? preAltValue : new TextView(this.activity);
				altValueView.setId(rowIdBase + 3);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) altValueView.getLayoutParams();
				if(lp == null) {
					lp = new RelativeLayout.LayoutParams(cWidth, cHeight);
					altValueView.setLayoutParams(lp);
				}
				else {
					if(lp.width != cWidth) {
						lp.width = cWidth;
					}
					if(lp.height != cHeight) {
						lp.height = cHeight;
					}
				}

				// A big row puts the alt-value at its right edge below the value; any other row
				// puts it at the row's top, left of the opening divider. Passing 0 clears the rule
				// that does not apply.
				lp.addRule(RelativeLayout.ALIGN_RIGHT, bige ? row.getId() : 0);
				lp.addRule(RelativeLayout.ALIGN_TOP, bige ? 0 : row.getId());
				lp.addRule(RelativeLayout.BELOW, bige ? anchor.getId() : 0);
				lp.addRule(RelativeLayout.LEFT_OF, bige ? 0 : anchor.getId());
				lp.rightMargin = bige ? AppUtils.dpToPx(this.gapWidth) : 0;

				boolean enableClick = this.enableTouch && secondBold;

				AppUtils.runOnUiThread(new LabelStyleRunnable(this, altValueView, key, theFontSize, enableClick, rowId), this.activity);
			}
		}

		/*
		 * the main wide text
		 */
		TextView wideView = null;

		// resolve top anchor
		View anchorView = altValueView != null && !bigone ? altValueView : valueView;

		if(rowId != Integer.MIN_VALUE && anchorView != null) {
			int rowIdBase = this.getRowIdBase(rowId);

			int cHeight = this.rowHeight;

			wideView = preFullText != null ? preFullText : new TextView(this.activity);
			wideView.setId(rowIdBase + 1);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) wideView.getLayoutParams();
			if(lp==null) {
				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cHeight);
				wideView.setLayoutParams(lp);
			}
			else {
				if(lp.width != RelativeLayout.LayoutParams.MATCH_PARENT) {
					lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				}
				if(lp.height != cHeight) {
					lp.height = cHeight;
				}
			}

			lp.addRule(RelativeLayout.ALIGN_TOP, anchorView.getId());
			lp.addRule(RelativeLayout.LEFT_OF, 0);
			// The caption's left inset is leftGap, or gapWidth when leftGap is 0; it spans the row
			// width at anchorView's top.
			lp.leftMargin = AppUtils.dpToPx(this.leftGap > 0 ? this.leftGap : this.gapWidth);

			// The full-text view spans the row as one left-aligned, end-ellipsized line: the row's
			// caption, the text of its key (font.loader.ViewUpdateRunnable's kind 4)
			AppUtils.runOnUiThread(new font.loader.ViewUpdateRunnable(this, wideView, position, 4), this.activity);
		}

		// views taken from the pools
		boolean transferRow = row == preRow;
		boolean transferSeparator = separatorView == preSeparator;
		boolean transferValue = valueView == preValue;
		boolean transferUnit = unitView == preUnit;
		boolean transferAltValue = altValueView == preAltValue;
		boolean transferFullText = wideView == preFullText;

		// remove reused views from their pools
		synchronized (this.rowPool) {
			if(!this.rowPool.isEmpty() && transferRow) {
				this.rowPool.pop();
			}
		}
		synchronized (this.separatorPool) {
			if(!this.separatorPool.isEmpty() && transferSeparator) {
				this.separatorPool.pop();
			}
		}
		synchronized (this.valuePool) {
			if(!this.valuePool.isEmpty() && transferValue) {
				this.valuePool.pop();
			}
		}
		synchronized (this.unitPool) {
			if(!this.unitPool.isEmpty() && transferUnit) {
				this.unitPool.pop();
			}
		}
		synchronized (this.altValuePool) {
			if(!this.altValuePool.isEmpty() && transferAltValue) {
				this.altValuePool.pop();
			}
		}
		synchronized (this.widePool) {
			if(!this.widePool.isEmpty() && transferFullText) {
				this.widePool.pop();
			}
		}

		// set for all, including null
		this.rowViews.put(rowKey, row);
		this.separatorViews.put(rowKey, separatorView);
		this.valueViews.put(rowKey, valueView);
		this.unitViews.put(rowKey, unitView); // can be null!
		this.altValueViews.put(rowKey, altValueView);
		this.fullTextViews.put(rowKey, wideView);

		// ClearTextRunnable receives all six views of the row, null ones included, and runs on the
		// UI thread.
		AppUtils.runOnUiThread(new ClearTextRunnable(this, valueView, altValueView, row, wideView, separatorView, unitView), this.activity);

		return row;
	}

	// moves the map's views into the pool
	public final void recycleMap(HashMap hmap, ArrayDeque pool) {
		if(hmap == null || pool == null) return;

		synchronized (pool) {
			for(Object ref : hmap.values()) {
				if(ref == null) continue;
				this.resetView((View) ref);
				pool.push(ref);
			}
		}
		hmap.clear();
	}

	// (one at a time: a quote's bind rebuilds the rows on its thread while a language change
	// does on the main looper, and each walks the maps that the other clears)
	public synchronized void resetRows() {

		this.recycleMap(this.fullTextViews, this.widePool);
		this.recycleMap(this.valueViews, this.valuePool);
		this.recycleMap(this.altValueViews, this.altValuePool);
		this.recycleMap(this.unitViews, this.unitPool);
		this.recycleMap(this.separatorViews, this.separatorPool);

		if(this.rowViews != null && this.rowPool != null) {
			for(View ref : this.rowViews.values()) {
				if(ref == null) continue;
				this.resetView(ref);
				synchronized (this.rowPool) { this.rowPool.push(ref); }
			}
			this.rowViews.clear();
		}

		// The pooled views stay attached but hidden until a row takes them again.
		AppUtils.runOnUiThread(() -> {
			hidePooled(this, this.rowPool);
			hidePooled(this, this.separatorPool);
			hidePooled(this, this.valuePool);
			hidePooled(this, this.unitPool);
			hidePooled(this, this.altValuePool);
			hidePooled(this, this.widePool);
		}, this.activity);

		this.updateRowHeight();

		// build the row ui
		synchronized (this.rowKeys) {
			if(this.rowKeys.size() > 0) {
				View lastChild = null;
				// The items for each position are matched by id, so an item's id must equal its
				// row's position in rowKeys.
				for(int position = 0; position < this.rowKeys.size(); position ++) {
					KeyedItem mainItem = null; KeyedItem secondItem = null;

					// find the items of this row
					synchronized (this.items) {
						for (KeyedItem x : this.items) {
							if (position == x.id) {
								if(x.pinned) {
									secondItem = x;
									continue;
								}
								mainItem = x;
								continue;
							}
							// stop once past this row
							if (x.id > position) {
								break;
							}
						}
					}
					View newLastChild = this.buildRow(position, this.rowKeys.get(position), mainItem, secondItem, lastChild);

					// A row that returns null does not move the anchor, so the next built row
					// stacks below the last real one.
					if(newLastChild != null) {
						lastChild = newLastChild;
					}
				}
			}
		}
	}

	// a measure reads the rows' ids and rules, which resetRows sets on a quote's thread: it waits
	// for a rebuild to end (one half rebuilt can make a circle of rules)
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Being synchronized, a measure waits while resetRows, rebuildIndex, setFullText or
		// updateCell holds the lock.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posts UiTask kind 22 to this view's queue once it is attached.
		this.post(new UiTask(this, 22));
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);

		// only non-zero sizes
		if(xNew > 0 && yNew > 0) {

			boolean quasiChanged = false;

			if(this.layoutWidth != xNew) {
				this.layoutWidth = xNew;
				quasiChanged = true;
			}
			if(this.layoutHeight != yNew) {
				this.layoutHeight = yNew;
				this.updateRowHeight();
				quasiChanged = true;
			}

			if(quasiChanged) {
				this.relayoutViews();
			}
		}
	}

	/**
	 * Rewrites only the sizes in the existing views' params, row by row; ids, rules and texts stay
	 * as buildRow set them. Sizes follow the same formulas as buildRow, and the row container uses
	 * getRowHeight so big rows keep their 1.5 factor.
	 */
	public final void relayoutViews() {

		synchronized (this.rowKeys) {
			if (this.rowKeys.size() > 0) {
				for(int position = 0; position < this.rowKeys.size(); position ++) {

					KeyedItem mainItem = null;

					// find the main item of this row
					synchronized (this.items) {
						for (KeyedItem x : this.items) {
							if (position == x.id) {
								if(x.pinned) {
									continue;
								}
								mainItem = x;
								continue;
							}
							// stop once past this row
							if (x.id > position) {
								break;
							}
						}
					}
					int weight = mainItem != null ? mainItem.weight : 1;
					boolean bige = weight == 4;

					TextView ref = null;

					View row = this.rowViews.get(position + 1);
					if(row != null) {
						ViewGroup.LayoutParams lp = row.getLayoutParams();
						if(lp != null) {
							lp.height = this.getRowHeight(bige);
						}
					}
					ref = this.separatorViews.get(position + 1);
					if(ref != null) {
						ViewGroup.LayoutParams lp = ref.getLayoutParams();
						if(lp != null) {
							lp.width = smallWidth;
							lp.height = this.rowHeight;
						}
					}
					ref = this.valueViews.get(position + 1);
					if(ref != null) {
						ViewGroup.LayoutParams lp = ref.getLayoutParams();
						if(lp != null) {
							boolean twice = weight == 5; // double length
							lp.width = this.valueWidth * (twice ? 2 : 1);
							lp.height = this.rowHeight;
						}
					}
					ref = this.unitViews.get(position + 1);
					if(ref != null) {
						ViewGroup.LayoutParams lp = ref.getLayoutParams();
						if(lp != null) {
							lp.width = smallWidth;
							lp.height = this.rowHeight;
						}
					}
					ref = this.altValueViews.get(position + 1);
					if(ref != null) {
						ViewGroup.LayoutParams lp = ref.getLayoutParams();
						if(lp != null) {
							int cHeight = this.rowHeight;
							if(bige) {
								cHeight = (int)(cHeight * 0.5); // lower half of the big row
							}
							boolean twice = weight == 4;
							boolean hkMode = AppSettings.getInstance().region == Region.HK;
							// As in buildRow, the HK market keeps the full width.
							lp.width = hkMode ? RelativeLayout.LayoutParams.MATCH_PARENT : (int)(this.valueWidth * (twice ? 1.33f : 1));
							lp.height = cHeight;
						}
					}
					ref = this.fullTextViews.get(position + 1);
					if(ref != null) {
						ViewGroup.LayoutParams lp = ref.getLayoutParams();
						if(lp != null) {
							lp.height = this.rowHeight;
						}
					}
				}
			}
		}
	}

	/**
	 * Every pooled view was given RelativeLayout params by buildRow, so the cast holds. Setting
	 * each rule index to 0 clears all of its relative rules.
	 */
	public final void resetView(View view) {
		view.setId(View.NO_ID);
		view.setTag(null);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// clear all rules
		int[] rules = lp.getRules();
		for(int i = 0; i < rules.length; i ++) {
			lp.addRule(i, 0);
		}
	}

	// (resetRows clears fullTextViews on a quote's thread: a look-up waits for it to end, or its get read null)
	public synchronized void setFullText(AppDataKey key, String text) {

		KeyedItem item = this.findItem(key);
		if(item != null) {
			Integer rowKey = item.id + 1;

			if(this.fullTextViews.containsKey(rowKey)) {
				TextView txtBox = this.fullTextViews.get(rowKey);
				text = text == null ? "" : text;
				AppUtils.runOnUiThread(new TextSetRunnable(this, txtBox, text, 1), this.activity);
			}
		}
	}
	/**
	 * The Styled setters pass an explicit style and colour; the Text setters use StyleVal with no
	 * colour, and both go through updateCell.
	 */
	public void setValueStyled(AppDataKey key, String text, StyleType styleType, Number colorRef, boolean labeled) {
		this.updateCell(key, false, text, styleType, colorRef, labeled);
	}
	public void setValueText(AppDataKey key, String text, boolean labeled) {
		this.updateCell(key, false, text, StyleType.StyleVal, null, labeled);
	}
	public void setAltValueStyled(AppDataKey key, String text, StyleType styleType, Number colorRef, boolean labeled) {
		this.updateCell(key, true, text, styleType, colorRef, labeled);
	}
	public void setAltValueText(AppDataKey key, String text, boolean labeled) {
		this.updateCell(key, true, text, StyleType.StyleVal, null, labeled);
	}

	/**
	 * alt chooses the alt-value map over the value map. labeled is honoured only while showDetail
	 * is on, and a row with no view of that kind is skipped.
	 */
	public final synchronized void updateCell(AppDataKey key, boolean alt, String text, StyleType styleType, Number colorRef, boolean labeled) {

		KeyedItem item = this.findItem(key);
		if(item != null) {

			Integer rowKey = item.id + 1;

			TextView txtBox = null;
			if(alt) {
				if(this.altValueViews.containsKey(rowKey)) {
					txtBox = this.altValueViews.get(rowKey);
				}
			}
			else {
				if(this.valueViews.containsKey(rowKey)) {
					txtBox = this.valueViews.get(rowKey);
				}
			}

			if(txtBox != null) {
				text = text != null ? text : "";
				labeled = labeled && this.showDetail;

				AppUtils.runOnUiThread(new TextAndStyleRunnable(this, txtBox, text, styleType, colorRef, labeled, 0), this.activity);
			}
		}
	}
}
