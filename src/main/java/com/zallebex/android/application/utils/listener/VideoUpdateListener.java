package com.zallebex.android.application.utils.listener;

import com.zallebex.android.application.bean.home.UpdateVideoInfo;

/**
 * @deprecation 视频评论的上传
 */
public interface VideoUpdateListener {
	//视频评论
	public void getVideoByGSFS(UpdateVideoInfo updateVideoInfo);
}
