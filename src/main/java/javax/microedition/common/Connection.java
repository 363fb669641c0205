package javax.microedition.common;

/**
 * Generic connection: anything opened that must be closed.
 */
public interface Connection
{
    void close();
}
