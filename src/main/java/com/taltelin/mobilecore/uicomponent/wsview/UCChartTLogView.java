package com.taltelin.mobilecore.uicomponent.wsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.model2.Quote2;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.orderqueue.rows.ChartDataModel;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

/**
 * The trade-log chart: the traded volume at each price of the bound quote's trade log, one bar per
 * price split into buy, sell and other trades. The vertical mode lists the prices top to bottom
 * (highest first) with horizontal bars; the horizontal mode lays them left to right with upright
 * bars. The view sizes itself to the number of prices, so it scrolls inside its container.
 */
public class UCChartTLogView extends View implements DataObserver {
	public static final int DEFAULT_VALUE = 0;
	public static final int DEFAULT_STYLE = 0;
	public static final int LEVEL_SIZE = AppUtils.dpToPx(22);
	public static final int LABEL_SIZE = AppUtils.dpToPx(70);

	public int buyColor = Color.GREEN;
	public int sellColor = Color.RED;
	public int otherColor = Color.GRAY;
	public int textColor = Color.LTGRAY;
	public int valColor = Color.WHITE;
	public ChartDataModel chartMode = ChartDataModel.TLogChartModeVertical;
	/** The scroll view the chart sits in. */
	public View container = null;
	public StockQuote dataContext = null;

	/** Price to {buy, sell, other} volume, highest price first. */
	public final TreeMap<Double, long[]> levels = new TreeMap<>((a, b) -> Double.compare(b, a));
	public long maxVolume = 0;
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public UCChartTLogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(AppUtils.dpToPx(11));
	}

	public boolean isVertical() {
		return chartMode != ChartDataModel.TLogChartModeHorizontal && chartMode != ChartDataModel.TLogChartModeCompactH;
	}

	public void setChartMode(ChartDataModel mode) {
		chartMode = mode;
		requestLayout();
		invalidate();
	}

	/** Moves the trade-log observation to the quote (null shows an empty chart) and redraws. */
	public void setDataContext(StockQuote quote) {
		if (dataContext != null) {
			dataContext.unregister(this, AppDataKey.TLogs);
		}
		dataContext = quote;
		if (quote != null) {
			quote.register(this, AppDataKey.TLogs);
		}
		refresh();
	}

	@Override
	public void onDataChanged(ObserverRegistry source, AppDataKey key) {
		if (source == dataContext && key == AppDataKey.TLogs) {
			refresh();
		}
	}

	/** Sums the trade log by price again and redraws on the UI thread. */
	public void refresh() {
		TreeMap<Double, long[]> sums = new TreeMap<>(levels.comparator());
		long max = 0;
		StockQuote quote = dataContext;
		if (quote != null) {
			ArrayList trades;
			synchronized (quote.tradeLogMap) {
				trades = new ArrayList(quote.tradeLogMap.values());
			}
			for (Object item : trades) {
				Quote2 trade = (Quote2) item;
				if (Double.isNaN(trade.price) || trade.volume <= 0) {
					continue;
				}
				long[] sum = sums.get(trade.price);
				if (sum == null) {
					sums.put(trade.price, sum = new long[3]);
				}
				sum[trade.isFlagBuy() ? 0 : trade.isFlagSell() ? 1 : 2] += trade.volume;
				max = Math.max(max, sum[0] + sum[1] + sum[2]);
			}
		}
		final long maxSum = max;
		post(() -> {
			levels.clear();
			levels.putAll(sums);
			maxVolume = maxSum;
			requestLayout();
			invalidate();
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = Math.max(levels.size(), 1);
		if (isVertical()) {
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), count * LEVEL_SIZE);
		} else {
			setMeasuredDimension(count * LEVEL_SIZE * 3, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (levels.isEmpty() || maxVolume <= 0) {
			return;
		}
		boolean vertical = isVertical();
		int index = 0;
		for (Map.Entry<Double, long[]> level : levels.entrySet()) {
			long[] sum = level.getValue();
			String price = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, level.getKey());
			String volume = QuoteFormatter.formatDefault(QuoteColumn.Volume, sum[0] + sum[1] + sum[2]);
			if (vertical) {
				// Price label, then the bar split buy/sell/other, then the volume at its end.
				float top = index * LEVEL_SIZE;
				float base = top + LEVEL_SIZE * 0.7f;
				paint.setColor(textColor);
				canvas.drawText(price, 0, base, paint);
				float span = getWidth() - LABEL_SIZE * 2;
				float x = LABEL_SIZE;
				for (int part = 0; part < 3; part++) {
					float length = span * sum[part] / maxVolume;
					paint.setColor(part == 0 ? buyColor : part == 1 ? sellColor : otherColor);
					canvas.drawRect(x, top + 2, x + length, top + LEVEL_SIZE - 2, paint);
					x += length;
				}
				paint.setColor(valColor);
				canvas.drawText(volume, x + 4, base, paint);
			} else {
				// Upright bars over their price label, lowest price on the left.
				float left = (levels.size() - 1 - index) * LEVEL_SIZE * 3;
				float bottom = getHeight() - LEVEL_SIZE;
				float span = bottom - LEVEL_SIZE;
				float y = bottom;
				for (int part = 0; part < 3; part++) {
					float length = span * sum[part] / maxVolume;
					paint.setColor(part == 0 ? buyColor : part == 1 ? sellColor : otherColor);
					canvas.drawRect(left + 4, y - length, left + LEVEL_SIZE * 3 - 4, y, paint);
					y -= length;
				}
				paint.setColor(valColor);
				canvas.drawText(volume, left + 4, y - 4, paint);
				paint.setColor(textColor);
				canvas.drawText(price, left + 4, getHeight() - LEVEL_SIZE * 0.3f, paint);
			}
			index++;
		}
	}
}
