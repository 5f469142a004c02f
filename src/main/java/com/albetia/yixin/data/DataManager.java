/*
 * Turns each server request the app needs into a static method that returns the server's reply as
 * a raw string, leaving all parsing to the caller. Most methods fill a fresh HashMap with their
 * arguments and pass it, with an endpoint path, to getResult. getResult adds the device imei and
 * mac read from YiXinApplication plus version "0" and hands the map to
 * GetPostUtils.getDataByPostEnstry. A few search and profile calls add those fields themselves and
 * call GetPostUtils directly. Publishing, entering the circle, favouriting and photo uploads
 * instead build an Apache HttpClient multipart POST, sending either files or one para part holding
 * hand-built JSON passed through Base64Utils. The class holds no mutable state of its own, and
 * each call builds its own map or client.
 */
package com.albetia.yixin.data;

import android.util.Base64;
import android.util.Log;

import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.yixin.YiXinApplication;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 类的名称:  DataManager.java
 * <p/>
 * 类的描述:  用于封装项目中的接口，对外提供access方法
 */
public class DataManager {

    //用于输出的tag标记
    private static final String TAG = "wu";

    /**
     * 获取行业圈列表
     *
     * @param uid       当前用户唯一标识
     * @param pageIndex 当前页码
     * @return
     */
    public static String getHangYeCircleList(String uid, int pageIndex) {
        // A new map is built on every call, and getResult later adds imei, mac and version to this
        // same map, so only the request-specific keys are set here.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        // The int page number is sent as decimal text, so 1 becomes "1" and -1 becomes "-1"; no
        // range check is made before sending.
        paramsMap.put("pageIndex", pageIndex + "");
        String result = getResult("hyq/article/inquire", paramsMap);
        // Logged under the tag chh rather than TAG, so filtering the log by TAG alone hides this
        // response.
        Log.i("chh", "getHangYeCircleList is ==" + result);
        return result;
    }

    /**
     * 获取行业圈 详情列表
     *
     * @param uid       用户id
     * @param authorUid 作者id
     * @param articleId 当前文章id
     * @return
     */
    public static String getHangYeCircleDetails(String uid, String authorUid, String articleId) {
        // Sends the viewer, author and article ids to the detail endpoint; a null id is still
        // stored because HashMap accepts null values, and how it is sent then depends on
        // GetPostUtils.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("authorUid", authorUid);
        paramsMap.put("articleId", articleId);
        String result = getResult("hyq/article/inquire_detail", paramsMap);
        Log.i(TAG, "hang_ye_circle_details is ==" + result);
        return result;
    }

    /**
     * 行业圈点赞
     *
     * @param uid       当前用户唯一标识
     * @param authorUid 作者id
     * @param articleId 文章id
     * @return
     */
    public static String hangYeCircleAgree(String uid, String authorUid, String articleId) {
        // The reply text is returned without parsing, so the caller must read success or failure
        // from the server's response itself.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("authorUid", authorUid);
        paramsMap.put("articleId", articleId);
        String result = getResult("hyq/agree/create", paramsMap);
        Log.i(TAG, "hyq_agree is ==" + result);
        return result;

    }

    /**
     * 评论行业圈
     *
     * @param uid        当前用户唯一标识
     * @param replyedUid 被回复者用户标识
     * @param authorUid  作者id
     * @param articleId  文章id
     * @param content    评论内容
     * @return
     */
    public static String commentHangYeCircle(String uid, String replyedUid, String authorUid, String articleId, String content) {
        // All five fields go into one map. replyedUid names the user being answered, and the
        // comment text travels as an ordinary map value with no escaping done in this method.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("replyedUid", replyedUid);
        paramsMap.put("authorUid", authorUid);
        paramsMap.put("articleId", articleId);
        paramsMap.put("content", content);
        String result = getResult("hyq/comment/create", paramsMap);
        Log.i(TAG, "hyq_comment is ==" + result);
        return result;
    }

    /**
     * 行业圈取消点赞
     *
     * @param uid       当前用户唯一标识
     * @param authorUid 作者id
     * @param articleId 文章id
     * @return
     */
    public static String hangYeCircleDisagress(String uid, String authorUid, String articleId) {
        // Sends the same three keys as hangYeCircleAgree but to the remove endpoint, so undoing a
        // like needs the same author and article ids that created it.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("authorUid", authorUid);
        paramsMap.put("articleId", articleId);
        String result = getResult("hyq/agree/remove", paramsMap);
        Log.i(TAG, "hyq_disagree is ==" + result);
        return result;
    }

    /**
     * 删除行业圈文章
     *
     * @param uid       当前用户唯一标识
     * @param articleId 文章id
     * @return
     */
    public static String deleteHangYeCircleArticle(String uid, String articleId) {
        // Only the viewer and article ids are sent; no author id is passed, unlike the like and
        // comment calls for the same circle.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("articleId", articleId);
        String result = getResult("hyq/article/remove", paramsMap);
        Log.i(TAG, "hyq_article_delete is ==" + result);
        return result;
    }

    /**
     * 获取伊友圈列表
     *
     * @param uid       当前用户唯一标识
     * @param pageIndex 当前页码
     * @return
     */
    public static String getYiYouCircleList(String uid, int pageIndex) {
        // Same keys and page handling as getHangYeCircleList, but the path uses the yyq prefix
        // instead of hyq.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("pageIndex", pageIndex + "");
        String result = getResult("yyq/article/inquire", paramsMap);
        Log.i(TAG, "get_yi_you_circle is ==" + result);
        return result;
    }

    /**
     * 获取字典列表
     *
     * @param uid  当前用户唯一标识
     * @param type 字典类型
     * @return
     */
    public static String getCommonList(String uid, String type) {
        // The type string picks which dictionary the nyq dictionary endpoint returns and is sent
        // unchanged.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("type", type);
        String result = getResult("nyq/dictionary/inquire", paramsMap);
        Log.i(TAG, "get_common_list is ==" + result);
        return result;
    }

    /**
     * 首页推荐数据
     *
     * @param uid       当前用户唯一标识
     * @param longitude 经度
     * @param latitude  纬度
     * @param pageIndex 当前页码
     * @return
     */
    public static String getRecommendList(String uid, String longitude, String latitude, int pageIndex) {
        // The coordinates are strings and are passed through as given, so the caller decides their
        // format and precision.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("pageIndex", pageIndex + "");
        paramsMap.put("longitude", longitude);
        paramsMap.put("latitude", latitude);
        // getResult puts version "0" again under the same key, so the value sent is always "0"
        // whatever is written here.
        paramsMap.put("version", 0 + "");
        String result = getResult("nyq/article/recommend", paramsMap);
        Log.i(TAG, "get_recommend_list is ==" + result);
        return result;
    }

    /**
     * 分享到行业圈
     *
     * @param shareUid
     * @param shareAuthorUid
     * @param shareArticleId
     * @param parentAuthorUid
     * @param parentArticleId
     * @param shareUrl
     * @param shareDest
     * @param content
     * @param shareAddress
     * @return
     */
    public static String hyqShare(String shareUid, String shareAuthorUid, String shareArticleId, String parentAuthorUid,
                                  String parentArticleId, String shareUrl, String shareDest, String content, String shareAddress) {
        // Sends the sharer, the shared article and its author, the parent article and its author,
        // the link, destination, text and address, all as plain map values to the share-create
        // endpoint.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("shareUid", shareUid);
        paramsMap.put("shareAuthorUid", shareAuthorUid);
        paramsMap.put("shareArticleId", shareArticleId);
        paramsMap.put("parentAuthorUid", parentAuthorUid);
        paramsMap.put("parentArticleId", parentArticleId);
        paramsMap.put("shareUrl", shareUrl);
        paramsMap.put("shareDest", shareDest);
        paramsMap.put("shareDest", shareDest);
        paramsMap.put("content", content);
        paramsMap.put("shareAddress", shareAddress);
        String result = getResult("hyq/share/create", paramsMap);
        Log.i(TAG, "share_hyq is ==" + result);
        return result;
    }

    /**
     * 内易圈列表搜索
     *
     * @param uid          用户id
     * @param keywords      关键字
     * @param subjectType       主题类型
     * @param province      省份
     * @param mainCategory  主分类
     * @param longitude     经度
     * @param latitude      纬度
     * @param pageIndex     pageIndex
     * @return
     */
    public static String neiYiCircleSearchList(String uid, String keywords,String province, String subjectType,
                                               String mainCategory, String longitude, String latitude, int pageIndex) {
        // Arguments are taken in the order uid, keywords, province, subjectType, mainCategory,
        // longitude, latitude, pageIndex; a caller must pass province third and the subject type
        // fourth.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid",uid);
        paramsMap.put("keywords",keywords);
        paramsMap.put("province",province);
        paramsMap.put("subjectType",subjectType);
        paramsMap.put("mainCategory",mainCategory);
        paramsMap.put("pageIndex", pageIndex + "");
        paramsMap.put("longitude", longitude);
        paramsMap.put("latitude", latitude);
        String result = getResult("nyq/article/search", paramsMap);
        Log.i(TAG, "nyq_search_list is ==" + result);
        return result;
    }

    /**
     * 获取快速入口
     *
     * @param uid 用户id
     * @return
     */
    public static String quickEntry(String uid) {
        // Only uid is set here; getResult supplies the device and version fields, and the
        // quick-entry reply comes back as raw text.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        String result = getResult("nyq/quickentry/inquire", paramsMap);
        Log.i(TAG, "quick_entry is ==" + result);
        return result;
    }

    /**
     * 获取伊友圈 详情
     *
     * @param uid       用户id
     * @param authorUid 作者id
     * @param articleId 文章id
     * @return
     */
    public static String getYiYouCircleDetails(String uid, String authorUid, String articleId) {
        // Same request shape as getHangYeCircleDetails, routed to the yyq detail endpoint.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("authorUid", authorUid);
        paramsMap.put("articleId", articleId);
        String result = getResult("yyq/article/inquire_detail", paramsMap);
        Log.i(TAG, "yi_you_circle_details is ==" + result);
        return result;
    }

    /**
     * 伊友圈点赞
     *
     * @param uid       当前用户唯一标识
     * @param authorUid 作者id
     * @param articleId 文章id
     * @return
     */
    public static String yiYouCircleAgree(String uid, String authorUid, String articleId) {
        // Uses the same three keys as the hyq like, so both circles share one like request format
        // and differ only in path.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("authorUid", authorUid);
        paramsMap.put("articleId", articleId);
        String result = getResult("yyq/agree/create", paramsMap);
        Log.i(TAG, "yi_you_circle_agree is ==" + result);
        return result;
    }

    /**
     * 伊友圈取消点赞
     *
     * @param uid       当前用户唯一标识
     * @param authorUid 作者id
     * @param articleId 文章id
     * @return
     */
    public static String yiYouCircleDisagress(String uid, String authorUid, String articleId) {
        // Same keys as yiYouCircleAgree, sent to the yyq remove endpoint to undo that like.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("authorUid", authorUid);
        paramsMap.put("articleId", articleId);
        String result = getResult("yyq/agree/remove", paramsMap);
        Log.i(TAG, "yi_you_circle_disagree is ==" + result);
        return result;
    }

    /**
     * 删除伊友圈
     *
     * @param uid       当前用户唯一标识
     * @param articleId 文章id
     * @return
     */
    public static String deleteYiYouCircleArticle(String uid, String articleId) {
        // Like the hyq delete, only the viewer and article ids identify the article to remove.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("articleId", articleId);
        String result = getResult("yyq/article/remove", paramsMap);
        Log.i(TAG, "delete_yi_you_circle_article is ==" + result);
        return result;
    }

    /**
     * 评论伊友圈
     *
     * @param uid        当前用户唯一标识
     * @param replyedUid 被回复者用户标识
     * @param authorUid  作者id
     * @param articleId  文章id
     * @param content    评论内容
     * @return
     */
    public static String commentYiYouCircle(String uid, String replyedUid, String authorUid, String articleId, String content) {
        // Same five-field comment map as commentHangYeCircle, routed under the yyq path.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("replyedUid", replyedUid);
        paramsMap.put("authorUid", authorUid);
        paramsMap.put("articleId", articleId);
        paramsMap.put("content", content);
        String result = getResult("yyq/comment/create", paramsMap);
        Log.i(TAG, "yyq_comment is ==" + result);
        return result;
    }

    /**
     * 获取内宜圈详情
     *
     * @param uid
     * @param la
     * @param lo
     * @return
     */
    public static String getNeiYiCircleDetails(String uid, String articleId, String la, String lo) {
        // Latitude is the third argument and longitude the fourth; swapping them at a call site
        // would send each coordinate under the other's key.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("articleId", articleId);
        paramsMap.put("longitude", lo);
        paramsMap.put("latitude", la);
        String result = getResult("nyq/article/inquire_detail", paramsMap);
        Log.i(TAG, "nei_yi_circle_details is ==" + result);
        return result;
    }

    /**
     * 热门搜索
     *
     * @param uid  用户id
     * @param type 类型
     * @param la   纬度
     * @param lo   经度
     * @return
     */
    public static String getSearchRecommendSList(String uid, String type, String la, String lo) {
        // This endpoint sits under search rather than the yx path that getResult builds, so the
        // imei, mac and version entries that getResult would add are put here by hand.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("type", type);
        paramsMap.put("longitude", lo);
        paramsMap.put("latitude", la);
        paramsMap.put("imei", YiXinApplication.IMEI);
        paramsMap.put("mac", YiXinApplication.MAC);
        paramsMap.put("version", 0 + "");
        // Passes the same NO_WRAP flag that getResult passes, and returns whatever GetPostUtils
        // hands back.
        String result = GetPostUtils.getDataByPostEnstry("http://api.service.example/search/recommend/inquire", paramsMap, Base64.NO_WRAP);
        Log.i(TAG, "get_recommend_list is ==" + result);
        return result;
    }

    /**
     * 搜索
     *
     * @param uid       用户id
     * @param type      搜索类型
     * @param keywords  关键字
     * @param pageIndex 当前页
     * @param la        纬度
     * @param lo        经度
     * @return
     */
    public static String getSearchList(String uid, String type, String keywords, int pageIndex, String la, String lo) {
        // Like getSearchRecommendSList, adds the device and version fields itself and targets the
        // search endpoint; latitude comes before longitude in the arguments.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("type", type);
        paramsMap.put("keywords", keywords);
        paramsMap.put("pageIndex", pageIndex + "");
        paramsMap.put("longitude", lo);
        paramsMap.put("latitude", la);
        paramsMap.put("imei", YiXinApplication.IMEI);
        paramsMap.put("mac", YiXinApplication.MAC);
        paramsMap.put("version", 0 + "");
        String result = GetPostUtils.getDataByPostEnstry("http://api.service.example/search/inquire", paramsMap, Base64.NO_WRAP);
        // The search type is logged with the reply, so replies for different types can be told
        // apart in the log.
        Log.i(TAG, "type is ==" + type + "== get_search_list is ==" + result);
        return result;
    }

    /**
     * 查询海量列表  map计数
     *
     * @param uid          用户id
     * @param type         类型
     * @param province     省份
     * @param keywords     关键字
     * @param subjectType  二级分类id
     * @param mainCategory 三级分类id
     * @return
     */
    public static String countsMap(String uid, String type, String province, String keywords, String subjectType, String mainCategory) {
        // Province comes before keywords here, while markMap takes keywords before province, so
        // each must be called with its own argument order.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("type", type);
        paramsMap.put("province", province);
        paramsMap.put("keywords", keywords);
        paramsMap.put("subjectType", subjectType);
        paramsMap.put("mainCategory", mainCategory);
        String result = getResult("nyq/article/count_maps", paramsMap);
        Log.i(TAG, "counts_map is ==" + result);
        return result;
    }

    /**
     * 海量列表 地图打点
     *
     * @param uid          用户id
     * @param keywords     关键字
     * @param province     省份
     * @param subjectType  二级分类id
     * @param mainCategory 三级分类id
     * @param longitude    当前经度
     * @param latitude     当前纬度
     * @param distance     距离范围
     * @return
     */
    public static String markMap(String uid, String keywords, String province, String subjectType, String mainCategory, String longitude, String latitude, String distance) {
        // distance is a string sent unchanged; no unit conversion or range check happens in this
        // method.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("province", province);
        paramsMap.put("keywords", keywords);
        paramsMap.put("subjectType", subjectType);
        paramsMap.put("mainCategory", mainCategory);
        paramsMap.put("longitude", longitude);
        paramsMap.put("latitude", latitude);
        paramsMap.put("distance", distance);
        String result = getResult("nyq/article/inquire_maps", paramsMap);
        Log.i(TAG, "mark_maps is ==" + result);
        return result;
    }

    /**
     * 认领文章
     *
     * @param articleId     文章id
     * @param uid           用户id
     * @param realName      姓名
     * @param idcard        身份证
     * @param phoneNumber   电话
     * @param orgName       企业名称
     * @param orgManager    企业法人
     * @param description   描述
     * @return
     */
    public static String wordsFind(String articleId, String uid, String realName, String idcard, String phoneNumber, String orgName, String orgManager, String description) {
        // The article id is the first argument and uid the second, the reverse of most calls in
        // this class; all eight values go into the map as plain entries.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("articleId", articleId);
        paramsMap.put("realName", realName);
        paramsMap.put("idcard", idcard);
        paramsMap.put("phoneNumber", phoneNumber);
        paramsMap.put("orgName", orgName);
        paramsMap.put("orgManager", orgManager);
        paramsMap.put("description", description);
        String result = getResult("nyq/claim/create", paramsMap);
        Log.i(TAG, "words_find is ==" + result);
        return result;
    }

    /**
     * 举报文章
     *
     * @param uid       用户唯一标识
     * @param articleId 举报文章id
     * @return
     */
    public static String report(String uid, String articleId) {
        // Only the viewer and the reported article are sent; no reason or category field is part
        // of this request.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("articleId", articleId);
        String result = getResult("nyq/report/create", paramsMap);
        Log.i(TAG, "report is ==" + result);
        return result;
    }

    /**
     * 获取结果
     *
     * @param methodName 接口名
     * @param paramsMap  基础参数
     * @return
     */
    private static String getResult(String methodName, Map<String, String> paramsMap) {
        // Writes imei, mac and version "0" into the caller's map, replacing any earlier entries
        // under those keys, then appends methodName after the yx segment of the base address, so
        // "topic/inquire" targets .../yx/topic/inquire. Because HashMap keeps no insertion order,
        // nothing may rely on the order in which keys were added.
        paramsMap.put("imei", YiXinApplication.IMEI);
        paramsMap.put("mac", YiXinApplication.MAC);
        paramsMap.put("version", 0 + "");
        return GetPostUtils.getDataByPostEnstry("http://api.service.example/yx/" + methodName, paramsMap, Base64.NO_WRAP);
    }


    /**
     * 获取结果(没有yx的接口)
     *
     * @param methodName 接口名
     * @param paramsMap  基础参数
     * @return
     */
    private static String getResultNoYx(String methodName, Map<String, String> paramsMap) {
        // Same three added fields as getResult, but methodName is appended straight to the base
        // address with no yx segment; getPopelKey is its only caller in this class.
        paramsMap.put("imei", YiXinApplication.IMEI);
        paramsMap.put("mac", YiXinApplication.MAC);
        paramsMap.put("version", 0 + "");
        return GetPostUtils.getDataByPostEnstry("http://api.service.example/" + methodName, paramsMap, Base64.NO_WRAP);
    }

    /**
     * 发布行业圈文章
     *
     * @return
     */
    public static String publishArticle(String imageIds, String authorUid, String publishAddress, String content, String type) {
        // Builds its own client and context on each call, wraps one para part in a multipart body,
        // posts it to the hyq article-create endpoint and returns the body text or an error
        // string.
        String result;
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost("http://api.service.example/yx/hyq/article/create");

        try {
            // The progress callback is left empty, so upload progress reported by the entity is
            // ignored.
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

                @Override
                public void transferred(long num) {

                }
            });
            // Each value between quotes is passed through Base64Utils.encode with NO_PADDING,
            // while imageIds is inserted raw and so must already be JSON text such as an array; a
            // null imageIds becomes the literal null, which is still valid JSON.
            String paraInfo = "{\"authorUid\":\"" + Base64Utils.encode(authorUid, Base64.NO_PADDING) + "\"" +
                    ",\"publishAddress\":\"" + Base64Utils.encode(publishAddress, Base64.NO_PADDING) + "\"" +
                    ",\"content\":\"" + Base64Utils.encode(content, Base64.NO_PADDING) + "\"" +
                    ",\"type\":\"" + Base64Utils.encode(type, Base64.NO_PADDING) + "\"" +
                    ",\"imei\":\"" + Base64Utils.encode(YiXinApplication.IMEI, Base64.NO_PADDING) + "\"" +
                    ",\"imageIds\":" + imageIds + "" +
                    ",\"mac\":\"" + Base64Utils.encode(YiXinApplication.MAC, Base64.NO_PADDING) + "\"" +
                    ",\"version\":\"" + Base64Utils.encode(0 + "", Base64.NO_PADDING) + "\"" +
                    "}";
            // Both the plain JSON and its encoded form are logged, so every field value appears in
            // the log.
            Log.i(TAG, "paraInfo is==" + paraInfo);
            // The whole JSON text is encoded once more with NO_WRAP, the Android flag that leaves
            // out line breaks, so the part value is a single line.
            String para = Base64Utils.encode(paraInfo, Base64.NO_WRAP);
            Log.i(TAG, "para is==" + para);
            // The server receives exactly one form field, named para, holding the doubly encoded
            // JSON.
            multipartContent.addPart("para", new StringBody(para));

            httpPost.setEntity(multipartContent);
            // execute blocks until the reply arrives; a network failure here, or Android refusing
            // network access on the main thread, lands in the catch below.
            HttpResponse response = httpClient.execute(httpPost, localContext);
            // The status code is not inspected, so the body is returned even for an error status
            // and the caller must judge it.
            result = EntityUtils.toString(response.getEntity());
            Log.i(TAG, "result is ==" + result);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes a string rather than propagating; for example a timeout with
            // message "timed out" yields error===timed out==class followed by the exception's
            // class name, and a null message gives error===null==.
            result = "error===" + e.getMessage() + "==" + e.getClass();
        }

        return result;
    }

    /**
     * 功能:上传图片
     *
     * @param path 文件路径
     * @return
     */
    public static String uploadPhoto(String path) {
        // Sends one file as a part named file to the picture-upload endpoint and returns the reply
        // text or an error string.
        String result;
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost("http://api.service.example/yx/picture/upload");
        try {
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                    new CustomMultipartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {

                        }
                    });
            // A null path makes the File constructor throw NullPointerException inside the try, so
            // it is returned as an error string rather than thrown.
            FileBody fileBody = new FileBody(new File(path));
            multipartContent.addPart("file", fileBody);
            httpPost.setEntity(multipartContent);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            result = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
            result = "error===" + e.getMessage() + "==" + e.getClass();
        }
        // Logged after the try, so both the success reply and the error string are recorded.
        Log.i(TAG, "upload_image is ==" + result);
        return result;
    }

    /**
     * 功能:入圈
     *
     * @return
     */
    public static String EntryNeiYiCircle(String articleId,
                                          String uid,             //账号
                                          String subjectType,     //主题类型
                                          String orgName,         //公司名称
                                          String orgManager,      //公司法人
                                          String linkmanName,     //联系人
                                          String linkmanPhone,    //联系人电话
                                          String country,         //国家
                                          String province,        //省份
                                          String city,            //城市
                                          String region,          //地区
                                          String address,         //地址
                                          String longitude,       //经度
                                          String latitude,        //纬度
                                          String description,     //描述
                                          String mainCategory,    //主分类
                                          String linkUrl,         //原文链接
                                          String firstImageId,    //头一张图id
                                          String imageIds,        //图片ID
                                          String productBrand,    //产品品牌
                                          String articleCatalog   //文章节点
    ) {

        // Every argument is logged one per line before the request is built, which makes it easy
        // to check which fields a caller left null.
        Log.i(TAG, "articleId is ==" + articleId);
        Log.i(TAG, "uid is ==" + uid);
        Log.i(TAG, "subjectType is ==" + subjectType);
        Log.i(TAG, "orgName is ==" + orgName);
        Log.i(TAG, "orgManager is ==" + orgManager);
        Log.i(TAG, "linkmanName is ==" + linkmanName);
        Log.i(TAG, "linkmanPhone is ==" + linkmanPhone);
        Log.i(TAG, "country is ==" + country);
        Log.i(TAG, "province is ==" + province);
        Log.i(TAG, "city is ==" + city);
        Log.i(TAG, "region is ==" + region);
        Log.i(TAG, "address is ==" + address);
        Log.i(TAG, "longitude is ==" + longitude);
        Log.i(TAG, "latitude is ==" + latitude);
        Log.i(TAG, "description is ==" + description);
        Log.i(TAG, "mainCategory is ==" + mainCategory);
        Log.i(TAG, "linkUrl is ==" + linkUrl);
        Log.i(TAG, "firstImageId is ==" + firstImageId);
        Log.i(TAG, "imageIds is ==" + imageIds);
        Log.i(TAG, "productBrand is ==" + productBrand);
        Log.i(TAG, "articleCatalog is ==" + articleCatalog);
        String result;
        // A new client, context and POST are created on each call, so no connection or cookie
        // state is shared with other requests in this class.
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost("http://api.service.example/yx/nyq/article/create");

        try {
            // As in publishArticle, the progress callback is empty and the entity carries a single
            // para part.
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

                @Override
                public void transferred(long num) {

                }
            });
            // mainCategory、productBrand、articleCatalog、imageIds 以原始JSON值拼接，其余字段经编码后作为字符串
            String paramInfo =
                    "{\"articleId\":\"" + Base64Utils.encode(articleId, Base64.NO_PADDING) + "\"" +
                            ",\"uid\":\"" + Base64Utils.encode(uid, Base64.NO_PADDING) + "\"" +
                            ",\"mac\":\"" + Base64Utils.encode(YiXinApplication.MAC, Base64.NO_PADDING) + "\"" +
                            ",\"imei\":\"" + Base64Utils.encode(YiXinApplication.IMEI, Base64.NO_PADDING) + "\"" +
                            ",\"version\":\"" + Base64Utils.encode(0 + "", Base64.NO_PADDING) + "\"" +
                            ",\"subjectType\":\"" + Base64Utils.encode(subjectType, Base64.NO_PADDING) + "\"" +
                            ",\"orgName\":\"" + Base64Utils.encode(orgName, Base64.NO_PADDING) + "\"" +
                            ",\"orgManager\":\"" + Base64Utils.encode(orgManager, Base64.NO_PADDING) + "\"" +
                            ",\"linkmanName\":\"" + Base64Utils.encode(linkmanName, Base64.NO_PADDING) + "\"" +
                            ",\"linkmanPhone\":\"" + Base64Utils.encode(linkmanPhone, Base64.NO_PADDING) + "\"" +
                            ",\"country\":\"" + Base64Utils.encode(country, Base64.NO_PADDING) + "\"" +
                            ",\"province\":\"" + Base64Utils.encode(province, Base64.NO_PADDING) + "\"" +
                            ",\"city\":\"" + Base64Utils.encode(city, Base64.NO_PADDING) + "\"" +
                            ",\"region\":\"" + Base64Utils.encode(region, Base64.NO_PADDING) + "\"" +
                            ",\"address\":\"" + Base64Utils.encode(address, Base64.NO_PADDING) + "\"" +
                            ",\"longitude\":\"" + Base64Utils.encode(longitude, Base64.NO_PADDING) + "\"" +
                            ",\"latitude\":\"" + Base64Utils.encode(latitude, Base64.NO_PADDING) + "\"" +
                            ",\"description\":\"" + Base64Utils.encode(description, Base64.NO_PADDING) + "\"" +
                            ",\"mainCategory\":" + mainCategory + "" +
                            ",\"productBrand\":" + productBrand + "" +
                            ",\"articleCatalog\":" + articleCatalog + "" +
                            ",\"imageIds\":" + imageIds + "" +
                            ",\"firstImageId\":\"" + Base64Utils.encode(firstImageId, Base64.NO_PADDING) + "\"" +
                            ",\"linkUrl\":\"" + Base64Utils.encode(linkUrl, Base64.NO_PADDING) + "\"" +
                            "}";
            // With mainCategory set to [3] and productBrand null, the text reads
            // "mainCategory":[3],"productBrand":null, so callers must pass valid JSON for these
            // four raw fields or the server receives malformed JSON.
            Log.i(TAG, "param_info is ==" + paramInfo);
            // The JSON is encoded a second time with NO_WRAP before sending, the same two-step
            // scheme as publishArticle.
            String para = Base64Utils.encode(paramInfo, Base64.NO_WRAP);
            Log.i(TAG, "param_aes is ==" + para);
            multipartContent.addPart("para", new StringBody(para));

            httpPost.setEntity(multipartContent);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            // The reply body is read whatever the status code, just as in the other multipart
            // calls.
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are turned into the same error=== string format, so callers can test every
            // multipart method's result for that prefix.
            result = "error===" + e.getMessage() + "==" + e.getClass();
        }
        Log.i(TAG, "entry_nei_yi_circle is ==" + result);

        return result;
    }

    /**
     * 获取行业圈 分享详情
     *
     * @param uid       用户id
     * @param authorUid 作者id
     * @param articleId 当前文章id
     * @return
     */
    public static String getShareShowInfo(String uid, String authorUid, String articleId) {
        // Same three ids as the hyq detail call, but aimed at the share-detail endpoint.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("authorUid", authorUid);
        paramsMap.put("articleId", articleId);
        String result = getResult("hyq/article/inquire_share_detail", paramsMap);
        Log.i(TAG, "getShareShowInfo is ==" + result);
        return result;
    }

    /**
     * 移除伊友圈评论
     *
     * @param uid
     * @param commentId
     * @param authorUid
     * @param articleId
     * @return
     */
    public static String removeYYQComment(String uid, String commentId, String authorUid, String articleId) {
        // Removes one comment by commentId; the author and article ids are sent alongside to
        // identify where the comment lives.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("commentId", commentId);
        paramsMap.put("authorUid", authorUid);
        paramsMap.put("articleId", articleId);

        String result = getResult("yyq/comment/remove", paramsMap);
        Log.i(TAG, "remove_yyq_comment is ==" + result);
        return result;
    }

    /**
     * 移除行业圈评论
     *
     * @param uid
     * @param commentId
     * @param authorUid
     * @param articleId
     * @return
     */
    public static String removeHYQComment(String uid, String commentId, String authorUid, String articleId) {
        // Same four keys as removeYYQComment, routed under the hyq path.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("commentId", commentId);
        paramsMap.put("authorUid", authorUid);
        paramsMap.put("articleId", articleId);

        String result = getResult("hyq/comment/remove", paramsMap);
        Log.i(TAG, "remove_hyq_comment is ==" + result);
        return result;
    }

    /**
     * 发布批量图片
     *
     * @param list 图片集合
     * @return
     */
    public static String multiUpload(List<String> list) {
        // Sends every listed image path in one multipart POST to the multi-upload endpoint and
        // returns the reply or an error string.
        String result;

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost("http://api.service.example/yx/picture/multi_upload");

        try {

            CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

                @Override
                public void transferred(long num) {

                }
            });
            // "-1" 为占位项，不上传
            for (int i = 0; i < list.size(); i++) {
                // For example ["a.jpg", "-1", "b.jpg"] sends two files. A null list or a null
                // element throws NullPointerException inside the try, which is returned as an
                // error string, and an empty list posts a body with no parts.
                if (!list.get(i).equals("-1")) {
                    FileBody fileBody = new FileBody(new File(list.get(i)));
                    // Every file is added under the same part name files, so the server sees them
                    // as one repeated field in list order.
                    multipartContent.addPart("files", fileBody);
                }
            }

            httpPost.setEntity(multipartContent);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            result = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
            result = "error===" + e.getMessage() + "==" + e.getClass();
        }
        Log.i(TAG, "serverResponse is ==" + result);
        return result;

    }

    /**
     * 检测个人信息是否完善
     *
     * @param uid
     * @return
     */
    public static String checkUseInfoIsComplete(String uid) {
        // Adds imei, mac and version itself and calls GetPostUtils directly, sending the same
        // fields that getResult would add, to the profile-completeness endpoint.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("imei", YiXinApplication.IMEI);
        paramsMap.put("mac", YiXinApplication.MAC);
        paramsMap.put("version", 0 + "");
        return GetPostUtils.getDataByPostEnstry("http://api.service.example/yx/user/info/complete/inquire", paramsMap, Base64.NO_WRAP);
    }

    /**
     * 获取行业圈评论列表
     *
     * @param uid
     * @param articleId 文章id
     * @param pageIndex 页数
     * @return
     */
    public static String getHYQCommentList(String uid, String articleId, int pageIndex) {
        // Pages through an article's comments; the page number is sent as decimal text.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("articleId", articleId);
        paramsMap.put("pageIndex", pageIndex + "");

        String result = getResult("hyq/comment/inquire", paramsMap);
        Log.i(TAG, "getHYQCommentList is ==" + result);
        return result;

    }

    /**
     * 获取伊友圈评论列表
     *
     * @param uid
     * @param articleId
     * @param pageIndex
     * @return
     */
    public static String getYYQCommentList(String uid, String articleId, int pageIndex) {
        // Same keys as getHYQCommentList, routed to the yyq comment list.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("articleId", articleId);
        paramsMap.put("pageIndex", pageIndex + "");

        String result = getResult("yyq/comment/inquire", paramsMap);
        Log.i(TAG, "getYYQCommentList is ==" + result);
        return result;

    }

    /**
     * 获取行业圈点赞列表
     *
     * @param uid
     * @param articleId 文章id
     * @param pageIndex 页数
     * @return
     */
    public static String getHYQAgreeList(String uid, String articleId, int pageIndex) {
        // Pages through the users who liked an hyq article, with the same three keys as the
        // comment list.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("articleId", articleId);
        paramsMap.put("pageIndex", pageIndex + "");

        String result = getResult("hyq/agree/inquire", paramsMap);
        Log.i(TAG, "getHYQAgreeList is ==" + result);
        return result;
    }

    /**
     * 获取行业圈分享列表
     *
     * @param uid
     * @param articleId 文章id
     * @param pageIndex 页数
     * @return
     */
    public static String getHYQShareList(String uid, String articleId, int pageIndex) {
        // Pages through an article's shares, again with the uid, articleId and pageIndex keys.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("articleId", articleId);
        paramsMap.put("pageIndex", pageIndex + "");

        String result = getResult("hyq/share/inquire", paramsMap);
        Log.i(TAG, "getHYQShareList is ==" + result);
        return result;
    }

    /**
     * 获取话题和推荐列表
     *
     * @param uid
     * @param pageIndex 页码
     * @return
     */
    public static String getTopicsAndRecommendsList(String uid, int pageIndex) {
        // Sends only the viewer and page number; the topics and recommendations come back as one
        // raw reply.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("pageIndex", pageIndex + "");
        String result = getResult("hyq/article/others", paramsMap);
        Log.i(TAG, "getTopicsAndRecommendsList is ==" + result);
        return result;
    }

    /**
     * 收藏行业圈和伊友圈的文章
     *
     * @param uid
     * @param objectType
     * @param objectId
     * @return
     */
    public static String collectHYQAndYYQArticle(String uid, String objectType, String objectId) {
        // Unlike the other favourite calls, adding a favourite goes through a multipart para part
        // instead of getResult.
        String result;
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost("http://api.service.example/yx/user/favority/create");

        try {
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

                @Override
                public void transferred(long num) {

                }
            });

            // The JSON carries only uid, objectType and objectId, each encoded with NO_PADDING;
            // unlike publishArticle, no imei, mac or version fields are included.
            String paraInfo = "{\"uid\":\"" + Base64Utils.encode(uid, Base64.NO_PADDING) + "\""
                    + ",\"objectType\":\"" + Base64Utils.encode(objectType, Base64.NO_PADDING) + "\""
                    + ",\"objectId\":\"" + Base64Utils.encode(objectId, Base64.NO_PADDING) + "\""
                    + "}";

            Log.i(TAG, "paraInfo is==" + paraInfo);
            String para = Base64Utils.encode(paraInfo, Base64.NO_WRAP);
            Log.i(TAG, "para is==" + para);
            multipartContent.addPart("para", new StringBody(para));

            httpPost.setEntity(multipartContent);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            result = EntityUtils.toString(response.getEntity());
            Log.i(TAG, "result is ==" + result);

        } catch (Exception e) {
            e.printStackTrace();
            result = "error===" + e.getMessage() + "==" + e.getClass();
        }
        // Logged under the tag test, so this line is missed when the log is filtered by TAG.
        Log.i("test", "serverResponse is ==" + result);
        return result;
    }

    /**
     * 取消收藏
     *
     * @param uid
     * @param objectType
     * @param objectId
     * @return
     */
    public static String discollectHYQAndYYQArticle(String uid, String objectType, String objectId) {
        // Sends the same keys to the same remove endpoint as delCollect; the two differ only in
        // their log message.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("objectType", objectType);
        paramsMap.put("objectId", objectId);
        String result = getResult("user/favority/remove", paramsMap);
        Log.i(TAG, "discollectHYQAndYYQArticle is ==" + result);
        return result;
    }


    /**
     * 获取话题列表
     *
     * @param uid
     * @param countType
     * @param pageIndex
     * @return
     */
    public static String getYopicList(String uid, String countType, int pageIndex) {
        // countType is sent unchanged alongside the page number to the topic list endpoint.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("countType", countType);
        paramsMap.put("pageIndex", pageIndex + "");
        String result = getResult("topic/inquire", paramsMap);
        Log.i(TAG, "getYopicList is ==" + result);
        return result;
    }

    /**
     * 获取热门搜索的类别信息
     *
     * @param uid
     * @return
     */
    public static String getPopelKey(String uid) {
        // The one caller of getResultNoYx, so this request goes to a path with no yx segment.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        String result = getResultNoYx("search/user/category/inquire", paramsMap);
        Log.i(TAG, "getPopelKey is ==" + result);
        return result;
    }

    /**
     * 获取收藏列表
     *
     * @param uid
     * @param type
     * @param pageIndex
     * @return
     */
    public static String getCollectList(String uid, String type, int pageIndex) {
        // type picks which kind of favourites to list, and pageIndex pages through them.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("type", type);
        paramsMap.put("pageIndex", pageIndex + "");
        String result = getResult("user/favority/inquire", paramsMap);
        Log.i(TAG, "getCollectList is ==" + result);
        return result;
    }

    /**
     * 取消收藏
     *
     * @param uid
     * @param objectType
     * @param objectId
     * @return
     */
    public static String delCollect(String uid, String objectType, String objectId) {
        // Same request as discollectHYQAndYYQArticle, so either method removes a favourite.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("objectType", objectType);
        paramsMap.put("objectId", objectId);
        String result = getResult("user/favority/remove", paramsMap);
        Log.i(TAG, "delCollect is ==" + result);
        return result;
    }

    /**
     * 获取提示音列表
     *
     * @param uid
     * @return
     */
    public static String getHintSound(String uid) {
        // Only the uid is set here; getResult adds the device and version fields.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        String result = getResult("user/notice/voice/inquire", paramsMap);
        Log.i(TAG, "getHintSound is ==" + result);
        return result;
    }

    /**
     * 获取表情列表
     *
     * @param uid
     * @return
     */
    public static String getExpression(String uid) {
        // Fetches the emoji list for the user with the usual device and version fields added by
        // getResult.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        String result = getResult("user/emoj/inquire", paramsMap);
        Log.i(TAG, "getExpression is ==" + result);
        return result;
    }

    /**
     * 获取伊友圈点赞列表
     *
     * @param uid
     * @param articleId
     * @param pageIndex
     * @return
     */
    public static String getYYQAgreeList(String uid, String articleId, int pageIndex) {
        // Same three keys as getHYQAgreeList, routed to the yyq like list.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("articleId", articleId);
        paramsMap.put("pageIndex", pageIndex + "");
        String result = getResult("yyq/agree/inquire", paramsMap);
        Log.i(TAG, "getYYQAgreeList is ==" + result);
        return result;
    }

    /**
     * 获取聊天背景列表
     *
     * @param uid
     * @return
     */
    public static String getChatBg(String uid) {
        // Returns the chat background list as raw reply text.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        String result = getResult("user/chat/back/inquire", paramsMap);
        Log.i(TAG, "getChatBg is ==" + result);
        return result;
    }

    /**
     * 删除图片
     *
     * @param uid
     * @param businessId
     * @param pictureId
     * @return
     */
    public static String removePicture(String uid, String businessId, String pictureId) {
        // businessId and pictureId are sent together, so the caller must know which record the
        // picture belongs to as well as the picture itself.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("businessId", businessId);
        paramsMap.put("pictureId", pictureId);
        String result = getResult("picture/remove", paramsMap);
        Log.i(TAG, "removePicture is ==" + result);
        return result;
    }

    /**
     * 获取内易圈首页数据
     *
     * @param uid
     * @return
     */
    public static String getNYQData(String uid) {
        // Only the uid is sent to the nyq index endpoint.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        String result = getResult("nyq/article/index", paramsMap);
        Log.i(TAG, "getNYQData is ==" + result);
        return result;
    }

    /**
     * 获取广告列表
     *
     * @param uid
     * @return
     */
    public static String getADData(String uid) {
        // Only the uid is sent; the ad list comes from the zb path under yx.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        String result = getResult("zb/ad/inquire", paramsMap);
        Log.i(TAG, "getADData is ==" + result);
        return result;
    }

    /**
     * 分享到行业圈
     *
     * @param shareUid
     * @param shareArticleId
     * @param shareSource
     * @param shareDest
     * @param shareAddress
     * @param shareUrl
     * @param content
     * @return
     */
    public static String newHYQShare(String shareUid, String shareArticleId, String shareSource, String shareDest,
                                     String shareAddress, String shareUrl, String content) {
        // Sends seven fields to the createorsuccess endpoint; unlike hyqShare it names a share
        // source instead of author and parent ids.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("shareUid", shareUid);
        paramsMap.put("shareArticleId", shareArticleId);
        paramsMap.put("shareSource", shareSource);
        paramsMap.put("shareDest", shareDest);
        paramsMap.put("shareAddress", shareAddress);
        paramsMap.put("shareUrl", shareUrl);
        paramsMap.put("content", content);
        String result = getResult("hyq/share/createorsuccess", paramsMap);
        Log.i(TAG, "newHYQShare is ==" + result);
        return result;
    }

    /**
     * 获取内宜圈分享详情
     *
     * @param uid
     * @param articleId
     * @param la
     * @param lo
     * @return
     */
    public static String getNYQShareShowInfo(String uid, String articleId, String la, String lo) {
        // As in getNeiYiCircleDetails, latitude is the third argument and longitude the fourth.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("articleId", articleId);
        paramsMap.put("latitude", la);
        paramsMap.put("longitude", lo);
        String result = getResult("nyq/article/inquire_share_detail", paramsMap);
        Log.i(TAG, "getNYQShareShowInfo is ==" + result);
        return result;
    }

    /**
     * 内易圈分享回调
     *
     * @param uid
     * @param articleId
     * @param shareDest
     * @return
     */
    public static String newNYQShare(String uid, String articleId, String shareDest) {
        // Reports the article and share destination to the nyq share-callback endpoint and returns
        // the reply.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        paramsMap.put("articleId", articleId);
        paramsMap.put("shareDest", shareDest);
        String result = getResult("nyq/share/callback", paramsMap);
        Log.i(TAG, "newNYQShare is ==" + result);
        return result;
    }
}
