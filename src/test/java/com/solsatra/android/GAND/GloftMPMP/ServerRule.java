package com.solsatra.android.GAND.GloftMPMP;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import server.GameServer;

/**
 * The stand-in server (stubs/server) of a job test, as a rule: on free ports, with stubs/server/content and a copy of
 * stubs/server/config.json (config, which the test may rewrite); it runs during the test with the game pointed at it
 * (federation.url).
 */
public class ServerRule extends GameServer implements TestRule
{
	final File config;

	private ServerRule(File config) throws IOException
	{
		super(0, 0, new File("stubs/server/content"), config);
		this.config = config;
	}

	static ServerRule create()
	{
		try
		{
			File config = File.createTempFile("config", ".json");
			config.deleteOnExit();
			Files.copy(Paths.get("stubs/server/config.json"), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return new ServerRule(config);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public Statement apply(Statement test, Description description)
	{
		return new Statement()
		{
			@Override
			public void evaluate() throws Throwable
			{
				start();
				System.setProperty("federation.url", getBaseUrl());
				try
				{
					test.evaluate();
				}
				finally
				{
					stop();
					System.clearProperty("federation.url");
				}
			}
		};
	}
}
