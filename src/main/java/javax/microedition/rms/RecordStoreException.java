package javax.microedition.rms;

/**
 * Record store failure (RecordStoreException).
 */
public class RecordStoreException extends Exception
{
    public RecordStoreException()
    {
    }

    public RecordStoreException(String message)
    {
        super(message);
    }
}
