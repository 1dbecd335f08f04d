/*
 * Holds one doctor record: names and addresses in English and Arabic, contact details, location
 * and specialty ids, a picture path, a verified flag, six rating values and a count of customer
 * ratings. parseDoctors fills every field from one JSONObject, and the rest of the class is plain
 * getters and setters. All fields except Verified and NoOfCustomerRates are kept as the text
 * received.
 */
package com.tordavex.jeddamed.dataBase;

import org.json.JSONException;
import org.json.JSONObject;

// represent the data base table (DOCTORS)
public class Doctors {
	private String DoctorID ; 
	private String Name ;
	private String Name_Arabic ;
	private String Qualification ;
	private String Address ;
	private String Address_Arabic ;

	private String Tel ;
	private String Mobile;
	private String Email ;
	private String Website ;
	private String MapLocation ;
	private String NationalityID ;
	private String CityID ;
	private String CountryID ;
	private String SubSpecialtyID;
	private String SpecialtyID;
	private String PicturePath ;
	/**
	 * Kept as text, so callers compare or parse the value themselves; it is never turned into a
	 * boolean.
	 */
	private String ShowRating;
	
	/**
	 * Stays false until parseDoctors or setVerified runs.
	 */
	private boolean Verified ;
	/**
	 * The six rating fields hold the server's text, not numbers, so any arithmetic on them needs a
	 * parse where the value is used.
	 */
	private String ReceptionRating;
	private String AppointmentsRating;
	private String DoctorDiagnosisRating;
	private String DoctorDealingRating;
	private String NurseDealingRating;
	private String CleanlinessRating;
	

	/**
	 * Count of customer ratings and the one numeric field; it is 0 until set.
	 */
	private int NoOfCustomerRates;
	
	public String getDoctorID() {
		return DoctorID;
	}
	public void setDoctorID(String doctorID) {
		DoctorID = doctorID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getName_Arabic() {
		return Name_Arabic;
	}
	public void setName_Arabic(String name_Arabic) {
		Name_Arabic = name_Arabic;
	}
	public String getQualification() {
		return Qualification;
	}
	public void setQualification(String qualification) {
		Qualification = qualification;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getAddress_Arabic() {
		return Address_Arabic;
	}
	public void setAddress_Arabic(String address_Arabic) {
		Address_Arabic = address_Arabic;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getWebsite() {
		return Website;
	}
	public void setWebsite(String website) {
		Website = website;
	}
	public String getMapLocation() {
		return MapLocation;
	}
	public void setMapLocation(String mapLocation) {
		MapLocation = mapLocation;
	}
	public String getNationalityID() {
		return NationalityID;
	}
	public void setNationalityID(String nationalityID) {
		NationalityID = nationalityID;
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
	public String getSubSpecialtyID() {
		return SubSpecialtyID;
	}
	public void setSubSpecialtyID(String subSpecialtyID) {
		SubSpecialtyID = subSpecialtyID;
	}
	public String getSpecialtyID() {
		return SpecialtyID;
	}
	public void setSpecialtyID(String specialtyID) {
		SpecialtyID = specialtyID;
	}
	public String getPicturePath() {
		return PicturePath;
	}
	public void setPicturePath(String picturePath) {
		PicturePath = picturePath;
	}
	/**
	 * Returns the raw ShowRating text, not a boolean.
	 */
	public String isShowRating() {
		return ShowRating;
	}
	public void setShowRating(String showRating) {
		ShowRating = showRating;
	}
	public boolean isVerified() {
		return Verified;
	}
	public void setVerified(boolean verified) {
		Verified = verified;
	}
	public String getReceptionRating() {
		return ReceptionRating;
	}
	public void setReceptionRating(String receptionRating) {
		ReceptionRating = receptionRating;
	}
	public String getAppointmentsRating() {
		return AppointmentsRating;
	}
	public void setAppointmentsRating(String appointmentsRating) {
		AppointmentsRating = appointmentsRating;
	}
	public String getDoctorDiagnosisRating() {
		return DoctorDiagnosisRating;
	}
	public void setDoctorDiagnosisRating(String doctorDiagnosisRating) {
		DoctorDiagnosisRating = doctorDiagnosisRating;
	}
	public String getDoctorDealingRating() {
		return DoctorDealingRating;
	}
	public void setDoctorDealingRating(String doctorDealingRating) {
		DoctorDealingRating = doctorDealingRating;
	}
	public String getNurseDealingRating() {
		return NurseDealingRating;
	}
	public void setNurseDealingRating(String nurseDealingRating) {
		NurseDealingRating = nurseDealingRating;
	}
	public String getCleanlinessRating() {
		return CleanlinessRating;
	}
	public void setCleanlinessRating(String cleanlinessRating) {
		CleanlinessRating = cleanlinessRating;
	}
	
	public int getNoOfCustomerRates() {
		return NoOfCustomerRates;
	}
	public void setNoOfCustomerRates(int noOfCustomerRates) {
		NoOfCustomerRates = noOfCustomerRates;
	}
	
	/**
	 * Reads the keys top to bottom. The first missing key throws a JSONException, which is caught
	 * and printed, so every field after it keeps its previous value and the caller is not told.
	 */
	public void parseDoctors(JSONObject j){
		try {
			// DoctorID is read first, so if it is missing no field is filled at all.
			this.setDoctorID(j.getString("DoctorID"));
			this.setName(j.getString("Name"));
			this.setName_Arabic(j.getString("Name_Arabic"));
			this.setQualification(j.getString("Qualification"));
			
			this.setAddress(j.getString("Address"));
			this.setAddress_Arabic(j.getString("Address_Arabic"));
			this.setTel(j.getString("Tel"));
			this.setMobile(j.getString("Mobile"));
			this.setEmail(j.getString("Email"));
			
			this.setWebsite(j.getString("Website"));
			this.setMapLocation(j.getString("MapLocation"));
			this.setNationalityID(j.getString("NationalityID"));
			this.setCityID(j.getString("CityID"));
			this.setCountryID(j.getString("CountryID"));
			
			this.setSubSpecialtyID(j.getString("SubSpecialtyID"));
			this.setSpecialtyID(j.getString("SpecialtyID"));
			this.setPicturePath(j.getString("PicturePath"));
			this.setShowRating(j.getString("ShowRating"));
			// Unlike getString, optBoolean does not throw: a missing Verified key, or a value that
			// is neither a boolean nor the text true or false, yields false, so this key alone
			// cannot stop the parse.
			this.setVerified(j.optBoolean("Verified"));
			
			this.setReceptionRating(j.getString("ReceptionRating"));
			this.setAppointmentsRating(j.getString("AppointmentsRating"));
			this.setDoctorDiagnosisRating(j.getString("DoctorDiagnosisRating"));
			this.setDoctorDealingRating(j.getString("DoctorDealingRating"));
			this.setNurseDealingRating(j.getString("NurseDealingRating"));
			
			this.setCleanlinessRating(j.getString("CleanlinessRating"));
			// getInt throws when the key is missing or its value cannot be read as a number.
			// Because this call comes last, such a failure leaves every other field already set
			// and NoOfCustomerRates at its previous value.
			this.setNoOfCustomerRates(j.getInt("NoOfCustomerRates"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	
	
	

	
	
	
	
}
