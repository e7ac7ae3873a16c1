/*
 * Serializes a map to JSON-like text by hand, recursing into nested maps and MyJson values;
 * AbstractPHPRequest uses it to encode the signed api parameter.
 */
package com.lanveria.bigtwopoker.net.php;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyJson
{
	private Map<String,Object> content;
	
	public MyJson()
	{
		content = new HashMap<String, Object>();
	}
	
	/**
	 * Wraps the given map without copying it, so later put calls write into the caller's map.
	 */
	public MyJson(Map map)
	{
		this.content = map;
	}
	
	public void put(String key,Object value)
	{
		content.put(key, value);
	}
	
	@Override
	public String toString()
	{
		if (content.isEmpty()) {
			return "{}";
		}
		
		String temp = "{";
		Set<String> keys = content.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			Object value = content.get(key);
			// Null values are dropped together with their key; every other scalar, numbers
			// included, is written as a quoted string with its double quotes escaped.
			if(value!=null){
				String valueString = value.toString();
				temp = temp + "\"" + key + "\":";
				if (value instanceof MyJson) {
					temp = temp + valueString;
				}else if (value instanceof Map) {
					temp = temp + new MyJson((Map)value).toString();
				}else if (value instanceof byte[]) {
					temp = temp + "\"\"";
				}else {
					temp = temp + "\"" + valueString.replace("\"", "\\\"") + "\"";
				}
				temp = temp + ",";
			}
		}
		if (temp.endsWith(",")) {
			temp = temp.substring(0,temp.length()-1);
		}
		temp = temp + "}";
		return temp;
	}
	
}
