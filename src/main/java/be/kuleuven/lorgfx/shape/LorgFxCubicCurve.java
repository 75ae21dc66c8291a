package be.kuleuven.lorgfx.shape;

import javafx.scene.shape.LorgFxCubicCurveBase;

/**
 * Cubic Curve, the new variables are added to the class: mapStartX, mapStartY, mapEndX, mapEndY,
 * mapControlX1, mapControlY1, mapControlX2, mapControlY2
 */
public class LorgFxCubicCurve extends LorgFxCubicCurveBase {
	/** Map start coordinates. */
	private double mapStartX;
	private double mapStartY;
	/** Map control points. */
	private double mapControlX1;
	private double mapControlY1;
	private double mapControlX2;
	private double mapControlY2;
	/** Map end coordinates. */
	private double mapEndX;
	private double mapEndY;

	/**
	 * Instantiates a new lorgfx cubic curve.
	 */
	public LorgFxCubicCurve() {}

	/**
	 * Instantiates a new lorgfx cubic curve with all the points.
	 *
	 * @param startX
	 *          the start X map coordinate
	 * @param startY
	 *          the start Y map coordinate
	 * @param controlX1
	 *          the control point 1 X map coordinate
	 * @param controlY1
	 *          the control point 1 Y map coordinate
	 * @param controlX2
	 *          the control point 2 X map coordinate
	 * @param controlY2
	 *          the control point 2 Y map coordinate
	 * @param endX
	 *          the end X map coordinate
	 * @param endY
	 *          the end Y map coordinate
	 */
	public LorgFxCubicCurve(double startX, double startY, double controlX1, double controlY1,
			double controlX2, double controlY2, double endX, double endY) {
		// Without a transformer only the map fields are filled. Screen coordinates appear at the
		// first transform().
		this.setMapStartX(startX);
		this.setMapStartY(startY);
		this.setMapControlX1(controlX1);
		this.setMapControlY1(controlY1);
		this.setMapControlX2(controlX2);
		this.setMapControlY2(controlY2);
		this.setMapEndX(endX);
		this.setMapEndY(endY);
	}

	@Override // x screen coordinate to x map coordinate
	public final void setStartX(double value) {
		// A still-null startX field with value 0 is left unset; otherwise the screen property is
		// written.
		if(startX != null || value != 0.0) {
			this.startXProperty().set(value);
		}
		// With a null transformer the map value stays as it was, so screen and map values drift
		// apart.
		if(transformer != null) {
			this.mapStartX = transformer.screenToMapX(value);
		}
	}

	@Override // y screen coordinate to y map coordinate
	public final void setStartY(double value) {
		if(startY != null || value != 0.0) {
			this.startYProperty().set(value);
		}
		if(transformer != null) {
			this.mapStartY = transformer.screenToMapY(value);
		}
	}

	/**
	 * Control points are converted with screenToMapX/Y like the end points, because they are
	 * positions, not lengths.
	 */
	@Override // Screen to map X
	public final void setControlX1(double value) {
		if(controlX1 != null || value != 0.0) {
			this.controlX1Property().set(value);
		}
		if(transformer != null) {
			this.mapControlX1 = transformer.screenToMapX(value);
		}
	}

	@Override // Screen to map Y
	public final void setControlY1(double value) {
		if(controlY1 != null || value != 0.0) {
			this.controlY1Property().set(value);
		}
		if(transformer != null) {
			this.mapControlY1 = transformer.screenToMapY(value);
		}
	}

	@Override // Screen to map X
	public final void setControlX2(double value) {
		if(controlX2 != null || value != 0.0) {
			this.controlX2Property().set(value);
		}
		if(transformer != null) {
			this.mapControlX2 = transformer.screenToMapX(value);
		}
	}

	@Override // Screen to map Y
	public final void setControlY2(double value) {
		if(controlY2 != null || value != 0.0) {
			this.controlY2Property().set(value);
		}
		if(transformer != null) {
			this.mapControlY2 = transformer.screenToMapY(value);
		}
	}

	@Override // Screen to map X
	public final void setEndX(double value) {
		if(endX != null || value != 0.0) {
			this.endXProperty().set(value);
		}
		if(transformer != null) {
			this.mapEndX = transformer.screenToMapX(value);
		}
	}

	@Override // Screen to map Y
	public final void setEndY(double value) {
		if(endY != null || value != 0.0) {
			this.endYProperty().set(value);
		}
		if(transformer != null) {
			this.mapEndY = transformer.screenToMapY(value);
		}
	}

	/**
	 * Does nothing for a cubic curve; points are set through the map setters.
	 */
	@Override
	public void setXY(double x, double y) {}

	// Setter methods for the cubic curve attributes
	public void setMapStartX(double x) {
		mapStartX = x;
		if(transformer != null) {
			this.startXProperty().set(transformer.mapToScreenX(mapStartX));
		}
	}

	public void setMapStartY(double y) {
		mapStartY = y;
		if(transformer != null) {
			this.startYProperty().set(transformer.mapToScreenY(mapStartY));
		}
	}

	public void setMapControlX1(double x) {
		mapControlX1 = x;
		if(transformer != null) {
			this.controlX1Property().set(transformer.mapToScreenX(mapControlX1));
		}
	}

	public void setMapControlY1(double y) {
		mapControlY1 = y;
		if(transformer != null) {
			this.controlY1Property().set(transformer.mapToScreenY(mapControlY1));
		}
	}

	public void setMapControlX2(double x) {
		mapControlX2 = x;
		if(transformer != null) {
			this.controlX2Property().set(transformer.mapToScreenX(mapControlX2));
		}
	}

	public void setMapControlY2(double y) {
		mapControlY2 = y;
		if(transformer != null) {
			this.controlY2Property().set(transformer.mapToScreenY(mapControlY2));
		}
	}

	public void setMapEndX(double x) {
		mapEndX = x;
		if(transformer != null) {
			this.endXProperty().set(transformer.mapToScreenX(mapEndX));
		}
	}

	public void setMapEndY(double y) {
		mapEndY = y;
		if(transformer != null) {
			this.endYProperty().set(transformer.mapToScreenY(mapEndY));
		}
	}

	// Method to transform the cubic curve shape. Transforms the start point, control points, and end
	// point on the screen
	@Override
	public void transform() {
		// A curve has no point or area form. All eight values are positions, and all of them are
		// remapped. Needs a non-null transformer.
		this.startXProperty().set(transformer.mapToScreenX(mapStartX));
		this.startYProperty().set(transformer.mapToScreenY(mapStartY));
		this.controlX1Property().set(transformer.mapToScreenX(mapControlX1));
		this.controlY1Property().set(transformer.mapToScreenY(mapControlY1));
		this.controlX2Property().set(transformer.mapToScreenX(mapControlX2));
		this.controlY2Property().set(transformer.mapToScreenY(mapControlY2));
		this.endXProperty().set(transformer.mapToScreenX(mapEndX));
		this.endYProperty().set(transformer.mapToScreenY(mapEndY));
	}

}
