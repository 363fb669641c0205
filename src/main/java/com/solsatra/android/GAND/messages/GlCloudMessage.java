/*
 * Restores a cloud save that a message carries. If online features are off, it shows an error
 * layer. Otherwise it shows a progress layer, starts OnlineManager.loadCloudSave with the stored
 * JSON text, and gives the layer to a callback that finishes the restore. process uses
 * OptionalRestoreCallback; restoreMandatory uses MandatoryRestoreCallback and also sets two
 * cloud-save flags. jsonText is set only by setJsonText, while fromJson keeps the whole raw object
 * in keyData.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GlCloudMessage extends OnlineMessage {

	public String keyData;
	private String jsonText;

	/**
	 * fromJson resets this to false, and nothing in this class sets it to true.
	 */
	public boolean pending = false;

	public void setJsonText(String jsonText) {
		this.jsonText = jsonText;
	}

	public GlCloudMessage(boolean deleteAfterRead)
	{
		super("glcloud", deleteAfterRead);
	}

	public String getTitle()
	{
			return Strings.getString(269);
	}

	public void send(RequestCallback callback) {}

	@Override
	public JSONObject toJson()
	{
		JSONObject result = super.toJson();

		try {
			result.put("read", read ? 1 : 0);
			// Type 2 marks cloud-save messages; CoinsMessage writes 1.
			result.put("type", 2);
			result.put("keyData", keyData);
			result.put("jsonText", jsonText);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

    public boolean restoreMandatory() {

        MiscUtils.logMessage("-------------- gl cloud restore process start");

        if(!OnlineManager.isOnlineEnabled()) {

            LayerManager.addNamedLayer(3, Strings.getString(4310));

        } else {

            AnalyticsTracker.trackCustomerCareMessage(121281, 161716, 0);
            GuiLayer racDialog = LayerManager.addNamedLayer(7, Strings.getString(4348));
            // The callback receives this message and the progress layer, so it can finish the
            // restore and hide that layer.
            OnlineManager.loadCloudSave(jsonText, "tempCCSave", new MandatoryRestoreCallback(this, racDialog));
            // Both flags are set as soon as loadCloudSave returns.
            OnlineManager.cloudSaveOverwrite = true;
            OnlineManager.loadingCloudSave = false;
        }

        return true;
    }

    @Override
    public void fromJson(JSONObject json_object)
    {
        pending = false;
        // keyData holds the full JSON text of the received object, not a single field.
        keyData = json_object.toString();
    }

    @Override
    protected boolean process() {

        MiscUtils.logMessage("-------------- gl cloud restore process start");

        if(!OnlineManager.isOnlineEnabled()) {

            LayerManager.addNamedLayer(3, Strings.getString(4310));

        } else {

            // Same analytics codes as restoreMandatory, with an extra false argument.
            AnalyticsTracker.trackCustomerCareMessage(121281, 161716, 0, false);
            GuiLayer racDialog = LayerManager.addNamedLayer(7, Strings.getString(4348));
            OnlineManager.loadCloudSave(jsonText, "tempCCSave", new OptionalRestoreCallback(this, racDialog));
        }

        return true;
    }
}
