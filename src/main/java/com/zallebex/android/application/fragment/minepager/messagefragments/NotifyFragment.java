/*
 * Shows official messages in one pull-to-refresh list that merges two separately paged feeds,
 * "admin" and "school", each with its own page counter (index and sindex). getRequest sends both
 * posts with the same type, and each callback merges its own page into the shared list. On a
 * refresh, each callback first removes only its own feed's entries through removeType, then adds
 * the new ones. Rows from the two feeds sit in list in the order their callbacks run. Tapping a
 * row opens ImportantInformActivity with the whole message.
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
import com.zallebex.android.application.activity.home.ImportantInformActivity;
import com.zallebex.android.application.adapter.mine.NotifyAdapter;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 官方消息（管理员消息与学校消息）界面
 */
public class NotifyFragment extends Fragment {
	
	private PullToRefreshListView listView;
	
	private NotifyAdapter notifyAdapter;
	
	private RelativeLayout relativeLayout;
	
	/**管理员消息数据源 + 学校消息的数据源*/
	private List<Message> list;
	
	@SuppressWarnings("unused")
	private int requestResult = 0;
	
	/**
	 * Page counter of the admin feed.
	 */
	private int index = 1;
	/**
	 * Page counter of the school feed; after any rollback it can differ from index.
	 */
	private int sindex = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notify, container, false);
		
		initView(view);
		
		initData();
		
		setAdapter();
		
		setListener();
		
		request();
		
		return view;
	}
	
	private void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_notify);
		
		relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_notify_nomessage);
		
	}
	
	private void initData() {
		list = new ArrayList<Message>();
	}
	
	private void setAdapter() {
		notifyAdapter = new NotifyAdapter(getActivity(), list);
		
		listView.setAdapter(notifyAdapter);
	}
	
	private void setListener() {
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole Message is passed as the "message" extra, so the type must be one
				// Intent.putExtra accepts, such as Serializable or Parcelable.
				Intent intent = new Intent(getActivity(), ImportantInformActivity.class);
				// position 含下拉刷新头部，需减一
				intent.putExtra("message", list.get(position - 1));
				getActivity().startActivity(intent);
			}
		});
		
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh asks page 1 of both feeds; each counter resets only if its own feed's
				// page is non-empty.
				getRequest(1,1,1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				index ++;
				// Both pages move forward together. Each callback steps its own counter back if
				// its page is empty or fails; for example, an empty admin page takes index 3 back to 2
				// while sindex stays at 3.
				sindex ++;
				getRequest(index, sindex ,2);
			}
		});
		
	}
	
	public void request() {
		// A network state of 0 counts as offline: only a toast, and neither feed is requested.
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
		} else {
			// Both success callbacks and the admin error callback call NetLoading.dismiss.
			NetLoading.showDialog(getActivity());
			// The instance is shown again by MessageFragment, so a new view starts at page 1.
			index = 1;
			sindex = 1;
			getRequest(index, sindex ,0);
		}
	}
	
	/**
	 * Sends two requests of 20 messages: admin at page dex and school at page sdex, both with the
	 * same type. Type 0 appends both pages, 1 swaps out each feed's old entries when its new page
	 * is non-empty, and 2 appends each page or steps back only that feed's counter.
	 */
	public void getRequest(int dex, int sdex, final int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", MyApplication.SHOPID);
		map.put("type", "admin");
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
						
						// On the first load both callbacks append to the initially empty list, so
						// it ends up holding both feeds.
						list.addAll(messageList);
						
						if (list.size() > 0) {
							relativeLayout.setVisibility(View.GONE);
						} else {
							relativeLayout.setVisibility(View.VISIBLE);
						}
						
						break;
					case 1://下拉刷新最新数据
						
						if (messageList.size() > 0) {
							// A non-empty refresh replaces the admin entries (type 0) only; the
							// school request replaces its own.
							removeType(true);
							list.addAll(messageList);
							// Only page 1 of the admin feed is held now, so its next load-more
							// asks for page 2.
							index = 1;
							
							if (list.size() > 0) {
								relativeLayout.setVisibility(View.GONE);
							} else {
								relativeLayout.setVisibility(View.VISIBLE);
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
					// Redraws after every zero-code admin response, whether or not the page was
					// empty.
					notifyAdapter.notifyDataSetChanged();
				} else if (type == 2) {
					index --;
				}
				NetLoading.dismiss();
				listView.onRefreshComplete();
			}
			@Override
			public void error(String error) {
				// An admin error only dismisses the dialog and gives a load-more's page back; the
				// refresh indicator and empty state are left to the school callback.
				NetLoading.dismiss();
				if (type == 2) {
					index --;
				}
				
				
				
			}
		});
		
		// Second request, built the same way but with type "school" and page sdex.
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("shopId", MyApplication.SHOPID);
		map2.put("type", "school");
		map2.put("pageIndex", String.valueOf(sdex));
		map2.put("pageSize", "20");
		map2.put("token", ((MyApplication) (getActivity().getApplication())).getLoginUserInfo().getToken());
		
		
		
		HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MESSAGE_ALL, map2, new HttpListener() {
			@Override
			public void success(String success) {
				if (CodeJson.getJsonCode(success) == 0) {
					List<Message> messageList = Message.getJsonBeans(success);
					switch (type) {
					case 0:			//当请求为第一次请求的时候
						
						list.addAll(messageList);
						
						// The check uses the combined list, so the empty-state view ends up set by
						// whichever callback runs last.
						if (list.size() > 0) {
							relativeLayout.setVisibility(View.GONE);
						} else {
							relativeLayout.setVisibility(View.VISIBLE);
						}
						
						break;
					case 1://下拉刷新最新数据
						
						if (messageList.size() > 0) {
							// As in the admin callback, a non-empty refresh replaces the school
							// entries only.
							removeType(false);
							list.addAll(messageList);
							// Only page 1 of the school feed is held now; index is left to the
							// admin callback.
							sindex = 1;
							
							if (list.size() > 0) {
								relativeLayout.setVisibility(View.GONE);
							} else {
								relativeLayout.setVisibility(View.VISIBLE);
							}
						} else {
							Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
						}
						break;
					case 2:		//上拉加载更多
						
						if (messageList.size() > 0) {
							list.addAll(messageList);
						} else {
							sindex --;
							Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
						}
						
						break;
					}
					// Redraws after every zero-code school response, empty pages included.
					notifyAdapter.notifyDataSetChanged();
				} else if (type == 2) {
					sindex --;
				}
				NetLoading.dismiss();
				listView.onRefreshComplete();
				
			}
			@Override
			public void error(String error) {
				// The school error path ends the pull indicator and updates the empty state from
				// the combined list, but it does not dismiss the dialog.
				listView.onRefreshComplete();
				if (type == 2) {
					sindex --;
				}
				if (list.size() > 0) {
					relativeLayout.setVisibility(View.GONE);
				} else {
					relativeLayout.setVisibility(View.VISIBLE);
				}
			}
		
		});
		
	}
	
	/**
	 * Removes the admin entries (type 0) or the school entries (any other type) from the list.
	 */
	private void removeType(boolean admin) {
		// Removal goes through Iterator.remove, because removing through list during a for-each
		// loop would throw ConcurrentModificationException.
		Iterator<Message> iterator = list.iterator();
		while (iterator.hasNext()) {
			// Compares "is type 0" with the flag: true removes type 0 entries, false removes all
			// the others; for example, types [0,1,0] with false leave [0,0].
			if ((iterator.next().getType() == 0) == admin) {
				iterator.remove();
			}
		}
	}
	
}
