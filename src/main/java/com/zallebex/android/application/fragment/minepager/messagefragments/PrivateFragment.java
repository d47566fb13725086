/*
 * Shows the logged-in member's private messages for the current shop in a pull-to-refresh list,
 * twenty per page, and opens a detail screen when a row is tapped. onCreateView wires the view,
 * list, adapter and listeners, then request() starts the first load. The first load, pull-down
 * refresh and load-more all go through getRequest. Its callback changes the shared list and page
 * index according to the load type, notifies the adapter, and shows the empty-state layout while
 * the list is empty.
 */
package com.zallebex.android.application.fragment.minepager.messagefragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.mine.message.PrivateMessageDetialActivity;
import com.zallebex.android.application.adapter.mine.PrivateMessageAdapter;
import com.zallebex.android.application.bean.mine.Message;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateFragment extends Fragment {
	private PullToRefreshListView listView;
	private List<Message> list;
	/**
	 * Last page requested, starting at 1. It is incremented before each load-more, stepped back
	 * when that page comes back empty or fails, and reset to 1 by a non-empty pull-down refresh.
	 */
	private int index =1;
	private PrivateMessageAdapter privateMessageAdapter;
	private RelativeLayout relativeLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_private, container, false);
		// Order matters here: initData must create the list before setAdapter hands it to the
		// adapter, and both must run before request() so the callback has a list and an adapter to
		// update.
		initView(view);
		initData();
		setAdapter();
		setListener();
		request();
		return view;
	}
	private void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_private_private);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_private_nomessage);
	}
	private void initData() {
		list = new ArrayList<>();
	}
	private void setAdapter() {
		 privateMessageAdapter = new PrivateMessageAdapter(getActivity(),list);
		 listView.setAdapter(privateMessageAdapter);
	}
	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView,
					View view, int i, long l) {
				// The tapped Message travels as an intent extra, so it has to be a type putExtra
				// accepts, such as Serializable or Parcelable.
				Intent intent =  new Intent(getActivity(), PrivateMessageDetialActivity.class);
				// the pull-to-refresh header occupies position 0
				intent.putExtra("privateMessage",list.get(i-1));
				startActivity(intent);
			}
		});
		// BOTH turns on the pull-down header and the pull-up footer, which drive the two callbacks
		// below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				// Page 1 is asked for without touching index; the callback resets index only when
				// the page has rows, so an empty refresh keeps the load-more position.
				getRequest(1, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				// index moves before the call, so with index 2 this asks for page 3; an empty or
				// failed page 3 takes it back to 2.
				index++;
				getRequest(index, 2);

			}
		});
	}

	public void request(){
		// A network state of 0 counts as no connection: only a toast shows and no request is sent.
		if (NetUtil.getNetworkState(getActivity())==0){
			Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
		}else {
			// Only the first load shows the dialog, but the callback dismisses it for every load
			// type.
			NetLoading.showDialog(getActivity());
			// The instance is shown again by MessageFragment, so a new view starts at page 1.
			index=1;
			getRequest(index,0);
		}
	}
	// type: 0 first load, 1 pull-down refresh, 2 load more
	public  void getRequest(final int dex, final int type){
		Map<String ,String> map = new HashMap<>();
		// The request is tied to the shop in MyApplication.SHOPID and the logged-in user's token,
		// and asks for 20 rows per page.
		map.put("shopId",MyApplication.SHOPID);
		map.put("type","member");
		map.put("pageIndex",String.valueOf(dex));
		map.put("pageSize","20");
		map.put("token",((MyApplication) this.getActivity().getApplication()).getLoginUserInfo().getToken());
		HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MESSAGE_ALL, map, new HttpListener() {
			@Override
			public void success(String success) {
				// The list changes only when the code is 0. Any other code gives a load-more's page
				// back and still falls through to dismiss the dialog and end the refresh.
				if (CodeJson.getJsonCode(success)==0){
					List<Message> messageList = Message.getJsonBeans(success);
					switch (type){
						case 0:
							// The first load appends rather than replaces; the list comes fresh
							// from initData, so it is empty here.
							list.addAll(messageList);
							if (list.size()>0){
								relativeLayout.setVisibility(View.GONE);
							}else {
								relativeLayout.setVisibility(View.VISIBLE);
							}
							break;
						case 1:
							if (messageList.size()>0){
								// A refresh replaces the rows only when page 1 has rows, so an
								// empty response keeps what is already shown.
								list.clear();
								list.addAll(messageList);
								index=1;
								if (list.size()>0){
									relativeLayout.setVisibility(View.GONE);
								}else {
									relativeLayout.setVisibility(View.VISIBLE);
								}
							}else {
								Toast.makeText(getActivity(),"已经是最新数据了",Toast.LENGTH_SHORT).show();
							}
							break;
						case 2:
							if (messageList.size()>0){
								list.addAll(messageList);
							}else {
								index --;
								Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_SHORT).show();
							}
							break;
					}
					privateMessageAdapter.notifyDataSetChanged();
				}else if (type==2){
					index--;
				}
				NetLoading.dismiss();
				// This runs after every successful response, whatever its code, so the pull header
				// or footer stops spinning.
				listView.onRefreshComplete();
			}

			@Override
			public void error(String error) {
				// A failed request never changes the rows; it only ends the spinners, gives back a
				// load-more's page and matches the empty-state view to the rows already listed.
				listView.onRefreshComplete();
				NetLoading.dismiss();
				if (type==2){
					index--;
				}
				if (list.size()>0){
					relativeLayout.setVisibility(View.GONE);
				}else {
					relativeLayout.setVisibility(View.VISIBLE);
				}
			}
		});

	}
}
