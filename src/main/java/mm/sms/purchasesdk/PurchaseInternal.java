/*
 * Static helpers for an SMS purchase SDK's startup and for reporting results. initSdk stores the
 * package name, device id and network state in SdkParams, then reads a config string, verifies it
 * and parses ProgramId, channel and Channelcode from it as XML. A static flag stops later calls
 * from repeating that work once a pass completes. sendInitResult and sendOrderResult pass outcomes
 * to a PurchaseListener, either directly or through a Handler, and flush pending stat events.
 * checkParams validates the app id and key already held in SdkParams.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import mm.sms.purchasesdk.order.OrderManager;
import mm.sms.purchasesdk.util.Device;
import mm.sms.purchasesdk.util.SdkParams;
import mm.sms.purchasesdk.util.Logger2;
import mm.sms.purchasesdk.util.AppInfo;
import mm.sms.purchasesdk.util.Network;
import mm.sms.purchasesdk.config.ConfigReader;
import mm.sms.purchasesdk.auth.AuthChecker;
import mm.sms.purchasesdk.stats.StatReporter;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.fingerprint.FingerprintHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PurchaseInternal {

	/**
	 * This flag is set when the config verifies to nothing or when init ends configured. The 1200
	 * and 1105 returns leave it false, so the next call starts over.
	 */
	private static boolean initialized = false;

	private static final String TAG = PurchaseInternal.class.getSimpleName();

	public static int initSdk(Context context) {
		int status = 0;
		if (!initialized) {
			AppInfo.setPackageName(context.getPackageName());
			SdkParams.setDeviceId(Device.getDeviceId(context));
			SdkParams.setNetworkAvailable(Boolean.valueOf(Network.isAvailable(context)));

			FingerprintHelper.init();
			
			String resultStr = ConfigReader.readConfig();
			
			// A null config marks the config missing but still falls through to the isConfigured
			// check at the end.
			if (null == resultStr) {				
				SdkParams.setConfigMissing(true);
			} else {
				
				String successStr = AuthChecker.verifyConfig(resultStr);
				if (null != successStr && successStr.trim().length() > 0 ) {
					SdkParams.setConfigMissing(false);
					
					// ProgramId adds 1 and channel adds 2, so both must be present
					int count = 0;
					try {
				        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				        XmlPullParser parser = factory.newPullParser();
				        byte[] resultBytes = resultStr.getBytes();
				        ByteArrayInputStream in = new ByteArrayInputStream(resultBytes);
				     
				        parser.setInput(in, "utf-8");
				        int event = parser.getEventType();
				        // Each call to nextText moves the parser to the element's end tag, so the
				        // following parser.next() steps past that element.
				        while (event != XmlPullParser.END_DOCUMENT){
				        	switch(event){
				        	case XmlPullParser.START_TAG:
				        		String label = parser.getName();
				        		if ("ProgramId".equals(label)) {
				        			String aProgramId = parser.nextText();
				        			Logger2.debug(TAG, "aProgramId = " + aProgramId);
				        			SdkParams.setProgramId(IdentifyApp.decryptPapaya(aProgramId));
				        			Logger2.debug(TAG, "aProgramId = " + IdentifyApp.decryptPapaya(aProgramId));
				        			count++;
				        		} else if ("channel".equals(label)) {
				        			String achannel = parser.nextText();
				        			Logger2.debug(TAG, "achannel = " + achannel);
				        			SdkParams.setChannel(achannel);
				        			count += 2;
				        		} else if ("Channelcode".equals(label)){
				        			String aChannelcode = parser.nextText();
				        			Logger2.debug(TAG, "aChannelcode = " + aChannelcode);
				        			SdkParams.setChannelCode(IdentifyApp.decryptPapaya(aChannelcode));
				        			Logger2.debug(TAG, "aProgramId = " + IdentifyApp.decryptPapaya(aChannelcode));
				        		}				        		
				        		break;
				        	}
				        	event = parser.next();
				        }
				        // Example: one ProgramId and one channel give 1 + 2 = 3. A missing channel
				        // gives 1 and a repeated channel gives 5, and both cases return 1200.
				        if (count != 3) {
				        	return 1200;
				        }				     
				     }catch(XmlPullParserException ex){	
				    	 Logger2.error(TAG, "failed to read mmiap.xml excepiton. ", ex);
				    	 return 1200;
				     }catch(IOException ex){     
				    	 Logger2.error(TAG, "failed to read mmiap.xml. io excetion ", ex);	
				    	 return 1200;
				     }
				} else {
					SdkParams.setConfigMissing(true);
					initialized = true;
					return status;
				}
			}
						
			// This point is reached after a successful parse or a null config. If SdkParams does
			// not report itself configured, 1105 is returned and initialized stays false.
			if (!SdkParams.isConfigured()) {
				status = 1105;
			} else {
				initialized = true;
			}			
		}
		return status;
	}

	/**
	 * Stats are flushed before delivery. In mode 0 the listener is called on the calling thread.
	 * In mode 2 a message is posted with what 2, the listener as obj and arg1 0. Any other mode
	 * delivers nothing.
	 */
	public static void sendInitResult(Handler handler, Handler replyHandler, PurchaseListener listener, int initStatus) {
		StatReporter.flushEvents();
		StatReporter.sendEvents();
		// the init mode decides whether the listener is told directly or through the handler
		switch (SdkParams.initMode) {
		case 0:
			// Under quick init, an SDK that is not configured is still reported to the listener as
			// 1000 instead of initStatus.
			if (!SdkParams.isConfigured() && SdkParams.isQuickInit()){
				listener.onInitFinish(1000);
			} else {
				listener.onInitFinish(initStatus);
			}			
			break;
		case 2:
			if (initStatus == 1000){
				Message m1 = handler.obtainMessage();
				m1.what = 2;
				m1.obj = listener;
				m1.arg1 = 0; 
				m1.sendToTarget();
			} else {
				Message m1 = handler.obtainMessage();
				m1.what = 2;
				m1.obj = listener;
				m1.arg1 = 0;
				m1.sendToTarget();
			}
			break;
		}
		
	}

	// appid appkey 非法
	public static int checkParams(Context context) {
		int result = 1101; // 初始化无参数异常
		String aAppid = SdkParams.getAppId();
		String aAppkey = SdkParams.getAppKey();
		// The id is checked before the key, so at most one warning is logged. A null or
		// whitespace-only value keeps the 1101 result.
		if (aAppid == null || aAppid.trim().length() == 0) {
			Logger2.warn("PurchaseInternal", "appid is null");
		} else if (aAppkey == null || aAppkey.trim().length() == 0) {
			Logger2.warn("PurchaseInternal", "appkey is null");
		} else {
			SdkParams.setAppIdAndKey(aAppid, aAppkey);
			// Network availability is read again here because it may have changed since initSdk
			// stored it.
			SdkParams.setNetworkAvailable(Boolean.valueOf(Network.isAvailable(context)));
			result = 1000;
		}
		return result;
	}

	public static void sendOrderResult(Handler aHandler,
			Handler aReplyHandler, PurchaseListener aPurchaseListener,
			int orderStatus) {
		// 1001 and 1214 report the paycode and trade id. 1202 starts an order instead of calling
		// the listener. Any other code reports failure with an empty map while a payment is in
		// progress, or null otherwise.
		SdkParams.setResultCode(orderStatus);
		if ((1001 == orderStatus) ||(1214 == orderStatus)) {
			HashMap<String, String> okmap = new HashMap<String, String>();
			okmap.put("Paycode", SdkParams.getPaycode());
			okmap.put("TradeID", SdkParams.getTradeId());
			aPurchaseListener.onOrderFinish(orderStatus, okmap);
		} else if (orderStatus == 1202) {
			OrderManager omanager = OrderManager.getInstance();
			omanager.startOrder(aHandler, aReplyHandler,aPurchaseListener,
					TaskThread.getAuthManager());
		} else {
			HashMap<String, String> map = null;
			if (TaskThread.isPaying()) {
				map = new HashMap<String, String>();
			}

			Logger2.warn("PurchaseInternal", " order fail =" + orderStatus);
			aPurchaseListener.onOrderFinish(orderStatus, map);
		}
		StatReporter.flushEvents();
		StatReporter.sendEvents();
	}

}
