/*
 * Draws a bar whose fill and target layers each cover a share of the bar set by their value
 * between attributes 14 and 15: first the background frame, then the target frame, then the
 * progress fill, and last a marker frame. progress and target are IntBoxes, so setProgress and
 * setTarget can write them directly and animateTo can tween progress through TweenManager.
 * computeBounds writes both the clip rectangle for a layer and the shared bounds point that the
 * marker later reads, so it must run before the marker is painted. When the fill percentage is
 * below attributes[17], lastBlinkTime and blinkInterval make draw skip its layers for one frame
 * per interval.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.ColorF;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.font.Sprite;

public class ProgressBar extends Widget {
    /**
     * When true, target and fill are drawn with blend mode 4 and the tint colour, whose alpha
     * drops as their ratio rises.
     */
    private boolean fadeEnabled = false;
    /**
     * Fade tint: RGB is set in the constructor and alpha is rewritten before every faded paint.
     */
    private ColorF tint = new ColorF(255.0f, 255.0f, 255.0f, 255.0f);
    public IntBox progress = new IntBox(0);
    private int offsetX = 0;
    private int offsetY = 0;
    public IntBox target = new IntBox(0);
    /**
     * Point at the leading edge of the last rectangle computeBounds produced, with dx and dy
     * already added; the marker frame is painted there.
     */
    private int[] bounds = new int[2];
    private long blinkInterval = 0;
    /**
     * Time of the last skipped frame, compared with blinkInterval in draw.
     */
    private long lastBlinkTime = 0;

    /**
     * Jumps progress to startValue, then tweens it toward endValue over duration; neither value is
     * clamped, so ends outside the range give ratios outside 0 to 1.
     */
    public void animateTo(int startValue, int endValue, float duration) {
        this.progress.setIntValue(startValue);
        TweenManager.startTween(this.progress, new IntBox(endValue), 0, duration, 0.0f);
    }

    /**
     * Fills rect with x, y, width and height for a share ratio of the bar. Example for orientation
     * 0: width 100, ratio 0.3, position.x 10, dx 0 gives length 30; unflipped, rect x is 10 and
     * bounds[0] is 40, its right edge; flipped, rect x is 10 + 100 - 30 = 80, so the fill hugs the
     * far side and bounds[0] is 80.
     */
    private void computeBounds(int[] rect, int[] anchor, float ratio, int dx, int dy) {
        boolean flippedVertical = true;
        boolean flipped = this.attributes[20] == (short) 1;
        switch (this.attributes[19]) {
            case 0:
                int length = (int) (((float) this.attributes[6]) * ratio);
                if (flipped) {
                    rect[0] = ((((int) this.position.x) + this.attributes[6]) - length) + dx;
                    rect[2] = length;
                    this.bounds[0] = rect[0];
                } else {
                    rect[0] = dx + ((int) this.position.x);
                    rect[2] = length;
                    this.bounds[0] = rect[0] + rect[2];
                }
                rect[1] = ((int) this.position.y) + dy;
                rect[3] = this.attributes[7];
                this.bounds[1] = rect[1];
                return;
            // Vertical counterpart along attributes[7]: flipped fills end at position.y plus
            // attributes[7] and the marker point is their start; otherwise they start at
            // position.y and the marker point is their end.
            case 1:
                length = (int) (((float) this.attributes[7]) * ratio);
                if (this.attributes[20] != (short) 1) {
                    flippedVertical = false;
                }
                if (flippedVertical) {
                    rect[1] = ((((int) this.position.y) + this.attributes[7]) - length) + dy;
                    rect[3] = length;
                    this.bounds[1] = rect[1];
                } else {
                    rect[1] = dy + ((int) this.position.y);
                    rect[3] = length;
                    this.bounds[1] = rect[1] + rect[3];
                }
                rect[0] = ((int) this.position.x) + dx;
                rect[2] = this.attributes[6];
                this.bounds[0] = rect[0];
                return;
            // Any other orientation leaves rect and bounds as they were, so draw reuses the
            // previous values.
            default:
                return;
        }
    }

    @Override
    public int getHeight() {
        return this.attributes[7];
    }

    @Override
    public int getWidth() {
        return this.attributes[6];
    }

    public int getProgress() {
        return this.progress.getIntValue();
    }

    public ProgressBar(int id, short[] data, int index) {
        super(id, data, index);
        // Blink interval, visibility and fade flag are read once here; tint RGB and the fade flag
        // come straight from data rather than through getAttribute.
        this.blinkInterval = (long) getAttribute(18);
        setVisible(isAttributeSet(21));
        this.tint.setRgba(data[23], data[24], data[25], 255.0f);
        this.fadeEnabled = data[31] != (short) 0;
    }

    public int getIdleFrame() {
        return this.attributes[8];
    }

    public int getFocusFrame() {
        return this.attributes[9];
    }

    /**
     * Reports the idle frame, the same attribute draw passes to LayerManager.getImage.
     */
    public int getFrame() {
        return getIdleFrame();
    }

    public int getPressedFrame() {
        return this.attributes[11];
    }

    public void setFlipped(boolean flipped) {
        this.attributes[20] = (short) (flipped ? 1 : 0);
    }

    @Override
    public boolean draw(float dx, float dy) {
        short max = this.attributes[15];
        short min = this.attributes[14];
        int progressValue = this.progress.getIntValue();
        int targetValue = this.target.getIntValue();
        short markerFrame = this.attributes[22];
        // Save the current clip so it can be restored after each clipped paint.
        this.hitRect[0] = GLLib.getClipX();
        this.hitRect[1] = GLLib.getClipY();
        this.hitRect[2] = GLLib.getClipWidth();
        this.hitRect[3] = GLLib.getClipHeight();
        this.lastRect[3] = 0;
        this.lastRect[2] = 0;
        this.lastRect[1] = 0;
        this.lastRect[0] = 0;
        Sprite sprite = LayerManager.getImage(this.sizeIndex, this.attributes[8]);
        short backgroundFrame;
        short fillFrame;
        short targetFrame;
        // Disabled bars use attributes[10] as background and attributes[13] for both target and
        // fill.
        if (!this.enabled) {
            backgroundFrame = this.attributes[10];
            fillFrame = this.attributes[13];
            targetFrame = this.attributes[13];
        } else {
            backgroundFrame = this.attributes[9];
            fillFrame = this.attributes[11];
            targetFrame = this.attributes[32];
        }
        SpriteBatch.setBlendMode(0);
        SpriteBatch.setTint((int) this.color.red, (int) this.color.green, (int) this.color.blue, (int) this.color.alpha);
        // A negative background frame skips that layer; target and fill are skipped only at
        // exactly -1.
        if (backgroundFrame >= (short) 0) {
            sprite.paintFrameTransform((int) backgroundFrame, this.position.x + dx, this.position.y + dy, this.scale.x, this.scale.y, 0.0f);
        }
        // Below the warning threshold the fill is skipped for one frame each interval, making it blink.
        if ((((progressValue - min) * 100) / (max - min)) < this.attributes[17] && GLLib.getCurrentTime() - this.lastBlinkTime >= this.blinkInterval) {
            // Example: min 0, max 200, progress 30 gives 15 percent; with attributes[17] at 20 and
            // the interval elapsed, this frame draws no target, fill or marker and the timer
            // restarts.
            this.lastBlinkTime = GLLib.getCurrentTime();
        } else {
            // Target is painted before the fill, so wherever both reach the fill covers it.
            if (targetFrame != (short) -1) {
                float ratio = ((float) (targetValue - min)) / ((float) (max - min));
                // Example: min 0, max 200, target 50 gives ratio 0.25, so the clip covers a
                // quarter of the bar and the full frame shows only inside it.
                computeBounds(this.boundsRect, this.bounds, ratio, (int) dx, (int) dy);
                if (MiscUtils.clipRect(this.lastRect, this.hitRect[0], this.hitRect[1], this.hitRect[2], this.hitRect[3], this.boundsRect[0], this.boundsRect[1], this.boundsRect[2], this.boundsRect[3])) {
                    GLLib.setClip(this.lastRect[0], this.lastRect[1], this.lastRect[2], this.lastRect[3]);
                    if (this.fadeEnabled) {
                        // Ratio 0.25 gives alpha (int)(0.75 * 255) = 191, so fuller layers draw
                        // fainter.
                        this.tint.alpha = (int) ((1.0f - ratio) * 255.0f);
                        SpriteBatch.setBlendMode(4);
                        SpriteBatch.setTint((int) this.tint.red, (int) this.tint.green, (int) this.tint.blue, (int) this.tint.alpha);
                    }
                    float x = this.position.x + dx;
                    float drawX = ((float) this.offsetX) + x;
                    float y = this.position.y + dy;
                    sprite.paintFrameTransform((int) targetFrame, drawX, ((float) this.offsetY) + y, this.scale.x, this.scale.y, 0.0f);
                    // Restore the saved clip so later layers and widgets are not cut to this
                    // rectangle.
                    GLLib.setClip(this.hitRect[0], this.hitRect[1], this.hitRect[2], this.hitRect[3]);
                }
            }
            if (fillFrame != (short) -1) {
                float ratio = ((float) (progressValue - min)) / ((float) (max - min));
                // This call overwrites bounds, so the marker follows the fill, or the target when
                // no fill frame is set.
                computeBounds(this.boundsRect, this.bounds, ratio, (int) dx, (int) dy);
                if (MiscUtils.clipRect(this.lastRect, this.hitRect[0], this.hitRect[1], this.hitRect[2], this.hitRect[3], this.boundsRect[0], this.boundsRect[1], this.boundsRect[2], this.boundsRect[3])) {
                    GLLib.setClip(this.lastRect[0], this.lastRect[1], this.lastRect[2], this.lastRect[3]);
                    if (this.fadeEnabled) {
                        this.tint.alpha = (int) ((1.0f - ratio) * 255.0f);
                        SpriteBatch.setBlendMode(4);
                        SpriteBatch.setTint((int) this.tint.red, (int) this.tint.green, (int) this.tint.blue, (int) this.tint.alpha);
                    }
                    float x = this.position.x + dx;
                    float drawX = ((float) this.offsetX) + x;
                    float y = this.position.y + dy;
                    sprite.paintFrameTransform((int) fillFrame, drawX, ((float) this.offsetY) + y, this.scale.x, this.scale.y, 0.0f);
                    GLLib.setClip(this.hitRect[0], this.hitRect[1], this.hitRect[2], this.hitRect[3]);
                }
            }
            // Back to blend mode 0 and the widget colour so the marker is not drawn with the fade
            // tint.
            SpriteBatch.setBlendMode(0);
            SpriteBatch.setTint((int) this.color.red, (int) this.color.green, (int) this.color.blue, (int) this.color.alpha);
            if (markerFrame >= (short) 0) {
                // The marker uses the raw bounds point, without offsetX and offsetY.
                sprite.paintFrameTransform((int) markerFrame, (float) this.bounds[0], (float) this.bounds[1], this.scale.x, this.scale.y, 0.0f);
            }
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        // Start values come from attributes 16 and 33 and, unlike setProgress and setTarget, are
        // not clamped.
        this.progress.setIntValue(this.attributes[16]);
        this.target.setIntValue(this.attributes[33]);
    }

    public void setProgress(int value) {
        // Bounded through MiscUtils.clamp by attributes 14 and 15, the same values draw uses as
        // min and max.
        this.progress.setIntValue(MiscUtils.clamp(value, this.attributes[14], this.attributes[15]));
    }

    public void setTarget(int value) {
        this.target.setIntValue(MiscUtils.clamp(value, this.attributes[14], this.attributes[15]));
    }

    @Override
    public void layoutChildren() {
        // A negative attribute 30 turns this off; otherwise the bar is displaced by attributes 26
        // and 27 and tweened back to the spot saved in transform, tagged with stageId.
        short attribute = getAttribute(30);
        if (attribute >= (short) 0) {
            this.transform.set(this.position.x, this.position.y, 0.0f);
            this.position.x += (float) getAttribute(26);
            this.position.y += (float) getAttribute(27);
            TweenManager.startTween(this.position, this.transform, attribute, getAttribute(28), getAttribute(29)).setTag(this.stageId);
        }
    }

    /**
     * Moves only where target and fill sprites are painted; their clip rectangles, the background
     * and the marker stay put.
     */
    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }
}
