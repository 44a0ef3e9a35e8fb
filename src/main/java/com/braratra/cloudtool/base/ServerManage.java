/*
 * Reads the server list from the XML asset named by BuildConfig.serverName. It keeps the chosen
 * entry's platform, WebSocket and organ addresses and its description in static fields. The
 * getters return null until init has run. init picks the entry whose index equals the stored
 * index, and otherwise the first entry. Calling setIndex and then init again switches to another
 * server.
 */
package com.braratra.cloudtool.base;

import android.content.Context;
import android.util.Xml;

import com.braratra.cloudtool.BuildConfig;
import com.braratra.cloudtool.bean.Server;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器地址管理：地址列表来自assets中BuildConfig.serverName，当前选中的地址保存在内存中
 */
public class ServerManage {
    /**
     * Starts at 0 until set, so the first init picks the entry at position 0.
     */
    private static int index;
    private static String server;
    private static String ws;
    private static String organServer;
    private static String desc;

    /**
     * 读取地址列表，选中index对应的一项（默认第一项）
     */
    public static void init(Context context) throws IOException {
        List<Server> servers = getServers(context);
        if (servers.isEmpty()) {
            throw new IOException(BuildConfig.serverName + " has no server");
        }
        // This is the fallback when no entry has the stored index. For example, index 5 with only
        // three entries picks entry 0.
        Server selected = servers.get(0);
        // Indexes are positions in the file, so at most one entry matches.
        for (Server s : servers) {
            if (s.getIndex() == index) {
                selected = s;
            }
        }
        // Writes the index back, so after a fallback the stored index agrees with the fields
        // below.
        setIndex(selected.getIndex());
        setServer(selected.getPlatform());
        setWs(selected.getWebSocket());
        setOrganServer(selected.getOrgan());
        setDesc(selected.getDesc());
    }

    /**
     * 每个server元素为一项，index为其在文件中的顺序
     */
    public static List<Server> getServers(Context context) throws IOException {
        List<Server> servers = new ArrayList<>();
        // The asset is opened before the try, so if it cannot be opened the IOException is thrown
        // and finally is not reached.
        InputStream in = context.getAssets().open(BuildConfig.serverName);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Walks every parse event, and only the tag name is checked, so server elements count
            // at any depth.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "server".equals(parser.getName())) {
                    // Taking servers.size() before add numbers entries by position: the first
                    // server element gets 0, the second gets 1. Any attribute missing from the
                    // element comes back null.
                    servers.add(new Server(servers.size(),
                            parser.getAttributeValue(null, "desc"),
                            parser.getAttributeValue(null, "platform"),
                            parser.getAttributeValue(null, "webSocket"),
                            parser.getAttributeValue(null, "organ")));
                }
            }
        } catch (XmlPullParserException e) {
            // Parse errors are wrapped, so callers handle a single exception type.
            throw new IOException(e);
        } finally {
            in.close();
        }
        return servers;
    }

    public static int getIndex() {
        return index;
    }

    public static void setIndex(int index) {
        ServerManage.index = index;
    }

    public static String getServer() {
        return server;
    }

    public static void setServer(String server) {
        ServerManage.server = server;
    }

    public static String getWs() {
        return ws;
    }

    public static void setWs(String ws) {
        ServerManage.ws = ws;
    }

    public static String getOrganServer() {
        return organServer;
    }

    public static void setOrganServer(String organServer) {
        ServerManage.organServer = organServer;
    }

    public static String getDesc() {
        return desc;
    }

    public static void setDesc(String desc) {
        ServerManage.desc = desc;
    }
}
