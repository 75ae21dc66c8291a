/*
 * Holds a circle's centre and radius as double properties for a subclass to render; the centre
 * properties are made on first need, the radius at construction.
 */
package javafx.scene.shape;

import javafx.beans.property.DoubleProperty;

/**
 * Circle geometry in screen units; the subclass supplies impl_configShape().
 */
public abstract class LorgFxCircleBase extends LorgFxCenteredShape {
    /**
     * These are null until set or requested, and the getters read 0 meanwhile, so a circle never
     * given a centre sits at the origin.
     */
    protected DoubleProperty centerX, centerY;
    protected final DoubleProperty radius = geometryProperty("radius", 0);

    public final double getCenterX() {
        return centerX == null ? 0 : centerX.get();
    }

    public void setCenterX(double value) {
        centerXProperty().set(value);
    }

    /**
     * Later calls return the same lazily created property, so listeners and bindings attached to
     * it are kept.
     */
    public final DoubleProperty centerXProperty() {
        if (centerX == null) centerX = geometryProperty("centerX", 0);
        return centerX;
    }

    public final double getCenterY() {
        return centerY == null ? 0 : centerY.get();
    }

    public void setCenterY(double value) {
        centerYProperty().set(value);
    }

    public final DoubleProperty centerYProperty() {
        if (centerY == null) centerY = geometryProperty("centerY", 0);
        return centerY;
    }

    public final double getRadius() {
        return radius.get();
    }

    public void setRadius(double value) {
        radius.set(value);
    }

    public final DoubleProperty radiusProperty() {
        return radius;
    }
}
