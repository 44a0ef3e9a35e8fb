/*
 * Shows a vehicle's indicator icons, gear and next-station text on a dashboard screen, driven by
 * bit strings in a DashBoard record. The constructor finds every view in the activity and hides
 * the icons that do not apply to the dashboard type. invalidate reads four fields from the record
 * and passes them to refreshPreNextStn, refreshLight and refreshGear. refreshLight switches each
 * icon on or off through setLightStyle, which reads one character counted from the right end of a
 * string. refreshNoData puts every icon back to its off image and sets visibility again for the
 * type it is given.
 */
package com.braratra.cloudtool.ui.home.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.DashBoard;
import com.braratra.cloudtool.enumerate.DashboardType;
import com.braratra.common.base.BaseActivity;

/**
 * 指示灯显示
 */
public class DashBoardLight {
    private TextView preNextStn;
    private ImageView leftLight;
    private ImageView rightLight;
    private ImageView frontFogLight;
    private ImageView backFogLight;
    private ImageView farLight;
    private ImageView nearLight;
    private ImageView gear;
    private ImageView stopLight;
    private ImageView parkLight;
    private ImageView faultSerious;

    private ImageView frontDoor;
    private ImageView midDoor;
    private ImageView backDoor;

    private ImageView faultAbs;

    private ImageView batteryCharge;
    private ImageView faultChargeConnect;
    private ImageView faultBrake;
    private ImageView faultSystem;

    /**
     * Fixed at construction. It decides which icons initView hides, and which bit and which
     * on-image refreshLight uses for the serious fault icon.
     */
    private int dashboardType;

    public DashBoardLight(BaseActivity context, int type) {
        this.dashboardType = type;
        initView(context);
    }

    private void initView(BaseActivity context) {
        preNextStn = (TextView) context.findViewById(R.id.pre_next_stn);

        leftLight = (ImageView) context.findViewById(R.id.left_light);
        rightLight = (ImageView) context.findViewById(R.id.right_light);
        frontFogLight = (ImageView) context.findViewById(R.id.front_fog_light);
        backFogLight = (ImageView) context.findViewById(R.id.back_fog_light);
        farLight = (ImageView) context.findViewById(R.id.far_light);
        nearLight = (ImageView) context.findViewById(R.id.near_light);
        gear = (ImageView) context.findViewById(R.id.gear);
        stopLight = (ImageView) context.findViewById(R.id.stop_light);
        parkLight = (ImageView) context.findViewById(R.id.park_light);
        frontDoor = (ImageView) context.findViewById(R.id.front_door);
        midDoor = (ImageView) context.findViewById(R.id.mid_door);
        backDoor = (ImageView) context.findViewById(R.id.back_door);

        batteryCharge = (ImageView) context.findViewById(R.id.battery_charge);
        faultAbs = (ImageView) context.findViewById(R.id.fault_abs);
        faultBrake = (ImageView) context.findViewById(R.id.fault_brake);
        faultChargeConnect = (ImageView) context.findViewById(R.id.fault_charge_connect);
        faultSerious = (ImageView) context.findViewById(R.id.fault_serious);
        faultSystem = (ImageView) context.findViewById(R.id.fault_system);

        // Type 1 hides the four charging and electric fault icons and leaves the back door as it
        // is; every other type hides only the back door. Hidden icons are still updated by
        // refreshLight, but they are not seen.
        if (dashboardType == DashboardType.DASHBOARD_TYPE_1.getFlag()) {
            batteryCharge.setVisibility(View.GONE);
            faultChargeConnect.setVisibility(View.GONE);
            faultBrake.setVisibility(View.GONE);
            faultSystem.setVisibility(View.GONE);
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_2.getFlag()) {
            backDoor.setVisibility(View.GONE);
        } else {
            backDoor.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新指示灯无数据默认显示
     */
    public void refreshNoData(int type) {
        // The type argument is used here in place of the stored dashboardType, so a caller can
        // change which icons are shown without building a new object. Unlike initView, type 1
        // explicitly sets the back door visible again, undoing any earlier hide.
        preNextStn.setText(R.string.init_value);
        // The N gear image and all the off images form the idle look; invalidate overwrites them
        // once data arrives.
        gear.setImageResource(R.drawable.gear_n);
        leftLight.setImageResource(R.drawable.left_light);
        rightLight.setImageResource(R.drawable.right_light);
        frontFogLight.setImageResource(R.drawable.front_fog_light);
        farLight.setImageResource(R.drawable.far_light);
        nearLight.setImageResource(R.drawable.near_light);
        backFogLight.setImageResource(R.drawable.back_fog_light);
        stopLight.setImageResource(R.drawable.stop_light);
        parkLight.setImageResource(R.drawable.park_light);
        frontDoor.setImageResource(R.drawable.front_door);
        midDoor.setImageResource(R.drawable.mid_door);
        backDoor.setImageResource(R.drawable.back_door);
        batteryCharge.setImageResource(R.drawable.battery_charge);
        faultAbs.setImageResource(R.drawable.fault_abs);
        faultSerious.setImageResource(R.drawable.fault_serious);
        faultSystem.setImageResource(R.drawable.fault_system);
        faultBrake.setImageResource(R.drawable.fault_brake);
        faultChargeConnect.setImageResource(R.drawable.fault_charge_connect);
        if (type == DashboardType.DASHBOARD_TYPE_1.getFlag()) { // 传统车
            backDoor.setVisibility(View.VISIBLE);
            batteryCharge.setVisibility(View.GONE);
            faultChargeConnect.setVisibility(View.GONE);
            faultBrake.setVisibility(View.GONE);
            faultSystem.setVisibility(View.GONE);
        } else if (type == DashboardType.DASHBOARD_TYPE_2.getFlag()) { // 电动车
            backDoor.setVisibility(View.GONE);
            batteryCharge.setVisibility(View.VISIBLE);
            faultChargeConnect.setVisibility(View.VISIBLE);
            faultBrake.setVisibility(View.VISIBLE);
            faultSystem.setVisibility(View.VISIBLE);
        } else { // 混合动力车
            backDoor.setVisibility(View.GONE);
            batteryCharge.setVisibility(View.VISIBLE);
            faultChargeConnect.setVisibility(View.VISIBLE);
            faultBrake.setVisibility(View.VISIBLE);
            faultSystem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 前往下一站
     *
     * @param statin
     */
    private void refreshPreNextStn(String statin) {
        // Null or empty names show the init_value string resource instead of blank text.
        if (TextUtils.isEmpty(statin)) {
            preNextStn.setText(R.string.init_value);
        } else {
            preNextStn.setText(statin);
        }
    }


    /**
     * 刷新档位
     *
     * @param gear_data
     */
    private void refreshGear(String gear_data) {
        int gearInt=0;
        // Empty or null input counts as 0 and shows the N image. Any other text is parsed by
        // Integer.valueOf, which throws NumberFormatException for text that is not a whole number.
        if(TextUtils.isEmpty(gear_data)){
            gearInt=0;
        }else{
            gearInt=Integer.valueOf(gear_data);
        }
        // A code other than the four listed cases matches nothing, so the gear icon keeps whatever
        // image it had before.
        switch (gearInt) {
            case -1: // R 倒档
                gear.setImageResource(R.drawable.gear_r);
                break;
            case 0: // N 空档
                gear.setImageResource(R.drawable.gear_n);
                break;
            case 1: // D 前进档
                gear.setImageResource(R.drawable.gear_d);
                break;
            case 13: // P 停车档
                gear.setImageResource(R.drawable.gear_p);
                break;
        }
    }

    /**
     * 根据灯获得相应的图片
     *
     * @param imageView
     * @param offRes
     * @param onRes
     * @param lightData
     * @param length
     * @param bit
     */
    private void setLightStyle(ImageView imageView, int offRes, int onRes, String lightData, int length, int bit) {
        // bit counts from the right, starting at 1, so bit 1 is the last char. The guard requires
        // bit <= length, so bit equal to length reads the leftmost char. For a 14-char string, bits
        // 1 to 14 are read. A skipped icon keeps its previous image.
        if (bit > length) {
            return;
        }
        String temp = lightData.charAt(length - bit) + "";
        // Any character other than '1', such as '0' or a space, selects the off image.
        if (temp.equals("1")) {
            imageView.setImageResource(onRes);
        } else {
            imageView.setImageResource(offRes);
        }

    }

    /**
     * 指示灯信号，长度不一，注意信号从右至左读起，并非从左至右
     *
     * @param lightData
     * @param light2
     */
    private void refreshLight(String lightData,String light2) {
        // A null or empty string skips every icon in this block, so they all keep their current
        // images. Example: for "0000000000001" (13 chars), bit 1 is the last char '1', so the left
        // turn icon turns on; bits 2 to 13 are '0' and show off images; bit 14 is past the length,
        // so the back door icon is left unchanged.
        if (lightData!=null &&lightData.length() > 0) {
            int length = lightData.length();
            setLightStyle(leftLight, R.drawable.left_light, R.drawable.left_light_on, lightData, length, 1);
            setLightStyle(rightLight, R.drawable.right_light, R.drawable.right_light_on, lightData, length, 2);
            setLightStyle(farLight, R.drawable.far_light, R.drawable.far_light_on, lightData, length, 3);
            setLightStyle(nearLight, R.drawable.near_light, R.drawable.near_light_on, lightData, length, 4);
            setLightStyle(frontFogLight, R.drawable.front_fog_light, R.drawable.front_fog_light_on, lightData, length, 5);
            setLightStyle(backFogLight, R.drawable.back_fog_light, R.drawable.back_fog_light_on, lightData, length, 6);
            setLightStyle(parkLight, R.drawable.park_light, R.drawable.park_light_on, lightData, length, 7);
            // Type 1 reads the serious fault at bit 9 with the fault_light_on image; other types
            // read bit 10 with fault_serious_on. Bit 8 and bits 15 to 27 are not read in this
            // method.
            if (dashboardType == DashboardType.DASHBOARD_TYPE_1.getFlag()) {
                setLightStyle(faultSerious, R.drawable.fault_serious, R.drawable.fault_light_on, lightData, length, 9);
            } else {
                setLightStyle(faultSerious, R.drawable.fault_serious, R.drawable.fault_serious_on, lightData, length, 10);
            }
            setLightStyle(stopLight, R.drawable.stop_light, R.drawable.stop_light_on, lightData, length, 11);
            setLightStyle(frontDoor, R.drawable.front_door, R.drawable.front_door_on, lightData, length, 12);
            setLightStyle(midDoor, R.drawable.mid_door, R.drawable.mid_door_on, lightData, length, 13);
            setLightStyle(backDoor, R.drawable.back_door, R.drawable.back_door_on, lightData, length, 14);
            // Needs a string of at least 28 chars, otherwise the ABS icon is left as it was.
            setLightStyle(faultAbs, R.drawable.fault_abs, R.drawable.fault_abs_on, lightData, length, 28);
        }

        // The second string drives only the charge-connection fault, at bit 5, so it needs at
        // least 5 chars.
        if(light2 !=null &&light2.length() > 0){
            int l = light2.length();
            setLightStyle(faultChargeConnect, R.drawable.fault_charge_connect, R.drawable.fault_charge_connect_on, light2, l,5);
        }

    }

    /**
     * 刷新UI
     *
     * @param dash
     */
    public void invalidate(DashBoard dash) {
        // Pulls all four fields first, then updates the next-station text, the lights and the
        // gear, in that order. Null light strings are handled inside refreshLight, but dash itself
        // must not be null.
        String preNextStation = dash.getPreNextStnName();
        String traditionalLightData = dash.getTraditionalIndicatorLightSwitch();
        String newLightData = dash.getNewEnergyIndicatorLightSwitch();
        String gearData = dash.getGearsStatus();
        refreshPreNextStn(preNextStation);
        refreshLight(traditionalLightData,newLightData);
        refreshGear(gearData);
    }
}
