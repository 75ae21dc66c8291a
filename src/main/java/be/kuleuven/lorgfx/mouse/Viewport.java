/*
 * Holds a center point and a width and height as package-visible doubles.
 */
package be.kuleuven.lorgfx.mouse;

public class Viewport {
    double centerX, centerY;
    double width, height;

}
