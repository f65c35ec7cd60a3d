/*
 * Converts between chat XML and MessageEntity objects in both directions. Parsing runs a
 * namespace-aware SAX reader over the given string, and MessageHandler collects one entity per
 * content element. Chat messages are written by string concatenation, with each value passed
 * through escapeXml. The room-operator and add-member forms are written by feeding SAX events into
 * a TransformerHandler that serializes to a StringWriter. All three writers put a ctype attribute
 * on a root content element and turn null values into the text "null" through String.valueOf.
 */
package com.brirara.message.testchatactivity.xmlparser.parser;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

public class ChatMessageParser implements IMessageParser {
	/**
	 * Element and attribute names for the two Transformer-based writers. MessageHandler matches
	 * closing tags against the same strings, so a value changed here alone makes that field go
	 * unset when the output is parsed back.
	 */
	private String content = "content";
	private String to_user_names = "to_user_names";
	private String to_user_ids = "to_user_ids";
	private String from_user_id = "from_user_id";
	private String from_user_name = "from_user_name";
	private String room_data = "room_data";
	private String op_type = "op_type";
	private String ctype = "ctype";
	private String room_id = "room_id";

	private String from_role = "from_role";
	private String from_admin = "from_admin";
	private String from_nickname = "from_nickname";
	private String from_avatar = "from_avatar";
	private String msg_text = "msg_text";
	private String msg_src = "msg_src";
	private String msg_duration = "msg_duration";
	private String msg_width = "msg_width";
	private String msg_height = "msg_height";
	private String msg_type = "msg_type";
	private String msg_video = "msg_video";
	private String date = "date";
	private String desc = "desc";

	@Override
	public List<MessageEntity> messageparse(String xml) throws IOException,ParserConfigurationException, SAXException {
		// 1.得到一个解析工厂
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// MessageHandler 按 localName 匹配
		factory.setNamespaceAware(true);
		// 不加载外部实体
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// External general and parameter entities are turned off and external DTDs resolve to empty
		// input, so parsing only reads the given string and never loads outside resources.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// 2.得到一个解析器
		SAXParser parser = factory.newSAXParser();
		// 3.得到一个读取器
		XMLReader reader = parser.getXMLReader();
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// 4.设置内容处理器
		MessageHandler messageHandler = new MessageHandler();
		// The handler creates its list in startDocument, so a new handler per call keeps the
		// results of different parses apart.
		reader.setContentHandler(messageHandler);
		// 5.读取文档
		StringReader xmlreader = new StringReader(xml);
		InputSource source = new InputSource(xmlreader);
		// parse runs synchronously, so when it returns every content element has passed through
		// MessageHandler.endElement. Malformed XML raises SAXException here and nothing is
		// returned.
		reader.parse(source);
		// The list holds entities in the order their closing content tags appeared. A document
		// without any content element yields an empty list, not null.
		return messageHandler.getMessages();
	}

	@Override
	public String serializeChatMessage(MessageEntity message) {
		// Because this string is built by hand, the output has no XML declaration and no
		// whitespace between elements. The ctype value is escaped too, because a raw double quote
		// would end the attribute early.
		String chat = "<content ctype=" + "\"" + escapeXml(message.getCtype()) + "\"" + ">";
		// These locals shadow the name fields, and the tag names here are literals, so changing a
		// field above does not change this output. Example: ctype 1, room_id r9 and msg_text a<b
		// produce <content ctype="1"><room_id>r9</room_id>…<msg_text>a&lt;b</msg_text>…, and any
		// getter returning null gives the text null.
		String room_id = "<room_id>" + escapeXml(message.getRoom_id()) + "</room_id>";
		String from_user_id = "<from_user_id>" + escapeXml(message.getFrom_user_id()) + "</from_user_id>";
		String from_role = "<from_role>" + escapeXml(message.getFrom_role()) + "</from_role>";
		String from_admin = "<from_admin>" + escapeXml(message.getFrom_admin()) + "</from_admin>";
		String from_nickname = "<from_nickname>" + escapeXml(message.getFrom_nickname()) + "</from_nickname>";
		String from_avatar = "<from_avatar>" +  escapeXml(message.getFrom_avatar()) + "</from_avatar>";
		String msg_text = "<msg_text>" + escapeXml(message.getMsg_text()) + "</msg_text>";
		String msg_src = "<msg_src>" + escapeXml(message.getMsg_src()) + "</msg_src>";
		String msg_duration = "<msg_duration>" + escapeXml(message.getMsg_duration()) + "</msg_duration>";
		String msg_width = "<msg_width>" + escapeXml(message.getMsg_width()) + "</msg_width>";
		String msg_height = "<msg_height>" + escapeXml(message.getMsg_height()) + "</msg_height>";
		String msg_type = "<msg_type>" + escapeXml(message.getMsg_type()) + "</msg_type>";
		String msg_video = "<msg_video>" + escapeXml(message.getMsg_video()) + "</msg_video>";
		String date = "<date>" + escapeXml(message.getDate()) + "</date>";
		
		// MessageHandler matches each closing tag by name, so it does not rely on this order. The
		// recipient lists, sender name, room data, op_type and desc are not written in this form.
		StringBuilder builder = new StringBuilder();
		builder.append(chat);
		builder.append(room_id);
		builder.append(from_user_id);
		builder.append(from_role);
		builder.append(from_admin);
		builder.append(from_nickname);
		builder.append(from_avatar);
		builder.append(msg_text);
		builder.append(msg_src);
		builder.append(msg_duration);
		builder.append(msg_width);
		builder.append(msg_height);
		builder.append(msg_type);
		builder.append(msg_video);
		builder.append(date);
		builder.append("</content>");
		return builder.toString();
	}

	// 转义XML特殊字符，null按"null"输出
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		// The output is never shorter than the input, so the input length is a lower bound for the
		// initial capacity.
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. All other characters are
			// copied unchanged.
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	@Override
	public String serializeChatRoomOperator(MessageEntity message)
			throws TransformerConfigurationException, SAXException {
		// 1.需要得到一个转化工厂
		SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
		// 2.转化工厂返回一个type的处理器
		TransformerHandler handler = factory.newTransformerHandler();
		// 3.转化处理器得到一个目标生成器
		Transformer tf = handler.getTransformer();
		// 4.指定生成格式
		tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		// INDENT adds line breaks between elements, so this output contains whitespace that
		// serializeChatMessage output lacks. Omitting the declaration makes the string start
		// directly with the content tag.
		tf.setOutputProperty(OutputKeys.INDENT, "yes");
		tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

		// The document is collected in memory, and str holds the complete text only after
		// endDocument below has finished the serializer.
		StringWriter str = new StringWriter();
		Result result = new StreamResult(str);
		// 5.设置方法返回了
		handler.setResult(result);
		// 6.进行文档操作
		handler.startDocument();

		// Only the qualified name ctype is set, with an empty URI and local name, which matches
		// the plain name that MessageHandler reads with getValue.
		AttributesImpl attr = new AttributesImpl();
		attr.clear();
		attr.addAttribute("", "", ctype, "string",String.valueOf(message.getCtype()));

		handler.startElement("", "", content, attr);

		// Each child follows the same start, characters, end sequence. The serializer escapes
		// markup characters in the text itself, so values are passed unescaped, unlike in
		// serializeChatMessage. Each startElement must be closed in reverse order before content
		// is ended.
		handler.startElement("", "", to_user_names, null);
		char[] chars = String.valueOf(message.getTo_user_names()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", to_user_names);

		handler.startElement("", "", to_user_ids, null);
		chars = String.valueOf(message.getTo_user_ids()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", to_user_ids);

		handler.startElement("", "", from_user_id, null);
		chars = String.valueOf(message.getFrom_user_id()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", from_user_id);

		handler.startElement("", "", from_user_name, null);
		chars = String.valueOf(message.getFrom_user_name()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", from_user_name);

		handler.startElement("", "", room_data, null);
		chars = String.valueOf(message.getRoom_data()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", room_data);

		handler.startElement("", "", date, null);
		chars = String.valueOf(message.getDate()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", date);

		handler.startElement("", "", op_type, null);
		chars = String.valueOf(message.getOp_type()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", op_type);

		handler.endElement("", "", content);

		// 7.结束文档
		handler.endDocument();
		return str.toString();
	}

	@Override
	public String serializeAddnumberOperator(MessageEntity message)
			throws TransformerConfigurationException, SAXException {
		// 1.需要得到一个TransformerFactory(转化工厂)
		SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
		// 2.转化工厂返回一个Transformerhandler(转化处理器，得到handler就可以操作xml文档)
		TransformerHandler handler = factory.newTransformerHandler();
		// 3.转化处理器可以得到一个目标生成器(需要设置Transformer指定生成格式)
		Transformer transformer = handler.getTransformer();
		// 4.设置Transformer(指定一些生成的语法规则)
		// OUTPUT_ENCODING
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		// INDENT
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// OMIT_XML_DECLARATION
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		// 5.设置目标生成器：(告诉Handler你生成的xml向什么地方释放)
		StringWriter sw = new StringWriter();
		// The setup matches serializeChatRoomOperator: indented output, no declaration, and a
		// StringWriter that is read only after endDocument.
		Result result = new StreamResult(sw);
		// 给handler设置结果
		handler.setResult(result);
		// 6.开始进行文档操作了
		handler.startDocument();

		// 开始处理对象了
		AttributesImpl attr = new AttributesImpl();
		attr.clear();
		// String.valueOf turns a null ctype into the text null instead of leaving the attribute
		// out.
		attr.addAttribute("", "", ctype, "string",String.valueOf(message.getCtype()));

		handler.startElement("", "", content, attr);

		// This form writes room and sender details plus desc. It has no recipient lists, room data
		// or op_type, and it also has no from_admin, which serializeChatMessage does write.
		handler.startElement("", "", room_id, null);
		char[] chars = String.valueOf(message.getRoom_id()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", room_id);

		handler.startElement("", "", from_user_id, null);
		chars = String.valueOf(message.getFrom_user_id()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", from_user_id);

		handler.startElement("", "", from_role, null);
		chars = String.valueOf(message.getFrom_role()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", from_role);

		handler.startElement("", "", from_nickname, null);
		chars = String.valueOf(message.getFrom_nickname()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", from_nickname);

		handler.startElement("", "", from_avatar, null);
		chars = String.valueOf(message.getFrom_avatar()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", from_avatar);

		handler.startElement("", "", desc, null);
		chars = String.valueOf(message.getDesc()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", desc);

		handler.startElement("", "", date, null);
		chars = String.valueOf(message.getDate()).toCharArray();
		handler.characters(chars, 0, chars.length);
		handler.endElement("", "", date);

		// Closing content last makes it the single root, and endDocument then completes the text
		// returned from sw.
		handler.endElement("", "", content);
		// 7.结束文档
		handler.endDocument();
		return sw.toString();
	}

}
