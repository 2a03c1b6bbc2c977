/*
 * Binds one caption-and-value row of an account screen to a live data source and keeps it current.
 * inflateRow builds either a plain row or a panel row and stores its views in the SearchRowHolder.
 * One of setAccountData, setBuyingPowerData or setSummaryData then registers the row as an
 * observer of a SubAccount, CustomerAccount or AccountSummary under one AppDataKey. When that
 * source reports a change, onDataChanged picks the bind method for the source type, which formats
 * the field chosen by the key ordinal. Caption and value text reach the views only through tasks
 * posted with AppUtils.runOnUiThread, and finalize drops the registrations kept for the row's
 * type.
 */
package app.milavan;

import android.app.Activity;
import android.support.v4.media.StringUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import app.trade.settings.AppSettings;

import app.account.AccountSummary;
import app.account.CustomerAccount;
import app.account.SubAccount;

import app.symbolsearch.SearchRowHolder;

import app.model4.AppDataKey;
import app.model4.Region;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

import app.trade.UiUpdateTask;

import java.util.Locale;

public class MilaVanRow implements DataObserver
{
	/**
	 * Used here as a plain holder for this row's views, and its field names do not match their
	 * roles: addButton holds the inflated row root, rootView the panel background, nameLabel the
	 * panel separator, symbolLabel the panel indicator, addedLabel the caption label and
	 * exchangeLabel the value label.
	 */
	public final SearchRowHolder views = new SearchRowHolder((UiUpdateTask) null);
	/**
	 * Only its region is read, by bindTitle, to decide whether a currency suffix is added.
	 */
	public AppSettings config = AppSettings.getInstance();
	
	// 1 = normal row, 2 = panel row
	public int rowType = 1;
	/**
	 * Supplies the layout inflater in inflateRow and goes with every update posted through
	 * AppUtils.runOnUiThread, so it must be set before either is used.
	 */
	public Activity activity = null;
	/**
	 * Each of these three fields holds the object this row is currently registered with, and is
	 * set by its matching set method, which first unregisters the previous object.
	 */
	public CustomerAccount buyingPowerData = null;
	public SubAccount accountData = null;
	public AccountSummary summaryData = null;
	/**
	 * Caption kept so onDataChanged can post it again with each value change; any currency suffix
	 * goes only into the posted copy, never into this field.
	 */
	public String title = null;
	/**
	 * Key given to the most recent set call, whichever source that call was for; the three set
	 * methods share it.
	 */
	public AppDataKey dataKey = null;
	/**
	 * Given to inflate only so layout params can be built; the inflated view is not attached to it
	 * here.
	 */
	public ViewGroup container = null;
	
	/**
	 * Runs when the row is garbage collected. Passing null data with AppDataKey.None and update
	 * false makes each set method unregister the old object, register nothing and post no UI work.
	 * The cases test IntEnums.ordinal(rowType), not rowType itself: case 0 clears the SubAccount
	 * link, and case 1 clears the CustomerAccount and AccountSummary links. Any other result skips
	 * both, and super.finalize still runs.
	 */
	@Override
	public void finalize() throws Throwable
	{
		AppDataKey key = AppDataKey.None;
		switch(IntEnums.ordinal(rowType))
		{
			case 0:
				setAccountData(null, "", key, false);
				break;
				
			case 1:
				setBuyingPowerData(null, "", key, false);
				setSummaryData(null, "", key, false);
				break;
		}
		super.finalize();
	}
	
	/**
	 * Only stores the activity and the parent; no views exist until inflateRow is called.
	 */
	public MilaVanRow(Activity act, ViewGroup parentView)
	{
		activity = act;
		container = parentView;
	}
	
	// hides or shows the separator view of a panel row
	public void setSepHidden(boolean hide)
	{
		// nameLabel holds the separator only in panel rows; plain rows leave it null, so the call
		// does nothing there. GONE, unlike INVISIBLE, also gives up the separator's space.
		if(views.nameLabel != null)
			((View) views.nameLabel).setVisibility(hide ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Sets theme colors on the inflated views and must follow inflateRow, because the caption
	 * color call at the end has no null check and needs addedLabel already set. As in finalize,
	 * the switch tests IntEnums.ordinal(rowType), so its case numbers are not the 1 and 2 passed
	 * to inflateRow.
	 */
	public void applyColors()
	{
		SearchRowHolder view = views;
		switch(IntEnums.ordinal(rowType))
		{
			// Panel colors for the background, indicator bar and separator, each skipped when that
			// view was not found in the layout.
			case 1:
				if(view.rootView != null)
					view.rootView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL));
			
				if(view.symbolLabel != null)
					((View) view.symbolLabel).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_BAR));
				
				if(view.nameLabel != null)
					((View) view.nameLabel).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_SEP));
				break;
				
			// Sets the row root's background to the theme's transparent color; addButton must
			// already hold an inflated ViewGroup here.
			case 0:
				((ViewGroup)view.addButton).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.TRANSPARANT));
				break;
				
			default:
				break;
		}
		view.addedLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
	}

	/**
	 * Builds the views for type 1 (plain row) or type 2 (panel row) and stores them in views. The
	 * type must be one of these two, because any other value leaves addButton null and the final
	 * setTag call then throws NullPointerException. The inflated root is not added to container,
	 * so the caller has to attach it; the tag lets code that holds the view get this row back.
	 */
	public void inflateRow(int type)
	{
		SearchRowHolder view = views;
		// Clears these four references from any earlier inflation before the new layout fills
		// them.
		view.addButton = null;
		view.nameLabel = null;
		view.addedLabel = null;
		view.exchangeLabel = null;
		rowType = type;
		
		final LayoutInflater li = activity.getLayoutInflater();
		switch(rowType)
		{
			// Plain row with only a caption label and a value label. nameLabel and symbolLabel are
			// null here, which makes setSepHidden and the panel coloring skip those views.
			case 1:
				view.addButton = li.inflate(LayoutRes.milavan_row_ctrl, container, false);
				view.nameLabel = null;
				view.symbolLabel = null;
				view.addedLabel = (TextView) ((ViewGroup)view.addButton).findViewById(ViewIds.lblCap_Key);
				view.exchangeLabel = (TextView) ((ViewGroup)view.addButton).findViewById(ViewIds.lblVal_Val);
				break;
				
			// Panel row: adds background, separator and indicator views, and fixes the height at
			// 35 dp converted to pixels.
			case 2:
				view.addButton = li.inflate(LayoutRes.milavan_panel_row_ctrl, container, false);
				view.rootView = ((ViewGroup)view.addButton).findViewById(ViewIds.view_background);
				view.nameLabel = ((ViewGroup)view.addButton).findViewById(ViewIds.view_Pair_sep);
				view.symbolLabel = ((ViewGroup)view.addButton).findViewById(ViewIds.view_indicator);
				view.addedLabel = (TextView) ((ViewGroup)view.addButton).findViewById(ViewIds.lblCap_Key);
				view.exchangeLabel = (TextView) ((ViewGroup)view.addButton).findViewById(ViewIds.lblVal_Val);

				final ViewGroup.LayoutParams params = ((ViewGroup)view.addButton).getLayoutParams();
				// Params exist only when inflate could build them from a non-null container;
				// without them the inflated height is kept.
				if(params != null)
					params.height = AppUtils.dpToPx(35);
				break;
		}
		
		((ViewGroup)view.addButton).setTag(this);
	}
	
	/**
	 * Normalizes the caption, adds a currency suffix where needed, and posts the result through a
	 * UiUpdateTask built with this row, the text and the code 13.
	 */
	public final void bindTitle(AppDataKey key, String text)
	{
		if(StringUtils.isNullOrEmpty(text))
			text = "";
		// The suffix is added only for non-empty text in the HK region, so a null title is posted
		// as an empty string with no suffix. Ordinals 711 and 712 are the same ones
		// bindBuyingPower maps to buyingPower and buyingPowerCNY. Example: with region HK and key
		// ordinal 712, the title "Power" is posted as "Power (CNY)"; in any other region it stays
		// "Power".
		if(!StringUtils.isNullOrEmpty(text) && (config.region == Region.HK))
		{
			// keys 711 and 712 show amounts in HKD and CNY
			switch(key.ordinal())
			{
				case 711: text = String.format(Locale.US, "%s (HKD)", text); break;
				case 712: text = String.format(Locale.US, "%s (CNY)", text); break;
				default: break;
			}
		}
		
		AppUtils.runOnUiThread(new UiUpdateTask(this, text, 13), activity);
	}

	/**
	 * Formats the AccountSummary field chosen by the key ordinal (544 to 553) and posts it through
	 * setValueText, always with StyleDownOnly. A key outside this range posts nothing, so the
	 * label keeps its earlier value text.
	 */
	public final void bindSummary(AppDataKey key, AccountSummary entry)
	{
		// clear the value when there is no key or no data
		if((key == AppDataKey.None) || (entry == null))
		{
			setValueText("", StyleType.StyleDef, null);
			return;
		}
		
		String text;
		final StyleType style = StyleType.StyleDownOnly;
		switch(key.ordinal())
		{
			case 544:
			{
				// the starting date is shown as text with no number
				final Locale loc = Locale.US;
				final String caption = AppUtils.getStringRes(StringResIds.LBL_STARTING_DATE);
				final String dateStr = QuoteFormatter.formatDate(QuoteColumn.Date, entry.startingDate);
				// Locale.US fixes the pattern. With caption C and formatted date D, the text is
				// "C: D", and the value argument is null.
				text = String.format(loc, "%s: %s", caption, dateStr);
				setValueText(text, style, null);
				break;
			}

			// Each of these cases formats one field with its own QuoteColumn and passes that same
			// field, unchanged, as the value argument.
			case 545:
				text = QuoteFormatter.formatDefault(QuoteColumn.TotalUnrealizedPL, entry.totalUnrealizedPL);
				setValueText(text, style, entry.totalUnrealizedPL);
				break;

			case 546:
				text = QuoteFormatter.formatDefault(QuoteColumn.TotalRealizedPL, entry.totalRealizedPL);
				setValueText(text, style, entry.totalRealizedPL);
				break;

			case 547:
				text = QuoteFormatter.formatDefault(QuoteColumn.TotalPL, entry.totalPL);
				setValueText(text, style, entry.totalPL);
				break;

			case 548:
				text = QuoteFormatter.formatDefault(QuoteColumn.TotalPLPct, entry.totalPLPct);
				setValueText(text, style, entry.totalPLPct);
				break;
			case 549:
				text = QuoteFormatter.formatDefault(QuoteColumn.TotalFee, entry.accruedFee);
				setValueText(text, style, entry.accruedFee);
				break;
			case 550:
				text = QuoteFormatter.formatDefault(QuoteColumn.TotalCost, entry.accruedCost);
				setValueText(text, style, entry.accruedCost);
				break;
			case 551:
				text = QuoteFormatter.formatDefault(QuoteColumn.TotalAsset, entry.totalAsset);
				setValueText(text, style, entry.totalAsset);
				break;
			case 552:
				text = QuoteFormatter.formatDefault(QuoteColumn.TotalCashBalance, entry.totalCashBal);
				setValueText(text, style, entry.totalCashBal);
				break;

			case 553:
				text = QuoteFormatter.formatDefault(QuoteColumn.TotalMarketValue, entry.totalMarketValue);
				setValueText(text, style, entry.totalMarketValue);
				break;
				
			default:
				break;
		}
	}

	/**
	 * Points the row at a new AccountSummary and key, and optionally posts the result at once.
	 * dataKey and title change even when data is null. The other two set methods share these
	 * fields, so a later call to any of them replaces the key and title this row keeps.
	 */
	public void setSummaryData(AccountSummary data, String title, AppDataKey key, boolean update)
	{
		dataKey = key;
		this.title = title;
		// The row is unregistered from the previous summary before anything else, so it is
		// detached even when the new data is null or the key is None.
		if(summaryData != null)
		{
			summaryData.removeKey(this);
			summaryData = null;
		}
		// Registers only when there is both real data and a real key; otherwise summaryData stays
		// null and no summary will notify this row.
		if((data != null) && (dataKey != AppDataKey.None))
		{
			summaryData = data;
			data.register(this, key);
		}
		
		// With update set, the title and value are posted now. If nothing was registered,
		// bindSummary gets null and posts an empty value.
		if(update)
		{
			bindTitle(key, title);
			bindSummary(dataKey, summaryData);
		}
	}

	/**
	 * Works like bindSummary but for CustomerAccount fields. Most keys format a Double with
	 * FormatCashAmount and StyleDownOnly, while 711 and 712 use FormatBuyPower. The ratio keys
	 * 676, 677 and 730 to 732 post a string the account already holds, with StyleVal and no
	 * number. Unlisted keys post nothing, so the value label keeps its previous text.
	 */
	public final void bindBuyingPower(AppDataKey key, CustomerAccount data)
	{
		// clear the value when there is no key or no data
		if((key == AppDataKey.None) || (data == null))
		{
			setValueText("", StyleType.StyleDef, null);
			return;
		}
		
		Double value;
		String text;
		final StyleType style = StyleType.StyleDownOnly;
		
		switch(key.ordinal())
		{
			case 528:
				value = data.unrealizedPL;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 540:
				value = data.realizedPL;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 652:
				value = data.availBalance;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 659:
				value = data.maxWithdrawBalance;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 661:
				value = data.withdrawBalance;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 662:
				value = data.availStockMarginValue;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;

			// Ratio strings are shown as delivered; a null one is posted as empty because
			// setValueText normalizes it.
			case 676:
				text = data.marginRatioRaw;
				setValueText(text, StyleType.StyleVal, null);
				break;
			case 677:
				text = data.marginRatioHSC;
				setValueText(text, StyleType.StyleVal, null);
				break;

			case 707:
				value = data.usedDailyTranAmt;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 708:
				value = data.maxDailyTranAmt;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;

			case 711:
				value = data.buyingPower;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatBuyPower, value);
				setValueText(text, style, value);
				break;
			case 712:
				value = data.buyingPowerCNY;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatBuyPower, value);
				setValueText(text, style, value);
				break;

			case 717:
				value = data.availStockMarketValue;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 720:
				value = data.bankWithdrawableBalance;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 721:
				value = data.equity;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 722:
				value = data.excessEquity;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 723:
				value = data.equityBalance;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 724:
				value = data.initialMarginRequirement;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 725:
				value = data.marginCallAmount;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 727:
				value = data.mmr;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 728:
				value = data.maxWithdrawableAmt;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 729:
				value = data.minDailyTranAmt;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;

			case 730:
				text = data.debtRatio;
				setValueText(text, StyleType.StyleVal, null);
				break;
			case 731:
				text = data.equityRatio;
				setValueText(text, StyleType.StyleVal, null);
				break;
			case 732:
				text = data.assetDebtRatio;
				setValueText(text, StyleType.StyleVal, null);
				break;

			case 745:
				value = data.estCIAAmt;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
			case 746:
				value = data.estCIAFee;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;

			default:
		}
	}

	/**
	 * Works like setSummaryData but for a CustomerAccount: it unregisters the previous account,
	 * registers the new one only when data is non-null and key is not None, then optionally posts
	 * the title and value. It touches only buyingPowerData, so a summary or sub-account registered
	 * earlier stays attached and can still notify this row.
	 */
	public void setBuyingPowerData(CustomerAccount data, String title, AppDataKey key, boolean update)
	{
		dataKey = key;
		this.title = title;
		if(buyingPowerData != null)
		{
			buyingPowerData.removeKey(this);
			buyingPowerData = null;
		}
		if((data != null) && (dataKey != AppDataKey.None))
		{
			buyingPowerData = data;
			buyingPowerData.register(this, key);
		}
		
		if(update)
		{
			bindTitle(dataKey, this.title);
			bindBuyingPower(dataKey, buyingPowerData);
		}
	}
	
	/**
	 * SubAccount counterpart of bindBuyingPower. It shares several ordinals with it (528, 540,
	 * 662, 721, 722) but reads them from the SubAccount. Most cases use FormatCashAmount; 634 uses
	 * FormatExchgRate, 675 uses MarginRatio, and 838 posts a status label. Unlisted keys post
	 * nothing.
	 */
	public final void bindAccountData(AppDataKey key, SubAccount data)
	{
		// clear the value when there is no key or no data
		if((key == AppDataKey.None) || (data == null))
		{
			setValueText("", StyleType.StyleDef, null);
			return;
		}
		
		Double value;
		String text;
		final StyleType style = StyleType.StyleDownOnly;
		
		switch(key.ordinal())
		{
			case 528:
				value = data.unrealizedPL;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 540:
				value = data.realizedPL;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 634:
				value = data.balanceCarry;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatExchgRate, value);
				setValueText(text, style, value);
				break;
				
			case 635:
				value = data.unsettledCash;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 636:
				value = data.accruedInterest;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 637:
				value = data.unclearingCheque;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 638:
				value = data.availCashBalance;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 640:
				value = data.buySellConsideration;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 641:
				value = data.openBalance;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 642:
				value = data.dueRec;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 643:
				value = data.duePay;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 644:
				value = data.cashDepositWithdraw;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 645:
				value = data.cashBalance;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 647:
				value = data.cashOnHold;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 648:
				value = data.debitInterest;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 649:
				value = data.otherFees;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 650:
				value = data.underduePay;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 651:
				value = data.buyConsideration;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 655:
				value = data.underdueRecT1;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 656:
				value = data.underdueRecT2;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 657:
				value = data.ciaUsedAmount;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 658:
				value = data.soldConsideration;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 662:
				value = data.availStockMarginValue;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 663:
				value = data.availStockMarginValueDelay;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 664:
				value = data.collateralLoan;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 665:
				value = data.extraCredit;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 667:
				value = data.dueCreditDebt;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 668:
				value = data.underdueCreditDebt;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 669:
				value = data.overdueCreditDebt;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 672:
				value = data.overdueDebt;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 673:
				value = data.marginLimit;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 674:
				value = data.marginDebt;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 675:
				value = data.marginRatio;
				text = QuoteFormatter.formatDefault(QuoteColumn.MarginRatio, value);
				setValueText(text, style, value);
				break;
				
			case 680:
				value = data.intradaySoldConsideration;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 681:
				value = data.discount;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 682:
				value = data.autoCiaUsedAmt;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 683:
				value = data.cashHoldForBuyOrder;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 684:
				value = data.holdForSettlement;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 685:
				value = data.dividendMargin;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 688:
				value = data.accruedSdFee;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 689:
				value = data.pendingForTransferToBank;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 690:
				value = data.openBalanceFw;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 691:
				value = data.bankCashBalance;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 693:
				value = data.bankCashHoldForBuyOrder;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 694:
				value = data.dueRecvPay;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 697:
				value = data.creditLimit;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 698:
				value = data.intradayBoughtConsideration;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 699:
				value = data.assetValue;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 700:
				value = data.totalDebt;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 701:
				value = data.buyUnmatch;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 703:
				value = data.remainDailyCredit;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 704:
				value = data.expectedDividend;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 721:
				value = data.equity;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 722:
				value = data.excessEquity;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 742:
				value = data.bankHoldByBroker;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 743:
				value = data.availCiaT;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 744:
				value = data.availCiaTne;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 830:
				value = data.balanceBf;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 832:
				value = data.initialMargin;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 833:
				value = data.maintainMargin;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 834:
				value = data.cashIn;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 835:
				value = data.cashOut;
				text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, value);
				setValueText(text, style, value);
				break;
				
			case 838:
			{
				// margin status label, empty for an unknown status
				final int statusRes;
				// Integer.MIN_VALUE marks "no label", so a string is fetched only when
				// IntEnums.ordinal(accountLevel) is 1, 2 or 3. For example, 2 selects
				// LBL_MARGIN_STATUS_MARGINCALL.
				switch(IntEnums.ordinal(data.accountLevel))
				{
					case 1: statusRes = StringResIds.LBL_MARGIN_STATUS_NORMAL; break;
					case 2: statusRes = StringResIds.LBL_MARGIN_STATUS_MARGINCALL; break;
					case 3: statusRes = StringResIds.LBL_MARGIN_STATUS_FSELL; break;
					default: statusRes = Integer.MIN_VALUE; break;
				}
				text = (statusRes != Integer.MIN_VALUE) ? AppUtils.getStringRes(statusRes) : "";
				// Unlike the ratio strings in bindBuyingPower, this text-only case passes 0 rather
				// than null as the value.
				setValueText(text, style, 0);
				break;
			}

			default:
		}
	}

	/**
	 * SubAccount counterpart of setSummaryData that changes only accountData. With update set, it
	 * posts through bindAccountData, which clears the value when nothing was registered.
	 */
	public void setAccountData(SubAccount data, String title, AppDataKey key, boolean update)
	{
		dataKey = key;
		this.title = title;
		if(accountData != null)
		{
			accountData.removeKey(this);
			accountData = null;
		}
		if((data != null) && (dataKey != AppDataKey.None))
		{
			accountData = data;
			data.register(this, key);
		}
		
		if(update)
		{
			bindTitle(dataKey, this.title);
			bindAccountData(dataKey, accountData);
		}
	}
	
	/**
	 * The one path by which every bind method changes the value label. Null text becomes empty,
	 * and a HoldingTextUpdater carrying this row, the text, the style and the number is posted
	 * through AppUtils.runOnUiThread with the activity, so that posted task changes the label
	 * rather than this method.
	 */
	public final void setValueText(String text, StyleType style, Number value)
	{
		if(StringUtils.isNullOrEmpty(text))
			text = "";
		
		AppUtils.runOnUiThread(new HoldingTextUpdater(this, text, style, value), activity);
	}

	/**
	 * Called by a registered source with the key that changed. It picks the bind method by the
	 * source's runtime type and posts the title again with the value. It uses the key it is given,
	 * not dataKey, so a row still registered with several sources is refreshed from whichever one
	 * fired. Sources of any other type are ignored.
	 */
	@Override
	public void onDataChanged(ObserverRegistry src, AppDataKey key)
	{
		if(src instanceof SubAccount)
		{
			final SubAccount changes = (SubAccount)src;
			bindTitle(key, title);
			bindAccountData(key, changes);
		}
		else
		if(src instanceof CustomerAccount)
		{
			final CustomerAccount changes = (CustomerAccount)src;
			bindTitle(key, title);
			bindBuyingPower(key, changes);
		}
		else
		if(src instanceof AccountSummary)
		{
			final AccountSummary changes = (AccountSummary)src;
			bindTitle(key, title);
			bindSummary(key, changes);
		}
	}
}
