/*
 * Keeps the remembered login name and password in the preference file zwlapp through
 * PreferenceUtils, under one-letter keys. savePassword writes both keys in one call and
 * clearPassword writes null for both, while getByKey reads a single key back.
 */
package com.evrolio.zwlapp.util;

import com.evrolio.zwlapp.MyApplication;
import com.velvivio.android.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class XmlUtil {
	
	private static final String XML_NAME = "zwlapp";
	
	public static final String XML_KEY_USERNAME = "u";//用户名
	public static final String XML_KEY_PASSWORD = "p";//密码

	/**
	 * Reads any key from the same file, for example XML_KEY_USERNAME after savePassword.
	 */
	public static String getByKey(MyApplication application, String key) {
		return PreferenceUtils.getPreference(application, XML_NAME, key);
	}
	
	public static void savePassword(MyApplication application, String userName, String password) {
		Map<String, String> preferences = new HashMap<String, String>();
        preferences.put(XML_KEY_USERNAME, userName);
        preferences.put(XML_KEY_PASSWORD, password);
        
        PreferenceUtils.putPreferences(application, XML_NAME, preferences);
	}
	
	public static void clearPassword(MyApplication application) {
		Map<String, String> preferences = new HashMap<String, String>();
        preferences.put(XML_KEY_USERNAME, null);
        preferences.put(XML_KEY_PASSWORD, null);
        
        PreferenceUtils.putPreferences(application, XML_NAME, preferences);
	}

}
