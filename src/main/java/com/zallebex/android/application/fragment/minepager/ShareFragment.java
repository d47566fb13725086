/*
 * Hosts two child lists, release and reply, in one container and switches between them with a pair
 * of text tabs. onCreateView takes the activity's FragmentManager, builds both fragments, wires
 * the clicks, and then calls setStartInfo, which replaces the container contents with the first
 * fragment. Later tab clicks add a fragment the first time it is needed and then hide the other
 * one and show it, so both stay attached rather than being rebuilt on every switch. mShowPosition
 * records the visible tab, and it is what makes a click on the current tab do nothing.
 */
package com.zallebex.android.application.fragment.minepager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.fragment.minepager.sharefragments.ReleaseFragment;
import com.zallebex.android.application.fragment.minepager.sharefragments.ReplyFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends Fragment implements View.OnClickListener {
    private TextView mRelease, mReply;
    private FragmentManager manager;
    private List<Fragment> mFragments;
    /**
     * Index into mFragments of the visible tab, either 0 or 1; it must change together with the
     * selected state and background colors of both tabs, as each branch below does.
     */
    private int mShowPosition = 0;
    private ImageView mBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        manager = getActivity().getFragmentManager();
        initView(view);
        initData();
        setListener();
        setStartInfo();
        return view;
    }

    private void initView(View view) {
        mRelease = (TextView) view.findViewById(R.id.tv_sharefragment_release);
        mReply = (TextView) view.findViewById(R.id.tv_sharefragment_reply);
        mBack = (ImageView) view.findViewById(R.id.iv_userlist_share_back);
    }

    public void initData() {
        mFragments = new ArrayList<>();
        ReleaseFragment releaseFragment = new ReleaseFragment();
        ReplyFragment replyFragment = new ReplyFragment();
        mFragments.add(releaseFragment);
        mFragments.add(replyFragment);
    }

    public void setListener() {
        mRelease.setOnClickListener(this);
        mReply.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userlist_share_back:
                getActivity().finish();
                break;
            case R.id.tv_sharefragment_release:
                if (mShowPosition != 0) {
                    // The first fragment is normally attached already by setStartInfo, so this add
                    // runs only when it is not.
                    if (!mFragments.get(0).isAdded()) {
                        manager.beginTransaction().add(R.id.ll_sharefragment_fragments, mFragments.get(0)).commit();
                    }
                    manager.beginTransaction().hide(mFragments.get(1)).show(mFragments.get(0)).commit();
                    mShowPosition = 0;
                    mRelease.setSelected(true);
                    mReply.setSelected(false);
                    mRelease.setBackgroundColor(Color.parseColor("#FFA500"));
                    mReply.setBackgroundColor(Color.parseColor("#E5E5E5"));
                }
                break;
            case R.id.tv_sharefragment_reply:
                // Example: from tab 0, the first tap here adds the reply fragment, then a second
                // transaction hides 0 and shows 1, and mShowPosition becomes 1; a second tap finds
                // 1 already shown and does nothing.
                if (mShowPosition != 1) {
                    if (!mFragments.get(1).isAdded()) {
                        manager.beginTransaction().add(R.id.ll_sharefragment_fragments, mFragments.get(1)).commit();
                    }
                    manager.beginTransaction().hide(mFragments.get(0)).show(mFragments.get(1)).commit();
                    mShowPosition = 1;
                    mReply.setSelected(true);
                    mRelease.setSelected(false);
                    mRelease.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    mReply.setBackgroundColor(Color.parseColor("#FFA500"));
                }
                break;
            default:
                break;
        }
    }

    public void setStartInfo() {
        // Using replace rather than add empties whatever the container held before the first tab
        // goes in; the reply fragment is left out here and is added on its first selection.
        manager.beginTransaction().replace(R.id.ll_sharefragment_fragments, mFragments.get(0)).commit();
        mShowPosition = 0;
        mRelease.setSelected(true);
        mReply.setSelected(false);
        mRelease.setBackgroundColor(Color.parseColor("#FFA500"));
        mReply.setBackgroundColor(Color.parseColor("#E5E5E5"));
    }

}
