/*
 * Checks that MouseInteractableGroup ties wrappers together, so a mouse event on any member's node
 * reaches the entered, exited and clicked handlers of every member. It also checks that
 * installToolTip gives each member node the same Tooltip.
 */
package be.kuleuven.lorgfx.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.kuleuven.lorgfx.FxThread;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;

import org.junit.jupiter.api.Test;

class MouseInteractableGroupTest {

    /**
     * Wraps a 10 by 10 rectangle and appends one letter per handler call, so the log shows which
     * events arrived and in what order.
     */
    static class Counting extends MouseInteractableWrapper<Rectangle> {
        String log = "";

        Counting() {
            super(new Rectangle(10, 10));
        }

        public void setEnteredState(MouseEvent event) { log += "E"; }
        public void setExitedState(MouseEvent event) { log += "X"; }
        public void setClickedState(MouseEvent event) { log += "C"; }
    }

    /**
     * Fires the event straight at the node, with no scene, as a synthesized primary-button event
     * at 1, 1.
     */
    private static void fire(Node node, EventType<MouseEvent> type) {
        Event.fireEvent(node, new MouseEvent(type, 1, 1, 1, 1, MouseButton.PRIMARY, 1,
                false, false, false, false, false, false, false, true, false, false, null));
    }

    @Test
    void forwardsEveryEventToEveryMemberAndSharesTheTooltip() throws Exception {
        FxThread.run(() -> {
            Counting a = new Counting(), b = new Counting();
            MouseInteractableGroup group = new MouseInteractableGroup(a, b);
            Tooltip tooltip = new Tooltip("shared");
            group.installToolTip(tooltip);
            // The events go to different members, entered and exited on a and the click on b, yet
            // both logs read ECX, so each event reached both members in order.
            fire(a.node, MouseEvent.MOUSE_ENTERED);
            fire(b.node, MouseEvent.MOUSE_CLICKED);
            fire(a.node, MouseEvent.MOUSE_EXITED);
            assertEquals("ECX", a.log);
            assertEquals("ECX", b.log);
            // Tooltip.install stores the tooltip in the node's properties, so the same instance
            // shows up on both nodes.
            assertTrue(a.node.getProperties().containsValue(tooltip));
            assertTrue(b.node.getProperties().containsValue(tooltip));
        });
    }
}
