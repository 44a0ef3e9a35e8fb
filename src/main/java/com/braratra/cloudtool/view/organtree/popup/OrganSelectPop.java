/*
 * Organization picker popup that wraps an OrganSelectLayoutChange in single-select or multi-select
 * mode. A selection goes from the layout's listener into CacheManage (only for single clicks) and
 * then to the single or multi listener. Every selection callback or search click closes the popup.
 * The constructor used decides the base class's query rule.
 */
package com.braratra.cloudtool.view.organtree.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.view.organtree.view.OrganSelectLayoutChange;
import com.braratra.common.view.button.DropdownButton;

import java.util.List;

public class OrganSelectPop extends BasePartShadowPop {

    private List<OrganizationEntity> organList;//多选情况传入的数据
    private boolean isSelectCompany;
    private OnMultiSelectListener multiSelectListener;
    private boolean isMultiSelect;//是否多选
    private String showAllType = "";
    private View.OnClickListener searchClickListener;


    /**
     * isQueryOrgan makes the base fetch the tree only until the organization cache flag is set.
     */
    public OrganSelectPop(Activity activity, DropdownButton button) {
        super(activity, button);
        this.isQueryOrgan = true;
    }


    /**
     * With isCarMonitor true, every show fetches the tree again.
     */
    public OrganSelectPop(Activity activity, DropdownButton button, boolean isCarMonitor) {
        super(activity, button);
        this.isCarMonitor = isCarMonitor;

    }

    public OrganSelectPop(Context context) {
        super(context);
    }

    @Override
    protected View initContentView() {


        OrganSelectLayoutChange organSelectLayout;
        // Only show(List) sets isMultiSelect, and only to true, so after one such call later
        // show(Object) calls also build the multi-select layout.
        if (isMultiSelect) {
            organSelectLayout = new OrganSelectLayoutChange(mContext, null, organList, showAllType, true, isSelectCompany);
        } else {
            organSelectLayout = new OrganSelectLayoutChange(mContext, (OrganizationEntity) organ, null, showAllType, false, isSelectCompany);
        }
        organSelectLayout.setListener((o, isClick, mulOrgans, isMul) -> {
            // Only a clicked, single-mode entity that is not the all entry is cached. DRIVER, CAR
            // and LINE each go to their own slot and other types go to none. With isSelectCompany
            // set, the entity is also saved as the organization.
            if (o != null && !o.isAll() && !isMul && isClick) {//单选
                switch (o.getType()) {
                    case "DRIVER":
                        CacheManage.getInstance().saveDriver(o);
                        break;
                    case "CAR":
                        CacheManage.getInstance().saveCar(o);
                        break;
                    case "LINE":
                        CacheManage.getInstance().saveLine(o);
                        break;
                }

                if (isSelectCompany)
                    CacheManage.getInstance().saveOrgan(o);
            }

            if (isClick) {//可点击
                if (!isMul && listener != null) {
                    listener.onPopSelect(o);
                }

                if (isMul && multiSelectListener != null) {
                    multiSelectListener.onMultiSelect(mulOrgans);
                }
            }

            // This runs even when isClick is false, so any callback from the layout closes the
            // popup.
            dismiss();

        });
        organSelectLayout.setSearchClickListener(v -> {
            if (searchClickListener != null)
                searchClickListener.onClick(v);
            dismiss();
        });
        return organSelectLayout;
    }


    @Override
    public void show(Object object) {
        super.show(object);
    }


    /**
     * Passes null as organ, since the multi-select layout is built from organList instead.
     */
    public void show(List<OrganizationEntity> list) {
        isMultiSelect = true;
        organList = list;
        super.show(null);
    }

    public void setShowAllType(String showAllType) {
        this.showAllType = showAllType;
    }

    public void setSelectCompany(boolean selectCompany) {
        isSelectCompany = selectCompany;
    }

    public void setSearchClickListener(View.OnClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    public void setMultiSelectListener(OnMultiSelectListener multiSelectListener) {
        this.multiSelectListener = multiSelectListener;
    }

    public interface OnMultiSelectListener {

        void onMultiSelect(List<OrganizationEntity> orgSelects);
    }


}
