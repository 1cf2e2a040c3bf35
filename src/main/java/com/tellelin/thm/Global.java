/*
 * Acts as the app's process-wide Application object. In onCreate it sets up the shared HTTP client
 * and the push service, and it keeps the signed-in user and related entities in static fields. It
 * also offers one static builder per server call: each fills a HashMap with a "command" key plus
 * that call's fields and passes it, with the base URL joined to a service name, to MAQuery
 * together with the caller's callback, so results arrive only through that callback. The user and
 * the hotline are cached on disk by Java serialization, in files named by the Base64 form of a
 * fixed key; they are written on background threads and read back on the calling thread. Helpers
 * that reach getInstance() or getContext() need onCreate to have run first, since both return null
 * until then.
 */
package com.tellelin.thm;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.tellelin.framework.MAQuery;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.FileUtils;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.framework.utils.SystemUtils;
import com.lantalor.entities.ContactUs;
import com.lantalor.entities.Family;
import com.lantalor.entities.HotLine;
import com.lantalor.entities.User;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class Global extends Application {
    /**
     * Read only inside onCreate, so it must be set before the Application is created for
     * OkHttpUtils logging under the tag "framework" to switch on; changing it later leaves the
     * client as it is.
     */
    public static boolean DEBUG=false;
    
    /**
     * Prefix of every request URL. It comes from the system property thm.url when that is set,
     * else the default, and is fixed once the class loads. Service names are concatenated straight
     * onto it, so the base must end with a slash or the paths run together.
     */
    public static final String URL=System.getProperty("thm.url", "http://api.example/");

    /**
     * Path segments appended to URL. The segment chooses the server endpoint and the "command"
     * parameter chooses the operation inside it; for example, URL plus SHOP_SERVICE with command
     * shopcarlist fetches the cart.
     */
    public static final String USER_SERVICE ="UserService";
    public static final String HEALTH_SERVICE="HealthService";
    public static final String OTHER_SERVICE ="OtherService";
    public static final String SHOP_SERVICE="ShopService";
    public static final String NEWS_SERVICE ="NewsService";
    public static final String ACT_SERVICE="ActivityService";
    public static final String MSG_SERVICE="MsgService";
    public static final String ABOUT_SERVICE="AboutService";
    
    public static int currentPage;
    public static String currentDocno;
    
    /**
     * Static holders shared by every screen. The user field is normally read through
     * getUserInstance so that a cleared value can be restored from the disk cache; family is the
     * same static field that the instance methods getFamily and setFamily read and write.
     */
    public static User user;
    public static Family family;
    public static ContactUs contactUs;
    public static HotLine hotLine;
    
    /**
     * Returns the application context captured in onCreate, or null if called before onCreate has
     * run.
     */
    public static Context getContext() {
        return context;
    }

    private static Context context;

    /**
     * Assigned in onCreate after push init. Static helpers pass it to SharedPreferencesUtils,
     * SystemUtils and JPushInterface, so calling them before onCreate passes null into those
     * libraries.
     */
    private static Global instance;
    public ArrayList<String> groups;

    public static Global getInstance(){
        return instance;
    }

    /**
     * Restores the user lazily. When the static field is null, it reads the member id saved by
     * keepLoginInfo and loads the User serialized under that id. If the file is missing or
     * unreadable, readCachedUserInfo gives null, this method returns null, and the next call tries
     * again.
     */
    public static User getUserInstance(){
        if (user == null) {
            System.out.println("WWWWWWWWWWWW_resume user instance");
            user = readCachedUserInfo(SharedPreferencesUtils.readMemId(getInstance()));
        }
        return user;
    }

    /**
     * Replaces only the in-memory user. To survive a process restart, the caller must also call
     * writeCachedUserInfo with the same member id.
     */
    public static void setUserInstance(User userinstance){
        user = userinstance;
    }

    /**
     * Drops only the in-memory reference; the disk cache and the saved login data remain, so
     * getUserInstance can load the user again.
     */
    public static void clearUser(){
        user = null;
    }

    /**
     * Signs out in a fixed order: zero the cart badge, fetch the user, overwrite the saved
     * credentials, blank that user's cache file, drop the in-memory user, then stop push. Passing
     * true also clears the saved username; false passes null, which keepLoginInfo skips, so the
     * username stays for the next login form.
     */
    public static void logout(boolean isClearUsername){
        SharedPreferencesUtils.keepCartUnread(getInstance(), 0);
        // Must run before keepLoginInfo below. Once the saved member id is blanked, a reload from
        // cache would look up the file for an empty id instead of this user's.
        User user = getUserInstance();
        keepLoginInfo(isClearUsername ? "" : null, "", "");
        if (user != null) {
            // Serializes null into the file instead of deleting it, so a later readCachedUserInfo
            // for this id gets null. The write happens on its own thread and may finish after this
            // method returns.
            writeCachedUserInfo(user.getMemid(), null);
            clearUser();
        }
        
        // Stops push only while it is still running. Any exception from the push library is
        // printed and swallowed, so logout still completes.
        try {
            if(!JPushInterface.isPushStopped(getInstance()))
                JPushInterface.stopPush(getInstance().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A null username leaves the stored one untouched. Password and memid are always written, even
     * when empty, which is how logout blanks them with "".
     */
    public static void keepLoginInfo(String username, String password, String memid){
        if(username != null) SharedPreferencesUtils.keepUser(getInstance(), username);
        SharedPreferencesUtils.keepPwd(getInstance(), password);
        SharedPreferencesUtils.keepMemId(getInstance(), memid);
    }
    
    /**
     * Instance accessors backed by the static family field, so every Global instance and every
     * static caller see one shared value.
     */
    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        Global.family = family;
    }
    
    @Override
    public void onCreate() {
        // Builds the shared OkHttp client, sets a connect timeout of 100000 ms (100 s), enables
        // push debug mode and starts push, then publishes context and instance. These two are
        // assigned last, so code run during push init cannot use getInstance or getContext yet.
        super.onCreate();
        
        OkHttpUtils.getInstance().getOkHttpClient(); 
        OkHttpUtils.getInstance().setConnectTimeout(100000,TimeUnit.MILLISECONDS );
        if (DEBUG) OkHttpUtils.getInstance().debug("framework");
        //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        
        context = getApplicationContext();
        instance= this;
    }
    
    // The cache file name is the Base64 form of "u" + user code; a failed close also yields null
    public static User readCachedUserInfo(String userCode) {

        // Uses the same naming scheme as writeCachedUserInfo, so a user is found only under the id
        // it was saved with; for example, id 42 maps to the Base64 of "u42".
        File file = new File(FileUtils.getCaches(), getBase64("u" + userCode));
        ObjectInputStream ois = null;
        User user = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            // Any failure, such as a missing file, a different class or a corrupt stream, is
            // swallowed and leaves user null. A file blanked by logout holds null and also yields
            // null.
            user = (User) ois.readObject();
        } catch (Exception e) {

        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    user = null;
                }
            }
        }
        return user;
    }

    /**
     * Saves on a new thread and returns at once, so a readCachedUserInfo issued right after may
     * still see the old file. A null user is written as a serialized null, which is how logout
     * blanks the cache. Write errors are dropped.
     */
    public static void writeCachedUserInfo(final String userCode,
                                           final User user) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(FileUtils.getCaches(), getBase64("u"
                        + userCode));
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(new FileOutputStream(file));
                    oos.writeObject(user);
                } catch (Exception e) {

                } finally {
                    if (oos != null) {
                        try {
                            oos.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }).start();
    }
    
    /**
     * Reads the hotline saved by writeHotLine from the fixed file name Base64("hotline"). It
     * returns null when the file is missing, unreadable, of another type, or fails to close.
     */
    public static HotLine readHotLine() {

        File file = new File(FileUtils.getCaches(), getBase64("hotline"));
        ObjectInputStream ois = null;
        HotLine line = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            line = (HotLine) ois.readObject();
        } catch (Exception e) {

        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    line = null;
                }
            }
        }
        return line;
    }
    
    /**
     * Counterpart of readHotLine, run on a fresh thread. Overlapping calls each open and overwrite
     * the same file, and all errors are dropped.
     */
    public static void writeHotLine(final HotLine hotLine) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(FileUtils.getCaches(), getBase64("hotline"));
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(new FileOutputStream(file));
                    oos.writeObject(hotLine);
                } catch (Exception e) {

                } finally {
                    if (oos != null) {
                        try {
                            oos.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }).start();
    }
    
    /**
     * Encodes the UTF-8 bytes of str as Base64 and is used here to build cache file names. It
     * returns null only if UTF-8 were unsupported, and a null str throws a NullPointerException at
     * getBytes.
     */
    public static String getBase64(String str) {
        byte[] b = null;
        String s = null;
        try {
            b = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (b != null) {
            s = new BASE64Encoder().encode(b);
        }
        return s;
    }

    /**
     * Inverse of getBase64. Null input returns null, and any exception while decoding is printed
     * and also yields null instead of propagating.
     */
    public static String getFromBase64(String s) {
           byte[] b = null;
           String result = null;
           if (s != null) {
                BASE64Decoder decoder = new BASE64Decoder();
                try {
                     b = decoder.decodeBuffer(s);
                     result = new String(b, "utf-8");
                } catch (Exception e) {
                     e.printStackTrace();
                }
           }
           return result;
    }
	
	/**
     * 登录
     * @param context
     * @param mobilephone
     * @param passward md5(md5(password)), the form that keepLoginInfo keeps
     * @param callback
     */
    public static void login(Context context,String mobilephone,String passward,MStringCallback callback)
    {
        // Besides the credentials, it sends device details: the OS version prefixed with
        // "Android", the device id, the local IP address and the app version. These are read
        // through getInstance, so onCreate must have run. It uses ajax0 rather than ajax, as reg,
        // checkmobile, searchActivity and the image list calls do.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "login");
        params.put("mobilephone", mobilephone);
        params.put("passward", passward);
        params.put("sysverson", "Android" + SystemUtils.getSystemVersion());
        params.put("devid", SystemUtils.getIMEI(getInstance()));
        params.put("ipaddress", SystemUtils.getLocalIpAddress());
        params.put("appversion", SystemUtils.getAppVersion(Global.getInstance()));
        MAQuery.ajax0(context,true,URL+USER_SERVICE, params, callback);
    }

    /**
     * Sends shopinfo with no other fields and shows the loading indicator.
     */
    public static void getOrderInfo(Context context,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "shopinfo");
        MAQuery.ajax(context,true,URL+SHOP_SERVICE,params,callback);
    }

    /**
     * Loading display is up to the caller, so a list refresh can run silently.
     */
    public static void getOrderList(Context context, boolean isNeedLoading,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "myorder");
        MAQuery.ajax(context, isNeedLoading, URL+SHOP_SERVICE, params, callback);
    }

    public static void getOrderDetail(Context context, boolean isNeedLoading, String orderCode, MStringCallback callback){
        // Same myorder command as getOrderList; adding docno asks for one order instead of the
        // list.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "myorder");
        params.put("docno", orderCode);
        MAQuery.ajax(context, isNeedLoading, URL+SHOP_SERVICE, params, callback);
    }

    public static void executeOrderCommand(Context context, boolean isNeedLoading, String command, String orderCode, MStringCallback callback){
        // The caller names the shop command itself, paired with the order's docno, so any order
        // action keyed by docno can go through this one builder.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", command);
        params.put("docno", orderCode);
        MAQuery.ajax(context, isNeedLoading, URL+SHOP_SERVICE, params, callback);
    }
    /**
     * 确认订单
     *
     * @param address
     * @param addressno
     * @param bz
     * @param money
     * @param goods
     * @param shipmet
     * @param payment
     */
    public static void confirmOrderInfo(Context context,
                                        String address, String addressno,
                                        String bz, String money, String goods, String shipmet,
                                        String payment,MStringCallback callback)
    {
        // Every value goes out as the string given, money included, with no formatting or checks
        // here; goods and shipmet are passed through unchanged.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "makesureord");
        params.put("address", address);
        params.put("addressno", addressno);
        params.put("bz", bz);
        params.put("money", money);
        params.put("goods", goods);
        params.put("shipmet", shipmet);
        params.put("payment", payment);
        MAQuery.ajax(context,true,URL+SHOP_SERVICE,params,callback);
    }
    
    public static void paycheck(Context context,String docno, String money, String payment, MStringCallback callback)
    {
        // Runs without the loading indicator, unlike confirmOrderInfo, and forwards docno, money
        // and payment unchanged.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "paycheck");
        params.put("docno", docno);
        params.put("money", money);
        params.put("payment", payment);
        MAQuery.ajax(context,false,URL+SHOP_SERVICE,params,callback);
    }
	//健康-探索
    public static void getBodyList(Context context, String sex, MStringCallback callback)
    {
    	 // First step of a drill-down. bodypart lists body parts for a sex; getBodyList2 adds a
    	 // body part to list symptoms; getDisease adds a symptom to list diseases;
    	 // getDiseaseDetail takes one disease name.
    	 final HashMap<String, String> params = new HashMap<String, String>();
         params.put("command", "bodypart");
         params.put("sex", sex);
         MAQuery.ajax(context,true,URL+HEALTH_SERVICE,params,callback);
    }
    public static void getBodyList2(Context context, String sex,String bodypart, MStringCallback callback)
    {
    	 // The sex sent here should match the one used in getBodyList so the body part belongs to
    	 // the same list.
    	 final HashMap<String, String> params = new HashMap<String, String>();
         params.put("command", "bodypartsymptom");
         params.put("sex", sex);
         params.put("bodypart", bodypart);
         MAQuery.ajax(context,true,URL+HEALTH_SERVICE,params,callback);
    }
    public static void getDisease(Context context,String sex,String bodypart,String symptom, MStringCallback callback)
    {
    	// Carries all three choices so far: sex, bodypart and symptom.
    	final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "symptomdisease");
        params.put("sex", sex);
        params.put("bodypart", bodypart);
        params.put("symptom", symptom);
        MAQuery.ajax(context,true,URL+HEALTH_SERVICE,params,callback);
    }
    public static void getDiseaseDetail(Context context,String disease, MStringCallback callback)
    {
    	final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "diseasedetail");
        params.put("disease", disease);
        MAQuery.ajax(context,true,URL+HEALTH_SERVICE,params,callback);
    }
    public static void getRelationship(Context context, MStringCallback callback)
    {
    	// Sends perrellist with only the command, to USER_SERVICE.
    	final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "perrellist");
        MAQuery.ajax(context,true,URL+USER_SERVICE,params,callback);
    }
    public static void uploadPic(Context context, File file, MStringCallback callback)
    {
        // Posts the single file to the bare base URL with null params, while uploadPortrait
        // targets a file-manager path with query options.
        MAQuery.ajax0withFiles(context,true,URL, null,new File[]{file},callback);
    }
    
    public static void uploadPortrait(Context context, File file,String filename, StringCallback callback)
    {
    	// filename is appended to the query string as-is, so it must already be URL-safe. The same
    	// name is passed again to the multipart upload, and this call takes a plain StringCallback
    	// instead of MStringCallback.
    	String url = URL+"filesmanager/upload/do?maxfilesize=1&reqtype=app&filename="+filename;
    	
        MAQuery.ajax0withFile4Portrait(context,true,url, null,filename,file,callback);
    }
    
    
    public static void changePortrait(Context context,String filename, MStringCallback callback)
    {
    	// Follow-up to uploadPortrait: sends the uploaded image name under imagename so the user
    	// service switches the icon.
    	final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "changeusericon");
        params.put("imagename", filename);
        MAQuery.ajax(context,true,URL+USER_SERVICE,params,callback);
    }
    
    //关于我们
    public static void getAboutUs(Context context,MStringCallback callback)
    {
        // About, contact and hotline requests run without the loading indicator. getHotLine only
        // fetches; it does not cache, as that is writeHotLine's job.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "aboutus");
        MAQuery.ajax(context,false,URL+ABOUT_SERVICE,params,callback);
    }

    //联系我们
    public static void getContactUs(Context context,MStringCallback callback)
    {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "contactus");
        MAQuery.ajax(context,false,URL+ABOUT_SERVICE,params,callback);
    }
    
    //其它服务-客服热线
    public static void getHotLine(Context context,MStringCallback callback)
    {
       final HashMap<String, String> params = new HashMap<String, String>();
       params.put("command", "hotline");
       MAQuery.ajax(context,false,URL+OTHER_SERVICE,params,callback);
    }
    
    //服务-便民服务-活动列表
    public static void searchActivity(Context context, String carmtype,MStringCallback callback){
    	final HashMap<String, String> params = new HashMap<String, String>();
        // Goes through ajax0, like login and reg, with carmtype as the only filter.
        params.put("command", "searchactivity");
        params.put("carmtype", carmtype);
        MAQuery.ajax0(context,false, URL+ACT_SERVICE, params, callback);
    }
    
    //消息删除
    public static void deleteMessage(Context context, String msgid,MStringCallback callback){
    	final HashMap<String, String> params = new HashMap<String, String>();
        // Message calls all target MSG_SERVICE and name one message by msgid.
        params.put("command", "msgdelete");
        params.put("msgid", msgid);
        MAQuery.ajax(context,false, URL+MSG_SERVICE, params, callback);
    }
    //消息读取
    public static void readMessage(Context context, String msgid,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "msgread");
        params.put("msgid", msgid);
        MAQuery.ajax(context,false, URL+MSG_SERVICE, params, callback);
    }
    
  //未读消息数
    public static void getMessageNumber(Context context,MStringCallback callback){
    	final HashMap<String, String> params = new HashMap<String, String>();
        // Sends only the command; the unread count comes back through the callback.
        params.put("command", "unreadmsgnum");
        MAQuery.ajax(context,false, URL+MSG_SERVICE, params, callback);
    }
    //新闻列表
    public static void getNewsList(Context context, boolean isNeedLoading, MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Loading display is up to the caller, as with getNewsDetail below.
        params.put("command", "searchnews");
        MAQuery.ajax(context, isNeedLoading, URL+NEWS_SERVICE, params, callback);
    }
    //新闻详情
    public static void getNewsDetail(Context context, boolean isNeedLoading, String id, MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "newsdetail");
        // The news item is picked by the id key.
        params.put("id", id);
        MAQuery.ajax(context, isNeedLoading, URL+NEWS_SERVICE, params, callback);
    }
    public static void reg(Context context,String password1,String password2, String tel,String verificationcode,String invitationCode,  MStringCallback callback){
        // Hashes both password entries twice with MD5 before sending, the same transform that
        // passedit and forgetPassword apply, so the plain text never appears in the request.
        // invitationCode goes out as pmemid, and the device fields match those login sends.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "regist");
        params.put("psw1", MD5Util.MD5(MD5Util.MD5(password1)));
        params.put("psw2", MD5Util.MD5(MD5Util.MD5(password2)));
        params.put("mobilephone", tel);
        params.put("mobilecode", verificationcode);
        params.put("pmemid", invitationCode);
        params.put("sysverson", "Android" + SystemUtils.getSystemVersion());
        params.put("devid", SystemUtils.getIMEI(getInstance()));
        params.put("ipaddress", SystemUtils.getLocalIpAddress());
        params.put("appversion", SystemUtils.getAppVersion(Global.getInstance()));
        MAQuery.ajax0(context,true,URL+USER_SERVICE, params, callback);
    }
    public static void checkmobile(Context context,String mobilephone,String checktype,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // checktype is forwarded unchanged. No loading indicator is shown, and the call uses
        // ajax0.
        params.put("command", "checkmobile");
        params.put("mobilephone", mobilephone);
        params.put("checktype", checktype);
        MAQuery.ajax0(context,false,URL+USER_SERVICE, params, callback);
    }
    //活动详情
    public static void actDetail(Context context,String id, MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // The id argument is sent under the key camid.
        params.put("command", "activitydetail");
        params.put("camid", id);
        MAQuery.ajax(context,false,URL+ACT_SERVICE, params, callback);
    }

    //系统消息详情
    public static void getSystemMessageDetail(Context context,String msgid, MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Shows the loading indicator, unlike getSystemMessageList, whose loading display is up to
        // the caller.
        params.put("command", "msgdetail");
        params.put("msgid",msgid);
        MAQuery.ajax(context,true,URL+MSG_SERVICE, params, callback);
    }
    //系统消息列表
    public static void getSystemMessageList(Context context, boolean isNeedLoading,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "msglist");
        MAQuery.ajax(context,isNeedLoading,URL+MSG_SERVICE, params, callback);
    }
    public static void feedback(Context context,String content, MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Sends the text under content to OTHER_SERVICE with no indicator.
        params.put("command", "suggestion");
        params.put("content", content);
        MAQuery.ajax(context,false,URL+OTHER_SERVICE, params, callback);
    }

    public static void changePhone1(Context context , String mobilephone,String code ,MStringCallback callback){
        // Both phone-change steps post to the bare URL without a service path and add the system
        // language. This step sends checkmobileold, while changePhone2 sends changemobile with the
        // same three fields.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "checkmobileold");
        params.put("language", SystemUtils.getSystemLanguage());
        params.put("mobilephone", mobilephone);
        params.put("mobilecode", code);
        MAQuery.ajax(context,false,URL, params, callback);
    }

    public static void changePhone2(Context context , String mobilephone,String code ,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "changemobile");
        params.put("language", SystemUtils.getSystemLanguage());
        params.put("mobilephone", mobilephone);
        params.put("mobilecode", code);
        MAQuery.ajax(context,false,URL, params, callback);
    }

    public static void passedit(Context context,String mobilephone, String mobilecode,String new1,String new2 ,MStringCallback callback){
        // Both new-password entries are double-MD5 hashed and the mobile code is sent as given.
        // This call shows the loading indicator; forgetPassword sends the same fields without it.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "changepassword");
        params.put("mobilephone", mobilephone);
        params.put("mobilecode", mobilecode);
        params.put("pswnew1", MD5Util.MD5(MD5Util.MD5(new1)));
        params.put("pswnew2", MD5Util.MD5(MD5Util.MD5(new2)));
        MAQuery.ajax(context,true,URL+USER_SERVICE, params, callback);
    }

    public static void forgetPassword(Context context,String mobilephone,String code,String pass,String pass2,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "forgetpassword");
        params.put("mobilephone", mobilephone);
        params.put("mobilecode", code);
        params.put("pswnew1", MD5Util.MD5(MD5Util.MD5(pass)));
        params.put("pswnew2", MD5Util.MD5(MD5Util.MD5(pass2)));
        MAQuery.ajax(context,false,URL+USER_SERVICE, params, callback);
    }

    public static void mapdetail(Context context,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Sends mapdetail with only the command to MSG_SERVICE.
        params.put("command", "mapdetail");
        MAQuery.ajax(context,false,URL+MSG_SERVICE, params, callback);
    }

    public void getAdPics(Context context,MStringCallback callback){
        // Instance method, so it is reached through getInstance(). It calls a fixed path under URL
        // with null params via ajax0, as getSplashPics does.
        MAQuery.ajax0(context,false,URL+"imageindex", null, callback);
    }

    public static void getWebURL(Context context,String page,MStringCallback callback){
        // getWebURL and getWebURL2 both send a page key to MSG_SERVICE and differ only in the
        // command, pagecommon versus pagelogin.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "pagecommon");
        params.put("page", page);
        MAQuery.ajax(context,false,URL+MSG_SERVICE, params, callback);
    }

    public void getSplashPics(Context context,MStringCallback callback){
        MAQuery.ajax0(context,false,URL+"flash_chart", null, callback);
    }

    public static void getWebURL2(Context context,String page,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page);
        params.put("command", "pagelogin");
        MAQuery.ajax(context,false,URL+MSG_SERVICE, params, callback);
    }
    
    //家庭成员列表
    public static void familysearch(Context context, boolean isNeedLoading, MStringCallback callback){
    	final HashMap<String, String> params = new HashMap<String, String>();
    	// Loading display is up to the caller, so the member list can refresh quietly.
    	params.put("command", "familysearch");
    	MAQuery.ajax(context,isNeedLoading, URL+USER_SERVICE, params, callback);
    }
    
    //添加家庭成员
    public static void familyadd(Context context, String perrel,String name,String idcode,String telno,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // The relationship, name, idcode and telno are all forwarded unchanged.
        params.put("command", "familyadd");
        params.put("perrel", perrel);
        params.put("name", name);
        params.put("idcode", idcode);
        params.put("telno", telno);
        MAQuery.ajax(context,true, URL+USER_SERVICE, params, callback);
    }
    
    //修改家庭成员
    public static void familyModify(Context context, String medguid,String telno,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Only telno can change here. The member is chosen by medguid, the same key familyDel,
        // register and myfilelist send.
        params.put("command", "familymod");
        params.put("medguid", medguid);
        params.put("telno", telno);
        MAQuery.ajax(context,true, URL+USER_SERVICE, params, callback);
    }
    //删除家庭成员
    public static void familyDel(Context context,String medguid,MStringCallback callback){
    	final HashMap<String, String> params = new HashMap<String, String>();
    	params.put("command", "familydel");
    	params.put("medguid", medguid);
    	MAQuery.ajax(context,true, URL+USER_SERVICE, params, callback);
    }
    //搜索可预约日期
    public static void searchdate(Context context,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Takes no filters; searchroom below is the same apart from the command.
        params.put("command", "searchprodate");
        MAQuery.ajax(context,true, URL+HEALTH_SERVICE, params, callback);
    }
    //搜索可预约科室
    public static void searchroom(Context context,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "searchroom");
        MAQuery.ajax(context,true, URL+HEALTH_SERVICE, params, callback);
    }

    public static void roomdetail(Context context,String deptone,String prodate,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Sends a deptone department with a prodate date; register sends the date under the same
        // prodate key.
        params.put("command", "roomdetail");
        params.put("deptone", deptone);
        params.put("prodate", prodate);
        MAQuery.ajax(context,true, URL+HEALTH_SERVICE, params, callback);
    }

    public static void register(Context context,String prodate, String depttwo, String medguid,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Books with the prodate date, the depttwo department and the medguid of the family
        // member.
        params.put("command", "register");
        params.put("prodate", prodate);
        params.put("depttwo", depttwo);
        params.put("medguid", medguid);
        MAQuery.ajax(context,true, URL+HEALTH_SERVICE, params, callback);
    }

    public static void myregister(Context context,boolean isNeedLoading,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "myregister");
        // Loading display is up to the caller, and registerdel removes one entry by its docno.
        MAQuery.ajax(context,isNeedLoading, URL+HEALTH_SERVICE, params, callback);
    }

    public static void registerdel(Context context,String docno,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "registerdel");
        params.put("docno", docno);
        MAQuery.ajax(context,true, URL+HEALTH_SERVICE, params, callback);
    }

    public static void myaddress(Context context,boolean isNeedLoading,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Lists saved addresses; addressDel and addressmod pick an entry by its addseq.
        params.put("command", "addresslist");
        MAQuery.ajax(context,isNeedLoading,URL+USER_SERVICE, params, callback);
    }

    public static void addaddress(Context context,String province,String city,String districtq,String town,String mark,String address,String addressno,String contact,String telno,String sex,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Sends ten address fields under their own names; addressmod sends the same ten plus
        // addseq.
        params.put("command", "addressadd");
        params.put("province", province);
        params.put("city", city);
        params.put("districtq", districtq);
        params.put("town", town);
        params.put("mark", mark);
        params.put("address", address);
        params.put("addressno", addressno);
        params.put("contact", contact);
        params.put("telno", telno);
        params.put("sex", sex);
        MAQuery.ajax(context,true,URL+USER_SERVICE, params, callback);
    }

    public static void addressDel(Context context,String addseq,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command","addressdel");
        params.put("addseq", addseq);
        MAQuery.ajax(context,true,URL+USER_SERVICE, params, callback);
    }

    public static void addressmod(Context context,String province,String city,String districtq,String town,String mark,String address,String addressno,String contact,String telno,String sex,String addseq,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "addressmod");
        params.put("province", province);
        params.put("city", city);
        params.put("districtq", districtq);
        params.put("town", town);
        params.put("mark", mark);
        params.put("address", address);
        params.put("addressno", addressno);
        params.put("contact", contact);
        params.put("telno", telno);
        params.put("sex", sex);
        // addseq picks which saved address the other ten fields overwrite.
        params.put("addseq", addseq);
        MAQuery.ajax(context,true,URL+USER_SERVICE, params, callback);
    }

    public static void vaccine(Context context,String vdate,String vname,String ifnear,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // ifnear is forwarded as given, together with the date and the vaccine name.
        params.put("command", "vaccine");
        params.put("vdate", vdate);
        params.put("vname", vname);
        params.put("ifnear", ifnear);
        MAQuery.ajax(context,true,URL+MSG_SERVICE, params, callback);
    }
    
    public static void vaccineRemind(Context context,String vdate,String vname,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Sends the same date and name as vaccine, but under the longer keys vaccinedate and
        // vaccinename.
        params.put("command", "vacremind");
        params.put("vaccinedate", vdate);
        params.put("vaccinename", vname);
        MAQuery.ajax(context,true,URL+MSG_SERVICE, params, callback);
    }

    public static void myfilelist(Context context,String medguid,String txcode,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Lists records for one family member by medguid, narrowed by txcode; myfiledetail then
        // opens a single record by docguid.
        params.put("command", "myfilelist");
        params.put("medguid", medguid);
        params.put("txcode", txcode);
        MAQuery.ajax(context,true,URL+MSG_SERVICE, params, callback);
    }

    public static void myfiledetail(Context context,String docguid,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "myfiledetail");
        params.put("docguid", docguid);
        MAQuery.ajax(context,true,URL+MSG_SERVICE, params, callback);
    }

    public static void goodtypelist(Context context, boolean isNeedLoading, MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Sends the partclass command to list classes; goodlist filters partlist by a partclass
        // value.
        params.put("command","partclass");
        MAQuery.ajax(context,isNeedLoading,URL+SHOP_SERVICE, params, callback);
    }

    public static void goodlist(Context context, boolean isNeedLoading, String partclass, MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command","partlist");
        params.put("partclass", partclass);
        MAQuery.ajax(context,isNeedLoading,URL+SHOP_SERVICE, params, callback);
    }


    public static void searchgoodlist(Context context, boolean isNeedLoading, String keyword ,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Same partlist command as goodlist, but filters by the keyword under parentname instead
        // of partclass.
        params.put("command","partlist");
        params.put("parentname", keyword);
        MAQuery.ajax(context,isNeedLoading,URL+SHOP_SERVICE, params, callback);
    }

    public static void goodDetail(Context context, boolean isNeedLoading, String parent,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Cart and favorite calls all name a product by the parent key, as this detail request
        // does.
        params.put("command", "partdetail");
        params.put("parent", parent);
        MAQuery.ajax(context,isNeedLoading,URL+SHOP_SERVICE, params, callback);
    }

    public static void cartAdd(Context context, boolean isNeedLoading, String parent,String num,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // num is a count sent as a string, unchanged; cartUpdateCartNum sends the same pair under
        // shopcarupd.
        params.put("command", "shopcaradd");
        params.put("parent", parent);
        params.put("num", num);
        MAQuery.ajax(context,isNeedLoading,URL+SHOP_SERVICE, params, callback);
    }

    public static void cartlist(Context context,boolean isNeedLoading,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command","shopcarlist");
        MAQuery.ajax(context,isNeedLoading,URL+SHOP_SERVICE, params, callback);
    }

    public static void cartUpdateCartNum(Context context,boolean isNeedLoading,String parent,String num,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "shopcarupd");
        params.put("parent", parent);
        params.put("num", num);
        MAQuery.ajax(context, isNeedLoading, URL + SHOP_SERVICE, params, callback);
    }

    public static void cartDel(Context context,boolean isNeedLoading,String parent,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // Removes the cart line for parent; loading display is up to the caller.
        params.put("command", "shopcardel");
        params.put("parent", parent);
        MAQuery.ajax(context,isNeedLoading,URL+SHOP_SERVICE, params, callback);
    }

    public static void favAdd(Context context,boolean isNeedLoading,String parent,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command", "favoriteadd");
        params.put("parent", parent);
        MAQuery.ajax(context,isNeedLoading,URL+SHOP_SERVICE, params, callback);
    }

    public static void favList(Context context,boolean isNeedLoading,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        // favAdd, favList and favDel mirror the cart calls, using favoriteadd, favoritelist and
        // favoritedel.
        params.put("command","favoritelist");
        MAQuery.ajax(context,isNeedLoading,URL+SHOP_SERVICE, params, callback);

    }

    public static void favDel(Context context,boolean isNeedLoading,String parent,MStringCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("command","favoritedel");
        params.put("parent",parent);
        MAQuery.ajax(context,isNeedLoading,URL+SHOP_SERVICE, params, callback);
    }
}
