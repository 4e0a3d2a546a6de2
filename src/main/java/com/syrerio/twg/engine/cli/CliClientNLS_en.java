/*
 * Gives English texts for CliClient. ResourceBundle.getBundle picks it for English locales,
 * including the en_US retry in CliClient.execute. Its entries match the base CliClientNLS, so
 * English output looks the same whichever of the two is chosen.
 */
package com.syrerio.twg.engine.cli;

import java.util.ListResourceBundle;

/**
 * Extends ListResourceBundle so that the cast in CliClient.execute holds when this bundle is
 * chosen.
 */
public class CliClientNLS_en extends ListResourceBundle
{
	/**
	 * Hands the static table to ListResourceBundle, which reads each row as a key followed by its
	 * text.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
	

	/**
	 * Keys missing here are looked up in the parent CliClientNLS. The USAGE numbers must run
	 * without gaps from 1, because printHelp stops at the first missing one, and the option
	 * letters listed must match the strings processOptions compares against.
	 */
	private static final Object[][] contents  =
	{
		{ "USAGE.1", "The Director Command Line Interface Client" },
		{ "USAGE.2", "Usage==> dircmd [Options] bundle command [Arguments]" },
		{ "USAGE.3", "Options Description:" },
		{ "USAGE.4", "\t-s <address>      : Address of server (non-optional)" },
		{ "USAGE.5", "\t-u <userid>       : Userid (non-optional)" },
		{ "USAGE.6", "\t-p <passwd>       : Password (non-optional)" },
		{ "USAGE.7", "\t-f <filename>     : Optional load file in commandArguments[N+1] buffer" },
		{ "USAGE.8", "\t-r                : Optional read argument input from a pipe" },
		{ "USAGE.9", "\t-?                : Optional Command - help" },
		{ "USAGE.10","\t-h                : Optional Command - help" },
		{ "USAGE.11","\t-b                : Optional Command - bundle listing" },
		{ "USAGE.12","\t-l [clear|size=N] : Optional Command - log  management" },
		{ "USAGE.13","\t-k <datalink>     : Optional dataLink server connection override" },
		{ "USAGE.14","\t-o <linkparms>    : Optional datalink parameter override" },
		{ "ERROR",	 "Error:" },
		{ "ERROR.COMM",	  	"Error: service communication failure" },
		{ "ERROR.HOST",   	"Error: invalid director server address provided" },					
		{ "ERROR.GEN_NETWORK", "Error: general network error" },
		{ "ERROR.QUOTES", "Error: quotes used incorrectly" },
		{ "ERROR.LINK",   "Error: datalink failure" },
		{ "ERROR.ID",     "Error: invalid super-userid provided" }, 
		{ "ERROR.PIPE",   "Error: pipe read failure" },
		{ "ERROR.ID_EXCEEDED", "Error: userid logons exceeded" },	
		{ "ERROR.PARM",	  "Error: datalink parameters invalid" }, 
		{ "ERROR.NO_SERVER", "Error: a server was not specified" },
		{ "ERROR.INCOMPLETE_CMD", "Error: missing bundle and command selection" },
		{ "ERROR.DWNLEVEL_LINK", "Error: old server version, connection rejected" },					
		{ "ERROR.PASSWORDEXP", "Error: expired password provided" },
		{ "ERROR.FILE_READ", "Error: file load error" },
		{ "ERROR.NO_USERID", "Error: a super-userid was not specified" },
		{ "ERROR.UPLEVEL_LINK", "Error: old client version, connection rejected" },
		{ "ERROR.COMM_REFUSED", "Error: network connection refused" },
		{ "ERROR.FILE_NOT_FOUND","Error: file specified not found" },
		{ "ERROR.PASSWORD","Error: invalid password provided" },
		{ "ERROR.NO_PASSWORD", "Error: a password was not specified" },
		{ "ERROR.DISABLEDID", "Error: disabled userid provided" },
	};
}
