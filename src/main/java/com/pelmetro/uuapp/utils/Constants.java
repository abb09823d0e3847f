/*
 * Holds app-wide constants: string keys, server endpoint paths, integer codes, payment identifiers
 * and the offline toast text that OkClient shows. Endpoint paths are relative and begin with a
 * slash, because OkClient appends them directly to BASE_URL; the two full addresses can be
 * overridden with system properties.
 */
package com.pelmetro.uuapp.utils;

public class Constants {

	/**
	 * Each key from intent through log is a string equal to its own name.
	 */
	public static final String intent = "intent";
	public static final String city = "city";
	public static final String deviceId = "deviceId";
	public static final String access_token = "access_token";
	public static final String device_token = "device_token";
	public static final String member_info = "member_info";
	public static final String logo = "logo";
	public static final String lat = "lat";
	public static final String log = "log";
	/**
	 * Read once when the class is first loaded, so the uuapp.agreement_url property must be set
	 * before any constant here is touched; otherwise the built-in default is used.
	 */
	public static final String URL = System.getProperty("uuapp.agreement_url", "http://api.example/index.php/UmbrellaQrcode/agreement_use.html");
	public static final String free_days = "free_days";
	public static final String normal_money_day = "normal_money_day";
	public static final String pledge_money = "pledge_money";
	public static final String wx_info = "wx_info";
	/**
	 * Unlike the other keys above, this value differs from its name and contains a space.
	 */
	public static final String BACK_TARGET = "back target";
	public static final int SDK_PAY_FLAG = 2;

	public static final String bundle = "bundle";
	public static final String KEY = "YOUR_KEY";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String API_KEY = "API_KEY";
	public static final String MCH_ID = "YOUR_MCH_ID";

	public static final int REQUEST_CODE = 1;

	/**
	 * Read from the uuapp.base_url property at class load like URL; it should carry no trailing
	 * slash, since every path below starts with one and they are joined by plain concatenation.
	 */
	public static final String BASE_URL = System.getProperty("uuapp.base_url", "http://api.example");

	/**
	 * The UuApi paths below all share one prefix and differ only in the final action name.
	 */
	public static final String getUserInfo = "/index.php/App/UuApi/getUserInfo";
	/**
	 * 发送登录短信
	 */
	public static final String Send_msg ="/index.php/App/UuApi/Sendsmscode";
	/**
	 * 获取答案
	 */
	public static final String answerQuestionList = "/index.php/App/UuApi/answerQuestionsList";
	/**
	 * 用户登录
	 */
	public static final String userlogin ="/index.php/App/UuApi/userlogin";
	/**
	 * 用户注册
	 */
	public static final String userregister = "/index.php/App/UuApi/userregister";
	/**获取机器详细信息
	 *
	 */
	public static final String getMachineInfo ="/index.php/App/UuApi/getMachineInfo";
	/**
	 * 获取机器列表
	 * */
	public static final String getMachineList = "/index.php/App/UuApi/getMachineList";
	/**
	 * 获取消息
	 */
	public static final String usermessage = "/index.php/App/UuApi/usermessage";
	/**
	 * 微信登录
	 */
	public static final String wechatexituser = "/index.php/App/UuApi/wechatexituser";
	/**
	 * 获取用户信息
	 */
	public static final String get_member_info = "/index.php/App/UuApi/memberInfo";

	/**
	 * 语音验证码
	 */
	public static final String sendvoicecode = "/index.php/App/UuApi/sendvoicecode";

	/**
	 * 检测实名
	 */
	public static final String checkAuthName = "/index.php/App/UuApi/checkAuthName";
	/**
	 *获取借用模板 */
	public static final String getBorrowTemp = "/index.php/App/UuApi/getBorrowTemp";

	public static final String order = "/index.php/App/UuApi/order";

	/**
	 * 微信注册
	 */
	public static final String wechatregister = "/index.php/App/UuApi/wechatregister";
	/**
	 * 修改昵称
	 */
	public static final String update_nickname = "/index.php/App/UuApi/updateNickname";
	/**
	 * 上传照片
	 */
	public static final String upload_photo = "/index.php/App/UuApi/uploadPic";
	/**
	 * app登出
	 */
	public static final String loginout = "/index.php/App/UuApi/loginout";

	/**
	 * 使用 前查询版本
	 */
	public static final String getversion = "/vesion.json";

	public static final String weather = "/index.php/App/UuApi/weather";
	/**
	 * 申请退押金
	 */
	public static final String refund = "/index.php/App/UuApi/refund";

	/**
	 * 支付宝支付
	 */
	public static final String aliPay = "/index.php/App/UuApi/aliPay";
	public static final String aliPayPledge = "/index.php/App/UuApi/aliPayPledge";


	/**
	 * 微信支付
	 */
	public static final String wxPay = "/index.php/App/UuApi/wxPay";
	public static final String wxPayPledge = "/index.php/App/UuApi/wxPayPledge";

	/**
	 * 停止当前订单
	 */
	public static final String stopnoworder = "/index.php/App/UuApi/stopNoworder";

	/**
	 * 查询账单
	 */
	public static final String getTradelist = "/index.php/App/UuApi/getTradelist";

	public static final String savemessagestatus = "/index.php/App/UuApi/savemessagestatus";
	/**
	 * 解绑微信
	 */
	public static final String unBindWeixin = "/index.php/App/UuApi/wechatremove";

	/**
	 * 用户信息
	 */
	public static final int userinfo =1;
	/**
	 * The codes 100 to 105 are consecutive and distinct, so a switch over them never matches two
	 * names; userinfo and REQUEST_CODE share the value 1.
	 */
	public static final int reqcode_address = 100;
	/**
	 * 验证码类型
	 */
	public static final int code_type =101;
	/**
	 * 用户协议
	 */
	public static final int yhcode =102;
	/**
	 * 用户咨询
	 */
	public static final int zxcode =103;
	public static final int camera_Error =104;
	public static final int MaxCardFailure =105;

	/**
	 * 请检查网络连接
	 */
	public static final String checkText = "请检查网络连接";

}
