// Stand-in for Google Play Billing (BillingFlowParams): what a purchase flow is for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParams;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParams) {
        this.productDetailsParams = productDetailsParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> list = new ArrayList<>();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> value) {
            list = new ArrayList<>(value);
            return this;
        }

        public BillingFlowParams build() {
            // An empty list builds here; the real builder throws, and launchBillingFlow reports
            // DEVELOPER_ERROR instead.
            return new BillingFlowParams(list);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails value) {
                productDetails = value;
                return this;
            }

            public Builder setOfferToken(String value) {
                offerToken = value;
                return this;
            }

            public ProductDetailsParams build() {
                // Only the product details are required; the real builder also rejects a
                // subscription without an offer token.
                if (productDetails == null) throw new IllegalArgumentException("ProductDetails is required");
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
