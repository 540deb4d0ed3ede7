/*
 * Reads the result XML file named by the first argument as UTF-8 and prints the HTML page built
 * from it.
 */
import java.nio.file.Files;
import java.nio.file.Paths;

import xml2html.ToHtml;

/**
 * 示例：读取命令行给出的查询结果xml文件，打印转换后的html页面
 * 参数：xml文件 页面地址 下载地址
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
		System.out.println(ToHtml.RunXmltoHtml(xml, args[1], args[2], "", ""));
	}
}
