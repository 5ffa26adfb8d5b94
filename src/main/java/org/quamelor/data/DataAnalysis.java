/*
 * Picks fixed-position fields, 0 to 9, out of one record line such as those ConnWebService.getData
 * returns. Every getter splits the whole record again through field, so the getters can be called
 * in any order and share no state.
 */
package org.quamelor.data;

/**
 * 解析一条记录，字段之间以 ## 分隔，缺少的字段为空串
 */
public class DataAnalysis {

	private String field(String record, int index) {
		// The limit -1 keeps trailing empty fields: "a##b##" gives ["a", "b", ""], whereas the
		// default limit would drop the last one. A null record throws NullPointerException.
		String[] fields = record.split("##", -1);
		// Indexes past the end give "", so getPrice on the two-field record "1##x" returns "".
		return index < fields.length ? fields[index] : "";
	}

	public String getWebId(String record) {
		return field(record, 0);
	}

	public String getTitle(String record) {
		return field(record, 1);
	}

	public String getTime(String record) {
		return field(record, 2);
	}

	public String getPrice(String record) {
		return field(record, 3);
	}

	public String getImage(String record) {
		return field(record, 4);
	}

	public String getImageHttp(String record) {
		return field(record, 5);
	}

	public String getKilomster(String record) {
		return field(record, 6);
	}

	public String getDatatime(String record) {
		return field(record, 7);
	}

	public String getPiao(String record) {
		return field(record, 8);
	}

	public String getPiaoprice(String record) {
		return field(record, 9);
	}
}
