/*
 * Lists evaluations. Each row shows a student's avatar, name, class, content, a time-and-course
 * line and a five-star score. getView reuses rows through the private ViewHolder. It then builds a
 * new list of the five star views and passes it, with the parsed score, to showStar. Tapping the
 * name or the avatar starts StudentInformationActivity with that row's studentId, using the stored
 * context.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.StudentInformationActivity;
import com.zallebex.android.application.bean.mine.MineEvaluationInfo;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价列表ListView的BaseAdapter
 */

public class EvaluationAdapter extends BaseAdapter {

    /**
     * Kept so the row click listeners can start StudentInformationActivity.
     */
    private Context context;
    private List<MineEvaluationInfo> list;
    private LayoutInflater inflater;

    public EvaluationAdapter(Context context, List<MineEvaluationInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mine_evaluation_list, null);
            viewHolder.image = (RoundImageView) convertView.findViewById(R.id.iv_item_mine_evalation_list_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_mine_evalation_list_name);
            viewHolder.starScore1 = (ImageView) convertView.findViewById(R.id.iv_item_mine_evalation_list_star1);
            viewHolder.starScore2 = (ImageView) convertView.findViewById(R.id.iv_item_mine_evalation_list_star2);
            viewHolder.starScore3 = (ImageView) convertView.findViewById(R.id.iv_item_mine_evalation_list_star3);
            viewHolder.starScore4 = (ImageView) convertView.findViewById(R.id.iv_item_mine_evalation_list_star4);
            viewHolder.starScore5 = (ImageView) convertView.findViewById(R.id.iv_item_mine_evalation_list_star5);
            viewHolder.classes = (TextView) convertView.findViewById(R.id.tv_item_mine_evalation_list_class);
            viewHolder.context= (TextView) convertView.findViewById(R.id.tv_item_mine_evalation_list_context);
            viewHolder.time= (TextView) convertView.findViewById(R.id.tv_item_mine_evalation_list_time);
            viewHolder.courseName= (TextView) convertView.findViewById(R.id.tv_item_mine_evalation_list_coursename);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        MineEvaluationInfo mineEvaluationInfo=list.get(position);
        viewHolder.name.setText(mineEvaluationInfo.getName());
        viewHolder.classes.setText(mineEvaluationInfo.getClasses());
        viewHolder.context.setText(mineEvaluationInfo.getContent());
        // The time and the course name share one view, joined by three spaces. For example, time
        // "T" and course "C" give "T   C".
        viewHolder.courseName.setText(mineEvaluationInfo.getTime()+"   "+mineEvaluationInfo.getCourseName());
        ImageLoader.getInstance().displayImage(mineEvaluationInfo.getImage(),viewHolder.image);
        // The stars go in reverse order: index 0 holds starScore5 and index 4 holds starScore1.
        // When showStar selects the first N entries, it selects from star5 downward.
        List<ImageView> viewList = new ArrayList<>();
        viewList.add(viewHolder.starScore5);
        viewList.add(viewHolder.starScore4);
        viewList.add(viewHolder.starScore3);
        viewList.add(viewHolder.starScore2);
        viewList.add(viewHolder.starScore1);
        // If the score is null or not an integer, Integer.valueOf throws. The catch then deselects
        // all five stars instead of failing the row.
        try {
            showStar(viewList, Integer.valueOf(mineEvaluationInfo.getOneStarScore()));
        }catch (Exception e){
            showStar(viewList, 0);
        }

        //点击学生姓名或头像
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The studentId is read from the list by the captured position when the tap
                // happens. A null or empty id makes the tap do nothing.
                if(!TextUtils.isEmpty(list.get(position).getStudentId())) {
                    Intent intent = new Intent(context, StudentInformationActivity.class);
                    intent.putExtra("studentId", list.get(position).getStudentId());
                    context.startActivity(intent);
                }
            }
        });
        // The avatar repeats the name's behaviour, so both views open the same student screen.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(list.get(position).getStudentId())) {
                    Intent intent = new Intent(context, StudentInformationActivity.class);
                    intent.putExtra("studentId", list.get(position).getStudentId());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * 显示星标的个数
     * @param viewList 星标数组
     * @param score 星标个数
     */
    public void showStar(List<ImageView> viewList, int score) {
        // Scores outside 0 to 5 are ignored, and every star keeps its earlier selected state.
        if ((score <= 5) && (score >= 0)) {
            // Selects the first score entries and deselects the rest. With score 3, indexes 0 to 2
            // are selected, and the second loop (j = 5, 4) deselects indexes 4 and 3. With the
            // list built in getView, that lights star5, star4 and star3.
            for (int i = 1; i <= score; i++) {
                viewList.get(i - 1).setSelected(true);
            }
            for (int j = 5; j > score; j--) {
                viewList.get(j - 1).setSelected(false);
            }
        }
    }

    /**
     * Holds one row's views and is stored in the row's tag.
     */
    private static class  ViewHolder {
        RoundImageView image;
        TextView name;
        ImageView starScore1;
        ImageView starScore2;
        ImageView starScore3;
        ImageView starScore4;
        ImageView starScore5;
        TextView classes;
        TextView context;
        TextView time;
        TextView courseName;
    }
}
