package unnamed;

import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 表单文本段
 */
public class TextBody extends StringBody {

	public TextBody(String text, Charset charset) {
		super(text, ContentType.create("text/plain", charset));
	}
}
