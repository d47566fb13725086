/*
 * Inflates a fixed layout for the collected-articles tab; it loads no data and keeps no state.
 */
package com.zallebex.android.application.fragment.minepager.collectionfragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallebex.android.application.R;

/**
 * 收藏的文章（暂无收藏接口，显示无收藏）
 */
public class ArticleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article, container, false);
    }
}
