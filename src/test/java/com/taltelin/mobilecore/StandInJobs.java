package com.taltelin.mobilecore;

import app.config2.ServerUrls;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;
import brokerstub.BrokerData;
import brokerstub.BrokerStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * What the job tests share: the broker's stand-in (started once a process), the program pointed at
 * it before each test, and the program's workers stopped after each.
 */
public abstract class StandInJobs {
    static final BrokerStub STUB = SharedStandIn.get();

    @Before
    public void pointAtTheStandIn() {
        ServerUrls.getInstance().useHostSetting();
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop((AppDelegate) RuntimeEnvironment.getApplication());
    }

    /**
     * The same for the jobs of a VN build: the stand-in as a VN broker (each class runs in a JVM of
     * its own), which the settings point the program at instead of the shared one, and the start's
     * region option.
     */
    public abstract static class Vn extends StandInJobs {
        static final BrokerStub STUB;

        static {
            try {
                STUB = BrokerStub.start(0, 0, BrokerData.vietnam());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("broker.host", STUB.host());
            System.setProperty("broker.key", STUB.key());
        }

        @Before
        public void inVietnam() {
            ProgramStarter.region("VN");
        }
    }
}
