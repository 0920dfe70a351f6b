/*
 * Keeps a three-place high-score table and four boolean flags in one persistent record store. The
 * first opening of an empty store writes the four flag records and then three placeholder scores.
 * Scores and flags are both stored as a UTF string followed by an int, and flags carry a fixed
 * -100 score so they sort below real entries. reloadEntries sorts every record by score, highest
 * first, and copies the top three into the static names and scores arrays, which getRows and
 * isAboveThreshold read.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Keeps a top-three score table in the "stealth" record store. Records 1 to 4 hold the flags,
 * and every later record holds one name and one score.
 */
public class ScoreTable
{
    private String[][] rows;
    public boolean flagTwo;
    public boolean flagThree;
    public boolean flagFour;
    
    public ScoreTable()
    {
                // The store must be open and seeded before the flags are read, since readFlag
                // reads records 2 to 4 from it.
                openStore();
                rows = new String[numberOfEntries][2];
                
                flagTwo = readFlag(2);

                flagThree = readFlag(3);
                
                flagFour = readFlag(4);
    }

    /*
     * Check if the score we're considering is above the threshold 
     */

    public boolean isAboveThreshold(int considerScore)
    {
            reloadEntries();
            // Compares with the third-best score and needs a strictly higher value: with scores
            // 500, 300, 100, a score of 150 qualifies but 100 does not.
            return(considerScore > scores[numberOfEntries - 1]);
    }

    /*
     * Accessor for our data 
     */

    public String[][] getRows()
    {
        
            // Copies the shared static arrays into the same rows array each time, so every caller
            // gets the same array object, refreshed in place.
            for (int i = 0; i < numberOfEntries; i++)
            {
                    rows[i][0] = names[i];
                    // Scores are returned as decimal strings in the second column.
                    rows[i][1] = "" + scores[i];                            
            }
            
            return(rows);
    }
    
    /*
     * Save the latest entry 
     */
    
    public void saveEntry(String name, int score)
    {

        try
        {
            //record the data
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream outputDataStream = new DataOutputStream(outputStream);

            outputDataStream.writeUTF(name);
            outputDataStream.writeInt(score);

            byte[] buffer = outputStream.toByteArray();
            
            // Each save adds a new record, and none is ever removed, so the table shows the best
            // three among all saved entries.
            recordStore.addRecord(buffer, 0, buffer.length);
            
            outputDataStream.close();
        } 
        
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reloading straight after the save makes the static arrays show the new entry right away,
        // and it also runs when the write failed.
        reloadEntries();
    }

    /*
     * Read the stored data from local storage
     */

    public void reloadEntries()
    {
                // Sorts by the int after the name, highest first: FOLLOWS when rec1 scores lower
                // puts rec1 after rec2. A record that cannot be read counts as score 0.
                RecordComparator comp = new RecordComparator() 
                { 
                    public int compare(byte[] rec1, byte[] rec2) 
                    { 
                        DataInputStream in1 = new DataInputStream(new ByteArrayInputStream(rec1)); 
                        DataInputStream in2 = new DataInputStream(new ByteArrayInputStream(rec2)); 
                        int b1=0; 
                        int b2=0; 
                        try { 
                            in1.readUTF();
                            b1 = in1.readInt();
                            in2.readUTF();
                            b2 = in2.readInt(); 
                            
                        } catch (IOException ex) {} 
                        if (b1 == b2) 
                            return RecordComparator.EQUIVALENT; 
                        else if (b1 < b2) 
                            return RecordComparator.FOLLOWS; 
                        else 
                            return RecordComparator.PRECEDES; 
                    }
                };
            
        try
        {
                // Flag records are part of this enumeration too, but their -100 score sorts them
                // below the zero-score placeholders.
                RecordEnumeration e = recordStore.enumerateRecords(null, comp, false);
                int index = 0;
            
                while (e.hasNextElement())
                {   
                            byte[] buffer = e.nextRecord();
                            
                            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
                            
                            // Only the first three sorted records are stored, and the rest are
                            // read and skipped, so earlier values stay in the arrays if fewer than
                            // three records exist.
                            if (index < numberOfEntries)
                            {
                                names[index] = in.readUTF();
                                scores[index] = in.readInt();
                            }
                            index++;
                            in.close();
                }
                // Releases the enumeration's resources once the loop is done.
                e.destroy();
            }
        
        catch (RecordStoreNotOpenException ex)
        {
            ex.printStackTrace();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        
        catch (InvalidRecordIDException ex)
        {
            ex.printStackTrace();
        }
        
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
        }
        
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public void saveFlags(boolean flag2, int flag3)
    {
        try
        {
            //record the data
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream outputDataStream = new DataOutputStream(outputStream);

            if (flag2)
            {
                outputDataStream.writeUTF("t");
            }
            
            else
            {
                outputDataStream.writeUTF("f");
            }

            // The -100 keeps the flag record's layout the same as a score record and keeps it at
            // the bottom of the sort.
            outputDataStream.writeInt(-100);

            byte[] buffer = outputStream.toByteArray();
           
            // flag3 names the flag record: 1 music, 2 to 4 the three purchases. It must already
            // exist, which openStore ensures for a new store.
            recordStore.setRecord(flag3, buffer, 0, buffer.length);

            outputDataStream.close();
        } 
        
        catch (Exception e)
        {
            e.printStackTrace();
        }

     
    } 
    

    /**
     * Reads flag record index: 1 music, 2 to 4 the three purchases. An empty store or any read
     * error yields true.
     */
    public boolean readFlag(int index)
    {
        int pointsEarned = 0;
        String name = "";
        
        try
        {
              // An empty store counts as flag set, the same value a newly seeded store holds.
              if (recordStore.getNumRecords() == 0)
                return true;       
                
             byte[] data = recordStore.getRecord(index);
            
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
           
            name = in.readUTF();

            pointsEarned = in.readInt();
            
            
            // Only the exact string "t" means false is not returned; any other stored string reads
            // as false.
            if(!name.equals("t"))
            {
                
                return false;
            
            }
            else
            {
                
                return true;
            }
        }
        
        catch (Exception exception)
        {
            exception.printStackTrace();
            return true;
        }
    }
    /*
     * Open the data table link
     */

    public void openStore()
    {
        recordStore = openRecordStore("stealth");
        loaded = true;
        
        try
        {

            // Seeding happens only for an empty store, so a store that already has records is left
            // as it is.
            if (recordStore.getNumRecords() == 0)
            {
                        try
                        {
                                // flag records take ids 1 to 4 of a new store
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                DataOutputStream outputDataStream = new DataOutputStream(outputStream);
                                  

                                outputDataStream.writeUTF("t");
                                outputDataStream.writeInt(-100);

                                byte[] buffer = outputStream.toByteArray();

                                // The order matters: the flags must be added first so they take
                                // ids 1 to 4, ahead of the placeholder scores.
                                recordStore.addRecord(buffer, 0, buffer.length);
                                recordStore.addRecord(buffer, 0, buffer.length);
                                recordStore.addRecord(buffer, 0, buffer.length);
                                recordStore.addRecord(buffer, 0, buffer.length);

                                outputDataStream.close();
                        } 

                        catch (Exception e)
                        {
                                e.printStackTrace();
                        } 

                // Three placeholder rows with score 0 fill the table, so isAboveThreshold at first
                // needs any score above 0.
                for (int i = 0; i < numberOfEntries; i++)
                        saveEntry("----    ", 0);
                }                
 
        }
        
        catch(RecordStoreNotOpenException ex)
        {
            ex.printStackTrace();
        }
    }

	
    public RecordStore openRecordStore(String storeName)
    {  
        RecordStore rs = null;
        
        // Record store names are limited to 32 characters, so longer names return null without
        // trying to open.
        if(storeName.length() > 32)
        {
            return null;   
        }
        else
        {
            try
            {
               // The true argument creates the store if it does not exist, and any failure is
               // swallowed, leaving null.
               rs = RecordStore.openRecordStore(storeName, true);
            }
            
            catch (Exception e)
            {
            }
        }
        return rs;
    } 

    /***********************************************************************some variables*/
    
    public static RecordStore recordStore;
    public static final int numberOfEntries = 3;
    /**
     * Filled in descending order by reloadEntries, so index 2 always holds the lowest of the three
     * shown scores.
     */
    public static int[] scores = {0, 0, 0};
    public static String[] names = new String[numberOfEntries];

    public static boolean loaded = false;
}
