/*
 * Builds a district-map button for one neighbourhood, identified by widget attributes 36 and 37.
 * Up to four slots are described by attribute pairs, and loadAreas copies their rows from
 * LevelManager tables into parallel per-slot arrays. Those arrays drive the getters, getStatusText
 * and checkRequirement. reset must run with a provider present before draw, because it caches
 * levelState, which draw reads. draw paints a shadow, the button itself, then either progress and
 * cost overlays or lock requirements. markRunning moves the neighbourhood to status 4 once its
 * totals match the slot counts, and markDone then moves status 4 to 5.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.tween.ColorF;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.gllib.batch.SpriteBatch;

import java.util.ArrayList;

/**
 * Every per-slot array below has slotCount entries and is indexed by slot number 0 to 3. A getter
 * given an index outside that range throws ArrayIndexOutOfBoundsException.
 */
public class MissionSlot extends ButtonWidget {

    /**
     * Tint for the shadow pass in draw. The float components are cast to int there, giving 0, 0,
     * 0, 192 after blend mode 1 is set.
     */
    private final static ColorF shadowColor = new ColorF(0.0f, 0.0f, 0.0f, 192.0f);
    /**
     * Assigned only in reset, and only when a provider exists. The unlocked branch of draw reads
     * its totals, so reset has to come first.
     */
    private Neighbourhood levelState;

    /**
     * Written both by reset and at the start of every draw, so these hold the latest value read
     * from the provider.
     */
    private boolean locked;
    private int savedScore;
    /**
     * Read from attribute 36 in reset.
     */
    private int groupId;
    /**
     * Read from attribute 37 and narrowed to byte in reset, so a stored 300 becomes 44.
     */
    private int levelIndex;

    /**
     * Sets the size of every parallel array. loadAreas reads attribute pairs 38 to 45 for these
     * four slots.
     */
    private int slotCount = 4;

    /**
     * Kind -1 marks an empty slot. Kind 0 reads a row block, kind 5 reads row 0 tagged 103, and
     * kinds 1 to 4 read row 0 tagged 102. slotDataId holds the table id passed to
     * LevelManager.getCell.
     */
    private int[] slotKind = new int[slotCount];
    private int[] slotDataId = new int[slotCount];

    /**
     * Set only for kind 0: the row of the first 100 marker and the row of the 101 marker that ends
     * the scan. Every other kind keeps -1 from the reset loop in loadAreas.
     */
    private int[] firstIndex = new int[slotCount];
    private int[] lastIndex = new int[slotCount];

    /**
     * String ids filled by every loading kind (0, 5 and 1 to 4). They are passed to
     * Strings.getString by getTitle and getDescription.
     */
    private int[] titleRes = new int[slotCount];
    private int[] descRes = new int[slotCount];

    /**
     * Returned by getTypeSize. Both are public, static and mutable, so a change affects every
     * caller.
     */
    public static int typeOneSize = 4;
    public static int typeTwoSize = 7;

    /**
     * Filled only for kind 0, from columns 8 to 12. getText1 to getText5 return null when the id
     * is negative.
     */
    private int[] nameRes = new int[slotCount];

    private int[] textRes1 = new int[slotCount];
    private int[] textRes2 = new int[slotCount];
    private int[] textRes3 = new int[slotCount];
    private int[] textRes4 = new int[slotCount];

    /**
     * Filled only for kind 0, from columns 13 to 17. getValue*Int returns them raw, while
     * getValueA to getValueE pass them through getBaseValue.
     */
    private int[] valueA = new int[slotCount];
    private int[] valueB = new int[slotCount];
    private int[] valueC = new int[slotCount];
    private int[] valueD = new int[slotCount];
    private int[] valueE = new int[slotCount];

    /**
     * Three type/count pairs drive checkRequirement and getStatusText: (typeA, countB), (typeB,
     * countC) and the third pair (countA, countD). In every loader the two members of a pair sit
     * in adjacent columns, for example 18/19, 20/21 and 22/23 for kind 0.
     */
    private int[] typeA = new int[slotCount];
    private int[] typeB = new int[slotCount];

    /**
     * countA is used as a type selector rather than a count in checkRequirement and getStatusText.
     */
    private int[] countA = new int[slotCount];
    private int[] countB = new int[slotCount];
    private int[] countC = new int[slotCount];
    private int[] countD = new int[slotCount];

    /**
     * iconA and iconB are read by every loading kind. iconC is read only for kinds 1 to 4, and
     * rewardA only for kinds 5 and 1 to 4.
     */
    private int[] iconA = new int[slotCount];
    private int[] iconB = new int[slotCount];
    private int[] iconC = new int[slotCount];
    private int[] rewardA = new int[slotCount];

    /**
     * Filled only for kinds 1 to 4. The getLabelText getters treat exactly -1 as no label.
     * labelRes1 is returned raw by getIntValueB.
     */
    private int[] labelRes1  = new int[slotCount];
    private int[] labelRes2  = new int[slotCount];
    private int[] labelRes3  = new int[slotCount];
    private int[] labelRes4  = new int[slotCount];
    private int[] labelRes5  = new int[slotCount];
    private int[] labelRes6  = new int[slotCount];
    private int[] labelRes7  = new int[slotCount];
    private int[] labelRes8  = new int[slotCount];
    private int[] labelRes9  = new int[slotCount];
    private int[] labelRes10 = new int[slotCount];
    private int[] labelRes11 = new int[slotCount];
    private int[] labelRes12 = new int[slotCount];
    private int[] labelRes13 = new int[slotCount];

    /**
     * Filled only for kind 5, from column 11 and columns 18 to 25. Each getIntB to getIntJ getter
     * returns the array one letter earlier than its own name.
     */
    private int[] intA = new int[slotCount];
    private int[] intB = new int[slotCount];
    private int[] intC = new int[slotCount];
    private int[] intD = new int[slotCount];
    private int[] intE = new int[slotCount];
    private int[] intF = new int[slotCount];
    private int[] intG = new int[slotCount];
    private int[] intH = new int[slotCount];
    private int[] intI = new int[slotCount];
    private int[] intJ = new int[slotCount];

    /**
     * Filled only for kinds 1 to 4, from columns 20 and 21. getRewardText returns null for a
     * negative textResC.
     */
    private int[] textResB = new int[slotCount];
    private int[] textResC = new int[slotCount];

    /**
     * Kinds 1 to 4 only, from columns 23 and 24. getIconValueD returns intK and getPaletteType
     * returns intL.
     */
    private int[] intK = new int[slotCount];
    private int[] intL = new int[slotCount];

    /**
     * Kinds 1 to 4 only, from columns 25 and 26, returned by getIconValueE and getIconValueF.
     */
    private int[] intM = new int[slotCount];
    private int[] intN = new int[slotCount];

    /**
     * intO comes from column 27 for kinds 1 to 4 and is returned by getStickId. intP is read by
     * every loading kind, from column 26 for kind 0 and column 7 for the others.
     */
    private int[] intO = new int[slotCount];
    private int[] intP = new int[slotCount];

    /**
     * Filled only for kind 0, from column 27. getAngleRadians wraps the value into the range -359
     * to 359 before converting it.
     */
    private int[] angleDegrees = new int[slotCount];

    /**
     * Every loading kind fills these. The narrowing casts in loadAreas keep only the low bits, so
     * a cell of 40000 becomes the short -25536 and a cell of 200 becomes the byte -56.
     */
    private short[] shortA = new short[slotCount];
    private short[] shortB = new short[slotCount];
    private short[] shortC = new short[slotCount];
    private byte[] byteA = new byte[slotCount];
    private short[] shortD = new short[slotCount];
    private short[] shortE = new short[slotCount];
    private byte[] byteB = new byte[slotCount];
    private short[] shortF = new short[slotCount];

    /**
     * draw positions this when the neighbourhood is at status 4 or 5. It may stay null.
     */
    public SpriteItem nextNode = null;

    /**
     * Takes its scale, visibility, alpha and text settings from widget attributes. A negative text
     * id in attribute 12 leaves the first text area untouched. loadAreas runs last so that the
     * slot arrays are filled before any getter or draw uses them.
     */
    MissionSlot(int i, short[] sArray, int j) {
        super(i, sArray, j);
        scale = new Vector2(this.getAttribute(34), this.getAttribute(35));
        short textId = this.getAttribute(12);
        boolean vIsEnabled = this.isAttributeSet(11);
        short alphaValue = this.getAttribute(27);
        this.textSprite = this.getAttribute(8);
        this.selectedTextIndex = this.getAttribute(10);
        this.textAlign = this.getAttribute(14);
        this.pressedOverIndex = this.getAttribute(22);
        this.focusOverIndex = this.getAttribute(23);
        this.overScale = this.getAttribute(33);
        short textStyle = this.getAttribute(16);

        this.setVisible(vIsEnabled);
        this.setAlpha(new IntBox(alphaValue));
        setPressed(false);
        if (textId >= 0)
            texts.get(0).setText(Strings.getString(textId), new Vector2(0, 0), textStyle, 100);
        this.loadAreas();
    }

    /**
     * Maps a kind number to one of the two public sizes. Kinds 2, 3, 6 and 8 give typeTwoSize (7),
     * the other listed kinds from 0 to 16 give typeOneSize (4), and anything else, such as -1 or
     * 17, gives 0.
     */
    public static int getTypeSize(int i) {
        int s = 0;
        switch (i) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                s = typeOneSize;
                break;
            case 2:
            case 3:
            case 6:
            case 8:
                s = typeTwoSize;
                break;
        }
        return s;
    }

    /**
     * Returns the raw stored value, unlike getIntByType, which goes through getBaseValue. Any i
     * outside 0 to 4 yields -1.
     */
    public int getSlotValue(int i, int j) {
        int r = -1;
        switch (i) {
            case 0:
                r = getValueAInt(j);
                break;
            case 1:
                r = getValueBInt(j);
                break;
            case 2:
                r = getValueCInt(j);
                break;
            case 3:
                r = getValueDInt(j);
                break;
            case 4:
                r = getValueEInt(j);
                break;
        }
        return r;
    }

    /**
     * Requirement numbers match what checkRequirement returns. 3 selects (typeA, countB), 2
     * selects (typeB, countC) and 1 selects (countA, countD).
     */
    public String getStatusText(int i, int j) {
        int c = -1, a = -1;

        switch (i) {
            case 1:
                c = getCountA(j);
                a = getCountD(j);
                break;
            case 2:
                c = getTypeB(j);
                a = getCountC(j);
                break;
            case 3:
                c = getTypeA(j);
                a = getCountB(j);
                break;
        }

        // An unknown i leaves c at -1, so no branch below matches and the empty string is
        // returned.
        String r = "";

        // Types 0, 1 and 2 substitute the formatted count for each '#' in strings 96, 97 and 102
        // respectively.
        if (c == 0) {
            r = Strings.replaceTokens(Strings.getString(96), '#', new String[]{Strings.formatNumber(a)});
        }
        if (c == 2) {
            r = Strings.replaceTokens(Strings.getString(102), '#', new String[]{Strings.formatNumber(a)});
        }
        if (c == 1) {
            r = Strings.replaceTokens(Strings.getString(97), '#', new String[]{Strings.formatNumber(a)});
        }

        // For type 3 the count picks string 99, 100 or 101 for the values 0, 1 and 2. Any other
        // count gives the literal "Wrong area".
        if (c == 3) {
            switch (a) {
                case 0:
                    r = Strings.getString(99);
                    break;
                case 1:
                    r = Strings.getString(100);
                    break;
                case 2:
                    r = Strings.getString(101);
                    break;
                default:
                    r = "Wrong area";
                    break;
            }
        }
        return r;
    }

    /**
     * For i from 1 to 3 this returns labelRes2, labelRes3 or labelRes4 for slot j. Any other i
     * gives null.
     */
    public String getLabelOne(int i, int j) {
        switch (i) {
            case 1:
                return getLabelText1(j);
            case 2:
                return getLabelText2(j);
            case 3:
                return getLabelText13(j);
        }
        return null;
    }

    /**
     * For i from 1 to 3 this returns labelRes8, labelRes9 or labelRes10. Any other i gives null.
     */
    public String getLabelTwo(int i, int j) {
        switch (i) {
            case 1:
                return getLabelText5(j);
            case 2:
                return getLabelText6(j);
            case 3:
                return getLabelText7(j);
        }
        return null;
    }

    /**
     * For i from 1 to 3 this returns labelRes5, labelRes6 or labelRes7. Any other i gives null.
     */
    public String getLabelThree(int i, int j) {
        switch (i) {
            case 1:
                return getLabelText8(j);
            case 2:
                return getLabelText9(j);
            case 3:
                return getLabelText10(j);
        }
        return null;
    }

    /**
     * For i from 1 to 3 this returns labelRes11, labelRes12 or labelRes13. Any other i gives null.
     */
    public String getLabelFour(int i, int j) {
        switch (i) {
            case 1:
                return getLabelText11(j);
            case 2:
                return getLabelText12(j);
            case 3:
                return getLabelText4(j);
        }
        return null;
    }

    /**
     * Tests the three type/count pairs of slot i in order and returns 3, 2 or 1 for the first pair
     * whose condition holds, or 0 if none holds. The result can be passed straight to
     * getStatusText.
     */
    public int checkRequirement(int i, int j, int k, int l, int m, ArrayList<Ball> firstList, ArrayList<Ball> secondList, ArrayList<Ball> thirdList) {
        int firstType = getTypeA(i);
        int secondType = getTypeB(i);
        int thirdType = getCountA(i);
        int firstCount = getCountB(i);
        int secondCount = getCountC(i);
        int thirdCount = getCountD(i);

        // Type 0 compares j with count × 1000, so count 5 triggers when j < 5000. Type 1 triggers
        // when k <= count and type 2 when m >= count. Type 3 triggers when the list chosen by the
        // count (0, 1 or 2) is non-empty. Unknown types and counts never trigger, and parameter l
        // is not read.
        switch (firstType) {
            case 0:
                if (j < firstCount * 1000) {
                    return 3;
                }
                break;
            case 1:
                if (k <= firstCount) {
                    return 3;
                }
                break;
            case 2:
                if (m >= firstCount) {
                    return 3;
                }
                break;
            case 3:
                switch (firstCount) {
                    case 0:
                        if (!firstList.isEmpty()) {
                            return 3;
                        }
                        break;
                    case 1:
                        if (!secondList.isEmpty()) {
                            return 3;
                        }
                        break;
                    case 2:
                        if (!thirdList.isEmpty()) {
                            return 3;
                        }
                        break;
                }
                break;
        }

        // The same four cases as above, applied to (typeB, countC), returning 2.
        switch (secondType) {
            case 0:
                if (j < secondCount * 1000) {
                    return 2;
                }
                break;
            case 1:
                if (k <= secondCount) {
                    return 2;
                }
                break;
            case 2:
                if (m >= secondCount) {
                    return 2;
                }
                break;
            case 3:
                switch (secondCount) {
                    case 0:
                        if (!firstList.isEmpty()) {
                            return 2;
                        }
                        break;
                    case 1:
                        if (!secondList.isEmpty()) {
                            return 2;
                        }
                        break;
                    case 2:
                        if (!thirdList.isEmpty()) {
                            return 2;
                        }
                        break;
                }
                break;
        }

        // The same four cases applied to (countA, countD), returning 1.
        switch (thirdType) {
            case 0:
                if (j < thirdCount * 1000) {
                    return 1;
                }
                break;
            case 1:
                if (k <= thirdCount) {
                    return 1;
                }
                break;
            case 2:
                if (m >= thirdCount) {
                    return 1;
                }
                break;
            case 3:
                switch (thirdCount) {
                    case 0:
                        if (!firstList.isEmpty()) {
                            return 1;
                        }
                        break;
                    case 1:
                        if (!secondList.isEmpty()) {
                            return 1;
                        }
                        break;
                    case 2:
                        if (!thirdList.isEmpty()) {
                            return 1;
                        }
                        break;
                }
                break;
        }

        // Reached only when none of the three pairs triggered.
        return 0;
    }

    @Override
    public boolean draw(float x, float y) {
        // Shadow pass: the frame from attribute 7 of the image from attribute 6 is drawn at the
        // widget position plus 10 on each axis. The x and y arguments are not added here, unlike
        // in the overlays below. setupDefaults rewrites both attributes.
        SpriteBatch.setBlendMode(1);
        SpriteBatch.setTint((int)shadowColor.red, (int)shadowColor.green, (int)shadowColor.blue, (int)shadowColor.alpha);
        short imageId = getAttribute(6);
        LayerManager.getImage(this.sizeIndex, imageId).paintFrameTransform(this.getAttribute(7), this.position.x + 10.0f, this.position.y + 10.0f, this.scale.x, this.scale.y, 0.0f);

        // Blend mode goes back to 0 before super.draw, so the button itself is not drawn with the
        // shadow's blending.
        SpriteBatch.setBlendMode(0);

        // These are re-read from the provider on every frame instead of relying on the values
        // cached by reset.
        locked = ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex).isLocked();
        savedScore = ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex).getTotalValue();

        // True when this is the district's final neighbourhood, for example levelIndex 4 in a
        // district of 5.
        boolean isLast = ManagerHolder.getProvider().getDistrict(groupId).getNeighbourhoodCount() == levelIndex + 1;

        // Focus flag and colour are set before super.draw so that they apply to this draw of
        // the button.
        setFocusFlag(false);
        // Only the last neighbourhood, while locked and not in status 6, gets a black focus
        // colour.
        if (isLast && locked) {
            if (ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex).getStatus() != 6) {
                setFocusColor(0, 0, 0, 255);
            }
        }
        super.draw(x, y);

        // The lock state is queried again here rather than reusing the locked field set above.
        // Both come from the same provider call.
        if (!ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex).isLocked()) {
            if (ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex).getStatus() != 4
                    && ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex).getStatus() != 5) {
                // Picks one of three layouts. With only item slots, the value counter goes at x +
                // 80. With only other slots, the cost counter goes at x + 0. With both, both
                // counters share x + 55. The value target is 3 per item slot, so 2 item slots give
                // a target of 6.
                if (countItemSlots() > 0 && countOtherSlots() == 0) {
                    SpriteItem valueIcon = LayerManager.getLayer(6).getGraphItem(14);
                    valueIcon.reset();
                    TextArea valueText = LayerManager.getLayer(6).getTextArea(16);
                    valueText.reset();
                    // Reads levelState, cached by reset, not a fresh provider lookup.
                    valueText.setString(MiscUtils.formatTwoValues(levelState.getTotalValue(), countItemSlots() * 3));
                    valueIcon.draw(this.position.x + x + 80, this.position.y + y);
                    valueText.draw(this.position.x + x + 80, this.position.y + y);
                } else if (countItemSlots() == 0 && countOtherSlots() > 0) {
                    SpriteItem costIcon = LayerManager.getLayer(6).getGraphItem(15);
                    TextArea costText = LayerManager.getLayer(6).getTextArea(17);
                    costIcon.reset();
                    costText.reset();
                    costText.setString(MiscUtils.formatTwoValues(levelState.getTotalCost(), countOtherSlots()));
                    // Frame 72 is used when the total cost is at least 1, otherwise frame 73.
                    if (levelState.getTotalCost() >= 1) {
                        costIcon.setFrameId(72);
                    } else {
                        costIcon.setFrameId(73);
                    }
                    costIcon.draw(this.position.x + x + 0, this.position.y + y);
                    costText.draw(this.position.x + x + 0, this.position.y + y);
                } else if (countItemSlots() > 0 && countOtherSlots() > 0) {
                    SpriteItem valueIcon = LayerManager.getLayer(6).getGraphItem(14);
                    TextArea valueText = LayerManager.getLayer(6).getTextArea(16);
                    SpriteItem costIcon = LayerManager.getLayer(6).getGraphItem(15);
                    TextArea costText = LayerManager.getLayer(6).getTextArea(17);
                    valueIcon.reset();
                    valueText.reset();
                    costIcon.reset();
                    valueText.setString(MiscUtils.formatTwoValues(levelState.getTotalValue(), countItemSlots() * 3));
                    valueIcon.draw(this.position.x + x + 55, this.position.y + y);
                    valueText.draw(this.position.x + x + 55, this.position.y + y);
                    costText.reset();
                    costText.setString(MiscUtils.formatTwoValues(levelState.getTotalCost(), countOtherSlots()));
                    if (levelState.getTotalCost() >= 1) {
                        costIcon.setFrameId(72);
                    } else {
                        costIcon.setFrameId(73);
                    }
                    costIcon.draw(this.position.x + x + 55, this.position.y + y);
                    costText.draw(this.position.x + x + 55, this.position.y + y);
                }
                // The title comes from slot 0's titleRes, whatever kind that slot has.
                if (isLast) {
                    TextArea titleText = LayerManager.getLayer(6).getTextArea(19);
                    titleText.reset();
                    titleText.setString(getTitle(0));
                    titleText.draw(this.position.x + x, this.position.y + y);
                }
            } else if (nextNode != null) {
                nextNode.position.set(this.position);
                nextNode.position.x += getAttribute(24);
                nextNode.position.y += 100;
            }
            Neighbourhood neighbourhood = ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex);
            // Unlocked last neighbourhood in status 4 or 5: the done icon is drawn as well.
            if (neighbourhood.isLastNeighbourhood() && (neighbourhood.getStatus() == 5 || neighbourhood.getStatus() == 4)) {
                SpriteItem doneIcon = LayerManager.getLayer(6).getGraphItem(23);
                doneIcon.reset();
                doneIcon.draw(this.position.x + x, this.position.y + y);
            }
        } else {
            District district = ManagerHolder.getProvider().getDistrict(groupId);
            Neighbourhood neighbourhood = ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex);

            // Locked in status 6: shows the remaining progress and item counts, then returns early
            // so the requirement overlays below are skipped. For example, a total progress of 30
            // with a level count of 24 gives 6, and each count is drawn only when positive.
            if (ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex).getStatus() == 6) {
                SpriteItem warningIcon = LayerManager.getLayer(6).getGraphItem(13);
                TextArea warningText = LayerManager.getLayer(6).getTextArea(19);
                SpriteItem warningIconFirst = LayerManager.getLayer(6).getGraphItem(14);
                TextArea warningTextFirst = LayerManager.getLayer(6).getTextArea(16);
                SpriteItem warningIconSecond = LayerManager.getLayer(6).getGraphItem(15);
                TextArea warningTextSecond = LayerManager.getLayer(6).getTextArea(17);

                warningIcon.reset();
                warningText.reset();
                warningIconFirst.reset();
                warningTextFirst.reset();
                warningIconSecond.reset();
                warningTextSecond.reset();

                int levelV = DistrictScreen.getInstance().getTotalProgress(district.getId()) - district.sumLevelCount();
                int starV =  DistrictScreen.getInstance().getItemCount(district.getId()) - district.sumCollectedCount();

                warningTextFirst.setString(Strings.formatNumber(levelV));
                warningTextSecond.setString(Strings.formatNumber(starV));
                warningText.setString(Strings.getString(215));

                warningIcon.draw(this.position.x + x, this.position.y + y);

                if (levelV > 0) {
                    warningIconFirst.draw(this.position.x + x + 55, this.position.y + y);
                    warningTextFirst.draw(this.position.x + x + 55, this.position.y + y);
                }
                if (starV > 0) {
                    warningIconSecond.draw(this.position.x + x + 55, this.position.y + y);
                    warningTextSecond.draw(this.position.x + x + 55, this.position.y + y);
                }

                // The warning text is drawn after the icons so it appears on top of them.
                warningText.draw(this.position.x + x, this.position.y + y);
                return false;
            }

            // Shared with the quality warning at the end. It stays 0 when none of the three
            // requirement branches matches.
            int offset = 0;
            /* First requirement - level */
            if (neighbourhood.getRequiredLevel() > 0 && neighbourhood.getRequiredStars() == 0) {
                    // The level counter sits at the base position for the last neighbourhood and
                    // 80 to the right otherwise. The remaining-level count is clamped at 0, so
                    // required 10 with level 7 shows 3, and with level 12 shows 0.
                    offset = neighbourhood.isLastNeighbourhood() ? 0 : 80;
                    SpriteItem warningIcon = LayerManager.getLayer(6).getGraphItem(13);
                    TextArea warningText = LayerManager.getLayer(6).getTextArea(19);
                    SpriteItem warningIconFirst = LayerManager.getLayer(6).getGraphItem(14);
                    TextArea warningTextFirst = LayerManager.getLayer(6).getTextArea(16);
                    warningIconFirst.reset();
                    warningText.reset();
                    warningTextFirst.reset();
                    warningText.setString(Strings.getString(211));
                    warningIcon.draw(this.position.x + x, this.position.y + y);
                    warningText.draw(this.position.x + x, this.position.y + y);
                    warningTextFirst.setString(Strings.formatNumber((int)MathUtils.clamp(neighbourhood.getRequiredLevel() - ManagerHolder.getProfile().getLevel(), 0, Integer.MAX_VALUE)));
                    warningIconFirst.draw(this.position.x + x + offset, this.position.y + y);
                    warningTextFirst.draw(this.position.x + x + offset, this.position.y + y);
            /* Second requirement - stars */
            } else if (neighbourhood.getRequiredStars() > 0 && neighbourhood.getRequiredLevel() == 0) {
                    // Stars-only requirement: the counter always sits at the base position. The
                    // remaining stars are clamped at 0 in the same way.
                    offset = 0;
                    SpriteItem warningIcon = LayerManager.getLayer(6).getGraphItem(13);
                    TextArea warningText = LayerManager.getLayer(6).getTextArea(19);
                    SpriteItem warningIconSecond = LayerManager.getLayer(6).getGraphItem(15);
                    TextArea warningTextSecond = LayerManager.getLayer(6).getTextArea(17);
                    warningIconSecond.reset();
                    warningTextSecond.reset();
                    warningIcon.draw(this.position.x + x, this.position.y + y);
                    warningText.setString(Strings.getString(211));
                    warningText.draw(this.position.x + x, this.position.y + y);
                    warningTextSecond.setString(Strings.formatNumber((int)MathUtils.clamp(neighbourhood.getRequiredStars() - district.sumCollectedCount(), 0, Integer.MAX_VALUE)));
                    warningIconSecond.draw(this.position.x + x + offset, this.position.y + y);
                    warningTextSecond.draw(this.position.x + x + offset, this.position.y + y);
            /* Third requirement - both */
            } else if (neighbourhood.getRequiredStars() > 0 && neighbourhood.getRequiredLevel() > 0) {
                    // Both requirements: both counters share an offset of 0 for the last
                    // neighbourhood or 55 otherwise. Each remainder is clamped at 0.
                    offset = neighbourhood.isLastNeighbourhood() ? 0 : 55;
                    SpriteItem warningIcon = LayerManager.getLayer(6).getGraphItem(13);
                    SpriteItem warningIconFirst = LayerManager.getLayer(6).getGraphItem(14);
                    TextArea warningText = LayerManager.getLayer(6).getTextArea(19);
                    TextArea warningTextFirst = LayerManager.getLayer(6).getTextArea(16);
                    SpriteItem warningIconSecond = LayerManager.getLayer(6).getGraphItem(15);
                    TextArea warningTextSecond = LayerManager.getLayer(6).getTextArea(17);
                    warningIconFirst.reset();
                    warningIconSecond.reset();
                    warningTextFirst.reset();
                    warningIcon.draw(this.position.x + x, this.position.y + y);
                    warningText.setString(Strings.getString(211));
                    warningText.draw(this.position.x + x, this.position.y + y);
                    int leverV = (int)MathUtils.clamp(neighbourhood.getRequiredLevel() - ManagerHolder.getProfile().getLevel(), 0, Integer.MAX_VALUE);
                    int starV = (int)MathUtils.clamp(neighbourhood.getRequiredStars() - district.sumCollectedCount(), 0, Integer.MAX_VALUE);
                    warningTextFirst.setString(Strings.formatNumber(leverV));

                    // The level counter is drawn only while levels remain. When its remainder is
                    // 0, nothing is drawn for it.
                    if (leverV > 0 && starV > 0) {
                        warningIconFirst.draw(this.position.x + x + offset, this.position.y + y);
                        warningTextFirst.draw(this.position.x + x + offset, this.position.y + y);
                    } else if (starV <= 0 && leverV > 0) {
                        // with no stars to show, the level icon moves into the stars' place
                        warningIconFirst.draw(this.position.x + x + offset + 50, this.position.y + y);
                        warningTextFirst.draw(this.position.x + x + offset + 50, this.position.y + y);
                    }

                    // The star counter is drawn only while stars remain.
                    warningTextSecond.setString(Strings.formatNumber(starV));
                    if (starV > 0) {
                        warningIconSecond.draw(this.position.x + x + offset, this.position.y + y);
                        warningTextSecond.draw(this.position.x + x + offset, this.position.y + y);
                    }
            }

            // Last neighbourhood whose best stick quality is below district field 12: the required
            // value is drawn at the offset chosen by the requirement branch above.
            if (neighbourhood.isLastNeighbourhood() && InventoryManager.getBestStick().getQuality() < district.getValueField12()) {
                SpriteItem warningIconFirst = LayerManager.getLayer(6).getGraphItem(22);
                TextArea warningTextFirst = LayerManager.getLayer(6).getTextArea(18);
                warningIconFirst.reset();
                warningTextFirst.reset();
                warningTextFirst.setString(Strings.formatNumber(district.getValueField12()));
                warningTextFirst.draw(this.position.x + x + offset, this.position.y + y);
                warningIconFirst.draw(this.position.x + x + offset, this.position.y + y);
            }
        }
        // Every path through draw returns false, including the early return in the status-6
        // branch.
        return false;
    }

    /**
     * getDataIdA, getDataIdB and getDataIdC return slotDataId, firstIndex and lastIndex for slot
     * i. The last two stay -1 for any kind other than 0.
     */
    public int getDataIdA(int i) {
        return slotDataId[i];
    }

    public int getDataIdB(int i) {
        return firstIndex[i];
    }

    public int getDataIdC(int i) {
        return lastIndex[i];
    }

    /**
     * Same result as getKind.
     */
    public int getParam(int i) {
        return getKind(i);
    }

    /**
     * Same result as getAngleRadians.
     */
    public float getRotation(int angleIndex) {
        return getAngleRadians(angleIndex);
    }

    /**
     * The short thresholds are sign-extended to int, so a stored -1 returns -1.
     */
    public int getTier1Threshold(int index) {
        return this.shortA[index];
    }

    public int getTier2Threshold(int index) {
        return this.shortB[index];
    }

    public int getTier3Threshold(int index) {
        return this.shortC[index];
    }

    /**
     * intL and intO are loaded only for kinds 1 to 4. Other slots return whatever the array
     * already holds.
     */
    public int getPaletteType(int index) {
        return intL[index];
    }

    public int getStickId(int index) {
        return intO[index];
    }

    public int getKind(int i) {
        return slotKind[i];
    }

    /**
     * The index is a slot number, and the stored id is passed to Strings.getString without a range
     * check.
     */
    public String getTitle(int titleId) {
        return Strings.getString(titleRes[titleId]);
    }

    public String getDescription(int descriptionIndex) {
        return Strings.getString(descRes[descriptionIndex]);
    }

    /**
     * The value is reduced modulo 360 and then multiplied by π/180. 450 gives 90, about 1.5708,
     * while -90 keeps its sign, giving about -1.5708.
     */
    public float getAngleRadians(int angleIndex) {
        return angleDegrees[angleIndex] % 360 * 0.017453292F;
    }

    /**
     * getText1 to getText5 return null for any negative id, not just -1.
     */
    public String getText1(int nameIndex) {
        return nameRes[nameIndex] < 0 ? null : Strings.getString(nameRes[nameIndex]);
    }

    public String getText2(int textIndex) {
        return textRes1[textIndex] < 0 ? null : Strings.getString(textRes1[textIndex]);
    }

    public String getText3(int textIndex) {
        return textRes2[textIndex] < 0 ? null : Strings.getString(textRes2[textIndex]);
    }

    public String getText4(int textIndex) {
        return textRes3[textIndex] < 0 ? null : Strings.getString(textRes3[textIndex]);
    }

    public String getText5(int textIndex) {
        return textRes4[textIndex] < 0 ? null : Strings.getString(textRes4[textIndex]);
    }

    /**
     * Ignores its argument and returns 46. getValueA to getValueE, and through them getIntByType,
     * therefore give 46 for any slot, and the raw values are available through the getValue*Int
     * getters.
     */
    public int getBaseValue(int base) {
        return 46;
    }

    public int getValueA(int valueIndex) {
        return this.getBaseValue(this.valueA[valueIndex]);
    }

    public int getValueB(int valueIndex) {
        return this.getBaseValue(this.valueB[valueIndex]);
    }

    /**
     * Only exactly -1 maps to null in the label getters. Any other negative id goes to
     * Strings.getString.
     */
    public String getLabelText1(int labelIndex) {
        return labelRes2[labelIndex] == -1 ? null : Strings.getString(labelRes2[labelIndex]);
    }

    public String getLabelText2(int textIndex) {
        return labelRes3[textIndex] == -1 ? null : Strings.getString(labelRes3[textIndex]);
    }

    public String getLabelText13(int index) {
        return labelRes4[index] == -1 ? null : Strings.getString(labelRes4[index]);
    }

    public String getLabelText5(int index) {
        return labelRes8[index] == -1 ? null : Strings.getString(labelRes8[index]);
    }

    public String getLabelText6(int index) {
        return labelRes9[index] == -1 ? null : Strings.getString(labelRes9[index]);
    }

    public String getLabelText7(int index) {
        return labelRes10[index] == -1 ? null : Strings.getString(labelRes10[index]);
    }

    public String getLabelText8(int index) {
        return labelRes5[index] == -1 ? null : Strings.getString(labelRes5[index]);
    }

    public String getLabelText9(int index) {
        return labelRes6[index] == -1 ? null : Strings.getString(labelRes6[index]);
    }

    public String getLabelText10(int index) {
        return labelRes7[index] == -1 ? null : Strings.getString(labelRes7[index]);
    }

    public String getLabelText11(int index) {
        return labelRes11[index] == -1 ? null : Strings.getString(labelRes11[index]);
    }

    public String getLabelText12(int index) {
        return labelRes12[index] == -1 ? null : Strings.getString(labelRes12[index]);
    }

    public String getLabelText4(int index) {
        return labelRes13[index] == -1 ? null : Strings.getString(labelRes13[index]);
    }

    /**
     * getByteA returns byteA and getByteB returns byteB, as loaded by every kind.
     */
    public byte getByteA(int index) {
        return this.byteA[index];
    }

    public byte getByteB(int index) {
        return this.byteB[index];
    }

    /**
     * getShortA returns shortD and getShortB returns shortF.
     */
    public short getShortA(int index) {
        return this.shortD[index];
    }

    public short getShortB(int index) {
        return this.shortF[index];
    }

    /**
     * Each getter from getIntB to getIntJ returns the array one letter earlier: getIntB returns
     * intA, getIntC returns intB, and so on up to getIntJ returning intI.
     */
    public int getIntB(int intBValue) {
        return this.intA[intBValue];
    }

    public int getIntC(int intCValue) {
        return this.intB[intCValue];
    }

    public int getIntD(int intDValue) {
        return this.intC[intDValue];
    }

    public int getIntE(int intEValue) {
        return this.intD[intEValue];
    }

    public int getIntF(int intFValue) {
        return this.intE[intFValue];
    }

    public int getIntG(int intGValue) {
        return this.intF[intGValue];
    }

    public int getIntH(int i) {
        return this.intG[i];
    }

    public int getIntI(int i) {
        return this.intH[i];
    }

    public int getIntJ(int i) {
        return this.intI[i];
    }

    /**
     * These pass through getBaseValue, like getValueA and getValueB.
     */
    public int getValueC(int valueCIndex) {
        return this.getBaseValue(this.valueC[valueCIndex]);
    }

    public int getValueD(int valueDIndex) {
        return this.getBaseValue(this.valueD[valueDIndex]);
    }

    public int getValueE(int valueEIndex) {
        return this.getBaseValue(this.valueE[valueEIndex]);
    }

    /**
     * The raw column values stored by loadAreas for kind 0, also used by getSlotValue.
     */
    public int getValueAInt(int valueAIndex) {
        return this.valueA[valueAIndex];
    }

    public int getValueBInt(int valueBIndex) {
        return this.valueB[valueBIndex];
    }

    public int getValueCInt(int valueCIndex) {
        return this.valueC[valueCIndex];
    }

    public int getValueDInt(int valueDIndex) {
        return this.valueD[valueDIndex];
    }

    public int getValueEInt(int valueEIndex) {
        return this.valueE[valueEIndex];
    }

    /**
     * Paired as in checkRequirement: typeA with countB and typeB with countC.
     */
    public int getTypeA(int i) {
        return this.typeA[i];
    }

    public int getCountB(int r) {
        return this.countB[r];
    }

    public int getTypeB(int i) {
        return this.typeB[i];
    }

    public int getCountC(int r) {
        return this.countC[r];
    }

    /**
     * countA is the third pair's type selector and countD its count.
     */
    public int getCountA(int i) {
        return this.countA[i];
    }

    public int getCountD(int r) {
        return this.countD[r];
    }

    /**
     * Icon getters A to C return iconA to iconC. D to F, below, return intK, intM and intN.
     */
    public int getIconValueA(int index) {
        return this.iconA[index];
    }

    public int getIconValueB(int index) {
        return this.iconB[index];
    }

    public int getIconValueC(int index) {
        return this.iconC[index];
    }

    public int getIconValueD(int iconResDValue) {
        return intK[iconResDValue];
    }

    public int getIconValueE(int iconResEValue) {
        return intM[iconResEValue];
    }

    public int getIconValueF(int iconResFValue) {
        return intN[iconResFValue];
    }

    /**
     * Returns null when the stored id is negative.
     */
    public String getRewardText(int rewardIndex) {
        return textResC[rewardIndex] < 0 ? null : Strings.getString(textResC[rewardIndex]);
    }

    /**
     * getIntValueJ returns intJ, getIntValueA returns rewardA and getIntValueB returns labelRes1.
     * None of them translates the value to a string.
     */
    public int getIntValueJ(int index) {
        return intJ[index];
    }

    public int getIntValueA(int intValueAIndex) {
        return rewardA[intValueAIndex];
    }

    public int getIntValueB(int intValueBIndex) {
        return labelRes1[intValueBIndex];
    }

    /**
     * Adds nothing to the parent's layout.
     */
    @Override
    public void layoutChildren() {
        super.layoutChildren();
    }

    /**
     * Overwrites attributes 6, 9, 7, 13 and 14. Because draw reads 6 and 7 for the shadow, a
     * locked, disabled agent's shadow uses image 41, frame 9.
     */
    public void setupDefaults() {
        setAttribute(6, 41);
        setAttribute(9, 9);
        setAttribute(7, 9);
        setAttribute(13, 9);
        setAttribute(14, 0);
    }

    /**
     * The first loop clears only the kind, data-id and index arrays to -1. Every other array keeps
     * its previous contents unless the matching kind overwrites it.
     */
    public void loadAreas() {
        int i, j;
        for (i = 0; i < slotCount; i++) {
            slotKind[i] = -1;
            slotDataId[i] = -1;

            firstIndex[i] = -1;
            lastIndex[i] = -1;
        }

        for (i = 0; i < slotCount; i++) {
            // Slot i reads its kind from attribute 38 + 2i and its data id from 39 + 2i, so slot 3
            // uses attributes 44 and 45.
            slotKind[i] = this.getAttribute(2 * i + 38);
            slotDataId[i] = this.getAttribute(2 * i + 39);
            if (slotKind[i] != -1) {
                // Each row marked 100, from firstIndex up to the 101 row, overwrites the fields,
                // so the last such row wins. For example, a 100 at row 3 and a 101 at row 7 give
                // firstIndex 3 and lastIndex 7, with the fields from row 3.
                if (slotKind[i] == 0) {
                    // rows are read from the first row marked 100 up to the row marked 101
                    for (firstIndex[i] = 0; LevelManager.getCell(slotDataId[i], firstIndex[i], 0) != 100; firstIndex[i]++) {
                    }
                    for (lastIndex[i] = firstIndex[i];LevelManager.getCell(slotDataId[i], lastIndex[i], 0) != 101; lastIndex[i]++) {
                        if (LevelManager.getCell(slotDataId[i], lastIndex[i], 0) == 100) {
                            titleRes[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 6);
                            descRes[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 7);
                            nameRes[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 8);
                            textRes1[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 9);
                            textRes2[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 10);
                            textRes3[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 11);
                            textRes4[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 12);
                            valueA[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 13);
                            valueB[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 14);
                            valueC[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 15);
                            valueD[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 16);
                            valueE[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 17);
                            typeA[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 18);
                            typeB[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 20);
                            countA[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 22);
                            countB[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 19);
                            countC[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 21);
                            countD[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 23);
                            iconA[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 24);
                            iconB[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 25);
                            intP[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 26);
                            angleDegrees[i] = LevelManager.getCell(slotDataId[i], lastIndex[i], 27);
                            shortA[i] = (short)LevelManager.getCell(slotDataId[i], lastIndex[i], 28);
                            shortB[i] = (short)LevelManager.getCell(slotDataId[i], lastIndex[i], 29);
                            shortC[i] = (short)LevelManager.getCell(slotDataId[i], lastIndex[i], 30);
                            byteA[i] = (byte)LevelManager.getCell(slotDataId[i], lastIndex[i], 31);
                            shortD[i] = (short)LevelManager.getCell(slotDataId[i], lastIndex[i], 32);
                            shortE[i] = (short)LevelManager.getCell(slotDataId[i], lastIndex[i], 33);
                            byteB[i] = (byte)LevelManager.getCell(slotDataId[i], lastIndex[i], 34);
                            shortF[i] = (short)LevelManager.getCell(slotDataId[i], lastIndex[i], 35);
                        }
                    }
                    // Skips the kind 1 to 5 handling below, which reads only row 0.
                    continue;
                }
                // Kind 5 is loaded only when row 0, column 0 holds 103. Kinds other than 0 to 5
                // load nothing.
                if (slotKind[i] != 4 && slotKind[i] != 3 && slotKind[i] != 1 && slotKind[i] != 2) {
                    if (slotKind[i] == 5 && LevelManager.getCell(slotDataId[i], 0, 0) == 103) {
                        titleRes[i] = LevelManager.getCell(slotDataId[i], 0, 8);
                        descRes[i] = LevelManager.getCell(slotDataId[i], 0, 9);
                        iconA[i] = LevelManager.getCell(slotDataId[i], 0, 5);
                        iconB[i] = LevelManager.getCell(slotDataId[i], 0, 6);
                        intP[i] = LevelManager.getCell(slotDataId[i], 0, 7);
                        rewardA[i] = LevelManager.getCell(slotDataId[i], 0, 10);
                        typeA[i] = LevelManager.getCell(slotDataId[i], 0, 12);
                        typeB[i] = LevelManager.getCell(slotDataId[i], 0, 14);
                        countA[i] = LevelManager.getCell(slotDataId[i], 0, 16);
                        countB[i] = LevelManager.getCell(slotDataId[i], 0, 13);
                        countC[i] = LevelManager.getCell(slotDataId[i], 0, 15);
                        countD[i] = LevelManager.getCell(slotDataId[i], 0, 17);
                        intA[i] = LevelManager.getCell(slotDataId[i], 0, 11);
                        intB[i] = LevelManager.getCell(slotDataId[i], 0, 18);
                        intC[i] = LevelManager.getCell(slotDataId[i], 0, 19);
                        intD[i] = LevelManager.getCell(slotDataId[i], 0, 20);
                        intE[i] = LevelManager.getCell(slotDataId[i], 0, 21);
                        intF[i] = LevelManager.getCell(slotDataId[i], 0, 22);
                        intG[i] = LevelManager.getCell(slotDataId[i], 0, 23);
                        intH[i] = LevelManager.getCell(slotDataId[i], 0, 24);
                        intI[i] = LevelManager.getCell(slotDataId[i], 0, 25);
                        shortA[i] = (short)LevelManager.getCell(slotDataId[i], 0, 26);
                        shortB[i] = (short)LevelManager.getCell(slotDataId[i], 0, 27);
                        shortC[i] = (short)LevelManager.getCell(slotDataId[i], 0, 28);
                        byteA[i] = (byte)LevelManager.getCell(slotDataId[i], 0, 29);
                        shortD[i] = (short)LevelManager.getCell(slotDataId[i], 0, 30);
                        shortE[i] = (short)LevelManager.getCell(slotDataId[i], 0, 31);
                        byteB[i] = (byte)LevelManager.getCell(slotDataId[i], 0, 32);
                        shortF[i] = (short)LevelManager.getCell(slotDataId[i], 0, 33);
                    }
                } else if (LevelManager.getCell(slotDataId[i], 0, 0) == 102) {
                    titleRes[i] = LevelManager.getCell(slotDataId[i], 0, 8);
                    descRes[i] = LevelManager.getCell(slotDataId[i], 0, 9);
                    iconA[i] = LevelManager.getCell(slotDataId[i], 0, 5);
                    iconB[i] = LevelManager.getCell(slotDataId[i], 0, 6);
                    intP[i] = LevelManager.getCell(slotDataId[i], 0, 7);
                    rewardA[i] = LevelManager.getCell(slotDataId[i], 0, 10);
                    labelRes1[i] = LevelManager.getCell(slotDataId[i], 0, 11);
                    labelRes2[i] = LevelManager.getCell(slotDataId[i], 0, 12);
                    labelRes3[i] = LevelManager.getCell(slotDataId[i], 0, 13);
                    labelRes4[i] = LevelManager.getCell(slotDataId[i], 0, 14);
                    labelRes5[i] = LevelManager.getCell(slotDataId[i], 0, 15);
                    labelRes6[i] = LevelManager.getCell(slotDataId[i], 0, 16);
                    labelRes7[i] = LevelManager.getCell(slotDataId[i], 0, 17);
                    labelRes8[i] = LevelManager.getCell(slotDataId[i], 0, 36);
                    labelRes9[i] = LevelManager.getCell(slotDataId[i], 0, 37);
                    labelRes10[i] = LevelManager.getCell(slotDataId[i], 0, 38);
                    labelRes11[i] = LevelManager.getCell(slotDataId[i], 0, 39);
                    labelRes12[i] = LevelManager.getCell(slotDataId[i], 0, 40);
                    labelRes13[i] = LevelManager.getCell(slotDataId[i], 0, 41);
                    intJ[i] = LevelManager.getCell(slotDataId[i], 0, 19);
                    textResB[i] = LevelManager.getCell(slotDataId[i], 0, 20);
                    textResC[i] = LevelManager.getCell(slotDataId[i], 0, 21);
                    iconC[i] = LevelManager.getCell(slotDataId[i], 0, 22);
                    intK[i] = LevelManager.getCell(slotDataId[i], 0, 23);
                    intL[i] = LevelManager.getCell(slotDataId[i], 0, 24);
                    intM[i] = LevelManager.getCell(slotDataId[i], 0, 25);
                    intN[i] = LevelManager.getCell(slotDataId[i], 0, 26);
                    intO[i] = LevelManager.getCell(slotDataId[i], 0, 27);
                    shortA[i] = (short)LevelManager.getCell(slotDataId[i], 0, 28);
                    shortB[i] = (short)LevelManager.getCell(slotDataId[i], 0, 29);
                    shortC[i] = (short)LevelManager.getCell(slotDataId[i], 0, 30);
                    byteA[i] = (byte)LevelManager.getCell(slotDataId[i], 0, 31);
                    shortD[i] = (short)LevelManager.getCell(slotDataId[i], 0, 32);
                    shortE[i] = (short)LevelManager.getCell(slotDataId[i], 0, 33);
                    byteB[i] = (byte)LevelManager.getCell(slotDataId[i], 0, 34);
                    shortF[i] = (short)LevelManager.getCell(slotDataId[i], 0, 35);
                }
            }
        }
    }

    /**
     * Counts every slot whose kind is not -1, including kinds above 5, which neither of the two
     * counters below includes.
     */
    public int countSlots() {
        int n = 0;
        for (int i = 0; i < slotKind.length; i++)
            if (slotKind[i] != -1)
                n++;
        return n;
    }

    /**
     * Kinds 0 and 5 count as item slots. Each adds 3 to the value target used by draw and
     * markRunning.
     */
    public int countItemSlots() {
        int n = 0;
        for (int i = 0; i < slotKind.length; i++)
            if (slotKind[i] == 0 || slotKind[i] == 5)
                n++;
        return n;
    }

    /**
     * Kinds 1 to 4 only. Each adds 1 to the cost target used by draw and markRunning.
     */
    public int countOtherSlots() {
        int n = 0;
        for (int i = 0; i < slotKind.length; i++)
            if (slotKind[i] == 4 || slotKind[i] == 3 || slotKind[i] == 2 || slotKind[i] == 1)
                n++;
        return n;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    /**
     * Sets status 4 when the total cost equals countOtherSlots and the total value equals 3 ×
     * countItemSlots. With 1 item slot and 2 other slots, that means cost 2 and value 3. Statuses
     * 6 and 7 return early, and status 5 is never lowered back to 4.
     */
    public void markRunning() {
        Neighbourhood neighbourhood = ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex);

        if (neighbourhood.getStatus() == 6 || neighbourhood.getStatus() == 7)
            return;

        int cost = countOtherSlots();
        int score = countItemSlots() * 3;
        if (neighbourhood.getTotalCost() == cost && neighbourhood.getTotalValue() == score && neighbourhood.getStatus() != 5)
            neighbourhood.setStatus(4);
    }

    /**
     * Advances only from status 4, so markRunning's condition must have been met first.
     */
    public void markDone() {
        Neighbourhood neighbourhood = ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex);
        if (neighbourhood.getStatus() == 4)
            neighbourhood.setStatus(5);
    }

    @Override
    public void reset() {
        super.reset();

        // Enabled first, so the branches below decide whether it is turned off again.
        setEnabled(true);

        // Without a provider, groupId, levelIndex and levelState keep their earlier values, and
        // levelState may still be null.
        if (ManagerHolder.getProvider() != null) {
            groupId = this.getAttribute(36);
            levelIndex = (byte)this.getAttribute(37);

            levelState = ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex);
            locked = ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex).isLocked();
            savedScore = ManagerHolder.getProvider().getNeighbourhood(groupId, levelIndex).getTotalValue();

            boolean isLast = ManagerHolder.getProvider().getDistrict(groupId).getNeighbourhoodCount() == levelIndex + 1;

            // A locked agent is disabled and given default attributes unless it is the district's
            // last one. The last one stays enabled and is drawn with a black focus colour in
            // draw instead.
            if (locked) {
                if (!isLast) {
                    setEnabled(false);
                    setupDefaults();
                }
            } else {
                setEnabled(true);
            }

            // The last neighbourhood is disabled in status 4 or 5, whether or not it is locked.
            if (isLast) {
                if ((levelState.getStatus() == 4 || levelState.getStatus() == 5)) {
                    setEnabled(false);
                }
            }
        }
    }


    /**
     * Maps 0 to 4 to getText1 to getText5 for slot j. Any other i gives null.
     */
    public String getStringByType(int i, int j) {
        switch (i) {
            case 0:
                return getText1(j);
            case 1:
                return getText2(j);
            case 2:
                return getText3(j);
            case 3:
                return getText4(j);
            case 4:
                return getText5(j);
            default:
                return null;
        }
    }

    /**
     * Maps 0 to 4 to getValueA to getValueE, which go through getBaseValue. Any other i gives -1.
     */
    public int getIntByType(int i, int j) {
        switch (i) {
            case 0:
                return getValueA(j);
            case 1:
                return getValueB(j);
            case 2:
                return getValueC(j);
            case 3:
                return getValueD(j);
            case 4:
                return getValueE(j);
        }
        return -1;
    }
}
