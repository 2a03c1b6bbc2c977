package com.taltelin.mobilecore.uicomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.model2.Snapshot;
import app.model4.AppDataKey;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

/**
 * The fund-flow chart of the HK quote screen: one bar per fund-flow point of the bound data
 * (Snapshot.fundFlowPoints, oldest first), drawn up from a zero line for an inflow and down for an outflow, each with its
 * value as a label. The drawing is done by canvasView, which the screen invalidates after a theme
 * change (TaskRunner case 25).
 */
public class FundFlowChartView extends FrameLayout implements DataObserver {
	public static final int LABEL_SIZE = AppUtils.dpToPx(16);

	public int inColor = Color.GREEN;
	public int outColor = Color.RED;
	public int labelColor = Color.LTGRAY;
	public Snapshot dataContext = null;
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final View canvasView;

	public FundFlowChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(AppUtils.dpToPx(11));
		canvasView = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				drawChart(canvas, getWidth(), getHeight());
			}
		};
		addView(canvasView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setLabelColor(int color) {
		labelColor = color;
	}

	/** Moves the observation to the fund-flow data (null shows an empty chart) and redraws. */
	public void setDataContext(Snapshot data) {
		if (dataContext != null) {
			dataContext.unregister(this, AppDataKey.FundFlowPoints);
		}
		dataContext = data;
		if (data != null) {
			data.register(this, AppDataKey.FundFlowPoints);
		}
		canvasView.postInvalidate();
	}

	@Override
	public void onDataChanged(ObserverRegistry source, AppDataKey key) {
		if (source == dataContext) {
			canvasView.postInvalidate();
		}
	}

	/** The values drawn, in the order of the bars: the points the info stream sent (TradeHelper); NaN for one unreadable. */
	public double[] getValues() {
		Snapshot data = dataContext;
		if (data == null) {
			return new double[0];
		}
		return data.fundFlowPoints;
	}

	public final void drawChart(Canvas canvas, int width, int height) {
		double[] values = getValues();
		double max = 0;
		for (double value : values) {
			if (!Double.isNaN(value)) {
				max = Math.max(max, Math.abs(value));
			}
		}
		int zeroY = height / 2;
		paint.setColor(labelColor);
		canvas.drawLine(0, zeroY, width, zeroY, paint);
		if (values.length == 0 || max <= 0) {
			return;
		}
		// Room is kept above and below the bars for the value labels.
		float scale = (float) ((zeroY - LABEL_SIZE) / max);
		float slot = (float) width / values.length;
		float barWidth = slot * 0.6f;
		for (int i = 0; i < values.length; i++) {
			double value = values[i];
			if (Double.isNaN(value)) {
				continue;
			}
			float left = i * slot + (slot - barWidth) / 2;
			float barHeight = (float) (Math.abs(value) * scale);
			float top = value >= 0 ? zeroY - barHeight : zeroY;
			paint.setColor(value >= 0 ? inColor : outColor);
			canvas.drawRect(left, top, left + barWidth, top + barHeight, paint);
			String label = QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, value);
			paint.setColor(labelColor);
			float textX = left + (barWidth - paint.measureText(label)) / 2;
			float textY = value >= 0 ? top - AppUtils.dpToPx(3) : top + barHeight + paint.getTextSize();
			canvas.drawText(label, textX, textY, paint);
		}
	}
}
