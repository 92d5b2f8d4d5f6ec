package com.ralrora.zhongju.net;

public class HttpApi {
    /**
     * Every helper repeats this host as a literal instead of reading this constant, so a host
     * change must be made in both places.
     */
    public static final String url="http://www.shop.example";
    /**
     * Paths ending in "?_method=" take the action appended as is. No helper adds a separator or
     * encodes the value, so actions must already be URL-safe.
     */
    public static final String phase="/api/phase.json?_method=";
    public static final String order="/api/order.json?_method=";
    public static final String GOODS="/api/goods.json?_method=";
    public static final String SHARE="/api/share.json?_method=";
    public static final String CONFIG="/member/api/login.json?_method=";
    /**
     * Has no query string and no action; getUrl(AGREEMENT) gives its full address.
     */
    public static final String AGREEMENT="/mobile/agreement";
    public static final String ACCOUNT="/api/member.json?_method=";
    public static final String USER="/member/api/member.json?_method=";
    public static final String USER_ORDER="/member/api/memberorder.json?_method=";
    /**
     * Unlike its neighbours, this path has no query string, which is why the ActionAddress values
     * begin with "?_method=".
     */
    public static final String USER_ADDRESS="/member/api/address.json";
    public static final String USER_FRIENDS="/member/api/friends.json?_method=";
    /**
     * Points to the same file as ADDRESS_CONFIG, but selects by _method where ADDRESS_CONFIG
     * selects by a config key.
     */
    public static final String ORDER_CONFIG="/api/config.json?_method=";
    public static final String USER_BONUS="/member/api/bonus.json?_method=";
    public static final String USER_SHARE="/member/api/share.json?_method=";
    public static final String UPLOAD="/member/upload.json?_method=";
    public static final String ADVICE="/api/advice.json?_method=";
    public static final String UPDATE_USER="/api/onliner.json?_method=";
    /**
     * Already carries a callback parameter, so anything appended to it would need to start with
     * "&".
     */
    public static final String UPDATE_USER_HEAD="/avatar.json?callback=upComplete";
    public static final String MESSAGE="/api/message.json?_method=";
    public static final String USER_MESSAGE="/member/api/message.json?_method=";
    public static final String CATEGORY="/api/category.json?_method=";
    public static final String SHOPCART="/api/shopcart.json?_method=";
    public static final String HELP="help";
    public static final String ADDRESS_CONFIG="/api/config.json?config=";
    public static final String PAY_BONUS="/api/bonus.json?_method=";
    public static final String PAYMENT="/api/payment.json?_method=";
    public static final String PEOPLE="/user/api/user.json?_method=";
    /**
     * These are complete paths with nothing to append, so they pair with getUrl, which adds no
     * path of its own.
     */
    public static final String SMS_CAPTCHA="/api/smscaptcha.json";
    public static final String USER_PHASE="/member/api/phase.json?_method=";
    public static final String COMMENT="/api/comment.json?_method=";
    public static final String USER_ACCOUNT="/member/api/account.json?_method=";
    public static final String VERSION="/api/version.json?_method=";
    public static final String NOTICE="/api/noticeapp.json?_method=";
    public static final String MOBILE_CONFIG="/mobile/api/config.json";
    public static final String LOL="/api/lol.json?_method=";

    public static String getUrl(String action) {
        return  "http://www.shop.example"+action;
    }
    public static String getPhaseUrl(String action) {
        return  "http://www.shop.example"+phase+action;
    }
    public static String getOrderurl(String action){
        return "http://www.shop.example"+order+action;
    }
    /**
     * Writes out the USER_ORDER path inline, so the result is the same as host + USER_ORDER +
     * action.
     */
    public static String getUserOrderurl(String action){
        return  "http://www.shop.example"+"/member/api/memberorder.json?_method="+action;
    }
    public static String getGoodsurl(String action){
        return  "http://www.shop.example"+GOODS+action;
    }

    public static String getShareurl(String action){
        return "http://www.shop.example"+SHARE+action;
    }
    /**
     * Returns only the path and action, without the host. For example, ActionAccount.USER_LOGIN
     * gives "/api/member.json?_method=login", and the caller must add the host.
     */
    public static String getAccounturl(String action){
        return ACCOUNT+action;
    }
    public static String getUserurl(String action){
        return "http://www.shop.example"+USER+action;
    }

    /**
     * Uses the login endpoint under /member, not the /api/config.json file that ORDER_CONFIG and
     * ADDRESS_CONFIG use.
     */
    public static String getConfigurl(String action){
        return  "http://www.shop.example"+CONFIG+action;
    }
    public static String getAddressurl(String action){
        return "http://www.shop.example"+USER_ADDRESS+action;
    }
    public static String getFriendsurl(String action){
        return "http://www.shop.example"+USER_FRIENDS+action;
    }
    public static String getOrderConfigurl(String action){
        return "http://www.shop.example"+ORDER_CONFIG+action;
    }
    /**
     * Reads the member-scoped bonus path; getPayBonusUrl uses the public /api/bonus.json path
     * instead.
     */
    public static String getBonusurl(String action){
        return  "http://www.shop.example"+USER_BONUS+action;
    }
    public static String getUserShareurl(String action){
        return  "http://www.shop.example"+USER_SHARE+action;
    }
    public static String getUploadurl(String action){
        return "http://www.shop.example"+UPLOAD+action;
    }
    /**
     * Like getAccounturl, returns a path without the host, e.g. "/api/onliner.json?_method=reset"
     * for ActionUpdate.UPDATE_USERINFO.
     */
    public static String getUpdateUserurl(String action){
        return UPDATE_USER+action;
    }
    public static String getAdviceUrl(String action){
        return  "http://www.shop.example"+ADVICE+action;
    }
    /**
     * USER_MESSAGE is the /member counterpart of the MESSAGE path used by getMessageUrl.
     */
    public static String getUserMessageUrl(String action){
        return "http://www.shop.example"+USER_MESSAGE+action;
    }
    public static String getMessageUrl(String action){
        return  "http://www.shop.example"+ MESSAGE+action;
    }
    public static String getCategoryUrl(String action){
        return "http://www.shop.example"+CATEGORY+action;
    }
    public static String getShopcartUrl(String action){
        return "http://www.shop.example"+ SHOPCART+action;
    }

    /**
     * Appends a config key rather than an action; see ADDRESS_CONFIG.
     */
    public static String getAddressConfigUrl(String action){
        return "http://www.shop.example"+ADDRESS_CONFIG+action;
    }
    public static String getPayBonusUrl(String action){
        return "http://www.shop.example"+PAY_BONUS+action;
    }
    public static String getPaymentUrl(String action){
        return "http://www.shop.example"+PAYMENT+action;
    }
    public static String getPeopleUrl(String action){
        return "http://www.shop.example"+PEOPLE+action;
    }

    /**
     * USER_PHASE is the /member counterpart of the phase path used by getPhaseUrl.
     */
    public static String getUserPhaseUrl(String action){
        return "http://www.shop.example"+USER_PHASE+action;
    }

    public static String getCommentUrl(String action){
        return  "http://www.shop.example"+COMMENT+action;
    }
    public static String getUserAccountUrl(String action){
        return  "http://www.shop.example"+USER_ACCOUNT+action;
    }

    public static String getVersionUrl(String action){
        return "http://www.shop.example"+VERSION+action;
    }

    public static String getNoticeUrl(String action){
        return "http://www.shop.example"+NOTICE+action;
    }
    public static String getLolUrl(String action){
        return "http://www.shop.example"+LOL+action;
    }

    /**
     * Holds the action values for the LOL path. Non-static inner classes may still hold these
     * compile-time constants, which are read as HttpApi.ActionLOL.GET_TYPE.
     */
    public  class ActionLOL{
        public static final String GET_TYPE="lolAssortIDs";
        public static final String GET_RECOM="recom"; //推荐游戏列表
        public static final String GET_SEARCH_RESULT="SearchAndSort"; //获得查询的结果
        public static final String GET_SEARCH_HOT="hotTag"; //获得热门搜索
        public static final String GET_DETAIL="detail"; //获得游戏详情
    }
 /**
  * The value "get" recurs across many Action classes; only the endpoint path it is joined to tells
  * the URLs apart.
  */
 public  class ActionNotice{
     public static final String GET_NOTICE="get";
 }
  public class  ActionVersion {

      public static final String GET_NEW_VERSION="get";
  }

    public class ActionComment{
        public static final String ADD_COMMENT="post";
        public static final String GET_COMMENT="shareComments";
    }
    public class ActionPeople{
        public static final String PEOPLE_ORDER="userorder";
        public static final String PEOPLE_SHARE="share";
        public static final String GET_PEOPLEINFO="get";
        public static final String PEOPLE_WINS="wins";
    }
    public class ActionPayment{
        public static final String PAYMENT_ORDER="order";
        public static final String PAYMENT_STATE="state";
        public static final String PAYMENT_CANCEL="cancel";
    }

    public class ActionShopcart{
        public static final String ADD_SHOPCART="post";
        public static final String DELETE_SHOPCART="delete";
        public static final String GET_SHOPCART="get";
        public static final String GET_SHOPBUS_NUMBER="count";
    }
    public class ActionCategory{
        public static final String GET_CATEGORY="all";  //分类下游戏
        public static final String GET_SEARCH_CLASSIFY="get"; //分类信息
    }
    public  class ActionMessage{
        public static final String GET_MESSAGE_LIST="get";
        public static final String GET_MESSAGE_CATEGORY="getbymid";
        public static final String SET_MESSAGE_STATE="setReaded";
        public static final String GET_MESSGE_COUNT="count";
    }
    public class ActionAdvice{
        public static final String FEEDBACK="post";
    }
    /**
     * Actions for UPDATE_USER. UPDATE_PASSWORD shares "repwd" with ActionAccount, and only the
     * path, onliner.json or member.json, separates them.
     */
    public class ActionUpdate{
        public static final String UPDATE_USERINFO="reset";
        public static final String UPDATE_PASSWORD="repwd";
        public static final String UPDATE_AVATAR="reavatar";
        public static final String UPDATE_PHONE="remobile";
    }

    public class ActionUpload{
        public static final String UPLOAD_IMAGE="upimgs";
    }

    public class ActionBonus{
        public static final String GET_BONUS="get";
        public static final String ALL_BONUS="all";
        public static final String GET_BONUS_COUNT="count";
    }
    /**
     * Mixes two kinds of value. Some are _method-style actions such as ORDER_STATE and GET_CONFIG;
     * others are dotted keys such as GET_LOL_ID that fit ADDRESS_CONFIG's config parameter.
     */
    public class ActionConfig{
        public static final String ORDER_STATE="memberOrder";
        public static final String GOODS_STATE="memberWins";
        public static final String GET_ADDRESS_CONFIG_GAME_NAME="ddic.game_name";
        public static final String GET_CONFIG="get";
        public static final String GET_LOL_ID="app.assortment_id";
    }

    public class ActionFriends{
        public static final String GET_FRIENDS="get";
        public static final String GET_FRIENDS_ORDER="friendsOrder";
    }

    /**
     * Each value carries its own "?_method=" prefix because USER_ADDRESS ends at ".json". These
     * must not be combined with paths that already have a query string.
     */
    public class ActionAddress{
        public static final String GET_ADDRESS="?_method=get";
        public static final String GET_REGION="?_method=region";
        public static final String DELETE_ADDRESS="?_method=delete";
        public static final String SETTING_ADDRESS="?_method=setAddr";
        public static final String UPDATE_ADDRESS="?_method=put";
        public static  final  String GET_ADDRESS_BY_ID="?_method=addrbyid";
        public static final String GET_GAME_SERVER="?_method=gameaddrbyparams";
    }

    public class ActionShare{
        public static final  String SUBMIT_BASK_ORDER="post";
        public static final  String GET_BASK_ORDER="get";
        public static final  String SHARE_PHASE="phaseShare";
        public static final  String SHARE_GOODS="goodsShare";
        public static final  String GET_USER_SHARE="shareorder";

    }

    public class ActionGoods{

        public static  final String GET_GOODS="get";
        public static  final String GET_GOODS_DETAIL="detail";
        public static  final String GET_HOT_KEYWORDS="hotKeywords";
    }

    public class ActionOrder{
        public static final  String LUCK_CALC_ORDER_INFOS="LuckCalcOrderInfos";
        public static final  String GET_LUCK_STATE_COUNT="luckCount";
        public static final  String GET_ZONEJU_CODE="nosJoin";
        public static final  String SET_WINNING_STATE="SetLuckChecked";
        public static final  String CONFIRM_RECEIPT="SureReceive";
        public static final  String ADD_ORDER="post";
        public static final  String GET_ORDER="all";
        public static final  String GET_ORDER_STATE_COUNT="count";
        public static final  String DELETE_ORDER="delete";
        public static final  String GET_ORDER_BY_GOODS_AND_PHASE="ordersByGoodsAndPhase";
        public static final  String lastGoodsOrder="lastGoodsOrder";
        public static final  String GET_GOODS_PHASE="orderPhase";
    }

    /**
     * Actions for the phase path; hot, soon and mostnew give "hot", "soon" and "new" as the
     * _method value.
     */
    public class ActionPhase{

        public static  final String luckMemberInfo="luck";
        public static  final String LUCK_PHASE_BY_GID="luckPhaseByGid";
        public static  final String GET_GOODS_INFO_BY_PHASE_ID="goodsInfosByGidAndPhase";
        public static final String GET_LAST_PHASE_INFO="lastPhaseInfoForApp";
        public static final String GET_PHASE_LOGISTICS="get";
        public static  final String GET_WINNING_GOODS="memberLucks";
        public static final String hot="hot";
        public static final String soon="soon";
        public static final  String mostnew="new";
        public static final  String FILTER_GOODS="last";
    }

    public class ActionUser{
        public static final String GET_USERINFO="get";
        public static final String CHECK_MOBILE="CheckMobile";

    }
    /**
     * Actions for ACCOUNT, joined by getAccounturl, which leaves the host off.
     */
    public class ActionAccount{
        public static final String USER_REGISTER="reg";
        public static final String USER_LOGIN="login";
        public static final String AUTH_LOGIN="oauth";
        public static final String GET_CONFIG="getConfig";
        public static final String GET_HMAC="hmac";
        public static final String GET_HMACKEY="hmackey";
        public static  final  String GET_RECHARGE="get";
        public static  final  String GET_BALANCE_PAYMENTS="count";
        public static  final String UPDATE_PASSWORD="repwd";
    }
}
