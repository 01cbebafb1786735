/*
 * Connects the device, the local database and the server for a messaging and calling client. It
 * copies device contacts into the local contacts table and reports them to the server. It moves
 * chat files, thumbnails and call recordings to and from S3, and sends progress and results as
 * local broadcasts. It runs the init and login handshake, routes call controls to per-type call
 * objects, turns raw recordings into WAV files, and starts or stops logcat and logback file
 * logging. Shared state lives mainly in ConnectConfig static fields (credentials, folder paths,
 * call maps, init flags) and in LiveDataStore rows, where each transfer's id is saved so later
 * pause, cancel and resume calls can find it. initialize registers an EventReceiver, and
 * finishInit or handleLoginFailure unregisters it and clears the init flags.
 */
package com.calbelia.messaging;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.MimeTypeMap;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transfermanager.Download;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSAppDetails;
import com.ca.dao.CSChatContact;
import com.ca.dao.CSChatLocation;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.ca.wrapper.CSDataProvider;
import com.calbelia.call.CallController;
import com.calbelia.call.CallManager;
import com.calbelia.call.PstnCall;
import com.calbelia.call.StreamCall;
import com.calbelia.call.VideoCall;
import com.calbelia.config.CommonUtils;
import com.calbelia.config.ConnectConfig;
import com.calbelia.config.StatusCodes;
import com.calbelia.database.IAmLiveDataProvider;
import com.calbelia.database.LiveDataStore;
import com.calbelia.proto.StatusCodes.Key;
import com.calbelia.proto.CacheProto.ChannelCategory;
import com.calbelia.proto.CacheProto.ChannelType;
import com.calbelia.receivers.NWMonitor;
import com.calbelia.tls.MediaTransferManager;
import com.calbelia.tls.TlsConnection;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;
import org.webrtc.app.PeerConnectionClient;

import static com.calbelia.services.CACommonService.appContext;

/**
 * Instance state is limited to the MessageService backend, the init receiver, the profile builder
 * and the profile uploader. Everything else is static and shared by every instance. Failures are
 * generally caught inside each method and become a false, zero or default return, a log line or a
 * failure broadcast, not an exception for the caller.
 */
public class CoreManager {
	/**
	 * Uploads profile, group and channel pictures for updateProfileImage whenever a local file
	 * path is given.
	 */
	private MediaTransferManager profileSaver = new MediaTransferManager();
    private TlsConnection fileDownloader = new TlsConnection();
    /**
     * Holds the single logcat child process. startLogcat destroys any earlier one before starting
     * its own, and stopLogcat or the 30-minute timer destroys it and resets this to null.
     */
    public static Process logcatProcess = null;
    /**
     * Captured from IAmLiveDataProvider.database when the class is loaded. syncContacts reassigns
     * it before each sync because isContactStored runs its lookups through this handle.
     */
    static SQLiteDatabase mydb = IAmLiveDataProvider.database;
    /**
     * All server requests made by an instance go through this one MessageService: login, contact
     * numbers, chat sends, profile, group and channel updates.
     */
    MessageService chatBackend = new MessageService();
    /**
     * Static although initialize writes it through this, so every instance shares the last brand
     * pin given. initialize also stores it in setings_brandpin, which reconnect reads back.
     */
    private static String brandPin = "";
    /**
     * Replaced with a fresh builder in every updateUserInfo call, so no field set by an earlier
     * call can leak into the next profile sent.
     */
    private Key.Builder profile = Key.newBuilder();
    /**
     * The three column names form the projection of the phone-row query in syncContacts;
     * findRemovedContacts reuses the number column.
     */
    final String NUMBER_COLUMN = ContactsContract.CommonDataKinds.Phone.NUMBER;
    final String CONTACT_ID_COLUMN = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
    final String DISPLAY_NAME_COLUMN = ContactsContract.Contacts.DISPLAY_NAME;
    /**
     * The logback context, encoder, appender and logger are single shared objects.
     * startFileLogging reconfigures them in place, so there is only ever one log file, and a later
     * call moves output to its own path.
     */
    public static LoggerContext loggerContext = (LoggerContext)LoggerFactory.getILoggerFactory();
    public static PatternLayoutEncoder logEncoder = new PatternLayoutEncoder();
    public static FileAppender<ILoggingEvent> fileAppender
    = new FileAppender<ILoggingEvent>();
    /**
     * Only this logger named "ConnectSdk" has its level changed by startFileLogging and
     * stopFileLogging, and only it receives the file appender.
     */
    public static Logger logger = (Logger)LoggerFactory.getLogger("ConnectSdk");
    /**
     * Counts startFileLogging calls. Each 30-minute timer keeps the number it was started with and
     * stops the appender only if no later call has raised the count. It is volatile so the
     * sleeping timer threads see the latest value.
     */
    private static volatile int fileLoggingRuns = 0;
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    /**
     * registerReceivers replaces this with a new instance. finishInit and handleLoginFailure
     * unregister whatever instance the field holds at that moment.
     */
    private EventReceiver receiver = new EventReceiver();
    /**
     * Returns true for the signed-in user's own id, so syncContacts never adds the user as a
     * contact. Any other number must exactly match a contact_number row. Any failure, such as a
     * null number throwing on equals, is reported as not stored.
     */
    public static boolean isContactStored(String number ) {
        try {
            if(number.equals(ConnectConfig.currentUserId)) {
                return true;
            }
            // The match is on the exact normalized string: a stored "+15550100" is found only by
            // "+15550100", not by "+1 555-0100".
            Cursor cursor = mydb.rawQuery("Select 1 from iamlive_contacts where contact_number =?",new String[]{number });
            boolean exists = (cursor.moveToFirst());
            cursor.close();
            return exists;
        }catch(Exception e){
            return false;
        }
    }
    /**
     * Synchronized, so two syncs on the same instance cannot interleave their inserts and
     * deletions. Without READ_CONTACTS it only broadcasts CSCLIENT_PERMISSION_NEEDED with extra
     * "READ_CONTACTS". When setting native_contacts_auto_read is not 1 it only logs. Otherwise it
     * reads phone rows, inserts new normalized numbers, reports them to the server, deletes
     * contacts gone from the device and, outside autoReconnect, broadcasts the update.
     */
    public synchronized void syncContacts() {
        try{
            if (ContextCompat.checkSelfPermission(appContext,
                    Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
            if (LiveDataStore.getSettingInt("native_contacts_auto_read") ==  1) {
                ConnectConfig.log.info("sync start");
                // setings_contactsread stays "0" while the sync runs. It is set back to "1" only
                // at the end and only outside autoReconnect.
                LiveDataStore.updateSettingString("setings_contactsread", "0");
                // Re-read so that isContactStored, called for every number below, queries the
                // database currently open in the provider.
                mydb = IAmLiveDataProvider.database;
                // The default region is refreshed from settings before any number in this pass is
                // formatted.
                ConnectConfig.defaultRegion = LiveDataStore.getSettingString("setings_region");
                // values collects the rows to insert. numbers holds the same numbers in the same
                // order and doubles as the duplicate check within this pass.
                List<ContentValues> values = new ArrayList<ContentValues>();
                ArrayList<String> numbers = new ArrayList<String>();
                // The phone table has one row per number, so a contact with a mobile and a work
                // number yields two rows with the same contact_id.
                Cursor phoneCursor = appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{NUMBER_COLUMN, CONTACT_ID_COLUMN, DISPLAY_NAME_COLUMN}, null, null, null);
                try {
                    if (phoneCursor != null) {
                        if (phoneCursor.getCount() > 0) {
                            while (phoneCursor.moveToNext()) {
                                String contactId = phoneCursor.getString(phoneCursor.getColumnIndex(
                                        CONTACT_ID_COLUMN));
                                String rawnumber = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER_COLUMN));
                                String name = phoneCursor.getString(phoneCursor.getColumnIndex(DISPLAY_NAME_COLUMN));
                                // Rows with a null or empty number are skipped without any record.
                                if (rawnumber == null || rawnumber.equals("")) {
                                }else {
                                    // A null result from formatPhoneNumber skips the row.
                                    String number = CommonUtils.formatPhoneNumber(rawnumber);
                                    if (number != null) {
                                        // Keeps only digits and plus signs: "+1 555-0100" becomes
                                        // "+15550100". This is the form stored in contact_number
                                        // and sent to the server.
                                        number = number.replaceAll("[^0-9+]", "");
                                        // A number is added only if neither the database nor this
                                        // pass already has it. Two device contacts sharing a
                                        // number therefore produce one row, carrying the first
                                        // name the cursor returned.
                                        if (!isContactStored(number)) {
                                           if (!numbers.contains(number)) {
                                               numbers.add(number);
                                               // New rows start as non-app contacts with
                                               // contacttype 0, the only type findRemovedContacts
                                               // deletes. The device's raw number is kept in
                                               // rawnumber because findRemovedContacts matches on
                                               // that column.
                                               ContentValues each = new ContentValues();
                                               each.put("contact_id", contactId);
                                               each.put("contact_name", name);
                                               each.put("contact_number", number);
                                               each.put("isAppContact", 0);
                                               each.put("rawnumber", rawnumber);
                                               each.put("isdirectcontact", 0);
                                               each.put("contacttype", 0);
                                               each.put("isacinquired", 1);
                                               values.add(each);
                                           }
                                        }
                                    }
                                }
                            }
                        }
                        phoneCursor.close();
                    }
                }catch (Exception e) {
                    // An exception while reading still lets the rows gathered so far be saved
                    // below.
                    logException(e);
                }
                ConnectConfig.log.info("contacts.size():" + values.size());
                ConnectConfig.log.info("numbers.size():" + numbers.size());
                // saveContacts empties both lists it is given after inserting and reporting them.
                saveContacts(values, numbers);
                // Runs after the insert, so rows whose raw numbers were just read from the device
                // are never reported as removed.
                List<String> removedNumbers = findRemovedContacts();
                values.clear();
                numbers.clear();
                // Under autoReconnect the flag, broadcast, name blanking and name refresh are all
                // skipped. The removed contacts have already been deleted by findRemovedContacts
                // either way.
                if(!ConnectConfig.autoReconnect) {
                    LiveDataStore.updateSettingString("setings_contactsread", "1");
                    Intent beginLoading = new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                    // For each removed number the name is blanked in call-log and chat rows. The
                    // rows themselves are kept, so history stays and only shows the bare number.
                    int j = 0;
                    while (j < removedNumbers.size()) {
                        ConnectConfig.log.info("deleting name in all tables:" + removedNumbers.get(j));
                        LiveDataStore.updateCallLogByNumber(removedNumbers.get(j), "calllog_name", "");
                        LiveDataStore.updateChatField("destination_number", removedNumbers.get(j), "destination_name", "");
                        j++;
                    }
                    removedNumbers.clear();
                    // The contact-name refresh runs last, after deletions and blanking are in the
                    // database.
                    com.calbelia.receivers.ContactsObserver.updateContactNames();
                }
                // This reads the count of device contacts (not phone rows) into deviceContactCount.
                // The query's cursor is not null-checked, so a null cursor ends up in the outer
                // catch.
                Cursor cursor = appContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                ConnectConfig.deviceContactCount = cursor.getCount();
                cursor.close();
                ConnectConfig.log.info("sync done");
            }else{
                ConnectConfig.log.info("native contacts syncing skipped as per settings");
            }
            }else{
                Intent permissionEvent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                permissionEvent.putExtra("neededpermission", "READ_CONTACTS");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(permissionEvent);
            }
        }catch (Exception e) {
            logException(e);
        }
    }
    /**
     * Inserts every row in one call, then reports the numbers to the server in batches of 100,
     * each batch going to addNumbers(…, 0) and checkAppContacts. 250 numbers go out as 100, 100
     * and 50. An exception stops the remaining batches, and both caller lists are emptied on
     * success.
     */
    public void saveContacts(List<ContentValues> contacts, ArrayList<String> numbers){
        try{
            LiveDataStore.insertContacts(contacts);
            ArrayList<String> numberArray = new ArrayList<String>();
            for(String each : numbers) {
                numberArray.add(each);
                // The same list object is reused for every batch, so it is cleared after both
                // backend calls have been made with it.
                if(numberArray.size() == 100) {
                    chatBackend.addNumbers(numberArray, 0);
                    chatBackend.checkAppContacts(numberArray);
                    numberArray.clear();
                }
            }
            // Sends the final partial batch. An empty input makes no backend call at all.
            if(numberArray.size() > 0) {
                chatBackend.addNumbers(numberArray, 0);
                chatBackend.checkAppContacts(numberArray);
                numberArray.clear();
            }
            contacts.clear();
            numbers.clear();
        }catch (Exception e) {
            logException(e);
        }
    }
    /**
     * Returns the normalized contact_number of every stored contact of type 0 whose raw number no
     * device phone row has any more. It deletes each such contact locally and on the server before
     * returning.
     */
    public List<String> findRemovedContacts(){
        List<String> removedNumbers = new ArrayList<String>();
        try
        {
            List<String> localNumbers = new ArrayList<String>();
            ContentResolver cr = appContext.getContentResolver();
            // Reads every row of the local contacts table through the provider URI, not through
            // mydb.
            Cursor acChatCursor = cr.query(IAmLiveDataProvider.contactsUri, null, null, null, null);
            final Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                            NUMBER_COLUMN}, null, null, null);
            // Collects every non-empty raw device number. The comparison below is an exact string
            // match on raw numbers, not on the normalized form.
            if (phones != null && phones.getCount() > 0) {
                while (phones.moveToNext()) {
                    String rawnumber = phones.getString(phones.getColumnIndex(NUMBER_COLUMN));
                    if (rawnumber == null || rawnumber.equals("")) {
                    }else {
                        localNumbers.add(rawnumber);
                    }
                }
            }
            // A null phone cursor throws here. The catch then returns an empty list and nothing is
            // deleted.
            phones.close();
            while(acChatCursor.moveToNext()) {
                String rawnumber = acChatCursor.getString(acChatCursor.getColumnIndex("rawnumber"));
                if(!localNumbers.contains(rawnumber)) {
                    // Only contacttype 0 rows, the kind syncContacts creates, are removed. Rows of
                    // any other type stay even when the device no longer lists them.
                    if(acChatCursor.getInt(acChatCursor.getColumnIndex("contacttype")) == 0) {
                        String removedNumber = acChatCursor.getString(acChatCursor.getColumnIndex("contact_number"));
                        removedNumbers.add(removedNumber);
                        // Deletion happens immediately for each number, so an exception later in
                        // the loop returns the numbers removed so far while those deletions
                        // remain.
                        LiveDataStore.deleteContact(removedNumber);
                        chatBackend.removeContact(removedNumber);
                    }
                }
            }
            acChatCursor.close();
            localNumbers.clear();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return removedNumbers;
    }
    /**
     * Returns the current time from ConnectConfig.timeSync, or 0 when that clock is missing or
     * throws.
     */
    public static long getUniqueId(){
        try {
            return ConnectConfig.timeSync.getCurrentTime();
        }catch (Exception e){
            return 0;
        }
    }
    /**
     * Every call first recomputes all ConnectConfig folder paths from the app label, then creates
     * only the folder it was given, relative to the external storage root. Returns true when that
     * folder already existed or mkdirs created it. Returns false when external storage is not
     * mounted or creation fails.
     */
    public static boolean createStorageFolders(String directoryName){
        boolean success = true;
        // Only the MEDIA_MOUNTED state counts. Storage mounted read-only reports a different state
        // and makes the call return false.
        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // With an app label "Chat", imagesDirectory becomes "Chat/Images" and sentImagesDirectory
        // "Chat/Images/Sent". These are relative paths that callers prefix with the external
        // storage directory.
        ConnectConfig.baseDirectory = getAppName();
        ConnectConfig.imagesDirectory = ConnectConfig.baseDirectory + "/" + "Images";
        ConnectConfig.sentImagesDirectory = ConnectConfig.baseDirectory + "/" + "Images" + "/" + "Sent";
        ConnectConfig.receivedImagesDirectory = ConnectConfig.baseDirectory + "/" + "Images" + "/" + "Received";
        ConnectConfig.videosDirectory = ConnectConfig.baseDirectory + "/" + "Videos";
        ConnectConfig.sentVideosDirectory = ConnectConfig.baseDirectory + "/" + "Videos" + "/" + "Sent";
        ConnectConfig.receivedVideosDirectory = ConnectConfig.baseDirectory + "/" + "Videos" + "/" + "Received";
        ConnectConfig.audiosDirectory = ConnectConfig.baseDirectory + "/" + "Audios";
        ConnectConfig.sentAudiosDirectory = ConnectConfig.baseDirectory + "/" + "Audios" + "/" + "Sent";
        ConnectConfig.receivedAudiosDirectory = ConnectConfig.baseDirectory + "/" + "Audios" + "/" + "Received";
        ConnectConfig.documentsDirectory = ConnectConfig.baseDirectory + "/" + "Documents";
        ConnectConfig.sentDocumentsDirectory = ConnectConfig.baseDirectory + "/" + "Documents" + "/" + "Sent";
        ConnectConfig.receivedDocumentsDirectory = ConnectConfig.baseDirectory + "/" + "Documents" + "/" + "Received";
        ConnectConfig.profilePhotosDirectory = ConnectConfig.baseDirectory + "/" + "Profile Photos";
        ConnectConfig.thumbnailsDirectory = ConnectConfig.baseDirectory + "/" + "Thumbnails";
        ConnectConfig.recordingsDirectory = ConnectConfig.baseDirectory + "/" + "Recordings";
        if (isSDPresent) {
            // mkdirs also creates missing parents, so "Chat/Images/Sent" is created even before
            // "Chat" exists.
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + directoryName);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    success = false;
                }
            }
        } else {
            success = false;
        }
        return success;
    }
    /**
     * Starts the work on a new thread and returns at once. true means only that the thread was
     * started, not that anything was stored. An exception inside the thread leaves the media
     * settings unwritten, and initialize retries on its next run because it calls this only while
     * that table is empty.
     */
    public static boolean storeCameraResolution(){
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Camera preview sizes are cached into the database only while the camera
                        // table is empty; later runs reuse the cached sizes.
                        Cursor cursor = LiveDataStore.getCameras();
                        if (cursor.getCount() <= 0) {
                            cacheCameraSizes();
                        }
                        cursor.close();
                        String mAudioCodec = "OPUS";
                        String mVideoCodec = "VP8";
                        String mStartBitrate = "320";
                        String mVideoStartBitrate = "240";
                        String mAudioStartBitrate = "OPUS";
                        // H264 replaces VP8 only when the device lists both an H264 encoder and an
                        // H264 decoder.
                        if (hasCodec("H264")) {
                            mVideoCodec = "H264";
                        }
                        int camerawidth = 320;
                        int cameraheight = 240;
                        // Sizes are tried in fixed order: 640x480, 320x240, 352x288, 388x284. A
                        // size counts only if every camera supports it; see isResolutionSupported.
                        // If none passes, the size shared by both cameras from findBestResolution
                        // is used.
                        if (isResolutionSupported(640, 480)) {
                            camerawidth = 640;
                            cameraheight = 480;
                        } else if (isResolutionSupported(320, 240)) {
                            camerawidth = 320;
                            cameraheight = 240;
                        } else if (isResolutionSupported(352, 288)) {
                            camerawidth = 352;
                            cameraheight = 288;
                        } else if (isResolutionSupported(388, 284)) {
                            camerawidth = 388;
                            cameraheight = 284;
                        } else {
                            HashMap best_resolution = findBestResolution();
                            // The map holds both width and height only when a size was found. An
                            // empty map falls back to 320x240.
                            if (best_resolution.size() >= 2) {
                                camerawidth = (int) best_resolution.get("width");
                                cameraheight = (int) best_resolution.get("height");
                            } else {
                                camerawidth = 320;
                                cameraheight = 240;
                            }
                        }

                        // Only the value "OPUS", the video codec and the chosen width and height
                        // are stored. The bitrate strings above are not passed.
                        LiveDataStore.insertMediaSettings(mAudioStartBitrate, mVideoCodec, String.valueOf(camerawidth), String.valueOf(cameraheight));
                    }catch (Exception e) {
                    }
                }
            }).start();
            return true;
        }catch (Exception e) {
            return false;
        }
    }
    /**
     * Only "H264" can give true; any other mimeType leaves both flags false. The scan matches
     * codec names containing "h264.encoder" and "h264.decoder" and stops as soon as both have been
     * seen.
     */
    private static boolean hasCodec(String mimeType) {
        try {
            int numCodecs = MediaCodecList.getCodecCount();
            boolean haveEncoder = false;
            boolean haveDecoder = false;
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                // The match is case-sensitive, so a codec name spelled with upper-case "H264" is
                // not counted.
                if (mimeType.equals("H264") && info.getName().contains("h264" + ".encoder")) {
                    haveEncoder = true;
                }
                if (mimeType.equals("H264") && info.getName().contains("h264" + ".decoder")) {
                    haveDecoder = true;
                }
                if(haveEncoder && haveDecoder){
                    return true;
                }
            }
            return haveEncoder && haveDecoder;
        }catch (Exception e) {
        }
        return false;
    }
    /**
     * Opens each camera in turn and records every supported preview size under the camera index as
     * a string ("0", "1"). An exception, for example a camera in use, ends the loop and returns
     * false; sizes recorded before it stay in the table.
     */
    private static boolean cacheCameraSizes(){
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            for(int i=0; i<numberOfCameras; i++) {
                Camera camera = Camera.open(i);
                Camera.Parameters params = camera.getParameters();
                List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
                for (Camera.Size each:previewSizes) {
                    LiveDataStore.insertCamera(String.valueOf(i),each.width, each.height);
                }
                camera.release();
            }
            return true;
        }catch (Exception e) {
        }
        return false;
    }
    /**
     * With two cameras the cache must hold exactly two rows of this width, both with this height.
     * Front and back both at 640x480 give true, but a camera also listing 640x360 makes three rows
     * and gives false. With one camera exactly one matching row is required. Any other camera
     * count gives false.
     */
    private static boolean isResolutionSupported(int width, int height){
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            // Only camera counts of 1 and 2 are handled; for 0 or 3 cameras the method falls
            // through to false.
            if(numberOfCameras == 2) {
                Cursor cursor = LiveDataStore.queryCameraByIntField("camerapreviewwidth",width);
                if (cursor.getCount() == 2) {
                    cursor.moveToNext();
                    int height1 = cursor.getInt(cursor.getColumnIndexOrThrow("camerapreviewheight"));
                    if(height1 == height) {
                        cursor.moveToNext();
                        int height2 = cursor.getInt(cursor.getColumnIndexOrThrow("camerapreviewheight"));
                        if(height2 == height){
                            cursor.close();
                            return true;
                        }
                    }
                }
                cursor.close();
            }else if (numberOfCameras == 1){
                Cursor cursor = LiveDataStore.queryCameraByIntField("camerapreviewwidth",width);
                if (cursor.getCount() == 1) {
                    cursor.moveToNext();
                    int height1 = cursor.getInt(cursor.getColumnIndexOrThrow("camerapreviewheight"));
                    if(height1 == height) {
                        cursor.close();
                        return true;
                    }
                }
                cursor.close();
            }
        }catch (Exception e) {
        }
        return false;
    }
    /**
     * Returns a raw map with Integer "width" and "height", or an empty map when no size qualifies.
     * storeCameraResolution casts the values back to int.
     */
    private static HashMap findBestResolution() {

        HashMap resolution = new HashMap();
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            // With two cameras it walks camera 0's cached sizes from the last row backwards and
            // returns the first one camera 1 also lists. Which size wins depends on the order
            // LiveDataStore returns the rows.
            if (numberOfCameras == 2) {
                String cameraId1 = "0";
                Cursor cameracursor = LiveDataStore.queryCameraById(cameraId1);
                if (cameracursor.getCount() > 0) {
                    cameracursor.moveToLast();
                    do {
                        int width = cameracursor.getInt(cameracursor.getColumnIndexOrThrow("camerapreviewwidth"));
                        int height = cameracursor.getInt(cameracursor.getColumnIndexOrThrow("camerapreviewheight"));
                        ConnectConfig.log.info("Checking width:" + width);
                        ConnectConfig.log.info("Checking height:" + height);
                        String cameraId2 = "1";
                        Cursor cameracursor1 = LiveDataStore.queryCameraByIdAndSize(cameraId2, width, height);
                        if (cameracursor1.getCount() > 0) {
                            cameracursor.close();
                            cameracursor1.close();
                            resolution.put("width", width);
                            resolution.put("height", height);
                            return resolution;
                        }
                        cameracursor1.close();
                    } while (cameracursor.moveToPrevious());
                }
                cameracursor.close();
                return resolution;
            }else {
                // With any other camera count it takes the last cached row from all cameras, with
                // no cross-camera check. An empty table gives an empty map.
                Cursor cursor = LiveDataStore.getCameras();
                if (cursor.getCount() > 0){
                    cursor.moveToLast();
                    int width = cursor.getInt(cursor.getColumnIndexOrThrow("camerapreviewwidth"));
                    int height = cursor.getInt(cursor.getColumnIndexOrThrow("camerapreviewheight"));
                    cursor.close();
                    resolution.put("width", width);
                    resolution.put("height", height);
                    return resolution;
                }else {
                    cursor.close();
                    return resolution;
                }
            }

        }catch (Exception e) {
            return resolution;
        }
    }
    /**
     * Synchronous: builds a JPEG thumbnail of filePath in the app files folder under keyName,
     * uploads it to bucketName with the given keys, waits for completion, then hands it to
     * saveThumbnail. sType 4 samples an image to 96x96 and sType 5 takes a micro video frame.
     * Returns false only on an exception.
     */
    public boolean uploadThumbnail(final String accessKey, final String secretKey, final String bucketName, final String keyName, final String filePath, final String msgId,
                                 final int sType) {
        try {
            File file = new File(appContext.getFilesDir().getPath() + "/" + keyName);
            // Any earlier file with this key is deleted, and the File object is recreated for the
            // same path.
            if(file.exists())
            {
                file.delete();
                file = new File(appContext.getFilesDir().getPath() + "/" + keyName);
            }
            Bitmap resultBmp = null;
            if (sType == 4) {
                resultBmp = LiveDataStore.decodeSampledBitmap(filePath, 96, 96);
            } else if (sType == 5) {
                resultBmp = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
            }
            // Any other sType, or a file that cannot be decoded, gives no bitmap. The thumbnail
            // status is still set to 1 and the method returns true, so the caller treats it as
            // finished without an upload.
            if(resultBmp == null) {
                ConnectConfig.log.info("ERROR ERROR ERROR in creating Thumbnail");
                LiveDataStore.updateChatIntAndNotify(msgId, "thumbainalstatus", 1);
                return true;
            }
            // Written as JPEG at quality 100 before the upload reads the file.
            OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            resultBmp.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.close();
            ConnectConfig.log.info("Thumbnail size:" + file.length());
            // A new S3 client is built on every call. The region comes from
            // ConnectConfig.awsRegion, and the endpoint is overridden only when s3Endpoint is set.
            AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            s3Client.setRegion(Region.getRegion(ConnectConfig.awsRegion));
            if (ConnectConfig.s3Endpoint != null) s3Client.setEndpoint(ConnectConfig.s3Endpoint);
            TransferManager transferManager = new TransferManager(s3Client);
            // waitForCompletion blocks this thread. shutdownNow(false) in finally stops the
            // manager's worker threads on success or failure, without shutting down the S3 client
            // itself.
            Upload upload = transferManager.upload(bucketName, keyName, file);
            try {
                upload.waitForCompletion();
            } finally {
                transferManager.shutdownNow(false);
            }
            // saveThumbnail stores the image and then deletes this local file.
            saveThumbnail(keyName, file.getAbsolutePath(), msgId);
        }catch (Exception e){
            logException(e);
            return false;
        }
        return true;
    }
    /**
     * Synchronous: downloads keyName into the received-images folder as keyName + ".jpg", then
     * passes it to saveThumbnail. Returns false on any exception, including a key rejected by
     * checkInside.
     */
    public boolean downloadThumbnail(final String accessKey, final String secretKey, final String bucketName, final String keyName, final String msgId) {
        try {
            // Ensures the folder exists and recomputes the ConnectConfig folder paths. The boolean
            // result does not stop the download.
            boolean success = createStorageFolders(ConnectConfig.receivedImagesDirectory);
                // With app label "Chat" and key "t1", the target is
                // "<external>/Chat/Images/Received/t1.jpg".
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ConnectConfig.receivedImagesDirectory
                        + File.separator + keyName + ".jpg";
            // A key such as "../x" resolves outside the received-images folder. checkInside then
            // throws, the catch returns false, and nothing is fetched.
            checkInside(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ConnectConfig.receivedImagesDirectory, filePath);
            try {
                // A leftover file of the same name is removed first. A failed delete is ignored
                // and the download overwrites the file.
                if (new File(filePath).exists()) {
                    new File(filePath).delete();
                }
            } catch (Exception e) {
            }
            File file = new File(filePath);

            AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            s3Client.setRegion(Region.getRegion(ConnectConfig.awsRegion));
            if (ConnectConfig.s3Endpoint != null) s3Client.setEndpoint(ConnectConfig.s3Endpoint);
            TransferManager transferManager = new TransferManager(s3Client);
            Download download = transferManager.download(bucketName, keyName, file);
            try {
                // Blocks until the object is written. A failure propagates to the outer catch, and
                // finally still shuts the manager down.
                download.waitForCompletion();
            } finally {
                transferManager.shutdownNow(false);
            }
            ConnectConfig.log.info("TEST yes updating db");
            // saveThumbnail stores the image by keyName and then deletes the downloaded file.
            saveThumbnail(keyName, filePath, msgId);
        }catch (Exception e){
            ConnectConfig.log.info("TEST EXCEPTION FROM HERE");
            logException(e);
            return false;
        }
        return true;
    }
    /**
     * Returns at once; the upload runs on its own thread. Results arrive as CSCHAT_UPLOADPROGRESS,
     * CSCHAT_UPLOADFILEDONE or CSCHAT_UPLOADFILEFAILED broadcasts carrying chatid, filekey and
     * filepath. On completion, outside autoReconnect, the chat message referencing keyName is
     * sent.
     */
    public void uploadChatFile(final String keyName, final String filePath, final String chatId, final String destinationNumber,
                              final int messageType, final String messageMode, final String thumbnailKeyName, final String contentType,
                               final String fileName, final int transferId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every transfer in this class builds its credentials the same way: access key
                    // from sessionToken, secret key from sipUserName, bucket from sipPassword.
                    String accessKey = ConnectConfig.sessionToken;
                    String secretKey = ConnectConfig.sipUserName;
                    String bucketName = ConnectConfig.sipPassword;
                    File file = new File(filePath);
                    ConnectConfig.log.info("File size:" + file.length());
                    // If the file does not exist the thread ends silently: no broadcast and no
                    // change to the chat row.
                    if (file.exists()) {
                        AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
                        AmazonS3 s3Client = new AmazonS3Client(credentials);
                        s3Client.setRegion(Region.getRegion(ConnectConfig.awsRegion));
                        if (ConnectConfig.s3Endpoint != null) s3Client.setEndpoint(ConnectConfig.s3Endpoint);
                        // TransferUtility tracks each transfer it starts under an integer id,
                        // which is what the chat row stores.
                        TransferUtility transferUtility = new TransferUtility(s3Client, appContext);
                        TransferObserver transferObserver = null;
                        // A nonzero transferId is resumed first. If resume yields null, a fresh
                        // upload starts under a new id. Id 0 gives a new upload; a known id 17 is
                        // resumed; an unknown id 17 becomes a new upload.
                        if (transferId != 0) {
                            transferObserver = transferUtility.resume(transferId);
                            ConnectConfig.log.info("File ctrls test: upload with old attempted");
                        }
                        if (transferId == 0 || (transferId != 0 && transferObserver == null)) {
                            transferObserver = transferUtility.upload(bucketName, keyName, file);
                            ConnectConfig.log.info("File ctrls test: upload with old attempted but continued as new");
                        }
                        final TransferObserver transferObserver1 = transferObserver;
                        if (transferObserver1 != null) {
                            // The id is saved in chatfiletransferid so handleFileTransfer and
                            // cancelChatTransfers can pause, cancel or resume this upload later.
                            LiveDataStore.updateChatInt(chatId, "chatfiletransferid", transferObserver1.getId());
                            transferObserver1.setTransferListener(new TransferListener() {
                                @Override
                                public void onStateChanged(int id, TransferState state) {
                                    // Only the COMPLETED state is acted on. Paused, waiting and
                                    // other states produce no broadcast.
                                    if (state == TransferState.COMPLETED) {
                                        ConnectConfig.log.info("Status upload completed with id:" + keyName);
                                        // The listener is removed first so no further callbacks
                                        // arrive for this transfer.
                                        transferObserver1.cleanTransferListener();
                                        // Outside autoReconnect the message goes out through the
                                        // contact or group path depending on messageMode; any
                                        // other mode sends nothing. Under autoReconnect nothing is
                                        // sent and the saved id is reset to 0. The done broadcast
                                        // follows in every case.
                                        if (!ConnectConfig.autoReconnect){
                                            if (messageMode.equals("Contact")) {
                                                chatBackend.sendMessageOfType(chatId, destinationNumber, keyName, messageType, filePath, thumbnailKeyName,
                                                        contentType, fileName);
                                            } else if (messageMode.equals("Group")) {
                                                chatBackend.sendGroupTypedMessage(chatId, destinationNumber, keyName, messageType, filePath, thumbnailKeyName,
                                                        contentType, fileName);

                                            }
                                        }else{
                                            LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
                                        }
                                        Intent beginLoading = new Intent(CSEvents.CSCHAT_UPLOADFILEDONE);
                                        beginLoading.putExtra("chatid", chatId);
                                        beginLoading.putExtra("filekey", keyName);
                                        beginLoading.putExtra("filepath", filePath);
                                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                                    }
                                }

                                @Override
                                public void onProgressChanged(int id, long current, long total) {
                                    int done = 0;
                                    try {
                                    // 512 of 2048 bytes gives 25. The value is stored in
                                    // transfer_percentage, which cancelChatTransfers reads to
                                    // judge whether a transfer is pending.
                                    done = (int) (((float) current / total) * 100);
                                    LiveDataStore.updateChatInt(chatId, "transfer_percentage", done);
                                    } catch (Exception ie) {
                                    }
                                    ConnectConfig.log.info("Upload file Progress:" + done);
                                    Intent beginLoading = new Intent(CSEvents.CSCHAT_UPLOADPROGRESS);
                                    beginLoading.putExtra("chatid", chatId);
                                    beginLoading.putExtra("filekey", keyName);
                                    beginLoading.putExtra("filepath", filePath);
                                    beginLoading.putExtra("transferpercentage",done);
                                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                                }

                                @Override
                                public void onError(int id, Exception ex) {
                                    ConnectConfig.log.info("Status upload file completed with error id:" + keyName);
                                    ex.printStackTrace();
                                    // The listener is removed and the saved id reset to 0, so a
                                    // later resume through handleFileTransfer starts a fresh
                                    // upload.
                                    transferObserver1.cleanTransferListener();
                                    LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
                                    Intent beginLoading = new Intent(CSEvents.CSCHAT_UPLOADFILEFAILED);
                                    beginLoading.putExtra("chatid", chatId);
                                    beginLoading.putExtra("filekey", keyName);
                                    beginLoading.putExtra("filepath", filePath);
                                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // An exception while setting up is handled like a transfer error: id reset to
                    // 0 and a failure broadcast.
                    logException(e);
                    LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
                    Intent beginLoading = new Intent(CSEvents.CSCHAT_UPLOADFILEFAILED);
                    beginLoading.putExtra("chatid", chatId);
                    beginLoading.putExtra("filekey", keyName);
                    beginLoading.putExtra("filepath", filePath);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                }
            }
        }).start();
    }
    /**
     * Returns at once and downloads on its own thread, reporting through CSCHAT_DOWNLOADPROGRESS,
     * CSCHAT_DOWNLOADFILEDONE and CSCHAT_DOWNLOADFILEFAILED broadcasts. transferId follows the
     * same resume-or-start rule as uploadChatFile.
     */
    public void downloadChatFile(final String keyName, final String filePath, final String chatId, final int transferId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The target path is saved in download_file_path first, so a later resume in
                    // handleFileTransfer can read it back. A null path is not saved, and new
                    // File(null) then throws NullPointerException, which ends in the failure
                    // broadcast.
                    if (filePath != null) {
                        LiveDataStore.updateChatStringField(chatId, "download_file_path", filePath);
                    }
                    String accessKey = ConnectConfig.sessionToken;
                    String secretKey = ConnectConfig.sipUserName;
                    String bucketName = ConnectConfig.sipPassword;
                    AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
                    AmazonS3 s3Client = new AmazonS3Client(credentials);
                    s3Client.setRegion(Region.getRegion(ConnectConfig.awsRegion));
                    if (ConnectConfig.s3Endpoint != null) s3Client.setEndpoint(ConnectConfig.s3Endpoint);
                    TransferUtility transferUtility = new TransferUtility(s3Client, appContext);
                    File file = new File(filePath);
                    TransferObserver transferObserver = null;
                    // A nonzero id is resumed; a null result from resume starts a new download
                    // under a new id.
                    if (transferId != 0) {
                        transferObserver = transferUtility.resume(transferId);
                        ConnectConfig.log.info("File ctrls test: download with old attempted");
                    }
                    if (transferId == 0 || (transferId != 0 && transferObserver == null)) {
                        transferObserver = transferUtility.download(bucketName, keyName, file);
                        ConnectConfig.log.info("File ctrls test: download with old attempted but continued as new");
                    }
                    final TransferObserver transferObserver1 = transferObserver;
                    // The id is saved in chatfiletransferid so handleFileTransfer can later pause,
                    // cancel or resume the download.
                    LiveDataStore.updateChatInt(chatId, "chatfiletransferid", transferObserver1.getId());
                    transferObserver1.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            // On completion the listener is removed and the done broadcast sent.
                            // The saved transfer id is left in the row.
                            if (state == TransferState.COMPLETED) {
                                ConnectConfig.log.info("Status completed with id:" + keyName);
                                transferObserver1.cleanTransferListener();
                                Intent beginLoading = new Intent(CSEvents.CSCHAT_DOWNLOADFILEDONE);
                                beginLoading.putExtra("filekey", keyName);
                                beginLoading.putExtra("filepath", filePath);
                                beginLoading.putExtra("chatid", chatId);
                                LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long current, long total) {
                            int done = 0;
                            try {
                            // The same percentage as for uploads: current 300 of total 1200 stores
                            // 25.
                            done = (int) (((float) current / total) * 100);
                            LiveDataStore.updateChatInt(chatId, "transfer_percentage", done);
                            }catch (Exception e){
                                logException(e);
                            }
                            ConnectConfig.log.info("Download Progress:" + done);
                            Intent beginLoading = new Intent(CSEvents.CSCHAT_DOWNLOADPROGRESS);
                            beginLoading.putExtra("filekey", keyName);
                            beginLoading.putExtra("filepath", filePath);
                            beginLoading.putExtra("chatid", chatId);
                            beginLoading.putExtra("transferpercentage",done);
                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            ConnectConfig.log.info("Status completed with erorr:" + keyName);
                            transferObserver1.cleanTransferListener();
                            // An error resets the saved id to 0, so the next resume request starts
                            // a new download.
                            LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
                            Intent beginLoading = new Intent(CSEvents.CSCHAT_DOWNLOADFILEFAILED);
                            beginLoading.putExtra("filekey", keyName);
                            beginLoading.putExtra("filepath", filePath);
                            beginLoading.putExtra("chatid", chatId);
                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                        }
                    });
                } catch (Exception e) {
                    logException(e);
                    LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
                    Intent beginLoading = new Intent(CSEvents.CSCHAT_DOWNLOADFILEFAILED);
                    beginLoading.putExtra("filekey", keyName);
                    beginLoading.putExtra("filepath", filePath);
                    beginLoading.putExtra("chatid", chatId);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                }
            }
        }).start();
    }
    /**
     * Asynchronous version of uploadThumbnail. The upload is never resumed, its id is not saved
     * and no broadcast is sent. Success calls saveThumbnail; failure deletes the local JPEG.
     */
    public void uploadChatThumbnail(final String accessKey, final String secretKey, final String bucketName, final String keyName, final String filePath, final String msgId,
                                     final int sType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
                    AmazonS3 s3Client = new AmazonS3Client(credentials);
                    s3Client.setRegion(Region.getRegion(ConnectConfig.awsRegion));
                    if (ConnectConfig.s3Endpoint != null) s3Client.setEndpoint(ConnectConfig.s3Endpoint);
                    TransferUtility transferUtility = new TransferUtility(s3Client, appContext);
                    // The JPEG goes into the app files folder under keyName. FileOutputStream
                    // replaces any earlier file of that name.
                    final File file = new File(appContext.getFilesDir().getPath() + "/" + keyName);
                    Bitmap resultBmp = null;
                    if (sType == 4) {
                        resultBmp = LiveDataStore.decodeSampledBitmap(filePath, 96, 96);
                    } else if (sType == 5) {
                        resultBmp = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                    }
                    // No bitmap means status 1 is recorded and the thread ends without uploading,
                    // as in uploadThumbnail.
                    if(resultBmp == null) {
                        ConnectConfig.log.info("ERROR ERROR ERROR in creating Thumbnail");
                        LiveDataStore.updateChatIntAndNotify(msgId, "thumbainalstatus", 1);
                        return;
                    }
                    OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    resultBmp.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                    bufferedOutputStream.close();
                    ConnectConfig.log.info("Thumbnail size:" + file.length());
                    final TransferObserver transferObserver = transferUtility.upload(bucketName, keyName, file);
                    transferObserver.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            if (state == TransferState.COMPLETED) {
                                ConnectConfig.log.info("Status thumbainal upload completed with id:" + keyName);
                                transferObserver.cleanTransferListener();
                                // saveThumbnail stores the image and deletes this local file.
                                saveThumbnail(keyName, file.getAbsolutePath(), msgId);
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long current, long total) {
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            ConnectConfig.log.info("Status upload completed with error id:" + keyName);
                            transferObserver.cleanTransferListener();
                            // The local JPEG is deleted on error. The thumbnail status is left as
                            // it was.
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    });
                } catch (Exception e) {
                    logException(e);
                }
            }
        }).start();
    }
    /**
     * Downloads keyName from bucketName into the app files folder on a new thread. On completion
     * it calls saveThumbnail, which records it against msgId. A failed download deletes the
     * partial file.
     */
    public void downloadChatThumbnail(final String accessKey, final String secretKey, final String bucketName, final String keyName,final String msgId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
                    AmazonS3 s3Client = new AmazonS3Client(credentials);
                    s3Client.setRegion(Region.getRegion(ConnectConfig.awsRegion));
                    if (ConnectConfig.s3Endpoint != null) s3Client.setEndpoint(ConnectConfig.s3Endpoint);
                    TransferUtility transferUtility = new TransferUtility(s3Client, appContext);
                    final File file = new File(appContext.getFilesDir().getPath() + "/" + keyName);
                    // A key that resolves outside the files folder makes checkInside throw, and
                    // the outer catch only logs it.
                    checkInside(appContext.getFilesDir().getPath(), file.getPath());
                    final TransferObserver transferObserver = transferUtility.download(bucketName, keyName, file);
                    transferObserver.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            if (state == TransferState.COMPLETED) {
                                ConnectConfig.log.info("Status completed with id:" + keyName);
                                transferObserver.cleanTransferListener();
                                // saveThumbnail stores the image and deletes this downloaded file.
                                saveThumbnail(keyName, file.getAbsolutePath(), msgId);
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long current, long total) {
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            ConnectConfig.log.info("Status completed with erorr TEST:" + file.getAbsolutePath());
                            transferObserver.cleanTransferListener();
                            // A partial file left by the failed download is removed.
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    });
                } catch (Exception e) {
                    logException(e);
                }
            }
        }).start();
    }

    /**
     * Throws IOException unless path resolves strictly inside baseDir after canonical resolution
     * of "..". With base "/f", "a.jpg" under it passes. "/f/../x" resolves to "/x" and fails.
     * "/f2/x" fails because a separator is appended to the base. The base path itself fails too.
     */
    private static void checkInside(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        if (!target.startsWith(base + File.separator)) {
            throw new IOException("File path outside of " + baseDir + ": " + path);
        }
    }

    /**
     * Stores a thumbnail for keyName, marks the chat row's thumbnail status as 1, and deletes
     * filePath. Callers therefore pass a temporary or downloaded copy, never the user's own file.
     */
    public void saveThumbnail(String keyName, String filePath,String msgId) {
        try {
            ConnectConfig.log.info("filepath here:" + filePath);
            // Setting 1 copies the file into the Thumbnails folder and records that path in both
            // path columns, with an empty byte array as image data.
            if (LiveDataStore.getSettingInt("setings_profile_save_in_sdcard") == 1) {
                ConnectConfig.log.info("using sdcard to save thumbainail pics");
                // If the source is null or missing in this mode, nothing is copied or recorded.
                // The status is still set to 1 below.
                if (filePath != null && new File(filePath).exists()) {
                    boolean success = createStorageFolders(ConnectConfig.thumbnailsDirectory);
                    String filePath1 = Environment.getExternalStorageDirectory() + File.separator
                            + ConnectConfig.thumbnailsDirectory + File.separator + keyName;
                    ConnectConfig.log.info("thumbainal testing: filepath1:" + filePath1);
                    // A keyName that would escape the Thumbnails folder throws here, so nothing is
                    // copied and the status is not updated.
                    checkInside(Environment.getExternalStorageDirectory() + File.separator
                            + ConnectConfig.thumbnailsDirectory, filePath1);
                    CommonUtils.copyFile(new File(filePath), new File(filePath1));
                    LiveDataStore.insertOrUpdateImage(keyName, new byte[0], true, filePath1, filePath1);
                }
            } else {
                ConnectConfig.log.info("using db to save thumbainail pics");
                // Database mode stores PNG bytes. A file that cannot be decoded leaves image null,
                // so the size log throws; the database and the status stay unchanged and the file
                // is not deleted.
                Bitmap image = BitmapFactory.decodeFile(filePath);
                ConnectConfig.log.info("filepath here1:" + image.getByteCount());
                byte[] data =  CommonUtils.bitmapToPngBytes(image);
                if (data != null) {
                    ConnectConfig.log.info("also here:");
                    // An existing imageid row has its imagedata replaced; otherwise a new row is
                    // inserted. The data2 conversions only feed the log lines.
                    Cursor cursor = LiveDataStore.queryImageByField("imageid", keyName);
                    ConnectConfig.log.info("also here1:");
                    if (cursor.getCount() <= 0) {
                        ConnectConfig.log.info("db inserting:" + keyName);
                        byte[] data2 =  CommonUtils.bitmapToPngBytes(image);
                        if (data2 == null) {
                            ConnectConfig.log.info("data null");
                        } else {
                            ConnectConfig.log.info("data size:" + data2.length);
                        }
                        LiveDataStore.insertOrUpdateImage(keyName, data, false, "", "");
                    } else {
                        ConnectConfig.log.info("db updating:" + keyName);
                        byte[] data2 =  CommonUtils.bitmapToPngBytes(image);
                        if (data2 == null) {
                            ConnectConfig.log.info("data null");
                        } else {
                            ConnectConfig.log.info("data size:" + data2.length);
                        }
                        LiveDataStore.updateImageData(keyName, "imagedata", CommonUtils.bitmapToPngBytes(image));
                    }
                    cursor.close();
                    ConnectConfig.log.info("db successfully updated");
                } else {
                    ConnectConfig.log.info("Not updating the db");
                }
            }
            ConnectConfig.log.info("thumbainal: updating db");
            // Status 1 is written in both modes before the source file is deleted.
            LiveDataStore.updateChatInt(msgId, "thumbainalstatus", 1);
            if (new File(filePath).exists()) {
                new File(filePath).delete();
            }
        } catch (Exception e) {
            logException(e);
        }
    }
    /**
     * Guarded by ConnectConfig.isInitRunning. A second call reports the
     * in-progress error, and a missing network reports the no-internet error. Both return early.
     * Null, empty or zero server and port fall back to the configured defaults.
     */
    public void initialize(String server, int port, String brandPin, CSAppDetails appDetails) {
        try {
            ConnectConfig.log.info("CALLING INTIT");
            // The pin is written to the static field, so it applies to every instance.
            this.brandPin = brandPin;
            CommonUtils.initialize();
            // A null or empty server replaces both host and port with the configured defaults. A
            // given server with port 0 keeps the server and takes the default port. Server "h"
            // with port 0 becomes "h" on httpPort.
            if (server == null) {
                server = ConnectConfig.loadBalancerHost;
                port = ConnectConfig.httpPort;
            }else if (server.equals("")) {
                server = ConnectConfig.loadBalancerHost;
                port = ConnectConfig.httpPort;
            }
            if (port == 0) {
                port = ConnectConfig.httpPort;
            }
            // A null appDetails becomes empty name and id, so the app details row is always
            // written.
            if(appDetails == null) {
                appDetails = new CSAppDetails("", "");
            }
            // Written before the in-progress guard, so a second, rejected call still replaces the
            // stored app details.
            LiveDataStore.insertOrUpdateAppDetails(appDetails.getAppName(), "", appDetails.getAppID(), "");
            if(ConnectConfig.isInitRunning){
                finishInit(StatusCodes.initInProgressError);
                return;
            }
            ConnectConfig.isInitRunning = true;
            // On no internet, finishInit already clears isInitRunning; setting it to false again
            // here leaves the same state.
            if (!new NWMonitor().hasInternet()) {
                finishInit(StatusCodes.noInternetError);
                ConnectConfig.isInitRunning = false;
                return;
            }
            // isMuted serves as the marker that init has begun connecting. It is set in both
            // connect branches below and cleared by finishInit and handleLoginFailure; while it is
            // set, receivers are not registered again and neither branch runs.
            if (!ConnectConfig.isMuted) {
                ConnectConfig.log.info("registering callbacks");
                registerReceivers();
            }
            Cursor cursor = LiveDataStore.getSettings();
            // The first run seeds the settings table with defaults. Later runs set isSignedUp only
            // when sign-up has completed.
            if (cursor.getCount() <= 0) {
                LiveDataStore.insertSettings(0, "", "", 0, "", "", "", "", "", "", "", "",
                        "", "", 1, "", "", "", "", "0", "");
            } else {
                // Only the exact string "1" counts as signed up; any other stored value clears the
                // flag.
                if (LiveDataStore.getSettingString("setings_isalreadysignedup").equals("1")) {
                    ConnectConfig.isSignedUp = true;
                }else{
                    ConnectConfig.isSignedUp = false;
                }
            }
            cursor.close();
            // The port is saved on every call. The server, and the port again, are written only
            // when the server differs from the stored one.
            String oldServer = LiveDataStore.getSettingString("setings_server");
            LiveDataStore.updateSettingString("setings_serverport", String.valueOf(port));
            if (!oldServer.equals(server)) {
                ConnectConfig.log.info("Server updated..");
                LiveDataStore.updateSettingString("setings_server", server);
                LiveDataStore.updateSettingString("setings_serverport", String.valueOf(port));
            }
            LiveDataStore.updateSettingString("setings_brandpin", this.brandPin);
            ConnectConfig.log.info("mybrandpin" + this.brandPin);
            // Under autoReconnect the connection manager connects with the hold and secure flags
            // cleared. Without it, a signed-up user logs in with the stored random id and phone
            // number. In both cases init ends when the receiver gets one of its three actions.
            if (ConnectConfig.autoReconnect && !ConnectConfig.isMuted) {
                ConnectConfig.isMuted = true;
                ConnectConfig.isOnHold = false;
                ConnectConfig.isSecure = false;
                ConnectConfig.connectionManager.connect();
            } else if (!ConnectConfig.autoReconnect && !ConnectConfig.isMuted) {
                ConnectConfig.isMuted = true;
                final String username = LiveDataStore.getSettingString("setings_randomid");
                final String password = LiveDataStore.getSettingString("setings_phoneNumber");
                ConnectConfig.log.info("password before sending4: <hidden>");
                // Without a completed sign-up there is nothing to log in with, so init ends with
                // success straight away.
                if(ConnectConfig.isSignedUp) {
                    chatBackend.login(username, password, this.brandPin);
                }else{
                    finishInit(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
                }
            }
            // Camera and codec choice is computed only while the media settings table is empty,
            // which in practice means the first run, or a run after a failed attempt.
            Cursor settingscursor = LiveDataStore.getMediaSettings();
            if (settingscursor.getCount() <= 0) {
                storeCameraResolution();
            }
            settingscursor.close();
            ConnectConfig.log.info("Init ok");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a call recording on its own thread, resuming transferId when it is nonzero and
     * known. Progress is stored in the call log and broadcast as CSCALL_UPLOADCALLRECORDPROGRESS,
     * CSCALL_UPLOADCALLRECORDFILEDONE or CSCALL_UPLOADCALLRECORDFILEFAILED. On completion the
     * server is given keyName for callId.
     */
    public void uploadCallRecording(final String keyName, final String filePath, final String callId, final int transferId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String accessKey = ConnectConfig.sessionToken;
                    String secretKey = ConnectConfig.sipUserName;
                    String bucketName = ConnectConfig.sipPassword;
                    AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
                    AmazonS3 s3Client = new AmazonS3Client(credentials);
                    s3Client.setRegion(Region.getRegion(ConnectConfig.awsRegion));
                    if (ConnectConfig.s3Endpoint != null) s3Client.setEndpoint(ConnectConfig.s3Endpoint);
                    TransferUtility transferUtility = new TransferUtility(s3Client, appContext);
                    File file = new File(filePath);
                    ConnectConfig.log.info("Recording upload path:" + filePath);
                    ConnectConfig.log.info("Recording upload size:" + file.length());
                    ConnectConfig.log.info("Recording callid:" + callId);
                    TransferObserver transferObserver = null;
                    // The same resume-or-start rule as chat uploads: a null result from resume
                    // starts a fresh upload under a new id.
                    if (transferId != 0) {
                        transferObserver = transferUtility.resume(transferId);
                        ConnectConfig.log.info("File ctrls test: upload with old attempted");
                    }
                    if (transferId == 0 || (transferId != 0 && transferObserver == null)) {
                        transferObserver = transferUtility.upload(bucketName, keyName, file);
                        ConnectConfig.log.info("File ctrls test: upload with old attempted but continued as new");
                    }
                    final TransferObserver transferObserver1 = transferObserver;
                    if (transferObserver1 != null) {
                        // The id is saved in recordingfiletransferid so controlRecordingTransfer
                        // can pause or cancel it. An error leaves the id in place, so the next
                        // resume first tries it.
                        LiveDataStore.updateCallLogIntField(callId, "recordingfiletransferid", transferObserver1.getId());
                        transferObserver1.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                if (state == TransferState.COMPLETED) {
                                    ConnectConfig.log.info("Status recording upload completed with id:" + keyName);
                                    transferObserver1.cleanTransferListener();
                                    chatBackend.setCallRecordingFileName(callId, keyName);
                                    Intent beginLoading = new Intent(CSEvents.CSCALL_UPLOADCALLRECORDFILEDONE);
                                    beginLoading.putExtra("callid", callId);
                                    beginLoading.putExtra("filekey", keyName);
                                    beginLoading.putExtra("filepath", filePath);
                                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long current, long total) {
                                int done = 0;
                                try {
                                     // 1 MB of 4 MB stores 25 in callog_transfer_percentage.
                                     done = (int) (((float) current / total) * 100);
                                    LiveDataStore.updateCallLogIntField(callId, "callog_transfer_percentage", done);
                                } catch (Exception e) {
                                }
                                ConnectConfig.log.info("Upload recording file Progress:" + done);
                                Intent beginLoading = new Intent(CSEvents.CSCALL_UPLOADCALLRECORDPROGRESS);
                                beginLoading.putExtra("callid", callId);
                                beginLoading.putExtra("filekey", keyName);
                                beginLoading.putExtra("filepath", filePath);
                                beginLoading.putExtra("transferpercentage",done);
                                LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                ConnectConfig.log.info("Status recording completed with error id:" + keyName);
                                ex.printStackTrace();
                                transferObserver1.cleanTransferListener();
                                Intent beginLoading = new Intent(CSEvents.CSCALL_UPLOADCALLRECORDFILEFAILED);
                                beginLoading.putExtra("callid", callId);
                                beginLoading.putExtra("filekey", keyName);
                                beginLoading.putExtra("filepath", filePath);
                                LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                            }
                        });
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        }).start();
    }
    /**
     * Restarts the upload of a finished recording when the call log row has is_call_recorded 1,
     * its file still exists and recording_key_for_server is non-empty. It then marks the upload
     * pending and returns true. Any other row state clears all four recording fields and returns
     * false. No matching row also returns false.
     */
    public boolean resumeCallRecording(String callid) {
        try {
            boolean filefound = false;
            Cursor cursor = LiveDataStore.queryCallLogByField("calllog_callid", callid);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                int isrecorded = cursor.getInt(cursor.getColumnIndexOrThrow("is_call_recorded"));
                String file_path = cursor.getString(cursor.getColumnIndexOrThrow("recording_filepath"));
                String key_forserver = cursor.getString(cursor.getColumnIndexOrThrow("recording_key_for_server"));
                int transferId = cursor.getInt(cursor.getColumnIndexOrThrow("recordingfiletransferid"));
                if (isrecorded == 1 && new File(file_path).exists() && !key_forserver.equals("")) {
                    LiveDataStore.updateCallLogIntFieldAndNotify(callid, "is_rec_upload_pending", 1);
                    // The stored transfer id is passed along, so a paused upload is resumed rather
                    // than restarted when TransferUtility still knows it.
                    uploadCallRecording(key_forserver, file_path, callid, transferId);
                    filefound = true;
                } else {
                    LiveDataStore.updateCallLogIntFieldAndNotify(callid, "is_call_recorded", 0);
                    LiveDataStore.updateCallLogFieldNotify(callid, "recording_filepath", "");
                    LiveDataStore.updateCallLogIntFieldAndNotify(callid, "is_rec_upload_pending", 0);
                    LiveDataStore.updateCallLogFieldNotify(callid, "recording_key_for_server", "");
                    filefound = false;
                }
            }
            cursor.close();
            return filefound;
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }
    /**
     * Pauses, cancels or resumes the recording upload of a call. Outside autoReconnect it acts on
     * the transfer and returns its result. Under autoReconnect it only records the wish in
     * is_rec_upload_pending and returns false.
     */
    public boolean controlRecordingTransfer(String callid, int action) {
        boolean result = false;
        try {
            if (callid != null && !callid.equals("") && !ConnectConfig.autoReconnect) {
                Cursor cursor = LiveDataStore.queryCallLogByField("calllog_callid", callid);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    int transferid = cursor.getInt(cursor.getColumnIndexOrThrow("recordingfiletransferid"));
                    // 0 pauses, 2 cancels, 1 resumes
                    if (action == 0 || action == 2) {
                        AWSCredentials credentials = new BasicAWSCredentials(ConnectConfig.sessionToken, ConnectConfig.sipUserName);
                        AmazonS3 s3Client = new AmazonS3Client(credentials);
                        s3Client.setRegion(Region.getRegion(ConnectConfig.awsRegion));
                        if (ConnectConfig.s3Endpoint != null) s3Client.setEndpoint(ConnectConfig.s3Endpoint);
                        TransferUtility transferUtility = new TransferUtility(s3Client, appContext);
                        ConnectConfig.log.info("File ctrls test: pausing from sdk");
                        if (action == 0) {
                            // A pause keeps recordingfiletransferid, so a later resume continues
                            // the same transfer.
                            result = transferUtility.pause(transferid);
                        } else {
                            // A cancel resets the id to 0, so a later resume starts a new upload.
                            result = transferUtility.cancel(transferid);
                            LiveDataStore.updateCallLogIntField(callid, "recordingfiletransferid", 0);
                        }
                        // After either pause or cancel the upload is no longer marked pending.
                        LiveDataStore.updateCallLogIntField(callid, "is_rec_upload_pending", 0);
                    } else if (action == 1) {
                        ConnectConfig.log.info("File ctrls test: resume start");
                        result = resumeCallRecording(callid);
                    }
                }
                cursor.close();
            }else{
                // An empty or null call id under autoReconnect changes nothing.
                if(ConnectConfig.autoReconnect) {
                    if (callid != null && !callid.equals("")) {
                        if (action == 0 || action == 2) {
                            LiveDataStore.updateCallLogIntField(callid, "is_rec_upload_pending", 0);
                        } else if (action == 1) {
                            LiveDataStore.updateCallLogIntField(callid, "is_rec_upload_pending", 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ConnectConfig.log.info("Exception is from here");
            result = false;
            logException(e);
        }
        return result;
    }
    /**
     * Writes a 44-byte little-endian WAV header for 16-bit mono PCM at samplerate, then copies the
     * raw PCM bytes unchanged. The input must already be 16-bit mono samples for the header to
     * describe it correctly. Errors are only printed, so a partial WAV can be left behind.
     */
    private static void writeWavFile(File inputpcm, File outputwav, int samplerate) {
        DataOutputStream output = null;
        try {
            int channels = 1;
            // The whole PCM file is read into memory to learn its length for the header sizes.
            byte[] rawData = new byte[(int) inputpcm.length()];
            DataInputStream input = null;
            try {
                input = new DataInputStream(new FileInputStream(inputpcm));
                input.read(rawData);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    input.close();
                }
            }
            output = new DataOutputStream(new FileOutputStream(outputwav));
            // WAVE header
            writeString(output, "RIFF"); // chunk id
            // 36 covers "WAVE" (4), the fmt chunk (8 + 16) and the data chunk header (8). 16000
            // bytes of PCM give 16036.
            writeInt(output, 36 + rawData.length); // chunk size
            writeString(output, "WAVE"); // format
            writeString(output, "fmt "); // subchunk 1 id
            writeInt(output, 16); // subchunk 1 size
            writeShort(output, (short) 1); // audio format (1 = PCM)
            writeShort(output, (short) channels); // number of channels
            writeInt(output, samplerate); // sample rate
            // Bytes per second = rate × channels × 2: 8000 Hz gives 16000 and 48000 Hz gives
            // 96000.
            writeInt(output, samplerate * channels * (16 / 8)); // byte rate
            // One 16-bit mono sample per frame gives a block align of 2.
            writeShort(output, (short) (channels * (16 / 8))); // block align
            writeShort(output, (short) 16); // bits per sample
            writeString(output, "data"); // subchunk 2 id
            writeInt(output, rawData.length); // subchunk 2 size
            short[] shorts = new short[rawData.length / 2];
            // to turn bytes to shorts as either big endian or little endian.
            ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
            ByteBuffer bytes = ByteBuffer.allocate(shorts.length * 2);
            for (short s : shorts) {
                bytes.putShort(s);
            }
            // The samples are written as stored, re-read from disk by readFileBytes.
            output.write(readFileBytes(inputpcm));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns a buffer the size of the file, filled by as many reads as needed. For a 10-byte file
     * whose first read returns 6, the loop reads the other 4 into a scratch array and copies them
     * to positions 6–9. After a failure the buffer is still returned, with unread bytes left as
     * zeros.
     */
    static byte[] readFileBytes(File file) {
        FileInputStream fis = null;
        int len = (int)file.length();
        byte[] buf = new byte[len];
        try {
            byte[] actual = new byte[len];
            fis = new FileInputStream(file);
            // The bytes are read linearly, that is, in the order they are
            // stored in the file.
            int off = fis.read(buf, 0, buf.length);
            // A short first read is common on streams; the loop keeps reading until remaining
            // reaches 0.
            if (off < len) {
                // Read the rest of the bytes out of the stream
                int remaining = buf.length - off;
                while (remaining > 0) {
                    // Repeatedly read from the stream into the same
                    // buffer
                    int read = fis.read(actual, 0, remaining);
                    // Copy the newly read bytes into their place in the result
                    System.arraycopy(actual, 0, buf, len - remaining, read);
                    // Decrement remaining
                    remaining -= read;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buf;
    }
    /**
     * DataOutputStream.write(int) keeps only the low 8 bits, so the four shifts emit the value
     * little-endian. 16000 (0x3E80) is written as 0x80, 0x3E, 0x00, 0x00.
     */
    private static void writeInt(final DataOutputStream output, final int value) {
        try {
            output.write(value >> 0);
            output.write(value >> 8);
            output.write(value >> 16);
            output.write(value >> 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Two bytes, low first: (short) 1 is written as 0x01, 0x00.
     */
    private static void writeShort(final DataOutputStream output, final short value) {
        try {
            output.write(value >> 0);
            output.write(value >> 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the low byte of each char, enough for the ASCII chunk tags "RIFF", "WAVE", "fmt " and
     * "data".
     */
    private static void writeString(final DataOutputStream output, final String value) {
        try {
            for (int i = 0; i < value.length(); i++) {
                output.write(value.charAt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Passes the recording action to the call's own startRecording for audio, video and pstn
     * calls. An unknown id, a screenshare or stream call, or a missing call object gives false.
     */
    public boolean routeCallAction(String callid, int action) {
        String calltype = getCallType(callid);
        if (calltype.equals("unknown")) {
            return false;
        } else if (calltype.equals("audio")) {
            CallManager call = ConnectConfig.audioCallsById.get(callid);
            if (call != null) {
                return call.startRecording(action);
            } else {
                return false;
            }
        } else if (calltype.equals("video")) {
            VideoCall call = ConnectConfig.videoCallsById.get(callid);
            if (call != null) {
                return call.startRecording(action);
            } else {
                return false;
            }
        } else if (calltype.equals("pstn")) {
            PstnCall call = ConnectConfig.pstnCallsById.get(callid);
            if (call != null) {
                return call.startRecording(action);
            } else {
                return false;
            }
        }
        return false;
    }
    /**
     * Creates the base folder and then the media subtrees. Each Sent and Received pair is created
     * only when its parent folder succeeds, and the whole structure is skipped when the base
     * fails. Each createStorageFolders call recomputes every folder path from the app label before
     * creating its own folder.
     */
    public static void createFolderStructure() {
        try {
            if (createStorageFolders(ConnectConfig.baseDirectory)) {
                ConnectConfig.log.info("creating folder structure");
                if (createStorageFolders(ConnectConfig.imagesDirectory)) {
                    createStorageFolders(ConnectConfig.sentImagesDirectory);
                    createStorageFolders(ConnectConfig.receivedImagesDirectory);
                }
                if (createStorageFolders(ConnectConfig.videosDirectory)) {
                    createStorageFolders(ConnectConfig.sentVideosDirectory);
                    createStorageFolders(ConnectConfig.receivedVideosDirectory);
                }
                if (createStorageFolders(ConnectConfig.audiosDirectory)) {
                    createStorageFolders(ConnectConfig.sentAudiosDirectory);
                    createStorageFolders(ConnectConfig.receivedAudiosDirectory);
                }
                if (createStorageFolders(ConnectConfig.documentsDirectory)) {
                    createStorageFolders(ConnectConfig.sentDocumentsDirectory);
                    createStorageFolders(ConnectConfig.receivedDocumentsDirectory);
                }
                createStorageFolders(ConnectConfig.profilePhotosDirectory);
                createStorageFolders(ConnectConfig.thumbnailsDirectory);
                createStorageFolders(ConnectConfig.recordingsDirectory);
                String nomediafilepath = Environment.getExternalStorageDirectory() + File.separator
                        + ConnectConfig.recordingsDirectory + File.separator + ".nomedia";
                ConnectConfig.log.info("nomedifilepath:" + nomediafilepath);
                // An empty ".nomedia" file in the Recordings folder tells Android's media scanner
                // to leave the recordings out of media libraries. createNewFile does nothing if it
                // already exists.
                new File(nomediafilepath).createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The app's display label becomes the base folder name, so a label containing "/" nests
     * folders.
     */
    public static String getAppName() {
        return appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
    }
    /**
     * A new receiver is created on each registration, and the field is updated so finishInit
     * unregisters the same instance. It listens for the network error, "initialinitilizationdone"
     * and the login response.
     */
    private void registerReceivers() {
        try {
            receiver = new EventReceiver();
            IntentFilter networkerrorintent = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter initializationintent = new IntentFilter("initialinitilizationdone");
            IntentFilter loginintent = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, networkerrorintent);
            LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, initializationintent);
            LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, loginintent);
        } catch (Exception e) {
        }
    }
    /**
     * Clears all init flags and unregisters the receiver before broadcasting, except on the
     * in-progress error, which leaves the running init alone. A login-success
     * event ends silently, a network error is re-broadcast as is, and the other events become an
     * initialization response with result codes 1, 13 or 14.
     */
    private void finishInit(String event) {
        try {
            ConnectConfig.log.info("Event:" + event);
            // the in-progress error answers a second call: the running init keeps its flags and receiver
            if (!event.equals(StatusCodes.initInProgressError)) {
                ConnectConfig.isMuted = false;
                ConnectConfig.isSipReady = false;
                ConnectConfig.isInitRunning = false;
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
            }
            if(event.equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                return;
            }
            if (event.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                Intent beginLoading = new Intent(CSEvents.CSCLIENT_NETWORKERROR);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
                return;
            }
            // An event that matches none of the branches below is broadcast as an initialization
            // response with no RESULT extras.
            Intent beginLoading = new Intent(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
            if (event.equals(CSEvents.CSCLIENT_INITILIZATION_RESPONSE)) {
                beginLoading.putExtra("RESULT", "success");
                beginLoading.putExtra("RESULTCODE", 1);
            } else if (event.equals(StatusCodes.noInternetError)) {
                beginLoading.putExtra("RESULT", "failure");
                beginLoading.putExtra("RESULTCODE", 13);

            } else if (event.equals(StatusCodes.initInProgressError)) {
                beginLoading.putExtra("RESULT", "failure");
                beginLoading.putExtra("RESULTCODE", 14);

            }
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the same init flags as finishInit and unregisters the receiver, then re-broadcasts
     * the failed login response the receiver built. Because the receiver is unregistered first, it
     * does not receive this broadcast and loop.
     */
    private void handleLoginFailure(Intent event) {
        try {
            ConnectConfig.log.info("Event:" + "onpauseoninitdone2_loginfailure");
            ConnectConfig.isMuted = false;
            ConnectConfig.isSipReady = false;
            ConnectConfig.isInitRunning = false;
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
            // The copy constructor keeps the action and the RESULT and RESULTCODE extras.
            Intent beginLoading = new Intent(event);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(beginLoading);
        } catch (Exception e) {
        }
    }
    public String getMimeType(Uri uri) {
        String mimeType = null;
        try {
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver cr = appContext.getContentResolver();
                mimeType = cr.getType(uri);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                        .toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
            }
        }catch (Exception e) {
            logException(e);
        }
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        return mimeType;
    }
    /**
     * Sets or clears a picture for the user's profile, a group or a channel. With a file,
     * profileSaver uploads it and completes the change. With an empty path, the backend is called
     * directly with an empty key, which removes the picture. Any other type string does nothing,
     * and all exceptions are swallowed.
     */
    public void updateProfileImage(String filesuffix, String userid, String filepath, String type, String groupid, int channeltype) {
        try {
            if (filepath == null) {
                filepath = "";
            }
            if (type.equals("contact")) {
                // A new key is time-based, for example "profileimage" plus the current synced
                // time. An existing non-empty sProfilePicId is reused instead, so a replacement
                // picture overwrites the same key.
                String keyName = "profileimage" + String.valueOf(ConnectConfig.timeSync.getCurrentTime());
                Cursor cursor = LiveDataStore.getMyProfile();
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    String existingFileName = cursor.getString(cursor.getColumnIndexOrThrow("sProfilePicId"));
                    ConnectConfig.log.info("profile test Previous profile id:" + existingFileName);
                    if (existingFileName.equals("")) {
                        if (filepath.equals("")) {
                            keyName = "";
                        }
                    }else{
                        keyName = existingFileName;
                    }
                }
                cursor.close();
                // An empty path always clears the key, whatever the stored id was.
                if (filepath.equals("")) {
                    keyName = "";
                }
                ConnectConfig.log.info("profile test New profile id:" + keyName);
                if (!filepath.equals("")) {
                    profileSaver.uploadFile(keyName, filepath, filesuffix, userid, "contact", "", 0);
                } else {
                    chatBackend.setProfile(filesuffix, userid, keyName);
                }
            } else if (type.equals("editgroup")) {
                ConnectConfig.log.info("coming here into update group");
                // Groups follow the same key rule, reading the existing name from
                // group_profile_pic.
                String keyName = "groupimage" + String.valueOf(ConnectConfig.timeSync.getCurrentTime());
                Cursor cursor = CSDataProvider.getGroupsCursorByFilter("group_id", groupid);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    String existingFileName = cursor.getString(cursor.getColumnIndexOrThrow("group_profile_pic"));
                    if (existingFileName.equals("")) {
                        if (filepath.equals("")) {
                            keyName = "";
                        }
                    } else {
                        keyName = existingFileName;
                    }
                }
                cursor.close();
                if (filepath.equals("")) {
                    keyName = "";
                }
                if (!filepath.equals("")) {
                    profileSaver.uploadFile(keyName, filepath, filesuffix, userid, "editgroup", groupid, 0);
                } else {
                    chatBackend.updateGroupInfo(groupid, filesuffix, userid, keyName);
                }
            } else if (type.equals("creategroup")) {
                ConnectConfig.log.info("coming here into create group");
                // New groups and channels have no stored picture, so the key is either time-based
                // or empty.
                String keyName = "groupimage" + String.valueOf(ConnectConfig.timeSync.getCurrentTime());
                if (filepath.equals("")) {
                    keyName = "";
                }
                if (!filepath.equals("")) {
                    profileSaver.uploadFile(keyName, filepath, filesuffix, userid, "creategroup", "", 0);
                } else {
                    chatBackend.createGroup(filesuffix, userid, keyName);
                }
            } else if (type.equals("createchannel")) {
                ConnectConfig.log.info("coming here into create channel");
                String keyName = "channelimage" + String.valueOf(ConnectConfig.timeSync.getCurrentTime());
                if (filepath.equals("")) {
                    keyName = "";
                }
                if (!filepath.equals("")) {
                    profileSaver.uploadFile(keyName, filepath, filesuffix, userid, "createchannel", "", channeltype);
                } else {
                    chatBackend.createChannel(filesuffix, userid, keyName, toChannelType(channeltype), "");
                }
            } else if (type.equals("editchannel")) {
                ConnectConfig.log.info("coming here into update channel");
                // Channel edits reuse ChannelPicURL as the key and also take ChannelType from the
                // stored row, replacing the channeltype argument. The suffix passed to the upload
                // is empty.
                String keyName = "channelimage" + String.valueOf(ConnectConfig.timeSync.getCurrentTime());
                Cursor cursor = LiveDataStore.queryUserChannelById(groupid);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    String existingFileName = cursor.getString(cursor.getColumnIndexOrThrow("ChannelPicURL"));
                    if (existingFileName.equals("")) {
                        if (filepath.equals("")) {
                            keyName = "";
                        }
                    } else {
                        keyName = existingFileName;
                    }
                    channeltype = cursor.getInt(cursor.getColumnIndexOrThrow("ChannelType"));
                }
                cursor.close();
                if (filepath.equals("")) {
                    keyName = "";
                }
                if (!filepath.equals("")) {
                    profileSaver.uploadFile(keyName, filepath, "", userid, "editchannel", groupid, channeltype);
                } else {
                    chatBackend.updateChannelInfo(groupid, userid, keyName, toChannelType(channeltype), "");
                }
            }
        }catch (Exception e){

        }
    }
    public boolean startCall(boolean initcall, String useridto, String calltype, String remotesdp,
                             String callid, CSSurfaceViewRenderer localrenderer, CSSurfaceViewRenderer remoterenderer,
                             CSPercentFrameLayout localrenderlayout, CSPercentFrameLayout remoterenderlayout,
                             String destinationnumber, ArrayList<String> usergroupsid,
                             ArrayList<String> usergroupstypes, ArrayList<String> usergroupsadmin,
                             String destinationgroupid, boolean isnotificationrequired, Intent intent) {
        // Ends every call in all five maps with CSCALL_NOMEDIA and then clears the maps, so only
        // one call exists at a time. Then it registers the new call under callid in the map for
        // its type and starts it. Returns true even for an unhandled calltype; returns false only
        // on an exception after the cleanup.
        try {
            try {
                ArrayList<String> calllogids = new ArrayList<String>();
                // Keys are copied to arrays before ending calls, so the loops can proceed even if
                // ending a call changes the maps.
                Object[] audiocallskeys = ConnectConfig.audioCallsById.keySet().toArray();
                Object[] videocallskeys = ConnectConfig.videoCallsById.keySet().toArray();
                Object[] screensharecallskeys = ConnectConfig.screenShareCallsById.keySet().toArray();
                Object[] streamcallskeys = ConnectConfig.streamCallsById.keySet().toArray();
                Object[] pstncallskeys = ConnectConfig.pstnCallsById.keySet().toArray();
                for (int i = 0; i < audiocallskeys.length; i++) {
                    ConnectConfig.log.info("Test audiocallskeys[" + i + "]:" + audiocallskeys[i]);
                    CallManager audiocall = ConnectConfig.audioCallsById.get(audiocallskeys[i]);
                    if (audiocall != null) {
                        audiocall.endCall(CSEvents.CSCALL_NOMEDIA, calllogids);
                    }
                }
                for (int i = 0; i < videocallskeys.length; i++) {
                    ConnectConfig.log.info("Test videocalls[" + i + "]:" + videocallskeys[i]);
                    VideoCall videocall = ConnectConfig.videoCallsById.get(videocallskeys[i]);
                    if (videocall != null) {
                        videocall.onCallEnded(CSEvents.CSCALL_NOMEDIA, calllogids);
                    }
                }
                for (int i = 0; i < screensharecallskeys.length; i++) {
                    ConnectConfig.log.info("Test screensharecallskeys[" + i + "]:" + screensharecallskeys[i]);
                    CallController screensharecall = ConnectConfig.screenShareCallsById.get(screensharecallskeys[i]);
                    if (screensharecall != null) {
                        screensharecall.endCallWithReason(CSEvents.CSCALL_NOMEDIA, calllogids);
                    }
                }
                for (int i = 0; i < streamcallskeys.length; i++) {
                    ConnectConfig.log.info("Test streamcallskeys[" + i + "]:" + streamcallskeys[i]);
                    StreamCall streamcall = ConnectConfig.streamCallsById.get(streamcallskeys[i]);
                    if (streamcall != null) {
                        streamcall.endCall(CSEvents.CSCALL_NOMEDIA, calllogids);
                    }
                }
                for (int i = 0; i < pstncallskeys.length; i++) {
                    ConnectConfig.log.info("Test audiocallskeys[" + i + "]:" + pstncallskeys[i]);
                    PstnCall pstncall = ConnectConfig.pstnCallsById.get(pstncallskeys[i]);
                    if (pstncall != null) {
                        pstncall.endCall(CSEvents.CSCALL_NOMEDIA, calllogids);
                    }
                }
                ConnectConfig.audioCallsById.clear();
                ConnectConfig.videoCallsById.clear();
                ConnectConfig.screenShareCallsById.clear();
                ConnectConfig.streamCallsById.clear();
                ConnectConfig.pstnCallsById.clear();
            }catch (Exception e) {
                e.printStackTrace();
            }
            // The count is set to 1 rather than incremented, matching the single-call rule above.
            ConnectConfig.activeCallCount = 1;
            if (calltype.equals("audio")) {
                CallManager call = new CallManager();
                ConnectConfig.audioCallsById.put(callid, call);
                ConnectConfig.log.info("Total concurrent call count:" + ConnectConfig.audioCallsById.size());
                // Outgoing calls pass the current user as caller and the literal "sdp". Incoming
                // calls swap the ids and pass the received remotesdp.
                if (initcall) {
                    call.startCall(initcall, ConnectConfig.currentUserId, useridto, "sdp", callid);
                } else {
                    call.startCall(initcall, useridto, ConnectConfig.currentUserId, remotesdp, callid);
                }
            } else if (calltype.equals("video")) {
                VideoCall call = new VideoCall();
                ConnectConfig.videoCallsById.put(callid, call);
                if (initcall) {
                    call.startCall(initcall, ConnectConfig.currentUserId, useridto, "sdp", callid, localrenderer, remoterenderer, localrenderlayout, remoterenderlayout);
                } else {
                    call.startCall(initcall, useridto, ConnectConfig.currentUserId, remotesdp, callid, localrenderer, remoterenderer, localrenderlayout, remoterenderlayout);
                }
            } else if (calltype.equals("pstn")) {
                PstnCall call = new PstnCall();
                ConnectConfig.pstnCallsById.put(callid, call);
                // An incoming pstn call is only registered in the map; startCall is not called on
                // it.
                if (initcall) {
                    call.startCall(initcall, ConnectConfig.currentUserId, useridto, "sdp", callid, destinationnumber);
                }
            } else if (calltype.equals("screenshare")) {
                CallController call = new CallController();
                ConnectConfig.screenShareCallsById.put(callid, call);
                if (initcall) {
                    call.startCall(initcall, ConnectConfig.currentUserId, useridto, "sdp", callid, localrenderer, remoterenderer, localrenderlayout, remoterenderlayout);
                } else {
                    call.startCall(initcall, useridto, ConnectConfig.currentUserId, remotesdp, callid, localrenderer, remoterenderer, localrenderlayout, remoterenderlayout);
                }
            }else if (calltype.equals("stream")) {
                StreamCall call = new StreamCall();
                ConnectConfig.streamCallsById.put(callid, call);
                if (initcall) {
                    // Stream calls take the group lists and the notification intent only when
                    // starting one. Joining passes callid with empty lists and no intent.
                    if (isnotificationrequired) {
                        call.startCall(initcall, "", localrenderer, remoterenderer, localrenderlayout, remoterenderlayout, usergroupsid,
                                usergroupstypes, usergroupsadmin, destinationgroupid, true, intent);
                    } else {
                        call.startCall(initcall, "", localrenderer, remoterenderer, localrenderlayout, remoterenderlayout, usergroupsid,
                                usergroupstypes, usergroupsadmin, destinationgroupid, false, null);
                    }
                } else {
                    call.startCall(initcall, callid, localrenderer, remoterenderer, localrenderlayout, remoterenderlayout, new ArrayList<String>(),
                            new ArrayList<String>(), new ArrayList<String>(), "", false, null);
                }
            }else if (calltype.equals("screenshareviastream")) {

            }
            return true;
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }
    /**
     * Routes signalling data to the registered call of the given type. When none is registered, a
     * new, unregistered instance of that class processes it instead. An unknown type does nothing
     * but still returns true.
     */
    public boolean sendCallData(String from, String data, String callid, int cameraorientation, String signal) {
        try {
            if (from.equals("audio")) {
                CallManager call = ConnectConfig.audioCallsById.get(callid);
                if (call != null) {
                    call.processCallData(data, callid, cameraorientation, signal);
                } else {
                    new CallManager().processCallData(data, callid, cameraorientation, signal);
                }
            } else if (from.equals("video")) {
                VideoCall call = ConnectConfig.videoCallsById.get(callid);
                if (call != null) {
                    call.processCallData(data, callid, cameraorientation, signal);
                } else {
                    new VideoCall().processCallData(data, callid, cameraorientation, signal);
                }
            } else if (from.equals("pstn")) {
                PstnCall call = ConnectConfig.pstnCallsById.get(callid);
                if (call != null) {
                    call.processCallData(data, callid);
                } else {
                    new PstnCall().processCallData(data, callid);
                }
            } else if (from.equals("screenshare")) {
                CallController call = ConnectConfig.screenShareCallsById.get(callid);
                if (call != null) {
                    call.processCallData(data, callid, cameraorientation, signal);
                } else {
                    new CallController().processCallData(data, callid, cameraorientation, signal);
                }
            } else if (from.equals("stream")) {
                StreamCall call = ConnectConfig.streamCallsById.get(callid);
                if(call != null) {
                    call.processCallData(callid);
                }else{
                    new StreamCall().processCallData(callid);
                }
            }
            return true;
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }
    /**
     * Turns audio on or off for the call of the given type; each call class has its own method
     * name for this. A missing call or an unknown type silently returns true.
     */
    public boolean setCallState(String from, boolean enable, String callid, boolean isbluetoothenabled) {
        try {
            if (from.equals("audio")) {
                CallManager call = ConnectConfig.audioCallsById.get(callid);
                if (call != null) {
                    call.setAudioEnabled(enable, isbluetoothenabled);
                }
            } else if (from.equals("video")) {
                VideoCall call = ConnectConfig.videoCallsById.get(callid);
                if (call != null) {
                    call.applyAudioState(enable, isbluetoothenabled);
                }
            } else if (from.equals("pstn")) {
                PstnCall call = ConnectConfig.pstnCallsById.get(callid);
                if (call != null) {
                    call.setAudioEnabled(enable, isbluetoothenabled);
                }
            } else if (from.equals("screenshare")) {
                CallController call = ConnectConfig.screenShareCallsById.get(callid);
                if (call != null) {
                    call.setAudio(enable, isbluetoothenabled);
                }
            } else if (from.equals("stream")) {
                StreamCall call = ConnectConfig.streamCallsById.get(callid);
                if(call != null) {
                    call.setAudioEnabled(enable, isbluetoothenabled);
                }
            }
            return true;
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }
    /**
     * Applies only to video, screenshare and stream calls. Audio and pstn calls have no video, so
     * other types return true without doing anything.
     */
    public boolean setVideoState(String from, boolean enable, String callid, boolean isexternalcamera) {
        try {
            if (from.equals("video")) {
                VideoCall call = ConnectConfig.videoCallsById.get(callid);
                if (call != null) {
                    call.applyVideoState(enable, isexternalcamera);
                }
            } else if (from.equals("screenshare")) {
                CallController call = ConnectConfig.screenShareCallsById.get(callid);
                if (call != null) {
                    call.setVideo(enable, isexternalcamera);
                }
            } else if (from.equals("stream")) {
                StreamCall call = ConnectConfig.streamCallsById.get(callid);
                if(call != null) {
                    call.setVideoEnabled(enable, isexternalcamera);
                }
            }
            return true;
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }
    /**
     * Toggles the speakerphone for the call of the given type; a missing call is skipped and still
     * returns true.
     */
    public boolean setCallFlag(String from, boolean enhancedaudio, String callid) {
        try {
            if (from.equals("audio")) {
                CallManager call = ConnectConfig.audioCallsById.get(callid);
                if (call != null) {
                    call.toggleSpeaker(enhancedaudio);
                }
            } else if (from.equals("video")) {
                VideoCall call = ConnectConfig.videoCallsById.get(callid);
                if (call != null) {
                    call.setSpeakerphone(enhancedaudio);
                }
            } else if (from.equals("pstn")) {
                PstnCall call = ConnectConfig.pstnCallsById.get(callid);
                if (call != null) {
                    call.setSpeakerphone(enhancedaudio);
                }
            } else if (from.equals("screenshare")) {
                CallController call = ConnectConfig.screenShareCallsById.get(callid);
                if (call != null) {
                    call.setSpeakerphone(enhancedaudio);
                }
            } else if (from.equals("stream")) {
                StreamCall call = ConnectConfig.streamCallsById.get(callid);
                if(call != null) {
                    call.setSpeakerphone(enhancedaudio);
                }
            }
            return true;
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }
    /**
     * For a video call this calls toggleCamera, and for a stream call switchCamera. Audio, pstn
     * and screenshare ids do nothing. Returns true unless one of those calls throws.
     */
    public boolean endCall(String from, String callid) {
        try {
        if (from.equals("audio")) {
        } else if (from.equals("video")) {
            VideoCall call = ConnectConfig.videoCallsById.get(callid);
            if (call != null) {
                call.toggleCamera();
            }
        } else if (from.equals("pstn")) {
        } else if (from.equals("screenshare")) {
        } else if (from.equals("stream")) {
            StreamCall call = ConnectConfig.streamCallsById.get(callid);
            if(call != null) {
                call.switchCamera();
            }
        }
            return true;
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }

    /**
     * Only pstn calls react, by passing status to updateRecording; every other type returns true
     * unchanged.
     */
    public boolean setPstnFlag(String from, boolean status, String callid) {
        try {
            if (from.equals("audio")) {
            } else if (from.equals("video")) {
            } else if (from.equals("pstn")) {
                PstnCall call = ConnectConfig.pstnCallsById.get(callid);
                if (call != null) {
                    call.updateRecording(status);
                }
            } else if (from.equals("stream")) {
            }
            return true;
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }
    /**
     * Only pstn calls react, by passing digits to reportState; every other type returns true
     * unchanged.
     */
    public boolean sendPstnDigits(String from, String digits, String callid) {
        try {
            if (from.equals("audio")) {
            } else if (from.equals("video")) {
            } else if (from.equals("pstn")) {
                PstnCall call = ConnectConfig.pstnCallsById.get(callid);
                if (call != null) {
                    call.reportState(digits);
                }
            } else if (from.equals("stream")) {
            }
            return true;
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }
    /**
     * Checks the maps in order audio, video, pstn, screenshare, stream. Each hit overwrites the
     * result, so an id present in several maps reports the last of them. An absent id gives
     * "unknown".
     */
    public static String getCallType(String callid) {
        String type = "unknown";
        try {
            CallManager audiocall = ConnectConfig.audioCallsById.get(callid);
            if (audiocall != null) {
                type = "audio";
            }
            VideoCall videocall = ConnectConfig.videoCallsById.get(callid);
            if (videocall != null) {
                type = "video";
            }
            PstnCall pstncall = ConnectConfig.pstnCallsById.get(callid);
            if (pstncall != null) {
                type = "pstn";
            }
            CallController screensharecall = ConnectConfig.screenShareCallsById.get(callid);
            if (screensharecall != null) {
                type = "screenshare";
            }
            StreamCall streamcall = ConnectConfig.streamCallsById.get(callid);
            if (streamcall != null) {
                type = "stream";
            }
        }catch (Exception e) {
            logException(e);
        }
        return type;
    }
    /**
     * True when the audio call's remoteHold flag or the video call's onHold flag is set. Pstn,
     * screenshare and stream calls, and unknown ids, give false.
     */
    public static boolean isCallActive(String callid) {
        boolean active = false;
        try {
            CallManager audiocall = ConnectConfig.audioCallsById.get(callid);
            if (audiocall != null) {
                if (audiocall.remoteHold) {
                    active = true;
                }
            }
            VideoCall videocall = ConnectConfig.videoCallsById.get(callid);
            if (videocall != null) {
                if (videocall.onHold) {
                    active = true;
                }
            }
        }catch (Exception e) {
            logException(e);
        }
        return active;
    }
    /**
     * True when the audio call's localHold flag or the video call's remoteHold flag is set. Every
     * other type and unknown ids give false.
     */
    public static boolean isCallConnected(String callid) {
        boolean connected = false;
        try {
            CallManager audiocall = ConnectConfig.audioCallsById.get(callid);
            if (audiocall != null) {
                if (audiocall.localHold) {
                    connected = true;
                }
            }
            VideoCall videocall = ConnectConfig.videoCallsById.get(callid);
            if (videocall != null) {
                if (videocall.remoteHold) {
                    connected = true;
                }
            }
        }catch (Exception e) {
            logException(e);
        }

        return connected;
    }
    /**
     * Reads user name, status message, picture id and user id from the stored profile into a fresh
     * builder and sends it with the wallpaper id and path.
     */
    public void updateUserInfo(String wallpaperid, String wallpaperpath) {
        try {
        profile = Key.newBuilder();
        profile.setUserName(LiveDataStore.getMyProfileField("sUserName"));
        profile.setStatusMessage(LiveDataStore.getMyProfileField("sPresenceStatusMsg"));
        profile.setProfilePicId(LiveDataStore.getMyProfileField("sProfilePicId"));
        profile.setUserId(LiveDataStore.getMyProfileField("sUserId"));
        chatBackend.sendChatInStream(profile, wallpaperid, wallpaperpath);
        } catch (Exception e) {
            logException(e);
        }
    }
    /**
     * Delegates to getStreamViewingUsers with the type and the height and width in that order. Its
     * result is returned, or false on an exception.
     */
    public boolean setVideoSize(String from, int videoheight, int videowidth) {
        try {
            return chatBackend.getStreamViewingUsers(from, videoheight, videowidth);
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }
    /**
     * Maps 0 to all channel types, 1–16 to a named category such as 11 to E_MUSIC, and 17 to the
     * unknown type. Any other value, negative or above 17, falls back to E_ALL_CHANNEL_TYPES.
     */
    public static ChannelType toChannelType(int type) {
        ChannelType result = ChannelType.E_ALL_CHANNEL_TYPES;
        try {
            switch (type) {
                case 0: {
                    result = ChannelType.E_ALL_CHANNEL_TYPES;
                    break;
                }

                case 1: {
                    result = ChannelType.E_COMEDY;
                    break;
                }

                case 2: {
                    result = ChannelType.E_COOKING;
                    break;
                }

                case 3: {
                    result = ChannelType.E_DEVOTIONAL;
                    break;
                }

                case 4: {
                    result = ChannelType.E_EDUCATION;
                    break;
                }

                case 5: {
                    result = ChannelType.E_ENTERTAINMENT;
                    break;
                }

                case 6: {
                    result = ChannelType.E_FASHION;
                    break;
                }

                case 7: {
                    result = ChannelType.E_GAMING;
                    break;
                }

                case 8: {
                    result = ChannelType.E_HEALTH;
                    break;
                }

                case 9: {
                    result = ChannelType.E_KIDS;
                    break;
                }

                case 10: {
                    result = ChannelType.E_MOVIES;
                    break;
                }

                case 11: {
                    result = ChannelType.E_MUSIC;
                    break;
                }

                case 12: {
                    result = ChannelType.E_NEWS;
                    break;
                }

                case 13: {
                    result = ChannelType.E_POLITICS;
                    break;
                }

                case 14: {
                    result = ChannelType.E_SCIENCE;
                    break;
                }

                case 15: {
                    result = ChannelType.E_TECHNOLOGY;
                    break;
                }
                case 16: {
                    result = ChannelType.E_SPORTS;
                    break;
                }
                case 17: {
                    result = ChannelType.E_UNKNOWN_CHANNEL_TYPE;
                    break;
                }

                default: {
                    result = ChannelType.E_ALL_CHANNEL_TYPES;
                    break;
                }
            }
        }catch (Exception e) {
            logException(e);
        }
        return result;
    }
    /**
     * 0 maps to the unknown category, 1–3 to user, broadcast and public. 4 and every other value
     * map to E_ALL_CHANNEL_CATEGORY.
     */
    public static ChannelCategory toChannelCategory(int type) {
        ChannelCategory result = ChannelCategory.E_ALL_CHANNEL_CATEGORY;
        try {
            switch (type) {
                case 0: {
                    result = ChannelCategory.E_UNKNOWN_CHANNEL_CATEGORY;
                    break;
                }

                case 1: {
                    result = ChannelCategory.E_USER_CHANNEL;
                    break;
                }

                case 2: {
                    result = ChannelCategory.E_BROADCAST_CHANNEL;
                    break;
                }

                case 3: {
                    result = ChannelCategory.E_PUBLIC_CHANNEL;
                    break;
                }

                case 4: {
                    result = ChannelCategory.E_ALL_CHANNEL_CATEGORY;
                    break;
                }

                default: {
                    result = ChannelCategory.E_ALL_CHANNEL_CATEGORY;
                    break;
                }
            }
        }catch (Exception e) {
            logException(e);
        }
        return result;
    }
    /**
     * Reconnects on a new thread. Looper.prepare lets code on that thread create Android Handlers.
     * It needs both stored credentials non-empty. Under autoReconnect it only reconnects the
     * transport. Otherwise it logs in, but only when sign-up completed.
     */
    public static void reconnect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            Looper.prepare();
                try {
                    String brandpin = LiveDataStore.getSettingString("setings_brandpin");
                    String password = LiveDataStore.getSettingString("setings_randomid");
                    String username = LiveDataStore.getSettingString("setings_phoneNumber");
                    ConnectConfig.log.info("reconnect brandpin:" + brandpin);
                    ConnectConfig.log.info("reconnect username:" + username);
                    ConnectConfig.log.info("reconnect password: <hidden>");
                    if (!password.equals("") && !username.equals("")) {
                        MessageService chatBackend = new MessageService();
                        ConnectConfig.log.info("Sending login from reconnect");
                        if (ConnectConfig.autoReconnect) {
                            ConnectConfig.connectionManager.connect();
                        } else {
                            if (LiveDataStore.getSettingString("setings_isalreadysignedup").equals("1")) {
                                // Passes the randomid value first and the phoneNumber value
                                // second, the same order initialize uses for login.
                                chatBackend.login(password, username, brandpin);
                            }
                        }
                    }
                }catch (Exception e) {
                    logException(e);
                }
            }
        }).start();
    }
    /**
     * Parses the chat row's message as JSON of the form {"name":…, "numbers":[…], "labels":[…]},
     * where numbers and labels are parallel arrays. A labels array shorter than numbers throws
     * before setNumbers, leaving the name set and both lists empty. A missing row or bad JSON
     * returns the empty contact.
     */
    public CSChatContact getChatContact(String messageid) {
        CSChatContact contact = new CSChatContact("",new ArrayList<String>(),new ArrayList<String>());
        try{
        Cursor cursor = LiveDataStore.queryChatByField("chat_id", messageid);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            String customfields = cursor.getString(cursor.getColumnIndexOrThrow("message"));
            JSONObject keyObject = new JSONObject(customfields);
            JSONArray numbers = keyObject.getJSONArray("numbers");
            JSONArray labels = keyObject.getJSONArray("labels");
            contact.setName(keyObject.getString("name"));
            ArrayList<String> newnumbers = new ArrayList<String>();
            ArrayList<String> newlabels = new ArrayList<String>();
            for (int i = 0; i < numbers.length(); i++) {
                newnumbers.add(numbers.get(i).toString());
                newlabels.add(labels.get(i).toString());
            }
            contact.setNumbers(newnumbers);
            contact.setLabels(newlabels);
        }
        cursor.close();
        }catch (Exception e) {
        }
        return contact;
    }
    /**
     * Reads "lat" and "lon" as strings and parses them to doubles; "address" is optional and
     * defaults to "". Because the setters run only after both parses, any failure leaves the
     * default location 0, 0 and "".
     */
    public CSChatLocation getChatLocation(String messageid) {
        CSChatLocation location = new CSChatLocation(0,0,"");
        try {
            Cursor cursor = LiveDataStore.queryChatByField("chat_id", messageid);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                String customfields = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                JSONObject keyObject = new JSONObject(customfields);
                String address = "";
                try {
                    address = keyObject.getString("address");
                }catch (Exception e) {}
                String lat = keyObject.getString("lat");
                String lng = keyObject.getString("lon");
                Double latDouble = Double.valueOf(lat);
                Double lngDouble = Double.valueOf(lng);
                location.setAddress(address);
                location.setLat(latDouble);
                location.setLng(lngDouble);
            }
            cursor.close();
        }catch (Exception e) {
            logException(e);
        }
        return location;
    }
    /**
     * The existing file is kept only when isMostRecent is true. Any previous logcat process is
     * destroyed first, and the new one is stopped after 30 minutes (1,800,000 ms) unless it has
     * been replaced or stopped by then.
     */
    public static boolean startLogcat(final String filePath, boolean isMostRecent){
        try {
            ConnectConfig.log.info("start logcat");
            // With isMostRecent true, logcat appends to the existing file; otherwise the old file
            // is removed first.
            if (new File(filePath).exists() && !isMostRecent){
                new File(filePath).delete();
            }

            File output = new File(filePath);
            output.createNewFile();
            // "-v time" prefixes each line with a timestamp and "-f" sends output to the file
            // instead of stdout.
            final String cmd = "logcat -v time -f " + output.getAbsolutePath();
            ConnectConfig.log.info("start most recent cmd:" + cmd);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        if (logcatProcess != null) {
                            logcatProcess.destroy();
                            logcatProcess = null;
                            ConnectConfig.log.info("process destroyed1");
                        }
                        // The started process is kept in a local, so after 30 minutes this timer
                        // destroys only its own process. One replaced by a later startLogcat, or
                        // already stopped, is left alone.
                        Process started = logcatProcess = Runtime.getRuntime().exec(cmd);
                        Thread.sleep(30 * 60 * 1000);
                        if (logcatProcess == started) {
                            logcatProcess.destroy();
                            logcatProcess = null;
                            ConnectConfig.log.info("process destroyed2");
                        }
                    }catch (Exception e) {
                        logException(e);
                    }
                }
            }).start();
            ConnectConfig.log.info("start logcat done");
            return true;
        }catch (Exception e){
            logException(e);
        }
        return false;
    }

    /**
     * Destroys the current logcat process if there is one. Returns true when none is running.
     */
    public static boolean stopLogcat(){
        try {
            if (logcatProcess != null) {
                logcatProcess.destroy();
                logcatProcess = null;
                ConnectConfig.log.info("process destroyed3");
            }
            return true;
        }catch (Exception e){
        }
        return false;
    }

    /**
     * Stops the shared appender and restores the DEBUG level. A pending 30-minute timer from
     * startFileLogging will still stop it again later.
     */
    public static boolean stopFileLogging(){
        try {
            ConnectConfig.log.info("stopFileLogging");
            fileAppender.stop();
            logger.setLevel(Level.DEBUG);
            ConnectConfig.log.info("stopFileLogging done");
            return true;
        }catch (Exception e){
        }
        return false;
    }
    /**
     * Level "OFF" maps to DEBUG and a null level to OFF. Unknown names fall back to DEBUG. File
     * output is stopped 30 minutes after the latest call, with the level reset to DEBUG.
     */
    public static boolean startFileLogging(String filePath, String logLevel, boolean isMostRecent){
        try {
            // With isMostRecent true, the existing file is kept and new entries are appended to
            // it.
            if (new File(filePath).exists() && !isMostRecent){
                new File(filePath).delete();
            }

            // The pattern writes time and message only, for example "14:03:07.215 sync done".
            logEncoder.setPattern("%d{HH:mm:ss.SSS} %msg%n");
            logEncoder.setContext(loggerContext);
            logEncoder.start();
            if (logLevel == null){
                logger.setLevel(Level.OFF);
            }else if (logLevel.equals("OFF")){
                logger.setLevel(Level.DEBUG);
            }else if (logLevel.equals("ERROR")){
                logger.setLevel(Level.ERROR);
            }else if (logLevel.equals("WARN")){
                logger.setLevel(Level.WARN);
            }else if (logLevel.equals("INFO")){
                logger.setLevel(Level.INFO);
            }else if (logLevel.equals("DEBUG")){
                logger.setLevel(Level.DEBUG);
            }else if (logLevel.equals("TRACE")){
                logger.setLevel(Level.TRACE);
            }else if (logLevel.equals("ALL")){
                logger.setLevel(Level.ALL);
            }else{
                logger.setLevel(Level.DEBUG);
            }
            // Additive means events still also reach the parent loggers' appenders, not just the
            // file.
            logger.setAdditive(true);
            fileAppender.setFile(filePath);
            fileAppender.setEncoder(logEncoder);
            fileAppender.setContext(loggerContext);

            fileAppender.start();
            logger.addAppender(fileAppender);
            // Calls at minute 0 and minute 10 give runs 1 and 2. The first timer wakes at 30, sees
            // 2, and returns. The second stops the appender at 40.
            final int run = ++fileLoggingRuns;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(30*60*1000);
                        // a later startFileLogging has its own timer for the shared appender
                        if (run != fileLoggingRuns) return;
                        fileAppender.stop();
                        logger.setLevel(Level.DEBUG);
                        ConnectConfig.log.info("stopFileLogging timeout");
                    }catch (Exception e) {
                    }
                }
            }).start();
            return true;
        }catch (Exception e){
            logException(e);
        }
        return false;
    }
    /**
     * Sends the full stack trace as one warning line through ConnectConfig.log, and ignores any
     * failure while doing so.
     */
    public static void logException(Exception ex) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            String output = sw.toString();
            ConnectConfig.log.warn(output);
        } catch (Exception ie) {
        }
    }
    /**
     * Counts status-0 chat rows into unreadCount. With no active call, no such row and no server
     * block, it schedules the TlsConnection alarm, disables the proxy and stores "0" as the
     * foreground status.
     */
    public static void checkBackgroundStatus(){
        try {
            Cursor statusCursor = LiveDataStore.queryChatsByIntValue("status", 0);
            ConnectConfig.unreadCount = statusCursor.getCount();
            statusCursor.close();
            if(ConnectConfig.activeCallCount <= 0 && ConnectConfig.unreadCount <= 0 && !ConnectConfig.isServerBlocked) {
                TlsConnection connection = new TlsConnection();
                connection.scheduleAlarm();
                ConnectConfig.isProxyEnabled = false;
                LiveDataStore.updateSettingString("setings_appforgroundstatus", "0");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends the oldest outgoing text or contact chat still at status 0 that no send on this
     * connection has carried yet (one that has is in flight, or was refused), so waiting chats go
     * out one after another as each send is confirmed. The flag keeps a second run from starting
     * meanwhile.
     */
    public static void sendPendingChats() {
        // The flag is raised for the whole run and cleared after the catch. Because every
        // Exception is caught, it is cleared on every normal return.
        ConnectConfig.isSendingPendingChats = true;
        try {
            Cursor cursor = LiveDataStore.queryChatsByIntColumn("status", 0);
            while (cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndexOrThrow("message_type"));
                String chatid = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                // Only message types 1 and 6 are sent here; file messages are skipped. A chat
                // already listed in chatsSentOnConnection is also skipped.
                if ((type == 1 || type == 6) && !ConnectConfig.chatsSentOnConnection.contains(chatid)) {
                    String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                    if (type == 1) {
                        // the text as it was given, without the spaces the row pads short text with
                        message = message.replaceAll(" +$", "");
                    }
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("isGroupMessage")) == 0) {
                        new MessageService().sendMessageOfType(chatid, cursor.getString(cursor.getColumnIndexOrThrow("destination_number")), message, type, "", "", "", name);
                    } else {
                        new MessageService().sendGroupTypedMessage(chatid, cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid")), message, type, "", "", "", name);
                    }
                    // One chat per run; the next waiting chat goes out on a later call.
                    break;
                }
            }
            cursor.close();
        } catch (Exception e) {
            logException(e);
        }
        ConnectConfig.isSendingPendingChats = false;
    }
    /**
     * Lowers the active call count without going below 0: a count of 0 becomes -1 and is reset to
     * 0. It then runs the same idle check as checkBackgroundStatus, using the current unreadCount.
     */
    public static void decrementActiveCount(){
        try {
            ConnectConfig.activeCallCount--;
            if(ConnectConfig.activeCallCount < 0){
                ConnectConfig.activeCallCount = 0;
            }
            if(ConnectConfig.activeCallCount <= 0 && ConnectConfig.unreadCount <= 0 && !ConnectConfig.isServerBlocked) {
                TlsConnection connection = new TlsConnection();
                connection.scheduleAlarm();
                ConnectConfig.isProxyEnabled = false;
                LiveDataStore.updateSettingString("setings_appforgroundstatus", "0");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Pauses (0), cancels (2) or resumes (1) the file transfer of a chat. It acts only when the
     * row's direction matches filemode: a sent message with "upload" or a received one with
     * "download". Any other combination does nothing and returns false. Under autoReconnect only
     * chatfileautosendorrecv records the wish, and the result is false.
     */
    public boolean handleFileTransfer(String chatid, int status, String filemode) {
        boolean result = false;
        try {
            if (chatid != null && !chatid.equals("") && !ConnectConfig.autoReconnect) {
                Cursor cursor = LiveDataStore.queryChatByField("chat_id", chatid);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    int transferid = cursor.getInt(cursor.getColumnIndexOrThrow("chatfiletransferid"));
                    int issender = cursor.getInt(cursor.getColumnIndexOrThrow("isSender"));
                    // && binds tighter than ||, so the test reads (sender and "upload") or
                    // (receiver and "download").
                    if ((issender == 1) && filemode.equals("upload")
                            || (issender == 0) && filemode.equals("download")) {
                        // 0 pauses, 2 cancels, 1 resumes
                        if (status == 2 || status == 0) {
                            AWSCredentials credentials = new BasicAWSCredentials(ConnectConfig.sessionToken, ConnectConfig.sipUserName);
                            AmazonS3 s3Client = new AmazonS3Client(credentials);
                            s3Client.setRegion(Region.getRegion(ConnectConfig.awsRegion));
                            if (ConnectConfig.s3Endpoint != null) s3Client.setEndpoint(ConnectConfig.s3Endpoint);
                            TransferUtility transferUtility = new TransferUtility(s3Client, appContext);
                            TransferObserver observer = transferUtility.getTransferById(transferid);
                            // The listener is removed before pausing or cancelling, so no failure
                            // broadcast follows the user's own action.
                            observer.cleanTransferListener();
                            ConnectConfig.log.info("File ctrls test: pausing from sdk");
                            if (status == 0) {
                                result = transferUtility.pause(transferid);
                            } else {
                                result = transferUtility.cancel(transferid);
                                LiveDataStore.updateChatInt(chatid, "chatfiletransferid", 0);
                            }
                            // Pause and cancel both clear chatfileautosendorrecv; a resume sets it
                            // to 1 below.
                            LiveDataStore.updateChatInt(chatid, "chatfileautosendorrecv", 0);
                        } else if (status == 1) {
                            if (filemode.equals("upload")) {
                                ConnectConfig.log.info("File ctrls test: upload init");
                                int isgroupmessage = cursor.getInt(cursor.getColumnIndexOrThrow("isGroupMessage"));
                                int messagetype = cursor.getInt(cursor.getColumnIndexOrThrow("message_type"));
                                String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                                // Resume rebuilds the upload from the row. The message column
                                // holds the S3 key, and the saved transfer id lets uploadChatFile
                                // continue the earlier transfer.
                                String filepath = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));
                                String thumbainalkey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                                String contenttype = cursor.getString(cursor.getColumnIndexOrThrow("content_type"));
                                String filename = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                                if (isgroupmessage == 0) {
                                    String destinationnumber = cursor.getString(cursor.getColumnIndexOrThrow("destination_number"));
                                    if (!ConnectConfig.autoReconnect) {
                                        ConnectConfig.log.info("File ctrls test: upload start");
                                        uploadChatFile(message, filepath, chatid, destinationnumber, messagetype,
                                                "Contact", thumbainalkey, contenttype, filename, transferid);
                                        result = true;
                                    }
                                } else {
                                    String destinationgroupid = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
                                    if (!ConnectConfig.autoReconnect) {
                                        uploadChatFile(message, filepath, chatid, destinationgroupid, messagetype,
                                                "Group", thumbainalkey, contenttype, filename, transferid);
                                        result = true;
                                    }
                                }
                            } else {
                                // Download resume re-reads the row for the path saved by
                                // downloadChatFile. It calls that method on
                                // ConnectConfig.coreManager rather than on this instance.
                                Cursor cursor1 = LiveDataStore.queryChatByField("chat_id", chatid);
                                if (cursor1.getCount() > 0) {
                                    cursor1.moveToNext();
                                    String message = cursor1.getString(cursor1.getColumnIndexOrThrow("message"));
                                    String storefilepath = cursor1.getString(cursor1.getColumnIndexOrThrow("download_file_path"));
                                    ConnectConfig.coreManager.downloadChatFile(message, storefilepath, chatid, transferid);
                                    result = true;
                                }
                                cursor1.close();
                            }
                            LiveDataStore.updateChatInt(chatid, "chatfileautosendorrecv", 1);
                        }
                    }
                }
                cursor.close();
            }else{
                if(ConnectConfig.autoReconnect) {
                    if (chatid != null && !chatid.equals("")) {
                        if (status == 2 || status == 0) {
                            LiveDataStore.updateChatInt(chatid, "chatfileautosendorrecv", 0);
                        } else if (status == 1) {
                            LiveDataStore.updateChatInt(chatid, "chatfileautosendorrecv", 1);
                        }
                    }
                }
            }
        }catch (Exception e) {
            ConnectConfig.log.info("Exception is from here1");
            result = false;
            logException(e);
        }
        return result;
    }
    /**
     * Cancels every pending file transfer among the chat rows matching filterfield = filtervalue.
     * It returns true when each cancellation succeeded or nothing needed cancelling, and stops at
     * the first failure.
     */
    public boolean cancelChatTransfers(String filterfield, String filtervalue) {
        boolean result = false;
        try {
            result = true;
            Cursor cursor = LiveDataStore.queryChatByField(filterfield, filtervalue);
            while (cursor.moveToNext()) {
                int messageType = cursor.getInt(cursor.getColumnIndexOrThrow("message_type"));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                int filepercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                int issender = cursor.getInt(cursor.getColumnIndexOrThrow("isSender"));
                boolean ispending = false;
                // A sent row counts as pending while its status is 0. A received row counts as
                // pending while transfer_percentage is below 100.
                if ((issender == 1)) {
                    if (status == 0) {
                        ispending = true;
                    }
                } else {
                    if (filepercentage < 100) {
                        ispending = true;
                    }
                }
                ConnectConfig.log.info("Cancelling transferpercentage before delete:" + filepercentage);
                if (ispending) {
                    // only message types that carry a file
                    if (messageType == 4
                            || messageType == 5
                            || messageType == 7
                            || messageType == 8) {
                        String chatid = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        int transferid = cursor.getInt(cursor.getColumnIndexOrThrow("chatfiletransferid"));
                        ConnectConfig.log.info("Cancelling upload/download before delete:" + chatid);
                        // Uploads are cancelled through handleFileTransfer, which checks the row
                        // again and clears the id and flag. Under autoReconnect an upload is left
                        // running and the result stays true.
                        if (issender == 1) {
                            if (!ConnectConfig.autoReconnect) {
                                result = handleFileTransfer(chatid, 2, "upload");
                            }
                        } else {
                            // Downloads with a saved id are cancelled directly. A received row
                            // with id 0 has nothing to cancel and keeps the result true.
                            if (transferid != 0) {
                                AWSCredentials credentials = new BasicAWSCredentials(ConnectConfig.sessionToken, ConnectConfig.sipUserName);
                                AmazonS3 s3Client = new AmazonS3Client(credentials);
                                s3Client.setRegion(Region.getRegion(ConnectConfig.awsRegion));
                                if (ConnectConfig.s3Endpoint != null) s3Client.setEndpoint(ConnectConfig.s3Endpoint);
                                TransferUtility transferUtility = new TransferUtility(s3Client, appContext);
                                TransferObserver observer = transferUtility.getTransferById(transferid);
                                observer.cleanTransferListener();
                                result = transferUtility.cancel(transferid);
                                LiveDataStore.updateChatInt(chatid, "chatfiletransferid", 0);
                                LiveDataStore.updateChatInt(chatid, "chatfileautosendorrecv", 0);
                            }
                        }
                        ConnectConfig.log.info("Return value for cancellation of transfer before delete is:" + result + " for chatid:" + chatid);
                    }
                }
                if (!result) {
                    break;
                }
            }
            cursor.close();
        }catch (Exception e){
            result = false;
            ConnectConfig.log.info("Exception is from here");
            logException(e);
        }
        return result;
    }
    /**
     * nextInt(100000000) gives 0 to 99,999,999, so the result is 1 to 100,000,000 and never 0.
     */
    public static long randomId(){
        return new Random().nextInt(100000000) + 1;
    }
    public static boolean manageCallRecording(PeerConnectionClient client,
                                           int action,String mycallid, String channelType,
                                              String destinationNumber){
        try {
            ConnectConfig.log.info("managecallrecording: action" + action);
            ConnectConfig.log.info("managecallrecording: mycallid" + mycallid);
            ConnectConfig.log.info("managecallrecording: calltype" + channelType);
            ConnectConfig.log.info("managecallrecording: destinationnumber" + destinationNumber);
            // action 6 only posts an already finished recording, so it needs no client
            if(client == null && action != 6){
                return false;
            }
            if (ContextCompat.checkSelfPermission(appContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Intent permissionEvent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                permissionEvent.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(permissionEvent);
                return false;
            }
            if (ContextCompat.checkSelfPermission(appContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Intent permissionEvent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                permissionEvent.putExtra("neededpermission", "READ_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(permissionEvent);
                return false;
            }
            // Actions 0, 1 and 2 forward to the client only while a recording runs (the
            // isRecording flag, set when 3 or 5 starts one and cleared by 4). Action 2 also
            // remembers the server-side path under the call id. Action 3 decides from settings and
            // the per-number list whether to record. Action 5 records unconditionally. Action 4
            // stops, then 6 finalises the file into the call log. Unlisted actions return true
            // without doing anything.
            switch (action) {
                case 0: {
                    if (ConnectConfig.isRecording) {
                        client.resumePauseCancleRecording(action, mycallid);
                        return true;
                    } else{
                        return false;
                    }
                }
                case 1: {
                    if (ConnectConfig.isRecording) {
                        client.resumePauseCancleRecording(action, mycallid);
                        return true;
                    } else {
                        return false;
                    }
                }
                case 2: {
                    if (ConnectConfig.isRecording) {
                        client.resumePauseCancleRecording(action, mycallid);
                        // With channel type "Audio_", channel id "c7" and call id "abc", the path
                        // is "<external>/<app>/Recordings/Audio_c7_abc".
                        String filepathserver = Environment.getExternalStorageDirectory() + File.separator
                                + ConnectConfig.recordingsDirectory + File.separator + channelType + ConnectConfig.currentChannelId + "_" + mycallid
                        ;
                        ConnectConfig.recordingPathsByCallId.put(mycallid, filepathserver);
                        return true;
                    }
                    return false;
                }
                case 3: {
                    int isRecordingStart = 0;
                    // The starting value comes from the record-all setting. Audio and PSTN calls
                    // use the audio setting and video calls use the video setting. Stream and
                    // ScreenShare calls start at 0.
                    if (channelType.equals("Audio_")){
                        isRecordingStart = LiveDataStore.getSettingInt("setings_record_all_audio_calls");
                    }else if (channelType.equals("Video_")){
                        isRecordingStart = LiveDataStore.getSettingInt("setings_record_all_video_calls");
                    }
                    if (channelType.equals("PSTN_")){
                       isRecordingStart = LiveDataStore.getSettingInt("setings_record_all_audio_calls");
                    }else if (channelType.equals("Stream_")){

                    }
                    if (channelType.equals("ScreenShare_")){

                    }
                    // A row for this exact number overrides the setting. A black-list row always
                    // gives 0 and any other row always gives 1, whatever its call-type column
                    // says. Numbers without a row keep the setting's value.
                    Cursor cursor = LiveDataStore.queryRecordingByField(
                            "recording_number",destinationNumber);
                    if (cursor.getCount() > 0){
                        cursor.moveToNext();
                        int white_or_black =
                                cursor.getInt(cursor.getColumnIndexOrThrow("recording_white_or_black"));
                        int audio_video_or_both =
                                cursor.getInt(cursor.getColumnIndexOrThrow("recording_audio_video_or_both"));
                        if (white_or_black == CSConstants.RECORDING_WHITE_LIST_OR_BLACK_LIST.BLACK_LIST.ordinal()){
                            if (audio_video_or_both == CSConstants.RECORDING_CALL_TYPE.AUDIO_AND_VIDEO.ordinal()){
                                isRecordingStart = 0;
                            }else if (audio_video_or_both == CSConstants.RECORDING_CALL_TYPE.AUDIO.ordinal()){
                                if (channelType.equals("Audio_")){
                                    isRecordingStart = 0;
                                }else{
                                    isRecordingStart = 0;
                                }
                            }else if (audio_video_or_both == CSConstants.RECORDING_CALL_TYPE.VIDEO.ordinal()){
                                if (channelType.equals("Video_")){
                                    isRecordingStart = 0;
                                }else{
                                    isRecordingStart = 0;
                                }
                            }else{
                                isRecordingStart = 0;
                            }
                        }else{
                            if (audio_video_or_both == CSConstants.RECORDING_CALL_TYPE.AUDIO_AND_VIDEO.ordinal()){
                                isRecordingStart = 1;
                            }else if (audio_video_or_both == CSConstants.RECORDING_CALL_TYPE.AUDIO.ordinal()){
                                if (channelType.equals("Audio_")){
                                    isRecordingStart = 1;
                                }else{
                                    isRecordingStart = 1;
                                }
                            }else if (audio_video_or_both == CSConstants.RECORDING_CALL_TYPE.VIDEO.ordinal()){
                                if (channelType.equals("Video_")){
                                    isRecordingStart = 1;
                                }else{
                                    isRecordingStart = 1;
                                }
                            }else{
                                isRecordingStart = 1;
                            }
                        }
                    }
                    cursor.close();
                    if (isRecordingStart == 1) {
                        // The base name channelType + channelId + "_" + callid is also stored in
                        // recordingNamesByCallId, which action 6 later uses to find the file.
                        String filepath = Environment.getExternalStorageDirectory() + File.separator
                                + ConnectConfig.recordingsDirectory + File.separator + channelType + ConnectConfig.currentChannelId + "_" + mycallid;
                        client.startRecording(filepath, mycallid, channelType
                                + ConnectConfig.currentChannelId + "_" + mycallid);
                        ConnectConfig.isRecording = true;
                        ConnectConfig.recordingNamesByCallId.put(mycallid, channelType + ConnectConfig.currentChannelId + "_" + mycallid);
                        ConnectConfig.log.info("Recording started at: " + filepath);
                    }
                    if (isRecordingStart == 1) {
                        return true;
                    }
                    return false;
                }
                case 5: {
                    String filepath = Environment.getExternalStorageDirectory() + File.separator
                            + ConnectConfig.recordingsDirectory + File.separator + channelType + ConnectConfig.currentChannelId + "_" + mycallid;
                    client.startRecording(filepath, mycallid, channelType
                            + ConnectConfig.currentChannelId + "_" + mycallid);
                    ConnectConfig.isRecording = true;
                    ConnectConfig.recordingNamesByCallId.put(mycallid, channelType + ConnectConfig.currentChannelId + "_" + mycallid);
                    ConnectConfig.log.info("Recording started at: " + filepath);
                    return true;
                }
                case 4: {
                    // The flag is cleared after stopping, so actions 0–2 are refused until a new
                    // recording starts.
                    client.stopRecording(mycallid);
                    ConnectConfig.isRecording = false;
                    // the stopped recording is finalised into the call log
                    manageCallRecording(null, 6, mycallid, "", "");
                    return true;
                }
                case 6: {
                    // recordingNamesByCallId maps this call id to the recording's base file name. A null
                    // entry means nothing to finalise, so the call returns false. An empty entry
                    // is only removed, and the call then falls through to break and returns false.
                    String callid = ConnectConfig.recordingNamesByCallId.get(mycallid);
                    if(callid == null) {
                        return false;
                    } else if(callid.equals("")) {
                        ConnectConfig.recordingNamesByCallId.remove(mycallid);
                    } else {
                        ConnectConfig.recordingNamesByCallId.remove(mycallid);
                        String filepath;
                        String pcmPath =   Environment.getExternalStorageDirectory() + File.separator
                                + ConnectConfig.recordingsDirectory + File.separator + callid;
                        try{
                            String wavPath =   pcmPath + ".wav";
                            if (new File(pcmPath).exists()) {
                                // The rate is 48000 Hz when the preferred codec setting is null,
                                // empty or opus, and 8000 Hz otherwise.
                                int samplerate = 8000;
                                String preferredaudiocodec =
                                        LiveDataStore.getSettingString("setings_preferred_audio_codec");
                                if (preferredaudiocodec == null || preferredaudiocodec.equals("") ||
                                        preferredaudiocodec.equals(
                                                CSConstants.PreferredAudioCodec.opus.name())) {
                                    samplerate = 48000;
                                }
                                // The WAV replaces the raw file and the server key gains ".wav".
                                // If the raw file is missing, the WAV path is still checked below
                                // and the call log is left untouched.
                                writeWavFile(new File(pcmPath), new File(wavPath), samplerate);
                                callid = callid + ".wav";
                                new File(pcmPath).delete();
                            }
                            filepath = wavPath;
                        }catch (Exception e){
                            filepath =   pcmPath;
                            e.printStackTrace();
                        }
                        if (new File(filepath).exists()) {
                            LiveDataStore.updateCallLogIntFieldAndNotify(mycallid, "is_call_recorded", 1);
                            LiveDataStore.updateCallLogFieldNotify(mycallid, "recording_filepath", filepath);
                            LiveDataStore.updateCallLogFieldNotify(mycallid, "recording_key_for_server", callid);
                            // The upload starts at once through resumeCallRecording only when
                            // setting setings_record_upload_to_server is 1. Either way the call
                            // log update is broadcast.
                            if (LiveDataStore.getSettingInt("setings_record_upload_to_server") == 1) {
                                ConnectConfig.coreManager.resumeCallRecording(mycallid);
                            }
                            Intent callLogsIntent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(callLogsIntent);
                        }else{
                            ConnectConfig.log.info("call record file doesn't exist.Check core..");
                        }
                        return true;
                    }
                    break;
                }
                default: {
                    return true;
                }
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Turns the three broadcasts registered in registerReceivers into the end of init. Any
     * exception, such as a login response with no RESULT extra, is swallowed.
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectConfig.log.info("receieved:" + intent.getAction().toString());
                if (intent.getAction().equals("initialinitilizationdone")) {
                    finishInit(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);

                } else if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    finishInit(StatusCodes.noInternetError);

                }else if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    // A successful login ends init silently. A failure is re-sent as a login
                    // response with RESULT "failure" and the incoming RESULTCODE, or 0 when that
                    // extra is absent.
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        finishInit(CSEvents.CSCLIENT_LOGIN_RESPONSE);
                    } else {
                        Intent beginLoading = new Intent(CSEvents.CSCLIENT_LOGIN_RESPONSE);
                        beginLoading.putExtra("RESULT", "failure");
                        beginLoading.putExtra("RESULTCODE", intent.getIntExtra("RESULTCODE", 0));
                        handleLoginFailure(beginLoading);
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
