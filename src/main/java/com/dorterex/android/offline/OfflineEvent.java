package com.dorterex.android.offline;

/**
 * An event kept on the device. EventDetails only declares a field of this type; the favourite
 * events themselves are stored through DBAdapter.
 */
public class OfflineEvent {
}
