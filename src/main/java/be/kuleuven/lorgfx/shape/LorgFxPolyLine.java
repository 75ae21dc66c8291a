/*
 * Holds a polyline's vertices as a flat list of alternating map X and Y values, and rebuilds the
 * inherited screen point list from it in transform(). The screen list comes from createPointsList,
 * so each edit to it marks the node's geometry dirty. Edits to the map list trigger nothing, so
 * transform() has to run before they show on screen.
 */
package be.kuleuven.lorgfx.shape;

import com.sun.javafx.collections.TrackableObservableList;
import com.sun.javafx.scene.DirtyBits;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.shape.LorgFxPolyLineBase;

public class LorgFxPolyLine extends LorgFxPolyLineBase {

	public LorgFxPolyLine() {
	}

	/**
	 * Set all initial points in map coordinates
	 *
	 * @param points
	 */
	public LorgFxPolyLine(double... points) {
		// Values are appended in order as x0, y0, x1, y1 and so on. transform() reads pairs and
		// expects an even count.
		if (points != null) {
			for (double p : points) {
				getMapPoints().add(p);
			}
		}
	}

	@Override
	@SuppressWarnings({ "unchecked", "serial" })
	protected ObservableList<Double> createPointsList() {
		return new TrackableObservableList<Double>() {
			@Override
			protected void onChanged(ListChangeListener.Change<Double> c) {
				// Marks the geometry dirty and signals a geometry change so that rendering and
				// bounds follow edits to the screen points.
				my_impl_markDirty(DirtyBits.NODE_GEOMETRY);
				impl_geomChanged();
			}
		};
	}

	/* ################################## */
	/* ### MAP COORDINATE SETTERS ### */
	/* ################################## */

	@SuppressWarnings("serial")
	private final ObservableList<Double> mapPoints = new TrackableObservableList<Double>() {
		@Override
		protected void onChanged(ListChangeListener.Change<Double> c) {
			// Do nothing
		}
	};

	public final ObservableList<Double> getMapPoints() {
		return mapPoints;
	}

	/* ################# */
	/* ### TRANSFORM ### */
	/* ################# */

	@Override
	public void transform() {
		// Existing screen slots are reused by index, and new ones are appended when the map list
		// is longer. For example, with 6 map values and 4 screen values, indices 0 to 3 are set
		// and 4 and 5 are added.
		for (int i = 0; i < mapPoints.size(); i += 2) {
			Double x = mapPoints.get(i);
			Double y = mapPoints.get(i + 1);
			if (i < points.size()) {
				points.set(i, transformer.mapToScreenX(x));
				points.set(i + 1, transformer.mapToScreenY(y));
			} else {
				points.add(transformer.mapToScreenX(x));
				points.add(transformer.mapToScreenY(y));
			}
		}
		// Trailing screen values from an earlier, longer list are removed. For example, with 8
		// screen values and 6 map values, indices 6 and 7 are removed.
		if (mapPoints.size() < points.size()) {
			points.remove(mapPoints.size(), points.size());
		}
	}

	@Override
	public void setXY(double x, double y) {
		// Not used
	}

}
