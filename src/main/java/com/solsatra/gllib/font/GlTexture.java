/*
 * Creates and owns OpenGL ES 2.0 textures from ARGB int pixels, Android bitmaps, or
 * one-byte-per-pixel index arrays paired with a 256-entry palette texture. Bitmap paths decode
 * into an int array and funnel into the int[] constructor, which sets wrap and filter modes, may
 * pad the image, and packs pixels into a format chosen by GameSettings flags and
 * SpriteBatch.getLastMode(). Every constructor that touches GL needs a current GL context on the
 * calling thread. The static whiteTextureId is shared by all instances and can replace the real
 * texture id in getTextureId.
 */
package com.solsatra.gllib.font;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import com.solsatra.gllib.FixedMath;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.GpuProfiler;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.config2.GameSettings;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.lcdui.Image;

/*** Represents a texture backed by OpenGL. */
public class GlTexture {

    /**
     * Shared 1x1 opaque white texture, created lazily by the index-array constructor; -1 means it
     * has not been made yet.
     */
    static int whiteTextureId = -1;
    /**
     * One-element array because glGenTextures and glDeleteTextures take arrays.
     */
    protected int[] textureIds;
    public int height;
    public int width;
    /**
     * Cached by getTextureObject so each texture gets at most one AnimIndex.
     */
    private AnimIndex textureObject;
    public int[] paletteTexture;
    /**
     * Allocated GL size, which exceeds width/height when the int[] constructor pads the image;
     * final, so every constructor must set it.
     */
    public final int textureHeight;
    public final int textureWidth;

    public GlTexture() {
        this.textureWidth = -1;
        this.textureHeight = -1;
    }

    public GlTexture(int textureId, int[] palette, int width, int height) {
        GLLib.log("-----------------------Create image--------------------------", "OPEN_GL", Log.DEBUG);
        // Selects texture unit 0 (GL_TEXTURE0) before the palette texture is bound.
        GLES20.glActiveTexture(33984);
        this.textureIds = new int[1];
        this.textureIds[0] = textureId;
        this.width = width;
        this.textureWidth = width;
        this.height = height;
        this.textureHeight = height;
        createPalette(palette);
    }

    public GlTexture(Image image) {
        // Only the main texture is taken over, so paletteTexture stays null here.
        GlTexture fromBitmap = fromBitmap(image.getBitmap());
        this.textureIds = fromBitmap.textureIds;
        this.width = fromBitmap.width;
        this.height = fromBitmap.height;
        this.textureWidth = fromBitmap.textureWidth;
        this.textureHeight = fromBitmap.textureHeight;
    }

    public GlTexture(byte[] indices, int[] palette, int width, int height) {
        if (GameSettings.enableSplash && whiteTextureId == -1) {
            // Built before this texture's own glGenTextures, because the nested constructor binds
            // its own texture and would otherwise leave the wrong one bound. An int of -1 is
            // 0xFFFFFFFF, opaque white.
            whiteTextureId = new GlTexture(new int[]{-1}, 1, 1).getTextureId();
        }
        GLLib.log("-----------------------Create image--------------------------", "OPEN_GL", Log.DEBUG);
        this.textureIds = new int[1];
        this.width = width;
        this.textureWidth = width;
        this.height = height;
        this.textureHeight = height;
        GLES20.glActiveTexture(33984);
        GLES20.glGenTextures(1, this.textureIds, 0);
        GLES20.glBindTexture(3553, this.textureIds[0]);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexParameteri(3553, 10241, 9728);
        GLES20.glTexParameteri(3553, 10240, 9728);
        // Uploads the indices as GL_LUMINANCE, one unsigned byte per pixel, with nearest filtering
        // and edge clamping so index values are never blended.
        GLES20.glTexImage2D(3553, 0, 6409, this.textureWidth, this.textureHeight, 0, 6409, 5121, ByteBuffer.wrap(indices));
        createPalette(palette);
    }

    public GlTexture(int[] pixels, int width, int height) {
        // 10497 is GL_REPEAT.
        this(pixels, width, height, 10497);
    }

    public GlTexture(int[] pixels, int width, int height, int wrapMode) {
        int[] data;
        this.textureIds = new int[1];
        GLLib.log("-----------------------Create image--------------------------", "OPEN_GL", Log.DEBUG);
        this.width = width;
        this.height = height;
        GLES20.glGenTextures(1, this.textureIds, 0);
        GLES20.glBindTexture(3553, this.textureIds[0]);
        GLES20.glTexParameterf(3553, 10242, (float) wrapMode);
        GLES20.glTexParameterf(3553, 10243, (float) wrapMode);
        // Linear filtering is used only when SpriteBatch reports VBOs enabled; otherwise nearest.
        GLES20.glTexParameterf(3553, 10241, (float) (!SpriteBatch.isVboEnabled() ? 9728 : 9729));
        GLES20.glTexParameterf(3553, 10240, (float) (!SpriteBatch.isVboEnabled() ? 9728 : 9729));
        boolean keepSize = true;
        // Padding happens only with enableCache on and a side that differs from what
        // FixedMath.nextPowerOfTwo returns for it.
        if (GameSettings.enableCache && (width != FixedMath.nextPowerOfTwo(width) || height != FixedMath.nextPowerOfTwo(height))) {
            keepSize = false;
        }
        if (keepSize) {
            this.textureWidth = width;
            this.textureHeight = height;
            // data aliases the caller's array here, so the default branch below overwrites the
            // caller's pixels with the swapped colours.
            data = pixels;
        } else {
            int potWidth = FixedMath.nextPowerOfTwo(width);
            int potHeight = FixedMath.nextPowerOfTwo(height);
            data = pixels;
            if (data != null) {
                data = Sprite.getIntBuffer(pixels);
                // Only a non-null image is padded; a null one just gets empty storage at the
                // padded size.
                padToSize(pixels, data, width, height, potWidth, potHeight);
            }
            this.textureWidth = potWidth;
            this.textureHeight = potHeight;
        }
        int count = this.textureWidth * this.textureHeight;
        if (data == null) {
            // With no pixels, GL allocates uninitialised RGBA storage of the texture size.
            GLES20.glTexImage2D(3553, 0, 6408, this.textureWidth, this.textureHeight, 0, 6408, 5121, null);
        } else if (GameSettings.enableCheats && SpriteBatch.getLastMode() == 2) {
            // Floyd-Steinberg dithering down to RGBA5551; colour channels are kept as 12 bits
            // in a work buffer with a one-pixel border so errors can spill past the edges.
            int[] work = new int[((this.textureWidth + 2) * 4 * (this.textureHeight + 2))];
            short[] shortBuffer = Sprite.getShortBuffer(null);
            for (int y = 0; y < this.textureHeight; y++) {
                int srcRow = this.textureWidth * y;
                int dstRow = (this.textureWidth + 2) * (y + 1);
                for (int x = 0; x < this.textureWidth; x++) {
                    // Each pixel takes four ints (red, green, blue, alpha), hence the shift by 2;
                    // the +1 on x and y skips the border.
                    int index = (dstRow + x + 1) << 2;
                    int color = data[srcRow + x];
                    work[index + 0] = ((color >> 16) & 255) << 4;
                    work[index + 1] = ((color >> 8) & 255) << 4;
                    work[index + 2] = (color & 255) << 4;
                    // Alpha stays at 8 bits; only its top bit survives the final packing.
                    work[index + 3] = (color >> 24) & 255;
                }
            }
            int stride = (this.textureWidth + 2) << 2;
            // Offsets from the current pixel to its neighbours below-left and below-right in the
            // next work row.
            int belowLeft = stride - 4;
            int belowRight = stride + 4;
            for (int y = 0; y < this.textureHeight; y++) {
                int row = (this.textureWidth + 2) * (y + 1);
                for (int x = 0; x < this.textureWidth; x++) {
                    int index = (row + x + 1) << 2;
                    int red = work[index + 0];
                    int green = work[index + 1];
                    int blue = work[index + 2];
                    // Clearing the low 7 bits keeps the top 5 of 12 bits. Example: red 100 becomes
                    // 1600, quantises to 1536 (error 64), and the right neighbour gains 64*7/16 =
                    // 28.
                    work[index + 0] = red & -128;
                    work[index + 1] = green & -128;
                    work[index + 2] = blue & -128;
                    int errorRed = red - work[index + 0];
                    int errorGreen = green - work[index + 1];
                    int errorBlue = blue - work[index + 2];
                    // Error goes 7/16 right, 3/16 below-left, 5/16 below, 1/16 below-right; writes
                    // off the image land in the border.
                    work[(index + 0) + 4] += (errorRed * 7) / 16;
                    work[(index + 1) + 4] += (errorGreen * 7) / 16;
                    work[(index + 2) + 4] += (errorBlue * 7) / 16;
                    work[(index + 0) + belowLeft] += (errorRed * 3) / 16;
                    work[(index + 1) + belowLeft] += (errorGreen * 3) / 16;
                    work[(index + 2) + belowLeft] += (errorBlue * 3) / 16;
                    work[(index + 0) + stride] += (errorRed * 5) / 16;
                    work[(index + 1) + stride] += (errorGreen * 5) / 16;
                    work[(index + 2) + stride] += (errorBlue * 5) / 16;
                    work[(index + 0) + belowRight] += errorRed / 16;
                    work[(index + 1) + belowRight] += errorGreen / 16;
                    work[(index + 2) + belowRight] += errorBlue / 16;
                    // Clamping to 0..4095 keeps each channel in 0..31 after the shift by 7, since
                    // accumulated error can push values past either end.
                    if (work[index + 0] < 0) {
                        work[index + 0] = 0;
                    } else if (work[index + 0] > 4095) {
                        work[index + 0] = 4095;
                    }
                    if (work[index + 1] < 0) {
                        work[index + 1] = 0;
                    } else if (work[index + 1] > 4095) {
                        work[index + 1] = 4095;
                    }
                    if (work[index + 2] < 0) {
                        work[index + 2] = 0;
                    } else if (work[index + 2] > 4095) {
                        work[index + 2] = 4095;
                    }
                }
            }
            for (int y = 0; y < this.textureHeight; y++) {
                int dstRow = this.textureWidth * y;
                int row = (this.textureWidth + 2) * (y + 1);
                for (int x = 0; x < this.textureWidth; x++) {
                    int index = (row + x + 1) << 2;
                    int red = work[index + 0] >> 7;
                    int green = work[index + 1] >> 7;
                    int blue = work[index + 2] >> 7;
                    // Packs as RGBA5551: red in bits 11-15, green 6-10, blue 1-5, and alpha bit 0
                    // set only when alpha is 128 or more.
                    shortBuffer[dstRow + x] = (short) ((work[index + 3] >> 7) | ((red << 11) | (green << 6) | (blue << 1)));
                }
            }
            // 32820 is GL_UNSIGNED_SHORT_5_5_5_1.
            GLES20.glTexImage2D(3553, 0, 6408, this.textureWidth, this.textureHeight, 0, 6408, 32820, ShortBuffer.wrap(shortBuffer));
        } else if (GameSettings.enableCheats && SpriteBatch.getLastMode() == 1) {
            short[] shortBuffer2 = Sprite.getShortBuffer(null);
            for (int i = 0; i < count; i++) {
                int color = data[i];
                // Same RGBA5551 packing without dithering: the top 5 bits of each channel, and the
                // alpha bit set when the top 3 alpha bits exceed 1, so alpha 64 or more.
                shortBuffer2[i] = (short) ((((color >>> 29) & 7) > 1 ? 1 : 0)
                        | ((((color >> 3) & 31) << 1) | ((((color >> 19) & 31) << 11) | (((color >> 11) & 31) << 6))));
            }
            GLES20.glTexImage2D(3553, 0, 6408, this.textureWidth, this.textureHeight, 0, 6408, 32820, ShortBuffer.wrap(shortBuffer2));
        } else if (GameSettings.enableCheats && SpriteBatch.getLastMode() == 0) {
            short[] shortBuffer3 = Sprite.getShortBuffer(null);
            for (int i = 0; i < count; i++) {
                int color = data[i];
                // RGBA4444 packing: the top 4 bits of red, green, blue and alpha go in bits 12, 8,
                // 4 and 0.
                shortBuffer3[i] = (short) ((((color >> 4) & 15) << 4)
                        | ((((color >> 20) & 15) << 12) | (((color >> 12) & 15) << 8)) | ((color >> 28) & 15));
            }
            // 32819 is GL_UNSIGNED_SHORT_4_4_4_4.
            GLES20.glTexImage2D(3553, 0, 6408, this.textureWidth, this.textureHeight, 0, 6408, 32819, ShortBuffer.wrap(shortBuffer3));
        } else {
            // Swap red and blue: ARGB -> ABGR as expected by GL_RGBA upload.
            for (int i = 0; i < count; i++) {
                int color = data[i];
                // The mask keeps alpha and green while red and blue trade places.
                data[i] = ((color >> 16) & 255) | ((~0xff00ff & color) | ((color & 255) << 16));
            }
            GLES20.glTexImage2D(3553, 0, 6408, this.textureWidth, this.textureHeight, 0, 6408, 5121, IntBuffer.wrap(data));
        }
    }

    /** Copies a width x height image into a larger buffer, filling the extra area with zeros. */
    private static final void padToSize(int[] src, int[] dst, int width, int height, int potWidth, int potHeight) {
        int padding = potWidth - width;
        int[] zeros = new int[potWidth];
        int row = 0;
        int dstOffset = 0;
        int srcOffset = 0;
        while (true) {
            // Example: width 3, height 2, potWidth 4, potHeight 4 gives two rows of three pixels
            // plus one zero, then two all-zero rows.
            int nextRow = row + 1;
            if (row >= height) {
                break;
            }
            GLLib.arraycopy(src, srcOffset, dst, dstOffset, width);
            // Clears the pad columns explicitly, since the destination may hold data from earlier
            // use.
            GLLib.arraycopy(zeros, 0, dst, dstOffset + width, padding);
            dstOffset += potWidth;
            srcOffset += width;
            row = nextRow;
        }
        int end = potWidth * potHeight;
        // Rows below the image are zeroed a full padded row at a time until potWidth*potHeight
        // entries are covered.
        for (; dstOffset < end; dstOffset += potWidth) {
            GLLib.arraycopy(zeros, 0, dst, dstOffset, potWidth);
        }
    }

    private static GlTexture fromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] intBuffer = Sprite.getIntBuffer(null);
        // Bitmap.getPixels fills the buffer with ARGB ints row by row using stride width; the
        // buffer must hold width*height entries.
        bitmap.getPixels(intBuffer, 0, width, 0, 0, width, height);
        return new GlTexture(intBuffer, width, height);
    }

    public static GlTexture fromPixels(int[] pixels, int width, int height, boolean unusedFlag) {
        // The boolean argument is ignored.
        return new GlTexture(pixels, width, height);
    }

    public static GlTexture createBlank(int width, int height) {
        return fromBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public static GlTexture fromBytes(byte[] bytes, int offset, int length) {
        return fromBitmap(BitmapFactory.decodeByteArray(bytes, offset, length));
    }

    public AnimIndex getTextureObject() {
        if (this.textureObject == null) {
            // The id is read at first call only, so deleting or replacing textureIds later leaves
            // the cached object unchanged.
            this.textureObject = new AnimIndex(this.textureIds[0]);
        }
        return this.textureObject;
    }

    public int getPaletteId() {
        // Throws NullPointerException when no palette exists; check hasPalette first.
        return this.paletteTexture[0];
    }

    public boolean hasPalette() {
        return this.paletteTexture != null;
    }

    public void release() {
        deleteTextures(false);
    }

    public int getTextureId() {
        // While splash is enabled and GpuProfiler reports the normal phase, every texture draws as
        // the shared white one.
        if (GameSettings.enableSplash && GpuProfiler.isNormalPhase()) {
            return whiteTextureId;
        }
        return this.textureIds[0];
    }

    public void deleteTextures(boolean keepMainTexture) {
        // Passing true frees only the palette, leaving the main texture for other owners such as
        // one wrapped by id.
        if (!keepMainTexture) {
            GLES20.glDeleteTextures(1, this.textureIds, 0);
        }
        if (hasPalette()) {
            GLES20.glDeleteTextures(1, this.paletteTexture, 0);
        }
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void createPalette(int[] palette) {
        this.paletteTexture = new int[1];
        GLES20.glGenTextures(1, this.paletteTexture, 0);
        GLES20.glBindTexture(3553, this.paletteTexture[0]);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexParameteri(3553, 10241, 9728);
        GLES20.glTexParameteri(3553, 10240, 9728);
        int[] colors = new int[256];
        // Entries past palette.length stay 0; a palette with more than 256 entries throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < palette.length; i++) {
            int color = palette[i];
            colors[i] = ((color >> 16) & 255) | ((~0xff00ff & color) | ((color & 255) << 16));
        }
        // Uploads the palette as a 256x1 RGBA texture with nearest filtering, so each index maps
        // to exactly one texel.
        GLES20.glTexImage2D(3553, 0, 6408, 256, 1, 0, 6408, 5121, IntBuffer.wrap(colors));
    }
}
