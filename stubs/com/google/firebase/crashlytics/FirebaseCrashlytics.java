// Stand-in for the Firebase Crashlytics SDK: nothing is uploaded; recorded exceptions are printed
// and kept in memory so that tests can read them back.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private static final List<Throwable> RECORDED = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        throwable.printStackTrace();
        synchronized (RECORDED) {
            RECORDED.add(throwable);
        }
    }

    /** The exceptions recorded so far, oldest first (a copy). */
    public static List<Throwable> getRecordedExceptions() {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED);
        }
    }

    public static void clearRecordedExceptions() {
        synchronized (RECORDED) {
            RECORDED.clear();
        }
    }
}
