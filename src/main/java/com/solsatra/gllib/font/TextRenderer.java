package com.solsatra.gllib.font;

import com.solsatra.gllib.FixedMath;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.config2.GameSettings;

public class TextRenderer extends Sprite {

	private static int textWidth;
	private static int textHeight;

	private static int offsetX;
	private static int offsetY;
	private char[] specialChars;
	private int[] specialCodes;

	public SpecialCharRenderer specialCharRenderer;

	private boolean underlined = false;

	private boolean italic = false;

	private int lineHeight;

	private int lineSpacing;

	private int charGap;

	private int spaceWidth;

	private int topOffset;

	private short[] shortCharMap;

	private int[] intCharMap;

	private int[] charMapIndex;

	private short charMapSize;

	public static final int getTextWidth() {
		return textWidth;
	}

	public static final int getTextHeight() {
		return textHeight;
	}

	private static char delimiter = 124;
	private static boolean hasSkipChar;
	private static char skipChar;

	private static int rangeStart = -1;
	private static int rangeEnd = -1;
	private static int clipEnd = -1;
	private static boolean scratchEnabled;
	private static boolean drawDisabled;
	private static boolean wrapByDefault;
	private static char[] scratchChars;
	private static short[] wrapBuffer;

	private static int savedColor;

	private static byte[] defaultData;

	private byte[] dataBytes = TextRenderer.defaultData;

	private boolean variableWidth = false;

	private int fixedWidth = 0;

	public static final int getEntrySize() {
		int n = 4;
		if (GameSettings.enableVerboseLog)
			n++;
		if (GameSettings.enableNetLog)
			n++;
		return n;
	}

	private int loadCharMap(Object dataObj, int offset) {
		int n = 0;
		int n2 = -1;
		short[] array = null;
		int[] blob = null;
		if (offset == 0) {
			array = (short[]) dataObj;
			n2 = array.length;
			charMapSize = array[0];
		} else if (offset == 1) {
			blob = (int[]) dataObj;
			n2 = blob.length;
			charMapSize = (short) blob[0];
		}
		charMapIndex = new int[charMapSize + 1];
		int n3 = charMapSize * 2;
		for (int i = 0; i < charMapSize; ++i) {
			charMapIndex[i] = i * 2;
		}
		n += 1 + n3;
		while (n < n2) {
			int n4 = (offset == 0) ? array[n++] : ((offset == 1) ? blob[n++]
					: -1);
			int n5 = (offset == 0) ? array[n++] : ((offset == 1) ? blob[n++]
					: -1);
			n5 *= 2;
			n3 += n5;
			for (int j = n4 + 1; j < charMapIndex.length; ++j) {
				charMapIndex[j] += n5;
			}
			// skip the bucket's entries
			n += n5;
		}
		charMapIndex[charMapIndex.length - 1] = n3;
		return n3;
	}

	public static final int getStart(short[] mappingsArray, int n) {
		return mappingsArray[getEntrySize() * n + 1];
	}

	private int getSpecialWidth(char c) {
		if (specialChars != null) {
			for (int i = 0; i < specialChars.length; i++) {
				if (c == specialChars[i]) {
					return specialCodes[(i * 2) + 1];
				}
			}
		}
		return -1;
	}

	private int getSpecialCode(char c) {
		if (specialChars != null) {
			for (int i = 0; i < specialChars.length; i++) {
				if (c == specialChars[i]) {
					return specialCodes[i * 2];
				}
			}
		}
		return -1;
	}

	public boolean isSpecialChar(char c) {
		if (specialCharRenderer != null && specialChars != null) {
			for (int i = 0; i < specialChars.length; i++) {
				if (c == specialChars[i]) {
					return true;
				}
			}
		}
		return false;
	}

	private void applyPalette() {

		if (hasExtraFlag(0x1000000)) {
			int extra;
			if (getPaletteType(0, getCurrentPaletteIndex()) == 1) {
				SpriteBatch.setBlendMode(5);
				extra = getPaletteExtra(0, getCurrentPaletteIndex());
				SpriteBatch.setTint((extra >> 16) & 0xff, (extra >> 8) & 0xff,
						extra & 255, SpriteBatch.tintA);
			} else {
				SpriteBatch.setBlendMode(0);
				SpriteBatch.setTint(255, 255, 255, SpriteBatch.tintA);
			}
		}

	}

	private final int getLineExtra() {
		int n = 0;

		if (GameSettings.enableNetLog && variableWidth) {
			n = getFrameModulePosX(0, 2) - getFrameModulePosX(0, 0);
		}

		return n;
	}

	public static final int getGlyphCount(short[] mappingsArray) {
		return mappingsArray[0];
	}

	public static final int getLength(short[] mappingsArray, int n) {
		return mappingsArray[getEntrySize() * n + 2];
	}

	public static void setDrawEnabled(boolean drawEnabled) {
		drawDisabled = !drawEnabled;
	}

	public static final int getGlyphWidth(short[] mappingsArray, int n) {
		return mappingsArray[getEntrySize() * n + 3];
	}

	public static void setScratchEnabled(boolean enabled) {
		scratchEnabled = enabled;
	}

	public static final int getPaletteFlags(short[] mappingsArray, int n) {
		return mappingsArray[getEntrySize() * n + 5];
	}

	public static void setDelimiter(char c) {
		delimiter = c;
	}

	public static final int getGlyphHeight(short[] mappingsArray, int n) {
		return mappingsArray[getEntrySize() * n + 4];
	}

	private char charAtIndex(String s, char[] cArray, int n) {
		return s != null ? s.charAt(n) : cArray[n];
	}

	private void drawOutline(String s, char[] cArray, int x, int y, int start,
			int end, int outlineColor) {
		boolean prevScratch = scratchEnabled;
		boolean prevDrawDisabled = drawDisabled;
		drawDisabled = false;
		int prevPalette = getCurrentPaletteIndex();
		setActivePalette(outlineColor);
		setScratchEnabled(false);
		setDrawEnabled(false);
		int prevStart = rangeStart;
		int prevEnd = rangeEnd;
		rangeStart = start;
		rangeEnd = end;
		drawTextInternal(s, cArray, x - 1, y - 1, 0, -1, false, false, true);
		drawTextInternal(s, cArray, x - 1, y + 1, 0, -1, false, false, true);
		drawTextInternal(s, cArray, x + 1, y + 1, 0, -1, false, false, true);
		drawTextInternal(s, cArray, x + 1, y - 1, 0, -1, false, false, true);
		rangeStart = prevStart;
		rangeEnd = prevEnd;
		setDrawEnabled(!prevDrawDisabled);
		setScratchEnabled(prevScratch);
		setActivePalette(prevPalette);
	}

	private void buildIntMap(int[] blob, int n) {
		this.intCharMap = new int[n];
		int n2 = 0;
		int n3 = 1;
		int n4 = 0;
		while (n4 < charMapSize) {
			int n5 = charMapIndex[n4];
			intCharMap[n5] = blob[n3++];
			intCharMap[n5 + 1] = blob[n3++];
			++n4;
		}
		while (n3 < blob.length) {
			n2 = blob[n3++];
			int n6 = charMapIndex[n2];
			int n7 = blob[n3++];
			for (int i = 1; i <= n7; ++i) {
				intCharMap[i * 2 + n6] = blob[n3++];
				intCharMap[i * 2 + n6 + 1] = blob[n3++];
			}
		}
	}

	public static final int getPaletteIndexEntry(short[] mappingsArray, int n) {
		if (GameSettings.enableVerboseLog) {
			return mappingsArray[getEntrySize() * n + 6];
		} else {
			return mappingsArray[getEntrySize() * n + 5];
		}
	}

	private final int getAdvance(int n) {
		if (GameSettings.enableNetLog && variableWidth) {
			return getFrameModulePosY(n, 0) - getFrameModulePosY(0, 1);
		} else {
			return getLineHeight();
		}
	}

	private final int getCharWidth(int n) {
		if (GameSettings.enableNetLog && variableWidth) {
			return getFrameModulePosX(n, 0) - getFrameModulePosX(0, 1);
		} else {
			return getFrameModulePosX(n, 0);
		}
	}

	public void updateMetrics() {
		topOffset = -getFrameModulePosY(0, 0);
		lineHeight = getFrameModulePosY(0, 1) + topOffset;
		updateLineSpacing();
		updateSpaceWidth();
	}

	public final int getLineSpacing() {
		return lineSpacing;
	}

	public void updateLineSpacing() {
		lineSpacing = getFrameModulePosY(0, 2) - getFrameModulePosY(0, 1);
	}

	public final int getLineHeightRaw() {
		return lineHeight;
	}

	public final int getSpaceWidth() {
		return spaceWidth;
	}

	public void updateSpaceWidth() {
		spaceWidth = getFrameModulePosX(getCharIndex(' '), 0);
	}

	public final int getCharGap() {
		return charGap;
	}

	public final int getLineHeight() {
		return lineHeight;
	}

	public final void drawScaled(String s, int x, int y, int anchor, float scale) {
		float zoom = SpriteBatch.getProjectionZoom();
		SpriteBatch.setProjectionZoom(scale);
		drawText(s, (int) (x * GLLib.coordinateScale / scale), (int) (y
				* GLLib.coordinateScale / scale), anchor, true);
		SpriteBatch.setProjectionZoom(zoom);
	}

	public void drawText(String s, int x, int y, int anchor,
			boolean savePalette) {
		drawTextRange(s, null, x, y, anchor, -1, savePalette, true);
	}

	public void measureText(String s, char[] cArray) {
		if (s != null || cArray != null) {
			textWidth = 0;
			if ((GameSettings.enableNetLog && variableWidth)
					|| (GameSettings.enableFixedWidth && fixedWidth != 0)) {
				textHeight = 0;
			} else {
				textHeight = getLineHeight();
			}
			int lineX = 0;
			int lineY = 0;
			int lineCount = 0;
			int widestLine = 0;
			if (GameSettings.enableNetLog && variableWidth) {
				offsetX = 0;
				offsetY = 0;
			}
			boolean isString = s != null;
			int index = rangeStart >= 0 ? rangeStart : 0;
			int end = isString ? (rangeEnd >= 0 ? rangeEnd : s.length())
					: (rangeEnd >= 0 ? rangeEnd : cArray.length);
			boolean italicState = italic;
			for (; index < end; index++) {
				char c = charAtIndex(s, cArray, index);
				int specialWidth = -1;
				boolean regularChar = true;
				if (GameSettings.enableSpecialChars && isSpecialChar(c)) {
					regularChar = false;
					specialWidth = getSpecialCode(c);
				}
				int glyph;
				if (GameSettings.enableMultisampling && c == '\\') {
					++index;
					if (charAtIndex(s, cArray, index) == '^') {
						if (!italicState) {
							italicState = true;
						} else {
							italicState = false;
						}
					}
					// only an escaped backslash takes up room
					if (charAtIndex(s, cArray, index) != '\\') {
						continue;
					}
					glyph = getCharIndex(c);
				} else if (c > ' ') {
					if (hasSkipChar && c == skipChar) {
						continue;
					}
					glyph = getCharIndex(c);
				} else {
					if (c == delimiter) {
						continue;
					}
					if (c == ' ') {
						lineX += getSpaceWidth();
						if (GameSettings.enableNetLog && variableWidth) {
							lineY += Math.abs(getAdvance(getCharIndex(c)));
						} else if (GameSettings.enableFixedWidth && fixedWidth != 0) {
							lineY += Math.abs(fixedWidth);
						}
						continue;
					}
					if (c == '\n') {
						if ((GameSettings.enableNetLog && variableWidth)
								|| (GameSettings.enableFixedWidth && fixedWidth != 0)) {
							if (lineX > textWidth) {
								textWidth = lineX;
								if (GameSettings.enableNetLog && variableWidth) {
									widestLine = lineCount;
								}
							}
							if (lineY > textHeight) {
								textHeight = lineY;
							}
							lineCount++;
							lineX = (GameSettings.enableNetLog && variableWidth) ? getLineExtra()
									* lineCount : 0;
							lineY = 0;
							continue;
						}
						if (lineX > textWidth) {
							textWidth = lineX;
						}
						textHeight += getLineSpacing() + getLineHeight();
						lineX = 0;
						continue;
					}
					if (c == '\u0001') {
						// skip the palette argument
						++index;
						continue;
					}
					if (c != '\u0002') {
						continue;
					}
					++index;
					glyph = charAtIndex(s, cArray, index);
				}
				if (GameSettings.enableDevMenu && glyph > getFrameCount()) {
					GLLib.debugPrint("Character not available: c = " + glyph);
					glyph = 0;
				}
				if (regularChar) {
					lineX += getCharWidth(glyph) + getCharGap();
				} else {
					lineX += getCharGap() + specialWidth;
				}
				if (GameSettings.enableNetLog && variableWidth) {
					lineY += Math.abs(getAdvance(glyph));
				} else {
					lineY += Math.abs(fixedWidth);
				}
				if (italicState) {
					++lineX;
				}
			}
			if ((GameSettings.enableNetLog && variableWidth)
					|| (GameSettings.enableFixedWidth && fixedWidth != 0)) {
				if (lineX > textWidth) {
					textWidth = lineX;
					if (GameSettings.enableNetLog && variableWidth) {
						widestLine = lineCount;
					}
				}
				if (lineY > textHeight) {
					textHeight = lineY;
				}
				++lineCount;
			} else if (lineX > textWidth) {
				textWidth = lineX;
			}
			if (textWidth > 0) {
				textWidth -= getCharGap();
			}
			if (GameSettings.enableNetLog && variableWidth) {
				int linesHeight = (getLineSpacing() + getLineHeight()) * lineCount;
				int linesExtra = getLineExtra() * lineCount;
				textHeight += linesHeight;
				textWidth += (lineCount - widestLine) * getLineExtra();
				offsetX = textWidth - linesExtra;
				offsetY = textHeight - linesHeight;
				if (getFrameModulePosY(0, 0) >= 0) {
					offsetY = -offsetY;
				}
			} else if (GameSettings.enableFixedWidth && fixedWidth != 0) {
				int linesHeight = (getLineSpacing() + getLineHeight()) * lineCount;
				textHeight += linesHeight - Math.abs(fixedWidth);
				offsetX = textWidth;
				offsetY = textHeight - linesHeight;
				if (fixedWidth > 0) {
					offsetY = -offsetY;
				}
			}
		}
	}

	public void drawTextRange(String s, char[] cArray, int x, int y,
			int anchor, int outlineColor, boolean savePalette,
			boolean keepColor) {
		drawTextInternal(s, cArray, x, y, anchor, outlineColor, savePalette,
				keepColor, false);
	}

	public void drawTextInternal(String s, char[] cArray, int x, int y,
			int anchor, int outlineColor, boolean savePalette,
			boolean keepColor, boolean skipLayout) {
		boolean isString = s != null;
		if (s != null || cArray != null) {
			if (!skipLayout) {
				y += topOffset;
				if (GameSettings.enableNetLog && variableWidth) {
					x -= getFrameModulePosX(0, 0);
				}
				if (keepColor) {
					measureText(s, cArray);
				}
				if ((anchor & 0x2B) != 0) {
					if (!keepColor) {
						measureText(s, cArray);
					}
					if ((GameSettings.enableNetLog && variableWidth)
							|| (GameSettings.enableFixedWidth && fixedWidth != 0)) {
						if ((anchor & 8) != 0) {
							x -= offsetX;
							y += offsetY;
						} else if ((anchor & 1) != 0) {
							x -= offsetX >> 1;
							y += offsetY >> 1;
						}
						if ((anchor & 32) != 0) {
							x -= textWidth - offsetX;
							y -= textHeight - Math.abs(offsetY);
						} else if ((anchor & 2) != 0) {
							x -= textWidth - offsetX >> 1;
							y -= textHeight - Math.abs(offsetY) >> 1;
						}
					} else {
						if ((anchor & 8) != 0) {
							x -= textWidth;
						} else if ((anchor & 1) != 0) {
							x -= textWidth >> 1;
						}
						if ((anchor & 32) != 0) {
							y -= textHeight;
						} else if ((anchor & 2) != 0) {
							y -= textHeight >> 1;
						}
					}
				}
			}
			if (savePalette) {
				savedColor = getCurrentPaletteIndex();
			}
			int end;
			int start = rangeStart >= 0 ? rangeStart : 0;
			if (isString) {
				end = rangeEnd >= 0 ? rangeEnd : s.length();
			} else {
				end = rangeEnd >= 0 ? rangeEnd : cArray.length;
			}
			if (clipEnd >= 0 && end > clipEnd) {
				end = clipEnd;
			}
			if (end > start) {
				if (scratchEnabled) {
					// copy the range between two palette markers into the scratch buffer
					int length = end - start + 4;
					if (scratchChars == null) {
						scratchChars = new char[FixedMath.maxInt(1024, length)];
					}
					if (scratchChars.length < length) {
						scratchChars = new char[length];
					}
					if (cArray == null) {
						s.getChars(start, end, scratchChars, 2);
						s = null;
						cArray = scratchChars;
					} else {
						GLLib.arrayCopy(cArray, start,
								scratchChars, 2, end - start);
						cArray = scratchChars;
					}
					scratchChars[0] = '\u0001';
					scratchChars[1] = (char) getCurrentPaletteIndex();
					scratchChars[length - 2] = '\u0001';
					scratchChars[length - 1] = (char) getCurrentPaletteIndex();
					start = 0;
					GLLib.transformChars(cArray, length, true, true);
					end = length;
				}
				if (outlineColor != -1) {
					drawOutline(s, cArray, x, y, start,
							end, outlineColor);
				}
				applyPalette();
				int penY = y;
				int penX = x;
				for (int indexToChar = start; indexToChar < end; ++indexToChar) {
					char c = charAtIndex(s, cArray, indexToChar);
					int specialWidth = -1;
					boolean specialCharFlag = true;
					if (isSpecialChar(c)) {
						specialCharFlag = false;
						specialWidth = getSpecialCode(c);
						specialCharRenderer.drawSpecialChar(this, c, penX, penY);
					}
					int glyph;
					if (GameSettings.enableMultisampling && c == '\\') {
						++indexToChar;
						char escaped = charAtIndex(s, cArray, indexToChar);
						if (escaped == '_') {
							underlined = !underlined;
							continue;
						} else if (escaped == '^') {
							italic = !italic;
							continue;
						} else if (escaped != '\\') {
							// a digit after the backslash selects a palette
							int palette = escaped & 255;
							if (!drawDisabled) {
								palette -= 48;
								setActivePalette(palette);
								applyPalette();
							}
							continue;
						}
						glyph = getCharIndex(escaped);
					} else if (c == delimiter) {
						continue;
					} else if (c > ' ') {
						if (hasSkipChar && c == skipChar) {
							continue;
						}
						glyph = getCharIndex(c);
					} else if (c == ' ') {
						if (underlined) {
							int underscore = getCharIndex('_');
							int underscoreX = (getSpaceWidth() - getCharWidth(underscore) >> 1)
									+ penX;
							if (specialCharFlag) {
								drawChar(underscore, underscoreX, penY);
							}
						}
						penX += getSpaceWidth();
						if (GameSettings.enableNetLog && variableWidth) {
							penY += getAdvance(getCharIndex(c));
						} else if (GameSettings.enableFixedWidth && fixedWidth != 0) {
							penY += fixedWidth;
						}
						continue;
					} else if (c == '\n') {
						if ((GameSettings.enableNetLog && variableWidth)
								|| (GameSettings.enableFixedWidth && fixedWidth != 0)) {
							if (GameSettings.enableNetLog && variableWidth) {
								x += getLineExtra();
							}
							y = getLineSpacing() + y + getLineHeight();
							penY = y;
						} else {
							penY += getLineSpacing() + getLineHeight();
						}
						penX = x;
						continue;
					} else if (c == '\u0001') {
						c = charAtIndex(s, cArray, ++indexToChar);
						if (c < getDefaultPaletteCount() && !drawDisabled) {
							setActivePalette(c);
							applyPalette();
						}
						if (c == '\u00ff' && !drawDisabled) {
							setActivePalette(savedColor);
							applyPalette();
						}
						continue;
					} else if (c == '\u0002') {
						glyph = charAtIndex(s, cArray, ++indexToChar);
					} else {
						continue;
					}
					if (GameSettings.enableDevMenu && glyph > getFrameCount()) {
						GLLib.debugPrint("Character not available: c = " + glyph);
						glyph = 0;
					}
					if (specialCharFlag) {
						drawChar(glyph, penX, penY);
					}
					if (underlined) {
						int underscore = getCharIndex('_');
						int underscoreX = (getCharWidth(glyph) - getCharWidth(underscore) >> 1)
								+ penX;
						if (specialCharFlag) {
							drawChar(underscore, underscoreX, penY);
						}
					}
					if (italic) {
						++penX;
						if (specialCharFlag) {
							drawChar(glyph, penX, penY);
						}
					}
					if (specialCharFlag) {
						penX += getCharWidth(glyph) + getCharGap();
					} else {
						penX += getCharGap() + specialWidth;
					}
					if (GameSettings.enableNetLog && variableWidth) {
						penY += getAdvance(glyph);
					} else if (GameSettings.enableFixedWidth && fixedWidth != 0) {
						penY += fixedWidth;
					}
				}
				if (getPaletteType(0, getCurrentPaletteIndex()) == 1) {
					SpriteBatch.setBlendMode(0);
					SpriteBatch.setTint(255, 255, 255, SpriteBatch.tintA);
				}
				if (savePalette) {
					setActivePalette(savedColor);
				}
			}
		}
	}

	public final void drawWrapped(String s, short[] lines, int x, int y,
			int firstLine, int lineCount, int anchor) {
		drawWrapped(s, lines, x, y, firstLine, lineCount, anchor, -1);
	}

	public final void drawWrapped(String s, short[] lines, int x, int y,
			int firstLine, int lineCount, int anchor, float scale) {
		float zoom = SpriteBatch.getProjectionZoom();
		SpriteBatch.setProjectionZoom(scale);
		drawWrapped(s, lines, (int) (x * GLLib.coordinateScale / scale),
				(int) (y * GLLib.coordinateScale / scale), firstLine,
				lineCount, anchor, -1);
		SpriteBatch.setProjectionZoom(zoom);
	}

	public void drawWrapped(String s, short[] lines, int x, int y,
			int firstLine, int lineCount, int anchor, int maxChars) {
		short totalLines = lines[0];
		if (lineCount == -1) {
			lineCount = totalLines;
		}
		if (firstLine + lineCount > totalLines) {
			lineCount = totalLines - firstLine;
		}
		int height = getGlyphHeight(lines, firstLine);
		for (int i = firstLine + 1; i < firstLine + lineCount; i++) {
			height += getGlyphHeight(lines, i) + getLineSpacing();
		}
		if ((anchor & 32) != 0) {
			y -= height;
		} else if ((anchor & 2) != 0) {
			y -= height >> 1;
		}
		savedColor = getCurrentPaletteIndex();
		boolean prevItalic = this.italic;
		boolean prevUnderlined = this.underlined;
		if (maxChars >= 0) {
			clipEnd = firstLine > 0 ? getStart(lines, firstLine - 1)
					+ getLength(lines, firstLine - 1) : 0;
			clipEnd += maxChars;
		}
		int clipTop = GLLib.getClipY();
		int clipBottom = GLLib.getClipHeight() + clipTop;
		int minY = clipTop - height;
		int maxY = clipBottom + height;
		for (int line = firstLine; line < firstLine + lineCount; line++) {
			rangeStart = getStart(lines, line);
			rangeEnd = rangeStart + getLength(lines, line);
			if (rangeStart < s.length() && s.charAt(rangeStart) == '\n') {
				rangeStart++;
			}
			y += line == firstLine ? getGlyphHeight(lines, line) - lineHeight
					: getLineSpacing() + getGlyphHeight(lines, line);
			// only lines near the clip area are drawn
			if (y >= minY) {
				if (y > maxY) {
					break;
				}
				int lineY;
				int lineX;
				if ((anchor & 0x2B) != 0) {
					if ((anchor & 8) != 0) {
						lineX = x - getGlyphWidth(lines, line);
					} else if ((anchor & 1) != 0) {
						lineX = x - (getGlyphWidth(lines, line) >> 1);
					} else {
						lineX = x;
					}
					if (GameSettings.enableNetLog && variableWidth) {
						if ((anchor & 8) != 0) {
							lineY = y - getPaletteIndexEntry(lines, line);
						} else if ((anchor & 1) != 0) {
							lineY = y - (getPaletteIndexEntry(lines, line) >> 1);
						} else {
							lineY = y;
						}
					} else {
						lineY = y;
					}
				} else {
					lineY = y;
					lineX = x;
				}
				if (GameSettings.enableVerboseLog) {
					// restore the formatting saved for this line
					int flags = getPaletteFlags(lines, line);
					this.italic = (flags & 0x1000) != 0;
					this.underlined = (flags & 0x2000) != 0;
					setActivePalette(flags & 0xfff);
				}
				drawText(s, lineX, lineY, 0, false);
			}
		}
		rangeStart = -1;
		rangeEnd = -1;
		clipEnd = -1;
		setActivePalette(savedColor);
		if (GameSettings.enableVerboseLog) {
			this.italic = prevItalic;
			this.underlined = prevUnderlined;
		}
	}

	public short[] wrapText(String s, int width, int height, boolean breakWords,
			float scale) {
		if (wrapBuffer == null) {
			wrapBuffer = new short[GameSettings.wrapBufferSize];
		}
		int maxWidth = (int) (width / scale);
		int maxHeight = (int) (height / scale);
		int length = s.length();
		short lineWidth = 0;
		short lineStart = 0;
		short pos = 1;
		int lineMax = this.lineHeight;
		short lastBreak = 0;
		boolean breakItalic = this.italic;
		boolean breakUnderlined = this.underlined;
		int breakPalette = getCurrentPaletteIndex();
		int hasBreak = 0;
		short wordWidth = 0;
		boolean curItalic = this.italic;
		boolean curUnderlined = this.underlined;
		int curPalette = getCurrentPaletteIndex();
		int format = 0;
		if (GameSettings.enableVerboseLog) {
			GLLib.assertTrue(curPalette < 4095,
					"Warning: WrapTextB formatting can only save palettes up to 4095");
			format = (curUnderlined ? 8192 : 0)
					| (curPalette & 0xfff | (curItalic ? 4096 : 0));
		}
		int lineOffset = 0;
		int breakOffset = 0;
		for (int idx = 0; idx < length; idx++) {
			char ch = s.charAt(idx);
			int charWidth = isSpecialChar(ch) ? getSpecialCode(ch)
					: getCharWidth(getCharIndex(ch));
			int charHeight;
			if (isSpecialChar(ch)) {
				charHeight = getSpecialWidth(ch);
			} else {
				charHeight = getAdvance(getCharIndex(ch));
			}
			if (lineMax >= charHeight) {
				charHeight = lineMax;
			}
			if (ch != ' ' && ch != delimiter) {
				if (GameSettings.enableMultisampling && ch == '\\') {
					idx++;
					char escaped = s.charAt(idx);
					if (escaped == '^') {
						curItalic = !curItalic;
						lineMax = charHeight;
					} else {
						if (GameSettings.enableVerboseLog) {
							if (escaped == '_') {
								curUnderlined = !curUnderlined;
								lineMax = charHeight;
								continue;
							}
							int palette = (escaped & 0xff) - 48;
							if (palette < getDefaultPaletteCount()) {
								curPalette = palette;
								lineMax = charHeight;
								continue;
							}
						}
						lineMax = charHeight;
					}
				} else if (ch == '\n') {
					wrapBuffer[pos++] = lineStart;
					wrapBuffer[pos++] = (short) (idx - lineStart);
					wrapBuffer[pos++] = lineWidth;
					wrapBuffer[pos++] = (short) charHeight;
					lineStart = (short) (idx + 1);
					lineMax = this.lineHeight;
					if (GameSettings.enableVerboseLog) {
						wrapBuffer[pos++] = (short) format;
						GLLib.assertTrue(curPalette < 4095,
								"Warning: WrapTextB formatting can only save palettes up to 4095");
						format = curPalette & 0xfff | (curItalic ? 4096 : 0)
								| (curUnderlined ? 8192 : 0);
					}
					if (GameSettings.enableNetLog) {
						if (variableWidth) {
							wrapBuffer[pos] = (short) lineOffset;
							lineOffset = 0;
							breakOffset = 0;
						}
						pos++;
					}
					hasBreak = 0;
					lineWidth = 0;
				} else {
					int glyph = -1;
					if (ch < ' ') {
						if (ch == '\u0001') {
							lineMax = charHeight;
							continue;
						}
						if (ch != '\u0002') {
							lineMax = charHeight;
							continue;
						}
						ch = s.charAt(++idx);
						glyph = ch;
						charWidth = getCharWidth(glyph);
					}
					int advance;
					if (ch == ' ') {
						advance = getSpaceWidth();
					} else {
						advance = charWidth + getCharGap();
					}
					if (GameSettings.enableNetLog && variableWidth) {
						lineOffset += getAdvance(glyph >= 0 ? glyph : getCharIndex(ch));
					}
					if (curItalic) {
						advance++;
					}
					wordWidth = (short) ((short) advance + wordWidth);
					lineWidth = (short) ((short) advance + lineWidth);
					if (lineWidth > maxWidth) {
						// break inside the word when allowed or when no earlier break exists
						int breakHere;
						if (!breakWords && hasBreak != 0) {
							breakHere = 0;
						} else {
							breakHere = 1;
						}
						int extra = 0;
						short brokenWidth;
						if (breakHere != 0) {
							brokenWidth = (short) (lineWidth - (short) advance);
							lastBreak = 0;
							idx -= glyph >= 0 ? 2 : 1;
							wordWidth = 0;
							extra = 1;
						} else {
							brokenWidth = (short) (lineWidth - (short) getSpaceWidth());
							idx = lastBreak;
						}
						wrapBuffer[pos++] = lineStart;
						wrapBuffer[pos++] = (short) (extra + (idx - lineStart));
						wrapBuffer[pos++] = (short) (brokenWidth - wordWidth);
						wrapBuffer[pos++] = (short) charHeight;
						if (breakHere != 0) {
							wordWidth = 0;
							breakPalette = curPalette;
							breakUnderlined = curUnderlined;
						} else {
							curItalic = breakItalic;
						}
						if (GameSettings.enableVerboseLog) {
							wrapBuffer[pos++] = (short) format;
							GLLib.assertTrue(curPalette < 4095,
									"Warning: WrapTextB formatting can only save palettes up to 4095");
							format = (breakUnderlined ? 8192 : 0)
									| (breakPalette & 0xfff | (curItalic ? 4096 : 0));
							curPalette = breakPalette;
							curUnderlined = breakUnderlined;
						}
						if (GameSettings.enableNetLog) {
							if (variableWidth) {
								wrapBuffer[pos] = (short) breakOffset;
								lineOffset = 0;
								breakOffset = 0;
							}
							pos++;
						}
						lineStart = (short) (idx + 1);
						lineMax = this.lineHeight;
						lineWidth = 0;
						hasBreak = 0;
						breakItalic = curItalic;
					} else {
						lineMax = charHeight;
					}
				}
			} else {
				if (ch == ' ') {
					lineWidth = (short) ((short) getSpaceWidth() + lineWidth);
				}
				lastBreak = (short) idx;
				if (GameSettings.enableVerboseLog) {
					breakPalette = curPalette;
					breakUnderlined = curUnderlined;
				}
				if (lineWidth > maxWidth && !breakWords) {
					if (s.charAt(lastBreak) == ' ') {
						lineWidth -= (short) getSpaceWidth();
					}
					wrapBuffer[pos++] = lineStart;
					wrapBuffer[pos++] = (short) (lastBreak - lineStart);
					wrapBuffer[pos++] = lineWidth;
					wrapBuffer[pos++] = (short) charHeight;
					if (GameSettings.enableVerboseLog) {
						wrapBuffer[pos++] = (short) format;
						GLLib.assertTrue(curPalette < 4095,
								"Warning: WrapTextB formatting can only save palettes up to 4095");
						format = (breakUnderlined ? 8192 : 0)
								| (breakPalette & 0xfff | (curItalic ? 4096 : 0));
						curUnderlined = breakUnderlined;
						curPalette = breakPalette;
					}
					if (GameSettings.enableNetLog) {
						if (variableWidth) {
							wrapBuffer[pos] = (short) lineOffset;
							lineOffset = 0;
							breakOffset = 0;
						}
						pos++;
					}
					lineStart = (short) ((short) (lastBreak - lineStart + 1) + lineStart);
					lineMax = this.lineHeight;
					lineWidth = 0;
					hasBreak = 0;
					wordWidth = 0;
					breakItalic = curItalic;
				} else if (GameSettings.enableNetLog && variableWidth) {
					int nextOffset = lineOffset + getAdvance(getCharIndex(ch));
					breakOffset = lineOffset;
					hasBreak = 1;
					lineOffset = nextOffset;
					wordWidth = 0;
					breakItalic = curItalic;
					lineMax = charHeight;
				} else {
					wordWidth = 0;
					hasBreak = 1;
					breakItalic = curItalic;
					lineMax = charHeight;
				}
			}
		}
		wrapBuffer[pos++] = lineStart;
		wrapBuffer[pos++] = (short) (s.length() - lineStart);
		wrapBuffer[pos++] = lineWidth;
		wrapBuffer[pos++] = (short) lineMax;
		if (GameSettings.enableVerboseLog) {
			wrapBuffer[pos++] = (short) format;
		}
		if (GameSettings.enableNetLog && variableWidth) {
			if (variableWidth) {
				wrapBuffer[pos] = (short) lineOffset;
			}
			pos++;
		}
		// first entry holds the number of lines
		wrapBuffer[0] = (short) (pos / getEntrySize());
		return wrapBuffer;
	}

	public void drawTextAligned(String s, int x, int y, int anchor) {
		drawText(s, x, y, anchor, true);
	}

	public final void measureText(String s) {
		measureText(s, null);
	}

	public void setCharMap(int[] data) {
		buildIntMap(data, loadCharMap(data, 1));
		updateMetrics();
	}

	public final short[] wrapText(String s, int width, int height) {
		return wrapText(s, width, height, wrapByDefault, 1.0F);
	}

	public int getCharIndex(int c) {
		int offset = 2;
		int index = 1;
		if (intCharMap == null && shortCharMap == null) {
			GLLib.debugPrint("ERROR: _pMapCharInt and _pMapCharShort are null!!! Did you set the Char Map?");
			index = 0;
		} else {
			// hashed lookup: each bucket holds (char, glyph) pairs
			int bucket = c % charMapSize;
			int base = charMapIndex[bucket];
			if (intCharMap != null) {
				if (intCharMap[base] == c) {
					index = intCharMap[base + 1];
				} else {
					int bucketSize = charMapIndex[bucket + 1] - charMapIndex[bucket];
					for (; offset < bucketSize && intCharMap[base + offset] != c; offset += 2) {
					}
					if (offset >= bucketSize) {
						if (GameSettings.enableDevMenu) {
							GLLib.debugPrint("Character not available: char value = " + c
									+ " and actual char = '" + (char) c + "'");
						}
					} else {
						index = intCharMap[offset + base + 1];
					}
				}
			} else if (shortCharMap[base] == c) {
				index = shortCharMap[base + 1];
			} else {
				int bucketSize = charMapIndex[bucket + 1] - charMapIndex[bucket];
				for (; offset < bucketSize && shortCharMap[base + offset] != c; offset += 2) {
				}
				if (offset >= bucketSize) {
					if (GameSettings.enableDevMenu) {
						GLLib.debugPrint("Character not available: char value = " + c
								+ " and actual char = '" + (char) c + "'");
					}
				} else {
					index = shortCharMap[offset + base + 1];
				}
			}
		}
		return index;
	}

	public final void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public final void setCharGap(int charGap) {
		this.charGap = charGap;
	}

	public final int getLinesHeight(int lines) {
		return getLineHeight() * lines + (lines - 1) * getLineSpacing();
	}

	public int getCharPixelWidth(char c) {
		return c == ' ' ? getSpaceWidth() : getFrameModulePosX(getCharIndex(c), 0);
	}

}
