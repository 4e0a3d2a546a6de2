/*
 * Supplies the Korean text for the dircmd command line client as a ListResourceBundle, a fixed
 * table of 36 key/value pairs: 14 usage lines keyed USAGE.1 to USAGE.14 and 22 error messages
 * keyed ERROR or ERROR.*. ResourceBundle.getBundle picks this class for a Korean locale by its _ko
 * class name suffix. The bundle calls getContents to build its key map and answers getString calls
 * from that map, falling back to parent bundles for keys not listed here.
 */
package com.syrerio.twg.engine.cli;

import java.util.ListResourceBundle;

/**
 * This class contains Korean Director command line interface client strings.
 * All strings in this class are intended to be NLS enabled.
 */
public class CliClientNLS_ko  extends ListResourceBundle
{
	/**
     * Returns the real contents
     */
    public Object[][] getContents()
    {
        // Returns the shared static table itself on every call; ListResourceBundle reads it once
        // to fill its lookup map, throwing NullPointerException if any key or value is null, and a
        // key listed twice keeps its later value. Keys must match the other locale tables exactly,
        // or lookups for that key fall through to parent bundles.
        return contents;
    }
    
    /**
     * The content for this ListResourceBundle
     */
    private static final Object[][] contents =
    {
    	{"USAGE.1", "Director 명령행 인터페이스 클라이언트" },
    	{"USAGE.2", "사용법==> dircmd [옵션] 번들 명령 [인수]" },
    	{"USAGE.3", "옵션 설명:" },
    	{"USAGE.4", "\t-s <address>      : 서버 주소(필수)" },
    	{"USAGE.5", "\t-u <userid>       : 사용자 ID(필수)" },
    	{"USAGE.6", "\t-p <passwd>       : 암호(필수)" },
    	{"USAGE.7", "\t-f <filename>     : commandArguments[N+1] 버퍼의 선택적 로드 파일" },
    	{"USAGE.8", "\t-r                : 파이프로부터 선택적 읽기 인수 입력" },
    	{"USAGE.9", "\t-?                : 선택적 명령 - 도움말" },
    	{"USAGE.10", "\t-h                : 선택적 명령 - 도움말" },
    	{"USAGE.11", "\t-b                : 선택적 명령 - 번들 목록" },
    	{"USAGE.12", "\t-l [clear|size=N] : 선택적 명령 - 로그 관리" },
     	{"USAGE.13", "\t-k <datalink>     : 선택적 데이터 링크 서버 연결 오버라이드" },
     	{"USAGE.14", "\t-o <linkparms>    : 선택적 데이터 링크 매개변수 오버라이드" },
    	{"ERROR", "오류:" },
    	{"ERROR.HOST", "오류: 올바르지 않은 Director 서버 주소가 제공되었습니다." },
    	{"ERROR.LINK", "오류: 데이터 링크 실패" },
    	{"ERROR.NO_SERVER", "오류: 서버가 지정되지 않았습니다." },
    	{"ERROR.NO_USERID", "오류: 수퍼 사용자 ID가 지정되지 않았습니다." },
    	{"ERROR.NO_PASSWORD", "오류: 암호가 지정되지 않았습니다." },
    	{"ERROR.ID", "오류: 올바르지 않은 수퍼 사용자 ID가 제공되었습니다." },
    	{"ERROR.PASSWORD", "오류: 올바르지 않은 암호가 제공되었습니다." },
    	{"ERROR.PASSWORDEXP", "오류: 만기된 암호가 제공되었습니다." },
    	{"ERROR.ID_EXCEEDED", "오류: 사용자 ID 로그온이 초과되었습니다." },
    	{"ERROR.DISABLEDID", "오류: 사용 불가능 사용자 ID가 제공되었습니다." },
    	{"ERROR.PIPE", "오류: 파이프 읽기 실패" },
    	{"ERROR.COMM", "오류: 서비스 통신 장애" },
    	{"ERROR.PARM", "오류: 데이터 링크 매개변수가 올바르지 않습니다." },
    	{"ERROR.COMM_REFUSED", "오류: 네트워크 연결이 거부되었습니다." },
    	{"ERROR.FILE_NOT_FOUND", "오류: 지정된 파일이 없습니다." },
    	{"ERROR.FILE_READ", "오류: 파일 로드 오류" },
    	{"ERROR.INCOMPLETE_CMD", "오류: 누락된 번들 및 명령 선택사항" },
    	{"ERROR.GEN_NETWORK", "오류: 일반 네트워크 오류" },
    	{"ERROR.DWNLEVEL_LINK", "오류: 이전 서버 버전, 연결이 거부되었습니다." },
    	{"ERROR.UPLEVEL_LINK", "오류: 이전 클라이언트 버전, 연결이 거부되었습니다." },
    	{"ERROR.QUOTES", "오류: 따옴표 사용이 잘못되었습니다." }
    };
}
