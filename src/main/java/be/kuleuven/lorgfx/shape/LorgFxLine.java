/*
 * Keeps a line's endpoints in map coordinates alongside the screen coordinates of the inherited
 * JavaFX line, and converts between them through the inherited transformer. Setting a map property
 * fires its invalidated hook, which writes the matching screen property. Setting a screen value
 * writes the map value back through the inverse conversion. While transformer is null only the
 * side that was set changes, so map values stored before a transformer exists are applied later by
 * transform(), which recomputes all four screen coordinates from them.
 */
package be.kuleuven.lorgfx.shape;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.shape.LorgFxLineBase;

public class LorgFxLine extends LorgFxLineBase {

	public LorgFxLine() {
	}

	/**
	 * The arguments are map coordinates. With no transformer yet, the screen endpoints keep their
	 * defaults until transform() runs.
	 */
	public LorgFxLine(double startX, double startY, double endX, double endY) {
		setMapStartX(startX);
		setMapStartY(startY);
		setMapEndX(endX);
		setMapEndY(endY);
	}

	@Override
	public final void setStartX(double value) {
		// When the start-X property has not been created yet and the value is the default 0.0, the
		// screen side is left untouched and only the map side below is updated.
		if (startX != null || value != 0.0) {
			startXProperty().set(value);
		}
		if (transformer != null) {
			// Setting the map property fires its invalidated hook when the value changes. The hook
			// then rewrites startX with the round-tripped value mapToScreenX(screenToMapX(value)).
			mapStartX.set(transformer.screenToMapX(value));
		}
	}

	@Override
	public final void setStartY(double value) {
		if (startY != null || value != 0.0) {
			startYProperty().set(value);
		}
		if (transformer != null) {
			mapStartY.set(transformer.screenToMapY(value));
		}
	}

	@Override
	public final void setEndX(double value) {
		if (endX != null || value != 0.0) {
			endXProperty().set(value);
		}
		if (transformer != null) {
			mapEndX.set(transformer.screenToMapX(value));
		}
	}

	@Override
	public final void setEndY(double value) {
		if (endY != null || value != 0.0) {
			endYProperty().set(value);
		}
		if (transformer != null) {
			mapEndY.set(transformer.screenToMapY(value));
		}
	}

	/* ################################ */
	/* ### MAP COORDINATE SETTERS ### */
	/* ################################ */

	private final DoubleProperty mapStartX = new SimpleDoubleProperty() {
		// Each change of the map value pushes the converted screen value into the inherited
		// property. Without a transformer the value is only stored until transform() applies it.
		@Override
		public void invalidated() {
			if (transformer != null) {
				startXProperty().set(transformer.mapToScreenX(get()));
			}
		}
	};

	private final DoubleProperty mapStartY = new SimpleDoubleProperty() {
		@Override
		public void invalidated() {
			if (transformer != null) {
				startYProperty().set(transformer.mapToScreenY(get()));
			}
		}
	};

	private final DoubleProperty mapEndX = new SimpleDoubleProperty() {
		@Override
		public void invalidated() {
			if (transformer != null) {
				endXProperty().set(transformer.mapToScreenX(get()));
			}
		}
	};

	private final DoubleProperty mapEndY = new SimpleDoubleProperty() {
		@Override
		public void invalidated() {
			if (transformer != null) {
				endYProperty().set(transformer.mapToScreenY(get()));
			}
		}
	};

	public void setMapStartX(double x) {
		mapStartX.set(x);
	}

	public DoubleProperty mapStartXProperty() {
		return mapStartX;
	}

	public void setMapStartY(double y) {
		mapStartY.set(y);
	}

	public DoubleProperty mapStartYProperty() {
		return mapStartY;
	}

	public void setMapEndX(double x) {
		mapEndX.set(x);
	}

	public DoubleProperty mapEndXProperty() {
		return mapEndX;
	}

	public void setMapEndY(double y) {
		mapEndY.set(y);
	}

	public DoubleProperty mapEndYProperty() {
		return mapEndY;
	}

	/* ############### */
	/* ### TRANSFORM ### */
	/* ############### */

	@Override
	public void transform() {
		// This assumes a transformer has been set, unlike the setters, which check for null first.
		startXProperty().set(transformer.mapToScreenX(mapStartX.get()));
		startYProperty().set(transformer.mapToScreenY(mapStartY.get()));
		endXProperty().set(transformer.mapToScreenX(mapEndX.get()));
		endYProperty().set(transformer.mapToScreenY(mapEndY.get()));
	}

	/**
	 * Lines are positioned only through their endpoint setters, so this call has no effect here.
	 */
	@Override
	public void setXY(double x, double y) {
		// Not used
	}
}
