package javax.microedition.lcdui;

import android.app.ProgressDialog;
import android.content.Context;

import com.solsatra.android.wrapper.DialogManager;

/**
 * Dialog that DialogManager tracks while it is shown. keepGameRunning set keeps the game running behind it
 * (DialogManager.checkInterrupt then reports the focus as kept).
 */
public class TrackedProgressDialog extends ProgressDialog
{
    public boolean keepGameRunning;

    public TrackedProgressDialog(Context context)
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
