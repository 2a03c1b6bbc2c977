package app.trade;

import android.support.v4.media.i_2;
import app.config2.TickSizeManager;
import app.ids.AppBaseDelegate;
import app.model4.Exchange2;
import app.model4.OrderStatus;
import app.model4.TransactionType;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.ValueStore;
import java.util.Set;
import messages.EventMessage;
import messages.LedgerUpdate;
import messages.Message;
import reports.BalanceReport;

// Maps exchange, transaction, status and product codes, and publishes balance reports for incoming messages.
public class AccountBalanceUpdater extends Predicate {

    /**
     * The app context is cast when the updater is created, so it must already be an
     * AppBaseDelegate by then.
     */
    public AppBaseDelegate config2 = ((AppBaseDelegate) AppBaseDelegate.appContext);
    public TickSizeManager listState = TickSizeManager.getInstance();


    public final short toExchangeCode(String exchange) {
        // Empty input, and any name not listed, returns 0. HNX and HASTC both map to 2, so the
        // reverse mapping can't tell them apart.
        if (!i_2.G(exchange)) {
            switch (exchange) {
                case "HOSE":
                    return 1;
                case "HNX":
                case "HASTC":
                    return 2;
                case "UPCOM":
                    return 3;
            }
        }
        return 0;
    }

    public final void publishEvent(FixMessage packet, Message obj) {
        // Any message that is not an EventMessage is ignored, and nothing is published for it.
        if (obj instanceof EventMessage) {
            EventMessage accountBalanceEntity = (EventMessage) obj;
            // Session and possDup come from the packet, not from the entity, so a duplicate
            // delivery is still marked on the report.
            BalanceReport brp = new BalanceReport(accountBalanceEntity.content, packet.session, packet.possDup);

            brp.account = accountBalanceEntity.account;
            brp.currency = accountBalanceEntity.currency;
            brp.amount = accountBalanceEntity.amount;

            brp.text = packet.text;
            brp.value = packet.doubleValue;
            brp.empty = packet.isEmpty();
            config2.eventBus.publish(brp);
        }
    }

    public final void handleOrderEvent(FixMessage fixpacket, Message obj) {
        // Any message that is not a LedgerUpdate is ignored, and its segment is not read.
        if (obj instanceof LedgerUpdate) {
            LedgerUpdate ledgetUpdateEntity = (LedgerUpdate) obj;
            ValueStore b = fixpacket.findSegment(DataType.DEFAULT);
            if (b != null && b.hasValues()) {
                // Each key of the DEFAULT segment goes through applyFlagField before the report is
                // built, so it runs before the report is published. A null or value-less segment
                // skips this step, and the report is still published.
                for (FieldId key : (Set<FieldId>) b.values.keySet()) {
                    applyFlagField(b, key);
                }
            }


            // Built the same way as in publishEvent, but this report also carries the ledger
            // remark. A field added to one builder is not added to the other.
            BalanceReport brp = new BalanceReport(ledgetUpdateEntity.content, fixpacket.session, fixpacket.possDup);

            brp.account = ledgetUpdateEntity.account;
            brp.currency = ledgetUpdateEntity.currency;
            brp.amount = ledgetUpdateEntity.amount;

            brp.text = fixpacket.text;
            brp.value = fixpacket.doubleValue;
            brp.empty = fixpacket.isEmpty();
            brp.remark = ledgetUpdateEntity.remark;
            config2.eventBus.publish(brp);

        }
    }

    public final String nullToEmpty(String source) {
        // Whatever i_2.G accepts is returned as "". Any other value is returned unchanged.
        if (i_2.G(source)) {
            return "";
        }
        return source;
    }

    public final OrderStatus toSecurityType(String secTypeStr) {
        // Empty or unmapped codes return Unknown, never null. Matching is exact and
        // case-sensitive, so "tx" gives Unknown.
        OrderStatus securityType = OrderStatus.Unknown;
        if (!i_2.G(secTypeStr)) {
            switch (secTypeStr) {
                case "TX":
                    securityType = OrderStatus.TX;
                    break;
                case "NR":
                    securityType = OrderStatus.NR;
                    break;
                case "BP":
                    securityType = OrderStatus.BP;
                    break;
                case "CA":
                    securityType = OrderStatus.CA;
                    break;
                case "RE":
                    securityType = OrderStatus.RE;
                    break;
                case "PA":
                    securityType = OrderStatus.PA;
                    break;
                case "AP":
                    securityType = OrderStatus.AP;
                    break;
                case "AF":
                    securityType = OrderStatus.AF;
                    break;
                case "EX":
                    securityType = OrderStatus.EX;
                    break;
                case "BR":
                    securityType = OrderStatus.BR;
                    break;
                case "BJ":
                    securityType = OrderStatus.BJ;
                    break;
                case "AS":
                    securityType = OrderStatus.AS;
                    break;
                case "EJ":
                    securityType = OrderStatus.EJ;
                    break;
                case "AJ":
                    securityType = OrderStatus.AJ;
                    break;
                case "PF":
                    securityType = OrderStatus.PF;
                    break;
                case "PS":
                    securityType = OrderStatus.PS;
                    break;
                case "RJ":
                    securityType = OrderStatus.RJ;
                    break;
                case "QE":
                    securityType = OrderStatus.QE;
                    break;
                case "FF":
                    securityType = OrderStatus.FF;
                    break;
            }
        }

        return securityType;
    }

    // Empty or unmapped codes yield 1.
    public final int toProductCode(String code) {
        // The codes are grouped by prefix, and each prefix also has a transaction type in
        // toCorporateActionType. The numbers are not in the order of the cases. CPFCD is 2 and
        // CPFSW is 12, and 1 is left as the default.
        int productCode = 1;
        if (!i_2.G(code)) {
            switch (code) {
                case "CPFSW":
                    productCode = 12;
                    break;
                case "CPFSR":
                    productCode = 11;
                    break;
                case "CPFSH":
                    productCode = 10;
                    break;
                case "CPFSD":
                    productCode = 9;
                    break;
                case "CPFID":
                    productCode = 7;
                    break;
                case "CPFIA":
                    productCode = 6;
                    break;
                case "CPFIW":
                    productCode = 8;
                    break;
                case "CPFCR":
                    productCode = 4;
                    break;
                case "CPFCH":
                    productCode = 3;
                    break;
                case "CPFCW":
                    productCode = 5;
                    break;
                case "CPFCD":
                    productCode = 2;
                    break;
                case "SAMCD":
                    productCode = 13;
                    break;
                case "SAMCW":
                    productCode = 14;
                    break;
                case "SBLBC":
                    productCode = 21;
                    break;
                case "SBLBE":
                    productCode = 22;
                    break;
                case "SBLBO":
                    productCode = 23;
                    break;
                case "SBLLC":
                    productCode = 24;
                    break;
                case "SBLLE":
                    productCode = 25;
                    break;
                case "SBLLO":
                    productCode = 26;
                    break;
                case "SCDFW":
                    productCode = 29;
                    break;
                case "SCNBC":
                    productCode = 30;
                    break;
                case "SCNSC":
                    productCode = 31;
                    break;
                case "SBXSD":
                    productCode = 27;
                    break;
                case "SBXSW":
                    productCode = 28;
                    break;
                case "SSMCD":
                    productCode = 32;
                    break;
                case "SSMCW":
                    productCode = 33;
                    break;
                case "SBCSD":
                    productCode = 18;
                    break;
                case "SBCCD":
                    productCode = 15;
                    break;
                case "SBCVD":
                    productCode = 19;
                    break;
                case "SBCRW":
                    productCode = 17;
                    break;
                case "SBCVW":
                    productCode = 20;
                    break;
                case "SBCND":
                    productCode = 16;
                    break;
            }
        }

        return productCode;
    }

    public final TransactionType toCorporateActionType(String code) {
        // Empty or unmapped codes return None, never null. The prefixes CPS, SBC, SAM, SSM, SBL,
        // SCD and SCN match the first three letters of the product codes in toProductCode.
        TransactionType corporateActionType = TransactionType.None;
        if (i_2.G(code)) {
            return corporateActionType;
        }
        switch (code) {
            case "CPC":
                corporateActionType = TransactionType.CashMovement;
                break;
            case "CPS":
                corporateActionType = TransactionType.StockMovement;
                break;
            case "CPI":
                corporateActionType = TransactionType.Interest;
                break;
            case "SBC":
                corporateActionType = TransactionType.Entitlement;
                break;
            case "SAM":
                corporateActionType = TransactionType.CashInAdvance;
                break;
            case "SSM":
                corporateActionType = TransactionType.Mortgage;
                break;
            case "SBL":
                corporateActionType = TransactionType.StockBorrowAndLending;
                break;
            case "SCD":
                corporateActionType = TransactionType.PeriodicalFee;
                break;
            case "SCN":
                corporateActionType = TransactionType.Trading;
                break;
            case "OCT":
                corporateActionType = TransactionType.OnlineCashTransfer;
                break;
            case "ORS":
                corporateActionType = TransactionType.OnlineEvnoTra;
                break;
        }
        return corporateActionType;
    }

    public final Exchange2 findSecurity(String symbol) {
        // A null second argument is passed to resolveExchange.
        return resolveExchange(symbol, null);
    }
}
