/*
 * Builds MessageEntity objects from SAX events. startDocument creates an empty list and a text
 * buffer. startElement clears the buffer and, on a content tag, starts a new entity carrying its
 * ctype attribute. characters appends text, and endElement copies the buffered text into the field
 * named by the closing tag; a closing content tag adds the entity to the list. Tags are matched by
 * localName, which can be empty unless the parser is namespace-aware, as messageparse configures
 * it.
 */
package com.brirara.message.testchatactivity.xmlparser.parser;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MessageHandler extends DefaultHandler {
	private ArrayList<MessageEntity> messages;
	/**
	 * This is the entity of the most recently opened content element. Field elements are expected
	 * inside a content element so that their setters have a target.
	 */
	private MessageEntity messageEntity;
	/**
	 * Holds only the text seen since the last start tag, because startElement empties it.
	 */
	private StringBuilder builder;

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

	/**
	 * Returns null before parsing starts. Afterwards it returns the handler's own list, and a
	 * later parse with this handler creates a new one.
	 */
	public List<MessageEntity> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<MessageEntity> messages) {
		this.messages = messages;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// A parser may deliver one element's text in several chunks, so they are appended rather
		// than assigned. Entities such as &amp; arrive already decoded.
		builder.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/**
	 * 遇到结束标签的时候，调用
	 * 
	 * @param localName
	 *            不带前缀的标签
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// For <msg_text>hi</msg_text>, startElement empties the buffer, characters adds hi, and
		// here setMsg_text receives hi. A repeated field element overwrites the earlier value, and
		// unknown tags are ignored.
		if (localName.equals(to_user_names)) {
			messageEntity.setTo_user_names(builder.toString());
		} else if (localName.equals(to_user_ids)) {
			messageEntity.setTo_user_ids(builder.toString());
		} else if (localName.equals(from_user_id)) {
			messageEntity.setFrom_user_id(builder.toString());
		} else if (localName.equals(from_user_name)) {
			messageEntity.setFrom_user_name(builder.toString());
		} else if (localName.equals(room_data)) {
			messageEntity.setRoom_data(builder.toString());
		} else if (localName.equals(date)) {
			messageEntity.setDate(builder.toString());
		} else if (localName.equals(op_type)) {
			messageEntity.setOp_type(builder.toString());
		} else if (localName.equals(room_id)) {
			messageEntity.setRoom_id(builder.toString());
		} else if (localName.equals(from_role)) {
			messageEntity.setFrom_role(builder.toString());
		} else if (localName.equals(from_admin)) {
			messageEntity.setFrom_admin(builder.toString());
		} else if (localName.equals(from_nickname)) {
			messageEntity.setFrom_nickname(builder.toString());
		} else if (localName.equals(from_avatar)) {
			messageEntity.setFrom_avatar(builder.toString());
		} else if (localName.equals(msg_text)) {
			messageEntity.setMsg_text(builder.toString());
		} else if (localName.equals(msg_src)) {
			messageEntity.setMsg_src(builder.toString());
		} else if (localName.equals(msg_duration)) {
			messageEntity.setMsg_duration(builder.toString());
		} else if (localName.equals(msg_width)) {
			messageEntity.setMsg_width(builder.toString());
		} else if (localName.equals(msg_height)) {
			messageEntity.setMsg_height(builder.toString());
		} else if (localName.equals(msg_type)) {
			messageEntity.setMsg_type(builder.toString());
		} else if (localName.equals(msg_video)) {
			messageEntity.setMsg_video(builder.toString());
		} else if (localName.equals(desc)) {
			messageEntity.setDesc(builder.toString());
		} else if (localName.equals(content)) {
			messages.add(messageEntity);
		}
	}

	/**
	 * 扫描到文档(document)的开始标签的时候，调用
	 */
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		messages = new ArrayList<MessageEntity>();
		builder = new StringBuilder();
	}

	/**
	 * 遇到标签的时候，调用
	 * 
	 * @param localName
	 *            不带前缀的标签
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals(content)) {
			messageEntity = new MessageEntity();
			// getValue returns null when the attribute is absent, so ctype stays null.
			messageEntity.setCtype(attributes.getValue(ctype));
		}
		// Clearing on every start tag, not only on field tags, drops whitespace and text that came
		// before this element.
		builder.setLength(0);
	}
}
