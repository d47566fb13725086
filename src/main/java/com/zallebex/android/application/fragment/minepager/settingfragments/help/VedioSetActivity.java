/*
 * Fills the help page of OtherSetActivity with the video topic. After the parent's onCreate, it
 * writes three numbered steps and a pointer to another help entry into the
 * tv_activity_other_set_back view.
 */
package com.zallebex.android.application.fragment.minepager.settingfragments.help;

import android.os.Bundle;
import android.widget.TextView;

import com.zallebex.android.application.R;

/**
 * 设置  帮助页  视频问题
 */
public class VedioSetActivity extends OtherSetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_activity_other_set_back)).setText("      （1）找视频：在首页点击“视频”，可按年级、科目、排序和机构筛选，也可以点击搜索按名字查找；上方可切换全部、免费和付费视频。\n"+
                "    （2）看视频：点击视频进入播放页，可暂停、拖动进度和全屏观看。\n"+
                "    （3）评价：在播放页可以为视频打分并写评价，每个视频只能评价一次。\n"+
                "     视频无法观看时，请查看“视频无法观看怎么办？”。");
    }
}
