package com.solsatra.android.GAND.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.savedata.SaveData;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The standard profiles reply: the first entry that carries a progress preview is the one shown.
 */
@RunWith(GameTestRunner.class)
public class ProgressPreviewCallbackTest {

	@Test
	public void anEntryWithoutAPreviewIsPassedOver() throws Exception {
		final Object[] result = new Object[1];
		final int[] errors = new int[1];
		RequestCallback callback = new RequestCallback() {
			@Override
			public void onSuccess(Object o) {
				result[0] = o;
			}

			@Override
			public void error(int code) {
				errors[0] = code;
			}
		};
		JSONArray reply = new JSONArray();
		reply.put(new JSONObject().put("credential", "android:device"));
		reply.put(new JSONObject().put("credential", "facebook:42").put("_progresspreview", "{\"coins\":500,\"level\":7,\"bosses\":[0,0,0,0,0,0,0],\"powerups\":[0,0,0,0,0]}"));

		new ProgressPreviewCallback(null, callback, callback).onSuccess(reply);

		assertEquals(0, errors[0]);
		assertTrue(result[0] instanceof SaveData);
		assertEquals(7, ((SaveData) result[0]).toJson().getInt("level"));
	}
}
