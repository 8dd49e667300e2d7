/*
 * Status holding an int state and printing it as a label.
 */
package work.results;

import base.DensityUtils;

public final class ProgressStatus extends DensityUtils {
    public final int state;

    public ProgressStatus(final int state) {
        super();
        this.state = state;
    }

    @Override
    public final String toString() {
        // Only 0 prints as IN_PROGRESS; every other value, negative ones included, prints as
        // SUCCESS.
        switch(this.state) {
        case 0: return "IN_PROGRESS";
        default: return "SUCCESS";
        }
    }
}
