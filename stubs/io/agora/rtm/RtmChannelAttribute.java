// Stand-in for Agora RTM's RtmChannelAttribute: one key/value attribute of a channel.
package io.agora.rtm;

public class RtmChannelAttribute {
    private String key;
    private String value;
    /**
     * lastUpdateUserId and lastUpdateTs are filled by copy but have no public getter here, unlike
     * Agora's class, which exposes both.
     */
    private String lastUpdateUserId = "";
    private long lastUpdateTs;

    public RtmChannelAttribute() {
    }

    public RtmChannelAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    RtmChannelAttribute copy(String userId, long ts) {
        RtmChannelAttribute a = new RtmChannelAttribute(key, value);
        a.lastUpdateUserId = userId;
        a.lastUpdateTs = ts;
        return a;
    }

    RtmChannelAttribute copy() {
        return copy(lastUpdateUserId, lastUpdateTs);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
