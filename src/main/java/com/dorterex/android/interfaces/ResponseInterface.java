/*
 * Six no-argument callbacks for positive, negative and neutral choices, each with a separate error
 * variant.
 */
package com.dorterex.android.interfaces;

public interface ResponseInterface {

    void onPositiveSelected();

    void onNegativeSelected();

    void onNeutralSelected();

    void onPositiveErrorSelected();

    void onNegativeErrorSelected();

    void onNeutralErrorSelected();
}
