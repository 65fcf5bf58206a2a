/*
 * StubServer: stands in, on this machine, for the servers the wan8 launcher and its EPG client
 * library call, none of which is reachable here:
 *   EPG            http://www.epg.tvvendor.example/json2
 *   recommendations http://launcher.tvvendor.example/json
 *   weather        http://weather.example/weatherservice/getWeather.do,
 *                  http://203.0.113.55:8086/weatherservice/getWeatherType.do
 *   IP lookup      http://ipservice.example/ipservice/service.do
 *   update check   http://update.launcher.example/update/check
 *   downloads      http://update.launcher.example/chepg/launcher/app/NAME.apk, /update/NAME.apk,
 *                  pictures http://img.launcher.example/pic/NAME.png
 * It is used as the JVM's HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so each
 * request arrives with its absolute URL and is answered by host and path; anything else is 404.
 * Answers are worked out from data.txt beside this file (channels, day schedules built for the
 * current date, wikis, apps, regions, IPs, updates) and per-device state kept in memory; pictures
 * and APKs come from files/.
 *
 * Run: java stubs/server/StubServer.java [PORT] [DATA_DIR]   (PORT 18080, DATA_DIR stubs/server)
 * It speaks plain HTTP/1.1 itself (one request a connection) because the client sends some query
 * values unencoded (raw UTF-8), which it percent-encodes before reading the URL.
 *
 * EPG and recommendation requests: GET base?action=NAME&devid=DEVICE&param=value... (UTF-8, URL
 * encoded). Answer: {"error":{"code":0,"info":"ok"},"total":N,"channels"|"services"|"programs"|
 * "medias"|"wikis"|"apps":[...]}; failures have code 1 unknown action, 2 missing or bad parameter,
 * 3 unknown wiki, 4 unknown channel, 5 no such order or favourite, 6 unknown type, 7 unknown tab.
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Loads data.txt once into the static tables, then serves each connection accepted on the loopback
 * address on a pooled thread. serve() parses the request, and handle() routes it by host plus path
 * to the EPG, launcher, weather, IP or update answer, or to a file under files/. Device state
 * lives only in memory, so it is lost when the server stops. handle() is synchronized, so the
 * shared maps see one request at a time.
 */
public class StubServer {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String PIC = "http://img.launcher.example/pic/";
    static final String APK = "http://update.launcher.example/chepg/launcher/app/";
    static final String UPDATE = "http://update.launcher.example/update/";

    record Channel(String code, String name, String lang, String type, String sp, Set<String> flags) {}
    record Service(String sp, String code, String name) {}
    record Wiki(String id, String name, String type, List<String> tags, String cover, String shot, boolean rec) {}
    record Slot(String channel, LocalTime start, String name, String wiki) {}
    record Prog(Channel ch, LocalDateTime start, LocalDateTime end, String name, Wiki wiki) {}
    record App(String pkg, String name, String title, String viewpoint, String icon, String pic, String apk,
               String tab, String[] aparams) {}
    record Region(String name, String cid, String[] codes) {}
    record Update(String pkg, String version, int code, String apk, String notes) {}
    record Resp(int status, String type, byte[] body) {}

    /** What one device did: likes, favourites (wikiId, channel, type), programme and channel actions. */
    static class Device {
        final List<String> likeChannels = new ArrayList<>(), likeWikis = new ArrayList<>();
        final List<String[]> medias = new ArrayList<>();
        final List<Map<String, Object>> actions = new ArrayList<>();
        final List<String[]> channelActions = new ArrayList<>();
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String info) { super(info); this.code = code; }
    }

    static Path dir;
    static final Map<String, Channel> channels = new LinkedHashMap<>();
    static final List<Service> services = new ArrayList<>();
    static final Map<String, Wiki> wikis = new LinkedHashMap<>();
    static final List<Slot> slots = new ArrayList<>();
    static final Map<String, String> tabs = new LinkedHashMap<>();
    static final List<App> apps = new ArrayList<>();
    static final List<Region> regions = new ArrayList<>();
    static final Map<String, String> ips = new HashMap<>();
    static final List<Update> updates = new ArrayList<>();
    static final Map<String, Device> devices = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        dir = Path.of(args.length > 1 ? args[1] : Files.exists(Path.of("stubs/server/data.txt")) ? "stubs/server" : ".");
        load(dir.resolve("data.txt"));
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        ExecutorService pool = Executors.newCachedThreadPool();
        System.out.println("StubServer on 127.0.0.1:" + port + " data " + dir.toAbsolutePath());
        while (true) {
            Socket socket = server.accept();
            pool.execute(() -> serve(socket));
        }
    }

    static void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "channel" -> channels.put(f[1], new Channel(f[1], f[2], f[3], f[4], f[5], Set.of(f[6].split(","))));
                case "service" -> services.add(new Service(f[1], f[2], f[3]));
                case "wiki" -> wikis.put(f[1], new Wiki(f[1], f[2], f[3], List.of(f[4].split(",")), f[5], f[6], f[7].equals("recommend")));
                case "prog" -> slots.add(new Slot(f[1], LocalTime.parse(f[2]), f[3], f[4].equals("-") ? null : f[4]));
                case "tab" -> tabs.put(f[1], f[2]);
                case "app" -> apps.add(new App(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9].equals("-") ? null : f[9].split(",")));
                case "region" -> regions.add(new Region(f[1], f[2], f[3].split(",")));
                case "ip" -> ips.put(f[1], f[2]);
                case "update" -> updates.add(new Update(f[1], f[2], Integer.parseInt(f[3]), f[4], f[5].replace("\\n", "\n")));
                default -> throw new IOException("unknown record: " + line);
            }
        }
    }

    // ---------------------------------------------------------------- routing

    /** Reads one request (request line and headers), answers it and closes the connection. */
    static void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            // Reading stops at the blank line after the headers and a request body is never read,
            // so parameters sent in a POST body are ignored; only the URL's query reaches the
            // handlers, whatever the method.
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            if (line.length < 3) return;
            StringBuilder target = new StringBuilder();
            for (char c : line[1].toCharArray()) {
                // readLine turned each raw byte into one ISO-8859-1 char, so %XX of that char
                // restores the byte: an unencoded é sent as bytes C3 A9 becomes %C3%A9, which
                // query() decodes back to é as UTF-8. Characters that java.net.URI rejects, such
                // as | and {, are encoded the same way.
                if (c >= 0x7f || c <= 0x20 || "\"<>\\^`{|}".indexOf(c) >= 0) target.append(String.format("%%%02X", (int) c));
                else target.append(c);
            }
            URI uri = new URI(target.toString());
            Resp r;
            try {
                r = handle(uri, headers, socket.getInetAddress().getHostAddress());
            } catch (Exception e) {
                e.printStackTrace();
                r = new Resp(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            System.out.println(line[0] + " " + uri + " -> " + r.status);
            OutputStream out = socket.getOutputStream();
            // Any status other than 200 and 404 (here only 500) gets the reason phrase Error
            // rather than its standard one.
            out.write(("HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : r.status == 404 ? " Not Found" : " Error")
                    + "\r\nContent-Type: " + r.type + "\r\nContent-Length: " + r.body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            // Only HEAD drops the body; every other method, POST included, is answered as a GET
            // would be.
            if (!line[0].equals("HEAD")) out.write(r.body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) if (c != '\r') b.write(c);
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    /** Answers by host (from the absolute URL, else the Host header) and path. */
    static synchronized Resp handle(URI uri, Map<String, String> headers, String caller) throws IOException {
        String host = uri.getHost();
        // Without an absolute URL (a client calling the port directly rather than through it as a
        // proxy), the Host header names the host. If that header is missing, the host becomes the
        // string "null", which matches no route and gives a 404.
        if (host == null) host = String.valueOf(headers.get("host")).replaceFirst(":\\d+$", "");
        String path = uri.getPath() == null ? "" : uri.getPath();
        Map<String, String> q = query(uri.getRawQuery());
        switch (host + path) {
            case "www.epg.tvvendor.example/json2":
                return json(answer(q, StubServer::epg));
            case "launcher.tvvendor.example/json":
                return json(answer(q, StubServer::launcher));
            case "weather.example/weatherservice/getWeather.do":
                return json(weather(q, caller));
            case "203.0.113.55/weatherservice/getWeatherType.do":
                return json(weather(Map.of(), caller));
            case "ipservice.example/ipservice/service.do":
                return new Resp(200, "text/xml; charset=UTF-8", ip(q, caller).getBytes(StandardCharsets.UTF_8));
            case "update.launcher.example/update/check":
                return json(update(q));
            default:
                String name = path.substring(path.lastIndexOf('/') + 1);
                String prefix = host + path.substring(0, path.lastIndexOf('/') + 1);
                Path f = dir.resolve("files").resolve(name);
                boolean known = prefix.equals("img.launcher.example/pic/") && name.endsWith(".png")
                        || (prefix.equals("update.launcher.example/chepg/launcher/app/")
                            || prefix.equals("update.launcher.example/update/")) && name.endsWith(".apk");
                if (known && !name.startsWith(".") && Files.isRegularFile(f)) {
                    return new Resp(200, name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive",
                            Files.readAllBytes(f));
                }
                return new Resp(404, "text/plain", ("not found: " + uri).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Resp json(String body) {
        return new Resp(200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Query values, URL-decoded as UTF-8. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            // URLDecoder also turns + into a space, as form encoding does, so a literal + in a
            // value must arrive as %2B.
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static String answer(Map<String, String> q, java.util.function.Function<Map<String, String>, Map<String, Object>> api) {
        try {
            return json(api.apply(q));
        } catch (Fail f) {
            return json(map("error", map("code", f.code, "info", f.getMessage())));
        }
    }

    // ---------------------------------------------------------------- EPG

    static Map<String, Object> epg(Map<String, String> q) {
        String action = req(q, "action");
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        switch (action) {
            case "getChannelsBySP": {
                List<Channel> l = channels.values().stream()
                        .filter(c -> is(c.lang, opt(q, "language")) && is(c.type, opt(q, "type"))).toList();
                String range = opt(q, "range");
                int total = l.size();
                if (range != null) {
                    String[] r = range.split("-");
                    int a = r.length == 2 ? num(r[0], 0) : 0, b = r.length == 2 ? num(r[1], 0) : 0;
                    if (a < 1 || b < a) throw new Fail(2, "bad range " + range);
                    l = l.subList(Math.min(a - 1, total), Math.min(b, total));
                }
                return ok(total, "channels", channelList(l, opt(q, "showlive"), null));
            }
            case "getMongoTVChannels": {
                List<Channel> l = channels.values().stream().filter(c -> c.flags.contains("mongo")).toList();
                return ok(l.size(), "channels", channelList(l, null, null));
            }
            case "getServicesBySP": {
                String sp = req(q, "spName");
                List<Map<String, Object>> l = services.stream().filter(s -> s.sp.equals(sp))
                        .map(s -> map("code", s.code, "name", s.name, "sp", s.sp)).toList();
                return ok(l.size(), "services", l);
            }
            case "getChannelsByRecommanded": {
                List<Channel> l = channels.values().stream()
                        .filter(c -> c.flags.contains("recommend") && is(c.lang, opt(q, "language"))).toList();
                int total = l.size(), a = Math.max(1, num(opt(q, "start"), 1)), b = num(opt(q, "end"), total);
                l = l.subList(Math.min(a - 1, total), Math.max(Math.min(a - 1, total), Math.min(b, total)));
                return ok(total, "channels", channelList(l, opt(q, "showlive"), opt(q, "showprogram")));
            }
            case "getMongoTvMedias": {
                LocalDateTime from = time(opt(q, "start"), today.atStartOfDay()), to = time(opt(q, "end"), endOf(today));
                List<Prog> l = progs(p -> p.ch.flags.contains("mongo") && p.end.isAfter(from) && p.start.isBefore(to));
                return ok(l.size(), "medias", l.stream().map(StubServer::media).toList());
            }
            case "getLiveProgramsByTag": {
                LocalDateTime at = time(opt(q, "currentdate"), now), until = at.plusMinutes(num(opt(q, "timeRange"), 0));
                String tag = opt(q, "tag"), theme = opt(q, "themeName");
                List<Prog> l = new ArrayList<>(progs(p -> !p.start.isAfter(until) && p.end.isAfter(at)
                        && (tag == null || Arrays.stream(tag.split(",")).anyMatch(t -> p.name.contains(t)
                            || p.wiki != null && p.wiki.tags.contains(t)))
                        && (theme == null || p.wiki != null && p.wiki.type.equals(theme))));
                if ("2".equals(opt(q, "orderName"))) l.sort(Comparator.comparing(Prog::start).reversed());
                return ok(l.size(), "medias", page(l, opt(q, "start"), opt(q, "end")).stream().map(StubServer::media).toList());
            }
            case "getPrograms":
            case "getProgramsByChannel": {
                boolean byChannel = action.equals("getProgramsByChannel");
                Channel c = channel(req(q, "channelCode"));
                LocalDateTime from = time(opt(q, byChannel ? "timeBegin" : "startTime"), today.atStartOfDay());
                LocalDateTime to = time(opt(q, byChannel ? "timeEnd" : "endTime"), endOf(today));
                String type = byChannel ? null : opt(q, "type");
                List<Prog> l = progs(p -> p.ch == c && p.end.isAfter(from) && p.start.isBefore(to)
                        && (type == null || p.wiki != null && p.wiki.type.equals(type)));
                return ok(l.size(), "programs", programs(page(l, opt(q, byChannel ? "start" : "page"), opt(q, "pageCount"))));
            }
            case "searchPrograms": {
                String kw = req(q, "keyWord");
                List<Prog> l = progs(p -> p.start.toLocalDate().equals(today)
                        && (p.name.contains(kw) || p.wiki != null && p.wiki.name.contains(kw)));
                return ok(l.size(), "programs", programs(page(l, opt(q, "page"), opt(q, "nums"))));
            }
            case "getProgramsByRecommanded": {
                String themeName = opt(q, "themeName"), value = opt(q, "themeValue");
                if (themeName != null && !themeName.equals("type") && !themeName.equals("tag"))
                    throw new Fail(2, "bad themeName " + themeName);
                List<Prog> l = new ArrayList<>(progs(p -> p.wiki != null && p.wiki.rec && p.end.isAfter(now)
                        && p.start.toLocalDate().equals(today) && (themeName == null || value == null
                            || (themeName.equals("type") ? p.wiki.type.equals(value) : p.wiki.tags.contains(value)))));
                if ("1".equals(opt(q, "order"))) l.sort(Comparator.comparing(Prog::start).reversed());
                return ok(l.size(), "programs", programs(page(l, "1", opt(q, "num"))));
            }
            case "deviceRegister": {
                String mac = req(q, "uniqueCode"), id = opt(q, "devid") == null ? mac : opt(q, "devid");
                device(id);
                return ok(1, "devid", id);
            }
            case "setLikeChannelByUser": {
                Channel c = channel(req(q, "channelCode"));
                Device d = device(req(q, "devid"));
                if (!d.likeChannels.contains(c.code)) d.likeChannels.add(c.code);
                return ok(d.likeChannels.size());
            }
            case "getLikeChannelsByUser": {
                Device d = device(req(q, "devid"));
                List<Channel> l = new ArrayList<>(d.likeChannels.stream().map(channels::get)
                        .filter(c -> is(c.lang, opt(q, "language")) && is(c.type, opt(q, "type"))).toList());
                if ("1".equals(opt(q, "order"))) Collections.reverse(l);
                return ok(l.size(), "channels", channelList(page(l, "1", opt(q, "num")), null, null));
            }
            case "setLikeWikiByUser": {
                Wiki w = wiki(req(q, "wikiId"));
                Device d = device(req(q, "devid"));
                if (!d.likeWikis.contains(w.id)) d.likeWikis.add(w.id);
                return ok(d.likeWikis.size());
            }
            case "getLikeWikisByUser": {
                List<Wiki> l = device(req(q, "devid")).likeWikis.stream().map(wikis::get).toList();
                return ok(l.size(), "wikis", page(l, opt(q, "pageIndex"), opt(q, "pageSize")).stream().map(StubServer::wiki).toList());
            }
            case "getLikeByWiki": {
                Wiki w = wiki(req(q, "wikiId"));
                LocalDateTime to = endOf(today.plusDays(Math.max(1, num(opt(q, "duration"), 1)) - 1));
                List<Prog> l = progs(p -> p.wiki == w && p.end.isAfter(now) && p.start.isBefore(to)
                        && is(p.ch.type, opt(q, "type")) && is(p.ch.lang, opt(q, "channelLang")));
                return ok(l.size(), "programs", programs(l));
            }
            case "searchWikis": {
                String kw = req(q, "keyword");
                List<Wiki> l = wikis.values().stream().filter(w -> w.name.contains(kw) || w.type.contains(kw)
                        || w.tags.stream().anyMatch(t -> t.contains(kw))).toList();
                return ok(l.size(), "wikis", page(l, opt(q, "pageIndex"), opt(q, "pageSize")).stream().map(StubServer::wiki).toList());
            }
            case "getWikiInfo": {
                Wiki w = wiki(req(q, "wikiId"));
                Map<String, Object> m = ok(1, "wikis", List.of(wiki(w)));
                if ("true".equals(opt(q, "showProgram")))
                    m.put("programs", programs(progs(p -> p.wiki == w && p.start.toLocalDate().equals(today))));
                return m;
            }
            case "getMessagesByUser": {
                List<Map<String, Object>> l = device(req(q, "devid")).actions.stream()
                        .filter(a -> a.get("action").equals("order"))
                        .sorted(Comparator.comparing(a -> (String) a.get("start_time"))).toList();
                return ok(l.size(), "programs", page(l, opt(q, "pageIdx"), opt(q, "num")));
            }
            case "delProgramAction": {
                Device d = device(req(q, "devid"));
                String c = req(q, "channelCode"), name = req(q, "programName"), start = req(q, "startTime"), w = opt(q, "wikiId");
                if (!d.actions.removeIf(a -> a.get("action").equals("order") && c.equals(a.get("channel_code"))
                        && name.equals(a.get("name")) && start.equals(a.get("start_time")) && (w == null || w.equals(a.get("wiki_id")))))
                    throw new Fail(5, "no such order");
                return ok(d.actions.size());
            }
            case "reportProgramAction": {
                Device d = device(req(q, "devid"));
                String type = req(q, "actionType"), name = req(q, "programName"), start = req(q, "startTime");
                Channel c = channel(req(q, "channelCode"));
                LocalDateTime t = time(start, null);
                String w = opt(q, "wikiId");
                if (w != null) wiki(w);
                Prog p = progs(x -> x.ch == c && x.start.equals(t)).stream().findFirst().orElse(null);
                Map<String, Object> a = p != null ? program(p) : map("channel_code", c.code, "channel_name", c.name, "start_time", start);
                a.put("name", name);
                if (w != null) a.put("wiki_id", w);
                a.put("action", type);
                d.actions.removeIf(x -> x.equals(a));
                d.actions.add(0, a);
                return ok(d.actions.size());
            }
            case "getProgramsByUser": {
                List<Map<String, Object>> l = device(req(q, "devid")).actions;
                return ok(l.size(), "programs", page(l, opt(q, "page"), opt(q, "size")));
            }
            case "reportChannelAction": {
                Device d = device(req(q, "devid"));
                String type = req(q, "actionType");
                Channel c = channel(req(q, "channelCode"));
                d.channelActions.add(new String[] {type, c.code, LocalDateTime.now().format(DT)});
                return ok((int) d.channelActions.stream().filter(a -> a[1].equals(c.code)).count());
            }
            case "reportMediaAction": {
                Device d = device(req(q, "devid"));
                int type = num(req(q, "type"), -1);
                if (type == 12) {
                    d.medias.clear();
                } else if (type == 10 || type == 11) {
                    Wiki w = wiki(req(q, "wikiId"));
                    Channel c = channel(req(q, "channelCode"));
                    d.medias.removeIf(m -> m[0].equals(w.id) && m[1].equals(c.code));
                    d.medias.add(0, new String[] {w.id, c.code, type + ""});
                } else {
                    throw new Fail(6, "unknown type " + q.get("type"));
                }
                return ok(d.medias.size());
            }
            case "getMediasByUser": {
                String type = req(q, "type");
                if (!type.equals("10") && !type.equals("11")) throw new Fail(6, "unknown type " + type);
                List<String[]> l = device(req(q, "devid")).medias.stream().filter(m -> type.equals("10") || m[2].equals(type)).toList();
                return ok(l.size(), "medias", page(l, opt(q, "pageNum"), opt(q, "pageSize")).stream()
                        .map(m -> map("id", m[0], "name", wikis.get(m[0]).name, "channel_code", m[1], "type", m[2],
                                "wiki_cover", PIC + wikis.get(m[0]).cover)).toList());
            }
            case "deleteMediaAction": {
                Device d = device(req(q, "devid"));
                List<String> ids = List.of(req(q, "wikiIds").split(","));
                int before = d.medias.size();
                d.medias.removeIf(m -> ids.contains(m[0]));
                if (d.medias.size() == before) throw new Fail(5, "no such favourite");
                return ok(before - d.medias.size());
            }
            case "getProgramsByUserWiki": {
                Device d = device(req(q, "devid"));
                Set<String> mine = new HashSet<>(d.likeWikis);
                d.medias.forEach(m -> mine.add(m[0]));
                List<Prog> l = progs(p -> p.wiki != null && mine.contains(p.wiki.id) && p.end.isAfter(now)
                        && p.start.toLocalDate().equals(today));
                return ok(l.size(), "programs", programs(page(l, opt(q, "page"), opt(q, "size"))));
            }
            default:
                throw new Fail(1, "unknown action " + action);
        }
    }

    /** The schedule of yesterday, today and tomorrow, by start time, from the day's slots in the data. */
    static List<Prog> progs(Predicate<Prog> filter) {
        List<Prog> all = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int d = -1; d <= 1; d++) {
            LocalDate day = today.plusDays(d);
            for (Channel c : channels.values()) {
                List<Slot> l = slots.stream().filter(s -> s.channel.equals(c.code)).sorted(Comparator.comparing(Slot::start)).toList();
                for (int i = 0; i < l.size(); i++) {
                    Slot s = l.get(i);
                    LocalDateTime end = i + 1 < l.size() ? day.atTime(l.get(i + 1).start) : endOf(day);
                    all.add(new Prog(c, day.atTime(s.start), end, s.name, s.wiki == null ? null : wikis.get(s.wiki)));
                }
            }
        }
        all.sort(Comparator.comparing(Prog::start));
        return all.stream().filter(filter).collect(Collectors.toList());
    }

    static Prog onAir(Channel c) {
        LocalDateTime now = LocalDateTime.now();
        return progs(p -> p.ch == c && !p.start.isAfter(now) && p.end.isAfter(now)).stream().findFirst().orElse(null);
    }

    static List<Map<String, Object>> channelList(List<Channel> l, String showlive, String showprogram) {
        LocalDate today = LocalDate.now();
        return l.stream().map(c -> {
            Map<String, Object> m = map("code", c.code, "name", c.name, "language", c.lang, "type", c.type, "sp", c.sp);
            Prog live = "1".equals(showlive) ? onAir(c) : null;
            if (live != null) m.put("live", program(live));
            if ("1".equals(showprogram)) m.put("programs", programs(progs(p -> p.ch == c && p.start.toLocalDate().equals(today))));
            return m;
        }).toList();
    }

    static List<Map<String, Object>> programs(List<Prog> l) {
        return l.stream().map(StubServer::program).toList();
    }

    static Map<String, Object> program(Prog p) {
        Map<String, Object> m = map("name", p.name, "channel_code", p.ch.code, "channel_name", p.ch.name,
                "start_time", p.start.format(DT), "end_time", p.end.format(DT));
        if (p.wiki != null) {
            m.putAll(map("wiki_id", p.wiki.id, "wiki_name", p.wiki.name, "type", p.wiki.type,
                    "wiki_cover", PIC + p.wiki.cover, "wiki_screenshots", List.of(PIC + p.wiki.shot)));
        }
        return m;
    }

    static Map<String, Object> media(Prog p) {
        return map("id", p.wiki == null ? null : p.wiki.id, "name", p.name, "channel_code", p.ch.code,
                "start_time", p.start.format(DT), "end_time", p.end.format(DT),
                "wiki_cover", p.wiki == null ? null : PIC + p.wiki.cover);
    }

    static Map<String, Object> wiki(Wiki w) {
        return map("id", w.id, "name", w.name, "type", w.type, "tags", w.tags, "cover", PIC + w.cover);
    }

    static Channel channel(String code) {
        Channel c = channels.get(code);
        if (c == null) throw new Fail(4, "unknown channel " + code);
        return c;
    }

    static Wiki wiki(String id) {
        Wiki w = wikis.get(id);
        if (w == null) throw new Fail(3, "unknown wiki " + id);
        return w;
    }

    static Device device(String devid) {
        return devices.computeIfAbsent(devid, k -> new Device());
    }

    // ---------------------------------------------------------------- launcher recommendations

    static Map<String, Object> launcher(Map<String, String> q) {
        String action = req(q, "action");
        switch (action) {
            case "getLauncherApps":
                return ok(apps.size(), "apps", apps.stream().map(StubServer::app).toList());
            case "getLaunchRecByTab": {
                String tab = req(q, "tab"), date = opt(q, "date");
                if (!tabs.containsKey(tab)) throw new Fail(7, "unknown tab " + tab);
                if (date != null && !date.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail(2, "bad date " + date);
                List<Map<String, Object>> l = apps.stream().filter(a -> a.tab.equals(tab)).map(StubServer::app).toList();
                return ok(l.size(), "code", tab, "name", tabs.get(tab), "date", date == null ? LocalDate.now().toString() : date, "apps", l);
            }
            default:
                throw new Fail(1, "unknown action " + action);
        }
    }

    static Map<String, Object> app(App a) {
        return map("appname", a.name, "packagename", a.pkg, "title", a.title, "viewpoint", a.viewpoint,
                "appicon", PIC + a.icon, "pic", PIC + a.pic, "appurl", APK + a.apk, "tab", a.tab,
                "aParams", a.aparams == null ? null : map("albumId", a.aparams[0], "vrsAlbumId", a.aparams[1],
                        "vrsTvId", a.aparams[2], "vrsChnId", a.aparams[3]));
    }

    // ---------------------------------------------------------------- weather, IP, update

    /** By cid, else by region name, else (neither given) by the region of the caller's address. */
    static String weather(Map<String, String> q, String caller) {
        String cid = opt(q, "cid"), name = opt(q, "region");
        Region r = regions.stream().filter(x -> x.cid.equals(cid)).findFirst()
                .or(() -> regions.stream().filter(x -> x.name.equals(name)).findFirst())
                .or(() -> regions.stream().filter(x -> cid == null && name == null && x.name.equals(ips.get(caller))).findFirst())
                .orElse(null);
        if (r == null) return json(map("success", false));
        List<Map<String, Object>> forecast = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            forecast.add(map("date", day.toString(), "weathertype", r.codes[(int) Math.floorMod(day.toEpochDay(), (long) r.codes.length)]));
        }
        return json(map("success", true, "region", r.name, "cid", r.cid, "forecast", forecast));
    }

    static String ip(Map<String, String> q, String caller) {
        String given = opt(q, "ips");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
        for (String ip : given == null ? new String[] {caller} : given.split(";")) {
            sb.append("<ipaddr><ip>").append(xml(ip)).append("</ip><add>").append(xml(ips.getOrDefault(ip, ""))).append("</add></ipaddr>");
        }
        return sb.append("</result>").toString();
    }

    static String update(Map<String, String> q) {
        String pkg = opt(q, "package");
        Update u = updates.stream().filter(x -> x.pkg.equals(pkg)).max(Comparator.comparingInt(Update::code)).orElse(null);
        if (u == null) return json(map("error", map("code", pkg == null ? 2 : 4, "info", pkg == null ? "missing parameter package" : "unknown package " + pkg)));
        long size = dir.resolve("files").resolve(u.apk).toFile().length();
        return json(map("version", u.version, "version_code", u.code, "apk_url", UPDATE + u.apk, "origin", u.notes, "size", size));
    }

    // ---------------------------------------------------------------- helpers

    static String req(Map<String, String> q, String k) {
        String v = opt(q, k);
        if (v == null) throw new Fail(2, "missing parameter " + k);
        return v;
    }

    static String opt(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null || v.isEmpty() ? null : v;
    }

    static boolean is(String value, String wanted) {
        return wanted == null || wanted.equals(value);
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static LocalDateTime time(String v, LocalDateTime def) {
        if (v == null) {
            if (def == null) throw new Fail(2, "missing time");
            return def;
        }
        try {
            return LocalDateTime.parse(v, DT);
        } catch (Exception e) {
            throw new Fail(2, "bad time " + v + " (yyyy-MM-dd HH:mm:ss)");
        }
    }

    static LocalDateTime endOf(LocalDate day) {
        return day.atTime(23, 59, 59);
    }

    /** Page p (from 1) of size n; no or a bad size gives everything. */
    static <T> List<T> page(List<T> l, String p, String n) {
        int size = num(n, 0);
        if (size <= 0) return l;
        long from = (long) (Math.max(1, num(p, 1)) - 1) * size;
        return from >= l.size() ? List.of() : l.subList((int) from, (int) Math.min(l.size(), from + size));
    }

    static Map<String, Object> ok(int total, Object... kv) {
        Map<String, Object> m = map("error", map("code", 0, "info", "ok"), "total", total);
        m.putAll(map(kv));
        return m;
    }

    /** Name/value pairs in order; null values are left out. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof Collection<?> c) {
            sb.append('[');
            String sep = "";
            for (Object x : c) {
                sb.append(sep);
                write(sb, x);
                sep = ",";
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char ch : o.toString().toCharArray()) {
                if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                else if (ch == '\n') sb.append("\\n");
                else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                else sb.append(ch);
            }
            sb.append('"');
        }
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
