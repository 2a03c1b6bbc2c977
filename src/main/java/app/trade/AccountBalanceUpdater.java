package app.trade;

import app.ids.AppBaseDelegate;
import app.lang.Language;
import messages.AccountMessage;
import messages.ExtendedAccountMessage;
import model.AccountInfo;
import profiles.AccountProfile;
import state.CacheState;
import state.ListState;
import store.FieldKey;
import store.StoreType;
import store.TradeAccount;
import fix.ValueStore;
import util.NumberUtils;

/**
 * Builds an AccountInfo from an account message plus the matching TradeAccount and publishes it on
 * the event bus.
 */
public class AccountBalanceUpdater extends QuoteManager {

    public AppBaseDelegate config2 = (AppBaseDelegate) AppBaseDelegate.instance;
    public ListState listState;
    public CacheState cacheState;

    public AccountBalanceUpdater() {
        this.listState = ListState.getInstance();
        this.cacheState = CacheState.getInstance();

        // Starts a dispatch worker only if none exists or the previous one has terminated, so one
        // live worker is reused.
        if (this.worker == null || this.worker.getState() == Thread.State.TERMINATED) {
            this.worker = new ResponseDispatchThread(this, "TradeProcessThread"); //$NON-NLS-1$
            this.worker.start();
        }
    }

    /**
     * A null message publishes nothing; otherwise an account is always published, with only the
     * base fields set when the account is not logged in or has no id.
     */
    public final void sendAccountInfo(TradeAccount fix8, AccountMessage message) {
        if (message == null) {
            return;
        }

        AccountInfo account = new AccountInfo(message.clientId, fix8.accountId, fix8.loggedIn);

        account.name = message.accountName;
        account.ownerName = message.ownerName;
        account.shortName = message.shortName;
        account.accountType = fix8.accountType;
        account.productType = fix8.productType;

        account.label = fix8.getLabel();
        account.accountId = message.accountId;
        if (message instanceof ExtendedAccountMessage) {
            account.extraInfo = ((ExtendedAccountMessage) message).extraInfo;
        }

        // Balance and profile fields are filled only for a logged-in account with a usable account
        // id and a default store.
        if (fix8.loggedIn && !android.support.v4.media.i_2.G(account.accountId)) {
            ValueStore defaultValues = fix8.getStore(StoreType.DEFAULT);

            if (defaultValues != null) {

                String str;
                AccountProfile profile = profileCache.findProfile(message.accountId, true);

                for (FieldKey key : defaultValues.values.keySet()) {
                    // With no cached profile the loop skips every key, but the balance fields
                    // below are still read.
                    if (profile == null || key == FieldKey.None) {
                        continue;
                    }
                    // only these two keys carry text for the profile, one per language
                    switch (key.ordinal()) {
                        case 291:
                            str = defaultValues.getRawString(key);
                            profile.setText(str, Language.Vietnam);
                            break;
                        case 289:
                            str = defaultValues.getRawString(key);
                            profile.setText(str, Language.English);
                            break;
                    }
                }

                String mmr1 = defaultValues.getString(FieldKey.DEBT_RATIO, true);
                String str1 = defaultValues.getString(FieldKey.DEBT_RATIO_2, true);
                // DEBT_RATIO_2 takes precedence over DEBT_RATIO whenever it holds a value.
                if (!android.support.v4.media.i_2.G(str1)) {
                    mmr1 = str1;
                }
                account.debtRatio = mmr1;

                defaultValues.getString(FieldKey.FW_MMR1, true);

                defaultValues.getString(FieldKey.EQUITY_RATIO, true);
                defaultValues.getString(FieldKey.EQUITY_RATIO_2, true);

                account.mmr1 = defaultValues.getString(FieldKey.MMR1, true);

                // NaN marks an amount absent from the store, so consumers must test with
                // Double.isNaN rather than compare to zero.
                account.fwEe = defaultValues.getDouble(FieldKey.FW_EE, Double.NaN, false);

                account.buyingPower = defaultValues.getDouble(FieldKey.BUYING_POWER, Double.NaN, false);
                account.buyingPowerCny = defaultValues.getDouble(FieldKey.BUYING_POWER_CNY, Double.NaN, false);
                account.availBalance = defaultValues.getDouble(FieldKey.AVAIL_BALANCE, Double.NaN, false);
                account.maxWithdrawBalance = defaultValues.getDouble(FieldKey.MAX_WITHDRAW_BALANCE, Double.NaN, false);

                defaultValues.getDouble(FieldKey.MAX_WITHDRAW_AMT, Double.NaN, false);
                defaultValues.getDouble(FieldKey.WITHDRAW_BALANCE, Double.NaN, false);
                // Long.MIN_VALUE marks an order quantity that is missing or fails to parse.
                account.orderQty = NumberUtils.parseLongOr(defaultValues.getString(FieldKey.ORDER_QTY, true), Long.MIN_VALUE, true);

            }
        }
        config2.eventBus.publish(account);
    }

}
