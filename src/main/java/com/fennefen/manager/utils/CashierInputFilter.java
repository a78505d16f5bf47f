package com.fennefen.manager.utils;

/**
 * The cashier's amount filter (unit prices): digits and one point, at most two decimals.
 */
public class CashierInputFilter extends MoneyValueFilter {
}
