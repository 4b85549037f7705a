/*
 * Bridges JavaScript calls from the Cordova web view to the Umeng social SDK for WeChat sharing
 * and WeChat login. initialize registers the WeChat and Moments handlers and fills the
 * label-to-platform map before any action runs. execute stores the callback context, runs the
 * named action, then sends a NO_RESULT with keepCallback so results sent later still reach
 * JavaScript. shareViaWeChat copies request fields into instance fields; the pop dialog's click
 * handler reads them later, so a newer call changes what an open dialog shares. login chains OAuth
 * and a profile lookup, filling one JSON object that is sent once.
 */
package cn.braderen.socialshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialShare extends CordovaPlugin {
	private final String TAG = "CordovaSocialShare";
	/**
	 * Replaced on every execute call; asynchronous results such as login's are sent to whichever
	 * context was stored most recently.
	 */
	private CallbackContext callbackContext;

	/**
	 * One controller shared by all actions, so share media set on it remains until a later call
	 * replaces it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	// 微信 appId appSecret
	final String appId = "YOUR_WEIXIN_APP_ID";
	final String appSecret = "YOUR_WEIXIN_APP_SECRET";

	/**
	 * Keys must equal the labels shown in the pop dialog, or the lookup there returns null.
	 */
	Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<>();
	private String title;
	private String content;
	private String url;
	private String msgType;
	private String type;
	/**
	 * Only replaced when msgType is camera-image or image, so a text share keeps the image from an
	 * earlier call.
	 */
	private UMImage localImage;
	private String img_url;

	/**
	 * Passed to every directShare call; both callbacks are empty, so share outcomes are not
	 * reported to JavaScript.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {
		@Override public void onStart() { }
		@Override public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {}
	};

	@Override public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		initSocialSDK();
		initPlatformMap();
	}

	/**
	 * 初始化第三方平台
	 */
	private void initSocialSDK() {
		// Both handlers use the same credentials; the second differs only by setToCircle, which
		// targets Moments instead of a chat.
		UMWXHandler wxHandler = new UMWXHandler(cordova.getActivity(), appId, appSecret);
		wxHandler.addToSocialSDK();

		// 微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(cordova.getActivity(), appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * 初始化平台
	 */
	private void initPlatformMap() {
		mPlatformsMap.put("微信", SHARE_MEDIA.WEIXIN);
		mPlatformsMap.put("朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	/**
	 * Unknown actions return false before any result is sent, which Cordova reports to JavaScript
	 * as an invalid action.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException  {
		LOG.i(TAG, "execute()");

		this.callbackContext = callbackContext;

		if (action.equals("isAvailable")) {
			this.isAvailable();
		}else if (action.equals("share")) {
			this.share();
		}else if (action.equals("shareViaWeChat")) {
			this.shareViaWeChat(args);
		}else if (action.equals("login")) {
			this.login();
		}else {
			return false;
		}
		
		// isAvailable and share have already sent OK by this point; this keeps the callback open
		// for later results.
		PluginResult pr = new PluginResult(PluginResult.Status.NO_RESULT, "");
		pr.setKeepCallback(true);
		callbackContext.sendPluginResult(pr);

		return true;
	}
	
	
	public void login(){
		LOG.i(TAG, "login() start");
		
		// Shared by both nested callbacks: the OAuth step may add accessToken and usid, the
		// profile step openId, userName and iconURL.
		final JSONObject json = new JSONObject();
		final Context mContext = cordova.getActivity();
		
		mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
		    @Override
		    public void onStart(SHARE_MEDIA platform) {
		    	Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
		    }

		    @Override
		    public void onError(SocializeException e, SHARE_MEDIA platform) {
		    	Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
		    }

		    @Override
		    public void onComplete(Bundle value, SHARE_MEDIA platform) {
		    	Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT).show();
		    	
				try {
					// Absent keys are skipped rather than stored as null.
					if (value.containsKey("access_token")) {
						 json.put("accessToken", value.get("access_token"));
					}
					if (value.containsKey("uid")) {
						json.put("usid", value.get("uid"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
		        //获取相关授权信息
		    	mController.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
		    	    @Override
		    		public void onStart() {}
		    	
		    	    @Override
		    	    public void onComplete(int status, Map<String, Object> info) {
		    	        // Any other outcome only shows a toast and sends nothing; for example
		    	        // status 500 shows the error toast ending in 500 and the JavaScript
		    	        // callback gets no result.
		    	        if(status == 200 && info != null){
							try {
								if (info.containsKey("openid")) {
									 json.put("openId", info.get("openid"));
								}
								if (info.containsKey("nickname")) {
									json.put("userName", info.get("nickname"));
								}
								if (info.containsKey("headimgurl")) {
									json.put("iconURL", info.get("headimgurl"));
								}
							}catch (JSONException e) {
								e.printStackTrace();
							}
							PluginResult pr = new PluginResult(PluginResult.Status.OK, json);
							pr.setKeepCallback(true);
							// Resolves to the callbackContext field, not a value captured when
							// login started.
							callbackContext.sendPluginResult(pr);
		    	        	
		    	        } else {
		    	        	Toast.makeText(mContext, "发生错误：" + status, Toast.LENGTH_SHORT).show();
		    	        }
		    	    }
		        });
		    }

		    @Override
		    public void onCancel(SHARE_MEDIA platform) {
		        Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
		    }
		});
		
	}
	
	public void isAvailable() {
		LOG.i(TAG, "isAvailable() start");

		PluginResult pr = new PluginResult(PluginResult.Status.OK);
		pr.setKeepCallback(true);
		this.callbackContext.sendPluginResult(pr);
		
	}
	
	/**
	 * Always answers OK with the fixed object {"test":"test"} and shares nothing.
	 */
	public void share() {
		LOG.i(TAG, "share() start");
		
		JSONObject json = new JSONObject();
		try {
			json.put("test", "test");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		PluginResult pr = new PluginResult(PluginResult.Status.OK, json);
		pr.setKeepCallback(true);
		this.callbackContext.sendPluginResult(pr);
	}
	
	/**
	 * Reads title, note, url, msgType, type and img_url from the first argument object. getString
	 * throws on a missing key; fields read before it keep the new values and the rest keep earlier
	 * ones. Empty args leaves every field unchanged.
	 */
	public void shareViaWeChat(JSONArray args) {
		LOG.i(TAG, "shareViaWeChat() start");

		try {
			if(args.length()>0){
				title = args.getJSONObject(0).getString("title");
				content = args.getJSONObject(0).getString("note");
				url = args.getJSONObject(0).getString("url");
				msgType = args.getJSONObject(0).getString("msgType");
				type = args.getJSONObject(0).getString("type");
				img_url = args.getJSONObject(0).getString("img_url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Captures the current activity's screen as the image.
		if("camera-image".equalsIgnoreCase(msgType)){
			UMAppAdapter adapter = new UMAppAdapter(cordova.getActivity());
			UMScrShotController.getInstance().setScrShotAdapter(adapter);
			Bitmap img = UMScrShotController.getInstance().takeScreenShot();
			localImage = new UMImage(cordova.getActivity(), img);//bitmap文件
		}else if("image".equalsIgnoreCase(msgType)){
			localImage = new UMImage(cordova.getActivity(), img_url);
		}
		// type chooses the route: pop shows a custom chooser, pop default the SDK panel, friend
		// and timeline share directly; any other value does nothing.
		if("pop".equalsIgnoreCase(type)){
			AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
			builder.setTitle("分享到");
			final CharSequence[] items = new CharSequence[] { "微信", "朋友圈"};

			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The clicked index picks a label, and the label picks the platform, for
					// example index 1 gives the Moments label and WEIXIN_CIRCLE.
					SHARE_MEDIA platform = mPlatformsMap.get(items[item]);
					if (platform == SHARE_MEDIA.WEIXIN) {
						WeiXinShareContent weixinContent = new WeiXinShareContent();
						weixinContent.setTitle(title);
						weixinContent.setTargetUrl(url);
						if("text".equalsIgnoreCase(msgType)){
							weixinContent.setShareContent(content);
						}else{
							weixinContent.setShareImage(localImage);
						}
						mController.setShareMedia(weixinContent);
					} else if(platform == SHARE_MEDIA.WEIXIN_CIRCLE){
						CircleShareContent circleMedia = new CircleShareContent();
						circleMedia.setTitle(title);
						circleMedia.setTargetUrl(url);
						if("text".equalsIgnoreCase(msgType)){
							circleMedia.setShareContent(content);
						}else{
							// Unlike the chat branch, a Moments image share also carries the text.
							circleMedia.setShareContent(content);
							circleMedia.setShareImage(localImage);
						}
						mController.setShareMedia(circleMedia);
					}
					mController.directShare(cordova.getActivity(), platform, mShareListener);
				}
			});
			// Posted to the UI thread because Cordova calls execute off the main thread and
			// dialogs must be shown on it.
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					builder.create().show();
				}
			});
		}else if("pop default".equalsIgnoreCase(type)){
			// This route sets content or image directly on the controller and ignores title and
			// url.
			if("text".equalsIgnoreCase(msgType)){
				mController.setShareContent(content);
			}else{
				mController.setShareImage(localImage);
			}
			// Limits the SDK panel to WeChat and Moments.
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					mController.openShare(cordova.getActivity(), false);
				}
			});
		}else if("friend".equalsIgnoreCase(type)){
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(url);
			if("text".equalsIgnoreCase(msgType)){
				weixinContent.setShareContent(content);
			}else{
				weixinContent.setShareImage(localImage);
			}
			mController.setShareMedia(weixinContent);
			// Shares immediately without showing any chooser.
			mController.directShare(cordova.getActivity(), SHARE_MEDIA.WEIXIN, mShareListener);
		}else if("timeline".equalsIgnoreCase(type)){
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle(title);
			circleMedia.setTargetUrl(url);
			if("text".equalsIgnoreCase(msgType)){
				circleMedia.setShareContent(content);
			}else{
				circleMedia.setShareImage(localImage);
			}
			mController.setShareMedia(circleMedia);
			mController.directShare(cordova.getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, mShareListener);
		}
	}
	
	/**
	 * These lifecycle hooks only log.
	 */
	public void onResume() {
		LOG.i(TAG, "onResume()");
	}

	public void onPause() {
		LOG.i(TAG, "onPause()");
	}

	public void onDetroy() {
		LOG.i(TAG, "onDetroy()");
	}

	@Override
	public void onReset() {
		LOG.i(TAG, "onReset()");
	}

}
