/*
 * Lets the user search locally cached organization data (organizations, lines, cars, drivers and
 * car device fields) by a typed key and returns the picked entity to the caller as an activity
 * result. initView either starts setup at once or waits for QueryOrgan to report through mHandler.
 * Setup then reads the intent extras, wires the views and loads the source lists that match the
 * "type" extra. Every change to the search field runs doSearch, which rebuilds the parallel
 * searchGroup/searchChild lists shown in the expandable list. A child click returns the entity, or
 * opens LastSearchActivity or SearchMoreActivity, whose result onActivityResult passes on. Search
 * history is fetched, saved and deleted through RequestMethod, keyed by featuresType.
 */
package com.braratra.cloudtool.ui.search.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.RequestMethod;
import com.braratra.cloudtool.bean.HistorySearchBean;
import com.braratra.cloudtool.bean.HistorySearchEvent;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.ui.search.adapter.HistorySearchAdapter;
import com.braratra.cloudtool.ui.search.adapter.OrganSearchAllAdapter;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.cloudtool.utils.network.json.BaseResponse;
import com.braratra.cloudtool.utils.network.json.ListResponse;
import com.braratra.cloudtool.utils.network.retrofit.RxObserver;
import com.braratra.cloudtool.view.organtree.utils.QueryOrgan;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.utils.SoftKeyBoardListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrganSearchActivity extends BaseActivity implements View.OnClickListener  {
    @BindView(R.id.btn_clear)
    ImageView mBtnClear;
    @BindView(R.id.edt_search)
    EditText mEdtSearch;
    @BindView(R.id.linear_history)
    LinearLayout mLinearHistory;
    @BindView(R.id.rv_history)
    RecyclerView mRvHistory;
    @BindView(R.id.list_search)
    ExpandableListView mListSearch;
    @BindView(R.id.linear_no_data)
    LinearLayout mLinearNoData;
    @BindView(R.id.ll_empty)
    RelativeLayout mLlEmpty;
    @BindView(R.id.tv_emptyHint)
    TextView mTvEmpty;
    private OrganSearchAllAdapter mAdapter;
    private String mKey;

    /**
     * searchGroup and searchChild are parallel lists: the label at index i names the child list at
     * index i. doSearch rebuilds both together, and the adapter and click handlers index them by
     * group position.
     */
    private List<String> searchGroup = new ArrayList<>();
    private List<List<Object>> searchChild = new ArrayList<>();

    /**
     * Source lists filled by initData1. Only the lists the current mType needs are assigned, and
     * doSearch reads only the lists of the same mType branch.
     */
    private List<OrganizationEntity> mAllOrgan;
    private List<OrganizationEntity> mAllLines;
    private List<OrganizationEntity> mCarslist;
    private List<OrganizationEntity> mAllDriver;
    /**
     * Per-group result buffers that are reused on every search. doSearch clears them first and
     * then adds them to searchChild by reference.
     */
    private final List<Object> carList = new ArrayList<>();
    private final List<Object> lineList = new ArrayList<>();
    private final List<Object> driverList = new ArrayList<>();
    private final List<Object> organList = new ArrayList<>();
    private final List<Object> messageList = new ArrayList<>();

    private final List<Object> carModelList = new ArrayList<>();
    private final List<Object> carDeviceList = new ArrayList<>();
    private final List<Object> carSimList = new ArrayList<>();
    private final List<Object> carImeiList = new ArrayList<>();

    private HistorySearchAdapter mHistorySearchAdapter;
    /**
     * While true, the next history load decides whether the history panel or the result list is
     * visible. It is set false after each load and set true again after history is deleted.
     */
    private boolean isFirst = true;
    /**
     * Mirrors the history adapter's items, so a tapped chip position maps back to its search text.
     */
    private List<HistorySearchBean> mHistoryList = new ArrayList<>();
    private AlertDialog mDialog;
    private String otherType;
    private String mType;
    private boolean mShowParent;
    /**
     * Key for the history requests: the "otherType" extra when it is non-empty, otherwise the
     * "type" extra.
     */
    private String featuresType;//车辆、驾驶员、企业
    private String searchContent;//记录用户输入搜索内容
    private String mJumpFlag;

    /**
     * Request code for both follow-up search screens. SEARCH_RESULTCODE1 is the result that
     * onActivityResult relays to this screen's caller as SEARCH_RESULTCODE.
     */
    private final int SEARCH_REQUESTCODR = 0x1003;
    private final int SEARCH_RESULTCODE = 0x1002;
    private final int SEARCH_RESULTCODE1 = 0x1004;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organ_search;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {

    }

    /**
     * If the organization cache is not flagged as loaded, QueryOrgan fetches it and setup waits
     * for message 2 on mHandler. Otherwise setup runs now. initView1 must run before initData1,
     * because it reads mType and featuresType and creates the history adapter that the history
     * callback fills.
     */
    @Override
    protected void initView() {
        if (!CacheManage.getInstance().getIsCacheOrgan()) {
            QueryOrgan.getInstance().queryOrgan(mHandler, this);
        } else {
            initView1();
            initData1();
        }
    }

    private void initView1() {
        // Hides the clear button while the field holds no text apart from whitespace.
        if (TextUtils.isEmpty(mEdtSearch.getText().toString().trim())) {
            mBtnClear.setVisibility(View.GONE);
        }
        // The intent data must be read before the list views and initData1 use mType, otherType
        // and mJumpFlag.
        getIntentData();
        initChipsLayoutManager();
        initExpandListView();
        initEditSearch();
        mTvEmpty.setText("没有找到匹配的结果");
    }

    /**
     * Starts the asynchronous history fetch, then picks the local source lists by mType. For an
     * unrecognised or missing type no list is loaded.
     */
    private void initData1() {
        initHistorySearch();
        if ("LINE".equals(mType)) {
            mAllLines = OrganizationManage.getInstance().getAllLines();
            mAllOrgan = OrganizationManage.getInstance().getAllOrgan();
        } else if ("CAR".equals(mType)) {
            mCarslist = OrganizationManage.getInstance().getCarsList();
            mAllLines = OrganizationManage.getInstance().getAllLines();
            mAllOrgan = OrganizationManage.getInstance().getAllOrgan();
        } else if ("DRIVER".equals(mType)) {
            mAllDriver = OrganizationManage.getInstance().getAllDriver();
            mAllOrgan = OrganizationManage.getInstance().getAllOrgan();
        } else if ("COMPANY".equals(mType)) {//公司列表只搜索到公司
            mAllOrgan = OrganizationManage.getInstance().getFirstOrganList();
        } else if ("ORGAN".equals(mType)) {
            mAllOrgan = OrganizationManage.getInstance().getAllOrgan();
        }
    }

    private void initChipsLayoutManager() {
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(this)
                .setOrientation(1)
                .setScrollingEnabled(false)
                .build();
        // History entries are shown as chips through a ChipsLayoutManager with scrolling disabled.
        mRvHistory.setLayoutManager(chipsLayoutManager);
        mHistorySearchAdapter = new HistorySearchAdapter(this);
        mRvHistory.setAdapter(mHistorySearchAdapter);
        mHistorySearchAdapter.setOnItemClick(new HistorySearchAdapter.OnItemClick() {
            @Override
            public void OnClickListener(View view, int position) {
                // setText fires the text watcher right away, and the watcher sets mKey and runs
                // doSearch before setSelection reads mKey's length.
                mEdtSearch.setText(mHistoryList.get(position).getSearchContent());
                mEdtSearch.setSelection(mKey.length());
            }
        });
    }

    private void initExpandListView() {
        mAdapter = new OrganSearchAllAdapter(this);
        mListSearch.setAdapter(mAdapter);
        // Returning true consumes group clicks, so groups cannot be collapsed; doSearch expands
        // them all.
        mListSearch.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        mListSearch.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                //点击子列表的第一个，公司、车辆、驾驶员详情
                if (mAdapter.getChildType(groupPosition, childPosition) == 0) {
                    // Child type 0 is an entity row, so the object at this position is an
                    // OrganizationEntity. Its name becomes the search text that is saved to
                    // history.
                    OrganizationEntity organizationEntity = (OrganizationEntity) searchChild.get(groupPosition).get(childPosition);
                    searchContent = organizationEntity.getName();
                    // The entity is returned directly when its type equals mType ignoring case,
                    // when mType is COMPANY, or when mType is ORGAN and the type contains "COM".
                    // Example: with mType CAR, tapping a LINE entity fails every test and opens
                    // LastSearchActivity instead.
                    if (mType.equalsIgnoreCase(organizationEntity.getType())
                            || ("COMPANY".equals(mType))
                            || ("ORGAN".equals(mType) && organizationEntity.getType().contains("COM"))) {//点击的列表跟搜索类型符合，则直接返回
                        // Unless otherType is "REV", the pick is cached by entity type: lines and
                        // drivers always, cars only when otherType is not "DEAL", and anything
                        // else only in COMPANY mode. Example: in ORGAN mode a COM entity matches
                        // no branch, so nothing is cached.
                        if (!"REV".equals(otherType)) {
                            if (organizationEntity.getType().equalsIgnoreCase("LINE")) {
                                CacheManage.getInstance().saveLine(organizationEntity);
                            } else if (organizationEntity.getType().equalsIgnoreCase("CAR") && !"DEAL".equals(otherType)) {
                                CacheManage.getInstance().saveCar(organizationEntity);
                            } else if (organizationEntity.getType().equalsIgnoreCase("DRIVER")) {
                                CacheManage.getInstance().saveDriver(organizationEntity);
                            } else if ("COMPANY".equals(mType)) {
                                CacheManage.getInstance().saveOrgan(organizationEntity);
                            }
                        }
                        // History is saved with the entity name, then the entity is returned under
                        // "organ" with SEARCH_RESULTCODE and the screen finishes.
                        saveUserSearchContent();
                        if (!TextUtils.isEmpty(mJumpFlag)) {
                            Intent intent = new Intent();
                            intent.putExtra("organ", organizationEntity);
                            setResult(SEARCH_RESULTCODE, intent);
                            OrganSearchActivity.this.finish();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("organ", organizationEntity);
                            setResult(SEARCH_RESULTCODE, intent);
                            OrganSearchActivity.this.finish();
                        }
                    } else {//跳到 更多搜索结果界面
                        // The entity does not fit the searched type, so it is handed with the
                        // search context to LastSearchActivity. Its result comes back through
                        // onActivityResult.
                        saveUserSearchContent();
                        startActivityForResult(new Intent(OrganSearchActivity.this, LastSearchActivity.class)
                                        .putExtra("organ", (OrganizationEntity) searchChild.get(groupPosition).get(childPosition))
                                        .putExtra("type", mType)
                                        .putExtra("key", mKey)
                                        .putExtra("showParent", mShowParent)
                                        .putExtra("otherType", otherType)
                                        .putExtra("jump_flag", mJumpFlag),
                                SEARCH_REQUESTCODR);
                    }
                } else {//点击子列表的其他项，跳到二次搜索界面
                    // For row types other than 0, the entity is read from the row just before, at
                    // childPosition - 1.
                    String groupName = searchGroup.get(groupPosition);
                    // Stays empty unless that entity is a CAR and the group is one of the four car
                    // device groups. Example: a row under the SIM group label gives
                    // "TYPE_CAR_SIM".
                    String carDeviceType = "";
                    if ("CAR".equalsIgnoreCase(((OrganizationEntity) searchChild.get(groupPosition).get(childPosition - 1)).getType())) {
                        switch (groupName) {
                            case "车辆型号":
                                carDeviceType = "TYPE_CAR_MODEL";
                                break;
                            case "设备ID":
                                carDeviceType = "TYPE_CAR_DEVICE_ID";
                                break;
                            case "SIM卡号":
                                carDeviceType = "TYPE_CAR_SIM";
                                break;
                            case "IMEI":
                                carDeviceType = "TYPE_CAR_IMEI";
                                break;
                        }
                    }
                    startActivityForResult(new Intent(OrganSearchActivity.this, SearchMoreActivity.class)
                                    .putExtra("organ", (OrganizationEntity) searchChild.get(groupPosition).get(childPosition - 1))
                                    .putExtra("type", mType)
                                    .putExtra("carDeviceType", carDeviceType)
                                    .putExtra("key", mKey)
                                    .putExtra("showParent", mShowParent)
                                    .putExtra("otherType", otherType)
                                    .putExtra("jump_flag", mJumpFlag),
                            SEARCH_REQUESTCODR);
                }
                // Returning false leaves the click to the list's default handling.
                return false;
            }
        });

    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Reads the search mode, the secondary mode, the jump flag and whether parents are shown.
        // All of these are passed on to the follow-up screens.
        mType = intent.getStringExtra("type");
        otherType = intent.getStringExtra("otherType");
        mJumpFlag = intent.getStringExtra("jump_flag");
        mShowParent = intent.getBooleanExtra("showParent", false);
        // Example: type CAR with otherType DEAL gives featuresType DEAL; type CAR with no
        // otherType gives CAR.
        if (!TextUtils.isEmpty(otherType)) {
            featuresType = otherType;
        } else {
            featuresType = mType;
        }

        // The hint lists the fields that doSearch matches for each mode.
        if ("LINE".equals(mType)) {
            mEdtSearch.setHint("机构/线路");
        } else if ("CAR".equals(mType)) {
            mEdtSearch.setHint("机构/线路/车牌号/车辆型号/设备ID/SIM卡号/IMEI");
        } else if ("DRIVER".equals(mType)) {
            mEdtSearch.setHint("机构/驾驶员");
        } else if ("COMPANY".equals(mType) || "ORGAN".equals(mType)) {
            mEdtSearch.setHint("机构");
        }
    }

    private void initEditSearch() {
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The key is trimmed and then stripped of every space. Example: " a b " trims to
                // "a b", so mKey becomes "ab" and a search runs on each edit.
                String key = mEdtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    mKey = key.replace(" ", "");
                    if (!TextUtils.isEmpty(mKey)) {
                        mBtnClear.setVisibility(View.VISIBLE);
                        mLinearHistory.setVisibility(View.GONE);
                        mListSearch.setVisibility(View.VISIBLE);
                        doSearch();
                    }
                } else {
                    // Here the field is empty or holds only whitespace. The clear button stays
                    // visible while any characters remain, so whitespace can be cleared. The
                    // history panel comes back only if there are entries. Results are emptied, and
                    // mKey keeps its previous value.
                    if (mEdtSearch.getText().toString().length() > 0) {
                        mBtnClear.setVisibility(View.VISIBLE);
                    } else {
                        mBtnClear.setVisibility(View.GONE);
                    }
                    if (mHistorySearchAdapter.getDataList().size() > 0) {
                        mLinearHistory.setVisibility(View.VISIBLE);
                        mListSearch.setVisibility(View.GONE);
                    }
                    mLinearNoData.setVisibility(View.GONE);
                    mLlEmpty.setVisibility(View.GONE);

                    searchChild.clear();
                    searchGroup.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //设置软键盘的搜索监听
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断actionId是否为搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key saves the current mKey to history when the field is not blank
                    // and hides the keyboard when there is any text. Returning true consumes the
                    // action.
                    if (!TextUtils.isEmpty(mEdtSearch.getText().toString().trim())) {
                        searchContent = mKey;
                        saveUserSearchContent();
                    }
                    if (!TextUtils.isEmpty(mEdtSearch.getText().toString())) {
                        // 强制隐藏键盘
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEdtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return true;
                }
                return false;
            }
        });

        // The cursor is shown only while the soft keyboard is visible.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mEdtSearch.setCursorVisible(true);
            }

            @Override
            public void keyBoardHide(int height) {
                mEdtSearch.setCursorVisible(false);
            }
        });

        // On the first layout pass the field takes focus and the keyboard opens. The listener then
        // removes itself, so later layouts do not pull focus back.
        mEdtSearch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mEdtSearch.requestFocus();
                showSoftInput(mEdtSearch);
                mEdtSearch.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 获取用户搜索历史记录
     */
    private void initHistorySearch() {
        // On success the adapter and mHistoryList are both replaced with the server list, so chip
        // positions stay in step.
        RequestMethod.getInstance().getUserSearchContent(featuresType, this, new RxObserver<ListResponse<HistorySearchBean>>() {
            @Override
            protected void onSuccess(ListResponse<HistorySearchBean> response) {
                mHistorySearchAdapter.clear();
                mHistoryList.clear();
                mHistoryList.addAll(response.getData());
                // Only the first load after creation or deletion switches panels. Reloads after
                // saving a search leave the result list visible while the user is working with it.
                if (isFirst) {
                    if (response.getData().size() > 0) {
                        mLinearHistory.setVisibility(View.VISIBLE);
                        mListSearch.setVisibility(View.GONE);
                    } else {
                        mLinearHistory.setVisibility(View.GONE);
                        mListSearch.setVisibility(View.VISIBLE);
                    }
                }
                mHistorySearchAdapter.addAll(response.getData());
                isFirst = false;
            }

            @Override
            protected void onFinished() {
            }
        });
    }

    /**
     * 保存用户输入的搜索内容
     */
    private void saveUserSearchContent() {
        // Sends featuresType with searchContent, which the caller must set first. On success the
        // history is reloaded so the new entry shows.
        HashMap<String, String> params = new HashMap<>();
        params.put("featuresType", featuresType);
        params.put("searchContent", searchContent);
        RequestMethod.getInstance().saveUserSearchContent(params, this, new RxObserver<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response) {
                initHistorySearch();
            }

            @Override
            protected void onFinished() {
            }
        });
    }

    /**
     * 执行搜索操作
     */
    private void doSearch() {
        // All buffers are cleared and the adapter is notified first, so results from the previous
        // key are not shown while the new groups are built.
        searchChild.clear();
        searchGroup.clear();
        carList.clear();
        driverList.clear();
        lineList.clear();
        organList.clear();
        messageList.clear();
        carModelList.clear();
        carDeviceList.clear();
        carSimList.clear();
        carImeiList.clear();
        mAdapter.notifyDataSetChanged();
        // In this branch organFilters holds line matches and lineFilters holds organization
        // matches. Each group is added only when its first, earliest-matching entity has the
        // expected type.
        if ("LINE".equals(mType)) {//只匹配机构和线路
            List<OrganizationEntity> organFilters = compareOrgan(mAllLines);
            List<OrganizationEntity> lineFilters = compareOrgan(mAllOrgan);
            if (organFilters.size() > 0 && organFilters.get(0).getType().equalsIgnoreCase("LINE")) {
                searchGroup.add("线路");
                lineList.addAll(organFilters);
                searchChild.add(lineList);
            }
            if (lineFilters.size() > 0 && lineFilters.get(0).getType().contains("COM")) {
                searchGroup.add("机构");
                organList.addAll(lineFilters);
                searchChild.add(organList);
            }
        } else if ("CAR".equals(mType)) {//车辆需要匹配机构 、线路 、车辆
            // Group order in CAR mode is cars, lines, organizations, then model, device ID, SIM
            // and IMEI. An entity matching in more than one field appears in each of those groups.
            List<OrganizationEntity> organFilters = compareOrgan(mCarslist);
            List<OrganizationEntity> lineFilters = compareOrgan(mAllLines);
            List<OrganizationEntity> companyFilters = compareOrgan(mAllOrgan);
            //车辆型号 ,设备ID ,sim卡,imei
            List<OrganizationEntity> carModelFilters = compareCarDevice(OrganizationManage.getInstance().getAllCarModel(), "TYPE_CAR_MODEL");
            List<OrganizationEntity> carDeviceFilters = compareCarDevice(OrganizationManage.getInstance().getAllCarDeviceId(), "TYPE_CAR_DEVICE_ID");
            List<OrganizationEntity> carSimFilters = compareCarDevice(OrganizationManage.getInstance().getAllCarSim(), "TYPE_CAR_SIM");
            List<OrganizationEntity> carImeiFilters = compareCarDevice(OrganizationManage.getInstance().getAllCarImei(), "TYPE_CAR_IMEI");

            if (organFilters.size() > 0 && organFilters.get(0).getType().equalsIgnoreCase("CAR")) {
                searchGroup.add("车辆");
                carList.addAll(organFilters);
                searchChild.add(carList);
            }

            if (lineFilters.size() > 0 && lineFilters.get(0).getType().equalsIgnoreCase("LINE")) {
                searchGroup.add("线路");
                lineList.addAll(lineFilters);
                searchChild.add(lineList);
            }

            if (companyFilters.size() > 0 && companyFilters.get(0).getType().contains("COM")) {
                searchGroup.add("机构");
                organList.addAll(companyFilters);
                searchChild.add(organList);
            }

            if (!carModelFilters.isEmpty()) {
                searchGroup.add("车辆型号");
                carModelList.addAll(carModelFilters);
                searchChild.add(carModelList);
            }

            if (!carDeviceFilters.isEmpty()) {
                searchGroup.add("设备ID");
                carDeviceList.addAll(carDeviceFilters);
                searchChild.add(carDeviceList);
            }

            if (!carSimFilters.isEmpty()) {
                searchGroup.add("SIM卡号");
                carSimList.addAll(carSimFilters);
                searchChild.add(carSimList);
            }

            if (!carImeiFilters.isEmpty()) {
                searchGroup.add("IMEI");
                carImeiList.addAll(carImeiFilters);
                searchChild.add(carImeiList);
            }
        } else if ("DRIVER".equals(mType)) {
            List<OrganizationEntity> companyFilters = compareOrgan(mAllDriver);
            List<OrganizationEntity> driverFilters = compareOrgan(mAllOrgan);
            if (companyFilters.size() > 0 && companyFilters.get(0).getType().equalsIgnoreCase("DRIVER")) {
                searchGroup.add("驾驶员");
                driverList.addAll(companyFilters);
                searchChild.add(driverList);
            }
            if (driverFilters.size() > 0 && driverFilters.get(0).getType().contains("COM")) {
                searchGroup.add("机构");
                organList.addAll(driverFilters);
                searchChild.add(organList);
            }
        } else if ("COMPANY".equals(mType) || "ORGAN".equals(mType)) {//公司列表只搜索到公司
            List<OrganizationEntity> companyFilters = compareOrgan(mAllOrgan);
            if (companyFilters.size() > 0 && companyFilters.get(0).getType().contains("COM")) {
                searchGroup.add("机构");
                organList.addAll(companyFilters);
                searchChild.add(organList);
            }
        }

        // With no groups the no-data views show. Otherwise the adapter receives the groups, the
        // children and the key, and every group is expanded.
        if (searchGroup.size() == 0) {
            mLinearNoData.setVisibility(View.VISIBLE);
            mLlEmpty.setVisibility(View.VISIBLE);
        } else {
            mLinearNoData.setVisibility(View.GONE);
            mLlEmpty.setVisibility(View.GONE);
            mAdapter.setData(searchGroup, searchChild, mKey);
            for (int i = 0; i < searchGroup.size(); i++) {
                mListSearch.expandGroup(i);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Matching is a case-insensitive substring test on the name. The match offset is written into
     * the entity's own index, and matches are sorted by that offset ascending. Example: for key
     * "ab", "abc" gets 0 and "xAB" gets 1, so "abc" comes first; equal offsets keep their source
     * order because the sort is stable.
     */
    private List<OrganizationEntity> compareOrgan(List<OrganizationEntity> organizationEntities) {
        List<OrganizationEntity> filters = new ArrayList<>();
        for (OrganizationEntity organizationEntity : organizationEntities) {
            if (organizationEntity.getName().toUpperCase().contains(mKey.toUpperCase())) {
                int index = organizationEntity.getName().toUpperCase().indexOf(mKey.toUpperCase());
                organizationEntity.setIndex(index);
                filters.add(organizationEntity);
            }
        }
        Collections.sort(filters, (o1, o2) -> o1.getIndex().compareTo(o2.getIndex()));
        return filters;
    }

    /**
     * Works like compareOrgan, but the text matched is the field chosen by filter: model, device
     * ID, SIM number or IMEI. The offset is written into the same index property of the entity.
     */
    private List<OrganizationEntity> compareCarDevice(List<OrganizationEntity> list, String filter) {
        List<OrganizationEntity> filters = new ArrayList<>();
        for (OrganizationEntity organizationEntity : list) {
            String key = "";
            switch (filter) {
                case "TYPE_CAR_MODEL":
                    key = organizationEntity.getCarModel();
                    break;
                case "TYPE_CAR_DEVICE_ID":
                    key = organizationEntity.getEqmtId();
                    break;
                case "TYPE_CAR_SIM":
                    key = organizationEntity.getSimCardno();
                    break;
                case "TYPE_CAR_IMEI":
                    key = organizationEntity.getImei();
                    break;
            }
            if (key.toUpperCase().contains(mKey.toUpperCase())) {
                int index = key.toUpperCase().indexOf(mKey.toUpperCase());
                organizationEntity.setIndex(index);
                filters.add(organizationEntity);
            }
        }
        Collections.sort(filters, (o1, o2) -> o1.getIndex().compareTo(o2.getIndex()));
        return filters;
    }

    /**
     * Cancel closes the screen. The clear button empties the field, which runs the watcher's empty
     * branch, and reopens the keyboard. The clear-history area asks for confirmation first.
     */
    @OnClick({R.id.btn_clear, R.id.tv_cancel, R.id.relative_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.btn_clear:
                mEdtSearch.setText("");
                showSoftInput(mEdtSearch);
                break;
            case R.id.relative_clear:
                initDelDialog();
                break;
        }
    }

    /**
     * 删除历史记录
     */
    private void deleteHistorySearch() {
        // On success isFirst is reset, so the reload can switch back to the results panel when the
        // history is now empty. The progress dialog closes whether the request succeeds or fails.
        showProgressDialog();
        RequestMethod.getInstance().delUserContentByFeaturesType(featuresType, this, new RxObserver<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response) {
                isFirst = true;
                initHistorySearch();
            }

            @Override
            protected void onFinished() {
                dismissProgressDialog();
            }
        });
    }

    private void initDelDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mDialog = new AlertDialog.Builder(this, R.style.Dialog).show();
        Window dialogWindow = mDialog.getWindow();
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        dialogWindow.setAttributes(lp);
        View view = inflater.inflate(R.layout.layout_dialog_del, null);
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a follow-up screen returns SEARCH_RESULTCODE1, its entity is passed on under
        // SEARCH_RESULTCODE, or an empty result is set if no data came back, and this screen
        // finishes. The caller gets the same code whether the pick was made here or further on.
        if (requestCode == SEARCH_REQUESTCODR && resultCode == SEARCH_RESULTCODE1) {
            if (data != null) {
                OrganizationEntity organizationEntity = (OrganizationEntity) data.getSerializableExtra("organ");
                Intent intent = new Intent();
                intent.putExtra("organ", organizationEntity);
                setResult(SEARCH_RESULTCODE, intent);
            } else {
                setResult(SEARCH_RESULTCODE);
            }
            OrganSearchActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the delete dialog's buttons. OK starts the asynchronous delete and closes the
        // dialog without waiting for it.
        switch (v.getId()) {
            case R.id.tv_cancel:
                mDialog.dismiss();
                break;
            case R.id.tv_ok:
                deleteHistorySearch();
                mDialog.dismiss();
                break;
        }
    }

    /**
     * Reloads the history on the main thread whenever a HistorySearchEvent is delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrganEvent(HistorySearchEvent event) {
        initHistorySearch();
    }

    /**
     * Receives QueryOrgan's progress messages during cache loading: 1 shows the progress dialog, 2
     * completes loading, and 3 closes the progress dialog.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showProgressDialog(false);
                    break;
                case 2:
                    // The cache is flagged as loaded before the deferred setup runs, so later
                    // openings of this screen go straight to setup in initView.
                    CacheManage.getInstance().saveIsCacheOrgan(true);
                    initView1();
                    initData1();
                    dismissProgressDialog();
                    break;
                case 3:
                    dismissProgressDialog();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ("SELECT_DRIVER".equals(otherType)) {
        }
    }
}
