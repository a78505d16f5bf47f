/*
 * The setters that are kept write public fields that stay null until set, and build() hands back
 * the builder's single instance, so builder calls made after build() still change that config.
 */
package com.lljjcoder.citywheel;

/**
 * Stand-in for the citypickerview library (stubs/): the picker's title, button texts and the
 * region it opens at. Colours, cycling, shadows and the Hong Kong/Macao/Taiwan switch are taken
 * and left to the platform's look.
 */
public class CityConfig {

    public String title;
    public String confirmText;
    public String cancelText;
    public String province;
    public String city;
    public String district;

    public static class Builder {

        private final CityConfig config = new CityConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder confirmText(String text) {
            config.confirmText = text;
            return this;
        }

        public Builder cancelText(String text) {
            config.cancelText = text;
            return this;
        }

        public Builder province(String name) {
            config.province = name;
            return this;
        }

        public Builder city(String name) {
            config.city = name;
            return this;
        }

        public Builder district(String name) {
            config.district = name;
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            return this;
        }

        public Builder showBackground(boolean show) {
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder setShowGAT(boolean show) {
            return this;
        }

        public Builder drawShadows(boolean draw) {
            return this;
        }

        public CityConfig build() {
            return config;
        }
    }
}
