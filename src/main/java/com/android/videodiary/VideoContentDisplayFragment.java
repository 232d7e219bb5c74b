/*
 * Support-library Fragment subclass with no members, adding nothing to Fragment.
 */
package com.android.videodiary;

import android.support.v4.app.Fragment;

public class VideoContentDisplayFragment extends Fragment {
}
