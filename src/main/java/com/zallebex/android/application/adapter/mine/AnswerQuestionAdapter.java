/*
 * Adapts a list of Question objects to item_answer_question rows. Each bind reuses or inflates a
 * row through a tagged ViewHolder and fills the text fields from the Question at that position. It
 * then picks the status text and color from getState, and shows or hides the picture based on
 * getType. Both choices set the view on every path, so a recycled row never keeps the previous
 * question's status color or picture visibility.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.mine.Question;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * My questions to teachers: title, solved or not, text, picture (type 0 only), teacher and the
 * time already formatted by Question.
 */
public class AnswerQuestionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the caller and read on each getCount, getItem and getView call, so it must not
     * be null.
     */
    private List<Question> list;

    public AnswerQuestionAdapter(Context context, List<Question> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up once, when the row is first inflated. Recycled rows get them
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_answer_question, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_answer_question_title);
            viewHolder.state = (TextView) convertView.findViewById(R.id.tv_answer_question_state);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_answer_question_content);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_answer_question_image);
            viewHolder.teacher = (TextView) convertView.findViewById(R.id.tv_answer_question_teacher);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_answer_question_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Question question = list.get(position);
        viewHolder.title.setText(question.getTitle());
        viewHolder.content.setText(question.getContent());
        // The teacher name is appended to a fixed label, so teacher X shows as the label followed
        // by X.
        viewHolder.teacher.setText("提问老师：" + question.getTeacherName());
        viewHolder.time.setText(question.getTime());
        // state 0 = not answered yet
        if (question.getState() == 0) {
            viewHolder.state.setText("未解决");
            viewHolder.state.setTextColor(Color.parseColor("#FF6600"));
        } else {
            viewHolder.state.setText("已解决");
            viewHolder.state.setTextColor(Color.parseColor("#3AB2FF"));
        }
        // type 0 = the question has a picture
        if (question.getType() == 0) {
            viewHolder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(question.getImageUrl(), viewHolder.image);
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }
        // autoSize is reapplied on every bind.
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView state;
        TextView content;
        ImageView image;
        TextView teacher;
        TextView time;
    }
}
