/*
 * Provides static helpers for device data screens. They scale and format numeric strings, turn an
 * integer product into hex-derived characters or an 8-bit binary string, and look up display
 * definitions. parserJson builds the definitions from the asset print.json as a list of top-level
 * groups, each holding sub-functions with type, scale, offset, unit, translations and regex
 * entries. getTopFunction selects a group by key. getItem and updateDataByJson then match incoming
 * BaseInfo records against that group's sub-functions to fill a list of display Items, and an
 * optional listener can adjust each Item before it is added.
 */
package com.braratra.cloudtool.ui.device.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.braratra.cloudtool.ui.device.bean.BContent;
import com.braratra.cloudtool.ui.device.bean.BaseInfo;
import com.braratra.cloudtool.ui.device.bean.Content;
import com.braratra.cloudtool.ui.device.bean.CustomItemListener;
import com.braratra.cloudtool.ui.device.bean.DataSubFunction;
import com.braratra.cloudtool.ui.device.bean.DataTopFunction;
import com.braratra.cloudtool.ui.device.bean.Item;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataUtil {

    /**
     * Parses s, multiplies it by d, subtracts v and formats the result with the DecimalFormat
     * pattern. For example, "123" with d 0.1, v 40 and pattern "0.0" gives about -27.7, which
     * prints as "-27.7". A bad number or pattern returns "". The value is wrapped with new
     * BigDecimal(double), which keeps the exact binary expansion of the double.
     */
    public static String FormateAndoOffet(String s, double d, double v,String formate) {
        String percent = "";
        try {
            DecimalFormat decimalFormat = new DecimalFormat(formate);
            percent = decimalFormat.format(new BigDecimal(Double.parseDouble(s) * d - v));//format 返回的是字符串
        } catch (Exception e) {
            e.printStackTrace();
        }
        return percent;
    }
    /**
     * Like the overload above, but it uses BigDecimal.valueOf and first rounds to one decimal
     * place with the given BigDecimal rounding mode before formatting. For example, "10.25" with d
     * 1, v 0 and half-up rounding becomes 10.3. Any error still returns "".
     */
    public static String FormateAndoOffet(String s, double d, double v,String formate,int mode) {
        String percent = "";
        try {
            DecimalFormat df = new DecimalFormat(formate);
            BigDecimal bigDecimal =BigDecimal.valueOf(Double.parseDouble(s) * d-v);
            bigDecimal=bigDecimal.setScale(1, mode);
            percent = df.format(bigDecimal);//format 返回的是字符串
        } catch (Exception e) {
            e.printStackTrace();
        }
        return percent;
    }
    /**
     * Shorthand for scaling with no offset (v = 0).
     */
    public static String FormateAndoOffet(String s, double d,String formate) {
        return FormateAndoOffet(s, d, 0,formate);
    }
    /**
     * Multiplies the two ints, writes the product in hex and reads the hex back as characters. For
     * example, 2 × 33 = 66 becomes "42", which becomes the single char 0x42 ('B').
     */
    public static String change2Ascii(int resolution, int b) {

        return hexToAscii(decimalToHexadecimal(resolution * b));
    }
    /**
     * Formats the product resolution × b as eight binary digits, so only its lowest byte appears.
     */
    public static String change2B(int resolution, int b) {

        return binaryString(resolution * b);
    }
    /**
     * Tests bit 7 and then shifts left eight times, emitting the low byte most significant bit
     * first. For example, 5 gives "00000101", and 300 (0x12C) gives "00101100" because the higher
     * bits are never tested.
     */
    public static String binaryString(int c) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            b.append((0x80 & c) == 0 ? 0 : 1);
            //左移一位,高位溢出舍去
            c <<= 1;
        }
        return b.toString();
    }
    /**
     * Repeated division by 16 appends digits least significant first, and the final reverse puts
     * them in normal order. For example, 66 gives "24" and then "42". An input of 0 skips the loop
     * and returns "".
     */
    public static String decimalToHexadecimal(int resolution) {
        StringBuilder hexadecimal = new StringBuilder(8);
        char[] ch = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        while (resolution != 0) {
            hexadecimal.append(ch[resolution % 16]);
            resolution /= 16;
        }
        return hexadecimal.reverse().toString();
    }
    public static String hexToAscii(String hexStr) {
        try {
            StringBuilder sb = new StringBuilder("");
            // An odd-length string gets a leading "0" so that every character comes from a full
            // two-digit pair. For example, "141" becomes "0141", which gives the chars 0x01 and
            // 0x41. An empty string gives "". If a pair cannot be parsed, the exception is logged
            // and the input string itself is returned.
            String hex = hexStr.length() % 2 == 0 ? hexStr : "0" + hexStr;
            for (int i = 0; i < hex.length(); i = i + 2) {
                sb.append((char) (Integer.parseInt(hex.substring(i, i + 2), 16)));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexStr;
    }

    /**
     * Finds the group whose key equals key, then returns the first of its sub-functions whose key
     * equals topKeyId. It returns null when any argument is empty or null, or when either lookup
     * finds nothing.
     */
    public static DataSubFunction getDataSubFunction(String key, List<DataTopFunction> dataTopFunctionList,String topKeyId){

        if (TextUtils.isEmpty(key)||dataTopFunctionList==null||TextUtils.isEmpty(topKeyId))return null;
        DataTopFunction topFunction = getTopFunction(key, dataTopFunctionList);
        if (topFunction!=null){
            List<DataSubFunction> subList = topFunction.getSubList();
            for (DataSubFunction dataSubFunction : subList) {
                if (topKeyId.equals(dataSubFunction.getKey()))return dataSubFunction;
            }
        }
        return null;
    }
    /**
     * Returns an Item for the first sub-function whose key equals the record's idx. The Item's id
     * is the idx, its name is the sub-function's value label, and its value is whatever
     * getRealValue makes of the raw v. It returns null for a null or empty input or an empty idx,
     * and when nothing matches.
     */
    public static Item getItem(BaseInfo info, List<DataSubFunction> subList){

        if (info==null||subList==null||subList.size()<=0)return null;

        for (DataSubFunction dataSubFunction : subList) {
            if (!TextUtils.isEmpty(info.getIdx())&& info.getIdx().equals(dataSubFunction.getKey())){
                Item item = new Item();
                item.setId(info.getIdx());
                item.setName(dataSubFunction.getValue());
                item.setValue(dataSubFunction.getRealValue(info.getV()));

                return item;
            }
        }
        return null;
    }
    public static void updateDataByJson(String key, List<Item> mdata, List<DataTopFunction> dataTopFunctionList,List<BaseInfo> baseInfoList){
        updateDataByJson(key,  mdata, dataTopFunctionList, baseInfoList, null);
    }

    /**
     * Empties mdata and then, if the group for key exists, appends one Item per matching BaseInfo
     * in the order of baseInfoList. Records without a matching sub-function are skipped. The
     * listener, when given, runs on each Item before the Item is added.
     */
    public static void updateDataByJson(String key, List<Item> mdata, List<DataTopFunction> dataTopFunctionList,List<BaseInfo> baseInfoList, CustomItemListener customItemListener){
        DataTopFunction topFunction = getTopFunction(key,dataTopFunctionList);
        if (mdata!=null)mdata.clear();else mdata=new ArrayList<>();
        // If the key names no group, the list is left cleared.
        if (topFunction==null)return;
        for (BaseInfo info : baseInfoList) {
            Item item = getItem(info, topFunction.getSubList());
            if (item!=null){
                if (customItemListener!=null)customItemListener.customItemContent(info,item);
                mdata.add(item);
            }

        }
    }
    /**
     * Returns the first group whose key equals key, or null. An empty key is rejected before the
     * loop, so a group whose key was set to "" in parserJson is never returned here.
     */
    public static DataTopFunction getTopFunction(String key, List<DataTopFunction> dataTopFunctionList){

        if ( TextUtils.isEmpty(key)||dataTopFunctionList==null) return null;
        String tempKey;
        for (DataTopFunction dataTopFunction : dataTopFunctionList) {
            tempKey=dataTopFunction.getKey();
            if (key.equals(tempKey))return dataTopFunction;

        }
        return null;
    }

    public static List<DataTopFunction> parserJson(Context context) {
        List<DataTopFunction> resultDataTopFunction = new ArrayList<>();
        String            json                = "";//定义一个字符串用来存储json文件的内容
        try {
            // Reads the whole asset into one buffer sized by available() and decodes it as UTF-8.
            InputStream              is                 = context.getAssets().open("print.json");//获取assets目录下的print.json文件
            int                      length             = is.available();//获取文件的字节数
            byte[]                   buffer             = new byte[length];
            is.read(buffer);//将json文件的内容读取到定义好的缓存字节数据里面
            is.close();//关闭文件
            json = new String(buffer, "UTF-8");//将数组转换成指定编码的字符串

            Gson                                  gson   = new Gson();
            // The raw HashMap class gives Gson no element types. Nested objects therefore arrive
            // as maps, arrays as lists and JSON numbers as Double, which is what the casts below
            // rely on. The top-level map is a HashMap, so the groups come out in hash order rather
            // than file order.
            HashMap<String, Map<String, List>>                        hashMap = gson.fromJson(json, new HashMap<String, Map<String, List>>().getClass());
            Set<Map.Entry<String, Map<String, List>>>                                          entries       = hashMap.entrySet();

            // Each top-level entry becomes one group. Its key is the group name, and its value
            // maps each sub-function key to a positional array.
            for (Map.Entry<String, Map<String, List>> entry : entries) {
                DataTopFunction dataTopFunction = new DataTopFunction();
                List<DataSubFunction> dataSubFunctionList = new ArrayList<>();
                Set<Map.Entry<String, List>> entrySet = (entry.getValue()).entrySet();
                for (Map.Entry<String, List> stringListEntry : entrySet) {
                    DataSubFunction dataSubFunction = new DataSubFunction();
                    dataSubFunction.setKey(stringListEntry.getKey().toString());
                    // Array positions used: 3 is the data type, 4 is dbit, 5 is resolution, 6 is
                    // offset, 7 is the display label, 8 is an object of unit, regex and
                    // translation entries, and 9 is an optional object. Positions 0 to 2 are not
                    // read. A shorter array or a non-numeric value at 4 to 6 throws an exception
                    // that is not caught here.
                    List        stringList =  stringListEntry.getValue();
                    dataSubFunction.setDataType(stringList.get(3).toString());
                    dataSubFunction.setValue(stringList.get(7).toString());
                    dataSubFunction.setResolution((Double) stringList.get(5));
                    dataSubFunction.setDbit((Double) stringList.get(4));
                    dataSubFunction.setOffset((Double) stringList.get(6));
                    Map                     value            = (Map<String, Object>) stringList.get(8);
                    List<Content>           translationList = new ArrayList<>();

                    List<Content>           regexList       = new ArrayList<>();
                    Set<Map.Entry<String, Object>> translationEntrySet = value.entrySet();
                    // In the position-8 object, "unit" sets the unit and "regex" holds a nested
                    // key/value object that becomes the regex list. Every other key is kept as a
                    // translation pair.
                    for (Map.Entry<String, Object> translationEntry : translationEntrySet) {
                        if ("unit".equals(translationEntry.getKey().toString())) {
                            dataSubFunction.setUnit(translationEntry.getValue().toString());

                        } else if ("regex".equals(translationEntry.getKey().toString())) {
                            Map<String, Object>              hashMap1         = (Map<String, Object>) translationEntry.getValue();
                            Set<Map.Entry<String, Object>> entrySet1        = hashMap1.entrySet();
                            for (Map.Entry<String, Object> stringStringEntry : entrySet1) {
                                Content content = new Content();
                                content.setKey(stringStringEntry.getKey().toString());
                                content.setValue(stringStringEntry.getValue().toString());
                                regexList.add(content);

                            }

                        } else {
                            Content content = new Content();
                            content.setKey(translationEntry.getKey().toString());
                            content.setValue(translationEntry.getValue().toString());
                            translationList.add(content);
                        }
                    }
                    // Position 9, when present, maps each key to an object whose pairs become that
                    // BContent's contents.
                    if (stringList.size()>9){
                        List<BContent> bContentList=new ArrayList<>();
                        Map<String ,Map<String, Object>>                     bHashMap            = (Map<String ,Map<String, Object>>) stringList.get(9);

                        Set<Map.Entry<String ,Map<String, Object>>>                                          bEntries       = bHashMap.entrySet();
                        for (Map.Entry<String, Map<String, Object>> bEntry : bEntries) {
                            BContent bContent=new BContent();
                            bContent.setKey(bEntry.getKey().toString());
                            List<Content>           bContentList_             = new ArrayList<>();

                            Set<Map.Entry<String, Object>> bEntrySet_ = bEntry.getValue().entrySet();
                            for (Map.Entry<String, Object> stringStringEntry : bEntrySet_) {
                                Content content = new Content();
                                content.setKey(stringStringEntry.getKey().toString());
                                content.setValue(stringStringEntry.getValue().toString());
                                bContentList_.add(content);

                            }
                            bContent.setContents(bContentList_);
                            bContentList.add(bContent);

                        }
                        dataSubFunction.setbContents(bContentList);
                    }
                    // Translation and regex lists are set only when they are non-empty; otherwise
                    // the sub-function keeps whatever those fields held before.
                    if (translationList.size()>0){

                        dataSubFunction.setTranslation(translationList);
                    }
                    if (regexList.size()>0){

                        dataSubFunction.setRegex(regexList);
                    }

                    dataSubFunctionList.add(dataSubFunction);
                }
                dataTopFunction.setSubList(dataSubFunctionList);

                dataTopFunction.setName(entry.getKey().toString());
                // Maps the group's display name to the key that other code uses to look the group
                // up. Names not listed here get no key from this method.
                switch (entry.getKey().toString()){
                    case "开关":
                        dataTopFunction.setKey("1");
                        break;
                    case "传感器":
                        dataTopFunction.setKey("2");
                        break;
                    case "发动机":
                        dataTopFunction.setKey("3");
                        break;
                    case "胎压":
                        dataTopFunction.setKey("4");
                        break;
                    case "电池":
                        dataTopFunction.setKey("6");
                        break;
                    case "电机":
                        dataTopFunction.setKey("5");
                        break;
                    case "单体电池":
                        dataTopFunction.setKey("");
                        break;
                    case "能耗":
                        dataTopFunction.setKey("14");
                        break;
                    case "绝缘监测":
                        dataTopFunction.setKey("16");
                        break;
                    case "充电桩":
                        dataTopFunction.setKey("15");
                        break;
                    case "DCDC":
                        dataTopFunction.setKey("12");
                        break;
                    case "油泵":
                        dataTopFunction.setKey("10");
                        break;
                    case "打气泵":
                        dataTopFunction.setKey("9");
                        break;
                    case "转向电机":
                        dataTopFunction.setKey("11");
                        break;
                    case "空调":
                        dataTopFunction.setKey("8");
                        break;
                    case "发电机":
                        dataTopFunction.setKey("18");
                        break;
                    case "超级电容":
                        dataTopFunction.setKey("17");
                        break;
                    case "集中润滑":
                        dataTopFunction.setKey("13");
                        break;
                    case "GPS信息":
                        dataTopFunction.setKey("gpsInfo");
                        break;
                    case "设备信息":
                        dataTopFunction.setKey("equipment");
                        break;
                    case "CAN配置状态":
                        dataTopFunction.setKey("can_info");
                        break;
                    case "GPS数据":
                        dataTopFunction.setKey("gps");
                        break;
                    case "蓝牙版本号":
                        dataTopFunction.setKey("bluetooth");
                        break;
                    case "蓝牙模块1":
                        dataTopFunction.setKey("bluetooth1");
                        break;
                    case "蓝牙模块2":
                        dataTopFunction.setKey("bluetooth2");
                        break;
                    case "蓝牙模块3":
                        dataTopFunction.setKey("bluetooth3");
                        break;
                    case "蓝牙模块4":
                        dataTopFunction.setKey("bluetooth4");
                        break;
                    case "国标储能系统":
                        dataTopFunction.setKey("19");
                        break;
                    case "国标基础信息":
                        dataTopFunction.setKey("20");
                        break;
                    case "国标电机":
                        dataTopFunction.setKey("21");
                        break;
                    case "国标燃料电池":
                        dataTopFunction.setKey("22");
                        break;
                    case "国标发动机":
                        dataTopFunction.setKey("23");
                        break;
                    case "国标极值数据":
                        dataTopFunction.setKey("24");
                        break;
                    case "国标故障":
                        dataTopFunction.setKey("25");
                        break;
                    case "国标单体电池":
                        dataTopFunction.setKey("26");
                        break;
                    case "国标单体温度":
                        dataTopFunction.setKey("27");
                        break;
                    case "国标新增":
                        dataTopFunction.setKey("34");
                        break;
                    case "GPRS数据":
                        dataTopFunction.setKey("gprs");
                        break;
                    case "设备自检":
                        dataTopFunction.setKey("inspection");
                        break;
                    case "陀螺仪数据":
                        dataTopFunction.setKey("tuoluo");
                        break;

                }
                resultDataTopFunction.add(dataTopFunction);

            }

        } catch (IOException ex) {
            ex.printStackTrace();

        }
        return resultDataTopFunction;

    }

}
