/*
 * Collects up to five digits from ten keypad buttons into a shared static buffer and, on confirm,
 * hands their sum to IapManager.unlockCode. The visible text boxes are rebuilt in onHide, and only
 * when an edit has set the changed flag.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

public class NumberEntryScreen extends GuiLayer
{
	/**
	 * Creates the layer.
	 * 
	 * @param screenId
	 * @param data
	 */
	public NumberEntryScreen( int screenId, short[][] data )
	{
		super( screenId, data );
	}

	/**
	 * Number of digits entered so far, from 0 to entries.length; slots at or past count are
	 * ignored.
	 */
	static int count = 0;

	private static String upperCaseLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static String digits = "0123456789";

	static int[] entries = new int[5];

	/**
	 * Set by every edit so that onHide rewrites the text boxes once and then clears it.
	 */
	static boolean changed = true;

	static boolean enabled = true;

	/**
	 * Business logic for the click action executed for the given UI element id.
	 *
	 * @param action
	 *            element id
	 */
	@Override
	public void onClick( int action )
	{
		switch ( action )
		{
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			{
				SoundManager.playSoundId( 109 );
				// Ids 41 to 50 map to digits 0 to 9, so id 47 gives 6; presses after the fifth
				// digit are dropped.
				int firstDigitId = 41;
				int digit = action - firstDigitId;

				if ( count < entries.length )
				{
					changed = true;
					entries[ count ] = digit;
					count++;
				}
			}
			break;

			case 51:
			{
				SoundManager.playSoundId( 109 );

				// With fewer than five digits, a message with string 6195 is shown instead of
				// submitting.
				if ( count < entries.length )
				{
					String m = Strings.getString( 6195 );

					LayerManager.addNamedLayer( 3, m );

				} else
				{
					int pwd = 0;

					// The code sent is the sum of the five digits, so 1, 2, 3, 4, 5 gives 15.
					for ( int i = 0; i < count; i++ )
					{
						pwd += entries[ i ];
					}

					IapManager.unlockCode( pwd );
				}
			}
			break;

			case 52:
			{
				SoundManager.playSoundId( 109 );
				IapManager.requestUnlock();
			}
			break;

			case 53:
			{
				SoundManager.playSoundId( 109 );

				LayerManager.addMessageBoxWithButton( 4, null, Strings.getString( 6220 ), IapManager.m_close2 );
			}
			break;

			case 54:
			{
				SoundManager.playSoundId( 109 );
				clearEntries();
			}
			break;

			case 55:
			{
				SoundManager.playSoundId( 109 );
				if ( count > 0 )
				{
					changed = true;
					// Backspace only lowers count; the old value stays in entries but is no longer
					// shown or summed.
					count--;
				}
			}
			break;
		}
	}

	/**
	 * Initializes the layer.
	 */
	@Override
	public void onInit()
	{
		setFlag2( true );
		count = 0;
		changed = true;
	}

	@Override
	public void onUpdate()
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onShow()
	{

	}

	@Override
	public void onHide()
	{
		// Update the textboxes with the entered digits
		if ( changed )
		{
			changed = false;

			for ( int i = 0; i < entries.length; i++ )
			{
				String s = "";

				if ( i < count )
				{
					s += entries[ i ];
				}

				// Text areas 8 to 12 show digits 0 to 4, and slots at or past count get an empty
				// string.
				int id = 8 + i;

				getTextArea( id ).setString( s );
			}
		}
	}

	public static void clearEntries()
	{
		if ( count > 0 )
		{
			changed = true;
			count = 0;
		}
	}

}
