/*
 * Holds one specialty row, an ID, English and Arabic names and an icon path, and fills itself from
 * a JSON object through parseSpecialties; the setters store their argument unchanged.
 */
package com.tordavex.jeddamed.dataBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Specialties {
    private String SpecialtyID;
    private String SpecialtyName;
    private String SpecialtyName_Arabic;
    private String SpecialtyIconPath;

    public Specialties() {
    }

    public String getSpecialtyID() {
        return SpecialtyID;
    }

    public void setSpecialtyID(String categoryID) {
        this.SpecialtyID = categoryID;
    }

    public String getSpecialtyName() {
        return SpecialtyName;
    }

    public void setSpecialtyName(String categoryName) {
        this.SpecialtyName = categoryName;
    }

    public String getSpecialtyName_Arabic() {
        return SpecialtyName_Arabic;
    }

    public void setSpecialtyName_Arabic(String categoryName) {
        this.SpecialtyName_Arabic = categoryName;
    }

    public String getSpecialtyIconPath() {
        return SpecialtyIconPath;
    }

    public void setSpecialtyIconPath(String categoryIcon) {
        this.SpecialtyIconPath = categoryIcon;
    }

    /**
     * Copies the four keys in order; if one is missing, getString throws, the exception is only
     * printed, and that field and those after it keep their previous values, so a fresh object
     * ends with nulls there.
     */
    public void parseSpecialties(JSONObject j) {
        try {
            this.setSpecialtyID(j.getString("SpecialtyID"));
            this.setSpecialtyName(j.getString("SpecialtyName"));
            this.setSpecialtyName_Arabic(j.getString("SpecialtyName_Arabic"));
            this.setSpecialtyIconPath(j.getString("SpecialtyIconPath"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
