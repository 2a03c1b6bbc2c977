package app.trade;

import brokerstub.BrokerStub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

/**
 * The broker's servers' stand-in that all tests of a run share: the program's configuration
 * singletons keep the addresses of the first stand-in they were pointed at, so every test class
 * points the program at this one (settings broker.host and broker.key).
 */
public final class SharedStandIn {
    static final BrokerStub STUB;

    static {
        try {
            STUB = BrokerStub.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The stand-in, with the settings pointing the program at it. */
    public static BrokerStub get() {
        System.setProperty("broker.host", STUB.host());
        System.setProperty("broker.key", STUB.key());
        return STUB;
    }

    /**
     * Waits up to 60 s (a busy machine's worth) for the program to reach what the stand-in's
     * replies lead to; whether it did.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    private SharedStandIn() {
    }
}
