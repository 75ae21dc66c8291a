package be.kuleuven.lorgfx.mouse;

import javafx.scene.layout.Pane;

/**
 * The Class ViewportModeFill.
 */
class ViewportModeFill extends ViewportMode {

	/**
	 * Instantiates a new viewport of this visual object.
	 *
	 * @param transformer
	 *          the mouse shape transformer
	 * @param shapeContainer
	 *          the shape container
	 */
	public ViewportModeFill(MouseShapeTransformer transformer, Pane shapeContainer) {
		super(transformer, shapeContainer);
	}

	/**
	 * Stretches the viewport over the whole container on each axis separately, so the aspect ratio
	 * is not kept.
	 */
	@Override
	public void setTransformerScale() {
		transformer.setScaleX((shapeContainer.getWidth() / this.transformer.viewportWidth)
				* this.transformer.xSign);
		transformer.setScaleY((shapeContainer.getHeight() / this.transformer.viewportHeight)
				* this.transformer.ySign);
	}

	@Override
	public void setTargetVisibleWidthAndHeight() { // Set the target equal to the target viewport
		this.targetVisibleWidth = targetViewportWidth;
		this.targetVisibleHeight = targetViewportHeight;
	}

}
