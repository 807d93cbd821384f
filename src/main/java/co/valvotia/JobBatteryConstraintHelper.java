package co.valvotia;

import android.app.job.JobInfo;

/**
 * Sets the battery constraint on a JobInfo.Builder.
 */
public final class JobBatteryConstraintHelper {
    /**
     * Passing false clears the battery constraint; needs API 26 or later.
     */
    public static void requireBatteryNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }
}
