package javax.microedition.lcdui;

import android.app.AlertDialog;
import android.content.Context;

import com.solsatra.android.wrapper.DialogManager;

/**
 * Alert dialog that DialogManager tracks while it is shown. keepGameRunning set keeps the game running behind it
 * (DialogManager.checkInterrupt then reports the focus as kept).
 */
public class TrackedAlertDialog extends AlertDialog
{
    public boolean keepGameRunning;

    public TrackedAlertDialog(Context context)
    {
        super(context);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        DialogManager.addDialog(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        DialogManager.removeDialog(this);
    }
}
