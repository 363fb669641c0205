/*
 * Draws and hit-tests a button built from a base sprite frame, an optional overlay sprite and up
 * to two text labels, all configured from a numbered short attribute array. reset reads those
 * attributes by widget type (9 for a fixed-size 9-slice button, 6 for a scaled one) and rebuilds
 * the label list. updateText then fits each label by storing a shrink percentage in its wrapWidth.
 * The layout helpers place the overlay offset (attributes 24 and 25) and label 0's x relative to
 * the bounds that computeBounds derives from the current state frame. draw picks frame, blend mode
 * and palettes from the enabled, pressed and finished state, while updatePressState drives the
 * pressed state from the pointer; each setter that changes label 0's string, the text offset or
 * the adjust type calls updateText afterwards.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.TextLabel;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.font.TextRenderer;

import java.util.ArrayList;

public class ButtonWidget extends Widget {
    /**
     * Scratch array that getContentWidth and getContentHeight pass to getBounds; each such call
     * overwrites it, so it only holds meaningful values right after one.
     */
    public int[] boundsBuffer;
    /**
     * Set only for type 9 in reset; when true the bounds are the fixedWidth by fixedHeight box at
     * the draw offset, and the sprite is painted as a 9-slice instead of scaled and rotated.
     */
    protected boolean fixedSize = false;
    protected int fixedWidth = 0;
    protected int fixedHeight = 0;
    /**
     * Angle in radians; draw multiplies by 57.295776 (180/π) to get degrees, and only
     * non-fixed-size buttons use it.
     */
    private float rotation = 0.0f;
    /**
     * Palette for the base sprite, applied when greater than -1; draw overwrites it from attribute
     * 8 at the start of every call, and updateText sets the font palette back to it.
     */
    protected int textSprite = 0;
    /**
     * Palette for the base sprite while pressed or in the finished alternate frame; a negative
     * value switches that state to blend mode 4 tinted with overlayColor instead.
     */
    protected int selectedTextIndex = 0;
    /**
     * Palette used while disabled; a negative value makes the disabled look use the alternate
     * blend and the highlighted flag instead.
     */
    protected int textAlign = 0;
    /**
     * First index passed to LayerManager.getImage when draw fetches the overlay sprite.
     */
    protected int overSpriteIndex = 1;
    /**
     * Overlay palette applied only in draw's idle branch, when the button is not pressed, not
     * alternate and carries neither colour flag.
     */
    protected int pressedOverIndex = 0;
    /**
     * Overlay palette applied while pressed or in the finished alternate frame.
     */
    protected int focusOverIndex = 0;
    /**
     * Overlay scale percentage used on both axes; getOverlayWidth also uses it for fixed-size
     * buttons.
     */
    protected int overScale = 100;
    /**
     * With useAlternate set, chooses overlay blend mode 2 over 0; draw sets it when a disabled
     * button has a negative textAlign.
     */
    protected boolean highlighted = false;
    /**
     * Label 0 exists after every reset; label 1 is added only when the type-6 attribute 37 holds a
     * non-negative string id.
     */
    protected ArrayList<TextLabel> texts = new ArrayList();
    /**
     * When set, the base sprite and overlay draw with blend mode 4; setPressedFlag also resets the
     * colour to opaque white.
     */
    private boolean pressedFlag = false;
    private boolean focusFlag = false;
    public final int defaultPadding = 8;
    /**
     * textOffset and textPadding are subtracted from the content width in updateText, and draw
     * shifts type-2 text right by half their difference.
     */
    private int textOffset = 8;
    private int textPadding = 8;
    /**
     * Alpha for the overlay in draw's idle branch; updateLayout treats zero as having no overlay
     * to lay out.
     */
    protected IntBox alphaColor;
    /**
     * Absolute screen x of marquee text for adjust type 3; it ignores the draw offset and persists
     * between frames until reset sets it to 0.
     */
    private float textScrollX;

    ButtonWidget(int type, short[] attributes, int stageId) {
        super(type, attributes, stageId);
        this.alphaColor = new IntBox(255);
        this.boundsBuffer = new int[4];
        // reset runs after boundsBuffer is allocated because its closing updateText can reach
        // getBounds through getContentWidth and getContentHeight.
        reset();
    }

    // Shrinks the label scale so that the text fits inside the button.
    private void updateText() {
        // Only adjust type 2 does any work; other types keep whatever wrapWidth each label already
        // holds.
        short textAdjustType = getAttribute(26);
        short textFont = getAttribute(16);
        int palette = this.textSprite;
        if (textAdjustType == 2) {
            // This call on attribute 16 is paired with restorePreviousFont below; the measurements
            // between them read FontManager's current font.
            LayerManager.isOptionEnabled(textFont);
            String str = getText();
            FontManager.getCurrentFont().measureText(str);
            int h = getContentHeight();
            // Available width is the content width minus textOffset and textPadding, scaled by
            // scale.x. With content 200, both values 8 and scale 100 this gives 184.
            int w = (int) ((((float) (getContentWidth() - this.textOffset - this.textPadding)) * this.scale.x) / 100.0f);
            // Fifteen percent of the height is kept free above and below, so a height of 40 leaves
            // 40 - 2 * 6 = 28 for text.
            int margin = (int) (((float) h) * 0.15f);
            h = (int) ((((float) (h - (margin << 1))) * this.scale.y) / 100.0f);
            // Zero or negative space leaves wrapWidth unchanged, so the ratios below never divide
            // by it.
            if (w > 0 && h > 0) {
                str = this.texts.get(0).string;
                if (str == null) {
                    MiscUtils.logMessage("");
                }
                int stringWidth = (int) ((((float) FontManager.measureWidth(str)) * this.scale.x) / 100.0f);
                int lineHeight = (int) ((((float) FontManager.getCurrentFont().getLineHeight()) * this.scale.y) / 100.0f);
                if (str != null && str.length() != 0) {
                    // wrapWidth becomes a percentage: the smaller of the height ratio and the
                    // width ratio, each capped at 1. Example: width 184 and text 230 wide give
                    // 0.8; line height 20 in 28 gives 1; wrapWidth is 80. An empty string keeps
                    // its old value.
                    this.texts.get(0).wrapWidth = (int) (Math.min(lineHeight > h ? Math.min(1.0d, ((double) h) / ((double) lineHeight)) : 1.0d, stringWidth > w ? Math.min(1.0d, ((double) w) / ((double) stringWidth)) : 1.0d) * 100.0d);
                }
                // The second label reuses the first label's line height and the same box, so each
                // label is fitted on its own to the full width.
                if (this.texts.size() > 1) {
                    str = this.texts.get(1).string;
                    if (str != null && str.length() > 0) {
                        stringWidth = (int) ((((float) FontManager.measureWidth(str)) * this.scale.x) / 100.0f);
                        this.texts.get(1).wrapWidth = (int) (Math.min(lineHeight > h ? Math.min(1.0d, ((double) h) / ((double) lineHeight)) : 1.0d, stringWidth > w ? Math.min(1.0d, ((double) w) / ((double) stringWidth)) : 1.0d) * 100.0d);
                    }
                }
            }
            FontManager.restorePreviousFont();
            FontManager.getCurrentFont().setActivePalette(palette);
        }
    }

    /**
     * Places the overlay for a button with no text. startX is minus the left bound, because getX
     * adds bounds[0] to position.x, so attribute 24 becomes bounds[0] + (total - overlay) / 2 -
     * overlay / 2. With bounds from -50, width 100 and overlay 20 this is -50 + 40 - 10 = -20.
     */
    private void positionTextEmpty() {
        int startX = (int) (this.position.x - getX());
        int totalWidth = getContentWidth();
        int overlayWidth = getOverlayWidth();
        setAttribute(24, (-startX) + ((totalWidth - overlayWidth) >> 1) - (overlayWidth >> 1));
    }

    // Lays out overlay and text side by side, keeping whichever came first on the left.
    private void positionTextScrolling() {
        // Label 0's x and the overlay offset are read before anything moves, so the order they had
        // before this call decides the branch below.
        int positionX = ((int) this.texts.get(0).fontRef.x) + 0;
        int scrollX = getAttribute(24);
        int startX = (int) (this.position.x - getX());
        int overlayWidth = getOverlayWidth();
        int textWidth = measureTextWidth();
        int totalWidth = getContentWidth();
        // When overlay and text do not fit, the text is pushed past the overlay through
        // setTextOffset and switched to adjust type 2, which makes updateText shrink it.
        if (overlayWidth + textWidth >= totalWidth) {
            setTextOffset(overlayWidth);
            if (getTextAdjustType() != 2) {
                setTextAdjustType(2);
            }
            textWidth = measureTextWidth();
        }
        // The spare width is split into three equal gaps: left margin, between the items, right
        // margin; totalWidth is reused as the left start, bounds[0] + gap / 3. Example: width 120
        // from -60, overlay 20, text 40: gap 60, start -40, overlay centre -30, text centre 20.
        int gap = (totalWidth - overlayWidth) - textWidth;
        totalWidth = (gap / 3) + (-startX);
        // Both results are centres, hence the half widths added to each left edge.
        if (scrollX < positionX) {
            setAttribute(24, (overlayWidth >> 1) + totalWidth);
            this.texts.get(0).fontRef.x = (float) ((textWidth >> 1) + ((totalWidth + overlayWidth) + (gap / 3)));
            return;
        }
        this.texts.get(0).fontRef.x = (float) ((textWidth >> 1) + totalWidth);
        setAttribute(24, (((gap / 3) + totalWidth) + textWidth) + (overlayWidth >> 1));
    }

    /**
     * Used by updateLayout when there is no overlay to lay out; the text returns to the anchor's x
     * and is refitted.
     */
    private void resetTextPosition() {
        this.texts.get(0).fontRef.x = 0.0f;
        updateText();
    }

    /**
     * Bounds relative to the anchor, with no offset applied.
     */
    @Override
    public void getBounds(int[] xywh) {
        computeBounds(xywh, 0.0f, 0.0f);
    }

    /**
     * For a fixed-size button the four entries are offX, offY, offX + fixedWidth and offY +
     * fixedHeight, so the last two are edges rather than a width and a height.
     */
    public void computeBounds(int[] bounds, float offX, float offY) {
        Sprite image;
        boolean isPressed = this.pressed;
        boolean isInactive = !this.enabled;
        short[] attribs = this.attributes;
        if (this.fixedSize) {
            bounds[0] = (int) offX;
            bounds[1] = (int) offY;
            bounds[2] = (int) (((float) this.fixedWidth) + offX);
            bounds[3] = (int) (((float) this.fixedHeight) + offY);
            return;
        }
        // Otherwise the rectangle comes from the state frame of sprite attribute 6: disabled uses
        // 13 unless it is -1, then 7; pressed uses 9; else 7. Unlike draw, the finished frame 15
        // is not considered here.
        image = LayerManager.getImage(this.sizeIndex, attribs[6]);
        // A missing sprite leaves bounds untouched, so callers read whatever the array held
        // before.
        if (image == null) {
            if (image == null) {
                MiscUtils.logMessage("Sprite used for this button is null.");
                return;
            }
            return;
        }
        MiscUtils.drawSpriteSimple(bounds, image, isInactive ? attribs[13] != (short) -1 ? attribs[13] : attribs[7] : isPressed ? attribs[9] : attribs[7], (int) offX, (int) offY, 0, false);
    }

    /**
     * Paints in three passes: base sprite, overlay when attribute 20 is set, then each non-empty
     * label. Before the labels the blend mode goes back to 0 with opaque tint, and the result is
     * false in every case.
     */
    @Override
    public boolean draw(float offX, float offY) {
        int x;
        int y;
        // The anchor is the sprite position, or the centre of the fixed box, and overlay and
        // labels are offset from it.
        if (this.fixedSize) {
            x = (int) (this.position.x + ((float) (this.fixedWidth / 2)));
            y = (int) (this.position.y + ((float) (this.fixedHeight / 2)));
        } else {
            x = (int) this.position.x;
            y = (int) this.position.y;
        }
        Sprite image = LayerManager.getImage(this.sizeIndex, getAttribute(6));
        if (image == null) {
            MiscUtils.logEvent(image != null, " Sprite used to paint this item is null");
        } else {
            boolean disabled;
            boolean controlPressed;
            short frame;
            int controlFrame;
            boolean alternate = false;
            // The palette starts from attribute 8 on every draw, so a value from setTextSprite
            // lasts only until the next draw.
            setTextSprite(getAttribute(8));
            if (!this.enabled) {
                disabled = true;
            } else {
                disabled = false;
            }
            // Disabled uses textAlign as palette when it is set, else the alternate blend plus
            // highlighted; an enabled button with negative textAlign clears the alternate blend.
            if (disabled) {
                if (this.textAlign >= 0) {
                    setTextSprite(this.textAlign);
                } else {
                    setUseAlternate(true);
                    setHighlighted(true);
                }
            } else if (this.textAlign >= 0) {
                setTextSprite(this.textSprite);
            } else {
                setUseAlternate(false);
            }
            controlPressed = this.pressed;
            // Frame choice: disabled uses 13 (or 7 when 13 is -1), pressed uses 9, finished uses
            // 15, else 7. A finished button whose frame 15 equals 7 keeps 7 and sets alternate,
            // which later branches then treat like pressed.
            if (disabled) {
                if (getAttribute(13) != (short) -1) {
                    frame = getAttribute(13);
                } else {
                    frame = getAttribute(7);
                }
            } else if (controlPressed) {
                frame = getAttribute(9);
            } else if (isFinished()) {
                if (getAttribute(15) == getAttribute(7)) {
                    frame = getAttribute(7);
                    alternate = true;
                } else {
                    frame = getAttribute(15);
                }
            } else {
                frame = getAttribute(7);
            }
            // Blend mode is 4 with pressedFlag, 2 with useAlternate, otherwise 0, tinted with the
            // current colour and alpha in each case.
            if (this.pressedFlag) {
                SpriteBatch.setBlendMode(4);
                SpriteBatch.setTint((int) this.color.red, (int) this.color.green, (int) this.color.blue, this.alpha.getIntValue());
            } else if (this.useAlternate) {
                SpriteBatch.setBlendMode(2);
                SpriteBatch.setTint((int) this.color.red, (int) this.color.green, (int) this.color.blue, this.alpha.getIntValue());
            } else {
                SpriteBatch.setBlendMode(0);
                SpriteBatch.setTint((int) this.color.red, (int) this.color.green, (int) this.color.blue, this.alpha.getIntValue());
            }
            // Pressed or alternate overrides with the selected palette, or with mode 4 and the
            // overlayColor tint when selectedTextIndex is negative.
            if (controlPressed || alternate) {
                if (this.selectedTextIndex >= 0) {
                    setTextSprite(this.selectedTextIndex);
                } else {
                    SpriteBatch.setBlendMode(4);
                    SpriteBatch.setTint((int) this.overlayColor.red, (int) this.overlayColor.green, (int) this.overlayColor.blue, (int) this.overlayColor.alpha);
                }
            }
            if (this.textSprite > -1) {
                image.setActivePalette(this.textSprite);
            }
            if (this.fixedSize) {
                image.paintFrame9Slice(frame, this.position.x + offX, this.position.y + offY, (float) this.fixedWidth, (float) this.fixedHeight);
            } else {
                image.paintFrameTransform(frame, this.position.x + offX, this.position.y + offY, this.scale.x, this.scale.y, this.rotation * 57.295776f);
            }
            // Overlay offsets (attributes 24 and 25) scale with the button, so 20 at scale 150
            // becomes 30, while the overlay image itself uses overScale.
            if (getAttribute(20) >= (short) 0) {
                int offsetY;
                int offSetY;
                int offsetX = getAttribute(24);
                offsetY = getAttribute(25);
                if (this.scale.x == 100.0f && this.scale.y == 100.0f) {
                    offSetY = offsetY;
                } else {
                    offsetX = (int) ((((float) offsetX) * this.scale.x) / 100.0f);
                    offSetY = (int) ((((float) offsetY) * this.scale.y) / 100.0f);
                }
                Sprite overlay = LayerManager.getImage(this.overSpriteIndex, getAttribute(20));
                controlFrame = getAttribute(21);
                if (controlPressed || alternate) {
                    if (this.focusOverIndex >= 0) {
                        overlay.setActivePalette(this.focusOverIndex);
                    }
                    // focusFlag brightens the tint by 60 per channel; values above 255 are passed
                    // on unclamped.
                    if (this.focusFlag) {
                        SpriteBatch.setBlendMode(4);
                        SpriteBatch.setTint(((int) this.color.red) + 60, ((int) this.color.green) + 60, ((int) this.color.blue) + 60, this.alpha.getIntValue());
                    }
                } else if (this.useAlternate) {
                    if (this.highlighted) {
                        SpriteBatch.setBlendMode(2);
                        SpriteBatch.setTint((int) this.color.red, (int) this.color.green, (int) this.color.blue, this.alpha.getIntValue());
                    } else {
                        SpriteBatch.setBlendMode(0);
                        SpriteBatch.setTint((int) this.color.red, (int) this.color.green, (int) this.color.blue, this.alpha.getIntValue());
                    }
                } else if (this.pressedFlag || this.focusFlag) {
                    SpriteBatch.setBlendMode(4);
                    SpriteBatch.setTint((int) this.color.red, (int) this.color.green, (int) this.color.blue, this.alpha.getIntValue());
                } else {
                    SpriteBatch.setBlendMode(0);
                    SpriteBatch.setTint((int) this.color.red, (int) this.color.green, (int) this.color.blue, this.alphaColor.getIntValue());
                    if (this.pressedOverIndex >= 0) {
                        overlay.setActivePalette(this.pressedOverIndex);
                    }
                }
                overlay.paintFrameTransform(controlFrame, ((float) offsetX) + (((float) x) + offX), ((float) offSetY) + (((float) y) + offY), (float) this.overScale, (float) this.overScale, 0.0f);
            }
            // Reset here so the labels draw with mode 0 and full alpha whatever the overlay used.
            SpriteBatch.setBlendMode(0);
            SpriteBatch.setTint((int) this.color.red, (int) this.color.green, (int) this.color.blue, 255);
            // controlFrame is reused as the label index.
            controlFrame = 0;
            while (controlFrame < this.texts.size()) {
                TextLabel label = this.texts.get(controlFrame);
                String s = label.string;
                if (s != null && !s.equals("")) {
                    LayerManager.isOptionEnabled(label.font);
                    TextRenderer font = FontManager.getCurrentFont();
                    // The label's spacing value is used as a font palette index when positive; the
                    // previous palette is restored after drawing.
                    int defaultSpriteIndex = this.texts.get(controlFrame).spacing;
                    // wrapWidth is the percentage from updateText; multiplied by scale.x it
                    // becomes the size value passed to the draw calls. Example: 80 at scale 150
                    // gives 120.
                    int maxWidth = (int) ((this.scale.x * ((float) label.wrapWidth)) / 100.0f);
                    int previousPalette = 0;
                    if (defaultSpriteIndex > 0) {
                        previousPalette = font.getCurrentPaletteIndex();
                        font.setActivePalette(defaultSpriteIndex);
                    }
                    int tx = (int) label.fontRef.x;
                    int ty = (int) label.fontRef.y;
                    float scaleX = this.scale.x;
                    float scaleY = this.scale.y;
                    int actualGap = 0;
                    // When scaled, label offsets are scaled and the extra width is spread as
                    // character gap: text 100 wide with 10 characters at scale 150 adds (150 -
                    // 100) / 10 = 5 to the gap, which is restored after drawing.
                    if (scaleX != 100.0f || scaleY != 100.0f) {
                        tx = (int) ((((float) tx) * scaleX) / 100.0f);
                        ty = (int) ((((float) ty) * scaleY) / 100.0f);
                        actualGap = font.getCharGap();
                        font.measureText(s);
                        int fullw = TextRenderer.getTextWidth();
                        font.setCharGap((((int) ((((float) fullw) * scaleX) / 100.0f)) - fullw) / s.length() + actualGap);
                    }
                    short textAdjustType = getAttribute(26);
                    int clipX = GLLib.getClipX();
                    int clipY = GLLib.getClipY();
                    int clipWidth = GLLib.getClipWidth();
                    int clipHeight = GLLib.getClipHeight();
                    boolean clipped = false;
                    // Adjust types: 1 wraps to the screen width, 2 draws shifted by half of
                    // textOffset minus textPadding, 3 scrolls when too wide, and any other value
                    // draws at the anchor plus the label offset.
                    if (textAdjustType == (short) 1) {
                        font.drawWrapped(s, font.wrapText(s, GLLib.getScreenWidth(), 1), (int) (((float) tx) + (((float) x) + offX)), (int) (((float) ty) + (((float) y) + offY)), 0, -1, 3, (float) maxWidth);
                    } else if (textAdjustType == (short) 2) {
                        font.drawScaled(s, ((int) (((float) (x + tx)) + offX)) + ((this.textOffset - this.textPadding) >> 1), (int) ((((float) y) + offY) + ((float) ty)), 3, maxWidth);
                    } else if (textAdjustType == (short) 3) {
                        int textWidth = FontManager.measureWidth(this.texts.get(0).string);
                        // Text wider than the button scrolls inside a clip rectangle.
                        if (textWidth > getContentWidth()) {
                            // The clip is the content box centred on the anchor without the draw
                            // offset; the clip saved above is restored after drawing.
                            int sX = x - (getContentWidth() / 2);
                            int sY = y - (getContentHeight() / 2);
                            GLLib.setClip(sX, sY, getContentWidth(), getContentHeight());
                            // Language 17 scrolls left to right: once the text is past the right
                            // edge by its full width it restarts just left of sX, skipping one
                            // frame of drawing. Other languages scroll right to left and restart
                            // at sX + width + textWidth once fully left of sX.
                            if (Strings.getLanguage() == 17) {
                                if (this.textScrollX < ((float) ((getContentWidth() + sX) + textWidth))) {
                                    font.drawScaled(s, (int) this.textScrollX, (int) ((((float) y) + offY) + ((float) ty)), 3, maxWidth);
                                } else {
                                    this.textScrollX = (float) (sX - textWidth);
                                }
                                // frameTime * 50 / 1000 is computed in floating point, so short
                                // frames still move the text by a fraction of a pixel.
                                this.textScrollX += ((float) (GLLib.frameTime * 50)) / 1000.0f;
                            } else {
                                if (this.textScrollX + ((float) textWidth) > ((float) sX)) {
                                    font.drawScaled(s, (int) this.textScrollX, (int) ((((float) y) + offY) + ((float) ty)), 3, maxWidth);
                                } else {
                                    this.textScrollX = (float) ((getContentWidth() + sX) + textWidth);
                                }
                                this.textScrollX -= ((float) (GLLib.frameTime * 50)) / 1000.0f;
                            }
                            clipped = true;
                        } else {
                            font.drawScaled(s, (int) (((float) x) + offX + ((float) tx)), (int) ((((float) y) + offY) + ((float) ty)), 3, maxWidth);
                        }
                    } else {
                        font.drawScaled(s, (int) (((float) x) + offX + ((float) tx)), (int) ((((float) y) + offY) + ((float) ty)), 3, maxWidth);
                    }
                    if (this.scale.x != 100.0f || this.scale.y != 100.0f) {
                        font.setCharGap(actualGap);
                    }
                    if (clipped) {
                        GLLib.setClip(clipX, clipY, clipWidth, clipHeight);
                    }
                    if (defaultSpriteIndex > 0) {
                        font.setActivePalette(previousPalette);
                    }
                }
                controlFrame++;
            }
        }
        return false;
    }

    /**
     * Language 17 sends the text through Strings.localize before storing; other languages store it
     * as given.
     */
    public void setLocalizedText(String text) {
        if (Strings.getLanguage() == 17) {
            text = Strings.localize(text);
        }
        this.texts.get(0).string = text;
        updateText();
    }

    /**
     * Returns the label's live position vector, so changing it moves the text; null when the index
     * is at or past the label count.
     */
    public Vector2 getTextItem(int i) {
        return this.texts.size() > i ? this.texts.get(i).fontRef : null;
    }

    /**
     * Negative offsets are logged and ignored, but updateText still runs.
     */
    public void setTextOffset(int offset) {
        MiscUtils.logEvent(offset >= 0, "Offset must be >= 0");
        if (offset >= 0) {
            this.textOffset = offset;
        }
        updateText();
    }

    /**
     * Ignored unless the button has a sprite (attribute 6 non-negative), is fixed-size and gets a
     * non-negative height; bounds pick up the new height on their next computation.
     */
    public void setFixedHeight(int fixedHeight) {
        if (this.attributes[6] < (short) 0) {
            return;
        }
        if (this.fixedSize && fixedHeight >= 0) {
            this.fixedHeight = fixedHeight;
        }
    }

    /**
     * The id goes to attribute 12, which getTextAlignment returns and reset reads for label 0.
     */
    public void setTextId(int textId) {
        setAttribute(12, (short) textId);
        this.texts.get(0).string = Strings.getString(textId);
        updateText();
    }

    /**
     * x is the left edge while position stores the anchor. With bounds starting at -50, setX(10)
     * puts the anchor at 60 and getX returns 10 again; the bounds used are unscaled.
     */
    @Override
    public void setX(float x) {
        computeBounds(this.boundsRect, 0.0f, 0.0f);
        this.position.x = x - ((float) this.boundsRect[0]);
    }

    /**
     * Bounds moved to the anchor plus a container offset.
     */
    public void getBoundsAt(int[] xywh, float x, float y) {
        computeBounds(xywh, this.position.x + x, this.position.y + y);
    }

    /**
     * Hit-tests the previous cursor position and updates the pressed state; returns true whenever
     * the cursor is over the button, and a disabled button's pressed state is left as it was.
     * Invisible buttons return false without changing anything.
     */
    public boolean updatePressState(float containerX, float containerY) {
        if (!isVisible()) {
            return false;
        }
        // At scale 100 the plain offset bounds serve; otherwise each edge is scaled about the
        // anchor before offsetting. Example: left -50 at scale 200 with anchor 100 and no
        // container offset gives -100 + 100 = 0.
        if (this.scale.x == 100.0f && this.scale.y == 100.0f) {
            getBoundsAt(this.boundsRect, containerX, containerY);
        } else {
            getBounds(this.boundsRect);
            this.boundsRect[0] = (int) ((((float) this.boundsRect[0]) * this.scale.x) / 100.0f);
            int[] iArr = this.boundsRect;
            iArr[0] = (int) (((float) iArr[0]) + (this.position.x + containerX));
            this.boundsRect[2] = (int) ((((float) this.boundsRect[2]) * this.scale.x) / 100.0f);
            iArr = this.boundsRect;
            iArr[2] = (int) (((float) iArr[2]) + (this.position.x + containerX));
            this.boundsRect[1] = (int) ((((float) this.boundsRect[1]) * this.scale.y) / 100.0f);
            iArr = this.boundsRect;
            iArr[1] = (int) (((float) iArr[1]) + (this.position.y + containerY));
            this.boundsRect[3] = (int) ((((float) this.boundsRect[3]) * this.scale.y) / 100.0f);
            iArr = this.boundsRect;
            iArr[3] = (int) (((float) iArr[3]) + (this.position.y + containerY));
        }
        int prevX = VirtualPad.getPrevCursorX();
        int prevY = VirtualPad.getPrevCursorY();
        boolean isDragging = VirtualPad.isMaskSet(VirtualPad.DRAG_MASK);
        boolean isReleased = VirtualPad.isMaskSet(VirtualPad.RELEASE_MASK);
        boolean isDragBlocked = GuiLayer.isInputSuppressed();
        boolean tapWithoutDrag = VirtualPad.isMaskSet(VirtualPad.TAP_MASK);
        boolean dragAllowed = VirtualPad.isNearStart(prevX, prevY);
        boolean hovering = MiscUtils.isPointInRect(prevX, prevY, this.boundsRect[0], this.boundsRect[1], this.boundsRect[2], this.boundsRect[3]);
        if (!isEnabled() && hovering) {
            return true;
        }
        if (hovering) {
            // A blocked drag that has moved away from its start releases the press, as does a
            // release; a tap or an unblocked drag presses. Hovering with none of these keeps the
            // state.
            if (isDragging && isDragBlocked && !dragAllowed) {
                setPressed(false);
            } else if (isReleased) {
                setPressed(false);
            } else if (tapWithoutDrag || (isDragging && !isDragBlocked) || (isDragging && !dragAllowed && isDragBlocked)) {
                setPressed(true);
            }
            return true;
        }
        // Leaving the bounds always releases.
        setPressed(false);
        return false;
    }

    public void setOverlayFrame(int overlayFrame) {
        setAttribute(21, overlayFrame);
    }

    /**
     * Stored in label 0's spacing, which draw applies as the font palette when positive.
     */
    public void setTextFont(int textFont) {
        this.texts.get(0).spacing = textFont;
    }

    public void setTextSprite(int textSprite) {
        this.textSprite = textSprite;
    }

    /**
     * textAlign is the disabled palette; clearing useAlternate drops any alternate blend a
     * previous disabled draw set.
     */
    public void setTextAlign(int textAlign) {
        setUseAlternate(false);
        this.textAlign = textAlign;
    }

    public void setOverScale(int overScale) {
        this.overScale = overScale;
    }

    public void setOverSpriteIndex(int overSpriteIndex) {
        this.overSpriteIndex = overSpriteIndex;
    }

    /**
     * Values outside 0 to 3 are logged but still stored.
     */
    public void setTextAdjustType(int type) {
        MiscUtils.logEvent(type >= 0 && type < 4, "Invalid textAdjustType");
        setAttribute(26, type);
        updateText();
    }

    /**
     * Used only in draw's idle overlay branch; zero also makes updateLayout skip the side-by-side
     * layout.
     */
    public void setOverlayAlpha(int alpha) {
        this.alphaColor.setIntValue(alpha);
    }

    /**
     * Attribute 25 is the vertical offset draw adds to the overlay position, scaled with the
     * button.
     */
    public void setTextHeight(int newTextHeightVal) {
        setAttribute(25, newTextHeightVal);
    }

    /**
     * No effect when there is only one label.
     */
    public void setSecondTextFont(int textFont) {
        if (this.texts.size() > 1) {
            this.texts.get(1).spacing = textFont;
        }
    }

    /**
     * Returns null when attribute 32 is negative. Otherwise transform is set to the current
     * position shifted by attributes 28 and 29, the effect is mapped through Tween.getEasingIndex,
     * the delay (attribute 30) is multiplied by scale and the duration is attribute 31; the tween
     * is tagged with stageId and not started.
     */
    public Tween createMoveEffect(float scale) {
        Tween tween = null;
        short effect = getAttribute(32);
        if (effect >= (short) 0) {
            this.transform.set(this.position.x, this.position.y, 0.0f);
            this.transform.x += (float) getAttribute(28);
            this.transform.y += (float) getAttribute(29);
            short duration = getAttribute(31);
            short delay = getAttribute(30);
            int effectNum = Tween.getEasingIndex(effect);
            tween = TweenManager.createTween(this.position, this.transform, effectNum, (delay * scale), (int) duration);
            tween.setTag(this.stageId);
        }
        return tween;
    }

    /**
     * setPressedFlag resets the colour to opaque white, so it runs before the colour is set; the
     * alpha box gets the same alpha.
     */
    public void setPressedColor(int r, int g, int b, int a) {
        setPressedFlag(true);
        this.color.setRgba((float) r, (float) g, (float) b, (float) a);
        this.alpha.setIntValue(a);
    }

    /**
     * Same order as setPressedColor, for the focus flag.
     */
    public void setFocusColor(int r, int g, int b, int a) {
        setFocusFlag(true);
        this.color.setRgba((float) r, (float) g, (float) b, (float) a);
        this.alpha.setIntValue(a);
    }

    /**
     * Like positionTextScrolling, but offset is extra space between overlay and text and the spare
     * width becomes two equal margins; runs only when an overlay index and frame are set. Example:
     * width 120 from -60, overlay 20, text 40, offset 10: margin 25, posX -35; overlay first gives
     * overlay centre -25 and text centre 15.
     */
    public void adjustTextOffset(int offset, boolean fix) {
        if (getOverlayFrame() >= 0 && getOverlayIndex() >= 0) {
            int textX = ((int) this.texts.get(0).fontRef.x) + 0;
            int scrollX = getAttribute(24);
            int Px = (int) (this.position.x - getX());
            int Ox = getOverlayWidth();
            int Tx = measureTextWidth();
            int Cx = getContentWidth();
            if (Ox + Tx + offset >= Cx) {
                setTextOffset(Ox + offset);
                if (getTextAdjustType() != 2) {
                    setTextAdjustType(2);
                }
                Tx = measureTextWidth();
            }
            int gap2 = (((Cx - Tx) - Ox) - offset) >> 1;
            int posX = (-Px) + gap2;
            // With fix false and the overlay at or right of the text, the text stays first; fix
            // true always puts the overlay on the left.
            if (!fix && scrollX >= textX) {
                this.texts.get(0).fontRef.x = (float) ((Tx >> 1) + posX);
                setAttribute(24, posX + Tx + offset + (Ox >> 1));
            } else {
                setAttribute(24, (Ox >> 1) + posX);
                this.texts.get(0).fontRef.x = (float) ((Tx >> 1) + ((Ox + posX) + offset));
            }
        }
    }

    /**
     * Starts the createEffect tween at once when attribute 32 is set; that call has already
     * shifted position.
     */
    @Override
    public void layoutChildren() {
        Tween firstStep = createEffect();
        if (firstStep != null) {
            firstStep.start();
        }
    }

    public String getText() {
        return this.texts.get(0).string;
    }

    /**
     * Scaled content width, matching getContentWidth rather than the unscaled bounds.
     */
    @Override
    public int getWidth() {
        return getContentWidth();
    }

    /**
     * Left edge of the unscaled bounds in the parent's space; boundsRect is overwritten.
     */
    @Override
    public float getX() {
        computeBounds(this.boundsRect, 0.0f, 0.0f);
        return this.position.x + ((float) this.boundsRect[0]);
    }

    /**
     * Same attributes as createMoveEffect, but position itself is shifted by attributes 28 and 29
     * at once while transform keeps the unshifted point; the raw effect value is passed without
     * getEasingIndex and the delay is not scaled. Each call shifts position again.
     */
    public Tween createEffect() {
        Tween tween = null;
        short effect = getAttribute(32);
        if (effect >= (short) 0) {
            this.transform.set(this.position.x, this.position.y, 0.0f);
            Vector3 vector2 = this.position;
            vector2.x += (float) getAttribute(28);
            vector2 = this.position;
            vector2.y += (float) getAttribute(29);
            short duration = getAttribute(31);
            short delay = getAttribute(30);
            tween = TweenManager.createTween(this.position, this.transform, effect, (float) delay, (int) duration);
            tween.setTag(this.stageId);
        }
        return tween;
    }

    /**
     * Width as |right| + |left| of the bounds times scale.x, which equals the true width when left
     * <= 0 <= right; 0 when attribute 6 is -1. Example: bounds -50 to 50 at scale 120 gives 120.
     */
    public int getContentWidth() {
        if (this.attributes[6] == (short) -1) {
            return 0;
        }
        getBounds(this.boundsBuffer);
        return (int) ((((float) (Math.abs(this.boundsBuffer[2]) + Math.abs(this.boundsBuffer[0]))) * this.scale.x) / 100.0f);
    }

    /**
     * Same as getContentWidth, using top, bottom and scale.y.
     */
    public int getContentHeight() {
        if (this.attributes[6] == (short) -1) {
            return 0;
        }
        getBounds(this.boundsBuffer);
        return (int) ((((float) (Math.abs(this.boundsBuffer[3]) + Math.abs(this.boundsBuffer[1]))) * this.scale.y) / 100.0f);
    }

    public int getTextAlignment() {
        return getAttribute(12);
    }

    /**
     * Measures the overlay frame (attributes 20 and 21) into a new buffer on each call; returns 0
     * after logging when the sprite is missing.
     */
    public int getOverlayWidth() {
        short[] attribs = this.attributes;
        Sprite overlay = LayerManager.getImage(this.sizeIndex, attribs[20]);
        if (overlay == null) {
            MiscUtils.logEvent(overlay != null, "OverSprite used for this button is null.");
            return 0;
        }
        int[] buffer = new int[4];
        MiscUtils.drawSpriteSimple(buffer, overlay, attribs[21], 0, 0, 0, false);
        // Attributes 33 and 34 act as two percentages. Example: an 80 px overlay at 50 and 100
        // gives 40. Fixed-size buttons hold pixel sizes there, so they use the overlay scale.
        return (Math.abs(buffer[2]) + Math.abs(buffer[0])) * (this.fixedSize ? this.overScale * 100 : attribs[33] * attribs[34]) / 10000;
    }

    /**
     * Unscaled width of label 0 in attribute 16's font; neither wrapWidth nor scale is applied,
     * and the previous font is restored.
     */
    public int measureTextWidth() {
        LayerManager.isOptionEnabled(getAttribute(16));
        FontManager.getCurrentFont().measureText(getText());
        int w = TextRenderer.getTextWidth();
        FontManager.restorePreviousFont();
        return w;
    }

    public int getOverlayIndex() {
        return getAttribute(20);
    }

    public int getOverlayFrame() {
        return getAttribute(21);
    }

    public int getTextSpriteIndex() {
        return this.textSprite;
    }

    /**
     * Returns selectedTextIndex, the palette used while pressed.
     */
    public int getOverIndex() {
        return this.selectedTextIndex;
    }

    /**
     * Only with an overlay and non-empty label 0; offX is the anchor's distance from the left
     * edge. At scale 100 the overlay offset is mirrored about the bounds centre and the text goes
     * one overlay width to its right. Example: bounds -50 to 50, overlay at -30: oldBorder 80,
     * overlay to 30, text to 30 plus the overlay width.
     */
    public void alignTextRight() {
        int textWidth = getWidth();
        float leftEdge = getX();
        float rightEdge = leftEdge + ((float) textWidth);
        int offX = 0;
        if (getAttribute(20) >= (short) 0) {
            TextLabel label = this.texts.get(0);
            if (label.string != null && !label.string.equals("")) {
                int R = getAttribute(24);
                if (this.position.x != leftEdge) {
                    offX = (int) (this.position.x - leftEdge);
                }
                int oldBorder = (int) (rightEdge - leftEdge - ((float) offX) - ((float) R));
                setAttribute(24, (-offX) + oldBorder);
                label.fontRef.x = (float) (((-offX) + oldBorder) + getOverlayWidth());
            }
        }
    }

    /**
     * Swaps the two x positions: the overlay offset takes the old text x and the text takes the
     * old overlay offset, since (oldBorder - oldTextX) + oldTextX is oldBorder. Calling it twice
     * restores the original layout.
     */
    public void alignTextLeft() {
        if (getAttribute(20) >= (short) 0) {
            TextLabel label = this.texts.get(0);
            if (label.string != null && !label.string.equals("")) {
                int oldBorder = getAttribute(24);
                int oldTextX = (int) label.fontRef.x;
                measureTextWidth();
                setAttribute(24, oldTextX);
                label.fontRef.x = (float) ((oldBorder - oldTextX) + oldTextX);
            }
        }
    }

    /**
     * An empty string is not null, so only a null label 0 takes the no-text layout; an overlay
     * with a base frame and non-zero overlay alpha gets the side-by-side layout, and anything else
     * puts the text x back at 0.
     */
    public void updateLayout() {
        if (this.texts.get(0).string == null) {
            positionTextEmpty();
        } else if (getAttribute(20) >= (short) 0 && getAttribute(7) >= (short) 0 && this.alphaColor.getIntValue() != 0) {
            positionTextScrolling();
        } else {
            resetTextPosition();
        }
    }

    public int getTextAdjustType() {
        return this.attributes[26];
    }

    public void setHighlighted(boolean flag) {
        this.highlighted = flag;
    }

    /**
     * Any call, with true or false, resets the colour to opaque white and the alpha to 255.
     */
    public void setPressedFlag(boolean flag) {
        this.pressedFlag = flag;
        this.color.setRgba(255.0f, 255.0f, 255.0f, 255.0f);
        this.alpha.setIntValue(255);
    }

    public void setFocusFlag(boolean flag) {
        this.focusFlag = flag;
        this.color.setRgba(255.0f, 255.0f, 255.0f, 255.0f);
        this.alpha.setIntValue(255);
    }

    public void setOverlayFrames(int overIndex, int overFrame) {
        setAttribute(20, overIndex);
        setAttribute(21, overFrame);
    }

    /**
     * Writes the attribute array directly and gives the normal, pressed, finished and disabled
     * states the same frame, so state changes no longer change the image.
     */
    public void setSprites(int spriteIndex, int frame) {
        this.attributes[6] = (short) spriteIndex;
        this.attributes[7] = (short) frame;
        this.attributes[9] = (short) frame;
        this.attributes[15] = (short) frame;
        this.attributes[13] = (short) frame;
    }

    /**
     * Reloads everything from attributes and rebuilds the labels, so text set earlier through
     * setText is replaced. Types other than 9 and 6 are logged and get an empty label 0.
     */
    @Override
    public void reset() {
        int text0;
        super.reset();
        short text1 = (short) -1;
        short x0 = (short) 0;
        short y0 = (short) 0;
        short x1 = (short) 0;
        short y1 = (short) 0;
        int nTextFont = 100;
        int nOverScale = 100;
        int alpha = 255;
        boolean visible = true;
        setEnabled(true);
        // Type 9 leaves the label offsets at 0 and never gets a second label.
        if (this.typeId == 9) {
            this.fixedSize = true;
            this.fixedWidth = getAttribute(33);
            this.fixedHeight = getAttribute(34);
            nTextFont = 100;
            nOverScale = 100;
            text0 = getAttribute(12);
            visible = isAttributeSet(11);
            alpha = getAttribute(27);
            this.textSprite = getAttribute(8);
            this.selectedTextIndex = getAttribute(10);
            this.textAlign = getAttribute(14);
            this.pressedOverIndex = getAttribute(22);
            this.focusOverIndex = getAttribute(23);
            this.overScale = getAttribute(35);
        } else if (this.typeId == 6) {
            // For type 6, attributes 34 and 35 are scale percentages, while type 9 reads the same
            // attributes as pixel sizes.
            this.scale = new Vector2((float) getAttribute(34), (float) getAttribute(35));
            text0 = getAttribute(12);
            text1 = getAttribute(37);
            visible = isAttributeSet(11);
            alpha = getAttribute(27);
            this.textSprite = getAttribute(8);
            this.selectedTextIndex = getAttribute(10);
            this.textAlign = getAttribute(14);
            this.pressedOverIndex = getAttribute(22);
            this.focusOverIndex = getAttribute(23);
            this.overScale = getAttribute(33);
            nTextFont = getAttribute(36);
            x0 = getAttribute(17);
            y0 = getAttribute(18);
            nOverScale = getAttribute(38);
            x1 = getAttribute(39);
            y1 = getAttribute(40);
        } else {
            MiscUtils.logMessage("Button not of compatible type. Try overriding constructor.");
            text0 = -1;
        }
        // textScrollX at 0 restarts any marquee from screen x 0.
        this.textScrollX = 0.0f;
        this.textOffset = 8;
        this.textPadding = 8;
        int baseTextFont = getAttribute(16);
        setVisible(visible);
        setAlpha(new IntBox(alpha));
        setPressed(false);
        this.texts.clear();
        // Label 0 is created first and then filled, so it exists even when the text id is
        // negative.
        this.texts.add(new TextLabel("", new Vector2(), baseTextFont, 100));
        if (text0 >= 0) {
            this.texts.get(0).setText(Strings.getString(text0), new Vector2((float) x0, (float) y0), baseTextFont, nTextFont, getAttribute(19));
        } else {
            this.texts.get(0).setText("", new Vector2((float) x0, (float) y0), baseTextFont, nTextFont, getAttribute(19));
        }
        if (text1 >= 0) {
            this.texts.add(new TextLabel(Strings.getString(text1), new Vector2((float) x1, (float) y1), baseTextFont, nOverScale, getAttribute(19)));
            // If the second string resolves to null, label 0 moves to the midpoint of the two
            // offsets: (0, -10) and (0, 10) give (0, 0).
            if (this.texts.get(1).string == null) {
                x0 = getAttribute(17);
                y0 = getAttribute(18);
                x1 = getAttribute(39);
                y1 = getAttribute(40);
                this.texts.get(0).setText(Strings.getString(text0), new Vector2((float) ((x0 + x1) / 2), (float) ((y0 + y1) / 2)), baseTextFont, nTextFont, getAttribute(19));
            }
        }
        // Refits the text only when attribute 26 is 2.
        updateText();
    }

    /**
     * Radians; only non-fixed buttons use it.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Stored as given, without the language-17 localisation that setLocalizedText applies.
     */
    public void setText(String text) {
        this.texts.get(0).string = text;
        updateText();
    }
}
