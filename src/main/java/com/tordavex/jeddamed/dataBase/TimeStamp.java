/*
 * Holds an ID and a last-update value, both as int, read from a JSON object by parseTimeStamp.
 */
package com.tordavex.jeddamed.dataBase;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeStamp {
    private int ID;
    private int LastUpdateDate;

    public TimeStamp() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getLastUpdateDate() {
        return LastUpdateDate;
    }

    public void setLastUpdateDate(int lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }

    /**
     * If "LastUpdateDate" is missing, ID is already set and LastUpdateDate stays 0 on a fresh
     * object; the exception is only printed.
     */
    public void parseTimeStamp(JSONObject jsonObject) {
        try {
            this.setID(jsonObject.getInt("ID"));
            this.setLastUpdateDate(jsonObject.getInt("LastUpdateDate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
