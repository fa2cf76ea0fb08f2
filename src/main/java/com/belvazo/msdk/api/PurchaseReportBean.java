package com.belvazo.msdk.api;

/**
 * The report of a purchase, handed to the SQReportInterface.
 */
public class PurchaseReportBean {
}
