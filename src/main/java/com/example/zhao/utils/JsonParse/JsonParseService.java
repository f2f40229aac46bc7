/*
 * Declares the parsing operations that turn a JSON string into the app's entities, one method per
 * kind of reply. Some return a single object, such as the login user or a news detail, and others
 * return an ArrayList of entries. JsonParseControll implements each as one Gson call, so callers
 * holding this interface are unaffected when a mapping changes there.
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

import java.util.ArrayList;

/**
 * 
 * @功能简介：json串解析方法接口，json数据变动时可将变动代码写进实现类进行变动
 */
public interface JsonParseService {
	UserInfo parseLogin(String data);

	ArrayList<FoodList> parseCaiXi(String data);

	FoodInfo parseCaiXiDetail(String data);

	ArrayList<AreaInfo> parseAreas(String data);

	ArrayList<MessageList> parseMessage(String data);

	ArrayList<SalaryInfo> parseSalary(String data);

	ArrayList<JobList> parseJob(String data);

	ArrayList<NormalInfo> parseNormalInfo(String data);

	/**
	 * Returns one MessageList, where parseMessage returns a list of them.
	 */
	MessageList parseMessageInfo(String data);

	ArrayList<TalentSaleList> parseTalentSaleList(String data);

	SaleDetail parseTalentSaleDetail(String data);

	ArrayList<AdInfos> parseAd(String data);

	ArrayList<FoodComment> parseFoodComments(String data);

	ArrayList<NewsList> parseNews(String data);

	NewsInfo parseNewsInfo(String data);
}
