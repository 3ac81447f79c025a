/*
 * Parses server JSON with org.json into flash-list entries, a single flash-news detail, and
 * financial calendar entries. Each method returns null for null or empty input. It builds a result
 * only when the top-level "res" field equals 1, and returns null otherwise. Integer fields are
 * read with getInt and turned into strings by appending "", so the entity setters take strings
 * throughout. Every listed key is required, and a missing key throws JSONException. The exception
 * is caught and printed. The first two methods then return null, while the calendar parser returns
 * whatever it had built so far.
 */
package com.norrono.investmentmanager.util;

import com.norrono.investmentmanager.entitiy.Calendar;
import com.norrono.investmentmanager.entitiy.FlashList;
import com.norrono.investmentmanager.entitiy.Flash_News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类：		JSON 解析工具类
 * 备注：	快讯与财经日历数据JSON解析
 */
public class JsonUtil {

	/**
	 * 快讯数据JSON解析
	 * @param result
	 * @return
	 */
	public static List<FlashList> getFlashList(String result){
		// Stays null unless res is 1, so a null result means either no data or a parse error.
		List<FlashList> falshLists = null;
		if(result == null || "".equals(result)){
			return falshLists;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Example: {"res":0} skips parsing and returns null, while {"res":1,"data":[]} gives
			// an empty list, not null.
			if(jsonObject.getInt("res") == 1){
				JSONArray datas = jsonObject.getJSONArray("data");
				falshLists = new ArrayList<FlashList>();
				for(int i=0;i<datas.length();i++){
					JSONObject data = datas.getJSONObject(i);
					FlashList list = new FlashList();
					// ID comes back as an int and is stored as its decimal string, so 12 becomes
					// "12".
					list.setID(data.getInt("ID") + "");
					list.setUpdateTime(data.getString("UpdateTime"));
					list.setNews_Content(data.getString("News_Content"));
					list.setNews_ImageUrl(data.getString("News_ImageUrl"));
					list.setNews_Important(data.getInt("News_Important") + "");
					list.setNews_ReferUrl(data.getString("News_ReferUrl"));
					list.setNews_VideoUrl(data.getString("News_VideoUrl"));
					list.setNews_Effect(data.getString("News_Effect"));
					list.setFinance_Name(data.getString("Finance_Name"));
					list.setFinance_Before(data.getString("Finance_Before"));
					list.setFinance_Prediction(data.getString("Finance_Prediction"));
					list.setFinance_Result(data.getString("Finance_Result"));
					list.setFinance_Effect(data.getString("Finance_Effect"));
					list.setFinance_Time(data.getString("Finance_Time"));
					list.setFinance_Country(data.getString("Finance_Country"));
					list.setFinance_Rank(data.getInt("Finance_Rank") + "");
					list.setType(data.getInt("Type") + "");
					list.setClassName(data.getString("ClassName"));
					list.setIcon(data.getString("Icon"));
					list.setReading(data.getString("Reading"));
					falshLists.add(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Drops any entries already parsed, so one bad element gives null instead of a partial
			// list.
			falshLists = null;
		}
		return falshLists;
	}
	
	/**
	 * 快讯详情JSON数据解析
	 * @param result
	 * @return
	 */
	public static Flash_News getFlasNews(String result){
		Flash_News flash_New = null;
		if(result == null || "".equals(result)){
			return flash_New;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.getInt("res") == 1){
				// The detail payload is a single object under "model", not an array under "data"
				// as in the list responses.
				JSONObject data = jsonObject.getJSONObject("model");
				flash_New = new Flash_News();
				flash_New.setArt_Url(data.getString("Art_Url"));
				flash_New.setArt_Code(data.getString("Art_Code"));
				flash_New.setArt_Title(data.getString("Art_Title"));
				flash_New.setArt_SimTitle(data.getString("Art_SimTitle"));
				flash_New.setArt_Media_Name(data.getString("Art_Media_Name"));
				flash_New.setArt_Content(data.getString("Art_Content"));
				flash_New.setArt_ArtRelationJson(data.getString("Art_ArtRelationJson"));
				flash_New.setArt_ShowTime(data.getString("Art_ShowTime"));
				flash_New.setArt_Image(data.getString("Art_Image"));
				flash_New.setShareUrl(data.getString("ShareUrl"));
				flash_New.setArt_OriginalTitle(data.getString("Art_OriginalTitle"));
				flash_New.setArt_Docu_Reader(data.getString("Art_Docu_Reader"));
				// Art_VisitCount must be numeric. Any other value throws, and the whole detail
				// becomes null.
				flash_New.setArt_VisitCount(data.getInt("Art_VisitCount") + "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			flash_New = null;
		}
		return flash_New;
	}
	
	/**
	 * 财经日历JSON数据解析
	 * @param result
	 * @return
	 */
	public static List<Calendar> getCalendarList(String result){
		// Null unless res is 1, but unlike the flash list it is not reset to null on a parse
		// error.
		List<Calendar> calendars = null;
		if(result == null || "".equals(result)){
			return calendars;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.getInt("res") == 1){
				JSONArray datas = jsonObject.getJSONArray("data");
				calendars = new ArrayList<Calendar>();
				// Each element must hold all fifteen keys below. A missing key in element n ends
				// the loop with only the first n entries added.
				for(int i=0;i<datas.length();i++){
					JSONObject data = datas.getJSONObject(i);
					Calendar calendar = new Calendar();
					calendar.setFinance_ID(data.getInt("Finance_ID") + "");
					calendar.setFinance_Time(data.getString("Finance_Time"));
					calendar.setCountry_ID(data.getInt("Country_ID") + "");
					calendar.setCountry_Name(data.getString("Country_Name"));
					calendar.setCountry_Code(data.getString("Country_Code"));
					calendar.setFinance_Title(data.getString("Finance_Title"));
					calendar.setFinance_Content(data.getString("Finance_Content"));
					calendar.setKeyword_ID(data.getInt("Keyword_ID") + "");
					calendar.setFinance_Importance(data.getString("Finance_Importance"));
					calendar.setFinance_Before(data.getString("Finance_Before"));
					calendar.setFinance_Prediction(data.getString("Finance_Prediction"));
					calendar.setFinance_Result(data.getString("Finance_Result"));
					calendar.setFinance_Change(data.getString("Finance_Change"));
					calendar.setCurrency_Name(data.getString("Currency_Name"));
					calendar.setFinanceUrl(data.getString("FinanceUrl"));
					calendars.add(calendar);
				}
			}
		} catch (JSONException e) {
			// Because calendars is not cleared here, a failure inside the loop returns the partial
			// list. A failure before the list is made still returns null.
			e.printStackTrace();
		}
		return calendars;
	}
}
