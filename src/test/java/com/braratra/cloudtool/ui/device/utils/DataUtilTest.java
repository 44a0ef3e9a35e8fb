/*
 * Loads the decode table from the app's assets through DataUtil.parserJson. It looks up entries by
 * section and key, and checks their labels and how getRealValue turns raw strings into display
 * text.
 */
package com.braratra.cloudtool.ui.device.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.braratra.cloudtool.ui.device.bean.DataSubFunction;
import com.braratra.cloudtool.ui.device.bean.DataTopFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The device-data decode table assets/print.json: sections keyed as the device names them, values through regex, translation, range and ASCII. */
@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

    @Test
    public void decodeTable() {
        List<DataTopFunction> table = DataUtil.parserJson(RuntimeEnvironment.getApplication());
        // Sections are keyed either by name or by a number string, as inspection and 1 show.
        assertEquals("SIM卡", DataUtil.getDataSubFunction("inspection", table, "136").getValue());
        assertEquals("ASR故障指示", DataUtil.getDataSubFunction("1", table, "0").getValue());

        DataSubFunction snr = DataUtil.getDataSubFunction("gps", table, "25");
        assertEquals("平均信噪比", snr.getValue());
        // The signal-to-noise entry maps by range: 24 falls in 差, 30 in 一般, and 36 in 好.
        assertEquals("差", snr.getRealValue("24"));
        assertEquals("一般", snr.getRealValue("30"));
        assertEquals("好", snr.getRealValue("36"));
        DataSubFunction fix = DataUtil.getDataSubFunction("gps", table, "0");
        assertEquals("有效", fix.getRealValue("65"));
        assertEquals("无效", fix.getRealValue("86"));
        // Some entries append a unit, so 60 becomes 60KM/h.
        assertEquals("60KM/h", DataUtil.getDataSubFunction("gps", table, "1").getRealValue("60"));
        DataSubFunction hemisphere = DataUtil.getDataSubFunction("gps", table, "3");
        // 78 comes back as the letter N, while 0 is shown as 无效.
        assertEquals("N", hemisphere.getRealValue("78"));
        assertEquals("无效", hemisphere.getRealValue("0"));
        DataSubFunction signal = DataUtil.getDataSubFunction("gprs", table, "27");
        assertEquals("100", signal.getRealValue("100"));
        // Values above 32767 come back as signed 16-bit numbers: 40000 − 65536 = −25536, while 100
        // is left as it is.
        assertEquals("-25536", signal.getRealValue("40000"));
        assertEquals("无效", DataUtil.getDataSubFunction("22", table, "15").getRealValue("255")); // GB/T 32960 fuel-cell probe
        // An unknown key yields null rather than a placeholder entry.
        assertNull(DataUtil.getDataSubFunction("gps", table, "9999"));
    }
}
