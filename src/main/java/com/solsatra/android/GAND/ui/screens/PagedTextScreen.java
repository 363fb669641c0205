/*
 * A paged text screen that shows an inclusive range of text ids read from database table 10.
 * loadTextRange must run before onInit, because onInit derives the page count from that range.
 * onInit then fills the rows of layer 69 with one text per id and sizes the slider to the page
 * count. onClick steps the current page, slides to it, and refreshes the arrow buttons and the
 * "page # of %" label. Language 17 mirrors the direction of the arrows and sets font flags, which
 * onShow clears again.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.tween.Tween;

public class PagedTextScreen extends GuiLayer {
   private ButtonWidget prevButton;
   private ButtonWidget nextButton;
   private TextArea summaryText;
   private TextArea titleText;
   /**
    * Zero-based page index. The label shows it plus one.
    */
   private int currentPage;
   /**
    * Ids come from columns 0, 1 and 2 of the row chosen in loadTextRange. The range from
    * firstTextId to lastTextId includes both ends.
    */
   private int titleTextId;
   private ScrollContainer pageSlider;
   private int firstTextId;
   private int lastTextId;
   /**
    * Set in onInit as last - first + 1. For example, ids 100 to 104 give 5 pages.
    */
   private int pageCount;

   public PagedTextScreen() {
      super(66);
   }

   public PagedTextScreen(int id, short[][] data) {
      super(id, data);
   }

   /**
    * Works on a copy of direction. The target is 10 units along it from the widget's position, so
    * NEG_UNIT_X at x = 50 aims at x = 40. The tween runs for 500, with repeat set to -1 and the
    * flag true.
    */
   private void animateIn(Widget widget, Vector3 direction) {
      Vector3 offset = new Vector3(direction);
      TweenManager.notifyTweens(widget);
      Tween tween = TweenManager.createTween(widget.position, offset.scale(10.0F).add(widget.position), 0, 500.0F, 0.0F);
      tween.setRepeat(-1, true);
      tween.start();
   }

   /**
    * Row i of layer 69 gets text id firstTextId + i, up to and including lastTextId. The layer
    * therefore needs one text area per page. A missing string is replaced by a warning so the row
    * is never left unset.
    */
   private void fillTextRows() {
      GuiLayer textLayer = LayerManager.getLayer(69);
      int textId = this.firstTextId;

      for(int row = 0; textId <= this.lastTextId; ++row) {
         TextArea rowText = textLayer.getTextArea(0 + row);
         String text = Strings.getString(textId, 6);
         if (text == null) {
            text = "Warning: Missing text in texts file.";
         }

         // Keeps the part between the IAP limit markers only when the limit applies
         if (text.indexOf("#IAP_LIMIT_START#") >= 0 && text.indexOf("#IAP_LIMIT_END#") >= 0) {
            // For example, "A#IAP_LIMIT_START#B#IAP_LIMIT_END#C" becomes "ABC" under WAP billing
            // and "AC" otherwise. The start marker must come before the end marker for these
            // substrings to be valid.
            if (IapManager.isWapBilling()) {
               text = text.substring(0, text.indexOf("#IAP_LIMIT_START#")) + text.substring(text.indexOf("#IAP_LIMIT_START#") + "#IAP_LIMIT_START#".length(), text.indexOf("#IAP_LIMIT_END#")) + text.substring(text.indexOf("#IAP_LIMIT_END#") + "#IAP_LIMIT_END#".length());
            } else {
               text = text.substring(0, text.indexOf("#IAP_LIMIT_START#")) + text.substring(text.indexOf("#IAP_LIMIT_END#") + "#IAP_LIMIT_END#".length());
            }
         }

         rowText.setString(text);
         ++textId;
      }

      // Layout runs once, after every row has its final text.
      textLayer.layoutChildren();
   }

   /**
    * Hides the back arrow on the first page and the forward arrow on the last. Language 17 swaps
    * which widget plays each role. With pageCount 1, both arrows are hidden.
    */
   private void updatePageButtons() {
      boolean visible = true;
      if (Strings.getLanguageId() == 17) {
         this.nextButton.setVisible(this.currentPage != 0);
         this.prevButton.setVisible(this.currentPage == this.pageCount - 1 ? false : visible);
         FontManager.getCurrentFont().setFlags(15);
      } else {
         this.prevButton.setVisible(this.currentPage != 0);
         this.nextButton.setVisible(this.currentPage == this.pageCount - 1 ? false : visible);
      }

   }

   /**
    * String 12320 gets '#' replaced by the 1-based page and '%' by the total. For example, index 2
    * of 5 fills in "3" and "5".
    */
   private void updatePageLabel() {
      String pageNumber = Strings.formatNumber(this.currentPage + 1);
      String label = Strings.getString(12320);
      label = Strings.replaceTokens(label, '#', new String[]{pageNumber});
      String totalPages = Strings.formatNumber(this.pageCount);
      label = Strings.replaceTokens(label, '%', new String[]{totalPages});
      this.summaryText.setString(label);
   }

   /**
    * Only event 3 is reported as handled. Every other event returns false.
    */
   @Override
   public boolean onEvent(int eventId, int... args) {
      return eventId == 3;
   }

   /**
    * The database row is offset by 6 once the game lifecycle is initialized, and by 1 before that.
    * For example, index 2 reads row 8 or row 3.
    */
   public void loadTextRange(int index) {
      int row;
      if (GameLifecycle.isInitialized()) {
         row = index + 6;
      } else {
         row = index + 1;
      }

      this.titleTextId = DatabaseManager.getValue(10, 0, row);
      this.firstTextId = DatabaseManager.getValue(10, 1, row);
      this.lastTextId = DatabaseManager.getValue(10, 2, row);
   }

   @Override
   public void onClick(int buttonId) {
      // Buttons 6 and 7 are the arrows. Outside language 17, button 6 steps -1 and button 7 steps
      // +1. Language 17 reverses this.
      int step = 1;
      if (buttonId == 6 || buttonId == 7) {
         // Page direction is mirrored for language 17
         if (Strings.getLanguageId() == 17) {
            if (buttonId != 6) {
               step = -1;
            }
         } else {
            step = buttonId != 6 ? 1 : -1;
         }

         // The stepped page is clamped before use, so going back from page 0 stays on 0.
         this.currentPage = (int)MathUtils.clamp((float)(step + this.currentPage), 0.0F, (float)(this.lastTextId - 1));
         this.pageSlider.animateToIndex(this.currentPage, 13, 400);
         this.updatePageButtons();
         this.updatePageLabel();
         SoundManager.playSoundId(109);
      }

   }

   @Override
   public void onInit() {
      // pageCount must be set first, because updatePageLabel and the slider init below both read
      // it. The buttons are fetched before animateIn and updatePageButtons use them.
      this.pageCount = this.lastTextId - this.firstTextId + 1;
      this.currentPage = 0;
      this.prevButton = this.getButton(6);
      this.nextButton = this.getButton(7);
      this.titleText = this.getTextArea(4);
      this.titleText.setString(Strings.getString(this.titleTextId, 6));
      this.summaryText = this.getTextArea(8);
      this.updatePageLabel();
      this.animateIn(this.prevButton, Vector3.NEG_UNIT_X);
      this.animateIn(this.nextButton, Vector3.UNIT_X);
      this.pageSlider = this.getScrollData(5);
      this.pageSlider.init(this.pageCount);
      this.fillTextRows();
      this.updatePageButtons();
   }

   @Override
   public void onShow() {
      // Clears the font flags that updatePageButtons sets to 15 for language 17.
      FontManager.getCurrentFont().setFlags(0);
   }
}
