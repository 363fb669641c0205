/*
 * Scrolling credits screen. onInit reads a string-id range from DatabaseManager and calls
 * buildLayout, which places nine hidden padding rows, one row per credits string and nine more
 * hidden rows, summing their heights into the scroll container's bounds. Each row owns three
 * widgets on layer 73: rectangles at rowNum*3 and rowNum*3+1 and a text area at rowNum*3+2. onHide
 * moves the view by a fractional speed, jumps back to the top at the end and starts sound 12 once.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressIndicator;
import com.solsatra.android.GAND.ui.Rectangle;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.TextRenderer;

public class CreditsScreen extends GuiLayer {
    /**
     * Indexed by row type, chosen by prefix: "##" gives 0, "#" gives 1, none gives 2. Column 0
     * goes to setMaxSize, column 1 is the font index for setFont and getTextureSet, and column 2
     * is added to the offset and scroll height both before and after the row.
     */
    private static final int[][] ROW_METRICS = { { 9, 2, 10 },
            { 5, 1, 5 },
            { 0, 1, 0 } };
    private ScrollContainer scroller;
    private int       firstIndex;
    private int       lastIndex;
    private int       rowCount;
    private float     scrollSpeed;

    /**
     * Fractional scroll not yet applied; only whole steps go to scrollBy and the remainder stays
     * here.
     */
    private float     scrollOffset = 0.0f;
    private float     pauseTimer = 0.0f;

    /**
     * Limits sound 12 to one start from onHide; cleared by onShow and buildLayout.
     */
    private boolean   musicStarted = false;

    public CreditsScreen() {}

    public CreditsScreen(int id, short[][] data) {
        super(id, data);
    }

    private void buildLayout() {
        GuiLayer ui = LayerManager.getLayer(73);
        ui.reset();
        scroller = this.getScrollData(4);
        // 9 padding rows at the top and 9 at the bottom
        scroller.init(rowCount + 18);
        musicStarted = false;

        int rowOffset = 0;
        // scrollSizeY totals every row's height and spacing and becomes the scroller's height,
        // while rowOffset is the cumulative downward shift applied to each later row.
        int scrollSizeY = 0;
        // rowNum runs through padding and content rows alike, so the first string row is row 9.
        int rowNum = 0;
        // add padding at top
        for (int paddingNum = 0; paddingNum < 9; paddingNum++, rowNum++){
            int rowIndex = rowNum*3;
            TextArea text = ui.getTextArea(rowIndex+2);
            Rectangle left = ui.getRect(rowIndex+0);
            Rectangle right = ui.getRect(rowIndex+1);
            final int defaultHeight = 0;

            text.position.y += rowOffset + defaultHeight;
            left.position.y += rowOffset + defaultHeight;
            right.position.y += rowOffset + defaultHeight;

            // hide
            text.setVisible(false);
            left.setVisible(false);
            right.setVisible(false);

            scrollSizeY+=scroller.getAttribute(10);

        }

        int count = firstIndex;
        while (count <= lastIndex) {
            // get string
            String baseString = Strings.getString(count, 6);
            // Ids are remapped before lookup: 256 to 329 read id+25 (256 reads 281), and 330
            // upward read id-74 (330 reads 256).
            if(count >=256 && count < 330) {
                baseString = Strings.getString(count-256+281, 6);
            } else if(count >= 330) {
                baseString = Strings.getString(count-74, 6);
            }

            int rowIndex = rowNum*3;
            TextArea text = ui.getTextArea(rowIndex+2);
            Rectangle left = ui.getRect(rowIndex+0);
            Rectangle right = ui.getRect(rowIndex+1);
            if (baseString == null)
                baseString = "";

            // set bgs
            left.setVisible(false);
            right.setVisible(false);

            // preprocess string
            String curString = MiscUtils.replaceFirst(baseString, "#VERSION#", MiscUtils.getMidletVersion());
            int rowType;
            // The length test needs text after the marker: "##" alone fails here but matches the
            // "#" case and shows as "#", while a bare "#" stays type 2.
            if (curString.length() > "##".length() && curString.indexOf("##") == 0) {
                curString = curString.substring("##".length());
                rowType = 0;

            } else if (curString.length() > "#".length() && curString.indexOf("#") == 0) {
                curString = curString.substring("#".length());
                rowType = 1;
            } else {
                rowType = 2;
            }

            //   calculate string height
            // set size and font
            text.setMaxSize(ROW_METRICS[rowType][0]);
            // set string
            text.setString(curString);
            text.setFont(ROW_METRICS[rowType][1]);
            // set positions
            rowOffset += ROW_METRICS[rowType][2];
            // The row spacing is counted in both the running offset and the total height, before
            // and again after the row.
            scrollSizeY += ROW_METRICS[rowType][2];
            text.position.y += rowOffset;
            left.position.y += rowOffset;
            right.position.y += rowOffset;

            // get dimensions
            final int width = text.getAttribute(6);
            final int defaultHeight = text.getAttribute(7);
            final int height = defaultHeight;

            final TextRenderer font = LayerManager.getTextureSet(ROW_METRICS[rowType][1]);
            // The wrap result is cloned before use, and its first element is multiplied below as
            // the line count.
            final short[] wrapped = font.wrapText(curString,width,height,false, 1.0f).clone();
            final int fontHeight = font.getLineHeight();

            //    vertical fit
            final int linesHeight = (fontHeight + font.getLineSpacing()) * wrapped[0];
            final int wholeSize = scroller.getCellSpacing();
            final int extraH = (wholeSize - height) / 2;

            int dy = 0;
            // Text that wraps taller than its area grows the text and both rectangles; e.g. height
            // 30, line block 50 and cell spacing 40 give extraH 5, dy 15 pushing later rows down,
            // and 55 added to the scroll size. Otherwise the row counts one standard cell height.
            if (height < linesHeight) {
                // resize text and bgs
                text.setAttribute(7, linesHeight);
                left.setAttribute(7, linesHeight);
                right.setAttribute(7, linesHeight);



                // adjust positions
                dy = linesHeight - height  - extraH;

                // set new size
                scrollSizeY += linesHeight + extraH;
            } else {
                scrollSizeY += scroller.getAttribute(10);
            }

            // next offset
            rowOffset += ROW_METRICS[rowType][2] + dy;
            scrollSizeY += ROW_METRICS[rowType][2];
            count++;
            rowNum++;
        }
        // add padding at bottom
        for (int paddingNum = 0; paddingNum < 9; paddingNum++, rowNum++){
            int rowIndex = rowNum*3;
            TextArea text = ui.getTextArea(rowIndex+2);
            Rectangle left = ui.getRect(rowIndex+0);
            Rectangle right = ui.getRect(rowIndex+1);
            // position adjust
            text.position.y += (rowOffset);

            left.position.y += (rowOffset);

            right.position.y += (rowOffset);

            // hide
            text.setVisible(false);
            left.setVisible(false);
            right.setVisible(false);

            scrollSizeY+=scroller.getAttribute(10);

        }

        scroller.setBounds(0, 0, 0, scrollSizeY);
        // The speed computed next divides the last element's Y offset by element count times 1000;
        // e.g. an offset of -4000 over 40 elements gives -0.1.
        ui.layoutChildren();

        // calculate speed
        scrollSpeed = (float) scroller.offsetYForIndex(scroller.getElementCount()-1) / (scroller.getElementCount()*1000);
    }

    /**
     * Handles an input event consisting of an id and a list of integer
     * arguments.
     *
     * @param id  event type identifier
     * @param args additional event data; layout depends on {@code id}
     * @return {@code true} for event id 3
     */
    @Override
    public boolean onEvent(int id, int... args) {
        return id == 3;
    }

    @Override
    public void onInit() {
        reset();
        // load strings
        firstIndex = DatabaseManager.getValue(10, 1, 0);
        // 74 is added to the stored end index; e.g. first 200 and stored 270 give lastIndex 344
        // and rowCount 145, and the scroller gets 163 elements.
        lastIndex = DatabaseManager.getValue(10, 2, 0) + 74;
        rowCount = (lastIndex-firstIndex)+1;
        buildLayout();
        if(GameStateManager.getInstance().isSameState(OnlineMatchState.getInstance())){
            SoundManager.playSound(11);
        }
    }

    @Override
    public void onShow() {
        // Fade out whatever is playing and re-arm the one-time sound 12 start before playing sound
        // id 102.
        SoundManager.stopCurrentWithFade();
        musicStarted = false;
        SoundManager.playSoundId(102);
    }

    @Override
    public void onHide() {
        // get the proper scroll bar
        GuiLayer ui = this;
        ProgressIndicator mainScrollBar = ui.getScrollbar(5);
        ScrollContainer scroller = this.scroller;

        mainScrollBar.setProgressPercent(scroller.getScrollPercentY());

        // Auto-scroll runs only while the user is not dragging; a drag resets pauseTimer instead.
        if (!scroller.isDragging()) {
            // scroll the view
            scrollOffset += scrollSpeed * GLLib.getFrameDelta();
            // move forward if we have enough to move
            if (scrollOffset <= -1.0f) {
                // extract int part
                float fraction = scrollOffset % 1.0f;
                // Java's % keeps the sign, so with speed -0.1 and frame delta 16 the offset -1.6
                // splits into a -1 step and a -0.6 carry.
                int offset = (int) (scrollOffset - fraction);
                scroller.scrollBy(0, offset);
                scrollOffset = fraction;
            }
            if (scroller.getScrollPercentY() == 100) {
                // pause if at the end of our scroll
                pauseTimer -= GLLib.getFrameDelta();
                // pauseTimer is only ever set to 0 in this class, so the first call at 100 percent
                // already jumps back to the top.
                if (pauseTimer <= 0.0f) {
                    pauseTimer = 0.0f;
                    // reset view at the end automatically
                    scroller.centerOn(scroller.getScrollX(), 0);
                }
            }
        } else {
            pauseTimer = 0.0f;
        }
        // Sound 12 is started only while neither sound 11 nor 12 reports loaded, and musicStarted
        // keeps it to one start.
        if (!SoundManager.isSoundLoaded(11) && !SoundManager.isSoundLoaded(12)){
            if (!musicStarted)
            {
                musicStarted=true;
                SoundManager.playSound(12);
            }
        }
    }

}
