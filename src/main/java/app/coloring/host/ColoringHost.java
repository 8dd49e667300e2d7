package app.coloring.host;

/**
 * Contract for a host that reports whether it is enabled and can be shut down.
 */
public interface ColoringHost {
    public boolean isEnabled();

    public void shutdown();
}
