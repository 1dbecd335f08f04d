/*
 * Holds process-wide static state that screens read: login credentials, the login flag, and
 * nationality, country and city lists that start empty. onCreate adds nothing beyond the platform
 * default.
 */
package com.tordavex.jeddamed.ui;

import android.app.Application;

import com.tordavex.jeddamed.dataBase.Cities;
import com.tordavex.jeddamed.dataBase.Countries;
import com.tordavex.jeddamed.dataBase.Nationalities;

import java.util.ArrayList;

public class JeddaMED extends Application {
    public static String username, password;
    public static boolean loged_in;
    public static ArrayList<Nationalities> nationalities = new ArrayList<>();
    public static ArrayList<Countries> countries = new ArrayList<>();
    public static ArrayList<Cities> cities = new ArrayList<>();


    @Override
    public void onCreate() {
        super.onCreate();
    }
}
