package com.zenvirix.event;

/**
 * EventBus events shared between pages.
 */
public class Event {
    /**
     * Asks lists to reload, for example after a room was created.
     */
    public static class RefreshEvent {
        private final boolean refresh;

        public RefreshEvent(boolean refresh) {
            this.refresh = refresh;
        }

        public boolean isRefresh() {
            return refresh;
        }
    }
}
