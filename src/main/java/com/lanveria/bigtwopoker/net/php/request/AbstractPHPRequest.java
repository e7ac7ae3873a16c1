/*
 * Base for server calls: a subclass's request() builds parameters and calls one of the post
 * overloads, which signs them, performs a blocking HTTP POST and returns a PHPResult. execute()
 * runs request() on an AsyncRunner and hands the value to the callback in onFinish, while
 * executeBlock() runs it on the caller's thread. The HttpRequest in r is shared between post and
 * close(), so cancel() can close a call that is still running.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Joins;
import com.lanveria.bigtwopoker.net.php.Md5;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.MyJson;
import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import zzp.common.net.HttpRequest;
import zzp.common.net.Method;

public abstract class AbstractPHPRequest<T>
{
	static final String TAG = "AbstractPHPRequest";
	private AsyncRunner runner;
	private HttpRequest r;
	
	private static final boolean DEBUG_SIGN = false;
	/**
	 * Chooses between one signed api parameter and plain fields plus sigRequest; it keeps the last
	 * value set, and subclasses set it inside request().
	 */
	private boolean isAddAPIParam = true;
	
	/**
	 * 后台线程监听等待方法，async中调用
	 */
	protected abstract T request();
	
	private PHPRequestCallback<T> callback;
	
	public interface PHPRequestCallback<T>{
		public void onPHPFinish(T result);
	}
	
	public AbstractPHPRequest(){}
	
	public AbstractPHPRequest(PHPRequestCallback<T> callback){
		this.callback = callback;
	}
	
	/**
	 * override this to do .cancel sth
	 */
	protected void onCancel() {}
	
	/**
	 * 为true时以api参数发送签名后的参数，否则直接发送参数和sigRequest，默认为true
	 */
	public void setIsAddParam(boolean isAdd){
		isAddAPIParam = isAdd;
	}
	
	public void setCallback(PHPRequestCallback<T> callback){
		this.callback = callback;
	}
	
	public T executeBlock() {
		return request();
	}
	
	public void execute() {
		runner = new AsyncRunner() {
			T result = null;
			@Override
			public void onFinish() {
				if(callback != null){
					callback.onPHPFinish(result);
				}
			}
			
			@Override
			public void doInBackground() {
				result = request();
			}
			@Override
			public void onCancel() {
				super.onCancel();
				AbstractPHPRequest.this.onCancel();
			}
		};
		runner.execute();
	}
	
	public void cancel() {
		// Cleared before cancelling so that a late onFinish delivers nothing.
		callback = null;
		if(runner != null){
			runner.cancel();
		}
		close();
	}
	protected void close() {
		if(r != null)
		r.close();
	}
	
	/**
	 * Reads alternating key and value entries; a trailing odd element is ignored, so a length of 5
	 * yields 2 pairs, keys must be Strings, and a repeated key keeps its last value.
	 */
	private static TreeMap<String, Object> getparams(Object[] keyValues){
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		if(keyValues!=null){
			int length = keyValues.length;
			for (int i = 0; i < length / 2; i++) {
				params.put((String)keyValues[i*2], keyValues[i*2+1]);
			}
		}
		return params;
	}
	
	protected PHPResult post(String m, String p,TreeMap<String,Object> params){
		return this.post(Config.URL,m, p, null, params, null);
	}
	protected PHPResult post(String m, String p,Object[] params){
		TreeMap<String, Object> pa = getparams(params);
		return post(Config.URL, m, p, null,pa,null);
	}
	protected PHPResult post(String m, String p){
		return post(Config.URL, m, p, null,null,null);
	}
	
	protected PHPResult post2(String url,String method,TreeMap<String, Object> params){
		return post(url, null, null, method, params, null);
	}
	/** method不为null时放入api中，m和p不为null时作为请求参数 */
	protected PHPResult post(String url,String m, String p, String method,TreeMap<String,Object> params, TreeMap<String, File> files) {
		Log.i("AbstractPHPRequest", "请求url:"+url);
		String result = null;
		
		// A missing map becomes empty so that getAPI and addParams can still iterate it.
		if (params == null) {
			Log.d("PHPRequest", "params为空");
			params = new TreeMap<String, Object>();
		}
		// The signed api string is built in both modes, although only the api mode sends it.
		String api = getAPI(params,method);

		r = new HttpRequest(url);
		r.setMethod(Method.POST);
		r.setTimeout(10000);
		if(isAddAPIParam){
			Log.i("AbstractPHPRequest", "请求参数："+m + "."+ p + "。"+api );
			r.addParam("api", api);
		}else{
			Log.i("AbstractPHPRequest", "请求参数："+m + "."+ p + "。sigRequest=" + Me.getInstance().sigRequest );
			addParams(params);
		}
		
		//添加文件
		if (files != null) {
			Set<String> names = files.keySet();
			for(String name:names){
				r.addFile(name, files.get(name));
			}
		}
		
		// m and p travel as separate plain fields in both modes, outside the signature.
		if(m!=null){
			r.addParam("m", m);
		}
		if(p!=null){
			r.addParam("p", p);
		}
		
		// An IOException leaves result null, which PHPResult turns into a null json and a false
		// success().
		try {
			result = r.executeString();
		} catch (IOException e) {
			Log.e("AbstractPHPRequest", e);
		}
		r.close();
		Log.i("AbstractPHPRequest", "请求结果："+m + "."+ p + "|" + result);
		
		PHPResult rtn = new PHPResult(result);
		return rtn;
	}
	
	/**
	 * Each value is sent through toString(), so a null value throws NullPointerException here.
	 */
	private void addParams(TreeMap<String, Object> param){
		r.addParam("sigRequest",Me.getInstance().sigRequest);
		Set<Map.Entry<String, Object>> set = param.entrySet();
		Iterator<Map.Entry<String, Object>> it = set.iterator();
		while (it.hasNext()){
			Map.Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			r.addParam(key, value.toString());
		}
	}
	/**
	 * Flattens the map with Joins using the user's mtkey and returns the MD5 of that string.
	 */
	private String genSigNormal(TreeMap<String,Object> map) {
		String joinStr = Joins.joins(map, Me.getInstance().mtkey);
		String md5JoinStr = Md5.hash(joinStr);
		return md5JoinStr;
	}
	
	
	/**
	 * 组包
	 * @param param
	 * @param method
	 * @return
	 */
	private String getAPI(TreeMap<String,Object> param,String method){
		TreeMap<String, Object> map = Me.getInstance().getTreeMap();
		map.put("param", param);
		if (method != null) {
			map.put("method", method);
		}
		// The signature is computed before sig is added to the map, so it never covers itself; the
		// TreeMap's sorted keys fix the order in which Joins walks the entries.
		String sig = genSigNormal(map);
		map.put("sig", sig);
		
		MyJson json = new MyJson(map);
		return json.toString();
	}
	
}
