/*
 * Gives Gson the CoursewareInfo type through a TypeToken subclass, whose type argument survives
 * erasure.
 */
package unnamed;

import com.brirara.koudaifudao.bean.CoursewareInfo;

import com.brirara.NetWork.MyAsync;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 类型：CoursewareInfo
 */
public class CoursewareInfoTypeToken extends TypeToken<CoursewareInfo> {

	public CoursewareInfoTypeToken(MyAsync async) {
	}
}
