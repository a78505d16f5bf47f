package com.tw.ixlaren.ui;

/**
 * Completion report for companies with several faults an order (companymanyfault 1). Only its
 * name is in the code; it runs the one completion report there is, MyOrderOkActivity.
 */
public class MyOrderOkActivity2 extends MyOrderOkActivity {
}
