/*
 * Handles a broadcast on a new worker thread with its own Looper, building a fresh TlsConnection
 * for each event. Either branch is chosen from ConnectConfig.isProxyEnabled at the moment the
 * thread runs, and any exception is dropped.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ca.wrapper.CSClient;
import com.calbelia.config.ConnectConfig;
import com.calbelia.tls.TlsConnection;

//Broadcast receiver that disconnects, or reschedules the alarm while the proxy is enabled
public class MyReceiver extends BroadcastReceiver
{
	CSClient csClient = new CSClient();
	@Override
	public void onReceive(Context context, Intent intent)
	{
		new Thread(new Runnable(){
			public void run(){
				Looper.prepare();
				try{

					if(!ConnectConfig.isProxyEnabled){
						ConnectConfig.log.info("disconnecting");
						TlsConnection tls = new TlsConnection();
						tls.stopListening();
					}
					else{
						ConnectConfig.log.info("not disconnecting..Reschuduling alarm...");
						TlsConnection tls = new TlsConnection();
						// The existing alarm is cancelled first and then scheduled again.
						tls.cancelAlarm();
						tls.scheduleAlarm();

					}
				}
				catch(Exception e){
				}
			}

		}).start();
	}
}
