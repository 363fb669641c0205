/*
 * Runs one fetchText call on its own thread, named after the URL, and tells the optional callback
 * the outcome: the text on success, -1 when the result is null, and -2 when anything is thrown.
 */
package com.solsatra.social;

import com.solsatra.online.RequestCallback;

class HttpRequestThread extends Thread{
	private final String url;
	private final RequestCallback listener;
	
	HttpRequestThread(String url, RequestCallback listener) {
		super();
		this.url = url;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		super.setName("HTTP:" + url);
		try {
			String result = OnlineUtils.fetchText(url);
			if(listener != null) {
				if(result != null) {
					listener.onSuccess(result);
				} else {
					listener.error(-1);
				}
			}
		} catch(Throwable e) {
			if(listener != null) {
				listener.error(-2);
			}
		}
		super.run();
	}
}
