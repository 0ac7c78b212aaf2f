/*
 * Shortens a stack trace to at most maxDepth frames by applying the given trimmers in order,
 * stopping as soon as the trace is short enough, and falls back to plain depth trimming if it is
 * still too long.
 */
package stacktrace;

public class StackTraceTrimmer implements Trimmer {

    private final int maxDepth;

    private final Trimmer[] trimmers;

    private final DepthTrimmer depthTrimmer;

    public StackTraceTrimmer(int maxDepth, Trimmer... trimmers) {
        this.maxDepth = maxDepth;
        this.trimmers = trimmers;
        this.depthTrimmer = new DepthTrimmer(maxDepth);
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        // A trace already within the limit is returned as the same array, untouched.
        if (stackTrace.length <= maxDepth) {
            return stackTrace;
        }

        StackTraceElement[] trimmed = stackTrace;
        for (Trimmer t: trimmers){
            if (trimmed.length <= maxDepth){
                break;
            }
            trimmed = t.trim(trimmed);
        }

        // Guarantees the length bound even when the custom trimmers removed too little.
        if (trimmed.length > maxDepth){
            return depthTrimmer.trim(trimmed);
        }

        return trimmed;
    }
}
