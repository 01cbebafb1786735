// Stand-in for the product's signalling server, which cannot be had. It is written from the client
// code (TlsConnection, RequestPacketBuilder, MessageDecoder, ResponseHandler) and serves the tests
// and the example; it is not part of the SDK.
package com.calbelia.stubserver;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/**
 * TLS listener on a loopback port, with the self-signed certificate for "localhost" in
 * stubs/server/localhost.p12. Each connection is read frame by frame (10-byte header: short
 * protocol, short message type, int payload length, CRLF; then the protobuf payload) and every
 * frame is handed to {@link Handlers}. Each frame sent goes out in one write, because the client
 * takes one read as one whole frame of at most 16384 bytes.
 */
public class SignallingServer {

    static final String KEY_STORE = System.getProperty("stubserver.keystore", "stubs/server/localhost.p12");
    static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    static final int MAX_FRAME = 16384;

    private final SSLServerSocket serverSocket;
    private final Handlers handlers = new Handlers();
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();

    /** One client connection, and the number logged in on it ("" until a login succeeds). */
    static class Conn {
        final SSLSocket socket;
        String user = "";

        Conn(SSLSocket socket) {
            this.socket = socket;
        }

        /** Writes one frame (protocol 0 = user message, 3 = channel/stream message) in one write. */
        synchronized void send(int protocol, int type, byte[] payload) throws IOException {
            ByteBuffer frame = ByteBuffer.allocate(10 + payload.length);
            frame.putShort((short) protocol).putShort((short) type).putInt(payload.length);
            frame.put((byte) '\r').put((byte) '\n').put(payload);
            if (frame.capacity() > MAX_FRAME) {
                Handlers.log("NOT SENT: frame of type " + type + " is " + frame.capacity() + " bytes, the client drops frames over " + MAX_FRAME);
                return;
            }
            OutputStream out = socket.getOutputStream();
            out.write(frame.array());
            out.flush();
        }
    }

    private SignallingServer(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        serverSocket = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts listening on the port (0 = any free port, see {@link #getPort()}). */
    public static SignallingServer start(int port) throws Exception {
        final SignallingServer server = new SignallingServer(port);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        }, "stubserver-accept");
        t.setDaemon(true);
        t.start();
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The telephone gateway hangs up the user's dialled PSTN call; false when the user has none. */
    public boolean endPstnCall(String userNumber) throws IOException {
        return handlers.pstn.remoteEnd(userNumber);
    }

    /** Closes the listener and every open connection. */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        for (Conn c : conns) {
            try {
                c.socket.close();
            } catch (IOException e) {
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Conn c = new Conn((SSLSocket) serverSocket.accept());
                conns.add(c);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(c);
                    }
                }, "stubserver-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    Handlers.log("accept failed: " + e);
                }
            }
        }
    }

    private void serve(Conn c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
            byte[] head = new byte[10];
            while (true) {
                try {
                    in.readFully(head);
                } catch (EOFException e) {
                    break;
                }
                ByteBuffer h = ByteBuffer.wrap(head);
                int protocol = h.getShort() & 0xFFFF;
                int type = h.getShort() & 0xFFFF;
                byte[] payload = new byte[h.getInt()];
                in.readFully(payload);
                handlers.handle(c, protocol, type, payload);
            }
        } catch (IOException e) {
            Handlers.log("connection of '" + c.user + "' ended: " + e);
        } finally {
            conns.remove(c);
            handlers.disconnected(c);
            try {
                c.socket.close();
            } catch (IOException e) {
            }
        }
    }

    /** Standalone: the one argument is the port (default 8050, the client's fallback port). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8050;
        SignallingServer server = start(port);
        System.out.println("signalling server stand-in listening on localhost:" + server.getPort());
        Thread.currentThread().join();
    }
}
