package com.belvazo.msdk.api;

/**
 * The report of a new account, handed to the SQReportInterface.
 */
public class RegisterReportBean {
}
