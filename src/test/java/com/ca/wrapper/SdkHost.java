package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.dao.CSAppDetails;
import com.calbelia.config.ConnectConfig;
import com.calbelia.services.CACommonService;
import com.calbelia.stubserver.SignallingServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * The host's part in the tests: starts the signalling server stand-in and the SDK as an app does,
 * and collects every CSEvents broadcast the SDK sends.
 */
public class SdkHost {
    public final SignallingServer server;
    private final List<Intent> events = new ArrayList<Intent>();
    /**
     * Adds under the events lock, which await and unawaited also hold while they scan and remove.
     */
    private final BroadcastReceiver collector = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (events) {
                events.add(intent);
            }
        }
    };

    public SdkHost() throws Exception {
        server = SignallingServer.start(0);
        // Android's own default host name verifier; the JVM's default refuses every host
        HttpsURLConnection.setDefaultHostnameVerifier(com.android.okhttp.internal.tls.OkHostnameVerifier.INSTANCE);
        // The SDK's internet probe goes to this machine, so the tests need no outside network.
        ConnectConfig.internetProbeAddress = "127.0.0.1";
        ConnectConfig.internetProbeHost = "localhost";
        // a device creates the SDK's content provider when the process starts
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.calbelia");
        // Gives the device the same ANDROID_ID on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // Created and started as the system would, with flags 0 and start id 1;
        // CACommonService.appContext is used below, so this comes first.
        Robolectric.buildService(CACommonService.class).create().startCommand(0, 1);
        IntentFilter filter = new IntentFilter();
        // Every public String field of CSEvents becomes an action, so a new event needs no change
        // here; field.get(null) requires each such field to be static.
        for (Field field : CSEvents.class.getFields()) {
            if (field.getType() == String.class) {
                filter.addAction((String) field.get(null));
            }
        }
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(collector, filter);
    }

    /** Also collects the SDK's internal broadcasts of this action, for await. */
    public void listen(String action) {
        // Uses the same collector, so these broadcasts join the same list that await scans.
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(collector, new IntentFilter(action));
    }

    /** How many broadcasts of this action have come and not been awaited. */
    public int unawaited(String action) {
        // LocalBroadcastManager delivers on the main looper, so its queued tasks are run before
        // counting.
        ShadowLooper.idleMainLooper();
        int count = 0;
        synchronized (events) {
            for (Intent intent : events) {
                if (action.equals(intent.getAction())) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Waits for the next broadcast of this action and takes it. */
    public Intent await(String action) throws InterruptedException {
        // A deadline of 30 s, checked every 20 ms.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            synchronized (events) {
                for (Intent intent : events) {
                    if (action.equals(intent.getAction())) {
                        // Returning right after the remove keeps the loop from going on over the
                        // changed list; events keeps arrival order, so the oldest match is taken.
                        events.remove(intent);
                        return intent;
                    }
                }
            }
            Thread.sleep(20);
        }
        fail("no " + action + " broadcast");
        // Never reached, since fail throws.
        return null;
    }

    /** Waits for the SDK's explicit broadcast of this action to an app receiver (registerExplicitEventReceivers). */
    public Intent awaitExplicit(String action) throws InterruptedException {
        return awaitExplicit(action, 0);
    }

    /** Waits for the index-th (from 0) explicit broadcast of this action to an app receiver. */
    public Intent awaitExplicit(String action, int index) throws InterruptedException {
        // Explicit broadcasts go through the application, not LocalBroadcastManager, so they are
        // read from its list of sent intents. The list is copied before the loop, and nothing is
        // removed, so the same index gives the same intent again.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            int found = 0;
            for (Intent sent : new ArrayList<Intent>(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
                // Only intents with a component count, so index 1 is the second explicit broadcast
                // of the action.
                if (action.equals(sent.getAction()) && sent.getComponent() != null && found++ == index) {
                    return sent;
                }
            }
        }
        fail("no explicit " + action + " broadcast " + index);
        return null;
    }

    /** Creates a group of this name with the peer as a member, once this device has its details; returns its id. */
    public String groupWith(String name, PeerClient peer) throws InterruptedException {
        CSGroups groups = new CSGroups();
        groups.createGroup(name, "", "");
        String gid = await(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE).getStringExtra("groupid");
        // The first details response follows the creation, the second the added member; both must
        // be taken in this order.
        await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        groups.addMembersToGroup(gid, Collections.singletonList(peer.number));
        await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        return gid;
    }

    /**
     * RESULT is not checked here, so a test can try a port that should fail.
     */
    public Intent initialize(int port) throws InterruptedException {
        new CSClient().initialize("localhost", port, new CSAppDetails("Example", "example-app"));
        return await(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
    }

    public void initialize() throws InterruptedException {
        assertEquals("success", initialize(server.getPort()).getStringExtra("RESULT"));
    }

    /** Signs this device up as the number (activation follows by itself), then logs in. */
    public void signUpAndLogin(String number, String password) throws InterruptedException {
        CSClient client = new CSClient();
        client.signUp(number, password, true);
        assertEquals("success", await(CSEvents.CSCLIENT_SIGNUP_RESPONSE).getStringExtra("RESULT"));
        // Activation is awaited without a further call, as signing up leads to it.
        assertEquals("success", await(CSEvents.CSCLIENT_ACTIVATION_RESPONSE).getStringExtra("RESULT"));
        client.login(number, password);
        assertEquals("success", await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));
    }

    /** A column of the chat row with this id, as text (null if there is no such row). */
    public static String chat(String chatId, String column) {
        android.database.Cursor c = CSDataProvider.getChatCursorByFilter("chat_id", chatId);
        try {
            // Only the first row is read; the cursor is closed even when the column name is
            // unknown and getColumnIndexOrThrow throws.
            return c.moveToNext() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        } finally {
            c.close();
        }
    }

    /** A column of the group row with this id, as text (null if there is no such row). */
    public static String group(String groupId, String column) {
        android.database.Cursor c = CSDataProvider.getGroupsCursorByFilter("group_id", groupId);
        try {
            return c.moveToNext() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        } finally {
            c.close();
        }
    }

    /** The group's member rows as "number:role", in table order. */
    public static List<String> groupContacts(String groupId) {
        List<String> rows = new ArrayList<String>();
        android.database.Cursor c = CSDataProvider.getGroupContactsCursorByFilter("cgroup_id", groupId);
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndexOrThrow("groupcontact")) + ":" + c.getString(c.getColumnIndexOrThrow("grouprole")));
        }
        c.close();
        return rows;
    }
}
