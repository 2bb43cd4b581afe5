/*
 * Stand-in for the installer framework's ProductTreeIterator: walks the beans of a product tree
 * in order; the factory decides which beans it stops at.
 */
package com.installshield.product;

import java.util.List;

public class ProductTreeIterator {

    private static final ProductBean END = new ProductBean();

    private final List beans;

    ProductTreeIterator(List beans) {
        this.beans = beans;
    }

    public ProductBean begin() {
        return beans.isEmpty() ? END : (ProductBean) beans.get(0);
    }

    public ProductBean end() {
        return END;
    }

    public ProductBean getNext(ProductBean bean) {
        int index = beans.indexOf(bean);
        return index < 0 || index + 1 >= beans.size() ? END : (ProductBean) beans.get(index + 1);
    }
}
