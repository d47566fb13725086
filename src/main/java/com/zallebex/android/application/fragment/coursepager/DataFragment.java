/*
 * Shows a month calendar grid whose days are marked from a server list of course days, and under
 * it the courses of the day the user taps, with a dialog for rating a course. onCreateView runs
 * setup in a fixed order: views, grid data, adapters, listeners, the course-day request, today's
 * courses, then the broadcast receiver, which must be built before it is registered. Grid cells
 * and server day strings are compared unpadded, while date requests are sent padded, and addZeros
 * and removeZeros convert between the two. The displayed year and month, today's day and the last
 * requested date are static, so getSelectDate can read them without an instance.
 */
package com.zallebex.android.application.fragment.coursepager;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.course.ZalleBexDataAdapter;
import com.zallebex.android.application.adapter.course.StarGVAdapter;
import com.zallebex.android.application.adapter.course.TodayCourseAdapter;
import com.zallebex.android.application.bean.course.CourseInfo;
import com.zallebex.android.application.utils.BroadCastList;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.ZalleBexDataSelect;
import com.zallebex.android.application.utils.listener.CourseEvaluateListener;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.listener.StarSelected;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zallebex.android.application.view.AutoListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 数据
public class DataFragment extends Fragment implements View.OnClickListener
{
    private GridView mDayGridView;
    private ImageView mLast, mNext;
    private TextView mNowTime;
    private AutoListView listView;
    private RelativeLayout relativeLayout;
    /**
     * Grid cells: mStartDay blank strings for the weekdays before the 1st, then one unpadded
     * "year-month-day" string per day; the same list object is handed to the adapter, so it is
     * only cleared and refilled, never replaced.
     */
    private List<String> list;
    /**
     * Weekday index of the 1st of the displayed month, 0 for Sunday to 6 for Saturday; it is also
     * the number of leading blank cells and the first clickable grid position.
     */
    private int mStartDay;
    /**
     * Day count of the displayed month; nextMonth reads it before showData updates it for the new
     * month.
     */
    private int mDays;
    /**
     * Grid position of the chosen day, or -1 for none; the day adapter reads it through the
     * selectPosition callback, and paging to another month resets it.
     */
    private int select = -1;
    private ZalleBexDataAdapter zalleBexDataAdapter;
    private List<CourseInfo> courseInfoList;
    private TodayCourseAdapter todayCourseAdapter;

    /**
     * Course days from the server that fall before or after the device's current date, in unpadded
     * form; setList only appends to them, so they must be cleared before a re-request.
     */
    private List<String> oldList;
    private List<String> futureList;
    /**
     * Padded date last sent to the course-by-date request; static, so it is shared by every
     * instance.
     */
    private static String selectTime;
    private String today;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Displayed year and month, which month paging changes, plus today's day of month; static so
     * that getSelectDate can use them.
     */
    private static int years;
    private static int month;
    private static int day;

    /**
     * Returns the last requested date if selectTime is set, otherwise builds an unpadded date from
     * the static fields, so the two branches differ in format: for month 3 and day 7 the fallback
     * ends "-3-7", while a requested date ends "-03-07".
     */
    public static String getSelectDate()
    {
        return TextUtils.isEmpty(selectTime)?years + "-" + month + "-" + day:selectTime;
    }

    /**
     * Order matters: initData fills the lists that setAdapter hands to the adapters, setListener
     * needs those adapters, and listenerBroadcastReceiver must create the receiver before
     * registerBroadCast passes the field to registerReceiver.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_data, container, false);
        initView(view);
        initData();
        setShow();
        setAdapter();
        setListener();
        request();
        // Loads the courses for the current date at start, sent in padded form.
        selectCourseByDate(getDate());
        listenerBroadcastReceiver();
        registerBroadCast();
        return view;
    }

    /**
     * Pads month and day to two digits: month 3 and day 7 give "-03-07", while 11 and 12 stay as
     * they are. Paging does not change day, so after moving to another month this yields that
     * month with today's day number.
     */
    public String getDate()
    {
        String months = String.valueOf(month);
        if(String.valueOf(month).length()<2)
        {
            months = "0"+month;
        }
        String days = String.valueOf(day);
        if(String.valueOf(day).length()<2)
        {
            days = "0"+day;
        }

        return years + "-" + months + "-" + days;
    }

    private void initView(View view)
    {
        mDayGridView = (GridView) view.findViewById(R.id.gv_fragment_data_day);
        mLast = (ImageView) view.findViewById(R.id.iv_fragment_data_last);
        mNext = (ImageView) view.findViewById(R.id.iv_fragment_data_next);
        mNowTime = (TextView) view.findViewById(R.id.tv_fragment_data_nowtime);
        listView = (AutoListView) view.findViewById(R.id.lv_fragment_data_todaycourse);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_fragment_data_null);
    }

    //初始化
    public void initData()
    {
        // Starts from the device's current date; getFirstDayWeek also reads the current month, so
        // mStartDay here matches the month being built.
        years = getYears();
        month = getMonth();
        day = getDay();
        mDays = getMonthDays(years, month);
        mStartDay = getFirstDayWeek();
        list = new ArrayList<>();
        // With the 1st on a Wednesday, mStartDay is 3, so cells 0 to 2 are blank and day 1 sits at
        // position 3.
        for (int i = 0; i < mStartDay; i++)
        {
            list.add(" ");
        }
        for (int i = 1; i < getMonthDays(years, month) + 1; i++)
        {
            list.add(years + "-" + month + "-" + i);
        }
        // Unpadded, like the grid cells and the server day strings after removeZeros.
        today = years+"-"+month+"-"+day;
        oldList = new ArrayList<>();
        futureList = new ArrayList<>();

        courseInfoList = new ArrayList<>();
    }

    public void setShow()
    {
        mNowTime.setText(getTextMonth(month) + " " + years);
    }


    // 设置适配器
    public void setAdapter()
    {
        // The adapter is given references to list, oldList and futureList and reads select through
        // a callback, which is why the rest of the class changes those lists in place and calls
        // notifyDataSetChanged.
        zalleBexDataAdapter = new ZalleBexDataAdapter(list, getActivity(), today,oldList, futureList,new ZalleBexDataSelect()
        {
            @Override
            public int selectPosition()
            {
                return select;
            }
        });
        mDayGridView.setAdapter(zalleBexDataAdapter);
        // Each course row can open the rating dialog, passing its course id and row index;
        // sendEvaluate later uses that index to mark the row.
        todayCourseAdapter = new TodayCourseAdapter(getActivity(), courseInfoList,new CourseEvaluateListener(){
            @Override
            public void Evaluate(String clazzCourseId, int position)
            {
                showCommentDialog(clazzCourseId,position);
            }
        });
        listView.setAdapter(todayCourseAdapter);
    }

    private void setListener()
    {
        mLast.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mDayGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions below mStartDay are the blank padding cells and are ignored.
                if (mStartDay <= position)
                {
                    select = position;
                    zalleBexDataAdapter.notifyDataSetChanged();
                    // Grid entries are unpadded, so addZeros() pads them into the form the server
                    // expects.
                    selectCourseByDate(addZeros(list.get(select)));
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_fragment_data_next:
                // nextMonth must run while mDays and month still describe the month being left;
                // showData then recomputes mDays for the new month. The counter wraps from 12 to 1
                // and moves the year forward.
                select = -1;
                nextMonth();
                month++;
                if (month > 12)
                {
                    month = 1;
                    years++;
                }

                showData();
                break;
            case R.id.iv_fragment_data_last:

                // lastMonth also runs before month changes, because it derives the previous month
                // from the current one itself.
                select = -1;
                lastMonth();
                month--;
                if (month < 1)
                {
                    month = 12;
                    years--;
                }
                showData();
                break;
        }
    }

    /**
     * Rebuilds the grid for the current years and month using the mStartDay already moved by
     * nextMonth or lastMonth; clearing and refilling keeps the list object the adapter holds.
     */
    public void showData()
    {
        mDays = getMonthDays(years, month);
        mNowTime.setText(getTextMonth(month) + " " + years);
        list.clear();
        List<String> newlist = new ArrayList<>();
        for (int i = 0; i < mStartDay; i++)
        {
            newlist.add(" ");
        }
        for (int i = 1; i < mDays + 1; i++)
        {
            newlist.add(years + "-" + month + "-" + i);
        }
        list.addAll(newlist);
        zalleBexDataAdapter.notifyDataSetChanged();
    }

    /**
     * 功能：获取这个月的第一天是周几
     * ------------------------------
     * 参数：无
     * --------------------------------
     * 返回值：从0->6代表：周日->周六
     */
    public static int getFirstDayWeek()
    {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the 0 to 6
        // range; the result is for the current month, not the displayed one.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        calendar.get(Calendar.DAY_OF_WEEK);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 功能：获取现在处于哪一年
     * ----------------------------
     * 参数：无
     * ----------------------------
     * 返回值：当前年份
     */
    public int getYears()
    {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 功能：获取现在处于哪一月
     * ----------------------------------
     * 参数：无
     * -------------------------------
     * 返回值：比如1，2，3...12
     */
    public int getMonth()
    {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 功能：获取下个月的第一天是周几
     * ---------------------------------
     * 参数：无
     * ---------------------------------
     * 返回值：返回 星期几  0->6  周日->周六
     */
    public int nextMonth()
    {

        // The next month starts mDays % 7 weekdays later: a month starting Wednesday (3) with 31
        // days gives 3 + 3 = 6, Saturday, and 30 days from Friday (5) gives 5 + 2 = 7, wrapped to
        // 0, Sunday. The result is also stored in mStartDay.
        int i = mStartDay + mDays % 7;
        if (i >= 7)
        {
            i = i - 7;
        }
        mStartDay = i;
        return i;
    }

    /**
     * 功能：获取上个月的第一天是周几
     * ----------------------------------
     * 参数：无
     * ----------------------------------
     * 返回值：返回 星期几  0->6  周日->周六
     */
    public int lastMonth()
    {

        // Steps back over the previous month's length, wrapping January to December of the prior
        // year: if the current month starts Monday (1) and the previous has 31 days, 1 - 3 is
        // negative, so the result is 7 - 3 + 1 = 5, Friday.
        int last, lastYears;
        if (month == 1)
        {
            last = 12;
            lastYears = years - 1;
        }
        else
        {
            last = month - 1;
            lastYears = years;
        }
        int lastMonthDays = getMonthDays(lastYears, last);
        int i = mStartDay - lastMonthDays % 7;
        if (i < 0)
        {
            i = 7 - lastMonthDays % 7 + mStartDay;
        }
        mStartDay = i;
        return i;
    }

    /**
     * 功能：获取月份的中文名称
     * --------------------------------
     * 参数：从1-12，对应月份
     * --------------------------------
     * 返回值：以字段串形式返回
     */
    public String getTextMonth(int intMonth)
    {
        // Numbers outside 1 to 12 give an empty string.
        String month = "";
        Calendar calendar = Calendar.getInstance();
        switch (intMonth)
        {
            case 1:
                month = "一月";
                break;
            case 2:
                month = "二月";
                break;
            case 3:
                month = "三月";
                break;
            case 4:
                month = "四月";
                break;
            case 5:
                month = "五月";
                break;
            case 6:
                month = "六月";
                break;
            case 7:
                month = "七月";
                break;
            case 8:
                month = "八月";
                break;
            case 9:
                month = "九月";
                break;
            case 10:
                month = "十月";
                break;
            case 11:
                month = "十一月";
                break;
            case 12:
                month = "十二月";
                break;
        }
        return month;
    }

    /**
     * Day of month of the device's current date, starting at 1.
     */
    public int getDay()
    {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DATE);
    }

    /**
     * 功能：来获取这个月有多少天的方法
     * -----------------------------------
     * 参数：month从1开始
     * -----------------------------------
     * 返回值：本月有几天，月份无效时为-1
     */
    public static int getMonthDays(int year, int month)
    {
        // February uses the Gregorian rule, 29 days when the year is divisible by 4 but not by
        // 100, or divisible by 400, so 1900 gives 28 and 2000 gives 29. A month outside 1 to 12
        // keeps -1.
        int days = -1;
        switch (month)
        {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                days = ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) ? 29 : 28;
                break;
        }
        return days;
    }

    //请求数据
    public void request()
    {
        // Fetches the days that have courses for this shop and sorts them into oldList and
        // futureList; network state 0 counts as offline, and a non-zero code or a failed request
        // leaves the lists as they were.
        if (NetUtil.getNetworkState(getActivity()) == 0)
        {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("shopId", MyApplication.SHOPID);
            map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());

            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.COURSE_DAY_LIST, map, new HttpListener()
            {
                @Override
                public void success(String success)
                {
                    if (CodeJson.getJsonCode(success) == 0)
                    {
                        Log.i("APPLYSUCCESS", success);
                        List<String> alllist = new ArrayList<String>();
                        try
                        {
                            JSONObject json1 = new JSONObject(success);
                            JSONObject data = json1.optJSONObject("data");
                            // Server dates are expected as "yyyy-MM-dd"; removeZeros() strips the
                            // padding so they match the grid's unpadded entries.
                            JSONArray ja1 = data.optJSONArray("list");
                            // Each entry is stripped of leading zeros before setList compares it
                            // with the current date.
                            for (int i = 0; i < ja1.length(); i++)
                            {
                                alllist.add(removeZeros(ja1.optString(i)));
                            }
                            setList(alllist);
                            zalleBexDataAdapter.notifyDataSetChanged();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void error(String error)
                {

                }
            });
        }
    }

    //请求课程信息
    public void selectCourseByDate(String time)
    {
        // Shows the loading dialog, which both callbacks dismiss, and replaces the course list
        // with the courses for the given padded date.
        if(NetUtil.getNetworkState(getActivity()) == 0)
        {
            Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
        }
        else
        {
            NetLoading.showDialog(getActivity());
            Map<String,String> map = new HashMap<>();
            map.put("shopId",MyApplication.SHOPID);
            map.put("date",time);
            // Recorded before the request is sent, so getSelectDate returns this date even if the
            // request fails.
            selectTime = time;
            map.put("token",((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.DATE_COURSE, map, new HttpListener()
            {
                @Override
                public void success(String success)
                {
                    if(CodeJson.getJsonCode(success) == 0)
                    {
                        Log.i("APPLYSUCCESS", success);
                        List<CourseInfo> courseInfos = CourseInfo.getDateCourseList(success);
                        // An empty result shows the placeholder layout in place of the list.
                        if(courseInfos.size()<=0)
                        {
                            relativeLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            relativeLayout.setVisibility(View.GONE);
                        }
                        // Contents are replaced in place because the adapter was built around this
                        // list object.
                        courseInfoList.clear();
                        courseInfoList.addAll(courseInfos);
                        todayCourseAdapter.notifyDataSetChanged();
                        Log.i("success+",success);
                    }
                    else
                    {
                        Toast.makeText(getActivity(),"请求失败",Toast.LENGTH_SHORT).show();
                    }
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error)
                {
                    Toast.makeText(getActivity(),"连接失败",Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }
            });
        }
    }

    //设置list
    public void setList(List<String> dataList)
    {
        // Compares each unpadded date with the device's current date, year first, then month, then
        // day, and appends it to futureList or oldList; a date equal to today goes into neither
        // list and only resets today. Each entry needs three numeric parts, or split indexing and
        // Integer.valueOf throw.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);  //获取年
        int month = c.get(Calendar.MONTH) + 1;  //获取月份，0表示1月份
        if (month>12){
            month = 1;
        }
        int date = c.get(Calendar.DATE);
        for (String time : dataList)
        {
            String s[] = time.split("-");
            if (Integer.valueOf(s[0]) > year)
            {
                futureList.add(time);
            }
            else if (Integer.valueOf(s[0]) < year)
            {
                oldList.add(time);
            }
            else if (Integer.valueOf(s[1]) > month)
            {
                futureList.add(time);
            }
            else if (Integer.valueOf(s[1]) < month)
            {
                oldList.add(time);
            }
            else if (Integer.valueOf(s[2]) > date)
            {
                futureList.add(time);
            }
            else if (Integer.valueOf(s[2]) < date)
            {
                oldList.add(time);
            }
            else
            {
                today = year+"-"+month+"-"+date;
            }
        }
    }

    //去0
    public String removeZeros(String time)
    {
        // Drops a leading zero from the month and day parts, so "05" becomes "5" and "10" stays.
        // Of a zero-led part only the second character is kept, and each part must be non-empty,
        // or substring throws.
        String s[] = time.split("-");
        String s1 = s[1];
        if ("0".equals(s1.substring(0, 1)))
        {
            s1 = s1.substring(1, 2);
        }
        String s2 = s[2];
        if ("0".equals(s2.substring(0, 1)))
        {
            s2 = s2.substring(1, 2);
        }
        Log.i("REMOVE", s[0] + "-" + s1 + "-" + s2);
        return s[0] + "-" + s1 + "-" + s2;
    }

    //加0
    public String addZeros(String time)
    {
        // Inverse of removeZeros(): "5" becomes "05"; two-digit parts are unchanged.
        String s[] = time.split("-");
        // The year part is passed through as is; only month and day are padded.
        String s1 = s[1];
        if (s1.length()<2)
        {
            s1="0"+s1;
        }
        String s2 = s[2];
        if (s2.length()<2)
        {
            s2 = "0"+s2;
        }
        Log.i("REMOVE", s[0] + "-" + s1 + "-" + s2);
        return s[0] + "-" + s1 + "-" + s2;
    }

    private BroadcastReceiver broadcastReceiver;

    // 注册广播
    public void registerBroadCast()
    {
        // Must run after listenerBroadcastReceiver, since it registers whatever the field holds at
        // that moment.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastList.SCHOOLID_UPDATE);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver registered in onCreateView, so each created view registers and
     * removes one receiver.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    public void listenerBroadcastReceiver()
    {
        broadcastReceiver = new BroadcastReceiver()
        {

            @Override
            public void onReceive(Context context, Intent intent)
            {
                // A school change invalidates what was loaded: the day lists are cleared because
                // setList only appends, and both requests run again, the second for the date
                // getDate builds.
                if (intent.getAction().equals(BroadCastList.SCHOOLID_UPDATE))
                {
                    oldList.clear();
                    futureList.clear();
                    courseInfoList.clear();
                    request();
                    selectCourseByDate(getDate());
                }
            }
        };
    }

    /////////////////////////////  评价     ///////////////////////////////////////////////////////////////////////

    private int selectedStar = -1;
    /**
     * selectedStar is a field and is not reset per dialog, so a new dialog opens with the last chosen
     * star still selected.
     */
    private StarGVAdapter star_adapter;
    private GridView gv_dialog_comment_star;
    private String comment_content;
    /**
     * Builds a fresh rating dialog on each call; the star grid reads selectedStar through the
     * callback and is refreshed on each tap.
     */
    private void showCommentDialog(final String clazzCourseId,final int position)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.course_evaluate_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(view);
        final EditText editText_comment = (EditText) view.findViewById(R.id.et_course_avaluate_dialog);
        gv_dialog_comment_star = (GridView) view.findViewById(R.id.gv_course_avaluate_dialog);
        star_adapter = new StarGVAdapter(getActivity(),new StarSelected(){
            @Override
            public int selected()
            {
                return selectedStar;
            }
        });
        gv_dialog_comment_star.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Here position is the tapped star's index, hiding the course row index passed to
                // the method; star 0 is sent as score 1.
                selectedStar = position;
                star_adapter.notifyDataSetChanged();
            }
        });
        gv_dialog_comment_star.setAdapter(star_adapter);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String content = editText_comment.getText().toString().trim();
                // Empty text keeps anything from being sent; with text but no star chosen, the
                // dialog closes without a request.
                if (content.length() > 0)
                {
                    if (selectedStar != -1)
                    {
                        sendEvaluate(clazzCourseId,String.valueOf(selectedStar + 1),content,position);
                    }
                    dialog.dismiss();
                }
                else
                {
                    Toast.makeText(getActivity(), "你还没有写评论内容哦～", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //请求评价
    public void sendEvaluate(String clazzCourseId,String score,String content,final int position)
    {
        // Posts the rating; on code 0 the row at position in courseInfoList, as the list stands
        // when the response arrives, is marked evaluated and the list is refreshed.
        if(NetUtil.getNetworkState(getActivity()) == 0)
        {
            Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
        }
        else
        {
            NetLoading.showDialog(getActivity());
            Map<String,String> map = new HashMap<>();
            map.put("clazzCourseId",clazzCourseId);
            map.put("score",score);
            map.put("content",content);
            map.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
            Log.i("EVALUATE_INFO","ID-->"+clazzCourseId+"  score-->"+score+"  content-->"+content);
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.COURSE_EVALUATE, map, new HttpListener()
            {
                @Override
                public void success(String success)
                {
                    Log.i("PINGJIA",success);
                    if(CodeJson.getJsonCode(success) == 0)
                    {
                        Toast.makeText(getActivity(),"评价成功",Toast.LENGTH_SHORT).show();
                        courseInfoList.get(position).setHasEvaluated("true");
                        todayCourseAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        Toast.makeText(getActivity(),"评价失败",Toast.LENGTH_SHORT).show();
                    }
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error)
                {
                    Toast.makeText(getActivity(),"连接失败",Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }
            });
        }
    }
}
