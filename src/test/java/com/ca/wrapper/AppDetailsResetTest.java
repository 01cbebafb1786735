/*
 * Checks that updateAppDetails overwrites the stored app name, that reset empties both the
 * app-details row and the server setting, and that a second initialize writes them back.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ca.dao.CSAppDetails;
import com.calbelia.database.LiveDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsResetTest {

    /**
     * Reads the app name from the first app-details row, or returns null when the table has no
     * row, which is how an emptied table shows up.
     */
    private static String appName() {
        Cursor cursor = LiveDataStore.getAppDetails();
        String name = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappname")) : null;
        cursor.close();
        return name;
    }

    @Test
    public void updateAppDetailsThenResetEmptiesTablesAndInitializeWorksAgain() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        CSClient client = new CSClient();
        assertTrue(client.updateAppDetails(new CSAppDetails("Renamed", "renamed-app")));
        assertEquals("Renamed", appName());
        assertTrue(client.reset());
        assertNull(appName());
        // After reset the server setting reads back as an empty string, not null.
        assertEquals("", LiveDataStore.getSettingString("setings_server"));
        host.initialize();
        // The name is Example again, not Renamed, so the earlier update did not survive reset.
        assertEquals("Example", appName());
        assertEquals("localhost", LiveDataStore.getSettingString("setings_server"));
    }
}
