package User;

import java.io.Serializable;

/**
 * 动态里附带的课件
 */
public class CoursewareInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int CoursewareId;
	public String Title;
	public String Description;
	public String ImgUrl;
	public String ResourceUrl;
}
