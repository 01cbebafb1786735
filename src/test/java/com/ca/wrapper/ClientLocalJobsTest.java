/*
 * Exercises CSClient methods that run without initializing the SDK or logging in: version and
 * phone-number formatting, hashing, and writing the SDK log or logcat to a file. Files are made in
 * a temporary folder that JUnit deletes after each test. Before each test, setUp points the common
 * service at the Robolectric application and then builds a new CSClient.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbelia.config.CommonUtils;
import com.calbelia.services.CACommonService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** CSClient's jobs that need no SDK start. */
@RunWith(RobolectricTestRunner.class)
public class ClientLocalJobsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private CSClient client;

    @Before
    public void setUp() {
        CACommonService.appContext = RuntimeEnvironment.getApplication();
        client = new CSClient();
    }

    /**
     * Writes the text as UTF-8 into a new file in the temporary folder and returns that file, so a
     * test can check whether the old content survives.
     */
    private File fileWith(String name, String text) throws Exception {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void versionAndInternationalNumber() {
        assertEquals("1.4.0.3", CSClient.getVersion());
        // the first argument is the number, the second the calling code with its '+'
        assertEquals("+16502530000", client.getInternationalFormatNumber("(650) 253-0000", "+1"));
        // A two-digit number cannot be formatted, so null comes back.
        assertNull(client.getInternationalFormatNumber("12", "+1"));
    }

    @Test
    public void phoneAndHashHelpersGiveNullForABadCallingCodeAndHashAnyText() {
        assertNull(CommonUtils.formatPhoneNumberWithCountryCode("6502530000", ""));
        // Two different non-ASCII characters must hash to different values.
        assertNotEquals(CommonUtils.sha256Hex("\u00e9"), CommonUtils.sha256Hex("\u00fc"));
    }

    @Test
    public void fileLoggingWritesTheSdkLogToPathAndNameUntilStopped() throws Exception {
        File file = fileWith("sdk.log", "old line\n");
        // The third argument, true, overwrites the file, which is why the old line is gone below.
        assertTrue(client.startFileLogging(dir.getRoot().getPath(), "sdk.log", true));
        assertTrue(client.stopFileLogging());
        String text = read(file);
        assertFalse(text.contains("old line"));
        assertTrue(text.contains("stopFileLogging"));
        // The stop call is logged but its completion line is not, so logging to the file ends
        // before that line would be written.
        assertFalse(text.contains("stopFileLogging done"));
    }

    @Test
    public void logcatToFileOverwriteEmptiesTheFile() throws Exception {
        // there is no logcat binary here: what shows is the file the SDK prepares for it
        File file = fileWith("logcat.txt", "old line\n");
        assertTrue(client.startwritingLogcatToFile(file.getPath(), true));
        assertEquals("", read(file));
        assertTrue(client.stopwritingLogcatToFile());
    }
}
