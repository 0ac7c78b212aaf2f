// Stand-in for Google datatransport (SchedulerConfig): the upload-scheduling policy a scheduler is built with.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public abstract class SchedulerConfig {
}
