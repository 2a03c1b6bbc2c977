/*
 * Holds one transaction record identified by a string key, with bank, amount, quantity, audit and
 * locate fields that each start at an unset value. The setters and mergeFrom change a field only
 * when the new value differs, and then call dispatch with that field's AppDataKey. Date fields are
 * updated in place with setTime. mergeFrom applies only to a record with the same key and copies
 * just the fields another has set. clone gives the copy its own remarks and Date objects.
 */
package app.account;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import app.lang.Language;
import app.model4.AppDataKey;
import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

import java.util.Date;

public class Transaction extends ObserverRegistry {
	/**
	 * This is the sole identity. equals compares only key, so two records with the same key are
	 * equal whatever else differs.
	 */
	public final String                  key;
	
	/**
	 * Null until set. The two-argument constructor stores "" for an empty id, and isValid needs it
	 * non-empty.
	 */
	public String                        clientId            = null;
	public String                        transferId          = null;
	public String                        entId               = null;
	public String                        seqNum              = null;
	public Date                          transDate           = DateUtils.epochDate();
	public Date                          valueDate           = DateUtils.epochDate();
	public int                           bankId              = Integer.MIN_VALUE;
	public String                        bankName            = null;
	public String                        accountNo           = null;
	public String                        transCode           = null;
	/**
	 * mergeFrom treats 1 as unset, so a merge can move status away from 1 but never back to it.
	 * transMode works the same way.
	 */
	public int                           status              = 1;
	public double                        amount              = Double.NaN;
	public double                        subscriptionAmt     = Double.NaN;
	public long                          qty                 = Long.MIN_VALUE;
	public long                          exerciseQty         = Long.MIN_VALUE;
	public String                        stockCode           = null;
	public String                        createdBy           = null;
	public Date                          createdOn           = DateUtils.epochDate();
	public String                        updatedBy           = null;
	public Date                          updatedOn           = DateUtils.epochDate();
	public Date                          detailCreatedOn     = DateUtils.epochDate();
	public Date                          detailUpdatedOn     = DateUtils.epochDate();
	/**
	 * Remarks are keyed by Language. addRemark writes one entry, and mergeFrom copies all of
	 * another's.
	 */
	public LocalizedStrings              remarks             = new LocalizedStrings();
	public String                        currency            = null;
	public String                        settleLocateId      = null;
	public String                        transLocateId       = null;
	public String                        payee               = null;
	/**
	 * -32768 (Short.MIN_VALUE) is the unset marker that mergeFrom skips.
	 */
	public short                         exchange            = -32768;
	public String                        exchangeCode        = null;
	public String                        lkTypeRaw           = null;
	public String                        linkupId            = null;
	public int                           transMode           = 1;
	
	public Transaction() {
		key = "";
	}
	
	public Transaction(String key) {
		// A key that SharedHelpers.isEmpty rejects becomes "", so key is never null and equals can call key.equals
		// safely.
		this.key = SharedHelpers.isEmpty(key) ? "" : key;
	}
	
	/**
	 * An empty client id becomes "", which isValid still treats as invalid.
	 */
	public Transaction(String key, String bClientId) {
		this.key = SharedHelpers.isEmpty(key) ? "" : key;
		this.clientId = SharedHelpers.isEmpty(bClientId) ? "" : bClientId;
	}

	/**
	 * Each mutable field gets its own clone, so setTime on a copy's dates or changes to its
	 * remarks leave this record untouched.
	 */
	@Override
	public Object clone() {
		Transaction cloned   = (Transaction) super.clone();
		cloned.remarks       = (LocalizedStrings) remarks.clone();
		cloned.transDate     = (Date) transDate.clone();
		cloned.valueDate     = (Date) valueDate.clone();
		cloned.createdOn     = (Date) createdOn.clone();
		cloned.updatedOn     = (Date) updatedOn.clone();
		cloned.detailCreatedOn = (Date) detailCreatedOn.clone();
		cloned.detailUpdatedOn = (Date) detailUpdatedOn.clone();
		return cloned;
	}
	
	@Override
	public boolean equals(Object object) {
		return (object instanceof Transaction) && ((Transaction) object).key.equals(key);
	}

	
	/**
	 * Ignores Language.None and null text. Otherwise it stores the remark for that language and
	 * dispatches Remark, even if the same text was already there.
	 */
	public void addRemark(String bRemark, Language bLanguage) {
		if (bLanguage == Language.None || bRemark == null) {
			return;
		}
		remarks.setString(bLanguage, bRemark);
		dispatch(AppDataKey.Remark);
	}
	
	/**
	 * another must not be null. The method returns without changes unless another has the same
	 * key.
	 */
	public void mergeFrom(Transaction another) {
		if (!(another.equals(this))) return;
		
		// Dispatches Remark whenever another has any remarks, without comparing contents.
		if (another.remarks.hasStrings()) {
			if (another.remarks != null) {
				remarks.copyFrom(another.remarks);
			} else {
				remarks.clearStrings();
			}
			dispatch(AppDataKey.Remark);
		}
		if (another.clientId != null) {
			if (clientId == null || !clientId.equals(another.clientId)) {
				clientId = another.clientId;
				dispatch(AppDataKey.ClientID);
			}
		}
		if (another.transferId != null) {
			if (transferId == null || !transferId.equals(another.transferId)) {
				transferId = another.transferId;
				dispatch(AppDataKey.TransferID);
			}
		}
		if (another.entId != null) {
			if (entId == null || !entId.equals(another.entId)) {
				entId = another.entId;
				dispatch(AppDataKey.EntID);
			}
		}
		// seqNum, bank, account, transaction code and payee go through their setters, which
		// dispatch only on change.
		if (another.seqNum != null) {
			setSeqNum(another.seqNum);
		}
		// DateUtils.isUnset appears to mark an unset date; only set dates are merged.
		if (!DateUtils.isUnset(another.transDate)) {
			setTransDate(another.transDate);
		}
		if (!DateUtils.isUnset(another.valueDate)) {
			setValueDate(another.valueDate);
		}
		if (another.bankId != Integer.MIN_VALUE) {
			setBankId(another.bankId);
		}
		if (another.bankName != null) {
			setBankName(another.bankName);
		}
		if (another.accountNo != null) {
			setAccountNo(another.accountNo);
		}
		if (another.transCode != null) {
			setTransCode(another.transCode);
		}
		if (another.status != 1) {
			setStatus(another.status);
		}
		if (!Double.isNaN(another.amount)) {
			setAmount(another.amount);
		}
		// In another, NaN, Long.MIN_VALUE and null mark a field as unset and are skipped. A set
		// value is written, and dispatched, only when it differs from the current one.
		if (!Double.isNaN(another.subscriptionAmt) && subscriptionAmt != another.subscriptionAmt) {
			subscriptionAmt = another.subscriptionAmt;
			dispatch(AppDataKey.SubscriptionAmt);
		}
		if (another.qty != Long.MIN_VALUE && qty != another.qty) {
			qty = another.qty;
			dispatch(AppDataKey.Qty);
		}
		if (another.exerciseQty != Long.MIN_VALUE && exerciseQty != another.exerciseQty) {
			exerciseQty = another.exerciseQty;
			dispatch(AppDataKey.ExerciseQty);
		}
		if (another.stockCode != null) {
			if (stockCode == null || !stockCode.equals(another.stockCode)) {
				stockCode = another.stockCode;
				dispatch(AppDataKey.StockCode);
			}
		}
		if (another.createdBy != null) {
			if (createdBy == null || !createdBy.equals(another.createdBy)) {
				createdBy = another.createdBy;
				dispatch(AppDataKey.CreatedBy);
			}
		}
		if (!DateUtils.isUnset(another.createdOn)) {
			setCreatedOn(another.createdOn);
		}
		if (another.updatedBy != null) {
			if (updatedBy == null || !updatedBy.equals(another.updatedBy)) {
				updatedBy = another.updatedBy;
				dispatch(AppDataKey.UpdatedBy);
			}
		}
		// Set dates go through their setters, which dispatch only when the instant changes.
		if (!DateUtils.isUnset(another.updatedOn)) {
			setUpdatedOn(another.updatedOn);
		}
		if (!DateUtils.isUnset(another.detailCreatedOn)) {
			setDetailCreatedOn(another.detailCreatedOn);
		}
		if (!DateUtils.isUnset(another.detailUpdatedOn)) {
			setDetailUpdatedOn(another.detailUpdatedOn);
		}
		if (another.currency != null) {
			if (currency == null || !currency.equals(another.currency)) {
				currency = another.currency;
				dispatch(AppDataKey.Currency);
			}
		}
		if (another.settleLocateId != null) {
			if (settleLocateId == null || !settleLocateId.equals(another.settleLocateId)) {
				settleLocateId = another.settleLocateId;
				dispatch(AppDataKey.SettleLocateID);
			}
		}
		if (another.transLocateId != null) {
			if (transLocateId == null || !transLocateId.equals(another.transLocateId)) {
				transLocateId = another.transLocateId;
				dispatch(AppDataKey.TransLocateID);
			}
		}
		if (another.payee != null) {
			setPayee(another.payee);
		}
		if (another.exchange != -32768 && exchange != another.exchange) {
			exchange = another.exchange;
			dispatch(AppDataKey.Exchange);
		}
		// Shares AppDataKey.Exchange with the exchange field, so one dispatch key covers both.
		if (another.exchangeCode != null) {
			if (exchangeCode == null || !exchangeCode.equals(another.exchangeCode)) {
				exchangeCode = another.exchangeCode;
				dispatch(AppDataKey.Exchange);
			}
		}
		if (another.lkTypeRaw != null) {
			if (lkTypeRaw == null || !lkTypeRaw.equals(another.lkTypeRaw)) {
				lkTypeRaw = another.lkTypeRaw;
				dispatch(AppDataKey.LkTypeRaw);
			}
		}
		if (another.linkupId != null) {
			if (linkupId == null || !linkupId.equals(another.linkupId)) {
				linkupId = another.linkupId;
				dispatch(AppDataKey.LinkupID);
			}
		}
		// Skipped when another holds 1, the initial value.
		if (another.transMode != 1 && transMode != another.transMode) {
			transMode = another.transMode;
			dispatch(AppDataKey.TransMode);
		}
	}
	
	/**
	 * Valid only when both key and clientId pass SharedHelpers.isEmpty; the no-argument constructor therefore
	 * gives an invalid record.
	 */
	public boolean isValid() {
		return (!SharedHelpers.isEmpty(key) && !SharedHelpers.isEmpty(clientId));
	}
	
	/**
	 * A null on either side counts as a change, so setting null dispatches AccountNo every time;
	 * otherwise it dispatches only when the text differs. setBankName, setPayee, setSeqNum and
	 * setTransCode follow the same rule.
	 */
	public void setAccountNo(String strAccountNo) {
		if (   accountNo == null 
			|| strAccountNo == null 
			|| !accountNo.equals(strAccountNo)) {
			accountNo = strAccountNo;
			dispatch(AppDataKey.AccountNo);
		}
	}

	/**
	 * Uses !=, so assigning NaN always counts as a change, because NaN never equals itself.
	 */
	public void setAmount(double fltAmount) {
		if (amount != fltAmount) {
			amount = fltAmount;
			dispatch(AppDataKey.Amount);
		}
	}

	/**
	 * Integer.MIN_VALUE is the unset value that mergeFrom skips; a direct call may still store it.
	 */
	public void setBankId(int lngBankId) {
		if (bankId != lngBankId) {
			bankId = lngBankId;
			dispatch(AppDataKey.BankID);
		}
	}

	public void setBankName(String strBankName) {
		if (   bankName == null 
			|| strBankName == null 
			|| !bankName.equals(strBankName)) {
			bankName = strBankName;
			dispatch(AppDataKey.BankName);
		}
	}


	/**
	 * A null date is replaced with DateUtils.epochDate(), the same value new fields start with.
	 */
	public void setCreatedOn(Date datCreatedOn) {
		if (datCreatedOn == null) {
			datCreatedOn = DateUtils.epochDate();
		}
		// Date.equals compares instants, and setTime copies the value into this record's own Date,
		// so the caller may reuse its Date afterwards.
		if (!createdOn.equals(datCreatedOn)) {
			createdOn.setTime(datCreatedOn.getTime()); 
			dispatch(AppDataKey.CreatedOn);
		}
	}
	
	/**
	 * Follows the same pattern as setCreatedOn, for the detail timestamp.
	 */
	public void setDetailCreatedOn(Date datCreatedOn) {
		if (datCreatedOn == null) {
			datCreatedOn = DateUtils.epochDate();
		}
		if (!detailCreatedOn.equals(datCreatedOn)) {
			detailCreatedOn.setTime(datCreatedOn.getTime()); 
			dispatch(AppDataKey.DetailCreatedOn);
		}
	}
	
	public void setDetailUpdatedOn(Date datUpdatedOn) {
		if (datUpdatedOn == null) {
			datUpdatedOn = DateUtils.epochDate();
		}
		if (!detailUpdatedOn.equals(datUpdatedOn)) {
			detailUpdatedOn.setTime(datUpdatedOn.getTime()); 
			dispatch(AppDataKey.DetailUpdatedOn);
		}
	}
	
	
	public void setPayee(String strPayee) {
		if (   payee == null 
			|| strPayee == null 
			|| !payee.equals(strPayee)) {
			payee = strPayee;
			dispatch(AppDataKey.Payee);
		}
	}

	public void setSeqNum(String strSeqNum) {
		if (   seqNum == null 
			|| strSeqNum == null 
			|| !seqNum.equals(strSeqNum)) {
			seqNum = strSeqNum;
			dispatch(AppDataKey.SeqNum);
		}
	}

	/**
	 * Dispatches Status only when the value changes; any int is accepted.
	 */
	public void setStatus(int shtStatus) {
		if (status != shtStatus) {
			status = shtStatus;
			dispatch(AppDataKey.Status);
		}
	}

	
	public void setTransCode(String strTransCode) {
		if (   transCode == null 
			|| strTransCode == null 
			|| !transCode.equals(strTransCode)) {
			transCode = strTransCode;
			dispatch(AppDataKey.TransCode);
		}
	}

	/**
	 * A null argument resets transDate to the epoch date, and dispatches TransDate if the date was
	 * anything else.
	 */
	public void setTransDate(Date datTransDate) {
		if (datTransDate == null) {
			datTransDate = DateUtils.epochDate();
		}
		if (!transDate.equals(datTransDate)) {
			transDate.setTime(datTransDate.getTime()); 
			dispatch(AppDataKey.TransDate);
		}
	}
	
	public void setUpdatedOn(Date datUpdatedOn) {
		if (datUpdatedOn == null) {
			datUpdatedOn = DateUtils.epochDate();
		}
		if (!updatedOn.equals(datUpdatedOn)) {
			updatedOn.setTime(datUpdatedOn.getTime()); 
			dispatch(AppDataKey.UpdatedOn);
		}
	}
	
	
	/**
	 * Copies the value by instant into valueDate. A clone made earlier has its own Date, so this
	 * change never reaches it.
	 */
	public void setValueDate(Date datValueDate) {
		if (datValueDate == null) {
			datValueDate = DateUtils.epochDate();
		}
		if (!valueDate.equals(datValueDate)) {
			valueDate.setTime(datValueDate.getTime()); 
			dispatch(AppDataKey.ValueDate);
		}
	}
}
