/*
 * Maps face, style and size codes onto Android Paint settings. A static block builds eight
 * typefaces, indexed by two style bits plus a monospace bit, and records per index which of the
 * requested bold and italic styles the typeface lacks so they can be faked. It also sets three
 * text sizes and one shared antialiased Paint. Every Font configures that shared paint through
 * applyTo and measures with it while holding its lock, so another font cannot reconfigure it
 * between the two steps. The constructor caches height and ascent, and create returns one shared
 * default for system, plain and medium.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
    private static float textSizes[];
    private static Font defaultInstance;
    private static Typeface typefaces[];
    private static byte fakeBoldFlags[];
    static Paint paint;
    private char charBuffer[];
    private byte face;
    private byte style;
    private byte size;
    private byte height;
    private byte ascent;
    
    /**
     * Height and ascent are rounded and stored in bytes. Example: ascent -13.2 and descent 3.4
     * give asc -13, height 3 - (-13) = 16 and ascent 13.
     */
    private Font (int face, int style, int size) {
        this.face = (byte)face;
        this.style = (byte)style;
        this.size = (byte)size;
        synchronized(paint) {
            Paint paint = getPaint();
            int asc = Math.round(paint.ascent());
            height = (byte)(Math.round(paint.descent()) - asc);
            ascent = (byte)(-asc);
        }
    }

	public static Font create(int face, int style, int size) {
		if (face != Font.FACE_SYSTEM && face != Font.FACE_MONOSPACE && face != Font.FACE_PROPORTIONAL) {
			throw new IllegalArgumentException();
		} else if ((style & ~(Font.STYLE_BOLD | Font.STYLE_ITALIC | Font.STYLE_UNDERLINED)) != 0) {
			throw new IllegalArgumentException();
		} else if (size != Font.SIZE_LARGE
				&& size != Font.SIZE_MEDIUM
				&& size != Font.SIZE_SMALL) {
			throw new IllegalArgumentException();
		} else if (face == Font.FACE_SYSTEM
				&& style == Font.STYLE_PLAIN
				&& size == Font.SIZE_MEDIUM) {
			return Font.obtainDefaultFont();
		} else {
			return new Font(face, style, size);
		}
	}

	public static Font getDefaultFont() {
		return Font.obtainDefaultFont();
	}

	private static Font obtainDefaultFont() {
		if (Font.defaultInstance == null) {
			Font.defaultInstance = new Font(Font.FACE_SYSTEM,
							Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		}
		return Font.defaultInstance;
	}

    private Paint getPaint() {
        return applyTo(paint);
    }

    public Paint applyTo(Paint paint) {
        // The index combines style bits 0-1 with the monospace bit (32 >> 3 = 4). Bold italic
        // monospace is 3 | 4 = 7, the underline bit is masked out, and FACE_PROPORTIONAL (64 & 32
        // = 0) maps to the same family as FACE_SYSTEM.
        int t = style & (Font.STYLE_BOLD | Font.STYLE_ITALIC) | (face & Font.FACE_MONOSPACE) >> 3;
        byte f = fakeBoldFlags[t];
        paint.setTypeface(typefaces[t]);
        // size >> 3 maps MEDIUM 0 to index 0 (14), SMALL 8 to 1 (11) and LARGE 16 to 2 (18).
        paint.setTextSize(textSizes[size >> 3]);
        // Flag bit 0 turns on fake bold and bit 1 applies a 0.25 skew as synthetic italic.
        paint.setFakeBoldText((f & 1) != 0);
        paint.setTextSkewX((f & 2) == 0 ? 0 : 0.25f);
        return paint;
    }

    public int getFace() { return face; }
    public int getHeight() { return height; }
    public int getSize() { return size; }
    public int getStyle() { return style; }

    public int measureChars(char[] chars, int a, int b) {
        Paint paint = this.paint;
        synchronized(paint) {
            // Arguments are passed straight to Paint.measureText(char[], index, count), and the
            // width is rounded to whole pixels.
            return Math.round(getPaint().measureText(chars, a, b));
        }
    }
    
    public int stringWidth(String str) {
        return substringWidth(str, 0, str.length());
    }

    public int substringWidth(String str, int offset, int len) {
        Paint paint = this.paint;
        synchronized(paint) {
            return Math.round(getPaint().measureText(str, offset, len));
        }
    }

    public int charWidth(char ch) {
        // The one-char buffer is allocated once per Font and reused by every later call.
        if (charBuffer == null)
            charBuffer = new char[1];
        charBuffer[0] = ch;
        return measureChars(charBuffer, 0, 1);
    }
    
    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;
    public static final int FACE_SYSTEM = 0;
    public static final int SIZE_LARGE = 16;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_SMALL = 8;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_UNDERLINED = 4;
    
    static {
        textSizes = new float[] { 14, 11, 18 };
        defaultInstance = null;
        typefaces = new Typeface[8];
        fakeBoldFlags = new byte[8];

        // Index bits 0-1 hold the style, bit 2 selects the monospace family
        String familyName = null;
        // Indices 0-3 use the null (default) family; from index 4 familyName stays monospace for
        // the rest of the loop.
        for (int index = 0; index < typefaces.length; index++) {
            if ((index & 4) != 0)
                familyName = "monospace";
            typefaces[index] = Typeface.create(familyName, index & 3);
            // Keeps the requested style bits the created typeface lacks. Example: if index 3
            // yields a bold-only typeface (style 1), the flag is 3 & ~1 = 2, so italic is faked by
            // skewing.
            fakeBoldFlags[index] = (byte)((index & 3) 
                    & (~typefaces[index].getStyle()));
        }

        paint = new Paint();
        paint.setAntiAlias(true);
    }
}
