/*
 * Flattens a value into one string for signing, recursing through arrays and sorted maps.
 * AbstractPHPRequest hashes the result with MD5 to build the sig it sends.
 */
package com.lanveria.bigtwopoker.net.php;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * php中的join()方法
 */
public class Joins
{
	/**
	 * Starts every result, nested ones included, so each level of recursion adds it again.
	 */
	private static String platformKey = "T";
	
	/**
	 * join()方法
	 * @param mixed_var
	 * @param mtkey
	 * @return
	 */
	public static String joins(Object mixed_var, String mtkey){
		String temp = platformKey;
		// Booleans, null and byte arrays contribute only the prefix.
		if(mixed_var instanceof Boolean || mixed_var == null || mixed_var instanceof byte[]){
			temp = temp+"";
		}else if( ((mixed_var instanceof Integer || mixed_var instanceof String || mixed_var instanceof Double  
				|| mixed_var instanceof Float || mixed_var instanceof Long || mixed_var instanceof Number) 
				&& !(mixed_var instanceof char[] ))){
			String value = mixed_var.toString();
			// 只保留数字和字母
			Pattern p = Pattern.compile("[^0-9a-zA-Z]");
			Matcher m = p.matcher(value);
			value = m.replaceAll("");
			// For the string "a-b" with mtkey "k", stripping gives "ab" and the result is "TTkab";
			// a map {x:1} gives "Tx=TTk1".
			temp = temp + "T" + mtkey + value;
		}else if (mixed_var instanceof Object[]) {
			Object[] tempArray = (Object[]) mixed_var;
			int count = tempArray.length;
			for(int i =0;i<count;i++){
				temp = temp + i;//i(keyName) 作为key 名
				temp = temp + "=";
				temp = temp + joins(tempArray[i],mtkey);
			}
		}else{
			// Any other type, a HashMap included, fails this cast with ClassCastException; the
			// TreeMap's sorted keys keep the joined string in a stable order.
			TreeMap<String,Object> param = (TreeMap<String, Object>) mixed_var;
			 Set<Map.Entry<String,Object>> set = param.entrySet();  
			 Iterator<Map.Entry<String,Object>> it = set.iterator();  
			 while(it.hasNext()){   
			      Map.Entry<String,Object> entry = it.next();
			      String key = entry.getKey();
			      Object value = entry.getValue();
			      temp = temp + key + "=";
			      temp = temp + joins(value,mtkey);
			 }  
		}
		return temp;
	}
	

	
}
