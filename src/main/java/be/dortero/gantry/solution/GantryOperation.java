package be.dortero.gantry.solution;

import be.dortero.gantry.domain.Item;

/**
 * The step of one gantry between two consecutive states. Operations are ordered by start time,
 * then by gantry id.
 */
public class GantryOperation implements Comparable<GantryOperation> {

    public enum Type { MOVEMENT, PICKUP, PLACE }

    private final GantryState startState;
    private final GantryState endState;

    public GantryOperation(GantryState startState, GantryState endState) {
        this.startState = startState;
        this.endState = endState;
    }

    public GantryState getStartState() {
        return startState;
    }

    public GantryState getEndState() {
        return endState;
    }

    /**
     * @return PICKUP when an empty crane gets an item, PLACE when a crane holding an item becomes
     * empty, MOVEMENT otherwise
     */
    public Type determineType() {
        if (startState.getItemInCrane() == null && endState.getItemInCrane() != null) {
            return Type.PICKUP;
        } else if (startState.getItemInCrane() != null && endState.getItemInCrane() == null) {
            return Type.PLACE;
        }
        return Type.MOVEMENT;
    }

    @Override
    public int compareTo(GantryOperation o) {
        int c = Double.compare(startState.getT(), o.startState.getT());
        return c != 0 ? c : Integer.compare(startState.getGantry().getId(), o.startState.getGantry().getId());
    }

    @Override
    public String toString() {
        Item item = startState.getItemInCrane() != null ? startState.getItemInCrane() : endState.getItemInCrane();
        return String.format("Gantry %d %s %.2f-%.2f (%d,%d)->(%d,%d) item %s", startState.getGantry().getId(),
                determineType(), startState.getT(), endState.getT(), startState.getXPos(), startState.getYPos(),
                endState.getXPos(), endState.getYPos(), item == null ? "-" : item.getId());
    }
}
