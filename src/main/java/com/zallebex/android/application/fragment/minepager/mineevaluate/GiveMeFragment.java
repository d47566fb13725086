/*
 * Loads evaluation entries of request type "1", twenty per page, into a pull-to-refresh list under
 * a header with a score, a rating count and five star icons. onCreateView looks up the views.
 * initData then puts the stars into starList and creates a placeholder MineEvaluation of "0"
 * values, which setAdapter draws before any data arrives. request() starts the first load, and
 * getRequest also serves pull-down refresh and load-more. On each non-empty page it copies the
 * server's count and score into mineEvaluation and redraws the header through showStar. On the
 * first load, on refresh and on error, the stars and the empty-state layout swap visibility
 * according to whether the list has rows.
 */
package com.zallebex.android.application.fragment.minepager.mineevaluate;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.mine.EvaluationAdapter;
import com.zallebex.android.application.bean.mine.MineEvaluation;
import com.zallebex.android.application.bean.mine.MineEvaluationInfo;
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

public class GiveMeFragment extends Fragment {
    private TextView mScore;
    private TextView mScoreNumber;
    private ImageView mStar1;
    private ImageView mStar2;
    private ImageView mStar3;
    private ImageView mStar4;
    private ImageView mStar5;
    private PullToRefreshListView listView;
    private List<MineEvaluationInfo> list;
    private EvaluationAdapter evaluationAdapter;
    /**
     * The star views are held in reverse order, mStar5 at index 0 and mStar1 at index 4; showStar
     * selects from the front, so a score of 3 selects mStar5, mStar4 and mStar3.
     */
    private List<ImageView> starList;
    /**
     * Holds the figures the header shows; it starts with "0" for the count, score and star score
     * and is updated from each non-empty page.
     */
    private MineEvaluation mineEvaluation;
    private int index=1;
    private RelativeLayout relativeLayout;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_give_me, container, false);
        initView(view);
        initData();
        setAdapter();
        setListener();
        request();
        return view;
    }

    public void initView(View view) {
        mScore = (TextView) view.findViewById(R.id.tv_fragment_give_me_title_score);
        mScoreNumber = (TextView) view.findViewById(R.id.tv_fragment_give_me_title_scorenumber);
        mStar1 = (ImageView) view.findViewById(R.id.iv_fragment_give_me_title_star1);
        mStar2 = (ImageView) view.findViewById(R.id.iv_fragment_give_me_title_star2);
        mStar3 = (ImageView) view.findViewById(R.id.iv_fragment_give_me_title_star3);
        mStar4 = (ImageView) view.findViewById(R.id.iv_fragment_give_me_title_star4);
        mStar5 = (ImageView) view.findViewById(R.id.iv_fragment_give_me_title_star5);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_give_me_list);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_fragment_give_me_nomessage);
    }

    public void initData() {
        list = new ArrayList<>();
        starList = new ArrayList<>();
        // This must run after initView, since it stores the star views that initView looked up.
        starList.add(mStar5);
        starList.add(mStar4);
        starList.add(mStar3);
        starList.add(mStar2);
        starList.add(mStar1);
        // The fragment's own list is passed in; setAdapter builds the adapter from
        // mineEvaluation.getList(), while the callbacks fill list directly.
        mineEvaluation = new MineEvaluation("0","0","0",list);
    }

    public void setAdapter() {
        evaluationAdapter = new EvaluationAdapter(getActivity(),mineEvaluation.getList());
        listView.setAdapter(evaluationAdapter);
        // Draws the placeholder header: star score "0" changes no star selection, and the texts
        // read 0.0分 and 0人评价.
        showStar(Integer.valueOf(mineEvaluation.getStarScore()));

    }

    public void setListener() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Page 1 is asked for without touching index; index goes back to 1 only if the
                // refresh brings rows.
                getRequest(1,1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // index moves first, so with index 1 this asks for page 2; an empty page 2 steps
                // it back to 1.
                index++;
                getRequest(index,2);
            }
        });
    }

    /**
     * ascore is cut to a whole number of stars: 3.76 gives 3, which selects the first three
     * entries of starList, deselects the last two, and shows the text 3.7分. Scores below 1 or
     * above 5 leave every star's selection as it was.
     */
    public void showStar(double ascore){
        int score = (int) ascore;
        if (score<=5 && score>0){
            for (int i = 1;i<=score;i++){
                starList.get(i-1).setSelected(true);
            }
            for (int i = 5 ;i>score;i--){
                starList.get(i-1).setSelected(false);
            }
        }
        // score is shown truncated to one decimal place
        mScore.setText((int)(ascore*10)/10.0+"分");
        mScoreNumber.setText(mineEvaluation.getScoreNumber()+"人评价");
    }
    /**
     * Hides all five stars while there are no rows; NodismissStar shows them again.
     */
    public void dismissStar(){
        for (ImageView view : starList){
            view.setVisibility(View.GONE);
        }
    }
    public void NodismissStar(){
        for (ImageView view : starList){
            view.setVisibility(View.VISIBLE);
        }
    }
    public void request(){
        // A network state of 0 counts as no connection: only a toast shows and no request is sent.
        if (NetUtil.getNetworkState(getActivity())==0){
            Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
        }else {
            NetLoading.showDialog(getActivity());
            // MineEvaluateFragment shows this same instance again: start over at page 1.
            index=1;
            getRequest(index,0);
        }
    }
    // type: 0 first load, 1 pull-down refresh, 2 load more
    public  void getRequest(final int dex, final int type){
        Map<String ,String> map = new HashMap<>();
        // Type "1" picks this list from the MINEEVALUATION endpoint, which MyGiveFragment also
        // calls with "2".
        map.put("type","1");
        map.put("pageIndex",String.valueOf(dex));
        map.put("pageSize","20");
        map.put("token",((MyApplication) this.getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MINEEVALUATION, map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.i("MINEEVALUATIONINFO",success);
                if (CodeJson.getJsonCode(success)==0){
                    // The response is parsed into a whole MineEvaluation, carrying the header
                    // figures as well as the page's rows.
                    MineEvaluation jsonBean = MineEvaluation.getJsonBean(success);
                    switch (type){
                        case 0:
                            // Header and rows change only when the page has rows; an empty first
                            // page leaves the placeholder figures in place.
                            if (jsonBean.getList().size()>0){
                                list.addAll(jsonBean.getList());
                                evaluationAdapter.notifyDataSetChanged();
                                mineEvaluation.setScoreNumber(jsonBean.getScoreNumber());
                                mineEvaluation.setScore(jsonBean.getScore());
                                // The star score is copied from the overall score and then parsed
                                // as a double for showStar.
                                mineEvaluation.setStarScore(mineEvaluation.getScore());
                                showStar(Double.valueOf(mineEvaluation.getStarScore()));

                            }
                            // With no rows the stars are hidden and the empty-state layout shown;
                            // otherwise it is the other way round.
                            if (list.size()>0){
                                relativeLayout.setVisibility(View.GONE);
                               NodismissStar();
                            }else {
                                relativeLayout.setVisibility(View.VISIBLE);
                                dismissStar();

                               dismissStar();
                            }
                            break;
                        case 1:
                            // A refresh replaces rows and header only when page 1 has rows, so an
                            // empty response keeps what is shown.
                            if (jsonBean.getList().size()>0){
                                list.clear();
                                list.addAll(jsonBean.getList());
                                evaluationAdapter.notifyDataSetChanged();
                                mineEvaluation.setScoreNumber(jsonBean.getScoreNumber());
                                mineEvaluation.setScore(jsonBean.getScore());
                                mineEvaluation.setStarScore(mineEvaluation.getScore());
                                showStar(Double.valueOf(mineEvaluation.getStarScore()));
                                if (list.size()>0){
                                    relativeLayout.setVisibility(View.GONE);
                                    NodismissStar();
                                }else {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    dismissStar();
                                }
                                index=1;
                            }else {
                                Toast.makeText(getActivity(),"已经是最新数据了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            // A load-more page also refreshes the header with that page's figures.
                            if (jsonBean.getList().size()>0){
                                list.addAll(jsonBean.getList());
                                evaluationAdapter.notifyDataSetChanged();
                                mineEvaluation.setScoreNumber(jsonBean.getScoreNumber());
                                mineEvaluation.setScore(jsonBean.getScore());
                                mineEvaluation.setStarScore(mineEvaluation.getScore());
                                showStar(Double.valueOf(mineEvaluation.getStarScore()));
                            }else {
                                index --;
                                Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
                // This runs after every successful response, whatever its code, so the dialog and
                // the refresh spinner end.
                NetLoading.dismiss();
                listView.onRefreshComplete();
            }

            @Override
            public void error(String error) {
                // A failure leaves the rows and header as they were; it only ends the dialog and
                // spinners and matches the stars and the empty-state layout to the rows already
                // held.
                NetLoading.dismiss();
                listView.onRefreshComplete();
                if (list.size()>0){
                    relativeLayout.setVisibility(View.GONE);
                    NodismissStar();
                }else {
                    relativeLayout.setVisibility(View.VISIBLE);
                    dismissStar();
                }
            }
        });

    }
}
