/*
 * Registers the app's explicit receiver class names with CSClient, reads them back, and checks
 * that a promotional push reaches the registered promotional receiver. Registration happens before
 * the SDK is initialized. After login, the push is handed to processPushMessage, and the resulting
 * explicit broadcast must be addressed to the registered class and carry the promotion's text.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ca.Utils.CSExplicitEvents;
import com.ca.dao.CSExplicitEventReceivers;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExplicitReceiversTest {

    /**
     * An empty receiver whose class name is used as the target the explicit intent must name.
     */
    public static class Promotions extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Test
    public void registeredReceiversAreReadBackAndReached() throws Exception {
        SdkHost host = new SdkHost();
        CSClient client = new CSClient();
        // The five names are given in the order joined, call, chat, group notification and missed
        // call, matching the getters checked below.
        CSExplicitEventReceivers receivers = new CSExplicitEventReceivers("app.Joined", "app.Call", "app.Chat", "app.Group", "app.Missed");
        receivers.setCSPromotionalMessage(Promotions.class.getName());
        client.registerExplicitEventReceivers(receivers);
        CSExplicitEventReceivers back = client.getRegisteredExplicitEventReceivers();
        assertEquals("app.Joined", back.getCSUserJoinedReceiver());
        assertEquals("app.Call", back.getCSCallReceiverReceiver());
        assertEquals("app.Chat", back.getCSChatReceiverReceiver());
        assertEquals("app.Group", back.getCSGroupNotificationReceiverReceiver());
        assertEquals("app.Missed", back.getCSCallMissedReceiver());

        // a promotion push is kept; after the login it brings, the pending-notifications reply
        // hands it to the app's promotional receiver
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        Map<String, String> data = new HashMap<String, String>();
        data.put("text", "253");
        data.put("promotionaltype", "offer");
        data.put("promotionalmessage", "half price");
        // The data map above is wrapped in a RemoteMessage and processed as an incoming push.
        client.processPushMessage(RuntimeEnvironment.getApplication(), new RemoteMessage("fcm", "promo-1", data));
        Intent promo = host.awaitExplicit(CSExplicitEvents.CSPromotionalMessage);
        assertEquals(Promotions.class.getName(), promo.getComponent().getClassName());
        // The promotion's message text comes back under the promotionalmessagemessage extra.
        assertEquals("half price", promo.getStringExtra("promotionalmessagemessage"));
    }
}
