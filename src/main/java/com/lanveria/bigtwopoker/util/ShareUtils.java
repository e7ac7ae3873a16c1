/*
 * Posts a message and image to Facebook or Twitter on a new background thread and reports the
 * outcome through ShareCallback. Credentials come from Prefs: Facebook uses the saved access
 * token, and Twitter uses the saved token plus the secret stored under "sitemid". Each result is
 * handed to App.post instead of being delivered on the worker thread.
 */
package com.lanveria.bigtwopoker.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.facebook.android.Facebook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class ShareUtils {
	static final String TAG = "ShareUtils";
	
	public static enum ShareStatus{success,fail,permission_fail,fail_txwb};
	
	private static void postResultSuccess(final ShareCallback callback){
		postResult(callback, ShareStatus.success);
	}
	
	private static void postResultFail(final ShareCallback callback){
		postResult(callback, ShareStatus.fail);
	}
	
	/**
	 * A null callback drops the result silently.
	 */
	private static void postResult(final ShareCallback callback,final ShareStatus status){
		if(callback != null){
			App.post(new Runnable() {
				public void run() {
					callback.onShareFinish(status);
				}
			});		
		}
	}
	
	public static void shareRR(String message,Bitmap bmp,final ShareCallback callback){
	}
	
	public static void shareSINA(String message,Bitmap bmp,final ShareCallback callback){
	}
	
	public static void shareQQ(String message,Bitmap bmp,String title, String url, final ShareCallback callback){
		
		Log.d(TAG,"shareQQ");
		 
	}
	
	/**
	 * Makes three requests in sequence: it uploads the photo to me/photos, fetches the new photo
	 * by its returned id to read its "link", then posts the message with that link to me/feed.
	 */
	public static void shareFB(final String message,final Bitmap bmp,final ShareCallback callback){
		new Thread() {
			public void run() {
				Facebook faceBook=new Facebook("YOUR_FACEBOOK_APP_ID");//你的FACEBOOK应用的appid 
				faceBook.setAccessToken(Prefs.getConfig().getString("access_token", ""));
				Bundle b=new Bundle();
				byte[] data = Util.bitmap2bytes(bmp); 
				b.putByteArray("picture",data);
				b.putString("message",message);
				try { 
					String str=faceBook.request("me/photos",b,"POST"); 
					System.out.println("facebook返回："+str); 
					JSONObject json = new JSONObject(str); 
					String id = json.optString("id");
					// Clearing the bundle means the feed post carries only message and link, not
					// the picture bytes again.
					b.clear();
					
					str = faceBook.request(id);
					json = new JSONObject(str); 
					System.out.println("facebook返回:"+str);
					String source = json.optString("link");
					
					b.putString("message",message);
					b.putString("link",source);
					str=faceBook.request("me/feed",b,"POST"); 
					
					System.out.println("facebook返回:"+str);
					// Success is judged only by whether the final response text contains "error";
					// any exception along the way reports fail.
					if(!str.contains("error")){
						postResultSuccess(callback);
					}else{
						postResultFail(callback);
					}
				} catch (Exception e) { 
					Log.e(TAG, e);
					postResultFail(callback);
				} 

			}
		}.start();
	}
	
	public static void shareTwitter(final String message,final Bitmap bmp,final ShareCallback callback){
		new Thread(){
			@Override
			public void run() {
				try {
					StatusUpdate s = new StatusUpdate(message);
					if(bmp != null){
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// Compressed as JPEG at quality 80 and attached as media named "shareImg";
						// a null bitmap posts text only.
						bmp.compress(CompressFormat.JPEG, 80, out);
						ByteArrayInputStream inputStream = new ByteArrayInputStream(out.toByteArray());
						s.setMedia("shareImg", inputStream);
					}
					Twitter twitter = null;
					if(twitter == null){
						ConfigurationBuilder confbuilder = new ConfigurationBuilder();
						confbuilder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
						confbuilder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
						Configuration conf = confbuilder.build();
						twitter = new TwitterFactory(conf).getInstance();
						// Token and secret are read as Prefs.setTwitterLogin wrote them, with the
						// secret under "sitemid".
						String oauthAccessToken = Prefs.getAccessToken();
						String oAuthAccessTokenSecret = Prefs.getSitemid();
						AccessToken token = new AccessToken(oauthAccessToken, oAuthAccessTokenSecret);
						twitter.setOAuthAccessToken(token);
					}
					Status status = twitter.updateStatus(s);
					// A positive id on the returned status counts as success, and an exception
					// from the network call reports fail.
					if(status.getId() > 0){
						postResultSuccess(callback);
					}else{
						postResultFail(callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
					postResultFail(callback);
				}
				
			}
		}.start();
	}
	
	public interface ShareCallback{
		public void onShareFinish(ShareStatus status);
	}
	
}
