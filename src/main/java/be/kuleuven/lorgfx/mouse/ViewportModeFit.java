package be.kuleuven.lorgfx.mouse;

import javafx.scene.layout.Pane;

/**
 * Keeps the whole viewport inside the container and pads the looser axis with blank space, so both
 * axes keep the xFactor:yFactor ratio.
 */
class ViewportModeFit extends ViewportMode {

	public ViewportModeFit(MouseShapeTransformer transformer, Pane shapeContainer) {
		super(transformer, shapeContainer);
	}

	@Override
	public void setTransformerScale() { // Fit the viewport inside the container keeping the factor ratio
		double screenRatioXY = transformer.containerXyRatio.get();
		double visibleWidth = transformer.viewportWidth * transformer.xFactor;
		double visibleHeight = transformer.viewportHeight * transformer.yFactor;
		double xyRatioTmp = visibleWidth / visibleHeight;
		double xyFactorRatio = transformer.xFactor / transformer.yFactor;

		// Example: container ratio 2, equal factors, viewport 100 by 100. Since 1 < 2, the width
		// becomes 200 and the height stays 100.
		if(xyRatioTmp < screenRatioXY) {
			visibleWidth = (screenRatioXY * transformer.viewportHeight) / xyFactorRatio; // Minus blank space
																																										// on x-axis
			visibleHeight = transformer.viewportHeight; // For y-axis no extra blank space
		} else {
			visibleWidth = transformer.viewportWidth; // For x-axis no extra blank space
			visibleHeight = (transformer.viewportWidth / screenRatioXY) * xyFactorRatio; // Minus blank space
																																										// on y-axis
		}
		transformer.setScaleX((shapeContainer.getWidth() / visibleWidth) * transformer.xSign);
		transformer.setScaleY((shapeContainer.getHeight() / visibleHeight) * transformer.ySign);
	}

	@Override
	public void setTargetVisibleWidthAndHeight() { // Fit the target viewport inside the container
		// Applies the same rule as setTransformerScale to the target viewport, so the animation
		// ends where an instant switch would.
		double screenRatioXY = transformer.containerXyRatio.get();
		targetVisibleWidth = targetViewportWidth * transformer.xFactor;
		targetVisibleHeight = targetViewportHeight * transformer.yFactor;
		double targetScreenRatioXY = targetVisibleWidth / targetVisibleHeight;
		double xyFactorRatio = transformer.xFactor / transformer.yFactor;

		if(targetScreenRatioXY < screenRatioXY) {
			targetVisibleWidth = (screenRatioXY * targetViewportHeight) / xyFactorRatio; // Minus blank space
																																										// on x-axis
			targetVisibleHeight = targetViewportHeight; // For y-axis no extra blank space
		} else {
			targetVisibleWidth = targetViewportWidth; // For x-axis no extra blank space
			targetVisibleHeight = (targetViewportWidth / screenRatioXY) * xyFactorRatio; // Minus blank space
																																										// on y-axis
		}
	}

}
