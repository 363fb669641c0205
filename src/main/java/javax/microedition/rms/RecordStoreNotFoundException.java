package javax.microedition.rms;

/**
 * The record store does not exist and was not to be created (RecordStoreNotFoundException).
 */
public class RecordStoreNotFoundException extends RecordStoreException
{
    public RecordStoreNotFoundException(String message)
    {
        super(message);
    }
}
