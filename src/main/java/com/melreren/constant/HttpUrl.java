/*
 * Builds every backend endpoint address once, at class initialization, by joining a base address
 * and a relative path. Each constant is a static final String built from a non-constant
 * expression, so it is not inlined into callers. All of them read BASE_URL when HttpUrl first
 * initializes, and changing the property after that has no effect. The groups follow the path
 * prefixes: user, steward, house, favorite, order, bankcard, message and config, plus a few
 * standalone pages.
 */
package com.melreren.constant;

/**
 * Addresses of the app's backend. The server's base address is a setting: the system property
 * "melreren.server", which defaults to the backend stand-in on this machine.
 */
public class HttpUrl {
    /**
     * The paths below have no leading slash, so the base must end with "/". A base ending in :8080
     * would produce ...8080user/login instead of ...8080/user/login. To take effect, the property
     * has to be set before HttpUrl first loads, for example with a -Dmelreren.server=... option
     * when the process starts.
     */
    public static final String BASE_URL = System.getProperty("melreren.server", "http://127.0.0.1:8765/");

    // account
    public static final String URL_LOGIN = BASE_URL + "user/login";
    /**
     * The account group pairs each path ending in code with an action path: bind/code with
     * bind/phone, register/code with register, and password/code with password/reset.
     */
    public static final String URL_BIND_CODE = BASE_URL + "user/bind/code";
    public static final String URL_BIND_PHONE = BASE_URL + "user/bind/phone";
    public static final String URL_createUserFromMobile = BASE_URL + "user/register/code";
    public static final String URL_REGIST = BASE_URL + "user/register";
    public static final String URL_forgetPassword = BASE_URL + "user/password/code";
    public static final String URL_FORGET_PWD = BASE_URL + "user/password/reset";

    // profile
    public static final String URL_UPDATE_SEX = BASE_URL + "user/profile/sex";
    /**
     * URL_Age and URL_UPDATE_AGE build the identical string, so either name reaches the same
     * endpoint.
     */
    public static final String URL_Age = BASE_URL + "user/profile/age";
    public static final String URL_UPDATE_AGE = BASE_URL + "user/profile/age";
    public static final String URL_NickName = BASE_URL + "user/profile/nickname";
    public static final String URL_UPDATE_CompanyAndPosition = BASE_URL + "user/profile/company";
    /**
     * URL_Xxxl and URL_UPDATE_SchoolAndEducation also resolve to one identical address.
     */
    public static final String URL_Xxxl = BASE_URL + "user/profile/school";
    public static final String URL_UPDATE_SchoolAndEducation = BASE_URL + "user/profile/school";
    public static final String URL_Xqtc = BASE_URL + "user/profile/interest";
    public static final String URL_UPDATE_INTRODUCE = BASE_URL + "user/profile/introduce";
    public static final String URL_ADDRESS = BASE_URL + "user/profile/address";
    /**
     * This path is user/profile/avatar, which is separate from URL_QINIU_TOKEN under upload/token.
     */
    public static final String URL_QINIU_KEY = BASE_URL + "user/profile/avatar";
    public static final String URL_USER_PROFILE_OTHER = BASE_URL + "user/other";
    public static final String URL_UPDATE_JPUSH_ALIAS = BASE_URL + "user/jpush";

    // keeper application
    public static final String URL_Yzxx = BASE_URL + "steward/apply/card";
    public static final String URL_Xxz = BASE_URL + "steward/apply/photo";

    // houses
    public static final String House_List = BASE_URL + "house/list";
    public static final String House_Info = BASE_URL + "house/info";
    /**
     * The favorite create and delete paths share the favorite/ prefix with URL_FAVORITE_LIST,
     * declared two lines below.
     */
    public static final String Collect_HouseResouce = BASE_URL + "favorite/create";
    public static final String Delete_HouseResouce = BASE_URL + "favorite/delete";
    public static final String URL_FAVORITE_LIST = BASE_URL + "favorite/list";
    /**
     * House comments and steward comments are separate lists under different prefixes.
     */
    public static final String HousePJ_List = BASE_URL + "house/comment/list";
    public static final String URL_GJPL_LIST = BASE_URL + "steward/comment/list";

    // keeper's houses
    public static final String URL_HOUSE_RElEASE = BASE_URL + "steward/house/create";
    /**
     * Every steward house path sits under steward/house; the two date paths share the inconvenient
     * segment, and the second appends update.
     */
    public static final String URL_HOUSE_EDIT_UPDATE = BASE_URL + "steward/house/update";
    public static final String URL_HOUSE_LIST = BASE_URL + "steward/house/list";
    public static final String URL_HOUSE_EDIT_DETAIL = BASE_URL + "steward/house/detail";
    public static final String URL_HOUSE_REMOVE = BASE_URL + "steward/house/remove";
    public static final String URL_HOUSE_SET_LIST = BASE_URL + "steward/house/calendar";
    public static final String URL_HOUSE_NO_USE_DATE = BASE_URL + "steward/house/inconvenient";
    public static final String URL_HOUSE_DATE_UPDATE = BASE_URL + "steward/house/inconvenient/update";
    /**
     * The zone and facility lists come from config paths, not from steward/house.
     */
    public static final String URL_HOUSE_USE_AREA = BASE_URL + "config/zone";
    public static final String URL_HOUSE_USE_DEVICES_LIST = BASE_URL + "config/facility";

    // orders and payment
    public static final String CREATE_ORDER_FORM = BASE_URL + "order/create";
    /**
     * Guest order paths sit under order/, while the steward order paths below use steward/order,
     * so each role has its own list and info path.
     */
    public static final String URL_ORDER_PAY = BASE_URL + "order/pay";
    public static final String GET_ORDER_FORM = BASE_URL + "order/list";
    public static final String GET_ORDER_INFO = BASE_URL + "order/info";
    public static final String CLOSE_ORDER_FORM = BASE_URL + "order/close";
    public static final String CANCEL_ORDER_FORM = BASE_URL + "order/cancel";
    public static final String CREATE_ORDER_PJ = BASE_URL + "order/comment";
    public static final String URL_USER_ORDER_COMPLAIN_CREATE = BASE_URL + "order/complain";

    // keeper's orders
    public static final String GET_STEWARD_ORDER = BASE_URL + "steward/order/list";
    public static final String GET_STEWARD_ORDER_DETAIL = BASE_URL + "steward/order/info";
    public static final String Get_GJ_OrderConfirm = BASE_URL + "steward/order/confirm";
    public static final String Get_GJ_OrderTY = BASE_URL + "steward/order/experience";
    public static final String Get_GJ_OrderFinish = BASE_URL + "steward/order/finish";

    // bank cards
    public static final String URL_BANKCARD_LIST = BASE_URL + "bankcard/list";
    public static final String ADD_BANKCARD1 = BASE_URL + "bankcard/create";
    public static final String DEL_BANKCARD1 = BASE_URL + "bankcard/delete";
    public static final String URL_BANK_BIND = BASE_URL + "bankcard/code";

    // messages
    public static final String URL_HOUSE_MESSAGE_LIST = BASE_URL + "message/house/list";
    public static final String URL_MESSAGE_LIST = BASE_URL + "message/list";
    public static final String URL_CREATE_MESSAGE = BASE_URL + "message/create";

    // config, version, pages, uploads
    public static final String URL_HOUSE_CONFIG = BASE_URL + "config/house";
    public static final String URL_USER_ORDER_COMPLAIN_REASON = BASE_URL + "config/complain";
    /**
     * The version and suggest paths sit directly under the base, with no resource prefix.
     */
    public static final String GET_VERSION = BASE_URL + "version";
    public static final String URL_Suggest = BASE_URL + "suggest";
    /**
     * The three page paths share the page/ prefix, followed by about, service and agreement.
     */
    public static final String URL_About = BASE_URL + "page/about";
    public static final String URL_Service = BASE_URL + "page/service";
    public static final String URL_UserAgreement = BASE_URL + "page/agreement";
    public static final String URL_QINIU_TOKEN = BASE_URL + "upload/token";
}
