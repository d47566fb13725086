/*
 * Shows the settings titles, one row each. Each row has a second text that is empty except on the
 * "清除缓存" row. getView computes that row's value from the byte sizes of the app's internal cache
 * directory and, when storage is mounted, its external cache directory. It formats the sum with
 * Android's Formatter. The size is recalculated on every bind of that row by walking both
 * directory trees, so a notify after the caches change shows the new figure.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.List;

/**
 * The settings rows. The "清除缓存" row also shows the current cache size, so notifying after a
 * clear shows the new size.
 */
public class SettingAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Row titles, and also the key for the special row: the value is chosen by matching the title
     * text exactly, not by position.
     */
    private List<String> titles;

    public SettingAdapter(Context context, List<String> titles) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent; the ListView attaches the returned view.
            convertView = inflater.inflate(R.layout.item_setting, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_setting_item_title);
            viewHolder.value = (TextView) convertView.findViewById(R.id.tv_setting_item_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(titles.get(position));
        if ("清除缓存".equals(titles.get(position))) {
            viewHolder.value.setText(getCacheSize());
        } else {
            // Clearing the value matters because a recycled view may have last shown the cache
            // row's size.
            viewHolder.value.setText("");
        }
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    /**
     * Size of the caches DataCleanManager.clearAllCache empties.
     */
    private String getCacheSize() {
        long size = getFolderSize(context.getCacheDir());
        // The external cache is only counted when storage reports MEDIA_MOUNTED. getFolderSize
        // also accepts a null directory and returns 0 for it.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Adds file lengths recursively through subdirectories. For example, a 1,024-byte file plus a
     * subfolder holding a 2,048-byte file gives 3,072.
     */
    private long getFolderSize(File dir) {
        long size = 0;
        // A null dir, or a listFiles result of null (not a directory, or not readable), counts as
        // 0 and not as an error.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    private static class ViewHolder {
        TextView title;
        TextView value;
    }
}
