/*
 * Describes a quadratic Bézier curve by its start, control and end points and turns them into the
 * screen QuadCurve2D used for drawing, bounds and picking. All six coordinates are lazy
 * properties: each getter returns 0 until the matching accessor first runs, and setters create the
 * property on demand through that accessor. Because each property is made by geometryProperty, any
 * change marks the geometry dirty. No fill or stroke is set here, so the curve keeps Shape's
 * defaults.
 */
package javafx.scene.shape;

import com.sun.javafx.geom.QuadCurve2D;

import javafx.beans.property.DoubleProperty;

/**
 * Quadratic curve geometry in screen units, as javafx.scene.shape.QuadCurve.
 */
public abstract class LorgFxQuadCurveBase extends LorgFxShape {
    /**
     * All stay null until first requested, so a curve with untouched coordinates collapses to the
     * single point (0, 0).
     */
    protected DoubleProperty startX, startY, controlX, controlY, endX, endY;

    @Override
    public QuadCurve2D impl_configShape() {
        // The control point pulls the curve toward it without lying on it: with start (0, 0),
        // control (10, 20) and end (20, 0), the curve's midpoint is 0.25·start + 0.5·control +
        // 0.25·end = (10, 10).
        return new QuadCurve2D((float) getStartX(), (float) getStartY(), (float) getControlX(),
                (float) getControlY(), (float) getEndX(), (float) getEndY());
    }

    public final double getStartX() {
        return startX == null ? 0 : startX.get();
    }

    /**
     * Goes through startXProperty so that the first set creates the property before writing to it;
     * the other setters follow the same pattern.
     */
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

    public final double getControlX() {
        return controlX == null ? 0 : controlX.get();
    }

    public void setControlX(double value) {
        controlXProperty().set(value);
    }

    public final DoubleProperty controlXProperty() {
        if (controlX == null) controlX = geometryProperty("controlX", 0);
        return controlX;
    }

    public final double getControlY() {
        return controlY == null ? 0 : controlY.get();
    }

    public void setControlY(double value) {
        controlYProperty().set(value);
    }

    public final DoubleProperty controlYProperty() {
        if (controlY == null) controlY = geometryProperty("controlY", 0);
        return controlY;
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
