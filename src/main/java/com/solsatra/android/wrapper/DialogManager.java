/*
 * Keeps a static registry of open dialogs and tracks which one is current. It also caches in
 * dialogInterrupt whether any registered dialog of the three tracked kinds has keepGameRunning
 * set. Each add, remove and flag change calls update, which rescans the whole list, so readers get
 * the cached value through checkInterrupt or the field itself.
 */
package com.solsatra.android.wrapper;

import android.app.Dialog;

import java.util.ArrayList;

public class DialogManager
{
  /**
   * Stale if a dialog's keepGameRunning changes without passing through this class.
   */
  public static boolean dialogInterrupt;
  public static Dialog currentDialog;
  public static ArrayList<Dialog> dialogs = new ArrayList<>();
  
  public static void addDialog(Dialog paramDialog)
  {
    dialogs.add(paramDialog);
    update();
  }
  
  public static void setCurrentDialog(Dialog paramDialog, Boolean paramBoolean)
  {
    // The dialog must already be registered: indexOf gives -1 for an unknown one, and get(-1)
    // throws IndexOutOfBoundsException before anything changes.
    Dialog localDialog = dialogs.get(dialogs.indexOf(paramDialog));
    if ((localDialog instanceof javax.microedition.lcdui.PlainTrackedProgressDialog)) {
      ((javax.microedition.lcdui.PlainTrackedProgressDialog)localDialog).keepGameRunning = paramBoolean;
    }
    if ((localDialog instanceof javax.microedition.lcdui.TrackedProgressDialog)) {
      ((javax.microedition.lcdui.TrackedProgressDialog)localDialog).keepGameRunning = paramBoolean;
    }
    if ((localDialog instanceof javax.microedition.lcdui.TrackedAlertDialog)) {
      ((javax.microedition.lcdui.TrackedAlertDialog)localDialog).keepGameRunning = paramBoolean;
    }
    currentDialog = paramDialog;
    update();
  }
  
  public static void setDialogFlag(Dialog paramDialog, Boolean paramBoolean)
  {
    int i = dialogs.indexOf(paramDialog);
    // Unlike setCurrentDialog, an unregistered dialog is skipped here, though update still runs.
    if (i > -1)
    {
      paramDialog = dialogs.get(i);
      if ((paramDialog instanceof javax.microedition.lcdui.PlainTrackedProgressDialog)) {
        ((javax.microedition.lcdui.PlainTrackedProgressDialog)paramDialog).keepGameRunning = paramBoolean;
      }
      if ((paramDialog instanceof javax.microedition.lcdui.TrackedProgressDialog)) {
        ((javax.microedition.lcdui.TrackedProgressDialog)paramDialog).keepGameRunning = paramBoolean;
      }
      if ((paramDialog instanceof javax.microedition.lcdui.TrackedAlertDialog)) {
        ((javax.microedition.lcdui.TrackedAlertDialog)paramDialog).keepGameRunning = paramBoolean;
      }
    }
    update();
  }
  
  public static boolean checkInterrupt(boolean paramBoolean)
  {
    // Forces true while any dialog interrupts, otherwise passes the argument through:
    // checkInterrupt(false) is true with such a dialog open and false without one.
    if (dialogInterrupt)
    {
      paramBoolean = true;
      new StringBuilder().append("Dialog interrupt: ").append(dialogInterrupt).toString();
    }
    return paramBoolean;
  }
  
  public static void removeDialog(Dialog paramDialog)
  {
    dialogs.remove(paramDialog);
    update();
    // With an empty list, currentDialog keeps pointing at the removed dialog; otherwise the most
    // recently added remaining dialog becomes current.
    if (dialogs.size() > 0) {
      currentDialog = dialogs.get(dialogs.size() - 1);
    }
  }
  
  public static boolean isCurrentDialog(Dialog paramDialog)
  {
    // Throws NullPointerException when no current dialog has been set yet.
    if (currentDialog.equals(paramDialog))
    {
      new StringBuilder().append("is Current Dialog ").append(paramDialog).toString();
      return true;
    }
    return false;
  }
  
  // Recomputes whether any registered dialog currently interrupts the game
  private static void update()
  {
    // Starts from false and ORs in each tracked dialog's flag, so one true flag is enough and an
    // empty list gives false; dialogs of other types are ignored.
    dialogInterrupt = false;
    int i = 0;
    while (i < dialogs.size())
    {
      Dialog localDialog = dialogs.get(i);
      if ((localDialog instanceof javax.microedition.lcdui.PlainTrackedProgressDialog)) {
        dialogInterrupt = ((javax.microedition.lcdui.PlainTrackedProgressDialog)localDialog).keepGameRunning | dialogInterrupt;
      }
      if ((localDialog instanceof javax.microedition.lcdui.TrackedProgressDialog)) {
        dialogInterrupt = ((javax.microedition.lcdui.TrackedProgressDialog)localDialog).keepGameRunning | dialogInterrupt;
      }
      if ((localDialog instanceof javax.microedition.lcdui.TrackedAlertDialog)) {
        dialogInterrupt = ((javax.microedition.lcdui.TrackedAlertDialog)localDialog).keepGameRunning | dialogInterrupt;
      }
      i += 1;
    }
  }
}
