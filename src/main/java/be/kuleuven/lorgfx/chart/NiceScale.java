package be.kuleuven.lorgfx.chart;

/**
 * Keeps track of the range of the values considered for an axis.
 */
public class NiceScale {

    private double minValue = Double.POSITIVE_INFINITY;

    public void considerValue(double value) {
        minValue = Math.min(minValue, value);
    }

    /**
     * The smallest value considered so far.
     */
    public double getMinValue() {
        return minValue;
    }
}
