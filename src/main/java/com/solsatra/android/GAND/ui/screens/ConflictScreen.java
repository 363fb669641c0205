/*
 * Compares two save snapshots side by side for a save conflict and lets the player choose between
 * them through confirmation dialogs. onInit clears ten parallel row lists, buildRows fills them
 * through putRow in increasing row order, and fillRowWidgets copies each row into ten widgets of
 * row layer 59 inside scroll container 8. Every list holds one entry per row at the same index, so
 * the lists must always grow and shrink together. In preview mode the remote snapshot is decoded
 * from ConflictState's saved bytes. Otherwise it comes from the constructor, and results go back
 * through resultCallback.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.savedata.SaveData;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.states2.ConflictState;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Pair2;
import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.world.Event;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.online.RequestCallback;
import java.util.ArrayList;

public class ConflictScreen extends GuiLayer
{

    public ConflictScreen()
    {
	    super(53);
    }

    /**
     * Preview mode: remoteSettings is not set here; buildRows reads it from ConflictState each
     * time the screen initialises.
     */
    public ConflictScreen(int layerCount, short sprites[][])
    {
        super(layerCount, sprites);
        previewMode = true;
    }

    /**
     * The error flag is kept as showExtras and only chooses the body text of the button 10 dialog.
     * accountName is upper-cased when present, and together with the linkedToFacebook flag it
     * decides whether button 13 is shown.
     */
    public ConflictScreen(SaveData local, SaveData remote, RequestCallback call, String accName, boolean error, String fb, boolean onFb)
    {
        super(53);
        localSettings = local;
        remoteSettings = remote;
        resultCallback = call;
        accountName = accName;
        fallbackText = fb;
        linkedToFacebook = onFb;
        MiscUtils.logTagged("CONFLICT-SCREEN", (new StringBuilder()).append("Was previously on facebook? ").append(linkedToFacebook).toString());
        if(accountName != null)
            accountName = accountName.toUpperCase();
        showExtras = error;
        previewMode = false;
        setVisible(true);
        MiscUtils.logTagged("CONFLICTS", "Creating conflict screen for preview before load");
    }

    /**
     * Both sides get the same sprite and frame pair, taken from the district's last neighbourhood,
     * and only the two visibility flags differ between them. The label is formatted with bossId +
     * 1, so boss index 0 is shown as 1.
     */
    private void addComparisonRow(int row, int bossId, boolean left, boolean right)
    {
    	Pair2<Integer, Integer> difficulty = getLastLevelSize(bossId);
        putRow(row, "", "", Strings.formatString(4333, Strings.formatNumber(bossId + 1), '#'), Boolean.valueOf(left), Boolean.valueOf(right), difficulty, difficulty, new Integer(1), emptySlot, emptySlot);
    }

    /**
     * When category 2 has no shop item for powerupId, the name falls back to "PowerUp " plus the
     * id. getPowerUpIconSize then returns null, and fillRowWidgets hides a null value graphic, so
     * such a row shows text only.
     */
    private void addPowerUpRow(int row, String leftDesc, String rightDesc, int powerupId, int leftQuantity, int rightQuantity)
    {
        String name = null;
        ShopItem pups = ShopManager.getItemByCategory(2, powerupId);
        if(pups == null)
            name = (new StringBuilder()).append("PowerUp ").append(powerupId).toString();
        if(name == null)
            name = pups.getTitleText();
        
        Pair2<Integer, Integer> value = getPowerUpIconSize(powerupId);
        // Fifteen spaces of padding put the count on one side of the "x". A count of "3" becomes
        // "3x" plus the spaces when the language is 17, and the spaces plus "x3" otherwise.
        if(Strings.getLanguage() == 17)
        {
            leftDesc = (new StringBuilder()).append(leftDesc).append("x               ").toString();
            rightDesc = (new StringBuilder()).append(rightDesc).append("x               ").toString();
        } else
        {
            leftDesc = (new StringBuilder()).append("               x").append(leftDesc).toString();
            rightDesc = (new StringBuilder()).append("               x").append(rightDesc).toString();
        }
        putRow(row, leftDesc, rightDesc, name, Boolean.valueOf(false), Boolean.valueOf(false), value, value, new Integer(4), emptySlot, emptySlot);
    }

    private void addTextRow(int row, String value, String value2, String desc)
    {
        addIconTextRow(row, value, value2, desc, emptySlot);
    }

    private void addIconTextRow(int row, String value, String value2, String desc, Pair2<Integer, Integer> defaultIcon)
    {
    	putRow(row, value, value2, desc, Boolean.valueOf(false), Boolean.valueOf(false), emptySlot, emptySlot, new Integer(1), defaultIcon, defaultIcon);
    }

    /**
     * Overwrites the row when it already exists (judged by leftTexts' size), and appends
     * otherwise. The append ignores row and adds at the end, so rows must be written in order 0,
     * 1, 2 and so on after clearRows; buildRows does this. A gap would leave rows misaligned with
     * their index.
     */
    private void putRow(int row, String lt, String rt, String mt, Boolean leftVal, Boolean rightVal, 
            						Pair2<Integer, Integer> leftI, Pair2<Integer, Integer> rightI, Integer middleI, Pair2<Integer, Integer> leftIcon, Pair2<Integer, Integer> rightIcon)
    {
        if(row < leftTexts.size())
        {
            rightValues.set(row, rightI);
            leftValues.set(row, leftI);
            rightVisibleFlags.set(row, rightVal);
            leftVisibleFlags.set(row, leftVal);
            leftTexts.set(row, lt);
            rightTexts.set(row, rt);
            itemTexts.set(row, mt);
            extraCounts.set(row, middleI);
            leftIcons.set(row, leftIcon);
            rightIcons.set(row, rightIcon);
        } else
        {
            rightValues.add(rightI);
            leftValues.add(leftI);
            rightVisibleFlags.add(rightVal);
            leftVisibleFlags.add(leftVal);
            leftTexts.add(lt);
            rightTexts.add(rt);
            itemTexts.add(mt);
            extraCounts.add(middleI);
            leftIcons.add(leftIcon);
            rightIcons.add(rightIcon);
        }
    }

    /**
     * Takes event 0 of the district's last neighbourhood, finds that event's mission slot in the
     * DistrictScreen instance, and returns its icon values A and B for index 0. fillRowWidgets
     * later uses them as sprite id and frame id. Needs DistrictScreen.getInstance() to be
     * available, and the district to have at least one neighbourhood.
     */
    private Pair2<Integer, Integer> getLastLevelSize(int district)
    {
        District d = ManagerHolder.getProvider().getDistrict(district);
        Neighbourhood n = d.getNeighbourhood(d.getNeighbourhoodCount() - 1);
        Event e = ManagerHolder.getProvider().getEvent(d.getId(), n.getId(), 0);
        MissionSlot slotDifficulty = DistrictScreen.getInstance().getItemSprite(e.getDistrictId(), e.getNeighbourhoodId());
        int value = slotDifficulty.getIconValueA(0);
        int value2 = slotDifficulty.getIconValueB(0);
        return new Pair2<Integer, Integer>(new Integer(value), new Integer(value2));
    }

    /**
     * Returns null when no shop item exists. Otherwise the frame is the item's icon frame plus 7,
     * so icon frame 2 gives frame 9.
     */
    private Pair2<Integer, Integer> getPowerUpIconSize(int index)
    {
        ShopItem it = ShopManager.getItemByCategory(2, index);
        Pair2<Integer, Integer> pair = null;
        if(it != null)
        {
        	int index0 = it.getIconSpriteId();
            int index1 = it.getIconFrame() + 7;
            pair = new Pair2<Integer, Integer>(new Integer(index0), new Integer(index1));
        }
        return pair;
    }

    /**
     * An out-of-range index yields a "DEV-MISSTEXT: " placeholder instead of an exception.
     */
    private String getItemText(int index)
    {
        String returnVal;
        if(index >= 0 && index < itemTexts.size())
            returnVal = itemTexts.get(index);
        else
            returnVal = (new StringBuilder()).append("DEV-MISSTEXT: ").append(index).toString();
        return returnVal;
    }

    private void clearRows()
    {
        itemTexts.clear();
        leftTexts.clear();
        rightTexts.clear();
        leftVisibleFlags.clear();
        rightVisibleFlags.clear();
        leftValues.clear();
        rightValues.clear();
        leftIcons.clear();
        rightIcons.clear();
        extraCounts.clear();
    }

    /**
     * Returns the number of rows written. localSettings is always replaced by SaveData.current(),
     * even when the constructor supplied one. Example: if only bosses 0 and 3 are set on either
     * side, they take rows 0 and 1, the six stat rows take 2 to 7, and powerups start at row 8.
     */
    private int buildRows()
    {
        if(previewMode)
            remoteSettings = SaveData.fromBytes(ConflictState.getInstance().getSavedData());
        int checkValue = 0;
        localSettings = SaveData.current();
        MiscUtils.logTagged("GUI-COMPARE", (new StringBuilder()).append("Comparing: ").append(localSettings).append(" with ").append(remoteSettings).toString());
        // A null or empty account name shows string resource 4139 in text area 6 with mode 5.
        // Otherwise mode 8 is set (only when it differs) and the upper-cased name is shown.
        if(accountName == null || accountName.isEmpty())
        {
            getTextArea(6).setMode(5);
            getTextArea(6).setTextRes(4139);
        } else
        {
            if(getTextArea(6).getMode() != 8)
                getTextArea(6).setMode(8);
            getTextArea(6).setString(accountName);
        }
        // Loops over the local array's length and reads the remote array at the same index, so
        // both snapshots need boss arrays at least as long as the local one. A boss that is false
        // on both sides gets no row.
        for(int i = 0; i < localSettings.bosses.length; i++)
        {
            boolean left = localSettings.bosses[i];
            boolean right = remoteSettings.bosses[i];
            if(left || right)
            {
                addComparisonRow(checkValue, i, left, right);
                checkValue++;
            }
        }

        // Pre-increment keeps the six stat rows consecutive. The first one reuses the index left
        // after the boss rows.
        addIconTextRow(checkValue, Strings.formatNumber(localSettings.coins), Strings.formatNumber(remoteSettings.coins), Strings.getString(4331), getDefaultIconPos());
        addIconTextRow(++checkValue, Strings.formatNumber(localSettings.stars), Strings.formatNumber(remoteSettings.stars), Strings.getString(4142), getXpIconPos());
        addIconTextRow(++checkValue, Strings.formatNumber(localSettings.level), Strings.formatNumber(remoteSettings.level), Strings.getString(4352), getGoldIconPos());
        addTextRow(++checkValue, Strings.formatNumber(localSettings.cues), Strings.formatNumber(remoteSettings.cues), Strings.getString(4332));
        addTextRow(++checkValue, Strings.formatNumber(localSettings.tables), Strings.formatNumber(remoteSettings.tables), Strings.getString(4351));
        addTextRow(++checkValue, Strings.formatNumber(localSettings.chatpacks), Strings.formatNumber(remoteSettings.chatpacks), Strings.getString(4350));
        // Moves past the chatpacks row so the first powerup row does not overwrite it.
        checkValue++;
        for(int i = 0; i < localSettings.powerups.length; i++)
        {
            int left = localSettings.powerups[i];
            int right = remoteSettings.powerups[i];
            // Powerups with a zero count on both sides are skipped. As with bosses, the remote
            // array is indexed by the local length.
            if(left != 0 || right != 0)
            {
                addPowerUpRow(checkValue, Strings.formatNumber(left), Strings.formatNumber(right), i, left, right);
                checkValue++;
            }
        }

        return checkValue;
    }

    private Pair2<Integer, Integer> getDefaultIconPos()
    {
        return defaultIconPos;
    }

    private Pair2<Integer, Integer> getXpIconPos()
    {
        return xpIconPos;
    }

    private Pair2<Integer, Integer> getGoldIconPos()
    {
        return goldIconPos;
    }

    @Override
    public boolean onEvent(int event, int... params)
    {
        // Event -1 deactivates layer 163 before removing it and reports the event as handled. Any
        // other event is left unhandled.
        if(event == -1)
        {
            LayerManager.deactivateLayerByIndex(163);
            LayerManager.removeLayerByIndex(163);
            return true;
        }
        return false;
    }

    /**
     * Resets scroll container 8 and row layer 59 before sizing the container to count, then fills
     * every element. The widget offsets within a row are: 0 for the stripe shown on even rows, 1
     * for the middle text, 3 and 2 for the left and right texts, 6 and 7 for the left and right
     * flags, 5 and 4 for the left and right value graphics, and 8 and 9 for the left and right
     * icons. Reads the lists at every element index, so count must not exceed the number of rows
     * built.
     */
    public void fillRowWidgets(int count)
    {
        ScrollContainer sContainer = getScrollData(8);
        sContainer.reset();
        GuiLayer row = LayerManager.getLayer(59);
        row.reset();
        sContainer.init(count);
        // each row occupies ten consecutive widget ids in the row layer
        for(int i = 0; i < sContainer.getElementCount(); i++)
        {
            row.getRect(i * 10 + 0).setVisible(i % 2 == 0);
            row.getTextArea(i * 10 + 1).setString(getItemText(i));
            row.getTextArea(i * 10 + 3).setString(leftTexts.get(i));
            row.getTextArea(i * 10 + 2).setString(rightTexts.get(i));
            boolean leftAccess = leftVisibleFlags.get(i).booleanValue();
            boolean rightAccess = rightVisibleFlags.get(i).booleanValue();
            Pair2<Integer, Integer> leftInfo = leftValues.get(i);
            Pair2<Integer, Integer> rightInfo = rightValues.get(i);
            Integer size = extraCounts.get(i);
            Pair2<Integer, Integer> leftIcon = leftIcons.get(i);
            Pair2<Integer, Integer> rightIcon = rightIcons.get(i);
            row.getGraphItem(i * 10 + 6).setVisible(leftAccess);
            row.getGraphItem(i * 10 + 7).setVisible(rightAccess);
            
            // A size index is applied to the two value graphics only when it is non-negative; a
            // negative or null index leaves their previous size.
            if(size != null && size.intValue() >= 0)
            {
                row.getGraphItem(i * 10 + 5).setSizeIndex(size);
                row.getGraphItem(i * 10 + 4).setSizeIndex(size);
            }
            // emptySlot is compared by reference, so only the shared sentinel or null hides the
            // graphic. A separately built (-1, -1) pair would be drawn with those ids.
            if(leftInfo == emptySlot || leftInfo == null)
                row.getGraphItem(i * 10 + 5).setVisible(false);
            else
            {
                row.getGraphItem(i * 10 + 5).setSpriteId(leftInfo.first.intValue());
                row.getGraphItem(i * 10 + 5).setFrameId(leftInfo.second.intValue());
                row.getGraphItem(i * 10 + 5).setVisible(true);
            }
            if(rightInfo == emptySlot || rightInfo == null)
                row.getGraphItem(i * 10 + 4).setVisible(false);
            else
            {
                row.getGraphItem(i * 10 + 4).setSpriteId(rightInfo.first.intValue());
                row.getGraphItem(i * 10 + 4).setFrameId(rightInfo.second.intValue());
                row.getGraphItem(i * 10 + 4).setVisible(true);
            }
            
            SpriteItem left = row.getGraphItem(i * 10 + 8);
            if(leftIcon == emptySlot || leftIcon == null)
                left.setVisible(false);
            else
            {
                left.setSpriteId(leftIcon.first.intValue());
                left.setFrameId(leftIcon.second.intValue());
                left.setVisible(true);
                // For language 17 the icon is centred horizontally on the left text's x. A text at
                // x 100 with a 40-wide icon puts the icon at 80.
                if(Strings.getLanguage() == 17)
                    left.position.x = ((row.getTextArea(i * 10 + 3).getX() - (left.getWidth() >> 1)) + 0);
            }
            SpriteItem right = row.getGraphItem(i * 10 + 9);
            if(rightIcon == emptySlot || rightIcon == null)
                row.getGraphItem(i * 10 + 9).setVisible(false);
            else
            {
                right.setSpriteId(rightIcon.first.intValue());
                right.setFrameId(rightIcon.second.intValue());
                right.setVisible(true);
                if(Strings.getLanguage() == 17)
                    right.position.x = ((row.getTextArea(i * 10 + 2).getX() - (right.getWidth() >> 1)) + 0.0F);
            }
        }

    }

    @Override
    public void onClick(int buttonId)
    {
    	
        // Preview mode offers buttons 9 and 10 with their own message texts. Conflict mode adds
        // button 13 and gets a different listener for each button. Every dialog uses
        // ProfileResetAction as its second-button action. Button 10 sets both AnalyticsTracker
        // flags before opening its dialog.
        if(previewMode)
            switch(buttonId)
            {
            default:
                break;

            case 9:
                SoundManager.playSound(109);
                LayerManager.addMessageBoxTwoButtons(4, Strings.getString(4170), Strings.getString(4172), new LocalChoiceListener(this),new ProfileResetAction());
                break;

            case 10:
            	AnalyticsTracker.cacheReady = true;
        		AnalyticsTracker.purchaseFlow = true;
                SoundManager.playSound(109);
                LayerManager.addMessageBoxTwoButtons(4, Strings.getString(4171), Strings.getString(4173), new ChoiceStarter(this),new ProfileResetAction());
                break;
            }
        else
            switch(buttonId)
            {
            default:
                break;

            case 9:
                SoundManager.playSound(109);
                LayerManager.addMessageBoxTwoButtons(4, Strings.getString(4170), Strings.getString(4338), new ExitListener(this),new ProfileResetAction());
                break;

            case 10:
            	AnalyticsTracker.cacheReady = true;
        		AnalyticsTracker.purchaseFlow = true;
                String text;
                // showExtras, taken from the constructor's error flag, chooses between texts 4336
                // and 4337.
                if(showExtras)
                    text = Strings.getString(4336);
                else
                    text = Strings.getString(4337);
                SoundManager.playSound(109);
                LayerManager.addMessageBoxTwoButtons(4, Strings.getString(4171), text, new RetryListener(this),new ProfileResetAction());
                break;

            case 13:
                SoundManager.playSound(109);
                LayerManager.addMessageBoxTwoButtons(4, Strings.getString(4171), Strings.getString(4343), new ContinueListener(this),new ProfileResetAction());
                break;
            }
    }

    @Override
    public void onInit()
    {
        // Any exception while building or filling rows is printed, and ConflictState's saved data
        // is cleared instead of letting it propagate.
        clearRows();
        try
        {
            leftTexts.clear();
            rightTexts.clear();
            int count = buildRows();
            fillRowWidgets(count);
            // The scrollbar appears only when there are more than four rows.
            getScrollbar(11).setVisible(count > 4);
            setActive(true);
            getButton(13).setText(Strings.getString(4344));
            // Button 13 shows only when an account name exists and linkedToFacebook is false.
            getButton(13).setVisible(accountName == null || linkedToFacebook ? false : true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            ConflictState.getInstance().clearSavedData();
        }
    }

    @Override
    public void onHide()
    {
        // Copies the container's vertical scroll percent into scrollbar 11 when the screen is
        // hidden.
        getScrollbar(11).setProgressPercent(getScrollData(8).getScrollPercentY());
    }

    /**
     * Reports success with a null result. It does nothing when no callback was given, which is
     * always the case for the preview constructors.
     */
    protected void notifyAccepted()
    {
        if(resultCallback != null)
            resultCallback.onSuccess(null);
    }

    /**
     * Reports failure with code -1; it does nothing without a callback.
     */
    protected void notifyFailed()
    {
        if(resultCallback != null)
            resultCallback.error(-1);
    }

    /**
     * One of ten parallel per-row lists. Entry i in each list describes row i, and putRow and
     * clearRows keep all ten the same length.
     */
    private ArrayList<String> itemTexts = new ArrayList<String>();
    private ArrayList<String> leftTexts = new ArrayList<String>();
    private ArrayList<String> rightTexts = new ArrayList<String>();
    private ArrayList<Boolean> leftVisibleFlags = new ArrayList<Boolean>();
    private ArrayList<Boolean> rightVisibleFlags = new ArrayList<Boolean>();
    private ArrayList<Pair2<Integer, Integer>> leftValues = new ArrayList<Pair2<Integer, Integer>>();
    private ArrayList<Pair2<Integer, Integer>> rightValues = new ArrayList<Pair2<Integer, Integer>>();
    private ArrayList<Pair2<Integer, Integer>> leftIcons = new ArrayList<Pair2<Integer, Integer>>();
    private ArrayList<Pair2<Integer, Integer>> rightIcons = new ArrayList<Pair2<Integer, Integer>>();
    private ArrayList<Integer> extraCounts = new ArrayList<Integer>();
    protected boolean showExtras;
    private boolean previewMode;
    private SaveData localSettings;
    private SaveData remoteSettings;
    private RequestCallback resultCallback;
    private String accountName;
    private String fallbackText;
    private boolean linkedToFacebook;
    /**
     * Sentinel for "no graphic", recognised by identity in fillRowWidgets.
     */
    private static Pair2<Integer, Integer> emptySlot = new Pair2<Integer, Integer>(new Integer(-1), new Integer(-1));
    /**
     * Sprite and frame pairs used for the coins, stars and level rows (default, xp and gold, in
     * that order).
     */
    public static final Pair2<Integer, Integer> defaultIconPos = new Pair2<Integer, Integer>(new Integer(7), new Integer(0));
    public static final Pair2<Integer, Integer> xpIconPos = new Pair2<Integer, Integer>(new Integer(7), new Integer(135));
    public static final Pair2<Integer, Integer> goldIconPos = new Pair2<Integer, Integer>(new Integer(7), new Integer(77));


}
