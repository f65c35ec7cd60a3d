package com.brirara.message.testchatactivity.xmlparser.parser;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;

import org.xml.sax.SAXException;

/**
 * The element names used by the serializers and read by MessageHandler form one shared set. An
 * element that the parser does not recognise is ignored when reading.
 */
public interface IMessageParser {//消息解析器

	/**
	 * 解析服务器返回的聊天信息
	 * 
	 * @param xml
	 * @return
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 */
	public List<MessageEntity> messageparse(String xml) throws IOException, ParserConfigurationException, SAXException ;

	/**
	 * 序列化发给服务器的聊天内容
	 * 
	 * @param message（消息类）
	 * @return
	 */
	public String serializeChatMessage(MessageEntity message);

	/**
	 * 序列化通知聊天组成员的增减操作
	 * 
	 * @param message
	 * @return
	 * @throws TransformerConfigurationException
	 * @throws SAXException
	 */
	public String serializeChatRoomOperator(MessageEntity message) throws TransformerConfigurationException, SAXException;

	/**
	 * 序列化群成员增加消息
	 * 
	 * @param message
	 * @return
	 */
	public String serializeAddnumberOperator(MessageEntity message)throws TransformerConfigurationException,SAXException;
}
