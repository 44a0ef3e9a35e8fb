/*
 * Lists each item of the searched type found under the tapped organization or line, with
 * parameters taken from the launching intent. initData walks the tree below that entry through
 * nodes whose type contains COM and through lines, marks where the keyword falls in each name for
 * highlighting, and refreshes the adapter. Tapping a row caches it as the last line, car or driver
 * when otherType allows, then returns it with result code 0x1004 and closes.
 */
package com.braratra.cloudtool.ui.search.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.ui.search.adapter.LastSearchAdapter;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.cloudtool.view.navigation.Navigation;
import com.braratra.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 搜索结果的下一级：列出所点机构/线路下属于搜索类型(type)的项，选中后以"organ"返回上一页
 */
public class LastSearchActivity extends BaseActivity {
    private final int SEARCH_RESULTCODE1 = 0x1004;

    private ListView mListView;
    private LastSearchAdapter mAdapter;
    /**
     * Backing list shared with the adapter; it is filled in place, so notifyDataSetChanged is
     * enough to show it.
     */
    private final List<OrganizationEntity> mList = new ArrayList<>();
    //点击的机构或线路
    private OrganizationEntity mOrgan;
    //搜索内容类型(LINE:线路 DRIVER:驾驶员 CAR:车辆 ORGAN:机构 COMPANY:企业)
    private String mType;
    //搜索关键字
    private String mKey;
    /**
     * Caller's mode: REV turns off all caching on selection and DEAL turns off caching of cars
     * only.
     */
    private String otherType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_last_search;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        mOrgan = (OrganizationEntity) intent.getSerializableExtra("organ");
        mType = intent.getStringExtra("type");
        mKey = intent.getStringExtra("key");
        otherType = intent.getStringExtra("otherType");

        Navigation navigation = findViewById(R.id.navigation);
        navigation.setLeftImage(R.drawable.icon_back);
        navigation.setTitle(mOrgan != null ? mOrgan.getName() : "");
        navigation.setListener(this);

        mListView = findViewById(R.id.list_search);
        mListView.setEmptyView(findViewById(R.id.tv_emptyHint));
        mAdapter = new LastSearchAdapter(this, mList);
        mAdapter.setKeyWord(mKey);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            OrganizationEntity organizationEntity = mList.get(position);
            // 与搜索页相同：REV不缓存，DEAL不缓存车辆
            if (!"REV".equals(otherType)) {
                // getType is non-null here, since collectChildren only adds entries whose type
                // matched mType.
                if (organizationEntity.getType().equalsIgnoreCase("LINE")) {
                    CacheManage.getInstance().saveLine(organizationEntity);
                } else if (organizationEntity.getType().equalsIgnoreCase("CAR") && !"DEAL".equals(otherType)) {
                    CacheManage.getInstance().saveCar(organizationEntity);
                } else if (organizationEntity.getType().equalsIgnoreCase("DRIVER")) {
                    CacheManage.getInstance().saveDriver(organizationEntity);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("organ", organizationEntity);
            setResult(SEARCH_RESULTCODE1, intent);
            finish();
        });
    }

    @Override
    protected void initData() {
        // Without a parent or a type nothing can match, so the list stays empty and the empty hint
        // shows.
        if (mOrgan == null || TextUtils.isEmpty(mType)) {
            return;
        }
        collectChildren(mOrgan, new HashSet<>());
        // 关键字在名称中的位置，-1表示不包含，供适配器高亮
        for (OrganizationEntity entity : mList) {
            if (TextUtils.isEmpty(mKey)) {
                entity.setIndex(-1);
            } else {
                // Case-insensitive match, e.g. key "bus" in name "No.3 BUS" gives index 5; no
                // match gives -1.
                entity.setIndex(entity.getName().toUpperCase().indexOf(mKey.toUpperCase()));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 逐级查找parent下类型为mType的项，经过下级机构和线路
     */
    private void collectChildren(OrganizationEntity parent, Set<String> visited) {
        // visited holds ids already expanded, so a cycle in parent ids or a node reached twice
        // cannot recurse forever; a null id ends the branch.
        if (parent.getId() == null || !visited.add(parent.getId())) {
            return;
        }
        for (OrganizationEntity entity : OrganizationManage.getInstance().getAll()) {
            if (entity.getType() == null || !parent.getId().equals(entity.getParentId())
                    || parent.getId().equals(entity.getId())) {
                continue;
            }
            // A match is added and not descended into; only non-matching nodes whose type contains
            // COM, or lines, are searched further, e.g. with mType CAR a line's cars are collected
            // but nothing below a car is.
            if (mType.equalsIgnoreCase(entity.getType())) {
                mList.add(entity);
            } else if (entity.getType().contains("COM") || entity.getType().equalsIgnoreCase("LINE")) {
                collectChildren(entity, visited);
            }
        }
    }
}
