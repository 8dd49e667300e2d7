/*
 * Bundles fixed settings for background work into final fields set at construction. They are two
 * executors, a dispatcher, status constants, a scheduler and numeric limits.
 */
package work.results;

import app.state.ContextElement;
import app.state.Dispatchers;

import scheduling.HandlerScheduler;
import utils.ViewUtils;

import java.util.concurrent.ExecutorService;

public final class WorkConfig {
    /**
     * Each WorkConfig creates its own executors, the first with false and the second with true.
     */
    public final ExecutorService defaultExecutor = ViewUtils.createExecutor(false);
    public final ContextElement clock = Dispatchers.DEFAULT;

    public final ExecutorService taskExecutor = ViewUtils.createExecutor(true);
    /**
     * A new instance, unlike statuses, which is the shared StatusConstants.INSTANCE.
     */
    public final StatusConstants statusFactory = new StatusConstants();

    public final DefaultResult defaultResult = DefaultResult.INSTANCE;
    public final StatusConstants statuses = StatusConstants.INSTANCE;
    public final HandlerScheduler tracer = new HandlerScheduler(7);

    /**
     * Fixed limits assigned at declaration, so every WorkConfig holds the same numbers.
     */
    public final int minJobCount = 4;
    public final int maxJobCount = Integer.MAX_VALUE;
    public final int contentUriLimit = 20;
    public final int maxSchedulerLimit = 8;
    public final boolean runInForeground = true;

    public final StatusConstants pendingStatuses;

    public WorkConfig(StatusConstants source) {
        pendingStatuses = new StatusConstants();
    }
}
