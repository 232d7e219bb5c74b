/*
 * Names of Roboto font files in the app's assets. Callers pass them to Typeface.createFromAsset;
 * DummyFragment, for example, uses the light weight.
 */
package com.dorterex.android.utils;

public class FontUtils {

    //Roboto Font Family
    public static String PRIMARY_FONT_BOLD = "Roboto-Bold.ttf";
    public static String PRIMARY_FONT_REGULAR = "Roboto-Regular.ttf";
    public static String PRIMARY_FONT_LIGHT = "Roboto-Light.ttf";
    public static String PRIMARY_FONT_LIGHT_ITALIC = "Roboto-LightItalic.ttf";
    public static String PRIMARY_FONT_ITALICS = "Roboto-Italic.ttf";
    public static String PRIMARY_FONT_MEDIUM = "Roboto-Medium.ttf";
    public static String PRIMARY_FONT_THIN = "Roboto-Thin.ttf";


}
