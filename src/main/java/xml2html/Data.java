/*
 * Supplies the fixed HTML pieces of a generated page: a style block, a one-cell notes table built
 * from the parsed XML, and two script blocks. Every method is static and builds a new buffer on
 * each call, so the class holds no state and calls may come in any order. getEndHtml is the only
 * part that reads data; it takes the notes text from GetXmlInfo.getXmlHint and escapes it before
 * embedding. The scripts refer to page names (a form named pager, elements forshow and forprint)
 * that the surrounding markup has to define.
 */
package xml2html;

import java.util.Map;

import org.dom4j.Document;

/**
 * 提供生成html页面所需的html块内容
 *
 */
public class Data {
	
	/**
	 * 获取css样式
	 */
	public static StringBuffer getCss() {
		// A fresh buffer per call means a caller can append to the returned StringBuffer without
		// changing what later calls return.
		StringBuffer cssBuf = new StringBuffer();
		// All rules go into one style element with no line breaks between selectors; the class
		// names defined here, such as content2 used by getEndHtml, are the ones the generated
		// markup relies on.
		cssBuf
				.append("<style type=\"text/css\">")
				.append("BODY {PADDING-RIGHT: 0px;PADDING-LEFT: 0px;PADDING-BOTTOM: 0px;MARGIN: 0px;PADDING-TOP: 0px}")
				.append(
						".titletext {BACKGROUND-POSITION: center 50%;FONT-SIZE: 12px;COLOR: #003366;FONT-FAMILY: \"宋体\"}")
				.append(
						".titletext:link {FONT-SIZE: 12px;COLOR: #003366;FONT-FAMILY: \"宋体\";TEXT-DECORATION: none}")
				.append(
						".titletext:visited {FONT-SIZE: 12px;COLOR: #009999;FONT-FAMILY: \"宋体\";TEXT-DECORATION: none}")
				.append(
						".titletext:hover {FONT-SIZE: 12px;COLOR: #999999;FONT-FAMILY: \"宋体\";TEXT-DECORATION: underline}")
				.append(
						".pagecontent {BORDER-RIGHT: #2a8ad3 2px solid;BORDER-TOP: #2a8ad3 2px solid;BORDER-LEFT: #2a8ad3 2px solid;BORDER-BOTTOM: #2a8ad3 2px solid;BACKGROUND-COLOR: #ffffff}")
				.append(
						".titletext2 {FONT-WEIGHT: bold;FONT-SIZE: 12px;COLOR: #000066;FONT-FAMILY: \"宋体\"}")
				.append(
						"TR.title {BORDER-RIGHT: #000000 0px solid;PADDING-RIGHT: 2px;BORDER-TOP: #000000 0px solid;PADDING-LEFT: 2px;FONT-WEIGHT: bold;FONT-SIZE: 12px;PADDING-BOTTOM: 2px;MARGIN: 2px;BORDER-LEFT: #000000 0px solid;COLOR: #006699;PADDING-TOP: 2px;BORDER-BOTTOM: #000000 1px solid;FONT-FAMILY: \"宋体\";BACKGROUND-COLOR: #ffffff;TEXT-ALIGN: left}")
				.append(
						"TR.title_new {BORDER-RIGHT: #000000 0px solid;PADDING-RIGHT: 2px;BORDER-TOP: #000000 0px solid;PADDING-LEFT: 2px;FONT-WEIGHT: bold;FONT-SIZE: 12px;PADDING-BOTTOM: 2px;MARGIN: 2px;BORDER-LEFT: #000000 0px solid;COLOR: #006699;PADDING-TOP: 2px;BORDER-BOTTOM: #000000 1px solid;FONT-FAMILY: \"宋体\";BACKGROUND-COLOR: #ffffbd;TEXT-ALIGN: left}")
				.append(
						"TR.content1 {PADDING-RIGHT: 3px;PADDING-LEFT: 3px;FONT-SIZE: 12px;PADDING-BOTTOM: 3px;MARGIN: 2px;COLOR: #003399;PADDING-TOP: 3px;FONT-FAMILY: \"宋体\";BACKGROUND-COLOR: #ffffff}")
				.append(
						"TR.content3 {PADDING-RIGHT: 3px;PADDING-LEFT: 3px;FONT-SIZE: 12px;PADDING-BOTTOM: 3px;MARGIN: 2px; COLOR: #003399;PADDING-TOP: 3px;FONT-FAMILY: \"宋体\";BACKGROUND-COLOR: #98dbfc}")
				.append(
						"TR.content2 {BORDER-RIGHT: #cfdaea thin solid;PADDING-RIGHT: 3px;BORDER-TOP: #cfdaea thin solid;PADDING-LEFT: 3px;FONT-SIZE: 12px;PADDING-BOTTOM: 3px;MARGIN: 2px;BORDER-LEFT: #cfdaea thin solid;COLOR: #003366;PADDING-TOP: 3px;BORDER-BOTTOM: #cfdaea thin solid;FONT-FAMILY: \"宋体\";BACKGROUND-COLOR: #ffffff}")
				.append(
						".doc {BORDER-RIGHT: #00cccc 0px solid;BORDER-TOP: #00cccc 0px solid;BORDER-LEFT: #00cccc 0px solid;BORDER-BOTTOM: #00cccc 3px solid}")
				.append(
						"TD.contenttd {FONT-SIZE: 12px;COLOR: #003399;FONT-FAMILY: \"宋体\"}")
				.append(
						".contenttd2 {FONT-SIZE: 12px;COLOR: #003333;FONT-FAMILY: \"宋体\";BACKGROUND-COLOR: #ffffff}")
				.append(
						".inputtext {BORDER-RIGHT: #003366 1px solid;BORDER-TOP: #003366 1px solid;FONT-SIZE: 12px;BORDER-LEFT: #003366 1px solid;COLOR: #003366;BORDER-BOTTOM: #003366 1px solid;FONT-FAMILY: \"宋体\";BACKGROUND-COLOR: #ffffff}")
				.append(
						".buttonstyle {BORDER-RIGHT: #003366 thin solid;BORDER-TOP: #003366 thin solid;FONT-SIZE: 12px;BORDER-LEFT: #003366 thin solid;COLOR: #ffffff;BORDER-BOTTOM: #003366 thin solid;FONT-FAMILY: \"宋体\";BACKGROUND-COLOR: #003366}")
				.append(
						"TR.listtitle {PADDING-RIGHT: 2px;PADDING-LEFT: 2px;FONT-SIZE: 12px;PADDING-BOTTOM: 2px;MARGIN: 2px;COLOR: #000066;PADDING-TOP: 2px;FONT-FAMILY: \"宋体\";BACKGROUND-COLOR: #cfdaea;TEXT-ALIGN: center}")
				.append(
						".title2 {BORDER-RIGHT: #2a8ad3 0px solid;BORDER-TOP: #2a8ad3 0px solid;FONT-SIZE: 12px;BORDER-LEFT: #2a8ad3 0px solid;COLOR: #006699;BORDER-BOTTOM: #2a8ad3 1px solid;FONT-FAMILY: \"宋体\"}")
				.append(
						".inputdata {BORDER-RIGHT: #2a8ad3 1px solid;PADDING-RIGHT: 0px;BORDER-TOP: #2a8ad3 0px solid;PADDING-LEFT: 0px;PADDING-BOTTOM: 0px;MARGIN: 0px;BORDER-LEFT: #2a8ad3 1px solid;PADDING-TOP: 0px;BORDER-BOTTOM: #2a8ad3 0px solid}")
				.append(
						".tc {BORDER-RIGHT: #cfdaea 0px solid;BORDER-TOP: #cfdaea 0px solid;BORDER-LEFT: #cfdaea 0px solid;BORDER-BOTTOM: #cfdaea 1px solid}")
				.append(
						".tabcnt2 {BORDER-RIGHT: #cfdaea 0px solid;BORDER-TOP: #cfdaea 0px solid;BORDER-LEFT: #cfdaea 0px solid;BORDER-BOTTOM: #cfdaea 1px solid}")
				.append(
						".tl {BORDER-RIGHT: #2a8ad3 1px solid;BORDER-TOP: #2a8ad3 0px solid;BORDER-LEFT: #2a8ad3 0px solid;BORDER-BOTTOM: #2a8ad3 0px solid}")
				.append(
						"TR.listtitle2 {PADDING-RIGHT: 2px;PADDING-LEFT: 2px;FONT-SIZE: 12px;PADDING-BOTTOM: 2px;MARGIN: 2px;COLOR: #000066;PADDING-TOP: 2px;FONT-FAMILY: \"宋体\";TEXT-ALIGN: center}")
				.append(
						"TR.content4 {BORDER-RIGHT: #cfdaea thin solid;PADDING-RIGHT: 3px;BORDER-TOP: #cfdaea thin solid;PADDING-LEFT: 3px;FONT-SIZE: 12px;PADDING-BOTTOM: 3px;MARGIN: 2px;BORDER-LEFT: #cfdaea thin solid;COLOR: #003366;PADDING-TOP: 3px;BORDER-BOTTOM: #cfdaea thin solid;FONT-FAMILY: \"宋体\"}")
				.append(
						"TD.listtitletd {PADDING-RIGHT: 2px;PADDING-LEFT: 2px;FONT-SIZE: 12px;PADDING-BOTTOM: 2px;MARGIN: 2px;COLOR: #000066;PADDING-TOP: 2px;FONT-FAMILY: \"宋体\";BACKGROUND-COLOR: #cfdaea;TEXT-ALIGN: center}")
				.append(
						".tabcnt3 {BORDER-RIGHT: 0px;BORDER-TOP: 0px;FONT-SIZE: 12px;BORDER-LEFT: 0px;COLOR: #003333;BORDER-BOTTOM: #cfdaea 1px solid;FONT-FAMILY: \"宋体\";BACKGROUND-COLOR: #ecffff}")
				.append("</style>");

		return cssBuf;
	}

	/*
	 * 页面底部显示notes提示信息的表格
	 */
	public static StringBuffer getEndHtml(Document doc) {
		
		// If any of error_code, error_msg or notes is missing, getXmlHint returns an empty map.
		// The notes cell is then left empty.
		Map hintMap = GetXmlInfo.getXmlHint(doc);
		
		// Notes text goes through escapeHtml so that any markup inside the XML notes element
		// appears as literal text in the cell instead of being parsed as HTML.
		StringBuffer endHtml = new StringBuffer()
		.append("<TABLE cellSpacing=0 cellPadding=0 border=0>\n")
		.append("<TBODY>\n")
		.append("<TR class=content2>\n")
		.append("<TD>"+(hintMap.get("notes") == null ? "" : escapeHtml(hintMap.get("notes")))+"</TD>\n")	
		.append("</TR>\n")
		.append("</TBODY>\n")
		.append("</TABLE>\n");
		
		return endHtml;
	}

	/*
	 * 将文本中的html特殊字符转换为实体
	 */
	private static String escapeHtml(Object value) {
		// The caller checks for null before calling, so value is always non-null here and
		// String.valueOf returns its toString text.
		String text = String.valueOf(value);
		// Capacity starts at the input length; each replaced character grows to four to six
		// characters (for example '&' becomes the five-character &amp;), so the builder may
		// enlarge itself.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only these five characters are replaced. For example, a<b & "c" becomes a&lt;b &amp;
			// &quot;c&quot;.
			switch (c) {
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	
	/*
	 * 页码跳转，前台页面的javascript
	 */
	public static String getCheckPagerScript() {
		// checkpager reads pageIndex and totalPage from the form named pager and submits only when
		// the index is not empty, not "0" and not above totalPage after parseInt; for example
		// pageIndex 5 with totalPage 3 shows the alert and returns false.
		StringBuffer info = new StringBuffer().append("\n<SCRIPT lang=javascript>\n")
				.append("function checkpager(){\n")
				.append("pageIndex = document.pager.pageIndex.value;\n")
				.append("totalPage = document.pager.totalPage.value;\n")
				.append("if( parseInt(pageIndex) > parseInt(totalPage) || pageIndex=='' || pageIndex =='0'){\n")
				.append("alert(\"输入不合法。\");return false;}")								
				.append("else{\ndocument.pager.submit();\n}")				
				.append("}\n")
				.append("</SCRIPT>\n");
		// Unlike the other builders this one returns a String rather than a StringBuffer.
		return info.toString();
	}
	
	/**
	 * Emits three functions: showPrint hides forshow and shows forprint, backToShow reverses that,
	 * and show(object1, object2) toggles object1 and sets object2's text to 隐藏 when it becomes
	 * visible or 显示 when it becomes hidden.
	 */
	public static StringBuffer GetScript(){
		// show changes nothing unless object1's inline display is exactly "none" or the empty
		// string; a value such as "block" leaves both objects as they are.
		StringBuffer info=new StringBuffer()
		                 .append("\n<SCRIPT lang=javascript>\n")
		                 .append("function showPrint() {\n")
		                 .append( "forshow.style.display=\"none\";\n")
		                 .append( "forprint.style.display=\"\";\n")
		                 .append( "}\n")
		                 .append( "function backToShow() {\n")
		                 .append( "forshow.style.display=\"\";\n")
		                 .append( "forprint.style.display=\"none\";\n")
		                 .append( "}\n")
		                 .append( "function show(object1,object2) {\n")
		                 .append( "if(object1.style.display==\"none\"){\n")
		                 .append( "object1.style.display=\"\";\n")
		                 .append( "object2.innerText=\"隐藏\";\n")
		                 .append( "}else if(object1.style.display==\"\"){\n")
		                 .append( "object1.style.display=\"none\";\n")
		                 .append( "object2.innerText=\"显示\";\n}\n")
		                 .append(  "}\n")
		                 .append("</SCRIPT>\n");
		return info;
	}
}
