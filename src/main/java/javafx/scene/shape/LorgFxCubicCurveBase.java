/*
 * Holds a cubic Bézier curve as eight double properties: the start, two control points and the
 * end. A CubicCurve2D is built from them, in that order, when the shape is configured. Every
 * property is created lazily, so an untouched coordinate has no property and reads as 0.
 */
package javafx.scene.shape;

import com.sun.javafx.geom.CubicCurve2D;

import javafx.beans.property.DoubleProperty;

/**
 * Cubic curve geometry in screen units, as javafx.scene.shape.CubicCurve.
 */
public abstract class LorgFxCubicCurveBase extends LorgFxShape {
    /**
     * Each field stays null until its setter or property accessor is called; the getters check for
     * null and return 0, so a fresh curve has every point at (0, 0).
     */
    protected DoubleProperty startX, startY, controlX1, controlY1, controlX2, controlY2, endX, endY;

    @Override
    public CubicCurve2D impl_configShape() {
        // The argument order is start, first control, second control, end; each double is narrowed
        // to float, so values beyond float precision are rounded.
        return new CubicCurve2D((float) getStartX(), (float) getStartY(), (float) getControlX1(),
                (float) getControlY1(), (float) getControlX2(), (float) getControlY2(),
                (float) getEndX(), (float) getEndY());
    }

    public final double getStartX() {
        return startX == null ? 0 : startX.get();
    }

    public void setStartX(double value) {
        startXProperty().set(value);
    }

    /**
     * After the first call the same property object is returned, so listeners or bindings attached
     * to it stay in effect.
     */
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

    /**
     * The first control point sets the curve's direction as it leaves the start, and the second
     * sets it as the curve arrives at the end; in general neither lies on the curve.
     */
    public final double getControlX1() {
        return controlX1 == null ? 0 : controlX1.get();
    }

    public void setControlX1(double value) {
        controlX1Property().set(value);
    }

    public final DoubleProperty controlX1Property() {
        if (controlX1 == null) controlX1 = geometryProperty("controlX1", 0);
        return controlX1;
    }

    public final double getControlY1() {
        return controlY1 == null ? 0 : controlY1.get();
    }

    public void setControlY1(double value) {
        controlY1Property().set(value);
    }

    public final DoubleProperty controlY1Property() {
        if (controlY1 == null) controlY1 = geometryProperty("controlY1", 0);
        return controlY1;
    }

    public final double getControlX2() {
        return controlX2 == null ? 0 : controlX2.get();
    }

    public void setControlX2(double value) {
        controlX2Property().set(value);
    }

    public final DoubleProperty controlX2Property() {
        if (controlX2 == null) controlX2 = geometryProperty("controlX2", 0);
        return controlX2;
    }

    public final double getControlY2() {
        return controlY2 == null ? 0 : controlY2.get();
    }

    public void setControlY2(double value) {
        controlY2Property().set(value);
    }

    public final DoubleProperty controlY2Property() {
        if (controlY2 == null) controlY2 = geometryProperty("controlY2", 0);
        return controlY2;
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
