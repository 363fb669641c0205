/*
 * Holds one shop entry, filled in by IapStateMachine from the native feed or from a purchase
 * result. Only index, price, name and type have getters, and toString prints just those four.
 */
package com.solsatra.online.iap;

public class ShopItem {
//	Shop item in game feed

	private float price  ,discount;
	private long quantity, expiry;
	private String name, type;
	private int rank ,indexInShop,flags  ;
	private String priceText, oldPriceText; 
	private String billingType, legalTerms;
	
	 
	/**
	 * rank arrives zero-based from IapStateMachine; for a completed purchase indexInShop is -1 and
	 * the text fields hold placeholders.
	 */
	public ShopItem(int indexInShop, String type, int rank,  String name, float price, float discount, String priceText, String oldPriceText, long quantity,long expiry,  String billingType, String legalTerms, int flags)
	{
		this.indexInShop  = indexInShop; 
		this.rank = rank;
		this.type = type;  
		this.name = name;
		this.price = price; 
		this.discount = discount; 
		this.priceText = priceText;
		this.oldPriceText = oldPriceText;
		this.quantity = quantity;
		this.expiry= expiry;  
		this.billingType = billingType;
		this.legalTerms = legalTerms;
		this.flags = flags;
		
	}

	public int getIndexInShop()
	{ 
		return this.indexInShop;
	}
	public float getPrice()
	{
		return this.price;
	}
	
	public String getName()
	{
		return this.name; 
	} 
	public String getType()
	{
		return this.type;
	}
	
	public String toString()
	{
		// String.valueOf turns a null name into the text "null" instead of failing.
		StringBuilder s = new StringBuilder( String.valueOf(getName()) );
		s.append(" | price: ");
		s.append( getPrice( ));
		s.append(" | type: ");
		s.append( getType( ));
		s.append( " | indexInShop: " );
		s.append( getIndexInShop() );
		
		return s.toString(); 
	}
}
