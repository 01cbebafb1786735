/*
 * Drives live streams through a CoreManager, passing "stream" as the kind of call to each
 * startCall, sendCallData and state-setting call. Starting a stream publishes from the caller's
 * renderer and layout toward the given contacts, groups and channels. Joining one shows the
 * publisher's video in the caller's views instead. The other methods end, leave or control a
 * stream by name. The boolean ones report true when the CoreManager call returns without throwing,
 * and false once the exception is logged.
 */
package com.ca.wrapper;

import android.content.Intent;
import android.os.Build;

import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.messaging.CoreManager;
import com.calbelia.services.CACommonService;

import java.util.ArrayList;

class CSStream {

    private CoreManager IAmLiveCoreObj = new CoreManager();


    /**
     * The remote-side renderer and layout are built fresh on each call from
     * CACommonService.appContext; only the publisher's own views come from the caller.
     */
    private void initiateStream(String streamName, Intent mediaProjectionIntent, ArrayList<String> contactIds,
                                ArrayList<String> groupIds, ArrayList<String> channelIds, CSSurfaceViewRenderer publisherViewRender, CSPercentFrameLayout publisherFrameLayout){

        // Any exception, including one thrown while building the views, is dropped silently, and
        // the caller cannot tell that the stream did not start.
        try{
            CSSurfaceViewRenderer remoteViewRender;
            CSPercentFrameLayout remoteFrameLayout;
            remoteViewRender  = new CSSurfaceViewRenderer(CACommonService.appContext);
            remoteFrameLayout = new CSPercentFrameLayout(CACommonService.appContext);

            // The projection intent is passed, with a true flag, only when one is given and the
            // device runs Lollipop (API 21) or later, the level where Android's MediaProjection
            // API exists. Otherwise false and null go in those two slots.
            if(mediaProjectionIntent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IAmLiveCoreObj.startCall(true,
                    "number",
                    "stream",
                    "sdp",
                    "callid",
                    publisherViewRender,
                    remoteViewRender,
                    publisherFrameLayout,
                    remoteFrameLayout,
                    null,
                    contactIds,
                    groupIds,
                    channelIds,
                    streamName,
                    true,
                    mediaProjectionIntent);
            }
            else {
                IAmLiveCoreObj.startCall(true,
                        "number",
                        "stream",
                        "sdp",
                        "callid",
                        publisherViewRender,
                        remoteViewRender,
                        publisherFrameLayout,
                        remoteFrameLayout,
                        null,
                        contactIds,
                        groupIds,
                        channelIds,
                        streamName,
                        false,
                        null);
            }

        }catch (Exception e){
        }
    }


    /**
     * Joins as a viewer. The first argument is false, and the stream name goes in the slot where
     * initiateStream passes "callid". The caller's views fill the remote positions, so the
     * publisher's video shows there, while a new local renderer and layout fill the local ones.
     * All recipient lists are null.
     */
    private void joinStream(String streamName, CSSurfaceViewRenderer publisherViewRender, CSPercentFrameLayout publisherFrameLayout){


        try{
            CSSurfaceViewRenderer localViewRender;
            CSPercentFrameLayout localFrameLayout;
            localViewRender  = new CSSurfaceViewRenderer(CACommonService.appContext);
            localFrameLayout = new CSPercentFrameLayout(CACommonService.appContext);

            IAmLiveCoreObj.startCall(false,
                    "",
                    "stream",
                    "",
                    streamName,
                    localViewRender,
                    publisherViewRender,
                    localFrameLayout,
                    publisherFrameLayout,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null);
        }catch (Exception e){
        }
    }


    /**
     * Leaving sends an empty stream name; otherwise this is the same sendCallData call that
     * endStream makes.
     */
    private void exitStream(){
        try{
            IAmLiveCoreObj.sendCallData("stream","","",0, "");
        }catch (Exception e){}
    }


    /**
     * Carries pStreamName where exitStream sends an empty name. Failures are dropped silently in
     * both methods.
     */
    private void endStream(String pStreamName){
        try{
            IAmLiveCoreObj.sendCallData("stream","",pStreamName,0, "");
        }catch (Exception e){}
    }


    /**
     * This and the next two setters pass the stream name and state straight through. They return
     * true only when the CoreManager call completes; a thrown exception is logged and gives false.
     */
    private boolean muteAudioInStream(boolean state, String pStreamName){
        try{
            IAmLiveCoreObj.setCallState("stream",state,pStreamName,false);
            return true;
        }catch (Exception e){
            CoreManager.logException(e);}
        return false;
    }


    private boolean muteVideoInStream(boolean state, String pStreamName){
        try{
            IAmLiveCoreObj.setVideoState("stream",state,pStreamName,false);
            return true;}
        catch (Exception e){CoreManager.logException(e);}
        return false;
    }


    private boolean enableSpeakerInStream(boolean state, String pStreamName){
        try{
            IAmLiveCoreObj.setCallFlag("stream",state,pStreamName);
            return true;}
        catch (Exception e){CoreManager.logException(e);}
        return false;
    }


    /**
     * Reports true unless endCall throws; the outcome of the camera switch itself is not checked.
     */
    private boolean toggleCameraInStream(String pStreamName){
        try{
            IAmLiveCoreObj.endCall("stream",pStreamName);
            return true;}
        catch (Exception e){CoreManager.logException(e);}
        return false;
    }


    /**
     * Passes the stream name and message as updateUserInfo's two arguments; errors are logged
     * only.
     */
    private void sendChatInStream(String pStreamName, String pMessage){
        try{
            IAmLiveCoreObj.updateUserInfo(pStreamName,pMessage);
        }catch (Exception e){
            CoreManager.logException(e);
        }
    }


    /**
     * The paging values go through as given, with no range check; errors are logged only.
     */
    private void getstreamViewingUsers(String pStreamName, int pageSize, int packId){
        try{
            IAmLiveCoreObj.setVideoSize(pStreamName,pageSize,packId);
        }catch(Exception e){
            CoreManager.logException(e);
        }
    }

}
