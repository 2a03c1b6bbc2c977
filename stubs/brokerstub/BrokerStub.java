/*
 * Stand-in for the broker's servers, HTTP part: a small working replacement for the
 * broker's configuration and look-up server, run on this machine. Not the program's code: the
 * program is pointed at it by the system property broker.host (ServerUrls.useHostSetting), which
 * this server prints as it starts. It listens on 127.0.0.1 on a port chosen at start (or given),
 * and answers the URLs that app/config2/ServerUrls builds, in the formats that the program's own
 * parsers read (app/trade/WebDataHandler, app/config2/ConfigLoader, app/config, NetworkManager).
 * Every reply is built from the request (its parameters and Host) and the stand-in's data
 * (BrokerData); nothing is canned. It also starts the info socket beside itself (InfoServer, on
 * its own port, named by the <ConfigInfoSvr> reply), whose market is InfoMarket, and serves the
 * trade service (TradeService over TradeBook) under /G2/, the Login, ReqG2 and
 * LoginG2Stream URLs of the <Config> reply; the program wraps the trade login with the service's
 * own public key, which the setting broker.key gives it (printed as the server starts). The news
 * configuration, headlines, stories and fundamentals come from ResearchDesk.
 * It also serves the futures server's config (cmd G2FF, naming the FuturesServer's link) and the
 * broker's web pages the configs name (e-services, account opening, soft token, contact, the
 * product's logon information), each a small page built from the broker and the request.
 * It serves what a VN build waits for before its login, the watchlist profiles and the VN30 and
 * HNX30 member lists, computed from the stocks and indexes of the stand-in's data.
 * And the grey market list (mapping/GreyMkt.txt), the new listings of the stand-in's data.
 *
 * Start: java -cp <classes> brokerstub.BrokerStub [port] [--info-port PORT] [--port-file FILE]
 */
package brokerstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class BrokerStub {
    public final BrokerData data;
    public final HttpServer server;
    /** The info socket's port, once that part of the stand-in runs; 0 names no info server. */
    public volatile int infoPort;
    /** The info socket (InfoServer) started beside the HTTP server; null until start. */
    public InfoServer info;
    /** The futures and options link (FuturesServer, a WebSocket), named by the trade config; null until start. */
    public FuturesServer futures;
    /** The trade service (TradeService over TradeBook) under /G2/, named by the trade config; null until start. */
    public TradeService trade;
    /** The news and fundamentals pages (ResearchDesk over InfoMarket's news and prices); null until start. */
    public ResearchDesk research;
    /** The requests served, path and query, in order (for tests; read while the server adds). */
    public final List<String> served = new java.util.concurrent.CopyOnWriteArrayList<>();

    public BrokerStub(BrokerData data, int port) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
        // a trade stream holds its handler's thread as long as it is open
        this.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "BrokerStub-http");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a stand-in with its standard data on the port given (0: one chosen now). */
    public static BrokerStub start(int port) throws IOException {
        return start(port, 0);
    }

    /** Starts a stand-in with its standard data, HTTP on port and the info socket on infoPort (0: chosen now). */
    public static BrokerStub start(int port, int infoPort) throws IOException {
        return start(port, infoPort, BrokerData.standard());
    }

    /** Starts the stand-in on its data (BrokerData.of(region) for a region's broker). */
    public static BrokerStub start(int port, int infoPort, BrokerData data) throws IOException {
        BrokerStub stub = new BrokerStub(data, port);
        stub.server.start();
        stub.info = new InfoServer(new InfoMarket(stub.data, System.nanoTime()), infoPort);
        stub.info.start();
        stub.infoPort = stub.info.port();
        stub.research = new ResearchDesk(stub.data, stub.info.market);
        stub.trade = new TradeService(new TradeBook(stub.info.market));
        (stub.futures = new FuturesServer(new FuturesBook(stub.data, System.nanoTime(), stub.info.market), 0)).begin();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value of the setting broker.host that points the program here: 127.0.0.1:port. */
    public String host() {
        return server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** The value of the setting broker.key that gives the program the trade service's public key. */
    public String key() {
        return trade.publicKey();
    }

    public void stop() {
        if (trade != null) {
            trade.stop();
            trade.book.stop();
        }
        if (info != null) {
            info.stop();
        }
        if (futures != null) {
            futures.end();
        }
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = 0;
        int infoPort = 0;
        String portFile = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port-file") && i + 1 < args.length) {
                portFile = args[++i];
            } else if (args[i].equals("--info-port") && i + 1 < args.length) {
                infoPort = Integer.parseInt(args[++i]);
            } else {
                port = Integer.parseInt(args[i]);
            }
        }
        BrokerStub stub = start(port, infoPort);
        if (portFile != null) {
            Files.write(Paths.get(portFile), (stub.host() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("broker.host=" + stub.host());
        System.out.println("broker.key=" + stub.key());
        System.out.println("info server: 127.0.0.1:" + stub.infoPort);
        System.out.println("futures link: ws://127.0.0.1:" + stub.futures.getPort());
    }

    /** A reply: status, content type and body. */
    public static class Reply {
        public final int status;
        public final String type;
        public final String body;

        /** A binary body, sent in place of body when set. */
        public final byte[] data;

        public Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.data = null;
        }

        public Reply(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.body = "";
            this.data = data;
        }

        static Reply xml(String body) {
            return new Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body);
        }

        static Reply text(String body) {
            return new Reply(200, "text/plain; charset=utf-8", body);
        }

        static Reply missing(String what) {
            return new Reply(404, "text/plain; charset=utf-8", what);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        String rawQuery = ex.getRequestURI().getRawQuery();
        served.add(ex.getRequestURI().getPath() + (rawQuery == null ? "" : "?" + rawQuery));
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = host();
        }
        Map<String, String> q = query(rawQuery);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            // the trade service's forms
            q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        if (ex.getRequestURI().getPath().equalsIgnoreCase("/G2/Stream.aspx") && trade != null) {
            trade.stream(q, ex);
            return;
        }
        Reply reply;
        try {
            reply = route(ex.getRequestURI().getPath(), q, host);
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", "INTERNAL_ERROR");
        }
        byte[] body = reply.data != null ? reply.data : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // one request a connection: a kept-alive connection that the server closes while idle would
        // meet the client's next POST, which HttpURLConnection doesn't retry (a login lost)
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to a path (matched without regard to case, as the broker's web server does). */
    public Reply route(String path, Map<String, String> q, String host) {
        if (path.toLowerCase(Locale.US).startsWith("/eservice/")) {
            // the e-services page of the broker the path names (/eservice/SITEID[/futures])
            String[] parts = path.split("/");
            Map<String, String> page = new HashMap<>(q);
            page.put("siteid", parts[2]);
            if (parts.length > 3) {
                page.put("account", parts[3]);
            }
            return page("/eservice", page);
        }
        if (path.toLowerCase(Locale.US).startsWith("/pages/disclaimer/")) {
            // the broker's disclaimer named by its path (/pages/disclaimer/SITEID/LANG): the program
            // adds its own "?key=" to the page the Config names
            Map<String, String> page = new HashMap<>(q);
            page.put("siteid", path.split("/")[3]);
            return disclaimer(page);
        }
        switch (path.toLowerCase(Locale.US)) {
            case "/mobile/getmainconfig.aspx":
                return need(q, "prodid") ? mainConfig(q, host) : Reply.missing("prodid");
            case "/g2sfmobile/getconfig.aspx":
            case "/productresource/getserverconfig.jsp":
                if ("G2FF".equalsIgnoreCase(q.get("cmd")) && need(q, "prodid")) {
                    return futuresConfig(q, host);
                }
                return "G2MAIN".equalsIgnoreCase(q.get("cmd")) && need(q, "prodid")
                        ? tradeConfig(q, host) : Reply.missing("cmd/prodid");
            case "/mobileapp/getconfig.aspx":
                if ("MAIN".equalsIgnoreCase(q.get("cmd"))) {
                    return infoServerConfig(q, host);
                }
                return "TR".equalsIgnoreCase(q.get("type")) ? rankConfig() : Reply.missing("cmd/type");
            case "/mobile/getconfig.aspx":
                if ("NEWS".equalsIgnoreCase(q.get("cmd")) && need(q, "prodid") && research != null) {
                    return research.newsConfig();
                }
                return "TR".equalsIgnoreCase(q.get("cmd")) && need(q, "prodid") ? futuresList() : Reply.missing("cmd/prodid");
            case "/mobile/securenewsheadline.aspx":
                return research != null && need(q, "seckey") && research.market.tokens.containsKey(q.get("seckey")) ? research.headlines(q) : Reply.missing("seckey");
            case "/mobile/newsstory.aspx":
                return research != null && need(q, "pnac") ? research.story(q) : Reply.missing("pnac");
            case "/fundamental/fundamentalhandler":
                return research != null ? research.fundamentals(q) : Reply.missing("research");
            case "/stsproxy/mappingproxy.asp":
                return "broker".equalsIgnoreCase(q.get("code")) ? brokerList() : Reply.missing("code");
            case "/mapping/spdtbl.csv":
                return spreadTable();
            case "/mapping/ricmapping.txt":
                return ricMapping();
            case "/mapping/stocklist.txt":
                return stockList();
            case "/mapping/indexlist.txt":
                return indexList();
            case "/mapping/icconfig.xml":
                return icConfig();
            case "/mapping/wlprofile.xml":
                return wlProfiles();
            case "/mapping/stocklistvn30.txt":
                return indexMembers("HOSE");
            case "/mapping/stocklisthnx30.txt":
                return indexMembers("HNX");
            case "/mapping/pmetrics.xml":
                return pMetricsConfig();
            case "/mapping/greymkt.txt":
                return greyMarketList();
            case "/quotemeter":
                return info != null && "1".equals(q.get("case")) && "Y".equalsIgnoreCase(q.get("getquota"))
                        ? Reply.text(info.quota(q.getOrDefault("userid", ""), q.getOrDefault("sessionid", "")))
                        : Reply.missing("case/getquota");
            case "/mapping/template.txt":
                return info != null ? Reply.text(info.market.templateText()) : Reply.missing("info server");
            case "/g2/login.aspx":
                return trade != null && need(q, "clm") ? trade.login(q) : Reply.missing("clm");
            case "/g2/resetpassword.aspx":
                return trade != null && need(q, "lid") ? trade.resetPassword(q) : Reply.missing("lid");
            case "/g2/req.aspx":
                return trade != null && need(q, "param") ? trade.request(q) : Reply.missing("param");
            case "/pages/disclaimer":
                return disclaimer(q);
            case "/pages/openaccount":
            case "/pages/softtoken":
            case "/pages/contact":
                return page(path.toLowerCase(Locale.US), q);
            case "/iphone/logoninfo.asp":
                return logonInfo(q);
            case "/iphone/stocklookup.asp":
                return StockLookup.lookup(data, q);
            case "/mobile/chart.aspx":
                try {
                    return info != null && need(q, "item") ? StockLookup.chart(info.market, q) : Reply.missing("item");
                } catch (IOException e) {
                    return Reply.missing(e.toString());
                }
            case "/mobile/ssts1proxy.aspx":
                return info != null && need(q, "item") ? PriceHistory.chartData(info.market, q) : Reply.missing("item");
            case "/mobile/ssalltlproxy.aspx":
                return info != null && need(q, "item") ? StockLookup.tradeLog(info.market, q) : Reply.missing("item");
            case "/status":
                return "1".equals(q.get("case")) ? route("/quotemeter", q, host) : status(q);
            default:
                return Reply.missing(path);
        }
    }

    static boolean need(Map<String, String> q, String key) {
        String v = q.get(key);
        return v != null && !v.trim().isEmpty();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(Locale.US), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String el(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    static String num(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    /** The host name part of a Host header (no port). */
    static String hostName(String host) {
        int colon = host.lastIndexOf(':');
        return colon > 0 && host.indexOf(']') < colon ? host.substring(0, colon) : host;
    }

    /** Whether the broker's market is trading now: a weekday, no holiday, inside a trade period. */
    public boolean marketOpen(BrokerData.Broker broker) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.ofHours(broker.timeZone));
        if (now.getDayOfWeek() == DayOfWeek.SATURDAY || now.getDayOfWeek() == DayOfWeek.SUNDAY
                || data.holidays.contains(now.format(DateTimeFormatter.BASIC_ISO_DATE))) {
            return false;
        }
        int hhmm = now.getHour() * 100 + now.getMinute();
        for (String period : data.tradePeriods.split("\\|")) {
            String[] b = period.split("-");
            if (hhmm >= Integer.parseInt(b[0]) && hhmm < Integer.parseInt(b[1])) {
                return true;
            }
        }
        return false;
    }

    String statusUrl(Map<String, String> q, String host, BrokerData.Broker broker) {
        // the info server's agent: QuoteMeterThread appends its own query (?case=1&userid=...)
        return "http://" + host + "/status";
    }

    /** GetMainConfig (WebDataHandler case 25, TradeInfoParser): hours, versions, messages. */
    Reply mainConfig(Map<String, String> q, String host) {
        BrokerData.Broker broker = data.broker(q.get("siteid"));
        if (broker == null) {
            return Reply.missing("NO_PROFILE");
        }
        boolean open = marketOpen(broker);
        String[] periods = data.tradePeriods.split("\\|");
        StringBuilder b = new StringBuilder("<TradeInfo>");
        b.append(el("TradeHoursEnabled", 1)).append(el("TradeHoursOption", 0));
        b.append(el("NewsHost", host));
        b.append(el("TradePeriods", data.tradePeriods));
        b.append(el("SessionStart", data.sessionStart)).append(el("SessionEnd", data.sessionEnd))
                .append(el("SessionClose", data.sessionClose));
        b.append(el("CASStart", data.casStart)).append(el("CASEnd", data.casEnd));
        b.append(el("OpenTime", periods[0].split("-")[0]));
        b.append(el("CloseTime", periods[periods.length - 1].split("-")[1]));
        b.append(el("AppBaseVersion", data.baseVersion)).append(el("AppLatestVersion", data.latestVersion));
        b.append(el("StatusURL", statusUrl(q, host, broker)));
        b.append(el("InfoFlag", open ? 1 : 0));
        b.append("<InfoMessage>")
                .append("<Lang ID=\"EN\">").append(esc(broker.nameEn + (open ? ": market open" : ": market closed"))).append("</Lang>")
                .append("<Lang ID=\"ZH-HK\">").append(esc(broker.nameTc + (open ? "：開市" : "：休市"))).append("</Lang>")
                .append("<Lang ID=\"ZH-CN\">").append(esc(broker.nameSc + (open ? "：开市" : "：休市"))).append("</Lang>")
                .append("</InfoMessage>");
        b.append("<HostMessage>")
                .append("<Lang ID=\"EN\">").append(esc("Served by " + host)).append("</Lang>")
                .append("</HostMessage>");
        return Reply.xml(b.append("</TradeInfo>").toString());
    }

    /** GetServerConfig, cmd G2MAIN (WebDataHandler case 22, ConfigLoader.loadGeneralConfig): the trade Config. */
    Reply tradeConfig(Map<String, String> q, String host) {
        BrokerData.Broker broker = data.broker(q.get("siteid"));
        if (broker == null) {
            return Reply.missing("NO_PROFILE");
        }
        String base = "http://" + host + "/G2/";
        StringBuilder b = new StringBuilder("<Config>");
        b.append(el("Login", base + "Login.aspx"));
        b.append(el("ReqG2", base + "Req.aspx"));
        b.append(el("LoginG2Stream", base + "Stream.aspx"));
        b.append(el("ReqG3B", base + "ReqG3B.aspx"));
        b.append(el("ResetPassword", base + "ResetPassword.aspx"));
        b.append(el("TimeZone", "GMT" + (broker.timeZone >= 0 ? "+" : "") + broker.timeZone));
        if (futures != null) {
            b.append(el("G2FFDomain", hostName(host))).append(el("G2FFPort", futures.getPort()));
        }
        if (!broker.loginSuffix.isEmpty()) {
            b.append(el("InfoLoginSuffix", broker.loginSuffix));
        }
        b.append(el("EnableCCOGInfo", "N"));
        b.append(el("SyncOrderBookWaitTime", 60));
        // the program appends its own query (the user's session, sealed) to the e-services page
        b.append(el("EServiceURL", "http://" + host + "/eservice/" + broker.id));
        b.append(el("OpenAccURL", "http://" + host + "/pages/openaccount?siteid=" + broker.id));
        b.append(el("RegSoftTokenURL", "http://" + host + "/pages/softtoken?siteid=" + broker.id));
        b.append("<Contact id=\"EN\">").append(esc(broker.nameEn)).append("</Contact>");
        b.append("<Contact id=\"TW\">").append(esc(broker.nameTc)).append("</Contact>");
        b.append("<Contact id=\"CN\">").append(esc(broker.nameSc)).append("</Contact>");
        // the disclaimer's page, by language
        for (String lang : new String[]{"EN", "TW", "CN"}) {
            b.append("<Disclaimer id=\"").append(lang).append("\">")
                    .append(esc("http://" + host + "/pages/disclaimer/" + broker.id + "/" + lang)).append("</Disclaimer>");
        }
        return Reply.xml(b.append("</Config>").toString());
    }

    /**
     * GetServerConfig, cmd G2FF (WebDataHandler case 23, ConfigLoader.loadFuturesConfig,
     * AppSettingsParser): the futures server's Config, its link (the FuturesServer's port), the
     * broker's pages for its futures accounts and the disclaimer and contact page by language.
     */
    Reply futuresConfig(Map<String, String> q, String host) {
        BrokerData.Broker broker = data.broker(q.get("siteid"));
        if (broker == null) {
            return Reply.missing("NO_PROFILE");
        }
        String pages = "http://" + host + "/pages/";
        StringBuilder b = new StringBuilder("<Config>");
        if (futures != null) {
            b.append(el("WSDomain", hostName(host))).append(el("WSPort", futures.getPort()));
            b.append(el("WSDomainUAT", hostName(host))).append(el("WSPortUAT", futures.getPort()));
        }
        b.append(el("SiteID", broker.id));
        b.append(el("EServiceURL", "http://" + host + "/eservice/" + broker.id + "/futures"));
        b.append(el("OpenAccURL", pages + "openaccount?siteid=" + broker.id + "&account=futures"));
        b.append(el("RegSoftTokenURL", pages + "softtoken?siteid=" + broker.id + "&account=futures"));
        // the futures pages: each index's futures contracts, as the info server lists them
        for (BrokerData.Index x : data.indexes) {
            boolean traded = false;
            for (BrokerData.Future f : data.futures) {
                traded |= info != null && info.market.byCode(f.code) != null && x.code.equals(info.market.byCode(f.code).index);
            }
            if (traded) {
                b.append("<Futures Code=\"").append(esc(InfoMarket.chain(x.code))).append("\" Underlying=\"").append(esc(x.ric))
                        .append("\" Decimals=\"0\"><Title id=\"EN\">").append(esc(x.nameEn + " Futures"))
                        .append("</Title><Title id=\"TW\">").append(esc(x.nameTc + "期貨")).append("</Title></Futures>");
            }
        }
        String[][] langs = {{"EN", broker.nameEn}, {"TW", broker.nameTc}, {"CN", broker.nameSc}};
        for (String[] l : langs) {
            b.append("<Disclaimer id=\"").append(l[0]).append("\">")
                    .append(esc(l[1] + ": futures and options trading carries a high degree of risk.")).append("</Disclaimer>");
            b.append("<Contact id=\"").append(l[0]).append("\">")
                    .append(esc(pages + "contact?siteid=" + broker.id + "&lang=" + l[0])).append("</Contact>");
        }
        return Reply.xml(b.append("</Config>").toString());
    }

    /**
     * The broker's web pages the configs name (e-services, account opening, soft token
     * registration, contact): a small page of the broker the site id names, its title from the
     * page asked for and the account kind.
     */
    Reply page(String path, Map<String, String> q) {
        BrokerData.Broker broker = data.broker(q.get("siteid"));
        if (broker == null) {
            return Reply.missing("NO_PROFILE");
        }
        String kind = path.substring(path.lastIndexOf('/') + 1);
        String title;
        switch (kind) {
            case "eservice":
                title = "E-Services";
                break;
            case "openaccount":
                title = "Open an account";
                break;
            case "softtoken":
                title = "Register your soft token";
                break;
            default:
                title = "Contact us";
                break;
        }
        if ("futures".equalsIgnoreCase(q.get("account"))) {
            title += " (futures and options)";
        }
        if (need(q, "ct")) {
            // the program's sealed session came with the request
            title += ", signed in";
        }
        return html(broker.nameEn + " - " + title, broker.nameEn + " (" + broker.id + "): " + title);
    }

    /**
     * The broker's disclaimer (the trade Config's Disclaimer page; WebDataHandler case 20,
     * ContentParser): its text in each language, naming the broker the site id names.
     */
    Reply disclaimer(Map<String, String> q) {
        BrokerData.Broker broker = data.broker(q.get("siteid"));
        if (broker == null) {
            return Reply.missing("NO_PROFILE");
        }
        return Reply.xml("<Content>"
                + "<Lang ID=\"EN\">" + esc(broker.nameEn + ": prices are for reference only; trading securities carries risk.") + "</Lang>"
                + "<Lang ID=\"ZH-HK\">" + esc(broker.nameTc + "：價格只供參考，證券交易涉及風險。") + "</Lang>"
                + "<Lang ID=\"ZH-CN\">" + esc(broker.nameSc + "：价格只供参考，证券交易涉及风险。") + "</Lang>"
                + "</Content>");
    }

    /**
     * The product's logon information page (ServerUrls.getPopupContent: the login panel's about,
     * disclaimer and contact popovers): the product bundle's name in the language asked for.
     */
    Reply logonInfo(Map<String, String> q) {
        String[] bundles = {"AFEBasic", "HKSMN", "AFEInfoPro", "HKSMNPro", "AFETrade", "AFETradePro"};
        int bundle = -1;
        try {
            bundle = Integer.parseInt(q.getOrDefault("bundletype", ""));
        } catch (NumberFormatException e) {
            // no bundle named: the broker's page without a product
        }
        BrokerData.Broker broker = data.broker(null);
        String lang = q.getOrDefault("lang", "0");
        String name = "1".equals(lang) ? broker.nameTc : "2".equals(lang) ? broker.nameSc : broker.nameEn;
        String product = bundle >= 0 && bundle < bundles.length ? bundles[bundle] : "";
        return html(name + " " + product, name + (product.isEmpty() ? "" : ": " + product) + ", served by the stand-in");
    }

    static Reply html(String title, String text) {
        return new Reply(200, "text/html; charset=utf-8", "<html><head><title>" + esc(title) + "</title></head><body><p>"
                + esc(text) + "</p></body></html>");
    }

    /** GetConfig cmd MAIN (WebDataHandler case 40, ServerConfigHandler): the info server ConfigInfoSvr. */
    Reply infoServerConfig(Map<String, String> q, String host) {
        BrokerData.Broker broker = data.broker(q.get("siteid"));
        if (broker == null) {
            return Reply.missing("NO_PROFILE");
        }
        StringBuilder b = new StringBuilder("<ConfigInfoSvr>");
        if (infoPort > 0) {
            b.append(el("Domain", hostName(host))).append(el("Port", infoPort));
        }
        b.append(el("TimeZone", broker.timeZone));
        b.append(el("AppBaseVersion", data.baseVersion)).append(el("AppLatestVersion", data.latestVersion));
        b.append(el("StatusURL", statusUrl(q, host, broker)));
        b.append(el("StockList", "http://" + host + "/mapping/StockList.txt"));
        b.append(el("IndexList", "http://" + host + "/mapping/IndexList.txt"));
        b.append(el("NewsHost", host));
        return Reply.xml(b.append("</ConfigInfoSvr>").toString());
    }

    /** GetConfig type TR (ConfigLoader.loadTrConfig, RankConfigHandler): the rankings. */
    Reply rankConfig() {
        StringBuilder b = new StringBuilder("<Config>");
        for (BrokerData.Ranking r : data.rankings) {
            b.append("<Rank>").append(el("Ric", r.ric)).append(el("ExchangeID", r.exchange))
                    .append(el("SortBy", r.sortBy)).append(el("SortDir", r.sortDir)).append(el("Page", 1))
                    .append("<Lang ID=\"EN\">").append(esc(r.nameEn)).append("</Lang>")
                    .append("<Lang ID=\"ZH-HK\">").append(esc(r.nameTc)).append("</Lang>")
                    .append("<Lang ID=\"ZH-CN\">").append(esc(r.nameSc)).append("</Lang>")
                    .append("</Rank>");
        }
        return Reply.xml(b.append("</Config>").toString());
    }

    /** Mobile GetConfig cmd TR (WebDataHandler case 16): code,board per futures contract. */
    Reply futuresList() {
        StringBuilder b = new StringBuilder();
        for (BrokerData.Future f : data.futures) {
            b.append(f.code).append(',').append(f.board).append("\r\n");
        }
        return b.length() == 0 ? Reply.text("NO_PROFILE") : Reply.text(b.toString());
    }

    /** The broker list (NetworkManager.loadBrokerList): id,English,Traditional,Simplified name. */
    Reply brokerList() {
        StringBuilder b = new StringBuilder();
        for (BrokerData.Broker r : data.brokers) {
            b.append(r.id).append(',').append(r.nameEn).append(',').append(r.nameTc).append(',').append(r.nameSc).append("\r\n");
        }
        return Reply.text(b.toString());
    }

    /** The spread tables (WebDataHandler case 27): table,from,to,spread per band. */
    Reply spreadTable() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, List<BrokerData.Band>> t : data.spreadTables.entrySet()) {
            for (BrokerData.Band band : t.getValue()) {
                b.append(t.getKey()).append(',').append(num(band.from)).append(',').append(num(band.to))
                        .append(',').append(num(band.spread)).append("\r\n");
            }
        }
        return Reply.text(b.toString());
    }

    /**
     * The RIC mapping (WebDataHandler.applyRicMapping): ric,code per stock whose RIC is not
     * already the program's own symbol (an HK stock's number and ".HK": 1299.HK needs none, and
     * mapped it would turn the code typed with the HK key into a bare 01299).
     */
    Reply ricMapping() {
        StringBuilder b = new StringBuilder();
        for (BrokerData.Stock s : data.stocks) {
            if ("HK".equals(s.exchange) && s.code.matches("\\d+") && s.ric.equals(Long.parseLong(s.code) + ".HK")) {
                continue;
            }
            b.append(s.ric).append(',').append(s.code).append("\r\n");
        }
        return Reply.text(b.toString());
    }

    /**
     * The stock list (WebDataHandler case 11, ConfigLoader.loadStockList): a header
     * OK,time,markets,count,length, then code,exchange,lot,English,Traditional,Simplified rows.
     */
    Reply stockList() {
        StringBuilder rows = new StringBuilder();
        LinkedHashSet<String> markets = new LinkedHashSet<>();
        for (BrokerData.Stock s : data.stocks) {
            markets.add(s.exchange);
            rows.append(s.code).append(',').append(s.exchange).append(',').append(s.lot).append(',')
                    .append(s.nameEn).append(',').append(s.nameTc).append(',').append(s.nameSc).append("\r\n");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd-Hms", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(ZoneOffset.ofHours(data.brokers.get(0).timeZone)));
        String header = "OK," + f.format(new Date()) + "," + String.join("|", markets) + "," + data.stocks.size()
                + "," + rows.toString().getBytes(StandardCharsets.UTF_8).length;
        return Reply.text(header + "\n" + rows);
    }

    /**
     * The grey market list (WebDataHandler.applyGreyMarkets): code,English,Traditional,Simplified
     * name,first trade date (yyyyMMdd) per new listing of the grey markets; a listing's shares trade
     * there the day before its first day, the broker's next business day (no weekend or holiday).
     */
    Reply greyMarketList() {
        ZonedDateTime day = ZonedDateTime.now(ZoneOffset.ofHours(data.brokers.get(0).timeZone)).plusDays(1);
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY
                || data.holidays.contains(day.format(DateTimeFormatter.BASIC_ISO_DATE))) {
            day = day.plusDays(1);
        }
        StringBuilder b = new StringBuilder();
        for (BrokerData.Stock s : data.greyMarket) {
            b.append(s.code).append(',').append(s.nameEn).append(',').append(s.nameTc).append(',').append(s.nameSc)
                    .append(',').append(day.format(DateTimeFormatter.BASIC_ISO_DATE)).append("\r\n");
        }
        return b.length() == 0 ? Reply.text("NO_PROFILE") : Reply.text(b.toString());
    }

    /** The index an index code names, counted from 1 in the index table; 0 for none. */
    int indexId(String code) {
        for (int i = 0; i < data.indexes.size(); i++) {
            if (data.indexes.get(i).code.equals(code)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The index list (WebDataHandler.applyIndexConfig): code,index id per member stock. */
    Reply indexList() {
        StringBuilder b = new StringBuilder();
        for (BrokerData.Stock s : data.stocks) {
            for (String index : s.index.split(",")) {
                int id = indexId(index);
                if (id > 0) {
                    b.append(s.code).append(',').append(id).append("\r\n");
                }
            }
        }
        return b.length() == 0 ? Reply.text("NO_PROFILE") : Reply.text(b.toString());
    }

    /**
     * VN's VN30 or HNX30 list (WebDataHandler.applyIndexConstituents): the codes of the first 30
     * stocks of its exchange (HOSE or HNX), one a line.
     */
    Reply indexMembers(String exchange) {
        StringBuilder b = new StringBuilder();
        int count = 0;
        for (BrokerData.Stock s : data.stocks) {
            if (s.exchange.equals(exchange) && count++ < 30) {
                b.append(s.code).append("\r\n");
            }
        }
        return b.length() == 0 ? Reply.text("NO_PROFILE") : Reply.text(b.toString());
    }

    /**
     * The watchlist profiles (WebDataHandler.applyWatchListProfile, WatchlistConfigHandler): an
     * INDEX profile per index that has members, its names and its member stocks.
     */
    Reply wlProfiles() {
        StringBuilder b = new StringBuilder("<WLProfiles>");
        for (BrokerData.Index x : data.indexes) {
            List<String> codes = new ArrayList<>();
            for (BrokerData.Stock s : data.stocks) {
                if (BrokerData.member(s.index, x.code)) {
                    codes.add(s.code);
                }
            }
            if (!codes.isEmpty()) {
                b.append("<WLProfile>").append(el("ID", x.code)).append(el("Type", "INDEX"))
                        .append("<Name id=\"en\">").append(esc(x.nameEn)).append("</Name>")
                        .append("<Name id=\"zh-Hant\">").append(esc(x.nameTc)).append("</Name>")
                        .append(el("Symbols", String.join(",", codes))).append("</WLProfile>");
            }
        }
        return Reply.xml(b.append("</WLProfiles>").toString());
    }

    /** The index constituents config (ConfigLoader.loadIcConfig, GroupListParser): groups and their indexes. */
    Reply icConfig() {
        StringBuilder b = new StringBuilder("<ICConfig>");
        if (!data.indexes.isEmpty()) {
            b.append(el("DefaultRic", data.indexes.get(0).ric));
        }
        List<Integer> groups = new ArrayList<>();
        for (BrokerData.Index x : data.indexes) {
            if (groups.contains(x.group)) {
                continue;
            }
            groups.add(x.group);
            // a group whose indexes have warrants flips to their link page (Flip="1")
            boolean flip = data.warrants.stream().anyMatch(w -> data.indexes.stream().anyMatch(i -> i.group == x.group && i.code.equals(w.underlying)));
            b.append("<Group ID=\"").append(x.group).append("\" Flip=\"").append(flip ? 1 : 0).append("\" Enabled=\"1\">")
                    .append("<Lang ID=\"EN\">").append(esc(x.groupEn)).append("</Lang>")
                    .append("<Lang ID=\"ZH-HK\">").append(esc(x.groupTc)).append("</Lang>");
            for (BrokerData.Index i : data.indexes) {
                if (i.group == x.group) {
                    b.append("<Index Code=\"").append(esc(i.code)).append("\" Symbol=\"").append(esc(i.ric))
                            .append("\" Market=\"").append(i.group).append("\">")
                            .append("<Lang ID=\"EN\">").append(esc(i.nameEn)).append("</Lang>")
                            .append("<Lang ID=\"ZH-HK\">").append(esc(i.nameTc)).append("</Lang>")
                            .append("</Index>");
                }
            }
            b.append("</Group>");
        }
        return Reply.xml(b.append("</ICConfig>").toString());
    }

    /**
     * The performance metrics config (WebDataHandler.applyPMetricsConfig, RankingParser): a
     * category per market the stock list holds, a ranking per ranking of the stand-in, and the
     * fundamentals' reports that ResearchDesk serves (TradeSettings.fundamentalCfgs).
     */
    Reply pMetricsConfig() {
        StringBuilder b = new StringBuilder("<Config>");
        LinkedHashSet<String> markets = new LinkedHashSet<>();
        for (BrokerData.Stock s : data.stocks) {
            markets.add(s.exchange);
        }
        for (String m : markets) {
            b.append("<Category ID=\"").append(esc(m)).append("\"><Name><Lang ID=\"en\">").append(esc(m))
                    .append("</Lang></Name></Category>");
        }
        for (BrokerData.Ranking r : data.rankings) {
            b.append("<Ranking ID=\"").append(esc(r.ric)).append("\">")
                    .append("<Name><Lang ID=\"en\">").append(esc(r.nameEn)).append("</Lang>")
                    .append("<Lang ID=\"zh-HK\">").append(esc(r.nameTc)).append("</Lang></Name>")
                    .append("<Field><Lang ID=\"en\">").append(esc(r.sortBy)).append("</Lang></Field>")
                    .append("<Heading><Lang ID=\"en\">").append(esc(r.nameEn)).append("</Lang></Heading>")
                    .append("</Ranking>");
        }
        // the fundamentals' reports: the types ResearchDesk.fundamentals serves, by ReportType's names
        String[][] reports = {{"0", "CompanySummary", "Company Summary"}, {"3", "ProfitLossAccount", "Profit and Loss"},
                {"4", "BalanceSheet", "Balance Sheet"}, {"5", "FinancialRatio", "Financial Ratios"},
                {"6", "CashFlowStatement", "Cash Flow"}, {"8", "EntilementHistory", "Entitlements"}};
        for (String[] r : reports) {
            b.append("<Report ID=\"").append(r[0]).append("\" Type=\"").append(r[1]).append("\"><Name><Lang ID=\"en\">")
                    .append(r[2]).append("</Lang></Name></Report>");
        }
        return Reply.xml(b.append("</Config>").toString());
    }

    /** The status page the configs name: the broker and whether its market is open. */
    Reply status(Map<String, String> q) {
        BrokerData.Broker broker = data.broker(q.get("siteid"));
        if (broker == null) {
            return Reply.missing("NO_PROFILE");
        }
        return Reply.text(broker.id + "," + broker.nameEn + "," + (marketOpen(broker) ? "OPEN" : "CLOSED"));
    }
}
