package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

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
        host.signUpAndLogin("+15550201", "secret");
        assertTrue(CSDataProvider.getSignUpstatus());
        assertTrue(CSDataProvider.getLoginstatus());
        assertEquals("+15550201", CSDataProvider.getLoginID());
        assertEquals("secret", CSDataProvider.getPassword());
        assertTrue(new CSClient().addContact("Ann Lee", "+15550202", 1));
        assertEquals("+15550202", only(CSDataProvider.getContactsCursor(), "contact_number"));
        assertEquals("Ann Lee", only(CSDataProvider.getContactCursorByNumber("+15550202"), "contact_name"));
        assertEquals("+15550202", only(CSDataProvider.getSearchContactsCursor("Lee"), "contact_number"));
    }
}
