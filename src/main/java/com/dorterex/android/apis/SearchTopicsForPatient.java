/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorterex.android.apis;

public class SearchTopicsForPatient {
}
