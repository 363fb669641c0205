package com.solsatra.android.GAND.ui.screens;

import java.util.ArrayList;
import com.solsatra.android.GAND.menu.MenuButton;
import com.solsatra.android.GAND.menu.ToggleButton;
import com.solsatra.android.GAND.messages.MessengerManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.OptionsState;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;

/**
 * Menu screen whose items are chosen by a mode number. The items are built into a two-column or
 * one-column grid on layer 61. Clicks on that grid come back to dispatchItem by button index.
 */
public class ItemMenuScreen extends GuiLayer {
    static ToggleButton highlightItem;
    static int messageId;
    private TextArea titleLabel;
    private MenuButton[] items;
    private float baseY;
    private GameTimer activeTask;
    private ScrollContainer itemGrid;

    public ItemMenuScreen() {

    }

    public ItemMenuScreen(int ID, short[][] data) {
        super(ID, data);
    }

    /**
     * Button 6 follows the visible flag alone. The counter sprite and label also need at least one
     * unread message. The label text is updated even while hidden, so it is current when it is
     * shown.
     */
    private void updateBadge(boolean visible) {
        int unreadCount = MessengerManager.countUnread();
        this.getButton(6).setVisible(visible);
        this.getGraphItem(7).setVisible(visible && unreadCount > 0);
        TextArea label = this.getTextArea(8);
        label.setString(Strings.formatNumber(unreadCount));
        label.setVisible(visible && unreadCount > 0);
    }

    /**
     * -1 means "keep the widget's own value". Only other values overwrite the attribute.
     */
    private void applyOffset(Widget widget, int attribute, int value) {
        if(value != -1) {
            widget.setAttribute(attribute, value);
        }
    }

    /**
     * List order is display order, and button i shows item i. A mode other than 0, 1, 2 or 4
     * returns an empty array and leaves the title unchanged.
     */
    private MenuButton[] buildItems(int mode) {
        ArrayList menuList = new ArrayList();
        switch(mode) {
            case 0: {
                this.titleLabel.setString(Strings.getString(12290));
                this.updateBadge(true);
                menuList.add(new MenuButton(12291, 0, 55, 7, -1, 7, -1, 0).setTag(27));
                if(!GameLifecycle.isInitialized()) {
                    menuList.add(new MenuButton(12302, 5, 55, 7, -1, 7, -1, 0).setTag(27));
                }
                menuList.add(new MenuButton(12292, 4, 55, 7, -1, 7, -1, 0).setTag(27));
                menuList.add(new MenuButton(12293, 3, 55, 8, -1, 8, -1, 0).setTag(27));
                // This is static so RefreshButtonTask can reach it. It keeps pointing at the last
                // one built in mode 0, even after another mode is shown.
                highlightItem = new ToggleButton(12318, 12317, OnlineManager.getInstance().isFacebookConnected2(), 14, 4, 27, -1, 27, -1, 0);
                highlightItem.setTag(83);
                menuList.add(highlightItem);
                break;
            }
            case 1: {
                this.titleLabel.setString(Strings.getString(12290));
                menuList.add(new MenuButton(12643, 20, 55, 7, -1, 7, -1, 0).setTag(27));
                menuList.add(new MenuButton(12302, 5, 55, 8, -1, 8, -1, 0).setTag(27));
                menuList.add(new MenuButton(12292, 4, 55, 8, -1, 8, -1, 0).setTag(27));
                int extraCount;
                if(OnlineMatchState.getInstance().getGameMode() != 0 && OnlineMatchState.getInstance().getGameMode() != 1
                        && TutorialState.tutorialStep1Done) {
                    menuList.add(new MenuButton(12310, 17, 55, 7, -1, 7, -1, 0).setTag(27));
                    extraCount = 1;
                }
                else {
                    extraCount = 0;
                }

                // Only online game types 0 to 5 get item 12309. Other types add nothing here.
                if(OnlineMatchState.getInstance().isOnlineMatch()) {
                    switch(OnlineMatchState.getInstance().getGameType()) {
                        case 0: 
                        case 1: 
                        case 2: 
                        case 3: 
                        case 4: 
                        case 5: {
                            menuList.add(new MenuButton(12309, 16, 55, 7, -1, 7, -1, 0).setTag(27));
                            ++extraCount;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }

                // This item is always last in mode 1.
                menuList.add(new MenuButton(12312, 18, 3, 22, -1, 22, -1, 0).setTag(27));
                break;
            }
            case 2: {
                this.titleLabel.setString(Strings.getString(12302));
                menuList.add(new MenuButton(12288, 7, 55, 7, -1, 7, -1, 0).setTag(27));
                menuList.add(new MenuButton(12289, 9, 55, 8, -1, 8, -1, 0).setTag(27));
                break;
            }
            case 4: {
                this.titleLabel.setString(Strings.getString(12288));
                // When GameLifecycle is initialized, mode 4 lists database entries 6 to 9, and
                // otherwise entries 1 to 5.
                int entry = 6;
                if(GameLifecycle.isInitialized()) {
                    while(entry < 10) {
                        // alternates the frame offset between 0 and 1 per row
                        int frameOffset = (entry % 4 + 1) % 4;
                        if(frameOffset > 1) {
                            frameOffset = 3 - frameOffset;
                        }

                        int labelId = DatabaseManager.getValue(10, 0, entry);
                        menuList.add(new MenuButton(labelId, 8, 55, frameOffset + 7, -1, frameOffset + 7, -1, 0).setTag(27));
                        ++entry;
                    }
                }
                else {
                    int firstEntry = 1;
                    while(firstEntry < 6) {
                        // Entries 1 to 5 give offsets 1, 0, 0, 1, 1, so frames 8, 7, 7, 8, 8.
                        int firstOffset = (firstEntry % 4 + 1) % 4;
                        if(firstOffset > 1) {
                            firstOffset = 3 - firstOffset;
                        }

                        int firstLabelId = DatabaseManager.getValue(10, 0, firstEntry);
                        menuList.add(new MenuButton(firstLabelId, 8, 55, firstOffset + 7, -1, firstOffset + 7, -1, 0).setTag(27));
                        ++firstEntry;
                    }
                }

                break;
            }
        }

        return ((MenuButton[])menuList.toArray(new MenuButton[menuList.size()]));
    }

    // spreads the items of the incomplete last row evenly across the grid width
    private void alignRows(GuiLayer layer) {
        // This is only called when the last row is partial, so lastRowCount is above zero and the
        // division is defined. Example: width 400, 3 items, 2 columns gives lastRowCount 1. Button
        // 2 then gets x = 0 * 400 + 400 / 2 = 200.
        int elementCount = this.itemGrid.getElementCount();
        int lastRowCount = elementCount % this.itemGrid.getColumns();
        int gridWidth = this.itemGrid.getAttribute(7);
        int index = elementCount - lastRowCount;
        int column = 0;
        while(index < elementCount) {
            layer.getButton(index * 1 + 0).position.x = column * (gridWidth / lastRowCount) + gridWidth / lastRowCount / 2;
            ++index;
            ++column;
        }
    }

    /**
     * The row count rounds up for a partial last row. Example: 3 items in 2 columns gives 2 rows.
     * With rowHeight 100 and gridHeight 300, the grid moves down by 50.
     */
    private void centerGrid() {
        int rowHeight = this.itemGrid.getAttribute(10);
        int gridHeight = this.itemGrid.getAttribute(8);
        int rows = this.itemGrid.getElementCount() / this.itemGrid.getColumns();
        if(this.itemGrid.getElementCount() % this.itemGrid.getColumns() > 0) {
            ++rows;
        }

        // This starts from baseY on every call, so repeated showMenu calls do not add offsets on
        // top of each other.
        this.itemGrid.position.y = this.baseY;
        if(rows * rowHeight < gridHeight) {
            this.itemGrid.position.y += (float)((gridHeight - rows * rowHeight) / 2);
        }
    }

    /**
     * index is the grid button index, which equals the item index because showMenu pairs them one
     * to one.
     */
    void dispatchItem(int index, ButtonWidget button) {
        this.items[index].onAction(this, index, button);
    }

    /**
     * Under option set 1, every event is consumed and the layer is hidden. Otherwise only -1 sends
     * a message; 3 is consumed silently and anything else is left unhandled.
     */
    @Override
    public boolean onEvent(int code, int... args) {
        boolean handled = true;
        if(OptionsState.getInstance().getOptionSet() == 1) {
            if(code == 3 || code == -1) {
                SoundManager.playSoundId(102);
            }

            GameStateManager.getInstance().sendMessage(8, null);
            this.applyVisibility(false, false);
        }
        else {
            if(code == -1) {
                GameStateManager.getInstance().sendMessage(-1, null);
            }
            else if(code != 3) {
                handled = false;
            }
        }

        return handled;
    }

    @Override
    public void onClick(int id) {
        switch(id) {
            case 6: {
                SoundManager.playSoundId(109);
                OptionsState.getInstance().setOptionSet(9, false);
                GameStateManager.getInstance().requestSwitch(OptionsState.getInstance());
                break;
            }
            case 9: {
                SoundManager.playSoundId(102);
                GameStateManager.getInstance().sendMessage(-1, null);
                break;
            }
            case 10: {
                LayerManager.activateLayerByIndex(41);
                break;
            }
        }
    }

    /**
     * Any running refresh task is cancelled first, so a task never outlives the items it
     * refreshes. Modes outside 0, 1, 2 and 4 keep the previous column count.
     */
    public void showMenu(int mode) {
        if(this.activeTask != null) {
            this.activeTask.deactivate();
            this.activeTask = null;
        }

        this.items = this.buildItems(mode);
        switch(mode) {
            case 0: 
            case 1: 
            case 4: {
                this.itemGrid.setColumns(2);
                break;
            }
            case 2: {
                this.itemGrid.setColumns(1);
                break;
            }
        }

        // The grid must be initialised with the new count before its element count is used below.
        this.itemGrid.init(this.items.length);
        GuiLayer gridLayer = LayerManager.getLayer(61);
        int columns = this.itemGrid.getColumns();
        int gridWidth = this.itemGrid.getAttribute(7);
        // Example: width 400 with 2 columns gives cell 200, so buttons sit at x = 100 or 300.
        int cellWidth = gridWidth / columns;
        int buttonIndex = 0;
        int index = 0;
        int count = this.items.length;
        while(index < count) {
            MenuButton item = this.items[index];
            ButtonWidget button = gridLayer.getButton(buttonIndex + 0);
            if(item == null) {
                button.setVisible(false);
            }
            else {
                this.applyOffset(button, 6, item.posX);
                this.applyOffset(button, 7, item.posY);
                this.applyOffset(button, 8, item.width);
                this.applyOffset(button, 9, item.height);
                this.applyOffset(button, 10, item.paddingX);
                button.position.x = index % columns * cellWidth + cellWidth / 2;
                button.setTextAdjustType(2);
                button.setText(Strings.getString(item.enabledLabelId, 6));
                button.setTextFont(item.paddingY);
                button.setTextOffset(this.items[index].getTag());
                // An item with action 14 gets a refresh task with interval 500. Any earlier task
                // is cancelled first, so at most one task is held.
                if(this.items[index].action == 14) {
                    if(this.activeTask != null) {
                        this.activeTask.deactivate();
                        this.activeTask = null;
                    }

                    this.activeTask = new RefreshButtonTask(this, 1, 500, button);
                    MiscUtils.getTaskQueue().addTask(this.activeTask);
                }

                this.items[index].refreshLabel(button);
            }

            ++index;
            ++buttonIndex;
        }

        // A full last row needs no realignment. Skipping it also keeps the divisor in alignRows
        // non-zero.
        if(this.itemGrid.getElementCount() % this.itemGrid.getColumns() != 0) {
            this.alignRows(gridLayer);
        }

        this.centerGrid();
        gridLayer.layoutChildren();
        // Mode 1 hides image 1 and button 9, which sends message -1. Nothing in showMenu makes
        // them visible again.
        if(mode == 1) {
            this.getGraphImage(1).setVisible(false);
            this.getButton(9).setVisible(false);
        }
    }

    @Override
    public void onInit() {
        // baseY must be read here, before centerGrid moves the grid. The badge starts hidden until
        // a mode turns it on.
        this.setFlag2(true);
        this.titleLabel = this.getTextArea(5);
        this.itemGrid = this.getScrollData(3);
        this.baseY = this.itemGrid.position.y;
        this.updateBadge(false);
        if(Strings.getLanguage() == 17) {
            SpriteItem sp = this.getGraphItem(2);
            LayerManager.layoutHorizontal(sp.getX(), sp.getWidth(), new Widget[]{this.getButton(9)});
        }
    }

    @Override
    public void onPause() {
    }

    /**
     * The pending refresh task is cancelled before the base class shows the layer.
     */
    @Override
    public void onShow() {
        if(this.activeTask != null) {
            this.activeTask.deactivate();
            this.activeTask = null;
        }

        super.onShow();
    }

    @Override
    public void onHide() {
        this.getButton(10).setVisible(CheatMenu.cheatsLocked);
        CheatMenu.empty();
    }

    /**
     * The dialog shows 12322 and leaves messageId at 12323. DialogConfirmListener then shows 12323
     * and 12324, and it resets on the third confirm.
     */
    public void showExitDialog() {
        ItemMenuScreen.messageId = 12322;
        LayerManager.addMessageBoxWithButton(4, Strings.getString(12293), Strings.getString(ItemMenuScreen.messageId++), new DialogConfirmListener(this));
    }
}
