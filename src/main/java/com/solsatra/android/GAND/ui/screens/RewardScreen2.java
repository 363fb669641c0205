/*
 * Presents a panel for one map event and its ruleset text on layer 19. animateOut loads the event
 * for the current row, column and map index, stores it through setData, shows the layer and tweens
 * it back from half a screen to the left. onInit then hides or shifts the reward columns by level
 * count and fills the title, description, up to five lines and the status texts. animateIn tweens
 * the layer leftwards with a listener the caller supplies.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.world.Event;
import com.solsatra.gllib.GLLib;

public class RewardScreen2 extends GuiLayer
{
  /**
   * dataSource and textSource must be set through setData before onInit, which dereferences both
   * without checks.
   */
  private Event dataSource;
  private MissionSlot textSource;
  private int rowIndex;

  public RewardScreen2(int id, short[][] data)
  {
    super(id, data);
  }

  /**
   * Slides layer 19 left by half of GLLib.getScreenWidth() from wherever it currently sits. With getScreenWidth() at 801,
   * the target is 400 to the left because of integer division.
   */
  public static void animateIn(TweenListener listener) {
    GuiLayer layer = LayerManager.getLayer(19);
    Vector3 target = new Vector3();
    target.set(layer.position);
    target.x -= GLLib.getScreenWidth() / 2;
    // The tween moves layer.position itself, is tagged with the layer id and carries the layer as
    // user data for the listener.
    Tween tween = TweenManager.createTween(layer.position, target, 13, 500.0F, 0.0F);
    tween.setTag(layer.layerId);
    tween.setUserData(layer);
    tween.setListener(listener);
    tween.start();
  }

  public static void animateOut()
  {
    RewardScreen2 screen = (RewardScreen2)LayerManager.getLayer(19);
    // The event, ruleset and level are stored before the layer is made visible.
    screen.setData(ManagerHolder.getProvider().getEvent(OnlineMatchState.getInstance().getMapRow(), OnlineMatchState.getInstance().getMapCol(), OnlineMatchState.getInstance().getMapIndex()), OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
    screen.applyVisibility(true, false);
    Vector3 target = new Vector3();
    // The target keeps the resting position. The layer itself is then moved half of getScreenWidth() to the
    // left, and the reversed tween runs between those two points.
    target.set(screen.position);
    screen.position.x -= GLLib.getScreenWidth() / 2;
    Tween tween = TweenManager.startTween(screen.position, target, 14, 500.0F, 0.0F);
    tween.setTag(screen.layerId);
    tween.start();
  }

  public void setData(Event event, MissionSlot slot, int row)
  {
    this.dataSource = event;
    this.rowIndex = row;
    this.textSource = slot;
  }

  @Override
  public void onPause()
  {
  }

  @Override
  public void onUpdate()
  {
  }

  @Override
  public void onSelect(int id)
  {
  }

  @Override
  public void onClick(int id)
  {
  }

  @Override
  public void onDeselect(int id)
  {
  }

  @Override
  public void onPress(int id)
  {
  }

  @Override
  public void onRelease(int id)
  {
  }

  @Override
  public void onInit()
  {
    // Level count picks the column layout below. A count outside 0 to 3 leaves all three columns
    // visible and in place.
    int levelCount = this.dataSource.getLevelCount();

    TextArea secondStatus = getTextArea(20);
    TextArea secondText = getTextArea(17);
    SpriteItem secondIcon = getGraphItem(14);
    TextArea firstStatus = getTextArea(19);
    TextArea firstText = getTextArea(16);
    SpriteItem firstIcon = getGraphItem(13);
    int j;
    // hide the unused columns and shift the remaining ones left
    switch (levelCount) {
    case 1:
      getGraphItem(13).setVisible(false);
      getTextArea(16).setVisible(false);
      getTextArea(19).setVisible(false);
      j = 250;
      // Subtracting from the current x makes the shift relative: an icon at x 600 ends at 350.
      // Columns two and three move left by 250 to close the gap left by the hidden first column.
      getGraphItem(14).position.x -= j;
      getTextArea(17).position.x -= j;
      getTextArea(20).position.x -= j;
      getGraphItem(15).position.x -= j;
      getTextArea(18).position.x -= j;
      getTextArea(21).position.x -= j;
      break;
    case 2:
      getGraphItem(13).setVisible(false);
      getTextArea(16).setVisible(false);
      getTextArea(19).setVisible(false);
      getGraphItem(14).setVisible(false);
      getTextArea(17).setVisible(false);
      getTextArea(20).setVisible(false);

      // Counts 2 and 3 behave the same: the first two columns are hidden and the third moves 369
      // to the left.
      j = 369;
      getGraphItem(15).position.x -= j;
      getTextArea(18).position.x -= j;
      getTextArea(21).position.x -= j;
      break;
    case 3:
      getGraphItem(13).setVisible(false);
      getTextArea(16).setVisible(false);
      getTextArea(19).setVisible(false);
      getGraphItem(14).setVisible(false);
      getTextArea(17).setVisible(false);
      getTextArea(20).setVisible(false);

      j = 369;
      getGraphItem(15).position.x -= j;
      getTextArea(18).position.x -= j;
      getTextArea(21).position.x -= j;
      break;
    case 0:
      getGraphItem(15).setVisible(false);
      getTextArea(18).setVisible(false);
      getTextArea(21).setVisible(false);
      // With no levels only the third column is hidden. For locale 17 the first two columns are
      // also reordered: status text 2 goes to the first column and status text 1 to the second,
      // and the text and icon positions of the two columns are swapped.
      if (Strings.getLocaleId() == 17) {
        firstStatus.setString(this.textSource.getStatusText(2, this.rowIndex));
        secondStatus.setString(this.textSource.getStatusText(1, this.rowIndex));

        LayerManager.swapPositions(firstText, secondText);
        LayerManager.swapPositions(firstIcon, secondIcon);
      }
      break;
    }

    getTextArea(6).setString(this.textSource.getTitle(this.rowIndex));
    getTextArea(7).setString(this.textSource.getDescription(this.rowIndex));

    // Line types 0 to 4 map to text areas 8 to 12. A null string hides its area, and this loop
    // never makes a hidden area visible again. For locale 17, each filled line also gets alignment
    // 8.
    for (j = 0; j < 5; j++) {
      String text = this.textSource.getStringByType(j, this.rowIndex);

      if (text != null) {
        getTextArea(8 + j).setMaxSize(0);
        TextArea line = getTextArea(8 + j);
        line.setString(text);
        if (Strings.getLocaleId() == 17) {
          line.setAlignment(8);
        }
      } else {
        getTextArea(8 + j).setVisible(false);
      }
    }

    // The status strings are written for all three columns, including any that were hidden above,
    // except where the swapped order for the first two was already set above.
    if (levelCount != 0 || Strings.getLocaleId() != 17) {
      getTextArea(19).setString(this.textSource.getStatusText(1, this.rowIndex));
      getTextArea(20).setString(this.textSource.getStatusText(2, this.rowIndex));
    }
    // The third column's status uses type 3 and is written in every case.
    getTextArea(21).setString(this.textSource.getStatusText(3, this.rowIndex));
  }

  @Override
  public void onShow()
  {
  }

  @Override
  public void onHide()
  {
  }

  @Override
  public void onResume()
  {
  }

  @Override
  public void onDispose()
  {
  }
}
