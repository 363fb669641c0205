package com.solsatra.android.GAND.GloftMPMP;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the user sees, as text: the activity's layout (its texts, buttons, spinners) and the dialogs
 * shown over it ("closed" once they are gone). Used by the start commands and their tests.
 */
final class ScreenPrinter
{
	private ScreenPrinter()
	{
	}

	static String describe(Activity activity)
	{
		StringBuilder out = new StringBuilder();
		out.append("activity ").append(activity.getClass().getSimpleName());
		if (activity.isFinishing())
			out.append(" (finishing)");
		out.append('\n');
		View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0)
		{
			View root = ((ViewGroup) content).getChildAt(0);
			if (root.getId() != View.NO_ID || root instanceof ViewGroup)
			{
				String layout = layoutName(activity);
				out.append("  layout").append(layout == null ? "" : " " + layout).append('\n');
			}
			walk(root, "    ", out);
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			out.append("  dialog ").append(dialog.getClass().getSimpleName()).append(dialog.isShowing() ? "" : " (closed)").append('\n');
			walk(dialog.getWindow().getDecorView(), "    ", out);
		}
		return out.toString();
	}

	private static String layoutName(Activity activity)
	{
		int id = activity.getResources().getIdentifier("gloftdrm_layout_license_info", "layout", activity.getPackageName());
		View marker = activity.findViewById(activity.getResources().getIdentifier("gloftdrm_text_license_info", "id", activity.getPackageName()));
		return id != 0 && marker != null ? "gloftdrm_layout_license_info" : null;
	}

	private static void walk(View view, String indent, StringBuilder out)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof Button)
			out.append(indent).append("[").append(((Button) view).getText()).append("]\n");
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(indent).append('"').append(((TextView) view).getText()).append("\"\n");
		else if (view instanceof ProgressBar)
			out.append(indent).append("(spinner)\n");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				walk(((ViewGroup) view).getChildAt(i), indent, out);
	}
}
