/*
 * Fragment that inflates about_us and writes "Version " followed by the installed version name
 * into its version text.
 */
package com.lantalio.mainsfa;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * About Us page of the drawer: the app's name and its version name from the package manager.
 */
public class AboutUsActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about_us, container, false);

        TextView versionText = rootView.findViewById(R.id.about_version_txt);
        try {
            // getActivity is attached during onCreateView. If the package lookup fails, the text
            // keeps its layout value and only a debug line is logged.
            versionText.setText("Version " + getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("", "" + e.getMessage());
        }

        return rootView;
    }
}
