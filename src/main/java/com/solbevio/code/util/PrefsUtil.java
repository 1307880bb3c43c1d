/*
 * Saves the app's account, scale, role, visitor, weight-reading and request-header records, plus a
 * set of int and boolean flags, in one private SharedPreferences file, and reads them back. Each
 * record setter flattens an object into one string entry per field through setValue. The matching
 * getter builds a fresh object through getValue, parses numbers with Integer.parseInt or
 * Float.parseFloat, and uses "0" for any missing entry. The flag methods call putInt or putBoolean
 * directly. All instances share the static preferences and editor opened by the latest constructor
 * call, and every write commits at once.
 */
package com.solbevio.code.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.HeadInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonCategoryInfo;
import com.solbevio.mode.json.JsonProductInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Key names are the storage contract, so renaming a key constant or literal leaves data saved
 * under the old name unread. Each key must also keep one value type, because a SharedPreferences
 * getter throws ClassCastException when the saved value has a different type.
 */
public class PrefsUtil {
    public static final String TAG = "PrefsUtil";
    /**
     * Unit codes saved by setIntLengthUnit and setIntWeightUnit. METRIC is the value both getters
     * return when nothing has been saved.
     */
    public  static final int METRIC = 1400; // 公制
    public  static final int INCH = 1401;   // 英制
    public  static final int JIN = 1402;    //斤
    public  static final int ST = 1403;     //英石
    public static final String SP_NAME = "solbevio";
    /**
     * Several state constants share values: STATE_DEFAULT and STATE_PUSH_NEW are both 0, and
     * STATE_PUSH_OPENED and STATE_OPEN_APP_FIRST are both 1. A saved int alone does not show which
     * constant was written, and each getter below picks its own default.
     */
    public  static final int STATE_DEFAULT = 0;
    public  static final int STATE_PUSH_NEW = 0;
    public  static final int STATE_PUSH_OPENED = 1;
    public  static final int STATE_OPEN_APP_FIRST = 1;
    public  static final int STATE_LOGIN_APP_FIRST = 2;
    public  static final int STATE_BLUETOOTH_UNBOUND = 0;
    public  static final int STATE_BLUETOOTH_BOUND = 1;
    public  static final int STATE_NETWORK_DEFAULT = 0;
    public  static final int STATE_NETWORK_WIFI = 1;

    /**
     * Creates the shared instance on the first call and ignores the context on later calls. The
     * first context passed is therefore the one getUser_agent and getVersionName use through this
     * instance.
     */
    public static PrefsUtil getInstance(Context context){
        if(instance==null){
            instance=new PrefsUtil(context);
        }
        return instance;
    }
    /**
     * Each construction reassigns the static preferences and editor fields. Every PrefsUtil
     * instance, including the singleton, therefore reads and writes through the objects opened by
     * the most recent constructor call.
     */
    public PrefsUtil(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app. Every instance opens the same SP_NAME file, so
        // all of them see one data set.
        this.sprefer=context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // One editor is kept and reused for every write. Each put in this class is followed by
        // commit, so the editor never holds more than one pending change.
        this.sp_edit=sprefer.edit();
    }
    private static PrefsUtil instance;
    private static SharedPreferences sprefer;
    private static SharedPreferences.Editor sp_edit;

    /**
     * Used only by getUser_agent and getVersionName to look up the package name and version.
     */
    private Context context;
    //存入account数据
    private static final String KEY_ACCOUNT_ID = "cur_account_id";
    private static final String KEY_ACCOUNT_COMPANY_ID = "cur_account_company_id";
    private static final String KEY_ACCOUNT_EMAIL = "cur_account_email";
    private static final String KEY_ACCOUNT_PASSWORD = "cur_account_password";
    private static final String KEY_ACCOUNT_QQ = "cur_account_qq";
    private static final String KEY_ACCOUNT_SINA_BLOG = "cur_account_sina_blog";
    private static final String KEY_ACCOUNT_PHONE = "cur_account_phone";
    private static final String KEY_ACCOUNT_GRADE_ID = "cur_account_grade_id";
    private static final String KEY_ACCOUNT_DAY = "cur_account_day";
    private static final String KEY_ACCOUNT_LAST_LOGIN = "cur_account_last_login";

    /**
     * 存入AccountInfo
     *
     * @param accountInfo
     */
    public void setAccountInfo(AccountInfo accountInfo) {
        // Numeric fields get + "" so they are saved as decimal text that getAccountInfo can parse.
        // String fields are passed as they are; a null one makes putString remove the key, so it
        // reads back as "0".
        setValue(KEY_ACCOUNT_ID, accountInfo.getId() + "");
        setValue(KEY_ACCOUNT_COMPANY_ID, accountInfo.getCompany_id() + "");
        setValue(KEY_ACCOUNT_EMAIL, accountInfo.getEmail());
        setValue(KEY_ACCOUNT_PASSWORD, accountInfo.getPassword());
        setValue(KEY_ACCOUNT_QQ, accountInfo.getQq());
        setValue(KEY_ACCOUNT_SINA_BLOG, accountInfo.getSina_blog());
        setValue(KEY_ACCOUNT_PHONE, accountInfo.getPhone());
        setValue(KEY_ACCOUNT_GRADE_ID, accountInfo.getGrade_id() + "");
        setValue(KEY_ACCOUNT_DAY, accountInfo.getDays() + "");
        setValue(KEY_ACCOUNT_LAST_LOGIN, accountInfo.getLast_login());
    }

    /**
     * 获取本地存储AccountInfo数据
     * @return
     */
    public AccountInfo getAccountInfo() {
        AccountInfo accountInfo = new AccountInfo();
        // Every missing entry falls back to "0": a never-saved account gets id 0, and its string
        // fields hold the text "0" rather than null. A saved numeric entry that is not plain
        // integer text makes parseInt throw NumberFormatException.
        accountInfo.setId(Integer.parseInt(getValue(KEY_ACCOUNT_ID,"0")));
        accountInfo.setCompany_id(Integer.parseInt(getValue(KEY_ACCOUNT_COMPANY_ID,"0")));
        accountInfo.setEmail(getValue(KEY_ACCOUNT_EMAIL,"0"));
        accountInfo.setPassword(getValue(KEY_ACCOUNT_PASSWORD,"0"));
        accountInfo.setPhone(getValue(KEY_ACCOUNT_PHONE,"0"));
        accountInfo.setQq(getValue(KEY_ACCOUNT_QQ,"0"));
        accountInfo.setSina_blog(getValue(KEY_ACCOUNT_SINA_BLOG,"0"));
        accountInfo.setGrade_id(Integer.parseInt(getValue(KEY_ACCOUNT_GRADE_ID,"0")));
        accountInfo.setLast_login(getValue(KEY_ACCOUNT_LAST_LOGIN,"0"));
        accountInfo.setDays(Integer.parseInt(getValue(KEY_ACCOUNT_DAY,"0")));
        return accountInfo;
    }

    //--------------------------------------------------------------
    //体重计数据
    public static final String KEY_SCALE_ID = "cur_scale_id";
    public static final String KEY_SCALE_ACCOUNT_ID = "cur_scale_account_id";
    public static final String KEY_SCALE_NAME = "cur_scale_name";
    public static final String KEY_SCALE_MAC = "cur_scale_mac";
    public static final String KEY_SCALE_TYPE_ID = "cur_scale_type_id";
    public static final String KEY_SCALE_PRODUCT_ID = "cur_scale_product_id";
    public static final String KEY_SCALE_LAST_TIME = "cur_scale_last_time";
    public static final String KEY_SCALE_VERSION = "cur_scale_version";
    public static final String KEY_SCALE_PROCOTALTYPE = "cur_scale_procotalType";

    public void setScale(ScaleInfo info) {
        // The mac gets + "", so a null mac is saved as the text "null". A null name goes in raw
        // and removes its key, so getScale reads it back as "0".
        setValue(KEY_SCALE_ID, info.getId() + "");
        setValue(KEY_SCALE_ACCOUNT_ID, info.getAccount_id() + "");
        setValue(KEY_SCALE_NAME, info.getName());
        setValue(KEY_SCALE_MAC, info.getMac() + "");
        setValue(KEY_SCALE_TYPE_ID, info.getType_id() + "");
        setValue(KEY_SCALE_LAST_TIME, info.getLast_time() + "");
        setValue(KEY_SCALE_PRODUCT_ID, info.getProduct_id() + "");
        setValue(KEY_SCALE_VERSION,info.getVersion() + "");
        setValue(KEY_SCALE_PROCOTALTYPE,info.getProcotalType() + "");
    }

    public ScaleInfo getScale() {
        ScaleInfo info = new ScaleInfo();
        // Rebuilds the fields setScale wrote. The id, type, product, account id and version
        // entries must hold integer text, and the other fields come back as the saved strings.
        info.setId(Integer.parseInt(getValue(KEY_SCALE_ID,"0")));
        info.setName(getValue(KEY_SCALE_NAME,"0"));
        info.setMac(getValue(KEY_SCALE_MAC,"0"));
        info.setType_id(Integer.parseInt(getValue(KEY_SCALE_TYPE_ID,"0")));
        info.setProduct_id(Integer.parseInt(getValue(KEY_SCALE_PRODUCT_ID,"0")));
        info.setLast_time(getValue(KEY_SCALE_LAST_TIME,"0"));
        info.setAccount_id(Integer.parseInt(getValue(KEY_SCALE_ACCOUNT_ID,"0")));
        info.setVersion(Integer.parseInt(getValue(KEY_SCALE_VERSION,"0")));
        info.setProcotalType(getValue(KEY_SCALE_PROCOTALTYPE,"0"));
        return info;
    }


    /**
     * Saves an int as text under a key the caller chooses. That key must not be shared with the
     * putInt-based flag methods below, or the getter of one side throws ClassCastException.
     */
    public void setIndex(String index_key,int index){
        setValue(index_key, index + "");
    }
    /**
     * Returns 0 for a key that was never set. Text under the key that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    public int getIndex(String index_key){
        return Integer.parseInt(getValue(index_key,"0"));
    }

    //--------------------------------------------------------------
    //角色数据

    public static final String KEY_CUR_ROLE_ID = "cur_role_id";
    public static final String KEY_CUR_ROLE_ACCOUNT_ID = "cur_role_account_id";
    public static final String KEY_CUR_ROLE_NIKENAME = "cur_role_nickname";
    public static final String KEY_CUR_ROLE_HEIGHT = "cur_role_height";
    public static final String KEY_CUR_ROLE_SEX = "cur_role_sex";
    public static final String KEY_CUR_ROLE_BIRTHDAY = "cur_role_birthday";
    public static final String KEY_CUR_ROLE_CREATE_TIME = "cur_role_create_time";
    public static final String KEY_CUR_ROLE_MODIFY_TIME = "cur_role_modify_time";
    public static final String KEY_CUR_ROLE_CURRENT_STATE = "cur_role_current_state";
    public static final String KEY_CUR_ROLE_PERIOD_TIME = "cur_role_period_time";
    public static final String KEY_CUR_ROLE_ICON_IMAGE_PATH = "cur_role_icon_image_path";
    public static final String KEY_CUR_ROLE_ICON_IMAGE_CREATE_TIME = "cur_role_icon_image_create_time";
    public static final String KEY_CUR_ROLE_SYNC_TIME = "cur_role_sync_time";
    public static final String KEY_CUR_ROLE_WEIGHT_GOAL = "cur_role_weight_goal";

    /**
     * Saves the current role under cur_role_* keys, apart from the main-role and visitor copies
     * below, so overwriting the current role leaves those copies as they are. Fields with + ""
     * turn null into the text "null"; nickname and modify time are passed raw, so a null one
     * removes its key.
     */
    public void setRoleInfo(RoleInfo info) {
        setValue(KEY_CUR_ROLE_ID, info.getId() + "");
        setValue(KEY_CUR_ROLE_ACCOUNT_ID, info.getAccount_id() + "");
        setValue(KEY_CUR_ROLE_NIKENAME, info.getNickname());
        setValue(KEY_CUR_ROLE_HEIGHT, info.getHeight() + "");
        setValue(KEY_CUR_ROLE_SEX, info.getSex() + "");
        setValue(KEY_CUR_ROLE_BIRTHDAY, info.getBirthday() + "");
        setValue(KEY_CUR_ROLE_CREATE_TIME, info.getCreate_time() + "");
        setValue(KEY_CUR_ROLE_MODIFY_TIME, info.getModify_time());
        setValue(KEY_CUR_ROLE_CURRENT_STATE, info.getCurrent_state() + "");
        setValue(KEY_CUR_ROLE_PERIOD_TIME, info.getPeriod_time() + "");
        setValue(KEY_CUR_ROLE_ICON_IMAGE_PATH, info.getIcon_image_path() + "");
        setValue(KEY_CUR_ROLE_ICON_IMAGE_CREATE_TIME, info.getIcon_image_create_time() + "");
        setValue(KEY_CUR_ROLE_SYNC_TIME, info.getSync_time() + "");
        setValue(KEY_CUR_ROLE_WEIGHT_GOAL, info.getWeight_goal() + "");
    }

    public RoleInfo getRoleInfo() {
        RoleInfo info = new RoleInfo();
        // The weight goal is parsed as a float: a goal of 55.5 is saved as "55.5" and read back as
        // 55.5. Sex is read back as a string, although setRoleInfo wrote getSex() + "". Height and
        // current state need integer text.
        info.setId(Integer.parseInt(getValue(KEY_CUR_ROLE_ID,"0")));
        info.setAccount_id(Integer.parseInt(getValue(KEY_CUR_ROLE_ACCOUNT_ID,"0")));
        info.setNickname(getValue(KEY_CUR_ROLE_NIKENAME,"0"));
        info.setHeight(Integer.parseInt(getValue(KEY_CUR_ROLE_HEIGHT,"0")));
        info.setSex(getValue(KEY_CUR_ROLE_SEX,"0"));
        info.setBirthday(getValue(KEY_CUR_ROLE_BIRTHDAY,"0"));
        info.setCreate_time(getValue(KEY_CUR_ROLE_CREATE_TIME,"0"));
        info.setModify_time(getValue(KEY_CUR_ROLE_MODIFY_TIME,"0"));
        info.setCurrent_state(Integer.parseInt(getValue(KEY_CUR_ROLE_CURRENT_STATE,"0")));
        info.setPeriod_time(getValue(KEY_CUR_ROLE_PERIOD_TIME,"0"));
        info.setIcon_image_path(getValue(KEY_CUR_ROLE_ICON_IMAGE_PATH,"0"));
        info.setIcon_image_create_time(getValue(KEY_CUR_ROLE_ICON_IMAGE_CREATE_TIME,"0"));
        info.setSync_time(getValue(KEY_CUR_ROLE_SYNC_TIME,"0"));
        info.setWeight_goal(Float.parseFloat(getValue(KEY_CUR_ROLE_WEIGHT_GOAL,"0")));
        return info;
    }
    //游客相关数据

    public RoleInfo getVisitorRoleInfo() {
        // Reads the vis_role_* literal keys, which no constant defines, so they must be kept in
        // step with setVisitorRoleInfo by hand. Besides the role fields it reads the skip flag,
        // which defaults to 0.
        RoleInfo info = new RoleInfo();
        info.setId(Integer.parseInt(getValue("vis_role_id","0")));
        info.setAccount_id(Integer.parseInt(getValue("vis_role_account_id","0")));
        info.setNickname(getValue("vis_role_nickname","0"));
        info.setHeight(Integer.parseInt(getValue("vis_role_height","0")));
        info.setSex(getValue("vis_role_sex","0"));
        info.setBirthday(getValue("vis_role_birthday","0"));
        info.setCreate_time(getValue("vis_role_create_time","0"));
        info.setModify_time(getValue("vis_role_modify_time","0"));
        info.setCurrent_state(Integer.parseInt(getValue("vis_role_current_state","0")));
        info.setPeriod_time(getValue("vis_role_period_time","0"));
        info.setIcon_image_path(getValue("vis_role_icon_image_path","0"));
        info.setIcon_image_create_time(getValue("vis_role_icon_image_create_time","0"));
        info.setSync_time(getValue("vis_role_sync_time","0"));
        info.setWeight_goal(Float.parseFloat(getValue("vis_role_weight_goal","0")));
        info.setIsSkip(Integer.parseInt(getValue("vis_role_isskip","0")));
        return info;
    }

    public void setVisitorRoleInfo(RoleInfo info) {
        // Writes the same fields as setRoleInfo plus isSkip, each with its own commit. If the
        // process stops partway, the saved visitor mixes new and old values.
        setValue("vis_role_id", info.getId() + "");
        setValue("vis_role_account_id", info.getAccount_id() + "");
        setValue("vis_role_nickname", info.getNickname());
        setValue("vis_role_height", info.getHeight() + "");
        setValue("vis_role_sex", info.getSex() + "");
        setValue("vis_role_birthday", info.getBirthday() + "");
        setValue("vis_role_create_time", info.getCreate_time() + "");
        setValue("vis_role_modify_time", info.getModify_time());
        setValue("vis_role_current_state", info.getCurrent_state() + "");
        setValue("vis_role_period_time", info.getPeriod_time() + "");
        setValue("vis_role_icon_image_path", info.getIcon_image_path() + "");
        setValue("vis_role_icon_image_create_time", info.getIcon_image_create_time() + "");
        setValue("vis_role_sync_time", info.getSync_time() + "");
        setValue("vis_role_weight_goal", info.getWeight_goal() + "");
        setValue("vis_role_isskip", info.getIsSkip() + "");
    }
    //游客体重
    public static final String KEY_VISITOR_DATA_WEIGHT = "cur_visitor_data_weight";
    public static final String KEY_VISITOR_DATA_BMI="cur_visitor_data_bmi";
    public static final String KEY_VISITOR_DATA_AXUNGE="cur_visitor_data_axunge";
    public static final String KEY_VISITOR_DATA_BONE="cur_visitor_data_bone";
    public static final String KEY_VISITOR_DATA_MUSCLE="cur_visitor_data_muscle";
    public static final String KEY_VISITOR_DATA_WATER="cur_visitor_data_water";
    public static final String KEY_VISITOR_DATA_METABOLISM="cur_visitor_data_metabolism";
    public static final String KEY_VISITOR_DATA_BODY_AGE="cur_visitor_data_body_age";
    public static final String KEY_VISITOR_DATA_VISCERA="cur_visitor_data_viscera";
    public static final String KEY_VISITOR_DATA_DATA_TIME="cur_visitor_data_data_time";
    public static final String KEY_VISITOR_DATA_ID = "cur_visitor_data_id";
    public static final String KEY_VISITOR_DATA_ACCOUNT_ID = "cur_visitor_data_account_id";
    public static final String KEY_VISITOR_DATA_ROLE_ID = "cur_visitor_data_role_id";
    public static final String KEY_VISITOR_DATA_SYNC_TIME = "cur_visitor_data_sync_time";
    public static final String KEY_VISITOR_DATA_AGE = "cur_visitor_data_age";
    public static final String KEY_VISITOR_DATA_ISOKOKV15 = "cur_visitor_isOKOKV15";
    public static final String KEY_VISITOR_DATA_RN8 = "cur_visitor_data_rn8";
    /**
     * Flattens one visitor reading into cur_visitor_data_* entries, with measurements as decimal
     * text such as "62.4". Unlike setRoleData, it also keeps age, the isOKOKV15 flag and rn8.
     */
    public void setVisitorWeight(WeightEntity weightData) {
        setValue(KEY_VISITOR_DATA_ID, weightData.getId() + "");
        setValue(KEY_VISITOR_DATA_WEIGHT, weightData.getWeight() + "");
        setValue(KEY_VISITOR_DATA_DATA_TIME, weightData.getWeight_time() + "");
        setValue(KEY_VISITOR_DATA_BMI, weightData.getBmi() + "");
        setValue(KEY_VISITOR_DATA_AXUNGE, weightData.getAxunge() + "");
        setValue(KEY_VISITOR_DATA_BONE, weightData.getBone() + "");
        setValue(KEY_VISITOR_DATA_MUSCLE, weightData.getMuscle() + "");
        setValue(KEY_VISITOR_DATA_WATER, weightData.getWater() + "");
        setValue(KEY_VISITOR_DATA_METABOLISM, weightData.getMetabolism() + "");
        setValue(KEY_VISITOR_DATA_BODY_AGE, weightData.getBody_age() + "");
        setValue(KEY_VISITOR_DATA_VISCERA, weightData.getViscera() + "");
        setValue(KEY_VISITOR_DATA_ACCOUNT_ID, weightData.getAccount_id() + "");
        setValue(KEY_VISITOR_DATA_ROLE_ID, weightData.getRole_id() + "");
        setValue(KEY_VISITOR_DATA_SYNC_TIME, weightData.getSync_time() + "");
        setValue(KEY_VISITOR_DATA_AGE, weightData.getAge() + "");
        setValue(KEY_VISITOR_DATA_ISOKOKV15, weightData.getIsOKOKV15() + "");
        setValue(KEY_VISITOR_DATA_RN8, weightData.getRn8() + "");
    }

    public WeightEntity getVisitorWeight() {
        WeightEntity weightData = new WeightEntity();
        // With nothing saved, the measurements read as 0.0 and the time fields as the text "0".
        // Any saved numeric entry that is not a number, such as the text "null", makes its
        // parseInt or parseFloat throw NumberFormatException.
        weightData.setSync_time(getValue(KEY_VISITOR_DATA_SYNC_TIME,"0"));
        weightData.setId(Integer.parseInt(getValue(KEY_VISITOR_DATA_ID,"0")));
        weightData.setAccount_id(Integer.parseInt(getValue(KEY_VISITOR_DATA_ACCOUNT_ID,"0")));
        weightData.setRole_id(Integer.parseInt(getValue(KEY_VISITOR_DATA_ROLE_ID,"0")));
        weightData.setWeight(Float.parseFloat(getValue(KEY_VISITOR_DATA_WEIGHT,"0")));
        weightData.setBmi(Float.parseFloat(getValue(KEY_VISITOR_DATA_BMI,"0")));
        weightData.setAxunge(Float.parseFloat(getValue(KEY_VISITOR_DATA_AXUNGE,"0")));
        weightData.setBone(Float.parseFloat(getValue(KEY_VISITOR_DATA_BONE,"0")));
        weightData.setMuscle(Float.parseFloat(getValue(KEY_VISITOR_DATA_MUSCLE,"0")));
        weightData.setWater(Float.parseFloat(getValue(KEY_VISITOR_DATA_WATER,"0")));
        weightData.setMetabolism(Float.parseFloat(getValue(KEY_VISITOR_DATA_METABOLISM,"0")));
        weightData.setBody_age(Float.parseFloat(getValue(KEY_VISITOR_DATA_BODY_AGE,"0")));
        weightData.setViscera(Float.parseFloat(getValue(KEY_VISITOR_DATA_VISCERA,"0")));
        weightData.setWeight_time(getValue(KEY_VISITOR_DATA_DATA_TIME,"0"));
        weightData.setAge(Integer.parseInt(getValue(KEY_VISITOR_DATA_AGE,"0")));
        weightData.setIsOKOKV15(Integer.parseInt(getValue(KEY_VISITOR_DATA_ISOKOKV15,"0")));
        weightData.setRn8(getValue(KEY_VISITOR_DATA_RN8,"0"));
        return weightData;
    }
    //主角相关信息
    public static final String KEY_MAIN_CUR_ROLE_ID = "cur_main_role_id";
    public static final String KEY_MAIN_CUR_ROLE_ACCOUNT_ID = "cur_main_role_account_id";
    public static final String KEY_MAIN_CUR_ROLE_NIKENAME = "cur_main_role_nickname";
    public static final String KEY_MAIN_CUR_ROLE_HEIGHT = "cur_main_role_height";
    public static final String KEY_MAIN_CUR_ROLE_SEX = "cur_main_role_sex";
    public static final String KEY_MAIN_CUR_ROLE_BIRTHDAY = "cur_main_role_birthday";
    public static final String KEY_MAIN_CUR_ROLE_CREATE_TIME = "cur_main_role_create_time";
    public static final String KEY_MAIN_CUR_ROLE_MODIFY_TIME = "cur_main_role_modify_time";
    public static final String KEY_MAIN_CUR_ROLE_CURRENT_STATE = "cur_main_role_current_state";
    public static final String KEY_MAIN_CUR_ROLE_PERIOD_TIME = "cur_main_role_period_time";
    public static final String KEY_MAIN_CUR_ROLE_ICON_IMAGE_PATH = "cur_main_role_icon_image_path";
    public static final String KEY_MAIN_CUR_ROLE_ICON_IMAGE_CREATE_TIME = "cur_main_role_icon_image_create_time";
    public static final String KEY_MAIN_CUR_ROLE_SYNC_TIME = "cur_main_role_sync_time";
    public static final String KEY_MAIN_CUR_ROLE_WEIGHT_GOAL = "cur_main_role_weight_goal";
    public void setMainRoleInfo(RoleInfo info) {
        // Keeps a second role record under cur_main_role_* keys, so it survives setRoleInfo
        // overwriting the current role. The fields and null handling match setRoleInfo.
        setValue(KEY_MAIN_CUR_ROLE_ID, info.getId() + "");
        setValue(KEY_MAIN_CUR_ROLE_ACCOUNT_ID, info.getAccount_id() + "");
        setValue(KEY_MAIN_CUR_ROLE_NIKENAME, info.getNickname());
        setValue(KEY_MAIN_CUR_ROLE_HEIGHT, info.getHeight() + "");
        setValue(KEY_MAIN_CUR_ROLE_SEX, info.getSex() + "");
        setValue(KEY_MAIN_CUR_ROLE_BIRTHDAY, info.getBirthday() + "");
        setValue(KEY_MAIN_CUR_ROLE_CREATE_TIME, info.getCreate_time() + "");
        setValue(KEY_MAIN_CUR_ROLE_MODIFY_TIME, info.getModify_time());
        setValue(KEY_MAIN_CUR_ROLE_CURRENT_STATE, info.getCurrent_state() + "");
        setValue(KEY_MAIN_CUR_ROLE_PERIOD_TIME, info.getPeriod_time() + "");
        setValue(KEY_MAIN_CUR_ROLE_ICON_IMAGE_PATH, info.getIcon_image_path()+ "");
        setValue(KEY_MAIN_CUR_ROLE_ICON_IMAGE_CREATE_TIME, info.getIcon_image_create_time() + "");
        setValue(KEY_MAIN_CUR_ROLE_SYNC_TIME, info.getSync_time() + "");
        setValue(KEY_MAIN_CUR_ROLE_WEIGHT_GOAL, info.getWeight_goal() + "");
    }

    public RoleInfo getMainRoleInfo(){
        RoleInfo info=new RoleInfo();
        // Mirrors getRoleInfo on the main-role keys. With nothing saved, the returned role has id
        // 0 and "0" in its string fields.
        info.setId(Integer.parseInt(getValue(KEY_MAIN_CUR_ROLE_ID,"0")));
        info.setAccount_id(Integer.parseInt(getValue(KEY_MAIN_CUR_ROLE_ACCOUNT_ID,"0")));
        info.setNickname(getValue(KEY_MAIN_CUR_ROLE_NIKENAME,"0"));
        info.setHeight(Integer.parseInt(getValue(KEY_MAIN_CUR_ROLE_HEIGHT,"0")));
        info.setSex(getValue(KEY_MAIN_CUR_ROLE_SEX,"0"));
        info.setBirthday(getValue(KEY_MAIN_CUR_ROLE_BIRTHDAY,"0"));
        info.setCreate_time(getValue(KEY_MAIN_CUR_ROLE_CREATE_TIME,"0"));
        info.setModify_time(getValue(KEY_MAIN_CUR_ROLE_MODIFY_TIME,"0"));
        info.setCurrent_state(Integer.parseInt(getValue(KEY_MAIN_CUR_ROLE_CURRENT_STATE,"0")));
        info.setPeriod_time(getValue(KEY_MAIN_CUR_ROLE_PERIOD_TIME,"0"));
        info.setIcon_image_path(getValue(KEY_MAIN_CUR_ROLE_ICON_IMAGE_PATH,"0"));
        info.setIcon_image_create_time(getValue(KEY_MAIN_CUR_ROLE_ICON_IMAGE_CREATE_TIME,"0"));
        info.setSync_time(getValue(KEY_MAIN_CUR_ROLE_SYNC_TIME,"0"));
        info.setWeight_goal(Float.parseFloat(getValue(KEY_MAIN_CUR_ROLE_WEIGHT_GOAL,"0")));
        return info;
    }

    //当前角色体重数据
    public static final String KEY_CUR_ROLE_WEIGHT = "cur_role_data_weight";
    public static final String KEY_CUR_ROLE_BMI="cur_role_data_bmi";
    public static final String KEY_CUR_ROLE_AXUNGE="cur_role_data_axunge";
    public static final String KEY_CUR_ROLE_BONE="cur_role_data_bone";
    public static final String KEY_CUR_ROLE_MUSCLE="cur_role_data_muscle";
    public static final String KEY_CUR_ROLE_WATER="cur_role_data_water";
    public static final String KEY_CUR_ROLE_METABOLISM="cur_role_data_metabolism";
    public static final String KEY_CUR_ROLE_BODY_AGE="cur_role_data_body_age";
    public static final String KEY_CUR_ROLE_VISCERA="cur_role_data_viscera";
    public static final String KEY_CUR_ROLE_DATA_TIME="cur_role_data_data_time";
    public static final String KEY_CUR_ROLE_DATA_ID = "cur_role_data_id";
    public static final String KEY_CUR_ROLE_DATA_ACCOUNT_ID = "cur_role_data_account_id";
    public static final String KEY_CUR_ROLE_DATA_ROLE_ID = "cur_role_data_role_id";
    public static final String KEY_CUR_ROLE_DATA_SYNC_TIME = "cur_role_data_sync_time";


    /**
     * Saves only the core reading fields. Age, isOKOKV15 and rn8 are not kept for the current
     * role, so getRoleData leaves them as a new WeightEntity has them.
     */
    public void setRoleData(WeightEntity weightData) {
        setValue(KEY_CUR_ROLE_DATA_ID, weightData.getId() + "");
        setValue(KEY_CUR_ROLE_WEIGHT, weightData.getWeight() + "");
        setValue(KEY_CUR_ROLE_DATA_TIME, weightData.getWeight_time() + "");
        setValue(KEY_CUR_ROLE_BMI, weightData.getBmi() + "");
        setValue(KEY_CUR_ROLE_AXUNGE, weightData.getAxunge() + "");
        setValue(KEY_CUR_ROLE_BONE, weightData.getBone() + "");
        setValue(KEY_CUR_ROLE_MUSCLE, weightData.getMuscle() + "");
        setValue(KEY_CUR_ROLE_WATER, weightData.getWater() + "");
        setValue(KEY_CUR_ROLE_METABOLISM, weightData.getMetabolism() + "");
        setValue(KEY_CUR_ROLE_BODY_AGE, weightData.getBody_age() + "");
        setValue(KEY_CUR_ROLE_VISCERA, weightData.getViscera() + "");
        setValue(KEY_CUR_ROLE_DATA_ACCOUNT_ID, weightData.getAccount_id() + "");
        setValue(KEY_CUR_ROLE_DATA_ROLE_ID, weightData.getRole_id() + "");
        setValue(KEY_CUR_ROLE_DATA_SYNC_TIME, weightData.getSync_time() + "");
    }

    public WeightEntity getRoleData() {
        WeightEntity weightData = new WeightEntity();
        // Reads the fields setRoleData wrote; the id, account id and role id need integer text,
        // and the measurements need decimal text.
        weightData.setSync_time(getValue(KEY_CUR_ROLE_DATA_SYNC_TIME,"0"));
        weightData.setId(Integer.parseInt(getValue(KEY_CUR_ROLE_DATA_ID,"0")));
        weightData.setAccount_id(Integer.parseInt(getValue(KEY_CUR_ROLE_DATA_ACCOUNT_ID,"0")));
        weightData.setRole_id(Integer.parseInt(getValue(KEY_CUR_ROLE_DATA_ROLE_ID,"0")));
        weightData.setWeight(Float.parseFloat(getValue(KEY_CUR_ROLE_WEIGHT,"0")));
        weightData.setBmi(Float.parseFloat(getValue(KEY_CUR_ROLE_BMI,"0")));
        weightData.setAxunge(Float.parseFloat(getValue(KEY_CUR_ROLE_AXUNGE,"0")));
        weightData.setBone(Float.parseFloat(getValue(KEY_CUR_ROLE_BONE,"0")));
        weightData.setMuscle(Float.parseFloat(getValue(KEY_CUR_ROLE_MUSCLE,"0")));
        weightData.setWater(Float.parseFloat(getValue(KEY_CUR_ROLE_WATER,"0")));
        weightData.setMetabolism(Float.parseFloat(getValue(KEY_CUR_ROLE_METABOLISM,"0")));
        weightData.setBody_age(Float.parseFloat(getValue(KEY_CUR_ROLE_BODY_AGE,"0")));
        weightData.setViscera(Float.parseFloat(getValue(KEY_CUR_ROLE_VISCERA,"0")));
        weightData.setWeight_time(getValue(KEY_CUR_ROLE_DATA_TIME,"0"));
        return weightData;
    }

    //--------------------------------------------------------------
    //网络请求header信息
    public static final String KEY_HEAD_TOKEN = "cur_head_token";
    public static final String KEY_HEAD_TOKEN_EXPIRYTIME = "cur_head_token_expirytime";
    public static final String KEY_HEAD_DEVICE_ID = "cur_head_device_id";
    public static final String KEY_HEAD_USER_AGENT = "cur_head_user_agent";
    public void setHeadInfo(HeadInfo info) {
        // Only the token gets + "", so a null token is saved and read back as the text "null". A
        // null expiry time, device id or user agent removes its key and reads back as the empty
        // default.
        setValue(KEY_HEAD_TOKEN, info.getToken() + "");
        setValue(KEY_HEAD_TOKEN_EXPIRYTIME, info.getToken_expirytime());
        setValue(KEY_HEAD_DEVICE_ID, info.getDevice_id());
        setValue(KEY_HEAD_USER_AGENT, info.getUser_agent());
    }

    public HeadInfo getHeadInfo() {
        HeadInfo info = new HeadInfo();
        // Unlike the other record getters, these defaults are empty strings rather than "0", so an
        // absent header value comes back empty.
        info.setToken(getValue(KEY_HEAD_TOKEN,""));
        info.setToken_expirytime(getValue(KEY_HEAD_TOKEN_EXPIRYTIME,""));
        info.setDevice_id(getValue(KEY_HEAD_DEVICE_ID,""));
        info.setUser_agent(getValue(KEY_HEAD_USER_AGENT,""));
        return info;
    }

    /**
     * 存取产品分类信息
     * @param info
     */
    public void setCategoryInfo(JsonCategoryInfo info) {
        // Serializes the whole category object to one JSON string under a literal key. A new Gson
        // is built on each call, so no Gson state is shared between calls.
        setValue("cur_categoryInfo", new Gson().toJson(info));
    }

    public JsonCategoryInfo getCategoryInfo() {
        // The null default makes Gson's fromJson return null when nothing was saved, so callers
        // get null rather than an empty object.
        return new Gson().fromJson(getValue("cur_categoryInfo",null),JsonCategoryInfo.class);
    }
    /**
     * 存取产品信息表
     * @param map
     */
    public void setProductMap(Map<String, JsonProductInfo> map) {
        // The TypeToken gives Gson the full Map<String, JsonProductInfo> type, so each value is
        // written with its JsonProductInfo fields.
        setValue("cur_fproduct_info_map",new Gson().toJson(map,new TypeToken<Map<String,JsonProductInfo>>(){}.getType()));
    }
    public Map<String, JsonProductInfo> getProductMap(){
        // Reading with the same TypeToken rebuilds JsonProductInfo values instead of generic maps.
        // When nothing was saved, the "{}" default yields an empty map rather than null.
        return new Gson().fromJson(getValue("cur_fproduct_info_map","{}"),new TypeToken<Map<String,JsonProductInfo>>(){}.getType());
    }
    /**
     * 获取user_agent
     * @return
     * @throws Exception
     */
    public String getUser_agent() throws Exception {
        // Builds "package/version (Android;model;release)": package a.b, version 2.0, model M1 and
        // release 10 give "a.b/2.0 (Android;M1;10)". An exception thrown by getVersionName passes
        // to the caller.
        String user_agent=context.getPackageName()+"/"+getVersionName()+" (Android;"+android.os.Build.MODEL+";"+android.os.Build.VERSION.RELEASE+")";
        return  user_agent;
    }
    /**
     * Looks up this app's own package with flags 0 and returns its versionName.
     * PackageManager.NameNotFoundException from getPackageInfo reaches the caller through the
     * throws clause.
     */
    public String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                0);
        String version = packInfo.versionName;
        return version;
    }
    /**
     * 推送状态
     * @return
     */
    public int getPushstate(){
        // With nothing saved, this returns STATE_OPEN_APP_FIRST, which is 1 and so equal to
        // STATE_PUSH_OPENED.
        if(sprefer!=null){
            return sprefer.getInt(KEY_PUSH_STATE,STATE_OPEN_APP_FIRST);
        }
        else{
            return STATE_OPEN_APP_FIRST;
        }
    }
    public void setPushstate(int state){
        if(sp_edit!=null){
            // commit writes to disk before it returns, blocking the calling thread for that time.
            sp_edit.putInt(KEY_PUSH_STATE, state);
            sp_edit.commit();
        }
    }
    /**
     * Saved with putInt, so this key must not be written through setValue; a string under it would
     * make getInt throw ClassCastException. The same holds for every flag key below.
     */
    private static final String KEY_PUSH_STATE = "cur_push_state";
    public void setIntLengthUnit(int state){
        if(sp_edit!=null){
            sp_edit.putInt(KEY_LENGTH_UNIT, state);
            sp_edit.commit();
        }
    }
    public int getIntLengthUnit(){
        if(sprefer!=null){
            // Defaults to METRIC (1400) when unset. The saved int is returned as it is, with no
            // check that it is one of the four unit codes.
            return sprefer.getInt(KEY_LENGTH_UNIT, METRIC);
        }
        else{
            return METRIC;
        }
    }
    private static final String KEY_LENGTH_UNIT = "cur_length_int_set_unit";
    public void setIntWeightUnit(int state){
        if(sp_edit!=null){
            sp_edit.putInt(KEY_WEIGHT_UNIT, state);
            sp_edit.commit();
        }
    }
    public int getIntWeightUnit(){
        if(sprefer!=null){
            // Shares METRIC as its default with the length unit but has its own key, so the two
            // units can differ; for example, weight can be JIN (1402) while length stays METRIC
            // (1400).
            return sprefer.getInt(KEY_WEIGHT_UNIT, METRIC);
        }
        else{
            return METRIC;
        }
    }
    private static final String KEY_WEIGHT_UNIT = "cur_weight_int_set_unit";
    /**
     * 是否初次开机/登录
     * @return
     */
    public int getAppstate(){
        if(sprefer!=null){
            // Returns STATE_DEFAULT (0) until setAppstate saves another int, such as
            // STATE_OPEN_APP_FIRST (1) or STATE_LOGIN_APP_FIRST (2).
            return sprefer.getInt(KEY_APP_STATE,STATE_DEFAULT);
        }
        else{
            return STATE_DEFAULT;
        }
    }
    public void setAppstate(int state){
        if(sp_edit!=null){
            sp_edit.putInt(KEY_APP_STATE, state);
            sp_edit.commit();
        }
    }
    private static final String KEY_APP_STATE = "cur_app_state";

    public boolean isTokenOver(){
        if(sprefer!=null){
            // Boolean flag read with getBoolean. It is false until setTokenOver(true) saves
            // otherwise.
            return sprefer.getBoolean(KEY_TOKEN_STATE,false);
        }
        else {
            return false;
        }
    }
    public void setTokenOver(boolean isOver){
        if(sp_edit!=null){
            sp_edit.putBoolean(KEY_TOKEN_STATE, isOver);
            sp_edit.commit();
        }
    }
    private static final String KEY_TOKEN_STATE = "cur_token_state";
    /**
     * 是否引导过
     */
    public boolean isGuided(String activity){
        // A null or empty name returns false before any lookup. Otherwise the saved list is split
        // on ':' and each piece is compared ignoring case: after setIsGuided("Main") and
        // setIsGuided("Home"), the saved text is ":Main:Home", split gives "", "Main" and "Home",
        // and isGuided("home") returns true.
        if(activity!=null&&!"".equalsIgnoreCase(activity)){
            String guided=getValue(KEY_GUIDE_ACTIVITY,"");
            String[] acts=guided.split(":");
            for (String act :acts){
                if(activity.equalsIgnoreCase(act)){
                    return true;
                }
            }
            return false;
        }
        else{
            return false;
        }
    }
    public void setIsGuided(String activity){
        // Appends ":" and the name without checking for duplicates, so the first call leaves a
        // leading colon and repeated calls keep growing the text. A name that contains ':' is
        // split apart on reading and never matches in isGuided.
        if(activity!=null&&!"".equalsIgnoreCase(activity)){
            String guided=getValue(KEY_GUIDE_ACTIVITY,"");
            guided+=":"+activity;
            setValue(KEY_GUIDE_ACTIVITY, guided);
        }
    }

    private static final String KEY_GUIDE_ACTIVITY = "cur_guide_view";

    /**
     * 蓝牙与网络状态
     */
    public int getBluetoothState(){
        if(sprefer!=null){
            // Defaults to STATE_BLUETOOTH_UNBOUND (0) until setBluetoothState saves a value.
            return sprefer.getInt(KEY_BLUETOOTH_STATE,STATE_BLUETOOTH_UNBOUND);
        }
        else
            return STATE_BLUETOOTH_UNBOUND;
    }
    public void setBluetoothState(int state){
        if(sp_edit!=null){
            sp_edit.putInt(KEY_BLUETOOTH_STATE, state);
            sp_edit.commit();
        }
    }
    private static final String KEY_BLUETOOTH_STATE = "cur_bluetooth_state";
    public int getNetworkState(){
        if(sprefer!=null){
            // The default STATE_DEFAULT is 0, the same as STATE_NETWORK_DEFAULT, so an unset state
            // reads as the network default rather than STATE_NETWORK_WIFI (1).
            return sprefer.getInt(KEY_NETWORK_STATE,STATE_DEFAULT);
        }
        else
            return STATE_DEFAULT;
    }
    public void setNetworkState(int netState){
        if(sp_edit!=null){
            sp_edit.putInt(KEY_NETWORK_STATE, netState);
            sp_edit.commit();
        }
    }
    private static final String KEY_NETWORK_STATE = "cur_network_state";

    /**
     * Saves the connection state as a raw int, which getFitBitState returns with 0 as its default.
     * None of the named constants cover these values.
     */
    public void setFitBitState(int state){
        if(sp_edit!=null){
            sp_edit.putInt(KEY_FITBIT_CONNECT_STATE, state);
            sp_edit.commit();
        }
    }
    public int getFitBitState(){
        if(sprefer!=null){
            return sprefer.getInt(KEY_FITBIT_CONNECT_STATE,0);
        }
        else
            return 0;
    }
    private static final String KEY_FITBIT_CONNECT_STATE = "cur_fitbit_state";
    public void setFitBitAccessToken(String token){
        if(sp_edit!=null){
            // A null token is passed to putString, which removes the key, so the getter then
            // returns its null default.
            sp_edit.putString(KEY_FITBIT_ACCESS_TOKEN, token);
            sp_edit.commit();
        }
    }
    public String getFitBitAccessToken(){
        if(sprefer!=null){
            return sprefer.getString(KEY_FITBIT_ACCESS_TOKEN,null);
        }
        else
            return null;
    }
    /**
     * Plain key "token" without the cur_ prefix: getValue or setValue called with "token" reads
     * and writes this same entry.
     */
    private static final String KEY_FITBIT_ACCESS_TOKEN = "token";
    public void setFitBitRefreshToken(String token){
        if(sp_edit!=null){
            sp_edit.putString(KEY_FITBIT_REFRESH_TOKEN, token);
            sp_edit.commit();
        }
    }
    public String getFitBitRefreshToken(){
        if(sprefer!=null){
            return sprefer.getString(KEY_FITBIT_REFRESH_TOKEN,null);
        }
        else
            return null;
    }
    /**
     * Plain key "refresh_token", also without the cur_ prefix, which setValue with the same name
     * would overwrite.
     */
    private static final String KEY_FITBIT_REFRESH_TOKEN = "refresh_token";
    /**
     * 根据传入的key获取数值
     * @param spkey
     *            要获取的key
     * @param defaultVal
     *            默认值
     * @return
     */
    public String getValue(String spkey, String defaultVal) {
        // The empty initial value is always replaced: by the saved string, or by defaultVal when
        // the key is absent or sprefer is null. getString throws ClassCastException if the key
        // holds an int or boolean written by the flag setters.
        String targetstr="";
        if(sprefer!=null){
            targetstr=sprefer.getString(spkey, defaultVal);
        }
        else {
            targetstr=defaultVal;
        }
        return targetstr;
    }

    /**
     * 根据传入的Key，存入key 和具体值
     * @param key
     *            要存入的key
     * @param value
     *            要存入的内容
     */
    public void setValue(String key, String value) {
        // Each call commits on its own, so a record setter that writes N fields does N disk
        // writes. A null value removes the key instead of storing null, and the next getValue
        // returns its default.
        if(sp_edit!=null){
            sp_edit.putString(key, value);
            sp_edit.commit();
        }
    }

}
