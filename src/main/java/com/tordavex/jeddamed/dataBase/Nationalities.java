/*
 * Holds one nationality row, an ID with English and Arabic names, filled from a JSON object by
 * parseNationalities after construction with the empty constructor.
 */
package com.tordavex.jeddamed.dataBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Nationalities {
   private String NationalityID;
    private String NationalityName;
    private String NationalityName_Arabic;

    public Nationalities() {
    }

    public String getNationalityID() {
        return NationalityID;
    }

    public void setNationalityID(String nationalityID) {
        this.NationalityID = nationalityID;
    }

    public String getNationalityName() {
        return NationalityName;
    }

    public void setNationalityName(String nationalityName) {
        this.NationalityName = nationalityName;
    }

    public String getNationalityName_Arabic() {
        return NationalityName_Arabic;
    }

    public void setNationalityName_Arabic(String nationalityName_Arabic) {
        this.NationalityName_Arabic = nationalityName_Arabic;
    }


    /**
     * Reads the ID, then the English name, then the Arabic name; a missing key throws
     * JSONException, which is only printed, and the fields after it stay as they were, null on a
     * fresh object.
     */
    public void parseNationalities(JSONObject j) {
        try {
            this.setNationalityID(j.getString("NationalityID"));
            this.setNationalityName(j.getString("NationalityName"));
            this.setNationalityName_Arabic(j.getString("NationalityName_Arabic"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
