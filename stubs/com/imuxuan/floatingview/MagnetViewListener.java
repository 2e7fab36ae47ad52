// Stand-in for EnFloatingView's MagnetViewListener: taps on the floating view and its removal.
package com.imuxuan.floatingview;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
