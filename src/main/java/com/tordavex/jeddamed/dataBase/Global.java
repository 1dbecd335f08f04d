/*
 * Holds the two language codes and the current language, initially null.
 */
package com.tordavex.jeddamed.dataBase;

public class Global {
	public static String arabic = "ar";
	public static String english = "en";
	public static String language ;
}
