package com.zallebex.android.application.utils.listener;

/**
 * @deprecation 课程评价
 */
public interface CourseEvaluateListener {
	// 评价
	public void Evaluate(String content ,int star);
}
