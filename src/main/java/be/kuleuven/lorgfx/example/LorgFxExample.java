/*
 * Starts a JavaFX application that shows Belgium's regions and a labelled Brussels marker in an
 * 800 by 600 window.
 */
package be.kuleuven.lorgfx.example;

import be.kuleuven.lorgfx.country.Country;
import be.kuleuven.lorgfx.mouse.MouseShapeTransformer;
import be.kuleuven.lorgfx.shape.LorgFxCircle;
import be.kuleuven.lorgfx.shape.LorgFxText;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * Belgium's regions on a pane that pans (primary drag), lasso zooms (secondary drag) and scroll
 * zooms, with Brussels marked by a point that keeps its screen size.
 */
public class LorgFxExample extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) {
        Pane pane = new Pane();
        // The same transformer is given to the country loader and to both shapes below, so the
        // regions and the marker are all registered with one transformer.
        MouseShapeTransformer transformer = new MouseShapeTransformer(pane);

        Country.loader()
                .transformer(transformer)
                .pane(pane)
                .fixRatio(true)
                .country(Country.BELGIUM)
                .defaultStyle().hoverFillColor(Color.ORANGE).tooltip(true).build()
                .load();

        // The circle sits at x 4.35, y 50.85 with radius 4; the label's x of 4.4 places it 0.05 to
        // the right of the circle's centre.
        LorgFxCircle brussels = new LorgFxCircle(4.35, 50.85, 4, Color.DARKRED);
        LorgFxText label = new LorgFxText(4.4, 50.85, "Brussels");
        transformer.registerAsPoint(brussels);
        transformer.register(label);
        pane.getChildren().addAll(brussels, label);

        stage.setTitle("LorgFx example");
        stage.setScene(new Scene(pane, 800, 600));
        stage.show();
    }
}
