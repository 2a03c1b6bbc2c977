/*
 * Renders one table row for a held position and an index quote, and keeps its cells current as
 * that data changes. createCell records each created cell in a view holder, keyed by the ordinal
 * of the cell style's align value, and wires the buy, sell and detail buttons to dispatchButton.
 * setQuotes registers the row as an observer of the Position for the keys in columns and of the
 * StockQuote for the keys in indexColumns. onDataChanged sends each change to updateQuoteField or
 * updateIndexField, which format one value and post it to its cell. fillCells writes every
 * configured field at once.
 */
package app.caldalio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;


import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.StringResIds;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

import app.lang.Language;

import app.account.Position;

import app.market.Board;

import app.model2.StockQuote;

import app.table.ui.CellStyle;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowRenderer;


import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;


import app.quote2.UiUpdateTask;

import app.model4.AppDataKey;
import app.model4.ThemeColor;

import java.util.ArrayList;

public class StockTableRow extends TableRowRenderer implements DataObserver {

	public final PositionRowViews		viewHolder;
	/**
	 * Keys this row registers for on its Position; fillCells writes them in this order.
	 */
	public final ArrayList<AppDataKey>	columns;
	/**
	 * Keys this row registers for on the index StockQuote.
	 */
	public final ArrayList<AppDataKey>	indexColumns;
	
	/**
	 * The currently observed sources. Replace them only through setQuotes, so that observer
	 * registration stays paired with these fields.
	 */
	public Position		quote;
	public StockQuote		indexQuote;

	public StockTableRow( Activity activity, ViewGroup parent ) {
		super( activity, parent );
		
		viewHolder = new PositionRowViews();
		columns = new ArrayList<AppDataKey>();
		indexColumns = new ArrayList<AppDataKey>();
		quote = null;
		indexQuote = null;

		// Device type 3 gets a row height of 40 and padding of 1; other types keep the base
		// renderer's values.
		if ( density.deviceType == 3 ) {
			rowHeight = 40;
			paddingY = 1;
		}
		
		columns.clear();
		columns.add( AppDataKey.StockCode );
		columns.add( AppDataKey.AvailQty );
		columns.add( AppDataKey.ReceivingQty );
		columns.add( AppDataKey.OnHoldQty );
		columns.add( AppDataKey.MarketPrice );
		columns.add( AppDataKey.MarketValue );
		columns.add( AppDataKey.PriceChgFlag );
		columns.add( AppDataKey.UnrealizedPL );
		columns.add( AppDataKey.UnrealizedPLPct );
		columns.add( AppDataKey.Weight );
		columns.add( AppDataKey.AvgBoughtPrice );
		
		indexColumns.clear();
		indexColumns.add( AppDataKey.IndexType );
	}

	@Override
	public View createCell( CellStyle cellStyle, int index ) {
		// The base renderer builds the view. This switch only records the view in the holder and
		// sets up buttons, so an unlisted ordinal returns the view unchanged.
		View view = super.createCell( cellStyle, index );
		// cases are AppDataKey ordinals
		switch ( cellStyle.align.ordinal() ) {
		case 512:
			viewHolder.titleLabel = (TextView)view;
			break;
		case 522:
			viewHolder.subtitleLabel = (TextView)view;
			break;
		case 364:
			viewHolder.imageView = (ImageView)view;
			break;
			
		case 556:
			Button button2 = (Button)view;
			button2.setText( StringResIds.BTN_BUY );
			button2.setTextColor( AppUtils.getThemeColor( ResourceIds.FGCOLOR_BTN_BUY ) );
			button2.setBackgroundResource( DrawableIds.btn_table_buy );
			// Buy and sell clicks go through dispatchButton, which ignores them while no position
			// is set.
			button2.setOnClickListener( v -> dispatchButton( v, AppDataKey.BtnBuy ) );
			viewHolder.primaryButton = button2;
			break;
		case 557:
			Button button3 = (Button)view;
			button3.setText( StringResIds.BTN_SELL );
			button3.setTextColor( AppUtils.getThemeColor( ResourceIds.FGCOLOR_BTN_SELL ) );
			button3.setBackgroundResource( DrawableIds.btn_table_sell );
			button3.setOnClickListener( v -> dispatchButton( v, AppDataKey.BtnSell ) );
			viewHolder.secondaryButton = button3;
			break;
		case 558:
			ImageButton button4 = (ImageButton)view;
			viewHolder.detailButton = button4;
			// The detail cell may be null, so its image and listener are set only when a button
			// exists.
			if ( button4 != null ) {
				button4.setImageResource( DrawableIds.btn_ob_detail );
				((ImageButton)viewHolder.detailButton).setOnClickListener( v -> dispatchButton( v, AppDataKey.BtnDetail ) );
			}
			break;
			
		case 524:
			viewHolder.receivingQtyLabel = (TextView)view;
			break;
		case 525:
			viewHolder.onHoldQtyLabel = (TextView)view;
			break;
		case 526:
			viewHolder.marketPriceLabel = (TextView)view;
			break;
		case 528:
			viewHolder.unrealizedPLLabel = (TextView)view;
			break;
		case 529:
			viewHolder.unrealizedPLPctLabel = (TextView)view;
			break;
		case 530:
			viewHolder.weightLabel = (TextView)view;
			break;
		case 533:
			viewHolder.avgBoughtPriceLabel = (TextView)view;
			break;
		case 856:
			viewHolder.marketValueLabel = (TextView)view;
			break;
		case 248:
			viewHolder.bidPriceLabel = (TextView)view;
			break;
		case 249:
			viewHolder.askPriceLabel = (TextView)view;
			break;
		}
		return view;
	}

	@Override
	public void fillCells() {
		int len, i;

		Position q;
		// With no position, a placeholder built from empty strings is formatted instead, so every
		// column is still written.
		q = quote != null ? quote : new Position( "", "" );
		
		len = columns.size();
		for ( i = 0; i < len; ++i ) {
			updateQuoteField( columns.get( i ), q );
		}
		
		StockQuote iq;
		// The same placeholder approach applies to the index fields when no index quote is set.
		iq = indexQuote != null ? indexQuote : new StockQuote( "" );
		
		len = indexColumns.size();
		for ( i = 0; i < len; ++i ) {
			updateIndexField( indexColumns.get( i ), iq );
		}
	}

	@Override
	public void onEvent( Language language ) {
		// Re-applies the button captions when the language changes; a row without those buttons
		// skips them.
		if ( viewHolder.primaryButton != null ) {
			((Button)viewHolder.primaryButton).setText( StringResIds.BTN_BUY );
		}
		if ( viewHolder.secondaryButton != null ) {
			((Button)viewHolder.secondaryButton).setText( StringResIds.BTN_SELL );
		}
	}
	
	@Override
	public void applyTextColors( ThemeColor theme ) {
		super.applyTextColors( theme );
		if ( viewHolder.primaryButton != null ) {
			((Button)viewHolder.primaryButton).setTextColor( AppUtils.getThemeColor( ResourceIds.FGCOLOR_BTN_BUY ) );
		}
		if ( viewHolder.secondaryButton != null ) {
			((Button)viewHolder.secondaryButton).setTextColor( AppUtils.getThemeColor( ResourceIds.FGCOLOR_BTN_SELL ) );
		}
		// The price-change and profit cells are re-posted because their styling uses the theme.
		// updateQuoteField returns at once when quote is null.
		updateQuoteField( AppDataKey.PriceChgFlag, quote );
		updateQuoteField( AppDataKey.UnrealizedPL, quote );
	}
	
	public final void updateQuoteField( AppDataKey key, Position q ) {
		QuoteColumn column;
		String text;
		TextView cell;
		StyleType style;
		
		// Null sources and AppDataKey.None are ignored. The defaults are the FormatQty column and
		// the StyleDownOnly style, which the quantity and profit cases use.
		if ( q != null && key != AppDataKey.None ) {
			style = StyleType.StyleDownOnly;
			column = QuoteColumn.FormatQty;
			text = "";
			cell = null;
			
			// cases are AppDataKey ordinals
			switch ( key.ordinal() ) {
			case 512:
				cell = viewHolder.titleLabel;
				text = q.symbol;
				break;
			case 522:
				cell = viewHolder.subtitleLabel;
				text = QuoteFormatter.formatDefault( column, q.availQty );
				break;
			case 524:
				cell = (TextView)viewHolder.receivingQtyLabel;
				text = QuoteFormatter.formatDefault( column, q.receivingQty );
				break;
			case 525:
				cell = (TextView)viewHolder.onHoldQtyLabel;
				text = QuoteFormatter.formatDefault( column, q.onHoldQty );
				break;
			case 526:
			case 527:
				// The market price is styled up or down from the price change flag, not from its
				// own value.
				postText( (TextView)viewHolder.marketPriceLabel, QuoteFormatter.formatDefault( QuoteColumn.MarketPrice, q.marketPrice ), StyleType.StyleUpDown, q.priceChgFlag );
				return;
			case 856:
				// Market value is formatted in the Turnover column and also passed as its own
				// style data.
				postText( (TextView)viewHolder.marketValueLabel, QuoteFormatter.formatDefault( QuoteColumn.Turnover, q.marketValue ), style, q.marketValue );
				return;
			case 533:
				cell = (TextView)viewHolder.avgBoughtPriceLabel;
				column = QuoteColumn.AvgBoughtPrice;
				text = QuoteFormatter.formatDefault( column, q.avgBoughtPrice );
				break;
			case 528:
				postText( (TextView)viewHolder.unrealizedPLLabel, QuoteFormatter.formatDefault( QuoteColumn.UnrealizedPL, q.unrealizedPL ), style, q.unrealizedPL );
				return;
			case 529:
				cell = (TextView)viewHolder.unrealizedPLPctLabel;
				column = QuoteColumn.UnrealizedPLPct;
				text = QuoteFormatter.formatDefault( column, q.unrealizedPLPct );
				break;
			case 530:
				cell = (TextView)viewHolder.weightLabel;
				column = QuoteColumn.Weight;
				text = QuoteFormatter.formatDefault( column, q.weight );
				break;
			default:
				return;
			}
			postText( cell, text );
		}
	}
	
	public final void updateIndexField( AppDataKey key, StockQuote q ) {
		QuoteColumn column;
		String text;
		TextView cell;
		StyleType style;
		
		if ( q != null && key != AppDataKey.None ) {
			// Index fields default to the table price format and the StyleVal style.
			style = StyleType.StyleVal;
			column = QuoteColumn.FormatTablePrice;
			text = "";
			cell = null;
			
			// cases are AppDataKey ordinals
			switch ( key.ordinal() ) {
			case 182:
				// The long name is posted without a style and returns before the styled postText
				// at the end.
				cell = (TextView)viewHolder.longNameLabel;
				text = q.longName.toString();
				postText( cell, text );
				return;
			case 249:
			case 390:
				// During an auction the ask cell shows the auction phase text in place of a price.
				// The bid side does the same, keyed on atFlagBid.
				if ( q.atFlagAsk ) {
					text = QuoteFormatter.auctionPhase( q.exchange );
				} else {
					text = QuoteFormatter.formatDefault( column, Double.valueOf( q.askPrice ) );
				}
				cell = (TextView)viewHolder.askPriceLabel;
				break;
			case 248:
			case 389:
				if ( q.atFlagBid ) {
					text = QuoteFormatter.auctionPhase( q.exchange );
				} else {
					text = QuoteFormatter.formatDefault( column, Double.valueOf( q.bidPrice ) );
				}
				cell = (TextView)viewHolder.bidPriceLabel;
				break;
			case 364:
				// This key is handed to a UiUpdateTask that runs on the UI thread, instead of
				// being posted directly.
				AppUtils.runOnUiThread( new UiUpdateTask( this, q, 5 ), activity );
				return;
			default:
				return;
			}
			// Index prices are styled against the previous close of q, passed as the data of
			// the style.
			postText( cell, text, style, Double.valueOf( q.prevClose ) );
		}
	}

	@Override
	public void onDataChanged( ObserverRegistry source, AppDataKey key ) {
		// Changes are routed by the type of their source; a source of any other type is ignored.
		if ( source instanceof Position ) {
			updateQuoteField( key, (Position)source );
		}
		else if ( source instanceof StockQuote ) {
			updateIndexField( key, (StockQuote)source );
		}
		else if ( source instanceof Board ) {
			// A board change for the index quote's exchange can change the auction phase text, so
			// both auction flag keys are re-rendered for the current index quote.
			if ( indexQuote != null && indexQuote.exchange == ((Board)source).exchangeCode ) {
				updateIndexField( AppDataKey.ATFlagBid, indexQuote );
				updateIndexField( AppDataKey.ATFlagAsk, indexQuote );
			}
		}
	}
	
	public void setQuotes( Position curQuote, StockQuote indexQuote, boolean refresh ) {
		// Unregisters from the old position before taking the new one, so the row observes at most
		// one position. Passing null only detaches.
		if ( quote != null ) {
			quote.removeKey( this );
			quote = null;
		}
		if ( curQuote != null ) {
			quote = curQuote;
			quote.registerAll( this, this.columns );
		}

		// The same detach-then-attach order applies to the index quote.
		if ( this.indexQuote != null ) {
			this.indexQuote.removeKey( this );
			this.indexQuote = null;
		}
		if ( indexQuote != null ) {
			this.indexQuote = indexQuote;
			indexQuote.registerAll( this, indexColumns );
		}

		// With refresh false, as finalize passes, only the registrations change and no cells are
		// redrawn.
		if ( refresh ) {
			refresh();
		}
	}

	@Override
	public void finalize() throws Throwable {
		// Detaches from both sources, so neither keeps this row as an observer.
		setQuotes( null, null, false );
		super.finalize();
	}

	/** A button of a row that shows a position reports its action to the table's adapter. */
	public final void dispatchButton( View view, AppDataKey action ) {
		// Clicks are forwarded only while a position is set and a listener exists. The listener
		// must be a BaseTableAdapter, or the cast throws. The last touch coordinates are sent with
		// the action.
		if ( quote != null && listener != null ) {
			((BaseTableAdapter) listener).dispatchCellClick( view, touchX, touchY, action, Integer.MIN_VALUE );
		}
	}
}
