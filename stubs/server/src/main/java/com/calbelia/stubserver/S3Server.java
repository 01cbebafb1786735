// Stand-in for Amazon S3, which cannot be had: a served S3-compatible server (s3proxy, keeping its
// objects in memory) on a loopback port, accepting the credentials and bucket that the signalling
// stand-in's login reply gives. It serves the tests; it is not part of the SDK.
package com.calbelia.stubserver;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.jclouds.blobstore.domain.Blob;
import org.slf4j.LoggerFactory;

import java.io.InputStream;
import java.net.URI;

/** The bucket is the login reply's base path; chat files go under its sip password prefix, pictures under its sip domain prefix. */
public class S3Server {
    private final BlobStore store;
    private final S3Proxy proxy;

    private S3Server() throws Exception {
        for (String quiet : new String[]{"org.gaul", "org.jclouds", "jclouds"}) {
            ((Logger) LoggerFactory.getLogger(quiet)).setLevel(Level.INFO);
        }
        store = ContextBuilder.newBuilder("transient").build(BlobStoreContext.class).getBlobStore();
        store.createContainerInLocation(null, Handlers.S3_BUCKET);
        proxy = S3Proxy.builder().blobStore(store).endpoint(URI.create("http://127.0.0.1:0"))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, Handlers.S3_ACCESS_KEY, Handlers.S3_SECRET_KEY).build();
        proxy.start();
        while (!"STARTED".equals(proxy.getState())) {
            Thread.sleep(10);
        }
    }

    public static S3Server start() throws Exception {
        return new S3Server();
    }

    /** The endpoint for the SDK's S3 clients, e.g. "http://127.0.0.1:40123". */
    public String endpoint() {
        return "http://127.0.0.1:" + proxy.getPort();
    }

    /** The bytes of a chat file or thumbnail stored under this key, or null when there is none. */
    public byte[] chatObject(String key) throws Exception {
        return object(Handlers.S3_CHAT_PREFIX + "/" + key);
    }

    /** The bytes of a profile or group picture stored under this key, or null when there is none. */
    public byte[] pictureObject(String key) throws Exception {
        return object(Handlers.S3_PICTURE_PREFIX + "/" + key);
    }

    /** Stores a chat file under this key, as another user's upload would. */
    public void putChatObject(String key, byte[] content) {
        store.putBlob(Handlers.S3_BUCKET, store.blobBuilder(Handlers.S3_CHAT_PREFIX + "/" + key).payload(content).build());
    }

    private byte[] object(String name) throws Exception {
        Blob blob = store.getBlob(Handlers.S3_BUCKET, name);
        if (blob == null) {
            return null;
        }
        try (InputStream in = blob.getPayload().openStream()) {
            return in.readAllBytes();
        }
    }
}
