package be.kuleuven.lorgfx.shape;

import javafx.scene.shape.LorgFxArcBase;

/**
 * Class for arc, the new variables are added to the class: mapCenterX, mapCenterY, mapRadiusX, and
 * mapRadiusY
 */
public class LorgFxArc extends LorgFxArcBase {
	/** The map center X. */
	private double mapCenterX;
	/** The map center Y. */
	private double mapCenterY;
	/** The map radius X. */
	private double mapRadiusX;
	/** The map radius Y. */
	private double mapRadiusY;

	/**
	 * Instantiates a new lorgfx arc.
	 */
	public LorgFxArc() {}

	/**
	 * Instantiates a new lorg fx arc.
	 *
	 * @param centerX
	 *          the center X map coordinate
	 * @param centerY
	 *          the center Y map coordinate
	 * @param radiusX
	 *          the radius X map value
	 * @param radiusY
	 *          the radius Y map value
	 * @param startAngle
	 *          the start angle
	 * @param length
	 *          the amount of angles that comprises the arc
	 */
	public LorgFxArc(double centerX, double centerY, double radiusX, double radiusY,
			double startAngle, double length) {
		this.setMapCenterX(centerX);
		this.setMapCenterY(centerY);
		this.setMapRadiusX(radiusX);
		this.setMapRadiusY(radiusY);
		this.setStartAngle(startAngle);
		this.setLength(length);
	}

	@Override // x screen coordinate to x map coordinate
	public void setCenterX(double value) {
		// Writes through centerXProperty() unless the field is still null and the value is 0; in
		// that case the property is left unset.
		if(centerX != null || value != 0.0) {
			this.centerXProperty().set(value);
		}
		// With a null transformer the map value is not updated, so screen and map values drift
		// apart until they are set again.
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
	 * The map setters always store the map value. The screen value follows only when a transformer
	 * is present.
	 */
	public void setMapCenterX(double x) {
		mapCenterX = x;
		if(transformer != null) {
			this.centerXProperty().set(transformer.mapToScreenX(mapCenterX));
		}
	}

	// Setter methods for the arc attributes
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

	public void setMapRadiusY(double r) {
		mapRadiusY = r;
		if(transformer != null) {
			this.radiusYProperty().set(transformer.mapToScreenHeight(mapRadiusY));
		}
	}

	/**
	 * Does nothing for an arc; the center is set through the map setters.
	 */
	@Override
	public void setXY(double x, double y) {}

	// Methods to initialize, transform, and manipulate the arc shape
	@Override
	public void initAsPoint() {
		// Set radius X, Y
		this.radiusX.set(mapRadiusX);
		this.radiusY.set(mapRadiusY);
	}

	/**
	 * Moves only the center. The radii keep what initAsPoint copied, unconverted, from the map
	 * radii, so a point keeps its screen size at every zoom. Needs a non-null transformer.
	 */
	@Override
	public void transformAsPoint() {
		// Transform the center X, Y
		this.centerXProperty().set(transformer.mapToScreenX(mapCenterX));
		this.centerYProperty().set(transformer.mapToScreenY(mapCenterY));
	}

	/**
	 * Moves and rescales, so the arc grows and shrinks with the zoom. Needs a non-null
	 * transformer.
	 */
	@Override
	public void transformAsArea() {
		// Transform the center and radius X, Y
		this.centerXProperty().set(transformer.mapToScreenX(mapCenterX));
		this.centerYProperty().set(transformer.mapToScreenY(mapCenterY));
		this.radiusXProperty().set(transformer.mapToScreenWidth(mapRadiusX));
		this.radiusYProperty().set(transformer.mapToScreenHeight(mapRadiusY));
	}

}
