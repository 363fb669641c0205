package javax.microedition.rms;

import com.solsatra.gllib.GLLib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Record store (RecordStore): one file per store in the app's files folder, holding its records
 * in order; record ids start at 1. Every change is written to the file at once, so the records
 * outlive the process.
 */
public class RecordStore
{
    private final File file;

    private final ArrayList<byte[]> records = new ArrayList<byte[]>();

    private RecordStore(File file)
    {
        this.file = file;
    }

    private static File fileOf(String name)
    {
        return new File(GLLib.mainContext.getFilesDir(), "rms_" + name);
    }

    /**
     * openRecordStore: opens the named store, creating it when create is set.
     */
    public static RecordStore openRecordStore(String name, boolean create) throws RecordStoreNotFoundException
    {
        RecordStore store = new RecordStore(fileOf(name));
        if (store.file.exists())
        {
            try
            {
                DataInputStream in = new DataInputStream(new FileInputStream(store.file));
                try
                {
                    int count = in.readInt();
                    for (int i = 0; i < count; i++)
                    {
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        store.records.add(data);
                    }
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException ex)
            {
                throw new RecordStoreNotFoundException("Cannot read record store " + name + ": " + ex);
            }
        }
        else if (!create)
        {
            throw new RecordStoreNotFoundException("Record store " + name + " not found");
        }
        return store;
    }

    /**
     * deleteRecordStore
     */
    public static void deleteRecordStore(String name) throws RecordStoreException
    {
        File file = fileOf(name);
        if (!file.exists())
        {
            throw new RecordStoreNotFoundException("Record store " + name + " not found");
        }
        if (!file.delete())
        {
            throw new RecordStoreException("Cannot delete record store " + name);
        }
    }

    /**
     * closeRecordStore: the records are already on file.
     */
    public void closeRecordStore() throws RecordStoreException
    {
    }

    /**
     * getNumRecords
     */
    public int getNumRecords()
    {
        return records.size();
    }

    /**
     * addRecord: returns the new record's id.
     */
    public int addRecord(byte[] data, int offset, int length) throws RecordStoreFullException
    {
        records.add(copy(data, offset, length));
        save();
        return records.size();
    }

    /**
     * setRecord
     */
    public void setRecord(int id, byte[] data, int offset, int length) throws RecordStoreFullException
    {
        records.set(id - 1, copy(data, offset, length));
        save();
    }

    /**
     * getRecord: a copy of the record's bytes.
     */
    public byte[] getRecord(int id) throws RecordStoreException
    {
        if (id < 1 || id > records.size())
        {
            throw new RecordStoreException("Invalid record id " + id);
        }
        return records.get(id - 1).clone();
    }

    private static byte[] copy(byte[] data, int offset, int length)
    {
        byte[] record = new byte[length];
        System.arraycopy(data, offset, record, 0, length);
        return record;
    }

    private void save() throws RecordStoreFullException
    {
        try
        {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try
            {
                out.writeInt(records.size());
                for (byte[] data : records)
                {
                    out.writeInt(data.length);
                    out.write(data);
                }
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException ex)
        {
            throw new RecordStoreFullException("Cannot write record store " + file.getName() + ": " + ex);
        }
    }
}
