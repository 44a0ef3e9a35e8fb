/*
 * Renders a list of OrganizationEntity search results. Each row shows the entity's name with the
 * search key highlighted, and a second line naming the organization it belongs to. Vehicle rows
 * (type "CAR", matched case-insensitively) also take their text color and an offline suffix from
 * the parsed status. setKeyWord supplies the key that sizes the highlight, so it should be set
 * before the list is redrawn.
 */
package com.braratra.cloudtool.ui.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.adapter.BaseListAdapter;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.enumerate.CarState;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.cloudtool.view.ViewHolder;

import java.util.List;

public class LastSearchAdapter extends BaseListAdapter<OrganizationEntity> {
    /**
     * Search text set by setKeyWord. Only its length is used here, and when it is null or empty no
     * highlight is drawn.
     */
    private String key;

    public LastSearchAdapter(Context context, List<OrganizationEntity> list) {
        super(context, list);
    }

    public void setKeyWord(String key) {
        this.key = key;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        // Inflates item_list_child only when no recycled view is passed in. Otherwise an old row
        // is reused, so every field below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_child, null);
        }
        TextView tv_name = ((TextView) ViewHolder.get(convertView, R.id.tv_name));
        TextView tv_organ_name = ((TextView) ViewHolder.get(convertView, R.id.tv_organ_name));
        OrganizationEntity entity = list.get(position);
        String deviceName = "";
        // When an entity is its own parent, its parentName is shown directly. Otherwise the parent
        // is looked up through OrganizationManage, and a missing parent leaves the second line
        // empty.
        if (entity != null && entity.getId().equals(entity.getParentId())) {
            tv_organ_name.setText(entity.getParentName());
        } else {
            OrganizationEntity organizationEntity = OrganizationManage.getInstance().getParentOrg(entity);
            if (organizationEntity != null) {
                tv_organ_name.setText(organizationEntity.getName());
            } else {
                tv_organ_name.setText("");
            }
        }

        if (entity.getType().equalsIgnoreCase("CAR")) {
            int state = 0;
            try {
                // A status that does not parse as an integer, such as null or non-numeric text,
                // falls into the catch and is shown the same as offline.
                state = Integer.parseInt(entity.getStatus());
                if (CarState.CAR_STATUS_1.getFlag() == state) {//车辆离线
                    tv_name.setTextColor(context.getResources().getColor(R.color.color_BBBBBB));
                    deviceName = entity.getName() + "(离线)";
                } else {
                    tv_name.setTextColor(context.getResources().getColor(R.color.color_666666));
                    deviceName = entity.getName();
                }
            } catch (Exception e) {
                tv_name.setTextColor(context.getResources().getColor(R.color.color_BBBBBB));
                deviceName = entity.getName() + "(离线)";
            }

            SpannableString spanString = new SpannableString(deviceName);
            Integer index1 = entity.getIndex();
            // A getIndex() of -1 means no highlight. Otherwise the span starts there and covers
            // key.length() characters, so index 2 with key "AB" colors characters 2 and 3.
            if (!TextUtils.isEmpty(key) && index1 != -1) {
                int length = key.length();
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#1DA7FF"));
                spanString.setSpan(span, index1, index1 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_name.setText(spanString);
        } else {
            // Non-vehicle rows always reset to the normal color, so a recycled row does not keep
            // the offline color.
            tv_name.setTextColor(context.getResources().getColor(R.color.color_666666));
            SpannableString spanString = new SpannableString(entity.getName());
            Integer index1 = entity.getIndex();
            if (!TextUtils.isEmpty(key) && index1 != -1) {
                int length = key.length();
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#1DA7FF"));
                spanString.setSpan(span, index1, index1 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_name.setText(spanString);
        }
        return convertView;
    }

}
