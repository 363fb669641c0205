/*
 * Describes a layered shop sprite: a main image and three sub images, each sub with a frame id,
 * all read from table 20 at construction. loadImages fetches sprites for ids other than -1, drawAt
 * paints them in layered order, and releaseImages removes what was fetched, so drawAt needs
 * loadImages first. Price and label read table 20, column 20 once GameLifecycle is initialized and
 * column 18 before. The sprite attribute getters find a row in table 2 by id and query
 * DistrictScreen's item sprite for it.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.gllib.font.Sprite;

public class SpriteSet extends ShopItem {

  private int mainImageId;
  private int subImageIdA;
  private int subImageIdB;
  private int subImageIdC;
  private Sprite mainFrame;
  private Sprite subFrameA;
  private Sprite subFrameB;
  private Sprite subFrameC;
  private int frameIdA;
  private int frameIdB;
  private int frameIdC;

  /**
   * A database value of -1 for any image id means that layer is absent, and loadImages then leaves
   * its Sprite null.
   */
  public SpriteSet(int i) {
    this.mainImageId = -1;
    this.mainFrame = null;
    this.subFrameA = null;
    this.subFrameB = null;
    this.subFrameC = null;
    this.mainImageId = DatabaseManager.getValue(20, 1, i);
    this.subImageIdA = DatabaseManager.getValue(20, 2, i);
    this.subImageIdB = DatabaseManager.getValue(20, 4, i);
    this.subImageIdC = DatabaseManager.getValue(20, 6, i);
    this.frameIdA = DatabaseManager.getValue(20, 3, i);
    this.frameIdB = DatabaseManager.getValue(20, 5, i);
    this.frameIdC = DatabaseManager.getValue(20, 7, i);
  }

  /**
   * Can return -1; the sprite attribute getters then return -1 without touching DistrictScreen.
   */
  private int getDataIndex() {
    return DatabaseManager.indexOfValue(2, 9, getId());
  }

  /**
   * Whatever the chosen column holds is passed straight to Strings.getInt with 7.
   */
  @Override
  public int getPrice() {
    int i;
    if (GameLifecycle.isInitialized())
      i = DatabaseManager.getValue(20, 20, getId());
    else {
      i = DatabaseManager.getValue(20, 18, getId());
    }

    return Strings.getInt(i, 7);
  }

  @Override
  public String getLabel() {

    String string= null;

    if (GameLifecycle.isInitialized()) {

      int i = DatabaseManager.getValue(20, 20, getId());
      string= Strings.getString(i, 7);
    }
    else {

      int i = DatabaseManager.getValue(20, 18, getId());
      string= Strings.getString(i, 7);
    }
    return string;
  }

  public int getImageId() {
    return this.mainImageId;
  }

  public int getSubImageIdA() {
    return this.subImageIdA;
  }

  public int getSubImageIdB() {
    return this.subImageIdB;
  }

  public int getSubImageIdC() {
    return this.subImageIdC;
  }

  public int getFrameIdA() {
    return this.frameIdA;
  }

  public int getFrameIdB() {
    return this.frameIdB;
  }

  public int getFrameIdC() {
    return this.frameIdC;
  }

  /**
   * Column 0 of table 2 at the row from getDataIndex; getRowB reads column 1 of the same row.
   */
  public int getRowA() {
    return DatabaseManager.getValue(2, 0, getDataIndex());
  }

  public int getRowB() {
    return DatabaseManager.getValue(2, 1, getDataIndex());
  }

  /**
   * getDataIndex is looked up again inside getRowA and getRowB, and attribute 6 is narrowed to
   * int.
   */
  public int getSpriteTime() {
    int i = -1;
    if (getDataIndex() != -1) {
      i = (int)DistrictScreen.getInstance().getItemSprite(getRowA(), getRowB()).getAttribute(6);
    }
    return i;
  }

  /**
   * Attribute 7 is returned as a short without a cast; the offset getters read attributes 20 and
   * 21 the same way, narrowed to int.
   */
  public short getSpriteFlag() {
    short i = -1;
    if (getDataIndex() != -1) {
      i = DistrictScreen.getInstance().getItemSprite(getRowA(), getRowB()).getAttribute(7);
    }
    return i;
  }

  public int getSpriteOffsetX() {
    int i = -1;
    if (getDataIndex() != -1) {
      i = (int)DistrictScreen.getInstance().getItemSprite(getRowA(), getRowB()).getAttribute(20);
    }
    return i;
  }

  public int getSpriteOffsetY() {
    int i = -1;
    if (getDataIndex() != -1) {
      i = (int)DistrictScreen.getInstance().getItemSprite(getRowA(), getRowB()).getAttribute(21);
    }
    return i;
  }

  /**
   * Every image id other than -1 is loaded with the same second argument 5, and the resulting
   * Sprite is kept for drawAt and releaseImages.
   */
  public void loadImages() {
    if (this.mainImageId != -1) {
      SpriteManager.loadSpriteDefault(this.mainImageId, 5);
      this.mainFrame = SpriteManager.getSprite(this.mainImageId, 5);
    }
    if (this.subImageIdA != -1) {
      SpriteManager.loadSpriteDefault(this.subImageIdA, 5);
      this.subFrameA = SpriteManager.getSprite(this.subImageIdA, 5);
    }
    if (this.subImageIdB != -1) {
      SpriteManager.loadSpriteDefault(this.subImageIdB, 5);
      this.subFrameB = SpriteManager.getSprite(this.subImageIdB, 5);
    }
    if (this.subImageIdC != -1) {
      SpriteManager.loadSpriteDefault(this.subImageIdC, 5);
      this.subFrameC = SpriteManager.getSprite(this.subImageIdC, 5);
    }
  }

  /**
   * Only sprites that loadImages stored are removed; null fields for absent layers are skipped.
   */
  public void releaseImages() {
    if (this.mainFrame != null) {
      SpriteManager.removeSpriteObject(this.mainFrame);
    }
    if (this.subFrameA != null) {
      SpriteManager.removeSpriteObject(this.subFrameA);
    }
    if (this.subFrameB != null) {
      SpriteManager.removeSpriteObject(this.subFrameB);
    }
    if (this.subFrameC != null) {
      SpriteManager.removeSpriteObject(this.subFrameC);
    }
  }

  // draws the main frames and the overlay layers in a fixed order
  public void drawAt(int i, int j, int k, int l) {
    // mainFrame is used without a null check, so a -1 main image id or a missing loadImages call
    // throws NullPointerException here; every layer gets the same four arguments.
    this.mainFrame.paintFrame(0, i, j, k, l, 0.0F);

    this.mainFrame.paintFrame(1, i, j, k, l, 0.0F);
    if (this.subFrameA != null) {
      this.subFrameA.paintFrame(this.frameIdA, i, j, k, l, 0.0F);
    }
    if (this.subFrameB != null) {
      this.subFrameB.paintFrame(this.frameIdB, i, j, k, l, 0.0F);
    }
    if (this.subFrameC != null) {
      this.subFrameC.paintFrame(this.frameIdC, i, j, k, l, 0.0F);
    }
    // Main frame 2 is painted after every sub layer, so it covers them, and frame 2 of sub C is
    // painted last of all.
    this.mainFrame.paintFrame(2, i, j, k, l, 0.0F);
    if (this.subFrameC != null)
      this.subFrameC.paintFrame(2, i, j, k, l, 0.0F);
  }
}
