/*
 * Bridges the app's Lua side to the Facebook SDK as a lazily created singleton implementing
 * IThirdPartySdk. init registers HandlerManager listeners for login, logout, uninstall and
 * "FBSendFeed" events. login either reuses an open session or builds a new Facebook client and
 * authorizes with the listed permissions. The inner listener's verifyFb stores the token and
 * expiry in static fields, fetches the current user on a ThreadTask worker, and reports a JSON
 * profile, or a failure, to Lua under the key kept by login. Feed posting and photo sharing use
 * the static client and report 0 or 1 through LuaEvent.onSendFeed.
 */
package com.lanveria.entry.fb;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.lanveria.app.common.IThirdPartySdk;
import com.lanveria.app.common.Logger;
import com.lanveria.app.common.OnThreadTask;
import com.lanveria.app.common.ThreadTask;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.enginecdd.Game;
import com.lanveria.entity.pay.util.UtilTool;
import com.lanveria.made.AppActivity;
import com.lanveria.made.LuaEvent;
import com.lanveria.util.JsonUtil;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.model.GraphUser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.TreeMap;

public class FBEntity implements IThirdPartySdk {
    /**
     * Created on the first instance() call.
     */
    private static FBEntity mInstance = null;
    /**
     * Shared client set by login and set back to null by the listener's onFailed; sendFeed and
     * logout read it.
     */
    public static Facebook faceBook;
    public static AsyncFacebookRunner mAsyncRunner;
    /**
     * Requested only when login has to authorize a new session.
     */
    private static final String[] PERMISSIONS =
        new String[] {"publish_actions","read_stream", "offline_access", "user_photos"};
	private static MyFacebookdialogLisntener fbListner;
  	/**
  	 * Filled by verifyFb and sent with each sendFeed post.
  	 */
  	public static String mAccessToken;
  	public static long expiredTime;
  	public static long currentTimeStamp;
  	/**
  	 * Event key from the latest login; the listener reports success and failure to Lua under it,
  	 * so a later login replaces it.
  	 */
  	private String FBKey;
    public static FBEntity instance() {
        if (mInstance == null) {
            mInstance = new FBEntity();
        }
        return mInstance;
    }
    
    public void init(){
    	
    	HandlerManager.getHandlerManager().addEventListener(HandlerManager.HANDLER_FB_LOGIN, new HandlerManager.EventFunc() {
            @Override
            public void run(Object data) {
            		Logger.d("FBLogin", "handler FBLogin");
            		// The event data must be a String, or this cast throws.
            		login("FBLogin", (String)data);
            }
      	  });
    	HandlerManager.getHandlerManager().addEventListener(HandlerManager.HANDLER_FB_LOGOUT, new HandlerManager.EventFunc() {
            @Override
            public void run(Object data) {
            		logout("FBLogout","");
            }
      	  });
    	 HandlerManager.getHandlerManager().addEventListener(HandlerManager.HANDLER_FB_UNINSTALL, new HandlerManager.EventFunc() {
	            @Override
	            public void run(Object data) {
	            	
	            	// Uninstall is handled exactly like logout.
	            	logout("FBLogout","");
	            }
	      	  });
    	 HandlerManager.getHandlerManager().addEventListener("FBSendFeed", new HandlerManager.EventFunc() {
	            @Override
	            public void run(Object data) {
	            	
	            	// Data must be a Bundle; any key it lacks is passed on as null.
	            	Bundle feedData = (Bundle)data;
	            	
	            	sendFeed(feedData.getString("name"),feedData.getString("link"),feedData.getString("caption"),feedData.getString("description"),feedData.getString("pic"),feedData.getString("message"));
	            }
	      	  });
    	
    	
    }
    
	@Override
	public int login(String key, String data) {
		String appId="YOUR_FACEBOOK_APP_ID";
		FBKey = key;
		Logger.d("login", "AppId:"+appId);
		// An open session skips authorize and goes straight to verifyFb, creating a listener only
		// if none exists yet.
		if(FBEntity.faceBook!=null && FBEntity.faceBook.getSession()!=null && FBEntity.faceBook.getSession().isOpened()){

			if(fbListner==null)
				fbListner = new MyFacebookdialogLisntener();
			fbListner.verifyFb();
		
		}else{
			// Otherwise a new client, listener and async runner replace any earlier ones before
			// authorizing.
			FBEntity.faceBook=new Facebook(appId);
			fbListner = new MyFacebookdialogLisntener();
			mAsyncRunner = new AsyncFacebookRunner(FBEntity.faceBook);
			faceBook.authorize(AppActivity.mActivity,  PERMISSIONS, -1, fbListner);
		}
		// Returns 0 whatever happens; the real result reaches Lua later through the listener.
		return 0;
	}

	@Override
	public int Share(String key, String data) {
		return 0;
	}

	@Override
	public int pay(String key, String data) {
		return 0;
	}

	@Override
	public int freunde(String key, String data) {
		return 0;
	}

	@Override
	public int logout(String key, String data) {
		// The SDK logout runs on the ThreadTask worker; exceptions are only printed and nothing is
		// reported to Lua.
		ThreadTask.start(AppActivity.mActivity, null, false, new OnThreadTask() {
			
			@Override
			public void onThreadRun() {
				try {
					if(faceBook!=null){
						faceBook.logout(AppActivity.mActivity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onAfterUIRun() {
			}
			
			@Override
			public void onUIBackPressed() {
				
			}
		});
		return 0;
	}

	
	/**
	 * Runs the request synchronously on the calling thread and posts to me/feed with the stored
	 * token; pic is sent under the "source" key.
	 */
	public static void sendFeed(String name,String link,String caption,String description,String pic,String message){
		Bundle params = new Bundle();
		params.putString("access_token", mAccessToken);
		try {
			params.putString("name", name);
			params.putString("link", link);
			params.putString("caption", caption);
			params.putString("description", description);
			params.putString("source", pic);
			params.putString("message", message);
			faceBook.request("me/feed", params, "POST");
			// The response string is ignored, so any request that returns without an IOException
			// counts as success.
			onSendFeedSuccessed();
		} catch (FileNotFoundException e) {
			onSendFeedFailed();
		}
		catch (MalformedURLException e) {
			onSendFeedFailed();
		}
		catch (IOException e) {
			onSendFeedFailed();
		}
		
	}
	
	/**
	 * Needs the runner created by login; without it, failure is reported at once. The upload's
	 * outcome goes to PhotoUploadListener.
	 */
	public  static void shareFacebook(String message, byte[] picture) {
		if (mAsyncRunner != null) {
			Bundle params = new Bundle();
			params.putByteArray("picture", picture);
			params.putString("message", message);
			mAsyncRunner.request("me/photos", params, "POST", new PhotoUploadListener(), null);
		}else {
			onSendFeedFailed();
		}
	}
	
	/**
	 * Lua sees 0 for success and 1 for failure.
	 */
	public static void onSendFeedSuccessed(){
		LuaEvent.onSendFeed(0);
	}
	
	public static void onSendFeedFailed(){
		LuaEvent.onSendFeed(1);
	}

	/**
	 * Non-static, so its callbacks read the outer singleton's FBKey.
	 */
	public class MyFacebookdialogLisntener implements Facebook.DialogListener{

		@Override
		public void onFacebookError(FacebookError e) {
			onFailed();
			UtilTool.showToast("Login Failed!");
		}
		
		@Override
		public void onError(DialogError e) {
			onFailed();
			UtilTool.showToast("Login Failed!");
		}

		public void onFailed(){
			// Clearing the client makes the next login take the new-session branch.
			if(FBEntity.faceBook!=null)
				FBEntity.faceBook=null;
			
			// Lua callbacks are posted through runOnLuaThread; failure is sent as the string "1".
			AppActivity.mActivity.runOnLuaThread(new Runnable() {
				
				@Override
				public void run() {
					HandlerManager.getHandlerManager().luaCallEventFail(FBKey, 1+"");
					
				}
			});
		}
		
		@Override
		public void onComplete(Bundle values) {
			verifyFb();
		}
		
		private void verifyFb(){
			
  	  		FBEntity.mAccessToken = FBEntity.faceBook.getAccessToken();
  	  		// expiry and current time are both kept in seconds
  	  		FBEntity.expiredTime = FBEntity.faceBook.getAccessExpires()/1000;
  	  		FBEntity.currentTimeStamp = System.currentTimeMillis()/1000;
  	  		// onThreadRun fetches the user on a worker; onAfterUIRun then checks the result.
  	  		ThreadTask.start(AppActivity.mActivity, "Logining", false, new OnThreadTask() {
					GraphUser me = null;
					
					@Override
					public void onThreadRun() {
						try {
							Request request = Request.newMeRequest(faceBook.getSession(), null);
							Response response = request.executeAndWait();
							// Any exception leaves me null, which onAfterUIRun treats as a failed
							// login.
							me = response.getGraphObjectAs(GraphUser.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onAfterUIRun() {
						if(me==null){
							UtilTool.showToast("Login Failed!");
							// onFailed also clears faceBook, so a retry authorizes from scratch.
							onFailed();
						}else{
							AppActivity.mActivity.runOnLuaThread(new Runnable() {
								
								@Override
								public void run() {
									// TreeMap keeps the keys sorted by name.
									TreeMap<String, Object> map = new TreeMap<String, Object>();
								    	map.put("siteMid", me.getId());
								    	map.put("name", me.getName());
								    	// pic carries the profile link, and gender is always
								    	// empty.
								    	map.put("pic", me.getLink());
								    	map.put("access_token", mAccessToken);
								    	map.put("gender", "");
								    	String deviceId = "";
								    	TelephonyManager telephonyManager  = (TelephonyManager) AppActivity.mActivity.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
							            if (telephonyManager != null) {
										// deviceId stays "" when no TelephonyManager is available.
										deviceId = telephonyManager.getDeviceId();
							            }
								        map.put("imei", deviceId);
								        map.put("appid", Game.APPID);
								        map.put("appkey", Game.APPKEY);
								        // expiredTime is already the absolute expiry, in seconds.
								        map.put("tokenExpData", expiredTime+"");
								        Logger.d("tokenExpData","expiredTime:"+expiredTime+"currentTimeStamp"+currentTimeStamp);
								        JsonUtil jsonUtil = new JsonUtil(map);
								        String result = jsonUtil.toString();
								        // The success payload is the JSON text, sent under FBKey.
								        HandlerManager.getHandlerManager().luaCallEvent(FBKey, result);
								}
								
							});
											
						}
						
					}
					
					@Override
					public void onUIBackPressed() {
					}
				});
  	  		
		}
		
		@Override
		public void onCancel() {
			// Reports the same failure code as onFailed but keeps faceBook, so the client is not
			// cleared.
			UtilTool.showToast("Login Failed!");
			AppActivity.mActivity.runOnLuaThread(new Runnable() {
				
				@Override
				public void run() {
					HandlerManager.getHandlerManager().luaCallEventFail(FBKey, 1+"");
					
				}
			});
		}
		
	}
}
