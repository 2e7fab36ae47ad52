/*
 * Immutable seat occupant, identified only by user ID.
 */
package io.agora.chatroom.model;

/**
 * 麦位上的用户
 */
public class Seat {
    private String userId;

    public Seat(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
