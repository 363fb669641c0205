/*
 * A launcher activity that checks the license before the game starts. onCreate stores the
 * instance, fills LicenseManager's product fields and builds the manager. onStart spawns one
 * worker thread (run) that shows a spinner and verifies the license, first live and then from
 * cache. On success it launches the main activity and finishes; on failure it shows a license
 * layout and parks the thread. The static flags firstRun, started and MIDlet.bDb coordinate with
 * onStop, which exits the process if the app is stopped before a successful check.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.solsatra.android.wrapper.DeviceInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SolsatraDRM extends Activity implements Runnable
{
	/**
	 * Set in onCreate. launchMainActivity, showCheckingLicense, getStringId and getViewId all read
	 * it, so they need onCreate to have run first.
	 */
	static SolsatraDRM instance;
	
	public static TelephonyManager telephonyManager;
	public View.OnClickListener clickListener;

	/**
	 * Static, so it survives new instances in the same process: only the first onStart starts a
	 * check, and later starts just finish.
	 */
	static boolean firstRun = true;
	static boolean started = false;								// true from onStart until the license check succeeds
	static boolean debug = false;

	private boolean licensed = false;

	protected LicenseManager licenseManager = null;
	int errorCode = 0;

	private ArrayList<Button> buttons;
	ProgressDialog progressDialog; 

	public SolsatraDRM()
	{
		clickListener = null;
		licenseManager = null;
		licensed = false;
		errorCode = 0;
		
		clickListener = new ButtonClickListener(this);
		
		DeviceInfo.setContext(this);
	}
	
	/**
	 * Reuses a single ProgressDialog across calls, which cannot be cancelled and sends its key
	 * events to ProgressKeyListener. The message is looked up by resource name and is null if no
	 * such string exists.
	 */
	final void showCheckingLicense() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new ProgressKeyListener(this));
        }
        
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(instance.getString("CHECKING_LICENSE"));
        progressDialog.show();
    }
	
	/**
	 * Called from the worker thread; the dismissal itself runs on the UI thread through
	 * DismissProgressTask.
	 */
	private void postLicenseUpdate() {
        runOnUiThread(new DismissProgressTask(this));
    }
	
	/**
	 * Outcomes: a live check that succeeds returns true. A live failure with a valid cache
	 * refreshes the cache and returns true. If both fail, the error code is stored, the license
	 * info layout is shown, and the method returns false. Both true paths set MIDlet.bDb, which
	 * stops onStop from exiting the process.
	 */
	private boolean verifyLicense () {
		
		licensed = licenseManager.checkLicense();
		 
		if(!licensed) {// if the check fails, fall back to a cached license
			
			licensed = licenseManager.checkCachedLicense();
			
			if(!licensed) {
			
				if (SolsatraDRM.debug) {
				}
                
                errorCode = licenseManager.getErrorCode();
                
                showLicenseInfo();
                
                return false;
			
			} else {
					
				if (SolsatraDRM.debug)
				{
				}
				
				licenseManager.refreshCachedLicense();
			}
			
		} else {

			if (SolsatraDRM.debug) {
		    }
		}
		
		javax.microedition.midlet.MIDlet.bDb = true;// onStop no longer kills the process
		
		return true;
	}
	
	/**
	 * The target class name is the package name with LicenseChecker.startMarker appended; for
	 * example, package com.a and marker .Main give com.a.Main. This activity finishes right after
	 * starting it.
	 */
	public static void launchMainActivity()
	{
		if (SolsatraDRM.debug) {
		}
        
        String postfix = LicenseChecker.startMarker;
        
        String packName = instance.getPackageName();
        
        Intent i_ = new Intent();
        
        i_.setClassName(packName, packName + postfix);
        
        instance.startActivity(i_);
        
        instance.finish();
	}

	public void showLayout(final int resId)
	{
		// Each call installs a new empty button list before ShowLayoutTask runs on the UI thread.
		setButtons(new ArrayList<Button>());
		getButtons().clear();

		getApplicationContext();

		runOnUiThread(new ShowLayoutTask(this, resId));
	}

	/**
	 * Replaces every occurrence of strTag in the string, or of the literal {SIZE} when strTag is
	 * null. For example, "Need {SIZE}" with a null tag and "5 MB" gives "Need 5 MB".
	 */
	public String formatString(final int strId, final String strTag, final String strValue)
	{
		String strText = getString(strId);
		if( strTag == null )
		{
			strText = strText.replace("{SIZE}", strValue);
		}else{
			strText = strText.replace(strTag, strValue);
		}
		return strText;
	}

	public void setButtons(ArrayList<Button> buttons)
	{
		this.buttons = buttons;
	}

	void exitApp()
	{
		if (SolsatraDRM.debug) {
        	String sdkMessage = "Build.VERSION.SDK=" + Build.VERSION.SDK;
		}
        
        // Any SDK string that contains the character 3 takes System.exit. Otherwise SDK_INT
        // decides: above 7 the process is killed by its pid, and 7 or below uses System.exit.
        if(Build.VERSION.SDK.indexOf("3")>=0)
        {
            System.exit(0);
        }else{
        	
        	int sdk_int = 0;
        	try { 
        		// SDK_INT is read reflectively; any failure leaves sdk_int at 0, which takes the
        		// System.exit branch.
        		Field field = Build.VERSION.class.getField("SDK_INT"); 
        	    sdk_int = field.getInt(null);
        	}
        	catch (SecurityException e) {}
        	catch (NoSuchFieldException e) {}
        	catch (IllegalArgumentException e) {}
        	catch (IllegalAccessException e) {}
        	
        	if (SolsatraDRM.debug) {
            	String sdkMessage = "Build.VERSION.SDK=" + sdk_int;
			}
        	
        	if(sdk_int > 7)
        	{
        		if (SolsatraDRM.debug) {
    			}
        		
        		Process.killProcess(Process.myPid());
        	}else{
        		
        		System.exit(0);
        	}
            
        }
	}

	public void showLicenseInfo() {
        showLayout(getLayoutId("gloftdrm_layout_license_info"));
    }

	public ArrayList<Button> getButtons()
	{
		return buttons;
	}

	/**
	 * getIdentifier reports 0 for an unknown name, so this returns null instead of throwing.
	 */
	public String getString(String strStringID)
	{
		int resId = getResources().getIdentifier(strStringID, "string", getPackageName());
		return resId == 0 ? null : getResources().getString(resId);
	}
	
	/**
	 * Returns 0 when no layout has this name; showLicenseInfo passes the result to showLayout
	 * without checking it.
	 */
	public int getLayoutId(String strLayoutId)
	{
		int resId = getResources().getIdentifier(strLayoutId, "layout", getPackageName());
		if (SolsatraDRM.debug) {
        	String layoutMessage = "LayoutID= " + resId;
		}
		return resId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{														    
	    super.onCreate(savedInstanceState);
	    
	    DeviceInfo.setContext(this);
	    
	    javax.microedition.midlet.MIDlet.bCV = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    
	    instance = this;
	    
	    telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    
	    // These are filled before the LicenseManager below is created.
	    LicenseManager.productId = javax.microedition.midlet.MIDlet.a(this,"GAME-PRODUCT-ID");
	    LicenseManager.igpCode = javax.microedition.midlet.MIDlet.a(this,"GAME-IGP-CODE");
	    LicenseManager.version = javax.microedition.midlet.MIDlet.a(this,"MIDlet-Version");
	    
	    licenseManager = new LicenseManager(this);
	    											
	    // The same bit pattern is passed as both value and mask, so exactly those window flag bits
	    // are switched on.
	    getWindow().setFlags(0x480, 0x480);
	    
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent msg)
	{	
		// Back exits the whole process; the super call below is reached only if exitApp returns.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitApp();
		}

		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Stays true until run succeeds, so an onStop before then exits the app.
		started = true;
		if (firstRun)
		{
			Thread thread = null;
			thread = new Thread(this);
			thread.start();
			firstRun = false;
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Exits only while a check is pending and no successful verification has set MIDlet.bDb.
		if (started && !javax.microedition.midlet.MIDlet.bDb)
		{
			exitApp();
		}

	}
	
	public int getStringId(String strId)
	{
		return instance.getResources().getIdentifier(strId, "string", instance.getPackageName());
	}

	public int getViewId(String strId)
	{
		return instance.getResources().getIdentifier(strId, "id", instance.getPackageName());
	}

	/**
	 * Runs on the worker thread started in onStart; Looper.prepare lets code on this thread create
	 * handlers.
	 */
	public void run()
	{
		Looper.prepare();
		
		this.runOnUiThread(new LicenseCheckStartTask(this));
		
		// Blocks this thread through both checks while the spinner posted just above stays
		// visible.
		boolean verifiedSuccesfully = verifyLicense();
		
		if(verifiedSuccesfully) { 
				
			postLicenseUpdate();
			// Cleared before launching, so the onStop that follows finishing this activity does
			// not exit the process.
			started = false;
			
			launchMainActivity();
			
		} else {
			
			postLicenseUpdate();
			
			// On failure the thread idles forever, leaving the license layout on screen; started
			// stays true, so a later onStop exits the app.
			while(true) {
				
				try {
					
					Thread.sleep(100);
					
				} catch(Exception e) {
				}
			}
		}
	}
}
