/*
 * Stand-in for the SDK's backend: answers each /sdk/<action> call from its input and the state it
 * keeps in memory (see BackendStandIn). Accounts, tokens, SMS codes, real-name data and play time
 * live here; every answer is {"code", "msg", "data"} with code 0 for success.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendApi {
    public static class Account {
        public String name;
        public String password = "";
        public boolean guest;
        /** 1 account, 2 guest, 3 mobile */
        public int accountType = 1;
        public String mobile = "";
        public String idCard = "";
        public String realName = "";
        public String question = "";
        public String answer = "";
        /** play time left for guests/minors; -1 = not set yet */
        public int remainingSeconds = -1;
        public int vipLevel;
        public int credit;
        public boolean unreadMessage = true;
        public boolean firstLogin = true;
        /** the one valid token, "" before the first login */
        public String token = "";
        /** one-time key handed out by retrievePasswordByMobile, "" when none */
        public String resetKey = "";

        Account(String name) {
            this.name = name;
        }
    }

    /** a refused call: answered as {code, msg} */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd")
            .withResolverStyle(ResolverStyle.STRICT);

    public final Set<String> registeredApps = new HashSet<>();
    public boolean addiction = true;
    public boolean limitVisiterReg = false;
    public boolean forceRealName = false;
    public int themeType = 0;
    /** the clock hour for the minors' curfew; -1 = the real clock */
    public int hour = -1;
    public int heartbeatInterval = 60;
    public String noticeTitle = "";
    public String noticeContent = "";
    public final Map<String, String> services = new LinkedHashMap<>();

    String baseUrl;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, String> validCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public BackendApi() {
        registeredApps.add("10001");
        services.put("客服QQ", "800012345");
        services.put("客服电话", "400-800-1234");
        services.put("玩家交流群", "613245789");
    }

    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    /** the last code sent to that number, null when none */
    public synchronized String smsCode(String mobile) {
        return sentCodes.get(mobile);
    }

    public synchronized String answer(String action, Map<String, String> params) {
        try {
            return reply(0, "成功", handle(action, params));
        } catch (Refusal refusal) {
            return reply(refusal.code, refusal.getMessage(), new LinkedHashMap<String, Object>());
        }
    }

    private Object handle(String action, Map<String, String> p) {
        Account a;
        switch (action) {
            case "init":
                refuseIf(!registeredApps.contains(p(p, "appId")), 102, "游戏不存在");
                return map("themeType", themeType, "themeIcon", themeType != 0 ? "/theme/icon.png" : "",
                        "floatingIcon", "/float/icon.png", "floatingLeftIcon", "/float/left.png",
                        "floatingRightIcon", "/float/right.png",
                        "extras", map("addiction", addiction, "limitVisiterReg", limitVisiterReg,
                                "antiAddictionUrl", baseUrl + "/page/anti_addiction.html"));
            case "getAccount":
                String free;
                do {
                    free = "jt" + digits(6);
                } while (accounts.containsKey(free));
                return map("account", free, "password", randomText("abcdefghijklmnopqrstuvwxyz0123456789", 8));
            case "registerUser":
                checkNewAccount(p(p, "account"), p(p, "password"));
                create(p(p, "account"), p(p, "password"), 1);
                return map();
            case "quickRegister":
                a = accounts.get(p(p, "account"));
                if (a == null) {
                    refuseIf(limitVisiterReg, 200, "游客注册已关闭");
                    checkNewAccount(p(p, "account"), p(p, "password"));
                    a = create(p(p, "account"), p(p, "password"), 2);
                    a.guest = true;
                } else if (!a.guest || !a.password.equals(p(p, "password"))) {
                    throw new Refusal(201, "该账号已存在");
                }
                return login(a, false);
            case "userLogin":
                a = accounts.get(p(p, "account"));
                refuseIf(a == null || a.password.isEmpty() || !a.password.equals(p(p, "password")),
                        203, "账号或密码错误");
                return login(a, false);
            case "loginByToken":
                a = byToken(p(p, "token"), "登录已失效,请重新登录");
                return login(a, true);
            case "vcode":
                refuseIf(!p(p, "mobile").matches("\\d{11}"), 200, "手机号码格式错误");
                String code = digits(6);
                sentCodes.put(p(p, "mobile"), code);
                validCodes.put(p(p, "mobile"), code);
                System.out.println("[backend] SMS code for " + p(p, "mobile") + ": " + code);
                return map();
            case "mobileLogin":
                useCode(p(p, "mobile"), p(p, "vcode"));
                return login(mobileAccount(p(p, "mobile")), false);
            case "mobileLoginBySim":
                String accessCode = p(p, "accessCode");
                refuseIf(!accessCode.matches("sim:\\d{11}"), 205, "本机号码认证失败");
                return login(mobileAccount(accessCode.substring(4)), false);
            case "registerMobile":
                useCode(p(p, "mobile"), p(p, "vcode"));
                refuseIf(accounts.containsKey(p(p, "mobile")), 201, "该手机号已注册");
                checkPassword(p(p, "password"));
                mobileAccount(p(p, "mobile")).password = p(p, "password");
                return map();
            case "retrievePasswordByMobile":
                return retrieveByMobile(p(p, "mobile"), p(p, "vcode"));
            case "retrievePasswordByUser":
                a = named(p(p, "account"));
                refuseIf(a.question.isEmpty(), 207, "该账号未设置密保");
                return map("account", a.name, "question", a.question);
            case "changePasswordByAnswer":
                a = named(p(p, "account"));
                refuseIf(a.answer.isEmpty() || !a.answer.equals(p(p, "answer")), 208, "密保答案错误");
                setPassword(a, p(p, "newPassword"));
                return map();
            case "changePasswordByOld":
                a = named(p(p, "account"));
                String old = p(p, "oldPassword");
                refuseIf(old.isEmpty() || !(old.equals(a.password) || old.equals(a.resetKey)), 203, "原密码错误");
                setPassword(a, p(p, "newPassword"));
                return map();
            case "changePassword":
                a = notGuest(byToken(p(p, "token"), null), "游客不支持该功能");
                refuseIf(a.password.isEmpty() || !a.password.equals(p(p, "oldPassword")), 203, "原密码错误");
                setPassword(a, p(p, "newPassword"));
                return map();
            case "setPassword":
                a = named(p(p, "account"));
                refuseIf(!a.password.isEmpty(), 209, "该账号已设置密码");
                setPassword(a, p(p, "password"));
                return map();
            case "setSecretProtection":
                a = notGuest(byToken(p(p, "token"), null), "游客不支持该功能");
                refuseIf(p(p, "question").isEmpty() || p(p, "answer").isEmpty(),
                        200, "密保问题和答案不能为空");
                a.question = p(p, "question");
                a.answer = p(p, "answer");
                return map();
            case "bindMobile":
                a = notGuest(byToken(p(p, "token"), null), "游客不支持该功能");
                useCode(p(p, "mobile"), p(p, "vcode"));
                a.mobile = p(p, "mobile");
                return map();
            case "bindIdCard":
                bindIdCard(named(p(p, "account")), p(p, "idCard").toUpperCase(), p(p, "realName"));
                return map();
            case "updateAccount":
                a = byToken(p(p, "token"), null);
                refuseIf(!a.guest, 211, "非游客账号");
                String name = p(p, "account");
                if (!name.equals(a.name)) {
                    checkNewAccount(name, p(p, "password"));
                }
                checkPassword(p(p, "password"));
                accounts.remove(a.name);
                a.name = name;
                accounts.put(name, a);
                setPassword(a, p(p, "password"));
                a.guest = false;
                a.accountType = 1;
                return map();
            case "heartbeat":
                a = byToken(p(p, "token"), "您的账号已在其他设备登录");
                if (!limited(a)) {
                    return map("remainingMinutes", -1);
                }
                a.remainingSeconds = Math.max(0, seconds(a) - heartbeatInterval);
                refuseIf(a.remainingSeconds == 0, 229, "今日游戏时长已用完");
                return map("remainingMinutes", minutes(a));
            case "initPay":
                return initPay(byToken(p(p, "token"), null), p(p, "money"));
            case "floatIcons":
                return floatIcons(byToken(p(p, "token"), null));
            case "iconClick":
                a = byToken(p(p, "token"), null);
                if ("account".equals(p(p, "code"))) {
                    int level = 1 + (a.mobile.isEmpty() ? 0 : 1) + (a.question.isEmpty() ? 0 : 1)
                            + (a.idCard.isEmpty() ? 0 : 1);
                    return map("securityLevel", level);
                } else if ("message".equals(p(p, "code"))) {
                    a.unreadMessage = false;
                    return map("linkUrl", baseUrl + "/page/messages.html");
                }
                return map();
            case "myMessage":
                a = byToken(p(p, "token"), null);
                return map("iconUri", "/float/message.png", "sort", 0, "hasDot", a.unreadMessage ? 1 : 0);
            case "sysNotice":
                return map("messageTitle", noticeTitle, "messageContent", noticeContent);
            case "constantService":
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> entry : services.entrySet()) {
                    list.add(map("dkey", entry.getKey(), "dvalue", entry.getValue()));
                }
                return list;
            case "gifts":
                return gifts(byToken(p(p, "token"), null));
            case "profile":
                a = byToken(p(p, "token"), null);
                return map("credit", a.credit, "vipLevel", a.vipLevel);
            default:
                throw new Refusal(404, "unknown action " + action);
        }
    }

    /** refusals common to the login actions, then a new token and the login data */
    private Object login(Account a, boolean byToken) {
        refuseIf(forceRealName && a.idCard.isEmpty(), 230, "请先完成实名认证");
        if (!a.idCard.isEmpty() && age(a.idCard) < 18) {
            int h = hour >= 0 ? hour : LocalTime.now().getHour();
            refuseIf(h < 8 || h >= 22, 223, "未成年人仅可在每日8时至22时登录游戏");
        }
        refuseIf(byToken && a.guest && limited(a) && seconds(a) <= 0, 229, "今日游戏时长已用完");
        a.token = hex(16);
        boolean first = a.firstLogin;
        a.firstLogin = false;
        int idAdult = 0;
        if (!a.idCard.isEmpty()) {
            int age = age(a.idCard);
            idAdult = age >= 18 ? 1 : age >= 16 ? 2 : 3;
        }
        return map("account", a.name, "token", a.token,
                "isRealName", addiction && a.idCard.isEmpty() ? 1 : 0,
                "isBoundMobile", a.mobile.isEmpty() ? 0 : 1, "isGuest", a.guest ? 1 : 0, "realName", a.realName,
                "remainingMinutes", limited(a) ? minutes(a) : -1, "heartbeatInterval", heartbeatInterval,
                "idAdult", idAdult, "notice", noticeContent,
                "identityCardNo", a.idCard.isEmpty() ? "" : encrypt(a.token.substring(0, 16), a.idCard),
                "isFirstTimeLogin", first ? 1 : 0, "isPromptVisiter", a.guest ? 1 : 0,
                "accountType", a.accountType, "hasPassword", a.password.isEmpty() ? 0 : 1,
                "memberCenter", baseUrl + "/page/vip.html", "hasSecret", a.question.isEmpty() ? 0 : 1);
    }

    private Object retrieveByMobile(String mobile, String vcode) {
        useCode(mobile, vcode);
        List<Account> bound = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.mobile.equals(mobile)) {
                bound.add(a);
            }
        }
        refuseIf(bound.isEmpty(), 206, "该手机号未绑定账号");
        Account own = accounts.get(mobile);
        refuseIf(own != null && own.password.isEmpty(), 221, "密码未设置");
        List<Object> found = new ArrayList<>();
        for (Account a : bound) {
            a.resetKey = hex(8);
            found.add(map("account", a.name, "password", a.resetKey));
        }
        return found;
    }

    private void bindIdCard(Account a, String idCard, String realName) {
        refuseIf(!validIdCard(idCard), 101, "身份证验证不通过");
        for (Account other : accounts.values()) {
            refuseIf(other != a && other.idCard.equals(idCard), 128, "该身份证已绑定其他账号");
        }
        refuseIf(realName.trim().isEmpty(), 200, "姓名不能为空");
        a.idCard = idCard;
        a.realName = realName;
        if (age(idCard) < 18) {
            seconds(a);
        }
    }

    private Object initPay(Account a, String money) {
        notGuest(a, "游客不支持充值");
        refuseIf(a.idCard.isEmpty(), 214, "请先完成实名认证");
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        refuseIf(!(amount > 0), 200, "充值金额错误");
        int age = age(a.idCard);
        refuseIf(age < 8, 310, "根据防沉迷规定,未满8周岁的用户不能充值");
        refuseIf(age < 16 && amount > 50, 311,
                "根据防沉迷规定,8至16周岁的用户单次充值不能超过50元");
        refuseIf(age < 18 && amount > 100, 312,
                "根据防沉迷规定,16至18周岁的用户单次充值不能超过100元");
        return map("payTypes", Arrays.asList("alipay", "wxpay"));
    }

    private Object floatIcons(Account a) {
        boolean vip = a.vipLevel >= 1;
        String ext = vip ? gson.toJson(map("vipLinkUrl", baseUrl + "/page/vip_exclusive.html")) : "{}";
        List<Object> icons = new ArrayList<>();
        icons.add(icon("account", "账号", ext, a.unreadMessage ? 1 : 0, 0, 1, ""));
        icons.add(icon("gift", "福利", "", 0, 0, 2, ""));
        icons.add(icon("service", "客服", "", 0, 1, 3, baseUrl + "/page/service.html"));
        if (vip) {
            icons.add(icon("vip", "VIP", "", 0, 1, 4, baseUrl + "/page/vip.html"));
        }
        return icons;
    }

    private Map<String, Object> icon(String code, String name, String ext, int hasDot, int isLink, int sort,
                                     String linkUrl) {
        return map("code", code, "name", name, "ext", ext, "hasDot", hasDot, "iconUri", "/float/" + code + ".png",
                "isLink", isLink, "sort", sort, "linkUrl", linkUrl);
    }

    private Object gifts(Account a) {
        List<Object> gifts = new ArrayList<>();
        gifts.add(gift(a, "NEW", "新手礼包", "金币x1000,体力药水x5"));
        gifts.add(gift(a, "DAY", "每日礼包", "钻石x20,经验卡x1"));
        if (a.vipLevel >= 1) {
            gifts.add(gift(a, "VIP", "VIP礼包", "钻石x200,专属头像框x1"));
        }
        return gifts;
    }

    private Map<String, Object> gift(Account a, String id, String name, String content) {
        return map("name", name, "content", content, "code", String.format("%s%08X", id, (id + a.name).hashCode()));
    }

    // ---- accounts ----

    private Account create(String name, String password, int accountType) {
        Account a = new Account(name);
        a.password = password;
        a.accountType = accountType;
        accounts.put(name, a);
        return a;
    }

    /** the number's own account, created (no password, number bound) when missing */
    private Account mobileAccount(String mobile) {
        Account a = accounts.get(mobile);
        if (a == null) {
            a = create(mobile, "", 3);
            a.mobile = mobile;
        }
        return a;
    }

    private Account named(String name) {
        Account a = accounts.get(name);
        refuseIf(a == null, 206, "账号不存在");
        return a;
    }

    /** the account holding this token; an unknown or superseded token is refused with 111 */
    private Account byToken(String token, String msg) {
        if (!token.isEmpty()) {
            for (Account a : accounts.values()) {
                if (token.equals(a.token)) {
                    return a;
                }
            }
        }
        throw new Refusal(111, msg == null ? "登录已失效,请重新登录" : msg);
    }

    private Account notGuest(Account a, String msg) {
        refuseIf(a.guest, 210, msg);
        return a;
    }

    private void checkNewAccount(String name, String password) {
        refuseIf(name.length() < 6 || password.length() < 6, 200, "账号和密码长度不能低于6位");
        refuseIf(accounts.containsKey(name), 201, "该账号已存在");
    }

    private void checkPassword(String password) {
        refuseIf(password.length() < 6, 200, "密码长度不能低于6位");
    }

    private void setPassword(Account a, String password) {
        checkPassword(password);
        a.password = password;
        a.resetKey = "";
    }

    private void useCode(String mobile, String vcode) {
        refuseIf(vcode.isEmpty() || !vcode.equals(validCodes.get(mobile)), 204, "验证码错误");
        validCodes.remove(mobile);
    }

    // ---- real name and play time ----

    /** guests without an ID and minors are limited; adults and formal accounts without an ID are not */
    private boolean limited(Account a) {
        return a.idCard.isEmpty() ? a.guest : age(a.idCard) < 18;
    }

    /** the play time left, starting at 60 min for guests and 90 min for minors */
    private int seconds(Account a) {
        if (a.remainingSeconds < 0) {
            a.remainingSeconds = a.idCard.isEmpty() ? 60 * 60 : 90 * 60;
        }
        return a.remainingSeconds;
    }

    /** the remaining whole minutes, a started minute counting as one; 0 only when used up */
    private int minutes(Account a) {
        return (seconds(a) + 59) / 60;
    }

    private static LocalDate birth(String idCard) {
        String date = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        return LocalDate.parse(date, BIRTH);
    }

    private static int age(String idCard) {
        return Period.between(birth(idCard), LocalDate.now()).getYears();
    }

    private static boolean validIdCard(String id) {
        if (id.matches("\\d{17}[\\dX]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            if (ID_CHECKS.charAt(sum % 11) != id.charAt(17)) {
                return false;
            }
        } else if (!id.matches("\\d{15}")) {
            return false;
        }
        try {
            return birth(id).isBefore(LocalDate.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small helpers ----

    private static void refuseIf(boolean refused, int code, String msg) {
        if (refused) {
            throw new Refusal(code, msg);
        }
    }

    private static String p(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private String reply(int code, String msg, Object data) {
        return gson.toJson(map("code", code, "msg", msg, "data", data));
    }

    private String digits(int count) {
        return randomText("0123456789", count);
    }

    private String hex(int bytes) {
        return randomText("0123456789abcdef", bytes * 2);
    }

    private String randomText(String alphabet, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }
}
