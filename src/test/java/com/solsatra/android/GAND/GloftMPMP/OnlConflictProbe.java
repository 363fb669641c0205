package com.solsatra.android.GAND.GloftMPMP;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.ConflictState;
import com.solsatra.android.GAND.ui.LayerManager;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class OnlConflictProbe extends SocialGameRun
{
	static String post(String url, String token, String body) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (token != null)
			c.setRequestProperty("Authorization", token);
		try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes("UTF-8")); }
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void probe() throws Exception
	{
		org.robolectric.shadows.ShadowLog.stream = System.out;
		String base = server.getBaseUrl();
		String token = new JSONObject(post(base + "janus/authorize", null, "credential_type=facebook&username=1001&password=local-token-1001&device_id=tablet")).getString("access_token");
		post(base + "seshat/saves/tempCloudSave", token, "data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("src/test/resources/online-save.bin"))), "UTF-8") + "&description=tablet&timestamp=1");
		List<String> lines = Files.readAllLines(Paths.get("src/test/resources/inputs/social-login.txt"));
		int logout = lines.indexOf("# the toggle again: log out");
		play(new ArrayList<>(lines.subList(0, logout)));
		System.out.println("PROBE state=" + GameStateManager.getInstance().getCurrentState() + " saved=" + ConflictState.getInstance().hasSavedData() + " 53=" + LayerManager.getLayer(53).isActive());
		List<String> back = new ArrayList<>();
		back.add("key 4"); back.add("wait 100"); back.add("key 4"); back.add("wait 100");
		play(back);
		System.out.println("PROBE2 state=" + GameStateManager.getInstance().getCurrentState() + " saved=" + ConflictState.getInstance().hasSavedData() + " 53=" + LayerManager.getLayer(53).isActive());
		for (String l : new ArrayList<>(server.log)) System.out.println("  SRV " + l);
	}
}
