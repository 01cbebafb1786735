package com.ca.Utils;

//these are explicit events defined for mainly notifications
public class CSExplicitEvents {
	/**
	 * These fields are static but not final, so receivers compare them by value and any code may
	 * replace them at runtime.
	 */
	public static String CSCallReceiver = "CSCallReceiver";
	public static String CSChatReceiver = "CSChatReceiver";
	public static String CSStreamReceiver = "CSStreamReceiver";
	public static String CSAddedAsAdminToChannel = "CSAddedAsAdminToChannel";
	public static String CSCallMissed = "CSCallMissed";
	public static String CSGroupNotificationReceiver = "CSGroupNotificationReceiver";
	public static String CSUserJoined = "CSUserJoined";//incoming signal notification from server on user signup success
	public static String CSPromotionalMessage = "CSPromotionalMessage";//incoming signal notification from server

}
