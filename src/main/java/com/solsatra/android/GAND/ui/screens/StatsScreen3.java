/*
 * Detail dialog for one indexed entry of a MissionSlot, with its text lines shown in a scrolling
 * list built inside layer 36. setData stores the slot and index and rebuilds everything through
 * buildDetails. onInit pauses the game and onShow resets the layer. Closing by event code -1 or by
 * widget 5 runs the close listener when one is set, hides the dialog and lifts the pause, so both
 * exit paths undo what onInit did.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.score.ScoreManager;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import java.util.ArrayList;
import java.util.Iterator;

public class StatsScreen3 extends GuiLayer {
    private ScrollContainer list;
    private SessionStep closeListener;
    private int index;
    private MissionSlot stats;
    private GuiLayer panel;

    public StatsScreen3() {
        super(76);
    }

    public StatsScreen3(int id, short[][] segs) {
        super(id, segs);
    }

    private void buildDetails() {
        // Layer 36 serves as the panel for every build and is reset first, because each build adds
        // elements to it. Its text area 2 and sprite 1 are the templates for one list line and its
        // marker.
        this.panel = LayerManager.getLayer(36);
        this.panel.reset();
        TextArea textArea = this.panel.getTextArea(0);
        TextArea textArea2 = getTextArea(17);
        TextArea textArea3 = this.panel.getTextArea(2);
        SpriteItem spriteItem = this.panel.getGraphItem(1);
        ArrayList arrayList = new ArrayList();
        this.list = getScrollData(6);
        this.list.init();
        this.list.setIndicator(getScrollbar(7));
        getTextArea(4).setString(this.stats.getTitle(this.index));
        textArea.setString(Strings.getString(139));
        // The panel's text area 0, which holds string 139, becomes the first entry of the scroll
        // list.
        this.list.packColor(textArea);
        int firstValue = this.stats.getValueDInt(this.index);
        int secondValue = this.stats.getValueEInt(this.index);
        String header;
        if (this.stats.getIntValueA(this.index) == 8) {
            header = Strings.replaceTokens(Strings.getString(140), '%', new String[]{Strings.formatNumber(this.stats.getValueAInt(this.index))});
            int secondGoal = this.stats.getValueCInt(this.index);
            int firstGoal = this.stats.getValueBInt(this.index);
            arrayList.add(Strings.replaceTokens(Strings.replaceTokens(Strings.getString(145), '%', new String[]{Strings.formatNumber(firstValue)}), '#', new String[]{Strings.formatNumber(firstGoal)}));
            arrayList.add(Strings.replaceTokens(Strings.replaceTokens(Strings.getString(146), '%', new String[]{Strings.formatNumber(secondValue)}), '#', new String[]{Strings.formatNumber(secondGoal)}));
            arrayList.add(Strings.getString(147));
            arrayList.add(Strings.getString(148));
        } else {
            header = Strings.replaceTokens(Strings.getString(141), '%', new String[]{Strings.formatNumber(this.stats.getValueAInt(this.index))});
            int secondLimit = this.stats.getValueCInt(this.index);
            int firstLimit = this.stats.getValueBInt(this.index);
            arrayList.add(Strings.replaceTokens(Strings.replaceTokens(Strings.getString(142), '%', new String[]{Strings.formatNumber(firstValue)}), '#', new String[]{Strings.formatNumber(firstLimit)}));
            arrayList.add(Strings.getString(143));
            arrayList.add(Strings.replaceTokens(Strings.replaceTokens(Strings.getString(144), '%', new String[]{Strings.formatNumber(secondValue)}), '#', new String[]{Strings.formatNumber(secondLimit)}));
        }
        textArea2.setString(header);
        // the first line reuses the template widgets, later lines get copies of them
        boolean z = true;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            TextArea textArea4 = z ? textArea3 : (TextArea) textArea3.copy(true);
            textArea4.setString(str);
            this.panel.addElement(textArea4);
            this.list.addElement(textArea4, 50);
            SpriteItem spriteItem2 = z ? spriteItem : (SpriteItem) spriteItem.copy(true);
            // The marker is placed after its text joins the list, at the text's y plus half its
            // font's line height. For example, a line height of 24 gives text y + 12.
            spriteItem2.position.y = textArea4.position.y + (LayerManager.getTextureSet(textArea4.getFontId()).getLineHeight() >> 1);
            this.panel.addElement(spriteItem2);
            // For language 17 the marker and its text trade places.
            if (Strings.getLanguage() == 17) {
                LayerManager.swapPositions(spriteItem2, textArea4);
            }
            z = false;
        }
        // In an online match, text areas 14 to 16 show status texts 1 to 3. For language 17 they
        // run in reverse order, and text areas 11 and 13 and sprites 8 and 10 also swap places.
        if (OnlineMatchState.getInstance().isOnlineMatch()) {
            if (Strings.getLanguage() == 17) {
                getTextArea(14).setString(this.stats.getStatusText(3, this.index));
                getTextArea(15).setString(this.stats.getStatusText(2, this.index));
                getTextArea(16).setString(this.stats.getStatusText(1, this.index));
                LayerManager.swapPositions(getTextArea(11), getTextArea(13));
                LayerManager.swapPositions(getGraphItem(8), getGraphItem(10));
            } else {
                getTextArea(14).setString(this.stats.getStatusText(1, this.index));
                getTextArea(15).setString(this.stats.getStatusText(2, this.index));
                getTextArea(16).setString(this.stats.getStatusText(3, this.index));
            }
        } else {
            // Outside an online match, text areas 11 to 16 and sprites 8 to 10 are hidden, and
            // text areas 18 and 19 show the current run score instead.
            getTextArea(14).setVisible(false);
            getTextArea(15).setVisible(false);
            getTextArea(16).setVisible(false);
            getTextArea(11).setVisible(false);
            getTextArea(12).setVisible(false);
            getTextArea(13).setVisible(false);
            getGraphItem(8).setVisible(false);
            getGraphItem(9).setVisible(false);
            getGraphItem(10).setVisible(false);
            TextArea textArea5 = getTextArea(18);
            textArea5.setVisible(true);
            TextArea textArea6 = getTextArea(19);
            textArea6.setVisible(true);
            textArea6.setString(Strings.formatNumber(ScoreManager.getInstance().getRunScore()));
        }
        if (Strings.getLanguage() == 17) {
            // This reassigns spriteItem to this screen's own sprite 1 rather than the panel's, and
            // button 5 is laid out across that sprite's width.
            spriteItem = getGraphItem(1);
            LayerManager.layoutHorizontal(spriteItem.getX(), spriteItem.getWidth(), new Widget[]{getButton(5)});
        }
    }

    public void setData(MissionSlot missionSlot, int i) {
        // The index and slot are stored before buildDetails runs, because it reads both.
        this.index = i;
        this.stats = missionSlot;
        buildDetails();
    }

    @Override
    public boolean onEvent(int i, int... iArr) {
        if (i != -1) {
            return false;
        }
        SoundManager.playSoundId(102);
        if (this.closeListener != null) {
            this.closeListener.execute(this);
        }
        applyVisibility(false, false);
        // This lifts the pause that onInit set.
        GameStateManager.setPauseLevel(false);
        return true;
    }

    @Override
    public void onClick(int i) {
        switch (i) {
            case 5:
                SoundManager.playSoundId(102);
                if (this.closeListener != null) {
                    this.closeListener.execute(this);
                }
                applyVisibility(false, false);
                GameStateManager.setPauseLevel(false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onInit() {
        GameStateManager.setPauseLevel(true);
        setFlag2(true);
    }

    @Override
    public void onShow() {
        reset();
    }
}
