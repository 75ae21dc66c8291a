/*
 * Makes several wrapped nodes act as one hover and click target. Adding a wrapper installs the
 * group's handlers on its node, so an event on any member node is forwarded to every member's
 * matching state method in insertion order. The setOnMouse setters replace any handler the node
 * already had, including one set by MouseInteractableWrapper.setListeners.
 */
package be.kuleuven.lorgfx.helper;

import java.util.ArrayList;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;

public class MouseInteractableGroup implements MouseInteractable {

    private final ArrayList<MouseInteractableWrapper> interactables;

    /**
     * Each of these handlers is created once per group and shared by all member nodes.
     */
    private EventHandler<MouseEvent> mouseEntered = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            setEnteredState(event);
        }
    };
    private EventHandler<MouseEvent> mouseExited = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            setExitedState(event);
        }
    };
    private EventHandler<MouseEvent> mouseClicked = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            setClickedState(event);
        }
    };

    public MouseInteractableGroup(MouseInteractableWrapper... miws) {
        this.interactables = new ArrayList<>();
        for (MouseInteractableWrapper miw : miws) {
            add(miw);
        }
    }

    public void add(MouseInteractableWrapper miw) {
        interactables.add(miw);
        addListeners(miw.node);
    }

    /**
     * This returns the group's own list, not a copy. A wrapper added to it directly gets no
     * listeners.
     */
    public ArrayList<MouseInteractableWrapper> getInteractableWrappers() {
        return interactables;
    }

    /**
     * The same Tooltip instance goes on every current member; members added later do not get it.
     */
    public void installToolTip(Tooltip tooltip) {
        for (MouseInteractableWrapper miw : interactables) {
            Tooltip.install(miw.node, tooltip);
        }
    }

    private void addListeners(Node node) {
        node.setOnMouseEntered(mouseEntered);
        node.setOnMouseExited(mouseExited);
        node.setOnMouseClicked(mouseClicked);
    }

    @Override
    public void setEnteredState(MouseEvent event) {
        // Each member receives the unchanged event from whichever node the mouse is on.
        for (MouseInteractable mi : interactables) {
            mi.setEnteredState(event);
        }
    }

    @Override
    public void setExitedState(MouseEvent event) {
        for (MouseInteractable mi : interactables) {
            mi.setExitedState(event);
        }
    }

    @Override
    public void setClickedState(MouseEvent event) {
        for (MouseInteractable mi : interactables) {
            mi.setClickedState(event);
        }
    }
}
