/*
 * Pairs an IAP state code with its result data, such as an item list or a purchased item.
 */
package com.solsatra.online.iap;

public class IapResult {
	private int code;
	
	private Object data;
	
	public IapResult( int codeResult, Object dataResult)
	{
		this.code = codeResult;
		this.data = dataResult;
	}
}
