/*
 * Holds one country record with its id and English and Arabic names, filled by parseCountries.
 */
package com.tordavex.jeddamed.dataBase;

import org.json.JSONException;
import org.json.JSONObject;

// represent the data base table (Countries)
public class Countries {
	private String CountryID ; 
	private String CountryName ; 
	private String CountryName_Arabic;
	public String getCountryID() {
		return CountryID;
	}
	public void setCountryID(String countryID) {
		CountryID = countryID;
	}
	public String getCountryName() {
		return CountryName;
	}
	public void setCountryName(String countryName) {
		CountryName = countryName;
	}
	public String getCountryName_Arabic() {
		return CountryName_Arabic;
	}
	public void setCountryName_Arabic(String countryName_Arabic) {
		CountryName_Arabic = countryName_Arabic;
	}
	
	/**
	 * Stops at the first missing key and only prints the exception, leaving later fields unchanged
	 * and giving the caller no sign of failure.
	 */
	public void parseCountries(JSONObject jsonObject){
		try {
			this.setCountryID(jsonObject.getString("CountryID")) ;
			this.setCountryName(jsonObject.getString("CountryName")) ;
			this.setCountryName_Arabic(jsonObject.getString("CountryName_Arabic")) ;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	

}
