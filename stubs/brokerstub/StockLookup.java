/*
 * Stand-in for the broker's servers: the stock look-up (iphone/stockLookup.asp, the
 * search by code or name, ServerUrls.getStockLookupUrl) and the chart picture
 * (mobile/chart.aspx, ServerUrls.getChartUrl). Not the program's code. The look-up answers from
 * BrokerData's stocks in the XML that app/config/LookupHandler reads; the chart is a PNG drawn
 * from the item's daily bars of the days asked (dayrange, PriceHistory), as a line of closes, as
 * bars or as sticks by the charttype asked (0, 1, 2), at the width and heights asked (the volumes
 * under the prices, in volheight); with format=0 it is
 * the figures of its last sample (the day's) in the XML that app/config/TimeSeriesHandler reads.
 * The trade log (mobile/ssALLTLProxy.aspx, ServerUrls.getTransactionUrl) is the item's trades of
 * InfoMarket from the number asked on, one row each as WebDataHandler.handleTickData reads it.
 */
package brokerstub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class StockLookup {
    private StockLookup() {
    }

    /** Whether the code matches the key: by value when both are numbers, else as text. */
    static boolean codeMatches(String code, String key) {
        if (key.matches("\\d{1,9}") && code.matches("\\d+")) {
            return String.valueOf(Long.parseLong(code)).startsWith(String.valueOf(Long.parseLong(key)));
        }
        return code.toUpperCase(Locale.US).startsWith(key.toUpperCase(Locale.US));
    }

    /**
     * The stocks of the markets asked (mkt=HK|SS|SZ) whose code or name (the field "by": name,
     * lclname or slclname) holds the key, pageSize of them from fromPos (counted from 1).
     */
    static BrokerStub.Reply lookup(BrokerData data, Map<String, String> q) {
        String key = q.getOrDefault("key", "").trim();
        String by = q.getOrDefault("by", "name");
        List<String> markets = List.of(q.getOrDefault("mkt", "HK").split("\\|"));
        int size = parse(q.get("pageSize"), 50);
        int from = Math.max(1, parse(q.get("fromPos"), 1));
        List<BrokerData.Stock> found = new ArrayList<>();
        for (BrokerData.Stock s : data.stocks) {
            String name = "slclname".equals(by) ? s.nameSc : "lclname".equals(by) ? s.nameTc : s.nameEn;
            if (markets.contains(s.exchange) && !key.isEmpty() && (codeMatches(s.code, key)
                    || (name != null && name.toUpperCase(Locale.US).contains(key.toUpperCase(Locale.US))))) {
                found.add(s);
            }
        }
        StringBuilder xml = new StringBuilder("<stocklookup total=\"").append(found.size()).append("\">");
        for (int i = from - 1; i < found.size() && i < from - 1 + size; i++) {
            BrokerData.Stock s = found.get(i);
            // its item, the code in the program's form (5.HK, 600519.SS1, 1.SZ1: AppUtils.normalizeSymbol's, which the handler
            // applies to it, with the user's own suffix), by which the program keys the row (a code alone opens the HK stock of its number)
            String item = s.code.matches("\\d+") ? Long.parseLong(s.code) + "." + s.exchange + ("HK".equals(s.exchange) ? "" : "1") : s.code;
            xml.append("<stock pos=\"").append(i + 1).append("\"><item>").append(esc(item)).append("</item><code>").append(esc(s.code))
                    .append("</code><name>").append(esc(s.nameEn)).append("</name><lclname>")
                    .append(esc(s.nameTc)).append("</lclname></stock>");
        }
        return BrokerStub.Reply.xml(xml.append("</stocklookup>").toString());
    }

    /** The item's trades numbered seqno on, pagesize of them: item,number,side,hh,mm,ss,price,volume (with the seconds, as the stand-in's trade configuration turns the trade hours on: TradeHoursEnabled). */
    static BrokerStub.Reply tradeLog(InfoMarket market, Map<String, String> q) {
        InfoMarket.Quote quote = market.find(q.get("item"));
        if (quote == null) {
            return BrokerStub.Reply.missing("item");
        }
        int from = parse(q.get("seqno"), 1);
        int size = parse(q.get("pagesize"), 1000);
        StringBuilder rows = new StringBuilder();
        for (InfoMarket.Trade t : market.tradeLog(quote, 200)) {
            if (t.seq >= from && t.seq < from + size) {
                rows.append(q.get("item")).append(',').append(t.seq).append(',').append(t.flag).append(',').append(t.time)
                        .append(',').append(BrokerStub.num(t.price)).append(',').append(t.volume).append("\r\n");
            }
        }
        return BrokerStub.Reply.text(rows.toString());
    }

    /** The chart picture of the item: its days of the range asked as a line (charttype 0), bars (1) or sticks (2). */
    static BrokerStub.Reply chart(InfoMarket market, Map<String, String> q) throws IOException {
        InfoMarket.Quote quote = market.find(q.get("item"));
        if (quote == null) {
            return BrokerStub.Reply.missing("item");
        }
        if ("0".equals(q.get("format"))) {
            // the figures of the chart's last sample (the day's open, high, low, close and volume)
            StringBuilder xml = new StringBuilder("<ts1 status=\"OK\"><sample date=\"");
            synchronized (market) {
                xml.append(new java.text.SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new java.util.Date()))
                        .append("\"><fid id=\"OPEN\">").append(quote.open)
                        .append("</fid><fid id=\"HIGH\">").append(quote.high)
                        .append("</fid><fid id=\"LOW\">").append(quote.low)
                        .append("</fid><fid id=\"CLOSE\">").append(quote.last)
                        .append("</fid><fid id=\"VOLUME\">").append(quote.volume).append("</fid>");
            }
            return BrokerStub.Reply.xml(xml.append("</sample></ts1>").toString());
        }
        int width = Math.max(16, Math.min(2000, parse(q.get("width"), 300)));
        int height = Math.max(16, Math.min(2000, parse(q.get("height"), 200)));
        int volHeight = Math.max(0, Math.min(2000, parse(q.get("volheight"), 0)));
        int type = parse(q.get("charttype"), 0);
        // the days of the range asked (dayrange calendar days up to today) of the stand-in's history
        List<PriceHistory.Bar> bars = PriceHistory.range(market, quote, parse(q.get("dayrange"), 365));
        double lo = bars.stream().mapToDouble(b -> b.low).min().getAsDouble();
        double hi = bars.stream().mapToDouble(b -> b.high).max().getAsDouble();
        double span = hi > lo ? hi - lo : 1;
        long maxVol = Math.max(1, bars.stream().mapToLong(b -> b.volume).max().getAsLong());
        BufferedImage image = new BufferedImage(width, height + volHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height + volHeight);
        int n = bars.size();
        int px = 0;
        int py = 0;
        for (int i = 0; i < n; i++) {
            PriceHistory.Bar b = bars.get(i);
            int x = n == 1 ? width / 2 : i * (width - 1) / (n - 1);
            java.util.function.DoubleToIntFunction y = p -> height - 1 - (int) Math.round((p - lo) / span * (height - 1) * 0.9) - height / 20;
            g.setColor(b.close >= b.open ? new Color(0, 128, 0) : new Color(192, 0, 0));
            if (type == 0) {
                // a line through the closes
                if (i > 0) {
                    g.drawLine(px, py, x, y.applyAsInt(b.close));
                }
            } else {
                // a bar (high to low, the open on the left, the close on the right) or a stick (its body from open to close)
                g.drawLine(x, y.applyAsInt(b.high), x, y.applyAsInt(b.low));
                int top = Math.min(y.applyAsInt(b.open), y.applyAsInt(b.close));
                int bottom = Math.max(y.applyAsInt(b.open), y.applyAsInt(b.close));
                if (type == 1) {
                    g.drawLine(x - 2, y.applyAsInt(b.open), x, y.applyAsInt(b.open));
                    g.drawLine(x, y.applyAsInt(b.close), x + 2, y.applyAsInt(b.close));
                } else {
                    g.fillRect(x - 1, top, 3, Math.max(1, bottom - top));
                }
            }
            if (volHeight > 0) {
                int v = (int) Math.round(b.volume * (volHeight - 1) / (double) maxVol);
                g.fillRect(x, height + volHeight - v, 1, v);
            }
            px = x;
            py = y.applyAsInt(b.close);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new BrokerStub.Reply(200, "image/png", png.toByteArray());
    }

    static int parse(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
