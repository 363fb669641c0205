/*
 * Queues timed popup dialogs as GUI layers and takes each one through an enter animation, a
 * countdown and an exit animation. The static show and enqueue methods build an instance, set its
 * text, flags, timeout and sound, and append it to the shared dialogQueue list. showFirst inserts
 * the head of the queue after layer 11 and makes it visible, unless queueBusy says a dialog is
 * already running. onInit fills the widgets and sets queueBusy, and onHide counts the timer down
 * and starts the exit tweens. The exit chain ends in dismissCurrent, which runs the head's action,
 * removes its layer, pops it and clears queueBusy so the next entry can show.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;

public class DialogQueue extends GuiLayer {

    /**
     * Shared first-in-first-out list of pending dialogs. Index 0 is the dialog being shown or
     * about to be shown, and dismissCurrent and HideButtonsCallback act on that entry.
     */
    public static ArrayList<DialogQueue> dialogQueue = new ArrayList<DialogQueue>();
    /**
     * Set by onInit and cleared by dismissCurrent or clearQueue. While it is true, showFirst
     * returns without inserting another layer.
     */
    private static boolean queueBusy = false;

    /**
     * Run by dismissCurrent with this dialog as its argument, just before the layer is removed.
     * When null, nothing is run.
     */
    public SessionStep action;

    TextArea titleWidget;
    TextArea descWidget;
    SpriteItem upperIcon;
    SpriteItem lowerIcon;
    SpriteItem frameIcon;
    SpriteItem descFrame;
    /**
     * Countdown in the same units as GLLib.frameDuration. It stays -1 until set, and onInit
     * replaces any value at or below zero with 1300.
     */
    private int timeLeft = -1;
    private boolean finished = false;
    /**
     * Set by enqueueUrgent from Arena.isBusy(). In onInit it picks the local or the remote player
     * name, and the title strings and icon frames.
     */
    private boolean premium = false;
    /**
     * True for every showDialog* entry and false for enqueueUrgent entries. It selects the
     * title-plus-description layout and decides whether the description widget slides in.
     */
    private boolean hasDescription = false;
    /**
     * Marks an entry made by enqueueClosing. onInit hides all its elements, and onHide dismisses
     * it on its first call with no animation.
     */
    private boolean closing = false;
    private String text = "";
    private String desc = "";
    /**
     * Makes onInit show emitters 4 and 5.
     */
    private boolean showExtra = false;
    /**
     * Makes onInit show graph item 6 and tween it 500 units to the left.
     */
    private boolean animateExtra = false;
    /**
     * A value of -1 means onInit plays no sound.
     */
    private int soundId = -1;

    public DialogQueue() {
        // 40 is the layer id. ShowDescCallback and ShowItemCallback tag their tweens with the same
        // value.
        super(40);
    }

    public DialogQueue(int layerId, short[][] data) {
        super(layerId, data);
    }

    /**
     * Default entry point: a timeout of 1300, no extras and no sound.
     */
    public static void showDialog(String text, String desc, SessionStep action) {
        showDialogWithFlags(text, desc, action, 2, 2, false, false);
    }

    public static void showDialogWithType(String text, String desc,
            SessionStep action, int i) {
        showDialogWithFlags(text, desc, action, i, 2, false, false);
    }

    /**
     * The last argument j becomes the timeout. For example, j = 3000 keeps the dialog up for 3000
     * units instead of 1300.
     */
    public static void showDialogWithSize(String text, String desc,
            SessionStep action, int i, int j) {
        showDialogWithTimeout(text, desc, action, i, 2, false, false, j);
    }

    public static void showDialogWithFlags(String mText, String mDesc,
            SessionStep action, int i, int j, boolean flag, boolean flag1) {
        showDialogWithTimeout(mText, mDesc, action, i, j, flag, flag1, 1300);
    }

    public static void showDialogWithTimeout(String mText, String mDesc,
            SessionStep action, int i, int j, boolean flag, boolean flag1, int mTimeLeft) {
        showDialogWithSound(mText, mDesc, action, i, j, flag, flag1, mTimeLeft, -1);
    }
    
    /**
     * Every showDialog* and showDialogFirst* overload ends here. The entry is only appended, so
     * nothing appears until showFirst runs while the queue is idle.
     */
    public static void showDialogWithSound(String mText, String mDesc,
            SessionStep action, int i, int j, boolean flag, boolean flag1, int mTimeLeft, int mSoundId) {
        DialogQueue dialogQueue2 = new DialogQueue();
        dialogQueue2.setTimeout(mTimeLeft);
        dialogQueue2.action = action;
        dialogQueue2.hasDescription = true;
        dialogQueue2.text = mText;
        dialogQueue2.desc = mDesc;
        dialogQueue2.showExtra = flag;
        dialogQueue2.animateExtra = flag1;
        dialogQueue2.soundId  = mSoundId;

        dialogQueue.add(dialogQueue2);
    }

    /**
     * Appends at the tail like the other overloads; it differs only in the sound id that onInit
     * plays.
     */
    public static void showDialogFirst(String text, String desc,
            SessionStep action, int soundId) {
        showDialogFirstWithTimeout(text, desc, action, 2, 2, false, false, soundId);
    }

    public static void showDialogFirstWithSize(String text, String desc, SessionStep action, int i, int soundId) {
        showDialogFirstWithTimeout(text, desc, action, i, 2, false, false, soundId);
    }

    public static void showDialogFirstWithTimeout(String text, String desc, SessionStep action, int i, int j, boolean showExtra, boolean animateExtra, int soundId) {
        showDialogWithSound(text, desc, action, i, j, showExtra, animateExtra, 1300, soundId);
    }

    /**
     * Queues a dialog without a description. Its sound, title text and icon frames depend on
     * whether Arena.isBusy() is true at the moment of enqueueing.
     */
    public static void enqueueUrgent(SessionStep action) {
        DialogQueue dialogQueue2 = new DialogQueue();
        dialogQueue2.action = action;
        dialogQueue2.hasDescription = false;
        dialogQueue2.premium = Arena.getInstance().isBusy();
        if (dialogQueue2.premium == true) {
            // Game type 9 skips sound 13 but still gets the extra emitters.
            if (OnlineMatchState.getInstance().getGameType() != 9)
                SoundManager.playWithVolume(13, SoundManager.getPlayVolume());
            dialogQueue2.showExtra = true;
        } else {
            SoundManager.playWithVolume(10, SoundManager.getPlayVolume());
        }
        // keep only the most recently queued dialog before adding this one
        int qLength = dialogQueue.size();
        // Example: with [A, B, C] queued, C is saved, clearQueue hides and removes all three
        // layers and resets queueBusy, and the queue becomes [C, new]. With zero or one entry
        // queued, nothing is dropped.
        if (qLength > 1) {
            DialogQueue savedItem = dialogQueue.get(qLength - 1);
            clearQueue();
            dialogQueue.add(savedItem);
        }
        dialogQueue.add(dialogQueue2);
    }

    /**
     * Queues an entry that only hides its elements and sends message 8 on init. The next onHide
     * call dismisses it and runs its action.
     */
    public static void enqueueClosing(SessionStep action) {
        DialogQueue queueItem = new DialogQueue();
        queueItem.action = action;
        queueItem.closing = true;
        dialogQueue.add(queueItem);
    }

    /**
     * Works on the queue head, not on this, so it has to run only when the head is the dialog
     * being finished. Running the action before removing the layer lets the action still reach the
     * dialog, and resetting queueBusy lets showFirst present the next entry.
     */
    final void dismissCurrent() {
        DialogQueue currentItem = dialogQueue.get(0);
        if (currentItem.action != null) {
            currentItem.action.execute(currentItem);
        }
        currentItem.applyVisibility(false, false);
        LayerManager.removeLayer(currentItem);
        dialogQueue.remove(0);
        queueBusy = false;
    }

    /**
     * Places the head right after layer 11 in LayerManager's order and makes it visible. The entry
     * stays in the list until dismissCurrent removes it.
     */
    public static void showFirst() {
        if (dialogQueue.size() == 0 || queueBusy) return;
        DialogQueue currentItem = dialogQueue.get(0);
        LayerManager.getInstance().insertAfter(currentItem,
                LayerManager.getLayer(11));
        currentItem.applyVisibility(true, true);
    }

    /**
     * Hides and removes every queued layer, including one already on screen, without running any
     * action. It then empties the list and frees the queue.
     */
    public static void clearQueue() {
    	for (int i = 0; i < dialogQueue.size(); ++i){
    		DialogQueue currentItem = dialogQueue.get(i);
            currentItem.applyVisibility(false, false);
            LayerManager.removeLayer(currentItem);
    	}
        dialogQueue.clear();
        queueBusy = false;
    }

    /**
     * Has an effect only before onInit, which replaces values at or below zero with 1300.
     */
    public void setTimeout(int newTime) {
        timeLeft = newTime;
    }

    @Override
    public void onInit() {
        // Covers dialogs made through the constructors directly, whose timeout was never set.
        if (timeLeft <= 0) {
            timeLeft = 1300;
        }
        finished = false;
        if (closing) {
            for (int i = getElementCount() - 1; i >= 0; --i) {
                getElement(i).setVisible(false);
            }
            GameStateManager.getInstance().sendMessage(
                    8, null);
        } else {
            // Element indices in this layer's data: text areas 7 (title) and 8 (description), and
            // graph items 3 (upper icon), 2 (lower icon), 1 (frame) and 0 (description frame).
            // Both icons start hidden.
            titleWidget = getTextArea(7);
            descWidget = getTextArea(8);
            upperIcon = getGraphItem(3);
            lowerIcon = getGraphItem(2);
            frameIcon = getGraphItem(1);
            descFrame = getGraphItem(0);
            lowerIcon.setVisible(false);
            upperIcon.setVisible(false);
            if (hasDescription) {
                titleWidget.setString(text);
                // A non-empty description moves the title up by 20 to make room for it.
                if (desc != null && !desc.equals(""))
                    titleWidget.position.y -= 20;
                else
                    titleWidget.position.y -= 0;
                MiscUtils.logTagged("TRACE-DESC", "mDesc = \"" + desc + "\"");
                // Null becomes an empty string before it is passed to setString.
                if (desc == null) desc = "";
                descWidget.setString(desc);
                descFrame.setVisible(true);
            } else {
                // Game types 8 and 7 show string 83 with frames 1 and 3, whatever the value of
                // premium.
                if (OnlineMatchState.getInstance().getGameType() == 8
                        || OnlineMatchState.getInstance().getGameType() == 7) {
                    titleWidget.setFont(4);
                    titleWidget.setMaxSize(1);
                    titleWidget.setString(Strings.getString(83));
                    lowerIcon.setFrameId(1);
                    upperIcon.setFrameId(3);
                    lowerIcon.setVisible(true);
                    upperIcon.setVisible(true);
                    frameIcon.setVisible(true);
                } else if (OnlineMatchState.getInstance().getGameMode() == 0) {
                    String strTemplate = Strings.getString(190);
                    String strFill;
                    if (premium)
                        strFill = Strings.truncate(Arena.getInstance()
                                .getLocalName(), 20);
                    else
                        strFill = Strings.truncate(Arena.getInstance()
                                .getRemoteName(), 20);
                    strFill = Strings.format(strTemplate, '%', new String[] { strFill });
                    titleWidget.setString(strFill);
                } else if (premium) {
                    if (OnlineMatchState.getInstance().getGameMode() == 1)
                        titleWidget.setString(Strings.getString(84));
                    else
                        titleWidget.setString(Strings.getString(86));
                    titleWidget.setFont(4);
                    titleWidget.setMaxSize(2);
                    lowerIcon.setFrameId(1);
                    upperIcon.setFrameId(3);
                    lowerIcon.setVisible(true);
                    upperIcon.setVisible(true);
                    frameIcon.setVisible(true);
                } else {
                    if (OnlineMatchState.getInstance().getGameMode() == 1 || OnlineMatchState.getInstance().getGameMode() == 0)
                        titleWidget.setString(Strings.getString(85));
                    else
                        titleWidget.setString(Strings.getString(89));
                    titleWidget.setFont(4);
                    titleWidget.setMaxSize(1);
                    lowerIcon.setFrameId(0);
                    upperIcon.setFrameId(2);
                    lowerIcon.setVisible(true);
                    upperIcon.setVisible(true);
                    frameIcon.setVisible(true);
                }
                // Only entries without a description, like closing entries, send message 8 to
                // GameStateManager.
                GameStateManager.getInstance().sendMessage(
                        8, null);
            }
            if (showExtra) {
                getEmitter(4).setVisible(true);
                getEmitter(5).setVisible(true);
            }
            if (animateExtra) {
                SpriteItem extraFrame = getGraphItem(6);
                extraFrame.setVisible(true);
                extraFrame.setFrameId(MiscUtils.remapDeviceId(7));
                // Moves item 6 toward a point 500 units to its left, with timeLeft passed as the
                // last tween argument.
                TweenManager.startTween(
                        extraFrame.position,
                        (new Vector3(extraFrame.position)).add(-500.0f, 0f, 0f),
                        14, 100.0f,
                        timeLeft);
            }
            if (soundId  != -1){
            	SoundManager.playSoundId(soundId);
            }
            playEnterAnimations();
        }
        // Also set for closing entries, so queueBusy stays true until dismissCurrent or clearQueue
        // resets it.
        queueBusy = true;
    }

    @Override
    public void onShow() {
        // Hides emitters 4 and 5, which onInit shows when showExtra is set.
        getEmitter(4).setVisible(false);
        getEmitter(5).setVisible(false);
    }

    /**
     * Each call subtracts GLLib.frameDuration from timeLeft. finished ensures the exit animation starts only
     * once after the timer reaches zero.
     */
    @Override
    public void onHide() {
        timeLeft -= GLLib.frameDuration;
        // Closing entries are dismissed on the first call, without waiting for the countdown.
        if (closing) {
            dismissCurrent();
        } else if (timeLeft <= 0 && !finished) {
            finished = true;
            playExitAnimations();
        }
    }

    public void playEnterAnimations() {
        Tween scaleTween;
        Tween textTween;
        Tween upperTween;
        Vector3 translation = new Vector3();
        Vector2 scaleFactor = new Vector2();
        // The lower icon moves down 50 and the upper icon up 60 from their current positions, and
        // the frame scales to 100 by 100. The tween named textTween moves lowerIcon.
        translation.set(lowerIcon.position.x, lowerIcon.position.y - 50, 0.0f);
        textTween = TweenManager.createTween(lowerIcon.position, translation, 0,
                100.0f, 0.0f);
        textTween.setTag(layerId);
        textTween.start();
        translation.set(upperIcon.position.x, upperIcon.position.y + 60, 0.0f);
        upperTween = TweenManager.createTween(upperIcon.position, translation, 0,
                100.0f, 0.0f);
        upperTween.setTag(layerId);
        scaleFactor.setXY(100.0f, 100.0f);
        scaleTween = TweenManager.createTween(frameIcon.scale,
                scaleFactor, 0, 100.0f, 0.0f);
        scaleTween.setTag(layerId);
        // The title rides on the scale tween as user data; ShowItemCallback casts it from its root
        // argument and slides it in.
        scaleTween.setUserData(titleWidget);
        ShowItemCallback showItem = new ShowItemCallback(this);
        // Only when there is a description does the upper-icon tween carry descWidget and
        // ShowDescCallback, so the description slides in too.
        if (hasDescription) {
            upperTween.setListener(new ShowDescCallback(this));
            upperTween.setUserData(descWidget);
        }

        upperTween.start();
        scaleTween.setListener(showItem);
        scaleTween.start();
    }

    /**
     * Reverses the entry: the title and any description slide 200 to the right, the icons move
     * back by 50 and 60, and the frame flattens to a scale of 100 by 1.
     */
    public void playExitAnimations() {
        Tween textTween;
        Tween lowerTween;
        Tween upperTween;
        Tween scaleTween;
        Vector3 translation = new Vector3();
        Vector2 scaleFactor = new Vector2();
        translation.set(titleWidget.position.x + 200, titleWidget.position.y, titleWidget.position.z);
        textTween = TweenManager.createTween(titleWidget.position, translation, 14,
                100.0f, 0.0f);
        textTween.setTag(layerId);
        if (hasDescription) {
            translation.set(descWidget.position.x + 200, descWidget.position.y,
                    descWidget.position.z);
            Tween descTween = TweenManager.createTween(descWidget.position, translation, 14,
                    100.0f, 0.0f);
            descTween.setTag(layerId);
            descTween.start();
        }
        translation.set(lowerIcon.position.x, lowerIcon.position.y + 50, 0.0f);
        lowerTween = TweenManager.createTween(lowerIcon.position, translation, 0,
                100.0f, 0.0f);
        lowerTween.setTag(layerId);
        
        translation.set(upperIcon.position.x, upperIcon.position.y - 60, 0.0f);
        upperTween = TweenManager.createTween(upperIcon.position, translation, 0,
                100.0f, 0.0f);
        upperTween.setTag(layerId);

        scaleFactor.setXY(100, 1);
        scaleTween = TweenManager.createTween(frameIcon.scale,
                scaleFactor, 0, 100.0f, 0.0f);
        // DismissCallback2 on the frame tween is the step that ends the dialog and frees the
        // queue.
        scaleTween.setListener(new DismissCallback2(this));
        scaleTween.setTag(layerId);
        
        // HideButtonsCallback hides both text areas on the queue head. The scale and icon tweens
        // are chained after the title tween with then.
        textTween.setListener(new HideButtonsCallback(this));
        textTween.then(scaleTween);
        textTween.then(lowerTween);
        textTween.then(upperTween);

        textTween.start();
    }

}
