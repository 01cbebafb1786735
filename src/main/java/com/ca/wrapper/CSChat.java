/*
 * Sends chat content and controls file transfers by checking preconditions locally and then
 * handing work to the messaging classes. Text and contact messages go through MessageService,
 * location and media through FileMessageSender, and downloads, transfer control and chat lookups
 * through CoreManager; the three instances are held in fields. Group sends first require a row in
 * the groups table whose group_id equals the destination; media sends also require an existing
 * file. Without write-storage permission, the media, download and resume methods only broadcast
 * CSCLIENT_PERMISSION_NEEDED and send nothing. The boolean methods turn any caught exception into
 * false.
 */
package com.ca.wrapper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.FileMessageSender;
import com.calbelia.config.CommonUtils;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.messaging.MessageService;
import com.calbelia.services.CACommonService;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to Wrap the APIs for Sending and Receiving Chat Messages.
 *
 */
public class CSChat
{
    /**
     * Created per CSChat instance; used for text, contact, read-receipt, presence and typing
     * messages.
     */
    private MessageService IAmLiveCoreSendObj=new MessageService();
	/**
	 * Used to rebuild contacts and locations from stored chats, to start downloads and to pause,
	 * resume or cancel transfers.
	 */
	private CoreManager IAmLiveCoreObj=new CoreManager();
	/**
	 * Used for location and media sends; none of its return values are checked, so the callers
	 * return true once the hand-off is made.
	 */
	private FileMessageSender CSFileTransferUtilsObj=new FileMessageSender();

    /**
     * Returns the result of the underlying send, or false for an unknown group or any exception. A
     * 20000-character message is cut to its first 16000 characters before sending; a null message
     * throws at length() and yields false.
     */
    public boolean sendMessage(String destination_number, String message, boolean isgroup) {
        //messages are cut to 16000 characters
        try
		{
			if (message.length() > 16000)
			{
				message = message.substring(0, 16000);
			}
			if (isgroup)
			{

				// The cursor is closed on both branches before returning, so no query result stays
				// open.
				Cursor groupCur = LiveDataStore.queryGroupsByField("group_id", destination_number);
				if (groupCur.getCount() > 0)
				{
					groupCur.close();
					// Groups are sent with sendUuidTypedMessage and contacts with
					// sendTypedMessage, both typed as plain text.
					return IAmLiveCoreSendObj.sendUuidTypedMessage(destination_number, message, CSConstants.E_TEXTPLAIN);
				}
				else
				{
					groupCur.close();
					return false;
				}
			}
			else
			{
				return IAmLiveCoreSendObj.sendTypedMessage(destination_number, message, CSConstants.E_TEXTPLAIN);
			}

		}
		catch (Exception e)
		{
			return false;
		}
    }

	/**
	 * Builds a JSON body with lat, lon and address from the location object, checks the group if
	 * needed, then hands the body and coordinates to FileMessageSender under a fresh message id.
	 */
	public boolean sendLocation(String destination_number, com.ca.dao.CSChatLocation achatlocationObj, boolean isGroup)
	{
		try
		{
			//sanity
			if (achatlocationObj == null || destination_number == null)
				return false; //invalid location object
			if (isGroup)
			{
				Cursor groupCur = LiveDataStore.queryGroupsByField("group_id", destination_number);
				if (groupCur.getCount() > 0)
				{
					//proceed with sending the message
				}
				else
				{
					groupCur.close();
					return false;//invalid group id or the group is ended
				}
				groupCur.close();
			}

			String v_body = "";
			String address = "";
			Double lat;
			Double lon;

			// getLat and getLng give Double objects; a null one throws at doubleValue() below and
			// the method returns false.
			lat = achatlocationObj.getLat();
			lon = achatlocationObj.getLng();
			address = achatlocationObj.getAddress();

			JSONObject jbody = new JSONObject();
			jbody.put("lat", lat.doubleValue());
			jbody.put("lon", lon.doubleValue());
			jbody.put("address", address);
			v_body = jbody.toString();

			ConnectConfig.log.info("Final Location before sending:" + v_body);
			if (v_body.equals(""))
				return false;//body cannot be empty or NULL

			// Two separate random UUIDs are drawn: one with this prefix names the thumbnail, the
			// other is the message id.
			String thumbnailId="thumbainal"+ UUID.randomUUID().toString();

			//now the message itself
			String uuid= UUID.randomUUID().toString();
			// The GROUP or CONTACT constant tells FileMessageSender how to address
			// destination_number.
			if (isGroup)
				CSFileTransferUtilsObj.sendLocation(destination_number, v_body, lat, lon, CSConstants.GROUP, uuid, thumbnailId);
			else
				CSFileTransferUtilsObj.sendLocation(destination_number, v_body, lat, lon, CSConstants.CONTACT, uuid, thumbnailId);

			return true;

		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Sends a contact card as a JSON body with keys name, numbers and labels, typed E_CONTACT. For
	 * example name Ann, numbers ["123"] and labels ["mobile"] give a body holding "name":"Ann",
	 * "numbers":["123"] and "labels":["mobile"]. A null numbers or labels list throws in its loop
	 * and returns false.
	 */
	public boolean sendContact(String destination_number, com.ca.dao.CSChatContact achatcontactObj, boolean isGroup)
	{
		try
		{
			//sanity
			if (achatcontactObj == null || destination_number == null)
				return false; //invalid contact object
			if (isGroup)
			{
				Cursor groupCur = LiveDataStore.queryGroupsByField("group_id", destination_number);
				if (groupCur.getCount() > 0)
				{
					//proceed with sending the message
				}
				else
				{
					groupCur.close();
					return false;//invalid group id or the group is ended
				}
				groupCur.close();
			}

			String v_body = "";
			String name = "";
			List<String> numbers;
			List<String> labels;
			name = achatcontactObj.getName();
			numbers = achatcontactObj.getNumbers();
			labels = achatcontactObj.getLabels();

			//prepare json!
			JSONObject j_body = new JSONObject();
			j_body.put("name", name);
			JSONArray j_numbers = new JSONArray();
			JSONArray j_labels = new JSONArray();

			for (String number : numbers)
			{
				// Each entry passes through JsonPrimitive, which rejects a null entry.
				j_numbers.put(new JsonPrimitive(number).getAsString());
			}
			for (String label : labels)
			{
				j_labels.put(new JsonPrimitive(label).getAsString());
			}

			j_body.put("numbers", j_numbers);
			j_body.put("labels", j_labels);
			v_body = j_body.toString();
			ConnectConfig.log.info("MEssage:" + v_body);
			if (v_body.equals(""))
				return false; //body can't be empty or null


			// As in sendMessage, groups use the UUID-typed send and contacts the plain typed send;
			// the send result is returned.
			if (isGroup)
			{
				return IAmLiveCoreSendObj.sendUuidTypedMessage(destination_number, v_body, CSConstants.E_CONTACT);
			}
			else
				return IAmLiveCoreSendObj.sendTypedMessage(destination_number, v_body, CSConstants.E_CONTACT);
		}
		catch(Exception e)
		{
			// Unlike the other send methods, this one logs the exception before returning false.
			CoreManager.logException(e);
			return false;
		}
	}

	/**
	 * Order matters: permission first, then the group, then the file; only when all pass is the
	 * image handed to sendMedia as E_IMAGE.
	 */
	public boolean sendPhoto(String destination_number, String filepath, boolean isGroup)
	{
		try
		{
			if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				//sanity
				if (isGroup)
				{
					Cursor groupCur = LiveDataStore.queryGroupsByField("group_id", destination_number);
					if (groupCur.getCount() > 0)
					{
						//proceed with sending the message
					}
					else
					{
						groupCur.close();
						return false;//invalid group id or the group is ended
					}
					groupCur.close();
				}
				// A null filepath makes the File constructor throw, which is caught and returned
				// as false.
				File picfile = new File(filepath);
				if (picfile.exists())
				{
					// proceed with sending
				}
				else
				{
					return false; // file not found
				}

				if (isGroup)
				{
					CSFileTransferUtilsObj.sendMedia(destination_number, filepath, CSConstants.E_IMAGE, CSConstants.GROUP);
				} else
				{
					CSFileTransferUtilsObj.sendMedia(destination_number, filepath, CSConstants.E_IMAGE, CSConstants.CONTACT);
				}
				return true;

			}
			else
			{
				// The neededpermission extra names the missing permission so a listener can ask
				// the user for it; the caller still gets false and must retry.
				Intent requestperm=new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
				requestperm.putExtra("neededpermission","WRITE_EXTERNAL_STORAGE");
				LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(requestperm);
				return false;
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}


	/**
	 * Same checks and flow as sendPhoto, sending the file as E_VIDEO.
	 */
	public boolean sendVideo(String destination_number, String filepath, boolean isgroup)
	{
		try
		{
			if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				//sanity
				if (isgroup)
				{
					Cursor groupCur = LiveDataStore.queryGroupsByField("group_id", destination_number);
					if (groupCur.getCount() > 0)
					{
						//proceed with sending the message
					}
					else
					{
						groupCur.close();
						return false;//invalid group id or the group is ended
					}
					groupCur.close();
				}
				File videofile = new File(filepath);
				if (videofile.exists())
				{
					// proceed with sending
				}
				else
				{
					return false; // file not found
				}

				if (isgroup)
					CSFileTransferUtilsObj.sendMedia(destination_number, filepath, CSConstants.E_VIDEO, CSConstants.GROUP);
				else
					CSFileTransferUtilsObj.sendMedia(destination_number, filepath, CSConstants.E_VIDEO, CSConstants.CONTACT);
				return true;
			}
			else
			{
				Intent requestperm=new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
				requestperm.putExtra("neededpermission","WRITE_EXTERNAL_STORAGE");
				LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(requestperm);
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Takes a content Uri instead of a path; a null Uri throws at getPath() and returns false.
	 */
	public boolean sendDocument(String destination_number, Uri docuri, boolean isgroup)
	{
		try
		{
			if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				//sanity
				if (isgroup)
				{
					Cursor groupCur = LiveDataStore.queryGroupsByField("group_id", destination_number);
					if (groupCur.getCount() > 0)
					{
						//proceed with sending the message
					} else
					{
						groupCur.close();
						return false;//invalid group id or the group is ended
					}
					groupCur.close();
				}

				ConnectConfig.log.info("docuri is:" + docuri.getPath());
				// The document is first copied into the sent folder, and the copy's path, not the
				// Uri, is checked and sent as E_DOCUMENT.
				String filepath = CommonUtils.saveUriToSentFolder(docuri);
				ConnectConfig.log.info("filepath is:" + filepath);
				File docfile = new File(filepath);
				if (docfile.exists())
				{
					// proceed with sending
				} else
				{
					return false; // file not found
				}

				if (isgroup)
					CSFileTransferUtilsObj.sendMedia(destination_number, filepath, CSConstants.E_DOCUMENT, CSConstants.GROUP);
				else
					CSFileTransferUtilsObj.sendMedia(destination_number, filepath, CSConstants.E_DOCUMENT, CSConstants.CONTACT);
				return true;
			}
			else
			{
				Intent requestperm=new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
				requestperm.putExtra("neededpermission","WRITE_EXTERNAL_STORAGE");
				LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(requestperm);
				return false;
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Same checks and flow as sendPhoto, sending the file as E_AUDIO.
	 */
	public boolean sendAudio(String destination_number, String filepath, boolean isgroup)
	{
		try
		{
			if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				//sanity
				if (isgroup)
				{
					Cursor groupCur = LiveDataStore.queryGroupsByField("group_id", destination_number);
					if (groupCur.getCount() > 0)
					{
						//proceed with sending the message
					}
					else
					{
						groupCur.close();
						return false;//invalid group id or the group is ended
					}
					groupCur.close();
				}
				File audiofile = new File(filepath);
				if (audiofile.exists())
				{
					// proceed with sending
				}
				else
				{
					return false; // file not found
				}

				if (isgroup)
					CSFileTransferUtilsObj.sendMedia(destination_number, filepath, CSConstants.E_AUDIO, CSConstants.GROUP);
				else
					CSFileTransferUtilsObj.sendMedia(destination_number, filepath, CSConstants.E_AUDIO, CSConstants.CONTACT);
				return true;
			}
			else
			{
				Intent requestperm=new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
				requestperm.putExtra("neededpermission","WRITE_EXTERNAL_STORAGE");
				LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(requestperm);
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Rebuilt by CoreManager from the stored chat with this id.
	 */
	public com.ca.dao.CSChatContact getContactFromChatID(String chatid)
	{
		return IAmLiveCoreObj.getChatContact(chatid);
	}

	public com.ca.dao.CSChatLocation getLocationFromChatID(String chatid)
	{
		return IAmLiveCoreObj.getChatLocation(chatid);
	}

	/**
	 * Downloads the file of a received chat. A non-null filePath is saved as the row's
	 * download_file_path after creating the folder tree; a null one skips that and is passed on as
	 * is. If no chat row matches chatId, nothing happens.
	 */
	public void downloadFile(String chatId, String filePath)
	{
		try
		{
			if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{

				if (filePath != null)
				{
					CoreManager.createFolderStructure();
					LiveDataStore.updateChatStringField(chatId, "download_file_path", filePath);
				}

				Cursor filetransferCursor = LiveDataStore.queryChatByField("chat_id",chatId);
				if (filetransferCursor.getCount() > 0)
				{
					filetransferCursor.moveToNext();
					// For file chats the message column holds the file key that identifies the
					// file to fetch.
					String filekey = filetransferCursor.getString(filetransferCursor.getColumnIndexOrThrow("message"));
					// The download is started only while ConnectConfig.autoReconnect is false.
					if (ConnectConfig.autoReconnect == false)
					{
						IAmLiveCoreObj.downloadChatFile(filekey, filePath, chatId, 0);
					}

					else //otherwise reset the transfer id and report the download as failed
					{
						LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
						Intent downloadFailedIntent = new Intent(CSEvents.CSCHAT_DOWNLOADFILEFAILED);
						downloadFailedIntent.putExtra("filekey", filekey);
						downloadFailedIntent.putExtra("filepath", filePath);
						downloadFailedIntent.putExtra("chatid", chatId);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(downloadFailedIntent);
					}
				}
				filetransferCursor.close();
			}
			else
			{
				Intent requestperm=new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
				requestperm.putExtra("neededpermission","WRITE_EXTERNAL_STORAGE");
				LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(requestperm);
			}
		}
		catch (Exception e)
		{
			CoreManager.logException(e);
		}

	}


	/**
	 * Chooses the transfer direction from the chat row's isSender column: 1 is an upload, 0 a
	 * download. A missing row leaves the default -1, and any other value also returns false
	 * without touching the transfer.
	 */
	public boolean pauseTransfer(String chatId)
	{
		try
		{
			int isSender = -1;
			String type = "";
			Cursor filetransferCursor = LiveDataStore.queryChatByField("chat_id",chatId);
			if (filetransferCursor.getCount() > 0)
			{
				filetransferCursor.moveToNext();
				isSender = filetransferCursor.getInt(filetransferCursor.getColumnIndexOrThrow("isSender"));

			}
			filetransferCursor.close();
			if (isSender == 1) //upload
			{
				type = "upload";
			} else if (isSender == 0) //download
			{
				type = "download";
			}
			else //record not found!
			{
				return false;
			}

			return IAmLiveCoreObj.handleFileTransfer(chatId,CSConstants.MESSAGE_PAUSE, type);
		}
		catch(Exception e)
		{
			CoreManager.logException(e);
			return false;
		}
	}

	/**
	 * Same direction lookup as pauseTransfer, but storage permission is required first because a
	 * resumed download writes to storage.
	 */
	public boolean resumeTransfer(String chatId)
	{
		try
		{
			if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				int isSender = -1;
				String type = "";
				Cursor filetransferCursor = LiveDataStore.queryChatByField("chat_id",chatId);
				if (filetransferCursor.getCount() > 0)
				{
					filetransferCursor.moveToNext();
					isSender = filetransferCursor.getInt(filetransferCursor.getColumnIndexOrThrow("isSender"));

				}
				filetransferCursor.close();
				if (isSender == 1) //upload
				{
					type = "upload";
				} else if (isSender == 0) //download
				{
					type = "download";
				} else //record not found!
				{
					return false;
				}
				//resume transfer
				return IAmLiveCoreObj.handleFileTransfer(chatId, CSConstants.MESSAGE_RESUME, type);
			}
			else
			{
				Intent requestperm=new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
				requestperm.putExtra("neededpermission","WRITE_EXTERNAL_STORAGE");
				LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(requestperm);
				return false;
			}
		}
		catch (Exception e)
		{
			CoreManager.logException(e);
			return false;
		}
	}

	/**
	 * Same direction lookup as pauseTransfer, sending MESSAGE_CANCEL instead.
	 */
	public boolean cancelTransfer(String chatId)
	{
		try
		{
			int isSender = -1;
			String type = "";
			Cursor filetransferCursor = LiveDataStore.queryChatByField("chat_id",chatId);
			if (filetransferCursor.getCount() > 0)
			{
				filetransferCursor.moveToNext();
				isSender = filetransferCursor.getInt(filetransferCursor.getColumnIndexOrThrow("isSender"));

			}
			filetransferCursor.close();
			if (isSender == 1) //upload
			{
				type = "upload";
			} else if (isSender == 0) //download
			{
				type = "download";
			}
			else //record not found!
			{
				return false;
			}

			return IAmLiveCoreObj.handleFileTransfer(chatId,CSConstants.MESSAGE_CANCEL, type);
		}
		catch(Exception e)
		{
			CoreManager.logException(e);
			return false;
		}
	}

	/**
	 * Sends a read receipt only for received messages (isSender 0): the sender is the row's
	 * destination_groupid for group messages or destination_number otherwise. Own messages or a
	 * missing row return false with no local change.
	 */
	public boolean sendReadReceipt(String chatid)
	{
		try
		{
			String messagefrom = "";
			int isgroup = 0;
			boolean tosenddelreceipt = false;
			Cursor chatCur = LiveDataStore.queryChatByField("chat_id",chatid);
			if (chatCur.getCount() > 0)
			{
				chatCur.moveToNext();
				if (chatCur.getInt(chatCur.getColumnIndexOrThrow("isSender")) == 0)
				{
					tosenddelreceipt = true;
					isgroup = chatCur.getInt(chatCur.getColumnIndexOrThrow("isGroupMessage"));
					if (isgroup == 1)
						messagefrom = chatCur.getString(chatCur.getColumnIndexOrThrow("destination_groupid"));
					else
						messagefrom = chatCur.getString(chatCur.getColumnIndexOrThrow("destination_number"));
				}
				else
					tosenddelreceipt = false;
			}
			chatCur.close();

			if (!tosenddelreceipt)
			{
				return false;
			}
			else //this message was received by this user
			{
				boolean delconfsent = false;
				if (isgroup == 1)
				{
					// The group must still exist locally; otherwise false is returned and the
					// local status is left alone.
					Cursor groupCur = LiveDataStore.queryGroupsByField("group_id", messagefrom);
					if (groupCur.getCount() > 0)
					{
						groupCur.close();
						delconfsent = IAmLiveCoreSendObj.notifyGroupChatStatus(messagefrom, chatid);
					} else
					{
						groupCur.close();
						return false;
					}
				} else
				{
					delconfsent = IAmLiveCoreSendObj.notifyChatStatus(messagefrom, chatid);
				}
				// The local status is set to MESSAGE_READ even when the receipt send returned
				// false; the send result is what the caller gets.
				LiveDataStore.updateChatStatusIfGreaterSilent(chatid, CSConstants.MESSAGE_READ);
				return delconfsent;
			}
		}
		catch (Exception e)
		{
			return false;
		}

	}

	/**
	 * The list is passed through unchanged; only an exception is turned into false.
	 */
	public boolean getPresence(List<String> identifiersList)
	{
		try
		{
			return IAmLiveCoreSendObj.getPresence(identifiersList);
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Describes the folder tree under ConnectConfig.baseDirectory: Images, Videos, Audios and
	 * Documents each list Sent and Received, while Profile Photos and Thumbnails map to an empty
	 * string. On an exception the object built so far is returned, possibly empty.
	 */
	public org.json.JSONObject getDirectoryListing()
	{
		org.json.JSONObject tosend = new org.json.JSONObject();
		try
		{
			JSONArray fileTypes = new JSONArray();

			fileTypes.put("Sent");
			fileTypes.put("Received");

			org.json.JSONObject directoryJson = new org.json.JSONObject();
			directoryJson.put("Images", fileTypes);
			directoryJson.put("Videos", fileTypes);
			directoryJson.put("Audios", fileTypes);
			directoryJson.put("Documents", fileTypes);
			directoryJson.put("Profile Photos", "");
			directoryJson.put("Thumbnails", "");

			tosend.put(ConnectConfig.baseDirectory, directoryJson);

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return tosend;
	}

	/**
	 * Exactly one of contact or group is filled from the argument and the other stays empty;
	 * exceptions are ignored, so the caller gets no failure signal.
	 */
	public void sendIsTyping(String from, boolean isGroup, boolean required)
	{
		try
		{
			String from_contact = "";
			String from_group = "";
			if (isGroup)
			{
				from_group = from;
			}
			else
			{
				from_contact = from;
			}
			IAmLiveCoreSendObj.sendTyping(from_contact, from_group, required);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Deletes through LiveDataStore using the chat id and access token and returns its result, or
	 * false on an exception.
	 */
	public boolean deleteChatMessagebyfilter(String chatid, String accesstoken)
	{
		try
		{
		    return LiveDataStore.deleteChatMessage(chatid, accesstoken);

		}
		catch(Exception e)
		{
			return false;
		}
	}
}
