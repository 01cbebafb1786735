/*
 * Manages chat groups for a messaging client. Profile edits and group creation go through a
 * CoreManager's updateProfileImage, with the action name "editgroup" or "creategroup". Membership,
 * admin, block, delete and list requests are forwarded to a MessageService. Removing a group photo
 * first reads the group's row through CSDataProvider, then clears the cached image record and the
 * group's picture field in LiveDataStore, and only then sends the edit. Each instance owns its own
 * pair of service objects. No method reports failure to its caller except pullMyGroupsList,
 * through its boolean.
 */
package com.ca.wrapper;

import android.database.Cursor;

import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.messaging.MessageService;
import com.calbelia.tls.MediaTransferManager;

import java.util.List;

public class CSGroups {

    /**
     * Used only by the forwarding methods below; updateGroupInfo, deleteGroupPhoto and createGroup
     * use the CoreManager field instead.
     */
    private MessageService IAmLiveCoreSendObj = new MessageService();
    private CoreManager IAmLiveCoreObj = new CoreManager();

    /**
     * Null name, description or picture path become empty strings before use. An empty picture
     * path means the current photo is being removed: the stored picture id is looked up and its
     * cached image data cleared first. The edit is then sent with the empty path in either case.
     */
    public void updateGroupInfo(String groupName, String groupDesc, String profilePicPath, String groupId){
        try{

            if(groupName == null){
                groupName = "";
            }
            if(groupDesc == null){
                groupDesc = "";
            }
            if(profilePicPath == null){

                profilePicPath = "";

            }
            // The clearing step has its own try, so a lookup or store failure is printed and the
            // edit at the end is still sent.
            try{

                if(profilePicPath == null || profilePicPath.equals("")){
                    String profileId = "";

                    Cursor csCursor = CSDataProvider.getGroupsCursorByFilter("group_id",groupId);

                    // With no row for this group id, profileId stays empty and the clearing calls
                    // below run against an empty id.
                    if(csCursor.getCount() > 0) {
                        csCursor.moveToNext();
                        profileId = csCursor.getString(csCursor.getColumnIndexOrThrow("group_profile_pic"));
                    }
                    csCursor.close();

                    MediaTransferManager.onStart(profileId);
                    LiveDataStore.updateImageField(profileId, "imagefilepath", "");
                    LiveDataStore.updateImageField(profileId,"imagefilethumbnailpath", "");
                    LiveDataStore.updateImageData(profileId, "imagedata", new byte[0]);
                    LiveDataStore.updateGroupField(groupId, "group_profile_pic", "");
                }
            }
            catch (Exception e) {e.printStackTrace();}
            IAmLiveCoreObj.updateProfileImage(groupName,groupDesc,profilePicPath,"editgroup",groupId,0);

        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Removes the photo while keeping the group's stored name and description, which are read from
     * the group's row and resent with an empty image path. If the row is missing, all three stay
     * empty and an edit with empty fields is sent.
     */
    public void deleteGroupPhoto(String groupId){
        try{

            String groupName = "";
            String groupDesc = "";
            String newuriImage = "";
            String profileId = "";

            Cursor csCursor = CSDataProvider.getGroupsCursorByFilter("group_id",groupId);

            if(csCursor.getCount() > 0) {
                csCursor.moveToNext();

                groupName = csCursor.getString(csCursor.getColumnIndexOrThrow("group_name"));
                // The description is read from the "group_dec" column. getColumnIndexOrThrow
                // throws if the cursor lacks a column, and the outer catch then skips every step
                // below.
                groupDesc = csCursor.getString(csCursor.getColumnIndexOrThrow("group_dec"));
                profileId = csCursor.getString(csCursor.getColumnIndexOrThrow("group_profile_pic"));

            }
            csCursor.close();

            MediaTransferManager.onStart(profileId);
            LiveDataStore.updateImageField(profileId, "imagefilepath", "");
            LiveDataStore.updateImageField(profileId,"imagefilethumbnailpath", "");
            LiveDataStore.updateImageData(profileId, "imagedata", new byte[0]);
            LiveDataStore.updateGroupField(groupId, "group_profile_pic", "");
            IAmLiveCoreObj.updateProfileImage(groupName,groupDesc,newuriImage,"editgroup",groupId,0);
        }catch(Exception e){e.printStackTrace();}
    }


    /**
     * Null arguments become empty strings. Any exception is dropped without a log, so the caller
     * gets no sign of failure.
     */
    public void createGroup(String groupName, String groupDesc, String profilePicPath){
        try{

            /*An empty string is passed as group id*/
            if(groupName == null){
                groupName = "";
            }
            if(groupDesc == null){
                groupDesc = "";
            }
            if(profilePicPath == null){
                profilePicPath = "";
            }
            IAmLiveCoreObj.updateProfileImage(groupName,groupDesc,profilePicPath, "creategroup","",0);
        }catch(Exception e){}
    }


    /**
     * This and the forwarding methods after it pass their arguments straight to the MessageService
     * and drop any exception silently, so the caller cannot tell whether a request went out.
     */
    public void addMembersToGroup(String groupId, List<String> newMembersList){
        try{
            IAmLiveCoreSendObj.addGroupMembers(groupId,newMembersList);
        }catch(Exception e){}
    }


    public void pullGroupDetails(String groupId){
        try{
            IAmLiveCoreSendObj.fetchGroupInfo(groupId);
        }catch(Exception e){}
    }


    public void deleteMemberFromGroup(String groupId, String memberId){
        try{
            IAmLiveCoreSendObj.deleteGroupMember(groupId,memberId);
        }catch(Exception e){}
    }


    public void addAdminsToGroup(String groupId, List<String> newAdminsList){
        try{
            IAmLiveCoreSendObj.addGroupAdmins(groupId,newAdminsList);
        }catch(Exception e){}
    }


    public void deleteAdminFromGroup(String groupId, String adminId){
        try{
            IAmLiveCoreSendObj.deleteGroupAdmin(groupId,adminId);
        }catch(Exception e){}
    }


    public void deleteGroup(String groupId){
        try{
            IAmLiveCoreSendObj.deleteGroup(groupId);
        }catch(Exception e){}
    }


    public void exitFromGroup(String groupId){
        try{
            IAmLiveCoreSendObj.exitGroup(groupId);
        }catch(Exception e){}
    }


    public void blockGroup(String groupId){
        try{
            IAmLiveCoreSendObj.blockGroup(groupId);
        }catch(Exception e){}
    }


    public void unBlockGroup(String groupId){
        try{
            IAmLiveCoreSendObj.unblockGroup(groupId);
        }catch(Exception e){}
    }


    /**
     * Returns pullGroupList's result, or false after logging when it throws. Unlike the other
     * forwarders, this one reports failure.
     */
    public boolean pullMyGroupsList(){
        boolean isOk = false;
        try{
            isOk = IAmLiveCoreSendObj.pullGroupList();
        }catch(Exception e){isOk = false;
        CoreManager.logException(e);}
        return isOk;
    }
}
