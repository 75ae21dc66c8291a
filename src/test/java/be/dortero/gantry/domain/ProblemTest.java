/*
 * Checks that a generated problem can be written to a JSON file and read back without losing data
 * or object identity. A describe helper flattens the hall bounds, items, slots, gantries and both
 * job sequences, in order, into one string, so comparing the two strings compares all of these
 * fields. Identity checks then confirm that the reader links slots and jobs to the shared Item and
 * Slot objects rather than to separate copies.
 */
package be.dortero.gantry.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import be.dortero.gantry.data.ProblemGenerator;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProblemTest {

    @Test
    void generatedProblemSurvivesItsJsonFile(@TempDir Path dir) throws Exception {
        // The fixed seed makes the generated problem the same on every run.
        Problem problem = new ProblemGenerator(2, 2, 4, 3, true, 0.5, 0.5, 3).generate(new Random(0));
        File file = dir.resolve("p.json").toFile();
        problem.writeJsonFile(file);
        Problem read = Problem.fromJson(file);

        // Comparing strings instead of Problem objects needs no equals on the domain classes, but
        // any field left out of describe goes unchecked.
        assertEquals(describe(problem), describe(read));
        // one Item object per id, shared by the item list, the slots and the jobs
        for (Slot s : read.getSlots()) {
            if (s.getItem() != null) {
                // Items are looked up by id as a list index, so each item's id must equal its
                // position in getItems.
                assertSame(read.getItems().get(s.getItem().getId()), s.getItem());
            }
        }
        Job job = read.getOutputJobSequence().get(0);
        assertSame(read.getItems().get(job.getItem().getId()), job.getItem());
        // The first output job must point to the very object that is last in the slot list, not
        // just to a slot with the same id.
        assertSame(read.getSlots().get(read.getSlots().size() - 1), job.getPlace().getSlot());
    }

    /**
     * Builds one list of values and relies on List.toString for the text; "-" stands for an empty
     * slot or a job end with no slot, so a missing link never prints like an id.
     */
    private static String describe(Problem p) {
        List<Object> parts = new ArrayList<>(List.of(p.getMinX(), p.getMaxX(), p.getMinY(), p.getMaxY(), p.getMaxLevels(),
                p.getGantrySafetyDistance(), p.getPickupPlaceDuration()));
        p.getItems().forEach(i -> parts.add(i.getId()));
        for (Slot s : p.getSlots()) {
            parts.addAll(List.of(s.getId(), s.getCenterX(), s.getCenterY(), s.getXMin(), s.getXMax(), s.getYMin(),
                    s.getYMax(), s.getZ(), s.getType(), s.getItem() == null ? "-" : s.getItem().getId()));
        }
        for (Gantry g : p.getGantries()) {
            parts.addAll(List.of(g.getId(), g.getXMin(), g.getXMax(), g.getStartX(), g.getStartY(), g.getXSpeed(), g.getYSpeed()));
        }
        // The "|" marker separates the input and output sequences, so a job that moves from one
        // sequence to the other changes the text even if the flat values would line up.
        for (List<Job> jobs : List.of(p.getInputJobSequence(), p.getOutputJobSequence())) {
            parts.add("|");
            for (Job j : jobs) {
                Slot pickup = j.getPickup().getSlot();
                Slot place = j.getPlace().getSlot();
                parts.addAll(List.of(j.getId(), j.getItem().getId(), pickup == null ? "-" : pickup.getId(),
                        place == null ? "-" : place.getId()));
            }
        }
        return parts.toString();
    }
}
