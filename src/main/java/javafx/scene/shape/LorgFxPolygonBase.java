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
        Path2D path = new Path2D();
        for (int i = 0; i + 1 < points.size(); i += 2) {
            if (i == 0) {
                path.moveTo(points.get(i).floatValue(), points.get(i + 1).floatValue());
            } else {
                path.lineTo(points.get(i).floatValue(), points.get(i + 1).floatValue());
            }
        }
        if (points.size() > 1) {
            path.closePath();
        }
        return path;
    }
}
