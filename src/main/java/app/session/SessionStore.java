package app.session;

/** The analytics session store that SendScheduler asks before it reports. */
public interface SessionStore {

    /** True while a report is being written or sent. */
    boolean isBusy();

    /**
     * Read together with isBusy() before a report goes out.
     */
    long getLastReportTime();
}
