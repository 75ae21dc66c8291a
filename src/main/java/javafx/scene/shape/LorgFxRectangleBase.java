/*
 * Describes an axis-aligned rectangle by its top-left corner and size and turns it into a screen
 * RoundRectangle2D whose corners stay square. x and y are created lazily and read as 0 until
 * requested, while width and height exist from construction. Every property comes from
 * geometryProperty, so each change marks the geometry dirty.
 */
package javafx.scene.shape;

import com.sun.javafx.geom.RoundRectangle2D;

import javafx.beans.property.DoubleProperty;

/**
 * Rectangle geometry in screen units, as javafx.scene.shape.Rectangle without rounded corners.
 */
public abstract class LorgFxRectangleBase extends LorgFxCenteredShape {
    /**
     * Null until xProperty or yProperty is first called; the getters return 0 meanwhile.
     */
    protected DoubleProperty x, y;
    protected final DoubleProperty width = geometryProperty("width", 0);
    protected final DoubleProperty height = geometryProperty("height", 0);

    @Override
    public RoundRectangle2D impl_configShape() {
        // The two trailing zeros are the arc width and height, so the corners are not rounded.
        // Width and height are passed through as given, including negative values.
        return new RoundRectangle2D((float) getX(), (float) getY(), (float) getWidth(),
                (float) getHeight(), 0, 0);
    }

    public final double getX() {
        return x == null ? 0 : x.get();
    }

    public void setX(double value) {
        xProperty().set(value);
    }

    public final DoubleProperty xProperty() {
        if (x == null) x = geometryProperty("x", 0);
        return x;
    }

    public final double getY() {
        return y == null ? 0 : y.get();
    }

    public void setY(double value) {
        yProperty().set(value);
    }

    public final DoubleProperty yProperty() {
        if (y == null) y = geometryProperty("y", 0);
        return y;
    }

    public final double getWidth() {
        return width.get();
    }

    public void setWidth(double value) {
        width.set(value);
    }

    public final DoubleProperty widthProperty() {
        return width;
    }

    public final double getHeight() {
        return height.get();
    }

    public void setHeight(double value) {
        height.set(value);
    }

    public final DoubleProperty heightProperty() {
        return height;
    }
}
