/*
 * Collects the player's age and gender through a numeric on-screen keypad for age and two toggle
 * buttons for gender. The choices live in static fields, so they outlast any one instance: onInit
 * restores the gender highlight from them, and onHide copies the age into text area 9 and shows or
 * hides the keypad to match editingAge. onClick sends touches to the keypad while editingAge is
 * set, and to the finish, age, gender and link buttons otherwise. A successful finish enables
 * tracking, reports age and gender to analytics and device info, and turns sessionStart into the
 * time spent on the screen.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.messages.MessengerManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.SplashState;
import com.solsatra.android.GAND.tween.ScreenPositions;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.social.OnlineUtils;
import com.solsatra.gllib.GLLib;

public class AgeGenderScreen extends GuiLayer {
    /**
     * Colors for the underlines drawn in onPause, picked by the value of attribute 9 on each
     * underlined text area.
     */
    private static final int[] buttonColors = {
            0xffffff, 0x0, 0x666666, 0xe5ad21, 0x00be39, 0xf6cc00,
            0xcfcfcf, 0xFF253D, 0xffffff, 0xffffff, 0xffffff
    };
    /**
     * Scratch array that getBounds fills as left, top, right, bottom. onPause and layoutButtons
     * both reuse it, so its contents are only meaningful right after a getBounds call.
     */
    private static int[] tempBounds = {0, 0, 0, 0};
    /**
     * True while the keypad is open; onClick, onPause, onUpdate and onHide all switch their
     * behaviour on it.
     */
    public static boolean editingAge = false;

    /**
     * Holds the time onInit ran until finish succeeds, then the elapsed milliseconds since then.
     */
    public static long sessionStart = 0;

    /**
     * Confirmed age; 0 means none yet. Only the keypad OK button sets it, and keypad input is at
     * most two digits, so it ends up from 1 to 99.
     */
    public static int age = 0;
    /**
     * Digits typed so far; they only reach age when OK is pressed.
     */
    public static String ageText = "";
    /**
     * 0 means none; 1 or 2 means button 15 or 16 is selected.
     */
    public static int gender = 0;

    public AgeGenderScreen() {
        super(7);
    }

    public AgeGenderScreen(int i, short[][] sArr) {
        super(i, sArr);
    }

    /**
     * Event -1 while editing closes the keypad and discards the typed digits, leaving age as it
     * was. Outside editing it plays a sound and adds and activates layer 163. The event is
     * consumed either way, and every other event returns false.
     */
    @Override
    public boolean onEvent(int event, int... args) {
        switch (event) {
            case -1:
                if (editingAge) {
                    editingAge = false;
                    ageText = "";
                } else {
                    SoundManager.playSoundId(102);
                    LayerManager.addLayerByIndex(163);
                    LayerManager.activateLayerByIndex(163);
                }
                return true;
        }
        return false;
    }

    @Override
    public void onClick(int id) {
        if (editingAge) {
            // Buttons 22 to 31 are the digits 0 to 9 (id minus 22). At most two characters are
            // kept, and a lone "0" is replaced by the next digit: pressing 22 then 25 gives "3",
            // while 27 then 24 gives "52".
            if(id >= 22 && id <= 31){
                if(ageText.length() < 2) {
                    SoundManager.playSoundId(109);
                    if(ageText.length() < 1) {
                        ageText += (id - 22);
                    }
                    else
                        ageText = ageText.equals("0") ? (id - 22) + "" : ageText + (id - 22);
                }
            }
            else {
                switch (id) {
                    case 32://keyboard delete
                        if(ageText.length() > 0) {
                            SoundManager.playSoundId(109);
                            ageText = ageText.substring(0, ageText.length() - 1);
                        }
                        break;

                    case 33://keyboard ok
                        // Empty text and a value of 0 both show the same error. Only a positive
                        // value is stored, and storing it closes the keypad. The text holds only
                        // one or two digits here, so parseInt always gets a valid number.
                        if (ageText.length() > 0) {
                            if(Integer.parseInt(ageText) > 0) {
                                SoundManager.playSoundId(109);
                                age = Integer.parseInt(ageText);
                                editingAge = false;
                            }
                            else
                            {
                                SoundManager.playSoundId(113);
                                LayerManager.addMessageBoxWithButton(3, Strings.getString(2087), Strings.getString(330), new ScreenCloseListener(this));
                            }
                        }
                        else {//throw error age invalid
                            SoundManager.playSoundId(113);
                            LayerManager.addMessageBoxWithButton(3, Strings.getString(2087), Strings.getString(330), new ScreenCloseListener2(this));
                        }
                        break;
                }
            }
        }
        else
        switch (id) {
            case 13://finish button
                String s1 = " :: s_iAge :: " + age;
                s1 = " :: s_gender :: " + gender;
                // Finish goes ahead only with an age from 1 to 99 and a chosen gender.
                if (age > 0 && age < 100 && gender != 0) {
                    SoundManager.playSoundId(109);
                    SplashState.trackingEnabled = true;
                    CloudSaveManager.getInstance().rewriteSystem();
                    // Ages under 13 are sent as 0 to both analytics and device info: age 10 sends
                    // 0, age 25 sends 25.
                    if(age < 13)
                        AnalyticsTracker.trackPromoView(0, gender);
                    else
                        AnalyticsTracker.trackPromoView(age, gender);
                    if(age < 13)
                        DeviceInfo.setUserAge("0");
                    else
                        DeviceInfo.setUserAge(age+"");
                    DeviceInfo.setUserGender(SplashState.genderName(gender));

                    MessengerManager.skipGiftFetch = false;

                    //time spent on this screen
                    sessionStart = GLLib.getCurrentTimeMillis() - sessionStart;
                }
                else {
                    // Age is checked before gender, so when both are missing only the age message
                    // appears.
                    if (age == 0 || age > 99) {
                        SoundManager.playSoundId(113);
                        LayerManager.addMessageBoxWithButton(3, Strings.getString(2087), Strings.getString(330), new ClosePopupListener(this));
                    }
                    else if (gender == 0) {
                        SoundManager.playSoundId(113);
                        LayerManager.addMessageBoxWithButton(3, Strings.getString(2087), Strings.getString(331), new ExitCallback(this));
                    }
                }
                break;
            // Opens the keypad, prefilled with the current age if one is set.
            case 14:
                SoundManager.playSoundId(109);
                editingAge = true;
                if (age != 0) {
                    ageText = age + "";
                }
                else
                    ageText = "";
                break;
            case 15:
                SoundManager.playSoundId(109);
                // The two gender buttons act as a toggle pair. Pressing the unselected one selects
                // it and sets attribute 4 to 42 on it and 41 on the other. Pressing the selected
                // one clears gender to 0 and sets both to 41.
                if (gender != 1) {
                    gender = 1;
                    getButton(15).setAttribute(4, 42);
                    getButton(16).setAttribute(4, 41);
                } else {
                    gender = 0;
                    getButton(15).setAttribute(4, 41);
                    getButton(16).setAttribute(4, 41);
                }
                break;
            case 16:
                SoundManager.playSoundId(109);
                if (gender != 2) {
                    gender = 2;
                    getButton(15).setAttribute(4, 41);
                    getButton(16).setAttribute(4, 42);
                } else {
                    gender = 0;
                    getButton(15).setAttribute(4, 41);
                    getButton(16).setAttribute(4, 41);
                }
                break;
            // Buttons 17 to 19 need a connection. Offline they play the error sound and show a
            // message instead of reporting or opening the localized URL.
            case 17:
                if (OnlineUtils.isOnline()) {
                    SoundManager.playSoundId(109);
                    SplashState.reportStart();
                }
                else {
                    SoundManager.playSoundId(113);
                    LayerManager.addMessage(3, Strings.getString(4145), new MenuActionListener(this));
                } break;
            case 18:
                if (OnlineUtils.isOnline()) {
                    SoundManager.playSoundId(109);
                    SplashState.reportEnd();
                }
                else {
                    SoundManager.playSoundId(113);
                    LayerManager.addMessage(3, Strings.getString(4145), new MenuCloseListener(this));
                } break;
            case 19:
                if (OnlineUtils.isOnline()) {
                    SoundManager.playSoundId(109);
                    GLLib.openUrl(DeviceInfo.getLocalizedUrl(Strings.getLanguageCode()));
                }
                else {
                    SoundManager.playSoundId(113);
                    LayerManager.addMessage(3, Strings.getString(4145), new CloseListener(this));
                } break;
        }
    }

    /**
     * Hides the keypad, lays out the overlay buttons for text areas 10 to 12, and redraws the
     * gender highlight from the static gender. The offsets (width - 1280) >> 1 and (height - 720)
     * >> 1 centre positions given for a 1280 by 720 area; a 1920 by 1080 screen adds 320 and 180.
     */
    @Override
    public void onInit() {
        getTextArea(8).setVisible(false);
        getTextArea(20).setPosition(ScreenPositions.FOOTER_POS[0] + (GLLib.getScreenWidth() - 1280 >> 1), ScreenPositions.FOOTER_POS[1] + (GLLib.getScreenHeight() - 720 >> 1));
        getTextArea(9).setString("");
        setInputVisible(false);
        layoutButtons();
        // Language index 17 repositions buttons 15 and 16 and text areas 5 to 7.
        if (Strings.getLanguageIndex() == 17) {
            layoutControls();
        }

        if (gender == 1) {
            getButton(15).setAttribute(4, 42);
            getButton(16).setAttribute(4, 41);
        }
        else if (gender == 2) {
            getButton(15).setAttribute(4, 41);
            getButton(16).setAttribute(4, 42);
        }
        else if (gender == 0) {
            getButton(15).setAttribute(4, 41);
            getButton(16).setAttribute(4, 41);
        }

        sessionStart = GLLib.getCurrentTimeMillis();
    }

    /**
     * Outside keypad mode, draws a bar 2 high along the bottom edge of each of text areas 10 to
     * 12, spanning its full width.
     */
    @Override
    public void onPause() {
        if (!editingAge) {
            // draw a line under each label
            for (int n = 10; n <= 12; n++) {
                getTextArea(n).getBounds(tempBounds);
                GLLib.setColor(buttonColors[getTextArea(n).getAttribute(9)]);
                GLLib.fillRect(tempBounds[0], tempBounds[3],
                        tempBounds[2] - tempBounds[0], 2.0f);
            }
        }
    }

    /**
     * Pairs each text area 10 to 12 with button n + 7 (17 to 19). The text area's max size follows
     * the button's over index while the button is pressed, and its text sprite index otherwise.
     */
    @Override
    public void onUpdate() {
        if (!editingAge) {
            for (int n = 10; n <= 12; n++) {
                if (getButton(n + 7).isPressed()) {
                    String s1 = " :: Btn :: " + (n + 7);
                    getTextArea(n).setMaxSize(getButton(n + 7).getOverIndex());
                } else {
                    getTextArea(n).setMaxSize(getButton(n + 7).getTextSpriteIndex());
                }
            }
        }
    }

    /**
     * Shows the typed digits with the keypad while editing. Otherwise it hides the keypad and
     * shows the stored age, or nothing when age is 0.
     */
    @Override
    public void onHide() {
        if (editingAge) {
            getTextArea(9).setString(ageText);
            setInputVisible(true);
        }
        else {
            setInputVisible(false);
            if (age != 0) {
                getTextArea(9).setString(age + "");
            }
            else {
                getTextArea(9).setString("");
            }
        }
    }

    /**
     * Places buttons 17 to 19 on the top-left corners of text areas 10 to 12. Each is stretched
     * horizontally to the text width as a percentage, with the height left at 100: a text 300 wide
     * over a button 150 wide gives a scale of 200.
     */
    void layoutButtons() {
        for (int n = 10; n <= 12; n++) {
            getTextArea(n).getBounds(tempBounds);
            getButton(n + 7).setPosition(tempBounds[0], tempBounds[1]);
            float scale = (tempBounds[2] - tempBounds[0]) / getButton(n + 7).getWidth() * 100;
            getButton(n + 7).setScale(scale, 100.0f);
            String s = (n + 7) + "Auto Align Touch :: " + scale;
        }
    }

    /**
     * Same centring offsets as onInit, applied to the alternate positions in ScreenPositions.
     */
    void layoutControls() {
        getButton(15).setPosition(ScreenPositions.BUTTON_POS[0] + (GLLib.getScreenWidth() - 1280 >> 1), ScreenPositions.BUTTON_POS[1] + (GLLib.getScreenHeight() - 720 >> 1));
        getButton(16).setPosition(ScreenPositions.LABEL_POS[0] + (GLLib.getScreenWidth() - 1280 >> 1), ScreenPositions.LABEL_POS[1] + (GLLib.getScreenHeight() - 720 >> 1));
        getTextArea(5).setPosition(ScreenPositions.TITLE_POS[0] + (GLLib.getScreenWidth() - 1280 >> 1), ScreenPositions.TITLE_POS[1] + (GLLib.getScreenHeight() - 720 >> 1));
        getTextArea(6).setPosition(ScreenPositions.SUBTITLE_POS[0] + (GLLib.getScreenWidth() - 1280 >> 1), ScreenPositions.SUBTITLE_POS[1] + (GLLib.getScreenHeight() - 720 >> 1));
        getTextArea(7).setPosition(ScreenPositions.ICON_POS[0] + (GLLib.getScreenWidth() - 1280 >> 1), ScreenPositions.ICON_POS[1] + (GLLib.getScreenHeight() - 720 >> 1));
    }

    /**
     * Buttons 22 to 33 are the ten digits, delete and OK; graph item 21 is shown and hidden with
     * them.
     */
    void setInputVisible(boolean isVisible) {
        for(int i = 22; i <= 33; i++)
            getButton(i).setVisible(isVisible);
        getGraphItem(21).setVisible(isVisible);
    }
}
