/*
 * Sends files and locations as chat messages. Each message is first stored locally through
 * LiveDataStore with generated ids, then handed to the upload or send path unless
 * ConnectConfig.autoReconnect is set. Media goes through a CoreManager, which uploads a thumbnail
 * for images and videos and then the file itself. Locations go through a MessageService on a
 * background thread. "Contact" and "Group" differ in the flag and group values of the stored row
 * and, for locations, in the send call. Any other chat type stores and sends nothing.
 */
package com.calbelia;

import android.net.Uri;

import com.ca.Utils.CSConstants;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.messaging.MessageService;
import com.calbelia.proto.MediaContentType;

import java.io.File;
import java.util.UUID;

public class FileMessageSender {
    private CoreManager uploader = new CoreManager();
    private MessageService  messenger = new MessageService();

    /**
     * Runs on the calling thread and rethrows any failure after logging. uniqueId ties the stored
     * row to both uploads, imageId names the uploaded file, and thumbnailId names its thumbnail.
     */
    public void sendMedia(String to, String filepath, int contentType, String chatType) {
        try {

            // The MIME type is derived from a file URI, so filepath must be a local path; a null
            // path throws, and the exception reaches the caller.
            String mimeType = uploader.getMimeType(Uri.fromFile(new File(filepath)));

            // extension of the file, empty when the file name has none
            int dotIndex = filepath.lastIndexOf(".");
            // Example: "/sdcard/a/pic.jpg" gives ".jpg", so the id ends up like "file<uuid>.jpg";
            // a file name without a dot gives a bare "file<uuid>", even in a folder whose name has one.
            String filename = dotIndex > filepath.lastIndexOf("/") ? filepath.substring(dotIndex) : "";
            // When there is an extension, two separate UUIDs are drawn; only the second, with the
            // extension appended, is kept.
            String imageId = "file" + UUID.randomUUID().toString();
            if(!filename.equals("")){
                imageId = "file" + UUID.randomUUID().toString() +  filename;
            }
            String thumbnailId = "thumbainal" + UUID.randomUUID().toString();

            String uniqueId = UUID.randomUUID().toString();

            ConnectConfig.log.info("contenttype:" + mimeType);
            // Example: "/sdcard/a/pic.jpg" gives "pic.jpg"; a path with no slash is the name itself.
            String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
            fileName = fileName.replace("/", "");
            ConnectConfig.log.info("filename:" + fileName);
            // A null chatType throws here and is rethrown. A type other than the two below leaves
            // the message neither stored nor uploaded.
            if (chatType.equals("Contact")) {
                // The row records the local path, MIME type, file name and current file size. For
                // a direct chat, the sixth argument is 0 and the group argument is empty.
                LiveDataStore.insertChatMessage(uniqueId, imageId, ConnectConfig.timeSync.getCurrentTime(), 0, 1, 0, to, "", contentType, filepath, thumbnailId, mimeType, fileName, new File(filepath).length(), false);

                // contentType is compared with enum ordinals, so callers must use the same
                // numbering as MediaContentType.ChatType.
                if (contentType == MediaContentType.ChatType.E_IMAGE.ordinal() || contentType == MediaContentType.ChatType.E_VIDEO.ordinal()) {
                    if (!ConnectConfig.autoReconnect) {
                        uploader.uploadThumbnail(ConnectConfig.sessionToken, ConnectConfig.sipUserName, ConnectConfig.sipPassword, thumbnailId, filepath, uniqueId, contentType);
                    }

                }
                // While autoReconnect is set, the row is stored but nothing is uploaded from here,
                // so the message stays local as far as this method goes.
                if (!ConnectConfig.autoReconnect) {
                    uploader.uploadChatFile(imageId, filepath, uniqueId, to, contentType, chatType, thumbnailId, mimeType, fileName, 0);
                }
            } else if (chatType.equals("Group")) {
                // For a group, the recipient id also fills the group argument and the sixth
                // argument is 1.
                LiveDataStore.insertChatMessage(uniqueId, imageId, ConnectConfig.timeSync.getCurrentTime(), 0, 1, 1, to, to, contentType, filepath, thumbnailId, mimeType, fileName, new File(filepath).length(), false);

                if (contentType == MediaContentType.ChatType.E_IMAGE.ordinal() || contentType == MediaContentType.ChatType.E_VIDEO.ordinal()) {
                    if (!ConnectConfig.autoReconnect) {
                        uploader.uploadThumbnail(ConnectConfig.sessionToken, ConnectConfig.sipUserName, ConnectConfig.sipPassword, thumbnailId, filepath, uniqueId, contentType);
                    }
                }
                if (!ConnectConfig.autoReconnect) {
                    uploader.uploadChatFile(imageId, filepath, uniqueId, to, contentType, chatType, thumbnailId, mimeType, fileName, 0);
                }
            }
        } catch (Exception e) {
            CoreManager.logException(e);
            // the caller's own catch turns this into its false return
            throw e;
        }
    }

    /**
     * Returns at once, because storing and sending run on a new thread; failures there are only
     * logged and never reach the caller. The caller supplies uniqueId and thumbnailId. filepath is
     * stored and sent as the message content, while the stored path, MIME type and name stay empty
     * with size 0.
     */
    public void sendLocation(final String to, final String filepath, final Double latitude, final Double longitude, final String chatType, final String uniqueId, final String thumbnailId ) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (chatType.equals("Contact")) {
                            LiveDataStore.insertChatMessage(uniqueId, filepath, ConnectConfig.timeSync.getCurrentTime(), 0, 1, 0, to, "", CSConstants.E_LOCATION, "", thumbnailId, "", "", 0L, false);


                            // As with media, a set autoReconnect leaves the row stored but unsent.
                            if (!ConnectConfig.autoReconnect) {
                                messenger.sendMessageOfType(uniqueId, to, filepath, CSConstants.E_LOCATION, "", thumbnailId, "", "");
                            }
                        } else if (chatType.equals("Group")) {
                            LiveDataStore.insertChatMessage(uniqueId, filepath, ConnectConfig.timeSync.getCurrentTime(), 0, 1, 1, to, to, CSConstants.E_LOCATION, "", thumbnailId, "", "", 0L, false);
                            if (!ConnectConfig.autoReconnect) {
                                messenger.sendGroupTypedMessage(uniqueId, to, filepath, CSConstants.E_LOCATION, "", thumbnailId, "", "");
                            }
                        }
                    } catch (Exception exception) {
                        CoreManager.logException(exception);
                    }
                }
            }).start();

        } catch (Exception exception) {
            // Only a failure to create or start the thread lands here.
            CoreManager.logException(exception);
        }
    }
}
