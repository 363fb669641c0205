/*
 * Audio settings screen: onInit binds two toggle buttons and two sliders to the current
 * SoundManager state. onClick switches sound on or off and shows that choice on both buttons.
 * onHide compares each slider's pressed state with the previous call and turns presses and
 * releases into volume changes and preview sounds. The two static drag flags are shared by all
 * instances and are cleared in onInit. A cloud save of system data is requested on show and after
 * clicks.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.Slider;

public class AudioOptionsMenu extends GuiLayer
{
    /**
     * True from the first onHide call that finds the music slider pressed until the first call
     * that finds it released.
     */
    private static boolean musicDragging = false;
    /**
     * Same press-to-release tracking, for the effects slider.
     */
    private static boolean sfxDragging = false;
    private ButtonWidget soundToggle;
    private ButtonWidget musicToggle;
    private Slider musicSlider;
    private Slider sfxSlider;
    private int selectedIndex5;
    
    public AudioOptionsMenu() {
    }
    
    public AudioOptionsMenu(final int id, final short[][] data) {
        super(id, data);
    }
    
    /**
     * Writes one value to both attributes 7 and 9: activeValue when active, otherwise
     * inactiveValue.
     */
    private void applyToggle(final ButtonWidget buttonWidget, final boolean active, final int activeValue, final int inactiveValue) {
        buttonWidget.setAttribute(7, active ? activeValue : inactiveValue);
        buttonWidget.setAttribute(9, active ? activeValue : inactiveValue);
    }
    
    @Override
    public boolean onEvent(final int type, final int... args) {
        // Reports only event type 3 as handled.
        return type == 3;
    }
    
    @Override
    public void onClick(final int id) {
        switch (id) {
            case 7:
            case 8: {
                // Button 7 turns sound on and button 8 turns it off. The stored sound state is
                // cleared either way, and sound 112 plays only when enabling.
                final boolean enabled = id == 7;
                SoundManager.setSoundEnabled(enabled);
                SoundManager.clearSoundState();
                if (enabled) {
                    SoundManager.playSoundId(112);
                }
                // The buttons always take complementary values: enabling gives the sound button 5
                // and the music button 8, and disabling gives 7 and 6.
                this.applyToggle(this.soundToggle, enabled, 5, 7);
                this.applyToggle(this.musicToggle, !enabled, 6, 8);
                break;
            }
        }
        // The save is skipped only when both the last pressed index and the clicked id are -1.
        if (this.selectedIndex5 != -1 || id != -1) {
            CloudSaveManager.getInstance().rewriteSystem();
        }
    }
    
    @Override
    public void onPress(final int selectedIndex5) {
        this.selectedIndex5 = selectedIndex5;
    }
    
    @Override
    public void onInit() {
        this.soundToggle = this.getButton(7);
        this.musicToggle = this.getButton(8);
        this.musicSlider = this.getSlider(9);
        this.sfxSlider = this.getSlider(10);
        this.musicSlider.setProgress(SoundManager.getPlayVolume());
        this.sfxSlider.setProgress(SoundManager.getEffectVolume());
        // The toggles start from whether SoundManager reports playing, using the same value pairs
        // as onClick.
        final boolean playing = SoundManager.isPlaying();
        this.applyToggle(this.soundToggle, playing, 5, 7);
        this.applyToggle(this.musicToggle, !playing, 6, 8);
        AudioOptionsMenu.musicDragging = false;
        AudioOptionsMenu.sfxDragging = false;
        SoundManager.stopCurrentWithFade();
        if (Strings.getLanguage() == 17) {
            this.musicSlider.setVertical(true);
            this.sfxSlider.setVertical(true);
        }
    }
    
    @Override
    public void onShow() {
        CloudSaveManager.getInstance().rewriteSystem();
    }
    
    @Override
    public void onHide() {
        // Sound 11 starts as a preview on the first call that finds the music slider pressed.
        // Music volume is then written on every call, and the preview fades out once the slider is
        // released.
        if (!AudioOptionsMenu.musicDragging && this.musicSlider.isPressed()) {
            AudioOptionsMenu.musicDragging = true;
            SoundManager.playSound(11);
        }
        SoundManager.setPlayVolume(this.musicSlider.getProgress());
        if (AudioOptionsMenu.musicDragging && !this.musicSlider.isPressed()) {
            AudioOptionsMenu.musicDragging = false;
            SoundManager.stopCurrentWithFade();
        }
        // Effects volume is applied only on release and is followed by sound 112 at the new level.
        // This means holding the slider does not replay the preview on each call.
        if (!AudioOptionsMenu.sfxDragging && this.sfxSlider.isPressed()) {
            AudioOptionsMenu.sfxDragging = true;
        }
        if (AudioOptionsMenu.sfxDragging && !this.sfxSlider.isPressed()) {
            AudioOptionsMenu.sfxDragging = false;
            SoundManager.setEffectVolume(this.sfxSlider.getProgress());
            SoundManager.playSoundId(112);
        }
    }
}
