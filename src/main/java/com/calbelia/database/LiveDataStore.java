/*
 * Static data-access layer for the app's SQLite store: each method builds ContentValues or a
 * selection string and runs it through one shared ContentResolver against the IAmLiveDataProvider
 * URIs, or in a few grouped queries straight against IAmLiveDataProvider.database. It covers
 * contacts, groups and the combined contact-or-group (corg) list, call logs, settings, images,
 * chats, channels, streams, SDP and TURN entries, events, blocked numbers and recordings. Many
 * writes are followed by a LocalBroadcastManager broadcast named by a CSEvents constant so
 * in-process listeners learn of the change, while missed-call and chat-received events go out as
 * explicit broadcasts to a class looked up in the events table. Query methods hand back open
 * cursors that the caller must close. resetDatabase drops and recreates the tables with the schema
 * the other methods write to.
 */
package com.calbelia.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.BaseColumns;
import android.support.v4.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.dao.CSChatLocation;
import com.ca.wrapper.CSChat;
import com.calbelia.config.ConnectConfig;
import com.calbelia.messaging.CoreManager;
import com.calbelia.services.CACommonService;
import com.calbelia.tls.TlsConnection;
import com.google.protobuf.ProtocolStringList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

public class LiveDataStore {
	/**
	 * Resolved once, when the class is first loaded, from CACommonService.appContext, so that
	 * context must already be set before any LiveDataStore method runs. Every resolver-based
	 * method below shares this one instance.
	 */
	private static ContentResolver contentResolver = CACommonService.appContext
			.getContentResolver();

	// doubles single quotes so free text can sit inside a quoted SQL literal
	private static String escapeQuotes(String text) {
		// A null argument stays null, and Java string concatenation then writes the four letters
		// null into the LIKE pattern. Example: O'Brien becomes O''Brien, which SQLite reads back
		// as O'Brien inside the quoted literal. Only quotes are doubled, so % and _ typed by the
		// user still act as LIKE wildcards.
		return text == null ? null : text.replace("'", "''");
	}

	/**
	 * Bulk-inserts contact rows straight into the iamlive_contacts table on the provider's
	 * SQLiteDatabase instead of through the resolver, all inside one transaction so the batch
	 * commits together. Each ContentValues must carry the not-null columns of the contacts schema
	 * in resetDatabase, such as contact_id and rawnumber.
	 */
	public static void insertContacts(List<ContentValues> content_values) {
		try {
			SQLiteDatabase database = IAmLiveDataProvider.database;
			// Rows written after this point become durable only when endTransaction runs after
			// setTransactionSuccessful.
			database.beginTransaction();
			for (ContentValues content_value : content_values) {
				// SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing,
				// so one rejected row does not stop the loop or the batch.
				database.insert("iamlive_contacts", null, content_value);
			}
			// Marking the transaction successful before ending it is what commits; without this
			// call endTransaction would roll every inserted row back.
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception f) {
			// Any exception is only logged through CoreManager; the caller gets no return value or
			// rethrow to tell it the batch failed.
			CoreManager.logException(f);
		}
	}

	/**
	 * Renames every contact row whose contact_number equals the number exactly, so duplicate rows
	 * for one number change together. Sends no broadcast.
	 */
	public static void updateContactName(String contactNumber, String contactName) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("contact_name", contactName);
		contentResolver.update(IAmLiveDataProvider.contactsUri, contentValues,
				"contact_number = '" + contactNumber + "'", null);
	}

	/**
	 * Adds one contact row through the provider; the values must include the not-null contact
	 * columns.
	 */
	public static void insertContact(ContentValues contentValues) {
		contentResolver
				.insert(IAmLiveDataProvider.contactsUri, contentValues);
	}

	/**
	 * Removes a contact in three steps: its profile image, found through the iamlive_allprofile
	 * row for the number, then the contact row itself, then every corg row whose description
	 * equals the number. The last step also sends CSCONTACTSANDGROUPS_CANDGUPDATED.
	 */
	public static void deleteContact(String cNumber) {
		// The picture id comes from iamlive_allprofile keyed by mobile number; the contacts table
		// itself has no picture column in the schema below.
		deleteImageByField("imageid", getProfilePicIdByNumber(cNumber));
		contentResolver.delete(IAmLiveDataProvider.contactsUri,
				"contact_number = '" + cNumber + "'", null);
		// corg rows are matched here by contactorgroup_desc equal to the number, not by
		// congroupid.
		deleteContactOrGroupByDesc(cNumber);
	}

	/**
	 * Get cursor containing app contacts only.
	 * 
	 * @return the cursor containing app contacts, sorted by name.
	 */
	public static Cursor getAppContacts() {
		// isAppContact is an INTEGER column compared with the text '1'; SQLite applies the
		// column's numeric affinity to the literal, so rows set to 1 by markAsAppContacts match.
		// COLLATE LOCALIZED is Android's locale-aware collation, so names sort as the device
		// language orders them.
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.contactsUri,
				null, "isAppContact = '1'", null,
				"contact_name COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Get cursor contains contact based on field and value.
	 * 
	 * @param field
	 *            string name of table column
	 * @param value
	 *            string value of table column
	 * @return the cursor contains contact.
	 */
	public static Cursor queryContactsByField(String field, String value) {
		// The value is bound as a ? argument; only the field name is pasted into the SQL, so it
		// must be a real iamlive_contacts column or the query throws.
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.contactsUri,
				null, field + " = ?", new String[] { value }, null);
		return cursor;
	}

	/**
	 * The int goes into the selection unquoted; for example field isAppContact and value 1 gives
	 * isAppContact = 1.
	 */
	public static Cursor queryContactsByIntField(String field, int value) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.contactsUri,
				null, field + " = " + value, null, null);
		return cursor;
	}

	/**
	 * Marks the given contacts as app contacts.
	 * 
	 * @param contacts
	 *            mobile numbers of app contacts.
	 */
	public static void markAsAppContacts(ProtocolStringList contacts) {
		// One update per number, with no shared transaction; a number with no contact row just
		// updates zero rows, and an empty list does nothing.
		for (String cNumber : contacts) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("isAppContact", 1);
			contentResolver.update(IAmLiveDataProvider.contactsUri,
					contentValues, "contact_number = '" + cNumber + "'", null);
		}
	}

	/**
	 * Sets one integer column on every contact row with this number; no broadcast.
	 */
	public static void updateContactIntField(String cNumber, String column, int value)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(column, value);
		contentResolver.update(
				IAmLiveDataProvider.contactsUri,
				contentValues,
				"contact_number = '" + cNumber + "'", null);
	}

	/**
	 * New groups start with group_is_active 1 and group_is_blocked 0. After the iamlive_groups row
	 * it adds a mirror row of type Group to the corg list through insertContactOrGroup, which also
	 * broadcasts CSCONTACTSANDGROUPS_CANDGUPDATED. The groups and corg columns are declared not
	 * null in resetDatabase, so none of the string arguments can be stored as null.
	 */
	public static void insertGroup(String groupId, String group_name,
			String group_description, String group_admin,
			String group_profile_pic) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("group_id", groupId);
		contentValues.put("group_name", group_name);
		contentValues.put("group_dec", group_description);
		contentValues.put("GroupAdmin", group_admin);
		contentValues.put("group_profile_pic", group_profile_pic);
		contentValues.put("group_is_active", 1);
		contentValues.put("group_is_blocked", 0);
		contentResolver.insert(IAmLiveDataProvider.groupsUri, contentValues);
		insertContactOrGroup(groupId, group_name, group_description,
				group_profile_pic, "Group");
	}

	/**
	 * Updates the group row and, for the four columns the corg list mirrors, the matching corg
	 * column as well, which stamps lasteditedtime and broadcasts. Any other column changes only
	 * iamlive_groups and sends nothing.
	 */
	public static void updateGroupField(String group_id, String column_name,
			String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(column_name, value);
		contentResolver.update(
				IAmLiveDataProvider.groupsUri,
				contentValues,
				"group_id = '" + group_id + "'", null);
		// Changing the id works because both updates match on the old id passed in: group_id in
		// iamlive_groups and congroupid in corg are each found by the old value and set to the new
		// one. Example: updateGroupField("g1", "group_id", "g2") leaves both tables at g2.
		if (column_name.equals("group_id")) {
			updateContactOrGroupField(group_id, "congroupid", value);
		} else if (column_name.equals("group_name")) {
			updateContactOrGroupField(group_id, "contactorgroup_name", value);
		} else if (column_name.equals("group_dec")) {
			updateContactOrGroupField(group_id, "contactorgroup_desc", value);
		} else if (column_name.equals("group_profile_pic")) {
			updateContactOrGroupField(group_id, "contactorgroup_picid", value);
		}

	}

	/**
	 * Touches only iamlive_groups; integer columns such as group_is_active and group_is_blocked
	 * have no corg mirror, so no corg update and no broadcast follow.
	 */
	public static void updateGroupIntField(String group_id,
			String column_name, int value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(column_name, value);
		contentResolver.update(
				IAmLiveDataProvider.groupsUri,
				contentValues,
				"group_id = '" + group_id + "'", null);

	}

	/**
	 * All groups, ordered by name with the device locale's collation.
	 */
	public static Cursor getGroups() {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.groupsUri,
				null, null, null, "group_name COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Exact match on any groups column; the value is compared as quoted text.
	 */
	public static Cursor queryGroupsByField(String field, String value) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.groupsUri,
				null, field + " = '" + value + "'", null, null);
		return cursor;
	}

	/**
	 * Matches the text anywhere in the name or the description. SQLite LIKE ignores case for ASCII
	 * letters by default, so fam finds Family Chat.
	 */
	public static Cursor searchGroups(String searchtext) {
		String text = escapeQuotes(searchtext);
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.groupsUri,
				null, "group_name LIKE '%" + text + "%' or group_dec LIKE '%" + text + "%'",
				null, "group_name COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Removes the group row and its corg mirror, which broadcasts; member rows in
	 * iamlive_groupcontacts stay until deleteGroupContacts is called.
	 */
	public static void deleteGroup(String groupId) {
		contentResolver.delete(IAmLiveDataProvider.groupsUri,
				"group_id = '" + groupId + "'", null);
		deleteContactOrGroup(groupId);
	}

	/**
	 * Adds one row to the combined contacts-and-groups list, stamping lasteditedtime from
	 * ConnectConfig.timeSync, then sends CSCONTACTSANDGROUPS_CANDGUPDATED through
	 * LocalBroadcastManager, which reaches only receivers inside this process. c_or_g_iscontact is
	 * stored in iscontactorgroup, the column getContactOrGroups sorts on first.
	 */
	public static void insertContactOrGroup(String c_or_g_id, String c_or_g_name,
			String c_or_g_desc, String c_or_g_picid, String c_or_g_iscontact) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("congroupid", c_or_g_id);
		contentValues.put("contactorgroup_name", c_or_g_name);
		contentValues.put("contactorgroup_desc", c_or_g_desc);
		contentValues.put("contactorgroup_picid", c_or_g_picid);
		contentValues.put("iscontactorgroup", c_or_g_iscontact);
		contentValues.put("lasteditedtime",
				ConnectConfig.timeSync.getCurrentTime());
		contentResolver.insert(IAmLiveDataProvider.corgUri, contentValues);
		Intent intent = new Intent(
				CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
		LocalBroadcastManager.getInstance(CACommonService.appContext)
				.sendBroadcast(intent);
	}

	/**
	 * Writes the same row as insertContactOrGroup, timestamp included, but sends no broadcast, so
	 * no listener is told about this row.
	 */
	public static void insertContactOrGroupSilently(String c_or_g_id, String c_or_g_name,
			String c_or_g_desc, String c_or_g_picid, String c_or_g_iscontact) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("congroupid", c_or_g_id);
		contentValues.put("contactorgroup_name", c_or_g_name);
		contentValues.put("contactorgroup_desc", c_or_g_desc);
		contentValues.put("contactorgroup_picid", c_or_g_picid);
		contentValues.put("iscontactorgroup", c_or_g_iscontact);
		contentValues.put("lasteditedtime",
				ConnectConfig.timeSync.getCurrentTime());
		contentResolver.insert(IAmLiveDataProvider.corgUri, contentValues);
	}

	/**
	 * Sets one corg column for the row whose congroupid matches, refreshes lasteditedtime and
	 * broadcasts. Contact entries can be changed the same way by passing their corg id.
	 */
	public static void updateContactOrGroupField(String groupId, String colum_name,
			String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(colum_name, value);
		contentValues.put("lasteditedtime",
				ConnectConfig.timeSync.getCurrentTime());
		contentResolver.update(
				IAmLiveDataProvider.corgUri,
				contentValues,
				"congroupid = '" + groupId + "'", null);
		Intent intent = new Intent(
				CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
		LocalBroadcastManager.getInstance(CACommonService.appContext)
				.sendBroadcast(intent);
	}

	/**
	 * Unlike the notifying variant, this leaves lasteditedtime unchanged as well as sending no
	 * broadcast.
	 */
	public static void updateContactOrGroupFieldSilently(String groupId, String colum_name,
			String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(colum_name, value);
		contentResolver.update(
				IAmLiveDataProvider.corgUri,
				contentValues,
				"congroupid = '" + groupId + "'", null);
	}

	/**
	 * Sorts by the type column descending first and then by name, so each type forms one block and
	 * names inside it follow the locale order.
	 */
	public static Cursor getContactOrGroups() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.corgUri,
				null,
				null,
				null,
				"iscontactorgroup COLLATE LOCALIZED DESC, contactorgroup_name COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Matches the text in either name or description, case-insensitive for ASCII, sorted by name.
	 */
	public static Cursor searchContactOrGroups(String searchtext) {
		String text = escapeQuotes(searchtext);
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.corgUri,
				null,
				"contactorgroup_name LIKE '%" + text + "%' or contactorgroup_desc LIKE '%" + text + "%'",
				null,
				"contactorgroup_name COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Exact description match, with rows ordered by type descending; deleteContact removes the
	 * same set by number.
	 */
	public static Cursor getContactOrGroupsByDesc(String desc) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.corgUri,
				null,
				"contactorgroup_desc = '" + desc + "'",
				null,
				"iscontactorgroup COLLATE LOCALIZED DESC");
		return cursor;
	}

	/**
	 * Broadcasts the change even when no row matched the id.
	 */
	public static void deleteContactOrGroup(String groupId) {
		contentResolver.delete(
				IAmLiveDataProvider.corgUri,
				"congroupid = '" + groupId + "'", null);
		Intent intent = new Intent(
				CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
		LocalBroadcastManager.getInstance(CACommonService.appContext)
				.sendBroadcast(intent);
	}

	/**
	 * Deletes every corg row with this description and broadcasts even if none matched.
	 */
	public static void deleteContactOrGroupByDesc(String desc) {
		contentResolver.delete(
				IAmLiveDataProvider.corgUri,
				"contactorgroup_desc = '" + desc + "'", null);
		Intent intent = new Intent(
				CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
		LocalBroadcastManager.getInstance(CACommonService.appContext)
				.sendBroadcast(intent);

	}

	// operations on iamlive_groupcontacts table.
	public static void insertGroupContact(String groupId, String contactNumber,
			String contactRole) {
		// Adds one membership row; nothing here stops the same member being added twice, and
		// findGroupContact can tell whether the pair exists already.
		ContentValues contentValues = new ContentValues();
		contentValues.put("cgroup_id", groupId);
		contentValues.put("groupcontact", contactNumber);
		contentValues.put("grouprole", contactRole);
		contentResolver.insert(
				IAmLiveDataProvider.groupContactsUri, contentValues);
	}

	/**
	 * Exact match on any groupcontacts column; for example cgroup_id lists a group's members, as
	 * insertChatMessage does.
	 */
	public static Cursor queryGroupContactsByField(
			String field, String value) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.groupContactsUri, null, field
						+ " = '" + value + "'", null, null);
		return cursor;
	}

	/**
	 * A non-empty cursor means this number is already a member of this group.
	 */
	public static Cursor findGroupContact(String groupId, String
			groupContactNumber) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.groupContactsUri,
				null,
				"cgroup_id = '" + groupId + "' and groupcontact = '" + groupContactNumber + "'",
				null, null);

		return cursor;
	}

	/**
	 * Removes every member row of the group in one delete.
	 */
	public static void deleteGroupContacts(String groupId) {
		contentResolver
				.delete(IAmLiveDataProvider.groupContactsUri,
						"cgroup_id = '" + groupId + "'", null);
	}

	/**
	 * Stores one call unless its call id is already logged, then trims the log twice: overall to
	 * ConnectConfig.maxCallLogs rows and for this number to maxCallLogsPerNumber, removing at most
	 * one row in each step. For missed audio or video calls it also sends an explicit broadcast to
	 * the class registered for CSExplicitEvents.CSCallMissed. Everything sits inside the first if,
	 * so a repeated call id changes nothing and sends nothing.
	 */
	public static void insertCallLog(String callName, String callNumber,
			String callDirection, long callTime, String callDuration,
			String cost, String callId) {
		// code to check same call id is already in database if yes igonore
		// insert.
		Cursor callExistCursor = queryCallLogByField("calllog_callid", callId);
		if (callExistCursor.getCount() <= 0) {
			// Pairs with getContactName, which returns Unknown for numbers without a contact; the
			// number is stored as the name instead. callName must not be null, or equals throws.
			if (callName.equals("Unknown")) {
				callName = callNumber;
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("calllog_name", callName);
			contentValues.put("calllog_number", callNumber);
			contentValues.put("calllog_dir", callDirection);
			contentValues.put("calllog_time", callTime);
			contentValues.put("calllog_duration", callDuration);
			contentValues.put("calllog_cost", cost);
			contentValues.put("calllog_callid", callId);
			// The recording and transfer columns start at 0 or empty text because the calllog
			// schema declares the text ones not null and has no default for them.
			contentValues.put("is_call_recorded", 0);
			contentValues.put("recording_filepath", "");
			contentValues.put("recording_key_for_server", "");
			contentValues.put("is_rec_upload_pending", 0);
			contentValues.put("recording_upload_retry_count", 0);
			contentValues.put("recordingfiletransferid", 0);
			contentValues.put("callog_transfer_percentage", 0);

			// Only the two missed directions start with calllog_missedcall_notified 0; every other
			// direction is stored as already notified with 1. Direction strings must match these
			// exactly, case included.
			if (callDirection.equals("MISSED VIDEO CALL")
					|| callDirection.equals("MISSED AUDIO CALL")) {
				contentValues.put("calllog_missedcall_notified", 0);
			} else {
				contentValues.put("calllog_missedcall_notified", 1);
			}
			// The day key is taken in the device's default time zone; for example callTime 0
			// formats as 01/01/1970 when that zone is UTC. format accepts the long because
			// DateFormat.format takes any Number as milliseconds.
			SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
			String date = format1.format(callTime);
			contentValues.put("calllog_grouping_identifier_date", date);
			contentResolver
					.insert(IAmLiveDataProvider.callLogUri, contentValues);

			// checks if calllog entries exceed the limit, delete last.
			Cursor calllogCursor = getCallLogs();
			// Counted after the insert; rows come newest first, so moveToLast lands on the oldest
			// by calllog_time. Example: maxCallLogs 100 and 101 rows after this insert leaves 100.
			// Only one row is removed per call, so a table already well over the limit shrinks by
			// one per insert.
			if (calllogCursor.getCount() > ConnectConfig.maxCallLogs) {
				calllogCursor.moveToLast();
				String id = calllogCursor.getString(calllogCursor
						.getColumnIndex(BaseColumns._ID));
				contentResolver
						.delete(IAmLiveDataProvider.callLogUri, BaseColumns._ID
								+ " = " + "'" + id + "'", null);
			}
			calllogCursor.close();
			// checks for fixed number of entries in a same number.
			Cursor numberCursor = queryCallLogByField("calllog_number", callNumber);
			// queryCallLogByField also sorts newest first, so the oldest log entry for this number
			// is the one removed.
			if (numberCursor.getCount() > ConnectConfig.maxCallLogsPerNumber) {
				numberCursor.moveToLast();
				String id = numberCursor.getString(numberCursor
						.getColumnIndex(BaseColumns._ID));
				contentResolver
						.delete(IAmLiveDataProvider.callLogUri, BaseColumns._ID
								+ " = " + "'" + id + "'", null);
			}
			numberCursor.close();
			// Runs only for the two missed directions and only after the row has been stored, so
			// the row already exists when the broadcast is sent.
			if (callDirection.equals("MISSED VIDEO CALL")
					|| callDirection.equals("MISSED AUDIO CALL")) {
				try {

					// With no class registered, getEventClass returns empty text, Class.forName
					// throws, and the catch below drops the broadcast; the caller is not told.
					String eventClass = LiveDataStore
							.getEventClass(CSExplicitEvents.CSCallMissed);
					// An explicit intent naming a class, sent through Context.sendBroadcast rather
					// than LocalBroadcastManager, with the missed-call action set on it.
					Intent mainIntent = new Intent(CACommonService.appContext,
							Class.forName(eventClass))
							.setAction(CSExplicitEvents.CSCallMissed);
					mainIntent.putExtra("callid", callId);
					Cursor contactCursor = LiveDataStore
							.queryContactsByField("contact_number", callNumber);
					// The name extra is the contact name when the number is a contact and empty
					// text otherwise, which differs from the stored calllog_name that falls back
					// to the number.
					if (contactCursor.getCount() > 0) {
						contactCursor.moveToNext();
						mainIntent
								.putExtra(
										"name",
										contactCursor
												.getString(contactCursor
														.getColumnIndexOrThrow("contact_name")));
					} else {
						mainIntent.putExtra("name", "");
					}
					mainIntent.putExtra("number", callNumber);
					mainIntent.putExtra("time", callTime);
					contactCursor.close();
					ConnectConfig.log.info("YES missed call UPDATED5");
					mainIntent.putExtra("direction", callDirection);
					CACommonService.appContext.sendBroadcast(mainIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Closed on both paths, since the duplicate-check cursor stays open for the whole method.
		callExistCursor.close();
	}

	/**
	 * Sets one text column on every row with this call id and then broadcasts
	 * CSCALL_CALLLOGUPDATED locally; the broadcast goes out even when no row matched.
	 */
	public static void updateCallLogField(String callid,
			String columnName, String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, value);
		contentResolver.update(IAmLiveDataProvider.callLogUri, contentValues,
				"calllog_callid = '" + callid + "'", null);
		Intent intent = new Intent(
				CSEvents.CSCALL_CALLLOGUPDATED);
		LocalBroadcastManager.getInstance(CACommonService.appContext)
				.sendBroadcast(intent);
	}

	/**
	 * Integer form of the call-id update; it broadcasts CSCALL_CALLLOGUPDATED after every call,
	 * matched or not.
	 */
	public static void updateCallLogIntFieldNotify(String callid,
			String columnName, int value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, value);
		contentResolver.update(IAmLiveDataProvider.callLogUri, contentValues,
				"calllog_callid = '" + callid + "'", null);
		Intent intent = new Intent(
				CSEvents.CSCALL_CALLLOGUPDATED);
		LocalBroadcastManager.getInstance(CACommonService.appContext)
				.sendBroadcast(intent);
	}

	/**
	 * Changes every log row for the number and, unlike the call-id variants, sends no broadcast.
	 */
	public static void updateCallLogByNumber(String callNumber,
			String columnName, String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, value);
		contentResolver.update(IAmLiveDataProvider.callLogUri, contentValues,
				"calllog_number = '" + callNumber + "'", null);
	}

	/**
	 * Matches the exact millisecond value stored in calllog_time, so only rows inserted with that
	 * same callTime change; broadcasts afterwards.
	 */
	public static void updateCallLogByTime(long callTime,
			String columnName, String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, value);
		contentResolver.update(IAmLiveDataProvider.callLogUri, contentValues,
				"calllog_time = " + callTime,
				null);
		Intent intent = new Intent(
				CSEvents.CSCALL_CALLLOGUPDATED);
		LocalBroadcastManager.getInstance(CACommonService.appContext)
				.sendBroadcast(intent);
	}

	/**
	 * Same update and broadcast as updateCallLogField, keyed by call id.
	 */
	public static void updateCallLogFieldNotify(String callid,
			String columnName, String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, value);
		contentResolver.update(IAmLiveDataProvider.callLogUri, contentValues,
				"calllog_callid = '" + callid + "'", null);
		Intent intent = new Intent(
				CSEvents.CSCALL_CALLLOGUPDATED);
		LocalBroadcastManager.getInstance(CACommonService.appContext)
				.sendBroadcast(intent);
	}

	/**
	 * Same integer update and broadcast as updateCallLogIntFieldNotify.
	 */
	public static void updateCallLogIntFieldAndNotify(String callid,
			String columnName, int value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, value);
		contentResolver.update(IAmLiveDataProvider.callLogUri, contentValues,
				"calllog_callid = '" + callid + "'", null);
		Intent intent = new Intent(
				CSEvents.CSCALL_CALLLOGUPDATED);
		LocalBroadcastManager.getInstance(CACommonService.appContext)
				.sendBroadcast(intent);
	}

	/**
	 * Integer update by call id with no broadcast, for changes listeners need not hear about at
	 * once.
	 */
	public static void updateCallLogIntField(String
			callid, String columnName, int value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, value);
		contentResolver.update(IAmLiveDataProvider.callLogUri, contentValues,
				"calllog_callid = '" + callid + "'", null);
	}

	/**
	 * Newest first; insertCallLog relies on this order when it trims from the end of the cursor.
	 */
	public static Cursor getCallLogs() {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.callLogUri,
				null, null, null, "calllog_time COLLATE LOCALIZED DESC");
		return cursor;
	}

	/**
	 * Runs on the raw database with GROUP BY number, direction and day, giving one row per such
	 * triple. SQLite fills the other columns from one row of each group, and the ORDER BY then
	 * sorts the groups; it does not pick which row represents each group.
	 */
	public static Cursor getGroupedCallLogsByNumberDirDate() {
		Cursor cursor = IAmLiveDataProvider.database.query(true,
				"iamlive_calllog", null, null, null,
				"calllog_number, calllog_dir, calllog_grouping_identifier_date",
				null, "calllog_time COLLATE LOCALIZED DESC", null);
		return cursor;
	}

	/**
	 * As above without the direction, so every call with a number on one day collapses into one
	 * row whatever its direction.
	 */
	public static Cursor getGroupedCallLogsByNumberDate() {
		Cursor cursor = IAmLiveDataProvider.database.query(true,
				"iamlive_calllog", null, null, null,
				"calllog_number, calllog_grouping_identifier_date",
				null, "calllog_time COLLATE LOCALIZED DESC", null);
		return cursor;
	}

	/**
	 * One row per number across all days, groups ordered by time descending.
	 */
	public static Cursor getDistinctCallLogNumbers() {
		Cursor cursor = IAmLiveDataProvider.database.query(true,
				"iamlive_calllog", null, null, null,
				"calllog_number", null,
				"calllog_time COLLATE LOCALIZED DESC", null);
		return cursor;

	}

	/**
	 * Both pairs must match (and); values are compared as quoted text and field names are pasted
	 * in as given.
	 */
	public static Cursor queryCallLogByTwoFields(String field1, String value1,
			String field2, String value2) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.callLogUri,
				null, field1 + " = " + "'" + value1 + "'" + " and " + field2
						+ " = " + "'" + value2 + "'", null,
				"calllog_time COLLATE LOCALIZED DESC");
		return cursor;
	}

	/**
	 * The third condition compares an unquoted int, for example is_rec_upload_pending = 1, after
	 * two quoted text matches.
	 */
	public static Cursor queryCallLogByFieldsAndInt(String field1, String
			value1, String field2, String value2, String field3, int value3) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.callLogUri,
				null, field1 + " = " + "'" + value1 + "'" + " and " + field2
						+ " = " + "'" + value2 + "'" + " and " + field3
						+ " = " + value3, null,
				"calllog_time COLLATE LOCALIZED DESC");
		return cursor;
	}

	/**
	 * Three quoted text conditions joined with and, newest first.
	 */
	public static Cursor queryCallLogByThreeFields(String field1, String value1,
			String field2, String value2, String field3, String value3) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.callLogUri,
				null, field1 + " = " + "'" + value1 + "'" + " and " + field2
						+ " = " + "'" + value2 + "'" + " and " + field3
						+ " = " + "'" + value3 + "'", null,
				"calllog_time COLLATE LOCALIZED DESC");
		return cursor;
	}

	/**
	 * Either pair may match (or), so the cursor can hold rows found by either field.
	 */
	public static Cursor queryCallLogByEitherField(String field1, String value1,
			String field2, String value2) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.callLogUri,
				null, field1 + " = " + "'" + value1 + "'" + " or " + field2
						+ " = " + "'" + value2 + "'", null,
				"calllog_time COLLATE LOCALIZED DESC");
		return cursor;
	}

	/**
	 * First field equals value1 and second is strictly below value2, unsorted. Example:
	 * is_rec_upload_pending 1 and recording_upload_retry_count 3 selects pending rows tried 0, 1
	 * or 2 times.
	 */
	public static Cursor queryCallLogByIntRange(String field1, int value1,
			String field2, int value2) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.callLogUri,
				null, field1 + " = " + value1 + " and " + field2 + " < " + value2, null, null);
		return cursor;
	}

	/**
	 * Get cursor that contains call logs related to a particular field
	 *
	 * @param field
	 *            name of table column
	 * @param value
	 *            value of table column
	 * @return the cursor contains call logs.
	 */
	public static Cursor queryCallLogByField(String field, String value) {
		// Value bound as a ? argument, newest first; insertCallLog uses this both for the
		// duplicate check and for the per-number limit.
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.callLogUri,
				null, field + " = ?", new String[] { value },
				"calllog_time COLLATE LOCALIZED DESC");
		return cursor;
	}

	/**
	 * The int is wrapped in quotes, and the INTEGER affinity of columns such as is_call_recorded
	 * turns it back into a number for the comparison.
	 */
	public static Cursor queryCallLogByIntField(String field, int value) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.callLogUri,
				null, field + " = " + "'" + value + "'", null,
				"calllog_time COLLATE LOCALIZED DESC");
		return cursor;
	}

	/**
	 * Removes every call log row; sends no broadcast.
	 */
	public static void deleteAllCallLogs() {
		contentResolver
				.delete(IAmLiveDataProvider.callLogUri, null, null);
	}

	/**
	 * Deletes all rows whose given column equals the value, compared as text.
	 */
	public static void deleteCallLogByField(String colum_name, String
			ID) {
		contentResolver
				.delete(IAmLiveDataProvider.callLogUri, colum_name +
						" = " + "'" + ID + "'", null);
	}

	/**
	 * Deletes the row with this _id, quoted as text but converted by the integer primary key's
	 * affinity.
	 */
	public static void deleteCallLogById(int id) {
		contentResolver
				.delete(IAmLiveDataProvider.callLogUri, BaseColumns._ID +
						" = " + "'" + id + "'", null);
	}

	/**
	 * Get contact name based on phone number.
	 * 
	 * @param incomingNumber
	 *            mobile number of contact
	 * @return returns name of contact, or "Unknown" if not found.
	 */
	public static String getContactName(String incomingNumber) {
		// Cases: the first matching contact's name; Unknown when no row matches or the stored name
		// is empty; empty text if the query throws before the fallback. A null stored name makes
		// equals throw, which the catch swallows, so null is returned in that case.
		String name = "";
		try {
			Cursor resultCursor = queryContactByNumber(incomingNumber);
			if (resultCursor.getCount() > 0) {
				resultCursor.moveToNext();
				name = resultCursor.getString(resultCursor
						.getColumnIndexOrThrow("contact_name"));
			}
			resultCursor.close();
			if (name.equals("")) {
				name = "Unknown";
			}
		} catch (Exception ignored) {

		}
		return name;
	}

	/**
	 * Returns the contacts with the given phone number.
	 * 
	 * @param incomingNumber
	 *            mobile number of contact
	 * @return returns the cursor containing the matching contacts.
	 */
	public static Cursor queryContactByNumber(String incomingNumber) {
		// Number bound as a ? argument, so exact match with no quoting concerns; unsorted.
		Cursor resultCursor = contentResolver.query(
				IAmLiveDataProvider.contactsUri, null,
				"contact_number = ?", new String[] { incomingNumber }, null);
		return resultCursor;
	}

	/**
	 * Every contact, app contact or not, in locale name order.
	 */
	public static Cursor getAllContacts() {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.contactsUri,
				null, null, null, "contact_name COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Matches the text anywhere in name or number, case-insensitive for ASCII letters.
	 */
	public static Cursor searchContacts(String searchtext) {
		String text = escapeQuotes(searchtext);
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.contactsUri,
				null, "contact_name LIKE '%" + text + "%' or contact_number LIKE '%" + text + "%'",
				null, "contact_name COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * The parentheses keep the or inside the isAppContact filter; without them a number match on a
	 * non-app contact would also be returned.
	 */
	public static Cursor searchAppContacts(String searchtext) {
		String text = escapeQuotes(searchtext);
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.contactsUri,
				null, "isAppContact= 1 and (contact_name LIKE '%" + text + "%' or contact_number LIKE '%" + text + "%')",
				null, "contact_name COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Inserts the settings row with the caller's values plus fixed starting values for the
	 * remaining columns, then resets the UI settings. An existing settings row is not removed
	 * here, and the getters below read only the first row the provider returns.
	 */
	public static void insertSettings(int settings_isAlreadySignedUp,
			String settings_phoneNumber, String settings_region,
			int settings_contactsRead, String settings_fcmId,
			String settings_randomId, String settings_otp,
			String settings_sipserverip, String settings_sipserverport,
			String settings_username, String settings_password,
			String settings_sipPin, String settings_balance,
			String settings_sipsignStatus, int settings_appforgroundStatus,
			String settings_balanceUrl, String settings_brandPin,
			String settings_server, String settings_serverPort,
			String settings_signinType, String settings_loginStatus) {
		ContentValues settings_contentValues = new ContentValues();
		settings_contentValues.put("setings_isalreadysignedup",
				settings_isAlreadySignedUp);
		settings_contentValues.put("setings_phoneNumber",
				settings_phoneNumber);
		settings_contentValues.put("setings_region", settings_region);
		settings_contentValues.put("setings_contactsread",
				settings_contactsRead);
		settings_contentValues.put("setings_fcmid", settings_fcmId);
		settings_contentValues.put("setings_randomid", settings_randomId);
		settings_contentValues.put("setings_otp", settings_otp);
		settings_contentValues.put("setings_sipserverip",
				settings_sipserverip);
		settings_contentValues.put("setings_sipserverport",
				settings_sipserverport);
		settings_contentValues.put("setings_username", settings_username);
		settings_contentValues.put("setings_password", settings_password);
		settings_contentValues.put("setings_sippin", settings_sipPin);
		settings_contentValues.put("setings_balance", settings_balance);
		settings_contentValues.put("setings_sipsignstatus",
				settings_sipsignStatus);
		settings_contentValues.put("setings_appforgroundstatus",
				settings_appforgroundStatus);
		settings_contentValues.put("setings_balanceurl",
				settings_balanceUrl);
		settings_contentValues.put("setings_brandpin", settings_brandPin);
		settings_contentValues.put("setings_server", settings_server);
		settings_contentValues.put("setings_serverport",
				settings_serverPort);
		settings_contentValues.put("setings_signintype",
				settings_signinType);
		settings_contentValues.put("setings_loginstatus",
				settings_loginStatus);
		// Starting values for columns the caller does not pass; setings_ice_transport_type 2
		// matches its schema default, and the two codec names are needed because those columns are
		// not null.
		settings_contentValues.put("setings_needupdatedpassword", 2);
		settings_contentValues.put("setings_profile_save_in_sdcard", 1);
		settings_contentValues.put("setings_create_folder_structure", 1);
		settings_contentValues.put("native_contacts_auto_read", 0);
		settings_contentValues.put("setings_ice_transport_type", 2);
		settings_contentValues.put("setings_time_delta", 0);
		settings_contentValues.put("setings_preferred_audio_codec", "opus");
		settings_contentValues.put("setings_preferred_video_codec", "H264");
		settings_contentValues.put("setings_record_all_audio_calls", 0);
		settings_contentValues.put("setings_record_all_video_calls", 0);
		settings_contentValues.put("setings_record_upload_to_server", 0);
		contentResolver.insert(IAmLiveDataProvider.settingsUri,
				settings_contentValues);
		// Deleting first leaves exactly one iamlive_uisettings row after each call, with all nine
		// mute flags at 0.
		deleteUiSettings();
		insertUiSettings(0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	// update setting for string values
	public static void updateSettingString(String columnName, String columnValue) {
		// Updates the column in every settings row, since there is no where clause. Two INTEGER
		// flag columns are converted from text: exactly "1" becomes 1 and anything else, such as
		// "true", becomes 0; other columns are stored as given. A null columnValue for a flag
		// column throws on equals and is only logged.
		try {

			ContentValues settings_contentValues = new ContentValues();
			if (columnName.equals("setings_isalreadysignedup")) {
				if (columnValue.equals("1")) {
					settings_contentValues.put(columnName, 1);
				} else {
					settings_contentValues.put(columnName, 0);
				}
			} else if (columnName.equals("setings_contactsread")) {
				if (columnValue.equals("1")) {
					settings_contentValues.put(columnName, 1);
				} else {
					settings_contentValues.put(columnName, 0);
				}
			} else {
				settings_contentValues.put(columnName, columnValue);
			}
			if (contentResolver == null) {
			}
			contentResolver.update(IAmLiveDataProvider.settingsUri,
					settings_contentValues, null, null);
		} catch (Exception e) {
			CoreManager.logException(e);

		}
	}

	/**
	 * Writes an int into the column of every settings row; failures are logged, not thrown.
	 */
	public static void updateSettingInt(String columnName, int columnValue) {
		try {

			ContentValues settings_contentValues = new ContentValues();
			settings_contentValues.put(columnName, columnValue);
			contentResolver.update(IAmLiveDataProvider.settingsUri,
					settings_contentValues, null, null);
		} catch (Exception e) {
			CoreManager.logException(e);

		}
	}

	/**
	 * Long counterpart, for values such as setings_time_delta that may pass the int range.
	 */
	public static void updateSettingLong(String columnName, long columnValue) {
		try {

			ContentValues settings_contentValues = new ContentValues();
			settings_contentValues.put(columnName, columnValue);
			contentResolver.update(IAmLiveDataProvider.settingsUri,
					settings_contentValues, null, null);
		} catch (Exception e) {
			CoreManager.logException(e);

		}
	}

	/**
	 * Whole settings table; callers read the first row.
	 */
	public static Cursor getSettings() {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.settingsUri,
				null, null, null, null);
		return cursor;
	}

	/**
	 * Reads the named column from the first settings row. Returns empty text when the table is
	 * empty or the read fails, and the stored value, which may be null, otherwise. An unknown
	 * column throws from getColumnIndexOrThrow and ends as empty text after logging.
	 */
	public static String getSettingString(String columnName) {
		try {
			Cursor settingsCursor = contentResolver
					.query(IAmLiveDataProvider.settingsUri, null, null, null,
							null);
			if (settingsCursor.getCount() > 0) {
				if (settingsCursor.moveToNext()) {
					String value = settingsCursor.getString(settingsCursor
							.getColumnIndexOrThrow(columnName));
					settingsCursor.close();
					return value;
				} else {
					return "";
				}

			} else {
				settingsCursor.close();
				return "";
			}

		} catch (Exception e) {

			CoreManager.logException(e);
		}
		return "";
	}

	/**
	 * Same first-row lookup for an int column, returning 0 when the table is empty or the read
	 * fails.
	 */
	public static int getSettingInt(String columnName) {
		try {
			Cursor settingsCursor = contentResolver.query(IAmLiveDataProvider.settingsUri, null, null, null, null);
			if (settingsCursor.getCount() > 0) {
				if (settingsCursor.moveToNext()) {
					int value = settingsCursor.getInt(settingsCursor.getColumnIndexOrThrow(columnName));
					settingsCursor.close();
					return value;
				}
			} else {
				settingsCursor.close();
				return 0;
			}
		} catch (Exception e) {
			CoreManager.logException(e);
		}
		return 0;
	}

	/**
	 * Same lookup for a long column, 0 when absent or on error.
	 */
	public static long getSettingLong(String columnName) {
		try {
			Cursor settingsCursor = contentResolver.query(IAmLiveDataProvider.settingsUri, null, null, null, null);
			if (settingsCursor.getCount() > 0) {
				if (settingsCursor.moveToNext()) {
					long value = settingsCursor.getLong(settingsCursor.getColumnIndexOrThrow(columnName));
					settingsCursor.close();
					return value;
				}
			} else {
				settingsCursor.close();
				return 0;
			}
		} catch (Exception e) {
			CoreManager.logException(e);
		}
		return 0;
	}

	/**
	 * Removes all settings rows; the getters then return empty text or 0 until insertSettings runs
	 * again.
	 */
	public static void deleteSettings() {
		contentResolver.delete(IAmLiveDataProvider.settingsUri, null, null);
	}

	/**
	 * Inserts one row of nine mute flags; the parameters map to the columns in order, so a swapped
	 * argument mutes the wrong category.
	 */
	public static void insertUiSettings(int muteallnotifications,
			int mutecallnotifications,
			int mutechatnotifications,
			int mutepromotionalnotifications,
			int muteprofilenotifications, int mutegroupnotifications,
			int mutechannelnotifications, int mutestreamnotifications,
			int muteothernotifications) {
		ContentValues settings_contentValues = new ContentValues();
		settings_contentValues.put("uisetings_muteallnotifications",
				muteallnotifications);
		settings_contentValues.put("uisetings_mutecallnotifications",
				mutecallnotifications);
		settings_contentValues.put("uisetings_mutechatnotifications",
				mutechatnotifications);
		settings_contentValues.put("uisetings_mutepromotionalnotifications",
				mutepromotionalnotifications);
		settings_contentValues.put("uisetings_muteprofilenotifications",
				muteprofilenotifications);
		settings_contentValues.put("uisetings_mutegroupnotifications",
				mutegroupnotifications);
		settings_contentValues.put("uisetings_mutechannelnotifications",
				mutechannelnotifications);
		settings_contentValues.put("uisetings_mutestreamnotifications",
				mutestreamnotifications);
		settings_contentValues.put("uisetings_muteothernotifications",
				muteothernotifications);

		contentResolver.insert(IAmLiveDataProvider.uiSettingsUri,
				settings_contentValues);
	}

	/**
	 * First-row int lookup in iamlive_uisettings; errors return 0 without being logged.
	 */
	public static int getUiSettingInt(String columnName) {
		try {
			Cursor settingsCursor = contentResolver
					.query(IAmLiveDataProvider.uiSettingsUri, null, null, null,
							null);
			if (settingsCursor.getCount() > 0) {
				if (settingsCursor.moveToNext()) {
					int value = settingsCursor.getInt(settingsCursor
							.getColumnIndexOrThrow(columnName));
					settingsCursor.close();
					return value;
				} else {
					return 0;
				}

			} else {
				settingsCursor.close();
				return 0;
			}

		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * Removes every UI settings row; any exception is ignored.
	 */
	public static void deleteUiSettings() {
		try {
			contentResolver.delete(IAmLiveDataProvider.uiSettingsUri, null, null);
		} catch (Exception e) {

		}
	}

	/**
	 * Adds a media settings row with the four codec and size values as text.
	 */
	public static void insertMediaSettings(String preferredaudiocodec,
			String preferredvideocodec, String preferredvideowidth,
			String preferredvideolength) {
		ContentValues settings_contentValues = new ContentValues();
		settings_contentValues.put("mediasettings_prefaudiocodec",
				preferredaudiocodec);
		settings_contentValues.put("mediasettings_prefvideocodec",
				preferredvideocodec);
		settings_contentValues.put("mediasettings_prefvideowidth",
				preferredvideowidth);
		settings_contentValues.put("mediasettings_prefvideolength",
				preferredvideolength);
		contentResolver.insert(IAmLiveDataProvider.mediaSettingsUri,
				settings_contentValues);
	}

	public static Cursor getMediaSettings() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.mediaSettingsUri, null, null, null,
				null);
		return cursor;
	}

	/**
	 * First-row text lookup in the media settings table; empty text when absent, with errors
	 * ignored.
	 */
	public static String getMediaSettingString(String columnName) {
		try {
			Cursor settingsCursor = contentResolver.query(
					IAmLiveDataProvider.mediaSettingsUri, null, null, null,
					null);
			if (settingsCursor.getCount() > 0) {
				if (settingsCursor.moveToNext()) {
					String value = settingsCursor.getString(settingsCursor
							.getColumnIndexOrThrow(columnName));
					settingsCursor.close();
					return value;
				} else {
					return "";
				}
			} else {
				settingsCursor.close();
				return "";
			}

		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * One camera entry per call; nothing here merges repeated ids.
	 */
	public static void insertCamera(String camera_id, int cameraPreviewWidth,
			int cameraPreviewHeight) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("cameraid", camera_id);
		contentValues.put("camerapreviewwidth", cameraPreviewWidth);
		contentValues.put("camerapreviewheight", cameraPreviewHeight);
		contentResolver.insert(IAmLiveDataProvider.cameraUri, contentValues);
	}

	public static Cursor getCameras() {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.cameraUri,
				null, null, null, null);
		return cursor;
	}

	/**
	 * Unquoted int comparison, for example camerapreviewwidth = 640.
	 */
	public static Cursor queryCameraByIntField(String field, int value) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.cameraUri,
				null, field + " = " + value, null, null);
		return cursor;
	}

	/**
	 * Every entry for one camera id, whatever its preview size.
	 */
	public static Cursor queryCameraById(String cameraId) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.cameraUri,
				null,
				"cameraid = '" + cameraId + "'", null, null);
		return cursor;
	}

	/**
	 * Width and height are written as quoted text; the INTEGER affinity of those columns turns
	 * them back into numbers, so cam0 with 640 and 480 finds that exact preview size.
	 */
	public static Cursor queryCameraByIdAndSize(String
			cameraId, int cameraPreviewWidth, int
			cameraPreviewHeight) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.cameraUri,
				null,
				"cameraid = '" + cameraId + "' and camerapreviewwidth = '" + cameraPreviewWidth
						+ "' and camerapreviewheight = '" + cameraPreviewHeight + "'", null, null);
		return cursor;
	}

	/**
	 * Adds the local user's profile row; all four columns are not null in the schema.
	 */
	public static void insertMyProfile(String userName,
			String presenceStatusMessage, String profilePic, String userId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("sUserName", userName);
		contentValues.put("sPresenceStatusMsg", presenceStatusMessage);
		contentValues.put("sProfilePicId", profilePic);
		contentValues.put("sUserId", userId);
		contentResolver.insert(IAmLiveDataProvider.myProfileUri, contentValues);
	}

	/**
	 * No where clause: every myprofile row takes the new values, which keeps a single-row table in
	 * step.
	 */
	public static void updateMyProfile(String userName,
			String presenceStatusMessage, String profilePic, String userId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("sUserName", userName);
		contentValues.put("sPresenceStatusMsg", presenceStatusMessage);
		contentValues.put("sProfilePicId", profilePic);
		contentValues.put("sUserId", userId);
		contentResolver.update(IAmLiveDataProvider.myProfileUri, contentValues,
				null, null);
	}

	public static Cursor getMyProfile() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.myProfileUri, null, null, null, null);
		return cursor;
	}

	/**
	 * Moves before checking the count; on an empty table the move fails, the check skips the read
	 * and empty text is returned. An unknown field name throws.
	 */
	public static String getMyProfileField(String field) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.myProfileUri, null, null, null, null);
		cursor.moveToNext();
		String value = "";
		if (cursor.getCount() > 0)
			value = cursor.getString(cursor
					.getColumnIndexOrThrow(field));
		cursor.close();
		return value;
	}

	/**
	 * Upserts another user's profile keyed by mobile number: a number with no row gets a full
	 * insert, an existing one has every other column overwritten.
	 */
	public static void insertOrUpdateAllProfile(String allsStrxnid,
			String allsMobileNumber, String allsUserName,
			String allsPresenceStatusMessage, String allsProfilePic,
			String allsUserId) {
		Cursor allProfileCursor = queryAllProfileByField(
				"allsmobilenumber", allsMobileNumber);
		if (allProfileCursor.getCount() <= 0) {
			ConnectConfig.log.info("inserting all profile");
			ContentValues contentValues = new ContentValues();
			contentValues.put("allstrxnid", allsStrxnid);
			contentValues.put("allsmobilenumber", allsMobileNumber);
			contentValues.put("allsUserName", allsUserName);
			contentValues.put("allsPresenceStatusMsg", allsPresenceStatusMessage);
			contentValues.put("allsProfilePicId", allsProfilePic);
			contentValues.put("allsUserId", allsUserId);
			contentResolver
					.insert(IAmLiveDataProvider.allProfileUri, contentValues);
		} else {
			ConnectConfig.log.info("updating all profile");
			ContentValues contentValues = new ContentValues();
			contentValues.put("allstrxnid", allsStrxnid);
			contentValues.put("allsUserName", allsUserName);
			contentValues.put("allsPresenceStatusMsg", allsPresenceStatusMessage);
			contentValues.put("allsProfilePicId", allsProfilePic);
			contentValues.put("allsUserId", allsUserId);
			// The mobile number is not part of the update values, so the key column keeps its
			// value.
			contentResolver.update(IAmLiveDataProvider.allProfileUri,
					contentValues,
					"allsmobilenumber = '" + allsMobileNumber + "'", null);
		}
		allProfileCursor.close();

	}

	/**
	 * Sets one column on every profile row for the number.
	 */
	public static void updateAllProfileByNumber(String mobileNumber, String field,
			String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(field, value);
		contentResolver.update(IAmLiveDataProvider.allProfileUri,
				contentValues,
				"allsmobilenumber = '" + mobileNumber + "'", null);
	}

	/**
	 * Sets one column on every profile row carrying this allstrxnid.
	 */
	public static void updateAllProfileByTxnId(String txnId, String field, String value) {

		ContentValues contentValues = new ContentValues();
		contentValues.put(field, value);
		contentResolver.update(IAmLiveDataProvider.allProfileUri,
				contentValues,
				"allstrxnid = '" + txnId + "'", null);
	}

	/**
	 * Every stored profile, unsorted.
	 */
	public static Cursor getAllProfiles() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.allProfileUri, null, null, null, null);
		return cursor;
	}

	/**
	 * Exact text match on any allprofile column.
	 */
	public static Cursor queryAllProfileByField(String field, String value) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.allProfileUri, null, field + " = "
						+ "'" + value + "'", null, null);
		return cursor;
	}

	/**
	 * Empty text when no profile row exists for the number; if several exist, the first row
	 * returned wins. deleteContact relies on this to find the image to remove.
	 */
	public static String getProfilePicIdByNumber(String calleeNumber) {
		String allsProfilePicId = "";
		Cursor picIdCursor = contentResolver
				.query(IAmLiveDataProvider.allProfileUri,
						null,
						"allsmobilenumber = '" + calleeNumber + "'", null, null);

		if (picIdCursor.getCount() > 0) {
			picIdCursor.moveToNext();
			allsProfilePicId = picIdCursor.getString(picIdCursor
					.getColumnIndexOrThrow("allsProfilePicId"));
		}
		picIdCursor.close();
		ConnectConfig.log.info("picid before return:" + allsProfilePicId);
		return allsProfilePicId;
	}

	/**
	 * Upserts by imageid and fills exactly one storage form: on the SD card the two paths are
	 * stored and imagedata gets an empty blob; otherwise the bytes go into imagedata and both
	 * paths are empty text, which the not-null path columns need. getImageBitmap reads
	 * imagesavedinsdcard to choose the source. Both branches set imagependingdownload to "0".
	 */
	public static void insertOrUpdateImage(String imageId, byte[] imageData,
			boolean imagesavedinsdcard, String imagefilepath,
			String imageFileThumbnailPath) {
		Cursor existCursor = queryImageByField("imageid", imageId);
		if (existCursor.getCount() <= 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("imageid", imageId);
			contentValues.put("imagependingdownload", "0");
			if (imagesavedinsdcard) {
				contentValues.put("imagefilepath", imagefilepath);
				contentValues.put("imagefilethumbnailpath", imageFileThumbnailPath);
				contentValues.put("imagesavedinsdcard", 1);
				contentValues.put("imagedata", new byte[0]);
			} else {
				contentValues.put("imagedata", imageData);
				contentValues.put("imagesavedinsdcard", 0);
				contentValues.put("imagefilepath", "");
				contentValues.put("imagefilethumbnailpath", "");
			}
			contentResolver.insert(IAmLiveDataProvider.imagesUri, contentValues);
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("imagependingdownload", "0");
			if (imagesavedinsdcard) {
				contentValues.put("imagefilepath", imagefilepath);
				contentValues.put("imagefilethumbnailpath", imageFileThumbnailPath);
				contentValues.put("imagesavedinsdcard", 1);
				contentValues.put("imagedata", new byte[0]);
			} else {
				contentValues.put("imagedata", imageData);
				contentValues.put("imagesavedinsdcard", 0);
				contentValues.put("imagefilepath", "");
				contentValues.put("imagefilethumbnailpath", "");
			}
			contentResolver.update(IAmLiveDataProvider.imagesUri,
					contentValues,
					"imageid = '" + imageId + "'", null);
		}
		existCursor.close();

	}

	/**
	 * Writes bytes into the given column and clears imagependingdownload. getImageBitmap reads the
	 * blob only when imagesavedinsdcard is 0, a column this call does not set.
	 */
	public static void updateImageData(String imageId, String field, byte[] imageData)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(field, imageData);
		contentValues.put("imagependingdownload", "0");
		contentResolver.update(IAmLiveDataProvider.imagesUri,
				contentValues,
				"imageid = '" + imageId + "'", null);
	}

	/**
	 * Sets one text column on the image row, for example a file path.
	 */
	public static void updateImageField(String imageId, String field, String value)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(field, value);
		contentResolver.update(IAmLiveDataProvider.imagesUri,
				contentValues,
				"imageid = '" + imageId + "'", null);
	}

	/**
	 * Exact text match on any images column.
	 */
	public static Cursor queryImageByField(String field, String value) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.imagesUri,
				null, field + " = " + "'" + value + "'", null, null);
		return cursor;
	}

	/**
	 * Decodes the image for an id from whichever source its row points to: the thumbnail file
	 * whole if a thumbnail path is stored, else the main file downsampled toward 96 by 96, else
	 * the blob in imagedata. Returns null when the row is missing, when no usable path is stored,
	 * or on any exception, which is printed.
	 */
	public static Bitmap getImageBitmap(String imageId) {
		byte[] imageArray;
		try {
			Cursor cursor = contentResolver.query(IAmLiveDataProvider.imagesUri,
					null, "imageid = '" + imageId + "'", null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				int savedInSdcard = cursor
						.getInt(cursor
								.getColumnIndexOrThrow("imagesavedinsdcard"));
				if (savedInSdcard == 1) {
					String filePath = cursor
							.getString(cursor
									.getColumnIndexOrThrow("imagefilethumbnailpath"));
					// Tracks which path was found, since the two files are decoded differently
					// below.
					boolean isThumbnail = true;
					if (filePath == null || filePath.equals("")) {
						filePath = cursor
								.getString(cursor
										.getColumnIndexOrThrow("imagefilepath"));
						isThumbnail = false;
					}
					if (filePath != null && !filePath.equals("")) {
						Bitmap bmp = null;
						if (isThumbnail) {
							bmp = BitmapFactory.decodeFile(filePath);
						} else {
							// Only the main file is subsampled; a thumbnail file is decoded
							// without a sample size.
							bmp = decodeSampledBitmap(filePath, 96, 96);
						}
						cursor.close();
						return bmp;
					} else {
						cursor.close();
						return null;
					}
				} else {
					// Blob branch, taken when imagesavedinsdcard is anything but 1.
					imageArray = cursor.getBlob(cursor
							.getColumnIndexOrThrow("imagedata"));
					cursor.close();
					return BitmapFactory.decodeByteArray(imageArray, 0,
							imageArray.length);
				}
			} else {
				cursor.close();
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds, fills outWidth and outHeight
	 * without allocating pixels; the second decodes with the power-of-two sample size from
	 * calculateInSampleSize. Returns null when the file cannot be decoded; exceptions are ignored.
	 */
	public static Bitmap decodeSampledBitmap(String path, int
			reqWidth, int reqHeight) {
		Bitmap bm = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			// Must be reset, or the second decode would also return only bounds and bm would stay
			// null.
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(path, options);

		} catch (Exception ignored)

		{

		}
		return bm;
	}

	/**
	 * Largest power of two that keeps both halved dimensions at or above the request. Example: 400
	 * by 300 with 96 by 96 gives halves 200 and 150; both pass at 1, so the size becomes 2; then
	 * 150 / 2 = 75 fails, so 2 is returned and the image decodes at 200 by 150. An image already
	 * within the request gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options
			options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Both dimensions must still reach the request after the next halving, so the result
			// never shrinks either side below reqWidth or reqHeight.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Main file path for an image id; empty text when no row exists, and also after a logged
	 * error.
	 */
	public static String getImageFilePath(String imageId) {
		String filePath = "";
		try {
			Cursor filePathCursor = contentResolver.query(
					IAmLiveDataProvider.imagesUri, null,
					"imageid = '" + imageId + "'", null, null);
			if (filePathCursor.getCount() > 0) {
				filePathCursor.moveToNext();
				filePath = filePathCursor.getString(filePathCursor
						.getColumnIndexOrThrow("imagefilepath"));
			}
			filePathCursor.close();
		} catch (Exception e) {
			CoreManager.logException(e);
		}
		return filePath;
	}

	/**
	 * Thumbnail path for an image id; empty text when missing or on a logged error.
	 */
	public static String getImageThumbnailPath(String imageId) {
		String filePath = "";
		try {
			Cursor filePathCursor = contentResolver.query(IAmLiveDataProvider.imagesUri, null, "imageid = '" + imageId + "'", null, null);
			if (filePathCursor.getCount() > 0) {
				filePathCursor.moveToNext();
				filePath = filePathCursor.getString(filePathCursor
						.getColumnIndexOrThrow("imagefilethumbnailpath"));
			}

			filePathCursor.close();
		} catch (Exception e) {
			CoreManager.logException(e);
		}
		return filePath;
	}

	/**
	 * Deletes all image rows whose given column equals the value; the files on disk are not
	 * touched here.
	 */
	public static void deleteImageByField(String field, String value) {
		contentResolver.delete(IAmLiveDataProvider.imagesUri, field
				+ " = " + "'" + value + "'", null);
	}

	/**
	 * Every chat row, oldest first.
	 */
	public static Cursor getAllChats() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.conversationUri, null, null,
				null, "time COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Rows with status 2 or 3, oldest first; queryChatsByGroupIdentifier applies the same status
	 * filter to one conversation.
	 */
	public static Cursor getPendingChats() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.conversationUri,
				null,
				"status = 2 or status = 3", null,
				"time COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Both values bound as ? arguments; field names are pasted in and must be conversation
	 * columns.
	 */
	public static Cursor queryChatByTwoFields(String field1, String value1,
			String field2, String value2) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.conversationUri,
				null,
				field1 + " = ? and " + field2 + " = ?",
				new String[] { value1, value2 },
				"time COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Single bound condition, oldest first; the chat_id form is how most methods here load one
	 * message.
	 */
	public static Cursor queryChatByField(String field, String value) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.conversationUri, null, field + " = ?",
				new String[] { value },
				"time COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Unquoted int comparison, oldest first.
	 */
	public static Cursor queryChatsByIntColumn(String field, int value) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.conversationUri, null, field + " = "
						+ value, null, "time COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Builds the same query as queryChatsByIntColumn.
	 */
	public static Cursor queryChatsByIntValue(String field, int value) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.conversationUri, null, field + " = "
						+ value, null,
				"time COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Outgoing rows (isSender 1) with the given thumbainalstatus whose message_type is either of
	 * the two given types; the parentheses keep the or inside the type test.
	 */
	public static Cursor queryUnsentChats(int thumbnailStatus, int
			messageType, int otherMessageType) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.conversationUri,
				null,
				"isSender = 1 and thumbainalstatus = " + thumbnailStatus + " and (message_type = " + messageType
						+ " or message_type = " + otherMessageType + ")",
				null, "time COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Incoming rows (isSender 0) with status 5, oldest first.
	 */
	public static Cursor queryReceivedUnreadChats() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.conversationUri,
				null,
				"isSender = 0 and status = 5",
				null, "time COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Status 2 or 3 rows of one conversation, with the identifier bound as a ? argument.
	 */
	public static Cursor queryChatsByGroupIdentifier(String groupingIdentifier) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.conversationUri,
				null, "chatgroupingidentifier = ? and (status = 2 or status = 3)",
				new String[] { groupingIdentifier }, "time COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Matches the text in name, message or number, sorted by destination name.
	 */
	public static Cursor searchChatsByText(String searchtext) {
		String text = escapeQuotes(searchtext);
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.conversationUri,
				null,
				"destination_name LIKE '%" + text + "%' or message LIKE '%" + text
						+ "%' or destination_number LIKE '%" + text + "%'",
				null,
				"destination_name COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * Raw query grouped by chatgroupingidentifier, so each conversation appears once even when
	 * many of its messages match; which message fills that row is SQLite's choice, not the newest
	 * by time.
	 */
	public static Cursor searchConversations(String searchtext) {
		String text = escapeQuotes(searchtext);
		Cursor cursor = IAmLiveDataProvider.database.query(
				true,
				"iamlive_conversation",
				null,
				"destination_name LIKE '%" + text + "%' or destination_number LIKE '%" + text + "%'",
				null, "chatgroupingidentifier", null,
				"time COLLATE LOCALIZED DESC", null);
		return cursor;
	}

	/**
	 * As searchConversations but matching only message text.
	 */
	public static Cursor searchConversationsByMessage(String searchtext) {
		String text = escapeQuotes(searchtext);
		Cursor cursor = IAmLiveDataProvider.database.query(
				true,
				"iamlive_conversation",
				null,
				"message LIKE '%" + text + "%'",
				null, "chatgroupingidentifier", null,
				"time COLLATE LOCALIZED DESC", null);
		return cursor;
	}

	/**
	 * Limits the text search to one conversation; chatgroupingidentifier holds the group id for
	 * group chats and the peer number otherwise, so either can be passed.
	 */
	public static Cursor queryGroupChatMessages(String groupId, String searchtext) {
		String text = escapeQuotes(searchtext);
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.conversationUri,
				null,
				"chatgroupingidentifier = '" + groupId + "' and message LIKE '%" + text + "%'",
				null,
				"destination_name COLLATE LOCALIZED ASC");
		return cursor;
	}

	/**
	 * One row per conversation identifier, for a conversation list; the same row-choice rule as
	 * the searches applies.
	 */
	public static Cursor getConversationsGrouped() {
		Cursor cursor = IAmLiveDataProvider.database
				.query(true,
						"iamlive_conversation",
						null,
						null,
						null,
						"chatgroupingidentifier",
						null,
						"time COLLATE LOCALIZED DESC",
						null);
		return cursor;
	}

	/**
	 * Stores one chat message and then fans out side effects. A message whose chat_id is already
	 * stored only has its text replaced and CSCHAT_CHATUPDATED sent. A new row gets a grouping
	 * identifier, a display name, per-member delivery rows for groups, a thumbnail download for
	 * images and videos, and finally an explicit CSChatReceiver broadcast.
	 */
	public static void insertChatMessage(String chatid, String message,
			long timeStamp, int status, int isSender, int isGroupMessage,
			String destinationNumber, String groupid, int message_type,
			String upload_file_path, String thumbainalKey,
			String content_type, String chatfilename, long fileSize, boolean
			isMultideviceMessage) {
		boolean groupChatPossible = false;
		// Group messages are kept only when the group already exists in iamlive_groups.
		if (isGroupMessage == 1)
		{
			Cursor groupCursor = queryGroupsByField("group_id", groupid);
			if (groupCursor.getCount() > 0)
			{
				groupChatPossible = true;
			}
			groupCursor.close();
		}
		// Received location messages get a new key, thumbainal followed by a random UUID,
		// replacing whatever key came in; it is stored in thumbainalkey below.
		if (message_type == CSConstants.E_LOCATION && isSender == 0)
		{
			UUID uuid = UUID.randomUUID();
			thumbainalKey = "thumbainal" + uuid.toString();
		}
		// A group message for an unknown group fails both tests: nothing is stored, updated or
		// broadcast.
		if ((isGroupMessage == 1 && groupChatPossible) || isGroupMessage == 0)
		{
			Cursor existCursor = queryChatByField("chat_id", chatid);
			if (existCursor.getCount() <= 0) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("chat_id", chatid);
				// pad short text messages with trailing spaces
				if (message.length() < 24 && message_type <= 2)
				{
					// The loop runs from the current length through 24 inclusive, so a short
					// message always ends at 25 characters. Example: hi has length 2, gets 23
					// spaces (i from 2 to 24) and is stored as 25 characters; a 24-character
					// message is left as is. Only message_type values up to 2 are padded, and a
					// null message throws at length().
					for (int i = message.length(); i <= 24; ++i)
					{
						message = message + " ";
					}
				}
				contentValues.put("message", message);
				contentValues.put("time", timeStamp);
				contentValues.put("status", status);
				contentValues.put("isSender", isSender);
				contentValues.put("isGroupMessage", isGroupMessage);
				contentValues.put("destination_groupid", groupid);
				contentValues.put("message_type", message_type);
				contentValues.put("upload_file_path", upload_file_path);
				contentValues.put("thumbainalkey", thumbainalKey);
				contentValues.put("content_type", content_type);
				// New rows start with thumbainalstatus, transfer id, transfer percentage and retry
				// count at 0 and chatfileautosendorrecv at 1; download_file_path is empty text
				// because that column is not null.
				contentValues.put("thumbainalstatus", 0);
				contentValues.put("chatfilename", chatfilename);
				contentValues.put("chatfiletransferid", 0);
				contentValues.put("chatfileautosendorrecv", 1);
				contentValues.put("download_file_path", "");
				contentValues.put("transfer_percentage", 0);
				contentValues.put("file_size", fileSize);
				contentValues.put("retry_count", 0);
				if (isMultideviceMessage) {
					contentValues.put("ismultidevicemessage", 1);
				} else {
					contentValues.put("ismultidevicemessage", 0);
				}
				// For groups, destinationNumber is the member who sent the message and goes into
				// groupchatsender, the group id becomes the grouping identifier, and
				// destination_number is empty text.
				if (isGroupMessage == 1) {
					contentValues.put("chatgroupingidentifier", groupid);
					contentValues.put("groupchatsender", destinationNumber);
					contentValues.put("destination_number", "");
					// initial delivery entries in the group chat info table
					// for every other member of the group.
					try {
						// Refreshes the shared ConnectConfig.currentUserId from settings as a side
						// effect, so the member loop can skip the local user.
						ConnectConfig.currentUserId = getSettingString("setings_phoneNumber");
						Cursor groupContactCursor = queryGroupContactsByField(
								"cgroup_id", groupid);
						while (groupContactCursor.moveToNext()) {
							String groupContact = groupContactCursor
									.getString(groupContactCursor
											.getColumnIndexOrThrow("groupcontact"));
							if (!groupContact
									.equals(ConnectConfig.currentUserId)) {
								// Delivered and read times start at 0; updateGroupChatInfo sets
								// them per member, and queryGroupChatInfoNotEqual can find members
								// whose time is no longer 0.
								insertGroupChatInfo(chatid, groupContact, 0, 0);
							}
						}
						groupContactCursor.close();
					} catch (Exception ignored) {

					}
				} else {
					// One-to-one chats use the peer number as both grouping identifier and
					// destination number.
					contentValues.put("chatgroupingidentifier", destinationNumber);
					contentValues.put("destination_number", destinationNumber);
					contentValues.put("groupchatsender", "");
				}
				// Display name: the group name for groups (empty if the group row is gone),
				// otherwise the contact name, falling back to the bare number when it is not a
				// contact. Errors leave empty text rather than stopping the insert.
				String destination_name = "";
				try {
					if (isGroupMessage == 1) {
						Cursor groupCursor = LiveDataStore.queryGroupsByField(
								"group_id", groupid);
						if (groupCursor.getCount() > 0) {
							groupCursor.moveToNext();
							destination_name = groupCursor
									.getString(groupCursor
											.getColumnIndexOrThrow("group_name"));
						} else {
							destination_name = "";
						}
						groupCursor.close();
					} else {
						Cursor conatctCursor = queryContactByNumber(destinationNumber);
						if (conatctCursor.getCount() > 0) {
							conatctCursor.moveToNext();
							destination_name = conatctCursor
									.getString(conatctCursor
											.getColumnIndexOrThrow("contact_name"));
						} else {
							destination_name = destinationNumber;
						}
						conatctCursor.close();
					}
				} catch (Exception ignored) {

				}

				contentValues.put("destination_name", destination_name);

				ConnectConfig.log
						.info("thumbainal testing: insert chat completed");
				contentResolver.insert(IAmLiveDataProvider.conversationUri,
						contentValues);

				try {
					// A fresh CoreManager per insert carries out the thumbnail work below.
					CoreManager manager = new CoreManager();
					// Outgoing media fetches its thumbnail only when isMultideviceMessage is set;
					// incoming media always does. Failures anywhere in this block are swallowed,
					// so the CSChatReceiver broadcast below still goes out.
					if (message_type == CSConstants.E_IMAGE || message_type == CSConstants.E_VIDEO) {
						if (isSender == 1) {
							// sender thumbainal.
							if (isMultideviceMessage)
								manager.downloadThumbnail(ConnectConfig.sessionToken, ConnectConfig.sipUserName, ConnectConfig.sipPassword, thumbainalKey, chatid);
						} else {
							// receiver thumbainal

							ConnectConfig.log
									.info("thumbainalkey downloading for receiver");
							manager.downloadThumbnail(ConnectConfig.sessionToken, ConnectConfig.sipUserName, ConnectConfig.sipPassword,
									thumbainalKey, chatid);
						}

					} else if (message_type == CSConstants.E_LOCATION) {
						CSChat chatObj = new CSChat();
						CSChatLocation chatLocationObj = chatObj.getLocationFromChatID(
								chatid);
						chatLocationObj.getLat();
						chatLocationObj.getLng();
						Bitmap mBitmap = null;
						if (mBitmap != null) {
							CoreManager.createStorageFolders(ConnectConfig.receivedImagesDirectory);
							File tempFile = new File(
									Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()
											+ "/"
											+ ConnectConfig.receivedImagesDirectory
											+ File.separator
											+ thumbainalKey + ".jpg");
							OutputStream fout = null;
							fout = new FileOutputStream(tempFile);
							mBitmap.compress(Bitmap.CompressFormat.JPEG,
									100, fout);
							fout.close();

							ConnectConfig.log
									.info("Location recv thumbainal file size:" + tempFile.length());
							manager.saveThumbnail(thumbainalKey, tempFile.getAbsolutePath(), chatid);
						}
					}
				} catch (Exception ignored) {


				}
				ConnectConfig.log.info("TEST MESSAGE:" + message);
				ConnectConfig.log.info("TEST thumbainalkey:" + thumbainalKey);
				try {
					// Same explicit broadcast pattern as the missed call: the receiver class comes
					// from the events table, and a missing entry makes Class.forName throw, which
					// is printed and ignored. For groups the destinationnumber extra carries the
					// group id, matching the grouping identifier.
					String eventClass = LiveDataStore
							.getEventClass(CSExplicitEvents.CSChatReceiver);
					Intent mainIntent = new Intent(
							CACommonService.appContext,
							Class.forName(eventClass))
							.setAction(CSExplicitEvents.CSChatReceiver);
					mainIntent.putExtra("chatid", chatid);
					mainIntent.putExtra("message", message);
					mainIntent.putExtra("isgroupmessage", isGroupMessage);
					if (isGroupMessage == 1) {
						mainIntent.putExtra("destinationnumber", groupid);
					} else {
						mainIntent.putExtra("destinationnumber",
								destinationNumber);
					}
					mainIntent.putExtra("groupid", groupid);
					mainIntent.putExtra("destinationname", destination_name);
					CACommonService.appContext.sendBroadcast(mainIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Duplicate chat_id: the text is padded the same way and replaces the stored
				// message, and updateChatFieldAndNotify broadcasts the change; all other columns
				// keep their first values.
				if (message.length() < 24 && message_type <= 2)
				{
					for (int i = message.length(); i <= 24; ++i)
					{
						message = message + " ";
					}
				}
				updateChatFieldAndNotify(chatid, "message", message);
				ConnectConfig.log.info("MULTIPLE MESSAGES WITH SAME ID MULTIPLE MESSAGES WITH SAME ID MULTIPLE MESSAGES WITH SAME ID");
			}
			// Closed on both the insert and the duplicate path.
			existCursor.close();
		}

	}

	/**
	 * Generic update with both the search value and the new value bound; no broadcast.
	 */
	public static void updateChatField(String searchColumn,
			String searchValue, String columnName, String columnValue) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, columnValue);
		contentResolver.update(IAmLiveDataProvider.conversationUri,
				contentValues, searchColumn + " = ?",
				new String[] { searchValue });
	}

	/**
	 * Long column update keyed by chat_id, for time stamps and sizes; no broadcast.
	 */
	public static void updateChatLong(String searchValue, String columnName,
			long columnValue) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, columnValue);
		contentResolver.update(IAmLiveDataProvider.conversationUri,
				contentValues,
				"chat_id = ?", new String[] { searchValue });
	}

	/**
	 * After the update it re-reads the row, so the broadcast carries the stored message rather
	 * than only the changed column. destinationnumber is the group id for group rows and the peer
	 * number otherwise. Nothing is broadcast if the chat id matches no row.
	 */
	public static void updateChatFieldAndNotify(String searchValue,
			String columnName, String columnValue) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, columnValue);
		contentResolver.update(IAmLiveDataProvider.conversationUri,
				contentValues,
				"chat_id = ?", new String[] { searchValue });
		Cursor chatCursor = LiveDataStore.queryChatByField("chat_id", searchValue);
		if (chatCursor.getCount() > 0) {
			chatCursor.moveToNext();
			String destinationNumber = chatCursor
					.getString(chatCursor
							.getColumnIndexOrThrow("destination_number"));
			String groupId = chatCursor
					.getString(chatCursor
							.getColumnIndexOrThrow("destination_groupid"));
			String message = chatCursor
					.getString(chatCursor
							.getColumnIndexOrThrow("message"));
			int isGroupMessage = chatCursor
					.getInt(chatCursor
							.getColumnIndexOrThrow("isGroupMessage"));
			// Reads destination_groupid a second time; for group rows this is the same value that
			// is sent as groupid.
			String groupChatIdentifier = chatCursor
					.getString(chatCursor
							.getColumnIndexOrThrow("destination_groupid"));
			Intent intent = new Intent(
					CSEvents.CSCHAT_CHATUPDATED);
			intent.putExtra("chatid", searchValue);
			intent.putExtra("message", message);
			if (isGroupMessage == 1) {
				intent.putExtra("destinationnumber", groupChatIdentifier);
			} else {
				intent.putExtra("destinationnumber", destinationNumber);
			}
			intent.putExtra("groupid", groupId);
			LocalBroadcastManager.getInstance(CACommonService.appContext)
					.sendBroadcast(intent);
		}
		chatCursor.close();
	}

	/**
	 * Integer update keyed by chat_id; no broadcast.
	 */
	public static void updateChatInt(String searchValue, String columnName,
			int columnValue) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, columnValue);
		contentResolver.update(IAmLiveDataProvider.conversationUri,
				contentValues,
				"chat_id = ?", new String[] { searchValue });
	}

	/**
	 * Text update keyed by chat_id; no broadcast.
	 */
	public static void updateChatStringField(String searchValue, String columnName,
			String columnValue) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, columnValue);
		contentResolver.update(IAmLiveDataProvider.conversationUri,
				contentValues,
				"chat_id = ?", new String[] { searchValue });
	}

	/**
	 * Integer form of updateChatFieldAndNotify: update, re-read, then broadcast CSCHAT_CHATUPDATED
	 * with the same extras.
	 */
	public static void updateChatIntAndNotify(String searchValue,
			String columnName, int columnValue) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, columnValue);
		contentResolver.update(IAmLiveDataProvider.conversationUri,
				contentValues,
				"chat_id = ?", new String[] { searchValue });
		Cursor chatCursor = LiveDataStore.queryChatByField("chat_id", searchValue);
		if (chatCursor.getCount() > 0) {
			chatCursor.moveToNext();
			String destinationNumber = chatCursor
					.getString(chatCursor
							.getColumnIndexOrThrow("destination_number"));
			String groupId = chatCursor
					.getString(chatCursor
							.getColumnIndexOrThrow("destination_groupid"));
			String message = chatCursor
					.getString(chatCursor
							.getColumnIndexOrThrow("message"));
			int isGroupMessage = chatCursor
					.getInt(chatCursor
							.getColumnIndexOrThrow("isGroupMessage"));
			String groupChatIdentifier = chatCursor
					.getString(chatCursor
							.getColumnIndexOrThrow("destination_groupid"));
			Intent intent = new Intent(
					CSEvents.CSCHAT_CHATUPDATED);
			intent.putExtra("chatid", searchValue);
			intent.putExtra("message", message);
			if (isGroupMessage == 1) {
				intent.putExtra("destinationnumber", groupChatIdentifier);
			} else {
				intent.putExtra("destinationnumber", destinationNumber);
			}
			intent.putExtra("groupid", groupId);
			LocalBroadcastManager.getInstance(CACommonService.appContext)
					.sendBroadcast(intent);
		}
		chatCursor.close();
	}

	/**
	 * Lets status only move upward. Example: stored 3 with new 2 leaves the row and sends nothing;
	 * new 5 writes 5 and broadcasts CSCHAT_CHATUPDATED. Every exception is swallowed.
	 */
	public static void updateChatStatusIfGreater(String searchValue,
			int columnValue) {
		ContentValues contentValues = new ContentValues();
		try {
			Cursor chatCursor = LiveDataStore.queryChatByField("chat_id", searchValue);
			if (chatCursor.getCount() > 0) {
				chatCursor.moveToNext();
				int status = chatCursor
						.getInt(chatCursor
								.getColumnIndexOrThrow("status"));
				String destinationNumber = chatCursor
						.getString(chatCursor
								.getColumnIndexOrThrow("destination_number"));
				String groupId = chatCursor
						.getString(chatCursor
								.getColumnIndexOrThrow("destination_groupid"));
				String message = chatCursor
						.getString(chatCursor
								.getColumnIndexOrThrow("message"));
				int isGroupMessage = chatCursor
						.getInt(chatCursor
								.getColumnIndexOrThrow("isGroupMessage"));
				String groupChatIdentifier = chatCursor
						.getString(chatCursor
								.getColumnIndexOrThrow("destination_groupid"));
				// Compared against the status read above, before any write.
				if (columnValue > status) {
					contentValues.put("status", columnValue);
					contentResolver.update(IAmLiveDataProvider.conversationUri,
							contentValues,
							"chat_id = ?", new String[] { searchValue });
					Intent intent = new Intent(
							CSEvents.CSCHAT_CHATUPDATED);
					intent.putExtra("chatid", searchValue);
					intent.putExtra("message", message);
					if (isGroupMessage == 1) {
						intent.putExtra("destinationnumber", groupChatIdentifier);
					} else {
						intent.putExtra("destinationnumber", destinationNumber);
					}
					intent.putExtra("groupid", groupId);
					LocalBroadcastManager.getInstance(
							CACommonService.appContext).sendBroadcast(intent);
				}
			}
			chatCursor.close();
		} catch (Exception ignored) {

		}
	}

	/**
	 * Same upward-only rule as updateChatStatusIfGreater, with no broadcast.
	 */
	public static void updateChatStatusIfGreaterSilent(String searchValue,
			int columnValue) {
		ContentValues contentValues = new ContentValues();
		try {
			Cursor chatCursor = LiveDataStore.queryChatByField("chat_id", searchValue);
			if (chatCursor.getCount() > 0) {
				chatCursor.moveToNext();
				int status = chatCursor
						.getInt(chatCursor
								.getColumnIndexOrThrow("status"));
				if (columnValue > status) {
					contentValues.put("status", columnValue);
					// the status is compared again in the update itself, so a higher status that a
					// reply stored meanwhile is not lowered
					contentResolver.update(IAmLiveDataProvider.conversationUri,
							contentValues,
							"chat_id = ? and status < ?", new String[] { searchValue, String.valueOf(columnValue) });
				}
			}
			chatCursor.close();
		} catch (Exception ignored) {

		}
	}

	/**
	 * Cancels transfers through CoreManager, reads the first matching row for its ids and text,
	 * deletes every row with that column value and broadcasts CSCHAT_CHATDELETED with the values
	 * read. If nothing matches, the broadcast still goes out with empty strings and true is
	 * returned; false comes back only when the query or delete throws.
	 */
	public static boolean deleteChatMessage(String columnName,
			String columnValue) {
		String destinationNumber = "";
		String groupId = "";
		String message = "";
		String chatId = "";
		CoreManager chatManager = new CoreManager();
		// Transfers are cancelled before the row is removed, using the same column and value as
		// the delete.
		chatManager.cancelChatTransfers(columnName, columnValue);
		boolean wantsToDelete = true;
		if (wantsToDelete) {
			try {
				Cursor chatCursor = LiveDataStore.queryChatByField(columnName,
						columnValue);
				if (chatCursor.getCount() > 0) {
					chatCursor.moveToNext();
					destinationNumber = chatCursor
							.getString(chatCursor
									.getColumnIndexOrThrow("destination_number"));
					groupId = chatCursor
							.getString(chatCursor
									.getColumnIndexOrThrow("destination_groupid"));
					message = chatCursor
							.getString(chatCursor
									.getColumnIndexOrThrow("message"));
					chatId = chatCursor
							.getString(chatCursor
									.getColumnIndexOrThrow("chat_id"));
					contentResolver.delete(
							IAmLiveDataProvider.conversationUri, columnName
									+ " = ?", new String[] { columnValue });
					wantsToDelete = true;
				}
				chatCursor.close();
			} catch (Exception e) {
				CoreManager.logException(e);
				wantsToDelete = false;
			}
		}
		if (wantsToDelete) {
			Intent intent = new Intent(
					CSEvents.CSCHAT_CHATDELETED);
			intent.putExtra("chatid", chatId);
			intent.putExtra("message", message);
			intent.putExtra("destinationnumber", destinationNumber);
			intent.putExtra("groupid", groupId);
			LocalBroadcastManager.getInstance(CACommonService.appContext)
					.sendBroadcast(intent);
		}
		return wantsToDelete;

	}

	/**
	 * Upserts a URL keyed by brand pin and name: a new pair is inserted, an existing one has only
	 * urlurl replaced.
	 */
	public static void insertOrUpdateUrl(String urlbrandpin, String url_name, String url_url) {
		Cursor urlCursor = queryUrlByBrandAndName(urlbrandpin, url_name);
		if (urlCursor.getCount() <= 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("urlbrandpin", urlbrandpin);
			contentValues.put("urlname", url_name);
			contentValues.put("urlurl", url_url);
			contentResolver.insert(IAmLiveDataProvider.urlUri, contentValues);
		} else {
			updateUrlUrl(urlbrandpin, url_name, url_url);
		}
		urlCursor.close();
	}

	/**
	 * Replaces the URL for every row with this brand pin and name.
	 */
	public static void updateUrlUrl(String brandpin, String name, String url) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("urlurl", url);
		contentResolver.update(IAmLiveDataProvider.urlUri, contentValues,
				"urlbrandpin = '" + brandpin + "' and urlname = '" + name + "'", null);
	}

	/**
	 * Every stored URL row, unsorted.
	 */
	public static Cursor getUrls() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.urlUri, null, null, null, null);
		return cursor;
	}

	/**
	 * Exact text match on any url column; null is returned after logging if the query throws.
	 */
	public static Cursor queryUrlByField(String field, String value) {
		try
		{
			Cursor cursor = contentResolver.query(
					IAmLiveDataProvider.urlUri, null, field + " = "
							+ "'" + value + "'", null, null);
			return cursor;
		}
		catch (Exception e) {
			CoreManager.logException(e);
		}
		return null;
	}

	/**
	 * Lookup by brand pin and name, returning null after logging on error.
	 */
	public static Cursor queryUrlByBrandAndName(String brandPin, String name) {
		try
		{
			Cursor cursor = contentResolver.query(
					IAmLiveDataProvider.urlUri, null,
					"urlbrandpin = '" + brandPin + "' and urlname = '" + name + "'", null, null);
			return cursor;
		}
		catch (Exception e) {
			CoreManager.logException(e);
		}
		return null;
	}

	/**
	 * Empty text when no URL is stored for the pair, the stored URL otherwise, and null only if
	 * the lookup throws.
	 */
	public static String getUrlUrl(String brandPin, String name) {
		try
		{
			String value = "";
			Cursor urlCursor = queryUrlByBrandAndName(brandPin, name);
			if (urlCursor.getCount() > 0) {
				urlCursor.moveToNext();
				value = urlCursor.getString(urlCursor
						.getColumnIndexOrThrow("urlurl"));
			}
			urlCursor.close();
			return value;
		}
		catch (Exception e) {
			CoreManager.logException(e);
		}
		return null;
	}

	/**
	 * Removes every URL of one brand.
	 */
	public static void deleteUrlsByBrandPin(String brandPin) {
		contentResolver.delete(
				IAmLiveDataProvider.urlUri,
				"urlbrandpin = '" + brandPin + "'", null);
	}

	/**
	 * urlName is used as a column name, not as a urlname value: the condition is urlbrandpin =
	 * brandPin and <urlName> = value. Example: ("p1", "urlname", "balance") deletes the balance
	 * URL of brand p1.
	 */
	public static void deleteUrlByBrandAndName(String brandPin, String urlName, String value) {

		contentResolver.delete(
				IAmLiveDataProvider.urlUri,
				"urlbrandpin = '" + brandPin + "' and " + urlName + " = " + "'" + value + "'", null);
	}

	/**
	 * Inserts the message as unread, with promotionalmessageread 0, then trims the table to the
	 * configured size.
	 */
	public static void insertPromotionalMessage(String promotional_id,
			String promotional_api, String promotional_type,
			String promotional_message, String promotional_user_notified) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("promotionalmessageid", promotional_id);
		contentValues.put("promotionalmessageapi", promotional_api);
		contentValues.put("promotionalmessagetype", promotional_type);
		contentValues.put("promotionalmessagemessage", promotional_message);
		contentValues.put("promotionalmessageusernotified",
				promotional_user_notified);
		contentValues.put("promotionalmessageread", 0);
		contentResolver.insert(IAmLiveDataProvider.promotionalUri,
				contentValues);
		// checks if promotional entries exceed the limit, delete last.
		Cursor promotionalCursor = LiveDataStore.getPromotionalMessages();
		// Sorted by _id descending, so the last row has the lowest _id; one row goes when the
		// count passes ConnectConfig.maxPromotionalMessages. COLLATE affects only text
		// comparisons, so the integer ids still sort numerically.
		if (promotionalCursor.getCount() > ConnectConfig.maxPromotionalMessages) {
			promotionalCursor.moveToLast();
			String id = promotionalCursor.getString(promotionalCursor
					.getColumnIndex(BaseColumns._ID));
			contentResolver.delete(IAmLiveDataProvider.promotionalUri,
					BaseColumns._ID + " = " + "'" + id + "'", null);
		}
		promotionalCursor.close();
	}

	/**
	 * Sets one column on the row with this _id.
	 */
	public static void updatePromotionalField(String id,
			String columnName, String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, value);
		contentResolver.update(IAmLiveDataProvider.promotionalUri,
				contentValues, BaseColumns._ID + " = " + "'" + id
						+ "'", null);
	}

	/**
	 * Highest _id first.
	 */
	public static Cursor getPromotionalMessages() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.promotionalUri, null, null, null,
				BaseColumns._ID + " COLLATE LOCALIZED DESC");
		return cursor;
	}

	/**
	 * Exact text match, highest _id first.
	 */
	public static Cursor queryPromotionalByField(String field, String value) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.promotionalUri, null, field + " = "
						+ "'" + value + "'", null, BaseColumns._ID
						+ " COLLATE LOCALIZED DESC");
		return cursor;
	}

	/**
	 * Empties the promotional table.
	 */
	public static void deleteAllPromotionalMessages() {
		contentResolver.delete(IAmLiveDataProvider.promotionalUri, null,
				null);
	}

	/**
	 * Deletes rows whose given column equals the value.
	 */
	public static void deletePromotionalByField(String columnName, String value) {
		contentResolver.delete(IAmLiveDataProvider.promotionalUri,
				columnName + " = " + "'" + value + "'", null);
	}

	/**
	 * Position counts in getPromotionalMessages order, so 0 is the row with the highest _id; an
	 * out-of-range position makes moveToPosition return false and nothing is deleted.
	 */
	public static void deletePromotionalAt(int position) {
		Cursor cursor = getPromotionalMessages();
		if (cursor.moveToPosition(position)) {
			String id = cursor.getString(cursor
					.getColumnIndex(BaseColumns._ID));
			contentResolver.delete(IAmLiveDataProvider.promotionalUri,
					BaseColumns._ID + " = " + "'" + id + "'", null);
		}
		cursor.close();
	}

	/**
	 * Inserts a server channel with no duplicate check, so calling it twice with one id leaves two
	 * rows.
	 */
	public static void insertServerChannel(String sUserType,
			String sChannelID, String sChannelName, String sChannelDescription,
			String sChannelPicURL, int sLiveChannel, int ssubscriberCount,
			String sLocation, int sChannelCategory, int sChannelType,
			float sAverageRating, int sNumberoflikes, long sTime) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("susertype", sUserType);
		contentValues.put("sChannelID", sChannelID);
		contentValues.put("sChannelName", sChannelName);
		contentValues.put("sChannelDescription", sChannelDescription);
		contentValues.put("sChannelPicURL", sChannelPicURL);
		contentValues.put("sLiveChannel", sLiveChannel);
		contentValues.put("ssubscribercount", ssubscriberCount);
		contentValues.put("sLocation", sLocation);
		contentValues.put("sChannelCategory", sChannelCategory);
		contentValues.put("sChannelType", sChannelType);
		contentValues.put("sAverageRating", sAverageRating);
		contentValues.put("sNumberoflikes", sNumberoflikes);
		contentValues.put("sTime", sTime);
		contentResolver.insert(IAmLiveDataProvider.serverChannelsUri,
				contentValues);
	}

	/**
	 * Every row with this channel id.
	 */
	public static Cursor queryServerChannelById(String sChannelID) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.serverChannelsUri,
				null,
				"sChannelID = '" + sChannelID + "'", null, null);
		return cursor;
	}

	/**
	 * All server channels, unsorted.
	 */
	public static Cursor getServerChannels() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.serverChannelsUri, null, null, null,
				null);
		return cursor;
	}

	/**
	 * Applies the caller's values as given; sTime is not stamped here, unlike
	 * updateServerChannelField.
	 */
	public static void updateServerChannel(String sChannelID,
			ContentValues contentValues) {
		contentResolver.update(IAmLiveDataProvider.serverChannelsUri,
				contentValues,
				"sChannelID = '" + sChannelID + "'", null);
	}

	/**
	 * Sets one column and stamps sTime with the synced clock.
	 */
	public static void updateServerChannelField(String sChannelID,
			String columnName, String columnValue) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, columnValue);
		contentValues.put("sTime",
				ConnectConfig.timeSync.getCurrentTime());
		contentResolver.update(IAmLiveDataProvider.serverChannelsUri,
				contentValues,
				"sChannelID = '" + sChannelID + "'", null);
	}

	/**
	 * Removes every server channel row with this id.
	 */
	public static void deleteServerChannel(String sChannelID) {
		contentResolver.delete(IAmLiveDataProvider.serverChannelsUri,
				"sChannelID = '" + sChannelID + "'", null);
	}

	/**
	 * Inserts a user channel with its stream id; no duplicate check.
	 */
	public static void insertUserChannel(String usertype, String channelID,
			String channelName, String channelDescription,
			String channelPicURL, int liveChannel, int subscribercount,
			String location, int channelCategory, int channelType,
			float averageRating, int numberoflikes, long time,
			String channelStreamId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("usertype", usertype);
		contentValues.put("ChannelID", channelID);
		contentValues.put("ChannelName", channelName);
		contentValues.put("ChannelDescription", channelDescription);
		contentValues.put("ChannelPicURL", channelPicURL);
		contentValues.put("LiveChannel", liveChannel);
		contentValues.put("subscribercount", subscribercount);
		contentValues.put("Location", location);
		contentValues.put("ChannelCategory", channelCategory);
		contentValues.put("ChannelType", channelType);
		contentValues.put("AverageRating", averageRating);
		contentValues.put("Numberoflikes", numberoflikes);
		contentValues.put("Time", time);
		contentValues.put("channelstreamid", channelStreamId);
		contentResolver.insert(IAmLiveDataProvider.userChannelsUri,
				contentValues);
	}

	/**
	 * Every user channel row with this id.
	 */
	public static Cursor queryUserChannelById(String channelId) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.userChannelsUri,
				null,
				"ChannelID = '" + channelId + "'", null, null);
		return cursor;
	}

	/**
	 * Applies the caller's values as given, without stamping Time.
	 */
	public static void updateUserChannel(String channelId,
			ContentValues contentValues) {
		contentResolver.update(IAmLiveDataProvider.userChannelsUri,
				contentValues,
				"ChannelID = '" + channelId + "'", null);
	}

	/**
	 * ChannelType and LiveChannel are parsed to int so they are stored as numbers; a non-numeric
	 * value throws NumberFormatException to the caller. Every update stamps Time with the synced
	 * clock.
	 */
	public static void updateUserChannelField(String channelId,
			String columnName, String columnValue) {
		ContentValues contentValues = new ContentValues();
		if (columnName.equals("ChannelType")) {
			contentValues.put(columnName,
					Integer.parseInt(columnValue));
		} else if (columnName.equals("LiveChannel")) {
			contentValues.put(columnName,
					Integer.parseInt(columnValue));
		} else {
			contentValues.put(columnName, columnValue);
		}
		contentValues.put("Time",
				ConnectConfig.timeSync.getCurrentTime());
		contentResolver.update(IAmLiveDataProvider.userChannelsUri,
				contentValues,
				"ChannelID = '" + channelId + "'", null);
	}

	/**
	 * Matches rows by channelstreamid rather than ChannelID and stamps Time with the synced clock.
	 */
	public static void updateUserChannelFieldByStream(String stream,
			String columnName, String columnValue) {
		ContentValues contentValues = new ContentValues();
		if (columnName.equals("ChannelType")) {
			contentValues.put(columnName,
					Integer.parseInt(columnValue));
		} else {
			contentValues.put(columnName, columnValue);
		}
		if (columnName.equals("LiveChannel")) {
			contentValues.put(columnName,
					Integer.parseInt(columnValue));
		} else {
			contentValues.put(columnName, columnValue);
		}
		contentValues.put("Time",
				ConnectConfig.timeSync.getCurrentTime());
		contentResolver.update(IAmLiveDataProvider.userChannelsUri,
				contentValues,
				"channelstreamid = '" + stream + "'", null);
	}

	/**
	 * Removes every user channel row with this id.
	 */
	public static void deleteUserChannel(String channelId) {
		ContentValues channelcontentValues = new ContentValues();
		contentResolver
				.delete(IAmLiveDataProvider.userChannelsUri,
						"ChannelID = '" + channelId + "'", null);
	}

	/**
	 * Adds one admin row for a channel.
	 */
	public static void insertChannelAdmin(String channelid,
			String channelName, String userid, String userName,
			String presencestatusmessage, String profilepicid) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("adminsChannelID", channelid);
		contentValues.put("adminsChannelName", channelName);
		contentValues.put("adminsuserid", userid);
		contentValues.put("adminsUserName", userName);
		contentValues.put("adminsPresenceStatusMsg", presencestatusmessage);
		contentValues.put("adminsProfilePicId", profilepicid);
		contentResolver.insert(IAmLiveDataProvider.channelAdminsUri,
				contentValues);
	}

	/**
	 * Matched by channel only, so every admin row of that channel receives the same name, status
	 * and picture; adminsuserid is left unchanged.
	 */
	public static void updateChannelAdmin(String channelid,
			String channelName, String userName,
			String presencestatusmessage, String profilepicid) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("adminsChannelID", channelid);
		contentValues.put("adminsChannelName", channelName);
		contentValues.put("adminsUserName", userName);
		contentValues.put("adminsPresenceStatusMsg", presencestatusmessage);
		contentValues.put("adminsProfilePicId", profilepicid);
		contentResolver.update(IAmLiveDataProvider.channelAdminsUri,
				contentValues,
				"adminsChannelID = '" + channelid + "'", null);
	}

	/**
	 * Admin rows for one channel and user pair.
	 */
	public static Cursor queryChannelAdmin(String channelid, String userid) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.channelAdminsUri,
				null,
				"adminsChannelID = '" + channelid + "' and adminsuserid = '" + userid + "'", null, null);
		return cursor;
	}

	/**
	 * Builds the same selection as queryChannelAdmin.
	 */
	public static Cursor queryChannelAdminByUser(String channelid,
			String userid) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.channelAdminsUri,
				null,
				"adminsChannelID = '" + channelid + "' and adminsuserid = '" + userid + "'", null, null);
		return cursor;
	}

	/**
	 * Removes every admin of the channel.
	 */
	public static void deleteChannelAdmins(String channel_ID) {
		contentResolver.delete(
				IAmLiveDataProvider.channelAdminsUri,
				"adminsChannelID = '" + channel_ID + "'", null);
	}

	/**
	 * The duplicate check is by user id alone across all channels, so a user id already present
	 * under any channel is not inserted again.
	 */
	public static void insertSubscriber(String channelid,
			String channelName, String userid, String userName,
			String presencestatusmessage, String profilepicid) {
		if (!LiveDataStore.isSubscriber(userid)) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("subscriberChannelID", channelid);
			contentValues.put("subscriberChannelName", channelName);
			contentValues.put("subscriberuserid", userid);
			contentValues.put("subscriberUserName", userName);
			contentValues.put("subscriberPresenceStatusMsg", presencestatusmessage);
			contentValues.put("subscriberProfilePicId", profilepicid);
			contentResolver.insert(IAmLiveDataProvider.subscribersUri, contentValues);
		}
	}

	/**
	 * Subscriber rows of one channel.
	 */
	public static Cursor querySubscribers(String channelid) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.subscribersUri,
				null,
				"subscriberChannelID = '" + channelid + "'", null, null);
		return cursor;
	}

	/**
	 * Removes every subscriber row of one channel.
	 */
	public static void deleteSubscribers(String channelId) {
		contentResolver.delete(
				IAmLiveDataProvider.subscribersUri,
				"subscriberChannelID = '" + channelId + "'", null);
	}

	/**
	 * Adds one comment row; cCommentTime decides its place in getComments.
	 */
	public static void insertComment(String channelId, String userName,
			String ratingComment, long commentTime, String userId,
			String userPicId, String commentRating) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("cChannelID", channelId);
		contentValues.put("cUserName", userName);
		contentValues.put("cRatingComment", ratingComment);
		contentValues.put("cCommentTime", commentTime);
		contentValues.put("cUserid", userId);
		contentValues.put("cuserpicid", userPicId);
		contentValues.put("ccommentrating", commentRating);
		contentResolver.insert(IAmLiveDataProvider.commentsUri, contentValues);
	}

	/**
	 * Newest comment first by cCommentTime.
	 */
	public static Cursor getComments(String channelid) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.commentsUri,
				null,
				"cChannelID = '" + channelid + "'", null,
				"cCommentTime DESC");
		return cursor;
	}

	/**
	 * Removes every comment of one channel.
	 */
	public static void deleteComments(String channel_ID) {
		ContentValues channelcontentValues = new ContentValues();
		contentResolver.delete(
				IAmLiveDataProvider.commentsUri,
				"cChannelID = '" + channel_ID + "'", null);
	}

	/**
	 * Adds one stream info row with all values as text.
	 */
	public static void insertStreamInfo(String streamID, String streamtype,
			String streamcreator, String streamdescription, String streamstatus) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("streminfo_Streamid", streamID);
		contentValues.put("streminfo_streamtype", streamtype);
		contentValues.put("streminfo_streamcreator", streamcreator);
		contentValues.put("streminfo_streamdescription", streamdescription);
		contentValues.put("streminfo_streamstatus", streamstatus);
		contentResolver.insert(IAmLiveDataProvider.streamInfoUri,
				contentValues);
	}

	/**
	 * Exact text match on any streaminfo column.
	 */
	public static Cursor queryStreamInfoByField(String field, String value) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.streamInfoUri,
				null, field + " = " + "'" + value + "'", null, null);
		return cursor;
	}

	/**
	 * Inserts a stream summary row and then trims the table to ConnectConfig.maxStreamViewers.
	 */
	public static void insertStreamViewers(String streamid, String ownerpic,
			String viewercount, String pic1, String pic2, String pic3,
			String streamDescription, String streamStatus, String own_num,
			String starttime, String stoptime, String orgintype) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("streamviewers_Streamid", streamid);
		contentValues.put("streamviewers_ownerpic", ownerpic);
		contentValues.put("streamviewers_viewercount", viewercount);
		contentValues.put("streamviewers_pic1", pic1);
		contentValues.put("streamviewers_pic2", pic2);
		contentValues.put("streamviewers_pic3", pic3);
		contentValues.put("streamviewers_streamdescription", streamDescription);
		contentValues.put("streamviewers_streamstatus", streamStatus);
		contentValues.put("streamviewers_own_num", own_num);
		contentValues.put("streamviewers_starttime", starttime);
		contentValues.put("streamviewers_stoptime", stoptime);
		contentValues.put("streamorgintype", orgintype);
		contentResolver.insert(IAmLiveDataProvider.streamViewersUri,
				contentValues);
		// checks if streamviewers entries exceed the limit, delete last.
		Cursor viewersCursor = LiveDataStore.getStreamViewers();
		// getStreamViewers orders by the status text descending, then _id descending, so the last
		// row has the lowest status and, among those, the lowest _id. Every row sharing that row's
		// stream id is deleted, which can remove more than one row.
		if (viewersCursor.getCount() > ConnectConfig.maxStreamViewers) {
			viewersCursor.moveToLast();
			String last_streamid = viewersCursor.getString(viewersCursor
					.getColumnIndexOrThrow("streamviewers_Streamid"));
			LiveDataStore.deleteStreamViewersByField(
					"streamviewers_Streamid", last_streamid);
		}
		viewersCursor.close();
	}

	/**
	 * Deletes rows where the given column equals the value.
	 */
	public static void deleteStreamViewersByField(String column_name,
			String value) {
		contentResolver.delete(IAmLiveDataProvider.streamViewersUri,
				column_name + " = " + "'" + value + "'", null);
	}

	/**
	 * Sets one column on every row with this stream id.
	 */
	public static void updateStreamViewersField(String streamId,
			String column_name, String column_value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(column_name, column_value);
		contentResolver.update(
				IAmLiveDataProvider.streamViewersUri,
				contentValues,
				"streamviewers_Streamid = '" + streamId + "'", null);
	}

	/**
	 * Status text descending, then _id descending; insertStreamViewers trims from the end of this
	 * order.
	 */
	public static Cursor getStreamViewers() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.streamViewersUri, null, null, null,
				"streamviewers_streamstatus DESC, " + BaseColumns._ID + " DESC");
		return cursor;
	}

	/**
	 * As with subscribers, the check is by user id alone, so a user already listed for any stream
	 * is not added to another.
	 */
	public static void insertStreamViewer(String streamid, String userid,
			String userName, String presenceStatusMessage, String profilePicId) {
		if (!LiveDataStore.isViewingStreamViewer(userid)) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("streamviewers_streamid", streamid);
			contentValues.put("streamviewersuserid", userid);
			contentValues.put("streamviewersUserName", userName);
			contentValues.put("streamviewersPresenceStatusMsg",
					presenceStatusMessage);
			contentValues.put("streamviewersProfilePicId", profilePicId);
			contentResolver.insert(IAmLiveDataProvider.viewStreamViewersUri,
					contentValues);
		}
	}

	/**
	 * Viewer rows of one stream.
	 */
	public static Cursor queryStreamViewersByStreamId(String stream_id) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.viewStreamViewersUri,
				null,
				"streamviewers_streamid = '" + stream_id + "'", null, null);
		return cursor;
	}

	/**
	 * Removes every viewer row of one stream.
	 */
	public static void deleteStreamViewersByStreamId(String stream_id) {
		contentResolver.delete(IAmLiveDataProvider.viewStreamViewersUri,
				"streamviewers_streamid = '" + stream_id + "'", null);
	}

	/**
	 * Raw query returning one row per match; moveToFirst succeeds when any row exists. An
	 * exception returns false.
	 */
	public static boolean isViewingStreamViewer(
			String userId) {
		try {
			boolean existsStreamViewer = true;
			Cursor streamViewersCursor = IAmLiveDataProvider.database
					.rawQuery(
							"Select 1 from iamlive_viewstreamviewers where streamviewersuserid =?",
							new String[] { userId });
			if (streamViewersCursor.moveToFirst()) {
				existsStreamViewer = true;
			} else {
				existsStreamViewer = false;
			}
			streamViewersCursor.close();
			return existsStreamViewer;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same existence test on iamlive_subscribers, returning false on error.
	 */
	public static boolean isSubscriber(String subscribersUserId) {
		try {
			boolean existsSubscriber = true;
			Cursor subscribersCursor = IAmLiveDataProvider.database
					.rawQuery(
							"Select 1 from iamlive_subscribers where subscriberuserid =?",
							new String[] { subscribersUserId });
			if (subscribersCursor.moveToFirst()) {
				existsSubscriber = true;
			} else {
				existsSubscriber = false;
			}
			subscribersCursor.close();
			return existsSubscriber;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Trims before inserting: with more than maxAppNotifications rows, one row is removed, then
	 * the new one is added. Example: max 50 and 51 rows go to 50 and back to 51, so the table
	 * settles at max + 1. getAppNotifications has no sort order, so the removed row is the last
	 * one the provider returns.
	 */
	public static void insertAppNotification(String feature, String
			uniqueIdString1, String uniqueIdString2, String uniqueIdString3,
			int appNotified) {
		Cursor cursor = getAppNotifications();
		if (cursor.getCount() > ConnectConfig.maxAppNotifications) {
			cursor.moveToLast();
			String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
			contentResolver.delete(IAmLiveDataProvider.appNotificationsUri, BaseColumns._ID + " = " + "'" + id + "'", null);
		}
		cursor.close();
		ContentValues contentValues = new ContentValues();
		// The column is spelled feauture in the schema as well, so this key must stay as written.
		contentValues.put("feauture", feature);
		contentValues.put("uniqueid1", uniqueIdString1);
		contentValues.put("uniqueid2", uniqueIdString2);
		contentValues.put("uniqueid3", uniqueIdString3);
		contentValues.put("appnotified", appNotified);
		contentResolver.insert(IAmLiveDataProvider.appNotificationsUri, contentValues);

	}

	/**
	 * Exact text match on any appnotifications column; the call-ended checks below use uniqueid1.
	 */
	public static Cursor queryAppNotificationByField(String field, String value) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.appNotificationsUri, null, field
						+ " = " + "'" + value + "'", null, null);
		return cursor;
	}

	/**
	 * All app notifications in provider order.
	 */
	public static Cursor getAppNotifications() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.appNotificationsUri, null, null, null,
				null);
		return cursor;
	}

	/**
	 * Trims first, removing the row with the smallest sdp_timestamp when over
	 * ConnectConfig.maxSdpEntries, then stores the SDP only if its call id has none yet, so a
	 * second SDP for the same call is dropped.
	 */
	public static void insertSdp(String
			callid, String sdp, long timeStamp, String callee) {
		Cursor cursor = getSdpList();
		if (cursor.getCount() > ConnectConfig.maxSdpEntries) {
			cursor.moveToLast();
			String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
			contentResolver.delete(IAmLiveDataProvider.sdpUri, BaseColumns._ID + " = " + "'" + id + "'", null);
		}
		cursor.close();
		Cursor sdpCursor = querySdpByField("sdp_callid", callid);
		if (sdpCursor.getCount() <= 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("sdp_callid", callid);
			contentValues.put("sdp_sdp", sdp);
			contentValues.put("sdp_timestamp", timeStamp);
			contentValues.put("sdp_calle", callee);
			contentResolver.insert(IAmLiveDataProvider.sdpUri, contentValues);
		}
		sdpCursor.close();
	}

	/**
	 * Exact text match on any sdp column.
	 */
	public static Cursor querySdpByField(String field, String value) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.sdpUri, null, field
						+ " = " + "'" + value + "'", null, null);
		return cursor;
	}

	/**
	 * Deletes SDP rows whose column equals the value.
	 */
	public static void deleteSdpByField(String field, String value) {
		contentResolver.delete(
				IAmLiveDataProvider.sdpUri, field
						+ " = " + "'" + value + "'", null);
	}

	/**
	 * Largest timestamp first; insertSdp trims from the end of this order.
	 */
	public static Cursor getSdpList() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.sdpUri, null, null, null,
				"sdp_timestamp DESC");
		return cursor;
	}

	/**
	 * Returns the stored SDP for the call and deletes it, so a second call for the same id gets
	 * empty text. If an app notification marks the call as ended, CallEnded is returned instead,
	 * even when an SDP was found and deleted. Empty text when nothing is stored or on a logged
	 * error.
	 */
	public static String getSdpAndEndCall(String callID) {
		String sdp = "";
		try {
			Cursor sdpCursor = contentResolver.query(
					IAmLiveDataProvider.sdpUri,
					null,
					"sdp_callid = '" + callID + "'", null, null);
			if (sdpCursor.getCount() > 0) {

				sdpCursor.moveToNext();
				sdp = sdpCursor.getString(sdpCursor
						.getColumnIndexOrThrow("sdp_sdp"));
				deleteSdpByField("sdp_callid", callID);
			}
			sdpCursor.close();
			// an app notification keyed by the call id followed by "1" marks the call as ended
			Cursor appNotificationCursor = queryAppNotificationByField("uniqueid1", callID + 1);
			if (appNotificationCursor.getCount() > 0) {
				sdp = "CallEnded";
			}
			appNotificationCursor.close();
			return sdp;
		} catch (Exception e) {
			CoreManager.logException(e);
		}
		return sdp;

	}

	/**
	 * Uses the same ended marker as getSdpAndEndCall, uniqueid1 equal to the call id with 1
	 * appended; for example call abc checks uniqueid1 = abc1. Returns false if the query throws.
	 */
	public static boolean isCallNotEnded(String callID) {
		boolean callNotEnded = false;
		try {

			Cursor appNotificationCursor = queryAppNotificationByField("uniqueid1", callID + 1);
			if (appNotificationCursor.getCount() > 0) {
				callNotEnded = false;
			} else {
				callNotEnded = true;
			}
			appNotificationCursor.close();
			return callNotEnded;
		} catch (Exception e) {
			CoreManager.logException(e);
		}
		return callNotEnded;

	}

	/**
	 * Adds one per-member delivery row for a group message; insertChatMessage creates them with
	 * both times at 0.
	 */
	public static void insertGroupChatInfo(String
			chatId, String destinationNumber, long deliveredTime, long readTime) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("group_chat_chatid", chatId);
		contentValues.put("group_chat_destination_number", destinationNumber);
		contentValues.put("group_chat_delivered_time", deliveredTime);
		contentValues.put("group_chat_read_time", readTime);
		contentResolver.insert(IAmLiveDataProvider.groupChatInfoUri, contentValues);
	}

	/**
	 * fieldvalue1 and fieldvalue3 are used as column names and fieldvalue2 and fieldvalue4 as
	 * their bound values. Example: ("group_chat_chatid", id, "group_chat_destination_number",
	 * member, "group_chat_read_time", t) sets one member's read time for one message.
	 */
	public static void updateGroupChatInfo(String
			fieldvalue1, String fieldvalue2, String fieldvalue3, String fieldvalue4, String field, long value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(field, value);
		contentResolver.update(IAmLiveDataProvider.groupChatInfoUri, contentValues, fieldvalue1 + " = ? and " + fieldvalue3 + " = ?", new String[] { fieldvalue2, fieldvalue4 });
	}

	/**
	 * Same two-column pattern as updateGroupChatInfo, returning the matching rows.
	 */
	public static Cursor queryGroupChatInfo(String
			fieldvalue1, String fieldvalue2, String fieldvalue3, String fieldvalue4) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.groupChatInfoUri, null, fieldvalue1 + " = ? and " + fieldvalue3 + " = ?", new String[] { fieldvalue2, fieldvalue4 }, null);
		return cursor;
	}

	/**
	 * Rows where the first column equals the bound value and field3 differs from value3; for
	 * example group_chat_chatid = id and group_chat_read_time != 0 lists members whose read time
	 * has been set.
	 */
	public static Cursor queryGroupChatInfoNotEqual(String fieldvalue1, String fieldvalue2, String field3, long value3) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.groupChatInfoUri, null, fieldvalue1 + " = ? and " + field3 + " != " + value3, new String[] { fieldvalue2 }, null);
		return cursor;
	}

	/**
	 * Rows for one bound value, read times first and then delivery times, both descending.
	 */
	public static Cursor getGroupChatInfos(String field, String value) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.groupChatInfoUri, null, field + " = ?", new String[] { value }, "group_chat_read_time DESC, group_chat_delivered_time DESC");
		return cursor;
	}

	/**
	 * Every delivery row in the same order.
	 */
	public static Cursor getAllGroupChatInfos() {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.groupChatInfoUri, null, null, null, "group_chat_read_time DESC, group_chat_delivered_time DESC");
		return cursor;
	}

	/**
	 * Inserts a TURN entry only when no row matches all five values; a row differing in any one of
	 * them is added as new.
	 */
	public static void insertTurnIfNotExists(String
			turn_stun_url, String turn_url, String turn_username, String turn_password, int turn_tx_type) {
		if (!turnExists(
				"turn_stun_url", turn_stun_url,
				"turn_url", turn_url,
				"turn_username", turn_username,
				"turn_password", turn_password,
				"turn_tx_type", turn_tx_type)) {
			ConnectConfig.log.info("inserting turn details");
			ContentValues contentValues = new ContentValues();
			contentValues.put("turn_stun_url", turn_stun_url);
			contentValues.put("turn_url", turn_url);
			contentValues.put("turn_username", turn_username);
			contentValues.put("turn_password", turn_password);
			contentValues.put("turn_tx_type", turn_tx_type);
			contentResolver.insert(IAmLiveDataProvider.turnUri, contentValues);
		} else {
			ConnectConfig.log.info("same turn details exists..ignoring...");
		}
	}

	/**
	 * All five conditions joined with and; the first four are quoted text and the fifth an
	 * unquoted int.
	 */
	public static boolean turnExists(String
			field1, String value1, String field2, String value2, String field3, String value3, String field4, String value4, String field5, int value5) {
		Cursor cursor = contentResolver.query(IAmLiveDataProvider.turnUri, null, field1 + " = " + "'" + value1 + "'" + " and " + field2 + " = " + "'" + value2 + "'" + " and " + field3 + " = " + "'" + value3 + "'" + " and " + field4 + " = " + "'" + value4 + "'" + " and " + field5 + " = " + value5, null, null);
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Deletes the TURN row with this _id.
	 */
	public static void deleteTurn(int id) {
		contentResolver.delete(IAmLiveDataProvider.turnUri, BaseColumns._ID + " = " + "'" + id + "'", null);
	}

	/**
	 * All TURN rows in provider order.
	 */
	public static Cursor getTurns() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.turnUri, null, null, null, null);
		return cursor;
	}

	/**
	 * Adds one pending action; repeated keys are stored again.
	 */
	public static void insertPendingAction(String actionkey, int action) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("pendingactionkey", actionkey);
		contentValues.put("pendingactionaction", action);
		contentResolver.insert(IAmLiveDataProvider.pendingActionUri, contentValues);
	}

	/**
	 * Deletes rows matching both the text key and the unquoted int action.
	 */
	public static void deletePendingAction(String field, String value, String field2, int value2) {
		contentResolver.delete(IAmLiveDataProvider.pendingActionUri, field + " = " + "'" + value + "'" + " and " + field2 + " = " + value2, null);
	}

	/**
	 * Rows whose int column equals the value.
	 */
	public static Cursor queryPendingActions(String field, int value) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.pendingActionUri, null, field + " = " + value, null, null);
		return cursor;
	}

	/**
	 * Nulls become empty text because all four appdetails columns are not null. The table is
	 * treated as a single row: it is inserted when empty and otherwise updated in place.
	 */
	public static void insertOrUpdateAppDetails(String appname, String customerid, String appid, String appsecrete) {
		if (appname == null)
			appname = "";
		if (customerid == null)
			customerid = "";
		if (appid == null)
			appid = "";
		if (appsecrete == null)
			appsecrete = "";
		Cursor cursor = getAppDetails();
		if (cursor.getCount() <= 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("appdetailsappname", appname);
			contentValues.put("appdetailscustomerid", customerid);
			contentValues.put("appdetailsappid", appid);
			contentValues.put("appdetailsappsecrete", appsecrete);
			contentResolver.insert(IAmLiveDataProvider.appDetailsUri, contentValues);
		} else
		{
			updateAppDetails(appname, customerid, appid, appsecrete);
		}
		cursor.close();
	}

	/**
	 * No where clause, so every appdetails row takes these values.
	 */
	public static void updateAppDetails(String appname, String customerid, String appid, String appsecrete) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("appdetailsappname", appname);
		contentValues.put("appdetailscustomerid", customerid);
		contentValues.put("appdetailsappid", appid);
		contentValues.put("appdetailsappsecrete", appsecrete);
		contentResolver.update(IAmLiveDataProvider.appDetailsUri, contentValues, null, null);
	}

	/**
	 * The appdetails table in provider order.
	 */
	public static Cursor getAppDetails() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.appDetailsUri, null, null, null, null);
		return cursor;
	}

	/**
	 * Maps an event name to the class that should receive it; insertCallLog and insertChatMessage
	 * read this mapping for their explicit broadcasts. Null or empty arguments are ignored, and an
	 * existing event has its class replaced.
	 */
	public static void insertOrUpdateEvent(String event, String classname) {
		if (event == null || classname == null || event.equals("") || classname.equals(""))
			return;
		Cursor cursor = queryEventByField("events_event", event);
		if (cursor.getCount() <= 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("events_event", event);
			contentValues.put("events_class", classname);
			contentResolver.insert(IAmLiveDataProvider.eventsUri, contentValues);
		} else {
			updateEventClass(event, classname);
		}
		cursor.close();
	}

	/**
	 * Exact text match on any events column.
	 */
	public static Cursor queryEventByField(String field, String value) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.eventsUri, null, field + " = " + "'" + value + "'", null, null);
		return cursor;
	}

	/**
	 * Replaces the class for every row with this event name.
	 */
	public static void updateEventClass(String event, String classname) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("events_class", classname);
		contentResolver.update(IAmLiveDataProvider.eventsUri, contentValues, "events_event = '" + event + "'", null);
	}

	/**
	 * Empty text for a null or empty event or when none is registered; callers pass the result to
	 * Class.forName, which throws on empty text.
	 */
	public static String getEventClass(String event) {
		String classname = "";
		if (event == null || event.equals("")) {
			return classname;
		}
		Cursor cursor = queryEventByField("events_event", event);
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			classname = cursor.getString(cursor.getColumnIndexOrThrow("events_class"));
		}
		cursor.close();
		return classname;
	}

	/**
	 * Adds the number only when it is not listed yet, so each number appears at most once through
	 * this method.
	 */
	public static void insertBlockedNumber(String number) {
		Cursor cursor = queryBlockedNumberByField("blocked_numbers", number);
		if (cursor.getCount() <= 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("blocked_numbers", number);
			contentResolver.insert(IAmLiveDataProvider.blockedNumbersUri, contentValues);
		}
		cursor.close();
	}

	/**
	 * Deletes rows whose given column equals the number.
	 */
	public static void deleteBlockedNumber(String field, String number) {
		contentResolver.delete(IAmLiveDataProvider.blockedNumbersUri, field + " = " + "'" + number + "'", null);
	}

	/**
	 * All blocked numbers in provider order.
	 */
	public static Cursor getBlockedNumbers() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.blockedNumbersUri, null, null, null, null);
		return cursor;
	}

	/**
	 * Exact text match on any blocked-numbers column.
	 */
	public static Cursor queryBlockedNumberByField(String field, String value) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.blockedNumbersUri, null, field + " = " + "'" + value + "'", null, null);
		return cursor;
	}

	/**
	 * Stores the two enum choices as ordinal(), so the numbers on disk depend on the declaration
	 * order of those CSConstants enums; reordering the constants would change what existing rows
	 * mean. Upserts by number, and the update path writes each column with its own call.
	 */
	public static void insertOrUpdateRecording(String number,
			CSConstants.RECORDING_WHITE_LIST_OR_BLACK_LIST whiteListOrBlackList,
			CSConstants.RECORDING_CALL_TYPE audioVideoOrBothCallRecording) {
		Cursor cursor = queryRecordingByField("recording_number", number);
		if (cursor.getCount() <= 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("recording_number", number);
			contentValues.put("recording_white_or_black", whiteListOrBlackList.ordinal());
			contentValues.put("recording_audio_video_or_both",
					audioVideoOrBothCallRecording.ordinal());
			contentResolver.insert(IAmLiveDataProvider.recordingsUri, contentValues);
		} else {
			updateRecordingInt(number, "recording_white_or_black",
					whiteListOrBlackList.ordinal());
			updateRecordingInt(number, "recording_audio_video_or_both",
					audioVideoOrBothCallRecording.ordinal());
		}
		cursor.close();
	}

	/**
	 * Sets one integer column on every recording row for the number.
	 */
	public static void updateRecordingInt(String number, String field, int value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(field, value);
		contentResolver.update(IAmLiveDataProvider.recordingsUri, contentValues, "recording_number = '" + number + "'", null);
	}

	/**
	 * Deletes rows whose given column equals the number.
	 */
	public static void deleteRecordingByField(String field, String number) {
		contentResolver.delete(IAmLiveDataProvider.recordingsUri, field + " = " + "'" + number + "'", null);
	}

	/**
	 * Every recording rule in provider order.
	 */
	public static Cursor getRecordings() {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.recordingsUri, null, null, null, null);
		return cursor;
	}

	/**
	 * Exact text match on any recordings column.
	 */
	public static Cursor queryRecordingByField(String field, String value) {
		Cursor cursor = contentResolver.query(
				IAmLiveDataProvider.recordingsUri, null, field + " = " + "'" + value + "'", null, null);
		return cursor;
	}

	/**
	 * Drops the listed tables and recreates them empty, then calls stopListening on a new
	 * TlsConnection. It runs outside a transaction, so a failure partway returns false with the
	 * statements already run still applied. These create statements are the schema the rest of
	 * this class writes to: column names, including the setings_, streminfo_ and feauture
	 * spellings, and the not-null text columns must stay in step with the insert methods.
	 */
	public static boolean resetDatabase() {
		boolean resetted = false;
		try {
			ConnectConfig.log.info("resetting..");
			SQLiteDatabase database = IAmLiveDataProvider.database;
			database.execSQL("DROP TABLE IF EXISTS iamlive_contacts");
			database.execSQL("DROP TABLE IF EXISTS iamlive_corg");
			database.execSQL("DROP TABLE IF EXISTS iamlive_groups");
			database.execSQL("DROP TABLE IF EXISTS iamlive_groupcontacts");
			database.execSQL("DROP TABLE IF EXISTS iamlive_calllog");
			database.execSQL("DROP TABLE IF EXISTS iamlive_settings");
			database.execSQL("DROP TABLE IF EXISTS iamlive_myprofile");
			database.execSQL("DROP TABLE IF EXISTS iamlive_images");
			database.execSQL("DROP TABLE IF EXISTS iamlive_allprofile");
			database.execSQL("DROP TABLE IF EXISTS iamlive_branddetails");
			database.execSQL("DROP TABLE IF EXISTS iamlive_servers");
			database.execSQL("DROP TABLE IF EXISTS iamlive_camera");
			database.execSQL("DROP TABLE IF EXISTS iamlive_mediasettings");
			database.execSQL("DROP TABLE IF EXISTS iamlive_packages");
			database.execSQL("DROP TABLE IF EXISTS iamlive_mypackages");
			database.execSQL("DROP TABLE IF EXISTS iamlive_conversation");
			database.execSQL("DROP TABLE IF EXISTS iamlive_url");
			database.execSQL("DROP TABLE IF EXISTS iamlive_pmnthx");
			database.execSQL("DROP TABLE IF EXISTS iamlive_promotional");
			database.execSQL("DROP TABLE IF EXISTS iamlive_serverchannels");
			database.execSQL("DROP TABLE IF EXISTS iamlive_userchannels");
			database.execSQL("DROP TABLE IF EXISTS iamlive_subscribers");
			database.execSQL("DROP TABLE IF EXISTS iamlive_channeladmins");
			database.execSQL("DROP TABLE IF EXISTS iamlive_grpsubscribers");
			database.execSQL("DROP TABLE IF EXISTS iamlive_comments");
			database.execSQL("DROP TABLE IF EXISTS iamlive_streaminfo");
			database.execSQL("DROP TABLE IF EXISTS iamlive_streamviewers");
			database.execSQL("DROP TABLE IF EXISTS iamlive_viewstreamviewers");
			database.execSQL("DROP TABLE IF EXISTS iamlive_uisettings");
			database.execSQL("DROP TABLE IF EXISTS iamlive_appnotifications");
			database.execSQL("DROP TABLE IF EXISTS iamlive_sdp");
			database.execSQL("DROP TABLE IF EXISTS iamlive_groupchatinfo");
			database.execSQL("DROP TABLE IF EXISTS iamlive_turn");
			database.execSQL("DROP TABLE IF EXISTS iamlive_pending_action");
			database.execSQL("DROP TABLE IF EXISTS iamlive_appdetails");
			database.execSQL("DROP TABLE IF EXISTS iamlive_events");
			database.execSQL("DROP TABLE IF EXISTS iamlive_blocked_numbers");
			database.execSQL("DROP TABLE IF EXISTS iamlive_recordings");
			// Each table was dropped above, so if not exists always creates a fresh empty table
			// here.
			database.execSQL("create table if not exists iamlive_contacts(_id integer primary key autoincrement, contact_id text not null,contact_name text,contact_number text,isAppContact INTEGER DEFAULT 0,rawnumber text not null,isdirectcontact INTEGER DEFAULT 0,contacttype INTEGER DEFAULT 0,isacinquired INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_corg(_id integer primary key autoincrement, congroupid text not null,contactorgroup_name text not null,contactorgroup_desc text not null,contactorgroup_picid text not null,iscontactorgroup text not null,lasteditedtime INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_groups(_id integer primary key autoincrement, group_id text not null,group_name text not null,group_dec text not null,GroupAdmin text not null,group_profile_pic text not null,group_is_active INTEGER DEFAULT 1,group_is_blocked INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_groupcontacts(_id integer primary key autoincrement, cgroup_id text not null,groupcontact text not null,grouprole text not null);");
			// Every calllog text column is not null without a default, which is why insertCallLog
			// fills the recording columns with empty text.
			database.execSQL("create table if not exists iamlive_calllog(_id integer primary key autoincrement, calllog_name text not null,calllog_number text not null,calllog_dir text not null,calllog_time INTEGER DEFAULT 0,calllog_duration text not null,calllog_cost text not null,calllog_callid text not null,calllog_missedcall_notified INTEGER DEFAULT 0,calllog_grouping_identifier_date text not null,is_call_recorded INTEGER DEFAULT 0,recording_filepath text not null,recording_key_for_server text not null,is_rec_upload_pending INTEGER DEFAULT 0,recording_upload_retry_count INTEGER DEFAULT 0,recordingfiletransferid INTEGER DEFAULT 0,callog_transfer_percentage INTEGER DEFAULT 0);");
			// Most text settings are not null, so insertSettings must pass every one of them; the
			// integer columns fall back to the defaults shown.
			database.execSQL("create table if not exists iamlive_settings(_id integer primary key autoincrement, setings_isalreadysignedup INTEGER DEFAULT 0,setings_phoneNumber text not null,setings_region text not null,setings_contactsread INTEGER DEFAULT 0,setings_fcmid text not null,setings_randomid text not null,setings_otp text not null,setings_sipserverip text not null,setings_sipserverport text not null,setings_username text not null,setings_password text not null,setings_sippin text not null,setings_balance text not null,setings_sipsignstatus text not null,setings_appforgroundstatus text not null,setings_balanceurl text not null,setings_brandpin text not null,setings_server text not null,setings_serverport text not null,setings_signintype text not null,setings_loginstatus text not null,setings_needupdatedpassword INTEGER DEFAULT 0,setings_profile_save_in_sdcard INTEGER DEFAULT 0,setings_create_folder_structure INTEGER DEFAULT 0,native_contacts_auto_read INTEGER DEFAULT 0,setings_ice_transport_type INTEGER DEFAULT 2,setings_time_delta INTEGER DEFAULT 0,setings_preferred_audio_codec text not null,setings_preferred_video_codec text not null,setings_record_all_audio_calls INTEGER DEFAULT 0,setings_record_all_video_calls INTEGER DEFAULT 0,setings_record_upload_to_server INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_myprofile(_id integer primary key autoincrement, sUserName text not null,sPresenceStatusMsg text not null,sProfilePicId text not null,sUserId text not null);");
			// imageid, imagedata and imagependingdownload have no declared type, so each keeps the
			// type of what is stored: text ids, blob data and the "0" text written by
			// insertOrUpdateImage.
			database.execSQL("create table if not exists iamlive_images(_id integer primary key autoincrement, imageid,imagedata,imagependingdownload,imagefilepath text not null,imagesavedinsdcard INTEGER DEFAULT 0,imagefilethumbnailpath text not null);");
			database.execSQL("create table if not exists iamlive_allprofile(_id integer primary key autoincrement, allstrxnid text not null,allsmobilenumber text not null,allsUserName text not null,allsPresenceStatusMsg text not null,allsProfilePicId text not null,allsUserId text not null);");
			database.execSQL("create table if not exists iamlive_branddetails(_id integer primary key autoincrement, sAdminUserName text not null,sAdminPassword text not null,sBrandPin text not null,sBrandUserName text not null,sBrandPassword text not null,sBrandName text not null,sSipServerAddress text not null,sSipServerPort INTEGER DEFAULT 0,sCurrentCallsLimit INTEGER DEFAULT 0,sBrandPinActive INTEGER DEFAULT 0,sAndroidActive INTEGER DEFAULT 0,sIosActive INTEGER DEFAULT 0,brandbalanceurl text not null);");
			database.execSQL("create table if not exists iamlive_servers(_id integer primary key autoincrement, servers_addresstype text not null,servers_address text not null);");
			database.execSQL("create table if not exists iamlive_camera(_id integer primary key autoincrement, cameraid text not null,camerapreviewwidth INTEGER DEFAULT 0,camerapreviewheight INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_mediasettings(_id integer primary key autoincrement, mediasettings_prefaudiocodec text not null,mediasettings_prefvideocodec text not null,mediasettings_prefvideowidth text not null,mediasettings_prefvideolength text not null);");
			database.execSQL("create table if not exists iamlive_packages(_id integer primary key autoincrement, packages_id text not null,packages_packagename text not null,packages_cost text not null,packages_validity text not null,packages_maxminutes text not null,packages_creationdate INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_mypackages(_id integer primary key autoincrement, mypackages_id text not null,mypackages_packagename text not null,mypackages_cost text not null,mypackages_validity text not null,mypackages_maxminutes text not null,mypackages_creationdate INTEGER DEFAULT 0);");
			// Every text column here is not null, which is why insertChatMessage writes empty text
			// for destination_number, groupchatsender and download_file_path when they do not
			// apply.
			database.execSQL("create table if not exists iamlive_conversation(_id integer primary key autoincrement, chat_id text not null,message text not null,time INTEGER DEFAULT 0,status INTEGER DEFAULT 0,isSender INTEGER DEFAULT 0,isGroupMessage INTEGER DEFAULT 0,destination_number text not null,destination_groupid text not null,message_type INTEGER DEFAULT 0,destination_name text not null,delivered_time INTEGER DEFAULT 0,read_time INTEGER DEFAULT 0,upload_file_path text not null,thumbainalkey text not null,content_type text not null,thumbainalstatus INTEGER DEFAULT 0,chatgroupingidentifier text not null,groupchatsender text not null,chatfilename text not null,chatfiletransferid INTEGER DEFAULT 0,chatfileautosendorrecv INTEGER DEFAULT 1,download_file_path text not null,transfer_percentage INTEGER DEFAULT 0,file_size INTEGER DEFAULT 0,retry_count INTEGER DEFAULT 0,ismultidevicemessage INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_url(_id integer primary key autoincrement, urlbrandpin text not null,urlname text not null,urlurl text not null);");
			database.execSQL("create table if not exists iamlive_pmnthx(_id integer primary key autoincrement, pmnthx_trnxid text not null,pmnthx_type text not null,pmnthx_time text not null,pmnthx_mode text not null,pmnthx_user text not null,pmnthx_amount text not null,pmnthx_remarks text not null);");
			database.execSQL("create table if not exists iamlive_promotional(_id integer primary key autoincrement, promotionalmessageid text not null,promotionalmessageapi text not null,promotionalmessagetype text not null,promotionalmessagemessage text not null,promotionalmessageusernotified text not null,promotionalmessageread INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_serverchannels(_id integer primary key autoincrement, susertype text not null,sChannelID text not null,sChannelName text not null,sChannelDescription text not null,sChannelPicURL text not null,sLiveChannel INTEGER DEFAULT 0,ssubscribercount INTEGER DEFAULT 0,sLocation text not null,sChannelCategory INTEGER DEFAULT 4,sChannelType INTEGER DEFAULT 4,sAverageRating FLOAT DEFAULT 0,sNumberoflikes INTEGER DEFAULT 0,sTime INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_userchannels(_id integer primary key autoincrement, usertype text not null,ChannelID text not null,ChannelName text not null,ChannelDescription text not null,ChannelPicURL text not null,LiveChannel INTEGER DEFAULT 0,subscribercount INTEGER DEFAULT 0,Location text not null,ChannelCategory INTEGER DEFAULT 4,ChannelType INTEGER DEFAULT 4,AverageRating FLOAT DEFAULT 0,Numberoflikes INTEGER DEFAULT 0,Time INTEGER DEFAULT 0,channelstreamid text not null);");
			database.execSQL("create table if not exists iamlive_subscribers(_id integer primary key autoincrement, subscriberChannelID text not null,subscriberChannelName text not null,subscriberuserid text not null,subscriberUserName text not null,subscriberPresenceStatusMsg text not null,subscriberProfilePicId text not null);");
			database.execSQL("create table if not exists iamlive_channeladmins(_id integer primary key autoincrement, adminsChannelID text not null,adminsChannelName text not null,adminsuserid text not null,adminsUserName text not null,adminsPresenceStatusMsg text not null,adminsProfilePicId text not null);");
			database.execSQL("create table if not exists iamlive_grpsubscribers(_id integer primary key autoincrement, grpsubscriberChannelID text not null,grpsubscriberChannelName text not null,grpsubscribermobilenumber text not null,grpsubscriberUserName text not null,grpsubscriberPresenceStatusMsg text not null,grpsubscriberProfilePicId text not null);");
			database.execSQL("create table if not exists iamlive_comments(_id integer primary key autoincrement, cChannelID text not null,cUserName text not null,cRatingComment text not null,cCommentTime INTEGER DEFAULT 0,cUserid text not null,cuserpicid text not null,ccommentrating text not null);");
			database.execSQL("create table if not exists iamlive_streaminfo(_id integer primary key autoincrement, streminfo_Streamid text not null,streminfo_streamtype text not null,streminfo_streamcreator text not null,streminfo_streamdescription text not null,streminfo_streamstatus text not null);");
			database.execSQL("create table if not exists iamlive_streamviewers(_id integer primary key autoincrement, streamviewers_Streamid text not null,streamviewers_ownerpic text not null,streamviewers_viewercount text not null,streamviewers_pic1 text not null,streamviewers_pic2 text not null,streamviewers_pic3 text not null,streamviewers_streamdescription text not null,streamviewers_streamstatus text not null,streamviewers_own_num text not null,streamviewers_starttime text not null,streamviewers_stoptime text not null,streamorgintype text not null);");
			database.execSQL("create table if not exists iamlive_viewstreamviewers(_id integer primary key autoincrement, streamviewers_streamid text not null,streamviewersuserid text not null,streamviewersUserName text not null,streamviewersPresenceStatusMsg text not null,streamviewersProfilePicId text not null);");
			database.execSQL("create table if not exists iamlive_uisettings(_id integer primary key autoincrement, uisetings_muteallnotifications INTEGER DEFAULT 0,uisetings_mutecallnotifications INTEGER DEFAULT 0,uisetings_mutechatnotifications INTEGER DEFAULT 0,uisetings_mutepromotionalnotifications INTEGER DEFAULT 0,uisetings_muteprofilenotifications INTEGER DEFAULT 0,uisetings_mutegroupnotifications INTEGER DEFAULT 0,uisetings_mutechannelnotifications INTEGER DEFAULT 0,uisetings_mutestreamnotifications INTEGER DEFAULT 0,uisetings_muteothernotifications INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_appnotifications(_id integer primary key autoincrement, feauture text not null,uniqueid1 text not null,uniqueid2 text not null,uniqueid3 text not null,appnotified INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_sdp(_id integer primary key autoincrement, sdp_callid text not null,sdp_sdp text not null,sdp_timestamp INTEGER DEFAULT 0,sdp_calle text not null);");
			database.execSQL("create table if not exists iamlive_groupchatinfo(_id integer primary key autoincrement, group_chat_chatid text not null,group_chat_destination_number text not null,group_chat_delivered_time INTEGER DEFAULT 0,group_chat_read_time INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_turn(_id integer primary key autoincrement, turn_stun_url text not null,turn_url text not null,turn_username text not null,turn_password text not null,turn_tx_type INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_pending_action(_id integer primary key autoincrement, pendingactionkey text not null,pendingactionaction INTEGER DEFAULT 0);");
			database.execSQL("create table if not exists iamlive_appdetails(_id integer primary key autoincrement, appdetailsappname text not null,appdetailscustomerid text not null,appdetailsappid text not null,appdetailsappsecrete text not null);");
			database.execSQL("create table if not exists iamlive_events(_id integer primary key autoincrement, events_event text not null,events_class text not null);");
			database.execSQL("create table if not exists iamlive_blocked_numbers(_id integer primary key autoincrement, blocked_numbers text not null);");
			database.execSQL("create table if not exists iamlive_recordings(_id integer primary key autoincrement, recording_number text not null,recording_white_or_black INTEGER DEFAULT 0,recording_audio_video_or_both INTEGER DEFAULT 0);");

			// Runs only after every table statement has succeeded, since any earlier exception
			// jumps to the catch.
			TlsConnection tlsClient = new TlsConnection();
			tlsClient.stopListening();

			resetted = true;

		} catch (Exception e) {
			// Any exception, from the SQL or from stopListening, is reported only as false.
			resetted = false;
		}
		return resetted;
	}

}
