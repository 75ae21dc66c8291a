package be.dortero.gantry.solution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.dortero.gantry.data.ProblemGenerator;
import be.dortero.gantry.domain.Problem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SolutionTest {

    @TempDir
    Path dir;

    @Test
    void simpleHeuristicWritesAValidSolutionWhoseHallStatesPrecedeEachOperation() throws Exception {
        File csv = new File("solution.csv");
        Solution solution = new Solution(Problem.fromJson(new File("1_1_10_4_TRUE_0_100_25.json")));
        try {
            SimpleHeuristic.main();
            solution.loadFromCSV(csv);
        } finally {
            csv.delete();
        }
        assertTrue(solution.isValid(true));
        int handled = 0;
        for (GantryOperation op : solution.getGantryOperations()[0]) {
            GantryState s = op.getStartState();
            HallState before = solution.getHallStates().floorEntry(s.getT()).getValue();
            switch (op.determineType()) {
                case PICKUP:
                    assertSame(op.getEndState().getItemInCrane(), before.getItem(before.determineFirstSlot(s.getXPos(), s.getYPos(), true)));
                    handled++;
                    break;
                case PLACE:
                    assertNotNull(before.putItem(before.determineFirstSlot(s.getXPos(), s.getYPos(), false), s.getItemInCrane()));
                    handled++;
                    break;
                default:
            }
        }
        assertEquals(50, handled);
    }

    @Test
    void refusesFastMovesWrongPickupsRangeAndSafetyViolations() throws Exception {
        // 4 columns, 1 level: gantry 0 spans -10..40 from x 0, gantry 1 spans 0..50 from x 20,
        // x speed 5, y speed 10, safety distance 10; the input slot at (-5,5) holds item 0
        Problem p = new ProblemGenerator(2, 1, 4, 1, false, 0.0, 1.0, 2).generate(new Random(0));
        // Each row is gantry id; time; x; y; item in the crane or null, matching the header that
        // valid writes.
        String start = "0;0.000000;0;0;null\n";
        String pickup = start + "0;1.000000;-5;5;null\n0;11.000000;-5;5;0\n";

        // Accepted: moving from x 0 to −5 at x speed 5 takes exactly 1 s, the pickup holds for 10
        // s, and moving to x 5 covers 10 units in the 2 s from 11 to 13.
        assertTrue(valid(p, pickup + "0;13,000000;5;5;0\n0;23,000000;5;5;null\n1;0.000000;20;0;null\n1;2.000000;30;0;null\n"));
        // Reaching x −5 by 0.999 s is faster than the 1 s that 5 units need at speed 5.
        assertFalse(valid(p, start + "0;0.999000;-5;5;null\n"), "too fast");
        assertFalse(valid(p, start + "0;1.000000;-5;5;null\n0;11.000000;-5;5;1\n"), "wrong item");
        // x −15 lies outside gantry 0's range of −10 to 40.
        assertFalse(valid(p, start + "0;3.000000;-15;0;null\n"), "out of range");
        // At t 3, gantry 1 is at x 5 and gantry 0 at x 0, a gap of 5, which is below the safety
        // distance of 10.
        assertFalse(valid(p, start + "1;0.000000;20;0;null\n1;3.000000;5;0;null\n"), "too close");
        // At both recorded times gantry 0 is 20 away from gantry 1, which stays at x 20, but it
        // moves from 0 to 40 between them and so crosses gantry 1; only checking the motion
        // between states catches this.
        assertFalse(valid(p, start + "0;8.000000;40;0;null\n"), "passes gantry 1 between two states");
    }

    private boolean valid(Problem p, String rows) throws Exception {
        File csv = dir.resolve("s.csv").toFile();
        Files.writeString(csv.toPath(), "\"GID\";\"T\";\"x\";\"y\";\"inCraneItemId\"\n" + rows);
        Solution solution = new Solution(p);
        solution.loadFromCSV(csv);
        return solution.isValid(false);
    }
}
