package javax.microedition.c;

/**
 * The record could not be written (RecordStoreFullException).
 */
public class f extends c
{
    public f(String message)
    {
        super(message);
    }
}
