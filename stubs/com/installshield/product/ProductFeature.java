/*
 * Stand-in for the installer framework's ProductFeature: a feature the user can choose.
 */
package com.installshield.product;

public class ProductFeature extends ProductBean {
}
