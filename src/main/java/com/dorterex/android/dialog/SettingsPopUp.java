package com.dorterex.android.dialog;

/**
 * The member directory's settings popup. The directory only declares a field of this type and
 * never opens it.
 */
public class SettingsPopUp {
}
