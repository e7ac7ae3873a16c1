/*
 * A HandlerThread that runs the SDK's init, authorization and order steps. Each step reports back
 * by posting a Message to a reply Handler, with the listener as obj. setReplyHandler must be
 * called before any step, because every step obtains its Message from replyHandler. The static
 * AuthManager is created by the first doAuth and shared with doOrder and with PurchaseInternal
 * through getAuthManager.
 */
package mm.sms.purchasesdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.chinaMobile.MobileAgent;

import mm.sms.purchasesdk.billing.AuthManager;
import mm.sms.purchasesdk.billing.OrderSender;
import mm.sms.purchasesdk.util.SdkParams;
import mm.sms.purchasesdk.util.Logger2;
import mm.sms.purchasesdk.stats.StatReporter;
import mm.sms.purchasesdk.auth.AuthChecker;

public class TaskThread extends HandlerThread {
	
	Handler handler;
	
	Handler replyHandler;
	
	/**
	 * This flag is read by PurchaseInternal.sendOrderResult to choose between an empty map and
	 * null for a failed order.
	 */
	static boolean paying;
	
	private static AuthManager authManager;
	
	public TaskThread(String name) {
		super(name);
	}
	
	public static AuthManager getAuthManager() {
		return authManager;
	}
	
	private void initAgent(PurchaseListener aPurchaseListener){
		Logger2.debug("TaskThread", "init() called");
		MobileAgent.init(SdkParams.getContext(), SdkParams.getAppId(),SdkParams.getChannel());

		StatReporter.stage = 1;
		StatReporter.report();
		SdkParams.setResultCode(-1);
		Message initResultMessage = replyHandler.obtainMessage();
		initResultMessage.what = 0;
		initResultMessage.obj = aPurchaseListener;
		initResultMessage.arg1 = 1000;
		initResultMessage.sendToTarget();
	}	
	
	final void sendResult(PurchaseListener aPurchaseListener, int aCode) {
		Message resultMsg = replyHandler.obtainMessage();
		resultMsg.what = 0;
		resultMsg.arg1 = aCode;
		resultMsg.obj = aPurchaseListener;
		resultMsg.sendToTarget();
	}
	
	
	public static boolean isPaying() {
		return paying;
	}
	
	final void doAuth(PurchaseListener aPurchaseListener) {
		Logger2.debug("TaskThread", " enter auth  ");
		if (null == authManager) {
			authManager = new AuthManager();
		}
		StatReporter.stage = 2;
		StatReporter.report();
		// Both branches post what 2 with the current status code. On success the code is first set
		// to 1202, which sendOrderResult treats as the cue to start an order.
		if (AuthChecker.checkAuth(authManager )) {
			PurchaseCode.setStatusCode(1202);
			Message m = replyHandler.obtainMessage();
			m.what = 2;
			m.arg1 = PurchaseCode.getStatusCode();
			m.obj = aPurchaseListener;
			m.sendToTarget();
		} else {
			Logger2.warn("TaskThread", "AuthManager checkAuth ret = null.code="
					+ PurchaseCode.getStatusCode());
			Message m = replyHandler.obtainMessage();
			m.what = 2;
			m.arg1 = PurchaseCode.getStatusCode();
			m.obj = aPurchaseListener;
			m.sendToTarget();
		}
	}
	
	final void doOrder(PurchaseListener aPurchaseListener) {
		Logger2.debug("TaskThread", " enter order  ");
		SdkParams.setOrderFlag(Boolean.valueOf(false));

		// the message is handed to the sender, which delivers it once the order is done
		Message m = replyHandler.obtainMessage();
		m.what = 2;
		// arg1 captures the status code at this moment. doAuth must have run first, because until
		// then authManager is still null.
		m.arg1 = PurchaseCode.getStatusCode();
		m.obj = aPurchaseListener;
		OrderSender.sendOrder(authManager, m);
	}
	
	public Handler getHandler() {
		if (handler == null) {
			init();
		}
		return handler;
	}
	
	public void setReplyHandler(Handler replyHandler) {
		this.replyHandler = replyHandler;
	}
	
	public void init() {
		// getLooper waits for this thread's looper once the thread is running, but it returns null
		// if start has not been called, so start must come first.
		handler = new TaskHandler(this,getLooper());
	}

}
