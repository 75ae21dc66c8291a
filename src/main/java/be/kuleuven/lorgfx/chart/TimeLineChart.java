/*
 * Plots a live line chart of values against elapsed wall-clock time, with marker points whose
 * value labels grow as the mouse nears them. startNewSeries creates the series that addChartValue
 * appends to. setSymbol builds a dot and a hidden label for each marked point and records them as
 * DataNode entries. The mouse handlers read those entries to scale labels by pointer distance and
 * to reorder the plot children so the nearest markers are drawn on top. Clicking a label pins it
 * open until it is clicked again.
 */
package be.kuleuven.lorgfx.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Path;
import javafx.scene.text.Text;

public class TimeLineChart extends LineChart<Number, Number> {

    private NumberAxis xAxis, yAxis;
    private XYChart.Series series;
    /**
     * Both scales are fed every value, and the x scale's minimum is the time origin for the
     * plotted x values.
     */
    private NiceScale niceScaleX = new NiceScale();
    private NiceScale niceScaleY = new NiceScale();

    private DropShadow shadow;
    /**
     * Pointer distance in pixels beyond which an unpinned label is scaled to zero.
     */
    private double maxDist = 100.0d;
    /**
     * Holds only marker points, in the order the mouse handler last sorted them.
     */
    private ArrayList<DataNode> dataNodes = new ArrayList<>();

    public TimeLineChart() {
        super(new NumberAxis(0, 1000, 100), new NumberAxis(0, 1000, 100));

        this.xAxis = (NumberAxis) this.getXAxis();
        this.yAxis = (NumberAxis) this.getYAxis();

        this.xAxis.setAutoRanging(true);
        this.yAxis.setAutoRanging(true);

        this.xAxis.setForceZeroInRange(false);
        this.yAxis.setForceZeroInRange(false);

        // Shadow
        shadow = new DropShadow();
        shadow.setOffsetX(1f);
        shadow.setOffsetY(2f);
        shadow.setRadius(3f);
        shadow.setColor(Color.rgb(50, 50, 50, 0.7));

        setOnMouseMoved(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                if (dataNodes.size() > 0) {
                    // Turns scene-relative mouse coordinates into plot-area coordinates by
                    // subtracting the layout offset of the markers' parent, so they match
                    // Axis.getDisplayPosition.
                    double x = event.getX() - dataNodes.get(0).sp.getParent().getLayoutX();
                    double y = event.getY() - dataNodes.get(0).sp.getParent().getLayoutY();

                    // Calculate distance
                    for (DataNode dn : dataNodes) {
                        dn.calculateDistance(x, y);
                        if (!dn.isClicked()) {
                            // Label size falls off linearly with distance; for example a distance
                            // of 25 gives 1 - 25/100 = 0.75, and anything at 100 or more gives 0.
                            double scale = (dn.distance < maxDist) ? 1.0 - (dn.distance / maxDist) : 0.0;
                            dn.label.setScaleX(scale);
                            dn.label.setScaleY(scale);
                        }
                    }

                    // Collect all Paths
                    ArrayList<Node> pathNodes = new ArrayList<>();
                    for (Node n : getPlotChildren()) {
                        if (n instanceof Path) {
                            pathNodes.add(n);
                        }
                    }

                    // Sort distances
                    Collections.sort(dataNodes, new Comparator<DataNode>() {

                        @Override
                        public int compare(DataNode d1, DataNode d2) {
                            if (d1.isClicked() && !d2.isClicked()) {
                                return 1;
                            } else if (!d1.isClicked() && d2.isClicked()) {
                                return -1;
                            }
                            return -Double.compare(d1.distance, d2.distance);
                        }
                    });

                    // Rebuilds the plot children with the line paths first and then the markers in
                    // sorted order, so the markers are drawn above the lines.
                    ObservableList<Node> workingCollection = FXCollections.observableArrayList(pathNodes);
                    for (DataNode dn : dataNodes) {
                        workingCollection.add(dn.sp);
                    }
                    getPlotChildren().setAll(workingCollection);
                }
            }
        });
        // Hides every unpinned label once the pointer leaves the chart, whatever its last
        // distance-based scale.
        setOnMouseExited(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                for (DataNode dn : dataNodes) {
                    if (!dn.isClicked()) {
                        dn.label.setScaleX(0.0);
                        dn.label.setScaleY(0.0);
                    }
                }
            }
        });
    }

    /**
     * Must be called before addChartValue, which appends to the series created here; each call
     * starts a separate line.
     */
    public void startNewSeries() {
        series = new XYChart.Series();
        this.getData().add(series);

        series.getNode().setStyle("-fx-stroke-width: 1px; -fx-stroke: rgba(0,0,0,0.8)");
    }

    int count = 0;

    public void addChartValue(double value, boolean addMarker) {
        long currentTime = System.currentTimeMillis();

        niceScaleX.considerValue(currentTime);
        niceScaleY.considerValue(value);

        // The x value is the milliseconds elapsed since niceScaleX's minimum, read after the
        // current time has been passed to considerValue.
        XYChart.Data<Number, Number> data = new XYChart.Data<>(currentTime - niceScaleX.getMinValue(), value);

        setSymbol(data, value, addMarker);
        series.getData().add(data);
    }

    private void setSymbol(XYChart.Data<Number, Number> data, double value, boolean isMarker) {
        final StackPane sp = new StackPane();
        data.setNode(sp);

        final int index = getPlotChildren().size() + 1;

        // Unmarked points still get an invisible node but are not added to dataNodes, so they get
        // no label and no hover handling.
        if (!isMarker) {
            sp.setVisible(false);
            return;
        }

        removeStyle(sp);

        final Circle dot = new Circle();
        dot.setRadius(4);
        dot.setStrokeWidth(1.5d);
        dot.setStroke(Color.rgb(244, 98, 45));
        dot.setFill(Color.WHITE);
        sp.getChildren().add(dot);

        // Create text
        Text text = new Text(String.valueOf(Math.round(value * 100.0) / 100.0));
        text.setMouseTransparent(true);
        final StackPane spText = new StackPane();
        spText.getChildren().add(text);
        spText.setStyle("-fx-background-color: rgb(244,98,45), gainsboro;-fx-background-insets: 0, 2;-fx-background-radius: 5, 4;-fx-padding: 7;");
        sp.getChildren().add(spText);
        // The label starts at zero scale, so it is hidden until hovered or reached by the distance
        // scaling.
        spText.setScaleX(0.0d);
        spText.setScaleY(0.0d);

        final DataNode dataNode = new DataNode(sp, data, spText);
        dataNodes.add(dataNode);

        // Style
        dot.setOnMouseEntered(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                sp.toFront();
                spText.setScaleX(1.0d);
                spText.setScaleY(1.0d);
            }
        });

        spText.setOnMouseEntered(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                setCursor(Cursor.HAND);
            }
        });
        // Leaving the label hides it again unless it is pinned, and always restores the default
        // cursor.
        spText.setOnMouseExited(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                if (!dataNode.isClicked()) {
                    spText.setScaleX(0.0d);
                    spText.setScaleY(0.0d);
                }
                setCursor(Cursor.DEFAULT);
            }
        });
        // The scale is set before the toggle, so a first click pins the label at full size. A
        // second click only unpins it, and it hides on the next exit.
        spText.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                if (!dataNode.isClicked()) {
                    spText.setScaleX(1.0d);
                    spText.setScaleY(1.0d);
                }
                dataNode.toggleClicked();
            }
        });
    }

    private void removeStyle(Node node) {
        node.setStyle("-fx-background-color: transparent;-fx-background-insets: 0;-fx-background-radius: 0;-fx-padding: 0;");
    }

    /**
     * Links a marker's node, data point and label to its pin state and to its last measured
     * distance from the pointer.
     */
    class DataNode {

        final StackPane sp;
        final XYChart.Data<Number, Number> data;
        final Node label;
        final SimpleBooleanProperty clicked = new SimpleBooleanProperty(false);
        double distance;

        public DataNode(StackPane sp, XYChart.Data<Number, Number> data, Node label) {
            this.sp = sp;
            this.data = data;
            this.label = label;
        }

        public boolean isClicked() {
            return clicked.get();
        }

        public void toggleClicked() {
            clicked.set(!clicked.get());
        }

        /**
         * Distance is measured in display pixels from the point's axis position; offsets of 3 and
         * 4 give a distance of 5.
         */
        public void calculateDistance(double xMouse, double yMouse) {
            double xDist = Math.abs(xAxis.getDisplayPosition(data.getXValue().doubleValue()) - xMouse);
            double yDist = Math.abs(yAxis.getDisplayPosition(data.getYValue().doubleValue()) - yMouse);
            distance = Math.hypot(xDist, yDist);
        }
    }
}
