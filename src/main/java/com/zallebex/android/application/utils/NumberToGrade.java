/*
 * Converts grade numbers "1" to "12" into Chinese school-grade labels: 1–6 are primary grades, 7–9
 * junior middle and 10–12 senior high.
 */
package com.zallebex.android.application.utils;

public class NumberToGrade{
	//将年级数字转换成中文年级
	public static String getGrade(String gradeNumber){
		// The literal is the receiver of equals, so null input causes no exception. Null and any
		// unlisted value, such as "13" or "01", come back unchanged.
		if("1".equals(gradeNumber)){
			gradeNumber="小一";
		}else if("2".equals(gradeNumber)){
			gradeNumber="小二";
		}else if("3".equals(gradeNumber)){
			gradeNumber="小三";
		}else if("4".equals(gradeNumber)){
			gradeNumber="小四";
		}else if("5".equals(gradeNumber)){
			gradeNumber="小五";
		}else if("6".equals(gradeNumber)){
			gradeNumber="小六";
		}else if("7".equals(gradeNumber)){
			gradeNumber="初一";
		}else if("8".equals(gradeNumber)){
			gradeNumber="初二";
		}else if("9".equals(gradeNumber)){
			gradeNumber="初三";
		}else if("10".equals(gradeNumber)){
			gradeNumber="高一";
		}else if("11".equals(gradeNumber)){
			gradeNumber="高二";
		}else if("12".equals(gradeNumber)){
			gradeNumber="高三";
		}
		return gradeNumber;
	}
	
}
