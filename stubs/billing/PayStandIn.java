// Stand-in for the WeChat Pay and Alipay billing services: every pay request is logged and
// answered "not paid". Only a test in package billing (under src/test) may change the answer,
// through the package-private field.
package billing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.logging.Logger;

public final class PayStandIn {
    private static final Logger LOG = Logger.getLogger("PayStandIn");

    /** Decides whether (channel, orderInfo) counts as paid. */
    static BiPredicate<String, String> answer = (channel, orderInfo) -> false;

    /** The merchant servers told of paid orders (channel, orderInfo), as the services' payment notice. */
    private static final List<BiConsumer<String, String>> PAID_LISTENERS = new CopyOnWriteArrayList<>();

    public static void addPaidListener(BiConsumer<String, String> listener) {
        PAID_LISTENERS.add(listener);
    }

    public static void removePaidListener(BiConsumer<String, String> listener) {
        PAID_LISTENERS.remove(listener);
    }

    private PayStandIn() {
    }

    /** Returns true only if the order was paid; channel names the service (e.g. "alipay", "wechat"). */
    public static boolean pay(String channel, String orderInfo) {
        boolean paid = answer.test(channel, orderInfo);
        LOG.info("pay request channel=" + channel + " order=" + orderInfo + " -> " + (paid ? "paid" : "not paid"));
        if (paid) for (BiConsumer<String, String> l : PAID_LISTENERS) l.accept(channel, orderInfo);
        return paid;
    }
}
