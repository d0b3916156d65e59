/*
 * Keeps mail requests, the GUIDs they belong to, per-request approvals and demands in a local
 * SQLite database at schema version 3, managed through SQLiteOpenHelper. A mail request links to
 * GUIDS by GUID_ID and to APPROOVS by REQUEST_ID, and the join queries return only approvals whose
 * PIU_STATUS is 0. markApproved removes rows from those results and resetApprovals brings them
 * back. removeApproval deletes an approval, then deletes the mail request once no approval for it
 * remains. Cursor rows become MailRequest, LinkCount and Demand.DemandRecord objects; queries go
 * through getReadableDb and writes through getWritableDb.
 */
package app.access.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class MailDatabase extends SQLiteOpenHelper {
    public Context context;

    /**
     * Immutable pair of a UUID and a name, with no database access of its own.
     */
    public static class GuidEntry
    {
        public final UUID   guid;
        public final String guidName;

        public GuidEntry(UUID guid, String guidName)
        {
            this.guid     = guid;
            this.guidName = guidName;
        }

        /**
         * The id argument is not stored.
         */
        public GuidEntry(UUID guid, String guidName, UUID id)
        {
            this(guid, guidName);
        }
    }


    public MailDatabase(Context context)
    {
        // The first argument becomes the database file name and 3 the schema version;
        // SQLiteOpenHelper calls onCreate when no file exists and onUpgrade when the stored
        // version is lower than 3.
        super(context, "MAIL_REQUESTS, GUIDS, APPROOVS", null, 3);
        this.context = context;
    }


    /**
     * Both getters lock this helper instance, so two threads cannot go through them at the same
     * time.
     */
    public final synchronized SQLiteDatabase getReadableDb()
    {
        return getReadableDatabase();
    }

    public final synchronized SQLiteDatabase getWritableDb()
    {
        return getWritableDatabase();
    }

    // Other names the callers give the accessors above.

    public final SQLiteDatabase getDatabase()
    {
        return getReadableDb();
    }

    public final SQLiteDatabase readableDb()
    {
        return getReadableDb();
    }

    public final SQLiteDatabase writableDb()
    {
        return getWritableDb();
    }


    /**
     * SQLiteOpenHelper runs this only for a new database file; it builds all four tables at once,
     * DEMANDS included, so a fresh install never needs onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // MAIL_REQUESTS.GUID_ID holds a GUIDS._id, and REQUEST_ID is the text key shared with
        // APPROOVS; the join queries below rely on both.
        String createMailRequestsSql = "CREATE TABLE " + "MAIL_REQUESTS" + " ( " +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                "REQUEST_ID" + " TEXT, \n" +
                "GUID_ID" + " INTEGER, \n" +
                "CUSTOMER_EMAIL" + " TEXT, \n" +
                "NUMBER_OF_LINKS" + " INTEGER, \n" +
                "CONFIREMED_NUMBER" + " INTEGER, \n" +
                "TTL" + " INTEGER " + ");";

        sqLiteDatabase.execSQL(createMailRequestsSql);

        String createGuidsSql = "CREATE TABLE " + "GUIDS" + " ( " +
            "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
            "GUID_NAME" + " TEXT, \n" +
            "GUID" + " TEXT " + ");";

        sqLiteDatabase.execSQL(createGuidsSql);

        // PIU_STATUS is 0 on the rows the join queries return and is set to 1 by markApproved.
        String createApprovsSql = "CREATE TABLE " + "APPROOVS" + " ( " +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                "REQUEST_ID" + " TEXT, \n" +
                "PIU_STATUS" + " INTEGER, \n" +
                "PIU" + " TEXT " + ");";

        sqLiteDatabase.execSQL(createApprovsSql);

        // DEMANDS has no status column, so loadDemands gives every record status 0.
        String createDemandsSql = "CREATE TABLE " + "DEMANDS" + " ( " +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                "DEMAND_ID" + " BLOB, \n" +
                "PERSONAL_ID_COLUMN" + " Text, \n" +
                "NETWORK_ID_COLUMN" + " Text, \n" +
                "ENCRYPTED_ID_COLUMN" + " Text, \n" +
                "CLIENT_NAME" + " TEXT " + ");";

        sqLiteDatabase.execSQL(createDemandsSql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {

        if(newVersion == 2)
        {

            String createDemandsSql = "CREATE TABLE " + "DEMANDS" + " ( " +
                    "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                    "DEMAND_ID" + " BLOB, \n" +
                    "PERSONAL_ID_COLUMN" + " Text, \n" +
                    "NETWORK_ID_COLUMN" + " Text, \n" +
                    "ENCRYPTED_ID_COLUMN" + " Text, \n" +
                    "CLIENT_NAME" + " TEXT " + ");";

            sqLiteDatabase.execSQL(createDemandsSql);
        }
        // Only newVersion is tested; with the constructor's version 3, this branch rebuilds
        // DEMANDS on an upgrade from any lower version and leaves the other tables and their rows
        // as they were.
        if(newVersion == 3)
        {
            // Dropping first lets the CREATE below succeed whether or not DEMANDS already exists;
            // any stored demands are discarded.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "DEMANDS");

            String createDemandsSql = "CREATE TABLE " + "DEMANDS" + " ( " +
                    "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                    "DEMAND_ID" + " BLOB, \n" +
                    "PERSONAL_ID_COLUMN" + " Text, \n" +
                    "NETWORK_ID_COLUMN" + " Text, \n" +
                    "ENCRYPTED_ID_COLUMN" + " Text, \n" +
                    "CLIENT_NAME" + " TEXT " + ");";

            sqLiteDatabase.execSQL(createDemandsSql);
        }
    }

    @Override
    public void close()
    {
        // Each getter opens the database if it is not open, and the returned handle is then
        // closed, the readable one first and the writable one second.
        SQLiteDatabase db = getReadableDatabase();
        db.close();

        db = getWritableDatabase();
        db.close();
    }


    /**
     * Returns the GUIDS._id of a row whose GUID text equals guid.toString(), or -1 when there is
     * none; with duplicate GUID rows, the first row the cursor yields wins.
     */
    public final long findGuidId(UUID guid)
    {
        Cursor cursor = getReadableDb().query(
                "GUIDS",
                new String[] {"_id"},
                "GUID=?",
                new String[] {guid.toString()},
                null, null, null);

        try
        {
            if (cursor.moveToFirst())
            {
                return cursor.getLong(0);
            }
        }
        finally
        {
            // Runs on both the found and the not-found path, so the cursor is closed before either
            // value is returned.
            cursor.close();
        }

        return -1;
    }


    /**
     * Adds a row without checking for an existing GUID, so repeated calls with the same UUID
     * create duplicate rows.
     */
    public final void insertGuid(UUID guid, String name)
    {
        ContentValues values = new ContentValues();
        values.put("GUID", guid.toString());
        values.put("GUID_NAME", name);

        getWritableDb().insert("GUIDS", null, values);
    }


    /**
     * Sets PIU_STATUS to 0 on every APPROOVS row, with one update per row keyed by _id, so all
     * approvals become eligible again for the join queries.
     */
    public void resetApprovals()
    {
        Cursor cursor = getReadableDb().query(
                "APPROOVS", null, null, null, null, null, null);

        try
        {
            if (cursor.moveToFirst())
            {
                do {
                    ContentValues values = new ContentValues();
                    values.put("PIU_STATUS", 0);
                    // The query selects every column, so _id is present; its value picks the
                    // single row to update.
                    long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                    getWritableDb().update(
                            "APPROOVS",
                            values,
                            "_id = ?",
                            new String[] {String.valueOf(rowId)});

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Sets PIU_STATUS to 1 on the APPROOVS rows that match each request's requestId and piu, which
     * drops them from the join queries. An empty list changes nothing, and a pair with no matching
     * row updates nothing.
     */
    public void markApproved(List<MailRequest> mailRequests)
    {
        for(MailRequest ele : mailRequests)
        {
            ContentValues values = new ContentValues();
            values.put("PIU_STATUS", 1);
            getWritableDb().update(
                    "APPROOVS",
                    values,
                    "REQUEST_ID = ? and PIU = ?",
                    new String[] {ele.requestId, ele.piu});
        }
    }


    /**
     * Deletes the approval for this piu and requestId before checking what remains; in the other
     * order the check would still see the row being removed.
     */
    public void removeApproval(String piu, String requestId)
    {
        getWritableDb().delete(
                "APPROOVS",
                "PIU=? and REQUEST_ID =?",
                new String[] {piu,requestId});

        Cursor cursor = getReadableDb().query(
                "APPROOVS", null,
                "REQUEST_ID = ?",
                new String[] {requestId},
                null, null, null);

        boolean needsDeletion;
        try {
            // moveToFirst is false only on an empty result, so needsDeletion is true once no
            // approval for requestId remains. Example: with approvals A and B, removing A keeps
            // the mail row, and removing B afterwards deletes it.
            needsDeletion = !cursor.moveToFirst();
        } finally {
            cursor.close();
        }

        // No more item in approvals; remove the mail record.
        if (needsDeletion)
        {
            getWritableDb().delete(
                    "MAIL_REQUESTS",
                    "REQUEST_ID =?",
                    new String[] {requestId});
        }
    }


    /**
     * Counts joined rows rather than distinct requests, so a request with two approval rows at
     * status 0 adds 2.
     */
    public int countMatchingRequests(UUID guid)
    {
        // Listing tables with commas makes a cross join, which the selection narrows to linked
        // rows.
        String rawQuery = "MAIL_REQUESTS, GUIDS, APPROOVS";
        String[] projection = new String[] {
                "MAIL_REQUESTS._id",
                "MAIL_REQUESTS.REQUEST_ID",
                "GUIDS.GUID_NAME",
                "APPROOVS.PIU",
                "MAIL_REQUESTS.CUSTOMER_EMAIL",
                "MAIL_REQUESTS.CONFIREMED_NUMBER",
                "MAIL_REQUESTS.NUMBER_OF_LINKS",
                "MAIL_REQUESTS.TTL"
        };
        // A row passes when its mail links to the GUID's row, its link count is at least its
        // confirmed count (3 links and 3 confirmed passes, 3 links and 4 confirmed does not), and
        // its approval has PIU_STATUS 0. The guid text is quoted straight into the SQL, so
        // selectionArgs is null.
        String selection = "MAIL_REQUESTS.GUID_ID = GUIDS._id and " +
                "MAIL_REQUESTS.NUMBER_OF_LINKS >= MAIL_REQUESTS.CONFIREMED_NUMBER and " +
                "APPROOVS.REQUEST_ID = MAIL_REQUESTS.REQUEST_ID and " +
                "APPROOVS.PIU_STATUS = 0 and " +
                "GUIDS.GUID = '" + guid.toString() + "';";

        Cursor cursor = getReadableDb().query(
                rawQuery,
                projection,
                selection,
                null, null, null, null);


        try
        {
            return cursor.getCount();

        } finally {
            cursor.close();
        }
    }

    /**
     * Runs the same join as countMatchingRequests and returns one MailRequest per joined row, or
     * an empty list when nothing matches.
     */
    public List<MailRequest> getMailRequests(UUID guid)
    {
        String rawQuery = "MAIL_REQUESTS, GUIDS, APPROOVS";
        String[] projection = new String[] {
                "MAIL_REQUESTS._id",
                "MAIL_REQUESTS.REQUEST_ID",
                "GUIDS.GUID_NAME",
                "APPROOVS.PIU",
                "MAIL_REQUESTS.CUSTOMER_EMAIL",
                "MAIL_REQUESTS.CONFIREMED_NUMBER",
                "MAIL_REQUESTS.NUMBER_OF_LINKS",
                "MAIL_REQUESTS.TTL"
        };
        String selection = "MAIL_REQUESTS.GUID_ID = GUIDS._id and " +
                "MAIL_REQUESTS.NUMBER_OF_LINKS >= MAIL_REQUESTS.CONFIREMED_NUMBER and " +
                "APPROOVS.REQUEST_ID = MAIL_REQUESTS.REQUEST_ID and " +
                "APPROOVS.PIU_STATUS = 0 and " +
                "GUIDS.GUID = '" + guid.toString() + "';";

        Cursor cursor = getReadableDb().query(
                rawQuery,
                projection,
                selection,
                null, null, null, null);


        try
        {
            // readMailRequests closes the cursor itself; the finally close also covers an
            // exception thrown while reading.
            return readMailRequests(cursor);

        } finally {
            cursor.close();
        }
    }

    public List<MailRequest> loadRequests(UUID guid)
    {
        return getMailRequests(guid);
    }

    /**
     * Holds one joined row, so a request with two approval rows at status 0 gives two objects that
     * differ only in piu.
     */
    static public class MailRequest
    {
        public MailRequest(String requestId, String guidName,
                           String customerEmail, long receivedTime, long ttl,
                           int numberOfLinks, int confirmedNumber, String piu)
        {
            this.requestId = requestId;
            this.guidName = guidName;
            this.customerEmail = customerEmail;
            this.receivedTime = receivedTime;
            this.ttl = ttl;
            this.numberOfLinks = numberOfLinks;
            this.confirmedNumber = confirmedNumber;
            this.piu = piu;

        }

        public final String requestId;
        public final String guidName;
        public final String customerEmail;
        public final long   receivedTime;
        public final long   ttl;
        public final int    numberOfLinks;
        public final int    confirmedNumber;
        public final String piu;
    }

    /**
     * Only the two counts are kept; the request id, GUID id and email passed in are dropped.
     */
    static public class LinkCount implements Request
    {
        public LinkCount(String requestId, long guidId,
                           String customerEmail,
                           int confirmedNumber, int numberOfLinks)
        {
            this.confirmedNumber = confirmedNumber;
            this.numberOfLinks = numberOfLinks;
        }

        public final int    confirmedNumber;
        public final int    numberOfLinks;

        @Override
        public int getConfirmedCount()
        {
            return confirmedNumber;
        }

        @Override
        public int getMaxCount()
        {
            return numberOfLinks;
        }
    }

    /**
     * The link counts of one MAIL_REQUESTS row, as parseRequests reads them.
     */
    public interface Request
    {
        int getConfirmedCount();

        int getMaxCount();
    }

    /**
     * Same as readLinkCounts, including its need for a cursor already on its first row.
     */
    public final List<LinkCount> parseRequests(Cursor cursor)
    {
        return readLinkCounts(cursor);
    }

    /**
     * Builds one MailRequest per row from a cursor over the join projection, and an empty cursor
     * gives an empty list. The cursor is closed here, so the caller must not read it afterwards.
     */
    public final List<MailRequest> readMailRequests(Cursor cursor)
    {
        List<MailRequest> mailRequests = new LinkedList<MailRequest>();

        if (cursor.moveToFirst())
        {
            // The indexes are looked up once, before the loop, and reused for every row.
            int idColumnIdx = cursor.getColumnIndex("_id");
            int requestColumnIdx = cursor.getColumnIndex("REQUEST_ID");
            int guidNameColumnIdx = cursor.getColumnIndex("GUID_NAME");
            int piuColumnIdx = cursor.getColumnIndex("PIU");
            int customerEmailColumnIdx = cursor.getColumnIndex("CUSTOMER_EMAIL");
            int confirmedNumberColumnIdx = cursor.getColumnIndex("CONFIREMED_NUMBER");
            int numberOfLinksColumnIdx = cursor.getColumnIndex("NUMBER_OF_LINKS");
            int ttlColumnIdx = cursor.getColumnIndex("TTL");


            do {
                String guidName = cursor.getString(guidNameColumnIdx);
                String customerEmail = cursor.getString(customerEmailColumnIdx);
                // receivedTime is read from the _id column.
                long receivedTime = cursor.getLong(idColumnIdx);
                String requestId = cursor.getString(requestColumnIdx);
                String piu = cursor.getString(piuColumnIdx);
                int confirmedNumber = cursor.getInt(confirmedNumberColumnIdx);
                int numberOfLinks = cursor.getInt(numberOfLinksColumnIdx);
                long ttl = cursor.getLong(ttlColumnIdx);

                MailRequest mailRequest = new MailRequest(
                        requestId, guidName, customerEmail, receivedTime, ttl,
                        numberOfLinks, confirmedNumber, piu);

                mailRequests.add(mailRequest);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return mailRequests;
    }

    // Expects the cursor to be positioned on its first row.
    public final List<LinkCount> readLinkCounts(Cursor cursor)
    {
        // Needs REQUEST_ID, GUID_ID, CUSTOMER_EMAIL and both count columns in the cursor, as a
        // MAIL_REQUESTS query gives them. It neither moves to the first row nor closes the cursor,
        // which stays with the caller.
        List<LinkCount> linkCounts = new LinkedList<LinkCount>();

            do {
                int confirmedNumberColumnIdx = cursor.getColumnIndex("CONFIREMED_NUMBER");
                int numberOfLinksColumnIdx = cursor.getColumnIndex("NUMBER_OF_LINKS");

                String requestId = cursor.getString(cursor.getColumnIndex("REQUEST_ID"));
                long guidId = cursor.getLong(cursor.getColumnIndex("GUID_ID"));
                String customerEmail = cursor.getString(cursor.getColumnIndex("CUSTOMER_EMAIL"));

                int confirmedNumber = cursor.getInt(confirmedNumberColumnIdx);
                int numberOfLinks = cursor.getInt(numberOfLinksColumnIdx);

                LinkCount linkCount = new LinkCount(
                        requestId, guidId, customerEmail,
                        confirmedNumber, numberOfLinks);

                linkCounts.add(linkCount);
            }
            while (cursor.moveToNext());

        return linkCounts;
    }
    /**
     * Holds a name and a request UUID; the constructor's first UUID argument is not stored.
     */
    static public class Demand
    {
        public final UUID uuidBytes;
        public final String name;

        public Demand(UUID id, String name, UUID uuidBytes)
        {
            this.uuidBytes = uuidBytes;
            this.name = name;
        }

        /** The personal id of an invitation: name. */
        public String getPersonalId()
        {
            return name;
        }

        /** The request an invitation answers: uuidBytes. */
        public UUID getRequestId()
        {
            return uuidBytes;
        }

        static public byte[] uuidToBytes(UUID uuid)
        {
            return toBytes(uuid);
        }

        /**
         * Packs the UUID into 16 bytes, most significant long first, in ByteBuffer's default
         * big-endian order. Example: high bits 1 and low bits 2 give zeros in bytes 0 to 6, 1 in
         * byte 7, zeros in bytes 8 to 14 and 2 in byte 15.
         */
        static public byte[] toBytes(UUID uuid)
        {
            ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
            bb.putLong(uuid.getMostSignificantBits());
            bb.putLong(uuid.getLeastSignificantBits());
            return bb.array();
        }

        /**
         * One DEMANDS row; in the three id fields, ids made only of zeros are stored as null.
         */
        static public class DemandRecord
        {
            public final byte[] demandId;

            public final String personalId;
            public final String networkId;
            public final String encryptedId;

            /**
             * The only non-final field, so the status can change after a record is built.
             */
            public int demandStatus;

            public final String clientName;

            public DemandRecord(byte[] demandId,
                          int demandStatus,
                          String personalId,
                          String networkId,
                          String encryptedId,
                          String clientName
                          )
            {
                this.demandId   = demandId;

                // Each id goes through normalizeId before it is stored.
                this.personalId = normalizeId(personalId);
                this.networkId = normalizeId(networkId);
                this.encryptedId = normalizeId(encryptedId);

                this.clientName = clientName;

                this.demandStatus = demandStatus;
            }

            // An id made only of zeros counts as missing.
            public final String normalizeId(String id)
            {
                String zeros = "000000000000000000";
                // The zero string is cut to the id's length and compared: "000" matches and
                // becomes null, "010" keeps its value, and null stays null.
                String refValueStr = zeros.substring(0,id == null ? 0 : id.length());
                return id == null || refValueStr.equals(id) ? null : id;
            }
        }
    }

    /**
     * The name the approve and demand links give a Demand.
     */
    static public class Invitation extends Demand
    {
        /**
         * The arguments pass straight to Demand, so id is dropped, personalId becomes the name and
         * requestId becomes the stored UUID.
         */
        public Invitation(UUID id, String personalId, UUID requestId)
        {
            super(id, personalId, requestId);
        }

        static public class DemandRecord extends Demand.DemandRecord
        {
            public DemandRecord(byte[] demandId, int demandStatus, String personalId, String networkId,
                                String encryptedId, String clientName)
            {
                super(demandId, demandStatus, personalId, networkId, encryptedId, clientName);
            }
        }
    }

    /**
     * Reads every DEMANDS row into a DemandRecord; an empty table gives an empty list, and the
     * finally block closes the cursor.
     */
    public List<Demand.DemandRecord> loadDemands()
    {
        List<Demand.DemandRecord> demands = new LinkedList<Demand.DemandRecord>();

        Cursor cursor = getReadableDb().query(
                "DEMANDS", null, null, null, null, null, null);

        try
        {
            if (cursor.moveToFirst()) {
                do {

                    byte[] demandId = cursor.getBlob(cursor.getColumnIndex("DEMAND_ID"));
                    // A SQL NULL becomes Java null before normalizeId sees it.
                    String personalId = cursor.isNull(cursor.getColumnIndex("PERSONAL_ID_COLUMN"))
                            ? null : cursor.getString(cursor.getColumnIndex("PERSONAL_ID_COLUMN"));
                    String networkId = cursor.isNull(cursor.getColumnIndex("NETWORK_ID_COLUMN"))
                            ? null : cursor.getString(cursor.getColumnIndex("NETWORK_ID_COLUMN"));
                    String encryptedId = cursor.isNull(cursor.getColumnIndex("ENCRYPTED_ID_COLUMN"))
                            ? null : cursor.getString(cursor.getColumnIndex("ENCRYPTED_ID_COLUMN"));

                    String clientName = cursor.getString(cursor.getColumnIndex("CLIENT_NAME"));


                    // Built as the base Demand.DemandRecord, not the Invitation subclass.
                    Demand.DemandRecord demandRecord = new Demand.DemandRecord(demandId, 0, personalId, networkId, encryptedId, clientName);

                    demands.add(demandRecord);
                }
                while (cursor.moveToNext());
            }
        } finally
        {
            cursor.close();
        }

        return demands;
    }

}
