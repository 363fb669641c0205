/*
 * Holds the outcome of one HTTP request: its kind, a text or raw byte body, a tag, a status code,
 * the URL and any exception, all set by the constructor and read through getters. getBody builds
 * the text from the raw bytes on first use and keeps it for later calls.
 */
package com.solsatra.gllib.federation;

public class HttpResult {

    private String body;
    private int code;
    private byte[] rawBody;
    private Exception exception;
    private int kind;
    private String tag; 
    private String url;
    String httpMessage;

    public HttpResult(int requestType, String body, byte[] rawBody, String tag, int code, String url, Exception exception) {
        this.kind = requestType;        
        this.body = body;
        this.rawBody = rawBody;
        this.tag = tag;
        this.code = code;
        this.url = url;
        this.exception = exception;
    }

    public int getKind() {
        return kind;
    }
    
    public Exception getException() {
        return exception;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public String getBody() {
        // A body given to the constructor takes priority over rawBody. With both null the result
        // is null, and rawBody is decoded with the platform default charset.
        if (body != null) {
            return body;
        }

        if (rawBody != null) {
            // Create body from raw data on first call
            body = new String(rawBody);
            return body;
        }

        return null;
    }

    public String getHttpMessage() {
        return httpMessage;
    }
}
