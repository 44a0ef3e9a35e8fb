/*
 * Runs a second-level search over a locally held collection and lets the user pick one entry to
 * return to the caller. getIntentData reads the keyword, search type, optional car device type and
 * a reference entity from the launching intent, and sets the search box hint and label. initData
 * then filters a collection from OrganizationManage into searchList. Each later edit filters
 * searchList again through doSearch. A tapped result is recorded through saveUserSearchContent. It
 * is then either cached and returned with SEARCH_RESULTCODE1, or passed on to LastSearchActivity,
 * whose answer onActivityResult forwards to this activity's caller.
 */
package com.braratra.cloudtool.ui.search.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.RequestMethod;
import com.braratra.cloudtool.bean.HistorySearchEvent;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.ui.search.adapter.OrganSearchMoreAdapter;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.cloudtool.utils.network.json.BaseResponse;
import com.braratra.cloudtool.utils.network.retrofit.RxObserver;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.utils.SoftKeyBoardListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchMoreActivity extends BaseActivity {
    @BindView(R.id.nav_left_img)
    ImageButton mNavLeftImg;
    @BindView(R.id.edt_search)
    EditText mEdtSearch;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.relative)
    RelativeLayout mRelative;
    @BindView(R.id.view)
    View mView;
    @BindView(R.id.ll_empty)
    RelativeLayout mLlEmpty;
    @BindView(R.id.linear_no_data)
    LinearLayout mLinearNoData;
    @BindView(R.id.tv_emptyHint)
    TextView mTvEmpty;
    @BindView(R.id.btn_clear)
    ImageView mBtnClear;
    /**
     * Built in initRecyclerView. initData and the text watcher both clear and refill it, so
     * initView must run before either of them touches it.
     */
    private OrganSearchMoreAdapter mAdapter;
    //搜索关键字
    private String mKey;
    //搜索内容类型(LINE:线路 DRIVER:驾驶员 CAR:车辆 ORGAN:机构 COMPANY:企业)
    private String mType;
    //设备类型TYPE_CAR_IMEI IMEI,TYPE_CAR_MODEL 型号，TYPE_CAR_SIM SIM号  TYPE_CAR_DEVICE_ID设备ID
    private String mCarDeviceType;
    /**
     * Base result set that initData fills once from the starting keyword. doSearch filters this
     * list, not the full collection, so a new keyword only narrows the first match: if the start
     * key "A" matched "A1" and "BA", typing "B" finds only "BA".
     */
    private List<OrganizationEntity> searchList = new ArrayList<>();
    /**
     * Only tested for emptiness when a result is chosen, and passed on to LastSearchActivity as
     * "jump_flag".
     */
    private String  mJumpFlag;
    /**
     * Its type, not mType, picks which collection initData loads and which hint and label the
     * search box gets.
     */
    private OrganizationEntity mOrgan;
    /**
     * "REV" skips all caching of the chosen entity, and "DEAL" skips caching a car. When it is
     * non-empty it also replaces mType as featuresType.
     */
    private String otherType;
    //是否需要显示机构父节点
    private boolean mShowParent;
    /**
     * Sent as "featuresType" with every saved search so that history can be grouped by feature.
     */
    private String featuresType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_more;
    }

    /**
     * Request code for LastSearchActivity. onActivityResult only reacts when this code comes back
     * together with SEARCH_RESULTCODE1.
     */
    private final int SEARCH_REQUESTCODR = 0x1003;
    /**
     * Returned both when an entry is picked and when the user cancels; the caller tells them apart
     * only by whether an "organ" extra is present.
     */
    private final int SEARCH_RESULTCODE1 = 0x1004;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets up the list, and the click handler that decides whether a tapped entry is final or
     * needs a deeper search.
     */
    private void initRecyclerView() {
        LinearLayoutManager layout = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(layout);
        mAdapter = new OrganSearchMoreAdapter(this);
        //设置设备类型
        mAdapter.setCarDeviceType(mCarDeviceType);
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClick((v, mPos) -> {
            // Reads from the adapter's current list, so mPos indexes the filtered results on
            // screen, not searchList.
            List<OrganizationEntity> data = mAdapter.getDataList();
            OrganizationEntity organizationEntity = data.get(mPos);
            //保存历史记录
            saveUserSearchContent(organizationEntity.getName());
            // && binds tighter than ||, so an entry is final when its type equals mType ignoring
            // case, when mType is COMPANY, or when mType is ORGAN and the entry type contains
            // "COM". For example, with mType "CAR", a "LINE" entry goes to LastSearchActivity.
            if (mType.equalsIgnoreCase(data.get(mPos).getType()) || "COMPANY".equals(mType) || "ORGAN".equals(mType) && organizationEntity.getType().contains("COM")) {
                // Caches the choice by its own type. A CAR entry under "DEAL" falls through to the
                // COMPANY check, so it is cached as an organ only when mType is COMPANY.
                if (!"REV".equals(otherType)) {
                    if (organizationEntity.getType().equalsIgnoreCase("LINE")) {
                        CacheManage.getInstance().saveLine(organizationEntity);
                    } else if (organizationEntity.getType().equalsIgnoreCase("CAR")
                               && !"DEAL".equals(otherType)) {
                        CacheManage.getInstance().saveCar(organizationEntity);
                    } else if (organizationEntity.getType().equalsIgnoreCase("DRIVER")) {
                        CacheManage.getInstance().saveDriver(organizationEntity);
                    }else if("COMPANY".equals(mType)){
                        CacheManage.getInstance().saveOrgan(organizationEntity);
                    }
                }
                if (!TextUtils.isEmpty(mJumpFlag)) {
                    // Hands the chosen entity back under "organ" and closes; the caller reads it
                    // with the same key.
                    Intent intent = new Intent();
                    intent.putExtra("organ", organizationEntity);
                    setResult(SEARCH_RESULTCODE1, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("organ", organizationEntity);
                    setResult(SEARCH_RESULTCODE1, intent);
                    finish();
                }
            } else {
                // Opens a narrower search with the current mode, keyword and the tapped entity as
                // its reference; its result comes back through onActivityResult.
                startActivityForResult(new Intent(this, LastSearchActivity.class).putExtra("type", mType)
                        .putExtra("organ", organizationEntity)
                        .putExtra("key", mKey).putExtra("jump_flag", mJumpFlag).putExtra("showParent", mShowParent).putExtra("otherType",otherType), SEARCH_REQUESTCODR);
            }
        });
    }
    /**
     * Must run before initRecyclerView, because the adapter is given mCarDeviceType there. mKey
     * and mOrgan are dereferenced here without checks, so the caller has to supply "key" and
     * "organ".
     */
    private void getIntentData(){
        Intent intent = getIntent();
        mKey = intent.getStringExtra("key");
        mType = intent.getStringExtra("type");
        mCarDeviceType = intent.getStringExtra("carDeviceType");
        mJumpFlag = intent.getStringExtra("jump_flag");
        mShowParent = intent.getBooleanExtra("showParent", false);
        mOrgan = (OrganizationEntity) intent.getSerializableExtra("organ");
        otherType=intent.getStringExtra("otherType");
        // An explicit otherType wins over mType as the history category.
        if (!TextUtils.isEmpty(otherType)){
            featuresType=otherType;
        }  else {
            featuresType=mType;
        }
        String type = mOrgan.getType();

        // Runs before initEditSearch adds the text watcher, so putting in the initial key does not
        // start doSearch; initData does the first filtering instead.
        mEdtSearch.setText(mKey);
        // Puts the cursor after the prefilled keyword so that typing appends to it.
        mEdtSearch.setSelection(mKey.length());


        // Type checks ignore case, except the organization branch, which matches any type
        // containing "COM".
        if (type.equalsIgnoreCase("LINE")){
            mEdtSearch.setHint("查找线路");
            mTvType.setText("线路");
        }else if (type.equalsIgnoreCase("DRIVER")){
            mEdtSearch.setHint("查找驾驶员");
            mTvType.setText("驾驶员");
        }else if (type.equalsIgnoreCase("CAR")){
            if (!TextUtils.isEmpty(mCarDeviceType)){
                // A device type outside these four cases leaves the hint and label as set in the
                // layout.
                switch (mCarDeviceType) {
                    case "TYPE_CAR_IMEI":
                        mEdtSearch.setHint("查找IMEI");
                        mTvType.setText("IMEI");
                        break;
                    case "TYPE_CAR_MODEL":
                        mEdtSearch.setHint("查找车辆型号");
                        mTvType.setText("车辆型号");
                        break;
                    case "TYPE_CAR_SIM":
                        mEdtSearch.setHint("查找SIM卡号");
                        mTvType.setText("SIM卡号");
                        break;
                    case "TYPE_CAR_DEVICE_ID":
                        mEdtSearch.setHint("查找设备ID");
                        mTvType.setText("设备ID");
                        break;
                }
            }else {
                mEdtSearch.setHint("查找车辆");
                mTvType.setText("车辆");
            }

        }else if (type.contains("COM")){
            mEdtSearch.setHint("查找机构");
            mTvType.setText("机构");
        }
    }

    @Override
    protected void initView() {
        getIntentData();
        initRecyclerView();
        mNavLeftImg.setVisibility(View.VISIBLE);
        // The clear button starts hidden only when the prefilled key is blank; otherwise its
        // layout visibility stays.
        if (TextUtils.isEmpty(mEdtSearch.getText().toString().trim())) {
            mBtnClear.setVisibility(View.GONE);
        }
        initEditSearch();
    }

    private void initEditSearch() {
        // The cursor stays hidden until the keyboard listener below reports that the keyboard is
        // open.
        mEdtSearch.setCursorVisible(false);
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change filters again at once. The text is trimmed and inner spaces are
                // removed, so "  a b " searches for "ab".
                String trim = mEdtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    mKey = trim.replace(" ", "");
                    if (!TextUtils.isEmpty(mKey)) {
                        doSearch();
                        mBtnClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Blank or all-space text restores the unfiltered base list with no highlight
                    // keyword. The clear button still shows when only spaces were typed, so they
                    // can be wiped in one tap.
                    mKey = "";
                    //文本框有内容才展示清除按钮
                    if (mEdtSearch.getText().toString().length() > 0) {
                        mBtnClear.setVisibility(View.VISIBLE);
                    } else {
                        mBtnClear.setVisibility(View.GONE);
                    }
                    mLinearNoData.setVisibility(View.GONE);
                    mLlEmpty.setVisibility(View.GONE);
                    mAdapter.clear();
                    mAdapter.setKeyWord(mKey);
                    mAdapter.addAll(searchList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 点击软键盘上得搜索按钮，关闭软键盘
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Results already follow each keystroke, so the search key only hides the
                // keyboard. The keyboard stays open when the box is empty, and returning true
                // consumes the action either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    String toString = mEdtSearch.getText().toString();
                    if (!TextUtils.isEmpty(toString)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                mEdtSearch.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return true;
                }
                return false;
            }
        });
        //键盘监听
        SoftKeyBoardListener.setListener(this,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                        mEdtSearch.setCursorVisible(true);
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        mEdtSearch.setCursorVisible(false);
                    }
                });
    }

    /**
     * Records a chosen entry's name under featuresType on the server. On success it posts
     * HistorySearchEvent so that listeners can reload their history. The request is not awaited:
     * the click handler may finish the activity right after calling this.
     */
    private void saveUserSearchContent(String searchContent){
        HashMap<String, String> map = new HashMap<>();
        map.put("featuresType",featuresType);
        map.put("searchContent",searchContent);
        RequestMethod.getInstance().saveUserSearchContent(map, this, new RxObserver<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseResult) {
                //发送消息更新历史记录
                EventBus.getDefault().post(new HistorySearchEvent());
            }

            @Override
            protected void onFinished() {

            }
        });
    }
    /**
     * Filters searchList with the current mKey. In device mode it matches the chosen device field,
     * otherwise it matches names. It also shows the "no match" panel when nothing is found.
     */
    private void doSearch() {
        mAdapter.clear();
        List<OrganizationEntity> organizationEntityList2 = new ArrayList<>();
        //车辆设备
        if (!TextUtils.isEmpty(mCarDeviceType)){
            organizationEntityList2 = compareCarDevice(searchList,mCarDeviceType);
        }else {
            organizationEntityList2 = compareOrgan(searchList);

        }
        if (organizationEntityList2.size() == 0) {
            mLinearNoData.setVisibility(View.VISIBLE);
            mLlEmpty.setVisibility(View.VISIBLE);
            mTvEmpty.setText("没有找到匹配的结果");
        } else {
            mLinearNoData.setVisibility(View.GONE);
            mLlEmpty.setVisibility(View.GONE);
        }
        mAdapter.setKeyWord(mKey);
        mAdapter.addAll(organizationEntityList2);
    }

    @Override
    protected void initData() {
        // Chooses the source collection from mType and the reference entity's type, then appends
        // the matches to searchList without clearing it. A combination that has no branch, for
        // example mType "DRIVER" with a LINE reference, leaves the list empty.
        mAdapter.clear();
        //线路----------------------------------------------------------------------------------------------------------------------------
        if ("LINE".equals(mType)) {
            //搜索线路
            if (mOrgan.getType().equalsIgnoreCase("LINE")) {
                List<OrganizationEntity> allLines = OrganizationManage.getInstance().getAllLines();
                List<OrganizationEntity> organizationEntityList2 = compareOrgan(allLines);
                searchList.addAll(organizationEntityList2);
            } else if (mOrgan.getType().contains("COM")) {//搜索机构
                //所有机构
                List<OrganizationEntity> allOrgan = OrganizationManage.getInstance().getAllOrgan();
                List<OrganizationEntity> organizationEntityList2 = compareOrgan(allOrgan);
                searchList.addAll(organizationEntityList2);
            }
            //车辆-----------------------------------------------------------------------------------------------------------------------
        } else if ("CAR".equals(mType)) {
            //搜索车辆
            if (mOrgan.getType().equalsIgnoreCase("CAR")) {
                List<OrganizationEntity> organizationEntityList2 = new ArrayList<>();
                if (!TextUtils.isEmpty(mCarDeviceType)){
                    //数据返回值类型( TYPE_CAR_IMEI IMEI,TYPE_CAR_MODEL 型号，TYPE_CAR_SIM SIM号  TYPE_CAR_DEVICE_ID设备ID)
                    switch (mCarDeviceType) {
                        case "TYPE_CAR_IMEI":
                            List<OrganizationEntity> carImeis = OrganizationManage.getInstance().getAllCarImei();
                            organizationEntityList2 = compareCarDevice(carImeis, "TYPE_CAR_IMEI");
                            break;
                        case "TYPE_CAR_MODEL":
                            List<OrganizationEntity> carModels = OrganizationManage.getInstance().getAllCarModel();
                            organizationEntityList2 = compareCarDevice(carModels, "TYPE_CAR_MODEL");
                            break;
                        case "TYPE_CAR_SIM":
                            List<OrganizationEntity> simCard = OrganizationManage.getInstance().getAllCarSim();
                            organizationEntityList2 = compareCarDevice(simCard, "TYPE_CAR_SIM");
                            break;
                        case "TYPE_CAR_DEVICE_ID":
                            List<OrganizationEntity> carDevice = OrganizationManage.getInstance().getAllCarDeviceId();
                            organizationEntityList2 = compareCarDevice(carDevice, "TYPE_CAR_DEVICE_ID");
                            break;
                    }
                }else {
                    // Without a device type, cars are matched on their names like every other
                    // entity.
                    List<OrganizationEntity> carsList = OrganizationManage.getInstance().getCarsList();
                    //所有车辆
                    organizationEntityList2 = compareOrgan(carsList);
                }
                searchList.addAll(organizationEntityList2);
            } else if (mOrgan.getType().equalsIgnoreCase("LINE")) { //搜索线路
                List<OrganizationEntity> allLines = OrganizationManage.getInstance().getAllLines();
                List<OrganizationEntity> organizationEntityList2 = compareOrgan(allLines);
                searchList.addAll(organizationEntityList2);
            } else if (mOrgan.getType().contains("COM")) { //搜索机构
                //所有机构
                List<OrganizationEntity> allOrgan = OrganizationManage.getInstance().getAllOrgan();
                List<OrganizationEntity> organizationEntityList2 = compareOrgan(allOrgan);
                searchList.addAll(organizationEntityList2);
            }
            //驾驶员：---------------------------------------------------------------------------------------------------------------------------
        } else if ("DRIVER".equals(mType)) {
            //搜索驾驶员
            if (mOrgan.getType().equalsIgnoreCase("DRIVER")) {
                 //所有驾驶员
                List<OrganizationEntity> allDriver = OrganizationManage.getInstance().getAllDriver();
                List<OrganizationEntity> organizationEntityList2 = compareOrgan(allDriver);
                searchList.addAll(organizationEntityList2);
            } else if (mOrgan.getType().contains("COM")) { //搜索机构
                //所有机构
                List<OrganizationEntity> allOrgan = OrganizationManage.getInstance().getAllOrgan();
                List<OrganizationEntity> organizationEntityList2 = compareOrgan(allOrgan);
                searchList.addAll(organizationEntityList2);
            }
            //查找企业---------------------------------------------------------------------------------------------------------------------------
        } else if ("COMPANY".equals(mType)) {
            //搜索企业 所有企业
            List<OrganizationEntity> organizationEntityList2 = compareOrgan(OrganizationManage.getInstance().getFirstOrganList());
            searchList.addAll(organizationEntityList2);
        } else if ("ORGAN".equals(mType)) {
            //从机构里查找机构
            List<OrganizationEntity> allOrgan = OrganizationManage.getInstance().getAllOrgan();
            List<OrganizationEntity> organizationEntityList2 = compareOrgan(allOrgan);
            searchList.addAll(organizationEntityList2);
        }
        // The keyword is set before the rows are added, presumably so the adapter can mark
        // matches.
        mAdapter.setKeyWord(mKey);
        mAdapter.addAll(searchList);
    }

    /**
     * Keeps entities whose name contains mKey, ignoring case. Each one stores the position of its
     * first match, and the list is sorted by that position, so earlier matches come first. With
     * key "ab", "abc" (0) comes before "Xab" (1). Collections.sort is stable, so equal positions
     * keep their source order. An empty key matches all entities at position 0. setIndex writes
     * into the shared entities themselves.
     */
    private List<OrganizationEntity> compareOrgan(List<OrganizationEntity> organs) {
        //2排序
        List<OrganizationEntity> organizationEntityList2 = new ArrayList<>();
        for (OrganizationEntity entity : organs) {
            if (entity.getName().toUpperCase().contains(mKey.toUpperCase())) {
                entity.setIndex(entity.getName().toUpperCase().indexOf(mKey.toUpperCase()));
                organizationEntityList2.add(entity);
            }
        }
        Collections.sort(organizationEntityList2, new Comparator<OrganizationEntity>() {
            @Override
            public int compare(OrganizationEntity o1, OrganizationEntity o2) {
                return o1.getIndex().compareTo(o2.getIndex());
            }
        });
        return organizationEntityList2;
    }

    /**
     * Works like compareOrgan, but compares the device field chosen by carDeviceType instead of
     * the name. An unknown type leaves properties as "", which only an empty key matches.
     */
    private List<OrganizationEntity> compareCarDevice(List<OrganizationEntity> organs,String carDeviceType) {
        //2排序
        List<OrganizationEntity> organizationEntityList2 = new ArrayList<>();
        for (OrganizationEntity entity : organs) {
            //设置对比的属性
            String properties="";
            switch (carDeviceType) {
                case "TYPE_CAR_IMEI":
                     properties=entity.getImei();
                    break;
                case "TYPE_CAR_MODEL":
                    properties=entity.getCarModel();
                    break;
                case "TYPE_CAR_SIM":
                    properties=entity.getSimCardno();
                    break;
                case "TYPE_CAR_DEVICE_ID":
                    properties=entity.getEqmtId();
                    break;
            }
            if (properties.toUpperCase().contains(mKey.toUpperCase())) {
                entity.setIndex(properties.toUpperCase().indexOf(mKey.toUpperCase()));
                organizationEntityList2.add(entity);
            }
        }
        Collections.sort(organizationEntityList2, (o1, o2) -> o1.getIndex().compareTo(o2.getIndex()));
        return organizationEntityList2;
    }

    /**
     * Handles the back button, clear and cancel. Back finishes without setting a result, while
     * cancel returns SEARCH_RESULTCODE1 with no data.
     */
    @OnClick({R.id.nav_left_img, R.id.btn_clear, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nav_left_img:
                finish();
                break;
            case R.id.btn_clear:
                // Emptying the text fires the watcher, which restores the base list. The focus and
                // keyboard calls then let the user type again straight away.
                mEdtSearch.setText("");
                mLinearNoData.setVisibility(View.GONE);
                mLlEmpty.setVisibility(View.GONE);
                mEdtSearch.requestFocus();
                showSoftInput(mEdtSearch);
                break;
            case R.id.tv_cancel:
                setResult(SEARCH_RESULTCODE1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Passes on LastSearchActivity's answer (the entity, or nothing if it was cancelled) as this
     * activity's own result, then finishes, so the chain of searches closes together. Any other
     * code pair is ignored and this screen stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_REQUESTCODR && resultCode == SEARCH_RESULTCODE1) {
            if (data != null) {
                OrganizationEntity organ = (OrganizationEntity) data.getSerializableExtra("organ");
                Intent mIntent2 = new Intent();
                mIntent2.putExtra("organ", organ);
                setResult(SEARCH_RESULTCODE1, mIntent2);
            } else {
                setResult(SEARCH_RESULTCODE1);
            }
            finish();
        }
    }
}
