/*
 * Turns a successful notice reply, whose "success" is an array, into Notice objects holding id,
 * title, content and start text. list starts empty, so a failed call leaves an empty list rather
 * than null.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**公告列表 返回的js数据中 success 为公告数组 */
public class ResultBeanNotice extends BaseResultBean {

	public List<Notice> list = new ArrayList<Notice>();
	
	public ResultBeanNotice(PHPResult result) {
		super(result);
		if (success()) {
			JSONArray jAry = this.getJsonSuccessArray();
			int length = jAry.length();
			for (int i = 0; i < length; i++) {
				JSONObject jObj = jAry.optJSONObject(i);
				// Elements that are not JSON objects are skipped, so list can be shorter than the
				// array.
				if (jObj != null) {
					int nid = jObj.optInt("nid");
					String title = jObj.optString("ntitle");
					String content = jObj.optString("ncontent");
					String start = jObj.optString("nstart");
					Notice notice = new Notice();
					notice.title = title;
					notice.id = nid;
					notice.content = content;
					notice.start = start;
					list.add(notice);
				}
			}
		}
	}
	
	public static class Notice implements Serializable {
		
		public int id;
		public String title;
		public String content;
		public String start;
	}

}
