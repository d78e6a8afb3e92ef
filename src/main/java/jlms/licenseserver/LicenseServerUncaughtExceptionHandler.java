package jlms.licenseserver;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs what no thread of the license server caught.
 */
public class LicenseServerUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.getLogger("jlms").log(Level.SEVERE, "Uncaught exception in thread " + thread.getName(), throwable);
    }
}
