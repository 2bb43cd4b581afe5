package com.bellano.ishield;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;

/** Test data: a product action whose install fails. */
public class FailingProductAction extends ProductAction {
	public void install(ProductActionSupport support) throws ProductException {
		// Always fails with code 600, so any wizard using this action sees a failed install.
		throw new ProductException(600, "disk full");
	}
}
