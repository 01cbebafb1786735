/*
 * Checks that a version 8 database is upgraded when the content provider starts. A database file
 * with bare tables is created at that version, the provider is then started, and the upgraded
 * database must have a turn table with a turn_tx_type column.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.calbelia.database.IAmLiveDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void aVersion8DatabaseUpgradesWhenTheProviderStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // the tables that the steps after version 8 add columns to
        SQLiteDatabase old = app.openOrCreateDatabase("ca.firstcall.db", 0, null);
        for (String table : new String[]{"conversation", "calllog", "groups", "settings", "images", "contacts"}) {
            // Each table starts with only an _id column.
            old.execSQL("create table iamlive_" + table + "(_id integer primary key)");
        }
        old.setVersion(8);
        old.close();
        // Acquiring a client for the com.calbelia authority starts the provider, which opens the
        // old file.
        app.getContentResolver().acquireContentProviderClient("com.calbelia");
        assertTrue(IAmLiveDataProvider.database.query("iamlive_turn", null, null, null, null, null, null).getColumnIndex("turn_tx_type") >= 0);
    }
}
