/*
 * Stand-in for the ML Kit scanner (com.maning.mlkitscanner), a device camera: it starts no camera,
 * and hands the callback the text that a run has set in the camera's place.
 */
package com.maning.mlkitscanner.scan.model;

/**
 * How the scanner looks; the stand-in keeps the settings and draws nothing.
 */
public class MNScanConfig {
    public enum LaserStyle {
        Line
    }

    /**
     * Every setting is dropped in this stub; the library's builder keeps each one for its scan
     * screen.
     */
    public static class Builder {
        public Builder isShowVibrate(boolean show) {
            return this;
        }

        public Builder isShowBeep(boolean show) {
            return this;
        }

        public Builder isShowPhotoAlbum(boolean show) {
            return this;
        }

        public Builder isShowLightController(boolean show) {
            return this;
        }

        public Builder setScanHintText(String text) {
            return this;
        }

        public Builder setScanHintTextColor(String color) {
            return this;
        }

        public Builder setScanHintTextSize(int size) {
            return this;
        }

        public Builder setScanColor(String color) {
            return this;
        }

        public Builder setSupportZoom(boolean support) {
            return this;
        }

        public Builder setLaserStyle(LaserStyle style) {
            return this;
        }

        public Builder setBgColor(String color) {
            return this;
        }

        public Builder setGridScanLineColumn(int column) {
            return this;
        }

        public Builder setGridScanLineHeight(int height) {
            return this;
        }

        public Builder setFullScreenScan(boolean fullScreen) {
            return this;
        }

        public Builder setScanFrameSizeScale(float scale) {
            return this;
        }

        public MNScanConfig builder() {
            return new MNScanConfig();
        }
    }
}
