/*
 * Holds constants and process-wide mutable state for this game: store product ids, Unity message
 * names, the preferences file name, and the ownership flags that DroidGame's purchase and refund
 * paths set.
 */
package com.mivavan.halloween.dance.free;

import com.mivavan.games.BuildType;
import com.mivavan.games.MyApps;

public class Consts
{
	public static String APP_NAME = "Halloween Dance Party";
	public static String PACKAGE_NAME;
	
    // In-app purchase product ids: hint packs and extra life packs
    public static final String SKU_Hint1 = "halloween_hintpac001";
    public static final String SKU_Hint2 = "halloween_hintpac002";
    public static final String SKU_Hint3 = "halloween_hintpac003";
    
    public static final String SKU_Life1 = "halloween_lifepac001";
    public static final String SKU_Life2 = "halloween_lifepac002";
    public static final String SKU_Life3 = "halloween_lifepac003";

    /**
     * Google Play's reserved test product id, which simulates a successful purchase.
     */
    public static final String SKU_Test = "android.test.purchased";
    public static BuildType AppBuildType;
    public static MyApps    AppType;

    /**
     * Method names sent through UnityPlayer.UnitySendMessage to the object named by ScriptObject,
     * with the product id as the argument.
     */
    public static final String Script_NoAds     = "noads";
    public static final String Script_Refund    = "refund";
    public static final String Script_Purchase  = "purchase";
    
    public static final String ScriptObject     = "Main Camera";

    public static final String PREFS_NAME = "HalloweenPrefsFile";
    
    /**
     * DroidGame sets these to true on purchase and false on refund, and also stores each one in
     * preferences under its SKU plus the installation id.
     */
    public static boolean Hint01 = false;
    public static boolean Hint02 = false;
    
    public static boolean ExtraLife01 = false;
    public static boolean ExtraLife02 = false;
    public static boolean ExtraLife03 = false;
	
}
