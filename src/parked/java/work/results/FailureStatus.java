/*
 * Status that wraps a throwable and prints it as FAILURE with the throwable's message.
 */
package work.results;

import base.DensityUtils;

public final class FailureStatus extends DensityUtils {
    public final Throwable throwable;

    public FailureStatus(final Throwable throwable) {
        super();
        this.throwable = throwable;
    }

    @Override
    public final String toString() {
        // A throwable without a message prints as null here, and a null throwable throws.
        return "FAILURE (" + this.throwable.getMessage() + ")";
    }
}
