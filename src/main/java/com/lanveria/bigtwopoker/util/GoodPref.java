/*
 * Persists shop data in a private SharedPreferences file named product_list. An order suggestion
 * and the product list are stored as Java-serialized objects, and a props string is stored as is.
 * The serialized bytes are kept as an ISO-8859-1 string, which maps every byte value to one
 * character and back, so reading reverses the write exactly. Failures are caught and logged;
 * readers then return null for objects or an empty string for props.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.bean.Product;
import com.lanveria.bigtwopoker.net.php.response.SugguestOrder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GoodPref {
	
	public static SharedPreferences getConfig(){
		SharedPreferences prefs = App.getInstance().getSharedPreferences("product_list",
                Context.MODE_PRIVATE);
		return prefs;
	}
	
	/**
	 * Removes every stored key at once; commit writes synchronously.
	 */
	public static void clear() {
		SharedPreferences pref = getConfig();
		Editor editor = pref.edit();
		editor.clear().commit();
	 }
	
	public static void saveOrderGuideInfo(SugguestOrder order) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(order);
            // Each serialized byte becomes one character; getOrderGuide converts back with the
            // same charset.
            String base64Info = baos.toString("ISO-8859-1");
            SharedPreferences prefs = getConfig();
    		Editor editor = prefs.edit();
            // commit blocks until the write is done, so the save runs on the calling thread.
            editor.putString("order_guide", base64Info).commit();
        } catch (Exception e) {
        	Log.d("Product", "excep:" + e.getMessage());
        }
	}
	
	public static SugguestOrder getOrderGuide() {
        SugguestOrder order = null;
        SharedPreferences prefs = getConfig();
        String base64Info = prefs.getString("order_guide", "");
        // An empty string means nothing was saved, so deserialization is skipped and null is
        // returned.
        if(!base64Info.equals("")) {
            try {
	            ByteArrayInputStream bais = new ByteArrayInputStream(base64Info.getBytes("ISO-8859-1"));
	            ObjectInputStream ois = new ObjectInputStream(bais);
	            // A corrupt entry, or one whose stored class no longer deserializes, is caught
	            // here and yields null.
	            order = (SugguestOrder)ois.readObject();				
            } catch (Exception e) {
            	Log.d("Product", "excep:" + e.getMessage());
            }
        }
        return order;
	}
	
	public static void saveProp(String prop) {
        try {
        	SharedPreferences prefs = getConfig();
    		Editor editor = prefs.edit();
            editor.putString("props", prop).commit();
        } catch (Exception e) {
        	Log.d("Product", "excep:" + e.getMessage());
        }
	}
	
	public static String getProp() {
		String props = "";
        try {
        	SharedPreferences prefs = getConfig();
        	props = prefs.getString("props", "");
        } catch (Exception e) {
        	Log.d("Product", "excep:" + e.getMessage());
        }
        return props;
	}
	
	public static void saveGoodList(final List<Product> products) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // Serializes the whole list, so every Product element must be serializable; otherwise
            // the write fails and only a log line results.
            oos.writeObject(products);
            String base64Info = baos.toString("ISO-8859-1");
            SharedPreferences prefs = getConfig();
    		Editor editor = prefs.edit();
            editor.putString("values", base64Info).commit();
        } catch (Exception e) {
        	Log.d("Product", "excep:" + e.getMessage());
        }
	}
	
	public static ArrayList<Product> readGoodList() {
        ArrayList<Product> products = null;
        SharedPreferences prefs = getConfig();
        String base64Info = prefs.getString("values", "");
        if(!base64Info.equals("")) {
            try {
	            ByteArrayInputStream bais = new ByteArrayInputStream(base64Info.getBytes("ISO-8859-1"));
	            ObjectInputStream ois = new ObjectInputStream(bais);
	            // A list saved as some other List type fails this cast and, like any other read
	            // error, yields null.
	            products = (ArrayList<Product>)ois.readObject();				
            } catch (Exception e) {
            	Log.d("Product", e.getMessage());
            }
        }
        return products;
	}
	
}
