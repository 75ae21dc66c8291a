/*
 * Keeps a rectangle's position and size in map coordinates, in one of two modes chosen by the
 * inherited transformAsPoint flag. In area mode, x, y, width and height are all converted, so the
 * rectangle scales with the map. In point mode, mapX and mapY are the centre and the size is
 * copied unconverted by initAsPoint, so the rectangle keeps a fixed pixel size centred on the
 * converted point. The screen setters convert back into the map fields using the same mode.
 */
package be.kuleuven.lorgfx.shape;

import javafx.scene.paint.Paint;
import javafx.scene.shape.LorgFxRectangleBase;

public class LorgFxRectangle extends LorgFxRectangleBase {

	public LorgFxRectangle() {
	}

	public LorgFxRectangle(double width, double height) {
		// In area mode these are map units. In point mode initAsPoint later uses them directly as
		// pixels.
		setMapWidth(width);
		setMapHeight(height);
	}

	public LorgFxRectangle(double width, double height, Paint fill) {
		setMapWidth(width);
		setMapHeight(height);
		setFill(fill);
	}

	public LorgFxRectangle(double x, double y, double width, double height) {
		this(width, height);
		setMapX(x);
		setMapY(y);
	}

	@Override
	public final void setX(double value) {
		if (x != null || value != 0.0) {
			xProperty().set(value);
		}
		if (transformer != null) {
			// In point mode mapX is the centre, so half of mapWidth is added to the screen left
			// edge before converting. For example, a value of 90 with mapWidth 20 converts screen
			// 100.
			if (transformAsPoint) {
				mapX = transformer.screenToMapX(value + (mapWidth / 2));
			} else {
				mapX = transformer.screenToMapX(value);
			}
		}
	}

	@Override
	public final void setY(double value) {
		if (y != null || value != 0.0) {
			yProperty().set(value);
		}
		if (transformer != null) {
			if (transformAsPoint) {
				mapY = transformer.screenToMapY(value + (mapHeight / 2));
			} else {
				mapY = transformer.screenToMapY(value);
			}
		}
	}

	public double getCenterX() {
		// This uses screen values, so the centre is a screen coordinate whichever mode is active.
		return getX() + (getWidth() / 2);
	}

	public void setCenterX(double value) {
		setX(value - (getWidth() / 2));
	}

	public double getCenterY() {
		return getY() + (getHeight() / 2);
	}

	public void setCenterY(double value) {
		setY(value - (getHeight() / 2));
	}

	@Override
	public final void setWidth(double value) {
		width.set(value);
		if (transformer != null) {
			// Keeping mapWidth in step lets transformAsArea and the point-mode offsets use the new
			// size.
			mapWidth = transformer.screenToMapWidth(value);
		}
	}

	@Override
	public final void setHeight(double value) {
		height.set(value);
		if (transformer != null) {
			mapHeight = transformer.screenToMapHeight(value);
		}
	}

	/* ################################# */
	/* ### MAP COORDINATE SETTERS ### */
	/* ################################# */
	private double mapX;
	private double mapY;
	private double mapWidth;
	private double mapHeight;

	public void setMapX(double x) {
		mapX = x;
		if (transformer != null) {
			// In point mode mapX is the centre, as in transformAsPoint.
			xProperty().set(transformer.mapToScreenX(mapX) - (transformAsPoint ? mapWidth / 2 : 0));
		}
	}

	public void setMapY(double y) {
		mapY = y;
		if (transformer != null) {
			yProperty().set(transformer.mapToScreenY(mapY) - (transformAsPoint ? mapHeight / 2 : 0));
		}
	}

	public void setMapCenterX(double x) {
		// Subtracts half the map width. In area mode, x 50 with mapWidth 20 stores mapX 40.
		setMapX(x - (mapWidth / 2));
	}

	public void setMapCenterY(double y) {
		setMapY(y - (mapHeight / 2));
	}

	public void setMapWidth(double width) {
		mapWidth = width;
		if (transformer != null) {
			widthProperty().set(transformer.mapToScreenWidth(mapWidth));
		}
	}

	public void setMapHeight(double height) {
		mapHeight = height;
		if (transformer != null) {
			heightProperty().set(transformer.mapToScreenHeight(mapHeight));
		}
	}

	/* ############### */
	/* ### TRANSFORM ### */
	/* ############### */

	@Override
	public void initAsPoint() {
		// The map size is copied without conversion, so in point mode the width and height are
		// pixels that do not change with scale.
		widthProperty().set(mapWidth);
		heightProperty().set(mapHeight);
	}

	@Override
	public void transformAsPoint() {
		// Centres the rectangle on the converted point. For example, a point at screen 100 with
		// mapWidth 20 gives x 90.
		xProperty().set(transformer.mapToScreenX(mapX) - (mapWidth / 2));
		yProperty().set(transformer.mapToScreenY(mapY) - (mapHeight / 2));
	}

	@Override
	public void transformAsArea() {
		// The width and height use the absolute scale, so they stay positive when an axis is
		// flipped.
		xProperty().set(transformer.mapToScreenX(mapX));
		yProperty().set(transformer.mapToScreenY(mapY));
		widthProperty().set(transformer.mapToScreenWidth(mapWidth));
		heightProperty().set(transformer.mapToScreenHeight(mapHeight));
	}

	@Override
	public void setXY(double x, double y) {
		// Unlike the other shapes, this moves the rectangle, by map coordinates, through the
		// mode-aware map setters.
		setMapX(x);
		setMapY(y);
	}
}
