/*
 * Walks a tiny hall through pickups and placements to check the rules that HallState enforces:
 * items stack from the bottom up, only the top item can be taken, the input slot refills from the
 * input job sequence, and the output slot accepts items only in output job order. Each takeItem or
 * putItem returns a new state, or null when the move is not allowed, which is why h is reassigned
 * after every accepted move.
 */
package be.dortero.gantry.solution;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import be.dortero.gantry.data.ProblemGenerator;
import be.dortero.gantry.domain.Item;
import be.dortero.gantry.domain.Problem;
import be.dortero.gantry.domain.Slot;

import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class HallStateTest {

    @Test
    void stacksBottomUpTakesTopDownAndRefillsTheInput() {
        // 2 columns, 2 levels, not staggered: slots 0 and 1 at level 0, 2 and 3 above them,
        // 4 the input slot, 5 the output slot; three input items, all of them also output jobs
        Problem p = new ProblemGenerator(1, 1, 2, 2, false, 0.0, 1.0, 3).generate(new Random(0));
        List<Slot> s = p.getSlots();
        Slot input = s.get(4);
        Item a = p.getInputJobSequence().get(0).getItem();
        Item b = p.getInputJobSequence().get(1).getItem();
        HallState h = new HallState(p);

        assertSame(a, h.getItem(input));
        // With false, determineFirstSlot answers where a place at (5, 5) would go: the lowest free
        // slot in that column, here slot 0.
        assertSame(s.get(0), h.determineFirstSlot(5, 5, false));
        assertNull(h.putItem(s.get(2), a), "empty slot below");
        assertNull(h.putItem(input, a), "input slot");

        // a is now in the crane, so it has no location until it is placed.
        h = h.takeItem(input);
        assertSame(b, h.getItem(input), "refilled with the next input item");
        assertNull(h.getLocation(a), "in the crane");
        h = h.putItem(s.get(0), a);
        assertSame(s.get(2), h.determineFirstSlot(5, 5, false));
        h = h.takeItem(input).putItem(s.get(2), b);
        // With true, it answers where a pickup would come from: the top filled slot, now slot 2
        // holding b.
        assertSame(s.get(2), h.determineFirstSlot(5, 5, true));
        assertNull(h.takeItem(s.get(0)), "slot 2 lies on top");
        assertNotNull(h.takeItem(s.get(2)).takeItem(s.get(0)));

        Item first = p.getOutputJobSequence().get(0).getItem();
        Item other = p.getOutputJobSequence().get(1).getItem();
        assertNull(h.putItem(s.get(5), other), "output out of order");
        // Accepted once the items arrive in the order of the output job sequence.
        assertNotNull(h.putItem(s.get(5), first).putItem(s.get(5), other));

        Problem noJobs = new ProblemGenerator(1, 1, 2, 2, false, 0.0, 1.0, 0).generate(new Random(0));
        assertNull(new HallState(noJobs).getItem(noJobs.getSlots().get(4)), "no input job for the input slot");
    }
}
