/*
 * Converts between map coordinates and screen coordinates of a Pane. A map point is offset by the
 * centre, multiplied by the scale, and shifted by half the container size; the inverse functions
 * undo each step. Subclasses supply centerX, centerY, scaleX and scaleY, then call
 * transformShapes, which calls transform() on each registered shape. Registered shapes also call
 * the conversion functions from their own setters. The container is clipped to its own size grown
 * by the insets, and listeners keep the clip in step as the container resizes.
 */
package be.kuleuven.lorgfx.shape;

import be.kuleuven.lorgfx.LastEventExecutorService;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.layout.Pane;
import javafx.scene.shape.LorgFxCenteredShape;
import javafx.scene.shape.LorgFxShape;
import javafx.scene.shape.Rectangle;

public abstract class ShapeTransformer {

	protected final Rectangle clipRectangle = new Rectangle();
	protected Insets clipInsets;
	protected Pane shapeContainer;
	protected double centerX, centerY;
	protected double scaleX, scaleY;
	public ArrayList<LorgFxShape> registeredShapes = new ArrayList<>();

	public ShapeTransformer(Pane shapeContainer, Insets clipInsets) {
		// This is an exact class test, so subclasses of Pane also print the warning. The reported
		// location is the stack frame two levels above this constructor.
		if (shapeContainer.getClass() != Pane.class) {
			System.err.println("WARNING: " + new Throwable().getStackTrace()[2]
					+ "\n\tabsolute positioning of children is required, you should use a 'Pane' instead of a '"
					+ shapeContainer.getClass().getSimpleName() + "'");
		}
		this.shapeContainer = shapeContainer;
		this.shapeContainer.widthProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				setClipWidth();
			}
		});
		this.shapeContainer.heightProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				setClipHeight();
			}
		});
		this.clipInsets = clipInsets;
		shapeContainer.setClip(clipRectangle);
		// A negative offset lets the clip extend past the container's left and top edges by the
		// insets. For example, a left inset of 10 puts the clip's x at -10.
		clipRectangle.setX(-clipInsets.getLeft());
		clipRectangle.setY(-clipInsets.getTop());
		setClipWidth();
		setClipHeight();
	}

	public ShapeTransformer(Pane shapeContainer) {
		this(shapeContainer, new Insets(0, 0, 0, 0));
	}

	public void setClipInsets(Insets clipInsets) {
		this.clipInsets = clipInsets;
		clipRectangle.setX(-clipInsets.getLeft());
		clipRectangle.setY(-clipInsets.getTop());
		setClipWidth();
		setClipHeight();
	}

	private void setClipWidth() {
		// For example, a container width of 400 with left inset 10 and right inset 5 gives a clip
		// width of 415.
		clipRectangle.setWidth(shapeContainer.getWidth() + clipInsets.getLeft() + clipInsets.getRight());
	}

	private void setClipHeight() {
		clipRectangle.setHeight(shapeContainer.getHeight() + clipInsets.getTop() + clipInsets.getBottom());
	}

	private final LastEventExecutorService lees = new LastEventExecutorService();

	public void runTask(Runnable task) {
		lees.execute(task);
	}

	public void register(LorgFxShape shape) {
		// There is no duplicate check. Registering a shape twice adds it twice, and
		// transformShapes then transforms it twice.
		shape.setTransformer(this);
		registeredShapes.add(shape);
	}

	public void registerAll(LorgFxShape... shapes) {
		for (LorgFxShape shape : shapes) {
			register(shape);
		}
	}

	public void registerAll(List<? extends LorgFxShape> shapes) {
		for (LorgFxShape shape : shapes) {
			register(shape);
		}
	}

	public void registerAsPoint(LorgFxCenteredShape shape) {
		register(shape);
		// Point mode is switched on after the transformer is attached, so the shape already has a
		// transformer when the flag changes.
		shape.setTransformAsPoint(true);
	}

	public void registerAllAsPoint(LorgFxCenteredShape... shapes) {
		for (LorgFxCenteredShape shape : shapes) {
			registerAsPoint(shape);
		}
	}

	public void registerAllAsPoint(List<? extends LorgFxCenteredShape> shapes) {
		for (LorgFxCenteredShape shape : shapes) {
			registerAsPoint(shape);
		}
	}

	public final void unregister(LorgFxShape shape) {
		// Detaching the transformer stops the shape's setters from converting. remove deletes only
		// the first occurrence.
		shape.setTransformer(null);
		registeredShapes.remove(shape);
	}

	public final void unregisterAll(LorgFxShape... shapes) {
		for (LorgFxShape s : shapes) {
			unregister(s);
		}
	}

	public final void unregisterAll(List<? extends LorgFxShape> shapes) {
		for (LorgFxShape s : shapes) {
			unregister(s);
		}
	}

	public final void unregisterAll() {
		// Clears the list without calling setTransformer(null). Shapes keep their transformer and
		// still convert in their setters, but they are no longer moved by transformShapes.
		registeredShapes.clear();
	}

	protected void transformShapes() {
		for (int i = 0; i < registeredShapes.size(); i++) {
			registeredShapes.get(i).transform();
		}
	}

	public final double mapToScreenX(double mapX) {
		// For example, with centerX 100, scaleX 2 and width 400, map 110 gives (10 * 2) + 200 =
		// 220.
		return ((mapX - centerX) * scaleX) + (shapeContainer.getWidth() / 2);
	}

	public final double mapToScreenY(double mapY) {
		return ((mapY - centerY) * scaleY) + (shapeContainer.getHeight() / 2);
	}

	public final double mapToScreenWidth(double width) {
		// Uses the absolute scale so that sizes stay positive when an axis is flipped by a
		// negative scale. For example, scaleX -2 maps width 5 to 10.
		return scaleX > 0 ? width * scaleX : width * -scaleX;
	}

	public final double mapToScreenHeight(double height) {
		return scaleY > 0 ? height * scaleY : height * -scaleY;
	}

	public final double screenToMapX(double xScreen) {
		// Inverse of mapToScreenX. Screen 220 with the same values gives (20 / 2) + 100 = 110. A
		// scaleX of 0 gives an infinite or NaN result.
		return ((xScreen - (shapeContainer.getWidth() / 2)) / scaleX) + centerX;
	}

	public final double screenToMapY(double yScreen) {
		return ((yScreen - (shapeContainer.getHeight() / 2)) / scaleY) + centerY;
	}

	public final double screenToMapWidth(double width) {
		// A scaleX of 0 gives an infinite or NaN width.
		return scaleX > 0 ? width / scaleX : width / -scaleX;
	}

	public final double screenToMapHeight(double height) {
		return scaleY > 0 ? height / scaleY : height / -scaleY;
	}
}
