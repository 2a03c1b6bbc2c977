/*
 * Extends ClientProfile with two fields and merges an incoming record with the same key into this
 * one. Both constructors give the base a StringPairKey, or null, and keep it as key2. update stops
 * unless the source equals this record. It then copies each value the source has set, skipping
 * nulls, unset dates and integer fields that IntEnums.is matches to 1, and calls dispatch with an
 * AppDataKey when a value changes.
 */
package app.account;

import androidx.fragment.app.IntEnums;

import android.support.v4.media.session.DateUtils;

import app.cache.key.StringPairKey;

import app.model4.AppDataKey;

public class ClientInfo extends ClientProfile {

	public String apClientId = null;
	/**
	 * 1 is the default, and update treats a source aType matching 1 as unset, so update never sets
	 * aType back to 1.
	 */
	public int aType = 1;

	public final StringPairKey key2;
	public final String code;

	public ClientInfo() {
		// The base receives a null key, so key2 holds whatever ClientProfile stores for that case,
		// and code is set to "" directly.
		super(null);
		this.code = "";
		this.key2 = (StringPairKey) this.key;
	}

	public ClientInfo(String code, String institutionCode) {
		super(new StringPairKey(code, institutionCode));
		this.key2 = (StringPairKey) this.key;
		// code is read back from the key rather than taken from the argument, so code and key2
		// always agree. It falls back to "" when key2 is null.
		this.code = key2 != null ? key2.first : "";
	}

	@Override
	public Object clone() {
		ClientInfo copy = (ClientInfo) super.clone();
		return copy;
	}

	@Override
	public boolean equals(Object right) {
		if (right instanceof ClientInfo) {
			ClientInfo target = (ClientInfo) right;
			// Only key2 is compared, so two records for the same client and institution are equal
			// whatever their other fields hold.
			return target.key2.equals(this.key2);
		}
		return false;
	}

	/**
	 * Callers must pass a ClientInfo. The guard calls source.equals(this), and the source is then
	 * cast to ClientInfo.
	 */
	public void update(ClientProfile source) {
		if (!source.equals(this))
			return;

		ClientInfo source2 = (ClientInfo) source;

		// name
		if (source2.clientName.hasStrings()) {
			if (source2.clientName != null) {
				this.clientName.copyFrom(source2.clientName);
			} else {
				this.clientName.clearStrings();
			}
			this.dispatch(AppDataKey.ClientName);
		}

		// gender
		if (!IntEnums.is(source2.gender, 1)) {
			this.setGender(source2.gender);
		}

		// nationality
		if (source2.nationality != null) {
			if ((this.nationality == null) || (!this.nationality.equals(source2.nationality))) {
				this.nationality = source2.nationality;
				this.dispatch(AppDataKey.Nationality);
			}
		}

		// title
		if (source2.title != null) {
			if ((this.title == null) || (!this.title.equals(source2.title))) {
				this.title = source2.title;
				this.dispatch(AppDataKey.Occupation);
			}
		}

		// occupation
		if (source2.occupation != null) {
			if ((this.occupation == null) || (!this.occupation.equals(source2.occupation))) {
				this.occupation = source2.occupation;
				this.dispatch(AppDataKey.Remark);
			}
		}

		// idtype
		if (!IntEnums.is(source2.idType, 1)) {
			// idType has no setter here, so the change test and the DocType dispatch are written
			// inline.
			if (this.idType != source2.idType) {
				this.idType = source2.idType;
				this.dispatch(AppDataKey.DocType);
			}
		}

		// documentid
		if (source2.documentId != null) {
			this.setDocumentId(source2.documentId);
		}

		// officeaddress1
		if (source2.officeAddress1 != null) {
			this.setOfficeAddress1(source2.officeAddress1);
		}

		// officeaddress2
		if (source2.officeAddress2 != null) {
			this.setOfficeAddress2(source2.officeAddress2);
		}

		// officeaddress3
		if (source2.officeAddress3 != null) {
			this.setOfficeAddress3(source2.officeAddress3);
		}

		// officeaddress4
		if (source2.officeAddress4 != null) {
			this.setOfficeAddress4(source2.officeAddress4);
		}

		// issueddate
		if (!DateUtils.isUnset(source2.issueDate)) {
			this.setIssueDate(source2.issueDate);
		}

		// birthdate
		if (!DateUtils.isUnset(source2.birthDate)) {
			this.setBirthDate(source2.birthDate);
		}

		// issueplace
		if (source2.issuePlace != null) {
			this.setIssuePlace(source2.issuePlace);
		}

		// address1
		if (source2.address1 != null) {
			this.setAddress1(source2.address1);
		}

		// address2
		if (source2.address2 != null) {
			this.setAddress2(source2.address2);
		}

		// address3
		if (source2.address3 != null) {
			this.setAddress3(source2.address3);
		}

		// address4
		if (source2.address4 != null) {
			this.setAddress4(source2.address4);
		}

		// mobilenum
		if (source2.mobileNum != null) {
			this.setMobileNum(source2.mobileNum);
		}

		// smsnum
		if (source2.smsNum != null) {
			this.setSmsNum(source2.smsNum);
		}

		// homenum
		if (source2.homeNum != null) {
			this.setHomeNum(source2.homeNum);
		}

		// faxnum
		if (source2.faxNum != null) {
			this.setFaxNum(source2.faxNum);
		}

		// officenum
		if (source2.postalCode != null) {
			if ((this.postalCode == null) || (!this.postalCode.equals(source2.postalCode))) {
				this.postalCode = source2.postalCode;
				this.dispatch(AppDataKey.OfficeNum);
			}
		}

		// fax office num
		if (source2.nationalityCode != null) {
			if ((this.nationalityCode == null) || (!this.nationalityCode.equals(source2.nationalityCode))) {
				this.nationalityCode = source2.nationalityCode;
				this.dispatch(AppDataKey.OfficeFaxNum);
			}
		}

		// email
		if (source2.email != null) {
			this.setEmail(source2.email);
		}

		// websiteUrl
		if (source2.websiteUrl != null) {
			if ((this.websiteUrl == null) || (!this.websiteUrl.equals(source2.websiteUrl))) {
				this.websiteUrl = source2.websiteUrl;
				this.dispatch(AppDataKey.TradePhone1);
			}
		}

		// remarks
		if (source2.remarks != null) {
			if ((this.remarks == null) || (!this.remarks.equals(source2.remarks))) {
				this.remarks = source2.remarks;
				this.dispatch(AppDataKey.TradePhone2);
			}
		}

		// apclientid
		if (source2.apClientId != null) {
			if ((this.apClientId == null) || (!this.apClientId.equals(source2.apClientId))) {
				this.apClientId = source2.apClientId;
				this.dispatch(AppDataKey.APClientID);
			}
		}

		// atype
		if (!IntEnums.is(source2.aType, 1)) {
			// aType is replaced, and AType dispatched, only when IntEnums.is finds that the two
			// values differ.
			if (!(IntEnums.is(source2.aType, this.aType))) {
				this.aType = source2.aType;
				this.dispatch(AppDataKey.AType);
			}
		}
	}
}
