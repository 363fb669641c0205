/*
 * Measures a progress bar on GUI layer 11 to get a scroll range, then maps a scroll offset onto
 * that bar's vertical offset. The constructor runs two sprite measurements that both write the
 * same bounds array. It then caches the frame rectangle of rect 27 and resets the offset to zero.
 * refreshRect re-reads that rectangle into the same array that getRect hands out.
 */
package com.solsatra.android.GAND.gameplay;

public class Camera {
    static int baseOffset = 5;

    public static int maxOffset = baseOffset;

    /** Current scroll offset */
    private float offset;

    private int[] bounds = new int[4];

    private int[] frameRect = new int[4];

    /** Scrollable height of the progress bar */
    float range;

    public Camera() {
        com.solsatra.android.GAND.ui.ProgressBar progress = com.solsatra.android.GAND.ui.LayerManager.getLayer(11).getProgressBar(21);
        int totalFrame = progress.getIdleFrame();
        int offsetFrame = progress.getFocusFrame();

        com.solsatra.android.GAND.tween.MiscUtils.drawSpriteSimple(this.bounds, com.solsatra.android.GAND.online.SpriteManager.getSprite(progress.getFrame(), 1), progress.getPressedFrame(),
                    (int)progress.position.x, (int)progress.position.y, 0, false);

        // Read range here, before the second drawSpriteSimple call reuses bounds and overwrites
        // the values from the pressed frame.
        this.range = this.bounds[1] - this.bounds[3];

        com.solsatra.android.GAND.tween.MiscUtils.drawSpriteSimple(this.bounds, com.solsatra.android.GAND.online.SpriteManager.getSprite(totalFrame, 1), offsetFrame,
                    (int)progress.position.x, (int)progress.position.y, 0, false);

        refreshRect();

        // setup camera
        setOffset(0);
    }

    public void refreshRect() {
        com.solsatra.android.GAND.ui.LayerManager.getLayer(11).getRect(27).getBounds(this.frameRect);
    }

    public int[] getRect() {
        return this.frameRect;
    }

    public float getOffset() {
        return this.offset;
    }

    public float getRange() {
        return this.range;
    }

    public void setOffset(float offset) {
        // Example with range 200 and baseOffset 5: offset 50 gives -200*50/105 = -95, and the
        // limit passed to limitIntBy is -200*100/105 = -190.
        this.offset = offset;

        // clamp the bar offset to its scrollable range
        com.solsatra.android.GAND.ui.LayerManager.getLayer(11).getProgressBar(21).setOffset(0,
                    com.solsatra.android.GAND.tween.MiscUtils.limitIntBy((int)(-this.range * offset / (Camera.baseOffset + 100)),
                            0, (int)(-this.range * 100 / (Camera.baseOffset + 100))));
    }
}
