/*
 * Turns JSON text into the app's entity objects with Gson. One eagerly built shared instance holds
 * a single Gson and one prebuilt Type per target. Each parse method passes its string with the
 * matching Type to fromJson and returns the result unchanged, so no state changes between calls.
 * Callers reach it through getInstance, as HttpControll does for the login data.
 */
package com.example.zhao.utils.JsonParse;

import com.example.zhao.entity.AdInfos;
import com.example.zhao.entity.AreaInfo;
import com.example.zhao.entity.FoodComment;
import com.example.zhao.entity.FoodInfo;
import com.example.zhao.entity.FoodList;
import com.example.zhao.entity.JobList;
import com.example.zhao.entity.MessageList;
import com.example.zhao.entity.NewsInfo;
import com.example.zhao.entity.NewsList;
import com.example.zhao.entity.NormalInfo;
import com.example.zhao.entity.SalaryInfo;
import com.example.zhao.entity.SaleDetail;
import com.example.zhao.entity.TalentSaleList;
import com.example.zhao.entity.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 
 * @功能简介：json解析的实现，在接口JsonParseService
 */
public class JsonParseControll implements JsonParseService {

	/**
	 * Built when the class loads, so getInstance needs no locking and never returns null.
	 */
	private static JsonParseControll parseControll = new JsonParseControll();
	private Gson gson = new Gson();

	/**
	 * The empty anonymous subclass lets TypeToken read the generic argument at runtime; each Type
	 * is built once and reused by every call.
	 */
	private Type LoginType = new TypeToken<UserInfo>() {
	}.getType();
	/**
	 * Without the element type, Gson would fill the list with generic maps instead of FoodList
	 * objects.
	 */
	private Type CaiXiType = new TypeToken<ArrayList<FoodList>>() {
	}.getType();
	private Type CaiXiDetailType = new TypeToken<FoodInfo>() {
	}.getType();
	private Type AreaType = new TypeToken<ArrayList<AreaInfo>>() {
	}.getType();

	private Type MessageType = new TypeToken<ArrayList<MessageList>>() {
	}.getType();
	/**
	 * A single MessageList, unlike the list type MessageType above.
	 */
	private Type MessageInfoType = new TypeToken<MessageList>() {
	}.getType();
	private Type SalaryType = new TypeToken<ArrayList<SalaryInfo>>() {
	}.getType();
	private Type JobType = new TypeToken<ArrayList<JobList>>() {
	}.getType();

	private Type NormalInfoType = new TypeToken<ArrayList<NormalInfo>>() {
	}.getType();

	private Type TalentSaleListType = new TypeToken<ArrayList<TalentSaleList>>() {
	}.getType();
	private Type TalentSaleDetailType = new TypeToken<SaleDetail>() {
	}.getType();
	private Type AdType = new TypeToken<ArrayList<AdInfos>>() {
	}.getType();
	private Type FoodCommentType = new TypeToken<ArrayList<FoodComment>>() {
	}.getType();

	private Type NewsType = new TypeToken<ArrayList<NewsList>>() {
	}.getType();
	private Type NewsInfoType = new TypeToken<NewsInfo>() {
	}.getType();

	public static JsonParseControll getInstance() {
		return parseControll;
	}

	/**
	 * Private so the static instance stays the only one.
	 */
	private JsonParseControll() {

	}

	@Override
	public UserInfo parseLogin(String data) {
		// Gson returns null for null or empty input and throws JsonSyntaxException when the text
		// does not match the target shape.
		return gson.fromJson(data, LoginType);
	}

	@Override
	public ArrayList<FoodList> parseCaiXi(String data) {
		// The top-level JSON must be an array here, as in every list-returning method; an object
		// at the top throws.
		return gson.fromJson(data, CaiXiType);
	}

	@Override
	public FoodInfo parseCaiXiDetail(String data) {
		return gson.fromJson(data, CaiXiDetailType);
	}

	@Override
	public ArrayList<AreaInfo> parseAreas(String data) {
		return gson.fromJson(data, AreaType);
	}

	@Override
	public ArrayList<MessageList> parseMessage(String data) {
		return gson.fromJson(data, MessageType);
	}

	@Override
	public ArrayList<SalaryInfo> parseSalary(String data) {
		return gson.fromJson(data, SalaryType);
	}

	@Override
	public ArrayList<JobList> parseJob(String data) {
		return gson.fromJson(data, JobType);
	}

	@Override
	public ArrayList<NormalInfo> parseNormalInfo(String data) {
		return gson.fromJson(data, NormalInfoType);
	}

	@Override
	public MessageList parseMessageInfo(String data) {
		return gson.fromJson(data, MessageInfoType);
	}

	@Override
	public ArrayList<TalentSaleList> parseTalentSaleList(String data) {
		return gson.fromJson(data, TalentSaleListType);
	}

	@Override
	public SaleDetail parseTalentSaleDetail(String data) {
		// Expects a single JSON object, not the array form used by parseTalentSaleList.
		return gson.fromJson(data, TalentSaleDetailType);
	}

	@Override
	public ArrayList<AdInfos> parseAd(String data) {
		return gson.fromJson(data, AdType);
	}

	@Override
	public ArrayList<FoodComment> parseFoodComments(String data) {
		return gson.fromJson(data, FoodCommentType);
	}

	@Override
	public ArrayList<NewsList> parseNews(String data) {
		return gson.fromJson(data, NewsType);
	}

	@Override
	public NewsInfo parseNewsInfo(String data) {
		return gson.fromJson(data, NewsInfoType);
	}

}
