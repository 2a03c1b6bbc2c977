/*
 * Click listener kept with its ProfileFragment; each click hands a ViewUpdateTask built from this
 * listener to AppUtils.runInBackground.
 */
package app.settings2;

import android.view.View;

import app.fields.AppUtils;
import app.ids.ViewUpdateTask;

public class ClickForwarder implements View.OnClickListener {

    public final ProfileFragment owner;


    public ClickForwarder(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AppUtils.runInBackground(new ViewUpdateTask(this, 3), Integer.MIN_VALUE);
    }
}
