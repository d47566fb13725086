/*
 * Shows the privacy settings screen, a static layout whose only behaviour is the back image. That
 * image finishes the hosting activity instead of popping the fragment, so leaving this screen
 * closes the whole activity.
 */
package com.zallebex.android.application.fragment.minepager.settingfragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallebex.android.application.R;

/**
 * 隐私设置：说明个人主页上他人可见的内容
 */
public class PrivateSetFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_set, container, false);
        view.findViewById(R.id.iv_private_set_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }
}
