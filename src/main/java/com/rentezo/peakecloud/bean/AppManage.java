/*
 * Keeps the home screen's app tiles in two lists, the apps the user has chosen (selected 1) and
 * the rest (selected 0), stored in a database table through AppDao. One instance is built by
 * getManage, and its constructor loads the name array and builds the default lists held in static
 * fields. getUserChannel reads the selected rows, and if there are none it resets the table to the
 * defaults and returns them; getOtherChannel reads the unselected rows and falls back on the
 * defaults. Each stored id picks its display name from gridview_names at index id - 1, and init
 * then picks an icon by matching that name. getUserChannel should run before getOtherChannel,
 * because only getUserChannel sets the flag that decides getOtherChannel's fallback.
 */
package com.rentezo.peakecloud.bean;

import android.content.Context;
import android.content.res.Resources;
import android.database.SQLException;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.db.SQLHelper;
import com.rentezo.peakecloud.db.dao.AppDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用列表管理
 */
public class AppManage {
    /**
     * The shared instance, set by the first getManage call; nothing in this class resets it.
     */
    public static AppManage appManage;
    /**
     * Used for every resource lookup, including the icon matching in init; it is the context from
     * the first getManage call.
     */
    private Context context;
    /**
     * 用户栏目列表
     */
    public static List<App> defaultUserChannels;
    /**
     * 其他栏目列表
     */
    public static List<App> defaultOtherChannels;

    /**
     * Display names indexed by app id minus one; getUserChannel reads index 15, so the array must
     * hold at least 16 entries. It is re-read at the start of each getUserChannel call.
     */
    private String [] appNames;

    /**
     * 判断数据库中是否存在用户数据
     */
    private boolean userExist = false;

    /**
     * The context must be stored before initAppList runs, because initAppList reads resources
     * through it.
     */
    private AppManage(SQLHelper dbHelper,Context context) throws SQLException
    {
        if(channelDao == null) {
            this.context = context;
            appNames = context.getResources().getStringArray(R.array.gridview_names);
            initAppList();
            // The DAO is built from the helper's context, not from the context passed here.
            channelDao = new AppDao(dbHelper.getContext());
        }
    }

    /**
     * 初始化应用列表
     */
    public void initAppList(){
        Resources res = context.getResources();
        // Each call replaces both static lists with new ones. The user list ends with twelve
        // entries (ids 1 to 11, then id 16 last), and the other list with four (ids 12 to 15).
        defaultUserChannels = new ArrayList();
        defaultOtherChannels = new ArrayList();

        //我的门禁
        App app = new App();
        app.setAppName(res.getString(R.string.menjing));
        app.setId(1);
        app.setOrderId(1);
        // Entries in the user list are marked selected 1, and their orderId follows insertion
        // order.
        app.setSelected(1);
        app.setPermissionCode("door");
        app.setAppIcomResId(R.drawable.menjin);
        defaultUserChannels.add(app);

        //访客
        app = new App();
        app.setAppName(res.getString(R.string.fangke));
        app.setId(2);
        app.setOrderId(2);
        app.setSelected(1);
        app.setPermissionCode("vistor");
        app.setAppIcomResId(R.drawable.fangke);
        defaultUserChannels.add(app);

        //考勤
        app = new App();
        app.setAppName(res.getString(R.string.kaoqin));
        app.setId(3);
        app.setOrderId(3);
        app.setSelected(1);
        app.setPermissionCode("checking_in");
        app.setAppIcomResId(R.drawable.kaoqin);
        defaultUserChannels.add(app);

        //停车
        app = new App();
        app.setAppName(res.getString(R.string.tingche));
        app.setId(4);
        app.setOrderId(4);
        app.setSelected(1);
        app.setPermissionCode("parking");
        app.setAppIcomResId(R.drawable.tingche);
        defaultUserChannels.add(app);

        //消费
        app = new App();
        app.setAppName(res.getString(R.string.xiaofei));
        app.setId(5);
        app.setOrderId(5);
        app.setSelected(1);
        app.setPermissionCode("consume");
        app.setAppIcomResId(R.drawable.xiaofei);
        defaultUserChannels.add(app);

        //充值
        app = new App();
        app.setAppName(res.getString(R.string.chonzhi));
        app.setId(6);
        app.setOrderId(6);
        app.setSelected(1);
        app.setPermissionCode("charge");
        app.setAppIcomResId(R.drawable.chongzhi);
        defaultUserChannels.add(app);

        //寻车
        app = new App();
        app.setAppName(res.getString(R.string.xunche));
        app.setId(7);
        app.setOrderId(7);
        app.setSelected(1);
        app.setPermissionCode("search_car");
        app.setAppIcomResId(R.drawable.xunche);
        defaultUserChannels.add(app);

        //查询
        app = new App();
        app.setAppName(res.getString(R.string.chaxun));
        app.setId(8);
        app.setOrderId(8);
        app.setSelected(1);
        app.setPermissionCode("search");
        app.setAppIcomResId(R.drawable.chaxun);

        defaultUserChannels.add(app);

        //NFC
        app = new App();
        app.setAppName(res.getString(R.string.nfc));
        app.setId(9);
        app.setOrderId(9);
        app.setSelected(1);
        app.setPermissionCode("nfc");
        app.setAppIcomResId(R.drawable.nfc);
        defaultUserChannels.add(app);

        //关于
        app = new App();
        app.setAppName(res.getString(R.string.guanyu));
        app.setId(10);
        app.setOrderId(10);
        app.setSelected(1);
        app.setPermissionCode("guanyu");
        app.setAppIcomResId(R.drawable.module_home_about_icon);
        defaultUserChannels.add(app);

        //摇一摇
        app = new App();
        app.setAppName(res.getString(R.string.rock));
        app.setId(11);
        app.setOrderId(11);
        app.setSelected(1);
        app.setPermissionCode("rock");
        app.setAppIcomResId(R.drawable.rock);
        defaultUserChannels.add(app);

        //我的车辆
        app = new App();
        app.setAppName(res.getString(R.string.my_car));
        app.setId(12);
        // Every entry in the other list has selected 0 and the same orderId of 1; saveOtherChannel
        // renumbers them when they are stored.
        app.setOrderId(1);
        app.setSelected(0);
        app.setPermissionCode("my_car");
        app.setAppIcomResId(R.drawable.mycar);
        defaultOtherChannels.add(app);

        //我的银行卡
        app = new App();
        app.setAppName(res.getString(R.string.module_fee_bank_my_bank_card_title));
        app.setId(13);
        app.setOrderId(1);
        app.setSelected(0);
        app.setPermissionCode("my_bank_card");
        app.setAppIcomResId(R.drawable.mybankcard);
        defaultOtherChannels.add(app);

        //我的消息
        app = new App();
        app.setAppName(res.getString(R.string.my_message));
        app.setId(14);
        app.setOrderId(1);
        app.setSelected(0);
        app.setPermissionCode("my_message");
        app.setAppIcomResId(R.drawable.information);
        defaultOtherChannels.add(app);

        //我的一卡通
        app = new App();
        app.setAppName(res.getString(R.string.my_one_card));
        app.setId(15);
        app.setOrderId(1);
        app.setSelected(0);
        app.setPermissionCode("my_one_card");
        app.setAppIcomResId(R.drawable.myonecard);
        defaultOtherChannels.add(app);

        //用户自定义
        app = new App();
        app.setAppName(res.getString(R.string.user_define));
        app.setId(16);
        // The user-defined tile is added last, after the eleven built-in user tiles, with orderId
        // 12.
        app.setOrderId(12);
        app.setSelected(1);
        app.setPermissionCode("user_define");
        app.setAppIcomResId(R.drawable.index_icon_add);
        defaultUserChannels.add(app);
    }


    /**
     * 应用数据库操作类
     */
    private AppDao channelDao;
    /**
     * Lazily creates the single instance; later calls return it and ignore their dbHelper and
     * context arguments.
     */
    public static AppManage getManage(SQLHelper dbHelper, Context context) throws SQLException {
        if(appManage == null) {
            appManage = new AppManage(dbHelper,context);
        }
        return appManage;
    }

    /**
     * 清除所有的应用
     */
    public void deleteAllChannel() {
        // initDefaultChannel calls this before the defaults are written back.
        channelDao.clearFeedTable();
    }

    /**
     * 获取用户已选应用或默认应用
     */
    @SuppressWarnings("unchecked")
    public List<App> getUserChannel() {
        // Names are re-read before rows are mapped, since each row's name is taken from appNames.
        reLoadAppNames();//重新加载应用名称
        Object cacheList = channelDao.listCache("selected= ?", new String[] { "1" });//查询用户应用数据
        // With a null or empty result, the table is rewritten with the defaults and the static
        // default list itself is returned, and userExist keeps its current value.
        if ((cacheList == null) || (((List) cacheList).isEmpty()))
        {
            initDefaultChannel();//初始化默认数据
            return defaultUserChannels;
        }
        // Set only here and never set back to false in this class; getOtherChannel reads it to
        // decide what an empty result means.
        userExist = true;
        // Each row is a map of column strings. id, orderId and selected are parsed with
        // Integer.valueOf, which throws NumberFormatException on a non-numeric value.
        List<Map<String, String>> maplist = (List) cacheList;
        int count = maplist.size();
        List<App> list = new ArrayList();
        for (int i = 0; i < count; i++) {
            App app = new App();
            app.setId(Integer.valueOf(maplist.get(i).get("id")));
            // The name comes from the array, not the row. For example, id 3 reads appNames[2], and
            // an id of 0 or one above the array length throws ArrayIndexOutOfBoundsException.
            app.setAppName(appNames[Integer.valueOf(maplist.get(i)
                    .get("id")) - 1]);
            // The last row is always turned into the user-defined tile, whatever it stored. With
            // 12 rows, row 11 keeps its own id but gets appNames[15], orderId 16, code user_define
            // and selected 1.
            if(i==count-1) {
                app.setAppName(appNames[15]);
                app.setOrderId(16);
                app.setPermissionCode("user_define");
                app.setSelected(1);
            }else{
                app.setOrderId(Integer.valueOf(maplist.get(i).get("orderId")));
                app.setPermissionCode(maplist.get(i).get("permissioncode"));
                app.setSelected(Integer.valueOf(maplist.get(i).get("selected")));
            }
            // init sets the icon from the name assigned above.
            list.add(init(app));
        }
        return list;
    }


    /**
     * 获取其它的应用
     */
    @SuppressWarnings("unchecked")
    public List<App> getOtherChannel()
    {
        Object cacheList = channelDao.listCache("selected= ?", new String[] { "0" });//查询其他应用
        List<App> list = new ArrayList();
        if ((cacheList == null) || (((List) cacheList).isEmpty())) {
            // If user rows were found earlier but there are no unselected rows, an empty list is
            // returned. Otherwise the shared static defaults list is returned by reference, not as
            // a copy.
            if(userExist){//用户的默认应用都显示
                return list;
            }else{
                list = defaultOtherChannels;//默认其他应用
                return list;
            }
        }
        // Uses the same column parsing and id-to-name lookup as getUserChannel, but every row
        // keeps its stored orderId, code and selected.
        List<Map<String, String>> maplist = (List) cacheList;
        int count = maplist.size();
        for (int i = 0; i < count; i++) {
            App app = new App();
            app.setId(Integer.valueOf(maplist.get(i).get("id")));
            app.setAppName(appNames[Integer.valueOf(maplist.get(i)
                    .get("id")) - 1]);
            app.setPermissionCode(maplist.get(i).get("permissioncode"));
            app.setOrderId(Integer.valueOf(maplist.get(i).get("orderId")));
            app.setSelected(Integer.valueOf(maplist.get(i).get("selected")));
            list.add(init(app));
        }
        return list;
    }


    /**
     * 保存用户选择过的应用
     */
    public void saveUserChannel(List<App> userList)
    {
        // Changes each item in place before addCache stores it: orderId becomes its 0-based list
        // position (the item at index 2 gets 2) and selected becomes 1. Passing
        // defaultUserChannels renumbers those shared objects too.
        for (int i = 0; i < userList.size(); i++) {
            App channelItem = userList.get(i);
            channelItem.setOrderId(Integer.valueOf(i));
            channelItem.setSelected(Integer.valueOf(1));
            channelDao.addCache(channelItem);
        }
    }

    /**
     * 保存用户取消的应用
     */
    public void saveOtherChannel(List<App> otherList)
    {
        // Works like saveUserChannel but marks each item selected 0; for the four default other
        // apps the orderIds become 0 to 3.
        for (int i = 0; i < otherList.size(); i++) {
            App channel = otherList.get(i);
            channel.setOrderId(Integer.valueOf(i));
            channel.setSelected(Integer.valueOf(0));

            channelDao.addCache(channel);
        }
    }

    /**
     * 初始化数据库的频道数据
     */
    private void initDefaultChannel() {
        // The table is cleared first, then the user and other defaults are written, each list
        // renumbered from 0.
        deleteAllChannel();
        saveUserChannel(defaultUserChannels);
        saveOtherChannel(defaultOtherChannels);
    }


    /**
     * 根据应用名称初始化应用图标的Id
     */
    public App init(App app){
        // Compares the name against each string resource in turn and takes the icon of the first
        // match, so a name equal to the kaoqin string gets R.drawable.kaoqin. A name matching none
        // gets the add icon, and a null name throws because equals is called on it.
        Resources res = context.getResources();
        if (app.getAppName().equals(res.getString(R.string.menjing))) {
            app.setAppIcomResId(R.drawable.menjin);
        }else if (app.getAppName().equals(res.getString(R.string.fangke))) {
            app.setAppIcomResId(R.drawable.fangke);
        }else if(app.getAppName().equals(res.getString(R.string.kaoqin))){
            app.setAppIcomResId(R.drawable.kaoqin);
        }else if(app.getAppName().equals(res.getString(R.string.tingche))){
            app.setAppIcomResId(R.drawable.tingche);
        }else if(app.getAppName().equals(res.getString(R.string.xiaofei))){
            app.setAppIcomResId(R.drawable.xiaofei);
        }else if(app.getAppName().equals(res.getString(R.string.chonzhi))){
            app.setAppIcomResId(R.drawable.chongzhi);
        }else if(app.getAppName().equals(res.getString(R.string.xunche))){
            app.setAppIcomResId(R.drawable.xunche);
        }else if(app.getAppName().equals(res.getString(R.string.chaxun))){
            app.setAppIcomResId(R.drawable.chaxun);
        }else if(app.getAppName().equals(res.getString(R.string.rock))){
            app.setAppIcomResId(R.drawable.rock);
        }else if(app.getAppName().equals(res.getString(R.string.guanyu))){
            app.setAppIcomResId(R.drawable.module_home_about_icon);
        }else if(app.getAppName().equals(res.getString(R.string.my_car))){
            app.setAppIcomResId(R.drawable.mycar);
        }else if(app.getAppName().equals(res.getString(R.string.module_fee_bank_my_bank_card_title))){
            app.setAppIcomResId(R.drawable.mybankcard);
        }else if(app.getAppName().equals(res.getString(R.string.my_message))){
            app.setAppIcomResId(R.drawable.information);
        }else if(app.getAppName().equals(res.getString(R.string.my_one_card))){
            app.setAppIcomResId(R.drawable.myonecard);
        }else if(app.getAppName().equals(res.getString(R.string.nfc))){
            app.setAppIcomResId(R.drawable.nfc);
        }else{
            app.setAppIcomResId(R.drawable.index_icon_add);
        }
        return app;
    }

    public static void main(String[] args) {

    }

    /**
     * Re-reads the same array the constructor loads; getUserChannel calls it first.
     */
    public void reLoadAppNames() {
        appNames = context.getResources().getStringArray(R.array.gridview_names);
    }
}
