/*
 * Gives German texts for the same keys as the base bundle. ResourceBundle.getBundle picks it when
 * the requested locale's language is German, and any key missing here is looked up in the parent
 * CliClientNLS. Non-ASCII letters are written as Unicode escapes, which the compiler turns into
 * the actual characters.
 */
package com.syrerio.twg.engine.cli;

import java.util.ListResourceBundle;

/**
 * Extends ListResourceBundle so that the cast in CliClient.execute holds when this bundle is
 * chosen.
 */
public class CliClientNLS_de extends ListResourceBundle
{
	/**
	 * Hands the static table to ListResourceBundle, which builds its key lookup from it.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
	

	/**
	 * Keys must match those of the base bundle exactly, or lookups pass through to the English
	 * parent text. The option letters and placeholders such as -s <address> stay untranslated,
	 * because processOptions matches these literal strings. The USAGE numbers must run without
	 * gaps from 1, because printHelp stops at the first missing one.
	 */
	private static final Object[][] contents  =
	{
			{ "USAGE.1", "Director-Befehlszeilenschnittstelle - Client" },
			{ "USAGE.2", "Syntax==> dircmd [Optionen] B\u00fcndelbefehl [Argumente]" },
			{ "USAGE.3", "Beschreibung der Optionen:" },
			{ "USAGE.4", "\t-s <address>      : Adresse des Servers (nicht optional)" },
			{ "USAGE.5", "\t-u <userid>       : Benutzer-ID (nicht optional)" },
			{ "USAGE.6", "\t-p <passwd>       : Kennwort (nicht optional)" },
			{ "USAGE.7", "\t-f <filename>     : Optionale Ladedatei im Puffer 'commandArguments[N+1]'" },
			{ "USAGE.8", "\t-r                : Optionale Leseargumenteingabe von einer Pipe" },
			{ "USAGE.9", "\t-?                : Zusatzbefehl - Hilfe" },
			{ "USAGE.10","\t-h                : Zusatzbefehl - Hilfe" },
			{ "USAGE.11","\t-b                : Zusatzbefehl - B\u00fcndelliste" },
			{ "USAGE.12","\t-l [clear|size=N] : Zusatzbefehl - Protokollverwaltung" },
			{ "USAGE.13","\t-k <datalink>     : Optionale dataLink-Serverdatenverbindung \u00fcberschreiben" },
			{ "USAGE.14","\t-o <linkparms>    : Optionalen datalink-Parameter \u00fcberschreiben" },
			{ "ERROR",        "Fehler:" },
			{ "ERROR.COMM",	  "Fehler: Servicekommunikationsfehler" },
			{ "ERROR.HOST",   "Fehler: Ung\u00fcltige Adresse f\u00fcr Director-Server angegeben" },					
			{ "ERROR.GEN_NETWORK", "Fehler: Allgemeiner Netzwerkfehler" },
			{ "ERROR.QUOTES", "Fehler: Anf\u00fchrungszeichen falsch verwendet" },
			{ "ERROR.LINK",   "Fehler: Datenverbindungsfehler" },
			{ "ERROR.ID",     "Fehler: Ung\u00fcltige Super-Benutzer-ID angegeben" }, 
			{ "ERROR.PIPE",   "Fehler: Pipe-Lesefehler" },
			{ "ERROR.ID_EXCEEDED", "Fehler: Anzahl der Anmeldungen f\u00fcr Benutzer-ID \u00fcberschritten" },	
			{ "ERROR.PARM",	  "Fehler: Ung\u00fcltige Datenverbindungsparameter" }, 
			{ "ERROR.NO_SERVER", "Fehler: Ein Server wurde nicht angegeben" },
			{ "ERROR.INCOMPLETE_CMD", "Fehler: Fehlende B\u00fcndel- und Befehlauswahl" },
			{ "ERROR.DWNLEVEL_LINK", "Fehler: Alte Serverversion, Verbindung zur\u00fcckgewiesen" },					
			{ "ERROR.PASSWORDEXP", "Fehler: Abgelaufenes Kennwort angegeben" },
			{ "ERROR.FILE_READ", "Fehler: Fehler beim Laden der Datei" },
			{ "ERROR.NO_USERID", "Fehler: Eine Super-Benutzer-ID wurde nicht definiert" },
			{ "ERROR.UPLEVEL_LINK", "Fehler: Alte Clientversion, Verbindung zur\u00fcckgewiesen" },
			{ "ERROR.COMM_REFUSED", "Fehler: Netzwerkverbindung verweigert" },
			{ "ERROR.FILE_NOT_FOUND","Fehler: Angegebene Datei nicht gefunden" },
			{ "ERROR.PASSWORD","Fehler: Ung\u00fcltiges Kennwort angegeben" },
			{ "ERROR.NO_PASSWORD", "Fehler: Ein Kennwort wurde nicht definiert" },
			{ "ERROR.DISABLEDID", "Fehler: Inaktivierte Benutzer-ID angegeben" },
	};
}
