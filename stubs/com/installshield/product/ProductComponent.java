/*
 * Stand-in for the installer framework's ProductComponent: a unit of installation under a feature,
 * holding product actions.
 */
package com.installshield.product;

public class ProductComponent extends ProductBean {
}
