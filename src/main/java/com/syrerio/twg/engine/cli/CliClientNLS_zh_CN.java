/*
 * Supplies the Simplified Chinese text for the dircmd command line client as a ListResourceBundle,
 * keyed by the same 36 names as the Korean and Traditional Chinese tables: USAGE.1 to USAGE.14 for
 * the option help, and ERROR plus ERROR.* for failure messages. The _zh_CN suffix lets
 * ResourceBundle.getBundle choose this class for a zh_CN locale before it tries the zh and
 * base-name candidates. Unlike the sibling tables, every non-ASCII character here is written as a
 * Unicode escape sequence. The Java compiler turns each escape into the real character before
 * parsing, so the source stays plain ASCII whatever encoding the build uses.
 */
package com.syrerio.twg.engine.cli;

import java.util.ListResourceBundle;

/**
 * This class contains Simplified Chinese Director command line interface 
 * client strings. All strings in this class are intended to be NLS enabled.
 */
public class CliClientNLS_zh_CN  extends ListResourceBundle
{
	/**
     * Returns the real contents
     */
    public Object[][] getContents()
    {
        // Hands the whole escaped table to ListResourceBundle, which builds its lookup map from it
        // on first use; a null key or value raises NullPointerException, and a repeated key keeps
        // its later value. When editing an entry, keep the characters as Unicode escape sequences
        // in the same form. Keep the tab and padding before each usage line's separator so the
        // help columns line up with the other locales. Leave option flags and placeholders such as
        // -s and <address> as plain ASCII, matching the unchanged option text in every locale
        // table.
        return contents;
    }
    
    /**
     * The content for this ListResourceBundle
     */
    private static final Object[][] contents =
    {
    	{"USAGE.1", "Director \u547d\u4ee4\u884c\u63a5\u53e3\u5ba2\u6237\u673a" },
    	{"USAGE.2", "\u7528\u6cd5 ==> dircmd [Options] bundle command [Arguments]" },
    	{"USAGE.3", "\u9009\u9879\u63cf\u8ff0\uff1a" },
    	{"USAGE.4", "\t-s <address>      \uff1a\u670d\u52a1\u5668\u7684\u5730\u5740\uff08\u975e\u53ef\u9009\uff09" },
    	{"USAGE.5", "\t-u <userid>       \uff1a\u7528\u6237\u6807\u8bc6\uff08\u975e\u53ef\u9009\uff09" },
    	{"USAGE.6", "\t-p <passwd>       \uff1a\u5bc6\u7801\uff08\u975e\u53ef\u9009\uff09" },
    	{"USAGE.7", "\t-f <filename>     \uff1acommandArguments[N+1] \u7f13\u51b2\u533a\u4e2d\u7684\u53ef\u9009\u88c5\u5165\u6587\u4ef6" },
    	{"USAGE.8", "\t-r                \uff1a\uff08\u53ef\u9009\uff09\u4ece\u7ba1\u9053\u4e2d\u8bfb\u53d6\u81ea\u53d8\u91cf\u8f93\u5165" },
    	{"USAGE.9", "\t-?                \uff1a\u53ef\u9009\u547d\u4ee4 \u2015 \u5e2e\u52a9" },
    	{"USAGE.10", "\t-h                \uff1a\u53ef\u9009\u547d\u4ee4 \u2015 \u5e2e\u52a9" },
    	{"USAGE.11", "\t-b                \uff1a\u53ef\u9009\u547d\u4ee4 \u2015 \u8f6f\u4ef6\u675f\u5217\u8868" },
    	{"USAGE.12", "\t-l [clear|size=N] \uff1a\u53ef\u9009\u547d\u4ee4 \u2015 \u65e5\u5fd7\u7ba1\u7406" },
      	{"USAGE.13", "\t-k <datalink>     \uff1a\u53ef\u9009\u7684\u6570\u636e\u94fe\u8def\u670d\u52a1\u5668\u8fde\u63a5\u8986\u76d6" },
     	{"USAGE.14", "\t-o <linkparms>    \uff1a\u53ef\u9009\u7684\u6570\u636e\u94fe\u8def\u53c2\u6570\u8986\u76d6" },
    	{"ERROR", "\u9519\u8bef\uff1a" },
    	{"ERROR.HOST", "\u9519\u8bef\uff1a\u63d0\u4f9b\u7684 director \u670d\u52a1\u5668\u5730\u5740\u65e0\u6548" },
    	{"ERROR.LINK", "\u9519\u8bef\uff1a\u6570\u636e\u94fe\u8def\u6545\u969c" },
    	{"ERROR.NO_SERVER", "\u9519\u8bef\uff1a\u672a\u6307\u5b9a\u670d\u52a1\u5668" },
    	{"ERROR.NO_USERID", "\u9519\u8bef\uff1a\u672a\u6307\u5b9a\u8d85\u7ea7\u7528\u6237\u6807\u8bc6" },
    	{"ERROR.NO_PASSWORD", "\u9519\u8bef\uff1a\u672a\u6307\u5b9a\u5bc6\u7801" },
    	{"ERROR.ID", "\u9519\u8bef\uff1a\u63d0\u4f9b\u7684\u8d85\u7ea7\u7528\u6237\u6807\u8bc6\u65e0\u6548" },
    	{"ERROR.PASSWORD", "\u9519\u8bef\uff1a\u63d0\u4f9b\u7684\u5bc6\u7801\u65e0\u6548" },
    	{"ERROR.PASSWORDEXP", "\u9519\u8bef\uff1a\u63d0\u4f9b\u7684\u5bc6\u7801\u5df2\u5230\u671f" },
    	{"ERROR.ID_EXCEEDED", "\u9519\u8bef\uff1a\u8d85\u51fa\u4e86\u7528\u6237\u6807\u8bc6\u767b\u5f55\u6b21\u6570" },
    	{"ERROR.DISABLEDID", "\u9519\u8bef\uff1a\u63d0\u4f9b\u7684\u7528\u6237\u6807\u8bc6\u5df2\u7981\u7528" },
    	{"ERROR.PIPE", "\u9519\u8bef\uff1a\u7ba1\u9053\u8bfb\u53d6\u6545\u969c" },
    	{"ERROR.COMM", "\u9519\u8bef\uff1a\u670d\u52a1\u901a\u4fe1\u6545\u969c" },
    	{"ERROR.PARM", "\u9519\u8bef\uff1a\u6570\u636e\u94fe\u8def\u53c2\u6570\u65e0\u6548" },
    	{"ERROR.COMM_REFUSED", "\u9519\u8bef\uff1a\u62d2\u7edd\u7f51\u7edc\u8fde\u63a5" },
    	{"ERROR.FILE_NOT_FOUND", "\u9519\u8bef\uff1a\u627e\u4e0d\u5230\u6307\u5b9a\u7684\u6587\u4ef6" },
    	{"ERROR.FILE_READ", "\u9519\u8bef\uff1a\u6587\u4ef6\u88c5\u5165\u9519\u8bef" },
    	{"ERROR.INCOMPLETE_CMD", "\u9519\u8bef\uff1a\u4e22\u5931\u8f6f\u4ef6\u675f\u548c\u547d\u4ee4\u9009\u62e9" },
    	{"ERROR.GEN_NETWORK", "\u9519\u8bef\uff1a\u4e00\u822c\u7f51\u7edc\u9519\u8bef" },
    	{"ERROR.DWNLEVEL_LINK", "\u9519\u8bef\uff1a\u65e7\u670d\u52a1\u5668\u7248\u672c\uff0c\u62d2\u7edd\u8fde\u63a5" },
    	{"ERROR.UPLEVEL_LINK", "\u9519\u8bef\uff1a\u65e7\u5ba2\u6237\u673a\u7248\u672c\uff0c\u62d2\u7edd\u8fde\u63a5" },
    	{"ERROR.QUOTES", "\u9519\u8bef\uff1a\u4f7f\u7528\u7684\u5f15\u7528\u4e0d\u6b63\u786e" }
    };
}
