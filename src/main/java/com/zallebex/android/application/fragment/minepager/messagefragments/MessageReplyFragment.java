/*
 * Shows reply messages in a pull-to-refresh list, 20 per page, and opens the post a reply belongs
 * to when a row is tapped. onCreateView wires the view, the list, the adapter and the listeners,
 * then calls request(), which loads page 1. Pull-down and pull-up both call getRequest with a type
 * (0 first load, 1 refresh, 2 load more) that decides how the page merges into the shared list and
 * how index moves. The rows have no action buttons, and besides the empty-state view this fragment
 * also sets the list view's own visibility on success.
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
import com.zallebex.android.application.activity.home.HotShareActivity;
import com.zallebex.android.application.adapter.mine.MessageReplyAdapter;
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

/**
 * 回复消息界面
 */
public class MessageReplyFragment extends Fragment {
	
	private PullToRefreshListView listView;
	
	private MessageReplyAdapter messageReplyAdapter;
	
	/**
	 * Empty-state view, set from the size of list after a first load, a non-empty refresh or a
	 * connection error.
	 */
	private RelativeLayout relativeLayout;
	
	/**
	 * The same list object is passed to MessageReplyAdapter and only mutated in place; the
	 * item-click handler reads it with the row offset.
	 */
	private List<Message> list;
	
	/**
	 * Current page, starting at 1. It goes up on pull-up, back to 1 on a non-empty pull-down, and
	 * down again after an empty or failed load-more.
	 */
	private int index = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_messageapply, container, false);
		
		initView(view);
		
		initData();
		
		// setAdapter needs list from initData, and request must come after it so the response has
		// an adapter to notify.
		setAdapter();
		
		setListener();
		
		request();
		
		return view;
	}
	
	private void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_messageapply);
		
		relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_reply_nomessage);
		
	}
	
	private void initData() {
		list = new ArrayList<Message>();
	}
	
	private void setAdapter() {
		messageReplyAdapter = new MessageReplyAdapter(getActivity(), list);
		listView.setAdapter(messageReplyAdapter);
	}
	
	private void setListener() {
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row opens the post that was replied to (the header counts as row 0).
				Intent intent = new Intent(getActivity(), HotShareActivity.class);
				intent.putExtra("postbean", list.get(position - 1).getPostBean());
				getActivity().startActivity(intent);
			}
		});
		
		// BOTH turns on pull-down refresh and pull-up load-more.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh always asks for page 1; index returns to 1 only if that page is
				// non-empty.
				getRequest(1, 1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request and undone on an empty or failed page. For example,
				// 2 becomes 3, an empty result takes it back to 2, and the next pull asks for page
				// 3 again.
				index ++;
				getRequest(index, 2);
			}
		});
		
	}
	
	public void request() {
		// A network state of 0 counts as offline: a toast is shown and no dialog or request is
		// started.
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
		} else {
			// Closed again by getRequest's success or error callback.
			NetLoading.showDialog(getActivity());
			// The instance is shown again by MessageFragment, so a new view starts at page 1.
			index = 1;
			getRequest(index, 0);
		}
	}
	
	/**
	 * Requests one page of "reply" messages, with dex as pageIndex and a pageSize of 20, and
	 * merges it by type: 0 appends, 1 replaces the whole list only if the page is non-empty, 2
	 * appends or steps index back. Every success and error path ends the pull indicator and the
	 * dialog.
	 */
	public void getRequest(int dex, final int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", MyApplication.SHOPID);
		map.put("type", "reply");
		map.put("pageIndex", String.valueOf(dex));
		map.put("pageSize", "20");
		map.put("token", ((MyApplication) (getActivity().getApplication())).getLoginUserInfo().getToken());
		
		HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MESSAGE_ALL, map, new HttpListener() {
			@Override
			public void success(String success) {
				if (CodeJson.getJsonCode(success) == 0) {
					List<Message> messageList = Message.getJsonBeans(success);
					switch (type) {
					case 0:			//当请求为第一次请求的时候
						
						// Appends rather than replaces, since list is still empty from initData on
						// the first load.
						list.addAll(messageList);
						
						// The list stays shown under the empty-state view, so a pull-down can
						// still refresh an empty screen.
						if (list.size() > 0) {
							relativeLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						} else {
							relativeLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.VISIBLE);
						}
						break;
					case 1://下拉刷新最新数据
						
						// An empty refresh keeps the rows and index, so paging is left as it was.
						if (messageList.size() > 0) {
							list.clear();
							list.addAll(messageList);
							// Only page 1 is held now, so the next pull-up asks for page 2.
							index = 1;
							
							if (list.size() > 0) {
								relativeLayout.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							} else {
								relativeLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						} else {
							Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
						}
						break;
					case 2:		//上拉加载更多
						
						if (messageList.size() > 0) {
							list.addAll(messageList);
						} else {
							index --;
							Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
						}
						break;
					}
					// Redraws after any zero-code response, empty pages included.
					messageReplyAdapter.notifyDataSetChanged();
				} else if (type == 2) {
					// A non-zero code on a load-more also gives the page number back.
					index --;
				}
				NetLoading.dismiss();
				listView.onRefreshComplete();
			}
			@Override
			public void error(String error) {
				// A connection error leaves the rows as they are and, unlike the success path,
				// does not touch the list view's own visibility.
				listView.onRefreshComplete();
				NetLoading.dismiss();
				if (type == 2) {
					index --;
				}
				
				if (list.size() > 0) {
					relativeLayout.setVisibility(View.GONE);
				} else {
					relativeLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	

}
