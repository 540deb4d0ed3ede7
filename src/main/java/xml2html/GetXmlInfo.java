/*
 * Reads query-result XML with dom4j and pulls out the pieces a page needs. The root element return
 * holds error_code, error_msg and notes plus cdr_display elements; each cdr_display has header
 * fields and cdr children, and each cdr carries index_info, titles, values rows and optional sums.
 * A Document is loaded once with loadString or loadPath and then passed, with zero-based indexes,
 * to the accessors, each of which reselects cdr_display from the root. The hint, top-info and
 * cdr-info methods catch exceptions and return empty or partly null maps, while getCdrList,
 * getSums, getSingleModelTitles and getValues let exceptions reach the caller.
 */
package xml2html;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class GetXmlInfo{
	
  private static transient Log log = LogFactory.getLog(GetXmlInfo.class);
  
  /**
   * 创建不解析外部实体的SAXReader
   */
  private static SAXReader newSafeReader() throws SAXException
  {
    // Disabling external general and parameter entities and external DTD loading keeps the parser
    // from fetching outside files named in a DOCTYPE; if the parser rejects a feature, the
    // SAXException reaches the loaders' catch blocks.
    SAXReader reader = new SAXReader();
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return reader;
  }
  
  /**
   * 解析XML字符串然后生成Document对象
   * @return Document，生成的Document对象
   */
  public static Document loadString(String xml)
  {
	  
    Document doc = null;
    try
    {
    	// On any setup or parse error the method logs and returns null, and the accessors below
    	// dereference the Document without checking.
    	doc = newSafeReader().read(new StringReader(xml));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      log.error(e + "获取Document节点失败");
    }
    return doc;
  }
  /**
   * 装载XML文件然后生成Document对象
   * @param filename，String对象，装载xml的路径，绝对路径
   * @return Document，生成的Document对象
   */
  public static Document loadPath(String filename)
  {
    Document document = null;
    try
    {
      SAXReader saxReader = newSafeReader();
       document = saxReader.read(new File(filename));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      log.error(ex + "获取Document节点失败");
    }
    return document;
  }
  /**
   * 获取xml中的所有cdr_display结点，结点下的cdr为模块
   */
  public static List getCdr_displayList(Document doc)
  {
    // The XPath is relative to the document node, so it matches cdr_display children of a root
    // element named return; any other root name yields an empty list.
    List cdr_displayList = doc.selectNodes("return/cdr_display");
    return cdr_displayList;
  }
  /**
   * 获取指定cdr_display下的所有cdr结点，即一个查询结果中包含的多个详单片段
   */
  public static List getCdrList(Document doc,int cdr_displayIndex)
  {
    // An index outside the list makes List.get throw IndexOutOfBoundsException, which is not
    // caught here.
    Element cdr_display = (Element) getCdr_displayList(doc).get(cdr_displayIndex);    
    List cdrList = cdr_display.selectNodes("cdr");
    return cdrList;
  }
  /**
   * 获取xml查询结果包括成功及失败后的提示信息
   * <return><error_code>yyyyyyyy</error_code><error_msg>xxxxxx</error_msg><notes>zzzzzz</notes></return>
   */
  public static Map<String, String> getXmlHint(Document doc)
  {
    Map<String, String> hintMap = new HashMap<String, String>();
    try
    {
      Element root = doc.getRootElement();
      // All three reads come before any put, so one missing element aborts the block and the map
      // is returned empty, never partly filled.
      String error_codeValue = root.element("error_code").getTextTrim();
      String error_msgValue = root.element("error_msg").getTextTrim();
      String notesValue = root.element("notes").getTextTrim();

      hintMap.put("error_code", error_codeValue);
      hintMap.put("error_msg", error_msgValue);
      hintMap.put("notes", notesValue);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      
    }
    return hintMap;
  }
  /**
   * 获取指定cdr_display的顶层信息
   */
  public static Map<String, String> getTopInfo(Document doc,int cdr_displayIndex)
  {
    Map<String, String> totalInfoMap = new HashMap<String, String>();
    try
    {
      // As in getXmlHint, the seven reads precede the puts, so an out-of-range index or any
      // missing field leaves the returned map empty.
      Element cdr_display = (Element) getCdr_displayList(doc).get(cdr_displayIndex);
      //	  获取总的详单查询结果中顶层信息
      String cust_nameValue = cdr_display.element("cust_name").getTextTrim();
      String bill_idValue = cdr_display.element("bill_id").getTextTrim();
      String card_typeValue = cdr_display.element("card_type").getTextTrim();
      String card_numValue = cdr_display.element("card_num").getTextTrim();
      String query_cycleValue = cdr_display.element("query_cycle").getTextTrim();
      String query_timeValue = cdr_display.element("query_time").getTextTrim();
      String cdr_typeValue = cdr_display.element("cdr_type").getTextTrim();

      totalInfoMap.put("cust_name", cust_nameValue);
      totalInfoMap.put("bill_id", bill_idValue);
      totalInfoMap.put("card_type", card_typeValue);
      totalInfoMap.put("card_num", card_numValue);
      totalInfoMap.put("query_cycle", query_cycleValue);
      totalInfoMap.put("query_time", query_timeValue);
      totalInfoMap.put("cdr_type", cdr_typeValue);

    }
    catch (Exception ex)
    {
      ex.printStackTrace();      
    }
    return totalInfoMap;
  }
  
  /**
   * 每个cdr结点的信息包括displayName属性和index_info子结点，包括总的记录数等
   */
  public static Map<String,Object> getCdrInfo(Document doc,int cdr_displayIndex, int cdrIndex)
  {
	Map<String,Object> cdrInfo = new HashMap<String,Object>();
    Map<String,String> indexInfo = new HashMap<String,String>();
    Element cdr = null;
    Element index_info = null;
    String total_indexValue = null;
	String page_indexValue = null;
	String page_sizeValue = null;
	
    try
    {
      // A missing cdr or index_info child stops the reads, leaving the later page values null;
      // indexInfo still receives all three keys, some mapped to null.
      cdr = (Element) getCdrList(doc,cdr_displayIndex).get(cdrIndex);
      index_info = cdr.element("index_info");
      total_indexValue = index_info.element("total_index").getTextTrim();
      page_indexValue = index_info.element("page_index").getTextTrim();
      page_sizeValue = index_info.element("page_size").getTextTrim();
    }
    catch (Exception e)
    {
      log.error("该详单没有明细。");
    }
    
    indexInfo.put("total_index", total_indexValue);
    indexInfo.put("page_index", page_indexValue);
    indexInfo.put("page_size", page_sizeValue);
    String ModelName="";
    try{
    	// ModelName stays "" only when cdr itself was not found; a cdr with no display_name
    	// attribute gives null.
    	ModelName= cdr.attributeValue("display_name");
    }catch(Exception e){
        log.error("该详单没有数据。");
    }
    cdrInfo.put("index_info", indexInfo);
    cdrInfo.put("modelName",ModelName);
    return cdrInfo;
  }

  /**
   * 获取cdr结点下的汇总信息（sums），没有sum结点时返回null
   */
  public static List getSums(Document doc,int cdr_displayIndex, int cdrIndex)
  {
	List retSumsList = new ArrayList();  
	Element cdrElement = (Element) getCdrList(doc,cdr_displayIndex).get(cdrIndex);
    int sumSize = cdrElement.selectNodes("sums/sum").size();
    // Null, not an empty list, signals that no sums/sum element exists.
    if(sumSize<=0)
    	return null;
    List sumsList = cdrElement.selectNodes("sums");
    for(int i=0;i<sumsList.size();i++){
    	//每个sums保存在一个map集合中，map(sum的display_name,sum值)
    	Map<String,String> sumMap=new LinkedHashMap<String,String>();
    	Element sumsnode=(Element)sumsList.get(i);
    	Iterator iter = sumsnode.elementIterator("sum");
    	String sumName="";
		while (iter.hasNext())
		{
		  Element sumE = (Element) iter.next();
		  sumName =  sumE.attributeValue("display_name");
		  String sumValue = sumE.getTextTrim();
		  sumMap.put(sumName, sumValue);
		  // sumsName is rewritten on every sum, so in the LinkedHashMap it sits after the first
		  // sum: sums named 合计 holding a=1 and b=2 gives {a=1, sumsName=合计, b=2}. A sums element
		  // with no sum children adds an empty map.
		  sumMap.put("sumsName", sumsnode.attributeValue("display_name"));
		}
		retSumsList.add(sumMap);
    }
    
    return retSumsList;
  }
  
  /**
   * 获取结点的标题
   * @param doc当前的查询的结果，代表解析后的xml片段
   * @param cdrIndex 当前第cdrIndex个详单
   */
  public static List<String> getSingleModelTitles(Document doc,int cdr_displayIndex, int cdrIndex)
  {
    /**
     * @return titles，该list包含title的集合
     */
    List<String> titles = new ArrayList<String>();
    Element cdr = (Element) getCdrList(doc,cdr_displayIndex).get(cdrIndex);
    /**
     * 获取所选择cdr的所有标题节点
     */
    Iterator iter = cdr.element("titles").elementIterator("title");

    String titleValue = "";
    while (iter.hasNext())
    {
      Element titleE = (Element) iter.next();
      titleValue = titleE.getTextTrim();
      titles.add(titleValue);
    }
    return titles;
  }
  
  
  /**
   * 获取cdr结点的数值，每个l结点为一行，行内为各c结点的文本
   */
  public static List<List> getValues(Document doc,int cdr_displayIndex, int cdrIndex)
  {
	  List<List> values = new ArrayList<List>();

		Element valuesE = ((Element) getCdrList(doc,cdr_displayIndex).get(cdrIndex))
				.element("values");
		// Each l element becomes one row of its c texts in document order, so rows may differ in
		// length from each other and from the titles list.
		Iterator iter1 = valuesE.elementIterator("l");
		String valueV = "";
		while (iter1.hasNext()) {
			List<String> value = new ArrayList<String>();
			Element lE = (Element) iter1.next();
			Iterator iter2 = lE.elementIterator("c");
			while (iter2.hasNext()) {
				Element cE = (Element) iter2.next();
				valueV = cE.getTextTrim();
				value.add(valueV);
			}
			values.add(value);
		}
		return values;
  }
}
