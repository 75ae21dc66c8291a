package be.dortero.gantry.solution;

import be.dortero.gantry.domain.Gantry;
import be.dortero.gantry.domain.Item;
import be.dortero.gantry.domain.Problem;
import be.dortero.gantry.domain.Slot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * The states of every gantry over time, as read from a CSV file, and the check whether they solve
 * the problem.
 */
public class Solution {

    private static final Logger logger = Logger.getLogger(Solution.class.getName());

    /**
     * Times are written with six decimals, so a duration read back can be off by up to 1e-6.
     */
    private static final double TOLERANCE = 1e-5;

    private Problem problem;

    private List<GantryState>[] gantryStates;

    private List<GantryOperation>[] gantryOperations;

    private NavigableMap<Double, HallState> hallStates = new TreeMap<>();

    public Solution(Problem problem) {
        this.problem = problem;
    }

    /**
     * Read the gantry states: a header line, then rows {@code GID;T;x;y;inCraneItemId} with
     * {@code null} for an empty crane. T may have a decimal comma or point. Consecutive rows of a
     * gantry form its operations, in the order of the file.
     * @param file CSV file
     */
    @SuppressWarnings("unchecked")
    public void loadFromCSV(File file) throws IOException {
        Map<Integer, Item> items = new HashMap<>();
        problem.getItems().forEach(item -> items.put(item.getId(), item));
        int n = problem.getGantries().size();
        gantryStates = new List[n];
        gantryOperations = new List[n];
        for (int i = 0; i < n; i++) {
            gantryStates[i] = new ArrayList<>();
            gantryOperations[i] = new ArrayList<>();
        }
        List<String> lines = Files.readAllLines(file.toPath());
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] fields = line.trim().split(";");
            Gantry g = problem.getGantries().get(Integer.parseInt(fields[0]));
            Item item = fields[4].equals("null") ? null : items.get(Integer.parseInt(fields[4]));
            GantryState state = new GantryState(g, Double.parseDouble(fields[1].replace(',', '.')),
                    Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), item);
            List<GantryState> states = gantryStates[g.getId()];
            if (!states.isEmpty()) {
                gantryOperations[g.getId()].add(new GantryOperation(SimpleHeuristic.last(states), state));
            }
            states.add(state);
        }
    }

    /**
     * Check the solution: gantry starts, speeds, ranges and durations, the safety distance between
     * gantries, and every pickup and place applied in time order to the hall. Fills
     * {@link #getHallStates()}.
     * @param log <code>true</code> to log each violation
     * @return <code>true</code> if there are no violations
     */
    public boolean isValid(boolean log) {
        List<String> violations = new ArrayList<>();
        for (Gantry g : problem.getGantries()) {
            List<GantryState> states = gantryStates[g.getId()];
            if (!states.isEmpty()) {
                GantryState first = states.get(0);
                if (first.getT() != 0 || first.getXPos() != g.getStartX() || first.getYPos() != g.getStartY() || first.getItemInCrane() != null) {
                    violations.add(String.format("Gantry %d does not start at time 0 at (%d,%d) with an empty crane", g.getId(), g.getStartX(), g.getStartY()));
                }
            }
            for (GantryOperation op : gantryOperations[g.getId()]) {
                GantryState s = op.getStartState();
                GantryState e = op.getEndState();
                double minDuration;
                if (op.determineType() == GantryOperation.Type.MOVEMENT) {
                    minDuration = Math.max(Math.abs(e.getXPos() - s.getXPos()) / g.getXSpeed(),
                            Math.abs(e.getYPos() - s.getYPos()) / g.getYSpeed());
                    if (s.getItemInCrane() != e.getItemInCrane()) {
                        violations.add(String.format("%s: the crane content changes during a movement", op));
                    }
                    if (e.getXPos() < g.getXMin() || e.getXPos() > g.getXMax() || e.getYPos() < problem.getMinY() || e.getYPos() > problem.getMaxY()) {
                        violations.add(String.format("%s: out of range", op));
                    }
                } else {
                    minDuration = problem.getPickupPlaceDuration();
                    if (s.getXPos() != e.getXPos() || s.getYPos() != e.getYPos()) {
                        violations.add(String.format("%s: the gantry moves during a pickup or place", op));
                    }
                }
                if (e.getT() < s.getT()) {
                    violations.add(String.format("%s: time goes down", op));
                } else if (e.getT() - s.getT() < minDuration - TOLERANCE) {
                    violations.add(String.format("%s: takes %f, needs at least %f", op, e.getT() - s.getT(), minDuration));
                }
            }
        }
        // Between two consecutive state times of a pair, both gantries move linearly, so their
        // distance is smallest at those times, or zero where they pass each other.
        List<Gantry> gantries = problem.getGantries();
        for (int i = 0; i < gantries.size(); i++) {
            for (int j = i + 1; j < gantries.size(); j++) {
                TreeSet<Double> times = new TreeSet<>();
                times.add(0.0);
                for (Gantry g : Arrays.asList(gantries.get(i), gantries.get(j))) {
                    gantryStates[g.getId()].forEach(state -> times.add(state.getT()));
                }
                double previous = 0;
                for (double t : times) {
                    double d = xAt(gantries.get(j), t) - xAt(gantries.get(i), t);
                    if (Math.abs(d) < problem.getGantrySafetyDistance() - TOLERANCE || previous * d < 0) {
                        violations.add(String.format("Gantries %d and %d are closer than %d at time %f", gantries.get(i).getId(), gantries.get(j).getId(), problem.getGantrySafetyDistance(), t));
                        break;
                    }
                    previous = d;
                }
            }
        }
        // Apply the pickups and places of all gantries in time order to the hall
        hallStates.clear();
        HallState hall = new HallState(problem);
        hallStates.put(0.0, hall);
        List<GantryOperation> operations = Arrays.stream(gantryOperations).flatMap(List::stream).sorted().collect(Collectors.toList());
        for (GantryOperation op : operations) {
            GantryOperation.Type type = op.determineType();
            if (type == GantryOperation.Type.MOVEMENT) {
                continue;
            }
            boolean pickup = type == GantryOperation.Type.PICKUP;
            GantryState s = op.getStartState();
            Slot slot = hall.determineFirstSlot(s.getXPos(), s.getYPos(), pickup);
            HallState next = null;
            if (slot == null) {
                violations.add(String.format("%s: no slot to %s at (%d,%d)", op, pickup ? "pick up from" : "place on", s.getXPos(), s.getYPos()));
            } else if (pickup && hall.getItem(slot) != op.getEndState().getItemInCrane()) {
                violations.add(String.format("%s: slot %d holds item %d", op, slot.getId(), hall.getItem(slot).getId()));
            } else {
                next = pickup ? hall.takeItem(slot) : hall.putItem(slot, s.getItemInCrane());
                if (next == null) {
                    violations.add(String.format("%s: not allowed on slot %d", op, slot.getId()));
                }
            }
            if (next != null) {
                hall = next;
                hallStates.put(op.getEndState().getT(), hall);
            }
        }
        if (log) {
            violations.forEach(logger::severe);
        }
        return violations.isEmpty();
    }

    /**
     * x position of a gantry at time t, moving linearly between its states. A gantry without states
     * stands at its start.
     */
    private double xAt(Gantry g, double t) {
        List<GantryState> states = gantryStates[g.getId()];
        double x = states.isEmpty() ? g.getStartX() : states.get(0).getXPos();
        for (GantryOperation op : gantryOperations[g.getId()]) {
            GantryState s = op.getStartState();
            GantryState e = op.getEndState();
            if (t >= e.getT()) {
                x = e.getXPos();
            } else if (t > s.getT()) {
                x = s.getXPos() + (e.getXPos() - s.getXPos()) * (t - s.getT()) / (e.getT() - s.getT());
            }
        }
        return x;
    }

    /**
     * @return the operations of each gantry in time order, indexed by gantry id
     */
    public List<GantryOperation>[] getGantryOperations() {
        return gantryOperations;
    }

    /**
     * @return the hall at time 0 and after each pickup or place, keyed by that operation's end time;
     * filled by {@link #isValid(boolean)}
     */
    public NavigableMap<Double, HallState> getHallStates() {
        return hallStates;
    }
}
