package com.taltelin.mobilecore;

import app.config2.ServerUrls;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;
import brokerstub.BrokerStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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
}
