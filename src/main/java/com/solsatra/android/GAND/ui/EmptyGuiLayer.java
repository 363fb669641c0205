/*
 * Builds a GuiLayer from a layer id and element rows and overrides every lifecycle and input hook
 * with an empty body, so commands reaching handleCommand only do GuiLayer's own work.
 */
package com.solsatra.android.GAND.ui;

/*
 * layer whose event handlers all do nothing
 */
public class EmptyGuiLayer extends GuiLayer {

    /**
     * Package-private; the id and rows go straight to GuiLayer, which creates one Widget per row.
     */
    EmptyGuiLayer( int n, final short[][] array) {
        super(n, array);
    }

    @Override
    public void onSelect(final int n) {
    }

    @Override
    public void onDeselect(final int n) {
    }

    @Override
    public void onClick(final int n) {
    }

    @Override
    public void onPress(final int n) {

    }

    @Override
    public void onRelease(final int n) {

    }

    @Override
    public void onInit() {
    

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
    public void onResume() {

    }

    @Override
    public void onDispose() {


    }


}
