/*
 * Runnable that applies one deferred update to a view-owning object; kind chooses the branch and
 * fixes what target and payload must be. Branches refresh a trade list's rows, finish an image
 * load, hand symbols to portfolio and watchlist fragments, and swap a workspace's price
 * subscriptions. Others download and install a stock chart, set a chart's data context, or open a
 * settings page. Each branch casts target and payload, so a mismatch throws ClassCastException.
 */
package app.ui3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ids.AppBaseDelegate;
import app.ids.ViewIds;
import app.view.ButtonVisibilityTask;
import app.view.StockChartFragment;
import app.model4.Exchange2;
import app.model2.StockQuote;
import app.portfolio.view.PortfolioDerivativesFragment;
import trademodel.TradeMessage;
import app.message.LedgerUpdate;
import app.message.Message;
import app.settings.SettingsFragment;
import app.tlog.TLogFragment;
import app.order.view2.TradeListAdapter;
import app.fields.AppUtils;
import app.order.list.WatchlistFragment;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustImageView;
import com.taltelin.mobilecore.uicomponent.wsview.UCChartTLogView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import android.view.View;

public final class ViewUpdateTask
	implements Runnable
{
	/**
	 * Any value other than 0 through 6 takes the default branch, which expects a TradeListAdapter
	 * and a list.
	 */
	public final int kind;
	public final Object target;
	public final Object payload;

	public ViewUpdateTask(Object target, Object arg, int kind) {
		this.kind = kind;
		this.target = target;
		this.payload = arg;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			default: {
				TradeListAdapter adapter = (TradeListAdapter)this.target;
				ArrayList list = (ArrayList)this.payload;
				if (list == null) {
					list = new ArrayList();
				}
				// Rows are replaced under the rows lock, with a null payload clearing them, and
				// notifyDataSetChanged runs after the lock is released.
				synchronized (adapter.rows) {
					adapter.rows.clear();
					adapter.rows.addAll(list);
				}
				adapter.notifyDataSetChanged();
				break;
			}
			case 0: {
				CustImageView imageView = (CustImageView)this.target;
				Bitmap bitmap = (Bitmap)this.payload;
				ImageView image = imageView.imageView;
				if (image != null) {
					if (bitmap != null) {
						image.setImageBitmap(bitmap);
					} else {
						// A null bitmap shows the placeholder resource instead; either way the
						// image is shown, the progress bar hidden and loadState reset to 0.
						image.setImageResource(imageView.placeholderResId);
					}
				}
				ImageView shownImage = imageView.imageView;
				if (shownImage != null) {
					shownImage.setVisibility(View.VISIBLE);
				}
				ProgressBar progress = imageView.progressBar;
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
				imageView.loadState = 0;
				break;
			}
			case 1: {
				((PortfolioDerivativesFragment)this.target).clearSymbols((ArrayList)this.payload);
				break;
			}
			case 2: {
				WorkspaceFragment fragment = (WorkspaceFragment)this.target;
				ArrayList list = (ArrayList)this.payload;
				if (list == null) {
					list = new ArrayList();
				}
				// Both lists are taken before replaceSymbols runs. Requests then go out in order:
				// unsubscribe for removed, the replacement, then subscribe for added; a null
				// request header skips its message.
				ArrayList added = fragment.filterOutSymbols(list);
				ArrayList removed = fragment.getMatchingSymbols(list);
				fragment.pendingSymbols.clear();
				// When the fragment is neither started nor resumed, only pendingSymbols is cleared
				// and the symbol list stays as it was.
				if (fragment.isStarted || fragment.isResumed) {
					if (removed.size() != 0) {
						TradeMessage header = android.support.v4.media.SharedHelpers.unsubscribePriceRequest(removed);
						if (header != null) {
							Message message = new LedgerUpdate(fragment.pendingSymbol);
							message.addSymbols(removed, true);
							fragment.requestTradeOrder(header, message);
						}
					}
					fragment.replaceSymbols(list, true);
					if (added.size() != 0) {
						TradeMessage header = android.support.v4.media.SharedHelpers.subscribePriceRequest(added, false);
						if (header != null) {
							Message message = new LedgerUpdate(fragment.pendingSymbol);
							message.addSymbols(added, true);
							fragment.requestTradeOrder(header, message);
						}
					}
				}
				break;
			}
			case 3: {
				StockChartFragment fragment = (StockChartFragment)this.target;
				String url = (String)this.payload;
				InputStream stream = null;
				Bitmap bitmap;
				// Any failure to open or decode leaves bitmap null, which still reaches a current
				// fragment as a no-chart result; the stream is closed in finally.
				try {
					stream = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(stream);
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = null;
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {}
					}
				}
				// a picture of a load before the chart's last (another stock's, or none now) is dropped
				if (!url.equals(fragment.chartUrl)) {
					break;
				}
				Bitmap newBitmap = bitmap;
				boolean hasChart = newBitmap != null;
				AppUtils.runOnUiThread(() -> {
					// a load asked since this picture (refreshChart) drops it here too
					if (!url.equals(fragment.chartUrl)) return;
					Bitmap oldBitmap = fragment.chartBitmap;
					fragment.chartBitmap = newBitmap;
					new ButtonVisibilityTask(fragment, hasChart, 0).run();
					// The old bitmap is recycled only when it differs from the new one, so the
					// bitmap just installed is never recycled.
					if (oldBitmap != null && oldBitmap != newBitmap) {
						oldBitmap.recycle();
					}
					// Overlay and loadingChart are reset only here, so a dropped result leaves
					// them unchanged.
					fragment.setOverlayState(false);
					fragment.loadingChart = false;
				}, AppBaseDelegate.currentActivity);
				break;
			}
			case 4: {
				TLogFragment fragment = (TLogFragment)this.target;
				StockQuote quote = (StockQuote)this.payload;
				// Without an active chart the quote is dropped.
				UCChartTLogView view = fragment.views.activeChart;
				if (view != null) {
					view.setDataContext(quote);
				}
				break;
			}
			case 5: {
				((WatchlistFragment)this.target).onOrderRequested((String)this.payload, Exchange2.None);
				break;
			}
			case 6: {
				SettingsFragment fragment = (SettingsFragment)this.target;
				String title = (String)this.payload;
				TextView view = fragment.contentHeader;
				if (view != null) {
					view.setText(title);
				}
				FragmentManager fragmentManager = fragment.contentFragment;
				if (fragmentManager != null) {
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					// The page replaces the settings content container's fragment, and the
					// back-stack entry lets Back return to the previous page; with no fragment
					// manager only the header changes.
					transaction.replace(ViewIds.view_SettingContentContainer, fragment.currentPage);
					transaction.addToBackStack(null);
					transaction.commit();
				}
				break;
			}
		}
	}
}
