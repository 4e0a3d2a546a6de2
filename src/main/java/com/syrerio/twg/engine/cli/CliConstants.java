package com.syrerio.twg.engine.cli;

/**
 * CLI Constants
 */
public interface CliConstants
{
	// The server node name
	public static final String CliServerNodeName = "CommandLineInterfaceServer";

	// Cli-related resource bundle names
	public static final String CliBaseBundleName = "cli";

	// Name of the help method
	public static final String CliHelpMethod = "help";

	// Built-in command for listing bundles
	public static final String CliListMethod = "list";

	// Built-in commands for history list maintenance
	// The first history method is for normal processing
	public static final String CliHistoryMethod = "history";
	// This is to have the history log cleared
	public static final String CliHistoryClearOpt = "clear";
	// This is to set a history size
	public static final String CliHistorySizeOpt = "size=";

	// Exe name
	public static final String ExeName = "dircmd";

	// Processing and initialization codes
	public static final long CLI_PROCESSING = 0x525;	 // 1317 in decimal	(or 0x0525 in hex)
	/**
	 * The trailing comments restate each value in decimal and hex, so change them together with
	 * the literal.
	 */
	public static final long CLI_INIT = 0x165;	 // 357 in decimal	(or 0x0165 in hex)
}
