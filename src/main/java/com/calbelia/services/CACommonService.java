/*
 * A long-running service that publishes the application context in the static appContext field,
 * which the receivers and helpers read. onCreate sets that field, refreshes the FCM token and
 * starts PushHandler. onStartCommand registers the contacts observer once and asks to be
 * restarted, and onDestroy unregisters the observer and sends a restart broadcast.
 */
package com.calbelia.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.calbelia.config.ConnectConfig;
import com.calbelia.messaging.CoreManager;
import com.calbelia.receivers.ContactsObserver;

public class CACommonService extends Service{

	public static Context appContext;

	private ContactsObserver contactObserver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ConnectConfig.log.info("service onCreate");
		// Set before FcmTokenHandler runs, because the token refresh it performs reaches code that
		// reads appContext.
		appContext = getApplicationContext();
		new FcmTokenHandler().start(appContext);
		appContext.startService(new Intent(appContext, PushHandler.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			try{
				// The contacts observer is registered once per service and removed in onDestroy.
				appContext = getApplicationContext();
				//register Contacts observer				
				if (contactObserver == null) {
					contactObserver = new ContactsObserver(getApplicationContext());
					// Passing true also delivers changes to URIs beneath Contacts.CONTENT_URI.
					getApplicationContext().getContentResolver().registerContentObserver(
							ContactsContract.Contacts.CONTENT_URI, true, contactObserver.observer);
				}
			}
			catch(Exception e){
				CoreManager.logException(e);
			}

			// START_STICKY is returned on every path, including after a failure.
			return Service.START_STICKY; 
		}catch(Exception e){
			return Service.START_STICKY;
		}
	}

	@Override
	public void onDestroy() {
		try {
			ConnectConfig.log.info("onDestroy from CACommonService is called");
			if (contactObserver != null)
				getApplicationContext().getContentResolver().unregisterContentObserver(contactObserver.observer);
			// Sent even when the observer was never registered.
			Intent intent = new Intent("com.ca.iamliverestartservice");
			sendBroadcast(intent);
		} catch (Exception e) {
		}
	}


}
