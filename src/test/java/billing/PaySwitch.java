package billing;

/** The tests' switch for the billing stand-in: paid or (as by default) not paid. */
public final class PaySwitch {
    private PaySwitch() {
    }

    public static void paid(boolean paid) {
        PayStandIn.answer = (channel, orderInfo) -> paid;
    }
}
