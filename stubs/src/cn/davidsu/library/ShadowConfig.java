// Replacement of ShadowHelper's ShadowConfig (cn.davidsu, not served): fill colour, shadow colour,
// radius (of the corners and of the shadow) and the shadow's offset.
package cn.davidsu.library;

public class ShadowConfig {

    public static class Builder {
        int color;
        int shadowColor;
        int radius;
        int offsetX;
        int offsetY;

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }
    }
}
