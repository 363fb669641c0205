/*
 * Builds the list of bet choices for a betting round and lays it out in the rows of layer 120, the
 * BetPicker layer. Static generateBets, reached through setBetRange, fills a shared bet table. On
 * init, getBetsAbove filters that table against the current bet and against affordability, and
 * layoutBetButtons writes each choice into a six-element row. Clicks in BetPicker come back
 * through raiseBet, which sends the amount to BettingContext as event 2. Language 17 flips row
 * order in layout, highlighting and raiseBet alike.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.states.BettingContext;
import com.solsatra.android.GAND.states.BettingState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.DotScrollBar;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.tween.MiscUtils;

public class BetScreen extends GuiLayer
{
    private int[] betChoices;
    private BetPicker betPicker;
    private BettingContext betManager;
    private TextArea balanceLabel;
    private ScrollContainer betSlider;
    private DotScrollBar betScrollBar;
    /**
     * Shared table filled by generateBets and read by getBetsAbove; it stays null until
     * generateBets runs with mode 0 or 1.
     */
    private static int availableBets[] = null;

    public BetScreen()
    {
        betChoices = null;
    }

    public BetScreen(int layerId, short frameTable[][])
    {
        super(layerId, frameTable);
        betChoices = null;
    }

    public static void setBetRange(int minBet, int maxBet)
    {
        // Always asks for ten bets spaced by square roots (mode 1).
        generateBets(minBet, maxBet, 10, 1);
    }

    private static int[] linearBets(int minBet, int maxBet, int count)
    {
        int bets[] = new int[count];
        // Integer division: bounds 100 and 1000 with count 10 give a step of 100 and bets 100 to
        // 1000; bounds 100 and 1050 give a step of 105, so the last bet is 1045 before rounding.
        // count must be at least 2.
        int stepSize = (maxBet - minBet) / (count - 1);
        for (int i = 0; i < count; i++)
            bets[i] = MathUtils.roundTo(minBet + stepSize * i, 10);

        return bets;
    }

    public static int[] getBetsAbove(int minBet)
    {
        MiscUtils.logEvent(availableBets != null && availableBets.length > 0, "Don't have available bets! Have you missed calling loadAvailableBets()?");
        BettingContext context = BettingContext.getInstance();
        int count = 0;
        int filled = 0;
        // The counting pass keeps an entry above minBet that canAfford accepts and that differs
        // from the table entry just before it; a table of 100, 200, 200, 400 with minBet 100
        // counts 200 and 400.
        for (int i = 0; i < availableBets.length; i++)
            if (availableBets[i] > minBet && context.canAfford(availableBets[i]) && (i == 0 || i > 0 && availableBets[i - 1] != availableBets[i]))
                count++;

        int bets[] = null;
        // When nothing is counted the method returns null, not an empty array.
        if (count != 0)
        {
            bets = new int[count];
            // The filling pass copies entries above minBet in table order, skips any that equal
            // the last copied value, and stops after count copies; it does not call canAfford.
            for (int i = 0; filled < count; i++)
                if (availableBets[i] > minBet && (filled == 0 || filled > 0 && bets[filled - 1] != availableBets[i]))
                {
                    bets[filled] = availableBets[i];
                    filled++;
                }

        }
        return bets;
    }

    // Bets are spaced evenly between the square roots of the bounds
    private static int[] exponentialBets(int minBet, int maxBet, int count)
    {
        int bets[] = new int[count];
        // With bounds 100 and 1000 and count 10, the roots run from 10 to about 31.62 in steps of
        // about 2.40, so the second bet is about 154 before roundTo, and the gaps widen toward the
        // top.
        float minRoot = MathUtils.sqrt(minBet);
        float step = (MathUtils.sqrt(maxBet) - minRoot) / (float)(count - 1);
        for (int i = 0; i < count; i++)
        {
            float root = (float)i * step + minRoot;
            bets[i] = MathUtils.roundTo(root * root, 10);
        }

        // Squaring the last root and rounding it can land above maxBet, so the top entry is capped
        // at maxBet.
        bets[count - 1] = (int)MathUtils.min(bets[count - 1], maxBet);
        return bets;
    }

    public static void generateBets(int minBet, int maxBet, int count, int mode)
    {
        // A mode other than 0 or 1 leaves availableBets as it was.
        switch (mode)
        {
        case 0: // '\0'
            availableBets = linearBets(minBet, maxBet, count);
            break;

        case 1: // '\001'
            availableBets = exponentialBets(minBet, maxBet, count);
            break;
        }
    }

    private void layoutBetButtons()
    {
        // Offers only bets above the other bet when that is positive, and otherwise above this
        // player's own bet.
        betChoices = getBetsAbove(betManager.getOtherBet() <= 0 ? betManager.getBet() : betManager.getOtherBet());
        betSlider.init(betChoices.length);
        betScrollBar = getDotScrollBar(7);
        GuiLayer guilayer = LayerManager.getLayer(120);
        int start;
        int end;
        int step;
        // Language 17 lays the bet rows out in reverse order
        if (Strings.getLanguage() == 17)
        {
            start = betChoices.length - 1;
            step = -1;
            end = 0;
        } else
        {
            end = betChoices.length - 1;
            start = 0;
            step = 1;
        }
        // betIndex counts up while row runs from start to end, so in language 17 betChoices[0]
        // lands in the last row; the loop stops one step past end, so each row is visited once in
        // either direction.
        int betIndex = 0;
        for (int row = start; row != end + step;)
        {
            betScrollBar.addDot(106, 107);
            // Within a row, slot 0 is the button, 2 the amount text, 3 and 5 graphics and 4 the
            // avatar; the avatar and slot 5 start hidden, and highlightOpponentBet shows them.
            TextArea betText = guilayer.getTextArea(row * 6 + 2);
            betText.setString(Strings.formatAmount(betChoices[betIndex]));
            guilayer.getFacebookAvatar(row * 6 + 4).setVisible(false);
            guilayer.getGraphItem(row * 6 + 5).setVisible(false);
            ButtonWidget buttonwidget = guilayer.getButton(row * 6 + 0);
            // Places the amount text and its graphic within the button's horizontal span; language
            // 17 then swaps their positions.
            LayerManager.layoutSlider(buttonwidget.getX(), buttonwidget.getWidth(), betText, guilayer.getGraphItem(row * 6 + 3));
            if (Strings.getLanguage() == 17)
                LayerManager.swapPositions(guilayer.getTextArea(row * 6 + 2), guilayer.getGraphItem(row * 6 + 3));
            row += step;
            betIndex++;
        }

        // Five or more choices show the dot bar; four or fewer hide it.
        betScrollBar.setVisible(betChoices.length <= 4 ? false : true);
        // start is the last index in language 17 and 0 otherwise.
        betSlider.scrollToIndex(start);
        guilayer.layoutChildren();
    }

    @Override
    public boolean onEvent(int event, int... args)
    {
        boolean handled = false;
        // Event -1 does the same as button 4 (sound 102, then back to BettingState); any other
        // event is reported as unhandled.
        if (event == -1)
        {
            SoundManager.playSoundId(102);
            betManager.changeState(BettingState.getInstance());
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(int event)
    {
        switch (event)
        {
        case 4: // '\004'
            SoundManager.playSoundId(102);
            betManager.changeState(BettingState.getInstance());
            break;

        case 0: // '\0'
        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
        default:
            break;
        }
    }

    public void highlightOpponentBet(int bet)
    {
        int j;
        // Takes the first exact match of the amount; if there is none, j becomes -1 and a message
        // is logged.
        for (j = 0; j < betChoices.length; j++)
            if (betChoices[j] == bet)
                break;

        if (j >= betChoices.length)
            j = -1;
        MiscUtils.logEvent(j != -1, "Opponent selected a bet that doesn't exist?");
        // Mirrors the choice index into a row index, the same way layoutBetButtons placed it.
        if (j != -1 && Strings.getLanguage() == 17)
            j = betChoices.length - 1 - j;
        GuiLayer guilayer = LayerManager.getLayer(120);
        FacebookAvatarItem facebookavataritem = guilayer.getFacebookAvatar(j * 6 + 4);
        facebookavataritem.setVisible(true);
        guilayer.getGraphItem(j * 6 + 5).setVisible(true);
        if (OnlineManager.facebookWorker.isLoggedIn())
            facebookavataritem.setImageIndex(FacebookAvatarItem.indexOfAvatar(Arena.getInstance().getPlayerSource()));
    }

    public void raiseBet(int index)
    {
        // index is the row BetPicker reports; in language 17 row r shows betChoices[length - 1 -
        // r], so the reversed copy picks the amount shown there. With choices 200, 400, 800, row 0
        // maps to 800.
        if (Strings.getLanguage() == 17)
        {
            int reversed[] = new int[betChoices.length];
            for (int j = 0; j < betChoices.length; j++)
                reversed[j] = betChoices[betChoices.length - 1 - j];

            String message = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH raiseBet m_availableBetsAr[selectedItem] : " + reversed[index];
            betManager.processEvent(2, new Integer(reversed[index]));
        } else
        {
            String message = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH raiseBet m_availableBets[selectedItem] : " + betChoices[index];
            betManager.processEvent(2, new Integer(betChoices[index]));
        }
    }

    @Override
    public void onInit()
    {
        setFlag2(true);
        // Order matters: the picker is cleared and betManager and betSlider are fetched before
        // layoutBetButtons reads them, and layoutBetButtons sets betScrollBar, which onHide uses.
        betPicker = (BetPicker)LayerManager.getLayer(120);
        betPicker.clearSelection();
        betManager = BettingContext.getInstance();
        betSlider = getScrollData(3);
        balanceLabel = getTextArea(5);
        layoutBetButtons();
        if (Strings.getLanguage() == 17)
        {
            SpriteItem spritegraphitem = getGraphItem(1);
            LayerManager.layoutHorizontal(spritegraphitem.getX(), spritegraphitem.getWidth(), new Widget[] {
                getButton(4)
            });
        }
        onHide();
    }

    @Override
    public void onHide()
    {
        // The label shows the remaining betting time from BettingContext as a clock.
        balanceLabel.setString(MiscUtils.formatMillisClock(betManager.getTimeLeft()));
        // Maps scroll percent to a dot with integer maths: ten dots at 50% give (10 - 1) * 50 /
        // 100 = 4.
        betScrollBar.setSelectedIndex((betScrollBar.size() - 1) * betSlider.getScrollPercentX() / 100);
    }
}
