/*
 * Exercises the Country loader builder, which takes a target pane or group, an optional
 * MouseShapeTransformer, named and default styles and a ratio option, then reads a country's KML
 * once. The first test checks that the Belgian placemarks become groups in the pane with the right
 * fills, hover colours and tooltips. The second loads one region into a group and checks the
 * transformer's viewport and aspect correction. The third checks the two cases where load refuses
 * to run.
 */
package be.kuleuven.lorgfx.country;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.kuleuven.lorgfx.FxThread;
import be.kuleuven.lorgfx.mouse.MouseShapeTransformer;
import be.kuleuven.lorgfx.shape.LorgFxPolygon;
import be.kuleuven.lorgfx.util.LatLonUtils;

import javafx.event.Event;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class CountryTest {

    /**
     * Dispatches a synthetic mouse event straight at the node through Event.fireEvent, so no scene
     * or window is needed; the flags mark it as synthesized, with the primary button down at local
     * point 1, 1.
     */
    static void fireMouse(Node node, javafx.event.EventType<MouseEvent> type) {
        Event.fireEvent(node, new MouseEvent(type, 1, 1, 1, 1, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    @Test
    void loadsPlacemarksWithStylesHoverAndTooltips() throws Exception {
        FxThread.run(() -> {
            Pane pane = new Pane();
            // The style named Walloon Region sets only a green fill, while the default style adds
            // an orange hover fill and a tooltip; the asserts below show the hover colour reaches
            // Flanders but not Wallonia.
            Country.Loader loader = Country.loader().pane(pane).country(Country.BELGIUM)
                    .style("Walloon Region").fillColor(Color.GREEN).build()
                    .defaultStyle().hoverFillColor(Color.ORANGE).tooltip(true).build()
                    .load();
            // Belgium's file holds three placemarks, so the pane gets three children and the
            // loader holds three polygons in all.
            assertEquals(3, pane.getChildren().size());
            assertEquals(3, loader.getAllPolygons().size());
            // the file's first placemark is added last, so it is drawn on top
            Group brussels = loader.getPlacemarkGroup("Brussels-Capital Region");
            assertSame(brussels, pane.getChildren().get(2));

            // The named style replaces the fill but leaves the stroke colour that was read from
            // the KML.
            LorgFxPolygon wallonia = (LorgFxPolygon) loader.getPlacemarkGroup("Walloon Region").getChildren().get(0);
            assertEquals(Color.GREEN, wallonia.getFill());
            assertEquals(Color.web("333333ff"), wallonia.getStroke());

            Group flanders = loader.getPlacemarkGroup("Flemish Region");
            LorgFxPolygon flemish = (LorgFxPolygon) flanders.getChildren().get(0);
            // Flanders has no named style, so it keeps the fill from its KML style.
            assertEquals(Color.web("ffd54fcc"), flemish.getFill());
            // Map points are stored longitude first, so the first value of the Brussels outline is
            // its longitude 4.25.
            assertEquals(4.25, ((LorgFxPolygon) brussels.getChildren().get(0)).getMapPoints().get(0));
            // Hover is wired on the placemark group: entering swaps in the default hover fill, and
            // exiting restores the KML fill.
            fireMouse(flanders, MouseEvent.MOUSE_ENTERED);
            assertEquals(Color.ORANGE, flemish.getFill());
            fireMouse(flanders, MouseEvent.MOUSE_EXITED);
            assertEquals(Color.web("ffd54fcc"), flemish.getFill());
            // the named style has no hover colour
            fireMouse(wallonia.getParent(), MouseEvent.MOUSE_ENTERED);
            assertEquals(Color.GREEN, wallonia.getFill());
            // Tooltip.install keeps the tooltip in the node's properties map, so a Tooltip value
            // there shows that one was installed on the group.
            assertTrue(flanders.getProperties().values().stream().anyMatch(v -> v instanceof Tooltip));
        });
    }

    @Test
    void loadsASelectionAndFixesTheRatio() throws Exception {
        FxThread.run(() -> {
            Pane pane = new Pane();
            // The pane is sized so the transformer has 400 by 300 pixels to fit the region into.
            pane.resize(400, 300);
            MouseShapeTransformer transformer = new MouseShapeTransformer(pane);
            Group group = new Group();
            // Only Walloon Region is named after the country, so the group gets a single child,
            // and every loaded polygon is registered with the transformer.
            Country.Loader loader = Country.loader().transformer(transformer).group(group).fixRatio(true)
                    .country(Country.BELGIUM, "Walloon Region").load();
            assertEquals(1, group.getChildren().size());
            assertTrue(transformer.registeredShapes.containsAll(loader.getAllPolygons()));

            // Wallonia spans 2.90..6.40 by 49.50..50.76
            assertEquals(2.90, transformer.getViewport().getX(), 1e-9);
            // The viewport width is the longitude span, 6.40 minus 2.90.
            assertEquals(3.50, transformer.getViewport().getWidth(), 1e-9);
            // The expected ratio is east-west km per degree over north-south km per degree along
            // Wallonia's edges: the km ratio of the two edges divided by their degree ratio 3.50 /
            // 1.26. This comes to about 0.65, near the cosine of 49.5 degrees.
            double ratio = LatLonUtils.distance(2.90, 49.50, 6.40, 49.50) / LatLonUtils.distance(2.90, 49.50, 2.90, 50.76)
                    / (3.50 / 1.26);
            assertEquals(ratio, transformer.mapToScreenWidth(1) / transformer.mapToScreenHeight(1), 1e-9);
            // north is up
            assertTrue(transformer.mapToScreenY(50.76) < transformer.mapToScreenY(49.50));
        });
    }

    /**
     * With no country, load throws, and a loader that has already loaded throws on a second call;
     * the first load here succeeds with neither a pane nor a group set.
     */
    @Test
    void refusesLoadingTwiceOrWithoutCountry() {
        assertThrows(IllegalStateException.class, () -> Country.loader().load());
        Country.Loader loader = Country.loader().country(Country.BELGIUM, "Flemish Region").load();
        assertThrows(IllegalStateException.class, loader::load);
    }
}
