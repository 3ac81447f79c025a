/*
 * Holds the article body shown for one flash item as plain strings, set field by field and read
 * back through getters. No value is parsed here: counts, times and embedded JSON all arrive as raw
 * text, and unset fields stay null.
 */
package com.norrono.investmentmanager.entitiy;

/**
 * 实体：快讯详情（新闻正文）
 */
public class Flash_News {

	private String Art_Url;
	private String Art_Code;
	private String Art_Title;
	private String Art_SimTitle;
	private String Art_Media_Name;
	/**
	 * Body text exactly as received; any markup it contains is left for the view to handle.
	 */
	private String Art_Content;
	/**
	 * Raw JSON text; this class never parses it, so malformed content only fails wherever it is
	 * read.
	 */
	private String Art_ArtRelationJson;
	/**
	 * Display time as text, not a date object.
	 */
	private String Art_ShowTime;
	private String Art_Image;
	private String ShareUrl;
	private String Art_OriginalTitle;
	private String Art_Docu_Reader;
	/**
	 * Text, not a number, so it must be parsed before any arithmetic and may be null.
	 */
	private String Art_VisitCount;

	public void setArt_Url(String Art_Url) {
		this.Art_Url = Art_Url;
	}

	public String getArt_Code() {
		return Art_Code;
	}

	public void setArt_Code(String Art_Code) {
		this.Art_Code = Art_Code;
	}

	public String getArt_Title() {
		return Art_Title;
	}

	public void setArt_Title(String Art_Title) {
		this.Art_Title = Art_Title;
	}

	public void setArt_SimTitle(String Art_SimTitle) {
		this.Art_SimTitle = Art_SimTitle;
	}

	public String getArt_Media_Name() {
		return Art_Media_Name;
	}

	public void setArt_Media_Name(String Art_Media_Name) {
		this.Art_Media_Name = Art_Media_Name;
	}

	public String getArt_Content() {
		return Art_Content;
	}

	public void setArt_Content(String Art_Content) {
		this.Art_Content = Art_Content;
	}

	public void setArt_ArtRelationJson(String Art_ArtRelationJson) {
		this.Art_ArtRelationJson = Art_ArtRelationJson;
	}

	public String getArt_ShowTime() {
		return Art_ShowTime;
	}

	public void setArt_ShowTime(String Art_ShowTime) {
		this.Art_ShowTime = Art_ShowTime;
	}

	public void setArt_Image(String Art_Image) {
		this.Art_Image = Art_Image;
	}

	public void setShareUrl(String ShareUrl) {
		this.ShareUrl = ShareUrl;
	}

	public String getArt_OriginalTitle() {
		return Art_OriginalTitle;
	}

	public void setArt_OriginalTitle(String Art_OriginalTitle) {
		this.Art_OriginalTitle = Art_OriginalTitle;
	}

	public void setArt_Docu_Reader(String Art_Docu_Reader) {
		this.Art_Docu_Reader = Art_Docu_Reader;
	}

	public String getArt_VisitCount() {
		return Art_VisitCount;
	}

	public void setArt_VisitCount(String Art_VisitCount) {
		this.Art_VisitCount = Art_VisitCount;
	}
}
