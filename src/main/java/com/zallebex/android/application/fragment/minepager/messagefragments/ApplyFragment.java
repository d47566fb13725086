/*
 * Shows incoming friend applications in a pull-to-refresh list and lets the user accept or ignore
 * each one. onCreateView builds the view, the empty list, the adapter and the listeners in that
 * order, then request() loads page 1. Pull-down and pull-up both go through getRequest, whose type
 * argument (0 first load, 1 refresh, 2 load more) decides how a returned page is merged into the
 * shared list and how the page counter index moves. Accept and ignore taps reach applyOk and
 * applyNo through the adapter's FriendListener; on a zero response code they set the row's
 * applyType to 2 or 3 and redraw it in place.
 */
package com.zallebex.android.application.fragment.minepager.messagefragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.mine.ApplyAdapter;
import com.zallebex.android.application.bean.mine.Message;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.FriendListener;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyFragment extends Fragment {
	
	private PullToRefreshListView listView;
	
	/**
	 * Empty-state view; every branch that changes or reloads list sets it to GONE when list has
	 * rows and VISIBLE when it has none.
	 */
	private RelativeLayout relativeLayout;
	
	private ApplyAdapter applyAdapter;
	
	/**
	 * The same list object is handed to ApplyAdapter and afterwards only mutated in place, each
	 * change followed by notifyDataSetChanged.
	 */
	private List<Message> list;
	
	/**
	 * Last page number asked for by a first load or load-more; each page holds up to 20 messages,
	 * the pageSize sent in getRequest.
	 */
	private int index = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_apply, container, false);
		
		// initData must run before setAdapter so the adapter gets the list object, and setAdapter
		// before request so the callback's notifyDataSetChanged has an adapter to call.
		initView(view);
		
		initData();
		
		setAdapter();
		
		setListener();
		
		request();
		
		return view;
	}
	
	private void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_apply);
		
		relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_apply_nomessage);
		
	}
	
	private void initData() {
		list = new ArrayList<Message>();
	}
	
	private void setAdapter() {
		
		// The position from agree or ignore is passed straight on to applyOk or applyNo, which use
		// it as an index into list.
		applyAdapter = new ApplyAdapter(getActivity(), list, new FriendListener() {
			@Override
			public void agree(int position) {
				applyOk(position);
			}
			@Override
			public void ignore(int position) {
				applyNo(position);
			}
		});
		
		listView.setAdapter(applyAdapter);
		
	}
	
	private void setListener() {
			
		// BOTH turns on the pull-down gesture (refresh of page 1) and the pull-up gesture (next
		// page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh always asks for page 1 with type 1; index goes back to 1 only if that
				// page is non-empty.
				getRequest(1,1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request and rolled back if the page comes back
				// empty or fails. For example, index 3 asks for page 4; if it is empty, index
				// returns to 3 and the next pull asks for page 4 again.
				index ++;
				getRequest(index, 2);
			}
		});
		
	}
	
	/**
	 * 申请请求
	 */
	public void request() {
		// A network state of 0 counts as offline: only a toast is shown, and no dialog or request
		// is started.
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog opened here is closed by getRequest's success or error callback.
			NetLoading.showDialog(getActivity());
			// The instance is shown again by MessageFragment, so a new view starts at page 1.
			index = 1;
			getRequest(index, 0);
		}
	}
	
	/**
	 * 请求是否同意申请
	 * @param position
	 */
	public void applyOk(final int position) {
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
		} else {
			NetLoading.showDialog(getActivity());
			Map<String, String> map = new HashMap<String, String>();
			// The request carries only the tapped row's friendId and the logged-in user's token,
			// so position must be a valid index into list.
			map.put("friendId", list.get(position).getFriendId());
			map.put("token", ((MyApplication)(getActivity().getApplication())).getLoginUserInfo().getToken());
			
			HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.FRIEND_APPLY_OK, map, new HttpListener() {
				@Override
				public void success(String success) {
					if (CodeJson.getJsonCode(success) == 0) {
						
						Log.i("APPLYSUCCESS", success);
						
						// applyOk writes applyType 2 and applyNo writes 3; the entry stays in list
						// and the adapter only redraws it.
						list.get(position).setApplyType(2);
						applyAdapter.notifyDataSetChanged();
						
					} else {
						Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
					}
					NetLoading.dismiss();
				}
				@Override
				public void error(String error) {
					Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
					NetLoading.dismiss();
					
					// A failed accept leaves list unchanged, so the empty-state view is only
					// brought back in line with its size.
					if (list.size() > 0) {
						relativeLayout.setVisibility(View.GONE);
					} else {
						relativeLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	
	/**
	 * 请求忽略申请
	 * @param position
	 */
	public void applyNo(final int position) {
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
		} else {
			NetLoading.showDialog(getActivity());
			Map<String, String> map = new HashMap<String, String>();
			map.put("friendId", list.get(position).getFriendId());
			map.put("token", ((MyApplication)(getActivity().getApplication())).getLoginUserInfo().getToken());
			
			HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.FRIEND_APPLY_NO, map, new HttpListener() {
				@Override
				public void success(String success) {
					if (CodeJson.getJsonCode(success) == 0) {
						
						Log.i("APPLYSUCCESS", success);
						
						// Ignoring marks the entry with applyType 3 in place rather than removing
						// it from list.
						list.get(position).setApplyType(3);
						applyAdapter.notifyDataSetChanged();
						
					} else {
						Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
					}
					NetLoading.dismiss();
				}
				@Override
				public void error(String error) {
					Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
					NetLoading.dismiss();
				}
			});
		}
	}
	
	/**
	 * Posts one page request of "friend" messages with dex as pageIndex and a fixed pageSize of
	 * 20; type picks the merge: 0 appends, 1 replaces the whole list only when the page is
	 * non-empty, and 2 appends the next page or steps index back. Every success and error path
	 * stops the loading dialog and the pull indicator.
	 */
	public void getRequest(int dex, final int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", MyApplication.SHOPID);
		map.put("type", "friend");
		map.put("pageIndex", String.valueOf(dex));
		map.put("pageSize", "20");
		map.put("token", ((MyApplication) (getActivity().getApplication())).getLoginUserInfo().getToken());
		
		HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MESSAGE_ALL, map, new HttpListener() {
			@Override
			public void success(String success) {
				// A non-zero code leaves the list untouched and gives a pull-up's page back, and
				// the dismiss and onRefreshComplete below still run so the spinners stop.
				if (CodeJson.getJsonCode(success) == 0) {
					List<Message> messageList = Message.getJsonBeans(success);
					switch (type) {
					case 0:			//当请求为第一次请求的时候
						
						// The first load appends without clearing, relying on list being empty as
						// initData leaves it.
						list.addAll(messageList);
						
						if (list.size() > 0) {
							relativeLayout.setVisibility(View.GONE);
						} else {
							relativeLayout.setVisibility(View.VISIBLE);
						}
						
						break;
					case 1://下拉刷新最新数据
						
						// An empty refresh keeps the current rows and index, so paging carries on
						// from where it was.
						if (messageList.size() > 0) {
							list.clear();
							list.addAll(messageList);
							// Only page 1 is held after a refresh, so the next pull-up asks for
							// page 2.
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
					// Runs after every zero-code response, empty pages included, so the list
					// redraws after whichever merge ran.
					applyAdapter.notifyDataSetChanged();
				} else if (type == 2) {
					index --;
				}
				NetLoading.dismiss();
				listView.onRefreshComplete();
			}
			@Override
			public void error(String error) {
				listView.onRefreshComplete();
				NetLoading.dismiss();
				if (type == 2) {
					index --;
				}
				
				// On a connection error the rows already loaded stay; the empty-state view just
				// follows the size of list.
				if (list.size() > 0) {
					relativeLayout.setVisibility(View.GONE);
				} else {
					relativeLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	

}
