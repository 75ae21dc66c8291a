/*
 * Declares a public class in the mouse package with no members.
 */
package be.kuleuven.lorgfx.mouse;

public class ControllerButtons {
}
