/*
 * Gives an app one object for the messaging SDK: it starts the core, signs up, logs in and
 * activates, edits the profile, points the client at a server, registers event receivers and
 * manages contacts. Requests to the server go through the MessageService instance, while startup
 * and profile image updates use the CoreManager instance. Local state is kept through
 * LiveDataStore settings and tables. Shared static fields in ConnectConfig link the calls: signUp,
 * login, activate and registerForPSTNCalls reload appCode from the stored brand pin first, and
 * autoReconnect decides what getLoginstatus reports. Most methods catch any exception and return
 * false or null instead of throwing.
 */
package com.ca.wrapper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.dao.CSAppDetails;
import com.ca.dao.CSExplicitEventReceivers;
import com.calbelia.config.CommonUtils;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.messaging.MessageService;
import com.calbelia.services.FcmTokenHandler;
import com.calbelia.services.PushHandler;
import com.calbelia.tls.MediaTransferManager;
import com.calbelia.tls.TlsConnection;
import com.google.firebase.messaging.RemoteMessage;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class CSClient {
    /**
     * Each CSClient has its own CoreManager; initialize, setProfile and deleteProfilePhoto use it.
     */
    private CoreManager IAmLiveCoreObj = new CoreManager();
    /**
     * Handles the request methods, such as sign-up, login, blocking, profile fetch and contact
     * changes.
     */
    private MessageService IAmLiveCoreSendObj = new MessageService();

    /**
     * This function will initialize the SDK on a background thread
     * @param server server address
     * @param Port server port
     * @param cSAppDetails application details
     */

    public void initialize(final String server, final int Port, final CSAppDetails cSAppDetails)
    {
        // Startup runs on a new thread, so this method returns before the core is initialized and
        // gives no sign of success or failure.
        new Thread(new Runnable() {
            public void run()
            {
                // Gives the worker thread a Looper so code that needs one, such as a Handler built
                // without an explicit Looper, can be created there; loop() is not called.
                Looper.prepare();
                // Uses whatever ConnectConfig.appCode holds now; it is not reloaded from the
                // stored brand pin here.
                IAmLiveCoreObj.initialize(server,Port, ConnectConfig.appCode,cSAppDetails);
            }
        }).start();
    }

    public boolean updateAppDetails(CSAppDetails cSAppDetails)
    {
        // Only the app name and ID come from the argument; the other two fields are written as
        // empty strings, and the method returns true whatever the store does.
        LiveDataStore.updateAppDetails(cSAppDetails.getAppName(),"",cSAppDetails.getAppID(),"");
        return true;
    }


    /**
     * This function resets the local database
     * @return
     */

    public boolean reset()
    {
       return LiveDataStore.resetDatabase();
    }
    /**
     * This function gives current version of the SDK
     * @return
     */

    public static String getVersion()
    {
       // The version is a constant string and does not depend on any stored setting.
       return "1.4.0.3";
    }
    /**
     * This function gives current timestamp
     * @return
     */

    public long getTime()
    {
        return ConnectConfig.timeSync.getCurrentTime();
    }
    /**
     * This function will start logging into a external file give path and name of file
     * @param Filepath
     * @return
     */
    public boolean startFileLogging(String Filepath, String Filename, boolean overwrite)
    {
        // The folder and name are joined with File, and overwrite is inverted before it is passed
        // on, so overwrite=true sends false.
        return CoreManager.startFileLogging(new File(Filepath, Filename).getAbsolutePath(), "DEBUG", !overwrite);
    }
    /**
     * This function will stop logging to external file
     * @return
     */
    public boolean stopFileLogging()
    {
        return CoreManager.stopFileLogging();
    }

    /**
     * This function to start writing logcat to file
     * @return
     */
    public boolean startwritingLogcatToFile(String path, boolean overwrite)
    {
        // Same inversion as startFileLogging: the flag passed on is the opposite of overwrite.
        return CoreManager.startLogcat(path,!overwrite);
    }
    /**
     * This function to stop writing logcat to file
     * @return
     */
    public boolean stopwritingLogcatToFile()
    {
        return CoreManager.stopLogcat();
    }

    /**
     * This function to create datadump of logcat
     * @return
     */
    public boolean getRecentLogcat(String logpath)
    {
        try
        {
            System.out.println("startLogCatCapture");

            // Any old dump is removed and an empty file is created, so logcat writes into a fresh
            // file.
            if(new File(logpath).exists())
                new File(logpath).delete();

            File newfile = new File(logpath);
            newfile.createNewFile();

            // "-d" dumps the current log buffer and exits, and "-f" writes the output to the given
            // file.
            String[] command = {"logcat", "-d", "-f", newfile.getAbsolutePath()};
            // exec starts the process and does not wait for it, so true means logcat was launched,
            // not that the file is complete.
            java.lang.Runtime.getRuntime().exec(command);

            System.out.println("startLogCatCapture done");
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }


    public boolean updatePassword(String Email,String Inviteid)
    {
        try
        {
            // A null invite id returns false without sending a request; a null email is passed on
            // as is.
            if (Inviteid == null)
                return false;
            else
                return IAmLiveCoreSendObj.updatePassword(Email, Inviteid);
        }
        catch (Exception e)
        {
            return false;
        }
    }


    public void setProfile(String Username,String StatusMessage,String imagepath)
    {
        try
        {
            // Null arguments become empty strings, so the later calls never get null.
            if (Username == null)
                Username = "";
            if (StatusMessage == null)
                StatusMessage = "";
            if (imagepath == null)
                imagepath = "";

            try
            {
                // An empty image path means no new picture, so the current profile picture's
                // cached file paths and bytes are cleared before the update is sent.
                if (imagepath == null || imagepath.equals(""))
                {
                    String currentProfilePicId="";
                    Cursor cProfile= CSDataProvider.getSelfProfileCursor();
                    // With no self-profile row the picture id stays "", and the clearing calls
                    // below get that empty id.
                    if(cProfile.getCount() > 0){
                        cProfile.moveToNext();
                        currentProfilePicId= cProfile.getString(cProfile.getColumnIndexOrThrow("sProfilePicId"));
                    }
                    cProfile.close();
                    MediaTransferManager.onStart(currentProfilePicId);
                    LiveDataStore.updateImageField(currentProfilePicId,"imagefilepath","");
                    LiveDataStore.updateImageField(currentProfilePicId,"imagefilethumbnailpath","");
                    LiveDataStore.updateImageData(currentProfilePicId,"imagedata",new byte[0]);
                }

            } catch (Exception ex)
            {
                // A failure while clearing the old picture is only printed; the profile update
                // below still runs.
                ex.printStackTrace();
            }
            // The name, status and path are sent with the fixed type "contact", an empty string
            // and 0.
            IAmLiveCoreObj.updateProfileImage(Username,StatusMessage,imagepath,"contact","",0);
        }
        catch (Exception e)
        {

        }
    }
    public boolean getProfile(String profileid)
    {
        try
        {
            return IAmLiveCoreSendObj.getProfile(profileid);
        }
        catch (Exception e)
        {
            // Errors are logged through CoreManager and reported as false.
            CoreManager.logException(e);
            return false;
        }
    }
    public void deleteProfilePhoto()
    {
        try
        {
            // Defaults are used when no self-profile row exists, so the update below then sends
            // empty name and status.
            String profilePicId="";
            String sUserName="";
            String sProfileStatusMsg="";
            String smomentsImage="";
            Cursor c=CSDataProvider.getSelfProfileCursor();
            if(c.getCount() > 0) {
                c.moveToNext();
                // Name and status are read back so the update re-sends them unchanged and only the
                // picture changes.
                sUserName=c.getString(c.getColumnIndexOrThrow("sUserName"));
                sProfileStatusMsg=c.getString(c.getColumnIndexOrThrow("sPresenceStatusMsg"));
                profilePicId=c.getString(c.getColumnIndexOrThrow("sProfilePicId"));
                c.getString(c.getColumnIndexOrThrow("sUserId"));
            }
            c.close();
            MediaTransferManager.onStart(profilePicId);
            LiveDataStore.updateImageField(profilePicId,"imagefilepath","");
            LiveDataStore.updateImageField(profilePicId,"imagefilethumbnailpath","");
            // The cached copy of the old picture is wiped: both file paths and the stored bytes.
            LiveDataStore.updateImageData(profilePicId,"imagedata",new byte[0]);

            // smomentsImage is still "", so the update sends an empty image path.
            IAmLiveCoreObj.updateProfileImage(sUserName,sProfileStatusMsg,smomentsImage,"contact","",0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Reads the stored login flag, but while autoReconnect is true it also writes "0" to the
     * setting and returns false. Example: stored "1" with autoReconnect true gives false, and
     * later reads return false too until the setting is set to "1" again.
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

    private boolean getNetworkstatus()
    {

        try
        {
            // Reports online only when no reconnect is pending.
            return !ConnectConfig.autoReconnect;
        }
        catch (Exception e)
        {
            return false;
        }
    }



    /**
     *
     * @param countrycode
     * @param region
     * @return
     * Calculate the international format number with country code and normal number
     */

    public String getInternationalFormatNumber(String countrycode, String region)
    {
        try
        {
            // Builds the number from the country code and region string; a null result is passed
            // straight back as null.
            String Msisdn = CommonUtils.formatPhoneNumberWithCountryCode(countrycode,region);

            if (Msisdn == null)
                return null;

            // Only digits and '+' are kept. Example: "+1 (555) 010-0199" becomes "+15550100199".
            Msisdn = Msisdn.replaceAll("[^0-9+]", "");

            return Msisdn;

        } catch (Exception e)
        {
            return null;
        }

    }


    public boolean signUp(String loginid,String password,boolean signUpFlag)
    {
        try
        {
            // The registration flag is set before the request, so it stays set even if the request
            // fails.
            ConnectConfig.isRegistered = signUpFlag;
            // appCode is reloaded from the stored brand pin on every call.
            ConnectConfig.appCode = LiveDataStore.getSettingString("setings_brandpin");
            // any brand pin other than the default "99999" is treated as a custom brand
            boolean isCustomBrand = false;
            if (!ConnectConfig.appCode.equals("99999"))
                isCustomBrand = true;
            return IAmLiveCoreSendObj.signUp(password, loginid, ConnectConfig.appCode, isCustomBrand);
        }
        catch (Exception e)
        {
            return false;
        }
    }


    public boolean login(String loginid,String password)
    {
        try
        {
            // The brand pin is reloaded so login uses the stored value, not the one from
            // initialize.
            ConnectConfig.appCode = LiveDataStore.getSettingString("setings_brandpin");
            return IAmLiveCoreSendObj.login(password, loginid,ConnectConfig.appCode);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public boolean activate(String Phonenumber,String region)
    {
        try
        {
            ConnectConfig.appCode = LiveDataStore.getSettingString("setings_brandpin");
            // Phone number, region and brand pin go to the verification request; any exception
            // gives false.
            return IAmLiveCoreSendObj.requestVerification(Phonenumber,region,ConnectConfig.appCode);


        }
        catch (Exception e)
        {
            return false;
        }
    }


    public boolean updateServerDetails(String server,int port)
    {
        try
        {

            ConnectConfig.log.info("update Server");

            // A null or empty server falls back to the load balancer host and HTTP port, and any
            // port the caller gave is ignored. Example: ("", 443) stores loadBalancerHost with
            // httpPort.
            if(server == null)
            {
                server= ConnectConfig.loadBalancerHost;
                port= ConnectConfig.httpPort;
            }
            else if(server.equals(""))
            {
                server= ConnectConfig.loadBalancerHost;
                port= ConnectConfig.httpPort;
            }
            // A port of 0 with a given server uses the default HTTP port.
            if(port==0)
            {
                port= ConnectConfig.httpPort;
            }

            // Host and port are saved as settings; the port is stored as its decimal string.
            LiveDataStore.updateSettingString("setings_server",server);
            LiveDataStore.updateSettingString("setings_serverport",String.valueOf(port));

            // While this flag is true, getLoginstatus reports false and resets the stored login
            // flag.
            ConnectConfig.autoReconnect = true;
            // Listening is stopped through a new TlsConnection instance before CoreManager
            // reconnects.
            new TlsConnection().stopListening();
            CoreManager.reconnect();


            ConnectConfig.log.info("Server updated");

            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public boolean reSendActivationCode( boolean isNGageNumber)
    {
        try
        {
            // The flag is passed unchanged to the resend request.
            return IAmLiveCoreSendObj.resendActivation(isNGageNumber);
        }
        catch (Exception e)
        {
            return false;
        }
    }


    public boolean registerForPSTNCalls()
    {
        try
        {

            // IMEI and IMSI are empty; the server field gets the IMEI and the transport is the
            // SIP port 5060, as in the registration that follows login.
            String IMEI = "";
            String IMSI = "";
            // A fresh random id goes with each registration request.
            long randomid=CoreManager.randomId();
            // Username, password and brand pin all come from stored settings, so this needs a
            // completed sign-up or login.
            String contact = LiveDataStore.getSettingString("setings_username");
            String Password = LiveDataStore.getSettingString("setings_password");
            ConnectConfig.appCode = LiveDataStore.getSettingString("setings_brandpin");
            return IAmLiveCoreSendObj.registerSipUser(contact,Password,IMEI,"5060",ConnectConfig.appCode,randomid);
        }
        catch (Exception e)
        {
            CoreManager.logException(e);
            return false;
        }
    }


    /**
     *
     * @param cSExplicitEventReceivers
     * This is to register all broadcast receiver
     * @return
     */

    public boolean registerExplicitEventReceivers(CSExplicitEventReceivers cSExplicitEventReceivers)
    {
        try
        {
            // A null argument writes nothing and returns false.
            if (cSExplicitEventReceivers == null)
                return false;
            // The six receivers are stored one after another under their event keys; any that were
            // written before a failure stay stored.
            LiveDataStore.insertOrUpdateEvent(CSExplicitEvents.CSCallMissed,cSExplicitEventReceivers.getCSCallMissedReceiver());
            LiveDataStore.insertOrUpdateEvent(CSExplicitEvents.CSCallReceiver,cSExplicitEventReceivers.getCSCallReceiverReceiver());
            LiveDataStore.insertOrUpdateEvent(CSExplicitEvents.CSChatReceiver,cSExplicitEventReceivers.getCSChatReceiverReceiver());
            LiveDataStore.insertOrUpdateEvent(CSExplicitEvents.CSGroupNotificationReceiver,cSExplicitEventReceivers.getCSGroupNotificationReceiverReceiver());
            LiveDataStore.insertOrUpdateEvent(CSExplicitEvents.CSUserJoined,cSExplicitEventReceivers.getCSUserJoinedReceiver());
            LiveDataStore.insertOrUpdateEvent(CSExplicitEvents.CSPromotionalMessage,cSExplicitEventReceivers.getCSPromotionalMessage());

            return true;
        }
        catch (Exception e)
        {
            CoreManager.logException(e);
            // A failed write, even after some receivers were stored, is reported as false.
            return false;

        }
    }

    public CSExplicitEventReceivers getRegisteredExplicitEventReceivers()
    {
        try
        {
            // Only five receivers are read back, in the order user joined, call, chat, group
            // notification, call missed; the promotional receiver saved at registration is not
            // included.
            return new CSExplicitEventReceivers(LiveDataStore.getEventClass(CSExplicitEvents.CSUserJoined),LiveDataStore.getEventClass(CSExplicitEvents.CSCallReceiver) ,
                    LiveDataStore.getEventClass(CSExplicitEvents.CSChatReceiver) , LiveDataStore.getEventClass(CSExplicitEvents.CSGroupNotificationReceiver),
                    LiveDataStore.getEventClass(CSExplicitEvents.CSCallMissed));
        }
        catch (Exception e)
        {
            CoreManager.logException(e);
            return null;
        }
    }

    public void processPushMessage(Context context,final RemoteMessage message)
    {
        // A new PushHandler is built for each message and handles it with the given context.
        new PushHandler().handleMessage(context,message);
    }

    public void processInstanceID(Context context)
    {
        // A new FcmTokenHandler is started for each call.
        new FcmTokenHandler().start(context);
    }
    public boolean blockUser(String userid)
    {
        try
        {
            // Returns the result of the block request; an exception gives false.
            return IAmLiveCoreSendObj.blockNumber(userid);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public boolean unBlockUser(String userid)
    {
        try
        {
            return IAmLiveCoreSendObj.unblockNumber(userid);
        }
        catch (Exception e)
        {
            return false;
        }
    }


    //region Contacts

    /**
     * Will return true if automatic reading of native contacts is enabled.
     * @return
     */
    public boolean isnativeContactsCanbeRead()
    {
        // Only a stored value of exactly 1 counts as enabled; any other value returns false.
        if(LiveDataStore.getSettingInt("native_contacts_auto_read") == 1)
            return true;
        else
            return  false;
    }

    public boolean enableNativeContacts(boolean isToBeSet,int iCountryCode)
    {
        try
        {
            if (isToBeSet)
            {
                LiveDataStore.updateSettingInt("native_contacts_auto_read", 1);

                // The country calling code is turned into a region code, for example 44 gives
                // "GB"; libphonenumber returns "ZZ" for an unknown code.
                ConnectConfig.defaultRegion = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(iCountryCode);

                LiveDataStore.updateSettingString("setings_region",ConnectConfig.defaultRegion);

                // A sync starts only when logged in; this check can also reset the stored login
                // flag while a reconnect is pending.
                if(CSClient.getLoginstatus())
                    syncNativeContacts(iCountryCode);
            } else
                LiveDataStore.updateSettingInt("native_contacts_auto_read", 0);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean syncNativeContacts(int iCountryCode)
    {
        try
        {
            // The region, auto-read flag and a reset of setings_contactsread to "0" are saved
            // before the login check, so they stay saved even when this returns false.
            ConnectConfig.defaultRegion = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(iCountryCode);
            LiveDataStore.updateSettingString("setings_region", ConnectConfig.defaultRegion);
            LiveDataStore.updateSettingInt("native_contacts_auto_read", 1);
            LiveDataStore.updateSettingString("setings_contactsread", "0");
            if (getLoginstatus() == false)
                return false;

            // The sync runs on its own thread, so true means the thread started, not that the sync
            // finished.
            new Thread(new Runnable()
            {
                public void run()
                {
                    ConnectConfig.coreManager.syncContacts();
                }
            }).start();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public boolean addContact(String contactname,String phonenumber,int iscontact)
    {
        try
        {
            Cursor cursor=LiveDataStore.queryContactByNumber(phonenumber);
            String ownNumber = LiveDataStore.getSettingString("setings_phoneNumber");
            // A contact is added only when no row has this number and it is not the user's own
            // number; otherwise false is returned.
            if(cursor.getCount() == 0 && !ownNumber.equals(phonenumber))
            {
                cursor.close();
                ContentValues values = new ContentValues();
                // nextInt(100000000) gives 0 to 99999999, so the id is between 1 and 100000000.
                values.put("contact_id", new Random().nextInt(100000000) + 1);
                values.put("contact_name",contactname);
                values.put("contact_number",phonenumber);
                values.put("isAppContact", 0);
                values.put("rawnumber", phonenumber);
                values.put("isdirectcontact", 1);
                values.put("contacttype",iscontact);

                // The contact is marked as already sent to the server only when logged in at the
                // time of insert.
                if(CSClient.getLoginstatus())
                    values.put("isacinquired", 1);
                else
                    values.put("isacinquired", 0);

                LiveDataStore.insertContact(values);
                // Login status is checked again, which reads the setting once more.
                if (CSClient.getLoginstatus())
                {
                    //Notify server

                    ArrayList<String> alContacts = new ArrayList<String>();
                    alContacts.add(phonenumber);


                    // The list holds one number, so addNumbers and checkAppContacts each run once
                    // with it.
                    for (String sContact : alContacts)
                    {
                        IAmLiveCoreSendObj.addNumbers(alContacts, iscontact);
                        IAmLiveCoreSendObj.checkAppContacts(alContacts);
                    }
                    alContacts.clear();
                }

                // Listeners registered through LocalBroadcastManager are told that the contact
                // list changed.
                Intent broadcastIntent = new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
                LocalBroadcastManager.getInstance(com.calbelia.services.CACommonService.appContext).sendBroadcast(broadcastIntent);
            }
            else
            {
                cursor.close();
                return false;
            }

            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteContact(String phonenumber)
    {
        Cursor cursor=null;
        try
        {

            cursor=LiveDataStore.queryContactByNumber(phonenumber);
            if(cursor.getCount() > 0)
            {

                cursor.moveToNext();
                // Contacts with contacttype 0 are kept and false is returned; only other types can
                // be deleted here.
                if(cursor.getInt(cursor.getColumnIndexOrThrow("contacttype")) == 0)
                {
                    cursor.close();
                    return false;
                }
                else
                {
                    LiveDataStore.deleteContact(phonenumber);

                    // When logged in the server is told right away; otherwise a pending action of
                    // type 1 is stored for this number.
                    if (CSClient.getLoginstatus())
                    {
                        //Notify server
                        IAmLiveCoreSendObj.removeContact(phonenumber);
                    } else
                        LiveDataStore.insertPendingAction(phonenumber, 1);


                    Intent broadcastIntent = new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
                    LocalBroadcastManager.getInstance(com.calbelia.services.CACommonService.appContext).sendBroadcast(broadcastIntent);

                }
                cursor.close();
                return true;
            }
            else
            {
                // No matching contact gives false without any change.
                cursor.close();
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failed query or delete is reported as false, and the cursor is closed.
            if(cursor!=null)
                cursor.close();
            return false;
        }

    }
    //endregion

}
