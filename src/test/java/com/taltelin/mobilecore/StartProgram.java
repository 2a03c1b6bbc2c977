package com.taltelin.mobilecore;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import brokerstub.BrokerData;
import brokerstub.BrokerStub;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The start command (not one of the tests: surefire runs it only when named):
 * {@code mvn test -Dtest=StartProgram} starts the program through the manifest's launcher and
 * follows it to RootActivity; {@code -Dstart.entry=trade} starts TradeActivity's entry instead.
 * What the screen shows is left in target/start/&lt;entry&gt;/screen.png, its view tree in
 * views.txt beside it. {@code -Dstart.region=VN} runs it as a VN build (AppSettings.region) against
 * the stand-in as a VN broker (BrokerData.vietnam()). The broker's servers are the stand-in of stubs/brokerstub, started here on
 * 127.0.0.1 and named to the program by the setting broker.host before the program starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    static final BrokerStub STUB;

    static {
        try {
            STUB = BrokerStub.start(0, 0, BrokerData.of(System.getProperty("start.region", "HK")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("broker.host", STUB.host());
        System.setProperty("broker.key", STUB.key());
    }

    @Test
    public void start() throws Exception {
        String entry = System.getProperty("start.entry", "launcher");
        String until = "trade".equals(entry) ? ".TradeActivity" : ".RootActivity";
        long timeout = Long.getLong("start.timeout", 30000L);
        if (!"trade".equals(entry)) {
            // a tablet's screen, as RootActivity's workspace is laid out for (the program scales
            // its density to the screen; the phone shell keeps a phone's)
            RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land-mdpi");
        } else {
            // a phone's screen (1233x2673 px), as the phone shell is laid out for
            RuntimeEnvironment.setQualifiers("w411dp-h891dp-port-xxhdpi");
        }
        ProgramStarter.region(System.getProperty("start.region", "HK"));
        Activity activity = ProgramStarter.start(entry, until, timeout);
        String login = System.getProperty("start.login", "");
        if (login.indexOf(':') > 0) {
            String reached = ProgramStarter.login(activity, login.substring(0, login.indexOf(':')),
                    login.substring(login.indexOf(':') + 1), Long.getLong("start.login.timeout", 60000L));
            System.out.println("start: login " + login.substring(0, login.indexOf(':')) + ": " + reached);
        }
        File dir = new File(System.getProperty("start.dir", "start"), entry);
        ProgramStarter.record(activity, dir);
        System.out.println("start: " + activity.getClass().getName() + " -> " + dir.getAbsolutePath());
    }
}
