/*
 * Runnable that applies one update to target, chosen by taskType, using payload as the data. Each
 * case casts target and payload to the classes it expects, so the code must match the objects
 * passed to the constructor, and any code without its own case is treated as a focus change on a
 * stock transfer field. Case 0 is the pager rebuild posted by MelveTecFragment.loadSymbolList.
 */
package app.melvetec.detail;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;

import app.account.AccountSummary;
import app.ids.ResourceIds;
import app.caldalio.GroupedListAdapter;
import app.milavan.MilaVanFragment;
import app.derivatives.ticket.DerivativesTicketFragment;
import app.derivatives.ticket.TicketFragment;
import app.fields.AppUtils;
import app.fields.PriceColorizer;
import app.fields.StyleType;
import app.index.IndexFragment;
import app.model2.StockQuote;
import app.news.NewsRowHolder;
import app.options.OptionsFragment;
import app.order.ui.OrderRowView;
import app.order.view2.OrderListAdapter;
import app.settings2.ProfileRowHolder;
import app.stocktransfer.StockTransferFragment3;
import app.ui3.PagerAdapter;

import java.util.ArrayList;

public final class UiUpdateTask implements Runnable {

	public UiUpdateTask(Object target, Object payload, int taskType) {
		this.taskType = taskType;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final void run() {
		switch(taskType) {
			case 10:
				refreshList();
				break;
			case 8: {
				MilaVanFragment fragment = (MilaVanFragment) target;
				String title = (String) payload;
				ImageView arrow = fragment.views.arrowIcon;
				if(arrow != null) {
					// The arrow shows only with two or more entries; with one it is hidden.
					arrow.setVisibility(fragment.entries.size() >= 2 ? View.VISIBLE : View.GONE);
				}
				TextView label = fragment.views.titleLabel;
				if(label != null) {
					label.setText(title);
				}
				break;
			}
			case 7: {
				GroupedListAdapter adapter = (GroupedListAdapter) target;
				// The summary is stored before notifyDataSetChanged so the redraw sees it.
				adapter.groupInfo = (AccountSummary) payload;
				adapter.notifyDataSetChanged();
				break;
			}
			case 9: {
				OrderRowView row = (OrderRowView) target;
				StockQuote quote = (StockQuote) payload;
				PriceColorizer.applyTextStyle(StyleType.IndexType, row.viewHolder.topImage, quote.indexValue, false);
				break;
			}
			case 4: {
				OptionsFragment fragment = (OptionsFragment) target;
				StockQuote quote = (StockQuote) payload;
				PriceColorizer.applyTextStyle(StyleType.PctChg, fragment.viewHolder6.lblUdrlyPctChg, quote.pctChg, false);
				break;
			}
			case 0: {
				MelveTecFragment fragment = (MelveTecFragment) target;
				ArrayList<String> symbols = (ArrayList<String>) payload;
				// Starts at currentPage, then takes the index of currentSymbol in the list; there
				// is no break, so a repeated symbol picks its last index. E.g. list A, B with
				// currentSymbol B and currentPage 0 gives 1.
				Integer position = fragment.currentPage;

				// Old pages are dropped before new ones are built; pageFragments is locked per
				// step, not across the whole rebuild.
				synchronized(fragment.pageFragments) {
					if(fragment.pageFragments.size() > 0) {
						fragment.pageFragments.clear();
					}
				}
				synchronized(symbols) {
					for(int i = 0; i < symbols.size(); i++) {
						String symbol = symbols.get(i);
						if(symbol.equals(fragment.currentSymbol)) {
							position = i;
						}

						// Each page is embedded, gets its symbol via onDataChanged, and reports
						// back to this fragment as its callback.
						GreyMktDetailFragment page = new GreyMktDetailFragment();
						page.embedded = true;
						page.onDataChanged(symbol, false);
						page.callback = fragment;

						synchronized(fragment.pageFragments) {
							fragment.pageFragments.add(page);
						}
					}
				}
				PagerAdapter adapter;
				// With no pages the stored adapter is null and the pager gets null too.
				synchronized(fragment.pageFragments) {
					if(fragment.pageFragments.size() > 0) {
						adapter = new PagerAdapter(fragment.getChildFragmentManager(), fragment.pageFragments, fragment.getLifecycle());
					} else {
						adapter = null;
					}
					fragment.pagerAdapter = adapter;
				}

				ViewPager2 pager = (ViewPager2) fragment.views.backButton;
				if(pager != null) {
					pager.setAdapter(adapter);
					CustPageIndicator indicator = (CustPageIndicator) fragment.views.indicator;
					if(indicator != null) {
						PagerAdapter current = fragment.pagerAdapter;
						// The indicator's count and single-page flag are set only when an adapter
						// exists; setShowWhenSingle gets false for a one-page list.
						if(current != null) {
							indicator.setItemCount(current.getItemCount());
							boolean visible = fragment.pagerAdapter.getItemCount() > 1;
							((CustPageIndicator) fragment.views.indicator).setShowWhenSingle(visible);
							((CustPageIndicator) fragment.views.indicator).setItemDrawable(AppUtils.getThemeResId(ResourceIds.TC_DRAW_INDICATOR_LAYOUT_OVERLAY));
						}
					}
				}

				// Runs after the adapter is set so the posted PagerUpdateTask moves the pager
				// within the new pages.
				fragment.selectPage(position, false);
				break;
			}
			case 5: {
				IndexFragment fragment = (IndexFragment) target;
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) payload;
				// payload must be AbsListView.LayoutParams; it is applied to tlogView only when
				// that view exists.
				View content = fragment.views.tlogView;
				if(content != null) {
					content.setLayoutParams(params);
				}
				break;
			}
			case 2: {
				TicketFragment fragment = (TicketFragment) target;
				String message = (String) payload;
				TextView label = fragment.views.lblValAvgPrice;
				if(label != null) {
					label.setText(message);
				}
				break;
			}
			case 3:
				((DerivativesTicketFragment) target).loadSymbol((String) payload, true);
				break;
			case 6: {
				NewsRowHolder holder = (NewsRowHolder) target;
				String message = (String) payload;
				TextView label = (TextView) holder.views.editText;
				if(label != null) {
					label.setText(message);
				}
				break;
			}
			case 1: {
				ProfileRowHolder holder = (ProfileRowHolder) target;
				// payload must be a non-null Boolean: true hides value and shows valuePrimary and
				// valueSecondary, false does the reverse.
				Boolean loading = (Boolean) payload;
				TextView content = holder.views.value;
				if(content != null) {
					content.setVisibility(loading.booleanValue() ? View.GONE : View.VISIBLE);
				}
				TextView progress = holder.views.valuePrimary;
				if(progress != null) {
					progress.setVisibility(!loading.booleanValue() ? View.GONE : View.VISIBLE);
				}
				TextView status = holder.views.valueSecondary;
				if(status != null) {
					status.setVisibility(loading.booleanValue() ? View.VISIBLE : View.GONE);
				}
				break;
			}
			default: {
				StockTransferFragment3 fragment = (StockTransferFragment3) target;
				CustEditText field = (CustEditText) payload;
				// A null field leaves focusedText unchanged.
				if(field != null) {
					fragment.focusedText = field;
					field.setHighlight(true);
					fragment.focusedText.requestInputFocus();
				}
				break;
			}
		}
	}

	private final void refreshList() {
		OrderListAdapter adapter = (OrderListAdapter) target;
		ArrayList list = (ArrayList) payload;
		// A null payload empties the rows; rows are replaced under their lock before the adapter
		// is notified.
		if(list == null) {
			list = new ArrayList();
		}
		synchronized(adapter.rows) {
			adapter.rows.clear();
			adapter.rows.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}

	// Selects which kind of target and payload run() handles.
	public final int taskType;
	public final Object target, payload;
}
