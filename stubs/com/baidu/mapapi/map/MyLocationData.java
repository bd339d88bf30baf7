package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's MyLocationData (not served by any registry): the user's
 * position that the map shows when my-location is enabled. Nothing is drawn, so accuracy and
 * heading change nothing.
 */
public final class MyLocationData {
    public final double latitude;
    public final double longitude;

    private MyLocationData(Builder b) {
        latitude = b.latitude;
        longitude = b.longitude;
    }

    public static final class Builder {
        private double latitude;
        private double longitude;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
