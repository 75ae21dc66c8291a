package be.kuleuven.lorgfx.mouse;

import javafx.animation.Interpolator;
import javafx.animation.Transition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

/**
 * Animates the transformer's viewport, center and scale from the current state to a target over
 * one cycle. Subclasses decide how a viewport becomes a visible map extent, and so which scale
 * results.
 */
abstract class ViewportMode extends Transition {

	protected final MouseShapeTransformer transformer;    // the mouseshape transformer
	protected final Pane shapeContainer; // the container pane for the shapes
	/**
	 * Set when a cycle starts and cleared only by the finished handler. While true, new smooth
	 * requests are dropped, not queued.
	 */
	private boolean isPlaying = false;

	// Variable that will be set at the start:
	private double startFactorX; // Factors of map
	private double startFactorY;
	private double startCenterX; // Map center
	private double startCenterY;
	private double startViewportWidth; // Map width
	private double startViewportHeight;
	private double startVisibleWidth; // Visible map (calculated)
	private double startVisibleHeight;
	// Variables containing the delta of the start and target variables:
	private double deltaCenterX;
	private double deltaCenterY;
	private double deltaViewportWidth;
	private double deltaViewportHeight;
	private double deltaVisibleWidth; // Visible map (calculated)
	private double deltaVisibleHeight;
	// Target variables that need to be set by subclass:
	protected double targetViewportWidth;
	protected double targetViewportHeight;
	protected double targetVisibleWidth;  // Visible map (calculated)
	protected double targetVisibleHeight; // Visible map (calculated)

	public ViewportMode(MouseShapeTransformer transformer, Pane shapeContainer) {
		this.transformer = transformer;
		this.shapeContainer = shapeContainer;
		this.setInterpolator(Interpolator.EASE_OUT); // Default interpolator for the animation
		this.setOnFinished(new EventHandler<ActionEvent>() { // Event when the animation is finished:
			@Override
			public void handle(ActionEvent actionEvent) {
				isPlaying = false;
			}
		});
	}

	/**
	 * Zooms by factorX/factorY and keeps the anchor at the same relative spot. Example: center 0,
	 * width 100, anchor 10, factor 2 gives width 50 and delta center 5, so the anchor is 10% of
	 * the width right of center before and after. Factor 1 changes nothing; factor 0 makes the
	 * width infinite.
	 */
	public synchronized void scrollToSmooth(double xAnchor, double yAnchor, double factorX,
			double factorY) {
		if(!isPlaying) { // Only perform scroll if not yet playing
			setStartVariables(); // Call the method to set start variables

			// Define all the target variables:
			targetViewportWidth = startViewportWidth / factorX; // Set the target viewport width
			targetViewportHeight = startViewportHeight / factorY; // Set the target viewport height
			deltaViewportWidth = targetViewportWidth - startViewportWidth; // Set the delta viewport
			deltaViewportHeight = targetViewportHeight - startViewportHeight; // Set the delta viewport
			deltaCenterX = (xAnchor - startCenterX) * (1 - 1 / factorX); // Set the delta center
			deltaCenterY = (yAnchor - startCenterY) * (1 - 1 / factorY); // Set the delta center
			// Must come after the target viewport lines, because subclasses read
			// targetViewportWidth/Height. The delta below in turn needs the target visible extent.
			setTargetVisibleWidthAndHeight(); // Set the target visible width and height, implemented by
																				// subclass
			setDeltaVisibleWidthAndHeight(); // Calculate the delta visible width and height
			play(Duration.millis(90)); // Play animation for 0.09s
		}
	}

	protected abstract void setTargetVisibleWidthAndHeight(); // Implement method in subclass

	/**
	 * Applies the mode at once, without animation, and redraws the shapes.
	 */
	public void switchTo() { // Perform switch to method without animating, scale is set by subclass
		setTransformerScale();
		transformer.transformShapes();
	}

	protected abstract void setTransformerScale(); // Implement method in subclass

	/**
	 * Targets the current center and viewport, so only the visible extent changes, for example
	 * when moving to this mode from another one.
	 */
	public void switchToSmooth() { // Perform switch to method with animation
		lassoToSmooth(transformer.getCenterX(), transformer.getCenterY(), transformer.viewportWidth,
				transformer.viewportHeight);
	}

	public void panToSmooth(double centerX, double centerY) { // Perform pan to method with animation
		lassoToSmooth(centerX, centerY, transformer.viewportWidth, transformer.viewportHeight);
	}

	public synchronized void lassoToSmooth(double centerX, double centerY, double viewportWidth,
			double viewportHeight) {
		if(!isPlaying) { // Only perform lasso if not yet playing
			setStartVariables(); // Call the method to set start variables

			// Define all the target variables:
			targetViewportWidth = viewportWidth; // Set the target viewport width
			targetViewportHeight = viewportHeight; // Set the target viewport height
			deltaViewportWidth = viewportWidth - startViewportWidth; // Set the delta viewport
			deltaViewportHeight = viewportHeight - startViewportHeight; // Set the delta viewport
			deltaCenterX = centerX - startCenterX; // Set the delta center
			deltaCenterY = centerY - startCenterY; // Set the delta center
			setTargetVisibleWidthAndHeight(); // Set the target visible width and height, implemented by
																				// subclass
			setDeltaVisibleWidthAndHeight(); // Calculate the delta visible width and height
			play(Duration.millis(150)); // Play animation for 0.15s
		}
	}

	private void setStartVariables() {
		startFactorX = transformer.xFactor * transformer.xSign; // Set the start factors
		startFactorY = transformer.yFactor * transformer.ySign; // Set the start factors
		startCenterX = transformer.getCenterX(); // Set the start center
		startCenterY = transformer.getCenterY(); // Set the start center
		// The current visible map extent, taken from the container's pixel size under the scale in
		// effect now.
		startVisibleWidth = transformer.screenToMapWidth(shapeContainer.getWidth()); // Set the start
																																									// visible width
		// (calculated)
		startVisibleHeight = transformer.screenToMapHeight(shapeContainer.getHeight()); // Set the start
																																										// visible height
		// (calculated)
		startViewportWidth = transformer.viewportWidth; // Set the start viewport width
		startViewportHeight = transformer.viewportHeight; // Set the start viewport height
	}

	private void setDeltaVisibleWidthAndHeight() {
		// Delta is the difference between the target and the start variable:
		deltaVisibleWidth = targetVisibleWidth - startVisibleWidth;
		deltaVisibleHeight = targetVisibleHeight - startVisibleHeight;
	}

	private void play(Duration duration) {
		isPlaying = true;
		// The duration is set on every call because scroll and lasso use different lengths.
		setCycleDuration(duration); // Set the cycle duration
		this.play(); // Play the animation
	}

	private void setFactors(double factorX, double factorY) { // Check for negative factors
		if(factorX < 0) { // Check if factorX is negative
			transformer.xFactor = -factorX; // Set the absolute value of factorX
			transformer.xSign = -1; // Set the sign of factorX
		} else {
			transformer.xFactor = factorX; // Set the absolute value of factorX
			transformer.xSign = 1; // Set the sign of factorX
		}
		if(factorY < 0) { // Check if factorY is negative
			transformer.yFactor = -factorY; // Set the absolute value of factorY
			transformer.ySign = -1; // Set the sign of factorY
		} else {
			transformer.yFactor = factorY; // Set the absolute value of factorY
			transformer.ySign = 1; // Set the sign of factorY
		}
	}

	@Override
	protected void interpolate(double v) { // Interpolate the transform by progress v
		transformer.viewportWidth = startViewportWidth + deltaViewportWidth * v;
		transformer.viewportHeight = startViewportHeight + deltaViewportHeight * v;
		transformer.setCenterX(startCenterX + deltaCenterX * v);
		transformer.setCenterY(startCenterY + deltaCenterY * v);
		transformer.setScaleX(
				((shapeContainer.getWidth()) / (startVisibleWidth + deltaVisibleWidth * v)) * transformer.xSign);
		transformer.setScaleY(
				(shapeContainer.getHeight()) / (startVisibleHeight + deltaVisibleHeight * v) * transformer.ySign);
		transformer.transformShapes();
	}

}
