/*
 * Ties one JavaFX node to enter, exit and click state methods that subclasses implement.
 * setListeners wires the node's mouse handlers to this wrapper alone; a MouseInteractableGroup
 * installs its own handlers instead.
 */
package be.kuleuven.lorgfx.helper;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

public abstract class MouseInteractableWrapper<T extends Node> implements MouseInteractable {

    public final T node;

    public MouseInteractableWrapper(T node) {
        this.node = node;
    }

    abstract public void setEnteredState(MouseEvent event);
    abstract public void setExitedState(MouseEvent event);
    abstract public void setClickedState(MouseEvent event);

    /**
     * These handlers replace the node's existing ones, and adding the wrapper to a group later
     * replaces them in turn.
     */
    public static <T extends Node> void setListeners(MouseInteractableWrapper<T> miw) {
        miw.node.setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                miw.setEnteredState(event);
            }
        });
        miw.node.setOnMouseExited(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                miw.setExitedState(event);
            }
        });
        miw.node.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                miw.setClickedState(event);
            }
        });
    }

}
