/*
 * Holds a mutable count with start and end time values, no behavior.
 */
package app.coloring.tasks;

public final class FrameTiming {
    public int count;
    public long startTime;
    public long endTime;
}
