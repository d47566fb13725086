/*
 * Shows five message sub-pages behind a grid of five titles, swapping the matching child fragment
 * into one container whenever a different title is tapped. The selected index lives in
 * showPosition, which the grid adapter reads back through a SelectShowPosition callback each time
 * the grid is redrawn. So every switch sets showPosition first, then refreshes the grid, then
 * replaces the fragment. onCreateView must build the fragment list and the adapter before
 * setStartShow, which uses both. The public static handler lets other code jump straight to the
 * fifth page by sending a message with what equal to 1.
 */
package com.zallebex.android.application.fragment.minepager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.mine.MessageTitleAdapter;
import com.zallebex.android.application.fragment.minepager.messagefragments.AllNoReaderFragment;
import com.zallebex.android.application.fragment.minepager.messagefragments.ApplyFragment;
import com.zallebex.android.application.fragment.minepager.messagefragments.MessageReplyFragment;
import com.zallebex.android.application.fragment.minepager.messagefragments.NotifyFragment;
import com.zallebex.android.application.fragment.minepager.messagefragments.PrivateFragment;
import com.zallebex.android.application.utils.listener.MessageListener;
import com.zallebex.android.application.utils.listener.SelectShowPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageFragment extends Fragment implements View.OnClickListener {
    private ImageView mBack;
    private GridView gridView;
    private MessageTitleAdapter messageTitleAdapter;
    /**
     * Title order must match the order of fragmentList: grid cell i shows titles[i] and selects
     * fragmentList.get(i).
     */
    private String[] titles = {"全部消息", "通知", "回复", "私信", "申请"};
    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;
    /**
     * Reassigned on every onCreateView, so it always points at the handler of the most recently
     * created view.
     */
    public static Handler handler;
    /**
     * Static, so the value is shared by every instance of this class; setStartShow resets it to 0
     * on each view creation.
     */
    private static int showPosition = 0;
    private MessageListener messageListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // Transactions go through the activity's FragmentManager, but the container id they target
        // lives in this fragment's inflated layout.
        fragmentManager = getActivity().getFragmentManager();
        // Order matters: setAdapter needs the grid from initView, and setStartShow needs both
        // fragmentList and messageTitleAdapter to exist.
        initView(view);
        initData();
        setAdapter();
        setListener();
        setStartShow();
        // A Handler built without a Looper binds to the current thread's looper, which here is the
        // main thread that runs onCreateView.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Index 4 is the last entry, ApplyFragment under the title 申请; it is set
                        // before the refresh so the adapter's select() returns 4 while redrawing.
                        showPosition = 4;
                        messageTitleAdapter.notifyDataSetChanged();
                        fragmentManager.beginTransaction().replace(R.id.ll_fragment_message_fragments,
                                fragmentList.get(4)).commit();
                        break;
                }
            }
        };
        return view;
    }

    private void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.gv_fragment_message_prompt);
        mBack = (ImageView) view.findViewById(R.id.iv_userlist_message_back);
    }

    public void initData() {
        fragmentList = new ArrayList<>();
        AllNoReaderFragment allNoReaderFragment = new AllNoReaderFragment();
        NotifyFragment notifyFragment = new NotifyFragment();
        MessageReplyFragment replyFragment = new MessageReplyFragment();
        PrivateFragment privateFragment = new PrivateFragment();
        ApplyFragment applyFragment = new ApplyFragment();
        fragmentList.add(allNoReaderFragment);
        fragmentList.add(notifyFragment);
        fragmentList.add(replyFragment);
        fragmentList.add(privateFragment);
        fragmentList.add(applyFragment);
    }

    public void setAdapter() {
        // The callback lets the adapter read the current showPosition on every redraw instead of
        // holding its own copy.
        messageTitleAdapter = new MessageTitleAdapter(getActivity(), titles, new SelectShowPosition() {
            @Override
            public int select() {
                return showPosition;
            }
        });
        gridView.setAdapter(messageTitleAdapter);
    }

    public void setListener() {
        mBack.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the title already shown does nothing; for example, from 2 a tap on 3
                // sets 3, redraws the grid and shows PrivateFragment.
                if (position != showPosition) {
                    showPosition = position;
                    messageTitleAdapter.notifyDataSetChanged();
                    fragmentManager.beginTransaction().replace(R.id.ll_fragment_message_fragments,
                            fragmentList.get(position)).commit();
                }
            }
        });
    }

    public void setStartShow() {
        // Always opens on the all-messages page (index 0), overriding any index an earlier
        // instance left in the static field.
        fragmentManager.beginTransaction().replace(R.id.ll_fragment_message_fragments, fragmentList.get(0)).commit();
        showPosition = 0;
        messageTitleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userlist_message_back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

}
