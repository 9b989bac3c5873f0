/* Stand-in for the app's backend (not available): the state and rules behind StubServer. Users,
 * quiz draws, orders and tasks live in memory, starting from the small seed below; every answer is
 * computed from the decrypted request params. */
package com.cyrenex.nimbledot2020.server;

import com.cyrenex.nimbledot2020.util.MD5Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Backend {

    public static final int COINS_PER_UNIT = 10;
    public static final long CUT_OFF_MS = 10 * 60 * 1000L;
    public static final long DRAW_INTERVAL_MS = 60 * 60 * 1000L;
    public static final int PAGE_SIZE = 10;
    public static final int DAY_REWARD = 10;

    /** Version code of the newest app; a lower one gets code 2 from the user check. */
    public int latestVersion = 15;
    public String period = "1001";
    public long drawTime = System.currentTimeMillis() + DRAW_INTERVAL_MS;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> devices = new HashMap<>();
    final List<String[]> countries = new ArrayList<>();
    final Map<String, String> sourceApps = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Map<String, Object>> draws = new ArrayList<>();
    final List<Task> tasks = new ArrayList<>();
    final List<Task> oldTasks = new ArrayList<>();
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static class User {
        int uid;
        String country;
        String phone;
        String md5Pwd;
        int gold;
    }

    static class Order {
        int uid;
        String period;
        String time;
        Map<Integer, Integer> lines = new LinkedHashMap<>();
        boolean open;
        int winningNumber;
    }

    static class Task {
        int id;
        int uid;
        String appName;
        String appPackage;
        String appIcon;
        String createTime;
        List<Map<String, Object>> entries = new ArrayList<>();
    }

    public Backend() {
        addUser(1, "TW", "0912345678", "123456", 1000);
        addUser(2, "HK", "61234567", "654321", 20);
        countries.add(new String[]{"Taiwan (+886)", "TW"});
        countries.add(new String[]{"Hong Kong (+852)", "HK"});
        countries.add(new String[]{"Malaysia (+60)", "MY"});
        sourceApps.put("101", "Facebook");
        sourceApps.put("102", "YouTube");
        sourceApps.put("103", "Instagram");
        Map<String, Object> draw = new LinkedHashMap<>();
        draw.put("version", "1000");
        draw.put("lotteryNum", 7);
        draw.put("rewardUserNum", 0);
        draws.add(draw);
        Task old = newTask(oldTasks, 1, "Lucky Farm", "com.example.luckyfarm", null);
        addEntry(old, "Old platform record", 1);
    }

    private void addUser(int uid, String country, String phone, String pwd, int gold) {
        User user = new User();
        user.uid = uid;
        user.country = country;
        user.phone = phone;
        user.md5Pwd = MD5Utils.encrypt32(pwd);
        user.gold = gold;
        users.put(uid, user);
    }

    private String now() {
        return format.format(new Date());
    }

    static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        if (data != null) {
            map.put("data", data);
        }
        return map;
    }

    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static String str(JsonObject params, String key) {
        JsonElement e = params.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private User user(JsonObject params) {
        JsonElement uid = params.get("uid");
        return uid == null || uid.isJsonNull() ? null : users.get(uid.getAsInt());
    }

    private static Map<String, Object> notLoggedIn() {
        return answer(401, "Please log in again", null);
    }

    /** Runs every draw whose time has passed: 1..49, orders opened, winners marked. */
    synchronized void settle() {
        while (System.currentTimeMillis() >= drawTime) {
            int number = 1 + random.nextInt(49);
            Set<Integer> winners = new LinkedHashSet<>();
            for (Order order : orders) {
                if (order.period.equals(period)) {
                    order.open = true;
                    order.winningNumber = number;
                    if (order.lines.containsKey(number)) {
                        winners.add(order.uid);
                    }
                }
            }
            Map<String, Object> draw = new LinkedHashMap<>();
            draw.put("version", period);
            draw.put("lotteryNum", number);
            draw.put("rewardUserNum", winners.size());
            draws.add(0, draw);
            period = String.valueOf(Integer.parseInt(period) + 1);
            drawTime += DRAW_INTERVAL_MS;
        }
    }

    synchronized Map<String, Object> checkUser(JsonObject params, String device, String pkg) {
        Integer uid = device == null ? null : devices.get(device);
        JsonElement version = params.get("version");
        if (uid != null) {
            return answer(1, "ok", data("user", data("uid", uid)));
        } else if (version != null && version.getAsInt() < latestVersion) {
            return answer(2, "A new version is available",
                    data("url", "https://play.google.com/store/apps/details?id=" + pkg));
        }
        return answer(0, "ok", null);
    }

    synchronized Map<String, Object> countries() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] c : countries) {
            Map<String, Object> item = data("decs", c[0]);
            item.put("iso2", c[1]);
            list.add(item);
        }
        return answer(1, "ok", data("country", gson.toJson(list)));
    }

    synchronized Map<String, Object> login(JsonObject params, String device) {
        for (User user : users.values()) {
            if (user.country.equals(str(params, "country")) && user.phone.equals(str(params, "phone"))
                    && user.md5Pwd.equalsIgnoreCase(String.valueOf(str(params, "pwd")))) {
                if (device != null) {
                    devices.put(device, user.uid);
                }
                return answer(1, "Login successful", data("user", data("uid", user.uid)));
            }
        }
        return answer(0, "Wrong country, phone number or password", null);
    }

    synchronized Map<String, Object> quizDetail(JsonObject params) {
        User user = user(params);
        if (user == null) return notLoggedIn();
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("rewardTimeDiff", Math.max(0, (drawTime - System.currentTimeMillis()) / 1000));
        bean.put("version", period);
        bean.put("rewardTime", format.format(new Date(drawTime)));
        bean.put("gold", user.gold);
        bean.put("lastReward", String.valueOf(draws.get(0).get("lotteryNum")));
        return answer(1, "ok", data("bean", gson.toJson(bean)));
    }

    /** Code 0 bad body, 3 inside the cut-off, 2 not enough gold, 1 ordered. */
    synchronized Map<String, Object> order(JsonObject params) {
        User user = user(params);
        if (user == null) return notLoggedIn();
        Order order = new Order();
        int units = 0;
        try {
            JsonObject lines = JsonParser.parseString(str(params, "order")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> line : lines.entrySet()) {
                int number = Integer.parseInt(line.getKey());
                int quantity = line.getValue().getAsInt();
                if (number < 1 || number > 49 || quantity < 1 || quantity > 999) {
                    return answer(0, "Bad order", null);
                }
                order.lines.put(number, quantity);
                units += quantity;
            }
        } catch (RuntimeException e) {
            return answer(0, "Bad order", null);
        }
        if (units == 0) {
            return answer(0, "Bad order", null);
        }
        if (drawTime - System.currentTimeMillis() < CUT_OFF_MS) {
            return answer(3, "Orders close 10 minutes before the draw", null);
        }
        if (user.gold < units * COINS_PER_UNIT) {
            return answer(2, "Not enough gold", null);
        }
        user.gold -= units * COINS_PER_UNIT;
        order.uid = user.uid;
        order.period = period;
        order.time = now();
        orders.add(order);
        return answer(1, "Order placed", null);
    }

    synchronized Map<String, Object> orderHistory(JsonObject params) {
        User user = user(params);
        if (user == null) return notLoggedIn();
        List<Map<String, Object>> history = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if (order.uid != user.uid) continue;
            List<Map<String, Object>> logs = new ArrayList<>();
            int total = 0;
            for (Map.Entry<Integer, Integer> line : order.lines.entrySet()) {
                Map<String, Object> log = data("lotteryNum", line.getKey());
                log.put("lotteryNums", line.getValue());
                log.put("totalPoint", line.getValue() * COINS_PER_UNIT);
                logs.add(log);
                total += line.getValue() * COINS_PER_UNIT;
            }
            Map<String, Object> item = data("uid", order.uid);
            item.put("periodical", order.period);
            item.put("orderTime", order.time);
            item.put("orderTotal", total);
            item.put("open", order.open);
            item.put("winning", order.open && order.lines.containsKey(order.winningNumber));
            item.put("winningNumber", order.winningNumber);
            item.put("lotteryLogs", logs);
            history.add(item);
        }
        return answer(1, "ok", data("history", gson.toJson(history)));
    }

    synchronized Map<String, Object> drawHistory(JsonObject params) {
        if (user(params) == null) return notLoggedIn();
        return answer(1, "ok", data("history", gson.toJson(draws)));
    }

    synchronized Map<String, Object> sourceApps() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> app : sourceApps.entrySet()) {
            Map<String, Object> item = data("appId", app.getKey());
            item.put("appName", app.getValue());
            list.add(item);
        }
        return answer(1, "ok", data("sourceApps", list));
    }

    private Task newTask(List<Task> list, int uid, String appName, String appPackage, String appIcon) {
        Task task = new Task();
        task.id = tasks.size() + oldTasks.size() + 1;
        task.uid = uid;
        task.appName = appName;
        task.appPackage = appPackage;
        task.appIcon = appIcon;
        task.createTime = now();
        list.add(task);
        return task;
    }

    private void addEntry(Task task, String remark, int checkStatus) {
        Map<String, Object> entry = data("day", "Day " + (task.entries.size() + 1));
        entry.put("remark", remark);
        entry.put("reward", String.valueOf(DAY_REWARD));
        entry.put("time", now());
        entry.put("checkStatus", checkStatus);
        task.entries.add(entry);
    }

    /** Needs a known source app, the three screenshots, the app's name and icon and level images. */
    synchronized Map<String, Object> firstDay(JsonObject params) {
        User user = user(params);
        if (user == null) return notLoggedIn();
        JsonObject appInfo = params.has("appInfo") ? params.getAsJsonObject("appInfo") : new JsonObject();
        String missing = !sourceApps.containsKey(String.valueOf(str(params, "sourceAppId"))) ? "source app"
                : empty(str(params, "adImg")) ? "ad screenshot"
                : empty(str(appInfo, "appName")) || empty(str(appInfo, "appIcon")) ? "installed app"
                : empty(str(params, "appStoreImg")) ? "Google Play screenshot"
                : empty(str(params, "lvImages")) ? "level screenshots" : null;
        if (missing != null) {
            return answer(0, "Missing " + missing, null);
        }
        Task task = newTask(tasks, user.uid, str(appInfo, "appName"), str(appInfo, "appPackage"), str(appInfo, "appIcon"));
        addEntry(task, "Submitted, in review", 0);
        return answer(1, "Submitted, the task is in review", params);
    }

    synchronized Map<String, Object> otherDay(JsonObject params) {
        User user = user(params);
        if (user == null) return notLoggedIn();
        Task task = null;
        for (Task t : tasks) {
            if (String.valueOf(t.id).equals(str(params, "extraId")) && t.uid == user.uid) task = t;
        }
        if (task == null) {
            return answer(0, "Unknown task", null);
        }
        if (empty(str(params, "lvImages"))) {
            return answer(0, "Missing level screenshots", null);
        }
        addEntry(task, "Submitted, in review", 0);
        return answer(1, "Submitted, day " + task.entries.size() + " is in review", params);
    }

    synchronized Map<String, Object> uploadedApps(JsonObject params) {
        User user = user(params);
        if (user == null) return notLoggedIn();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Task task : tasks) {
            if (task.uid != user.uid) continue;
            Map<String, Object> item = data("appId", String.valueOf(task.id));
            item.put("appName", task.appName);
            item.put("appIcon", task.appIcon);
            list.add(item);
        }
        return answer(1, "ok", data("tasks", list));
    }

    /** Newest first, PAGE_SIZE a page from page 1; nextPage is 0 on the last page. */
    synchronized Map<String, Object> records(JsonObject params, boolean old) {
        User user = user(params);
        if (user == null) return notLoggedIn();
        List<Task> mine = new ArrayList<>();
        for (Task task : old ? oldTasks : tasks) {
            if (task.uid == user.uid) mine.add(0, task);
        }
        JsonElement pageNum = params.get("pageNum");
        int page = Math.max(1, pageNum == null ? 1 : pageNum.getAsInt());
        List<Map<String, Object>> logs = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            Task task = mine.get(i);
            Map<String, Object> log = data("createTime", task.createTime);
            log.put("appName", task.appName);
            log.put("reward", String.valueOf(task.entries.size() * DAY_REWARD));
            log.put("histories", task.entries);
            logs.add(log);
        }
        Map<String, Object> data = data("nextPage", page * PAGE_SIZE < mine.size() ? page + 1 : 0);
        data.put("eTaskLog", logs);
        return answer(1, "ok", data);
    }

    synchronized Map<String, Object> offerRecords(JsonObject params) {
        User user = user(params);
        if (user == null) return notLoggedIn();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Task task : tasks) {
            if (task.uid != user.uid) continue;
            List<Map<String, Object>> children = new ArrayList<>();
            for (int i = 0; i < task.entries.size(); i++) {
                Map<String, Object> entry = task.entries.get(i);
                Map<String, Object> child = data("appName", task.appName);
                child.put("createTime", entry.get("time"));
                child.put("day", i + 1);
                child.put("remark", entry.get("remark"));
                child.put("reward", DAY_REWARD);
                child.put("status", entry.get("checkStatus"));
                children.add(child);
            }
            Map<String, Object> item = data("appName", task.appName);
            item.put("createTime", task.createTime);
            item.put("day", task.entries.size());
            item.put("remark", children.get(children.size() - 1).get("remark"));
            item.put("reward", task.entries.size() * DAY_REWARD);
            item.put("status", children.get(children.size() - 1).get("status"));
            item.put("children", children);
            list.add(item);
        }
        return answer(1, "ok", data("taskLog", gson.toJson(list)));
    }
}
