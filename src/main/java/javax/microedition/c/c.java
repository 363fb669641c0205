package javax.microedition.c;

/**
 * Record store failure (RecordStoreException).
 */
public class c extends Exception
{
    public c()
    {
    }

    public c(String message)
    {
        super(message);
    }
}
