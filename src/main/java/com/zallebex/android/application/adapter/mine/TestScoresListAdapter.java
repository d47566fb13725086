/*
 * Binds a list of test results to the rows of a list view, with one row per TestResultInfo.
 * Recycled row views keep a ViewHolder in their tag, so the views inside a row are looked up only
 * once. Each row shows the test's time, name, score, average over full score, pass and excellence
 * percentages and analysis text. Each row also has a grid of images, fed by its own
 * TestScoreImageAdapter. Tapping an image turns that cell into a bitmap and passes it to the
 * BigImageListener given at construction.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.mine.TestResultInfo;
import com.zallebex.android.application.utils.listener.BigImageListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class TestScoresListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TestResultInfo> list;
    /**
     * This field is replaced on every getView call, so it only ever refers to the adapter of the
     * row bound most recently.
     */
    private TestScoreImageAdapter testScoreImageAdapter;
    private BigImageListener bigImageListener;
    public TestScoresListAdapter(Context context, List<TestResultInfo> list,BigImageListener bigImageListener) {
        this.context = context;
        // The list is kept by reference, not copied, so the counts and items the adapter reports
        // follow later changes to the caller's list.
        this.list = list;
        this.bigImageListener=bigImageListener;
        inflater= LayoutInflater.from(context);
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
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular test result.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. Otherwise the holder comes back
        // from the tag, which the cast in the else branch relies on.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_testscores_activity_list,null);
            viewHolder.time= (TextView) convertView.findViewById(R.id.tv_item_testscores_list_time);
            viewHolder.name= (TextView) convertView.findViewById(R.id.tv_item_testscores_list_testname);
            viewHolder.score= (TextView) convertView.findViewById(R.id.tv_item_testscores_list_testscore);
            viewHolder.average= (TextView) convertView.findViewById(R.id.tv_item_testscores_list_average);

            viewHolder.passnumber= (TextView) convertView.findViewById(R.id.tv_item_testscores_list_passnumber);
            viewHolder.excellent= (TextView) convertView.findViewById(R.id.tv_item_testscores_list_excellent);
            viewHolder.analysis= (TextView) convertView.findViewById(R.id.tv_item_testscores_list_analysis);
            viewHolder.images= (GridView) convertView.findViewById(R.id.gv_item_testscores_list);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        TestResultInfo info=list.get(position);
        viewHolder.time.setText(info.getTestTime());
        viewHolder.name.setText(info.getTestName());
        viewHolder.score.setText(info.getTestScore());
        // The average and the full score are joined with a slash, so 78 and 100 show as "78/100".
        viewHolder.average.setText(info.getTestAverage()+"/"+info.getExamFullScore());
        viewHolder.passnumber.setText(info.getTestPassnumber()+"%");
        viewHolder.excellent.setText(info.getTestExcellent()+"%");
        // A fixed run of spaces is put before the text, indenting the first line of the analysis.
        viewHolder.analysis.setText("                     "+info.getTestAnalysis());
        // A new image adapter is built on each bind, because a recycled row may now be showing a
        // different test's images.
        testScoreImageAdapter=new TestScoreImageAdapter(context,info.getImages());
        viewHolder.images.setAdapter(testScoreImageAdapter);
        viewHolder.images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turning the drawing cache on first lets getDrawingCache build a bitmap of the
                // tapped grid cell. The inner position parameter hides the row's position.
                view.setDrawingCacheEnabled(true);
                bigImageListener.bigImage(view.getDrawingCache());
            }
        });
        return convertView;
    }

    private static class ViewHolder{
        TextView time;
        TextView name;
        TextView score;
        TextView average;
        TextView passnumber;
        TextView excellent;
        TextView analysis;
        GridView images;
    }
}
