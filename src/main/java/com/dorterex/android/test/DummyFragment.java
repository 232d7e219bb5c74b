/*
 * Fragment that inflates fragment_dummy and, once the activity exists, applies the light primary
 * font from assets to the noItems text view.
 */
package com.dorterex.android.test;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

public class DummyFragment extends Fragment {

    TextView noitems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dummy, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each step has its own try. If the lookup fails, noitems stays null, and the setTypeface
        // call below throws, is caught and is only printed.
        try {
            noitems = (TextView) getActivity().findViewById(R.id.noItems);

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            noitems.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
