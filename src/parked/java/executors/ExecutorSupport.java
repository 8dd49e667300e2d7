/*
 * Forwards commands to the I_2 held in the implementing i_2's a field; any other implementer fails
 * the cast.
 */
package executors;

import O1.I_2;

import y2.i_2;

public interface ExecutorSupport {
    default void runOnExecutor(Runnable command) {
        ((I_2) ((i_2) this).a).execute(command);
    }
}
