/*
 * Handles the steps after a login response shared by the login requests. It stores the login info
 * and reads a gzipped XML server list to save the hall address. It then compares the server's
 * config date with the stored one, and when the server's is newer it downloads a gzipped XML
 * config that refills the room, level and, on platform 1, timed-match data. close() can run while
 * this is in progress: it sets isCancel and closes any stream or connection still reachable
 * through the weak references, and the parse loops check the flag per element. updateServerConfig
 * is serialized across all instances by one static lock.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.Level;
import com.lanveria.bigtwopoker.bean.MatchGame;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.db.GameDbUtil;
import com.lanveria.bigtwopoker.db.LevelDbUtil;
import com.lanveria.bigtwopoker.db.TaskDbUtil;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.TimeCaculator;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class LoginAbstractRequest<T> extends AbstractPHPRequest<T> {

	/**
	 * Returns false when the login failed or the server list could not be read. Otherwise it
	 * returns the result of the config check, which is true when the local config is current or
	 * the download succeeded.
	 */
	protected boolean processLogin(PHPResult result) {
		// Stays false when the server reported failure, so nothing below runs in that case.
		boolean isaOne = false;
		if (result.success()) {
			JSONObject success = result.json.optJSONObject("success");
			Me.getInstance().processLoginInfo(success, false);
			// 大厅地址每次登录都从 tablegz 读取
			try {
				// Any exception here, including a CancelException, makes the login return false,
				// and the config check is skipped.
				parseServers();
			} catch (Exception e) {
				Log.e("AbstractPHPRequest", e);
				return false;
			}
			// Expected as yyyy-MM-dd; checkConfigUpdate falls back to the current time when it is
			// missing or unparseable.
			String sysDate = success.optString("sys");
			isaOne = checkConfigUpdate(sysDate);
		}
		return isaOne;
	}

	/**
	 * Volatile so that a close() from another thread is seen by the parse loops, which check it
	 * once per element.
	 */
	private volatile boolean isCancel = false;

	/**
	 * Runs super.close() first, then sets the flag, then closes each resource that has not yet
	 * been collected; closing a stream under a blocked read can end that read with an IOException.
	 * The references are cleared afterwards, so a second call does nothing beyond super.close().
	 */
	@Override
	protected void close() {
		super.close();
		isCancel = true;
		if (weak_in1 != null) {
			InputStream in1 = weak_in1.get();
			if (in1 != null) {
				try {
					in1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (weak_in2 != null) {
			InputStream in2 = weak_in2.get();
			if (in2 != null) {
				try {
					in2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (weak_serverconn != null) {
			HttpURLConnection serverConn = weak_serverconn.get();
			if (serverConn != null) {
				try {
					serverConn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (weak_sysconn != null) {
			HttpURLConnection sysConn = weak_sysconn.get();
			if (sysConn != null) {
				try {
					sysConn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		weak_in1 = null;
		weak_in2 = null;

		weak_serverconn = null;
		weak_sysconn = null;
	}

	/**
	 * Returns true without any download when the local date is equal to or later than the server
	 * date at midnight. Otherwise it returns the result of updateServerConfig. If sysDate cannot
	 * be parsed, the comparison uses the current time, so a download happens unless the local date
	 * is later than now.
	 */
	private boolean checkConfigUpdate(String sysDate) {
		Log.d("AbstractPHPRequest", "checkConfigUpdate,sys:" + sysDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			date = sdf.parse(sysDate);
		} catch (ParseException e) {
			Log.e("AbstractPHPRequest", e);
		}
		Log.d("AbstractPHPRequest", "服务器配置更新时间：" + date.toLocaleString());

		Date localDate = Prefs.getLocalConfigDate();
		Log.d("AbstractPHPRequest", "本地配置更新时间：" + localDate.toLocaleString());

		if (localDate.getTime() >= date.getTime()) {
			return true;
		} else {
			// Task data is deleted before the download starts, and it stays deleted even if the
			// download then fails.
			try {// 清空任务数据
				TaskDbUtil.deleteData();
			} catch (Exception e) {
			}
			return updateServerConfig(date);
		}
	}

	/**
	 * The resources are held through weak references, so close() can reach them while they are in
	 * use without keeping them alive afterwards.
	 */
	private WeakReference<HttpURLConnection> weak_serverconn;
	private WeakReference<HttpURLConnection> weak_sysconn;
	private WeakReference<InputStream> weak_in1, weak_in2;
	/**
	 * Static, so concurrent requests never interleave the deletion and refilling of the game and
	 * level tables.
	 */
	private static final Object lock_updateconfig = new Object();

	/**
	 * 创建不解析外部实体的 DocumentBuilder
	 */
	private static DocumentBuilder newSafeDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// If the parser rejects either feature, the exception is ignored and entity-reference
		// expansion is still turned off below.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性时继续使用默认设置
		}
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/**
	 * 从服务器更新配置
	 * 
	 * @return
	 */
	private boolean updateServerConfig(Date serverDate) {
		// The whole download and parse, including the cleanup on cancel, runs under the shared
		// lock.
		synchronized (lock_updateconfig) {
			Log.d(Config.class, "updateServerConfig:" + Thread.currentThread().getId());
			GZIPInputStream gzin = null;
			HttpURLConnection systemConn = null;
			try {
				Log.d(Config.class, "繁体");
				URL system_gz;
				// Platform 1 reads systemgz and also parses timed matches. Every other platform
				// reads tablegz, the same address that parseServers read.
				if (Config.getPlatform() == 1) {
					system_gz = new URL(Me.getInstance().systemgz);

				} else {
					system_gz = new URL(Me.getInstance().tablegz);
				}
				systemConn = (HttpURLConnection) system_gz.openConnection();
				weak_sysconn = new WeakReference<HttpURLConnection>(systemConn);

				// Only a read timeout is set here, so connecting uses the connection's default
				// timeout.
				systemConn.setReadTimeout(10000);
				InputStream in1 = systemConn.getInputStream();
				weak_in1 = new WeakReference<InputStream>(in1);
				gzin = new GZIPInputStream(in1);

				DocumentBuilder builder = newSafeDocumentBuilder();

				Document document = builder.parse(gzin);
				Element rootElement = document.getDocumentElement();

				// A missing element gives null, and the exception it causes lands in the generic
				// catch: the method returns false, and tables already deleted stay as they are.
				Node basechips2 = rootElement.getElementsByTagName("basechips2").item(0);
				parseAppChips(basechips2, false);

				Node levels = rootElement.getElementsByTagName("levels").item(0);
				parseLevels(levels);

				// 定时赛
				if (Config.getPlatform() == 1) {
					Node intimegames = rootElement.getElementsByTagName("intimegames").item(0);
					parseMatchGames(intimegames);
				}

				// The date is saved only after every section has parsed. A failed or partial
				// download keeps the old date, so the next login tries again.
				Prefs.setLocalConfigDate(serverDate.getTime());
				// Clears the cached hall game lists and reloads the level helper so they are
				// rebuilt from the new tables.
				HallData.chugames.clear();
				HallData.dagames.clear();
				GameLevelHelper.reload();
				Log.d(Config.class, "Config.updateServerConfig完成:" + Thread.currentThread().getId());
				weak_serverconn = null;
				weak_sysconn = null;
				return true;
			} catch (CancelException cancelE) {
				cancelE.printStackTrace();
				GameDbUtil.deleteAll();
				LevelDbUtil levelDb = new LevelDbUtil();
				levelDb.deleteAll();
				levelDb.close();
				Prefs.setHallIpPort("", 0);
				Prefs.setMatchGames("");
				Prefs.setLocalConfigDate(0);
			} catch (MalformedURLException e) {
				Log.e(Config.class, e);
			} catch (IOException e) {
				Log.e(Config.class, e);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing the GZIP stream also closes the underlying connection stream in1.
				if (gzin != null) {
					try {
						gzin.close();
					} catch (IOException e) {
						Log.e(Config.class, e);
					}
				}
			}
			// Reached only through the catch blocks; the success path has already returned true.
			weak_serverconn = null;
			weak_sysconn = null;
			return false;
		}
	}

	/**
	 * Clears the whole game table first, so afterwards it holds only what this download inserts,
	 * including challenge rooms.
	 */
	private void parseAppChips(Node basechips2, boolean isChallage) throws CancelException {
		Log.d(Config.class, "parseAppChips:");
		GameDbUtil.deleteAll();

		parseChips(basechips2, isChallage);
	}

	/**
	 * 解析初级房、高手房
	 * 
	 * @param basechips2
	 * @param isChallage
	 * @throws CancelException
	 */
	private void parseChips(Node basechips2, boolean isChallage) throws CancelException {
		TimeCaculator t = new TimeCaculator();// 计时
		t.start();
		NodeList list = basechips2.getChildNodes();

		List<Game> lists = new ArrayList<Game>();
		for (int i = 0, size = list.getLength(); i < size; i++) {
			Node item = list.item(i);
			String nodeName = item.getNodeName();
			if ("challengechips".equals(nodeName)) {
				parseChips(item, true);
			} else if ("applechip2".equals(nodeName)) {
				if (isCancel) {
					throw new CancelException();
				}
				Game g = new Game();
				NamedNodeMap attributes = item.getAttributes();
				g.level = parseXmlInt(attributes, "level");
				g.value = parseXmlInt(attributes, "value");
				g.require = parseXmlInt(attributes, "require");
				g.type = parseXmlInt(attributes, "type");
				// Read without a null check, so a missing expend (or spaceName below) throws,
				// unlike the parseXmlInt fields, which fall back to 0.
				g.expend = attributes.getNamedItem("expend").getNodeValue();
				g.uppermost = parseXmlInt(attributes, "uppermost");

				g.reachnextroom = parseXmlInt(attributes, "reachnextroom");
				g.place = parseXmlInt(attributes, "place");
				g.special = parseXmlInt(attributes, "special");

				g.spaceName = attributes.getNamedItem("spaceName").getNodeValue();
				g.xunhuiMatch = parseXmlInt(attributes, "xunhuiMatch");
				g.tiaozhanMatch = parseXmlInt(attributes, "tiaozhanMatch");
				g.zhadan = parseXmlInt(attributes, "zhadan");
				g.kuaisu = parseXmlInt(attributes, "kuaisu");

				g.fastlower = parseXmlInt(attributes, "fastlower");
				g.fastupper = parseXmlInt(attributes, "fastupper");
				g.bNew = parseXmlInt(attributes, "bNew");
				// 筹码低保
				g.dropLimit = parseXmlInt(attributes, "dropLimit");

				// bopen defaults to 1 when the attribute is absent, empty or not a number; for
				// example, "0" gives 0 and "x" gives 1.
				Node bopennode = attributes.getNamedItem("bopen");
				g.bopen = 1;
				if (bopennode != null) {
					String svalue = bopennode.getNodeValue();
					if (svalue != null && svalue.length() > 0) {
						try {
							g.bopen = Integer.parseInt(svalue);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							g.bopen = 1;
						}
					}
				}
				g.isChallage = isChallage;
				g.lowrequire = parseXmlInt(attributes, "lowrequire");
				lists.add(g);

				if (isChallage) {
					Log.d("LoginAbstractRequest", "Game.Level=" + g.level);
				}
			}
		}
		// One insert for the whole list of this call, after the loop.
		GameDbUtil.addAll(lists);
		t.stop();
		t.print("数据库");
	}

	/**
	 * Returns 0 when the attribute is missing or not an integer; for example, "12" gives 12 and
	 * "abc" or a missing attribute gives 0.
	 */
	private final int parseXmlInt(NamedNodeMap attributes, String attrName) {
		int result = 0;
		try {
			result = Integer.parseInt(attributes.getNamedItem(attrName).getNodeValue());
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 解析等级
	 * 
	 * @param levels
	 * @throws CancelException
	 */
	private void parseLevels(Node levels) throws CancelException {
		Log.d(Config.class, "parseLevels");
		NodeList list = levels.getChildNodes();
		LevelDbUtil levelDB = new LevelDbUtil();
		levelDB.deleteAll();

		TimeCaculator t = new TimeCaculator();// 计时
		t.start();

		List<Level> lists = new ArrayList<Level>();
		for (int i = 0, size = list.getLength(); i < size; i++) {
			Node item = list.item(i);
			String nodeName = item.getNodeName();
			if ("level".equals(nodeName)) {
				if (isCancel) {
					levelDB.close();
					throw new CancelException();
				}
				Level level = new Level();
				NamedNodeMap attributes = item.getAttributes();
				try {
					level.lid = Integer.parseInt(attributes.getNamedItem("lid").getNodeValue());
					level.lexp = Integer.parseInt(attributes.getNamedItem("lexp").getNodeValue());
					level.title = attributes.getNamedItem("title").getNodeValue();
				} catch (RuntimeException e) {
					levelDB.close();
					throw e;
				}

				lists.add(level);
			}

		}
		levelDB.addAll(lists);
		levelDB.close();
		t.stop();
		t.print("数据库");
	}

	/**
	 * Checked and private: only the parse loops here throw it when isCancel is set, and only
	 * updateServerConfig wipes data on it.
	 */
	private static class CancelException extends Exception {
		private static final long serialVersionUID = -2677629560906553804L;

		public CancelException() {
			super("用户已经取消了登录，取消解析配置数据");
		}

	}

	/**
	 * 加载定时赛
	 * 
	 * @throws CancelException
	 */
	private void parseMatchGames(Node intimegames) throws CancelException {
		Log.d("Config", "parseMatchGames");

		JSONArray json = new JSONArray();

		NodeList list = intimegames.getChildNodes();

		for (int i = 0, size = list.getLength(); i < size; i++) {
			Node item = list.item(i);
			String nodeName = item.getNodeName();
			if ("intimegame".equals(nodeName)) {
				if (isCancel) {
					throw new CancelException();
				}
				MatchGame matchGame = new MatchGame();
				NamedNodeMap attributes = item.getAttributes();
				Node n = attributes.getNamedItem("level");
				System.out.println("n==null?" + (n == null));
				matchGame.level = Integer.parseInt(n.getNodeValue());
				matchGame.value = Integer.parseInt(attributes.getNamedItem("value").getNodeValue());
				matchGame.require = Integer.parseInt(attributes.getNamedItem("require").getNodeValue());
				matchGame.type = Integer.parseInt(attributes.getNamedItem("type").getNodeValue());
				matchGame.place = Integer.parseInt(attributes.getNamedItem("place").getNodeValue());
				matchGame.special = Integer.parseInt(attributes.getNamedItem("special").getNodeValue());

				matchGame.zhadan = Integer.parseInt(attributes.getNamedItem("zhadan").getNodeValue());
				matchGame.kuaisu = Integer.parseInt(attributes.getNamedItem("kuaisu").getNodeValue());
				matchGame.spaceName = attributes.getNamedItem("spaceName").getNodeValue();
				matchGame.bopen = Integer.parseInt(attributes.getNamedItem("bopen").getNodeValue());
				matchGame.xunhuiMatch = Integer.parseInt(attributes.getNamedItem("xunhuiMatch").getNodeValue());
				matchGame.zhengbaMatch = Integer.parseInt(attributes.getNamedItem("zhengbaMatch").getNodeValue());
				matchGame.jinbiaoMatch = Integer.parseInt(attributes.getNamedItem("jinbiaoMatch").getNodeValue());
				matchGame.xuanbaMatch = Integer.parseInt(attributes.getNamedItem("xuanbaMatch").getNodeValue());

				matchGame.starthour = Integer.parseInt(attributes.getNamedItem("starthour").getNodeValue());
				matchGame.startminute = Integer.parseInt(attributes.getNamedItem("startminute").getNodeValue());
				matchGame.endhour = Integer.parseInt(attributes.getNamedItem("endhour").getNodeValue());
				matchGame.endminute = Integer.parseInt(attributes.getNamedItem("endminute").getNodeValue());

				JSONObject obj = matchGame.toJson();
				if (obj != null)
					json.put(obj);
			}

		}
		Prefs.setMatchGames(json.toString());
	}

	/**
	 * 解析服务器列表
	 */
	private void parseServers() throws IOException, SAXException, ParserConfigurationException, CancelException {
		Log.d(Config.class, "parseServers:" + Me.getInstance().tablegz);
		URL table_gz = new URL(Me.getInstance().tablegz);
		HttpURLConnection conn = (HttpURLConnection) table_gz.openConnection();
		weak_serverconn = new WeakReference<HttpURLConnection>(conn);
		// Both timeouts are 10000 ms.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in2 = conn.getInputStream();
		weak_in2 = new WeakReference<InputStream>(in2);
		GZIPInputStream gzin = null;
		try {
			gzin = new GZIPInputStream(in2);
			DocumentBuilder builder = newSafeDocumentBuilder();
			Document document = builder.parse(gzin);
			Element rootElement = document.getDocumentElement();
			Node item = rootElement.getElementsByTagName("servers").item(0);

			NodeList list = item.getChildNodes();
			for (int i = 0, lenth = list.getLength(); i < lenth; i++) {
				Node node = list.item(i);
				String nodeName = node.getNodeName();
				if ("server".equals(nodeName)) {
					if (isCancel) {
						throw new CancelException();
					}
					NamedNodeMap attributes = node.getAttributes();
					if ("HALL".equalsIgnoreCase(attributes.getNamedItem("svname").getNodeValue())) {
						String ip = attributes.getNamedItem("svip").getNodeValue();
						int port = Integer.parseInt(attributes.getNamedItem("svport").getNodeValue());
						Prefs.setHallIpPort(ip, port);
						break;
					}
				}
			}
		} finally {
			// Closing gzin also closes in2; in2 is closed directly only when the GZIP constructor
			// failed. Errors during this cleanup are printed, not thrown.
			try {
				if (gzin != null) {
					gzin.close();
				} else {
					in2.close();
				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
