/*
 * Sets up only what the chat store needs: the service's application context, the content provider,
 * mounted external storage and write permission. It then sends each of two document names twice,
 * plus a photo from a folder whose name contains a dot. Every chat row for the destination is read
 * back to check that each upload path is distinct, that a name with two extensions keeps its last
 * one, and that no message holds a slash.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.calbelia.services.CACommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** CSChat's file sends with no SDK start: each is copied or stored as a chat row, none is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ChatFileLocalTest {

    @Test
    public void everyDocumentCopyIsKeptAndFileKeysTakeOnlyTheFileNamesExtension() throws Exception {
        CACommonService.appContext = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.calbelia");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CSChat chat = new CSChat();
        // Each name is sent twice, so the second copy of each must get its own path. With the
        // photo, that makes five rows.
        for (String name : new String[] {"notes.tar.gz", "notes.tar.gz", "readme", "readme"}) {
            assertTrue(name, chat.sendDocument("+15550300", Uri.fromFile(Transfers.file(name, name.getBytes())), false));
        }
        // The folder name has a dot but the file name beach has none, so an extension taken from
        // the whole path instead of the file name would show up here.
        new File(Environment.getExternalStorageDirectory(), "Pictures.old").mkdir();
        assertTrue(chat.sendPhoto("+15550300", Transfers.file("Pictures.old/beach", new byte[] {1}).getPath(), false));

        Set<String> paths = new HashSet<String>();
        Cursor c = CSDataProvider.getChatCursorByFilter("destination_number", "+15550300");
        while (c.moveToNext()) {
            String path = c.getString(c.getColumnIndexOrThrow("upload_file_path"));
            assertTrue(path, paths.add(path));
            // For example, notes.tar.gz must give a path ending in .gz, the part after the file
            // name's last dot.
            assertTrue(path, !path.contains("notes") || path.endsWith(".gz"));
            // No message column may contain a slash, so no directory part of the local path is
            // stored as the message.
            assertFalse(c.getString(c.getColumnIndexOrThrow("message")).contains("/"));
        }
        c.close();
        assertEquals(5, paths.size());
    }
}
