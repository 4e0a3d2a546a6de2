/*
 * Japanese text for the command-line client's usage and error output, selected by
 * ResourceBundle.getBundle through the _ja suffix for a Japanese locale. Any key missing here
 * falls back to the parent bundle.
 */
package com.syrerio.twg.engine.cli;

import java.util.ListResourceBundle;

/**
 * Only supplies the key table; ListResourceBundle handles lookup and caching.
 */
public class CliClientNLS_ja extends ListResourceBundle {
	/**
	 * The Japanese characters are written directly rather than escaped, so the compiler's source
	 * encoding must match the file's encoding or the text will be corrupted. USAGE.2 keeps the
	 * option and argument placeholders untranslated, and every key mirrors the other locale
	 * tables.
	 */
	private static final Object[][] contents = {
		{"USAGE.1"                  , "Director コマンド・ライン・インターフェース・クライアント"},
		{"USAGE.2"                  , "使用法==> dircmd [Options] bundle command [Arguments]"},
		{"USAGE.3"                  , "オプションの説明:"},
	    {"USAGE.4"                   , "\t-s <address>      : サーバーのアドレス (必須)"},
		{"USAGE.5"                   , "\t-u <userid>       : ユーザー ID (必須)"},
	    {"USAGE.6"                   , "\t-p <passwd>       : パスワード (必須)"},
	    {"USAGE.7"                  , "\t-f <filename>     : commandArguments[N+1] バッファー内のロード・ファイル (オプショナル)"},
	    {"USAGE.8"                  , "\t-r                : パイプからの読み取り引き数入力 (オプショナル)"},
	    {"USAGE.9"                   , "\t-?                : コマンド - ヘルプ (オプショナル)"},
		{"USAGE.10"                  , "\t-h                : コマンド - ヘルプ (オプショナル)"},
		{"USAGE.11"                  , "\t-b                : コマンド - バンドル・リスト (オプショナル)"},
		{"USAGE.12"                  , "\t-l [clear|size=N] : コマンド - ログ管理 (オプショナル)"},
		{"USAGE.13"                  , "\t-k <datalink>     : データ・リンク・サーバー接続のオーバーライド (オプショナル)"},
		{"USAGE.14"                  , "\t-o <linkparms>    : データ・リンク・パラメーターのオーバーライド (オプショナル)"},
		{"ERROR.QUOTES" ,"エラー: 引用符が誤って使用されました"},
		{"ERROR.HOST" ,"エラー: 無効なディレクター・サーバー・アドレスが指定されました"},
		{"ERROR.LINK" ,"エラー: データ・リンク障害"},
		{"ERROR.PARM" ,"エラー: データ・リンク・パラメーターが無効です"},
		{"ERROR.ID" ,"エラー: 無効なスーパー・ユーザー ID が指定されました"},
		{"ERROR.DISABLEDID" ,"エラー: 使用不可のユーザー ID が指定されました"},
		{"ERROR.PASSWORD" ,"エラー: 無効なパスワードが指定されました"},
		{"ERROR.PASSWORDEXP" ,"エラー: 有効期限切れのパスワードが指定されました"},
		{"ERROR.ID_EXCEEDED" ,"エラー: ユーザー ID のログオン数を超過しました"},
		{"ERROR.PIPE" ,"エラー: パイプ読み取り障害"},
		{"ERROR.COMM" ,"エラー: サービス通信障害"},
		{"ERROR.GEN_NETWORK" ,"エラー: 一般ネットワーク・エラー"},
		{"ERROR.NO_PASSWORD" ,"エラー: パスワードが指定されませんでした"},
		{"ERROR.FILE_READ" ,"エラー: ファイル・ロード・エラー"},
		{"ERROR.NO_SERVER" ,"エラー: サーバーが指定されていません"},
		{"ERROR.NO_USERID" ,"エラー: スーパー・ユーザー ID が指定されませんでした"},
		{"ERROR.INCOMPLETE_CMD" ,"エラー: バンドルおよびコマンド選択の欠落"},
		{"ERROR.FILE_NOT_FOUND" ,"エラー: 指定されたファイルが見つかりません"},
		{"ERROR.COMM_REFUSED" ,"エラー: ネットワーク接続が拒否されました"},
		{"ERROR.DWNLEVEL_LINK" ,"エラー: 古いサーバー・バージョンです。接続は拒否されました"},
		{"ERROR.UPLEVEL_LINK" ,"エラー: 古いクライアント・バージョンです。接続は拒否されました"},
		{"ERROR" ,"エラー:"}
	};	
  
  /**
   * Returns the shared static array; a null entry would make ListResourceBundle throw
   * NullPointerException when it loads the table.
   */
  public Object[][] getContents() { return contents; }
}
