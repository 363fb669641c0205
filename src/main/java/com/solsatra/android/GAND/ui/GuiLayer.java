/*
 * Holds an ordered array of GUI elements and is itself a GuiElement, so layers nest; it routes
 * show and hide, drawing and touch input through them. applyState is the entry point for showing
 * or hiding: it stops the layer's tweens, sets flags, toggles active on nested layers, resets and
 * relays out, and fires numbered commands that handleCommand maps to overridable on* hooks.
 * processInput scans elements from the last index down, lets a button, slider, scroll container or
 * nested layer claim the touch, then fires press, release, click and selection commands. The
 * input-suppressed switch and the scroll-container scratch list are static and shared by every
 * layer.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.EffectManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.screens.TutorialScreen;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;
import java.util.List;

public class GuiLayer extends GuiElement {

    /**
     * Shared by all layers: while set, a release no longer fires onClick and is fed to the
     * collected scroll containers instead; reset() on any layer clears it.
     */
    private static boolean inputSuppressed = false;
    /**
     * Scratch list reused by every processInput call, recursive ones included, to collect the
     * scroll containers met during one scan.
     */
    private static final List<ScrollContainer> scrollDataList = new ArrayList();
    /**
     * Index last reported by processInput: an element index, -2 for a hit on a disabled button, or
     * -1 for none; a change fires command 8 then 9.
     */
    int selectedIndex;
    public int layerId;
    private boolean active;
    boolean pendingStart;
    private int flags;
    /**
     * Counts how many times applyState has shown this layer.
     */
    int resetCount;
    private int state;
    boolean drawn;
    /**
     * Number of elements the layer was built with; reset() truncates back to it and arrangeGrid
     * treats the first this-many elements as its template.
     */
    private int elementCount;
    /**
     * Logical count that addElement uses as the next slot; it can differ from elements.length
     * after arrangeGrid or ensureCapacity.
     */
    private int capacity;
    
    /**
     * 0 draws elements in index order; 1 draws indices below splitIndex ascending, then the rest
     * from the last index down to splitIndex; any other value draws none.
     */
    protected int drawOrder;
    protected int splitIndex;
    /**
     * Position that reset() restores and that copies made with a true flag start from.
     */
    protected Vector3 basePosition;
    protected GuiElement[] elements;
    protected int[] bounds;
    /**
     * When false, the next layoutChildren skips the children once; layoutChildren always sets it
     * back to true.
     */
    public boolean needsLayout;

    /**
     * Empty layer with id -1 and no elements.
     */
    public GuiLayer() {
        this.basePosition = new Vector3();
        this.bounds = new int[4];
        this.needsLayout = true;
        this.selectedIndex = -1;
        initialize(this, -1, new short[0][]);
    }

    /**
     * Copies the layer LayerManager holds at that index, starting from the template's base
     * position rather than its current one.
     */
    public GuiLayer(int layerIndex) {
        this(LayerManager.getLayer(layerIndex), true);
    }

    public GuiLayer(int layerId, short[][] elementData) {
        this.basePosition = new Vector3();
        this.bounds = new int[4];
        this.needsLayout = true;
        this.selectedIndex = -1;
        initialize(this, layerId, elementData);
    }

    public GuiLayer(final GuiLayer guiLayer, final boolean b) {
        this.basePosition = new Vector3();
        this.bounds = new int[4];
        this.needsLayout = true;
        this.selectedIndex = -1;
        // guiLayer must be non-null, since its fields are read right after this check.
        MiscUtils.logEvent(guiLayer != null, "Can't create a layer from a layer that does not exist");
        this.layerId = guiLayer.layerId;
        this.active = false;
        this.selectedIndex = -1;
        this.pendingStart = false;
        this.flags = 0;
        this.resetCount = 0;
        this.state = 0;
        this.drawn = false;
        // With b true both positions come from the template's base position, otherwise from its
        // current position; the same flag goes to each element's copy. drawOrder and splitIndex
        // are not copied and stay 0.
        if (b) {
            super.position.set(guiLayer.basePosition);
            this.basePosition.set(guiLayer.basePosition);
        } else {
            super.position.set(guiLayer.position);
            this.basePosition.set(guiLayer.position);
        }
        // Counts come from the template's current array length, so elements it had gained become
        // part of the copy's base set and survive reset().
        this.elementCount = guiLayer.elements.length;
        this.capacity = this.elementCount;
        this.elements = new GuiElement[this.elementCount];
        for (int i = 0; i < this.elements.length; ++i) {
            this.elements[i] = guiLayer.elements[i].copy(b);
        }
    }

    /**
     * Shared by the non-copy constructors; each row's first short is passed to Widget.create with
     * the whole row, so every row needs at least one entry.
     */
    private static void initialize(final GuiLayer guiLayer, final int layerId, final short[][] array) {
        guiLayer.layerId = layerId;
        guiLayer.active = false;
        guiLayer.selectedIndex = -1;
        guiLayer.pendingStart = false;
        guiLayer.flags = 0;
        guiLayer.resetCount = 0;
        guiLayer.state = 0;
        guiLayer.drawn = false;
        guiLayer.elementCount = array.length;
        guiLayer.capacity = guiLayer.elementCount;
        // The array's runtime type is Widget[], so storing a non-Widget element via setElement
        // throws ArrayStoreException until reset() or a growing ensureCapacity replaces it with a
        // GuiElement[].
        guiLayer.elements = new Widget[guiLayer.elementCount];
        guiLayer.drawOrder = 0;
        guiLayer.splitIndex = 0;
        for (int i = 0; i < guiLayer.elements.length; ++i) {
            guiLayer.elements[i] = Widget.create(array[i][0], array[i], guiLayer.layerId);
        }
    }

    public static boolean isInputSuppressed() {
        return GuiLayer.inputSuppressed;
    }

    public static void setInputSuppressed(final boolean inputSuppressed) {
        GuiLayer.inputSuppressed = inputSuppressed;
    }

    public void dispatchCommand(final int n, final int n2) {
        this.handleCommand(n, n2, false);
    }

    /**
     * Maps codes to hooks: 0 refreshes texts then onInit, 1 show, 2 hide, 3 update, 4 pause, 5
     * click, 6 resume, 7 dispose, 8 select, 9 deselect, 10 press, 11 release; other codes do
     * nothing. n2 reaches only the click, select, deselect, press and release hooks.
     */
    public void handleCommand(final int n, final int n2, final boolean b) {
        switch (n) {
            case 0: {
                this.refreshTexts();
                this.onInit();
                break;
            }
            case 1: {
                this.onShow();
                break;
            }
            case 2: {
                this.onHide();
                break;
            }
            case 3: {
                this.onUpdate();
                break;
            }
            case 4: {
                this.onPause();
                break;
            }
            case 5: {
                this.onClick(n2);
                break;
            }
            case 6: {
                this.onResume();
                break;
            }
            case 7: {
                this.onDispose();
                break;
            }
            case 8: {
                this.onSelect(n2);
                break;
            }
            case 9: {
                this.onDeselect(n2);
                break;
            }
            case 10: {
                this.onPress(n2);
                break;
            }
            case 11: {
                this.onRelease(n2);
                break;
            }
        }
    }

    public void setElement(final GuiElement guiElement, final int n) {
        this.elements[n] = guiElement;
    }

    /**
     * Shows (b true) or hides the layer with flags n; b2 asks for the resume or dispose hook.
     * Example: applyState(true, true, 4) stops tweens, sets flags to 4, activates this and nested
     * layers, resets (which zeroes flags), sets 4 again, refreshes texts and calls onInit, lays
     * out, counts the reset, then calls onResume.
     */
    public void applyState(final boolean b, final boolean b2, final int n) {
        this.bindLayer();
        this.setFlags(n);
        // Equivalent to b || !b2: a hide with b2 set leaves active and nested layers unchanged, so
        // the dispose hook below fires only if the layer was still active.
        if (b || (!b && !b2)) {
            this.setActive(b);
            // Nested layers run applyState themselves with flags 0 and no resume or dispose.
            for (int i = 0; i < this.elements.length; ++i) {
                if (this.elements[i] instanceof GuiLayer) {
                    ((GuiLayer) this.elements[i]).setVisibleRecursive(b);
                }
            }
        }
        if (b) {
            this.reset();
            // Flags are set again because reset() clears them.
            this.setFlags(n);
            this.runCommand(0);
            this.layoutChildren();
            ++this.resetCount;
        }
        if (b2 && this.isActive()) {
            if (b) {
                this.runCommand(6);
            } else {
                this.runCommand(7);
            }
        }
        // Reached only if a hook above switched the layer back to inactive.
        if (b && !this.isActive()) {
            this.pendingStart = false;
        }
    }

    /**
     * Draws each visible element whose origin, layer position plus offset plus element position,
     * passes LayerManager.isInsideScreen; the element receives only the layer origin and adds its
     * own position. Example with five elements, drawOrder 1 and splitIndex 2: order is 0, 1, 4, 3,
     * 2. The effect event for layerId runs afterwards and the result is always false.
     */
    @Override
    public boolean draw(final float n, final float n2) {
        switch (this.drawOrder) {
            case 0: {
                for (int i = 0; i < this.elements.length; ++i) {
                    if (this.elements[i].isVisible() && LayerManager.isInsideScreen(this.position.x + n + this.elements[i].position.x, this.position.y + n2 + this.elements[i].position.y)) {
                        this.elements[i].draw(this.position.x + n, this.position.y + n2);
                    }
                }
                break;
            }
            case 1: {
                for (int i = 0; i < this.splitIndex; ++i) {
                    if (this.elements[i].isVisible() && LayerManager.isInsideScreen(this.position.x + n + this.elements[i].position.x, this.position.y + n2 + this.elements[i].position.y)) {
                        this.elements[i].draw(this.position.x + n, this.position.y + n2);
                    }
                }
                for (int i = this.elements.length - 1; i >= this.splitIndex; --i) {
                    if (this.elements[i].isVisible() && LayerManager.isInsideScreen(this.position.x + n + this.elements[i].position.x, this.position.y + n2 + this.elements[i].position.y)) {
                        this.elements[i].draw(this.position.x + n, this.position.y + n2);
                    }
                }
                break;
            }
        }
        EffectManager.applyEffectEvent(this.layerId);
        return false;
    }

    public boolean onEvent(final int n, final int... array) {
        return false;
    }

    /**
     * Writes into slot capacity, not elements.length. Example: capacity 3 and length 3 grow the
     * array to 4 and fill index 3; if the array is already longer, ensureCapacity hides every
     * element past the new capacity instead of growing.
     */
    public void addElement(final Widget widget) {
        int n = this.capacity;
        this.ensureCapacity(++this.capacity);
        this.elements[n] = widget;
    }

    public void applyVisibility(boolean b, boolean b2) {
        this.applyState(b, b2, 0);
    }

    public GuiElement getElement(final int n) {
        // Indices at or past the end give null; a negative index throws.
        if (n >= this.elements.length) {
            return null;
        }
        return this.elements[n];
    }

    /**
     * Each typed getter below logs when the element has another type and then casts, which throws
     * ClassCastException on a mismatch; a null slot casts to null.
     */
    public ButtonWidget getButton(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof ButtonWidget, "GUIElement is not a Button!");
        return (ButtonWidget) this.elements[n];
    }

    public MissionSlot getTrickShotButton(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof MissionSlot, "GUIElement is not a TrickShotButton!");
        return (MissionSlot) this.elements[n];
    }

    public MissionSlot getTrickShotButtonEx(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof MissionSlot, "GUIElement is not a Trick Shot Button!");
        return (MissionSlot) this.elements[n];
    }

    public ButtonWidget getControl(final int n) {
        return this.getButton(n);
    }

    /**
     * Modal state is kept as flag bit 2.
     */
    public void setModal(final boolean b) {
        this.setFlag2(b);
    }

    public SpriteItem getGraphItem(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof SpriteItem, "GUIElement is not a GraphItem!");
        return (SpriteItem) this.elements[n];
    }

    public GraphImageItem getGraphImage(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof GraphImageItem, "GUIElement is not a GraphImage!");
        return (GraphImageItem) this.elements[n];
    }

    public Slider getSlider(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof Slider, "GUIElement is not a Slider!");
        return (Slider) this.elements[n];
    }

    public FacebookAvatarItem getFacebookAvatar(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof FacebookAvatarItem, "GUIElement is not a FacebookAvatar!");
        return (FacebookAvatarItem) this.elements[n];
    }

    public TextArea getTextArea(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof TextArea, "GUIElement is not a TextArea!");
        return (TextArea) this.elements[n];
    }

    public ProgressBar getProgressBar(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof ProgressBar, "GUIElement is not a ProgressBar!");
        return (ProgressBar) this.elements[n];
    }

    public ScrollContainer getScrollData(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof ScrollContainer, "GUIElement is not a ScrollData!");
        return (ScrollContainer) this.elements[n];
    }

    public Rectangle getRect(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof Rectangle, "GUIElement is not a Rect!");
        return (Rectangle) this.elements[n];
    }

    public CircleWidget getCircArc(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof CircleWidget, "GUIElement is not a CircArc!");
        return (CircleWidget) this.elements[n];
    }

    public Spacer getRectArea(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof Spacer, "GUIElement is not a RectArea!");
        return (Spacer) this.elements[n];
    }

    public ProgressIndicator getScrollbar(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof ProgressIndicator, "GUIElement is not a Scrollbar!");
        return (ProgressIndicator) this.elements[n];
    }

    public DotScrollBar getDotScrollBar(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof DotScrollBar, "GUIElement is not a GUIElement_DotScrollBar!");
        return (DotScrollBar) this.elements[n];
    }

    public EmitterWidget getEmitter(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof EmitterWidget, "GUIElement is not a Emitter!");
        return (EmitterWidget) this.elements[n];
    }

    public SpriteButton getClipArea(final int n) {
        MiscUtils.logEvent(this.elements[n] instanceof SpriteButton, "GUIElement is not a Clip area!");
        return (SpriteButton) this.elements[n];
    }

    /**
     * Growing copies into a new GuiElement[] whose tail slots stay null until the caller fills
     * them; a size no larger than the array keeps it and hides elements from index n on, which
     * needs those slots to be non-null.
     */
    public void ensureCapacity(final int n) {
        if (n > this.elements.length) {
            final GuiElement[] elements = new GuiElement[n];
            for (int i = 0; i < this.elements.length; ++i) {
                elements[i] = this.elements[i];
            }
            this.elements = elements;
        } else {
            for (int j = n; j < this.elements.length; ++j) {
                this.elements[j].setVisible(false);
            }
            MiscUtils.logEvent(n <= this.elements.length, "WARNING: Trying to resize with smaller numbers of elements!");
        }
    }

    public void runCommand(final int n) {
        this.handleCommand(n, 0, false);
    }

    public void onSelect(final int n) {
    }

    public void onDeselect(final int n) {
    }

    public void onClick(final int n) {
    }

    public void onPress(final int n) {
    }

    public void onRelease(final int n) {
    }

    /**
     * Repeats the original elements {@code n} times, offsetting each copy by
     * {@code n3} horizontally and {@code n4} vertically per grid step;
     * {@code n2} is the wrap count of the grid (no wrapping if not positive).
     */
    public void arrangeGrid(final int n, final int n2, final int n3, final int n4) {
        // The template count is read before growing. Copy i fills slots i*elementCount up to
        // i*elementCount+elementCount-1; copy 0 is the template itself, so its elements are reset
        // and keep their positions. Filled slots are reset and reused rather than copied again,
        // and capacity is left as it was.
        final int elementCount = this.elementCount;
        this.ensureCapacity(this.elementCount * n);
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < elementCount; ++j) {
                int n5 = i * elementCount + j;
                if (this.elements[n5] == null) {
                    this.elements[n5] = this.elements[j].copy(true);
                } else {
                    this.elements[n5].reset();
                }
                final float x = this.elements[j].position.x;
                final float y = this.elements[j].position.y;
                int n6;
                int n7;
                // Row is i / n2 and column i % n2. Example: two template elements, n2 3, n3 10, n4
                // 20: copy 4 fills slots 8 and 9 at row 1, column 1, offset by (10, 20) from their
                // templates. With n2 of zero or less every copy stays on row 0.
                if (n2 > 0) {
                    n6 = MiscUtils.divideInt(i, n2);
                    n7 = MiscUtils.moduloInt(i, n2);
                } else {
                    n6 = 0;
                    n7 = i;
                }
                final float n8 = x + n7 * n3;
                final float n9 = y + n6 * n4;
                this.elements[n5].position.x = n8;
                this.elements[n5].position.y = n9;
            }
        }
    }

    @Override
    public void layoutChildren() {
        // A false needsLayout skips exactly one pass, since the flag is set back to true below.
        if (this.needsLayout) {
            for (int i = 0; i < this.elements.length; ++i) {
                this.elements[i].layoutChildren();
            }
        }
        this.needsLayout = true;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Layers report no width of their own and ignore setWidth.
     */
    @Override
    public int getWidth() {
        return 0;
    }

    /**
     * Bits come from setFlags, setFlag2 (setModal) and setFlag16; applyState and reset overwrite
     * the whole word.
     */
    public boolean isFlag8Set() {
        return MiscUtils.hasBits(this.flags, 8);
    }

    public boolean isFlag16Set() {
        return MiscUtils.hasBits(this.flags, 16);
    }

    public boolean isFlag2Set() {
        return MiscUtils.hasBits(this.flags, 2);
    }

    public boolean isFlag4Set() {
        return MiscUtils.hasBits(this.flags, 4);
    }

    /**
     * Advances visible SpriteItems and EmitterWidgets by one frame's duration; nested layers are
     * not visited here.
     */
    public void animateGraphItems() {
        for (int i = 0; i < this.getElementCount(); ++i) {
            final GuiElement element = this.getElement(i);
            if (element instanceof SpriteItem && element.isVisible()) {
                ((SpriteItem) element).advanceAnimation(GLLib.frameDuration);
            } else if (element instanceof EmitterWidget && element.isVisible()) {
                ((EmitterWidget) element).updateEmitter(GLLib.frameDuration);
            }
        }
    }

    /**
     * Rebinds localized text from each element's string id, with -1 meaning none; a ButtonWidget's
     * id comes from getTextAlignment. Nested layers refresh themselves when applyState shows them.
     */
    public void refreshTexts() {
        for (final GuiElement guiElement : this.elements) {
            if (guiElement instanceof ButtonWidget) {
                final int textAlignment = ((ButtonWidget) guiElement).getTextAlignment();
                if (textAlignment == -1) {
                    continue;
                }
                ((ButtonWidget) guiElement).setText(Strings.getString(textAlignment));
            } else {
                if (!(guiElement instanceof TextArea)) {
                    continue;
                }
                final int textId = ((TextArea) guiElement).getTextId();
                if (textId == -1) {
                    continue;
                }
                ((TextArea) guiElement).setString(Strings.getString(textId));
            }
        }
    }

    public void onInit() {
    }

    public void onPause() {
    }

    public void onUpdate() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onResume() {
    }

    public void onDispose() {
    }

    /**
     * Stops every tween tagged with this layer's id; applyState calls it first on every show or
     * hide.
     */
    public void bindLayer() {
        TweenManager.stopTweensByTag(this.layerId);
    }

    /**
     * Returns true when this layer or a nested one claimed the touch, -2 included; without a tap,
     * drag or release mask nothing is claimed, so any selection is cleared.
     */
    public boolean processInput() {
        boolean b = true;
        final int n = -1;
        final int elementCount = this.getElementCount();
        int n2 = n;
        if (VirtualPad.isMaskSet(VirtualPad.TAP_MASK | VirtualPad.DRAG_MASK | VirtualPad.RELEASE_MASK)) {
            GuiLayer.scrollDataList.clear();
            int i = 0;
            boolean b2 = false;
            int n3 = n2;
            // Scans from the top-most (last) element down. After the first claim, buttons and
            // sliders are skipped but scroll containers are still collected and nested layers
            // still asked; the scan stops once a claim exists and a visible scroll container is
            // reached.
            for (int n4 = elementCount - 1; n4 >= 0 && i == 0; --n4) {
                final GuiElement element = this.getElement(n4);
                if (!b2 && element instanceof ButtonWidget) {
                    final ButtonWidget buttonWidget = (ButtonWidget) element;
                    final int[] boundsRect = buttonWidget.boundsRect;
                    if (buttonWidget.updatePressState(super.position.x, super.position.y)) {
                        // A hit on a disabled button claims the touch with -2, which blocks lower
                        // elements but names no element.
                        n3 = (buttonWidget.isEnabled() ? n4 : -2);
                        b2 = true;
                    }
                } else if (!b2 && element instanceof Slider) {
                    if (((Slider) element).updateFromTouch()) {
                        b2 = true;
                        n3 = n4;
                    }
                } else if (element instanceof ScrollContainer) {
                    final ScrollContainer scrollContainer = (ScrollContainer) element;
                    GuiLayer.scrollDataList.add(scrollContainer);
                    // The container skips the touch only when input is suppressed and the event is
                    // a release; such releases are fed to it further down.
                    if ((!isInputSuppressed() || !VirtualPad.isMaskSet(VirtualPad.RELEASE_MASK)) && scrollContainer.handleTouch(super.position.x, super.position.y)) {
                        b2 = true;
                        n3 = n4;
                    }
                    if (b2 && scrollContainer.isVisible()) {
                        i = 1;
                    }
                } else if (element instanceof GuiLayer) {
                    // The nested call clears the shared list, so a copy is restored afterwards; a
                    // claim by the nested layer returns at once, skipping this layer's commands
                    // and selection.
                    final List<ScrollContainer> savedScrollData = new ArrayList<ScrollContainer>(GuiLayer.scrollDataList);
                    if (((GuiLayer) element).processInput()) {
                        return true;
                    }
                    GuiLayer.scrollDataList.clear();
                    GuiLayer.scrollDataList.addAll(savedScrollData);
                }
            }
            final int prevCursorX = VirtualPad.getPrevCursorX();
            final int prevCursorY = VirtualPad.getPrevCursorY();
            // Press fires for a tap near the gesture start and release for a drag away from it,
            // both with the claimed index, which may be -1.
            final boolean nearStart = VirtualPad.isNearStart(prevCursorX, prevCursorY);
            if (VirtualPad.isMaskSet(VirtualPad.TAP_MASK) && nearStart) {
                this.dispatchCommand(10, n3);
            } else if (VirtualPad.isMaskSet(VirtualPad.DRAG_MASK) && !nearStart) {
                this.dispatchCommand(11, n3);
            }
            if (VirtualPad.isMaskSet(VirtualPad.RELEASE_MASK)) {
                if (!isInputSuppressed()) {
                    // onClick fires even when nothing was claimed (-1).
                    this.dispatchCommand(5, n3);
                    final int index = LayerManager.getLayerIndex(this);
                    // Event 104 is broadcast only for a registered layer and a real element that
                    // is a button whose boundsRect (four ints) contains the previous cursor, or
                    // for any such button when this is a TutorialScreen.
                    if (index != -1 && n3 != -1 && n3 != -2) {
                        final GuiElement element2 = this.getElement(n3);
                        if (element2 instanceof ButtonWidget) {
                            final ButtonWidget button = this.getButton(n3);
                            if (button != null) {
                                final int[] boundsRect2 = button.boundsRect;
                                if (MiscUtils.isPointInRect(VirtualPad.getPrevCursorX(), VirtualPad.getPrevCursorY(), boundsRect2[0], boundsRect2[1], boundsRect2[2], boundsRect2[3]) || this instanceof TutorialScreen) {
                                    EntityManager.broadcastEvent(104, index, -1, 0, 0);
                                }
                            }
                        }
                    }
                } else {
                    // While suppressed, the release goes to each visible collected container, last
                    // collected first, at the raw previous cursor coordinates instead of the layer
                    // position.
                    for (int j = GuiLayer.scrollDataList.size() - 1; j >= 0; --j) {
                        final ScrollContainer scrollContainer2 = GuiLayer.scrollDataList.get(j);
                        if (scrollContainer2.isVisible()) {
                            scrollContainer2.handleTouch(prevCursorX, prevCursorY);
                        }
                    }
                }
            }
            // True for any claim, -2 included; the pressed input is cleared only when not
            // suppressed.
            if (n3 != -1 || n3 == -2) {
                if (!isInputSuppressed()) {
                    VirtualPad.clearPressedInput();
                }
            }
            n2 = n3;
        }
        // onSelect gets the new index before onDeselect gets the old one. Example: selection 2
        // followed by no claim calls onSelect(-1), then onDeselect(2), and stores -1.
        if (this.selectedIndex != n2) {
            this.dispatchCommand(8, n2);
            this.dispatchCommand(9, this.selectedIndex);
            this.selectedIndex = n2;
        }
        if (n2 == -1) {
            b = false;
        }
        return b;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * A layer counts as visible exactly while it is active.
     */
    @Override
    public boolean isVisible() {
        return this.isActive();
    }

    public int getElementCount() {
        return this.elements.length;
    }

    /**
     * With b true the copy starts at the template's base position and is reset at once.
     */
    @Override
    public GuiElement copy(final boolean b) {
        final GuiLayer guiLayer = new GuiLayer(this, b);
        if (b) {
            guiLayer.reset();
        }
        return guiLayer;
    }

    /**
     * Used for nested layers: flags become 0 and neither resume nor dispose fires.
     */
    void setVisibleRecursive(final boolean b) {
        this.applyState(b, false, 0);
    }

    public void setFlag16(final boolean b) {
        if (b) {
            this.flags = MiscUtils.setBits(this.flags, 16);
        } else {
            this.flags = MiscUtils.clearBits(this.flags, 16);
        }
    }

    /**
     * Drops every slot past the original element count, added ones included, and resets the kept
     * elements into a new GuiElement[]. Position returns to basePosition, flags to 0, and the
     * shared input suppression is cleared for all layers.
     */
    @Override
    public void reset() {
        final GuiElement[] elements = new GuiElement[this.elementCount];
        this.capacity = this.elementCount;
        for (int i = 0; i < elements.length; ++i) {
            elements[i] = this.elements[i];
            this.elements[i].reset();
        }
        this.elements = elements;
        super.position.set(this.basePosition);
        this.flags = 0;
        setInputSuppressed(false);
    }

    public void setFlag2(final boolean b) {
        if (b) {
            this.flags = MiscUtils.setBits(this.flags, 2);
        } else {
            this.flags = MiscUtils.clearBits(this.flags, 2);
        }
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public void setFlags(final int flags) {
        this.flags = flags;
    }

    public void setState(final int state) {
        this.state = state;
    }

    @Override
    public void setVisible(final boolean b) {
        this.setVisibleRecursive(b);
    }

    @Override
    public void setWidth(final int n) {
    }

    /**
     * Updates scroll containers from the last index down; other elements and nested layers are not
     * updated here.
     */
    public void update() {
        for (int i = this.getElementCount() - 1; i >= 0; --i) {
            final GuiElement element = this.getElement(i);
            if (element instanceof ScrollContainer) {
                ((ScrollContainer) element).update();
            }
        }
    }
}
