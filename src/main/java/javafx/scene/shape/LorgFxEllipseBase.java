/*
 * Describes an ellipse by its center and two radii and turns them into the screen ellipse that
 * drawing, bounds and picking use. Every property comes from geometryProperty, so any change marks
 * the geometry dirty. The center properties are created lazily and read as 0 until first
 * requested, while the radii exist from construction.
 */
package javafx.scene.shape;

import com.sun.javafx.geom.Ellipse2D;

import javafx.beans.property.DoubleProperty;

/**
 * Ellipse geometry in screen units, as javafx.scene.shape.Ellipse.
 */
public abstract class LorgFxEllipseBase extends LorgFxCenteredShape {
    /**
     * Null until centerXProperty or centerYProperty is first called, and the getters read 0 until
     * then, so a shape whose center is never touched allocates no property.
     */
    protected DoubleProperty centerX, centerY;
    protected final DoubleProperty radiusX = geometryProperty("radiusX", 0);
    protected final DoubleProperty radiusY = geometryProperty("radiusY", 0);

    @Override
    public Ellipse2D impl_configShape() {
        // Ellipse2D takes the top-left corner and size of the bounding box: center (10, 20) with
        // radii 3 and 4 gives a box at (7, 16) of size 6 by 8, narrowed to float.
        double rx = getRadiusX(), ry = getRadiusY();
        return new Ellipse2D((float) (getCenterX() - rx), (float) (getCenterY() - ry),
                (float) (rx * 2), (float) (ry * 2));
    }

    public final double getCenterX() {
        return centerX == null ? 0 : centerX.get();
    }

    public void setCenterX(double value) {
        centerXProperty().set(value);
    }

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

    public final double getRadiusX() {
        return radiusX.get();
    }

    public void setRadiusX(double value) {
        radiusX.set(value);
    }

    public final DoubleProperty radiusXProperty() {
        return radiusX;
    }

    public final double getRadiusY() {
        return radiusY.get();
    }

    public void setRadiusY(double value) {
        radiusY.set(value);
    }

    public final DoubleProperty radiusYProperty() {
        return radiusY;
    }
}
