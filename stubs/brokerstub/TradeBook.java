/*
 * Stand-in for the broker's servers (issue 12), trade service part: the trade service's state
 * (clients, their accounts, cash, holdings and orders) and the replies to the order messages,
 * computed from that state and from the quotes of the stand-in's market (InfoMarket). Not the
 * program's code. TradeService hands each request of a logged-in client here; what isn't an order
 * message goes on to TradeAccounts. Order status changes are pushed through push (the client's
 * trade stream).
 */
package brokerstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TradeBook {
    /** Delivers a message on a client's trade stream. */
    public interface Push {
        void send(String loginId, TradeMsg msg);
    }

    /** A client of the trade service: login, secrets, and accounts. */
    public static class Client {
        public final String loginId;
        public String password;
        public String tradingPin;
        /** An OTP is asked for at login (the OTP itself is told by TradeService). */
        public boolean otpRequired;
        /** The password must be changed before trading. */
        public boolean mustChangePassword;
        public final List<Account> accounts = new ArrayList<>();

        public Client(String loginId, String password, String tradingPin) {
            this.loginId = loginId;
            this.password = password;
            this.tradingPin = tradingPin;
        }
    }

    /** A trading account: cash by currency, holdings (quantity by stock code), and orders. */
    public static class Account {
        public final String accountNo;
        public final Map<String, Double> cash = new LinkedHashMap<>();
        public final Map<String, Long> holdings = new LinkedHashMap<>();
        public final List<Order> orders = new ArrayList<>();

        public Account(String accountNo) {
            this.accountNo = accountNo;
        }
    }

    /** An order and its fills. */
    public static class Order {
        public final String orderNo;
        public Order(String orderNo) {
            this.orderNo = orderNo;
        }
    }

    public final InfoMarket market;
    public final Map<String, Client> clients = new LinkedHashMap<>();
    public Push push;

    public TradeBook(InfoMarket market) {
        this.market = market;
    }
}
