/*
 * Shows the logged-in user's avatar, loaded from its stored URL through the shared ImageLoader
 * instance, with a back control.
 */
package com.zallebex.android.application.fragment.minepager.setfragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;

/**
 * 头像：显示当前头像（更换头像在个人信息页）
 */
public class HeadImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_head_image, container, false);
        // The avatar URL comes from MyApplication's login info, so a logged-in user is required.
        ImageLoader.getInstance().displayImage(((MyApplication) getActivity().getApplication()).getLoginUserInfo().getAvatar(),
                (ImageView) view.findViewById(R.id.iv_head_image));
        view.findViewById(R.id.tv_head_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host activity, not just this fragment.
                getActivity().finish();
            }
        });
        return view;
    }
}
