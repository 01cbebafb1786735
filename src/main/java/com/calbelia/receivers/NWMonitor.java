/*
 * Reacts to connectivity broadcasts and to the app's own network-error broadcast, sharing all
 * state through static ConnectConfig fields. On a connectivity action, checkConnections tests
 * Wi-Fi and then mobile data, records isWifiOnline and isDataOnline, and calls notifyNetworkUp for
 * each link that reaches the internet. notifyNetworkUp resyncs time, looks for pending chat and
 * media work, may call CoreManager.reconnect, and broadcasts networkIsUp. On the error action, the
 * session is marked not ready, a client network-error event may be forwarded, and a reconnect
 * check is retried while attempts stay under five.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.config.CallEvents;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.proto.MediaContentType;
import com.calbelia.services.CACommonService;

import java.net.InetAddress;

public class NWMonitor extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		new Thread(new Runnable(){
			public void run(){
				Looper.prepare();
				try
				{	
					ConnectConfig.log.info("got network event");
					// appContext is refreshed from the receiver's context because the helpers
					// below read it, and this broadcast may arrive before the service has set it.
					CACommonService.appContext = context.getApplicationContext();
					// The two actions are tested independently. A null action throws here and the
					// exception is dropped.
					if(intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION))
					{	
						checkConnections();
					}			
					if(intent.getAction().equals("com.ca.iamlivenetworkerror"))
					{   
						ConnectConfig.log.info("N/W error");
						String error = intent.getStringExtra("error");
						ConnectConfig.log.info("error:"+error);
						// Any error string other than "fixtheerror" triggers the reset below. A
						// missing extra throws on equals and ends the handling.
						if(!error.equals("fixtheerror")){
							ConnectConfig.isSipReady = false;
							ConnectConfig.autoReconnect = true; 							  					
							// While init runs (isMuted) its own failed connect is reported to it; a late
							// error from a connection closed before that init is not.
							if(ConnectConfig.isMuted ? error.equals("ConnectFailed") : ConnectConfig.isFirstLaunch){
								Intent noneterror = new Intent(CSEvents.CSCLIENT_NETWORKERROR);
								noneterror.putExtra("RESULT", "success");
								LocalBroadcastManager
								.getInstance(CACommonService.appContext)
								.sendBroadcast(noneterror);
							}
							LiveDataStore.updateSettingString("setings_loginstatus", "0");
							// Cleared after the forwarding decision, so a later error takes the
							// isFirstLaunch branch instead.
							ConnectConfig.isMuted = false;
							// Short-circuit order means the ping in hasInternet runs only while
							// reconnectAttempts is below 5. The counter is only ever increased
							// here, so this path retries at most five times, for attempts 0
							// through 4.
							if(ConnectConfig.reconnectAttempts < 5 && hasInternet()){
								if(ConnectConfig.isServerBlocked || ConnectConfig.activeCallCount > 0 || ConnectConfig.unreadCount >0){
									ConnectConfig.log.info("N/W error but internet available and app need to login");
									ConnectConfig.reconnectAttempts = ConnectConfig.reconnectAttempts +1;
									checkConnections();
								}
							}
						}
					}
				}
				catch(Exception e){
				}
			}

		}).start();
	}

	/**
	 * Blocks the calling thread: one ping with a 2-second wait, where exit status 0 means
	 * reachable. If exec fails, exitValue stays -1 and the host lookup is tried instead. A failed
	 * lookup throws and yields false.
	 */
	public boolean hasInternet(){
		try{
			int exitValue = -1;
			try {
				Process process = Runtime.getRuntime().exec("/system/bin/ping -c 1 -W 2 " + ConnectConfig.internetProbeAddress);
				exitValue = process.waitFor();	  
				process.destroy();
			} catch (Exception e) {
				CoreManager.logException(e);
			}

			if( exitValue == 0){
				return true;
			}
			else{				
				InetAddress address = InetAddress.getByName(ConnectConfig.internetProbeHost);
				if(!address.equals(""))
					return true;
				else
					return false;
			}
		}catch(Exception cex){
			return false;
		}
	}

	
	/**
	 * Returns true once the worker thread starts, so the result does not reflect the checks or the
	 * reconnect.
	 */
	boolean notifyNetworkUp(final String nwType){
		try {
			new Thread(new Runnable(){
				public void run(){
					try {
						ConnectConfig.timeSync.updateTimeDelta();

						// hasTasks is set if any of five queries returns rows: unsent chats, chats
						// in status MESSAGE_RECEIVED, received unread chats, unsent image or video
						// chats, and images pending download. A failing query keeps whatever was
						// already found.
						boolean hasTasks = false;						
						try{
							Cursor chatsentcur = LiveDataStore.queryChatsByIntValue("status", CSConstants.MESSAGE_NOT_SENT);
							ConnectConfig.log.info("chatsentcur.getCount() on nw up:"+chatsentcur.getCount());

							if(chatsentcur.getCount()>0)
								hasTasks = true;
							chatsentcur.close();

							Cursor chatdeliverycur = LiveDataStore.queryChatsByIntValue("status", CSConstants.MESSAGE_RECEIVED);
							ConnectConfig.log.info("chatdeliverycur.getCount() on nw up:"+chatdeliverycur.getCount());
							if(chatdeliverycur.getCount()>0)
								hasTasks = true;

							chatdeliverycur.close();

							Cursor chatreadcur = LiveDataStore.queryReceivedUnreadChats();
							ConnectConfig.log.info("chatreadcur.getCount() on nw up:"+chatreadcur.getCount());
							if(chatreadcur.getCount()>0)
								hasTasks = true;

							chatreadcur.close();



							Cursor thumbnailretry = LiveDataStore.queryUnsentChats(
									0,MediaContentType.ChatType.E_IMAGE.ordinal(),MediaContentType.ChatType.E_VIDEO.ordinal());
							ConnectConfig.log.info("Resending thumbainal count on nw up:"+thumbnailretry.getCount());
							if(thumbnailretry.getCount()>0)
								hasTasks = true;

							thumbnailretry.close();

							Cursor imagedownloadretry = LiveDataStore.queryImageByField("imagependingdownload","1");
							ConnectConfig.log.info("Retry download image count on nw up:"+imagedownloadretry.getCount());
							if(imagedownloadretry.getCount()>0)
								hasTasks = true;
							imagedownloadretry.close();
						}catch(Exception cex){
							cex.printStackTrace();
						}

						// Counts network-up events that found pending work. With the < 3 test,
						// pending work alone triggers a reconnect on only the first two such
						// events; on the third the count is 3, and only isServerBlocked can still
						// trigger one.
						if(hasTasks)
							ConnectConfig.networkUpWithWorkCount = ConnectConfig.networkUpWithWorkCount +1;						
						
						// && binds tighter than ||, so this reads isServerBlocked || (hasTasks &&
						// count < 3), and then also requires autoReconnect and a session that is
						// not ready.
						if((ConnectConfig.isServerBlocked || hasTasks && ConnectConfig.networkUpWithWorkCount<3) && ConnectConfig.autoReconnect && !ConnectConfig.isSipReady){
							// isSipReady is set before reconnecting, so a second network-up, such
							// as Wi-Fi and data both reported in one check, does not reconnect
							// again.
							ConnectConfig.isSipReady = true;
							CoreManager.reconnect();
						}
						
						// Sent on every call, whether or not a reconnect happened, with nwtype set
						// to "wifi" or "data".
						Intent networkup = new Intent(CallEvents.networkIsUp);
						networkup.putExtra("nwtype", nwType);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(networkup);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			return true;
		} catch (Exception e) {
			return false;
		}
	}


	/**
	 * Any failure, such as missing network info, is reported as not connected. The same holds for
	 * isDataConnected.
	 */
	boolean isWifiConnected(){
		try {
			ConnectivityManager connManager1 = (ConnectivityManager) CACommonService.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager1.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(!mWifi.isConnected())
				return false;
			else
				return true;
		} catch (Exception e) {
			return false;
		}
	}

	boolean isDataConnected(){
		try {
			ConnectivityManager connManager1 = (ConnectivityManager) CACommonService.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mwanconnection = connManager1.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(!mwanconnection.isConnected())
				return false;
			else
				return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The Wi-Fi and data checks are independent. With both up, hasInternet runs twice and
	 * notifyNetworkUp starts two threads.
	 */
	public void checkConnections(){
			if(isWifiConnected()){
				if(hasInternet()){
					ConnectConfig.isWifiOnline = true;
					ConnectConfig.log.info("Have Wifi Connection");
					notifyNetworkUp("wifi");
				}
				else{
					ConnectConfig.isWifiOnline = false;
					ConnectConfig.log.info("Don't have Wifi Connection");
				}
			}
			else{
				ConnectConfig.isWifiOnline = false;
				ConnectConfig.log.info("Don't have Wifi Connection");
			}

			if(isDataConnected()){
				if(hasInternet()){
					ConnectConfig.isDataOnline = true;
					ConnectConfig.log.info("Have Data Connection");
					notifyNetworkUp("data");
				}
				else{
					ConnectConfig.isDataOnline = false;
					ConnectConfig.log.info("Don't have Data Connection");
				}
			}
			else{
				ConnectConfig.isDataOnline = false;
				ConnectConfig.log.info("Don't have Data Connection");
			}
	}
}
