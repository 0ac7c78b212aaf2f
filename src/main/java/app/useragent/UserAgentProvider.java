/*
 * Produces a user-agent string of space-separated name/version tokens. The injected product set is
 * formatted once at construction. Products from ProductSource are formatted again on each
 * getUserAgent call and appended after them.
 */
package app.useragent;

import java.util.Iterator;
import java.util.Set;

import app.components.ComponentDefinition;
import app.components.Dependency;

public class UserAgentProvider implements UserAgent {

    private final String productList;
    private final ProductSource productSource;

    UserAgentProvider(Set<UserAgentProduct> defaultProducts, ProductSource productSource) {
        // Cached because the injected set is fixed for this instance, while the ProductSource
        // products are read again on each call.
        this.productList = formatProducts(defaultProducts);
        this.productSource = productSource;
    }

    public static ComponentDefinition createUserAgentComponent() {
        return ComponentDefinition.builder(UserAgent.class)
            .dependsOn(Dependency.requiredSet(UserAgentProduct.class))
            .factory(c -> new UserAgentProvider(
                c.getSet(UserAgentProduct.class),
                ProductSource.getInstance()
            ))
            .build();
    }

    /**
     * Joins each product as name/version, with a single space between entries and none trailing.
     * For example {(a,1),(b,2)} gives "a/1 b/2", and an empty set gives "". The order follows the
     * set's iterator.
     */
    private static String formatProducts(Set<UserAgentProduct> products) {
        final StringBuilder sb = new StringBuilder();
        final Iterator<UserAgentProduct> iterator = products.iterator();
        while(iterator.hasNext()) {
            final UserAgentProduct product = iterator.next();
            sb.append(product.getName()).append('/').append(product.getVersion());
            if(iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // With no extra products the cached list is returned unchanged, so no trailing space is
        // added.
        if(productSource.getProducts().isEmpty()) {
            return productList;
        }

        return productList + " " + formatProducts(productSource.getProducts());
    }
}
