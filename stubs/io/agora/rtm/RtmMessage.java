// Stand-in for Agora RTM's RtmMessage: a text message (made by RtmClient.createMessage).
package io.agora.rtm;

public class RtmMessage {
    private String text;
    private long serverReceivedTs;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    RtmMessage copyStamped(long ts) {
        RtmMessage m = new RtmMessage(text);
        m.serverReceivedTs = ts;
        return m;
    }
}
