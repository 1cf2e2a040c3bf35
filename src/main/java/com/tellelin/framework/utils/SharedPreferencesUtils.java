/*
 * Persists small pieces of app state in one named SharedPreferences file: message and cart
 * counters, list check state, login fields, token, splash data, city id and a first-run flag. Each
 * setter opens that file, writes one key and commits synchronously. Each getter reads the same key
 * back with a fixed default. clear wipes every key at once, so after it runs every reader returns
 * its default.
 */
package com.tellelin.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	/**
	 * The single preferences file name shared by every method; changing it orphans all previously
	 * stored values.
	 */
	private static final String PREFERENCES_NAME = "com.rentatec.thm";

	/**
	 * 清空
	 * @param context
	 */
	public static void clear(Context context){
		// Removes every key in the file, including user, pwd, token, cityid and newbie, not just
		// the counters.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 已读消息数量
	 * @param context
	 * @param number
	 */
	public static void keepRead(Context context,int number){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("read", number);
		editor.commit();
	}
	
	public static int readRead(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		// Returns 0 when nothing has been stored yet or after clear.
		return pref.getInt("read", 0);
	}
	/**
	 * 未读消息数量
	 * @param context
	 * @param number
	 */
	public static void keepUnread(Context context,int number){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("unread", number);
		editor.commit();
	}
	
	public static int readUnread(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return pref.getInt("unread", 0);
	}
	/**
	 * 购物车数量
	 * @param context
	 * @param number
	 */
	public static void keepCartUnread(Context context,int number){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Negative counts are clamped, so keepCartUnread(ctx, -3) stores 0 and readCartUnread
		// never returns below zero.
		editor.putInt("cartunread", number<0?0:number);
		editor.commit();
	}
	
	public static int readCartUnread(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return pref.getInt("cartunread", 0);
	}
	
	
	/**
	 * 列表勾选状态
	 * @param context
	 * @param status
	 */
	public static void keepListCheckedStatus(Context context,String status){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("listcheckedstatus", status);
		editor.commit();
	}
	
	/**
	 * 读取列表勾选状态
	 * @param context
	 * @return
	 */
	public static String readListCheckedStatus(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		// An empty string means no check state has been stored.
		return pref.getString("listcheckedstatus", "");
	}
	
	
	public static void keepText(Context context,String text){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("text", text);
		editor.commit();
	}
	
	public static String readText(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return pref.getString("text", "");
	}	
	
	public static void keepUser(Context context,String user){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("user", user);
		editor.commit();
	}
	
	
	public static String readUser(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return pref.getString("user", "");
	}
	
	public static void keepPwd(Context context,String pwd){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("pwd", pwd);
		editor.commit();
	}
	
	public static void keepMemId(Context context,String memid){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("memid", memid);
		editor.commit();
	}
	
	public static String readMemId(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return pref.getString("memid", "");
	}
	
	public static String readPwd(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return pref.getString("pwd", "");
	}
	
	public static void keepToken(Context context,String token){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token);
		editor.commit();
	}
	
	public static String readToken(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return pref.getString("token", "");
	}
	
	
	/**
	 * 缓存启动屏头图的md5
	 * @param context
	 * @param md5code
	 */
	public static void keepSplashMd5(Context context,String md5code){
		// Writes the same "splash" key as keepSplash, so readSplashMd5 and readSplash both return
		// whichever of the two values was written last.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("splash", md5code);
		editor.commit();
	}
	
	public static String readSplashMd5(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return pref.getString("splash", "");
	}
	
	
	/**
	 * 缓存城市id
	 * @param context
	 * @param cityId
	 */
	public static void keepCityId(Context context,String cityId){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("cityid", cityId);
		editor.commit();
	}
	
	public static String readCityId(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		// Returns the fixed string "210200" when no city id has been stored, instead of an empty
		// string like the other readers.
		return pref.getString("cityid", "210200");
	}
	
	public static void keepSplash(Context context,String url){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("splash", url);
		editor.commit();
	}
	
	public static String readSplash(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return pref.getString("splash", "");
	}
	
	public static void keepNewbie(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Only ever stores true; the flag goes back to false only through clear.
		editor.putBoolean("newbie", true);
		editor.commit();
	}
	
	public static boolean readNewbie(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		// Returns false until keepNewbie has been called at least once since the last clear.
		return pref.getBoolean("newbie", false);
	}
	
}
