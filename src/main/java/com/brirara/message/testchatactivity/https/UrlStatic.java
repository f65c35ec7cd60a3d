/*
 * URL templates for a server API, built on a public base and an admin base. Each template holds
 * brace placeholders such as {ip}, {id} or {location}, which callers must replace before use; no
 * code here substitutes them. The fields are public, non-final statics joined by concatenation
 * when the class initialises, so reassigning a base afterwards does not change the URLs already
 * built from it.
 */
package com.brirara.message.testchatactivity.https;

public class UrlStatic
{
    // 公网地址基地址
    private static String pubBaseUrl = "http://{ip}/jyn_fudao/pub/";
    /**
     * Both bases contain {ip}, so every derived URL needs that placeholder replaced in addition to
     * its own parameters.
     */
    private static String adminBaseUrl = "http://{ip}/jyn_fudao/admin/";
    
    //附近信息请求
    public static String nearCategory = pubBaseUrl + "near/categoryList_total.json?{location}";
    
    //附近商户信息请求
    public static String nearStore = pubBaseUrl + "near/storeList_category.json?{id}&{location}&{distance}";
    
    //[pub.商户相关]获取商户信息
    public static String storeBaseInfoPub = pubBaseUrl + "store/information.json?{id}";
    
    //[pub.商户相关]申请加入
    public static String storeApply = pubBaseUrl + "store/apply.json?{id}&{name}&{telephone}";
    
    //[pub.商户相关]商户图片列表
    public static String storePics = pubBaseUrl + "store/pics.json?{id}";
    
    //[pub.商户相关]促销活动列表
    public static String activityList = pubBaseUrl + "activity/activityList.json?{id}";
    
    //[pub.商户相关]促销活动详情
    public static String activityDetail = pubBaseUrl + "activity/information.json?{id}";
    
    //[pub.商户相关]促销活动详情图片列表
    public static String activityPics = pubBaseUrl + "activity/pics.json?{id}";
    
    //[pub.商户相关] 促销活动报名
    public static String activitySignUp = pubBaseUrl + "activity/apply.json?{id}&{name}&{telephone}";
    
    //[pub.商户相关]商户评论列表
    public static String storeDiscussList = pubBaseUrl + "discuss/discussList.json?{id}";
    
    //[pub.商户相关]发表评论
    public static String storeDiscuss = pubBaseUrl + "discuss/discuss_add.json?{id}&{star}&{general}";
    
    //用户注册
    public static String userRegister = pubBaseUrl + "account/reg.json";
    
    //用户登陆
    public static String userLogin = pubBaseUrl + "user/account.json?{username}&{Password}";
    
    //更新
    public static String update = pubBaseUrl + "query?neartotal.json?{Version}&{AppCode}&{VersionType}";
    
    //[admin.商户相关]获取商户信息
    public static String storeBaseInfoAdmin = adminBaseUrl + "store/information.json?{id}";
    
    //[admin.商户相关]修改商户信息
    public static String alterBaseInfoAdmin = adminBaseUrl + "discuss/discuss_add.json?{id}&{name}"
            + "&{tags}&{general}&{city}&{address}&{location}&{telephone_name}&{telephone}&{mail}";
    
    //[admin.商户相关]营业执照资质图片列表
    public static String businessLicense = adminBaseUrl + "papers/pics.json?{id}";

}
