/*
 * Holds two kinds of constants. Six-digit String ids name configuration entries, and int values
 * are options those entries or features can take, such as splash styles, info-flow plans, search
 * positions, and default intervals or counts. Nothing here is computed, so changing any value
 * changes every comparison or lookup that uses it.
 */
package com.iflytek.inputmethod.aitalk;

/**
 * 声明配置字段常量
 */
public class ConfigKeys
{
  /**
   * 启动广告样式 0:云闪屏 1:百度闪屏 2:微社区创意
   */
  public final static int C_IFLY_CLOUD_SPLASH = 0;
  /**
   * These splash style values continue from 0 above; only three styles are defined.
   */
  public final static int C_BAIDU_SPLASH = 1;
  public final static int C_VISTA_SPALSH = 2;

  /**
   * 广告页面默认间隔时间，启动广告时使用
   */
  public final static int C_DEFAULT_SPLASH_SCREEN_INTERVAL = 1;

  /**
   * 资讯流开关
   */
  public final static int C_INFO_FLOW_CLOSE = 0;
  /**
   * Any value other than C_INFO_FLOW_CLOSE (0) selects one of three display plans.
   */
  public final static int C_INFO_FLOW_PLAN1 = 1;    //信息流表情下方
  public final static int C_INFO_FLOW_PLAN2 = 2;    //资讯流全局候选展示
  public final static int C_INFO_FLOW_PLAN3 = 3;    //资讯流全局候选上方
  /**
   * These String ids use the same six-digit form as the other configuration keys, unlike the int
   * option values above.
   */
  public final static String C_ACCOUNT_INTEGRAL_ENTRANCE = "010153";
  public final static String C_HOT_NEWS = "010151";
  public final static String C_FFSTORE_SHORTCUT_INFO = "300028";

  /**
   * 资讯详情转化网页广告源
   */
  public final static String C_SETTING_INFO_FLOW_AD_SRC = "110203";
  /** 资讯流-开发者扩展入口-配置id */
  public final static String C_SETTING_INFO_FLOW = "110193";
  public final static String C_SHOW_FLOW_QUERY_NOTIFICATION = "110100";
  public final static String C_APPRECOMMEND_DOWNLOAD = "110050";

  /**
   * 是否展示应用推荐，取值为0，1
   */
  public final static String C_APP_RECOMMEND_SHOW = "110026";

  public static final String C_COPY_PARSER_TAO_BAO_COMMAND = "010178";

  public static final String C_OPERATION_PAGE_SHOW_CLOSE_AD_DIALOG = "110125";

  /**
   * 云盈服务的配置
   */
  public static final String C_YUNYING_PAGE = "110027" ;

  public static final String C_SMART_SEARCH_SUG = "010185" ;

  public static final String C_SEARCH_SOURCE_TYPE = "110211" ;

  /**
   * The two enable values differ (1 and 2), so a single int can tell them apart, and 0 matches
   * neither.
   */
  public static final int C_ENABLE_MI_SEARCH_SUG = 1 ;

  public static final int C_ENABLE_IFLYTEK_SEARCH_SUG = 2 ;

  /**
   * Three separate search suggestion keys exist: this one, C_SEARCH_SUG_NEW_STRUCT and
   * C_MI_SEARCH_SUG. Each has its own id.
   */
  public static final String C_SEARCH_SUG = "110078";

  public static final String C_SEARCH_SUG_NEW_STRUCT = "010197";

  /** Search Sug 离上次唤起的最短时间间隔(单位：分钟) */
  public static final String C_SEARCH_SUG_WAKEUP_TIME = "110141";
  /** Search Sug 每天可触发的最大次数 */
  public static final String C_SEARCH_SUG_TRIGGER_MAX_TIMES_ONE_DAY = "110138" ;

  /**
   * Zero-based values: C_SEARCH_1 is 0 and C_SEARCH_3 is 2.
   */
  public static final int C_SEARCH_1 = 0 ;
  public static final int C_SEARCH_2 = 1 ;
  public static final int C_SEARCH_3 = 2 ;
  /**
   * 每天可唤起的最大次数的默认值
   */
  public static final int C_SEARCH_SUG_TRIGGER_MAX_TIMES_ONE_DAY_DEFAULT = 3 ;

  /**
   * 在输入模式下 预测词列表常驻词1/2/3位置触发SearchSug 允许唤起的次数
   */
  public static final String C_SEARCH_SUG_TRIGGER = "110079" ;
  /**
   * 允许唤起的最短间隔
   */
  public static final int C_SEARCH_SUG_WAKEUP_TIME_DEFAULT = 3 ;

  /**
   * Upper bound for the wake-up interval. The default of 3 lies inside the range 1 to 5.
   */
  public static final int C_SEARCH_SUG_WAKEUP_TIME_MAX = 5 ;

  /**
   * Lower bound of that same range.
   */
  public static final int C_SEARCH_SUG_WAKEUP_TIME_MIN = 1 ;

  public static final String C_TAOMAO_ENTRY = "010140" ;

  public static final String C_KEY_AD_ANIM = "110166";

  public static final String C_MINI_PROGRAM_CONFIG = "010170" ;


  /** 默认的 SD 唤起间隔时间 */
  public static final int C_LIEBAO_WAKEUP_TIME_INTERVAL_DEFAULT = 8;

  public static final String C_MI_SEARCH_SUG="110156" ;


  public static final String C_SKIN_TRY_AD_SHOW = "010182" ;
  public static final String C_SPLASH_AD_SOURCE = "110170" ;
  /**
   * Pairs with C_GET_SEARCH_SUG_CONFIG_TIME_INTERVAL_DEFAULT below, following the key-and-default
   * pattern used elsewhere in this class.
   */
  public static final String C_GET_SEARCH_SUG_CONFIG_TIME_INTERVAL = "110149" ;

  public static final int C_GET_SEARCH_SUG_CONFIG_TIME_INTERVAL_DEFAULT = 1440 ;

  /**
   * 在输入模式下 应用评分之后 出现应用推荐 应用推荐在热词模式下的位置-上下翻页上
   */
  public static final int C_APP_POS_IN_HOT_WORD_TOP = 1;
  /**
   * 在输入模式下 应用评分之后 出现应用推荐 应用推荐在热词模式下的位置-混排尾巴上
   */
  public static final int C_APP_POS_IN_HOT_WORD_FLOW = 2;
  /**
   * 在输入模式下 应用评分之后 出现应用推荐 应用推荐在热词模式下的位置-上下翻页上和混排尾巴上
   */
  public static final int C_APP_POS_IN_HOT_WORD_TOP_FLOW = 3;

  /**
   * 操作页面配置
   */
  public static final String C_OPERATION_PAGE_CONFIG = "110062";

  /**
   * Menu keys with nearby numbers, but each one is a separate entry.
   */
  public static final String C_MENU_GAME_SHOW = "110054";
  public static final String C_MENU_APP_GAME_HIGHLIGHT = "110055";
  public static final String C_MENU_RECOMMEND_SHOW = "110064";

  // 广告开关
  public static final String C_SHOW_ALL_ADVERTISEMENT_CONFIG = "110087";
  // 闪屏开关
  public static final String C_SHOW_SPLASH_SCREEN_CONFIG = "110089";
  // 闪屏间隔时间设置
  public static final String C_SHOW_SPLASH_SCREEN_INTERVAL_CONFIG = "110090";
  // 闪屏网页类型设置
  public static final String C_SHOW_SPLASH_SCREEN_WAP_TYPE_CONFIG = "110091";
  // 栏目开关
  public static final String C_SHOW_OPERATION_HOME_PAGE_CONFIG = "110092";
  // 外部应用来源是否开启新的操作页面[使用内置浏览器跳转]
  public static final String C_SHOW_NEW_OPERATION = "110068";
  // 是否显示主题详情页[使用内置浏览器方式跳转]
  public static final String C_SHOW_BANNER_ADVERTISEMENT_THEME_DETAIL = "110069";

  // 第三方外部应用来源是否开启新的操作页面[使用外置浏览器跳转]
  public static final String C_SHOW_THIRD_ADVERTISEMENT_THEME_DETAIL = "110070";

  /**
   * Separate from C_SHOW_SPLASH_SCREEN_CONFIG above; showing and requesting each have their own
   * id.
   */
  public static final String C_SPLASH_SHOW = "110043";
  public static final String C_SPLASH_REQUEST = "110040";

  // 闪屏是否展示详情页
  public static final String C_SPLASH_SCREEN_SHOW_CLOSE_AD_DIALOG = "110115";

  /**
   *Search Sug 是否在点击候选词或者条目 30 分钟间隔后才弹出框
   */
  public static final String C_SEARCH_SUG_APP_DWNLOAD_WINDOW_CLOSE_TIMES = "110152" ;

  /**
   * search sug 已弹出切换窗口提示条目压制间隔
   */
  public static final String C_SEARCH_SUG_CAIDAN_SHOW_DURATION = "110154";

  /**
   * search sug 唤起之后，在上顶窗口连续弹出时的合并时间设置
   */
  public static final String C_TOP_WINDOW_SUGGESTION_INTERVAL_WHEN_CLOSE= "110129" ;

  /**
   * search sug 唤起之后，连续点击关键词 X 的弹出时间设置
   */
  public static final String C_TOP_WINDOW_SUGGESTION_KEYWORD_INTERVAL_WHEN_CLOSE = "110130" ;

  /**
   * search sug 唤起之后，对候选词点击后，需要关闭 search sug 的时间差
   */
  public static final String C_TOP_WINDOW_SUGGESTION_KEYWORD_INTERVAL_WHEN_CLICK = "110131" ;

  /**
   * 手机管家入口开关
   */
  public static final String C_PHONE_MGR_TOOL = "110071";

  /**
   * 小程序“工具”面板开关
   */
  public static final String P_TOOL_TAB_SHOW = "010059";

  /**
   * 应用推荐页签切换行为设置
   */
  public static final String C_APP_TAB_ITEM_CLICK_ACTION = "110124";

  /**
   * 锁屏资讯流开关
   */
  public static final String C_LOCK_SCREEN_INFO_FLOW = "010175";
  /**
   * 锁屏资讯流地址配置
   */
  public static final String C_LOCK_SCREEN_INFO_FLOW_URL = "300025";

  /**
   * 艾米提问入口
   */
  public static final String C_SHOW_HOTWORD_EXP_APP = "110105";

  /**
   * 广告是否包含时效性，包含就每次都显示，否则走时间间隔。
   */
  public static final String C_SPLASH_DELAY_TIME = "110148";

  /**
   * 默认延迟时间
   */
  public static final int C_SPLASH_DELAY_TIME_INTERVAL_DEFAULT = 0;

  // 锁屏资讯流-显示策略
  public static final String C_LOCK_SCREEN_INFO_FLOW_SHOW_STRATEGY = "110204";
  // 锁屏资讯流-弹出策略
  public static final String C_LOCK_SCREEN_INFO_FLOW_POP_SHOW_STRATEGY = "110205";

  /**
   * 百度fsg papi的appid和sid
   */
  public static final String C_BAIDU_APPID_SID = "300030";

}
