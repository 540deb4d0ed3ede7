/*
 * Turns an XML string of call-detail records into one complete HTML page. RunXmltoHtml parses it
 * through GetXmlInfo, emits one block per entry of the cdr_display list through getData_K, then
 * appends the pager, end HTML, scripts and watermark. Each block is built by nesting calls:
 * getSingleCusTable_K writes the header table, getAllModelTr or getSingleModelTr adds model
 * sections, and those sections are made of name, sums, title and data rows. Inner methods open
 * tables that their callers close, so the opening and closing strings in different methods depend
 * on each other. Values from the XML and the URLs pass through escapeHtml before they reach the
 * page.
 */
package xml2html;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;

public class ToHtml {

	private static transient Log log = LogFactory.getLog(ToHtml.class);
	
	/**
	 * Builds the page in document order: head and blocks, pager, closing markup, watermark, then
	 * body end. The watermark and the css string are appended as given, without escaping; an empty
	 * css selects Data.getCss() in getData_K.
	 */
	public static String RunXmltoHtml(String xml, String pageUrl, String downloadButton, String css, String watermark) throws Exception{
		
		log.debug(xml);
		Document doc = GetXmlInfo.loadString(xml);
		StringBuffer strBuf = new StringBuffer();
		
		GetXmlInfo.getTopInfo(doc,0);
		List cdr_displayList = GetXmlInfo.getCdr_displayList(doc);
		int cusSize = cdr_displayList.size();
		// After each block, "</TBODY></TABLE>" closes the cust{n}detail table that
		// getSingleCusTable_K opened for that block.
		for(int i=0; i < cusSize; i++){
			// flag 1 makes getSingleCusTable_K render every model of the block rather than only
			// the first.
			strBuf = strBuf.append(getData_K(doc,i,cusSize,1,css).toString());
			strBuf = strBuf.append("</TBODY>\n</TABLE>");		
		}
		strBuf = strBuf.append(getData_G(doc,cusSize,pageUrl,downloadButton));
		strBuf.append(watermark);
		strBuf = strBuf.append("</body>\n</html>");
		return strBuf.toString();
	}
	
	
	/**
	 * Builds the collapsible heading shown only when there are several blocks. If one of the three
	 * keys is missing, the NullPointerException is caught and logged. Fields read before the
	 * missing key keep their values, and later ones stay "".
	 */
	public static StringBuffer getCusInfoTable(Document doc, int cusNum){
		Map info = GetXmlInfo.getTopInfo(doc, cusNum);
		StringBuffer strBuf = new StringBuffer();
		
		String cust_name = "";
		String card_type = "";
		String card_num = "";
		try {
			cust_name = info.get("cust_name").toString();
			card_type = info.get("card_type").toString();
			card_num = info.get("card_num").toString();
			
		} catch (NullPointerException e) {
			e.printStackTrace();
			log.error(e+"==========>访问非法节点!");
		}
		strBuf.append("<div style=\"z-index:10000;position:relative;\">");
		
		strBuf.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" align=\"center\"><tbody>");
		strBuf.append("<tr class=\"content2\"><td class=\"tc\" align=\"left\">");
		// For cusNum 2 this yields id "cust2" and href "javascript:show(cust2detail,cust2)", which
		// pairs the link with the table id written in getSingleCusTable_K.
		strBuf.append("<a id=\"cust"+cusNum+"\" href=\"javascript:show(cust"+ String.valueOf(cusNum)+"detail,cust"+String.valueOf(cusNum)+")\">隐藏</a>");
		strBuf.append("<b>客户名称："+ escapeHtml(cust_name)+"</b> &nbsp;&nbsp;&nbsp; <b>证件类型："+escapeHtml(card_type)+"</b>");
		strBuf.append("&nbsp;&nbsp;&nbsp;<b>证件号码："+escapeHtml(card_num)+"</b>");
		strBuf.append("</td></tr></tbody>\n</table>\n</div>");
		
		return strBuf;
	}
	
	/**
	 * The page size is read from the index_info of the first block's first model, so one page
	 * setting applies to the whole document.
	 */
	public static StringBuffer getData_G(Document doc, int cusSize,String pageUrl,String downloadButton) throws Exception{
		StringBuffer strBuf = new StringBuffer();
		
		int page_size = NumberUtils.parseInt((String) ((Map)GetXmlInfo.getCdrInfo(doc, 0, 0).get("index_info")).get("page_size"));

		// Values -1 and 0 both mean no paging, so the pager markup is left out.
		if(page_size != -1 && page_size != 0) {

			strBuf.append(getData_pager(doc,pageUrl,downloadButton));
		}
		
		strBuf = strBuf.append(Data.getEndHtml(doc));
		
		// The checkpager script is always added, because the pager form's button calls
		// checkpager().
		strBuf = strBuf.append(Data.getCheckPagerScript());

		// cusSize is the customer count, so the script is added only for several customers.
		// That is also when getCusInfoTable emits the show() links.
		if(cusSize > 1) {
			strBuf = strBuf.append(Data.GetScript());
		}
		return strBuf;
	}
	
	
	/**
	 * The doctype and HEAD are written only for cusNum 0, so concatenating every block in
	 * RunXmltoHtml yields a single head.
	 */
	public static StringBuffer getData_K(Document doc, int cusNum, int cusSize, int flag, String css){
		StringBuffer strBuf = new StringBuffer();
		if(cusNum == 0){
			strBuf = strBuf.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n");
			strBuf = strBuf.append("<HTML><HEAD>\n");
			if ("".equals(css)) {
				strBuf.append(Data.getCss());
			} else {
				strBuf.append(css);
			}
			strBuf = strBuf.append("</HEAD>\n<BODY>\n");
		}
			
		if(cusSize > 1)
			strBuf = strBuf.append(getCusInfoTable(doc, cusNum));
		strBuf = strBuf.append(getSingleCusTable_K(doc, cusNum,flag));
		return strBuf;		
	}
	
	/**
	 * Returns three fixed closing sequences and reads neither argument.
	 */
	public static StringBuffer getSingleCusTable_G(Document doc, int cusNum){
		StringBuffer strBuf = new StringBuffer();
		strBuf = strBuf.append("</tbody>\n</TABLE>\n</TD></TR>\n");
		strBuf = strBuf.append("</tbody>\n</TABLE>\n</TD></TR>\n<TR><TD><BR></TD></TR>\n");
		strBuf = strBuf.append("</TBODY>\n</TABLE><br>");
		return strBuf;
	}
	
	/**
	 * The returned table has id cust{n}detail with an empty display style, which is the element
	 * the show() links refer to. flag 1 renders all models and flag 2 only model index 0; any
	 * other flag renders no model rows. A missing header key is caught, leaving later fields as
	 * "".
	 */
	public static String getSingleCusTable_K(Document doc, int custNum, int flag) {


		Map info = GetXmlInfo.getTopInfo(doc, custNum);
		String cust_name = "";
		String bill_id = "";
		String query_time = "";
		String cdr_type = "";
		String query_cycle ="";
		try {
			cust_name = info.get("cust_name").toString();
			bill_id = info.get("bill_id").toString();
			query_cycle = info.get("query_cycle").toString();
			query_time = info.get("query_time").toString();
			cdr_type = info.get("cdr_type").toString();
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf = strBuf.append("<TABLE cellSpacing=0 cellPadding=0 width=\"100%\" align=center border=0 id=cust"
				+ custNum + "detail style=\"display:\">\n<TBODY>\n");
		strBuf = strBuf.append("<TR><TD align=left colSpan=2></TD></TR>\n<TR><TD>&nbsp;</TD></TR>\n");
		strBuf = strBuf.append("<TR align=middle><TD colSpan=2><B><FONT color=#834141 size=3>中 国 移 动 通 信 客 户 详 单</FONT></B></TD></TR>\n<TR><TD>&nbsp;</TD></TR>\n");
		strBuf = strBuf.append("<TR><TD>\n<TABLE width=\"100%\">\n<TBODY>\n<TR class=title><TD width=\"50%\">客户姓名："
				+ escapeHtml(cust_name) + "</TD>\n");
		strBuf = strBuf.append("<TD width=\"50%\">号码:"+escapeHtml(bill_id)+"</TD></TR>\n<TR class=title><TD width=\"50%\">查询周期:"+escapeHtml(query_cycle)+"</TD>\n");
		strBuf = strBuf.append("<TD width=\"50%\">查询日期:"+escapeHtml(query_time)+"</TD></TR>\n<TR class=title><TD width=\"50%\">详单类型:"+escapeHtml(cdr_type)+"</TD></TR>\n");
		strBuf = strBuf.append("</TBODY>\n</TABLE>\n</TD></TR>\n");
		if(flag == 1)
		strBuf = strBuf.append(getAllModelTr(doc,custNum));
		if(flag == 2)
		strBuf = strBuf.append(getSingleModelTr(doc, custNum,0));
		return strBuf.toString();
	}
	
	/**
	 * Each getSingleModelTr result leaves two tables open: the pagecontent table and the data
	 * table. The two closing strings in the loop close them and add a blank spacer row. The final
	 * closing string closes the wrapper table opened first.
	 */
	public static StringBuffer getAllModelTr(Document doc, int cusNum){
		
		StringBuffer strBuf = new StringBuffer();
		strBuf = strBuf.append("<TR><TD><TABLE cellSpacing=0 cellPadding=0 width=\"100%\" align=center border=0>\n<tbody>\n");
		List cdrList = GetXmlInfo.getCdrList(doc, cusNum);
		int modelSize = cdrList.size();
		for(int j=0; j<modelSize; j++){
			strBuf = strBuf.append(getSingleModelTr(doc,cusNum,j));
			strBuf = strBuf.append("</tbody>\n</TABLE>\n</TD></TR>\n");
			strBuf = strBuf.append("</tbody>\n</TABLE>\n</TD></TR>\n<TR><TD><BR></TD></TR>\n");
		}
		strBuf = strBuf.append("</tbody>\n</TABLE>\n</TD></TR>\n");
		return strBuf;
		
	}
		
	/**
	 * Returns with the pagecontent table and the data table from getSingleModelDataTr still open;
	 * the caller must close both.
	 */
	public static StringBuffer getSingleModelTr(Document doc, int cusNum, int modelNum){
		
		StringBuffer strBuf = new StringBuffer();
		strBuf = strBuf.append("<TR><TD class=\"pagecontent\">\n<TABLE cellSpacing=0 cellPadding=0 width=\"100%\" align=\"center\" border=0>\n<tbody>\n");
		strBuf = strBuf.append(getModelNameTr(doc,cusNum,modelNum));
		strBuf = strBuf.append(getSingleModelSumTr(doc,cusNum,modelNum));
		strBuf = strBuf.append(getSingleModelDataTr(doc,cusNum,modelNum));
		return strBuf;
	}
	
	
	public static StringBuffer getModelNameTr(Document doc, int cusNum, int modelNum){
		StringBuffer strBuf = new StringBuffer();
		Map cdrInfo = GetXmlInfo.getCdrInfo(doc, cusNum, modelNum);
		// Unlike the header fields, a missing modelName key is not caught here and the
		// NullPointerException propagates.
		String modelName = cdrInfo.get("modelName").toString();
		strBuf = strBuf.append("<TR class=title_new><TD><CENTER>"+escapeHtml(modelName)+"</CENTER></TD></TR>\n");
		return strBuf;
	}
	
	public static StringBuffer getSingleModelDataTr(Document doc, int cusNum, int modelNum){
		StringBuffer strBuf = new StringBuffer();
		strBuf = strBuf.append("<TR><TD>\n<TABLE cellSpacing=0 cellPadding=0 width=\"100%\" border=0>\n<tbody>\n");
		strBuf = strBuf.append(getSingleModelTitle(doc,cusNum,modelNum));
		strBuf = strBuf.append(getSingleModelData(doc,cusNum,modelNum));
		return strBuf;
	}
	
	/**
	 * Writes one header cell per title, in list order.
	 */
	public static StringBuffer getSingleModelTitle(Document doc, int cusNum, int modelNum){
		StringBuffer strBuf = new StringBuffer();
		List SingleModelTitles = GetXmlInfo.getSingleModelTitles(doc, cusNum, modelNum);
		strBuf = strBuf.append("<TR class=listtitle align=middle>\n");
		for(int i=0; i < SingleModelTitles.size(); i++){
			strBuf = strBuf.append("<TD class=tl>" + escapeHtml(SingleModelTitles.get(i)) + "</TD>\n");
		}
		strBuf = strBuf.append("</TR>\n");
		return strBuf;
	}	
	
	
	/**
	 * Rows are written only when the model element has a "values" child. Otherwise the data table
	 * holds only its title row.
	 */
	public static StringBuffer getSingleModelData(Document doc, int cusNum, int modelNum){
		StringBuffer strBuf = new StringBuffer();
		
		if(((Element) GetXmlInfo.getCdrList(doc, cusNum).get(modelNum)).element("values") != null){
		List<List> dataList = GetXmlInfo.getValues(doc, cusNum, modelNum);
		int dataArraySize = dataList.size();
		int dataValueSize = 0;
		for(int i=0; i < dataArraySize; i++){
			strBuf = strBuf.append("<TR class=content2 align=middle>\n");
			// The cell count is taken per row, so rows of different lengths each render all their
			// own cells.
			dataValueSize = dataList.get(i).size();
			for(int j=0; j<dataValueSize; j++){
				// The trailing &nbsp; keeps empty cells drawn.
				strBuf = strBuf.append("<TD class=tc>" + escapeHtml(dataList.get(i).get(j)) + "&nbsp;</TD>\n");
			}
			strBuf = strBuf.append("</TR>\n");
		}
		}

		return strBuf;
	}
	
	
	/**
	 * A null sums list produces one empty table and a spacer row. Otherwise each sums map becomes
	 * its own table: a sumsName heading followed by one key/value row per remaining entry. The
	 * rows follow the map's iteration order.
	 */
	public static StringBuffer getSingleModelSumTr(Document doc, int cusNum, int modelNum){
		
		StringBuffer strBuf = new StringBuffer();
		
		GetXmlInfo.getCdrInfo(doc, cusNum, modelNum);
		
		List sumsList = GetXmlInfo.getSums(doc, cusNum, modelNum);
        
		if(sumsList == null){ 
			strBuf = strBuf.append("<TR><TD><TABLE cellSpacing=0 cellPadding=0 width=\"100%\" border=0>\n<tbody>\n</tbody>\n</TABLE>\n</TD></TR>\n<TR><TD><BR></TD></TR>\n");
			}
		else{
		for(int i=0; i<sumsList.size(); i++){
		    
			Map sumsMap = (Map) sumsList.get(i);
			strBuf = strBuf.append("<TR><TD><TABLE cellSpacing=0 cellPadding=0 width=\"100%\" border=0>\n<tbody>\n"
					+ "<tr class=title> <td  width=\"25%\">"+escapeHtml(sumsMap.get("sumsName"))+"</td> </tr>\n");
			
			
			
			// Removing the name keeps it from being repeated as a key/value row; this changes the
			// map returned by getSums.
			sumsMap.remove("sumsName");
			Set set = sumsMap.entrySet();
			Iterator iter = set.iterator();
			while(iter.hasNext()){
				Map.Entry mapentry=(Map.Entry) iter.next();
				strBuf = strBuf.append("<tr class=\"content2\" align=middle>\n"+
						"<td class=\"tc\" width=\"50%\" align=left>"+escapeHtml(mapentry.getKey())+"</td>\n");
			    strBuf = strBuf.append("<td class=\"tc\" width=\"50%\" align=left>"+escapeHtml(mapentry.getValue())+"</td></tr>\n");
			}
		    strBuf = strBuf.append("</tbody>\n</TABLE>\n</TD></TR>\n<TR><TD><BR></TD></TR>\n");
			
		    }
		}
		return strBuf;

	}
	
	public static StringBuffer getData_pager(Document doc,String pageUrl,String downloadButton){
		// pageUrl is escaped once here, so every href and the form action below use the escaped
		// form.
		pageUrl = escapeHtml(pageUrl);
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<div align=\"center\"><div style=\"z-index:10000;position:relative;\">" +
				"<table align=center><tr class=\"content2\"><td width=100%  align=center>");
		Map indexInfo = (Map)GetXmlInfo.getCdrInfo(doc, 0, 0).get("index_info");
		int total_index = NumberUtils.parseInt((String) indexInfo.get("total_index"));
		int page_index = NumberUtils.parseInt((String) indexInfo.get("page_index"));
		int page_size = NumberUtils.parseInt((String) indexInfo.get("page_size"));
		int total_page = 0;
		if(page_size == 0) {
			total_page = 0;
		} else {
			// Ceiling division: with total_index 45 and page_size 10, 45 % 10 is 5, so total_page
			// is 4 + 1 = 5. A page_size of 0 skips the division.
			total_page = (total_index % page_size == 0) ? (total_index / page_size) : (total_index / page_size + 1);
		}
		strBuf.append("当前第" + page_index + "页&nbsp;&nbsp;&nbsp;");
		// The previous-page link is omitted on page 1.
		if (page_index != 1) {
			strBuf.append("<a href=\"" + pageUrl + "&pageIndex=" +(page_index -1)+"\">上一页</a>&nbsp;&nbsp;");
		}
		// Fewer than 10 pages are all listed. From 10 pages up, pages 1 to 10 are listed while
		// page_index is 6 or less. Past that, a window from page_index-5 to page_index+4 is shown,
		// capped at total_page: page 8 of 20 shows 3 to 12, and page 18 of 20 shows 13 to 20.
		if(total_page < 10){
			for(int i=1; i<=total_page; i++){
				if(i == page_index){
					strBuf.append(i + "&nbsp;");
				}else{
					strBuf.append("<a href=\"" + pageUrl + "&pageIndex=" +i+"\">" + i + "</a>&nbsp;");
				}
			}
		}else if(page_index <= 6){
			for(int i=1; i<=10; i++){
				if(i == page_index){
					strBuf.append(i + "&nbsp;");
				}else{
					strBuf.append("<a href=\"" + pageUrl + "&pageIndex=" +i+"\">" + i + "</a>&nbsp;");
				}
			}
		}else{
			for(int i=page_index - 5; i<=page_index + 4 && i <= total_page; i++){
				if(i == page_index){
					strBuf.append(i + "&nbsp;");
				}else{
					strBuf.append("<a href=\"" + pageUrl + "&pageIndex=" +i+"\">" + i + "</a>&nbsp;");
				}
			}
		}
		// The next-page link is omitted when the current page equals total_page.
		if (page_index != total_page) {
            strBuf.append("&nbsp;<a href=\"" + pageUrl + "&pageIndex=" + (page_index + 1) + "\">下一页</a>&nbsp;&nbsp;");
		}
		strBuf.append("\n<form name=\"pager\" action=\""+pageUrl+"\" method=\"post\">");
		strBuf.append("共"+total_page+"页&nbsp;&nbsp;转到第");
		strBuf.append("\n<input type=\"text\" size=\"3\" name=\"pageIndex\" ");
		// These handlers strip non-digits as the user types or pastes, so only digits remain in
		// the page box.
		strBuf.append("onkeyup=\"this.value=this.value.replace(/\\D/g,'')\" ");
		strBuf.append("onafterpaste=\"this.value=this.value.replace(/\\D/g,'')\"");
		strBuf.append(">页");
		// The hidden totalPage field carries the page count to the form for checkpager().
		strBuf.append("\n<input name=\"totalPage\" type=\"hidden\" value=\"" + total_page + "\" />");
		
		// The button has type button, so pressing it only calls checkpager() and does not submit
		// the form by itself.
		strBuf.append( "\n<button type=\"button\" onclick=\"checkpager()\" style=\"font-size:12px\">确定</button></form>");
		
		// A download form posting to the downloadButton URL appears only when there are more than
		// 3000 records in total.
		if(total_index > 3000){
			strBuf.append("<form action=\""+escapeHtml(downloadButton)+"\" method=\"post\">");
			strBuf.append("<button type=\"submit\">下载</button></form>");
		}
		
		strBuf.append("</td></tr></table></div></div><br/>\n");
		return strBuf;
	}
	
	/**
	 * Every value goes through here before it reaches the page; a null becomes the text "null" via
	 * String.valueOf. Quotes are escaped too, because pageUrl and downloadButton are also placed
	 * inside href and action attributes.
	 */
	private static String escapeHtml(Object value) {
		// Each character is replaced independently in one pass, so text that is already escaped is
		// escaped again: "&amp;" becomes "&amp;amp;".
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
