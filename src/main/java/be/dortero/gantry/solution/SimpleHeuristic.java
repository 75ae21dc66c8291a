package be.dortero.gantry.solution;

import be.dortero.gantry.domain.Gantry;
import be.dortero.gantry.domain.Item;
import be.dortero.gantry.domain.Job;
import be.dortero.gantry.domain.Problem;
import be.dortero.gantry.domain.Slot;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.LogManager;

/**
 * Builds a schedule for one gantry from the problem's job sequences and writes it as CSV.
 */
public class SimpleHeuristic {

    private Problem problem;

    public SimpleHeuristic(Problem problem) {
        this.problem = problem;
    }

    private Solution apply() {
        HallState initial = new HallState(problem);

        //Partial order
        ListMultimap<Job.Task, Job.Task> pred = ArrayListMultimap.create();
        // Partial order between tasks: each job's tasks are linked to those of the previous job in
        // the same sequence.
        for (int i = 0; i < problem.getInputJobSequence().size(); i++) {
            Job job = problem.getInputJobSequence().get(i);
            Job.Task pu = job.getPickup();
            Job.Task pl = job.getPlace();
            pred.put(pl, pu);
            if (i > 0) {
                Job prevJob = problem.getInputJobSequence().get(i - 1);
                pred.put(pu, prevJob.getPickup());
                pred.put(pl, prevJob.getPlace());
            }
        }
        // Displacement job ids start at the total number of input and output jobs and increase by
        // one for each new job.
        int currJobId = problem.getInputJobSequence().size() + problem.getOutputJobSequence().size();
        List<Job> displacementJobs = new ArrayList<>();
        Map<Slot, Job> slotRelatedJobs = new HashMap<>();
        for (int i = 0; i < problem.getOutputJobSequence().size(); i++) {
            Job job = problem.getOutputJobSequence().get(i);
            Job.Task pu = job.getPickup();
            Job.Task pl = job.getPlace();
            // Registering the pickup slot of the output job stops a displacement job being created
            // for that slot.
            slotRelatedJobs.put(pu.getSlot(), job);
            pred.put(pl, pu);
            if (i > 0) {
                Job prevJob = problem.getOutputJobSequence().get(i - 1);
                pred.put(pu, prevJob.getPickup());
                pred.put(pl, prevJob.getPlace());
            }

            //Check blocking
            Slot currSlot = initial.getLocation(job.getItem());
            // Only items in storage slots that have occupied covering slots need displacing; items
            // in input slots or in the crane are skipped. The check always runs on the initial
            // state.
            if (currSlot != null && currSlot.getType() == Slot.SlotType.STORAGE && !initial.isReachable(currSlot)) {
                for (Slot slot : initial.getCoveringSlots(currSlot)) {
                    // A covering slot gets at most one related job, even when it covers several
                    // output items.
                    if (initial.hasItem(slot) && slotRelatedJobs.get(slot) == null) {
                        Job displacementJob = new Job(currJobId++, initial.getItem(slot), slot, null);
                        displacementJobs.add(displacementJob);
                        slotRelatedJobs.put(slot, displacementJob);
                    }
                }
            }
        }
        return null;
    }

    private void apply(File solutionFile) {
        // If the file cannot be opened, nothing is written and the exception is rethrown, so main
        // does not check a missing or stale file.
        try (PrintWriter pw = new PrintWriter(new FileOutputStream(solutionFile))) {
            pw.println("\"GID\";\"T\";\"x\";\"y\";\"inCraneItemId\"");

            //Let's assume our gantry is all alone
            Gantry g = problem.getGantries().get(0);
            // Only the first gantry is used; it starts at time 0 at its start position with an
            // empty crane.
            GantryState gs = new GantryState(g, 0.0, g.getStartX(), g.getStartY(), null);
            List<GantryState> gantryStateList = new ArrayList<>();
            gantryStateList.add(gs);

            HallState hs = new HallState(problem);
            //TODO: for now, only executes input jobs
            Random r = new Random(0);
            for (Job job : problem.getInputJobSequence()) {
                //TODO: check for valid positions (behind, above, below)
                Slot slot = job.getPickup().getSlot();
                //Move to slot : this assumes slot is valid
                gantryStateList.add(moveToSlot(g, last(gantryStateList), slot));
                Item item = hs.getItem(slot);
                // Compared by reference; the state holds the item instances taken from the same
                // problem's jobs.
                if (item != job.getItem()) {
                    throw new RuntimeException();
                }
                hs = hs.takeItem(slot);
                if (hs == null) {
                    throw new RuntimeException();
                }
                // Pickup time is added after arrival; the position stays the same while the crane
                // now holds the item.
                double T = last(gantryStateList).getT() + problem.getPickupPlaceDuration();
                GantryState newState = new GantryState(g, T, slot.getCenterX(), slot.getCenterY(), item);
                gantryStateList.add(newState);

                //Take the first free placeable slot
                List<Slot> eligibleSlots = hs.getFreePlaceableSlots();
                if (eligibleSlots.isEmpty()) {
                    throw new RuntimeException();
                }
                // The first slot in the problem's slot order.
                Slot destination = eligibleSlots.get(0);
                gantryStateList.add(moveToSlot(g, last(gantryStateList), destination));
                hs = hs.putItem(destination, last(gantryStateList).getItemInCrane());
                if (hs == null) {
                    throw new RuntimeException();
                }
                T = last(gantryStateList).getT() + problem.getPickupPlaceDuration();
                newState = new GantryState(g, T, destination.getCenterX(), destination.getCenterY(), null);
                gantryStateList.add(newState);
            }
            // %f uses the default locale for the decimal separator, and an empty crane is written
            // as null.
            gantryStateList.stream().forEach(gantryState -> pw.printf("%d;%f;%d;%d;%s\n", gantryState.getGantry().getId(), gantryState.getT(), gantryState.getXPos(), gantryState.getYPos(), gantryState.getItemInCrane() == null ? null : gantryState.getItemInCrane().getId()));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Get the last element of a list, without removing it
     * @param list List
     * @param <T> List type
     * @return Last element of the list
     */
    public static <T> T last(List<T> list) {
        // Throws on an empty list; gantryStateList always holds at least the initial state.
        return list.get(list.size() - 1);
    }

    /**
     * Create a new state for the gantry, assuming it goes alone to slot directly after the given state
     * @param g Gantry
     * @param gs Current state of the gantry
     * @param slot Destination slot for the gantry
     * @return New state for the gantry once it has reached slot
     */
    private GantryState moveToSlot(Gantry g, GantryState gs, Slot slot) {
        // Both axes move at the same time, so travel takes the slower axis. For example, dx=30 at
        // x-speed 3 gives 10 and dy=20 at y-speed 1 gives 20, so T rises by 20. The crane contents
        // are carried over.
        double T = gs.getT() + Math.max(
                Math.abs(slot.getCenterX() - gs.getXPos()) / g.getXSpeed(),
                Math.abs(slot.getCenterY() - gs.getYPos()) / g.getYSpeed());
        return new GantryState(g, T, slot.getCenterX(), slot.getCenterY(), gs.getItemInCrane());
    }

    public static void main(String... args) throws Exception {
        //LOGGING
        LogManager.getLogManager().readConfiguration(Solution.class.getResourceAsStream("/logging.properties"));

        File pFile = new File("1_1_10_4_TRUE_0_100_25.json");
        File sFile = new File("solution.csv");

        Problem problem = Problem.fromJson(pFile);
        SimpleHeuristic sh = new SimpleHeuristic(problem);
        sh.apply(sFile);

        //Check validity of the written solution
        Solution sol = new Solution(problem);
        // Reads back the file just written and checks it against the problem.
        sol.loadFromCSV(sFile);
        System.out.printf("Solution valid: %s\n", sol.isValid(false));
    }
}
