/*
 * DataEngine is a process-wide singleton that sits between the screens and the storage helpers. It
 * reads and writes preferences through PrefsUtil (account, roles, units, app state, categories)
 * and the role, measurement, daily, weekly, reminder, push and sync tables through the DB helper
 * singletons. Measurements are built by onAddWeight or csWeightRoleDataInfo, or arrive through
 * parseRoleData, and are stored raw; parseLocalRoleData then rebuilds the per-day and per-week
 * averages through compute and sends a local UPDATE_DATA_FNISH broadcast. Report screens get lists
 * of maps from onRoleDateItem, built by the onStandard* helpers from level codes that StandardUtil
 * and CsAlgoBuilder compute, and chart screens get eight float arrays in a fixed order from
 * findRoleDataWithArgs. Most queries are scoped by getAccount().getId(), so the account must be
 * stored before role or data lookups.
 */
package com.solbevio.code.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solbevio.code.R;
import com.solbevio.code.algorithm.CsAlgoBuilder;
import com.solbevio.code.db.DBUtil;
import com.solbevio.code.db.PushDataDBUtil;
import com.solbevio.code.db.RemindWeightDBUtil;
import com.solbevio.code.db.RoleDBUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.RoleDataDayDBUtil;
import com.solbevio.code.db.RoleDataWeekDBUtil;
import com.solbevio.code.db.SyncDataDBUtil;
import com.solbevio.code.util.CacheUtil;
import com.solbevio.code.util.DecimalFormatUtils;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.CategoryInfo;
import com.solbevio.mode.HeadInfo;
import com.solbevio.mode.PushInfo;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonCategoryInfo;
import com.solbevio.mode.json.JsonProductInfo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All resource lookups, string comparisons and local broadcasts in this class go through the
 * static Context below, so a single instance serves every screen.
 */
public class DataEngine {
    /**
     * Static and reassigned by every constructor call, so directly constructing a DataEngine
     * changes the Context that the singleton uses as well.
     */
    private static Context context;
    /**
     * Created lazily by the first getInstance call. Later calls return the same object and ignore
     * their Context argument.
     */
    private static DataEngine instance;

    /**
     * Preference key whose value is a comma-separated list of ids, appended by
     * setLoadFinishedAccounts and scanned by isCurrentAccountDataLoaded.
     */
    public static final String KEY_ACCOUNT_LOAD_DATA_FINISHED = "KEY_ACCOUNT_LOAD_DATA_FINISHED";
    private PrefsUtil mPrefsUtil;
    private RoleDataDBUtil mRoleDataDBUtil;
    private RoleDataDayDBUtil mRoledataDayDBUtil;
    private RoleDataWeekDBUtil mRoleDataWeekDBUtil;
    private RoleDBUtil mRoleDBUtil;
    private StandardUtil mStandardUtil;
    private CacheUtil mCacheUtil;
    private RemindWeightDBUtil mRemindWeightDBUtil;
    private PushDataDBUtil mPushDataDBUtil;
    private SyncDataDBUtil mSyncDataDBUtil;
    private static final String PROTEINNAME="PROTEINNAME";//蛋白质评估0
    private static final String CORPULENTNAME="CORPULENTNAME";//肥胖度1
    private static final String BODYAGENAME="BODYAGENAME";//身体年龄2
    private static final String THINWEIGHTNAME="THINWEIGHTNAME";//去脂体重3
    /**
     * Held only in memory, never in preferences. getScale returns null until setScale runs, and
     * isFatScale, isDeviceBounded and the five-argument csWeightRoleDataInfo dereference it, so a
     * scale must be set before those are called.
     */
    private ScaleInfo scaleInfo;
    private static final String TAG = "DataEngine";
    /**
     * Intent action of the local broadcast that parseLocalRoleData and notifyDateChange send after
     * data changes.
     */
    private static final String UPDATE_DATA_FNISH = "UPDATE_DATA_FNISH";
    /**
     * Together with roles, this forms the batch state that parseRoleData reads. Callers set the
     * role list and advance this index while saving downloaded data role by role.
     */
    private int roleIndex;

    public int getRoleIndex() {
        return roleIndex;
    }

    public void setRoleIndex(int roleIndex) {
        this.roleIndex = roleIndex;
    }

    public List<RoleInfo> getRoles() {
        return roles;
    }

    /**
     * Setting null here is how parseRoleData ends a batch. While roles is null, parseRoleData
     * sends no refresh outside login.
     */
    public void setRoles(List<RoleInfo> roles) {
        this.roles = roles;
    }

    private List<RoleInfo> roles;

    /**
     * Every helper is fetched through its own getInstance with the same Context. Creating the
     * engine therefore opens the preference and database helpers that all later calls rely on.
     */
    public DataEngine(Context context) {
        DataEngine.context = context;
        mPrefsUtil = PrefsUtil.getInstance(context);
        mRoleDataDBUtil = RoleDataDBUtil.getInstance(context);
        mRoledataDayDBUtil = RoleDataDayDBUtil.getInstance(context);
        mRoleDataWeekDBUtil = RoleDataWeekDBUtil.getInstance(context);
        mRoleDBUtil = RoleDBUtil.getInstance(context);
        mStandardUtil = StandardUtil.getInstance(context);
        mCacheUtil = CacheUtil.getInstance(context);
        mRemindWeightDBUtil = RemindWeightDBUtil.getInstance(context);
        mPushDataDBUtil = PushDataDBUtil.getInstance(context);
        mSyncDataDBUtil = SyncDataDBUtil.getInstance(context);

    }

    /**
     * The check and the creation are not combined into one step, so the first caller's Context
     * becomes the one the singleton keeps.
     */
    public static DataEngine getInstance(Context context) {
        if (instance == null) {
            instance = new DataEngine(context);
        }
        return instance;
    }

    /**
     * Compares display-language names rather than locale codes, so any Chinese variant matches
     * whatever its country. For example, both zh_CN and zh_TW give the same language name as
     * Locale.CHINESE and return true.
     */
    public boolean isChinese() {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getDisplayLanguage();
        if (language.equals(Locale.CHINESE.getDisplayLanguage())) {
            return true;
        }
        return false;
    }

    /**
     * 获取账号的同步开始时间
     * @return 开始时间
     */
    public long getSyncStartMin(){
    // Scoped to the stored account's id. The account must therefore be set before sync timing is
    // read.
    return mSyncDataDBUtil.findSyncStartMinByAccountId(getAccount().getId());
    }

    /**
     * 获取账号的上一次同步的同步时间
     * @return 同步时间
     */
    public long getSyncLastSyncMin(){
        return mSyncDataDBUtil.findSyncLastSyncMinByAccountId(getAccount().getId());
    }

    /**
     * 保存或者更新同步信息
     * @param syncDataInfo
     */
    public void storeSyncDataInfo(SyncDataInfo syncDataInfo){
        mSyncDataDBUtil.createSyncDataInfo(syncDataInfo);
    }

    /**
     * 根据同步的开始时间获取同步的信息
     * @param startMin
     * @return
     */
    public SyncDataInfo getSyncDataInfo(long startMin){
        // The record is looked up by the pair of current account id and start minute, so the same
        // start minute under another account is a separate record.
        return mSyncDataDBUtil.findSyncDataInfoById(getAccount().getId(),startMin);
    }

    /**
     * 更新同步次数
     * @param syncDataInfo
     */
    public void moditySyncDataInfo(SyncDataInfo syncDataInfo){
        mSyncDataDBUtil.modifySyncDataInfoById(syncDataInfo);
    }


    /**
     * 将推送消息保存到数据库中
     * @param pushInfo
     */
    public void storePushInfo(PushInfo pushInfo){
        mPushDataDBUtil.createPushInfo(pushInfo);
    }

    /**
     * 从数据库中获取智能推送信息
     * @param backOffset
     * @param backMaxCount
     * @return
     */
    public ArrayList<PushInfo> getPushInfo(int backOffset,int backMaxCount){
        // Offset and count are passed straight to the table helper for paging. For example, offset
        // 20 with count 10 asks for the third page of ten.
        return mPushDataDBUtil.findPushInfoWithCount(backOffset,backMaxCount);
    }

    /**
     * 保存标签数据
     * @param info
     */
    public void setJsonCategoryInfo(JsonCategoryInfo info) {
        mPrefsUtil.setCategoryInfo(info);
    }

    /**
     * 获取标签数据
     *
     * @return
     */
    public JsonCategoryInfo getJsonCategoryInfo() {
        return mPrefsUtil.getCategoryInfo();
    }

    /**
     * 获取标签id
     *
     * @return
     */
    public ArrayList<String> getCategories() {
        // Returns ids in stored order as strings, and returns an empty list, never null, when no
        // category data or no category list is stored.
        JsonCategoryInfo categoryInfo = getJsonCategoryInfo();
        ArrayList<String> list = new ArrayList<>();
        if (categoryInfo == null) {
            return list;
        }
        ArrayList<CategoryInfo> infos = categoryInfo.getCate();
        if (infos == null) {
            return list;
        }
        for (int i = 0; i < infos.size(); i++) {
            // Inserting at index i is the same as appending here, because the list's size equals i
            // on each pass.
            list.add(i, infos.get(i).getId() + "");
        }
        return list;
    }

    /**
     * 获取标签信息
     *
     * @return
     */
    public Map<String, Map<String, Object>> onCategoryInfo() {
        // Unlike getCategories, this returns null when nothing is stored. Entries are keyed by the
        // id string, so a repeated id keeps only the last category's values.
        JsonCategoryInfo categoryInfo = getJsonCategoryInfo();
        if (categoryInfo == null || categoryInfo.getCate() == null) {
            return null;
        }
        ArrayList<CategoryInfo> list = categoryInfo.getCate();
        Map<String, Map<String, Object>> cateDate = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            CategoryInfo info = list.get(i);
            map.put("color", info.getBgcolor());
            map.put("checked", false);
            // Titles follow this class's display-language test: a Chinese UI gets getTitle, and
            // every other language gets getTitle_en.
            if (isChinese()) {
                map.put("title", info.getTitle());
            } else {
                map.put("title", info.getTitle_en());
            }
            cateDate.put(info.getId() + "", map);
        }
        return cateDate;
    }

    /**
     * 保存网络状态
     *
     * @param state
     */
    public void setNetworkState(int state) {
        mPrefsUtil.setNetworkState(state);
    }

    /**
     * 获取网络状态
     *
     * @return
     */
    public int getNetworkState() {
        return mPrefsUtil.getNetworkState();
    }

    /**
     * 保存设备信息
     *
     * @param productMap
     */
    public void setProductMap(Map<String, JsonProductInfo> productMap) {
        mPrefsUtil.setProductMap(productMap);
    }

    /**
     * 获取设备信息
     *
     * @return
     */
    public Map<String, JsonProductInfo> getProductMap() {
        return mPrefsUtil.getProductMap();
    }

    /**
     * 保存用户体重提醒时间
     *
     * @param list
     * @param accid 当前登录用户的accid
     */
    public void storeRemindWeightTime(ArrayList<RemindeWeightTimeInfo> list, int accid) {
        // A null or empty list is replaced by three default reminders for the given account, with
        // ids 1 to 3 at 08:00, 12:00 and 18:00, all with is_open 0.
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
            RemindeWeightTimeInfo info = new RemindeWeightTimeInfo();
            info.setIs_open(0);
            info.setAccount_id(accid);
            info.setId(1);
            info.setRemind_time("08:00");
            list.add(info);
            info = new RemindeWeightTimeInfo();
            info.setIs_open(0);
            info.setAccount_id(accid);
            info.setId(2);
            info.setRemind_time("12:00");
            list.add(info);
            info = new RemindeWeightTimeInfo();
            info.setIs_open(0);
            info.setAccount_id(accid);
            info.setId(3);
            info.setRemind_time("18:00");
            list.add(info);
        }
        // Each reminder is written with its own createWeightRemind call, in list order.
        for (int i = 0; i < list.size(); i++) {
            mRemindWeightDBUtil.createWeightRemind(list.get(i));
        }
    }

    /**
     * 保存体重单位
     *
     * @param state
     */
    public void setWeightUnit(int state) {
        mPrefsUtil.setIntWeightUnit(state);
    }

    /**
     * 获取体重单位
     *
     * @return
     */
    public int getWeightUnit() {
        return mPrefsUtil.getIntWeightUnit();
    }

    /**
     * 保存身高单位
     *
     * @param state
     */
    public void setLengthUnit(int state) {
        mPrefsUtil.setIntLengthUnit(state);
    }

    /**
     * 获取身高单位
     *
     * @return
     */
    public int getLengthUnit() {
        return mPrefsUtil.getIntLengthUnit();
    }

    /**
     * 保存蓝牙状态
     */
    public void setBluetoothState(int state) {
        mPrefsUtil.setBluetoothState(state);
    }


    /**
     * 判断体重秤是否连接
     *
     * @return
     */
    public boolean isBluetoothBounded() {
        // True only while the stored Bluetooth state equals STATE_BLUETOOTH_BOUND. Any other
        // stored value counts as not bound.
        return mPrefsUtil.getBluetoothState() == PrefsUtil.STATE_BLUETOOTH_BOUND;
    }

    /**
     * 是否是首次打开app
     *
     * @return
     */
    public boolean isOpenAppFirst() {
        // App state moves from STATE_DEFAULT to STATE_OPEN_APP_FIRST (setAppOpened) and then to
        // STATE_LOGIN_APP_FIRST (setAppLogined). This is true only in the first of those states.
        return mPrefsUtil.getAppstate() == PrefsUtil.STATE_DEFAULT;
    }


    /**
     * 设置app打开
     */
    public void setAppOpened() {
        mPrefsUtil.setAppstate(PrefsUtil.STATE_OPEN_APP_FIRST);
    }

    /**
     * 是否是首次登录成功
     *
     * @return
     */
    public boolean isLoginFirst() {
        // Stays true until setAppLogined stores STATE_LOGIN_APP_FIRST, including in the default
        // and opened states.
        return mPrefsUtil.getAppstate() != PrefsUtil.STATE_LOGIN_APP_FIRST;
    }


    /**
     * 将账号添加到已加载数据的账号列表
     */
    public void setLoadFinishedAccounts(String accountId) {
        // Values are appended with a comma and not de-duplicated. For example, stored "3" plus id
        // 8 becomes "3,8", and adding 8 again gives "3,8,8".
        String accoutnListId = mPrefsUtil.getValue(KEY_ACCOUNT_LOAD_DATA_FINISHED, "");
        accoutnListId = accoutnListId.trim();
        // The emptiness test after trimming keeps the first id from getting a leading comma.
        if (TextUtils.isEmpty(accoutnListId)) {
            mPrefsUtil.setValue(KEY_ACCOUNT_LOAD_DATA_FINISHED, accountId);
        } else {
            mPrefsUtil.setValue(KEY_ACCOUNT_LOAD_DATA_FINISHED, accoutnListId + "," + accountId);
        }

    }

    public String getLoadFinishedAccounts() {
        String accoutnListId = mPrefsUtil.getValue(KEY_ACCOUNT_LOAD_DATA_FINISHED, "");
        accoutnListId = accoutnListId.trim();
        return accoutnListId;
    }

    /**
     * 当前帐号的本地数据是否已load
     * @return
     */
    public boolean isCurrentAccountDataLoaded(){
        // Matches the main role's id, not the account id, against the stored list.
        int accoutnId = getMainRole().getId();
        String accoutnListId = getLoadFinishedAccounts();
        try {
            // An empty stored value splits into a single empty string, which parseInt rejects. The
            // catch then leaves the result false. A non-numeric entry also ends the scan early, so
            // "3,x,8" never reaches 8.
            String[] idStrings = accoutnListId.split(",");
            for (String idStr : idStrings) {
                if (accoutnId == Integer.parseInt(idStr)) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置app登录成功
     */
    public void setAppLogined() {
        mPrefsUtil.setAppstate(PrefsUtil.STATE_LOGIN_APP_FIRST);
    }


    /**
     * 保存当前用户信息
     *
     * @param info
     */
    public void setRole(RoleInfo info) {
        // This is the role the screens treat as currently selected. clearRoleAndRoleData and
        // creatVisitorAccount also overwrite it.
        mPrefsUtil.setRoleInfo(info);
    }


    /**
     * 保存指定key的下标
     *
     * @param key
     * @param index
     */
    public void setIndex(String key, int index) {
        // Keys "0" to "3" are read by forResistanceData as on/off flags for the optional report
        // cards, and a value of exactly 1 switches a card on.
        mPrefsUtil.setIndex(key, index);
    }

    /**
     * 获取指定key的下标
     *
     * @return
     */
    public int getIndex(String key) {
        return mPrefsUtil.getIndex(key);
    }

    /**
     * 获取当前选择角色
     *
     * @return
     */
    public RoleInfo getCurRole() {
        return mPrefsUtil.getRoleInfo();
    }

    /**
     * 保存游客的角色
     *
     * @param info
     */
    public void setVisitorRole(RoleInfo info) {
        mPrefsUtil.setVisitorRoleInfo(info);
    }

    /**
     * 保存访客体重信息（当角色为游客时）
     *
     * @param entity
     */
    public void setVisitorWeight(WeightEntity entity) {

        mPrefsUtil.setVisitorWeight(entity);
    }

    /**
     * 获取游客的体重信息
     *
     * @return
     */
    public WeightEntity getVisitorWeight() {
        return mPrefsUtil.getVisitorWeight();
    }

    /**
     * 获取当前游客登录用户的信息
     *
     * @return
     */
    public RoleInfo getVisitorCurRole() {
        return mPrefsUtil.getVisitorRoleInfo();
    }

    /**
     * 更新主用户
     *
     * @param info
     */
    public void setMainRole(RoleInfo info) {
        mPrefsUtil.setMainRoleInfo(info);
    }

    /**
     * 获取主用户
     *
     * @return
     */
    public RoleInfo getMainRole() {
        return mPrefsUtil.getMainRoleInfo();
    }

    /**
     * 获取游客的birthday等信息
     *
     * @param key
     * @return
     */
    public String getVisitor(String key) {
        return mPrefsUtil.getValue(key, "");
    }

    /**
     * 保存游客的birthday等信息
     *
     * @param key
     * @param value
     */
    public void setVisitor(String key, String value) {
        mPrefsUtil.setValue(key, value);
    }

    /**
     * 判断主用户是否存在
     *
     * @return
     */
    public boolean hasMainRole() {
        // A main-role id of 0 is treated as having no main role. A visitor, with id -1, still
        // counts as having one.
        return getMainRole().getId() != 0;
    }

    /**
     * 是否是游客
     *
     * @return
     */
    public boolean isVisitor() {
        // Id -1 is the id that creatVisitorAccount gives the visitor role.
        return getMainRole().getId() == -1;
    }

    /**
     * 是不是主用户
     *
     * @param role
     * @return
     */
    public boolean isMainRole(RoleInfo role) {
        // Only ids are compared, so a stale copy of the main role with other fields changed still
        // matches.
        return getMainRole().getId() == role.getId();
    }

    /**
     * 查找role
     *
     * @param id
     * @return
     */
    public RoleInfo findRole(int id) {
        return mRoleDBUtil.findRoleById(id);
    }

    /**
     * 添加role
     *
     * @param info
     */
    public void storeRole(RoleInfo info) {
        mRoleDBUtil.createRole(info);
    }

    /**
     * 更新role
     *
     * @param info
     */
    public void updateRole(RoleInfo info) {
        mRoleDBUtil.modifyRole(info);
    }

    /**
     * 更新多个用户信息
     *
     * @param infoList
     */
    public void updateRoles(List<RoleInfo> infoList) {
        // Null or empty input returns before anything is touched, so an empty server list never
        // deletes local roles.
        if (infoList == null || infoList.size() == 0) {
            return;
        }
        // Diffs the account's local roles against the incoming list. For example, local ids
        // {1,2,3} against incoming {1,3,4} clears role 2 with its data, updates 1 and 3, and
        // creates 4.
        ArrayList<RoleInfo> roleInfoArrayList = findRoleALL();
        //删除了的role
        ArrayList<RoleInfo> roleInfoDeleteArrayList = new ArrayList<>();
        for (int i = 0; i < roleInfoArrayList.size(); i++) {
            RoleInfo roleInfo = roleInfoArrayList.get(i);
            boolean isRoleExit = false;
            for (int j = 0; j < infoList.size(); j++) {
                // The main role is refreshed from the incoming copy with the same id. Because this
                // check sits inside the loop over local roles, it runs only when at least one
                // local role exists.
                if (infoList.get(j).getId() == getMainRole().getId()) {
                    setMainRole(infoList.get(j));
                }
                if (roleInfo.getId() == infoList.get(j).getId()) {
                    isRoleExit = true;
                }
            }
            if (!isRoleExit) {
                roleInfoDeleteArrayList.add(roleInfo);
            }
        }

        if (roleInfoDeleteArrayList.size() > 0) {
            //有删除了的用户
            for (RoleInfo roleInfo : roleInfoDeleteArrayList) {
                // Deletion happens before the upsert loop, so roles that are removed are gone
                // before the incoming roles are written.
                clearRoleAndRoleData(roleInfo);
            }
        }


        for (RoleInfo info : infoList) {
            // Each incoming role is created or updated by id, so the role table ends up holding
            // each incoming id once.
            if (findRole(info.getId()) == null) {
                storeRole(info);
            } else {
                updateRole(info);
            }
        }
    }


    /**
     * 查找除第一个外的所有role
     *
     * @return
     */
    public ArrayList<RoleInfo> findRoles() {
        // Returns null when the account has no roles. Otherwise it drops the first entry of the
        // query result, so a single-role account yields an empty list.
        ArrayList<RoleInfo> roles = findRoleALL();
        if (roles == null || roles.size() <= 0) {
            return null;
        }
        roles.remove(0);
        return roles;
    }


    /**
     * 查找所有role
     *
     * @return
     */
    public ArrayList<RoleInfo> findRoleALL() {
        // Scoped to the stored account id, so getAccount must already hold the logged-in or
        // visitor account.
        return mRoleDBUtil.findRoleAllByAccountId(getAccount().getId());
    }

    /**
     * 根据用户列表获取到用户信息
     *
     * @param roleIds
     * @return
     */
    public ArrayList<RoleInfo> findRoleByListId(ArrayList<Integer> roleIds) {
        return mRoleDBUtil.findRoleByIdList(roleIds);
    }

    /**
     * 清空role
     */
    public void clearRole() {
        mRoleDBUtil.clearRole();
    }

    /**
     * 清除role和roledata
     *
     * @param role
     */
    public void clearRoleAndRoleData(RoleInfo role) {
        //删除用户
        mRoleDBUtil.removeRole(role);
        //删除后将role重新赋值
        if (role.getId() == mPrefsUtil.getRoleInfo().getId()) {
            // If the removed role was the selected one, the selection falls back to the main role
            // so it does not keep pointing at a deleted id.
            mPrefsUtil.setRoleInfo(mPrefsUtil.getMainRoleInfo());
        }

        //删除数据
        mRoleDataDBUtil.removeRoleDataByRoleId(role.getId());
        //删除天平均数据
        mRoledataDayDBUtil.removeRoleDataDay(role.getId());
        //删除周体脂
        mRoleDataWeekDBUtil.removeRoleDataWeekByRoleId(role.getId());
    }


    /**
     * 生成体重数据并计算bmi
     *
     * @param weight
     * @param scaleWeight
     * @param scaleProperty
     * @param role
     * @return
     */
    public WeightEntity onAddWeight(float weight, String scaleWeight, byte scaleProperty, RoleInfo role) {
        // Builds an unsaved entity stamped with the current account, the given role and the
        // current time. Nothing is written to the database here; storeRoleData does that.
        WeightEntity roleData = new WeightEntity();
        roleData.setAccount_id(getAccount().getId());
        roleData.setWeight(weight);
        roleData.setScaleWeight(scaleWeight);
        roleData.setScaleProperty(scaleProperty);
        // The product id is fixed to 101 on this path, unlike csWeightRoleDataInfo, which takes it
        // from the stored scale.
        roleData.setProductid(101L);
        roleData.setWeight_time(TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        roleData.setRole_id(role.getId());
        // BMI uses the role's stored height and the weight just set, and is capped at 40. For
        // example, a computed 45.2 is stored as 40.
        float bmi = mStandardUtil.getBMI(role.getHeight(), roleData.getWeight());
        if (bmi > 40) {
            bmi = 40;
        }
        roleData.setBmi(bmi);
        return roleData;
    }

    /**
     * 根据roleid查询未同步的RoleData数据
     *
     * @param id
     * @return
     */
    public ArrayList<WeightEntity> findUnSyncRoleDatasByRoleId(int id) {
        return mRoleDataDBUtil.findUnSyncRoleDatasByRoleId(id);
    }


    /**
     * 根据roleid查询删除的RoleData数据
     *
     * @param id
     * @return
     */
    public ArrayList<Long> findDeleteRoleDatasByRoleId(int id) {
        return mRoleDataDBUtil.findDeleteRoleDatasByRoleId(id);
    }


    /**
     * 获取最新的RoleData
     *
     * @return
     */
    public WeightEntity getRoleData() {
        return mPrefsUtil.getRoleData();
    }


    /**
     * 保存最新的数据
     */
    public void setRoleData(WeightEntity data) {
        mPrefsUtil.setRoleData(data);
    }


    /**
     * 从数据库获取roleData
     *
     * @return
     */
    public List<WeightEntity> findRoleDataWithArgs(int cacheType, int roleid) {

        // Scoped to the current account. cacheType and roleid are passed through to the table
        // helper unchanged.
        return mRoleDataDBUtil.findRoleDataAllByAccountId(getAccount().getId(), cacheType, roleid);
    }

    /**
     * 从数据库读取近7/30/一年的数据并形成折线图
     *
     * @param dateList
     * @param cacheType
     * @param roleid
     * @return
     */
    public List<WeightEntity> findRoleDataWithArgs(Map<String, List<float[]>> dateList, int cacheType, int roleid, String BeginTime, String EndTime) {
        // The result list stays null for a cacheType other than 0, 1 or 2. In that case dateList
        // is left untouched and null is returned.
        List<WeightEntity> list = null;
        // cacheType 0 reads daily rows into 7 slots, one per weekday. Storing null under BeginTime
        // when there are no rows lets the chart tell an empty range from one that was never
        // loaded.
        if (cacheType == 0) {
            list = mRoledataDayDBUtil.findRoleDataDayBetweenTime(roleid, BeginTime, EndTime);
            if (list.size() > 0) {
                List<float[]> dates = onTrendRoleDataItem(list, 7, cacheType);
                dateList.put(BeginTime, dates);
            } else {
                dateList.put(BeginTime, null);
            }
        } else if (cacheType == 1) {
            list = mRoledataDayDBUtil.findRoleDataDayBetweenTime(roleid, BeginTime, EndTime);
            if (list.size() > 0) {
                // cacheType 1 uses one slot per day of the month containing BeginTime. For
                // example, a 30-day month gives 30 slots.
                List<float[]> dates = onTrendRoleDataItem(list, TimeUtil.getDaysWithDate(BeginTime), cacheType);
                dateList.put(BeginTime, dates);
            } else {
                dateList.put(BeginTime, null);
            }
        } else if (cacheType == 2) {
            // cacheType 2 reads the weekly table instead of the daily one and lays it into 13
            // slots.
            list = mRoleDataWeekDBUtil.findRoleDataWeekBetweenTime(roleid, BeginTime, EndTime);

            if (list.size() > 0) {
                List<float[]> dates = onTrendRoleDataItem(list, 13, cacheType);
                dateList.put(BeginTime, dates);
            } else {
                dateList.put(BeginTime, null);
            }
        }
        return list;
    }

    /**
     * 从数据库读取近7/30/一年的数据并形成折线图
     *
     * @param dateList
     * @param cacheType
     * @param list
     * @return
     */
    public void findRoleDataWithArgs(Map<String, List<float[]>> dateList, int cacheType, ArrayList<WeightEntity> list) {
        // Takes rows already fetched and derives the map key from the first row's time. An empty
        // list adds nothing to dateList, which differs from the overload above, where it stores
        // null.
        if (cacheType == 0) {
            if (list.size() > 0) {
                List<float[]> dates = onTrendRoleDataItem(list, 7, cacheType);
                // The key is the first element of the week range of the first row, so all rows are
                // assumed to fall in that row's week.
                dateList.put(TimeUtil.getWeekDateRange(list.get(0).getWeight_time())[0], dates);
            }
        } else if (cacheType == 1) {
            if (list.size() > 0) {
                String str[] = TimeUtil.getMonthDateRange(list.get(0).getWeight_time());
                List<float[]> dates = onTrendRoleDataItem(list, TimeUtil.getDaysWithDate(str[0]), cacheType);
                dateList.put(str[0], dates);
            }
        } else if (cacheType == 2) {

            if (list.size() > 0) {
                List<float[]> dates = onTrendRoleDataItem(list, 13, cacheType);
                // The yearly view is keyed by the month range start of its first row, and it uses
                // 13 slots like the other yearly path.
                dateList.put(TimeUtil.getMonthDateRange(list.get(0).getWeight_time())[0], dates);
            }
        }
    }


    /**
     * 处理线性图的时间以及数值
     *
     * @param dateList
     * @param slotCount
     * @param cacheType
     * @return
     */
    @SuppressWarnings("deprecation")
    private List<float[]> onTrendRoleDataItem(List<WeightEntity> dateList, int slotCount, int cacheType) {

        // Java zero-fills these arrays, so a slot with no row reads as 0 in every series.
        float weights[] = new float[slotCount];//体重
        float bmis[] = new float[slotCount];//BMI
        float axunges[] = new float[slotCount];//脂肪
        float muscles[] = new float[slotCount];//肌肉
        float bones[] = new float[slotCount];//骨量
        float visceras[] = new float[slotCount];//内脏
        float waters[] = new float[slotCount];//水分
        float metabolisms[] = new float[slotCount];//基础代谢

        // Rows are placed by slot index, not by position in the list. When two rows map to the
        // same slot, the later row overwrites the earlier one.
        for (int i = 0; i < dateList.size(); i++) {
            WeightEntity data = dateList.get(i);
            int day = -1;
            if (cacheType == 0) {
                // The stored day string is expanded to the full timestamp pattern so
                // Timestamp.valueOf can parse it. getDay then gives 0 for Sunday through 6 for
                // Saturday, so a Wednesday lands in slot 3.
                Timestamp ts = Timestamp.valueOf(TimeUtil.dateFormatChange(data.getWeight_time(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"));
                day = ts.getDay();//周
            } else if (cacheType == 1) {
                Timestamp ts = Timestamp.valueOf(TimeUtil.dateFormatChange(data.getWeight_time(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"));
                // getDate is 1-based, so subtracting 1 gives a 0-based slot. For example, the 15th
                // goes to slot 14.
                day = ts.getDate()-1;//月
            } else if (cacheType == 2) {
                //年
                day = TimeUtil.getQuarterWeekIndex(data.getWeight_time());
            }
            // 取到负值时显示无结果
            if (day < 0) {
                continue;
            }
            // Over-range indexes are clamped into the last slot. For example, index 14 with 13
            // slots writes slot 12.
            if (day >= slotCount) {
                day = slotCount - 1;
            }

            weights[day] = data.getWeight();
            axunges[day] = data.getAxunge();
            muscles[day] = data.getMuscle();
            bones[day] = data.getBone();
            visceras[day] = data.getViscera();
            waters[day] = data.getWater();
            metabolisms[day] = data.getMetabolism();
            bmis[day] = data.getBmi();

        }
        // Consumers read the series by position: weight, BMI, fat, viscera, muscle, bone, water,
        // metabolism. This order differs from the order the arrays are declared in.
        List<float[]> lineList = new ArrayList<float[]>();
        lineList.add(weights);
        lineList.add(bmis);
        lineList.add(axunges);
        lineList.add(visceras);
        lineList.add(muscles);
        lineList.add(bones);
        lineList.add(waters);
        lineList.add(metabolisms);
        return lineList;//线性图赋值
    }

    /**
     * 添加数据
     *
     * @param info
     */
    public void storeRoleData(WeightEntity info) {
        mRoleDataDBUtil.createRoleData(info);
    }


    /**
     * 根据脂肪率显示不同的数据，脂肪率不大于0时，只显示 体重和 BMI
     *
     * @param weightEntity
     * @return
     */
    public ArrayList<Map<String, Object>> onRoleDateItem(WeightEntity weightEntity, RoleInfo roleInfo) {

        // A fat value of 0 or below, including the -1 set by csWeightRoleDataInfo, gives only the
        // weight and BMI cards.
        if (weightEntity.getAxunge() <= 0) {
            return forWeightDate(weightEntity);
        } else {
            return forResistanceData(weightEntity, roleInfo);
        }

    }

    /**
     * 判断r1是否大于0
     * @return
     */
    public static boolean judgeRlAndBw(WeightEntity roleData){
        // Only r1 above 0 counts. That switches the muscle card to the mass-based version from
        // getNewMuscleWeightMap.
        if(roleData.getR1()>0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 生成全部指标的报告数据
     *
     * @param roleData
     * @param role
     * @return
     */
    private ArrayList<Map<String, Object>> forResistanceData(WeightEntity roleData, RoleInfo role) {
        // Cards are added in a fixed order: weight, BMI, fat, muscle, water, viscera, bone,
        // metabolism, then the optional protein, corpulence, body age, lean mass and heart rate
        // cards.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String weight = context.getString(R.string.weight);
        String bmi = context.getString(R.string.detailBmi);
        String aixfat = context.getString(R.string.trendFatRateRecord);
        String muscle = context.getString(R.string.detailMuscle);
        String water = context.getString(R.string.detailWater);
        String viscera = context.getString(R.string.detailViscera);
        String bone = context.getString(R.string.detailBone);
        String metabolism = context.getString(R.string.detailMetabolism);
        // The weight card uses the BMI level for its status and colour, so weight and BMI always
        // show the same rating.
        list.add(onStandard4forWeight(weight, mStandardUtil.getWeightExchangeValue(roleData.getWeight(),roleData.getScaleWeight(),roleData.getScaleProperty()), StandardUtil.getBmiLevel(roleData)));
        list.add(onStandard4(bmi, roleData.getBmi(), StandardUtil.getBmiLevel(roleData)));
        list.add(onStandard4(aixfat, roleData.getAxunge(), StandardUtil.getAxungeLevel(role, roleData)));
        if(judgeRlAndBw(roleData)){
            list.add(getNewMuscleWeightMap(roleData, role));
        }else{
            list.add(onStandard5(muscle, roleData.getMuscle(), StandardUtil.getMuscleLevel(role, roleData)));
        }
        list.add(onStandard5(water, roleData.getWater(), StandardUtil.getWaterLevel(role, roleData)));
        list.add(onStandard4(viscera, roleData.getViscera(), StandardUtil.getVisceraLevel(roleData)));
        // Bone is converted with an empty flag and scale property 5. The raw bone value is passed
        // separately so the card can tell "no data" apart from a converted zero.
        list.add(onStandard3forWeight(bone,mStandardUtil.getWeightExchangeValue(roleData.getBone(), "", (byte)5), StandardUtil.getBoneLevel(role, roleData), roleData.getBone()));
        list.add(onStandard3(metabolism, roleData.getMetabolism(), StandardUtil.getMetabolismLevel(role, roleData)));

        // The four optional cards are switched on by preference indexes "0" to "3", which are set
        // through setIndex.
        int proteinFlage=getIndex("0");
        int corpulentFlage=getIndex("1");
        int bodyAgeFlage=getIndex("2");
        int thinWeightFlage=getIndex("3");

        if (proteinFlage == 1) {//蛋白质
            String proteinStr = context.getString(R.string.detailProtein);
            // getProtein is a static calculation from its arguments, so the second call gives the
            // same value as the one used for the level.
            int level = StandardUtil.getProteinLevel((getProtein(roleData, role)));

            list.add(onStandard3(proteinStr, getProtein(roleData, role), level));
        }

        if (corpulentFlage == 1) {//肥胖指数
            String corpulentStr = context.getString(R.string.detailCorpulent);
            int level = StandardUtil.getCorpulentLevel(getOd(roleData, role));
            list.add(onStandardCorpulent5(corpulentStr, getOd(roleData, role), level));
        }

        if (bodyAgeFlage == 1) {//身体年龄放在肥胖度后面

            String bodyAgeStr = context.getString(R.string.reportBodyAge);

            // Body age is always passed with level 0, so its card always takes the first status
            // and colour of the body-age set.
            list.add(onStandardThin4(bodyAgeStr, getBodyAge(roleData, role) + "", 0));
        }

        if (thinWeightFlage == 1) {//去脂体重
            String thinStr = context.getString(R.string.detailThinWeight);
            // The lean-mass level from StandardUtil is shifted down by 1 to fit onStandardThin4's
            // 0-based cases. For example, 2 becomes case 1.
            int level = StandardUtil.getThinLevel(getThinWeight(roleData, role),role,roleData)-1;
            LogUtil.i(TAG,"+thinWeightFlage+thinLevel+++"+level);

            list.add(onStandardThin4(thinStr, mStandardUtil.getWeightExchangeValue(getThinWeight(roleData, role), "", (byte)5), level));
        }

        // The heart-rate card appears only when the rate derived from rn8 is positive.
        int hr = CsAlgoBuilder.getHeartValue(roleData.getRn8());

        if (hr > 0) {
            String valueTxt = hr + "";
            list.add(onHRStandard(context.getString(R.string.reportHR), valueTxt));
        }

        return list;

    }


    /**
     * 只显示体重和BMI
     *
     * @param weightEntity
     * @return
     */
    private ArrayList<Map<String, Object>> forWeightDate(WeightEntity weightEntity) {
        // Both cards share the BMI level, and the weight is shown converted to the chosen unit
        // with the scale's own flag and property.
        int bmiLevel = StandardUtil.getBmiLevel(weightEntity);
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(onStandard4forWeight(context.getString(R.string.weight), mStandardUtil.getWeightExchangeValue(weightEntity.getWeight(),weightEntity.getScaleWeight(),weightEntity.getScaleProperty()), bmiLevel));
        list.add(onStandard4(context.getString(R.string.detailBmi), weightEntity.getBmi(), bmiLevel));

        return list;

    }

    /**
     * Chooses the formula by data source. With no r1 but a fat value, it uses CsAlgoBuilder.calOD
     * from height, weight, sex and age. Otherwise it builds a CsAlgoBuilder with r1. Sex is 1 only
     * when the calculated sex string is "男".
     */
    public static float getOd(WeightEntity roleData, RoleInfo role) {
        float od = 0;

        int isMale = StandardUtil.getCalSex(role, roleData).equals("男") ? 1 : 0;

        float upHeight = StandardUtil.getCalHeight(role, roleData);

        int age = StandardUtil.getCalAge(role, roleData);
        if (roleData.getR1() == 0 && roleData.getAxunge() > 0) {
            od = CsAlgoBuilder.calOD(upHeight, roleData.getWeight(), (byte) isMale, age);
            od = Float.valueOf(DecimalFormatUtils.getTwo(od));
        } else {
            CsAlgoBuilder algoBuilder = new CsAlgoBuilder(upHeight,
                    roleData.getWeight(),
                    (byte) isMale, age, roleData.getR1());
            od = algoBuilder.getOD();
            String normalTotal = String.valueOf(od);
            if (od < 0) {
                // For a negative result, the leading minus sign is cut from the string form, the
                // magnitude is rounded, and the sign is restored. For example, -3.456 becomes
                // "3.456", is rounded by getTwo, and is negated again.
                od = Float.valueOf(normalTotal.substring(1));
                od = -Float.valueOf(DecimalFormatUtils.getTwo(od));
            } else {
                od = Float.valueOf(DecimalFormatUtils.getTwo(od));
            }
        }
        return od;
    }

    public static float getThinWeight(WeightEntity roleData, RoleInfo role) {
        // Lean mass comes from CsAlgoBuilder.calLBM on weight and fat and is reduced to two places
        // by DecimalFormatUtils.getTwo before being parsed back.
        return Float.valueOf(DecimalFormatUtils.getTwo(CsAlgoBuilder.calLBM(roleData.getWeight(), roleData.getAxunge())));
    }

    public static float getWaterWeight(WeightEntity roleData) {
        // Turns the water percentage into a mass in the weight's unit. For example, 70 × 55 / 100
        // = 38.5.
        return roleData.getWeight() * roleData.getWater() / (float) 100.0;
    }

    /**
     * Uses the same two-way choice as getOd: calBodyAge with the fat value when r1 is 0 and fat is
     * above 0, otherwise the r1-based builder.
     */
    public static int getBodyAge(WeightEntity roleData, RoleInfo role) {
        float bodyAge = 0;
        int isMale = StandardUtil.getCalSex(role, roleData).equals("男") ? 1 : 0;
        float upHeight = StandardUtil.getCalHeight(role, roleData);
        int age = StandardUtil.getCalAge(role, roleData);
        if (roleData.getR1() == 0 && roleData.getAxunge() > 0) {
            bodyAge = CsAlgoBuilder.calBodyAge(upHeight,
                    roleData.getWeight(),
                    (byte) isMale,
                    age,
                    roleData.getAxunge());
        } else {
            CsAlgoBuilder algoBuilder = new CsAlgoBuilder(upHeight,
                    roleData.getWeight(),
                    (byte) isMale, age, roleData.getR1());
            bodyAge = algoBuilder.getBodyAge();
        }
        // The cast truncates rather than rounds, so 34.9 becomes 34.
        return (int) bodyAge;
    }

    public static float getProtein(WeightEntity roleData, RoleInfo role) {
        float protein;
        // Without r1 but with a fat value, protein comes from CsAlgoBuilder.calPM using weight,
        // sex, fat and water.
        if (roleData.getR1() == 0 && roleData.getAxunge() > 0) {
            int isMale = StandardUtil.getCalSex(role, roleData).equals("男") ? 1 : 0;
            //蛋白质
            protein = Float
                    .parseFloat(DecimalFormatUtils.getTwo(CsAlgoBuilder.calPM(roleData.getWeight(), (byte) isMale, roleData.getAxunge(), roleData.getWater())));
        } else {
            // On the other path the entity's own age field is used, not StandardUtil.getCalAge.
            // Above 17, protein is muscle minus water, for example 70.2 - 55.1 = 15.1. Otherwise
            // it is 0, which the report card shows as no data.
            if (roleData.getAge() > 17) {
                protein = Float.parseFloat(DecimalFormatUtils.getTwo(roleData.getMuscle() - roleData.getWater()));
                return protein;
            } else {
                return 0f;
            }
        }

        return protein;
    }


    /**
     * Returns four bounds as fixed fractions of body weight, picked by sex ("男" or other) and by
     * whether age is at most 30. For example, a 25-year-old male at 70 kg gives raw products
     * 26.46, 37.52, 39.9 and 46.2, each passed through DecimalFormatUtils.getOne.
     */
    public static float[] getWaterContainStandardRange(WeightEntity weight, String sex,
                                                       int age) {
        float[] standard;
        if (sex.equals("男")) {
            if (age <= 30) {
                standard = new float[]{
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 37.8f / 100.0)),
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 53.6 / 100.0)),
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 57f / 100.0)),
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 66.0f / 100.0))};
            } else {
                standard = new float[]{
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 37.8f / 100.0)),
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 52.3f / 100.0)),
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 55.6f / 100.0)),
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 66.0f / 100.0))};
            }
        } else {
            if (age <= 30) {
                standard = new float[]{
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 37.8f / 100.0)),
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 49.5f / 100.0)),
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 52.9f / 100.0)),
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 66.0f / 100.0))};
            } else {
                standard = new float[]{
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 37.8f / 100.0)),
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 48.1f / 100.0)),
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 51.5f / 100.0)),
                        Float.parseFloat(DecimalFormatUtils.getOne(weight.getWeight() * 66.0f / 100.0))};
            }
        }
        return standard;
    }

    /**
     * bmi 脂肪 内脏
     */
    private Map<String, Object> onStandard4(String name, float value, int level) {
        // Icon, tip and unit are set only when the name equals one of three localized strings, so
        // callers must pass the exact resource text. Any other name gets none of those keys.
        Map<String, Object> map = new HashMap<>();

        map.put("name", name);//指标
        if (name.equals(context.getString(R.string.detailBmi))) {
            map.put("icon", R.mipmap.report_bmi);
            map.put("index_interpretation", R.string.reportBMITip);//释义
            map.put("unit", "");//单位
        } else if (name.equals(context.getString(R.string.trendFatRateRecord))) {
            map.put("icon", R.mipmap.report_axunge_icon);
            map.put("index_interpretation", R.string.reportAxungeTip);
            map.put("unit", "%");
        } else if (name.equals(context.getString(R.string.detailViscera))) {
            map.put("icon", R.mipmap.report_viscera_icon);
            map.put("index_interpretation", R.string.reportVisceraTip);
            map.put("unit", "");
        }
        // A value of 0 or below is shown as the no-data text instead of a number.
        if (value <= 0) {
            map.put("value", context.getString(R.string.reportNoData));
        } else {
            map.put("value", com.solbevio.code.util.DecimalFormatUtils.getOneFloat(value));//测量数值
        }
        String state = null;
        int standardImage = 0;
        // Levels 1 to 4 pick both the status text and a colour from the BMI set, including for fat
        // and viscera. Any other level leaves standardName null and standardImage 0.
        switch (level) {
            case 1:
                state = context.getString(R.string.reportSlim);//标准度
                standardImage = StandardUtil.StandardSet.BMI.getColor()[0];
                break;
            case 2:
                state = context.getString(R.string.reportStandard);//标准度
                standardImage = StandardUtil.StandardSet.BMI.getColor()[1];
                break;
            case 3:
                state = context.getString(R.string.reportExtraBaggage);//标准度
                standardImage = StandardUtil.StandardSet.BMI.getColor()[2];
                break;
            case 4:
                state = context.getString(R.string.reportObesity);//标准度
                standardImage = StandardUtil.StandardSet.BMI.getColor()[3];
                break;
        }
        map.put("standardName", state);//标准度
        map.put("standardImage", standardImage);//标准度颜色
        return map;
    }


    /**
     * 肥胖等级
     */
    private Map<String, Object> onStandardCorpulent5(String name, float value, int level) {

        String state = null;
        int standardImage = 0;
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);//指标
        map.put("icon", R.mipmap.obesity_icon);
        // Unlike the other builders, this one has no no-data check, so zero or negative corpulence
        // values are shown as numbers.
        map.put("value", DecimalFormatUtils.getOneFloat(value));//测量数值
        // Levels 1 to 5 index the five-entry CORPULENT colour set. Any other level leaves the
        // status null and the colour 0.
        switch (level) {
            case 1:
                state = context.getString(R.string.corState1);//标准度
                standardImage = StandardUtil.StandardSet.CORPULENT.getColor()[0];
                break;
            case 2:
                state = context.getString(R.string.corState2);//标准度
                standardImage = StandardUtil.StandardSet.CORPULENT.getColor()[1];
                break;
            case 3:
                state = context.getString(R.string.corState3);//标准度
                standardImage = StandardUtil.StandardSet.CORPULENT.getColor()[2];
                break;
            case 4:
                state = context.getString(R.string.corState4);//标准度
                standardImage = StandardUtil.StandardSet.CORPULENT.getColor()[3];
                break;
            case 5:
                state = context.getString(R.string.corState5);//标准度
                standardImage = StandardUtil.StandardSet.CORPULENT.getColor()[4];
                break;
        }

        map.put("standardName", state);//标准度
        map.put("standardImage", standardImage);//标准度颜色
        map.put("index_interpretation", R.string.reportCorpulentTip);//释义
        map.put("unit", "%");//单位
        return map;

    }

    /**
     * 心率
     */
    private Map<String, Object> onHRStandard(String name, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);//指标
        map.put("unit", "BPM");//单位
        map.put("index_interpretation", R.string.reportHRTip);//释义
        map.put("icon", R.mipmap.report_hr_icon);
        map.put("value", value);//测量数值
        map.put("standardName", "");//标准度
        // Heart rate has no rating, so it gets an empty status and a fixed colour resource.
        map.put("standardImage", R.color.corState4);//标准度颜色
        return map;
    }

    /**
     * 身体年龄、去脂体重
     */
    private Map<String, Object> onStandardThin4(String name, String value, int level) {

        // The status starts as thinState1, so a level outside 0 to 3 keeps that text with colour
        // 0.
        String state = context.getString(R.string.thinState1);//标准度
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);//指标
        if (name.equals(context.getString(R.string.reportBodyAge))) {
            map.put("icon", R.mipmap.report_bodyage_icon);
            map.put("index_interpretation", R.string.ReportIndexExplanation_body_age);//释义
            // The value string is parsed as a float, so it must be numeric. A body age of 0 or
            // below is shown as the no-data text.
            map.put("value", Float.valueOf(value) <= 0 ? context.getString(R.string.reportNoData) : value);
            map.put("unit", "");//单位
        } else if (name.equals(context.getString(R.string.detailThinWeight))) {
            map.put("icon", R.mipmap.report_thin_weight_icon);
            map.put("index_interpretation", R.string.reportThinWeightTip);//释义
            map.put("value", value);
            // The unit label follows the chosen weight unit, matching the converted value that
            // forResistanceData passes in.
            map.put("unit", context.getString(mStandardUtil.getWeightExchangeUnit()));
        }
        int standardImage = 0;
        // Levels here are 0-based, while onStandard4 and onStandard5 start at 1. Levels 2 and 3
        // share the thinState3 text but use different colours.
        switch (level) {
            case 0:
                state = context.getString(R.string.thinState1);//标准度
                standardImage = StandardUtil.StandardSet.BODYAGE.getColor()[0];
                break;
            case 1:
                state = context.getString(R.string.thinState2);//标准度
                standardImage = StandardUtil.StandardSet.BODYAGE.getColor()[1];
                break;
            case 2:
                state = context.getString(R.string.thinState3);//标准度
                standardImage = StandardUtil.StandardSet.BODYAGE.getColor()[2];
                break;
            case 3:
                state = context.getString(R.string.thinState3);//标准度
                standardImage = StandardUtil.StandardSet.BODYAGE.getColor()[3];
                break;
        }
        map.put("standardName", state);//标准度
        map.put("standardImage", standardImage);//标准度颜色
        return map;
    }

    /**
     * 体重
     */
    private Map<String, Object> onStandard4forWeight(String name, String value, int level) {

        String state = null;//标准度
        int standardImage = 0;
        Map<String, Object> map = new HashMap<>();
        map.put("icon",R.mipmap.report_corpulent_icon);
        map.put("name", name);//指标
        map.put("value", value);//测量数值
        // Levels 1 to 4 map to the WEIGHT colour set. The caller passes the BMI level, so the
        // wording matches the BMI card.
        switch (level) {
            case 1:
                state = context.getString(R.string.reportSlim);//标准度
                standardImage = StandardUtil.StandardSet.WEIGHT.getColor()[0];
                break;
            case 2:
                state = context.getString(R.string.reportStandard);//标准度
                standardImage = StandardUtil.StandardSet.WEIGHT.getColor()[1];
                break;
            case 3:
                state = context.getString(R.string.reportExtraBaggage);//标准度
                standardImage = StandardUtil.StandardSet.WEIGHT.getColor()[2];
                break;
            case 4:
                state = context.getString(R.string.reportObesity);//标准度
                standardImage = StandardUtil.StandardSet.WEIGHT.getColor()[3];
                break;
        }
        map.put("standardName", state);//标准度
        map.put("standardImage", standardImage);//标准度颜色
        map.put("index_interpretation",R.string.reportIndex_explanation_weight);//释义
        map.put("unit",context.getString(mStandardUtil.getWeightExchangeUnit()));

        return map;
    }

    /**
     * 骨量
     */
    private Map<String, Object> onStandard3forWeight(String name, String value, int level,float oldbone) {
        Map<String, Object> map = new HashMap<>();

        map.put("name", name);//指标
        map.put("icon",R.mipmap.report_bone_icon);
        map.put("index_interpretation", R.string.reportBoneTip);//释义
        map.put("value", value);//测量数值

        // The no-data decision uses the raw bone value, because the displayed value is already a
        // converted string that cannot be compared with 0.
        map.put("value", oldbone <= 0 ? context.getString(R.string.reportNoData) : value);

        String state = null;//标准度
        int standardImage = 0;
        LogUtil.i(TAG, "++level++" + level);
        // Bone levels are 0-based (low, standard, excellent) and index the three-entry BONE colour
        // set.
        switch (level) {
            case 0:
                state = context.getString(R.string.reportLow);//标准度
                standardImage = StandardUtil.StandardSet.BONE.getColor()[0];
                break;
            case 1:
                state = context.getString(R.string.reportStandard);//标准度
                standardImage = StandardUtil.StandardSet.BONE.getColor()[1];
                break;
            case 2:
                state = context.getString(R.string.reportExcellent_1);//标准度
                standardImage = StandardUtil.StandardSet.BONE.getColor()[2];
                break;
        }
        map.put("standardName", state);//标准度
        map.put("standardImage", standardImage);//标准度颜色
        map.put("unit",context.getString(mStandardUtil.getWeightExchangeUnit()));
        return map;
    }

    /**
     * 肌肉、水
     */
    private Map<String, Object> onStandard5(String name, float value, int level) {

        Map<String, Object> map = new HashMap<>();
        map.put("name", name);//指标
        if (name.equals(context.getString(R.string.detailMuscle))) {
            map.put("icon", R.mipmap.report_gu_muscle_icon);
            map.put("index_interpretation", R.string.reportMuscleTip);//释义
        } else if (name.equals(context.getString(R.string.detailWater))) {
            map.put("icon", R.mipmap.report_water_icon);
            map.put("index_interpretation", R.string.reportWaterTip);//释义
        }

        if (value <= 0) {
            map.put("value", context.getString(R.string.reportNoData));
        } else {
            map.put("value", com.solbevio.code.util.DecimalFormatUtils.getOneFloat(value));//测量数值
        }

        String state = null;//标准度
        int standardImage = 0;
        // Levels 1 to 3 use the GUMUSCLE1 colours. The unit is always "%", whichever name is
        // passed.
        switch (level) {
            case 1:
                state = context.getString(R.string.reportLow);//标准度
                standardImage = StandardUtil.StandardSet.GUMUSCLE1.getColor()[0];
                break;
            case 2:
                state = context.getString(R.string.reportStandard);//标准度
                standardImage = StandardUtil.StandardSet.GUMUSCLE1.getColor()[1];
                break;
            case 3:
                state = context.getString(R.string.reportExcellent_1);//优
                standardImage = StandardUtil.StandardSet.GUMUSCLE1.getColor()[2];
                break;
        }
        map.put("standardName", state);//标准度
        map.put("standardImage", standardImage);//标准度颜色
        map.put("unit","%");
        return map;
    }

    /**
     * 肌肉、水分、基础代谢、蛋白质
     */
    private Map<String, Object> onStandard3(String name, float value, int level) {

        // Unit and icon are set only for the four matched names. An unmatched name gets no unit
        // key.
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);//指标
        if (name.equals(context.getString(R.string.detailMuscle))) {
            map.put("icon", R.mipmap.report_gu_muscle_icon);
            map.put("index_interpretation", R.string.reportMuscleTip);//释义
            map.put("unit", "%");
        } else if (name.equals(context.getString(R.string.detailWater))) {
            map.put("icon", R.mipmap.report_water_icon);
            map.put("index_interpretation", R.string.reportWaterTip);//释义
            map.put("unit", "%");
        } else if (name.equals(context.getString(R.string.detailMetabolism))) {
            map.put("icon", R.mipmap.report_metabolism_icon);
            map.put("index_interpretation", R.string.reportMetabolismTip);//释义
            map.put("unit", "");
        } else if (name.equals(context.getString(R.string.detailProtein))) {
            map.put("icon", R.mipmap.report_protein_icon);
            map.put("index_interpretation", R.string.reportProteinTip);//释义
            map.put("unit", "%");
        }

        if (value <= 0) {
            map.put("value", context.getString(R.string.reportNoData));
        } else {
            map.put("value", com.solbevio.code.util.DecimalFormatUtils.getOneFloat(value));//测量数值
        }

        String state = null;//标准度
        int standardImage = 0;
        switch (level) {
            case 1:
                state = context.getString(R.string.reportLow);//标准度
                standardImage = StandardUtil.StandardSet.GUMUSCLE.getColor()[0];
                break;
            case 2:
                state = context.getString(R.string.reportStandard);//标准度
                standardImage = StandardUtil.StandardSet.GUMUSCLE.getColor()[1];
                break;
            case 3:
                // For metabolism and protein in a Chinese UI, level 3 reads "high". All other
                // cases read "extra baggage". LanguageUIUtil makes this language check, not this
                // class's isChinese.
                if (name.equals(context.getString(R.string.detailMetabolism)) && LanguageUIUtil.getInstance(context).isChinese()) {
                    state = context.getString(R.string.reportHigh);//高
                } else if (name.equals(context.getString(R.string.detailProtein)) && LanguageUIUtil.getInstance(context).isChinese()) {
                    state = context.getString(R.string.reportHigh);
                } else {
                    state = context.getString(R.string.reportExtraBaggage);//超标
                }
                standardImage = StandardUtil.StandardSet.GUMUSCLE.getColor()[2];
                break;
        }
        map.put("standardName", state);//标准度
        map.put("standardImage", standardImage);//标准度颜色
        return map;
    }


    /**
     * 新肌肉
     *
     * @param roleData
     * @param role
     * @return
     */
    public Map<String, Object> getNewMuscleWeightMap(WeightEntity roleData, RoleInfo role) {
        // Muscle mass is weight × dbMuscle / 100. For example, 70 × 40 / 100 = 28, which is
        // converted to the chosen unit before display.
        float newMuscleWeightValue = roleData.getWeight() * roleData.getDbMuscle() / 100;
        int newMuscleLevel = getNewMuscleLevel(role, roleData);

        Map<String, Object> map = new HashMap<>();
        if (newMuscleWeightValue <= 0) {
            map.put("value", context.getString(R.string.reportNoData));
        } else {
            map.put("value", DecimalFormatUtils.getOneFloat(mStandardUtil.getWeightExchangeValue(newMuscleWeightValue)));//测量数值
        }
        map.put("name", context.getString(R.string.detailMuscle));
        map.put("icon", R.mipmap.report_gu_muscle_icon);
        map.put("index_interpretation", R.string.reportMuscleTip);//释义
        // The level from getNewMuscleLevel is 0 to 2 and indexes the same position in the
        // standards and colour arrays.
        map.put("standardName", context.getString(StandardUtil.StandardSet.NEWMUSCLEWEIGHT.getStandards()[newMuscleLevel]));//标准度
        map.put("standardImage", StandardUtil.StandardSet.NEWMUSCLEWEIGHT.getColor()[newMuscleLevel]);//标准度颜色
        map.put("unit", context.getString(mStandardUtil.getWeightExchangeUnit()));

        return map;
    }

    /**
     * 获取新肌肉等级
     *
     * @param role
     * @param roleData
     * @return
     */
    public static int getNewMuscleLevel(RoleInfo role, WeightEntity roleData) {
        // Only bounds [1] and [2] are compared. Below [1] gives 0, up to and including [2] gives
        // 1, and above it gives 2. For example, a 175 cm male gets 49.4 and 59.4, so 52 kg of
        // muscle gives level 1.
        float[] standads = getNewMuscleStandardRange(StandardUtil.getCalSex(role, roleData),
                StandardUtil.getCalHeight(role, roleData));
        float newMuscleWeightValue = roleData.getWeight() * roleData.getDbMuscle() / 100;
        if (newMuscleWeightValue < standads[1]) {
            return 0;
        } else if (newMuscleWeightValue <= standads[2]) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 新肌肉标准取值范围
     *
     * @param sex
     * @param height
     * @return
     */
    public static float[] getNewMuscleStandardRange(String sex, int height) {
        // Picks the band by sex and integer height. Men are split at below 160, 160 to 170
        // inclusive, and above 170. Women are split at below 150, 150 to 160 inclusive, and above
        // 160. Because height is an int, 170 falls in the middle male band.
        float[] standard;
        if (sex.equals("男")) {
            if (height < 160) {
                standard = new float[]{30, 38.5f, 46.5f, 54};

            } else if (height >= 160 && height <= 170) {
                standard = new float[]{36, 44f, 52.4f, 60};

            } else {
                standard = new float[]{39, 49.4f, 59.4f, 69};

            }
        } else {
            if (height < 150) {
                standard = new float[]{10, 21.9f, 34.7f, 47};

            } else if (height >= 150 && height <= 160) {
                standard = new float[]{27, 32.9f, 37.5f, 42};

            } else {
                standard = new float[]{30, 36.5f, 42.5f, 48};
            }
        }
        return standard;
    }

    /**
     * 计算分数
     *
     * @param roleData
     * @param role
     * @return
     */
    public int calculateCode(WeightEntity roleData, RoleInfo role) {

        // Sex, height and age come from StandardUtil's helpers, which take both the role and the
        // measurement, so the score uses the same inputs as the other indicators.
        String sex = StandardUtil.getCalSex(role, roleData);
        float height = StandardUtil.getCalHeight(role, roleData);
        int age = StandardUtil.getCalAge(role, roleData);

        int isMale = sex.equals("男") ? 1 : 0;

        // Muscle is passed as a mass, muscle% × weight × 0.01, so 40% at 70 kg passes 28. The
        // final score is truncated to an int.
        float score = CsAlgoBuilder.calScore(height,
                roleData.getWeight(),
                (byte) isMale,
                age,
                roleData.getAxunge(),
                roleData.getMuscle() * roleData.getWeight() * 0.01f,
                0);
        return (int) score;
    }


    /**
     * 根据体重生成一个未同步的体重对象
     *
     * @param weight
     * @return
     */
    public WeightEntity csWeightRoleDataInfo(float weight) {
        // Creates an unsaved entity with role id 0 for the current account. Its BMI uses the
        // currently selected role's height and is capped at 40, as in onAddWeight.
        WeightEntity entity = new WeightEntity();

        entity.setAccount_id(mPrefsUtil.getAccountInfo().getId());
        entity.setRole_id(0);
        entity.setWeight(weight);
        float bmi = mStandardUtil.getBMI(
                mPrefsUtil.getRoleInfo().getHeight(), weight);
        if (bmi > 40) {
            bmi = 40;
        }
        entity.setBmi(bmi);

        entity.setWeight_time(TimeUtil.getCurDateAndTime());
        entity.setSync_time("0000-00-00 00:00:00");// 未同步过

        return entity;
    }

    public WeightEntity csWeightRoleDataInfo(float weight, String scaleWeight, byte scaleProperty, float r1, int protocol) {
        WeightEntity entity = new WeightEntity();

        entity.setAccount_id(mPrefsUtil.getAccountInfo().getId());
        entity.setRole_id(0);
        entity.setWeight(weight);
        entity.setScaleWeight(scaleWeight);
        entity.setScaleProperty(scaleProperty);
        // The product id comes from the stored scale, so setScale must have run before this call.
        entity.setProductid(getScale().getProduct_id());
        float bmi = mStandardUtil.getBMI(mPrefsUtil.getRoleInfo().getHeight(), weight);
        if (bmi > 40) {
            bmi = 40;
        }
        entity.setBmi(bmi);

        entity.setWeight_time(TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        entity.setSync_time("0000-00-00 00:00:00");// 未同步过

        // Both the -1 marker and 0 are at or below 0, so onRoleDateItem shows only weight and BMI
        // for either until a fat value is filled in.
        if (r1 == 0 && protocol == 2) {
            // r1为0且protocol为2时用-1标记
            entity.setAxunge(-1);
        } else {
            entity.setAxunge(0);
        }
        entity.setR1(r1);

        return entity;
    }


    /**
     * 根据设置的单位转换体重
     *
     * @param weight
     */
    public float getWeightExchangeValue(float weight) {
        return mStandardUtil.getWeightExchangeValue(weight);
    }

    /**
     * 根据设置的单位转换体重并返回文本
     *
     * @param weight
     * @param weightFlag
     * @param scaleProperty
     * @return
     */
    public String getWeightExchangeValue(float weight, String weightFlag, byte scaleProperty) {
        return mStandardUtil.getWeightExchangeValue(weight, weightFlag, scaleProperty);
    }

    /**
     * 获取体重的单位
     *
     * @return
     */
    public int getWeightExchangeUnit() {
        return mStandardUtil.getWeightExchangeUnit();
    }


    /**
     * 是不是用UID登录
     *
     * @return
     */
    public boolean isUIDLogin() {
        // Counts as set only when the value is non-null and, after trimming, neither "0" nor
        // blank. The QQ and Sina checks below use the same rule.
        String phone = getAccount().getPhone();
        return phone != null && !phone.trim().equals("0")
                && !phone.trim().equals("");
    }

    /**
     * 是不是用qq登录
     *
     * @return
     */
    public boolean isQQLogin() {
        String qq = getAccount().getQq();
        return qq != null && !qq.trim().equals("0") && !qq.trim().equals("");
    }

    /**
     * 是不是用sina登录
     *
     * @return
     */
    public boolean isSinaLogin() {
        String sina = getAccount().getSina_blog();
        return sina != null && !sina.trim().equals("0") && !sina.trim().equals("");
    }

    /**
     * 保存account
     *
     * @param account
     */
    public void setAccount(AccountInfo account) {
        mPrefsUtil.setAccountInfo(account);
    }


    /**
     * 拿到账号 信息
     *
     * @return
     */
    public AccountInfo getAccount() {
        return mPrefsUtil.getAccountInfo();
    }

    /**
     * 获取account id判断是否登录 id=0表示未登录
     *
     * @return
     */
    public boolean isAccountLogined() {
        // The account stored by creatVisitorAccount or loginOut is a fresh AccountInfo, so this
        // reports whatever id such an object carries.
        return mPrefsUtil.getAccountInfo().getId() != 0;
    }

    /**
     * 创建游客
     */
    public void creatVisitorAccount() {
        // Resets the account and the latest-data cache, then builds the visitor role with id -1
        // and fixed defaults.
        setAccount(new AccountInfo());
        setRoleData(new WeightEntity());
        RoleInfo role = new RoleInfo();
        role.setId(-1);
        role.setNickname(context.getString(R.string.visitor));
        role.setSex("男");
        role.setHeight(160);
        role.setBirthday("1990-01-01");
        role.setCreate_time(TimeUtil.getCurDateAndTime());
        // hasMainRole is checked before setMainRole runs, so the role row is created only when no
        // main role was stored beforehand.
        if (!hasMainRole()) {
            mRoleDBUtil.createRole(role);
        }
        setRole(role);
        // After this, isVisitor returns true, because the main role's id is -1.
        setMainRole(role);

    }

    /**
     * 登出帐号
     */
    public void loginOut() {
        //清空上次登录人角色信息
        mPrefsUtil.setMainRoleInfo(new RoleInfo());
        // Preferences are reset and both units go back to METRIC. Only the role table is cleared
        // here; measurement tables are removed by clearTables.
        mPrefsUtil.setRoleInfo(new RoleInfo());
        mPrefsUtil.setAccountInfo(new AccountInfo());
        mPrefsUtil.setHeadInfo(new HeadInfo());
        mPrefsUtil.setIntWeightUnit(PrefsUtil.METRIC);
        mPrefsUtil.setIntLengthUnit(PrefsUtil.METRIC);
        mRoleDBUtil.clearRole();

    }

    /**
     * 判断是否是体脂秤
     *
     * @return
     */
    public boolean isFatScale() {
        // Requires a stored scale. Type id 1 is the only value treated as a fat scale.
        return getScale().getType_id() == 1;
    }

    /**
     * 判断设备是否被绑定
     *
     * @return
     */
    public boolean isDeviceBounded() {
        // A MAC value of "0" is read as no device bound. A null MAC or no stored scale fails
        // instead of returning.
        return !getScale().getMac().equals("0");
    }

    /**
     * 拿到scale
     *
     * @return
     */
    public ScaleInfo getScale() {
        return scaleInfo;
    }

    /**
     * 保存scale
     *
     * @param scale
     */
    public void setScale(ScaleInfo scale) {
        this.scaleInfo = scale;
    }

    public void clearTables() {
        // Deletes by the stored account's id, so it must run while that account is still stored,
        // before loginOut replaces it.
        DBUtil.getInstance(context).clearTables(getAccount().getId());
    }

    /**
     * 对比目标与体重
     *
     * @param curRoleData
     * @return
     */
    public String getGoalCompare(
            WeightEntity curRoleData) {
        // Returns "- -" for a null entity, when not logged in, when the role is not found, or when
        // the goal weight is 0.
        String result = "- -";

        if (curRoleData != null) {
            String weightExchangeValue = null;
            RoleInfo curRole = findRole(curRoleData.getRole_id());
            if (isAccountLogined() && curRole != null) {
                if (curRole.getWeight_goal() != 0) {//目标体重不为0
                    float goalCompare = curRoleData.getWeight() - curRole.getWeight_goal();
                    BigDecimal bigDecimal = new BigDecimal(goalCompare);
                    // The difference is rounded half-up to one decimal before it is converted. For
                    // example, 68.34 - 70 = -1.66 becomes -1.7, and the magnitude is formatted
                    // with a "-" prefix.
                    goalCompare = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

                    if (goalCompare < 0) {
                        goalCompare = Math.abs(goalCompare);
                        weightExchangeValue = mStandardUtil.getWeightExchangeValue(goalCompare, "",curRoleData.getScaleProperty());
                        result = "-"+weightExchangeValue;
                    } else if (goalCompare == 0) {
                        weightExchangeValue = mStandardUtil.getWeightExchangeValue(goalCompare, "",curRoleData.getScaleProperty());
                        result = "" + weightExchangeValue;
                    } else {
                        weightExchangeValue = mStandardUtil.getWeightExchangeValue(goalCompare, "",curRoleData.getScaleProperty());
                        result = "+"+weightExchangeValue;
                    }
                } else {
                    result = "- -";
                }
            }
        }
        return result;
    }

    public String getUser_agent() {
        // Produces "<package>/<versionName> (Android;<model>;<release>)" from the running app and
        // the device build fields.
        String v = " (Android;" + Build.MODEL;
        String osvresion = ";" + Build.VERSION.RELEASE + ")";
        String category = context.getPackageName() + "/";
        return category + getVersionName() + v + osvresion;
    }

    public String getVersionName() {
        // Returns null if the package lookup throws. getUser_agent then embeds the text "null" as
        // the version.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 根据体重范围匹配身份
     *
     *
     * @param weight
     * @return 返回 身份的列表
     */
    public ArrayList<RoleInfo> matchRole(float weight) {

        // Keeps roles whose latest weight is within 3 of the given weight, inclusive. For example,
        // roles last at 60 and 66 with a weight of 62 keep only the first. If nothing matches,
        // every role is returned.
        ArrayList<RoleInfo> arr = new ArrayList<RoleInfo>();

        ArrayList<RoleInfo> roleInfoArrayList = findRoleALL();

        for (int i = 0; i < roleInfoArrayList.size(); i++) {
            //1.如果没有体重数据则直接显示所有

            WeightEntity lastRoleData = mRoleDataDBUtil.findLastRoleDataByRoleId(roleInfoArrayList.get(i).getId());
            // A role with no stored measurement can never be a match, but it is still included in
            // the all-roles fallback.
            if (lastRoleData != null) {
                //2.当前身份的体重数据
                float curWeight = lastRoleData.getWeight();
                float difvalue = curWeight - weight;
                if (difvalue >= -3 && difvalue <= 3) {//3.当前身份的体重数据与匹配体重相差不超过3

                    arr.add(roleInfoArrayList.get(i));
                }
            }
        }
        if (arr.size() == 0) {
            return roleInfoArrayList;
        } else {
            return arr;
        }
    }


    /**
     * 根据体重匹配最近的用户*/
    public RoleInfo matchPreciseRole(float weight) {
        // Finds the closest role within 3, inclusive. Because the limit shrinks to each match's
        // difference and the test is <=, a tie goes to the later role. Returns null when nothing
        // is within range.
        ArrayList<RoleInfo> roleInfoList = mRoleDBUtil.findRoleAllByAccountId(mPrefsUtil.getAccountInfo().getId());
        RoleInfo matchRoleInfo = null;
        float weightLimit = 3.0f;
        for (int i = 0; i < roleInfoList.size(); i++) {
            float curWeight = 0f;
            float difvalue;
            WeightEntity lastRoleData;
            lastRoleData = mRoleDataDBUtil.findLastRoleDataByRoleId(roleInfoList.get(i).getId());
            if (lastRoleData != null) {
                //当前身份的体重数据
                curWeight = lastRoleData.getWeight();
                difvalue = Math.abs(curWeight - weight);
                if (difvalue <= weightLimit) {
                    matchRoleInfo = roleInfoList.get(i);
                    weightLimit = difvalue;
                }
            }
        }
        return matchRoleInfo;
    }

    /**
     * Same search restricted to the given ids, but with a strict < test. A difference of exactly 3
     * is not a match, and ties keep the earlier role. Returns 0 when nothing matches.
     */
    public int matchRole(float weight, ArrayList<Integer> roleIds) {
        ArrayList<RoleInfo> roleInfoList = mRoleDBUtil.findRoleByIdList(roleIds);
        int curRole = 0;
        float weightLimit = 3.0f;
        float curWeight = 0f;
        float difvalue;
        for (int i = 0; i < roleInfoList.size(); i++) {
            WeightEntity lastRoleData;
            lastRoleData = mRoleDataDBUtil.findLastRoleDataByRoleId(roleInfoList.get(i).getId());
            if (lastRoleData != null) {
                //当前身份的体重数据
                curWeight = lastRoleData.getWeight();
                difvalue = Math.abs(curWeight - weight);
                if (difvalue < weightLimit) {
                    curRole = roleInfoList.get(i).getId();
                    weightLimit = difvalue;

                }
            }
        }
        return curRole;
    }

    public void parseDeleteRoleData(WeightEntity weightEntity) {
        ArrayList<String> date = new ArrayList<String>();
        // Reduces the timestamp to its day so only that day's average, and then its week, are
        // rebuilt.
        date.add(TimeUtil.dateFormatChange(weightEntity.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

        parseLocalRoleData(weightEntity.getRole_id(), date);
    }

    public void parseDeleteRoleData(List<WeightEntity> weightEntitys) {
        ArrayList<String> date = new ArrayList<String>();
        // Collects the distinct days in encounter order. The list must be non-empty, and the first
        // entry's role is used for every day.
        date.add(TimeUtil.dateFormatChange(weightEntitys.get(0).getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        for (int i = 0; i < weightEntitys.size(); i++) {
            String datetime = TimeUtil.dateFormatChange(weightEntitys.get(i).getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (!date.contains(datetime)) {
                date.add(datetime);
            }
        }
        parseLocalRoleData(weightEntitys.get(0).getRole_id(), date);
    }


    /**
     * 保存服务器返回的体脂数据
     *
     * @param updateList
     */
    public void parseRoleData(List<WeightEntity> updateList, boolean isLoginSuccess) {
        WeightEntity update = null;
        for (int i = 0; i < updateList.size(); i++) {
            // Upserts by role id plus exact weight time, so a server row with the same role and
            // timestamp replaces the local one instead of adding a duplicate.
            update = mRoleDataDBUtil.findRoleDataByRoleIdAndTime(updateList.get(i).getRole_id(), updateList.get(i).getWeight_time());
            if (update == null) {
                mRoleDataDBUtil.createRoleData(updateList.get(i));
            } else {
                mRoleDataDBUtil.modifyRoleDataByTime(updateList.get(i));
            }
        }
        // Outside login, the refresh is sent only after the last role in the roles batch has been
        // saved, and the batch state is then reset. An empty update list sends no refresh at all.
        // After login, the refresh is always sent.
        if (!isLoginSuccess) {
            if (updateList.size() > 0) {

                if (getRoles() == null) {
                    return;
                }

                if (getRoleIndex() == getRoles().size() - 1) {
                    notifyDateChange();
                    setRoleIndex(0);
                    setRoles(null);
                }
            }
        } else {
            //登录成功时直接通知
            notifyDateChange();
        }

    }

    /**
     * 比对本地<每日体脂数据><每周体脂数据>
     *
     * @param date list设置为升序
     */
    public void parseLocalRoleData(int roleid, ArrayList<String> date) {
        // An empty list returns before the broadcast, so no refresh is sent.
        if (date.isEmpty()) {
            return;
        }
        // Reverses the caller's list in place. For ascending input, the newest day is processed
        // first.
        Collections.reverse(date);
        ArrayList arr = new ArrayList<String>();
        String previous = date.get(0);//前一个
        arr.add(date.get(0));
        // Day averages are rebuilt for every date before any week is rebuilt, because week
        // averages are read from the day table. For example, A and B in one week and C in the next
        // gives, after reversal, days C, B, A and weeks for C and B.
        for (int i = 0; i < date.size(); i++) {
            parseLocalRoleDataDay(roleid, date.get(i));
            // A week is queued only when a date falls in a different week from the date before it,
            // so consecutive dates in one week rebuild that week once.
            if (!TimeUtil.isSameWeek(previous, date.get(i))) {
                //与前一个日期不在同一周
                arr.add(date.get(i));
            }
            previous = date.get(i);
        }
        for (int i = 0; i < arr.size(); i++) {
            parseLocalRoleDataWeek(roleid, (String) arr.get(i));
        }
        Intent intent = new Intent(UPDATE_DATA_FNISH);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void notifyDateChange() {
        Intent intent = new Intent(UPDATE_DATA_FNISH);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 周体脂
     *
     * @param time roleid
     */

    public void parseLocalRoleDataWeek(int roleid, String time) {
        // Week rows are keyed by the week range's second date, which is both the stored weight
        // time and the lookup key.
        String[] weekDateRange = TimeUtil.getWeekDateRange(time);// 用于存周数据用

        //查找一周的数据
        ArrayList<WeightEntity> roleData = mRoledataDayDBUtil.findRoleDataDayBetweenTime(roleid, weekDateRange[0], weekDateRange[1]);

        if (!roleData.isEmpty()) {
            // An empty first list means only the day rows feed the average. If the week has no day
            // rows, the else branch removes its row.
            WeightEntity mWeightEntity = compute(new ArrayList<WeightEntity>(), roleData, time, roleid);
            mWeightEntity.setWeight_time(weekDateRange[1]);
            if (mWeightEntity != null) {
                WeightEntity week = mRoleDataWeekDBUtil.findRoleDataWeekByTimeAndRoleId(weekDateRange[1], roleid);
                if (week == null) {
                    mRoleDataWeekDBUtil.createRoleDataWeek(mWeightEntity);
                } else {
                    mRoleDataWeekDBUtil.modifyRoleDataWeek(mWeightEntity);
                }
            }

        } else {
            //删除数据
            mRoleDataWeekDBUtil.removeRoleDataWeekByTimeAndRoleId(weekDateRange[1], roleid);
        }

    }

    /**
     * 日体脂
     *
     * @param time roleid
     */

    public void parseLocalRoleDataDay(int roleid, String time) {

        // Averages all raw measurements of the role on that day and upserts the result keyed by
        // day and role. A day with no raw rows has its average row removed.
        ArrayList<WeightEntity> localData = mRoleDataDBUtil.findDayRoleDataAllByRoleIdAndTime(roleid, time);

        if (!localData.isEmpty()) {
            WeightEntity mWeightEntity = compute(new ArrayList<>(), localData, time, roleid);
            if (mWeightEntity != null) {
                if (mRoledataDayDBUtil.findRoleDataDay(time, roleid) == null) {
                    mRoledataDayDBUtil.createRoleDataDay(mWeightEntity);
                } else {
                    mRoledataDayDBUtil.modifyRoleDataDay(mWeightEntity);
                }
            }
        } else {
            mRoledataDayDBUtil.removeRoleDataDayByTimeAndRoleId(time, roleid);
        }

    }


    /**
     * 求体脂数据的平均值
     *
     * @param dayList  额外参与平均的数据，首条id为0时不计入
     * @param weeklist 参与平均的数据
     * @param time
     * @param roleid
     * @return
     */
    private WeightEntity compute(ArrayList<WeightEntity> dayList, ArrayList<WeightEntity> weeklist, String time, int roleid) {

        // Each metric is averaged only over its non-zero entries, so a missing reading does not
        // pull the mean down. For example, fat values 20, 0 and 22 average to 21. A metric with no
        // non-zero entries is stored as 0.
        ArrayList<Float> weightList = new ArrayList<Float>();
        ArrayList<Float> bmiList = new ArrayList<Float>();
        ArrayList<Float> axungeList = new ArrayList<Float>();
        ArrayList<Float> boneList = new ArrayList<Float>();
        ArrayList<Float> muscleList = new ArrayList<Float>();
        ArrayList<Float> waterList = new ArrayList<Float>();
        ArrayList<Float> metabolismList = new ArrayList<Float>();
        ArrayList<Float> bodyageList = new ArrayList<Float>();
        ArrayList<Float> visceraList = new ArrayList<Float>();
        // If the first extra entry has id 0, the extra list is ignored, and null is returned when
        // the main list is empty too. Both callers in this class pass an empty extra list, so only
        // the second list contributes there.
        if (!dayList.isEmpty()) {
            if (dayList.get(0).getId() == 0) {

                if (weeklist.size() == 0) {
                    return null;
                }

            } else {
                for (int i = 0, size = dayList.size(); i < size; i++) {
                    if (Float.compare(dayList.get(i).getWeight(), 0.0f) != 0) {
                        weightList.add(dayList.get(i).getWeight());
                    }
                    if (Float.compare(dayList.get(i).getBmi(), 0.0f) != 0) {
                        bmiList.add(dayList.get(i).getBmi());
                    }
                    if (Float.compare(dayList.get(i).getAxunge(), 0.0f) != 0) {
                        axungeList.add(dayList.get(i).getAxunge());
                    }
                    if (Float.compare(dayList.get(i).getBone(), 0.0f) != 0) {
                        boneList.add(dayList.get(i).getBone());
                    }
                    if (Float.compare(dayList.get(i).getMuscle(), 0.0f) != 0) {
                        muscleList.add(dayList.get(i).getMuscle());
                    }
                    if (Float.compare(dayList.get(i).getWater(), 0.0f) != 0) {
                        waterList.add(dayList.get(i).getWater());
                    }
                    if (Float.compare(dayList.get(i).getMetabolism(), 0.0f) != 0) {
                        metabolismList.add(dayList.get(i).getMetabolism());
                    }
                    if (Float.compare(dayList.get(i).getBody_age(), 0.0f) != 0) {
                        bodyageList.add(dayList.get(i).getBody_age());
                    }
                    if (Float.compare(dayList.get(i).getViscera(), 0.0f) != 0) {
                        visceraList.add(dayList.get(i).getViscera());
                    }
                }

            }

        }
        if (!weeklist.isEmpty()) {
            for (int i = 0, size = weeklist.size(); i < size; i++) {
                if (Float.compare(weeklist.get(i).getWeight(), 0.0f) != 0) {
                    weightList.add(weeklist.get(i).getWeight());
                }
                if (Float.compare(weeklist.get(i).getBmi(), 0.0f) != 0) {
                    bmiList.add(weeklist.get(i).getBmi());
                }
                if (Float.compare(weeklist.get(i).getAxunge(), 0.0f) != 0) {
                    axungeList.add(weeklist.get(i).getAxunge());
                }
                if (Float.compare(weeklist.get(i).getBone(), 0.0f) != 0) {
                    boneList.add(weeklist.get(i).getBone());
                }
                if (Float.compare(weeklist.get(i).getMuscle(), 0.0f) != 0) {
                    muscleList.add(weeklist.get(i).getMuscle());
                }
                if (Float.compare(weeklist.get(i).getWater(), 0.0f) != 0) {
                    waterList.add(weeklist.get(i).getWater());
                }
                if (Float.compare(weeklist.get(i).getMetabolism(), 0.0f) != 0) {
                    metabolismList.add(weeklist.get(i).getMetabolism());
                }
                if (Float.compare(weeklist.get(i).getBody_age(), 0.0f) != 0) {
                    bodyageList.add(weeklist.get(i).getBody_age());
                }
                if (Float.compare(weeklist.get(i).getViscera(), 0.0f) != 0) {
                    visceraList.add(weeklist.get(i).getViscera());
                }
            }

        }

        WeightEntity weightEntity = new WeightEntity();
        // The decimal separator is forced to '.' so that Float.parseFloat can read the formatted
        // text under any locale. For example, 70.456 formats as "70.46".
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        symbol.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("##0.00", symbol);
        float a = 0;
        if (!weightList.isEmpty()) {
            for (int i = 0; i < weightList.size(); i++) {
                a += weightList.get(i);
            }
            // For Arabic or Hebrew UI, DecimalFormatUtils.getTwoFloat is used instead of the
            // dot-forced format.
            if (LanguageUIUtil.getInstance(context).isArOrIw()) {
                weightEntity.setWeight(DecimalFormatUtils.getTwoFloat(a / weightList.size()));
            } else {
                weightEntity.setWeight(Float.parseFloat(df.format((a / weightList.size()))));
            }
        } else {
            weightEntity.setWeight(0);
        }

        if (!bmiList.isEmpty()) {
            // The shared accumulator is reset before each metric, so sums do not carry over
            // between metrics.
            a = 0;
            for (int i = 0; i < bmiList.size(); i++) {
                a += bmiList.get(i);
            }
            if (LanguageUIUtil.getInstance(context).isArOrIw()) {
                weightEntity.setBmi(DecimalFormatUtils.getTwoFloat(a / bmiList.size()));
            } else {
                weightEntity.setBmi(Float.parseFloat(df.format(a / bmiList.size())));
            }
        } else {
            weightEntity.setBmi(0);
        }


        if (!axungeList.isEmpty()) {
            a = 0;
            for (int i = 0; i < axungeList.size(); i++) {
                a += axungeList.get(i);
            }
            if (LanguageUIUtil.getInstance(context).isArOrIw()) {
                weightEntity.setAxunge(DecimalFormatUtils.getTwoFloat(a / axungeList.size()));
            } else {
                weightEntity.setAxunge(Float.parseFloat(df.format(a / axungeList.size())));
            }
        } else {
            weightEntity.setAxunge(0);
        }

        if (!boneList.isEmpty()) {
            a = 0;
            for (int i = 0; i < boneList.size(); i++) {
                a += boneList.get(i);
            }
            if (LanguageUIUtil.getInstance(context).isArOrIw()) {
                weightEntity.setBone(DecimalFormatUtils.getTwoFloat(a / boneList.size()));
            } else {
                weightEntity.setBone(Float.parseFloat(df.format(a / boneList.size())));
            }
        } else {
            weightEntity.setBone(0);
        }

        if (!muscleList.isEmpty()) {
            a = 0;
            for (int i = 0; i < muscleList.size(); i++) {
                a += muscleList.get(i);
            }
            if (LanguageUIUtil.getInstance(context).isArOrIw()) {
                weightEntity.setMuscle(DecimalFormatUtils.getTwoFloat(a / muscleList.size()));
            } else {
                weightEntity.setMuscle(Float.parseFloat(df.format(a / muscleList.size())));
            }
        } else {
            weightEntity.setMuscle(0);
        }

        if (!waterList.isEmpty()) {
            a = 0;
            for (int i = 0; i < waterList.size(); i++) {
                a += waterList.get(i);
            }
            if (LanguageUIUtil.getInstance(context).isArOrIw()) {
                weightEntity.setWater(DecimalFormatUtils.getTwoFloat(a / waterList.size()));
            } else {
                weightEntity.setWater(Float.parseFloat(df.format(a / waterList.size())));
            }
        } else {
            weightEntity.setWater(0);
        }

        if (!metabolismList.isEmpty()) {
            a = 0;
            for (int i = 0; i < metabolismList.size(); i++) {
                a += metabolismList.get(i);
            }
            if (LanguageUIUtil.getInstance(context).isArOrIw()) {
                weightEntity.setMetabolism(DecimalFormatUtils.getTwoFloat(a / metabolismList.size()));
            } else {
                weightEntity.setMetabolism(Float.parseFloat(df.format(a / metabolismList.size())));
            }

        } else {
            weightEntity.setMetabolism(0);
        }

        if (!bodyageList.isEmpty()) {
            a = 0;
            for (int i = 0; i < bodyageList.size(); i++) {
                a += bodyageList.get(i);
            }
            if (LanguageUIUtil.getInstance(context).isArOrIw()) {
                weightEntity.setBody_age(DecimalFormatUtils.getTwoFloat(a / bodyageList.size()));
            } else {
                weightEntity.setBody_age(Float.parseFloat(df.format(a / bodyageList.size())));
            }
        } else {
            weightEntity.setBody_age(0);
        }

        if (!visceraList.isEmpty()) {
            float c = 0;
            for (int i = 0; i < visceraList.size(); i++) {
                c += visceraList.get(i);
            }
            if (LanguageUIUtil.getInstance(context).isArOrIw()) {
                weightEntity.setViscera(DecimalFormatUtils.getTwoFloat(c / visceraList.size()));
            } else {
                weightEntity.setViscera(Float.parseFloat(df.format(c / visceraList.size())));
            }
        } else {
            weightEntity.setViscera(0);
        }

        // The result takes the given time, the current account, the given role and the unsynced
        // placeholder time. Its id is left unset, so callers' upserts match rows by time and role.
        weightEntity.setWeight_time(time);
        weightEntity.setAccount_id(mPrefsUtil.getAccountInfo().getId());
        weightEntity.setRole_id(roleid);
        weightEntity.setSync_time("0000-00-00 00:00:00");

        return weightEntity;
    }


}
