/*
 * Stores the retailer app's local data in one SQLite file. Table and column names are string
 * constants, onCreate runs one CREATE statement per table, and any version increase drops the
 * tables and rebuilds them empty. Most methods open a handle with getReadableDatabase or
 * getWritableDatabase, run one query or write, map the cursor rows into model objects or maps, and
 * close the handle before returning. The rest work through the shared field db, which only
 * openToRead, openToWrite and closeDB assign, so the two bulkInsert overloads, insertCompany and
 * fetchCustombrand need openToWrite or openToRead called first. Order lines are added with
 * Order_Status 'N', are edited and summed while still 'N', and get another flag from
 * uploadRetailerWorkStatus.
 */
package com.lantalio.retailersfadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.lantalio.mainsfa.R;
import com.lantalio.models.BulletinBoardModel;
import com.lantalio.models.CommentModel;
import com.lantalio.models.KYCModel;
import com.lantalio.models.MyFavouriteModel;
import com.lantalio.models.OrderModel;
import com.lantalio.models.ProductModel;
import com.lantalio.models.RetailerDivisionModel;
import com.lantalio.models.RetailerLedgerDataModel;
import com.lantalio.models.RetailerLedgerHeaderModel;
import com.lantalio.models.RetailerModel;
import com.lantalio.models.SchemeModel;
import com.lantalio.models.UomModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * SQLiteOpenHelper subclass tied to DB_NAME and DBVERSION. The column and table names are public
 * constants, so other classes can read the cursors returned here by column name.
 */
public class RetailerSFADatabase extends SQLiteOpenHelper {
    /**
     * When this number is raised, an existing install gets an onUpgrade call, which drops every
     * table created by onCreate and recreates it empty. Stored orders, comments, login rows and
     * the profile are lost at that point.
     */
    private static final int DBVERSION = 12;
    final Context context;
    /**
     * Column name shared by the retailer, retailer_profile, both ledger tables and OrderProduct.
     * It is also used as a key in the map returned by getRetailerProfileDetail.
     */
    public static final String DISTRIBUTORCODE = "distCode";
    public static final String RETAILERNAME = "retailer_name";
    public static final String RETAILERCODE = "retailer_code";
    /**
     * Map key only, never a column. getRetailerProfileDetail and getUserDetail store the
     * retailer_code value under it, and addRetailerProfile reads the code from the incoming map
     * under the same key.
     */
    public static final String RETAILERCODEKEY = "retailerCode";
    public static final String DEVICENO = "device_no";
    public static final String RETAILERID = "retailer_id";
    public static final String RETAILERPHONENO = "retailer_phone_no";
    public static final String RETAILERMOBILENO = "retailer_mobile_no";
    public static final String RETAILERPIN = "retailer_pin";
    public static final String RETAILERADDRESS = "retailer_address";
    public static final String RETAILERSALESMAN1 = "salesman1";
    public static final String RETAILERSALESMAN2 = "salesman2";
    public static final String RETAILERSALESMAN3 = "salesman3";
    public static final String RETAILERSALESMAN1PHONE = "salesman1_phone";
    public static final String RETAILERSALESMAN2PHONE = "salesman2_phone";
    public static final String RETAILERSALESMAN3PHONE = "salesman3_phone";
    /**
     * The string values must stay exactly as written in CREATERETAILERPROFILE. Changing only a
     * constant here makes inserts and reads name a column that existing tables do not have.
     */
    public static final String CHENNALCODE = "chennal_code";
    public static final String CHANNELNAME = "chennal_name";
    public static final String SUBCHANNELCODE = "subchennal_code";
    public static final String SUBCHENNALNAME = "subchennal_name";
    public static final String GROUPCODE = "group_code";
    public static final String GROUPNAME = "group_name";
    public static final String DISTNAME = "dist_name";
    public static final String DISTMOBILENO = "dist_mobile_no";
    public static final String TRANSDATE = "trans_date";
    public static final String TRANSTYPE = "trans_type";
    /**
     * Ledger-line column holding the credit/debit amount as text. Like every ledger column, it is
     * bound with bindString during sync.
     */
    public static final String CRDBAMT = "crdbAmt";
    public static final String LEDGERFROMDATE = "from_date";
    public static final String LEDGERTODATE = "to_date";
    public static final String LEDGERTOTDEBIT = "tot_debit";
    public static final String LEGDERTOTCREDIT = "tot_credit";
    public static final String LEDGERSTARTBAL = "start_balance";
    public static final String LEDGERCURRENTBAL = "current_balance";
    public static final String AMOUNT = "amount";
    public static final String STATUS = "status";
    /**
     * Favourite rows carry 'false' while they are active. updateMyFavStatus sets 'true', and every
     * favourite query filters on 'false', so updated rows drop out of the list.
     */
    public static final String MYFAVSTATUS = "fav_status";
    /**
     * MRP column of my_favourites. Favourites are matched to products by PrdCode together with
     * this value compared against Product.Price, so one product code can be a favourite at one
     * price and not at another.
     */
    public static final String FAVMRP = "MRP";
    public static final String PRODUCTPRDCODE = "PrdCode";
    public static final String PRODUCTPRDSHRTNAME = "PrdShrtName";
    public static final String PRODUCTPRDNAME = "PrdName";
    public static final String PRODUCTPRICE = "Price";
    /**
     * Text in Product but NUMBER in OrderProduct. The sorting queries wrap it in CAST AS REAL, and
     * getOrderDetails compares the two tables' values directly.
     */
    public static final String PRODUCTSELLINGPRICE = "sellprice";
    public static final String PRODUCTSTOCK = "stock";
    public static final String PRODUCTDEFAULUOMID = "default_uomid";
    public static final String PRODUCTBRANDNAME = "PrdBrandName";
    public static final String PRODUCTBRANDID = "PrdBrand_id";
    public static final String PRODUCTDATE = "Prd_date";
    public static final String PRDBATCHID = "PrdBatchId";
    /**
     * Primary key column "id" in comments, my_favourites and BulletinBoard. It is AUTOINCREMENT in
     * all three, so inserts leave it out or bind NULL.
     */
    public static final String KEYID = "id";
    /**
     * uomRefNo is the AUTOINCREMENT key of the uom table. bulkInsertUOM leaves its parameter
     * unbound so that SQLite assigns it.
     */
    private static final String UOMREFNO = "uomRefNo";
    public static final String UOMGROUPID = "uomGroupId";
    private static final String UOMGROUPCODE = "uomGroupCode";
    private static final String UOMID = "uomId";
    private static final String UOMCODE = "uomCode";
    private static final String UOMDESCRIPTION = "uomDescription";
    private static final String BASEUOM = "baseUom";
    /**
     * Integer factor stored per UOM row. OrderProduct keeps its own copy in a TEXT column of the
     * same name, written by addOrders and updateOrderQuantity.
     */
    private static final String CONVERSIONFACTOR = "conversionFactor";
    public static final String COMPANYCODE = "Cmpcode";
    public static final String COMPANYNAME = "CmpName";
    /**
     * Both this and DEVISIONNAME hold "divisionName". The column exists in Product and in
     * retailerDivision, and the private copy is the one used in the division query.
     */
    private static final String DIVISIONNAME = "divisionName";
    public static final String DEVISIONNAME = "divisionName";
    public static final String CLASSNAME = "class_name";
    public static final String CLASSCODE = "class_code";
    /**
     * Scheme columns. getScheme returns the Description values of the rows whose PrdCode matches,
     * and scheme codes are stored but not read back here.
     */
    private static final String SCHEMECODECAPS = "SchemeCode";
    private static final String DESCRIPTIONCAPS = "Description";
    /**
     * Image URL column of Product. It is filled from ProductModel.getProductimgurl during sync and
     * read back into every ProductModel and into the order views.
     */
    public static final String PRODUCTIMGURL = "url";
    /**
     * MRP recorded on an order line. isProductAdded, deleteOrderProduct and getOrderQtyById match
     * lines by PrdCode plus this value, and getOrderDetails joins it to Product.Price.
     */
    private static final String ORDERMRP = "OrderMRP";
    /**
     * NOT NULL text column of OrderProduct. addOrders fills it from the map key "QTYCASE", and
     * updateOrderQuantity overwrites it.
     */
    public static final String QTYCONVERSION = "QtyConver";
    /**
     * Column of retailerKyc and also the map key from which addOrders reads the distributor code,
     * which it then stores in the distCode column.
     */
    public static final String DISTRCODE = "distrCode";
    public static final String RTRCODE = "rtrCode";
    public static final String CONTACTPERSON = "contactPerson";
    public static final String BANKNAME1 = "bankName1";
    public static final String ACNAME1 = "acName1";
    public static final String ACNUMBER1 = "acNumber1";
    public static final String IFSCCODE1 = "iFSCcode1";
    public static final String CANCELLEDCHEQUE1 = "cancelledcheque1";
    public static final String CONTACTPERSONIMG = "contactpersonImg";
    /**
     * The KYC flags are plain text columns. UpdateRetailerKyc rewrites isSynced on every row at
     * once, while the other two flags change only through insertNewKYCDetails.
     */
    public static final String CONSOLEFLAG = "consoleFlag";
    public static final String MOBILEFLAG = "mobileFlag";
    public static final String ISSYNCED = "isSynced";
    /**
     * Console status of an order line. updateOrderStatus sets it to 'C' for one product and
     * timestamp, and getOrderByDate returns it with each line.
     */
    private static final String CONSOLEORDERSTATUS = "ConsoleStatus";
    /**
     * Upload state of an order line. addOrders stores the status it is given, the pending queries
     * read 'N', isOrderUploaded looks for 'Y', and uploadRetailerWorkStatus writes the flag passed
     * to it.
     */
    private static final String ORDERSTATUS = "Order_Status";
    /**
     * OrderRefNo is declared INTEGER PRIMARY KEY, so it aliases the rowid and gets the next value
     * when addOrders leaves it out. Sorting by it DESC therefore lists the lines inserted last
     * first.
     */
    private static final String ORDERREFNOCAPS = "OrderRefNo";
    /**
     * Order dates are reformatted in SQL by character position: characters 1–2 are read as the
     * day, 4–5 as the month and 7–10 as the year. A stored date must follow that dd?MM?yyyy layout
     * for the date queries to match.
     */
    private static final String ORDERDATECAPS = "OrderDate";
    private static final String ORDERTIMESTAMP = "Order_timestamp";
    private static final String ORDERQTYCAPS = "OrderQty";
    public static final String ORDERVALUECAPS = "OrderValue";
    /**
     * Table name of the KYC table, used in both CREATERETAILERKYC and the KYC queries.
     */
    private static final String RETAILERKYC = "retailerKyc";
    // Database Name
    public static final String DB_NAME = "retailersfa.db";
    /**
     * Table names. onUpgrade drops tables by these constants, so a new table needs an entry both
     * in onCreate and in the drop list there.
     */
    public static final String TABLERETAILER = "retailer";
    public static final String TABLERETAILERPROFILE = "retailer_profile";
    private static final String TABLERETAILERLEDGERHEADER = "retailer_ledger_header";
    private static final String TABLERETAILERLEDGERDATA = "retailer_ledger_data";
    public static final String TABLEUOM = "uom";
    public static final String TABLECOMPANY = "Company";
    public static final String TABLEPRODUCT = "Product";
    public static final String TABLEORDERPRODUCT = "OrderProduct";
    public static final String TABLERETAILERPHOTO = "retailerphoto";
    private static final String TABLESCHEMEPRODUCTS = "SchemeProducts";

    public static final String TABLEBRAND = "brand_table";
    private static final String TABLEMYFAVOURTES = "my_favourites";
    private static final String TABLECOMMENT = "comments";
    private static final String TABLEBULLETINBOARD = "BulletinBoard";
    /**
     * id is AUTOINCREMENT. Both insertMyFavourite and the synced INSERT…SELECT leave it to SQLite,
     * and getMyFavourites orders by it, newest first.
     */
    public static final String CREATEMYFAVOURTIES = "CREATE TABLE IF NOT EXISTS 'my_favourites' ('id' INTEGER PRIMARY KEY AUTOINCREMENT,'fav_status' TEXT,'MRP' TEXT,'PrdCode' TEXT)";
    /**
     * One text column with no key or uniqueness constraint. Every brand the user checks is a row
     * here, and getFilterProductDetails joins Product on it to keep only checked brands.
     */
    public static final String CREATEBRAND = "CREATE TABLE IF NOT EXISTS 'brand_table' ('PrdBrandName' TEXT)";

    /**
     * Column order matters. bulkInsertProductList uses INSERT … VALUES with fourteen positional
     * parameters in exactly this order, so adding or moving a column means changing that statement
     * as well.
     */
    public static final String CREATEPRODUCT = "CREATE TABLE IF NOT EXISTS 'Product' ('PrdBrandName' TEXT NOT NULL,'PrdBrand_id' TEXT NOT NULL,'PrdCode' TEXT NOT NULL,'PrdName' TEXT NOT NULL,'PrdShrtName' TEXT NOT NULL,'Price' TEXT,'sellprice' TEXT NOT NULL,'stock' TEXT NOT NULL,'uomGroupId' TEXT NOT NULL,'default_uomid' TEXT NOT NULL,'Prd_date' TEXT NOT NULL,'url' TEXT,'divisionName' TEXT,'PrdBatchId' TEXT)";

    //Order Product Table Create Query
    public static final String CREATEORDERBOOKING = "CREATE TABLE IF NOT EXISTS 'OrderProduct' ('distCode' TEXT NOT NULL,'OrderRefNo' INTEGER PRIMARY KEY, 'retailer_code' TEXT NOT NULL,'OrderDate' DATETIME NOT NULL, 'Order_timestamp' TEXT NOT NULL,'PrdCode' TEXT,'OrderQty' NUMBER, 'sellprice' NUMBER, 'OrderValue' NUMBER, 'uomId' INTEGER, 'ConsoleStatus' TEXT,'OrderMRP' TEXT,'Order_Status' TEXT NOT NULL,'PrdBatchId' TEXT,'conversionFactor' TEXT,'QtyConver' TEXT NOT NULL )";

    /**
     * Eight columns, with uomRefNo first. The bulk insert binds parameters 2–8 and leaves 1 as
     * NULL, which makes SQLite generate the key.
     */
    public static final String CREATEUOMMASTER = "CREATE TABLE IF NOT EXISTS 'uom' ('uomRefNo' INTEGER PRIMARY KEY AUTOINCREMENT,'uomGroupId' INTEGER NOT NULL, 'uomGroupCode' TEXT NOT NULL,'uomId' INTEGER NOT NULL, 'uomCode' TEXT NOT NULL,'uomDescription' TEXT NOT NULL,'baseUom' TEXT NOT NULL,'conversionFactor' INTEGER NOT NULL)";

    /**
     * No key and no uniqueness, so a product can carry several scheme descriptions. Repeated syncs
     * append rows unless clearDataBase empties the table first.
     */
    public static final String CREATESCHEMEPRODUCTS = "CREATE TABLE IF NOT EXISTS 'SchemeProducts'('SchemeCode' TEXT,'PrdCode' TEXT NOT NULL,'Description' TEXT)";

    public static final String SELECTFROM = "Select * from ";

    /**
     * No key or NOT NULL constraints. addRetailerProfile appends a row on each call, and every
     * reader uses only the first row the query returns.
     */
    public static final String CREATERETAILERPROFILE = "CREATE TABLE IF NOT EXISTS retailer_profile( retailer_code TEXT, retailer_name TEXT, retailer_phone_no TEXT, retailer_mobile_no TEXT, retailer_pin TEXT, retailer_address TEXT, salesman1 TEXT, salesman2 TEXT, salesman3 TEXT, salesman1_phone TEXT, salesman2_phone TEXT, salesman3_phone TEXT, distCode TEXT, chennal_code TEXT, chennal_name TEXT, subchennal_code TEXT, subchennal_name TEXT, group_code TEXT, group_name TEXT, class_code TEXT, dist_name TEXT, dist_mobile_no TEXT, class_name TEXT )";

    /**
     * Nine columns, matching the nine positional values bound by bulkinsertLedgerheader.
     * getLedgerHeader reads back only the first row.
     */
    public static final String CREATERETAILERLEDGERHEADER = "CREATE TABLE IF NOT EXISTS 'retailer_ledger_header' ('distCode' TEXT,'retailer_code' TEXT,'retailer_name' TEXT,'from_date' TEXT,'to_date' TEXT,'start_balance' TEXT,'current_balance' TEXT,'tot_debit' TEXT,'tot_credit' TEXT)";

    /**
     * Six columns, matching bulkInsertLedgerData's parameter order: distCode, retailer_code,
     * amount, trans_date, trans_type, crdbAmt.
     */
    public static final String CREATERETAILERLEDGERDATA = "CREATE TABLE IF NOT EXISTS 'retailer_ledger_data' ('distCode' TEXT,'retailer_code' TEXT,'amount' TEXT,'trans_date' TEXT,'trans_type' TEXT,'crdbAmt' TEXT)";

    /**
     * Every column is NOT NULL, including 'password'. Only a row written by addRetailer with
     * status '1' satisfies checkUser.
     */
    public static final String CREATERETAILER = "CREATE TABLE IF NOT EXISTS 'retailer' ('distCode' TEXT NOT NULL,'retailer_code' TEXT NOT NULL,'password' TEXT NOT NULL,'device_no' TEXT NOT NULL,'retailer_id' TEXT NOT NULL,'status' TEXT NOT NULL,'retailer_name' TEXT NOT NULL )";

    public static final String CREATETABLE = "CREATE TABLE IF NOT EXISTS '";

    /**
     * Accepted values of the filter argument in the product-list methods, together with FALSE.
     * Each one selects a different ORDER BY clause.
     */
    public static final String ASCENDING = "Ascending";
    public static final String DECENDING = "Decending";

    /**
     * Stored in fav_status for active favourites and also used as the "sort by name" filter value
     * in getAllProdcutDetails and getFilterProductDetails.
     */
    public static final String FALSE = "false";

    /**
     * Shared handle used by the methods that do not open their own. openToRead and openToWrite
     * refresh it, and closeDB leaves it pointing at a closed database.
     */
    private SQLiteDatabase db;

    public static final String TABRETREG = "RetailerReg";
    public static final String OTPSTATUS = "OtpStatus";
    public static final String OTPSERVICE = "ServiceName";

    /**
     * Holds the OTP registration state. getRetPassOrRegOtp returns the ServiceName of its first
     * row, and deleteRetReg empties it.
     */
    public static final String CREATERERETREG = "CREATE TABLE IF NOT EXISTS 'RetailerReg' ('retailer_code' TEXT,'ServiceName' TEXT,'OtpStatus' TEXT)";

    public static final String INSERTINTO = "INSERT INTO ";

    private static final String MESSAGE = "message";
    private static final String SUBJECT = "subject";

    /**
     * id is AUTOINCREMENT. bulkInsertBulletinBoard binds parameters 2–4 only, so id comes out NULL
     * and SQLite assigns it.
     */
    public static final String CREATEBULLETINBOARD = "CREATE TABLE IF NOT EXISTS 'BulletinBoard' ('id' INTEGER PRIMARY KEY AUTOINCREMENT,'subject' TEXT,'message' TEXT,'upload' TEXT)";

    private static final String UPLOAD = "upload";

    /**
     * Prefix for deleting a table's AUTOINCREMENT counter from SQLITE_SEQUENCE. Callers append the
     * table name and a closing quote, which resets numbering to one past the largest id still
     * present.
     */
    public static final String DELETEWHERE = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = '";

    public static final String DELETEFROM = "DELETE FROM ";

    public static final String DROPTABLE = "DROP TABLE IF EXISTS ";

    private static final String PARENTRETAILERCODE = "parentretailercode";
    private static final String PARENTDISTCODE = "parentdistcode";
    private static final String CHILEDRETAILERCODE = "chiledRetailercode";
    private static final String CHILEDDISTCODE = "chiledDistcode";

    /**
     * Parent/child mapping between distributor–retailer pairs per division, filled positionally by
     * bulkInsertRetailerDivision with five values in this column order.
     */
    public static final String CREATERETAILERDIVISION = "CREATE TABLE IF NOT EXISTS 'retailerDivision' ('parentdistcode' TEXT,'parentretailercode' TEXT,'chiledDistcode' TEXT,'chiledRetailercode' TEXT,'divisionName' TEXT)";

    private static final String RETAILERDIVISION = "retailerDivision";

    /**
     * Comment upload marker. insertComments writes 'N', updateFeedback writes 'Y', and getComments
     * can filter on either.
     */
    public static final String UPLOADFLAG = "uploadflag";

    /**
     * SQL fragments for building CREATE statements by concatenation. The quote characters inside
     * them must pair up with the quotes written around column names at each use.
     */
    public static final String TEXT = " TEXT )";

    public static final String TEXTQUTE = "' TEXT)";

    public static final String TEXTNOTNULLSQUETE = "' TEXT NOT NULL )";

    public static final String TEXTCOMMSQUET = "' TEXT,'";

    public static final String TEXTCOMMS = " TEXT, ";

    public static final String INTNOTNULCOMM = "' INTEGER NOT NULL, '";

    public static final String INTNOTNULL = "' INTEGER NOT NULL)";

    public static final String NUMBERCOMMQUETE = "' NUMBER, '";

    public static final String INTEGERPRIMAUTOQUETE = "' INTEGER PRIMARY KEY AUTOINCREMENT,'";

    public static final String TEXTNOTNULLCOMMS = "' TEXT NOT NULL,'";

    /**
     * Padded with spaces on both sides so that it can sit between a table name and a column name
     * without further spacing.
     */
    public static final String WHERE = " WHERE ";

    /**
     * The photo column is declared BLOB, but insertPhoto writes a String into it and getPhoto
     * reads it back with getString.
     */
    public static final String CREATERETAILERPHOTP = "CREATE TABLE IF NOT EXISTS 'retailerphoto' ('retailer_photo_id' TEXT NOT NULL,'retailer_photo'BLOB)";
    public static final String RETAILERPHOTO = "retailer_photo";
    public static final String RETAILERPHOTOID = "retailer_photo_id";

    /**
     * Expands to "CREATE TABLE IF NOT EXISTS 'retailerKyc' ('distrCode' TEXT,'rtrCode' TEXT, …
     * ,'isSynced' TEXT)" with twelve text columns in this order. The twelve-parameter INSERTs in
     * bulkIsertKyc and insertNewKYCDetails depend on it.
     */
    public static final String CREATERETAILERKYC = "CREATE TABLE IF NOT EXISTS '" + RETAILERKYC + "' ('" + DISTRCODE + TEXTCOMMSQUET + RTRCODE + TEXTCOMMSQUET + CONTACTPERSON + TEXTCOMMSQUET + BANKNAME1
            + TEXTCOMMSQUET + ACNAME1 + TEXTCOMMSQUET + ACNUMBER1 + TEXTCOMMSQUET + IFSCCODE1 + TEXTCOMMSQUET + CANCELLEDCHEQUE1 + TEXTCOMMSQUET + CONTACTPERSONIMG + TEXTCOMMSQUET + CONSOLEFLAG
            + TEXTCOMMSQUET + MOBILEFLAG + TEXTCOMMSQUET + ISSYNCED + TEXTQUTE;

    /**
     * Constructor *
     */
    public RetailerSFADatabase(Context context) {
        // Passing DBVERSION here makes SQLiteOpenHelper compare it with the version stored in the
        // file on first open and call onCreate or onUpgrade as needed.
        super(context, DB_NAME, null, DBVERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no tables yet, or from onUpgrade after everything was
        // dropped. Each statement uses IF NOT EXISTS, so a repeated run leaves existing tables as
        // they are.
        db.execSQL(CREATERETAILER);
        db.execSQL(CREATERETAILERPROFILE);
        db.execSQL(CREATERETAILERLEDGERHEADER);
        db.execSQL(CREATERETAILERLEDGERDATA);
        db.execSQL(CREATEMYFAVOURTIES);
        db.execSQL(CREATEBRAND);
        db.execSQL(CREATEPRODUCT);
        db.execSQL(CREATEORDERBOOKING);
        db.execSQL(CREATEUOMMASTER);
        db.execSQL(CREATESCHEMEPRODUCTS);
        // CREATECOMMENTS is declared further down, but it is built only from constant strings, so
        // it is a compile-time constant and holds its full value here.
        db.execSQL(CREATECOMMENTS);
        db.execSQL(CREATEBULLETINBOARD);
        db.execSQL(CREATERETAILERDIVISION);
        db.execSQL(CREATERERETREG);
        db.execSQL(CREATERETAILERPHOTP);
        db.execSQL(CREATERETAILERKYC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when DBVERSION is higher than the stored version, so
        // the check holds on every normal call. Downgrades go to its own onDowngrade instead.
        if (newVersion > oldVersion) {
            // Each of the sixteen tables that onCreate builds is dropped here. The upgrade
            // therefore keeps no data, and new columns need no ALTER TABLE.
            db.execSQL(DROPTABLE + TABLEBRAND);
            db.execSQL(DROPTABLE + TABLEPRODUCT);
            db.execSQL(DROPTABLE + TABLEORDERPRODUCT);
            db.execSQL(DROPTABLE + TABLERETAILER);
            db.execSQL(DROPTABLE + TABLERETAILERPROFILE);
            db.execSQL(DROPTABLE + TABLERETAILERLEDGERHEADER);
            db.execSQL(DROPTABLE + TABLERETAILERLEDGERDATA);
            db.execSQL(DROPTABLE + TABLEUOM);
            db.execSQL(DROPTABLE + TABLESCHEMEPRODUCTS);
            db.execSQL(DROPTABLE + TABLEMYFAVOURTES);
            db.execSQL(DROPTABLE + TABLECOMMENT);
            db.execSQL(DROPTABLE + TABLEBULLETINBOARD);
            db.execSQL(DROPTABLE + RETAILERDIVISION);
            db.execSQL(DROPTABLE + TABRETREG);
            db.execSQL(DROPTABLE + TABLERETAILERPHOTO);
            db.execSQL(DROPTABLE + RETAILERKYC);

            // Rebuilds the schema with the current CREATE statements after the drops, leaving
            // every table empty.
            onCreate(db);
        }

    }

    /**
     * Closes whatever is open first and then stores a fresh handle in db. The db-based methods
     * rely on that field being assigned before they run.
     */
    public void openToRead() {
        this.closeDB();
        this.db = this.getReadableDatabase();
    }

    /**
     * Same as openToRead, but the handle stored in db is writable, as bulkInsert and the brand and
     * order deletions need.
     */
    public void openToWrite() {
        this.closeDB();
        this.db = this.getWritableDatabase();
    }

    /**
     * Gets the helper's cached writable connection, opening it if needed, and closes it. Because
     * the helper hands that same cached connection to the other methods, handles they obtained are
     * closed too.
     */
    public void closeDB() {
        db = this.getWritableDatabase();

        if (db != null && db.isOpen())
            db.close();
    }

    public static final String COMMENTCONTENT = "comment_content";
    /**
     * Expands to "CREATE TABLE IF NOT EXISTS 'comments' ('id' INTEGER PRIMARY KEY
     * AUTOINCREMENT,'retailer_name' TEXT,'comment_content' TEXT,'uploadflag' TEXT)".
     */
    public static final String CREATECOMMENTS = "CREATE TABLE IF NOT EXISTS '" + TABLECOMMENT + "' ('" + KEYID
            + INTEGERPRIMAUTOQUETE + RETAILERNAME + TEXTCOMMSQUET + COMMENTCONTENT + TEXTCOMMSQUET + UPLOADFLAG + TEXTQUTE;

    /**
     * Returns comments as models with id, retailer name and text. A null or empty Flag returns
     * every row, and "N" returns only those not yet marked uploaded. No match gives an empty list.
     */
    public List<CommentModel> getComments(String Flag) {
        List<CommentModel> list = new ArrayList<>();

        Cursor commentCursor = null;
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        // TextUtils.isEmpty treats null and "" alike, so both take the unfiltered query, and a
        // non-empty flag is bound as a parameter.
        if (TextUtils.isEmpty(Flag)) {
            commentCursor = retailerSFADatabase
                    .rawQuery("Select * from " + TABLECOMMENT, null);
        } else {

            commentCursor = retailerSFADatabase
                    .rawQuery("Select * from " + TABLECOMMENT + " where " + UPLOADFLAG + "=?", new String[]{Flag});

        }


        // The nested null, count and moveToFirst checks mean an empty table returns an empty list
        // instead of reading from an unpositioned cursor.
        if (commentCursor != null) {
            if (commentCursor.getCount() > 0) {
                if (commentCursor.moveToFirst()) {
                    do {
                        CommentModel commentModel = new CommentModel();
                        // The integer id is read with getString. Callers hand this string back to
                        // deleteCommentById and updateFeedback to address the row.
                        commentModel.setComid(commentCursor.getString(commentCursor
                                .getColumnIndex(KEYID)));
                        commentModel.setComusername(commentCursor.getString(commentCursor
                                .getColumnIndex(RETAILERNAME)));
                        commentModel.setComments(commentCursor.getString(commentCursor
                                .getColumnIndex(COMMENTCONTENT)));
                        list.add(commentModel);

                    } while (commentCursor.moveToNext());
                }
            }
        }
        if (commentCursor != null) {
            commentCursor.close();
        }
        retailerSFADatabase.close();
        return list;
    }

    /**
     * True as soon as the comments table has at least one row, whatever its upload flag.
     */
    public boolean isCommentsAvailable() {
        boolean deviceStatus = false;
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor orderCursor = retailerSFADatabase
                .rawQuery("Select * from " + TABLECOMMENT, null);

        if (orderCursor != null) {
            if (orderCursor.getCount() > 0) {
                deviceStatus = true;
                orderCursor.close();
                retailerSFADatabase.close();
            }
        }
        if (orderCursor != null) {
            orderCursor.close();
        }
        retailerSFADatabase.close();

        return deviceStatus;
    }

    /**
     * New comments start with uploadflag 'N', so getComments("N") returns them until
     * updateFeedback sets 'Y'.
     */
    public void insertComments(String retailer_name, String comment_content) {
        SQLiteDatabase retailerSFADatabase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(RETAILERNAME, retailer_name);
        cv.put(COMMENTCONTENT, comment_content);
        cv.put(UPLOADFLAG, "N");
        retailerSFADatabase.insert(TABLECOMMENT, null, cv);
        retailerSFADatabase.close();

    }

    /**
     * Appends one registration row per call. getRetPassOrRegOtp reads only the first row, so
     * deleteRetReg must run first for a new entry to be the one returned.
     */
    public void insertRetReg(String retailerCode, String service, String status) {

        SQLiteDatabase retailerSFADatabase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(RETAILERCODE, retailerCode);
        cv.put(OTPSERVICE, service);
        cv.put(OTPSTATUS, status);
        long insert = retailerSFADatabase.insert(TABRETREG, null, cv);
        // The new row id is used as the log tag; insert returns -1 when the row could not be
        // written.
        Log.d(insert + "", "");
        retailerSFADatabase.close();
    }

    /**
     * Removes all registration rows. After this, isRetRegAvailable returns false and
     * getRetPassOrRegOtp returns "NO".
     */
    public void deleteRetReg() {
        SQLiteDatabase sales = this.getWritableDatabase();
        sales.execSQL(DELETEWHERE + TABRETREG + "'");

        sales.execSQL(DELETEFROM + TABRETREG);
        sales.close();
    }

    /**
     * Reports whether any registration row exists. The handle used for the check is closed before
     * returning.
     */
    public boolean isRetRegAvailable() {
        boolean deviceStatus = false;
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor orderCursor = retailerSFADatabase
                .rawQuery("Select * from " + TABRETREG, null);

        if (orderCursor != null) {
            if (orderCursor.getCount() > 0) {
                deviceStatus = true;
                orderCursor.close();
                this.closeDB();
            }
        }
        if (orderCursor != null) {
            orderCursor.close();
        }
        retailerSFADatabase.close();

        return deviceStatus;
    }

    /**
     * Returns the ServiceName of the first registration row, or "NO" when the table is empty. For
     * example, after insertRetReg(code, "X", status) on an empty table it returns "X".
     */
    public String getRetPassOrRegOtp() {
        String status = "NO";
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor orderCursor = retailerSFADatabase
                .rawQuery(SELECTFROM + TABRETREG, null);

        if (orderCursor != null) {
            if (orderCursor.getCount() > 0) {
                if (orderCursor.moveToFirst()) {
                    status = orderCursor.getString(orderCursor.getColumnIndex(OTPSERVICE));
                    orderCursor.close();
                    retailerSFADatabase.close();
                    return status;
                }
                orderCursor.close();
                this.closeDB();
            }
        }
        if (orderCursor != null) {
            orderCursor.close();
        }
        retailerSFADatabase.close();

        return status;
    }

    /**
     * Empties comments and first drops its sequence entry, so the next inserted comment gets id 1
     * again.
     */
    public void deleteComment() {
        SQLiteDatabase sales = this.getWritableDatabase();
        sales.execSQL(DELETEWHERE + TABLECOMMENT + "'");
        sales.execSQL(DELETEFROM + TABLECOMMENT);
        sales.close();
    }

    /**
     * The sequence reset also runs here. With ids 1, 2 and 3 stored, deleting 3 lets the next
     * insert receive id 3 again, because numbering restarts from the largest remaining id plus
     * one.
     */
    public void deleteCommentById(String id) {
        SQLiteDatabase sales = this.getWritableDatabase();
        sales.execSQL(DELETEWHERE + TABLECOMMENT + "'");
        sales.execSQL(DELETEFROM + TABLECOMMENT + WHERE + KEYID + "=?", new Object[]{id});
        sales.close();
    }

    /**
     * Reads the first profile row into a map whose keys differ from the column names:
     * retailer_name goes under "name", salesman1 under "sman1", and so on. An empty table yields
     * the single entry "" → "".
     */
    public Map<String, String> getRetailerProfileDetail() {
        Map<String, String> profileDetail = new HashMap<>();
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();

        Cursor profileCursor = retailerSFADatabase
                .rawQuery("Select * from " + TABLERETAILERPROFILE, null);

        // No null check on the cursor here, unlike the other readers. moveToFirst returning false
        // on an empty result is what selects the fallback branch.
        if (profileCursor.moveToFirst()) {

            String retailerCode = profileCursor.getString(profileCursor.getColumnIndex(RETAILERCODE));
            String distCode = profileCursor.getString(profileCursor.getColumnIndex(DISTRIBUTORCODE));
            String distName = profileCursor.getString(profileCursor.getColumnIndex(DISTNAME));
            String retailerName = profileCursor.getString(profileCursor.getColumnIndex(RETAILERNAME));
            String phoneno = profileCursor.getString(profileCursor.getColumnIndex(RETAILERPHONENO));
            String mobileno = profileCursor.getString(profileCursor.getColumnIndex(RETAILERMOBILENO));
            String address = profileCursor.getString(profileCursor.getColumnIndex(RETAILERADDRESS));
            String salesman1 = profileCursor.getString(profileCursor.getColumnIndex(RETAILERSALESMAN1));
            String salesman2 = profileCursor.getString(profileCursor.getColumnIndex(RETAILERSALESMAN2));
            String salesman3 = profileCursor.getString(profileCursor.getColumnIndex(RETAILERSALESMAN3));
            String salesman1Phone = profileCursor.getString(profileCursor.getColumnIndex(RETAILERSALESMAN1PHONE));
            String salesman2Phone = profileCursor.getString(profileCursor.getColumnIndex(RETAILERSALESMAN2PHONE));
            String salesman3Phone = profileCursor.getString(profileCursor.getColumnIndex(RETAILERSALESMAN3PHONE));

            // These keys form the contract with the callers that read the profile map. Renaming
            // one here means renaming the matching lookup wherever the map is read.
            profileDetail.put(RETAILERCODEKEY, retailerCode);
            profileDetail.put(DISTRIBUTORCODE, distCode);
            profileDetail.put("distname", distName);
            profileDetail.put("name", retailerName);
            profileDetail.put("phone", phoneno);
            profileDetail.put("mobile", mobileno);
            profileDetail.put("address", address);
            profileDetail.put("sman1", salesman1);
            profileDetail.put("sman2", salesman2);
            profileDetail.put("sman3", salesman3);
            profileDetail.put("sman1_phone", salesman1Phone);
            profileDetail.put("sman2_phone", salesman2Phone);
            profileDetail.put("sman3_phone", salesman3Phone);

            if (!profileCursor.isClosed()) {
                profileCursor.close();
            }
            this.closeDB();
            return profileDetail;

        } else {
            if (!profileCursor.isClosed()) {
                profileCursor.close();
            }
            this.closeDB();
            profileDetail.put("", "");
        }
        return profileDetail;
    }

    /**
     * Overwrites all six salesman fields on every profile row with this retailer_code. An unknown
     * code updates no rows and leaves the profile unchanged.
     */
    public void updateSalesmanDetail(String retailerCode, String salesman1, String salesman2,
                                     String salesman3, String salesman1Phone, String salesman2Phone,
                                     String salesman3Phone) {
        SQLiteDatabase retailerSFADatabase = this.getWritableDatabase();

        ContentValues content = new ContentValues();
        content.put(RETAILERSALESMAN1, salesman1);
        content.put(RETAILERSALESMAN2, salesman2);
        content.put(RETAILERSALESMAN3, salesman3);
        content.put(RETAILERSALESMAN1PHONE, salesman1Phone);
        content.put(RETAILERSALESMAN2PHONE, salesman2Phone);
        content.put(RETAILERSALESMAN3PHONE, salesman3Phone);
        retailerSFADatabase.update(TABLERETAILERPROFILE, content, RETAILERCODE + " = ?", new String[]{retailerCode});
        retailerSFADatabase.close();
    }

    /**
     * Fills one header model from the first ledger header row. An empty table returns a model
     * whose fields were never set.
     */
    public RetailerLedgerHeaderModel getLedgerHeader() {
        RetailerLedgerHeaderModel ledgerHeaderModel = new RetailerLedgerHeaderModel();

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor ledgerHeaderCursor = sqLiteDatabase.rawQuery("Select * from " + TABLERETAILERLEDGERHEADER, null);

        if (ledgerHeaderCursor != null) {
            if (ledgerHeaderCursor.getCount() > 0) {
                if (ledgerHeaderCursor.moveToFirst()) {

                    ledgerHeaderModel.setLfromDate(ledgerHeaderCursor.getString(ledgerHeaderCursor
                            .getColumnIndex(LEDGERFROMDATE)));
                    ledgerHeaderModel.setLtoDate(ledgerHeaderCursor.getString(ledgerHeaderCursor
                            .getColumnIndex(LEDGERTODATE)));
                    ledgerHeaderModel.setLtotDebit(ledgerHeaderCursor.getString(ledgerHeaderCursor
                            .getColumnIndex(LEDGERTOTDEBIT)));
                    ledgerHeaderModel.setLtotCredit(ledgerHeaderCursor.getString(ledgerHeaderCursor
                            .getColumnIndex(LEGDERTOTCREDIT)));
                    ledgerHeaderModel
                            .setLcurBal(ledgerHeaderCursor.getString(ledgerHeaderCursor.getColumnIndex(LEDGERCURRENTBAL)));
                    ledgerHeaderModel
                            .setLstartBal(ledgerHeaderCursor.getString(ledgerHeaderCursor.getColumnIndex(LEDGERSTARTBAL)));
                }
            }
        }
        if (ledgerHeaderCursor != null) {
            ledgerHeaderCursor.close();
        }
        sqLiteDatabase.close();
        return ledgerHeaderModel;
    }

    /**
     * Returns every ledger line in table order. Only amount, date, type and credit/debit are read,
     * and distCode and retailer_code stay unset on the models.
     */
    public List<RetailerLedgerDataModel> getRetailerLedgerData() {
        List<RetailerLedgerDataModel> retailerLedgerDataList = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor ledgerDataCursor = sqLiteDatabase.rawQuery("Select * from " + TABLERETAILERLEDGERDATA, null);
        if (ledgerDataCursor != null) {
            if (ledgerDataCursor.getCount() > 0) {
                if (ledgerDataCursor.moveToFirst()) {
                    do {
                        RetailerLedgerDataModel retailerLedgerDataModel = new RetailerLedgerDataModel();
                        retailerLedgerDataModel
                                .setDtamount(ledgerDataCursor.getString(ledgerDataCursor.getColumnIndex(AMOUNT)));
                        retailerLedgerDataModel
                                .setDttransDate(ledgerDataCursor.getString(ledgerDataCursor.getColumnIndex(TRANSDATE)));
                        retailerLedgerDataModel
                                .setDttransType(ledgerDataCursor.getString(ledgerDataCursor.getColumnIndex(TRANSTYPE)));
                        retailerLedgerDataModel
                                .setDtCrDbAmount(ledgerDataCursor.getString(ledgerDataCursor.getColumnIndex(CRDBAMT)));

                        retailerLedgerDataList.add(retailerLedgerDataModel);
                    } while (ledgerDataCursor.moveToNext());
                }
            }
        }
        if (ledgerDataCursor != null) {
            ledgerDataCursor.close();
        }
        sqLiteDatabase.close();
        return retailerLedgerDataList;
    }

    /**
     * True when at least one scheme row exists, whichever product it belongs to.
     */
    public boolean isSchemeAvailable() {
        boolean deviceStatus = false;

        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();

        Cursor schemeCursor = retailerSFADatabase
                .rawQuery(SELECTFROM + TABLESCHEMEPRODUCTS, null);

        if (schemeCursor != null) {
            if (schemeCursor.getCount() > 0) {
                deviceStatus = true;
                schemeCursor.close();
                this.closeDB();
            }
        }
        if (schemeCursor != null) {
            schemeCursor.close();
        }
        retailerSFADatabase.close();
        return deviceStatus;
    }

    /**
     * Collects the Description of every scheme row whose PrdCode equals the argument, keeping
     * duplicates. A product with no scheme gives an empty list.
     */
    public List<String> getScheme(String prodCodeCaps) {

        List<String> schemeProductList = new ArrayList<>();
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor schemeCursor = retailerSFADatabase
                .rawQuery(SELECTFROM + TABLESCHEMEPRODUCTS + " where " + PRODUCTPRDCODE + "=?", new String[]{prodCodeCaps});

        if (schemeCursor != null) {

            if (schemeCursor.getCount() > 0) {

                if (schemeCursor.moveToFirst()) {
                    do {
                        schemeProductList.add(schemeCursor.getString(schemeCursor.getColumnIndex(DESCRIPTIONCAPS)));
                    } while (schemeCursor.moveToNext());
                }
            }
        }
        if (schemeCursor != null) {
            schemeCursor.close();
        }
        retailerSFADatabase.close();
        return schemeProductList;
    }

    /**
     * Returns name, mobile number and phone number of the first profile row, in that order, or an
     * empty list when the table has no rows.
     */
    public ArrayList<String> getUserDetails() {
        ArrayList<String> userdeatailsList = new ArrayList<>();
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Map<String, String> userDetailsMap = new HashMap<>();
        Cursor profileCursor = retailerSFADatabase.rawQuery(SELECTFROM + TABLERETAILERPROFILE, null);

        if (profileCursor != null) {
            if (profileCursor.getCount() > 0) {
                String retailerName = "";
                if (profileCursor.moveToFirst()) {
                    retailerName = profileCursor.getString(profileCursor.getColumnIndex(RETAILERNAME));
                }
                String mobileno = profileCursor.getString(profileCursor.getColumnIndex(RETAILERMOBILENO));
                String phoneno = profileCursor.getString(profileCursor.getColumnIndex(RETAILERPHONENO));

                // Callers index the list by position: 0 is the name, 1 the mobile number and 2 the
                // phone number.
                userdeatailsList.add(retailerName);
                userdeatailsList.add(mobileno);
                userdeatailsList.add(phoneno);
                if (!profileCursor.isClosed()) {
                    profileCursor.close();
                }
                retailerSFADatabase.close();
                return userdeatailsList;
            }
        }
        if (profileCursor != null) {
            profileCursor.close();
        }
        retailerSFADatabase.close();
        userDetailsMap.put("", "");

        return userdeatailsList;
    }

    /**
     * Maps lower-case keys of the incoming map onto profile columns. A missing key stores NULL,
     * because the map returns null. The write handle is left open, and the result is true when
     * insert returns a positive row id.
     */
    public boolean addRetailerProfile(Map<String, String> profileDetailMap) {
        SQLiteDatabase profile = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(RETAILERCODE, profileDetailMap.get(RETAILERCODEKEY));
        cv.put(RETAILERNAME, profileDetailMap.get("retailername"));
        cv.put(RETAILERPHONENO, profileDetailMap.get("phoneno"));
        cv.put(RETAILERMOBILENO, profileDetailMap.get("mobileno"));
        cv.put(RETAILERPIN, profileDetailMap.get("pinno"));
        cv.put(RETAILERADDRESS, profileDetailMap.get("address"));
        cv.put(DISTRIBUTORCODE, profileDetailMap.get("distcode"));
        cv.put(CHENNALCODE, profileDetailMap.get("chennalcode"));
        cv.put(CHANNELNAME, profileDetailMap.get("chennalname"));
        cv.put(SUBCHANNELCODE, profileDetailMap.get("subchennalcode"));
        cv.put(SUBCHENNALNAME, profileDetailMap.get("subchennalname"));
        cv.put(GROUPCODE, profileDetailMap.get("groupcode"));
        cv.put(GROUPNAME, profileDetailMap.get("groupname"));
        cv.put(CLASSCODE, profileDetailMap.get("valueClassCode"));
        cv.put(CLASSNAME, profileDetailMap.get("valueClassName"));
        cv.put(DISTNAME, profileDetailMap.get("distname"));
        cv.put(DISTMOBILENO, profileDetailMap.get("distmobno"));
        // insert row
        long row_id = profile.insert(TABLERETAILERPROFILE, null, cv);
        // insert returns -1 on failure, so any positive row id counts as success.
        return row_id > 0;
    }

    /**
     * Uses the shared db field through openToRead, and closeDB at the end closes it again.
     */
    public boolean isUserProfileAvailable() {
        boolean deviceStatus = false;
        this.openToRead();
        Cursor deviceCursor = db.rawQuery(SELECTFROM + TABLERETAILERPROFILE, null);

        if (deviceCursor != null) {
            if (deviceCursor.getCount() > 0) {
                deviceStatus = true;
                deviceCursor.close();
                this.closeDB();
            }
        }

        if (deviceCursor != null) {
            deviceCursor.close();
        }
        this.closeDB();
        return deviceStatus;
    }

    /**
     * Writes one login row with status "1", the value checkUser requires. Each call appends a row,
     * and getUserDetail and getRetailerDistCode read only the first.
     */
    public boolean addRetailer(String distCode, String retailerCode, String password,
                               String deviceNo, String retailerID, String retailerName, String passwordColumn) {

        SQLiteDatabase profile = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(DISTRIBUTORCODE, distCode);
        cv.put(RETAILERCODE, retailerCode);
        // passwordColumn is used as a column name, not as a value; the password is stored under
        // whichever column it names. 'password' is NOT NULL in CREATERETAILER, so the insert
        // succeeds only when passwordColumn is 'password'. Otherwise insert returns -1 and this
        // method returns false.
        cv.put(passwordColumn, password);
        cv.put(DEVICENO, deviceNo);
        cv.put(RETAILERID, retailerID);
        cv.put(RETAILERNAME, retailerName);
        cv.put(STATUS, "1");

        // insert row
        long row_id = profile.insert(TABLERETAILER, null, cv);
        // Only the log line differs between outcomes; the boolean result below carries the same
        // information to the caller.
        if (row_id > 0) {
            Log.i("retailer", "inserted RetailerCode" + retailerCode);
        } else {
            Log.i("retailer", "failed RetailerCode" + retailerCode);
        }
        return row_id > 0;
    }

    /**
     * True when any login row exists, whatever its status. checkUser is what also checks
     * credentials and status.
     */
    public boolean isUserLogin() {
        boolean deviceStatus = false;
        this.openToRead();
        Cursor deviceCursor = db.rawQuery(SELECTFROM + TABLERETAILER, null);

        if (deviceCursor != null) {
            if (deviceCursor.getCount() > 0) {
                deviceStatus = true;
                deviceCursor.close();
                this.closeDB();
            }
        }
        if (deviceCursor != null) {
            deviceCursor.close();
        }
        this.closeDB();

        return deviceStatus;
    }

    /**
     * String.valueOf turns a null argument into the text "null", so a null code or password is
     * compared as that four-letter string rather than as SQL NULL.
     */
    public boolean checkUser(String retailerCode, String password, String passwordColumn) {
        boolean deviceStatus = false;
        this.openToRead();
        // passwordColumn again names the column that is compared with the password. It is
        // concatenated into the SQL text, and only the two values are bound. Only rows with status
        // '1' count.
        Cursor deviceCursor = db.rawQuery(SELECTFROM + TABLERETAILER + WHERE
                + RETAILERCODE + "=? and " + passwordColumn + "=? and " + STATUS + "='1'",
                new String[]{String.valueOf(retailerCode), String.valueOf(password)});

        if (deviceCursor != null) {
            if (deviceCursor.getCount() > 0) {
                deviceStatus = true;
                deviceCursor.close();
                this.closeDB();
            }
        }
        if (deviceCursor != null) {
            deviceCursor.close();
        }
        this.closeDB();

        return deviceStatus;
    }

    /**
     * Builds a map with keys "retailerId", RETAILERCODEKEY, passwordColumn and "distcode" from the
     * first login row.
     */
    public Map<String, String> getUserDetail(String passwordColumn) {
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Map<String, String> userDetailsMap = new HashMap<>();
        Cursor deviceCursor = retailerSFADatabase
                .rawQuery(SELECTFROM + TABLERETAILER, null);
        if (deviceCursor != null) {
            if (deviceCursor.getCount() > 0) {
                // retailerId is read right after moveToFirst. The reads below rely on the cursor
                // staying on that first row, which the count check above guarantees.
                String retailerId = null;
                if (deviceCursor.moveToFirst()) {
                    retailerId = deviceCursor.getString(deviceCursor.getColumnIndex(RETAILERID));
                }
                String retailerCode = deviceCursor.getString(deviceCursor.getColumnIndex(RETAILERCODE));
                // passwordColumn is a column name here as well, and the returned map uses it as the key
                // for that column's value. Only the first retailer row is read. An empty table
                // yields the single entry "" → "".
                String password = deviceCursor.getString(deviceCursor.getColumnIndex(passwordColumn));
                String distcode = deviceCursor.getString(deviceCursor.getColumnIndex(DISTRIBUTORCODE));
                userDetailsMap.put("retailerId", retailerId);
                userDetailsMap.put(RETAILERCODEKEY, retailerCode);
                userDetailsMap.put(passwordColumn, password);
                userDetailsMap.put("distcode", distcode);
                if (!deviceCursor.isClosed()) {
                    deviceCursor.close();
                }
                retailerSFADatabase.close();

                return userDetailsMap;
            }
        }
        if (deviceCursor != null) {
            deviceCursor.close();
        }
        retailerSFADatabase.close();
        userDetailsMap.put("", "");
        return userDetailsMap;
    }

    /**
     * Returns a model with the retailer code and distributor code of the first login row. With no
     * rows, the model's fields are never set.
     */
    public RetailerModel getRetailerDistCode() {

        RetailerModel retailerModel = new RetailerModel();


        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();

        Cursor deviceCursor = retailerSFADatabase
                .rawQuery(SELECTFROM + TABLERETAILER, null);

        if (deviceCursor != null) {
            if (deviceCursor.getCount() > 0) {
                if (deviceCursor.moveToFirst()) {
                    retailerModel.setRetailerCode(deviceCursor.getString(deviceCursor.getColumnIndex(RETAILERCODE)));
                    retailerModel.setDistCode(deviceCursor.getString(deviceCursor.getColumnIndex(DISTRIBUTORCODE)));
                }
            }
        }

        if (deviceCursor != null) {
            deviceCursor.close();
        }
        retailerSFADatabase.close();
        return retailerModel;
    }

    /**
     * Writes through the shared db field, so openToWrite must have run. Returns true only for a
     * positive row id.
     */
    public boolean insertCompany(String cmpCode, String cmpName) {
        // create a new map of values, where column names are the keys
        ContentValues cv = new ContentValues();
        cv.put(COMPANYCODE, cmpCode);
        cv.put(COMPANYNAME, cmpName);

        long row_id = db.insert(TABLECOMPANY, null, cv);

        return row_id > 0;
    }

    /**
     * Lists each distinct order date reformatted through yyyy-mm-dd back to dd-mm-yyyy, so that
     * the text matches what getOrderByDate compares against. A stored date whose characters do not
     * form a valid date gives NULL from strftime.
     */
    public List<String> getOrderDate() {
        List<String> orderDate = new ArrayList<String>();

        try {
            SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
            // Pieces are taken from the stored text: substr(…,7,4) is the year, substr(…,4,2) the
            // month and substr(…,1,2) the day. They are joined with '-' into yyyy-mm-dd, which
            // strftime accepts.
            Cursor orderDateCursor = retailerSFADatabase
                    .rawQuery("SELECT distinct strftime('%d-%m-%Y',substr(orderDate, 7, 4) || '-' || substr(orderDate, 4,2) || '-' || substr(orderDate, 1,2)) as " + ORDERDATECAPS + " FROM "
                            + TABLEORDERPRODUCT + " ORDER BY " + ORDERREFNOCAPS + " DESC", null);

            if (orderDateCursor != null) {
                if (orderDateCursor.getCount() > 0) {
                    if (orderDateCursor.moveToFirst()) {
                        do {
                            orderDate.add(orderDateCursor.getString(orderDateCursor
                                    .getColumnIndex(ORDERDATECAPS)));
                        } while (orderDateCursor.moveToNext());
                    }
                }
            }
            if (orderDateCursor != null) {
                orderDateCursor.close();
            }
            retailerSFADatabase.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orderDate;
    }

    /**
     * Runs one joined query per date string from getOrderDate and keys the map by that string.
     * Dates whose lines have no matching Product row are left out of the map.
     */
    public Map<String, ArrayList<OrderModel>> getOrderByDate(List<String> orderDate) {
        Map<String, ArrayList<OrderModel>> orderMap = new HashMap<>();
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();

        // The handle opened above is reused for every date and for the nested UOM lookups, and is
        // closed once after the loop.
        for (int i = 0; orderDate.size() > i; i++) {
            List<OrderModel> orderList = new ArrayList<>();
            Cursor orderCursor = retailerSFADatabase
                    .rawQuery("Select distinct p." + PRODUCTPRDCODE + ",p." + PRODUCTPRDNAME + ",p." + PRODUCTSELLINGPRICE + "," +
                                    "p." + UOMGROUPID + ",p." + PRODUCTIMGURL + ",strftime('%d-%m-%Y',substr(op." + ORDERDATECAPS + ", 7, 4) || '-' || substr(op." + ORDERDATECAPS
                                    + ", 4,2) || '-' || substr(op." + ORDERDATECAPS + ", 1,2)) as " + ORDERDATECAPS + " ," +
                                    "op." + UOMID + " ,op." + CONSOLEORDERSTATUS + ",op." + ORDERQTYCAPS + ",op." + ORDERVALUECAPS + " from " + TABLEPRODUCT + " p," + TABLEORDERPRODUCT
                                    + " op where p." + PRODUCTPRDCODE + "=op." + PRODUCTPRDCODE + " And " + "strftime('%d-%m-%Y',substr(op." + ORDERDATECAPS + ", 7, 4) || '-' || substr(op." + ORDERDATECAPS + ", 4,2) || '-' || substr(op." + ORDERDATECAPS +
                                    ", 1,2))=? ORDER BY " + ORDERREFNOCAPS + " DESC"
                            , new String[]{orderDate.get(i)});

            if (orderCursor != null) {
                if (orderCursor.getCount() > 0) {
                    if (orderCursor.moveToFirst()) {
                        do {
                            OrderModel orderModel = new OrderModel();
                            orderModel.setOrderproCode(orderCursor.getString(orderCursor
                                    .getColumnIndex(PRODUCTPRDCODE)));
                            orderModel.setOrderproName(orderCursor.getString(orderCursor
                                    .getColumnIndex(PRODUCTPRDNAME)));
                            orderModel.setOrderproRs(orderCursor.getString(orderCursor
                                    .getColumnIndex(PRODUCTSELLINGPRICE)));
                            // OrderQty is read with getInt, so a fractional quantity is truncated:
                            // a stored 2.5 becomes "2".
                            orderModel.setOrderproQty(String.valueOf(orderCursor.getInt(orderCursor
                                    .getColumnIndex(ORDERQTYCAPS))));
                            orderModel.setOrderprototprice(orderCursor.getString(orderCursor
                                    .getColumnIndex(ORDERVALUECAPS)));
                            orderModel.setOrderdate(orderCursor.getString(orderCursor
                                    .getColumnIndex(ORDERDATECAPS)));
                            orderModel.setConsoleorderstatus(orderCursor.getString(orderCursor
                                    .getColumnIndex(CONSOLEORDERSTATUS)));

                            // look up the unit description for this order line
                            Cursor uomCursor = retailerSFADatabase
                                    .rawQuery("select " + UOMDESCRIPTION + " from " + TABLEUOM
                                            + " where " + UOMID + "='" + orderCursor.getInt(orderCursor
                                            .getColumnIndex(UOMID)) + "' and " + UOMGROUPID + " ='" +
                                            orderCursor.getInt(orderCursor
                                                    .getColumnIndex(UOMGROUPID)) + "'", null);
                            if (uomCursor.moveToFirst()) {

                                orderModel.setOrderuom(uomCursor
                                        .getString(uomCursor
                                                .getColumnIndex(UOMDESCRIPTION)));
                            }
                            uomCursor.close();
                            orderList.add(orderModel);
                        } while (orderCursor.moveToNext());
                        // The cast succeeds because orderList was created as an ArrayList. The
                        // map's value type demands ArrayList.
                        orderMap.put(orderDate.get(i), (ArrayList<OrderModel>) orderList);
                        if (!orderCursor.isClosed()) {
                            orderCursor.close();
                        }
                    }
                }
                orderCursor.close();
            }
        }
        retailerSFADatabase.close();
        return orderMap;
    }

    /**
     * Runs on the shared db field, so openToRead or openToWrite must come first. The caller owns
     * and closes the returned cursor of distinct brand names in ascending order.
     */
    public Cursor fetchCustombrand() {

        String sql = "SELECT  distinct " + PRODUCTBRANDNAME + " FROM " + TABLEPRODUCT + " ORDER BY " + PRODUCTBRANDNAME + " ASC";
        return db.rawQuery(sql, null);
    }

    /**
     * Appends the brand even when it is already present. isBrandCkeck only tests for at least one
     * row, so duplicates do not change its answer.
     */
    public void insertBrandCheckedStatus(String brandName) {
        this.openToWrite();
        ContentValues cv = new ContentValues();
        cv.put(PRODUCTBRANDNAME, brandName);
        db.insert(TABLEBRAND, null, cv);
        db.close();
    }

    /**
     * Deletes every row with this brand name, duplicates included, which unchecks the brand
     * entirely.
     */
    public void deleteBrandCheckedStatus(String brandName) {
        this.openToWrite();
        String sql = DELETEFROM + TABLEBRAND + " WHERE " + PRODUCTBRANDNAME + "=?";
        db.execSQL(sql, new Object[]{brandName});
        db.close();
    }

    public void deleteAllBrand() {
        this.openToWrite();
        String sql = DELETEFROM + TABLEBRAND;
        db.execSQL(sql);
        db.close();
    }

    /**
     * True when the brand has at least one row in brand_table, meaning it is currently checked.
     */
    public boolean isBrandCkeck(String prodBrand) {
        boolean deviceStatus = false;
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();

        Cursor deviceCursor = retailerSFADatabase
                .rawQuery(SELECTFROM + TABLEBRAND + WHERE + PRODUCTBRANDNAME + "=?", new String[]{prodBrand});

        if (deviceCursor != null) {
            if (deviceCursor.getCount() > 0) {
                deviceStatus = true;
                deviceCursor.close();
                this.closeDB();
            }
        }
        if (deviceCursor != null) {
            deviceCursor.close();
        }
        retailerSFADatabase.close();

        return deviceStatus;
    }

    /**
     * True when any brand is checked. In that case getFilterProductDetails returns only products
     * whose brand appears in brand_table.
     */
    public boolean isBrandCkeckAvailable() {
        boolean deviceStatus = false;
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();

        Cursor brandCursor = retailerSFADatabase
                .rawQuery("Select * from " + TABLEBRAND, null);

        if (brandCursor != null) {
            if (brandCursor.getCount() > 0) {
                deviceStatus = true;
                brandCursor.close();
                this.closeDB();
            }
        }
        if (brandCursor != null) {
            brandCursor.close();
        }
        retailerSFADatabase.close();
        return deviceStatus;
    }

    /**
     * Appends a favourite with the given status, code and MRP without checking for an existing
     * one. isFavouriteProduct can be used beforehand to avoid duplicates.
     */
    public void insertMyFavourite(String fav_sstatus, String product_code, String mrp) {

        SQLiteDatabase retailerSFADatabase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(MYFAVSTATUS, fav_sstatus);
        cv.put(PRODUCTPRDCODE, product_code);
        cv.put(FAVMRP, mrp);
        retailerSFADatabase.insert(TABLEMYFAVOURTES, null, cv);
        retailerSFADatabase.close();
    }

    public boolean isMyFavoriteAvailable() {
        boolean deviceStatus = false;

        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();

        Cursor deviceCursor = retailerSFADatabase
                .rawQuery("Select * from " + TABLEMYFAVOURTES, null);

        if (deviceCursor != null) {
            if (deviceCursor.getCount() > 0) {
                deviceStatus = true;
                deviceCursor.close();
                retailerSFADatabase.close();
            }
        }
        if (deviceCursor != null) {
            deviceCursor.close();
        }
        retailerSFADatabase.close();
        return deviceStatus;
    }

    /**
     * Matches on product code, MRP and status 'false' together. The same code saved under another
     * MRP, or already set to 'true', returns false.
     */
    public boolean isFavouriteProduct(String prodCode, String mrp) {
        boolean deviceStatus = false;

        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();

        Cursor deviceCursor = retailerSFADatabase
                .rawQuery("Select * from " + TABLEMYFAVOURTES + WHERE + PRODUCTPRDCODE + "=? and " + FAVMRP + "=? and " + MYFAVSTATUS + " ='false'",
                        new String[]{prodCode, mrp});
        if (deviceCursor != null) {
            if (deviceCursor.getCount() > 0) {
                deviceStatus = true;
                deviceCursor.close();
                retailerSFADatabase.close();
            }
        }
        if (deviceCursor != null) {
            deviceCursor.close();
        }
        retailerSFADatabase.close();
        return deviceStatus;

    }

    /**
     * Joins products to active favourites where Product.Price equals the favourite's MRP. Grouping
     * by code and price collapses duplicate favourites, and the result is ordered by favourite id
     * with the newest first.
     */
    public List<ProductModel> getMyFavourites() {
        List<ProductModel> myFavList = new ArrayList<>();
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        // id exists only in my_favourites, so the unqualified ORDER BY id resolves to the
        // favourite's id.
        Cursor favCursor = retailerSFADatabase
                .rawQuery("Select distinct * from " + TABLEPRODUCT + " p ,my_favourites myfav where p." + PRODUCTPRDCODE + "=myfav." + PRODUCTPRDCODE + " and p." + PRODUCTPRICE +
                        "=myfav." + FAVMRP + " and " + MYFAVSTATUS + " ='false' group by p." + PRODUCTPRDCODE + ",p." + PRODUCTPRICE + " ORDER BY " + KEYID + " DESC", null);
        if (favCursor != null) {
            if (favCursor.getCount() > 0) {
                if (favCursor.moveToFirst()) {
                    myFavList = addProducts(favCursor);
                }
            }
        }
        if (favCursor != null) {
            favCursor.close();
        }
        retailerSFADatabase.close();
        return myFavList;
    }

    /**
     * Returns a cursor over every favourite's code and status, active or not. The caller closes
     * the cursor, and the handle is not closed here.
     */
    public Cursor getMyFavouriteId() {
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor favCursor = retailerSFADatabase
                .rawQuery("SELECT " + PRODUCTPRDCODE + "," + MYFAVSTATUS + " FROM " + TABLEMYFAVOURTES, null);

        return favCursor;
    }

    /**
     * Sets 'true' on every favourite row with this code, whatever its MRP. A product saved at two
     * MRPs leaves the favourite list at both.
     */
    public void updateMyFavStatus(String prodCode) {
        SQLiteDatabase retailerSFADatabase = this.getWritableDatabase();
        ContentValues content = new ContentValues();
        content.put(MYFAVSTATUS, "true");
        retailerSFADatabase.update(TABLEMYFAVOURTES, content, PRODUCTPRDCODE + " =?", new String[]{prodCode});
        retailerSFADatabase.close();

    }

    /**
     * Changes status on every login row with this code. Any value other than "1" makes checkUser
     * fail for that retailer.
     */
    public void updateRetStatus(String code, String status) {
        SQLiteDatabase retailerSFADatabase = this.getWritableDatabase();
        ContentValues content = new ContentValues();
        content.put(STATUS, status);
        retailerSFADatabase.update(TABLERETAILER, content, RETAILERCODE + " =?", new String[]{code});
        retailerSFADatabase.close();
    }

    /**
     * True when Product has any row. The same check pattern serves the bulletin board method
     * below.
     */
    public boolean isproductavailable() {
        boolean deviceStatus = false;
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor deviceCursor = retailerSFADatabase
                .rawQuery(SELECTFROM + TABLEPRODUCT, null);
        if (deviceCursor != null) {
            if (deviceCursor.getCount() > 0) {
                deviceStatus = true;
                deviceCursor.close();
                retailerSFADatabase.close();
            }
        }
        if (deviceCursor != null) {
            deviceCursor.close();
        }
        retailerSFADatabase.close();
        return deviceStatus;
    }

    public boolean isBulletinboadavailable() {
        boolean deviceStatus = false;
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor deviceCursor = retailerSFADatabase
                .rawQuery(SELECTFROM + TABLEBULLETINBOARD, null);

        if (deviceCursor != null) {
            if (deviceCursor.getCount() > 0) {
                deviceStatus = true;
                deviceCursor.close();
                retailerSFADatabase.close();
            }
        }
        if (deviceCursor != null) {
            deviceCursor.close();
        }
        retailerSFADatabase.close();
        return deviceStatus;
    }

    /**
     * With isRecentProduct set, keeps only products whose Prd_date lies in the last 30 days.
     * Either way, rows are grouped to one per code and price and sorted by name, then short name.
     */
    public List<ProductModel> getProductDetails(boolean isRecentProduct) {
        List<ProductModel> productList = new ArrayList<>();
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor productCursor = null;
        // Dates are compared as text, so the filter works when Prd_date is stored as yyyy-MM-dd.
        // The BETWEEN range includes both ends.
        if (isRecentProduct) {
            // products dated within the last 30 days
            java.util.Date now = new java.util.Date();
            Calendar gCal = new GregorianCalendar();
            gCal.setTime(now);
            // Calendar arithmetic crosses month and year boundaries, so the start date is exactly
            // 30 days before today.
            gCal.add(Calendar.DAY_OF_MONTH, -30);
            java.util.Date subDate = gCal.getTime();

            SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
            String fromDate = dfDate.format(subDate);
            String toDate = dfDate.format(now);


            productCursor = retailerSFADatabase
                    .rawQuery("Select distinct * from " + TABLEPRODUCT + " p" +
                            " where p." + PRODUCTDATE + " between '" + fromDate + "' and '" + toDate + "'" +
                            " group by p." + PRODUCTPRDCODE + ",p." + PRODUCTPRICE + " order by p."
                            + PRODUCTPRDNAME + ",p." + PRODUCTPRDSHRTNAME + " ASC ", null);

        } else {
            // Without the recency filter, the same grouping and ordering apply to the whole
            // Product table.
            productCursor = retailerSFADatabase
                    .rawQuery("Select distinct * from " + TABLEPRODUCT + " p group by p." + PRODUCTPRDCODE + ",p." + PRODUCTPRICE + " order by p."
                            + PRODUCTPRDNAME + ",p." + PRODUCTPRDSHRTNAME + " ASC ", null);
        }

        if (productCursor != null) {
            if (productCursor.getCount() > 0) {
                if (productCursor.moveToFirst()) {
                    productList = addProducts(productCursor);
                }
            }
        }
        if (productCursor != null) {
            productCursor.close();
        }
        retailerSFADatabase.close();
        return productList;
    }

    /**
     * Returns the first product with exactly this code and Price, including brand id, which
     * addProducts does not read. With no match, the model is returned empty.
     */
    public ProductModel getProductId(String productcode, String prodPrice) {
        ProductModel productModel = new ProductModel();
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();

        Cursor productCursor = retailerSFADatabase
                .rawQuery(SELECTFROM + TABLEPRODUCT + "  where " + PRODUCTPRDCODE + "=? and " + PRODUCTPRICE + "=?"
                        , new String[]{productcode, prodPrice});
        if (productCursor != null) {
            if (productCursor.getCount() > 0) {
                if (productCursor.moveToFirst()) {
                    productModel.setBrand(productCursor.getString(productCursor.getColumnIndex(PRODUCTBRANDNAME)));
                    productModel.setBrandID(productCursor.getString(productCursor.getColumnIndex(PRODUCTBRANDID)));
                    productModel.setProductCode(productCursor.getString(productCursor.getColumnIndex(PRODUCTPRDCODE)));
                    productModel.setProductName(productCursor.getString(productCursor.getColumnIndex(PRODUCTPRDNAME)));
                    productModel.setProductShName(productCursor.getString((productCursor.getColumnIndex(PRODUCTPRDSHRTNAME))));
                    productModel.setRs(productCursor.getString(productCursor.getColumnIndex(PRODUCTPRICE)));
                    productModel.setSellingPrice(productCursor.getString(productCursor.getColumnIndex(PRODUCTSELLINGPRICE)));
                    productModel.setStockInHand(productCursor.getString(productCursor.getColumnIndex(PRODUCTSTOCK)));
                    productModel.setDefaultUomID(productCursor.getString(productCursor.getColumnIndex(PRODUCTDEFAULUOMID)));
                    productModel.setUomGroupID(productCursor.getString(productCursor.getColumnIndex(UOMGROUPID)));
                    productModel.setProductDate(productCursor.getString(productCursor.getColumnIndex(PRODUCTDATE)));
                    productModel.setProductimgurl(productCursor.getString(productCursor.getColumnIndex(PRODUCTIMGURL)));
                    productModel.setDivisionName(productCursor.getString(productCursor.getColumnIndex("divisionName")));
                    productModel.setProdBatchCode(productCursor.getString(productCursor.getColumnIndex(PRDBATCHID)));
                }
            }
        }
        if (productCursor != null) {
            productCursor.close();
        }
        retailerSFADatabase.close();
        return productModel;
    }

    /**
     * Builds five image URLs from the two string resources around the product code: the plain
     * code, then the code with suffixes _1 to _4. The database is not touched.
     */
    public ArrayList<String> getProductimagelist(Context context, String prodCode, String prodPrice) {
        ArrayList<String> productImgList = new ArrayList<>();

        // For code C the list reads prefix+C+suffix, prefix+C_1+suffix, … up to prefix+C_4+suffix,
        // where prefix and suffix are the image_url and jpg resources.
        productImgList.add(context.getResources().getString(R.string.image_url) + prodCode + context.getResources().getString(R.string.jpg));
        for (int i = 1; i <= 4; i++) {
            productImgList.add(context.getResources().getString(R.string.image_url) + prodCode + "_" + i + context.getResources().getString(R.string.jpg));
            System.out.println("prod id===" + prodCode + "_" + i);
        }

        return productImgList;
    }

    /**
     * True when a pending ('N') order line already exists for this code and MRP, which tells the
     * caller whether to update the line or add a new one.
     */
    public boolean isProductAdded(String productcode, String mrpproduct) {
        boolean deviceStatus = false;
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor orderCursor = retailerSFADatabase
                .rawQuery("Select * from " + TABLEORDERPRODUCT + " where " + PRODUCTPRDCODE + "=? and " + ORDERSTATUS + "=? and " + ORDERMRP + "=?"
                        , new String[]{productcode, "N", mrpproduct});
        if (orderCursor != null) {
            if (orderCursor.getCount() > 0) {
                deviceStatus = true;
                orderCursor.close();
                retailerSFADatabase.close();
            }
        }
        if (orderCursor != null) {
            orderCursor.close();
        }
        retailerSFADatabase.close();
        return deviceStatus;
    }

    /**
     * Returns the pending lines of one distributor and retailer for upload. The caller must close
     * the cursor, and the handle stays open.
     */
    public Cursor getOrderBookingLineItem(String distCode, String retailerCode) {

        Cursor orderProductCursor;
        SQLiteDatabase database = this.getReadableDatabase();
        // ob.UomId resolves to the uomId column because SQLite column names are case-insensitive.
        orderProductCursor = database.rawQuery("SELECT  ob." + PRODUCTPRDCODE + ", ob." + ORDERQTYCAPS + ", ob." + PRODUCTSELLINGPRICE + ", "
                + "ob." + ORDERDATECAPS + ", ob.UomId,ob." + ORDERTIMESTAMP + ",ob." + PRDBATCHID + ",ob." + QTYCONVERSION + ",ob." + CONVERSIONFACTOR
                + ",ob." + ORDERVALUECAPS + " "
                + "FROM " + TABLEORDERPRODUCT + " ob "
                + "WHERE ob." + DISTRIBUTORCODE + " = ? "
                + "AND ob." + RETAILERCODE + " = ? and ob." + ORDERSTATUS + "='N'",
                new String[]{String.valueOf(distCode), String.valueOf(retailerCode)});
        Log.i("", "Sync DAO Call getOrderBookingLineItem()");

        return orderProductCursor;
    }

    public void bulkInsert(List<RetailerLedgerHeaderModel> ledgerHeaderModel, List<RetailerLedgerDataModel>
            retailerLedgerDataModel, List<MyFavouriteModel> myFavouriteModelList, List<BulletinBoardModel> bulletingList, List<RetailerDivisionModel> retailerDivisionModelList) {
        try {
            // All five inserts write through the field db inside one transaction, so openToWrite
            // must have run first. Every list must be non-null, because each helper calls size()
            // on it. An exception thrown by a helper ends the transaction unset, so nothing is
            // committed, and is then logged by the catch below.
            db.beginTransaction();
            try {
                bulkinsertLedgerheader(ledgerHeaderModel);
                bulkInsertLedgerData(retailerLedgerDataModel);
                bulkInsertMyFavourite(myFavouriteModelList);
                bulkInsertBulletinBoard(bulletingList);
                bulkInsertRetailerDivision(retailerDivisionModelList);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Log.d("", e.getMessage() + "");
        }
    }

    public void bulkInsert(List<ProductModel> productList, List<UomModel> objUOMModel, List<SchemeModel> objSchemeModel, List<KYCModel> kycModelList) {

        try {
            // Same precondition as the other bulkInsert: db must be open for writing. A null
            // product, UOM or scheme list throws, rolls the transaction back and is logged, while
            // a null or empty KYC list is skipped by the check below.
            db.beginTransaction();
            try {

                // bulkInsertProductList catches its own exceptions. A null field in one product
                // stops the loop there, but the transaction still commits the products inserted
                // before it.
                bulkInsertProductList(productList);
                bulkInsertUOM(objUOMModel);
                bulkinsertScheme(objSchemeModel);
                if(kycModelList!=null && kycModelList.size()>0){
                    bulkIsertKyc(kycModelList);
                }


                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        } catch (Exception e) {
            Log.d("", e.getMessage() + "");
        }
    }

    /**
     * Writes isSynced on every KYC row at once, because the where clause is null. The result is
     * false only when an SQLException is thrown.
     */
    public boolean UpdateRetailerKyc(String isSynced){

            try{
                SQLiteDatabase SqLiteDB = getReadableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(ISSYNCED,isSynced);
                SqLiteDB.update(RETAILERKYC,cv,null,null);
                SqLiteDB.close();
                return true;
            }catch(SQLException e){
                return false;
            }
    }


    /**
     * Binds twelve values in column order for each KYC model. bindString rejects null, so any null
     * field throws and ends the caller's transaction without commit.
     */
    private void bulkIsertKyc(List<KYCModel> kycModelList) {
        String sql = INSERTINTO + RETAILERKYC + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?);";
        SQLiteStatement insert = db.compileStatement(sql);
        for (int i = 0; i < kycModelList.size(); i++) {
            // clearBindings resets all twelve parameters between rows, so no value is carried over
            // from the previous model.
            insert.clearBindings();

            insert.bindString(1, kycModelList.get(i).getDistrCode());
            insert.bindString(2, kycModelList.get(i).getRtrCode());
            insert.bindString(3, kycModelList.get(i).getContactPerson());
            insert.bindString(4, kycModelList.get(i).getBankName1());
            insert.bindString(5, kycModelList.get(i).getAcName1());
            insert.bindString(6, kycModelList.get(i).getAcNumber1());
            insert.bindString(7, kycModelList.get(i).getiFSCcode1());
            insert.bindString(8, kycModelList.get(i).getCancelledcheque1());
            insert.bindString(9, kycModelList.get(i).getContactpersonImg());
            insert.bindString(10, kycModelList.get(i).getConsoleFlag());
            insert.bindString(11, kycModelList.get(i).getMobileFlag());
            insert.bindString(12, kycModelList.get(i).getIsSynced());

            insert.execute();
        }
    }

    /**
     * Chooses its write path from the current row count. An existing table gets an
     * update-or-insert per element, and an empty table gets plain positional inserts.
     */
    public void insertNewKYCDetails(List<KYCModel> kycModelList){
        SQLiteDatabase SqLiteDB = getReadableDatabase();
        // queryNumEntries runs a COUNT(*) on the table, so this check costs one query regardless
        // of how many rows there are.
        long  rowCount   =   DatabaseUtils.queryNumEntries(SqLiteDB, RETAILERKYC);
        if(rowCount>0){
            SQLiteDatabase SqLiteDB1 = getWritableDatabase();
            ContentValues cv = new ContentValues();
            // A single ContentValues is reused, so every pass overwrites the same twelve keys and
            // is written at the end of the same pass.
            for (int i = 0; i < kycModelList.size(); i++) {
                cv.put(DISTRCODE, kycModelList.get(i).getDistrCode());
                cv.put(RTRCODE, kycModelList.get(i).getRtrCode());
                cv.put(CONTACTPERSON, kycModelList.get(i).getContactPerson());
                cv.put(BANKNAME1, kycModelList.get(i).getBankName1());
                cv.put(ACNAME1, kycModelList.get(i).getAcName1());
                cv.put(ACNUMBER1, kycModelList.get(i).getAcNumber1());
                cv.put(IFSCCODE1, kycModelList.get(i).getiFSCcode1());
                cv.put(CANCELLEDCHEQUE1, kycModelList.get(i).getCancelledcheque1());
                cv.put(CONTACTPERSONIMG, kycModelList.get(i).getContactpersonImg());
                cv.put(CONSOLEFLAG, kycModelList.get(i).getConsoleFlag());
                cv.put(MOBILEFLAG, kycModelList.get(i).getMobileFlag());
                cv.put(ISSYNCED, kycModelList.get(i).getIsSynced());
                // Each element replaces only the row of its own distributor and retailer, and is
                // added as a new row when that retailer has none yet.
                if (SqLiteDB1.update(RETAILERKYC, cv, DISTRCODE + "=? and " + RTRCODE + "=?",
                        new String[]{kycModelList.get(i).getDistrCode(), kycModelList.get(i).getRtrCode()}) == 0) {
                    SqLiteDB1.insert(RETAILERKYC, null, cv);
                }
            }
            SqLiteDB1.close();
        }else{
            // Path for an empty table. Each execute runs outside any transaction, and a null field
            // makes bindString throw and stops the loop.
            SQLiteStatement insert = null;
            String sql = INSERTINTO + RETAILERKYC + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?);";
            insert = SqLiteDB.compileStatement(sql);
            for (int i = 0; i < kycModelList.size(); i++) {
                insert.clearBindings();

                insert.bindString(1, kycModelList.get(i).getDistrCode());
                insert.bindString(2, kycModelList.get(i).getRtrCode());
                insert.bindString(3, kycModelList.get(i).getContactPerson());
                insert.bindString(4, kycModelList.get(i).getBankName1());
                insert.bindString(5, kycModelList.get(i).getAcName1());
                insert.bindString(6, kycModelList.get(i).getAcNumber1());
                insert.bindString(7, kycModelList.get(i).getiFSCcode1());
                insert.bindString(8, kycModelList.get(i).getCancelledcheque1());
                insert.bindString(9, kycModelList.get(i).getContactpersonImg());
                insert.bindString(10, kycModelList.get(i).getConsoleFlag());
                insert.bindString(11, kycModelList.get(i).getMobileFlag());
                insert.bindString(12, kycModelList.get(i).getIsSynced());

                insert.execute();
            }
        }

        // Closes the handle from the start of the method, which is also the one the insert
        // statement was compiled on.
        SqLiteDB.close();
    }

    /**
     * Returns every KYC row as a model, in table order. The cursor is closed, but the handle is
     * left open.
     */
    public List<KYCModel> getRetailerKycDetails() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        List<KYCModel> kycModelList = new LinkedList<KYCModel>();
        KYCModel kycModel = null;
        String query = SELECTFROM + RETAILERKYC + " ";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    kycModel = new KYCModel();
                    kycModel.setDistrCode(cursor.getString(cursor.getColumnIndex(DISTRCODE)));
                    kycModel.setRtrCode(cursor.getString(cursor.getColumnIndex(RTRCODE)));
                    kycModel.setContactPerson(cursor.getString(cursor.getColumnIndex(CONTACTPERSON)));
                    kycModel.setBankName1(cursor.getString(cursor.getColumnIndex(BANKNAME1)));
                    kycModel.setAcName1(cursor.getString(cursor.getColumnIndex(ACNAME1)));
                    kycModel.setAcNumber1(cursor.getString(cursor.getColumnIndex(ACNUMBER1)));
                    kycModel.setiFSCcode1(cursor.getString(cursor.getColumnIndex(IFSCCODE1)));
                    kycModel.setCancelledcheque1(cursor.getString(cursor.getColumnIndex(CANCELLEDCHEQUE1)));
                    kycModel.setContactpersonImg(cursor.getString(cursor.getColumnIndex(CONTACTPERSONIMG)));
                    kycModel.setConsoleFlag(cursor.getString(cursor.getColumnIndex(CONSOLEFLAG)));
                    kycModel.setMobileFlag(cursor.getString(cursor.getColumnIndex(MOBILEFLAG)));
                    kycModel.setIsSynced(cursor.getString(cursor.getColumnIndex(ISSYNCED)));

                    kycModelList.add(kycModel);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return kycModelList;
    }

    /**
     * Binds five division values per element in retailerDivision's column order. Entries are
     * appended, and the division queries use DISTINCT on their result columns.
     */
    private void bulkInsertRetailerDivision(List<RetailerDivisionModel> retailerDivisionModelList) {
        String sql = INSERTINTO + RETAILERDIVISION + " VALUES (?,?,?,?,?);";
        SQLiteStatement insert = db.compileStatement(sql);

        for (int i = 0; i < retailerDivisionModelList.size(); i++) {
            insert.clearBindings();

            insert.bindString(1, retailerDivisionModelList.get(i).getParentDistCode());
            insert.bindString(2, retailerDivisionModelList.get(i).getParentRtrCode());
            insert.bindString(3, retailerDivisionModelList.get(i).getChildDistCode());
            insert.bindString(4, retailerDivisionModelList.get(i).getChildRtrCode());
            insert.bindString(5, retailerDivisionModelList.get(i).getDivisionName());

            insert.execute();
        }
    }

    /**
     * Parameter 1, the id, is never bound and clearBindings resets it each pass, so it stays NULL
     * and SQLite numbers the rows.
     */
    private void bulkInsertBulletinBoard(List<BulletinBoardModel> bulletingList) {
        String sql = INSERTINTO + TABLEBULLETINBOARD + " VALUES (?,?,?,?)";
        SQLiteStatement insert = db.compileStatement(sql);

        for (int i = 0; i < bulletingList.size(); i++) {
            insert.clearBindings();
            insert.bindString(2, bulletingList.get(i).getSubject());
            insert.bindString(3, bulletingList.get(i).getMsgDesc());
            // Every synced bulletin is stored with upload 'N'.
            insert.bindString(4, "N");
            insert.execute();
        }
    }

    /**
     * For each favourite code, one row is inserted per distinct Price that code has in Product. A
     * code listed under two prices yields two favourites, and a code missing from Product yields
     * none.
     */
    private void bulkInsertMyFavourite(List<MyFavouriteModel> myFavouriteModelList) {
        String sql = INSERTINTO + TABLEMYFAVOURTES + " SELECT DISTINCT NULL,?," + PRODUCTPRICE + "," + PRODUCTPRDCODE
                + " FROM " + TABLEPRODUCT + WHERE + PRODUCTPRDCODE + "=?;";
        SQLiteStatement insert = db.compileStatement(sql);
        for (int i = 0; i < myFavouriteModelList.size(); i++) {
            insert.clearBindings();

            // The id is inserted as NULL here as well, so AUTOINCREMENT fills it. Every synced
            // favourite is stored with fav_status 'false', the value the favourite queries select
            // on, and with the product's Price as its MRP, as a favourite marked on the product
            // screen is, so it needs the products inserted first.
            insert.bindString(1, FALSE);
            insert.bindString(2, myFavouriteModelList.get(i).getMyfavprodCode());
            insert.execute();
        }
    }

    /**
     * Six positional values in ledger-data column order. A null field throws, which rolls back the
     * whole bulkInsert.
     */
    private void bulkInsertLedgerData(List<RetailerLedgerDataModel> retailerLedgerDataModel) {
        String sql = INSERTINTO + TABLERETAILERLEDGERDATA + " VALUES (?,?,?,?,?,?);";
        SQLiteStatement insert = db.compileStatement(sql);
        for (int i = 0; i < retailerLedgerDataModel.size(); i++) {
            insert.clearBindings();

            insert.bindString(1, retailerLedgerDataModel.get(i).getDtdistCode());
            insert.bindString(2, retailerLedgerDataModel.get(i).getDtrtrCode());
            insert.bindString(3, retailerLedgerDataModel.get(i).getDtamount());
            insert.bindString(4, retailerLedgerDataModel.get(i).getDttransDate());
            insert.bindString(5, retailerLedgerDataModel.get(i).getDttransType());
            insert.bindString(6, retailerLedgerDataModel.get(i).getDtCrDbAmount());
            insert.execute();
        }
    }

    /**
     * Nine positional values in ledger-header column order. Getter order must track
     * CREATERETAILERLEDGERHEADER.
     */
    private void bulkinsertLedgerheader(List<RetailerLedgerHeaderModel> ledgerHeaderModel) {

        String sql = INSERTINTO + TABLERETAILERLEDGERHEADER + " VALUES (?,?,?,?,?,?,?,?,?);";
        SQLiteStatement insert = db.compileStatement(sql);
        for (int i = 0; i < ledgerHeaderModel.size(); i++) {
            insert.clearBindings();


            insert.bindString(1, ledgerHeaderModel.get(i).getLdistCode());
            insert.bindString(2, ledgerHeaderModel.get(i).getLrtrCode());
            insert.bindString(3, ledgerHeaderModel.get(i).getLrtrName());
            insert.bindString(4, ledgerHeaderModel.get(i).getLfromDate());
            insert.bindString(5, ledgerHeaderModel.get(i).getLtoDate());
            insert.bindString(6, ledgerHeaderModel.get(i).getLstartBal());
            insert.bindString(7, ledgerHeaderModel.get(i).getLcurBal());
            insert.bindString(8, ledgerHeaderModel.get(i).getLtotDebit());
            insert.bindString(9, ledgerHeaderModel.get(i).getLtotCredit());
            insert.execute();
        }
    }

    /**
     * Three positional values: scheme code, product code and description.
     */
    private void bulkinsertScheme(List<SchemeModel> objSchemeModel) {

        String sql = INSERTINTO + TABLESCHEMEPRODUCTS + " VALUES (?,?,?);";
        SQLiteStatement insert = db.compileStatement(sql);
        for (int i = 0; i < objSchemeModel.size(); i++) {
            insert.clearBindings();

            insert.bindString(1, objSchemeModel.get(i).getSchemeCode());
            insert.bindString(2, objSchemeModel.get(i).getProductCode());
            insert.bindString(3, objSchemeModel.get(i).getDescription());
            insert.execute();
        }
    }

    /**
     * Group id, UOM id and conversion factor are bound as longs to fit the INTEGER columns, and
     * the rest as strings.
     */
    private void bulkInsertUOM(List<UomModel> objUOMModel) {

        String sql = INSERTINTO + TABLEUOM + " VALUES (?,?,?,?,?,?,?,?);";
        SQLiteStatement insert = db.compileStatement(sql);
        for (int i = 0; i < objUOMModel.size(); i++) {
            insert.clearBindings();

            insert.bindLong(2, objUOMModel.get(i).getUomGroupID());
            insert.bindString(3, objUOMModel.get(i).getUomGroupCode());
            insert.bindLong(4, objUOMModel.get(i).getUomId());
            insert.bindString(5, objUOMModel.get(i).getUomCode());
            insert.bindString(6, objUOMModel.get(i).getUomDescription());
            insert.bindString(7, objUOMModel.get(i).getBaseUom());
            insert.bindLong(8, objUOMModel.get(i).getConversionFactor());
            insert.execute();
        }
    }

    /**
     * Fourteen positional values in CREATEPRODUCT column order. A failure is logged inside and not
     * rethrown, so the enclosing transaction carries on.
     */
    private void bulkInsertProductList(List<ProductModel> productList) {
        String sql = INSERTINTO + TABLEPRODUCT + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        SQLiteStatement insert = db.compileStatement(sql);
        // The size call happens before the try, so a null list throws out of this method and
        // reaches bulkInsert's outer catch.
        Log.v("", "productList.size()==>> " + productList.size());
        try {
            for (int i = 0; i < productList.size(); i++) {
                insert.clearBindings();
                insert.bindString(1, productList.get(i).getBrand());
                insert.bindString(2, productList.get(i).getBrandID());
                insert.bindString(3, productList.get(i).getProductCode());
                insert.bindString(4, productList.get(i).getProductName());
                insert.bindString(5, productList.get(i).getProductShName());
                insert.bindString(6, productList.get(i).getRs());
                insert.bindString(7, productList.get(i).getSellingPrice());
                insert.bindString(8, productList.get(i).getStockInHand());
                insert.bindString(9, productList.get(i).getUomGroupID());
                insert.bindString(10, productList.get(i).getDefaultUomID());
                insert.bindString(11, productList.get(i).getProductDate());
                insert.bindString(12, productList.get(i).getProductimgurl());
                insert.bindString(13, productList.get(i).getDivisionName());
                insert.bindString(14, productList.get(i).getProdBatchCode());
                insert.execute();
            }
        } catch (Exception e) {
            Log.d("", e.getMessage() + "");
        }
    }

    /**
     * Returns subject and message of every bulletin. id and the upload flag are not read, and the
     * handle is left open.
     */
    public List<BulletinBoardModel> getBulletMessage() {

        List<BulletinBoardModel> bulletinList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor commentCursor = sqLiteDatabase
                .rawQuery(SELECTFROM + TABLEBULLETINBOARD + " ", null);

        if (commentCursor != null) {
            if (commentCursor.getCount() > 0) {
                if (commentCursor.moveToFirst()) {
                    do {
                        BulletinBoardModel bulletinBoardModel = new BulletinBoardModel();

                        bulletinBoardModel.setSubject(commentCursor.getString(commentCursor
                                .getColumnIndex(SUBJECT)));
                        bulletinBoardModel.setMsgDesc(commentCursor.getString(commentCursor
                                .getColumnIndex(MESSAGE)));
                        bulletinList.add(bulletinBoardModel);

                    } while (commentCursor.moveToNext());
                }
            }
            commentCursor.close();
        }
        return bulletinList;
    }

    /**
     * filter must equal ASCENDING, DECENDING or FALSE. Any other text leaves the cursor null and
     * returns an empty list, and a null filter throws.
     */
    public List<ProductModel> getAllProdcutDetails(String filter) {
        List<ProductModel> productList = new ArrayList<>();
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor productCursor = null;

        if (filter.equals(ASCENDING)) {
            // CAST AS REAL sorts prices numerically: the texts "9", "10" and "100" come out 9, 10,
            // 100 instead of the text order "10", "100", "9".
            productCursor = retailerSFADatabase
                    .rawQuery("Select distinct * from " + TABLEPRODUCT + " p group by p." + PRODUCTPRDCODE + ",p." + PRODUCTPRICE + " ORDER BY CAST(" + PRODUCTSELLINGPRICE + " AS REAL)", null);
        } else if (filter.equals(DECENDING)) {
            productCursor = retailerSFADatabase
                    .rawQuery("Select distinct * from " + TABLEPRODUCT + " p group by p." + PRODUCTPRDCODE + ",p." + PRODUCTPRICE + " ORDER BY CAST(" + PRODUCTSELLINGPRICE + " AS REAL) desc", null);
        } else if (filter.equals(FALSE)) {
            productCursor = retailerSFADatabase.rawQuery("Select distinct * from " + TABLEPRODUCT + " p group by p." + PRODUCTPRDCODE + ",p." + PRODUCTPRICE + " order by p."
                    + PRODUCTPRDNAME + ",p." + PRODUCTPRDSHRTNAME + " ASC", null);
        }
        if (productCursor != null) {
            if (productCursor.getCount() > 0) {
                if (productCursor.moveToFirst()) {

                    productList = addProducts(productCursor);
                }
            }
        }
        if (productCursor != null) {
            productCursor.close();
        }
        retailerSFADatabase.close();
        return productList;
    }

    /**
     * Same three orderings as getAllProdcutDetails, but joined with brand_table, so only checked
     * brands are listed. With no brand checked the list is empty.
     */
    public List<ProductModel> getFilterProductDetails(String filter) {
        List<ProductModel> productList = new ArrayList<>();
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor productCursor = null;

        if (filter.equals(ASCENDING)) {
            productCursor = retailerSFADatabase
                    .rawQuery("Select distinct * from " + TABLEPRODUCT + " p," + TABLEBRAND + " where p." + PRODUCTBRANDNAME +
                            "=" + TABLEBRAND + "." + PRODUCTBRANDNAME + " group by p." + PRODUCTPRDCODE + ",p." + PRODUCTPRICE + " ORDER BY CAST(" + PRODUCTSELLINGPRICE + " AS REAL)", null);
        } else if (filter.equals(DECENDING)) {
            productCursor = retailerSFADatabase
                    .rawQuery("Select distinct * from " + TABLEPRODUCT + " p," + TABLEBRAND + " where p." + PRODUCTBRANDNAME +
                            "=" + TABLEBRAND + "." + PRODUCTBRANDNAME + " group by p." + PRODUCTPRDCODE + ",p." + PRODUCTPRICE + " ORDER BY CAST(" + PRODUCTSELLINGPRICE + " AS REAL) desc", null);
        } else if (filter.equals(FALSE)) {
            productCursor = retailerSFADatabase.rawQuery("Select distinct * from " + TABLEPRODUCT + " p," + TABLEBRAND + " where p." + PRODUCTBRANDNAME +
                    "=" + TABLEBRAND + "." + PRODUCTBRANDNAME + " group by p." + PRODUCTPRDCODE + ",p." + PRODUCTPRICE + " order by p."
                    + PRODUCTPRDNAME + ",p." + PRODUCTPRDSHRTNAME + " ASC", null);
        }
        if (productCursor != null) {
            if (productCursor.getCount() > 0) {
                if (productCursor.moveToFirst()) {

                    productList = addProducts(productCursor);
                }
            }
        }
        if (productCursor != null) {
            productCursor.close();
        }
        retailerSFADatabase.close();
        return productList;
    }

    /**
     * The cursor must already be on its first row, because the do-while reads before moving. Every
     * caller checks moveToFirst first.
     */
    private List<ProductModel> addProducts(Cursor productCursor) {
        List<ProductModel> productList = new ArrayList<>();
        // Each column is found by name, so this works on joined cursors too, as long as the
        // Product columns are present.
        do {
            ProductModel productModel = new ProductModel();
            productModel.setBrand(productCursor.getString(productCursor.getColumnIndex(PRODUCTBRANDNAME)));
            productModel.setProductCode(productCursor.getString(productCursor.getColumnIndex(PRODUCTPRDCODE)));
            productModel.setProductName(productCursor.getString(productCursor.getColumnIndex(PRODUCTPRDNAME)));
            productModel.setProductShName(productCursor.getString((productCursor.getColumnIndex(PRODUCTPRDSHRTNAME))));
            productModel.setRs(productCursor.getString(productCursor.getColumnIndex(PRODUCTPRICE)));
            productModel.setSellingPrice(productCursor.getString(productCursor.getColumnIndex(PRODUCTSELLINGPRICE)));
            productModel.setStockInHand(productCursor.getString(productCursor.getColumnIndex(PRODUCTSTOCK)));
            productModel.setDefaultUomID(productCursor.getString(productCursor.getColumnIndex(PRODUCTDEFAULUOMID)));
            productModel.setUomGroupID(productCursor.getString(productCursor.getColumnIndex(UOMGROUPID)));
            productModel.setProductDate(productCursor.getString(productCursor.getColumnIndex(PRODUCTDATE)));
            productModel.setProductimgurl(productCursor.getString(productCursor.getColumnIndex(PRODUCTIMGURL)));
            productModel.setDivisionName(productCursor.getString(productCursor.getColumnIndex("divisionName")));
            productModel.setProdBatchCode(productCursor.getString(productCursor.getColumnIndex(PRDBATCHID)));
            productList.add(productModel);
        } while (productCursor.moveToNext());
        return productList;
    }

    /**
     * Lists products that have at least one scheme row, one per code and price. Any filter other
     * than the two sort values leaves the rows unsorted.
     */
    public List<ProductModel> getProductDetailByScheme(String filter) {
        List<ProductModel> productList = new ArrayList<>();
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor productCursor = null;

        if (filter.equals(ASCENDING)) {
            productCursor = retailerSFADatabase
                    .rawQuery("Select * from " + TABLEPRODUCT + " p," + TABLESCHEMEPRODUCTS + " where p." + PRODUCTPRDCODE + "=" + TABLESCHEMEPRODUCTS + "." + PRODUCTPRDCODE +
                            " group by p." + PRODUCTPRDCODE + ",p." + PRODUCTPRICE + " ORDER BY CAST(" + PRODUCTSELLINGPRICE + " AS REAL)", null);
        } else if (filter.equals(DECENDING)) {
            productCursor = retailerSFADatabase
                    .rawQuery("Select * from " + TABLEPRODUCT + " p," + TABLESCHEMEPRODUCTS + " where p." + PRODUCTPRDCODE + "=" + TABLESCHEMEPRODUCTS + "." + PRODUCTPRDCODE +
                            " group by p." + PRODUCTPRDCODE + ",p." + PRODUCTPRICE + " ORDER BY CAST(" + PRODUCTSELLINGPRICE + " AS REAL) desc", null);
        } else {
            // Fallback branch with no ORDER BY, so the rows come back in the order SQLite produces
            // after grouping.
            productCursor = retailerSFADatabase.rawQuery("Select * from " + TABLEPRODUCT + " p,"
                    + TABLESCHEMEPRODUCTS + " where p." + PRODUCTPRDCODE + "=" + TABLESCHEMEPRODUCTS +
                    "." + PRODUCTPRDCODE + " group by p." + PRODUCTPRDCODE + ",p." + PRODUCTPRICE, null);
        }
        if (productCursor != null) {
            if (productCursor.getCount() > 0) {
                if (productCursor.moveToFirst()) {
                    productList = addProducts(productCursor);
                }
            }
        }
        if (productCursor != null) {
            productCursor.close();
        }
        retailerSFADatabase.close();
        return productList;
    }

    /**
     * Returns every UOM row of the group with this description. The caller reads the conversion
     * factor and closes the cursor.
     */
    public Cursor getConversionFactor(String uomgroup_id, String uomDescription) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor conversionCursor = sqLiteDatabase
                .rawQuery("select * from uom where uomGroupId = ? and uomDescription = ?",
                        new String[]{String.valueOf(uomgroup_id), String.valueOf(uomDescription)});

        return conversionCursor;
    }

    public Cursor getRetailerDivisionDistCode(String divisionName, String parentDistCode, String parentRetailerCode) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // The bind order differs from the parameter order. divisionName is matched against
        // its column, and the two parent arguments against the parent columns. The caller owns
        // the returned cursor and must close it.
        Cursor retailerDivisionCursor = sqLiteDatabase
                .rawQuery("select distinct " + CHILEDDISTCODE + "," + CHILEDRETAILERCODE + " from " + RETAILERDIVISION + " where "
                        + PARENTDISTCODE + " = ? and " + PARENTRETAILERCODE + " = ? and "
                        + DIVISIONNAME + " = ?",
                        new String[]{String.valueOf(parentDistCode), String.valueOf(parentRetailerCode), String.valueOf(divisionName)});
        return retailerDivisionCursor;
    }

    /**
     * Same lookup as getRetailerDivisionDistCode without the division filter, so it returns every
     * child pair of the parent. The caller closes the cursor.
     */
    public Cursor getUploadRetailerDivisionDistCode(String parentDistCode, String parentRetailerCode) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor retailerDivisionCursor = sqLiteDatabase
                .rawQuery("select distinct " + CHILEDDISTCODE + "," + CHILEDRETAILERCODE + " from " + RETAILERDIVISION + " where "
                        + PARENTDISTCODE + " = ? and " + PARENTRETAILERCODE + " = ?",
                        new String[]{String.valueOf(parentDistCode), String.valueOf(parentRetailerCode)});
        return retailerDivisionCursor;
    }

    /**
     * Builds one pending order line from the map and the numeric arguments. OrderRefNo is left
     * out, so SQLite assigns the next rowid.
     */
    public boolean addOrders(Map<String, String> Orderhash, Double oProdQty, Double oProdRs, Double oProdValue, Integer oUom, String status,
                             String prod_batch_code) {

        SQLiteDatabase sd = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(DISTRIBUTORCODE, Orderhash.get(DISTRCODE));
        cv.put(RETAILERCODE, Orderhash.get("retlrCodeCaps"));
        cv.put(ORDERDATECAPS, Orderhash.get("orderDateCaps"));
        cv.put(ORDERTIMESTAMP, Orderhash.get("timestamp"));
        cv.put(PRODUCTPRDCODE, Orderhash.get("prodCodeCaps"));
        cv.put(ORDERQTYCAPS, oProdQty);
        cv.put(PRODUCTSELLINGPRICE, oProdRs);
        cv.put(ORDERVALUECAPS, oProdValue);
        // A null oUom is stored as NULL, since uomId is not a NOT NULL column.
        cv.put(UOMID, oUom);
        cv.put(ORDERMRP, Orderhash.get(FAVMRP));
        cv.put(ORDERSTATUS, status);
        cv.put(PRDBATCHID, prod_batch_code);
        // Map keys do not match the column names: QtyConver comes from "QTYCASE" and
        // conversionFactor from "OrderValue". The OrderValue column itself is filled from oProdValue.
        cv.put(QTYCONVERSION, Orderhash.get("QTYCASE"));
        cv.put(CONVERSIONFACTOR, Orderhash.get("OrderValue"));

        // Fails with -1 when a NOT NULL map entry is missing. The method then returns false and
        // logs the quantity.
        long row_id = sd.insert(TABLEORDERPRODUCT, null, cv);

        if (row_id > 0) {
            Log.i(TABLEORDERPRODUCT, "inserted Qty > " + oProdQty);
        } else {
            Log.i(TABLEORDERPRODUCT, "failed Qty > " + oProdQty);
        }
        return row_id > 0;

    }

    /**
     * True when OrderProduct has any line, pending or uploaded. SQLException is logged and leaves
     * the result false.
     */
    public boolean isOrdered() {
        boolean deviceStatus = false;
        try {
            this.openToRead();
            Cursor deviceCursor = db.rawQuery(SELECTFROM + TABLEORDERPRODUCT, null);

            if (deviceCursor != null) {
                if (deviceCursor.getCount() > 0) {
                    deviceStatus = true;
                    deviceCursor.close();
                    this.closeDB();
                }
            }

            if (deviceCursor != null) {
                deviceCursor.close();
            }
            this.closeDB();
        } catch (SQLException e) {
            Log.d(e.getMessage() + "", e.getMessage() + "");
        }
        return deviceStatus;
    }

    /**
     * True when at least one line has Order_Status 'Y'.
     */
    public boolean isOrderUploaded() {
        boolean deviceStatus = false;
        this.openToRead();
        Cursor deviceCursor = db.rawQuery("Select * from " + TABLEORDERPRODUCT + " Where " + ORDERSTATUS + " =? ", new String[]{"Y"});

        if (deviceCursor != null) {
            if (deviceCursor.getCount() > 0) {
                deviceStatus = true;
                deviceCursor.close();
                this.closeDB();
            }
        }
        if (deviceCursor != null) {
            deviceCursor.close();
        }
        this.closeDB();
        return deviceStatus;
    }

    /**
     * The group id is parsed with Integer.valueOf, so non-numeric text throws
     * NumberFormatException. "007" becomes 7 and is queried as '7'. The caller closes the cursor.
     */
    public Cursor getUom(String uomGroupId) {

        SQLiteDatabase sd = this.getReadableDatabase();

        String sql = "SELECT Distinct uomId, uomCode, uomDescription, conversionFactor FROM "
                + TABLEUOM + " where " + UOMGROUPID + " = '" + Integer.valueOf(uomGroupId) + "'";

        return sd.rawQuery(sql, null);
    }

    /**
     * Sums OrderValue over the pending lines. Two lines of 50 and 25.5 give 75.5, and with no
     * pending lines SUM yields NULL, which getDouble reads as 0.
     */
    public double getTotalPrice() {

        String query = "SELECT SUM(OrderValue) FROM " + TABLEORDERPRODUCT + " Where " + ORDERSTATUS + "='N'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(query, null);
        if (cur.moveToFirst()) {
            Log.d("tatol price", String.valueOf(cur.getDouble(0)));
            this.closeDB();
            double total = cur.getDouble(0);
            cur.close();
            return total;
        }
        cur.close();
        this.closeDB();
        return 0;
    }

    /**
     * Lists pending lines joined to their product. A line appears only when its sellprice equals
     * the product's and its MRP equals Product.Price, so a product whose prices changed after
     * ordering drops out of the list.
     */
    public List<OrderModel> getOrderDetails() {
        List<OrderModel> orderList = new ArrayList<>();
        SQLiteDatabase retailerSFADatabase = this.getReadableDatabase();
        Cursor orderCursor = retailerSFADatabase
                .rawQuery("Select distinct p." + PRODUCTPRDCODE + ",p." + PRODUCTPRDNAME + ",p." + PRODUCTSELLINGPRICE + "," +
                                "p." + UOMGROUPID + ",p." + PRODUCTIMGURL + ",op." + UOMID + " ,op." + ORDERQTYCAPS + ",op." + ORDERVALUECAPS + ",op.orderDate"
                                + ", p." + PRODUCTPRICE + " , op." + QTYCONVERSION + " from " + TABLEPRODUCT + "" +
                                " p," + TABLEORDERPRODUCT + " op where p." + PRODUCTPRDCODE + "=op." + PRODUCTPRDCODE + " AND " +
                                "op." + ORDERSTATUS + "='N' and p." + PRODUCTSELLINGPRICE + " = op." + PRODUCTSELLINGPRICE + " and " +
                                " p." + PRODUCTPRICE + " = op." + ORDERMRP + " ORDER BY " + ORDERREFNOCAPS + " DESC"
                        , null);

        if (orderCursor != null) {
            if (orderCursor.getCount() > 0) {
                if (orderCursor.moveToFirst()) {
                    do {
                        OrderModel orderModel = new OrderModel();
                        orderModel.setOrderproCode(orderCursor.getString(orderCursor
                                .getColumnIndex(PRODUCTPRDCODE)));
                        orderModel.setOrderproName(orderCursor.getString(orderCursor
                                .getColumnIndex(PRODUCTPRDNAME)));
                        orderModel.setOrderproRs(orderCursor.getString(orderCursor
                                .getColumnIndex(PRODUCTSELLINGPRICE)));
                        orderModel.setOrderimgurl(orderCursor.getString(orderCursor
                                .getColumnIndex(PRODUCTIMGURL)));
                        orderModel.setOrderproQty(String.valueOf(orderCursor.getInt(orderCursor
                                .getColumnIndex(ORDERQTYCAPS))));
                        // Both orderuom and the default UOM id receive the raw uomId here, not a
                        // description as in getOrderByDate.
                        orderModel.setOrderuom(orderCursor.getString(orderCursor
                                .getColumnIndex(UOMID)));
                        orderModel.setOrderUomGroupId(orderCursor.getString(orderCursor
                                .getColumnIndex(UOMGROUPID)));
                        orderModel.setOrderDefaultUomId(orderCursor.getString(orderCursor
                                .getColumnIndex(UOMID)));
                        orderModel.setOrderprototprice(orderCursor.getString(orderCursor
                                .getColumnIndex(ORDERVALUECAPS)));
                        orderModel.setOrderdate(orderCursor.getString(orderCursor
                                .getColumnIndex(ORDERDATECAPS)));
                        orderModel.setPrice(orderCursor.getString(orderCursor
                                .getColumnIndex(PRODUCTPRICE)));
                        orderModel.setQtyconversion(orderCursor.getString(orderCursor
                                .getColumnIndex(QTYCONVERSION)));
                        orderList.add(orderModel);
                    } while (orderCursor.moveToNext());
                }
            }
        }
        if (orderCursor != null) {
            orderCursor.close();
        }
        retailerSFADatabase.close();
        return orderList;
    }

    /**
     * Removes every line with this code and MRP, uploaded lines included.
     */
    public void deleteOrderProduct(String prdCode, String mrpProduct) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL(DELETEFROM + TABLEORDERPRODUCT + " WHERE "
                + PRODUCTPRDCODE + "=? and "
                + ORDERMRP + "=?", new Object[]{prdCode, mrpProduct});

        sqLiteDatabase.close();
    }

    /**
     * Marks with 'C' the lines of one product whose Order_timestamp matches exactly.
     */
    public void updateOrderStatus(String prodCode, String ordertimestamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues content = new ContentValues();
        content.put(CONSOLEORDERSTATUS, "C");
        db.update(TABLEORDERPRODUCT, content, PRODUCTPRDCODE + " =? and " + ORDERTIMESTAMP + " =?"
                , new String[]{prodCode, ordertimestamp});
        db.close();

    }

    /**
     * Rewrites quantity, value, UOM and both conversion fields on every pending line of this
     * product, whatever its MRP.
     */
    public void updateOrderQuantity(String prodCode, double oProdQty, double oProdValue,
                                    int oUomid, String qtyConversion, String conversionFactor) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues content = new ContentValues();
        content.put(ORDERQTYCAPS, oProdQty);
        content.put(ORDERVALUECAPS, oProdValue);
        content.put(UOMID, oUomid);
        content.put(QTYCONVERSION, qtyConversion);
        content.put(CONVERSIONFACTOR, conversionFactor);

        db.update(TABLEORDERPRODUCT, content, PRODUCTPRDCODE + " = ? and " + ORDERSTATUS + " =?",
                new String[]{prodCode, "N"});
        db.close();

    }

    /**
     * Returns the quantity and UOM id of the first pending line for this code and MRP, under the
     * keys OrderQty and "uomid". With no match, the map holds only "" → "".
     */
    public Map<String, String> getOrderQtyById(String prodCode, String mrp) {
        Map<String, String> orderQtymap = new HashMap<>();

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        // Product appears without a join condition, so each matching order line is paired with
        // every product row. An empty Product table therefore gives no rows, and both values come
        // from OrderProduct.
        Cursor cur = sqLiteDatabase.rawQuery(
                "Select * from OrderProduct op,Product p where op.PrdCode=? and op." + ORDERSTATUS + "=? and op.OrderMRp=?"
                , new String[]{prodCode, "N", mrp});

        if (cur.moveToFirst()) {
            Log.d("Order qty", String.valueOf(cur.getColumnIndex(UOMID)));
            String OProdQty = cur.getString(cur.getColumnIndex(ORDERQTYCAPS));
            String OprodUom = cur.getString(cur.getColumnIndex(UOMID));
            orderQtymap.put(ORDERQTYCAPS, OProdQty);
            orderQtymap.put("uomid", OprodUom);
            cur.close();
            this.closeDB();
            return orderQtymap;
        }
        cur.close();
        this.closeDB();
        orderQtymap.put("", "");
        return orderQtymap;
    }

    /**
     * Sets Order_Status to flag on every line of this product, whatever its current status. 'Y'
     * takes the lines out of the pending queries and makes isOrderUploaded true.
     */
    public void uploadRetailerWorkStatus(String prdcode, String flag) {

        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ORDERSTATUS, flag);
        db.update(TABLEORDERPRODUCT, cv, PRODUCTPRDCODE + " = ?", new String[]{prdcode});

        db.close();
    }

    /**
     * Deletes every order line of this product through the db field, which openToWrite sets just
     * before.
     */
    public void deleteProductById(String prdcode) {
        this.openToWrite();
        String sql = DELETEFROM + TABLEORDERPRODUCT + " WHERE " + PRODUCTPRDCODE + "=?";
        db.execSQL(sql, new Object[]{prdcode});
        db.close();
    }

    /**
     * Empties ten synced tables before a fresh sync. Login rows, orders, comments, registration,
     * photo and division rows are kept.
     */
    public void clearDataBase() {

        deleteTable(TABLEPRODUCT);
        deleteTable(TABLEBRAND);
        deleteTable(TABLEMYFAVOURTES);
        deleteTable(TABLERETAILERPROFILE);
        deleteTable(TABLERETAILERLEDGERDATA);
        deleteTable(TABLERETAILERLEDGERHEADER);
        deleteTable(TABLESCHEMEPRODUCTS);
        deleteTable(TABLEUOM);
        deleteTable(TABLEBULLETINBOARD);
        deleteTable(RETAILERKYC);
    }


    /**
     * The table name is concatenated into the SQL, so only the table constants should be passed.
     * The handle is left open for the next deleteTable call.
     */
    public void deleteTable(String tabName) {
        SQLiteDatabase database = getWritableDatabase();

        database.execSQL(DELETEFROM + tabName);
    }

    /**
     * Keeps the 100 most recent order lines by ROWID and deletes the rest. With 130 lines, the 30
     * with the lowest ROWIDs go.
     */
    public void deleteOrderBefore() {
        SQLiteDatabase retailerSFADatabase = this.getWritableDatabase();
        retailerSFADatabase.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'OrderProduct'");
        // LIMIT -1 means no limit, so OFFSET 100 selects every row after the first 100 in
        // descending ROWID order.
        String query = "DELETE FROM OrderProduct WHERE ROWID IN (SELECT ROWID FROM orderproduct ORDER BY ROWID DESC LIMIT -1 OFFSET " + 100 + ")";
        retailerSFADatabase.execSQL(query);
        retailerSFADatabase.close();
    }

    /**
     * Marks one comment uploaded, so getComments("N") no longer returns it.
     */
    public void updateFeedback(String comid) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(UPLOADFLAG, "Y");
        sqLiteDatabase.update(TABLECOMMENT, contentValues, KEYID + " = ?", new String[]{comid});
        sqLiteDatabase.close();
    }

    /**
     * Appends a photo row. getPhoto returns the first row, so a later insert is not returned while
     * an earlier row exists.
     */
    public void insertPhoto(String photo, String id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(RETAILERPHOTO, photo);
        cv.put(RETAILERPHOTOID, id);
        sqLiteDatabase.insert(TABLERETAILERPHOTO, null, cv);
        sqLiteDatabase.close();
    }

    /**
     * Returns the photo text of the first row, or "" when the table is empty.
     */
    public String getPhoto() {

        String photo = "";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("Select " + RETAILERPHOTO + " from " + TABLERETAILERPHOTO, null);

        if (cursor.moveToFirst()) {
            photo = cursor.getString(cursor.getColumnIndex(RETAILERPHOTO));
            cursor.close();
            this.closeDB();
            return photo;
        }
        cursor.close();
        this.closeDB();

        return photo;
    }

    /**
     * Finds the UOM code whose description matches among the UOM groups of this product's Product
     * rows. Returns "" when nothing matches.
     */
    public String getUomCOde(String productCode, String uomDescription) {
        String uomCode = "";
        SQLiteDatabase sd = getReadableDatabase();
        // The subquery returns the uomGroupId of every Product row with the code, so a code listed
        // under several groups can match UOMs in any of them. Only the first match is used.
        Cursor cur = sd
                .rawQuery("select " + UOMCODE + " from " + TABLEUOM + " " +
                        "where  " + UOMDESCRIPTION + " =? and " + UOMGROUPID + " in (select " + UOMGROUPID + " from " + TABLEPRODUCT
                        + " where " + PRODUCTPRDCODE + " =?)", new String[]{uomDescription, productCode});

        if (cur.moveToFirst()) {
            Log.d("uomCode", String.valueOf(cur.getColumnIndex(UOMCODE)));
            uomCode = cur.getString(cur.getColumnIndex(UOMCODE));
            cur.close();
            this.closeDB();
            return uomCode;
        }
        cur.close();
        this.closeDB();


        return uomCode;
    }
}
