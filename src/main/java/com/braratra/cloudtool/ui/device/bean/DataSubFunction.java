/*
 * Describes how to turn one raw reading into display text: a pattern table, an exact-value table,
 * a data type with scale and offset, a decimal count and bit-field labels. getRealValue tries the
 * patterns, then the exact values, then formats by dataType, and otherwise returns the raw text
 * with the unit appended.
 */
package com.braratra.cloudtool.ui.device.bean;

import android.text.TextUtils;

import com.braratra.cloudtool.ui.device.utils.DataUtil;
import com.braratra.common.utils.CommonUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DataSubFunction {

    private String key;
    private String value;
    private String dataType;
    private String unit;
    private Double resolution;
    private Double offset;
    private int dbit;
    /**
     * Exact raw value to label pairs; entries keyed "max" and "offset" instead supply the limit
     * and wrap amount for type "I".
     */
    private List<Content> translation;//具体取值
    private List<Content> regex;
    /**
     * Each key is a bit range such as "0-1" into the binary form used by type "B".
     */
    private List<BContent> bContents;

    public List<BContent> getbContents() {
        return bContents;
    }

    public void setbContents(List<BContent> bContents) {
        this.bContents = bContents;
    }

    public List<Content> getRegex() {
        return regex;
    }

    public void setRegex(List<Content> regex) {
        this.regex = regex;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    //拼接单位
    public String getRealValue(String realValue) {
        // The first regex entry for which CommonUtil.isMatch reports a match wins before any
        // numeric handling.
        if (regex != null && regex.size() > 0) {
            for (Content content : regex) {
                if (CommonUtil.isMatch(realValue, content.getKey())) {
                    return content.getValue();
                }
            }
        }

        // Filled only from "max" and "offset" entries read before the loop returns; they stay 0
        // when absent, and a max of 0 turns the wrap off.
        int max = 0;
        int min = 0;
        if (translation != null && translation.size() > 0) {
            for (Content content : translation) {
                if (!TextUtils.isEmpty(realValue) && realValue.equals(content.getKey())) {
                    return content.getValue();
                }
                if ("max".equals(content.getKey())) {
                    max = Integer.parseInt(content.getValue());
                } else if ("offset".equals(content.getKey())) {
                    min = Integer.parseInt(content.getValue());
                }
            }
        }
        // Requires resolution and offset to be set, since both unbox here. The cast truncates
        // toward zero. Example: resolution 1, offset 0, max 100, translation offset 256 and raw
        // "300" give 300, which is above 100, so the result is 44 plus the unit.
        if ("I".equals(dataType)) {
            if (!TextUtils.isEmpty(realValue)) {
                int realValueInt = Integer.parseInt(realValue);
                if (max > 0) {
                    int value = (int) (realValueInt * resolution + offset);
                    if (value > max) {
                        value = value - min;
                    }
                    return value + unit;
                }
                return (int) (realValueInt * resolution + offset) + unit;
            }
        } else if ("D".equals(dataType)) {
            // Example: dbit 2, resolution 0.1, offset -40 and raw "655" give 25.5, formatted as
            // "25.50" plus the unit.
            if (!TextUtils.isEmpty(realValue)) {
                double realValueDouble = Double.parseDouble(realValue);
                String str = "";
                switch (dbit) {
                    case 0:
                        str = "0";
                        break;
                    case 1:
                        str = "0.0";
                        break;
                    case 2:
                        str = "0.00";
                        break;
                    case 3:
                        str = "0.000";
                        break;
                    default:
                        // For dbit values outside 0 to 3, the resolution's own text, such as
                        // "0.01", becomes the pattern.
                        str = str + resolution;
                        break;
                }
                DecimalFormat decimalFormat = new DecimalFormat(str);
                double value = realValueDouble * resolution + offset;
                return decimalFormat.format(new BigDecimal(value)) + unit;
            }
        } else if ("A".equals(dataType)) {
            // The resolution is truncated to an int, and no unit is appended for this type.
            if (!TextUtils.isEmpty(realValue)) {
                int realValueInt = Integer.parseInt(realValue);
                return DataUtil.change2Ascii(realValueInt, (int) (resolution * 1));
            }
        } else if ("B".equals(dataType)) {
            if (!TextUtils.isEmpty(realValue)) {
                int realValueInt = Integer.parseInt(realValue);
                // The bit ranges below index this string as eight characters with bit 0 in the
                // last position, so it must be at least eight long.
                String binaryValueStr = DataUtil.change2B(realValueInt, (int) (resolution * 1));
                if (bContents != null && bContents.size() > 0) {
                    List<String> sList = new ArrayList<>();
                    for (BContent content : bContents) {
                        // A range whose key does not split into exactly two parts is skipped; the
                        // first number must not exceed the second, or substring throws.
                        String[] keyArr = content.getKey().split("-");
                        if (keyArr.length == 2) {
                            int key1 = Integer.parseInt(keyArr[0]);
                            int key2 = Integer.parseInt(keyArr[1]);
                            // Only bits 0 to 7 are addressable; a range that touches bit 8 or
                            // higher is ignored.
                            if (key1 >= 8 || key2 >= 8) {
                                continue;
                            }
                            String binaryValueTemp;
                            // A range starting at bit 0 ends at the string end. Example:
                            // "10110010" with key "0-1" takes substring(6), giving "10".
                            if (7 - key1 + 1 == 8) {
                                binaryValueTemp = binaryValueStr.substring(7 - key2);
                            } else {
                                binaryValueTemp = binaryValueStr.substring(7 - key2, 7 - key1 + 1);
                            }
                            if (!TextUtils.isEmpty(binaryValueTemp)) {
                                // The bits are parsed as a decimal number, so leading zeros drop:
                                // "01" looks up "1" and "00" looks up "0".
                                String valueByKey = content.getValueByKey(Integer.parseInt(binaryValueTemp) + "");
                                if (!TextUtils.isEmpty(valueByKey)) {
                                    sList.add(valueByKey);
                                }
                            }
                        }
                    }
                    // Matched labels are joined with "、"; if no range produced a label, the result
                    // is an empty string, not the binary text.
                    if (sList.size() > 0) {
                        return CommonUtil.strListToStr(sList, "、");
                    }
                    return "";
                }
                return binaryValueStr;
            }
        }
        // Reached for an empty realValue or for any other data type.
        return realValue + unit;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getResolution() {
        return resolution;
    }

    public void setResolution(Double resolution) {
        this.resolution = resolution;
    }

    public Double getOffset() {
        return offset;
    }

    public void setOffset(Double offset) {
        this.offset = offset;
    }

    public List<Content> getTranslation() {
        return translation;
    }

    public void setTranslation(List<Content> translation) {
        this.translation = translation;
    }

    public int getDbit() {
        return dbit;
    }

    /**
     * Truncates a fractional value, so 2.9 stores 2.
     */
    public void setDbit(double dbit) {
        this.dbit = (int) dbit;
    }
}
