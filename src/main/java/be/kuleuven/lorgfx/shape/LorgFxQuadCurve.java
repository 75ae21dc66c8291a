/*
 * Keeps the start, control and end points of a quadratic curve in map coordinates, stored as plain
 * double fields, next to the inherited screen properties. Each map setter stores its field and,
 * when a transformer is set, writes the converted screen property. Each screen setter writes the
 * property and converts back into the field. transform() recomputes all six screen values from the
 * stored map fields, so map values set before a transformer exists take effect then.
 */
package be.kuleuven.lorgfx.shape;

import javafx.scene.shape.LorgFxQuadCurveBase;

public class LorgFxQuadCurve extends LorgFxQuadCurveBase {

	public LorgFxQuadCurve() {
	}

	/**
	 * The arguments are map coordinates. Without a transformer they are only stored until
	 * transform() runs.
	 */
	public LorgFxQuadCurve(double startX, double startY, double controlX, double controlY, double endX, double endY) {
		setMapStartX(startX);
		setMapStartY(startY);
		setMapControlX(controlX);
		setMapControlY(controlY);
		setMapEndX(endX);
		setMapEndY(endY);
	}

	@Override
	public final void setStartX(double value) {
		// When the property has not been created yet and the value is the default 0.0, the screen
		// side is skipped. The map field is still updated below.
		if (startX != null || value != 0.0) {
			startXProperty().set(value);
		}
		if (transformer != null) {
			// The field is written directly, not through setMapStartX, so the screen value is not
			// recomputed and there is no round trip back into this setter.
			mapStartX = transformer.screenToMapX(value);
		}
	}

	@Override
	public final void setStartY(double value) {
		if (startY != null || value != 0.0) {
			startYProperty().set(value);
		}
		if (transformer != null) {
			mapStartY = transformer.screenToMapY(value);
		}
	}

	@Override
	public final void setControlX(double value) {
		if (controlX != null || value != 0.0) {
			controlXProperty().set(value);
		}
		if (transformer != null) {
			// The control point uses the same X conversion as the endpoints, so all three points
			// share one map-to-screen mapping.
			mapControlX = transformer.screenToMapX(value);
		}
	}

	@Override
	public final void setControlY(double value) {
		if (controlY != null || value != 0.0) {
			controlYProperty().set(value);
		}
		if (transformer != null) {
			mapControlY = transformer.screenToMapY(value);
		}
	}

	@Override
	public final void setEndX(double value) {
		if (endX != null || value != 0.0) {
			endXProperty().set(value);
		}
		if (transformer != null) {
			mapEndX = transformer.screenToMapX(value);
		}
	}

	@Override
	public final void setEndY(double value) {
		if (endY != null || value != 0.0) {
			endYProperty().set(value);
		}
		if (transformer != null) {
			mapEndY = transformer.screenToMapY(value);
		}
	}

	/* ################################ */
	/* ### MAP COORDINATE SETTERS ### */
	/* ################################ */
	private double mapStartX, mapStartY, mapControlX, mapControlY, mapEndX, mapEndY;

	public void setMapStartX(double x) {
		// The map value is stored even without a transformer, so transform() can apply it later.
		mapStartX = x;
		if (transformer != null) {
			startXProperty().set(transformer.mapToScreenX(mapStartX));
		}
	}

	public void setMapStartY(double y) {
		mapStartY = y;
		if (transformer != null) {
			startYProperty().set(transformer.mapToScreenY(mapStartY));
		}
	}

	public void setMapControlX(double x) {
		mapControlX = x;
		if (transformer != null) {
			controlXProperty().set(transformer.mapToScreenX(mapControlX));
		}
	}

	public void setMapControlY(double y) {
		mapControlY = y;
		if (transformer != null) {
			controlYProperty().set(transformer.mapToScreenY(mapControlY));
		}
	}

	public void setMapEndX(double x) {
		mapEndX = x;
		if (transformer != null) {
			endXProperty().set(transformer.mapToScreenX(mapEndX));
		}
	}

	public void setMapEndY(double y) {
		mapEndY = y;
		if (transformer != null) {
			endYProperty().set(transformer.mapToScreenY(mapEndY));
		}
	}

	/* ############### */
	/* ### TRANSFORM ### */
	/* ############### */

	@Override
	public void transform() {
		// This assumes a transformer has been set, unlike the setters, which check for null first.
		startXProperty().set(transformer.mapToScreenX(mapStartX));
		startYProperty().set(transformer.mapToScreenY(mapStartY));
		controlXProperty().set(transformer.mapToScreenX(mapControlX));
		controlYProperty().set(transformer.mapToScreenY(mapControlY));
		endXProperty().set(transformer.mapToScreenX(mapEndX));
		endYProperty().set(transformer.mapToScreenY(mapEndY));
	}

	@Override
	public void setXY(double x, double y) {
		// Not used
	}
}
