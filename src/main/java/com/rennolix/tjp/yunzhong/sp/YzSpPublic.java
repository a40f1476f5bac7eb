/*
 * Defines the preference file name, the string keys YzSpImp reads and writes through a static
 * import, and the int codes for ratio types. Renaming a key string makes values saved under the
 * old key unreachable, because YzSpImp looks them up only by these strings.
 */
package com.rennolix.tjp.yunzhong.sp;

public class YzSpPublic {
    /*--------SP KEY-----------*/
    public static final String RECOMMEND_CODE = "recommend_code";
    /**
     * All the keys below live in this one preferences file; changing SP_NAME makes YzSpImp open a
     * different, initially empty file.
     */
    public static final String SP_NAME = "yz_data";//SP名称
    public static final String TOKEN = "token";//token
    public static final String USER_MODEL = "user_model";//用户模型
    public static final String RATIO_TYPE = "ratioType";//比例类型
    public static final String RATIO_NAME = "ratioName";//比例名称
    public static final String RATIO = "ratio";//用户比例
    public static final String AGENT_RATIO = "agentRatio";//代理比例
    public static final String APP_URL = "appUrl";//下载链接
    public static final String CPS_MENU = "cpsMenu";//导量菜单
    public static final String MEMBER_CANCEL_STATUS = "memberCancelStatus";//注销状态
    public static final String MESSAGE_OPEN_STATE = "messageOpenState";//消息开关
    public static final String DECORATE_INFO = "decorateInfo";         //装修菜单信息
    public static final String DECORATE_STATE = "decorateState";         //是否开启装修
    public static final String IS_SEARCH_COUPON = "isSearchCoupon";         //搜索 优惠券开关
    public static final String IS_WITHDRAW = "isWithdraw";         //提现开关
    public static final String SEARCH_DIV_TYPE = "searchDivType";         //搜索栏样式开关

    public static final String DECORATE_BOTTOM_DEFAULT_COLOR = "decorateBottomDefaultColor";         //底部默认字体颜色
    public static final String DECORATE_BOTTOM_SELECT_COLOR = "decorateBottomSelectColor";         //底部选中字体颜色
    public static final String DECORATE_ICON_SHOW = "decorateIconShow";         //悬浮圈的位置是否要展现
    public static final String DECORATE_ICON_LOCATION = "decorateIconLocation";         //悬浮圈的位置
    public static final String DECORATE_BOTTOM_MENU = "decorateBottomMenu";         //底部菜单样式
    public static final String DECORATE_MENU_TYPE = "decorateMenuType";         //底部菜单类型
    public static final String IS_ADVERTISE = "isAdvertise";         //信息展现样式


    /**
     * These are stored as ints, and YzSpImp returns 1 for each of them when nothing was saved.
     */
    public static final String LOGIN_TYPE_WECHAT = "loginTypeWechat";         //微信登录方式 1：开启  0：不开启
    public static final String LOGIN_TYPE_MOBILE = "loginTypeMobile";         //手机号登录方式  1：开启  0：不开启
    public static final String LOGIN_TYPE_SMS = "loginTypeSms";         //短信登录方式  1：开启  0：不开启
    public static final String REGISTER_TYPE = "registerType";         //  1微信预授权注册 2 微信注册 3手机号注册 4 邀请码注册
    public static final String IS_CAPTCHA_LOGIN = "isCaptchaLogin";         //  是否启用图形验证码


    /**
     * 比例类型
     */
    public static final int RATIO_TYPE_POINTS = 1;//积分
    /**
     * YzSpImp.getRatioType uses BALANCE as its default, but setRatioType accepts any int, so
     * nothing limits the stored value to these four codes.
     */
    public static final int RATIO_TYPE_BALANCE = 2;//余额
    public static final int RATIO_TYPE_CONSUMPTION_POINTS = 3;//消费金
    public static final int RATIO_TYPE_RED_PACKET = 4;//红包
}
