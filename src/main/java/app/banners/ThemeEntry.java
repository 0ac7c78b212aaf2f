/*
 * Immutable theme configuration for one banner: key, label, enabled flag and two colors.
 * BannerRepositoryImpl uses the key as the banner's base path, and the active and inactive colors
 * as its text and button colors.
 */
package app.banners;

import com.badlogic.gdx.graphics.Color;

public class ThemeEntry {
        private final String key;
        private final String label;

        private final Color activeColor;
        private final Color inactiveColor;
        private final boolean enabled;

        public ThemeEntry (String key, String label, Color activeColor, Color inactiveColor, boolean enabled) {
            this.key = key;
            this.label = label;
            this.activeColor = activeColor;
            this.inactiveColor = inactiveColor;
            this.enabled = enabled;
        }

        public Color getInactiveColor() {
            // Returns a copy, so callers can change the color without altering the entry;
            // getActiveColor does the same.
            return new Color(inactiveColor);
        }

        public String getLabel() {
            return label;
        }

        public String getKey() {
            return key;
        }

        public Color getActiveColor() {
            return new Color(activeColor);
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
