/*
 * Shows the about screen: it inflates the layout, sets the action bar title, and writes a version
 * string into the version label. The version is a fixed literal set in code, so it changes only
 * when this line is edited.
 */
package com.app.radiotigre.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.radiotigre.R;
import com.app.radiotigre.utils.Methods;

public class AboutFragment extends Fragment {

    public View view;
    TextView textView_about_version;

    public AboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_about, container, false);
        Methods.getActionBar(getActivity()).setTitle(getString(R.string.nav_item_about_us));
        textView_about_version = view.findViewById(R.id.textView_about_version);
        textView_about_version.setText("1.0.4");

        return view;
    }


}
