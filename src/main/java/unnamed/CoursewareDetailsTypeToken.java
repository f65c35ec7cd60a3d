/*
 * Subclassing TypeToken keeps CoursewareDetails as the type argument, so Gson can read it at
 * runtime.
 */
package unnamed;

import com.brirara.koudaifudao.bean.CoursewareDetails;

import com.brirara.NetWork.MyAsync;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 类型：CoursewareDetails
 */
public class CoursewareDetailsTypeToken extends TypeToken<CoursewareDetails> {

	public CoursewareDetailsTypeToken(MyAsync async) {
	}
}
