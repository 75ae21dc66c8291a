package javafx.scene.text;

import com.sun.javafx.geom.Shape;
import com.sun.javafx.scene.shape.ShapeHelper;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.shape.LorgFxShape;

/**
 * Text drawn as the glyph outline of a private Text with the same text at the same spot; x, y is
 * the left end of the baseline.
 */
public abstract class LorgFxTextBase extends LorgFxShape {
    private final Text glyphs = new Text();
    private final StringProperty text = new SimpleStringProperty(this, "text", "") {
        @Override
        protected void invalidated() {
            geometryChanged();
        }
    };
    private final DoubleProperty x = geometryProperty("x", 0);
    private final DoubleProperty y = geometryProperty("y", 0);

    @Override
    public Shape impl_configShape() {
        glyphs.setText(getText());
        glyphs.setX(getX());
        glyphs.setY(getY());
        return ShapeHelper.configShape(glyphs);
    }

    /** Brings the outline up to date after a parent or managed change. */
    protected void checkSpan() {
        geometryChanged();
    }

    /** Carries the node's effective orientation into the text. */
    protected void checkOrientation() {
        glyphs.setNodeOrientation(getEffectiveNodeOrientation());
        geometryChanged();
    }

    public final String getText() {
        return text.get();
    }

    public void setText(String value) {
        text.set(value);
    }

    public final StringProperty textProperty() {
        return text;
    }

    public final double getX() {
        return x.get();
    }

    public void setX(double value) {
        x.set(value);
    }

    public final DoubleProperty xProperty() {
        return x;
    }

    public final double getY() {
        return y.get();
    }

    public void setY(double value) {
        y.set(value);
    }

    public final DoubleProperty yProperty() {
        return y;
    }
}
