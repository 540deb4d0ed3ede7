/*
 * Tests the GetXmlInfo readers on documents built with ToHtmlTest's XML helpers. It covers loading
 * from a string and from a file path, not expanding external entities, reading each part of a
 * customer record, and getting empty or null results when parts are missing.
 */
package xml2html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static xml2html.ToHtmlTest.cdr;
import static xml2html.ToHtmlTest.cust;
import static xml2html.ToHtmlTest.result;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.dom4j.Document;
import org.junit.Test;

public class GetXmlInfoTest {

	@Test
	public void loadStringAndPath() throws Exception {
		String xml = result(cust("甲"));
		File file = File.createTempFile("result", ".xml");
		// The temporary file is deleted when the JVM exits.
		file.deleteOnExit();
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		assertEquals("甲", GetXmlInfo.loadString(xml).valueOf("return/cdr_display/cust_name"));
		assertEquals("甲", GetXmlInfo.loadPath(file.getPath()).valueOf("return/cdr_display/cust_name"));
		// The notes element is never closed, so parsing fails and loadString returns null instead
		// of throwing.
		assertNull(GetXmlInfo.loadString("<return><notes></return>"));
	}

	@Test
	public void externalEntityNotResolved() throws Exception {
		File secret = File.createTempFile("secret", ".txt");
		secret.deleteOnExit();
		Files.write(secret.toPath(), "SECRET".getBytes("UTF-8"));
		// The entity points at a temporary file holding SECRET. Notes must come out empty, which
		// shows the file contents are not pulled in.
		Document doc = GetXmlInfo.loadString("<!DOCTYPE return [<!ENTITY x SYSTEM \"" + secret.toURI()
				+ "\">]><return><notes>&x;</notes></return>");
		assertEquals("", doc.valueOf("return/notes"));
	}

	@Test
	public void readersReturnParts() {
		Document doc = GetXmlInfo.loadString(result(cust("甲", cdr("通话", 25, 2, 10))));
		assertEquals("110", GetXmlInfo.getTopInfo(doc, 0).get("card_num"));
		assertEquals("注意&", GetXmlInfo.getXmlHint(doc).get("notes"));
		Map<String, Object> cdrInfo = GetXmlInfo.getCdrInfo(doc, 0, 0);
		assertEquals("通话", cdrInfo.get("modelName"));
		// index_info is a nested map whose values stay strings, so page_size is "10", not 10.
		assertEquals("10", ((Map) cdrInfo.get("index_info")).get("page_size"));
		Map sums = (Map) GetXmlInfo.getSums(doc, 0, 0).get(0);
		// Each sum's display name is a key, and the sums element's own display name sits under
		// sumsName. The assertion also fixes the order in which the map yields them.
		assertEquals(Arrays.asList("次数", "sumsName", "费用"), new ArrayList(sums.keySet()));
		assertEquals("合计", sums.get("sumsName"));
		assertEquals(Arrays.asList("时间", "号码"), GetXmlInfo.getSingleModelTitles(doc, 0, 0));
		// Values come back as rows of cell strings, with the escaped &lt;x&gt; already decoded to
		// <x>.
		assertEquals(Arrays.asList(Arrays.asList("<x>", "139")), GetXmlInfo.getValues(doc, 0, 0));
	}

	@Test
	public void missingPartsGiveEmptyResults() {
		// One customer, whose only model has no index_info and an empty sums element. There is no
		// customer at index 1, and the hint fields besides error_code are absent.
		Document doc = GetXmlInfo.loadString("<return><error_code>1</error_code>"
				+ cust("甲", "<cdr display_name=\"空\"><sums/></cdr>") + "</return>");
		assertTrue(GetXmlInfo.getXmlHint(doc).isEmpty());
		assertTrue(GetXmlInfo.getTopInfo(doc, 1).isEmpty());
		Map<String, Object> cdrInfo = GetXmlInfo.getCdrInfo(doc, 0, 0);
		assertEquals("空", cdrInfo.get("modelName"));
		assertNull(((Map) cdrInfo.get("index_info")).get("page_size"));
		// A sums element with no sum children gives null, not an empty list.
		assertNull(GetXmlInfo.getSums(doc, 0, 0));
		// With a root other than return, no cdr_display elements are found.
		assertTrue(GetXmlInfo.getCdr_displayList(GetXmlInfo.loadString("<result/>")).isEmpty());
	}
}
