/*
 * Fixed data of one gantry: its id, the x range it may reach, its start position and its speeds
 * along x and y.
 */
package be.dortero.gantry.domain;

/**
 * A gantry crane: it moves in x within xMin..xMax, its crane moves in y, each at its own speed.
 */
public class Gantry {

    /**
     * Solution indexes its per-gantry lists by this id, so it must equal the gantry's position in
     * the problem's gantry list.
     */
    private final int id;
    private final int xMin;
    private final int xMax;
    private final int startX;
    private final int startY;
    /**
     * Solution divides distances by these speeds: moving 10 in x at speed 2 and 3 in y at speed 1
     * takes at least max(5, 3) = 5.
     */
    private final double xSpeed;
    private final double ySpeed;

    public Gantry(int id, int xMin, int xMax, int startX, int startY, double xSpeed, double ySpeed) {
        this.id = id;
        this.xMin = xMin;
        this.xMax = xMax;
        this.startX = startX;
        this.startY = startY;
        this.xSpeed = xSpeed;
        this.ySpeed = ySpeed;
    }

    public int getId() {
        return id;
    }

    public int getXMin() {
        return xMin;
    }

    public int getXMax() {
        return xMax;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public double getXSpeed() {
        return xSpeed;
    }

    public double getYSpeed() {
        return ySpeed;
    }
}
