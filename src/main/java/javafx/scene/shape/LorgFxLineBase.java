/*
 * Holds the two end points of a straight segment and builds the screen Line2D from them. All four
 * coordinates are lazy: each getter reads 0 until its property is first requested, and each setter
 * goes through the property accessor, so the first set creates the property and writes the value
 * in one step. Every property comes from geometryProperty, so any change marks the geometry dirty.
 */
package javafx.scene.shape;

import com.sun.javafx.geom.Line2D;

import javafx.beans.property.DoubleProperty;
import javafx.scene.paint.Color;

/**
 * Line geometry in screen units, as javafx.scene.shape.Line: no fill, black stroke.
 */
public abstract class LorgFxLineBase extends LorgFxShape {
    /**
     * Each stays null until its ...Property() accessor is first called.
     */
    protected DoubleProperty startX, startY, endX, endY;

    /**
     * Replaces Shape's default fill and stroke so that a line shows as a black stroke with no
     * fill.
     */
    public LorgFxLineBase() {
        setFill(null);
        setStroke(Color.BLACK);
    }

    @Override
    public Line2D impl_configShape() {
        // Coordinates are narrowed from double to float for the geometry class.
        return new Line2D((float) getStartX(), (float) getStartY(), (float) getEndX(),
                (float) getEndY());
    }

    public final double getStartX() {
        return startX == null ? 0 : startX.get();
    }

    public void setStartX(double value) {
        startXProperty().set(value);
    }

    public final DoubleProperty startXProperty() {
        if (startX == null) startX = geometryProperty("startX", 0);
        return startX;
    }

    public final double getStartY() {
        return startY == null ? 0 : startY.get();
    }

    public void setStartY(double value) {
        startYProperty().set(value);
    }

    public final DoubleProperty startYProperty() {
        if (startY == null) startY = geometryProperty("startY", 0);
        return startY;
    }

    public final double getEndX() {
        return endX == null ? 0 : endX.get();
    }

    public void setEndX(double value) {
        endXProperty().set(value);
    }

    public final DoubleProperty endXProperty() {
        if (endX == null) endX = geometryProperty("endX", 0);
        return endX;
    }

    public final double getEndY() {
        return endY == null ? 0 : endY.get();
    }

    public void setEndY(double value) {
        endYProperty().set(value);
    }

    public final DoubleProperty endYProperty() {
        if (endY == null) endY = geometryProperty("endY", 0);
        return endY;
    }
}
