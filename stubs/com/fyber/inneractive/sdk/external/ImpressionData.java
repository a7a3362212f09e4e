// Part of the Fyber Marketplace SDK stand-in (com.fyber.inneractive.sdk.external): what an
// impression reports. The stand-in's plain ads carry no price and no demand source.
package com.fyber.inneractive.sdk.external;

public class ImpressionData {
    public static class Pricing {
        private final double value;
        private final String currency;

        public Pricing(double value, String currency) {
            this.value = value;
            this.currency = currency;
        }

        public double getValue() {
            return value;
        }

        public String getCurrency() {
            return currency;
        }
    }

    public Pricing getPricing() {
        return null;
    }

    public String getDemandSource() {
        return null;
    }
}
