/*
 * Callbacks for a mouse entering, leaving or clicking, each receiving the JavaFX event.
 */
package be.kuleuven.lorgfx.helper;

import javafx.scene.input.MouseEvent;

public interface MouseInteractable {

    void setEnteredState(MouseEvent event);

    void setExitedState(MouseEvent event);

    void setClickedState(MouseEvent event);
}
