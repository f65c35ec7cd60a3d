/*
 * Holds four parallel 18-entry emoticon tables: remote image tags, bracketed text codes, the same
 * codes escaped for regular expressions, and local image tags. Index i in every array names the
 * same emoticon, so all four must keep one order and one length. getFaceConfig pairs the remote
 * tags with the text codes in a map. The getters hand out the arrays themselves, so a caller that
 * edits an entry changes it for this instance.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.config;

import java.util.HashMap;

/**
 * 表情配置
 *
 */
public class FaceConfig {

    /**
     * Remote image tags; entry i pairs with replace[i] in getFaceConfig.
     */
    private String[] source = {
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-0.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-1.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-2.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-3.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-4.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-5.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-6.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-7.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-8.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-9.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-10.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-11.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-12.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-13.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-14.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-15.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-16.gif' />",
            "<img src= 'http://static.emoticons.example/Images/mbox/emotion/1-17.gif' />"
    };
    /**
     * Rebuilt from scratch on each getFaceConfig call.
     */
    private HashMap<String, String> faceConfig;
    /**
     * Text codes shown in message text, in the same order as source.
     */
    private String[] replace = {
            "[哈哈]", "[嘿嘿]", "[囧笑]", "[得意]", "[害怕]", "[冷笑]",
            "[无视]", "[生气]", "[委屈]", "[嘻嘻]", "[捂脸]", "[抠鼻]",
            "[贱笑]", "[这]", "[大哭]", "[冷汗]", "[憨笑]", "[白眼]"
    };
    
    /**
     * Brackets are escaped so the codes can be used as regex patterns, for example with
     * String.replaceAll; unescaped, "[哈哈]" would be a character class matching one 哈.
     */
    private String[] replaceNew = {
        "\\[哈哈\\]", "\\[嘿嘿\\]", "\\[囧笑\\]", "\\[得意\\]", "\\[害怕\\]", "\\[冷笑\\]",
        "\\[无视\\]", "\\[生气\\]", "\\[委屈\\]", "\\[嘻嘻\\]", "\\[捂脸\\]", "\\[抠鼻\\]",
        "\\[贱笑\\]", "\\[这\\]", "\\[大哭\\]", "\\[冷汗\\]", "\\[憨笑\\]", "\\[白眼\\]"
    };

    /**
     * Local image tags, in the same index order as replace.
     */
    private String[] html = {"<img src='em01' />", "<img src='em02' />", "<img src='em03' />",
            "<img src='em04'/>", "<img src='em05' />", "<img src='em06'/>", "<img src='em07'/>",
            "<img src='em08'/>", "<img src='em09'/>", "<img src='em10'/>", "<img src='em11'/>",
            "<img src='em12'/>", "<img src='em13'/>", "<img src='em14'/>", "<img src='em15'/>",
            "<img src='em16'/>", "<img src='em17'/>", "<img src='em18'/>"
    };

    public String[] getSource() {
        return source;
    }

    public HashMap<String, String> getFaceConfig() {
        // A new map replaces any earlier one on each call. The loop runs to source.length, so a
        // source longer than replace would throw ArrayIndexOutOfBoundsException.
        faceConfig = new HashMap<String, String>();
        for (int i = 0; i < source.length; i++) {
            faceConfig.put(source[i], replace[i]);
        }
        return faceConfig;
    }

    public String[] getHtml() {
        return html;
    }

    public String[] getReplace() {
        return replace;
    }
    
    public String[] getReplaceNew() {
        return replaceNew;
    }
}
