// Stand-in for JChineseConvertor (taobe.tec.jcc), a simplified/traditional Chinese converter that
// Maven Central does not serve. It hands the conversion on to opencc4j.
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

public class JChineseConvertor {
    private static JChineseConvertor instance;

    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    /** Simplified to traditional. */
    public String s2t(String text) {
        return ZhConverterUtil.toTraditional(text);
    }

    /** Traditional to simplified. */
    public String t2s(String text) {
        return ZhConverterUtil.toSimple(text);
    }
}
