package com.evrolio.zwlapp;

import android.util.Log;

public class MyConfig{

	public static String URL_BASE = BuildConfig.URLBASE;

	public static boolean TEST_UI = false;

 public static void log(String msg){
		if(BuildConfig.LOG_DEBUG){
			
			Log.e("***myapp***", msg);
		}
	}
	
}
