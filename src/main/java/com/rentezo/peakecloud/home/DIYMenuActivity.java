/*
 * Lets the user pick which app entries appear in the home menu by ticking checkboxes. initData
 * loads two lists from AppManage, appsList for shown entries and otherAppList for the rest, and
 * initView ticks each box by matching an entry's appName against a string resource. Tapping the
 * right toolbar button moves unticked entries out of appsList and ticked ones into it, sets their
 * selected flag to match, saves both lists and closes the screen. The back area closes the screen
 * without saving.
 */
package com.rentezo.peakecloud.home;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.base.BaseActivity;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.App;
import com.rentezo.peakecloud.bean.AppManage;

import java.util.ArrayList;

import org.cyvolor.AppApplication;
import com.gyf.immersionbar.ImmersionBar;

public class DIYMenuActivity extends BaseActivity {

    /**
     * Entries currently shown; read to set the boxes and edited in place when the user confirms.
     */
    private ArrayList<App> appsList;
    /**
     * Entries not shown; entries move between this list and appsList only in btnTitleRight.
     */
    private ArrayList<App> otherAppList;
    private ArrayList<App> allAppList;
    /**
     * Each bound box stands for one app entry, tied to it only by the string resource its name is
     * compared with in initView and btnTitleRight.
     */
    private CheckBox app1,app2,app3,app4,app5,app6,app7,app8,app9,app10,app11,app12,app13,app14,app15;

    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;//toolbar
    @BindView(R.id.tb_left)
    TextView tbLeft;//顶部导航栏左部按钮
    @BindView(R.id.tb_title)
    TextView tbTitle;//顶部导航栏标题
    @BindView(R.id.tb_right)
    TextView tbRight;//顶部导航栏右部按钮
    @BindView(R.id.ll_left)
    LinearLayout leftLayout;//带点击事件的左部按钮
    private Button btnTitleLeft;//标题栏左部按钮
    private Button btnTitleRight;//标题栏右部按钮

    @Override
    protected int initLayout() {
        return R.layout.module_home_diy_menu_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar(toolbar) keeps the toolbar clear of the status bar, and keyboardEnable adjusts
        // the layout when the soft keyboard opens.
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initView() {
        tbLeft.setText(R.string.back);
        tbTitle.setText(R.string.user_define);
        tbRight.setText(R.string.complete);

        // Must run before the loop below, which reads appsList.
        initData();

        app1 = findViewById(R.id.cb_app1);
        app2 = findViewById(R.id.cb_app2);
        app3 = findViewById(R.id.cb_app3);
        app4 = findViewById(R.id.cb_app4);
        app5 = findViewById(R.id.cb_app5);
        app6 = findViewById(R.id.cb_app6);
        app7 = findViewById(R.id.cb_app7);
        app8 = findViewById(R.id.cb_app8);
        app9 = findViewById(R.id.cb_app9);
        app10 = findViewById(R.id.cb_app10);
        app11 = findViewById(R.id.cb_app11);
        app12 = findViewById(R.id.cb_app12);
        app13 = findViewById(R.id.cb_app13);

        btnTitleLeft = findViewById(R.id.btnTitleLeft);//标题栏左部按钮
        btnTitleRight = findViewById(R.id.btnTitleRight);//标题栏右部按钮

        // The first box cannot be changed by the user; it is ticked only if its entry is in
        // appsList, and since it stays ticked that entry is never moved out.
        app1.setEnabled(false);
        // Only appsList is scanned, so boxes for entries in otherAppList keep the state the layout
        // gives them; an entry in appsList whose selected value is not 1 shows unticked.
        for (App app : appsList) {
            // Matching compares the stored appName with the resource string in the current locale,
            // so a name saved under another language matches no box.
            if (app.getAppName().equals(getResources().getString(R.string.menjing))){
                app1.setChecked(true);
            } else if (app.getAppName().equals(getResources().getString(R.string.fangke))) {
                app2.setChecked(switchBoolean(app.getSelected()));
            } else if (app.getAppName().equals(getResources().getString(R.string.kaoqin))) {
                app3.setChecked(switchBoolean(app.getSelected()));
            } else if (app.getAppName().equals(getResources().getString(R.string.tingche))) {
                app4.setChecked(switchBoolean(app.getSelected()));
            } else if (app.getAppName().equals(getResources().getString(R.string.xiaofei))) {
                app5.setChecked(switchBoolean(app.getSelected()));
            } else if (app.getAppName().equals(getResources().getString(R.string.chonzhi))) {
                app6.setChecked(switchBoolean(app.getSelected()));
            } else if (app.getAppName().equals(getResources().getString(R.string.xunche))) {
                app7.setChecked(switchBoolean(app.getSelected()));
            } else if (app.getAppName().equals(getResources().getString(R.string.chaxun))) {
                app8.setChecked(switchBoolean(app.getSelected()));
            } else if (app.getAppName().equals(getResources().getString(R.string.guanyu))) {
                app9.setChecked(switchBoolean(app.getSelected()));
            } else if (app.getAppName().equals(getResources().getString(R.string.my_car))) {
                app10.setChecked(switchBoolean(app.getSelected()));
            } else if (app.getAppName().equals(getResources().getString(R.string.module_fee_bank_my_bank_card_title))) {
                app11.setChecked(switchBoolean(app.getSelected()));
            } else if (app.getAppName().equals(getResources().getString(R.string.my_message))) {
                app12.setChecked(switchBoolean(app.getSelected()));
            } else if (app.getAppName().equals(getResources().getString(R.string.my_one_card))) {
                app13.setChecked(switchBoolean(app.getSelected()));
            } else if (app.getAppName().equals(getResources().getString(R.string.nfc))) {
                //无对应的选项
            } else if (app.getAppName().equals(getResources().getString(R.string.rock))) {
                //无对应的选项
            }
        }
        initListener();
    }

    private void initData(){
        appsList = new ArrayList<>();
        // The empty list made above is replaced; the cast needs getUserChannel to return an
        // ArrayList or it throws ClassCastException.
        appsList=(ArrayList<App>)AppManage.getManage(AppApplication.getInstance().getSQLHelper(),this).getUserChannel();

        otherAppList=new ArrayList<App>();
        otherAppList=(ArrayList<App>)AppManage.getManage(AppApplication.getInstance().getSQLHelper(),this).getOtherChannel();
        allAppList=new ArrayList<>();
        // Holds both lists together, shown entries first.
        allAppList.addAll(appsList);
        allAppList.addAll(otherAppList);
    }

    public boolean switchBoolean(Integer i) {
        // Only 1 counts as selected; any other value gives false, and a null Integer throws when
        // it is unboxed for the comparison.
        return i == 1;
    }

    private void initListener(){
        leftLayout.setOnClickListener(v -> {
            btnTitleBackClick(v);
        });
        tbRight.setOnClickListener(v -> {
            btnTitleRight(v);
        });
    }


    /**
     * 返回键监听处理
     *
     * @param view
     */
    public void btnTitleBackClick(View view) {
        // Closes without calling saveChannel, so any box changes are dropped.
        finish();
    }


    public void btnTitleRight(View view) {
        // First pass: collects entries in appsList whose box is unticked; nfc and rock have no
        // box, are never collected and stay where they are.
        ArrayList<App> tempList = new ArrayList<>();
        for (App app: appsList){
            if (app.getAppName().equals(getResources().getString(R.string.menjing))){
                if (!app1.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.fangke))) {
                if (!app2.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.kaoqin))) {
                if (!app3.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.tingche))) {
                if (!app4.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.xiaofei))) {
                if (!app5.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.chonzhi))) {
                if (!app6.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.xunche))) {
                if (!app7.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.chaxun))) {
                if (!app8.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.guanyu))) {
                if (!app9.isChecked()){
                    tempList.add(app);
                }
            }else if (app.getAppName().equals(getResources().getString(R.string.my_car))) {
                if (!app10.isChecked()){
                    tempList.add(app);
                }
            }else if (app.getAppName().equals(getResources().getString(R.string.module_fee_bank_my_bank_card_title))) {
                if (!app11.isChecked()){
                    tempList.add(app);
                }
            }else if (app.getAppName().equals(getResources().getString(R.string.my_message))) {
                if (!app12.isChecked()){
                    tempList.add(app);
                }
            }else if (app.getAppName().equals(getResources().getString(R.string.my_one_card))) {
                if (!app13.isChecked()){
                    tempList.add(app);
                }
            }else if (app.getAppName().equals(getResources().getString(R.string.nfc))) {
                //无对应的选项
            }else if (app.getAppName().equals(getResources().getString(R.string.rock))) {
                //无对应的选项
            }
        }
        // Moving is done after the scan, since removing from appsList while iterating it would
        // throw ConcurrentModificationException.
        for (App app: tempList){
            appsList.remove(app);
            app.setSelected(0);
            otherAppList.add(app);
        }

        // Second pass over otherAppList, which now also holds the entries just moved out; their
        // boxes are unticked, so none of them is moved back.
        tempList = new ArrayList<>();
        for (App app: otherAppList){
            if (app.getAppName().equals(getResources().getString(R.string.menjing))){
                if (app1.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.fangke))) {
                if (app2.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.kaoqin))) {
                if (app3.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.tingche))) {
                if (app4.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.xiaofei))) {
                if (app5.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.chonzhi))) {
                if (app6.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.xunche))) {
                if (app7.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.chaxun))) {
                if (app8.isChecked()){
                    tempList.add(app);
                }
            } else if (app.getAppName().equals(getResources().getString(R.string.guanyu))) {
                if (app9.isChecked()){
                    tempList.add(app);
                }
            }else if (app.getAppName().equals(getResources().getString(R.string.my_car))) {
                if (app10.isChecked()){
                    tempList.add(app);
                }
            }else if (app.getAppName().equals(getResources().getString(R.string.module_fee_bank_my_bank_card_title))) {
                if (app11.isChecked()){
                    tempList.add(app);
                }
            }else if (app.getAppName().equals(getResources().getString(R.string.my_message))) {
                if (app12.isChecked()){
                    tempList.add(app);
                }
            }else if (app.getAppName().equals(getResources().getString(R.string.my_one_card))) {
                if (app13.isChecked()){
                    tempList.add(app);
                }
            }else if (app.getAppName().equals(getResources().getString(R.string.nfc))) {
                //无对应的选项
            }else if (app.getAppName().equals(getResources().getString(R.string.rock))) {
                //无对应的选项
            }
        }
        for (App app: tempList){
            otherAppList.remove(app);
            app.setSelected(1);
            // Inserted before the last element, so the current last entry stays last; for example
            // [A, B, Z] plus C gives [A, B, C, Z]. appsList must not be empty here, or the index
            // is -1 and add throws IndexOutOfBoundsException.
            appsList.add(appsList.size() - 1, app);
        }

        // Saving comes before finish() so the edited lists are stored when the screen closes.
        saveChannel();
        finish();
    }

    private void saveChannel() {
        // Uses the application context rather than this activity, which finishes right after;
        // deleteAllChannel runs before both lists are saved in their current order.
        AppManage.getManage(AppApplication.getInstance().getSQLHelper(), getApplicationContext()).deleteAllChannel();
        AppManage.getManage(AppApplication.getInstance().getSQLHelper(), getApplicationContext()).saveUserChannel(appsList);
        AppManage.getManage(AppApplication.getInstance().getSQLHelper(), getApplicationContext()).saveOtherChannel(otherAppList);
    }

}
