/*
 * Hosts the Flutter UI and answers a method channel through which Dart code logs in and out and
 * asks for signatures, timestamp IDs, device data, URL-encoded text and RSA-encrypted passwords.
 * onCreate must run first: it initialises Bootstrap and JPush, registers the handler, keeps a
 * second channel in the companion object, then starts vendor push and remote config. Push tokens
 * are refreshed on login, logout and every resume by updatePushToken, which picks one provider and
 * falls back to the JPush registration ID, reporting the chosen token through
 * PushUtil.sendTokenToFlutter. Notification taps arrive as intents and are forwarded to Flutter by
 * handleIntent.
 */
package com.velvirix.flutter_groupon_merchant

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.hms.aaid.HmsInstanceId
import com.google.gson.Gson
import com.velvirix.flutter_groupon_merchant.common.Bootstrap
import com.velvirix.flutter_groupon_merchant.utils.DeviceInfo
import com.velvirix.flutter_groupon_merchant.utils.DeviceUtils
import com.velvirix.flutter_groupon_merchant.utils.DeviceVendorChecks
import com.velvirix.flutter_groupon_merchant.utils.PushBridge
import com.velvirix.flutter_groupon_merchant.utils.RsaEncryptor
import com.velvirix.flutter_groupon_merchant.utils.SignUtil.SignType
import com.velvirix.flutter_groupon_merchant.utils.SignUtil
import com.velvirix.flutter_groupon_merchant.util.push.PushUtil
import com.velvirix.flutter_groupon_merchant.util.push.RemoteConfigManager
import com.xiaomi.mipush.sdk.m
import d.e.a.b.a_2
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

class MainActivity : FlutterActivity() {
    /**
     * These strings are compared with call.method in the handler below; because the when has no
     * else branch, a method name that matches none of them gets no reply at all.
     */
    val loginMethodName = "login_entrance"
    val logoutMethodName = "logout_entrance"
    val getSignMethodName = "getSign"
    val getResponseTimeMethod = "getRsponseTime"
    val getDeviceIdMethodName = "getDeviceId"
    val getDeviceInfoMethodName = "getDeviceInfo"
    val convertInfoMethodName = "convert_info"
    val encryptPswMethodName = "encrypt_psw_cust"

    // 获取华为token时是否出现过异常
    val exceptionFlag = AtomicBoolean(false)

    // 设备信息，首次获取时创建
    lateinit var mDeviceInfo: DeviceInfo

    /**
     * Both channels share the engine's binary messenger; only CHANNEL gets a handler here, while
     * the second one is just created and stored for later use.
     */
    private val CHANNEL = "com.velvirix.flutter_groupon_merchant/plugin"
    private val CHANNEL_FROM_ANDROID = "com.velvirix.flutter_groupon_merchant/plugin_from_android"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Bootstrap.init(this)
        /// 初始化推送服务
        // 极光
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)


        /// 内部channel
        val internalMethodChannel = MethodChannel(
            flutterEngine?.dartExecutor?.binaryMessenger,
            CHANNEL
        )

        internalMethodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                // loginState is set before the token refresh, so the refresh already runs with the
                // "login" state.
                loginMethodName -> {
                    PushBridge.loginState = "login";
                    updatePushToken()
                    result.success("")
                }

                // The order is reversed from login: the token refresh runs while loginState still
                // holds "login", and only then is it cleared.
                logoutMethodName -> {
                    updatePushToken()
                    PushBridge.loginState = "";
                    result.success("")
                }

                // A call without arguments starts from an empty map; any deviceId sent by Dart is
                // overwritten with the local one before the map is signed with MD5.
                getSignMethodName -> {
                    var param = call.arguments<MutableMap<String, Any?>>() ?: hashMapOf()
                    param["deviceId"] = DeviceUtils.getDeviceId(this)
                    val res = SignUtil.getSignResult(SignType.md5, "SIGN_KEY_PLACEHOLDER", param)
                    result.success(res)
                }

                getResponseTimeMethod -> {
                    // Answers with the 18-character ID from buildTimestampId.
                    result.success(buildTimestampId())
                }

                // Requires a map argument, since param!! throws without one; a missing "info" key
                // yields "", which encodes to "".
                convertInfoMethodName -> {
                    val param = call.arguments<Map<String, Any>>()
                    var content = if (param!!.keys.contains("info")){
                        param["info"].toString()
                    }else{
                        ""
                    }
                    content = encodeChineseUrl(content)
                    result.success(content)
                }

                getDeviceIdMethodName -> {
                    val deviceId  = DeviceUtils.getDeviceId(this)
                    result.success(deviceId)
                }

                getDeviceInfoMethodName -> {
                    // The device info is built only on the first call; later calls return the
                    // cached object and ignore whatever loginName, operaterNo, channelName or
                    // deviceId they pass.
                    if(!this::mDeviceInfo.isInitialized){
                        val param = call.arguments<Map<String, Any>>()
                        val loginName = if (param!!.keys.contains("loginName")){
                            param["loginName"].toString()
                        }else{
                            ""
                        }
                        val operaterNo = if (param.keys.contains("operaterNo")){
                            param["operaterNo"].toString()
                        }else{
                            ""
                        }
                        val channelName = if (param.keys.contains("channelName")){
                            param["channelName"].toString()
                        }else{
                            ""
                        }
                        val deviceId = if (param.keys.contains("deviceId")){
                            param["deviceId"].toString()
                        }else{
                            ""
                        }

                        // Missing keys become empty strings, so a first call with an empty map
                        // caches an object built from empty values for the lifetime of this
                        // activity.
                        mDeviceInfo = DeviceInfo.create(this@MainActivity, loginName, operaterNo)
                        mDeviceInfo.setChannelName(channelName)
                        mDeviceInfo.setDeviceId(deviceId)
                    }
                    // The cached object is serialised to a JSON string on every call.
                    val res =  Gson().toJson(mDeviceInfo)
                    result.success(res)
                }

                encryptPswMethodName -> {
                    val param = call.arguments<Map<String, Any>>()
                    // Both "psw" and "publicKey" must be present, otherwise the reply is an empty
                    // string; the key text goes through SignUtil.decode before parsePublicKey, and
                    // the password is encrypted as UTF-8 bytes.
                    if (param!!.keys.contains("psw") && param.keys.contains("publicKey")){
                        val password = param["psw"].toString()
                        val encryptPwd = RsaEncryptor.encrypt(
                            password.toByteArray(Charsets.UTF_8),
                            RsaEncryptor.parsePublicKey(SignUtil.decode(param["publicKey"].toString())
                            )
                        )
                        result.success(encryptPwd)
                    }else{
                        result.success("")
                    }
                }
            }
        }

        // Stored in the companion so code without a reference to this activity can reach Flutter;
        // it stays null until this line runs and is replaced each time an activity instance is
        // created.
        methodChannel = MethodChannel(flutterEngine?.dartExecutor?.binaryMessenger, CHANNEL_FROM_ANDROID)

        // 厂商推送
        initPush()
    }

    /**
     * This is the fallback for every other provider: a token is stored and sent as "jiguang" only
     * when the registration ID is non-empty, and for an empty ID nothing is sent.
     */
    fun refreshJPushToken() {
        Log.d("refreshJPushData",   "安卓原生获取极光token")
            // 获取极光Token
        val rid = JPushInterface.getRegistrationID(getApplicationContext())
        if (!rid.isEmpty()) {
            PushBridge.INSTANCE.setJPushId(rid)
            PushUtil.sendTokenToFlutter("jiguang", rid);
            Log.d("mainactivity+onResume", "getRegistrationID---rid:" + rid)
            JPushInterface.resumePush(getApplicationContext());
        }
    }

    /// 先对每个中文单独做url编码，再对整个字符串做url编码
    fun encodeChineseUrl(string: String): String {
        var str = string
        // 获取中文的正则对象
        val pattern = Pattern.compile("[\\u4e00-\\u9fa5]")
        val matcher = pattern.matcher(str)
        // The matcher walks the original text while str.replace swaps every copy of the character,
        // so a repeated character is encoded at its first match and later matches replace nothing.
        while (matcher.find()) {
            // 获取到每个中文
            val find = matcher.group()
            // 对每一个中文进行url编码
            val encode = URLEncoder.encode(find, "utf-8")
            // 然后在将编码之前的中文换成现在的编码
            str = str.replace(find, encode)
        }
        return URLEncoder.encode(str, "utf-8");
    }

    companion object {
        private var methodChannel: MethodChannel? = null
        fun getMethodChannel(): MethodChannel? {
            return methodChannel
        }
    }

    /////////////////////共享函数//////////////////////////
    private fun handleIntent(intent: Intent) {
        // 点击通知打开：把通知内容传给flutter
        if (intent.getStringExtra("fromMessaging") == null) return
        // Only intents carrying a "fromMessaging" extra get past the check above; their extras are
        // passed along as strings, each null when absent.
        PushUtil.notifyFlutter(this, intent.getStringExtra("templateNo"), intent.getStringExtra("orderNo"),
            intent.getStringExtra("msgTitle"), intent.getStringExtra("msgBody"), intent.getStringExtra("google.sent_time"),
            intent.getStringExtra("msgTitle"), intent.getStringExtra("linkAddress"))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Covers notification taps that arrive while this activity already exists; taps that
        // launch it are handled from initPush.
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Every resume repeats the whole provider selection and may send a token to Flutter again.
        updatePushToken()
    }

    /**
     * Runs once from onCreate after the channels exist, so a launch intent can be forwarded to
     * Flutter in the same pass.
     */
    private fun initPush(){
        // 注册小米push
        if (DeviceVendorChecks.isXiaomi()) {
            m.c(this, "XIAOMI_APP_ID_PLACEHOLDER", "XIAOMI_APP_KEY_PLACEHOLDER")
        }

        // 初始化配置管理器（主线程）
        RemoteConfigManager.getInstance().init()
        // 以默认值加载远程配置
        RemoteConfigManager.getInstance().fetchAndActivate(this, R.xml.remote_config_defaults)

        // The launch intent's extras are forwarded whether or not this activity is the root of its
        // task.
        if (!isTaskRoot) {
            if (intent.extras != null) {
                handleIntent(getIntent())
            }
            return
        }
        if (getIntent().extras != null) {
            handleIntent(getIntent())
        }
    }

    /////////////////////android共享函数/////////////////////////
    /// 是否有Gms
    fun isGmsAvailable(context: Context?): Boolean {
        return d.d.a.b.d.e_2.a().b(context) == 0
    }

    /**
     * Provider order: remote config "jpush" equal to "on" means JPush alone; otherwise Huawei,
     * then Xiaomi, then FCM when isGmsAvailable holds, and JPush when none applies or a provider
     * yields no token.
     */
    private fun updatePushToken() {
        val value = RemoteConfigManager.getInstance().getValue("jpush")
        if (value != null) {
            var jpush = value.asString()
            Log.d("updateToken", "jpush:"+jpush)
            // Any other value, or no value at all, falls through to the vendor checks.
            if(jpush == "on"){
                refreshJPushToken()
                return
            }
        }
        // 华为推送
        if(DeviceVendorChecks.isHuawei()){
            // 调用异步线程获取token
            fetchHuaweiToken()
        }
        /// 小米推送
        else if(DeviceVendorChecks.isXiaomi()){
            // 获取小米token
            var regId = m.p(this)
            Log.d("updateToken", "xiaomi:"+regId)
            // A null or empty ID leads to the JPush fallback, which is posted to the UI thread.
            if (regId != null && !regId.isEmpty()) {
                PushUtil.sendTokenToFlutter("xiaomi", regId);
            }else{
                runOnUiThread {
                    refreshJPushToken()
                }
                return
            }
        }
        // FCM
        else if(isGmsAvailable(this)){
            // Runs asynchronously: when the task check fails or task.b() is null, or its text is
            // empty, JPush is used instead; otherwise the value is stored in firebaseId and sent
            // as "fcm".
            FirebaseMessaging.getInstance().a().a { task ->
                //// 获取FCM
                if (!task.e() || task.b() == null) {
                    refreshJPushToken()
                    Log.w("FirebaseMessaging", "getInstanceId failed", task.a())
                }else{
                    val resultTxt = task.b()
                    // 然后发往flutter侧
                    if(TextUtils.isEmpty(resultTxt)){
                        refreshJPushToken()
                        Log.w("FirebaseMessaging", "token is empty" + resultTxt)
                    }else{
                        PushBridge.INSTANCE.firebaseId = resultTxt
                        PushUtil.sendTokenToFlutter("fcm", PushBridge.INSTANCE.firebaseId);
                        Log.d("FirebaseMessaging", "firebaseId:" + resultTxt);
                    }
                }
            }
        }else{
            // Reached on devices that are neither Huawei nor Xiaomi and fail isGmsAvailable.
            refreshJPushToken()
            return
        }
    }

    /// 开启新的线程获取华为推送token 需要异步
    private fun fetchHuaweiToken() {
        // A new thread is started on every call, so overlapping refreshes can run at once; every
        // Flutter call and every JPush fallback is posted back with runOnUiThread.
        object : Thread() {
            override fun run() {
                try {
                    // Once any exception has set the flag, this instance never asks HmsInstanceId
                    // again; it only falls back to JPush when no hmsId was stored earlier.
                    if (exceptionFlag.get()) {
                        val token = PushBridge.INSTANCE.hmsId
                        if (token == null || token.isEmpty()) {

                            runOnUiThread {
                                refreshJPushToken()
                            }
                        }
                    }
                    else {
                        // 读取配置中的appId
                        val config = a_2.a(this@MainActivity)
                        val appId = config.a("client/app_id")
                        // 输入pushkit的Scope字段取值"HCM"
                        val token = HmsInstanceId.getInstance(this@MainActivity).getToken(appId, "HCM")
                        Log.i("getHuaweiToken", "get token: $token--appId:$appId")
                        // An empty token leaves any earlier hmsId in place and falls back to JPush
                        // only when none exists.
                        if (!TextUtils.isEmpty(token)) {
                            PushBridge.INSTANCE.hmsId = token
                            runOnUiThread {
                                PushUtil.sendTokenToFlutter("huawei", token);
                            }
                        } else {
                            val token = PushBridge.INSTANCE.hmsId

                            if (token == null || token.isEmpty()) {
                                runOnUiThread {
                                    refreshJPushToken()
                                }
                            }
                        }
                        Log.i("getHuaweiToken", "isException: " + exceptionFlag.get())
                    }
                } catch (e: Exception) {
                    // The flag is never reset, so one failed attempt switches every later call to
                    // the cached-token path.
                    exceptionFlag.set(true)
                    Log.i("getHuaweiToken", "get token exception: " + e.toString() +exceptionFlag.get())

                    val token = PushBridge.INSTANCE.hmsId
                    if (token == null || token.isEmpty()) {
                        runOnUiThread {
                            refreshJPushToken()
                        }
                    }
                }
            }
        }.start()
    }

    private fun buildTimestampId(): String {
        // Uses the device's default time zone, giving 14 digits from year down to second.
        val timestamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date(System.currentTimeMillis()))
        // nextInt(9999) gives 0 to 9998, padded to four digits, so 42 becomes "0042" and the full
        // ID is always 18 characters long.
        val randomNum = String.format("%04d", Random().nextInt(9999))
        return timestamp + randomNum
    }
}
