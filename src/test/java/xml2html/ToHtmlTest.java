/*
 * Builds result XML from small string helpers and checks the HTML ToHtml renders from it. It
 * covers the page head and stylesheet, customer and model tables, the show toggle for several
 * customers, pager links and page window, the download form, and pages with parts missing. cust
 * wraps cdr fragments in a cdr_display with fixed customer fields. cdr makes one model with paging
 * numbers, sums, titles and one row. result puts the hint block and the customers inside return.
 * GetXmlInfoTest reuses these helpers.
 */
package xml2html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.dom4j.Document;
import org.junit.Test;

public class ToHtmlTest {

	/**
	 * The notes text is escaped here, and pages are expected to show it as 注意&amp; again.
	 */
	static final String HINT = "<error_code>0</error_code><error_msg>ok</error_msg><notes>注意&amp;</notes>";

	/**
	 * The name is inserted without escaping, so callers pass already-escaped text such as 张&amp;三.
	 */
	static String cust(String name, String... cdrs) {
		StringBuilder sb = new StringBuilder("<cdr_display><cust_name>" + name + "</cust_name><bill_id>138</bill_id>"
				+ "<card_type>身份证</card_type><card_num>110</card_num><query_cycle>201201</query_cycle>"
				+ "<query_time>2012-02-05</query_time><cdr_type>语音</cdr_type>");
		for (String cdr : cdrs) {
			sb.append(cdr);
		}
		return sb.append("</cdr_display>").toString();
	}

	/**
	 * total is the record count behind the page count: 25 records at 10 per page give 3 pages. A
	 * size of -1 turns paging off.
	 */
	static String cdr(String name, int total, int index, int size) {
		return "<cdr display_name=\"" + name + "\"><index_info><total_index>" + total + "</total_index><page_index>"
				+ index + "</page_index><page_size>" + size + "</page_size></index_info>"
				+ "<sums display_name=\"合计\"><sum display_name=\"次数\">2</sum><sum display_name=\"费用\">1.20</sum></sums>"
				+ "<titles><title>时间</title><title>号码</title></titles>"
				+ "<values><l><c>&lt;x&gt;</c><c>139</c></l></values></cdr>";
	}

	static String result(String... custs) {
		StringBuilder sb = new StringBuilder("<return>" + HINT);
		for (String cust : custs) {
			sb.append(cust);
		}
		return sb.append("</return>").toString();
	}

	static String page(String xml) throws Exception {
		// The & in the page address checks escaping in links and in the form action. The last
		// argument, WM, is expected just before the closing body tag.
		return ToHtml.RunXmltoHtml(xml, "q?a=1&b=2", "dl", "", "WM");
	}

	static String pager(int total, int index, int size) {
		Document doc = GetXmlInfo.loadString(result(cust("甲", cdr("通话", total, index, size))));
		// The download address holds a space, quotes, & and < so the download form's escaping can
		// be checked.
		return ToHtml.getData_pager(doc, "u", "d l?a=\"1\"&b=<x>").toString();
	}

	static void assertContains(String html, String... parts) {
		for (String part : parts) {
			assertTrue(part, html.contains(part));
		}
	}

	static void assertTablesClosed(String html) {
		String upper = html.toUpperCase();
		// Splitting with limit -1 keeps trailing empty pieces, so both counts are occurrences plus
		// one and match only when every table is closed.
		assertEquals(upper.split("<TABLE", -1).length, upper.split("</TABLE>", -1).length);
	}

	@Test
	public void oneCustomerPage() throws Exception {
		String html = page(result(cust("张&amp;三", cdr("通话", 25, 2, 10))));
		assertTrue(html.startsWith("<!DOCTYPE HTML"));
		assertContains(html, "<HEAD>\n" + Data.getCss() + "</HEAD>", "客户姓名：张&amp;三", "号码:138",
				"查询周期:201201", "查询日期:2012-02-05", "详单类型:语音", "<CENTER>通话</CENTER>", ">合计</td>",
				">次数</td>", ">1.20</td>", "<TD class=tl>时间</TD>", "<TD class=tc>&lt;x&gt;&nbsp;</TD>",
				"<TD>注意&amp;</TD>", "function checkpager()");
		// With a single customer, no show() toggle script is emitted.
		assertFalse(html.contains("function show("));
		assertTrue(html.endsWith("WM</body>\n</html>"));
		assertTablesClosed(html);
	}

	@Test
	public void severalCustomersToggle() throws Exception {
		String html = page(result(cust("甲", cdr("通话", 1, 1, 10)), cust("乙", cdr("短信", 1, 1, 10))));
		assertContains(html, "<a id=\"cust1\" href=\"javascript:show(cust1detail,cust1)\">", "id=cust1detail",
				"客户名称：乙", "<CENTER>短信</CENTER>", "function show(");
		assertTablesClosed(html);
	}

	@Test
	public void pagerLinksAndForm() throws Exception {
		String html = page(result(cust("甲", cdr("通话", 25, 2, 10))));
		// Page 2 of 3 has both a previous and a next link. The page address is escaped, while
		// &pageIndex is appended raw.
		assertContains(html, "当前第2页", "<a href=\"q?a=1&amp;b=2&pageIndex=1\">上一页</a>",
				"&pageIndex=3\">下一页</a>", "共3页", "<form name=\"pager\" action=\"q?a=1&amp;b=2\"");
		// 25 records bring no download form, while 3001 records below do.
		assertFalse(html.contains("下载"));
	}

	@Test
	public void pagerWindowAndPageCount() {
		// 200 records at 10 per page make 20 pages. At page 8 the links run from 3 to 12, and page
		// 8 is plain text instead of a link.
		String middle = pager(200, 8, 10);
		assertContains(middle, "pageIndex=3\">3</a>", "8&nbsp;", "pageIndex=12\">12</a>");
		assertFalse(middle.contains(">2</a>") || middle.contains(">8</a>") || middle.contains(">13</a>"));
		// On the last page the window runs from 15 to 20 and there is no next link.
		String last = pager(200, 20, 10);
		assertContains(last, "pageIndex=15\">15</a>", "共20页");
		assertFalse(last.contains("下一页") || last.contains(">14</a>"));
		// On the first page the window runs from 1 to 10 and there is no previous link.
		String first = pager(200, 1, 10);
		assertContains(first, "pageIndex=10\">10</a>");
		assertFalse(first.contains("上一页") || first.contains(">11</a>"));
		// 30 records divide evenly into 3 pages, with no extra page added.
		assertContains(pager(30, 1, 10), "共3页");
		// In the download form action the quotes, & and angle brackets are escaped, while the
		// space is kept.
		assertContains(pager(3001, 1, 10), "<form action=\"d l?a=&quot;1&quot;&amp;b=&lt;x&gt;\" method=\"post\"><button type=\"submit\">下载</button>");
	}

	@Test
	public void notPagedWhenPageSizeIsMinusOne() throws Exception {
		// With page size -1 the pager is skipped, but the checkpager script is still emitted.
		String html = page(result(cust("甲", cdr("通话", 25, 1, -1))));
		assertFalse(html.contains("当前第"));
		assertContains(html, "function checkpager()");
	}

	@Test
	public void modelWithoutIndexSumsOrValues() throws Exception {
		// A model without index_info, sums or values gives an empty tbody and no sums row, yet its
		// titles still render.
		String html = page(result(cust("甲", "<cdr display_name=\"空\"><titles><title>时间</title></titles></cdr>")));
		assertContains(html, "<CENTER>空</CENTER>", "<tbody>\n</tbody>", "<TD class=tl>时间</TD>");
		assertFalse(html.contains("当前第") || html.contains("<TR class=content2 align=middle>"));
		assertTablesClosed(html);
	}

	@Test
	public void ownStylesheetReplacesBuiltIn() throws Exception {
		// A non-empty fourth argument replaces the built-in CSS, so the built-in .titletext rule
		// is absent.
		String html = ToHtml.RunXmltoHtml(result(cust("甲", cdr("通话", 1, 1, 10))), "u", "dl", "<link rel=x>", "");
		assertContains(html, "<HEAD>\n<link rel=x></HEAD>");
		assertFalse(html.contains(".titletext"));
	}

	@Test
	public void errorOnlyResult() throws Exception {
		// With no customers, the page still carries the hint table and the script but no pager.
		String html = page(result());
		assertContains(html, "<TD>注意&amp;</TD>", "function checkpager()");
		assertFalse(html.contains("当前第") || html.contains("<HTML>"));
		assertTrue(html.endsWith("WM</body>\n</html>"));
	}

	@Test
	public void firstModelOnly() {
		// The customer has two models, and the output of these two calls must hold only the first.
		Document doc = GetXmlInfo.loadString(result(cust("甲", cdr("通话", 1, 1, 10), cdr("短信", 1, 1, 10))));
		String html = ToHtml.getSingleCusTable_K(doc, 0, 2) + ToHtml.getSingleCusTable_G(doc, 0);
		assertContains(html, "id=cust0detail", "<CENTER>通话</CENTER>", ">次数</td>", "<TD class=tl>时间</TD>");
		assertFalse(html.contains("短信"));
		assertTablesClosed(html);
	}
}
