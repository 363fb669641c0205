package javax.microedition.lcdui;

import android.content.Context;

/** Progress dialog that DialogManager tracks while it is shown (as TrackedProgressDialog). */
public class PlainTrackedProgressDialog extends TrackedProgressDialog
{
    public PlainTrackedProgressDialog(Context context)
    {
        super(context);
    }
}
