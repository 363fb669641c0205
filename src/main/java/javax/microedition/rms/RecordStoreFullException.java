package javax.microedition.rms;

/**
 * The record could not be written (RecordStoreFullException).
 */
public class RecordStoreFullException extends RecordStoreException
{
    public RecordStoreFullException(String message)
    {
        super(message);
    }
}
