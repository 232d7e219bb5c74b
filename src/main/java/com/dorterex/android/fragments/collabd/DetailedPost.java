/*
 * Declares a fragment with no layout or behavior of its own.
 */
package com.dorterex.android.fragments.collabd;

import android.app.Fragment;

public class DetailedPost extends Fragment{
}
