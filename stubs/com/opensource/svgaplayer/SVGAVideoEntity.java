// Stand-in for SVGAPlayer's SVGAVideoEntity: a decoded animation. The stand-in keeps its movie
// parameters (view box, fps, frame count), which is what playback timing needs; it draws nothing.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final double width, height;
    private final int fps, frames;

    public SVGAVideoEntity(double width, double height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps > 0 ? fps : 20;
        this.frames = Math.max(frames, 1);
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
