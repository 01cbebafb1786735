/*
 * Keeps one TLS connection to the server in a static socket field shared by every instance and
 * thread. connect reloads host and port from settings, opens and hostname-checks a socket, starts
 * a reader thread and queues a login request when the user is signed up. Outgoing requests run one
 * at a time on a single sender thread, while incoming chunks go to the ResponseHandler. Each
 * reader and send task captures the socket it began with and reports a failure only if the field
 * still holds that socket, so a deliberate close or replacement stays silent. Failures broadcast a
 * network error to NWMonitor; the alarm methods set or cancel a one-minute wakeup to MyReceiver.
 */
package com.calbelia.tls;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.messaging.ResponseHandler;
import com.calbelia.proto.RequestPacketBuilder;
import com.calbelia.receivers.MyReceiver;
import com.calbelia.receivers.NWMonitor;
import com.calbelia.services.CACommonService;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsConnection {

    /**
     * Null means no connection; volatile so the reader, sender and caller threads see each swap,
     * and every user reads it once into a local.
     */
    static volatile SSLSocket socket;
    // one sender for all requests, so they go out whole and in the order they were given
    static final ExecutorService sender = Executors.newSingleThreadExecutor();

    /**
     * Static so the last server used survives across instances; connect compares it with the
     * reloaded settings to detect a change.
     */
    public static String serverHost = "";
    public static int serverPort = 0;
    /**
     * Receives every chunk the reader thread reads.
     */
    ResponseHandler messageAssembler = new ResponseHandler();
    RequestPacketBuilder requestBuilder = new RequestPacketBuilder();
    Intent alarmIntent;

    /**
     * Returns false when no socket is open, since the close then throws, though the flags and the
     * login status have already been changed.
     */
    public boolean stopListening() {
        try {
            ConnectConfig.isFirstLaunch = false;
            // a connection closed on purpose is marked down here: its reader reports nothing
            ConnectConfig.autoReconnect = true;
            LiveDataStore.updateSettingString("setings_loginstatus", "0");
            // The field is cleared before the close so the reader's catch sees a different socket
            // and exits without broadcasting.
            SSLSocket closing = socket;
            socket=null;
            closing.close();
            return true;
        } catch (Exception e) {
            ConnectConfig.log.info("exception in tlsStopListening");
            return false;
        }
    }

    /**
     * Three cases: a socket exists but host or port changed, so it is closed and reopened; no
     * socket exists, so one is opened; or the same server is still connected, so only the
     * first-time broadcast may fire.
     */
    public synchronized boolean connect() {
        try{
            String previousServer=serverHost;
            int previousPort=serverPort;
            serverHost = LiveDataStore.getSettingString("setings_server");
            try {
                // A missing or non-numeric setting makes parseInt throw, so for example an empty
                // string falls back to port 8050.
                serverPort = Integer.parseInt(LiveDataStore.getSettingString("setings_serverport"));
            }catch (Exception e)
            {
                System.out.print("PUSH TEST1");
                CoreManager.logException(e);
                serverPort=8050;
            }
            // With no host configured nothing is opened and the method still returns true.
            if (!serverHost.equals("")) {
                ConnectConfig.log.info("tlsconnecting to:" + serverHost + ":" + serverPort);
                // Example: connected to port 8050 while settings now say 8051, so this branch
                // closes the old socket first.
                if (socket != null&&(previousPort!=serverPort||!previousServer.equals(serverHost))) {
                    ConnectConfig.log.info("TEST PLACE1");
                    stopListening();
                    SSLContext ctx = SSLContext.getInstance("TLS");
                    // Null key and trust managers make the context use the platform defaults.
                    ctx.init(null, null, new SecureRandom());
                    SSLSocketFactory ssf = ctx.getSocketFactory();
                    // The handshake and hostname check finish before the field is assigned, so a
                    // socket that fails them is never shared.
                    socket = verifyHost((SSLSocket) ssf.createSocket(serverHost, serverPort), serverHost);
                    ConnectConfig.isFirstLaunch = true;
                    // Must follow the assignment, as startReceiving captures the socket field when
                    // called.
                    startReceiving();
                } else if (socket == null) {
                    ConnectConfig.log.info("TEST PLACE2");
                    SSLContext ctx = SSLContext.getInstance("TLS");
                    ctx.init(null, null, new SecureRandom());
                    SSLSocketFactory ssf = ctx.getSocketFactory();
                    socket = verifyHost((SSLSocket) ssf.createSocket(serverHost, serverPort), serverHost);
                    ConnectConfig.isFirstLaunch = true;
                    startReceiving();
                } else {
                    ConnectConfig.log.info("TEST PLACE3");
                    ConnectConfig.isFirstLaunch = true;
                    if(!ConnectConfig.isSecure) {
                        ConnectConfig.log.info("sending callbacks");
                        ConnectConfig.isSecure=true;
                        Intent in = new Intent("initialinitilizationdone");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(in);
                    }
                }

                Cursor cr=LiveDataStore.getSettings();
                // With no settings rows isSignedUp keeps its previous value.
                if(cr.getCount()>0) {
                    if (LiveDataStore.getSettingString("setings_isalreadysignedup").equals("1")) {
                        ConnectConfig.isSignedUp = true;
                        ConnectConfig.currentUserId=LiveDataStore.getSettingString("setings_phoneNumber");
                    } else {
                        ConnectConfig.isSignedUp = false;
                    }
                }
                cr.close();
                if(ConnectConfig.isSignedUp) {
                    String brandpin=LiveDataStore.getSettingString("setings_brandpin");
                    String randomid=LiveDataStore.getSettingString("setings_randomid");
                    String number=LiveDataStore.getSettingString("setings_phoneNumber");
                    String fcm = LiveDataStore.getSettingString("setings_fcmid");
                    // Login needs both the random id and the phone number; the push id and brand
                    // pin may be empty.
                    if(!randomid.equals("")&&!number.equals("")) {
                        sendRequest(requestBuilder.buildLoginRequest(randomid, number, fcm, brandpin));
                    }
                }
            }
        }catch (Exception e) {
            // Any exception here, including from settings reads after a socket was opened,
            // discards the socket in the field; that socket's reader then sees the mismatch and
            // exits without a second broadcast.
            SSLSocket failed = socket;
            socket=null;
            try { if (failed != null) failed.close(); } catch (Exception ce) { }
            Intent intentAction = new Intent(CACommonService.appContext, NWMonitor.class).setAction("com.ca.iamlivenetworkerror");
            intentAction.putExtra("error", "ConnectFailed");
            CACommonService.appContext.sendBroadcast(intentAction);
            CoreManager.logException(e);
            return false;
        }
        return true;
    }

    /**
     * The handshake must come first so a session exists; the default hostname verifier then checks
     * the host against that session, and a mismatch closes the socket and throws into connect's
     * catch.
     */
    private static SSLSocket verifyHost(SSLSocket s, String host) throws Exception {
        s.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, s.getSession())) {
            s.close();
            throw new SSLPeerUnverifiedException("host name mismatch: " + host);
        }
        return s;
    }

    /**
     * Only queues the write and always returns true; failures are reported later by broadcast, not
     * by the return value.
     */
    public boolean sendRequest(final ByteArrayOutputStream request) {

            sender.execute(new Runnable() {
                @Override
                public void run() {
                    // The sender thread is reused and Looper.prepare throws if called twice on one
                    // thread, hence the check.
                    if (Looper.myLooper() == null) Looper.prepare();
                    // Captured once so a socket swapped during the write is not written to halfway
                    // through.
                    final SSLSocket current = socket;
                    try {
                    // With no open socket the request is dropped without any report.
                    if (current != null) {
                        int size = request.size();
                        // Requests of 16384 bytes or more are dropped, for example 16384 is
                        // ignored while 16383 is sent.
                        if (size<=16383) {
                            ConnectConfig.log.info("sendRequest:"+size);
                            request.writeTo(current.getOutputStream());
                            request.flush();
                            request.close();
                            ConnectConfig.log.info("sendRequest completed");
                        }else
                        {
                            ConnectConfig.log.info("IGNORED SENDING MESSAGE");
                        }
                    }} catch (Exception e) {
                        // only a failure on the connection in use is reported; one already closed or replaced is not
                        if (socket != current) {
                            return;
                        }
                        // Clearing before closing makes this socket's reader see the mismatch and
                        // stay silent, so one failure yields one broadcast.
                        socket=null;
                        try { current.close(); } catch (Exception ce) { }
                        CoreManager.logException(e);
                        Intent intentAction = new Intent(CACommonService.appContext, NWMonitor.class).setAction("com.ca.iamlivenetworkerror");
                        intentAction.putExtra("error", "SendFailed");
                        CACommonService.appContext.sendBroadcast(intentAction);
                    }
                }
            });
        return true;
    }

    /**
     * Starts one reader thread per connection, bound to the socket in the field at call time; the
     * per-connection list of sent chats is emptied first.
     */
    public void startReceiving() {
        final SSLSocket current = socket;
        ConnectConfig.chatsSentOnConnection.clear();
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    byte[] buffer;
                    while (true) {
                        // A new array each pass, so the bytes handed to dispatchBytes are not
                        // overwritten by the next read.
                        buffer = new byte[16384];
                        // The first pass after a connection fires the initialization broadcast
                        // once, as long as isSecure was still false.
                        if(!ConnectConfig.isSecure) {
                            ConnectConfig.log.info("sending callbacks");
                            ConnectConfig.isSecure=true;
                            Intent in = new Intent("initialinitilizationdone");
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(in);
                        }
                        ConnectConfig.log.info("waiting for incoming data:"+Thread.currentThread().getId());
                        // Blocks until data arrives; one read may hold part of a message or
                        // several, and the bytes are passed on with their count as read.
                        int bytesRead = current.getInputStream().read(buffer);
                        ConnectConfig.log.info("bytesRead:" + bytesRead);
                        // End of stream is turned into an exception so it takes the same failure
                        // path as a read error.
                        if (bytesRead == -1) {
                            throw new IllegalStateException("socket closed");
                        }
                        else if(bytesRead<=16384) {
                            messageAssembler.dispatchBytes(buffer, bytesRead);
                        }else
                        {
                            ConnectConfig.log.info("IGNORED INCOMING MESSAGE");
                        }
                    }
                }catch ( Exception e ) {
                    // only the loss of the connection in use is reported; one closed on purpose is not
                    if (socket != current) {
                        return;
                    }
                    socket=null;
                    try { current.close(); } catch (Exception ce) { }
                    Intent intentAction = new Intent(CACommonService.appContext, NWMonitor.class).setAction("com.ca.iamlivenetworkerror");
                    intentAction.putExtra("error", "ReceiveFailed");
                    CACommonService.appContext.sendBroadcast(intentAction);
                    CoreManager.logException(e);
                }
            }
        });
        t.start();
    }

    /**
     * Sets a one-shot wakeup alarm 60000 ms ahead; any exception is swallowed.
     */
    public void scheduleAlarm() {
        // Construct an intent that will execute MyReceiver
        try {
            ConnectConfig.log.info("schudulealarm is called");
            alarmIntent = new Intent(CACommonService.appContext, MyReceiver.class);
            // Request code 0 with this intent matches any earlier one, so setting again replaces
            // the pending alarm.
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(CACommonService.appContext,0,alarmIntent,0);
            AlarmManager alarmManager = (AlarmManager) CACommonService.appContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(alarmManager.RTC_WAKEUP,System.currentTimeMillis() + (60000*1),alarmPendingIntent);
        }catch(Exception e )
        {
        }
    }
    /**
     * Builds an equal PendingIntent, same component and request code 0, so cancel removes the
     * alarm scheduleAlarm set.
     */
    public void cancelAlarm() {
        try {
            ConnectConfig.log.info("cancelalarm is called");
            alarmIntent = new Intent(CACommonService.appContext, MyReceiver.class);
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(CACommonService.appContext, 0, alarmIntent, 0);
            AlarmManager alarmManager = (AlarmManager) CACommonService.appContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmPendingIntent);
        }catch(Exception e )
        {

        }
    }

}
