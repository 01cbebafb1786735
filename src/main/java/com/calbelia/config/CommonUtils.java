/*
 * Gathers static helpers for phone numbers, images, files and hashing; each catches its own
 * exceptions and reports failure through its return value (null, false or an empty string) instead
 * of throwing. Phone formatting goes through libphonenumber and gives international format only
 * for numbers the library judges valid. saveUriToSentFolder picks a file name for shared content,
 * has CoreManager build the folder tree, then streams the bytes into the sent-documents folder
 * under external storage, taking paths, region and logger from ConnectConfig. copyFile is locked
 * on the class, so concurrent copies run one after another.
 */
package com.calbelia.config;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.calbelia.messaging.CoreManager;
import com.calbelia.services.CACommonService;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Date;

public class CommonUtils
{
    static PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    /**
     * Does nothing; calling it only makes the class, and so phoneNumberUtil, load.
     */
    public static void initialize()
    {
    }

    public static String formatPhoneNumberWithCountryCode(final String number, final String countryCode) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // The first character of countryCode is dropped and the rest parsed as the calling
            // code, so "+91" gives 91, whose main region then steers parsing. A code passed
            // without its sign, such as "91", loses a digit and becomes 1; null or non-numeric
            // input throws and ends in null.
            final Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode.substring(1, countryCode.length()))));
            // Numbers that parse but fail the library's validity check give null, the same as
            // unparseable ones.
            if (!phoneUtil.isValidNumber(phoneNumber)) {
                return null;
            }
            return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static String formatPhoneNumber(final String number) {
        try {
            Phonenumber.PhoneNumber phoneNumber;
            // A '+' anywhere means the number must carry its own country code, so no default
            // region is passed; if it lacks one the library throws and the method returns null.
            if (number.contains("+")) {
                phoneNumber = CommonUtils.phoneNumberUtil.parse(number, (String)null);
            }
            else {
                // Numbers without a '+' are read in ConnectConfig.defaultRegion, which other code
                // may reassign at run time.
                phoneNumber = CommonUtils.phoneNumberUtil.parse(number, ConnectConfig.defaultRegion);
            }
            if (!CommonUtils.phoneNumberUtil.isValidNumber(phoneNumber)) {
                return null;
            }
            return CommonUtils.phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static byte[] bitmapToPngBytes(final Bitmap bitmap) {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect; a null bitmap throws,
            // is logged and gives null.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            CoreManager.logException(ex);
            return null;
        }
    }

    /**
     * Replaces destFile with a byte copy of sourceFile and returns whether that finished without
     * an exception. A missing source fails only after the destination was deleted and recreated,
     * which leaves an empty file and returns false.
     */
    public static synchronized boolean copyFile(final File sourceFile, final File destFile) {
        try {
            if (destFile.exists()) {
                ConnectConfig.log.info("overwriting the file");
                destFile.delete();
            }
            else {
                ConnectConfig.log.info("copying the file");
            }
            destFile.createNewFile();
            // The streams are closed on success and on failure alike.
            try (final FileInputStream fileInputStream = new FileInputStream(sourceFile);
                 final FileOutputStream fileOutputStream = new FileOutputStream(destFile)) {
                final FileChannel sourceChannel = fileInputStream.getChannel();
                final FileChannel destChannel = fileOutputStream.getChannel();
                sourceChannel.transferTo(0L, sourceChannel.size(), destChannel);
            }
            return true;
        }
        catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    /**
     * Copies the content behind the URI into the sent-documents folder and returns the absolute path
     * written, or "" on failure.
     */
    public static String saveUriToSentFolder(final Uri uri) {
        try {
            String savedPath = "";
            String fileName = "";
            try {
                // Asks the content provider for the display name; any failure here only leaves
                // fileName empty, so the fallbacks below take over.
                final Cursor cursor = CACommonService.appContext.getContentResolver().query(uri, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    }
                }
                catch (Exception ex) {
                    CoreManager.logException(ex);
                }
                finally {
                    cursor.close();
                }
            }
            catch (Exception ex) {
                CoreManager.logException(ex);
            }
            if (fileName.equals("")) {
                try {
                    // Falls back to the tail of the URI string starting at the last match of the
                    // character code passed to lastIndexOf; slashIndex > 0 skips both a miss (-1)
                    // and a match at index 0.
                    final int slashIndex = uri.toString().lastIndexOf(47);
                    if (slashIndex > 0) {
                        fileName = uri.toString().substring(slashIndex);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // getName keeps only the last path segment, so a provided name that carries
            // directories still lands directly in the sent folder. "." and "..", which would name
            // the folder itself or its parent, are then discarded.
            fileName = new File(fileName).getName();
            if (fileName.equals(".") || fileName.equals("..")) {
                fileName = "";
            }
            if (fileName.equals("")) {
                String extension;
                // For content URIs the extension comes from the provider's MIME type, otherwise
                // from the path's file URL; a URI with no scheme throws here and the method
                // returns "".
                if (uri.getScheme().equals("content")) {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(CACommonService.appContext.getContentResolver().getType(uri));
                }
                else {
                    extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
                }
                if (extension == null) {
                    // Last resort: everything after the last match in the URI string, which can
                    // include path or query text.
                    final int dotIndex = uri.toString().lastIndexOf(46);
                    if (dotIndex > 0) {
                        extension = uri.toString().substring(dotIndex + 1);
                    }
                }
                if (extension == null) {
                    extension = "";
                }
                if (fileName.equals("")) {
                    // Gives for example "Doc_<millis>.pdf"; when no extension is found the name
                    // ends in a bare dot.
                    fileName = "Doc_" + String.valueOf(new Date().getTime()) + "." + extension;
                }
            }
            // The folder paths hang off the app name only once the first folder call has set it,
            // so the whole structure is made, as downloads do, before the sent folder is used.
            CoreManager.createFolderStructure();
            // A null stream is tolerated below: the target file is then created empty and its path
            // is still returned.
            final InputStream openInputStream = CACommonService.appContext.getContentResolver().openInputStream(uri);
            try {
                final File existingFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ConnectConfig.sentDocumentsDirectory, fileName);
                // Keep an existing file by appending a timestamp to the new name
                if (existingFile.exists()) {
                    ConnectConfig.log.info("File name to copy:" + fileName);
                    // The extension is what follows the last dot, so "a.b.c" becomes
                    // "a.b_<millis>.c"; a name with no dot gets the timestamp at its end.
                    final int dotIndex = fileName.lastIndexOf('.');
                    final String namePart = dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName;
                    final String extensionPart = dotIndex > 0 ? fileName.substring(dotIndex) : "";
                    fileName = namePart + "_" + String.valueOf(new Date().getTime()) + extensionPart;
                }
            }
            catch (Exception ex) {
                CoreManager.logException(ex);
            }
            final File targetFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ConnectConfig.sentDocumentsDirectory, fileName);
            try {
                final OutputStream outputStream = new FileOutputStream(targetFile);
                try {
                    final byte[] buffer = new byte[4096];
                    if (openInputStream != null) {
                        int read;
                        while ((read = openInputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }
                    }
                    outputStream.flush();
                    // The path is set only once the whole content is written, so a copy that
                    // failed partway returns "".
                    savedPath = targetFile.getAbsolutePath();
                }
                catch (Exception ex) {
                    CoreManager.logException(ex);
                }
                finally {
                    // If close itself throws, the exception skips the return below and the outer
                    // catch gives "" even though savedPath was already set.
                    outputStream.close();
                }
            }
            finally {
                try {
                    if (openInputStream != null) {
                        openInputStream.close();
                    }
                }
                catch (Exception ex) {
                    CoreManager.logException(ex);
                }
            }
            return savedPath;
        }
        catch (Exception ex) {
            CoreManager.logException(ex);
            return "";
        }
    }

    /**
     * Returns the lower-case hex SHA-256 of input, or "" if hashing fails or input is null.
     */
    public static String sha256Hex(final String input) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // The UTF-8 bytes are hashed; for ASCII input they are the same as the US-ASCII ones.
            messageDigest.update(input.getBytes(Charset.forName("UTF-8")));
            final byte[] hash = messageDigest.digest();
            // A 32-byte digest gives width 64, so "%064x" restores the leading zeros that
            // BigInteger drops: a hash whose first byte is 0x0a still starts with "0a". Signum 1
            // keeps a first byte such as 0x80 from being read as negative.
            return String.format("%0" + (hash.length << 1) + "x", new BigInteger(1, hash));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }


}
