/*
 * Watches the device contacts provider and keeps the app's stored contact data in step with it.
 * The public observer field is registered on the contacts URI by CACommonService, and each change
 * it reports calls syncContacts. syncContacts either writes "0" to setings_contactsread, or counts
 * device contacts, may start a background full sync through CoreManager, and in either case calls
 * updateContactNames. updateContactNames runs on its own thread, copies each phone entry's display
 * name into the matching stored contact, call log, chat and contact-or-group rows, then sends four
 * update broadcasts.
 */
package com.calbelia.receivers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.services.CACommonService;

public class ContactsObserver {

    Context context;

    public ContactsObserver(Context ctx) {
        context = ctx;
    }

    /**
     * The Handler is created while ContactsObserver is being constructed, so onChange is delivered
     * on that thread's Looper (CACommonService builds it in onStartCommand). The Uri argument is
     * ignored, and the base call uses the one-argument form.
     */
    public ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            try {
                super.onChange(selfChange);
                ConnectConfig.log.info("Contacts Listener Contacts List updated");
                syncContacts();
            } catch (Exception e) {
                CoreManager.logException(e);
            }
        }
    };

    public void syncContacts() {
        try {
            // If this lookup yields null, the equals call below throws and the outer catch logs
            // it, so nothing is synced.
            final String contactsRead = LiveDataStore.getSettingString("setings_isalreadysignedup");
            ConnectConfig.log.info("Contacts List updated");
            // Example: with autoReconnect true, the flag is reset to "0" whatever the setting
            // holds; only with autoReconnect false and the setting equal to "1" does the counting
            // path run.
            if (ConnectConfig.autoReconnect || !contactsRead.equals("1")) {
                LiveDataStore.updateSettingString("setings_contactsread", "0");
            } else {
                // A null projection is enough because only the row count is used, and the cursor
                // is closed at once.
                Cursor contactcur = CACommonService.appContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                        null, null, null);

                int contactslistsize = contactcur.getCount();
                contactcur.close();

                // The contacts count is compared with deviceContactCount; a re-read happens only
                // when they differ and auto-read is set to 1.
                if (contactslistsize != ConnectConfig.deviceContactCount) {
                    final int isautoreadcontacts = LiveDataStore.getSettingInt("native_contacts_auto_read");
                    if (isautoreadcontacts == 1) {
                        // The full sync runs on a new thread so the observer's thread is not
                        // blocked, and the contacts-updated broadcast goes out only after that
                        // sync returns. Looper.prepare lets code on this thread create a Handler.
                        new Thread(new Runnable() {
                            public void run() {
                                Looper.prepare();
                                ConnectConfig.coreManager.syncContacts();
                                Intent contactsupdated = new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(contactsupdated);

                            }

                        }).start();

                    }
                }
                // Called even when the count is unchanged, because renaming a contact changes
                // names without changing the count.
                updateContactNames();

            }

        } catch (Exception e) {
            CoreManager.logException(e);
        }
    }

    /**
     * Returns true as soon as the thread is started, so the result says nothing about whether any
     * name was updated.
     */
    public static boolean updateContactNames() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    ContentResolver cr = CACommonService.appContext.getContentResolver();
                    // In ContactsContract, "data1" is the phone number column of a Phone row, and
                    // "display_name" is the contact's name.
                    Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                            "data1",
                             "display_name"}, null, null, null);
                    if ((cur != null ? cur.getCount():0) > 0) {
                        while ((cur != null) && cur.moveToNext()) {
                            String number = cur.getString(cur.getColumnIndex("data1"));
                            String name = cur.getString(cur.getColumnIndex("display_name"));
                            // Phone rows with no number are skipped before any local lookup.
                            if(number == null || number.equals("")){
                                continue;
                            }
                            // Matching is on the stored rawnumber. Only the first matching row is
                            // used, and its stored contact_number, not the device number, keys the
                            // call log and chat updates.
                            Cursor matchcur = LiveDataStore.queryContactsByField("rawnumber", number);
                            if (matchcur.getCount() > 0) {
                                matchcur.moveToNext();
                                String contact_number = matchcur
                                        .getString(matchcur.getColumnIndexOrThrow("contact_number"));
                                String contact_id =matchcur
                                        .getString(matchcur.getColumnIndexOrThrow("contact_id"));
                                LiveDataStore.updateContactName(contact_number, name);
                                LiveDataStore.updateCallLogByNumber(contact_number, "calllog_name", name);
                                LiveDataStore.updateChatField("destination_number", contact_number,
                                        "destination_name", name);
                                LiveDataStore.updateContactOrGroupFieldSilently(contact_id,
                                        "contactorgroup_name", name);
                            }
                            // Closed whether or not a match was found, so each phone row opens and
                            // closes one local cursor.
                            matchcur.close();
                        }
                    }
                    cur.close();
                    // The broadcasts are sent once, after the whole pass. Any exception earlier in
                    // run ends the pass silently, and then none of them is sent.
                    Intent contactsupdated = new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(contactsupdated);
                    Intent calllogsupdated = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(calllogsupdated);
                    Intent chatupdate = new Intent(CSEvents.CSCHAT_CHATUPDATED);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(chatupdate);
                    Intent cgupdated = new Intent(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(cgupdated);
                } catch (Exception e) {
                }
            }
        }).start();
        return true;
    }

}
