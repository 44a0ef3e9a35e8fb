/*
 * Binds organisation entries into item_organ_result_change rows in one of two modes set by
 * setSelectOrgan. Organisation mode gives each row a radio button and a right arrow; vehicle mode
 * uses a tick image and an indented name. CAR rows also show whether they are offline from their
 * status code. Selection comes from a list of positions shared with the constructor's caller, so
 * changes there show at the next bind.
 */
package com.braratra.cloudtool.view.organtree.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.enumerate.CarState;
import com.braratra.common.adapter.ListBaseAdapter;
import com.braratra.common.adapter.SuperViewHolder;
import com.braratra.common.utils.ScreenHelper;

import java.util.List;

public class OrganResultChangeAdapter extends ListBaseAdapter<OrganizationEntity> {
    /**
     * The caller's list itself is kept, not a copy.
     */
    private List<Integer> selectedList;//选中的选项
    private boolean isSelectOrgan;  //true选择机构  false选择车辆

    public OrganResultChangeAdapter(Context context, List<Integer> selectedList) {
        super(context);
        this.selectedList = selectedList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_organ_result_change;
    }

    @Override
    public void onBindItemHolder(final SuperViewHolder holder, OrganizationEntity item, final int position) {
        final RelativeLayout linearLayout = holder.getView(R.id.relative_item);
        TextView txvName = holder.getView(R.id.txv_name);
        ImageView imgSelected = holder.getView(R.id.img_select);
        RadioButton radioButton = holder.getView(R.id.rb_button);
        txvName.setText(item.getName());
        // Background and divider colours are reset on every bind, so a recycled row keeps none of
        // its earlier colours.
        linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        final View line = holder.getView(R.id.line);
        line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lightGray));
        // For CAR rows, a status equal to CAR_STATUS_1's flag, or one that fails to parse (caught
        // below), shows light grey with an offline suffix; any other number shows the plain name
        // in the normal colour.
        if(item.getType().equalsIgnoreCase("CAR")){//选择车辆
            try {
                int status = Integer.parseInt(item.getStatus());
                if (CarState.CAR_STATUS_1.getFlag() == status) {
                    txvName.setTextColor(mContext.getResources().getColor(R.color.color_BBBBBB));
                    txvName.setText(item.getName() + "(离线)");
                } else {
                    txvName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                    txvName.setText(item.getName());
                }
            } catch (Exception ex) {//异常
                txvName.setTextColor(mContext.getResources().getColor(R.color.color_BBBBBB));
                txvName.setText(item.getName() + "(离线)");
            }
            // A selected car then takes blue text and the tick whatever its status; with
            // selectedList [1, 3], positions 1 and 3 turn blue.
            if(selectedList.contains(position)) {
                txvName.setTextColor(mContext.getResources().getColor(R.color.color_1491ff));
                imgSelected.setVisibility(View.VISIBLE);
            }else{
                imgSelected.setVisibility(View.GONE);
            }
        }else if(selectedList.contains(position)){
            txvName.setTextColor(mContext.getResources().getColor(R.color.color_1491ff));
            if(isSelectOrgan){
                radioButton.setChecked(true);
            }else{
                imgSelected.setVisibility(View.VISIBLE);
            }
        }else{
            txvName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            if(isSelectOrgan)
                radioButton.setChecked(false);
            else{
                imgSelected.setVisibility(View.GONE);
            }
        }

        // Mode layout is applied after selection. Organisation mode shows the button container,
        // swaps the image to an arrow and clears the name's left margin. Vehicle mode hides the
        // container, uses the tick and indents the name by 15dp converted to pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)txvName.getLayoutParams();
        if(isSelectOrgan) {
            holder.getView(R.id.fl_button).setVisibility(View.VISIBLE);
            imgSelected.setImageResource(R.drawable.icon_arrow_right2);
            layoutParams.leftMargin = 0;
        }else{
            holder.getView(R.id.fl_button).setVisibility(View.GONE);
            imgSelected.setImageResource(R.drawable.select_tick);
            layoutParams.leftMargin = ScreenHelper.dip2Px(mContext, 15);
        }
    }

    /**
     * Does not refresh the list; rows take the new mode when next bound.
     */
    public void setSelectOrgan(boolean selectOrgan) {
        isSelectOrgan = selectOrgan;
    }
}
