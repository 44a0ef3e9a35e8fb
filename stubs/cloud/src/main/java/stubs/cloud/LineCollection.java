// Stand-in for the cloud's bus-line collection records (toolkit/baseStnLineGps/*): each account's records with their
// stations and track, kept in memory; the mail of a record is printed here instead of being sent.
package stubs.cloud;

import static stubs.cloud.CloudData.PARAM_ERROR;
import static stubs.cloud.CloudData.number;
import static stubs.cloud.CloudData.required;
import static stubs.cloud.CloudData.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LineCollection {
    static final String INCOMPLETE = "UPIF0017", COMPLETED = "UPIF0001";
    /** The station fields the app sends, kept as sent (codes); replies show the codes' names. */
    private static final String[] STATION_FIELDS = {"stnAlias", "direction", "turnDirection", "remark", "riskFactor",
            "openOutside", "lgt", "ltt", "gaodeLgt", "gaodeLtt"};
    private static final String[] NAMED = {"stnAlias", "direction", "remark", "riskFactor"};

    private static final class Record {
        String relId, owner, lineName, lineType, organId, crtTime, status = INCOMPLETE;
        final List<JsonObject> stations = new ArrayList<>();
        final JsonArray track = new JsonArray();
    }

    private final CloudData cloud;
    private final List<Record> records = new ArrayList<>();
    private int ids;

    LineCollection(CloudData cloud) {
        this.cloud = cloud;
    }

    private Record record(JsonObject user, Map<String, String> p) {
        String relId = p.get("relId");
        for (Record record : records) {
            if (record.relId.equals(relId) && record.owner.equals(str(user, "acctName"))) {
                return record;
            }
        }
        throw new CloudData.Refusal(PARAM_ERROR, "采集记录不存在");
    }

    /** A new incomplete record of the account; its relId. */
    JsonElement start(JsonObject user, Map<String, String> p) {
        Record record = new Record();
        record.lineName = required(p, "lineName", "请输入线路名称");
        record.lineType = p.getOrDefault("lineType", "");
        record.organId = required(p, "organId", "请选择所属机构");
        if (!cloud.visible(user).contains(record.organId)) {
            throw new CloudData.Refusal(PARAM_ERROR, "没有机构" + record.organId);
        }
        record.owner = str(user, "acctName");
        record.relId = "R" + ++ids;
        record.crtTime = LocalDateTime.now().format(CloudData.TIME);
        records.add(record);
        return new JsonPrimitive(record.relId);
    }

    /** The app sends Gaode (GCJ-02) coordinates as lgt/ltt; they are kept as both. */
    JsonElement addTrack(JsonObject user, Map<String, String> p) {
        Record record = record(user, p);
        JsonObject point = new JsonObject();
        try {
            point.addProperty("lgt", Double.parseDouble(required(p, "lgt", "缺少经度")));
            point.addProperty("ltt", Double.parseDouble(required(p, "ltt", "缺少纬度")));
        } catch (NumberFormatException e) {
            throw new CloudData.Refusal(PARAM_ERROR, "经纬度格式不正确");
        }
        point.add("gaodeLgt", point.get("lgt"));
        point.add("gaodeLtt", point.get("ltt"));
        point.addProperty("direction", p.getOrDefault("direction", ""));
        record.track.add(point);
        return JsonNull.INSTANCE;
    }

    JsonElement track(JsonObject user, Map<String, String> p) {
        return record(user, p).track;
    }

    private JsonObject station(Map<String, String> p, JsonObject into) {
        for (String field : STATION_FIELDS) {
            if (p.containsKey(field)) {
                into.addProperty(field, p.get(field));
            }
        }
        return into;
    }

    private JsonObject newStation(Map<String, String> p) {
        JsonObject station = station(p, new JsonObject());
        station.addProperty("stnId", "S" + ++ids);
        return station;
    }

    /** A station added at the end of the record; its stnId. */
    JsonElement addStation(JsonObject user, Map<String, String> p) {
        Record record = record(user, p);
        JsonObject station = newStation(p);
        record.stations.add(station);
        return station.get("stnId");
    }

    /** A station inserted at stnSn (1 to count + 1); the ones after it move down. */
    JsonElement insertStation(JsonObject user, Map<String, String> p) {
        Record record = record(user, p);
        int sn = number(required(p, "stnSn", "请输入坐标序号"), 0);
        if (sn < 1 || sn > record.stations.size() + 1) {
            throw new CloudData.Refusal(PARAM_ERROR, "坐标序号应在1到" + (record.stations.size() + 1) + "之间");
        }
        record.stations.add(sn - 1, newStation(p));
        return JsonNull.INSTANCE;
    }

    JsonElement updateStation(JsonObject user, Map<String, String> p) {
        String stnId = p.get("stnId");
        for (Record record : records) {
            for (JsonObject station : record.stations) {
                if (record.owner.equals(str(user, "acctName")) && str(station, "stnId").equals(stnId)) {
                    station(p, station);
                    return JsonNull.INSTANCE;
                }
            }
        }
        throw new CloudData.Refusal(PARAM_ERROR, "坐标不存在");
    }

    /** The record's stations in order, numbered from 1, with the names of their codes. */
    JsonElement stations(JsonObject user, Map<String, String> p) {
        return stations(record(user, p));
    }

    private JsonArray stations(Record record) {
        JsonArray list = new JsonArray();
        for (JsonObject stored : record.stations) {
            JsonObject station = stored.deepCopy();
            for (String field : NAMED) {
                if (station.has(field)) {
                    station.addProperty(field, cloud.name(str(station, field)));
                }
            }
            station.addProperty("stnSn", String.valueOf(list.size() + 1));
            station.addProperty("relId", record.relId);
            list.add(station);
        }
        return list;
    }

    JsonElement end(JsonObject user, Map<String, String> p) {
        record(user, p).status = COMPLETED;
        return JsonNull.INSTANCE;
    }

    /** The account's records, newest first, whose line name holds lineName and whose status is collectionStatus. */
    JsonElement history(JsonObject user, Map<String, String> p) {
        String name = p.getOrDefault("lineName", "");
        String status = p.getOrDefault("collectionStatus", "");
        int page = Math.max(1, number(p.get("page"), 1));
        int size = Math.max(1, number(p.get("pageSize"), 10));
        JsonArray list = new JsonArray();
        int skip = (page - 1) * size;
        for (int i = records.size() - 1; i >= 0 && list.size() < size; i--) {
            Record record = records.get(i);
            if (record.owner.equals(str(user, "acctName")) && record.lineName.contains(name)
                    && (status.isEmpty() || status.equals(record.status)) && skip-- <= 0) {
                list.add(bean(record));
            }
        }
        JsonObject pager = new JsonObject();
        pager.add("list", list);
        return pager;
    }

    /** The record as the app's CollectRecordBean; a completed one links to its stations as CSV. */
    private JsonObject bean(Record record) {
        JsonObject bean = new JsonObject();
        bean.addProperty("relId", record.relId);
        bean.addProperty("lineName", record.lineName);
        bean.addProperty("lineType", cloud.name(record.lineType));
        JsonObject organ = cloud.nodes.get(record.organId);
        JsonObject corp = organ == null ? null : cloud.company(organ, true);
        bean.addProperty("city", corp == null ? "" : str(corp, "city"));
        bean.addProperty("organName", organ == null ? "" : str(organ, "name"));
        bean.addProperty("crtTime", record.crtTime);
        bean.addProperty("filePath", COMPLETED.equals(record.status) ? cloud.base + "records/" + record.relId + ".csv" : "");
        bean.addProperty("stnNum", String.valueOf(record.stations.size()));
        bean.addProperty("collectionStatus", record.status);
        return bean;
    }

    JsonElement undone(JsonObject user) {
        int count = 0;
        for (Record record : records) {
            if (record.owner.equals(str(user, "acctName")) && INCOMPLETE.equals(record.status)) {
                count++;
            }
        }
        return new JsonPrimitive(String.valueOf(count));
    }

    JsonElement delete(JsonObject user, Map<String, String> p) {
        records.remove(record(user, p));
        return JsonNull.INSTANCE;
    }

    /** Prints the mail (the record's stations as CSV) that the cloud would send; says what went to whom. */
    JsonElement mail(JsonObject user, Map<String, String> p) {
        String to = required(p, "addressee", "请输入邮箱");
        if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new CloudData.Refusal(PARAM_ERROR, "邮箱格式不正确");
        }
        Record record = record(user, p);
        System.out.println("[cloud] mail to " + to + ": 线路采集记录 " + record.lineName + " (" + record.stations.size()
                + " 个坐标)\n" + csv(record.relId));
        return new JsonPrimitive("已将" + record.lineName + "的" + record.stations.size() + "个坐标发送至" + to);
    }

    /** The record's stations as CSV, or null for no such record. */
    String csv(String relId) {
        for (Record record : records) {
            if (record.relId.equals(relId)) {
                StringBuilder csv = new StringBuilder("序号,属性,上下行,转向,类型,风险,经度,纬度,高德经度,高德纬度\n");
                for (JsonElement element : stations(record)) {
                    JsonObject s = element.getAsJsonObject();
                    csv.append(String.join(",", str(s, "stnSn"), str(s, "stnAlias"), str(s, "direction"),
                            str(s, "turnDirection"), str(s, "remark"), str(s, "riskFactor"), str(s, "lgt"), str(s, "ltt"),
                            str(s, "gaodeLgt"), str(s, "gaodeLtt"))).append('\n');
                }
                return csv.toString();
            }
        }
        return null;
    }
}
