/*
 * Backs an expandable search-result list in which each group title is a result category and its
 * children are the matching entries. The titles and results are held in two parallel lists indexed
 * by group. Each group shows at most three result rows; when it has more than three, a fourth tail
 * row replaces the rest and reports the total count. getChildType chooses between result rows and
 * the tail row, and getChildView inflates and recycles a separate holder for each type. Result
 * rows pick their displayed field by group title and highlight the search key.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.enumerate.CarState;
import com.braratra.cloudtool.utils.OrganizationManage;

import java.util.ArrayList;
import java.util.List;

public class OrganSearchAllAdapter extends BaseExpandableListAdapter {
    /**
     * Group titles. childList.get(i) holds the results for groupList.get(i), so both lists must
     * have the same length.
     */
    private List<String> groupList = new ArrayList<>();
    private List<List<Object>> childList = new ArrayList<>();
    private Context mContext;
    private String key;
    /**
     * Child view types returned by getChildType. They must stay within 0 to getChildTypeCount() -
     * 1.
     */
    private int DEFAULT_TYPE = 0;
    private int MORE_TYPE = 1;

    public OrganSearchAllAdapter(Context c) {

        mContext = c;
    }

    /**
     * Only replaces the stored references and refreshes nothing, so the caller has to notify the
     * adapter afterwards.
     */
    public void setData(List<String> groupList, List<List<Object>> childList, String key) {
        this.groupList = groupList;
        this.childList = childList;
        this.key = key;
    }


    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Caps the visible rows at four: three results plus the tail row. With 10 results this
        // returns 4; with 2 results it returns 2 and no tail is shown.
        if(childList.get(groupPosition).size() > 3) {
            return 4;
        }else{
            return childList.get(groupPosition).size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the constant 0, which the list accepts because hasStableIds reports false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_group, null);
            holder = new GroupViewHolder();
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.divider = (View) convertView.findViewById(R.id.view);
            holder.divider2 = (View) convertView.findViewById(R.id.view2);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The first group hides both dividers so that no separator is drawn at the top of the
        // list. Both branches are needed because a recycled group view keeps its previous
        // visibility.
        if (groupPosition == 0) {
            holder.divider.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);
        }
        holder.tv_type.setText(groupList.get(groupPosition));
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The row type chooses the layout and holder. Because getChildTypeCount declares two
        // types, a recycled convertView always comes from the same type, so the tag cast below
        // matches.
        int type = getChildType(groupPosition, childPosition);
        if (type == DEFAULT_TYPE) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_child, null);
                holder = new ChildViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_organ_name = (TextView) convertView.findViewById(R.id.tv_organ_name);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            Object object =  childList.get(groupPosition).get(childPosition);


            // Only OrganizationEntity children are filled in.
            if (object instanceof  OrganizationEntity){
                OrganizationEntity child = (OrganizationEntity) object;

                // Looked up once for both branches: the vehicle group and the non-vehicle rows
                // show its name as the second line.
                OrganizationEntity parentOrg = OrganizationManage.getInstance().getParentOrg(child);
                String deviceName = "";
                if (child.getType().equalsIgnoreCase("CAR")) {
                    // Resets the normal color first because a recycled row may still carry the
                    // offline color; the vehicle group may override it below.
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                    SpannableString spanString = null;
                    Integer index1 = null;
                    String groupName =   groupList.get(groupPosition);
                    String organName = "";
                    // The group title chooses the main text and the second line. For a title not
                    // listed here, both stay empty strings. The SIM, IMEI and device-ID groups
                    // show the vehicle name followed by its equipment type in parentheses; the
                    // model group shows the name alone.
                    switch (groupName){
                        case "车辆":
                            int state = 0;
                            try {
                                // Any parse failure, such as a null or non-numeric status, is
                                // shown the same as the offline state.
                                state = Integer.parseInt(child.getStatus());
                                if (CarState.CAR_STATUS_1.getFlag() == state) {//车辆离线
                                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_BBBBBB));
                                    deviceName = child.getName() + "(离线)";
                                } else {
                                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                                    deviceName = child.getName();
                                }
                            } catch (Exception e) {
                                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_BBBBBB));
                                deviceName = child.getName() + "(离线)";
                            }
                            if(parentOrg != null){
                                organName = parentOrg.getName();
                            }
                            break;
                        case "SIM卡号":
                            deviceName = child.getSimCardno();
                            organName = child.getName() + "(" + child.getEqmtType() + ")";
                            break;
                        case "IMEI":
                            deviceName = child.getImei();
                            organName = child.getName() + "(" + child.getEqmtType() + ")";
                            break;
                        case "设备ID":
                            deviceName = child.getEqmtId();
                            organName = child.getName() + "(" + child.getEqmtType() + ")";
                            break;
                        case "车辆型号":
                            deviceName = child.getCarModel();
                            organName = child.getName();
                            break;
                    }

                    spanString = new SpannableString(deviceName);
                    index1 = child.getIndex();
                    // A getIndex() of -1 means no highlight. With index 3 and key "12", the span
                    // covers characters 3 and 4, since the end offset is exclusive.
                    if(!TextUtils.isEmpty(key) && index1 != -1){
                        int length = key.length();
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#1491FF"));
                        spanString.setSpan(span, index1, index1+length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.tv_name.setText(spanString);
                    holder.tv_organ_name.setText(organName);

                } else {
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                    SpannableString spanString = new SpannableString(child.getName());
                    Integer index1 = child.getIndex();
                    if (!TextUtils.isEmpty(key) && index1 != -1) {
                        int length = key.length();
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#1491FF"));
                        spanString.setSpan(span, index1, index1 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.tv_name.setText(spanString);
                    // A missing parent clears the second line instead of leaving text from a
                    // recycled row.
                    if(parentOrg != null){
                        holder.tv_organ_name.setText(parentOrg.getName());
                    }else{
                        holder.tv_organ_name.setText("");
                    }
                }
            }

        } else {
            TailViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_tail, null);
                holder = new TailViewHolder();
                holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                convertView.setTag(holder);
            } else {
                holder = (TailViewHolder) convertView.getTag();
            }
            // Joins the group title with the full size of that group's list. For example, 10
            // results report a count of 10 even though only three rows are shown.
            holder.tv_more.setText("更多"+groupList.get(groupPosition)+"(共"+childList.get(groupPosition).size()+"个结果)");
        }
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Positions 0 to 2 are results, and position 3 is the tail only when the group holds more
        // than three entries; smaller groups contain only results.
        if (childList.get(groupPosition).size() > 3) {
            if (childPosition >= 3) {
                return MORE_TYPE;
            } else {
                return DEFAULT_TYPE;
            }
        }else{
            return DEFAULT_TYPE;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holders are cached as the view tag, so findViewById runs only when a row is first inflated.
     */
    class GroupViewHolder{
        TextView tv_type;
        View divider;
        View divider2;
    }
    class ChildViewHolder{
        TextView tv_name;
        TextView tv_organ_name;
    }
    class TailViewHolder{
        TextView tv_more;
    }
}
