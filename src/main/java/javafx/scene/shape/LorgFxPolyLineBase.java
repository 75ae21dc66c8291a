package javafx.scene.shape;

import com.sun.javafx.geom.Path2D;

import javafx.collections.ObservableList;
import javafx.scene.paint.Color;

/**
 * Open polyline through the screen points x0, y0, x1, y1, ..., as javafx.scene.shape.Polyline:
 * no fill, black stroke.
 */
public abstract class LorgFxPolyLineBase extends LorgFxShape {
    protected final ObservableList<Double> points = createPointsList();

    public LorgFxPolyLineBase() {
        setFill(null);
        setStroke(Color.BLACK);
    }

    /** The screen points list; its changes must mark the geometry dirty. */
    protected abstract ObservableList<Double> createPointsList();

    public final ObservableList<Double> getPoints() {
        return points;
    }

    @Override
    public Path2D impl_configShape() {
        return pathThrough(points, false);
    }
}
