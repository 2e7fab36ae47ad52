// Stand-in for the app's backend, written from the app's calls: money and goods. Gold and diamond
// balances with their change records, recharge options and orders (credited only when the billing
// service reports the order paid), withdrawal accounts and withdrawals, shop goods, backpacks,
// VIP plans, red-envelope and gift records, charm/wealth rankings and the daily sign-in.
// Everything is kept in memory.
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Wallet {

    static final String GOLD = "1", DIAMONDS = "2";
    /** Currency units per yuan when withdrawing. */
    static final int UNITS_PER_YUAN = 10;
    /** Withdrawal fee in percent, and the smallest amount (yuan) one withdrawal may take. */
    static final int WITHDRAW_FEE_PERCENT = 10;
    static final BigDecimal WITHDRAW_MIN_YUAN = BigDecimal.ONE;
    /** Consecutive sign-in days that earn a gift, and the gift (diamonds). */
    static final int SIGN_GIFT_DAYS = 7, SIGN_GIFT_DIAMONDS = 10;
    static final String NEVER = "1900-01-01 00:00:00";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Purse {
        long gold, diamonds;
        String memberExpireTime = NEVER;
        final List<JsonObject> goldChanges = new ArrayList<>();      // newest first
        final List<JsonObject> diamondChanges = new ArrayList<>();
        final List<JsonObject> rechargeRecords = new ArrayList<>();
        final List<JsonObject> withdrawals = new ArrayList<>();
        final List<JsonObject> accounts = new ArrayList<>();
        final List<JsonObject> packages = new ArrayList<>();
        final Map<String, Integer> giftsReceived = new LinkedHashMap<>(); // giftID -> count
        final List<JsonObject> redReceived = new ArrayList<>(), redSent = new ArrayList<>();
        final TreeSet<LocalDate> signDays = new TreeSet<>();
    }

    private static final class Order {
        String sn, userId, optionId, currency;
        long number;
        String price;
        boolean paid;
    }

    private final BackendServer server;
    private final Map<String, Purse> purses = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    /** Other pay_mark values of hybridpaycashier (e.g. orders of other areas) may be added here. */
    final Map<String, BackendServer.Handler> cashiers = new HashMap<>();
    private final BiConsumer<String, String> paidNotice = this::onPaid;
    private int nextId = 1;

    Wallet(BackendServer server) {
        this.server = server;
    }

    void register(BackendServer s) {
        s.route("userwallet", this::userWallet);
        s.route("rechargeoptionslist", this::rechargeOptions);
        s.route("userrecharge", this::createOrder);
        s.route("hybridpaycashier", this::cashier);
        s.route("custominfo", this::customService);
        s.route("rechargerecordlist", this::rechargeRecords);
        s.route("goldchangelist", c -> changes(c, GOLD));
        s.route("diamondschangelist", c -> changes(c, DIAMONDS));
        s.route("withdrawalsmodel", this::withdrawModel);
        s.route("addwithdrawals", this::withdraw);
        s.route("withdrawalsinfolist", this::withdrawals);
        s.route("useraccountlist", this::accountList);
        s.route("useraccountadd", this::accountAdd);
        s.route("deluseraccount", this::accountDelete);
        s.route("goodslist", this::goodsList);
        s.route("goodsinfo", this::goodsInfo);
        s.route("userexchangegoods", this::buyGoods);
        s.route("usergoodspackgelist", this::backpack);
        s.route("editusergoodspackge", this::equip);
        s.route("membereffectivelist", this::vipPlans);
        s.route("addopenmemberrecordinfo", this::openVip);
        s.route("redpackagelist", c -> redEnvelopes(c, true));
        s.route("redpackagesendlist", c -> redEnvelopes(c, false));
        s.route("usergiftbacklist", this::giftsReceived);
        s.route("consumeranginglist", c -> ranking(c, false));
        s.route("charmranginglist", c -> ranking(c, true));
        s.route("useraddressinfolistasync", this::signInfo);
        s.route("addsignrecord", this::signIn);
        billing.PayStandIn.addPaidListener(paidNotice);
    }

    void stop() {
        billing.PayStandIn.removePaidListener(paidNotice);
    }

    // ---- used by other handlers ----

    Purse purse(String userId) {
        return purses.computeIfAbsent(userId, k -> new Purse());
    }

    long balance(String userId, String currency) {
        Purse p = purse(userId);
        return GOLD.equals(currency) ? p.gold : p.diamonds;
    }

    /**
     * Adds (income) or takes (expense) amount of currency and writes the change record; an expense
     * above the balance is refused with false and changes nothing.
     */
    boolean change(String userId, String currency, String changeType, boolean income, long amount, String desc) {
        Purse p = purse(userId);
        long now = GOLD.equals(currency) ? p.gold : p.diamonds;
        if (!income && amount > now) return false;
        long after = income ? now + amount : now - amount;
        if (GOLD.equals(currency)) p.gold = after; else p.diamonds = after;
        JsonObject r = new JsonObject();
        r.addProperty("changeType", changeType);
        r.addProperty("isIncome", income ? "1" : "0");
        r.addProperty("changeAmount", income ? String.valueOf(amount) : "-" + amount);
        r.addProperty("changeDesc", desc);
        r.addProperty("addTime", BackendServer.now());
        r.addProperty("userBalance", String.valueOf(after));
        (GOLD.equals(currency) ? p.goldChanges : p.diamondChanges).add(0, r);
        return true;
    }

    /** A gift sent from one user to another: diamonds leave the sender and reach the receiver. */
    boolean giveGift(String from, String to, String giftId, int count) {
        JsonObject gift = seedItem("gifts", "giftID", giftId);
        if (gift == null || count <= 0 || server.accounts.user(to) == null) return false;
        long value = Long.parseLong(Home.str(gift, "giftValue")) * count;
        String name = Home.str(gift, "giftName");
        if (!change(from, DIAMONDS, "4", false, value, "赠送" + name + "x" + count)) return false;
        change(to, DIAMONDS, "3", true, value, "收到" + name + "x" + count);
        purse(to).giftsReceived.merge(giftId, count, Integer::sum);
        return true;
    }

    /** A red envelope of amount diamonds that sender sent in a room and receiver took. */
    boolean redEnvelope(String sender, String receiver, String roomName, long amount) {
        if (server.accounts.user(receiver) == null) return false;
        if (!change(sender, DIAMONDS, "5", false, amount, "房间发红包")) return false;
        change(receiver, DIAMONDS, "6", true, amount, "抢红包");
        JsonObject sent = redRow(receiver, roomName, amount), got = redRow(sender, roomName, amount);
        purse(sender).redSent.add(0, sent);
        purse(receiver).redReceived.add(0, got);
        return true;
    }

    private JsonObject redRow(String other, String roomName, long amount) {
        JsonObject o = new JsonObject();
        o.addProperty("userID", other);
        o.addProperty("nickName", server.accounts.user(other).nickName);
        o.addProperty("roomName", roomName);
        o.addProperty("sendTime", BackendServer.now());
        o.addProperty("receiveNum", String.valueOf(amount));
        return o;
    }

    // ---- balances ----

    private Accounts.User me(Call c) {
        String id = c.userId();
        return server.accounts.user(id);
    }

    /** userwallet(userID) -> RoomInfo with the caller's balances. */
    private Reply userWallet(Call c) {
        Purse p = purse(c.userId());
        JsonObject o = new JsonObject();
        o.addProperty("userGoldFees", String.valueOf(p.gold));
        o.addProperty("userDiamondsFees", String.valueOf(p.diamonds));
        return Reply.ok("获取成功", o);
    }

    // ---- recharge ----

    /** rechargeoptionslist(page, pageSize, changeType "1" gold / "2" diamonds) -> [RechargeInfo]. */
    private Reply rechargeOptions(Call c) {
        c.userId();
        String type = c.get("changeType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.seed.getAsJsonArray("rechargeOptions")) {
            JsonObject o = e.getAsJsonObject();
            if (type.equals(Home.str(o, "currencyType")) && "1".equals(Home.str(o, "isShow"))) found.add(o);
        }
        return Reply.list(c.page(found));
    }

    /** userrecharge(userID, rechargeSetID, phoneType) -> PayInfo {rechargeSN, payAmount, diamondNum}: an unpaid order. */
    private Reply createOrder(Call c) {
        String me = c.userId();
        JsonObject option = seedItem("rechargeOptions", "recordID", c.get("rechargeSetID"));
        if (option == null) return Reply.envelope(200, 101, "充值选项不存在", null);
        Order o = new Order();
        o.sn = "R" + System.currentTimeMillis() + (nextId++);
        o.userId = me;
        o.optionId = Home.str(option, "recordID");
        o.currency = Home.str(option, "currencyType");
        o.number = Long.parseLong(Home.str(option, "currencyNumber"));
        o.price = Home.str(option, "currencyPrice");
        orders.put(o.sn, o);
        JsonObject r = new JsonObject();
        r.addProperty("rechargeSN", o.sn);
        r.addProperty("payAmount", o.price);
        r.addProperty("diamondNum", String.valueOf(o.number));
        return Reply.ok("获取成功", r);
    }

    /**
     * hybridpaycashier(order_sn, pay_type 2 Alipay / 3 WeChat, pay_mark "1" recharge, pay_amount):
     * the request handed to the billing service. Nothing is credited here.
     */
    private Reply cashier(Call c) throws Exception {
        String mark = c.get("pay_mark");
        if (!"1".equals(mark)) {
            BackendServer.Handler other = cashiers.get(mark);
            return other == null ? Reply.fail("不支持的支付业务") : other.handle(c);
        }
        String me = c.userId();
        Order o = orders.get(c.get("order_sn"));
        if (o == null || !o.userId.equals(me)) return Reply.fail("订单不存在");
        if (o.paid) return Reply.fail("订单已支付");
        if (!sameAmount(o.price, c.get("pay_amount"))) return Reply.fail("支付金额不符");
        String type = c.get("pay_type");
        JsonObject r = new JsonObject();
        if ("2".equals(type)) {
            // The Alipay reply here is a bare query string of order number, amount and subject,
            // with no app id, charset or sign field. A real Alipay app-pay order string carries
            // those fields and a signature.
            r.addProperty("alipay_result", "out_trade_no=" + o.sn + "&total_amount=" + o.price + "&subject=recharge");
        } else if ("3".equals(type)) {
            // None of these WeChat Pay fields come from WeChat Pay. The app id and partner id are
            // fixed text, the prepay id is this server's own order number, and the nonce is echoed
            // from the caller's signData. The sign is the hex Java hashCode of order number plus
            // price, not a signature made under WeChat Pay's signing rules with a merchant key.
            r.addProperty("appid", "wx-standin");
            r.addProperty("partnerid", "standin");
            r.addProperty("prepayid", o.sn);
            r.addProperty("packageValue", "Sign=WXPay");
            r.addProperty("noncestr", c.get("signData"));
            r.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            r.addProperty("sign", Integer.toHexString((o.sn + o.price).hashCode()));
        } else {
            return Reply.fail("请选择支付方式");
        }
        return Reply.ok("获取成功", r);
    }

    private static final Pattern ALIPAY_SN = Pattern.compile("out_trade_no=([^&]+)");
    private static final Pattern WECHAT_SN = Pattern.compile("\"prepayid\"\\s*:\\s*\"([^\"]+)\"");

    /** The billing service's notice that an order was paid: the order is credited once. */
    private void onPaid(String channel, String orderInfo) {
        Matcher m = ("wechat".equals(channel) ? WECHAT_SN : ALIPAY_SN).matcher(orderInfo == null ? "" : orderInfo);
        if (!m.find()) return;
        synchronized (server) {
            Order o = orders.get(m.group(1));
            if (o == null || o.paid) return;
            o.paid = true;
            String payType = "wechat".equals(channel) ? "2" : "1";
            change(o.userId, o.currency, "1", true, o.number, GOLD.equals(o.currency) ? "充值金币" : "充值钻石");
            JsonObject r = new JsonObject();
            r.addProperty("optionType", o.currency);
            r.addProperty("payType", payType);
            r.addProperty("addTime", BackendServer.now());
            r.addProperty("currencyNumber", String.valueOf(o.number));
            purse(o.userId).rechargeRecords.add(0, r);
        }
    }

    /** custominfo -> CustomInfo {userID, nickName} of the customer service. */
    private Reply customService(Call c) {
        c.userId();
        return Reply.ok("获取成功", server.seed.getAsJsonObject("customService").deepCopy());
    }

    /** rechargerecordlist(userID, page, pageSize, mark "1" gold / "2" diamonds) -> [RechargeRecordInfo]. */
    private Reply rechargeRecords(Call c) {
        String mark = c.get("mark");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : purse(c.userId()).rechargeRecords) if (mark.equals(Home.str(r, "optionType"))) found.add(r);
        return Reply.list(c.page(found));
    }

    /**
     * goldchangelist / diamondschangelist(userID, page, pageSize, mark): "1" all changes; income
     * pages: gold "2" orders (13); diamonds "2" gifts (3), "3" red envelopes (6).
     */
    private Reply changes(Call c, String currency) {
        Purse p = purse(c.userId());
        String mark = c.get("mark"), only = null;
        if ("2".equals(mark)) only = GOLD.equals(currency) ? "13" : "3";
        if ("3".equals(mark)) only = "6";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : GOLD.equals(currency) ? p.goldChanges : p.diamondChanges) {
            if (only == null || only.equals(Home.str(r, "changeType"))) found.add(r);
        }
        return Reply.list(c.page(found));
    }

    // ---- withdrawal ----

    /** The withdrawal changeType the app sends: "2" gold (coins), "1" diamonds. */
    private static String withdrawCurrency(String changeType) {
        return "2".equals(changeType) ? GOLD : "1".equals(changeType) ? DIAMONDS : null;
    }

    private static BigDecimal yuanOf(long units) {
        return BigDecimal.valueOf(units).divide(BigDecimal.valueOf(UNITS_PER_YUAN), 2, RoundingMode.DOWN);
    }

    /** withdrawalsmodel(userID, changeType) -> WithdrawalsInfo {exchangeMoney, serviceCharge, withDrawContent, explainContent}. */
    private Reply withdrawModel(Call c) {
        String currency = withdrawCurrency(c.get("changeType"));
        if (currency == null) return Reply.fail("提现类型错误");
        long units = balance(c.userId(), currency);
        String name = GOLD.equals(currency) ? "金币" : "钻石";
        JsonObject o = new JsonObject();
        o.addProperty("exchangeMoney", yuanOf(units).toPlainString());
        o.addProperty("serviceCharge", String.valueOf(WITHDRAW_FEE_PERCENT));
        o.addProperty("withDrawContent", "当前" + name + units + "，" + UNITS_PER_YUAN + name + "=1元");
        o.addProperty("explainContent", "单笔最低提现" + WITHDRAW_MIN_YUAN + "元，手续费" + WITHDRAW_FEE_PERCENT + "%，七个工作日内到账");
        return Reply.ok("获取成功", o);
    }

    /** addwithdrawals(userAccountID, userID, changeType, withdrawalAmount yuan). */
    private Reply withdraw(Call c) {
        String me = c.userId();
        String currency = withdrawCurrency(c.get("changeType"));
        if (currency == null) return Reply.fail("提现类型错误");
        JsonObject account = null;
        for (JsonObject a : purse(me).accounts) if (Home.str(a, "userAccountID").equals(c.get("userAccountID"))) account = a;
        if (account == null) return Reply.fail("请选择提现账户");
        BigDecimal yuan;
        try {
            yuan = new BigDecimal(c.get("withdrawalAmount"));
        } catch (NumberFormatException e) {
            return Reply.fail("请输入正确的提现金额");
        }
        if (yuan.scale() > 2) return Reply.fail("提现金额最多两位小数");
        if (yuan.compareTo(WITHDRAW_MIN_YUAN) < 0) return Reply.fail("单笔最低提现" + WITHDRAW_MIN_YUAN + "元");
        long units = yuan.multiply(BigDecimal.valueOf(UNITS_PER_YUAN)).setScale(0, RoundingMode.UP).longValueExact();
        if (units > balance(me, currency)) return Reply.fail("可提现余额不足");
        change(me, currency, GOLD.equals(currency) ? "10" : "9", false, units, "提现" + yuan.toPlainString() + "元");
        BigDecimal fee = yuan.multiply(BigDecimal.valueOf(WITHDRAW_FEE_PERCENT)).divide(BigDecimal.valueOf(100), 2, RoundingMode.UP);
        JsonObject w = new JsonObject();
        w.addProperty("withdrawalsID", String.valueOf(nextId++));
        w.addProperty("userID", me);
        w.addProperty("type", Home.str(account, "accountType"));
        w.addProperty("withdrawalsAccount", Home.str(account, "userAccount"));
        w.addProperty("cardholder", Home.str(account, "cardMaster"));
        w.addProperty("bankName", Home.str(account, "bankName"));
        w.addProperty("withdrawalsAmount", yuan.setScale(2, RoundingMode.UNNECESSARY).toPlainString());
        w.addProperty("presentationFee", fee.toPlainString());
        w.addProperty("withdrawType", c.get("changeType"));
        w.addProperty("addTime", BackendServer.now());
        w.addProperty("dealState", "0");
        w.addProperty("paymentFailreason", "");
        purse(me).withdrawals.add(0, w);
        return Reply.ok("提现申请已提交", null);
    }

    /** withdrawalsinfolist(userID, page, pageSize) -> [WithdrawalsInfo]. */
    private Reply withdrawals(Call c) {
        return Reply.list(c.page(purse(c.userId()).withdrawals));
    }

    /** useraccountlist(userID, page, pageSize) -> [UserAccountInfo]. */
    private Reply accountList(Call c) {
        return Reply.list(c.page(purse(c.userId()).accounts));
    }

    /** useraccountadd(userAccount, userID, accountType 1/2/3, cardMaster, isDefault, bankName, openBank, verifyCode, paymentImg). */
    private Reply accountAdd(Call c) {
        Accounts.User u = me(c);
        String type = c.get("accountType"), account = c.get("userAccount"), name = c.get("cardMaster");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) return Reply.fail("账户类型错误");
        if (account.isEmpty()) return Reply.fail("请输入账号");
        if (name.isEmpty()) return Reply.fail("请输入姓名");
        if ("3".equals(type) && (c.get("bankName").isEmpty() || c.get("openBank").isEmpty())) return Reply.fail("请输入开户行");
        if ("3".equals(type) && !account.matches("\\d{12,19}")) return Reply.fail("请输入正确的银行卡号");
        if (!"3".equals(type) && c.get("paymentImg").isEmpty()) return Reply.fail("请上传收款码");
        String bad = server.accounts.useCode(u.loginName, "21", c.get("verifyCode"));
        if (bad != null) return Reply.fail(bad);
        List<JsonObject> list = purse(u.userID).accounts;
        boolean isDefault = "1".equals(c.get("isDefault")) || list.isEmpty();
        if (isDefault) for (JsonObject a : list) a.addProperty("isDefault", "0");
        JsonObject a = new JsonObject();
        a.addProperty("userAccountID", String.valueOf(nextId++));
        a.addProperty("accountType", type);
        a.addProperty("userAccount", account);
        a.addProperty("cardMaster", name);
        a.addProperty("isDefault", isDefault ? "1" : "0");
        a.addProperty("bankName", c.get("bankName"));
        a.addProperty("openBank", c.get("openBank"));
        a.addProperty("paymentImg", c.get("paymentImg"));
        list.add(0, a);
        return Reply.ok("添加成功", a.deepCopy());
    }

    /** deluseraccount(userAccountID, userID): the default account stays. */
    private Reply accountDelete(Call c) {
        List<JsonObject> list = purse(c.userId()).accounts;
        for (JsonObject a : list) {
            if (!Home.str(a, "userAccountID").equals(c.get("userAccountID"))) continue;
            if ("1".equals(Home.str(a, "isDefault"))) return Reply.fail("默认账户不能删除");
            list.remove(a);
            return Reply.ok("删除成功", null);
        }
        return Reply.fail("账户不存在");
    }

    // ---- shop and backpack ----

    private JsonObject goodsWithPrice(JsonObject g) {
        JsonObject o = g.deepCopy();
        long min = Long.MAX_VALUE;
        for (JsonElement s : g.getAsJsonArray("goodsSpecificationsList")) {
            min = Math.min(min, Long.parseLong(Home.str(s.getAsJsonObject(), "price")));
        }
        o.addProperty("goodsPrice", String.valueOf(min));
        return o;
    }

    /** goodslist(userID, page, pageSize, changeType "1" head frames / "2" mounts) -> ShoppingMallInfo {goodsList}. */
    private Reply goodsList(Call c) {
        c.userId();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (c.get("changeType").equals(Home.str(g, "goodsType"))) found.add(goodsWithPrice(g));
        }
        JsonArray items = c.page(found);
        if (items.size() == 0) return Reply.envelope(200, 101, "暂无数据", null);
        JsonObject o = new JsonObject();
        o.add("goodsList", items);
        return Reply.ok("获取成功", o);
    }

    /** goodsinfo(userID, goodsID) -> GoodsInfo with its specifications and the caller's head and name. */
    private Reply goodsInfo(Call c) {
        Accounts.User u = me(c);
        JsonObject g = seedItem("goods", "goodsID", c.get("goodsID"));
        if (g == null) return Reply.fail("商品不存在");
        JsonObject o = goodsWithPrice(g);
        o.addProperty("headImg", u.headImg);
        o.addProperty("nickName", u.nickName);
        return Reply.ok("获取成功", o);
    }

    /**
     * userexchangegoods(userID, priceTimeID, pUserID, changeType "1" for oneself / "2" a gift to
     * pUserID (user ID or account ID)): the price in gold is paid and the goods go to the backpack.
     */
    private Reply buyGoods(Call c) {
        String me = c.userId();
        JsonObject goods = null, spec = null;
        for (JsonElement e : server.seed.getAsJsonArray("goods")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("goodsSpecificationsList")) {
                if (Home.str(s.getAsJsonObject(), "specificationsID").equals(c.get("priceTimeID"))) {
                    goods = e.getAsJsonObject();
                    spec = s.getAsJsonObject();
                }
            }
        }
        if (spec == null) return Reply.fail("请选择规格");
        String to = me;
        if ("2".equals(c.get("changeType"))) {
            to = findUser(c.get("pUserID"));
            if (to == null) return Reply.fail("请输入正确的用户ID");
            if (to.equals(me)) return Reply.fail("不能赠送给自己");
        } else if (!"1".equals(c.get("changeType"))) {
            return Reply.fail("购买类型错误");
        }
        long price = Long.parseLong(Home.str(spec, "price"));
        String name = Home.str(goods, "goodsName");
        if (!change(me, GOLD, "14", false, price, (to.equals(me) ? "购买" : "赠送") + name)) return Reply.fail("金币余额不足");
        addToBackpack(to, goods, Integer.parseInt(Home.str(spec, "effectiveTime")));
        return Reply.ok(to.equals(me) ? "购买成功" : "赠送成功", null);
    }

    private String findUser(String id) {
        if (id.isEmpty()) return null;
        for (Accounts.User u : server.accounts.users.values()) {
            if (id.equals(u.userID) || id.equals(u.accountID)) return u.userID;
        }
        return null;
    }

    private void addToBackpack(String userId, JsonObject goods, int days) {
        List<JsonObject> list = purse(userId).packages;
        JsonObject item = null;
        for (JsonObject p : list) {
            if (Home.str(p, "goodsID").equals(Home.str(goods, "goodsID")) && !expired(p)) item = p;
        }
        if (item == null) {
            item = new JsonObject();
            item.addProperty("packageID", String.valueOf(nextId++));
            item.addProperty("goodsID", Home.str(goods, "goodsID"));
            item.addProperty("goodsType", Home.str(goods, "goodsType"));
            item.addProperty("goodsName", Home.str(goods, "goodsName"));
            item.addProperty("goodsImg", Home.str(goods, "goodsImg"));
            item.addProperty("goodsPrice", goodsWithPrice(goods).get("goodsPrice").getAsString());
            item.addProperty("isDefault", "0");
            item.addProperty("expireTime", LocalDateTime.now().format(TIME));
            list.add(0, item);
        }
        String until = Home.str(item, "expireTime");
        if (days < 0 || "永久".equals(until)) {
            item.addProperty("expireTime", "永久");
        } else {
            LocalDateTime from = LocalDateTime.parse(until, TIME);
            if (from.isBefore(LocalDateTime.now())) from = LocalDateTime.now();
            item.addProperty("expireTime", from.plusDays(days).format(TIME));
        }
    }

    private static boolean expired(JsonObject item) {
        String t = Home.str(item, "expireTime");
        return !"永久".equals(t) && !LocalDateTime.parse(t, TIME).isAfter(LocalDateTime.now());
    }

    /** usergoodspackgelist(userID, changeType "1" head frames / "2" mounts) -> UserPackageAllInfo. */
    private Reply backpack(Call c) {
        JsonArray valid = new JsonArray(), overdue = new JsonArray();
        for (JsonObject p : purse(c.userId()).packages) {
            if (!c.get("changeType").equals(Home.str(p, "goodsType"))) continue;
            if (expired(p)) {
                JsonObject o = p.deepCopy();
                o.addProperty("isDefault", "0");
                overdue.add(o);
            } else {
                valid.add(p.deepCopy());
            }
        }
        if (valid.size() == 0 && overdue.size() == 0) return Reply.envelope(200, 101, "暂无数据", null);
        JsonObject o = new JsonObject();
        o.add("goodsList", valid);
        o.add("overdueGoodsList", overdue);
        return Reply.ok("获取成功", o);
    }

    /** editusergoodspackge(userID, packageID, changeType): in use -> not in use; else in use, alone of its type. */
    private Reply equip(Call c) {
        List<JsonObject> list = purse(c.userId()).packages;
        for (JsonObject p : list) {
            if (!Home.str(p, "packageID").equals(c.get("packageID"))) continue;
            if (expired(p)) return Reply.fail("物品已过期");
            if ("1".equals(Home.str(p, "isDefault"))) {
                p.addProperty("isDefault", "0");
                return Reply.ok("已取消使用", null);
            }
            for (JsonObject q : list) if (Home.str(q, "goodsType").equals(Home.str(p, "goodsType"))) q.addProperty("isDefault", "0");
            p.addProperty("isDefault", "1");
            return Reply.ok("使用成功", null);
        }
        return Reply.fail("物品不存在");
    }

    // ---- VIP ----

    /** membereffectivelist -> [UserMemberInfo]. */
    private Reply vipPlans(Call c) {
        c.userId();
        JsonArray out = new JsonArray();
        for (JsonElement e : server.seed.getAsJsonArray("memberPlans")) out.add(e.deepCopy());
        return Reply.list(out);
    }

    /** addopenmemberrecordinfo(effectiveID, userID): pays goldNum gold and extends the membership by monthNum months. */
    private Reply openVip(Call c) {
        Accounts.User u = me(c);
        JsonObject plan = seedItem("memberPlans", "effectiveID", c.get("effectiveID"));
        if (plan == null) return Reply.fail("请选择会员套餐");
        long gold = Long.parseLong(Home.str(plan, "goldNum"));
        if (!change(u.userID, GOLD, "8", false, gold, "开通会员" + Home.str(plan, "effectiveName"))) return Reply.fail("金币余额不足");
        Purse p = purse(u.userID);
        LocalDateTime from = LocalDateTime.parse(p.memberExpireTime, TIME);
        if (from.isBefore(LocalDateTime.now())) from = LocalDateTime.now();
        p.memberExpireTime = from.plusMonths(Long.parseLong(Home.str(plan, "monthNum"))).format(TIME);
        u.isMember = "1";
        return Reply.ok("开通成功", null);
    }

    // ---- records of others' doing ----

    /** redpackagelist (received) / redpackagesendlist (sent)(userID, page, pageSize) -> UserInfo with the list. */
    private Reply redEnvelopes(Call c, boolean received) {
        Accounts.User u = me(c);
        Purse p = purse(u.userID);
        List<JsonObject> rows = received ? p.redReceived : p.redSent;
        long total = 0;
        for (JsonObject r : rows) total += Long.parseLong(Home.str(r, "receiveNum"));
        JsonObject o = new JsonObject();
        o.addProperty("headImg", u.headImg);
        o.addProperty("nickName", u.nickName);
        o.addProperty("totalDiamondsNum", String.valueOf(total));
        o.add("redPackageSendList", c.page(rows));
        return Reply.ok("获取成功", o);
    }

    /** usergiftbacklist(page, pageSize, userID = the viewed user) -> [GiftInfo] with giftCount, haveNumber and backID (= giftID). */
    private Reply giftsReceived(Call c) {
        c.userId();
        List<JsonObject> found = server.accounts.user(c.get("userID")) == null ? new ArrayList<>() : receivedGifts(c.get("userID"));
        for (JsonObject g : found) {
            g.addProperty("haveNumber", Home.str(g, "giftCount"));
            g.addProperty("backID", Home.str(g, "giftID"));
        }
        return Reply.list(c.page(found));
    }

    /** The gifts a user received: copies of the seed's gifts, each with its giftCount (the list above, home pages). */
    List<JsonObject> receivedGifts(String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, Integer> e : purse(userId).giftsReceived.entrySet()) {
            JsonObject g = seedItem("gifts", "giftID", e.getKey()).deepCopy();
            g.addProperty("giftCount", String.valueOf(e.getValue()));
            found.add(g);
        }
        return found;
    }

    /**
     * consumeranginglist (wealth: gold and diamonds spent) / charmranginglist (diamonds received
     * as gifts)(mark 1 today / 2 this week / 3 all time) -> [UserInfo], highest first.
     */
    private Reply ranking(Call c, boolean charm) {
        c.userId();
        String mark = c.get("mark");
        LocalDateTime since = "1".equals(mark) ? LocalDate.now().atStartOfDay()
                : "2".equals(mark) ? LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1).atStartOfDay()
                : "3".equals(mark) ? LocalDateTime.MIN : null;
        if (since == null) return Reply.fail("排行类型错误");
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Purse> e : purses.entrySet()) {
            Accounts.User u = server.accounts.user(e.getKey());
            if (u == null) continue;
            long value = total(e.getValue(), charm, since);
            if (value <= 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("userID", u.userID);
            o.addProperty("headImg", u.headImg);
            o.addProperty("nickName", u.nickName);
            o.addProperty("gradeName", "");
            o.addProperty(charm ? "charmValue" : "consumeValue", String.valueOf(value));
            rows.add(o);
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(Home.str(b, charm ? "charmValue" : "consumeValue")),
                Long.parseLong(Home.str(a, charm ? "charmValue" : "consumeValue"))));
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) out.add(o);
        return Reply.list(out);
    }

    /** Charm (diamonds received as gifts) since ever, as the charm ranking, home pages and user cards count it. */
    long charm(String userId) {
        return total(purse(userId), true, LocalDateTime.MIN);
    }

    /** Wealth (gold and diamonds spent) since ever, as the wealth ranking, home pages and user cards count it. */
    long wealth(String userId) {
        return total(purse(userId), false, LocalDateTime.MIN);
    }

    /** Charm (diamonds received as gifts) or wealth of a purse since a time. */
    private static long total(Purse p, boolean charm, LocalDateTime since) {
        long value = 0;
        List<JsonObject> all = new ArrayList<>(p.diamondChanges);
        if (!charm) all.addAll(p.goldChanges);
        for (JsonObject r : all) {
            if (LocalDateTime.parse(Home.str(r, "addTime"), TIME).isBefore(since)) continue;
            String type = Home.str(r, "changeType");
            boolean gold = p.goldChanges.contains(r);
            if (charm ? "3".equals(type) : "0".equals(Home.str(r, "isIncome")) && !isWithdrawal(gold, type)) {
                value += Math.abs(Long.parseLong(Home.str(r, "changeAmount")));
            }
        }
        return value;
    }

    private static boolean isWithdrawal(boolean gold, String type) {
        return gold ? "10".equals(type) || "11".equals(type) : "9".equals(type) || "10".equals(type);
    }

    // ---- sign-in ----

    private static final Pattern YEAR_MONTH = Pattern.compile("(\\d{4})-(\\d{1,2})");

    /** useraddressinfolistasync(userID, timeStr "yyyy-M[M]-01") -> SignRecordInfo of that month. */
    private Reply signInfo(Call c) {
        Purse p = purse(c.userId());
        Matcher m = YEAR_MONTH.matcher(c.get("timeStr"));
        if (!m.find()) return Reply.fail("日期格式错误");
        int year = Integer.parseInt(m.group(1)), month = Integer.parseInt(m.group(2));
        if (month < 1 || month > 12) return Reply.fail("日期格式错误");
        JsonObject o = signSummary(p);
        JsonArray days = new JsonArray();
        for (LocalDate d : p.signDays) {
            if (d.getYear() != year || d.getMonthValue() != month) continue;
            JsonObject r = new JsonObject();
            r.addProperty("addTime", d.toString());
            days.add(r);
        }
        o.add("signlist", days);
        return Reply.ok("获取成功", o);
    }

    private static JsonObject signSummary(Purse p) {
        LocalDate today = LocalDate.now();
        int run = 0;
        for (LocalDate d = p.signDays.contains(today) ? today : today.minusDays(1); p.signDays.contains(d); d = d.minusDays(1)) run++;
        JsonObject o = new JsonObject();
        o.addProperty("isSign", p.signDays.contains(today) ? "1" : "0");
        o.addProperty("signNum", String.valueOf(p.signDays.size()));
        o.addProperty("continuationNum", String.valueOf(run));
        o.addProperty("giveGiftDayNum", String.valueOf(SIGN_GIFT_DAYS - run % SIGN_GIFT_DAYS));
        return o;
    }

    /** addsignrecord(userID): today's sign-in, once a day; every SIGN_GIFT_DAYS-th day in a row earns diamonds. */
    private Reply signIn(Call c) {
        String me = c.userId();
        Purse p = purse(me);
        LocalDate today = LocalDate.now();
        if (p.signDays.contains(today)) return Reply.fail("今天已经签到过了");
        p.signDays.add(today);
        int run = Integer.parseInt(signSummary(p).get("continuationNum").getAsString());
        if (run % SIGN_GIFT_DAYS == 0) {
            change(me, DIAMONDS, "16", true, SIGN_GIFT_DIAMONDS, "连续签到" + run + "天奖励");
            return Reply.ok("签到成功，获得" + SIGN_GIFT_DIAMONDS + "钻石", null);
        }
        return Reply.ok("签到成功", null);
    }

    // ---- helpers ----

    private JsonObject seedItem(String list, String key, String id) {
        for (JsonElement e : server.seed.getAsJsonArray(list)) {
            if (Home.str(e.getAsJsonObject(), key).equals(id) && !id.isEmpty()) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean sameAmount(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
