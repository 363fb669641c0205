package com.solsatra.android.GAND.GloftMPMP;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the game's own javax.microedition classes (the MIDlet, its activity, lcdui ...)
 * loaded in the sandbox like the rest of the app. Robolectric leaves every "javax." class to the
 * outer class loader, where those classes would see a second, uninstrumented android.app.Activity.
 * The JDK's and Android's own javax.microedition.khronos classes stay outside, as before.
 */
public class GameTestRunner extends RobolectricTestRunner
{
	public GameTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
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
