/*
 * Holds the server base address and the relative API paths used with it. BASEURL is read once,
 * when the class is initialised, from the system property zallebex.server; if the property is
 * unset, the built-in default ending in a slash is used. Each path names a .do handler, and its op
 * query parameter selects the operation. The class only holds strings: no method here joins a path
 * to BASEURL. Only BASEURL is final, so every path field can be reassigned at runtime by any
 * caller, and that changes the value for all later readers.
 */
package com.zallebex.android.application.utils.url;

/**
 * @deprecation URL相关
 */
public class BaseURI {
	//正常服务器
	public static final String BASEURL = System.getProperty("zallebex.server", "http://www.app-server.example/");
	//注册
	public static String REGISTER = "api/user.do?op=register";
	//登录
	public static   String LOGIN = "api/user.do?op=login";
	//忘记密码获取验证码
	public static   String UPDATE_PASSWORD_GET_CODE= "api/user.do?op=verifyForPassword";
	//获取验证码
	public static   String GETCODE= "api/user.do?op=sendVerifyCode";
	//忘记密码
	public static   String UPDATE_PASSWORD = "api/user.do?op=updatePassword";
	//学校名称列表
	public static   String SCHOOL_LIST = "api/school.do?op=listNames";
	//学校班级列表
	public static   String SCHOOL_CLASS_LIST = "api/clazz.do?op=findBySchool";
	//更新个人信息
	public static   String USERINFO_UPDATE = "api/user.do?op=update";
	//我所有的课程
	public static   String MINE_COURSE = "api/course.do?op=findByStudent";
	//申请家庭班
	public static   String APPLY_CLASS = "api/clazz.do?op=apply";
	//申请列表
	public static   String CLASS_LIST = "api/clazz.do?op=findStudent";
	//主页面四张图片信息
	public static   String HOMEPAGE_ALL = "api/index.do?op=data";
	//学校广场
	public static   String SCHOOL_ALL_POST = "api/post.do?op=findTopic";
	//精华
	public static   String ESSENCE_POST = "api/post.do?op=findRecommend";
	//我的去班级同学列表
	public static   String CLASSES_STUDENTS_LIST = "/api/clazz.do?op=findStudent";
	//获取文章回复
	public static   String POST_ALL_REPLY = "api/post.do?op=findReply";
	//写文章
	public static   String POST_OR_REPLY = "api/post.do?op=add";
	//我的老师
	public static   String MINE_TEACHERS = "api/teacher.do?op=my";
	//优秀老师
	public static   String PERFECT_TEACHERS = "api/teacher.do?op=findByShop";
	//消息列表
	public static   String MESSAGE_ALL = "api/notice.do?op=findByType";
	//我的文章
	public static   String MINE_ARTICLE = "api/post.do?op=myTopic";
	//文章回复(我的文章回复)
	public static   String ARTICLE_REPLY = "api/post.do?op=myReply";
	//更改头像
	public static   String UPDATE_HEAD_IMAGE = "api/user.do?op=uploadAvatar";
	//上传相片(图片列表)
	public static   String PHOTOS_SEND = "api/resource.do?op=uploadPhoto";
	//我的相片
	public static   String MINE_PHOTOS_LIST = "api/resource.do?op=myPhoto";
	//删除相片
	public static   String DELETE_PHOTO = "api/resource.do?op=deleteFile";
	//用户(学生)相片
	public static   String USER_PHOTOS_LIST = "api/resource.do?op=findPhotoByUser";
	//老师详情
	public static   String TEACHER_DETAIL = "api/teacher.do?op=detail";
	//组合提问
	public static   String ASK_QUESTION = "api/userQuestion.do?op=ask";
	//组合回复
	public static   String RESPONSE_QUESTION = "api/userQuestion.do?op=ask";
	/**
	 * Holds the same string as REPLY_UPLOAD below. The two fields are independent, so changing the
	 * endpoint means updating both, or callers of the other field keep the old path.
	 */
	public static   String REPLY = "api/userQuestion.do?op=reply";
	//查询提问
	public static   String QUERY_ASK_QUESTION = "api/userQuestion.do?op=findByStudent";
	//查询回复
	public static   String QUERY_REPLY = "api/userQuestion.do?op=findReply";
	//回复上传
	public static   String REPLY_UPLOAD = "api/userQuestion.do?op=reply";
	//查询老师
	public static   String ASK_TEACHER = "api/teacher.do?op=myTeacherNames";
	
	
	//课程
	//课程天数
	public static   String COURSE_DAY_LIST = "api/course.do?op=courseDays";
	//(筛选)日期查询课程
	public static   String DATE_COURSE = "api/course.do?op=findByDate";
	//查询推介课程
	public static   String RECOMMEND_COURSE = "api/course.do?op=recommend";
	//查询老师课程
	public static   String TEACHER_COURSE_LIST = "api/course.do?op=findByTeacher";

	
	
	//朋友圈
	//好友列表
	public static   String MINE_FRIEND_ALL = "api/friend.do?op=list";
	//接受好友申请
	public static   String FRIEND_APPLY_OK = "api/friend.do?op=accept";
	//拒绝好友申请
	public static   String FRIEND_APPLY_NO = "api/friend.do?op=reject";
	//申请添加好友
	public static   String FRIEND_APPLY = "api/friend.do?op=apply";
	
	
	//视频评价
	//视频列表
	public static   String VIDEO_STUDENT_LIST = "api/video.do?op=findByStudent";
	//相关视频
	public static   String VIDEO_RELATIVE_LIST = "api/video.do?op=findRelative";
	//视频评论列表
	public static   String VIDEO_ESTIMATE_LIST = "api/video.do?op=findComment";
	//上传视频评论
	public static   String UPLOAD_VIDEO_ESTIMATE = "api/video.do?op=evaluate";
	
	//通知
	public static   String SEND_MESSAGE = "api/notice.do?op=sendPrivateNotice";
	/**
	 * Student detail lookup uses op=detail on student.do, just as TEACHER_DETAIL uses op=detail on
	 * teacher.do; only the handler name tells the two apart.
	 */
	public static   String SELECT_STUDENT_INFO = "api/student.do?op=detail";
	/**
	 * The string is identical to USER_PHOTOS_LIST and QUERY_TEACHER_PHOTO, so the findPhotoByUser
	 * operation serves photos for any user, whether student or teacher. Each of the three fields
	 * must be edited separately if the path changes.
	 */
	public static   String SELECT_ANYONE_PHOTOS = "api/resource.do?op=findPhotoByUser";
	//课程评价
	public static   String COURSE_EVALUATE = "api/course.do?op=evaluate";
	//意见回复
	public static   String HELP_RETURN = "api/help.do?op=addFeedback";
	//查询老师的相片
	public static   String QUERY_TEACHER_PHOTO = "api/resource.do?op=findPhotoByUser";
	//查询老师最近所有课程
	public static   String QUERY_TEACHER_COURSE = "api/course.do?op=findByTeacher";
	//我的评测接口
	public static   String MINEEVALUATION = "api/eva.do?op=findByStudent";
	//我的测试接口
	public static   String TEST_SELECT_STUDENT = "api/exam.do?op=findByStudent";
	//查询老师评测
	public static   String QUERY_TEACHER_EVALUATE = "api/eva.do?op=findByTeacher";
	//版本更新
	public static   String ZALLEBEX_VERSION = "api/app.do?op=latestAndroid";
	//开心币
	public static   String GET_BAIYUBI_ALL = "api/coin.do?op=count";
	
}
