/*
 * Draws one of each Lorg shape in a 400 by 400 scene and registers each with a
 * MouseShapeTransformer. Most use map mode, where size scales with the map; four use point mode,
 * where a fixed pixel size stays centred on a map point. For two viewports, each shape's local
 * bounds are compared with its expected box, its map point is hit-tested, and the snapshot pixel
 * there must be red. It then moves a point-mode rectangle on the map and shows that an
 * unregistered shape no longer follows viewport changes.
 */
package be.kuleuven.lorgfx.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.kuleuven.lorgfx.FxThread;
import be.kuleuven.lorgfx.mouse.MouseShapeTransformer;

import java.util.List;

import javafx.geometry.Bounds;
import javafx.scene.Scene;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.LorgFxCenteredShape;
import javafx.scene.shape.LorgFxShape;

import org.junit.jupiter.api.Test;

class LorgFxShapesTest {

    /**
     * A shape, a map point on it, and its box: x0, y0, x1, y1 in map units, or in point mode the
     * half width and height in pixels around that point.
     */
    record Case(LorgFxShape shape, double x, double y, boolean point, double... box) {}

    @Test
    void eachShapeIsDrawnWhereItsMapCoordinatesFall() throws Exception {
        FxThread.run(() -> {
            Pane pane = new Pane();
            // The Scene is needed for snapshot, and the pane is sized so the transformer maps onto
            // 400 by 400 pixels.
            Scene scene = new Scene(pane, 400, 400);
            pane.resize(400, 400);
            MouseShapeTransformer transformer = new MouseShapeTransformer(pane);
            // The line, polyline and text are kept in variables because they are restyled or
            // checked separately below.
            LorgFxLine line = new LorgFxLine(40, 40, 60, 50);
            LorgFxPolyLine polyLine = new LorgFxPolyLine(40, 70, 50, 90, 60, 70);
            LorgFxText text = new LorgFxText(10, 60, "MAX");
            List<Case> cases = List.of(
                    new Case(new LorgFxCircle(20, 20, 5), 20, 20, false, 15, 15, 25, 25),
                    new Case(new LorgFxEllipse(50, 20, 10, 5), 50, 20, false, 40, 15, 60, 25),
                    new Case(new LorgFxArc(80, 20, 10, 10, 0, 180), 80, 15, false, 70, 10, 90, 20),
                    new Case(new LorgFxRectangle(10, 40, 20, 10), 20, 45, false, 10, 40, 30, 50),
                    new Case(line, 50, 45, false, 40, 40, 60, 50),
                    new Case(new LorgFxQuadCurve(70, 50, 80, 30, 90, 50), 80, 45, false, 70, 40, 90, 50),
                    new Case(new LorgFxCubicCurve(10, 90, 10, 70, 30, 70, 30, 90), 20, 85, false, 10, 75, 30, 90),
                    new Case(polyLine, 45, 80, false, 40, 70, 60, 90),
                    new Case(new LorgFxPolygon(70, 70, 90, 70, 80, 90), 80, 75, false, 70, 70, 90, 90),
                    new Case(text, 10, 60, false),
                    new Case(new LorgFxCircle(50, 60, 6), 50, 60, true, 6, 6),
                    new Case(new LorgFxEllipse(60, 60, 8, 4), 60, 60, true, 8, 4),
                    new Case(new LorgFxArc(70, 60, 5, 5, 0, 360), 70, 60, true, 5, 5),
                    new Case(new LorgFxRectangle(80, 60, 10, 6), 80, 60, true, 5, 3));
            // Point mode takes a LorgFxCenteredShape, hence the cast.
            for (Case c : cases) {
                if (c.point) {
                    transformer.registerAsPoint((LorgFxCenteredShape) c.shape);
                } else {
                    transformer.register(c.shape);
                }
                c.shape.setFill(Color.RED);
                pane.getChildren().add(c.shape);
            }
            // The line and polyline are drawn by a 3-pixel stroke alone, which is why the checks
            // below allow 4 pixels for stroked shapes.
            line.setFill(null);
            polyLine.setFill(null);
            line.setStroke(Color.RED);
            polyLine.setStroke(Color.RED);
            line.setStrokeWidth(3);
            polyLine.setStrokeWidth(3);

            // the first viewport shows map 0..100, the second zooms in and moves
            for (double[] viewport : new double[][] { { 50, 50, 100, 100 }, { 52, 52, 90, 90 } }) {
                transformer.setViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
                // The snapshot is retaken for each viewport so the pixel checks see the current
                // layout.
                WritableImage image = scene.snapshot(null);
                for (Case c : cases) {
                    String name = c.shape.getClass().getSimpleName() + (c.point ? " as point" : "");
                    double x = transformer.mapToScreenX(c.x), y = transformer.mapToScreenY(c.y);
                    Bounds b = c.shape.getBoundsInLocal();
                    if (c.shape == text) {
                        // x, y is the left end of the baseline, and MAX has no descender
                        assertEquals(x, b.getMinX(), 3, name);
                        assertEquals(y, b.getMaxY(), 1.5, name);
                        assertTrue(b.getHeight() > 5, name);
                        continue;
                    }
                    // Point boxes are pixel offsets around the screen point; map boxes are their
                    // map corners sent through the transformer, which stay ordered because y is
                    // not flipped.
                    double[] box = c.point
                            ? new double[] { x - c.box[0], y - c.box[1], x + c.box[0], y + c.box[1] }
                            : new double[] { transformer.mapToScreenX(c.box[0]), transformer.mapToScreenY(c.box[1]),
                                    transformer.mapToScreenX(c.box[2]), transformer.mapToScreenY(c.box[3]) };
                    double tolerance = c.shape.getStroke() == null ? 0.01 : 4; // caps and the miter join
                    assertEquals(box[0], b.getMinX(), tolerance, name);
                    assertEquals(box[1], b.getMinY(), tolerance, name);
                    assertEquals(box[2], b.getMaxX(), tolerance, name);
                    assertEquals(box[3], b.getMaxY(), tolerance, name);
                    // contains tests in the shape's local coordinates, the same space the
                    // transformer writes, and the (int) cast below picks the pixel that holds the
                    // point.
                    assertTrue(c.shape.contains(x, y), name);
                    assertEquals(Color.RED, image.getPixelReader().getColor((int) x, (int) y), name);
                }
            }

            // a rectangle in point mode moved on the map stays centred on its map point
            LorgFxRectangle point = (LorgFxRectangle) cases.get(cases.size() - 1).shape;
            point.setMapX(30);
            point.setMapY(30);
            assertEquals(transformer.mapToScreenX(30) - 5, point.getX(), 1e-9);
            assertEquals(transformer.mapToScreenY(30) - 3, point.getY(), 1e-9);

            // an unregistered shape stays where it is
            Bounds before = line.getBoundsInLocal();
            transformer.unregister(line);
            transformer.setViewport(50, 50, 100, 100);
            assertEquals(before, line.getBoundsInLocal());
        });
    }
}
