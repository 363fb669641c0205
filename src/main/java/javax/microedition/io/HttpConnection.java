package javax.microedition.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.common.Connection;

/**
 * HTTP connection as Connector.open hands it out for an http(s) URL.
 */
public interface HttpConnection extends Connection
{
    int HTTP_OK = 200;

    void setRequestMethod(String method) throws IOException;

    void setRequestProperty(String key, String value) throws IOException;

    int getResponseCode() throws IOException;

    long getLength();

    InputStream openInputStream() throws IOException;

    DataOutputStream openDataOutputStream() throws IOException;
}
