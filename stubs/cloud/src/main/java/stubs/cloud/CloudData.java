// Stand-in for the cloud's business side (accounts, SMS check, menus, organisation tree, car status, release of
// control, search history, app and device-tool versions): replies computed from cloud.json and the request, in the
// envelope the app reads ({msgType: 10000 = success, message, obj}). Changes are kept in memory.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class CloudData {
    static final int SUCCESS = 10000, FAIL = 10001, PARAM_ERROR = 10002, USER_ERROR = 10005, USER_TIMEOUT = 10007;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] DEVICES = {"can", "dsm", "video"};

    /** A refused request: its msgType and the message the app toasts. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final JsonObject data;
    final String base;
    int ftpPort;
    final Map<String, JsonObject> nodes = new LinkedHashMap<>();
    private final Map<String, List<String>> children = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, LinkedList<String>> searches = new HashMap<>();
    private final Map<String, String> releases = new HashMap<>();
    private final LineCollection lines = new LineCollection(this);
    private final SecureRandom random = new SecureRandom();

    CloudData(File file, String base) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        this.base = base;
        for (JsonElement element : data.getAsJsonArray("tree")) {
            JsonObject node = element.getAsJsonObject();
            nodes.put(str(node, "id"), node);
            children.computeIfAbsent(str(node, "parentId"), k -> new ArrayList<>()).add(str(node, "id"));
        }
        for (JsonObject node : nodes.values()) {
            JsonObject corp = company(node, true);
            if (!node.has("corpId") && corp != null) {
                node.addProperty("corpId", str(corp, "id"));
            }
        }
    }

    /** The reply to one API call, or null for a path the cloud does not have. */
    synchronized JsonElement call(String path, Map<String, String> p, String token) {
        try {
            switch (path) {
                case "toolkit/login/enter":
                    return ok(login(p));
                case "phoneSmsVerification/checkUserNameNoNeedUser":
                    return ok(phoneOf(p));
                case "phoneSmsVerification/sendSmsVerification":
                    return ok(sendSms(p));
                case "phoneSmsVerification/checkSmsVerification":
                    return ok(checkSms(p));
                case "phoneLogon/changePasswordNoNeedUser":
                    return ok(changePassword(p));
                case "toolkit/login/getUpgVrsn":
                    return ok(version());
                default:
                    if (!path.startsWith("toolkit/")) {
                        return null;
                    }
            }
            JsonObject user = token == null ? null : tokens.get(token);
            if (user == null) {
                throw new Refusal(USER_TIMEOUT, "登录已失效，请重新登录");
            }
            switch (path) {
                case "toolkit/login/getToolkitMenus":
                    return ok(user.get("menus"));
                case "toolkit/toolkitOrgan/getStreamlineLeftOrgTree":
                    return ok(tree(user));
                case "toolkit/phoneSearchRelated/getUserSearchContent":
                    return ok(searchHistory(user, p));
                case "toolkit/phoneSearchRelated/saveUserSearchContent":
                    return ok(saveSearch(user, p));
                case "toolkit/phoneSearchRelated/delUserContentByFeaturesType":
                    return ok(deleteSearches(user, p));
                case "toolkit/carStatus/getEqmtStatus":
                    return ok(carStates(user, p));
                case "toolkit/carStatus/releaseControl":
                    return ok(release(user, p));
                case "toolkit/toolkitVrsn/getToolkitUpgVrsnPath":
                    return ok(toolkit());
                case "toolkit/baseStnLineGps/startCollecting":
                    return ok(lines.start(user, p));
                case "toolkit/baseStnLineGps/saveStnLineGpsTrack":
                    return ok(lines.addTrack(user, p));
                case "toolkit/baseStnLineGps/getStnLineGpsTrack":
                    return ok(lines.track(user, p));
                case "toolkit/baseStnLineGps/stnGpsCollect":
                    return ok(lines.addStation(user, p));
                case "toolkit/baseStnLineGps/manualStnGpsCollect":
                    return ok(lines.insertStation(user, p));
                case "toolkit/baseStnLineGps/updateStnInfo":
                    return ok(lines.updateStation(user, p));
                case "toolkit/baseStnLineGps/getStnGpsCollectDetail":
                    return ok(lines.stations(user, p));
                case "toolkit/baseStnLineGps/endCollection":
                    return ok(lines.end(user, p));
                case "toolkit/baseStnLineGps/getHistoryCollection":
                    return ok(lines.history(user, p));
                case "toolkit/baseStnLineGps/getUndoneCount":
                    return ok(lines.undone(user));
                case "toolkit/baseStnLineGps/deleteStnGpsCollect":
                    return ok(lines.delete(user, p));
                case "toolkit/baseStnLineGps/sendAppCollectionLineMail":
                    return ok(lines.mail(user, p));
                default:
                    return null;
            }
        } catch (Refusal refusal) {
            JsonObject reply = new JsonObject();
            reply.addProperty("msgType", refusal.code);
            reply.addProperty("message", refusal.getMessage());
            return reply;
        }
    }

    synchronized String recordCsv(String relId) {
        return lines.csv(relId);
    }

    private static JsonObject ok(JsonElement obj) {
        JsonObject reply = new JsonObject();
        reply.addProperty("msgType", SUCCESS);
        reply.addProperty("message", "");
        reply.add("obj", obj);
        return reply;
    }

    static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String required(Map<String, String> p, String name, String message) {
        String value = p.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(PARAM_ERROR, message);
        }
        return value.trim();
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The display name of a code of the data file's code table; other values as they are. */
    String name(String code) {
        JsonElement name = data.getAsJsonObject("codes").get(code);
        return name != null ? name.getAsString() : code;
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject find(String acctName) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            if (str(element.getAsJsonObject(), "acctName").equals(acctName)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject account(String acctName) {
        JsonObject account = find(acctName);
        if (account == null) {
            throw new Refusal(USER_ERROR, "用户不存在");
        }
        return account;
    }

    boolean isAccountId(String id) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            if (str(element.getAsJsonObject(), "id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject account = find(p.get("acctName"));
        if (account == null || !str(account, "password").equals(p.get("password"))) {
            throw new Refusal(USER_ERROR, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        JsonObject user = account.deepCopy();
        user.remove("password");
        user.remove("menus");
        user.remove("organs");
        user.addProperty("tokenId", token);
        user.addProperty("lastLoginTime", System.currentTimeMillis());
        JsonObject organ = nodes.get(str(account, "organId"));
        JsonObject corp = nodes.get(str(account, "corpId"));
        user.addProperty("organName", organ == null ? "" : str(organ, "name"));
        user.addProperty("corpName", corp == null ? "" : str(corp, "name"));
        return user;
    }

    private JsonObject phoneOf(Map<String, String> p) {
        JsonObject account = account(p.get("acctName"));
        JsonObject user = new JsonObject();
        user.addProperty("acctName", str(account, "acctName"));
        user.addProperty("ctcTel", str(account, "ctcTel"));
        return user;
    }

    /** Makes a six-digit code and prints it here, in place of the SMS to the account's phone. */
    private JsonElement sendSms(Map<String, String> p) {
        JsonObject account = account(p.get("acctName"));
        if (!str(account, "ctcTel").equals(p.get("ctcTel"))) {
            throw new Refusal(PARAM_ERROR, "手机号与账号不符");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(str(account, "acctName"), code);
        System.out.println("[cloud] SMS to " + p.get("ctcTel") + " (" + p.get("acctName") + "): 验证码 " + code);
        return JsonNull.INSTANCE;
    }

    private JsonObject checkSms(Map<String, String> p) {
        JsonObject account = account(p.get("acctName"));
        String name = str(account, "acctName");
        boolean pass = str(account, "ctcTel").equals(p.get("ctcTel")) && smsCodes.containsKey(name)
                && smsCodes.get(name).equals(p.get("smsVerification"));
        if (pass) {
            smsCodes.remove(name);
            verified.add(name);
        }
        JsonObject result = new JsonObject();
        result.addProperty("pass", pass);
        return result;
    }

    /** Sets the new password of an account whose SMS code was checked; the next login needs it. */
    private JsonElement changePassword(Map<String, String> p) {
        JsonObject account = account(p.get("acctName"));
        String password = required(p, "newPass", "请输入新密码");
        if (!verified.remove(str(account, "acctName"))) {
            throw new Refusal(FAIL, "请先完成短信验证");
        }
        account.addProperty("password", password);
        return JsonNull.INSTANCE;
    }

    // ---------------------------------------------------------------- organisation tree and cars

    /** The node's company (the nearest node whose type has COM; top: the highest one), or null. */
    JsonObject company(JsonObject node, boolean top) {
        JsonObject found = null;
        for (JsonObject at = node; at != null; at = nodes.get(str(at, "parentId"))) {
            if (str(at, "type").contains("COM")) {
                found = at;
                if (!top) {
                    break;
                }
            }
        }
        return found;
    }

    /** Ids of the nodes the account sees: its organisations and everything below them. */
    Set<String> visible(JsonObject user) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement organ : user.getAsJsonArray("organs")) {
            below(organ.getAsString(), ids);
        }
        return ids;
    }

    private void below(String id, Set<String> into) {
        if (nodes.containsKey(id) && into.add(id)) {
            for (String child : children.getOrDefault(id, List.of())) {
                below(child, into);
            }
        }
    }

    private JsonArray tree(JsonObject user) {
        Set<String> visible = visible(user);
        JsonArray tree = new JsonArray();
        for (JsonObject node : nodes.values()) {
            if (visible.contains(str(node, "id"))) {
                tree.add("CAR".equals(str(node, "type")) && !node.has("status") ? withStatus(node) : node);
            }
        }
        return tree;
    }

    /** A copy of the car node with its status as the search lists read it: "1" online (a device online, "20"), else "0". */
    private JsonObject withStatus(JsonObject car) {
        JsonObject state = carState(car);
        boolean online = false;
        for (String device : DEVICES) {
            online |= "20".equals(str(state, device + "Status"));
        }
        JsonObject node = car.deepCopy();
        node.addProperty("status", online ? "1" : "0");
        return node;
    }

    /** The cars under the given orgIds (a car itself, or every car below a company or line) with the given statuses. */
    private JsonArray carStates(JsonObject user, Map<String, String> p) {
        Set<String> visible = visible(user);
        Set<String> cars = new LinkedHashSet<>();
        for (String id : p.getOrDefault("orgIds", "").split(",")) {
            if (visible.contains(id)) {
                Set<String> under = new LinkedHashSet<>();
                below(id, under);
                for (String car : under) {
                    if ("CAR".equals(str(nodes.get(car), "type"))) {
                        cars.add(car);
                    }
                }
            }
        }
        JsonArray states = new JsonArray();
        for (String car : cars) {
            JsonObject state = carState(nodes.get(car));
            boolean match = true;
            for (String device : DEVICES) {
                String wanted = p.getOrDefault(device + "Status", "");
                match &= wanted.isEmpty() || List.of(wanted.split(",")).contains(str(state, device + "Status"));
            }
            if (match) {
                states.add(state);
            }
        }
        return states;
    }

    /** The car's status as the app's CarStateInfo: the tree's car, its line and company, and its devices' status. */
    private JsonObject carState(JsonObject car) {
        JsonObject state = new JsonObject();
        state.addProperty("carId", str(car, "id"));
        state.addProperty("licPltNo", car.has("licPltNo") ? str(car, "licPltNo") : str(car, "name"));
        state.addProperty("carModel", str(car, "carModel"));
        state.addProperty("carInCd", str(car, "cd"));
        JsonObject parent = nodes.get(str(car, "parentId"));
        state.addProperty("lineName", parent != null && "LINE".equals(str(parent, "type")) ? str(parent, "name") : "");
        JsonObject organ = company(car, false);
        state.addProperty("organName", organ == null ? "" : str(organ, "name"));
        JsonObject status = data.getAsJsonObject("status").getAsJsonObject(str(car, "id"));
        if (status != null) {
            for (Map.Entry<String, JsonElement> entry : status.entrySet()) {
                state.add(entry.getKey(), entry.getValue());
            }
        }
        for (String device : DEVICES) {
            if (!state.has(device + "Status")) {
                state.addProperty(device + "Status", "10");
            }
            String since = str(state, device + "StatusTime");
            if (!state.has(device + "Duration") && !since.isEmpty() && !"10".equals(str(state, device + "Status"))) {
                state.addProperty(device + "Duration", since(since));
            }
        }
        return state;
    }

    /** How long ago the time was, e.g. "1天3小时20分". */
    private static String since(String time) {
        try {
            Duration d = Duration.between(LocalDateTime.parse(time, TIME), LocalDateTime.now());
            return (d.toDays() > 0 ? d.toDays() + "天" : "") + d.toHoursPart() + "小时" + d.toMinutesPart() + "分";
        } catch (DateTimeParseException e) {
            return "";
        }
    }

    /** Records the release of the given cars for the given hours (0: this trip). */
    private JsonElement release(JsonObject user, Map<String, String> p) {
        Set<String> visible = visible(user);
        String[] cars = required(p, "carIds", "请选择车辆").split(",");
        int hours = number(required(p, "hours", "请选择解除控车时长"), -1);
        if (hours < 0) {
            throw new Refusal(PARAM_ERROR, "解除控车时长应为整数小时");
        }
        for (String car : cars) {
            if (!visible.contains(car) || !"CAR".equals(str(nodes.get(car), "type"))) {
                throw new Refusal(PARAM_ERROR, "没有车辆" + car);
            }
        }
        String until = hours == 0 ? "本次运营结束" : LocalDateTime.now().plusHours(hours).format(TIME);
        for (String car : cars) {
            releases.put(car, until);
            System.out.println("[cloud] " + str(user, "acctName") + " released control of " + str(nodes.get(car), "name")
                    + " until " + until);
        }
        return new JsonPrimitive(cars.length);
    }

    // ---------------------------------------------------------------- search history

    private LinkedList<String> searches(JsonObject user, Map<String, String> p) {
        return searches.computeIfAbsent(str(user, "acctName") + "/" + p.getOrDefault("featuresType", ""),
                k -> new LinkedList<>());
    }

    private JsonArray searchHistory(JsonObject user, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (String content : searches(user, p)) {
            JsonObject item = new JsonObject();
            item.addProperty("searchContent", content);
            list.add(item);
        }
        return list;
    }

    /** Newest first, each text once, ten at most. */
    private JsonElement saveSearch(JsonObject user, Map<String, String> p) {
        String content = required(p, "searchContent", "搜索内容为空");
        LinkedList<String> list = searches(user, p);
        list.remove(content);
        list.addFirst(content);
        while (list.size() > 10) {
            list.removeLast();
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement deleteSearches(JsonObject user, Map<String, String> p) {
        searches(user, p).clear();
        return JsonNull.INSTANCE;
    }

    // ---------------------------------------------------------------- versions and the dashboard

    /** The latest app version with the address of its package on this stand-in. */
    private JsonObject version() {
        JsonObject version = data.getAsJsonObject("version").deepCopy();
        version.addProperty("address", base + "files/" + str(version, "file"));
        version.remove("file");
        return version;
    }

    /** The device-tool package on this stand-in's FTP server, with the FTP account of the data file. */
    private JsonObject toolkit() {
        JsonObject toolkit = data.getAsJsonObject("toolkit");
        JsonObject version = new JsonObject();
        version.addProperty("vrsnName", str(toolkit, "vrsnName"));
        version.addProperty("fileMd5Path", "/" + str(toolkit, "file"));
        version.addProperty("ftpPath", CloudServer.HOST);
        version.addProperty("ftpPort", String.valueOf(ftpPort));
        version.addProperty("ftpAccount", str(toolkit, "ftpAccount"));
        version.addProperty("ftpPassword", str(toolkit, "ftpPassword"));
        return version;
    }

    /** The dashboard values of the car if the account and the car's device are known, else null. */
    synchronized JsonObject dashboard(String carId, String eqmtCd, String userId) {
        JsonObject car = carId == null ? null : nodes.get(carId);
        if (car == null || !isAccountId(userId) || str(car, "eqmtCd").isEmpty() || !str(car, "eqmtCd").equals(eqmtCd)) {
            return null;
        }
        return data.getAsJsonObject("dashboard").getAsJsonObject(carId);
    }
}
