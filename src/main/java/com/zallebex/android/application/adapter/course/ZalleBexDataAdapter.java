/*
 * Backs an AdapterView of day cells, each a string from list, and draws each with one of four
 * layouts. The layout depends on whether the string equals today, is in futureList, is in oldList,
 * or none of these. getItemViewType classifies a position, and getViewTypeCount reports four
 * types, so the framework only hands back recycled views of the matching type. getView asks the
 * ZalleBexDataSelect callback for the selected position on every call, marks only that cell
 * selected, and shows the day part of the string.
 */
package com.zallebex.android.application.adapter.course;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.utils.listener.ZalleBexDataSelect;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ZalleBexDataAdapter extends BaseAdapter{
	private List<String> list;
	private Context context;
	private LayoutInflater inflater;
	private String today;
	private List<String> oldList;
	private List<String> futureList;
	/**
	 * Refreshed from the callback at the start of each getView; the initial -1 matches no
	 * position.
	 */
	private int select=-1;
	/**
	 * The type constants run from 0 to 3 because view types must lie below the count of 4 that
	 * getViewTypeCount returns.
	 */
	public static  final int TYPE_NORMAL=0;
	public static final int TYPE_TODAY=1;
	public static final int TYPE_OLD=2;
	public static final int TYPE_FUTURE=3;
	public ZalleBexDataSelect zalleBexDataSelect;
	public ZalleBexDataAdapter(List<String> list, Context context, String today, List<String> oldList, List<String> futureList,ZalleBexDataSelect zalleBexDataSelect) {
		this.list=list;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.today=today;
		this.oldList=oldList;
		this.futureList=futureList;
		this.zalleBexDataSelect=zalleBexDataSelect;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		String info=list.get(position);
		Log.i("BAIYUADAPTER",(oldList==null?0:oldList.size())+":"+(futureList==null?0:futureList.size()));
		if(oldList!=null&&oldList.size()>0){
			Log.i("BAIYUADAPTER",oldList.get(0));
		}
		Log.i("BAIYUADAPTER",info);
		// The order of checks decides ties. A string equal to today is TYPE_TODAY even if a list
		// also holds it, and a string in both lists is TYPE_FUTURE. A null today or a null list is
		// treated as matching nothing.
		if(today!=null&&today.equals(info)){
			return TYPE_TODAY;
		}else if(futureList!=null&&futureList.size()>0&&futureList.contains(info)){
			return TYPE_FUTURE;
		}else if(oldList!=null&&oldList.size()>0&&oldList.contains(info)){
			Log.i("BAIYUADAPTER","老的");
			return TYPE_OLD;
		}
		return TYPE_NORMAL;
	}
	public  View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		ViewHolderOld viewHolderOld=null;
		ViewHolderFuture viewHolderFuture=null;
		ViewHolderToday viewHolderToday=null;
		// The callback is queried on every bind, so the highlight follows the selection after the
		// adapter is notified.
		select=zalleBexDataSelect.selectPosition();
		int type=getItemViewType(position);
		if(convertView==null){
			switch (type) {
			case TYPE_NORMAL:
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.zallebex_data_item, null);
				viewHolder.day=(TextView) convertView.findViewById(R.id.tv_zallebex_data_day);
				// Selection is set on new cells too, since a fresh cell can be the selected one.
				viewHolder.day.setSelected(position==select);
				convertView.setTag(viewHolder);
				AutoUtils.autoSize(convertView);
				break;
			case TYPE_TODAY:
				viewHolderToday=new ViewHolderToday();
				convertView=inflater.inflate(R.layout.zallebex_data_item_today, null);
				viewHolderToday.day=(TextView) convertView.findViewById(R.id.tv_zallebex_data_item_today);
				viewHolderToday.day.setSelected(position==select);
				convertView.setTag(viewHolderToday);
				AutoUtils.autoSize(convertView);
				break;
			case TYPE_OLD:
				viewHolderOld=new ViewHolderOld();
				convertView=inflater.inflate(R.layout.zallebex_data_item_old, null);
				viewHolderOld.day=(TextView) convertView.findViewById(R.id.tv_zallebex_data_item_old);
				viewHolderOld.day.setSelected(position==select);
				convertView.setTag(viewHolderOld);
				AutoUtils.autoSize(convertView);
				break;
			case TYPE_FUTURE:
				viewHolderFuture=new ViewHolderFuture();
				convertView=inflater.inflate(R.layout.zallebex_data_item_future, null);
				viewHolderFuture.day=(TextView) convertView.findViewById(R.id.tv_zallebex_data_item_future);
				viewHolderFuture.day.setSelected(position==select);
				convertView.setTag(viewHolderFuture);
				AutoUtils.autoSize(convertView);
				break;

			default:
				break;
			}
		}else{
			
			// The type is recomputed for this position, and recycled views come only from the same
			// type, so the tag always casts to the holder class created for that type.
			switch (type) {
			case TYPE_NORMAL:
			viewHolder=(ViewHolder) convertView.getTag();
			if(position==select){
				viewHolder.day.setSelected(true);
			}else{
				viewHolder.day.setSelected(false);
			}
				break;
			case TYPE_TODAY:
				viewHolderToday=(ViewHolderToday) convertView.getTag();
				if(position==select){
					viewHolderToday.day.setSelected(true);
				}else{
					viewHolderToday.day.setSelected(false);
				}
				break;
			case TYPE_OLD:
				viewHolderOld=(ViewHolderOld) convertView.getTag();
				if(position==select){
					viewHolderOld.day.setSelected(true);
				}else{
					viewHolderOld.day.setSelected(false);
				}
				break;
			case TYPE_FUTURE:
				viewHolderFuture=(ViewHolderFuture) convertView.getTag();
				if(position==select){
					viewHolderFuture.day.setSelected(true);
				}else{
					viewHolderFuture.day.setSelected(false);
				}
				break;

			default:
				break;
			}
			
		}
		switch (type) {
		case TYPE_NORMAL:
			// Normal cells shorter than two characters are shown as they are. Longer ones are
			// split on "-" and the third part is shown, so "a-b-c" shows "c".
			String da=list.get(position);
			if(da.length()<2){
				viewHolder.day.setText(list.get(position));
			}else{
				viewHolder.day.setText(list.get(position).split("-")[2]);
			}
				break;
		case TYPE_TODAY:
			// Today, old and future strings are always split, so they need at least three
			// "-"-separated parts.
			viewHolderToday.day.setText(list.get(position).split("-")[2]);
			break;
		case TYPE_OLD:
			viewHolderOld.day.setText(list.get(position).split("-")[2]);
			break;
		case TYPE_FUTURE:
			viewHolderFuture.day.setText(list.get(position).split("-")[2]);
			break;

		default:
			break;
		}
		return convertView;
	}
	/**
	 * Each of the four holder classes caches the single day view of one layout, and the separate
	 * classes keep the tag casts type-specific.
	 */
	static class ViewHolder{
		TextView day;
	}
	static class ViewHolderToday{
		TextView day;
	}
	static class ViewHolderOld{
		TextView day;
	}
	static class ViewHolderFuture{
		TextView day;
	}

}
