/*
 * Shows two value labels and two buttons that both lead back to the home state. onInit binds the
 * widgets, looks up an active mode, labels the buttons, hides both labels and asks OnlineManager
 * for a friend refresh of 8ball and that mode. setScores reveals the labels with the values it is
 * given.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.HomeState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.TextArea;

public class EightBallPanel extends GuiLayer {

    public EightBallPanel(int i, short As[][]) {
        super(i, As);
    }

    /**
     * Turns a mode code such as "8ball" into its display name through OnlineMatchState.
     */
    private String formatAnswer(String s) {
        return OnlineMatchState.codeToModeName(s);
    }

    public void setScores(int i, int j) {
        // Values of 200 or more are shown with a trailing "+"; negative values show a fallback text.
        if (i >= 0) {
            String s = Strings.formatNumber(i);
            // A value of exactly 200 already gets the plus. For 250, the formatted number followed
            // by "+" replaces the '#' in template 4165.
            if (i >= 200) {
                s += "+";
            }
            s = Strings.fillPlaceholders(Strings.getString(4165), '#', new String[]{
                        s
                    });
            firstValueLabel.setString(s);
            firstValueLabel.setVisible(true);
        } else {
            firstValueLabel.setString(Strings.getString(4169));
            firstValueLabel.setVisible(true);
        }
        // The second label is filled only when onInit found an active mode; with none, j is
        // ignored.
        if (savedName != null) {
            if (j >= 0) {
                String s1 = Strings.formatNumber(j);
                if (j >= 200) {
                    s1 += "+";
                }
                s1 = Strings.fillPlaceholders(Strings.getString(4165), '#', new String[]{
                            s1
                        });
                secondValueLabel.setString(s1);
                secondValueLabel.setVisible(true);
            } else {
                secondValueLabel.setString(Strings.getString(4169));
                secondValueLabel.setVisible(true);
            }
        }
    }

    @Override
    public void onClick(int i) {
        // Buttons 1 and 3 behave the same way: sound 109, then a switch request to HomeState.
        switch (i) {
            case 3:
                SoundManager.playSoundId(109);
                GameStateManager.getInstance().requestSwitch(HomeState.getInstance());
                break;

            case 1:
                SoundManager.playSoundId(109);
                GameStateManager.getInstance().requestSwitch(HomeState.getInstance());
                break;
        }
    }

    @Override
    public void onInit() {
        askButton = getButton(1);
        answerButton = getButton(3);
        firstValueLabel = getTextArea(2);
        secondValueLabel = getTextArea(4);
        savedName = OnlineEvent.findActiveMode();
        askButton.setText(Strings.getString(4166) + "\n" + formatAnswer("8ball"));
        firstValueLabel.setString(Strings.getString(4165));
        // With no active mode, the answer button shows text 4168 and is disabled.
        if (savedName == null) {
            answerButton.setText(Strings.getString(4168));
            answerButton.setEnabled(false);
        } else {
            answerButton.setText(Strings.getString(4167) + "\n" + formatAnswer(savedName));
        }
        // Both labels start hidden; only setScores makes them visible again.
        secondValueLabel.setVisible(false);
        firstValueLabel.setVisible(false);
        OnlineManager.getInstance().pushFriendRefresh("8ball", savedName);
    }
    public static boolean eightBallOpen = false;
    private TextArea firstValueLabel;
    private ButtonWidget askButton;
    private ButtonWidget answerButton;
    private TextArea secondValueLabel;
    /**
     * Active mode code from OnlineEvent, or null when there is none; it decides the answer
     * button's state and whether the second label is filled.
     */
    private String savedName;
}
