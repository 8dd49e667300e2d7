/*
 * Executor that routes each command by kind: 0 posts it to the Handler in an i_2's c field, 1
 * wraps it in DrawingRedrawTask before passing it to an ExecutorService, 2 posts it through a zzh
 * built on a Looper, and any other kind queues it on the j0_2 reached through an N0_2 holder. The
 * Looper and N0_2 constructors fix kind at 2 and 3.
 */
package executors;

import app.common.DrawingRedrawTask;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.common.zzh;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import app.database.N0_2;
import app.database.j0_2;
import app.database.m0_2;

import y2.i_2;

// kind tells which type target has and how it runs a task.
public final class DispatchingExecutor implements Executor {
    public final int kind;
    public final Object target;

    /**
     * kind 0 needs an i_2 target and kind 1 an ExecutorService; a mismatch shows up as
     * ClassCastException inside execute.
     */
    public DispatchingExecutor(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public DispatchingExecutor(Looper looper) {
        this.kind = 2;
        this.target = new zzh(looper);
    }

    public DispatchingExecutor(N0_2 holder) {
        this.kind = 3;
        // Rejects a null holder at construction rather than at the first execute.
        Objects.requireNonNull(holder);
        this.target = holder;
    }

    @Override
    public final void execute(Runnable command) {
        switch (this.kind) {
            case 0: {
                ((Handler) ((i_2) this.target).c).post(command);
                break;
            }
            case 1: {
                Runnable runnable = new DrawingRedrawTask(command, 0);
                ((ExecutorService) this.target).execute(runnable);
                break;
            }
            case 2: {
                ((zzh) this.target).post(command);
                break;
            }
            default: {
                final j0_2 queue = ((m0_2) ((N0_2) this.target).b).v;
                m0_2.k(queue);
                queue.A(command);
            }
        }
    }
}
