/*
 * Plain holder of view references for one screen layout: two VScrollView panes, an action Button,
 * five structural views and a large set of TextViews. It has no methods, and the constructor
 * assigns no field. Every reference is therefore null until code elsewhere fills it in, and any
 * reader must check for null. The TextView fields fall into groups by name prefix, as written in
 * the code.
 */
package app.clientinfo;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.VScrollView;

import app.velnotor.ActionClickListener;

public final class LayoutHolder {
    /**
     * Two scroll containers typed as VScrollView rather than a platform scroll view; both start
     * null.
     */
    public VScrollView primaryScrollView = null;
    public VScrollView secondaryScrollView = null;
    /**
     * Single action Button reference; nothing in this class attaches a click handler to it.
     */
    public Button actionButton = null;

    /**
     * Five generic View references with no text behaviour: three dividers plus the header and
     * footer panels.
     */
    public View dividerTop = null;
    public View dividerMiddle = null;
    public View dividerBottom = null;
    public View headerPanel = null;
    public View footerPanel = null;

    /**
     * Eighty TextView slots numbered with two digits, from detailLabel01 through detailLabel80,
     * each starting null.
     */
    public TextView detailLabel01 = null;
    public TextView detailLabel02 = null;
    public TextView detailLabel03 = null;
    public TextView detailLabel04 = null;
    public TextView detailLabel05 = null;
    public TextView detailLabel06 = null;
    public TextView detailLabel07 = null;
    public TextView detailLabel08 = null;
    public TextView detailLabel09 = null;
    public TextView detailLabel10 = null;
    public TextView detailLabel11 = null;
    public TextView detailLabel12 = null;
    public TextView detailLabel13 = null;
    public TextView detailLabel14 = null;
    public TextView detailLabel15 = null;
    public TextView detailLabel16 = null;
    public TextView detailLabel17 = null;
    public TextView detailLabel18 = null;
    public TextView detailLabel19 = null;
    public TextView detailLabel20 = null;
    public TextView detailLabel21 = null;
    public TextView detailLabel22 = null;
    public TextView detailLabel23 = null;
    public TextView detailLabel24 = null;
    public TextView detailLabel25 = null;
    public TextView detailLabel26 = null;
    public TextView detailLabel27 = null;
    public TextView detailLabel28 = null;
    public TextView detailLabel29 = null;
    public TextView detailLabel30 = null;
    public TextView detailLabel31 = null;
    public TextView detailLabel32 = null;
    public TextView detailLabel33 = null;
    public TextView detailLabel34 = null;
    public TextView detailLabel35 = null;
    public TextView detailLabel36 = null;
    public TextView detailLabel37 = null;
    public TextView detailLabel38 = null;
    public TextView detailLabel39 = null;
    public TextView detailLabel40 = null;
    public TextView detailLabel41 = null;
    public TextView detailLabel42 = null;
    public TextView detailLabel43 = null;
    public TextView detailLabel44 = null;
    public TextView detailLabel45 = null;
    public TextView detailLabel46 = null;
    public TextView detailLabel47 = null;
    public TextView detailLabel48 = null;
    public TextView detailLabel49 = null;
    public TextView detailLabel50 = null;
    public TextView detailLabel51 = null;
    public TextView detailLabel52 = null;
    public TextView detailLabel53 = null;
    public TextView detailLabel54 = null;
    public TextView detailLabel55 = null;
    public TextView detailLabel56 = null;
    public TextView detailLabel57 = null;
    public TextView detailLabel58 = null;
    public TextView detailLabel59 = null;
    public TextView detailLabel60 = null;
    public TextView detailLabel61 = null;
    public TextView detailLabel62 = null;
    public TextView detailLabel63 = null;
    public TextView detailLabel64 = null;
    public TextView detailLabel65 = null;
    public TextView detailLabel66 = null;
    public TextView detailLabel67 = null;
    public TextView detailLabel68 = null;
    public TextView detailLabel69 = null;
    public TextView detailLabel70 = null;
    public TextView detailLabel71 = null;
    public TextView detailLabel72 = null;
    public TextView detailLabel73 = null;
    public TextView detailLabel74 = null;
    public TextView detailLabel75 = null;
    public TextView detailLabel76 = null;
    public TextView detailLabel77 = null;
    public TextView detailLabel78 = null;
    public TextView detailLabel79 = null;
    public TextView detailLabel80 = null;
    /**
     * Eight valApi TextViews, one per field, none of them with an F-suffixed twin.
     */
    public TextView valApiAddress1 = null;
    public TextView valApiAddress2 = null;
    public TextView valApiAuthType = null;
    public TextView valApiIssuedDate = null;
    public TextView valApiIssuedPlace = null;
    public TextView valApiMobileNum = null;
    public TextView valApiName = null;
    public TextView valApiPassportId = null;
    /**
     * Ten valCi TextViews in five pairs, where each plain name is followed by a version ending in
     * F.
     */
    public TextView valCiAddress1 = null;
    public TextView valCiAddress1F = null;
    public TextView valCiAddress2 = null;
    public TextView valCiAddress2F = null;
    public TextView valCiEmail = null;
    public TextView valCiEmailF = null;
    public TextView valCiFaxNum = null;
    public TextView valCiFaxNumF = null;
    public TextView valCiSmsNum = null;
    public TextView valCiSmsNumF = null;
    /**
     * Twenty-one valCti TextViews. Eight names come as a plain and F-suffixed pair, CustodyF,
     * CustomerIdF and GenderF appear only with the suffix, and IssuedDate and IssuedPlace appear
     * only without it.
     */
    public TextView valCtiAddress1 = null;
    public TextView valCtiAddress1F = null;
    public TextView valCtiAddress2 = null;
    public TextView valCtiAddress2F = null;
    public TextView valCtiBirthday = null;
    public TextView valCtiBirthdayF = null;
    public TextView valCtiCustodyF = null;
    public TextView valCtiCustomerIdF = null;
    public TextView valCtiFaxNum = null;
    public TextView valCtiFaxNumF = null;
    public TextView valCtiGenderF = null;
    public TextView valCtiHomeNum = null;
    public TextView valCtiHomeNumF = null;
    public TextView valCtiIssuedDate = null;
    public TextView valCtiIssuedPlace = null;
    public TextView valCtiMobileNum = null;
    public TextView valCtiMobileNumF = null;
    public TextView valCtiName = null;
    public TextView valCtiNameF = null;
    public TextView valCtiPassportId = null;
    public TextView valCtiPassportIdF = null;

    /**
     * The constructor body is empty, so building a holder leaves every field null whatever
     * listener is passed in.
     */
    public LayoutHolder(ActionClickListener actionClickListener) {
    }
}
