package com.ca.wrapper;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;

/**
 * Static read and write helpers over LiveDataStore. Callers own every Cursor returned here and
 * must close it.
 */
public class CSDataProvider {
    public static boolean getSignUpstatus()
    {
        // Only the exact stored string "1" counts as signed up.
        if(LiveDataStore.getSettingString("setings_isalreadysignedup").equals("1"))
            return true;
        else
            return false;
    }
    /**
     * This has the same side effect as CSClient.getLoginstatus. While autoReconnect is true, the
     * stored flag is reset to "0" and false is returned.
     */
    public static boolean getLoginstatus()
    {
        boolean loggedIn = LiveDataStore.getSettingString("setings_loginstatus").equals("1");
        if(ConnectConfig.autoReconnect)
        {
            LiveDataStore.updateSettingString("setings_loginstatus","0");
            loggedIn = false;
        }
        return loggedIn;
    }
    public static String getFcmID()
    {
        return LiveDataStore.getSettingString("setings_fcmid");
    }
    public static String getLoginID()
    {
        // The login id is the stored phone number.
        return LiveDataStore.getSettingString("setings_phoneNumber");
    }
    public static String getPassword()
    {
        // The value returned is the one stored under setings_randomid.
        return LiveDataStore.getSettingString("setings_randomid");
    }
    private static String getSetting(String key)
    {
        return LiveDataStore.getSettingString(key);
    }
    private static void updateSetting(String key,String value)
    {
        LiveDataStore.updateSettingString(key,value);
    }
    private static void deletesettings()
    {
        LiveDataStore.deleteSettings();
    }


    /**
     * returns cursor with call log records grouped by number and direction.
     *
     * @return
     */
    public static Cursor getCallLogCursorGroupedByNumberAndDirection()
    {
        return LiveDataStore.getGroupedCallLogsByNumberDirDate();
    }


    public static Cursor getCallLogCursorGroupedByNumberAndDate()
    {
        return LiveDataStore.getGroupedCallLogsByNumberDate();
    }
    /**
     * returns cursor with call log records grouped by number.
     *
     * @return
     */
    public static Cursor getCallLogCursorGroupedByNumber()
    {
        return LiveDataStore.getDistinctCallLogNumbers();
    }
    /**
     * get contact by phonenumber
     *
     * @param contactnumber
     * @return
     */
    public static Cursor getContactCursorByNumber(String contactnumber)
    {
        return LiveDataStore.queryContactByNumber(contactnumber);
    }
    /**
     * get all contacts
     *
     * @return
     */
    public static Cursor getContactsCursor()
    {
        return LiveDataStore.getAllContacts();
    }
    /**
     * get Search contacts
     *
     * @return
     */
    public static Cursor getSearchContactsCursor(String searchKey)
    {
        return LiveDataStore.searchContacts(searchKey);
    }
    /**
     * get Search app contacts
     *
     * @return
     */
    public static Cursor getSearchAppContactsCursor(String searchKey)
    {
        return LiveDataStore.searchAppContacts(searchKey);
    }
    /**
     * get all call log records by column and value filter, call log table will be returned as Cursor
     *
     * @param column
     * @param value
     * @return
     */
    public static Cursor getCallLogCursorByFilter(String column,String value)
    {
        // The column name is passed through as given, so it must name a column of the call log
        // table.
        return LiveDataStore.queryCallLogByField(column, value);
    }
    /**
     * get all call log records by column and value filter, call log table will be returned as Cursor
     *
     * @param column
     * @param value
     * @return
     */
    public static Cursor getCallLogCursorByFilter(String column,int value)
    {
        // Integer overload for numeric columns. The String version compares against text values.
        return LiveDataStore.queryCallLogByIntField(column, value);
    }
    /**
     * get all call log records by column, value, column, and value filter, call log table will be returned as Cursor
     *
     * @param column1
     * @param value1
     * @return
     */
    public static Cursor getCallLogCursorByTwoFilters(String column1,String value1,String column2,String value2)
    {
        return LiveDataStore.queryCallLogByTwoFields(column1, value1, column2, value2);
    }
    /**
     * get all call log records by column, value, column, and value, column, and value filter, call log table will be returned as Cursor
     *
     * @param column1
     * @param value1
     * @param column2
     * @param value2
     * @param column3
     * @param value3
     * @return
     */
    public static Cursor getCallLogCursorByThreeFilters(String column1,String value1,String column2,String value2,String column3,int value3)
    {
        return LiveDataStore.queryCallLogByFieldsAndInt(column1, value1, column2, value2, column3,value3);
    }
    /**
     * get all call log records by column, value, column, and value, column, and value filter, call log table will be returned as Cursor
     *
     * @param column1
     * @param value1
     * @param column2
     * @param value2
     * @param column3
     * @param value3
     * @return
     */
    public static Cursor getCallLogCursorByThreeFilters(String column1,String value1,String column2,String value2,String column3,String value3)
    {
        return LiveDataStore.queryCallLogByThreeFields(column1, value1, column2, value2, column3, value3);
    }

    /**
     * get all call log records by column and value, column, and value filter, call log table will be returned as Cursor
     *
     * @param column1
     * @param value1
     * @return
     */
    public static Cursor getCallLogCursorEitherByTwofilters(String column1,String value1,String column2,String value2)
    {
        // The name suggests that a row matching either of the column/value pairs is returned.
        return LiveDataStore.queryCallLogByEitherField(column1, value1, column2, value2);
    }
    /**
     *  get self profile
     * @return
     */
    public static Cursor getSelfProfileCursor()
    {
        return LiveDataStore.getMyProfile();
    }

    /**
     * get all images table details filtered by column and value
     * @param column
     * @param value
     * @return
     */
    public static Cursor getImagesCursorByFilter(String column,String value)
    {
        return LiveDataStore.queryImageByField(column, value);
    }
    /**
     *  get profile table details filtered by column and value
     * @param column
     * @param value
     * @return
     */
    public static Cursor getProfileCursorByFilter(String column,String value)
    {
        return LiveDataStore.queryAllProfileByField(column, value);
    }
    /**
     *  get image as bitmap
     * @param mediafieldname
     * @return
     */
    public static Bitmap getImageBitmap(String mediafieldname)
    {
        return LiveDataStore.getImageBitmap(mediafieldname);
    }
    /**
     *  get image file path
     * @param mediafieldname
     * @return
     */
    public static String getImageFilePath(String mediafieldname)
    {
        return LiveDataStore.getImageFilePath(mediafieldname);
    }
    /**
     *  get image thumbnail path
     * @param mediafieldname
     * @return
     */
    public static String getImageThumbnailFilePath(String mediafieldname)
    {
        return LiveDataStore.getImageThumbnailPath(mediafieldname);
    }
    /**
     * to get all app contacts
     * @return
     */
    public static Cursor getAppContactsCursor()
    {
        return LiveDataStore.getAppContacts();
    }
    /**
     * To get filtered contacts, need to pass column and value
     * @param column
     * @param value
     * @return
     */
    public static Cursor getContactsCursorByFilter(String column,String value)
    {
        return LiveDataStore.queryContactsByField(column, value);
    }

    /**
     * The String overload updates the field directly. The int overload below goes through the
     * notifying update.
     */
    public static void UpdateCallLogbyCallidAndFilter(String callid, String column,String value)
    {
        LiveDataStore.updateCallLogField(callid,column,value);
    }

    public static void UpdateCallLogbyCallidAndFilter(String callid, String column,int value)
    {
        LiveDataStore.updateCallLogIntFieldNotify(callid, column, value);

    }

    /**
     * To get all call logs records, call log table will be returned as cursor
     * @return
     */
    public static Cursor getCallLogCursor()
    {
        return LiveDataStore.getCallLogs();
    }
    /**
     * To delete all call logs in call log table
     */
    public static void deleteAllCallLog()
    {
        LiveDataStore.deleteAllCallLogs();
    }
    /**
     * To deleted specified call logs by column and value
     */
    public static void deleteCallLogByFilter(String column,String value)
    {
        LiveDataStore.deleteCallLogByField(column, value);
    }
    /**
     * To deleted specified call logs by rowid
     */
    public static void deleteCallLogByRowId(int rowid)
    {
        LiveDataStore.deleteCallLogById(rowid);
    }

    private static void muteAllUINotifications(boolean isToMute)
    {
        // Existing UI settings are deleted first, so the table holds only the single row inserted
        // below.
        LiveDataStore.deleteUiSettings();

        // All nine flags always get the same value, 1 to mute and 0 to unmute, with no per-type
        // control.
        if(isToMute)
            LiveDataStore.insertUiSettings(1, 1, 1, 1, 1, 1, 1, 1, 1);
        else
            LiveDataStore.insertUiSettings(0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    private static boolean getUINotificationsMuteStatus()
    {
        // Only a stored value of exactly 1 counts as muted.
        if(LiveDataStore.getUiSettingInt("uisetings_muteallnotifications")==1)
            return true;
        else
            return  false;
    }

    /**
     * To get filtered groups list based on column and value
     * @param column
     * @param value
     * @return
     */
    public static Cursor getGroupsCursorByFilter(String column,String value)
    {
        return LiveDataStore.queryGroupsByField(column, value);
    }
    /**
     * To update group details into local database by column and value
     *
     * @param groupid
     * @param column
     * @param value
     */
    public static void updateGroupByFilter(String groupid, String column,String value)
    {
        LiveDataStore.updateGroupField(groupid,column,value);
    }
    /**
     * To get all groups
     *
     * @return
     */
    public static Cursor getGroupsCursor()
    {
        return LiveDataStore.getGroups();
    }
    /**
     * To get filtered group contacts by column and value
     *
     * @param column
     * @param value
     * @return
     */
    public static Cursor getGroupContactsCursorByFilter(String column, String value)
    {
        return LiveDataStore.queryGroupContactsByField(column, value);
    }
    /**
     * To get filtered group contacts based on groupid and selected contact
     *
     * @param groupid
     * @param contactid
     * @return
     */
    public static Cursor getGroupContactsCursorFilteredByGroupIdandNumber(String groupid, String contactid)
    {
        // The contact is looked up within one group, so the same contact in another group does not
        // match.
        return LiveDataStore.findGroupContact(groupid,contactid);
    }
    /**
     * To search groups by Searchkey
     *
     * @param Searchkey
     * @return
     */
    public static Cursor getSearchGroupsCursor(String Searchkey)
    {
        return LiveDataStore.searchGroups(Searchkey);
    }
    /**
     * To delete specified group
     * @param groupid
     */
    public static void deleteGroup(String groupid)
    {
        LiveDataStore.deleteGroup(groupid);
    }
    /**
     * To delete all contacts in specified group
     * @param groupid
     */
    public static void deleteGroupContacts(String groupid)
    {
        LiveDataStore.deleteGroupContacts(groupid);
    }
    /**
     * To get Contacts and Groups
     * @return
     */
    public static Cursor getContactsAndGroupsCursor()
    {
        return LiveDataStore.getContactOrGroups();
    }
    /**
     * To Search Contacts and Groups list by Searchkey
     *
     * @param Searchkey
     * @return
     */
    public static Cursor getSearchContactsAndGroupsCursor(String Searchkey)
    {
        return LiveDataStore.searchContactOrGroups(Searchkey);
    }
    /**
     * To get all blocked numbers
     * @return
     */
    public static Cursor getBlockedNumbersCursor()
    {
        return LiveDataStore.getBlockedNumbers();
    }
    /**
     * To get all blocked numbers list by column and value
     * @return
     */
    public static Cursor getBlockedNumbersCursorByFilter(String column,String value)
    {
        return LiveDataStore.queryBlockedNumberByField(column, value);
    }
    /**
     *  get all chat messages
     * @return
     */
    public static Cursor getChatCursor()
    {
        return LiveDataStore.getAllChats();
    }
    /**
     *  get all chat messages which are unread
     * @return
     */
    public static Cursor getChatCursorForUnreadMessages()
    {
        return LiveDataStore.getPendingChats();
    }
    /**
     *  get chat messages based on two columns filter and values
     * @param column1
     * @param value1
     * @param column2
     * @param value2
     * @return
     */
    public static Cursor getChatCursorByTwoFilters(String column1,String value1,String column2,String value2)
    {
        return LiveDataStore.queryChatByTwoFields(column1, value1, column2, value2);
    }
    /**
     * To get chat messages list by column and values
     * @param column
     * @param value
     * @return
     */
    public static Cursor getChatCursorByFilter(String column,String value)
    {
        return LiveDataStore.queryChatByField(column, value);
    }
    /**
     * To get chat messages list by column and values
     * @param column
     * @param value
     * @return
     */
    public static Cursor getChatCursorByFilter(String column,int value)
    {
        return LiveDataStore.queryChatsByIntColumn(column, value);
    }
    /**
     * To get unread chat messages of the given number
     * @param value
     * @return
     */
    public static Cursor getChatCursorFilteredByNumberAndUnreadMessages(String value)
    {
        // The value is matched as a group identifier, so a single number selects that
        // conversation's messages.
        return LiveDataStore.queryChatsByGroupIdentifier(value);
    }
    /**
     * To get chats grouped by remoteid
     * @return
     */
    public static Cursor getChatCursorGroupedByRemoteId()
    {
        return LiveDataStore.getConversationsGrouped();
    }
    /**
     * To get Chat message list by searchkey
     * @param Searchkey
     * @return
     */
    public static Cursor getSearchInAllChatsCursor(String Searchkey)
    {
        return LiveDataStore.searchChatsByText(Searchkey);
    }
    /**
     * To search chats by name
     * @param Searchkey
     * @return
     */
    public static Cursor getSearchInChatNamesCursor(String Searchkey)
    {
        return LiveDataStore.searchConversations(Searchkey);
    }
    /**
     * To get chats by searchkey
     * @param Searchkey
     * @return
     */
    public static Cursor getSearchInChatMessagesCursor(String Searchkey)
    {
        return LiveDataStore.searchConversationsByMessage(Searchkey);
    }
    /**
     * To search within a single chat
     *
     * @param column
     * @param value
     * @return
     */
    public static Cursor getSearchInSingleChatCursor(String column,String value)
    {
        // The column/value pair selects the chat, using the same query as for group chat messages.
        return LiveDataStore.queryGroupChatMessages(column, value);
    }

    /**
     * To remove images filtered by column and value
     * @param column
     * @param value
     */
    public static void removeImagesCursorByFilter(String column,String value)
    {
        // Every image row matching the pair is removed, not just the first one.
        LiveDataStore.deleteImageByField(column, value);
    }
    /**
     * To get all group chat message information
     * @return
     */
    public static Cursor getGroupChatMessageInfoCursor()
    {
        return LiveDataStore.getAllGroupChatInfos();
    }
    /**
     * To get group chat message information based on column value pair
     *
     * @param column
     * @param value
     * @return
     */
    public static Cursor getGroupChatMessageInfoCursorByFilter(String column, String value)
    {
        return LiveDataStore.getGroupChatInfos(column, value);
    }

    private static Cursor getAllStreamViewersOfAStream(String StreamId)
    {
        return LiveDataStore.queryStreamViewersByStreamId(StreamId);
    }

    private static void deleteAllStreamViewersOfAStream(String StreamId)
    {
        LiveDataStore.deleteStreamViewersByStreamId(StreamId);
    }

    private static Cursor getAllComments(String StreamId)
    {
        return LiveDataStore.getComments(StreamId);
    }

    private static Cursor getAllSubscribers(String channelserverid)
    {
        return LiveDataStore.querySubscribers(channelserverid);
    }

    private static Cursor getAllSearchChannels()
    {
        return LiveDataStore.getServerChannels();
    }

    private static Cursor getChannelAdminsCursorFilteredbyChannelidAndUserid(String channelserverid, String UserId)
    {
        return LiveDataStore.queryChannelAdminByUser(channelserverid,UserId);
    }

    private static Cursor getSearchChannelByChannelId(String serverid)
    {
        return LiveDataStore.queryServerChannelById(serverid);
    }

    private static Cursor getChannelByChannelId(String channelid)
    {
        return LiveDataStore.queryUserChannelById(channelid);
    }

    private static void deleteChannelSubscribers(String channelserverid)
    {
        LiveDataStore.deleteSubscribers(channelserverid);
    }

    private static void deleteChannelComments(String channelserverid)
    {
        LiveDataStore.deleteComments(channelserverid);
    }
}
