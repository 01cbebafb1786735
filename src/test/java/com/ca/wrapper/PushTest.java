/*
 * Checks that push messages and token refreshes reach the app. A chat push and a call push each
 * produce an explicit broadcast to the registered app receiver and then a login. A new instance ID
 * token is stored both by processInstanceID and when CACommonService starts. Repeated start
 * commands add just one contacts observer, which is removed on destroy.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.dao.CSExplicitEventReceivers;
import com.calbelia.database.LiveDataStore;
import com.calbelia.services.CACommonService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * This receiver is empty; its class name is given for every explicit event, so the explicit
     * broadcasts carry a component to check.
     */
    public static class AppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Test
    public void chatAndCallPushesReachTheAppAndANewTokenIsKept() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SdkHost host = new SdkHost();
        String app = AppReceiver.class.getName();
        CSClient client = new CSClient();
        // All five receiver names are AppReceiver, so any explicit event the SDK sends targets it.
        client.registerExplicitEventReceivers(new CSExplicitEventReceivers(app, app, app, app, app));
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");

        client.processPushMessage(RuntimeEnvironment.getApplication(), push("text", "9", "smobnu", "+15550101", "uchatid", "chat-1",
                "stchattype", "1", "data", "hello", "usendtime", "1700000000000", "ufilesize", "0"));
        Intent chat = host.awaitExplicit(CSExplicitEvents.CSChatReceiver);
        assertEquals("chat-1", chat.getStringExtra("chatid"));
        assertEquals("+15550101", chat.getStringExtra("destinationnumber"));
        // Each push also brings a login. Its response is awaited here so it is not taken by a
        // later await of the same action.
        assertEquals("success", host.await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));

        // The start time comes from client.getTime(), so it matches the SDK's corrected clock.
        client.processPushMessage(RuntimeEnvironment.getApplication(), push("text", "195", "scallid", "call-1", "scallactive", "1",
                "sstarttime", String.valueOf(client.getTime()), "stcalltype", "1", "sdstmobnu", "+15550100", "smobnu", "+15550101"));
        Intent call = host.awaitExplicit(CSExplicitEvents.CSCallReceiver);
        assertEquals(app, call.getComponent().getClassName());
        assertEquals("call-1", call.getStringExtra("callid"));
        assertEquals("video", call.getStringExtra("callType"));
        assertEquals("success", host.await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));

        FirebaseInstanceId.token = "token-1";
        client.processInstanceID(RuntimeEnvironment.getApplication());
        assertEquals("token-1", LiveDataStore.getSettingString("setings_fcmid"));
        assertEquals("success", host.await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));

        // a service started again takes the token too, and watches the device contacts once till destroyed
        FirebaseInstanceId.token = "token-2";
        // One service is created and given two start commands. The token is read again, and the
        // observer count below checks how many observers this service adds.
        ServiceController<CACommonService> service = Robolectric.buildService(CACommonService.class).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals("token-2", LiveDataStore.getSettingString("setings_fcmid"));
        assertEquals("success", host.await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // There are two observers, one from the service SdkHost started and one from this service.
        // Destroying this one leaves one.
        assertEquals(2, resolver.getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
        service.destroy();
        assertEquals(1, resolver.getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
    }

    /**
     * Builds a RemoteMessage from alternating keys and values, with the message id being m- plus
     * the first value. An odd-length list fails on its last key.
     */
    private static RemoteMessage push(String... keysAndValues) {
        Map<String, String> data = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage("fcm", "m-" + keysAndValues[1], data);
    }
}
