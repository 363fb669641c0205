/*
 * A text widget whose settings live in a shared short attribute array: box size at 6 and 7, font
 * at 8, palette at 9, alignment at 10, layout mode at 11, text id at 12 and scroll settings at 14
 * and 15. Setters write an attribute and usually call layoutText, which measures the text and
 * caches wrap data, a scale factor or natural size. The draw method passes those cached values to
 * drawText, which places the text at one of nine anchor points in the box and renders it according
 * to the layout mode. Horizontal and vertical scrolling keep their offsets between frames and
 * advance them on each draw.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.font.TextRenderer;

/**
 * Alignment values 0 to 8 form a three by three grid: 0-2 sit on the box's left edge, 3-5 on its
 * centre and 6-8 on its right edge, and within each group the order is top, middle, bottom.
 */
public class TextArea extends Widget {
    /**
     * Scratch builder shared by every instance, used to prepend the palette prefix; it is cleared
     * before each use and toString copies the result out.
     */
    private static StringBuilder textBuffer = new StringBuilder(1000);
    /**
     * Fifteen slots, all starting at -1, that are handed to extractIconMarkers before icon-aware
     * drawing in modes 3 and 4.
     */
    int[] slotIds = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Language code captured when the text was last set; drawText compares it with 17, the code
     * setLocalizedText prepares as right-to-left.
     */
    private int encoding;
    private int fontId;
    /**
     * Wrap data from the last layoutText call in modes 2, 3, 6, 7 and 9, and read by drawWrapped.
     */
    private short[] glyphs;
    /**
     * In mode 0 this is one line height, in mode 3 the height of all wrapped lines, and in mode 2
     * the vertical scroll period; reset sets it to the box height.
     */
    private int naturalHeight;
    private int naturalWidth;
    /**
     * Current x of the horizontal ticker in absolute pixels; it persists across frames and starts
     * at 0 after reset.
     */
    private float scrollX;
    private float scrollY;
    private double textScale = 1.0d;
    private String text;
    /**
     * Text width cached by mode 2 layout and used as the ticker length; it is halved for centred
     * alignments.
     */
    private int textWidth;

    public TextArea(int id, short[] attributes, int stage) {
        super(id, attributes, stage);
        // Loads the initial natural size, visibility and text from the attributes given to the
        // superclass.
        reset();
    }

    public int getAlignment() {
        return getAttribute(10);
    }

    /**
     * Mirrors left and right alignment while keeping the vertical position, e.g. 1 (left middle)
     * becomes 7 (right middle). Centred values 3-5 and out-of-range values are left unchanged.
     */
    public void toggleAlignment() {
        int align = getAlignment();
        switch (align) {
            case 0:
            case 1:
            case 2:
                align += 6;
                setAlignment(align);
                return;
            case 6:
            case 7:
            case 8:
                align -= 6;
                setAlignment(align);
                return;
            default:
                return;
        }
    }

    public int getBoxWidth() {
        // Returns 0 when no attribute array is set, so layout and bounds then treat the box as
        // empty.
        return this.attributes != null ? this.attributes[6] : 0;
    }

    public int getBoxHeight() {
        return this.attributes != null ? this.attributes[7] : 0;
    }

    /**
     * Renders one frame of str in the box at x, y with size w, h. The textAdjust value selects the
     * drawing path, and in mode 2 scrollMode selects vertical (0) or horizontal (3) scrolling,
     * moving dt units per 1000 of frameDt. The current palette and clip are saved and restored
     * around drawing, and the previous font is restored at the end.
     */
    private void drawText(String str, int x, int y, int w, int h, int align, int lastAlign, int font, int applyFont, int textAdjust, int scrollMode, int dt) {
        if (str != null) {
            int anchor;
            int anchorX;
            int anchorY;
            LayerManager lm = LayerManager.getInstance();
            // Anchor flags and reference point inside the box for the requested alignment.
            switch (align) {
                case 0:
                    anchor = 20;
                    anchorX = x;
                    anchorY = y;
                    break;
                case 1:
                    anchor = 6;
                    anchorX = x;
                    anchorY = y + (h >> 1);
                    break;
                case 2:
                    anchor = 36;
                    anchorX = x;
                    anchorY = y + h;
                    break;
                case 3:
                    anchor = 17;
                    anchorX = x + (w >> 1);
                    anchorY = y;
                    break;
                case 4:
                    anchor = 3;
                    anchorX = x + (w >> 1);
                    anchorY = y + (h >> 1);
                    break;
                case 5:
                    anchor = 33;
                    anchorX = x + (w >> 1);
                    anchorY = y + h;
                    break;
                case 6:
                    anchor = 24;
                    anchorX = x + w;
                    anchorY = y;
                    break;
                case 7:
                    anchor = 10;
                    anchorX = x + w;
                    anchorY = y + (h >> 1);
                    break;
                case 8:
                    anchor = 40;
                    anchorX = x + w;
                    anchorY = y + h;
                    break;
                default:
                    anchor = 0;
                    anchorX = 0;
                    anchorY = 0;
                    break;
            }
            // The string is routed through the LayerManager singleton's text field because
            // extractIconMarkers works on it there.
            lm.text = str;
            // Font -1 is the one setText picks when the string needs a system font. It is drawn
            // with the default font as white text over a black copy shifted one pixel right and
            // down.
            if (font == -1) {
                GLLib.setFont(LayerManager.getDefaultFont(font));
                GLLib.setColor(0, 0, 0);
                GLLib.drawString(lm.text, anchorX + 1, anchorY + 1, anchor);
                GLLib.setColor(255, 255, 255);
                GLLib.drawString(lm.text, anchorX, anchorY, anchor);
            } else {
                LayerManager.isOptionEnabled(font);
                // Non-scroll modes get the palette prefix here at draw time when the text was set
                // under language 17. Scroll modes already received it in setText, so the
                // isScrollMode check keeps it from being added twice.
                if (!isScrollMode() && this.encoding == 17) {
                    textBuffer.setLength(0);
                    textBuffer.append('\\').append((int) getAttribute(9)).append(lm.text);
                    lm.text = textBuffer.toString();
                }
                // The active palette is restored to p after drawing, so a palette override here
                // does not leak into other widgets.
                int p = FontManager.getCurrentFont().getCurrentPaletteIndex();
                if (applyFont >= 0) {
                    FontManager.getCurrentFont().setActivePalette(applyFont);
                }
                boolean mustRestoreClip = false;
                // The caller's clip is saved so that it can be restored after the scrolling
                // branches narrow it.
                int cliplx = GLLib.getClipX();
                int cliply = GLLib.getClipY();
                int cliplw = GLLib.getClipWidth();
                int cliplh = GLLib.getClipHeight();
                if (textAdjust == 3) {
                    lm.extractIconMarkers(w, h, this.slotIds);
                    FontManager.getCurrentFont().drawWrapped(lm.text, this.glyphs, anchorX, anchorY, 0, -1, anchor);
                } else if (textAdjust == 1) {
                    // Nothing is drawn in this mode.
                } else {
                    if (textAdjust == 2) {
                        switch (scrollMode) {
                            case 0:
                                // Vertical scrolling only happens when the text is taller than the
                                // box; otherwise it is drawn still.
                                if (FontManager.measureHeight(lm.text) > h) {
                                    GLLib.setClip(x, y, w, h);
                                    mustRestoreClip = true;
                                    // The text is drawn scrollY above the anchor until its
                                    // remaining part fits in the box. After that it is drawn
                                    // naturalHeight minus scrollY below the anchor. With
                                    // naturalHeight 200 and h 50, scrollY 100 draws at anchorY-100
                                    // and scrollY 160 draws at anchorY+40.
                                    if (this.scrollY >= ((float) this.naturalHeight) || this.scrollY + ((float) h) < ((float) this.naturalHeight)) {
                                        MiscUtils.logSilently("VERTICAL SCROLL B!");
                                        FontManager.getCurrentFont().drawWrapped(lm.text, this.glyphs, anchorX, (int) (((float) anchorY) - this.scrollY), 0, -1, anchor);
                                    } else {
                                        MiscUtils.logSilently("VERTICAL SCROLL A!");
                                        FontManager.getCurrentFont().drawWrapped(lm.text, this.glyphs, anchorX, (int) ((anchorY + this.naturalHeight) - this.scrollY), 0, -1, anchor);
                                    }
                                    // The offset grows by frameDt*dt/1000 per frame, e.g.
                                    // 16*60/1000 = 0.96 pixels, and wraps to 0 once it reaches
                                    // naturalHeight.
                                    this.scrollY += GLLib.frameDt * dt / 1000.0f;
                                    if (this.scrollY >= ((float) this.naturalHeight)) {
                                        this.scrollY = 0.0f;
                                        break;
                                    }
                                } else {
                                    FontManager.getCurrentFont().drawWrapped(lm.text, this.glyphs, anchorX, anchorY, 0, -1, anchor);
                                    break;
                                }
                                break;
                            case 3:
                                // Text that fits the box width is drawn still at the anchor
                                // instead of scrolling.
                                if (FontManager.measureWidth(lm.text) > w) {
                                    // Clip to the intersection of the box and the current clip.
                                    int clipW;
                                    // For a box at x=10, w=100 inside a clip at x=30 with width
                                    // 50, clipW starts at 80 and then loses 30 for the right
                                    // overhang, leaving 50 from x=30. Negative results are clamped
                                    // to 0.
                                    if (x < cliplx) {
                                        clipW = w - (cliplx - x);
                                    } else {
                                        clipW = w;
                                    }
                                    if (x + w > cliplx + cliplw) {
                                        clipW -= x + w - cliplx - cliplw;
                                    }
                                    int clipH;
                                    if (y < cliply) {
                                        clipH = h - (cliply - y);
                                    } else {
                                        clipH = h;
                                    }
                                    if (y + h > cliply + cliplh) {
                                        clipH -= y + h - cliply - cliplh;
                                    }
                                    GLLib.setClip(x < cliplx ? cliplx : x, y < cliply ? cliply : y, clipW <= 0 ? 0 : clipW, clipH <= 0 ? 0 : clipH);
                                    mustRestoreClip = true;
                                    // For languages other than 17 the ticker moves left. Once its
                                    // right end passes the box's left edge it jumps back to start
                                    // just past the right edge, at x+w+textWidth.
                                    if (Strings.getLanguage() != 17) {
                                        if (((float) this.textWidth) + this.scrollX > ((float) x)) {
                                            FontManager.getCurrentFont().drawTextAligned(lm.text, (int) this.scrollX, anchorY, anchor);
                                        } else {
                                            this.scrollX = (float) (x + w + this.textWidth);
                                        }
                                        this.scrollX -= GLLib.frameDt * dt / 1000.0f;
                                        break;
                                    } else {
                                        // Under language 17 the ticker moves right instead,
                                        // restarting at x-textWidth once it has moved past
                                        // x+w+textWidth.
                                        if (this.scrollX < ((float) (x + w + this.textWidth))) {
                                            FontManager.getCurrentFont().drawTextAligned(lm.text, (int) this.scrollX, anchorY, anchor);
                                        } else {
                                            this.scrollX = (float) (x - this.textWidth);
                                        }
                                        this.scrollX += GLLib.frameDt * dt / 1000.0f;
                                        break;
                                    }
                                } else {
                                    FontManager.getCurrentFont().drawTextAligned(lm.text, anchorX, anchorY, anchor);
                                    break;
                                }
                        }
                    } else if (textAdjust == 5) {
                        // The scale from layoutText is passed as a whole percentage, e.g. 0.4
                        // becomes 40.
                        FontManager.getCurrentFont().drawScaled(lm.text, anchorX, anchorY, anchor, (int) (this.textScale * 100.0d));
                    } else if (textAdjust == 6 || textAdjust == 7 || textAdjust == 9) {
                        FontManager.getCurrentFont().drawWrapped(lm.text, this.glyphs, anchorX, anchorY, 0, -1, anchor, (float) ((int) (this.textScale * 100.0d)));
                    } else if (textAdjust == 8) {
                        FontManager.getCurrentFont().drawTextAligned(lm.text, anchorX, anchorY, anchor);
                    } else {
                        // Oversized text using font 3 in mode 4 switches the selection to font 1.
                        // The palette override is applied again after that switch.
                        if (textAdjust == 4 && font == 3 && FontManager.measureWidth(lm.text) > w) {
                            LayerManager.isOptionEnabled(1);
                            if (applyFont >= 0) {
                                FontManager.getCurrentFont().setActivePalette(applyFont);
                            }
                        }
                        lm.extractIconMarkers(w, h, this.slotIds);
                        FontManager.getCurrentFont().drawTextAligned(lm.text, anchorX, anchorY, anchor);
                    }
                }
                if (mustRestoreClip) {
                    GLLib.setClip(cliplx, cliply, cliplw, cliplh);
                }
                FontManager.getCurrentFont().setActivePalette(p);
            }
            FontManager.restorePreviousFont();
        }
    }

    /**
     * Recomputes cached layout for the current text, box and mode, using the font selected by
     * isOptionEnabled for attribute 8. Nothing changes when that call returns false. When it
     * returns true, the previous font is restored and the palette from attribute 9 is applied at
     * the end.
     */
    private void layoutText() {
        short[] att = this.attributes;
        short currentFontId = getAttribute(8);
        short paletteId = getAttribute(9);
        if (LayerManager.isOptionEnabled(currentFontId)) {
            FontManager.getCurrentFont().measureText(getString());
            int fw = att[6];
            int fh = att[7];
            int textAdjust = att[11];
            int typeString = att[10];
            String str = new String(this.text);
            // Every mode starts from an unscaled layout, so a scale from an earlier, tighter box
            // does not persist.
            this.textScale = 1.0d;
            if (textAdjust == 5) {
                int lineWidth = FontManager.measureWidth(str);
                int textHeight = FontManager.getCurrentFont().getLineHeightRaw();
                double scaleY = 1.0d;
                double scaleX;
                if (fw != 0 && fh != 0) {
                    // The scale is the width ratio capped at 1, e.g. fw 100 and lineWidth 250 give
                    // 0.4. Empty text gets 1. A zero box dimension disables scaling.
                    scaleX = lineWidth <= fw && str.length() == 0 ? 1.0d : Math.min(1.0d, ((double) fw) / lineWidth);
                    if (textHeight > fh) {
                        scaleY = Math.min(1.0d, ((double) fh) / textHeight);
                    }
                } else {
                    scaleX = 1.0d;
                }
                this.textScale = Math.min(scaleY, scaleX);
            } else if (textAdjust == 6) {
                // The clone gives the widget its own copy of the returned wrap array.
                this.glyphs = FontManager.getCurrentFont().wrapText(str, fw, fh).clone();
                int nLines = TextRenderer.getGlyphCount(this.glyphs);
                int largestLineWidth = 0;
                for (int i = 0; i < nLines; i++) {
                    largestLineWidth = Math.max(largestLineWidth, TextRenderer.getGlyphWidth(this.glyphs, i));
                }
                // The text is scaled by the tighter of the two fits. With fh 60, four lines of
                // height 20 (80) and the widest line under fw, the scale is 60/80 = 0.75.
                int height = FontManager.getCurrentFont().getLineHeightRaw() * nLines;
                double scaleY;
                double scaleX = 1.0d;
                if (fw != 0 && fh != 0) {
                    if (height > fh) {
                        scaleY = Math.min(1.0d, ((double) fh) / height);
                    } else {
                        scaleY = 1.0d;
                    }
                    if (largestLineWidth > fw || str.length() != 0) {
                        scaleX = Math.min(1.0d, ((double) fw) / largestLineWidth);
                    }
                } else {
                    scaleY = 1.0d;
                }
                this.textScale = Math.min(scaleY, scaleX);
            } else if (textAdjust == 7) {
                this.glyphs = FontManager.getCurrentFont().wrapText(str, fw, fh).clone();
                int nLines = TextRenderer.getGlyphCount(this.glyphs);
                int textHeight2 = FontManager.getCurrentFont().getLinesHeight(nLines);
                int largestLineWidth = 0;
                for (int i = 0; i < nLines; i++) {
                    largestLineWidth = Math.max(largestLineWidth, TextRenderer.getGlyphWidth(this.glyphs, i));
                }
                // Only height triggers scaling here. The text is then wrapped again into a box
                // enlarged by the shrunk fraction, e.g. fw 200 and fh 60 at scale 0.75 wrap into
                // 250 by 75.
                if (fw != 0 && fh != 0 && textHeight2 > fh) {
                    this.textScale = Math.min(1.0d, ((double) fh) / ((double) textHeight2));
                    this.glyphs = FontManager.getCurrentFont().wrapText(str, (int) (((double) fw) + (((double) fw) * (1.0d - this.textScale))), (int) (((double) fh) + (((double) fh) * (1.0d - this.textScale)))).clone();
                }
            } else if (textAdjust == 3) {
                this.glyphs = FontManager.getCurrentFont().wrapText(str, fw, fh, false, 1.0f).clone();
                int nLines = TextRenderer.getGlyphCount(this.glyphs);
                int largestLineWidth = 0;
                for (int i = 0; i < nLines; i++) {
                    largestLineWidth = Math.max(largestLineWidth, TextRenderer.getGlyphWidth(this.glyphs, i));
                }
                // The height covers every line plus the spacing between them, e.g. 3 lines of 20
                // with spacing 4 give 68.
                this.naturalHeight = (FontManager.getCurrentFont().getLineHeightRaw() * nLines) + ((nLines - 1) * FontManager.getCurrentFont().getLineSpacing());
            } else if (textAdjust == 2) {
                this.glyphs = FontManager.getCurrentFont().wrapText(str, fw, fh, false, 1.0f).clone();
                // measureTextWidth changes and restores the font selection itself, so it is called
                // between the wraps and measurements that use the current font.
                this.textWidth = measureTextWidth();
                int currLineH = FontManager.getCurrentFont().getLineHeight() + FontManager.getCurrentFont().getLineSpacing();
                // The scroll period is the first wrap entry times the line pitch plus the box
                // height. If the box is taller than that text, half the spare space is added.
                // Entry 2, pitch 24 and fh 100 give 148, then 174.
                this.naturalHeight = this.glyphs[0] * currLineH + fh;
                if (fh > this.glyphs[0] * currLineH) {
                    this.naturalHeight = ((fh - (currLineH * this.glyphs[0])) >> 1) + this.naturalHeight;
                }
                if (typeString == 5 || typeString == 3 || typeString == 4) {
                    this.textWidth >>= 1;
                }
            } else if (textAdjust == 8) {
                // Text wider than the box is cut and ends with an ellipsis. The loop adds
                // character widths to the width of "..." and stops at the first character that
                // reaches fw.
                if (fw < FontManager.measureWidth(this.text)) {
                    int dotWidth = FontManager.measureWidth("...");
                    int i2 = 0;
                    while (true) {
                        int i3 = dotWidth;
                        if (i2 < this.text.length()) {
                            dotWidth = i3 + FontManager.getCurrentFont().getCharPixelWidth(this.text.charAt(i2));
                            if (dotWidth >= fw) {
                                break;
                            }
                            i2++;
                        } else {
                            break;
                        }
                    }
                    // One character less than the stopping index is kept. With fw 50, an ellipsis
                    // 9 wide and characters 8 wide, the stop is at 5, so 4 characters plus "..."
                    // remain, 41 pixels in all.
                    this.text = str.substring(0, Math.max(0, i2 - 1));
                    this.text = this.text + "...";
                }
            } else if (textAdjust == 9) {
                // The wrap is shrunk in steps of 0.05 of tscale until the scaled height fits the
                // box height. The final scale is 1/tscale, e.g. two steps give 1/1.1, about 0.91.
                this.glyphs = FontManager.getCurrentFont().wrapText(str, fw, fh, false, 1.0f);
                this.naturalHeight = FontManager.getCurrentFont().getLinesHeight(TextRenderer.getGlyphCount(this.glyphs));
                float tscale = 1.0f;
                while (getBoxHeight() < this.naturalHeight) {
                    tscale += 0.05f;
                    this.glyphs = FontManager.getCurrentFont().wrapText(str, fw, fh, false, 1.0f / tscale);
                    int nLines = TextRenderer.getGlyphCount(this.glyphs);
                    this.naturalHeight = (int) (((float) FontManager.getCurrentFont().getLinesHeight(nLines)) * (1.0f / tscale));
                }
                this.textScale = (double) (1.0f / tscale);
                // The clone is taken only after the loop, so intermediate wraps are not copied.
                this.glyphs = this.glyphs.clone();
            } else if (textAdjust == 0) {
                // Mode 0 is a single line, so its natural size is the text width by one line
                // height, as reported by getWidth and getHeight.
                this.naturalWidth = FontManager.measureWidth(str);
                this.naturalHeight = FontManager.getCurrentFont().getLineHeight();
            }
            FontManager.restorePreviousFont();
            FontManager.getCurrentFont().setActivePalette(paletteId);
        }
    }

    /**
     * The tint uses the widget colour and alpha before drawing. The method always returns false
     * and draws nothing while the text is null.
     */
    @Override
    public boolean draw(float localx, float localy) {
        boolean handled = false;
        if (this.text == null) {
            return handled;
        }
        short[] att = this.attributes;
        int textX = (int) (this.position.x + localx);
        int textY = (int) (this.position.y + localy);
        int w = getBoxWidth();
        int h = getBoxHeight();
        int typeString = att[10];
        this.fontId = att[8];
        int applyFont = att[9];
        int textAdjust = att[11];
        int scrollMode = att[14];
        short scrollTime = att[15];
        SpriteBatch.setBlendMode(0);
        SpriteBatch.setTint((int) this.color.red, (int) this.color.green, (int) this.color.blue, this.alpha.getIntValue());
        // The alignment is passed for both align and lastAlign, and the scroll speed comes from
        // attribute 15.
        drawText(this.text, textX, textY, w, h, typeString, typeString, this.fontId, applyFont, textAdjust, scrollMode, scrollTime);
        return handled;
    }

    public void setFont(int fontId2) {
        setAttribute(8, fontId2);
        layoutText();
    }

    /**
     * Null becomes an empty string. If scaleIfDoesntFit is set and the string needs a system font,
     * the font becomes -1, which drawText handles with the default font. Layout is only redone
     * when forceLayout is true.
     */
    public void setText(String text2, boolean scaleIfDoesntFit, boolean forceLayout) {
        if (text2 == null) {
            text2 = "";
        }
        this.text = text2;
        if (scaleIfDoesntFit && Strings.needsSystemFont(text2)) {
            setAttribute(8, -1);
        }
        this.encoding = Strings.getLanguage();
        // Scroll modes store the text with a leading backslash and the palette number, e.g.
        // palette 2 and "Hi" give \2Hi.
        if (isScrollMode()) {
            String str = new String(this.text);
            textBuffer.setLength(0);
            textBuffer.append('\\').append((int) getAttribute(9)).append(str);
            this.text = textBuffer.toString();
        }
        if (forceLayout) {
            layoutText();
        }
    }

    /**
     * Before storing, the text is prepared for language 17 (right-to-left) or language 15. Unlike
     * setText, this method always lays out again.
     */
    public void setLocalizedText(String s) {
        if (s == null) {
            s = "";
        }
        if (Strings.getLanguage() == 17) {
            s = Strings.prepareRightToLeft(s);
        } else if (Strings.getLanguage() == 15) {
            s = Strings.prepareScript(s);
        }
        this.text = s;
        this.encoding = Strings.getLanguage();
        if (isScrollMode()) {
            String str = new String(this.text);
            textBuffer.setLength(0);
            textBuffer.append('\\').append((int) getAttribute(9)).append(str);
            this.text = textBuffer.toString();
        }
        layoutText();
    }

    public void setTextRes(int textId) {
        setText(Strings.getString(textId), false, true);
    }

    public void setNumber(int value) {
        setText(Integer.toString(value), false, true);
    }

    public void setFormattedText(String id, int number) {
        String suffix = Strings.formatString(id, number);
        setText(suffix, false, true);
    }

    /**
     * Both box dimensions are stored as shorts before one relayout, so values above 32767 wrap
     * around.
     */
    public void setSize(int w, int h) {
        this.attributes[6] = (short) w;
        this.attributes[7] = (short) h;
        layoutText();
    }

    @Override
    public void setWidth(int w) {
        setRawWidth(w);
    }

    @Override
    public void setHeight(int h) {
        setRawHeight(h);
    }

    /**
     * Negative widths are logged and ignored, leaving the width and layout unchanged.
     */
    public void setRawWidth(int i) {
        if (i < 0) {
            MiscUtils.logEvent(i >= 0, "textArea height must be >= 0");
            return;
        }
        this.attributes[6] = (short) i;
        layoutText();
    }

    /**
     * Negative heights are logged and ignored, leaving the height and layout unchanged.
     */
    public void setRawHeight(int i) {
        if (i < 0) {
            MiscUtils.logEvent(i >= 0, "textArea height must be >= 0");
            return;
        }
        this.attributes[7] = (short) i;
        layoutText();
    }

    /**
     * Out-of-range values are logged but still stored. No relayout is done, because alignment only
     * affects placement at draw and bounds time.
     */
    public void setAlignment(int i) {
        MiscUtils.logEvent(i >= 0 && i <= 9, "Invalid Text alignment parameter");
        setAttribute(10, (short) i);
    }

    public void setMaxSize(int i) {
        // Writes attribute 9, the value draw uses as the palette override and the scroll-mode
        // prefix uses as its number.
        setAttribute(9, i);
    }

    /**
     * Only modes 0-9 are accepted. Anything else is logged and the current mode is kept.
     */
    public void setMode(int newTextAdjust) {
        if (newTextAdjust < 0 || newTextAdjust >= 10) {
            MiscUtils.logEvent(newTextAdjust >= 0 && newTextAdjust < 10, "textAdjust is not valid");
            return;
        }
        this.attributes[11] = (short) newTextAdjust;
        layoutText();
    }

    /**
     * Builds, without starting, a tween that moves the widget from its position to that position
     * plus the offset in attributes 17 and 18. The easing comes from attribute 21, the duration is
     * attribute 19 times trimDuration and the delay comes from attribute 20. Returns null when
     * attribute 21 is negative.
     */
    public Tween createMover(float trimDuration) {
        Tween tween = null;
        short moveFunction = getAttribute(21);
        if (moveFunction >= 0) {
            this.transform.set(this.position.x, this.position.y, 0.0f);
            this.transform.x += (float) getAttribute(17);
            this.transform.y += (float) getAttribute(18);
            int targetIndex = moveFunction;
            short moveDelaySec = getAttribute(20);
            tween = TweenManager.createTween(this.position, this.transform, Tween.getEasingIndex(targetIndex), ((float) getAttribute(19)) * trimDuration, moveDelaySec);
            tween.setTag(this.stageId);
        }
        return tween;
    }

    /**
     * Writes left, top, right and bottom of the measured text into box, anchored the same way
     * drawText anchors it, and does nothing unless box has length 4. At alignment 4, position
     * (100,50), box 80 by 40 and text 60 by 20, the result is 110, 60, 170, 80.
     */
    public void getBounds(int[] box) {
        if (box.length == 4) {
            int w = getBoxWidth();
            int h = getBoxHeight();
            int align = this.attributes[10];
            int x = (int) this.position.x;
            int y = (int) this.position.y;
            switch (align) {
                case 0:
                    break;
                case 1:
                    y += h >> 1;
                    break;
                case 2:
                    y += h;
                    break;
                case 3:
                    x += w >> 1;
                    break;
                case 4:
                    x += w >> 1;
                    y += h >> 1;
                    break;
                case 5:
                    x += w >> 1;
                    y += h;
                    break;
                case 6:
                    x += w;
                    break;
                case 7:
                    x += w;
                    y += h >> 1;
                    break;
                case 8:
                    x += w;
                    y += h;
                    break;
                default:
                    y = 0;
                    x = 0;
                    break;
            }
            LayerManager.isOptionEnabled(this.attributes[8]);
            FontManager.getCurrentFont().measureText(this.text);
            int tw = TextRenderer.getTextWidth();
            int th = TextRenderer.getTextHeight();
            FontManager.restorePreviousFont();
            // Alignments outside 0-8 leave box[0] and box[1] as the caller passed them.
            switch (align) {
                case 0:
                    box[0] = x;
                    box[1] = y;
                    break;
                case 1:
                    box[0] = x;
                    box[1] = y - (th / 2);
                    break;
                case 2:
                    box[0] = x;
                    box[1] = y - th;
                    break;
                case 3:
                    box[0] = x - (tw / 2);
                    box[1] = y;
                    break;
                case 4:
                    box[0] = x - (tw / 2);
                    box[1] = y - (th / 2);
                    break;
                case 5:
                    box[0] = x - (tw / 2);
                    box[1] = y - th;
                    break;
                case 6:
                    box[0] = x - tw;
                    box[1] = y;
                    break;
                case 7:
                    box[0] = x - tw;
                    box[1] = y - (th / 2);
                    break;
                case 8:
                    box[0] = x - tw;
                    box[1] = y - th;
                    break;
            }
            box[2] = box[0] + tw;
            box[3] = box[1] + th;
        }
    }

    @Override
    public void layoutChildren() {
        short moveFunction = getAttribute(21);
        if (moveFunction >= 0) {
            this.transform.set(this.position.x, this.position.y, 0.0f);
            this.position.x += (float) getAttribute(17);
            this.position.y += (float) getAttribute(18);
            short moveFrom = moveFunction;
            short moveDelaySec = getAttribute(20);
            TweenManager.startTween(this.position, this.transform, moveFrom, getAttribute(19), moveDelaySec).setTag(this.stageId);
        }
    }

    @Override
    public int getHeight() {
        // Modes 3 and 0 report the measured text height. All other modes report the box height.
        if (this.attributes[11] == 3 || this.attributes[11] == 0) {
            return this.naturalHeight;
        }
        return getBoxHeight();
    }

    public String getString() {
        return this.text;
    }

    @Override
    public int getWidth() {
        if (this.attributes[11] == 0) {
            return this.naturalWidth;
        }
        return getBoxWidth();
    }

    public int getTextId() {
        return getAttribute(12);
    }

    public int getMode() {
        return this.attributes[11];
    }

    /**
     * The copy is built from the same attributes and stage, and its text is then set through
     * setString so that it gets laid out.
     */
    public GuiElement copy() {
        TextArea t = (TextArea) create(this.typeId, this.attributes, this.stageId);
        t.setString(getString());
        return t;
    }

    /**
     * Returns the font id from the most recent draw, which is 0 before the first draw.
     */
    public int getFontId() {
        return this.fontId;
    }

    /**
     * TextRenderer reports the width of the last measurement, so it is read before the font is
     * restored.
     */
    public int measureTextWidth() {
        short currentFontId = getAttribute(8);
        short paletteId = getAttribute(9);
        LayerManager.isOptionEnabled(currentFontId);
        FontManager.getCurrentFont().measureText(getString());
        int n = TextRenderer.getTextWidth();
        FontManager.restorePreviousFont();
        FontManager.getCurrentFont().setActivePalette(paletteId);
        return n;
    }

    /**
     * Modes 1, 2, 3, 6, 7 and 9 return true. Text in these modes gets its palette prefix when it
     * is set, not when it is drawn.
     */
    public boolean isScrollMode() {
        int mode = this.attributes[11];
        return mode == 6 || mode == 7 || mode == 9 || mode == 3 || mode == 1 || mode == 2;
    }

    public double getTextScale() {
        return this.textScale;
    }

    @Override
    public void reset() {
        super.reset();
        this.naturalHeight = super.getAttribute(7);
        this.naturalWidth = super.getAttribute(6);
        this.scrollX = 0.0f;
        this.scrollY = 0.0f;
        setVisible(isAttributeSet(13));
        if (getAttribute(9) < 0) {
            setAttribute(9, 0);
        }
        if (super.getAttribute(12) != -1) {
            setString(Strings.getString(getAttribute(12)));
        }
    }

    public void setString(String s) {
        setText(s, false, true);
    }
}
