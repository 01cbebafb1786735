/*
 * Holds the SDK's process-wide mutable state and settings as public static fields. These cover
 * connectivity, registration and call flags, counters and size limits, user and session
 * identifiers, per-type maps of live calls keyed by call id, and media folder paths. Other classes
 * read and write them directly: CommonUtils takes defaultRegion, log and sentDocumentsDirectory
 * from here, and TimeSync writes timeDeltaMs and serverTimeMs. Only coreManager and log are final.
 * The maps are plain HashMaps with no locking of their own, so threads that share them must
 * coordinate access.
 */
package com.calbelia.config;

import com.amazonaws.regions.Regions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.calbelia.call.CallController;
import com.calbelia.call.StreamCall;
import com.calbelia.call.CallManager;
import com.calbelia.call.PstnCall;
import com.calbelia.call.VideoCall;
import com.calbelia.messaging.CoreManager;
import com.calbelia.model.Credentials;
import com.calbelia.tls.TlsConnection;
import com.calbelia.timesync.TimeSync;

public class ConnectConfig {
    /**
     * Connectivity is tracked separately for Wi-Fi and mobile data.
     */
    public static boolean isWifiOnline = false;
    public static boolean isDataOnline = false;
    public static String appCode = "54054";
    public static boolean autoReconnect = true;
    public static boolean isCallActive = false;
    public static boolean isMuted = false;
    public static String registrationStatus = "Not Registered";
    public static boolean isRegistered = false;
    public static boolean isConnected = false;
    public static boolean isInitRunning = false;
    public static boolean isOnHold = false;
    public static boolean isRinging = false;
    /**
     * One CoreManager, built when this class loads and shared by every user of ConnectConfig;
     * being final, it is never swapped.
     */
    public static final CoreManager coreManager = new CoreManager();
    public static boolean isSipReady = false;
    public static int retryCount = 0;
    public static boolean isSendingPendingChats = false;
    // ids of the chats sent on the current connection: in flight, answered or refused, not waiting
    public static Set<String> chatsSentOnConnection = Collections.synchronizedSet(new HashSet<String>());
    public static String notificationsEnabled = "Yes";
    public static String soundEnabled = "Yes";
    public static boolean isSignedUp = false;
    public static String currentUserId = "";
    public static String currentUserName = "demouser";
    /**
     * Region used by CommonUtils.formatPhoneNumber for numbers without a '+'.
     */
    public static String defaultRegion = "IN";
    public static int sessionCount = 0;
    public static String authToken = "";
    public static boolean isRecording = false;
    /**
     * Shared logger named "ConnectSdk", used by CommonUtils and TimeSync for info messages.
     */
    public static final Logger log = LoggerFactory.getLogger("ConnectSdk");
    /**
     * Caps and retry counts are mutable statics, so a change applies process-wide from then on.
     */
    public static int maxQueueSize = 500;
    public static int maxAppNotifications = 500;
    public static int maxSdpEntries = 20;
    public static int maxStreamViewers = 20;
    public static int maxCallLogs = 5000;
    public static int maxCallLogsPerNumber = 5000;
    public static int maxPromotionalMessages = 100;
    public static boolean isSecure = true;
    public static int maxChatRetries = 50;
    public static int maxRecordingUploadRetries = 50;
    public static int bufferAlignment = 16;
    public static int pollIntervalSeconds = 17;
    public static String currentChannelId = "";
    public static String currentSessionId = "";
    public static String serverAddress = "";
    public static int serverPort = 8050;
    public static boolean isStreaming = false;
    public static boolean isStreamingUnused = false;
    public static String pendingPhoneNumber = "";
    public static int activeCallCount = 0;
    public static int unreadCount = 0;
    public static boolean isServerBlocked = false;
    public static int reconnectAttempts = 0;
    public static int networkUpWithWorkCount = 0;
    public static boolean isBackgrounded = false;
    /**
     * Live calls of each kind, keyed by call id; a HashMap keeps one entry per id, so a second put
     * for the same id replaces the first.
     */
    public static HashMap<String, CallManager> audioCallsById = new HashMap<String, CallManager>();
    public static HashMap<String, VideoCall> videoCallsById = new HashMap<String, VideoCall>();
    public static HashMap<String, CallController> screenShareCallsById = new HashMap<String, CallController>();
    public static HashMap<String, StreamCall> streamCallsById = new HashMap<String, StreamCall>();
    public static HashMap<String, PstnCall> pstnCallsById = new HashMap<String, PstnCall>();
    public static HashMap<String, String> blockRequests = new HashMap<String, String>();
    public static HashMap<String, String> unblockRequests = new HashMap<String, String>();
    /**
     * Recording file names and paths, each keyed by call id.
     */
    public static HashMap<String, String> recordingNamesByCallId = new HashMap<String, String>();
    public static HashMap<String, String> recordingPathsByCallId = new HashMap<String, String>();
    public static HashMap<String, String> userCache = new HashMap<String, String>();
    public static String deviceId = "";
    public static List<Credentials> pendingUploads = new ArrayList<Credentials>();
    /**
     * The single TimeSync used for clock-corrected timestamps; see timeDeltaMs.
     */
    public static TimeSync timeSync = new TimeSync();
    public static TlsConnection connectionManager = new TlsConnection();
    /**
     * Milliseconds to add to the local clock: NTP time minus local time at the last update, or 0
     * when that update failed. TimeSync.getCurrentTime reloads it from stored settings on every
     * call.
     */
    public static long timeDeltaMs = 0L;
    /**
     * The last time TimeSync fetched over NTP, in epoch milliseconds, or 0 after a failed fetch.
     */
    public static long serverTimeMs = 0L;
    public static String sessionToken = "";
    public static String sipUserName = "";
    public static String sipPassword = "";
    public static String sipDomain = "";
    public static Regions awsRegion = Regions.DEFAULT_REGION;
    // An S3-compatible server to use instead of the region's S3 endpoint (e.g. "http://127.0.0.1:9000"); null: the region's
    public static String s3Endpoint = null;
    public static String deviceName = "";
    public static boolean isFirstLaunch = true;
    public static String resolveModeIpAddress = "ipaddress";
    public static String resolveModeDns = "dns";
    public static String resolveModeFile = "file";
    public static String presentState = "present";
    public static String refusedState = "refused";
    public static String openState = "open";
    public static String defaultState = "default";
    public static String noneState = "none";
    public static int maxConnectAttempts = 3;
    public static int maxBatchSize = 200;
    public static String loadBalancerHost = "loadbalancer.example";
    // The address and host name NWMonitor.hasInternet probes
    public static String internetProbeAddress = "8.8.8.8";
    public static String internetProbeHost = "google.com";
    public static int httpPort = 80;
    public static boolean isProxyEnabled = false;
    public static long deviceContactCount = 0L;
    /**
     * Root prefix for the folder paths below; they are computed from it once, when the class
     * loads, so assigning it later leaves them unchanged.
     */
    public static String baseDirectory = "";
    public static String imagesDirectory;
    public static String sentImagesDirectory;
    public static String receivedImagesDirectory;
    public static String videosDirectory;
    public static String sentVideosDirectory;
    public static String receivedVideosDirectory;
    public static String audiosDirectory;
    public static String sentAudiosDirectory;
    public static String receivedAudiosDirectory;
    public static String documentsDirectory;
    public static String sentDocumentsDirectory;
    public static String receivedDocumentsDirectory;
    public static String profilePhotosDirectory;
    public static String thumbnailsDirectory;
    public static String recordingsDirectory;

    static {
        imagesDirectory = ConnectConfig.baseDirectory + "/Images";
        sentImagesDirectory = ConnectConfig.baseDirectory + "/Images/Sent";
        receivedImagesDirectory = ConnectConfig.baseDirectory + "/Images/Received";
        videosDirectory = ConnectConfig.baseDirectory + "/Videos";
        sentVideosDirectory = ConnectConfig.baseDirectory + "/Videos/Sent";
        receivedVideosDirectory = ConnectConfig.baseDirectory + "/Videos/Received";
        audiosDirectory = ConnectConfig.baseDirectory + "/Audios";
        sentAudiosDirectory = ConnectConfig.baseDirectory + "/Audios/Sent";
        receivedAudiosDirectory = ConnectConfig.baseDirectory + "/Audios/Received";
        documentsDirectory = ConnectConfig.baseDirectory + "/Documents";
        sentDocumentsDirectory = ConnectConfig.baseDirectory + "/Documents/Sent";
        receivedDocumentsDirectory = ConnectConfig.baseDirectory + "/Documents/Received";
        profilePhotosDirectory = ConnectConfig.baseDirectory + "/Profile Photos";
        thumbnailsDirectory = ConnectConfig.baseDirectory + "/Thumbnails";
        recordingsDirectory = ConnectConfig.baseDirectory + "/Recordings";
    }
}
