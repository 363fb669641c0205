package javax.microedition.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.common.Connection;

/**
 * Opens connections by URL. Only http and https are served, over java.net.HttpURLConnection.
 */
public class Connector
{
    public static Connection open(String url) throws IOException
    {
        return new UrlHttpConnection((HttpURLConnection) new URL(url).openConnection());
    }

    private static class UrlHttpConnection implements HttpConnection
    {
        private final HttpURLConnection connection;

        UrlHttpConnection(HttpURLConnection connection)
        {
            this.connection = connection;
        }

        public void setRequestMethod(String method) throws IOException
        {
            connection.setRequestMethod(method);
        }

        public void setRequestProperty(String key, String value)
        {
            connection.setRequestProperty(key, value);
        }

        public int getResponseCode() throws IOException
        {
            return connection.getResponseCode();
        }

        public long getLength()
        {
            return connection.getContentLengthLong();
        }

        public InputStream openInputStream() throws IOException
        {
            return connection.getInputStream();
        }

        public DataOutputStream openDataOutputStream() throws IOException
        {
            connection.setDoOutput(true);
            return new DataOutputStream(connection.getOutputStream());
        }

        public void close()
        {
            connection.disconnect();
        }
    }
}
