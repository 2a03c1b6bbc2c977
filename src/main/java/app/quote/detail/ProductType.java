/*
 * Declares three constants in the order Stock, Warrant, CBBC, which fixes their ordinal values at
 * 0, 1 and 2.
 */
package app.quote.detail;

public enum ProductType {
    Stock,
    Warrant,
    CBBC;

}
