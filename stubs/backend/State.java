/*
 * 后台服务替身的数据（见 BackendServer）：stands in for the fleet-monitoring server's database.
 * 每次启动从 seed.json 读一份新的：用户与角色、分组、车辆、轨迹、报警、收藏、设防与通知、最新版本；
 * 相对时间（recvMinutesAgo、minutesAgo、轨迹的 day）在读入时按当前时刻换成具体时间。
 * 测试可直接读这里的公开字段，看 app 改了什么。
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static class Role {
        public String AuthorityID, AuthorityName;
    }

    public static class User {
        public String loginname, password, companyNum;
        public List<String> roles = new ArrayList<>();
    }

    public static class Group {
        public String id, name;
    }

    public static class Vehicle {
        public String id, plate, groupId, simNum = "", equNum = "", equType = "", equTypeName = "", vin = "", vehType = "",
                color = "其他", driver = "", driverPhone = "", driverPhone2 = "", remark = "", installer = "",
                installPosition = "", installType = "", installTime = "", state = "", platePassword;
        public double lat, lng, lat2, lng2;
        public int gpsAv, lbsAv, speed, direct;
        /** 原地设防半径（米），0 为未设防 */
        public int situradius;
        /** 报警通知是否打开 */
        public boolean notice;
        int recvMinutesAgo, stopMinutes;
        public transient LocalDateTime recvTime, lastRunTime;
    }

    public static class Alarm {
        public String id, vehId, describe;
        public int type;
        /** 已处理 */
        public boolean done;
        int minutesAgo, durationMinutes;
        public transient LocalDateTime createTime, alarmTime;
    }

    public static class Version {
        public String appName, remark, file;
        public int verCode;
    }

    /** 轨迹种子：某天 start..end 每 stepMinutes 一个点，沿 route 各段匀时行进（重复的路点即停车） */
    static class Track {
        String vehId, start, end;
        int day, stepMinutes;
        List<double[]> route;

        List<Point> points(double startKm) {
            List<Point> list = new ArrayList<>();
            LocalDateTime from = LocalDate.now().plusDays(day).atTime(LocalTime.parse(start));
            LocalDateTime to = LocalDate.now().plusDays(day).atTime(LocalTime.parse(end));
            int n = (int) (Duration.between(from, to).toMinutes() / stepMinutes) + 1, legs = route.size() - 1;
            Point prev = null;
            for (int i = 0; i < n; i++) {
                double f = n == 1 ? 0 : (double) i * legs / (n - 1);
                int leg = Math.min((int) f, legs - 1);
                double[] a = route.get(leg), b = route.get(leg + 1);
                Point p = new Point();
                p.vehId = vehId;
                p.time = from.plusMinutes((long) i * stepMinutes);
                p.lat = round6(a[0] + (b[0] - a[0]) * (f - leg));
                p.lng = round6(a[1] + (b[1] - a[1]) * (f - leg));
                p.gpsAv = 1;
                p.totalKm = startKm;
                if (i % 10 == 5) { // 每十个点有一个只有基站定位
                    p.gpsAv = 0;
                    p.lbsAv = 1;
                    p.lat2 = round6(p.lat + 0.002);
                    p.lng2 = round6(p.lng - 0.002);
                }
                if (prev != null) {
                    double km = distanceKm(prev.lat, prev.lng, p.lat, p.lng);
                    p.totalKm = prev.totalKm + km;
                    p.speed = (int) Math.round(km * 60 / stepMinutes);
                    p.direct = km > 0 ? bearing(prev.lat, prev.lng, p.lat, p.lng) : prev.direct;
                }
                list.add(p);
                prev = p;
            }
            return list;
        }
    }

    public static class Point {
        public String vehId;
        public LocalDateTime time;
        public double lat, lng, lat2, lng2, totalKm;
        public int gpsAv, lbsAv, speed, direct;
    }

    List<Role> roles;
    public List<User> users;
    public List<Group> groups;
    public List<Vehicle> vehicles;
    List<Track> tracks;
    public List<Alarm> alarms;
    /** 每个用户的收藏（临时分组）车辆 id */
    public Map<String, Set<String>> favourites;
    public Version version;
    public transient List<Point> points = new ArrayList<>();
    /** 最近一次登录成功的用户名：不带 loginname 的接口按此人处理 */
    public transient String lastLogin;
    transient Path dir;

    static State load(Path file) throws IOException {
        State s = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), State.class);
        s.dir = file.toAbsolutePath().getParent();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (Vehicle v : s.vehicles) {
            v.recvTime = now.minusMinutes(v.recvMinutesAgo);
            v.lastRunTime = v.recvTime.minusMinutes(v.stopMinutes);
        }
        for (Alarm a : s.alarms) {
            a.alarmTime = now.minusMinutes(a.minutesAgo);
            a.createTime = a.alarmTime.minusMinutes(a.durationMinutes);
        }
        Map<String, Double> km = new HashMap<>(); // 里程按车累计
        for (Track t : s.tracks) {
            List<Point> list = t.points(km.getOrDefault(t.vehId, 0.0));
            km.put(t.vehId, list.get(list.size() - 1).totalKm);
            s.points.addAll(list);
        }
        return s;
    }

    public User user(String loginname) {
        for (User u : users) if (u.loginname.equals(loginname)) return u;
        return null;
    }

    public Vehicle vehicle(String id) {
        for (Vehicle v : vehicles) if (v.id.equals(id)) return v;
        return null;
    }

    public Vehicle vehicleByPlate(String plate) {
        for (Vehicle v : vehicles) if (v.plate.equalsIgnoreCase(plate)) return v;
        return null;
    }

    public Alarm alarm(String id) {
        for (Alarm a : alarms) if (a.id.equals(id)) return a;
        return null;
    }

    public Group group(String id) {
        for (Group g : groups) if (g.id.equals(id)) return g;
        return null;
    }

    public Set<String> favourites(String loginname) {
        return favourites.computeIfAbsent(loginname, k -> new LinkedHashSet<>());
    }

    List<Role> roles(User u) {
        List<Role> list = new ArrayList<>();
        for (Role r : roles) if (u.roles.contains(r.AuthorityID)) list.add(r);
        return list;
    }

    /** 车辆移到新位置并刚刚上报（GPS 有效，在线） */
    public void moveVehicle(String id, double lat, double lng) {
        Vehicle v = vehicle(id);
        v.lat = lat;
        v.lng = lng;
        v.gpsAv = 1;
        v.recvTime = LocalDateTime.now().withNano(0);
    }

    /** 发布新版本 */
    public void publishVersion(int verCode, String remark) {
        version.verCode = verCode;
        version.remark = remark;
    }

    static double round6(double d) {
        return Math.round(d * 1e6) / 1e6;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    static int bearing(double lat1, double lng1, double lat2, double lng2) {
        double y = Math.sin(Math.toRadians(lng2 - lng1)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lng2 - lng1));
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /** 最后上报时间在 offlineMinutes 分钟内即为在线 */
    static boolean online(Vehicle v, int offlineMinutes) {
        return !v.recvTime.isBefore(LocalDateTime.now().minusMinutes(offlineMinutes));
    }
}
