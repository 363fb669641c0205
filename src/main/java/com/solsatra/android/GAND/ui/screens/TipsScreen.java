/*
 * A modal help layer, registered as layer 150, that lists tip texts in a scroll container.
 * openWithTextId and openFromSource show the layer, set the header and a mode, and call
 * buildLayout. buildLayout turns the mode into lists of title, body and footer string ids and
 * appends one styled row per id. onInit pauses the game unless the pause menu is already open, and
 * creates the empty lists. Rows are cloned from template layer 159, which reset also resets.
 * Closing by button 2 or event -1 runs the optional listener, hides the layer, and either restores
 * option set 1 or unpauses.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.OptionsState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import java.util.ArrayList;

public class TipsScreen extends GuiLayer {
   /**
    * String ids per section. onInit creates them empty and buildLayout only appends to them.
    */
   private ArrayList<Integer> titleIds;
   private ArrayList<Integer> bodyIds;
   private ArrayList<Integer> footerIds;
   ScrollContainer listPanel;
   private int itemIndex;
   private String headerText;
   /**
    * Chooses which text ids buildLayout adds. Modes 0 to 5 and 10 have entries; any other mode
    * adds only the shared footer.
    */
   private int mode;
   private MissionSlot dataSource;
   /**
    * Run with this screen on every close, when not null.
    */
   private SessionStep closeListener;

   public TipsScreen(int id, short[][] data) {
      super(id, data);
   }

   /**
    * The header comes from string textId.
    */
   public static void openWithTextId(int mode, int textId) {
      TipsScreen screen = (TipsScreen)LayerManager.getLayer(150);
      screen.applyVisibility(true, false);
      screen.setModeAndText(mode, textId);
   }

   /**
    * The header and mode are both read from source at the given index.
    */
   public static void openFromSource(MissionSlot source, int index) {
      TipsScreen screen = (TipsScreen)LayerManager.getLayer(150);
      screen.applyVisibility(true, false);
      screen.loadFromSource(source, index);
   }

   /**
    * Row order: an optional intro, heading 290, the titles, then an optional spacer with heading
    * 292 and the bodies, a spacer, heading 298, the footers and a final spacer. Headings use
    * indent -20. Items use indent 40 with sprite 46 and frame 17, 18 or 19 for title, body and
    * footer.
    */
   private void buildLayout() {
      TextArea header = this.getTextArea(3);
      header.setString(this.headerText);
      this.listPanel = this.getScrollData(4);
      this.listPanel.init();
      int introTextId = -1;
      // Each mode picks its own title, body and footer text ids
      switch (this.mode) {
         // Modes 0 and 10 share the same texts. Only mode 10 adds intro text 302 at the top.
         case 0:
         case 10:
            this.titleIds.add(new Integer(291));
            this.bodyIds.add(new Integer(293));
            this.bodyIds.add(new Integer(294));
            this.bodyIds.add(new Integer(295));
            this.bodyIds.add(new Integer(296));
            this.bodyIds.add(new Integer(297));
            this.footerIds.add(new Integer(299));
            this.footerIds.add(new Integer(300));
            if (this.mode == 10) {
               introTextId = 302;
            }
            break;
         case 1:
            this.titleIds.add(new Integer(303));
            this.bodyIds.add(new Integer(304));
            this.bodyIds.add(new Integer(294));
            this.bodyIds.add(new Integer(295));
            this.bodyIds.add(new Integer(296));
            this.bodyIds.add(new Integer(297));
            this.footerIds.add(new Integer(305));
            this.footerIds.add(new Integer(300));
            break;
         case 2:
            this.titleIds.add(new Integer(306));
            this.bodyIds.add(new Integer(307));
            this.bodyIds.add(new Integer(294));
            this.bodyIds.add(new Integer(295));
            this.bodyIds.add(new Integer(296));
            this.bodyIds.add(new Integer(297));
            this.footerIds.add(new Integer(308));
            break;
         // Mode 3 has no footer of its own. Mode 4 has no body, so the body section is skipped.
         case 3:
            this.titleIds.add(new Integer(309));
            this.bodyIds.add(new Integer(310));
            this.bodyIds.add(new Integer(311));
            break;
         case 4:
            this.titleIds.add(new Integer(312));
            this.footerIds.add(new Integer(313));
            this.footerIds.add(new Integer(314));
            break;
         case 5:
            this.titleIds.add(new Integer(315));
            this.bodyIds.add(new Integer(294));
            this.bodyIds.add(new Integer(295));
            this.bodyIds.add(new Integer(296));
            this.bodyIds.add(new Integer(297));
            this.footerIds.add(new Integer(316));
            break;
         default:
            break;
      }

      // Added in every mode, so the footer section always has at least one row.
      this.footerIds.add(new Integer(301));
      if (introTextId != -1) {
         this.addTextRow(Strings.getString(introTextId), -1, -1, 0, 0);
      }

      this.addTextRow(Strings.getString(290), -1, -1, -20, 4);

      for(int i = 0; i < this.titleIds.size(); ++i) {
         this.addTextRow(Strings.getString(this.titleIds.get(i).intValue()), 46, 17, 40, 0);
      }

      if (this.bodyIds.size() != 0) {
         // Languages 15 and 16 skip the blank spacer rows.
         if (Strings.getLanguageId() != 15 && Strings.getLanguageId() != 16) {
            this.addTextRow("", -1, -1, 0, 3);
         }

         this.addTextRow(Strings.getString(292), -1, -1, -20, 3);

         for(int i = 0; i < this.bodyIds.size(); ++i) {
            this.addTextRow(Strings.getString(this.bodyIds.get(i).intValue()), 46, 18, 40, 0);
         }
      }

      if (Strings.getLanguageId() != 15 && Strings.getLanguageId() != 16) {
         this.addTextRow("", -1, -1, 0, 3);
      }

      this.addTextRow(Strings.getString(298), -1, -1, -20, 7);

      for(int i = 0; i < this.footerIds.size(); ++i) {
         this.addTextRow(Strings.getString(this.footerIds.get(i).intValue()), 46, 19, 40, 0);
      }

      this.addTextRow("", -1, -1, 0, 3);
      if (Strings.getLanguageId() == 17) {
         // For language 17, the close button is laid out across the span of graph item 1.
         ButtonWidget closeButton = this.getButton(2);
         LayerManager.layoutHorizontal(this.getGraphItem(1).getX(), this.getGraphItem(1).getWidth(), new Widget[]{closeButton});
      }

      // The scrollbar is hidden when the panel is at least as tall as its content, so every row
      // fits.
      if (this.listPanel.getHeight() >= this.listPanel.getLayoutHeight()) {
         this.getScrollbar(5).setVisible(false);
      }

   }

   public void setModeAndText(int mode, int textId) {
      this.headerText = Strings.getString(textId);
      this.mode = mode;
      this.buildLayout();
   }

   public void loadFromSource(MissionSlot dataSource, int itemIndex) {
      this.itemIndex = itemIndex;
      this.dataSource = dataSource;
      this.headerText = this.dataSource.getTitle(this.itemIndex);
      this.mode = this.dataSource.getIntValueA(this.itemIndex);
      this.buildLayout();
   }

   /**
    * The first row reuses the template's own text area 1. Later rows use a copy added to the
    * template layer. A negative maxSize leaves the size unchanged.
    */
   public void addTextRow(String text, int spriteId, int frameId, int indent, int maxSize) {
      GuiLayer rowTemplate = LayerManager.getLayer(159);
      TextArea textRow;
      if (this.listPanel.isEmpty()) {
         textRow = rowTemplate.getTextArea(1);
      } else {
         textRow = (TextArea)rowTemplate.getTextArea(1).copy();
         rowTemplate.addElement(textRow);
      }

      textRow.setAttribute(8, 0);
      textRow.setAttribute(10, 0);
      if (maxSize > -1) {
         textRow.setMaxSize(maxSize);
      }

      textRow.setString(text);
      this.listPanel.addElement(textRow, indent);
      // Rows with indent 0 or less, the headings and spacers, get alignment 3 and move 40 to the
      // left.
      if (indent <= 0) {
         textRow.setAlignment(3);
         textRow.position.x -= 40.0F;
      }

      // An icon is added only when both ids are 0 or more. For example, a body row with 46 and 18
      // gets one and a heading with -1 does not.
      if (frameId > -1 && spriteId > -1) {
         SpriteItem icon;
         if (this.listPanel.isEmpty()) {
            icon = rowTemplate.getGraphItem(0);
         } else {
            icon = (SpriteItem)rowTemplate.getGraphItem(0).copy(true);
            rowTemplate.addElement(icon);
         }

         icon.setVisible(true);
         icon.setSpriteId(spriteId);
         icon.setFrameId(frameId);
         // The icon sits one icon-height below the text's y. For language 17 the two swap places.
         icon.position.y = textRow.position.y + (float)icon.getHeight();
         if (Strings.getLanguageId() == 17) {
            LayerManager.swapPositions(textRow, icon);
         }
      }

   }

   @Override
   public boolean onEvent(int eventId, int... args) {
      boolean handled = true;
      switch (eventId) {
         // Event -1 closes the screen like button 2, but first broadcasts event 104 with this
         // layer's index.
         case -1:
            EntityManager.broadcastEvent(104, LayerManager.getLayerIndex(this), -1, 0, 0);
            SoundManager.playSoundId(102);
            if (this.closeListener != null) {
               this.closeListener.execute(this);
            }

            this.applyVisibility(false, false);
            if (OnlineMatchState.getInstance().isInPauseMenu()) {
               OptionsState.getInstance().selectOptionSet(1);
               OptionsState.getInstance().applyOptionSet();
            } else {
               GameStateManager.setPauseLevel(false);
            }
            break;
         // Event 3 is swallowed. Any other event returns false.
         case 3:
            break;
         default:
            handled = false;
      }

      return handled;
   }

   @Override
   public void onClick(int buttonId) {
      switch (buttonId) {
         // The pause menu keeps its own pause and gets option set 1 back. Otherwise the pause set
         // in onInit is lifted.
         case 2:
            SoundManager.playSoundId(102);
            if (this.closeListener != null) {
               this.closeListener.execute(this);
            }

            this.applyVisibility(false, false);
            if (OnlineMatchState.getInstance().isInPauseMenu()) {
               OptionsState.getInstance().selectOptionSet(1);
               OptionsState.getInstance().applyOptionSet();
            } else {
               GameStateManager.setPauseLevel(false);
            }
            break;
         default:
      }
   }

   @Override
   public void onInit() {
      // Pauses only when the pause menu has not already done so, matching the close path.
      if (!OnlineMatchState.getInstance().isInPauseMenu()) {
         GameStateManager.setPauseLevel(true);
      }

      this.setModal(true);
      this.titleIds = new ArrayList<>();
      this.bodyIds = new ArrayList<>();
      this.footerIds = new ArrayList<>();
   }

   @Override
   public void onHide() {
      // Keeps scrollbar 5 in step with the list's vertical scroll.
      this.getScrollbar(5).setProgressPercent(this.listPanel.getScrollPercentY());
   }

   @Override
   public void reset() {
      // The template layer holds every copied row and icon, so it is reset first when it exists.
      GuiLayer rowTemplate = LayerManager.getLayer(159);
      if (rowTemplate != null) {
         rowTemplate.reset();
      }

      super.reset();
   }
}
