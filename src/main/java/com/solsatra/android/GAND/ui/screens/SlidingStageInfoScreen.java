/*
 * Shows a district's title and second text field with an optional horizontal slide-in. showInfo
 * records the district index, sets the slide direction on the layer-37 instance, shows it and
 * deactivates layers 33 and 32. onInit then fills the texts and, for a nonzero direction, offsets
 * the sprite and both texts and tweens each back to its starting position, tagging the tweens with
 * the layer id.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.GLLib;

public class SlidingStageInfoScreen extends GuiLayer
{
    public SlidingStageInfoScreen(int id, short[][] elements) {
        super(id, elements);
    }
    
    /**
     * -1 slides the elements in from the right, 1 from the left, and 0 shows them without motion.
     */
    int slideDirection;
    int stageIndex;

    private void setSlideDirection(int slideDirection) {
        this.slideDirection = slideDirection;
    }

    /**
     * n is the slide direction; stageIndex is stored on this instance, while the direction goes to
     * the layer-37 instance.
     */
    public void showInfo(final int stageIndex, final int n) {
        this.stageIndex = stageIndex;
        final SlidingStageInfoScreen slidingStageInfoScreen;
        (slidingStageInfoScreen = (SlidingStageInfoScreen)LayerManager.getLayer(37)).setSlideDirection(n);
        slidingStageInfoScreen.applyVisibility(true, false);
        LayerManager.deactivateLayerByIndex(33);
        LayerManager.deactivateLayerByIndex(32);
    }

    @Override
    public void onInit() {
        final District loadGroup = ManagerHolder.getProvider().getDistrict(this.stageIndex);
        final SpriteItem sprite = this.getGraphItem(0);
        final TextArea textArea = this.getTextArea(2);
        final TextArea textArea2 = this.getTextArea(3);
        textArea.setString(loadGroup.getTitle());
        textArea2.setString(loadGroup.getTextField2());
        final Vector3 vector3 = new Vector3();
        // elements start shifted by an eighth of the screen and slide back into place
        int n;
        // On a screen 800 wide the offset is 100: direction -1 starts the elements 100 to the
        // right and 1 starts them 100 to the left. Any other nonzero direction leaves the offset
        // at 0, but the tweens still start.
        if (this.slideDirection == -1) {
            n = GLLib.getScreenWidth() / 8;
        }
        else if (this.slideDirection == 1) {
            n = -GLLib.getScreenWidth() / 8;
        }
        else {
            n = 0;
        }
        // vector3 captures each element's position before the shift, so each tween moves back to
        // the original layout.
        if (this.slideDirection != 0) {
            vector3.set(sprite.position);
            final SpriteItem spriteItem = sprite;
            spriteItem.position.x += n;
            TweenManager.startTween(spriteItem.position, vector3, 0, 200.0f, 0.0f).setTag(this.layerId);
            vector3.set(textArea.position);
            final TextArea textArea3 = textArea;
            textArea3.position.x += n;
            TweenManager.startTween(textArea.position, vector3, 0, 200.0f, 0.0f).setTag(this.layerId);
            vector3.set(textArea2.position);
            final TextArea textArea5 = textArea2;
            textArea5.position.x += n;
            TweenManager.startTween(textArea2.position, vector3, 0, 200.0f, 0.0f).setTag(this.layerId);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onClick(final int n) {
    }
}
