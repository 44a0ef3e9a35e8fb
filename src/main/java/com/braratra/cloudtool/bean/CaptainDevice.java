/*
 * Lists the supported device models, each with a display name and a fixed network address string;
 * several constants share the same address.
 */
package com.braratra.cloudtool.bean;

public enum CaptainDevice {
    CS202A("CS202A", "192.168.106.1"),
    CS202B("CS202B", "192.168.106.1"),
    CS203("CS203", "192.168.106.1"),
    CS203A("CS203A", "192.168.106.1"),
    DB201("DB201", "192.168.106.1"),
    DB201_02("DB201-02", "192.168.106.1"),
    EC201("EC201", "192.168.106.1"),
    EC201A("EC201A", "192.168.106.1"),
    test1("测试106.1", "192.168.106.1"),
    test2("测试100.101", "192.168.100.101"),
    PS201("PS201", "192.168.100.1")
    ;

    /**
     * The display name differs from the constant name for DB201_02, test1 and test2, so valueOf on
     * a display name fails for them; compare against getDeviceName() instead.
     */
    private String deviceName;
    private String ipAddress;

    CaptainDevice(String pDeviceName, String pIpAddress) {
        deviceName = pDeviceName;
        ipAddress = pIpAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String pDeviceName) {
        deviceName = pDeviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String pIpAddress) {
        ipAddress = pIpAddress;
    }
}
