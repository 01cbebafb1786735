/*
 * Moves media between the device and an S3 bucket with the AWS TransferUtility and records the
 * results in LiveDataStore. initialize must run first, because it builds the shared client and
 * transfer utility; a transfer started before then fails inside its worker thread and is only
 * logged. Downloads are serialized through a shared queue and a busy flag. enqueueDownload adds a
 * key, processQueue starts one download when idle, and each finishing path clears busy and calls
 * processQueue again. saveProfilePic copies a finished file into the profile photos folder with a
 * small thumbnail. After an upload, or its failure, a request chosen by the action name is sent
 * over a new TlsConnection.
 */
package com.calbelia.tls;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.ca.Utils.CSEvents;
import com.calbelia.config.CommonUtils;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.messaging.ResponseHandler;
import com.calbelia.proto.RequestPacketBuilder;
import com.calbelia.services.CACommonService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

public class MediaTransferManager {

    /**
     * Null until initialize runs.
     */
    static TransferUtility transferUtility = null;
    static AmazonS3 s3Client = null;
    /**
     * Set to ConnectConfig.sipDomain by initialize; every upload and download uses this one
     * bucket.
     */
    static String bucketName = "";
    /**
     * Holds the keys waiting for download and is shared by all instances. It is also the lock that
     * guards busy's check-and-set in processQueue.
     */
    static LinkedList<String> pendingQueue = new LinkedList<String>();
    /**
     * True from the moment a download is taken off the queue until its save, failure or rejection
     * finishes. While it is true, processQueue starts nothing.
     */
    static boolean busy=false;


    /**
     * Uses the session token and SIP user name as the access key and secret, and targets the
     * configured region and, when set, a custom endpoint. Calling it again replaces the static
     * client and utility for every later transfer.
     */
    public static void initialize() {

        BasicAWSCredentials credentials = new BasicAWSCredentials(ConnectConfig.sessionToken, ConnectConfig.sipUserName);
        bucketName = ConnectConfig.sipDomain;

        s3Client = new AmazonS3Client(credentials);

        Region region = Region.getRegion(ConnectConfig.awsRegion);
        ConnectConfig.log.info("region:" + region);
        s3Client.setRegion(region);
        // A null endpoint keeps the region's default S3 endpoint.
        if (ConnectConfig.s3Endpoint != null) s3Client.setEndpoint(ConnectConfig.s3Endpoint);

        transferUtility = new TransferUtility(s3Client, CACommonService.appContext);


    }

    public static void onStart(String filename) {

    }


    /**
     * Empty keys are ignored, and a null key throws from equals. The key is queued under the lock;
     * processQueue then either starts it at once or leaves it waiting.
     */
    public void enqueueDownload(final String filenameToDownload){
        if(!filenameToDownload.equals("")) {
            synchronized (pendingQueue) {
                pendingQueue.add(filenameToDownload);
            }
            processQueue();
        }
    }

    private void processQueue(){
        // A download starts only when the queue has items, none is running and auto reconnect is
        // off; otherwise items wait for the next processQueue call. Several threads call in, so
        // busy and the queue are checked and changed under the queue's lock.
        synchronized (pendingQueue) {
            if(pendingQueue.isEmpty() == false && busy==false && ConnectConfig.autoReconnect == false ) {
                busy = true;
                // The head is taken off the queue before downloadFile gets it; busy was already set
                // so no second download starts meanwhile.
                downloadFile(pendingQueue.removeFirst());
            } else {
                ConnectConfig.log.info("yes in queee");
            }
        }
    }

    /**
     * Runs on a new thread and returns at once. An empty filePath does nothing at all, so no
     * request is sent. The key names the S3 object and is also the picture id carried in the
     * request.
     */
    public void uploadFile(final String key, final String filePath, final String vcard, final String profileStatus, final String action, final String channelReferenceId, final int channelType) {
        new Thread(new Runnable() {
            public void run() {
                try {


                    if (!filePath.equals("")) {
                        ConnectConfig.log.info("file length:" + new File(filePath).length());
                        final TransferObserver observer = transferUtility.upload(bucketName, key, new File(filePath));

                        observer.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                // Only COMPLETED is acted on; the other states are ignored until
                                // completion or onError.
                                if (state == TransferState.COMPLETED) {
                                    //Success
                                    ConnectConfig.log.info("Status upload completed with id:" + key);
                                    // Passes delete false, so the uploaded file stays in place and
                                    // busy is left alone.
                                    saveProfilePic(key, new File(filePath).getAbsolutePath(), false);

                                    // For "contact", the new name, status and picture id are also
                                    // kept in ResponseHandler's static fields before the profile
                                    // request is sent. An action matching none of the five names
                                    // sends nothing.
                                    if (action.equals("contact")) {
                                        ResponseHandler.myUserName = vcard;
                                        ResponseHandler.myStatusMessage = profileStatus;
                                        ResponseHandler.myProfilePicId = key;
                                        final TlsConnection lIAmLiveTlsObj = new TlsConnection();
                                        final RequestPacketBuilder objMessageBuilder = new RequestPacketBuilder();
                                        final ByteArrayOutputStream request = objMessageBuilder.buildSetProfileRequest(vcard, profileStatus, key);
                                        lIAmLiveTlsObj.sendRequest(request);
                                    } else if (action.equals("editgroup")) {
                                        // Group edits need the reference id; with an empty one, no
                                        // request goes out.
                                        if (!channelReferenceId.equals("")) {
                                            final TlsConnection lIAmLiveTlsObj = new TlsConnection();
                                            final RequestPacketBuilder objMessageBuilder = new RequestPacketBuilder();
                                            final ByteArrayOutputStream request = objMessageBuilder.buildUpdateGroupInfoRequest(channelReferenceId, vcard, profileStatus, key);
                                            lIAmLiveTlsObj.sendRequest(request);
                                        }
                                    } else if (action.equals("creategroup")) {
                                        final TlsConnection lIAmLiveTlsObj = new TlsConnection();
                                        final RequestPacketBuilder objMessageBuilder = new RequestPacketBuilder();
                                        final ByteArrayOutputStream request = objMessageBuilder.buildCreateGroupRequest(vcard, profileStatus, key);
                                        lIAmLiveTlsObj.sendRequest(request);
                                    } else if (action.equals("createchannel")) {
                                        final TlsConnection lIAmLiveTlsObj = new TlsConnection();
                                        final RequestPacketBuilder objMessageBuilder = new RequestPacketBuilder();
                                        final ByteArrayOutputStream request = objMessageBuilder.buildCreateUserChannelRequest(vcard, profileStatus, key, CoreManager.toChannelType(channelType), "");
                                        lIAmLiveTlsObj.sendRequest(request);
                                    } else if (action.equals("editchannel")) {
                                        if (!channelReferenceId.equals("")) {
                                            final TlsConnection lIAmLiveTlsObj = new TlsConnection();
                                            final RequestPacketBuilder objMessageBuilder = new RequestPacketBuilder();
                                            // Channel edits also need channelReferenceId, and
                                            // unlike group edits they do not pass vcard.
                                            final ByteArrayOutputStream request = objMessageBuilder.buildUpdateChannelInfoRequest(channelReferenceId, profileStatus, key, CoreManager.toChannelType(channelType), "");
                                            lIAmLiveTlsObj.sendRequest(request);
                                        }
                                    }


                                    // The listener is removed once the transfer is done, so no
                                    // later state change reaches it.
                                    observer.cleanTransferListener();
                                }

                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                            }

                            // On failure, the same action request is sent with the same key, but
                            // no local copy is made. For "contact", ResponseHandler's fields are
                            // left unchanged.
                            @Override
                            public void onError(int id, Exception ex) {
                                // Handle errors
                                ConnectConfig.log.info("Status upload completed with error id:" + key);
                                if (action.equals("contact")) {
                                    final TlsConnection lIAmLiveTlsObj = new TlsConnection();
                                    final RequestPacketBuilder objMessageBuilder = new RequestPacketBuilder();
                                    final ByteArrayOutputStream request = objMessageBuilder.buildSetProfileRequest(vcard, profileStatus, key);
                                    lIAmLiveTlsObj.sendRequest(request);
                                } else if (action.equals("editgroup")) {
                                    if (!channelReferenceId.equals("")) {
                                        final TlsConnection lIAmLiveTlsObj = new TlsConnection();
                                        final RequestPacketBuilder objMessageBuilder = new RequestPacketBuilder();
                                        final ByteArrayOutputStream request = objMessageBuilder.buildUpdateGroupInfoRequest(channelReferenceId, vcard, profileStatus, key);
                                        lIAmLiveTlsObj.sendRequest(request);
                                    }
                                } else if (action.equals("creategroup")) {
                                    final TlsConnection lIAmLiveTlsObj = new TlsConnection();
                                    final RequestPacketBuilder objMessageBuilder = new RequestPacketBuilder();
                                    final ByteArrayOutputStream request = objMessageBuilder.buildCreateGroupRequest(vcard, profileStatus, key);
                                    lIAmLiveTlsObj.sendRequest(request);
                                } else if (action.equals("createchannel")) {
                                    final TlsConnection lIAmLiveTlsObj = new TlsConnection();
                                    final RequestPacketBuilder objMessageBuilder = new RequestPacketBuilder();
                                    final ByteArrayOutputStream request = objMessageBuilder.buildCreateUserChannelRequest(vcard, profileStatus, key, CoreManager.toChannelType(channelType), "");
                                    lIAmLiveTlsObj.sendRequest(request);
                                } else if (action.equals("editchannel")) {
                                    if (!channelReferenceId.equals("")) {
                                        final TlsConnection lIAmLiveTlsObj = new TlsConnection();
                                        final RequestPacketBuilder objMessageBuilder = new RequestPacketBuilder();
                                        final ByteArrayOutputStream request = objMessageBuilder.buildUpdateChannelInfoRequest(channelReferenceId, profileStatus, key, CoreManager.toChannelType(channelType), "");
                                        lIAmLiveTlsObj.sendRequest(request);
                                    }
                                }

                                observer.cleanTransferListener();
                            }

                        });
                    }
                } catch (Exception ex) {
                    CoreManager.logException(ex);
                }
            }
        }).start();
    }


    /**
     * An empty key starts nothing and only polls the queue again. Otherwise the transfer runs on a
     * new thread, and busy stays true until saveProfilePic finishes, onError runs, the key is
     * rejected or an exception is caught.
     */
    private void downloadFile(final String key) {

        if(key.equals("")) {
            processQueue();
        }
        else {

            new Thread(new Runnable() {
                public void run() {

                    try {

                        CoreManager.createStorageFolders(ConnectConfig.imagesDirectory);
                        final File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ConnectConfig.imagesDirectory);
                        // The local file is named by the key itself, inside the images folder.
                        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ConnectConfig.imagesDirectory+File.separator + key);
                        // Keys that resolve outside the images folder are refused. Example: with
                        // images folder /sd/imgs, key "../x.jpg" resolves to /sd/x.jpg, which
                        // lacks the prefix /sd/imgs/. It is skipped, busy is cleared and the next
                        // key is started.
                        if (!isInsideFolder(folder, file)) {
                            ConnectConfig.log.info("download key outside images folder:" + key);
                            busy=false;
                            processQueue();
                            return;
                        }

                        final TransferObserver observer = transferUtility.download(
                                bucketName,     /* The bucket to download from */
                                key,    /* The key for the object to download */
                                file        /* The file to download the object to */
                        );

                        observer.setTransferListener(new TransferListener() {

                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                if (state == TransferState.COMPLETED) {
                                    //Success
                                    ConnectConfig.log.info("download Status completed with id:" + key);
                                    ConnectConfig.log.info("file.getAbsolutePath():" + file.getAbsolutePath());
                                    // Passes delete true, so the downloaded file is copied and
                                    // then removed, and saveProfilePic's finally starts the next
                                    // download.
                                    saveProfilePic(key, file.getAbsolutePath(), true);

                                    observer.cleanTransferListener();
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                ConnectConfig.log.info("Status download completed with error:" + key);
                                // busy is cleared before processQueue below, so the next queued
                                // key can start. A partial file left by the failed transfer is
                                // removed.
                                busy=false;
                                if(file.exists())
                                    file.delete();

                                //make an entry in db so that download shall be done later.
                                LiveDataStore.insertOrUpdateImage(key, new byte[0], true, "", "");
                                LiveDataStore.updateImageField(key, "imagependingdownload", "1");
                                processQueue();
                                // The broadcast carries no key, so listeners learn only that some
                                // download failed.
                                Intent intent = new Intent("imagesdbnotupdated");
                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                                observer.cleanTransferListener();

                            }

                        });

                    }
                    catch(Exception ex){
                        // Any setup failure, such as transferUtility still being null before
                        // initialize, releases busy and moves on to the next key.
                        CoreManager.logException(ex);
                        busy=false;
                        processQueue();
                    }
                }
            }).start();
        }
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links. The trailing separator
     * stops a sibling such as /sd/imgs2/a from matching base /sd/imgs/, and it also rejects the
     * folder itself. An IOException from resolving a path propagates to the caller's catch.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Runs on a new thread, and copies something only when the "setings_profile_save_in_sdcard"
     * setting is 1 and newFilepath exists. The image is then stored under its id in the profile
     * photos folder, and a thumbnail under the same id in the thumbnails folder. Finally the image
     * record is updated and CSCLIENT_IMAGESDBUPDATED is broadcast with the id.
     */
    private void saveProfilePic(final String pic, final String newFilepath, final boolean delete){
        new Thread(new Runnable() {
            public void run() {
                try {

                    ConnectConfig.log.info("filepath here:" + newFilepath);
                    int photoSource = LiveDataStore.getSettingInt("setings_profile_save_in_sdcard");
                    if (photoSource == 1) {
                        ConnectConfig.log.info("using sdcard to save profile pics");
                        if (newFilepath != null && new File(newFilepath).exists()) {


                            CoreManager.createStorageFolders(ConnectConfig.profilePhotosDirectory);
                            String originalImagePath = Environment.getExternalStorageDirectory() + File.separator + ConnectConfig.profilePhotosDirectory + File.separator + pic;
                            String thumbnailImagePath = Environment.getExternalStorageDirectory() + File.separator + ConnectConfig.thumbnailsDirectory + File.separator + pic;
                            File profileFolder = new File(Environment.getExternalStorageDirectory() + File.separator + ConnectConfig.profilePhotosDirectory);
                            File thumbnailFolder = new File(Environment.getExternalStorageDirectory() + File.separator + ConnectConfig.thumbnailsDirectory);
                            // Both targets must resolve inside their folders, so an id containing
                            // ".." copies nothing and is only logged.
                            if (isInsideFolder(profileFolder, new File(originalImagePath)) && isInsideFolder(thumbnailFolder, new File(thumbnailImagePath))) {
                            CommonUtils.copyFile(new File(newFilepath), new File(originalImagePath));

                            try {
                                ConnectConfig.log.info("profile actual size:" + new File(newFilepath).length());

                                // Decoded with a 96 by 96 target size, then written as JPEG at
                                // quality 100.
                                Bitmap image = LiveDataStore.decodeSampledBitmap(newFilepath, 96, 96);

                                OutputStream fOut = new BufferedOutputStream(new FileOutputStream(thumbnailImagePath));
                                try {
                                    image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                } finally {
                                    fOut.close();
                                }

                                ConnectConfig.log.info("profile thumb size:" + new File(thumbnailImagePath).length());

                            } catch (Exception e) {
                                // A thumbnail failure is only printed. The copy stays, and the
                                // record and broadcast below still happen with the thumbnail path.
                                e.printStackTrace();
                            }
                            // The record holds the two file paths and an empty byte array rather
                            // than image bytes.
                            LiveDataStore.insertOrUpdateImage(pic, new byte[0], true, originalImagePath, thumbnailImagePath);
                            Intent intent = new Intent(CSEvents.CSCLIENT_IMAGESDBUPDATED);
                            intent.putExtra("imageid", pic);
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                            } else {
                                ConnectConfig.log.info("profile pic id outside storage folder:" + pic);
                            }

                        }
                    } else {
                        ConnectConfig.log.info("Error... should use db to save profile pics");

                    }


                    // With delete true, the source is removed even when nothing was copied, for
                    // example when the setting is not 1.
                    if (new File(newFilepath).exists() && delete)
                        new File(newFilepath).delete();
                }
                catch (Exception ex){
                    CoreManager.logException(ex);
                }
                finally {
                    // Only a download's save (delete true) clears busy, after the copy or its
                    // failure, and so lets processQueue start the next download; an upload's save
                    // leaves the running download alone.
                    if (delete) {
                        busy=false;
                        processQueue();
                    }
                }
            }
        }).start();
    }
}
