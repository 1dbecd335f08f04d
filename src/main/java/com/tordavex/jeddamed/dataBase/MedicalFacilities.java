/*
 * Holds one medical facility record as plain string fields plus a verified flag, and fills itself
 * from a JSON object through parseMedicalFacilities. Callers create an empty instance with the
 * no-argument constructor and then call the parse method. The getters and setters only read and
 * write the fields, with no checks or conversion. Names, descriptions and ratings are kept as raw
 * strings, with separate English and Arabic fields for the name and short description, so any
 * numeric use of the ratings or the customer count needs parsing by the caller.
 */
package com.tordavex.jeddamed.dataBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields start null (Verified false) until set; nothing here validates values, so an empty
 * string from JSON is stored as is.
 */
public class MedicalFacilities {
    private String FacilityID;
    private String FacilityName;
    private String FacilityName_Arabic;
    private String FacilityShortDesc;
    private String FacilityShortDesc_Arabic;
    private String Address;
    private String Telephone;
    private String Mobile;
    private String Email;
    private String Website;
    private String MapLocation;
    private String IconPath;
    /**
     * The only non-string field; parseMedicalFacilities reads it leniently, so a missing key
     * leaves it false rather than stopping the parse.
     */
    private boolean Verified;
    private String CityID;
    private String CountryID;
    private String CategoryID;
    /**
     * The rating fields through NoOfCustomerRates keep the JSON text unchanged; a value such as
     * "4.5" stays a string and must be parsed by whoever does arithmetic with it.
     */
    private String ShowRating;
    private String ReceptionRating;
    private String AppointmentsRating;
    private String DoctorDiagnosisRating;
    private String DoctorDealingRating;
    private String NurseDealingRating;
    private String CleanlinessRating;
    private String NoOfCustomerRates;

    /**
     * Leaves every field at its default, so the parse method or the setters must run before the
     * getters return data.
     */
    public MedicalFacilities() {
    }

    public String getFacilityID() {
        return FacilityID;
    }

    public void setFacilityID(String facilityID) {
        this.FacilityID = facilityID;
    }

    public String getFacilityName() {
        return FacilityName;
    }

    public void setFacilityName(String facilityName) {
        this.FacilityName = facilityName;
    }

    public String getFacilityName_Arabic() {
        return FacilityName_Arabic;
    }

    public void setFacilityName_Arabic(String facilityName_Arabic) {
        this.FacilityName_Arabic = facilityName_Arabic;
    }

    public String getFacilityShortDesc() {
        return FacilityShortDesc;
    }

    public void setFacilityShortDesc(String facilityShortDesc) {
        this.FacilityShortDesc = facilityShortDesc;
    }

    public String getFacilityShortDesc_Arabic() {
        return FacilityShortDesc_Arabic;
    }

    public void setFacilityShortDesc_Arabic(String facilityShortDesc_Arabic) {
        this.FacilityShortDesc_Arabic = facilityShortDesc_Arabic;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        this.Telephone = telephone;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getWebsite() {
        return Website;
    }

    public void setWebsite(String website) {
        this.Website = website;
    }

    public String getMapLocation() {
        return MapLocation;
    }

    public void setMapLocation(String mapLocation) {
        this.MapLocation = mapLocation;
    }

    public String getIconPath() {
        return IconPath;
    }

    public void setIconPath(String iconPath) {
        this.IconPath = iconPath;
    }

    public boolean isVerified() {
        return Verified;
    }

    public void setVerified(boolean verified) {
        this.Verified = verified;
    }

    public String getCityID() {
        return CityID;
    }

    public void setCityID(String cityID) {
        this.CityID = cityID;
    }

    public String getCountryID() {
        return CountryID;
    }

    public void setCountryID(String countryID) {
        this.CountryID = countryID;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        this.CategoryID = categoryID;
    }

    public String getShowRating() {
        return ShowRating;
    }

    public void setShowRating(String showRating) {
        this.ShowRating = showRating;
    }

    public String getReceptionRating() {
        return ReceptionRating;
    }

    public void setReceptionRating(String receptionRating) {
        this.ReceptionRating = receptionRating;
    }

    public String getAppointmentsRating() {
        return AppointmentsRating;
    }

    public void setAppointmentsRating(String appointmentsRating) {
        this.AppointmentsRating = appointmentsRating;
    }

    public String getDoctorDiagnosisRating() {
        return DoctorDiagnosisRating;
    }

    public void setDoctorDiagnosisRating(String doctorDiagnosisRating) {
        this.DoctorDiagnosisRating = doctorDiagnosisRating;
    }

    public String getDoctorDealingRating() {
        return DoctorDealingRating;
    }

    public void setDoctorDealingRating(String doctorDealingRating) {
        this.DoctorDealingRating = doctorDealingRating;
    }

    public String getNurseDealingRating() {
        return NurseDealingRating;
    }

    public void setNurseDealingRating(String nurseDealingRating) {
        this.NurseDealingRating = nurseDealingRating;
    }

    public String getCleanlinessRating() {
        return CleanlinessRating;
    }

    public void setCleanlinessRating(String cleanlinessRating) {
        this.CleanlinessRating = cleanlinessRating;
    }

    public String getNoOfCustomerRates() {
        return NoOfCustomerRates;
    }

    public void setNoOfCustomerRates(String noOfCustomerRates) {
        NoOfCustomerRates = noOfCustomerRates;
    }

    /**
     * Copies each key into the matching field in declaration order. getString throws JSONException
     * when a key is absent, and the single catch ends the copy there: fields set before the
     * missing key keep their new values and every later field keeps its old value, which is null
     * on a fresh object. For example, a JSON object without "Email" sets FacilityID through Mobile
     * and then stops, leaving Email, Website, Verified and the rest unset while the method returns
     * normally.
     */
    public void parseMedicalFacilities(JSONObject j) {
        try {

            this.setFacilityID(j.getString("FacilityID"));
            this.setFacilityName(j.getString("FacilityName"));
            this.setFacilityName_Arabic(j.getString("FacilityName_Arabic"));
            this.setFacilityShortDesc(j.getString("FacilityShortDesc"));
            this.setFacilityShortDesc_Arabic(j.getString("FacilityShortDesc_Arabic"));
            this.setAddress(j.getString("Address"));
            this.setTelephone(j.getString("Telephone"));
            this.setMobile(j.getString("Mobile"));
            this.setEmail(j.getString("Email"));
            this.setWebsite(j.getString("Website"));
            this.setMapLocation(j.getString("MapLocation"));
            this.setIconPath(j.getString("IconPath"));
            // org.json optBoolean accepts true/false or the strings "true"/"false" in any case;
            // any other value reads as false.
            this.setVerified(j.optBoolean("Verified"));
            // Reads go back to getString after the lenient flag, so from here on a missing key
            // again aborts the remaining fields.
            this.setCityID(j.getString("CityID"));
            this.setCountryID(j.getString("CountryID"));
            this.setCategoryID(j.getString("CategoryID"));
            this.setShowRating(j.getString("ShowRating"));
            this.setReceptionRating(j.getString("ReceptionRating"));
            this.setAppointmentsRating(j.getString("AppointmentsRating"));
            this.setDoctorDiagnosisRating(j.getString("DoctorDiagnosisRating"));
            this.setDoctorDealingRating(j.getString("DoctorDealingRating"));
            this.setNurseDealingRating(j.getString("NurseDealingRating"));
            this.setCleanlinessRating(j.getString("CleanlinessRating"));
            this.setNoOfCustomerRates(j.getString("NoOfCustomerRates"));

        } catch (JSONException e) {
            // The error is only printed; the caller gets no signal that parsing stopped early, so
            // a partly filled object can only be detected by checking for null fields.
            e.printStackTrace();
        }

    }
}
