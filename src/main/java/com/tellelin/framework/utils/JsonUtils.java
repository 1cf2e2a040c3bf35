/*
 * Converts JSON text into app entity objects using one shared Gson instance, and wraps outgoing
 * request parameters into a single JSON string. Most methods follow the same pattern: getGI
 * supplies the lazily created Gson, and an anonymous TypeToken subclass carries the full generic
 * list type so that each element is built as the named entity class. parse2String reads one field
 * with org.json instead of Gson. Gson errors are not caught here, so malformed input reaches the
 * caller as a runtime exception.
 */
package com.tellelin.framework.utils;

import android.util.Log;

import com.adonis.ui.FragItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantalor.entities.Ad;
import com.lantalor.entities.Body;
import com.lantalor.entities.Dept;
import com.lantalor.entities.Disease;
import com.lantalor.entities.Family;
import com.lantalor.entities.Fix;
import com.lantalor.entities.Good;
import com.lantalor.entities.GoodType;
import com.lantalor.entities.Member;
import com.lantalor.entities.MyAddress;
import com.lantalor.entities.MyFile;
import com.lantalor.entities.News;
import com.lantalor.entities.OptionCleanLoc;
import com.lantalor.entities.OptionDept;
import com.lantalor.entities.OptionFixMan;
import com.lantalor.entities.OptionReason;
import com.lantalor.entities.OptionType;
import com.lantalor.entities.Order;
import com.lantalor.entities.PrivateClass;
import com.lantalor.entities.ProDate;
import com.lantalor.entities.Register;
import com.lantalor.entities.Relationship;
import com.lantalor.entities.Room;
import com.lantalor.entities.RoomDetail;
import com.lantalor.entities.Symptom;
import com.lantalor.entities.SystemMessage;
import com.lantalor.entities.Vaccine;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Stays null until the first getGI call; every method in this class reads it through getGI
	 * rather than directly.
	 */
	private static Gson gson;
	
	/**
	 * Private constructor, so the class cannot be instantiated from outside and serves only as a
	 * holder for static helpers.
	 */
	private JsonUtils(){}
	
	/**
	 * Creates the Gson on the first call and hands back that same object on every later call.
	 */
	public static Gson getGI(){
		if(gson==null){
			gson = new Gson();
		}
		return gson;
	}
	
	/**
	 * The TypeToken keeps both String type arguments, so {"a":"1"} yields a map with a -> "1".
	 * Gson returns null for null or empty input, so callers must be ready for a null map.
	 */
	public static HashMap<String, String> parse2HashMap(String json) {
		HashMap<String, String> hashmap = getGI().fromJson(json, new TypeToken<HashMap<String, String>>(){}.getType());
		return hashmap;
	}
	/**
	 * A plain Class token is enough here because the target is not generic and no element type has
	 * to survive erasure.
	 */
	public static <T> T parse2Obj(String json,Class<T> clazz){
		T t = getGI().fromJson(json, clazz);
		return t;
	}
	/**
	 * Without the anonymous TypeToken subclass, erasure would leave Gson with a bare ArrayList,
	 * which it would fill with generic maps instead of PrivateClass objects; the list methods
	 * below rely on the same trick.
	 */
	public static ArrayList<PrivateClass> parse2PrivateClassList(String json){
		ArrayList<PrivateClass> list = getGI().fromJson(json, new TypeToken<ArrayList<PrivateClass>>(){}.getType());
		return list;
	}
	
	/**
	 * getString also turns a number or boolean into text, so {"o":5} gives "5". If the text is not
	 * a JSON object or has no "o" key, the JSONException is printed and "0" is returned, so a
	 * stored "0" and a failure look the same to the caller.
	 */
	public static String parse2String(String json){
		try {
			JSONObject jo = new JSONObject(json);
			return jo.getString("o");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";
	}
	public static ArrayList<ProDate> proDateList(String json){
		ArrayList<ProDate> list=getGI().fromJson(json, new TypeToken<ArrayList<ProDate>>(){}.getType());
		return list;
	}
	public static ArrayList<Room> roomList(String json){
		ArrayList<Room> list=getGI().fromJson(json, new TypeToken<ArrayList<Room>>() {}.getType());
		return list;
	}
	/**
	 * Builds RoomDetail elements, unlike roomList above, which builds Room elements.
	 */
	public static ArrayList<RoomDetail> roomList2(String json){
		ArrayList<RoomDetail> list=getGI().fromJson(json, new TypeToken<ArrayList<RoomDetail>>(){}.getType());
		return list;
	}
	public static ArrayList<Register> myRegister(String json){
		ArrayList<Register> list=getGI().fromJson(json, new TypeToken<ArrayList<Register>>(){}.getType());
		return list;
	}
	public static ArrayList<MyAddress> myAddress(String json){
		ArrayList<MyAddress> list=getGI().fromJson(json, new TypeToken<ArrayList<MyAddress>>(){}.getType());
		return list;
	}
	public static ArrayList<Vaccine> vaccine(String json){
		ArrayList<Vaccine> list=getGI().fromJson(json, new TypeToken<ArrayList<Vaccine>>(){}.getType());
		return list;
	}
	public static ArrayList<MyFile> myfile(String json){
		ArrayList<MyFile> list=getGI().fromJson(json, new TypeToken<ArrayList<MyFile>>(){}.getType());
		return list;
	}
	public static ArrayList<Relationship> parseRelationshipList(String json){
		ArrayList<Relationship> list = getGI().fromJson(json, new TypeToken<ArrayList<Relationship>>(){}.getType());
		return list;
	}
	/**
	 * Does the same work as parse2AdList below; both return a list of Ad.
	 */
	public static ArrayList<Ad> parseAdList(String json){
		ArrayList<Ad> list = getGI().fromJson(json, new TypeToken<ArrayList<Ad>>(){}.getType());
		return list;
	}
	
	
	/**
	 * Serializes the whole parameter map into one JSON string and returns a new map that holds it
	 * under the single key "json". For example, {id=3} becomes {json={"id":3}}. The input map is
	 * left unchanged, and the result is logged with the tag "framework".
	 */
	public static HashMap<String, Object> toJsonParams(HashMap<String,Object> params){
		HashMap<String, Object> jsonparams = new HashMap<String, Object>();
		jsonparams.put("json", getGI().toJson(params));
		Log.i("framework", jsonparams.toString());
		return jsonparams;
	}
	public static ArrayList<SystemMessage> parse2SysMsgList(String json) {
		ArrayList<SystemMessage> list = getGI().fromJson(json, new TypeToken<ArrayList<SystemMessage>>(){}.getType());
		return list;
	}
	public static ArrayList<FragItem> parse2FragItem(String json) {
		ArrayList<FragItem> list = getGI().fromJson(json, new TypeToken<ArrayList<FragItem>>(){}.getType());
		return list;
	}
	public static ArrayList<Ad> parse2AdList(String json) {
		ArrayList<Ad> list = getGI().fromJson(json, new TypeToken<ArrayList<Ad>>(){}.getType());
		return list;
	}
	public static ArrayList<Body> parse2BodyList(String json) {
		ArrayList<Body> list = getGI().fromJson(json, new TypeToken<ArrayList<Body>>(){}.getType());
		return list;
	}
	public static ArrayList<GoodType> parse2GoodTypeList(String json) {
		ArrayList<GoodType> list = getGI().fromJson(json, new TypeToken<ArrayList<GoodType>>(){}.getType());
		return list;
	}
	public static ArrayList<Good> parse2GoodList(String json) {
		ArrayList<Good> list = getGI().fromJson(json, new TypeToken<ArrayList<Good>>(){}.getType());
		return list;
	}
	public static ArrayList<Order> parse2OrderList(String json) {
		ArrayList<Order> list = getGI().fromJson(json, new TypeToken<ArrayList<Order>>(){}.getType());
		return list;
	}
	public static ArrayList<Symptom> parse2SymptomList(String json) {
		ArrayList<Symptom> list = getGI().fromJson(json, new TypeToken<ArrayList<Symptom>>(){}.getType());
		return list;
	}
	public static ArrayList<Disease> parse2DiseaseList(String json) {
		ArrayList<Disease> list = getGI().fromJson(json, new TypeToken<ArrayList<Disease>>(){}.getType());
		return list;
	}
	public static ArrayList<Family> familyList(String json) {
		ArrayList<Family> list = getGI().fromJson(json, new TypeToken<ArrayList<Family>>(){}.getType());
		return list;
	}
	public static ArrayList<News> parse2NewsList(String json) {
		ArrayList<News> list = getGI().fromJson(json, new TypeToken<ArrayList<News>>(){}.getType());
		return list;
	}
	public static ArrayList<Fix> parse2FixList(String json) {
		ArrayList<Fix> list = getGI().fromJson(json, new TypeToken<ArrayList<Fix>>(){}.getType());
		return list;
	}
	public static ArrayList<OptionDept> parse2OptionDeptList(String json) {
		ArrayList<OptionDept> list = getGI().fromJson(json, new TypeToken<ArrayList<OptionDept>>(){}.getType());
		return list;
	}
	public static ArrayList<OptionType> parse2OptionTypeList(String json) {
		ArrayList<OptionType> list = getGI().fromJson(json, new TypeToken<ArrayList<OptionType>>(){}.getType());
		return list;
	}
	public static ArrayList<OptionCleanLoc> parse2OptionCleanLocList(String json) {
		ArrayList<OptionCleanLoc> list = getGI().fromJson(json, new TypeToken<ArrayList<OptionCleanLoc>>(){}.getType());
		return list;
	}
	public static ArrayList<OptionFixMan> parse2OptionFixManList(String json) {
		ArrayList<OptionFixMan> list = getGI().fromJson(json, new TypeToken<ArrayList<OptionFixMan>>(){}.getType());
		return list;
	}
	public static ArrayList<OptionReason> parse2OptionReasonList(String json) {
		ArrayList<OptionReason> list = getGI().fromJson(json, new TypeToken<ArrayList<OptionReason>>(){}.getType());
		return list;
	}
	public static ArrayList<Dept> parse2DeptList(String json) {
		ArrayList<Dept> list = getGI().fromJson(json, new TypeToken<ArrayList<Dept>>(){}.getType());
		return list;
	}
	/**
	 * Builds Member elements, not Dept elements; parse2DeptList is the one that returns
	 * departments.
	 */
	public static ArrayList<Member> parse2DeptMemberList(String json) {
		ArrayList<Member> list = getGI().fromJson(json, new TypeToken<ArrayList<Member>>(){}.getType());
		return list;
	}
}
