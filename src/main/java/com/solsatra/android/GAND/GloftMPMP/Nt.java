/*
 * Activity that finishes at once when it is launched with a true boolean extra named by
 * Pt.getKeyName(). Otherwise it finishes as soon as it is paused, so it never stays on the back
 * stack once it leaves the foreground.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Nt extends Activity
{

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean ext = intent.getBooleanExtra(Pt.getInstance().getKeyName(), false);
        if (ext)
        {
            finish();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
