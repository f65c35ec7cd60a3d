package com.brirara.koudaifudao.bean;

/**
 * 离线缓存的朋友圈第一页（friend.xml，内容同 /FriendCircle/My 的返回）
 */
public class MyEntity extends MyFriendsCircleRetData {
}
