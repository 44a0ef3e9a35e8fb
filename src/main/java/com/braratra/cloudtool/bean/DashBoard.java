/*
 * Holds one snapshot of dashboard monitoring values: fuel, temperatures, battery charge,
 * pressures, speeds, mileage, fuel use and indicator-light states. Every value is a string and
 * there are no setters, so whatever fills the object writes fields directly. Readers must parse
 * any number themselves and must handle null for any value that was not sent. Two charge values,
 * soc and soc1, are kept side by side, and the reading code chooses between them.
 */
package com.braratra.cloudtool.bean;

/**
 * 仪表盘监控数据
 */
public class DashBoard {
    private String oilMass;
    private String waterTemperature;
    private String soc;
    private String soc1;
    private String batteryElectricQuantity;
    private String engineOilPressure;
    private String ureaLevel;
    private String totalVoltage;
    private String totalElectricCurrent;
    /**
     * The traditional and new-energy indicator-light states each arrive as one string. How that
     * string is split into separate lamps is decided by the code that reads it.
     */
    private String traditionalIndicatorLightSwitch;
    private String newEnergyIndicatorLightSwitch;
    private String gearsStatus;
    private String preNextStnName;
    private String frontAirPressure;
    private String backAirPressure;
    private String limitSpeed;
    /**
     * Speed taken from the CAN bus, kept apart from limitSpeed and from the engine rotation speed
     * below.
     */
    private String canSpeed;
    private String rotateSpeed;
    private String totalMile;
    private String subtotalMile;
    private String totalFuelConsumption;
    private String instantFuelConsumption;
    private String highestHydrogenPressure;

    public String getOilMass() {
        return oilMass;
    }

    public String getWaterTemperature() {
        return waterTemperature;
    }

    public String getSoc() {
        return soc;
    }

    public String getSoc1() {
        return soc1;
    }

    public String getBatteryElectricQuantity() {
        return batteryElectricQuantity;
    }

    public String getEngineOilPressure() {
        return engineOilPressure;
    }

    public String getUreaLevel() {
        return ureaLevel;
    }

    public String getTotalVoltage() {
        return totalVoltage;
    }

    public String getTotalElectricCurrent() {
        return totalElectricCurrent;
    }

    public String getTraditionalIndicatorLightSwitch() {
        return traditionalIndicatorLightSwitch;
    }

    public String getNewEnergyIndicatorLightSwitch() {
        return newEnergyIndicatorLightSwitch;
    }

    public String getGearsStatus() {
        return gearsStatus;
    }

    public String getPreNextStnName() {
        return preNextStnName;
    }

    public String getFrontAirPressure() {
        return frontAirPressure;
    }

    public String getBackAirPressure() {
        return backAirPressure;
    }

    public String getLimitSpeed() {
        return limitSpeed;
    }

    public String getCanSpeed() {
        return canSpeed;
    }

    public String getRotateSpeed() {
        return rotateSpeed;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public String getSubtotalMile() {
        return subtotalMile;
    }

    public String getTotalFuelConsumption() {
        return totalFuelConsumption;
    }

    public String getInstantFuelConsumption() {
        return instantFuelConsumption;
    }

    public String getHighestHydrogenPressure() {
        return highestHydrogenPressure;
    }
}
