package javax.microedition.lcdui;

import android.content.Context;

/** Progress dialog that DialogManager tracks while it is shown (as ap). */
public class q extends ap
{
    public q(Context context)
    {
        super(context);
    }
}
