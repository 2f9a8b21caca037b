/*
 * Holds breathing-light presets, each a preset number with a list of ColorBean entries, all read
 * through getters.
 */
package com.zalvora.far.subluego.bean;

import java.util.List;

/**
 * Breathing-light presets (breathingLight/getBreathingLightList): a preset number and its colours.
 */
public class GetBreathingLightList {

    public static class ModelBean {
        private int number;
        /**
         * Null when never filled; nothing here replaces it with an empty list.
         */
        private List<ColorBean> color;

        /**
         * An int, so an unset preset number reads as 0.
         */
        public int getNumber() {
            return number;
        }

        public List<ColorBean> getColor() {
            return color;
        }

        /**
         * One colour, each channel 0–255.
         */
        public static class ColorBean {
            private int r;
            private int g;
            private int b;

            public int getR() {
                return r;
            }

            public int getG() {
                return g;
            }

            public int getB() {
                return b;
            }
        }
    }
}
