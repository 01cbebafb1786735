/*
 * On each broadcast it receives, recomputes the clock offset kept in ConnectConfig.timeSync on a
 * new worker thread, and logs any failure through CoreManager.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calbelia.config.ConnectConfig;
import com.calbelia.messaging.CoreManager;

public class TimeChangeedReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		new Thread(new Runnable(){
			public void run(){
				try{
					// Looper.prepare sits inside the try, so a failure there is logged too.
					Looper.prepare();
					
					ConnectConfig.log.info("TIME CHANGED");
					ConnectConfig.timeSync.updateTimeDelta();
				}
				catch(Exception e){
					CoreManager.logException(e);
				}
			}

		}).start();	
	}

}
