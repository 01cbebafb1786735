/*
 * Runs one live video stream over a WebRTC peer connection, either as the broadcaster (isCaller
 * true), who creates the offer, or as a viewer, who asks the server for one and answers it.
 * startCall registers CallEventReceiver, sets up renderers and audio routing, then builds the
 * PeerConnectionClient on a worker thread. The client reports back through the
 * PeerConnectionEvents methods, and onLocalDescription sends the SDP out through MessageService.
 * Server replies come back as local broadcasts that CallEventReceiver routes into acceptAnswer,
 * acceptOffer or remote ICE candidates. Local candidates wait in pendingCandidates until a stream
 * id is known and the login status allows sending, and endCall tears everything down and clears
 * streamId last.
 */
package com.calbelia.call;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.config.ConnectConfig;
import com.calbelia.config.SocketEvents;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.messaging.MessageService;
import com.calbelia.messaging.ResponseHandler;
import com.calbelia.model.Credentials;
import com.calbelia.proto.CacheProto;
import com.calbelia.proto.StatusCodes;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.PeerConnectionClient;

public class StreamCall implements PeerConnectionClient.PeerConnectionEvents {
	/**
	 * Built on the worker thread in startCall from the resolved codec and size settings.
	 */
	PeerConnectionClient.PeerConnectionParameters connectionParams;
	/**
	 * Static, so the speaker state is shared by every StreamCall instance.
	 */
	static boolean speakerOn = false;
	CSSurfaceViewRenderer localView=null;
	CSSurfaceViewRenderer remoteView=null;
	EglBase eglBase=null;
	boolean recordingEnabled=true;
	/**
	 * Static record of the user's last chosen audio state; a forced re-enable restores this value
	 * instead of simply switching audio on.
	 */
	public  static boolean audioEnabled=true;
	/**
	 * Static record of the user's last chosen video state, used the same way as audioEnabled by
	 * setVideoEnabled.
	 */
	public  static boolean videoEnabled=true;
	/**
	 * Set by onIceDisconnected and cleared by onIceConnected; while set, onPeerConnectionError
	 * does not post another disconnect timer.
	 */
	boolean iceDisconnected=false;
	/**
	 * Gate that allows only one CoreManager.reconnect request until a successful login response
	 * reopens it.
	 */
	boolean loginReady=true;
	/**
	 * Makes the viewer apply the globally queued remote candidates only once, on its first local
	 * candidate.
	 */
	boolean candidatesFlushed=false;
	final Handler timeoutHandler=new Handler();
	Runnable timeoutRunnable;

	/**
	 * 1 goes with a mirrored local view and 0 with an unmirrored one; switchCamera flips between
	 * them.
	 */
	int cameraFacing=1;
	int pendingCount=0;
	int retryCount=0;
	long callStartTime=0;
	long incomingStartTime=0;
	final Handler callHandler=new Handler();
	final Handler mediaHandler=new Handler();


	/**
	 * Runs disconnectRunnable 30 seconds after media is lost, unless onIceConnected removes it
	 * first.
	 */
	final Handler disconnectHandler=new Handler();
	Runnable disconnectRunnable;
	/**
	 * Signaling channel used for session start, SDP exchange, candidates and stop requests.
	 */
	MessageService signaler =new MessageService();
	/**
	 * Static, so the role is shared across instances and is read by the event callbacks and
	 * endCall.
	 */
	public static boolean isCaller=false;
	/**
	 * Copied from channelList in onLocalDescription before the start request goes out, so the
	 * start success handler can mark these channels live.
	 */
	List<String> selectedChannelIds= new ArrayList<>();
	AppRTCAudioManager audioManager = null;
	boolean pendingStart=false;
	boolean videoActive=true;

	/**
	 * Stays null until the worker thread in startCall creates it, which is why the public setters
	 * check for null first.
	 */
	PeerConnectionClient peerClient;
	boolean streamAlive=true;
	String localSdp="";
	/**
	 * Local candidates in arrival order; every read and write synchronizes on the list itself
	 * because the WebRTC callbacks and the receiver run on different threads.
	 */
	LinkedList<String> pendingCandidates =new LinkedList<String>();
	boolean sessionActive=false;
	/**
	 * Empty until known: a viewer gets it from startCall, a broadcaster from
	 * userStreamStartsuccess or acceptAnswer; endCall resets it to empty.
	 */
	String streamId="";

	ArrayList<String> contactIds=new ArrayList<>();
	ArrayList<String> groupIds=new ArrayList<>();
	ArrayList<String> channelList=new ArrayList<>();
	String streamTitle="";
	/**
	 * The MediaProjection permission result handed to ScreenCapturerAndroid when sharing the
	 * screen.
	 */
	Intent projectionIntent=null;

	/**
	 * Replaced by a new instance on every registerEventReceivers call; endCall unregisters
	 * whichever instance is current.
	 */
	CallEventReceiver eventReceiver=new CallEventReceiver();

	public StreamCall()
	{

	}



	/**
	 * Routes stream signaling events by action string; most branches ignore events whose stream id
	 * differs from streamId, and the id extra is "StreamID" for some actions and "streamid" for
	 * others.
	 */
	public class CallEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				ConnectConfig.log.info("Yes Something receieved in RecentReceiver");
				if (intent.getAction().equals("sendChatInStreamReq")) {
				}

			if(intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {

			}
				else if(intent.getAction().equals("streamAnswerSdpToUserReqsuccess"))
				{
					// For a broadcaster this match needs userStreamStartsuccess to have set
					// streamId first; an answer that arrives earlier is dropped.
					if(streamId.equals(intent.getStringExtra("StreamID")))
					acceptAnswer(intent.getStringExtra("StreamID"),intent.getStringExtra("sdp"));
				}
				else if(intent.getAction().equals("joinRoomAnswerSdpReq"))
				{

					// A viewer receives the server's offer here; acceptOffer sets it and creates
					// the answer, which onLocalDescription sends back, and streamJoinSuccess is
					// broadcast right away, before media connects.
					if(streamId.equals(intent.getStringExtra("streamid"))) {
						acceptOffer(intent.getStringExtra("streamid"), intent.getStringExtra("sdp"), intent.getStringExtra("number"));
						Intent intent1=new Intent(SocketEvents.streamJoinSuccess);
						intent1.putExtra("streamid",streamId);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);

					}
				}
				else if(intent.getAction().equals("userStreamStartViewingResfailure"))
				{

					// Unlike the other failure branches, this one reports the error without
					// checking the stream id.
					Intent intent1=new Intent(SocketEvents.streamError);
					intent1.putExtra("streamid",streamId);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
				}
				else if(intent.getAction().equals("sendIceCandidatesInStreamReqsuccess"))
				{
					// The acknowledgement goes out for whichever stream id arrived, before the id
					// filter below is applied.
					signaler.ackIceCandidatesInStream(intent.getStringExtra("StreamID"));
					ArrayList<String> candidates=intent.getStringArrayListExtra("IceCandidates");
					// Candidates for other streams are ignored.
					if(streamId.equals(intent.getStringExtra("StreamID")))
					for(String str:candidates) {
						ConnectConfig.log.info("Ice candidate formed1:"+str);
						// Remote candidates from this event get an empty mid and line index 0, so
						// only the candidate string itself identifies them.
						peerClient.addRemoteIceCandidate(new IceCandidate("",0,str));
					}

				}
				else if(intent.getAction().equals("streamStoppedReq"))
				{
					// A stop that the server pushes ends the call locally with streamTerminated,
					// which endCall rebroadcasts to the UI.
					if(intent.getStringExtra("streamid").equals(streamId)) {

						List<String> streamIds=new ArrayList<String>();
						streamIds.add(streamId);
						endCall(SocketEvents.streamTerminated,streamIds);
					}
				}
				else if(intent.getAction().equals("userStreamStartfailure"))
				{
					// Reports the current streamId, which for a broadcaster only the success
					// branch sets, so it is normally still empty at this point.
					Intent intent1=new Intent(SocketEvents.streamStartResponse);
					intent1.putExtra("RESULT","failure");
					intent1.putExtra("streamid",streamId);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);

				}
				else if(intent.getAction().equals("streamAnswerSdpToUserReqfailure"))
				{
					if(streamId.equals(intent.getStringExtra("StreamID"))) {
						Intent intent1=new Intent(SocketEvents.streamError);
						intent1.putExtra("streamid",streamId);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
					}
				}
				else if(intent.getAction().equals("joinRoomAnswerSdpReqfailure"))
				{
					if(streamId.equals(intent.getStringExtra("streamid"))) {
						Intent intent1=new Intent(SocketEvents.streamError);
						intent1.putExtra("streamid",streamId);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
					}
				}
				else if(intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE))
				{
					// Only a successful login counts; other results leave loginReady false, so no
					// further reconnect is triggered.
					if(intent.getStringExtra("RESULT").equals("success"))
					{
						// A successful login reopens the reconnect gate and, once the stream has its
						// id, sends every candidate queued while offline, in arrival order.
						loginReady=true;
						// Flush candidates that were queued while logged out
						List<String> candidates=new ArrayList<String>();
						synchronized (pendingCandidates) {
							// With an empty streamId the loop drains nothing, so the queue waits
							// for acceptAnswer, acceptOffer or the next login to send it.
							while (!streamId.equals("") && !pendingCandidates.isEmpty()) {
								candidates.add(pendingCandidates.getFirst());
								pendingCandidates.removeFirst();
							}
						}
						if(!candidates.isEmpty())
						{
							ConnectConfig.log.info("Yes candidates sent after switching");
							signaler.sendIceCandidatesInStream(streamId, candidates,StatusCodes.MessageDirection.E_TO_SERVER);
							candidates.clear();
						}

					}
				}
				else if(intent.getAction().equals("userStreamStartsuccess")) {
					// Server-assigned id for the broadcaster's stream; it is also copied to
					// ConnectConfig.deviceId for use elsewhere.
					streamId = intent.getStringExtra("StreamID");
					ConnectConfig.deviceId=streamId;
					ConnectConfig.log.info("Yes correctly receieved callback:" + streamId);
					// Each channel chosen in startCall is flagged as live and linked to the new
					// stream id in the local store.
					if(!selectedChannelIds.isEmpty()) {
						for (String id : selectedChannelIds) {

							ConnectConfig.log.info("stream information Updating for channel id:" + id);
							LiveDataStore.updateUserChannelField(id, "LiveChannel", String.valueOf(1));
							LiveDataStore.updateUserChannelField(id, "channelstreamid", streamId);
						}
					}
					Intent intent1=new Intent(SocketEvents.streamStartResponse);
					intent1.putExtra("RESULT","success");
					intent1.putExtra("streamid",streamId);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);

				}
				else if(intent.getAction().equals("getStreamViewersCountRessuccess")||intent.getAction().equals("imagesdbupdated")||intent.getAction().equals("imagesdbnotupdated")||intent.getAction().equals("golivewithnotification1"))
				{

				}
			}
			catch(Exception ex)
			{
				// An event that cannot be handled is reported as a stream error.
				Intent intent1=new Intent(SocketEvents.streamError);
				intent1.putExtra("streamid",streamId);
				LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
				CoreManager.logException(ex);
			}
		}
	}

	/**
	 * With forceChange false, the status becomes the user's choice, is stored and applied. With
	 * forceChange true the change is temporary: false turns video off without touching the stored
	 * choice, and true restores the stored choice, so a user who turned video off stays off after
	 * a forced re-enable.
	 */
	public void setVideoEnabled(boolean status, boolean forceChange)
	{

		try
		{
			if(peerClient!=null) {
				if (!forceChange)
				{
					StreamCall.videoEnabled=status;
					peerClient.setVideoEnabled1(status);
				}
				else {
					if (status) peerClient.setVideoEnabled1(StreamCall.videoEnabled);
					else peerClient.setVideoEnabled1(status);
				}
			}
		}
		catch(Exception ex)
		{
			CoreManager.logException(ex);
		}

	}


	/**
	 * Same contract as setVideoEnabled: forceChange true never overwrites the stored audioEnabled,
	 * and a forced true restores that stored value.
	 */
	public void setAudioEnabled(boolean status,boolean forceChange)
	{
		try {
				if (peerClient != null) {
					if(!forceChange) {
						StreamCall.audioEnabled = status;
						peerClient.setAudioEnabled(status);
					}
					else {
						if (status) peerClient.setAudioEnabled(StreamCall.audioEnabled);
						else peerClient.setAudioEnabled(status);
					}

				}
				}
				catch(Exception ex)
				{
					CoreManager.logException(ex);

				}

		}


		/**
		 * Only a viewer (isCaller false) with an audio manager reroutes audio; calls made on the
		 * broadcaster side change nothing.
		 */
		public void setSpeakerphone(boolean status)
		{
			try {
				if (peerClient != null) {
					if (!isCaller && audioManager != null) {
						if (status) {
							speakerOn = true;
							audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);

						} else {
							speakerOn = false;
							// Priority: bluetooth, then wired headset, then earpiece
							if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
								audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
							} else {
								if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
									audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
								} else {
									if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE)) {
										audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
									}
								}
							}
						}
					}
				}
			}
			catch(Exception ex)
			{
				CoreManager.logException(ex);
			}
	}

	/**
	 * Only the broadcaster captures from a camera, so the switch is ignored for viewers; the
	 * mirror flag flips only when more than one camera exists.
	 */
	public void switchCamera()
	{
		try {
			if (peerClient != null) {

				if (isCaller) {
					peerClient.switchCamera();
					if (hasMultipleCameras()) {
						if (cameraFacing == 1) {
							cameraFacing = 0;
							localView.setMirror(false);
						} else {
							cameraFacing = 1;
							localView.setMirror(true);
						}
					}
				}


			}
		}
		catch(Exception ex)
		{
			CoreManager.logException(ex);
		}
	}

	/**
	 * Counts cameras with Camera2 on Lollipop and later, and with Camera1 on older devices or on
	 * the one device model excluded by name; any failure yields false.
	 */
	private boolean hasMultipleCameras() {
		boolean multipleCameras=false;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Build.MODEL.equals("SM-G531F")) {
				CameraEnumerator enumerator = new Camera2Enumerator(CACommonService.appContext);
				final String[] deviceNames = enumerator.getDeviceNames();
				if (deviceNames.length > 1)
					multipleCameras = true;
			} else {
				CameraEnumerator enumerator = new Camera1Enumerator(false);
				final String[] deviceNames = enumerator.getDeviceNames();
				if (deviceNames.length > 1)
					multipleCameras = true;
			}
		}
		catch(Exception ex)
		{
			CoreManager.logException(ex);
		}
		return multipleCameras;
		}

		/**
		 * Must run before any signaling for this stream: it stores the role, recipients and
		 * projection permission, registers the receiver so replies are not missed, and sets up
		 * mirroring and audio. A broadcaster initializes the local renderer and keeps the title; a
		 * viewer initializes the remote renderer, takes id as streamId and starts on the
		 * speakerphone. The peer connection itself is built on a new thread, which then either
		 * creates the offer or requests viewing.
		 */
		public void startCall(final boolean caller, final String id, final  CSSurfaceViewRenderer localVideo, final
		CSSurfaceViewRenderer remoteVideo, final CSPercentFrameLayout localRender, final CSPercentFrameLayout remoteRender, final
		ArrayList<String>
		cids, final ArrayList<String> gids, final ArrayList<String> channelIds, final String title, final boolean isSharing, Intent projectionPermission)
		{
			try {

				eglBase=EglBase.create();
				// The start time is reused as the call log start, as the recording file suffix for
				// a broadcaster, and as ResponseHandler.lastMessageId.
				callStartTime=ConnectConfig.timeSync.getCurrentTime();
				projectionIntent = projectionPermission;
				isCaller=caller;
				contactIds=cids;
				groupIds=gids;
				channelList=channelIds;
				registerEventReceivers();

				remoteVideo.setMirror(false);
				if(hasMultipleCameras()) {
					cameraFacing = 1;
					localVideo.setMirror(true);
				}
				else {
					cameraFacing=0;
					localVideo.setMirror(false);
				}

				if(caller) {
					localVideo.init(eglBase.getEglBaseContext(), null);
					streamTitle = title;
				}
				else {
					remoteVideo.init(eglBase.getEglBaseContext(), null);
					streamId = id;
					sessionActive=true;
					incomingStartTime=ConnectConfig.timeSync.getCurrentTime();
				}

				localView = localVideo;
				remoteView = remoteVideo;

				audioManager = new AppRTCAudioManager(CACommonService.appContext);

				eglBase = EglBase.create();
				if (audioManager != null) {
					if (!caller) {
						audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
						speakerOn = true;
					}
				} else {
					ConnectConfig.log.info("YES audioManager is null");
				}
				// After 30 seconds without media, tells the server the stream is offline
				// (broadcaster) or that viewing stopped with no media (viewer), then ends the call
				// with noMediaInStream.
				disconnectRunnable = new Runnable() {
					@Override
					public void run() {
						disconnectHandler.removeCallbacks(disconnectRunnable);
						if (isCaller) {
							ConnectConfig.log.info("streamidforchat while stoping:" + streamId);
							signaler.setStreamOffline(streamId);
						} else {
							ConnectConfig.log.info("streamidforchat1:" + streamId);
							signaler.stopViewingStream(streamId, CSEvents.CSCALL_NOMEDIA);
						}
						List<String> dummyIds = new ArrayList<String>();
						endCall(SocketEvents.noMediaInStream, dummyIds);
					}
				};


				// peerClient is null until this thread assigns it, so setters called before then
				// have no effect.
				new Thread(new Runnable() {
					public void run() {
						String preferedAudioCodec = "OPUS";

						String preferedVideoCodec = "VP8";

						int preferedWidth = 320;
						int preferedHeight = 240;
						// An empty width or height setting becomes 0; if a read or parse throws,
						// every value not yet read keeps its default.
						try {
							preferedAudioCodec = LiveDataStore.getMediaSettingString("mediasettings_prefaudiocodec");

							preferedVideoCodec = LiveDataStore.getMediaSettingString("mediasettings_prefvideocodec");

							String w = LiveDataStore.getMediaSettingString("mediasettings_prefvideowidth");
							String h = LiveDataStore.getMediaSettingString("mediasettings_prefvideolength");
							if (w.equals("")) preferedWidth = 0;
							else preferedWidth = Integer.parseInt(w);

							if (h.equals("")) preferedHeight = 0;
							else preferedHeight = Integer.parseInt(h);
						}
						catch(Exception ex)
						{

						}

						// An empty codec setting falls back to the default codec names.
						if (preferedAudioCodec.equals("")) preferedAudioCodec = "OPUS";
						if (preferedVideoCodec.equals("")) preferedVideoCodec = "VP8";


						// Either dimension at 0 resets both; for example width "640" and an empty
						// height give 640 and 0, which becomes 320 by 240.
						if (preferedWidth == 0 || preferedHeight == 0) {
							preferedWidth = 320;
							preferedHeight = 240;
						}

						// Screen sharing captures at the full display size
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
							// getRealMetrics needs API 17, so sharing on older versions keeps the
							// size resolved above.
							if (isSharing) {
								DisplayMetrics metrics = getScreenMetrics();
								preferedWidth = metrics.widthPixels;
								preferedHeight = metrics.heightPixels;
							}
						}

						ConnectConfig.log.info("My preferedwidth:" + preferedAudioCodec);
						ConnectConfig.log.info("My preferedheight:" + preferedVideoCodec);
						ConnectConfig.log.info("My preferedwidth:" + preferedWidth);
						ConnectConfig.log.info("My preferedheight:" + preferedHeight);

						// Positional arguments; width, height and both codecs come from the values
						// resolved above.
						connectionParams =
								new PeerConnectionClient.PeerConnectionParameters(
										true, false, false,
										preferedWidth, preferedHeight, 15, 1000, preferedVideoCodec, true, false,
										16, preferedAudioCodec, false, false,
										false, false, false, false, true, false, false, true, null);
						PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
						// StreamCall.this receives the PeerConnectionEvents callbacks for this
						// connection.
						peerClient = new PeerConnectionClient(CACommonService.appContext, eglBase, connectionParams, StreamCall.this);
						peerClient.createPeerConnectionFactory(options);
						VideoCapturer videoCapturer = null;
						// Screen capture uses the stored projection intent; createScreenCapturer
						// returns null when it cannot be built.
						if (isSharing) {
							videoCapturer = createScreenCapturer();
						} else {
							videoCapturer = createCamera();
						}

						peerClient.createPeerConnection(localVideo, remoteVideo, videoCapturer, null);
						// recordingEnabled starts true and nothing in this class changes it, so
						// recording always starts here.
						if (recordingEnabled) {
							CoreManager.createStorageFolders(ConnectConfig.recordingsDirectory);
							// The recording path is external
							// storage/recordingsDirectory/Stream_<channel>_<streamId>. For a
							// caller, streamId is still empty here, because the server assigns it
							// later, so the call's start time takes its place.
							peerClient.startRecording(Environment.getExternalStorageDirectory() + File.separator +
									ConnectConfig.recordingsDirectory +
									File.separator + "Stream_" + ConnectConfig.currentChannelId + "_" + (caller ? String.valueOf(callStartTime) : streamId), streamId, "");
							ConnectConfig.log.info("Recording enabled:" + recordingEnabled);
							ConnectConfig.log.info("Recordings file path:" + Environment.getExternalStorageDirectory() +
									File.separator +
									ConnectConfig.recordingsDirectory +
									File.separator + "Stream_" + ConnectConfig.currentChannelId + "_" + (caller ? String.valueOf(callStartTime) : streamId));
						}
						// The broadcaster's offer comes back through onLocalDescription; a viewer
						// asks the server, which later sends joinRoomAnswerSdpReq with the offer.
						if (caller) peerClient.createOffer();
						else {
							signaler.startViewingStream(streamId);
						}
					}

				}).start();
			}
			catch(Exception ex)
			{
				Intent intent1=new Intent(SocketEvents.streamError);
				intent1.putExtra("streamid",streamId);
				LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
				CoreManager.logException(ex);

			}
		}

		String lastError="";
		@Override
		public void onLocalDescription(final SessionDescription sdp) {
			try {
				localSdp = sdp.description;
				ConnectConfig.log.info("local sdp created\n");


				// Tune the Opus parameters for low bandwidth
				localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1", "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\na=ptime:60\na=maxptime:120");

				// When the preferred codec setting is empty or opus, any "a=ptime:80" line becomes
				// 60; for other codecs the SDP keeps it; both replacements only match exact text.
				String prefCodecStr = LiveDataStore.getSettingString("setings_preferred_audio_codec");
				if (prefCodecStr != null && !prefCodecStr.equals("") && !prefCodecStr.equals(CSConstants.PreferredAudioCodec.opus.name())) {
						ConnectConfig.log.info("not removing ptime for other codecs except opus");
					}
					else {
						ConnectConfig.log.info("removing ptime for opus which is 80");
						localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
					}


			if (isCaller) {
				MessageService signaler1 = new MessageService();
				List<String> cids = contactIds;
				List<String> gids = groupIds;
				// Set before the start request so the userStreamStartsuccess handler finds the
				// channels to mark live.
				selectedChannelIds = channelList;
				ResponseHandler.defaultStreamName = streamTitle;
				List<String> numbersList = new ArrayList<String>();
				if (!cids.isEmpty()) {
					for (String number : cids) {
						numbersList.add(number);
					}
				}
				ConnectConfig.log.info("groups count:" + gids.size());
				if (!gids.isEmpty()) {
					for (String groupId : gids) {
						// Group members are appended after direct contacts, with no removal of
						// duplicates.
						Cursor groupCursor = LiveDataStore.queryGroupContactsByField("cgroup_id", groupId);
						ConnectConfig.log.info("group contact count:" + groupCursor.getCount());
						if (groupCursor.getCount() > 0) {
							while (groupCursor.moveToNext()) {
								String number = groupCursor.getString(groupCursor.getColumnIndexOrThrow("groupcontact"));
								numbersList.add(number);
							}
						}
						groupCursor.close();
					}
				}


				// creatorPicId holds the recipient count as text; two contacts plus a three-member
				// group give "5".
				ResponseHandler.creatorPicId = String.valueOf(numbersList.size());
				ConnectConfig.log.info("streamsharedcount:" + ResponseHandler.creatorPicId);
				int totalCount = numbersList.size();
				// Profile picture ids of the first three numbers fill creatorId, creatorName and
				// creatorDescription in order; with two numbers the third field is empty, and with
				// none all three are empty.
				if (totalCount >= 3) {
					ResponseHandler.creatorId = LiveDataStore.getProfilePicIdByNumber(numbersList.get(0));
					ResponseHandler.creatorName = LiveDataStore.getProfilePicIdByNumber(numbersList.get(1));
					ResponseHandler.creatorDescription = LiveDataStore.getProfilePicIdByNumber(numbersList.get(2));
				} else if (totalCount == 2) {
					ResponseHandler.creatorId = LiveDataStore.getProfilePicIdByNumber(numbersList.get(0));
					ResponseHandler.creatorName = LiveDataStore.getProfilePicIdByNumber(numbersList.get(1));
					ResponseHandler.creatorDescription = "";
				} else if (totalCount == 1) {
					ResponseHandler.creatorId = LiveDataStore.getProfilePicIdByNumber(numbersList.get(0));
					ResponseHandler.creatorName = "";
					ResponseHandler.creatorDescription = "";
				} else {
					ResponseHandler.creatorId = "";
					ResponseHandler.creatorName = "";
					ResponseHandler.creatorDescription = "";
				}

				if (!numbersList.isEmpty()) {
					for (String number : numbersList) {

						ConnectConfig.log.info("YESSSS Number:" + number);
					}
				}

				numbersList.clear();

				// Without contacts, fall back to the pictures of the selected channels
				if (ResponseHandler.creatorPicId.equals("0")) {
					if (!selectedChannelIds.isEmpty()) {
						// Channels at indexes 0 to 2 supply the three pictures, and the count
						// becomes the number of channels; with four channels and no contacts,
						// three pictures are set and creatorPicId is "4".
						for (int i = 0; i < selectedChannelIds.size(); i++) {
							Cursor cursor1 = LiveDataStore.queryUserChannelById(selectedChannelIds.get(i));
							if (cursor1.getCount() > 0) {
								cursor1.moveToNext();
								if (i == 0) {
									ResponseHandler.creatorId = cursor1.getString(cursor1.getColumnIndexOrThrow("ChannelPicURL"));
								} else if (i == 1) {
									ResponseHandler.creatorName = cursor1.getString(cursor1.getColumnIndexOrThrow("ChannelPicURL"));
								} else if (i == 2) {
									ResponseHandler.creatorDescription = cursor1.getString(cursor1.getColumnIndexOrThrow("ChannelPicURL"));
								}
							}
							cursor1.close();
						}
						ResponseHandler.creatorPicId = String.valueOf(selectedChannelIds.size());
					}
				}
				ResponseHandler.lastMessageId = String.valueOf(callStartTime);
				// Sends the session start with the full local SDP and the start time; the result
				// comes back as userStreamStartsuccess or userStreamStartfailure.
				signaler1.startStreamSession(streamTitle, CacheProto.StreamType.E_LIVEVIDEO, groupIds, contactIds, channelList, true, true, true, localSdp, "location", callStartTime);
			} else {
				// The viewer's local description here is the answer made by acceptOffer.
				signaler.sendJoinStreamOfferSdp(ConnectConfig.currentUserId, streamId, localSdp);
			}
		}
			catch(Exception ex)
			{
				CoreManager.logException(ex);
			}
		}


		@Override
		public void onIceCandidate(final IceCandidate candidate) {
			// Every local candidate is trimmed and queued first; sending always drains the queue
			// instead of sending this one directly.
			String candidateSent=candidate.sdp.trim();

			ConnectConfig.log.info("candidate being sent:" + candidateSent);
			synchronized (pendingCandidates) { pendingCandidates.add(candidateSent); }
			// A viewer's first local candidate means the remote offer is set, so remote candidates
			// held in ConnectConfig.pendingUploads can be applied now, once.
			if(!isCaller) {
				if(!candidateSent.contains("typ relay"))
					ConnectConfig.log.info("being sent test waiting for relay candidate");


				if(!candidatesFlushed) {
					candidatesFlushed=true;
					ConnectConfig.log.info("being sent setting candidates from callback");
					addQueuedIceCandidates();
				}
			}
			// Login status "1" sends the queue now; otherwise one reconnect is requested and the
			// login response handler sends the queue later.
			String status=LiveDataStore.getSettingString("setings_loginstatus");

			if (status.equals("1"))
			{
				sendPendingCandidates();

			} else {
				if(loginReady) {
					loginReady = false;
					CoreManager.reconnect();
				}
			}
		}

		@Override
		public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
			ConnectConfig.log.info("Ice candidate removed");
		}

		/**
		 * Cancels the pending no-media timer so a brief drop that recovers does not end the
		 * stream.
		 */
		@Override
		public void onIceConnected() {

			ConnectConfig.log.info("onIceConnected");
			iceDisconnected=false;
			disconnectHandler.removeCallbacks(disconnectRunnable);
			Intent intent1=new Intent(CSEvents.CSCALL_MEDIACONNECTED);
			intent1.putExtra("callid",streamId);
			LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
		}

		/**
		 * Starts the 30-second grace period; if ICE reconnects first, onIceConnected removes the
		 * timer.
		 */
		@Override
		public void onIceDisconnected() {

			iceDisconnected=true;
			disconnectHandler.postDelayed(disconnectRunnable,30000);
			Intent intent1=new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
			intent1.putExtra("callid",streamId);
			LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
		}

		@Override
		public void onPeerConnectionClosed() {

		}

		@Override
		public void onPeerConnectionStatsReady(StatsReport[] reports) {

		}

		/**
		 * Starts the same grace period as onIceDisconnected unless a disconnect is already
		 * pending.
		 */
		@Override
		public void onPeerConnectionError(String description) {
			ConnectConfig.log.info("onIceConnection failure");
			if(!iceDisconnected) {
				disconnectHandler.postDelayed(disconnectRunnable, 30000);
				Intent intent1 = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
				intent1.putExtra("callid", streamId);
				LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
			}
		}

	/**
	 * Broadcaster path: takes the answer's stream id, acknowledges it, adds candidates parsed from
	 * the SDP, sets the remote description, and then sends queued local candidates now that
	 * streamId is known. Any failure is dropped silently.
	 */
	public void acceptAnswer(String sdpId, String sdpString) {
		try {
			streamId = sdpId;
			ConnectConfig.deviceId=streamId;
			ConnectConfig.log.info("remote sdp created when call started\n");
			signaler.sendStreamAnswerSdp(sdpId);
			List<IceCandidate> list = parseIceCandidates(sdpString);
			// Candidates parsed from the answer, if any, are added before the description. An
			// answer without candidate lines, as with trickle ICE, is still set.
			if (!list.isEmpty()) {

				for (IceCandidate candidate : list) {
					ConnectConfig.log.info("Ice candidate formed1:" + candidate.toString());
					peerClient.addRemoteIceCandidate(candidate);
				}
				list.clear();
			}
			SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, sdpString);
			peerClient.setRemoteDescription(sdp);
			sendPendingCandidates();
		}
		catch(Exception ex)
		{

		}

	}


		/**
		 * Viewer path: sets the remote offer before creating the answer, then adds candidates
		 * parsed from the SDP and sends queued local candidates; it also requests the viewer count
		 * for the stream.
		 */
		public void acceptOffer(String sdpId, String sdpString, String remoteMediaIP){
			try {
				streamId = sdpId;
				signaler.getStreamViewersCount(streamId);
				ConnectConfig.deviceId=streamId;

				ConnectConfig.log.info("remote sdp created2\n");
				SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, sdpString);
				peerClient.setRemoteDescription(offer);
				peerClient.createAnswer();
				List<IceCandidate> list = parseIceCandidates(sdpString);
				if (!list.isEmpty()) {

					for (IceCandidate candidate : list) {
						ConnectConfig.log.info("Ice candidate formed2:" + candidate.toString());
						peerClient.addRemoteIceCandidate(candidate);
					}
					list.clear();
				}
				sendPendingCandidates();
			}
			catch(Exception ex)
			{
			}
		}

	/**
	 * Registers one new receiver for eleven actions, including the login response; each call
	 * replaces the eventReceiver field, and endCall unregisters only the current one.
	 */
	public void registerEventReceivers() {

		try {
			eventReceiver = new CallEventReceiver();
			IntentFilter filter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
			IntentFilter filter9 = new IntentFilter("streamAnswerSdpToUserReqsuccess");
			IntentFilter filter10 = new IntentFilter("joinRoomAnswerSdpReq");


			IntentFilter filter11 = new IntentFilter("sendIceCandidatesInStreamReqsuccess");
			IntentFilter filter12 = new IntentFilter("streamStoppedReq");
			IntentFilter filter18 = new IntentFilter("userStreamStartViewingResfailure");

			IntentFilter filter13 = new IntentFilter("userStreamStartfailure");
			IntentFilter filter14 = new IntentFilter("streamAnswerSdpToUserReqfailure");
			IntentFilter filter16 = new IntentFilter("joinRoomAnswerSdpReqfailure");
			IntentFilter filter17 = new IntentFilter("userStreamStartsuccess");
			IntentFilter filter15 = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, filter);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, filter9);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, filter10);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, filter11);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, filter12);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, filter18);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, filter13);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, filter14);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, filter16);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, filter17);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, filter15);

		}
			catch(Exception ex)
			{

			}
	}

		// Pairs each "a=mid:" line with the next "a=candidate:" line of the SDP
		List<IceCandidate> parseIceCandidates(String sdp) {
			// Only the first candidate after each mid line is taken, with line index 0;
			// "a=mid:audio" followed by "a=candidate:1 1 udp ..." gives mid "audio" and
			// "candidate:1 1 udp ...".
			List<IceCandidate> list = new ArrayList<>();
			try {
				String[] arr = sdp.split("\n");
				ConnectConfig.log.info("Total lines:" + arr.length);

				for (int i = 0; i < arr.length; i++) {
					if (arr[i].contains("a=mid:")) {
						String midLine = arr[i];
						while (true) {
							// If a mid line has no later candidate line, the index runs past the
							// array, the exception is logged, and the candidates collected so far
							// are returned.
							if (arr[i].contains("a=candidate:")) {
								String candidateLine = arr[i];
								String midParts[] = midLine.split(":");
								String candidateParts[] = candidateLine.split("=");
								String mediaId = midParts[1].trim();
								String candidate = candidateParts[1].trim();

								IceCandidate iceCandidate = new IceCandidate(mediaId, 0, candidate);
								list.add(iceCandidate);
								break;
							}
							i++;
						}

					}
				}
			}
			catch(Exception ex)
			{
				CoreManager.logException(ex);
			}
			return list;
		}
		/**
		 * Local hang-up: acts only when callId equals a non-empty streamId, tells the server, and
		 * ends with streamTerminated for a broadcaster or exitedFromStream for a viewer. It
		 * returns true even when the ids differ and false only if something throws.
		 */
		public boolean processCallData(String callId){
			try {
				if (!(streamId.equals("")))
					if (streamId.equals(callId)) {
						if (isCaller) {
							ConnectConfig.log.info("streamidforchat while stoping:" + streamId);
							signaler.setStreamOffline(streamId);
						} else {
							ConnectConfig.log.info("streamidforchat1:" + streamId);
							signaler.stopViewingStream(streamId, "UserTerminated");
						}
						List<String> streamIds = new ArrayList<String>();
						streamIds.add(streamId);
						if (isCaller) {
							endCall(SocketEvents.streamTerminated, streamIds);
						} else {
							endCall(SocketEvents.exitedFromStream, streamIds);
						}
					}
				return true;
			}
		catch(Exception ex) {

			return false;
		}

		}

		/**
		 * Tears down in stages, each in its own try, so a failure in audio or peer shutdown still
		 * lets the receiver be unregistered, the call logged and the reason broadcast. Only the
		 * reason "UserTerminated" passes true to peerClient.close.
		 */
		public void endCall(String reason,List<String> streamIds) {
			try {
				try {
					try {
						CoreManager.decrementActiveCount();
						if (audioManager != null) {
							audioManager.setAudioMode(AudioManager.MODE_NORMAL);
							audioManager.stop();
						}
						speakerOn=false;
					} catch (Exception e) {
						e.printStackTrace();
					}
					ConnectConfig.log.info("Yes closing reason:" + reason);
					if (reason.equals("UserTerminated")) {
						peerClient.close(streamId, true);
					}
					else peerClient.close(streamId, false);
				}
				catch(Exception ex)
				{

				}
				try {

		// Unregistering first keeps late server events from reaching a call that is already
		// closing.
		LocalBroadcastManager.getInstance(CACommonService.appContext).unregisterReceiver(eventReceiver);
			disconnectHandler.removeCallbacks(disconnectRunnable);
			timeoutHandler.removeCallbacks(timeoutRunnable);
		}
		catch(Exception ex)
		{

		}
				// Integer division drops the remainder: 95400 ms gives "95".
				String durationInSeconds=String.valueOf((ConnectConfig.timeSync.getCurrentTime() - callStartTime) / 1000L);

				ConnectConfig.log.info("difference in sec duration:"+durationInSeconds);
				// streamTitle is set only for a broadcaster, so a viewer's log entry uses its
				// initial empty title.
				if(isCaller) {
					LiveDataStore.insertCallLog(streamTitle, "", "OUTGOING STREAM", callStartTime, durationInSeconds, "", streamId);
				} else {
					LiveDataStore.insertCallLog(streamTitle, "", "INCOMING STREAM", callStartTime, durationInSeconds, "", streamId);
				}

				// Only these three reasons produce a broadcast; any other reason ends the call
				// without notifying the UI.
				if(reason.equals(SocketEvents.noMediaInStream)){

			Intent intent = new Intent(SocketEvents.noMediaInStream);
			intent.putExtra("streamid", streamId);
			LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
		}
		else if(reason.equals(SocketEvents.streamTerminated)){
			Intent intent = new Intent(SocketEvents.streamTerminated);
			intent.putExtra("streamid", streamId);
			LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
		}
		else if(reason.equals(SocketEvents.exitedFromStream)){
			Intent intent = new Intent(SocketEvents.exitedFromStream);
			intent.putExtra("streamid", streamId);
			LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
		}
				// streamId is cleared only after the broadcasts and the recording stop, which still
				// carry the old id.
	if(recordingEnabled)peerClient.stopRecording(streamId);
				// Released last, after the recording stops; a new startCall creates a fresh
				// EglBase and initializes the renderers again.
				sessionActive=false;
				streamId="";

				localView.release();
				remoteView.release();
				eglBase.release();
			}
			catch(Exception ex){

			}
		}

		/**
		 * Opens the first device the enumerator lists, using the same Camera1 or Camera2 choice as
		 * hasMultipleCameras; any failure returns null.
		 */
		private VideoCapturer createCamera()
		{
			VideoCapturer videoCapturer=null;
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Build.MODEL.equals("SM-G531F")) {
					final CameraEnumerator camera2Enumerator = new Camera2Enumerator(CACommonService.appContext);
					final String[] deviceNames = camera2Enumerator.getDeviceNames();
					videoCapturer = camera2Enumerator.createCapturer(deviceNames[0], null);
				} else {
					final CameraEnumerator camera1Enumerator = new Camera1Enumerator(false);
					final String[] deviceNames = camera1Enumerator.getDeviceNames();

					videoCapturer = camera1Enumerator.createCapturer(deviceNames[0], null);
				}
			}
				catch(Exception ex)
				{
					CoreManager.logException(ex);
				}
			return videoCapturer;
		}

		/**
		 * Sends only when ConnectConfig.autoReconnect is false and streamId is set; it drains the
		 * whole queue under the lock and sends even when the drained list is empty.
		 */
		public  void sendPendingCandidates()
		{
			try {
				if (ConnectConfig.autoReconnect==false &&!(streamId.equals(""))) {
					List<String> candidates = new ArrayList<String>();
					synchronized (pendingCandidates) {
						while (!pendingCandidates.isEmpty()) {
							candidates.add(pendingCandidates.getFirst());
							pendingCandidates.removeFirst();
						}
					}

				signaler.sendIceCandidatesInStream(streamId, candidates, StatusCodes.MessageDirection.E_TO_SERVER);

			candidates.clear();
		}
			}
			catch(Exception ex)
			{

			}



		}

		/**
		 * If the screen projection stops, the stream ends with noMediaInStream, the same outcome
		 * as a media timeout.
		 */
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		private VideoCapturer createScreenCapturer() {
			try {
				return new ScreenCapturerAndroid(
						projectionIntent, new MediaProjection.Callback() {
					@Override
					public void onStop() {
						ConnectConfig.log.info("User revoked permission to capture the screen.");
						List<String> dummyIds = new ArrayList<String>();
						endCall(SocketEvents.noMediaInStream, dummyIds);
					}
				});
			}
			catch (Exception ex)
			{
				CoreManager.logException(ex);
				return null;
			}
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		private DisplayMetrics getScreenMetrics() {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager windowManager =
					(WindowManager) CACommonService.appContext.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
			return displayMetrics;
		}

		// Applies remote candidates that arrived for this stream before the peer connection was ready
		public void addQueuedIceCandidates()
		{
			try {
				// Entries match by username equal to streamId; the password holds JSON whose "ice"
				// value is itself a JSON string with a "candidate" field, such as
				// {"ice":"{\"candidate\":\"candidate:1 ...\"}"}.
				if (!ConnectConfig.pendingUploads.isEmpty()) {
					List<Credentials> toRemove = new ArrayList<Credentials>();
					ConnectConfig.log.info("CoreApis.incallicecandidates.size()" + ConnectConfig.pendingUploads.size());
					for (int i = 0; i < ConnectConfig.pendingUploads.size(); i++) {
						Credentials entry = ConnectConfig.pendingUploads.get(i);
						ConnectConfig.log.info("CoreApis.incallicecandidates my callid:" + streamId);
						ConnectConfig.log.info("CoreApis.incallicecandidates my ice callid:" + entry.getUsername());
						ConnectConfig.log.info("CoreApis.incallicecandidates my ice candidate:" + entry.getPassword());
						if (entry.getUsername().equals(streamId)) {
							ConnectConfig.log.info("adding candidate:" + entry.getPassword());
							try {

								ConnectConfig.log.info("candidate being receieved:" + entry.getPassword());
								final JSONObject json = new JSONObject(entry.getPassword());
								String str1 = json.getString("ice");
								ConnectConfig.log.info("finalcandidate str1:" + str1);
								JSONObject json1 = new JSONObject(str1);
								String candidate = json1.getString("candidate");
								ConnectConfig.log.info("finalcandidate:" + candidate);

								peerClient.addRemoteIceCandidate(new IceCandidate("", 0, candidate));

							} catch (Exception jsonEx) {
								jsonEx.printStackTrace();
							}
							// Matching entries are removed even when parsing fails, so a malformed
							// entry is not retried.
							toRemove.add(ConnectConfig.pendingUploads.get(i));
						}
					}
					ConnectConfig.log.info("removing candidate size:" + toRemove.size());
					// Removal happens after the loop so the index-based walk over the shared list
					// does not skip entries.
					for (Credentials ice : toRemove) {
						ConnectConfig.pendingUploads.remove(ice);
					}
					toRemove.clear();
					ConnectConfig.log.info("CoreApis.incallicecandidates.size() here:" + ConnectConfig.pendingUploads.size());
				}
			}
			catch(Exception ex)
			{

			}
		}
}
