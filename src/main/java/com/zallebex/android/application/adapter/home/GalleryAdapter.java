/*
 * Binds a list of video media entries to RecyclerView rows, each showing a cover image, a name and
 * a subject line. onCreateViewHolder inflates the item_video layout and caches its three child
 * views in a ViewHolder, and onBindViewHolder fills them from the list entry at the bound
 * position. A caller may register an OnItemClickListener, which receives the tapped row view and
 * its position. The adapter keeps the list reference it was given, so getItemCount reads that
 * list's current size.
 */
package com.zallebex.android.application.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.home.VideoMediaBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    public LayoutInflater mInflater;
    public List<VideoMediaBean> videoMediaBeans;
    public GalleryAdapter(Context context, List<VideoMediaBean> videoMediaBeans){
        mInflater = LayoutInflater.from(context);
        this.videoMediaBeans = videoMediaBeans;
    }

    /**
     * Callback for row taps; the position passed is the adapter position the row had when it was
     * bound.
     */
    public static interface OnItemClickListener{
        void onItemClick(View view , int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent; RecyclerView attaches the returned view itself.
        View view = mInflater.inflate(R.layout.item_video,null);

        ViewHolder viewHolder = new ViewHolder(view);
        // The three lookups run once per holder, so each later bind only sets content.
        viewHolder.photo = (ImageView) view.findViewById(R.id.iv_video_pic);
        viewHolder.name = (TextView) view.findViewById(R.id.tv_video_teacherNames);
        viewHolder.title = (TextView) view.findViewById(R.id.tv_video_lessons);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The image is loaded through the shared Universal Image Loader singleton into the cached
        // ImageView.
        ImageLoader.getInstance().displayImage(videoMediaBeans.get(position).getImageUrl(),holder.photo);
        holder.name.setText(videoMediaBeans.get(position).getName());
        holder.title.setText(videoMediaBeans.get(position).getSubject());

        // The tap handler is attached only if a listener is already set when the row binds; rows
        // bound before setOnItemClickListener keep no handler.
        if(mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured from this bind, so a tap reports the index the row had
                    // when it was last bound.
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return videoMediaBeans.size();
    }

    /**
     * Holds the cover image, name and title views found in onCreateViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView photo;
        TextView name;
        TextView title;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
