/*
 * Shows the privacy policy: it reads an HTML text asset whole into memory and renders it into a
 * TextView with Html.fromHtml. The asset name is fixed, and any read failure is rethrown
 * unchecked, which aborts creating the view.
 */
package com.app.radiotigre.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.radiotigre.R;
import com.app.radiotigre.utils.Methods;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyFragment extends Fragment {

    private TextView textview_privacy_policy;
    private String privacyPolicyText;

    public PrivacyFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy, container, false);

        textview_privacy_policy = view.findViewById(R.id.textview_privacy_policy);

        Methods.getActionBar(getActivity()).setTitle(getString(R.string.nav_item_privacy_policy));

        try {
            InputStream inputStream = getContext().getAssets().open("privarcypolicy.txt");

            // The buffer is sized from available(), and the bytes are decoded with the platform
            // default charset.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            privacyPolicyText = new String(buffer);
        } catch (IOException e) {
            // Wrapped as unchecked because onCreateView cannot declare IOException.
            throw new RuntimeException(e);
        }

        textview_privacy_policy.setText(Html.fromHtml(privacyPolicyText));


        return view;
    }
}
