package app.trade;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.media.i_2;
import android.support.v4.media.session.h_2;
import app.util.DataUtils;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RecordGroupType;
import fix.ValueStore;
import app.ids.AppBaseDelegate;
import app.trade.settings.TradingCache;
import p1.BalanceReport;
import p1.OrderEvent;
import q1.LedgerUpdate;
import q1.Message;
import app.account.AccountSummary;
import app.account.BankAccount;
import app.account.CustomerAccount;
import app.account.Position;
import app.account.PriceBar;
import app.model4.AppDataKey;
import app.config2.ProfileManager;

public class AccountBalanceUpdater extends Predicate
{
	public AppBaseDelegate config2 = (AppBaseDelegate) AppBaseDelegate.sharedInstance;
	public ProfileManager cacheState = ProfileManager.getInstance();

	/*
	 * 帳戶及持倉自動更新
	 */
	public final void publishPortfolioUpdate(FixMessage inc, Message ans)
	{
		if (!(ans instanceof LedgerUpdate))
		{
			return;
		}

		Message led = (LedgerUpdate)ans;

		// Account and position data are only read when possDup is set and the ledger carries an
		// account id; otherwise only the server time is updated and the report is posted.
		if ((inc.possDup) && (!i_2.G(led.accountId)))
		{
			//-------------------------------------------------------------------
			// 處理帳戶資料 START
			//-------------------------------------------------------------------
			ValueStore vs1 = inc.findSegment(RecordGroupType.DEFAULT);
			if (vs1 != null)
			{
				String accountId = led.accountId;

				if (!i_2.G(accountId))
				{
					// The account entry is ensured before the summary is merged, so the summary
					// always has an account to belong to.
					tradingCache.ensureAccount(accountId);
					// Fields are parsed into a fresh summary and then merged into the cached one,
					// so the cache lock is held only for the merge and not during parsing.
					AccountSummary sum1 = new AccountSummary(accountId);

					for (FieldId fid : vs1.fields.keySet())
					{
						if (fid == FieldId.None)
						{
							continue;
						}

						// 依欄位序號處理
						switch (fid.ordinal())
						{
							case 105: // 市值
							{
								// A missing amount is read as NaN. NaN never equals itself, so a
								// field sent with no value is marked changed on every message.
								double value1 = vs1.getDouble(fid, Double.NaN, false);
								if (sum1.totalMarketValue != value1)
								{
									sum1.totalMarketValue = value1;
									sum1.markChanged(AppDataKey.TotalMarketValue);
								}
								break;
							}
							case 133: // 現金
							{
								double value1 = vs1.getDouble(fid, Double.NaN, false);
								if (sum1.totalCashBal != value1)
								{
									sum1.totalCashBal = value1;
									sum1.markChanged(AppDataKey.TotalCashBal);
								}
								break;
							}
							case 206: // 資產金額
							{
								double value1 = vs1.getDouble(fid, Double.NaN, false);
								if (sum1.totalAsset != value1)
								{
									sum1.totalAsset = value1;
									sum1.markChanged(AppDataKey.TotalAsset);
								}
								break;
							}
							case 462: // 損益
							{
								double value1 = vs1.getDouble(fid, Double.NaN, false);
								if (sum1.totalPL != value1)
								{
									sum1.totalPL = value1;
									sum1.markChanged(AppDataKey.TotalPL);
								}
								break;
							}
							case 271: // 未實現損益
							{
								double value1 = vs1.getDouble(fid, Double.NaN, false);
								if (sum1.totalUnrealizedPL != value1)
								{
									sum1.totalUnrealizedPL = value1;
									sum1.markChanged(AppDataKey.TotalUnrealizedPL);
								}
								break;
							}
							case 272: // 已實現損益
							{
								double value1 = vs1.getDouble(fid, Double.NaN, false);
								if (sum1.totalRealizedPL != value1)
								{
									sum1.totalRealizedPL = value1;
									sum1.markChanged(AppDataKey.TotalRealizedPL);
								}
								break;
							}
							case 273: // 總損益率
							{
								// The profit ratio defaults to 0 instead of NaN and is scaled by
								// 100, so 0.0525 is stored as 5.25 percent.
								double value1 = vs1.getDouble(fid, 0D, false) * 100D;
								if (sum1.totalPLPct != value1)
								{
									sum1.totalPLPct = value1;
									sum1.markChanged(AppDataKey.TotalPLPct);
								}
								break;
							}
							case 445: // 日期
							{
								sum1.setReportDate(DataUtils.parseDate(vs1.getString(fid, true), "yyyyMMdd", AppConstants.USE_DEFAULT_DATE_FORMAT_ID));
								break;
							}
							case 270: // 費用
								{
									double value1 = vs1.getDouble(fid, Double.NaN, false);
									if (sum1.accruedCost != value1)
									{
										sum1.accruedCost = value1;
										sum1.markChanged(AppDataKey.AccruedCost);
									}
									break;
								}
							case 269: // 手續費
								{
									double value1 = vs1.getDouble(fid, Double.NaN, false);
									if (sum1.accruedFee != value1)
									{
										sum1.accruedFee = value1;
										sum1.markChanged(AppDataKey.AccruedFee);
									}
									break;
								}
						}
					}

					TradingCache cache1 = tradingCache;

					// Reads and writes of accountSummaries go through this lock. An existing
					// summary is merged into, so summaries held by other code stay current.
					synchronized (cache1.accountSummaries)
					{
						if (!i_2.G(accountId))
						{
							if (!i_2.G(sum1.accountId))
							{
								if (cache1.accountSummaries.containsKey(accountId))
								{
									cache1.accountSummaries.get(accountId).merge(sum1);
								}
								else
								{
									cache1.accountSummaries.put(accountId, sum1);
								}
							}
						}
					}
				}
			}
			//-------------------------------------------------------------------
			// 處理帳戶資料 FINISH
			//-------------------------------------------------------------------

			//-------------------------------------------------------------------
			// 處理持倉
			//-------------------------------------------------------------------
			boolean changed = false;

			// Positions are built outside the lock and swapped in below in one locked step, so
			// readers never see a partially replaced list.
			List<Position> addPositions = new ArrayList<Position>();

			ArrayList<RecordGroup> autoPortfolios = inc.findGroups(RecordGroupType.AUTO_PORTFOLIO);
			if (autoPortfolios.size() > 0)
			{
				for (RecordGroup rec : autoPortfolios)
				{
					if ((rec != null) && (rec.hasRecords()))
					{
						for (ValueStore vs2 : rec.records)
						{
							String stockCode = vs2.getString(FieldId.STOCK_CODE, true);
							// The exchange id is turned from null to empty here so that the
							// Position constructor always receives a non-null exchange.
							String exchange = nullToEmpty(vs2.getString(FieldId.EXCHANGE_ID, true));

							if (!i_2.G(stockCode))
							{
								Position pos = new Position(led.accountId, stockCode, exchange);

								for (FieldId fid : vs2.fields.keySet())
								{
									if (fid == FieldId.None)
									{
										continue;
									}

									// 依欄位序號處理
									switch (fid.ordinal())
									{
										case 11: // 市價
										{
											// Price and cost fields from this feed are already in
											// account currency, so the FX rate is reset to 1
											// before the value is applied.
											pos.setFxRate(1D);
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.price != value1)
											{
												pos.price = value1;
												pos.onPriceChanged();
											}
											break;
										}
										case 42: // 交易所
										{
											short code = parseExchange(vs2.getString(fid, true));
											if (pos.exchangeCode != code)
											{
												pos.exchangeCode = code;
												pos.markChanged(AppDataKey.Exchange);
											}
											break;
										}
										case 105: // 市值
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.marketValue != value1)
											{
												pos.marketValue = value1;
												pos.markChanged(AppDataKey.MarketValue);
											}
											break;
										}
										case 259: // 可用股數
										{
											// Share counts that are missing or do not parse become
											// Long.MIN_VALUE, which stands apart from a real
											// quantity of zero.
											long value1 = DataUtils.parseLong(vs2.getString(fid, true), Long.MIN_VALUE, true);
											if (pos.availQty != value1)
											{
												pos.availQty = value1;
												pos.markChanged(AppDataKey.AvailQty);
											}
											break;
										}
										case 239: // 待收股數
										{
											long value1 = DataUtils.parseLong(vs2.getString(fid, true), Long.MIN_VALUE, true);
											if (pos.receivingQty != value1)
											{
												pos.receivingQty = value1;
												pos.markChanged(AppDataKey.ReceivingQty);
											}
											break;
										}
										case 240: // 凍結股數
										{
											long value1 = DataUtils.parseLong(vs2.getString(fid, true), Long.MIN_VALUE, true);
											if (pos.onHoldQty != value1)
											{
												pos.onHoldQty = value1;
												pos.markChanged(AppDataKey.OnHoldQty);
											}
											break;
										}
										case 264: // 買入股數
										{
											long value1 = DataUtils.parseLong(vs2.getString(fid, true), Long.MIN_VALUE, true);
											if (pos.totalBoughtQty != value1)
											{
												pos.totalBoughtQty = value1;
												pos.markChanged(AppDataKey.TotalBoughtQty);
											}
											break;
										}
										case 162: // 買入金額
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.totalBoughtConsideration != value1)
											{
												pos.totalBoughtConsideration = value1;
												pos.markChanged(AppDataKey.TotalBoughtConsideration);
											}
											break;
										}
										case 266: // 買入費用
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.boughtFee != value1)
											{
												pos.boughtFee = value1;
												pos.markChanged(AppDataKey.BoughtFee);
											}
											break;
										}
										case 463: // 升降標識
										{
											String flag1 = vs2.getString(fid, true);
											// The up/down flag maps "U" to 1 and "D" to -1; any
											// other value, or none, maps to 0.
											int flag2 = 0;

											if (!i_2.G(flag1))
											{
												switch (flag1)
												{
													case "U":
													{
														flag2 = 1;
														break;
													}
													case "D":
													{
														flag2 = -1;
														break;
													}
												}
											}

											if (pos.priceChgFlag != flag2)
											{
												pos.priceChgFlag = (short)flag2;
												pos.markChanged(AppDataKey.PriceChgFlag);
											}
											break;
										}
										case 268: // 現金股息
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.cashDividend != value1)
											{
												pos.cashDividend = value1;
												pos.markChanged(AppDataKey.CashDividend);
											}
											break;
										}
										case 163: // 銷售金額
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.totalSoldConsideration != value1)
											{
												pos.totalSoldConsideration = value1;
												pos.markChanged(AppDataKey.TotalSoldConsideration);
											}
											break;
										}
										case 267: // 銷售費用
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.soldFee != value1)
											{
												pos.soldFee = value1;
												pos.markChanged(AppDataKey.SoldFee);
											}
											break;
										}
										case 265: // 銷售股數
										{
											long value1 = DataUtils.parseLong(vs2.getString(fid, true), Long.MIN_VALUE, true);
											if (pos.totalSoldQty != value1)
											{
												pos.totalSoldQty = value1;
												pos.markChanged(AppDataKey.TotalSoldQty);
											}
											break;
										}
										case 260: // 未實現損益
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.unrealizedPL != value1)
											{
												pos.unrealizedPL = value1;
												pos.markChanged(AppDataKey.UnrealizedPL);
											}
											break;
										}
										case 127: // 帳面平均成本
										{
											pos.setFxRate(1D);
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.avgCost != value1)
											{
												pos.avgCost = value1;
												pos.onAvgCostChanged();
											}
											break;
										}
										case 130: // 未實現持倉成本
										{
											pos.setFxRate(1D);
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.unrealizedAvgCost != value1)
											{
												pos.unrealizedAvgCost = value1;
												pos.onUnrealizedAvgCostChanged();
											}
											break;
										}
										case 261: // 未實現損益百分比
										{
											// The percentage and weight fields default to 0 where
											// other amounts default to NaN, so a missing value
											// shows as 0 and not as unset.
											double value1 = vs2.getDouble(fid, 0D, true);
											if (pos.unrealizedPLPct != value1)
											{
												pos.unrealizedPLPct = value1;
												pos.markChanged(AppDataKey.UnrealizedPLPct);
											}
											break;
										}
										case 262: // 已實現損益
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.realizedPL != value1)
											{
												pos.realizedPL = value1;
												pos.markChanged(AppDataKey.RealizedPL);
											}
											break;
										}
										case 263: // 權重
										{
											double value1 = vs2.getDouble(fid, 0D, true);
											if (pos.weight != value1)
											{
												pos.weight = value1;
												pos.markChanged(AppDataKey.Weight);
											}
											break;
										}
									}
								}

								addPositions.add(pos);
							}
						}
					}
				}
			}

			TradingCache cache1 = tradingCache;

			String accountId = led.accountId;

			synchronized (cache1.positions)
			{
				// Every cached position for this account is dropped before the new ones are added,
				// so a position left out of this message disappears. A blank account id clears the
				// whole list.
				if (cache1.positions.size() > 0)
				{
					if (i_2.G(accountId))
					{
						cache1.positions.clear();
						changed = true;
					}
					else
					{
						List<Position> remList = new ArrayList<Position>();

						for (Position p : cache1.positions)
						{
							if (accountId.equals(p.accountId))
							{
								remList.add(p);
							}
						}

						if (remList.size() > 0)
						{
							cache1.positions.removeAll(remList);
							changed = true;
						}
					}
				}

				if (addPositions.size() > 0)
				{
					for (Position p : addPositions)
					{
						if ((p != null) && (p.isValid()))
						{
							// indexOf relies on Position.equals, so a position already in the
							// list, which can happen when two groups repeat a stock, is merged
							// instead of added twice. Only additions and removals set changed; a
							// merge alone sends no notice.
							int index = cache1.positions.indexOf(p);

							if ((index > -1) && (index < cache1.positions.size()))
							{
								cache1.positions.get(index).merge(p);
							}
							else
							{
								cache1.positions.add(p);
								changed = true;
							}
						}
					}
				}
			}

			// The portfolio listeners are notified only once, after the lock is released, and only
			// if the membership of the list changed.
			if (changed)
			{
				cache1.notifyChanged(AppDataKey.AutoPortfolios);
			}
		}

		// The server time source depends on possDup, and it is set even when nothing else was
		// updated.
		tradingCache.setServerTime(inc.possDup ? h_2.d() : h_2.a());

		BalanceReport dto = new BalanceReport(led.requestId, inc.messageId, inc.possDup);
		dto.channelId = led.channelId;
		dto.userId = led.userId;
		dto.sessionId = led.sessionId;
		dto.errorCode = inc.errorCode;
		dto.errorMessage = inc.errorMessage;
		dto.timestamp = inc.getTimestamp();
		// A reply with possDup uses the server time from the message; any other reply uses the
		// local source.
		dto.serverTime = inc.possDup ? inc.getServerTime(AppConstants.USE_DEFAULT_DATE_FORMAT_ID) : h_2.a();
		dto.accountId = led.accountId;

		config2.eventBus.post(dto);
	}

    /**
     * 銀行卡列表更新
     */
     public final void publishBalanceReport(FixMessage inc, Message ans) {
        if (!(ans instanceof LedgerUpdate))
            return;

        Message led = (LedgerUpdate) ans;

        BalanceReport dto = new BalanceReport(led.requestId, inc.messageId, inc.possDup);
        dto.accountId = led.accountId;
        dto.channelId = led.channelId;
        dto.userId = led.userId;
        dto.sessionId = led.sessionId;
        dto.errorCode = inc.errorCode;
        dto.errorMessage = inc.errorMessage;
        dto.timestamp = inc.getTimestamp();
        dto.serverTime = inc.possDup ? inc.getServerTime(AppConstants.USE_DEFAULT_DATE_FORMAT_ID) : h_2.a();

        List<BankAccount> collection = new ArrayList<BankAccount>();

        // The bank list is replaced only when possDup is set. An empty or missing group stores an
        // empty list, which clears any cached bank accounts.
        if (inc.possDup) {
            RecordGroup rec = inc.findGroup(RecordGroupType.BANK_ACCOUNT_CT);

            if ((rec != null) && (rec.hasRecords())) {

                for (ValueStore vs1 : rec.records) {

                    String clientId = vs1.getString(FieldId.CLIENT_ID, true);
                    String bankAccountId = vs1.getString(FieldId.BANK_INTERFACE_ID, true);

                    // A bank record needs both a client id and a bank interface id; records
                    // missing either are skipped.
                    if (!i_2.G(clientId) && !i_2.G(bankAccountId)) {
                        BankAccount ba = new BankAccount(clientId, bankAccountId);

                        for (FieldId fid : vs1.fields.keySet()) {
                            if (fid == FieldId.None) {

                                continue;
                            }

                            // 依欄位序號處理
                            switch (fid.ordinal()) {
                                case 425: {
                                    ba.setBankName(vs1.getString(fid, true));
                                    break;

                                }
                                case 421: {
                                    ba.setName(vs1.getValue(fid));
                                    break;
                                }
                                case 232: {
                                    ba.setLongName(vs1.getValue(fid));
                                    break;
                                }
                                case 230: {
                                    ba.setDescription(vs1.getValue(fid));
                                }
                            }
                        }
                        collection.add(ba);
                    }
                }
            }

            tradingCache.setBankAccounts(collection, false);
        }
        config2.eventBus.post(dto);
    }



	public final void publishTradeUpdate(FixMessage inc, Message ans)
	{
		if (!(ans instanceof LedgerUpdate))
		{
			return;
		}

		LedgerUpdate led = (LedgerUpdate)ans;

		OrderEvent dto = new OrderEvent(led.requestId, inc.messageId, inc.possDup);
		dto.channelId = led.channelId;
		dto.userId = led.userId;
		dto.sessionId = led.sessionId;
		dto.errorCode = inc.errorCode;
		dto.errorMessage = inc.errorMessage;
		dto.timestamp = inc.getTimestamp();
		dto.accountId = led.accountId;
		dto.orders = led.orders;
		dto.trades = led.trades;

		// Without possDup the order event's server time is left unset.
		if (inc.possDup)
		{
			dto.serverTime = inc.getServerDate(AppConstants.USE_DEFAULT_DATE_FORMAT_ID);
		}

		config2.eventBus.post(dto);
	}


	public final void publishPasswordChange(FixMessage inc, Message ans)
	{
		if (!(ans instanceof LedgerUpdate))
		{
			return;
		}

		Message led = (LedgerUpdate)ans;

		ValueStore vs1 = inc.findSegment(RecordGroupType.DEFAULT);
		if ((vs1 != null) && (vs1.hasFields()))
		{
			for (FieldId fid : vs1.fields.keySet())
			{
				// Only the one-time-password change flag is applied, and the loop stops at the
				// first match.
				if (fid == FieldId.OTP_CHG_PWD_FLAG)
				{
					applyFlagField(vs1, fid);
					break;
				}
			}
		}

		BalanceReport dto = new BalanceReport(led.requestId, inc.messageId, inc.possDup);
		dto.channelId = led.channelId;
		dto.userId = led.userId;
		dto.sessionId = led.sessionId;
		dto.errorCode = inc.errorCode;
		dto.errorMessage = inc.errorMessage;
		dto.timestamp = inc.getTimestamp();

		config2.eventBus.post(dto);
	}



	public final void publishAccountSnapshot(FixMessage inc, Message ans)
	{
		if (!(ans instanceof LedgerUpdate))
		{
			return;
		}

		Message led = (LedgerUpdate)ans;

		BalanceReport dto = new BalanceReport(led.requestId, inc.messageId, inc.possDup);
		dto.channelId = led.channelId;
		dto.userId = led.userId;
		dto.sessionId = led.sessionId;
		dto.errorCode = inc.errorCode;
		dto.errorMessage = inc.errorMessage;
		dto.timestamp = inc.getTimestamp();
		dto.accountId = led.accountId;

		config2.eventBus.post(dto);
	}

	public final void publishPositionUpdate(FixMessage inc, Message ans)
	{
		if (!(ans instanceof LedgerUpdate))
		{
			return;
		}

		Message led = (LedgerUpdate)ans;
		BalanceReport dto = new BalanceReport(led.requestId, inc.messageId, inc.possDup);
		dto.channelId = led.channelId;
		dto.userId = led.userId;
		dto.sessionId = led.sessionId;
		dto.errorCode = inc.errorCode;
		dto.errorMessage = inc.errorMessage;
		dto.timestamp = inc.getTimestamp();
		dto.accountId = led.accountId;

		config2.eventBus.post(dto);
	}

	public final void publishBankAccounts(FixMessage inc, Message ans)
	{
		if (!(ans instanceof LedgerUpdate))
		{
			return;
		}

		LedgerUpdate led = (LedgerUpdate)ans;

		BalanceReport dto = new BalanceReport(led.requestId, inc.messageId, inc.possDup);
		dto.accountId = led.accountId;
		dto.channelId = led.channelId;
		dto.userId = led.userId;
		dto.sessionId = led.sessionId;
		dto.extraInfo = led.extraInfo;
		dto.errorCode = inc.errorCode;
		dto.errorMessage = inc.errorMessage;
		dto.timestamp = inc.getTimestamp();
		dto.serverTime = inc.possDup ? inc.getServerTime(AppConstants.USE_DEFAULT_DATE_FORMAT_ID) : h_2.a();

		if (inc.possDup)
		{
			ValueStore vs1 = inc.findSegment(RecordGroupType.DEFAULT);
			if ((vs1 != null) && (!i_2.G(led.accountId)))
			{
				// The account is fetched with the create flag set, so fields are applied even when
				// the account was not yet cached.
				CustomerAccount acc = tradingCache.getAccount(led.accountId, true);
				for (FieldId fid : vs1.fields.keySet())
				{
					applyAccountField(vs1, fid, acc);
				}
			}
		}

		config2.eventBus.post(dto);
	}

	public final void calculateRoundedValue(PriceBar data, Double c, long size, Double perPointValue)
	{
		// The result is price times size times per-point value times data.rate; e.g. 10.5 * 1000 *
		// 1 * 0.001 = 10.5 before the cap, floor and rounding.
		double v = c.doubleValue() * size;
		double v2 = v * perPointValue.doubleValue() * data.rate;

		// A maxValue or minValue of zero or below means no cap or floor. The cap is checked first
		// and returns at once, so if both bounds apply the cap wins.
		if (data.maxValue > 0D)
		{
			if (v2 > data.maxValue)
			{
				v2 = data.maxValue;
				data.result = roundToScale(v2, data.roundingMethod, data.scale);
				return;
			}
		}

		if (data.minValue > 0D)
		{
			if (v2 < data.minValue)
			{
				v2 = data.minValue;
			}
		}

		data.result = roundToScale(v2, data.roundingMethod, data.scale);
	}

	public final Double roundToScale(Double value, int roundingMethod, int scale)
	{
		// scale is a power-of-ten exponent: with scale 2 the step is 100, so 1234.5 becomes 12.345
		// before rounding and 1300 after method 1; a negative scale such as -2 keeps two decimals
		// (step 0.01).
		double step = Math.pow(10D, scale);
		double valueWithoutDecimal = step != 0 ? value / step : 0D;
		double roundedValue = 0D;

		// A value that divides to exactly zero returns 0 without rounding; an unknown
		// roundingMethod also yields 0 because roundedValue is still 0 when multiplied by step.
		if ((valueWithoutDecimal != 0.0D))
		{
			switch (roundingMethod)
			{
				case 1: // Round away from zero
				{
					// Method 1 rounds away from zero: 12.1 gives 13 and -12.1 gives -13. The sign
					// test uses value, not the scaled value, so both agree only while step is
					// positive.
					roundedValue = value > 0D ? Math.ceil(valueWithoutDecimal) : Math.floor(valueWithoutDecimal);
					break;
				}
				case 2: // Round toward zero
				{
					// Method 2 truncates toward zero: 12.9 gives 12 and -12.9 gives -12.
					roundedValue = value < 0D ? Math.ceil(valueWithoutDecimal) : Math.floor(valueWithoutDecimal);
					break;
				}
				case 3: // round half away from zero
				{
					// Rounding the absolute value and restoring the sign makes halves go away from
					// zero: -2.5 gives -3, where Math.round alone would give -2.
					roundedValue = valueWithoutDecimal < 0D ? Math.round(Math.abs(valueWithoutDecimal)) * (-1) : Math.round(Math.abs(valueWithoutDecimal));
					break;
				}
			}

			roundedValue *= step;
		}

		return roundedValue;
	}

	public final int getAccountTypeCode(String account_type)
	{
		// A blank account type maps to 1. Any unlisted non-blank type maps to 2.
		if (i_2.G(account_type))
			return 1;

		switch (account_type)
		{
			case "D":
				return 7;
			case "M":
				return 3;
			case "N":
				return 4;
			case "C1":
				return 10;
			case "C2":
				return 11;
			case "C3":
				return 12;
			case "NM":
				return 6;
			case "NC":
				return 5;
			case "DM":
				return 9;
			case "DC":
				return 8;
		}

		return 2;
	}
}
