// The example (README, "Example"): runs ExampleApp with Robolectric standing in for the Android
// device and the signalling server stand-in (stubs/server) for the product's server.
package com.calbelia.example;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.calbelia.config.ConnectConfig;
import com.calbelia.services.CACommonService;
import com.calbelia.stubserver.SignallingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    @Test
    public void run() throws Exception {
        // getPort gives the port the server listens on, passed to both users below.
        SignallingServer server = SignallingServer.start(0);
        // The second user signs up, activates and logs in inside its constructor, before the app
        // starts; start only waits for the chat.
        SecondUser peer = new SecondUser(server.getPort(), "+15550201", "peer-secret");
        peer.start();
        // What a device gives the SDK and Robolectric does not: its content provider created with the
        // process, a device id, Android's host name verifier, and an internet probe it can reach.
        Application context = RuntimeEnvironment.getApplication();
        context.getContentResolver().acquireContentProviderClient("com.calbelia");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        HttpsURLConnection.setDefaultHostnameVerifier(com.android.okhttp.internal.tls.OkHostnameVerifier.INSTANCE);
        ConnectConfig.internetProbeAddress = "127.0.0.1";
        ConnectConfig.internetProbeHost = "localhost";

        ExampleApp app = new ExampleApp("+15550200", "secret", peer.number, "hello from the example");
        app.onCreate(context);
        // Android runs the service the app started
        Robolectric.buildService(CACommonService.class, Shadows.shadowOf(context).getNextStartedService()).create().startCommand(0, 1);
        // Called after onCreate has registered the receiver, so the initialization response is not
        // missed.
        app.initialize("localhost", server.getPort());
        long end = System.currentTimeMillis() + 60000;
        // Stops on "done", on any "failed: ..." value, or after 60 seconds with awaiting left at
        // the step that stalled.
        while (!app.awaiting.equals("done") && !app.awaiting.startsWith("failed") && System.currentTimeMillis() < end) {
            // Runs the work queued on the main looper, where local broadcasts are delivered;
            // without it onReceive is never called.
            ShadowLooper.idleMainLooper();
            // The pause gives the server and second-user threads time to answer between idles.
            Thread.sleep(20);
        }
        // Stopped before the assertion so a failing run does not leave the server running.
        server.stop();
        assertEquals("the step whose broadcast did not come back", "done", app.awaiting);
    }
}
