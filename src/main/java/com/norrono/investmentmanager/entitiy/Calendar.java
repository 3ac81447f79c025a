/*
 * Holds one economic calendar event as plain strings, filled through setters and read back through
 * getters. No field is converted or checked here, so a missing value stays null and a number or
 * time arrives exactly as the server text. The capitalised, underscored field names are kept as
 * they are; renaming one would break any mapping that matches keys to field names.
 */
package com.norrono.investmentmanager.entitiy;

/**
 * 实体：财经日历事件（JSON 键名与字段名一致）
 */
public class Calendar {

	private String Finance_ID;
	/**
	 * Raw time text as received; any parsing or formatting is left to the reader.
	 */
	private String Finance_Time;
	private String Country_ID;
	private String Country_Name;
	private String Country_Code;
	private String Finance_Title;
	private String Finance_Content;
	private String Keyword_ID;
	/**
	 * Text, not a number, so callers comparing importance levels must compare or parse strings.
	 */
	private String Finance_Importance;
	/**
	 * These three values stay strings, so an empty or non-numeric value reaches callers unchanged
	 * instead of failing here.
	 */
	private String Finance_Before;
	private String Finance_Prediction;
	private String Finance_Result;
	private String Finance_Change;
	private String Currency_Name;
	/**
	 * Unlike the other fields, this name has no underscore, and it must keep that exact spelling
	 * to match its key.
	 */
	private String FinanceUrl;

	public void setFinance_ID(String Finance_ID) {
		this.Finance_ID = Finance_ID;
	}

	public String getFinance_Time() {
		return Finance_Time;
	}

	public void setFinance_Time(String Finance_Time) {
		this.Finance_Time = Finance_Time;
	}

	public void setCountry_ID(String Country_ID) {
		this.Country_ID = Country_ID;
	}

	public void setCountry_Name(String Country_Name) {
		this.Country_Name = Country_Name;
	}

	public String getCountry_Code() {
		return Country_Code;
	}

	public void setCountry_Code(String Country_Code) {
		this.Country_Code = Country_Code;
	}

	public String getFinance_Title() {
		return Finance_Title;
	}

	public void setFinance_Title(String Finance_Title) {
		this.Finance_Title = Finance_Title;
	}

	public void setFinance_Content(String Finance_Content) {
		this.Finance_Content = Finance_Content;
	}

	public void setKeyword_ID(String Keyword_ID) {
		this.Keyword_ID = Keyword_ID;
	}

	public String getFinance_Importance() {
		return Finance_Importance;
	}

	public void setFinance_Importance(String Finance_Importance) {
		this.Finance_Importance = Finance_Importance;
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

	public void setFinance_Change(String Finance_Change) {
		this.Finance_Change = Finance_Change;
	}

	public void setCurrency_Name(String Currency_Name) {
		this.Currency_Name = Currency_Name;
	}

	public String getFinanceUrl() {
		return FinanceUrl;
	}

	public void setFinanceUrl(String FinanceUrl) {
		this.FinanceUrl = FinanceUrl;
	}
}
