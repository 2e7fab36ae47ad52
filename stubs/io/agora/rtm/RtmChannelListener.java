// Stand-in for Agora RTM's RtmChannelListener: events of a joined channel.
package io.agora.rtm;

import java.util.List;

public interface RtmChannelListener {
    default void onMemberCountUpdated(int memberCount) {
    }

    /** All attributes of the channel after a change made with notification enabled. */
    default void onAttributesUpdated(List<RtmChannelAttribute> attributes) {
    }

    default void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
    }

    default void onMemberJoined(RtmChannelMember member) {
    }

    default void onMemberLeft(RtmChannelMember member) {
    }
}
