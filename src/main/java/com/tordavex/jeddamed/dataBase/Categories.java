/*
 * Holds one category record with its id, English and Arabic names and icon path, filled from a
 * JSONObject by parseCategories.
 */
package com.tordavex.jeddamed.dataBase;

import org.json.JSONException;
import org.json.JSONObject;

// represent the data base table (specialties) in the data base
public class Categories {
	private String CategoryID ; 
	private String CategoryName ; 
	private String CategoryName_Arabic ;
	private String CategoryIconPath;

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getCategoryName_Arabic() {
		return CategoryName_Arabic;
	}

	public void setCategoryName_Arabic(String categoryName_Arabic) {
		CategoryName_Arabic = categoryName_Arabic;
	}

	public String getCategoryIconPath() {
		return CategoryIconPath;
	}

	public void setCategoryIconPath(String categoryIconPath) {
		CategoryIconPath = categoryIconPath;
	}
	
	/**
	 * Copies the four keys in order. A missing key makes getString throw, and the exception is
	 * caught and printed, so fields set before it keep their new values and later ones keep their
	 * old values (null on a fresh object).
	 */
	public void parseCategories(JSONObject jsonObject){
		try {
			this.setCategoryID(jsonObject.getString("CategoryID")) ;
			this.setCategoryName(jsonObject.getString("CategoryName"));
			this.setCategoryName_Arabic(jsonObject.getString("CategoryName_Arabic")) ;
			this.setCategoryIconPath(jsonObject.getString("CategoryIconPath")) ;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
