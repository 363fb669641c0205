/*
 * Draws MIDP-style text on an Android Canvas through one reused Paint. A Graphics gets its Canvas
 * in the constructor or later through setCanvas, which must happen before any drawing. setFont and
 * setColor change the shared Paint, and drawString and drawStringRange turn anchor flags into a
 * text alignment and a baseline before drawing with it.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class Graphics {
    private static int unsetColor = -1;
    private int canvasWidth;
    private int canvasHeight;
    private int savedState = -1;
    private int originX = 0;
    private int originY = 0;
    public Canvas canvas;
    private Paint paint;
    private Font font;
    private char[] charBuffer;
    private RectF rectBounds;
    private Path pathBuffer;
    private int clipWidth;
    private int clipHeight;
    private int colorRgb;
    public static boolean defaultAntiAlias = true;

    public Graphics() {
        this.init();
    }

    public Graphics(Canvas canvas) {
        this.setCanvas(canvas);
        this.init();
    }

    private void init() {
        this.paint = new Paint();
        this.paint.setDither(false);
        this.paint.setStrokeWidth(1.0f);
        this.paint.setStrokeCap(Paint.Cap.SQUARE);
        this.font = Font.getDefaultFont();
        this.charBuffer = new char[1];
        this.rectBounds = new RectF();
        this.pathBuffer = new Path();
    }

    /**
     * Returns the same shared Paint with anti-aliasing on; style 1 strokes, and any other value
     * fills.
     */
    private Paint configurePaint(int n) {
        Paint paint = this.paint;
        paint.setAntiAlias(true);
        paint.setStyle(n != 1 ? Paint.Style.FILL : Paint.Style.STROKE);
        return paint;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
        this.canvasWidth = canvas.getWidth();
        this.canvasHeight = canvas.getHeight();
        this.clipWidth = canvas.getWidth();
        this.clipHeight = canvas.getHeight();
    }

    public void drawStringRange(String string, int start, int end, int x, int y, int anchor) {
        // anchors: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 0x10 TOP, 0x20 BOTTOM
        if ((anchor & 0x10) == 0 && (anchor & 0x20) == 0 && (anchor & 2) == 0) {
            // A missing vertical flag defaults to TOP and a missing horizontal one to LEFT, so
            // anchor 0 becomes 0x14.
            anchor |= 0x10;
        }
        if ((anchor & 4) == 0 && (anchor & 1) == 0 && (anchor & 8) == 0) {
            anchor |= 4;
        }
        if ((anchor & 4) != 0) {
            this.paint.setTextAlign(Paint.Align.LEFT);
        } else if ((anchor & 8) != 0) {
            this.paint.setTextAlign(Paint.Align.RIGHT);
        } else if ((anchor & 1) != 0) {
            this.paint.setTextAlign(Paint.Align.CENTER);
        }
        // Canvas draws text at its baseline and Paint's ascent is negative, so TOP moves y down by
        // the ascent: y 10 with ascent -12 draws at 22. VCENTER moves it by half that, and BOTTOM
        // keeps y as the baseline.
        if ((anchor & 0x10) != 0) {
            y = (int)(y - this.paint.ascent());
        } else if ((anchor & 2) != 0) {
            y = (int)(y - this.paint.ascent() / 2.0f);
        }
        this.canvas.drawText(string, start, end, x, y, this.configurePaint(0));
    }

    /**
     * A null font falls back to the default, and the font then sets up the shared Paint.
     */
    public void setFont(Font font) {
        if (font == null) {
            font = Font.getDefaultFont();
        }
        this.font = font;
        font.applyTo(this.paint);
    }

    public void drawString(String string, int x, int y, int anchor) {
        this.drawStringRange(string, 0, string.length(), x, y, anchor);
    }

    public void setColor(int n) {
        // Alpha is dropped and the paint is made opaque: 0x80FF0000 stores 0xFF0000 and paints
        // 0xFFFF0000.
        this.colorRgb = 0xFFFFFF & n;
        this.paint.setColor(0xFF000000 | this.colorRgb);
    }
}
