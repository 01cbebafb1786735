package com.calbelia.messaging;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.amazonaws.regions.Regions;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.wrapper.CSClient;
import com.calbelia.FileMessageSender;
import com.calbelia.config.BrandPinUrls;
import com.calbelia.config.CallEvents;
import com.calbelia.config.CommonUtils;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.model.Credentials;
import com.calbelia.model.RecordEntry;
import com.calbelia.tls.MediaTransferManager;
import com.calbelia.tls.TlsConnection;
import com.calbelia.proto.CallMedia;
import com.calbelia.proto.MediaContentType;
import com.calbelia.proto.MediaContentType.CallDirection;
import com.calbelia.proto.MediaContentType.CallStatus;
import com.calbelia.proto.MediaContentType.ContentType;
import com.calbelia.proto.MediaContentType.TransportType;
import com.calbelia.proto.MessageDecoder;
import com.calbelia.proto.RequestPacketBuilder;
import com.calbelia.proto.SignallingMessage;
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
 */

public class ResponseHandler {

	MediaTransferManager imageFetcher = new MediaTransferManager();
	static  boolean isBusy = false;
	static byte []readBuffer = new byte[8192];
	static int originalLength = 0;
	MessageDecoder responseParser = new MessageDecoder();
	RequestPacketBuilder requestBuilder = new RequestPacketBuilder();
	static LinkedList<RecordEntry> pendingRequests = new LinkedList<RecordEntry> ();
	public static String turnserver = "";
	public static   String turnglobalpassword = "";
	public static String turnusername = "";
	public static String defaultStreamName = "";
	public static String creatorId = "";
	public static String creatorName = "";
	public static String myUserName = "";
	public static String myStatusMessage = "";
	public static String myProfilePicId = "";
	public static long lastUpdateTime = 0;
	public static String currentChannelId = "";
	public static String currentStreamId = "";
	int groupCount = 0;

	/**
	 * Decodes one frame and routes it by message type. Any exception while decoding or handling is
	 * swallowed and reported as false; other message types are ignored and still return true.
	 */
	public boolean dispatchBytes(byte []readData, int dataLen){
		try {
			SignallingMessage signalerResponse = responseParser.decode(readData, dataLen);
			// type 0 carries requests and responses, type 3 carries indications
			if (signalerResponse.getType() == 0) {
				handleResponse(signalerResponse);
			}else if(signalerResponse.getType() == 3){
				handleIndication(signalerResponse);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * Dispatches a decoded message by its signal type. It updates the local store, sends any
	 * acknowledgement the server expects and broadcasts the result. Any exception aborts the rest
	 * of the branch and returns false; an unmatched type is only logged.
	 */
	public boolean handleResponse(SignallingMessage signalerResponse){
		try{
			if(signalerResponse != null){
				ConnectConfig.log.info("Got response:"+signalerResponse.getSignal());
				MediaContentType.SignalInfo signalerMessage=signalerResponse.getSignal();
				if(signalerMessage.getSignalType()==2){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getSignupRes().getReturnCode());
					String result = signalerResponse.getData().getSignupRes().getReturnCode().toString();
					// Matches on the text of the return code, so any code name containing 200, 202
					// or 204 counts as success.
					if(result.contains("200") || result.contains("202") || result.contains("204")){
						String password = signalerResponse.getData().getSignupRes().getPassword();
						ConnectConfig.log.info("Password returned from lib");
						Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_SIGNUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("RESULTCODE",1);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						LiveDataStore.setSetting("setings_randomid", ConnectConfig.currentUserName);
						LiveDataStore.setSetting("setings_username", ConnectConfig.currentUserId);
						LiveDataStore.setSetting("setings_password", ConnectConfig.currentUserName);
						// The activation request goes out only while isRegistered is set, and the
						// flag is cleared afterwards either way. A second signup success therefore
						// sends no second activation.
						if(ConnectConfig.isRegistered){
							TlsConnection connection=new TlsConnection();
							ConnectConfig.appCode = LiveDataStore.getSetting("setings_brandpin");
                            connection.sendRequest(requestBuilder.buildActivateRequest(LiveDataStore.getSetting("setings_phoneNumber"), "1234", ConnectConfig.appCode));
						}
						ConnectConfig.isRegistered = false;
					}else{
						Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_SIGNUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("RESULTCODE",signalerResponse.getData().getSignupRes().getReturnCode());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==8){
					try {
						ConnectConfig.log.info("Return Code::"+signalerResponse.getData().getLoginRes().getReturnCode());
						String version = CSClient.getVersion();
						ConnectConfig.log.info("lib version::"+version);
						String code = signalerResponse.getData().getLoginRes().getReturnCode().toString();
						TlsConnection connection=new TlsConnection();
						// Login success starts the whole resync. The session fields below must be
						// set first, because the retries further down read them.
						if(code.contains("200") || code.contains("202")){
							ConnectConfig.autoReconnect = false;
							ConnectConfig.isFirstLaunch = true;
							ConnectConfig.sessionToken = signalerResponse.getData().getLoginRes().getSessionToken();
							ConnectConfig.sipUserName = signalerResponse.getData().getLoginRes().getSipUserName();
							String basePath = signalerResponse.getData().getLoginRes().getBasePath();
							// An unknown or empty region name leaves the previous awsRegion in
							// place rather than failing the login.
							try{
								ConnectConfig.awsRegion = Regions.fromName(signalerResponse.getData().getLoginRes().getRegion());
							}catch(Exception e){
								e.printStackTrace();
							}
							// The SIP password, domain and device name are each prefixed with the
							// server base path and a file separator.
							ConnectConfig.sipPassword = basePath + File.separator +signalerResponse.getData().getLoginRes().getSipPassword();
							ConnectConfig.sipDomain = basePath + File.separator +signalerResponse.getData().getLoginRes().getSipDomain();
							ConnectConfig.deviceName = basePath + File.separator +signalerResponse.getData().getLoginRes().getDeviceName();
							LiveDataStore.setSetting("setings_isalreadysignedup", "1");
							LiveDataStore.setSetting("setings_loginstatus", "1");
							ConnectConfig.appCode = LiveDataStore.getSetting("setings_brandpin");
							ConnectConfig.currentUserId = LiveDataStore.getSetting("setings_phoneNumber");
							ConnectConfig.currentUserName = LiveDataStore.getSetting("setings_randomid");
							LiveDataStore.setSetting("setings_username", ConnectConfig.currentUserId);
							LiveDataStore.setSetting("setings_password", ConnectConfig.currentUserName);
							ConnectConfig.log.info("Default region:"+LiveDataStore.getSetting("setings_region"));
							connection.sendRequest(requestBuilder.buildRegisterSipUserRequest(ConnectConfig.currentUserId, ConnectConfig.currentUserName, "", 5060, ConnectConfig.appCode, CoreManager.randomId()));
							CoreManager.createFolderStructure();
							// The clock offset is computed only while it is still zero, and on its
							// own thread so the login handling is not held up.
							if(ConnectConfig.timeDeltaMs == 0){
								ConnectConfig.log.info("calculating time delta after login");
								Thread th = new Thread(new Runnable() {										
									@Override
									public void run() {
										ConnectConfig.timeSync.calculateTimeDelta();
									}
								});
								th.start();		
							}
							MediaTransferManager.initialize();
							ConnectConfig.retryCount = 0;
							Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_LOGIN_RESPONSE);
							localIntent.putExtra("RESULTCODE", 1);
							localIntent.putExtra("RESULT", "success");
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
							ConnectConfig.isMuted = false;
							ConnectConfig.isOnHold = false;
							ConnectConfig.isInCall = false;
							// The initialization broadcast is sent at most once per time
							// isSipReady is raised, since the flag is cleared right after.
							if(ConnectConfig.isSipReady){
								Intent localIntent2 = new Intent(com.ca.Utils.CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
								localIntent2.putExtra("RESULT", "success");
								localIntent2.putExtra("RESULTCODE",1);
								LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent2);
							}
							ConnectConfig.isSipReady = false;
							CommonUtils.initialize();
							int appAutoRead = LiveDataStore.getIntSetting("native_contacts_auto_read");
							// Native contacts are synced in the background only when auto read is
							// on and they have not been read before.
							if(appAutoRead == 1 && !LiveDataStore.getSetting("setings_contactsread").equals("1")){
								Thread th = new Thread(new Runnable() {										
									@Override
									public void run() {
										ConnectConfig.log.info("Calling sync place4");
										ConnectConfig.errorReporter.syncNativeContacts();
									}
								});
								th.start();
							}					
							String brandPin = LiveDataStore.getSetting("setings_brandpin");
							connection.sendRequest(requestBuilder.buildGetBrandPinUrlsRequest(brandPin));

							String query = "isacinquired";
							int isaq = 0;
							Cursor acinquiredcursor = LiveDataStore.getContactsByIntColumn(query, isaq);
							ConnectConfig.log.info("isacinquiredcursor count:"+acinquiredcursor.getCount());
							// Each contact is marked as inquired before its requests go out, so a
							// later login does not ask again. The list always holds this single
							// number.
							while(acinquiredcursor.moveToNext()){
								String contact = acinquiredcursor.getString(acinquiredcursor.getColumnIndexOrThrow("contact_number"));
								int acType = acinquiredcursor.getInt(acinquiredcursor.getColumnIndexOrThrow("contacttype"));
								ConnectConfig.log.info("isacinquiredcursor contact:"+contact);
								LiveDataStore.updateContactIntColumn(contact, query, 1);
								ArrayList<String> numbersList = new ArrayList<String>();
								numbersList.add(contact);
								for(String mobileNumber : numbersList) {
									connection.sendRequest(requestBuilder.buildContactsInquiryRequest(numbersList, acType));
									connection.sendRequest(requestBuilder.buildPresenceRequest(numbersList));
								}
								numbersList.clear();
							}
							acinquiredcursor.close();
							String pendingactioncolumn = "pendingactionaction";
							int num1 = 1;
							Cursor contactdeletependingcursor = LiveDataStore.getPendingActions(pendingactioncolumn, num1);
							ConnectConfig.log.info("pendingactioncursor count:"+contactdeletependingcursor.getCount());
							while(contactdeletependingcursor.moveToNext()){
								String contact = contactdeletependingcursor.getString(contactdeletependingcursor.getColumnIndexOrThrow("pendingactionkey"));
								ConnectConfig.log.info("contactdeletependingcursor contact:"+contact);
								LiveDataStore.updatePendingAction("pendingactionkey", contact, "pendingactionaction", 1);
								connection.sendRequest(requestBuilder.buildDeleteContactRequest(contact));
							}
							contactdeletependingcursor.close();
							
							connection.sendRequest(requestBuilder.buildPostLoginRequest());
							String columnName = "status";
							int val = 0;
							Cursor chatsentcur = LiveDataStore.getChatsByIntColumn(columnName, val);
							ConnectConfig.log.info("chatsentcur.getCount():"+chatsentcur.getCount());
							if(chatsentcur.getCount() > 0){
								while(chatsentcur.moveToNext()){								
									String chatid  = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("chat_id"));
									int retryvalue = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("retry_count"));
									// A chat that has been retried more than pageSize times is
									// given status 7 and skipped. Otherwise the counter is raised
									// before the resend. For example, with pageSize 20 a row at
									// retry_count 20 is resent and stored as 21, and a row at 21
									// is given up.
									if(retryvalue > ConnectConfig.pageSize){
										LiveDataStore.setChatIntColumn(chatid, "status", 7);
										continue;
									}
									LiveDataStore.updateChatIntColumn(chatid, "retry_count", retryvalue+1);							
									//retry failed chat messages
									int isgrpmsg = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("isGroupMessage"));
									int msgtype = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("message_type"));
									// A message_type outside 0 to 8 is resent as plain text.
									ContentType type = ContentType.E_TEXTPLAIN;
									if(msgtype == 0){
										type = ContentType.E_UNKNOWN_CHAT_TYPE;
									}else if(msgtype == 1){
										type = ContentType.E_TEXTPLAIN;
									}else if(msgtype == 2){
										type = ContentType.E_TEXTHTML;
									}else if(msgtype == 3){
										type = ContentType.E_LOCATION;
									}else if(msgtype == 4){
										type = ContentType.E_IMAGE;
									}else if(msgtype == 5){
										type = ContentType.E_VIDEO;
									}else if(msgtype == 6){
										type = ContentType.E_CONTACT;
									}else if(msgtype == 7){
										type = ContentType.E_DOCUMENT;
									}else if(msgtype == 8){
										type = ContentType.E_AUDIO;
									}
									String message  = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("message"));
									long time  = chatsentcur.getLong(chatsentcur.getColumnIndexOrThrow("time"));
									String uploadFilePath  = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("upload_file_path"));
									String thumbainalKey  = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("thumbainalkey"));
									String contType  = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("content_type"));
									String name = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("chatfilename"));
									// Text and contact chats are rebuilt as chat requests.
									// Location and file chats go through their own senders.
									if(type == ContentType.E_TEXTPLAIN || type == ContentType.E_CONTACT){
										if(isgrpmsg == 0){
											String destinationNumber = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_number"));
											connection.sendRequest(requestBuilder.buildChatRequest(chatid,destinationNumber , message, time, type, "", "", "",name));
										}else{
											String destgroupid = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_groupid"));
											connection.sendRequest(requestBuilder.buildGroupChatRequest(chatid,destgroupid,message,time,type,"","","",name));
										}
									}else if(type == ContentType.E_LOCATION){
										FileMessageSender sender = new FileMessageSender();
										CoreManager core = new CoreManager();
										if(isgrpmsg == 0){
											String destinationNumber = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_number"));
											sender.sendLocation(destinationNumber, message, core.getChatLocation(chatid).getLat(), core.getChatLocation(chatid).getLng(), "Contact", chatid,thumbainalKey);
										}else{
											String destgroupid = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_groupid"));
											sender.sendLocation(destgroupid, message, core.getChatLocation(chatid).getLat(), core.getChatLocation(chatid).getLng(), "Group", chatid,thumbainalKey);
										}
									}else if(type == ContentType.E_IMAGE || type == ContentType.E_VIDEO 
											|| type == ContentType.E_DOCUMENT || type == ContentType.E_AUDIO){
										int autosend = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("chatfileautosendorrecv"));
										// A file is re-uploaded only when auto send is set. Paused
										// or canceled transfers keep their row untouched.
										if(autosend == 1){
											CoreManager core = new CoreManager();
											if(isgrpmsg == 0){
												String destinationNumber = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_number"));
												int transferid = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("chatfiletransferid"));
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
							String columnName2 = "status";
							int val2 = 2;
							// Status 2 rows are delivery receipts still owed to the sender. They
							// share the same retry limit, and give up with status 8.
							Cursor chatdeliverycur = LiveDataStore.getChatsByIntColumn(columnName2, val2);
							ConnectConfig.log.info("chatdeliverycur.getCount():"+chatdeliverycur.getCount());
							if(chatdeliverycur.getCount() > 0){
								while(chatdeliverycur.moveToNext()){								
									String chatid  = chatdeliverycur.getString(chatdeliverycur.getColumnIndexOrThrow("chat_id"));
									int retryvalue = chatdeliverycur.getInt(chatdeliverycur.getColumnIndexOrThrow("retry_count"));
									if(retryvalue > ConnectConfig.pageSize){
										LiveDataStore.setChatIntColumn(chatid, "status", 8);
										continue;
									}
									LiveDataStore.updateChatIntColumn(chatid, "retry_count", retryvalue+1);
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
							// Pending read receipts follow the same retry rule, giving up with
							// status 9.
							Cursor chatreadcur = LiveDataStore.getPendingReadChats();
							ConnectConfig.log.info("chatreadcur.getCount():"+chatreadcur.getCount());
							if(chatreadcur.getCount() > 0){
								while(chatreadcur.moveToNext()){								
									String chatid  = chatreadcur.getString(chatreadcur.getColumnIndexOrThrow("chat_id"));
									int retryvalue = chatreadcur.getInt(chatreadcur.getColumnIndexOrThrow("retry_count"));
									if(retryvalue > ConnectConfig.pageSize){
										LiveDataStore.setChatIntColumn(chatid, "status", 9);
										continue;
									}
									LiveDataStore.updateChatIntColumn(chatid, "retry_count", retryvalue+1);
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
							Cursor chatthumbcur = LiveDataStore.getChatsPendingThumbnail(0, ContentType.E_IMAGE.ordinal(),ContentType.E_VIDEO.ordinal());
							ConnectConfig.log.info("Resending thumbainal count:"+chatthumbcur.getCount());
							if(chatthumbcur.getCount() > 0){
								while(chatthumbcur.moveToNext()){								
									String chatid  = chatthumbcur.getString(chatthumbcur.getColumnIndexOrThrow("chat_id"));
									int retryvalue = chatthumbcur.getInt(chatthumbcur.getColumnIndexOrThrow("retry_count"));
									if(retryvalue > ConnectConfig.pageSize)
										continue;
									LiveDataStore.updateChatIntColumn(chatid, "retry_count", retryvalue+1);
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
							int valPendingUploadRetry = ConnectConfig.maxResults;
							// Only call logs still flagged for recording upload, and matching the
							// retry count column against maxResults, are selected. Each one has
							// its counter raised before the upload is started.
							Cursor cursorPendings = LiveDataStore.getCallLogsByIntColumns(colPendingupload, valPendingUpload,
									colPendingUploadRetry,valPendingUploadRetry);
							ConnectConfig.log.info("Resending pendingrecordings count:"+cursorPendings.getCount());
							if(cursorPendings.getCount() > 0){
								while(cursorPendings.moveToNext()){
									String callid = cursorPendings.getString(cursorPendings.getColumnIndexOrThrow("calllog_callid"));
									int retry = cursorPendings.getInt(cursorPendings.getColumnIndexOrThrow("recording_upload_retry_count"))+1;
									LiveDataStore.updateCallLogIntColumn(callid, colPendingUploadRetry, retry);
									ConnectConfig.errorReporter.uploadCallRecording(callid);
								}
							}
							cursorPendings.close();

							// Images whose download was left pending are queued again.
							Cursor imagesdownloadcur = LiveDataStore.getImagesByColumn("imagependingdownload", "1");
							ConnectConfig.log.info("Retry download image count:"+imagesdownloadcur.getCount());
							while(imagesdownloadcur.moveToNext()){
								ConnectConfig.log.info("Retry download image:"+imagesdownloadcur.getString(imagesdownloadcur.getColumnIndexOrThrow("imageid")));
								imageFetcher.enqueueDownload(imagesdownloadcur.getString(imagesdownloadcur.getColumnIndexOrThrow("imageid")));					
							}
							imagesdownloadcur.close();

						}else{
							Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_LOGIN_RESPONSE);
							localIntent.putExtra("RESULT", "failure");
							localIntent.putExtra("RESULTCODE",signalerResponse.getData().getLoginRes().getReturnCode());
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						}
					}catch (Exception e){
						CoreManager.logException(e);
					}
				}else if(signalerMessage.getSignalType()==4){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getActivationRes().getReturnCode());
					MediaContentType.ActivationRes response = signalerResponse.getData().getActivationRes();
					// Activation is accepted on 200 or 202 and marks the device as signed up.
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.setSetting("setings_isalreadysignedup", "1");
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
				}else if(signalerMessage.getSignalType()==230){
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
				}else if(signalerMessage.getSignalType()==16){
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
						// Opcode failures also send a dedicated broadcast: 701 means inactive, 702
						// wrong and 703 limit exceeded. Any other code repeats the generic failure
						// action.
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
				}else if(signalerMessage.getSignalType()==15){
					signalerResponse.getData().getCallStartReq();
					ConnectConfig.log.info("callStartReq..");
				}else if(signalerMessage.getSignalType()==18){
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
				}else if(signalerMessage.getSignalType()==187){
					MediaContentType.ThirdPartyCallStartRes response = signalerResponse.getData().getThirdPartyCallStartRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CallEvents.sipCallStartSuccess);
						localIntent.putExtra("DstMobNu", response.getDstMobileNumber());
						localIntent.putExtra("CallId", response.getCallId());
						localIntent.putExtra("Sdp", response.getSdp());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CallEvents.sipCallStartFailure);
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
					// The start acknowledgement is sent whatever the outcome.
					new TlsConnection().sendRequest(requestBuilder.buildSipCallStartAck());
				}else if(signalerMessage.getSignalType()==193){
					MediaContentType.ThirdPartyCallAnswerRes response = signalerResponse.getData().getThirdPartyCallAnswerRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CallEvents.sipCallAnswerSuccess);
						localIntent.putExtra("DstMobNu", response.getDstMobileNumber());
						localIntent.putExtra("CallId", response.getCallId());
						localIntent.putExtra("Sdp", response.getSdp());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CallEvents.sipCallAnswerFailure);
						localIntent.putExtra("DstMobNu", response.getDstMobileNumber());
						localIntent.putExtra("CallId", response.getCallId());
						localIntent.putExtra("Sdp", response.getSdp());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
					new TlsConnection().sendRequest(requestBuilder.buildSipCallAnswerAck());
				}else if(signalerMessage.getSignalType()==191){
					MediaContentType.SipUserEvent response = signalerResponse.getData().getSipUserEvent();
					String localmessage = response.getMessage();
					int errorcode = response.getCode();
					boolean myregister = response.isMyRegister();
					ConnectConfig.log.info("usermessage:"+localmessage+" code:"+errorcode+"ismyregister:"+myregister);
					// Only events for our own registration change the stored SIP status. Code 0 is
					// treated as neither success nor failure.
					if(myregister && errorcode == 200){
						//if sip registration is successfull
						LiveDataStore.setSetting("setings_sipsignstatus", "Registered");
						Intent localIntent1 = new Intent(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE);
						localIntent1.putExtra("RESULT", "success");
						localIntent1.putExtra("RESULTCODE",1);		
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent1);
					}else if(myregister && errorcode != 200 && errorcode != 0){
						//Registration failure message
						LiveDataStore.setSetting("setings_sipsignstatus", "Not Registered");
						Intent localIntent1 = new Intent(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE);
						localIntent1.putExtra("RESULT", "success");
						localIntent1.putExtra("RESULTCODE",errorcode);		
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent1);
					}
					if(!myregister){
						//event of a call
						if(errorcode == 180){
							localmessage = "Ringing";
							Intent localIntent = new Intent(CSEvents.CSCALL_RINGING);
							localIntent.putExtra("callType", "pstn");
							localIntent.putExtra("callid", response.getCallId());
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						}
						// Registration progress messages are not forwarded as call events.
						if(!localmessage.equals("registering") && !localmessage.equals("registered")){
							Intent localIntent = new Intent(CallEvents.sipUserEventRequest);
							localIntent.putExtra("sEventName", localmessage);
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						}
					}
					new TlsConnection().sendRequest(requestBuilder.buildSipUserEventAck());
				}else if(signalerMessage.getSignalType()==190){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getRegisterSipUserRes().getReturnCode());
					MediaContentType.RegisterSipUserRes response = signalerResponse.getData().getRegisterSipUserRes();
					String err = signalerResponse.getData().getRegisterSipUserRes().getReturnCode().toString();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){	
						LiveDataStore.setSetting("setings_balanceurl", response.getBalanceUrl());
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
				}else if(signalerMessage.getSignalType()==185){
					MediaContentType.IceCandidatesInCallReq response = signalerResponse.getData().getIceCandidatesInCallReq();
					ArrayList<String> candidates = new ArrayList<String>(response.getCandidatesList());
					ArrayList<String> jsoncandidates = new ArrayList<String>(response.getJsonCandidatesList());
					Intent localIntent = new Intent(CallEvents.sendIceCandidatesInCallRequestSuccess);
					localIntent.putExtra("sDstNumber", response.getDstNumber());
					localIntent.putStringArrayListExtra("IceCandidates", candidates);
					localIntent.putStringArrayListExtra("JsonIceCandidates", jsoncandidates);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getSignalType()==186){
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
				}else if(signalerMessage.getSignalType()==203){
					MediaContentType.DirectIceCandidatesReq response = signalerResponse.getData().getDirectIceCandidatesReq();
					ArrayList<String> candidates = new ArrayList<String>(response.getCandidatesList());
					TlsConnection connection=new TlsConnection();
					// The candidates are acknowledged before they are stored.
					connection.sendRequest(requestBuilder.buildIceCandidatesAck(response.getDstNumber(), response.getCallId(), response.getHeader().getTransactionId()));
					for(String candidte : response.getCandidatesList()){
						ConnectConfig.log.info("Ice candidate soon after receiving:"+candidte);
						Credentials creds = new Credentials();
						creds.setUsername(response.getCallId());
						creds.setPassword(candidte);
						ConnectConfig.pendingUploads.add(creds);
					}
					// Only one entry is dropped per message, so a batch of many candidates can
					// leave the list above 200.
					if(ConnectConfig.pendingUploads.size() > 200){
						ConnectConfig.pendingUploads.remove(0);
					}
					Intent localIntent = new Intent("sendIceCandidatesInDirectAVCallReqsuccess");
					localIntent.putExtra("sDstNumber", response.getDstNumber());
					localIntent.putStringArrayListExtra("IceCandidates", candidates);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getSignalType()==205){
					MediaContentType.PstnCallEndedReq response = signalerResponse.getData().getPstnCallEndedReq();
					ConnectConfig.log.info("callEndedReq:"+response.getReturnCode()+":"+response.getMessage());
					new TlsConnection().sendRequest(requestBuilder.buildPstnCallEndedAck());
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
				}else if(signalerMessage.getSignalType()==313){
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
					new TlsConnection().sendRequest(requestBuilder.buildCallInfoSyncAck(calldata.getCallId()));	
					String uid = calldata.getCallId();//uniqueid
					String destnumber = calldata.getDstNumber();
					String destname = LiveDataStore.getContactName(destnumber);
					long callstarttime  = calldata.getStartTime();
					long calltime  = calldata.getStartTime();
					long anstime  = calldata.getAnswerTime();
					long endtime  = calldata.getEndTime();
					String dur = "0";
					// Duration is filled in only for answered calls whose times are positive and
					// in order; it is converted from milliseconds to whole seconds. For example,
					// answer 10000 and end 75000 give "65". In every other case it stays "0".
					if(calldata.getStatus() == CallStatus.E_ANSWERED_CALL){
						try {
							if(endtime > anstime && anstime > calltime && anstime > 0 && calltime > 0 && endtime > 0)
								dur = ""+(endtime-anstime)/1000;
						}catch (Exception e){

						}
					}
					String mode = "Multi device call";
					String direction = "INCOMING";
					// A missed call overrides the direction field.
					if(calldata.getStatus() == CallStatus.E_MISSED_CALL){
						direction = "MISSED";
					}else if(calldata.getRequestDirection() == CallDirection.E_OUTGOING){
						direction = "OUTGOING";
					}else if(calldata.getRequestDirection() == CallDirection.E_INCOMING){
						direction = "INCOMING";
					}
					String audiovideo = "AUDIO CALL";
					if(calldata.getCallType() == CallMedia.CallType.E_VOICECALL){
						audiovideo = "AUDIO CALL";
					}else if(calldata.getCallType() == CallMedia.CallType.E_VIDEOCALL){
						audiovideo = "VIDEO CALL";
					}else if(calldata.getCallType() == CallMedia.CallType.E_PSTNCALL){
						audiovideo = "PSTN CALL";
					}
					String totalreason = direction+ " " + audiovideo;
					// Every PSTN call is logged as outgoing, whatever the direction.
					if(totalreason.contains("PSTN CALL"))
						totalreason = "OUTGOING PSTN CALL";
					// An existing log for this call id is updated in place, otherwise a new row is
					// added.
					Cursor callcur = LiveDataStore.getCallLogsByColumn("calllog_callid", uid);
					if(callcur.getCount() > 0){
						LiveDataStore.updateCallLogColumn(uid, "calllog_dir", totalreason);
						LiveDataStore.updateCallLogColumn(uid, "calllog_duration", dur);
					}else{
						LiveDataStore.addCallLog(destname, destnumber, totalreason, callstarttime, dur, "", uid);
					}
					callcur.close();
					Intent localIntent = new Intent(CallEvents.callInfoSyncRequest);
					localIntent.putExtra("starttime", calldata.getStartTime());
					localIntent.putExtra("endtime", calldata.getCallId());
					localIntent.putExtra("answertime", calldata.getCallId());
					localIntent.putExtra("returncode", calldata.getAnswerTime());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getSignalType()==64){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getSetProfileRes().getReturnCode());
					MediaContentType.SetProfileRes response = signalerResponse.getData().getSetProfileRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Cursor profilecursor = LiveDataStore.getProfile();
						if(profilecursor.getCount() <= 0){
							//add to the profile table
							LiveDataStore.addProfile(myUserName, myStatusMessage, myProfilePicId, "");
						}else{
							profilecursor.moveToNext();
							myProfilePicId = profilecursor.getString(profilecursor.getColumnIndexOrThrow("sProfilePicId"));
							String sid = profilecursor.getString(profilecursor.getColumnIndexOrThrow("sUserId"));
							LiveDataStore.updateProfile(myUserName, myStatusMessage, myProfilePicId, sid);
						}
						profilecursor.close();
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
				}else if(signalerMessage.getSignalType()==20){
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
				}else if(signalerMessage.getSignalType()==346){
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
				}else if(signalerMessage.getSignalType()==22){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getIsAppContactRes().getReturnCode());
					MediaContentType.IsAppContactRes response = signalerResponse.getData().getIsAppContactRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.updateAppContacts(response.getAppContactsList());
						Intent localIntent = new Intent(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						for(String num : response.getAppContactsList()){
							ConnectConfig.log.info("appcontact:"+num);
							String availValue = num;
							Cursor avail = LiveDataStore.getAppContact(availValue);
							if(avail.getCount() <= 0){
								String name = "";
								String id = "";
								Cursor cols = LiveDataStore.getNativeContactsByColumn("contact_number", availValue);
								if(cols.getCount() > 0){
									cols.moveToNext();
									name = cols.getString(cols.getColumnIndexOrThrow("contact_name"));
									id = cols.getString(cols.getColumnIndexOrThrow("contact_id"));
								}
								cols.close();
								LiveDataStore.addAppContact(id, name, num, "", "Contact");
							}
							avail.close();
							long transid = CoreManager.randomId();
							String alscolumn = "allsmobilenumber";
							String alsvalue = num;
							Cursor phonecur = LiveDataStore.getUserProfilesByColumn(alscolumn,alsvalue);
							if(phonecur.getCount() > 0){
								LiveDataStore.updateUserProfileByNumber(num, "allstrxnid", String.valueOf(transid));
							}else{
								LiveDataStore.addUserProfile(String.valueOf(transid), num, "", "", "", "");
							}
							phonecur.close();
							TlsConnection connection=new TlsConnection();
							connection.sendRequest(requestBuilder.buildGetProfileRequest(num, transid));
						}
						Intent localIntent1 = new Intent(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent1);
					}else{
						Intent localIntent = new Intent(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==26){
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
				}else if(signalerMessage.getSignalType()==83){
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
					connection.sendRequest(requestBuilder.buildPendingNotificationsAck());
					Intent localIntent5 = new Intent(CallEvents.userPendingNotificationsRequest);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent5);
					connection.sendRequest(requestBuilder.buildFetchPendingNotificationsRequest(MediaContentType.NotificationRequestType.E_ALL_REQUESTS));
				}else if(signalerMessage.getSignalType()==84){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getPendingNotificationsRes().getReturnCode());
					MediaContentType.PendingNotificationsRes response = signalerResponse.getData().getPendingNotificationsRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent5 = new Intent(CallEvents.userPendingNotificationsResponseSuccess);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent5);
					}else{
						Intent localIntent = new Intent(CallEvents.userPendingNotificationsResponseFailure);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==195){
					MediaContentType.AvCallStartReq audiovideocallstart = signalerResponse.getData().getAvCallStartReq();
					ConnectConfig.log.info("directAudioVideoCallStartReq..");
					ConnectConfig.log.info("Received call active?"+audiovideocallstart.isCallActive());
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildAvCallStartAck(audiovideocallstart.getCallId()));
					LiveDataStore.addCallInfo(audiovideocallstart.getCallId(), audiovideocallstart.getSdp(), audiovideocallstart.getStartTime(), audiovideocallstart.getHeader().getSourceNumber());
					boolean broadcastflag = false;
					try {
						broadcastflag=audiovideocallstart.isCallActive();
						// Checking the device call state needs READ_PHONE_STATE. While the phone
						// is busy, or when the permission is missing, an active incoming call is
						// ended with 487 and no ring is raised.
						if (ContextCompat.checkSelfPermission(CACommonService.appContext,
								android.Manifest.permission.READ_PHONE_STATE)
								== PackageManager.PERMISSION_GRANTED) {
							TelephonyManager tm = (TelephonyManager)CACommonService.appContext.getSystemService(CACommonService.appContext.TELEPHONY_SERVICE);
							if(tm.getCallState()!=TelephonyManager.CALL_STATE_IDLE){
								if(broadcastflag){
									connection.sendRequest(requestBuilder.buildAvCallEndRequest(audiovideocallstart.getHeader().getSourceNumber(), audiovideocallstart.getCallType(), audiovideocallstart.getCallId(), ConnectConfig.timeSync.currentTime(),487,"NoAnswer"));
								}
								broadcastflag=false;
							}
						}else{
							Intent localIntent = new Intent(com.ca.Utils.CSEvents.CSCLIENT_PERMISSION_NEEDED);
							localIntent.putExtra("neededpermission", "READ_PHONE_STATE");
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
							if(broadcastflag){
								connection.sendRequest(requestBuilder.buildAvCallEndRequest(audiovideocallstart.getHeader().getSourceNumber(), audiovideocallstart.getCallType(), audiovideocallstart.getCallId(), ConnectConfig.timeSync.currentTime(),487,"NoAnswer"));
							}
							broadcastflag=false;
						}

					}catch (Exception e){
						e.printStackTrace();
					}

					String column = "uniqueid1";
					String val = audiovideocallstart.getCallId();
					Cursor callcur = LiveDataStore.getUniqueEntries(column, val);
					// Only the first start request per call id is handled. The id is recorded
					// before anything else, so repeats fall through.
					if(callcur.getCount() <= 0){
						//only one request per call id is processed
						LiveDataStore.addUniqueEntry("avcalls", val, "", "", 0);
						ConnectConfig.log.info("call active:"+audiovideocallstart.isCallActive());
						ConnectConfig.log.info("present time - call start time:"+(ConnectConfig.timeSync.currentTime()-audiovideocallstart.getStartTime())/1000);
						// The call is offered only if it is still active and started at most 180
						// seconds ago, measured in server-synced milliseconds divided by 1000. Any
						// other start is logged as missed.
						if(broadcastflag && (((ConnectConfig.timeSync.currentTime()-audiovideocallstart.getStartTime())/1000) <= 180)){
							Intent localIntent = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getReceiverClassName(CSExplicitEvents.CSCallReceiver)))
									.setAction(CSExplicitEvents.CSCallReceiver);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if(audiovideocallstart.getCallType() == CallMedia.CallType.E_VIDEOCALL){
								localIntent.putExtra("callType", "video");
							}else{
								localIntent.putExtra("callType", "audio");
							}
							if(audiovideocallstart.isCallActive()){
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
							String value = audiovideocallstart.getHeader().getSourceNumber();
							String finalname = "";
							Cursor buddynamecur = LiveDataStore.getContactByNumber(value);
							if(buddynamecur.getCount() > 0){
								buddynamecur.moveToNext();
								finalname = buddynamecur.getString(buddynamecur.getColumnIndexOrThrow("contact_name"));
							}
							buddynamecur.close();
							// A caller not found in contacts is logged as Unknown.
							if(finalname.equals(""))
								finalname = "Unknown";
							long time = audiovideocallstart.getStartTime();
							if(audiovideocallstart.getCallType() == CallMedia.CallType.E_VIDEOCALL){
								LiveDataStore.addCallLog(finalname, audiovideocallstart.getHeader().getSourceNumber(), "MISSED VIDEO CALL", time, "0", "", audiovideocallstart.getCallId());
							}else{
								LiveDataStore.addCallLog(finalname, audiovideocallstart.getHeader().getSourceNumber(), "MISSED AUDIO CALL", time, "0", "", audiovideocallstart.getCallId());
							}				
							Intent localIntent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						}
					}
					callcur.close();
				}else if(signalerMessage.getSignalType()==196){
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
				}else if(signalerMessage.getSignalType()==197){
					MediaContentType.AvCallAnswerReq avcallansinfo = signalerResponse.getData().getAvCallAnswerReq();
					ConnectConfig.log.info("directAudioVideoCallAnswerReq..");
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildAvCallAnswerAck(avcallansinfo.getCallId()));
					Intent localIntent = new Intent("directAudioVideoCallAnswerReq");
					if(avcallansinfo.getCallType() == CallMedia.CallType.E_VIDEOCALL){
						localIntent.putExtra("callType", "video");
					}else{
						localIntent.putExtra("callType", "audio");
					}
					localIntent.putExtra("sdp", avcallansinfo.getSdp());
					localIntent.putExtra("dstnumber", avcallansinfo.getDstNumber());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getSignalType()==198){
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
				}else if(signalerMessage.getSignalType()==199){
					MediaContentType.AvCallEndReq calend = signalerResponse.getData().getAvCallEndReq();
					ConnectConfig.log.info("directAudioVideoCallEndReq..");
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildAvCallEndAck(calend.getCallId()));
					String column = "uniqueid1";
					String val = calend.getCallId()+1;
					Cursor callcur = LiveDataStore.getUniqueEntries(column, val);
					if(callcur.getCount() <= 0){
						LiveDataStore.addUniqueEntry("avcalls", val, "", "", 0);
						Intent localIntent = new Intent("directAudioVideoCallEndReq");
						localIntent.putExtra("dstmumber", calend.getDstNumber());
						localIntent.putExtra("srcnumber", calend.getHeader().getSourceNumber());
						localIntent.putExtra("callid", calend.getCallId());
						localIntent.putExtra("endStatus",calend.getEndStatus());
						localIntent.putExtra("endReason ", calend.getEndReason());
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
						Cursor cur = LiveDataStore.getCallLogsByColumn(colname, colval);
						if(cur.getCount() <= 0){
							long calltime  = calend.getCallTime();
							String destname = "";
							Cursor namecur = LiveDataStore.getContactByNumber(calend.getHeader().getSourceNumber());
							if(namecur.getCount() > 0){
								namecur.moveToNext();
								destname = namecur.getString(namecur.getColumnIndexOrThrow("contact_name"));
							}
							namecur.close();
							if(destname.equals(""))
								destname = "Unknown";
							if(calend.getCallType() == CallMedia.CallType.E_VIDEOCALL){
								String audiovideo = "MISSED VIDEO CALL";
								// End status 309 marks a call answered on another device rather
								// than missed.
								if(calend.getEndStatus() == ReturnCode.E_309_ANSWERED_ELSE_WHERE.ordinal())
									audiovideo = "ANSWERED ELSEWHERE VIDEO CALL";
								LiveDataStore.addCallLog(destname, calend.getHeader().getSourceNumber(), audiovideo, calltime, "0", "", calend.getCallId());
							}else{
								String audiovideo = "MISSED AUDIO CALL";
								if(calend.getEndStatus() == ReturnCode.E_309_ANSWERED_ELSE_WHERE.ordinal())
									audiovideo = "ANSWERED ELSEWHERE AUDIO CALL";
								LiveDataStore.addCallLog(destname, calend.getHeader().getSourceNumber(), audiovideo, calltime, "0", "", calend.getCallId());
							}						
							Intent localIntent5 = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent5);
						}
						cur.close();
					}
					callcur.close();
				}else if(signalerMessage.getSignalType()==200){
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
				}else if(signalerMessage.getSignalType()==348){
					MediaContentType.MediaUploadStatusRes response = signalerResponse.getData().getMediaUploadStatusRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					String callid = response.getCallId();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.updateCallLogIntColumn(callid, "is_rec_upload_pending", 0);
					}else{
						LiveDataStore.updateCallLogIntColumn(callid, "is_rec_upload_pending", 1);
					}
				}else if(signalerMessage.getSignalType()==295){
					MediaContentType.RingingReq audiovideoRing = signalerResponse.getData().getRingingReq();
					ConnectConfig.log.info("directAudioVideoCall180RingingReq..");
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildRingingAck(audiovideoRing.getCallId()));
					Intent localIntent = new Intent(CSEvents.CSCALL_RINGING);
					if(audiovideoRing.getCallType() == CallMedia.CallType.E_VIDEOCALL){
						localIntent.putExtra("callType", "video");
					}else{
						localIntent.putExtra("callType", "audio");
					}
					localIntent.putExtra("callid", audiovideoRing.getCallId());
					localIntent.putExtra("iscallwaiting", audiovideoRing.isCallWaiting());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getSignalType()==296){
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
				}else if(signalerMessage.getSignalType()==66){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getProfileRes().getReturnCode());
					MediaContentType.ProfileRes response = signalerResponse.getData().getProfileRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){	
						ConnectConfig.log.info("userStreamStopRes.getUllTransId():"+response.getTransactionId());
						LiveDataStore.updateUserProfileByTransId(String.valueOf(response.getTransactionId()), "allsPresenceStatusMsg", response.getProfile().getPresenceStatusMsg());
						LiveDataStore.updateUserProfileByTransId(String.valueOf(response.getTransactionId()), "allsUserName", response.getProfile().getUserName());
						LiveDataStore.updateUserProfileByTransId(String.valueOf(response.getTransactionId()), "allsProfilePicId", response.getProfile().getProfilePicId());
						LiveDataStore.updateUserProfileByTransId(String.valueOf(response.getTransactionId()), "allsUserId", response.getProfile().getUserId());
						// The transaction id matches only the profile fetch sent after our own
						// profile update, so only that reply rewrites the local profile row.
						if(lastUpdateTime == response.getTransactionId()){
							lastUpdateTime = 0;
							Cursor profilecursor = LiveDataStore.getProfile();
							if(profilecursor.getCount() <= 0){
								//add to the profile table
								LiveDataStore.addProfile(response.getProfile().getUserName(), response.getProfile().getPresenceStatusMsg(), response.getProfile().getProfilePicId(), response.getProfile().getUserId());
							}else{
								profilecursor.moveToNext();
								LiveDataStore.updateProfile(response.getProfile().getUserName(), response.getProfile().getPresenceStatusMsg(), response.getProfile().getProfilePicId(), response.getProfile().getUserId());
							}
							profilecursor.close();
						}
						// An empty picture id starts no download.
						if(!response.getProfile().getProfilePicId().equals("")){
                            ConnectConfig.log.info("also here");
							imageFetcher.enqueueDownload(response.getProfile().getProfilePicId());
                            ConnectConfig.log.info("also here1");
						}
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
				}else if(signalerMessage.getSignalType()==81){
					MediaContentType.ProfileChangedReq profilechange = signalerResponse.getData().getProfileChangedReq();
					ConnectConfig.log.info("UserProfileChangedReq..");
					ConnectConfig.log.info("getSProfileUserMobNu:"+profilechange.getProfileUserMobNu());
					ConnectConfig.log.info("getSUserName:"+profilechange.getProfile().getUserName());
					ConnectConfig.log.info("getSPresenceStatusMsg:"+profilechange.getProfile().getPresenceStatusMsg());
					ConnectConfig.log.info("getSProfilePicId:"+profilechange.getProfile().getProfilePicId());
					ConnectConfig.log.info("getSUserId:"+profilechange.getProfile().getUserId());
					new TlsConnection().sendRequest(requestBuilder.buildProfileChangedAck(profilechange.getProfileUserMobNu()));
					String number = profilechange.getProfileUserMobNu();
                    ConnectConfig.log.info("also hereeee");
					// A change to our own number also updates the local profile row.
					if(number.equals(ConnectConfig.currentUserId)){
						Cursor profilecursor = LiveDataStore.getProfile();
						if(profilecursor.getCount() <= 0){
							//add to the profile table
							LiveDataStore.addProfile(profilechange.getProfile().getUserName(), profilechange.getProfile().getPresenceStatusMsg(), profilechange.getProfile().getProfilePicId(), profilechange.getProfile().getUserId());
						}else{
							profilecursor.moveToNext();
							LiveDataStore.updateProfile(profilechange.getProfile().getUserName(), profilechange.getProfile().getPresenceStatusMsg(), profilechange.getProfile().getProfilePicId(), profilechange.getProfile().getUserId());
						}
						profilecursor.close();
					}
					//Now update the user profile
					String column = "allsmobilenumber";
					String value = number;
					String oldprofileid = "";
					String currentprofileid  = profilechange.getProfile().getProfilePicId();
					Cursor namecur = LiveDataStore.getUserProfilesByColumn(column, value);
					if(namecur.getCount() > 0){
						namecur.moveToNext();
						oldprofileid = namecur.getString(namecur.getColumnIndexOrThrow("allsProfilePicId"));
						LiveDataStore.updateUserProfileByNumber(value, "allsPresenceStatusMsg", profilechange.getProfile().getPresenceStatusMsg());
						LiveDataStore.updateUserProfileByNumber(value, "allsUserName", profilechange.getProfile().getUserName());
						LiveDataStore.updateUserProfileByNumber(value, "allsProfilePicId", profilechange.getProfile().getProfilePicId());
						LiveDataStore.updateUserProfileByNumber(value, "allsUserId", profilechange.getProfile().getUserId());
					}else{
						String trnxid = String.valueOf(CoreManager.randomId());
						LiveDataStore.addUserProfile(String.valueOf(trnxid), value, profilechange.getProfile().getUserName(), profilechange.getProfile().getPresenceStatusMsg(), profilechange.getProfile().getProfilePicId(), profilechange.getProfile().getUserId());
					}
					namecur.close();
					// An empty new picture id removes the old image record. A different non-empty
					// id renames the old record to the new id.
					if(currentprofileid.equals("")){
						ConnectConfig.log.info("Removing profile image info");
						LiveDataStore.deleteImageByColumn("imageid", oldprofileid);
					}else if(!currentprofileid.equals(oldprofileid) && !oldprofileid.equals("")){
						ConnectConfig.log.info("updating profile image info");
						LiveDataStore.updateImageColumn(oldprofileid, "imageid", currentprofileid);			
					}
					if(!currentprofileid.equals("")){
						imageFetcher.enqueueDownload(currentprofileid);
					}
					Intent localIntent2 = new Intent(com.ca.Utils.CSEvents.CSCLIENT_USERPROFILECHANGED);
					localIntent2.putExtra("number", profilechange.getProfileUserMobNu());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent2);
					Cursor sortedCursor = LiveDataStore.getAllUserProfiles();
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
				}else if(signalerMessage.getSignalType()==5){
					MediaContentType.UserJoinedReq userjoined = signalerResponse.getData().getUserJoinedReq();
					ConnectConfig.log.info("userJoinedReq..");
					ConnectConfig.log.info("number joined:"+userjoined.getJoinedNumber());
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildUserJoinedAck(userjoined.getJoinedNumber()));
					ArrayList<String> numbersList = new ArrayList<String>();
					numbersList.add(userjoined.getJoinedNumber());
					connection.sendRequest(requestBuilder.buildPresenceRequest(numbersList));
					numbersList.clear();
					Cursor joinedcur = LiveDataStore.getUniqueEntries("uniqueid1", userjoined.getJoinedNumber());
					if(joinedcur.getCount() <= 0){
						Intent localIntent = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getReceiverClassName(CSExplicitEvents.CSUserJoined)))
								.setAction(CSExplicitEvents.CSUserJoined);
						localIntent.putExtra("number", userjoined.getJoinedNumber());
						String finalname = "";
						Cursor buddynamecur = LiveDataStore.getContactByNumber(userjoined.getJoinedNumber());
						if(buddynamecur.getCount() > 0){
							buddynamecur.moveToNext();
							finalname = buddynamecur.getString(buddynamecur.getColumnIndexOrThrow("contact_name"));
						}
						buddynamecur.close();
						localIntent.putExtra("name", finalname);
						CACommonService.appContext.sendBroadcast(localIntent);
					}
					joinedcur.close();
				}else if(signalerMessage.getSignalType()==319){
					MediaContentType.ChatReq selfchat = signalerResponse.getData().getSelfChatReq();
					ConnectConfig.log.info("self Chat just after receiving data:"+selfchat.getMessage());
					LiveDataStore.addChat(selfchat.getChatId(), selfchat.getMessage(), selfchat.getTime(), 1, 1, 0, selfchat.getDstNumber(), "", selfchat.getContentType().ordinal(), "", selfchat.getThumbnailKey(),
							selfchat.getMimeType(), selfchat.getFileKey(), selfchat.getFileName(), true);
					new TlsConnection().sendRequest(requestBuilder.buildSelfChatAck(selfchat.getHeader().getSourceNumber(), selfchat.getChatId()));
				}else if(signalerMessage.getSignalType()==321){
					MediaContentType.ChatDeliveryReq delivery = signalerResponse.getData().getSelfChatDeliveryReq();
					LiveDataStore.updateChatTime(delivery.getChatId(), "delivered_time", delivery.getDeliveredTime());
					LiveDataStore.updateChatStatus(delivery.getChatId(), 3);
					new TlsConnection().sendRequest(requestBuilder.buildSelfChatDeliveryAck(delivery.getHeader().getSourceNumber(), delivery.getChatId()));
				}else if(signalerMessage.getSignalType()==323){
					MediaContentType.ChatReadReq read = signalerResponse.getData().getSelfChatReadReq();
					LiveDataStore.updateChatTime(read.getChatId(), "read_time", read.getReadTime());
					LiveDataStore.updateChatStatus(read.getChatId(), 6);
					new TlsConnection().sendRequest(requestBuilder.buildSelfChatReadAck(read.getHeader().getSourceNumber(), read.getChatId()));
				}else if(signalerMessage.getSignalType()==9){
					MediaContentType.ChatReq chat = signalerResponse.getData().getChatReq();
					ConnectConfig.log.info("Chat just after receiving data:"+chat.getMessage());
					LiveDataStore.addChat(chat.getChatId(), chat.getMessage(), chat.getTime(), 2, 0, 0, chat.getHeader().getSourceNumber(), "", chat.getContentType().ordinal(), "",
							chat.getThumbnailKey(), chat.getMimeType(), chat.getFileKey(), chat.getFileName(), false);
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildChatAck(chat.getHeader().getSourceNumber(), chat.getChatId()));
					Cursor chatcur = LiveDataStore.getChatsByColumn("chat_id", chat.getChatId());
					if(chatcur.getCount() > 0){
						chatcur.moveToNext();
						// A delivery receipt is sent only while the stored status is below 5, so
						// read or later chats are not sent back to delivered.
						if(chatcur.getInt(chatcur.getColumnIndexOrThrow("status")) < 5){
							long deliverytime = ConnectConfig.timeSync.currentTime();
							connection.sendRequest(requestBuilder.buildChatDeliveryRequest(chat.getHeader().getSourceNumber(), chat.getChatId(), deliverytime));
						}else{
							ConnectConfig.log.info("TEST IGNORING");
						}
					}
					chatcur.close();
				}else if(signalerMessage.getSignalType()==10){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getChatRes().getReturnCode());
					MediaContentType.ChatRes response = signalerResponse.getData().getChatRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK){
						ConnectConfig.log.info("onChatResp.getUChatID():"+response.getChatId());
						// A confirmed send sets status 1 and triggers the next pending chat,
						// unless a resend pass is already running.
						LiveDataStore.updateChatStatus(response.getChatId(), 1);
						if(!ConnectConfig.isSendingPendingChats){
							CoreManager.sendPendingChats();
						}
					}
				}else if(signalerMessage.getSignalType()==55){
					MediaContentType.GroupChatReq groupchat = signalerResponse.getData().getGroupChatReq();
					ConnectConfig.log.info("group Chat just after receiving data:"+groupchat.getThumbnailKey());
					LiveDataStore.addChat(groupchat.getChatId(), groupchat.getMessage(), groupchat.getTime(), 2, 0, 1, groupchat.getHeader().getSourceNumber(), groupchat.getGroupId(), groupchat.getContentType().ordinal(), "",
							groupchat.getThumbnailKey(), groupchat.getMimeType(), groupchat.getFileKey(), groupchat.getFileName(), false);
					Cursor thumbcur = LiveDataStore.getChatsByColumn("chat_id", groupchat.getChatId());
					if(thumbcur.getCount() > 0){
						thumbcur.moveToNext();
						// The thumbnail is fetched only when none is stored yet and the content
						// type ordinal is 4 or 5.
						if(thumbcur.getInt(thumbcur.getColumnIndexOrThrow("thumbainalstatus")) == 0
								&& (groupchat.getContentType().ordinal() == 4 || groupchat.getContentType().ordinal() == 5)){
							new CoreManager().downloadChatThumbnail(ConnectConfig.sessionToken, ConnectConfig.sipUserName, ConnectConfig.sipPassword, groupchat.getThumbnailKey(), groupchat.getChatId());
						}
					}
					thumbcur.close();
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildGroupChatAck(groupchat.getGroupId(), groupchat.getHeader().getSourceNumber(), groupchat.getChatId()));
					Cursor chatcur = LiveDataStore.getChatsByColumn("chat_id", groupchat.getChatId());
					if(chatcur.getCount() > 0){
						chatcur.moveToNext();
						if(chatcur.getInt(chatcur.getColumnIndexOrThrow("status")) < 5){
							long deliverytime = ConnectConfig.timeSync.currentTime();
							connection.sendRequest(requestBuilder.buildGroupChatDeliveryRequest(groupchat.getGroupId(), groupchat.getChatId(), deliverytime, groupchat.getHeader().getSourceNumber()));
						}else{
							ConnectConfig.log.info("TEST IGNORING");
						}
					}
					chatcur.close();
				}else if(signalerMessage.getSignalType()==56){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getGroupChatRes().getReturnCode());
					MediaContentType.GroupChatRes response = signalerResponse.getData().getGroupChatRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK){
						LiveDataStore.updateChatStatus(response.getChatId(), 1);
						if(!ConnectConfig.isSendingPendingChats){
							CoreManager.sendPendingChats();
						}
					}
				}else if(signalerMessage.getSignalType()==14){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getChatReadRes().getReturnCode());
					MediaContentType.ChatReadRes response = signalerResponse.getData().getChatReadRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK){
						LiveDataStore.updateChatStatus(response.getChatId(), 6);
					}
				}else if(signalerMessage.getSignalType()==60){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getGroupChatReadRes().getReturnCode());
					MediaContentType.GroupChatReadRes response = signalerResponse.getData().getGroupChatReadRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK){
						LiveDataStore.updateChatStatus(response.getChatId(), 6);
					}
				}else if(signalerMessage.getSignalType()==11){
					MediaContentType.ChatDeliveryReq delivery = signalerResponse.getData().getChatDeliveryReq();
					LiveDataStore.updateChatTime(delivery.getChatId(), "delivered_time", delivery.getDeliveredTime());
					LiveDataStore.updateChatStatus(delivery.getChatId(), 4);
					new TlsConnection().sendRequest(requestBuilder.buildChatDeliveryAck(delivery.getHeader().getSourceNumber(), delivery.getChatId()));
				}else if(signalerMessage.getSignalType()==13){
					MediaContentType.ChatReadReq read = signalerResponse.getData().getChatReadReq();
					LiveDataStore.updateChatTime(read.getChatId(), "read_time", read.getReadTime());
					LiveDataStore.updateChatStatus(read.getChatId(), 5);
					new TlsConnection().sendRequest(requestBuilder.buildChatReadAck(read.getHeader().getSourceNumber(), read.getChatId()));
				}else if(signalerMessage.getSignalType()==57){
					try {
						MediaContentType.GroupChatDeliveryReq delivery = signalerResponse.getData().getGroupChatDeliveryReq();
						Cursor chatcur = LiveDataStore.getChatsByColumn("chat_id", delivery.getChatId());
						if(chatcur.getCount() > 0){
							chatcur.moveToNext();
							// For group chats a receipt is kept per member. The chat is marked
							// delivered only once the receipt count reaches one less than the
							// member count, so the sender is not counted.
							if(chatcur.getInt(chatcur.getColumnIndexOrThrow("isGroupMessage")) == 1){
								String sender = delivery.getHeader().getSourceNumber();
								long deliverytime = delivery.getDeliveredTime();
								String chatid = delivery.getChatId();
								String grpid = chatcur.getString(chatcur.getColumnIndexOrThrow("destination_groupid"));
								Cursor receiptcur = LiveDataStore.getGroupChatReceipts("group_chat_chatid", chatid,
										"group_chat_destination_number", sender);
								if(receiptcur.getCount() <= 0){
									LiveDataStore.addGroupChatReceipt(chatid, sender, deliverytime, 0L);
								}else{
									LiveDataStore.updateGroupChatReceipt("group_chat_chatid", chatid, "group_chat_destination_number", sender,
											"group_chat_delivered_time", deliverytime);
								}
								receiptcur.close();
								Cursor membercur = LiveDataStore.getGroupMembersByColumn("cgroup_id", grpid);
								int membercount = membercur.getCount();
								membercur.close();
								Cursor pendingcur = LiveDataStore.getGroupChatReceiptsByTime("group_chat_chatid", chatid, "group_chat_delivered_time",
										0L);
								int pendingcount = pendingcur.getCount();
								pendingcur.close();
								//delivered once every other member has received it
								if(pendingcount >= membercount - 1){
									LiveDataStore.updateChatTime(delivery.getChatId(), "delivered_time", delivery.getDeliveredTime());
									LiveDataStore.updateChatStatus(delivery.getChatId(), 4);
								}
							}else{
								LiveDataStore.updateChatTime(delivery.getChatId(), "delivered_time", delivery.getDeliveredTime());
								LiveDataStore.updateChatStatus(delivery.getChatId(), 4);
							}
						}
						chatcur.close();
						new TlsConnection().sendRequest(requestBuilder.buildGroupChatDeliveryAck(delivery.getGroupId(), delivery.getHeader().getSourceNumber(), delivery.getChatId()));
					}catch (Exception e){
						CoreManager.logException(e);
					}
				}else if(signalerMessage.getSignalType()==59){
					MediaContentType.GroupChatReadReq read = signalerResponse.getData().getGroupChatReadReq();
					Cursor chatcur = LiveDataStore.getChatsByColumn("chat_id", read.getChatId());
					if(chatcur.getCount() > 0){
						chatcur.moveToNext();
						// Read receipts follow the same per-member rule as delivery, ending in
						// status 5.
						if(chatcur.getInt(chatcur.getColumnIndexOrThrow("isGroupMessage")) == 1){
							String sender = read.getHeader().getSourceNumber();
							long readtime = read.getReadTime();
							String chatid = read.getChatId();
							String grpid = chatcur.getString(chatcur.getColumnIndexOrThrow("destination_groupid"));
							Cursor receiptcur = LiveDataStore.getGroupChatReceipts("group_chat_chatid", chatid, "group_chat_destination_number",
									sender);
							if(receiptcur.getCount() <= 0){
								LiveDataStore.addGroupChatReceipt(chatid, sender, 0L, readtime);
							}else{
								LiveDataStore.updateGroupChatReceipt("group_chat_chatid", chatid, "group_chat_destination_number", sender,
										"group_chat_read_time", readtime);
							}
							receiptcur.close();
							Cursor membercur = LiveDataStore.getGroupMembersByColumn("cgroup_id", grpid);
							int membercount = membercur.getCount();
							membercur.close();
							Cursor pendingcur = LiveDataStore.getGroupChatReceiptsByTime("group_chat_chatid", chatid, "group_chat_read_time", 0L);
							int pendingcount = pendingcur.getCount();
							pendingcur.close();
							//read once every other member has read it
							if(pendingcount >= membercount - 1){
								LiveDataStore.updateChatTime(read.getChatId(), "read_time", read.getReadTime());
								LiveDataStore.updateChatStatus(read.getChatId(), 5);
							}
						}else{
							LiveDataStore.updateChatTime(read.getChatId(), "read_time", read.getReadTime());
							LiveDataStore.updateChatStatus(read.getChatId(), 5);
						}
					}
					chatcur.close();
					new TlsConnection().sendRequest(requestBuilder.buildGroupChatReadAck(read.getHeader().getSourceNumber(), read.getGroupId(), read.getChatId()));
				}else if(signalerMessage.getSignalType()==12){
					MediaContentType.ChatDeliveryRes response = signalerResponse.getData().getChatDeliveryRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK){
						LiveDataStore.updateChatAckStatus(response.getChatId(), 3);
					}
				}else if(signalerMessage.getSignalType()==58){
					MediaContentType.GroupChatDeliveryRes response = signalerResponse.getData().getGroupChatDeliveryRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode() == ReturnCode.E_202_OK){
						LiveDataStore.updateChatAckStatus(response.getChatId(), 3);
					}
				}else if(signalerMessage.getSignalType()==293){
					MediaContentType.PresenceReq presencereq = signalerResponse.getData().getPresenceReq();
					new TlsConnection().sendRequest(requestBuilder.buildPresenceAck());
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
				}else if(signalerMessage.getSignalType()==62){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getPresenceRes().getReturnCode());
					MediaContentType.PresenceRes response = signalerResponse.getData().getPresenceRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						// One presence broadcast is sent per listed number.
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
				}else if(signalerMessage.getSignalType()==232){
					MediaContentType.UpdateBrandPinUrlsRes response = signalerResponse.getData().getUpdateBrandPinUrlsRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("updateBrandPinUrlsRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent("updateBrandPinUrlsResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==234){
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
				}else if(signalerMessage.getSignalType()==236){
					MediaContentType.BrandPinUrlsRes response = signalerResponse.getData().getBrandPinUrlsRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("getBrandPinUrlsRessuccess");
						localIntent.putExtra("brandpin", response.getBrandPin());
						for(MediaContentType.BrandPinUrl url : response.getUrlsList()){
							LiveDataStore.addBrandPinUrl(response.getBrandPin(), url.getName(), url.getUrl());
						}
						//remove the stored urls that the server no longer lists
						Cursor urlcur = LiveDataStore.getBrandPinUrls("urlbrandpin", response.getBrandPin());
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
									LiveDataStore.deleteBrandPinUrl(response.getBrandPin(), "urlname", urlname);
								}
							}
						}
						urlcur.close();
						BrandPinUrls.balanceTransferUrl = LiveDataStore.getBrandPinUrl(response.getBrandPin(), "url_balancetransfer");
						BrandPinUrls.voucherRechargeUrl = LiveDataStore.getBrandPinUrl(response.getBrandPin(), "url_voucherrecharge");
						BrandPinUrls.paypalVerifyPaymentUrl = LiveDataStore.getBrandPinUrl(response.getBrandPin(), "url_paypalverifypayment");
						BrandPinUrls.paypalGetClientIdUrl = LiveDataStore.getBrandPinUrl(response.getBrandPin(), "url_paypalgetclientid");
						BrandPinUrls.getPackagesUrl = LiveDataStore.getBrandPinUrl(response.getBrandPin(), "url_getpackages");
						BrandPinUrls.getMyPackagesUrl = LiveDataStore.getBrandPinUrl(response.getBrandPin(), "url_getmypackages");
						BrandPinUrls.subscribePackageUrl = LiveDataStore.getBrandPinUrl(response.getBrandPin(), "url_subscribepackage");
						BrandPinUrls.balanceUrl = LiveDataStore.getBrandPinUrl(response.getBrandPin(), "url_balance");
						BrandPinUrls.callRatesUrl = LiveDataStore.getBrandPinUrl(response.getBrandPin(), "url_callrates");
						BrandPinUrls.transactionHistoryUrl = LiveDataStore.getBrandPinUrl(response.getBrandPin(), "url_transactionhistory");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						// A failed reply clears every stored URL for that brand pin.
						LiveDataStore.deleteBrandPinUrls(response.getBrandPin());
						Intent localIntent = new Intent("getBrandPinUrlsResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==238){
					MediaContentType.DelBrandPinUrlsRes response = signalerResponse.getData().getDelBrandPinUrlsRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("delBrandPinUrlsRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent("delBrandPinUrlsResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==240){
					MediaContentType.HoldUnholdRes response = signalerResponse.getData().getHoldUnholdRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("destnumber", response.getDestNumber());
						localIntent.putExtra("callid", response.getCallId());
						localIntent.putExtra("hold", response.isHold());
						localIntent.putExtra("isremotehold", false);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("destnumber", response.getDestNumber());
						localIntent.putExtra("callid", response.getCallId());
						localIntent.putExtra("hold", response.isHold());
						localIntent.putExtra("isremotehold", false);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==252){
					MediaContentType.DeactivateDeviceRes response = signalerResponse.getData().getDeactivateDeviceRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("deActivateUserDeviceRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent("deActivateUserDeviceResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==254){
					MediaContentType.PromotionalNotificationRes response = signalerResponse.getData().getPromotionalNotificationRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent("promotionalNotificationRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}else{
						Intent localIntent = new Intent("promotionalNotificationResfailure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==86){
					MediaContentType.MyPendingNotificationsRes response = signalerResponse.getData().getMyPendingNotificationsRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						try {
							Cursor promocur = LiveDataStore.getPromotionalMessages("promotionalmessageusernotified", "0");
							// Each unnotified promotion is broadcast and then marked notified, so
							// it is shown only once.
							while(promocur.moveToNext()){
								Intent localIntent = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getReceiverClassName(CSExplicitEvents.CSPromotionalMessage)))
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
								LiveDataStore.updatePromotionalMessage(promocur.getString(promocur.getColumnIndexOrThrow("_id")),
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
				}else if(signalerMessage.getSignalType()==32){
					ConnectConfig.log.info("Return Code:"+signalerResponse.getData().getCreateGroupRes().getReturnCode());
					MediaContentType.CreateGroupRes response = signalerResponse.getData().getCreateGroupRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Cursor groupcur = LiveDataStore.getGroupsByColumn("group_id", response.getGroupId());
						if(groupcur.getCount() <= 0){
							LiveDataStore.addGroup(response.getGroupId(), "", "", ConnectConfig.currentUserId, "");
						}
						groupcur.close();
						Intent localIntent = new Intent(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						new TlsConnection().sendRequest(requestBuilder.buildPullGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==38){
					MediaContentType.AddUsersToGroupRes response = signalerResponse.getData().getAddUsersToGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						ConnectConfig.log.info("TEST GROUP addUsersToGroupRes:"+response.getGroupId());
						new TlsConnection().sendRequest(requestBuilder.buildPullGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==36){
					MediaContentType.UpdateGroupInfoRes response = signalerResponse.getData().getUpdateGroupInfoRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						ConnectConfig.log.info("TEST GROUP updateGroupInfoRes:"+response.getGroupId());
						new TlsConnection().sendRequest(requestBuilder.buildPullGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==40){
					MediaContentType.DeleteUserFromGroupRes response = signalerResponse.getData().getDeleteUserFromGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						ConnectConfig.log.info("TEST GROUP delUserResp:"+response.getGroupId());
						new TlsConnection().sendRequest(requestBuilder.buildPullGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==34){
					MediaContentType.DeleteGroupRes response = signalerResponse.getData().getDeleteGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.updateGroupIntColumn(response.getGroupId(), "group_is_active", 0);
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
				}else if(signalerMessage.getSignalType()==42){
					MediaContentType.ExitGroupRes response = signalerResponse.getData().getExitGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.updateGroupIntColumn(response.getGroupId(), "group_is_active", 0);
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
				}else if(signalerMessage.getSignalType()==44){
					MediaContentType.BlockGroupRes response = signalerResponse.getData().getBlockGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.updateGroupIntColumn(response.getGroupId(), "group_is_active", 0);
						LiveDataStore.updateGroupIntColumn(response.getGroupId(), "group_is_blocked", 1);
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
				}else if(signalerMessage.getSignalType()==46){
					MediaContentType.UnblockGroupRes response = signalerResponse.getData().getUnblockGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						LiveDataStore.updateGroupIntColumn(response.getGroupId(), "group_is_blocked", 0);
						Intent localIntent = new Intent(CSEvents.CSGROUPS_UNBLOCKGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						new TlsConnection().sendRequest(requestBuilder.buildPullGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_UNBLOCKGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==47){
					MediaContentType.UserAddedToGroupReq useradded = signalerResponse.getData().getUserAddedToGroupReq();
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildUserAddedToGroupAck(useradded.getGroupId()));
					Cursor groupcur = LiveDataStore.getGroupsByColumn("group_id", useradded.getGroupId());
					RecordEntry entry = new RecordEntry();
					// The group row is created only if unknown. The event is queued either way and
					// is shown once the group details arrive.
					if(groupcur.getCount() <= 0){
						LiveDataStore.addGroup(useradded.getGroupId(), useradded.getGroupName(), useradded.getGroupDescription(), "someoneelse", useradded.getGroupProfilePic());
						entry.setDisplayString("New User Added To Group");
						entry.setGroupId(useradded.getGroupId());
						entry.setNumbers(new ArrayList(useradded.getMembersList()));
						entry.setRequestCode(47);
						pendingRequests.add(entry);
					}else{
						entry.setDisplayString("New User Added To Group");
						entry.setGroupId(useradded.getGroupId());
						entry.setNumbers(new ArrayList(useradded.getMembersList()));
						entry.setRequestCode(47);
						pendingRequests.add(entry);
					}
					groupcur.close();
					connection.sendRequest(requestBuilder.buildPullGroupDetailsRequest(useradded.getGroupId()));
				}else if(signalerMessage.getSignalType()==49){
					MediaContentType.UserDeletedFromGroupReq userdeleted = signalerResponse.getData().getUserDeletedFromGroupReq();
					RecordEntry entry = new RecordEntry();
					TlsConnection connection=new TlsConnection();
					// Our own removal deactivates the group and notifies at once; no details are
					// pulled.
					if(userdeleted.getMembersList().contains(ConnectConfig.currentUserId)){
						String groupname = "";
						Cursor groupcur = LiveDataStore.getGroupsByColumn("group_id", userdeleted.getGroupId());
						if(groupcur.getCount() > 0){
							groupcur.moveToNext();
							groupname = groupcur.getString(groupcur.getColumnIndexOrThrow("group_name"));
						}
						groupcur.close();
						LiveDataStore.updateGroupIntColumn(userdeleted.getGroupId(), "group_is_active", 0);
						Intent localIntent = new Intent(CSEvents.CSGROUPS_DELETEDFROMGROUP);
						localIntent.putExtra("groupid", userdeleted.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						Intent localIntent2 = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getReceiverClassName(CSExplicitEvents.CSGroupNotificationReceiver)))
								.setAction(CSExplicitEvents.CSGroupNotificationReceiver);
						localIntent2.putExtra("grpid", userdeleted.getGroupId());
						localIntent2.putStringArrayListExtra("numberslist", new ArrayList<>(userdeleted.getMembersList()));
						localIntent2.putExtra("displaystring", "You are Deleted From Group");
						localIntent2.putExtra("grpname", groupname);
						localIntent2.putExtra("reqcode", 600);
						CACommonService.appContext.sendBroadcast(localIntent2);
					}else{
						entry.setDisplayString("User Deleted From Group");
						entry.setGroupId(userdeleted.getGroupId());
						entry.setNumbers(new ArrayList(userdeleted.getMembersList()));
						entry.setRequestCode(49);
						pendingRequests.add(entry);
						connection.sendRequest(requestBuilder.buildPullGroupDetailsRequest(userdeleted.getGroupId()));
					}
					connection.sendRequest(requestBuilder.buildUserDeletedFromGroupAck(userdeleted.getGroupId()));
				}else if(signalerMessage.getSignalType()==75){
					MediaContentType.GroupDeletedReq groupdeleted = signalerResponse.getData().getGroupDeletedReq();
					new TlsConnection().sendRequest(requestBuilder.buildGroupDeletedAck(groupdeleted.getGroupId()));
					String groupname = "";
					Cursor groupcur = LiveDataStore.getGroupsByColumn("group_id", groupdeleted.getGroupId());
					if(groupcur.getCount() > 0){
						groupcur.moveToNext();
						groupname = groupcur.getString(groupcur.getColumnIndexOrThrow("group_name"));
					}
					groupcur.close();
					LiveDataStore.updateGroupIntColumn(groupdeleted.getGroupId(), "group_is_active", 0);
					Intent localIntent = new Intent(CSEvents.CSGROUPS_GROUPDELETEDTOGROUP);
					localIntent.putExtra("groupid", groupdeleted.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					Intent localIntent2 = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getReceiverClassName(CSExplicitEvents.CSGroupNotificationReceiver)))
							.setAction(CSExplicitEvents.CSGroupNotificationReceiver);
					localIntent2.putExtra("grpid", groupdeleted.getGroupId());
					localIntent2.putStringArrayListExtra("numberslist", new ArrayList<>());
					localIntent2.putExtra("displaystring", "Group Deleted");
					localIntent2.putExtra("grpname", groupname);
					localIntent2.putExtra("reqcode", 75);
					CACommonService.appContext.sendBroadcast(localIntent2);
				}else if(signalerMessage.getSignalType()==77){
					MediaContentType.UserExitedGroupReq userexited = signalerResponse.getData().getUserExitedGroupReq();
					ConnectConfig.log.info("userExitedToGroupReq:"+userexited.getHeader().getSourceNumber());
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildUserExitedGroupAck(userexited.getGroupId()));
					RecordEntry entry = new RecordEntry();
					entry.setGroupId(userexited.getGroupId());
					entry.setNumbers(new ArrayList(userexited.getMembersList()));
					entry.setDisplayString("User Exited From Group");
					entry.setRequestCode(77);
					pendingRequests.add(entry);
					connection.sendRequest(requestBuilder.buildPullGroupDetailsRequest(userexited.getGroupId()));
				}else if(signalerMessage.getSignalType()==79){
					MediaContentType.GroupInfoUpdatedReq groupinfo = signalerResponse.getData().getGroupInfoUpdatedReq();
					String oldprofileid = "";
					Cursor groupcur = LiveDataStore.getGroupsByColumn("group_id", groupinfo.getGroupId());
					if(groupcur.getCount() > 0){
						groupcur.moveToNext();
						oldprofileid = groupcur.getString(groupcur.getColumnIndexOrThrow("group_profile_pic"));
					}
					groupcur.close();
					LiveDataStore.updateGroupColumn(groupinfo.getGroupId(), "group_name", groupinfo.getGroupName());
					LiveDataStore.updateGroupColumn(groupinfo.getGroupId(), "group_dec", groupinfo.getGroupDescription());
					LiveDataStore.updateGroupColumn(groupinfo.getGroupId(), "group_profile_pic", groupinfo.getGroupProfilePic());
					String currentprofileid = groupinfo.getGroupProfilePic();
					ConnectConfig.log.info("New group imageid:"+currentprofileid);
					ConnectConfig.log.info("Old group imageid:"+oldprofileid);
					if(currentprofileid.equals("")){
						ConnectConfig.log.info("Removing profile image info");
						LiveDataStore.deleteImageByColumn("imageid", oldprofileid);
					}else if(!currentprofileid.equals(oldprofileid) && !oldprofileid.equals("")){
						ConnectConfig.log.info("updating profile image info");
						LiveDataStore.updateImageColumn(oldprofileid, "imageid", currentprofileid);
					}
					if(!currentprofileid.equals("")){
						imageFetcher.enqueueDownload(currentprofileid);
					}
					Intent localIntent = new Intent(CSEvents.CSGROUPS_GROUPINFO_UPDATED);
					localIntent.putExtra("imageid", groupinfo.getGroupProfilePic());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					new TlsConnection().sendRequest(requestBuilder.buildGroupInfoUpdatedAck(groupinfo.getGroupId()));
				}else if(signalerMessage.getSignalType()==68){
					MediaContentType.AddAdminsToGroupRes response = signalerResponse.getData().getAddAdminsToGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSGROUPS_ADDADMINSTOGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						ConnectConfig.log.info("TEST GROUP userStreamStopRes:"+response.getGroupId());
						new TlsConnection().sendRequest(requestBuilder.buildPullGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_ADDADMINSTOGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==69){
					MediaContentType.AdminAddedToGroupReq adminadded = signalerResponse.getData().getAdminAddedToGroupReq();
					ConnectConfig.log.info("adminAddedToGroupReq..");
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildAdminAddedAck(adminadded.getGroupId()));
					RecordEntry entry = new RecordEntry();
					entry.setGroupId(adminadded.getGroupId());
					entry.setDisplayString("New Admins Added To Group");
					entry.setNumbers(new ArrayList(adminadded.getMembersList()));
					entry.setRequestCode(69);
					pendingRequests.add(entry);
					connection.sendRequest(requestBuilder.buildPullGroupDetailsRequest(adminadded.getGroupId()));
					Intent localIntent = new Intent("adminAddedToGroupReq");
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getSignalType()==72){
					MediaContentType.DelAdminsToGroupRes response = signalerResponse.getData().getDelAdminsToGroupRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						Intent localIntent = new Intent(CSEvents.CSGROUPS_DELADMINSTOGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						ConnectConfig.log.info("TEST GROUP delAdminsToGroupRes:"+response.getGroupId());
						new TlsConnection().sendRequest(requestBuilder.buildPullGroupDetailsRequest(response.getGroupId()));
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_DELADMINSTOGROUP_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						localIntent.putExtra("groupid", response.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==73){
					MediaContentType.AdminDeletedToGroupReq admindeleted = signalerResponse.getData().getAdminDeletedToGroupReq();
					ConnectConfig.log.info("adminDeletedToGroupReq..");
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildAdminDeletedAck(admindeleted.getGroupId()));
					RecordEntry entry = new RecordEntry();
					entry.setGroupId(admindeleted.getGroupId());
					entry.setNumbers(new ArrayList(admindeleted.getMembersList()));
					entry.setDisplayString("Admins Deleted To Group");
					entry.setRequestCode(73);
					pendingRequests.add(entry);
					connection.sendRequest(requestBuilder.buildPullGroupDetailsRequest(admindeleted.getGroupId()));
					Intent localIntent = new Intent("adminDeletedToGroupReq");
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getSignalType()==54){
					MediaContentType.PullGroupDetailsRes response = signalerResponse.getData().getPullGroupDetailsRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						ConnectConfig.log.info("pullDetailsResp getSDescription:"+response.getGroupDescription());
						LiveDataStore.updateGroupColumn(response.getGroupId(), "group_name", response.getGroupName());
						LiveDataStore.updateGroupColumn(response.getGroupId(), "group_dec", response.getGroupDescription());
						LiveDataStore.updateGroupColumn(response.getGroupId(), "group_profile_pic", response.getGroupProfilePic());
						LiveDataStore.updateGroupColumn(response.getGroupId(), "GroupAdmin", response.getGroupCreator());
						ConnectConfig.log.info("group creator:"+response.getGroupCreator());
						// The member list is rebuilt from scratch. Admins are added first, and
						// members already present as admins are not added twice.
						LiveDataStore.deleteGroupMembers(response.getGroupId());
						for(String admin : response.getAdminsList()){
							LiveDataStore.addGroupMember(response.getGroupId(), admin, "Admin");
						}
						for(String member : response.getMembersList()){
							Cursor membercur = LiveDataStore.getGroupMember(response.getGroupId(), member);
							if(membercur.getCount() <= 0){
								LiveDataStore.addGroupMember(response.getGroupId(), member, "member");
							}
							membercur.close();
						}
						// If we are no longer listed, the group is marked inactive and removal is
						// broadcast; otherwise it is reactivated.
						if(!response.getMembersList().contains(ConnectConfig.currentUserId)){
							LiveDataStore.updateGroupIntColumn(response.getGroupId(), "group_is_active", 0);
							Intent localIntent = new Intent(CSEvents.CSGROUPS_DELETEDFROMGROUP);
							localIntent.putExtra("groupid", response.getGroupId());
							LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						}else{
							LiveDataStore.updateGroupIntColumn(response.getGroupId(), "group_is_active", 1);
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
							entry.getGroupId();
							Intent localIntent6 = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getReceiverClassName(CSExplicitEvents.CSGroupNotificationReceiver)))
									.setAction(CSExplicitEvents.CSGroupNotificationReceiver);
							localIntent6.putExtra("grpid", entry.getGroupId());
							localIntent6.putStringArrayListExtra("numberslist", entry.getNumbers());
							localIntent6.putExtra("displaystring", entry.getDisplayString());
							localIntent6.putExtra("reqcode", entry.getRequestCode());
							CACommonService.appContext.sendBroadcast(localIntent6);
							iterator.remove();
						}
						imageFetcher.enqueueDownload(response.getGroupProfilePic());
					}else{
						Intent localIntent = new Intent(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==52){
					MediaContentType.PullMyGroupListRes response = signalerResponse.getData().getPullMyGroupListRes();
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						groupCount = response.getGroupIdsList().size();
						for(String groupid : response.getGroupIdsList()){
							ConnectConfig.log.info("groupid:"+groupid);
							Cursor groupcur = LiveDataStore.getGroupsByColumn("group_id", groupid);
							if(groupcur.getCount() <= 0){
								LiveDataStore.addGroup(groupid, "", "", "someoneelse", "");
							}
							groupcur.close();
							new TlsConnection().sendRequest(requestBuilder.buildPullGroupDetailsRequest(groupid));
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
				}else if(signalerMessage.getSignalType()==28){
					MediaContentType.BlockNumberRes response = signalerResponse.getData().getBlockNumberRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					ConnectConfig.log.info("blockNumRes transxid:"+response.getTransactionId());
					// The number is looked up by the transaction id of the original request. The
					// entry is removed only when a number was found.
					String pending = ConnectConfig.blockRequests.get(String.valueOf(response.getTransactionId()));
					String remoteid = "";
					if(pending != null && !pending.equals("")){
						remoteid = pending;
					}
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						if(!remoteid.equals("")){
							LiveDataStore.addBlockedNumber(remoteid);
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
					if(!remoteid.equals("")){
						ConnectConfig.blockRequests.remove(String.valueOf(response.getTransactionId()));
					}
				}else if(signalerMessage.getSignalType()==30){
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
				}else if(signalerMessage.getSignalType()==307){
					ConnectConfig.log.info("isTypingReq is receieved");
					MediaContentType.TypingReq response = signalerResponse.getData().getTypingReq();
					TlsConnection connection=new TlsConnection();
					connection.sendRequest(requestBuilder.buildTypingAck());
					Intent localIntent = new Intent(CSEvents.CSCHAT_ISTYPING);
					localIntent.putExtra("destinationnumber", response.getHeader().getSourceNumber());
					localIntent.putExtra("destinationgroupid", response.getGroupId());
					localIntent.putExtra("istyping", response.isTyping());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getSignalType()==202){
					MediaContentType.TurnServerInfoRes response = signalerResponse.getData().getTurnServerInfoRes();
					ConnectConfig.log.info("Return code:"+response.getReturnCode());
					if(response.getReturnCode()== ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						ConnectConfig.log.info("getSTurnServerUrl:"+response.getTurnServerUrl());
						ConnectConfig.log.info("getSTurnServerUserName:"+response.getTurnServerUserName());
						ConnectConfig.log.info("getSTurnServerPassword: ***");
						LiveDataStore.addTurnServer("", response.getTurnServerUrl(), response.getTurnServerUserName(), response.getTurnServerPassword(), 2);
					}
				}else if(signalerMessage.getSignalType()==318){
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
								// with port 3478 gives "turn:h:3478" for UDP and
								// "turns:h:3478?transport=tcp" for TCP or TLS. WS and WSS leave
								// the URL empty.
								String stunurl = "stun:" + turnserver.getSStunURL() + ":" + turnserver.getSStunPort();
								String url = "";
								String url_username = turnserver.getSTurnUserName();
								String url_password = turnserver.getSTurnPassword();
								int type = turnserver.getETxType().ordinal();
								if (turnserver.getETxType() == TransportType.E_TRANSPORT_UDP) {
									url = "turn:" + turnserver.getSTurnURL() + ":" + turnserver.getSTurnPort();
								} else if (turnserver.getETxType() == TransportType.E_TRANSPORT_TCP) {
									url = "turns:" + turnserver.getSTurnURL() + ":" + turnserver.getSTurnPort() + "?transport=tcp";
								} else if (turnserver.getETxType() == TransportType.E_TRANSPORT_TLS) {
									url = "turns:" + turnserver.getSTurnURL() + ":" + turnserver.getSTurnPort() + "?transport=tcp";
								} else if (turnserver.getETxType() == TransportType.E_TRANSPORT_WS || turnserver.getETxType() == TransportType.E_TRANSPORT_WSS) {

								}
								LiveDataStore.addTurnServer(stunurl, url, url_username, url_password, type);
							}
							ConnectConfig.log.info("Checking turn details to delete");
							// Stored servers that do not match a listed entry in all five fields
							// are deleted.
							Cursor c = LiveDataStore.getTurnServers();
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
										turl = "turns:" + turnserver.getSTurnURL() + ":" + turnserver.getSTurnPort() + "?transport=tcp";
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
									LiveDataStore.deleteTurnServer(id);
								}
							}
							c.close();
							ConnectConfig.log.info("Final turn details");
							Cursor c1 = LiveDataStore.getTurnServers();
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
				}else if(signalerMessage.getSignalType()==310){
					ConnectConfig.log.info("Return code:"+signalerResponse.getData().getUpdatePasswordRes().getReturnCode());
					MediaContentType.UpdatePasswordRes response = signalerResponse.getData().getUpdatePasswordRes();
					if(response.getReturnCode() == ReturnCode.E_200_OK || response.getReturnCode()==ReturnCode.E_202_OK){
						// A non-empty authToken replaces the stored secret before logging in again
						// with the updated value.
						if(!ConnectConfig.authToken.equals("")){
							LiveDataStore.setSetting("setings_randomid", ConnectConfig.authToken);
							ConnectConfig.currentUserName = ConnectConfig.authToken;
							LiveDataStore.setIntSetting("setings_needupdatedpassword",2);
						}
						Intent localIntent = new Intent(CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE);
						localIntent.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
						TlsConnection connection=new TlsConnection();
						ConnectConfig.appCode = LiveDataStore.getSetting("setings_brandpin");
						connection.sendRequest(requestBuilder.buildLoginRequest(LiveDataStore.getSetting("setings_randomid"), LiveDataStore.getSetting("setings_phoneNumber"), LiveDataStore.getSetting("setings_fcmid"), LiveDataStore.getSetting("setings_brandpin")));
					}else{
						Intent localIntent = new Intent(CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE);
						localIntent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
				}else if(signalerMessage.getSignalType()==337){
					MediaContentType.CallHoldReq holdreq = signalerResponse.getData().getCallHoldReq();
					new TlsConnection().sendRequest(requestBuilder.buildCallHoldAck(holdreq.getCallId()));
					Intent localIntent = new Intent(CallEvents.callHoldRequest);
					localIntent.putExtra("callid", holdreq.getCallId());
					localIntent.putExtra("hold", holdreq.isHold());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
				}else if(signalerMessage.getSignalType()==339){
					MediaContentType.CallHoldRes holdres = signalerResponse.getData().getCallHoldRes();
					new TlsConnection().sendRequest(requestBuilder.buildCallHoldResponseAck(holdres.getCallId()));
					Intent localIntent = new Intent(CallEvents.callHoldResponse);
					localIntent.putExtra("callid", holdres.getCallId());
					localIntent.putExtra("hold", holdres.isHold());
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					Intent localIntent3 = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
					localIntent3.putExtra("RESULT", "success");
					localIntent3.putExtra("destnumber", holdres.getDestNumber());
					localIntent3.putExtra("callid", holdres.getCallId());
					localIntent3.putExtra("hold", holdres.isHold());
					// A hold reply from the peer is reported as a local, not remote, hold.
					localIntent3.putExtra("isremotehold", false);
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent3);
				}else{
					ConnectConfig.log.info("Nothing");
				}
			}
		}catch (Exception e) {
			return false;
		}	
		return true;
	}

}
