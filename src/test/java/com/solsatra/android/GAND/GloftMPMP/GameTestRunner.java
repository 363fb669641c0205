package com.solsatra.android.GAND.GloftMPMP;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

/**
 * Robolectric, with the game's own javax.microedition classes (the MIDlet, its activity, lcdui ...)
 * loaded in the sandbox like the rest of the app. Robolectric leaves every "javax." class to the
 * outer class loader, where those classes would see a second, uninstrumented android.app.Activity.
 * The JDK's and Android's own javax.microedition.khronos classes stay outside, as before. The app's
 * package is signed, as an installed one is.
 */
public class GameTestRunner extends RobolectricTestRunner
{
	public GameTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass()
	{
		return InstalledPackage.class;
	}

	/**
	 * Before each test: the app's package is signed, as every installed package is (Robolectric
	 * gives it no signature; FacebookHelper.onCreate reads it).
	 */
	public static class InstalledPackage extends DefaultTestLifecycle
	{
		@Override
		public void beforeTest(Method method)
		{
			super.beforeTest(method);
			Application app = RuntimeEnvironment.getApplication();
			PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
			if (info != null && info.signatures == null)
				info.signatures = new Signature[] { new Signature("00") };
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		return new GameConfiguration(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)));
	}

	static class GameConfiguration extends InstrumentationConfiguration
	{
		GameConfiguration(InstrumentationConfiguration.Builder builder)
		{
			super(builder.classNameTranslations, builder.interceptedMethods, builder.instrumentedPackages, builder.instrumentedClasses,
					builder.classesToNotAcquire, builder.packagesToNotAcquire, builder.classesToNotInstrument, builder.packagesToNotInstrument,
					builder.classesToNotInstrumentRegex);
		}

		@Override
		public boolean shouldAcquire(String name)
		{
			if (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos."))
				return true;
			return super.shouldAcquire(name);
		}
	}
}
