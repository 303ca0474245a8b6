// Stand-in for the app's backend (the zwlcms server behind MyConfig.URL_BASE, which cannot be had): a small
// in-memory server written from the app's calls, on 127.0.0.1, context /zwlcms/app/. Build and run:
//   javac -cp gson.jar -d out stubs/server/*.java && java -cp out:gson.jar StubServer [port=38080] [versionCode=8]
// SMS codes are printed as "SMS <phone> <code>" on stdout.
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class StubServer {
    static final String CTX = "/zwlcms/app/";
    static final List<String> QUESTIONS = Arrays.asList("您目前最烦恼的事情是什么呢？", "这些烦恼的事情从什么时候开始影响您？",
            "您觉得这些烦恼的事情是怎么造成的呢？", "您这段时间感觉自己的身体有什么不舒服吗？", "您还有什么需要补充说明的吗？");
    static final String[] BANKS = {"中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "交通银行", "招商银行", "中国邮政储蓄银行"};
    static final String[] STATUS_NAMES = {"宣泄中", "等待咨询师接受", "等待咨询师提供方案", "等待用户支付费用", "等待用户选择帮助",
            "等待选择咨询师", "等待用户接受方案", "已关闭（用户关闭）", "已关闭（系统关闭）", "无效", "支付完成", "交易完成"};
    /** The fields the info screens may change (HttpUtil's KEY_USER_ names); nothing else is settable. */
    static final Set<String> USER_KEYS = new HashSet<>(Arrays.asList("name", "age", "sex", "city", "costPerHourOffline",
            "costPerHalfHourOnLine", "weChatAccount", "alipayAccount", "bankName", "bankCardNumber", "accountHolder",
            "totalCaseDuration", "introduce", "professionalEmphasis", "serviceTypes", "certificate"));
    static final BigDecimal VIP_PRICE = new BigDecimal("98.00");

    /** "http://host/zwlcms/app/" of the request being answered (requests are handled one at a time). */
    static String base;
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
            .registerTypeAdapter(Res.class, (JsonSerializer<Res>) (r, t, c) -> new JsonPrimitive(base + r.path)).create();
    static final SecureRandom RND = new SecureRandom();
    static Path dir;
    static int versionCode = 8;
    static long seq = 1;
    static Res appHead;

    static final Map<Long, User> users = new LinkedHashMap<>();
    static final Map<Long, Guide> guides = new LinkedHashMap<>();
    static final Map<Long, Group> groups = new LinkedHashMap<>();
    static final Map<Long, Topic> topics = new LinkedHashMap<>();
    static final Map<Long, Comment> comments = new LinkedHashMap<>();
    static final Map<Long, Article> articles = new LinkedHashMap<>();
    static final Map<Long, Message> messages = new LinkedHashMap<>();
    static final Map<Long, Content> notes = new LinkedHashMap<>();
    static final List<String> feedbacks = new ArrayList<>();
    static final Map<String, Long> sessions = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();

    static class Fail extends RuntimeException {
        final int s;

        Fail(int s, String m) {
            super(m);
            this.s = s;
        }
    }

    static Fail fail(String m) {
        return new Fail(0, m);
    }

    /** One request: its fields, its uploaded files and the session's user. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Res> files = new HashMap<>();
        String sid;
        User user;

        String p(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        Long l(String k) {
            try {
                return p(k) == null ? null : Long.valueOf(p(k));
            } catch (NumberFormatException e) {
                throw fail("参数错误：" + k);
            }
        }

        Integer i(String k) {
            Long v = l(k);
            return v == null ? null : v.intValue();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 38080;
        if (args.length > 1) versionCode = Integer.parseInt(args[1]);
        System.setProperty("java.awt.headless", "true");
        dir = Files.createTempDirectory("zwl-stub");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (IOException ignored) {
            }
        }));
        seed();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CTX, StubServer::handle);
        server.start();
        System.out.println("StubServer http://127.0.0.1:" + port + CTX + " versionCode " + versionCode + " files " + dir);
        System.out.flush();
    }

    //<editor-fold desc="records (field names are the JSON names the app's beans read; transient fields stay here)">

    /** A served file, kept as its path under /zwlcms/app/ and written out as an absolute URL (StubServer.base). */
    static class Res {
        final String path;

        Res(String path) {
            this.path = path;
        }
    }

    static class User {
        Long id;
        String name, password, city, phone;
        Res avatar;
        String serviceTypes, professionalEmphasis, sex;
        Integer age;
        Float totalCaseDuration;
        BigDecimal costPerHalfHourOnLine, costPerHourOffline;
        String certificate, alipayAccount, bankCardNumber, weChatAccount;
        Integer isCompleteInfo, isWorking;
        String introduce;
        Integer auditStatus, isMember;
        Date expireDate;
        Integer isDoctor, countOfGoodComments, countOfBadComments;
        String auditStatusName, accountHolder, bankName;
        Integer homeShow;
    }

    static class Content {
        Long id;
        Date ctime;
        Long userId;
        Integer show_user_type, voiceDuration;
        Res show_voiceUrl, show_user_avatar;
        String content;
        Long srcId;
    }

    static class Guide {
        Long id;
        Date ctime;
        Long userId, counselorId;
        Res avatar, counselorAvatar;
        String name, counselorName, serviceType, cycle, descr;
        Integer status;
        String statusDescription, statusHint, latestWords, remark;
        BigDecimal onlinePrice, facePrice;
        List<Content> answerContents = new ArrayList<>(), chatContents = new ArrayList<>();
        transient Integer payType;
        transient Date utime;
    }

    static class Group {
        Long id;
        String title;
        Integer numberOfPosts;
        transient String type;
    }

    static class Topic {
        Long id, groupId, userId;
        String title, content;
        Integer show_voiceDuration;
        Res show_voiceUrl, show_user_avatar;
        String show_user_name, show_time;
        Integer readed = 0, commented;
        List<Content> show_voices = new ArrayList<>();
        transient Date ctime;
    }

    static class Comment {
        Long id, groupTopicsId, userId;
        String show_user_name, show_content, show_time;
        Res show_user_avatar, show_voiceUrl;
        Integer show_voiceDuration;
        transient Date ctime;
    }

    static class Article {
        Long id;
        Res cover, url;
        String title;
        Integer countOfWatched = 0;
        transient boolean top;
    }

    static class Message {
        Long id;
        String content;
        Integer unread = 1;
        Date date = new Date();
        transient Long userId;
    }

    //</editor-fold>

    //<editor-fold desc="http">

    static synchronized void handle(HttpExchange x) throws IOException {
        try {
            String host = x.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "127.0.0.1" : host) + CTX;
            String path = x.getRequestURI().getPath().substring(CTX.length());
            if (!path.endsWith(".ajax")) {
                serveFile(x, path);
                return;
            }
            Req r = new Req();
            r.sid = cookie(x.getRequestHeaders().getFirst("Cookie"));
            if (r.sid == null) {
                r.sid = Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
                x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.sid + "; Path=/zwlcms");
            }
            Long uid = sessions.get(r.sid);
            r.user = uid == null ? null : users.get(uid);
            readParams(x, r);
            int s = 1;
            Object d;
            try {
                d = route(path.substring(0, path.length() - 5), r);
            } catch (Fail f) {
                s = f.s;
                d = f.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                s = 0;
                d = "服务器错误";
            }
            String json = "{\"s\":" + s + ",\"d\":" + GSON.toJson(d) + "}";
            send(x, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", new byte[0]);
        } finally {
            x.close();
        }
    }

    static String cookie(String header) {
        if (header == null) return null;
        for (String c : header.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("JSESSIONID") && !kv[1].isEmpty()) return kv[1];
        }
        return null;
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
    }

    static void readParams(HttpExchange x, Req r) throws IOException {
        form(x.getRequestURI().getRawQuery(), r);
        byte[] body = x.getRequestBody().readAllBytes();
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) multipart(body, m.group(1), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
    }

    static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            r.p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** multipart/form-data: parts with a filename are stored as files, the others are fields (UTF-8). */
    static void multipart(byte[] b, String boundary, Req r) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) r.files.put(name, store(filename, data));
                else r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = from; i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Keeps an uploaded file under upload/ and answers its Res. */
    static Res store(String filename, byte[] data) throws IOException {
        int dot = filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        return write("upload/" + (seq++) + ext, data);
    }

    static Res write(String path, byte[] data) throws IOException {
        Path f = dir.resolve(path);
        Files.createDirectories(f.getParent());
        Files.write(f, data);
        return new Res(path);
    }

    static void serveFile(HttpExchange x, String path) throws IOException {
        x.getRequestBody().readAllBytes();
        Matcher m = Pattern.compile("article/(\\d+)\\.html").matcher(path);
        if (m.matches() && articles.containsKey(Long.valueOf(m.group(1)))) {
            Article a = articles.get(Long.valueOf(m.group(1)));
            a.countOfWatched++;
            send(x, 200, "text/html; charset=UTF-8", html(a.title, "<p>" + a.title + "。</p><p>心理健康与身体健康同样重要。"
                    + "遇到困扰时，试着把感受说出来，规律作息，适当运动，必要时寻求专业心理咨询师的帮助。</p>"));
            return;
        }
        Path f = dir.resolve(path).normalize();
        if (!f.startsWith(dir) || !Files.isRegularFile(f)) {
            send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("apk") ? "application/vnd.android.package-archive"
                : ext.equals("do") || ext.equals("html") ? "text/html; charset=UTF-8" : ext.equals("aac") ? "audio/aac"
                : ext.equals("amr") ? "audio/amr" : ext.equals("mp3") ? "audio/mpeg" : "application/octet-stream";
        send(x, 200, type, Files.readAllBytes(f));
    }

    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    //</editor-fold>

    //<editor-fold desc="paths">

    static Object route(String path, Req r) {
        switch (path) {
            case "version/android": {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("id", 1);
                v.put("versionCode", versionCode);
                v.put("descr", "版本" + versionCode + "：优化使用体验，修复已知问题");
                v.put("cancelable", 1);
                return v;
            }
            case "config/bankList":
                return BANKS;
            case "config/base":
                return Collections.singletonMap("questions", QUESTIONS);
            case "feedback/add": {
                String content = r.p("content");
                if (content == null) throw fail("请输入反馈内容");
                feedbacks.add((r.user == null ? "" : r.user.id + ": ") + content);
                return null;
            }

            case "messageSend/register":
            case "messageSend/findPassword": {
                String phone = phone(r);
                boolean known = byPhone(phone) != null;
                if (path.endsWith("register") && known) throw fail("该手机号已注册");
                if (path.endsWith("findPassword") && !known) throw fail("该手机号未注册");
                String code = String.format("%06d", RND.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS " + phone + " " + code);
                System.out.flush();
                return null;
            }

            case "user/login": {
                User u = byPhone(r.p("phone"));
                if (u == null || !u.password.equals(r.p("password"))) throw fail("手机号或密码错误");
                sessions.put(r.sid, u.id);
                return u;
            }
            case "user/registerUser":
            case "user/registerCounselor": {
                String phone = phone(r), password = r.p("password");
                if (byPhone(phone) != null) throw fail("该手机号已注册");
                checkCode(phone, r.p("code") != null ? r.p("code") : r.p("verificationCode"));
                if (password == null) throw fail("请输入密码");
                User u = new User();
                u.id = seq++;
                u.phone = phone;
                u.password = password;
                u.name = "用户" + phone.substring(phone.length() - 4);
                u.isMember = 0;
                u.isDoctor = path.endsWith("Counselor") ? 1 : 0;
                if (u.isDoctor == 1) {
                    u.auditStatus = 0;
                    u.auditStatusName = "审核中";
                    u.isCompleteInfo = 0;
                    u.isWorking = 0;
                    u.homeShow = 0;
                    u.countOfGoodComments = 0;
                    u.countOfBadComments = 0;
                }
                users.put(u.id, u);
                sessions.put(r.sid, u.id);
                return u;
            }
            case "user/findPassword": {
                String phone = phone(r), password = r.p("password");
                User u = byPhone(phone);
                if (u == null) throw fail("该手机号未注册");
                checkCode(phone, r.p("verificationCode"));
                if (password == null) throw fail("请输入新密码");
                u.password = password;
                return null;
            }
            case "user/detail":
                return me(r);
            case "user/logout":
                sessions.remove(r.sid);
                return null;
            case "user/modify": {
                User me = me(r);
                if (!USER_KEYS.contains(r.p.get("key"))) throw fail("不能修改该项");
                setField(me, r.p.get("key"), r.p("value"));
                return me;
            }
            case "user/updateHead": {
                User me = me(r);
                if (r.files.get("headImg") == null) throw fail("请选择头像");
                me.avatar = r.files.get("headImg");
                return me;
            }
            case "user/updatePassword": {
                User me = me(r);
                if (!me.password.equals(r.p("oldPassword"))) throw fail("原密码错误");
                if (r.p("newPassword") == null) throw fail("请输入新密码");
                me.password = r.p("newPassword");
                return null;
            }
            case "user/perfectCounselor": {
                User me = counselorMe(r);
                for (String k : USER_KEYS) if (r.p.containsKey(k)) setField(me, k, r.p(k));
                me.isCompleteInfo = 1;
                return me;
            }
            case "user/updateWorking": {
                User me = counselorMe(r);
                me.isWorking = Integer.valueOf(1).equals(r.i("isWorking")) ? 1 : 0;
                return null;
            }
            case "user/counselorList": {
                String key = r.p("searchKey");
                return page(users.values().stream().filter(u -> isAudited(u) && (key == null || u.name.contains(key)
                        || (u.serviceTypes != null && u.serviceTypes.contains(key)))).map(StubServer::pub).collect(Collectors.toList()), r);
            }
            case "user/counselorDetail": {
                User u = users.get(r.l("userId"));
                if (u == null || u.isDoctor != 1) throw fail("咨询师不存在");
                return pub(u);
            }
            case "user/homeShow":
                return pub(users.values().stream().filter(u -> isAudited(u) && Integer.valueOf(1).equals(u.homeShow))
                        .findFirst().orElseThrow(() -> fail("暂无推荐咨询师")));

            case "article/listHead":
                return articles.values().stream().filter(a -> a.top).collect(Collectors.toList());
            case "article/list":
                return page(new ArrayList<>(articles.values()), r);

            case "group/list": {
                String type = r.p("type") == null ? "1" : r.p("type");
                if (type.equals("0")) counselorMe(r);
                List<Group> l = groups.values().stream().filter(g -> g.type.equals(type)).collect(Collectors.toList());
                for (Group g : l) g.numberOfPosts = (int) topics.values().stream().filter(t -> t.groupId.equals(g.id)).count();
                return page(l, r);
            }
            case "groupTopics/list": {
                Long groupId = r.l("groupId");
                List<Topic> l = topics.values().stream().filter(t -> t.groupId.equals(groupId)).collect(Collectors.toList());
                Collections.reverse(l);
                l.forEach(StubServer::fill);
                return page(l, r);
            }
            case "groupTopics/detail": {
                Topic t = topic(r.l("id"));
                t.readed++;
                return fill(t);
            }
            case "groupTopics/add": {
                User me = me(r);
                Group g = groups.get(r.l("groupId"));
                if (g == null) throw fail("圈子不存在");
                if (g.type.equals("0") && me.isDoctor != 1) throw fail("仅咨询师可以在此发帖");
                Topic t = new Topic();
                t.title = r.p("title");
                t.content = r.p("content");
                for (int i = 1; i <= 5; i++) {
                    if (r.files.get("voice" + i) != null) {
                        Content c = content(me, null, r.files.get("voice" + i), r.i("duration" + i));
                        t.show_voices.add(c);
                    }
                }
                if (t.title == null) throw fail("请输入主题");
                if (t.content == null && t.show_voices.isEmpty()) throw fail("请说点什么");
                t.id = seq++;
                t.groupId = g.id;
                t.userId = me.id;
                t.ctime = new Date();
                for (Content c : t.show_voices) c.srcId = t.id;
                topics.put(t.id, t);
                return fill(t);
            }
            case "groupTopics/delete": {
                User me = me(r);
                Topic t = topic(r.l("id"));
                if (!t.userId.equals(me.id)) throw fail("只能删除自己的帖子");
                topics.remove(t.id);
                comments.values().removeIf(c -> c.groupTopicsId.equals(t.id));
                return null;
            }
            case "groupTopicsComment/list": {
                Long id = r.l("id");
                List<Comment> l = comments.values().stream().filter(c -> c.groupTopicsId.equals(id)).collect(Collectors.toList());
                l.forEach(StubServer::fill);
                return page(l, r);
            }
            case "groupTopicsComment/addContent":
            case "groupTopicsComment/addVoice": {
                User me = me(r);
                Topic t = topic(r.l("id"));
                Comment c = new Comment();
                if (path.endsWith("Voice")) {
                    if ((c.show_voiceUrl = r.files.get("voice")) == null) throw fail("录音失败");
                    c.show_voiceDuration = r.i("duration");
                } else if ((c.show_content = r.p("content")) == null) throw fail("请输入内容");
                c.id = seq++;
                c.groupTopicsId = t.id;
                c.userId = me.id;
                c.ctime = new Date();
                comments.put(c.id, c);
                return fill(c);
            }
            case "groupTopicsComment/delete": {
                User me = me(r);
                Comment c = comments.get(r.l("id"));
                if (c == null) throw fail("回复不存在");
                if (!c.userId.equals(me.id)) throw fail("只能删除自己的回复");
                comments.remove(c.id);
                return null;
            }

            case "guideSelf/list": {
                User me = me(r);
                List<Content> l = notes.values().stream().filter(c -> c.userId.equals(me.id)).collect(Collectors.toList());
                Collections.reverse(l);
                l.forEach(StubServer::fill);
                return page(l, r);
            }
            case "guideSelf/addContent":
            case "guideSelf/addVoice": {
                User me = me(r);
                Content c = content(me, r, path.endsWith("Voice"));
                notes.put(c.id, c);
                return fill(c);
            }
            case "guideSelf/delete": {
                User me = me(r);
                Content c = notes.get(r.l("id"));
                if (c == null || !c.userId.equals(me.id)) throw fail("记录不存在");
                notes.remove(c.id);
                return null;
            }
            case "guideSelf/clear": {
                User me = me(r);
                notes.values().removeIf(c -> c.userId.equals(me.id));
                return null;
            }

            case "userMessage/unreadCount": {
                User me = me(r);
                return messages.values().stream().filter(m -> m.userId.equals(me.id) && m.unread == 1).count();
            }
            case "userMessage/myList": {
                User me = me(r);
                List<Message> l = messages.values().stream().filter(m -> m.userId.equals(me.id)).collect(Collectors.toList());
                Collections.reverse(l);
                return page(l, r);
            }
            case "userMessage/read": {
                User me = me(r);
                Message m = messages.get(r.l("id"));
                if (m == null || !m.userId.equals(me.id)) throw fail("消息不存在");
                m.unread = 0;
                return null;
            }

            case "pingpp/pay": {
                User me = me(r);
                Guide g = guides.get(r.l("guideId"));
                if (g == null || !g.userId.equals(me.id)) throw fail("咨询不存在");
                if (g.status != 3) throw fail("当前状态无法支付");
                return charge(r, g.payType == 1 ? g.onlinePrice : g.facePrice, "心理咨询费用", "guide-" + g.id);
            }
            case "pingpp/payVip": {
                User me = me(r);
                if (me.isDoctor == 1) throw fail("咨询师无需开通会员");
                return charge(r, VIP_PRICE, "正式会员", "vip-" + me.id);
            }

            default:
                if (path.startsWith("guide/")) return guide(path.substring(6), r);
                throw fail("接口不存在：" + path);
        }
    }

    /** The guide paths (one consultation between a user and a counsellor; status codes as the app's Guide.STATUS_*). */
    static Object guide(String op, Req r) {
        User me = me(r);
        switch (op) {
            case "listByUser":
            case "listByCounselor": {
                boolean asUser = op.equals("listByUser");
                String type = r.p("type");
                List<Integer> tab = type == null ? null : Arrays.asList(asUser
                        ? new Integer[][]{{0, 1, 2, 3, 4, 5, 6, 10}, {11}, {7, 8, 9}}[Integer.parseInt(type)]
                        : new Integer[][]{{1, 2}, {3, 6, 10, 11}, {7, 8, 9}}[Integer.parseInt(type)]);
                List<JsonElement> l = guides.values().stream()
                        .filter(g -> me.id.equals(asUser ? g.userId : g.counselorId) && (tab == null || tab.contains(g.status)))
                        .sorted((a, b) -> b.utime.compareTo(a.utime)).map(g -> view(g, false)).collect(Collectors.toList());
                return page(l, r);
            }
            case "statusCountByCounselor": {
                int[] counts = new int[3];
                for (Guide g : guides.values()) {
                    if (!me.id.equals(g.counselorId)) continue;
                    counts[g.status == 1 || g.status == 2 ? 0 : g.status >= 7 && g.status <= 9 ? 2 : 1]++;
                }
                return counts;
            }
            case "addContent":
            case "addVoice": {
                Guide g;
                if (r.l("id") == null) {
                    if (me.isDoctor == 1) throw fail("咨询师无法发起咨询");
                    g = new Guide();
                    g.id = seq++;
                    g.ctime = g.utime = new Date();
                    g.userId = me.id;
                    g.serviceType = r.p("type");
                    g.status = 0;
                } else {
                    g = guideOf(r, me, null);
                }
                Content c = content(me, r, op.equals("addVoice"));
                c.srcId = g.id;
                if (g.status == 0 && me.id.equals(g.userId)) {
                    int n = (int) g.answerContents.stream().filter(a -> a.show_user_type != 1).count();
                    if (n < QUESTIONS.size()) {
                        Content q = new Content();
                        q.id = seq++;
                        q.ctime = c.ctime;
                        q.show_user_type = 1;
                        q.content = QUESTIONS.get(n);
                        q.srcId = g.id;
                        g.answerContents.add(q);
                    }
                    g.answerContents.add(c);
                    if (n + 1 == QUESTIONS.size()) change(g, 4, null, null); // the last answer: help or not
                } else if (g.status == 10 || g.status == 11) {
                    g.chatContents.add(c);
                } else {
                    throw fail("当前状态无法发送消息");
                }
                guides.put(g.id, g);
                g.utime = new Date();
                return fill(c);
            }
            case "detail":
                return view(guideOf(r, me, null), true);
            case "help": {
                Guide g = guideOf(r, me, true);
                need(g, 0, 4, 5, 7);
                if (!Integer.valueOf(1).equals(r.i("type"))) {
                    g.counselorId = null;
                    change(g, 4, null, null);
                } else if (r.l("counselorId") != null) {
                    if (!isVip(me)) throw fail("开通正式会员后才能指定咨询师");
                    User c = users.get(r.l("counselorId"));
                    if (c == null || !isAudited(c)) throw fail("咨询师不存在");
                    if (c.isWorking != 1) throw fail("咨询师休息中，无法为您服务");
                    assign(g, c);
                } else if (isVip(me)) {
                    g.counselorId = null;
                    change(g, 5, null, null);
                } else {
                    assign(g, choose(g, null));
                }
                return view(g, true);
            }
            case "userAutoChoose": {
                Guide g = guideOf(r, me, true);
                need(g, 5);
                assign(g, choose(g, null));
                return view(g, true);
            }
            case "userChooseCounselor": {
                Guide g = guideOf(r, me, true);
                need(g, 5);
                User c = users.get(r.l("userId"));
                if (c == null || !isAudited(c)) throw fail("咨询师不存在");
                if (c.isWorking != 1) throw fail("咨询师休息中，无法为您服务");
                assign(g, c);
                return view(g, true);
            }
            case "counselorReceive": {
                Guide g = guideOf(r, me, false);
                need(g, 1);
                change(g, 2, g.userId, "咨询师“" + me.name + "”已接受您关于“" + g.serviceType + "”的咨询请求");
                return view(g, true);
            }
            case "counselorNoReceive": {
                Guide g = guideOf(r, me, false);
                need(g, 1, 2);
                change(g, 9, g.userId, "咨询师“" + me.name + "”未接受您关于“" + g.serviceType + "”的咨询请求");
                return view(g, true);
            }
            case "counselorPrice": {
                Guide g = guideOf(r, me, false);
                need(g, 2);
                if (r.p("descr") == null) throw fail("请填写问题基本诊断");
                if (r.p("cycle") == null) throw fail("请填写治疗周期");
                BigDecimal face = money(r.p("facePrice")), online = money(r.p("onlinePrice"));
                if (face == null && online == null) throw fail("在线咨询费用和面对面咨询费用至少要填写一项");
                g.descr = r.p("descr");
                g.cycle = r.p("cycle");
                g.remark = r.p("remark");
                g.facePrice = face;
                g.onlinePrice = online;
                change(g, 6, g.userId, "咨询师“" + me.name + "”已为您关于“" + g.serviceType + "”的咨询提供了方案");
                return view(g, true);
            }
            case "userTakePrice": {
                Guide g = guideOf(r, me, true);
                need(g, 6);
                Integer type = r.i("type");
                if (type == null || (type == 1 ? g.onlinePrice : type == 2 ? g.facePrice : null) == null) throw fail("该方案不存在");
                g.payType = type;
                change(g, 3, g.counselorId, "用户“" + me.name + "”已接受您的" + (type == 1 ? "在线" : "面对面") + "咨询方案，等待支付");
                return view(g, true);
            }
            case "userCancelPrice": {
                Guide g = guideOf(r, me, true);
                need(g, 6);
                User c = choose(g, g.counselorId);
                message(g.counselorId, "用户“" + me.name + "”更换了咨询师，关于“" + g.serviceType + "”的咨询已取消");
                g.descr = g.cycle = g.remark = null;
                g.facePrice = g.onlinePrice = null;
                assign(g, c);
                return view(g, true);
            }
            case "userClose": {
                Guide g = guideOf(r, me, true);
                need(g, 0, 1, 2, 3, 4, 5, 6);
                change(g, 7, g.counselorId, "用户“" + me.name + "”关闭了关于“" + g.serviceType + "”的咨询");
                return view(g, true);
            }
            case "userComment": {
                Guide g = guideOf(r, me, true);
                need(g, 10);
                Integer comment = r.i("comment");
                if (comment == null || (comment != 1 && comment != 2)) throw fail("请选择评价");
                User c = users.get(g.counselorId);
                if (comment == 1) c.countOfGoodComments++;
                else c.countOfBadComments++;
                change(g, 11, c.id, "用户“" + me.name + "”给了您" + (comment == 1 ? "好评" : "差评"));
                return view(g, true);
            }
            default:
                throw fail("接口不存在：guide/" + op);
        }
    }

    //</editor-fold>

    //<editor-fold desc="helpers">

    static User me(Req r) {
        if (r.user == null) throw new Fail(-1, null);
        return r.user;
    }

    static User counselorMe(Req r) {
        User me = me(r);
        if (me.isDoctor != 1) throw fail("仅咨询师可以操作");
        return me;
    }

    static boolean isAudited(User u) {
        return u.isDoctor == 1 && Integer.valueOf(1).equals(u.auditStatus);
    }

    static boolean isVip(User u) {
        return Integer.valueOf(1).equals(u.isMember) && (u.expireDate == null || u.expireDate.after(new Date()));
    }

    static User byPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    static String phone(Req r) {
        String phone = r.p("phone");
        if (phone == null || !phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return phone;
    }

    static void checkCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) throw fail("验证码错误");
        smsCodes.remove(phone);
    }

    /** Another user as others see them: no password. */
    static JsonElement pub(User u) {
        JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
        o.remove("password");
        return o;
    }

    static void setField(User u, String key, String value) {
        try {
            Field f = User.class.getDeclaredField(key);
            Class<?> t = f.getType();
            f.set(u, value == null ? null : t == Integer.class ? Integer.valueOf(value) : t == Float.class ? Float.valueOf(value)
                    : t == BigDecimal.class ? new BigDecimal(value) : value);
        } catch (NumberFormatException e) {
            throw fail("请输入正确的数字");
        } catch (ReflectiveOperationException e) {
            throw fail("不能修改该项");
        }
    }

    static BigDecimal money(String s) {
        try {
            return s == null ? null : new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw fail("请输入正确的费用");
        }
    }

    static <T> List<T> page(List<T> l, Req r) {
        int offs = r.i("offs") == null ? 0 : Math.max(0, Math.min(r.i("offs"), l.size()));
        int limit = r.i("limit") == null ? 15 : Math.max(0, r.i("limit"));
        return new ArrayList<>(l.subList(offs, Math.min(l.size(), offs + limit)));
    }

    /** A text (field "content") or voice (file "voice", field "duration") line of the session's user. */
    static Content content(User me, Req r, boolean voice) {
        if (voice) {
            if (r.files.get("voice") == null) throw fail("录音失败");
            return content(me, null, r.files.get("voice"), r.i("duration"));
        }
        if (r.p("content") == null) throw fail("请输入内容");
        return content(me, r.p("content"), null, null);
    }

    static Content content(User me, String text, Res voice, Integer duration) {
        Content c = new Content();
        c.id = seq++;
        c.ctime = new Date();
        c.userId = me.id;
        c.show_user_type = me.isDoctor == 1 ? 3 : 2;
        c.content = text;
        c.show_voiceUrl = voice;
        c.voiceDuration = duration;
        return c;
    }

    static Content fill(Content c) {
        c.show_user_avatar = c.show_user_type == 1 ? appHead : users.get(c.userId).avatar;
        return c;
    }

    static Topic fill(Topic t) {
        User u = users.get(t.userId);
        t.show_user_name = u.name;
        t.show_user_avatar = u.avatar;
        t.show_time = ago(t.ctime);
        t.commented = (int) comments.values().stream().filter(c -> c.groupTopicsId.equals(t.id)).count();
        t.show_voiceUrl = t.show_voices.isEmpty() ? null : t.show_voices.get(0).show_voiceUrl;
        t.show_voiceDuration = t.show_voices.isEmpty() ? null : t.show_voices.get(0).voiceDuration;
        t.show_voices.forEach(StubServer::fill);
        return t;
    }

    static Comment fill(Comment c) {
        User u = users.get(c.userId);
        c.show_user_name = u.name;
        c.show_user_avatar = u.avatar;
        c.show_time = ago(c.ctime);
        return c;
    }

    static String ago(Date d) {
        long m = (System.currentTimeMillis() - d.getTime()) / 60000;
        return m < 1 ? "刚刚" : m < 60 ? m + "分钟前" : m < 1440 ? m / 60 + "小时前" : m < 43200 ? m / 1440 + "天前"
                : new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    static Topic topic(Long id) {
        Topic t = topics.get(id);
        if (t == null) throw fail("帖子不存在");
        return t;
    }

    /** The guide of the "id" field; asUser true: the session's user must be its user, false: its counsellor, null: either. */
    static Guide guideOf(Req r, User me, Boolean asUser) {
        Guide g = guides.get(r.l("id"));
        if (g == null) throw fail("咨询不存在");
        boolean user = me.id.equals(g.userId), counselor = me.id.equals(g.counselorId);
        if (asUser == null ? !user && !counselor : asUser ? !user : !counselor) throw fail("无权操作该咨询");
        return g;
    }

    static void need(Guide g, int... allowed) {
        for (int s : allowed) if (g.status == s) return;
        throw fail("当前状态（" + STATUS_NAMES[g.status] + "）无法进行此操作");
    }

    static void change(Guide g, int status, Long to, String text) {
        g.status = status;
        g.utime = new Date();
        if (to != null) message(to, text);
    }

    static void message(Long to, String text) {
        Message m = new Message();
        m.id = seq++;
        m.userId = to;
        m.content = text;
        messages.put(m.id, m);
    }

    static void assign(Guide g, User c) {
        g.counselorId = c.id;
        change(g, 1, c.id, "用户“" + users.get(g.userId).name + "”向您发起了关于“" + g.serviceType + "”的咨询请求");
    }

    /** A working counsellor for the guide: one serving its type first; never the one excluded. */
    static User choose(Guide g, Long exclude) {
        List<User> working = users.values().stream().filter(u -> isAudited(u) && u.isWorking == 1 && !u.id.equals(exclude))
                .collect(Collectors.toList());
        if (working.isEmpty()) throw fail("暂无空闲的咨询师，请稍后再试");
        return working.stream().filter(u -> g.serviceType != null && u.serviceTypes != null && u.serviceTypes.contains(g.serviceType))
                .findFirst().orElse(working.get(0));
    }

    static JsonElement view(Guide g, boolean full) {
        User u = users.get(g.userId), c = g.counselorId == null ? null : users.get(g.counselorId);
        g.name = u.name;
        g.avatar = u.avatar;
        g.counselorName = c == null ? null : c.name;
        g.counselorAvatar = c == null ? null : c.avatar;
        g.statusDescription = STATUS_NAMES[g.status];
        g.statusHint = hint(g);
        List<Content> all = new ArrayList<>(g.answerContents);
        all.addAll(g.chatContents);
        all.forEach(StubServer::fill);
        g.latestWords = null;
        for (Content x : all) if (x.show_user_type != 1) g.latestWords = x.content != null ? x.content : "[语音]";
        JsonObject o = GSON.toJsonTree(g).getAsJsonObject();
        if (!full) {
            o.remove("answerContents");
            o.remove("chatContents");
        }
        return o;
    }

    /** The next step, in a sentence; while the questions run, the next question (the app counts it as one). */
    static String hint(Guide g) {
        String c = g.counselorName == null ? "" : "“" + g.counselorName + "”";
        switch (g.status) {
            case 0: // the last answer moves the guide on to 4
                return QUESTIONS.get((int) g.answerContents.stream().filter(a -> a.show_user_type != 1).count());
            case 1:
                return "等待咨询师" + c + "接受咨询请求";
            case 2:
                return "咨询师" + c + "已接受请求，正在制定咨询方案";
            case 3:
                return "已接受" + (g.payType == 1 ? "在线咨询" : "面对面咨询") + "方案，等待支付费用¥"
                        + (g.payType == 1 ? g.onlinePrice : g.facePrice);
            case 4:
                return "等待用户选择是否需要心理咨询师的帮助";
            case 5:
                return "等待用户选择咨询师";
            case 6:
                return "咨询方案——问题基本诊断：" + g.descr + "；治疗周期：" + g.cycle
                        + (g.onlinePrice == null ? "" : "；在线咨询：¥" + g.onlinePrice + "/30分钟")
                        + (g.facePrice == null ? "" : "；面对面咨询：¥" + g.facePrice + "/小时")
                        + (g.remark == null ? "" : "；其他说明：" + g.remark) + "。等待用户接受方案";
            case 7:
                return "用户已关闭咨询";
            case 8:
                return "咨询已被系统关闭";
            case 9:
                return "咨询师" + c + "未接受请求，本次咨询无效";
            case 10:
                return "支付完成，请与咨询师交流";
            case 11:
                return "咨询已完成，感谢您的评价";
            default:
                return "";
        }
    }

    /** The billing stand-in's charge object, as JSON text. */
    static String charge(Req r, BigDecimal amount, String subject, String order) {
        String channel = r.p("channel");
        if (!"alipay".equals(channel) && !"wx".equals(channel)) throw fail("不支持的支付方式");
        Map<String, Object> ch = new LinkedHashMap<>();
        ch.put("id", "ch_" + Long.toHexString(RND.nextLong()));
        ch.put("object", "charge");
        ch.put("created", System.currentTimeMillis() / 1000);
        ch.put("livemode", false);
        ch.put("paid", false);
        ch.put("channel", channel);
        ch.put("order_no", order + "-" + System.currentTimeMillis());
        ch.put("amount", amount.movePointRight(2).intValue());
        ch.put("currency", "cny");
        ch.put("subject", subject);
        ch.put("credential", new LinkedHashMap<>());
        return GSON.toJson(ch);
    }

    //</editor-fold>

    //<editor-fold desc="seed data">

    static byte[] png(Color color) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static User seedUser(String phone, String name, boolean counselor) {
        User u = new User();
        u.id = seq++;
        u.phone = phone;
        u.password = "123456";
        u.name = name;
        u.isDoctor = counselor ? 1 : 0;
        u.isMember = 0;
        users.put(u.id, u);
        return u;
    }

    static User seedCounselor(String phone, String name, String types, int working, int homeShow, Res avatar) {
        User u = seedUser(phone, name, true);
        u.avatar = avatar;
        u.sex = "女";
        u.age = 35;
        u.city = "北京";
        u.serviceTypes = types;
        u.professionalEmphasis = types.replace(",", "、") + "方面的心理咨询";
        u.certificate = "国家二级心理咨询师";
        u.introduce = "从事心理咨询工作多年，擅长" + types.replace(",", "、") + "问题的咨询。";
        u.totalCaseDuration = 1200f;
        u.costPerHalfHourOnLine = new BigDecimal("100.00");
        u.costPerHourOffline = new BigDecimal("300.00");
        u.bankName = BANKS[0];
        u.bankCardNumber = "6222020200000000" + phone.substring(8);
        u.accountHolder = name;
        u.isCompleteInfo = 1;
        u.auditStatus = 1;
        u.auditStatusName = "注册心理咨询师";
        u.isWorking = working;
        u.homeShow = homeShow;
        u.countOfGoodComments = 20;
        u.countOfBadComments = 1;
        return u;
    }

    static Topic seedTopic(Group g, User u, String title, String content, int hoursAgo, int readed) {
        Topic t = new Topic();
        t.id = seq++;
        t.groupId = g.id;
        t.userId = u.id;
        t.title = title;
        t.content = content;
        t.readed = readed;
        t.ctime = new Date(System.currentTimeMillis() - hoursAgo * 3600000L);
        topics.put(t.id, t);
        return t;
    }

    static void seedComment(Topic t, User u, String text, int hoursAgo) {
        Comment c = new Comment();
        c.id = seq++;
        c.groupTopicsId = t.id;
        c.userId = u.id;
        c.show_content = text;
        c.ctime = new Date(System.currentTimeMillis() - hoursAgo * 3600000L);
        comments.put(c.id, c);
    }

    static Group seedGroup(String type, String title) {
        Group g = new Group();
        g.id = seq++;
        g.type = type;
        g.title = title;
        groups.put(g.id, g);
        return g;
    }

    static void seed() throws IOException {
        appHead = write("app-head.png", png(new Color(0x4C, 0xAF, 0x50)));
        Res cover = write("img/cover.png", png(new Color(0x42, 0x85, 0xF4)));
        Res banner = write("img/banner.png", png(new Color(0xAB, 0x47, 0xBC)));
        Res avatar = write("img/avatar.png", png(new Color(0xFF, 0x98, 0x00)));
        write("webview/agreement.do", html("免责协议", "<p>本应用提供的心理咨询服务不能替代医疗诊断与治疗。"
                + "如有紧急情况，请及时就医或拨打急救电话。使用本应用即表示您同意本协议。</p>"));
        write("webview/vip.do", html("会员说明", "<p>正式会员费用：¥" + VIP_PRICE + "/年。</p>"
                + "<p>会员可自己选择咨询师，并可查看咨询师的联系电话。</p>"));
        write("webview/about.do", html("关于我们", "<p>一个帮助您倾诉烦恼、寻找专业心理咨询师的应用。</p>"));
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.evrolio.zwlapp\" versionCode=\"" + versionCode + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[4096];
            new Random(versionCode).nextBytes(filler);
            zip.write(filler);
        }
        write("download/zwlapp-release.apk", apk.toByteArray());

        User c1 = seedCounselor("13900000001", "王心怡", "情绪,婚姻情感,失眠", 1, 1, avatar);
        User c2 = seedCounselor("13900000002", "李静", "个人成长,学业", 0, 0, avatar);
        User c3 = seedCounselor("13900000003", "张明远", "职场,性心理,其他", 1, 0, avatar);
        User user = seedUser("13800000001", "小雨", false);
        user.avatar = avatar;
        user.sex = "女";
        user.age = 26;
        user.city = "上海";

        String[] titles = {"如何走出焦虑的困扰", "失眠的七个常见原因", "职场压力自我调节指南", "亲密关系中的有效沟通",
                "认识抑郁情绪", "青少年学业压力怎么办", "情绪管理的五个小方法", "如何建立良好的睡眠习惯", "面对分手如何自我疗愈",
                "正念练习入门", "拖延症背后的心理", "如何与父母好好沟通", "社交恐惧的自我调适", "职场新人的心理适应",
                "婚姻中的冲突与和解", "培养孩子的情绪能力", "自信心是可以练习的", "如何面对失败与挫折", "孤独感从何而来",
                "心理咨询能帮你做什么"};
        for (int i = 0; i < titles.length; i++) {
            Article a = new Article();
            a.id = seq++;
            a.title = titles[i];
            a.top = i < 3;
            a.cover = a.top ? banner : cover;
            a.url = new Res("article/" + a.id + ".html");
            a.countOfWatched = (titles.length - i) * 37 % 500;
            articles.put(a.id, a);
        }

        Group g1 = seedGroup("1", "情绪驿站");
        Group g2 = seedGroup("1", "婚恋情感");
        Group g3 = seedGroup("1", "职场心声");
        seedGroup("1", "成长日记");
        Group g5 = seedGroup("0", "案例研讨");
        seedGroup("0", "督导交流");
        Topic t1 = seedTopic(g1, user, "最近总是莫名地心情低落", "工作没什么大问题，可就是提不起劲，大家有类似的经历吗？", 72, 35);
        seedComment(t1, c1, "可以先试着记录每天的情绪变化，找找规律。", 70);
        seedComment(t1, c3, "规律运动对改善情绪很有帮助，坚持一段时间试试。", 48);
        Topic t2 = seedTopic(g1, c1, "分享一个放松小练习", "每天睡前做十分钟腹式呼吸，慢慢吸气、慢慢呼气。", 30, 58);
        seedComment(t2, user, "试了两天，确实睡得好一些了，谢谢老师！", 20);
        seedTopic(g2, user, "异地恋该如何维持", "和男朋友异地一年了，经常因为小事吵架。", 10, 12);
        seedTopic(g3, c3, "如何应对职场倦怠", "倦怠不是懒惰，而是需要调整节奏的信号。", 5, 8);
        Topic t5 = seedTopic(g5, c1, "一例失眠个案的讨论", "来访者长期失眠伴焦虑，欢迎同行交流干预思路。", 50, 21);
        seedComment(t5, c3, "可以结合睡眠卫生教育和认知行为疗法。", 40);
    }

    //</editor-fold>
}
