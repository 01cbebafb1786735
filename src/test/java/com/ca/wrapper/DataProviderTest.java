/*
 * Checks that CSDataProvider's getters and cursors show what sign-up, login, adding a contact and
 * inserting call logs wrote to the local store. It also checks the per-number call-log limit and
 * that a row can be deleted through the content resolver.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.calbelia.config.ConnectConfig;
import com.calbelia.database.IAmLiveDataProvider;
import com.calbelia.database.LiveDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    /**
     * Asserts that the cursor holds exactly one row, reads the given column from that row and
     * closes the cursor.
     */
    private static String only(Cursor cursor, String column) {
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        cursor.close();
        return value;
    }

    @Test
    public void cursorsShowTheRowsSignUpLoginAndAddContactWrote() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        // Before sign-up, the profile's user name is empty.
        assertEquals("", LiveDataStore.getMyProfileField("sUserName"));
        host.signUpAndLogin("+15550201", "secret");
        assertTrue(CSDataProvider.getSignUpstatus());
        assertTrue(CSDataProvider.getLoginstatus());
        assertEquals("+15550201", CSDataProvider.getLoginID());
        assertEquals("secret", CSDataProvider.getPassword());
        assertTrue(new CSClient().addContact("Ann Lee", "+15550202", 1));
        assertEquals("+15550202", only(CSDataProvider.getContactsCursor(), "contact_number"));
        assertEquals("Ann Lee", only(CSDataProvider.getContactCursorByNumber("+15550202"), "contact_name"));
        // The search matches part of the name, here the surname.
        assertEquals("+15550202", only(CSDataProvider.getSearchContactsCursor("Lee"), "contact_number"));
        // past the entries kept per number, the oldest one goes
        ConnectConfig.maxCallLogsPerNumber = 1;
        // With the limit at 1, the second insert for this number leaves call-2 as the only entry.
        LiveDataStore.insertCallLog("Ann Lee", "+15550202", "OUTGOING AUDIO CALL", 1000L, "5", "", "call-1");
        LiveDataStore.insertCallLog("Ann Lee", "+15550202", "OUTGOING AUDIO CALL", 2000L, "5", "", "call-2");
        assertEquals("call-2", only(CSDataProvider.getCallLogCursorByFilter("calllog_number", "+15550202"), "calllog_callid"));
        // The delete through the provider's call-log URI reports the one row it removed.
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver().delete(IAmLiveDataProvider.callLogUri,
                "calllog_callid = ?", new String[]{"call-2"}));
    }
}
