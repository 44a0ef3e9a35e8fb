/*
 * Presents an organization tree as a drill-down picker: a horizontal tab list holds the path of
 * ancestors walked so far, and a vertical result list shows the children of the last tab, which
 * can be organs, lines, cars or drivers depending on the level code in type. The constructor fixes
 * type, isMultiSelect and showAllType before initView runs. initView wires the tab list, builds
 * the starting path through findParentOrgan, fills the result list and marks the current pick
 * through selectItem. A row tap either pushes a new tab (handleClick, handleOrganTypeClick) or
 * reports a pick to OnOrganSelectListener, and a tab tap pops tabs back to an earlier level, with
 * selectedList, resultList, selectedElementList and selectedPosList being the state these steps
 * share and rewrite.
 */
package com.braratra.cloudtool.view.organtree.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.cloudtool.view.ViewHolder;
import com.braratra.cloudtool.view.organtree.adapter.OrganResultChangeAdapter;
import com.braratra.cloudtool.view.organtree.adapter.TabAdapter;
import com.braratra.common.utils.ToastTools;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 机构页  tabRecyclerView
 */

public class OrganSelectLayoutChange extends LinearLayout {

    /**
     * Level codes held in type; each one decides which child kinds initResultData loads and which
     * handle*TypeClick method a row tap goes to.
     */
    public static final int SELECT_COMPANY = 1;
    public static final int SELECT_ORGAN = 2;
    public static final int SELECT_LINE = 3;
    public static final int SELECT_CAR = 4;
    public static final int SELECT_DRIVER = 5;

    private int type; //1-公司 ，2-机构，3-线路，4-车辆,5-驾驶员

    private OrganizationEntity originalOrgan; //当前选择的原始机构
    private boolean isMultiSelect; //多选？
    private String showAllType;    //菜单类型
    private List<OrganizationEntity> selectedList;   //选中的集合
    private List<OrganizationEntity> resultList = new ArrayList<>();   //展示的集合
    private List<OrganizationEntity> selectedElementList = new ArrayList<>(); //多选选中的集合
    /**
     * Row indices in resultList of the entries currently marked as selected; selectItem rebuilds
     * it after each reload, and it can hold -1 for an entry not present at the current level.
     */
    private List<Integer> selectedPosList = new ArrayList<>();
    /**
     * Index of the active tab; starts at -1 and is recomputed from selectedList on every tab tap.
     */
    private int selPos = -1;
    private TabAdapter mTabAdapter;
    private OrganResultChangeAdapter resultAdapter;
    private OnOrganSelectListener listener;
    private View.OnClickListener searchClickListener;
    private List<OrganizationEntity> originalOrganList;
    private Animation mLeftInAnimation;
    private Animation mRightInAnimation;
    private TextView tvClear;
    private TextView tvConfirm;
    private RecyclerView mTabRecyclerView;
    private RecyclerView rvResult;
    private LinearLayoutManager linearLayoutManager;
    private TextView tvSearch;
    private Context context;

    /**
     * With this constructor type stays 0, isMultiSelect false and showAllType null, so none of the
     * level branches in initResultData or the row click handler match.
     */
    public OrganSelectLayoutChange(Context context) {
        super(context);
        originalOrgan = new OrganizationEntity();
        originalOrgan.setType("COM");
        initView(context);
    }

    /**
     * @param originalOrgans 原始机构
     * @param showAllType    菜单类型
     */
    public OrganSelectLayoutChange(Context context, OrganizationEntity originalOrgans, List<OrganizationEntity> selectedList, String showAllType, boolean isMultiSelect, boolean isSelectGs) {
        super(context);
        this.isMultiSelect = isMultiSelect;
        this.showAllType = showAllType;
        // A null origin is replaced by a bare entity of type "COM", so the type checks below never
        // see null.
        if (originalOrgans == null) {
            originalOrgans = new OrganizationEntity();
            originalOrgans.setType("COM");
        }
        this.originalOrgan = originalOrgans;
        // Preselected entries seed the multi-select state; selectItem later maps them to row
        // positions.
        if (selectedList != null) {
            selectedElementList.addAll(selectedList);
        }
        // Reads as (non-empty menu type and origin is LINE and menu type is not BEHAVIOR) or
        // (non-empty menu type and origin type contains COM). When it holds, originalOrgan becomes
        // a synthetic "全部" entry with the origin's id as both id and parentId and isAll set; an
        // origin named N becomes "全部N", which selectItem then finds with indexOfAll.
        if (!TextUtils.isEmpty(showAllType) && originalOrgans.getType().equals("LINE") && !"BEHAVIOR".equals(showAllType) ||
                (!TextUtils.isEmpty(showAllType) && originalOrgans.getType().contains("COM"))) {
            OrganizationEntity organizationEntity = new OrganizationEntity();
            organizationEntity.setId(originalOrgans.getId());
            organizationEntity.setParentId(originalOrgans.getId());
            organizationEntity.setName("全部" + originalOrgans.getName());
            organizationEntity.setType(originalOrgans.getType());
            organizationEntity.setAll(true);
            this.originalOrgan = organizationEntity;
        }
        // Checked in order, so the menu type wins over isSelectGs, which wins over isMultiSelect,
        // which wins over the origin's own type. A multi-select with menu type "BEHAVIOR" gets
        // SELECT_LINE, and a single-select LINE origin with no menu type also gets SELECT_LINE,
        // through the later check.
        if ("ORGAN_LINE".equals(showAllType)) {
            type = SELECT_CAR;
        } else if ("BATTERY".equals(showAllType)) {
            type = SELECT_CAR;
        } else if ("BEHAVIOR".equals(showAllType)) {
            type = SELECT_LINE;
        } else if (isSelectGs) {
            type = SELECT_COMPANY;
        } else if (isMultiSelect) {
            type = SELECT_CAR;
        } else if (originalOrgans.getType().contains("COM")) {
            type = SELECT_ORGAN;
        } else if (originalOrgans.getType().equalsIgnoreCase("LINE")) {
            type = SELECT_LINE;
        } else if (originalOrgans.getType().equalsIgnoreCase("DRIVER")) {
            type = SELECT_DRIVER;
        } else {
            type = SELECT_CAR;
        }
        // Must run last, because initView reads type and isMultiSelect to set up the buttons, tabs
        // and result list.
        initView(context);
    }

    public int getType() {
        return type;
    }

    /**
     * Only changes how later reloads and taps behave; views already built by initView are not
     * rebuilt.
     */
    public void setType(int type) {
        this.type = type;
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with this as root, so the layout's children attach directly to this
        // LinearLayout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_organ_select_change, this);
        mTabRecyclerView = ViewHolder.get(inflate, R.id.tab_recyclerview);
        rvResult = ViewHolder.get(inflate, R.id.rv_result);
        LinearLayout llButton = ViewHolder.get(inflate, R.id.ll_button);
        tvClear = ViewHolder.get(inflate, R.id.tv_clear);
        tvConfirm = ViewHolder.get(inflate, R.id.tv_confirm);
        tvSearch = ViewHolder.get(inflate, R.id.tv_search);
        // The clear and confirm buttons appear only in multi-select mode, where the final pick is
        // reported on confirm rather than on a row tap.
        if (isMultiSelect) {
            llButton.setVisibility(View.VISIBLE);
        }
        // Company picking is a flat list from getFirstOrganList, so the tab path is hidden.
        if (type == SELECT_COMPANY) {
            mTabRecyclerView.setVisibility(GONE);
            tvSearch.setText("机构");
        } else if (type == SELECT_ORGAN) {
            tvSearch.setText("机构");
        }
        mLeftInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        mRightInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
        // A repeat count of 1 plays each slide twice at 200 ms per pass; fillAfter keeps the final
        // frame applied.
        mRightInAnimation.setDuration(200);
        mRightInAnimation.setRepeatCount(1);
        mRightInAnimation.setFillAfter(true);
        mLeftInAnimation.setDuration(200);
        mLeftInAnimation.setRepeatCount(1);
        mLeftInAnimation.setFillAfter(true);
        // Order matters: initSelectList needs mTabAdapter from initTabRecyclerView, and it creates
        // the resultAdapter and linearLayoutManager that selectItem and the listeners use.
        initTabRecyclerView();
        initSelectList();
        initListener();
    }


    private void initTabRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTabRecyclerView.setLayoutManager(manager);
        mTabAdapter = new TabAdapter(context);
        mTabRecyclerView.setAdapter(mTabAdapter);
        mTabAdapter.setSelectPos(selPos);
        // Tapping a tab pops back to that level. selPos is first reset to the last index, so a tap
        // on the current tab does nothing. Otherwise the tab just below the tapped one is kept in
        // oldSelectOrgan so selectItem can scroll back to it, and tabs are removed from the end
        // down so indices stay valid. Example: path [A, B, C, D] and a tap on index 1 give
        // oldSelectOrgan C; indices 3 and 2 go, the path is [A, B] and B's children reload.
        mTabAdapter.setOnItemClick((view, position) -> {
            selPos = selectedList.size() - 1;
            if (selPos == position) { //相同的不做处理
                return;
            }
            isTabClick = true;
            rvResult.startAnimation(mLeftInAnimation);
            selPos = position;
            oldSelectOrgan = selectedList.get(selPos + 1);
            int size = selectedList.size();
            mTabAdapter.setSelectPos(selPos);
            for (int i = size - 1; i > selPos; i--) { //删除list中已弃用的数据
                selectedList.remove(i);
                mTabAdapter.remove(i);
            }
            mTabAdapter.notifyDataSetChanged();
            initResultData(selectedList.get(selPos));
        });
    }

    private void initSelectList() {
        // The path holds entries above the start entity, not the entity itself; the entity shows
        // up as a highlighted row among its parent's children.
        selectedList = new ArrayList<>();  //选中标题集合

        // In multi-select the path comes from the first preselected entry, and with nothing
        // preselected the path stays empty.
        if (isMultiSelect) {
            if (!selectedElementList.isEmpty()) {
                findParentOrgan(selectedElementList.get(0));
            }
        } else {
            findParentOrgan(originalOrgan);
        }
        // An empty path falls back to the top organ as the only tab, and its children are listed.
        if (selectedList.size() == 0) {
            OrganizationEntity topOrgan = OrganizationManage.getInstance().getTopOrgan();
            selectedList.add(0, topOrgan);
            mTabAdapter.setSelectPos(0);
            mTabAdapter.setDataList(selectedList);
            initResultList(topOrgan);
        } else {
            // Otherwise the deepest entry becomes the active tab and is scrolled into view.
            mTabAdapter.setSelectPos(selectedList.size() - 1);
            mTabRecyclerView.scrollToPosition(selectedList.size() - 1);
            mTabAdapter.setDataList(selectedList);
            initResultList(selectedList.get(selectedList.size() - 1));
        }
    }

    /**
     * Prepends ancestors to selectedList one at a time, recursing on each parent found, so the
     * list ends up root first. Recursion ends when no parent is returned or, for SELECT_ORGAN, at
     * the root.
     */
    private void findParentOrgan(OrganizationEntity originalOrgans) {
        OrganizationEntity topOrgan = OrganizationManage.getInstance().getTopOrgan();
        // This test reads the field originalOrgan, not the argument, so it gives the same answer
        // at every recursion depth. When it holds, a single root tab is added and no walk happens:
        // for SELECT_ORGAN that tab is a synthetic "机构树" entry carrying the origin's parentId, and
        // otherwise it is the top organ.
        if (originalOrgan.getParentId() != null && originalOrgan.getParentId().equals(topOrgan.getParentId())) {   //公司
            if (type == SELECT_ORGAN) {
                OrganizationEntity entity = new OrganizationEntity();
                entity.setType("COM");
                entity.setName("机构树");
                entity.setId(originalOrgan.getParentId());
                selectedList.add(0, entity);
            } else {
                selectedList.add(0, topOrgan);
            }
        } else if (type == SELECT_DRIVER) {
            // A driver with no parentId gets "0" written into the entity passed in before the
            // lookup; drivers that have a parent are resolved through getDriverParentOrg instead.
            if (originalOrgans.getParentId() == null) {
                originalOrgans.setParentId("0");
                OrganizationEntity parentOrgan = OrganizationManage.getInstance().getParentOrg(originalOrgans);
                if (parentOrgan != null) {
                    selectedList.add(0, parentOrgan);
                    findParentOrgan(parentOrgan);
                }
            } else {
                OrganizationEntity parentOrgan = OrganizationManage.getInstance().getDriverParentOrg(originalOrgans);
                if (parentOrgan != null) {
                    selectedList.add(0, parentOrgan);
                    findParentOrgan(parentOrgan);
                }
            }
        } else if (type == SELECT_ORGAN) {
            // The walk stops at an entity with no parent or with the top organ's id. At that point
            // a synthetic "机构树" root tab carrying the top organ's parentId is prepended in place
            // of a real parent.
            if (originalOrgans.getParentId() == null || (originalOrgans.getId() != null && originalOrgans.getId().equals(topOrgan.getId()))) {    //根机构
                OrganizationEntity entity = new OrganizationEntity();
                entity.setType("COM");
                entity.setName("机构树");
                entity.setId(OrganizationManage.getInstance().getTopOrgan().getParentId());
                selectedList.add(0, entity);
            } else {
                OrganizationEntity parentOrgan = OrganizationManage.getInstance().getParentOrg(originalOrgans);
                if (parentOrgan != null) {
                    selectedList.add(0, parentOrgan);
                    findParentOrgan(parentOrgan);
                }
            }
        } else {
            OrganizationEntity parentOrgan = OrganizationManage.getInstance().getParentOrg(originalOrgans);
            if (parentOrgan != null) {
                selectedList.add(0, parentOrgan);
                findParentOrgan(parentOrgan);
            }
        }
    }


    private void initResultList(OrganizationEntity organizationEntity) {
        // 设置布局管理器
        linearLayoutManager = new LinearLayoutManager(context);
        // A fresh layout manager and adapter are made on each call; selectItem scrolls through
        // this linearLayoutManager.
        rvResult.setLayoutManager(linearLayoutManager);

// 设置适配器
        resultAdapter = new OrganResultChangeAdapter(context, selectedPosList);
        // The adapter is given selectedPosList; the click handlers and selectItem change that list
        // and then call notifyDataSetChanged.
        rvResult.setAdapter(resultAdapter);
        if (type == SELECT_ORGAN) {
            resultAdapter.setSelectOrgan(true);
        }
// 设置监听器
        resultAdapter.setListener(holder -> {
            holder.setOnClickListener(R.id.relative_item, () -> {
                OrganizationEntity entity = resultAdapter.getDataList().get(holder.getAdapterPosition());
                // A row tap is not a tab tap, so selectItem will scroll to the selection rather
                // than to oldSelectOrgan.
                isTabClick = false;
                if (entity == null) {
                    ToastTools.showCustom(context, "数据错误，请联系管理员");
                    return;
                }
                // A "全部" row ends the pick at once. Single-select reports it with the toast flag
                // true only when its id differs from originalOrgan's. Multi-select replaces the
                // whole selection with that one entry and reports it as a multi result without
                // waiting for confirm.
                if (entity.isAll()) {
                    if (listener != null) {
                        if (!isMultiSelect) {
                            listener.onOrganSelect(entity, !entity.getId().equals(originalOrgan.getId()), null, false);
                        } else {
                            selectedElementList.clear();
                            selectedElementList.add(entity);
                            listener.onOrganSelect(null, true, selectedElementList, true);
                        }
                    }
                    return;
                }
                if (type == SELECT_CAR) {
                    handleCarTypeClick(entity, holder.getAdapterPosition());
                } else if (type == SELECT_LINE) {
                    handleLineTypeClick(entity, holder.getAdapterPosition());
                } else if (type == SELECT_ORGAN) {
                    handleOrganTypeClick(entity);
                } else if (type == SELECT_DRIVER) {
                    handleDriverTypeClick(entity, holder.getAdapterPosition());
                } else if (type == SELECT_COMPANY) {
                    handleCompanyTypeClick(entity);
                }
            });

            // Reports the row without drilling down, so an organ or line can be picked as a whole;
            // the toast flag is again true only when the id differs from originalOrgan's.
            holder.setOnClickListener(R.id.fl_button, () -> {
                OrganizationEntity entity = resultAdapter.getDataList().get(holder.getAdapterPosition());
                if (listener != null) {
                    listener.onOrganSelect(entity, !entity.getId().equals(originalOrgan.getId()), null, false);
                }
            });
        });
        initResultData(organizationEntity);
    }

    /**
     * Reloads the children of the given entity into resultList in the order organs, lines, then
     * cars or drivers. addOrganAll may then put a "全部" entry at index 0, and selectItem marks and
     * scrolls to the current pick.
     */
    private void initResultData(OrganizationEntity organizationEntity) {
        resultList.clear();
        if (type == SELECT_CAR) {
            resultList.addAll(OrganizationManage.getInstance().getOrgansByOrgan(organizationEntity));
            resultList.addAll(OrganizationManage.getInstance().getLinesByOrgan(organizationEntity));
            List<OrganizationEntity> cars = OrganizationManage.getInstance().getCarsByOrgan(organizationEntity);
            resultList.addAll(cars);
            // addOrganAll takes its id and name from the last tab, which here is the entity being
            // listed.
            addOrganAll(resultList, organizationEntity);
        } else if (type == SELECT_LINE) {
            resultList.addAll(OrganizationManage.getInstance().getOrgansByOrgan(organizationEntity));
            resultList.addAll(OrganizationManage.getInstance().getLinesByOrgan(organizationEntity));
            addOrganAll(resultList, organizationEntity);
        } else if (type == SELECT_ORGAN) {
            resultList.addAll(OrganizationManage.getInstance().getOrgansByOrgan(organizationEntity));
        } else if (type == SELECT_DRIVER) {
            resultList.addAll(OrganizationManage.getInstance().getOrgansByOrgan(organizationEntity));
            resultList.addAll(OrganizationManage.getInstance().getDriversByOrgan(organizationEntity));
        } else if (type == SELECT_COMPANY) {
            // The company level ignores the argument and always lists the first-level organs.
            resultList.addAll(OrganizationManage.getInstance().getFirstOrganList());
        }
        resultAdapter.setDataList(resultList);
        selectItem();
    }

    private OrganizationEntity oldSelectOrgan = null;  //上次点击的机构,返回上级时据此滚动到原来的位置

    private void handleCarTypeClick(OrganizationEntity entity, int position) {
        // Kept for selectItem, which scrolls to this entry after a later tab tap back to this
        // level.
        oldSelectOrgan = entity;
        // Organ rows drill into organs, lines and cars; line rows drill into cars only; car rows
        // are picked.
        if (entity.getType().contains("COM")) { //公司
            handleClick(3, entity);
        } else if (entity.getType().equalsIgnoreCase("LINE")) {//线路
            handleClick(1, entity);
        } else if (isMultiSelect) {//车辆

            // A lone "全部" selection is dropped before the first car is toggled, so picking a car
            // replaces "all" rather than adding to it.
            if (selectedElementList.size() == 1 && selectedElementList.get(0).isAll()) {
                selectedElementList.clear();
                selectedPosList.clear();
            }
            // Toggling is keyed by row position. The matching entity is removed by id and the loop
            // stops right after, so the list is not changed while iteration continues.
            // remove(Integer.valueOf(position)) removes that value, not the element at that index.
            if (selectedPosList.contains(position)) {
                for (OrganizationEntity selectedEntity : selectedElementList) {
                    if (selectedEntity.getId().equals(entity.getId())) {
                        selectedElementList.remove(selectedEntity);
                        break;
                    }
                }
                selectedPosList.remove(Integer.valueOf(position));
            } else {
                selectedElementList.add(entity);
                selectedPosList.add(position);
            }
            resultAdapter.notifyDataSetChanged();
        } else { //车辆
            if (listener != null) {
                listener.onOrganSelect(entity, !entity.getId().equals(originalOrgan.getId()), null, false);
            }
        }
    }


    /**
     * Organ rows drill into organs and drivers, line rows into cars, and car rows into the car's
     * drivers. Any other row is a driver, which is added to the multi selection or reported at
     * once.
     */
    private void handleDriverTypeClick(OrganizationEntity entity, int position) {
        if (entity.getType().contains("COM")) { //公司
            handleClick(4, entity);
        } else if (entity.getType().equalsIgnoreCase("LINE")) {//线路
            handleClick(1, entity);
        } else if (entity.getType().equalsIgnoreCase("CAR")) {//车辆
            handleClick(5, entity);
        } else if (isMultiSelect) {
            // Adds the driver and its row position; in this mode the selection is reported on
            // confirm.
            selectedElementList.add(entity);
            selectedPosList.add(position);
            resultAdapter.notifyDataSetChanged();
        } else { //驾驶员
            if (listener != null) {
                listener.onOrganSelect(entity, !entity.getId().equals(originalOrgan.getId()), null, false);
            }
        }
    }

    /**
     * Organ rows drill into organs and lines; line rows toggle in multi-select or are reported;
     * other row types do nothing here.
     */
    private void handleLineTypeClick(OrganizationEntity entity, int position) {
        if (entity.getType().contains("COM")) { //公司
            handleClick(2, entity);
        } else if (entity.getType().equalsIgnoreCase("LINE")) {//线路
            if (isMultiSelect) { //多选
                if (selectedPosList.contains(position)) {
                    for (OrganizationEntity selectedEntity : selectedElementList) {
                        if (selectedEntity.getId().equals(entity.getId())) {
                            selectedElementList.remove(selectedEntity);
                            break;
                        }
                    }
                    selectedPosList.remove(Integer.valueOf(position));
                } else {
                    selectedElementList.add(entity);
                    selectedPosList.add(position);
                }
                resultAdapter.notifyDataSetChanged();
            } else {
                if (listener != null) {
                    listener.onOrganSelect(entity, !entity.getId().equals(originalOrgan.getId()), null, false);
                }
            }
        }
    }

    /**
     * Drills into an organ only when it has child organs; a leaf organ (null or empty child list)
     * is reported as the pick. No "全部" entry is added at this level.
     */
    private void handleOrganTypeClick(OrganizationEntity entity) {
        List<OrganizationEntity> instance = OrganizationManage.getInstance().getOrgansByOrgan(entity);
        if (instance == null || instance.size() == 0) {
            if (listener != null) {
                listener.onOrganSelect(entity, !entity.getId().equals(originalOrgan.getId()), null, false);
            }
            return;
        }
        // Pushing the tab before loading rows keeps the last entry of selectedList equal to the
        // level shown.
        selectedList.add(entity);
        mTabAdapter.setSelectPos(selectedList.size() - 1);
        mTabRecyclerView.scrollToPosition(selectedList.size() - 1);
        mTabAdapter.setDataList(selectedList);
        resultList.clear();
        resultList.addAll(instance);
        resultAdapter.setDataList(resultList);
        selectItem();
        rvResult.startAnimation(mRightInAnimation);
    }

    private void handleCompanyTypeClick(OrganizationEntity entity) {
        if (listener != null) {
            listener.onOrganSelect(entity, !entity.getId().equals(originalOrgan.getId()), null, false);
        }
    }

    // type: 1-车辆，2-机构+线路，3-机构+线路+车辆，4-机构+司机，5-司机
    private void handleClick(int type, OrganizationEntity entity) {
        // The int parameter type shadows the field and holds the level code from the comment
        // above, not a SELECT_ value. The entity is pushed as the new last tab first, because
        // addOrganAll builds its "全部" entry from the last tab.
        selectedList.add(entity);
        mTabAdapter.setSelectPos(selectedList.size() - 1);
        mTabRecyclerView.scrollToPosition(selectedList.size() - 1);
        mTabAdapter.setDataList(selectedList);
        resultList.clear();
        if (type == 3) {
            resultList.addAll(OrganizationManage.getInstance().getOrgansByOrgan(entity));
            resultList.addAll(OrganizationManage.getInstance().getLinesByOrgan(entity));
            List<OrganizationEntity> cars = OrganizationManage.getInstance().getCarsByOrgan(entity);
            // addOrganAll runs after the cars are added, so the "全部" entry appears whenever
            // organs, lines or cars exist at this level. It lands at index 0, ahead of them.
            resultList.addAll(cars);
            addOrganAll(resultList, entity);
        } else if (type == 2) {
            resultList.addAll(OrganizationManage.getInstance().getOrgansByOrgan(entity));
            resultList.addAll(OrganizationManage.getInstance().getLinesByOrgan(entity));
            addOrganAll(resultList, entity);
        } else if (type == 1) {
            // addOrganAll gets a separate car list only for its size check; the "全部" entry still
            // goes into resultList, which is empty here, so it sits at index 0 ahead of the cars
            // added next. Three cars therefore give four rows, with "全部" first.
            addOrganAll(OrganizationManage.getInstance().getCarsByOrgan(entity), entity);
            resultList.addAll(OrganizationManage.getInstance().getCarsByOrgan(entity));
        } else if (type == 4) {  //司机
            resultList.addAll(OrganizationManage.getInstance().getOrgansByOrgan(entity));
            resultList.addAll(OrganizationManage.getInstance().getDriversByOrgan(entity));
        } else if (type == 5) {
            resultList.addAll(OrganizationManage.getInstance().getDriversByOrgan(entity));
        }
        resultAdapter.setDataList(resultList);
        selectItem();
        // The slide-in plays after the rows are in place.
        rvResult.startAnimation(mRightInAnimation);
    }

    /**
     * Rebuilds selectedPosList from entities, because positions from the previous level do not
     * carry over. Multi-select maps every entry of selectedElementList, and single-select maps
     * only originalOrgan. "全部" entries are found with indexOfAll and others with indexOf, and an
     * entry that is not found yields -1.
     */
    private void selectItem() {
        selectedPosList.clear();
        if (isMultiSelect) {
            for (OrganizationEntity organizationEntity : selectedElementList) {
                int index;
                if (organizationEntity.isAll()) {
                    index = OrganizationManage.getInstance().indexOfAll(resultList, organizationEntity);
                } else {
                    index = OrganizationManage.getInstance().indexOf(resultList, organizationEntity);
                }
                selectedPosList.add(index);
            }
        } else {
            int indexOf;
            if (originalOrgan.isAll()) {
                indexOf = OrganizationManage.getInstance().indexOfAll(resultList, originalOrgan);
            } else {
                indexOf = OrganizationManage.getInstance().indexOf(resultList, originalOrgan);
            }
            selectedPosList.add(indexOf);
        }
        resultAdapter.notifyDataSetChanged();
        // After a row tap the list scrolls so the first selected row is at the top, or to the top
        // when none was found. After a tab tap it scrolls to oldSelectOrgan, the level just left,
        // falling back to the top when that is null or absent.
        if (!isTabClick) {
            if (selectedPosList.isEmpty() || selectedPosList.get(0) == -1) {
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
            } else {
                linearLayoutManager.scrollToPositionWithOffset(selectedPosList.get(0), 0);
            }
        } else {
            int indexOf = OrganizationManage.getInstance().indexOf(resultList, oldSelectOrgan);
            if (oldSelectOrgan == null || indexOf == -1) {
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
            } else {
                linearLayoutManager.scrollToPositionWithOffset(indexOf, 0);
            }
        }
    }

    private void initListener() {
        // Clearing only empties the local selection; nothing is reported until confirm.
        tvClear.setOnClickListener(view -> {
            selectedElementList.clear();
            selectedPosList.clear();
            resultAdapter.notifyDataSetChanged();

        });
        // Confirm reports the multi selection with a null single entity, the toast flag true and
        // isMulti true; an empty selection is reported as is.
        tvConfirm.setOnClickListener(view -> {
            if (listener != null) {
                listener.onOrganSelect(null, true, selectedElementList, true);
            }
        });
        // Search is delegated; with no searchClickListener the tap does nothing.
        tvSearch.setOnClickListener(view -> {
            if (searchClickListener != null) {
                searchClickListener.onClick(view);
            }
        });
    }


    /**
     * Adds a "全部" entry at index 0 of resultList whatever list is passed; the passed list is used
     * only for its size, and the entity only for its type and id. The entry's name, id, parentId,
     * type and corpId come from the last tab in selectedList, so callers must push the tab first.
     */
    public void addOrganAll(List<OrganizationEntity> list, OrganizationEntity organizationEntity) {
        // Returns early when the menu type is empty, and for "BATTERY" unless the entity's type
        // contains LINE. With "BATTERY", a LINE entity carries on and a COM entity returns; any
        // other non-empty menu type carries on.
        if ((TextUtils.isEmpty(showAllType) || "BATTERY".equals(showAllType)) && !("BATTERY".equals(showAllType) && organizationEntity.getType().contains("LINE"))) {
            return;
        }
        if ("BEHAVIOR".equals(showAllType)) {
            OrganizationEntity topOrgan = OrganizationManage.getInstance().getTopOrgan();
            // BEHAVIOR menus get no "全部" entry at the top organ level; below it they get the same
            // entry as other menus.
            if (organizationEntity.getId().equals(topOrgan.getId())) {
                return;
            }
            if (list.size() > 0 && selectedList.size() > 0) {
                OrganizationEntity organizationEntity1 = new OrganizationEntity();
                organizationEntity1.setId(selectedList.get(selectedList.size() - 1).getId());
                organizationEntity1.setParentId(selectedList.get(selectedList.size() - 1).getId());
                organizationEntity1.setName("全部" + selectedList.get(selectedList.size() - 1).getName());
                organizationEntity1.setType(selectedList.get(selectedList.size() - 1).getType());
                organizationEntity1.setCorpId(selectedList.get(selectedList.size() - 1).getCorpId());
                organizationEntity1.setAll(true);
                resultList.add(0, organizationEntity1);
            }
            return;
        }
        // Nothing is added for an empty level or an empty path. The entry's parentId equals its
        // id, the same shape the constructor gives a wrapped originalOrgan.
        if (list.size() > 0 && selectedList.size() > 0) {
            OrganizationEntity organizationEntity1 = new OrganizationEntity();
            organizationEntity1.setId(selectedList.get(selectedList.size() - 1).getId());
            organizationEntity1.setParentId(selectedList.get(selectedList.size() - 1).getId());
            organizationEntity1.setName("全部" + selectedList.get(selectedList.size() - 1).getName());
            organizationEntity1.setType(selectedList.get(selectedList.size() - 1).getType());
            organizationEntity1.setCorpId(selectedList.get(selectedList.size() - 1).getCorpId());
            organizationEntity1.setAll(true);
            resultList.add(0, organizationEntity1);
        }
    }

    public interface OnOrganSelectListener {
        /**
         * entity is the single pick, or null for a multi result. isShowToast is true when the pick
         * differs from originalOrgan by id, and always true for multi results. selectedEntities is
         * set only for multi results, which also have isMulti true.
         */
        void onOrganSelect(OrganizationEntity entity, boolean isShowToast, List<OrganizationEntity> selectedEntities, boolean isMulti);
    }

    public void setListener(OnOrganSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Set on a tab tap and cleared on a row tap; selectItem reads it to choose between scrolling
     * to the selection and scrolling to oldSelectOrgan.
     */
    private boolean isTabClick;

    public void setSearchClickListener(View.OnClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }
}
