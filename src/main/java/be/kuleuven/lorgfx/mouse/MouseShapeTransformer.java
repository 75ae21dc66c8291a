/*
 * Turns mouse input on a pane into viewport changes for the inherited shape transformation. A
 * primary-button drag pans, a secondary-button drag draws a lasso that zooms to the selected area
 * on release, and a vertical scroll zooms around the pointer. The viewport is kept as the
 * inherited center plus a width, height, per-axis sign and factor. The active fit or fill mode
 * turns these into scaleX/scaleY through setTransformerScale, and then transformShapes redraws the
 * shapes and refreshes the optional border. The constructor installs the handlers, builds an
 * overlay of border, lasso and toggle buttons that stays in front of other children, and sets an
 * initial viewport.
 */
package be.kuleuven.lorgfx.mouse;

import be.kuleuven.lorgfx.shape.ShapeTransformer;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ToggleButton;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.scene.shape.StrokeType;
import javafx.util.Duration;

public class MouseShapeTransformer extends ShapeTransformer {
    private EventHandler<MouseEvent> mousePressEventHandler;
    private EventHandler<MouseEvent> mouseDragEventHandler;
    private EventHandler<MouseEvent> mouseReleasedEventHandler;
    private EventHandler<ScrollEvent> scrollEventHandler;


    /**
     * Both mode objects are created once; viewportMode always points at one of them and is swapped
     * by setViewportFill and setViewportFillSmooth.
     */
    private ViewportModeFill viewportModeFill;
    private ViewportModeFit viewportModeFit;
    private ViewportMode viewportMode;

    /**
     * Width divided by height of the container; any change in aspect ratio triggers a rescale, a
     * redraw and a relayout of the buttons.
     */
    DoubleBinding containerXyRatio;
    /**
     * Magnitudes accumulated by multiplyScalingFactors; a negative argument moves its sign into
     * xSign/ySign, so starting from 1.0 these stay positive.
     */
    double xFactor = 1.0, yFactor = 1.0;
    /**
     * Axis direction as +1 or -1; setViewport sets it from the sign of width/height, and the flip
     * methods toggle it.
     */
    double xSign = 1.0, ySign = 1.0;
    /**
     * Viewport size in map units, stored as magnitudes so it is never negative after setViewport.
     */
    double viewportWidth, viewportHeight;


    /**
     * Per-scroll factor: a positive deltaY passes 2.5 and a negative one passes 1/2.5 = 0.4 to the
     * mode.
     */
    private double xZoomFactor = 2.5;
    private double yZoomFactor = 2.5;

    /**
     * Snapshot taken on press; each drag event is computed from it rather than from the previous
     * drag event, so offsets do not accumulate.
     */
    private double pressViewportCenterX, pressViewportCenterY;
    private double pressMouseX, pressMouseY;

    private Group controlGroup;
    private HBox buttonHBox;
    private Pane navigationPane;
    private Rectangle lassoRectangle;
    private Rectangle viewportRectangle;
    private FadeTransition viewportFadeInTransition;

    public MouseShapeTransformer(Pane shapeContainer, Insets clipInsets) {
        super(shapeContainer, clipInsets);

        viewportModeFill = new ViewportModeFill(this, shapeContainer);
        viewportModeFit = new ViewportModeFit(this, shapeContainer);
        viewportMode = viewportModeFit;

        containerXyRatio = shapeContainer.widthProperty().divide(shapeContainer.heightProperty());
        containerXyRatio.addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // The mode must recompute the scale before shapes are transformed; the buttons are
                // then repositioned because the clip area may have changed.
                viewportMode.setTransformerScale();
                transformShapes();
                layoutControls();
            }
        });

        mousePressEventHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                // prevent control-drag
                if (mouseEvent.isControlDown()) return;

                // The press point serves both as the pan origin and as the lasso's anchor corner.
                pressMouseX = mouseEvent.getX(); pressMouseY = mouseEvent.getY();
                pressViewportCenterX = centerX; pressViewportCenterY = centerY;

                // start lasso on secondary button press
                if (mouseEvent.isSecondaryButtonDown()) lassoActivate();

                // always deactivate lasso on primary button click
                if (mouseEvent.isPrimaryButtonDown()) lassoDeactivate();
            }
        };
        mouseDragEventHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                // prevent control-drag
                if (mouseEvent.isControlDown()) return;

                if (mouseEvent.isSecondaryButtonDown()) {
                    lassoChanged(mouseEvent.getX(), mouseEvent.getY());
                    shapeContainer.setCursor(Cursor.CROSSHAIR);
                } else if (mouseEvent.isPrimaryButtonDown()) {
                    // pan the viewport relative to the press position
                    double xViewCenterNew = pressViewportCenterX + (pressMouseX - mouseEvent.getX()) / scaleX;
                    // Example: press at x=100 with center 10 and scaleX 5, then drag to x=150: the
                    // new center is 10 + (100-150)/5 = 0, so the content follows the pointer.
                    double yViewCenterNew = pressViewportCenterY + (pressMouseY - mouseEvent.getY()) / scaleY;
                    // Only the center moves; the scale is not recomputed during a pan.
                    setViewportCenter(xViewCenterNew, yViewCenterNew);
                    shapeContainer.setCursor(Cursor.MOVE);
                }
            }
        };
        mouseReleasedEventHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                // finish lasso and reset cursor
                lassoFinished();
                shapeContainer.setCursor(Cursor.DEFAULT);
            }
        };
        scrollEventHandler = new EventHandler<ScrollEvent>() {
            @Override
            public void handle(ScrollEvent scrollEvent) {
                // A horizontal scroll has no vertical delta and does not zoom.
                if (scrollEvent.getDeltaY() == 0)
                    return;
                // The same deltaY sign picks the factor for both axes, so x and y zoom together.
                double xZoomFact = scrollEvent.getDeltaY() < 0 ? 1/xZoomFactor : xZoomFactor;
                double yZoomFact = scrollEvent.getDeltaY() < 0 ? 1/yZoomFactor : yZoomFactor;

                // The pointer is converted to map coordinates and passed with the factors to the
                // current mode's animated zoom.
                viewportMode.scrollToSmooth(
                        screenToMapX(scrollEvent.getX()),
                        screenToMapY(scrollEvent.getY()),
                        xZoomFact, yZoomFact);
            }
        };

        // These setOn... calls replace any handler previously set through the same properties on
        // the container.
        shapeContainer.setOnMousePressed(mousePressEventHandler);
        shapeContainer.setOnMouseDragged(mouseDragEventHandler);
        shapeContainer.setOnMouseReleased(mouseReleasedEventHandler);
        shapeContainer.setOnScroll(scrollEventHandler);

        // Controls must exist before setViewport below, because the overridden transformShapes
        // reads viewportRectangle and layoutControls reads buttonHBox.
        createControls();

        // The initial viewport is 30x30 centered on (15,15), spanning 0..30 on both axes with
        // positive signs.
        setViewport(15, 15, 30, 30);
    }

    /**
     * Uses zero clip insets on every side.
     */
    public MouseShapeTransformer(Pane shapeContainer) {
        this(shapeContainer, new Insets(0, 0, 0, 0));
    }

    private void createControls() {
        controlGroup = new Group();
        // The overlay is an ordinary child of the container, so shapes added later would be drawn
        // over it without the listener below.
        shapeContainer.getChildren().add(controlGroup);

        shapeContainer.getChildren().addListener(new ListChangeListener<Node>() {
            @Override
            public void onChanged(Change<? extends Node> c) {
                // toFront is deferred so that the list is not changed again while it is still
                // reporting the current change.
                Platform.runLater(() -> {
                    controlGroup.toFront(); // keep controls above newly added shapes
                });
            }
        });

        createViewportRectangle();
        createLasso();
        createButtons();
    }

    /**
     * The border shows the viewport rectangle on screen; it starts hidden and fully transparent,
     * matching the fade's start value.
     */
    private void createViewportRectangle() {
        viewportRectangle = new Rectangle();
        viewportRectangle.setFill(null);
        viewportRectangle.setStroke(Color.FIREBRICK);

        DropShadow ds = new DropShadow();
        ds.setOffsetX(1);
        ds.setOffsetY(1);
        ds.setRadius(2);
        ds.setColor(Color.GRAY);

        viewportRectangle.setVisible(false);
        viewportRectangle.setOpacity(0d);
        // An INSIDE stroke keeps the border within the computed rectangle instead of spilling half
        // a stroke width outside it.
        viewportRectangle.setStrokeType(StrokeType.INSIDE);


        // A single transition serves both directions; setShowViewportBorder chooses the direction
        // through its rate.
        viewportFadeInTransition =  new FadeTransition(Duration.millis(200), viewportRectangle);
        viewportFadeInTransition.setFromValue(0d);
        viewportFadeInTransition.setToValue(1d);
        viewportFadeInTransition.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // After fading in, opacity ends at 1 and the rectangle stays visible; after fading
                // out, it ends at 0 and is hidden, which also stops transformShapes from updating
                // it.
                viewportRectangle.setVisible(viewportRectangle.getOpacity() == 1d);
            }
        });
        controlGroup.getChildren().add(viewportRectangle);
    }

    private void createLasso() {

        Color fillColor = Color.rgb(98, 159, 221);
        Color strokeColor = Color.rgb( 51, 153, 255);
        // The lasso fill gets 55% opacity so shapes remain visible underneath, while the stroke
        // stays opaque.
        fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), 0.55);

        // The lasso is drawn in the container's screen coordinates, and its visibility doubles as
        // the "lasso active" flag.
        lassoRectangle = new Rectangle();
        lassoRectangle.setFill(fillColor);
        lassoRectangle.setStroke(strokeColor);
        lassoRectangle.setStrokeWidth(1);
        lassoRectangle.setStrokeType(StrokeType.INSIDE);
        controlGroup.getChildren().add(lassoRectangle);
    }

    private void createButtons() {
        buttonHBox = new HBox(5);
        // The box's width is known only after layout, and layoutControls subtracts it, so the box
        // is repositioned whenever its width changes.
        buttonHBox.widthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                layoutControls();
            }

        });
        controlGroup.getChildren().add(buttonHBox);

        // The same padding is shared by all three toggle buttons.
        Insets insets = new Insets(3, 7, 3, 7);

        ToggleButton btnScale = new ToggleButton();
        btnScale.setPadding(insets);
        btnScale.setSelected(false);
        // These buttons do not take keyboard focus when traversing with the keyboard.
        btnScale.setFocusTraversable(false);
        btnScale.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent e) {
                // The toggle state selects fill (selected) or fit (not selected), switched with
                // animation.
                setViewportFillSmooth(btnScale.isSelected());
            }
        });
        // Icons are loaded as class-relative resources; if a resource is missing, getResource
        // returns null and construction fails.
        Image imageScale = new Image(MouseShapeTransformer.class.getResource("icon-expand-norm.png").toExternalForm());
        btnScale.setGraphic(new ImageView(imageScale));
        buttonHBox.getChildren().add(btnScale);

        ToggleButton btnBorder = new ToggleButton();
        btnBorder.setPadding(insets);
        btnBorder.setSelected(false);
        btnBorder.setFocusTraversable(false);
        btnBorder.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent e) {
                // Selecting fades the border in, and deselecting fades it out.
                setShowViewportBorder(btnBorder.isSelected());
            }
        });
        Image imageBorder = new Image(MouseShapeTransformer.class.getResource("icon-border-norm.png").toExternalForm());
        btnBorder.setGraphic(new ImageView(imageBorder));
        buttonHBox.getChildren().add(btnBorder);

        ToggleButton btnNavigate = new ToggleButton();
        btnNavigate.setPadding(insets);
        btnNavigate.setSelected(false);
        btnNavigate.setFocusTraversable(false);
        btnNavigate.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent e) {
                setShowViewportBorder(btnBorder.isSelected());
            }
        });
        Image imageNavigate = new Image(MouseShapeTransformer.class.getResource("icon-navigation-norm.png").toExternalForm());
        btnNavigate.setGraphic(new ImageView(imageNavigate));


    }

    private void layoutControls() {
        // Places the buttons in the top-right corner of the clip rectangle, 10 pixels in from its
        // right and top edges.
        buttonHBox.setLayoutX(clipRectangle.getX() + clipRectangle.getWidth() - buttonHBox.getWidth() - 10);
        buttonHBox.setLayoutY(clipRectangle.getY() + 10);
    }

    public void showButtons(boolean show) {
        // Only the button box is affected; the lasso and the border are unaffected.
        buttonHBox.setVisible(show);
    }

    /**
     * These package-private accessors expose the inherited center and scale fields to other
     * classes in this package.
     */
    double getCenterX() { return centerX; }

    void setCenterX(double x) { centerX = x; }

    double getCenterY() { return centerY; }

    void setCenterY(double y)  { centerY = y; }

    void setScaleX(double scale) { scaleX = scale; }

    void setScaleY(double scale)  { scaleY = scale; }



    @Override
    public void setClipInsets(Insets clipInsets) {
        // The clip rectangle may move, so the buttons are re-anchored to its new corner.
        super.setClipInsets(clipInsets);
        layoutControls();
    }

    public void setShowViewportBorder(boolean show) {
        // The call does nothing when the current visibility already matches the request.
        if (viewportRectangle.isVisible() != show) {
            if (show) {
                // The position is computed before showing, because transformShapes only updates
                // the border while it is visible.
                updateViewportRectangle();
                viewportRectangle.setVisible(true);
                viewportFadeInTransition.setRate(1.0);
            } else {
                // Playing in reverse fades from the current opacity back to 0; the rectangle stays
                // visible until the finish handler hides it.
                viewportFadeInTransition.setRate(-1.0);
            }
            viewportFadeInTransition.play();
        }
    }

    /**
     * The factors apply to later scroll events; a negative deltaY uses their reciprocals.
     */
    public void setScrollZoomFactor(double xZoomFactor, double yZoomFactor) {
        this.xZoomFactor = xZoomFactor;
        this.yZoomFactor = yZoomFactor;
    }

    public void setScrollZoomFactorX(double xZoomFactor) {
        this.xZoomFactor = xZoomFactor;
    }

    public void setScrollZoomFactorY(double yZoomFactor) {
        this.yZoomFactor = yZoomFactor;
    }



    public void flipHorizontal() {
        // Toggling the sign mirrors the axis; the mode must rescale before the redraw for the
        // mirror to take effect.
        xSign *= -1;
        viewportMode.setTransformerScale();
        transformShapes();
    }

    public void flipVertical() {
        ySign *= -1;
        viewportMode.setTransformerScale();
        transformShapes();
    }

    /**
     * Example: xFactor 1 and scaleX -2 gives xSign flipped and xFactor 2, so the magnitude and the
     * direction are kept apart.
     */
    public void multiplyScalingFactors(double scaleX, double scaleY) {
        if (scaleX < 0) {
            xSign *= -1;
            xFactor *= -scaleX;
        } else {
            xFactor *= scaleX;
        }
        if (scaleY < 0) {
            ySign *= -1;
            yFactor *= -scaleY;
        } else {
            yFactor *= scaleY;
        }
        viewportMode.setTransformerScale();
        transformShapes();
    }

    public void setViewportFill(boolean fill) {
        // The mode switch is applied immediately; setViewportFillSmooth below animates it.
        viewportMode = fill ? viewportModeFill : viewportModeFit;
        viewportMode.switchTo();
    }

    public void setViewportFillSmooth(boolean fill) {
        viewportMode = fill ? viewportModeFill : viewportModeFit;
        viewportMode.switchToSmooth();
    }


    public Rectangle getViewport() {
        // Built from the stored magnitudes, so the returned rectangle never has negative size; for
        // center 15 and width 30, minX is 0.
        double minX = centerX - viewportWidth / 2d;
        double minY = centerY - viewportHeight / 2d;
        return new Rectangle(minX, minY, viewportWidth, viewportHeight);
    }

    public void setViewport(double centerX, double centerY, double width, double height) {
        // A negative size means a mirrored axis: the magnitude is stored and the sign is set
        // outright, so earlier flips are discarded. For example, width -30 gives viewportWidth 30
        // and xSign -1.
        if (width < 0d) {
            viewportWidth = -width;
            xSign = -1d;
        } else {
            viewportWidth = width;
            xSign = 1d;
        }
        if (height < 0d) {
            viewportHeight = -height;
            ySign = -1d;
        } else {
            viewportHeight = height;
            ySign = 1d;
        }
        this.centerX = centerX;
        this.centerY = centerY;
        viewportMode.setTransformerScale();
        transformShapes();
    }

    public void setViewportSmooth(double centerX, double centerY, double width, double height) {
        // The target is handed to the current mode, which animates toward it.
        viewportMode.lassoToSmooth(centerX, centerY, width, height);
    }

    public void setViewportCenter(double centerX, double centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        // The scale is not recomputed, so the zoom level is kept and only the view moves.
        transformShapes();
    }

    public void setViewportCenterSmooth(double centerX, double centerY) {
        viewportMode.panToSmooth(centerX, centerY);
    }

    public void setViewport(Bounds bounds) {
        // The bounds are in screen space; on a mirrored axis the screen min and max are swapped
        // before conversion to map coordinates.
        double minX = screenToMapX(xSign == 1d ? bounds.getMinX() : bounds.getMaxX());
        double minY = screenToMapY(ySign == 1d ? bounds.getMinY() : bounds.getMaxY());
        double maxX = screenToMapX(xSign == 1d ? bounds.getMaxX() : bounds.getMinX());
        double maxY = screenToMapY(ySign == 1d ? bounds.getMaxY() : bounds.getMinY());
        setViewportMinMax(minX, minY, maxX, maxY);
    }

    public void setViewportSmooth(Bounds bounds) {
        double minX = screenToMapX(xSign == 1d ? bounds.getMinX() : bounds.getMaxX());
        double minY = screenToMapY(ySign == 1d ? bounds.getMinY() : bounds.getMaxY());
        double maxX = screenToMapX(xSign == 1d ? bounds.getMaxX() : bounds.getMinX());
        double maxY = screenToMapY(ySign == 1d ? bounds.getMaxY() : bounds.getMinY());
        setViewportMinMaxSmooth(minX, minY, maxX, maxY);
    }

    public void setViewport(Shape shape) {
        // The shape's local bounds go through the same screen-to-map conversion as any other
        // Bounds.
        setViewport(shape.getBoundsInLocal());
    }

    public void setViewportSmooth(Shape shape) {
        setViewportSmooth(shape.getBoundsInLocal());
    }


    public void setViewportMinMax(double minX, double minY, double maxX, double maxY) {
        // Corners become center and size; for example, (0,0)-(30,20) gives center (15,10) and size
        // 30x20. A max below its min yields a negative size, which setViewport treats as a
        // mirrored axis.
        setViewport((minX + maxX) / 2d, (minY + maxY) / 2d, maxX - minX, maxY - minY);
    }

    public void setViewportMinMaxSmooth(double minX, double minY, double maxX, double maxY) {
        setViewportSmooth((minX + maxX) / 2d, (minY + maxY) / 2d, maxX - minX, maxY - minY);
    }


    private void lassoActivate() {
        // The lasso starts as a zero-size rectangle at the press point; becoming visible marks it
        // active.
        lassoRectangle.setVisible(true);
        lassoRectangle.setX(pressMouseX);
        lassoRectangle.setY(pressMouseY);
        lassoRectangle.setWidth(0);
        lassoRectangle.setHeight(0);
    }

    private void lassoChanged(double mouseX, double mouseY) {
        // Each edge is clamped to the container, so the lasso never leaves the pane. For example,
        // a press at x=50 and a drag to x=-20 gives minX 0, maxX 50 and width 50.
        double lassoMinX = Math.max(Math.min(mouseX, pressMouseX), 0);
        double lassoMinY = Math.max(Math.min(mouseY, pressMouseY), 0);
        double lassoMaxX = Math.min(Math.max(mouseX, pressMouseX), shapeContainer.getWidth());
        double lassoMaxY = Math.min(Math.max(mouseY, pressMouseY), shapeContainer.getHeight());

        lassoRectangle.setWidth(lassoMaxX - lassoMinX);
        lassoRectangle.setHeight(lassoMaxY - lassoMinY);
        lassoRectangle.setX(lassoMinX);
        lassoRectangle.setY(lassoMinY);
    }

    private void lassoFinished() {
        // Zooms only for an active lasso with a non-zero width and height; a release without a
        // lasso, or after a drag along one line only, changes nothing.
        if (lassoIsActive() && lassoIsArea()) {

            // Hiding the lasso leaves its geometry intact, so it can still be read below.
            lassoDeactivate();

            // expand viewport
            double width = screenToMapWidth(lassoRectangle.getWidth());
            double height = screenToMapHeight(lassoRectangle.getHeight());
            // The lasso's screen center is converted to the new map center.
            double centerX = screenToMapX(lassoRectangle.getX() + lassoRectangle.getWidth() / 2);
            double centerY = screenToMapY(lassoRectangle.getY() + lassoRectangle.getHeight() / 2);

            // The lasso area becomes the new viewport through the mode's animation.
            setViewportSmooth(centerX, centerY, width, height);
        }
    }

    private void lassoDeactivate() {
        lassoRectangle.setVisible(false);
    }

    private boolean lassoIsActive() {
        return lassoRectangle.isVisible();
    }

    private boolean lassoIsArea() {
        return lassoRectangle.getWidth() > 0d && lassoRectangle.getHeight() > 0d;
    }

    @Override
    protected void transformShapes() {
        // The border follows the viewport only while visible, which also covers a border that is
        // still fading out.
        super.transformShapes();
        if (viewportRectangle.isVisible()) {
            updateViewportRectangle();
        }
    }

    private void updateViewportRectangle() {
        // The half size is multiplied by the sign, so on a mirrored axis the opposite map edge is
        // converted for the top-left corner.
        viewportRectangle.setX(mapToScreenX(centerX - viewportWidth/2d*xSign));
        viewportRectangle.setY(mapToScreenY(centerY - viewportHeight/2d*ySign));
        viewportRectangle.setWidth(mapToScreenWidth(viewportWidth));
        viewportRectangle.setHeight(mapToScreenHeight(viewportHeight));
    }

}
