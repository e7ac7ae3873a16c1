/*
 * Fetches a gzip-compressed XML game configuration from a URL named in a JSON request and returns
 * chosen parts of it as a JSON string. extractData reads the URL and a type through
 * getParamFromJsonData, downloads and parses the document with DOM, then hands one section element
 * to each extract method. Each of them scans that element's direct children by tag name, parses
 * their attributes into a holder object and appends its getJSONObj result to a JSONArray. The
 * arrays are stored as strings under fields, levels, matchFields, groups and bdMsgs, with fields
 * present only for type 1.
 */
package com.lanveria.enginecdd.gameConfigData;

import android.util.Log;

import com.lanveria.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GameConfigData {
	static final String TAG="GameConfigData";

	/**
	 * Expects a JSON string with "url" and an integer "type". Checked I/O and parser failures are
	 * printed and yield an empty result; a missing section or attribute, or a non-numeric value,
	 * throws an unchecked exception that leaves this method after the finally block has closed the
	 * stream and the connection.
	 */
	public static String extractData(String jString){
		Log.d(TAG,"extractData Start: "+jString); 
		final String key_fields = "fields";//新手房、公共房、配置表信息
		final String key_levels = "levels";
		final String key_matchFields = "matchFields";
		final String key_groups = "groups";
		final String key_bdMsgs = "bdMsgs";
//	获取配置URL和类型
		TreeMap<String, Object> pm = getParamFromJsonData(jString);
		// Collects the output entries; being a TreeMap, it keeps its keys sorted whatever order
		// they are put in.
		TreeMap<String, Object> retm = new TreeMap<String, Object>();

        HttpURLConnection systemConn = null;
        InputStream in = null;
        try {
			// Exactly two entries means both url and type were read. Because gzUrl is put before
			// type is read, a request with a url but no valid type yields one entry and ends here
			// with an empty map.
			if(pm.size()!=2){
				String s=new JsonUtil(retm).toString();
				return s;
			}
			final String gzUrl=pm.get("gzUrl").toString();
			// The cast holds because getParamFromJsonData stores the int from getInt, boxed as
			// Integer.
			int type= (Integer)pm.get("type");
			URL systemURL=new URL(gzUrl);
		    systemConn = (HttpURLConnection) systemURL.openConnection();
		    // Caps each blocking read at 10 seconds; a timeout surfaces as an IOException and is
		    // caught below.
		    systemConn.setReadTimeout(10000);
		    in = systemConn.getInputStream();
		    // The body must be gzip data: the constructor reads the gzip header at once and throws
		    // an IOException if it is not there.
		    GZIPInputStream gzIn = new GZIPInputStream(in);
		    in = gzIn; // finally closes the gzip stream, and with it the connection's stream
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			//禁止解析外部实体，不支持这些特性的解析器忽略
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    Document dom = db.parse(gzIn);
		    Element root = dom.getDocumentElement();
		    // item(0) takes the first basechips2 anywhere under the root in document order, or
		    // null if there is none; only the type 1 branch uses it, and extractCddField cannot
		    // handle a null node.
		    Node basechips2 = root.getElementsByTagName("basechips2").item(0);
		    //普通房
		    if(type==1){
			    // Other types leave the fields key out altogether, while the remaining four
			    // sections are extracted for every type.
			    retm.put(key_fields, extractCddField(basechips2).toString());
		    }
		    retm.put(key_levels, extractLevel(root.getElementsByTagName("levels").item(0)).toString());
		    retm.put(key_matchFields, extractCddMatchField(root.getElementsByTagName("intimegames").item(0)).toString());
		    // The outer area element comes first in document order, so extractGroups receives it
		    // and then reads its child elements, which are also named area.
		    retm.put(key_groups, extractGroups(root.getElementsByTagName("area").item(0)).toString());
		    retm.put(key_bdMsgs, extractBdMsgs(root.getElementsByTagName("broadcast").item(0)).toString());
			 
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}finally{
			if(in!=null){
				WeakReference<InputStream> inRef = new WeakReference<InputStream> (in);
				InputStream tmpIn = inRef.get();
				if(tmpIn!=null){
					try {
						tmpIn.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// systemConn stays null when building the URL or opening the connection fails, so
			// nothing is disconnected then.
			if(systemConn!=null){
				WeakReference<HttpURLConnection> sysConnRef = new WeakReference<HttpURLConnection> (systemConn);
				HttpURLConnection tmpSys = sysConnRef.get();
				if(tmpSys!=null){
					try{
						tmpSys.disconnect();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		// Renders the collected map through JsonUtil; with an empty map this gives the same output
		// as the early return above.
		JsonUtil ju = new JsonUtil(retm);
		Log.d(TAG, "extractData End: "+ju.toString());
		return ju.toString();
	}
	
	/**
	 * Maps the request's "url" to "gzUrl" and "type" to an Integer. A JSONException stops at the
	 * failing key and keeps only what was put before it: nothing for malformed JSON or a missing
	 * url, just gzUrl when type is missing or not an integer, which extractData then rejects.
	 */
	private static TreeMap<String, Object>  getParamFromJsonData(String jString) {
		TreeMap<String, Object> retm = new TreeMap<String, Object>();
		try {
			JSONObject jo;
			jo = new JSONObject(jString);
			String key_gzUrl = "gzUrl";
			String gzUrl = jo.getString("url");
			Log.d(TAG,"getParamFromJsonData .. gzUrl:"+gzUrl);
			retm.put(key_gzUrl, gzUrl);
			retm.put("type", jo.getInt("type"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retm;
	}



	/**
	 * Keeps only lid, lexp and title from each level child; the other attributes in the sample are
	 * ignored. Whitespace and comment nodes between elements are named #text and #comment, so the
	 * name test skips them, and entries keep document order.
	 */
	private static  JSONArray extractLevel(Node n) { 
		/* <levels max="130">
		<!-- 玩家经验初始为0级，当玩家达到 lexp 时为 lid 级  -->
      	<!-- cddonce 对应打够一定局数获得的每日恩公的经验 -->
		<level lid="1" lexp="0" title="小鬼当家" cddonce="50" newcomer="0" xunhuiAwardTitle="小鬼当家" xunhuiAwardBigImgUrl="images/activity/nianguan/nianguan.png" xunhuiAwardSmallImgUrl="images/activity/nianguan/nianguan.png" zhadanNum="1" freezeAssets="9" xunhuiStartNum="1" areaNum="4" uppermost="300" acrenewPrice="20" delayBonus="80" autoBankCheck="1" />
	*/
		JSONArray jd;
		jd = new JSONArray();
		NodeList cl = n.getChildNodes();
		int length =cl.getLength();
		
		for(int i=0;i<length;i++){
			Node child = cl.item(i);
			String childName = child.getNodeName();
			if("level".equals(childName)){
				Level tmpl = new Level();
				NamedNodeMap cnm = child.getAttributes();
				tmpl.lid = Integer.parseInt(cnm.getNamedItem("lid").getNodeValue());
				tmpl.lexp = Integer.parseInt(cnm.getNamedItem("lexp").getNodeValue());
				tmpl.title = cnm.getNamedItem("title").getNodeValue();
				jd.put(tmpl.getJSONObj());
			}
		}

		return jd;

	}
	
	/**
	 * Emits only normal rooms: an applechip2 child is skipped when its type is not 1 or its
	 * xunhuiMatch is 1. Both attributes are parsed before that test, so even skipped entries must
	 * carry them as integers.
	 */
	private static JSONArray extractCddField(Node n){
		/***
<basechips2> 
<!--
	level 最小用户等级
	value 玩家进入当前房间后起始金币数
	require 进入当前房间的准入金币数
	type 房间类型 1为普通房
	expend 银子花费，末位字符被去掉后解析为整数
	reachnextroom 达到这个钱数后 允许进人下一间更高级的房间
	place 相同level的房间编号 第一个为0,第2个为1，以此类推
	special 明牌房,高倍房，疯狂房等特殊房的类型，使用2进制位标记
		- 第一位 XXXX 0000	1个比特，前半部分0代表无 1代表有
		- 第二位 XXXX X000 1个比特，前半部分0代表无 1代表有
		- 第三位 XXXX X000 2个比特，前半部分0代表无 1代表有
					1 代表明牌房
					2代表高倍房
	spaceName 房间名
	xunhuiMatch 是否属于循环赛 
	tiaozhanMatch 是否属于挑战赛
	zhadan 是否可使用炸弹 	
	kuaisu 是否可做弊功能
	beishu 在普通房的基础上的倍数情况
	onlinenums 从服务器获得房间在房间的准实时在线人数
	lowrequire 房间入门银子数,可为0 由客户端判断用该数据进入
	fastlower  房间在快速加入房间中被选中的下限 
	fastupper  每个房间在快速加入中被选中的上限 
	bNew 新手房间 
	area 所属大厅 服务器发过来的
	dropLimit 沉金数
	gbei  固定场的默认倍数！！！
-->
<applechip2 level="0" value="0" require="0" type="1" expend="0" uppermost="10000" reachnextroom="0" place="0" special="016" spaceName="新手房" xunhuiMatch="0" tiaozhanMatch="0" zhadan="0" kuaisu="0"/>
		 */
		
		final String key_level = "level";
		final String key_value = "value";
		final String key_require = "require";
		
		final String key_type = "type";
		final String key_expend = "expend";
		
		final String key_uppermost = "uppermost";
		final String key_reachnextroom = "reachnextroom";
		
		final String key_place = "place";
		final String key_special = "special";
		
		final String key_spaceName = "spaceName";
		final String key_xunhuiMatch = "xunhuiMatch";
		final String key_tiaozhanMatch = "tiaozhanMatch";
		final String key_zhadan = "zhadan";
		final String key_kuaisu = "kuaisu";
		final String key_bopen = "bopen";	//开通状态
		final String key_dropLimit = "dropLimit";
		final String key_area = "area";
		final String key_fastlower = "fastlower";
		final String key_fastupper = "fastupper";
		final String key_bNew = "bNew";
		
		NodeList cl = n.getChildNodes();
		JSONArray jd = new JSONArray();
		int length =cl.getLength();
			for(int i=0;i<length;i++){
				Node child = cl.item(i);
				String childName = child.getNodeName();	
				if("applechip2".equals(childName)){
					NamedNodeMap cnm = child.getAttributes();
					int xunhuiMatch = Integer.parseInt(cnm.getNamedItem(key_xunhuiMatch).getNodeValue());
					int type = Integer.parseInt(cnm.getNamedItem(key_type).getNodeValue());
					
					// For example type="1" with xunhuiMatch="0" is kept, while type="2" or
					// xunhuiMatch="1" is dropped.
					if(xunhuiMatch==1||type!=1){
						continue;
					}
					Field tmpf = new Field();
					tmpf.level = Integer.parseInt(cnm.getNamedItem(key_level).getNodeValue());
					tmpf.value = Integer.parseInt(cnm.getNamedItem(key_value).getNodeValue());
					tmpf.require = Integer.parseInt(cnm.getNamedItem(key_require).getNodeValue());
					
					tmpf.type = type;
					String expend = cnm.getNamedItem(key_expend).getNodeValue();
					// The last character is dropped before parsing, e.g. "1205" gives 120. A
					// one-character value leaves nothing to parse and gives 0.
					tmpf.expend = expend.length() > 1 ? Integer.valueOf(expend.substring(0, expend.length()-1)) : 0;
					
					tmpf.uppermost = Integer.parseInt(cnm.getNamedItem(key_uppermost).getNodeValue());
					tmpf.reachnextroom = Integer.parseInt(cnm.getNamedItem(key_reachnextroom).getNodeValue());
					
					tmpf.place = Integer.parseInt(cnm.getNamedItem(key_place).getNodeValue());
					// Parsed as a decimal integer, so the sample's special="016" gives 16.
					tmpf.special = Integer.parseInt(cnm.getNamedItem(key_special).getNodeValue());
					
					tmpf.spaceName = cnm.getNamedItem(key_spaceName).getNodeValue();
					tmpf.xunhuiMatch = xunhuiMatch;
					tmpf.tiaozhanMatch = Integer.parseInt(cnm.getNamedItem(key_tiaozhanMatch).getNodeValue());
					tmpf.zhadan = Integer.parseInt(cnm.getNamedItem(key_zhadan).getNodeValue());
					
					tmpf.kuaisu = Integer.parseInt(cnm.getNamedItem(key_kuaisu).getNodeValue());
					// area and gbei are required like the attributes above: if one is missing,
					// getNamedItem returns null and the call on it throws outside any handler.
					tmpf.area = Integer.parseInt(cnm.getNamedItem(key_area).getNodeValue());
					//固定场默认倍数
					tmpf.gbei = Integer.parseInt(cnm.getNamedItem("gbei").getNodeValue());
					// These four are optional: a missing or non-numeric one throws, is caught here
					// and ends the block, so fields set before it keep their values and those
					// after it stay 0. With no bNew attribute, for example, fastlower and
					// fastupper are set while bNew and dropLimit remain 0.
					try{
						tmpf.fastlower =  Integer.parseInt(cnm.getNamedItem(key_fastlower).getNodeValue());
						tmpf.fastupper =  Integer.parseInt(cnm.getNamedItem(key_fastupper).getNodeValue());
						tmpf.bNew =  Integer.parseInt(cnm.getNamedItem(key_bNew).getNodeValue());
						tmpf.dropLimit =  Integer.parseInt(cnm.getNamedItem(key_dropLimit).getNodeValue());
					}catch(Exception e){
						e.printStackTrace();
					}
					
					Node n_bopen = cnm.getNamedItem(key_bopen);
					//不存在bopen或解析失败时默认为1
					tmpf.bopen = 1;
					if(n_bopen!=null){
						String str_bopen = n_bopen.getNodeValue();
						// An empty value is treated like a missing one and keeps the default of 1.
						if(str_bopen!=null&&str_bopen.length()>0){
							try{
								tmpf.bopen=Integer.parseInt(str_bopen);
							}catch(NumberFormatException e){
								e.printStackTrace();
								tmpf.bopen=1;
							}
						}
					}
					
					jd.put(tmpf.getJSONObj());
					
				}
			}
		
			return jd;
	}
	/**
	 * Turns every intimegame child into a MatchField with no filtering by type; every attribute is
	 * required and parsed as an integer except spaceName. expend loses its last character as in
	 * extractCddField, and xunhuiMatch is set to 0 for every entry.
	 */
	private static JSONArray extractCddMatchField(Node n) {
		final String key_type = "type";
		final String key_level = "level";
		final String key_value = "value";
		final String key_require = "require";
		final String key_expend = "expend";
		final String key_place = "place";
		final String key_special = "special";
		final String key_zhadan = "zhadan";
		final String key_kuaisu = "kuaisu";
		final String key_leastMoney = "leastMoney";
		final String key_spaceName = "spaceName";
		final String key_xuanbaMatch = "xuanbaMatch";
		final String key_zhengbaMatch = "zhengbaMatch";
		final String key_jinbiaoMatch = "jinbiaoMatch";
		final String key_bopen = "bopen";
		final String key_starthour = "starthour";
		final String key_startminute = "startminute";
		final String key_endhour = "endhour";
		final String key_endminute = "endminute";
		
		NodeList cl = n.getChildNodes();
		JSONArray jd = new JSONArray();
		int length =cl.getLength();
			for(int i=0;i<length;i++){
				Node child = cl.item(i);
				String childName = child.getNodeName();	
				if("intimegame".equals(childName)){
					NamedNodeMap cnm = child.getAttributes();
					int type = Integer.parseInt(cnm.getNamedItem(key_type).getNodeValue());
					
					MatchField tmpf = new MatchField();
					tmpf.level = Integer.parseInt(cnm.getNamedItem(key_level).getNodeValue());
					tmpf.value = Integer.parseInt(cnm.getNamedItem(key_value).getNodeValue());
					tmpf.require = Integer.parseInt(cnm.getNamedItem(key_require).getNodeValue());
					
					tmpf.type = type;
					String expend = cnm.getNamedItem(key_expend).getNodeValue();
					tmpf.expend = expend.length() > 1 ? Integer.valueOf(expend.substring(0, expend.length()-1)) : 0;
					
					tmpf.place = Integer.parseInt(cnm.getNamedItem(key_place).getNodeValue());
					tmpf.special = Integer.parseInt(cnm.getNamedItem(key_special).getNodeValue());
					
					tmpf.zhadan = Integer.parseInt(cnm.getNamedItem(key_zhadan).getNodeValue());
					
					tmpf.kuaisu = Integer.parseInt(cnm.getNamedItem(key_kuaisu).getNodeValue());
					
					tmpf.leastMoney = Integer.parseInt(cnm.getNamedItem(key_leastMoney).getNodeValue());
					
					tmpf.spaceName = cnm.getNamedItem(key_spaceName).getNodeValue();
					
					tmpf.xunhuiMatch = 0;
					tmpf.zhengbaMatch = Integer.parseInt(cnm.getNamedItem(key_zhengbaMatch).getNodeValue());
					
					tmpf.jinbiaoMatch = Integer.parseInt(cnm.getNamedItem(key_jinbiaoMatch).getNodeValue());
					tmpf.xuanbaMatch = Integer.parseInt(cnm.getNamedItem(key_xuanbaMatch).getNodeValue());
					
					tmpf.bopen = Integer.parseInt(cnm.getNamedItem(key_bopen).getNodeValue());
					// The start and end hours and minutes are copied as given, with no range
					// check.
					tmpf.starthour = Integer.parseInt(cnm.getNamedItem(key_starthour).getNodeValue());
					tmpf.startminute = Integer.parseInt(cnm.getNamedItem(key_startminute).getNodeValue());
					tmpf.endhour = Integer.parseInt(cnm.getNamedItem(key_endhour).getNodeValue());
					tmpf.endminute = Integer.parseInt(cnm.getNamedItem(key_endminute).getNodeValue());
					
					jd.put(tmpf.getJSONObj());
					
				}
			}
			
			return jd;
	}
	/*
	 * group.id 所在的分房的id
	 * group.minin 最小入场额
	 * group.maxin 最大入场额
	 * group.online 当前在线人数
	 * group.subtitle 分房的副标题
	 * group.desc 分房的说明
	 * group.ishot 是否为热门分房
	 * group.addonline 增长的在线人数换算  addonline
	 */
	private static JSONArray extractGroups(Node n) {
		// Reads id, title, entry limits, online count, texts and flags of each nested area; title,
		// subtitle and desc stay strings, and all the others must parse as integers.
		final String key_id = "id";
		final String key_title = "title";
		final String key_minin = "minin";
		final String key_maxin = "maxin";
		final String key_online = "online";
		final String key_subtitle = "subtitle";
		final String key_desc = "desc";
		final String key_ishot = "ishot";
		final String key_addonline = "addonline";
		NodeList cl = n.getChildNodes();
		JSONArray jd = new JSONArray();
		int length =cl.getLength();
			for(int i=0;i<length;i++){
				Node child = cl.item(i);
				String childName = child.getNodeName();	
				if("area".equals(childName)){
					FieldGroup tmpf = new FieldGroup();
					NamedNodeMap cnm = child.getAttributes();

					tmpf.id = Integer.parseInt(cnm.getNamedItem(key_id).getNodeValue());
					
					tmpf.title = cnm.getNamedItem(key_title).getNodeValue();
					tmpf.minin = Integer.parseInt(cnm.getNamedItem(key_minin).getNodeValue());
					tmpf.maxin = Integer.parseInt(cnm.getNamedItem(key_maxin).getNodeValue());
					tmpf.online = Integer.parseInt(cnm.getNamedItem(key_online).getNodeValue());
					
					tmpf.subtitle = cnm.getNamedItem(key_subtitle).getNodeValue();
					tmpf.desc = cnm.getNamedItem(key_desc).getNodeValue();
					
					tmpf.ishot = Integer.parseInt(cnm.getNamedItem(key_ishot).getNodeValue());
					tmpf.addonline = Integer.parseInt(cnm.getNamedItem(key_addonline).getNodeValue());
					jd.put(tmpf.getJSONObj());
					
				}
			}
			
			return jd;
		
	}
	/*
	 *  broadcast 游戏内文字消息滚动公告
	 *  binfo 单条消息，含id和content
	 */

	private static JSONArray extractBdMsgs(Node n) {
		// Builds one entry per binfo child in document order; id must be an integer and content is
		// kept as given.
		final String key_id = "id";
		final String key_content = "content";

		NodeList cl = n.getChildNodes();
		JSONArray jd = new JSONArray();
		int length =cl.getLength();
			for(int i=0;i<length;i++){
				Node child = cl.item(i);
				String childName = child.getNodeName();	
				if("binfo".equals(childName)){
					BdMsg tmpf = new BdMsg();
					NamedNodeMap cnm = child.getAttributes();

					tmpf.id = Integer.parseInt(cnm.getNamedItem(key_id).getNodeValue());					
					tmpf.content = cnm.getNamedItem(key_content).getNodeValue();					
					jd.put(tmpf.getJSONObj());					
				}
			}			
			return jd;
		
	}


}
