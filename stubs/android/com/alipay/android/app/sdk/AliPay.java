/*
 * Stand-in for the Alipay payment SDK (a payment service, not rebuilt here). It takes the order
 * string and answers a result status: unpaid (6001, cancelled by the user) unless a test sets paid.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;

public class AliPay {
	public static final String PAID = "9000";
	public static final String UNPAID = "6001";
	private static String status = UNPAID;

	public AliPay(Activity activity) {
	}

	/** For tests only: the status the next payments answer. */
	public static void setResultStatus(String resultStatus) {
		status = resultStatus;
	}

	/**
	 * Answers at once with the stored status and orderInfo echoed as result, while the SDK runs an
	 * actual payment.
	 */
	public String pay(String orderInfo) {
		return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
	}
}
