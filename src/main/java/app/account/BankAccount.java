/*
 * Holds a bank account record keyed by a code and sub-code pair, and merges incoming copies into
 * it. Each field that changes is followed by a dispatch call with its AppDataKey. The setters and
 * update share one change test: assign and dispatch when either value is null or the two differ.
 * The four address lines feed a derived addressAll, which setAddress1 and update rebuild through
 * updateAddressAll whenever they change a line.
 */
package app.account;

import app.ui3.ObserverRegistry;

import android.support.v4.media.SharedHelpers;

import app.cache.key.PairKey;
import app.model4.AppDataKey;

public class BankAccount extends ObserverRegistry {
	public final String code;

	public final String subCode;
	/**
	 * The key is built from the normalized code and subCode, so null and "" give the same key.
	 * equals and isValid both depend only on it.
	 */
	public final PairKey key;
	public String bankNameRaw = null;
	public String bankName = null;
	public String accountNo = null;
	public String accountName = null;
	public String address1 = null;
	public String address2 = null;
	public String address3 = null;
	public String address4 = null;
	public String addressAll = null;
	public boolean isTempRecord = false;

	public BankAccount() {
		this.code = "";
		this.subCode = "";
		this.key = new PairKey(this.code, this.subCode);
	}

	public BankAccount(String code, String subCode) {
		if (SharedHelpers.isEmpty(code)) {
			code = "";
		}
		this.code = code;
		if (SharedHelpers.isEmpty(subCode)) {
			subCode = "";
		}
		this.subCode = subCode;
		this.key = new PairKey(code, subCode);
	}

	@Override
	public Object clone() {
		return super.clone();
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof BankAccount) {
			BankAccount otherAccount = (BankAccount) other;
			if (otherAccount.key.equals(this.key)) {
				return true;
			}
		}
		return false;
	}

	public boolean isValid() {
		if (this.key != null) {
			return this.key.isValid();
		}
		return false;
	}

	public void setAccountName(String value) {
		// A null on either side always counts as a change, so setting null over null still
		// dispatches AccountName. Only two equal non-null strings are skipped.
		if ((this.accountName == null) || (value == null) || (!this.accountName.equals(value))) {
			this.accountName = value;
			dispatch(AppDataKey.AccountName);
		}
	}

	public void setAccountNo(String value) {
		if ((this.accountNo == null) || (value == null) || (!this.accountNo.equals(value))) {
			this.accountNo = value;
			dispatch(AppDataKey.AccountNo);
		}
	}

	public void setAddress1(String value) {
		if ((this.address1 == null) || (value == null) || (!this.address1.equals(value))) {
			this.address1 = value;
			dispatch(AppDataKey.Address1);
			updateAddressAll();
		}
	}

	/**
	 * Joins the non-empty address lines with single spaces. For example, address1 "1 Main St",
	 * address2 null and address3 "Floor 2" give "1 Main St Floor 2" once trim drops the trailing
	 * space; all lines empty give "". The result is stored, and AddressAll dispatched, only when
	 * it differs from the previous value or the previous value was null.
	 */
	public final void updateAddressAll() {
		StringBuilder newAddress = new StringBuilder();

		if (!SharedHelpers.isEmpty(this.address1)) {
			newAddress.append(this.address1).append(" ");
		}
		if (!SharedHelpers.isEmpty(this.address2)) {
			newAddress.append(this.address2).append(" ");
		}
		if (!SharedHelpers.isEmpty(this.address3)) {
			newAddress.append(this.address3).append(" ");
		}
		if (!SharedHelpers.isEmpty(this.address4)) {
			newAddress.append(this.address4).append(" ");
		}
		String value = newAddress.toString().trim();
		if ((this.addressAll == null) || (value == null) || (!this.addressAll.equals(value))) {
			this.addressAll = value;
			dispatch(AppDataKey.AddressAll);
		}
	}

	/** The bank's long name (the futures transfer sends it as bankName) and the bank list's description. */
	public String longName = null;
	public String description = null;

	public void setDescription(String value) {
		if ((this.description == null) || (value == null) || (!this.description.equals(value))) {
			this.description = value;
			dispatch(AppDataKey.Description);
		}
	}

	public void setBankName(String value) {
		if ((this.bankName == null) || (value == null) || (!this.bankName.equals(value))) {
			this.bankName = value;
			dispatch(AppDataKey.BankName);
		}
	}

	/**
	 * Takes only the fields that source has set, so a null in source never clears a value here.
	 * The keys are not compared, so the caller must pass the matching record. isTempRecord has no
	 * unset state, so it is always taken from source.
	 */
	public void update(BankAccount source) {
		// bank name
		if (source.bankName != null) {
			this.setBankName(source.bankName);
		}

		// bank name raw
		if (source.bankNameRaw != null) {
			if ((this.bankNameRaw == null) || (!this.bankNameRaw.equals(source.bankNameRaw))) {
				this.bankNameRaw = source.bankNameRaw;
				dispatch(AppDataKey.BankNameRaw);
			}
		}

		// bank account no
		if (source.accountNo != null) {
			this.setAccountNo(source.accountNo);
		}

		// bank account name
		if (source.accountName != null) {
			this.setAccountName(source.accountName);
		}

		// bank address 1
		if (source.address1 != null) {
			this.setAddress1(source.address1);
		}

		// bank address 2
		if (source.address2 != null) {
			// Lines two to four have no setters, so update repeats the same compare, dispatch and
			// addressAll rebuild that setAddress1 performs.
			if ((this.address2 == null) || (!this.address2.equals(source.address2))) {
				this.address2 = source.address2;
				dispatch(AppDataKey.Address2);
				this.updateAddressAll();
			}
		}

		// bank address 3
		if (source.address3 != null) {
			if ((this.address3 == null) || (!this.address3.equals(source.address3))) {
				this.address3 = source.address3;
				dispatch(AppDataKey.Address3);
				this.updateAddressAll();
			}
		}

		// bank address 4
		if (source.address4 != null) {
			if ((this.address4 == null) || (!this.address4.equals(source.address4))) {
				this.address4 = source.address4;
				dispatch(AppDataKey.Address4);
				this.updateAddressAll();
			}
		}

		if (!(this.isTempRecord == source.isTempRecord)) {
			this.isTempRecord = source.isTempRecord;
			dispatch(AppDataKey.IsTempRecord);
		}

	}
}
