package be.dortero.gantry.domain;

/**
 * An item (box) that is stored in the hall. Items are identified by their id.
 */
public class Item {

    private final int id;

    public Item(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
