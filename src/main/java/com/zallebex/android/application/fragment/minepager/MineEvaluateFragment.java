/*
 * Two-tab evaluation page where two text tabs swap GiveMeFragment and MyGiveFragment into one
 * container. position records which tab is shown, and the tabs' selected state marks it on screen.
 * onCreateView must fill the list before setStartShow, which shows list.get(position), starting at
 * 0.
 */
package com.zallebex.android.application.fragment.minepager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.fragment.minepager.mineevaluate.GiveMeFragment;
import com.zallebex.android.application.fragment.minepager.mineevaluate.MyGiveFragment;

import java.util.ArrayList;
import java.util.List;

public class MineEvaluateFragment extends Fragment implements View.OnClickListener {

    private TextView mGiveMe, mMyGive;

    private ImageView mBack;

    /**
     * Looked up for reference only; transactions find the container by its id.
     */
    private LinearLayout linearLayout;

    private FragmentManager fragmentManager;

    private List<Fragment> list;
    /**
     * Index into list: 0 is GiveMeFragment, 1 is MyGiveFragment; the tab handlers in onClick rely
     * on this order.
     */
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_evaluate, container, false);
        fragmentManager = getActivity().getFragmentManager();
        initView(view);
        initData();
        setListener();
        setStartShow();
        return view;
    }

    public void initView(View view) {

        mBack = (ImageView) view.findViewById(R.id.iv_fragment_mine_evaluate_back);
        mGiveMe = (TextView) view.findViewById(R.id.tv_fragment_mine_evaluate_giveme);
        mMyGive = (TextView) view.findViewById(R.id.tv_fragment_mine_evaluate_mygive);
        linearLayout = (LinearLayout) view.findViewById(R.id.ll_fragment_mine_evaluate_fragments);

    }

    public void initData() {
        list = new ArrayList<>();

        list.add(new GiveMeFragment());
        list.add(new MyGiveFragment());

    }

    public void setListener() {

        mBack.setOnClickListener(this);
        mGiveMe.setOnClickListener(this);
        mMyGive.setOnClickListener(this);

    }

    private void setStartShow() {
        // position is still 0 here, so the first page is GiveMeFragment; only that tab is marked
        // selected.
        fragmentManager.beginTransaction().replace(R.id.ll_fragment_mine_evaluate_fragments,list.get(position)).commit();
        mGiveMe.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fragment_mine_evaluate_back:
                // Back closes the host activity.
                getActivity().finish();
                break;
            case R.id.tv_fragment_mine_evaluate_giveme:
                // Re-tapping the current tab is skipped. On a switch, both selected flags are set
                // together so exactly one tab is marked.
                if (position != 0) {
                    position = 0;
                    fragmentManager.beginTransaction().replace(R.id.ll_fragment_mine_evaluate_fragments,list.get(position)).commit();
                    mGiveMe.setSelected(true);
                    mMyGive.setSelected(false);
                }
                break;
            case R.id.tv_fragment_mine_evaluate_mygive:
                if (position != 1) {
                    position = 1;
                    fragmentManager.beginTransaction().replace(R.id.ll_fragment_mine_evaluate_fragments,list.get(position)).commit();
                    mGiveMe.setSelected(false);
                    mMyGive.setSelected(true);
                }
                break;

        }

    }
}
