/*
 * Spanish text for the command-line client's usage screen and error messages, looked up by key
 * through Java's ResourceBundle mechanism. ResourceBundle.getBundle chooses this class by its _es
 * suffix for a Spanish locale. Any key not found here is then looked up in the parent bundle of
 * the same base name.
 */
package com.syrerio.twg.engine.cli;

import java.util.ListResourceBundle;

/**
 * Has no state of its own beyond the shared table; ListResourceBundle builds its key lookup from
 * getContents the first time a key is requested.
 */
public class CliClientNLS_es extends ListResourceBundle {
	/**
	 * Each row pairs a key with its text. The keys must match those in the other locale classes,
	 * because callers ask for the same key whatever the locale. USAGE rows start with a tab and
	 * pad the option column with spaces so the descriptions line up when printed in sequence. The
	 * ERROR row holds only the bare prefix. Accented letters are written directly, so the
	 * compiler's source encoding must match the encoding the file is saved in.
	 */
	private static final Object[][] contents = {
		{"USAGE.1"                  , "Cliente de la interfaz de la línea de mandatos de Director"},
		{"USAGE.2"                  , "Uso==> dircmd [Opciones] mandato del paquete [Argumentos]"},
		{"USAGE.3"                  , "Descripción de las opciones:"},
	    {"USAGE.4"                   , "\t-s <address>      : Dirección del servidor (no opcional)"},
		{"USAGE.5"                   , "\t-u <idusuario>    : ID de usuario (no opcional)"},
	    {"USAGE.6"                   , "\t-p <contr>        : Contraseña (no opcional)"},
	    {"USAGE.7"                  , "\t-f <nomb_arch>    : Archivo de carga opcional en almacenamiento intermedio de commandArguments[N+1]"},
	    {"USAGE.8"                  , "\t-r                : Entrada de argumento de lectura opcional desde un conducto"},
	    {"USAGE.9"                   , "\t-?                : Mandato opcional - ayuda"},
	{"USAGE.10"                  , "\t-h                : Mandato opcional - ayuda"},
	{"USAGE.11"                  , "\t-b                : Mandato opcional - listado de paquetes"},
	{"USAGE.12"                  , "\t-l [clear|size=N] : Mandato opcional - gestión de registro"},
	{"USAGE.13"                  , "\t-k <enlacedatos>  : Alteración temporal de conexión del servidor de enlace de datos opcional"},
	{"USAGE.14"                  , "\t-o <linkparms>    : Alteración temporal del parámetro de enlace de datos opcional"},
		{"ERROR.QUOTES" ,"Error: empleo incorrecto de comillas"},
		{"ERROR.HOST" ,"Error: se ha proporcionado una dirección de servidor de director no válida"},
		{"ERROR.LINK" ,"Error: error de enlace datos"},
		{"ERROR.PARM" ,"Error: parámetros de enlace de datos no válidos"},
		{"ERROR.ID" ,"Error: se ha proporcionado un id de usuario no válido"},
		{"ERROR.DISABLEDID" ,"Error: se ha facilitado un id de usuario inhabilitado"},
		{"ERROR.PASSWORD" ,"Error: se ha proporcionado una contraseña no válida"},
		{"ERROR.PASSWORDEXP" ,"Error: se ha proporcionado una contraseña caducada"},
		{"ERROR.ID_EXCEEDED" ,"Error: se han excedido las conexiones del id de usuario"},
		{"ERROR.PIPE" ,"Error: error de lectura de conducto"},
		{"ERROR.COMM" ,"Error: error de comunicaciones del servicio"},
		{"ERROR.GEN_NETWORK" ,"Error: error de red general"},
		{"ERROR.NO_PASSWORD" ,"Error: no se ha especificado una contraseña"},
		{"ERROR.FILE_READ" ,"Error: error de carga de archivo"},
		{"ERROR.NO_SERVER" ,"Error: no se ha especificado un servidor"},
		{"ERROR.NO_USERID" ,"Error: no se ha especificado un id de superusuario"},
		{"ERROR.INCOMPLETE_CMD" ,"Error: falta selección de paquete y mandato"},
		{"ERROR.FILE_NOT_FOUND" ,"Error: archivo especificado no encontrado"},
		{"ERROR.COMM_REFUSED" ,"Error: conexión de red rechazada"},
		{"ERROR.DWNLEVEL_LINK" ,"Error: versión de servidor antigua; conexión rechazada"},
		{"ERROR.UPLEVEL_LINK" ,"Error: versión de cliente antigua; conexión rechazada"},
		{"ERROR" ,"Error:"}
	};	
  
  /**
   * Returns the same static array on every call. A null key or value in it would make
   * ListResourceBundle throw NullPointerException when it loads the table.
   */
  public Object[][] getContents() { return contents; }
}
