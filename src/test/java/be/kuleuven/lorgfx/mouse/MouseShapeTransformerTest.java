/*
 * Checks how MouseShapeTransformer maps map coordinates to pane pixels: fit and fill scaling, axis
 * flips, extra scaling factors, the animated viewport change and scroll-wheel zoom. setViewport
 * takes a centre and a size, and that centre lands at the pane centre.
 */
package be.kuleuven.lorgfx.mouse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.kuleuven.lorgfx.FxThread;

import javafx.event.Event;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

import org.junit.jupiter.api.Test;

class MouseShapeTransformerTest {

    /** A 400 by 200 container showing the map square 0, 0 around its centre. */
    static MouseShapeTransformer transformer(Pane pane) {
        // The pane is sized so the transformer has 400 by 200 pixels; fit then gives 2 pixels a
        // unit, set by the 200-pixel height.
        pane.resize(400, 200);
        MouseShapeTransformer t = new MouseShapeTransformer(pane);
        t.setViewport(0, 0, 100, 100);
        return t;
    }

    @Test
    void fitFillFlipsAndScalingFactors() throws Exception {
        FxThread.run(() -> {
            MouseShapeTransformer t = transformer(new Pane());
            // fit keeps the ratio and pads the wider axis: 2 pixels a unit both ways
            assertEquals(220, t.mapToScreenX(10));
            assertEquals(120, t.mapToScreenY(10));
            t.setViewportFill(true);
            // Fill scales each axis on its own: x becomes 400 / 100 = 4 pixels a unit, giving 240,
            // while y stays at 2.
            assertEquals(240, t.mapToScreenX(10));
            assertEquals(120, t.mapToScreenY(10));
            t.setViewportFill(false);

            t.flipVertical();
            // A flip mirrors about the centre: y becomes 100 - 20 = 80, then x becomes 200 - 20 =
            // 180, while mapToScreenHeight stays a positive 20.
            assertEquals(80, t.mapToScreenY(10));
            t.flipHorizontal();
            assertEquals(180, t.mapToScreenX(10));
            assertEquals(20, t.mapToScreenHeight(10));
            t.setViewport(0, 0, 100, -100); // a negative size flips, and resets the other axis
            assertEquals(220, t.mapToScreenX(10));
            assertEquals(80, t.mapToScreenY(10));

            // x twice as wide as y, and y flipped back
            t.multiplyScalingFactors(2, -1);
            // The x scale 2 * 2 = 4 gives 240, the -1 undoes the vertical flip to give 120, and
            // screenToMapX inverts the same scale.
            assertEquals(240, t.mapToScreenX(10));
            assertEquals(120, t.mapToScreenY(10));
            assertEquals(10, t.screenToMapX(240), 1e-9);
        });
    }

    @Test
    void smoothZoomReachesItsTarget() throws Exception {
        Pane pane = new Pane();
        // FxThread.call hands back the transformer built inside it, so the later steps can use it.
        MouseShapeTransformer t = FxThread.call(() -> transformer(pane));
        FxThread.run(() -> t.setViewportSmooth(20, 10, 50, 50));
        // The sleep runs outside FxThread so the animation can advance; one second lets it finish.
        Thread.sleep(1000);
        FxThread.run(() -> {
            Rectangle viewport = t.getViewport();
            // The viewport rectangle holds the corner, centre minus half size: 20 - 25 = -5 and 10
            // - 25 = -15; fit gives 200 / 50 = 4 pixels a unit.
            assertEquals(-5, viewport.getX(), 1e-9);
            assertEquals(-15, viewport.getY(), 1e-9);
            assertEquals(50, viewport.getWidth(), 1e-9);
            assertEquals(200, t.mapToScreenX(20), 1e-9);
            assertEquals(100 + 4 * 5, t.mapToScreenY(15), 1e-9);

            // scrolling up zooms in 2.5 times and keeps the map point under the mouse in place
            scroll(pane, 0, 40);
        });
        // The mouse at 300, 50 is 100 pixels right of the centre and 50 above it, which is 25 and
        // 12.5 units at 4 pixels a unit, so the map point under it is 45, -2.5.
        double anchorX = 20 + 100 / 4.0, anchorY = 10 - 50 / 4.0;
        Thread.sleep(1000);
        FxThread.run(() -> {
            // Zooming in 2.5 times takes the width from 50 to 20 and the scale from 4 to 10 pixels
            // a unit, yet that map point stays at 300, 50.
            assertEquals(20, t.getViewport().getWidth(), 1e-9);
            assertEquals(300, t.mapToScreenX(anchorX), 1e-9);
            assertEquals(50, t.mapToScreenY(anchorY), 1e-9);
            assertEquals(10, t.mapToScreenWidth(1), 1e-9);
            scroll(pane, 40, 0);
        });
        Thread.sleep(300);
        FxThread.run(() -> assertEquals(20, t.getViewport().getWidth(), 1e-9, "a horizontal scroll does not zoom"));
    }

    /**
     * Builds a wheel event at scene and screen point 300, 50 with the given deltas and no text
     * units, fired straight at the pane.
     */
    private static void scroll(Pane pane, double deltaX, double deltaY) {
        Event.fireEvent(pane, new ScrollEvent(ScrollEvent.SCROLL, 300, 50, 300, 50,
                false, false, false, false, false, false, deltaX, deltaY, deltaX, deltaY,
                ScrollEvent.HorizontalTextScrollUnits.NONE, 0,
                ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null));
    }
}
