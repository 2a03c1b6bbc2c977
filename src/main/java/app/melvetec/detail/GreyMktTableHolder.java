/*
 * Holds the grey market list's table view. Both constructors ignore their argument, and tableView
 * stays null until it is assigned.
 */
package app.melvetec.detail;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.chart2.KeyOrderComparator;

public final class GreyMktTableHolder {


    public TCTableBaseView tableView;

    public GreyMktTableHolder(android.support.v4.media.session.DateUtils source)
    {

    }

    public GreyMktTableHolder(KeyOrderComparator comparator)
    {

    }

}
