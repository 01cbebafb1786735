package com.ca.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.ca.Utils.CSEvents;
import com.calbelia.config.ConnectConfig;
import com.calbelia.stubserver.S3Server;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The file transfer tests' part: the local S3 server the SDK is pointed at, storage permission, files to send. */
public class Transfers {

    /** Starts the local S3 server and points the SDK's S3 clients at it; the device's storage is mounted and may be written. */
    public static S3Server s3() throws Exception {
        S3Server s3 = S3Server.start();
        // Every upload and download after this goes to the local server.
        ConnectConfig.s3Endpoint = s3.endpoint();
        // Storage must be mounted and writable for the SDK to write files there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return s3;
    }

    /** Waits until a sent file is uploaded, checks the stored bytes, and returns the done broadcast. */
    public static Intent uploaded(SdkHost host, S3Server s3, byte[] content) throws Exception {
        // Takes the oldest unawaited upload-done broadcast, so several uploads must be checked in
        // the order they finish.
        Intent done = host.await(CSEvents.CSCHAT_UPLOADFILEDONE);
        assertArrayEquals(content, s3.chatObject(done.getStringExtra("filekey")));
        return done;
    }

    /** A file with this name and content on the device's external storage. */
    public static File file(String name, byte[] content) throws Exception {
        // A file of the same name is overwritten; the stream is closed even when the write fails.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }
}
