/*
 * Runs one of two periodic jobs chosen by mode. Mode 0 is the splash timer: it first obtains the
 * storage permission, then waits for the info connection, checks the app version and starts the
 * main activity. Every other mode cross-fades the bottom-area company logo. Each tick does at most
 * one stage of its job, so the timer keeps firing until the splash timer is stopped.
 */
package app.ids;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.taltelin.mobilecore.AppDelegate;
import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.SplashActivity;

import app.config2.DialogHelper;
import androidx.core.content.ContextCompat;
import app.fields.AppUtils;
import app.ids.ClickDispatcher;
import app.model4.ConnectionState;
import android.support.v4.media.StringUtils;
import app.workspace.BottomAreaFragment;
import app.workspace.TransitionTask;

import java.util.TimerTask;

/**
 * Extends TimerTask, so run executes on the timer's background thread. The logo animation is
 * therefore posted to the UI thread.
 */
public class TimerAction extends TimerTask {
    public final int mode;
    public final Object target;

    public TimerAction(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                SplashActivity activity = (SplashActivity) target;
                // Nothing happens while the splash timer is cleared or an options dialog is
                // already open, which keeps a version dialog from opening twice.
                if (activity.timer != null && DialogHelper.optionsDialog == null) {
                    if (!activity.storagePermissionGranted) {
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_DENIED) {
                            // No explanation needed, we can request the permission.
                            activity.requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    200);
                        } else {
                            // The granted flag is set on this tick, and the next tick moves on to
                            // the connection and version checks.
                            activity.storagePermissionGranted = true;
                            // Permission has already been granted
                        }
                    } else if (activity.appState.infoStatus == ConnectionState.Connected) {
                        boolean proceed;
                        // An empty app version blocks the launch without showing any dialog.
                        if (android.support.v4.media.SharedHelpers.isEmpty(activity.config.appVersion)) {
                            proceed = false;
                        } else {
                            // the build number in brackets becomes the last part of a dotted version
                            String separator = activity.config.appVersion.split("\\.").length == 2 ? ".0." : ".";
                            String curVer = StringUtils.trimTrailing(activity.config.appVersion, ")").replace("(", separator);

                            int minCompare = activity.compareVersion(activity.config.appBaseVersion, curVer);
                            int latestCompare = activity.compareVersion(activity.config.appLatestVersion, curVer);

                            proceed = true;
                            // A result of -1 from comparing the base version with the current
                            // version shows the blocking dialog. Its listeners call onButtonClick
                            // or ClickAction mode 0.
                            if (minCompare == -1) {
                                DialogHelper.showConfirmOptions(
                                        AppUtils.getStringRes(StringResIds.MSG_APP_VERSION_TOO_OLD),
                                        AppUtils.getStringRes(StringResIds.MSG_APP_VERSION_UPGRADE),
                                        "",
                                        false,
                                        AppUtils.getStringRes(StringResIds.BTN_CANCEL),
                                        AppUtils.getStringRes(StringResIds.BTN_OK),
                                        v -> SplashActivity.onButtonClick(activity), new ClickAction(activity, 0));
                                proceed = false;
                            } else if (latestCompare == -1 && !activity.skipNewVersion) {
                                DialogHelper.showConfirmOptions(
                                        AppUtils.getStringRes(StringResIds.MSG_NEW_VERSION_FOUND),
                                        AppUtils.getStringRes(StringResIds.MSG_NEW_VERSION_UPGRADE),
                                        "",
                                        false,
                                        AppUtils.getStringRes(StringResIds.BTN_LATER),
                                        AppUtils.getStringRes(StringResIds.BTN_NOW),
                                        new ClickDispatcher(activity, 0), v -> SplashActivity.onUpgradeLater(activity));
                                proceed = false;
                            }
                        }

                        // The launch also waits for readyToStart. Until then the timer keeps
                        // ticking.
                        if (proceed && activity.readyToStart) {
                            if (activity.app != null) {
                                activity.stopTimer();

                                AppDelegate delegate = (AppDelegate) activity.app;
                                Intent mainIntent = new Intent(AppBaseDelegate.appContext, RootActivity.class);
                                mainIntent.addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                mainIntent.addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The main activity starts with new-task and clear-top flags and
                                // no transition animation, and the splash activity finishes.
                                delegate.startActivity(mainIntent);
                                activity.overridePendingTransition(0, 0);
                                activity.finish();
                            }
                            // The timer is stopped even when no app delegate exists, and in that
                            // case no activity is started.
                            activity.stopTimer();
                        }
                    }
                }
                break;
            default:
                // The logo's tag holds a counter that goes up by one each tick. For example, tag 0
                // gives 1, which reverses the transition over 1000 ms, and the next tick gives 2,
                // which runs a TransitionTask.
                int pos = ((Integer) ((BottomAreaFragment) target).companyLogo.getTag()).intValue() + 1;
                Drawable ad = ((BottomAreaFragment) target).companyLogo.getDrawable();

                if (ad instanceof TransitionDrawable) {
                    TransitionDrawable adReference = (TransitionDrawable) ad;
                    adReference.setCrossFadeEnabled(true);
                    Runnable task = pos % 2 == 0 ?
                            new TransitionTask(
                                    this, adReference, 0) :
                            (Runnable) () -> adReference.reverseTransition(1000);
                    AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
                }

                ((BottomAreaFragment) target).companyLogo.setTag(pos);
                break;
        }
    }
}
