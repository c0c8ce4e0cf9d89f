/*
 * Stores a product list as the file goods.xml in the root of external storage and reads it back.
 * saveGoods writes the XML made by toXml, loadGoods returns the whole file as a UTF-8 string, and
 * parseXml turns such a string back into EProduct objects, so a round trip is saveGoods,
 * loadGoods, then parseXml. Each Commodity element holds the id, amount, price, CanSelect,
 * Selected and Action. A null price, CanSelect or Selected is written as an empty element and read
 * back as null. Every method prints and swallows its exceptions, returning "", false or a partial
 * list instead of throwing.
 */
package com.norterix.udistributestore.utils;

import android.os.Environment;
import android.util.Xml;

import com.norterix.udistributestore.entity.model.EProduct;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class GoodsXmlUtil {
	private static String fileName = "goods.xml";
	
	/**
	 * 保存商品
	 */
	public static void saveGoods(List<EProduct> list) {
		try {
			// FileOutputStream replaces any existing goods.xml; an empty list writes an empty
			// file, because toXml then returns "".
			File dir = Environment.getExternalStorageDirectory();
			File file = new File(dir, fileName);
			FileOutputStream output = new FileOutputStream(file);
			output.write(toXml(list).getBytes());
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 读取商品
	 */
	public static String loadGoods() {	
		String res="";
	     try{
			 // Same location as saveGoods. A missing file or unreadable storage is printed and ""
			 // is returned, which parseXml turns into an empty list.
			 FileInputStream fin = new FileInputStream(Environment.getExternalStorageDirectory()+"/"+fileName);
			 int length = fin.available();
			 
			 byte [] buffer = new byte[length];
			 fin.read(buffer);    
			 res = new String(buffer, "UTF-8");
			 fin.close();
	     }catch(Exception e){
	        e.printStackTrace(); 
	     }
		 return res;
	}
	
	/**
	 * 删除XML文件
	 */
	public static boolean deleteGoods(){
		String path=Environment.getExternalStorageDirectory()+"/"+fileName;
		File file = new File(path);
		// Returns false both when there is no file and when the delete fails.
		if(file.exists()){
			return file.delete();
		}
		return false;
	}
	/**
	 * 用它来创建一个xml
	 * 
	 * @return 成功创建xml字符串
	 */
	public static String toXml(List<EProduct> list) {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			// An empty list never starts the document, so the result is "" rather than an empty
			// Message element.
			if (list.size() > 0) {
				serializer.setOutput(writer);

				serializer.startDocument("utf-8", true);
				// <Message>
				serializer.startTag("", "Message");
				for (int i = 0; i < list.size(); i++) {
					// <Commodity>
					serializer.startTag("", "Commodity");
					EProduct pt = list.get(i);
					// <CommodityId>1111</CommodityId>
					serializer.startTag("", "CommodityId");
					serializer.text(pt.getCommodityId());
					serializer.endTag("", "CommodityId");
					// <CommodityAmount></CommodityAmount>
					serializer.startTag("", "CommodityAmount");
					serializer.text(String.valueOf(pt.getCount()));
					serializer.endTag("", "CommodityAmount");
					// <CommodityPrice></CommodityPrice>
					serializer.startTag("", "CommodityPrice");
					// Null becomes empty text, which parseXml reads back as null because the
					// element then has no child node.
					serializer.text(pt.getPrice() == null ? "" : String
							.valueOf(pt.getPrice()));
					serializer.endTag("", "CommodityPrice");
					// <CanSelect></CanSelect>
					serializer.startTag("", "CanSelect");
					serializer.text(pt.getCanSelect() == null ? "" : pt
							.getCanSelect());
					serializer.endTag("", "CanSelect");
					// <Selected></Selected>
					serializer.startTag("", "Selected");
					serializer.text(pt.getSelected() == null ? "" : pt
							.getSelected());
					serializer.endTag("", "Selected");
					// <Action></Action>
					serializer.startTag("", "Action");
					serializer.text(pt.getAction()+"");
					serializer.endTag("", "Action");
					// </Commodity>
					serializer.endTag("", "Commodity");					
				}
				// </Message>
				serializer.endTag("", "Message");

				serializer.endDocument();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}
	
	/**
	 * 通过XML字符串来创建一个EProduct List
	 */
	public static List<EProduct> parseXml(String xml){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();	
		List<EProduct> list=new ArrayList<EProduct>();
		DocumentBuilder builder;
		try {
			InputStream inputstream = new ByteArrayInputStream(xml.getBytes());
			builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputstream);
			Element element = document.getDocumentElement();
			// getElementsByTagName searches all descendants in document order, so commodities come
			// back in the order toXml wrote them.
			NodeList allNodes = element.getElementsByTagName("Commodity");
			for(int i=0;i<allNodes.getLength();i++){
				EProduct ret=new EProduct();
				Element e=(Element)allNodes.item(i);
				// CommodityId, CommodityAmount and Action are required. A missing element or empty
				// text throws, the catch below swallows it, and the list keeps only the
				// commodities read before the bad one.
				ret.setCommodityId(((Element) e.getElementsByTagName("CommodityId").item(0)).getFirstChild().getNodeValue());
				String price = childText(e, "CommodityPrice");
				// For example, "12.5" gives 12.5f, while an empty price element stays null.
				ret.setPrice(price == null ? null : Float.valueOf(price));
				ret.setCount(Integer.valueOf(((Element) e.getElementsByTagName("CommodityAmount").item(0)).getFirstChild().getNodeValue()));
				ret.setCanSelect(childText(e, "CanSelect"));
				ret.setSelected(childText(e, "Selected"));
				ret.setAction(Integer.valueOf(((Element) e.getElementsByTagName("Action").item(0)).getFirstChild().getNodeValue()));
				list.add(ret);				
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads the text of the first descendant with this tag, or null when that element is empty; a
	 * missing element throws NullPointerException back to the caller.
	 */
	private static String childText(Element e, String tag) {
		Node n = ((Element) e.getElementsByTagName(tag).item(0)).getFirstChild();
		return n == null ? null : n.getNodeValue();
	}
}
