package be.kuleuven.lorgfx.shape;

import javafx.scene.shape.LorgFxEllipseBase;

/**
 * Class for ellipse, the new variables are added to the class: mapCenterX, mapCenterY, mapRadiusX,
 * and mapRadiusY
 */
public class LorgFxEllipse extends LorgFxEllipseBase {
	/** The map center X coordinate. */
	private double mapCenterX;
	/** The map center Y coordinate. */
	private double mapCenterY;
	/** The map radius X value. */
	private double mapRadiusX;
	/** The map radius Y value. */
	private double mapRadiusY;

	/**
	 * Instantiates a new lorgfx ellipse.
	 */
	public LorgFxEllipse() {}

	/**
	 * Instantiates a new lorg fx ellipse, and sets map radius X, Y.
	 *
	 * @param mapRadiusX
	 *          the map radius X
	 * @param mapRadiusY
	 *          the map radius Y
	 */
	public LorgFxEllipse(double mapRadiusX, double mapRadiusY) {
		this.setMapRadiusX(mapRadiusX);
		this.setMapRadiusY(mapRadiusY);
	}

	/**
	 * Instantiates a new lorg fx ellipse.
	 *
	 * @param mapCenterX
	 *          the map center X
	 * @param mapCenterY
	 *          the map center Y
	 * @param mapRadiusX
	 *          the map radius X
	 * @param mapRadiusY
	 *          the map radius Y
	 */
	public LorgFxEllipse(double mapCenterX, double mapCenterY, double mapRadiusX, double mapRadiusY) {
		// Sets the radii first, then the center. Without a transformer all four are only stored as
		// map values.
		this(mapRadiusX, mapRadiusY);
		this.setMapCenterX(mapCenterX);
		this.setMapCenterY(mapCenterY);
	}

	@Override // x screen coordinate to x map coordinate
	public void setCenterX(double value) {
		// A still-null centerX field with value 0 is left unset.
		if(centerX != null || value != 0.0) {
			this.centerXProperty().set(value);
		}
		// With a null transformer the map center is not updated, so screen and map values drift
		// apart.
		if(transformer != null) {
			this.mapCenterX = transformer.screenToMapX(value);
		}
	}

	@Override // y screen coordinate to y map coordinate
	public void setCenterY(double value) {
		if(centerY != null || value != 0.0) {
			this.centerYProperty().set(value);
		}
		if(transformer != null) {
			this.mapCenterY = transformer.screenToMapY(value);
		}
	}

	/**
	 * Radius X uses the width scale and radius Y the height scale, so the ellipse can stretch
	 * unequally.
	 */
	@Override // Screen to map width
	public void setRadiusX(double value) {
		this.radiusX.set(value);
		if(transformer != null) {
			this.mapRadiusX = transformer.screenToMapWidth(value);
		}
	}

	@Override // Screen to map height
	public void setRadiusY(double value) {
		this.radiusY.set(value);
		if(transformer != null) {
			this.mapRadiusY = transformer.screenToMapHeight(value);
		}
	}

	/**
	 * Does nothing for an ellipse; the center is set through the map setters.
	 */
	@Override
	public void setXY(double x, double y) {}

	public void setMapCenterX(double x) {
		mapCenterX = x;
		if(transformer != null) {
			this.centerXProperty().set(transformer.mapToScreenX(mapCenterX));
		}
	}

	// Setter methods for map center X, map center Y, map radius X, and map radius Y
	public void setMapCenterY(double y) {
		mapCenterY = y;
		if(transformer != null) {
			this.centerYProperty().set(transformer.mapToScreenY(mapCenterY));
		}
	}

	public void setMapRadiusX(double r) {
		mapRadiusX = r;
		if(transformer != null) {
			this.radiusXProperty().set(transformer.mapToScreenWidth(mapRadiusX));
		}
	}

	@Override
	public void initAsPoint() {
		// The map radii are copied unconverted, so as a point the ellipse keeps this screen size
		// at every zoom. transformAsPoint then moves only the center.
		this.radiusX.set(mapRadiusX);
		this.radiusY.set(mapRadiusY);
	}

	public void setMapRadiusY(double r) {
		mapRadiusY = r;
		if(transformer != null) {
			this.radiusYProperty().set(transformer.mapToScreenHeight(mapRadiusY));
		}
	}

	@Override
	public void transformAsPoint() {
		this.centerXProperty().set(transformer.mapToScreenX(mapCenterX));
		this.centerYProperty().set(transformer.mapToScreenY(mapCenterY));
	}

	/**
	 * Moves and rescales. Both transform methods need a non-null transformer.
	 */
	@Override
	public void transformAsArea() {
		this.centerXProperty().set(transformer.mapToScreenX(mapCenterX));
		this.centerYProperty().set(transformer.mapToScreenY(mapCenterY));
		this.radiusXProperty().set(transformer.mapToScreenWidth(mapRadiusX));
		this.radiusYProperty().set(transformer.mapToScreenHeight(mapRadiusY));
	}

}
