package javax.microedition.c;

/**
 * The record store does not exist and was not to be created (RecordStoreNotFoundException).
 */
public class e extends c
{
    public e(String message)
    {
        super(message);
    }
}
