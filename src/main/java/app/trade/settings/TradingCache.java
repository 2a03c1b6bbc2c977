package app.trade.settings;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;

import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.account.AccountSummary;
import app.account.BankAccount;
import app.account.MarginClientProfile;
import app.account.Order;
import app.account.Position;
import app.account.StockPosition;
import app.account.SubAccount;
import app.account.SecondaryProfile;
import app.account.CustomerAccount;
import app.account.Transaction;
import app.account.Entry;

import app.cache.key.TripleKey;

import app.model4.AppDataKey;
import app.model4.Exchange;

public class TradingCache extends ObserverRegistry {

   public      final ArrayList<app.account.ClientInfo>  authPersons = new ArrayList();

   public      final ArrayList                 cashStatements = new ArrayList();
   public      final ArrayList                 futuresOrders = new ArrayList();
   public      final ArrayList                 stockOptionsOrders = new ArrayList();

   public      final ArrayList<BankAccount>  bankAccounts = new ArrayList();

   public      final HashMap          accountGroups = new HashMap();

   public      final ArrayList                 customers = new ArrayList();

   public      final ArrayList                 orders = new ArrayList();

   /**
    * Updates orders in cache, optionally clearing the existing ones first.
    * @param list
    */
   public void           updateOrders(ArrayList<Order> list, boolean clear, boolean futures,
                                      boolean stockOptions) {
      // The futures flag takes precedence: if both futures and stockOptions are true, only
      // futuresOrders is used. The same precedence picks the dispatch key below, so list and key
      // always agree.
      ArrayList   refList = orders;
      if (futures) {
         refList = futuresOrders;
      } else if (stockOptions) {
         refList = stockOptionsOrders;
      }
      // Observers are notified only when the list changed shape: it was cleared while non-empty,
      // or an order was added. Merging into an existing order alone does not trigger a dispatch.
      boolean  itemAdded = false;
      synchronized (refList) {
         if (clear && refList.size() > 0) {
            refList.clear();
            itemAdded = true;
         }
         if (list != null && list.size() > 0) {
            for (Order order : list) {
               if (order != null) {
                  // indexOf relies on Order.equals, so an incoming order matching an entry already
                  // cached is merged into that entry instead of being added as a duplicate. The
                  // cached object stays the one observers already hold.
                  int   ix = refList.indexOf(order);
                  // The upper bound check cannot fail for a result of indexOf, so in practice only
                  // ix > -1 decides between merging and adding.
                  if (ix > -1 && ix < refList.size()) {
                     ((Order)refList.get(ix)).merge(order);
                  } else {
                     // New orders go to the front, so the list runs newest first; merged orders
                     // keep their existing position.
                     refList.add(0, order);
                     itemAdded = true;
                  }
               }
            } // Order
         }
      } // orders
      if (itemAdded) {
         AppDataKey key = AppDataKey.Orders;
         if (futures) {
            key = AppDataKey.FuturesOrders;
         } else if (stockOptions) {
            key = AppDataKey.StockOptionsOrders;
         }
         // Dispatch happens outside the synchronized block, so observers never run while this
         // list's lock is held.
         dispatch(key);
      }
   }

   /**
    * Updates single order in cache and notifies observers.
    *
    * @param order Order to be updated in cache.
    * @param clear Clear whole cache and apply received {@code order}.
    * @param futures Use futures order cache.
    */
   public void           updateOrder(Order order, boolean clear, boolean futures,
                                     boolean stockOptions) {
      // Same list selection and precedence as updateOrders: futures first, then stock options,
      // otherwise regular orders.
      ArrayList   refList = orders;
      if (futures) {
         refList = futuresOrders;
      } else if (stockOptions) {
         refList = stockOptionsOrders;
      }
      boolean  itemAdded = false;
      synchronized (refList) {
         if (clear && refList.size() > 0) {
            refList.clear();
            itemAdded = true;
         }
         if (order != null) {
            int   ix = refList.indexOf(order);
            if (ix > -1 && ix < refList.size()) {
               ((Order)refList.get(ix)).merge(order);
            } else {
               // A single unseen order is inserted at index 0, matching the newest-first order
               // that updateOrders keeps.
               refList.add(0, order);
               itemAdded = true;
            }
         }
      }
      if (itemAdded) {
         AppDataKey key = AppDataKey.Orders;
         if (futures) {
            key = AppDataKey.FuturesOrders;
         } else if (stockOptions) {
            key = AppDataKey.StockOptionsOrders;
         }
         dispatch(key);
      }
   }
   public      final ArrayList                 holdings = new ArrayList();

   public void           updateHoldings(ArrayList<StockPosition> list, String secId, boolean clearAll,
                                        boolean isFuturesHoldings) {
      boolean  itemAdded = false;
      synchronized (holdings) {
         // 1. Remove existing matching items
         // 2. Add received items
         if (clearAll && holdings.size() > 0) {
            // Matches are collected first and removed afterwards, because removing inside the
            // for-each loop would throw ConcurrentModificationException.
            ArrayList<StockPosition>      remList = new ArrayList();
            boolean futures = false;
            boolean match = false;
            for (StockPosition sp : (ArrayList<StockPosition>)holdings) {
               // A holding counts as futures only when its exchange equals the FUTURES code,
               // narrowed to short to match the field type.
               futures = sp.exchange == (short)Exchange.FUTURES.code;
               // When SharedHelpers.isEmpty(secId) holds, every holding matches, so the whole futures or
               // non-futures side is removed. The short-circuit also keeps secId.equals from
               // running in that case.
               match = SharedHelpers.isEmpty(secId) || (secId.equals(sp.code));
               // Only holdings on the same side as isFuturesHoldings are removed, so refreshing
               // futures holdings leaves stock holdings untouched, and the reverse.
               if (match && (isFuturesHoldings == futures)) {
                  remList.add(sp);
               }
            }
            if (remList.size() > 0) {
               for (StockPosition sp : remList) {
                  holdings.remove(sp);
               }
               itemAdded = true;
            }
         }
         if (list != null && list.size() > 0) {
            for (StockPosition sp : list) {
               // Entries without a valid key are skipped, so every holding in the cache has a
               // usable key for lookups such as getInstruments.
               if (sp != null && sp.key != null && sp.key.isValid()) {
                  int   ix = holdings.indexOf(sp);
                  if (ix >= 0 && ix < holdings.size()) {
                     ((StockPosition)holdings.get(ix)).mergeFrom(sp);
                  } else {
                     // Unlike orders, new holdings are appended at the end.
                     holdings.add(sp);
                     itemAdded = true;
                  }
               }
            }
         }
      }
      if (itemAdded) {
         dispatch(AppDataKey.StockHoldings);
      }
   }

   public      final ArrayList<Position>                        autoPortfolios = new ArrayList();


   public      final ArrayList<app.account.TradeOrder>          stockStatements = new ArrayList();
   public      final ArrayList                                  pendingTransactions = new ArrayList();

   // All existing client portfolio subscriptions.
   // Key =  Client ID.
   public      final HashMap                                    subscriptions = new HashMap();
   public      final ArrayList                                  tradeBooks = new ArrayList();

   public      final ArrayList<app.account.PriceRecord>  rightSubscriptions = new ArrayList();

   public      Date                 lastQueryDate = DateUtils.epochDate();

   public      void                 setLastQueryDate(Date date) {
      // A null date resets to the value of DateUtils.epochDate(), which is also the initial value, so clearAll
      // restores the starting state.
      if (date == null) {
         date = DateUtils.epochDate();
      }
      // The Date object held in lastQueryDate is never replaced, only its time is set. Anyone
      // holding a reference to it sees the update.
      if (! lastQueryDate.equals(date)) {
         lastQueryDate.setTime(date.getTime());
         dispatch(AppDataKey.LastQueryCaldaLio);
      }
   }

   /** The record picked on the trade screens; null again once the client changes. */
   public      Object               selected;

   public      void                 setSelected(Object item) {
      selected = item;
   }

   public      int                  version = 0;

   /**
    * @param list Bank accounts to be updated in cache. This list can be empty.
    * @param clear   Clear cache before updating.
    */
   public      void              updateBankAccounts(List<BankAccount> list, boolean clear) {
      boolean  itemAdded = false;
      synchronized (bankAccounts) {
         if (clear && bankAccounts.size() > 0) {
            bankAccounts.clear();
            itemAdded = true;
         }
         // Only an empty list is accepted here as "nothing to add"; list itself is dereferenced
         // directly.
         if (list.size() > 0) {
            for (BankAccount account : list) {
               // Invalid or null accounts are ignored. Existing ones are updated in place via
               // update(), and only genuinely new accounts cause a dispatch unless a clear already
               // happened.
               if (account != null && account.isValid()) {
                  int   ix = bankAccounts.indexOf(account);
                  if (ix > -1 && ix < bankAccounts.size()) {
                     bankAccounts.get(ix).update(account);
                  } else {
                     bankAccounts.add(account);
                     itemAdded = true;
                  }
               }
            }
         }
      }
      if (itemAdded) {
         dispatch(AppDataKey.BankAccounts);
      }
   }

   /**
    * Clears accounts only for requested client. Clears all accounts if parameter {@code clientCode}
    * is null or empty.
    *
    * @param clientCode Client for which the bank accounts must be cleared.
    */
   public      void              clearBankAccounts(String clientCode) {
      Boolean  action = false;
      synchronized (bankAccounts) {
         if (bankAccounts.size() > 0) {
            // When SharedHelpers.isEmpty(clientCode) holds, every account is cleared; otherwise only accounts
            // whose code equals clientCode are removed.
            if (! SharedHelpers.isEmpty(clientCode)) {
               // Partial clear.
               ArrayList<BankAccount>   rem = new ArrayList();
               for (BankAccount e : bankAccounts) {
                  // e.code is dereferenced, so each cached bank account is expected to carry a
                  // non-null code.
                  if (e.code.equals(clientCode)) {
                     rem.add(e);
                  }
               }
               if (rem.size() > 0) {
                  for (BankAccount e : rem) {
                     bankAccounts.remove(e);
                  }
                  action = true;
               }
            } else {
               bankAccounts.clear();
               action = true;
            }
         }
      }
      if (action) {
         dispatch(AppDataKey.BankAccounts);
      }
   }

   /**
    * Clears all contents of this cache.
    */
   public      void              clearAll() {
      boolean action = false;
      synchronized (clients) {
         if (clients.size() > 0) {
            clients.clear();
            action = true;
         }
      }
      if (action)
         dispatch(AppDataKey.Clients);


      action = false;
      synchronized (customers) {
         if (customers.size() > 0) {
            customers.clear();
            action = true;
         }
      }
      if (action)
         dispatch(AppDataKey.Customers);

      action = false;
      synchronized (authPersons) {
         if (authPersons.size() > 0) {
            authPersons.clear();
            action = true;
         }
      }
      if (action)
         dispatch(AppDataKey.AuthPersons);

      // Each of the three order lists is cleared separately, so each sends its own dispatch key.
      clearOrders(false, false);
      clearOrders(true,false);
      clearOrders(false, true);


      action = false;
      synchronized (holdings) {
         if (holdings.size() > 0) {
            String code = null;
            if (SharedHelpers.isEmpty(code)) {
               holdings.clear();
               action = true;
            } else {
               ArrayList<StockPosition>   remItems = new ArrayList();
               for (StockPosition h : (ArrayList<StockPosition>)holdings) {
                  if (h.code.equals(code)) {
                     remItems.add(h);
                  }
               }
               if (remItems.size() > 0) {
                  for (StockPosition sp : remItems) {
                     holdings.remove(sp);
                  }
                  action = true;
               }
            }
         }
      }
      if (action)
         dispatch(AppDataKey.StockHoldings);
      // Account groups are cleared without any dispatch.
      clearAccountGroups();

      clearPendingTransactions();
      // A null client code clears every subscription. This also clears all auto-portfolios, so the
      // clearAutoPortfolios(null) call on the next line usually finds nothing left.
      clearPortfolioSubscriptions(null);
      clearAutoPortfolios(null);
      clearBankAccounts(null);
      clearStockStatements();
      clearCashStatements();
      clearTradeBooks();

      action = false;
      if (rightSubscriptions.size() > 0) {
         rightSubscriptions.clear();
         action = true;
      }
      if (action)
         dispatch(AppDataKey.EvnoTra);

      // Passing null resets the query date to DateUtils.epochDate(). A dispatch fires only if the date actually
      // changed.
      setLastQueryDate(null);
   }

   /**
    * Clears all existing client portfolio subscriptions.
    *
    * @param  clientCode Client code for which the filters must be cleared. If this parameter is
    * {@code null} or empty, <b>all</b> filters will be wiped.
    */
   public      void              clearPortfolioSubscriptions(String clientCode) {
      // No dispatch is sent for subscription changes themselves; only the auto-portfolio clear
      // notifies.
      synchronized (subscriptions) {
         if (subscriptions.size() > 0) {
            // Auto-portfolios are cleared before their subscription entries, so their observers
            // are notified while the subscription map is still being emptied. This nests the
            // autoPortfolios lock inside the subscriptions lock.
            if (SharedHelpers.isEmpty(clientCode)) {
                  clearAutoPortfolios(null);
                  subscriptions.clear();
            } else {
               // A client without a subscription leaves auto-portfolios untouched even if some
               // belong to that client.
               if (subscriptions.containsKey(clientCode)) {
                  clearAutoPortfolios(clientCode);
                  subscriptions.remove(clientCode);
               }
            }
         }
      }
   }

   public      final ArrayList<MarginClientProfile>  clients = new ArrayList();

   /**
    * The class-level lock makes creation happen once, even when first called from several threads
    * at once.
    */
   public      static synchronized TradingCache  getInstance() {
      if (instance == null) {
         instance = new TradingCache();
      }
      return instance;
   }
   public      static TradingCache  instance;

   /**
    * Gets (and optionally creates) a {@code SubAccount} entry for given group and sub-account codes.
    * @param groupCode   Group code of this sub-account.
    * @param subCode   Sub-account code.
    * @param allowCreate  Create sub-account entry if it does not exist in cache. Pass {@code false} to return
    *                     existing item (if exists).
    * @return Returns cached {@code SubAccount} object or null if {@code allowCreate} is false and
    * the sub-account does not exist in cache.
    */
   public      SubAccount           getAccount(String groupCode, String subCode, boolean allowCreate) {
      if (SharedHelpers.isEmpty(groupCode) || SharedHelpers.isEmpty(subCode)) {
         return null;
      }

      SubAccount   account = null;

      synchronized (accountGroups) {
         // With allowCreate false, a missing group stays missing and null is returned. With it
         // true, the group and then the sub-account are both created.
         if (! accountGroups.containsKey(groupCode)) {
            if (allowCreate) {
               CustomerAccount      cg = new CustomerAccount(groupCode);
               accountGroups.put(groupCode, cg);
            }
         }
         if (accountGroups.containsKey(groupCode)) {
            CustomerAccount   cg = (CustomerAccount)accountGroups.get(groupCode);
            // Creation of the sub-account itself is delegated to the group, under the same
            // allowCreate flag.
            account = cg.getSubAccount(subCode, allowCreate);
         }
      } // accountGroups

      return account;
   }

   /**
    * Gets a client entry from cache, optionally creating it.
    * @param clientCode   Client code.
    * @param allowCreate  Create client entry if it does not exist in cache.
    * @return Returns cached client or null if not found and not created.
    */
   public      MarginClientProfile  getClient(String clientCode, boolean allowCreate) {
      if (SharedHelpers.isEmpty(clientCode)) {
         return null;
      }

      boolean action = false;
      MarginClientProfile   client = null;
      // A probe profile is built for the equals-based lookup. When allowCreate is true and nothing
      // matches, that same object becomes the cached entry.
      MarginClientProfile   _client = new MarginClientProfile(clientCode);
      synchronized (clients) {
         int ix = clients.indexOf(_client);
         if (ix > -1 && ix < clients.size()) {
            client = clients.get(ix);
         } else if (allowCreate) {
            clients.add(_client);
            client = _client;
            action = true;
         }
      }
      // Only creation dispatches; finding an existing client does not.
      if (action)
         dispatch(AppDataKey.Clients);
      return client;
   }

   /**
    * Gets a customer entry from cache, optionally creating it.
    * @param customerCode   Customer code.
    * @param allowCreate  Create customer entry if it does not exist in cache.
    * @return Returns cached customer or null if not found and not created.
    */
   public      SecondaryProfile     getCustomer(String customerCode, boolean allowCreate) {
      if (SharedHelpers.isEmpty(customerCode)) {
         return null;
      }

      boolean action = false;
      SecondaryProfile   customer = null;
      // Same lookup-or-create pattern as getClient, keyed by customer code.
      SecondaryProfile   _customer = new SecondaryProfile(customerCode);
      synchronized (customers) {
         int ix = customers.indexOf(_customer);
         if (ix > -1 && ix < customers.size()) {
            customer = (SecondaryProfile)customers.get(ix);
         } else if (allowCreate) {
            customers.add(_customer);
            customer = _customer;
            action = true;
         }
      }
      if (action)
         dispatch(AppDataKey.Customers);
      return customer;
   }

   /**
    * Despite the parameter name, holdings are matched on their code field, and only keys of
    * holdings with a valid key are returned. A null or empty argument returns null rather than an
    * empty list.
    */
   public      ArrayList      getInstruments(String exchangeCode) {
      if (exchangeCode == null || exchangeCode.length() == 0) {
         return null;
      }
      ArrayList   _list = new ArrayList();
      synchronized (holdings) {
         for (StockPosition sp : (ArrayList<StockPosition>)holdings) {
            if (sp.key != null && sp.key.isValid()) {
               if (sp.code.equals(exchangeCode)) {
                  _list.add(sp.key);
               }
            }
         }
      }
      return _list;
   }

   /** @return   Returns {@code true} if there is a stock order with given order ID.
    * @param oid         Stock exchange order ID.
    */
   public      boolean        hasOrder(String oid) {
      return containsOrder(oid, false, false);
   }
   public boolean      containsOrder(String oid, boolean futures, boolean stockOptions) {
      boolean found = false;
      if (! SharedHelpers.isEmpty(oid)) {
         Order order = new Order(oid);
         ArrayList    _list = orders;
         if (futures) {
            _list = futuresOrders;
         } else if (stockOptions) {
            _list = stockOptionsOrders;
         }
         // The contains check runs on a probe Order built from oid, so it relies on Order.equals
         // comparing order identifiers.
         synchronized (_list) {
            found = _list.contains(order);
         }

      }
      return found;
   }

   public      Order          getOrder(String oid, boolean createIfNew) {
      return getOrder(oid, createIfNew, false, false);
   }
   public      Order          getOrder(String oid, boolean createIfNew, boolean futures, boolean stockOptions) {
      boolean action = false;
      Order o = null;
      // A blank oid returns null even when createIfNew is true.
      if (! SharedHelpers.isEmpty(oid)) {
         o = new Order(oid);

         ArrayList   _list = orders;
         if (futures) {
            _list = futuresOrders;
         } else if (stockOptions) {
           _list = stockOptionsOrders;
         }
         synchronized (_list) {
            int   ix = _list.indexOf(o);
            if (ix > -1 && ix < _list.size()) {
               o = (Order)_list.get(ix);
            } else if (createIfNew) {
               // A created order is appended at the end, unlike updateOrder, which inserts new
               // orders at the front.
               _list.add(o);
               action = true;
            } else {
               // The probe object is discarded so callers get null rather than an uncached order.
               o = null;
            }
         }
      }
      if (action) {
         AppDataKey   data = AppDataKey.Orders;
         if (futures) {
            data = AppDataKey.FuturesOrders;
         } else if (stockOptions) {
            data = AppDataKey.StockOptionsOrders;
         }
         dispatch(data);
      }
      return o;
   }

   /**
    * Gets keys of all outstanding order entries from cache.
    */
   public      ArrayList         getOrders() {
      return getOrders(false, false);
   }
   /**
    * Gets keys of all outstanding order entries from cache.
    */
   public      ArrayList         getOrders(boolean futuresOrder, boolean stockOptionsOrder) {
      // The returned list is a snapshot of keys built under the lock; changing it does not affect
      // the cache.
      ArrayList   _list = new ArrayList();

      ArrayList   src = orders;
      if (futuresOrder) {
         src = futuresOrders;
      } else if (stockOptionsOrder) {
         src = stockOptionsOrders;
      }
      synchronized (src) {
         for (Order o : (ArrayList<Order>)src) {
            _list.add(o.key);
         }
      }
      return _list;
   }

   /**
    * Gets a stock holding entry.
    * @param code   Class or exchange code.
    * @param secCode   Instrument generic code.
    * @param exp   Date of contract expiry. This argument can be {@code null} for holdings
    *              that never expire, but must not be empty.
    * @param allowCreate  Create holding entry if it does not exist in cache. Pass {@code false} to return
    *                     existing item (if exists).
    * @return Returns cached {@code StockPosition} object or null if {@code allowCreate} is false and
    * the holding does not exist in cache.
    */
   public      StockPosition        getHolding(String code, String secCode, String exp,
                                               boolean allowCreate) {
      // An empty exp is rejected while a null exp is allowed, so null and "" never both act as the
      // no-expiry value.
      if (SharedHelpers.isEmpty(code) || SharedHelpers.isEmpty(secCode) || (exp != null && exp.length() == 0)) {
         return null;
      }

      boolean action = false;
      StockPosition   sp = null;
      StockPosition   _sp = new StockPosition(code, secCode, exp);
      synchronized (holdings) {
         int ix = holdings.indexOf(_sp);
         if (ix > -1 && ix < holdings.size()) {
            sp = (StockPosition)holdings.get(ix);
         } else if (allowCreate) {
            holdings.add(_sp);
            sp = _sp;
            action = true;
         }
      }
      if (action)
         dispatch(AppDataKey.StockHoldings);
      return sp;
   }
   /**
    * Gets a stock holding entry. If the entry is not available in cache, this method will return null.
    * @param key   Holding access key for which the data must be retrieved from cache.
    * @param allowCreate  Create holding entry if it does not exist in cache. Pass {@code false} to return
    *                     existing item (if exists).
    * @return Returns cached {@code StockPosition} object or null if {@code allowCreate} is false and
    * the holding does not exist in cache.
    */
   public      StockPosition        getHolding(TripleKey key, boolean allowCreate) {
      if (key == null) {
         return null;
      }

      // The three key parts map to code, secCode and exp, with the same validation as the string
      // overload.
      return getHolding(key.first, key.second, key.third, allowCreate);
   }

   /**
    * Gets {@code Entry} item from cache that exactly matches given {@code key}.
    *
    * @param   orderId Order ID of trade book item.
    * @param   key Trading instrument code.
    * @param allowCreate  Create trade book entry if it does not exist in cache. Pass {@code false} to return
    *                     existing item (if exists).
    * @return  Returns requested trade book entry or {@code null} if not found in cache and new entry was not created.
    */
   public      Entry       getTradeBook(String orderId, String key, boolean futures, boolean allowCreate) {
      Entry   entry = null;
      if (! SharedHelpers.isEmpty(orderId) && ! SharedHelpers.isEmpty(key)) {
         // The futures flag is part of the probe, so the same order ID and key can have separate
         // futures and non-futures entries.
         Entry test = new Entry(orderId, key, futures);
         synchronized (tradeBooks) {
            int   ix = tradeBooks.indexOf(test);
            if (ix > -1 && ix < tradeBooks.size()) {
               entry = (Entry)tradeBooks.get(ix);
            } else if (allowCreate) {
               // Trade book creation does not dispatch; only clearTradeBooks notifies TradeBooks
               // observers.
               tradeBooks.add(test);
               entry = test;
            }
         }
      }
      return entry;
   }
   /**
    * Gets (and optionally creates) the account group for given key.
    *
    * @return  Returns {@link CustomerAccount} entry, or null if none is found.
    */
   public      CustomerAccount      getAccountGroup(String secId, boolean allowCreate) {
      if (SharedHelpers.isEmpty(secId)) {
         return null;
      }
      CustomerAccount   cg = null;
      synchronized (accountGroups) {
         // The lookup is repeated after the optional creation, so the method returns the newly
         // created group or the existing one.
         if (! accountGroups.containsKey(secId)) {
            if (allowCreate) {
               cg = new CustomerAccount(secId);
               accountGroups.put(secId, cg);
            }
         }
         if (accountGroups.containsKey(secId)) {
            cg = (CustomerAccount)accountGroups.get(secId);
         }
      }
      return cg;
   }

   /**
    * Clears all existing account groups.
    */
   public      void              clearAccountGroups() {
      synchronized (accountGroups) {
         if (accountGroups.size() > 0) {
            if (SharedHelpers.isEmpty(null)) {
               accountGroups.clear();
            } else {
               if (accountGroups.containsKey(null)) {
                  accountGroups.remove(null);
               }
            }
         }
      }
   }
   /**
    * Clears existing auto-portfolio entries for given {@code accountCode}. Clears all entries if
    * {@code accountCode} is null or empty.
    *
    * @param accountCode
    */
   public      void              clearAutoPortfolios(String accountCode) {
      boolean  dispatch = false;
      synchronized (autoPortfolios) {
         if (autoPortfolios.size() > 0) {
            if (SharedHelpers.isEmpty(accountCode)) {
               autoPortfolios.clear();
               dispatch = true;
            } else {
               ArrayList<Position>   list = new ArrayList();
               for (Position p : autoPortfolios) {
                  // In partial mode, only positions that report holdings and whose code matches
                  // are removed. Null entries and positions without holdings stay.
                  if (p != null && p.hasHoldings() && p.code.equals(accountCode)) {
                     list.add(p);
                  }
               }
               if (list.size() > 0) {
                  // removeAll relies on Position.equals; entries equal to a matched one are
                  // removed as well.
                  autoPortfolios.removeAll(list);
                  dispatch = true;
               }
            }
         }
      }
      if (dispatch)
         dispatch(AppDataKey.AutoPortfolios);
   }

   /**
    * Clears cash statements.
    */
   public      void              clearCashStatements() {
      boolean  action = false;
      synchronized (cashStatements) {
         if (cashStatements.size() > 0) {
            cashStatements.clear();
            action = true;
         }
      }
      if (action)
         dispatch(AppDataKey.CashStatements);
   }

   /**
    * Clears all outstanding {@code orders}.
    */
   public      void              clearOrders(boolean futures, boolean stockOptions) {
      boolean  action = false;
      ArrayList   _list = orders;
      if (futures) {
         _list = futuresOrders;
      } else if (stockOptions) {
         _list = stockOptionsOrders;
      }
      synchronized (_list) {
         if (_list.size() > 0) {
            _list.clear();
            action = true;
         }
      }
      if (action) {
         AppDataKey data = AppDataKey.Orders;
         if (futures) {
            data = AppDataKey.FuturesOrders;
         } else if (stockOptions) {
            data = AppDataKey.StockOptionsOrders;
         }
         dispatch(data);
      }
   }

   /**
    * Clears stock statements.
    */
   public      void              clearStockStatements() {
      boolean  action = false;
      synchronized (stockStatements) {
         if (stockStatements.size() > 0) {
            stockStatements.clear();
            action = true;
         }
      }
      if (action)
         dispatch(AppDataKey.StockStatements);
   }

   public      void              clearTradeBooks() {
      boolean  action = false;
      synchronized (tradeBooks) {
         if (tradeBooks.size() > 0) {
            tradeBooks.clear();
            action = true;
         }
      }
      if (action)
         dispatch(AppDataKey.TradeBooks);
   }
   /**
    * Updates list of pending transactions in cache. If {@code isMISHoldings} is true, existing
    * transactions of {@code clientCode} are removed first, or all of them if {@code clientCode}
    * is null or empty.
    */
   public      void              updatePendingTransactions(List<Transaction> list,
                                                           String clientCode, boolean isMISHoldings) {
      boolean  itemAdded = false;
      synchronized (pendingTransactions) {
         // The existing transactions are only removed first when isMISHoldings is set; otherwise
         // incoming items are merged into or added to what is cached.
         if (isMISHoldings && pendingTransactions.size() > 0) {
            if (SharedHelpers.isEmpty(clientCode)) {
               pendingTransactions.clear();
               itemAdded = true;
            } else {
               ArrayList<Transaction>   remItems = new ArrayList();
               for (Transaction t : (ArrayList<Transaction>)pendingTransactions) {
                  // Transactions without a client ID are never removed in the per-client path.
                  if (! SharedHelpers.isEmpty(t.clientId) &&
                          clientCode.equals(t.clientId)) {
                     remItems.add(t);
                  }
               }
               if (remItems.size() > 0) {
                  for (Transaction t : remItems) {
                     pendingTransactions.remove(t);
                     itemAdded = true;
                  }
               }
            }
         }
         // list is dereferenced directly, so callers pass an empty list rather than null.
         if (list.size() > 0) {
            for (Transaction t : list) {
               if (t != null && t.isValid()) {
                  int   ix = pendingTransactions.indexOf(t);
                  if (ix > -1 && ix < pendingTransactions.size()) {
                     ((Transaction)pendingTransactions.get(ix)).mergeFrom(t);
                  } else {
                     pendingTransactions.add(t);
                     itemAdded = true;
                  }
               }
            }
         }
      }
      if (itemAdded) {
         dispatch(AppDataKey.PendingTransactions);
      }
   }

   /**
    * Clears pending transactions.
    */
   public      void              clearPendingTransactions() {
      boolean  action = false;
      synchronized (pendingTransactions) {
         if (pendingTransactions.size() > 0) {
            pendingTransactions.clear();
            action = true;
         }
      }
      if (action)
         dispatch(AppDataKey.PendingTransactions);
   }

   /**
    * Gets bank accounts for given client code.
    * @param code
    * @param addTemp Add temporary bank account items to result?
    * @return Matching entries in cache; empty if no item matches client code.
    */
   public      ArrayList<BankAccount>  getBankAccounts(String code, boolean addTemp) {
      ArrayList<BankAccount>     _list = new ArrayList();
      // When SharedHelpers.isEmpty(code) holds, an empty list is returned rather than null.
      if (! SharedHelpers.isEmpty(code)) {
         synchronized (this.bankAccounts) {
            for (BankAccount account : this.bankAccounts) {
               if (code.equals(account.code)) {
                  // The condition is equivalent to addTemp || !account.isTempRecord: temporary
                  // records are included only when addTemp is true.
                  if (addTemp || (!addTemp && !account.isTempRecord)) {
                     _list.add(account);
                  }
               }
            }
         }
      }
      return _list;
   }

}
