/*
 * Opens the main window on the FX thread and checks its starting layout: a 1280 by 720 scene, a
 * border pane whose center is a stack pane with a sub-scene as its first child, an enabled load
 * button and a disabled load-solution button. The stage is closed at the end.
 */
package be.dortero.gantry.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.kuleuven.lorgfx.FxThread;

import javafx.scene.Parent;
import javafx.scene.SubScene;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class HallVisualisationTest {

    @Test
    void opensTheViewWithItsControllerAndTheSolutionButtonDisabled() throws Exception {
        // Stages must be created and shown on the FX application thread; FxThread.call runs the
        // block there and fails the test with any exception thrown inside it.
        FxThread.call(() -> {
            Stage stage = new Stage();
            new HallVisualisation().start(stage);
            assertEquals(1280, stage.getScene().getWidth());
            assertEquals(720, stage.getScene().getHeight());
            Parent root = stage.getScene().getRoot();
            assertTrue(((BorderPane) root).getCenter() instanceof StackPane);
            assertTrue(((StackPane) ((BorderPane) root).getCenter()).getChildren().get(0) instanceof SubScene);
            // lookup searches by CSS id and returns null when nothing matches, so a renamed button
            // fails here with a NullPointerException.
            assertFalse(root.lookup("#loadButton").isDisable());
            assertTrue(root.lookup("#loadSolutionButton").isDisable());
            stage.close();
            return null;
        });
    }
}
