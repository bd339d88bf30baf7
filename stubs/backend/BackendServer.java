/*
 * 后台服务替身：stands in for the app's fleet-monitoring server (the Retrofit services in
 * zyt.v4.android.v4), for runs and tests on this machine. JDK HttpServer + Gson, working over its own
 * seed data (stubs/backend/seed.json, see State). Every path the app calls is served under /zyt/
 * (with or without its module prefix, see PREFIXES), GET query or form POST; passwords (login, ChangePassWord)
 * are read from the form POST body only.
 * Answer: HTTP 200, {"code":0,"msg":"ok","data":...}; a failure has code 1 (or -100 for an unknown
 * login) and the message the app shows.
 * It also answers GET /panorama/v2, standing in for Baidu's panorama service (see panorama()).
 * Start on its own: mvn -q compile && mvn -q exec:java -Dexec.mainClass=backend.BackendServer -Dexec.args=8080
 */
package backend;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import backend.State.Alarm;
import backend.State.Point;
import backend.State.User;
import backend.State.Vehicle;

public class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** app 的服务接口在接口名前带的模块前缀（有的接口不带）；同一接口名带或不带都可 */
    private static final List<String> PREFIXES = Arrays.asList("", "App/", "base/", "monitoring/", "alarm/", "analysis/",
            "security/security/mobile/");
    /** 修改车辆资料的权限（角色 AuthorityID） */
    static final String ROLE_UPDATE_VEHICLE = "102";
    /** vehcolorid → 颜色名（与 ColorUtils 一致） */
    private static final Map<String, String> COLORS = new HashMap<>();

    static {
        String[] names = {"其他", "黑色", "红色", "绿色", "黄色", "兰色", "银色", "白色", "灰色", "棕色", "紫色", "香槟色"};
        for (int i = 0; i < names.length; i++) COLORS.put(String.valueOf(10 + i), names[i]);
        COLORS.put("10000", "橙色");
    }

    private final HttpServer http;
    private final State state;
    private final Map<String, Endpoint> routes = new HashMap<>();

    /** 失败：code 与 app 显示的 msg */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(1, msg);
        }
    }

    interface Endpoint {
        Object call(Req r) throws Fail;
    }

    /** 一次请求：查询串与表单参数合在一起（form 另存表单参数） */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Headers headers;

        Req(Headers headers) {
            this.headers = headers;
        }

        String get(String name) {
            return p.get(name);
        }

        /** 去掉首尾空白的参数，没有时为 "" */
        String text(String name) {
            String v = get(name);
            return v == null ? "" : v.trim();
        }

        int integer(String name, int def) {
            try {
                return (int) Double.parseDouble(get(name));
            } catch (Exception e) {
                return def;
            }
        }
    }

    /** 在 port 上启动（0 为任一空闲端口），每次读一份新的种子数据 */
    public static BackendServer start(int port) throws IOException {
        Path seed = Paths.get(System.getProperty("zyt.backend.seed", "stubs/backend/seed.json"));
        return new BackendServer(port, State.load(seed));
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in: " + server.baseUrl());
        Thread.currentThread().join();
    }

    private BackendServer(int port, State state) throws IOException {
        this.state = state;
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/zyt/", this::handle);
        http.createContext("/panorama/v2", this::panorama);
        http.start();
    }

    /** 形如 http://127.0.0.1:port/zyt/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/zyt/";
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/zyt/".length());
            if (path.startsWith("download/")) {
                download(ex, path.substring("download/".length()));
                return;
            }
            Endpoint e = null;
            for (String prefix : PREFIXES) {
                if (path.startsWith(prefix) && routes.containsKey(path.substring(prefix.length()))) {
                    e = routes.get(path.substring(prefix.length()));
                }
            }
            if (e == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            Req r = new Req(ex.getRequestHeaders());
            parse(ex.getRequestURI().getRawQuery(), r.p);
            if ("POST".equals(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.form);
                r.p.putAll(r.form);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            try {
                Object data;
                synchronized (state) {
                    data = e.call(r);
                }
                body.put("code", 0);
                body.put("msg", "ok");
                body.put("data", data);
            } catch (Fail f) {
                body.put("code", f.code);
                body.put("msg", f.getMessage());
                body.put("data", null);
            } catch (RuntimeException re) {
                re.printStackTrace();
                body.put("code", 2);
                body.put("msg", "服务器处理出错，请稍后再试");
                body.put("data", null);
            }
            byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** 升级包下载（版本信息的 downUrl） */
    private void download(HttpExchange ex, String name) throws IOException {
        Path file = state.dir.resolve(name).normalize();
        if (!file.startsWith(state.dir) || !name.equals(state.version.file) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * 全景：stands in for Baidu's panorama service (api.map.baidu.com/panorama/v2，PanoViewActivity 查它)。
     * location=经度,纬度（BD-09）落在车辆所在的范围内时答一张 width×height 的 JPEG 全景图，否则答百度无全景时的 402。
     */
    private void panorama(HttpExchange ex) throws IOException {
        try (OutputStream out = ex.getResponseBody()) {
            Req r = new Req(ex.getRequestHeaders());
            parse(ex.getRequestURI().getRawQuery(), r.p);
            String[] at = String.valueOf(r.get("location")).split(",");
            double[] box = {90, -90, 180, -180};
            synchronized (state) {
                for (Vehicle v : state.vehicles) {
                    if (v.lat == 0 && v.lng == 0) continue;
                    LatLng bd = toBd09(v.lat, v.lng);
                    box = new double[]{Math.min(box[0], bd.latitude), Math.max(box[1], bd.latitude),
                            Math.min(box[2], bd.longitude), Math.max(box[3], bd.longitude)};
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (at.length == 2 && inside(Double.parseDouble(at[1]), Double.parseDouble(at[0]), box)) {
                // Gives a blank all-black JPEG of the asked size, 400×300 when width or height is
                // missing or unreadable, where Baidu's panorama service returns a street-view
                // photo of the spot.
                ImageIO.write(new BufferedImage(r.integer("width", 400), r.integer("height", 300), BufferedImage.TYPE_INT_RGB), "jpg", body);
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            } else {
                body.write("{\"status\":\"402\",\"message\":\"该位置没有全景\"}".getBytes(StandardCharsets.UTF_8));
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(200, body.size());
            body.writeTo(out);
        }
    }

    private void routes() {
        // 应用
        routes.put("GetAppServiceUrl", r -> {
            if (!state.version.appName.equals(r.get("appName"))) throw new Fail("未找到该应用的服务信息");
            Map<String, Object> m = versionInfo();
            m.put("requestUrl", baseUrl());
            return m;
        });
        routes.put("ChangePassWord", r -> {
            User u = state.user(r.get("loginname"));
            if (u == null) throw new Fail(-100, "用户不存在或未登录");
            if (!u.password.equals(r.form.get("oldpwd"))) throw new Fail("原密码错误");
            String pwd = r.form.get("newpwd");
            if (pwd == null || pwd.trim().isEmpty()) throw new Fail("新密码不能为空");
            u.password = pwd;
            return true;
        });
        // 登录
        routes.put("login", r -> {
            User u = state.user(r.get("username"));
            if (u == null || !u.password.equals(r.form.get("password"))) throw new Fail("用户名或密码错误");
            if (!u.companyNum.equals(r.get("companyNum"))) throw new Fail("客户代码错误");
            state.lastLogin = u.loginname;
            return state.roles(u);
        });
        routes.put("PlateLoginAuth", r -> {
            Vehicle v = state.vehicleByPlate(String.valueOf(r.get("vehplate")).trim());
            if (v == null || v.platePassword == null) throw new Fail("车牌号不存在或未开通车牌登录");
            if (r.headers.getFirst("n") != null) checkSign(r);
            return v.id;
        });
        routes.put("GetAlarmingVehicleCount", r -> {
            user(r);
            return (int) state.alarms.stream().filter(a -> !a.done).count();
        });
        // 车辆
        routes.put("GetVehicleInoByVehID", r -> record(vehicle(r.text("vehid")), 30, user(r)));
        routes.put("GetTrackDataAndVehicleID", r -> record(vehicle(r.text("vehid")), 30, user(r)));
        routes.put("GetReplayData", this::replay);
        routes.put("SetVehicleInfoByVehID", r -> {
            User u = user(r);
            if (!u.roles.contains(ROLE_UPDATE_VEHICLE)) throw new Fail("您没有修改车辆资料的权限");
            Vehicle v = vehicle(r.text("vehid"));
            String plate = r.get("vehplate");
            if (plate == null || plate.trim().isEmpty()) throw new Fail("车牌号不能为空");
            Vehicle other = state.vehicleByPlate(plate.trim());
            if (other != null && other != v) throw new Fail("车牌号已存在");
            v.plate = plate.trim();
            v.vin = r.text("vehvin");
            v.vehType = r.text("vehtype");
            v.driver = r.text("drivername");
            v.driverPhone = r.text("driverphone");
            v.driverPhone2 = r.text("driverphone2");
            v.color = COLORS.getOrDefault(r.text("vehcolorid"), "其他");
            return true;
        });
        // 分组
        routes.put("GetGroupAndOnline", r -> {
            user(r);
            int off = r.integer("offlinetime", 30);
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Group g : state.groups) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("GroupID", g.id);
                m.put("GroupName", g.name);
                m.put("OnLineCount", state.vehicles.stream().filter(v -> v.groupId.equals(g.id) && State.online(v, off)).count());
                m.put("TotalCount", state.vehicles.stream().filter(v -> v.groupId.equals(g.id)).count());
                list.add(m);
            }
            // GroupApi 用 new JSONArray(data.toString()) 解析：data 送 JSON 数组的字符串
            return GSON.toJson(page(list, r));
        });
        routes.put("GetVehicleByPlateAndGroupID", r -> {
            String cond = String.valueOf(r.get("condition")).trim().toUpperCase();
            Predicate<Vehicle> group = inGroup(r);
            return vehiclePage(r, user(r), v -> group.test(v) && (r.get("condition") == null || v.plate.toUpperCase().contains(cond)));
        });
        routes.put("GetAllVehicleInfo", r -> {
            user(r);
            long online = state.vehicles.stream().filter(v -> State.online(v, 30)).count();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("allcount", state.vehicles.size());
            m.put("onlinecount", online);
            m.put("offlinecount", state.vehicles.size() - online);
            return m;
        });
        routes.put("AutoSeacrhByManyCondition", r -> {
            user(r);
            String cond = String.valueOf(r.get("condition")).trim().toUpperCase();
            List<Map<String, Object>> list = new ArrayList<>();
            if (r.get("condition") == null || cond.isEmpty()) return list;
            for (Vehicle v : state.vehicles) {
                if (!v.plate.toUpperCase().contains(cond)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ID", v.id);
                m.put("VehPlateGroup", v.plate + "（" + state.group(v.groupId).name + "）");
                list.add(m);
            }
            return list;
        });
        // 收藏（临时分组）
        routes.put("ClearAllTempGroupByLoginID", r -> {
            state.favourites(user(r).loginname).clear();
            return true;
        });
        routes.put("SearchTempVehicleByPlate", r -> {
            User u = user(r);
            String plate = String.valueOf(r.get("vehplate")).trim().toUpperCase();
            return vehiclePage(r, u, v -> state.favourites(u.loginname).contains(v.id)
                    && (r.get("vehplate") == null || v.plate.toUpperCase().contains(plate)));
        });
        routes.put("GetAllTempGroupVehicle", r -> {
            User u = user(r);
            return vehiclePage(r, u, v -> state.favourites(u.loginname).contains(v.id));
        });
        routes.put("GetAllTempGroupVehicleAndPostion", r -> {
            User u = user(r);
            return vehiclePage(r, u, v -> state.favourites(u.loginname).contains(v.id));
        });
        routes.put("AddInTempGroup", r -> {
            state.favourites(user(r).loginname).add(vehicle(r.text("vehid")).id);
            return true;
        });
        routes.put("DeleteInTempGroup", r -> {
            state.favourites(user(r).loginname).remove(vehicle(r.text("vehid")).id);
            return true;
        });
        routes.put("IsInTempGroup", r -> state.favourites(user(r).loginname).contains(vehicle(r.text("vehid")).id));
        // 报警
        routes.put("GetAlarmCountByLoginId", r -> {
            user(r);
            Map<Integer, Integer> count = new TreeMap<>();
            for (Alarm a : alarmsSince(r.get("querytime"))) count.merge(a.type, 1, Integer::sum);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> c : count.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("AD_AlarmTypeID", c.getKey());
                m.put("AllAlarm", c.getValue());
                list.add(m);
            }
            return list;
        });
        routes.put("GetAlarmInfoByLoginId", r -> {
            user(r);
            int type = r.integer("alarmtypeid", 0);
            // 光感报警 18 含 11、20（与 AlarmApi 的统计一致）
            List<Integer> types = type == 18 ? Arrays.asList(11, 18, 20) : Collections.singletonList(type);
            List<Alarm> list = alarmsSince(r.get("querytime")).stream().filter(a -> types.contains(a.type)).collect(Collectors.toList());
            return page(list, r).stream().map(this::alarmRecord).collect(Collectors.toList());
        });
        routes.put("GetVehicleAlarmByVehId", r -> Collections.singletonMap("Situradius", vehicle(r.text("vehid")).situradius));
        routes.put("SetAlarmByVehicleID", r -> {
            Vehicle v = vehicle(r.text("vehid"));
            int radius = r.integer("situradius", 0);
            if (radius <= 0) throw new Fail("设防半径必须大于0");
            v.situradius = radius;
            return true;
        });
        routes.put("DeleteAlarmByVehicleID", r -> {
            vehicle(r.text("vehid")).situradius = 0;
            return true;
        });
        routes.put("DealWithAlarm", r -> {
            Alarm a = state.alarm(r.text("alarmId"));
            if (a == null || !a.vehId.equals(r.text("vehid"))) throw new Fail("报警信息不存在");
            if (a.done) throw new Fail("该报警已处理");
            a.done = true;
            return true;
        });
        routes.put("GetDealWithAlready", r -> alarmPage(r, true));
        routes.put("GetDealWithNot", r -> alarmPage(r, false));
        routes.put("GetVehicleAndAlarmInfoByGruopID", r -> {
            Predicate<Vehicle> group = inGroup(r);
            boolean set = r.integer("isset", 0) == 1;
            return vehiclePage(r, user(r), v -> group.test(v) && (!set || v.situradius > 0));
        });
        routes.put("GetVehicleAndAlarmInfo", r -> {
            boolean set = r.integer("isset", 0) == 1;
            return vehiclePage(r, user(r), v -> !set || v.situradius > 0);
        });
        routes.put("GetAlarmNotice", r -> {
            user(r);
            return vehicle(r.text("vehid")).notice;
        });
        routes.put("SetAlarmNotice", r -> {
            user(r);
            Vehicle v = vehicle(r.text("vehid"));
            // noticestate：0 打开通知，1 关闭（SettingFragment 如此发送）
            String s = r.text("noticestate");
            if (!s.equals("0") && !s.equals("1")) throw new Fail("通知状态无效");
            v.notice = s.equals("0");
            return v.notice;
        });
        // 实时监控：地图范围内的车辆
        routes.put("GetAllVehicleAndPostion", r -> {
            User u = user(r);
            double lat1, lng1, lat2, lng2;
            try {
                lat1 = Double.parseDouble(r.get("topleftlat"));
                lng1 = Double.parseDouble(r.get("topleftlng"));
                lat2 = Double.parseDouble(r.get("bottomrightlat"));
                lng2 = Double.parseDouble(r.get("bottomrightlng"));
            } catch (Exception e) {
                throw new Fail("地图范围参数错误");
            }
            // 两个纬度（经度）哪个在前都可（MonitorApi 把左上、右下的纬度对调了）
            double[] box = {Math.min(lat1, lat2), Math.max(lat1, lat2), Math.min(lng1, lng2), Math.max(lng1, lng2)};
            Map<String, Object> m = vehiclePage(r, u, v -> inBox(v, box));
            List<?> data = (List<?>) m.get("data");
            int max = r.integer("vehcount", data.size());
            if (data.size() > max) m.put("data", data.subList(0, max));
            return m;
        });
        // 车牌登录的方法：须带签名
        routes.put("GetVehicleInoByPlateLogin", r -> {
            checkSign(r);
            return record(vehicle(r.text("vid")), 30, null);
        });
        routes.put("GetTrackDataAndVehicleIDByPlateLogin", r -> {
            checkSign(r);
            return record(vehicle(r.text("vehid")), 30, null);
        });
        routes.put("GetReplayDataByPlateLogin", r -> {
            checkSign(r);
            return replay(r);
        });
    }

    private Map<String, Object> versionInfo() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("verCode", state.version.verCode);
        m.put("downUrl", baseUrl() + "download/" + state.version.file);
        m.put("remark", state.version.remark);
        return m;
    }

    /** 当前用户：loginname；不带时为最近登录的用户 */
    private User user(Req r) throws Fail {
        String name = r.get("loginname");
        User u = state.user(name == null || name.isEmpty() ? state.lastLogin : name);
        if (u == null) throw new Fail(-100, "用户不存在或未登录");
        return u;
    }

    private Vehicle vehicle(String id) throws Fail {
        Vehicle v = state.vehicle(id);
        if (v == null) throw new Fail("车辆不存在");
        return v;
    }

    private Predicate<Vehicle> inGroup(Req r) throws Fail {
        String g = r.text("groupid");
        if (g.isEmpty() || g.equals("0") || g.equals("-1")) return v -> true;
        if (state.group(g) == null) throw new Fail("分组不存在");
        return v -> v.groupId.equals(g);
    }

    /**
     * 车牌方法的签名校验，与 SecurityUtils.getHeaderListByPlate + SignHelper.sign 相同：
     * 头 e = URLEncoder 编码的登录名（车牌登录时为车牌），d = unix ticks，t = 应用 id，n = 签名。
     * 待签串：TreeMap{ d, e(解码后的原文), t, 以及本次请求的全部查询/表单参数 } 按键升序，每项写成 key=value，
     * 以 & 相连，末尾接上 "&key=" 与密钥（登录时输入的明文密码：车牌登录为该车的 platePassword，单位用户为其密码），
     * 即 "d=..&e=..&k1=v1&...&t=YOUR_APP_ID&key=" + 密码；n = 该串 UTF-8 字节的 MD5，32 位大写十六进制（MD5Ex）。
     */
    private void checkSign(Req r) throws Fail {
        String e = r.headers.getFirst("e"), d = r.headers.getFirst("d"), t = r.headers.getFirst("t"), n = r.headers.getFirst("n");
        if (e == null || d == null || t == null || n == null) throw new Fail("缺少签名信息，请重新登录");
        String name = URLDecoder.decode(e, StandardCharsets.UTF_8);
        Vehicle v = state.vehicleByPlate(name);
        User u = state.user(name);
        String key = v != null && v.platePassword != null ? v.platePassword : u != null ? u.password : null;
        if (key == null) throw new Fail("用户不存在，请重新登录");
        TreeMap<String, String> sorted = new TreeMap<>(r.p);
        sorted.put("d", d);
        sorted.put("e", name);
        sorted.put("t", t);
        String s = sorted.entrySet().stream().map(x -> x.getKey() + "=" + x.getValue()).collect(Collectors.joining("&"));
        if (!md5(s + "&key=" + key).equals(n)) throw new Fail("签名验证失败，请重新登录");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 第 pageindex 页（从 1 起），每页 pagesize 条；不带 pagesize 的接口给全部 */
    private static <T> List<T> page(List<T> list, Req r) {
        long size = Math.max(1, r.integer("pagesize", Integer.MAX_VALUE)), index = Math.max(1, r.integer("pageindex", 1));
        int from = (int) Math.min(list.size(), (index - 1) * size);
        return new ArrayList<>(list.subList(from, (int) Math.min(list.size(), from + size)));
    }

    private static Map<String, Object> paged(List<?> all, List<?> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalcount", all.size());
        m.put("data", data);
        return m;
    }

    /** 车辆分页列表：在线筛选 isonline(0 全部 1 在线 2 离线)，排序 orderbypalte/orderbyrecvtime(1 降 0 升 2 不排) */
    private Map<String, Object> vehiclePage(Req r, User u, Predicate<Vehicle> keep) {
        int off = r.integer("offlinetime", 30), online = r.integer("isonline", 0);
        List<Vehicle> list = state.vehicles.stream().filter(keep)
                .filter(v -> online == 0 || (online == 1) == State.online(v, off)).collect(Collectors.toList());
        Comparator<Vehicle> order = (a, b) -> 0;
        int byPlate = r.integer("orderbypalte", 2), byTime = r.integer("orderbyrecvtime", 2);
        if (byPlate != 2) {
            Comparator<Vehicle> c = Comparator.comparing(v -> v.plate);
            order = byPlate == 1 ? c.reversed() : c;
        }
        if (byTime != 2) {
            Comparator<Vehicle> c = Comparator.comparing(v -> v.recvTime);
            order = order.thenComparing(byTime == 1 ? c.reversed() : c);
        }
        list.sort(order);
        return paged(list, page(list, r).stream().map(v -> record(v, off, u)).collect(Collectors.toList()));
    }

    /** 一辆车的全部字段（VehicleApi / GroupApi / FavApi / AlarmApi / MonitorApi 读的键） */
    private Map<String, Object> record(Vehicle v, int offlineMinutes, User u) {
        LocalDateTime now = LocalDateTime.now();
        long stopped = java.time.Duration.between(v.lastRunTime, now).toMinutes();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("VehID", v.id);
        m.put("VehPlate", v.plate);
        m.put("VehGroupInfo", state.group(v.groupId).name);
        m.put("RecveTime", v.recvTime.format(State.TIME));
        m.put("GpsTime", v.recvTime.minusSeconds(5).format(State.TIME));
        m.put("LastRunTime", v.lastRunTime.format(State.TIME));
        m.put("IsOnLine", State.online(v, offlineMinutes) ? 1 : 0);
        m.put("IsInTempGroup", u != null && state.favourites(u.loginname).contains(v.id) ? 1 : 0);
        m.put("Situradius", v.situradius);
        m.put("VehState", v.state);
        m.put("MoveAndStopInfo", v.speed > 0 ? "行驶中，速度" + v.speed + "km/h" : "已停车" + duration(stopped));
        m.put("Veo", String.valueOf(v.speed));
        m.put("Direct", String.valueOf(v.direct));
        m.put("IsOverStop", v.speed > 0 ? 0 : stopped);
        m.put("OverStopDescribe", v.speed == 0 && stopped > 30 ? "超时停车" + duration(stopped) : "");
        m.put("IPCode", 0);
        m.put("GpsAv", v.gpsAv);
        m.put("LbsAv", v.lbsAv);
        m.put("Lat", v.lat);
        m.put("Lng", v.lng);
        m.put("Lat2", v.lat2);
        m.put("Lng2", v.lng2);
        m.put("GpsLbsDistance", v.lbsAv == 1 && v.lat != 0 ? State.distanceKm(v.lat, v.lng, v.lat2, v.lng2) : 0);
        m.put("EquNum", v.equNum);
        m.put("EquType", v.equType);
        m.put("EquipmentType", v.equTypeName);
        m.put("SimNum", v.simNum);
        m.put("VehVin", v.vin);
        m.put("VehType", v.vehType);
        m.put("VehColorName", v.color);
        m.put("DriverName", v.driver);
        m.put("DriverPhone", v.driverPhone);
        m.put("DriverPhone2", v.driverPhone2);
        m.put("VehRemark", v.remark);
        m.put("InstallerName", v.installer);
        m.put("InstallPosition", v.installPosition);
        m.put("InstallTime", v.installTime);
        m.put("InstallType", v.installType);
        return m;
    }

    private static String duration(long minutes) {
        if (minutes < 60) return minutes + "分钟";
        if (minutes < 1440) return minutes / 60 + "小时" + minutes % 60 + "分";
        return minutes / 1440 + "天" + minutes % 1440 / 60 + "小时";
    }

    /** 轨迹回放：start..end 内的点；ignorelbs=0（勾选"忽略基站"时 app 发 0）去掉只有基站定位的点，gpsav=1 只要 GPS 点 */
    private Object replay(Req r) throws Fail {
        Vehicle v = vehicle(r.text("vid"));
        LocalDateTime start = time(r.get("start")), end = time(r.get("end")), now = LocalDateTime.now();
        if (start == null || end == null) throw new Fail("查询时间格式错误");
        if (end.isBefore(start)) throw new Fail("开始时间不能晚于结束时间");
        boolean noLbs = "0".equals(r.get("ignorelbs")), gpsOnly = "1".equals(r.get("gpsav"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Point p : state.points) {
            if (!p.vehId.equals(v.id) || p.time.isBefore(start) || p.time.isAfter(end) || p.time.isAfter(now)) continue;
            if ((noLbs || gpsOnly) && p.gpsAv != 1) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("VehID", v.id);
            m.put("Veo", String.valueOf(p.speed));
            m.put("Direct", String.valueOf(p.direct));
            m.put("VehState", p.speed > 0 ? "行驶" : "停车");
            m.put("RecveTime", p.time.format(State.TIME));
            m.put("GpsTime", p.time.minusSeconds(5).format(State.TIME));
            m.put("GpsAv", p.gpsAv);
            m.put("LbsAv", p.lbsAv);
            m.put("Lat", p.lat);
            m.put("Lng", p.lng);
            m.put("Lat2", p.lat2);
            m.put("Lng2", p.lng2);
            m.put("Totaldistance", Math.round(p.totalKm * 100) / 100.0);
            list.add(m);
        }
        return list;
    }

    private static LocalDateTime time(String s) {
        if (s == null) return null;
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return LocalDateTime.parse(s.trim(), DateTimeFormatter.ofPattern(f));
            } catch (Exception ignored) {
            }
        }
        try {
            return java.time.LocalDate.parse(s.trim()).atStartOfDay();
        } catch (Exception e) {
            return null;
        }
    }

    /** querytime 之后的报警（时间为空或无法解析，如 "-1"，则全部），最新的在前 */
    private List<Alarm> alarmsSince(String querytime) {
        LocalDateTime since = time(querytime);
        return state.alarms.stream().filter(a -> since == null || !a.alarmTime.isBefore(since))
                .sorted(Comparator.comparing((Alarm a) -> a.alarmTime).reversed()).collect(Collectors.toList());
    }

    private Map<String, Object> alarmPage(Req r, boolean done) throws Fail {
        user(r);
        List<Alarm> list = alarmsSince(null).stream().filter(a -> a.done == done).collect(Collectors.toList());
        return paged(list, page(list, r).stream().map(this::alarmRecord).collect(Collectors.toList()));
    }

    private Map<String, Object> alarmRecord(Alarm a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("alarmId", a.id);
        m.put("VehID", a.vehId);
        m.put("VehPlate", state.vehicle(a.vehId).plate);
        m.put("AD_AlarmTypeID", a.type);
        m.put("CreateTime", a.createTime.format(State.TIME));
        m.put("AlarmTime", a.alarmTime.format(State.TIME));
        m.put("AlarmDescribe", a.describe);
        return m;
    }

    /** 车辆位置（WGS-84，或换成百度 BD-09 后）落在地图范围内即算 */
    private static boolean inBox(Vehicle v, double[] box) {
        boolean lbs = v.gpsAv != 1 && v.lbsAv == 1;
        double lat = lbs ? v.lat2 : v.lat, lng = lbs ? v.lng2 : v.lng;
        if (lat == 0 && lng == 0) return false;
        LatLng bd = toBd09(lat, lng);
        return inside(lat, lng, box) || inside(bd.latitude, bd.longitude, box);
    }

    private static boolean inside(double lat, double lng, double[] box) {
        return lat >= box[0] && lat <= box[1] && lng >= box[2] && lng <= box[3];
    }

    /** WGS-84 → BD-09，与 app 所用的地图 SDK 替身（CoordinateConverter）换算相同 */
    private static LatLng toBd09(double lat, double lng) {
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
    }
}
