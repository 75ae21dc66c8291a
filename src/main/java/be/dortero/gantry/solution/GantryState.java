/*
 * Immutable snapshot of one gantry at time t: its x and y position and the item in its crane, or
 * null when the crane is empty. Solution builds one per CSV row and pairs consecutive ones into
 * operations. The first state must be at t 0, at the gantry's start, with an empty crane.
 */
package be.dortero.gantry.solution;

import be.dortero.gantry.domain.Gantry;
import be.dortero.gantry.domain.Item;

/**
 * Where a gantry is at time t, and which item its crane holds (null when empty).
 */
public class GantryState {

    private final Gantry gantry;
    private final double t;
    private final int xPos;
    private final int yPos;
    private final Item itemInCrane;

    public GantryState(Gantry gantry, double t, int xPos, int yPos, Item itemInCrane) {
        this.gantry = gantry;
        this.t = t;
        this.xPos = xPos;
        this.yPos = yPos;
        this.itemInCrane = itemInCrane;
    }

    public Gantry getGantry() {
        return gantry;
    }

    public double getT() {
        return t;
    }

    public int getXPos() {
        return xPos;
    }

    public int getYPos() {
        return yPos;
    }

    public Item getItemInCrane() {
        return itemInCrane;
    }
}
