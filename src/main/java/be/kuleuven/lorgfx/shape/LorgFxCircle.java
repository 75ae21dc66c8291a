package be.kuleuven.lorgfx.shape;

import com.sun.javafx.geom.Ellipse2D;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.paint.Paint;
import javafx.scene.shape.LorgFxCircleBase;

/**
 * Class for circle, the new variables are added to the class: mapCenterX, mapCenterY, and
 * mapRadius
 */
public class LorgFxCircle extends LorgFxCircleBase {
	/**
	 * Instantiates a new lorgfx circle.
	 *
	 * @param radius
	 *          the radius map value
	 */
	public LorgFxCircle(double radius) {
		this.setMapRadius(radius);
	}

	/**
	 * Instantiates a new lorgfx circle.
	 *
	 * @param radius
	 *          the radius map value
	 * @param fill
	 *          the fill
	 */
	public LorgFxCircle(double radius, Paint fill) {
		this.setMapRadius(radius);
		this.setFill(fill);
	}

	/**
	 * Instantiates a new lorgfx circle.
	 */
	public LorgFxCircle() {}

	/**
	 * Instantiates a new lorgfx circle with center.
	 *
	 * @param centerX
	 *          the center X map coordinate
	 * @param centerY
	 *          the center Y map coordinate
	 * @param radius
	 *          the radius map value
	 */
	public LorgFxCircle(double centerX, double centerY, double radius) {
		// The map property initializers run before this body, so those properties already exist
		// here even though they are declared further down.
		this.setMapCenterX(centerX);
		this.setMapCenterY(centerY);
		this.setMapRadius(radius);
	}

	/**
	 * Instantiates a new lorgfx circle with center.
	 *
	 * @param centerX
	 *          the center X map coordinate
	 * @param centerY
	 *          the center Y map coordinate
	 * @param radius
	 *          the radius map value
	 * @param fill
	 *          the fill
	 */
	public LorgFxCircle(double centerX, double centerY, double radius, Paint fill) {
		this.setMapCenterX(centerX);
		this.setMapCenterY(centerY);
		this.setMapRadius(radius);
		this.setFill(fill);
	}

	/** The shape of the circle which is initialized once */
	private final Ellipse2D shape = new Ellipse2D();

	@Override
	@Deprecated
	// Configure the bounding frame of the circle shape
	public Ellipse2D impl_configShape() {
		// Builds the frame from screen values cast to float. The same Ellipse2D is reused and
		// returned on every call.
		double r = getRadius();
		shape.setFrame((float) (getCenterX() - r), (float) (getCenterY() - r), (float) (r * 2),
				(float) (r * 2));
		return shape;
	}

	/** Map center X property. */
	private final DoubleProperty mapCenterX = new SimpleDoubleProperty() {
		// Runs when the map value changes, so setting or binding mapCenterX moves the circle.
		// Setting the value it already holds does nothing, and the screen value stays as it is.
		@Override
		public void invalidated() {
			if(transformer != null) {
				centerXProperty().set(transformer.mapToScreenX(get()));
			}
		}
	};

	/** Map center Y property. */
	private final DoubleProperty mapCenterY = new SimpleDoubleProperty() {
		@Override
		public void invalidated() {
			if(transformer != null) {
				centerYProperty().set(transformer.mapToScreenY(get()));
			}
		}
	};

	/** Map radius. */
	private double mapRadius;

	@Override // x screen coordinate to x map coordinate
	public final void setCenterX(double value) {
		// As in the other shapes, a still-null centerX field with value 0 is left unset.
		if(centerX != null || value != 0.0) {
			this.centerXProperty().set(value);
		}
		if(transformer != null) {
			// The invalidated handler then writes mapToScreenX of this map value back into the
			// screen coordinate.
			this.mapCenterX.set(transformer.screenToMapX(value));
		}
	}

	@Override // y screen coordinate to y map coordinate
	public final void setCenterY(double value) {
		if(centerY != null || value != 0.0) {
			this.centerYProperty().set(value);
		}
		if(transformer != null) {
			this.mapCenterY.set(transformer.screenToMapY(value));
		}
	}

	@Override // Screen to map width
	public final void setRadius(double value) {
		this.radius.set(value);
		if(transformer != null) {
			// The radius uses the width scale only, here and in setMapRadius, so under unequal x
			// and y scales it follows the x axis.
			this.mapRadius = transformer.screenToMapWidth(value);
		}
	}

	// Setter and property methods for map center X, map center Y, and map radius
	public void setMapCenterX(double value) {
		mapCenterX.set(value);
	}

	public DoubleProperty mapCenterXProperty() {
		return mapCenterX;
	}

	public void setMapCenterY(double value) {
		mapCenterY.set(value);
	}

	public DoubleProperty mapCenterYProperty() {
		return mapCenterY;
	}

	public void setMapRadius(double r) {
		mapRadius = r;
		if(transformer != null) {
			this.radiusProperty().set(transformer.mapToScreenWidth(mapRadius));
		}
	}

	// Methods to initialize, transform, and manipulate the circle shape
	@Override
	public void initAsPoint() {
		// Copies the map radius unconverted, so as a point the circle keeps this size on screen at
		// every zoom.
		this.radius.set(mapRadius);
	}

	@Override
	public void transformAsPoint() {
		this.centerXProperty().set(transformer.mapToScreenX(mapCenterX.get()));
		this.centerYProperty().set(transformer.mapToScreenY(mapCenterY.get()));
	}

	@Override
	public void transformAsArea() {
		this.centerXProperty().set(transformer.mapToScreenX(mapCenterX.get()));
		this.centerYProperty().set(transformer.mapToScreenY(mapCenterY.get()));
		this.radiusProperty().set(transformer.mapToScreenWidth(mapRadius));
	}

	/**
	 * Unlike arc, ellipse and curve, a circle's setXY moves it; x and y are taken as map
	 * coordinates.
	 */
	@Override
	public void setXY(double x, double y) {
		// Map x,y coordinate to mapCenterX,Y
		this.setMapCenterX(x);
		this.setMapCenterY(y);
	}

}
