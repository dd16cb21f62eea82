/*
 * Holds the server's base address and the relative endpoint paths the app posts to, grouped into
 * nested classes by feature. Callers join a base and a path themselves, as SubFragment does with
 * URL plus words.subWordList. Every path begins with "/" and is joined as it is, with no separator
 * added. URL is read from the system property once, when the class is initialized, so setting
 * edictionary.url afterwards does not change it. H5URL is a separate base for web pages and is
 * kept apart from the API base.
 */
package com.example.qsd.edictionary.urlAPI;

/**
 * 服务器地址&H5
 */

public class UrlString {
    /**
     * Base address; every path constant below is appended to it, so each one starts with "/".
     * The system property edictionary.url points it at another server.
     */
    public static final String URL = System.getProperty("edictionary.url", "https://www.wordapp.example/jydsApi/api/v3");

    /**
     * Payment endpoints, all under /pay: order creation and its check for each of the two
     * providers, plus price and order queries.
     */
    public static final class Pay {
        //微信
        public static final String wxPay = "/pay/wxCreateOrder";
        //支付宝
        public static final String aliPay = "/pay/alCreateOrder";
        //查订单和自已
        public static final String getOrderSumPrice = "/pay/getOrderSumPrice";
        //查单笔
        public static final String getOrderPrice = "/pay/getOrderPrice";
        //签名
        public static final String aliyanqian = "/pay/alCreateOrderCheck";
        /**
         * The WeChat counterpart of aliyanqian, the order-check path for that provider.
         */
        public static final String wxyanqian = "/pay/wxCreateOrderCheck";

    }

    // 记忆宫殿与消息相关
    public static final class memory {
        //点赞查看消息
        public static final String message = "/common/getNoticeTypeList";
        //修改消息状态
        public static final String messagetype = "/common/getNoticeType";
        //获取首页图片
        public static final String banner = "/common/getIndexImages";
        //记忆宫殿列表
        public static final String getMemoryList = "/video/getMemoryList";
        //获取记忆视频详情
        public static final String getMemoryVideo = "/video/getMemoryVideo";
        //记忆宫殿给点赞
        public static final String memoryLikes = "/common/memoryLikes";
        //记忆宫殿获取分享链接
        public static final String getShare = "/common/getShare";
        //增加播放量
        public static final String addPlayNum = "/common/addPlayNum";

    }

    /**
     * User profile and account paths; most sit under /user, but feedback and version lookup sit
     * under /system, so the class groups paths by screen rather than by path prefix.
     */
    public static final class upImage {
        //修改图片
        public static final String upImage = "/user/updateUserImg";
        //修改用户昵称
        public static final String upname = "/user/updateUser";
        // 反馈
        public static final String fedBack = "/system/fedBack";
        // 获取用户信息
        public static final String getUser = "/user/getUser";
        // 维E积分
        public static final String pointsList = "/user/pointsList";
        // 获取版本升级信息
        public static final String getAppVersion = "/system/getAppVersion";
        //修改密码
        public static final String modifyPassword = "/user/modifyPassword";
        //邀请好友列表
        public static final String invitationList = "/user/invitationList";
    }

    /**
     * Sign-in paths: password, SMS and third-party logins under /login, the code sender under
     * /sms, and phone binding and password recovery under /user.
     */
    public static final class login {
        //登陆
        public static final String login = "/login/phonePasswordLogin";
        //短信登陆
        public static final String Smslogin = "/login/phoneVerifyLogin";
        //注册
        public static final String register = "/login/register";
        //短信验证码
        public static final String sendCode = "/sms/sendCode";
        //微信登录
        public static final String wxlogin = "/login/weixinLogin";
        //微博登录
        public static final String wblogin = "/login/weiboLogin";
        //QQ登陆
        public static final String qqlogin = "/login/qqLogin";
        //绑定手机
        public static final String sjbinding = "/user/bindingPhone";
        //忘记密码
        public static final String forgetpw = "/user/findPassword";

    }

    /**
     * Paths spread across /video, /pay, /question, /study and /common; the class is named after
     * the API version rather than a feature.
     */
    public static final class V3Url {
        public static final String getMemoryVideoDetail = "/video/getMemoryVideoDetail";
        public static final String getOrderInfo = "/pay/getOrderInfo";
        public static final String questionDetail = "/question/questionDetail";
        public static final String questionList = "/question/questionList";
        public static final String questionRelease = "/question/questionRelease";
        public static final String getWordDetail = "/study/getWordDetail";
        //文章分享
        public static final String share = "/common/updateShare";
    }

    /**
     * Paths that bind three third-party accounts to the user, plus the collection list, all under
     * /user.
     */
    public static final class Banding {
        public static final String wbbd = "/user/bindingWeibo";
        public static final String wxbd = "/user/bindingWeixin";
        public static final String qqbd = "/user/bindingQq";
        // 获取收藏列表
        public static final String getCollectionList = "/user/getCollectionList";
    }

    //记忆宫殿评论
    public static final class Vedio{
        //记忆宫殿评论
        public static final String userComment = "/common/userComment";
        //获取记忆视频评论列表
        public static final String getMemoryCommentList = "/video/getMemoryCommentList";
    }

    //单词相关
    public static final class words{
        //获取版本
        public static final String getVersionList = "/study/getVersionList";
        //获取版本下面的年级
        public static final String getGradeList = "/study/getGradeList";
        //版本年级下面的单元
        public static final String getUnitList = "/study/getUnitList";
        //获取单元下面的单词列表
        public static final String getUnitWordList = "/study/getUnitWordList";
        //获取单词列表
        public static final String subWordList = "/study/subWordList";
        //获取单词的下标
        public static final String getWordIndex = "/study/getWordIndex";
        //选择单元题库
        public static final String selectWord = "/study/selectWord";
        //单词翻转
        public static final String wordFlip = "/study/wordFlip";
        //获取已经收藏的单词本
        public static final String getWodeBook = "/study/getWodeBook";
        //收藏单词
        public static final String collectionWord = "/study/collectionWord";
        //取消收藏单词
        public static final String cancelCollectionWord = "/study/cancelCollectionWord";
        //免费名单
        public static final String freeWord = "/study/freeWord";

    }

    //WebView地址

    public static final String H5URL = "https://www.wordapp.example/hybridH5/";// 正式
    public static final class WebView {
    }

}
