// Stand-in for AppLovin MAX (MaxAdViewConfiguration).
package com.applovin.mediation;

public class MaxAdViewConfiguration {
    private final AdaptiveType adaptiveType;

    /**
     * AppLovin's enum also has INLINE, which this stub lacks.
     */
    public enum AdaptiveType {
        NONE,
        ANCHORED
    }

    private MaxAdViewConfiguration(AdaptiveType adaptiveType) {
        this.adaptiveType = adaptiveType;
    }

    public AdaptiveType getAdaptiveType() {
        return adaptiveType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AdaptiveType adaptiveType = AdaptiveType.NONE;

        public Builder setAdaptiveType(AdaptiveType value) {
            adaptiveType = value;
            return this;
        }

        public MaxAdViewConfiguration build() {
            return new MaxAdViewConfiguration(adaptiveType);
        }
    }
}
