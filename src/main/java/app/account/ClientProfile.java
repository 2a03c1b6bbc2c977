/*
 * Keeps one client's personal, identity and contact details, with a setter per field that stores
 * the new value and calls dispatch with that field's AppDataKey only when the value counts as
 * changed. The four home and four office address lines each feed a joined field, addressAll or
 * officeAddressAll. Their setters rebuild that joined field through refreshAddressAll or
 * refreshOfficeAddressAll before dispatching their own key, so the joined text is already current
 * when the line's key goes out. Dates are long-lived Date objects whose time is overwritten in
 * place, and clone gives the copy its own name strings and Dates.
 */
package app.account;

import app.lang.Language;
import app.model4.AppDataKey;
import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;

public class ClientProfile extends ObserverRegistry {
    /**
     * Identity used by equals, which compares it with ==, so two profiles match only when they
     * hold the very same key object, or both hold null as the no-argument constructor leaves it.
     */
    public final Object key;

    /**
     * Holds one string per Language; setClientName writes a single language at a time and leaves
     * the others as they were.
     */
    public LocalizedStrings clientName = new LocalizedStrings();
    /**
     * Starts at 1 and changes only through setGender, which dispatches Gender only when the int
     * actually differs.
     */
    public int gender = 1;
    public String nationality = null;
    public String title = null;
    public String occupation = null;
    public int idType = 1;
    public String documentId = null;
    public String officeAddress1 = null;
    public String officeAddress2 = null;
    public String officeAddress3 = null;
    public String officeAddress4 = null;
    /**
     * Joined text of the four office lines, kept by refreshOfficeAddressAll; it stays null until
     * an office line setter or that method runs.
     */
    public String officeAddressAll = null;
    /**
     * The date fields are never null. The setters replace a null with DateUtils.epochDate() and then copy the
     * time into the existing Date object.
     */
    public java.util.Date issueDate = DateUtils.epochDate();
    public java.util.Date birthDate = DateUtils.epochDate();
    public String issuePlace = null;
    public String address1 = null;
    public String address2 = null;
    public String address3 = null;
    public String address4 = null;
    /**
     * Joined text of address1 to address4, kept by refreshAddressAll; null until one of the
     * address setters or that method runs.
     */
    public String addressAll = null;
    public String mobileNum = null;
    public String smsNum = null;
    public String homeNum = null;
    public String faxNum = null;
    public String postalCode = null;
    public String nationalityCode = null;
    public String email = null;
    public String websiteUrl = null;
    public String remarks = null;
    
    public ClientProfile() {
        this.key = null;
    }
    
    public ClientProfile(Object key) {
        this.key = key;
    }
    
    @Override
    public Object clone() {
        // The copy then gets clientName and both Dates replaced by their own clone() results, so
        // setters on the copy that write into them in place (setClientName, setBirthDate,
        // setIssueDate) don't alter this profile.
        ClientProfile newobj = (ClientProfile)(super.clone());
        newobj.clientName = (LocalizedStrings)(this.clientName).clone();
        newobj.issueDate = (java.util.Date)(this.issueDate).clone();
        newobj.birthDate = (java.util.Date)(this.birthDate).clone();

        return newobj;
    }

	@Override
	public boolean equals(Object o) {
		return (o instanceof ClientProfile && ((ClientProfile)o).key == this.key);
	}

    /**
     * Ignores Language.None and a null string; otherwise it always writes the string and
     * dispatches ClientName, with no check that the text actually changed.
     */
    public void setClientName(String newValue, Language language) {
        if (language != Language.None && newValue != null) {
            this.clientName.setString(language, newValue);
            dispatch(AppDataKey.ClientName);
        }
    }

    public void setAddress1(String newValue) {
        // A null on either side always counts as a change, so setting null over null still writes
        // and dispatches; only two equal non-null strings are skipped, e.g. "Flat 3" over "Flat
        // 3".
        if (this.address1 == null || newValue == null || !this.address1.equals(newValue)) {
            this.address1 = newValue;
            // The joined field is rebuilt before Address1 is dispatched, so an observer of
            // Address1 that reads addressAll already sees the new line in it.
            refreshAddressAll();
            dispatch(AppDataKey.Address1);
        }
    }

    public void setAddress2(String newValue) {
        if (this.address2 == null || newValue == null || !this.address2.equals(newValue)) {
            this.address2 = newValue;
            refreshAddressAll();
            dispatch(AppDataKey.Address2);
        }
    }

    public void setAddress3(String newValue) {
        if (this.address3 == null || newValue == null || !this.address3.equals(newValue)) {
            this.address3 = newValue;
            refreshAddressAll();
            dispatch(AppDataKey.Address3);
        }
    }

    public void setAddress4(String newValue) {
        if (this.address4 == null || newValue == null || !this.address4.equals(newValue)) {
            this.address4 = newValue;
            refreshAddressAll();
            dispatch(AppDataKey.Address4);
        }
    }

    /**
     * Joins the non-empty lines in order, each followed by one space, so the result keeps a
     * trailing space; e.g. address1 "12 Main St", address2 null, address3 "Flat 3", address4 ""
     * gives "12 Main St Flat 3 ".
     */
    public final void refreshAddressAll() {
        StringBuilder buf = new StringBuilder();
        if (!SharedHelpers.isEmpty(this.address1)) {
            buf.append(this.address1);
            buf.append(" ");
        }

        if (!SharedHelpers.isEmpty(this.address2)) {
            buf.append(this.address2);
            buf.append(" ");
        }

        if (!SharedHelpers.isEmpty(this.address3)) {
            buf.append(this.address3);
            buf.append(" ");
        }

        if (!SharedHelpers.isEmpty(this.address4)) {
            buf.append(this.address4);
            buf.append(" ");
        }

        // toString never returns null, so only the stored value decides; on a fresh profile with
        // every line empty the first call stores "" over null and dispatches AddressAll.
        final String newValue = buf.toString();
        if (this.addressAll == null || newValue == null || !this.addressAll.equals(newValue)) {
            this.addressAll = newValue;
            dispatch(AppDataKey.AddressAll);
        }
    }

    /**
     * A null argument stands for DateUtils.epochDate(). The time is copied into the existing Date, so callers
     * keep ownership of the Date they pass.
     */
    public void setBirthDate(java.util.Date newValue) {
        if (newValue == null) {
            newValue = DateUtils.epochDate();
        }

        // Date.equals compares milliseconds, so a different Date object holding the same time
        // causes no write and no dispatch.
        if (!this.birthDate.equals(newValue)) {
            // The time is written into the existing Date, so anyone already holding this.birthDate
            // sees the new value through that same reference.
            this.birthDate.setTime(newValue.getTime());
            dispatch(AppDataKey.BirthDate);
        }
    }

    /** The profile code the server sends with the client or customer record. */
    public String code = null;

    /**
     * Same null-counts-as-change rule as the address setters; the key dispatched for this field is
     * ClientID.
     */
    public void setCode(String newValue) {
        if (this.code == null || newValue == null || !this.code.equals(newValue)) {
            this.code = newValue;
            dispatch(AppDataKey.ClientID);
        }
    }

    /**
     * Same rule: equal non-null strings are skipped, and anything involving null rewrites and
     * dispatches DocumentID.
     */
    public void setDocumentId(String newValue) {
        if (this.documentId == null || newValue == null || !this.documentId.equals(newValue)) {
            this.documentId = newValue;
            dispatch(AppDataKey.DocumentID);
        }
    }

    public void setEmail(String newValue) {
        if (this.email == null || newValue == null || !this.email.equals(newValue)) {
            this.email = newValue;
            dispatch(AppDataKey.Email);
        }
    }

    public void setFaxNum(String newValue) {
        if (this.faxNum == null || newValue == null || !this.faxNum.equals(newValue)) {
            this.faxNum = newValue;
            dispatch(AppDataKey.FaxNum);
        }
    }

    public void setGender(int newValue) {
        if (this.gender != newValue) {
            this.gender = newValue;
            dispatch(AppDataKey.Gender);
        }
    }

    public void setHomeNum(String newValue) {
        if (this.homeNum == null || newValue == null || !this.homeNum.equals(newValue)) {
            this.homeNum = newValue;
            dispatch(AppDataKey.HomeNum);
        }
    }

    /**
     * Works like setBirthDate: null becomes DateUtils.epochDate(), and the time is copied into
     * issueDate only when it differs.
     */
    public void setIssueDate(java.util.Date newValue) {
        if (newValue == null) {
            newValue = DateUtils.epochDate();
        }

        if (!this.issueDate.equals(newValue)) {
            this.issueDate.setTime(newValue.getTime());
            dispatch(AppDataKey.IssueDate);
        }
    }

    public void setIssuePlace(String newValue) {
        if (this.issuePlace == null || newValue == null || !this.issuePlace.equals(newValue)) {
            this.issuePlace = newValue;
            dispatch(AppDataKey.IssuePlace);
        }
    }

    public void setMobileNum(String newValue) {
        if (this.mobileNum == null || newValue == null || !this.mobileNum.equals(newValue)) {
            this.mobileNum = newValue;
            dispatch(AppDataKey.MobileNum);
        }
    }

    public void setSmsNum(String newValue) {
        if (this.smsNum == null || newValue == null || !this.smsNum.equals(newValue)) {
            this.smsNum = newValue;
            dispatch(AppDataKey.SmsNum);
        }
    }

    /**
     * Office lines follow the home address pattern: officeAddressAll is rebuilt first, then
     * OfficeAddress1 is dispatched.
     */
    public void setOfficeAddress1(String newValue) {
        if (this.officeAddress1 == null || newValue == null || !this.officeAddress1.equals(newValue)) {
            this.officeAddress1 = newValue;
            refreshOfficeAddressAll();
            dispatch(AppDataKey.OfficeAddress1);
        }
    }

    public void setOfficeAddress2(String newValue) {
        if (this.officeAddress2 == null || newValue == null || !this.officeAddress2.equals(newValue)) {
            this.officeAddress2 = newValue;
            refreshOfficeAddressAll();
            dispatch(AppDataKey.OfficeAddress2);
        }
    }

    public void setOfficeAddress3(String newValue) {
        if (this.officeAddress3 == null || newValue == null || !this.officeAddress3.equals(newValue)) {
            this.officeAddress3 = newValue;
            refreshOfficeAddressAll();
            dispatch(AppDataKey.OfficeAddress3);
        }
    }

    public void setOfficeAddress4(String newValue) {
        if (this.officeAddress4 == null || newValue == null || !this.officeAddress4.equals(newValue)) {
            this.officeAddress4 = newValue;
            refreshOfficeAddressAll();
            dispatch(AppDataKey.OfficeAddress4);
        }
    }

    /**
     * Same joining as refreshAddressAll for the office lines: non-empty parts in order, each
     * followed by a space, dispatching OfficeAddressAll only when the joined text differs.
     */
    public final void refreshOfficeAddressAll() {
        StringBuilder buf = new StringBuilder();
        if (!SharedHelpers.isEmpty(this.officeAddress1)) {
            buf.append(this.officeAddress1);
            buf.append(" ");
        }

        if (!SharedHelpers.isEmpty(this.officeAddress2)) {
            buf.append(this.officeAddress2);
            buf.append(" ");
        }

        if (!SharedHelpers.isEmpty(this.officeAddress3)) {
            buf.append(this.officeAddress3);
            buf.append(" ");
        }

        if (!SharedHelpers.isEmpty(this.officeAddress4)) {
            buf.append(this.officeAddress4);
            buf.append(" ");
        }

        final String newValue = buf.toString();
        if (this.officeAddressAll == null || newValue == null || !this.officeAddressAll.equals(newValue)) {
            this.officeAddressAll = newValue;
            dispatch(AppDataKey.OfficeAddressAll);
        }
    }

}
