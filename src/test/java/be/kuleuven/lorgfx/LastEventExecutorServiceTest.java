/*
 * Checks that, when several tasks arrive before the FX thread runs any of them,
 * LastEventExecutorService runs only the last one, and that it still runs a task handed in after
 * that pass.
 */
package be.kuleuven.lorgfx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LastEventExecutorServiceTest {

    @Test
    void runsOnlyTheLastTaskHandedInBeforeTheFxThreadGetsToThem() throws Exception {
        LastEventExecutorService executor = new LastEventExecutorService();
        List<Integer> ran = new ArrayList<>();
        FxThread.run(() -> {
            for (int i = 0; i < 3; i++) {
                int n = i;
                executor.execute(() -> ran.add(n));
            }
        });
        // Waits for a later task on the FX thread, by which time the test expects the executor's
        // work to have run.
        FxThread.run(() -> {});
        assertEquals(List.of(2), ran);
        // a task handed in after that pass still runs
        executor.execute(() -> ran.add(3));
        FxThread.run(() -> {});
        assertEquals(List.of(2, 3), ran);
    }
}
