/*
 * Keeps a text node's anchor in map coordinates as two plain fields. setMapX and setMapY write the
 * converted screen position when a transformer exists, and setX and setY convert back. transform()
 * reapplies the stored map position. The constructor re-runs the inherited span check when the
 * parent or managed state changes and the orientation check when the effective orientation
 * changes. It also makes clicks hit the text's bounding box instead of only the glyph shapes.
 */
package be.kuleuven.lorgfx.shape;

import javafx.beans.InvalidationListener;
import javafx.scene.text.LorgFxTextBase;

public class LorgFxText extends LorgFxTextBase {

	public LorgFxText() {
		InvalidationListener listener = observable -> checkSpan();
		this.parentProperty().addListener(listener);
		this.managedProperty().addListener(listener);
		this.effectiveNodeOrientationProperty().addListener(observable -> checkOrientation());
		setPickOnBounds(true);
	}

	public LorgFxText(String text) {
		this();
		setText(text);
	}

	public LorgFxText(double x, double y, String text) {
		this(text);
		setMapX(x);
		setMapY(y);
	}

	@Override
	public void setX(double value) {
		// Unlike the other shapes, the property is always set here, even for 0.0.
		xProperty().set(value);
		if (transformer != null) {
			mapX = transformer.screenToMapX(value);
		}
	}

	@Override
	public void setY(double value) {
		yProperty().set(value);
		if (transformer != null) {
			mapY = transformer.screenToMapY(value);
		}
	}

	/* ################################ */
	/* ### MAP COORDINATE SETTERS ### */
	/* ################################ */
	private double mapX, mapY;

	public void setMapX(double x) {
		mapX = x;
		if (transformer != null) {
			// Without a transformer the value is only stored, and transform() applies it later.
			xProperty().set(transformer.mapToScreenX(mapX));
		}
	}

	public void setMapY(double y) {
		mapY = y;
		if (transformer != null) {
			yProperty().set(transformer.mapToScreenY(mapY));
		}
	}

	/* ############### */
	/* ### TRANSFORM ### */
	/* ############### */

	@Override
	public void transform() {
		// This assumes a transformer has been set.
		xProperty().set(transformer.mapToScreenX(mapX));
		yProperty().set(transformer.mapToScreenY(mapY));
	}

	@Override
	public void setXY(double x, double y) {
		// Not used
	}
}
