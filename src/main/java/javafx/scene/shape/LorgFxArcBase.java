/*
 * Holds the geometry of an open elliptical arc as double properties: the centre, the x and y
 * radii, the start angle and the angular length. These are turned into an Arc2D when the shape is
 * configured. The centre properties are created lazily, while the others exist from construction.
 */
package javafx.scene.shape;

import com.sun.javafx.geom.Arc2D;

import javafx.beans.property.DoubleProperty;

/**
 * Open arc geometry in screen units, as javafx.scene.shape.Arc of type OPEN.
 */
public abstract class LorgFxArcBase extends LorgFxCenteredShape {
    /**
     * These stay null until a setter or property accessor runs; until then getCenterX and
     * getCenterY return 0, which matches the properties' own default.
     */
    protected DoubleProperty centerX, centerY;
    protected final DoubleProperty radiusX = geometryProperty("radiusX", 0);
    protected final DoubleProperty radiusY = geometryProperty("radiusY", 0);
    protected final DoubleProperty startAngle = geometryProperty("startAngle", 0);
    protected final DoubleProperty length = geometryProperty("length", 0);

    @Override
    public Arc2D impl_configShape() {
        // The ellipse's bounding box is the centre minus the radii, with width and height twice
        // the radii. For example, centre (10, 20) with rx 5 and ry 3 gives a box at (5, 17) that
        // is 10 by 6. All values are narrowed to float.
        double rx = getRadiusX(), ry = getRadiusY();
        return new Arc2D((float) (getCenterX() - rx), (float) (getCenterY() - ry), (float) (rx * 2),
                (float) (ry * 2), (float) getStartAngle(), (float) getLength(), Arc2D.OPEN);
    }

    public final double getCenterX() {
        return centerX == null ? 0 : centerX.get();
    }

    public void setCenterX(double value) {
        centerXProperty().set(value);
    }

    /**
     * Each call after the first returns the same property object, so bindings attached to it stay
     * in effect.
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

    public final double getStartAngle() {
        return startAngle.get();
    }

    public void setStartAngle(double value) {
        startAngle.set(value);
    }

    public final DoubleProperty startAngleProperty() {
        return startAngle;
    }

    public final double getLength() {
        return length.get();
    }

    public void setLength(double value) {
        length.set(value);
    }

    public final DoubleProperty lengthProperty() {
        return length;
    }
}
