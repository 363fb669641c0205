package com.solsatra.android.GAND.GloftMPMP;

import com.solsatra.android.GAND.quest.TutorialState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * The jobs that start from the main screen of a first run whose tutorial is marked done, against the stand-in server
 * (ServerRule), as the game command plays their input lines: the Facebook jobs (src/test/resources/inputs/social-*.txt),
 * the inbox, the boards, the challenge.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public abstract class SocialGameRun
{
	@Rule
	public ServerRule server = ServerRule.create();
	GameRun run;

	@After
	public void clearProperties()
	{
		System.clearProperty("facebook.account");
		System.clearProperty("AndroidID");
	}

	/**
	 * Makes the stand-in user's Facebook account (facebook:1001, the SDK stand-in's token as password) on the server,
	 * with this progress preview in its profile and a cloud save (src/test/resources/online-save.bin): played on another device.
	 */
	static void seedFacebookAccount(String baseUrl, String progress) throws Exception
	{
		String token = new JSONObject(post(baseUrl + "janus/authorize", null, "credential_type=facebook&username=1001&password=local-token-1001"))
				.getString("access_token");
		post(baseUrl + "seshat/profile/me", token, "field=_progresspreview&data=" + URLEncoder.encode(progress, "UTF-8"));
		post(baseUrl + "seshat/saves/tempCloudSave", token, "data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(
				Files.readAllBytes(Paths.get("src/test/resources/online-save.bin"))), "UTF-8") + "&description=tablet&timestamp=1");
	}

	static String post(String url, String token, String form) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		if (token != null)
			connection.setRequestProperty("Authorization", token);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		try (InputStream in = connection.getInputStream())
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The age screen, the tutorial marked done, the finish button: the main screen. Then these lines. */
	void play(List<String> lines) throws Exception
	{
		if (run == null)
		{
			run = new GameRun(new PrintStream(new ByteArrayOutputStream()));
			run.play(Arrays.asList("wait 600", "tap 480 260", "tap 80 440", "tap 880 350", "tap 680 530", "tap 680 260"));
			TutorialState.tutorialStep1Done = TutorialState.tutorialStep5Done = TutorialState.tutorialStep6Done = true;
			lines.add(0, "tap 280 260");
			lines.add(1, "wait 150");
		}
		run.playLines(lines);
	}
}
