package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ca.Utils.CSEvents;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void alarmDisconnectsAndNetworkMonitorLogsInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        // a push sets the alarm
        Map<String, String> data = new HashMap<String, String>();
        // Only a push sets the alarm. Its login response is awaited before the alarm is fired.
        data.put("text", "9");
        data.put("smobnu", "+15550101");
        data.put("uchatid", "chat-1");
        data.put("data", "hello");
        data.put("usendtime", "1700000000000");
        data.put("ufilesize", "0");
        new CSClient().processPushMessage(app, new RemoteMessage("fcm", "m-1", data));
        host.await(CSEvents.CSCLIENT_LOGIN_RESPONSE);

        // MyReceiver: while the host keeps the app in front the alarm is set again; otherwise it disconnects
        ConnectConfig.isProxyEnabled = true;
        // Robolectric never fires alarms by itself, so the pending intent is sent by hand. The
        // looper is then idled and the test sleeps while background work runs.
        alarms.peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        Thread.sleep(1000);
        // With the flag on, a new alarm is set and the user stays logged in.
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertTrue(CSClient.getLoginstatus());
        ConnectConfig.isProxyEnabled = false;
        // With the flag off, the next firing disconnects.
        alarms.peekNextScheduledAlarm().operation.send();
        // NWMonitor: the closed connection marks the user logged out (not reported: the SDK closed it) ...
        for (int i = 0; i < 100 && CSClient.getLoginstatus(); i++) {
            // Polls up to 100 times every 100 ms (about 10 s), running the main looper each time.
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertFalse(CSClient.getLoginstatus());
        // ... and when the network is up again, a chat written meanwhile makes it log in again
        new CSChat().sendMessage("+15550101", "written offline", false);
        // The connectivity change makes it log in again, since a chat is waiting to be sent.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("success", host.await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));

        // TimeChangeedReceiver: a clock change measures the time delta again (0 with no time server)
        LiveDataStore.updateSettingLong("setings_time_delta", 5000);
        // Any value other than 5000 passes, so the loop ends as soon as the delta is measured
        // again.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        for (int i = 0; i < 100 && LiveDataStore.getSettingLong("setings_time_delta") == 5000; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertFalse(LiveDataStore.getSettingLong("setings_time_delta") == 5000);
    }
}
