/*
 * Carries pay and share outcomes as small immutable objects that the pay and share tools post on
 * EventBus; subscribers compare the int result with the three RESULT constants.
 */
package com.zenvirix.hhsoftlibrarykit.third;

/**
 * Results of third-party pay and share calls, posted on EventBus. 1 = succeeded, 2 = failed,
 * 3 = cancelled.
 */
public class Event {

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_CANCEL = 3;

    public static class ThirdPayEvent {
        private final int payResult;

        /**
         * Any int is accepted; nothing checks it against the constants.
         */
        public ThirdPayEvent(int payResult) {
            this.payResult = payResult;
        }

        public int getPayResult() {
            return payResult;
        }
    }

    public static class ThirdShareEvent {
        private final int shareResult;

        public ThirdShareEvent(int shareResult) {
            this.shareResult = shareResult;
        }

        public int getShareResult() {
            return shareResult;
        }
    }
}
