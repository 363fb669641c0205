/*
 * Polls the native IAP layer through GLLib and turns its state codes into one-shot results for a
 * waiting RequestCallback. update() is meant to be called repeatedly: it first checks whether a
 * feed refresh is due, then, while a callback waits, reads the current state and either builds a
 * shop item list, reports a purchase, reports an error or keeps waiting. The single instance is
 * handed out only once the static GLLib reference is set. isBusy() tells whether a request or feed
 * load is still underway.
 */
package com.solsatra.online.iap;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.online.RequestCallback;
import com.solsatra.social.OnlineUtils;

import java.util.Vector;

/*
 * 	Internal state machine that runs iap routines.
 * Also keeps track of the state
 */
public class IapStateMachine{
	
	private static GLLib gllib = null;
	
	private static boolean enabled = false;
	private static IapStateMachine instance; 
	/**
	 * Each id here is looked up as its own item type, and only its first entry is added to the
	 * feed.
	 */
	private static String[] itemIds = null; //Item IDs that aren't taken into acount automatically because their type is not Cash or Coin
	
	private long lastUpdateTime = 0;
	private Vector items;
	private long retryInterval =  120 * 1000;
	/**
	 * A sentinel outside the codes 0 to 12 that stateName knows, so the first state read always
	 * counts as a change and is logged.
	 */
	private int noState = -666;
	private int lastState = noState;
	
	private RequestCallback callback = null;
	private boolean retryPending = false;
	private IapResult pendingRequest = null;
	private boolean shopLoaded = false;
	private boolean purchaseStarted = false;
	
	public static boolean isEnabled(){
		return enabled;
	}
	
	/**
	 * Asks for a fresh feed whenever the value from getCurrentTime() crosses zero in either
	 * direction while nothing is busy. For example, when the value turns positive, retryPending
	 * becomes true and the feed reloads once; when it later drops to 0 or below, retryPending is
	 * cleared and the feed reloads again.
	 */
	private void updateRetryState()
	{
		if( ! isBusy() ){
			if(!retryPending)
			{
				if(  getCurrentTime() > 0)
				{
					retryPending = true;
					refreshFeed();
				}
			} 
			else 
			{
				if( getCurrentTime() <= 0 )
				{
					retryPending = false;
					refreshFeed();
				}
			}
		}
	}
	
	
	private void clearPendingRequest(){
		pendingRequest = null;
	}

	/**
	 * Obtain the singleton instance of IapStateMachine.
	 * @return
	 */
	public static IapStateMachine getInstance()
	{
		// Until the static GLLib reference is set this returns null; after that the instance is
		// created on the first call and reused.
		if( !isInitialized() )
		{
			GLLib.debugLog("******* IAPStateMachine: ERROR *************** : NOT INITIATED CORRECTLY. PLEASE CALL Init() method before using any IAP feature");
			return null;
		}
		if(IapStateMachine.instance==null)
		{
			IapStateMachine.instance = new IapStateMachine();
		}
		return IapStateMachine.instance;
	}
	
	public static boolean isInitialized() {
		
		return gllib!=null;
	}
	
	
	private void notifyError(int code)
	{
		if(this.callback!=null)
		{
			// The field is cleared before the call, so a callback that re-enters update() finds no
			// waiting request and is answered at most once.
			RequestCallback cb = this.callback;
			this.callback = null;
			cb.error(code);
		} 
		else 
		{
			GLLib.debugLog("IAPStateMachine: ERROR trying to call callback ERROR but no callback found !!!!!!!!!!!!!!!!!!!!!!!!!");
		}
	}
	
	/**
	 * Maps the native state codes to readable names for logging only; codes outside 0 to 12 are
	 * shown as unknown.
	 */
	private static String stateName(int code)
	{
		String msg;
		switch(code)
		{												
			case 0:
				msg = "IAP_REQUEST_NONE";
				break;
			case 1:
				msg = "IAP_REQUEST_WAITING";
				break;
			case 2:
				msg = "IAP_REQUEST_SENT";
				break;
			case 3:
				msg = "IAP_REQUEST_FAILED";
				break;
			case 4:
				msg = "IAP_REQUEST_NEED_REGION";
				break;
			case 5:
				msg = "IAP_REQUEST_NEED_CARRIER";
				break;
			case 6:
				msg = "IAP_REQUEST_READY";
				break;
			case 7:
				msg = "IAP_ITEM_PURCHASED";
				break;
			case 8:
				msg = "IAP_REDEEM_REQUEST_FAILED";
				break;
			case 9:
				msg = "IAP_WAITING_FOR_FEED";
				break;
			case 10:
				msg = "IAP_FEED_READY";
				break;
			case 11:
				msg = "IAP_FEED_UNAVAILABLE";
				break;
			case 12:
				msg = "IAP_SILENT_READY";
				break;
			default:
				msg = "< Unknown State : " + code + " >";
				break;
		}
		return msg;
	}
	
	
	private void notifySuccess(Object result)
	{
		// Because pendingRequest is cleared first, the guard in update() is open again once a
		// result has been delivered.
		this.clearPendingRequest();
		if(this.callback!=null)
		{
			RequestCallback cb = this.callback;
			this.callback=null;
			cb.onSuccess(result);
		}  else 
		{
			GLLib.debugLog("IAPStateMachine: ERROR trying to call callback SUCCESS but no callback found !!!!!!!!!!!!!!!!!!!!!!!!!");
		}
	}
	
	private void refreshFeed()
	{
		GLLib.iapReset();
		gllib.iapRequestFeed();
	}
	
	public long  getCurrentTime() {
		return GLLib.iapGetCurrentTime();

	}
	
	public void update()
	{
		this.updateRetryState();

		if( callback!= null && pendingRequest == null)
		{
			int state = gllib.iapGetState();
			if(state != lastState)
			{
				GLLib.debugLog("IAP ENTERED IN NEW STATE: " + stateName(state));
				lastState = state;
			}
			switch(state)
			{
				case 0: // IAP_REQUEST_NONE
					String lang = OnlineUtils.getLanguage(gllib);
					GLLib.debugLog("IAPStateMachine: IAP Language = " + lang);
					// The language is pushed and the feed requested only on Android or when the
					// settings flag is on; otherwise this state is just logged and the callback
					// keeps waiting.
					if( OnlineUtils.isAndroid() || GameSettings.enableSubtitleOutline ){
						GLLib.debugLog("iap: GetFeed(), lang = " + lang);
						GLLib.iapSetLanguage(lang);
						refreshFeed();
					} else {
						GLLib.debugLog("iap: Init() in Java");
					}
						
					break;
				case 2: // IAP_REQUEST_SENT
					pendingRequest = new IapResult(2, null);
					this.notifySuccess(pendingRequest);
					break;
				// States 6 and 10 share this branch, and both report code 10 with the item list
				// that is built.
				case 6: // IAP_REQUEST_READY
				
				case 10: // IAP_FEED_READY
					
					Vector theItems = new Vector();
					String[] itemTypes ={"Cash","Coin" };
					for (int i = 0; i < itemTypes.length; i++) 
					{
						String itemType = itemTypes[i];
						int itc = GLLib.iapGetItemCount(itemType); 
				        for (int j = 0; j < itc; j++) 
				        {
				        	// Native ranks are shifted to start at zero, so a native rank of 1
				        	// becomes 0.
				        	theItems.addElement(new ShopItem(
				        			j, 										//  index in shop 
				        			itemType, 								//  type
				        			GLLib.iapGetItemRank(j,itemType) - 1, 			//  rank
				        			GLLib.iapGetItemName(j,itemType),				// 	name
				        			GLLib.iapGetItemPrice(j,itemType), 			//  price 
				        			GLLib.iapGetItemDiscount(j,itemType), 			//  discount
				        			gllib.iapGetItemPriceText(j,itemType), 					//  price as string
				        			GLLib.iapGetItemOldPriceText(j,itemType),					// old price string
				        			GLLib.iapGetItemQuantity(j,itemType), 			//  quantity 
				        			GLLib.iapGetItemExpiry(j,itemType),				// expiration 
				        			gllib.iapGetItemBillingType(j,itemType), //billingType
				        			gllib.iapGetItemLegalTerms(j,itemType), //legalTerms
				        			-1));//flags
				        }
					}
					// Extra ids are checked one at a time, and an id with a count of 0 or less is
					// left out.
					for(int i=0; !OnlineUtils.isEmpty(itemIds) && i < itemIds.length; i++){ //go through list of IDs not taken into acount regularly
						String itemId = itemIds[i];
						int qty = GLLib.iapGetItemCount(itemId);
						if( qty > 0 ){
				        	theItems.addElement(new ShopItem(
				        			0, 										//  index in shop 
				        			itemId, 								//  type
				        			GLLib.iapGetItemRank(0,itemId) - 1, 			//  rank
				        			GLLib.iapGetItemName(0,itemId),				// 	name
				        			GLLib.iapGetItemPrice(0,itemId), 			//  price 
				        			GLLib.iapGetItemDiscount(0,itemId), 			//  discount
				        			gllib.iapGetItemPriceText(0,itemId), 					//  price as string
				        			GLLib.iapGetItemOldPriceText(0,itemId),					// old price string
				        			GLLib.iapGetItemQuantity(0,itemId), 			//  quantity 
				        			GLLib.iapGetItemExpiry(0,itemId),				// expiration 
				        			gllib.iapGetItemBillingType(0,itemId), //billingType
				        			gllib.iapGetItemLegalTerms(0,itemId), //legalTerms
				        			-1));//flags
						}
					}
					
					this.items = theItems;
					for (int i = 0; i < this.items.size(); i++)
					{
						GLLib.debugLog("IAPStateMachine: IAP Item found in Feed: " + (ShopItem) this.items.elementAt(i));
					}
					pendingRequest = new IapResult(10,  theItems);
					this.notifySuccess(pendingRequest);
					break;
				case 3: // IAP_REQUEST_FAILED
				case 8: // IAP_REDEEM_REQUEST_FAILED
				case 11: // IAP_FEED_UNAVAILABLE
					GLLib.debugLog("IAP: Error when processing request. State: " + stateName(state));
					// All three failure states report the same code 2, so the caller cannot tell
					// them apart by the code.
					notifyError(2);
					break;
					
				case 7: // IAP_ITEM_PURCHASED
					String code = GLLib.iapGetPurchasedItemType();
					int index = GLLib.iapGetPurchasedItemIndex();
					// Only type, rank, quantity and flags come from the purchase; the other fields
					// hold placeholders and indexInShop is -1. Rank is the purchased index minus
					// one, so index 3 gives rank 2.
					ShopItem si= new ShopItem( -1 , 
										code, 
										index -1 ,  //rank
										"Name?", 	//name
										0.0f, 		//price
										0.0f, 		//disount
										"Price?", 	//priceText
										"OldPrice?",//oldPriceText
										GLLib.iapGetPurchasedQuantity(), 		//quantity
										0L, 		//expiry
										"BillingType?",//billingType
										"LegalTerms?" ,//legalTerms
										GLLib.iapGetPurchasedFlags()  );//flags
					pendingRequest = new IapResult(7, si);
					notifySuccess(pendingRequest);
					break;
				// States 1, 4, 5, 9, 12 and unknown codes deliver nothing, so the callback stays
				// in place for a later update().
				default:
					
					break;
			}
		}
		
	}
	
	public boolean isBusy()
	{
		// Busy while a callback waits or while the last state read was IAP_WAITING_FOR_FEED or
		// IAP_REQUEST_WAITING; updateRetryState holds off refreshes during that time.
		return 
		this.callback!=null || lastState == 9 || lastState == 1 ; // IAP_WAITING_FOR_FEED, IAP_REQUEST_WAITING
	}
}
