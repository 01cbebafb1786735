package com.ca.wrapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.messaging.MessageService;
import com.calbelia.tls.MediaTransferManager;

import java.util.List;

class CSChannels {
	private MessageService IAmLiveCoreSendObj = new MessageService();
	private CoreManager IAmLiveCoreObj = new CoreManager();

	//Get Channel Details like Name, Availability etc of a Channel
	private void getChannelNameAvailability(String query) {
		IAmLiveCoreSendObj.checkChannelNameAvailability(query);
	}

	//Performs createchannel with the given details
	private void createUserChannel(String channel_id, String channel_name, int channel_pin, String channelimagePath) {
		IAmLiveCoreObj.updateProfileImage(channel_id, channel_name, channelimagePath, "createchannel", "", channel_pin);
	}

	//Performs editchannel with the given details
	private void updateChannelInfo(String channel_id, String description, String channelimagePath) {
		if (description == null)
			description = "";
		// An empty or null image path means the photo is being removed: the fields are cleared
		// locally and the removal goes through deleteChannelPhoto instead of the edit call below.
		if (channelimagePath == null || channelimagePath.equals("")) {
			LiveDataStore.updateUserChannelField(channel_id, "ChannelDescription", description);
			LiveDataStore.updateUserChannelField(channel_id, "ChannelPicURL", "");
			deleteChannelPhoto(channel_id);
		} else
			IAmLiveCoreObj.updateProfileImage("", description, channelimagePath, "editchannel", channel_id, 0);
	}


	//Deletes the Channel Profile photo
	private void deleteChannelPhoto(String channel_id) {
		try {
			String channel_name = "";
			String description = "";
			String profilephotourl = "";

			// If no row matches, name, description and photo URL stay empty, and the clearing and
			// edit still run with those empty values.
			Cursor channeldetailscursor = LiveDataStore.queryUserChannelById(channel_id);
			if (channeldetailscursor.getCount() > 0) {
				channeldetailscursor.moveToNext();
				channel_name = channeldetailscursor.getString(channeldetailscursor.getColumnIndexOrThrow("ChannelName"));
				description = channeldetailscursor.getString(channeldetailscursor.getColumnIndexOrThrow("ChannelDescription"));
				profilephotourl = channeldetailscursor.getString(channeldetailscursor.getColumnIndexOrThrow("ChannelPicURL"));
			}
			channeldetailscursor.close();

			// The image entries below are keyed by the photo URL, so it must be read before
			// ChannelPicURL is cleared.
			MediaTransferManager.onStart(profilephotourl);

			//clear the stored image entries
			LiveDataStore.updateImageField(profilephotourl, "imagefilepath", "");
			LiveDataStore.updateImageField(profilephotourl, "imagefilethumbnailpath", "");
			LiveDataStore.updateImageData(profilephotourl, "imagedata", new byte[0]);

			//now update sqlite
			ContentValues values = new ContentValues();
			values.put("ChannelPicURL", "");
			// ChannelPicURL was already cleared by the caller; this writes it again through the
			// ContentValues path.
			LiveDataStore.updateUserChannel(channel_id,values);

			//send the edit without a photo
			IAmLiveCoreObj.updateProfileImage("", description, "", "editchannel", channel_id, 0);

		} catch (Exception e) {
			// Any failure in the lookup, the clearing or the send is printed and swallowed, so the
			// caller cannot tell whether the photo was removed.
			e.printStackTrace();
		}
	}

	//Requests the channel details
	private void getChannelInfo(String channel_id) {
		IAmLiveCoreSendObj.getChannelInfo(channel_id);
	}

	//Responds to an admin request with the given details
	private void acceptAdminToChannel(String channel_id, String user_number, boolean isAccept) {
		IAmLiveCoreSendObj.acceptChannelAdmin(channel_id, user_number, isAccept);
	}

	//Shares the channel with the given details
	private void shareChannelInfoToFriends(String channel_id, String user_number, List<String> channellist, List<String> adminlist) {
		IAmLiveCoreSendObj.shareChannelInfo(channel_id, user_number, channellist, adminlist);
	}

	//Makes the given users admins of the channel
	private void addAdminsToChannel(String channel_id, String user_number, List<String> adminlist) {
		IAmLiveCoreSendObj.addChannelAdmins(channel_id, user_number, adminlist, null);
	}

	//Removes an admin from the channel
	private void delAdminsToChannel(String channel_id, String user_number, String adminnumber) {
		IAmLiveCoreSendObj.deleteChannelAdmin(channel_id, user_number, adminnumber);
	}

	//Blocks a user from the channel
	private void blockUserFromChannel(String channel_id, String user_number) {
		IAmLiveCoreSendObj.blockChannelUser(channel_id, user_number);
	}

	//Unblocks a user of the channel
	private void unBlockUserToChannel(String blockedlist, String channel_id) {
		IAmLiveCoreSendObj.unblockChannelUser(blockedlist, channel_id);
	}

	//Likes the channel
	private void likeChannel(String channel_id) {
		IAmLiveCoreSendObj.likeChannel(channel_id);
	}

	//Rates the channel; ratings outside 1..5 become 5
	private void giveRatingToChannel(String channel_id, int rating, String comment) {
		// Out-of-range ratings are not rejected: 0 or 7 is sent as 5, while 1 through 5 pass
		// unchanged.
		if (rating < 1 || rating > 5)
			rating = 5;
		// Rating and both report calls stamp the request with the synchronised time, not the
		// device clock.
		IAmLiveCoreSendObj.rateChannel(channel_id, rating, comment, ConnectConfig.timeSync.getCurrentTime());
	}

	//Requests the ratings of the channel
	private void getRatingDetailsofChannel(String channel_id) {
		IAmLiveCoreSendObj.getChannelRatingDetails(channel_id);
	}

	//Requests more rating comments of the channel
	private void getRatingCommentsofChannel(String channel_id, int fromRating, int perPage, int count) {
		IAmLiveCoreSendObj.getChannelRatingComments(channel_id, fromRating, perPage, count);
	}

	//Requests the subscriber count of an own channel
	private void getMyChannelNumberofSubscribers(String channel_id) {
		IAmLiveCoreSendObj.getChannelSubscriberCount(channel_id);
	}

	//Requests the subscribers of an own channel within the given range
	private void getMyChannelSubscribers(String channel_id, int rangevalue1, int rangevalue2) {
		IAmLiveCoreSendObj.getChannelSubscribers(channel_id, rangevalue1, rangevalue2);
	}

	//Reports the channel as spam
	private void reportChannelasSpam(String channel_id, String from_number) {
		IAmLiveCoreSendObj.reportChannelAsSpam(channel_id, from_number, ConnectConfig.timeSync.getCurrentTime());
	}

	//Reports the channel as illegal
	private void reportChannelAsIllegal(String channelid, String fromnumber) {
		IAmLiveCoreSendObj.reportChannelAsIllegal(channelid, fromnumber, ConnectConfig.timeSync.getCurrentTime());
	}

	//Browses channels with the given details
	private void searchChannels(String from_user_number, boolean includesearchbyname, boolean includesearchbydesc, boolean includesearchbyphone, boolean includesearchbyuico, String selectedcategories, int selectedType, int filterCriteria, int sortCriteria, boolean filterMostLikes, boolean filterNotSubscribed, int limit, int offset) {
		// filterCriteria is converted with toChannelCategory and sortCriteria with toChannelType,
		// so each int must be valid for that converter.
		IAmLiveCoreSendObj.searchChannels(from_user_number, includesearchbyname, includesearchbydesc, includesearchbyphone, includesearchbyuico, selectedcategories, selectedType, CoreManager.toChannelCategory(filterCriteria), CoreManager.toChannelType(sortCriteria), filterMostLikes, filterNotSubscribed, limit, offset);
	}

	//Deletes the channel
	private void deleteChannel(String channel_id) {
		IAmLiveCoreSendObj.deleteChannel(channel_id);
	}

	//Exits the channel as admin
	private void exitAsAdminFromChannel(String channel_id) {
		IAmLiveCoreSendObj.exitChannelAdmin(channel_id);
	}

	//Subscribes to the channel
	private void subscribeToChannel(String channel_id) {
		IAmLiveCoreSendObj.subscribeToChannel(channel_id);
	}

	//Unsubscribes from the channel
	private void unSubscribeToChannel(String channel_id) {
		IAmLiveCoreSendObj.unsubscribeFromChannel(channel_id);
	}

}
