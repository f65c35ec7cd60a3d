package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.datebase;

/**
 * desc : define generic sql Maintenance interfaces
 */
public interface SQLDataBase {
}
