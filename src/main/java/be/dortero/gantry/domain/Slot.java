package be.dortero.gantry.domain;

/**
 * A place in the hall that can hold one item: its centre, its footprint and its level z.
 */
public class Slot {

    public enum SlotType { INPUT, OUTPUT, STORAGE }

    private final int id;
    private final int centerX;
    private final int centerY;
    private final int xMin;
    private final int xMax;
    private final int yMin;
    private final int yMax;
    private final int z;
    private final SlotType type;
    private Item item;

    public Slot(int id, int centerX, int centerY, int xMin, int xMax, int yMin, int yMax, int z, SlotType type, Item item) {
        this.id = id;
        this.centerX = centerX;
        this.centerY = centerY;
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
        this.z = z;
        this.type = type;
        this.item = item;
    }

    public int getId() {
        return id;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getXMin() {
        return xMin;
    }

    public int getXMax() {
        return xMax;
    }

    public int getYMin() {
        return yMin;
    }

    public int getYMax() {
        return yMax;
    }

    public int getZ() {
        return z;
    }

    public SlotType getType() {
        return type;
    }

    /**
     * @return the item the slot holds in the initial situation of the problem, or null
     */
    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }
}
