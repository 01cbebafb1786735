/*
 * Installs a fake contacts provider holding two device contacts and turns native contacts on in
 * the SDK. Both contacts must land in the SDK contacts table with their numbers in international
 * form. Only the one whose number belongs to a signed-up peer may be marked as an app contact.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.ca.Utils.CSEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeContactsTest {

    /** The device's contacts: Robolectric has no contacts provider. Columns as CoreManager asks them. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Ignores the projection, selection and sort order, and returns the same two rows for any
         * query.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.NUMBER, Phone.CONTACT_ID, Phone.DISPLAY_NAME});
            c.addRow(new Object[]{"(201) 555-0123", "1", "Bob"});
            c.addRow(new Object[]{"(201) 555-0124", "2", "Carol"});
            return c;
        }
        /**
         * onCreate returns true so the provider counts as loaded; the write methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void enableReadsTheDeviceContactsIntoTheContactsTable() throws Exception {
        // Registered under the contacts authority before native contacts are enabled, so the SDK's
        // contact query reaches this provider.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // Read permission is granted so the contact query is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        // Signs up Bob's number in international form; only Bob should become an app contact.
        PeerClient.signedUp(host.server.getPort(), "+12015550123");

        assertTrue(new CSClient().enableNativeContacts(true, 1));
        assertEquals("success", host.await(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE).getStringExtra("RESULT"));
        // The device number "(201) 555-0123" is found as +12015550123, so it is stored in that
        // form.
        Cursor bob = CSDataProvider.getContactCursorByNumber("+12015550123");
        bob.moveToFirst();
        assertEquals("Bob", bob.getString(bob.getColumnIndexOrThrow("contact_name")));
        // A value of 1 marks an app contact.
        assertEquals(1, bob.getInt(bob.getColumnIndexOrThrow("isAppContact")));
        // Carol is stored as well, though she is not an app contact, which gives two rows.
        assertEquals(2, CSDataProvider.getContactsCursor().getCount());
    }
}
