/*
 * Supplies the Traditional Chinese text for the dircmd command line client as a
 * ListResourceBundle, which ResourceBundle.getBundle chooses for a zh_TW locale through its class
 * name suffix. It holds the same 36 keys as the other locale tables: USAGE.1 to USAGE.14, and
 * ERROR plus ERROR.*. The characters are written directly rather than escaped, so the source must
 * be compiled with an encoding that matches the file.
 */
package com.syrerio.twg.engine.cli;

import java.util.ListResourceBundle;

/**
 * This class contains Traditional Chinese Director command line 
 * interface client strings. All strings in this class are intended
 *  to be NLS enabled.
 */
public class CliClientNLS_zh_TW  extends ListResourceBundle
{
	/**
     * Returns the real contents
     */
    public Object[][] getContents()
    {
        // Returns the static table unchanged; ListResourceBundle turns it into its lookup map
        // once, rejecting null keys or values with NullPointerException and keeping the later
        // value of any repeated key. A key missing here makes getString fall back to parent
        // bundles, and it throws MissingResourceException if none of them has it.
        return contents;
    }
    
    /**
     * The content for this ListResourceBundle
     */
    private static final Object[][] contents =
    {
    	{"USAGE.1", "Director 指令行介面用戶端" },
    	{"USAGE.2", "用法==> dircmd [選項] 軟體組指令 [引數]" },
    	{"USAGE.3", "選項說明：" },
    	{"USAGE.4", "\t-s <address>      : 伺服器位址（非選用性）" },
    	{"USAGE.5", "\t-u <userid>       : 使用者 ID（非選用性）" },
    	{"USAGE.6", "\t-p <passwd>       : 密碼（非選用性）" },
    	{"USAGE.7", "\t-f <filename>     : commandArguments[N+1] 緩衝區內選用的載入檔" },
    	{"USAGE.8", "\t-r                : 從管線輸入的選用性 read 引數" },
    	{"USAGE.9", "\t-?                : 選用的指令 - 說明" },
    	{"USAGE.10", "\t-h                : 選用的指令 - 說明" },
    	{"USAGE.11", "\t-b                : 選用的指令 - 軟體組清單" },
    	{"USAGE.12", "\t-l [clear|size=N] : 選用的指令 - 日誌管理" },
    	{"USAGE.13", "\t-k <datalink>     : 選用的 dataLink 伺服器連線置換" },
      	{"USAGE.14", "\t-o <linkparms>    : 選用的 datalink 參數置換" },
    	{"ERROR", "錯誤：" },
    	{"ERROR.HOST", "錯誤：提供的 Director 伺服器位址無效" },
    	{"ERROR.LINK", "錯誤：datalink 失效" },
    	{"ERROR.NO_SERVER", "錯誤：未指定伺服器" },
    	{"ERROR.NO_USERID", "錯誤：未指定 super-userid" },
    	{"ERROR.NO_PASSWORD", "錯誤：未指定密碼" },
    	{"ERROR.ID", "錯誤：提供的 super-userid 無效" },
    	{"ERROR.PASSWORD", "錯誤：提供的密碼無效" },
    	{"ERROR.PASSWORDEXP", "錯誤：提供的密碼到期" },
    	{"ERROR.ID_EXCEEDED", "錯誤：已超出使用者 ID 登入次數" },
    	{"ERROR.DISABLEDID", "錯誤：提供的使用者 ID 已停用" },
    	{"ERROR.PIPE", "錯誤：管線讀取失敗" },
    	{"ERROR.COMM", "錯誤：服務通訊失效" },
    	{"ERROR.PARM", "錯誤：datalink 參數無效" },
    	{"ERROR.COMM_REFUSED", "錯誤：服務連線被拒絕" },
    	{"ERROR.FILE_NOT_FOUND", "錯誤：找不到指定的檔案" },
    	{"ERROR.FILE_READ", "錯誤：檔案載入錯誤" },
    	{"ERROR.INCOMPLETE_CMD", "錯誤：遺漏軟體組和指令選項" },
    	{"ERROR.GEN_NETWORK", "錯誤：一般網路錯誤" },
    	{"ERROR.DWNLEVEL_LINK", "錯誤：舊伺服器版本，連線被拒絕" },
    	{"ERROR.UPLEVEL_LINK", "錯誤：舊用戶端版本，連線被拒絕" },
    	{"ERROR.QUOTES", "錯誤：不正確使用引號" }
    };
}
