/*
 * Holds the shared status objects, SUCCESS with state 1 and IN_PROGRESS with state 0, plus one
 * shared instance. Its constructor is public, so other instances can be made.
 */
package work.results;

public final class StatusConstants {
    public static final StatusConstants INSTANCE = new StatusConstants();
    public static final ProgressStatus SUCCESS = new ProgressStatus(1);
    public static final ProgressStatus IN_PROGRESS = new ProgressStatus(0);
}
