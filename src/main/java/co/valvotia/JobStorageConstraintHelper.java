package co.valvotia;

import android.app.job.JobInfo;

/**
 * Sets the storage constraint on a JobInfo.Builder.
 */
public final class JobStorageConstraintHelper {
    /**
     * Passing false clears the storage constraint; needs API 26 or later.
     */
    public static void requireStorageNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }
}
