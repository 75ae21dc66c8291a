/*
 * JavaFX entry point. main reads logging settings from the classpath file /logging.properties and
 * then launches the application. start loads the FXML layout, passes the stage to the layout's
 * controller, and shows the scene.
 */
package be.dortero.gantry.gui;

import be.dortero.gantry.solution.Solution;

import java.io.IOException;
import java.util.logging.LogManager;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class HallVisualisation extends Application {

    public static void main(String[] args) throws IOException {
        LogManager.getLogManager().readConfiguration(Solution.class
                .getResourceAsStream("/logging.properties"));
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) throws IOException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/HallVisualisation.fxml"));
        Parent root = loader.load();

        // init the controller
        HallVisualisationController hvc = loader.getController();
        hvc.setStage(primaryStage); // set a reference to this current stage

        Scene scene = new Scene(root, 1280, 720);
        primaryStage.setScene(scene);
        primaryStage.show();

    }

}
