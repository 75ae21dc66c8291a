package javafx.scene.shape;

import com.sun.javafx.geom.Path2D;

import javafx.collections.ObservableList;

/**
 * Closed polygon through the screen points x0, y0, x1, y1, ..., as javafx.scene.shape.Polygon.
 */
public abstract class LorgFxPolygonBase extends LorgFxShape {
    protected final ObservableList<Double> points = createPointsList();

    /** The screen points list; its changes must mark the geometry dirty. */
    protected abstract ObservableList<Double> createPointsList();

    public final ObservableList<Double> getPoints() {
        return points;
    }

    @Override
    public Path2D impl_configShape() {
        return pathThrough(points, true);
    }
}
