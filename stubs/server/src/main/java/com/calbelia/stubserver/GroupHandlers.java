// Stand-in for the product's signalling server, which cannot be had: its group part (create, edit,
// members, admins, delete, exit, block, pull). It is written from the client code
// (RequestPacketBuilder, ResponseHandler) and serves the tests and the example; it is not part of
// the SDK.
package com.calbelia.stubserver;

import com.calbelia.proto.MediaContentType;
import com.calbelia.proto.StatusCodes.ReturnCode;
import com.calbelia.proto.UserProto;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The groups (name, description, picture key, creator, admins, members, who blocked it). The
 * requester gets the reply (32 ... 72) with the group id; the other members get the notice (47, 49,
 * 69, 73, 75, 77, 79), held while they are offline. Changing the members and admins and deleting the
 * group is for its admins; editing its name, description and picture, pulling, exiting and blocking
 * for its members. The writer fields carry:
 * signature = group id; a create request carries the description in groupId and the picture key in
 * description (as the client fills them).
 */
class GroupHandlers {

    static class Group {
        final String id;
        final String creator;
        String name;
        String description;
        String picture;
        final List<String> admins = new ArrayList<String>();
        /** Every member, admins included. */
        final List<String> members = new ArrayList<String>();
        final Set<String> blockedBy = new HashSet<String>();

        Group(String id, String creator) {
            this.id = id;
            this.creator = creator;
        }
    }

    private static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    private static int lastId;

    private final Handlers h;

    private GroupHandlers(Handlers h) {
        this.h = h;
    }

    /**
     * The numbers of the group's members that have not blocked it (who group traffic goes to); empty
     * for an unknown group.
     */
    static synchronized List<String> members(String groupId) {
        Group g = groups.get(groupId);
        List<String> numbers = new ArrayList<String>();
        if (g != null) {
            for (String number : g.members) {
                if (!g.blockedBy.contains(number)) {
                    numbers.add(number);
                }
            }
        }
        return numbers;
    }

    static void register(final Handlers h) {
        final GroupHandlers gh = new GroupHandlers(h);
        h.on(UserMessageType.E_CREATE_GROUP_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                gh.create(c, m.getCreateGroupRequest());
            }
        });
        h.on(UserMessageType.E_UPDATE_GROUP_INFO_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                gh.updateInfo(c, m.getUpdateGroupInfoRequest());
            }
        });
        h.on(UserMessageType.E_ADD_USERS_TO_GROUP_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                gh.addMembers(c, m.getAddUsersToGroupRequest());
            }
        });
        h.on(UserMessageType.E_DEL_USERS_TO_GROUP_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                gh.deleteMember(c, m.getDelUsersToGroupRequest());
            }
        });
        h.on(UserMessageType.E_ADD_ADMINS_TO_GROUP_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                gh.addAdmins(c, m.getAddAdminsToGroupRequest());
            }
        });
        h.on(UserMessageType.E_DEL_ADMINS_TO_GROUP_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                gh.deleteAdmin(c, m.getDelAdminsToGroupRequest());
            }
        });
        h.on(UserMessageType.E_DELETE_GROUP_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                gh.delete(c, m.getDeleteGroupRequest());
            }
        });
        h.on(UserMessageType.E_EXIT_FROM_GROUP_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                gh.exit(c, m.getExitFromGroupRequest());
            }
        });
        h.on(UserMessageType.E_BLOCK_GROUP_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                gh.block(c, m.getBlockGroupRequest().getSignature(), true);
            }
        });
        h.on(UserMessageType.E_UNBLOCK_GROUP_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                gh.block(c, m.getUnblockGroupRequest().getSignature(), false);
            }
        });
        h.on(UserMessageType.E_PULL_MY_GROUP_DETAILS_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                gh.details(c, m.getPullMyGroupDetailsRequest().getSignature());
            }
        });
        h.on(UserMessageType.E_PULL_MY_GROUP_LIST_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                gh.list(c);
            }
        });
        // The members' acknowledgements of the notices need no reply.
        Handlers.Handler ack = new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) {
            }
        };
        for (UserMessageType type : new UserMessageType[]{UserMessageType.E_USER_ADDED_TO_GROUP_RSP,
                UserMessageType.E_USER_DELETED_TO_GROUP_RSP, UserMessageType.E_ADMIN_ADDED_TO_GROUP_RSP,
                UserMessageType.E_ADMIN_DELETED_TO_GROUP_RSP, UserMessageType.E_GROUP_DELETED_TO_GROUP_RSP,
                UserMessageType.E_USER_EXITED_TO_GROUP_RSP, UserMessageType.E_UPDATED_INFO_TO_GROUP_RSP}) {
            h.on(type, ack);
        }
    }

    /** The group when this connection's user is in it (and an admin, when asked), else null. */
    private Group group(SignallingServer.Conn c, String groupId, boolean admin) {
        Handlers.User u = h.loggedIn(c);
        Group g = groups.get(groupId);
        if (u == null || g == null || !(admin ? g.admins : g.members).contains(u.number)) {
            return null;
        }
        return g;
    }

    private static ReturnCode code(Group g) {
        return Handlers.ok(g != null, ReturnCode.E_403_FORBIDDEN);
    }

    /** Sends the notice to every member but the requester, except to those that blocked the group. */
    private void notify(Group g, SignallingServer.Conn c, UserMessageType type, UserMessage.Builder m) throws IOException {
        for (String number : members(g.id)) {
            Handlers.User u = h.users.get(number);
            if (u != null && !number.equals(c.user)) {
                h.deliver(u, type, m);
            }
        }
    }

    /** The requester becomes the creator, an admin and the first member. */
    private void create(SignallingServer.Conn c, UserProto.CreateGroupRequest r) throws IOException {
        Handlers.User u = h.loggedIn(c);
        Group g = null;
        if (u != null && !r.getGroupName().isEmpty()) {
            g = new Group("group" + (++lastId), u.number);
            g.name = r.getGroupName();
            g.description = r.getGroupId();
            g.picture = r.getDescription();
            g.admins.add(u.number);
            g.members.add(u.number);
            groups.put(g.id, g);
        }
        h.send(c, UserMessageType.E_CREATE_GROUP_RSP, UserMessage.newBuilder().setCreateGroupRes(MediaContentType.CreateGroupRes.newBuilder()
                .setReturnCode(Handlers.ok(g != null, ReturnCode.E_422_UNPROCESSABLE_ENTITY)).setGroupId(g == null ? "" : g.id)));
    }

    private void updateInfo(SignallingServer.Conn c, UserProto.UpdateGroupInfoRequest r) throws IOException {
        Group g = group(c, r.getSignature(), false);
        if (g != null) {
            g.name = r.getName();
            g.description = r.getDescription();
            g.picture = r.getAvatar();
        }
        h.send(c, UserMessageType.E_UPDATE_GROUP_INFO_RSP, UserMessage.newBuilder().setUpdateGroupInfoRes(
                MediaContentType.UpdateGroupInfoRes.newBuilder().setReturnCode(code(g)).setGroupId(r.getSignature())));
        if (g != null) {
            notify(g, c, UserMessageType.E_UPDATED_INFO_TO_GROUP_RQT, UserMessage.newBuilder().setGroupInfoUpdatedReq(
                    MediaContentType.GroupInfoUpdatedReq.newBuilder().setGroupId(g.id).setGroupName(g.name)
                            .setGroupDescription(g.description).setGroupProfilePic(g.picture)));
        }
    }

    /** Signed-up numbers only; the new and the existing members get the notice with the added numbers. */
    private void addMembers(SignallingServer.Conn c, UserProto.AddUsersToGroupRequest r) throws IOException {
        Group g = group(c, r.getSignature(), true);
        ReturnCode code = code(g);
        List<String> added = new ArrayList<String>();
        if (g != null) {
            for (String number : r.getMembersList()) {
                if (!h.users.containsKey(number)) {
                    code = ReturnCode.E_422_UNPROCESSABLE_ENTITY;
                } else if (!g.members.contains(number) && !added.contains(number)) {
                    added.add(number);
                }
            }
        }
        if (code == ReturnCode.E_200_OK) {
            g.members.addAll(added);
        }
        h.send(c, UserMessageType.E_ADD_USERS_TO_GROUP_RSP, UserMessage.newBuilder().setAddUsersToGroupRes(
                MediaContentType.AddUsersToGroupRes.newBuilder().setReturnCode(code).setGroupId(r.getSignature())));
        if (code == ReturnCode.E_200_OK) {
            notify(g, c, UserMessageType.E_USER_ADDED_TO_GROUP_RQT, UserMessage.newBuilder().setUserAddedToGroupReq(
                    MediaContentType.UserAddedToGroupReq.newBuilder().setGroupId(g.id).setGroupName(g.name)
                            .setGroupDescription(g.description).setGroupProfilePic(g.picture).addAllMembers(added)));
        }
    }

    /** The removed member gets the notice too. */
    private void deleteMember(SignallingServer.Conn c, UserProto.DelUsersToGroupRequest r) throws IOException {
        Group g = group(c, r.getSignature(), true);
        if (g != null && !g.members.contains(r.getMember())) {
            g = null;
        }
        h.send(c, UserMessageType.E_DEL_USERS_TO_GROUP_RSP, UserMessage.newBuilder().setDeleteUserFromGroupRes(
                MediaContentType.DeleteUserFromGroupRes.newBuilder().setReturnCode(code(g)).setGroupId(r.getSignature())));
        if (g != null) {
            notify(g, c, UserMessageType.E_USER_DELETED_TO_GROUP_RQT, UserMessage.newBuilder().setUserDeletedFromGroupReq(
                    MediaContentType.UserDeletedFromGroupReq.newBuilder().setGroupId(g.id).addMembers(r.getMember())));
            g.members.remove(r.getMember());
            g.admins.remove(r.getMember());
        }
    }

    /** Only members can become admins. */
    private void addAdmins(SignallingServer.Conn c, UserProto.AddAdminsToGroupRequest r) throws IOException {
        Group g = group(c, r.getSignature(), true);
        if (g != null && !g.members.containsAll(r.getMembersList())) {
            g = null;
        }
        if (g != null) {
            for (String number : r.getMembersList()) {
                if (!g.admins.contains(number)) {
                    g.admins.add(number);
                }
            }
        }
        h.send(c, UserMessageType.E_ADD_ADMINS_TO_GROUP_RSP, UserMessage.newBuilder().setAddAdminsToGroupRes(
                MediaContentType.AddAdminsToGroupRes.newBuilder().setReturnCode(code(g)).setGroupId(r.getSignature())));
        if (g != null) {
            notify(g, c, UserMessageType.E_ADMIN_ADDED_TO_GROUP_RQT, UserMessage.newBuilder().setAdminAddedToGroupReq(
                    MediaContentType.AdminAddedToGroupReq.newBuilder().setGroupId(g.id).addAllMembers(r.getMembersList())));
        }
    }

    private void deleteAdmin(SignallingServer.Conn c, UserProto.DelAdminsToGroupRequest r) throws IOException {
        Group g = group(c, r.getSignature(), true);
        if (g != null && !g.admins.remove(r.getMember())) {
            g = null;
        }
        h.send(c, UserMessageType.E_DEL_ADMINS_TO_GROUP_RSP, UserMessage.newBuilder().setDelAdminsToGroupRes(
                MediaContentType.DelAdminsToGroupRes.newBuilder().setReturnCode(code(g)).setGroupId(r.getSignature())));
        if (g != null) {
            notify(g, c, UserMessageType.E_ADMIN_DELETED_TO_GROUP_RQT, UserMessage.newBuilder().setAdminDeletedToGroupReq(
                    MediaContentType.AdminDeletedToGroupReq.newBuilder().setGroupId(g.id).addMembers(r.getMember())));
        }
    }

    private void delete(SignallingServer.Conn c, UserProto.DeleteGroupRequest r) throws IOException {
        Group g = group(c, r.getSignature(), true);
        h.send(c, UserMessageType.E_DELETE_GROUP_RSP, UserMessage.newBuilder().setDeleteGroupRes(
                MediaContentType.DeleteGroupRes.newBuilder().setReturnCode(code(g)).setGroupId(r.getSignature())));
        if (g != null) {
            notify(g, c, UserMessageType.E_GROUP_DELETED_TO_GROUP_RQT, UserMessage.newBuilder().setGroupDeletedReq(
                    MediaContentType.GroupDeletedReq.newBuilder().setGroupId(g.id)));
            groups.remove(g.id);
        }
    }

    /** The leaver is the requester; the remaining members get the notice from it. */
    private void exit(SignallingServer.Conn c, UserProto.ExitFromGroupRequest r) throws IOException {
        Group g = group(c, r.getSignature(), false);
        if (g != null) {
            g.members.remove(c.user);
            g.admins.remove(c.user);
        }
        h.send(c, UserMessageType.E_EXIT_FROM_GROUP_RSP, UserMessage.newBuilder().setExitGroupRes(
                MediaContentType.ExitGroupRes.newBuilder().setReturnCode(code(g)).setGroupId(r.getSignature())));
        if (g != null) {
            notify(g, c, UserMessageType.E_USER_EXITED_TO_GROUP_RQT, UserMessage.newBuilder().setUserExitedGroupReq(
                    MediaContentType.UserExitedGroupReq.newBuilder().setHeader(MediaContentType.Header.newBuilder().setSourceNumber(c.user))
                            .setGroupId(g.id).addMembers(c.user)));
        }
    }

    /** A member that blocked the group gets none of its notices or traffic until it unblocks it. */
    private void block(SignallingServer.Conn c, String groupId, boolean block) throws IOException {
        Group g = group(c, groupId, false);
        if (g != null && block) {
            g.blockedBy.add(c.user);
        } else if (g != null) {
            g.blockedBy.remove(c.user);
        }
        if (block) {
            h.send(c, UserMessageType.E_BLOCK_GROUP_RSP, UserMessage.newBuilder().setBlockGroupRes(
                    MediaContentType.BlockGroupRes.newBuilder().setReturnCode(code(g)).setGroupId(groupId)));
        } else {
            h.send(c, UserMessageType.E_UNBLOCK_GROUP_RSP, UserMessage.newBuilder().setUnblockGroupRes(
                    MediaContentType.UnblockGroupRes.newBuilder().setReturnCode(code(g)).setGroupId(groupId)));
        }
    }

    private void details(SignallingServer.Conn c, String groupId) throws IOException {
        Group g = group(c, groupId, false);
        MediaContentType.PullGroupDetailsRes.Builder res = MediaContentType.PullGroupDetailsRes.newBuilder()
                .setReturnCode(code(g)).setGroupId(groupId);
        if (g != null) {
            res.setGroupName(g.name).setGroupDescription(g.description).setGroupProfilePic(g.picture)
                    .setGroupCreator(g.creator).addAllAdmins(g.admins).addAllMembers(g.members);
        }
        h.send(c, UserMessageType.E_PULL_MY_GROUP_DETAILS_RSP, UserMessage.newBuilder().setPullGroupDetailsRes(res));
    }

    /** The ids of the groups this connection's user is a member of. */
    private void list(SignallingServer.Conn c) throws IOException {
        Handlers.User u = h.loggedIn(c);
        MediaContentType.PullMyGroupListRes.Builder res = MediaContentType.PullMyGroupListRes.newBuilder()
                .setReturnCode(Handlers.ok(u != null, ReturnCode.E_401_UNAUTHORIZED));
        if (u != null) {
            for (Group g : groups.values()) {
                if (g.members.contains(u.number)) {
                    res.addGroupIds(g.id);
                }
            }
        }
        h.send(c, UserMessageType.E_PULL_MY_GROUP_LIST_RSP, UserMessage.newBuilder().setPullMyGroupListRes(res));
    }
}
