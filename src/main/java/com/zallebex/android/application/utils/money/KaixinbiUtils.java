/*
 * Grants a daily coin reward kept in the KAIXINBI preferences. getKaixinbi compares today's date
 * with the saved one: a missing start flag marks the first run, a saved date of exactly yesterday
 * extends the streak, and any other different date restarts it at 5 with days=1. saveKaixinbi
 * rewrites the record, getTodayBaiyubiNumber maps streak length to a reward, and mapByb displays
 * the reward.
 */
package com.zallebex.android.application.utils.money;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.utils.DateString;

public class KaixinbiUtils {
	/**
	 * @deprecation 数据保存
	 * @param number
	 * @param days
	 */
	public static void saveKaixinbi(int number,int days) {
		int startY = DateString.getYears();
		int startM = DateString.getMonth();
		int startD = DateString.getDay();
		SharedPreferences sp= MyApplication.getInstanceContext().getSharedPreferences("KAIXINBI", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Clearing first means the record holds exactly these six keys, including start=false, so
		// later calls skip the first-run branch.
		editor.clear();
		editor.putInt("year", startY);
		editor.putInt("month", startM);
		editor.putInt("day", startD);
		editor.putInt("number", number);
		editor.putInt("days", days);
		editor.putBoolean("start", false);
		editor.commit();
	}

	/*
	 * @deprecation 返回白驭币 看本地有没有存储数据 第一次的话肯定是 这天肯定是 5
	 */
	public static void getKaixinbi(Context context) {
		int startY = DateString.getYears();
		int startM = DateString.getMonth();
		int startD = DateString.getDay();

		SharedPreferences sp = MyApplication.getInstanceContext()
				.getSharedPreferences("KAIXINBI", Context.MODE_PRIVATE);
		if (sp != null) {
			boolean isStart = sp.getBoolean("start", true);
			//是第一次进来 不是 true
			if (isStart) {
				saveKaixinbi(5, 1);
				mapByb(context, 5);//起始天天是5
			} else {
				// 拿到记录的时间 并不是第一次
				int oldY = sp.getInt("year", 0);
				int oldM = sp.getInt("month", 0);
				int oldD = sp.getInt("day", 0);
				// 是不同时间 相同的话是获取不到 白驭币的
				if (!(startY == oldY && startM == oldM && startD == oldD)) {
					// 拿到以前数据
					int days = sp.getInt("days", 0);
					int number = sp.getInt("number", 0);
					// 现在时间的年份 同
					if (startY == oldY) {
						// 看看是不是同一个月
						if (startM == oldM) {
							// 同一年同一月 看看日子是不是相差1天 是1天的话 百裕币加上 不是的 显示top白驭币
							if (startD - oldD == 1) {
								// Example: saved days=1 and number=5; the reward for 1 day is 10,
								// so a total of 15 and days=2 are saved, and 10 is shown.
								int i = getTodayBaiyubiNumber(days) + number;
								days = days + 1;
								saveKaixinbi(i, days);
								mapByb(context, i - number);
							} else {// 不是1天 从5开始
								saveKaixinbi(5, 1);
								mapByb(context, 5);
							}
						} else {
							// Across a month change, the streak continues only if the last claim
							// was on that month's final day and today is the 1st of the next
							// month.
							int mDays = DateString.getMonthDays(oldY, oldM);
							// 看看是不是下一个月的1号 且上次是上个月的最后一天
							if (startM - oldM == 1 && startD == 1
									&& oldD == mDays) {
								int i = getTodayBaiyubiNumber(days) + number;
								days = days + 1;
								saveKaixinbi(i, days);
								mapByb(context, i - number);
							} else {// 不是1天 从5开始
								saveKaixinbi(5, 1);
								mapByb(context, 5);
							}
						}
					} else {
						// 看看新的一年 是不是下一年的1月1号 且上次是12月31号
						if (startY - oldY == 1 && startM == 1 && oldM == 12
								&& startD == 1 && oldD == 31) {
							// Across a year change, only December 31 to January 1 of the following
							// year continues the streak.
							int i = getTodayBaiyubiNumber(days) + number;
							days = days + 1;
							saveKaixinbi(i, days);
							mapByb(context, i - number);
						} else {// 不是1天 从5开始
							saveKaixinbi(5, 1);
							mapByb(context, 5);
						}
					}
				}// 同一天的事不管 时间相同拿不到 白驭币的
			}
		}
	}

	/**
	 * @deprecation 联系得取到今天该得到的白驭币
	 * @param days
	 * @return
	 */
	public static int getTodayBaiyubiNumber(int days) {
		// A streak length of 0 gives 5, 1 gives 10, 2 gives 15, and 3 or more gives 20; negative
		// values fall through to 5.
		if (days == 0)
			return 5;
		else if (days == 1)
			return 10;
		else if (days == 2)
			return 15;
		else if (days >= 3)
			return 20;
		return 5;
	}
	/**
	 * 显示获得的开心币 2秒后自动关闭
	 */
	public static void mapByb(Context context, int number) {
		Toast.makeText(MyApplication.getInstanceContext(), "开心币+" + number,
				Toast.LENGTH_SHORT).show();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_kaixinbi, null);
	
		
		final TextView tv = ((TextView) view
				.findViewById(R.id.tv_item_baiyubi_add_number));
		tv.setText(number + "");
		builder.setView(view);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// A background thread waits 2000 ms and then posts the dismiss through the TextView, so
		// the dismiss runs on the view's UI thread instead of this worker thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					tv.post(new Runnable() {

						@Override
						public void run() {
							 alertDialog.dismiss();
						}
					});

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

}
