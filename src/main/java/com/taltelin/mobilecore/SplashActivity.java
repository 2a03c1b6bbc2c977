package com.taltelin.mobilecore;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.ids.AppBaseDelegate;
import app.ids.DrawableIds;
import app.ids.TimerAction;
import app.ids.ViewIds;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import java.util.Timer;

/**
 * The launcher: shows the splash picture and ticks app.ids.TimerAction (mode 0), which asks for
 * the storage permission, waits for the server configuration, checks the program's version and
 * then starts RootActivity.
 */
public class SplashActivity extends AppCompatActivity {
    public Timer timer;
    public boolean storagePermissionGranted;
    public boolean skipNewVersion;
    public boolean readyToStart;
    public Application app;
    /** The server configuration's status (infoStatus) is waited for. */
    public TradeSettings appState = TradeSettings.getInstance();
    /** The program's version and the server's minimum and latest ones. */
    public AppSettings config = AppSettings.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setId(ViewIds.imgView_splash);
        splash.setImageResource(DrawableIds.splash);
        setContentView(splash);

        app = getApplication();
        AppBaseDelegate.currentActivity = this;
        if (app instanceof AppDelegate) {
            ((AppDelegate) app).requestServerConfig(true);
        }
        timer = new Timer();
        timer.schedule(new TimerAction(this, 0), 500, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppBaseDelegate.currentActivity = this;
        readyToStart = true;
    }

    @Override
    protected void onPause() {
        readyToStart = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            storagePermissionGranted = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Compares dotted versions part by part: -1 when current is below required, 1 when above, 0
     * when equal or when required is empty.
     */
    public int compareVersion(String required, String current) {
        if (android.support.v4.media.SharedHelpers.isEmpty(required)) {
            return 0;
        }
        String[] req = required.trim().split("\\.");
        String[] cur = current.trim().split("\\.");
        for (int i = 0; i < Math.max(req.length, cur.length); i++) {
            int r = i < req.length ? parsePart(req[i]) : 0;
            int c = i < cur.length ? parsePart(cur[i]) : 0;
            if (c != r) {
                return c < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Upgrade: opens the program's store page and leaves. */
    public static void onButtonClick(SplashActivity activity) {
        activity.stopTimer();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The version is too old and the upgrade is refused: the program cannot go on. */
    public static void onCancelUpgrade(SplashActivity activity) {
        activity.stopTimer();
        activity.finish();
    }

    /** A newer version is offered and put off: startup goes on at the next tick. */
    public static void onUpgradeLater(SplashActivity activity) {
        activity.skipNewVersion = true;
    }
}
