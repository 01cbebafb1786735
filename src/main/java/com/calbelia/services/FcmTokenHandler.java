/*
 * Fetches the current Firebase token, stores it under setings_fcmid, re-runs
 * CommonUtils.initialize and asks CoreManager to reconnect. start sets appContext first and drops
 * any exception from the refresh.
 */
package com.calbelia.services;

import android.content.Context;

import com.calbelia.config.CommonUtils;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.google.firebase.iid.FirebaseInstanceId;

public class FcmTokenHandler {

	public void refreshFcmToken() {
		ConnectConfig.log.info("FCM: onTokenRefresh is called");
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		// A token that is not yet available is stored as an empty string rather than null.
		refreshedToken = refreshedToken == null ? "" : refreshedToken;
		LiveDataStore.updateSettingString("setings_fcmid",
				refreshedToken);
		CommonUtils.initialize();
		CoreManager.reconnect();
	}

	public void start(Context context) {
		try {
			CACommonService.appContext = context;
				refreshFcmToken();
		} catch (Exception e) {
		}
	}
}
