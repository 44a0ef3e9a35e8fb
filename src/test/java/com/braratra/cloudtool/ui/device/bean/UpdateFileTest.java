/*
 * Checks how UpdateFile splits a package file name into a device type and a version, for
 * core-board, config and MCU names, and how ApiUrl.device changes the result.
 */
package com.braratra.cloudtool.ui.device.bean;

import static org.junit.Assert.assertEquals;

import com.braratra.cloudtool.ui.device.net.ApiUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The model and version that the update screen reads from an update package's file name. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFileTest {

    @After
    public void resetDevice() {
        // ApiUrl.device is static and is read by getDeviceType, so it is reset after each test to
        // keep the tests independent.
        ApiUrl.device = "";
    }

    private static UpdateFile file(String name) {
        UpdateFile file = new UpdateFile();
        file.setName(name);
        return file;
    }

    @Test
    public void coreBoardPackage() {
        // An update…qll….gz name yields the text after update as the type and the digits after qll
        // as the version.
        UpdateFile file = file("updateEC201qll12_3.gz");
        assertEquals("EC201", file.getDeviceType());
        assertEquals("12", file.getVersionType());
        // Once ApiUrl.device is set, the core-board type comes back as its lowercase value instead
        // of the type taken from the name.
        ApiUrl.device = "CS202A";
        assertEquals("cs202a", file.getDeviceType());
    }

    @Test
    public void configAndMcuPackages() {
        assertEquals("DB201", file("DB201-1.0.7.zip").getDeviceType());
        assertEquals("1.0.7", file("DB201-1.0.7.zip").getVersionType());
        // When the device type itself contains a hyphen, the whole ApiUrl.device value is the type
        // and the rest before .zip is the version.
        ApiUrl.device = "DB201-02";
        assertEquals("DB201-02", file("DB201-02-2.1.zip").getDeviceType());
        assertEquals("2.1", file("DB201-02-2.1.zip").getVersionType());
        // An MCU .s19 name gives MCU1 as the type and 10 as the version.
        UpdateFile mcu = file("MCU1YY0A.abs.s19");
        assertEquals("MCU1", mcu.getDeviceType());
        assertEquals("10", mcu.getVersionType());
    }

    @Test
    public void otherNamesComeBackWhole() {
        // Names that match no pattern come back unchanged from both getters, the empty name
        // included.
        assertEquals("readme.txt", file("readme.txt").getDeviceType());
        assertEquals("updateXqll9.gz", file("updateXqll9.gz").getVersionType());
        assertEquals("", file("").getDeviceType());
    }
}
