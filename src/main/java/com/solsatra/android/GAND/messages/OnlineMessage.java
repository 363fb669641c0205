/*
 * Base for inbox messages, where each subclass defines how it is sent, parsed from JSON and
 * processed. consumeSecured runs process. If the message deletes after reading and has a secure
 * id, it then marks that id pending in OnlineManager and asks the federation worker to delete the
 * secured copy, with the message itself as callback. A failed request schedules
 * DeleteSecuredRetryTask, which spends a retry and deletes again. A successful one schedules
 * ExpireSecuredTask, which drops the pending id after a minute.
 */
package com.solsatra.android.GAND.messages;

import java.util.Date;
import java.util.HashMap;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OnlineMessage implements RequestCallback{

	protected int index;
	protected String type;
	protected String sender;
	protected String receiver;
	protected Date date;
	protected boolean read = false;
	private boolean deleteAfterRead;
	protected String titleKey;
	protected String text;
	protected String matchId;
    private String secureId;

	/**
	 * Remaining delete retries, starting at 4; each DeleteSecuredRetryTask lowers it by one.
	 */
	protected int retries;

	public OnlineMessage(String type, boolean deleteAfterRead)
	{
		this(type, null, deleteAfterRead);
	}

	public OnlineMessage(String type, String matchId, boolean deleteAfterRead)
	{
        this.type = type;
        this.matchId = matchId;
        this.deleteAfterRead = deleteAfterRead;
        // Both start null; subclasses either call fillSender or expect them set before send.
        this.sender = null;
        this.receiver = null;
        this.retries = 4;
        MiscUtils.logTagged("ONLINE-INVITATION", "Created New Message of type " + type);
    }

    public void setReceiver2(String receiver2)
    {
        this.receiver = receiver2;
    }

	public void setSecureId(String secureId)
    {
        this.secureId = secureId;
    }

    /**
     * The body must be JSON text holding a gifts array of objects with name and value, so
     * [{"name":"x","value":5}] gives the map {x=5}. An entry missing either key is skipped, a
     * repeated name keeps its last value, and a body that fails to parse, or has no gifts array,
     * returns null.
     */
    public HashMap<String, Object> parseGifts(JSONObject message)
    {
        String messageText = message.optString("body");
        HashMap<String, Object> gifts = null;
        try
        {
            if(messageText != null)
            {
                JSONObject jso = new JSONObject(messageText);
                JSONArray ja = jso.getJSONArray("gifts");

                gifts = new HashMap<String, Object>();

                for(int i = 0; i < ja.length(); i++)
                {
                    try
                    {
                        JSONObject gift = ja.getJSONObject(i);
                        String name = gift.getString("name");
                        Object value = gift.get("value");
                        gifts.put(name, value);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        } catch(JSONException e)
        {
            e.printStackTrace();
        }
        return gifts;
    }

	public abstract void send(RequestCallback responseCallback);

	protected abstract boolean process();

	public abstract void fromJson(JSONObject json);

	public JSONObject toJson()
	{
		JSONObject result = new JSONObject();

		try {
			// With a null secure id, org.json put drops the id key rather than storing null.
			result.put("id", getSecureId());
			result.put("index", getIndex());
			if (getText() != null){
				result.put("message_txt", getText());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public int getIndex() {
		return index;
	}

    /**
     * Runs for any failed request that used this message as its callback, including deleteSecured,
     * and schedules a retry after OnlineManager.connectRetryDelay.
     */
    public void error(int errorCode)
    {
        //retry delete secured after delay
        MiscUtils.getTaskQueue().add(new DeleteSecuredRetryTask(this, 0, (int)OnlineManager.connectRetryDelay));
    }
	
	public String getTitle() {
		return titleKey;
	}
	
	public String getType() {
		return type;
	}

	/**
	 * Only messages with a secure id schedule the one-minute expiry of their pending id.
	 */
	public void onSuccess(Object response)
	{

        //se borra el pending en un minuto. Si todo anduvo bien no hay nada que volver a generar
        if (getSecureId() != null)
            MiscUtils.getTaskQueue().add(new ExpireSecuredTask(this, 0, (60 * 1000)));
    }

	public void setIndex(int index) {
		this.index = index;
	}

	public void fillSender()
	{
		sender = OnlineManager.getInstance().getOnlineId();
	}

	public final void consumeSecured()
	{
		// process runs first; a false result leaves the secured copy in place and nothing is
		// marked pending.
		boolean processResult = process();

		if (!processResult)
			return;

		// The id is marked pending before the delete starts, so it is already recorded when the
		// delete callback fires.
		if (deleteAfterRead && getSecureId() != null)
        {
            //agregamos al secured id a la lista de pendientes
            //otro sirve para blanquearlo
            OnlineManager.getInstance().addPendingId(getSecureId());

            //borrar id secured
            deleteSecured();
        }
	}

    public void deleteSecured()
    {
        MiscUtils.logTagged("MESSAGE", "Will delete secured message: " + getSecureId());
        if (getSecureId() != null)
        {
            // The message passes itself as the callback, so the delete's result lands in error or
            // onSuccess above.
            OnlineManager.federationWorker.delete(null, "secured", new String[] { getSecureId() }, this);
        }
    }

    public String getSecureId()
    {
        return secureId;
    }

    public String getText() {
        return text;
    }

	public boolean isRead() {
		return read;
	}
	
	public void markRead()
	{
		this.read = true;
	}
}
