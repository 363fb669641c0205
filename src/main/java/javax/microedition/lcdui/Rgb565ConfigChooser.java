/*
 * Builds a ComponentConfigChooser whose red, green and blue sizes end as 5, 6 and 5 after the
 * constructor passes 4, 4, 4 and 0, then 16 when withDepth is true and 0 otherwise, then 0.
 */
package javax.microedition.lcdui;

class Rgb565ConfigChooser
extends ComponentConfigChooser {
    final GameSurfaceView owner;

    public Rgb565ConfigChooser(GameSurfaceView gameSurfaceView, boolean withDepth) {
        super(gameSurfaceView, 4, 4, 4, 0, withDepth ? 16 : 0, 0);
        this.owner = gameSurfaceView;
        this.redSize = 5;
        this.greenSize = 6;
        this.blueSize = 5;
    }
}
