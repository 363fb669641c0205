/*
 * One price point row as strings; every field starts empty.
 */
package com.solsatra.gllib.iap;

class PricePoint
{
	String type = "";
	String price = "";
	String currency = "";
	String pricePointId = "";
	String description = "";
	String displayPrice = "";
	String amount = "";
}
