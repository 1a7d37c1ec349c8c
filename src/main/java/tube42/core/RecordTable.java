/*
 * Keeps a fixed set of fixed-size byte records in a named RMS RecordStore, one per entry of sizes.
 * Entry i lives at record id 1 + i, and its first byte holds i, followed by the payload. The
 * constructor checks that layout and, if it doesn't match, deletes the store and writes zeroed
 * records. setRecord and getRecord open and close the store on every call, validate the index, and
 * log failures instead of throwing them.
 */
package tube42.core;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordTable
{
    private String storeName;
    /**
     * sizes[i] is the payload length of entry i; its length fixes how many records the store must
     * hold.
     */
    private int[] sizes;

    public RecordTable(String name, int[] sizes)
    {
        this.storeName = name;
        this.sizes = sizes;

        // if it is corrupt, rebuild with defaults
        if(isCorrupt()) {
            RecordStore store = null;
            try {
                // Deleting first makes writeAllRecords add to a new, empty store, so the records
                // get ids 1..n in index order.
                deleteStore();
                store = openStore();
                writeAllRecords(store);
            } catch (Exception e) {
                logError("[rebuild]", e);
            } finally {
                try { if(store != null)store.closeRecordStore(); }
                catch (Exception e) {};
            }            
            
            // The store is printed only after a rebuild.
            dumpStore();
        }

    }

    private static void dumpRecord(byte[] data, int id)
    {
        System.out.print("" + id + ": ");
        for(int i =0; i< data.length; i++) System.out.print(" " + data[i]);
        System.out.println();
    }

    private static void logError(final String msg, Exception e)
    {
        System.out.println("ERROR " + msg + " " + e.getMessage());
        e.printStackTrace();
    }

    // constructs an "empty" record for a given handle and id
    private byte[] emptyRecord(int id)
    {
        byte[] data;
        int len = sizes[id];
        // One extra byte holds the index in front of the payload.
        data = new byte[1 + len]; 
        data[0] = (byte) id;
        for(int i =1; i< len; i++) data[i] = 0;
        return data;
    }

    // wraps a user-data into the general format of this RecordTable
    private byte[] wrapRecord(byte[] data, int id)
    {
        if(data == null) return null;
        
        // check for illegal id access
        if(id < 0 || id >= sizes.length) return null;
        
        // check for illegal data content
        if(data.length != sizes[id]) return emptyRecord(id);

        // With sizes[0] = 2 and data {5, 6}, the result is {0, 5, 6}.
        byte[] out = new byte[data.length + 1];
        for(int i=0; i < data.length; i++) {
            out[i + 1] = data[i];
        }
        out[0] = (byte) id;
        return out;
    }

    // performs the reverse of wrapRecord
    private byte[] unwrapRecord(byte[] data, int id)
    {
        if(id < 0 || id >= sizes.length) return null;

        // The result is always sizes[id] bytes long, whatever length is stored.
        byte[] out = new byte[sizes[id]];
        for(int i=0; i < out.length; i++) out[i] = 0;

        // Copies as many bytes as both lengths allow; the rest stays zero. A stored {1, 9} with
        // sizes[1] = 3 gives {9, 0, 0}.
        int minLen = (out.length < (data.length -1)) ? out.length : (data.length -1);

        for(int i=0; i < minLen; i++) {
            out[i] = data[i + 1];
        }
        return out;
    }

    // all possible records
    private void writeAllRecords(RecordStore store) throws RecordStoreException
    {
        // Added in index order, so in a fresh store record id 1 + i holds entry i.
        for(int i=0; i < sizes.length; i++) {
            byte[] data = emptyRecord(i);
            store.addRecord(data, 0, data.length);
        }
    }

    // check if it is corrupt
    private boolean isCorrupt()
    {

        RecordStore store = null;
        try {
            store = openStore();

            // find how many records we have
            int len =store.getNumRecords();
            // A newly created store has no records, so it fails here and gets rebuilt.
            if(len != sizes.length) return true;

            for(int id =0; id < sizes.length; id++) {
                byte[] data = store.getRecord(1 + id);

                if(data == null) return true;       // no record!
                if(data.length != (sizes[id] + 1)) return true; // wrong length
                // The leading byte must equal the entry index.
                if(data[0] != id) return true; // corrupt id data                
            }
            return false; 

        } catch (Exception e) {
            logError("[is_corrupt]", e);
            // Any error, such as a record id that doesn't exist, counts as corrupt, so the
            // constructor rebuilds.
            return true;
        } finally {
            try { if(store != null)store.closeRecordStore(); }
            catch (Exception e) {}; 

        }
    }



    // open the recordstore
    private RecordStore openStore() throws RecordStoreException
    {
        // The true argument creates the store if it doesn't exist.
        return RecordStore.openRecordStore(storeName, true);
    }

    // delete the recordStore
    private synchronized void deleteStore()
    {
        try {
            // If no store exists yet, the exception is only logged and the rebuild goes on.
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
            logError("[empty]", e);
        }
    }

    // print all records
    private synchronized void dumpStore()
    {
        RecordStore store = null;       
        try {
            store = openStore();
            System.out.println("\nRecorStore " + store.getName());
            // Null filter and comparator list every record, in no fixed order.
            RecordEnumeration re = store.enumerateRecords(null, null, false);

            while(re.hasNextElement()) {
                int id = re.nextRecordId();
                byte[] data = store.getRecord(id);
                dumpRecord(data, id);
            }

            // Releases the enumeration's resources.
            re.destroy();
        } catch (Exception e) {
            logError("[dump]", e);
        } finally {
            try { if(store != null) store.closeRecordStore(); }
            catch (Exception e) {}
        } 
    }

    /**
     * set a record at a given idx. The data must match the size
     */
    public final synchronized void setRecord(int id, byte[] data)
    {
        RecordStore store = null;
        try {
            // The index and exact size are checked before the store is opened. These failures are
            // only logged, so the caller isn't told the write was skipped.
            if(id < 0 || id >= sizes.length) throw new
                RecordStoreException("bad record index");
            if(data.length != sizes[id]) throw new
                RecordStoreException("bad record size");

            store = openStore();
            data = wrapRecord(data, id);
            // Writes over the existing record at 1 + id; it doesn't add a new one.
            store.setRecord(1 + id, data, 0, data.length);

        } catch (Exception e) {
            logError("[set]", e);
        } finally {
            try { if(store != null) store.closeRecordStore(); }
            catch (Exception e) {}
        }
    }

    /**
     * get a given record. Returns null on error
     */    
    public final synchronized byte[] getRecord(int id)
    {
        RecordStore store = null;
        byte[] data = null;
        try {
            if(id < 0 || id >= sizes.length) throw new
                RecordStoreException("bad record index");

            store = openStore();
            data = store.getRecord(1 + id);
            // Strips the index byte and sizes the payload to sizes[id].
            data = unwrapRecord(data, id);
        } catch (Exception e) {           
            logError("[get]", e);
        } finally {
            try { if(store != null)store.closeRecordStore(); }
            catch (Exception e) {};
        }
        // Null after any failure; otherwise exactly sizes[id] bytes.
        return data;
    }


}
