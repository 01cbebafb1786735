// The example (README, "Example"): the part an app writes to use the SDK. ExampleMain runs it.
package com.calbelia.example;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSAppDetails;
import com.ca.wrapper.CSChat;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;
import com.calbelia.services.CACommonService;

import java.util.TreeSet;

/**
 * An app using the SDK: it starts the SDK's service, listens for the CSEvents broadcasts it uses,
 * and takes each step when the broadcast of the one before comes back: initialize, sign up
 * (the SDK activates by itself after it), log in, send a chat message, see it delivered.
 */
public class ExampleApp extends BroadcastReceiver {
    private final String number;
    private final String password;
    private final String peer;
    private final String text;
    /** The step whose broadcast is awaited; "done" at the end, or "failed: ..." */
    volatile String awaiting = "init";

    /**
     * The number and password are used for both signup and login; peer and text go only into the
     * chat message.
     */
    public ExampleApp(String number, String password, String peer, String text) {
        this.number = number;
        this.password = password;
        this.peer = peer;
        this.text = text;
    }

    /** What the app's Application.onCreate does. */
    public void onCreate(Context context) {
        // The SDK's service is started before the receiver is registered; both happen before
        // initialize, whose response broadcast starts the chain.
        context.startService(new Intent(context, CACommonService.class));
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{CSEvents.CSCLIENT_INITILIZATION_RESPONSE, CSEvents.CSCLIENT_SIGNUP_RESPONSE,
                CSEvents.CSCLIENT_ACTIVATION_RESPONSE, CSEvents.CSCLIENT_LOGIN_RESPONSE, CSEvents.CSCHAT_CHATUPDATED,
                CSEvents.CSCLIENT_NETWORKERROR}) {
            filter.addAction(action);
        }
        // Registered with the local broadcast manager, so only broadcasts sent through it in this
        // process reach onReceive.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void initialize(String server, int port) {
        new CSClient().initialize(server, port, new CSAppDetails("Example", "example-app"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        StringBuilder line = new StringBuilder("[example] broadcast " + action);
        // Keys are sorted so each logged line lists extras in a stable order; a broadcast without
        // extras logs only its action.
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<String>(extras.keySet())) {
            line.append(' ').append(key).append('=').append(extras.get(key));
        }
        System.out.println(line);
        // Null for broadcasts that carry no RESULT, which step counts as a failure.
        String result = intent.getStringExtra("RESULT");
        // The next SDK call is made only when step reports success; otherwise awaiting becomes
        // "failed: ..." and the wait loop in ExampleMain stops.
        if (action.equals(CSEvents.CSCLIENT_INITILIZATION_RESPONSE) && step("init", result, "signup")) {
            new CSClient().signUp(number, password, true);
        } else if (action.equals(CSEvents.CSCLIENT_SIGNUP_RESPONSE)) {
            // Only awaiting moves here: the activation response that follows signup comes from the
            // SDK itself.
            step("signup", result, "activation");
        } else if (action.equals(CSEvents.CSCLIENT_ACTIVATION_RESPONSE) && step("activation", result, "login")) {
            new CSClient().login(number, password);
        } else if (action.equals(CSEvents.CSCLIENT_LOGIN_RESPONSE) && step("login", result, "chat sent")) {
            System.out.println("[example] chat: sending '" + text + "' to " + peer + ": " + new CSChat().sendMessage(peer, text, false));
        } else if (action.equals(CSEvents.CSCHAT_CHATUPDATED)) {
            Cursor c = CSDataProvider.getChatCursorByFilter("chat_id", intent.getStringExtra("chatid"));
            // -1 when no stored chat row has this chat id, so none of the branches below match.
            int status = c.moveToNext() ? c.getInt(c.getColumnIndexOrThrow("status")) : -1;
            c.close();
            // one broadcast may come after both the server's reply and the delivery receipt
            if ((status == CSConstants.MESSAGE_SENT || status == CSConstants.MESSAGE_DELIVERED) && awaiting.equals("chat sent")) {
                step("chat sent", "success", "chat delivered");
            }
            // Checked after the block above, so a DELIVERED status in one broadcast completes
            // "chat sent" and then "chat delivered".
            if (status == CSConstants.MESSAGE_DELIVERED) {
                step("chat delivered", "success", "done");
            } else if (status == CSConstants.MESSAGE_SENT_FAILED) {
                // Ends the run with awaiting "failed: chat sent failure".
                step("chat sent", "failure", null);
            }
        }
    }

    /** Prints the step's result; on success the app awaits the next step, else it has failed. */
    private boolean step(String name, String result, String next) {
        System.out.println("[example] " + name + ": " + result);
        // Written this way round so a null result counts as a failure instead of throwing.
        boolean success = "success".equals(result);
        awaiting = success ? next : "failed: " + name + " " + result;
        return success;
    }
}
