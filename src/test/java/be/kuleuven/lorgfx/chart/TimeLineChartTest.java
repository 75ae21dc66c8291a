/*
 * Exercises TimeLineChart on the FX thread. Values are plotted against the time elapsed since the
 * series started. Each data point's node is a stack pane whose second child is a label scaled to 0
 * when hidden and to 1 when shown. A click pins a label at full size, and mouse movement grows
 * only the labels near the pointer. Events are fired directly at nodes as synthetic MouseEvents,
 * so no window has to be shown.
 */
package be.kuleuven.lorgfx.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.kuleuven.lorgfx.FxThread;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.XYChart;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.Test;

class TimeLineChartTest {

    /**
     * Shorthand with y = 0, for events where only x matters.
     */
    private static void fire(Node node, EventType<MouseEvent> type, double x) {
        fire(node, type, x, 0);
    }

    private static void fire(Node node, EventType<MouseEvent> type, double x, double y) {
        // Scene and screen coordinates are both x, y with one primary click; of the ten flags only
        // the synthesized flag is set, so no modifier key or button is held down.
        Event.fireEvent(node, new MouseEvent(type, x, y, x, y, MouseButton.PRIMARY, 1,
                false, false, false, false, false, false, false, true, false, false, null));
    }

    @Test
    void plotsElapsedTimeAndPinsLabelsOnClick() throws Exception {
        FxThread.call(() -> {
            TimeLineChart chart = new TimeLineChart();
            chart.startNewSeries();
            // The point added with false gets a hidden node, as the assertion below shows.
            chart.addChartValue(5, true);
            // The 30 ms pause makes the second x value at least 30, so x measures elapsed time
            // from the first value.
            Thread.sleep(30);
            chart.addChartValue(7, false);
            XYChart.Series<Number, Number> series = chart.getData().get(0);
            assertEquals(0.0, series.getData().get(0).getXValue().doubleValue());
            assertTrue(series.getData().get(1).getXValue().doubleValue() >= 30);
            assertEquals(7.0, series.getData().get(1).getYValue().doubleValue());
            assertFalse(series.getData().get(1).getNode().isVisible());

            Node label = ((StackPane) series.getData().get(0).getNode()).getChildren().get(1);
            assertEquals(0.0, label.getScaleX());
            fire(label, MouseEvent.MOUSE_CLICKED, 0);
            assertEquals(1.0, label.getScaleX());
            // a pinned label keeps its size when the mouse moves away or leaves
            fire(chart, MouseEvent.MOUSE_MOVED, 5000);
            fire(chart, MouseEvent.MOUSE_EXITED, 5000);
            assertEquals(1.0, label.getScaleX());
            // A second click unpins the label, so the exit that follows shrinks it back to 0.
            fire(label, MouseEvent.MOUSE_CLICKED, 0);
            fire(chart, MouseEvent.MOUSE_EXITED, 5000);
            assertEquals(0.0, label.getScaleX());
            return null;
        });
    }

    @Test
    void labelsGrowOnlyNearTheMouse() throws Exception {
        FxThread.run(() -> {
            TimeLineChart chart = new TimeLineChart();
            // The chart needs a scene so that applyCss and layout produce real sizes and
            // positions.
            new Scene(chart, 400, 300);
            chart.startNewSeries();
            chart.addChartValue(5, true);
            chart.addChartValue(10, false);
            chart.applyCss();
            chart.layout();
            StackPane marker = (StackPane) chart.getData().get(0).getData().get(0).getNode();
            Node plot = marker.getParent();
            // Maps the data point (0, 5) into chart coordinates by adding the plot area's layout
            // offset to the axis display positions, so the event lands on the marker.
            double x = plot.getLayoutX() + chart.getXAxis().getDisplayPosition(0);
            double y = plot.getLayoutY() + chart.getYAxis().getDisplayPosition(5);
            fire(chart, MouseEvent.MOUSE_MOVED, x, y);
            assertEquals(1.0, marker.getChildren().get(1).getScaleX(), 1e-9);
            fire(chart, MouseEvent.MOUSE_MOVED, x, y - 150);
            assertEquals(0.0, marker.getChildren().get(1).getScaleX(), "far above the marker");
        });
    }
}
