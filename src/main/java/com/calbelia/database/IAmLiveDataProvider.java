/*
 * Serves a local SQLite database to the app through content URIs, with one URI and one table for
 * each of 38 kinds of record. onCreate first reads the package name and calls initUris, which
 * rebuilds every URI field and the matcher with that name as the authority. It then opens the
 * database through the nested helper, which creates all tables on a fresh install or runs each
 * pending migration step on an older file. query, insert, update and delete each map the URI to a
 * code from 1 to 38, choose the table, run on the shared static connection and notify the content
 * resolver. Until onCreate has run, the static matcher and connection are still null.
 */
package com.calbelia.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import com.calbelia.messaging.CoreManager;
import com.calbelia.config.ConnectConfig;

import java.io.File;

/**
 * The platform calls onCreate before it routes any query, insert, update or delete to this
 * provider, and those four methods depend on it having run. Every field is static, so all
 * instances and any other class in the process share the same URIs, matcher and connection.
 */
public class IAmLiveDataProvider extends ContentProvider {
    /**
     * Maps a URI whose authority equals packageName and whose path is exactly one table name to
     * that table's code. Only initUris builds it. Any other URI gives UriMatcher.NO_MATCH, which
     * the default branch of each switch below turns into an IllegalArgumentException.
     */
    private static UriMatcher uriMatcher;

    /**
     * Set from Context.getPackageName in onCreate. It serves as the authority in every URI field
     * and as the only authority the matcher accepts, so the provider's declared authority must be
     * this same string or no request will match.
     */
    public static String packageName="";// <manifest> package element


    public static Uri contactsUri = Uri.parse("content://" + packageName + "/" + "iamlive_contacts");
    public static Uri groupsUri = Uri.parse("content://" + packageName + "/" + "iamlive_groups");
    public static Uri corgUri = Uri.parse("content://" + packageName + "/" + "iamlive_corg");
    public static Uri groupContactsUri = Uri.parse("content://" + packageName + "/" + "iamlive_groupcontacts");
    public static Uri callLogUri = Uri.parse("content://" + packageName + "/" + "iamlive_calllog");
    public static Uri settingsUri = Uri.parse("content://" + packageName + "/" + "iamlive_settings");
    public static Uri uiSettingsUri = Uri.parse("content://" + packageName + "/" + "iamlive_uisettings");
    public static Uri myProfileUri = Uri.parse("content://" + packageName + "/" + "iamlive_myprofile");
    public static Uri imagesUri = Uri.parse("content://" + packageName + "/" + "iamlive_images");
    public static Uri allProfileUri = Uri.parse("content://" + packageName + "/" + "iamlive_allprofile");
    public static Uri brandDetailsUri = Uri.parse("content://" + packageName + "/" + "iamlive_branddetails");
    public static Uri serversUri = Uri.parse("content://" + packageName + "/" + "iamlive_servers");
    public static Uri cameraUri = Uri.parse("content://" + packageName + "/" + "iamlive_camera");
    public static Uri mediaSettingsUri = Uri.parse("content://" + packageName + "/" + "iamlive_mediasettings");
    public static Uri packagesUri = Uri.parse("content://" + packageName + "/" + "iamlive_packages");
    public static Uri myPackagesUri = Uri.parse("content://" + packageName + "/" + "iamlive_mypackages");
    public static Uri conversationUri = Uri.parse("content://" + packageName + "/" + "iamlive_conversation");
    public static Uri urlUri = Uri.parse("content://" + packageName + "/" + "iamlive_url");
    public static Uri pmnthxUri = Uri.parse("content://" + packageName + "/" + "iamlive_pmnthx");
    public static Uri promotionalUri = Uri.parse("content://" + packageName + "/" + "iamlive_promotional");
    public static Uri serverChannelsUri = Uri.parse("content://" + packageName + "/" + "iamlive_serverchannels");
    public static Uri userChannelsUri = Uri.parse("content://" + packageName + "/" + "iamlive_userchannels");
    public static Uri subscribersUri = Uri.parse("content://" + packageName + "/" + "iamlive_subscribers");
    public static Uri channelAdminsUri = Uri.parse("content://" + packageName + "/" + "iamlive_channeladmins");
    public static Uri grpSubscribersUri = Uri.parse("content://" + packageName + "/" + "iamlive_grpsubscribers");
    public static Uri commentsUri = Uri.parse("content://" + packageName + "/" + "iamlive_comments");
    public static Uri streamInfoUri = Uri.parse("content://" + packageName + "/" + "iamlive_streaminfo");
    public static Uri streamViewersUri = Uri.parse("content://" + packageName + "/" + "iamlive_streamviewers");
    public static Uri viewStreamViewersUri = Uri.parse("content://" + packageName + "/" + "iamlive_viewstreamviewers");
    public static Uri appNotificationsUri = Uri.parse("content://" + packageName + "/" + "iamlive_appnotifications");
    public static Uri sdpUri = Uri.parse("content://" + packageName + "/" + "iamlive_sdp");
    public static Uri groupChatInfoUri = Uri.parse("content://" + packageName + "/" + "iamlive_groupchatinfo");
    public static Uri turnUri = Uri.parse("content://" + packageName + "/" + "iamlive_turn");
    public static Uri pendingActionUri = Uri.parse("content://" + packageName + "/" + "iamlive_pending_action");
    public static Uri appDetailsUri = Uri.parse("content://" + packageName + "/" + "iamlive_appdetails");
    public static Uri eventsUri = Uri.parse("content://" + packageName + "/" + "iamlive_events");
    public static Uri blockedNumbersUri = Uri.parse("content://" + packageName + "/" + "iamlive_blocked_numbers");
    public static Uri recordingsUri = Uri.parse("content://" + packageName + "/" + "iamlive_recordings");


    /**
     * The writable connection that onCreate opens and that all four operations share. It is null
     * before onCreate runs. Because it is public and static, code in the same process can reach it
     * directly without going through the content resolver.
     */
    public static SQLiteDatabase database;


    public int delete(Uri uri, String s, String[] as) {
        int count = 0;
        switch (uriMatcher.match(uri))
        {
            // Case labels are the codes registered in initUris, not positions in a list. Here code
            // 1 is contacts, but groups is 17 even though initUris registers it second.
            case 1:
                // SQLiteDatabase.delete does not catch SQLite errors the way insert does, so a
                // malformed selection reaches the caller as an exception.
                count = database.delete(DatabaseHelper.CONTACTS_TABLE, s, as);
                break;
            case 2:
                // Settings is code 2. The key is autoincrement, so after this table is emptied,
                // later inserts still get ids above the highest one ever used, not ids starting
                // again from 1.
                count = database.delete(DatabaseHelper.SETTINGS_TABLE, s, as);
                break;
            case 3:
                count = database.delete(DatabaseHelper.MYPROFILE_TABLE, s, as);
                break;
            case 4:
                count = database.delete(DatabaseHelper.IMAGES_TABLE, s, as);
                break;
            case 5:
                count = database.delete(DatabaseHelper.ALLPROFILE_TABLE, s, as);
                break;
            case 6:
                count = database.delete(DatabaseHelper.CALLLOG_TABLE, s, as);
                break;
            case 7:
                count = database.delete(DatabaseHelper.BRANDDETAILS_TABLE, s, as);
                break;
            case 8:
                count = database.delete(DatabaseHelper.SERVERS_TABLE, s, as);
                break;

            case 9:
                count = database.delete(DatabaseHelper.CAMERA_TABLE, s, as);
                break;
            case 10:
                count = database.delete(DatabaseHelper.MEDIASETTINGS_TABLE, s, as);
                break;
            case 11:
                count = database.delete(DatabaseHelper.PACKAGES_TABLE, s, as);
                break;
            case 12:
                count = database.delete(DatabaseHelper.MYPACKAGES_TABLE, s, as);
                break;
            case 13:
                count = database.delete(DatabaseHelper.CONVERSATION_TABLE, s, as);
                break;
            case 14:
                count = database.delete(DatabaseHelper.URL_TABLE, s, as);
                break;
            case 15:
                count = database.delete(DatabaseHelper.PMNTHX_TABLE, s, as);
                break;
            case 16:
                count = database.delete(DatabaseHelper.PROMOTIONAL_TABLE, s, as);
                break;
            case 17:
                // Groups has code 17 here and in insert, query and update. All four switches must
                // agree with initUris, or a URI would reach the wrong table.
                count = database.delete(DatabaseHelper.GROUPS_TABLE, s, as);
                break;
            case 18:
                count = database.delete(DatabaseHelper.GROUPCONTACTS_TABLE, s, as);
                break;
            case 19:
                count = database.delete(DatabaseHelper.CORG_TABLE, s, as);
                break;
            case 20:
                count = database.delete(DatabaseHelper.SERVERCHANNELS_TABLE, s, as);
                break;
            case 21:
                count = database.delete(DatabaseHelper.USERCHANNELS_TABLE, s, as);
                break;
            case 22:
                count = database.delete(DatabaseHelper.SUBSCRIBERS_TABLE, s, as);
                break;
            case 23:
                count = database.delete(DatabaseHelper.GRPSUBSCRIBERS_TABLE, s, as);
                break;
            case 24:
                count = database.delete(DatabaseHelper.COMMENTS_TABLE, s, as);
                break;
            case 25:
                count = database.delete(DatabaseHelper.CHANNELADMINS_TABLE, s, as);
                break;
            case 26:
                count = database.delete(DatabaseHelper.STREAMINFO_TABLE, s, as);
                break;
            case 27:
                count = database.delete(DatabaseHelper.STREAMVIEWERS_TABLE, s, as);
                break;
            case 28:
                count = database.delete(DatabaseHelper.VIEWSTREAMVIEWERS_TABLE, s, as);
                break;
            case 29:
                // Code 29 is the UI settings table; it sits next to settings (code 2) in initUris
                // but has a much higher code.
                count = database.delete(DatabaseHelper.UISETTINGS_TABLE, s, as);
                break;
            case 30:
                count = database.delete(DatabaseHelper.APPNOTIFICATIONS_TABLE, s, as);
                break;
            case 31:
                count = database.delete(DatabaseHelper.SDP_TABLE, s, as);
                break;
            case 32:
                count = database.delete(DatabaseHelper.GROUPCHATINFO_TABLE, s, as);
                break;
            case 33:
                count = database.delete(DatabaseHelper.TURN_TABLE, s, as);
                break;
            case 34:
                count = database.delete(DatabaseHelper.PENDING_ACTION_TABLE, s, as);
                break;
            case 35:
                count = database.delete(DatabaseHelper.APPDETAILS_TABLE, s, as);
                break;
            case 36:
                count = database.delete(DatabaseHelper.EVENTS_TABLE, s, as);
                break;
            case 37:
                count = database.delete(DatabaseHelper.BLOCKED_NUMBERS_TABLE, s, as);
                break;
            case 38:
                // Code 38, the recordings table, is the highest code; the matcher has no code 0
                // and no code above 38.
                count = database.delete(DatabaseHelper.RECORDINGS_TABLE, s, as);
                break;
            default:
                // Any URI the matcher does not know lands here, including a table URI with a row
                // id appended, such as the one insert returns.
                throw new IllegalArgumentException("Unknown URI " + uri);

        }
        // Observers of the request URI are notified even when count is 0, so a cursor from query
        // on this table is told to reload after every delete call that does not throw.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns null for every URI, so the resolver reports no MIME type for any of these tables.
     */
    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentvalues) {
        // Every table's _id is integer primary key autoincrement, so ids start at 1. The test
        // rowId > 0 therefore separates a stored row from the failure value -1.
        long rowId = 0;
        // _uri starts as the request URI so that a failed insert still has a URI to notify and
        // return.
        Uri _uri = uri;
        switch (uriMatcher.match(uri))
        {
            case 1:
                // The empty string is the null column hack argument, which SQLiteDatabase.insert
                // uses only when contentvalues holds no values.
                rowId = database.insert(DatabaseHelper.CONTACTS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    // The result is built from the static contactsUri field that initUris rebuilt,
                    // not from the request URI. The id becomes an extra path segment, which the
                    // matcher has no pattern for.
                    _uri = ContentUris.withAppendedId(contactsUri, rowId);

                }
                break;
            case 2:
                rowId = database.insert(DatabaseHelper.SETTINGS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(settingsUri, rowId);

                }
                break;
            case 3:
                rowId = database.insert(DatabaseHelper.MYPROFILE_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(myProfileUri, rowId);

                }
                break;
            case 4:
                rowId = database.insert(DatabaseHelper.IMAGES_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(imagesUri, rowId);

                }
                break;
            case 5:
                rowId = database.insert(DatabaseHelper.ALLPROFILE_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(allProfileUri, rowId);

                }
                break;
            case 6:
                rowId = database.insert(DatabaseHelper.CALLLOG_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    // callLogUri has CALLLOG_TABLE as its path, so the returned URI names the same
                    // table the row went into. The same pairing of URI field and table holds for
                    // every case in this switch.
                    _uri = ContentUris.withAppendedId(callLogUri, rowId);


                }
                break;
            case 7:
                rowId = database.insert(DatabaseHelper.BRANDDETAILS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(brandDetailsUri, rowId);


                }
                break;
            case 8:
                rowId = database.insert(DatabaseHelper.SERVERS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(serversUri, rowId);


                }
                break;


            case 9:
                rowId = database.insert(DatabaseHelper.CAMERA_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(cameraUri, rowId);


                }
                break;
            case 10:
                rowId = database.insert(DatabaseHelper.MEDIASETTINGS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(mediaSettingsUri, rowId);


                }
                break;
            case 11:
                rowId = database.insert(DatabaseHelper.PACKAGES_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(packagesUri, rowId);


                }
                break;
            case 12:
                rowId = database.insert(DatabaseHelper.MYPACKAGES_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(myPackagesUri, rowId);


                }
                break;
            case 13:
                rowId = database.insert(DatabaseHelper.CONVERSATION_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(conversationUri, rowId);

                }
                break;
            case 14:
                rowId = database.insert(DatabaseHelper.URL_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(urlUri, rowId);


                }
                break;
            case 15:
                rowId = database.insert(DatabaseHelper.PMNTHX_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(pmnthxUri, rowId);

                }
                break;
            case 16:
                rowId = database.insert(DatabaseHelper.PROMOTIONAL_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    // Promotional rows are code 16. A row inserted here gets
                    // promotionalmessageread 0 unless contentvalues sets it, because of the
                    // default in onCreate.
                    _uri = ContentUris.withAppendedId(promotionalUri, rowId);

                }
                break;
            case 17:
                rowId = database.insert(DatabaseHelper.GROUPS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(groupsUri, rowId);


                }
                break;
            case 18:
                rowId = database.insert(DatabaseHelper.GROUPCONTACTS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(groupContactsUri, rowId);


                }
                break;
            case 19:
                rowId = database.insert(DatabaseHelper.CORG_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(corgUri, rowId);


                }
                break;
            case 20:
                rowId = database.insert(DatabaseHelper.SERVERCHANNELS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(serverChannelsUri, rowId);


                }
                break;
            case 21:
                rowId = database.insert(DatabaseHelper.USERCHANNELS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(userChannelsUri, rowId);


                }
                break;
            case 22:
                rowId = database.insert(DatabaseHelper.SUBSCRIBERS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(subscribersUri, rowId);


                }
                break;
            case 23:
                rowId = database.insert(DatabaseHelper.GRPSUBSCRIBERS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(grpSubscribersUri, rowId);


                }
                break;
            case 24:
                rowId = database.insert(DatabaseHelper.COMMENTS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(commentsUri, rowId);


                }
                break;
            case 25:
                rowId = database.insert(DatabaseHelper.CHANNELADMINS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(channelAdminsUri, rowId);


                }
                break;
            case 26:
                rowId = database.insert(DatabaseHelper.STREAMINFO_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(streamInfoUri, rowId);


                }
                break;
            case 27:
                rowId = database.insert(DatabaseHelper.STREAMVIEWERS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(streamViewersUri, rowId);


                }
                break;
            case 28:
                rowId = database.insert(DatabaseHelper.VIEWSTREAMVIEWERS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(viewStreamViewersUri, rowId);


                }
                break;
            case 29:
                rowId = database.insert(DatabaseHelper.UISETTINGS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(uiSettingsUri, rowId);

                }
                break;
            case 30:
                rowId = database.insert(DatabaseHelper.APPNOTIFICATIONS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(appNotificationsUri, rowId);

                }
                break;
            case 31:
                rowId = database.insert(DatabaseHelper.SDP_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(sdpUri, rowId);


                }
                break;
            case 32:
                rowId = database.insert(DatabaseHelper.GROUPCHATINFO_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(groupChatInfoUri, rowId);


                }
                break;
            case 33:
                rowId = database.insert(DatabaseHelper.TURN_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(turnUri, rowId);


                }
                break;
            case 34:
                rowId = database.insert(DatabaseHelper.PENDING_ACTION_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    // The pending action table has only one required text column,
                    // pendingactionkey, so contentvalues must contain at least that for the insert
                    // to succeed.
                    _uri = ContentUris.withAppendedId(pendingActionUri, rowId);


                }
                break;
            case 35:
                rowId = database.insert(DatabaseHelper.APPDETAILS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(appDetailsUri, rowId);


                }
                break;
            case 36:
                rowId = database.insert(DatabaseHelper.EVENTS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(eventsUri, rowId);


                }
                break;
            case 37:
                rowId = database.insert(DatabaseHelper.BLOCKED_NUMBERS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(blockedNumbersUri, rowId);


                }
                break;
            case 38:
                rowId = database.insert(DatabaseHelper.RECORDINGS_TABLE, "", contentvalues);
                if (rowId > 0)
                {
                    _uri = ContentUris.withAppendedId(recordingsUri, rowId);


                }
                break;
            default:
                // Thrown before any insert, so an unmatched URI leaves both the database and the
                // observers untouched.
                throw new IllegalArgumentException("Unknown URI " + uri);

        }

        // _uri is either the request URI or a URI derived from a static field, so it is null only
        // if the caller passed null. On success the notification names the new row. Cursors whose
        // notification URI is the table URI still hear it, because a cursor registers its observer
        // for descendant URIs too.
        if (_uri != null) {
            getContext().getContentResolver().notifyChange(_uri, null);
        }

        return _uri;
    }

    /**
     * The order matters. packageName must be set before initUris so the URIs and matcher use the
     * real authority. getWritableDatabase then creates the file and calls DatabaseHelper.onCreate
     * on first use, or onUpgrade when the stored version is below DATABASE_VERSION. All schema
     * work therefore runs here, on the main thread, before the first request is served.
     */
    public boolean onCreate() {
        Context context = getContext();
        packageName = context.getPackageName();
        initUris();

        // The helper is a local variable; only the connection it opens is kept, in the static
        // database field.
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();
        // getWritableDatabase throws instead of returning null when it cannot open or migrate the
        // file, so in practice this returns true or the exception propagates out of onCreate.
        return database != null;
    }

    /**
     * Unlike the other three operations, query runs inside a try. An unknown URI's
     * IllegalArgumentException, or any SQLite error, goes to CoreManager.logException, and the
     * caller receives null instead of an exception. Callers therefore need to handle a null
     * cursor.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {

            // A new builder is made for each call and holds only the table name. There is no
            // projection map, so column names in projection, selection and sortOrder reach SQLite
            // exactly as written.
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            switch (uriMatcher.match(uri)) {
                // Uses the same code-to-table mapping as delete, insert and update. Any code
                // changed in initUris must change here as well.
                case 1:
                    queryBuilder.setTables(DatabaseHelper.CONTACTS_TABLE);
                    break;
                case 2:
                    queryBuilder.setTables(DatabaseHelper.SETTINGS_TABLE);
                    break;
                case 3:
                    queryBuilder.setTables(DatabaseHelper.MYPROFILE_TABLE);
                    break;
                case 4:
                    queryBuilder.setTables(DatabaseHelper.IMAGES_TABLE);
                    break;
                case 5:
                    queryBuilder.setTables(DatabaseHelper.ALLPROFILE_TABLE);
                    break;
                case 6:
                    queryBuilder.setTables(DatabaseHelper.CALLLOG_TABLE);
                    break;
                case 7:
                    queryBuilder.setTables(DatabaseHelper.BRANDDETAILS_TABLE);
                    break;
                case 8:
                    queryBuilder.setTables(DatabaseHelper.SERVERS_TABLE);
                    break;

                case 9:
                    queryBuilder.setTables(DatabaseHelper.CAMERA_TABLE);
                    break;
                case 10:
                    queryBuilder.setTables(DatabaseHelper.MEDIASETTINGS_TABLE);
                    break;
                case 11:
                    queryBuilder.setTables(DatabaseHelper.PACKAGES_TABLE);
                    break;
                case 12:
                    queryBuilder.setTables(DatabaseHelper.MYPACKAGES_TABLE);
                    break;
                case 13:
                    // Code 13 reads the conversation table. Its columns added by onUpgrade can
                    // hold NULL on upgraded databases, where onCreate would have declared them not
                    // null.
                    queryBuilder.setTables(DatabaseHelper.CONVERSATION_TABLE);
                    break;
                case 14:
                    queryBuilder.setTables(DatabaseHelper.URL_TABLE);
                    break;
                case 15:
                    queryBuilder.setTables(DatabaseHelper.PMNTHX_TABLE);
                    break;
                case 16:
                    queryBuilder.setTables(DatabaseHelper.PROMOTIONAL_TABLE);
                    break;

                case 17:
                    queryBuilder.setTables(DatabaseHelper.GROUPS_TABLE);
                    break;
                case 18:
                    queryBuilder.setTables(DatabaseHelper.GROUPCONTACTS_TABLE);
                    break;
                case 19:
                    queryBuilder.setTables(DatabaseHelper.CORG_TABLE);
                    break;
                case 20:
                    queryBuilder.setTables(DatabaseHelper.SERVERCHANNELS_TABLE);
                    break;
                case 21:
                    queryBuilder.setTables(DatabaseHelper.USERCHANNELS_TABLE);
                    break;
                case 22:
                    queryBuilder.setTables(DatabaseHelper.SUBSCRIBERS_TABLE);
                    break;
                case 23:
                    queryBuilder.setTables(DatabaseHelper.GRPSUBSCRIBERS_TABLE);
                    break;
                case 24:
                    queryBuilder.setTables(DatabaseHelper.COMMENTS_TABLE);
                    break;
                case 25:
                    queryBuilder.setTables(DatabaseHelper.CHANNELADMINS_TABLE);
                    break;
                case 26:
                    queryBuilder.setTables(DatabaseHelper.STREAMINFO_TABLE);
                    break;
                case 27:
                    queryBuilder.setTables(DatabaseHelper.STREAMVIEWERS_TABLE);
                    break;
                case 28:
                    queryBuilder.setTables(DatabaseHelper.VIEWSTREAMVIEWERS_TABLE);
                    break;
                case 29:
                    // UI settings, code 29. Each of its columns has a default of 0, so a row that
                    // omits a flag reads 0 here.
                    queryBuilder.setTables(DatabaseHelper.UISETTINGS_TABLE);
                    break;
                case 30:
                    queryBuilder.setTables(DatabaseHelper.APPNOTIFICATIONS_TABLE);
                    break;
                case 31:
                    queryBuilder.setTables(DatabaseHelper.SDP_TABLE);
                    break;
                case 32:
                    queryBuilder.setTables(DatabaseHelper.GROUPCHATINFO_TABLE);
                    break;
                case 33:
                    queryBuilder.setTables(DatabaseHelper.TURN_TABLE);
                    break;
                case 34:
                    queryBuilder.setTables(DatabaseHelper.PENDING_ACTION_TABLE);
                    break;
                case 35:
                    queryBuilder.setTables(DatabaseHelper.APPDETAILS_TABLE);
                    break;
                case 36:
                    queryBuilder.setTables(DatabaseHelper.EVENTS_TABLE);
                    break;

                case 37:
                    queryBuilder.setTables(DatabaseHelper.BLOCKED_NUMBERS_TABLE);
                    break;
                case 38:
                    // Recordings, code 38, exists on upgraded databases only after migration step
                    // 25 has run.
                    queryBuilder.setTables(DatabaseHelper.RECORDINGS_TABLE);
                    break;
                default:
                    // Thrown inside the try, so unlike the other methods this is caught below and
                    // the caller gets null.
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            // The two nulls are the group by and having clauses. Example: for code 13 with
            // selection chat_id=? and one argument, the result holds the CONVERSATION_TABLE rows
            // with that chat_id, ordered by sortOrder.
            cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
            // Ties the cursor to the request URI, so notifyChange calls from insert, update and
            // delete on this table make it report a change. If query threw, this line is skipped
            // and cursor stays null.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);

        } catch (Exception e)
        {
            // Swallowing the exception here means a bad URI or SQL error never reaches the caller
            // as an exception; the log is the only trace.
            CoreManager.logException(e);
        }

        return cursor;

    }

    /**
     * Like delete, update passes the selection arguments through to SQLite.
     */
    public int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
        // Holds the number of rows SQLiteDatabase.update changed. A null selection s changes every
        // row in the table, and 0 means no row matched.
        int count = 0;

        switch (uriMatcher.match(uri))
        {

            case 1:
                // Only the columns present in contentvalues change. Setting a column declared not
                // null to null makes SQLite reject the statement, and update throws that error to
                // the caller instead of returning a count.
                count = database.update(DatabaseHelper.CONTACTS_TABLE, contentvalues, s, as);
                break;
            case 2:
                // Settings, code 2. Its many not null text columns matter only if contentvalues
                // sets one of them to null; otherwise they are left as they are.
                count = database.update(DatabaseHelper.SETTINGS_TABLE, contentvalues, s, as);
                break;
            case 3:
                count = database.update(DatabaseHelper.MYPROFILE_TABLE, contentvalues, s, as);
                break;
            case 4:
                count = database.update(DatabaseHelper.IMAGES_TABLE, contentvalues, s, as);
                break;
            case 5:
                count = database.update(DatabaseHelper.ALLPROFILE_TABLE, contentvalues, s, as);
                break;
            case 6:
                count = database.update(DatabaseHelper.CALLLOG_TABLE, contentvalues, s, as);
                break;
            case 7:
                count = database.update(DatabaseHelper.BRANDDETAILS_TABLE, contentvalues, s, as);
                break;
            case 8:
                count = database.update(DatabaseHelper.SERVERS_TABLE, contentvalues, s, as);
                break;

            case 9:
                count = database.update(DatabaseHelper.CAMERA_TABLE, contentvalues, s, as);
                break;
            case 10:
                count = database.update(DatabaseHelper.MEDIASETTINGS_TABLE, contentvalues, s, as);
                break;
            case 11:
                count = database.update(DatabaseHelper.PACKAGES_TABLE, contentvalues, s, as);
                break;
            case 12:
                count = database.update(DatabaseHelper.MYPACKAGES_TABLE, contentvalues, s, as);
                break;
            case 13:
                count = database.update(DatabaseHelper.CONVERSATION_TABLE, contentvalues, s, as);
                break;
            case 14:
                count = database.update(DatabaseHelper.URL_TABLE, contentvalues, s, as);
                break;
            case 15:
                count = database.update(DatabaseHelper.PMNTHX_TABLE, contentvalues, s, as);
                break;
            case 16:
                count = database.update(DatabaseHelper.PROMOTIONAL_TABLE, contentvalues, s, as);
                break;

            case 17:
                count = database.update(DatabaseHelper.GROUPS_TABLE, contentvalues, s, as);
                break;
            case 18:
                count = database.update(DatabaseHelper.GROUPCONTACTS_TABLE, contentvalues, s, as);
                break;
            case 19:
                count = database.update(DatabaseHelper.CORG_TABLE, contentvalues, s, as);
                break;
            case 20:
                count = database.update(DatabaseHelper.SERVERCHANNELS_TABLE, contentvalues, s, as);
                break;
            case 21:
                count = database.update(DatabaseHelper.USERCHANNELS_TABLE, contentvalues, s, as);
                break;
            case 22:
                count = database.update(DatabaseHelper.SUBSCRIBERS_TABLE, contentvalues, s, as);
                break;
            case 23:
                count = database.update(DatabaseHelper.GRPSUBSCRIBERS_TABLE, contentvalues, s, as);
                break;
            case 24:
                count = database.update(DatabaseHelper.COMMENTS_TABLE, contentvalues, s, as);
                break;
            case 25:
                count = database.update(DatabaseHelper.CHANNELADMINS_TABLE, contentvalues, s, as);
                break;
            case 26:
                count = database.update(DatabaseHelper.STREAMINFO_TABLE, contentvalues, s, as);
                break;
            case 27:
                count = database.update(DatabaseHelper.STREAMVIEWERS_TABLE, contentvalues, s, as);
                break;
            case 28:
                count = database.update(DatabaseHelper.VIEWSTREAMVIEWERS_TABLE, contentvalues, s, as);
                break;
            case 29:
                count = database.update(DatabaseHelper.UISETTINGS_TABLE, contentvalues, s, as);
                break;
            case 30:
                count = database.update(DatabaseHelper.APPNOTIFICATIONS_TABLE, contentvalues, s, as);
                break;
            case 31:
                count = database.update(DatabaseHelper.SDP_TABLE, contentvalues, s, as);
                break;
            case 32:
                count = database.update(DatabaseHelper.GROUPCHATINFO_TABLE, contentvalues, s, as);
                break;
            case 33:
                count = database.update(DatabaseHelper.TURN_TABLE, contentvalues, s, as);
                break;
            case 34:
                count = database.update(DatabaseHelper.PENDING_ACTION_TABLE, contentvalues, s, as);
                break;
            case 35:
                count = database.update(DatabaseHelper.APPDETAILS_TABLE, contentvalues, s, as);
                break;
            case 36:
                count = database.update(DatabaseHelper.EVENTS_TABLE, contentvalues, s, as);
                break;
            case 37:
                // Code 37, the blocked numbers table, has the single column blocked_numbers
                // besides _id.
                count = database.update(DatabaseHelper.BLOCKED_NUMBERS_TABLE, contentvalues, s, as);
                break;
            case 38:
                count = database.update(DatabaseHelper.RECORDINGS_TABLE, contentvalues, s, as);
                break;
            default:
                // Unmatched URIs throw before any row changes or any notification is sent.
                throw new IllegalArgumentException("Unknown URI " + uri);


        }
        // As in delete, observers of the request URI are notified whatever count is, including 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;


    }

    // Rebuilds the content URIs and the matcher once the real package authority is known
    public static void initUris() {
        contactsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.CONTACTS_TABLE);
        groupsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.GROUPS_TABLE);

        corgUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.CORG_TABLE);
        groupContactsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.GROUPCONTACTS_TABLE);
        callLogUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.CALLLOG_TABLE);
        settingsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.SETTINGS_TABLE);
        uiSettingsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.UISETTINGS_TABLE);

        myProfileUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.MYPROFILE_TABLE);
        imagesUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.IMAGES_TABLE);
        allProfileUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.ALLPROFILE_TABLE);
        brandDetailsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.BRANDDETAILS_TABLE);
        serversUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.SERVERS_TABLE);
        cameraUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.CAMERA_TABLE);

        mediaSettingsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.MEDIASETTINGS_TABLE);
        packagesUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.PACKAGES_TABLE);
        myPackagesUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.MYPACKAGES_TABLE);
        conversationUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.CONVERSATION_TABLE);
        urlUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.URL_TABLE);
        pmnthxUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.PMNTHX_TABLE);
        promotionalUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.PROMOTIONAL_TABLE);
        serverChannelsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.SERVERCHANNELS_TABLE);
        userChannelsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.USERCHANNELS_TABLE);

        subscribersUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.SUBSCRIBERS_TABLE);
        channelAdminsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.CHANNELADMINS_TABLE);
        grpSubscribersUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.GRPSUBSCRIBERS_TABLE);
        commentsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.COMMENTS_TABLE);
        streamInfoUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.STREAMINFO_TABLE);
        streamViewersUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.STREAMVIEWERS_TABLE);
        viewStreamViewersUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.VIEWSTREAMVIEWERS_TABLE);
        appNotificationsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.APPNOTIFICATIONS_TABLE);
        sdpUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.SDP_TABLE);
        groupChatInfoUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.GROUPCHATINFO_TABLE);
        turnUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.TURN_TABLE);
        pendingActionUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.PENDING_ACTION_TABLE);
        appDetailsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.APPDETAILS_TABLE);
        eventsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.EVENTS_TABLE);
        blockedNumbersUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.BLOCKED_NUMBERS_TABLE);
        recordingsUri = Uri.parse("content://" + packageName + "/" + DatabaseHelper.RECORDINGS_TABLE);


        // A new matcher replaces the old one on each call. NO_MATCH is the code returned for the
        // root URI and for any unregistered path.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(packageName, DatabaseHelper.CONTACTS_TABLE, 1);
        uriMatcher.addURI(packageName, DatabaseHelper.GROUPS_TABLE, 17);
        uriMatcher.addURI(packageName, DatabaseHelper.CORG_TABLE, 19);
        uriMatcher.addURI(packageName, DatabaseHelper.GROUPCONTACTS_TABLE, 18);
        uriMatcher.addURI(packageName, DatabaseHelper.CALLLOG_TABLE, 6);


        uriMatcher.addURI(packageName, DatabaseHelper.SETTINGS_TABLE, 2);
        uriMatcher.addURI(packageName, DatabaseHelper.UISETTINGS_TABLE, 29);

        uriMatcher.addURI(packageName, DatabaseHelper.MYPROFILE_TABLE, 3);
        uriMatcher.addURI(packageName, DatabaseHelper.IMAGES_TABLE, 4);
        uriMatcher.addURI(packageName, DatabaseHelper.ALLPROFILE_TABLE, 5);

        uriMatcher.addURI(packageName, DatabaseHelper.BRANDDETAILS_TABLE, 7);
        uriMatcher.addURI(packageName, DatabaseHelper.SERVERS_TABLE, 8);
        uriMatcher.addURI(packageName, DatabaseHelper.CAMERA_TABLE, 9);

        uriMatcher.addURI(packageName, DatabaseHelper.MEDIASETTINGS_TABLE, 10);
        uriMatcher.addURI(packageName, DatabaseHelper.PACKAGES_TABLE, 11);
        uriMatcher.addURI(packageName, DatabaseHelper.MYPACKAGES_TABLE, 12);
        uriMatcher.addURI(packageName, DatabaseHelper.CONVERSATION_TABLE, 13);
        uriMatcher.addURI(packageName, DatabaseHelper.URL_TABLE, 14);
        uriMatcher.addURI(packageName, DatabaseHelper.PMNTHX_TABLE, 15);
        uriMatcher.addURI(packageName, DatabaseHelper.PROMOTIONAL_TABLE, 16);
        uriMatcher.addURI(packageName, DatabaseHelper.SERVERCHANNELS_TABLE, 20);
        uriMatcher.addURI(packageName, DatabaseHelper.USERCHANNELS_TABLE, 21);
        uriMatcher.addURI(packageName, DatabaseHelper.SUBSCRIBERS_TABLE, 22);
        uriMatcher.addURI(packageName, DatabaseHelper.CHANNELADMINS_TABLE, 25);
        uriMatcher.addURI(packageName, DatabaseHelper.GRPSUBSCRIBERS_TABLE, 23);
        uriMatcher.addURI(packageName, DatabaseHelper.COMMENTS_TABLE, 24);
        uriMatcher.addURI(packageName, DatabaseHelper.STREAMINFO_TABLE, 26);
        uriMatcher.addURI(packageName, DatabaseHelper.STREAMVIEWERS_TABLE, 27);

        uriMatcher.addURI(packageName, DatabaseHelper.VIEWSTREAMVIEWERS_TABLE, 28);
        uriMatcher.addURI(packageName, DatabaseHelper.APPNOTIFICATIONS_TABLE, 30);
        uriMatcher.addURI(packageName, DatabaseHelper.SDP_TABLE, 31);
        uriMatcher.addURI(packageName, DatabaseHelper.GROUPCHATINFO_TABLE, 32);
        uriMatcher.addURI(packageName, DatabaseHelper.TURN_TABLE, 33);
        uriMatcher.addURI(packageName, DatabaseHelper.PENDING_ACTION_TABLE, 34);
        uriMatcher.addURI(packageName, DatabaseHelper.APPDETAILS_TABLE, 35);
        uriMatcher.addURI(packageName, DatabaseHelper.EVENTS_TABLE, 36);

        uriMatcher.addURI(packageName, DatabaseHelper.BLOCKED_NUMBERS_TABLE, 37);

        // Each of the 38 tables is registered exactly once, so every code from 1 to 38 maps to a
        // single table.
        uriMatcher.addURI(packageName, DatabaseHelper.RECORDINGS_TABLE, 38);
    }


    /**
     * SQLiteOpenHelper subclass that only the provider's onCreate uses. The version stored in the
     * file decides which callback runs: no stored version means onCreate, and a lower one means
     * onUpgrade with that number.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * File name in the app's databases directory. A different name would open a new, empty
         * database rather than migrating the existing file.
         */
        private static final String DATABASE_NAME = "ca.firstcall.db";
        /**
         * Raising this number makes the next getWritableDatabase call onUpgrade with the stored
         * version. Each increase needs a matching case at the end of the switch in onUpgrade and
         * the same change in onCreate, so that new and upgraded installs end with the same
         * columns.
         */
        private static final int DATABASE_VERSION = 26;

        /**
         * Each constant is the SQLite table name, the path segment of its content URI and the key
         * the matcher is registered with. Renaming one changes all three, and an existing table
         * under the old name would no longer be read unless onUpgrade renames it.
         */
        public static final String CONTACTS_TABLE = "iamlive_contacts";
        public static final String GROUPS_TABLE = "iamlive_groups";
        public static final String CORG_TABLE = "iamlive_corg";
        public static final String GROUPCONTACTS_TABLE = "iamlive_groupcontacts";
        public static final String CALLLOG_TABLE = "iamlive_calllog";

        public static final String SETTINGS_TABLE = "iamlive_settings";
        public static final String UISETTINGS_TABLE = "iamlive_uisettings";
        public static final String MYPROFILE_TABLE = "iamlive_myprofile";
        public static final String IMAGES_TABLE = "iamlive_images";
        public static final String ALLPROFILE_TABLE = "iamlive_allprofile";

        public static final String BRANDDETAILS_TABLE = "iamlive_branddetails";
        public static final String SERVERS_TABLE = "iamlive_servers";
        public static final String CAMERA_TABLE = "iamlive_camera";
        public static final String MEDIASETTINGS_TABLE = "iamlive_mediasettings";
        public static final String PACKAGES_TABLE = "iamlive_packages";
        public static final String MYPACKAGES_TABLE = "iamlive_mypackages";
        public static final String CONVERSATION_TABLE = "iamlive_conversation";
        public static final String URL_TABLE = "iamlive_url";
        public static final String PMNTHX_TABLE = "iamlive_pmnthx";
        public static final String PROMOTIONAL_TABLE = "iamlive_promotional";
        public static final String SERVERCHANNELS_TABLE = "iamlive_serverchannels";
        public static final String USERCHANNELS_TABLE = "iamlive_userchannels";
        public static final String SUBSCRIBERS_TABLE = "iamlive_subscribers";
        public static final String CHANNELADMINS_TABLE = "iamlive_channeladmins";
        public static final String GRPSUBSCRIBERS_TABLE = "iamlive_grpsubscribers";
        public static final String COMMENTS_TABLE = "iamlive_comments";
        public static final String STREAMINFO_TABLE = "iamlive_streaminfo";
        public static final String STREAMVIEWERS_TABLE = "iamlive_streamviewers";
        public static final String VIEWSTREAMVIEWERS_TABLE = "iamlive_viewstreamviewers";
        public static final String APPNOTIFICATIONS_TABLE = "iamlive_appnotifications";
        public static final String SDP_TABLE = "iamlive_sdp";
        public static final String GROUPCHATINFO_TABLE = "iamlive_groupchatinfo";

        public static final String TURN_TABLE = "iamlive_turn";
        public static final String PENDING_ACTION_TABLE = "iamlive_pending_action";
        public static final String APPDETAILS_TABLE = "iamlive_appdetails";
        public static final String EVENTS_TABLE = "iamlive_events";

        public static final String BLOCKED_NUMBERS_TABLE = "iamlive_blocked_numbers";
        public static final String RECORDINGS_TABLE = "iamlive_recordings";


        /**
         * Passing null as the cursor factory makes queries use the default cursor class.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs once, inside a transaction opened by SQLiteOpenHelper, when the file has no version
         * yet. onUpgrade does not run afterwards, so this must build the full current schema.
         * Every statement uses if not exists, so running it over an existing file would only
         * create the missing tables.
         */
        public void onCreate(SQLiteDatabase db) {
            // Every table has _id integer primary key autoincrement, which supplies insert's row
            // id. Text columns declared not null have no default, so an insert that omits
            // contact_id or rawnumber fails and returns -1. The INTEGER columns all have defaults
            // and may be omitted.
            String CONTACTS_TABLE_CREATE = "create table if not exists " + CONTACTS_TABLE + "(_id integer primary key autoincrement, "
                    + "contact_id text not null" + "," + "contact_name text" + "," + "contact_number text" + "," + "isAppContact INTEGER DEFAULT 0" + ","
                    + "rawnumber text not null" + "," + "isdirectcontact INTEGER DEFAULT 0,contacttype INTEGER DEFAULT 0,isacinquired INTEGER DEFAULT 0);";


            // For a new row, group_is_active starts at 1 and group_is_blocked at 0 unless values
            // are given; all five text columns are required.
            String GROUPS_TABLE_CREATE = "create table if not exists " + GROUPS_TABLE + "(_id integer primary key autoincrement, "
                    + "group_id text not null" + "," + "group_name text not null" + "," + "group_dec text not null" + "," + "GroupAdmin text not null" + ","
                    + "group_profile_pic text not null" + "," + "group_is_active INTEGER DEFAULT 1" + "," + "group_is_blocked INTEGER DEFAULT 0);";

            String CORG_TABLE_CREATE = "create table if not exists " + CORG_TABLE + "(_id integer primary key autoincrement, "
                    + "congroupid text not null" + "," + "contactorgroup_name text not null" + "," + "contactorgroup_desc text not null" + ","
                    + "contactorgroup_picid text not null" + "," + "iscontactorgroup text not null" + "," + "lasteditedtime INTEGER DEFAULT 0);";

            String GROUPCONTACTS_TABLE_CREATE = "create table if not exists " + GROUPCONTACTS_TABLE + "(_id integer primary key autoincrement, "
                    + "cgroup_id text not null" + "," + "groupcontact text not null" + "," + "grouprole text not null);";

            // calllog_time is INTEGER, while duration and cost are stored as text. Every text
            // column here is not null, including recording_filepath and recording_key_for_server,
            // so each must be supplied on insert even for a call that was not recorded.
            String CALLLOG_TABLE_CREATE = "create table if not exists " + CALLLOG_TABLE + "(_id integer primary key autoincrement, "
                    + "calllog_name text not null" + "," + "calllog_number text not null" + "," + "calllog_dir text not null" + ","
                    + "calllog_time INTEGER DEFAULT 0" + "," + "calllog_duration text not null" + "," + "calllog_cost text not null"
                    + "," + "calllog_callid text not null" + "," + "calllog_missedcall_notified INTEGER DEFAULT 0" + "," + "calllog_grouping_identifier_date text not null"
                    + "," +  "is_call_recorded INTEGER DEFAULT 0,recording_filepath text not null,recording_key_for_server text not null,is_rec_upload_pending INTEGER DEFAULT 0,recording_upload_retry_count INTEGER DEFAULT 0,recordingfiletransferid INTEGER DEFAULT 0,callog_transfer_percentage INTEGER DEFAULT 0);";


            // Most columns are text not null with no default, so an insert must supply every one
            // of them. setings_ice_transport_type defaults to 2, the only non-zero default in this
            // table. On a fresh database, profile_save_in_sdcard, create_folder_structure and
            // native_contacts_auto_read start at 0.
            String SETTINGS_TABLE_CREATE = "create table if not exists " + SETTINGS_TABLE + "(_id integer primary key autoincrement, "
                    + "setings_isalreadysignedup INTEGER DEFAULT 0" + "," + "setings_phoneNumber text not null" + "," + "setings_region text not null" + ","
                    + "setings_contactsread INTEGER DEFAULT 0" + "," + "setings_fcmid text not null" + "," + "setings_randomid text not null" + ","
                    + "setings_otp text not null" + "," + "setings_sipserverip text not null" + "," + "setings_sipserverport text not null" + ","
                    + "setings_username text not null" + "," + "setings_password text not null" + "," + "setings_sippin text not null" + ","
                    + "setings_balance text not null" + "," + "setings_sipsignstatus text not null" + "," + "setings_appforgroundstatus text not null" + ","
                    + "setings_balanceurl text not null" + "," + "setings_brandpin text not null" + "," + "setings_server text not null" + ","
                    + "setings_serverport text not null" + "," + "setings_signintype text not null" + "," + "setings_loginstatus text not null" +
                    "," + "setings_needupdatedpassword INTEGER DEFAULT 0" + "," + "setings_profile_save_in_sdcard INTEGER DEFAULT 0" + "," + "setings_create_folder_structure INTEGER DEFAULT 0" +
                    "," + "native_contacts_auto_read INTEGER DEFAULT 0" + "," + "setings_ice_transport_type INTEGER DEFAULT 2" + "," + "setings_time_delta INTEGER DEFAULT 0" +
                    "," + "setings_preferred_audio_codec text not null" + "," + "setings_preferred_video_codec text not null" +
                    "," + "setings_record_all_audio_calls INTEGER DEFAULT 0" + "," + "setings_record_all_video_calls INTEGER DEFAULT 0" +
                    "," + "setings_record_upload_to_server INTEGER DEFAULT 0" +
                    ");";



            // Every column has a default of 0, so a row can be inserted with only some of the
            // flags given.
            String UISETTINGS_TABLE_CREATE = "create table if not exists " + UISETTINGS_TABLE + "(_id integer primary key autoincrement, "
                    + "uisetings_muteallnotifications INTEGER DEFAULT 0" + "," + "uisetings_mutecallnotifications INTEGER DEFAULT 0" + "," + "uisetings_mutechatnotifications INTEGER DEFAULT 0" + ","
                    + "uisetings_mutepromotionalnotifications INTEGER DEFAULT 0" + "," + "uisetings_muteprofilenotifications INTEGER DEFAULT 0" + "," + "uisetings_mutegroupnotifications INTEGER DEFAULT 0" + ","
                    + "uisetings_mutechannelnotifications INTEGER DEFAULT 0" + "," + "uisetings_mutestreamnotifications INTEGER DEFAULT 0" + "," + "uisetings_muteothernotifications INTEGER DEFAULT 0"
                    + ");";


            String MYPROFILE_TABLE_CREATE = "create table if not exists " + MYPROFILE_TABLE + "(_id integer primary key autoincrement, "
                    + "sUserName text not null" + "," + "sPresenceStatusMsg text not null" + "," + "sProfilePicId text not null" + "," + "sUserId text not null);";

            // imageid, imagedata and imagependingdownload are declared with no type. SQLite gives
            // them no type affinity and keeps each value in the form it was inserted. The two path
            // columns are required text.
            String IMAGES_TABLE_CREATE = "create table if not exists " + IMAGES_TABLE + "(_id integer primary key autoincrement, "
                    + "imageid" + "," + "imagedata" + "," + "imagependingdownload" + "," + "imagefilepath text not null" + "," + "imagesavedinsdcard INTEGER DEFAULT 0"
                    + "," + "imagefilethumbnailpath text not null" +
                    ");";


            String ALLPROFILE_TABLE_CREATE = "create table if not exists " + ALLPROFILE_TABLE + "(_id integer primary key autoincrement, "
                    + "allstrxnid text not null" + "," + "allsmobilenumber text not null" + "," + "allsUserName text not null" + "," + "allsPresenceStatusMsg text not null" + "," + "allsProfilePicId text not null" + "," + "allsUserId text not null);";

            // sSipServerPort is INTEGER here with default 0, and brandbalanceurl is required text
            // like the other string fields.
            String BRANDDETAILS_TABLE_CREATE = "create table if not exists " + BRANDDETAILS_TABLE + "(_id integer primary key autoincrement, "
                    + "sAdminUserName text not null" + "," + "sAdminPassword text not null" + "," + "sBrandPin text not null" + "," + "sBrandUserName text not null"
                    + "," + "sBrandPassword text not null" + "," + "sBrandName text not null" + "," + "sSipServerAddress text not null" + "," + "sSipServerPort INTEGER DEFAULT 0" + "," + "sCurrentCallsLimit INTEGER DEFAULT 0"
                    + "," + "sBrandPinActive INTEGER DEFAULT 0" + "," + "sAndroidActive INTEGER DEFAULT 0" + "," + "sIosActive INTEGER DEFAULT 0" + "," + "brandbalanceurl text not null);";

            String SERVERS_TABLE_CREATE = "create table if not exists " + SERVERS_TABLE + "(_id integer primary key autoincrement, "
                    + "servers_addresstype text not null" + "," + "servers_address text not null);";

            String CAMERA_TABLE_CREATE = "create table if not exists " + CAMERA_TABLE + "(_id integer primary key autoincrement," +
                    " cameraid text not null" + "," + "camerapreviewwidth INTEGER DEFAULT 0" + "," + "camerapreviewheight INTEGER DEFAULT 0);";

            // This is also the exact definition that migration step 7 recreates after dropping the
            // table.
            String MEDIASETTINGS_TABLE_CREATE = "create table if not exists " + MEDIASETTINGS_TABLE + "(_id integer primary key autoincrement, " +
                    "mediasettings_prefaudiocodec text not null" + "," + "mediasettings_prefvideocodec text not null" + "," +
                    "mediasettings_prefvideowidth text not null" + "," + "mediasettings_prefvideolength text not null);";

            String PACKAGES_TABLE_CREATE = "create table if not exists " + PACKAGES_TABLE + "(_id integer primary key autoincrement, "
                    + "packages_id text not null" + "," + "packages_packagename text not null" + ","
                    + "packages_cost text not null" + "," + "packages_validity text not null" + "," + "packages_maxminutes text not null" +
                    "," + "packages_creationdate INTEGER DEFAULT 0);";

            String MYPACKAGES_TABLE_CREATE = "create table if not exists " + MYPACKAGES_TABLE + "(_id integer primary key autoincrement, "
                    + "mypackages_id text not null" + "," + "mypackages_packagename text not null" + ","
                    + "mypackages_cost text not null" + "," + "mypackages_validity text not null" + ","
                    + "mypackages_maxminutes text not null" + "," + "mypackages_creationdate INTEGER DEFAULT 0);";

            // status, isSender, isGroupMessage and message_type are INTEGER columns defaulting to
            // 0, and chatfileautosendorrecv defaults to 1. time, delivered_time and read_time are
            // integers defaulting to 0. All the text columns are not null, so a chat insert must
            // supply every one of them, even the file paths.
            String CONVERSATION_TABLE_CREATE = "create table if not exists " + CONVERSATION_TABLE + "(_id integer primary key autoincrement, "
                    + "chat_id text not null" + "," + "message text not null" + "," + "time INTEGER DEFAULT 0" + ","
                    + "status INTEGER DEFAULT 0" + "," + "isSender INTEGER DEFAULT 0" + "," + "isGroupMessage INTEGER DEFAULT 0"
                    + "," + "destination_number text not null" + "," + "destination_groupid text not null" + "," + "message_type INTEGER DEFAULT 0"
                    + "," + "destination_name text not null" + ","
                    + "delivered_time INTEGER DEFAULT 0" + "," + "read_time INTEGER DEFAULT 0" + "," + "upload_file_path text not null" + "," + "thumbainalkey text not null"
                    + "," + "content_type text not null" + ","+ "thumbainalstatus INTEGER DEFAULT 0" + ","
                    + "chatgroupingidentifier text not null" + "," + "groupchatsender text not null" + ","
                    + "chatfilename text not null" + ","
                    + "chatfiletransferid INTEGER DEFAULT 0"
                    + "," +  "chatfileautosendorrecv INTEGER DEFAULT 1"
                    + "," +  "download_file_path text not null"
                    + "," + "transfer_percentage INTEGER DEFAULT 0"
                    + "," + "file_size INTEGER DEFAULT 0"
                    + "," + "retry_count INTEGER DEFAULT 0"
                    + "," + "ismultidevicemessage INTEGER DEFAULT 0"
                    + ");";

            String URL_TABLE_CREATE = "create table if not exists " + URL_TABLE + "(_id integer primary key autoincrement, "
                    + "urlbrandpin text not null" + "," + "urlname text not null" + "," + "urlurl text not null);";

            String PMNTHX_TABLE_CREATE = "create table if not exists " + PMNTHX_TABLE + "(_id integer primary key autoincrement, "
                    + "pmnthx_trnxid text not null" + "," + "pmnthx_type text not null" + "," + "pmnthx_time text not null" + ","
                    + "pmnthx_mode text not null" + "," + "pmnthx_user text not null" + "," + "pmnthx_amount text not null"
                    + "," + "pmnthx_remarks text not null);";

            String PROMOTIONAL_TABLE_CREATE = "create table if not exists " + PROMOTIONAL_TABLE + "(_id integer primary key autoincrement, "
                    + "promotionalmessageid text not null" + "," + "promotionalmessageapi text not null" + "," + "promotionalmessagetype text not null"
                    + "," + "promotionalmessagemessage text not null" + "," + "promotionalmessageusernotified text not null" + "," +
                    "promotionalmessageread INTEGER DEFAULT 0);";

            // sChannelCategory and sChannelType default to 4, and sAverageRating is FLOAT. The
            // user channel table below repeats these columns without the s prefix and adds
            // channelstreamid.
            String SERVERCHANNELS_TABLE_CREATE = "create table if not exists " + SERVERCHANNELS_TABLE + "(_id integer primary key autoincrement, "
                    + "susertype text not null" + "," + "sChannelID text not null" + "," + "sChannelName text not null" + "," + "sChannelDescription text not null" + "," + "sChannelPicURL text not null" + "," + "sLiveChannel INTEGER DEFAULT 0" + ","
                    + "ssubscribercount INTEGER DEFAULT 0" + "," + "sLocation text not null" + "," + "sChannelCategory INTEGER DEFAULT 4" + "," + "sChannelType INTEGER DEFAULT 4"
                    + "," + "sAverageRating FLOAT DEFAULT 0" + "," + "sNumberoflikes INTEGER DEFAULT 0" + "," + "sTime INTEGER DEFAULT 0);";

            String USERCHANNELS_TABLE_CREATE = "create table if not exists " + USERCHANNELS_TABLE + "(_id integer primary key autoincrement, "
                    + "usertype text not null" + "," + "ChannelID text not null" + "," + "ChannelName text not null" + "," + "ChannelDescription text not null" + "," + "ChannelPicURL text not null"
                    + "," + "LiveChannel INTEGER DEFAULT 0" + "," + "subscribercount INTEGER DEFAULT 0" + "," + "Location text not null" +
                    "," + "ChannelCategory INTEGER DEFAULT 4" + "," + "ChannelType INTEGER DEFAULT 4" + "," + "AverageRating FLOAT DEFAULT 0"
                    + "," + "Numberoflikes INTEGER DEFAULT 0" + "," + "Time INTEGER DEFAULT 0" + "," + "channelstreamid text not null);";

            String SUBSCRIBERS_TABLE_CREATE = "create table if not exists " + SUBSCRIBERS_TABLE + "(_id integer primary key autoincrement, "
                    + "subscriberChannelID text not null" + "," + "subscriberChannelName text not null" + "," + "subscriberuserid text not null"
                    + "," + "subscriberUserName text not null" + "," + "subscriberPresenceStatusMsg text not null" + "," + "subscriberProfilePicId text not null);";

            String CHANNELADMINS_TABLE_CREATE = "create table if not exists " + CHANNELADMINS_TABLE + "(_id integer primary key autoincrement, "
                    + "adminsChannelID text not null" + "," + "adminsChannelName text not null" + "," + "adminsuserid text not null"
                    + "," + "adminsUserName text not null" + "," + "adminsPresenceStatusMsg text not null" + "," + "adminsProfilePicId text not null);";

            String GRPSUBSCRIBERS_TABLE_CREATE = "create table if not exists " + GRPSUBSCRIBERS_TABLE + "(_id integer primary key autoincrement, "
                    + "grpsubscriberChannelID text not null" + "," + "grpsubscriberChannelName text not null" + "," + "grpsubscribermobilenumber text not null"
                    + "," + "grpsubscriberUserName text not null" + "," + "grpsubscriberPresenceStatusMsg text not null" + "," + "grpsubscriberProfilePicId text not null);";


            String COMMENTS_TABLE_CREATE = "create table if not exists " + COMMENTS_TABLE + "(_id integer primary key autoincrement, "
                    + "cChannelID text not null" + "," + "cUserName text not null" + "," + "cRatingComment text not null" + "," + "cCommentTime INTEGER DEFAULT 0" + "," + "cUserid text not null" +
                    "," + "cuserpicid text not null" + "," + "ccommentrating text not null);";

            String STREAMINFO_TABLE_CREATE = "create table if not exists " + STREAMINFO_TABLE + "(_id integer primary key autoincrement, "
                    + "streminfo_Streamid text not null" + "," + "streminfo_streamtype text not null" + "," + "streminfo_streamcreator text not null" + "," + "streminfo_streamdescription text not null" +
                    "," + "streminfo_streamstatus text not null);";

            // Viewer count, start time and stop time are stored as text here, not INTEGER, so
            // sorting on them in SQL compares them as strings.
            String STREAMVIEWERS_TABLE_CREATE = "create table if not exists " + STREAMVIEWERS_TABLE + "(_id integer primary key autoincrement, "
                    + "streamviewers_Streamid text not null" + "," + "streamviewers_ownerpic text not null" + "," + "streamviewers_viewercount text not null" + "," + "streamviewers_pic1 text not null" +
                    "," + "streamviewers_pic2 text not null" + "," + "streamviewers_pic3 text not null" + "," + "streamviewers_streamdescription text not null" +
                    "," + "streamviewers_streamstatus text not null" + "," + "streamviewers_own_num text not null" + "," + "streamviewers_starttime text not null" +
                    "," + "streamviewers_stoptime text not null" + "," + "streamorgintype text not null);";

            String VIEWSTREAMVIEWERS_TABLE_CREATE = "create table if not exists " + VIEWSTREAMVIEWERS_TABLE + "(_id integer primary key autoincrement, "
                    + "streamviewers_streamid text not null" + "," + "streamviewersuserid text not null" + "," + "streamviewersUserName text not null"
                    + "," + "streamviewersPresenceStatusMsg text not null" + "," + "streamviewersProfilePicId text not null);";

            // The column name feauture must be used exactly as written in projections and
            // selections.
            String APPNOTIFICATIONS_TABLE_CREATE = "create table if not exists " + APPNOTIFICATIONS_TABLE + "(_id integer primary key autoincrement, "
                    + "feauture text not null" + "," + "uniqueid1 text not null" + "," + "uniqueid2 text not null" + "," + "uniqueid3 text not null" +
                    "," + "appnotified INTEGER DEFAULT 0);";

            String SDP_TABLE_CREATE = "create table if not exists " + SDP_TABLE + "(_id integer primary key autoincrement, "
                    + "sdp_callid text not null" + "," + "sdp_sdp text not null" + "," + "sdp_timestamp INTEGER DEFAULT 0" + "," + "sdp_calle text not null);";

            String GROUPCHATINFO_TABLE_CREATE = "create table if not exists " + GROUPCHATINFO_TABLE + "(_id integer primary key autoincrement, "
                    + "group_chat_chatid text not null" + "," + "group_chat_destination_number text not null" + "," + "group_chat_delivered_time INTEGER DEFAULT 0"
                    + "," + "group_chat_read_time INTEGER DEFAULT 0);";

            // This matches the literal statement in migration step 8, including turn_tx_type.
            String TURN_TABLE_CREATE = "create table if not exists " + TURN_TABLE + "(_id integer primary key autoincrement, "
                    + "turn_stun_url text not null" + "," + "turn_url text not null" + "," + "turn_username text not null" + "," + "turn_password text not null" +
                    "," + "turn_tx_type INTEGER DEFAULT 0);";



            String PENDING_ACTION_TABLE_CREATE = "create table if not exists " + PENDING_ACTION_TABLE + "(_id integer primary key autoincrement, "
                    + "pendingactionkey text not null" + "," + "pendingactionaction INTEGER DEFAULT 0);";



            String APPDETAILS_TABLE_CREATE = "create table if not exists " + APPDETAILS_TABLE + "(_id integer primary key autoincrement, "
                    + "appdetailsappname text not null" + "," + "appdetailscustomerid text not null" + "," + "appdetailsappid text not null" +
                    "," + "appdetailsappsecrete text not null);";


            String EVENTS_TABLE_CREATE = "create table if not exists " + EVENTS_TABLE + "(_id integer primary key autoincrement, "
                    + "events_event text not null" + "," + "events_class text not null);";


            String BLOCKED_NUMBERS_TABLE_CREATE = "create table if not exists " + BLOCKED_NUMBERS_TABLE + "(_id integer primary key autoincrement, "
                    + "blocked_numbers text not null);";


            // Also created by the last migration step with the same columns; both INTEGER columns
            // default to 0.
            String RECORDINGS_TABLE_CREATE = "create table if not exists " + RECORDINGS_TABLE + "(_id integer primary key autoincrement, "
                    + "recording_number text not null" + "," + "recording_white_or_black INTEGER DEFAULT 0" + "," + "recording_audio_video_or_both INTEGER DEFAULT 0);";


            // No table declares a foreign key, so the creation order does not matter. All 38
            // statements run in the helper's transaction, so if any one fails, none of the tables
            // is kept and the stored version stays unset.
            db.execSQL(CONTACTS_TABLE_CREATE);
            db.execSQL(GROUPS_TABLE_CREATE);
            db.execSQL(CORG_TABLE_CREATE);
            db.execSQL(GROUPCONTACTS_TABLE_CREATE);
            db.execSQL(CALLLOG_TABLE_CREATE);
            db.execSQL(SETTINGS_TABLE_CREATE);
            db.execSQL(UISETTINGS_TABLE_CREATE);
            db.execSQL(MYPROFILE_TABLE_CREATE);
            db.execSQL(IMAGES_TABLE_CREATE);
            db.execSQL(ALLPROFILE_TABLE_CREATE);
            db.execSQL(BRANDDETAILS_TABLE_CREATE);
            db.execSQL(SERVERS_TABLE_CREATE);
            db.execSQL(CAMERA_TABLE_CREATE);
            db.execSQL(MEDIASETTINGS_TABLE_CREATE);
            db.execSQL(PACKAGES_TABLE_CREATE);
            db.execSQL(MYPACKAGES_TABLE_CREATE);
            db.execSQL(CONVERSATION_TABLE_CREATE);
            db.execSQL(URL_TABLE_CREATE);
            db.execSQL(PMNTHX_TABLE_CREATE);
            db.execSQL(PROMOTIONAL_TABLE_CREATE);
            db.execSQL(SERVERCHANNELS_TABLE_CREATE);
            db.execSQL(USERCHANNELS_TABLE_CREATE);
            db.execSQL(SUBSCRIBERS_TABLE_CREATE);
            db.execSQL(CHANNELADMINS_TABLE_CREATE);
            db.execSQL(GRPSUBSCRIBERS_TABLE_CREATE);
            db.execSQL(COMMENTS_TABLE_CREATE);
            db.execSQL(STREAMINFO_TABLE_CREATE);
            db.execSQL(STREAMVIEWERS_TABLE_CREATE);
            db.execSQL(VIEWSTREAMVIEWERS_TABLE_CREATE);
            db.execSQL(APPNOTIFICATIONS_TABLE_CREATE);
            db.execSQL(SDP_TABLE_CREATE);
            db.execSQL(GROUPCHATINFO_TABLE_CREATE);
            db.execSQL(TURN_TABLE_CREATE);
            db.execSQL(PENDING_ACTION_TABLE_CREATE);
            db.execSQL(APPDETAILS_TABLE_CREATE);
            db.execSQL(EVENTS_TABLE_CREATE);
            db.execSQL(BLOCKED_NUMBERS_TABLE_CREATE);
            db.execSQL(RECORDINGS_TABLE_CREATE);



        }


        /**
         * Receives the version stored in the file. newVersion is not read, so every step from
         * oldVersion through the last case runs. Example: a file at version 22 runs cases 22, 23,
         * 24 and 25. These add the thumbnail path, the time delta, two codec columns, and then the
         * recording tables and columns. An oldVersion with no case runs no step.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            ConnectConfig.log.info("db is updating");

            // Cases fall through so every migration step after the old version runs
            switch (oldVersion) {
                // Adds four chat columns with no not null and no default, so existing messages get
                // NULL in them. onCreate declares the three text ones not null, so upgraded and
                // fresh tables differ in that constraint.
                case 1:
                {
                    String alterChatMessageType = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "upload_file_path" + " text";

                    String alterThumbnailKey = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "thumbainalkey" + " text";

                    String alterContentType = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "content_type" + " text";


                    String alterThumbnailStatus = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "thumbainalstatus" + " INTEGER";

                    // None of these is caught, so a failure in any of them propagates and the
                    // helper rolls back the whole upgrade.
                    db.execSQL(alterChatMessageType);
                    db.execSQL(alterThumbnailKey);
                    db.execSQL(alterContentType);
                    db.execSQL(alterThumbnailStatus);
                }
                // Runs for oldVersion 2 and, by fall-through, after step 1. Existing messages get
                // NULL in both new columns.
                case 2:
                {
                    String alterGroupChatGroupingIdentifier = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "chatgroupingidentifier" + " text";

                    String alterGroupChatSender = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "groupchatsender" + " text";

                    db.execSQL(alterGroupChatGroupingIdentifier);
                    db.execSQL(alterGroupChatSender);
                }

                // Case 3 has no statements of its own and falls straight into case 4.
                case 3:

                case 4:

                    // The same definition as APPNOTIFICATIONS_TABLE_CREATE in onCreate, written
                    // out as literal text, so a later change to one does not change the other.
                    db.execSQL("create table if not exists iamlive_appnotifications(_id integer primary key autoincrement, feauture text not null,uniqueid1 text not null,uniqueid2 text not null,uniqueid3 text not null,appnotified INTEGER DEFAULT 0);");


                case 5:
                    // if not exists makes this do nothing when the table is already present, and
                    // case 19 relies on that when it runs the same statement again.
                    db.execSQL("create table if not exists iamlive_sdp(_id integer primary key autoincrement, sdp_callid text not null,sdp_sdp text not null,sdp_timestamp INTEGER DEFAULT 0,sdp_calle text not null);");

                case 6:
                    db.execSQL("create table if not exists iamlive_groupchatinfo(_id integer primary key autoincrement, group_chat_chatid text not null,group_chat_destination_number text not null,group_chat_delivered_time INTEGER DEFAULT 0,group_chat_read_time INTEGER DEFAULT 0);");


                // Dropping the table first discards every stored media settings row; the recreate
                // then gives the current column set with an empty table.
                case 7:
                    db.execSQL("DROP TABLE IF EXISTS " + MEDIASETTINGS_TABLE);
                    db.execSQL("create table if not exists iamlive_mediasettings(_id integer primary key autoincrement, mediasettings_prefaudiocodec text not null,mediasettings_prefvideocodec text not null,mediasettings_prefvideowidth text not null,mediasettings_prefvideolength text not null);");

                case 8:
                    // A literal copy of TURN_TABLE_CREATE, created only if absent.
                    db.execSQL("create table if not exists iamlive_turn(_id integer primary key autoincrement, turn_stun_url text not null,turn_url text not null,turn_username text not null,turn_password text not null,turn_tx_type INTEGER DEFAULT 0);");


                case 9:
                    // Adds calllog_grouping_identifier_date as nullable text, while onCreate
                    // declares it text not null; existing call log rows get NULL.
                    String alterCallLogCallGroupingIdentifier = "ALTER TABLE " + CALLLOG_TABLE +
                            " ADD COLUMN " + "calllog_grouping_identifier_date" + " text";

                    db.execSQL(alterCallLogCallGroupingIdentifier);


                    String alterGroupChatFilename = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "chatfilename" + " text";

                    db.execSQL(alterGroupChatFilename);


                case 10:


                    // Because the column has DEFAULT 1, SQLite fills 1 into every existing group
                    // row, so all stored groups read as active after this step.
                    String alterGroupIsActive = "ALTER TABLE " + GROUPS_TABLE +
                            " ADD COLUMN " + "group_is_active" + " INTEGER DEFAULT 1";

                    db.execSQL(alterGroupIsActive);

                case 11:
                    // chatfileautosendorrecv is added with DEFAULT 1, so existing messages read 1.
                    // download_file_path is nullable text, so those messages read NULL there.
                    String alterCFiletransferId = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "chatfiletransferid" + " INTEGER DEFAULT 0";

                    String alterCfileautosendorrecv = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "chatfileautosendorrecv" + " INTEGER DEFAULT 1";

                    String alterCDownloadFilePath = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "download_file_path" + " text";

                    String alterCTransferPath = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "transfer_percentage" + " INTEGER DEFAULT 0";


                    // Run one after another with no try. A duplicate column name in any of them
                    // stops the upgrade and rolls it back.
                    db.execSQL(alterCFiletransferId);
                    db.execSQL(alterCfileautosendorrecv);
                    db.execSQL(alterCDownloadFilePath);
                    db.execSQL(alterCTransferPath);

                case 12:

                    String alterFileSize = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "file_size" + " INTEGER DEFAULT 0";

                    String alterRetryCount = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "retry_count" + " INTEGER DEFAULT 0";

                    // This statement adds setings_needupdatedpassword with DEFAULT 0 to the
                    // settings table.
                    String setingsneedupdatedforaudiocodecsha512p = "ALTER TABLE " + SETTINGS_TABLE +
                            " ADD COLUMN " + "setings_needupdatedpassword" + " INTEGER DEFAULT 0";

                    db.execSQL(alterFileSize);
                    db.execSQL(alterRetryCount);

                    db.execSQL(setingsneedupdatedforaudiocodecsha512p);

                case 13:

                    // These three settings columns are added with DEFAULT 1, so existing settings
                    // rows read 1 after this step. On a fresh database, onCreate starts the same
                    // columns at 0.
                    String setingsProfileInSdcard = "ALTER TABLE " + SETTINGS_TABLE +
                            " ADD COLUMN " + "setings_profile_save_in_sdcard" + " INTEGER DEFAULT 1";

                    String imagetableSavedInSdcard = "ALTER TABLE " + IMAGES_TABLE +
                            " ADD COLUMN " + "imagefilepath" + " text";

                    String imagetableSavedInSdcard1 = "ALTER TABLE " + IMAGES_TABLE +
                            " ADD COLUMN " + "imagesavedinsdcard" + " INTEGER DEFAULT 0";

                    String settingsCreateFolder = "ALTER TABLE " + SETTINGS_TABLE +
                            " ADD COLUMN " + "setings_create_folder_structure" + " INTEGER DEFAULT 1";

                    String settingsReadNativeContact = "ALTER TABLE " + SETTINGS_TABLE +
                            " ADD COLUMN " + "native_contacts_auto_read" + " INTEGER DEFAULT 1";

                    // Existing contacts get 0 in isdirectcontact and contacttype, the same
                    // defaults onCreate uses.
                    String directContactADded = "ALTER TABLE " + CONTACTS_TABLE +
                            " ADD COLUMN " + "isdirectcontact" + " INTEGER DEFAULT 0";

                    String contactType = "ALTER TABLE " + CONTACTS_TABLE +
                            " ADD COLUMN " + "contacttype" + " INTEGER DEFAULT 0";


                    db.execSQL(setingsProfileInSdcard);
                    db.execSQL(imagetableSavedInSdcard);
                    db.execSQL(imagetableSavedInSdcard1);
                    db.execSQL(settingsCreateFolder);
                    db.execSQL(settingsReadNativeContact);
                    db.execSQL(directContactADded);
                    db.execSQL(contactType);

                    // The folder work has its own try, so a storage or permission error is only
                    // printed and the rest of the migration still runs.
                    try
                    {
                        File myFolderOld = new File(Environment.getExternalStorageDirectory(), "ConnectArena");
                        File myFolderNew = new File(Environment.getExternalStorageDirectory(), "IamLive");

                        // Both existence checks only log; no decision depends on them.
                        if(myFolderOld.exists())
                        {
                            ConnectConfig.log.info("old folder exists");
                        }
                        else
                        {
                            ConnectConfig.log.info("old folder no exists");
                        }

                        if(myFolderNew.exists())
                        {
                            ConnectConfig.log.info("new folder exists");
                        }
                        else
                        {
                            ConnectConfig.log.info("new folder no exists");
                        }

                        // File.renameTo returns false instead of throwing when it cannot move the
                        // folder, for example when the old folder is absent. The result is only
                        // logged, and the upgrade continues either way.
                        boolean result=myFolderOld.renameTo(myFolderNew);
                        ConnectConfig.log.info("renaming folder:"+result);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }



                case 14:
                    // isacinquired gets DEFAULT 1 here, so existing contacts read 1, while
                    // onCreate gives new databases a default of 0.
                    String contacttableacquired = "ALTER TABLE " + CONTACTS_TABLE +
                        " ADD COLUMN " + "isacinquired" + " INTEGER DEFAULT 1";
                    db.execSQL(contacttableacquired);
                case 15:
                    // if not exists already covers a table that is already present; the try also
                    // keeps any other error from stopping later steps.
                    try
                    {
                        db.execSQL("create table if not exists iamlive_pending_action(_id integer primary key autoincrement, pendingactionkey text not null,pendingactionaction INTEGER DEFAULT 0);");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                case 16:
                    // Existing groups read 0 in group_is_blocked, the same as onCreate's default.
                    String grppoutabledel = "ALTER TABLE " + GROUPS_TABLE +
                            " ADD COLUMN " + "group_is_blocked" + " INTEGER DEFAULT 0";
                    db.execSQL(grppoutabledel);
                case 17:

                    // Existing messages get 0 in ismultidevicemessage. The appdetails table is
                    // created in the same step.
                    String chathistoryfromotherdevice = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "ismultidevicemessage" + " INTEGER DEFAULT 0";
                    db.execSQL(chathistoryfromotherdevice);

                    db.execSQL("create table if not exists iamlive_appdetails(_id integer primary key autoincrement, appdetailsappname text not null,appdetailscustomerid text not null,appdetailsappid text not null,appdetailsappsecrete text not null);");

                case 18:
                    // Creates the events table with its two required text columns, only if absent.
                    db.execSQL("create table if not exists iamlive_events(_id integer primary key autoincrement, events_event text not null,events_class text not null);");

                case 19:
                    // Case 19 repeats statements from cases 1, 2, 4 and 5 and adds new columns, so
                    // each statement below runs in its own try. SQLite rejects ADD COLUMN for a
                    // name the table already has, and catching that lets the remaining statements
                    // run. Example: from oldVersion 1, case 1 already added upload_file_path, so
                    // here alterFilePath and alterChatMessageType both fail and are printed, while
                    // delivered_time and read_time are added.
                    String alterdeliveredTime = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "delivered_time" + " INTEGER DEFAULT 0";

                    String alterreadTime = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "read_time" + " INTEGER DEFAULT 0";

                    String alterFilePath = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "upload_file_path" + " text";

                    // Existing promotional rows get 1 in promotionalmessageread, while a fresh
                    // database defaults the column to 0.
                    String alterPromotionalRead = "ALTER TABLE " + PROMOTIONAL_TABLE +
                            " ADD COLUMN " + "promotionalmessageread" + " INTEGER DEFAULT 1";

                    String alterChatMessageType = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "upload_file_path" + " text";

                    String alterThumbnailKey = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "thumbainalkey" + " text";

                    String alterContentType = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "content_type" + " text";


                    String alterThumbnailStatus = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "thumbainalstatus" + " INTEGER";

                    String alterGroupChatGroupingIdentifier = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "chatgroupingidentifier" + " text";

                    String alterGroupChatSender = "ALTER TABLE " + CONVERSATION_TABLE +
                            " ADD COLUMN " + "groupchatsender" + " text";


                    // A caught failure is only printed to standard error, and the next statement
                    // still runs.
                    try {
                        db.execSQL(alterdeliveredTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        db.execSQL(alterreadTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        db.execSQL(alterFilePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // When case 5 already created the table, if not exists makes this do
                        // nothing; the try guards against any other error.
                        db.execSQL("create table if not exists iamlive_sdp(_id integer primary key autoincrement, sdp_callid text not null,sdp_sdp text not null,sdp_timestamp INTEGER DEFAULT 0,sdp_calle text not null);");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The same reasoning applies as for the sdp table; case 4 may already have
                        // created this one.
                        db.execSQL("create table if not exists iamlive_appnotifications(_id integer primary key autoincrement, feauture text not null,uniqueid1 text not null,uniqueid2 text not null,uniqueid3 text not null,appnotified INTEGER DEFAULT 0);");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        db.execSQL(alterPromotionalRead);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        db.execSQL(alterChatMessageType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        db.execSQL(alterThumbnailKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        db.execSQL(alterContentType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        db.execSQL(alterThumbnailStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        db.execSQL(alterGroupChatGroupingIdentifier);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        db.execSQL(alterGroupChatSender);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // imagependingdownload is added as text with default '0', so existing image
                    // rows hold that text value.
                    String alterImagePending = "ALTER TABLE " + IMAGES_TABLE +
                            " ADD COLUMN " + "imagependingdownload" + " text DEFAULT '0'";
                    try
                    {
                        db.execSQL(alterImagePending);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }



                    // calllog_callid is nullable text on upgraded tables, and
                    // calllog_missedcall_notified starts at 0 for existing calls.
                    String alterCLCallId = "ALTER TABLE " + CALLLOG_TABLE +
                            " ADD COLUMN " + "calllog_callid" + " text";

                    String alterCLMissedCallNotified = "ALTER TABLE " + CALLLOG_TABLE +
                            " ADD COLUMN " + "calllog_missedcall_notified" + " INTEGER DEFAULT 0";
                    try
                    {
                        db.execSQL(alterCLCallId);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        db.execSQL(alterCLMissedCallNotified);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                // Worked example: oldVersion 5 falls through case 8, whose create statement
                // already has turn_tx_type, so the condition skips the alter. oldVersion 12 enters
                // at case 12, has not run case 8, and gets the column added here.
                case 20:
                    String alterTxType = "ALTER TABLE " + TURN_TABLE +
                            " ADD COLUMN " + "turn_tx_type" + " INTEGER DEFAULT 0";
                    // Unlike case 19, the steps from here on have no try. A failure propagates out
                    // of onUpgrade, and SQLiteOpenHelper then rolls back its upgrade transaction
                    // and leaves the stored version unchanged. Step 8 already creates the turn
                    // table with this column, so only older tables get it here.
                    if (oldVersion > 8)
                        db.execSQL(alterTxType);

                case 21:
                    String seticetransporttype = "ALTER TABLE " + SETTINGS_TABLE +
                            " ADD COLUMN " + "setings_ice_transport_type" + " INTEGER DEFAULT 2";
                    // Existing settings rows get 2, matching onCreate's default for this column.
                    db.execSQL(seticetransporttype);

                case 22:
                    String thumbnailimagepath = "ALTER TABLE " + IMAGES_TABLE +
                            " ADD COLUMN " + "imagefilethumbnailpath" + " text";
                    // Added as nullable text; existing images read NULL here, while onCreate
                    // declares the column not null.
                    db.execSQL(thumbnailimagepath);
                case 23:
                    String settimedelta = "ALTER TABLE " + SETTINGS_TABLE +
                            " ADD COLUMN " + "setings_time_delta" + " INTEGER DEFAULT 0";
                    // Existing settings rows read 0 for the time delta.
                    db.execSQL(settimedelta);

                case 24:
                    String setpreferredaudiocodec = "ALTER TABLE " + SETTINGS_TABLE +
                            " ADD COLUMN " + "setings_preferred_audio_codec" + " text";

                    String setpreferredvideocodec = "ALTER TABLE " + SETTINGS_TABLE +
                            " ADD COLUMN " + "setings_preferred_video_codec" + " text";

                    // Both codec columns are nullable with no default, so existing settings rows
                    // read NULL until a value is written.
                    db.execSQL(setpreferredaudiocodec);
                    db.execSQL(setpreferredvideocodec);


                case 25:
                    // Creates the blocked numbers table before the call log and settings columns
                    // are added.
                    db.execSQL("create table if not exists iamlive_blocked_numbers(_id integer primary key autoincrement, blocked_numbers text not null);");


                    String alterCLIs_call_recorded = "ALTER TABLE " + CALLLOG_TABLE +
                            " ADD COLUMN " + "is_call_recorded" + " INTEGER DEFAULT 0";

                    String alterCLrecording_filepath = "ALTER TABLE " + CALLLOG_TABLE +
                            " ADD COLUMN " + "recording_filepath" + " text";

                    String alterCLrecording_key_for_server = "ALTER TABLE " + CALLLOG_TABLE +
                            " ADD COLUMN " + "recording_key_for_server" + " text";

                    String alterCLis_rec_upload_pending = "ALTER TABLE " + CALLLOG_TABLE +
                            " ADD COLUMN " + "is_rec_upload_pending" + " INTEGER DEFAULT 0";

                    String alterCLrecording_upload_retry_count = "ALTER TABLE " + CALLLOG_TABLE +
                            " ADD COLUMN " + "recording_upload_retry_count" + " INTEGER DEFAULT 0";

                    String alterCLrecordingfiletransferid = "ALTER TABLE " + CALLLOG_TABLE +
                            " ADD COLUMN " + "recordingfiletransferid" + " INTEGER DEFAULT 0";

                    String callog_transfer_percentage = "ALTER TABLE " + CALLLOG_TABLE +
                            " ADD COLUMN " + "callog_transfer_percentage" + " INTEGER DEFAULT 0";

                    // SQLite adds one column per ALTER TABLE statement, so the seven call log
                    // columns need seven statements. Rows already logged get 0 in the five INTEGER
                    // columns and NULL in the two text columns.
                    db.execSQL(alterCLIs_call_recorded);
                    db.execSQL(alterCLrecording_filepath);
                    db.execSQL(alterCLrecording_key_for_server);
                    db.execSQL(alterCLis_rec_upload_pending);
                    db.execSQL(alterCLrecording_upload_retry_count);
                    db.execSQL(alterCLrecordingfiletransferid);
                    db.execSQL(callog_transfer_percentage);

                    String setings_record_all_audio_calls = "ALTER TABLE " + SETTINGS_TABLE +
                            " ADD COLUMN " + "setings_record_all_audio_calls" + " INTEGER DEFAULT 0";

                    String setings_record_all_video_calls = "ALTER TABLE " + SETTINGS_TABLE +
                            " ADD COLUMN " + "setings_record_all_video_calls" + " INTEGER DEFAULT 0";

                    String setings_record_upload_to_server = "ALTER TABLE " + SETTINGS_TABLE +
                            " ADD COLUMN " + "setings_record_upload_to_server" + " INTEGER DEFAULT 0";

                    // Existing settings rows read 0 in all three recording flags, the same
                    // defaults onCreate uses.
                    db.execSQL(setings_record_all_audio_calls);
                    db.execSQL(setings_record_all_video_calls);
                    db.execSQL(setings_record_upload_to_server);

                    // This is the last step, reaching version 26. A change for a later version
                    // goes in a new case after this one, so that databases from every earlier
                    // version also reach it by falling through.
                    db.execSQL("create table if not exists iamlive_recordings(_id integer primary key autoincrement, recording_number text not null,recording_white_or_black INTEGER DEFAULT 0,recording_audio_video_or_both INTEGER DEFAULT 0);");
            }
        }
    }



}
