package javafx.scene.shape;

import be.kuleuven.lorgfx.shape.ShapeTransformer;

import com.sun.javafx.geom.Path2D;
import com.sun.javafx.scene.DirtyBits;
import com.sun.javafx.scene.NodeHelper;
import com.sun.javafx.scene.shape.ShapeHelper;
import com.sun.javafx.sg.prism.NGNode;
import com.sun.javafx.sg.prism.NGPath;

import java.util.List;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.Node;

/**
 * A shape with map coordinates, placed on screen by its transformer. Drawing, bounds and picking
 * all follow impl_configShape(), the geometry in screen units.
 */
public abstract class LorgFxShape extends Shape {
    protected ShapeTransformer transformer;

    {
        Helper.init(this);
    }

    public void setTransformer(ShapeTransformer transformer) {
        this.transformer = transformer;
    }

    /** Redraws the shape from its map values; needs a transformer. */
    public abstract void transform();

    public abstract void setXY(double x, double y);

    /** The geometry in screen units. */
    public abstract com.sun.javafx.geom.Shape impl_configShape();

    protected void my_impl_markDirty(DirtyBits dirtyBit) {
        NodeHelper.markDirty(this, dirtyBit);
    }

    protected void impl_geomChanged() {
        NodeHelper.geomChanged(this);
    }

    /** A property whose every change marks the geometry dirty. */
    protected DoubleProperty geometryProperty(String name, double value) {
        return new SimpleDoubleProperty(this, name, value) {
            @Override
            protected void invalidated() {
                geometryChanged();
            }
        };
    }

    /** Marks the geometry dirty, so drawing, bounds and picking follow it. */
    protected void geometryChanged() {
        my_impl_markDirty(DirtyBits.NODE_GEOMETRY);
        impl_geomChanged();
    }

    /** The path through the screen points x0, y0, x1, y1, ..., closed or open. */
    static Path2D pathThrough(List<Double> points, boolean closed) {
        Path2D path = new Path2D();
        for (int i = 0; i + 1 < points.size(); i += 2) {
            if (i == 0) {
                path.moveTo(points.get(i).floatValue(), points.get(i + 1).floatValue());
            } else {
                path.lineTo(points.get(i).floatValue(), points.get(i + 1).floatValue());
            }
        }
        if (closed && points.size() > 1) {
            path.closePath();
        }
        return path;
    }

    /** Draws every LorgFxShape as a path refilled from impl_configShape(). */
    private static final class Helper extends ShapeHelper {
        private static final Helper INSTANCE = new Helper();

        static void init(LorgFxShape shape) {
            setHelper(shape, INSTANCE);
        }

        @Override
        protected NGNode createPeerImpl(Node node) {
            return new NGPath();
        }

        @Override
        protected void updatePeerImpl(Node node) {
            super.updatePeerImpl(node);
            if (isDirty(node, DirtyBits.NODE_GEOMETRY)) {
                NGPath peer = getPeer(node);
                peer.updateWithPath2d(new Path2D(configShape((Shape) node)));
            }
        }

        @Override
        protected com.sun.javafx.geom.Shape configShapeImpl(Shape shape) {
            return ((LorgFxShape) shape).impl_configShape();
        }
    }
}
