/*
 * Loads sprite packs and standalone images from PackReader resources and uploads bitmaps as OpenGL
 * textures. Sprites live in a lazily created singleton, indexed by pack and slot. create() must
 * run before any sprite method, since each one dereferences the singleton, and allocImages must
 * run before loadImage or drawImage. Sprites are loaded one at a time through loadSpriteInPack,
 * which drawSprite also calls on first use, or in bounded steps through loadSpritesStepwise, which
 * spreads a pack over several calls. Each loaded Sprite stores its pack index as text and its slot
 * index, and removeSpriteObject uses these to find the slot again.
 */
package com.solsatra.android.GAND.online;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.solsatra.android.GAND.font.TintedSpriteFont;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.font.GlTexture;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.font.TextRenderer;

import java.nio.IntBuffer;

public class SpriteManager
{

   private static SpriteManager instance;
   /**
    * Static and separate from the singleton; null until allocImages sizes it, and loadImage and
    * drawImage index into it directly.
    */
   private static GlTexture images[];
   /**
    * Scratch rectangle shared by every resized drawSprite call; measureFrameBounds fills it and
    * entries 2 and 3 are read as frame width and height.
    */
   private static int tmpRect[] = new int[4];
   private String packageNames[];
   private int spriteCounts[];
   /**
    * One row per pack, sized by spriteCounts; a null slot means not loaded, which lets drawSprite
    * load lazily and loadSpriteInPack detect a second load.
    */
   private Sprite sprites[][];
   /**
    * Read only by the stepwise loader, which steps over disabled slots; loadSpriteInPack and
    * drawSprite still load them.
    */
   private boolean spriteEnabled[][];
   /**
    * Next slot the stepwise loader will visit in loadingPack; set back to 0 whenever a different
    * pack is requested.
    */
   private int loadStep;
   private int loadingPack;
   public static int pairTable[] = {
      20, 1, 21, 1, 22, 1, 23, 1, 24, 1, 
      8, 1, 9, 1, 10, 1, 11, 1, 57, 1, 
      47, 1, 42, 1
   };

   private SpriteManager()
   {
      // Paths and counts pair up by index, so both arrays must keep the same length and order;
      // pack i gets spriteCounts[i] slots.
      packageNames = (new String[] {
         "/S", "/4", "/5", "/20", "/23", "/24"
      });
      spriteCounts = (new int[] {
         6, 58, 2, 2, 10, 40
      });
      sprites = new Sprite[packageNames.length][];
      spriteEnabled = new boolean[packageNames.length][];
      loadStep = 0;
      loadingPack = -1;
        // Every slot starts enabled and empty.
        int i = 0;
        for(int len = spriteCounts.length; i < len; i++)
        {
            spriteEnabled[i] = new boolean[spriteCounts[i]];
            int j = 0;
            for(int len2 = spriteEnabled[i].length; j < len2; j++)
                spriteEnabled[i][j] = true;

            sprites[i] = new Sprite[spriteCounts[i]];
        }

    }

    /**
     * Reads the bitmap's pixels into the array from Sprite.getIntBuffer, reorders channels and
     * uploads them to the given target; that array must hold at least width times height ints.
     */
    private static void uploadBitmap(int target, Bitmap bitmap)
    {
        int nPixels = bitmap.getWidth() * bitmap.getHeight();
        int pixels[] = Sprite.getIntBuffer(null);
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // swap the red and blue channels for GL_RGBA upload
        for(int i = 0; i < nPixels; i++)
        {
            int val = pixels[i];
            // For example 0xFF112233 becomes 0xFF332211: alpha and green stay, the low byte moves
            // up to bits 16-23, and bits 16-23 move down to the low byte.
            pixels[i] = 0xff00ff00 & val | (val & 0xff) << 16 | val >> 16 & 0xff;
        }

        // Wrapping with length nPixels limits the upload to this bitmap even when the array is
        // larger.
        IntBuffer iPixels = IntBuffer.wrap(pixels, 0, nPixels);
        GLES20.glTexImage2D(target, 0, 6408, bitmap.getWidth(), bitmap.getHeight(), 0, 6408, 5121, iPixels);
    }

    public static void loadImage(int _iImageIndex, String _zResourcePack, int _iResourceID)
    {
        MiscUtils.logMessage("LoadImage() - _iImageIndex:  _zResourcePack:" + _zResourcePack + "  _iResourceID:" + _iResourceID);
        // Points PackReader at the given pack only for this read and resets it right after.
        PackReader.setBasePath(_zResourcePack);
        byte data[] = PackReader.readResourceBytes(_iResourceID);
        PackReader.resetPack();
        MiscUtils.logMessage("LoadImage() - Data loaded ok");
        images[_iImageIndex] = GlTexture.fromBytes(data, 0, data.length);
        MiscUtils.logMessage("LoadImage() - Done");
    }

    public static void removeSpriteObject(Sprite spr)
    {
        // sourceName holds the pack index written by the loaders, so parsing it recovers the bank;
        // a name that is not a number throws NumberFormatException.
        if(spr != null)
            releaseSprite(spr.sourceIndex, Integer.parseInt(spr.sourceName));
    }

    public static int loadTexture(byte data[])
    {
        return createTexture2D(3553, data);
    }

    public static Sprite getSprite(int sprID, int spriteBank)
    {
        return instance.sprites[spriteBank][sprID];
    }

    public static void releaseSprite(int sprID, int spriteBank)
    {
        // The slot is cleared before the sprite is released, so a repeat call finds null and does
        // nothing.
        Sprite spr = getSprite(sprID, spriteBank);
        if(spr != null)
        {
            instance.sprites[spriteBank][sprID] = null;
            spr.releaseTempData();
            spr.release();
        }
    }

    public static void loadSpriteDefault(int indSprite, int spriteBank)
    {
        loadSpriteInPack(indSprite, spriteBank, 0, 0);
    }

    public static void  destroySprite(int spriteID, int spriteBank)
    {
        // Unlike releaseSprite, this tolerates a null bank row, and it logs on every call even
        // when the slot is already empty.
        Sprite mSprites[][] = instance.sprites;
        MiscUtils.logMessage((new StringBuilder()).append("Removing sprite ").append(spriteID).toString());
        if(mSprites[spriteBank] != null && mSprites[spriteBank][spriteID] != null)
        {
            mSprites[spriteBank][spriteID].releaseTempData();
            mSprites[spriteBank][spriteID].release();
            mSprites[spriteBank][spriteID] = null;
        }
    }

    public static int createTexture2D(int target, byte byteArray[])
    {
        int nTextureId[] = new int[1];
        // decodeByteArray returns null for bytes it cannot decode, and uploadBitmap then fails
        // before the id check below is reached.
        Bitmap image = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        // Generates one texture name, binds it and sets its filter and wrap parameters before the
        // pixel upload.
        GLES20.glGenTextures(1, nTextureId, 0);
        GLES20.glBindTexture(3553, nTextureId[0]);
        GLES20.glTexParameterf(3553, 10241, 9728F);
        GLES20.glTexParameterf(3553, 10240, 9729F);
        GLES20.glTexParameterf(3553, 10242, 33648F);
        GLES20.glTexParameterf(3553, 10243, 33071F);
        uploadBitmap(3553, image);
        image.recycle();
        // A zero name from glGenTextures is the failure case; it is checked only after the upload
        // and recycle, so the exception comes after those calls.
        if(nTextureId[0] == 0)
            throw new RuntimeException("Error loading texture.");
        else
            return nTextureId[0];
    }

    public static int createCubeTexture(byte imageBytes1[], byte imageBytes2[], byte imageBytes3[], byte imageBytes4[], byte imageBytes5[], byte imageBytes6[])
    {
        int nTextureId[] = new int[1];
        GLES20.glEnable(34067);
        GLES20.glGenTextures(1, nTextureId, 0);
        GLES20.glBindTexture(34067, nTextureId[0]);
        GLES20.glTexParameterf(34067, 10241, 9728F);
        GLES20.glTexParameterf(34067, 10240, 9729F);
        GLES20.glTexParameterf(34067, 10242, 33071F);
        GLES20.glTexParameterf(34067, 10243, 33071F);
        // Each of the six decoded images is uploaded to its own target in the order shown, so
        // argument order decides which image lands on which target.
        Bitmap images[] = new Bitmap[6];
        images[0] = BitmapFactory.decodeByteArray(imageBytes1, 0, imageBytes1.length);
        images[1] = BitmapFactory.decodeByteArray(imageBytes2, 0, imageBytes2.length);
        images[2] = BitmapFactory.decodeByteArray(imageBytes3, 0, imageBytes3.length);
        images[3] = BitmapFactory.decodeByteArray(imageBytes4, 0, imageBytes4.length);
        images[4] = BitmapFactory.decodeByteArray(imageBytes5, 0, imageBytes5.length);
        images[5] = BitmapFactory.decodeByteArray(imageBytes6, 0, imageBytes6.length);
        uploadBitmap(34071, images[0]);
        uploadBitmap(34073, images[1]);
        uploadBitmap(34069, images[2]);
        uploadBitmap(34070, images[3]);
        uploadBitmap(34072, images[4]);
        uploadBitmap(34074, images[5]);
        // Bitmaps are recycled only after all six uploads have read their pixels.
        int i = 0;
        for(int len = images.length; i < len; i++)
            images[i].recycle();

        if(nTextureId[0] == 0)
            throw new RuntimeException("Error loading texture.");
        else
            return nTextureId[0];
    }

    public static void drawSprite(int sprID, int spriteBank, int fmID, boolean resize)
    {
        Sprite mSprites[][] = instance.sprites;
        // Loads the slot on first use with zero flags and offset, then resets blend mode and tint
        // to opaque white before painting frame fmID.
        if(mSprites[spriteBank][sprID] == null)
            loadSpriteDefault(sprID, spriteBank);
        Sprite spr = mSprites[spriteBank][sprID];
        SpriteBatch.setBlendMode(0);
        SpriteBatch.setTint(255, 255, 255, 255);
        int x = 0;
        int y = 0;
        // Slot 0 is anchored at the screen centre; with resize, the scaling branch below
        // overwrites x or y.
        if(sprID == 0)
        {
            x = GLLib.getScreenWidth() >> 1;
            y = GLLib.getScreenHeight() >> 1;
        }
        if(resize)
        {
            spr.measureFrameBounds(tmpRect, 0, 0, 0);
            int origW = tmpRect[2];
            int origH = tmpRect[3];
            float screenRatio = (float)GLLib.getScreenWidth() / (float)GLLib.getScreenHeight();
            float imgRatio = origH >= 0 ? (float)origW / (float)origH : 1.0F;
            float scale;
            // Cover fit, for example on a 1280x720 screen (ratio 1.78) with a 1024x768 frame
            // (ratio 1.33): the frame is narrower, so scale = 1280/1024 = 1.25, the scaled height
            // is 960, and y = -(960-720)/2 = -120, cropping 120 pixels at top and bottom.
            if(imgRatio > screenRatio)
            {
                scale = (float)GLLib.getScreenHeight() / (float)origH;
                x = -(int)(((float)origW * scale - (float)GLLib.getScreenWidth()) / 2.0F);
            } else
            if(imgRatio < screenRatio)
            {
                scale = (float)GLLib.getScreenWidth() / (float)origW;
                y = -(int)(((float)origH * scale - (float)GLLib.getScreenHeight()) / 2.0F);
            } else
            {
                scale = 1.0F;
            }
            // Zoom uses 100 as unscaled, so a scale of 1.25 becomes 125.
            SpriteBatch.setProjectionZoom(scale * 100F);
        }
        mSprites[spriteBank][sprID].paintFrame(fmID, x, y);
        // Restored after every draw, so a resized draw does not affect later sprites.
        SpriteBatch.setProjectionZoom(100F);
    }

    public static void setSpriteEnabled(int spriteID, int spriteBank, boolean isEnabled)
    {
        instance.spriteEnabled[spriteBank][spriteID] = isEnabled;
    }

    /**
     * Call repeatedly until it returns true. Each call reads at most two sprites, and slots that
     * are disabled or already loaded are stepped over without counting. Asking for a different
     * pack restarts at slot 0; asking again for a finished pack returns true at once.
     */
    public static boolean loadSpritesStepwise(int packageID, boolean expandBitmaps, boolean createTextures)
    {
        if(instance.loadingPack != packageID)
        {
            instance.loadingPack = packageID;
            instance.loadStep = 0;
        }
        int spritesPerStep = 2;
        boolean done = false;
        // keep stepping until two sprites were actually loaded or the pack is finished
        while(spritesPerStep > 0)
        {
            if(loadNextSpriteStep(packageID, expandBitmaps, createTextures))
                spritesPerStep--;
            // loadNextSpriteStep advances loadStep on every call while it is below the count, so
            // the loop always ends once the last slot has been passed.
            if(instance.loadStep >= instance.spriteCounts[packageID])
            {
                done = true;
                break;
            }
        }

        return done;
    }

    /**
     * The base path is set only at step 0 and reset only after the last slot, so the pack stays
     * open across calls; any PackReader base-path change between steps redirects the remaining
     * reads. Returns true only when this step actually read a sprite.
     */
    private static boolean loadNextSpriteStep(int packageId, boolean expandBitmaps, boolean createTextures)
    {
        boolean laodedSprites = false;
        if(instance.loadStep == 0)
            PackReader.setBasePath(instance.packageNames[packageId]);
        if(instance.loadStep < instance.spriteCounts[packageId])
        {
            MiscUtils.logMessage((new StringBuilder()).append("loadASprite() - m_iLoadASpriteStep:").append(instance.loadStep).append(" packageId: ").append(instance.packageNames[packageId]).toString());
            int spriteId = instance.loadStep;
            if(instance.spriteEnabled[packageId][spriteId] && instance.sprites[packageId][spriteId] == null)
            {
                MiscUtils.logMessage((new StringBuilder()).append("loadASprite() - Loading sprite ").append(spriteId).toString());
                byte resourceData[] = PackReader.readResourceBytes(spriteId);
                instance.sprites[packageId][spriteId] = new Sprite();
                Sprite sprite = instance.sprites[packageId][spriteId];
                // createTextures picks the last load argument: 0 when textures are wanted, 1
                // otherwise.
                sprite.load(resourceData, 0, 0, createTextures ? 0 : 1);
                sprite.sourceName = (new StringBuilder()).append("").append(packageId).toString();
                sprite.sourceIndex = spriteId;
                if(sprite.hasExtraFlag(16))
                    MiscUtils.logMessage((new StringBuilder()).append("loadASpriteBySteps() - spritePack:").append(packageId).append("   iSpriteID:").append(spriteId).append("   has flag ").append("BS_EX0_FM_BLEND_MODE").toString());
                // Vertex buffers are built when textures are requested, and also for sprites with
                // extra flag 16 even when textures are not.
                if(createTextures || sprite.hasExtraFlag(16))
                    sprite.buildVertexBuffers();
                laodedSprites = true;
            }
            instance.loadStep++;
        }
        if(instance.loadStep == instance.spriteCounts[packageId])
        {
            PackReader.resetPack();
            MiscUtils.logMessage("Closing DATA.PACK_SPRITE_DATA");
        }
        return laodedSprites;
    }

    public static void create()
    {
        // A second call logs an error and keeps the existing instance.
        createSingleton();
    }

    public static void drawImage(int _iImageIndex, int _iX, int _iY, int _iAnchor, int _iAlpha)
    {
        // An empty slot draws nothing; the alpha applies to this image only, since blend and tint
        // go back to opaque white afterwards.
        if(images[_iImageIndex] != null)
        {
            SpriteBatch.setBlendMode(0);
            SpriteBatch.setTint(255, 255, 255, _iAlpha);
            GLLib.drawImage(images[_iImageIndex], _iX, _iY, 20, _iAnchor);
            SpriteBatch.setBlendMode(0);
            SpriteBatch.setTint(255, 255, 255, 255);
        }
    }

    public static void clearSprites(int resourceIndex)
    {
        int i = 0;
        for(int len = instance.sprites[resourceIndex].length; i < len; i++)
            destroySprite(i, resourceIndex);

    }

    public static void allocImages(int _iImageCount)
    {
        // Replaces the whole array, dropping references to any images loaded before.
        images = new GlTexture[_iImageCount];
    }

    public static GlTexture getImage(int imageIdx)
    {
        // Returns null before allocImages; an index beyond the allocated count still throws.
        return images != null ? images[imageIdx] : null;
    }

    private static synchronized void createSingleton()
    {
        if(instance == null)
            instance = new SpriteManager();
        else
            GLLib.logError((new StringBuilder()).append(SpriteManager.instance.getClass().getName()).append(" singleton already created.").toString());
    }

    public static int getSpriteCount(int spriteBank)
    {
        return instance.spriteCounts[spriteBank];
    }

    public static Sprite[] getSpriteArray(int spriteBank)
    {
        return instance.sprites[spriteBank];
    }

    public static void loadSpriteInPack(int spriteNumber, int spritePack, int addFlags, int offsetY)
    {
        // Synchronous load of one slot that ignores spriteEnabled. It opens the pack, reads,
        // resets the reader and tags the sprite with pack and slot; a slot that is already filled
        // is left alone and an error is logged.
        if(instance.sprites[spritePack][spriteNumber] == null)
        {
            PackReader.setBasePath(instance.packageNames[spritePack]);
            byte data[] = PackReader.readResourceBytes(spriteNumber);
            PackReader.resetPack();
            instance.sprites[spritePack][spriteNumber] = new Sprite();
            instance.sprites[spritePack][spriteNumber].load(data, 0, addFlags, offsetY);
            instance.sprites[spritePack][spriteNumber].sourceName = (new StringBuilder()).append("").append(spritePack).toString();
            instance.sprites[spritePack][spriteNumber].sourceIndex = spriteNumber;
        } else
        {
            MiscUtils.logMessage("Error: trying to load sprite twice.");
        }
    }

    public static TextRenderer loadSpriteData(int resourceIndex, boolean useTintedSprites)
    {
        TextRenderer newSprite = null;
        // Reads from whatever pack PackReader currently points at, so the caller must set the base
        // path first; the tinted font is prepared and its temp data freed at once, while the plain
        // one is only loaded.
        byte data[] = PackReader.readResourceBytes(resourceIndex);
        if(useTintedSprites)
        {
            newSprite = new TintedSpriteFont();
            newSprite.load(data, 0, 2, 1);
            newSprite.prepare(0, 0, false);
            newSprite.freeTempData();
        } else
        {
            newSprite = new TextRenderer();
            newSprite.load(data, 0, 0, 1);
        }
        return newSprite;
    }

    public static void drawSpriteSimple(int indSprite, int spriteBank, int indFrame)
    {
        drawSprite(indSprite, spriteBank, indFrame, false);
    }
}
