// Stand-in for Agora RTM's SendMessageOptions. The in-process stand-in keeps no offline messages,
// so the flags are carried but change nothing.
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
    public boolean enableHistoricalMessaging;
}
