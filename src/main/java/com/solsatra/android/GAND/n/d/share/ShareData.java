/*
 * Holds the fields of one share post. The constructor stores its first argument as title and its
 * second as message.
 */
package com.solsatra.android.GAND.n.d.share;

public class ShareData {

	public String link;
	public String title;
	public String message;
	public String picture;
	public int score;

	public ShareData(String message, String description, String link,
			String picture, int score) {
		this.title = message;
		this.message = description;
		this.link = link;
		this.picture = picture;
		this.score = score;

	}
}
