/*
 * Runs one WebRTC video call on Android. startCall sets up audio routing, two renderers that share
 * one EGL context and a picture-in-picture layout. It then builds the peer connection on a worker
 * thread and either creates an offer or applies the remote offer and answers it. Local SDP and ICE
 * candidates go out through MessageService as PeerConnectionClient reports them. Remote candidates
 * are pulled from the shared ConnectConfig.pendingUploads list, while answer, hold, end and login
 * events arrive as local broadcasts. Handler timers end the call on no answer or lasting media
 * loss, and onCallEnded tears everything down, writes the call log and removes the call from
 * ConnectConfig.videoCallsById.
 */
package com.calbelia.call;

import static com.calbelia.config.ConnectConfig.currentChannelId;
import static com.calbelia.config.ConnectConfig.log;
import static com.calbelia.config.ConnectConfig.timeSync;
import static com.calbelia.config.ConnectConfig.userCache;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSPercentFrameLayout.LayoutParams;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.config.CallEvents;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.messaging.MessageService;
import com.calbelia.model.Credentials;
import com.calbelia.proto.CallMedia.CallType;
import com.calbelia.services.CACommonService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.RendererCommon.ScalingType;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.AppRTCAudioManager.AudioDevice;
import org.webrtc.app.PeerConnectionClient;
import org.webrtc.app.PeerConnectionClient.PeerConnectionEvents;
import org.webrtc.app.PeerConnectionClient.PeerConnectionParameters;
import org.webrtc.app.PercentLayoutHelper.PercentLayoutInfo;

/**
 * Implements PeerConnectionEvents so the PeerConnectionClient built in startCall reports local
 * SDP, gathered candidates and ICE state back to this object.
 */
public class VideoCall implements PeerConnectionEvents {
	/**
	 * These are static, so every VideoCall instance shares them. audioEnabled and videoEnabled
	 * hold the user's last non-temporary choice, which unhold restores, and startCall resets both
	 * to true.
	 */
	public static boolean callRecording=false,audioEnabled = true,videoEnabled = true;
	/**
	 * Index into the camera device-name list that is believed active. It is paired with local
	 * mirroring: 1 is drawn mirrored and 0 is not.
	 */
	int cameraIndex = 1;
	/**
	 * Created in startCall and shared by both renderers and the peer client. It is released in
	 * onCallEnded after both views.
	 */
	EglBase eglBase = null;
	/**
	 * onHold is the hold state from the last hold request broadcast. remoteHold is from the last
	 * hold acknowledgement; while it is true, hold requests do not change media.
	 */
	public boolean onHold=false,remoteHold=false;
	/**
	 * loginReady lets the candidate path request a reconnect only once until a successful login
	 * response. candidatesSent makes remote candidates get applied once, either from the first
	 * local candidate or from the fallback timer.
	 */
	boolean iceDisconnected=false,loginReady=true,candidatesSent=false;
	int ringCount=0,mediaCount=0;
	/**
	 * callStartTime is the key that onCallEnded uses to find this call's log row. answerTime is
	 * the start point for the answered duration.
	 */
	long callStartTime=0,answerTime=0;
	/**
	 * Each Handler binds to the Looper of the thread that constructs this object, so every timer
	 * runs there, not on the worker thread.
	 */
	final Handler idleHandler=new Handler(),noAnswerHandler=new Handler(),noMediaHandler=new Handler(),candidateHandler= new Handler();
	Runnable noAnswerTask,noMediaTask,candidateTimer;
	PeerConnectionClient peerClient;
	/**
	 * Shared sender for call control messages; onIceCandidate uses its own instance.
	 */
	MessageService signaling=new MessageService();
	Random random=new Random();
	List<IceCandidate> pendingIceCandidates = new ArrayList<IceCandidate>();
	List<IceCandidate> queuedIceCandidates = new ArrayList<IceCandidate>();
	List<String> sentCandidateSdps = new ArrayList<String>();
	AppRTCAudioManager audioManager = null;
	boolean useScreenMetrics=false;
	CallEventReceiver receiver;
	PeerConnectionParameters peerParams;
	String callId="",localSdp="";
	/**
	 * Two parallel FIFO queues: raw candidate lines and their JSON envelopes. They are filled
	 * together and drained together, so an index in one matches the same index in the other.
	 */
	LinkedList<String> pendingLocalCandidates = new LinkedList<String>();
	LinkedList<String> pendingSignalMessages = new LinkedList<String>();
	public static List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
	boolean vp8HwAcceleration=true;
	RendererCommon.ScalingType balancedScaling=ScalingType.SCALE_ASPECT_BALANCED;
	RendererCommon.ScalingType fillScaling=ScalingType.SCALE_ASPECT_FILL;
	RendererCommon.ScalingType fitScaling =ScalingType.SCALE_ASPECT_FIT;
	boolean ready=true;
	/**
	 * Tick period of the no-answer timer, in milliseconds.
	 */
	int noAnswerIntervalMs=1000;
	boolean autoAnswer=true;
	static boolean speakerOn=false;
	boolean answered=false;
	public boolean outgoing=false;
	public static String remoteNumber="";
	public static int sessionType=0;
	public static String mediaType="audio";
	

	
	/**
	 * Kept so onCallEnded can release the renderers and toggleCamera can change mirroring.
	 */
	CSSurfaceViewRenderer localView=null;
	CSSurfaceViewRenderer remoteView=null;
	
	
	public VideoCall(){
		
		// registerReceivers replaces this instance, so only the later one is ever registered or
		// unregistered.
		receiver=new CallEventReceiver();
	}
	
	
	
	
	
	/**
	 * iscaller chooses offer or answer, and remoteSdp is read only on the callee path. If the
	 * setup before the worker thread throws, the exception is logged and no peer connection is
	 * built.
	 */
	public void startCall(final boolean iscaller,final String srcnumber,final String dstnumber,final String remoteSdp,final String cid,final CSSurfaceViewRenderer locView,final CSSurfaceViewRenderer remoView,final CSPercentFrameLayout peekerRemoteLayout,final CSPercentFrameLayout peekerLocalLayout){
		try{
			
			log.info("video call init");
			eglBase = EglBase.create();
			// Both times start at call setup. For a callee, answered is set at once, so its
			// answered duration counts from here; a caller's answerTime is reset by
			// handleRemoteAnswer.
			callStartTime=timeSync.getCurrentTime();
			answerTime=timeSync.getCurrentTime();
			callId=cid;
			outgoing=iscaller;
			remoteNumber=srcnumber;
			audioEnabled=true;
			videoEnabled=true;
			
			
			// Registered before the worker thread sends the offer or answer, so the replies that
			// follow already have a receiver.
			registerReceivers();
			
			
			// currentChannelId is the static remote party for signaling: the dialed number for a
			// caller and the source number for a callee.
			if(iscaller){
				currentChannelId=dstnumber;
			}else{
				currentChannelId=srcnumber;
				answered=true;
			}
			
			
			
			// Video calls start on the speakerphone; speakerOn mirrors that choice for
			// setSpeakerphone.
			audioManager=new AppRTCAudioManager(CACommonService.appContext);
			if(audioManager!= null){
				audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
				
				speakerOn=true;
			
			}else{
				log.info("YES audioManager is null");
			}
		
		
			  
			
			LayoutParams layoutParams = (LayoutParams) locView.getLayoutParams();
			if(layoutParams == null){
				log.info("params null");
			}
	        
			
			PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
	        
			if(info == null){
				log.info("info null");
			}else{
				// The local preview takes 30% of the width and 25% of the height, offset 65% from
				// the left and 70% from the top. Its right and bottom edges therefore end at 95%,
				// placing it in the lower-right corner over the remote view.
				info.widthPercent = 0.30f;
		        info.heightPercent = 0.25f;
		        info.topMarginPercent = 0.70f;
		        info.leftMarginPercent = 0.65f;
		        
			}
	        
	        
	        locView.setScalingType(ScalingType.SCALE_ASPECT_FIT);
			
			remoView.setScalingType(balancedScaling, fillScaling);
			remoView.setMirror(false);
			
			// When more than one camera exists, createVideoCapturer opens device index 1, so
			// cameraIndex and mirroring are set to match that choice.
			if (hasMultipleCameras()){
				
				cameraIndex=1;
				locView.setMirror(true);
				
			}else{
				cameraIndex=0;
				locView.setMirror(false);
			}
			
			// Draws the local SurfaceView above the remote one so the small preview stays visible.
			locView.setZOrderMediaOverlay(true);
			// Both renderers must be initialised with the shared EGL context before the worker
			// thread hands them to createPeerConnection.
			locView.init(eglBase.getEglBaseContext(), null);
			remoView.init(eglBase.getEglBaseContext(), null);
			localView=locView;
			remoteView=remoView;
			// Fires every 1000 ms. On the 50th tick, about 50 seconds in, it sends a NoAnswer end
			// message and ends the call as CSCALL_NOANSWER.
			noAnswerTask=new Runnable() {
				int ticks=0;
				@Override
				public void run() {
					// It reposts itself before counting, so it keeps firing until removeCallbacks
					// is called by handleRemoteAnswer, the callee path or onCallEnded.
					noAnswerHandler.postDelayed(this, noAnswerIntervalMs);
					ticks++;
					if(ticks>=50){
						
						signaling.sendCallMessage(currentChannelId, 2, callId, timeSync.getCurrentTime(),487, "NoAnswer");
						List<String> userdetails=new ArrayList<String>();
						
						onCallEnded(CSEvents.CSCALL_NOANSWER,userdetails);
					}
				}
			};
			
			// Posted for both directions; the callee path cancels it right after creating its
			// answer.
			noAnswerHandler.postDelayed(noAnswerTask, noAnswerIntervalMs);
			
			// Posted 30 seconds after ICE disconnects or fails, and cancelled by onIceConnected.
			// It notifies the remote party with a NoMedia end message and then ends the call as
			// CSCALL_NOMEDIA.
			noMediaTask=new Runnable() {
				@Override
				public void run() {
					
					// Clears any other pending posts of itself, so one run ends the call even if
					// the task was posted more than once.
					noMediaHandler.removeCallbacks(noMediaTask);
						
						// The end message goes to the dialed number for a caller and to
						// remoteNumber, the source number, for a callee.
						if(outgoing){
							signaling.sendCallMessage(currentChannelId, 2, callId, timeSync.getCurrentTime(),415, "NoMedia");
						}else{
							signaling.sendCallMessage(remoteNumber, 2, callId, timeSync.getCurrentTime(),415, "NoMedia");
						}
							
							List<String> userdetails=new ArrayList<String>();
							onCallEnded(CSEvents.CSCALL_NOMEDIA,userdetails);
						
				}
			};
			
			
			// Reading settings and building the peer connection happen on a separate thread. The
			// callbacks and timers then share these fields; the candidate queues and candidatesSent
			// are used only while holding this call's lock.
			Thread t1=new Thread(new Runnable() {
				
				
				@Override
				public void run() {
					
					// Defaults used when stored settings are missing, empty or fail to read.
					String preferedAudioCodec="OPUS";
					String preferedVideoCodec="VP8";
					int preferedWidth=320;
					int preferedHeight=240;
					
					
					try{
						
						preferedAudioCodec=LiveDataStore.getMediaSettingString("mediasettings_prefaudiocodec");
						preferedVideoCodec=LiveDataStore.getSettingString("setings_preferred_video_codec");
						String preferedvwidth=LiveDataStore.getMediaSettingString("mediasettings_prefvideowidth");
						String preferedvlength=LiveDataStore.getMediaSettingString("mediasettings_prefvideolength");
						
						// An empty stored size becomes 0 here and is replaced by the 320x240
						// fallback below.
						if(preferedvwidth.equals("")){
							preferedWidth=0;
						}else{
							preferedWidth=Integer.parseInt(preferedvwidth);
						}
						
						if(preferedvlength.equals("")){
							preferedHeight=0;
						}else{
							preferedHeight=Integer.parseInt(preferedvlength);
						}
						
						
						
						
					}catch(Exception e){
						
						
					}
					
					if(preferedAudioCodec.equals("")){
						preferedAudioCodec="OPUS";
					}
					
					if(preferedVideoCodec.equals("")){
						preferedVideoCodec="VP8";
					}
					
					// Width and height fall back together. For example, a stored width of "640"
					// with an empty height gives 640 and 0, which resets to 320x240.
					if(preferedWidth==0 || preferedHeight==0){
						preferedWidth=320;
						preferedHeight=240;
					
					}
					
					
					
					
					// When useScreenMetrics is set, the real display size, including system bars,
					// replaces the preferred resolution on API 21 and above.
					if(VERSION.SDK_INT>=VERSION_CODES.LOLLIPOP){
						if(useScreenMetrics==true){
							DisplayMetrics metrics = getScreenMetrics();
							preferedWidth = metrics.widthPixels;
							preferedHeight = metrics.heightPixels;
						}
					}
					
					
					log.info("My preferedwidth:"+preferedAudioCodec);
					log.info("My preferedheight:"+preferedVideoCodec);
					log.info("My preferedwidth:"+preferedWidth);
					log.info("My preferedheight:"+preferedHeight);
					
					peerParams=new PeerConnectionParameters(
						
							true, 
							false, 
							false, 
							preferedWidth, 
							preferedHeight, 
							15, 
							1000,
							preferedVideoCodec, 
							true,
							false, 
							16, 
							preferedAudioCodec, 
							false,
				            false, 
				            false, 
				            false, 
				            false,
				            false,
				            true,
				            false,
				            false,
				           true, 
				            
				            null);
					
					
					final PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
					
					// Passing VideoCall.this as the events listener routes this connection's SDP,
					// candidate and ICE callbacks to the methods below.
					peerClient=new PeerConnectionClient(CACommonService.appContext,eglBase,peerParams,VideoCall.this);
					
					// The factory must exist before createPeerConnection. The capturer can be null
					// when no camera is found.
					peerClient.createPeerConnectionFactory(options);
					VideoCapturer videoCapturer = createVideoCapturer();
					peerClient.createPeerConnection(locView, remoView, videoCapturer, null);
					
					
					try{
						
						
						// userCache may hold a one-shot recording option for this call id, and
						// removing it means it applies only once. If it is not RECORD,
						// callRecording stays unchanged. Without an entry, the default recording
						// management decides.
						if(userCache.containsKey(callId)){
	        		   			
			        		   		String directcallrecordoption=userCache.get(callId).toString();
			        		   		userCache.remove(callId);
			        		   		log.info("directcallrecordoption:"+directcallrecordoption);
			        		   		if(directcallrecordoption!=null && !directcallrecordoption.equals("") && directcallrecordoption.equals(CSConstants.CALLRECORD.RECORD.toString())){
			        		   			
			 					
			        		   			callRecording=startRecording(5);
			 					
			        		   		}
	        		   		
						}else{
							callRecording=CoreManager.manageCallRecording(peerClient,3,callId,"Video_",currentChannelId);
							
						}
					
						log.info("iscallrecord:"+callRecording);
	       		   
					}catch(Exception e){
						e.printStackTrace();
					}
	       		
					
					// A caller creates an offer; onLocalDescription then sends it with
					// signaling.startCall.
					if (iscaller){
					

						currentChannelId=dstnumber;
						peerClient.createOffer();
						
					}else{
						
						currentChannelId=srcnumber;
						 // Fallback for the callee: the first run is at 2 s and the second at 4 s.
						 // On the second run, if no local candidate has triggered it yet, remote
						 // candidates are applied.
						 candidateTimer=new Runnable() {
							int ticks=0;
							@Override
							public void run() {
								candidateHandler.postDelayed(this, 2000);
								ticks++;
								// Locks this call, as onIceCandidate and flushRemoteIceCandidates
								// do, so candidatesSent is tested and set once.
								if(ticks>=2) synchronized(VideoCall.this){
									candidateHandler.removeCallbacks(candidateTimer);
									if(candidatesSent==false){
										log.info("being sent setting candidates from timer");
										candidatesSent=true;
										flushRemoteIceCandidates();
									}
									
									
								}
							}
						};
						
						candidateHandler.postDelayed(candidateTimer, 2000);
						
						// The caller's offer must be set as the remote description before
						// createAnswer can produce the answer that onLocalDescription sends.
						SessionDescription newsdp=new SessionDescription(SessionDescription.Type.OFFER,remoteSdp);
						peerClient.setRemoteDescription(newsdp);
						peerClient.createAnswer();
						noAnswerHandler.removeCallbacks(noAnswerTask);
						
						
					}
					
				}
			});
				
			t1.start();
			
			
		
		}catch(Exception e){
			CoreManager.logException(e);
		}
		
		
	
	}
	
	
	/**
	 * Returns false when the peer client does not exist yet or the recording call throws; the
	 * exception is logged.
	 */
	public boolean startRecording(int mode){
		
	   	boolean callRecord=false;
 	   	try{
 	   	
 				if(peerClient!=null){
 					callRecord=CoreManager.manageCallRecording(
											                		peerClient,
											                		mode,
											                		callId,
											                		"Video_",
											                		currentChannelId);
 			
 				}
                   
 		}catch(Exception e){
 			CoreManager.logException(e);
 		}
 		
 	   return callRecord;
	    		
	 }
	
	
	
	/**
	 * When temporary is false, the user's choice is stored in audioEnabled. When temporary is true (hold),
	 * disabling is applied without storing it, and re-enabling restores the stored choice so a
	 * user mute survives unhold.
	 */
	public void applyAudioState(boolean stateenabled,boolean temporary){
		
		try{
		
			if(peerClient != null){
			
				if(temporary==false){
					audioEnabled=stateenabled;
					peerClient.setAudioEnabled(stateenabled);
				}else{
					
					if(stateenabled)
						peerClient.setAudioEnabled(audioEnabled);
					else
						peerClient.setAudioEnabled(stateenabled);
						
				}		
			
			}
		}catch(Exception e){
			CoreManager.logException(e);
		}
	
	}
	
	/**
	 * Follows the same temporary rule as applyAudioState, using videoEnabled.
	 */
	public void applyVideoState(boolean stateenabled,boolean temporary){
		
		try{
			
			
			if(peerClient != null){
			
				if(temporary==false){
					videoEnabled=stateenabled;
					peerClient.setVideoEnabled1(stateenabled);
				}else{
					
					if(stateenabled)
						peerClient.setVideoEnabled1(videoEnabled);
					else
						peerClient.setVideoEnabled1(stateenabled);
					}
			
			
			}
		}catch(Exception e){
			CoreManager.logException(e);
		}
		
	
	}
	
	
	 /**
	  * Does nothing until the worker thread has created peerClient. When turning the speaker off,
	  * it prefers Bluetooth, then a wired headset, then the earpiece. If none is listed, the
	  * device stays as it was but speakerOn still becomes false.
	  */
	 public void setSpeakerphone(boolean stateenabled){
		
		 try{
			
			 if (peerClient != null && audioManager!=null) {
		      if (stateenabled) {
		        
		        speakerOn=true;
		        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
		      } else {
		    	  
		    	speakerOn=false;
		        if(audioManager.getAudioDevices().contains(AudioDevice.BLUETOOTH)){
		        	audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
		        }else if(audioManager.getAudioDevices().contains(AudioDevice.WIRED_HEADSET)){
		        	audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
		        }else if(audioManager.getAudioDevices().contains(AudioDevice.EARPIECE)){
		        	audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
		        }
		      }
		      
		    }
			
			
			 
		 }catch(Exception e){
			 CoreManager.logException(e);	 
			 
		 }
	
	}
	 
	
	 
	public void toggleCamera(){
		try{
			if (peerClient != null){
				
				
				// The capturer switches whenever a peer client exists. The tracked index and
				// mirroring flip only when more than one camera is present.
				peerClient.switchCamera();
				if (hasMultipleCameras()){
					
					
					if(cameraIndex==1){
						
						cameraIndex=0;
						localView.setMirror(false);
					}else{
						
						cameraIndex=1;
						localView.setMirror(true);
					}
				}

			}
			
		}catch(Exception e){
			CoreManager.logException(e);		
		}
	}
	

	
	//peerclient callbacks
	@Override
	public void onLocalDescription(SessionDescription sdp) {
		
		
		// Rewrites the local SDP before sending it: the caller sends it as the call start and the
		// callee as the answer, with the current recording flag.
		try{
			
			
			localSdp=sdp.description;
			log.info("local sdp created\n");
			// Replaces one exact fmtp line with parameters that cap playback, capture and average
			// bitrate, turn on stereo, in-band FEC and DTX, and append ptime 60 and maxptime 120.
			// If the exact text is absent, String.replace leaves the SDP unchanged.
			localSdp=localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1", "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\n"+"a=ptime:60"+"\na=maxptime:120");
			
			String codec=LiveDataStore.getSettingString("setings_preferred_audio_codec");
			
			// A ptime of 80 is lowered to 60 unless a non-opus audio codec is configured. An empty
			// or null setting counts as opus.
			if(codec!=null && !codec.equals("") && !codec.equals(CSConstants.PreferredAudioCodec.opus.name())){
				log.info("not removing ptime for other codecs except opus");
			
			}else{
				log.info("removing ptime for opus which is 80");
				localSdp=localSdp.replace("a=ptime:80", "a=ptime:60");
				
			}
			
			if(outgoing){
				log.info("number to dial:"+currentChannelId);
				log.info("mycallid:"+callId);
				signaling.startCall(currentChannelId, 2, callId, localSdp, true,timeSync.getCurrentTime(),callRecording);
			}else{
				signaling.answerCall(remoteNumber, 2, callId, localSdp,answerTime, callRecording);
			}
		}catch(Exception e){
			CoreManager.logException(e);		
		}
	}

	
	
	/**
	 * Synchronized so the candidate queues and candidatesSent are not touched at the same time as
	 * the login handler, the fallback timer or flushRemoteIceCandidates.
	 */
	@Override
	public synchronized void onIceCandidate(IceCandidate candidate) {

		try{
			
			log.info("onIceCandidate:"+candidate.toString());
			// The colon-separated fields of IceCandidate.toString are read by position: 0 for
			// sdpMid, 1 for sdpMLineIndex and 4 for serverUrl. A missing field throws
			// ArrayIndexOutOfBounds and is stored as an empty string.
			String parts[]=candidate.toString().split(":");
			String candidateSdp=candidate.sdp.trim();
			
			log.info("candidate being sent:"+candidateSdp);
			
			
			MessageService sig=new MessageService();
			// The candidate is queued before the login check, so it waits in the queue if it
			// cannot be sent now.
			pendingLocalCandidates.add(candidateSdp);
			JSONObject objNew1 = new JSONObject();
			objNew1.put("candidate",candidateSdp);
			
			try{
				objNew1.put("sdpMid",parts[0]);
			}catch(Exception e){
				objNew1.put("sdpMid","");
			}
				
			try{
				objNew1.put("sdpMLineIndex",parts[1]);
			}catch(Exception e){
				objNew1.put("sdpMLineIndex","");
			}
			
			try{
				objNew1.put("serverUrl",parts[4]);
			}catch(Exception e){
				objNew1.put("serverUrl","");
			}
					
					
			
			JSONObject objNew = new JSONObject();
			// The envelope has the shape
			// {"ice":{"candidate":...,"sdpMid":...,"sdpMLineIndex":...,"serverUrl":...}}, which is
			// what flushRemoteIceCandidates parses on the receiving side.
			objNew.put("ice",objNew1 );
			String jsons=objNew.toString();
			log.info("MEssage:"+jsons);
			pendingSignalMessages.add(jsons);
			// On the callee, the first local candidate triggers applying the remote candidates,
			// unless the fallback timer has already done so.
			if(outgoing==false){
				if (!candidateSdp.contains("typ relay")){
					log.info("being sent test waiting for relay candidate");
				}
				if(candidatesSent==false){
					candidatesSent=true;
					log.info("being sent setting candidates from callback");
					flushRemoteIceCandidates();
				}
				
			}
			
			
				// Only when the stored login status is "1" are both queues drained in order and
				// sent together. Otherwise they stay queued until the login-response branch of the
				// receiver sends them.
				String loginstatus=LiveDataStore.getSettingString("setings_loginstatus");
				
				if(loginstatus.equals("1")){
					List<String> candidates=new ArrayList<String>();
			
					if(pendingLocalCandidates.isEmpty()==false){
			
						while(pendingLocalCandidates.isEmpty()==false){
				
							candidates.add(pendingLocalCandidates.getFirst());
							pendingLocalCandidates.removeFirst();
			
						}
					}
			
					List<String> jsondata=new ArrayList<String>();
			
					if(pendingSignalMessages.isEmpty()==false){
			
						while(pendingSignalMessages.isEmpty()==false){
				
							jsondata.add(pendingSignalMessages.getFirst());
							pendingSignalMessages.removeFirst();
						}
					}
					
					if(outgoing){
						sig.sendIceCandidatesInDirectCall(currentChannelId,candidates, 0, String.valueOf(callId),jsondata);
					}else{
						sig.sendIceCandidatesInDirectCall(remoteNumber, candidates, 0, String.valueOf(callId),jsondata);
						
					}
					
					
					candidates.clear();
					jsondata.clear();
				}else{
					// Requests one reconnect per outage; loginReady is set again only by a
					// successful login response.
					if(loginReady==true){
						loginReady=false;
						CoreManager.reconnect();
					}
					
				}
			
		
			
		}catch(Exception e){
			CoreManager.logException(e);		
		}
	
	}

	@Override
	public void onIceCandidatesRemoved(IceCandidate[] candidates) {
		log.info("Ice candidate removed");
	}

	/**
	 * Media is flowing, so the pending no-media timeout is cancelled and the UI is told with the
	 * call id.
	 */
	@Override
	public void onIceConnected() {
		log.info("onIceConnected");
		iceDisconnected=false;
		noMediaHandler.removeCallbacks(noMediaTask);
		Intent intent=new Intent(CSEvents.CSCALL_MEDIACONNECTED);
		intent.putExtra("callid",callId);
		LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
	}

	
	@Override
	public void onIceDisconnected() {
		// Marks the disconnect so onPeerConnectionError does not schedule a second timeout. The
		// call ends 30 seconds later unless ICE reconnects first.
		iceDisconnected=true;
		log.info("onIceDisconnected");
		noMediaHandler.postDelayed(noMediaTask, 30000);
		
		Intent intent=new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
		intent.putExtra("callid",callId);
		LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
	}

	@Override
	public void onPeerConnectionClosed() {
	}

	@Override
	public void onPeerConnectionStatsReady(StatsReport[] reports) {
		
	}

	
	
	
	@Override
	public void onPeerConnectionError(String description) {
		log.info("onIceConnection failure");
		// If ICE already reported a disconnect, the timeout and the broadcast have already been
		// issued. Note that this path does not set iceDisconnected itself.
		if(iceDisconnected==false){
			noMediaHandler.postDelayed(noMediaTask, 30000);
			Intent intent=new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
			intent.putExtra("callid",callId);
			LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
		}
		
	
		
	}
	
	
public void handleNetworkError(String description) {
		
		
		try{
			// Only the network-error value is acted on, by logging; any other description is
			// ignored.
			if(description.equals(CSEvents.CSCLIENT_NETWORKERROR)){
				log.info("CSCLIENT_NETWORKERROR receieved");
				
			}
			
		}catch(Exception e){
			
		}
		
		
	}
	
	
/**
 * Caller side: applies the callee's answer, stops the no-answer timer and restarts answerTime. For
 * example, a call answered 20 s after start and ended at 80 s logs an answered duration of 60 s.
 * Exceptions are swallowed.
 */
public void handleRemoteAnswer(String sdp) {
		
		
		try{
		
			log.info("remote sdp created1\n");
			
			log.info(sdp.toString());
			SessionDescription newsdp=new SessionDescription(SessionDescription.Type.ANSWER,sdp);
			peerClient.setRemoteDescription(newsdp);
			noAnswerHandler.removeCallbacks(noAnswerTask);
			answered=true;
			answerTime=timeSync.getCurrentTime();
			        
			   Intent intent=new Intent(CSEvents.CSCALL_CALLANSWERED);
			   intent.putExtra("callid",callId);
			   
			   LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
			   
			
			
		}catch(Exception e){
			
		}
		
		
	}
	
	
public void registerReceivers(){
		
		
		
		try{
				
			// A fresh receiver is stored in the field that onCallEnded unregisters, so that field
			// must not be replaced again while the call is live.
			receiver=new CallEventReceiver();
			
			IntentFilter filter8 = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
			IntentFilter filter1 = new IntentFilter("directAudioVideoCallStartRessuccess");
			IntentFilter filter2 = new IntentFilter("directAudioVideoCallAnswerReq");
			IntentFilter filter3 = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
			IntentFilter filter4 = new IntentFilter("directAudioVideoCallAnswerRessuccess");
			IntentFilter filter6 = new IntentFilter("directAudioVideoCallEndReq");
			IntentFilter filter9 = new IntentFilter("directAudioVideoCallStartResfailure");
			IntentFilter filter10 = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
			IntentFilter filter11 = new IntentFilter(CallEvents.directAVCallHoldUnHoldRequest);
			IntentFilter filter12 = new IntentFilter(CallEvents.directAVCallHoldUnHoldAckRequest);
			
			
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver,filter8);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver,filter1);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver,filter2);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver,filter3);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver,filter6);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver,filter9);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver,filter4);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver,filter10);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver,filter11);
			LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver,filter12);
				
				
					
				
			}catch(Exception e){
				
			}
			
	}



   /**
    * Sends an end message with the given status and reason and then ends the call as
    * UserTerminated. For a callee, the number argument becomes currentChannelId and cid is the id
    * sent. userdetails carries [number, call id] for the call-log insert in onCallEnded. Returns
    * false only if something before the teardown throws.
    */
   public boolean processCallData(String number,String cid,int status,String errreason){
	
	
	   
		   try{
			    
			   if(outgoing){
				   signaling.sendCallMessage(currentChannelId, 2, callId, timeSync.getCurrentTime(),status,errreason);
			   }else{
				   currentChannelId=number;
				   signaling.sendCallMessage(currentChannelId, 2, cid, timeSync.getCurrentTime(),status,errreason);
			   }
			   List<String> userdetails=new ArrayList<String>();
			   userdetails.add(currentChannelId);
				userdetails.add(cid);
				onCallEnded("UserTerminated",userdetails);
			   
			   return true;
		   
		   }catch(Exception e){
			   
			   return false;
		   }
	  
   
   }


/**
 * Only the UserTerminated path reads userdetails, expecting the remote number at index 0 and the
 * call id at index 1; the other callers pass an empty list. Each teardown stage has its own catch,
 * so a failing stage does not stop the later ones.
 */
public void onCallEnded(String reason,List<String> userdetails) {
	// outgoing is reset during teardown, so keep the call direction for the call log
	boolean wasOutgoing=outgoing;
	try{
		
		try{
			
			
			try{
				
			
					// Audio is returned to normal mode and stopped, and recording is closed,
					// before the peer connection is closed below.
					CoreManager.decrementActiveCount();
			
					if(audioManager!=null){
						audioManager.setAudioMode(AudioManager.MODE_NORMAL);
						audioManager.stop();
					}
				
				speakerOn=false;
				outgoing=false;
				CoreManager.manageCallRecording(peerClient,4,callId,"","");
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
			log.info("Yes closing reason:"+reason);
		    // The close flag is true only for a locally terminated call.
		    if(reason.equals("UserTerminated")){
		    	
		    	peerClient.close(callId,true);
		    }else{
		    	peerClient.close(callId,false);
		    }
		    
		    
		    
		    
		}catch(Exception e){
			
		}
		
		try{
			
			
			
			// The receiver and all three timers are removed so no broadcast or timer can call back
			// into this ended call.
			LocalBroadcastManager.getInstance(CACommonService.appContext).unregisterReceiver(receiver);
			noAnswerHandler.removeCallbacks(noAnswerTask);
			noMediaHandler.removeCallbacks(noMediaTask);
			candidateHandler.removeCallbacks(candidateTimer);
			
		
			
			
			
			
		}catch(Exception e){
			
		}
		
		
		String duration="0";
		long currentLogTime=timeSync.getCurrentTime();
		// Whole seconds since callStartTime; for example, 65,400 ms gives 65. This value is only
		// logged, and each reason below computes its own stored duration.
		long finalDuration=(currentLogTime-callStartTime)/1000;
		duration=String.valueOf(finalDuration);
		
		log.info("difference in sec duration:"+duration);
		log.info("GlobalVariables.destinationnumbettocall:"+currentChannelId);
		
		// For a normal end, a no-media end and a terminated answered call, the row found by
		// callStartTime gets the answered duration, or "0" if the call was never answered. A
		// no-answer end always stores "0".
		if(reason.equals(CSEvents.CSCALL_CALLENDED)){
		    
			if(answered==true){
				String answeredDuration=String.valueOf((currentLogTime - answerTime)/1000);
				
				LiveDataStore.updateCallLogByTime(callStartTime,"calllog_duration",answeredDuration);
				
			}else{
				
				LiveDataStore.updateCallLogByTime(callStartTime,"calllog_duration","0");
			}
			
			
			
		}else if(reason.equals(CSEvents.CSCALL_NOANSWER)){
			
			
			LiveDataStore.updateCallLogByTime(callStartTime,"calllog_duration","0");
			Intent evt = new Intent(CSEvents.CSCALL_NOANSWER);
			evt.putExtra("callid",callId);
			LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(evt);
			
		}else if(reason.equals("UserTerminated")){
			
			if(answered==true){
				
				String answeredDuration=String.valueOf((currentLogTime - answerTime)/1000);
				
				LiveDataStore.updateCallLogByTime(callStartTime,"calllog_duration",answeredDuration);
				
			}else{
				
				// A callee that hangs up before answering has no log row yet, so one is inserted
				// as an incoming call with the current time, the contact name or "Unknown", and
				// the call id.
				if(wasOutgoing==false){
					callStartTime=timeSync.getCurrentTime();
					String name="";
					
					Cursor cur=LiveDataStore.queryContactByNumber(userdetails.get(0));
					if(cur.getCount()>0){
					
					    cur.moveToNext();
					    name=cur.getString(cur.getColumnIndexOrThrow(
		                          "contact_name"));
					}
					cur.close();
					if(name.equals("")){
						name="Unknown";
					}
					String calltype="INCOMING VIDEO CALL";
					
					LiveDataStore.insertCallLog(name,userdetails.get(0),calltype,callStartTime,"0","",userdetails.get(1));
				
					Intent evt = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(evt);
				
				}else{
					
					LiveDataStore.updateCallLogByTime(callStartTime,"calllog_duration","0");
					
				}
			}
			
			
		}else if(reason.equals(CSEvents.CSCALL_NOMEDIA)){
			
			if(answered==true){
				String answeredDuration=String.valueOf((currentLogTime - answerTime)/1000);
				
				LiveDataStore.updateCallLogByTime(callStartTime,"calllog_duration",answeredDuration);
				
			}else{
				
				
				LiveDataStore.updateCallLogByTime(callStartTime,"calllog_duration","0");
			}
			
			Intent evt = new Intent(CSEvents.CSCALL_NOMEDIA);
			evt.putExtra("callid",callId);
			LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(evt);
			
		}
		
		
		
		// The renderers are released before the EGL base they were initialised with, and only
		// after the peer connection has been closed above.
		localView.release();
		remoteView.release();
		eglBase.release();
		
		callRecording=false;
		
		
		// Always broadcast, even when the branch above has already sent the same event.
		Intent logUpdated=new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
		 LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(logUpdated);
		
		
		
		// Dropping the entry from the shared map is the last step, after every resource is
		// released.
		if(ConnectConfig.videoCallsById.containsKey(callId)){
			ConnectConfig.videoCallsById.remove(callId);
	    }
		 
		
	}catch(Exception e){
		
	}

}




/**
 * Uses Camera2 on API 21 and above except on one device model, and Camera1 otherwise. It picks
 * device name index 1 when there are at least two, index 0 when there is one, and null when there
 * are none or creation throws.
 */
private VideoCapturer createVideoCapturer() {
	
	try{
		
		if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP && !Build.MODEL.equals("SM-G531F")) {

			String userCamera[];

			userCamera = new Camera2Enumerator(CACommonService.appContext).getDeviceNames();

			if (userCamera.length > 1) {

				return new Camera2Enumerator(CACommonService.appContext).createCapturer(userCamera[1], null);

			}else{
				
				if (userCamera.length == 1) {

					return new Camera2Enumerator(CACommonService.appContext).createCapturer(userCamera[0], null);

				}else{
					
					return null;
				}
			}

		}else{
			
			String userCamera[];

			userCamera = new Camera1Enumerator(false).getDeviceNames();

			if (userCamera.length > 1) {

				return new Camera1Enumerator(false).createCapturer(userCamera[1], null);

			}else{

				if (userCamera.length == 1) {

					return new Camera1Enumerator(false).createCapturer(userCamera[0], null);
				}else{
					
					return null;
				}
			}

			
		}
		
	}catch(Exception e){
		
		CoreManager.logException(e);
		return null;

	}
}

 
/**
 * Applies the same enumerator choice as createVideoCapturer, so the answer matches the list it
 * opens from. Returns false if enumeration throws.
 */
private boolean hasMultipleCameras(){
	
	
	try{
		
		
		boolean multicamera=false;
		
		if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP && !Build.MODEL.equals("SM-G531F")) {

			String userCamera[];
			userCamera = new Camera2Enumerator(CACommonService.appContext).getDeviceNames();

			if (userCamera.length > 1) {

				multicamera=true;

			}else{
				
				multicamera=false;

			}

		}else{

			String userCamera[];
			userCamera = new Camera1Enumerator(false).getDeviceNames();

			if (userCamera.length > 1) {

				multicamera=true;

			}else{
				
				multicamera=false;
			}

		}
		
		return multicamera;
		
	}catch(Exception e){
		
		CoreManager.logException(e);
		return false;
	}
	
	
}


/**
 * getRealMetrics requires API 17; the only caller checks for API 21 first.
 */
@TargetApi(VERSION_CODES.JELLY_BEAN_MR1)
private DisplayMetrics getScreenMetrics() {
	DisplayMetrics metrics = new DisplayMetrics();
	WindowManager wm = (WindowManager)CACommonService.appContext.getSystemService(Context.WINDOW_SERVICE);
	wm.getDefaultDisplay().getRealMetrics(metrics);
	return metrics;
}






/**
 * Applies remote candidates for this call from the shared pendingUploads list, where each entry's
 * username holds the call id and its password holds the JSON envelope. Matching entries are
 * removed after the scan, including any that fail to parse, so no candidate is added twice.
 */
public synchronized void flushRemoteIceCandidates(){

	
	try{
		
	
			if (ConnectConfig.pendingUploads.isEmpty() == false) {
	
				List<Credentials> removal = new ArrayList<Credentials>();
				log.info("CoreApis.incallicecandidates.size()" + ConnectConfig.pendingUploads.size());
				// Removal is deferred until after the indexed loop, because removing inside it
				// would shift the indices being walked.
				for (int i = 0; i < ConnectConfig.pendingUploads.size(); i++) {
	
					Credentials entry = ConnectConfig.pendingUploads.get(i);
	
					log.info("CoreApis.incallicecandidates my callid:" + callId);
					log.info("CoreApis.incallicecandidates my ice callid:" + entry.getUsername());
					log.info("CoreApis.incallicecandidates my ice candidate:" + entry.getPassword());
	
					if (entry.getUsername().equals(callId)) {
	
						log.info("adding candidate:" + entry.getPassword());
	
						try {
							log.info("candidate being receieved:" + entry.getPassword());
	
							// The "ice" value is read as a string and parsed again to reach the
							// candidate line.
							final JSONObject json = new JSONObject(entry.getPassword());
							String str1 = json.getString("ice");
	
							log.info("finalcandidate str1:" + str1);
							JSONObject iceJson = new JSONObject(str1);
							String finalicecandidate = iceJson.getString("candidate");
	
							log.info("finalcandidate:" + finalicecandidate);
							// Added with an empty sdpMid and index 0; the sdpMid and sdpMLineIndex
							// fields of the envelope are not used.
							peerClient.addRemoteIceCandidate(new IceCandidate("",0, finalicecandidate));
							
							
	
						} catch (Exception e) {
							e.printStackTrace();
						}
	
						removal.add(ConnectConfig.pendingUploads.get(i));
	
	
					}
	
				}
	
				log.info("removing candidate size:" + removal.size());
	
				Iterator<Credentials> it = removal.iterator();
				while (it.hasNext()) {
					Credentials item = it.next();
					ConnectConfig.pendingUploads.remove(item);
				}
	
				removal.clear();
				log.info("CoreApis.incallicecandidates.size() here:" + ConnectConfig.pendingUploads.size());
	
			}
			
		}catch(Exception e){
		
		
	}
}
	

//receiver class

public class CallEventReceiver extends BroadcastReceiver{
	
	
		public CallEventReceiver(){
			
		}
	
		/**
		 * Dispatches on the intent action; any exception in a branch is swallowed.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
				
			try{

			log.info("Yes Something receieved in RecentReceiver");

			if(intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)){
					
							
					handleNetworkError(CSEvents.CSCLIENT_NETWORKERROR);
					
			
			}else if(intent.getAction().equals("directAudioVideoCallStartRessuccess")){
				
				
				handleNetworkError("directAudioVideoCallStartRessuccess");
				
				String name="";
				// The server accepted the outgoing call, so the outgoing log row is created now.
				// Its callStartTime becomes the key onCallEnded uses to update that row.
				Cursor cur=LiveDataStore.queryContactByNumber(currentChannelId);
				if(cur.getCount()>0){
				
				    cur.moveToNext();
				    name=cur.getString(cur.getColumnIndexOrThrow(
	                          "contact_name"));
				}
				cur.close();
				if(name.equals("")){
					name="Unknown";
				}
				
				callStartTime=timeSync.getCurrentTime();
				String calltype="OUTGOING VIDEO CALL";
				LiveDataStore.insertCallLog(name,currentChannelId,calltype,callStartTime,"0","",String.valueOf(callId));
				
				if(audioManager!= null){
			        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
			        speakerOn=true;
			     
				}else{
					log.info("YES audioManager is null");
				}
				
			
				
			}else if(intent.getAction().equals("directAudioVideoCallAnswerReq")){
				
				String myNumber=LiveDataStore.getSettingString("setings_phoneNumber");
				String dst=intent.getStringExtra("dstnumber");
				
				
				// Treated as an answer only when the answer is addressed to this device's stored
				// number.
				if(dst.equals(myNumber)){
		
					handleRemoteAnswer(intent.getStringExtra("sdp"));
					
				}
				
			}else if(intent.getAction().equals("directAudioVideoCallAnswerRessuccess")){
				
				
				String name="";
				Cursor cur=LiveDataStore.queryContactByNumber(currentChannelId);
				if(cur.getCount()>0){
				
				    cur.moveToNext();
				    name=cur.getString(cur.getColumnIndexOrThrow(
	                          "contact_name"));
				}
				cur.close();
				if(name.equals("")){
					name="Unknown";
				}
				
				// The incoming log row is created when the answer is acknowledged, keyed by this
				// new callStartTime.
				callStartTime=timeSync.getCurrentTime();
			
				String calltype="INCOMING VIDEO CALL";
				
				LiveDataStore.insertCallLog(name,currentChannelId,calltype,callStartTime,"0","",String.valueOf(callId));
					
				
			}else if(intent.getAction().equals("directAudioVideoCallEndReq")){
				
				String cid=intent.getStringExtra("callid");
				// End requests for other call ids are ignored.
				if(callId.equals(cid)){
					
					List<String> userdetails=new ArrayList<String>();
					
					onCallEnded(CSEvents.CSCALL_CALLENDED,userdetails);
					
				}
				
			}else if(intent.getAction().equals(CallEvents.directAVCallHoldUnHoldAckRequest)){
				
				String cid=intent.getStringExtra("callid");
				if(callId.equals(cid)){
					// Records the acknowledged hold state, which blocks media changes from later
					// hold requests while it is true.
					remoteHold=intent.getBooleanExtra("hold", false);
					
				}
				
			}else if(intent.getAction().equals(CallEvents.directAVCallHoldUnHoldRequest)){
				
				String cid=intent.getStringExtra("callid");
				
				if(callId.equals(cid)){
					onHold=intent.getBooleanExtra("hold", false);
		            
					// Media is disabled for hold or restored to the user's stored choice for
					// unhold, using the temporary mode so a user mute survives. An acknowledgement
					// is always sent and the UI is always notified.
					if(remoteHold==false){
						applyAudioState(!onHold,true);
						applyVideoState(!onHold,true);
					}
					
					signaling.sendCallSignalAck(currentChannelId, CallType.E_VIDEOCALL, callId,onHold);
					
					
					Intent evt = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
		        	evt.putExtra("RESULT", "success");
		        	evt.putExtra("destnumber",currentChannelId);
		        	evt.putExtra("callid", callId);
		        	evt.putExtra("hold",onHold);
		        	evt.putExtra("isremotehold", true);
		            
		            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(evt);
		            
				}
				
			}else if(intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess")){
				
				// The server accepted a candidate batch, so any remote candidates waiting for this
				// call are applied.
				flushRemoteIceCandidates();
				
			}else if(intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)){
				
				
				
				String result=intent.getStringExtra("RESULT");
		    	
		    	// After a successful login, the queued local candidates and envelopes are drained
		    	// under this call's lock and sent, but only if any candidates were queued.
		    	if(result.equals("success")) synchronized(VideoCall.this){
					
		    		loginReady=true;
					List<String> candidates=new ArrayList<String>();
				
					
					
					if(pendingLocalCandidates.isEmpty()==false){
				
						while(pendingLocalCandidates.isEmpty()==false){
					
							candidates.add(pendingLocalCandidates.getFirst());
							pendingLocalCandidates.removeFirst();
				
						}
					}
				
					List<String> jsondata=new ArrayList<String>();
				
					if(pendingSignalMessages.isEmpty()==false){
				
						while(pendingSignalMessages.isEmpty()==false){
					
							jsondata.add(pendingSignalMessages.getFirst());
							pendingSignalMessages.removeFirst();
						}
					}
					
					if(candidates.isEmpty()==false){
						log.info("Yes candidates sent after switching");
						if(outgoing){
							signaling.sendIceCandidatesInDirectCall(currentChannelId,candidates, 0, String.valueOf(callId),jsondata);
						}else{
							signaling.sendIceCandidatesInDirectCall(remoteNumber, candidates, 0, String.valueOf(callId),jsondata);
					
						}
					
						candidates.clear();
						jsondata.clear();
					}
					
					
		    	}

			
			
			
			
			}
		  
		
			}catch(Exception e){
				
			}
		 
		}
	
	
	
	}	




}
