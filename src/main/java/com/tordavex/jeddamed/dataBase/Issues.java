/*
 * Holds one issue record: number, names, short descriptions, date, document and icon paths in
 * English and Arabic, and city and country ids. Unlike the other record classes, it is filled by
 * its constructor from a JSONObject rather than by a separate parse method, and its setters allow
 * later changes.
 */
package com.tordavex.jeddamed.dataBase;

import org.json.JSONException;
import org.json.JSONObject;

// represent the data base table (Issues)
public class Issues {
	private String IssueID;
	private String IssueNo;
	private String IssueName ;
	private String IssueName_Arabic ;
	private String IssueShortDesc;
	private String IssueShortDesc_Arabic;
	/**
	 * The date is kept exactly as the server's text; it is not parsed or checked for format here.
	 */
	private String IssueDate ;
	/**
	 * Each path pair holds an English and an Arabic variant, and the caller chooses between them.
	 */
	private String Issuepath , IssuePath_Arabic ;
	private String IconPath , IconPath_Arabic ;
	private String CityID ;
	private String CountryID ;
	
	/**
	 * Sets the fields in key order. The first missing key throws a JSONException that is caught
	 * and printed, so the constructor still returns normally, with that field and all later ones
	 * left null.
	 */
	public Issues(JSONObject jsonObject){
		try {
			this.setIssueID(jsonObject.getString("IssueID"));
			this.setIssueNo(jsonObject.getString("IssueNo"));
			this.setIssueName(jsonObject.getString("IssueName"));
			this.setIssueName_Arabic(jsonObject.getString("IssueName_Arabic"));
			this.setIssueShortDesc(jsonObject.getString("IssueShortDesc"));
			
			this.setIssueShortDesc_Arabic(jsonObject.getString("IssueShortDesc_Arabic"));
			this.setIssueDate(jsonObject.getString("IssueDate"));
			// Keys are matched case-sensitively, so this one must arrive as Issuepath with a
			// lower-case p, while its Arabic pair is IssuePath_Arabic.
			this.setIssuepath(jsonObject.getString("Issuepath"));
			this.setIssuePath_Arabic(jsonObject.getString("IssuePath_Arabic"));
			this.setIconPath(jsonObject.getString("IconPath"));
			
			this.setIconPath_Arabic(jsonObject.getString("IconPath_Arabic"));
			this.setCityID(jsonObject.getString("CityID"));
			this.setCountryID(jsonObject.getString("CountryID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getIssueID() {
		return IssueID;
	}
	public void setIssueID(String issueID) {
		IssueID = issueID;
	}
	public String getIssueNo() {
		return IssueNo;
	}
	public void setIssueNo(String issueNo) {
		IssueNo = issueNo;
	}
	public String getIssueName() {
		return IssueName;
	}
	public void setIssueName(String issueName) {
		IssueName = issueName;
	}
	public String getIssueName_Arabic() {
		return IssueName_Arabic;
	}
	public void setIssueName_Arabic(String issueName_Arabic) {
		IssueName_Arabic = issueName_Arabic;
	}
	public String getIssueShortDesc() {
		return IssueShortDesc;
	}
	public void setIssueShortDesc(String issueShortDesc) {
		IssueShortDesc = issueShortDesc;
	}
	public String getIssueShortDesc_Arabic() {
		return IssueShortDesc_Arabic;
	}
	public void setIssueShortDesc_Arabic(String issueShortDesc_Arabic) {
		IssueShortDesc_Arabic = issueShortDesc_Arabic;
	}
	public String getIssueDate() {
		return IssueDate;
	}
	public void setIssueDate(String issueDate) {
		IssueDate = issueDate;
	}
	public String getIssuepath() {
		return Issuepath;
	}
	public void setIssuepath(String issuepath) {
		Issuepath = issuepath;
	}
	public String getIssuePath_Arabic() {
		return IssuePath_Arabic;
	}
	public void setIssuePath_Arabic(String issuePath_Arabic) {
		IssuePath_Arabic = issuePath_Arabic;
	}
	public String getIconPath() {
		return IconPath;
	}
	public void setIconPath(String iconPath) {
		IconPath = iconPath;
	}
	public String getIconPath_Arabic() {
		return IconPath_Arabic;
	}
	public void setIconPath_Arabic(String iconPath_Arabic) {
		IconPath_Arabic = iconPath_Arabic;
	}
	public String getCityID() {
		return CityID;
	}
	public void setCityID(String cityID) {
		CityID = cityID;
	}
	public String getCountryID() {
		return CountryID;
	}
	public void setCountryID(String countryID) {
		CountryID = countryID;
	}

	
	
}
