/*
 * Turns decoded signalling packets into local effects for the messaging client. dispatchBytes
 * decodes a byte buffer with MessageDecoder, then hands the result to one of two handlers:
 * handleResponse covers user, call, chat, group and profile signals, and handleStreamResponse
 * covers channel and stream signals. Each branch reads its typed payload and often sends an
 * acknowledgement or follow-up request through a newly built TlsConnection. It writes
 * LiveDataStore tables and ConnectConfig fields, then broadcasts to the app, mostly through
 * LocalBroadcastManager and sometimes as explicit intents to a class named in the store. Static
 * fields carry state between messages: pendingRequests holds group events until a group-details
 * reply drains it, and lastUpdateTime pairs an own-profile fetch with its reply. A successful
 * login reply starts a sweep that resends queued chats, receipts, thumbnails, recordings and image
 * downloads.
 */
package com.calbelia.messaging;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.amazonaws.regions.Regions;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.wrapper.CSClient;
import com.calbelia.FileMessageSender;
import com.calbelia.config.BrandPinUrls;
import com.calbelia.config.CallEvents;
import com.calbelia.config.CommonUtils;
import com.calbelia.config.ConnectConfig;
import com.calbelia.config.SocketEvents;
import com.calbelia.database.LiveDataStore;
import com.calbelia.model.Credentials;
import com.calbelia.model.RecordEntry;
import com.calbelia.tls.MediaTransferManager;
import com.calbelia.tls.TlsConnection;
import com.calbelia.proto.CacheProto.*;
import com.calbelia.proto.CallMedia;
import com.calbelia.proto.MediaContentType;
import com.calbelia.proto.MediaContentType.CallDirection;
import com.calbelia.proto.MediaContentType.CallStatus;
import com.calbelia.proto.MediaContentType.ChatType;
import com.calbelia.proto.MediaContentType.TransportType;
import com.calbelia.proto.MessageDecoder;
import com.calbelia.proto.RequestPacketBuilder;
import com.calbelia.proto.SignallingMessage;
import com.calbelia.proto.UserProto.UserMessageType;
import com.calbelia.proto.StatusCodes;
import com.calbelia.proto.StatusCodes.Key;
import com.calbelia.proto.StatusCodes.ReturnCode;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * Processes the signalling responses, updates the local store and broadcasts the results
 *
 * Dispatches one received signalling message by its numeric signal type and reports each outcome
 * to the app through broadcasts. Most result branches treat only E_200_OK and E_202_OK as success
 * and send the matching SocketEvents intent with "RESULT" set to "success" or "failure".
 */

public class ResponseHandler {

	/**
	 * Instance-level downloader used by every branch that needs a picture. Profile, group,
	 * channel, commenter, subscriber and stream-viewer image ids are queued through
	 * enqueueDownload. The login sweep also re-queues images still flagged as pending through it.
	 */
	MediaTransferManager imageFetcher = new MediaTransferManager();
	static  boolean isBusy = false;
	static byte []readBuffer = new byte[8192];
	static int originalLength = 0;
	/**
	 * Decoder used only by dispatchBytes to turn the raw buffer and its length into a
	 * SignallingMessage before any handler runs.
	 */
	MessageDecoder responseParser = new MessageDecoder();
	/**
	 * Builds every outgoing packet in this class. That covers the short acknowledgements sent back
	 * for server-initiated requests and follow-ups such as profile, group-detail, channel-info and
	 * stream-info fetches.
	 */
	RequestPacketBuilder requestBuilder = new RequestPacketBuilder();
	/**
	 * Queue of group events waiting for fresh group details. Signals 47, 49, 69, 73 and 77 append
	 * a RecordEntry: url holds the group id, items the member numbers, title the display text and
	 * count the signal number. The success path of signal 54 broadcasts and removes every entry.
	 * Because the list is static, entries added through one instance are drained by whichever
	 * instance handles the later details reply.
	 */
	static LinkedList<RecordEntry> pendingRequests = new LinkedList<RecordEntry> ();
	public static String turnserver = "";
	public static   String turnglobalpassword = "";
	public static String turnusername = "";
	/**
	 * Name stored with this user's own stream when a stream-start success (alternate signal 2)
	 * arrives. If it is empty at that moment, a fixed fallback name is assigned. Because the field
	 * is static, that fallback then stays for later streams until other code overwrites it.
	 */
	public static String defaultStreamName = "";
	/**
	 * This value, creatorName, creatorDescription, creatorPicId and lastMessageId are copied into
	 * the stream viewers row written on stream-start success. This class only reads them, so their
	 * values come from whatever code sets them before that reply arrives.
	 */
	public static String creatorId = "";
	public static String creatorName = "";
	public static String creatorDescription = "";
	public static String creatorPicId = "";
	public static String lastMessageId = "";
	/**
	 * Own profile values read by the set-profile success path (signal 64) when it inserts or
	 * updates the local profile row. When a row already exists, that path first replaces
	 * myProfilePicId with the picture id stored in the row, so the stored picture is written back
	 * unchanged.
	 */
	public static String myUserName = "";
	public static String myStatusMessage = "";
	public static String myProfilePicId = "";
	/**
	 * Transaction id of the last own-profile fetch. Signal 64 sets it to a fresh
	 * CoreManager.randomId() and sends a get-profile request with it. Signal 66 compares each
	 * reply's transaction id against it, writes the own profile row on a match, then resets it to
	 * 0.
	 */
	public static long lastUpdateTime = 0;
	/**
	 * Channel id under which subscriber rows from an alternate signal 72 reply are stored. This
	 * class only reads it, so it must already name the channel whose subscribers were requested.
	 */
	public static String currentChannelId = "";
	/**
	 * Id used as the key for comment rows stored from an alternate signal 68 reply. Like
	 * currentChannelId, this class only reads it.
	 */
	public static String currentStreamId = "";
	int groupCount = 0;

	/**
	 * Entry point for one received packet. The decoded message's type selects handleResponse or
	 * handleStreamResponse; messages of any other type are decoded and then dropped. The handlers'
	 * boolean results are ignored, so the value returned here says only whether decoding and
	 * dispatch finished without an exception escaping.
	 */
	public boolean dispatchBytes(byte []readData, int dataLen){
		try {
			SignallingMessage signalerResponse = responseParser.decode(readData, dataLen);
			// type 0 carries requests and responses, type 3 carries indications
			if (signalerResponse.getType() == 0) {
				handleResponse(signalerResponse);
			}else if(signalerResponse.getType() == 3){
				handleStreamResponse(signalerResponse);
			}
		} catch (Exception e) {
			// Reached when decoding fails or when something outside the handlers' own try blocks
			// throws. The caller learns of the failure only through this false; nothing is logged.
			return false;
		}
		// Also returned when a handler caught its own exception and returned false, and when the
		// type was neither 0 nor 3.
		return true;
	}
	/**
	 * Handles one user-side signal by comparing its enum number against a long else-if chain, so
	 * at most one branch runs per message. An exception in a branch is caught at the bottom and
	 * turned into false. Anything the branch did before the failure, such as store writes or
	 * requests already sent, stays done. Unknown numbers are only logged and count as success.
	 */
	public boolean handleResponse(SignallingMessage signalerResponse){
		try{
			// A null message skips every branch and still returns true.
			if(signalerResponse != null){
				ConnectConfig.log.info("Got response:"+signalerResponse.getSignal());
				UserMessageType signalerMessage=signalerResponse.getSignal();
				// Signal 2, the signup response. On success it stores the identity settings and
				// may chain an activation request. On failure only the broadcast is sent.
				if(signalerMessage.getNumber()==2){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getSignupRes().getReturnCode());
					String result = signalerResponse.getData().getSignupRes().getReturnCode().toString();
					// Success is judged from the enum's text, not by comparing enum values. Unlike
					// most branches, a code containing 204 is also accepted. For example, a return
					// code printed as E_200_OK contains the text 200 and takes the success path.
					if(result.contains("200") || result.contains("202") || result.contains("204")){
						String password = signalerResponse.getData().getSignupRes().getPassword();
						ConnectConfig.log.info("Password returned from lib");
						Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_SIGNUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						// RESULTCODE is the int 1 here but the ReturnCode enum on failure, so
						// receivers must read the extra by a different type depending on RESULT.
						localIntent.putExtra("RESULTCODE",1);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						// Writes the identity settings from ConnectConfig. setings_randomid and
						// setings_password both receive currentUserName, while setings_username
						// receives currentUserId. The login branch later reads setings_randomid
						// and setings_phoneNumber back into those same ConnectConfig fields.
						LiveDataStore.updateSettingString("setings_randomid", ConnectConfig.currentUserName);
						LiveDataStore.updateSettingString("setings_username", ConnectConfig.currentUserId);
						LiveDataStore.updateSettingString("setings_password", ConnectConfig.currentUserName);
						// When isRegistered is set, the brand pin is reloaded into appCode and an
						// activation request goes out for the stored phone number with a fixed
						// second argument. Its answer is handled by signal 4.
						if(ConnectConfig.isRegistered){
							TlsConnection connection=new TlsConnection();
							ConnectConfig.appCode = LiveDataStore.getSettingString("setings_brandpin");
                            connection.sendRequest(requestBuilder.buildActivateRequest(LiveDataStore.getSettingString("setings_phoneNumber"), "1234", ConnectConfig.appCode));
						}
						// Cleared on the success path whether or not activation was sent. A
						// further signup success therefore sends no second activation unless some
						// other code sets the flag again.
						ConnectConfig.isRegistered = false;
					}else{
						Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_SIGNUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						// Failure carries the ReturnCode enum itself, unlike the success path's
						// int.
						localIntent.putExtra("RESULTCODE",signalerResponse.getData().getSignupRes().getReturnCode());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==8){
					try {
						ConnectConfig.log.info("Return Code::"+signalerResponse.getData().getLoginRes().getReturnCode());
						String version = CSClient.getVersion();
						ConnectConfig.log.info("lib version::"+version);
						String code = signalerResponse.getData().getLoginRes().getReturnCode().toString();
						// One connection object is reused for every request sent during the
						// post-login sweep below.
						TlsConnection connection=new TlsConnection();
						// Same text-based test as signup, but here only codes containing 200 or
						// 202 count as success.
						if(code.contains("200") || code.contains("202")){
							// Login success clears autoReconnect. The file and thumbnail resends
							// further down check this flag and upload only while it is false.
							ConnectConfig.autoReconnect = false;
							ConnectConfig.isFirstLaunch = true;
							// Session token and SIP user name are kept as returned. The thumbnail
							// resend below passes them, with the prefixed SIP password, straight
							// to CoreManager.uploadChatThumbnail.
							ConnectConfig.sessionToken = signalerResponse.getData().getLoginRes().getSessionToken();
							ConnectConfig.sipUserName = signalerResponse.getData().getLoginRes().getSipUserName();
							String basePath = signalerResponse.getData().getLoginRes().getBasePath();
							try{
								// A region name that Regions.fromName cannot parse is only
								// printed; awsRegion keeps its earlier value and login continues.
								ConnectConfig.awsRegion = Regions.fromName(signalerResponse.getData().getLoginRes().getRegion());
							}catch(Exception e){
								e.printStackTrace();
							}
							// These three values are prefixed with the returned base path and the
							// platform file separator. For example, base path b and SIP password p
							// give b/p on Android, where the separator is a slash.
							ConnectConfig.sipPassword = basePath + File.separator +signalerResponse.getData().getLoginRes().getSipPassword();
							ConnectConfig.sipDomain = basePath + File.separator +signalerResponse.getData().getLoginRes().getSipDomain();
							ConnectConfig.deviceName = basePath + File.separator +signalerResponse.getData().getLoginRes().getDeviceName();
							// Marks the account as signed up and logged in for later launches.
							LiveDataStore.updateSettingString("setings_isalreadysignedup", "1");
							LiveDataStore.updateSettingString("setings_loginstatus", "1");
							// Reloads app code and identity from settings, then writes
							// setings_username and setings_password back from them. After this,
							// setings_username mirrors setings_phoneNumber and setings_password
							// mirrors setings_randomid.
							ConnectConfig.appCode = LiveDataStore.getSettingString("setings_brandpin");
							ConnectConfig.currentUserId = LiveDataStore.getSettingString("setings_phoneNumber");
							ConnectConfig.currentUserName = LiveDataStore.getSettingString("setings_randomid");
							LiveDataStore.updateSettingString("setings_username", ConnectConfig.currentUserId);
							LiveDataStore.updateSettingString("setings_password", ConnectConfig.currentUserName);
							ConnectConfig.log.info("Default region:"+LiveDataStore.getSettingString("setings_region"));
							// Registers the SIP user with the refreshed identity, an empty third
							// argument, port 5060 (the standard SIP port) and a fresh random
							// transaction id. The reply arrives as signal 190.
							connection.sendRequest(requestBuilder.buildRegisterSipUserRequest(ConnectConfig.currentUserId, ConnectConfig.currentUserName, "", 5060, ConnectConfig.appCode, CoreManager.randomId()));
							// Ensures the local folder structure exists before the sweep below
							// starts uploads and downloads.
							CoreManager.createFolderStructure();
							// A zero delta means the clock offset has not been measured yet. It is
							// computed on a separate thread so this handler does not wait for it.
							// Later branches, such as delivery receipts and the incoming call age
							// check, read time through timeSync.getCurrentTime.
							if(ConnectConfig.timeDeltaMs == 0){
								ConnectConfig.log.info("calculating time delta after login");
								Thread timeSyncThread = new Thread(new Runnable() {										
									@Override
									public void run() {
										ConnectConfig.timeSync.updateTimeDelta();
									}
								});
								timeSyncThread.start();		
							}
							// MediaTransferManager is initialised before the image downloads
							// queued at the end of this sweep.
							MediaTransferManager.initialize();
							// Resets the reconnect retry counter now that a login has succeeded.
							ConnectConfig.retryCount = 0;
							// Login success is broadcast before the resend sweep, so listeners
							// hear about it even if a later step throws.
							Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_LOGIN_RESPONSE);
							localIntent.putExtra("RESULTCODE", 1);
							localIntent.putExtra("RESULT", "success");
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
							// Mute, hold and init-running flags are cleared on each successful
							// login.
							ConnectConfig.isMuted = false;
							ConnectConfig.isOnHold = false;
							ConnectConfig.isInitRunning = false;
							// When isSipReady was set, an initialization success is broadcast as
							// well. The flag is then cleared either way, so that event goes out
							// once per time the flag is raised.
							if(ConnectConfig.isSipReady){
								Intent localIntent2 = new Intent(com.ca.Utils.CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
								localIntent2.putExtra("RESULT", "success");
								localIntent2.putExtra("RESULTCODE",1);
								LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent2);
							}
							ConnectConfig.isSipReady = false;
							CommonUtils.initialize();
							// Contacts are synced on a background thread only when auto-read is 1
							// and setings_contactsread is not yet "1".
							int appAutoRead = LiveDataStore.getSettingInt("native_contacts_auto_read");
							if(appAutoRead == 1 && !LiveDataStore.getSettingString("setings_contactsread").equals("1")){
								Thread contactSyncThread = new Thread(new Runnable() {										
									@Override
									public void run() {
										ConnectConfig.log.info("Calling sync place4");
										ConnectConfig.coreManager.syncContacts();
									}
								});
								contactSyncThread.start();
							}					
							String brandPin = LiveDataStore.getSettingString("setings_brandpin");
							// Requests the brand pin URLs; signal 236 stores them and refreshes
							// BrandPinUrls.
							connection.sendRequest(requestBuilder.buildGetBrandPinUrlsRequest(brandPin));

							// Contacts whose isacinquired column is 0 are flagged to 1 before
							// their requests go out, so a later login does not send them again.
							// Each contact gets an add-numbers request with its stored contact
							// type, plus an is-app-contact request whose reply is signal 22.
							String query = "isacinquired";
							Cursor acinquiredcursor = LiveDataStore.queryContactsByIntField(query, 0);
							ConnectConfig.log.info("isacinquiredcursor count:"+acinquiredcursor.getCount());
							while(acinquiredcursor.moveToNext()){
								String contact = acinquiredcursor.getString(acinquiredcursor.getColumnIndexOrThrow("contact_number"));
								int acType = acinquiredcursor.getInt(acinquiredcursor.getColumnIndexOrThrow("contacttype"));
								ConnectConfig.log.info("isacinquiredcursor contact:"+contact);
								LiveDataStore.updateContactIntField(contact, query, 1);
								ArrayList<String> numbersList = new ArrayList<String>();
								numbersList.add(contact);
								// The list holds exactly one number, so this loop sends each pair
								// of requests once per contact.
								for(String mobileNumber : numbersList) {
									connection.sendRequest(requestBuilder.buildAddNumbersRequest(numbersList, acType));
									connection.sendRequest(requestBuilder.buildIsAppContactRequest(numbersList));
								}
								numbersList.clear();
							}
							acinquiredcursor.close();
							// Pending actions whose pendingactionaction is 1 are replayed. Each
							// row is removed from the store and a delete request for its key is
							// sent. Because removal comes first, a failed send is not retried at
							// the next login.
							Cursor contactdeletependingcursor = LiveDataStore.queryPendingActions("pendingactionaction", 1);
							ConnectConfig.log.info("pendingactioncursor count:"+contactdeletependingcursor.getCount());
							while(contactdeletependingcursor.moveToNext()){
								String contact = contactdeletependingcursor.getString(contactdeletependingcursor.getColumnIndexOrThrow("pendingactionkey"));
								ConnectConfig.log.info("contactdeletependingcursor contact:"+contact);
								LiveDataStore.deletePendingAction("pendingactionkey", contact, "pendingactionaction", 1);
								connection.sendRequest(requestBuilder.buildDeleteNumberRequest(contact));
							}
							contactdeletependingcursor.close();
							
							// Requests the STUN and TURN server list; signal 318 syncs the turn
							// table from the reply.
							connection.sendRequest(requestBuilder.buildGetStunTurnRequest());
							// Chats stored with status MESSAGE_NOT_SENT are resent from their
							// stored rows, each one counting against the retry limit.
							Cursor chatsentcur = LiveDataStore.queryChatsByIntColumn("status", CSConstants.MESSAGE_NOT_SENT);
							ConnectConfig.log.info("chatsentcur.getCount():"+chatsentcur.getCount());
							if(chatsentcur.getCount() > 0){
								while(chatsentcur.moveToNext()){								
									String chatid  = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("chat_id"));
									int retryvalue = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("retry_count"));
									// A chat that has been retried more than maxChatRetries times is
									// given status 7 and skipped. Otherwise the counter is raised
									// before the resend. For example, with maxChatRetries 20 a row at
									// retry_count 20 is resent and stored as 21, and a row at 21
									// is given up.
									if(retryvalue > ConnectConfig.maxChatRetries){
										LiveDataStore.updateChatIntAndNotify(chatid, "status", 7);
										continue;
									}
									LiveDataStore.updateChatInt(chatid, "retry_count", retryvalue+1);							
									//retry failed chat messages
									int isgrpmsg = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("isGroupMessage"));
									int msgtype = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("message_type"));
									// Maps the stored message_type integer back to ChatType;
									// values outside 0 to 8 keep the E_TEXTPLAIN default. For
									// example, a stored 4 becomes E_IMAGE and goes through the
									// file upload path below. A stored 0 becomes
									// E_UNKNOWN_CHAT_TYPE, which none of the paths below sends.
									ChatType type = ChatType.E_TEXTPLAIN;
									if(msgtype == 0){
										type = ChatType.E_UNKNOWN_CHAT_TYPE;
									}else if(msgtype == 1){
										type = ChatType.E_TEXTPLAIN;
									}else if(msgtype == 2){
										type = ChatType.E_TEXTHTML;
									}else if(msgtype == 3){
										type = ChatType.E_LOCATION;
									}else if(msgtype == 4){
										type = ChatType.E_IMAGE;
									}else if(msgtype == 5){
										type = ChatType.E_VIDEO;
									}else if(msgtype == 6){
										type = ChatType.E_CONTACT;
									}else if(msgtype == 7){
										type = ChatType.E_DOCUMENT;
									}else if(msgtype == 8){
										type = ChatType.E_AUDIO;
									}
									String message  = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("message"));
									long time  = chatsentcur.getLong(chatsentcur.getColumnIndexOrThrow("time"));
									String uploadFilePath  = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("upload_file_path"));
									String thumbainalKey  = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("thumbainalkey"));
									String contType  = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("content_type"));
									String name = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("chatfilename"));
									// Plain text and contact chats are rebuilt as chat requests
									// with empty extra fields. They go to destination_number when
									// isGroupMessage is 0 and to destination_groupid otherwise.
									if(type == ChatType.E_TEXTPLAIN || type == ChatType.E_CONTACT){
										if(isgrpmsg == 0){
											String destinationNumber = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_number"));
											connection.sendRequest(requestBuilder.buildChatRequest(chatid,destinationNumber , message, time, type, "", "", "",name));
										}else{
											String destgroupid = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_groupid"));
											connection.sendRequest(requestBuilder.buildGroupChatRequest(chatid,destgroupid,message,time,type,"","","",name));
										}
									}else if(type == ChatType.E_LOCATION){
										// Location chats are resent through FileMessageSender with
										// coordinates from CoreManager.getChatLocation, which is
										// called once for latitude and once for longitude. The
										// stored thumbnail key is passed too, and the string
										// Contact or Group marks the kind of target.
										FileMessageSender sender = new FileMessageSender();
										CoreManager core = new CoreManager();
										if(isgrpmsg == 0){
											String destinationNumber = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_number"));
											sender.sendLocation(destinationNumber, message, core.getChatLocation(chatid).getLat(), core.getChatLocation(chatid).getLng(), "Contact", chatid,thumbainalKey);
										}else{
											String destgroupid = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_groupid"));
											sender.sendLocation(destgroupid, message, core.getChatLocation(chatid).getLat(), core.getChatLocation(chatid).getLng(), "Group", chatid,thumbainalKey);
										}
									}else if(type == ChatType.E_IMAGE || type == ChatType.E_VIDEO 
											|| type == ChatType.E_DOCUMENT || type == ChatType.E_AUDIO){
										int autosend = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("chatfileautosendorrecv"));
										if(autosend == 1){
											CoreManager core = new CoreManager();
											if(isgrpmsg == 0){
												String destinationNumber = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_number"));
												int transferid = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("chatfiletransferid"));
												// autoReconnect was cleared at the start of this
												// success path, so this check passes unless other
												// code has set the flag since.
												if(!ConnectConfig.autoReconnect){
													core.uploadChatFile(message,uploadFilePath,chatid,destinationNumber,msgtype,"Contact",thumbainalKey,contType,name,transferid);
												}
											}else{
												String destinationgrpid = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_groupid"));
												int transferid = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("chatfiletransferid"));
												if(!ConnectConfig.autoReconnect){
													core.uploadChatFile(message,uploadFilePath,chatid,destinationgrpid,msgtype,"Group",thumbainalKey,contType,name,transferid);
												}
											}	
										}else{
											ConnectConfig.log.info("File ctrls test: upload not attempted since paused or canceled");
										}
									}
								}
							}
							chatsentcur.close();
							// Incoming chats still at MESSAGE_RECEIVED get their delivery receipt
							// resent. The receipt uses the row's stored time as the delivery time
							// and, for group chats, the stored group chat sender.
							Cursor chatdeliverycur = LiveDataStore.queryChatsByIntColumn("status", CSConstants.MESSAGE_RECEIVED);
							ConnectConfig.log.info("chatdeliverycur.getCount():"+chatdeliverycur.getCount());
							if(chatdeliverycur.getCount() > 0){
								while(chatdeliverycur.moveToNext()){								
									String chatid  = chatdeliverycur.getString(chatdeliverycur.getColumnIndexOrThrow("chat_id"));
									int retryvalue = chatdeliverycur.getInt(chatdeliverycur.getColumnIndexOrThrow("retry_count"));
									// Same retry limit as the unsent sweep, but a row given up
									// here gets status 8. Each sweep leaves its own final status:
									// 7 for unsent chats, 8 for delivery receipts and 9 for read
									// receipts.
									if(retryvalue > ConnectConfig.maxChatRetries){
										LiveDataStore.updateChatIntAndNotify(chatid, "status", 8);
										continue;
									}
									LiveDataStore.updateChatInt(chatid, "retry_count", retryvalue+1);
									int isgrpmsg = chatdeliverycur.getInt(chatdeliverycur.getColumnIndexOrThrow("isGroupMessage"));
									if(isgrpmsg == 0){
										String dstnumber = chatdeliverycur.getString(chatdeliverycur.getColumnIndexOrThrow("destination_number"));
										Long deliverytime = chatdeliverycur.getLong(chatdeliverycur.getColumnIndexOrThrow("time"));
										connection.sendRequest(requestBuilder.buildChatDeliveryRequest(dstnumber, chatid, deliverytime));
									}else{
										String grpid = chatdeliverycur.getString(chatdeliverycur.getColumnIndexOrThrow("destination_groupid"));
										Long deliverytime = chatdeliverycur.getLong(chatdeliverycur.getColumnIndexOrThrow("time"));
										String sender = chatdeliverycur.getString(chatdeliverycur.getColumnIndexOrThrow("groupchatsender"));
										connection.sendRequest(requestBuilder.buildGroupChatDeliveryRequest(grpid, chatid, deliverytime,sender));
									}
								}
							}
							chatdeliverycur.close();
							// Rows returned by queryReceivedUnreadChats have their read receipt
							// resent, using the stored time as the read time, with status 9 once
							// the retry limit is passed.
							Cursor chatreadcur = LiveDataStore.queryReceivedUnreadChats();
							ConnectConfig.log.info("chatreadcur.getCount():"+chatreadcur.getCount());
							if(chatreadcur.getCount() > 0){
								while(chatreadcur.moveToNext()){								
									String chatid  = chatreadcur.getString(chatreadcur.getColumnIndexOrThrow("chat_id"));
									int retryvalue = chatreadcur.getInt(chatreadcur.getColumnIndexOrThrow("retry_count"));
									if(retryvalue > ConnectConfig.maxChatRetries){
										LiveDataStore.updateChatIntAndNotify(chatid, "status", 9);
										continue;
									}
									LiveDataStore.updateChatInt(chatid, "retry_count", retryvalue+1);
									int isgrpmsg = chatreadcur.getInt(chatreadcur.getColumnIndexOrThrow("isGroupMessage"));
									if(isgrpmsg == 0){
										String dstnumber = chatreadcur.getString(chatreadcur.getColumnIndexOrThrow("destination_number"));
										Long readtime = chatreadcur.getLong(chatreadcur.getColumnIndexOrThrow("time"));
										connection.sendRequest(requestBuilder.buildChatReadRequest(dstnumber, chatid, readtime));
									}else{
										String grpid = chatreadcur.getString(chatreadcur.getColumnIndexOrThrow("destination_groupid"));
										Long readtime = chatreadcur.getLong(chatreadcur.getColumnIndexOrThrow("time"));
										String sender = chatreadcur.getString(chatreadcur.getColumnIndexOrThrow("groupchatsender"));
										connection.sendRequest(requestBuilder.buildGroupChatReadRequest(grpid, chatid, readtime,sender));
									}
								}
							}
							chatreadcur.close();
							//resend the thumbnails of image and video chats
							Cursor chatthumbcur = LiveDataStore.queryUnsentChats(0, ChatType.E_IMAGE.ordinal(),ChatType.E_VIDEO.ordinal());
							ConnectConfig.log.info("Resending thumbainal count:"+chatthumbcur.getCount());
							if(chatthumbcur.getCount() > 0){
								while(chatthumbcur.moveToNext()){								
									String chatid  = chatthumbcur.getString(chatthumbcur.getColumnIndexOrThrow("chat_id"));
									int retryvalue = chatthumbcur.getInt(chatthumbcur.getColumnIndexOrThrow("retry_count"));
									// Rows past the retry limit are skipped with no status change,
									// unlike the three chat sweeps above.
									if(retryvalue > ConnectConfig.maxChatRetries)
										continue;
									LiveDataStore.updateChatInt(chatid, "retry_count", retryvalue+1);
									String uploadFilePath  = chatthumbcur.getString(chatthumbcur.getColumnIndexOrThrow("upload_file_path"));
									String thumbainalKey  = chatthumbcur.getString(chatthumbcur.getColumnIndexOrThrow("thumbainalkey"));
									int msgType = chatthumbcur.getInt(chatthumbcur.getColumnIndexOrThrow("message_type"));
									ConnectConfig.log.info("Resending thumbainal");
									CoreManager core = new CoreManager();
									if(!ConnectConfig.autoReconnect){
										core.uploadChatThumbnail(ConnectConfig.sessionToken, ConnectConfig.sipUserName, ConnectConfig.sipPassword, thumbainalKey, uploadFilePath, chatid,msgType);
									}
								}
							}
							chatthumbcur.close();

							String colPendingupload = "is_rec_upload_pending";
							int valPendingUpload = 1;
							String colPendingUploadRetry = "recording_upload_retry_count";
							int valPendingUploadRetry = ConnectConfig.maxRecordingUploadRetries;
							// Only call logs still flagged for recording upload, and matching the
							// retry count column against maxRecordingUploadRetries, are selected. Each one has
							// its counter raised before the upload is started.
							Cursor cursorPendings = LiveDataStore.queryCallLogByIntRange(colPendingupload, valPendingUpload,
									colPendingUploadRetry,valPendingUploadRetry);
							ConnectConfig.log.info("Resending pendingrecordings count:"+cursorPendings.getCount());
							if(cursorPendings.getCount() > 0){
								while(cursorPendings.moveToNext()){
									String callid = cursorPendings.getString(cursorPendings.getColumnIndexOrThrow("calllog_callid"));
									// The incremented count is stored before resumeCallRecording
									// runs, so the attempt is counted even if the upload then
									// fails. The reply to an upload is signal 348, which sets or
									// clears the pending flag.
									int retry = cursorPendings.getInt(cursorPendings.getColumnIndexOrThrow("recording_upload_retry_count"))+1;
									LiveDataStore.updateCallLogIntField(callid, colPendingUploadRetry, retry);
									ConnectConfig.coreManager.resumeCallRecording(callid);
								}
							}
							cursorPendings.close();

							// Images flagged imagependingdownload "1" are queued again for
							// download by their image id.
							Cursor imagesdownloadcur = LiveDataStore.queryImageByField("imagependingdownload", "1");
							ConnectConfig.log.info("Retry download image count:"+imagesdownloadcur.getCount());
							while(imagesdownloadcur.moveToNext()){
								ConnectConfig.log.info("Retry download image:"+imagesdownloadcur.getString(imagesdownloadcur.getColumnIndexOrThrow("imageid")));
								imageFetcher.enqueueDownload(imagesdownloadcur.getString(imagesdownloadcur.getColumnIndexOrThrow("imageid")));					
							}
							imagesdownloadcur.close();

						}else{
							// Login failure: the ReturnCode travels in RESULTCODE and no other
							// state is changed.
							Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_LOGIN_RESPONSE);
							localIntent.putExtra("RESULT", "failure");
							localIntent.putExtra("RESULTCODE",signalerResponse.getData().getLoginRes().getReturnCode());
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						}
					}catch (Exception e){
						CoreManager.logException(e);
					}
				}else if(signalerMessage.getNumber()==4){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getActivationRes().getReturnCode());
					MediaContentType.ActivationRes response = signalerResponse.getData().getActivationRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.updateSettingString("setings_isalreadysignedup", "1");
						Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_ACTIVATION_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("RESULTCODE", signalerResponse.getData().getActivationRes().getReturnCode());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_ACTIVATION_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("RESULTCODE",signalerResponse.getData().getActivationRes().getReturnCode());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==230){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getSendDtmfToneRes().getReturnCode());
					MediaContentType.DtmfToneRes response = signalerResponse.getData().getSendDtmfToneRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCALL_SEND_DTMF_TONE_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("destnumber",response.getDestNumber());
						localIntent.putExtra("callid",response.getCallId());
						localIntent.putExtra("digit",response.getDigit());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCALL_SEND_DTMF_TONE_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("callType", "pstn");
						localIntent.putExtra("destnumber",response.getDestNumber());
						localIntent.putExtra("callid",response.getCallId());
						localIntent.putExtra("digit",response.getDigit());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==16){
					MediaContentType.CallStartRes response = signalerResponse.getData().getCallStartRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					String err = signalerResponse.getData().getCallStartRes().getReturnCode().toString();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CallEvents.callStartSuccess);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);													
					}else{
						Intent localIntent = new Intent(CallEvents.callStartFailure);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						String action = CallEvents.callStartFailure;
						if(err.contains("701")){
							action = CSEvents.CSCLIENT_INACTIVE_OPCODE;
						}else if(err.contains("702")){
							action = CSEvents.CSCLIENT_WRONG_OPCODE;
						}else if(err.contains("703")){
							action = CSEvents.CSCLIENT_LIMIT_EXCEEDED;
						}
						Intent localIntentErrorMsg = new Intent(action);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntentErrorMsg);
					}
				}else if(signalerMessage.getNumber()==15){
					signalerResponse.getData().getCallStartReq();
					ConnectConfig.log.info("callStartReq..");
				}else if(signalerMessage.getNumber()==18){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getAnswerCallRes().getReturnCode());
					MediaContentType.AnswerCallRes response = signalerResponse.getData().getAnswerCallRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CallEvents.callAnswerRequestSuccess);
						localIntent.putExtra("errormessage","");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);													
					}else{
						Intent localIntent = new Intent(CallEvents.callAnswerRequestFailure);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);		
					}
				}else if(signalerMessage.getNumber()==187){
					MediaContentType.ThirdPartyCallStartRes response = signalerResponse.getData().getThirdPartyCallStartRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CallEvents.callSessionInProgressSdpRequestSuccess);
						localIntent.putExtra("DstMobNu", response.getDstMobileNumber());
						localIntent.putExtra("CallId", response.getCallId());
						localIntent.putExtra("Sdp", response.getSdp());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CallEvents.callSessionInProgressSdpRequestFailure);
						localIntent.putExtra("DstMobNu", response.getDstMobileNumber());
						localIntent.putExtra("CallId", response.getCallId());
						localIntent.putExtra("Sdp", response.getSdp());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						Intent localIntent1 = new Intent(CSEvents.CSCALL_CALLENDED);
						localIntent1.putExtra("dstmumber", response.getDstMobileNumber());
						localIntent1.putExtra("srcnumber", response.getHeader().getSourceNumber());
						localIntent1.putExtra("callid", response.getCallId());
						localIntent1.putExtra("endStatus", response.getReturnCode());
						localIntent1.putExtra("endReason", response.getReturnCode().toString());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent1);
					}
					// The acknowledgement is sent after either outcome.
					new TlsConnection().sendRequest(requestBuilder.buildCallSessionInProgressResponse());
				}else if(signalerMessage.getNumber()==193){
					MediaContentType.ThirdPartyCallAnswerRes response = signalerResponse.getData().getThirdPartyCallAnswerRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CallEvents.callAnswerRequestSuccess);
						localIntent.putExtra("DstMobNu", response.getDstMobileNumber());
						localIntent.putExtra("CallId", response.getCallId());
						localIntent.putExtra("Sdp", response.getSdp());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CallEvents.callAnswerRequestFailure);
						localIntent.putExtra("DstMobNu", response.getDstMobileNumber());
						localIntent.putExtra("CallId", response.getCallId());
						localIntent.putExtra("Sdp", response.getSdp());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
					new TlsConnection().sendRequest(requestBuilder.buildCallAnswerResponse());
				}else if(signalerMessage.getNumber()==191){
					MediaContentType.SipUserEvent response = signalerResponse.getData().getSipUserEvent();
					String localmessage = response.getMessage();
					int errorcode = response.getCode();
					boolean myregister = response.getMyRegister();
					ConnectConfig.log.info("usermessage:"+localmessage+" code:"+errorcode+"ismyregister:"+myregister);
					// Registration outcome: code 200 stores Registered and reports success with
					// code 1. Any other nonzero code stores Not Registered and reports that code.
					// Code 0 changes nothing.
					if(myregister && errorcode == 200){
						//if sip registration is successfull
						LiveDataStore.updateSettingString("setings_sipsignstatus", "Registered");
						Intent localIntent1 = new Intent(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE);
						localIntent1.putExtra("RESULT", "success");
						localIntent1.putExtra("RESULTCODE",1);		
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent1);
					}else if(myregister && errorcode != 200 && errorcode != 0){
						//Registration failure message
						LiveDataStore.updateSettingString("setings_sipsignstatus", "Not Registered");
						Intent localIntent1 = new Intent(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE);
						localIntent1.putExtra("RESULT", "failure");
						localIntent1.putExtra("RESULTCODE",errorcode);		
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent1);
					}
					// Call events: code 180 replaces the message with Ringing and first sends a
					// ringing event. Any message other than registering or registered is then
					// forwarded as sipUserEventRequest, so a 180 event produces two broadcasts.
					if(!myregister){
						//event of a call
						if(errorcode == 180){
							localmessage = "Ringing";
							Intent localIntent = new Intent(CSEvents.CSCALL_RINGING);
							localIntent.putExtra("callType", "pstn");
							localIntent.putExtra("callid", response.getCallId());
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						}
						if(!localmessage.equals("registering") && !localmessage.equals("registered")){
							Intent localIntent = new Intent(CallEvents.sipUserEventRequest);
							localIntent.putExtra("sEventName", localmessage);
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						}
					}
					new TlsConnection().sendRequest(requestBuilder.buildSipUserEventResponse());
				}else if(signalerMessage.getNumber()==190){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getRegisterSipUserRes().getReturnCode());
					MediaContentType.RegisterSipUserRes response = signalerResponse.getData().getRegisterSipUserRes();
					String err = signalerResponse.getData().getRegisterSipUserRes().getReturnCode().toString();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){	
						LiveDataStore.updateSettingString("setings_balanceurl", response.getBalanceUrl());
						Intent localIntent = new Intent(CallEvents.registerSipUserSuccess);
						localIntent.putExtra("trnxid", response.getTransactionId());
						localIntent.putExtra("balanceurl", response.getBalanceUrl());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);									
					}else{
						Intent localIntent = new Intent(CallEvents.registerSipUserFailure);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						String action = CallEvents.registerSipUserFailure;
						if(err.contains("701")){
							action = CSEvents.CSCLIENT_INACTIVE_OPCODE;
						}else if(err.contains("702")){
							action = CSEvents.CSCLIENT_WRONG_OPCODE;
						}else if(err.contains("703")){
							action = CSEvents.CSCLIENT_LIMIT_EXCEEDED;
						}
						Intent localIntentErrorMsg = new Intent(action);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntentErrorMsg);
					}
				}else if(signalerMessage.getNumber()==185){
					MediaContentType.IceCandidatesInCallReq response = signalerResponse.getData().getIceCandidatesInCallReq();
					ArrayList<String> candidates = new ArrayList<String>(response.getCandidatesList());
					ArrayList<String> jsoncandidates = new ArrayList<String>(response.getJsonCandidatesList());
					Intent localIntent = new Intent(CallEvents.sendIceCandidatesInCallRequestSuccess);
					localIntent.putExtra("sDstNumber", response.getDstNumber());
					localIntent.putStringArrayListExtra("IceCandidates", candidates);
					localIntent.putStringArrayListExtra("JsonIceCandidates", jsoncandidates);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getNumber()==186){
					MediaContentType.IceCandidatesInCallRes response = signalerResponse.getData().getIceCandidatesInCallRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){			
						ConnectConfig.log.info("getSDstNumber:"+response.getDstNumber());
						Intent localIntent = new Intent(CallEvents.sendIceCandidatesInCallResponseSuccess);
						localIntent.putExtra("DstNumber", response.getDstNumber());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);													
					}else{
						Intent localIntent = new Intent(CallEvents.sendIceCandidatesInCallResponseFailure);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);							
					}
				}else if(signalerMessage.getNumber()==203){
					MediaContentType.DirectIceCandidatesReq response = signalerResponse.getData().getDirectIceCandidatesReq();
					ArrayList<String> candidates = new ArrayList<String>(response.getCandidatesList());
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildSendIceCandidatesInDirectAvCallResponse(response.getCallId(), response.getDstNumber(), response.getHeader().getTransactionId()));
					// Each candidate is kept in ConnectConfig.pendingUploads as a Credentials
					// pair: the call id as user name and the candidate text as password.
					for(String candidte : response.getCandidatesList()){
						ConnectConfig.log.info("Ice candidate soon after receiving:"+candidte);
						Credentials creds = new Credentials();
						creds.setUsername(response.getCallId());
						creds.setPassword(candidte);
						ConnectConfig.pendingUploads.add(creds);
					}
					// The list is trimmed by one entry from its front per message. For example,
					// 198 stored entries plus 3 new candidates give 201, and one removal leaves
					// 200.
					if(ConnectConfig.pendingUploads.size() > 200){
						ConnectConfig.pendingUploads.remove(0);
					}
					Intent localIntent = new Intent("sendIceCandidatesInDirectAVCallReqsuccess");
					localIntent.putExtra("sDstNumber", response.getDstNumber());
					localIntent.putStringArrayListExtra("IceCandidates", candidates);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getNumber()==205){
					MediaContentType.PstnCallEndedReq response = signalerResponse.getData().getPstnCallEndedReq();
					ConnectConfig.log.info("callEndedReq:"+response.getReturnCode()+":"+response.getMessage());
					new TlsConnection().sendRequest(requestBuilder.buildCallEndedResponse());
					Intent localIntent = new Intent(CallEvents.pstnCallEnded);
					localIntent.putExtra("returncode", response.getReturnCode());
					localIntent.putExtra("message", response.getMessage());
					localIntent.putExtra("callid", response.getCallId());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);				
					Intent localIntent1 = new Intent(com.ca.Utils.CSEvents.CSCALL_CALLENDED);
					localIntent1.putExtra("dstmumber", response.getDstNumber());
					localIntent1.putExtra("srcnumber", response.getHeader().getSourceNumber());
					localIntent1.putExtra("callid",response.getCallId());
					localIntent1.putExtra("endStatus",response.getReturnCode());
					localIntent1.putExtra("endReason", response.getMessage());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent1);		
				}else if(signalerMessage.getNumber()==313){
					MediaContentType.CallInfoSyncReq calldata = signalerResponse.getData().getCallInfoSyncReq();
					ConnectConfig.log.info("callInfoSyncReq");
					ConnectConfig.log.info("callInfoSyncReq calllid:"+calldata.getCallId());
					ConnectConfig.log.info("callInfoSyncReq ssrcMobNu:"+calldata.getSrcNumber());
					ConnectConfig.log.info("callInfoSyncReq sDstMobNu:"+calldata.getDstNumber());
					ConnectConfig.log.info("callInfoSyncReq eCallType:"+calldata.getCallType());
					ConnectConfig.log.info("callInfoSyncReq eStatus:"+calldata.getStatus());
					ConnectConfig.log.info("callInfoSyncReq ullStartTime:"+calldata.getStartTime());
					ConnectConfig.log.info("callInfoSyncReq ullEndTime:"+calldata.getEndTime());
					ConnectConfig.log.info("callInfoSyncReq ullAnswerTime:"+calldata.getAnswerTime());
					ConnectConfig.log.info("callInfoSyncReq requestDirection:"+calldata.getRequestDirection());
					new TlsConnection().sendRequest(requestBuilder.buildCallInfoSyncResponse(calldata.getCallId()));	
					String uid = calldata.getCallId();//uniqueid
					String destnumber = calldata.getDstNumber();
					String destname = LiveDataStore.getContactName(destnumber);
					long callstarttime  = calldata.getStartTime();
					long calltime  = calldata.getStartTime();
					long anstime  = calldata.getAnswerTime();
					long endtime  = calldata.getEndTime();
					// Duration stays 0 unless the call was answered and start, answer and end are
					// all positive and strictly ordered. For example, start 5000, answer 10000 and
					// end 70000 ms give (70000 - 10000) / 1000, stored as the text 60.
					String dur = "0";
					if(calldata.getStatus() == CallStatus.E_ANSWERED_CALL){
						try {
							if(endtime > anstime && anstime > calltime && anstime > 0 && calltime > 0 && endtime > 0)
								dur = ""+(endtime-anstime)/1000;
						}catch (Exception e){

						}
					}
					String mode = "Multi device call";
					String direction = "INCOMING";
					// Direction label: a missed status wins over the request direction, and the
					// default is INCOMING.
					if(calldata.getStatus() == CallStatus.E_MISSED_CALL){
						direction = "MISSED";
					}else if(calldata.getRequestDirection() == CallDirection.E_OUTGOING){
						direction = "OUTGOING";
					}else if(calldata.getRequestDirection() == CallDirection.E_INCOMING){
						direction = "INCOMING";
					}
					// Media label, defaulting to AUDIO CALL for call types other than voice, video
					// and PSTN.
					String audiovideo = "AUDIO CALL";
					if(calldata.getCallType() == CallMedia.CallType.E_VOICECALL){
						audiovideo = "AUDIO CALL";
					}else if(calldata.getCallType() == CallMedia.CallType.E_VIDEOCALL){
						audiovideo = "VIDEO CALL";
					}else if(calldata.getCallType() == CallMedia.CallType.E_PSTNCALL){
						audiovideo = "PSTN CALL";
					}
					// The two labels are joined with a space, but any PSTN call is logged as
					// OUTGOING PSTN CALL. For example, a missed PSTN call first builds MISSED PSTN
					// CALL and is then rewritten.
					String totalreason = direction+ " " + audiovideo;
					if(totalreason.contains("PSTN CALL"))
						totalreason = "OUTGOING PSTN CALL";
					// An existing row for the call id only gets its direction and duration
					// replaced. Otherwise a row is inserted with the start time and the contact
					// name looked up for the destination number.
					Cursor callcur = LiveDataStore.queryCallLogByField("calllog_callid", uid);
					if(callcur.getCount() > 0){
						LiveDataStore.updateCallLogField(uid, "calllog_dir", totalreason);
						LiveDataStore.updateCallLogField(uid, "calllog_duration", dur);
					}else{
						LiveDataStore.insertCallLog(destname, destnumber, totalreason, callstarttime, dur, "", uid);
					}
					callcur.close();
					Intent localIntent = new Intent(CallEvents.callInfoSyncRequest);
					localIntent.putExtra("starttime", calldata.getStartTime());
					localIntent.putExtra("endtime", calldata.getEndTime());
					localIntent.putExtra("answertime", calldata.getAnswerTime());
					localIntent.putExtra("returncode", calldata.getStatus().getNumber());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getNumber()==64){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getSetProfileRes().getReturnCode());
					MediaContentType.SetProfileRes response = signalerResponse.getData().getSetProfileRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						// On success, the local own-profile row is created from the static my
						// fields or updated in place.
						Cursor profilecursor = LiveDataStore.getMyProfile();
						if(profilecursor.getCount() <= 0){
							//add to the profile table
							LiveDataStore.insertMyProfile(myUserName, myStatusMessage, myProfilePicId, "");
						}else{
							// Moves to the first row, the only one read. Its picture id replaces
							// myProfilePicId and its user id is passed along, so the update keeps
							// those two stored values.
							profilecursor.moveToNext();
							myProfilePicId = profilecursor.getString(profilecursor.getColumnIndexOrThrow("sProfilePicId"));
							String sid = profilecursor.getString(profilecursor.getColumnIndexOrThrow("sUserId"));
							LiveDataStore.updateMyProfile(myUserName, myStatusMessage, myProfilePicId, sid);
						}
						profilecursor.close();
						// A new transaction id is kept in lastUpdateTime and sent with a
						// get-profile request for the own number. Signal 66 recognises the reply
						// by that id and rewrites the own profile from the server's copy.
						lastUpdateTime = CoreManager.randomId();
						new TlsConnection().sendRequest(requestBuilder.buildGetProfileRequest(ConnectConfig.currentUserId, lastUpdateTime));
						Intent localIntent = new Intent(CSEvents.CSCLIENT_SETPROFILE_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSCLIENT_SETPROFILE_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==20){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getAddContactsRes().getReturnCode());
					MediaContentType.AddContactsRes response = signalerResponse.getData().getAddContactsRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSCLIENT_ADDCONTACT_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSCLIENT_ADDCONTACT_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==346){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getResendActivationRes().getReturnCode());
					MediaContentType.ResendActivationRes response = signalerResponse.getData().getResendActivationRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSCLIENT_RESEND_ACTIVATION_CODE_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSCLIENT_RESEND_ACTIVATION_CODE_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==22){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getIsAppContactRes().getReturnCode());
					MediaContentType.IsAppContactRes response = signalerResponse.getData().getIsAppContactRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.markAsAppContacts(response.getAppContactsList());
						Intent localIntent = new Intent(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						for(String num : response.getAppContactsList()){
							ConnectConfig.log.info("appcontact:"+num);
							String availValue = num;
							Cursor avail = LiveDataStore.getContactOrGroupsByDesc(availValue);
							// When no contact-or-group row exists, name and id come from the first
							// matching contacts row, or stay empty when there is none.
							if(avail.getCount() <= 0){
								String name = "";
								String id = "";
								Cursor cols = LiveDataStore.queryContactsByField("contact_number", availValue);
								if(cols.getCount() > 0){
									cols.moveToNext();
									name = cols.getString(cols.getColumnIndexOrThrow("contact_name"));
									id = cols.getString(cols.getColumnIndexOrThrow("contact_id"));
								}
								cols.close();
								LiveDataStore.insertContactOrGroup(id, name, num, "", "Contact");
							}
							avail.close();
							// A fresh transaction id is written to the number's profile row, new
							// or existing, and sent with the get-profile request. Signal 66 stores
							// the reply in the row that carries that id.
							long transid = CoreManager.randomId();
							String alscolumn = "allsmobilenumber";
							String alsvalue = num;
							Cursor phonecur = LiveDataStore.queryAllProfileByField(alscolumn,alsvalue);
							if(phonecur.getCount() > 0){
								LiveDataStore.updateAllProfileByNumber(num, "allstrxnid", String.valueOf(transid));
							}else{
								LiveDataStore.insertOrUpdateAllProfile(String.valueOf(transid), num, "", "", "", "");
							}
							phonecur.close();
							TlsConnection connection=new TlsConnection();
							connection.sendRequest(requestBuilder.buildGetProfileRequest(num, transid));
						}
						// The contacts-and-groups update is broadcast once after the loop, not
						// once per number.
						Intent localIntent1 = new Intent(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent1);
					}else{
						Intent localIntent = new Intent(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==26){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getDeleteContactsRes().getReturnCode());
					MediaContentType.DeleteContactsRes response = signalerResponse.getData().getDeleteContactsRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSCLIENT_DELETECONTACT_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSCLIENT_DELETECONTACT_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==83){
					MediaContentType.PendingNotificationsReq pendingnotificationindication = signalerResponse.getData().getPendingNotificationsReq();
					ConnectConfig.log.info("userPendingNotificationsReq..");
					ConnectConfig.log.info("getSUserJoinedReqCount:"+pendingnotificationindication.getSUserJoinedReqCount());
					ConnectConfig.log.info("getSUserAddedToGroupReqCount:"+pendingnotificationindication.getSUserAddedToGroupReqCount());
					ConnectConfig.log.info("getSUserDeletedToGroupReqCount:"+pendingnotificationindication.getSUserDeletedToGroupReqCount());
					ConnectConfig.log.info("getSChatReqCount:"+pendingnotificationindication.getSChatReqCount());
					ConnectConfig.log.info("getSChatDeliveryReqCount:"+pendingnotificationindication.getSChatDeliveryReqCount());
					ConnectConfig.log.info("getSChatReadReqCount:"+pendingnotificationindication.getSChatReadReqCount());
					ConnectConfig.log.info("getSGroupChatReqCount:"+pendingnotificationindication.getSGroupChatReqCount());
					ConnectConfig.log.info("getSGroupChatDeliveryReqCount:"+pendingnotificationindication.getSGroupChatDeliveryReqCount());
					ConnectConfig.log.info("getSGroupChatReadReqCount:"+pendingnotificationindication.getSGroupChatReadReqCount());
					ConnectConfig.log.info("getSAdminAddedToGroupReqCount:"+pendingnotificationindication.getSAdminAddedToGroupReqCount());
					ConnectConfig.log.info("getSAdminDeletedToGroupReqCount:"+pendingnotificationindication.getSAdminDeletedToGroupReqCount());
					ConnectConfig.log.info("getSGroupDeletedToGroupReqCount:"+pendingnotificationindication.getSGroupDeletedToGroupReqCount());
					ConnectConfig.log.info("getSUserExitedToGroupReqCount:"+pendingnotificationindication.getSUserExitedToGroupReqCount());
					ConnectConfig.log.info("getSUpdatedInfoToGroupReqCount:"+pendingnotificationindication.getSUpdatedInfoToGroupReqCount());		
					ConnectConfig.log.info("getSUserProfileChangedReqCount:"+pendingnotificationindication.getSUserProfileChangedReqCount());
					//these below fields are used for streaming
					ConnectConfig.log.info("getSUserStartedStreamReqCount:"+pendingnotificationindication.getSUserStartedStreamReqCount());
					ConnectConfig.log.info("getSUserStreamStopReqCount:"+pendingnotificationindication.getSUserStreamStopReqCount());
					ConnectConfig.log.info("getSUserSharedStreamReqCount:"+pendingnotificationindication.getSUserSharedStreamReqCount());
					ConnectConfig.log.info("getSStreamAnswerSdpToUserReqCount:"+pendingnotificationindication.getSStreamAnswerSdpToUserReqCount());
					ConnectConfig.log.info("getSJoinStreamOfferSdpToUserReqCount:"+pendingnotificationindication.getSJoinStreamOfferSdpToUserReqCount());
					ConnectConfig.log.info("getSStreamStartViewingStatusReqCount:"+pendingnotificationindication.getSStreamStartViewingStatusReqCount());
					ConnectConfig.log.info("getSUpdateChannelInfoReqToUsersCount:"+pendingnotificationindication.getSUpdateChannelInfoReqToUsersCount());
					ConnectConfig.log.info("getSFriendSharedChannelInfoReqCount:"+pendingnotificationindication.getSFriendSharedChannelInfoReqCount());
					ConnectConfig.log.info("getSAdminsAddedToChannelReqCount:"+pendingnotificationindication.getSAdminsAddedToChannelReqCount());
					ConnectConfig.log.info("getSAdminsDeletedToChannelReqCount:"+pendingnotificationindication.getSAdminsDeletedToChannelReqCount());
					ConnectConfig.log.info("getSAdminExitedFromChannelReqCount:"+pendingnotificationindication.getSAdminExitedFromChannelReqCount());
					ConnectConfig.log.info("getSStreamStopViewingStatusReqCount:"+pendingnotificationindication.getSStreamStopViewingStatusReqCount());
					ConnectConfig.log.info("getSChannelDeletedToUserReqCount:"+pendingnotificationindication.getSChannelDeletedToUserReqCount());
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildUserPendingNotificationsResponse());
					Intent localIntent5 = new Intent(CallEvents.userPendingNotificationsRequest);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent5);
					connection.sendRequest(requestBuilder.buildGetMyPendingNotificationsRequest(MediaContentType.NotificationRequestType.E_ALL_REQUESTS));
				}else if(signalerMessage.getNumber()==84){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getPendingNotificationsRes().getReturnCode());
					MediaContentType.PendingNotificationsRes response = signalerResponse.getData().getPendingNotificationsRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent5 = new Intent(CallEvents.userPendingNotificationsResponseSuccess);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent5);
					}else{
						Intent localIntent = new Intent(CallEvents.userPendingNotificationsResponseFailure);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==195){
					MediaContentType.AvCallStartReq audiovideocallstart = signalerResponse.getData().getAvCallStartReq();
					ConnectConfig.log.info("directAudioVideoCallStartReq..");
					ConnectConfig.log.info("Received call active?"+audiovideocallstart.getCallActive());
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildDirectAudioVideoCallStartResponse(audiovideocallstart.getCallId()));
					LiveDataStore.insertSdp(audiovideocallstart.getCallId(), audiovideocallstart.getSdp(), audiovideocallstart.getStartTime(), audiovideocallstart.getHeader().getSourceNumber());
					boolean broadcastflag = false;
					// broadcastflag starts from the call-active flag. It is forced false when
					// TelephonyManager reports a call state other than idle, or when
					// READ_PHONE_STATE is not granted. In both cases an active call is also ended
					// with code 487 and reason NoAnswer.
					try {
						broadcastflag=audiovideocallstart.getCallActive();
						if (ContextCompat.checkSelfPermission(CACommonService.appContext,
								android.Manifest.permission.READ_PHONE_STATE)
								== PackageManager.PERMISSION_GRANTED) {
							TelephonyManager tm = (TelephonyManager)CACommonService.appContext.getSystemService(CACommonService.appContext.TELEPHONY_SERVICE);
							if(tm.getCallState()!=TelephonyManager.CALL_STATE_IDLE){
								if(broadcastflag){
									connection.sendRequest(requestBuilder.buildDirectAudioVideoCallEndRequest(audiovideocallstart.getHeader().getSourceNumber(), audiovideocallstart.getCallType(), audiovideocallstart.getCallId(), ConnectConfig.timeSync.getCurrentTime(),487,"NoAnswer"));
								}
								broadcastflag=false;
							}
						}else{
							// Without the permission, the app is also told which permission is
							// needed.
							Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_PERMISSION_NEEDED);
							localIntent.putExtra("neededpermission", "READ_PHONE_STATE");
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
							if(broadcastflag){
								connection.sendRequest(requestBuilder.buildDirectAudioVideoCallEndRequest(audiovideocallstart.getHeader().getSourceNumber(), audiovideocallstart.getCallType(), audiovideocallstart.getCallId(), ConnectConfig.timeSync.getCurrentTime(),487,"NoAnswer"));
							}
							broadcastflag=false;
						}

					}catch (Exception e){
						e.printStackTrace();
					}

					// The notification row keyed by call id is written before the ring-or-log
					// decision below. A repeated start request with the same call id therefore
					// does nothing past this lookup.
					String column = "uniqueid1";
					String val = audiovideocallstart.getCallId();
					Cursor callcur = LiveDataStore.queryAppNotificationByField(column, val);
					if(callcur.getCount() <= 0){
						//only one request per call id is processed
						LiveDataStore.insertAppNotification("avcalls", val, "", "", 0);
						ConnectConfig.log.info("call active:"+audiovideocallstart.getCallActive());
						ConnectConfig.log.info("present time - call start time:"+(ConnectConfig.timeSync.getCurrentTime()-audiovideocallstart.getStartTime())/1000);
						// The call is offered only when broadcastflag is still true and the call
						// started no more than 180 seconds ago. For example, a start time 100000
						// ms before now gives 100 and rings. 200000 ms gives 200, and the call is
						// logged as missed.
						if(broadcastflag && (((ConnectConfig.timeSync.getCurrentTime()-audiovideocallstart.getStartTime())/1000) <= 180)){
							// The receiver class name is read from the store and resolved with
							// Class.forName. If that fails, the outer catch returns false after
							// the notification row was already written. The intent goes through
							// Context.sendBroadcast, so it reaches that class as an explicit
							// broadcast.
							Intent localIntent = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSCallReceiver)))
									.setAction(CSExplicitEvents.CSCallReceiver);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if(audiovideocallstart.getCallType() == CallMedia.CallType.E_VIDEOCALL){
								localIntent.putExtra("callType", "video");
							}else{
								localIntent.putExtra("callType", "audio");
							}
							if(audiovideocallstart.getCallActive()){
								localIntent.putExtra("callactive",1);
							}else{
								localIntent.putExtra("callactive",0);
							}
							localIntent.putExtra("callid", audiovideocallstart.getCallId());
							localIntent.putExtra("sDstMobNu", audiovideocallstart.getDstNumber());
							localIntent.putExtra("srcnumber", audiovideocallstart.getHeader().getSourceNumber());
							localIntent.putExtra("callstarttime", audiovideocallstart.getStartTime());
							CACommonService.appContext.sendBroadcast(localIntent);
							ConnectConfig.log.info("Call informed");
						}else{
							//the call is no longer active, log it as missed
							ConnectConfig.log.info("No call is not active");
							// The caller name comes from the first contact row for the source
							// number, or Unknown when none matches.
							String value = audiovideocallstart.getHeader().getSourceNumber();
							String finalname = "";
							Cursor buddynamecur = LiveDataStore.queryContactByNumber(value);
							if(buddynamecur.getCount() > 0){
								buddynamecur.moveToNext();
								finalname = buddynamecur.getString(buddynamecur.getColumnIndexOrThrow("contact_name"));
							}
							buddynamecur.close();
							if(finalname.equals(""))
								finalname = "Unknown";
							long time = audiovideocallstart.getStartTime();
							if(audiovideocallstart.getCallType() == CallMedia.CallType.E_VIDEOCALL){
								LiveDataStore.insertCallLog(finalname, audiovideocallstart.getHeader().getSourceNumber(), "MISSED VIDEO CALL", time, "0", "", audiovideocallstart.getCallId());
							}else{
								LiveDataStore.insertCallLog(finalname, audiovideocallstart.getHeader().getSourceNumber(), "MISSED AUDIO CALL", time, "0", "", audiovideocallstart.getCallId());
							}				
							Intent localIntent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						}
					}
					callcur.close();
				}else if(signalerMessage.getNumber()==196){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getAvCallStartRes().getReturnCode());
					MediaContentType.AvCallStartRes response = signalerResponse.getData().getAvCallStartRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						ConnectConfig.log.info("sending broadcast ok.."+response.getDstNumber());
						Intent localIntent = new Intent("directAudioVideoCallStartRessuccess");						
						localIntent.putExtra("dstnumber", response.getDstNumber());						
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);												
					}else{						
						Intent localIntent = new Intent("directAudioVideoCallStartResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);							
					}
				}else if(signalerMessage.getNumber()==197){
					MediaContentType.AvCallAnswerReq avcallansinfo = signalerResponse.getData().getAvCallAnswerReq();
					ConnectConfig.log.info("directAudioVideoCallAnswerReq..");
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildDirectAudioVideoCallAnswerResponse(avcallansinfo.getCallId()));
					Intent localIntent = new Intent("directAudioVideoCallAnswerReq");
					if(avcallansinfo.getCallType() == CallMedia.CallType.E_VIDEOCALL){
						localIntent.putExtra("callType", "video");
					}else{
						localIntent.putExtra("callType", "audio");
					}
					localIntent.putExtra("sdp", avcallansinfo.getSdp());
					localIntent.putExtra("dstnumber", avcallansinfo.getDstNumber());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getNumber()==198){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getAvCallAnswerRes().getReturnCode());
					MediaContentType.AvCallAnswerRes response = signalerResponse.getData().getAvCallAnswerRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("directAudioVideoCallAnswerRessuccess");
						localIntent.putExtra("dstnumber", response.getDstNumber());	
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);													
					}else{						
						Intent localIntent = new Intent("directAudioVideoCallAnswerResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);							
					}
				}else if(signalerMessage.getNumber()==199){
					MediaContentType.AvCallEndReq calend = signalerResponse.getData().getAvCallEndReq();
					ConnectConfig.log.info("directAudioVideoCallEndReq..");
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildDirectAudioVideoCallEndResponse(calend.getCallId()));
					String column = "uniqueid1";
					// The key is the call id with the character 1 appended by string
					// concatenation. It therefore does not collide with the row the start request
					// stored under the bare call id. For example, call id abc gives abc1.
					String val = calend.getCallId()+1;
					Cursor callcur = LiveDataStore.queryAppNotificationByField(column, val);
					if(callcur.getCount() <= 0){
						LiveDataStore.insertAppNotification("avcalls", val, "", "", 0);
						Intent localIntent = new Intent("directAudioVideoCallEndReq");
						localIntent.putExtra("dstmumber", calend.getDstNumber());
						localIntent.putExtra("srcnumber", calend.getHeader().getSourceNumber());
						localIntent.putExtra("callid", calend.getCallId());
						localIntent.putExtra("endStatus",calend.getEndStatus());
						localIntent.putExtra("endReason", calend.getEndReason());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						Intent localIntent1 = new Intent(CSEvents.CSCALL_CALLENDED);
						localIntent1.putExtra("dstmumber", calend.getDstNumber());
						localIntent1.putExtra("srcnumber", calend.getHeader().getSourceNumber());
						localIntent1.putExtra("callid", calend.getCallId());
						localIntent1.putExtra("endStatus",calend.getEndStatus());
						localIntent1.putExtra("endReason", calend.getEndReason());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent1);											
						String colname = "calllog_callid";
						String colval = calend.getCallId();
						// A call log row is added only when none exists for this call id. The
						// label is MISSED unless the end status equals the ordinal of
						// E_309_ANSWERED_ELSE_WHERE, in which case it reads ANSWERED ELSEWHERE.
						// VIDEO or AUDIO follows from the call type.
						Cursor cur = LiveDataStore.queryCallLogByField(colname, colval);
						if(cur.getCount() <= 0){
							long calltime  = calend.getCallTime();
							String destname = "";
							Cursor namecur = LiveDataStore.queryContactByNumber(calend.getHeader().getSourceNumber());
							if(namecur.getCount() > 0){
								namecur.moveToNext();
								destname = namecur.getString(namecur.getColumnIndexOrThrow("contact_name"));
							}
							namecur.close();
							if(destname.equals(""))
								destname = "Unknown";
							if(calend.getCallType() == CallMedia.CallType.E_VIDEOCALL){
								String audiovideo = "MISSED VIDEO CALL";
								if(calend.getEndStatus() == ReturnCode.E_309_ANSWERED_ELSE_WHERE.ordinal())
									audiovideo = "ANSWERED ELSEWHERE VIDEO CALL";
								LiveDataStore.insertCallLog(destname, calend.getHeader().getSourceNumber(), audiovideo, calltime, "0", "", calend.getCallId());
							}else{
								String audiovideo = "MISSED AUDIO CALL";
								if(calend.getEndStatus() == ReturnCode.E_309_ANSWERED_ELSE_WHERE.ordinal())
									audiovideo = "ANSWERED ELSEWHERE AUDIO CALL";
								LiveDataStore.insertCallLog(destname, calend.getHeader().getSourceNumber(), audiovideo, calltime, "0", "", calend.getCallId());
							}						
							Intent localIntent5 = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent5);
						}
						cur.close();
					}
					callcur.close();
				}else if(signalerMessage.getNumber()==200){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getAvCallEndRes().getReturnCode());
					MediaContentType.AvCallEndRes response = signalerResponse.getData().getAvCallEndRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("directAudioVideoCallEndRessuccess");												
						localIntent.putExtra("dstnumber", response.getDstNumber());
						localIntent.putExtra("callid", response.getCallId());	
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);													
					}else{						
						Intent localIntent = new Intent("directAudioVideoCallEndResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);							
					}
				}else if(signalerMessage.getNumber()==348){
					MediaContentType.MediaUploadStatusRes response = signalerResponse.getData().getMediaUploadStatusRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					String callid = response.getCallId();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.updateCallLogIntField(callid, "is_rec_upload_pending", 0);
					}else{
						LiveDataStore.updateCallLogIntField(callid, "is_rec_upload_pending", 1);
					}
				}else if(signalerMessage.getNumber()==295){
					MediaContentType.RingingReq audiovideoRing = signalerResponse.getData().getRingingReq();
					ConnectConfig.log.info("directAudioVideoCall180RingingReq..");
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildDirectAudioVideoCall180RingingResponse(audiovideoRing.getCallId()));
					Intent localIntent = new Intent(CSEvents.CSCALL_RINGING);
					if(audiovideoRing.getCallType() == CallMedia.CallType.E_VIDEOCALL){
						localIntent.putExtra("callType", "video");
					}else{
						localIntent.putExtra("callType", "audio");
					}
					localIntent.putExtra("callid", audiovideoRing.getCallId());
					localIntent.putExtra("iscallwaiting", audiovideoRing.getCallWaiting());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getNumber()==296){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getRingingRes().getReturnCode());
					MediaContentType.RingingRes response = signalerResponse.getData().getRingingRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSCALL_AUDIOVIDEOCALLRINGING_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("callid", response.getCallId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSCALL_AUDIOVIDEOCALLRINGING_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("callid", response.getCallId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==66){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getProfileRes().getReturnCode());
					MediaContentType.ProfileRes response = signalerResponse.getData().getProfileRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){	
						ConnectConfig.log.info("userStreamStopRes.getUllTransId():"+response.getTransactionId());
						LiveDataStore.updateAllProfileByTxnId(String.valueOf(response.getTransactionId()), "allsPresenceStatusMsg", response.getProfile().getPresenceStatusMsg());
						LiveDataStore.updateAllProfileByTxnId(String.valueOf(response.getTransactionId()), "allsUserName", response.getProfile().getUserName());
						LiveDataStore.updateAllProfileByTxnId(String.valueOf(response.getTransactionId()), "allsProfilePicId", response.getProfile().getProfilePicId());
						LiveDataStore.updateAllProfileByTxnId(String.valueOf(response.getTransactionId()), "allsUserId", response.getProfile().getUserId());
						// For example, if signal 64 stored 12345 in lastUpdateTime, a reply with
						// transaction id 12345 writes the own profile row and resets the field to
						// 0. Replies with other ids leave it unchanged.
						if(lastUpdateTime == response.getTransactionId()){
							lastUpdateTime = 0;
							Cursor profilecursor = LiveDataStore.getMyProfile();
							if(profilecursor.getCount() <= 0){
								//add to the profile table
								LiveDataStore.insertMyProfile(response.getProfile().getUserName(), response.getProfile().getPresenceStatusMsg(), response.getProfile().getProfilePicId(), response.getProfile().getUserId());
							}else{
								// Only the first row is positioned; updateMyProfile receives
								// values, not a row id.
								profilecursor.moveToNext();
								LiveDataStore.updateMyProfile(response.getProfile().getUserName(), response.getProfile().getPresenceStatusMsg(), response.getProfile().getProfilePicId(), response.getProfile().getUserId());
							}
							profilecursor.close();
						}
						// Empty picture ids are not queued.
						if(!response.getProfile().getProfilePicId().equals("")){
                            ConnectConfig.log.info("also here");
							imageFetcher.enqueueDownload(response.getProfile().getProfilePicId());
                            ConnectConfig.log.info("also here1");
						}
						// The same user id also goes out on two extra actions whose names mention
						// block and unblock.
						Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_GETPROFILE_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						Intent localIntent4 = new Intent("getProfileRessuccessforblock");
						Intent localIntent5 = new Intent("getProfileRessuccessforunblock");
						localIntent.putExtra("sUserName", response.getProfile().getUserName());
						localIntent.putExtra("sDescriptionMsg", response.getProfile().getPresenceStatusMsg());
						localIntent.putExtra("sProfilePicId", response.getProfile().getProfilePicId());
						localIntent.putExtra("userid", response.getProfile().getUserId());
						localIntent.putExtra("trnxid", response.getTransactionId());
						localIntent4.putExtra("userid", response.getProfile().getUserId());
						localIntent5.putExtra("userid", response.getProfile().getUserId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent4);	
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent5);
					}else{
						Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_GETPROFILE_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==81){
					MediaContentType.ProfileChangedReq profilechange = signalerResponse.getData().getProfileChangedReq();
					ConnectConfig.log.info("UserProfileChangedReq..");
					ConnectConfig.log.info("getSProfileUserMobNu:"+profilechange.getProfileUserMobNu());
					ConnectConfig.log.info("getSUserName:"+profilechange.getProfile().getUserName());
					ConnectConfig.log.info("getSPresenceStatusMsg:"+profilechange.getProfile().getPresenceStatusMsg());
					ConnectConfig.log.info("getSProfilePicId:"+profilechange.getProfile().getProfilePicId());
					ConnectConfig.log.info("getSUserId:"+profilechange.getProfile().getUserId());
					new TlsConnection().sendRequest(requestBuilder.buildUserProfileChangedResponse(profilechange.getProfileUserMobNu()));
					String number = profilechange.getProfileUserMobNu();
                    ConnectConfig.log.info("also hereeee");
					if(number.equals(ConnectConfig.currentUserId)){
						Cursor profilecursor = LiveDataStore.getMyProfile();
						if(profilecursor.getCount() <= 0){
							//add to the profile table
							LiveDataStore.insertMyProfile(profilechange.getProfile().getUserName(), profilechange.getProfile().getPresenceStatusMsg(), profilechange.getProfile().getProfilePicId(), profilechange.getProfile().getUserId());
						}else{
							profilecursor.moveToNext();
							LiveDataStore.updateMyProfile(profilechange.getProfile().getUserName(), profilechange.getProfile().getPresenceStatusMsg(), profilechange.getProfile().getProfilePicId(), profilechange.getProfile().getUserId());
						}
						profilecursor.close();
					}
					//Now update the user profile
					String column = "allsmobilenumber";
					String value = number;
					// The old picture id is read from the stored profile row before it is
					// overwritten, and stays empty when no row exists.
					String oldprofileid = "";
					String currentprofileid  = profilechange.getProfile().getProfilePicId();
					Cursor namecur = LiveDataStore.queryAllProfileByField(column, value);
					if(namecur.getCount() > 0){
						namecur.moveToNext();
						oldprofileid = namecur.getString(namecur.getColumnIndexOrThrow("allsProfilePicId"));
						LiveDataStore.updateAllProfileByNumber(value, "allsPresenceStatusMsg", profilechange.getProfile().getPresenceStatusMsg());
						LiveDataStore.updateAllProfileByNumber(value, "allsUserName", profilechange.getProfile().getUserName());
						LiveDataStore.updateAllProfileByNumber(value, "allsProfilePicId", profilechange.getProfile().getProfilePicId());
						LiveDataStore.updateAllProfileByNumber(value, "allsUserId", profilechange.getProfile().getUserId());
					}else{
						// Without a row, a new one is inserted under a fresh random transaction
						// id.
						String trnxid = String.valueOf(CoreManager.randomId());
						LiveDataStore.insertOrUpdateAllProfile(String.valueOf(trnxid), value, profilechange.getProfile().getUserName(), profilechange.getProfile().getPresenceStatusMsg(), profilechange.getProfile().getProfilePicId(), profilechange.getProfile().getUserId());
					}
					namecur.close();
					// Image table upkeep: an empty new id deletes the old id's image row. A
					// different new id renames the old row when the old id is not empty. For
					// example, old a and new b rename row a to b, and then b is queued for
					// download.
					if(currentprofileid.equals("")){
						ConnectConfig.log.info("Removing profile image info");
						LiveDataStore.deleteImageByField("imageid", oldprofileid);
					}else if(!currentprofileid.equals(oldprofileid) && !oldprofileid.equals("")){
						ConnectConfig.log.info("updating profile image info");
						LiveDataStore.updateImageField(oldprofileid, "imageid", currentprofileid);			
					}
					if(!currentprofileid.equals("")){
						imageFetcher.enqueueDownload(currentprofileid);
					}
					Intent localIntent2 = new Intent(com.ca.Utils.CSEvents.CSCLIENT_USERPROFILECHANGED);
					localIntent2.putExtra("number", profilechange.getProfileUserMobNu());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent2);
					// Dumps every stored profile to the log; nothing is changed.
					Cursor sortedCursor = LiveDataStore.getAllProfiles();
					ConnectConfig.log.info("printing cross verifycount:"+sortedCursor.getCount());
					if(sortedCursor.getCount() > 0){
						while(sortedCursor.moveToNext()){
							ConnectConfig.log.info("KEY_allstrxnid :"+sortedCursor.getString(sortedCursor.getColumnIndexOrThrow("allstrxnid")));
							ConnectConfig.log.info("KEY_allsmobilenumber :"+sortedCursor.getString(sortedCursor.getColumnIndexOrThrow("allsmobilenumber")));
							ConnectConfig.log.info("KEY_allsUserName :"+sortedCursor.getString(sortedCursor.getColumnIndexOrThrow("allsUserName")));
							ConnectConfig.log.info("KEY_allsPresenceStatusMsg :"+sortedCursor.getString(sortedCursor.getColumnIndexOrThrow("allsPresenceStatusMsg")));
							ConnectConfig.log.info("KEY_allsProfilePicId :"+sortedCursor.getString(sortedCursor.getColumnIndexOrThrow("allsProfilePicId")));
							ConnectConfig.log.info("KEY_allsUserId :"+sortedCursor.getString(sortedCursor.getColumnIndexOrThrow("allsUserId")));
						}
					}
					sortedCursor.close();
				}else if(signalerMessage.getNumber()==5){
					MediaContentType.UserJoinedReq userjoined = signalerResponse.getData().getUserJoinedReq();
					ConnectConfig.log.info("userJoinedReq..");
					ConnectConfig.log.info("number joined:"+userjoined.getJoinedNumber());
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildUserJoinedResponse(userjoined.getJoinedNumber()));
					ArrayList<String> numbersList = new ArrayList<String>();
					numbersList.add(userjoined.getJoinedNumber());
					connection.sendRequest(requestBuilder.buildGetPresenceRequest(numbersList));
					numbersList.clear();
					// The user-joined event is sent only when no app notification row has the
					// number in uniqueid1. This branch reads that table but inserts no row itself.
					Cursor joinedcur = LiveDataStore.queryAppNotificationByField("uniqueid1", userjoined.getJoinedNumber());
					if(joinedcur.getCount() <= 0){
						// The explicit intent carries the joined number and the first matching
						// contact name, or an empty name.
						Intent localIntent = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSUserJoined)))
								.setAction(CSExplicitEvents.CSUserJoined);
						localIntent.putExtra("number", userjoined.getJoinedNumber());
						String finalname = "";
						Cursor buddynamecur = LiveDataStore.queryContactByNumber(userjoined.getJoinedNumber());
						if(buddynamecur.getCount() > 0){
							buddynamecur.moveToNext();
							finalname = buddynamecur.getString(buddynamecur.getColumnIndexOrThrow("contact_name"));
						}
						buddynamecur.close();
						localIntent.putExtra("name", finalname);
						CACommonService.appContext.sendBroadcast(localIntent);
					}
					joinedcur.close();
				}else if(signalerMessage.getNumber()==319){
					MediaContentType.ChatReq selfchat = signalerResponse.getData().getSelfChatReq();
					ConnectConfig.log.info("self Chat just after receiving data:"+selfchat.getMessage());
					LiveDataStore.insertChatMessage(selfchat.getChatId(), selfchat.getMessage(), selfchat.getTime(), 1, 1, 0, selfchat.getDstNumber(), "", selfchat.getContentType().ordinal(), "", selfchat.getThumbnailKey(),
							selfchat.getMimeType(), selfchat.getFileName(), selfchat.getFileSize(), true);
					new TlsConnection().sendRequest(requestBuilder.buildSelfChatResponse(selfchat.getChatId(), selfchat.getHeader().getSourceNumber()));
				}else if(signalerMessage.getNumber()==321){
					MediaContentType.ChatDeliveryReq delivery = signalerResponse.getData().getSelfChatDeliveryReq();
					LiveDataStore.updateChatLong(delivery.getChatId(), "delivered_time", delivery.getDeliveredTime());
					LiveDataStore.updateChatStatusIfGreater(delivery.getChatId(), 3);
					new TlsConnection().sendRequest(requestBuilder.buildSelfChatDeliveryResponse(delivery.getChatId(), delivery.getHeader().getSourceNumber()));
				}else if(signalerMessage.getNumber()==323){
					MediaContentType.ChatReadReq read = signalerResponse.getData().getSelfChatReadReq();
					LiveDataStore.updateChatLong(read.getChatId(), "read_time", read.getReadTime());
					LiveDataStore.updateChatStatusIfGreater(read.getChatId(), 6);
					new TlsConnection().sendRequest(requestBuilder.buildSelfChatReadResponse(read.getChatId(), read.getHeader().getSourceNumber()));
				}else if(signalerMessage.getNumber()==9){
					MediaContentType.ChatReq chat = signalerResponse.getData().getChatReq();
					ConnectConfig.log.info("Chat just after receiving data:"+chat.getMessage());
					LiveDataStore.insertChatMessage(chat.getChatId(), chat.getMessage(), chat.getTime(), 2, 0, 0, chat.getHeader().getSourceNumber(), "", chat.getContentType().ordinal(), "",
							chat.getThumbnailKey(), chat.getMimeType(), chat.getFileName(), chat.getFileSize(), false);
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildChatResponse(chat.getChatId(), chat.getHeader().getSourceNumber()));
					// A delivery receipt with the current synced time is sent only while the
					// stored status is below 5. For example, a row already at 5 or 6 gets no new
					// receipt, and a chat missing from the store gets none.
					Cursor chatcur = LiveDataStore.queryChatByField("chat_id", chat.getChatId());
					if(chatcur.getCount() > 0){
						chatcur.moveToNext();
						if(chatcur.getInt(chatcur.getColumnIndexOrThrow("status")) < 5){
							long deliverytime = ConnectConfig.timeSync.getCurrentTime();
							connection.sendRequest(requestBuilder.buildChatDeliveryRequest(chat.getHeader().getSourceNumber(), chat.getChatId(), deliverytime));
						}else{
							ConnectConfig.log.info("TEST IGNORING");
						}
					}
					chatcur.close();
				}else if(signalerMessage.getNumber()==10){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getChatRes().getReturnCode());
					MediaContentType.ChatRes response = signalerResponse.getData().getChatRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK){
						ConnectConfig.log.info("onChatResp.getUChatID():"+response.getChatId());
						LiveDataStore.updateChatStatusIfGreater(response.getChatId(), 1);
						if(!ConnectConfig.isSendingPendingChats){
							CoreManager.sendPendingChats();
						}
					}
				}else if(signalerMessage.getNumber()==55){
					MediaContentType.GroupChatReq groupchat = signalerResponse.getData().getGroupChatReq();
					ConnectConfig.log.info("group Chat just after receiving data:"+groupchat.getThumbnailKey());
					LiveDataStore.insertChatMessage(groupchat.getChatId(), groupchat.getMessage(), groupchat.getTime(), 2, 0, 1, groupchat.getHeader().getSourceNumber(), groupchat.getGroupId(), groupchat.getContentType().ordinal(), "",
							groupchat.getThumbnailKey(), groupchat.getMimeType(), groupchat.getFileName(), groupchat.getFileSize(), false);
					Cursor thumbcur = LiveDataStore.queryChatByField("chat_id", groupchat.getChatId());
					if(thumbcur.getCount() > 0){
						thumbcur.moveToNext();
						// The thumbnail is fetched when thumbainalstatus is 0 and the content type
						// ordinal is 4 or 5, the same numbers the resend sweep maps to E_IMAGE and
						// E_VIDEO.
						if(thumbcur.getInt(thumbcur.getColumnIndexOrThrow("thumbainalstatus")) == 0
								&& (groupchat.getContentType().ordinal() == 4 || groupchat.getContentType().ordinal() == 5)){
							new CoreManager().downloadChatThumbnail(ConnectConfig.sessionToken, ConnectConfig.sipUserName, ConnectConfig.sipPassword, groupchat.getThumbnailKey(), groupchat.getChatId());
						}
					}
					thumbcur.close();
					// After the acknowledgement, a group delivery receipt naming the sender is
					// sent under the same status-below-5 rule as direct chats.
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildGroupChatResponse(groupchat.getChatId(), groupchat.getHeader().getSourceNumber(), groupchat.getGroupId()));
					Cursor chatcur = LiveDataStore.queryChatByField("chat_id", groupchat.getChatId());
					if(chatcur.getCount() > 0){
						chatcur.moveToNext();
						if(chatcur.getInt(chatcur.getColumnIndexOrThrow("status")) < 5){
							long deliverytime = ConnectConfig.timeSync.getCurrentTime();
							connection.sendRequest(requestBuilder.buildGroupChatDeliveryRequest(groupchat.getGroupId(), groupchat.getChatId(), deliverytime, groupchat.getHeader().getSourceNumber()));
						}else{
							ConnectConfig.log.info("TEST IGNORING");
						}
					}
					chatcur.close();
				}else if(signalerMessage.getNumber()==56){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getGroupChatRes().getReturnCode());
					MediaContentType.GroupChatRes response = signalerResponse.getData().getGroupChatRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK){
						LiveDataStore.updateChatStatusIfGreater(response.getChatId(), 1);
						if(!ConnectConfig.isSendingPendingChats){
							CoreManager.sendPendingChats();
						}
					}
				}else if(signalerMessage.getNumber()==14){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getChatReadRes().getReturnCode());
					MediaContentType.ChatReadRes response = signalerResponse.getData().getChatReadRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK){
						LiveDataStore.updateChatStatusIfGreater(response.getChatId(), 6);
					}
				}else if(signalerMessage.getNumber()==60){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getGroupChatReadRes().getReturnCode());
					MediaContentType.GroupChatReadRes response = signalerResponse.getData().getGroupChatReadRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK){
						LiveDataStore.updateChatStatusIfGreater(response.getChatId(), 6);
					}
				}else if(signalerMessage.getNumber()==11){
					MediaContentType.ChatDeliveryReq delivery = signalerResponse.getData().getChatDeliveryReq();
					LiveDataStore.updateChatLong(delivery.getChatId(), "delivered_time", delivery.getDeliveredTime());
					LiveDataStore.updateChatStatusIfGreater(delivery.getChatId(), 4);
					new TlsConnection().sendRequest(requestBuilder.buildChatDeliveryResponse(delivery.getChatId(), delivery.getHeader().getSourceNumber()));
				}else if(signalerMessage.getNumber()==13){
					MediaContentType.ChatReadReq read = signalerResponse.getData().getChatReadReq();
					LiveDataStore.updateChatLong(read.getChatId(), "read_time", read.getReadTime());
					LiveDataStore.updateChatStatusIfGreater(read.getChatId(), 5);
					new TlsConnection().sendRequest(requestBuilder.buildChatReadResponse(read.getChatId(), read.getHeader().getSourceNumber()));
				}else if(signalerMessage.getNumber()==57){
					try {
						MediaContentType.GroupChatDeliveryReq delivery = signalerResponse.getData().getGroupChatDeliveryReq();
						Cursor chatcur = LiveDataStore.queryChatByField("chat_id", delivery.getChatId());
						if(chatcur.getCount() > 0){
							chatcur.moveToNext();
							if(chatcur.getInt(chatcur.getColumnIndexOrThrow("isGroupMessage")) == 1){
								String sender = delivery.getHeader().getSourceNumber();
								long deliverytime = delivery.getDeliveredTime();
								String chatid = delivery.getChatId();
								String grpid = chatcur.getString(chatcur.getColumnIndexOrThrow("destination_groupid"));
								// One row per chat and member: it is inserted with the delivered
								// time and a 0 read time, or only its delivered time column is
								// updated.
								Cursor receiptcur = LiveDataStore.queryGroupChatInfo("group_chat_chatid", chatid,
										"group_chat_destination_number", sender);
								if(receiptcur.getCount() <= 0){
									LiveDataStore.insertGroupChatInfo(chatid, sender, deliverytime, 0L);
								}else{
									LiveDataStore.updateGroupChatInfo("group_chat_chatid", chatid, "group_chat_destination_number", sender,
											"group_chat_delivered_time", deliverytime);
								}
								receiptcur.close();
								Cursor membercur = LiveDataStore.queryGroupContactsByField("cgroup_id", grpid);
								int membercount = membercur.getCount();
								membercur.close();
								// Counts rows for this chat whose delivered time is not 0.
								Cursor pendingcur = LiveDataStore.queryGroupChatInfoNotEqual("group_chat_chatid", chatid, "group_chat_delivered_time",
										0L);
								int pendingcount = pendingcur.getCount();
								pendingcur.close();
								//delivered once every other member has received it
								if(pendingcount >= membercount - 1){
									LiveDataStore.updateChatLong(delivery.getChatId(), "delivered_time", delivery.getDeliveredTime());
									LiveDataStore.updateChatStatusIfGreater(delivery.getChatId(), 4);
								}
							}else{
								LiveDataStore.updateChatLong(delivery.getChatId(), "delivered_time", delivery.getDeliveredTime());
								LiveDataStore.updateChatStatusIfGreater(delivery.getChatId(), 4);
							}
						}
						chatcur.close();
						// The acknowledgement goes out even when the chat is not in the store.
						new TlsConnection().sendRequest(requestBuilder.buildGroupChatDeliveryResponse(delivery.getGroupId(), delivery.getHeader().getSourceNumber(), delivery.getChatId()));
					}catch (Exception e){
						CoreManager.logException(e);
					}
				}else if(signalerMessage.getNumber()==59){
					MediaContentType.GroupChatReadReq read = signalerResponse.getData().getGroupChatReadReq();
					Cursor chatcur = LiveDataStore.queryChatByField("chat_id", read.getChatId());
					if(chatcur.getCount() > 0){
						chatcur.moveToNext();
						if(chatcur.getInt(chatcur.getColumnIndexOrThrow("isGroupMessage")) == 1){
							String sender = read.getHeader().getSourceNumber();
							long readtime = read.getReadTime();
							String chatid = read.getChatId();
							String grpid = chatcur.getString(chatcur.getColumnIndexOrThrow("destination_groupid"));
							Cursor receiptcur = LiveDataStore.queryGroupChatInfo("group_chat_chatid", chatid, "group_chat_destination_number",
									sender);
							if(receiptcur.getCount() <= 0){
								LiveDataStore.insertGroupChatInfo(chatid, sender, 0L, readtime);
							}else{
								LiveDataStore.updateGroupChatInfo("group_chat_chatid", chatid, "group_chat_destination_number", sender,
										"group_chat_read_time", readtime);
							}
							receiptcur.close();
							Cursor membercur = LiveDataStore.queryGroupContactsByField("cgroup_id", grpid);
							int membercount = membercur.getCount();
							membercur.close();
							Cursor pendingcur = LiveDataStore.queryGroupChatInfoNotEqual("group_chat_chatid", chatid, "group_chat_read_time", 0L);
							int pendingcount = pendingcur.getCount();
							pendingcur.close();
							//read once every other member has read it
							if(pendingcount >= membercount - 1){
								LiveDataStore.updateChatLong(read.getChatId(), "read_time", read.getReadTime());
								LiveDataStore.updateChatStatusIfGreater(read.getChatId(), 5);
							}
						}else{
							LiveDataStore.updateChatLong(read.getChatId(), "read_time", read.getReadTime());
							LiveDataStore.updateChatStatusIfGreater(read.getChatId(), 5);
						}
					}
					chatcur.close();
					new TlsConnection().sendRequest(requestBuilder.buildGroupChatReadResponse(read.getGroupId(), read.getHeader().getSourceNumber(), read.getChatId()));
				}else if(signalerMessage.getNumber()==12){
					MediaContentType.ChatDeliveryRes response = signalerResponse.getData().getChatDeliveryRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK){
						LiveDataStore.updateChatStatusIfGreater(response.getChatId(), 3);
					}
				}else if(signalerMessage.getNumber()==58){
					MediaContentType.GroupChatDeliveryRes response = signalerResponse.getData().getGroupChatDeliveryRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK){
						LiveDataStore.updateChatStatusIfGreater(response.getChatId(), 3);
					}
				}else if(signalerMessage.getNumber()==293){
					MediaContentType.PresenceReq presencereq = signalerResponse.getData().getPresenceReq();
					new TlsConnection().sendRequest(requestBuilder.buildUserPresenceChangedResponse());
					MediaContentType.PresenceInfo presence = presencereq.getPresence();
					String presencenumber = presence.getNumber();
					String presencestatus = presence.getStatus();
					long lastseentime = presence.getLastSeenTime();
					ConnectConfig.log.info("presencenumber:"+presencenumber);
					Intent localIntent = new Intent(CSEvents.CSCHAT_GETPRESENCE_RESPONSE);
					localIntent.putExtra("RESULT", "success");
					localIntent.putExtra("presencenumber", presencenumber);
					localIntent.putExtra("presencestatus", presencestatus);
					localIntent.putExtra("lastseentime", lastseentime);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getNumber()==62){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getPresenceRes().getReturnCode());
					MediaContentType.PresenceRes response = signalerResponse.getData().getPresenceRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						for(MediaContentType.PresenceInfo presence : response.getPresenceList()){
							String presencenumber = presence.getNumber();
							String presencestatus = presence.getStatus();
							long lastseentime = presence.getLastSeenTime();
							Intent localIntent = new Intent(CSEvents.CSCHAT_GETPRESENCE_RESPONSE);
							localIntent.putExtra("RESULT", "success");
							localIntent.putExtra("presencenumber", presencenumber);
							localIntent.putExtra("presencestatus", presencestatus);
							localIntent.putExtra("lastseentime", lastseentime);
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						}
					}else{
						Intent localIntent = new Intent(CSEvents.CSCHAT_GETPRESENCE_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==232){
					MediaContentType.UpdateBrandPinUrlsRes response = signalerResponse.getData().getUpdateBrandPinUrlsRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("updateBrandPinUrlsRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent("updateBrandPinUrlsResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==234){
					MediaContentType.BrandPinUrlsCountRes response = signalerResponse.getData().getBrandPinUrlsCountRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("getBrandPinUrlsCountRessuccess");
						localIntent.putExtra("brandpin", response.getBrandPin());
						localIntent.putExtra("urlcount", response.getUrlCount());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent("getBrandPinUrlsCountResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==236){
					MediaContentType.BrandPinUrlsRes response = signalerResponse.getData().getBrandPinUrlsRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("getBrandPinUrlsRessuccess");
						localIntent.putExtra("brandpin", response.getBrandPin());
						for(MediaContentType.BrandPinUrl url : response.getUrlsList()){
							LiveDataStore.insertOrUpdateUrl(response.getBrandPin(), url.getName(), url.getUrl());
						}
						//remove the stored urls that the server no longer lists
						Cursor urlcur = LiveDataStore.queryUrlByField("urlbrandpin", response.getBrandPin());
						if(urlcur.getCount() > 0){
							while(urlcur.moveToNext()){
								String urlname = urlcur.getString(urlcur.getColumnIndexOrThrow("urlname"));
								boolean found = false;
								for(MediaContentType.BrandPinUrl url : response.getUrlsList()){
									if(urlname.equals(url.getName())){
										found = true;
										break;
									}
								}
								if(!found){
									LiveDataStore.deleteUrlByBrandAndName(response.getBrandPin(), "urlname", urlname);
								}
							}
						}
						urlcur.close();
						// Each field is read back from the store by a fixed name, so a name
						// missing from the reply leaves that field with whatever getUrlUrl returns
						// for it.
						BrandPinUrls.balanceTransferUrl = LiveDataStore.getUrlUrl(response.getBrandPin(), "url_balancetransfer");
						BrandPinUrls.voucherRechargeUrl = LiveDataStore.getUrlUrl(response.getBrandPin(), "url_voucherrecharge");
						BrandPinUrls.paypalVerifyPaymentUrl = LiveDataStore.getUrlUrl(response.getBrandPin(), "url_paypalverifypayment");
						BrandPinUrls.paypalGetClientIdUrl = LiveDataStore.getUrlUrl(response.getBrandPin(), "url_paypalgetclientid");
						BrandPinUrls.getPackagesUrl = LiveDataStore.getUrlUrl(response.getBrandPin(), "url_getpackages");
						BrandPinUrls.getMyPackagesUrl = LiveDataStore.getUrlUrl(response.getBrandPin(), "url_getmypackages");
						BrandPinUrls.subscribePackageUrl = LiveDataStore.getUrlUrl(response.getBrandPin(), "url_subscribepackage");
						BrandPinUrls.balanceUrl = LiveDataStore.getUrlUrl(response.getBrandPin(), "url_balance");
						BrandPinUrls.callRatesUrl = LiveDataStore.getUrlUrl(response.getBrandPin(), "url_callrates");
						BrandPinUrls.transactionHistoryUrl = LiveDataStore.getUrlUrl(response.getBrandPin(), "url_transactionhistory");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						// On failure, deleteUrlsByBrandPin runs for the pin before the failure is
						// reported.
						LiveDataStore.deleteUrlsByBrandPin(response.getBrandPin());
						Intent localIntent = new Intent("getBrandPinUrlsResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==238){
					MediaContentType.DelBrandPinUrlsRes response = signalerResponse.getData().getDelBrandPinUrlsRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("delBrandPinUrlsRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent("delBrandPinUrlsResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==240){
					MediaContentType.HoldUnholdRes response = signalerResponse.getData().getHoldUnholdRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("destnumber", response.getDestNumber());
						localIntent.putExtra("callid", response.getCallId());
						localIntent.putExtra("hold", response.getHold());
						localIntent.putExtra("isremotehold", false);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("destnumber", response.getDestNumber());
						localIntent.putExtra("callid", response.getCallId());
						localIntent.putExtra("hold", response.getHold());
						localIntent.putExtra("isremotehold", false);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==252){
					MediaContentType.DeactivateDeviceRes response = signalerResponse.getData().getDeactivateDeviceRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("deActivateUserDeviceRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent("deActivateUserDeviceResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==254){
					MediaContentType.PromotionalNotificationRes response = signalerResponse.getData().getPromotionalNotificationRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("promotionalNotificationRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent("promotionalNotificationResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==86){
					MediaContentType.MyPendingNotificationsRes response = signalerResponse.getData().getMyPendingNotificationsRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						try {
							// Each promotional row whose notified flag is "0" is sent as an
							// explicit broadcast with its fields, then flagged "1", so it is
							// announced once. An exception stops the loop and is only printed; the
							// success broadcast below still goes out.
							Cursor promocur = LiveDataStore.queryPromotionalByField("promotionalmessageusernotified", "0");
							while(promocur.moveToNext()){
								Intent localIntent = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSPromotionalMessage)))
										.setAction(CSExplicitEvents.CSPromotionalMessage);
								localIntent.putExtra("promotionalmessageid",
										promocur.getString(promocur.getColumnIndexOrThrow("promotionalmessageid")));
								localIntent.putExtra("promotionalmessageapi",
										promocur.getString(promocur.getColumnIndexOrThrow("promotionalmessageapi")));
								localIntent.putExtra("promotionalmessagetype",
										promocur.getString(promocur.getColumnIndexOrThrow("promotionalmessagetype")));
								localIntent.putExtra("promotionalmessagemessage",
										promocur.getString(promocur.getColumnIndexOrThrow("promotionalmessagemessage")));
								localIntent.putExtra("promotionalmessageusernotified",
										promocur.getString(promocur.getColumnIndexOrThrow("promotionalmessageusernotified")));
								CACommonService.appContext.sendBroadcast(localIntent);
								LiveDataStore.updatePromotionalField(promocur.getString(promocur.getColumnIndexOrThrow("_id")),
										"promotionalmessageusernotified", "1");
							}
							promocur.close();
						}catch (Exception e){
							e.printStackTrace();
						}
						Intent localIntent = new Intent("getMyPendingNotificationsRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent("getMyPendingNotificationsResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==32){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getCreateGroupRes().getReturnCode());
					MediaContentType.CreateGroupRes response = signalerResponse.getData().getCreateGroupRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Cursor groupcur = LiveDataStore.queryGroupsByField("group_id", response.getGroupId());
						if(groupcur.getCount() <= 0){
							LiveDataStore.insertGroup(response.getGroupId(), "", "", ConnectConfig.currentUserId, "");
						}
						groupcur.close();
						Intent localIntent = new Intent(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						new TlsConnection().sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==38){
					MediaContentType.AddUsersToGroupRes response = signalerResponse.getData().getAddUsersToGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						ConnectConfig.log.info("TEST GROUP addUsersToGroupRes:"+response.getGroupId());
						new TlsConnection().sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==36){
					MediaContentType.UpdateGroupInfoRes response = signalerResponse.getData().getUpdateGroupInfoRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						ConnectConfig.log.info("TEST GROUP updateGroupInfoRes:"+response.getGroupId());
						new TlsConnection().sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==40){
					MediaContentType.DeleteUserFromGroupRes response = signalerResponse.getData().getDeleteUserFromGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						ConnectConfig.log.info("TEST GROUP delUserResp:"+response.getGroupId());
						new TlsConnection().sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==34){
					MediaContentType.DeleteGroupRes response = signalerResponse.getData().getDeleteGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.updateGroupIntField(response.getGroupId(), "group_is_active", 0);
						Intent localIntent = new Intent(CSEvents.CSGROUPS_DELETEGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_DELETEGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==42){
					MediaContentType.ExitGroupRes response = signalerResponse.getData().getExitGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.updateGroupIntField(response.getGroupId(), "group_is_active", 0);
						Intent localIntent = new Intent(CSEvents.CSGROUPS_EXITGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_EXITGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==44){
					MediaContentType.BlockGroupRes response = signalerResponse.getData().getBlockGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.updateGroupIntField(response.getGroupId(), "group_is_active", 0);
						LiveDataStore.updateGroupIntField(response.getGroupId(), "group_is_blocked", 1);
						Intent localIntent = new Intent(CSEvents.CSGROUPS_BLOCKGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_BLOCKGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==46){
					MediaContentType.UnblockGroupRes response = signalerResponse.getData().getUnblockGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.updateGroupIntField(response.getGroupId(), "group_is_blocked", 0);
						Intent localIntent = new Intent(CSEvents.CSGROUPS_UNBLOCKGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						new TlsConnection().sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_UNBLOCKGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==47){
					MediaContentType.UserAddedToGroupReq useradded = signalerResponse.getData().getUserAddedToGroupReq();
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildUserAddedToGroupResponse(useradded.getGroupId()));
					Cursor groupcur = LiveDataStore.queryGroupsByField("group_id", useradded.getGroupId());
					RecordEntry entry = new RecordEntry();
					if(groupcur.getCount() <= 0){
						LiveDataStore.insertGroup(useradded.getGroupId(), useradded.getGroupName(), useradded.getGroupDescription(), "someoneelse", useradded.getGroupProfilePic());
						entry.setTitle("New User Added To Group");
						entry.setUrl(useradded.getGroupId());
						entry.setItems(new ArrayList(useradded.getMembersList()));
						entry.setCount(47);
						pendingRequests.add(entry);
					}else{
						entry.setTitle("New User Added To Group");
						entry.setUrl(useradded.getGroupId());
						entry.setItems(new ArrayList(useradded.getMembersList()));
						entry.setCount(47);
						pendingRequests.add(entry);
					}
					groupcur.close();
					connection.sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(useradded.getGroupId()));
				}else if(signalerMessage.getNumber()==49){
					MediaContentType.UserDeletedFromGroupReq userdeleted = signalerResponse.getData().getUserDeletedFromGroupReq();
					RecordEntry entry = new RecordEntry();
					TlsConnection connection=new TlsConnection();
					// When this user is among those removed, the group is deactivated and the
					// event is announced at once, with reqcode 600 and the stored group name;
					// nothing is queued or pulled. Otherwise the event is queued with code 49 and
					// announced after the details pull.
					if(userdeleted.getMembersList().contains(ConnectConfig.currentUserId)){
						String groupname = "";
						Cursor groupcur = LiveDataStore.queryGroupsByField("group_id", userdeleted.getGroupId());
						if(groupcur.getCount() > 0){
							groupcur.moveToNext();
							groupname = groupcur.getString(groupcur.getColumnIndexOrThrow("group_name"));
						}
						groupcur.close();
						LiveDataStore.updateGroupIntField(userdeleted.getGroupId(), "group_is_active", 0);
						Intent localIntent = new Intent(CSEvents.CSGROUPS_DELETEDFROMGROUP);
						localIntent.putExtra("groupid", userdeleted.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						Intent localIntent2 = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSGroupNotificationReceiver)))
								.setAction(CSExplicitEvents.CSGroupNotificationReceiver);
						localIntent2.putExtra("grpid", userdeleted.getGroupId());
						localIntent2.putStringArrayListExtra("numberslist", new ArrayList<>(userdeleted.getMembersList()));
						localIntent2.putExtra("displaystring", "You are Deleted From Group");
						localIntent2.putExtra("grpname", groupname);
						localIntent2.putExtra("reqcode", 600);
						CACommonService.appContext.sendBroadcast(localIntent2);
					}else{
						entry.setTitle("User Deleted From Group");
						entry.setUrl(userdeleted.getGroupId());
						entry.setItems(new ArrayList(userdeleted.getMembersList()));
						entry.setCount(49);
						pendingRequests.add(entry);
						connection.sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(userdeleted.getGroupId()));
					}
					// The acknowledgement is sent after either path.
					connection.sendRequest(requestBuilder.buildUserDeletedToGroupResponse(userdeleted.getGroupId()));
				}else if(signalerMessage.getNumber()==75){
					MediaContentType.GroupDeletedReq groupdeleted = signalerResponse.getData().getGroupDeletedReq();
					new TlsConnection().sendRequest(requestBuilder.buildGroupDeletedToGroupResponse(groupdeleted.getGroupId()));
					String groupname = "";
					Cursor groupcur = LiveDataStore.queryGroupsByField("group_id", groupdeleted.getGroupId());
					if(groupcur.getCount() > 0){
						groupcur.moveToNext();
						groupname = groupcur.getString(groupcur.getColumnIndexOrThrow("group_name"));
					}
					groupcur.close();
					LiveDataStore.updateGroupIntField(groupdeleted.getGroupId(), "group_is_active", 0);
					Intent localIntent = new Intent(CSEvents.CSGROUPS_GROUPDELETEDTOGROUP);
					localIntent.putExtra("groupid", groupdeleted.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					Intent localIntent2 = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSGroupNotificationReceiver)))
							.setAction(CSExplicitEvents.CSGroupNotificationReceiver);
					localIntent2.putExtra("grpid", groupdeleted.getGroupId());
					localIntent2.putStringArrayListExtra("numberslist", new ArrayList<>());
					localIntent2.putExtra("displaystring", "Group Deleted");
					localIntent2.putExtra("grpname", groupname);
					localIntent2.putExtra("reqcode", 75);
					CACommonService.appContext.sendBroadcast(localIntent2);
				}else if(signalerMessage.getNumber()==77){
					MediaContentType.UserExitedGroupReq userexited = signalerResponse.getData().getUserExitedGroupReq();
					ConnectConfig.log.info("userExitedToGroupReq:"+userexited.getHeader().getSourceNumber());
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildUserExitedToGroupResponse(userexited.getGroupId()));
					RecordEntry entry = new RecordEntry();
					entry.setUrl(userexited.getGroupId());
					entry.setItems(new ArrayList(userexited.getMembersList()));
					entry.setTitle("User Exited From Group");
					entry.setCount(77);
					pendingRequests.add(entry);
					connection.sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(userexited.getGroupId()));
				}else if(signalerMessage.getNumber()==79){
					MediaContentType.GroupInfoUpdatedReq groupinfo = signalerResponse.getData().getGroupInfoUpdatedReq();
					String oldprofileid = "";
					Cursor groupcur = LiveDataStore.queryGroupsByField("group_id", groupinfo.getGroupId());
					if(groupcur.getCount() > 0){
						groupcur.moveToNext();
						oldprofileid = groupcur.getString(groupcur.getColumnIndexOrThrow("group_profile_pic"));
					}
					groupcur.close();
					LiveDataStore.updateGroupField(groupinfo.getGroupId(), "group_name", groupinfo.getGroupName());
					LiveDataStore.updateGroupField(groupinfo.getGroupId(), "group_dec", groupinfo.getGroupDescription());
					LiveDataStore.updateGroupField(groupinfo.getGroupId(), "group_profile_pic", groupinfo.getGroupProfilePic());
					String currentprofileid = groupinfo.getGroupProfilePic();
					ConnectConfig.log.info("New group imageid:"+currentprofileid);
					ConnectConfig.log.info("Old group imageid:"+oldprofileid);
					if(currentprofileid.equals("")){
						ConnectConfig.log.info("Removing profile image info");
						LiveDataStore.deleteImageByField("imageid", oldprofileid);
					}else if(!currentprofileid.equals(oldprofileid) && !oldprofileid.equals("")){
						ConnectConfig.log.info("updating profile image info");
						LiveDataStore.updateImageField(oldprofileid, "imageid", currentprofileid);
					}
					if(!currentprofileid.equals("")){
						imageFetcher.enqueueDownload(currentprofileid);
					}
					Intent localIntent = new Intent(CSEvents.CSGROUPS_GROUPINFO_UPDATED);
					localIntent.putExtra("imageid", groupinfo.getGroupProfilePic());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					// Acknowledged after the store and broadcast work.
					new TlsConnection().sendRequest(requestBuilder.buildUpdatedInfoToGroupResponse(groupinfo.getGroupId()));
				}else if(signalerMessage.getNumber()==68){
					MediaContentType.AddAdminsToGroupRes response = signalerResponse.getData().getAddAdminsToGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSGROUPS_ADDADMINSTOGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						ConnectConfig.log.info("TEST GROUP userStreamStopRes:"+response.getGroupId());
						new TlsConnection().sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_ADDADMINSTOGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==69){
					MediaContentType.AdminAddedToGroupReq adminadded = signalerResponse.getData().getAdminAddedToGroupReq();
					ConnectConfig.log.info("adminAddedToGroupReq..");
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildAdminAddedToGroupResponse(adminadded.getGroupId()));
					RecordEntry entry = new RecordEntry();
					entry.setUrl(adminadded.getGroupId());
					entry.setTitle("New Admins Added To Group");
					entry.setItems(new ArrayList(adminadded.getMembersList()));
					entry.setCount(69);
					pendingRequests.add(entry);
					connection.sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(adminadded.getGroupId()));
					Intent localIntent = new Intent("adminAddedToGroupReq");
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getNumber()==72){
					MediaContentType.DelAdminsToGroupRes response = signalerResponse.getData().getDelAdminsToGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSGROUPS_DELADMINSTOGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						ConnectConfig.log.info("TEST GROUP delAdminsToGroupRes:"+response.getGroupId());
						new TlsConnection().sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_DELADMINSTOGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==73){
					MediaContentType.AdminDeletedToGroupReq admindeleted = signalerResponse.getData().getAdminDeletedToGroupReq();
					ConnectConfig.log.info("adminDeletedToGroupReq..");
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildAdminDeletedToGroupResponse(admindeleted.getGroupId()));
					RecordEntry entry = new RecordEntry();
					entry.setUrl(admindeleted.getGroupId());
					entry.setItems(new ArrayList(admindeleted.getMembersList()));
					entry.setTitle("Admins Deleted To Group");
					entry.setCount(73);
					pendingRequests.add(entry);
					connection.sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(admindeleted.getGroupId()));
					Intent localIntent = new Intent("adminDeletedToGroupReq");
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getNumber()==54){
					MediaContentType.PullGroupDetailsRes response = signalerResponse.getData().getPullGroupDetailsRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						ConnectConfig.log.info("pullDetailsResp getSDescription:"+response.getGroupDescription());
						LiveDataStore.updateGroupField(response.getGroupId(), "group_name", response.getGroupName());
						LiveDataStore.updateGroupField(response.getGroupId(), "group_dec", response.getGroupDescription());
						LiveDataStore.updateGroupField(response.getGroupId(), "group_profile_pic", response.getGroupProfilePic());
						LiveDataStore.updateGroupField(response.getGroupId(), "GroupAdmin", response.getGroupCreator());
						ConnectConfig.log.info("group creator:"+response.getGroupCreator());
						// Membership is rebuilt from scratch. All stored contacts of the group are
						// deleted, admins are inserted as Admin, then members not already present
						// are inserted as member. For example, admins x and members x and y leave
						// x as Admin and y as member.
						LiveDataStore.deleteGroupContacts(response.getGroupId());
						for(String admin : response.getAdminsList()){
							LiveDataStore.insertGroupContact(response.getGroupId(), admin, "Admin");
						}
						for(String member : response.getMembersList()){
							Cursor membercur = LiveDataStore.findGroupContact(response.getGroupId(), member);
							if(membercur.getCount() <= 0){
								LiveDataStore.insertGroupContact(response.getGroupId(), member, "member");
							}
							membercur.close();
						}
						// Active follows membership: a group whose member list lacks the current
						// user is deactivated and deleted-from-group is broadcast; otherwise it is
						// set active.
						if(!response.getMembersList().contains(ConnectConfig.currentUserId)){
							LiveDataStore.updateGroupIntField(response.getGroupId(), "group_is_active", 0);
							Intent localIntent = new Intent(CSEvents.CSGROUPS_DELETEDFROMGROUP);
							localIntent.putExtra("groupid", response.getGroupId());
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						}else{
							LiveDataStore.updateGroupIntField(response.getGroupId(), "group_is_active", 1);
						}
						Intent localIntent = new Intent(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("sName", response.getGroupName());
						localIntent.putExtra("sDescription", response.getGroupDescription());
						localIntent.putExtra("sProfilePic", response.getGroupProfilePic());
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						//notify the queued group events and drop them from the queue
						Iterator<RecordEntry> iterator = pendingRequests.iterator();
						while(iterator.hasNext()){
							RecordEntry entry = iterator.next();
							entry.getUrl();
							Intent localIntent6 = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSGroupNotificationReceiver)))
									.setAction(CSExplicitEvents.CSGroupNotificationReceiver);
							localIntent6.putExtra("grpid", entry.getUrl());
							localIntent6.putStringArrayListExtra("numberslist", entry.getItems());
							localIntent6.putExtra("displaystring", entry.getTitle());
							localIntent6.putExtra("reqcode", entry.getCount());
							CACommonService.appContext.sendBroadcast(localIntent6);
							iterator.remove();
						}
						// The group picture id is queued for download as returned.
						imageFetcher.enqueueDownload(response.getGroupProfilePic());
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==52){
					MediaContentType.PullMyGroupListRes response = signalerResponse.getData().getPullMyGroupListRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						groupCount = response.getGroupIdsList().size();
						for(String groupid : response.getGroupIdsList()){
							ConnectConfig.log.info("groupid:"+groupid);
							Cursor groupcur = LiveDataStore.queryGroupsByField("group_id", groupid);
							if(groupcur.getCount() <= 0){
								LiveDataStore.insertGroup(groupid, "", "", "someoneelse", "");
							}
							groupcur.close();
							new TlsConnection().sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(groupid));
						}
						Intent localIntent = new Intent(CSEvents.CSGROUPS_PULLMYGROUPLIST_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putStringArrayListExtra("groupidslist", new ArrayList<>(response.getGroupIdsList()));
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_PULLMYGROUPLIST_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==28){
					MediaContentType.BlockNumberRes response = signalerResponse.getData().getBlockNumberRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					ConnectConfig.log.info("blockNumRes transxid:"+response.getTransactionId());
					String pending = ConnectConfig.blockRequests.get(String.valueOf(response.getTransactionId()));
					String remoteid = "";
					if(pending != null && !pending.equals("")){
						remoteid = pending;
					}
					// Only a success with a known number adds it to the blocked table. Both
					// outcomes report remoteid, which may be empty.
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						if(!remoteid.equals("")){
							LiveDataStore.insertBlockedNumber(remoteid);
						}
						Intent localIntent = new Intent(CSEvents.CSCLIENT_BLOCK_USER_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("remoteid", remoteid);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSCLIENT_BLOCK_USER_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("remoteid", remoteid);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
					// The pending entry is removed after either outcome, but only when a number
					// was found for it.
					if(!remoteid.equals("")){
						ConnectConfig.blockRequests.remove(String.valueOf(response.getTransactionId()));
					}
				}else if(signalerMessage.getNumber()==30){
					MediaContentType.UnblockNumberRes response = signalerResponse.getData().getUnblockNumberRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					ConnectConfig.log.info("unblockNumRes transxid:"+response.getTransactionId());
					String pending = ConnectConfig.unblockRequests.get(String.valueOf(response.getTransactionId()));
					String remoteid = "";
					if(pending != null && !pending.equals("")){
						remoteid = pending;
					}
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						if(!remoteid.equals("")){
							LiveDataStore.deleteBlockedNumber("blocked_numbers", remoteid);
						}
						Intent localIntent = new Intent(CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("remoteid", remoteid);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("remoteid", remoteid);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
					if(!remoteid.equals("")){
						ConnectConfig.unblockRequests.remove(String.valueOf(response.getTransactionId()));
					}
				}else if(signalerMessage.getNumber()==307){
					ConnectConfig.log.info("isTypingReq is receieved");
					MediaContentType.TypingReq response = signalerResponse.getData().getTypingReq();
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildIsTypingResponse());
					Intent localIntent = new Intent(CSEvents.CSCHAT_ISTYPING);
					localIntent.putExtra("destinationnumber", response.getHeader().getSourceNumber());
					localIntent.putExtra("destinationgroupid", response.getGroupId());
					localIntent.putExtra("istyping", response.getTyping());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getNumber()==202){
					MediaContentType.TurnServerInfoRes response = signalerResponse.getData().getTurnServerInfoRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						ConnectConfig.log.info("getSTurnServerUrl:"+response.getTurnServerUrl());
						ConnectConfig.log.info("getSTurnServerUserName:"+response.getTurnServerUserName());
						ConnectConfig.log.info("getSTurnServerPassword: ***");
						LiveDataStore.insertTurnIfNotExists("", response.getTurnServerUrl(), response.getTurnServerUserName(), response.getTurnServerPassword(), 2);
					}
				}else if(signalerMessage.getNumber()==318){
					try {
						MediaContentType.TurnServersRes response = signalerResponse.getData().getTurnServersRes();
						ConnectConfig.log.info("Return code:" + response.getReturnCode());
						if (response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK) {
							List<MediaContentType.TurnServer> list = new ArrayList<MediaContentType.TurnServer>(response.getTurnServersList());
							ConnectConfig.log.info("getSTurnServerUrl length:" + list.size());
							for (int i = 0; i < list.size(); i++) {
								MediaContentType.TurnServer turnserver = list.get(i);
								ConnectConfig.log.info("getSStunURL:" + turnserver.getSStunURL());
								ConnectConfig.log.info("getSStunPort:" + turnserver.getSStunPort());
								ConnectConfig.log.info("getSTurnURL:" + turnserver.getSTurnURL());
								ConnectConfig.log.info("getSTurnPort:" + turnserver.getSTurnPort());
								ConnectConfig.log.info("getETxType:" + turnserver.getETxType());
								ConnectConfig.log.info("getSTurnUserName:" + turnserver.getSTurnUserName());
								ConnectConfig.log.info("getSTurnPassword: ***");
								// TURN URLs are built from the transport type. For example, host h
								// with port 3478 gives "turn:h:3478" for UDP,
								// "turn:h:3478?transport=tcp" for TCP and
								// "turns:h:3478?transport=tcp" for TLS. WS and WSS leave the URL
								// empty.
								String stunurl = "stun:" + turnserver.getSStunURL() + ":" + turnserver.getSStunPort();
								String url = "";
								String url_username = turnserver.getSTurnUserName();
								String url_password = turnserver.getSTurnPassword();
								// The transport enum's ordinal is what gets stored, and the delete
								// pass below compares ordinals as well.
								int type = turnserver.getETxType().ordinal();
								if (turnserver.getETxType() == TransportType.E_TRANSPORT_UDP) {
									url = "turn:" + turnserver.getSTurnURL() + ":" + turnserver.getSTurnPort();
								} else if (turnserver.getETxType() == TransportType.E_TRANSPORT_TCP) {
									url = "turn:" + turnserver.getSTurnURL() + ":" + turnserver.getSTurnPort() + "?transport=tcp";
								} else if (turnserver.getETxType() == TransportType.E_TRANSPORT_TLS) {
									url = "turns:" + turnserver.getSTurnURL() + ":" + turnserver.getSTurnPort() + "?transport=tcp";
								} else if (turnserver.getETxType() == TransportType.E_TRANSPORT_WS || turnserver.getETxType() == TransportType.E_TRANSPORT_WSS) {

								}
								LiveDataStore.insertTurnIfNotExists(stunurl, url, url_username, url_password, type);
							}
							ConnectConfig.log.info("Checking turn details to delete");
							// A stored row survives only if all five fields equal those of some
							// listed server, rebuilt the same way. For example, when a TCP
							// server's password changes, the loop above inserts a new row. The old
							// row with the old password is then deleted here.
							Cursor c = LiveDataStore.getTurns();
							while (c.moveToNext()) {
								int id = c.getInt(c.getColumnIndexOrThrow("_id"));
								String stunurl = c.getString(c.getColumnIndexOrThrow("turn_stun_url"));
								String url = c.getString(c.getColumnIndexOrThrow("turn_url"));
								String url_username = c.getString(c.getColumnIndexOrThrow("turn_username"));
								String url_password = c.getString(c.getColumnIndexOrThrow("turn_password"));
								int url_type = c.getInt(c.getColumnIndexOrThrow("turn_tx_type"));
								boolean found = false;
								for (int i = 0; i < list.size(); i++) {
									MediaContentType.TurnServer turnserver = list.get(i);
									String tstunurl = "stun:" + turnserver.getSStunURL() + ":" + turnserver.getSStunPort();
									String turl = "";
									String turl_username = turnserver.getSTurnUserName();
									String turl_password = turnserver.getSTurnPassword();
									int ttype = turnserver.getETxType().ordinal();
									if (turnserver.getETxType() == TransportType.E_TRANSPORT_UDP) {
										turl = "turn:" + turnserver.getSTurnURL() + ":" + turnserver.getSTurnPort();
									} else if (turnserver.getETxType() == TransportType.E_TRANSPORT_TCP) {
										turl = "turn:" + turnserver.getSTurnURL() + ":" + turnserver.getSTurnPort() + "?transport=tcp";
									} else if (turnserver.getETxType() == TransportType.E_TRANSPORT_TLS) {
										turl = "turns:" + turnserver.getSTurnURL() + ":" + turnserver.getSTurnPort() + "?transport=tcp";
									} else if (turnserver.getETxType() == TransportType.E_TRANSPORT_WS || turnserver.getETxType() == TransportType.E_TRANSPORT_WSS) {

									}
									if (tstunurl.equals(stunurl) && turl.equals(url)
											&& turl_username.equals(url_username) &&
											turl_password.equals(url_password) && ttype == url_type) {
										//still listed by the server, keep it
										found = true;
										break;
									}
								}
								if (!found) {
									ConnectConfig.log.info("deleting previous turn details");
									LiveDataStore.deleteTurn(id);
								}
							}
							c.close();
							ConnectConfig.log.info("Final turn details");
							// Read-back for logging only.
							Cursor c1 = LiveDataStore.getTurns();
							while (c1.moveToNext()) {
								int id = c1.getInt(c1.getColumnIndexOrThrow("_id"));
								String db_stunurl = c1.getString(c1.getColumnIndexOrThrow("turn_stun_url"));
								String db_url = c1.getString(c1.getColumnIndexOrThrow("turn_url"));
								String db_url_username = c1.getString(c1.getColumnIndexOrThrow("turn_username"));
								String db_url_password = c1.getString(c1.getColumnIndexOrThrow("turn_password"));
								int db_url_type = c1.getInt(c1.getColumnIndexOrThrow("turn_tx_type"));
								ConnectConfig.log.info("db_stunurl:" + db_stunurl);
								ConnectConfig.log.info("db_turnurl:" + db_url);
								ConnectConfig.log.info("db_turnusername:" + db_url_username);
								ConnectConfig.log.info("db_turnpassword: ***");
								ConnectConfig.log.info("db_txtype:" + db_url_type);
							}
							c1.close();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}else if(signalerMessage.getNumber()==310){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getUpdatePasswordRes().getReturnCode());
					MediaContentType.UpdatePasswordRes response = signalerResponse.getData().getUpdatePasswordRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						// When ConnectConfig.authToken is not empty, it becomes the stored random
						// id and currentUserName, and setings_needupdatedpassword is set to 2.
						if(!ConnectConfig.authToken.equals("")){
							LiveDataStore.updateSettingString("setings_randomid", ConnectConfig.authToken);
							ConnectConfig.currentUserName = ConnectConfig.authToken;
							LiveDataStore.updateSettingInt("setings_needupdatedpassword",2);
						}
						Intent localIntent = new Intent(CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						// Success logs in again with the stored random id, phone number,
						// setings_fcmid value and brand pin; the reply is handled by signal 8.
						TlsConnection connection=new TlsConnection();
						ConnectConfig.appCode = LiveDataStore.getSettingString("setings_brandpin");
						connection.sendRequest(requestBuilder.buildLoginRequest(LiveDataStore.getSettingString("setings_randomid"), LiveDataStore.getSettingString("setings_phoneNumber"), LiveDataStore.getSettingString("setings_fcmid"), LiveDataStore.getSettingString("setings_brandpin")));
					}else{
						Intent localIntent = new Intent(CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getNumber()==337){
					MediaContentType.CallHoldReq holdreq = signalerResponse.getData().getCallHoldReq();
					new TlsConnection().sendRequest(requestBuilder.buildDirectAvCallHoldUnholdResponse(holdreq.getCallId()));
					Intent localIntent = new Intent(CallEvents.directAVCallHoldUnHoldRequest);
					localIntent.putExtra("callid", holdreq.getCallId());
					localIntent.putExtra("hold", holdreq.getHold());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getNumber()==339){
					MediaContentType.CallHoldRes holdres = signalerResponse.getData().getCallHoldRes();
					new TlsConnection().sendRequest(requestBuilder.buildDirectAvCallHoldUnholdAckResponse(holdres.getCallId()));
					Intent localIntent = new Intent(CallEvents.directAVCallHoldUnHoldAckRequest);
					localIntent.putExtra("callid", holdres.getCallId());
					localIntent.putExtra("hold", holdres.getHold());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					Intent localIntent3 = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
					localIntent3.putExtra("RESULT", "success");
					localIntent3.putExtra("destnumber", holdres.getDestNumber());
					localIntent3.putExtra("callid", holdres.getCallId());
					localIntent3.putExtra("hold", holdres.getHold());
					localIntent3.putExtra("isremotehold", false);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent3);
				}else{
					ConnectConfig.log.info("Nothing");
				}
			}
		}catch (Exception e) {
			// Exceptions caught here are not logged; false is the only trace.
			return false;
		}	
		return true;
	}

    // Handles a received channel/stream message; returns false if handling threw.
    public boolean handleStreamResponse(SignallingMessage receivedMessage) {
        // Alternate signal numbers are a separate space from handleResponse. For example, 34 here
        // is a channel info update, while 34 there is a group deletion. As there, one branch runs
        // per message, unknown numbers are only logged, and earlier effects stay when a later step
        // throws.
        try {
            if (receivedMessage != null) {
                ConnectConfig.log.info("Got response:" + receivedMessage.getAltSignal());

                StreamMessageType messageType = receivedMessage.getAltSignal();

                // Alternate 34, the update channel info response. Success reports the channel id
                // from the detail field and fetches the channel info, which alternate 56 stores.
                if (messageType.getNumber() == 34) {
                    Result4 updateRes = receivedMessage.getAltData().getUpdateChannelInfoResult();
                    ConnectConfig.log.info("Return code:" + updateRes.getCode());
                    if (updateRes.getCode() == StatusCodes.ReturnCode.E_200_OK || updateRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.updateChannelInfoResponse);
                        intentat.putExtra("RESULT", "success");
                        intentat.putExtra("channelid", updateRes.getDetail());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                        TlsConnection requestSocket = new TlsConnection();
                        requestSocket.sendRequest(requestBuilder.buildGetChannelInfoRequest(updateRes.getDetail()));
                    } else {
                        Intent intentat = new Intent(SocketEvents.updateChannelInfoResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 44) {
                    StatusReply4 addRes = receivedMessage.getAltData().getAddAdminsToChannelResult();
                    ConnectConfig.log.info("Return code:" + addRes.getCode());
                    if (addRes.getCode() == StatusCodes.ReturnCode.E_200_OK || addRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.addAdminsToChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.addAdminsToChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 48) {
                    Response3 deleteAdminRes = receivedMessage.getAltData().getDelAdminsFromChannelResult();
                    ConnectConfig.log.info("Return code:" + deleteAdminRes.getReturnCode());
                    if (deleteAdminRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || deleteAdminRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.delAdminsFromChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.delAdminsFromChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 58) {
                    ReturnResponse blockRes = receivedMessage.getAltData().getBlockUserInChannelResult();
                    ConnectConfig.log.info("Return code:" + blockRes.getReturnCode());
                    if (blockRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || blockRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.blockUserInChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.blockUserInChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 60) {
                    CallResult unblockRes = receivedMessage.getAltData().getUnblockUserInChannelResult();
                    ConnectConfig.log.info("Return code:" + unblockRes.getCode());
                    if (unblockRes.getCode() == StatusCodes.ReturnCode.E_200_OK || unblockRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.unblockUserInChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.unblockUserInChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 62) {
                    Result2 likeRes = receivedMessage.getAltData().getLikeChannelResult();
                    ConnectConfig.log.info("Return code:" + likeRes.getCode());
                    if (likeRes.getCode() == StatusCodes.ReturnCode.E_200_OK || likeRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.likeChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.likeChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 64) {
                    StatusReply giveRatingRes = receivedMessage.getAltData().getGiveRatingResult();
                    ConnectConfig.log.info("Return code:" + giveRatingRes.getReturnCode());
                    if (giveRatingRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || giveRatingRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.giveRatingToChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.giveRatingToChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 66) {
                    CacheStats ratingDetailsRes = receivedMessage.getAltData().getRatingDetailsResult();
                    ConnectConfig.log.info("Return code:" + ratingDetailsRes.getResultCode());
                    if (ratingDetailsRes.getResultCode() == StatusCodes.ReturnCode.E_200_OK || ratingDetailsRes.getResultCode() == StatusCodes.ReturnCode.E_202_OK) {

                        ConnectConfig.log.info("getSOverallRating:" + ratingDetailsRes.getRatio());
                        ConnectConfig.log.info("getSOverallRating:" + ratingDetailsRes.getHits());
                        ConnectConfig.log.info("getSOverallRating:" + ratingDetailsRes.getMemoryBytes());
                        ConnectConfig.log.info("getSOverallRating:" + ratingDetailsRes.getDiskBytes());
                        ConnectConfig.log.info("getSOverallRating:" + ratingDetailsRes.getLoadCount());
                        ConnectConfig.log.info("getSOverallRating:" + ratingDetailsRes.getErrorCount());
                        ConnectConfig.log.info("numberofratings:" + ratingDetailsRes.getSizeBytes());
                        ConnectConfig.log.info("numberofcomments:" + ratingDetailsRes.getPageCount());

                        Intent intentat = new Intent(SocketEvents.getRatingDetailsOfChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        intentat.putExtra("numberofratings", ratingDetailsRes.getSizeBytes());
                        intentat.putExtra("numberofcomments", ratingDetailsRes.getPageCount());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.getRatingDetailsOfChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 68) {
                    CacheEntry3 ratingCommentsRes = receivedMessage.getAltData().getRatingCommentsResult();
                    ConnectConfig.log.info("Return code:" + ratingCommentsRes.getStatus());
                    if (ratingCommentsRes.getStatus() == StatusCodes.ReturnCode.E_200_OK || ratingCommentsRes.getStatus() == StatusCodes.ReturnCode.E_202_OK) {

                        ConnectConfig.log.info("getSChannelID:" + ratingCommentsRes.getName());
                        ConnectConfig.log.info("getSTotalNumberOfPages:" + ratingCommentsRes.getSize());
                        int pageSize = ratingCommentsRes.getItemList().size();
                        ConnectConfig.log.info("getSPageSize:" + pageSize);

                        String cUserName;
                        String cRatingComment;
                        long lCommentTime;
                        String cUserid;
                        String cuserpicid;
                        String ccommentrating;

                        // Each item is stored with its user's name, id and picture, the comment,
                        // its time and the rating enum's ordinal as text; then the picture is
                        // queued. For example, a rating at ordinal 4 is stored as the text 4.
                        for (int i = 0; i < pageSize; i++) {
                            cUserName = ratingCommentsRes.getItem(i).getUser().getUserName();
                            cRatingComment = ratingCommentsRes.getItem(i).getComment();
                            lCommentTime = ratingCommentsRes.getItem(i).getTime();
                            cUserid = ratingCommentsRes.getItem(i).getUser().getUserId();
                            cuserpicid = ratingCommentsRes.getItem(i).getUser().getProfilePicId();
                            ccommentrating = String.valueOf(ratingCommentsRes.getItem(i).getRating().ordinal());

                            LiveDataStore.insertComment(currentStreamId, cUserName, cRatingComment, lCommentTime, cUserid, cuserpicid, ccommentrating);

                            imageFetcher.enqueueDownload(cuserpicid);
                            ConnectConfig.log.info("cChannelID:" + currentStreamId);
                            ConnectConfig.log.info("cUserName:" + cUserName);
                            ConnectConfig.log.info("cRatingComment:" + cRatingComment);
                            ConnectConfig.log.info("cCommentTime:" + lCommentTime);
                            ConnectConfig.log.info("cUserid:" + cUserid);
                            ConnectConfig.log.info("cuserpicid:" + cuserpicid);
                            ConnectConfig.log.info("ccommentrating:" + ccommentrating);
                        }
                        Intent intentat = new Intent(SocketEvents.getRatingCommentsOfChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.getRatingCommentsOfChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 70) {
                    Reply2 channelCount = receivedMessage.getAltData().getSubscriberCountResult();
                    ConnectConfig.log.info("Return code:" + channelCount.getCode());
                    if (channelCount.getCode() == StatusCodes.ReturnCode.E_200_OK || channelCount.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getSTotalNumberOfSubscribers:" + channelCount.getCount());
                        Intent intentat = new Intent(SocketEvents.getMyChannelSubscriberCountResponse);
                        intentat.putExtra("RESULT", "success");
                        intentat.putExtra("subscriberscount", channelCount.getCount());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.getMyChannelSubscriberCountResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 72) {
                    CacheReply channeSubscribers = receivedMessage.getAltData().getChannelSubscribersResult();
                    ConnectConfig.log.info("Return code:" + channeSubscribers.getReturnCode());
                    if (channeSubscribers.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || channeSubscribers.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {

                        List<StatusCodes.Key> pagesList = channeSubscribers.getPagesList();
                        ConnectConfig.log.info("Subscriber count:" + pagesList.size());

                        for (int a = 0; a < pagesList.size(); a++) {
                            LiveDataStore.insertSubscriber(currentChannelId, "", pagesList.get(a).getUserId(), pagesList.get(a).getUserName(), pagesList.get(a).getStatusMessage(), pagesList.get(a).getProfilePicId());

                            imageFetcher.enqueueDownload(pagesList.get(a).getProfilePicId());

                            ConnectConfig.log.info("Subscriber getSUserName:" + pagesList.get(a).getUserName());
                            ConnectConfig.log.info("Subscriber getSUserId:" + pagesList.get(a).getUserId());
                            ConnectConfig.log.info("Subscriber getSProfilePicId:" + pagesList.get(a).getProfilePicId());
                            ConnectConfig.log.info("Subscriber getSPresenceStatusMsg:" + pagesList.get(a).getStatusMessage());
                        }

                        ArrayList<String> notificationString = null;
                        Intent intentat = new Intent(SocketEvents.getMyChannelSubscribersResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.getMyChannelSubscribersResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 74) {
                    CodeResult reportRes = receivedMessage.getAltData().getReportSpamResult();
                    ConnectConfig.log.info("Return code:" + reportRes.getCode());
                    if (reportRes.getCode() == StatusCodes.ReturnCode.E_200_OK || reportRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.reportChannelAsSpamResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.reportChannelAsSpamResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 76) {
                    DelayReply reportIllegalRes = receivedMessage.getAltData().getReportIllegalResult();
                    ConnectConfig.log.info("Return code:" + reportIllegalRes.getCode());
                    if (reportIllegalRes.getCode() == StatusCodes.ReturnCode.E_200_OK || reportIllegalRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.reportChannelAsIllegalResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.reportChannelAsIllegalResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 78) {
                    Response4 searchChannelRes = receivedMessage.getAltData().getSearchChannelResult();
                    ConnectConfig.log.info("Return code:" + searchChannelRes.getReturnCode());
                    if (searchChannelRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || searchChannelRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {

                        List<CacheStatus> searchchannelpages = searchChannelRes.getEntriesList();
                        for (CacheStatus channelsfound : searchchannelpages) {
                            int liveChannel;
                            // The enabled flag becomes the integer 1 or 0 stored as the live flag.
                            if (channelsfound.getEnabled()) {
                                liveChannel = 1;
                            } else {
                                liveChannel = 0;
                            }
                            String channelPicId = "";
                            // For a channel already stored, the old picture id is read before the
                            // update. The reply's url maps to name, title to description and
                            // subtitle to picture id.
                            Cursor curserverChannel = LiveDataStore.queryServerChannelById(channelsfound.getId());
                            if (curserverChannel.getCount() > 0) {
                                curserverChannel.moveToNext();
                                channelPicId = curserverChannel.getString((curserverChannel.getColumnIndexOrThrow("sChannelPicURL")));
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("sChannelName", channelsfound.getUrl());
                                initialValues.put("sChannelDescription", channelsfound.getTitle());
                                initialValues.put("sChannelPicURL", channelsfound.getSubtitle());
                                initialValues.put("sLiveChannel", liveChannel);
                                initialValues.put("ssubscribercount", channelsfound.getCount());
                                initialValues.put("sLocation", "");
                                initialValues.put("sChannelCategory", channelsfound.getCategory().getNumber());
                                initialValues.put("sChannelType", channelsfound.getType().getNumber());
                                initialValues.put("sAverageRating", channelsfound.getRatio());
                                initialValues.put("sNumberoflikes", channelsfound.getRank());
                                initialValues.put("sTime", (ConnectConfig.timeSync.getCurrentTime()));
                                LiveDataStore.updateServerChannel(channelsfound.getId(), initialValues);
                            } else {
                                // New channels are inserted as public with a fresh unique id.
                                LiveDataStore.insertServerChannel("public", channelsfound.getId(), channelsfound.getUrl(), channelsfound.getTitle(), channelsfound.getSubtitle(), liveChannel, channelsfound.getCount(), channelsfound.getSummary(), channelsfound.getCategory().getNumber(), channelsfound.getType().getNumber(), channelsfound.getRatio(), channelsfound.getRank(), CoreManager.getUniqueId());
                            }
                            curserverChannel.close();

                            // Role: when the own profile's sUserId equals the channel owner's id,
                            // Admin is stored. Otherwise a match in the admin list stores SubAdmin
                            // and ends the scan.
                            String susertype = null;
                            String cChannelAdminId = channelsfound.getScope().getUserId();
                            String cChannelAdminIds = LiveDataStore.getMyProfileField("sUserId");
                            if (cChannelAdminId.equals(cChannelAdminIds)) {
                                susertype = "Admin";
                                LiveDataStore.updateServerChannelField(channelsfound.getId(), "susertype", susertype);
                            } else {
                                susertype = "CommenUser";
                            }
                            if (!cChannelAdminId.equals(cChannelAdminIds)) {
                                for (Key pagesFound : channelsfound.getPagesList()) {
                                    String userId = pagesFound.getUserId();
                                    if (cChannelAdminIds.equals(userId)) {
                                        susertype = "SubAdmin";
                                        LiveDataStore.updateServerChannelField(channelsfound.getId(), "susertype", susertype);
                                        break;
                                    }
                                }
                            }
                            // Each listed admin is updated if a row exists for this channel and
                            // user, or inserted otherwise.
                            for (Key pagesFound : channelsfound.getPagesList()) {
                                Cursor currentChannelAdmin = LiveDataStore.queryChannelAdmin(channelsfound.getId(), pagesFound.getUserId());
                                if (currentChannelAdmin.getCount() > 0) {
                                    LiveDataStore.updateChannelAdmin(channelsfound.getId(), channelsfound.getUrl(), pagesFound.getUserName(), pagesFound.getStatusMessage(), pagesFound.getProfilePicId());
                                } else {
                                    LiveDataStore.insertChannelAdmin(channelsfound.getId(), channelsfound.getUrl(), pagesFound.getUserId(), pagesFound.getUserName(), pagesFound.getStatusMessage(), pagesFound.getProfilePicId());
                                }
                                currentChannelAdmin.close();
                            }
                            // Picture upkeep matches group and profile changes: an empty new id
                            // deletes the old image row, and a different id renames a non-empty
                            // old id. Any non-empty new id is then queued.
                            String picidsPresent = channelsfound.getSubtitle();
                            if (picidsPresent.equals("")) {
                                ConnectConfig.log.info("Removing profile image info");
                                LiveDataStore.deleteImageByField("imageid", channelPicId);
                            } else {
                                if (!picidsPresent.equals(channelPicId) && !channelPicId.equals("")) {
                                    ConnectConfig.log.info("updating profile image info");
                                    LiveDataStore.updateImageField(channelPicId, "imageid", picidsPresent);
                                }
                            }
                            if (!picidsPresent.equals("")) {
                                imageFetcher.enqueueDownload(channelsfound.getSubtitle());
                            }

                            CacheStatus Channeldetails = channelsfound;
                            ConnectConfig.log.info("getSChannelID:" + Channeldetails.getId());
                            ConnectConfig.log.info("getSChannelName:" + Channeldetails.getUrl());
                            ConnectConfig.log.info("getSChannelDescription:" + Channeldetails.getTitle());
                            ConnectConfig.log.info("getSChannelType:" + Channeldetails.getType());
                            ConnectConfig.log.info("getSChannelpic:" + Channeldetails.getSubtitle());
                            ConnectConfig.log.info("getSIsLiveChannel:" + Channeldetails.getEnabled());
                            ConnectConfig.log.info("getSSubscribersCount:" + Channeldetails.getCount());
                            ConnectConfig.log.info("getSLocation:" + Channeldetails.getSummary());
                            ConnectConfig.log.info("getSOverAllRating:" + Channeldetails.getRatio());
                            ConnectConfig.log.info("getSNumberOfLikes:" + Channeldetails.getRank());
                            ConnectConfig.log.info("getSStreamID:" + Channeldetails.getFooter().getStreamId());
                            ConnectConfig.log.info("getSUserId:" + Channeldetails.getScope().getUserId());
                            ConnectConfig.log.info("getSUserName:" + Channeldetails.getScope().getUserName());
                            ConnectConfig.log.info("getSPresenceStatusMsg:" + Channeldetails.getScope().getStatusMessage());
                            ConnectConfig.log.info("getSProfilePicId:" + Channeldetails.getScope().getProfilePicId());
                            List<Key> subsList = Channeldetails.getPagesList();
                            for (int z = 0; z < subsList.size(); z++) {
                                ConnectConfig.log.info("getSChannelAdminProfilesList getSUserId:" + subsList.get(z).getUserId());
                                ConnectConfig.log.info("getSChannelAdminProfilesList getSUserName:" + subsList.get(z).getUserName());
                                ConnectConfig.log.info("getSChannelAdminProfilesList getSPresenceStatusMsg:" + subsList.get(z).getStatusMessage());
                                ConnectConfig.log.info("getSChannelAdminProfilesList getSProfilePicId:" + subsList.get(z).getProfilePicId());
                            }

                        }
                        // Success is broadcast once, after every found channel has been processed.
                        Intent intentat = new Intent(SocketEvents.searchChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.searchChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 36) {
                    StatusReply3 shareChannelInfoRes = receivedMessage.getAltData().getShareChannelInfoResult();
                    ConnectConfig.log.info("Return code:" + shareChannelInfoRes.getCode());
                    if (shareChannelInfoRes.getCode() == StatusCodes.ReturnCode.E_200_OK || shareChannelInfoRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {

                        Intent intentat = new Intent(SocketEvents.shareChannelInfoToFriendsResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.shareChannelInfoToFriendsResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 40) {
                    ResultMessage subcribechannelRes = receivedMessage.getAltData().getSubscribeToChannelResult();
                    ConnectConfig.log.info("Return code:" + subcribechannelRes.getCode());
                    if (subcribechannelRes.getCode() == StatusCodes.ReturnCode.E_200_OK || subcribechannelRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.subscribeToChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.subscribeToChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 42) {
                    Reply5 unsubscribechannelRes = receivedMessage.getAltData().getUnsubscribeFromChannelResult();
                    ConnectConfig.log.info("Return code:" + unsubscribechannelRes.getReturnCode());
                    if (unsubscribechannelRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || unsubscribechannelRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.unsubscribeFromChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.unsubscribeFromChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 43) {
                    CacheEntry9 addadminstochannelreq = receivedMessage.getAltData().getAddAdminsNotice();
                    ConnectConfig.log.info("addAdminsToChannelReq..");

                    TlsConnection requestSocket = new TlsConnection();

                    requestSocket.sendRequest(requestBuilder.buildAddAdminsToChannelResponse(addadminstochannelreq.getTitle(), addadminstochannelreq.getPage().getLocation()));

                    Intent i = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSAddedAsAdminToChannel)))
                            .setAction(CSExplicitEvents.CSAddedAsAdminToChannel);
                    i.putExtra("channelid", addadminstochannelreq.getTitle());
                    i.putExtra("adminmessage", addadminstochannelreq.getBody());
                    i.putExtra("channelownernumber", addadminstochannelreq.getPage().getLocation());
                    CACommonService.appContext.sendBroadcast(i);
                } else if (messageType.getNumber() == 94) {
                    Request acceptadminRes = receivedMessage.getAltData().getAcceptAdminResult();
                    ConnectConfig.log.info("Return code:" + acceptadminRes.getCode());
                    if (acceptadminRes.getCode() == StatusCodes.ReturnCode.E_200_OK || acceptadminRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.acceptAdminToChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.acceptAdminToChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 45) {
                    CacheQuery adminsaddedreq = receivedMessage.getAltData().getAdminsAddedNotice();
                    ConnectConfig.log.info("adminsAddedToChannelReq..");

                    TlsConnection requestSocket = new TlsConnection();

                    requestSocket.sendRequest(requestBuilder.buildAdminsAddedToChannelResponse(adminsaddedreq.getContent()));

                    Intent intentat = new Intent(SocketEvents.adminsAddedToChannel);
                    intentat.putExtra("channelid", adminsaddedreq.getContent());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                    requestSocket.sendRequest(requestBuilder.buildGetChannelInfoRequest(adminsaddedreq.getContent()));
                } else if (messageType.getNumber() == 49) {
                    Body admindeletedreq = receivedMessage.getAltData().getAdminsDeletedNotice();
                    ConnectConfig.log.info("adminsDeletedToChannelReq..");

                    TlsConnection requestSocket = new TlsConnection();

                    requestSocket.sendRequest(requestBuilder.buildAdminsDeletedToChannelResponse(admindeletedreq.getChannelId()));

                    LiveDataStore.deleteChannelAdmins(admindeletedreq.getChannelId());
                    LiveDataStore.updateUserChannelField(admindeletedreq.getChannelId(), "usertype", "public");

                    Intent intentat = new Intent(SocketEvents.adminsDeletedToChannel);
                    intentat.putExtra("channelid", admindeletedreq.getChannelId());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                    requestSocket.sendRequest(requestBuilder.buildGetChannelInfoRequest(admindeletedreq.getChannelId()));
                } else if (messageType.getNumber() == 53) {
                    Page adminexitedreq = receivedMessage.getAltData().getAdminExitedNotice();
                    ConnectConfig.log.info("adminExitedFromChannelReq..");

                    TlsConnection requestSocket = new TlsConnection();

                    requestSocket.sendRequest(requestBuilder.buildAdminExitedFromChannelResponse(adminexitedreq.getName()));

                    LiveDataStore.deleteChannelAdmins(adminexitedreq.getName());


                    Intent intentat = new Intent(SocketEvents.adminExitedFromChannel);
                    intentat.putExtra("channelid", adminexitedreq.getName());
                    intentat.putExtra("exitnumber", adminexitedreq.getValue());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                    requestSocket.sendRequest(requestBuilder.buildGetChannelInfoRequest(adminexitedreq.getName()));
                } else if (messageType.getNumber() == 89) {
                    PageRef channeldeletedreq = receivedMessage.getAltData().getChannelDeletedNotice();
                    ConnectConfig.log.info("channelDeletedToUserReq..");

                    TlsConnection requestSocket = new TlsConnection();

                    requestSocket.sendRequest(requestBuilder.buildChannelDeletedToUserResponse(channeldeletedreq.getName()));

                    String deletecChannelType = "";
                    String deletecChannelName = "";
                    Cursor curChannelInfo = LiveDataStore.queryUserChannelById(channeldeletedreq.getName());
                    if (curChannelInfo.getCount() > 0) {
                        curChannelInfo.moveToNext();
                        deletecChannelType = curChannelInfo.getString(curChannelInfo.getColumnIndexOrThrow("usertype"));
                        deletecChannelName = curChannelInfo.getString(curChannelInfo.getColumnIndexOrThrow("ChannelName"));
                    }
                    curChannelInfo.close();

                    CoreManager stringDAO = new CoreManager();

                    try {
                        Cursor curdelChannelInfo = LiveDataStore.queryUserChannelById(channeldeletedreq.getName());
                        if (curdelChannelInfo.getCount() > 0) {
                            curdelChannelInfo.moveToNext();
                            String deletecChannelId = curdelChannelInfo.getString(curdelChannelInfo.getColumnIndexOrThrow("ChannelID"));
                            String deletecChannelPicId = curdelChannelInfo.getString(curdelChannelInfo.getColumnIndexOrThrow("ChannelPicURL"));
                            ConnectConfig.log.info("Removing all related to channel id:" + deletecChannelId);

                            // The channel picture's image row is deleted only when no stored
                            // profile uses the same picture id, so an image shared with a profile
                            // stays.
                            Cursor profilenamemobile = LiveDataStore.queryAllProfileByField("allsProfilePicId", deletecChannelPicId);
                            if (profilenamemobile.getCount() > 0) {
                            } else {
                                LiveDataStore.deleteImageByField("imageid", deletecChannelPicId);
                            }
                            profilenamemobile.close();
                            // Admins, comments, subscribers and both channel rows are removed
                            // under the stored ChannelID.
                            LiveDataStore.deleteChannelAdmins(deletecChannelId);
                            LiveDataStore.deleteComments(deletecChannelId);
                            LiveDataStore.deleteSubscribers(deletecChannelId);
                            LiveDataStore.deleteUserChannel(deletecChannelId);
                            LiveDataStore.deleteServerChannel(deletecChannelId);

                        }
                        curdelChannelInfo.close();
                    } catch (Exception e) {
                    }

                    Intent intentat = new Intent(SocketEvents.channelDeletedToUser);
                    intentat.putExtra("channelid", channeldeletedreq.getName());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                } else if (messageType.getNumber() == 88) {
                    StatusResponse deletechannelRes = receivedMessage.getAltData().getDeleteChannelResult();
                    ConnectConfig.log.info("Return code:" + deletechannelRes.getReturnCode());
                    if (deletechannelRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || deletechannelRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.deleteChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.deleteChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 52) {
                    ReturnStatus exitadminchannelRes = receivedMessage.getAltData().getExitAdminFromChannelResult();
                    ConnectConfig.log.info("Return code:" + exitadminchannelRes.getCode());
                    if (exitadminchannelRes.getCode() == StatusCodes.ReturnCode.E_200_OK || exitadminchannelRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.exitAdminFromChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.exitAdminFromChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 6) {
                    CacheStatus2 stopviewinguser = receivedMessage.getAltData().getStreamStopViewingResult();
                    ConnectConfig.log.info("Return code:" + stopviewinguser.getReturnCode());

                    if (stopviewinguser.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || stopviewinguser.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent("userStreamStopViewingsuccess");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("userStreamStopViewingfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 16) {
                    Result3 joinstreamresp = receivedMessage.getAltData().getStreamJoinResult();
                    ConnectConfig.log.info("Return code:" + joinstreamresp.getReturnCode());
                    if (joinstreamresp.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || joinstreamresp.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.streamViewingUsersResponse);
                        intentat.putExtra("RESULT", "success");
                        intentat.putExtra("streamid", joinstreamresp.getMessage());
                        int joinedusersCount = joinstreamresp.getItemsCount();
                        intentat.putExtra("viewersscount", joinedusersCount);
                        // At most three picture extras are added, named pic0 to pic2. For example,
                        // 5 viewers give pic0, pic1 and pic2, while viewersscount still says 5.
                        for (int p = 0; p < joinedusersCount; p++) {
                            intentat.putExtra("pic" + p, joinstreamresp.getItems(p).getProfilePicId());
                            if (p == 2) {
                                break;
                            }
                        }

                        // Every viewer, not only the first three, is stored against the stream id
                        // before the broadcast.
                        for (int q = 0; q < joinedusersCount; q++) {
                            LiveDataStore.insertStreamViewer(joinstreamresp.getMessage(), joinstreamresp.getItems(q).getUserId(), joinstreamresp.getItems(q).getUserName(), joinstreamresp.getItems(q).getStatusMessage(), joinstreamresp.getItems(q).getProfilePicId());
                        }
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.streamViewingUsersResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 18) {
                    CallResult3 adduserstostreamres = receivedMessage.getAltData().getAddUsersToStreamResult();
                    ConnectConfig.log.info("Return code:" + adduserstostreamres.getCode());
                    if (adduserstostreamres.getCode() == StatusCodes.ReturnCode.E_200_OK || adduserstostreamres.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getStreamID:" + adduserstostreamres.getName());
                        Intent intentat = new Intent("addUsersToStreamRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("addUsersToStreamResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 20) {
                    CacheResult4 sharestreamres = receivedMessage.getAltData().getShareStreamResult();
                    ConnectConfig.log.info("Return code:" + sharestreamres.getCode());
                    if (sharestreamres.getCode() == StatusCodes.ReturnCode.E_200_OK || sharestreamres.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getStreamID:" + sharestreamres.getMessage());
                        Intent intentat = new Intent("shareStreamRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("shareStreamResgfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 22) {
                    SyncResult sendchatinstreamres = receivedMessage.getAltData().getSendChatInStreamResult();
                    ConnectConfig.log.info("Return code:" + sendchatinstreamres.getCode());
                    if (sendchatinstreamres.getCode() == StatusCodes.ReturnCode.E_200_OK || sendchatinstreamres.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getStreamID:" + sendchatinstreamres.getRequestId());
                        Intent intentat = new Intent(SocketEvents.sendChatInStreamResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.sendChatInStreamResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 21) {
                    CacheEntry8 sendchatinstreamreq = receivedMessage.getAltData().getReceivedChatNotice();
                    ConnectConfig.log.info("sendChatInStreamReq here" + sendchatinstreamreq.getSource());

                    TlsConnection requestSocket = new TlsConnection();
                    requestSocket.sendRequest(requestBuilder.buildSendChatInStreamResponse(sendchatinstreamreq.getSource()));
                    ConnectConfig.log.info("sendChatInStreamReq here1:" + sendchatinstreamreq.getOwner());

                    Intent intent = new Intent(SocketEvents.receivedChatInStream);
                    intent.putExtra("streamid", sendchatinstreamreq.getSource());
                    intent.putExtra("userid", sendchatinstreamreq.getKey().getUserId());
                    intent.putExtra("username", sendchatinstreamreq.getKey().getUserName());
                    intent.putExtra("description", sendchatinstreamreq.getKey().getStatusMessage());
                    intent.putExtra("message", sendchatinstreamreq.getOwner().toString());
                    intent.putExtra("picid", sendchatinstreamreq.getKey().getProfilePicId());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                } else if (messageType.getNumber() == 96) {
                    Reply3 getstreaminfo = receivedMessage.getAltData().getStreamInfoResult();
                    ConnectConfig.log.info("Return code:" + getstreaminfo.getCode());
                    if (getstreaminfo.getCode() == StatusCodes.ReturnCode.E_200_OK || getstreaminfo.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent("getStreamInfoRessuccess");
                        intentat.putExtra("streamid", getstreaminfo.getStatus().getStreamId());
                        intentat.putExtra("description", getstreaminfo.getStatus().getDescription());
                        intentat.putExtra("creatorusername", getstreaminfo.getDevice().getUserName());
                        intentat.putExtra("streamviewerscount", getstreaminfo.getStatus().getViewerCount());
                        intentat.putExtra("profilepic", getstreaminfo.getDevice().getProfilePicId());

                        Cursor curstreaminfo = LiveDataStore.queryStreamInfoByField("streminfo_Streamid", getstreaminfo.getStatus().getStreamId());
                        if (curstreaminfo.getCount() > 0) {
                        } else {

                            String streamcreator = getstreaminfo.getDevice().getUserName();
                            String streamdescription = getstreaminfo.getStatus().getDescription();
                            if (streamcreator.equals("")) {
                                streamcreator = "Not Available";
                            } else {
                                streamcreator = getstreaminfo.getDevice().getUserName();
                            }
                            if (streamdescription.equals("")) {
                                streamdescription = "Not Available";
                            } else {
                                streamdescription = getstreaminfo.getStatus().getDescription();
                            }

                            LiveDataStore.insertStreamInfo(getstreaminfo.getStatus().getStreamId(), "", streamcreator, streamdescription, "");

                            ConnectConfig.log.info("getSStreamID" + getstreaminfo.getStatus().getStreamId());
                            ConnectConfig.log.info("streamcreator:" + streamcreator);
                            ConnectConfig.log.info("streamdescription:" + streamdescription);
                        }
                        curstreaminfo.close();
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("getStreamInfoResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 82) {
                    Reply4 getstreamviewrsinstreamreq = receivedMessage.getAltData().getStreamViewersCountResult();
                    ConnectConfig.log.info("Return code:" + getstreamviewrsinstreamreq.getCode());
                    if (getstreamviewrsinstreamreq.getCode() == StatusCodes.ReturnCode.E_200_OK || getstreamviewrsinstreamreq.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getSViewersCount:" + getstreamviewrsinstreamreq.getCount());
                        Intent intentat = new Intent("getStreamViewersCountRessuccess");
                        intentat.putExtra("viewercount", getstreamviewrsinstreamreq.getCount());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("getStreamViewersCountResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 86) {
                    PageList channellistreq = receivedMessage.getAltData().getChannelListResult();
                    ConnectConfig.log.info("Return code:" + channellistreq.getCode());
                    if (channellistreq.getCode() == StatusCodes.ReturnCode.E_200_OK || channellistreq.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getSTotalNumberOfPages:" + channellistreq.getOffset());
                        int pageSize = channellistreq.getCount();
                        for (int i = 0; i < pageSize; i++) {
                            ConnectConfig.log.info("getSChannelID:" + channellistreq.getPages(i).getId());
                            ConnectConfig.log.info("getSChannelType:" + channellistreq.getPages(i).getType());
                            ConnectConfig.log.info("getSisNonLiveChannel:" + channellistreq.getPages(i).getEnabled());
                        }

                        Intent intentat = new Intent("getChannelListByTypeRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("getChannelListByTypeResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 2) {

                    LoadResult startbroadresp = receivedMessage.getAltData().getStreamStartResult();
                    ConnectConfig.log.info("Return code:" + startbroadresp.getReturnCode());
                    if (startbroadresp.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || startbroadresp.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {

                        if (defaultStreamName.equals("")) {
                            defaultStreamName = "Brightwave stream";
                        } else {
                        }
                        LiveDataStore.insertStreamViewers(startbroadresp.getTitle(), LiveDataStore.getMyProfileField("sProfilePicId"), creatorPicId, creatorId, creatorName, creatorDescription, defaultStreamName, "online", ConnectConfig.currentUserId, lastMessageId, "", "Contact");

                        TlsConnection requestSocket5 = new TlsConnection();
                        requestSocket5.sendRequest(requestBuilder.buildGetStreamInfoRequest(startbroadresp.getTitle()));

                        ConnectConfig.log.info("getStreamID when stream created:" + startbroadresp.getTitle());

                        Intent intentat = new Intent("userStreamStartsuccess");
                        intentat.putExtra("StreamID", startbroadresp.getTitle());

                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        // Failure marks the viewers row for the title offline, with the current
                        // synced time as stop time.
                        LiveDataStore.updateStreamViewersField(startbroadresp.getTitle(), "streamviewers_streamstatus", "offline");
                        LiveDataStore.updateStreamViewersField(startbroadresp.getTitle(), "streamviewers_stoptime", String.valueOf(ConnectConfig.timeSync.getCurrentTime()));

                        Intent intentat = new Intent("userStreamStartfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 4) {

                    Reply6 stopbroadresp = receivedMessage.getAltData().getStreamStopResult();
                    ConnectConfig.log.info("Return code:" + stopbroadresp.getCode());
                    if (stopbroadresp.getCode() == StatusCodes.ReturnCode.E_200_OK || stopbroadresp.getCode() == StatusCodes.ReturnCode.E_202_OK) {

                        ConnectConfig.log.info("getStreamID:" + stopbroadresp.getDetail());

                        LiveDataStore.updateUserChannelFieldByStream(stopbroadresp.getDetail(), "LiveChannel", String.valueOf(0));

                        Intent intentat = new Intent("userStreamStopsuccess");
                        intentat.putExtra("StreamID", stopbroadresp.getDetail());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                    } else {
                        ConnectConfig.log.info("getStreamID to stop:" + stopbroadresp.getDetail());
                        LiveDataStore.updateStreamViewersField(stopbroadresp.getDetail(), "streamviewers_streamstatus", "offline");
                        LiveDataStore.updateStreamViewersField(stopbroadresp.getDetail(), "streamviewers_stoptime", String.valueOf(ConnectConfig.timeSync.getCurrentTime()));
                    }
                } else if (messageType.getNumber() == 9) {

                    Response5 offerSdpRes = receivedMessage.getAltData().getStreamAnswerSdpResult();
                    if (offerSdpRes.getCode() == StatusCodes.ReturnCode.E_200_OK || offerSdpRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent("streamAnswerSdpToUserReqsuccess");
                        ConnectConfig.log.info("Stream id in test:" + offerSdpRes.getName());
                        intentat.putExtra("StreamID", offerSdpRes.getName());
                        intentat.putExtra("sdp", offerSdpRes.getValue());

                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("streamAnswerSdpToUserReqfailure");
                        intentat.putExtra("StreamID", offerSdpRes.getName());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 7) {

                    CacheEntry12 incomingbroaddata = receivedMessage.getAltData().getStreamReceivedNotice();

                    List<String> allviewerspics = new ArrayList<String>();
                    List<String> viewingviewerspics = new ArrayList<String>();
                    List<String> sentviewerspics = new ArrayList<String>();
                    List<String> viewedviewerspics = new ArrayList<String>();

                    for (Key allviewers : incomingbroaddata.getChaptersList()) {
                        viewingviewerspics.add(allviewers.getProfilePicId());
                    }

                    for (Key allviewers : incomingbroaddata.getTracksList()) {
                        sentviewerspics.add(allviewers.getProfilePicId());
                    }

                    for (Key allviewers : incomingbroaddata.getAttachmentsList()) {
                        viewedviewerspics.add(allviewers.getProfilePicId());
                    }
                    ConnectConfig.log.info("ViewingUsers size:" + incomingbroaddata.getChaptersList().size());
                    ConnectConfig.log.info("SentUsers size:" + incomingbroaddata.getTracksList().size());
                    ConnectConfig.log.info("ViewedUsers size:" + incomingbroaddata.getAttachmentsList().size());

                    if (viewingviewerspics.isEmpty()) {

                    } else {
                        for (String viewing1 : viewingviewerspics) {
                            allviewerspics.add(viewing1);
                        }
                    }

                    if (sentviewerspics.isEmpty()) {

                    } else {
                        for (String viewing2 : sentviewerspics) {
                            allviewerspics.add(viewing2);
                        }
                    }

                    if (viewedviewerspics.isEmpty()) {

                    } else {
                        for (String viewing3 : viewedviewerspics) {
                            allviewerspics.add(viewing3);
                        }
                    }

                    // The count covers all three lists together. For example, 2 viewing, 1 sent
                    // and 0 viewed users give the text 3.
                    String viewerscount = String.valueOf(allviewerspics.size());
                    ConnectConfig.log.info("viewercount in receiver:" + viewerscount);
                    String viewerspic1 = "";
                    String viewerspic2 = "";
                    String viewerspic3 = "";
                    // The first three merged picture ids become the viewer pictures, and missing
                    // slots stay empty. For example, two ids fill the first two slots and leave
                    // the third empty.
                    if (allviewerspics.size() >= 3) {
                        viewerspic1 = allviewerspics.get(0);
                        viewerspic2 = allviewerspics.get(1);
                        viewerspic3 = allviewerspics.get(2);
                    } else {
                        if (allviewerspics.size() == 2) {
                            viewerspic1 = allviewerspics.get(0);
                            viewerspic2 = allviewerspics.get(1);
                            viewerspic3 = "";
                        } else {
                            if (allviewerspics.size() == 1) {
                                viewerspic1 = allviewerspics.get(0);
                                viewerspic2 = "";
                                viewerspic3 = "";
                            } else {
                                viewerspic1 = "";
                                viewerspic2 = "";
                                viewerspic3 = "";
                            }
                        }
                    }

                    if (allviewerspics.isEmpty()) {

                    } else {
                        for (String viewing4 : allviewerspics) {
                            ConnectConfig.log.info("YESSSS Number1:" + viewing4);
                        }
                    }

                    // The merged list is cleared only after the count and picture slots were
                    // copied out.
                    allviewerspics.clear();

                    String broaddiscription = incomingbroaddata.getName();
                    if (broaddiscription.equals("")) {
                        broaddiscription = "Brightwave stream";
                    } else {
                    }

                    String streamstatus = "offline";
                    // A set disabled flag means online here; the stored live value is 1 for online
                    // and 0 otherwise.
                    if (incomingbroaddata.getDisabledFlag()) {
                        streamstatus = "online";
                    } else {
                        streamstatus = "offline";
                    }

                    int liveornot = 0;
                    if (streamstatus.equals("online")) {
                        liveornot = 1;
                    } else {
                    }

                    // Origin is chosen in order: a non-empty path means Group, else a non-empty
                    // description means Channel, else CALAudio.
                    String orgintye = "CALAudio";
                    if (!incomingbroaddata.getPath().equals("")) {
                        orgintye = "Group";
                    } else if (!incomingbroaddata.getDescription().equals("")) {
                        orgintye = "Channel";
                    } else {
                        orgintye = "CALAudio";
                    }

                    String displayname = "";
                    String orgincreatorname = "";
                    String striminfoprofilepic = "";
                    TlsConnection requestSocket = new TlsConnection();
                    // For CALAudio the creator number comes from the mime type field, and its
                    // profile is requested when no picture is stored for it. The creator shown is
                    // the contact name, or the number when no contact matches.
                    if (orgintye.equals("CALAudio")) {
                        String creatorNumber = incomingbroaddata.getMimeType();
                        striminfoprofilepic = LiveDataStore.getProfilePicIdByNumber(creatorNumber);
                        if (striminfoprofilepic.equals("")) {
                            requestSocket.sendRequest(requestBuilder.buildGetProfileRequest(creatorNumber, CoreManager.randomId()));
                        } else {
                        }
                        Cursor streminfoprofilname = LiveDataStore.queryContactsByField("contact_number", creatorNumber);
                        if (streminfoprofilname.getCount() > 0) {
                            streminfoprofilname.moveToNext();
                            displayname = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("contact_name"));
                        } else {
                        }
                        streminfoprofilname.close();

                        if (displayname.equals("")) {
                            orgincreatorname = creatorNumber;
                        } else {
                            orgincreatorname = displayname;
                        }

                    } else if (orgintye.equals("Group")) {
                        String groupid = incomingbroaddata.getPath();

                        Cursor streminfoprofilname = LiveDataStore.queryGroupsByField("group_id", groupid);

                        if (streminfoprofilname.getCount() > 0) {
                            streminfoprofilname.moveToNext();
                            displayname = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("group_name"));
                            striminfoprofilepic = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("group_profile_pic"));
                        } else {

                        }
                        streminfoprofilname.close();
                        if (displayname.equals("")) {
                            orgincreatorname = groupid;
                        } else {
                            orgincreatorname = displayname;
                        }
                    } else if (orgintye.equals("Channel")) {
                        String channelid = incomingbroaddata.getDescription();

                        Cursor streminfoprofilname = LiveDataStore.queryUserChannelById(channelid);

                        if (streminfoprofilname.getCount() > 0) {
                            streminfoprofilname.moveToNext();
                            displayname = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("ChannelName"));
                            striminfoprofilepic = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("ChannelPicURL"));
                        } else {

                        }
                        streminfoprofilname.close();

                        String streamid = incomingbroaddata.getCodecName();
                        LiveDataStore.updateUserChannelField(channelid, "LiveChannel", String.valueOf(liveornot));
                        LiveDataStore.updateUserChannelField(channelid, "channelstreamid", streamid);
                        if (displayname.equals("")) {
                            orgincreatorname = channelid;
                        } else {
                            orgincreatorname = displayname;
                        }
                    } else {

                    }

                    // Each non-empty picture id is queued: first the origin's picture, then up to
                    // three viewers.
                    if (!striminfoprofilepic.equals("")) {
                        imageFetcher.enqueueDownload(striminfoprofilepic);
                    } else {
                    }
                    if (!viewerspic1.equals("")) {
                        imageFetcher.enqueueDownload(viewerspic1);
                    } else {
                    }
                    if (!viewerspic2.equals("")) {
                        imageFetcher.enqueueDownload(viewerspic2);
                    } else {
                    }
                    if (!viewerspic3.equals("")) {
                        imageFetcher.enqueueDownload(viewerspic3);
                    } else {
                    }
                    ConnectConfig.log.info("stream status:" + streamstatus);
                    ConnectConfig.log.info("stream status1:" + incomingbroaddata.getDisabledFlag());

                    // The row stores the duration in milliseconds as text and an empty field
                    // before the origin type.
                    LiveDataStore.insertStreamViewers(incomingbroaddata.getCodecName(), striminfoprofilepic, viewerscount, viewerspic1, viewerspic2, viewerspic3, broaddiscription, streamstatus, orgincreatorname, String.valueOf(incomingbroaddata.getDurationMillis()), "", orgintye);

                    // Acknowledged with the current user id and the stream id after the row is
                    // written.
                    requestSocket.sendRequest(requestBuilder.buildUserStartedStreamResponse(ConnectConfig.currentUserId, incomingbroaddata.getCodecName(), ""));

                    ConnectConfig.log.info("getStreamID befor getstreaminfo:" + incomingbroaddata.getCodecName());
                    // The explicit broadcast marks the event as started and carries the computed
                    // live value.
                    Intent intent2 = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSStreamReceiver)))
                            .setAction(CSExplicitEvents.CSStreamReceiver);
                    intent2.putExtra("streamid", incomingbroaddata.getCodecName());
                    intent2.putExtra("description", broaddiscription);
                    intent2.putExtra("orgintype", orgintye);
                    intent2.putExtra("creator", orgincreatorname);
                    intent2.putExtra("streamstartedorshared", "started");
                    intent2.putExtra("liveornot", liveornot);
                    CACommonService.appContext.sendBroadcast(intent2);

                } else if (messageType.getNumber() == 23) {

                    PageRecord3 incomingshareddata = receivedMessage.getAltData().getSharedStreamNotice();

                    List<String> allviewerspics = new ArrayList<String>();
                    List<String> viewingviewerspics = new ArrayList<String>();
                    List<String> sentviewerspics = new ArrayList<String>();
                    List<String> viewedviewerspics = new ArrayList<String>();

                    for (Key allviewers : incomingshareddata.getChildrenList()) {
                        viewingviewerspics.add(allviewers.getProfilePicId());
                    }

                    for (Key allviewers : incomingshareddata.getItemsList()) {
                        sentviewerspics.add(allviewers.getProfilePicId());
                    }

                    for (Key allviewers : incomingshareddata.getViewedUsersList()) {
                        viewedviewerspics.add(allviewers.getProfilePicId());
                    }
                    ConnectConfig.log.info("ViewingUsers size in shared:" + incomingshareddata.getChildrenList().size());
                    ConnectConfig.log.info("SentUsers size in shared:" + incomingshareddata.getItemsList().size());
                    ConnectConfig.log.info("ViewedUsers size in shared:" + incomingshareddata.getViewedUsersList().size());

                    if (viewingviewerspics.isEmpty()) {

                    } else {
                        for (String viewing1 : viewingviewerspics) {
                            allviewerspics.add(viewing1);
                        }
                    }

                    if (sentviewerspics.isEmpty()) {

                    } else {
                        for (String viewing2 : sentviewerspics) {
                            allviewerspics.add(viewing2);
                        }
                    }

                    if (viewedviewerspics.isEmpty()) {

                    } else {
                        for (String viewing3 : viewedviewerspics) {
                            allviewerspics.add(viewing3);
                        }
                    }

                    String viewerscount = String.valueOf(allviewerspics.size());
                    String viewerspic1 = "";
                    String viewerspic2 = "";
                    String viewerspic3 = "";
                    if (allviewerspics.size() >= 3) {
                        viewerspic1 = allviewerspics.get(0);
                        viewerspic2 = allviewerspics.get(1);
                        viewerspic3 = allviewerspics.get(2);
                    } else {
                        if (allviewerspics.size() == 2) {
                            viewerspic1 = allviewerspics.get(0);
                            viewerspic2 = allviewerspics.get(1);
                            viewerspic3 = "";
                        } else {
                            if (allviewerspics.size() == 1) {
                                viewerspic1 = allviewerspics.get(0);
                                viewerspic2 = "";
                                viewerspic3 = "";
                            } else {
                                viewerspic1 = "";
                                viewerspic2 = "";
                                viewerspic3 = "";
                            }
                        }
                    }

                    if (allviewerspics.isEmpty()) {

                    } else {
                        for (String viewing4 : allviewerspics) {
                            ConnectConfig.log.info("YESSSS Number1:" + viewing4);
                        }
                    }

                    allviewerspics.clear();

                    String broaddiscription = incomingshareddata.getName();
                    if (broaddiscription.equals("")) {
                        broaddiscription = "Brightwave stream";
                    } else {
                    }

                    String streamstatus = "offline";
                    if (incomingshareddata.getHidden()) {
                        streamstatus = "online";
                    } else {
                        streamstatus = "offline";
                    }
                    int liveornot = 0;
                    if (streamstatus.equals("online")) {
                        liveornot = 1;
                    } else {
                    }

                    String orgintye = "CALAudio";
                    if (!incomingshareddata.getSubtitle().equals("")) {
                        orgintye = "Group";
                    } else if (!incomingshareddata.getLabel().equals("")) {
                        orgintye = "Channel";
                    } else {
                        orgintye = "CALAudio";
                    }

                    String displayname = "";
                    String orgincreatorname = "";
                    // Pictures are queued before the origin is resolved. For a channel origin, the
                    // channel picture read later is stored in the row but not queued here.
                    String striminfoprofilepic = incomingshareddata.getAlias().getText();
                    if (!striminfoprofilepic.equals("")) {
                        imageFetcher.enqueueDownload(striminfoprofilepic);
                    } else {
                    }
                    if (!viewerspic1.equals("")) {
                        imageFetcher.enqueueDownload(viewerspic1);
                    } else {
                    }
                    if (!viewerspic2.equals("")) {
                        imageFetcher.enqueueDownload(viewerspic2);
                    } else {
                    }
                    if (!viewerspic3.equals("")) {
                        imageFetcher.enqueueDownload(viewerspic3);
                    } else {
                    }
                    CoreManager stringDAO = new CoreManager();

                    TlsConnection requestSocket1 = new TlsConnection();
                    // The acknowledgement comes before the stored lookups, with a fixed second
                    // argument.
                    requestSocket1.sendRequest(requestBuilder.buildUserSharedStreamResponse(incomingshareddata.getCodecName(), "location"));

                    // For CALAudio, an empty tag or a creator with no matching contact leaves the
                    // creator name empty, unlike alternate 7, which falls back to the number.
                    if (orgintye.equals("CALAudio")) {
                        String creatorNumber = incomingshareddata.getTag();

                        if (creatorNumber.equals("")) {

                        } else {
                            Cursor streminfoprofilname = LiveDataStore.queryContactsByField("contact_number", creatorNumber);
                            if (streminfoprofilname.getCount() > 0) {
                                streminfoprofilname.moveToNext();
                                displayname = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("contact_name"));
                            } else {
                            }
                            streminfoprofilname.close();
                            if (displayname.equals("")) {

                            } else {
                                orgincreatorname = displayname;
                            }
                        }

                    } else if (orgintye.equals("Group")) {
                        String groupid = incomingshareddata.getSubtitle();

                        Cursor streminfoprofilname = LiveDataStore.queryGroupsByField("group_id", groupid);

                        if (streminfoprofilname.getCount() > 0) {
                            streminfoprofilname.moveToNext();
                            displayname = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("group_name"));
                        } else {
                        }
                        streminfoprofilname.close();
                        if (displayname.equals("")) {
                            orgincreatorname = groupid;
                        } else {
                            orgincreatorname = displayname;
                        }
                    } else if (orgintye.equals("Channel")) {
                        String channelid = incomingshareddata.getLabel();

                        Cursor streminfoprofilname = LiveDataStore.queryUserChannelById(channelid);

                        if (streminfoprofilname.getCount() > 0) {
                            streminfoprofilname.moveToNext();
                            displayname = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("ChannelName"));
                            striminfoprofilepic = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("ChannelPicURL"));
                        } else {
                        }
                        streminfoprofilname.close();

                        String streamid = incomingshareddata.getCodecName();
                        LiveDataStore.updateUserChannelField(channelid, "LiveChannel", String.valueOf(liveornot));
                        LiveDataStore.updateUserChannelField(channelid, "channelstreamid", streamid);
                        if (displayname.equals("")) {
                            orgincreatorname = channelid;
                        } else {
                            orgincreatorname = displayname;
                        }
                    } else {

                    }

                    LiveDataStore.insertStreamViewers(incomingshareddata.getCodecName(), striminfoprofilepic, viewerscount, viewerspic1, viewerspic2, viewerspic3, broaddiscription, streamstatus, orgincreatorname, String.valueOf(incomingshareddata.getDurationMillis()), "", orgintye);

                    Intent intent2 = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSStreamReceiver)))
                            .setAction(CSExplicitEvents.CSStreamReceiver);
                    intent2.putExtra("streamid", incomingshareddata.getCodecName());
                    intent2.putExtra("description", broaddiscription);
                    intent2.putExtra("orgintype", orgintye);
                    intent2.putExtra("creator", orgincreatorname);
                    // Marked as shared rather than started.
                    intent2.putExtra("streamstartedorshared", "shared");
                    intent2.putExtra("liveornot", liveornot);
                    CACommonService.appContext.sendBroadcast(intent2);
                } else if (messageType.getNumber() == 97) {
                    CacheEntry10 getstreamviewers = receivedMessage.getAltData().getStreamViewersNotice();
                    ConnectConfig.log.info("sendStreamViewersCountNotificationReq..");

                    TlsConnection requestSocket = new TlsConnection();
                    requestSocket.sendRequest(requestBuilder.buildSendStreamViewersCountNotificationResponse(getstreamviewers.getName()));

                    ConnectConfig.log.info("getSTotalViewersCount:" + getstreamviewers.getCount());
                    Intent intentat = new Intent(SocketEvents.streamViewersCountNotification);
                    intentat.putExtra("streamid", getstreamviewers.getName());
                    intentat.putExtra("viewercount", getstreamviewers.getIndex());
                    intentat.putExtra("userid", getstreamviewers.getRecord().getUserId());
                    intentat.putExtra("username", getstreamviewers.getRecord().getUserName());
                    intentat.putExtra("description", getstreamviewers.getRecord().getStatusMessage());
                    intentat.putExtra("picid", getstreamviewers.getRecord().getProfilePicId());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                } else if (messageType.getNumber() == 12) {

                    OperationResult startviewingbroadresp = receivedMessage.getAltData().getStreamStartViewingResult();
                    ConnectConfig.log.info("Return code:" + startviewingbroadresp.getReturnCode());

                    if (startviewingbroadresp.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || startviewingbroadresp.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent("userStreamStartViewingRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        LiveDataStore.updateStreamViewersField(startviewingbroadresp.getMessage(), "streamviewers_streamstatus", "offline");
                        LiveDataStore.updateStreamViewersField(startviewingbroadresp.getMessage(), "streamviewers_stoptime", String.valueOf(ConnectConfig.timeSync.getCurrentTime()));

                        Intent intentat = new Intent("userStreamStartViewingResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 13) {

                    StatusReply2 joinroomrspsdp = receivedMessage.getAltData().getJoinRoomAnswerResult();
                    if (joinroomrspsdp.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || joinroomrspsdp.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent("joinRoomAnswerSdpReqssuccess");
                        intentat.putExtra("streamid", joinroomrspsdp.getMessage());
                        intentat.putExtra("sdp", joinroomrspsdp.getDetail());
                        intentat.putExtra("number", ConnectConfig.currentUserId);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("joinRoomAnswerSdpReqfailure");
                        intentat.putExtra("streamid", joinroomrspsdp.getMessage());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 79) {
                    CacheReply2 streamStatusRes = receivedMessage.getAltData().getStreamStatusResult();
                    ConnectConfig.log.info("Status:" + streamStatusRes.getCode());
                    TlsConnection requestSocket = new TlsConnection();
                    requestSocket.sendRequest(requestBuilder.buildStreamStartViewingStatusResponse(streamStatusRes.getMessage()));

                    if (streamStatusRes.getCode().equals("E_200_OK")) {

                    } else {
                    }
                } else if (messageType.getNumber() == 91) {
                    ConnectConfig.log.info("sendIceCandidatesInStreamReqsuccess is receieved");
                    SendRequest sendIceCandidates = receivedMessage.getAltData().getSendIceCandidatesNotice();
                    TlsConnection requestSocket = new TlsConnection();
                    requestSocket.sendRequest(requestBuilder.buildSendIceCandidatesInStreamResponse(sendIceCandidates.getName()));

                    ArrayList<String> IceCandidatesList = new ArrayList<String>(sendIceCandidates.getTagsList());
                    Intent intentat = new Intent("sendIceCandidatesInStreamReqsuccess");
                    intentat.putExtra("StreamID", sendIceCandidates.getName());
                    intentat.putStringArrayListExtra("IceCandidates", IceCandidatesList);
                    ConnectConfig.log.info("sendIceCandidatesInStreamReqsuccess is receieved1");
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                } else if (messageType.getNumber() == 92) {
                    CacheResult3 sendIceCandidatesRes = receivedMessage.getAltData().getSendIceCandidatesResult();
                    ConnectConfig.log.info("Return code:" + sendIceCandidatesRes.getCode());
                    if (sendIceCandidatesRes.getCode() == StatusCodes.ReturnCode.E_200_OK || sendIceCandidatesRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getStreamID:" + sendIceCandidatesRes.getDetail());

                        Intent intentat = new Intent("sendIceCandidatesInStreamRessuccess");
                        intentat.putExtra("StreamID", sendIceCandidatesRes.getDetail());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                    } else {
                    }
                } else if (messageType.getNumber() == 28) {
                    Reply broadcastchannelNameRes = receivedMessage.getAltData().getBroadcastChannelNameResult();
                    ConnectConfig.log.info("Return code:" + broadcastchannelNameRes.getCode());
                    if (broadcastchannelNameRes.getCode() == StatusCodes.ReturnCode.E_200_OK || broadcastchannelNameRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent("broadcastChannelNameAvailabilityRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("broadcastChannelNameAvailabilityResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 26) {
                    ResultMessage2 channelNameRes = receivedMessage.getAltData().getChannelNameAvailabilityResult();
                    ConnectConfig.log.info("Return code:" + channelNameRes.getReturnCode());
                    if (channelNameRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || channelNameRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.channelUserNameAvailabilityResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.channelUserNameAvailabilityResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 30) {
                    Response2 createuserchannel = receivedMessage.getAltData().getCreateUserChannelResult();
                    ConnectConfig.log.info("Return code:" + createuserchannel.getReturnCode());
                    if (createuserchannel.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || createuserchannel.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.createUserChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        intentat.putExtra("channelid", createuserchannel.getPageUrl());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                        TlsConnection requestSocket = new TlsConnection();
                        requestSocket.sendRequest(requestBuilder.buildGetChannelInfoRequest(createuserchannel.getPageUrl()));
                    } else {
                        Intent intentat = new Intent(SocketEvents.createUserChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 56) {
                    PageReply channelInfo = receivedMessage.getAltData().getChannelInfoResult();
                    ConnectConfig.log.info("Return code:" + channelInfo.getCode());
                    if (channelInfo.getCode() == StatusCodes.ReturnCode.E_200_OK || channelInfo.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        int liveChannel;
                        String channelPicId = "";
                        String susertype = null;

                        if (channelInfo.getPage().getEnabled()) {
                            liveChannel = 1;
                        } else {
                            liveChannel = 0;
                        }
                        Cursor curuserChannel = LiveDataStore.queryUserChannelById(channelInfo.getPage().getId());
                        ConnectConfig.log.info("channel count in getchannel:" + curuserChannel.getCount());
                        // An existing row gets the same field mapping as search results plus the
                        // channel stream id. A new channel is inserted as public with a fresh
                        // unique id and an empty last field.
                        if (curuserChannel.getCount() > 0) {
                            curuserChannel.moveToNext();
                            channelPicId = curuserChannel.getString((curuserChannel.getColumnIndexOrThrow("ChannelPicURL")));
                            ContentValues initialValues = new ContentValues();
                            initialValues.put("ChannelName", channelInfo.getPage().getUrl());
                            initialValues.put("ChannelDescription", channelInfo.getPage().getTitle());
                            initialValues.put("ChannelPicURL", channelInfo.getPage().getSubtitle());
                            initialValues.put("LiveChannel", liveChannel);
                            initialValues.put("subscribercount", channelInfo.getPage().getCount());
                            initialValues.put("Location", "");
                            initialValues.put("ChannelCategory", channelInfo.getPage().getCategory().getNumber());
                            initialValues.put("ChannelType", channelInfo.getPage().getType().getNumber());
                            initialValues.put("AverageRating", channelInfo.getPage().getRatio());
                            initialValues.put("Numberoflikes", channelInfo.getPage().getRank());
                            initialValues.put("Time", (ConnectConfig.timeSync.getCurrentTime()));
                            initialValues.put("channelstreamid", channelInfo.getPage().getFooter().getStreamId());
                            LiveDataStore.updateUserChannel(channelInfo.getPage().getId(), initialValues);
                        } else {
                            ConnectConfig.log.info("inserting as PUBLIC:");
                            LiveDataStore.insertUserChannel("public", channelInfo.getPage().getId(), channelInfo.getPage().getUrl(), channelInfo.getPage().getTitle(), channelInfo.getPage().getSubtitle(), liveChannel, channelInfo.getPage().getCount(), channelInfo.getPage().getSummary(), channelInfo.getPage().getCategory().getNumber(), channelInfo.getPage().getType().getNumber(), channelInfo.getPage().getRatio(), channelInfo.getPage().getRank(), CoreManager.getUniqueId(), "");
                        }
                        curuserChannel.close();
                        // Role is stored as Admin for the owner or SubAdmin for a listed admin, as
                        // in search results, but in the user channel table.
                        String cChannelAdminId1 = channelInfo.getPage().getScope().getUserId();
                        String cChannelAdminIds = LiveDataStore.getMyProfileField("sUserId");
                        if (cChannelAdminId1.equals(cChannelAdminIds)) {
                            susertype = "Admin";
                            LiveDataStore.updateUserChannelField(channelInfo.getPage().getId(), "usertype", susertype);
                        } else {
                            susertype = "CommenUser";
                        }
                        if (!cChannelAdminId1.equals(cChannelAdminIds)) {
                            for (Key pagesFound : channelInfo.getPage().getPagesList()) {
                                String userId = pagesFound.getUserId();
                                if (cChannelAdminIds.equals(userId)) {
                                    susertype = "SubAdmin";
                                    LiveDataStore.updateUserChannelField(channelInfo.getPage().getId(), "usertype", susertype);
                                    break;
                                }
                            }
                        }
                        // Admin rows are refreshed once per listed admin.
                        for (Key pagesFound : channelInfo.getPage().getPagesList()) {
                            Cursor currentChannelAdmin = LiveDataStore.queryChannelAdmin(channelInfo.getPage().getId(), pagesFound.getUserId());
                            if (currentChannelAdmin.getCount() > 0) {
                                LiveDataStore.updateChannelAdmin(channelInfo.getPage().getId(), channelInfo.getPage().getUrl(), pagesFound.getUserName(), pagesFound.getStatusMessage(), pagesFound.getProfilePicId());
                            } else {
                                LiveDataStore.insertChannelAdmin(channelInfo.getPage().getId(), channelInfo.getPage().getUrl(), pagesFound.getUserId(), pagesFound.getUserName(), pagesFound.getStatusMessage(), pagesFound.getProfilePicId());
                            }
                            currentChannelAdmin.close();
                        }
                        // Picture upkeep follows the search branch.
                        String picidsPresent = channelInfo.getPage().getSubtitle();
                        if (picidsPresent.equals("")) {
                            ConnectConfig.log.info("Removing profile image info");
                            LiveDataStore.deleteImageByField("imageid", channelPicId);
                        } else {
                            if (!picidsPresent.equals(channelPicId) && !channelPicId.equals("")) {
                                ConnectConfig.log.info("updating profile image info");
                                LiveDataStore.updateImageField(channelPicId, "imageid", picidsPresent);
                            }
                        }
                        if (!picidsPresent.equals("")) {
                            imageFetcher.enqueueDownload(channelInfo.getPage().getSubtitle());
                        }

                        CacheStatus Channeldetails = channelInfo.getPage();
                        ConnectConfig.log.info("getSChannelID:" + Channeldetails.getId());
                        ConnectConfig.log.info("getSChannelName:" + Channeldetails.getUrl());
                        ConnectConfig.log.info("getSChannelDescription:" + Channeldetails.getTitle());
                        ConnectConfig.log.info("getSChannelType:" + Channeldetails.getType());
                        ConnectConfig.log.info("getSChannelpic:" + Channeldetails.getSubtitle());
                        ConnectConfig.log.info("getSIsLiveChannel:" + Channeldetails.getEnabled());
                        ConnectConfig.log.info("getSSubscribersCount:" + Channeldetails.getCount());
                        ConnectConfig.log.info("getSLocation:" + Channeldetails.getSummary());
                        ConnectConfig.log.info("getSOverAllRating:" + Channeldetails.getRatio());
                        ConnectConfig.log.info("getSNumberOfLikes:" + Channeldetails.getRank());
                        ConnectConfig.log.info("getSStreamID:" + Channeldetails.getFooter().getStreamId());
                        ConnectConfig.log.info("getSViewersCount:" + channelInfo.getPage().getFooter().getViewerCount());
                        ConnectConfig.log.info("getSUserId:" + Channeldetails.getScope().getUserId());
                        ConnectConfig.log.info("getSUserName:" + Channeldetails.getScope().getUserName());
                        ConnectConfig.log.info("getSPresenceStatusMsg:" + Channeldetails.getScope().getStatusMessage());
                        ConnectConfig.log.info("getSProfilePicId:" + Channeldetails.getScope().getProfilePicId());
                        List<Key> subsList = Channeldetails.getPagesList();
                        for (int z = 0; z < subsList.size(); z++) {
                            ConnectConfig.log.info("getSChannelAdminProfilesList getSUserId:" + subsList.get(z).getUserId());
                            ConnectConfig.log.info("getSChannelAdminProfilesList getSUserName:" + subsList.get(z).getUserName());
                            ConnectConfig.log.info("getSChannelAdminProfilesList getSPresenceStatusMsg:" + subsList.get(z).getStatusMessage());
                            ConnectConfig.log.info("getSChannelAdminProfilesList getSProfilePicId:" + subsList.get(z).getProfilePicId());
                        }

                        // The viewer count comes from the footer and is reported together with the
                        // channel and stream ids.
                        long cViewersCount = channelInfo.getPage().getFooter().getViewerCount();

                        Intent intentat = new Intent(SocketEvents.getChannelInfoResponse);
                        intentat.putExtra("RESULT", "success");
                        intentat.putExtra("channelid", channelInfo.getPage().getId());
                        intentat.putExtra("channelstreamid", channelInfo.getPage().getFooter().getStreamId());
                        intentat.putExtra("viewercount", cViewersCount);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                    } else {
                        Intent intentat = new Intent(SocketEvents.getChannelInfoResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 37) {
                    CacheItem shareChInfo = receivedMessage.getAltData().getFriendSharedChannelInfo();

                    CoreManager stringDAO = new CoreManager();
                    TlsConnection requestSocket = new TlsConnection();
                    requestSocket.sendRequest(requestBuilder.buildFriendSharedChannelInfoResponse(true, shareChInfo.getRange().getId()));

                    int liveChannel;
                    if (shareChInfo.getRange().getEnabled()) {
                        liveChannel = 1;
                    } else {
                        liveChannel = 0;
                    }
                    Cursor curuserChannel = LiveDataStore.queryUserChannelById(shareChInfo.getRange().getId());
                    if (curuserChannel.getCount() > 0) {
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("ChannelName", shareChInfo.getRange().getUrl());
                        initialValues.put("ChannelDescription", shareChInfo.getRange().getTitle());
                        initialValues.put("ChannelPicURL", shareChInfo.getRange().getSubtitle());
                        initialValues.put("LiveChannel", liveChannel);
                        initialValues.put("subscribercount", shareChInfo.getRange().getCount());
                        initialValues.put("Location", "");
                        initialValues.put("ChannelCategory", shareChInfo.getRange().getCategory().getNumber());
                        initialValues.put("ChannelType", shareChInfo.getRange().getType().getNumber());
                        initialValues.put("AverageRating", shareChInfo.getRange().getRatio());
                        initialValues.put("Numberoflikes", shareChInfo.getRange().getRank());
                        initialValues.put("Time", (ConnectConfig.timeSync.getCurrentTime()));
                        initialValues.put("channelstreamid", shareChInfo.getRange().getFooter().getStreamId());
                        LiveDataStore.updateUserChannel(shareChInfo.getRange().getId(), initialValues);
                    } else {
                        LiveDataStore.insertUserChannel("public", shareChInfo.getRange().getId(), shareChInfo.getRange().getUrl(), shareChInfo.getRange().getTitle(), shareChInfo.getRange().getSubtitle(), liveChannel, shareChInfo.getRange().getCount(), shareChInfo.getRange().getSummary(), shareChInfo.getRange().getCategory().getNumber(), shareChInfo.getRange().getType().getNumber(), shareChInfo.getRange().getRatio(), shareChInfo.getRange().getRank(), CoreManager.getUniqueId(), "");
                    }
                    curuserChannel.close();

                    String cChannelAdminId1 = shareChInfo.getRange().getScope().getUserId();
                    String cChannelAdminIds = LiveDataStore.getMyProfileField("sUserId");
                    // When this user is not the owner, a listed admin match stores SubAdmin, and
                    // each admin row is refreshed while the channel picture is queued once per
                    // admin. When this user owns the channel, only the Admin role is stored; no
                    // admin rows or picture are handled.
                    if (!cChannelAdminId1.equals(cChannelAdminIds)) {

                        for (Key pagesFound : shareChInfo.getRange().getPagesList()) {
                            String userId = pagesFound.getUserId();
                            if (cChannelAdminIds.equals(userId)) {
                                String susertype = "SubAdmin";
                                LiveDataStore.updateUserChannelField(shareChInfo.getRange().getId(), "usertype", susertype);
                                break;
                            }
                        }

                        for (Key pagesFound : shareChInfo.getRange().getPagesList()) {
                            Cursor currentChannelAdmin = LiveDataStore.queryChannelAdmin(shareChInfo.getRange().getId(), pagesFound.getUserId());
                            if (currentChannelAdmin.getCount() > 0) {
                                LiveDataStore.updateChannelAdmin(shareChInfo.getRange().getId(), shareChInfo.getRange().getUrl(), pagesFound.getUserName(), pagesFound.getStatusMessage(), pagesFound.getProfilePicId());
                            } else {
                                LiveDataStore.insertChannelAdmin(shareChInfo.getRange().getId(), shareChInfo.getRange().getUrl(), pagesFound.getUserId(), pagesFound.getUserName(), pagesFound.getStatusMessage(), pagesFound.getProfilePicId());
                            }
                            imageFetcher.enqueueDownload(shareChInfo.getRange().getSubtitle());
                            currentChannelAdmin.close();
                        }
                    } else {
                        String susertype = "Admin";
                        LiveDataStore.updateUserChannelField(shareChInfo.getRange().getId(), "usertype", susertype);
                    }

                    Intent intentat = new Intent(SocketEvents.friendSharedChannelInfo);
                    intentat.putExtra("channelid", shareChInfo.getRange().getId());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                } else {
                    ConnectConfig.log.info("Nothing");
                }
            }
        } catch (Exception e) {
            // As in handleResponse, exceptions caught here are not logged.
            return false;
        }
        return true;
    }
}
