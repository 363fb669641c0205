/*
 * Holds an Android Bitmap as an MIDP image, with width and height fixed at construction. Images
 * come from a decoded and scaled stream or from a new mutable bitmap. getGraphics hands out one
 * reused Graphics on a Canvas over the bitmap, and recycle, or equals with the marker string,
 * frees the bitmap and leaves the field null.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.InputStream;

public class Image {
    public Bitmap bitmap;
    public final int width;
    public final int height;
    private Graphics graphics;
    private int saveCount;
    public static boolean freeBitmapOnEquals = false;
    /**
     * Makes createMutable use RGB_565 instead of ARGB_8888.
     */
    public static boolean useRgb565 = false;

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public static Image createScaled(InputStream inputStream, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Image image;
        // createScaledBitmap may return its input when the size already matches; only a distinct
        // copy lets the decoded original be recycled.
        if (bitmap != scaled) {
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    bitmap.recycle();
                }
                catch (Exception exception) {}
            }
            image = new Image(scaled);
        } else {
            image = new Image(bitmap);
        }
        return image;
    }

    public static Image createMutable(int width, int height) {
        return new Image(Bitmap.createBitmap(width, height, useRgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888));
    }

    public Graphics getGraphics() {
        // Only a mutable bitmap can back a Canvas, so an immutable one throws here.
        if (!this.bitmap.isMutable()) {
            throw new IllegalStateException();
        }
        if (this.graphics == null) {
            this.graphics = new Graphics(new Canvas(this.bitmap));
            this.saveCount = this.graphics.canvas.save();
        } else {
            // Later calls restore the canvas to the count saved last time and save again, so clip
            // and transform changes made by the previous user are dropped.
            if (this.saveCount > 0) {
                this.graphics.canvas.restoreToCount(this.saveCount);
            }
            this.saveCount = this.graphics.canvas.save();
        }
        return this.graphics;
    }

    public void getRgb(int[] pixels, int offset, int stride, int x, int y, int width, int height) {
        this.bitmap.getPixels(pixels, offset, stride, x, y, width, height);
    }

    // Comparing against the literal "freeBitmap" releases the bitmap when enabled.
    @Override
    public boolean equals(Object object) {
        // The result is plain identity equality, and freeing is only a side effect. The == test
        // compares references, which a string literal meets because literals are interned.
        boolean equal = super.equals(object);
        if (freeBitmapOnEquals && object == "freeBitmap" && this.bitmap != null && !this.bitmap.isRecycled()) {
            try {
                this.bitmap.recycle();
                this.bitmap = null;
            }
            catch (Exception exception) {
                if (DeviceInfo.debugEnabled) {
                    exception.printStackTrace();
                }
                this.bitmap = null;
            }
        }
        return equal;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * bitmap is nulled even when recycle throws, so getBitmap may return null afterwards.
     */
    public void recycle() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            try {
                this.bitmap.recycle();
                this.bitmap = null;
            }
            catch (Exception exception) {
                if (DeviceInfo.debugEnabled) {
                    exception.printStackTrace();
                }
                this.bitmap = null;
            }
        }
    }
}
