/*
 * Abstract shape base whose transform switches between point and area strategies by a flag;
 * turning the flag on calls initAsPoint first, so point transforms always follow that setup.
 */
package javafx.scene.shape;

public abstract class LorgFxCenteredShape extends LorgFxShape {
    protected boolean transformAsPoint = false;
    public void setTransformAsPoint(boolean asPoint) {
        // Returning early means initAsPoint runs only on a real false-to-true change, never on a
        // repeated true.
        if(transformAsPoint == asPoint) return;
        if(transformAsPoint) {
            transformAsPoint = false;
        } else {
            transformAsPoint = true;
            initAsPoint();
        }
    }
    /**
     * Final, so subclasses supply the two strategies but cannot bypass the flag dispatch.
     */
    @Override
    public final void transform() {
        if(transformAsPoint) {
            transformAsPoint();
        } else {
            transformAsArea();
        }
    }

    public abstract void initAsPoint();
    public abstract void transformAsPoint();
    public abstract void transformAsArea();
}
