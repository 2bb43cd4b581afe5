/*
 * Stand-in for the installer framework's ProductTreeIteratorFactory.
 */
package com.installshield.product;

import java.util.ArrayList;
import java.util.List;

public class ProductTreeIteratorFactory {

    /** Iterates over the features under the bean, depth first. */
    public static ProductTreeIterator createFeatureIterator(ProductBean root) {
        List features = new ArrayList();
        collect(root, features);
        return new ProductTreeIterator(features);
    }

    private static void collect(ProductBean bean, List features) {
        if (bean instanceof ProductFeature) {
            features.add(bean);
        }
        for (int i = 0; i < bean.getChildren().size(); i++) {
            collect((ProductBean) bean.getChildren().get(i), features);
        }
    }
}
