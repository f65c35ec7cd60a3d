/*
 * Declares the storage operations for the message list: creating and closing the store, inserting,
 * deleting by row id, fetching by teacher id, updating and clearing. Insert and update take name
 * before id_teacher, while MessageDataBuilder.getInsertStruct takes id_teacher before name.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.datebase;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;

import java.util.ArrayList;

/**
 * desc: local message database maintenance layer
 */
public interface MessageDataBase extends SQLDataBase {  
            
	//新建一个架构
    void creatDtaBase();  
    void closeDataBase();

    //插入一个消息
    void insertMessageData(String _id, String name, String id_teacher, String photo,String systemcount, String workcount, String questioncount, String lasttime, String value);

    //删除一个消息
    void deleteMessageByRowId(String id);

    //得到所有的消息
    ArrayList<MessageEntity> fetchMessageAllData(String id_teacher);

    //更新一条消息
    void updateMessageDataByTvId(String _id, String name, String id_teacher, String photo,String systemcount, String workcount, String questioncount, String lasttime, String value);

    /**
     * Implementors must match this capitalised name exactly.
     */
    void CleanLocalMessageAllData();
}
