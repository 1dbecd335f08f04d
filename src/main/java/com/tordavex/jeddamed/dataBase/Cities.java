/*
 * Holds one city record, with its country id and English and Arabic names, filled from a
 * JSONObject by parseCities.
 */
package com.tordavex.jeddamed.dataBase;

import org.json.JSONException;
import org.json.JSONObject;

// represent the data base table (Cities)
public class Cities {
	private String CityID;
	private String CountryID;
	private String CityName;
	private String CityName_Arabic;
	
	
	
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
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getCityName_Arabic() {
		return CityName_Arabic;
	}
	public void setCityName_Arabic(String cityName_Arabic) {
		CityName_Arabic = cityName_Arabic;
	}
	
	/**
	 * Sets the fields in key order and stops at the first missing key, printing the JSONException;
	 * no error reaches the caller, so a partly filled object looks the same as a full one.
	 */
	public void parseCities(JSONObject jsonObject){
		try {
			this.setCityID(jsonObject.getString("CityID")) ;
			this.setCountryID(jsonObject.getString("CountryID"));
			this.setCityName(jsonObject.getString("CityName")) ;
			this.setCityName_Arabic(jsonObject.getString("CityName_Arabic")) ;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	

}
