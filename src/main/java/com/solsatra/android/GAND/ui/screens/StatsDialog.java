/*
 * Shows the requirements for a mission slot: the required player level, the required star count
 * for its district and the required stick quality, each with its current value and a check icon
 * that replaces the progress text once met. show is the entry point: it stores the slot, makes
 * layer 148 visible and sets the message and icon. onInit then reads the slot's district and
 * neighbourhood from the provider to fill the rows. Back or button 7 closes the layer.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

/**
 * The Class StatsDialog.
 */
public class StatsDialog extends GuiLayer
{
    int                    elapsed = 0;
    /**
     * Must be set before onInit runs, because onInit dereferences it; show assigns it before
     * making the layer visible.
     */
    public MissionSlot source  = null;

    /**
     * Instantiates a new stats dialog.
     * 
     * @param layerId
     *            the layer id
     * @param data
     *            the data
     */
    public StatsDialog(int layerId, short[][] data)
    {
        super(layerId, data);
    }

    public static void show(String message, int spriteId, int frameId,
            MissionSlot sourceSlot)
    {
        // The frame id is remapped through MiscUtils.remapDeviceId before being cast to short for
        // the icon.
        int remappedFrame = MiscUtils.remapDeviceId(frameId);

        StatsDialog dialog = (StatsDialog) LayerManager
                .getLayer(148);
        dialog.source = sourceSlot;
        dialog.applyVisibility(true, false);

        TextArea text1 = dialog.getTextArea(6);
        SpriteItem icon1 = dialog.getGraphItem(1);

        text1.setString(message);
        icon1.setSpriteId(spriteId);
        icon1.setFrameId((short) remappedFrame);
    }

    @Override
    public boolean onEvent(int type, int... args)
    {
        switch (type)
        {
            case -1: // back
                SoundManager.playSoundId(112);
                LayerManager.deactivateLayerByIndex(148);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onSelect(int id)
    {

    }

    @Override
    public void onDeselect(int id)
    {

    }

    @Override
    public void onClick(int id)
    {
        switch (id)
        {
            case 7:
                SoundManager.playSoundId(112);
                LayerManager.deactivateLayerByIndex(148);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPress(int id)
    {

    }

    @Override
    public void onRelease(int id)
    {

    }

    /*
     * (non-Javadoc)
     * @see com.solsatra.android.GAND.ui.GuiLayer#onInit()
     */
    @Override
    public void onInit()
    {
        District group = ManagerHolder.getProvider().getDistrict(
                source.getGroupId());
		Neighbourhood level = ManagerHolder
				.getProvider()
				.getNeighbourhood(source.getGroupId(), source.getLevelIndex());
        int levelReq = level.getRequiredLevel();
        // Clamped to the range 0 to levelReq so the shown value never exceeds the requirement,
        // e.g. level 12 against a requirement of 8 shows 8, which then counts as met below.
        int levelValue = (int) MathUtils.clamp(ManagerHolder.getProfile().getLevel(), 0,
                levelReq);
        int starsReq = level.getRequiredStars();
        // Same clamp for stars: a district sum of 30 with 25 required becomes 25.
        int stars = (int) MathUtils.clamp(group.sumLevelCount(), 0, starsReq);
        int stickQ = group.getValueField12();

        TextArea text1 = getTextArea(12);
        TextArea text2 = getTextArea(16);
        TextArea text3 = getTextArea(17);

        TextArea text6 = getTextArea(13);
        TextArea text7 = getTextArea(14);
        TextArea text8 = getTextArea(15);

        // Fills the '#' token of string 71 with the current value, then replaces '%' in the result
        // with the requirement.
        text1.setString(Strings.replaceToken(
                Strings.formatString(71, Strings.formatNumber(levelValue), '#'),
                Strings.formatNumber(levelReq), '%'));
        text2.setString(Strings.replaceToken(
                Strings.formatString(71, Strings.formatNumber(stars), '#'),
                Strings.formatNumber(starsReq), '%'));
        // Shows the quality of the selected stick, while the met test below uses the best stick.
        text3.setString(Strings.formatNumber(InventoryManager.getSelectedStick()
                .getQuality()));

        String sub1 = Strings.formatString(14622,
                Strings.formatNumber(levelReq), '#');
        String sub2 = Strings.formatString(14623,
                Strings.formatNumber(starsReq), '#');
        String sub3 = Strings.formatString(14624,
                Strings.formatNumber(stickQ), '#');

        text6.setString(sub1);
        text7.setString(sub2);
        text8.setString(sub3);

        setFlag2(true);

        // Equality works as the met test because of the clamp above: any value at or above the
        // requirement was reduced to it.
        if (stars == starsReq)
        {
            getGraphItem(10).setVisible(true);
            text2.setVisible(false);
            // Each met row shows its check icon, hides its progress text and sets its caption's
            // max size to 4.
            text7.setMaxSize(4);
        }

        if (levelValue == levelReq)
        {
            getGraphItem(9).setVisible(true);
            text1.setVisible(false);
            text6.setMaxSize(4);
        }

        // Stick quality is not clamped, so this row tests with >= directly.
        if (InventoryManager.getBestStick().getQuality() >= stickQ)
        {
            getGraphItem(11).setVisible(true);
            text3.setVisible(false);
            text8.setMaxSize(4);
        }

        elapsed = 0;

        if (Strings.getLanguage() == 17)
        {

            SpriteItem icon1;
            SpriteItem icon2;
            icon1 = getGraphItem(8);
            icon2 = getGraphItem(9);

            // For language 17 all rows are laid out across the span from icon1's left to icon2's
            // right edge, e.g. icon1 x 20 with icon2 x 200 and width 40 gives a width of 220;
            // icon1 is then moved left by half its width.
            LayerManager.layoutHorizontal(icon1.getX(),
                    icon2.getX() + icon2.getWidth() - icon1.getX(),
                    new Widget[] { icon1, text1, text6, icon2, getGraphItem(18), text2, text7, getGraphItem(10), getGraphItem(19), text3, text8, getGraphItem(11) });

            icon1.position.x -= (icon1.getWidth() >> 1);
        }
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
    public void onShow()
    {

    }

    @Override
    public void onHide()
    {
        // elapsed is reset in onInit and grows by GLLib.frameDuration on each onHide call.
        elapsed += GLLib.frameDuration;

        if (elapsed > 1000)
        {
        }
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
