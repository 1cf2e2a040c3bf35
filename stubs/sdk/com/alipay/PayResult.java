// Stand-in for the app's Alipay result parser (Alipay is a payment service that can't be had
// here). It reads text such as "resultStatus={9000};memo={...};result={...}"; a missing part reads
// as "". resultStatus: 9000 paid, 8000 being confirmed, anything else not paid.
package com.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {
	private static final Pattern PART = Pattern.compile(
			"(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)",
			Pattern.DOTALL);

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = PART.matcher(rawResult);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
