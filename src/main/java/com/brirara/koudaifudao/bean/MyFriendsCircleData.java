/*
 * Holds one friend-circle entry: who posted it (UserId, NickName, Avatar), when (AddTime), a
 * DynamicType with an ObjectId, the Comment text, optional attached CoachChatInfo and
 * CoursewareInfo objects, and the lists of comments and likes on it. Every accessor reads or
 * writes its field directly, with no copying or checks, so a list passed to a setter stays shared
 * with the caller. Because the class is Serializable, any non-null nested object or list element
 * must also be serializable, or Java serialization of the entry fails.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;
import java.util.List;

public class MyFriendsCircleData implements Serializable
{

    private static final long serialVersionUID = 1L;

    private int               FriendCircleId;
    private int               UserId;
    private String            AddTime;
    private int               DynamicType;
    private int               ObjectId;
    private String            Comment;
    private String            NickName;
    private String            Avatar;
    private String            ContentID;
    /**
     * ChatInfo, CoursewareInfo, Comments and Likes have package-private access, so other classes
     * in this bean package can read and write them without the getters.
     */
    CoachChatInfo             ChatInfo;
    /**
     * The field has the same name as its type; in setCoursewareInfo the parameter's declared type
     * still resolves to the class, because only a type can appear in that position.
     */
    CoursewareInfo            CoursewareInfo;
    List<FriendsCircleComments>    Comments;   //评论
    /**
     * Comments and Likes stay null until they are set, so code reading them must check before
     * iterating.
     */
    List<PraiseData>          Likes;

    public int getFriendCircleId()
    {
        return FriendCircleId;
    }
    public void setFriendCircleId(int friendCircleId)
    {
        FriendCircleId = friendCircleId;
    }
    public int getUserId()
    {
        return UserId;
    }
    public void setUserId(int userId)
    {
        UserId = userId;
    }
    public String getAddTime()
    {
        return AddTime;
    }
    public void setAddTime(String addTime)
    {
        AddTime = addTime;
    }
    public int getDynamicType()
    {
        return DynamicType;
    }
    public void setDynamicType(int dynamicType)
    {
        DynamicType = dynamicType;
    }
    public int getObjectId()
    {
        return ObjectId;
    }
    public void setObjectId(int objectId)
    {
        ObjectId = objectId;
    }
    public String getComment()
    {
        return Comment;
    }
    public void setComment(String comment)
    {
        Comment = comment;
    }
    public String getNickName()
    {
        return NickName;
    }
    public void setNickName(String nickName)
    {
        NickName = nickName;
    }
    public String getAvatar()
    {
        return Avatar;
    }
    public void setAvatar(String avatar)
    {
        Avatar = avatar;
    }
    public CoursewareInfo getCoursewareInfo()
    {
        return CoursewareInfo;
    }
    public void setCoursewareInfo(CoursewareInfo coursewareInfo)
    {
        CoursewareInfo = coursewareInfo;
    }
    public List<PraiseData> getLikes()
    {
        return Likes;
    }
    public void setLikes(List<PraiseData> likes)
    {
        Likes = likes;
    }
    public List<FriendsCircleComments> getComments()
    {
        return Comments;
    }
    public void setComments(List<FriendsCircleComments> comments)
    {
        Comments = comments;
    }
    public CoachChatInfo getChatInfo()
    {
        return ChatInfo;
    }
    public void setChatInfo(CoachChatInfo chatInfo)
    {
        ChatInfo = chatInfo;
    }
    public String getContentID()
    {
        return ContentID;
    }
    public void setContentID(String contentID)
    {
        ContentID = contentID;
    }
}
