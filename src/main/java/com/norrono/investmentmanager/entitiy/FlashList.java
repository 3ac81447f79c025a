/*
 * Holds one flash-list entry as strings. A single class carries both the News_ fields and the
 * Finance_ fields, and getType tells a caller which group to read for a given entry. Nothing here
 * enforces that only one group is filled: an entry may carry both, or neither, and any field never
 * set stays null.
 */
package com.norrono.investmentmanager.entitiy;

/**
 * 实体：快讯列表条目，Type 为 "0" 是新闻，其他为数据
 */
public class FlashList {

	private String ID;
	/**
	 * Raw time text; no date parsing happens in this class.
	 */
	private String UpdateTime;
	private String News_Content;
	private String News_ImageUrl;
	private String News_Important;
	/**
	 * Unchecked link text, possibly null or empty when the server sends none.
	 */
	private String News_ReferUrl;
	private String News_VideoUrl;
	private String News_Effect;
	private String Finance_Name;
	/**
	 * Value fields stay strings, so blanks or non-numeric text pass through untouched.
	 */
	private String Finance_Before;
	private String Finance_Prediction;
	private String Finance_Result;
	private String Finance_Effect;
	private String Finance_Time;
	private String Finance_Country;
	/**
	 * Kept as text, so a caller ranking entries must parse it and handle null.
	 */
	private String Finance_Rank;
	/**
	 * A string, so tests must compare text: "0".equals(getType()) is false rather than throwing
	 * when Type is null, while getType().equals("0") would throw.
	 */
	private String Type;
	private String ClassName;
	private String Icon;
	/**
	 * Stored only; no getter reads it back in this class.
	 */
	private String Reading;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String UpdateTime) {
		this.UpdateTime = UpdateTime;
	}

	public String getNews_Content() {
		return News_Content;
	}

	public void setNews_Content(String News_Content) {
		this.News_Content = News_Content;
	}

	public void setNews_ImageUrl(String News_ImageUrl) {
		this.News_ImageUrl = News_ImageUrl;
	}

	public String getNews_Important() {
		return News_Important;
	}

	public void setNews_Important(String News_Important) {
		this.News_Important = News_Important;
	}

	public String getNews_ReferUrl() {
		return News_ReferUrl;
	}

	public void setNews_ReferUrl(String News_ReferUrl) {
		this.News_ReferUrl = News_ReferUrl;
	}

	public void setNews_VideoUrl(String News_VideoUrl) {
		this.News_VideoUrl = News_VideoUrl;
	}

	public void setNews_Effect(String News_Effect) {
		this.News_Effect = News_Effect;
	}

	public String getFinance_Name() {
		return Finance_Name;
	}

	public void setFinance_Name(String Finance_Name) {
		this.Finance_Name = Finance_Name;
	}

	public String getFinance_Before() {
		return Finance_Before;
	}

	public void setFinance_Before(String Finance_Before) {
		this.Finance_Before = Finance_Before;
	}

	public String getFinance_Prediction() {
		return Finance_Prediction;
	}

	public void setFinance_Prediction(String Finance_Prediction) {
		this.Finance_Prediction = Finance_Prediction;
	}

	public String getFinance_Result() {
		return Finance_Result;
	}

	public void setFinance_Result(String Finance_Result) {
		this.Finance_Result = Finance_Result;
	}

	public String getFinance_Effect() {
		return Finance_Effect;
	}

	public void setFinance_Effect(String Finance_Effect) {
		this.Finance_Effect = Finance_Effect;
	}

	public void setFinance_Time(String Finance_Time) {
		this.Finance_Time = Finance_Time;
	}

	public void setFinance_Country(String Finance_Country) {
		this.Finance_Country = Finance_Country;
	}

	public String getFinance_Rank() {
		return Finance_Rank;
	}

	public void setFinance_Rank(String Finance_Rank) {
		this.Finance_Rank = Finance_Rank;
	}

	public String getType() {
		return Type;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public void setClassName(String ClassName) {
		this.ClassName = ClassName;
	}

	public void setIcon(String Icon) {
		this.Icon = Icon;
	}

	public void setReading(String Reading) {
		this.Reading = Reading;
	}
}
