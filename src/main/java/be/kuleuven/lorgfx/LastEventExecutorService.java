/*
 * Runs submitted tasks on the JavaFX application thread, and only the newest task handed over
 * while a run is still pending gets run. Older tasks are replaced in a shared reference, and a
 * counter keeps further runs from being queued.
 */
package be.kuleuven.lorgfx;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;

/**
 * Only the last event is eventually processed in the JavaFX thread.
 *
 */
public class LastEventExecutorService implements Executor {

    private final AtomicReference<Runnable> latestEventReference = new AtomicReference<>();
    private final AtomicInteger activeTaskCount = new AtomicInteger(0);

    public LastEventExecutorService() {
    }

    @Override
    public void execute(Runnable eventTask) {
        // Overwrites any task that has not run yet, so only the latest one survives until the
        // pending run picks it up.
        latestEventReference.set(eventTask);

        if (activeTaskCount.get() == 0) {
            Runnable customTask = new Runnable() {
                @Override
                public void run() {
                    // The counter is lowered before the task is taken, so an execute call made
                    // after this point schedules a fresh run.
                    activeTaskCount.decrementAndGet();
                    Runnable currentTask = latestEventReference.getAndSet(null);
                    if (currentTask != null) {
                        currentTask.run();
                    }
                }
            };
            activeTaskCount.incrementAndGet();
            Platform.runLater(customTask);
        }
    }
}
