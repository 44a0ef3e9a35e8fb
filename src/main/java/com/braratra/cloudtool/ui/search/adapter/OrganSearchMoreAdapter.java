/*
 * Lists every result of one search category using the item_list_child row layout. Each row has a
 * main text with the search key highlighted and an organization line. For vehicle entities, the
 * category key set through setCarDeviceType decides whether the main text is the SIM number, IMEI,
 * device ID, model, or the name with its offline status. Taps are forwarded with the row position
 * to an optional listener.
 */
package com.braratra.cloudtool.ui.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.enumerate.CarState;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.common.adapter.ListBaseAdapter;
import com.braratra.common.adapter.SuperViewHolder;

public class OrganSearchMoreAdapter extends ListBaseAdapter<OrganizationEntity> {
    /**
     * Search text; only its length is used, to size the highlight.
     */
    private String key;
    private OnItemClick mOnItemClick;
    /**
     * Category key compared in the switch. A switch on a String needs a non-null value, so
     * setCarDeviceType must be called before the first vehicle row is bound.
     */
    private String mCarDeviceType;

    public OrganSearchMoreAdapter(Context context) {
        super(context);
    }

    public void setKeyWord(String key) {
        this.key = key;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, OrganizationEntity entity, final int position) {
        // Reads from mDataList by position rather than from the entity argument.
        OrganizationEntity child = mDataList.get(position);

        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_organ_name = holder.getView(R.id.tv_organ_name);
        OrganizationEntity parentOrg = OrganizationManage.getInstance().getParentOrg(child);
        String deviceName = "";
        if (child.getType().equalsIgnoreCase("CAR")) {
            SpannableString spanString = null;
            Integer index1 = null;
            String organName = "";
            // Any value other than the four listed keys falls to the default and shows the name
            // with its status.
            switch (mCarDeviceType) {
                case "TYPE_CAR_SIM"://SIM卡号
                    deviceName = child.getSimCardno();
                    organName = child.getName() + "(" + child.getEqmtType() + ")";
                    break;
                case "TYPE_CAR_IMEI"://IMEI
                    deviceName = child.getImei();
                    organName = child.getName() + "(" + child.getEqmtType() + ")";
                    break;
                case "TYPE_CAR_DEVICE_ID"://设备ID
                    deviceName = child.getEqmtId();
                    organName = child.getName() + "(" + child.getEqmtType() + ")";
                    break;
                case "TYPE_CAR_MODEL":
                    deviceName = child.getCarModel();
                    organName = child.getName();
                    break;
                default://车牌号
                    int state = 0;
                    try {
                        // A status that does not parse, such as null or non-numeric text, is
                        // treated as offline.
                        state = Integer.parseInt(child.getStatus());
                        if (CarState.CAR_STATUS_1.getFlag() == state) {//车辆离线
                            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_BBBBBB));
                            deviceName = child.getName() + "(离线)";
                        } else {
                            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                            deviceName = child.getName();
                        }
                    } catch (Exception e) {
                        tv_name.setTextColor(mContext.getResources().getColor(R.color.color_BBBBBB));
                        deviceName = child.getName() + "(离线)";
                    }
                    if (parentOrg != null) {
                        organName = parentOrg.getName();
                    }
                    break;
            }

            spanString = new SpannableString(deviceName);
            index1 = child.getIndex();
            // A getIndex() of -1 skips the highlight. Otherwise key.length() characters from
            // getIndex() are colored, so index 0 with key "ABC" colors the first three characters.
            if (!TextUtils.isEmpty(key) && index1 != -1) {
                int length = key.length();
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#1491FF"));
                spanString.setSpan(span, index1, index1 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_name.setText(spanString);
            tv_organ_name.setText(organName);
        } else {
            // Non-vehicle rows set the normal color on every bind, so a recycled row does not keep
            // the offline color.
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            SpannableString spanString = new SpannableString(child.getName());
            Integer index1 = child.getIndex();
            if (!TextUtils.isEmpty(key) && index1 != -1) {
                int length = key.length();
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#1491FF"));
                spanString.setSpan(span, index1, index1 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_name.setText(spanString);
            if (parentOrg != null) {
                tv_organ_name.setText(parentOrg.getName());
            } else {
                tv_organ_name.setText("");
            }
        }

        // position is final, so the click reports the row index bound here. The listener is
        // null-checked, so taps before setOnItemClick do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClick != null) {
                    mOnItemClick.OnClickListener(view, position);
                }
            }
        });
    }

    public void setCarDeviceType(String type) {
        mCarDeviceType = type;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_child;
    }

    public interface OnItemClick {
        void OnClickListener(View view, int position);
    }
}
