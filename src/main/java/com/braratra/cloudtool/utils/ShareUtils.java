/*
 * Sends a web page link to a WeChat chat through the WeChat open SDK, building the message from a
 * Share object's URL, title and description.
 */
package com.braratra.cloudtool.utils;

import android.app.Activity;

import com.braratra.cloudtool.BuildConfig;
import com.braratra.cloudtool.bean.Share;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class ShareUtils {

    /**
     * 以网页形式分享给微信好友；api为空时用BuildConfig.WX_AppID创建
     */
    public static void DoWxWebPageShare(Activity activity, Share share, IWXAPI api) {
        if (api == null) {
            // When the caller passes no api, a new one is created and registered with the app id
            // before sending.
            api = WXAPIFactory.createWXAPI(activity, BuildConfig.WX_AppID, false);
            api.registerApp(BuildConfig.WX_AppID);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share.getTitle();
        msg.description = share.getDes();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp-based transaction string lets the SDK's response be matched to this
        // request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession targets a chat session, not moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
