/*
 * Shows the about screen: inflates its layout, writes MyApplication.version after a fixed Chinese
 * label into the version text, and finishes the hosting activity when the back image is tapped.
 */
package com.zallebex.android.application.fragment.minepager.settingfragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;

/**
 * 关于
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.tv_about_version)).setText("版本号：" + MyApplication.version);
        view.findViewById(R.id.iv_about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }
}
